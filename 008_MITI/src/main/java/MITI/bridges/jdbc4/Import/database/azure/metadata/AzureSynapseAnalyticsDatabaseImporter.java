/*
 * Imports Azure Synapse Analytics metadata through the Azure SQL Database importer, whose
 * behaviour it keeps except that synonym loading is replaced by a debug log line.
 */
package MITI.bridges.jdbc4.Import.database.azure.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.messages.MIRModelBridge.BLIB;

import java.sql.Connection;
import java.util.Collection;

/**
 * A class to import the Azure Synapse Analytics database metadata.
 */
public class AzureSynapseAnalyticsDatabaseImporter extends AzureDatabaseImporter {
    /**
     * Holds the same fifteen catalog views, in the same order, as the parent's list.
     */
    static protected String[] metadataTables = {
            "sys.databases",
            "sys.extended_properties",
            "sys.database_principals",
            "sys.objects",
            "sys.types",
            "sys.columns",
            "sys.default_constraints",
            "sys.identity_columns",
            "sys.index_columns",
            "sys.key_constraints",
            "sys.foreign_key_columns",
            "sys.parameters",
            "sys.sql_modules",
            "sys.all_objects",
            "sys.sql_expression_dependencies",
    };
    /**
     * Passes the options straight to the Azure importer.
     */
    public AzureSynapseAnalyticsDatabaseImporter(ImportOptions options) throws MIRException {
        super(options);
    }

    /**
     * Synonyms are not loaded; the schemas are left as passed and only a debug line is logged.
     */
    @Override
    protected void loadSynonyms(Connection conn, Collection<Schema> schemas) throws MIRException {
        BLIB.DBG_DEBUG.log("Skip synonyms loading ...");
    }

}
