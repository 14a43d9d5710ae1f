/*
 * Adapts the SQL Server metadata importer to Azure SQL Database. Server properties come from one
 * query, and the database description comes from the database-level extended property, after which
 * catalogs and case sensitivity are loaded in that order. Trigger, sequence and user-defined type
 * loading are replaced by debug log lines. Every query runs on a forward-only, read-only
 * statement.
 */
package MITI.bridges.jdbc4.Import.database.azure.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.sqlserver.metadata.SqlServerDatabaseImporter;
import MITI.messages.MIRModelBridge.BLIB;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashMap;

/**
 * A class to import the Azure SQL Database metadata.
 */
public class AzureDatabaseImporter extends SqlServerDatabaseImporter {
    /**
     * System catalog views handed to setMetadataTables outside browse mode; in browse mode the
     * metadataBrowseTables list is used instead.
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
     * Adds no state of its own; the options go unchanged to the parent constructor.
     */
    public AzureDatabaseImporter(ImportOptions options) throws MIRException {
        super(options);
    }

    /**
     * Load the information on the physical server where the database is spread.
     *
     * @throws MIRException
     */
    @Override
    protected void loadServerProperties() throws MIRException {
        Statement statement = null;
        ResultSet resultSet = null;
        Connection conn = dbEnv.getDbConnection();

        // The host name is a string literal, not a server property, so hostName is always set to
        // that constant; the collation and the current database name come from the server.
        String sqlQuery = "SELECT 'database.windows.net', SERVERPROPERTY('COLLATION'), " +
                "DB_NAME()";

        try {
            vendorName = "Microsoft Corporation";
            statement = createStatement(conn);
            resultSet = statement.executeQuery(sqlQuery);
            // The query yields one row; if several came back, the last row's values would win.
            while (resultSet.next()) {
                hostName = resultSet.getString(1);
                serverCollation = resultSet.getString(2);
                setDbName(resultSet.getString(3));
            }
        } catch (SQLException e) {
            // An SQLException is rethrown as the MIRException built from the failing query, and
            // the result set and then the statement are closed either way.
            throw prepareLoadDbObjectsException(sqlQuery, e);
        } finally {
            close(resultSet);
            close(statement);
        }
    }

    /** Load the JDBC properties constructed only for direct connection.
     * @param conn The database connection.
     * @throws MIRException Throw an exception when cannot access database metadata.
     */
    @Override
    public void loadProperties(Connection conn) throws MIRException {
        Statement statement = null;
        ResultSet resultSet = null;

        // class=0 with both ids 0 selects the property attached to the database itself; the value
        // is cast so it can be read as a string.
        String query = "SELECT CAST(value AS NVARCHAR(MAX)) FROM sys.extended_properties " +
                "WHERE name='MS_Description' AND major_id=0 AND minor_id=0 AND class=0";
        try {
            statement = createStatement(conn);
            resultSet = statement.executeQuery(query);
            // With no matching row, dbDescription keeps its previous value.
            while (resultSet.next()) {
                dbDescription = resultSet.getString(1);
            }
        } catch (SQLException ex) {
            throw prepareLoadDbObjectsException(query, ex);
        } finally {
            close(resultSet);
            close(statement);
        }
        // Catalogs load only after the description statement is closed, and case sensitivity is
        // set last.
        loadCatalogs(conn);
        setCaseSensitive();
    }

    /**
     * Set metadata tables to disable if needed.
     */
    @Override
    protected void setMetadataTables(){
        // IsBrowseMode is read statically, so the choice follows the global mode at call time.
        if(ImportBridge.IsBrowseMode){
            setMetadataTables(metadataBrowseTables);
        }else{
            setMetadataTables(metadataTables);
        }
    }

    @Override
    protected void loadTriggers(Connection conn, Collection<Schema> schemas) throws MIRException {
        BLIB.DBG_DEBUG.log("Skip triggers loading ...");
    }

    @Override
    protected void loadSequences(Connection conn, Collection<Schema> schemas) throws MIRException {
        BLIB.DBG_DEBUG.log("Skip sequences loading ...");
    }

    @Override
    protected Statement createStatement(Connection conn) throws SQLException {
        // A connection test precedes each statement, whose fetch size comes from the import
        // options.
        testConnection(conn);
        Statement stmt = null;
        stmt = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        stmt.setFetchSize(options.getFetchSize());
        return stmt;
    }

    @Override
    protected void loadCatalogs(Connection conn, ResultSet rs) throws SQLException {
        // Each row's first column becomes one catalog; the result set is not closed here.
        while (rs.next()){
            String dbName = rs.getString(1);
            addCatalog(new Catalog(dbName));
        }
    }

    @Override
    protected boolean areExternalTableSupported() {
        return true;
    }

    /**
     * User-defined types and their features are not loaded; only debug lines are logged.
     */
    @Override
    protected void loadUserDefinedTypes(Connection conn, HashMap<Integer, Classifier> schemas) throws MIRException {
        BLIB.DBG_DEBUG.log("Skip user-defined types loading ...");
    }

    @Override
    protected void loadUserDefinedTypesFeatures(Connection conn) throws MIRException {
        BLIB.DBG_DEBUG.log("Skip user-defined types features loading ...");
    }

}
