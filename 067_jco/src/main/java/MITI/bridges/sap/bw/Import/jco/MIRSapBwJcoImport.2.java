package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoObjects;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoCube;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSet;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWMultiProvider;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionClassifier;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRSummaryMap;
import MITI.sdk.MIRTransformation;
import MITI.sdk.mix.MIRMIXImport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class MIRSapBwJcoImport extends JavaBridge implements MultiModelImport,ModelTest
{
    private BWInfoObjects infoObjects;
    private MIRDataTypeConverter dataTypeConverter;

    private interface IFeaturePredicate	{	boolean checkCondition(MIRFeature feature);	}




    /**
     * An empty or null packageTechName means no filter: classifiers from every store connection
     * are returned.
     */
    private List<MIRClassifier> getSourceClassifiersByPackageTechnicalName(final MIRModel model, final String packageTechName)
    {
        final List<MIRClassifier> classifiers = new ArrayList<>();

        Iterator<MIRStoreConnection> sci = model.getStoreConnectionIterator();
        while (sci.hasNext())
        {
            MIRStoreConnection sc = sci.next();

            if (packageTechName != null && packageTechName.length() > 0 && !sc.getName().equals(packageTechName))
                continue;

            Iterator<MIRConnectionPackage> cpi = sc.getConnectionPackageIterator();
            while (cpi.hasNext())
            {
                Iterator<MIRNamespaceElement> ni = cpi.next().getNamespaceElementIterator();
                while (ni.hasNext())
                {
                    MIRNamespaceElement element = ni.next();

                    if (element instanceof MIRClassifier)
                        classifiers.add((MIRClassifier) element);
                }
            }
        }

        return classifiers;
    }




    private List<MIRFeature> getAllSourceFeaturesByTechnicalName(final MIRModel model, String technicalName)
    {
        return getAllSourceFeaturesByTechnicalName(model, technicalName, null);
    }




    /**
     * Collects every feature with this technical name from all classifiers under the store
     * connections; an empty or null name returns an empty list, and a non-empty packageName limits
     * the search to the connection of that name.
     */
    private List<MIRFeature> getAllSourceFeaturesByTechnicalName(final MIRModel model, String technicalName, String packageName)
    {
        final List<MIRFeature> features = new ArrayList<>();
        if (technicalName == null || technicalName.length() == 0)
            return features;

        Iterator<MIRStoreConnection> sci = model.getStoreConnectionIterator();
        while (sci.hasNext())
        {
            MIRStoreConnection sc = sci.next();

            if (packageName != null && packageName.length() > 0 && !sc.getName().equals(packageName))
                continue;

            Iterator<MIRConnectionPackage> cpi = sc.getConnectionPackageIterator();
            while (cpi.hasNext())
            {
                Iterator<MIRNamespaceElement> ni = cpi.next().getNamespaceElementIterator();
                while (ni.hasNext())
                {
                    MIRNamespaceElement element = ni.next();
                    if (element instanceof MIRClassifier)
                    {
                        MIRClassifier classifier = (MIRClassifier) element;

                        if (classifier.getNativeType().equals(BWObjectType2.INFOSET.getTechName()))
                        {
                            // InfoSet fields are named "<infoset>___<field>"; keep only the field part
                            String seperator = "___";
                            // The separator is matched against the requested name, and the
                            // stripped name replaces technicalName for every later classifier in
                            // the loop, not just InfoSet ones.
                            int pos = technicalName.lastIndexOf(seperator);


                            // pos > 0 keeps names that start with the separator unchanged, so an
                            // empty InfoSet prefix is never stripped.
                            if (pos > 0)
                            {
                                String strSource = technicalName.substring(pos + seperator.length());
                                technicalName = strSource;
                            }
                        }

                        MIRFeature feature = getFeatureByTechnicalName(classifier, technicalName);
                        if (feature != null)
                            features.add(feature);
                    }
                }
            }
        }

        return features;
    }




    /**
     * Builds the store model for a MultiProvider: one root dimension, key figures as measures, one
     * dimension per BW dimension, and source-feature links to the stitched provider models.
     */
    private MIRStoreModel importMultiProviderDetails(BWMultiProvider bwMultiProvider, MIRStoreContent mirStoreContent) throws MIRException
    {
        MIRStoreModel mirStoreModel = initModel(new MIRStoreModel());
        mirStoreModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__MULTIPROVIDER);
        setCommon(mirStoreModel, bwMultiProvider);
        mirStoreModel.setStoreType((byte) 1);
        MIRDataTypeLib.setDataStore(mirStoreModel, dataTypeConverter.getTargetDataStore());
        mirStoreModel.addContent(mirStoreContent);
        setInfoCubeUDPs(bwMultiProvider, mirStoreModel);

        MIROlapSchema olapSchema = getOlapSchema(mirStoreModel);
        olapSchema.setNativeType(getNativeType(bwMultiProvider));

        MIRDimension mirDimension = new MIRDimension();
        setCommon(mirDimension, bwMultiProvider);
        mirDimension.setNativeId(bwMultiProvider.getNativeId());
        mirDimension.setType((byte) 0);
        olapSchema.addNamespaceElement(mirDimension);


        // A LinkedHashSet drops duplicate names and keeps first-seen order, which is the order
        // passed to the stitching step.
        Collection<String> strCollChars = new LinkedHashSet<>();
        // Only key figures are collected here; characteristics come from the dimension loop below.
        for (BWObjectDependencyWithPosition infoObjDepWitPos : bwMultiProvider.getInfoObjects())
        {
            BWInfoObject infoObj = (BWInfoObject) getBWObject(new BWObjectId(infoObjDepWitPos.getName(), BWObjectType2.INFOOBJECT));
            if (infoObj != null)
            {
                if (infoObj.getInfoObjectType().equals(BWInfoObject.InfoObjectType.KeyFigure.getId()))
                    strCollChars.add(infoObj.getName());
            }

            // Unknown InfoObjects may be InfoSet aliases; an empty alias means no match, so
            // nothing is added.
            if (infoObj == null)
            {
                String alias = getInfoObjAlias(bwMultiProvider, infoObjDepWitPos.getName());
                if (!alias.isEmpty())
                    strCollChars.add(alias);
            }

        }

        for (BWInfoCube.Dimension dimension : bwMultiProvider.getDetails().getDimensions().values())
        {
            for (BWObjectDependencyWithPosition biw : dimension.getInfoObjects())
            {
                BWInfoObject infoObj = (BWInfoObject) getBWObject(new BWObjectId(biw.getName(), BWObjectType2.INFOOBJECT));
                if (infoObj != null)
                    strCollChars.add(infoObj.getName());
                else
                {
                    String alias = getInfoObjAlias(bwMultiProvider, biw.getName());
                    if (!alias.isEmpty())
                        strCollChars.add(alias);
                    else
                        strCollChars.add(biw.getName());
                }
            }
        }

        // Stitching must run before measures and attributes are created, because the
        // source-feature lookups below search the store connections it adds.
        for (BWObjectDependency infoSetDep : bwMultiProvider.getReceiveDataFrom())
        {
            MIRStoreContent tmpStoreContent = (MIRStoreContent) getMIRFolderContent(infoSetDep);
            // Providers whose content is not in the folder cache are skipped rather than failing
            // the import.
            if (tmpStoreContent == null)
                continue;

            loadStitching(mirStoreContent, mirStoreModel, tmpStoreContent, true, strCollChars, null);
        }


        for (BWObjectDependencyWithPosition infoObjDepWitPos : bwMultiProvider.getInfoObjects())
        {
            BWInfoObject infoObj = (BWInfoObject) getBWObject(new BWObjectId(infoObjDepWitPos.getName(), BWObjectType2.INFOOBJECT));
            if (infoObj == null)
                infoObj = getInfoObjUsingAlias(bwMultiProvider, infoObjDepWitPos.getName());

            if (infoObj != null && infoObj.getInfoObjectType().equals(BWInfoObject.InfoObjectType.KeyFigure.getId()))
            {
                // The cast holds because key figures are imported as measures by
                // importInfoObjectInClassifier.
                MIRMeasure mirMeasure = (MIRMeasure) importInfoObjectInClassifier(infoObj, infoObjDepWitPos.getPosition(), mirStoreModel, mirDimension, infoObjDepWitPos.getName());
                List<MIRFeature> mirFeatures = getAllSourceFeaturesByTechnicalName(mirStoreModel, infoObjDepWitPos.getName());
                for (MIRFeature mirFeature : mirFeatures)
                    MIRBridgeLib.addSourceFeature(getFeatureMap(mirMeasure), mirFeature);
            }
        }

        for (BWInfoCube.Dimension bwDimension : bwMultiProvider.getDetails().getDimensions().values())
        {
            MIRDimension dimension = fetchDimension(bwDimension.getName(), bwDimension.getDescription(), mirDimension.getNamespace());
            dimension.setType(convertDimensionType(bwDimension.getType()));

            for (BWObjectDependencyWithPosition infoObjDepWitPos : bwDimension.getInfoObjects())
            {
                // Set when the member resolves through a navigation attribute or an InfoSet alias
                // instead of directly, so the feature is renamed and retyped below.
                Boolean navAttribute = false;

                BWInfoObject infoObj = (BWInfoObject) getBWObject(new BWObjectId(infoObjDepWitPos.getName(), BWObjectType2.INFOOBJECT));
                if (infoObj != null)
                {
                }
                else
                {
                    infoObj = infoObjects.getInfoObjectByNavigationAttributeName(infoObjDepWitPos.getName());
                    if (infoObj != null)
                    {
                        navAttribute = true;
                    }
                    else
                    {
                        infoObj = getInfoObjUsingAlias(bwMultiProvider, infoObjDepWitPos.getName());
                        if (infoObj != null)
                        {
                            navAttribute = true;
                        }
                        else
                            continue;
                    }
                }
                MIRFeature mirFeature = importInfoObjectInClassifier(infoObj, infoObjDepWitPos.getPosition(), mirStoreModel, dimension, infoObjDepWitPos.getName());

                if (navAttribute)
                {
                    BWInfoObject.NavigationAttribute navigationAttribute = null;

                    for (BWInfoObject.NavigationAttribute navAttribute1 : infoObj.getNavAttributes().values())
                    {
                        if (navAttribute1.getTechName().equals(infoObjDepWitPos.getName()))
                        {
                            navigationAttribute = navAttribute1;
                            break;
                        }
                    }

                    // An empty description leaves the name from the InfoObject import in place.
                    if (navigationAttribute != null && !navigationAttribute.getDescription().isEmpty())
                    {
                        mirFeature.setName(getName(navigationAttribute.getTechName(), navigationAttribute.getDescription()));
                        mirFeature.setDescription(navigationAttribute.getDescription());
                    }
                    mirFeature.setNativeType(BWInfoObject.InfoObjectType.NavigationAttribute.getDescription());
                }

                List<MIRFeature> mirFeatures = getAllSourceFeaturesByTechnicalName(mirStoreModel, infoObjDepWitPos.getName());
                for (MIRFeature mirFeature1 : mirFeatures)
                    MIRBridgeLib.addSourceFeature(getFeatureMap(mirFeature), mirFeature1);
            }
        }

        // Every MultiProvider gets a fixed 0INFOPROV characteristic, CHAR of length 30, on the
        // root dimension.
        MIRDimensionAttribute infoProvAttribute = new MIRDimensionAttribute();
        infoProvAttribute.setPhysicalName("0INFOPROV");
        infoProvAttribute.setName(getName("0INFOPROV", "InfoProvider"));
        infoProvAttribute.setDescription("InfoProvider");
        infoProvAttribute.setNativeType(BWInfoObject.InfoObjectType.Characteristic.getDescription());
        infoProvAttribute.addType(importDatatype(mirStoreModel, "CHAR", 30, 0));
        mirDimension.addFeatureUniqueName(infoProvAttribute);

        return mirStoreModel;
    }




    private String getInfoObjAlias(BWInfoCube infoCube, String infoObjName)
    {
        String alias = "";
        BWInfoSet infoSet = null;

        if (infoCube.getReceiveDataFrom() == null || infoCube.getReceiveDataFrom().size() == 0)
            return alias;

        // Only the first ReceiveDataFrom source is checked; aliases that belong to any later
        // InfoSet are not resolved here.
        BWObjectDependency dep = infoCube.getReceiveDataFrom().get(0);
        infoSet = (BWInfoSet) getBWObject(new BWObjectId(dep.getName(), BWObjectType2.INFOSET));
        if (infoSet != null)
        {
            if (infoObjName.startsWith(infoSet.getName()))
            {
                String technicalName = infoObjName.substring(infoSet.getName().length());
                if (technicalName.startsWith("__"))
                {
                    // The suffix after the InfoSet name must start with "__", but the alias lookup
                    // skips three characters, so a name like "SET___FIELD" yields "FIELD"; a name
                    // with only two underscores loses the first letter of the field.
                    BWInfoSet.TableField tField = infoSet.getTableFieldByAlias(technicalName.substring(3));
                    if (tField != null)
                    {
                        // The alias only counts when the aliased field resolves to a known
                        // InfoObject; otherwise the empty string is returned and callers fall back
                        // to the raw name.
                        BWInfoObject infoObj = (BWInfoObject) getBWObject(new BWObjectId(tField.getName(), BWObjectType2.INFOOBJECT));
                        if (infoObj != null)
                            alias = tField.getAlias();
                    }
                }
            }
        }
        return alias;
    }




    /**
     * Returns the InfoObject behind an InfoSet field alias, or null when the provider has no
     * source, the first source is not a known InfoSet, or the name does not follow the
     * "<infoset>__" pattern.
     */
    private BWInfoObject getInfoObjUsingAlias(BWInfoCube infoCube, String infoObjName)
    {
        BWInfoObject infoObj = null;
        BWInfoSet infoSet = null;

        if (infoCube.getReceiveDataFrom() == null || infoCube.getReceiveDataFrom().size() == 0)
            return infoObj;

        BWObjectDependency dep = infoCube.getReceiveDataFrom().get(0);
        infoSet = (BWInfoSet) getBWObject(new BWObjectId(dep.getName(), BWObjectType2.INFOSET));
        if (infoSet != null)
        {
            if (infoObjName.startsWith(infoSet.getName()))
            {
                String technicalName = infoObjName.substring(infoSet.getName().length());
                if (technicalName.startsWith("__"))
                {
                    // Same "__" check and three-character skip as getInfoObjAlias, so both lookups
                    // agree on which names count as InfoSet aliases.
                    BWInfoSet.TableField tField = infoSet.getTableFieldByAlias(technicalName.substring(3));
                    if (tField != null)
                    {
                        infoObj = (BWInfoObject) getBWObject(new BWObjectId(tField.getName(), BWObjectType2.INFOOBJECT));
                    }
                }
            }
        }

        return infoObj;
    }





    /**
     * Returns the OLAP schema named after the model, creating and adding it if none exists, so
     * repeated calls share one schema.
     */
    private MIROlapSchema getOlapSchema(MIRStoreModel mirStoreModel)
    {
        MIROlapSchema mirOlapSchema = null;
        Iterator<MIRDataPackage> oi = mirStoreModel.getDataPackageIterator();
        while (oi.hasNext())
        {
            MIRDataPackage dp = (MIRDataPackage) oi.next();
            if (dp.getName().equals(mirStoreModel.getName()))
            {
                if (dp instanceof MIROlapSchema)
                {
                    mirOlapSchema = (MIROlapSchema) dp;
                    break;
                }
            }
        }
        if (mirOlapSchema == null)
        {
            mirOlapSchema = new MIROlapSchema();
            mirOlapSchema.setName(mirStoreModel.getName());
            mirStoreModel.addDataPackage(mirOlapSchema);
        }
        return mirOlapSchema;
    }

    /**
     * Null content gives null; content never written to the cache throws instead of returning
     * null.
     */
    private MIRModel loadModelFromCache(final MIRContent mirContent) throws MIRException
    {
        if (mirContent == null)
            return null;

        MIRModel mirModel = null;

        MIMBCacheResourceFile cacheResourceFile = getCacheResource(mirContent);
        if (cacheResourceFile.isWritten())
            mirModel = (MIRModel) MIRMIXImport.load(cacheResourceFile.getFile());
        else
            throw new MIRException(MBI_SAPBW.ERR_COULD_NOT_LOAD_CONTENT_FROM_CACHE.getMessage(new Object[]{mirContent.getNativeId(), mirContent.getNativeType()}));

        return mirModel;
    }




    /**
     * Returns the package named like the model, whatever its type, or null when none matches.
     */
    private MIRDataPackage getDataPackage(MIRStoreModel mirStoreModel)
    {
        MIRDataPackage mirDataPackage = null;

        Iterator<MIRDataPackage> ni = mirStoreModel.getDataPackageIterator();
        while (ni.hasNext())
        {
            MIRDataPackage dp = (MIRDataPackage) ni.next();
            if (dp.getName().equals(mirStoreModel.getName()))
            {
                mirDataPackage = dp;
                break;
            }
        }
        return mirDataPackage;
    }




    /**
     * Reuses the store connection named schemaNativeType only if, in a DI model, it is already on
     * the requested source or destination side; otherwise a new one is added, with '_' used to
     * make the name unique.
     */
    private MIRConnectionPackage getConnectionPackage(MIRModel mirModel, String schemaNativeType, String strProvider, boolean isConnectionToSource)
    {
        MIRStoreConnection sc = mirModel.getStoreConnection(schemaNativeType);
        boolean passesCheck = true;
        if (sc != null && mirModel instanceof MIRDiModel)
        {
            if (isConnectionToSource)
                passesCheck = ((MIRDiModel) mirModel).containsSourceStoreConnection(sc);
            else
                passesCheck = ((MIRDiModel) mirModel).containsDestinationStoreConnection(sc);
        }
        if (sc == null || !passesCheck)
        {
            sc = new MIRStoreConnection();
            sc.setName(schemaNativeType);
            mirModel.addStoreConnectionUniqueName(sc, '_');

            if (mirModel instanceof MIRDiModel)
            {
                if (isConnectionToSource)
                    ((MIRDiModel) mirModel).addSourceStoreConnection(sc);
                else
                    ((MIRDiModel) mirModel).addDestinationStoreConnection(sc);
            }
        }
        // The connection package named strProvider is created on first use and reused afterwards.
        MIRConnectionPackage cp = sc.getConnectionPackage(strProvider);
        if (cp == null)
        {
            cp = new MIRConnectionPackage();
            cp.setName(strProvider);
            sc.addConnectionPackage(cp);
        }
        return cp;
    }



    /**
     * Null in, null out; for a classifier the map is fetched with create=true.
     */
    private MIRClassifierMap getClassifierMap(MIRClassifier mirClassifier)
    {
        MIRClassifierMap mapper = null;
        if (mirClassifier != null)
            mapper = MIRBridgeLib.getDestinationOfClassifierMap(mirClassifier, true);
        return mapper;
    }




    private MIRFeatureMap getFeatureMap(MIRFeature mirFeature)
    {
        MIRFeatureMap mapper = null;
        if (mirFeature != null)
            mapper = MIRBridgeLib.getDestinationOfFeatureMap(mirFeature, true);
        return mapper;
    }




    private void copyDataPackageInModel(MIRConnectionPackage mirCP, MIRDataPackage dataPackage,
                IFeaturePredicate predicate, boolean isTransformSet, String transformName) throws MIRException
    {
        copyDataPackageInModel(mirCP, dataPackage, null, predicate, isTransformSet, transformName);
    }


    /**
     * Sets the store type from the package kind (1 for OLAP, 0 for relational) before copying,
     * since copyClassifierInModel branches on it; a null package does nothing.
     */
    private void copyDataPackageInModel(MIRConnectionPackage mirCP, MIRDataPackage dataPackage, String strProvider,
                IFeaturePredicate predicate, boolean isTransformSet, String transformName) throws MIRException
    {
        if (dataPackage == null)
            return;
        MIRStoreConnection store = mirCP.getStoreConnection();
        if (dataPackage instanceof MIROlapSchema)
        {
            store.setStoreType((byte) 1);
        }
        else if (dataPackage instanceof MIRDatabaseSchema)
        {
            store.setStoreType((byte) 0);
        }

        Iterator<MIRNamespaceElement> ccIter = dataPackage.getNamespaceElementIterator();
        while (ccIter.hasNext())
        {
            // Assumes every namespace element of the package is a classifier; anything else throws
            // ClassCastException.
            MIRClassifier dpClassifier = (MIRClassifier) ccIter.next();
            copyClassifierInModel(mirCP, dpClassifier, strProvider, predicate, isTransformSet, transformName);
        }
    }



    /**
     * Copies a classifier and its features into the connection package's model, reusing an
     * existing data set of the same name; returns null for a null source or a model that is
     * neither DI nor store.
     */
    private MIRClassifier copyClassifierInModel(MIRConnectionPackage mirCP, MIRClassifier dpClassifier,
            String strProvider, IFeaturePredicate predicate, boolean isTransformSet,
            String transformName) throws MIRException
    {
        if (dpClassifier == null)
            return null;

        // A non-empty strProvider overrides the physical name, so all packages copied under one
        // provider merge into one classifier.
        String name = strProvider != null && strProvider.length() > 0 ? strProvider : dpClassifier.getPhysicalName();

        MIRClassifier classifier = null;

        MIRStoreConnection sConnection = mirCP.getStoreConnection();

        MIRModel model = sConnection.getModel();

        boolean doFeatureCreation = false;

        MIRConnectionClassifier cc = null;
        MIRTransformation transformDiagram = null;

        // look for an existing data set with this name
        if (model instanceof MIRDiModel)
        {
            transformDiagram = ((MIRDiModel) model).getTransformation(transformName);
            if (transformDiagram != null)
            {
                if (isTransformSet)
                    classifier = transformDiagram.getInputTransformationDataSet(name);
                else
                    classifier = transformDiagram.getOutputTransformationDataSet(name);
            }
        }
        else
            classifier = getClassifierByTechnicalName(mirCP, name);

        if (classifier == null)
        {
            if (model instanceof MIRDiModel)
            {
                classifier = new MIRQueryTable();
                MIRDiModel diModel = (MIRDiModel) model;

                classifier.setFrom(dpClassifier);
                classifier.setName(classifier.getPhysicalName());
                if (transformDiagram == null)
                {
                    transformDiagram = new MIRSqlQuery();
                    transformDiagram.setName(transformName);
                    diModel.addTransformation(transformDiagram);
                }

                if (transformDiagram instanceof MIRSqlQuery)
                {
                    if (isTransformSet)
                        ((MIRSqlQuery) transformDiagram).addInputTransformationDataSetUniqueName((MIRQueryTable) classifier);
                    else
                        ((MIRSqlQuery) transformDiagram).addOutputTransformationDataSetUniqueName((MIRQueryTable) classifier);
                }

                if (sConnection.getStoreType() == (byte) 0)
                {
                    cc = sConnection.getConnectionClassifier(dpClassifier.getName());
                    if (cc == null)
                    {
                        cc = new MIRConnectionClassifier();
                        cc.setFrom(dpClassifier);
                        sConnection.addConnectionClassifier(cc);
                    }
                }
                else
                    mirCP.addClassifier(classifier);

                // Only classifiers newly created in a DI model get renamed features and
                // transfer-routine checks.
                doFeatureCreation = true;
            }
            else if (model instanceof MIRStoreModel)
            {
                // For relational stores a connection classifier stands in for the table; if one
                // already exists, classifier stays null here.
                if (sConnection.getStoreType() == 0)
                {
                    cc = sConnection.getConnectionClassifier(dpClassifier.getName());
                    if (cc == null)
                    {
                        cc = new MIRConnectionClassifier();
                        cc.setFrom(dpClassifier);
                        sConnection.addConnectionClassifier(cc);
                        classifier = cc;
                    }
                }
                else
                {
                    // OLAP content is cloned; the native id is cleared so the copy is not taken
                    // for the original.
                    classifier = (MIRClassifier) dpClassifier.clone();
                    classifier.setPhysicalName(name);
                    classifier.setFrom(dpClassifier);
                    classifier.setNativeId("");
                    mirCP.addNamespaceElement(classifier);
                }
            }
            else
            {
                return null;
            }

            if ((model instanceof MIRDiModel))
                classifier.setNativeId("");
        }

        boolean hasTransfetRoutine = false;
        String transfetRoutineString = "";
        String udpName = "TransferRoutine";
        Iterator<MIRFeature> featureIter = dpClassifier.getFeatureIterator();
        while (featureIter.hasNext())
        {
            MIRFeature dpFeature = (MIRFeature) featureIter.next();
            if (doFeatureCreation)
            {
                transfetRoutineString = getStrUdp(dpClassifier.getRootModel(), dpFeature, udpName);
                if (transfetRoutineString.length() > 0)
                    hasTransfetRoutine = true;
            }

            // Conditions are never copied as features.
            if (dpFeature instanceof MIRCondition)
                continue;
            MIRFeature feature = null;
            if (predicate == null)
            {
                feature = copyFeature(classifier, dpFeature, model);
                if (feature == null)
                    continue;

                if (doFeatureCreation)
                {
                    feature.setName(feature.getPhysicalName());
                    if (transfetRoutineString.length() > 0)
                    {
                        setUdp(model, feature, udpName, transfetRoutineString);
                        // The summary map is built with the routine as its operation and the
                        // feature as destination, but is not attached to anything in this method.
                        MIRSummaryMap summaryMap = new MIRSummaryMap();
                        summaryMap.addDestinationFeature(feature);
                        summaryMap.setOperation(transfetRoutineString);
                    }
                }
                classifier.addFeatureUniqueName(feature);

                // Connection features are made only for relational stores in DI models with a
                // connection classifier.
                if (model instanceof MIRDiModel && sConnection.getStoreType() == (byte) 0 && cc != null)
                    createConnectionFeature(isTransformSet, model, cc, dpFeature, feature);
            }
            else
            {
                if ((predicate.checkCondition(dpFeature)) || hasTransfetRoutine)
                {
                    feature = copyFeature(classifier, dpFeature, model);
                    if (feature == null)
                        continue;

                    if (doFeatureCreation)
                    {
                        feature.setName(feature.getPhysicalName());
                        if (transfetRoutineString.length() > 0)
                        {
                            setUdp(model, feature, udpName, transfetRoutineString);
                            MIRSummaryMap summaryMap = new MIRSummaryMap();
                            summaryMap.addDestinationFeature(feature);
                            summaryMap.setOperation(transfetRoutineString);
                        }
                    }
                    classifier.addFeatureUniqueName(feature);

                    if (model instanceof MIRDiModel && sConnection.getStoreType() == (byte) 0 && cc != null)
                        createConnectionFeature(isTransformSet, model, cc, dpFeature, feature);
                }
            }
        }
        return classifier;
    }

}
