package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWContainerBase;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSpokes;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSource3x;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSourceApplication;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWField;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSpoke;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWSourceSystem;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IBWObjectWithDetails;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFileDirectory;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIR_Object;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

public class MIRSapBwJcoImport extends JavaBridge implements MultiModelImport, ModelTest {
    public class ClassifierSearcher implements MIR_Object.MIRTraversalOperation {
        private String _className;
        private MIRClassifier _result;

        public ClassifierSearcher(String className) {
            _className = className;
        }

        @Override
        public boolean traverse(MIRObject currentObject) throws MIRException {
            // Once a match is found, returning false stops descent into the rest of the model, so
            // the first classifier in traversal order wins.
            if (_result != null)
                return false;
            // element type of classifiers
            if (currentObject.isInstanceOf((short) 75)) {
                MIRClassifier classifier = (MIRClassifier) currentObject;
                if (classifier.getNativeId().equals(_className))
                    _result = classifier;
                return false;
            }
            return true;
        }

        @Override
        public void pre_process(MIRObject currentObject, boolean iterative) throws MIRException {
            // empty
        }

        @Override
        public void post_process(MIRObject currentObject) throws MIRException {
            //  empty
        }

        public MIRClassifier getResult() {
            return _result;
        }
    }

    private MIRMixManager xmiManager = null;

    private BWInfoObjects infoObjects;

    private final IndexManager indexes = new IndexManager();

    private interface IFeaturePredicate {
        public boolean checkCondition(MIRFeature feature);
    }

    private void importDataSource3x(BWDataSource3x dataSource, MIRStoreModel storeModel, Map<BWDataSourceApplication, MIRDesignPackage> dataSource2Package) throws MIRException {
        MIRDesignPackage designPackage = null;
        // The design record goes into the package of the first dependent that has one in the map;
        // a data source with no mapped dependent is skipped entirely and nothing is created for
        // it.
        for (BWObjectDependency d : dataSource.getDependents()) {
            designPackage = dataSource2Package.get(d.getTargetObject());
            if (designPackage != null)
                break;
        }
        if (designPackage == null)
            return;
        MIRClassifier designRecord = new MIRDataSet();
        _setCommonInternal(designRecord, dataSource);
        designRecord.setPhysicalName(dataSource.getDataSource());
        designRecord.setNativeType(BWObjectType2.DATASOURCE3X.getTechName());
        designRecord.setNativeId(dataSource.getNativeId());
        designRecord.setComment(dataSource.getShortDescription());
        designPackage.addNamespaceElementUniqueName(designRecord);
        BWSourceSystem sourceSystem = (BWSourceSystem) getBWObject(new BWObjectId(dataSource.getSourceSystem(), BWObjectType2.SOURCESYSTEM));
        MIRNamespaceElement namespaceElement = null;
        if (sourceSystem != null) {
            // Only DB Connect tables and flat files get a physical element; other source system
            // types, or a missing source system, leave only the design record.
            if (sourceSystem.getSourceSystemType() == BWSourceSystem.BWSourceSystemType.DBCONNECT && dataSource.isDbTable()) {
                String tableName = dataSource.getPhysicalTableName();
                if (tableName != null && tableName.length() > 0) {
                    namespaceElement = new MIRClass();
                    ((MIRClassifier) namespaceElement).setNativeType(getNativeType(dataSource));
                    ((MIRClassifier) namespaceElement).setName(tableName);
                    addNamespaceElement((MIRClassifier) namespaceElement, storeModel);
                } else
                    MBI_SAPBW.WRN_DATASOURCE3X_EMPTY_TABLENAME.log(new Object[]{dataSource.getTechnicalName()});
            } else if (sourceSystem.getSourceSystemType() == BWSourceSystem.BWSourceSystemType.FILE) {
                String fileName = dataSource.getDataSource();
                if (fileName != null && fileName.length() > 0) {
                    MIRFlatTextFile f = new MIRFlatTextFile();
                    f.setNativeType(getNativeType(dataSource));
                    f.setName(fileName);
                    MIRDelimitedFileDescriptor descriptor = new MIRDelimitedFileDescriptor();
                    f.addFlatFileDescriptor(descriptor);
                    // Flat files go in the connection namespace with an empty name, unlike
                    // database tables, which go in the first data package of the store model.
                    MIRBridgeLib.getConnectionNamespace(storeModel, "", new StringBuilder()).addNamespaceElement(f);
                    namespaceElement = f;
                }
            }
        }
        List<BWField> fields = dataSource.getDataSourceFields();
        if (fields.isEmpty())
            MBI_SAPBW.WRN_DATASOURCE_NO_FIELDS.log(new Object[]{dataSource.getDataSource(), dataSource.getSourceSystem()});
        else {
            // Fields are sorted before positions are assigned, so curPos follows the fields'
            // natural order, not the order the source returned them in.
            Collections.sort(fields);
            int curPos = 1;
            for (BWField field : fields) {
                MIRDataAttribute attribute = new MIRDataAttribute();
                if (field.getName().length() > 0) {
                    String description = "";
                    BWInfoObject infoObject = infoObjects.getItem(field.getInfoObject());
                    if (infoObject != null)
                        description = infoObject.getLongDescription();
                    attribute.setDescription(description);
                    attribute.setName(field.getName());
                } else {
                    // Unnamed fields get a name built from the data source name plus the
                    // attribute's position; that position is read before it is set below, so it is
                    // the default of a new attribute, not curPos.
                    attribute.setName(String.format("%s(%d)", dataSource.getDataSource(), attribute.getPosition()));
                }
                attribute.setPhysicalName(attribute.getName());
                attribute.setPosition((short) curPos);
                attribute.addType(importDatatype(storeModel, field));
                attribute.setNativeId(designRecord.getNativeId() + "." + attribute.getName());
                designRecord.addFeatureUniqueName(attribute);
                // The cast is made before the null check; casting null is allowed, and for a flat
                // file it works because MIRFlatTextFile is used here as a classifier.
                MIRClassifier cap = (MIRClassifier) namespaceElement;
                if (namespaceElement != null) {
                    MIRFeature f = new MIRAttribute();
                    cap.addFeatureUniqueName(f);
                    f.setName(attribute.getName());
                    f.setPhysicalName(attribute.getPhysicalName());
                    f.setDescription(attribute.getDescription());
                    // The physical column position is its index in the table or file (1, 2, 3...),
                    // unlike the design attribute, which uses the byte offset in curPos.
                    f.setPosition((short) cap.getFeatureCount());
                    f.addType(attribute.getType());
                    MIRFeature source = attribute;
                    // The physical column is recorded as a source of the design attribute, which
                    // links the table or file to the data source.
                    MIRFeatureMap fmap = getFeatureMap(source);
                    MIRBridgeLib.addSourceFeature(fmap, f);
                }
                // curPos advances by the field's declared length, so positions become byte
                // offsets: fields of length 3 and 5 starting at 1 get positions 1 and 4, and the
                // next starts at 9. A zero length still advances by one so two fields never share
                // a position. A non-numeric length throws NumberFormatException.
                if (field.getLength() != null && field.getLength().length() > 0) {
                    Integer length = Integer.valueOf(field.getLength());
                    if (length == 0) {
                        length = 1;
                    }
                    curPos += length;
                } else
                    curPos++;
            }
        }
    }

    /**
     * Creates a data package only if the model has none, so the classifier always goes into the
     * first data package; its kind (directory or schema) depends only on the first classifier
     * added.
     */
    private void addNamespaceElement(MIRClassifier classifier, MIRStoreModel storeModel) {
        if (storeModel.getDataPackageCount() == 0) {
            MIRDataPackage dataPackage;
            if (classifier instanceof MIRFlatTextFile) {
                dataPackage = new MIRFileDirectory();
            } else {
                dataPackage = new MIRDatabaseSchema();
            }
            storeModel.addDataPackageUniqueName(dataPackage);
        }
        //take the first data package for classifier
        for (Object dataPackage : storeModel.getDataPackages()) {
            ((MIRDataPackage) dataPackage).addNamespaceElement(classifier);
            break;
        }
    }

    private void importInfoSpokes(BWInfoSpokes infoSpokes) throws MIRException {
        importBWObjectsWithCache(new IBWImport() {
            @Override
            public MIRModel importIntoMir(BWObject b, MIRFolderContent fc) throws MIRException {
                return importInfoSpoke((BWInfoSpoke) b, (MIRStoreContent) fc);
            }
        }, infoSpokes);
    }

    private MIRModel importInfoSpoke(BWInfoSpoke infoSpoke, MIRStoreContent folderContent) throws MIRException {
        MIRStoreModel storeModel = initModel(new MIRStoreModel());
        setCommon(storeModel, infoSpoke);
        storeModel.getMetadataOrigin().setProfileId(ProfileIds.SAP_BUSINESS_WAREHOUSE__INFOSPOKE);
        storeModel.addContent(folderContent);

        MIROlapSchema schema = getOlapSchema(storeModel);
        MIRDimension dimension = new MIRDimension();
        setCommon(dimension, infoSpoke);
        dimension.setNativeId(infoSpoke.getNativeId());

        // A LinkedHashSet keeps the first occurrence of each info object name in attribute order
        // and drops duplicates before the item import.
        Collection<String> infoObjects = new LinkedHashSet<>();
        Iterator<BWInfoSpoke.InfoSpokeAttribute> attributes = infoSpoke.getAttributes();
        while (attributes.hasNext()) {
            BWInfoSpoke.InfoSpokeAttribute a = attributes.next();
            infoObjects.add(a.getInfoObjectName());
        }

        // The item import runs before the dimension features are built, because the source
        // features looked up by technical name below come from the model it fills.
        importBWItem(infoSpoke, folderContent, storeModel, false, infoSpoke.getReceiveDataFrom(), infoObjects);

        MIRClassifierMap classifierMap = getClassifierMap(dimension);
        Iterator<BWInfoSpoke.InfoSpokeAttribute> attributes2 = infoSpoke.getAttributes();
        while (attributes2.hasNext()) {
            BWInfoSpoke.InfoSpokeAttribute a = attributes2.next();
            BWInfoObject infoObject = (BWInfoObject) getBWObject(new BWObjectId(a.getInfoObject(), BWObjectType2.INFOOBJECT));
            MIRFeature feature = importInfoObjectInClassifier(infoObject, a.getPosition(), storeModel, dimension, a.getInfoObjectName());
            // An info object that cannot be resolved still gets a placeholder attribute of type
            // "undefined", so every spoke attribute appears in the dimension.
            if (feature == null) {
                MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(new Object[] {a.getInfoObject(), a.getInfoObject(), infoSpoke.getName(), infoSpoke.getType()});
                feature = new MIRDimensionAttribute();
                feature.setName(a.getInfoObjectName());
                dimension.addFeatureUniqueName(feature);
                feature.addType(getBaseType(storeModel,"undefined"));
            }
            feature.setPosition(a.getPosition());
            MIRFeatureMap fmap = getFeatureMap(feature);
            // Every source feature with the same technical name is linked, and its classifier is
            // added to the classifier map only once.
            for (MIRFeature tfeature : getAllSourceFeaturesByTechnicalName(storeModel, a.getInfoObjectName())) {
                MIRClassifier classifier = tfeature.getClassifier();
                if (!classifierMap.containsSourceClassifier(classifier))
                    classifierMap.addSourceClassifier(classifier);
                MIRBridgeLib.addSourceFeature(fmap, tfeature);
            }
            List<BWInfoSpoke.Selection> selections = infoSpoke.getSelections(a.getInfoObject());
            // Selections are concatenated with no separator into the feature map's operation text;
            // with no selections the operation is left unset.
            if (selections != null) {
                String operation = "";
                for (BWInfoSpoke.Selection selection : selections)
                    operation = operation + selection;
                fmap.setOperation(operation);
            }
        }
        schema.addNamespaceElement(dimension);
        return storeModel;
    }

    private MIRConnectionPackage loadStitching(MIRContent myFolderContent, MIRModel myModel, MIRStoreContent masterFolderContent,
            boolean trueSource, Collection<String> allowedColumns, String fileName) throws MIRException {
        return loadStitching(myFolderContent, myModel, masterFolderContent, trueSource, null, allowedColumns,  fileName);
    }

    private MIRConnectionPackage loadStitching(MIRContent myFolderContent, MIRModel myModel, MIRStoreContent masterFolderContent,
            boolean trueSource, String foreignName, Collection<String> allowedColumns, String fileName) throws MIRException {
        // A null column list means no filter, so all features are copied.
        IFeaturePredicate predicate = null;
        if (allowedColumns != null) {
            predicate = new IFeaturePredicate() {
                @Override
                public boolean checkCondition(MIRFeature feature) {
                    // Matching uses the physical name, falling back to the logical name when it is
                    // empty.
                    String name = feature.getPhysicalName();
                    if (name == null || name.length() == 0)
                        name = feature.getName();
                    return allowedColumns.contains(name);
                }
            };
        }
        return loadStitching(myFolderContent, myModel, masterFolderContent, trueSource, foreignName, predicate, fileName);
    }

    private MIRConnectionPackage loadStitchingFromMasterSourceModel(MIRContent myFolderContent, MIRModel myModel, MIRStoreContent masterFolderContent,
            boolean trueSource, String foreignName, Collection<String> allowedColumns, BWObject masterBwObject,
            String fileName) throws MIRException {
        // With no master content there is nothing to stitch to, and null is returned.
        if (masterFolderContent == null)
            return null;

        MIRStoreModel foreignModel = (MIRStoreModel) loadModelFromCache(masterFolderContent);
        MIRClassifier sourceClassifier = getClassifierByTechnicalName(foreignModel, masterBwObject.getNativeId());
        MIRConnectionPackage connectionPackage = null;
        // Only the first connection from the master content to this content is used; if there is
        // none, nothing is copied and null is returned.
        for (Iterator<MIRConnection> iter = masterFolderContent.getSupplierOfConnectionIterator(); iter.hasNext();) {
            MIRConnection connection = iter.next();
            if (connection.getClientContent().getNativeId().equals(myFolderContent.getNativeId())) {
                connectionPackage = getConnectionPackage(myModel, (foreignName == null) ? connection.getName() : foreignName,
                        masterBwObject.getName(), trueSource);
                break;
            }
        }
        // Copying needs both the connection and the master object's classifier; a missing
        // classifier gives a connection package with no contents.
        if (connectionPackage != null && sourceClassifier != null) {
            connectionPackage.getStoreConnection().setStoreType(foreignModel.getStoreType());
            IFeaturePredicate predicate = null;
            if (allowedColumns != null) {
                predicate = new IFeaturePredicate() {
                    @Override
                    public boolean checkCondition(MIRFeature feature) {
                        String name = feature.getPhysicalName();
                        if (name == null || name.length() == 0)
                            name = feature.getName();
                        return allowedColumns.contains(name);
                    }
                };
            }
            copyClassifierInModel(connectionPackage, sourceClassifier, null, predicate, trueSource, fileName);
        }
        return connectionPackage;
    }

    private MIRClassifier getClassifierByTechnicalName(MIRModel model, String className) throws MIRException {
        ClassifierSearcher searcher = new ClassifierSearcher(className);
        model.depthTraversal(searcher);
        if (searcher.getResult() == null)
            return null;
        return searcher.getResult();
    }

    private MIRConnectionPackage loadStitching(MIRContent myFolderContent, MIRModel myModel, MIRStoreContent masterFolderContent,
            boolean trueSource, String foreignName, IFeaturePredicate predicate, String fileName) throws MIRException {
        if (masterFolderContent == null)
            return null;

        MIRStoreModel foreignModel = (MIRStoreModel) loadModelFromCache(masterFolderContent);
        MIRDataPackage dataPackage = getDataPackage(foreignModel);
        MIRConnectionPackage connectionPackage = null;
        for (Iterator<MIRConnection> iter = masterFolderContent.getSupplierOfConnectionIterator(); iter.hasNext();) {
            MIRConnection connection = iter.next();
            if (connection.getClientContent().getNativeId().equals(myFolderContent.getNativeId())) {
                connectionPackage = getConnectionPackage(myModel, (foreignName == null) ? connection.getName() : foreignName,
                        dataPackage.getName(), trueSource);
                break;
            }
        }
        if (connectionPackage != null)
            copyDataPackageInModel(connectionPackage, dataPackage, predicate, trueSource, fileName);
        return connectionPackage;
    }

    private void setUdp(MIRModel model, MIRElement element, String udpName, Boolean value) {
        // A Boolean is stored as the text "Yes" or "No"; a null value throws on unboxing.
        _setUdp(model, element, udpName, value ? "Yes" : "No", "SQL_BOOLEAN");
    }

    private void setUdp(MIRModel model, MIRElement element, String udpName, String value) {
        _setUdp(model, element, udpName, value, "SQL_VARCHAR");
    }

    private void _setUdp(MIRModel model, MIRElement element, String udpName, String value, String udpClass) {
        MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, element.getElementType(), udpName, (byte) 0, "SAP BW",
                "", udpClass, true), value, element);
    }

    private String getStrUdp(MIRModel model, MIRElement element, String udpName) {
        // Reading passes false where writing passes true to the property type fetch; an element
        // with no value gives an empty string, not null.
        MIRPropertyValue val = MIRUdpLib.getPropertyValue(MIRUdpLib.fetchPropertyType(model, element.getElementType(),
                udpName, (byte) 0, "SAP BW", "", "SQL_VARCHAR", false), element);
        if (val != null)
            return val.getValue();
        return "";
    }

    private MIRConnection createStitching(MIRStoreContent masterFolderContent, MIRContent myFolderContent, String connectionName) {
        MIRConnection connection = null;
        // An existing connection to the same master with the same name is reused, so repeated
        // stitching does not add duplicate connections.
        for (MIRConnection con : (SortedSet<MIRConnection>) (SortedSet) myFolderContent.getClientOfConnections()) {
            if (con.getSupplierStoreContent() == masterFolderContent && con.getName().equals(connectionName)) {
                connection = con;
                break;
            }
        }
        if (connection == null) {
            connection = new MIRConnection();
            connection.setName(connectionName);
            // A null master or client leaves that end of a new connection unset.
            if (masterFolderContent != null)
                connection.addSupplierStoreContent(masterFolderContent);
            if (myFolderContent != null)
                connection.addClientContent(myFolderContent);
        }
        return connection;
    }

    private void importBWObjectWithCache(IBWImport proc, BWObject bwObject, boolean clearIndex) throws MIRException {
        if (bwObject == null)
            return;

        MIRContent folderContent = (MIRContent) getMIRFolderContent(bwObject.getObjectId());
        if (folderContent == null)
            return;

        MIRModel model = null;
        try {
            MIMBCacheResourceFile cache = getCacheResource(folderContent);
            // The model is imported only on a cache miss; it is then saved to the cache file and
            // removed from memory, and in both cases it is copied back from the file, so the
            // result always comes from the cache.
            if (!cache.isWritten()) {
                model = proc.importIntoMir(bwObject, folderContent);
                // A null model leaves the cache unwritten and skips the detail and index cleanup
                // below.
                if (model == null)
                    return;
                MIRTypeLib.factorizeTypes(model);
                validate(model);
                File file = cache.getFile();
                xmiManager.saveModel(folderContent, file);
                folderContent.removeModel();
                cache.setWritten();
            }
            File file = cache.getFile();
            xmiManager.copyModel(folderContent, file);
        } catch (IOException exc) {
            throw new MIRException(exc);
        }
        BWObjectType2 objType = BWObjectType2.getValue(bwObject.getType());
        // Details are kept for types with recursive dependencies, since other objects may still
        // read them after this import.
        if (!objType.containesRecurciveDependencies())
            if (bwObject instanceof IBWObjectWithDetails)
                ((IBWObjectWithDetails) bwObject).clearDetails();
        if (clearIndex) {
            indexes.tryToClearIndexes(bwObject);
        }
    }

    private <T extends BWObject> void importBWObjectsWithCache(IBWImport proc, BWContainerBase<T> list) throws MIRException {
        importBWObjectsWithCache(proc, list, true);
    }

    private <T extends BWObject> void importBWObjectsWithCache(IBWImport proc, BWContainerBase<T> list, boolean clearIndex)
            throws MIRException {

        // Details are loaded only for items whose cache is not yet written, so cached items are
        // not fetched again from the server.
        List<BWObject> itemsWithCacheMiss = new ArrayList<>();
        for (BWObject item : list.getItems()) {
            MIRContent folderContent = (MIRContent) getMIRFolderContent(item.getObjectId());
            if (folderContent == null)
                continue;
            MIMBCacheResourceFile cacheResourceFile = getCacheResource(folderContent);
            if (cacheResourceFile.isWritten())
                continue;
            itemsWithCacheMiss.add(item);
        }
        list.setDetails(itemsWithCacheMiss);
        for (BWObject bwObject : list.getItems()) {
            if (bwObject != null)
                importBWObjectWithCache(proc, bwObject, clearIndex);
        }
        // Indexes are cleared per object and then all at once after the batch; with clearIndex
        // false both are kept for later imports.
        if (clearIndex) {
            indexes.clearIndexes();
        }
    }

}
