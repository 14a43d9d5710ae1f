/*
 * Places references to objects outside the imported schemas under external database connections,
 * so external key columns and synonyms with unimported targets get a class inside a connection
 * package named after their schema. Synonym resolution links each synonym to its target and builds
 * an external target when needed. It deletes synonyms that have no target or whose chain leads
 * back to themselves. Connection names given through setLocalConnections are marked
 * LOCAL_CONNECTION and upper cased when registerLocalConnections runs. The constructor subscribes
 * the processor to MIRStoreModel creation, and stored procedures get the inherited post-processing
 * only in Purview-compatible mode.
 */
package MITI.bridges.jdbc4.Import.database.multimodel.mir;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.Synonym;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConcreteType;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRSynonym;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

public class CatalogBasedModelProcessor extends ModelProcessor  implements ModelProcessor.IObjectCreatedEvent {
    public static final String LOCAL_CONNECTION="LOCAL_CONNECTION";
    /**
     * Starts empty, and setLocalConnections replaces it with the caller's set itself, possibly
     * null, which registerLocalConnections checks for.
     */
    private Set<String> localConnections=new HashSet<>();
    /**
     * Used both for the subscription and for an exact class comparison in onObjectCreated, so a
     * subclass of MIRStoreModel does not match.
     */
    private Class<MIRStoreModel> OnModelCreatedEvent=MIRStoreModel.class;
    public CatalogBasedModelProcessor(ImportOptions options) {
        super(options);
        addOnCreatedEventSubscriber(OnModelCreatedEvent,this);
    }
    public void setLocalConnections(Set<String> localConnections){
        this.localConnections=localConnections;
    }
    @Override
    protected MIRAttribute createExternalCandidateKeyAttribute( KeyColumn kcol, MIRConcreteType leafType) throws MIRException
    {
        // The key column's catalog becomes "External", and its feature takes the type name, size
        // and scale of the referenced leaf type before the attribute is created.
        kcol.setCatalogName("External");

        Feature feature = kcol.getFeature();
        feature.setTypeName(leafType.getNativeDataType());
        feature.setTypeDisplayName(leafType.getNativeDataType());
        feature.setSize(leafType.getLength());
        feature.setScale(leafType.getScale());

        Classifier classifier = feature.getClassifier();
        MIRClass clazz = createExternalClassifier(classifier.getSchema(), classifier);

        // The following check is to accomodate multiple columns in a foreign key
        MIRCandidateKey primaryKey = clazz.getPrimaryCandidateKey();
        // The first column of a multi-column foreign key creates the primary key of the external
        // class, and later columns find it and are added to it. For a two-column key, A creates
        // the key and B joins it.
        if (primaryKey == null) {
            primaryKey = new MIRCandidateKey();
            primaryKey.setName(kcol.getKeyName());
            primaryKey.setUniqueKey(true);
            primaryKey.addAssociatedClass(clazz);
            primaryKey.addPrimaryOfClass(clazz);
        }

        MIRAttribute attribute = (MIRAttribute)createFeature(clazz, feature);
        primaryKey.addAttribute(attribute);

        return attribute;
    }


    protected MIRClass createExternalClassifier(Schema schema, Classifier table) throws MIRException {
        String connectionName=getConnectionName(schema);
        // The connection is looked up by the schema's connection name, and the class is created in
        // a package named after the schema under that connection.
        return (MIRClass) createClassifier(createConnectionPackage(getExternalDatabaseConnection(model,connectionName),schema.getName()),table);
    }

    @Override
    protected  MIRNamespaceElement getSynonymReference(Classifier table){
        // get schema and then get the connectionPackage
        Schema schema=table.getSchema();
        MIRDataPackage schemaPkg=getSchema(table.getSchema());
        // Null means the schema is not in the imported model, so the package is taken from the
        // external connection instead.
        if ( schemaPkg== null)// external schema
        {
            String connectionName=getConnectionName(schema);
            schemaPkg=getExternalDatabaseConnection(model,connectionName).getConnectionPackage(schema.getName());
        }
        return getSynonymReferencedClassifier(schemaPkg, table.getName());

    }
    @Override
    protected void resolveSynonyms(MIRDataPackage dstSchemaPackage,Synonym synonym) throws MIRException
    {
        MIRNamespaceElement synonymModule = dstSchemaPackage.getImportedNamespaceElement(synonym.getName());
        // Only imported elements that are synonyms are resolved, and anything else, including
        // null, is left as it is.
        if (!(synonymModule instanceof MIRSynonym)) {
            return;
        }
        MIRSynonym dstSynonym = (MIRSynonym) synonymModule;
        // get the source native classifier from Synonym class
        Classifier table=synonym.getClassifier();
        MIRNamespaceElement dstParent = getSynonymReference(table);
        // A target is created only when the schema is not imported, so a missing target in an
        // imported schema leaves dstParent null and the synonym is deleted below.
        if (dstParent==null && !isImportedSchema(table.getSchema())){//the schema is external
            dstParent = createExternalClassifier(table.getSchema(), table);
            // set the native type to the synonym element type (49)
            if (dstParent!=null) {
                dstParent.setNativeType(MIRElementType.toCppString((short) 49));

                List<Feature> dblSynonymFeatures=synonym.getDbLinkSynonymFeatures();
                // Without known database-link features a star feature stands in for the columns,
                // and otherwise each listed feature becomes a feature of the new class.
                if (dblSynonymFeatures.isEmpty()) {
                    addStarFeature((MIRClassifier) dstParent);
                }else{
                    for (Feature f:dblSynonymFeatures) {
                        createFeature((MIRClassifier) dstParent,f);
                    }
                }
                BLIB.DBG_DEBUG.log(new Object[]{"Resolved external database schema '" + synonym.getClassifier().getSchema() + "' for synonym " + dstParent.getPath(false)});
            }
        }
        if (dstParent==null)
        {
            suppressLog.showMessage(MBI_JDBC4.SYNONYM_NOREF.generateLogEvent(null, new Object[]{synonym.getName()}));
            dstSynonym.delete();
            return ;
        }

        // to avoid looping ..., traverse the actual target syn chain (element type 49 is a synonym)
        MIRNamespaceElement finalDstPar=dstParent;
        // With A pointing to B and B already linked to A, resolving A walks from B to A, finds A
        // itself and deletes A instead of closing the cycle.
        while(finalDstPar!=null && ((MIRModelObject)finalDstPar).getElementType()==49)
        {
             if (finalDstPar.equals(dstSynonym)){
                 String errLog = synonym.getRefName();
                 suppressLog.showMessage(MBI_JDBC4.ERR_SYNONYM_LOOP.generateLogEvent(null, new Object[]{synonym.getName(), errLog}));
                 dstSynonym.delete();
                 return;
             }else{
                 finalDstPar= (MIRNamespaceElement) ((MIRSynonym)finalDstPar).getModelObject();
             }
        }
        // synonym could be mapped in multiple schemas, once to connection and then to the real schema
        if (dstSynonym.getModelObject()==null) {
            // The link is made only when the synonym is still unlinked, so a later resolution from
            // another schema keeps the first target.
            dstParent.addSynonym(dstSynonym);
        }
    }

    @Override
    protected void postprocessCandidateSchemas() {
    }
    @Override
    protected void registerLocalConnections() {
        if (localConnections!=null){
            registerLocalConnections(model,localConnections);
        }
    }
    public static void registerLocalConnections(MIRStoreModel model,Set<String> localConnections) {
        int iModel = (int)model.getSystemCase();
        // names are compared as they are only for system case 1, otherwise upper cased
        boolean matchCase = (iModel == 1);

        List<MIRStoreConnection> connections = new ArrayList<>();
        for (MIRStoreConnection connection : (SortedSet<MIRStoreConnection>) (SortedSet) model.getStoreConnections())
        {
            String name = matchCase ? connection.getName() : connection.getName().toUpperCase();
            if (localConnections.contains(name))
            {
                connection.setNativeType(LOCAL_CONNECTION);
                connections.add(connection);
            }
        }

        // go back and uppercase the names of the local connections
        for ( MIRStoreConnection connection : connections) {
            String name = connection.getName().toUpperCase();
            if (!connection.getName().equals(name)) {
                try {
                    connection.setName(name);
                } catch (IllegalArgumentException ex) {
                    // A rejected rename keeps the old name, but the connection stays marked as
                    // local.
                    BLIB.DBG_DEBUG.log(ex, new Object[]{"Error renaming connection " + connection.getName() + " to " + name});
                }
            }
        }
    }

    @Override
    protected boolean isNoMetadata(){
        return false;
    }

    @Override public void onObjectCreated(MIRModelObject object){
        // Packages with native type "Candidate" get an empty (inherited) native type
        if (object.getClass()==OnModelCreatedEvent)
        {
            // This scans every data package of the model each time, and the comparison ignores
            // case.
            model.getDataPackages().stream().filter(mirdp->mirdp.getNativeType().equalsIgnoreCase("Candidate"))
                    .forEach(mirdp->mirdp.setNativeType(""));
        }
    }

    @Override
    protected void postProcessStoredProcedures() throws MIRException{
        // Outside Purview-compatible mode the inherited stored procedure post-processing is
        // skipped entirely.
        if (options.isPurviewCompatible()) {
            BLIB.DBG_DEBUG.log(new Object[]{"Detected purview mode ..."});
            super.postProcessStoredProcedures();
        }
    }

}
