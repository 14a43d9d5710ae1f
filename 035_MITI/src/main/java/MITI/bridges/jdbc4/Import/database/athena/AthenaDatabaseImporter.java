/*
 * Imports Amazon Athena metadata by overriding the load steps of DatabaseImporter with queries on
 * information_schema and Athena's SHOW and DESCRIBE EXTENDED statements. Schemas come first, then
 * tables and views with their view SQL and optional S3 locations, then columns with optional
 * parsed comments. Steps with nothing to load here (keys, indexes, procedures, triggers, sequences
 * and similar) are empty overrides. Schema and table filters come from the inherited
 * buildSchemaCondition and buildTableCondition helpers. The inherited options field is cast to
 * AthenaImportOptions to read the location and comment switches.
 */
package MITI.bridges.jdbc4.Import.database.athena;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.jdbc4.Import.database.athena.mimb.AthenaImportOptions;
import MITI.bridges.jdbc4.Import.database.athena.mimb.AwsMetadataParserForAthena;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRStoreModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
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

public class AthenaDatabaseImporter extends DatabaseImporter {

    /**
     * Empty, so setMetadataTables hands the base class a zero-length list of metadata tables.
     */
    static String[] metadataTables = new String[0];

    @Override
    protected void setMetadataTables() {
        setMetadataTables(metadataTables);
    }


    public AthenaDatabaseImporter(final ImportOptions pOptions) throws MIRException {
        super(pOptions);
        // Same identifier as getDatatypeMappingCode returns, so the type tag and the datatype
        // mapping agree.
        setDbType("AMAZONATHENA");
    }

    /**
     * Left empty: no connection-level properties are read for this source.
     */
    @Override
    public void loadProperties(Connection pConnection) throws MIRException {

    }

    @Override
    protected void loadCatalogs(Connection pConnection) throws MIRException {

    }



    /**
     * Lower-cases names, so "MyCol" becomes "mycol"; null passes through as null instead of
     * throwing.
     */
    @Override
    protected String getNameCanonicalForm(String pName) {
        return pName == null ? null : pName.toLowerCase();
    }

    /**
     * Case-insensitive ordering means "INFORMATION_SCHEMA" and "information_schema" both match the
     * single entry.
     */
    private static final TreeSet<String> SYSTEM_SCHEMAS = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    static {
        Collections.addAll(SYSTEM_SCHEMAS, "information_schema");
    }

    @Override
    protected void loadSchemas(Connection pConnection) throws MIRException {
        // "WHERE 1=1" gives the appended schema and system-object filter fragments a base clause
        // to attach to.
        final var query =
            "SELECT DISTINCT table_schema FROM information_schema.tables WHERE 1=1" +
                buildSchemaCondition("table_schema") +
                buildSystemObjectsCondition("table_schema", "NOT LIKE", "'information_schema'");
        try (Statement lStmt = pConnection.createStatement();
             ResultSet lRS = lStmt.executeQuery(query)) {

            while (lRS.next()) {
                // The name is trimmed before the SYSTEM_SCHEMAS lookup, so padded values are still
                // matched and skipped.
                String lSchemaname = lRS.getString(1).trim();
                Schema lSchema = new Schema(null, lSchemaname);
                if (SYSTEM_SCHEMAS.contains(lSchemaname)) {
                    continue;
                } else {
                    addSchema(lSchema);
                }
            }
        } catch (SQLException pEx) {
            throw prepareLoadDbObjectsException(query, pEx);
        }
    }

    @Override
    protected void loadClassifiers(Connection pConnection, Collection<Schema> pSchemas) throws MIRException {
        // Maps each schema name to the set of its table names; a set drops duplicate rows for the
        // same table.
        Map<String, Set<String>> lSchemaTableMap = new HashMap<>();
        ResultSet lRS = null;
        final var query = "SELECT table_name, table_schema FROM information_schema.tables WHERE table_schema != 'information_schema' " + buildSchemaCondition("table_schema") + buildTableCondition("table_name") + " ORDER BY table_name, table_schema";
        Statement lStmt;
        try {
            lStmt = pConnection.createStatement();
            lRS = lStmt.executeQuery(query);
            while (lRS.next()) {
                String lTableName = lRS.getString(1);
                String lSchemaName = lRS.getString(2);
                lSchemaTableMap.putIfAbsent(lSchemaName, new HashSet<>());
                lSchemaTableMap.get(lSchemaName).add(lTableName);
            }
        } catch (SQLException pEx) {
            throw prepareLoadDbObjectsException(query, pEx);
        } finally {
            close(lRS);
        }

        // One MIRStoreModel is shared by every importTableLocations call in this load.
        MIRStoreModel lStoreModel = new MIRStoreModel();
        try {
            for (Map.Entry<String, Set<String>> lSchemaTables : lSchemaTableMap.entrySet()) {
                String lSchemaName = lSchemaTables.getKey();
                Set<String> viewNames = new HashSet<>();
                // The statement from the table query is reused for every later query here.
                // Re-executing a Statement closes its previous ResultSet, so view names are
                // collected fully before SHOW CREATE VIEW runs on it.
                var lViewsRS = lStmt.executeQuery("SHOW VIEWS IN \"" + lSchemaName + "\"");
                try {
                    while (lViewsRS.next()) {
                        viewNames.add(lViewsRS.getString(1));
                    }
                } finally {
                    close(lViewsRS);
                }

                for (var viewName : viewNames) {
                    // As with SHOW VIEWS, the schema and view names are quoted here.
                    try (var viewRS = lStmt.executeQuery("SHOW CREATE VIEW " + buildQueryTableName(lSchemaName, viewName))) {
                        var viewSqlQuery = new StringBuilder();
                        while (viewRS.next()) {
                            // A view definition may span several rows; the rows are joined with a
                            // space between each line into one SQL text.
                            viewSqlQuery.append(viewRS.getString(1)).append(" ");
                        }
                        var sqlText = new SqlText(null, lSchemaName, viewName);
                        sqlText.setObjectType(SqlText.ObjectType.VIEW);
                        sqlText.setSqlText(viewSqlQuery.toString());
                        addSqlText(sqlText);
                    }
                }

                for (String lTableName : lSchemaTables.getValue()) {
                    var parsedOwnerPath = new StringBuilder();
                    var parsedExternalName = new StringBuilder();

                    // Each table starts as TABLE. It becomes VIEW if SHOW VIEWS listed it, or
                    // possibly EXTERNAL_TABLE through importTableLocations when location import is
                    // enabled.
                    Classifier lClassifier = new Classifier(null, lSchemaName, lTableName);
                    lClassifier.setMIRType(Classifier.ClassifierType.TABLE);


                    // Views skip location import, so only non-view tables get an external path.
                    if (viewNames.contains(lTableName)) {
                        lClassifier.setMIRType(Classifier.ClassifierType.VIEW);
                    } else if (((AthenaImportOptions) options).isLocationsImport()) {
                        importTableLocations(pConnection, lStoreModel, lSchemaName, lTableName, parsedExternalName, parsedOwnerPath, lClassifier);
                    }
                    addClassifier(lClassifier);
                }
            }
        } catch (SQLException pEx) {
            // Any SQLException while reading views or locations is logged this way and then
            // rethrown with the table query attached.
            BLIB.DBG_DEBUG.log("Path collision detected, lineage may be unavailable for some tables.");
            throw prepareLoadDbObjectsException(query, pEx);
        } finally {
            close(lStmt);
        }
    }

    /**
     * Reads the table's storage URL through DESCRIBE EXTENDED and lets
     * MIRBridgeLib.getFileConnectionName split it into a connection name, plus an owner path and
     * external name written into the two builders. The classifier becomes EXTERNAL_TABLE only when
     * that split yields a non-empty external name.
     */
    private void importTableLocations(Connection pConnection, MIRStoreModel lStoreModel, String lSchemaName, String lTableName, StringBuilder parsedExternalName, StringBuilder parsedOwnerPath, DbObject lClassifier) throws MIRException {
        String tableUrl = parseLocationExtendedInformation(pConnection, lSchemaName, lTableName);
        BLIB.DBG_DEBUG.log("Table URL: " + lSchemaName + "." + lTableName + ":   " + tableUrl);

        if (tableUrl.endsWith("/")) {
            tableUrl = tableUrl.substring(0, tableUrl.length() - 1);
        }

        var connectionName = MIRBridgeLib.getFileConnectionName(tableUrl, parsedOwnerPath, parsedExternalName, new MIRBridgeLib.FileConnectionOptions());

        if (!parsedExternalName.toString().isEmpty()){
            ((Classifier) lClassifier).setMIRType(Classifier.ClassifierType.EXTERNAL_TABLE);
            ((Classifier) lClassifier).setExternalOwnerPath(connectionName + parsedOwnerPath);
            ((Classifier) lClassifier).setExternalName(parsedExternalName.toString());
        }
    }
    @Override
    protected void addClassifier(Classifier pClassifier) {
        // With the skip-external option set, external tables are kept but downgraded to plain
        // TABLE before the base class stores them.
        if(pClassifier.getMIRType() == Classifier.ClassifierType.EXTERNAL_TABLE && options.isSkipExternal()) {
            pClassifier.setMIRType(Classifier.ClassifierType.TABLE);
        }
        super.addClassifier(pClassifier);
    }

    @Override
    protected void loadFeatures(Connection pConnection, Collection<Schema> pSchemas) throws MIRException {
        // Nested as schema name to table name to column name to comment; filled only when comment
        // import is on.
        Map<String, Map<String, Map<String, String>>> tableComments = new HashMap<>();
        if (((AthenaImportOptions) options).isCommentsImport()) {
            final var commentQuery =
                "SELECT table_name, table_schema FROM information_schema.tables WHERE table_schema != 'information_schema' " +
                    buildSchemaCondition("table_schema") +
                    buildTableCondition("table_name");
            try (
                Statement commentStmt = pConnection.createStatement();
                ResultSet commentRS = commentStmt.executeQuery(commentQuery)
            ) {
                while (commentRS.next()) {
                    String lTableName = commentRS.getString(1);
                    String lSchemaName = commentRS.getString(2);

                    tableComments.putIfAbsent(lSchemaName, new HashMap<>());
                    Map<String, Map<String, String>> lSchemaTableComments = tableComments.get(lSchemaName);

                    // Runs one DESCRIBE EXTENDED per listed table, so comment import adds a query
                    // for each table.
                    lSchemaTableComments.put(lTableName, parseExtendedInformation(pConnection, lSchemaName, lTableName));
                }
            } catch (SQLException pEx) {
                throw prepareLoadDbObjectsException(commentQuery, pEx);
            }
        }

        final var query = "SELECT table_catalog, table_schema, table_name, column_name, data_type, is_nullable, ordinal_position, column_default, comment FROM information_schema.columns WHERE table_schema != 'information_schema' " + buildSchemaCondition("table_schema") + buildTableCondition("table_name");
        try (
            Statement lStmt = createStatement (pConnection);
            ResultSet lRS = lStmt.executeQuery (query)
        ) {
            pConnection.setReadOnly(true);
            int i = 0;
            while (lRS.next())
            {
                String lSchemaName = lRS.getString(2);
                String lTableName = lRS.getString(3);
                String lColumnName = lRS.getString(4);
                // Only the first 25 columns are logged, which keeps debug output bounded on large
                // catalogs.
                if (i < 25) {
                    BLIB.DBG_DEBUG.log("Column name =" + lColumnName + " classifierName=" + lTableName);
                }
                i++;
                String lDataType = lRS.getString(5);
                // Size and scale default to 1 for every type and are set to 0 only for varchar.
                int lCharLength = 1;
                int lNumLength = 1;
                boolean lNullable = lRS.getString(6).equals("YES");

                int position = lRS.getInt(7);
                String defaultValue = lRS.getString(8);
                String commentValue = lRS.getString(9);

                Feature feature = new Feature(null, lSchemaName, lTableName, lColumnName, getNameCanonicalForm(lColumnName));
                feature.setComment(commentValue);
                // Reported "real" is renamed "float", and this renamed name becomes both the type
                // name and the display name.
                if(lDataType.equalsIgnoreCase("real")) {
                    lDataType = "float";
                }
                if(lDataType.equalsIgnoreCase("varchar")) {
                    lCharLength = 0;
                    lNumLength = 0;
                }

                feature.setTypeName(lDataType);
                feature.setTypeDisplayName(lDataType);
                feature.setSize(lCharLength);
                feature.setScale(lNumLength);
                feature.setNullable(lNullable);
                feature.setPosition(position);
                feature.setDefaultValue(defaultValue);
                // Every column is tagged with EXTERNAL_TABLE as its classifier type, whatever type
                // its table was given.
                feature.setFeatureClassifierType(Classifier.ClassifierType.EXTERNAL_TABLE);

                // When a parsed comment map exists for this table, its entry replaces the column
                // comment read from information_schema. A column absent from that map gets a null
                // comment.
                var schemaComments = tableComments.get(lSchemaName);
                if (schemaComments != null) {
                    var featureComments = schemaComments.get(lTableName);
                    if (featureComments != null) {
                        feature.setComment(featureComments.get(lColumnName));
                    }
                }

                this.addFeature(feature);
            }
        } catch (SQLException pEx) {
            throw prepareLoadDbObjectsException(query, pEx);
        }
    }

    /**
     * Merges the maps parsed from every row labelled "Detailed Table Information"; returns an
     * empty map when no such row appears.
     */
    private Map<String, String> parseExtendedInformation(Connection pConnection, String lSchemaName, String lTableName) throws MIRException {
        var result = new HashMap<String, String>();
        final var query = "DESCRIBE EXTENDED " + lSchemaName + "." + lTableName;
        try (
            PreparedStatement statement = pConnection.prepareStatement(query);
            ResultSet resultSet = statement.executeQuery()
        ) {
            while (resultSet.next()) {
                if (resultSet.getString(1).trim().equals("Detailed Table Information")) {
                    String value = resultSet.getString(2);
                    result.putAll(AwsMetadataParserForAthena.parse(value));
                }
            }
        } catch (SQLException pEx) {
            throw prepareLoadDbObjectsException(query, pEx);
        }

        return result;
    }

    /**
     * Returns the location parsed from the first "Detailed Table Information" row. If no row
     * carries that label, the string "Error" is returned.
     */
    private String parseLocationExtendedInformation(Connection pConnection, String lSchemaName, String lTableName) throws MIRException {
        final var query = "DESCRIBE EXTENDED " + lSchemaName + "." + lTableName;
        try (
            PreparedStatement statement = pConnection.prepareStatement(query);
            ResultSet resultSet = statement.executeQuery()
        ) {
            while (resultSet.next()) {
                if (resultSet.getString(1).trim().equals("Detailed Table Information")) {
                    String value = resultSet.getString(2);
                    return AwsMetadataParserForAthena.parseLocation(value);
                }
            }
        } catch (SQLException pEx) {
            throw prepareLoadDbObjectsException(query, pEx);
        }

        return "Error";
    }

    /**
     * Left empty: no candidate key columns are loaded for this source.
     */
    @Override
    protected void loadCandidateKeyColumns(Connection paramConnection, Collection<Schema> paramCollection) throws MIRException {

    }

    /**
     * Left empty: no foreign key columns are loaded.
     */
    @Override
    protected void loadForeignKeyColumns(Connection pConnection, Collection<Schema> pSchemas) throws MIRException {

    }

    /**
     * Left empty: no index members are loaded.
     */
    @Override
    protected void loadIndexMembers(Connection paramConnection, Collection<Schema> paramCollection) throws MIRException {

    }

    /**
     * Left empty: no procedures are loaded.
     */
    @Override
    protected void loadProcedures(Connection pConnection, Collection<Schema> pSchemas) throws MIRException {

    }

    @Override
    protected void loadArguments(Connection pConnection, Collection<Schema> pSchemas) throws MIRException {

    }

    @Override
    protected void loadSynonyms(Connection pConnection, Collection<Schema> pSchemas) throws MIRException {

    }

    /**
     * Left empty: view SQL texts are added during loadClassifiers instead.
     */
    @Override
    protected void loadSqlTexts(Connection pConnection, Collection<Schema> pSchemas) throws MIRException {

    }

    @Override
    protected void loadTimeProperties(Connection pConnection, Collection<Schema> pSchemas) throws MIRException {

    }

    @Override
    protected void loadTriggers(Connection pConnection, Collection<Schema> pSchemas) throws MIRException {

    }

    @Override
    protected void loadSequences (Connection pConnection, Collection<Schema> pSchemas) throws MIRException {

    }

    @Override
    public String getDatatypeMappingCode ()
    {
        return "AMAZONATHENA";
    }

    @Override
    protected JdbcDriverInfo getJdbcDriverInfo() {
        // Built on first call and cached in the inherited driverInfo field.
        if( driverInfo == null )
            driverInfo = new JdbcDriverInfo("Simba Athena JDBC Driver", 2, 0, 4, 1);
        return driverInfo;
    }

    @Override
    protected int getCaseSensitive() {
        return 2;
    }

    public String buildQueryTableName(String lTableSchemaName, String lTableName)
    {
        // Double-quotes both parts, so schema "sales" and table "orders" give "sales"."orders".
        return String.format("\"%s\".\"%s\"", lTableSchemaName, lTableName);
    }

    public String getDataQueryTemplate() {
        // The @-prefixed placeholders are filled in by the caller of this template.
        return "SELECT @columns FROM @from LIMIT @recordsLimit ";
    }

    protected Statement createStatement (final Connection pConnection)
        throws SQLException
    {
        // Forward-only, read-only cursor with the configured fetch size.
        final Statement stmt = pConnection.createStatement (ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        stmt.setFetchSize (options.getFetchSize ());
        return stmt;
    }

    /**
     * Returns null: no random-sample queries are built for this source.
     */
    @Override
    public List<String> buildQueryRandom(Connection pConnection, String pSchemaName, String pClassifierName, String pColumnName, long pTotal) throws MIRException {
        return null;
    }
}
