package MITI.bridges.jdbc4.Import.database.azure;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.azure.metadata.AzureDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.sqlserver.SqlServerImportBridge;
import MITI.messages.MIRModelBridge.BLIB;

/** A bridge to import the metadata of an Azure Database.
 */
public class MicrosoftAzureSqlDatabaseImportBridge extends SqlServerImportBridge {

    /**
     * Unlike the SQL Server parent, this skips the version probe and always creates an
     * AzureDatabaseImporter, whatever version the server reports.
     */
    @Override
    public DatabaseImporter getDatabaseImporter(String dbName) throws MIRException {
        // Set the default DB and create the DB importer.
        if(dbImporter == null){
            // Set before construction so the importer connects to this database; later calls reuse
            // the importer and only change the catalog.
            options.addDriverOption("database", dbName);
            dbImporter = new AzureDatabaseImporter(this.options);
            BLIB.DBG_DEBUG.log("Created Azure compatible instance.");
        }else{
            // Set the current catalog.
            dbImporter.setCatalog(dbName,"database");
        }
        return dbImporter;
    }
}
