package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWTransferRules;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWTransformations;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWUpdateRules;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransferRule;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransformation;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWUpdateRule;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWUpdateRuleCharacteristicMapping;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWUpdateRuleKeyFigureMapping;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRModel;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRSummaryMap;
import MITI.sdk.mix.MIRMixManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class MIRSapBwJcoImport extends JavaBridge implements MultiModelImport, ModelTest   
{
	private String bo_techName = "";
  private MIRMixManager xmiManager = null;	

	private SapBWClient sapBwClient;
	/**
	 * Indexes are registered for BW objects that have created MIR objects.
	 */
	private final IndexManager indexes = new IndexManager();
	
	/**
	 * Provide conversion service for data type.
	 */
	private MIRDataTypeConverter dataTypeConverter;
  
  /**
   * Rules to map logical connection / classifier / attribute from one OLAP source
   * to an attribute of a query in the flow. 
   */
  private Map<BWObjectType2, Map<String, Collection<FeatureMappingItem>>> featureMappingRules = new LinkedHashMap<BWObjectType2, Map<String, Collection<FeatureMappingItem>>>();
  // when not zero, the date stamped on the models to which the mapping rules are applied
  private long lastModifiedMapping = 0;


  /**
   * Store a BW object as a storeModel
   * 
   * @param object The BW object to convert to MIR.
   * @param content The folder content that will contain the storeModel for BW object.
   * @param model The model for the BW object 
   * @param asDimension Whether to add a dimension for the BW object when no source is found.
   * @param list The sources to map the BW object to MIR.
   * @param attributeFilter The list of names of attributes to import from the BW object.
   * @throws MIRException
   */
	private void importBWItem(BWObject object, MIRStoreContent content, 
			MIRStoreModel model,
      boolean asDimension,
      List<BWObjectDependency> list, 
      Collection<String> attributeFilter) throws MIRException
	{
		model.setStoreType((byte) 1);
		MIRDataTypeLib.setDataStore(model, dataTypeConverter.getTargetDataStore());
    boolean blnCreateDedicatedClassifier = true;
    
    int nbSourceFound = 0;
    for (BWObjectDependency di : list)
    {
      boolean bFound = createStoreConnection(object, content, model, asDimension, di, 
          blnCreateDedicatedClassifier, null /* no profile */,
          attributeFilter);
      // Acts as a sticky flag: once any dependency yields a connection it stays 1. Every
      // dependency is still processed, so all available sources get stitched, not just the first.
      nbSourceFound = nbSourceFound != 0 || bFound ? 1 : 0;
    }
    // A dimension is only created when no dependency produced a connection and the caller asked
    // for one. Otherwise the connections already carry the dimensions.
    if (nbSourceFound == 0)
    {
    	if (asDimension)
    	{
    		MIRDimension dim = new MIRDimension();
    	  setCommon(dim, object);
    	  dim.setNativeId(object.getNativeId());
        getOlapSchema(model).addNamespaceElementUniqueName(dim);
    	}    	
    }
	}

	
	private  boolean createStoreConnection(BWObject object, MIRContent content,
			MIRStoreModel model, boolean as_dimension, BWObjectId bwSource, 
			boolean blnCreateDedicatedClassifier, String srcProfile, Collection<String> attributeFilter)
	throws MIRException
  {
		MIRStoreContent srcFolderContent = (MIRStoreContent) getMIRFolderContent(bwSource);
		if (srcFolderContent == null)
		{
			// no source has been imported for this object
			MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(bwSource.getName(),
						bwSource.getType(), object.getName(), object.getType());
			return false;
		}
		// A missing cached model is treated like a missing source: no connection, and the caller
		// counts this dependency as not found.
		MIRStoreModel srcModel = (MIRStoreModel) loadModelFromCache(srcFolderContent);
		
		// the source model could not be loaded from the cache
		if (srcModel == null)
		{
			return false;
		}
		
		// determine if the imported objects contains the source
		BWObject srcBWObject = null;
		// A BW object is looked up only when the source content's native type differs from the
		// type expected for the dependency. In that case the stitching goes through that object's
		// own source model instead of the folder content directly.
		if (!srcFolderContent.getNativeType().equals(getNativeType(bwSource)))
		{
			srcBWObject = getBWObject(bwSource);
		}
		MIRConnectionPackage cp;
		if (srcBWObject == null)
		{
			cp = loadStitching(content, model, srcFolderContent, 
			  blnCreateDedicatedClassifier, srcProfile, attributeFilter, 
				null /* db_objects */);
		}
		else
		{
			// stitch on the source model of the matching BW object
			cp = loadStitchingFromMasterSourceModel(content, model, srcFolderContent,
			  blnCreateDedicatedClassifier, srcProfile, attributeFilter, srcBWObject, /* db_objects */ null);
		}
		if (as_dimension)
		{
		  // for each dimension of the connection package, find or create
			// a dimension named after the BW object
			MIROlapSchema schema_dest = getOlapSchema(model);
			for (Iterator i_conn_classifiers = cp.getNamespaceElementIterator(); i_conn_classifiers.hasNext(); )
			{
				MIRClassifier src_classifier = (MIRClassifier) i_conn_classifiers.next();
        if (!(src_classifier instanceof MIRDimension)) continue;
        
        // find the destination namespace. 
        MIRClassifier dst_namespace = getClassifierByTechnicalName(schema_dest, object.getTechnicalName());
        if (dst_namespace == null)
        {
        	dst_namespace = new MIRDimension();
        	setCommon(dst_namespace, object);
        	dst_namespace.setNativeId(object.getNativeId());
          schema_dest.addNamespaceElementUniqueName(dst_namespace);
        }
          
				// copy source features to destination namespace
				for (Iterator i_src_features = src_classifier.getFeatureIterator(); i_src_features.hasNext(); )
				{
					MIRFeature src_feat = (MIRFeature) i_src_features.next();
					if (src_feat instanceof MIRCondition) continue; // conditions are not copied to dimensions
					// copyFeature may decline a feature by returning null. Such features are
					// skipped, so the destination gets no attribute and no lineage for them.
					MIRFeature dst_attr = copyFeature(dst_namespace, src_feat, schema_dest.getStoreModel());
					if (dst_attr == null) continue;
					dst_namespace.addFeatureUniqueName(dst_attr);
					// Records lineage from the copied attribute back to the source feature, so the
					// dimension attribute traces to the stitched source.
					MIRBridgeLib.addSourceFeature(getFeatureMap(dst_attr), src_feat);
				}
			}
		}
		return true;
  }

	private MIRFolderContent getMIRFolderContent(BWObject obj)
	{
		return indexes.getMIRFolderContent(obj);
  }

	private MIRFolderContent getMIRFolderContent(BWObjectId id)
	{
		return indexes.getMIRFolderContent(id);
  }

	private BWObject getBWObject(BWObjectId id)
	{
		return indexes.getBWObject(id);
  }

	private void setIndex(BWObject obj, MIRFolderContent content)
	{
		indexes.addMirObject(obj.getObjectId(), content);
  }
	
  /**
   * Builds a display name from an id and a text according to the configured naming option. For id
   * "A1" and text "Sales", KEY_TEXT gives "[A1] Sales", TEXT_KEY gives "Sales [A1]" and
   * TEXT_UND_KEY gives "Sales_A1". When the id is null or empty, the text is returned unchanged,
   * even if it is null.
   */
  private String getName(String bo_id,String bo_text)
  {
    if (bo_id == null || bo_id.length() == 0) 
      return bo_text;
    if (bo_text == null) bo_text = "";
    if (bo_techName.equals(MBI_SAPBW.BP_TECH_NAME_ENUM_KEY_TEXT.getId())) 
    {
      if (bo_text.length() > 0)
      {
        return String.format("[%s] %s", bo_id, bo_text);
      }
      return String.format("[%s]", bo_id);
    }
    else if (bo_techName.equals(MBI_SAPBW.BP_TECH_NAME_ENUM_TEXT_KEY.getId())) 
    {
      if (bo_text.length() > 0)
      {
        return String.format("%s [%s]", bo_text, bo_id);
      }
      return String.format("[%s]", bo_id);
    }
    else if (bo_techName.equals(MBI_SAPBW.BP_TECH_NAME_ENUM_TEXT_UND_KEY.getId())) 
    {
      if (bo_text.length() > 0)
      {
        return String.format("%s_%s", bo_text, bo_id);
      }
      return bo_id;
    }
    else
    {
      // Any other option value falls back to the bracketed id alone, and the text is dropped.
      return String.format("[%s]", bo_id);
    }
  }

	
/**
 * @return True if the test is successful.
 */
public boolean test(BridgeOptions options) throws MIRException
{
	// Options must be decoded first because they create and configure sapBwClient.
	decodeOptions(options);
	boolean result = true;
	
	try
	{
		if (!sapBwClient.isOfflineMode()) 
		{
			sapBwClient.connectToSapBw();
		}
		// The function module version is checked even in offline mode. Only connecting and
		// disconnecting depend on the mode.
		sapBwClient.checkMITIFunctionModuleVersion();
		if (!sapBwClient.isOfflineMode())
		{
			sapBwClient.disconnect();
		}
	}
	finally
	{
		// cleanup runs whether the check succeeds or throws. A failure propagates as an exception
		// rather than returning false.
		sapBwClient.cleanup();
	}
	return result;
}

private void importTransformations(BWTransformations transformations) throws MIRException
{
	IBWImport importer = new IBWImport()
	{
		public MIRModel importIntoMir(BWObject object,
				MIRFolderContent content) throws MIRException
		{
      return importTransformation((BWTransformation) object, (MIRDiRuntimeContent) content, null);
		}
	};
	
	transformations.setImportLauncher(new BWUpdateRules.ImportLauncher<BWTransformation>()
	{
		public void Launch(BWTransformation b_node) throws MIRException
		{
	  	IBWImport b_importer = new IBWImport()
			{
				public MIRModel importIntoMir(BWObject object,
						MIRFolderContent content) throws MIRException
				{
					return importTransformation((BWTransformation) object, (MIRDiRuntimeContent) content, null);
				}
			};
			importBWObjectWithCache(b_importer, b_node, true);
		}
	});

	// The launcher set above handles objects imported on demand, with its third argument true. The
	// bulk pass here uses false.
	importBWObjectsWithCache(importer, transformations, false);
	
	// expert routines are applied after the import:
	// for each such transformation, map sources to destinations
	Iterator localExpertRoutine = transformations.getTransformationsWithExpertRoutine();
	// Mapping rules are looked up by transformation name. A transformation with an expert routine
	// but no rule falls back to a cartesian product of sources to destinations.
	Map<String, Collection<FeatureMappingItem>> mapping = featureMappingRules.get(BWObjectType2.TRANSFORMATION);
	MIRDate modificationSinceDate = null;
	if (lastModifiedMapping != 0)
	{
		modificationSinceDate = new MIRDate(lastModifiedMapping);
	}
	while (localExpertRoutine.hasNext())
	{
		BWTransformation trf = (BWTransformation) localExpertRoutine.next();
		MIRDiRuntimeContent cont = (MIRDiRuntimeContent) getMIRFolderContent(trf);
    // The model was saved and unloaded during the bulk pass, so it is reloaded here. A model
    // missing from the cache is skipped without being saved again.
    MIRDiModel model = (MIRDiModel) loadModelFromCache(cont);
    if (model == null) continue;

    Collection<FeatureMappingItem> featureMap = null;
    if (mapping != null)
    {
    	featureMap = mapping.get(trf.getName());
    }
    if (featureMap == null)
    {
    	transformation_applyCartesianProduct(model, trf);
    }
    else
  	{
    	// apply the feature mapping and import the model
    	transformation_applyMappingRules(trf, featureMap);
      // The model is passed in so the transformation is re-imported into the already loaded model,
      // now using the mapping rules applied just above.
      importTransformation(trf, cont, model);
      if (modificationSinceDate != null)
    	{
    		// tag the model key with the mapping date
        cont.setModelKey(String.format("%s_%s", cont.getModelKey(), modificationSinceDate.toString()));
        // The modification time is only moved forward, never back, so the later of the model date
        // and the mapping date wins.
        if (modificationSinceDate.compareTo(cont.getLastModificationTime()) > 0)
        {
          cont.setLastModificationTime(modificationSinceDate);
        }
    	}
  	}

  	MIRTypeLib.factorizeTypes(model);
    validate(model);

  	// Save before removeModel. Once unloaded, the changes exist only in what the manager stored.
  	xmiManager.saveModel(cont);
  	// cleanup model from memory
  	cont.removeModel();
	} 
	// Indexes are cleared only after expert routines are processed, because that loop still
	// resolves folder contents through them.
	indexes.clearIndexes();
}

private void importTransferRules(BWTransferRules transferRules) throws MIRException
{
	IBWImport importer = new IBWImport()
	{
		public MIRModel importIntoMir(BWObject object,
				MIRFolderContent content) throws MIRException
		{
			return importTransferRule((BWTransferRule) object, (MIRDiRuntimeContent) content);
		}
	};
	
	transferRules.setImportLauncher(new BWUpdateRules.ImportLauncher<BWTransferRule>()
	{
		public void Launch(BWTransferRule b_node) throws MIRException
		{
	  	IBWImport b_importer = new IBWImport()
			{
				public MIRModel importIntoMir(BWObject object,
						MIRFolderContent content) throws MIRException
				{
					return importTransferRule((BWTransferRule) object, (MIRDiRuntimeContent) content);
				}
			};
			importBWObjectWithCache(b_importer, b_node, true);
		}
	});

	importBWObjectsWithCache(importer, transferRules);
}


private void importUpdateRules(BWUpdateRules updateRules) throws MIRException
{
	IBWImport importer = new IBWImport()
	{
		public MIRModel importIntoMir(BWObject object,
				MIRFolderContent content) throws MIRException
		{
			return importUpdateRule((BWUpdateRule) object, (MIRDiRuntimeContent) content);
		}
	};

	updateRules.setImportLauncher(new BWUpdateRules.ImportLauncher<BWUpdateRule>()
			{
				public void Launch(BWUpdateRule b_node) throws MIRException
				{
			  	IBWImport b_importer = new IBWImport()
					{
						public MIRModel importIntoMir(BWObject object,
								MIRFolderContent content) throws MIRException
						{
							return importUpdateRule((BWUpdateRule) object, (MIRDiRuntimeContent) content);
						}
					};
					importBWObjectWithCache(b_importer, b_node, true);
				}
			});
	importBWObjectsWithCache(importer, updateRules);
}

private MIRModel importUpdateRule(BWUpdateRule b_update_rule,
		MIRDiRuntimeContent content) throws MIRException
{
	MIRModel model = initModel(new MIRDiModel());
  model.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__UPDATE_RULE);
  setCommon(model, b_update_rule);
	model.setNativeId(b_update_rule.getNativeId());
  model.addContent(content);
  model.setDesignLevel((byte) 1);
  
  // search for receive data from, and the send data to
	MIRStoreContent receiveDataFrom = null;
	MIRStoreContent sendDataTo = null;
	
	List<BWObjectDependency> receive = b_update_rule.getReceiveDataFrom();
	List<BWObjectDependency> send = b_update_rule.getSendDataTo();

	if (receive != null)
	{
		for (Iterator<BWObjectDependency> i_receive = receive.iterator(); i_receive.hasNext();)
		{
			BWObjectDependency ds = (BWObjectDependency) i_receive.next();
			String t = ds.getType();
			if (!t.equals(BWObjectType2.INFOSOURCE3X.getStrValue())
					&& !t.equals(BWObjectType2.INFOCUBE.getStrValue())
				&& !t.equals(BWObjectType2.DATASTOREOBJECT.getStrValue())) continue;
			// If several qualifying dependencies exist, the last one that qualifies wins. A
			// dependency with no imported content resets the value to null.
			receiveDataFrom = (MIRStoreContent) getMIRFolderContent(ds);
		}
	}
	
	if (send != null)
	{
		for (Iterator<BWObjectDependency> i_receive = send.iterator(); i_receive.hasNext();)
			{
				BWObjectDependency ds = (BWObjectDependency) i_receive.next();
				String t = ds.getType();
				if (!t.equals(BWObjectType2.INFOCUBE.getStrValue())
		        && !t.equals(BWObjectType2.INFOOBJECT.getStrValue())
					&& !t.equals(BWObjectType2.DATASTOREOBJECT.getStrValue())) continue;
				sendDataTo = (MIRStoreContent) getMIRFolderContent(ds);
			}
	}

  // skip the mappings if the dependencies are not imported.

	if (receiveDataFrom == null || sendDataTo == null)
	{
		cleanupModelConnection(model);
		return model;
	}
	// apply the routine to all sources
	BWUpdateRule.BWUpdateRuleRoutine globalRoutine = b_update_rule.getGlobalRoutine();
	
  Collection<BWUpdateRuleKeyFigureMapping> bw_key_figure_mappings = b_update_rule.getDetails().getKeyFigureMappings();
  if (bw_key_figure_mappings == null)
  {
  	cleanupModelConnection(model);
  	return model;
  }

	// The set gathers every source info object used by any rule, without duplicates and in order.
	// It restricts which attributes the source stitching loads.
	Collection<String> bw_attributes = new LinkedHashSet<String>();
	for (Iterator<BWUpdateRuleKeyFigureMapping> keyFig = bw_key_figure_mappings.iterator(); keyFig.hasNext();)
	{
		BWUpdateRuleKeyFigureMapping kf = keyFig.next();
		bw_attributes.add(kf.getSourceInfoObject());
	}
	
  List<BWUpdateRuleCharacteristicMapping> bw_characteristic_mappings = b_update_rule.getDetails().getCharacteristicMappings();
  if (bw_characteristic_mappings == null)
  {
  	bw_characteristic_mappings = new ArrayList<BWUpdateRuleCharacteristicMapping>();
  }

  for (Iterator<BWUpdateRuleCharacteristicMapping> chara = bw_characteristic_mappings.iterator(); chara.hasNext();)
  {
  	BWUpdateRuleCharacteristicMapping ch = chara.next();
    bw_attributes.add(ch.getSourceInfoObject());

  }


	for (Iterator<BWUpdateRuleKeyFigureMapping> keyFig = bw_key_figure_mappings.iterator(); keyFig.hasNext();)
	{
		BWUpdateRuleKeyFigureMapping kf = keyFig.next();
		String rule_nr = kf.getRuleNo();
		// The source stitching is loaded for every rule, before the NOP check, so NOP rules still
		// get a source connection package.
		MIRConnectionPackage source = loadStitching(content, model, receiveDataFrom, true, 
        getUpdateRuleSrcConnectionName(content.getNativeId(), sendDataTo, receiveDataFrom), 
        bw_attributes, "Mapping_" + kf.getRuleNo());
		String measure0 = kf.getInfoObject();
      
		if (kf.getUpdType().equals("NOP")) continue;
		
		// The target side loads only this rule's key figure plus the targets of the characteristic
		// mappings that share its rule number.
		Collection<String> measures0 = new ArrayList<String>();
    measures0.add(kf.getInfoObject());
    for (BWUpdateRuleCharacteristicMapping chart_mapping : bw_characteristic_mappings)
		{
      if (!chart_mapping.getRuleNo().equals(rule_nr)) continue;
      measures0.add(chart_mapping.getTargetInfoObject());
		}
		MIRConnectionPackage target = loadStitching(content, model, sendDataTo, false, 
        getUpdateRuleDstConnectionName(content.getNativeId(), sendDataTo, receiveDataFrom, kf), 
        measures0, "Mapping_" + kf.getRuleNo());

    String source0 = kf.getSourceInfoObject();
		String sourceUnit0 = kf.getSourceUnitInfoObject();
		
		MIRQueryColumn src_feat = getMappingDataAttribute(source, source0, "Mapping_" + kf.getRuleNo(), true);
		MIRQueryColumn dst_feat = getMappingDataAttribute(target, measure0, "Mapping_" + kf.getRuleNo(), false);
		MIRQueryColumn src_feat_unit = getMappingDataAttribute(source, sourceUnit0, "Mapping_" + kf.getRuleNo(), true);
			
		if (dst_feat != null)
		{
			MIRFeatureMap map = getFeatureMap(dst_feat);
			MIRSummaryMap map0 = new MIRSummaryMap();
			map0.addDestinationFeature(dst_feat);			
			// addSourceFeature is called even when a feature is null, which is why no null checks
			// wrap these two calls. The summary map calls below do check for null.
			MIRBridgeLib.addSourceFeature(map, src_feat);
			MIRBridgeLib.addSourceFeature(map, src_feat_unit);
			if (src_feat != null) addSourceFeature(map0, source.getStoreConnection().getStoreType(), src_feat);
			if (src_feat_unit != null) addSourceFeature(map0, source.getStoreConnection().getStoreType(), src_feat_unit);

			String calc = kf.getCalculationType();
			
			if (calc.equals(BWUpdateRuleKeyFigureMapping.CALCULATION_TYPE_INFO_OBJECT))
			{
				// For an info-object calculation, the operation is simply the source info object
				// name.
				map.setOperation(source0);
			}
			else if (calc.equals(BWUpdateRuleKeyFigureMapping.CALCULATION_TYPE_FORMULA))
			{
				// formulas are not set as operation
			}
			else if (calc.equals(BWUpdateRuleKeyFigureMapping.CALCULATION_TYPE_ROUTINE))
			{
				BWUpdateRule.BWUpdateRuleRoutine rr = b_update_rule.getRuleRoutineByNumber(kf.getRoutine());
				if (rr != null)
				{
					StringBuilder operation = new StringBuilder();
					// For a routine, the global routine code is prepended to the rule's own
					// routine code, so the operation holds both, global first.
					if (globalRoutine != null) operation.append(globalRoutine.getRoutineCodeT());
					operation.append(rr.getRoutineCodeT());
					map.setOperation(operation.toString());
				}
			}
		}

  	// look for attribute or dimension mapping matching the rule
  	// and that maps a source to a destination
  	for (Iterator<BWUpdateRuleCharacteristicMapping> chara = bw_characteristic_mappings.iterator(); chara.hasNext();)
  	{
    	BWUpdateRuleCharacteristicMapping ch = chara.next();
  		if (!ch.getRuleNo().equals(rule_nr)) continue;

  		String source_nm = ch.getSourceInfoObject();
  		String dest_nm = ch.getTargetInfoObject();
  		
  		MIRQueryColumn source_classifier = getMappingDataAttribute(source, source_nm, "Mapping_" + kf.getRuleNo(), true);
  		MIRQueryColumn dest_classifier = getMappingDataAttribute(target, dest_nm, "Mapping_" + kf.getRuleNo(), false);
  		if (dest_classifier == null)
  		{
  			// A characteristic whose destination column cannot be found is skipped, and it gets no
  			// lineage.
  			continue;
  		}
  		MIRBridgeLib.addSourceFeature(getFeatureMap(dest_classifier), source_classifier);
  		MIRSummaryMap map0 = new MIRSummaryMap();
  		map0.addDestinationFeature(dest_classifier);
  		if (source_classifier != null) addSourceFeature(map0, source.getStoreConnection().getStoreType(), source_classifier);
  	}
	}
	// Type-0 connection packages are deleted only after all mappings are built, because lookups
	// resolve columns through them.
	cleanupModelConnection(model);
	return model;
}
/**
 * Add the source features of the given column to this summary map
 * @param map the summary map to complete
 * @param dstStore the store type of the connection of the column
 * @param source the column
 */
private void addSourceFeature(MIRSummaryMap map, byte dstStore, MIRQueryColumn source)
{
  // For type-0 connections, the column is an intermediate stitching column. Lineage is taken from
  // the features it is mapped from rather than from the column itself.
  if (dstStore == 0)
  {
    // use the features the column is mapped from
    for (MIRFeature feat : (SortedSet<MIRFeature>) (SortedSet) source.getDestinationOfFeatureMap().getSourceFeatures())
    {
      MIRBridgeLib.addSourceFeature(map, feat);
    }
  }
  else
  {
    MIRBridgeLib.addSourceFeature(map, source);
  }
}
/**
 * Delete the connection packages of the store connections of type 0
 * @param model
 */
private void cleanupModelConnection(MIRModel model)
{
  for (MIRStoreConnection conn : (SortedSet<MIRStoreConnection>) (SortedSet) model.getStoreConnections())
  {
  	if (conn.getStoreType() == 0)
  	{
  		for (MIRConnectionPackage query : (SortedSet<MIRConnectionPackage>) (SortedSet) conn.getConnectionPackages())
      {
      	query.delete();
    	  
        MIRConnectionPackage mci_query = null;
      }
  	}
	}
	
}


private MIRQueryColumn getMappingDataAttribute(MIRConnectionPackage mcp, String infoObject,
		String query_name, boolean blnSource)
{
	// For type-0 connections, the search goes through the classifier maps to the tables behind the
	// stitching classifiers. From the source side it follows the destination classifier; from the
	// target side it follows the source classifiers.
	if (mcp.getStoreConnection().getStoreType() == 0)
	{
		for (Iterator classifier_table = mcp.getStoreConnection().getConnectionClassifiers().iterator(); classifier_table.hasNext();)
		{
			MIRClassifier stitching_table = (MIRClassifier) classifier_table.next();			
    	SortedSet<?> classif_classif_map = blnSource ? stitching_table.getSourceOfClassifierMaps() : stitching_table.getDestinationOfClassifierMaps();
			for (Iterator<?> cl_cl_map = classif_classif_map.iterator(); cl_cl_map.hasNext();)
			{
				MIRClassifierMap class_map = (MIRClassifierMap) cl_cl_map.next();
				// Wrapped in a set so that the single destination and multiple sources are
				// iterated the same way below.
				SortedSet dbClassifiers = new TreeSet<MIRClassifier>();
				if (blnSource)
				{
					dbClassifiers.add(class_map.getDestinationClassifier());
				}
				else
				{
					dbClassifiers = class_map.getSourceClassifiers();
				}
				for (Iterator iDbClassifieris = dbClassifiers.iterator(); iDbClassifieris.hasNext();)
				{
					MIRClassifier dbClassifier = (MIRClassifier) iDbClassifieris.next();
        	MIRQueryColumn feat = getQueryColumn(infoObject, query_name, dbClassifier);

  				// A mapping which maps on first DB table found.
  				if (feat != null) return feat;
				}
			}
		}
	}
	else
	{
 		for (Iterator classifier = mcp.getClassifiers().iterator(); classifier.hasNext();)
 		{
			MIRClassifier cl = (MIRClassifier) classifier.next();
	    MIRQueryColumn feat = getQueryColumn(infoObject, query_name, cl);
			if (feat != null) return feat;
 		}
	}
	// Returns the first matching column in iteration order. Null means no classifier has a column
	// for this info object in the named query.
	return null; // no feature found for this info object
}

}
