/*
 * Turns each model of a parsed manifest into a data-integration model whose compiled SQL is parsed
 * into lineage, wraps it in a runtime content placed in a shared directory structure, saves it and
 * then deletes the in-memory model. processManifest drives the whole run: it processes every model
 * first, and only then links contents, because the linking passes look contents up by the nativeId
 * each one was stamped with. The directory structure and summarizer built in the constructor are
 * shared by all models of one instance. processManifest sets the manifest field before the linking
 * passes read it.
 */
package MITI.bridges.DbtFile.Import;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.UndefinedBaseTypeSetter;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.profiles.ProfileIds;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.messages.DbtFile.MBC_DBT;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.util.ObjectCollector;
import MITI.summary.EtlSummarizer;
import MITI.util.log.MIRLogger;

import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class DbtModelImport {

    /**
     * Single directory created in the constructor and returned by processManifest; a runtime
     * content goes either directly into it or into the folder that Util.getContainer returns for
     * the model's path.
     */
    private MIRDirectoryStructureModel directoryStructure;
    /**
     * Set by processManifest and read again by setDependencies to walk the models a second time.
     */
    private Manifest manifest;

    /**
     * One summarizer over a mix cache of the bridge's xmiManager, reused for the summary links and
     * join relationships of each model.
     */
    private EtlSummarizer summarizer = null;

    DbtFileImport importBridge;

    /**
     * The bridge supplies the directory, the metadata origins and the xmiManager that saves each
     * content.
     */
    public DbtModelImport(DbtFileImport importBridge) {
        this.importBridge = importBridge;

        directoryStructure = importBridge.createDirectory();

        summarizer = new EtlSummarizer(new MIRMixCache(importBridge.xmiManager), true);
    }

    public MIRDirectoryStructureModel processManifest(Manifest manifest, MIRElement parent) throws MIRException {
        this.manifest = manifest;

        // A model that throws MIRException is logged at debug level and skipped, so one bad model
        // does not stop the others; it then has no content, and any dependency on it finds nothing
        // in setDependencies. Other exception types are not caught and end the import.
        for (Manifest.Model model : manifest.getModels())
        {
            try {
                processDiModel(model.getName(), model, parent);
            } catch (MIRException e) {
                BLIB.DBG_DEBUG.log(e,"Error modeling " + model.getName());
            }
        }

        // Both passes run after every model has been processed, so a dependency on a model
        // processed later can still be found. setDependencies also clears the nativeIds it matched
        // on, so it has to come last.
        setDependsOnSupplier();
        setDependencies();

        return directoryStructure;
    }

    private void setDependencies() {

        // Map the runtime content objects that carry a nativeId (the dbt unique_id) by that id
        ObjectCollector objectCollector = new ObjectCollector(new short[]{283});
        objectCollector.collect(directoryStructure);
        // Keyed by nativeId, which processDiModel sets to the model unique_id. Contents with an
        // empty nativeId are dropped. Collectors.toMap throws IllegalStateException if two
        // contents share the same non-empty nativeId.
        Map<String,MIRDiRuntimeContent> contentMap = ((Set<MIRDiRuntimeContent>) (Set) objectCollector.getObjects()).stream().
                filter(collectedObject -> ! collectedObject.getNativeId().isEmpty()).
                collect(Collectors.toMap(MIRDiRuntimeContent::getNativeId,Function.identity()));

        // For example, if model.p.orders depends on model.p.stg and source.p.raw.t, and only stg
        // has a content, the orders content gets one uses link, to the stg content. A model with
        // no content of its own is skipped entirely.
        for (Manifest.Model source : manifest.getModels())
        {
            MIRDiRuntimeContent clientContent = contentMap.get(source.getUnique_id());
            if (clientContent == null)
            {
                // missing client content skip
                continue;
            }
            // getNodes is a sorted set, so links are added in the sorted order of the dependency
            // ids.
            for (String suppliers : source.getDependsOn().getNodes())
            {
                MIRDiRuntimeContent supplier = contentMap.get(suppliers);
                if (supplier != null)
                {
                    clientContent.addUsesContent(supplier);
                }
            }
        }

        // Clear work property nativeId
        for ( MIRDiRuntimeContent  content : contentMap.values())
        {
            content.setNativeId("");
        }
    }

    /*
     * Resolves the supplier content of connections that have none, using the connection rules
     * (the supplier's nativeId); connections that cannot be resolved are deleted.
     */
    private void setDependsOnSupplier() {

        // Collects every object of this type code in the directory and treats them as store
        // contents. A connection whose rules hold the nativeId of one of them is resolved to that
        // content.
        ObjectCollector objectCollector = new ObjectCollector(new short[]{295});
        objectCollector.collect(directoryStructure);
        Set<MIRStoreContent> storeContents = (Set<MIRStoreContent>) (Set) objectCollector.getObjects();

        for (MIRStoreContent clientContent : storeContents)
        {
            // Loops over an array copy of the client connections so that deleting a connection
            // inside the loop does not happen while the live collection is being iterated.
            for (MIRConnection connection : clientContent.getClientOfConnections().toArray(new MIRConnection[clientContent.getClientOfConnectionCount()]))
            {
                // Only connections still lacking a supplier are touched; those that already have
                // one are left as they are.
                if (null == connection.getSupplierStoreContent())
                {
                    // Look up the collected content whose nativeId matches the connection rules
                    MIRFolderContent supplierContent = (MIRFolderContent) storeContents.stream().filter(mirCompositeLink ->
                            mirCompositeLink.getNativeId().equals(connection.getRules())).findFirst().orElse(null);

                    // Each connection runs a linear search over all collected contents, and when
                    // several share the nativeId the first one the stream yields is used. Once
                    // linked, the rules are cleared so the id no longer sits on the connection. An
                    // unmatched connection is deleted.
                    if (supplierContent != null)
                    {
                        connection.addSupplierStoreContent((MIRStoreContent) supplierContent);
                        connection.setRules("");
                    }
                    else {
                        connection.delete();
                    }
                }
            }
        }
    }

    private void processStoreModel(String modelName, Manifest.Model model) throws MIRException {

        MIRStoreModel storeModel = new MIRStoreModel();

        MBC_DBT.MSG_PROCESSING_MODEL.log(modelName);
        storeModel.setModificationTime(MIRDate.NONE);
        storeModel.setName(model.getName());
        storeModel.setStoreType((byte)0);
        storeModel.setSystemType(model.getManifest().getMetadata().getAdapter_type().toUpperCase());

        if(storeModel.getMetadataOrigin() == null) {
            MIRMetadataOrigin origin = importBridge.generateMetadataOrigin();
            storeModel.addMetadataOrigin(origin);
            origin.setFormatName("json");
            origin.setEncoding(BLIB.BP_ENCODING_ENUM_UTF_8.getId());
            origin.setProfileId(ProfileIds.RDBMS_RELATIONAL_DATABASE__DATABASE);
        }

        int dbType = MIRExpressionAnalyzer.getExpressionDatabaseType(storeModel.getSystemType().toLowerCase());
        MIRDatabaseSchema database = new MIRDatabaseSchema();
        database.setName(model.getSchema());
        storeModel.addDataPackage(database);

        MIRClassifier classifier = new MIRClass();
        classifier.setName(model.getName());
        database.addNamespaceElement(classifier);

        MIRClassifierMap classifierMap = new MIRClassifierMap();
        classifierMap.setOperation(model.getCompiled_code());
        classifierMap.addDestinationClassifier(classifier);

        classifier.addClassifierMap(classifierMap);

        SqlParser parser = new SqlParser(MIRLogger.getLogger(), storeModel, database,0, dbType,
                null, null);

        parser.getCollationMode();
        parser.parse(classifierMap);

        MIRStoreContent content = new MIRStoreContent();
        content.setName(storeModel.getName());
        content.addModel(storeModel);
        content.setNativeId(model.getUnique_id());
        directoryStructure.addFolderContentUniqueName(content);

        storeModel.depthTraversal(new UndefinedBaseTypeSetter(storeModel));
        MIRTypeLib.factorizeTypes(storeModel);

        setDependsOn(model, storeModel);

        Util.summarizeConnections(storeModel, null, false);

        importBridge.xmiManager.saveModel(content);
        storeModel.delete();
    }

    /**
     * Builds one model for a manifest model: a store connection holding a connection package for
     * the schema and a data set for the model, a transformation that maps the compiled SQL into
     * that data set, then a parse of that SQL. The result is wrapped in a runtime content, placed
     * in the folder for the model's path, summarized, saved through xmiManager and deleted.
     */
    private void processDiModel(String modelName, Manifest.Model model, MIRElement parent) throws MIRException {
        MIRDiModel diModel = new MIRDiModel();

        MBC_DBT.MSG_PROCESSING_MODEL.log(modelName);
        diModel.setModificationTime(MIRDate.NONE);
        // ".sql" is appended, so model orders gives a model and a runtime content that are both
        // named orders.sql.
        diModel.setName(model.getName() + ".sql");
        diModel.setDescription(model.getDescription());
        diModel.setSystemType(model.getManifest().getMetadata().getAdapter_type().toUpperCase());

        if(diModel.getMetadataOrigin() == null) {
            MIRMetadataOrigin origin = importBridge.generateMetadataOrigin();
            diModel.addMetadataOrigin(origin);
            origin.setFormatName("json");
            origin.setEncoding(BLIB.BP_ENCODING_ENUM_UTF_8.getId());
            origin.setProfileId(ProfileIds.DATA_BUILD_TOOL__MODEL);
        }

        MIRStoreConnection storeConnection = new MIRStoreConnection();
        // The parser's database type comes from the upper-cased adapter type set just above, while
        // the store connection keeps the adapter type as given.
        final int dbType = MIRExpressionAnalyzer.getExpressionDatabaseType(diModel.getSystemType());
        storeConnection.setStoreType((byte) 0);
        storeConnection.setSystemType(model.getManifest().getMetadata().getAdapter_type());
        storeConnection.addDestinationOfMappingModel(diModel);

        MIRConnectionPackage database = new MIRConnectionPackage();
        database.setName(model.getSchema());
        storeConnection.addConnectionPackage(database);

        MIRConnectionDataSet cls = new MIRConnectionDataSet();
        cls.setName(model.getName());
        database.addClassifier(cls);

        // The compiled SQL (compiled_code, or compiled_sql when that key is absent) becomes the
        // operation the parser reads. It is null when the manifest has neither key.
        MIRClassifierMap classifierMap = new MIRClassifierMap();
        classifierMap.setOperation(model.getCompiled_code());
        classifierMap.addDestinationClassifier(cls);

        MIRGenericConnectedTransformation transformation = new MIRGenericConnectedTransformation();
        transformation.setName(model.getName());
        transformation.addClassifierMap(classifierMap);
        transformation.addConnectionDataSet(cls);
        diModel.addTransformation(transformation);

        SqlParser parser = new SqlParser(MIRLogger.getLogger(), diModel, database,0, dbType, null, null);

        // The connection manager formats the connection name from the model's database and adapter
        // type. The name is set and the connection is added to the model before parse runs.
        String connectionFullName = MIRConnectionManager.getInstance().getFormattedConnectionName(model.getDatabase(),
                model.getManifest().getMetadata().getAdapter_type());
        storeConnection.setName(connectionFullName);
        diModel.addStoreConnection(storeConnection);

        parser.parse(classifierMap);

        MIRDiRuntimeContent runtimeContent = new MIRDiRuntimeContent();
        runtimeContent.setName(diModel.getName());
        runtimeContent.setModifier(diModel.getName());
        runtimeContent.addModel(diModel);
        runtimeContent.setDescription(diModel.getDescription());

        // The unique_id is stored as nativeId so that setDependencies can find this content after
        // all models are done; setDependencies clears it again.
        runtimeContent.setNativeId(model.getUnique_id());
        // Util.getContainer resolves the element for the model's path under parent. When that
        // element is of type code 286, the content goes directly into the directory structure;
        // otherwise the element is cast to MIRFolder and the content goes into it.
        MIRElement element = Util.getContainer(parent, model.getPath());
        if (element.isInstanceOf((short) 286))
            directoryStructure.addFolderContentUniqueName(runtimeContent);
        else {
            ((MIRFolder) element).addFolderContentUniqueName(runtimeContent);
        }

        // Post-processing runs in this order: base types are set, types are factorized,
        // connections are processed and summarized, and finally the shared summarizer adds summary
        // links and join relationships.
        diModel.depthTraversal(new UndefinedBaseTypeSetter(diModel));
        MIRTypeLib.factorizeTypes(diModel);

        MIRConnectionManager.getInstance().processConnections(diModel);
        Util.summarizeConnections(diModel, null, false);
        summarizer.buildSummaryLinks(diModel);
        summarizer.processJoinRelationship(diModel);

        // The runtime content is saved while the model is still attached, and only after that is
        // the model deleted.
        importBridge.xmiManager.saveModel(runtimeContent);
        diModel.delete();
    }

    private void setDependsOn(Manifest.Model model, MIRStoreModel storeModel) {
        for (String dependency : model.getDependsOn().getNodes()) {
            Manifest.Model dependOnModel = model.getManifest().getModel(dependency);
            if (dependOnModel == null)
                continue;
            String connectionFullName = dependOnModel.getDatabase() + "." + dependOnModel.getSchema() + "." + dependOnModel.getName();

            MIRStoreConnection storeConnection = storeModel.getStoreConnections().stream()
                    .filter(item -> item.getName().equals(connectionFullName)).findFirst().orElse(null);
            if (storeConnection == null)
                continue;
            MIRConnectionPackage database = storeConnection.getConnectionPackage(dependOnModel.getSchema());
            if (database == null)
                continue;
            MIRElement namespaceElement = database.getNamespaceElement(dependOnModel.getName());
            if (namespaceElement == null)
                continue;
            MIRConnection existingConnection = storeModel.getContent().getClientOfConnection(storeConnection.getName());
            if (existingConnection != null)
                continue;
            MIRConnection connection = new MIRConnection();
            connection.setName(storeConnection.getName());
            connection.addClientContent(storeModel.getContent());
            connection.setRules(dependency);
            connection.setUsage((byte) 0);
        }
    }

}
