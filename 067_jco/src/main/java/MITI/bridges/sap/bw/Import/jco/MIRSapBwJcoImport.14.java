package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWContainerBase;
import MITI.bridges.sap.bw.Import.jco.BWObjects.ABAP;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQuery;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryFormula;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItem;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItemRef;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItemType;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransferRule;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransformation;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransformationField;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWUpdateRuleKeyFigureMapping;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRSummaryMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MIRSapBwJcoImport extends JavaBridge implements MultiModelImport, ModelTest {

   private enum TransformationUDP {
      StartRoutine("StartRoutine"),
      EndRoutine("EndRoutine"),
      Routine("Routine"),
      IsExpert("IsExpertMode");
      
      private TransformationUDP( String id ) { _id = id; }
      @Override public String toString() { return _id; }
      private String _id;
   }

   private enum TransferRuleUDP {
      StartRoutine("StartRoutine"),
      OperationType("OperationType"),
      RoutineFieldsMappingMode("RoutineFieldsMappingMode");
      
      private TransferRuleUDP( String id ) { _id = id; }
      @Override public String toString() { return _id; }
      private String _id;
   }


	
	/**
	 * loads given query to model (linage) model
	 * 
	 * @param query
	 *           imported query
	 * @throws MIRException
	 */
	private MIRStoreModel importQuery( BWQuery query, MIRStoreContent storeContent ) throws MIRException {
		MIRStoreModel model = initModel(new MIRStoreModel());
		setCommon(model, query);
		model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__QUERY);
		model.addContent(storeContent);

		// build map of source generic-feature names
		Collection<String> genericNames = new LinkedHashSet<String>();
		Collection<BWQueryItemRef> queryItems = query.get_items().values();
		// based on the source, check if the info set is used
		boolean useInfoObjectsAsSimpleFields = false;
		// Only one INFOSET among the query's sources is needed to switch every item to
		// simple-field naming, so the loop stops at the first match. Null entries in the source
		// list are skipped.
		for (BWObjectId dependecyObject : query.getReceiveDataFrom()) {
			if (dependecyObject != null && dependecyObject.getType().equals(BWObjectType2.INFOSET.getStrValue())) {
				useInfoObjectsAsSimpleFields = true;
				break;
			}
		}
		// This first pass only gathers generic-feature names, so that importBWItem can create the
		// source features before any query item is imported and linked to them.
		for (BWQueryItemRef qir : queryItems) {
			if (qir == null)
				continue;
			// these item types are not imported as features
			if (qir.getItemType() == BWQueryItemType.SELECTION_OBJECT || qir.getItemType() == BWQueryItemType.QUERY_SHEET
					|| qir.getItemType() == BWQueryItemType.VARIABLE_SEQUENCE || qir.getItemType() == BWQueryItemType.NO_LAYOUT)
				continue;
			// A selection item adds both its low characteristic value and the name of its
			// selection info object. The item's own info object is added as well. Because the set
			// is a LinkedHashSet, repeated names are stored once and insertion order is kept.
			BWQueryItemRef.SelectionSpecification selSpec = qir.getLastSelectionSpecification(false);
			String infoObjectName = "";
			if (selSpec != null) {
				infoObjectName = getQueryItemSrcObjectName(selSpec.getInfoObject(), useInfoObjectsAsSimpleFields);
				genericNames.add(selSpec.getLowCharacteristicValue());
				genericNames.add(infoObjectName);
			}
			infoObjectName = getQueryItemSrcObjectName(qir.getInfoObject(), useInfoObjectsAsSimpleFields);
			genericNames.add(infoObjectName);
		}
		// import generic-features
		importBWItem(query, storeContent, model, false, query.getReceiveDataFrom(), genericNames);

		MIROlapSchema schema = getOlapSchema(model);
		MIRDimension queryDim = new MIRDimension();
		setCommon(queryDim, query);
		queryDim.setNativeId(query.getNativeId());

		// used for lineage_BWQueryItems
		Map<String, BWQueryFormula> featuresWithFormulas = new LinkedHashMap<String, BWQueryFormula>();
		Map<String, BWQueryItemRef> featuresAsCondition = new LinkedHashMap<String, BWQueryItemRef>();

		// The skip rule here must stay the same as in the first pass, so that every item imported
		// as a feature had its source names gathered there.
		for (BWQueryItemRef qir : queryItems) {
			if (qir == null)
				continue;
			// these item types are not imported as features
			if (qir.getItemType() == BWQueryItemType.SELECTION_OBJECT || qir.getItemType() == BWQueryItemType.QUERY_SHEET
					|| qir.getItemType() == BWQueryItemType.VARIABLE_SEQUENCE || qir.getItemType() == BWQueryItemType.NO_LAYOUT)
				continue;

			BWQueryItem queryItem = qir.getItem();

			MIRFeature queryItemFeature = importQueryItem(schema, query, queryDim, qir);
			if (queryItemFeature == null)
				continue;
			// Handle the case when the query item has formula defined
			if (queryItem != null && queryItem instanceof BWQueryFormula) {
				// Both maps are keyed by feature name, so if two items produce the same name, only
				// the last one keeps its formula or condition lineage.
				featuresWithFormulas.put(queryItemFeature.getName(), (BWQueryFormula) queryItem);
			}

			if (queryItem != null && (queryItem.get_requiredType() == BWQueryItem.RequiredType.condition || queryItem.get_requiredType() == BWQueryItem.RequiredType.exception)) {
				featuresAsCondition.put(queryItemFeature.getName(), qir);
			}
		}
		// Lineage step for the formula case
		for (String queryItemName : featuresWithFormulas.keySet()) {
			MIRFeature queryFeature = queryDim.getFeature(queryItemName);
			BWQueryFormula queryFormula = featuresWithFormulas.get(queryItemName);
			for (BWQueryFormula.FormulaNode formNode : queryFormula.get_nodes().values()) {
				importBwQueryItemFormulaLineage(schema, query, queryDim, queryFeature, formNode.get_operFlg1(), formNode.get_oper1());
				importBwQueryItemFormulaLineage(schema, query, queryDim, queryFeature, formNode.get_operFlg2(), formNode.get_oper2());
			}
		}

		// Lineage step for the condition/exception case
		for (String featureName : featuresAsCondition.keySet()) {
			importQueryItemConditionLineage(queryDim.getFeature(featureName), featuresAsCondition.get(featureName), query, queryDim);
		}

		// The dimension is added to the schema only after all of its features and lineage have
		// been built.
		schema.addNamespaceElement(queryDim);
		return model;
	}

	/**
	 * loads given transfer rule to model (linage) model
	 */
	private MIRModel importTransferRule(BWTransferRule transferRule, MIRDiRuntimeContent runtimeContent) throws MIRException {
		MIRModel model = initModel(new MIRDiModel());
		model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__TRANSFER_RULE);
		setCommon(model, transferRule);
		model.setNativeId(transferRule.getNativeId());
		model.setDesignLevel((byte) 1);

		if (transferRule.getStartRoutine() != null) {
			setUdp(model, model, TransferRuleUDP.StartRoutine.toString(), transferRule.getStartRoutine().getCode());
		}

		model.addContent(runtimeContent);

		BWObjectId topField = null;
		MIRStoreContent destinationContent = null;
		MIRStoreContent sourceContent = null;
		List<BWObjectDependency> recData = transferRule.getReceiveDataFrom();
		List<BWObjectDependency> sentData = transferRule.getSendDataTo();

		// check the source from the TR
		BWObject masterSTR = null;
		if (recData != null) {
			for (BWObjectDependency infSource : recData) {
				if (infSource.getType().equals(BWObjectType2.DATASOURCE3X.getStrValue())) {
					sourceContent = (MIRStoreContent) getMIRFolderContent(infSource);
					if (sourceContent == null) {
						MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(infSource.getName(), infSource.getType(), transferRule.getName(), transferRule.getType());
						continue;
					}
					// A source content whose native type differs from that of the dependency marks
					// it as coming through a master source, and stitching then goes through that
					// object instead. If several DATASOURCE3X sources qualify, the last one found
					// wins.
					if (!sourceContent.getNativeType().equals(getNativeType(infSource))) {
						masterSTR = getBWObject(infSource);
					}
				}
			}
		}
		if (sentData != null) {
			for (BWObjectDependency sd : sentData) {
				String infType = sd.getType();
				if (infType.equals(BWObjectType2.AGGREGATE.getStrValue()) || infType.equals(BWObjectType2.INFOOBJECT.getStrValue()) || infType.equals(BWObjectType2.INFOSOURCE3X.getStrValue()) || infType.equals(BWObjectType2.INFOCUBE.getStrValue()) || infType.equals(BWObjectType2.DATASTOREOBJECT.getStrValue())) {
					destinationContent = (MIRStoreContent) getMIRFolderContent(sd);
					if (destinationContent == null) {
						MBI_SAPBW.WRN_CONNECTION_NO_DESTINATION.log(sd.getName(), sd.getType(), transferRule.getName(), transferRule.getType());
						continue;
					}
					// When more than one dependency qualifies, the last valid destination is used
					// both as topField and as destinationContent.
					topField = sd;
				}
			}
		}
		// Stitching needs a source content, a destination content and a destination object, so if
		// any one of them is missing the model is returned with only its start routine and runtime
		// content set, and no connections are built.
		if (sourceContent == null || topField == null || destinationContent == null) {
			return model;
		}
		// Field mapping is built only for INFOOBJECT and INFOSOURCE3X destinations. AGGREGATE,
		// INFOCUBE and DATASTOREOBJECT destinations end up with connections but no feature maps.
		if (topField != null && (topField.getType().equals(BWObjectType2.INFOOBJECT.getStrValue()) || topField.getType().equals(BWObjectType2.INFOSOURCE3X.getStrValue()))) {
			Collection<String> destNames = new LinkedHashSet<String>();
			Collection<String> origNames = new LinkedHashSet<String>();
			Collection<BWTransferRule.TransferRuleField> tf = transferRule.getTransferFields().values();
			for (BWTransferRule.TransferRuleField iter : tf) {
				// we are going to use all infoObjectField which are in the source system
                origNames.add(iter.getSrcFieldName());
				
				destNames.add(iter.getInfoObjectName());
				BWTransferRule.TransferRuleRoutine routine = iter.getConversionRuleGlobal();
				if (routine != null) {
					if (routine.getSourceFieldsMode() == BWTransferRule.TransferRuleRoutineFieldsMode.SELECTEDFIELDS) {
						for (Iterator<String> it = routine.getroutineFields(); it.hasNext();) {
							origNames.add(it.next());
						}
					} else if (routine.getSourceFieldsMode() == BWTransferRule.TransferRuleRoutineFieldsMode.ALLFIELDS) {
						// An ALLFIELDS routine can read any source field, so a null name set is
						// passed on to loadStitching in place of a partial set, and the loop stops
						// because nothing added later would be used.
						origNames = null;
						break;
					}
				}
				routine = iter.getConversionRuleLocal();
				if (routine != null) {
					if (routine.getSourceFieldsMode() == BWTransferRule.TransferRuleRoutineFieldsMode.SELECTEDFIELDS) {
						for (Iterator<String> it = routine.getroutineFields(); it.hasNext();) {
							origNames.add(it.next());
						}
					} else if (routine.getSourceFieldsMode() == BWTransferRule.TransferRuleRoutineFieldsMode.ALLFIELDS) {
						// This is the same rule as for the global routine: with ALLFIELDS on the
						// local routine the source name set becomes null and the loop ends at
						// once.
						origNames = null;
						break;
					}
				}
			}

			MIRConnectionPackage srcCp = null;
			if (masterSTR == null) {
				srcCp = loadStitching(runtimeContent, model, sourceContent, true, origNames, "Mapping");
			} else {
				srcCp = loadStitchingFromMasterSourceModel(runtimeContent, model, sourceContent, true, null, origNames, masterSTR, "Mapping");
			}
			MIRConnectionPackage dstCp = loadStitching(runtimeContent, model, destinationContent, false, destNames, "Mapping");

			Collection<BWTransferRule.TransferRuleField> tfColl = transferRule.getTransferFields().values();
			// If the source package could not be stitched, no feature maps are made. Cleanup still
			// runs on the model.
			if (tfColl != null && srcCp != null) {
				for (BWTransferRule.TransferRuleField field : tfColl) {
					MIRQueryColumn destQC = getMappingDataAttribute(dstCp, field.getInfoObjectName(), "Mapping", false);
					MIRFeatureMap fMap = getFeatureMap(destQC);
					// A destination field that has no mapping column in dstCp is skipped, and it
					// gets no operation type either.
					if (fMap == null) {
						continue;
					}

					MIRSummaryMap summaryMap = new MIRSummaryMap();
					summaryMap.addDestinationFeature(destQC);

					BWTransferRule.TransferRuleOperationType infObjOperationType = field.getOperationType();
					if (infObjOperationType != BWTransferRule.TransferRuleOperationType.NONE) {
						setUdp(model, destQC, TransferRuleUDP.OperationType.toString(), infObjOperationType.toString());
					}
					if (field.getSrcFieldName() != null && field.getSrcFieldName().length() > 0) {
						MIRQueryColumn srcColumn = getMappingDataAttribute(srcCp, field.getSrcFieldName(), "Mapping", true);
						if (srcColumn != null) {
							MIRBridgeLib.addSourceFeature(fMap, srcColumn);
							addSourceFeature(summaryMap, srcCp.getStoreConnection().getStoreType(), srcColumn);
						}
					}

					String fixedValue = field.getFixed_value();
					if (fixedValue != null && fixedValue.length() > 0) {
						// Fixed date values arrive as yyyyMMdd and are turned into an MIRDate
						// string, so that, for example, 20240131 is parsed as that calendar day.
						// Other data types keep the raw text.
						if (destQC.getType().getDataType().equals("SQL_DATE")) {
							fixedValue = new MIRDate(decodeDate(fixedValue, "yyyyMMdd")).toString();
						}
						fMap.setOperation(fixedValue);
					}
					// The global and then the local conversion routine may each overwrite the
					// operation that was set from a fixed value, so the last non-null one among
					// fixed value, global routine and local routine is what remains.
					importConversionRoutine(model, srcCp, destQC, fMap, field.getConversionRuleGlobal(), "Mapping");
					importConversionRoutine(model, srcCp, destQC, fMap, field.getConversionRuleLocal(), "Mapping");
					String formulaId = field.getFormula_id();
					if (formulaId != null && formulaId.length() > 0) {
					}
				}
			}
		}
		cleanupModelConnection(model);
		return model;
	}

	private void transformation_applyMappingRules(BWTransformation transformation, Collection<FeatureMappingItem> mappingItems) {
		String groupId = null;
		// setup rule group id
		for (BWTransformation.TransformationRulesGroup group : transformation.getTransformationRulesGroups().values()) {
			groupId = group.getId();
			if (group.getGroupType().equals("S")) {
				if (groupId != null && groupId.length() > 0)
					break;
			}
		}
		for (FeatureMappingItem entry : mappingItems) {
			// Each mapping item becomes its own ROUTINE rule with a fresh random id. That id is
			// used as the rule key, the ABAP id and the ruleId of every field that belongs to it.
			String guid = UUID.randomUUID().toString();
			BWTransformation.BWTransformationRule transfRule = new BWTransformation.BWTransformationRule();
			transfRule.setRuleId(guid);
			transfRule.setRuleType("ROUTINE");

			ABAP ruleRoutine = new ABAP(guid);
			ruleRoutine.addCodeLine("0", entry.getOperation());
			transfRule.setRoutine(ruleRoutine);
			transfRule.setGroupId(groupId);

			transformation.getTransformationRules().put(guid, transfRule);

			BWTransformationField transField = new BWTransformationField();
			transField.setRuleId(guid);

			// export field
			transField.setParamType("1");
			transField.setFieldName(entry.getDstFeatureName().getFeatureName());
			transformation.getTransformationFields().add(transField);

			// source fields
			for (Iterator<FeatureMappingItem.Feature> itr = entry.getSrcFeatureNames(); itr.hasNext();) {
				FeatureMappingItem.Feature feature = itr.next();
				transField = new BWTransformationField();
				transField.setRuleId(guid);
				transField.setParamType("0");
				transField.setFieldName(feature.getFeatureName());
				if (feature.getFeatureType() == FeatureMappingItem.FeatureType.ExternalObject) {
					transField.setExternalEntityName(feature.getEntityName());
				}

				transformation.getTransformationFields().add(transField);
			}
		}
	}

	/**
	 * This links every feature of every source classifier to every feature of every destination
	 * classifier, as used for expert transformations. With m source features and n destination
	 * features, this adds m×n source links, for example 10×20 = 200.
	 */
	private void transformation_applyCartesianProduct(MIRDiModel model, BWTransformation transformation) {
		// only the first source connection and connection package are used
		MIRStoreConnection srcStoreConnection = (MIRStoreConnection) getFirstOrNull(model.getSourceStoreConnectionIterator());
		if (srcStoreConnection == null) {
			BLIB.DBG_DEBUG.log(String.format("Cannot load srcConnection for expert transformation %s.", transformation.getNativeId()));
			return;
		}

		MIRConnectionPackage srcConnectionPackage = (MIRConnectionPackage) getFirstOrNull(srcStoreConnection.getConnectionPackageIterator());
		if (srcConnectionPackage == null) {
			BLIB.DBG_DEBUG.log(String.format("Cannot load srcConnectionPackage for expert transformation %s.", transformation.getNativeId()));
			return;
		}

		for (Iterator<MIRNamespaceElement> p1nsei = srcConnectionPackage.getNamespaceElementIterator(); p1nsei.hasNext();) {
			MIRNamespaceElement p1nse = p1nsei.next();
			if (!(p1nse instanceof MIRClassifier)) {
				continue;
			}
			MIRClassifier p1c = (MIRClassifier) p1nse;

			for (Iterator<MIRStoreConnection> p2storeConnItr = model.getDestinationStoreConnectionIterator(); p2storeConnItr.hasNext();) {
				MIRStoreConnection p2storeConn = p2storeConnItr.next();
				// Only the first connection package of each destination connection is used. A
				// destination without a package is logged and skipped, and the others are still
				// processed.
				MIRConnectionPackage p2MIRConnectionPackage = (MIRConnectionPackage) getFirstOrNull(p2storeConn.getConnectionPackageIterator());
				if (p2MIRConnectionPackage == null) {
					BLIB.DBG_DEBUG.log(String.format("Cannot load dstConnectionPackage for expert transformation %s.", transformation.getNativeId()));
					continue;
				}
				for (Iterator<MIRNamespaceElement> p2nsei = p2MIRConnectionPackage.getNamespaceElementIterator(); p2nsei.hasNext();) {
					MIRNamespaceElement p2nse = p2nsei.next();
					if (!(p2nse instanceof MIRClassifier)) {
						continue;
					}
					MIRClassifier p2c = (MIRClassifier) p2nse;

					for (Iterator<MIRFeature> p1fi = p1c.getFeatureIterator(); p1fi.hasNext();) {
						MIRFeature p1f = p1fi.next();

						for (Iterator<MIRFeature> p2fi = p2c.getFeatureIterator(); p2fi.hasNext();) {
							MIRFeature p2f = p2fi.next();
							MIRFeatureMap fMap = getFeatureMap(p2f);
							MIRBridgeLib.addSourceFeature(fMap, p1f);
						}
					}
				}
			}
		}
	}

	/**
	 * this method gets folder content and runs though all of its children connect them to particular source items if any, or mark them as
	 * replicated otherwise
	 * 
	 * @param folderStoreContent
	 *           source folder container
	 * @throws MIRException
	 */
	private void connectFolderContentsRecursively(BWContainerBase<? extends BWObject> folderStoreContent) throws MIRException {
		long start = System.currentTimeMillis();
		Collection<?> items = folderStoreContent.getItems();
		MIRFolder tolder = (MIRFolder) folderStoreContent.getContainer();
		for (Iterator<?> iter = items.iterator(); iter.hasNext();) {
			BWObject element = (BWObject) iter.next();
			// Each top-level item starts with a new visited set, so any cycle tracking is done
			// separately for each item and not shared between them.
			connectFolderContentRecursively(element, tolder, new LinkedHashSet());
		}
		long stop = System.currentTimeMillis();
		MBI_SAPBW.DBG_PERFORMANCE_COUNTER.log("connectFolderContentsRecursively", String.valueOf((stop - start)));
	}
	
	private void importConversionRoutine(MIRModel model, MIRConnectionPackage connectionPackage, MIRQueryColumn destAttribute, MIRFeatureMap fMap, BWTransferRule.TransferRuleRoutine conversionRule, String runtimeType) {
		if (conversionRule == null) {
			return;
		}
		// The routine code replaces any operation already set on the map.
		fMap.setOperation(conversionRule.getCode());
		setUdp(model, destAttribute, TransferRuleUDP.RoutineFieldsMappingMode.toString(), conversionRule.getSourceFieldsMode().getName());
		if (conversionRule.getSourceFieldsMode() == BWTransferRule.TransferRuleRoutineFieldsMode.SELECTEDFIELDS) {
			for (Iterator<String> it = conversionRule.getroutineFields(); it.hasNext();) {
				MIRQueryColumn srcColumn = getMappingDataAttribute(connectionPackage, it.next(), runtimeType, true);
				if (srcColumn != null) {
					MIRBridgeLib.addSourceFeature(fMap, srcColumn);
				}
			}
		} else if (conversionRule.getSourceFieldsMode() == BWTransferRule.TransferRuleRoutineFieldsMode.ALLFIELDS) {
			// In ALLFIELDS mode the routine is treated as reading every feature of every
			// classifier in the source package.
			for (Iterator<MIRNamespaceElement> nseiterator = connectionPackage.getNamespaceElementIterator(); nseiterator.hasNext();) {
				MIRNamespaceElement element = nseiterator.next();
				if (!(element instanceof MIRClassifier)) {
					continue;
				}
				MIRClassifier cls = (MIRClassifier) element;
				for (Iterator<MIRFeature> it = cls.getFeatureIterator(); it.hasNext();) {
					MIRFeature feat = it.next();
					MIRBridgeLib.addSourceFeature(fMap, feat);
				}
			}
		}
	}
	
	private String getTransformationSrcConnectionName(String id, MIRStoreContent sourceStoreContent, MIRStoreContent dstStoreContent) {
		// The id is combined with the destination and source native ids in that order, for example
		// "T1:DST__SRC". The destination connection name uses the reverse order, so the two names
		// stay distinct.
		return String.format("%s:%s__%s", id, dstStoreContent.getNativeId(), sourceStoreContent.getNativeId());
	}

	private String getTransformationDstConnectionName(String id, MIRStoreContent sourceStoreContent, MIRStoreContent dstStoreContent, BWTransformation.TransformationRulesGroup trg) {
		// A null destination content gives an empty final part, for example "T1:SRC__".
		return String.format("%s:%s__%s", id, sourceStoreContent.getNativeId(), dstStoreContent == null ? "" : dstStoreContent.getNativeId());
	}

	private String getUpdateRuleSrcConnectionName(String id, MIRStoreContent sourceStoreContent, MIRStoreContent dstStoreContent) {
		// The S__ and D__ markers keep update-rule connection names apart from the transformation
		// names built from the same ids.
		return String.format("%s:S__%s__%s", id, dstStoreContent.getNativeId(), sourceStoreContent.getNativeId());
	}

	private String getUpdateRuleDstConnectionName(String id, MIRStoreContent sourceStoreContent, MIRStoreContent dstStoreContent, BWUpdateRuleKeyFigureMapping updateRuleKeyFig) {
		return String.format("%s:D__%s__%s", id, sourceStoreContent.getNativeId(), dstStoreContent.getNativeId());
	}

	private void importTransformation_setExpertRoutine(BWTransformation  transformation, MIRModel model) {
		if (transformation.getExpertRoutine() != null) {
			// The expert routine is printed together with both global code blocks and its inverse
			// routine, so the stored UDP holds the full ABAP context. IsExpert is set only when an
			// expert routine exists.
			String expertRoutineABAP = printAbap(transformation.getGlbcode(), transformation.getGlbcode2(), transformation.getExpertRoutine(), transformation.getInverseExpertRoutine());
			setUdp(model, model, TransformationUDP.Routine.toString(), expertRoutineABAP);
			setUdp(model, model, TransformationUDP.IsExpert.toString(), Boolean.valueOf(true));
		}
	}

	private void importTransformation_setStartRoutine(BWTransformation  transformation, MIRModel model) {
		if (transformation.getStartRoutine() != null) {
			String startRoutineABAP = printAbap(transformation.getGlbcode(), transformation.getGlbcode2(), transformation.getStartRoutine(), transformation.getInverseStartRoutine());
			setUdp(model, model, TransformationUDP.StartRoutine.toString(), startRoutineABAP);
		}
	}

	private void importTransformation_setEndRoutine(BWTransformation  transformation, MIRModel model) {
		if (transformation.getEndRoutine() != null) {
			String endRoutineABAP = printAbap(transformation.getGlbcode(), transformation.getGlbcode2(), transformation.getEndRoutine(), transformation.getInverseEndRoutine());
			setUdp(model, model, TransformationUDP.EndRoutine.toString(), endRoutineABAP);
		}
	}

}
