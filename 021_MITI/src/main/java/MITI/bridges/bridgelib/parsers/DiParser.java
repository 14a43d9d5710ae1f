/*
 * Maps parsed script statements onto a DI model. It finds or creates store connections and
 * connection packages for catalog and schema names. It builds SQL query transformations numbered
 * by their position in the model, and attaches destination classifiers to classifier maps inside
 * them. Subclasses supply a statement node's destination through getDstClassifier. When no
 * transformation is passed in, the getOutput methods create one; when one is passed with a single
 * map that has no destination yet, they reuse that map. The model field is used by every method
 * that adds to the model and is replaced by init.
 */
package MITI.bridges.bridgelib.parsers;

import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.expression.MIRStatementNodeType;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.expression.analyzer.decoration.MIRDecorUtil;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIREmbeddedTransformation;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRSystemPackage;
import MITI.sdk.MIRTransformationDataSet;
import MITI.util.log.MIRLogger;

import java.util.Collection;
import java.util.SortedSet;

/**
 * Parser bound to a MIR DI model.
 */
public abstract class DiParser extends ParserBase
{
    /**
     * Model that receives store connections and source or destination connection links; set by the
     * constructor and again by init.
     */
    protected MIRDiModel model;

    /**
     * Returns the classifier a statement node writes to, or null, in which case the four-argument
     * getOutput returns null without creating a transformation.
     */
    protected abstract MIRClassifier getDstClassifier(MIRElementNode node);

    public DiParser(MIRLogger logger, MIRDiModel model, MIRNamespaceElement scriptFile, int idx, int dbType)
    {
        super(logger, scriptFile, idx, dbType);
        this.model = model;

        setDatabaseType(dbType);
    }
    
    public boolean isMultiStatement()
    {
        return true;
    }

    // creates the store connection and the connection package when missing and isSrc is set
    @Override
    protected MIRDataPackage getDataPackage(String catalog, String schema, final boolean isQuoted, final boolean isSrc)
    {        
        // An empty catalog becomes a name built from the schema: schema "sales" in model "dw"
        // gives "SALES@DW", or just "SALES" when catalogs are unsupported and the database is
        // schema-based.
        if(catalog.isEmpty())
        {
            // no catalog: the store connection is named after the schema
            if(isCatalogSupported == false && isSchemaBasedDatabase(getDatabaseType()) == true)
            {
                catalog = schema.toUpperCase();
            }
            else
            {
                catalog = schema.toUpperCase() + "@" + model.getName().toUpperCase();
            }
        }
        
        // When no store connection matches and isSrc is false, nothing is created and the method
        // returns null.
        MIRStoreConnection storeConn = (MIRStoreConnection) getItem(catalog, false, model.getStoreConnections());

        if(storeConn == null && isSrc)
        {
            storeConn = new MIRStoreConnection();
            storeConn.setName(catalog);
            setSystemType(getDatabaseType(), storeConn);

            model.addStoreConnection(storeConn);
        }

        MIRConnectionPackage cPack = null;

        if(storeConn != null)
        {
        	// The schema is made canonical for the database type and quoting before the lookup, so
        	// found and created packages are matched and named the same way.
        	String normSchema = MIRExpressionAnalyzerHelper.getCanonicalName(schema, isQuoted, getDatabaseType());
            cPack = (MIRConnectionPackage) getItem(normSchema, true, storeConn.getConnectionPackages());

            if(cPack == null && isSrc)
            {
                cPack = new MIRConnectionPackage();
                cPack.setName(normSchema);
                storeConn.addConnectionPackage(cPack);
                setCollationLineageOption(cPack, isQuoted);
            }
        }

        return cPack;
    }

    public MIRClassifierMap getOutput(MIRElementNode node, Collection<MIRClassifier> output, final byte stmtStatus )
    {
        return getOutput( node, output, stmtStatus, null );
    }


    // set the output of the code node. pass transformation if it already exists or is just being created
    protected MIRClassifierMap getOutput(MIRElementNode node, Collection<MIRClassifier> output, final byte stmtStatus, MIREmbeddedTransformation transform )
    {
        // Output is built only when the status is 2 and the node's reference is not a
        // MIRQueryTable.
        MIRElement storedProc = MIRDecorUtil.getReference(node, (short)75);

        if(stmtStatus == 2 && storedProc instanceof MIRQueryTable == false)
        {
            MIRClassifier dstClassifier = getDstClassifier(node);

            if(dstClassifier != null)
            {
                MIRClassifierMap mapper = null;

                // With no transformation one is created; with exactly one map whose destination is
                // still null that map is reused; any other case adds a new map.
                if(transform == null)
                {
                    transform = createTransformation(node, null);
                }
                else if(transform.getClassifierMapCount() == 1)
                {
                    MIRClassifierMap map = (MIRClassifierMap) transform.getClassifierMapIterator().next();

                    if(map.getDestinationClassifier() == null)
                    {
                        mapper = map;
                    }
                }

                if(mapper == null)
                {
                    mapper = new MIRClassifierMap();
                    transform.addClassifierMap(mapper);
                }

                // A transformation data set is registered as output only while no embedded
                // transformation owns it yet, so it is never claimed twice.
                if(dstClassifier instanceof MIRTransformationDataSet
                        && ((MIRTransformationDataSet) dstClassifier).getOutputOfEmbeddedTransformation() == null)
                {
                    transform.addOutputTransformationDataSet((MIRTransformationDataSet) dstClassifier);
                }

                mapper.addDestinationClassifier(dstClassifier);

                return mapper;
            }
        }

        return null;
    }

    public MIRClassifierMap getOutput(MIROperationNode node, MIREmbeddedTransformation transform)
    {
        // Uses the first referenced element that is a stored procedure (via its parameters data
        // set) or a data set holding a procedure's parameters, maps it as destination and returns;
        // if none qualifies, null is returned and no transformation is created.
        for(MIRElement elem : (SortedSet<MIRElement>) (SortedSet) node.getReferencedElements())
        {
            MIRDataSet parmDS = null;

            if(elem instanceof MIRStoredProcedure)
            {
                parmDS = ((MIRStoredProcedure)elem).getParametersDataSet();
            }
            else if(elem instanceof MIRDataSet && ((MIRDataSet) elem).getParametersOfStoredProcedure() != null)
            {
                parmDS = (MIRDataSet) elem;
            }

            if(parmDS != null)
            {
                MIRClassifierMap mapper = null;

                if(transform == null)
                {
                    transform = createTransformation(node, null);
                }
                else if(transform.getClassifierMapCount() == 1)
                {
                    MIRClassifierMap map = (MIRClassifierMap) transform.getClassifierMapIterator().next();

                    if(map.getDestinationClassifier() == null)
                    {
                        mapper = map;
                    }

                }

                if(mapper == null)
                {
                    mapper = new MIRClassifierMap();
                    transform.addClassifierMap(mapper);
                }

                mapper.addDestinationClassifier(parmDS);

                return mapper;
            }
        }

        return null;
    }

    /**
     * The root package becomes the default schema; its parent becomes the default catalog only
     * when it is a system package, otherwise the earlier default catalog is kept.
     */
    public void init(MIRDiModel model, MIRDataPackage root)
    {
        this.model = model;
        defaultSchema = root;

        if(root != null)
        {
            MIRObject rootParent = root.getParent();

            if(rootParent instanceof MIRSystemPackage)
            {
                defaultCatalog = (MIRSystemPackage)rootParent;
            }
        }
    }

    protected MIRConnectionPackage getConnectionPackage(MIRExpressionNode node, boolean isSrc)
    {
        // The lookup always passes true whatever isSrc is; isSrc only decides whether the store
        // joins the model as source or destination.
        MIRConnectionPackage cPack = (MIRConnectionPackage) getDataPackage(node, true);

        if(cPack != null)
        {
            MIRStoreConnection store = cPack.getStoreConnection();

            if(isSrc)
            {
                // Each link is added only when not already present, so repeated calls for the same
                // store add it once.
                if(store.getSourceOfMappingModel() == null)
                {
                    model.addSourceStoreConnection(store);
                }
            }
            else if(store.getDestinationOfMappingModel() == null)
            {
                model.addDestinationStoreConnection(store);
            }
        }

        return cPack;
    }

    protected MIRSqlQuery createTransformation(MIRExpressionNode node, String stmtName)
    {
        // The model comes from the current classifier map, not from the model field.
        MIRDiModel dbModel = getClassifierMap().getDiModel();

        MIRSqlQuery transform = new MIRSqlQuery();

        // Position is one past the current count: the fourth query in a model holding three
        // transformations gets "4", stored as the Query Position property.
        int trPos = dbModel.getTransformationCount() + 1;

        MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(dbModel, transform.getElementType(), "Query Position", (byte) 0, "", "", "SQL_VARCHAR", true), String.valueOf(trPos), transform);

        boolean stmtHasIdentifyingName = stmtName != null && stmtName.isEmpty() == false;

        if(stmtHasIdentifyingName)
        {
            transform.setName(stmtName);
        }
        else
        {
            // Without a given name the statement type names the query; a type of -1 leaves it
            // unnamed.
            int stmtOperation = getStatementType(node);

            if(stmtOperation != -1)
            {
                transform.setName(MIRStatementNodeType.getName(stmtOperation));
            }
        }

        // Added last, after the position was computed, so the count used above did not include
        // this transformation.
        dbModel.addTransformationUniqueName(transform);

        return transform;
    }
}
