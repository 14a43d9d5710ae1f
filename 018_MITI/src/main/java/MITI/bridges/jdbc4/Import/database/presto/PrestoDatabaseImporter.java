/*
 * Reads Presto metadata over JDBC into the importer's catalog, schema, classifier and feature
 * objects. Catalogs come from the driver's catalog list. Schemas, views, tables and columns come
 * from SQL queries against the information_schema of whichever catalog is held in currentCatalog,
 * so that field must be set before the schema-level loads run. The classifier load collects view
 * names first so the table query can skip them, and the column load keeps a per-schema key map to
 * drop repeated rows. The checksum it returns is the same constant on every call.
 */
package MITI.bridges.jdbc4.Import.database.presto;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.sdk.MIRDate;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class PrestoDatabaseImporter extends DatabaseImporter {

    /**
     * Empty, so no metadata tables are registered for this database type.
     */
    static String[] metadataTables = {
    };

    @Override
    protected void setMetadataTables() {
        setMetadataTables(metadataTables);
    }    
    
    public PrestoDatabaseImporter(ImportOptions options) throws MIRException {
        super(options);
        setDbType("PRESTO");
    }
    

    @Override
    public void loadProperties(Connection jdbcConnection) throws MIRException {

    }

    @Override
    protected void loadCatalogs(Connection jdbcConnection) throws MIRException {
        try {
            DatabaseMetaData dbme = jdbcConnection.getMetaData();
            try (ResultSet rs = dbme.getCatalogs()) {
                while (rs.next()) {
                    String value = rs.getString(1);
                    // The built-in system catalog is skipped. Every other catalog name becomes
                    // both the catalog name and its native id.
                    if (value.equals("system"))
                        continue;
                    Catalog dbcat = new Catalog(value);
                    dbcat.setNativeId(value);
                    this.addCatalog(dbcat);
                }
            }
        } catch (SQLException se) {
            throw new MIRException(se);
        }
    }

    @Override
    public boolean isCatalogSupported() {
        return true;
    }
    
    /**
     * Uses case-insensitive ordering, so "INFORMATION_SCHEMA" and "information_schema" both count
     * as system schemas.
     */
    private final static TreeSet<String> SYSTEM_SCHEMAS = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    static {
        Collections.addAll(SYSTEM_SCHEMAS,
                "information_schema"
        );
    }
    
    /**
     * Field initializers run after the superclass constructor returns, so this reads the catalog
     * from the options that constructor left in place. PrestoImportBridge later overwrites it
     * through setCurrentCatalog with the catalog being imported.
     */
    private String  currentCatalog = options.getCatalog();
    
    @Override
    protected void loadSchemas(Connection jdbcConnection) throws MIRException {

        // Schema names come from the tables view, not from a schema list, so a schema appears only
        // if it holds at least one table or view.
        String sql = "SELECT DISTINCT table_schema FROM " + currentCatalog + ".information_schema.tables WHERE 1=1";

        try (Statement st = jdbcConnection.createStatement()) {
            try (ResultSet rs = st.executeQuery(sql)) {
                while (rs.next()) {
                    // this is actually schema name like "public"
                    String schemaName = rs.getString(1).trim();
                    Schema dbs = new Schema(null, schemaName);

                    // The Schema object is built before this check but registered only when it is
                    // not a system schema. The name is trimmed first, so padded names still match.
                    if (SYSTEM_SCHEMAS.contains(schemaName))
                        continue;
                    addSchema(dbs);
                }
            }
        } catch (SQLException se) {
            // The failing query text is handed over together with the SQL error.
            throw prepareLoadDbObjectsException(sql, se);
        }
    }

    @Override
    protected void loadClassifiers(Connection jdbcConnection, Collection<Schema> schemas) throws MIRException {
        for (Schema dbs : schemas) {
            ResultSet rs = null;
            // Kept per schema, so a view name only suppresses a table of the same name inside this
            // schema.
            Set<String> viewNames = new HashSet<>();

            // Single quotes in the schema name are doubled for the SQL literal, e.g. a'b becomes
            // a''b. buildTableCondition then appends the configured table filter on table_name.
            String sql = "SELECT table_name, table_schema, view_definition FROM " + currentCatalog + ".information_schema.views WHERE table_schema != 'information_schema' AND table_schema='" + dbs.getName().replace("'", "''") + "'"
                    + buildTableCondition("table_name");
            try {
                Statement st = jdbcConnection.createStatement();
                rs = st.executeQuery(sql);
                while (rs.next()) {
                    String name = rs.getString(1);
                    String owner = rs.getString(2);
                    String definition = rs.getString(3);
                    // Remembered so the second query does not register this view again as a TABLE,
                    // since information_schema.tables also lists views.
                    viewNames.add(name);

                    Classifier dbc = new Classifier(null, owner, name);
                    dbc.setMIRType(Classifier.ClassifierType.VIEW);
                    addClassifier(dbc);

                    // Add VIEW definition for information:
                    SqlText text = new SqlText(null, owner, name);
                    text.setObjectType(SqlText.ObjectType.VIEW);
                    text.setSqlText(definition);
                    addSqlText(text);
                }

            } catch (SQLException se) {
                throw prepareLoadDbObjectsException(sql, se);
            } finally {
                close(rs);
            }

            // Runs after the view query for the same schema, so viewNames is already complete when
            // tables are filtered.
            sql = "SELECT table_name, table_schema FROM " + currentCatalog + ".information_schema.tables WHERE table_schema != 'information_schema' AND table_schema='" + dbs.getName().replace("'", "''") + "'"
                + buildTableCondition("table_name");
            try {
                jdbcConnection.setReadOnly(true);
                Statement st = jdbcConnection.createStatement();
                rs = st.executeQuery(sql);
                while (rs.next()) {
                    String name = rs.getString(1);
                    if (viewNames.contains(name)) {
                        continue;
                    }
                    String owner = rs.getString(2);

                    Classifier dbc = new Classifier(null, owner, name);
                    dbc.setMIRType(Classifier.ClassifierType.TABLE);
                    addClassifier(dbc);
                }
            } catch (SQLException se) {
                throw prepareLoadDbObjectsException(sql, se);
            } finally {
                close(rs);
            }
        }
    }

    @Override
    protected void loadFeatures(Connection jdbcConnection, Collection<Schema> schemas) throws MIRException {
        for (Schema dbs : schemas) {
            // Holds the keys of columns already added for this schema. The key concatenates
            // schema, table and column names, e.g. sales, orders and id give salesordersid, and
            // the first row seen for a key wins.
            Map<String, String> recloaded = new HashMap<>();

                String sql = "SELECT table_catalog, table_schema, table_name, column_name, ordinal_position, column_default, is_nullable, data_type FROM " + currentCatalog + ".information_schema.columns WHERE table_schema != 'information_schema' AND table_schema='" + dbs.getName().replace("'", "''") + "'"
                        + buildTableCondition("table_name");
                try {
                    try (Statement st = createStatement(jdbcConnection); ResultSet rs = st.executeQuery(sql)) {
                        jdbcConnection.setReadOnly(true);
                        while (rs.next()) {
                            String tableSchema = rs.getString(2);
                            String tableName = rs.getString(3);
                            String columnName = rs.getString(4);
                            int ordinalPosition = rs.getInt(5);

                            // Prevent dup rows
                            String loadedKey = tableSchema + tableName + columnName;
                            if (recloaded.containsKey(loadedKey))
                                continue;

                            String columnDefault = rs.getString(6);
                            // A column is nullable only when is_nullable is exactly YES; any other
                            // value makes it not nullable.
                            boolean columnNullable = rs.getString(7).equals("YES");
                            String columnType = rs.getString(8);

                            Feature rec = new Feature(null, tableSchema, tableName, columnName, getNameCanonicalForm(columnName));

                            // A real column is recorded with type name and display name float and
                            // size 24. Other types keep their reported name, and no size is set
                            // for them.
                            if (columnType.equalsIgnoreCase("real")) {
                                columnType = "float";
                                rec.setSize((long) 24);
                            }

                            rec.setTypeName(columnType);
                            rec.setTypeDisplayName(columnType);
                            rec.setNullable(columnNullable);
                            rec.setPosition(ordinalPosition);
                            rec.setDefaultValue(columnDefault);
                            // Every feature is tagged with the TABLE classifier type, whichever
                            // kind of classifier owns it.
                            rec.setFeatureClassifierType(Classifier.ClassifierType.TABLE);
                            addFeature(rec);

                            // Recorded only after the feature is added, so a later row with the
                            // same key is skipped.
                            recloaded.put(loadedKey, loadedKey);
                        }
                    }
                } catch (SQLException se) {
                    throw prepareLoadDbObjectsException(sql, se);
                }
        }
    }

    @Override
    protected void loadCandidateKeyColumns(Connection jdbcConnection, Collection<Schema> schemas) throws MIRException {
    }

    @Override
    protected void loadForeignKeyColumns(Connection jdbcConnection, Collection<Schema> schemas) throws MIRException {
    }

    @Override
    protected void loadIndexMembers(Connection jdbcConnection, Collection<Schema> schemas) throws MIRException {
    }

    @Override
    protected void loadProcedures(Connection jdbcConnection, Collection<Schema> schemas) throws MIRException {
    }

    @Override
    protected void loadArguments(Connection jdbcConnection, Collection<Schema> schemas) throws MIRException {
    }

    @Override
    protected void loadSynonyms(Connection jdbcConnection, Collection<Schema> schemas) throws MIRException {
    }

    @Override
    protected void loadSqlTexts(Connection jdbcConnection, Collection<Schema> schemas) throws MIRException {
    }

    @Override
    protected void loadTimeProperties(Connection jdbcConnection, Collection<Schema> schemas) throws MIRException {
    }

    @Override
    protected void loadTriggers(Connection jdbcConnection, Collection<Schema> schemas) throws MIRException {
    }

    @Override
    protected void loadSequences(Connection jdbcConnection, Collection<Schema> schemas) throws MIRException {
    }

    @Override
    public String getDatatypeMappingCode() {
        return "PRESTO";
    }

    @Override
    protected JdbcDriverInfo getJdbcDriverInfo() {
        // Built on first call and cached in driverInfo; later calls return the same object.
        if (driverInfo == null)
            driverInfo = new JdbcDriverInfo("Presto JDBC Driver", 0, 277, 4, 1);

        return driverInfo;
    }

    @Override
    protected int getCaseSensitive() {
        return 1;
    }

    @Override
    public String buildQueryTableName(String schema, String table) {
        // Double-quotes both parts, e.g. schema sales and table orders give "sales"."orders".
        return String.format("\"%s\".\"%s\"", schema, table);
    }

    @Override
    public String getDataQueryTemplate() {
        // @columns, @from and @recordsLimit are placeholders for the column list, the source table
        // and the row cap.
        return "SELECT @columns FROM @from LIMIT @recordsLimit ";
    }

    @Override
    protected Statement createStatement(Connection connection) throws SQLException {
        // Forward-only, read-only cursor with the configured fetch size. loadFeatures uses it, so
        // column rows are fetched in batches of that size where the driver honours the hint.
        Statement st = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
        st.setFetchSize(options.getFetchSize());
        return st;
    }

    @Override
    public SchemaChecksumData loadChecksumData() throws MIRException {
        // Passes an empty schema name; the result does not depend on it.
        return getChecksumData("");
    }

    protected SchemaChecksumData getChecksumData(String sn) throws MIRException {
        // Returns a fixed date and checksum whatever the schema name, so every call reports the
        // same value.
        return new SchemaChecksumData(new MIRDate(1L), 0L);
    }

    @Override
    public List<String> buildQueryRandom(Connection jdbcConnection, String schema, String table, String column, long count) throws MIRException {
        return null;
    }

    public String getCurrentCatalog() {
        return currentCatalog;
    }

    /**
     * Called by PrestoImportBridge with the source catalog. The information_schema queries read
     * this value each time they build their SQL.
     */
    public void setCurrentCatalog(String currentCatalog) {
        this.currentCatalog = currentCatalog;
    }
    
}
