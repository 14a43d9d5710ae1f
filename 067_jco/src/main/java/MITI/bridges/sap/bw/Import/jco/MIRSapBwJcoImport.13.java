package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWContainerBase;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWQueries;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWTransformations;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWUpdateRules;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQuery;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransformation;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransformationField;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWUpdateRule;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIREmbeddedTransformation;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRSummaryMap;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.mix.MIRMixManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class MIRSapBwJcoImport extends JavaBridge implements MultiModelImport, ModelTest {

    /**
     * Wraps a store content that is one end of a transformation connection, and records whether
     * the BW object was resolved through its containing object instead of directly.
     */
    public static class BWStoreContent {
        private final MIRStoreContent _storeContent;
        private final boolean _isContainer;

        public BWStoreContent(MIRStoreContent storeContent, boolean isContainer) {
            this._storeContent = storeContent;
            this._isContainer = isContainer;
        }

        public MIRStoreContent getStoreContent() {
            return _storeContent;
        }

        public boolean isContainer() {
            return _isContainer;
        }

        /**
         * Equality and hash use only the wrapped store content, so a LinkedHashSet keeps one entry
         * per store content; when one is added twice, the first isContainer flag wins.
         */
        @Override
        public boolean equals(final Object obj) {
            if (obj instanceof BWStoreContent) {
                BWStoreContent that = (BWStoreContent)obj;
                return this._storeContent.equals(that.getStoreContent());
            }
            return false;
        }

        @Override
        public int hashCode() {
            return this._storeContent.hashCode();
        }

    }

    private MIRMixManager xmiManager = null;
    private BWInfoObjects infoObjects;

    private Map<BWObjectType2, Map<String, Collection<FeatureMappingItem>>> featureMappingRules = new LinkedHashMap<BWObjectType2, Map<String, Collection<FeatureMappingItem>>>();

    /**
     * Resolves a field of a query table by technical name. Returns null when dstObject is not a
     * MIRQueryTable, when the transformation name differs from queryId, or when no feature has
     * that name.
     */
    private MIRQueryColumn getQueryColumn(String fieldName, String queryId, MIRClassifier dstObject) {
        if (dstObject instanceof MIRQueryTable) {
            MIRQueryTable query = (MIRQueryTable) dstObject;
            MIREmbeddedTransformation transformation = query.getInputOfEmbeddedTransformation();
            if (transformation == null) {
                transformation = query.getOutputOfEmbeddedTransformation();
            }
            // Only a query whose embedded transformation is named queryId can own the column; any
            // other query yields null. The cast assumes the input or output transformation exists,
            // so a query with neither fails here.
            if (!((MIRTransformation) transformation).getName().equals(queryId))
                return null;
            MIRQueryColumn dstAttribute = (MIRQueryColumn) getFeatureByTechnicalName(query,
                    fieldName);
            if (dstAttribute != null)
                return dstAttribute;
        }
        return null;
    }

    /**
     * Imports one connection per object of the container, all placed under the container's folder.
     */
    private void importMIRConnections(BWContainerBase<? extends BWObject> queries) throws MIRException {
        for (BWObject bwObject: queries.getItems()) {
            importMIRConnection(bwObject, queries.getContainer());
        }
    }

    /**
     * Builds, for each transformation, a design content with a runtime content stitched to every
     * read object and to one destination. Transformations without rules, sources or a destination
     * are skipped.
     */
    private void importMIRConnections(BWTransformations transformations) throws MIRException {
        Map<String, Collection<FeatureMappingItem>> transformationMappingRules = this.featureMappingRules.get(BWObjectType2.TRANSFORMATION);
        for (BWTransformation bwTransformation: transformations.getItems()) {
            // A transformation with no rules gets a warning and no connection; its technical name
            // and description are preferred as its display name, falling back to getName() when
            // that is empty.
            if (bwTransformation.getTransformationRules().size() == 0) {
                // warn and ignore
                String bwTransformationName = getName(bwTransformation.getTechnicalName(), bwTransformation.getDescription());
                if (bwTransformationName == null || bwTransformationName.length() == 0) {
                    bwTransformationName = bwTransformation.getName();
                }
                MBI_SAPBW.WRN_TRANSFORMATION_WITHOUT_RULE_GROUP.log(new Object[] {bwTransformationName});
                continue;
            }
            MIRFolder parent = transformations.getContainer();
       
            Collection<BWStoreContent> connectionEnds = new LinkedHashSet<BWStoreContent>();
            MIRStoreContent dstEnd = null;

            // resolve external object features to their info objects
            if (transformationMappingRules != null) {
                Collection<FeatureMappingItem> transformationMappings = transformationMappingRules.get(bwTransformation.getName());
                if (transformationMappings != null) {
                    for (FeatureMappingItem transformationMapping: transformationMappings) {
                        // get the relevant Feature
                        Iterator<FeatureMappingItem.Feature> items = transformationMapping.getSrcFeatureNames();
                        while (items.hasNext()) {
                            FeatureMappingItem.Feature item = items.next();
                            // Only the first resolved external object of a mapping item is used,
                            // because of the break below. When no info object exists for the data
                            // element, the loop moves on to the next feature.
                            if (item.getFeatureType() == FeatureMappingItem.FeatureType.ExternalObject) {
                                BWInfoObject io = this.infoObjects.getItem(item.getEntityDataElement());
                                if (io == null) {
                                    BLIB.DBG_DEBUG.log(new Object[] {String.format(
                                            "There are no infoObjects defined for the, data element(%s) which is used for the entity %s(%s)!",
                                            item.getEntityDataElement(),
                                            transformationMapping.getEntityId().getName(),
                                            transformationMapping.getEntityId().getType())});
                                    continue;
                                }
                                // register the info object as a dependency of the transformation
                                bwTransformation.getDependents()
                                        .add(new BWObjectDependency(io.getName(), io.getType()));
                                // The feature's entity name is replaced by the info object id, so
                                // later lookups go to the info object and not to the external
                                // object.
                                item.setEntityName(io.getObjectId());
                                // only the first resolved external object is used
                                break;
                            }
                        }
                    }
                }
            }

            List<BWObjectDependency> bwEnds = new ArrayList<BWObjectDependency>();
            bwEnds.addAll(bwTransformation.getReceiveDataFrom());
            // Dependents are added after the receive-from objects. This includes info objects
            // registered just above, so the resolution step must run before this list is built.
            bwEnds.addAll(bwTransformation.getDependents());

            for (BWObjectDependency bwEnd : bwEnds) {
                MIRStoreContent connectionEnd = (MIRStoreContent) getMIRFolderContent((BWObjectId)bwEnd);
                if (connectionEnd == null) {
                    MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(new Object[]{bwEnd.getName(), bwEnd.getType(), bwTransformation.getName(), bwTransformation.getType()});
                    continue;
                }
                // Dependents are also read objects
                boolean isContainer = !(connectionEnd.getNativeType().equals(getNativeType(bwEnd)));
                connectionEnds.add(new BWStoreContent(connectionEnd, isContainer));
            }
            // With several send-to targets, the last one that resolves to a store content is kept
            // as the destination. A later target that fails to resolve resets dstEnd to null.
            bwEnds = bwTransformation.getSendDataTo();
            if (bwEnds != null) {
                for (BWObjectDependency bwEnd : bwEnds) {
                    BWObject bwObject = getBWObject((BWObjectId)bwEnd);
                    if (bwObject != null) {
                        dstEnd = (MIRStoreContent) getMIRFolderContent((BWObjectId) bwEnd);
                        if(dstEnd == null) {
                            MBI_SAPBW.WRN_CONNECTION_NO_DESTINATION.log(new Object[] { bwEnd.getName(),
                                    bwEnd.getType(), bwTransformation.getName(), bwTransformation.getType() });
                        }
                    } else {
                        MBI_SAPBW.WRN_CONNECTION_NO_DESTINATION.log(
                                new Object[] { bwEnd.getName(), bwEnd.getType(), bwTransformation.getName(), bwTransformation.getType() });
                    }
                }
            }
            
            // Both at least one source end and a destination are required; otherwise no design
            // content is created.
            if (connectionEnds.size() == 0) {
                continue;
            }
            // no destination data object was found
            if (dstEnd == null) {
            	continue;
            }
            MIRDiDesignContent designContent = new MIRDiDesignContent();
            setCommon(designContent, bwTransformation);
            MIRDiModel designModel = initModel(new MIRDiModel());
            designModel.setName(designContent.getName());
            designContent.addModel(designModel);
            // The design content shares common attributes with the runtime content, so "_design"
            // is appended to keep their native ids distinct.
            designContent.setNativeId(designContent.getNativeId() + "_design");
            parent.addFolderContentUniqueName(designContent);
            xmiManager.saveModel(designContent);

            
            MIRDiRuntimeContent transformationContent = new MIRDiRuntimeContent();
            setCommon(transformationContent, bwTransformation);
            setIndex(bwTransformation, transformationContent);
            designContent.addDiRuntimeContent(transformationContent);

            for (BWStoreContent connectionEndWrapper : connectionEnds) {
                MIRStoreContent connectionEnd = connectionEndWrapper.getStoreContent();
                MIRConnection stitching = createStitching(connectionEnd, transformationContent, getTransformationSrcConnectionName(transformationContent.getNativeId(), dstEnd, connectionEnd));
                // Usage 0 marks read connections and usage 1 marks the write connection to the
                // destination.
                stitching.setUsage((byte)0);
                if (connectionEndWrapper.isContainer()) {
                    stitching.setMatchingRule((short)0x000006);
                }
            }

            MIRConnection stitching = createStitching(dstEnd, transformationContent, getTransformationDstConnectionName(transformationContent.getNativeId(), dstEnd, null, null));
            stitching.setUsage((byte)1);
        }
    }
  
    /**
     * Same scheme as for transformations, but an update rule links exactly one source and one
     * destination. With several candidates the last one processed wins, and a later failed lookup
     * resets it to null.
     */
    private void importMIRConnections(BWUpdateRules updateRules) throws MIRException {
        for (BWUpdateRule updateRule : updateRules.getItems()) {
            MIRStoreContent sourceEnd = null, destEnd = null;

            // find source connection
            List<BWObjectDependency> bwEnds = updateRule.getReceiveDataFrom();
            if (bwEnds != null) {
                for (BWObjectDependency bwEnd : bwEnds) {
                    BWObject bwObject = getBWObject((BWObjectId)bwEnd);
                    if (bwObject != null) {
                        sourceEnd = (MIRStoreContent) getMIRFolderContent((BWObjectId) bwEnd);
                    	if (sourceEnd == null) {
                            MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(new Object[] { bwEnd.getName(),
                                    bwEnd.getType(), updateRule.getName(), updateRule.getType() });
                    	}
                    } else {
                        MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(
                                new Object[] { bwEnd.getName(), bwEnd.getType(), updateRule.getName(), updateRule.getType() });
                    }
                }
            }
            // find destination connection
            bwEnds = updateRule.getSendDataTo();
            if (bwEnds != null) {
                for (BWObjectDependency bwEnd : bwEnds) {
                    BWObject bwObject = getBWObject((BWObjectId)bwEnd);
                    if (bwObject != null) {
                        destEnd = (MIRStoreContent) getMIRFolderContent((BWObjectId) bwEnd);
                    	if (destEnd == null) {
	                        MBI_SAPBW.WRN_CONNECTION_NO_DESTINATION.log(new Object[] { bwEnd.getName(), bwEnd.getType(), updateRule.getName(), updateRule.getType() });
                    	} 
                    } else {
                        MBI_SAPBW.WRN_CONNECTION_NO_DESTINATION.log( new Object[] { bwEnd.getName(), bwEnd.getType(), updateRule.getName(), updateRule.getType() });
                    }
                }
            }
            if (sourceEnd == null || destEnd == null) {
                continue;
            }
            
            MIRDiDesignContent designContent = new MIRDiDesignContent();
            setCommon(designContent, updateRule);
            MIRDiModel designModel = initModel(new MIRDiModel());
            designModel.setName(designContent.getName());
            designContent.addModel(designModel);
            designContent.setNativeId(designContent.getNativeId() + "_design");
            updateRules.getContainer().addFolderContentUniqueName(designContent);
            xmiManager.saveModel(designContent);
            
            MIRDiRuntimeContent transformationContent = new MIRDiRuntimeContent();
            setCommon(transformationContent, updateRule);
            setIndex(updateRule, transformationContent);
            designContent.addDiRuntimeContent(transformationContent);
            
            MIRConnection stitching = createStitching(sourceEnd, transformationContent, getUpdateRuleSrcConnectionName(transformationContent.getNativeId(), destEnd, sourceEnd));
            stitching.setUsage((byte)0);

            MIRConnection connection = createStitching(destEnd, transformationContent, getUpdateRuleDstConnectionName(transformationContent.getNativeId(), destEnd, sourceEnd, null));
            connection.setUsage((byte)1);
        }
    }

    /**
     * Builds or extends the DI model of a transformation. The routines and the profile are set
     * only when the model is created here; a passed-in model only gets new mappings for the rule
     * groups. It returns early without stitching when the destination or the source cannot be
     * resolved.
     */
    private MIRModel importTransformation(BWTransformation bwTransformation, MIRDiRuntimeContent rootContent, MIRModel result) throws MIRException {
        String glbcode = bwTransformation.getGlbcode();
        String glbcode2 = bwTransformation.getGlbcode2();

        if (result == null) {
            result = initModel(new MIRDiModel());
            result.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__TRANSFORMATION);
            setCommon(result, bwTransformation);
            result.setNativeId(bwTransformation.getNativeId());
            result.setDesignLevel((byte)01);
            result.addContent(rootContent);
            importTransformation_setExpertRoutine(bwTransformation, result);
            importTransformation_setStartRoutine(bwTransformation, result);
            importTransformation_setEndRoutine(bwTransformation, result);
        }


        MIRStoreContent transDestination = null;
        // Only the last send-to object is used as the destination.
        for (BWObjectDependency bwEnd : bwTransformation.getSendDataTo()) {
            transDestination = (MIRStoreContent) getMIRFolderContent(bwEnd);
        }
        if (transDestination == null) {
            return result;
        }

        MIRStoreContent transSource = null;
        BWObject master_transSource_bwObj = null;
        // Only the last receive-from object is used as the source. master_transSource_bwObj is
        // reset each pass, so it always refers to that last source.
        for (BWObjectDependency bwEnd : bwTransformation.getReceiveDataFrom()) {
            master_transSource_bwObj = null;
            transSource = (MIRStoreContent) getMIRFolderContent(bwEnd);
            // a source whose native type differs from the dependency's is used as master source
            if (transSource != null && (transSource.getNativeType().equals(getNativeType(bwEnd)) == false)) {
                master_transSource_bwObj = getBWObject(bwEnd);
            }
        }
        if (transSource == null) {
            return result;
        }
        final String transSourceQualName = transSource.getNativeId();

        // field names per classifier name, for source and destination
        Map<String, Collection<String>> filterMappings = new LinkedHashMap<String, Collection<String>>();
        Map<String, Collection<String>> dstFilterMappings = new LinkedHashMap<String, Collection<String>>();
        for (BWTransformationField paramObj: bwTransformation.getTransformationFields()) {
            // Param type "1" marks destination fields; every other type is treated as a source
            // field. The fields are grouped by the destination or source name so that only those
            // fields are stitched.
            if (paramObj.getParamType().equals("1") == true) {
                String qualName = transDestination.getName();
                Collection<String> filterFields = dstFilterMappings.get(qualName);
                if (filterFields == null) {
                    filterFields = new LinkedHashSet<String>();
                    dstFilterMappings.put(qualName, filterFields);
                }
                filterFields.add(paramObj.getFieldName());
            } else {
                if(transSource == null) {
                	continue;
                }
                final String qualName = transSource.getName();
                Collection<String> filterFields = filterMappings.get(qualName);
                if (filterFields == null) {
                    filterFields = new LinkedHashSet<String>();
                    filterMappings.put(qualName, filterFields);
                }
                filterFields.add(paramObj.getFieldName());
            }
        }

        // each rules group is imported as its own mapping
        MIRConnectionPackage dstCnxnPack = null;
        // One mapping named "Mapping_" plus the group id is created per rules group. The source
        // package is reused from the previous group when the current lookup returns null and that
        // one did not.
        for (BWTransformation.TransformationRulesGroup transGroup : bwTransformation.getTransformationRulesGroups().values()) {
            if(transSource != null) {
            	if (master_transSource_bwObj == null) {
                    dstCnxnPack = loadStitching(rootContent, result,  transSource, true, getTransformationSrcConnectionName(rootContent.getNativeId(), transDestination, transSource), filterMappings.get(transSource.getName()), "Mapping_" + transGroup.getId());
            	} else {
                    dstCnxnPack = loadStitchingFromMasterSourceModel(rootContent, result, transSource, true, getTransformationSrcConnectionName(rootContent.getNativeId(), transDestination, transSource), filterMappings.get(transSource.getName()), master_transSource_bwObj, "Mapping_" + transGroup.getId());
            	}
            }
            if (dstCnxnPack == null) {
            	continue;
            }
            String dstConnectionName = getTransformationDstConnectionName(rootContent.getNativeId(), transDestination, null, transGroup);
                        
            MIRConnectionPackage connectionPack = loadStitching(rootContent,
                    result, transDestination, false, dstConnectionName, dstFilterMappings.get(transDestination.getName()), "Mapping_" + transGroup.getId());
            connectionPack.setDescription(transGroup.getName());
            
            Collection<BWTransformation.BWTransformationRule> allTransGroupRules = new ArrayList<BWTransformation.BWTransformationRule>();
            for (BWTransformation.BWTransformationRule transRule : bwTransformation.getTransformationRules().values()) {
                if (transRule.getGroupId().equals(transGroup.getId())) {
                    allTransGroupRules.add(transRule);
                }
            }
            
            // Open connections for lookup objects, used in routines
            Map<MIRStoreContent, MIRConnectionPackage> commonLookups = new LinkedHashMap<MIRStoreContent, MIRConnectionPackage>();
            for (BWTransformation.BWTransformationRule transRule : allTransGroupRules) {
                String ruleRef = transRule.getRefRule();
                // An empty reference or "0" means the rule does not reference another one;
                // otherwise the referenced rule's fields and type replace this rule's.
                if ((ruleRef != null) && (ruleRef.length() > 0) && (ruleRef.equals("0") == false)) {
                    // use the referenced rule instead of this one
                    BWTransformation.BWTransformationRule newTransRule = bwTransformation.getTransformationRules().get(ruleRef);
                    if (newTransRule == null) {
                        BLIB.DBG_DEBUG.log(new Object[] {
                                String.format("Reference rule no %s is not defined for the rule no %s, (%s).", ruleRef,
                                        transRule.getRuleId(), bwTransformation.getNativeId())});
                        continue;
                    }
                    transRule = newTransRule;
                }
                // get the fields of the rule
                List<BWTransformationField> transRuleFields = new ArrayList<BWTransformationField>();
                for (BWTransformationField transField: bwTransformation.getTransformationFields()) {
                    if (transField.getRuleId().equals(transRule.getRuleId())) {
                        transRuleFields.add(transField);
                    }
                }
                for (BWTransformationField srcParamObj : transRuleFields) {
                    if (srcParamObj.getParamType().equals("1")) {
                        MIRQueryColumn dstAttribute = getMappingDataAttribute(connectionPack, srcParamObj.getFieldName(), "Mapping_" + transGroup.getId(), false);
                        // A missing destination column is only logged. getFeatureMap is then
                        // called with null, and only a non-null feature map lets the rule be
                        // applied.
                        if(dstAttribute == null) {
                            BLIB.DBG_DEBUG.log(new Object[] {
                                    String.format("could not find field %s.%s to stitch it in transformation %s",
                                            transDestination.getNativeId(), srcParamObj.getFieldName(), bwTransformation.getNativeId())});
                        }
                        MIRFeatureMap featureMap = getFeatureMap(dstAttribute);
                        if (featureMap == null) {
                            continue;
                        }
                        MIRSummaryMap sumMapping = new MIRSummaryMap();
                        sumMapping.addDestinationFeature(dstAttribute);
                        
                        // map the source fields of the rule to the destination field
                        for (BWTransformationField transField : transRuleFields) {
                            if (transField.getParamType().equals("1")) {
                                continue;
                            }
                            MIRConnectionPackage transDestPack = null;
                            // Fields read from an external entity are taken from a lookup
                            // connection. There is one connection per lookup store content in each
                            // group, cached in commonLookups.
                            if (transField.getExternalEntityName() != null) {
                                // lookup connection, open a new one if there is such an object
                                MIRStoreContent selectedSource = (MIRStoreContent) getMIRFolderContent(transField.getExternalEntityName());

                                MIRConnectionPackage selectedCnxnPack = commonLookups.get(selectedSource);
                                if (selectedCnxnPack == null) {
                                    // cache the found lookup connection
                                	selectedCnxnPack = loadStitching(rootContent,
                                        result, selectedSource, true, getTransformationSrcConnectionName(rootContent.getNativeId(), transDestination, selectedSource), (Collection<String>) null, "Mapping_" + transGroup.getId());
                                    commonLookups.put(selectedSource, selectedCnxnPack);
                                }
                                transDestPack = selectedCnxnPack;
                            }
                            if (transDestPack == null) {
                                transDestPack = dstCnxnPack;
                            }
                            String qualName = transSource != null ? transSourceQualName : "";
                            MIRQueryColumn srcAttribute = getMappingDataAttribute(transDestPack, transField.getFieldName(), "Mapping_" + transGroup.getId(), true);
                            if(srcAttribute == null) {
                                BLIB.DBG_DEBUG.log(new Object[] {
                                        String.format("could not find field %s.%s to stitch it in transformation %s",
                                                qualName, transField.getFieldName(), bwTransformation.getNativeId())});
                            }
                            // A null source attribute is still passed to the feature map helper,
                            // but it is kept out of the summary map.
                            MIRBridgeLib.addSourceFeature(featureMap, srcAttribute);
                            // srcAttribute can be null
                            if(srcAttribute != null) {
	                            // Add feature to summary mapping
	                            addSourceFeature(sumMapping, transDestPack.getStoreConnection().getStoreType(), srcAttribute);
                            }
                        }

                        // rule operation
                        if (transRule.getRuleType().equals("ROUTINE")) {
                            // extract routine code from all routine paramtypes
                            String operationString = printAbap(glbcode, glbcode2, transRule.getRoutine(), transRule.getInverseRoutine());
                            featureMap.setOperation(String.format("(%s) %s", transRule.getRuleType(), operationString));
                        } else if (transRule.getRuleType().equals("CONSTANT")) {
                            featureMap.setOperation(String.format("(%s) %s", transRule.getRuleType(), transRule.getConstant()));
                        } else if (transRule.getRuleType().equals("FORMULA")) {
                            // no operation is set for formulas
                        }

                    }
                }

                // set the transfer routine as operation of the output features without mapping
                for (MIRTransformationDataSet dataSet : (Collection<MIRTransformationDataSet>) (Collection) ((MIRDiModel)result).getTransformation("Mapping_" + transGroup.getId()).getOutputTransformationDataSets()) {
                    for (MIRFeature destinationFeature : (List<MIRFeature>) (List) dataSet.getFeatureByPosition()) {
                            if (MIRBridgeLib.getDestinationOfFeatureMap(destinationFeature, false) == null) {
                                String operation = getStrUdp(result, destinationFeature, "TransferRoutine");
                                if (operation.length() > 0) {
                                    getFeatureMap(destinationFeature).setOperation(operation);
                                }
                            }
                    }
                }
            }
        }

        cleanupModelConnection(result);

        return result;
    }
  

    private void importQueries(BWQueries queries) throws MIRException {
        importBWObjectsWithCache(new IBWImport() {
            @Override
			public MIRStoreModel importIntoMir(BWObject bwObject, MIRFolderContent folder)
                    throws MIRException {
                return importQuery((BWQuery)bwObject, (MIRStoreContent)folder);
            }
        }, queries);
    }

    /**
     * Example: with isinfoSet, "SET___FIELD" gives "FIELD". A separator at index 0 is left as is,
     * and so are null, empty or non-infoset ids.
     */
    private String getQueryItemSrcObjectName(String nativeId, boolean isinfoSet) {
        String sourceName = nativeId;

        // infoset fields are prefixed, separated by "___"; keep the part after the last separator
        if ((nativeId != null) && (nativeId.length() > 0) && isinfoSet) {
            String virtSep = "___";
            int lastVirtSepIndex = nativeId.lastIndexOf(virtSep);
            if (lastVirtSepIndex > 0) {
                sourceName = nativeId.substring(lastVirtSepIndex + virtSep.length());
            }
        }
        return sourceName;
    }
}
