/*
 * Imports Redshift database metadata by extending the PostgreSQL importer, replacing most loaders
 * with SQL over Redshift system views and PostgreSQL catalogs, plus JDBC DatabaseMetaData calls
 * for keys. Each loader runs one or two queries, turns each row into a model object and hands it
 * to the inherited add methods. The model objects are catalogs, classifiers, features, key
 * columns, associations, procedures, arguments and SQL text. External tables and late-binding view
 * columns come from separate views and are added beside what the catalog queries find. Procedures,
 * their SQL text and their arguments share a numeric routine id cut from the specific name, which
 * is what pairs an argument with its routine.
 */
package MITI.bridges.jdbc4.Import.database.redshift.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.postgresql.metadata.PgDatabaseImporter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RedShiftDatabaseImporter extends PgDatabaseImporter {
    
    /**
     * Usage tag attached to the optional Redshift-only UDPs: distribution style, sort key style,
     * sort key position and distribution key.
     */
    public static final String UDP_USAGE_POSTGRESQL_OPTIONAL = "POSTGRESQL.OPTIONAL";
    
    public RedShiftDatabaseImporter(ImportOptions options, DatabaseEnvironmentImporter environmentManager) throws MIRException {
        super(options, environmentManager);
        // Set after the parent constructor has run, so this true value replaces whatever the
        // parent chose.
        this.supportsOperationsOverloading = true;
        setDbType("REDSHIFT");
    }
    
    @Override
    public String getProductName() {
        return "Amazon RedShift";
    }
    
    /**
     * Shared by all instances and case-insensitive; a set ignores duplicates, so running
     * initSystemSchemasList again leaves it unchanged.
     */
    private static final TreeSet<String> SYSTEM_SCHEMAS = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    
    @Override
    protected void initSystemSchemasList() {
        Collections.addAll(SYSTEM_SCHEMAS,
                           "pg_internal",
                           "pg_catalog",
                           "pg_toast",
                           "pg_temp_1",
                           "information_schema");
        // This comma-separated form is what loadFeatures, loadProcedures and loadArguments pass to
        // buildSchemaCondition along with their schema column.
        this.systemSchemas = getCommaSeparatedList(RedShiftDatabaseImporter.SYSTEM_SCHEMAS);
    }

    @Override
    protected void loadClassifiers(Connection connection, Collection<Schema> schemas) throws MIRException {
        // The parent loads the regular classifiers first, and the query below then adds one
        // EXTERNAL_TABLE classifier per row of SVV_EXTERNAL_TABLES on top of them.
        super.loadClassifiers(connection, schemas);
        
        Statement statement = null;
        ResultSet resultSet = null;

        // The schema and table conditions are appended after the constant WHERE 1, so each built
        // condition joins onto it rather than having to open the clause itself.
        String query = "SELECT " +
                       "current_database(), " +
                       "schemaname, " +
                       "tablename, " +
                       "location, " +
                       "input_format, " +
                       "output_format, " +
                       "serialization_lib " +
                       "FROM SVV_EXTERNAL_TABLES " +
                       "WHERE 1 " + buildSchemaCondition("schemaname") + buildTableCondition("tablename");
        try {
            statement = createStatement(connection);
            resultSet = statement.executeQuery(query);

            while (resultSet.next()) {
                String catalogName = resultSet.getString(1);
                String schemaName = resultSet.getString(2);
                String tableName = resultSet.getString(3);

                String locationValue = resultSet.getString(4);
                String inputFormatValue = resultSet.getString(5);
                String outputFormatValue = resultSet.getString(6);
                String serializationLibValue = resultSet.getString(7);

                // Created as a plain TABLE and retyped a few lines below; the four storage
                // properties are kept as UDPs whose labels end in a colon.
                Classifier classifier = createClassifier(catalogName, schemaName, tableName, "TABLE", null);
                classifier.addUDP("Location:", locationValue);
                classifier.addUDP("InputFormat:", inputFormatValue);
                classifier.addUDP("OutputFormat:", outputFormatValue);
                classifier.addUDP("SerDe Library:", serializationLibValue);

                classifier.setMIRType(Classifier.ClassifierType.EXTERNAL_TABLE);
                // The storage location doubles as the external owner path and the table name as
                // the external name, tying the classifier to the files it reads.
                classifier.setExternalOwnerPath(locationValue);
                classifier.setExternalName(tableName);
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(query, e);
        } finally {
            close(resultSet);
            close(statement);
        }
    }
    
    /**
     * Adds distribution and sort key styles to classifiers already in the map. Each SVV_TABLE_INFO
     * row is matched by the id buildUniqueClassifierId makes from database, schema and table
     * names, and rows with no match are skipped.
     */
    @Override
    protected void postProcessClassifiers(Connection connection, Map<String, Classifier> classifiers) throws MIRException {
        Statement statement = null;
        ResultSet resultSet = null;

        // The database name is trimmed before it is used in the lookup key below.
        String query = "SELECT TRIM(current_database()), " +
                       "\"schema\", " +
                       "\"table\", " +
                       "diststyle, " +
                       "sortkey1 " +
                       "FROM SVV_TABLE_INFO " +
                       "WHERE 1 " + buildSchemaCondition("schema") + buildTableCondition("\"table\"");
        try {
            statement = createStatement(connection);
            resultSet = statement.executeQuery(query);

            while (resultSet.next()) {
                String catalogName = resultSet.getString(1);
                String schemaName = resultSet.getString(2);
                String tableName = resultSet.getString(3);

                String distributionStyle = resultSet.getString(4);
                String sortKeyStyle = resultSet.getString(5);

                Classifier classifier = classifiers.get(buildUniqueClassifierId(catalogName, schemaName, tableName));
                if (classifier != null) {
                    // Parameterised styles are cut to their family, e.g. KEY(customer_id) becomes
                    // KEY and AUTO(EVEN) becomes AUTO; values such as EVEN or ALL pass through
                    // unchanged.
                    if (distributionStyle.startsWith("AUTO")) {
                        distributionStyle = "AUTO";
                    } else if (distributionStyle.startsWith("KEY")) {
                        distributionStyle = "KEY";
                    }
                    classifier.addUDP("Distribution Style", distributionStyle, UDP_USAGE_POSTGRESQL_OPTIONAL);

                    // sortkey1 is reduced to three styles: null or any AUTO value gives AUTO, the
                    // exact text INTERLEAVED is kept, and anything else, such as a column name
                    // like order_date, is recorded as COMPOUND.
                    if (sortKeyStyle == null || sortKeyStyle.startsWith("AUTO")) {
                        sortKeyStyle = "AUTO";
                    } else if ("INTERLEAVED".equals(sortKeyStyle)) {
                        // INTERLEAVED is kept as is
                    } else {
                        sortKeyStyle = "COMPOUND";
                    }
                    classifier.addUDP("Sort Key Style", sortKeyStyle, UDP_USAGE_POSTGRESQL_OPTIONAL);
                }
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(query, e);
        } finally {
            close(resultSet);
            close(statement);
        }
    }

    @Override
    protected void setClassifierNativeType(Classifier classifier, String tableTypeStr) {
    	// native type is not set for RedShift classifiers
    }
    
    /**
     * Loads columns in two passes. The first takes table, view and partitioned-table columns from
     * the PostgreSQL catalogs; the second takes external-table and late-binding-view columns from
     * Redshift views and functions. Each pass closes its statement in its own finally before the
     * variables are reused.
     */
    @Override
    protected void loadFeatures(Connection connection, Collection<Schema> schemas) throws MIRException {
        Statement statement = null;
        ResultSet resultSet = null;

        // Rebuilds the information_schema.columns logic from pg_attribute, pg_class and pg_type:
        // domains report their base type, arrays report ARRAY, types outside pg_catalog report
        // USER-DEFINED, and quotes are stripped from type names. Below major version 10 the
        // partition join is left out and a NULL column takes the place of part_position, so there
        // are 16 columns either way and indices 15 (distkey) and 16 (sort key order) hold. attnum
        // > 0 drops system columns, and relkind r, v and p keeps tables, views and partitioned
        // tables.
        String query = "SELECT current_database(), "
                        + "\t\t  nc.nspname, "
                        + "\t\t  c.relname, "
                        + "\t\t  a.attname, "
                        + "\t\t  a.attnum, "
                        + "\t\t  pg_get_expr(ad.adbin, ad.adrelid) AS column_default, "
                        + "\t\t  CASE "
                        + "\t\t\tWHEN a.attnotnull OR (t.typtype = 'd' AND t.typnotnull) THEN 'NO' "
                        + "\t\t\tELSE 'YES' "
                        + "\t\t  END AS is_nullable, "
                        + "\t\t  CASE "
                        + "\t\t\tWHEN t.typtype = 'd' THEN "
                        + "\t\t\t\tCASE "
                        + "\t\t\t\t\tWHEN bt.typelem <> 0 AND bt.typlen = (-1) THEN 'ARRAY' "
                        + "\t\t\t\t\tWHEN nbt.nspname = 'pg_catalog' THEN format_type(t.typbasetype, NULL) "
                        + "\t\t\t\t\tELSE 'USER-DEFINED' "
                        + "\t\t\t\tEND "
                        + "\t\t\tELSE "
                        + "\t\t\t\tCASE"
                        + "\t\t\t\t\t\tWHEN t.typelem <> 0 AND t.typlen = (-1) THEN 'ARRAY' "
                        + "\t\t\t\t\tWHEN nt.nspname = 'pg_catalog' THEN REPLACE(format_type(a.atttypid, a.atttypmod), '\"', '') "
                        + "\t\t\t\t\tELSE 'USER-DEFINED' "
                        + "\t\t\t\tEND "
                        + "\t\t  END AS data_type, "
                        + "\t\t  information_schema._pg_char_max_length(information_schema._pg_truetypid(a.*, t.*), information_schema._pg_truetypmod(a.*, t.*)) AS character_maximum_length, "
                        + "\t\t  information_schema._pg_numeric_precision(information_schema._pg_truetypid(a.*, t.*), information_schema._pg_truetypmod(a.*, t.*)) AS numeric_precision, "
                        + "\t\t  information_schema._pg_numeric_scale(information_schema._pg_truetypid(a.*, t.*), information_schema._pg_truetypmod(a.*, t.*)) AS numeric_scale,"
                        + "\t\t  c.relkind,"
                        + "\t\t  pg_catalog.col_description(c.oid, a.attnum::int) AS comment, "
                        + (getMajorVersion() >= 10 ? "array_position(part.partattrs::text[], a.attnum::text)+1 AS part_position, " : "NULL AS part_position, ") 
                        + "\t\t  a.attisdistkey AS distkey, "
                        + "\t\t  a.attsortkeyord AS sortkey "
                        + "FROM "
                        + "\t  pg_attribute a "
                        + (getMajorVersion() >= 10 
                           ? "LEFT JOIN pg_partitioned_table part ON a.attrelid = part.partrelid " 
                           : "") 
                        + "LEFT JOIN  pg_attrdef ad ON a.attrelid = ad.adrelid AND a.attnum = ad.adnum, "
                        + "\t\t\t  pg_class c, "
                        + "\t\t\t  pg_namespace nc, "
                        + "\t\t\t  pg_type t JOIN pg_namespace nt ON t.typnamespace = nt.oid LEFT JOIN (pg_type bt JOIN pg_namespace nbt ON bt.typnamespace = nbt.oid) ON t.typtype = 'd' AND t.typbasetype = bt.oid "
                        + "WHERE a.attrelid = c.oid AND "
                        + "\t\t a.atttypid = t.oid AND "
                        + "\t\t nc.oid = c.relnamespace AND "
                        + getFilterSessionTemporaryObjectsCondition()
                        + "\t\t a.attnum > 0 AND NOT "
                        + "\t\t a.attisdropped AND "
                        + "\t\t(c.relkind = ANY (ARRAY['r', 'v', 'p'])) "
                        + buildSchemaCondition("nc.nspname", systemSchemas)
                        + buildTableCondition("c.relname");
        try {
            statement = createStatement(connection);
            resultSet = statement.executeQuery(query);

            while (resultSet.next()) {
                Feature feature = createFeature(resultSet);
                // Only a true distkey flag adds a UDP, so columns outside the distribution key
                // carry none.
                boolean distKey = resultSet.getBoolean(15);
                if (distKey) {
                    feature.addUDP("Distribution Key", "true", UDP_USAGE_POSTGRESQL_OPTIONAL);
                }
                // Math.abs folds negative sort key orders into positions, e.g. -2 is reported as
                // 2; zero means the column is not in the sort key and gets no UDP.
                int sortKeyPosition = Math.abs(resultSet.getInt(16));
                if (sortKeyPosition != 0) {
                    feature.addUDP("Sort Key Position", String.valueOf(sortKeyPosition), UDP_USAGE_POSTGRESQL_OPTIONAL);
                }
                addFeature(feature);
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(query, e);
        } finally {
            close(resultSet);
            close(statement);
        }

        // Columns the catalog query does not return come from here. External-table columns come
        // from SVV_EXTERNAL_COLUMNS, and late-binding view columns from
        // pg_get_late_binding_view_cols, whose record result needs the typed column alias list.
        // View rows get 0 as the partition key, and UNION drops rows repeated across the two
        // sources.
        String viewQuery = "SELECT current_database(), " +
                "  schemaname, " +
                "  tablename, " +
                "  columnname, " +
                "  columnnum, " +
                "  external_type, " +
                " part_key " +
                "FROM SVV_EXTERNAL_COLUMNS " +
                "WHERE 1 " + buildSchemaCondition("schemaname") + buildTableCondition("tablename") +
                "UNION " +
                "SELECT current_database(), " +
                "view_schema, " +
                "view_name, " +
                "col_name, " +
                "col_num, " +
                "col_type, " +
                "0 " +
                "FROM (" +
                "   SELECT * from pg_get_late_binding_view_cols() cols(view_schema name, view_name name, col_name name, col_type varchar, col_num int)) " +
                "WHERE 1 " + buildSchemaCondition("view_schema") + buildTableCondition("view_name") +
                "";

        try {
            statement = createStatement(connection);
            resultSet = statement.executeQuery(viewQuery);
            while (resultSet.next()) {
                String catalog = resultSet.getString(1);
                String schema = resultSet.getString(2);
                String tableName = resultSet.getString(3);
                String featureName = resultSet.getString(4);
                int position = resultSet.getInt(5);

                String columnType = resultSet.getString(6);
                int partitioning = resultSet.getInt(7);
                // Built directly rather than through createFeature, so only name, canonical name,
                // type, position and partition position are set; the type text is used verbatim as
                // both type name and display name.
                Feature feature = new Feature(catalog, schema, tableName, featureName, getNameCanonicalForm(featureName));
                feature.setTypeName(columnType);
                feature.setTypeDisplayName(columnType);
                feature.setPosition(position);
                // 0 for every view column; for external columns it is the part_key value read from
                // the view.
                feature.setPartitionPosition(partitioning);
                addFeature(feature);
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(viewQuery, e);
        } finally {
            close(resultSet);
            close(statement);
        }
    }
    
    /**
     * Its result is inserted just before a.attnum in the loadFeatures WHERE clause, so an override
     * must return either an empty string or a condition ending in AND followed by a space.
     */
    protected String getFilterSessionTemporaryObjectsCondition() {
    	// no filter for session temporary objects
        return "";
    }
    
    /**
     * Reads primary keys schema by schema through the JDBC driver; a SQLException while reading
     * rows is rethrown as MIRException and ends the loading of keys.
     */
    @Override
	protected void loadCandidateKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException {
        for (Schema schema : schemas) {
            ResultSet resultSet = null;
            try {
                // primary keys are loaded through DatabaseMetaData.getPrimaryKeys
                try {
                    // A null table pattern asks for the primary keys of every table in the schema.
                    resultSet = connection.getMetaData().getPrimaryKeys(schema.getCatalogName(), schema.getName(), null);
                } catch (Exception ex) {
                    BLIB.DBG_DEBUG.log("The JDBC driver doesn't support DatabaseMetaData.getPrimaryKeys method. Some metadata will not imported.");
                    // Returning leaves the whole method, so once the call fails for one schema no
                    // later schema is tried.
                    return;
                }

                // Catalog and schema come from the Schema object, not from the rows, and are
                // passed down to every key column.
                createPrimaryKeys(schema.getCatalogName(), schema.getName(), resultSet);
            } catch (SQLException e) {
                throw new MIRException(e);
            } finally {
                close(resultSet);
            }
        }
    }
    
    /**
     * Reads foreign keys per schema through getExportedKeys, i.e. keys in other tables that
     * reference this schema's tables. Unlike the primary keys, a SQLException while reading rows
     * is only logged, so the loop goes on to the next schema.
     */
    @Override
	protected void loadForeignKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException {
        for (Schema schema : schemas) {
            String schemaName = schema.getName();
            // A blank schema name becomes null, which JDBC treats as no schema filter;
            // createForeignKeys still receives the original name.
            if (schemaName.trim().length() == 0) {
                schemaName = null;
            }
            ResultSet resultSet = null;
            
            try {
                try {
                    resultSet = connection.getMetaData().getExportedKeys(schema.getCatalogName(), schemaName, null);
                } catch (Exception ex) {
                    BLIB.DBG_DEBUG.log("The JDBC driver doesn't support DatabaseMetaData.getExportedKeys method. Some metadata will not imported.");
                    // As with primary keys, a failing call ends the whole method, not just this
                    // schema.
                    return;
                }

                createForeignKeys(schema.getCatalogName(), schema.getName(), resultSet);
            } catch (SQLException e) {
                BLIB.DBG_DEBUG.log("loadForeignKeyColumns: " + e.getMessage());
            } finally {
                close(resultSet);
            }
        }
    }

    /**
     * Captures the digits that follow an underscore at the end of a line, e.g. sales_total_104522
     * gives 104522; MULTILINE lets $ also match before a line break.
     */
    final static Pattern pattern = Pattern.compile("_(?<routineId>\\d+$)", Pattern.MULTILINE);
    final static String routineNumberGroupId = "routineId";

    /**
     * Returns the captured digits, or the whole specific name unchanged when it has no numeric
     * suffix, e.g. count_rows stays count_rows.
     */
    private String extractRoutineId(String specific_name) {
        Matcher m = pattern.matcher(specific_name);
        if (m.find()) {
            return m.group(routineNumberGroupId);
        } else {
            return specific_name;
        }
    }
    
    /**
     * Loads each routine from information_schema.routines, filtered by buildSchemaCondition with
     * the system schema list, as a Procedure. When stored procedure code import is on, its
     * definition is also added as SqlText carrying the same routine id.
     */
    @Override
	protected void loadProcedures(Connection connection, Collection<Schema> schemas) throws MIRException {
        Statement statement = null;
        ResultSet resultSet = null;
        java.lang.String loadProcsSQL =
            "SELECT specific_name,routine_catalog,routine_schema,routine_name,routine_definition,routine_type,data_type, external_language FROM information_schema.routines WHERE 1=1 "
            +buildSchemaCondition("routine_schema", systemSchemas);


        try {
            statement = createStatement(connection);
            resultSet = statement.executeQuery(loadProcsSQL);

            while (resultSet.next()) {
                String procName, procSchema, procCatalog, procType, procDataType, procLanguage, procId;
                procId      = extractRoutineId(resultSet.getString(1));
                procCatalog = resultSet.getString(2);
                procSchema  = resultSet.getString(3);
                procName    = resultSet.getString(4);
                procType    = resultSet.getString(6);
                procDataType   = resultSet.getString(7);
                procLanguage = resultSet.getString(8);
                // The third argument is passed as null, and procType is the routine_type text,
                // such as FUNCTION or PROCEDURE.
                Procedure procedure = new Procedure(procCatalog, procSchema, null, procName, procType);
                // loadArguments sets the same extracted id on each argument, so arguments can be
                // paired with this procedure.
                procedure.setNativeId(procId);
                addProcedure(procedure);

                SqlText sqlText = new SqlText(procCatalog, procSchema, procName);
                // The SqlText is always built but only registered when code import is enabled.
                if (options.isImportStoredProceduresCode()) {
                    final String sqlTextStr = resultSet.getString(5);
                    String text = sqlTextStr;
                    // Only function bodies go through amendFunctionCode, which is given name,
                    // schema, return type and language; other routine types keep
                    // routine_definition as read.
                    if ("FUNCTION".equals(procType))
                        text = amendFunctionCode(text, procName, procSchema, procDataType, procLanguage);
                    sqlText.setObjectType(SqlText.ObjectType.PROCEDURE);
                    sqlText.setSqlText(text);
                    sqlText.setProcedureId(procId);
                    addSqlText(sqlText);
                }
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(loadProcsSQL, e);
        } finally {
            close(resultSet);
            close(statement);
        }
   }
    
    /**
     * Loads each parameter from information_schema.parameters as an Argument, tied to its routine
     * both by the name left after cutting the numeric suffix and by the routine id.
     */
    @Override
	protected void loadArguments(Connection connection, Collection<Schema> schemas) throws MIRException {
        Statement statement = null;
        ResultSet resultSet = null;
        String loadArgsSQL =
            "SELECT specific_catalog, specific_schema, specific_name, parameter_name,parameter_mode, ordinal_position,data_type "
           +"FROM information_schema.parameters WHERE 1=1 "
           +buildSchemaCondition("specific_schema", systemSchemas);

        try {
            statement = createStatement(connection);
            resultSet = statement.executeQuery(loadArgsSQL);

            while (resultSet.next()) {
                String procName, argName, procCatalog, procSchema, argType, procId, procType;
                procCatalog = resultSet.getString(1);
                procSchema  = resultSet.getString(2);
                procId      = resultSet.getString(3);
                argName     = resultSet.getString(4);
                procType    = resultSet.getString(5);
                int pos     = resultSet.getInt(6);
                argType     = resultSet.getString(7);
                // Strips an underscore plus at least four digits, while extractRoutineId accepts
                // any digit count. So add_items_104522 gives name add_items and id 104522, but
                // add_items_12 keeps its full name and still gets id 12.
                procName    = procId.replaceFirst("_\\d{4,}$", ""); //cut numeric suffix to match procedure without ID
                // PostgreSQL names array types with a leading underscore, e.g. _int4, so all of
                // these are reported as ARRAY.
                if (argType.startsWith("_"))
                    argType = "ARRAY";
                // Unnamed parameters are named by position, e.g. the second one becomes $2.
                if (argName == null || argName.isEmpty()) 
                    argName = "$"+pos;
                Argument argument = new Argument(procCatalog, procSchema, null, procName, argName, argName);
                argument.setTypeName(argType);
                argument.setTypeDisplayName(argType);
                argument.setCaseSensitive(false);
                argument.setProcedureId(extractRoutineId(procId));
                argument.setPosition(pos);
                // procType here holds parameter_mode, not a routine type.
                setArgumentMode(argument, procType);
                addArgument(argument);
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(loadArgsSQL, e);
        } finally {
            close(resultSet);
            close(statement);
        }
   }

    /**
     * Maps parameter_mode to an argument kind; null and any value other than IN, OUT or INOUT give
     * UNKNOWN.
     */
    protected void setArgumentMode(Argument argument, String procType) {
        if (procType != null)
            switch (procType) {
                case "IN":
                    argument.setKind(Argument.ArgumentType.IN);
                    break;
                case "OUT":
                    argument.setKind(Argument.ArgumentType.OUT);
                    break;
                case "INOUT":
                    argument.setKind(Argument.ArgumentType.IN_OUT);
                    break;
                default:
                    argument.setKind(Argument.ArgumentType.UNKNOWN);
                    break;
            }
        else
            argument.setKind(Argument.ArgumentType.UNKNOWN);
        
    }        

    /**
     * Reads DatabaseMetaData.getPrimaryKeys rows, where column 3 is the table, 4 the column, 5 the
     * key sequence and 6 the key name. Every column is marked both primary and unique, and its
     * sequence becomes its position in the key.
     */
    private void createPrimaryKeys(String catalog, String schema, ResultSet resultSet) throws SQLException {
        while (resultSet.next()) {
            String table = resultSet.getString(3);
            String column = resultSet.getString(4);
            short sequence = resultSet.getShort(5);
            String key = resultSet.getString(6);

            KeyColumn keyColumn = new KeyColumn(catalog, schema, table, key, column);
            
            keyColumn.setPosition(sequence);
            keyColumn.setPrimary(true);
            keyColumn.setUnique(true);
            addCandidateKeyColumn(keyColumn);
        }
    }
    
    /**
     * Reads DatabaseMetaData.getExportedKeys rows. Columns 3 and 4 name the referenced table and
     * column, and 5 to 8 give the referencing catalog, schema, table and column. Column 9 is the
     * key sequence, 10 and 11 the update and delete rules, 12 and 13 the foreign and primary key
     * names, and 14 the deferrability.
     */
    private void createForeignKeys(String primaryCatalog, String schema, ResultSet resultSet) throws SQLException {
        while (resultSet.next()) {
            String primaryTable = resultSet.getString(3);
            String primaryColumn = resultSet.getString(4);

            String foreignCatalog = resultSet.getString(5);

            String foreignSchema = resultSet.getString(6);
            String foreignTable = resultSet.getString(7);
            String foreignColumn = resultSet.getString(8);
            short sequence = resultSet.getShort(9);
            short updateRule = resultSet.getShort(10);
            short deleteRule = resultSet.getShort(11);
            String foreignKey = resultSet.getString(12);
            String primaryKey = resultSet.getString(13);
            short deferrability = resultSet.getShort(14);

            // The referenced side takes the caller's catalog and schema, while the referencing
            // side uses the row's own, so keys from another schema keep theirs. Only the
            // referencing column gets the sequence position.
            KeyColumn primaryKeyColumn = new KeyColumn(primaryCatalog, schema, primaryTable, primaryKey, primaryColumn);

            KeyColumn foreignKeyColumn = new KeyColumn(foreignCatalog, foreignSchema, foreignTable, foreignKey, foreignColumn);
            foreignKeyColumn.setPosition(sequence);

            Association keyColumns = new Association(primaryKeyColumn, foreignKeyColumn);
            keyColumns.setUpdateRule(getRuleType(updateRule));
            keyColumns.setDeleteRule(getRuleType(deleteRule));
            keyColumns.setDeferrability(deferrability);

            addForeignKeyColumn(keyColumns);
        }
    }
    
	/**
	 * Maps a JDBC rule constant to the model's rule type; any value not listed here gives
	 * UNSPECIFIED.
	 */
	private static Association.RuleType getRuleType(short value) {
		if (value == DatabaseMetaData.importedKeyNoAction)
			return Association.RuleType.NONE;
		if (value == DatabaseMetaData.importedKeyCascade)
			return Association.RuleType.CASCADE;
		if (value == DatabaseMetaData.importedKeySetNull)
			return Association.RuleType.SET_NULL;
		if (value == DatabaseMetaData.importedKeySetDefault)
			return Association.RuleType.SET_DEFAULT;
		if (value == DatabaseMetaData.importedKeyRestrict)
			return Association.RuleType.RESTRICT;
		return Association.RuleType.UNSPECIFIED;
	}
    
    /**
	 * @see DatabaseImporter#getJdbcDriverInfo()
	 */
	@Override
	protected JdbcDriverInfo getJdbcDriverInfo() {
		// Built on the first call and reused on every later one.
		if (driverInfo == null) {
			// Requires at least driver 2.1 and JDBC 4.0 and accepts either driver name; the first
			// name also serves the parent's single-name check.
			driverInfo = new JdbcDriverInfoMultipleNames(2, 1, 4, 0, "Redshift JDBC Driver", "RedshiftJDBC");
		}
		return driverInfo;
    }

    @Override
    public String buildQueryTableName(String schemaName, String tableName) {
        // Both parts are wrapped in double quotes, e.g. schema sales and table Orders give
        // "sales"."Orders".
        return String.format("\"%s\".\"%s\"", schemaName, tableName);
    }
    
    @Override
    public SchemaChecksumData loadChecksumData() throws MIRException {
        // current date with a random checksum, so the data is never treated as unchanged
        return new SchemaChecksumData(new MIRDate(new Date()), new Random().nextInt(Integer.MAX_VALUE), false);
    }

    /**
     * Yields null rather than a list, so a caller gets no sampling queries here and must cope with
     * null.
     */
    @Override
    public List<String> buildQueryRandom(Connection connection, String schemaName
                                        ,String tableName, String columnNames
                                        ,long threadsAmount) throws MIRException {
        return null;
    }
    
    /**
     * Adds a Catalog for each pg_database row; the LEFT OUTER JOIN keeps databases without a
     * description, whose comment is then left unset. SQL errors are wrapped straight into
     * MIRException.
     */
    @Override
	protected void loadCatalogs(Connection connection) throws MIRException {
        Statement statement = null;
        ResultSet resultSet = null;

        String query = "SELECT d.datname, c.description FROM pg_database d LEFT OUTER JOIN pg_description c ON c.objoid = d.oid";
        try {
            statement = createStatement(connection);
            resultSet = statement.executeQuery(query);

            while (resultSet.next()) {
                String catalogName = resultSet.getString(1);
                String description = resultSet.getString(2);

                Catalog catalog = new Catalog(catalogName);
                addCatalog(catalog);
                if (description != null) {
                    catalog.setComment(description);
                }
            }
        } catch (SQLException e) {
            throw new MIRException(e);
        } finally {
            close(resultSet);
            close(statement);
        }
    }

    /**
     * Yields an empty string when no database has this name, but null when the database exists
     * without a description, since the outer join then returns a null column. Only the first row
     * is read.
     */
    @Override
    protected String loadCatalogDesription(Connection connection, String catalogName) throws MIRException {
        String catalogDescription = "";

        PreparedStatement statement = null;
        ResultSet resultSet = null;

        String query = "SELECT c.description FROM pg_database d LEFT OUTER JOIN pg_description c ON c.objoid = d.oid WHERE d.datname = ?";
        try {
            // The catalog name is bound as a parameter rather than concatenated into the SQL.
            statement = connection.prepareStatement(query);
            statement.setString(1, catalogName);
            resultSet = statement.executeQuery();

            if (resultSet.next()) {
                catalogDescription = resultSet.getString(1);
            }
        } catch (SQLException e) {
            throw new MIRException(e);
        } finally {
            close(resultSet);
            close(statement);
        }

        return catalogDescription;
    }

    /**
     * JdbcDriverInfo extension to support multiple-driver names
     */
	private class JdbcDriverInfoMultipleNames extends JdbcDriverInfo
	{
		/**
		 * Copies of the minimums also given to the parent, kept here because compareTo tests them
		 * for every accepted name.
		 */
		private String[] requiredDriverNames;
		private int requiredDriverMajorVersion;
		private int requiredDriverMinorVersion;
		private int requiredJdbcMajorVersion;
		private int requiredJdbcMinorVersion;
		
		/**
		 * At least one driver name is needed: driverNames[0] goes to the parent and fails on an
		 * empty array.
		 */
		public JdbcDriverInfoMultipleNames(int driverMajorVersion, int driverMinorVersion,
		            					   int jdbcMajorVersion,   int jdbcMinorVersion,
		            					   String... driverNames) {
			super(driverNames[0], driverMajorVersion, driverMinorVersion,
					jdbcMajorVersion, jdbcMinorVersion);
			requiredDriverNames = driverNames;
			requiredDriverMajorVersion = driverMajorVersion;
			requiredDriverMinorVersion = driverMinorVersion;
			requiredJdbcMajorVersion = jdbcMajorVersion;
			requiredJdbcMinorVersion = jdbcMinorVersion;
		}
		
		/**
		 * Passes when the driver name equals any accepted name, ignoring case, and each of the
		 * four version numbers is at least its own minimum, compared one by one. For example,
		 * RedshiftJDBC 2.1 on JDBC 4.2 passes. Otherwise the parent's check against the first name
		 * decides.
		 */
		@Override
		public boolean compareTo(DatabaseEnvironmentImporter manager) {
			boolean result = false;
			for (String name : requiredDriverNames){
				if (name.equalsIgnoreCase(manager.getDriverName())) {
					result = true;
					break;
				}
			}
			result = result &&
					requiredDriverMajorVersion <= manager.getDriverMajorVersion() &&
					requiredDriverMinorVersion <= manager.getDriverMinorVersion() &&
					requiredJdbcMajorVersion <= manager.getJdbcMajorVersion() &&
					requiredJdbcMinorVersion <= manager.getJdbcMinorVersion();
			// fall back to the single-name check
			return result || super.compareTo(manager);
		}
	}
	
}
