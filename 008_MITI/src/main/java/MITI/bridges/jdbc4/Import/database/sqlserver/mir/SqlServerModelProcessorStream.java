package MITI.bridges.jdbc4.Import.database.sqlserver.mir;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;

import java.util.ArrayList;

/**
 * An enhanced model stream which adds SQL Server specific functionality.
 *
 */
public class SqlServerModelProcessorStream
{
    /**
     *
     * @param modelProcessor    A reference to the parent ModelProcessor
     * @param import_model      The target import model
     * @param current_package   The current package that the classifier should be created in.
     * @param classifierToClone The classifier information to clone
     * @param externalRefedTables A list to add external references to.
     * @return The local classifier that references the external table.
     */
    public MIRClassifier createExternalTablesDB(ModelProcessor modelProcessor, MIRStoreModel import_model,
                                                MIRPackage current_package, Classifier classifierToClone,
                                                ArrayList<MIRClass> externalRefedTables)
    {
        // An empty external database name is grouped under a fixed "Working directory" connection,
        // so such links share one connection.
        String dbName = classifierToClone.getExternalDBName();
        if( dbName.isEmpty())
        {
            dbName = "Working directory";
        }
        final String owner_name     = classifierToClone.getExternalOwnerName();
        final String linkName       = classifierToClone.getExternalName();
        final String linkDbType     = classifierToClone.getExternalDatastoreName();
        MIRClassifier localTable = null;
        MIRClassifier externalRefClass = null;

        final MIRNamespaceElement nse = current_package.getNamespaceElement(classifierToClone.getName());
        // An existing namespace element of the same name is reused only if it is a classifier;
        // otherwise a new shell table is built.
        if(nse != null && nse instanceof MIRClassifier)
        {
            localTable = (MIRClassifier)nse;
        }
        // Shell table for the local name of the external object.
        if(localTable == null)
        {
            //Create the shell table.
            localTable = new MIRClass();
            ((MIRClass) localTable).setCppClassType((byte) 0);
            ((MIRClass) localTable).setCppPersistent(true);
            modelProcessor.setClassifier(current_package, localTable, classifierToClone);
        }
        // Create connection package in database model
        MIRStoreConnection conn = ModelProcessor.getOrCreateStoreConnection(import_model, dbName);
        // The link's datastore name becomes the system type when present; "ODBC" is used when it
        // is empty.
        if (!linkDbType.isEmpty())
        {
            conn.setSystemType(linkDbType);
        }
        else
        {
            conn.setSystemType("ODBC");
        }
        final MIRDataPackage conn_package = ModelProcessor.createConnectionPackage(conn, owner_name);

        // Reuses an external class of the same name already in the owner package, so repeated
        // links to one target share a single class.
        externalRefClass = (MIRClassifier) conn_package.getNamespaceElement(linkName);
        if (externalRefClass == null)
        {
            externalRefClass = new MIRClass();
            externalRefClass.setName(linkName);
            conn_package.addNamespaceElement(externalRefClass);
        }
        // The cast assumes a reused local classifier is a MIRClass; any other classifier type
        // fails here with ClassCastException.
        externalRefedTables.add((MIRClass) localTable);
        // Records the external class as the source of the local table, linking the two models.
        MIRBridgeLib.addSourceClassifier(MIRBridgeLib.getDestinationOfClassifierMap(localTable, true), externalRefClass);

        return localTable;
    }
}
