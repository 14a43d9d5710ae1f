package MITI.bridges.jdbc4.Import.database.azure;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.azure.metadata.AzureSynapseAnalyticsDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.messages.MIRModelBridge.BLIB;

/** A bridge to import the metadata of an Azure Data Warehouse.
 */
public class MicrosoftAzureSqlDataWarehouseImportBridge extends MicrosoftAzureSqlDatabaseImportBridge {

    /**
     * Only the first call creates the importer and sets the driver's "database" option; later
     * calls only switch the catalog on the existing importer, so a different importer type is
     * never created once one exists.
     */
    @Override
    public DatabaseImporter getDatabaseImporter(String dbName) throws MIRException {
        // Set the default DB and create the DB importer.
        if(dbImporter == null){
            // The driver option must be set before the importer is constructed, because the
            // importer reads its connection settings from these options.
            options.addDriverOption("database", dbName);
            dbImporter = new AzureSynapseAnalyticsDatabaseImporter(this.options);
            BLIB.DBG_DEBUG.log("Created Azure Synapse Analytics compatible instance.");
        }else{
            // Set the current catalog.
            dbImporter.setCatalog(dbName,"database");
        }
        return dbImporter;
    }
}
