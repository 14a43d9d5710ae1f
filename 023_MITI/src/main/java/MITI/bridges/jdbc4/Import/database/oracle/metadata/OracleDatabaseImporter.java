/*
 * Imports Oracle catalog metadata over JDBC. Each load method builds one SQL query over the
 * dictionary views and passes it through adjustSystemMetadataViewsNames, so lowercase "sys." view
 * references can be redirected to a configured prefix. It then runs the query and hands each row,
 * as a model object, to the inherited add method (addSchema, addClassifier, addFeature and so on).
 * Several queries, and whole load steps, depend on getSystemReleaseVersion, which parses the
 * version string once and caches both the joined version number and the third version component.
 * The table, view, column, key, index, synonym and trigger loaders drop names starting with BIN$
 * or STATS$ row by row, and schema conditions use the static systemSchemas list built from
 * PREDEFINED_SCHEMAS. setMetadataTables is the only method that sets the view prefix, so it
 * decides how later queries are rewritten.
 */
package MITI.bridges.jdbc4.Import.database.oracle.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.IndexMember;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.Sequence;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.objects.Synonym;
import MITI.bridges.jdbc4.Import.database.objects.Trigger;
import MITI.bridges.jdbc4.Import.database.oracle.mimb.OracleImportOptions;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.sdk.MIRDate;
import MITI.util.DateUtil;
import MITI.util.XmlUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static MITI.messages.MIRJdbcOracle.MBI_JDBCORCL.WRN_LONG_VIEW_NOT_EXTRACTED;
import static MITI.messages.MIRModelBridge.BLIB.DBG_DEBUG;

/**
 * This class performs import of Oracle metadata objects into MIMB.
 */
public class OracleDatabaseImporter extends DatabaseImporter {
    // The last entry is the arguments view, chosen by database version
    static String[] metadataTables = {"V$INSTANCE", "all_users", "dba_objects", "dba_tab_comments",
            "dba_external_locations", "dba_directories", "dba_mviews", "v$database", "dba_clu_columns",
            "dba_tab_columns", "dba_col_comments", "dba_constraints", "dba_cons_columns", "dba_indexes",
            "dba_ind_columns", "dba_procedures", "dba_synonyms", "dba_views", "dba_source", "dba_triggers",
            "dba_sequences", "dba_type_attrs", ""};
    /**
     * When false, the classifier and column queries select a literal NULL in the comments position
     * and leave out the comment joins, so the row layout read by column index stays the same
     * either way.
     */
    private boolean importComments;

    /**
     * Calls the base constructor first, then fixes the database type and turns on the inherited
     * operations-overloading flag. Comments are imported for any options object that is not
     * OracleImportOptions, and for OracleImportOptions unless noComments() returns true.
     */
    public OracleDatabaseImporter(ImportOptions options) throws MIRException {
        super(options);
        setDbType("ORACLE");
        supportsOperationsOverloading = true;
        importComments = !(options instanceof OracleImportOptions) ||
                !((OracleImportOptions) options).noComments(); // by default import comments
    }

    /**
     * The arguments view name is written into the last slot of a copy of the shared static array
     * before the prefix adjustment, so the adjustment is applied to it as well.
     */
    protected void setMetadataTables() {
        // Only OracleImportOptions are accepted; any other options class ends in
        // IllegalArgumentException. The view prefix read here is kept in systemMetadataViewPrefix,
        // the value adjustSystemMetadataViewsNames applies to every later query.
        if (options instanceof OracleImportOptions) {
            this.systemMetadataViewPrefix = ((OracleImportOptions) options).getSystemViewPrefix();
            // The arguments view depends on the major version: 11 or above gives dba_arguments, 10
            // or below gives all_arguments, the same choice loadArguments makes when it builds its
            // query.
            String alias = (getMajorVersion() > 10) ? "dba_arguments" : "all_arguments";
            String[] tables = metadataTables.clone();
            tables[tables.length - 1] = alias;
            // With the prefix exactly "sys." the names stay bare. With any other prefix each name
            // gains it: for a prefix of "myuser.", the entry "dba_views" becomes " sys.dba_views",
            // the pattern swaps "sys." for "myuser.", and the trim leaves "myuser.dba_views".
            if(!"sys.".equals(this.systemMetadataViewPrefix)){
                //adjust list of system views
                for (int i = 0; i < tables.length; i++) {
                    // A space is added before "sys." so the prefix pattern matches, then trimmed
                    // away. Only the copy is rewritten, so the shared static array keeps its names.
                    tables[i] = adjustSystemMetadataViewsNames(" sys." + tables[i]).trim();
                }
            }
            // Hands the finished array, with the arguments view in its last slot, to the inherited
            // setter that takes an array.
            setMetadataTables(tables);
        } else {
            throw new IllegalArgumentException("The class " + options.getClass().getCanonicalName() +
                    " is not compatible with " + OracleImportOptions.class.getCanonicalName());
        }
    }

    /**
     * Reads the database domain, host name and database name from V$INSTANCE and V$DATABASE, then,
     * from major version 12, looks for pluggable database names in V$PDBS. A failing first query
     * aborts with an exception, while a failing PDB query is only logged. The cast to
     * OracleImportOptions means this method expects Oracle options. Case sensitivity is set and
     * the version values are logged at the end, whatever the PDB outcome.
     */
    public void loadProperties(Connection connection) throws MIRException {

        Statement statement = null;
        ResultSet resultSet = null;
        // Column 3 is the database name from V$DATABASE and column 4 the instance name; which one
        // becomes the model name is decided by the cluster mode option when the row is read.
        String sql = "SELECT SYS_CONTEXT('USERENV','DB_DOMAIN')"
        		+ ", HOST_NAME"
        		+ ", (SELECT NAME FROM V$DATABASE) as DB_NAME"
        		+ ", INSTANCE_NAME FROM V$INSTANCE";
        try
        {
            dbDescription = "";
            sql = adjustSystemMetadataViewsNames(sql);
            statement = createStatement(connection);
            resultSet = executeQuery(statement, sql);
            // If several rows come back the last one wins; with no rows the domain, host and
            // database name keep whatever values they had before.
            while (resultSet.next()) {
                domainName = resultSet.getString(1);
                hostName = resultSet.getString(2);
                setDbName(resultSet.getString(((OracleImportOptions)options).isDatabaseNameInClusterMode() ? 3 : 4));
            }
        }
        catch (SQLException ex)
        {
        	// Error code 942 only adds a hint about permissions to the debug log; the exception is
        	// still built and thrown below.
        	if (ex.getErrorCode() == 942)
        		DBG_DEBUG.log("Please check user permissions to access Oracle metadata");
            throw prepareLoadDbObjectsException(sql, ex);
        }
        finally
        {
            close(resultSet);
            close(statement);
        }
        // Runs only for major version 12 or above; for older versions the name chosen from the
        // first query stands.
        if(getMajorVersion() >= 12){
            //check for pluggable databases (PDB) that can be associated with the current database
            sql = "SELECT NAME FROM V$PDBS";
            statement = null;
            resultSet = null;
            // Any SQLException here is logged and swallowed, so a missing view or privilege does
            // not stop the import and the database name set earlier stays.
            try {
                sql = adjustSystemMetadataViewsNames(sql);
                statement = createStatement(connection);
                resultSet = executeQuery(statement, sql);
                final List<String> pdbNames = new ArrayList<>();
                while (resultSet.next()) {
                    //collect PDB names to list
                    pdbNames.add(resultSet.getString(1));
                }
                //if more than one PDB was found, list them in the log
                if(pdbNames.size() > 0){
                    // Exactly one PDB replaces the database name taken from the first query. Two
                    // or more leave it unchanged and are only listed in the log, and none leaves
                    // everything as it was.
                    if(pdbNames.size() == 1){
                        //only one database name associated, use it as a model name
                        setDbName(pdbNames.get(0));
                    }else if(pdbNames.size() > 1){
                        StringBuilder sb = new StringBuilder();
                        pdbNames.forEach( pdbName -> sb.append(pdbName + ", "));
                        // Each name is appended with a trailing ", ", so dropping the last two
                        // characters removes the final separator: PDB names A and B give "A, B, "
                        // and then "A, B".
                        sb.setLength(sb.length() - 2);
                        DBG_DEBUG.log("Following PDBs are associated with the current instance: " + sb.toString() +
                                ". The '" + getDbName() + "' is used as the model name.");
                    }

                }
            } catch (SQLException ex) {
                //ignore errors
                DBG_DEBUG.log("The PDBs database names was not loaded. Error: " + ex.getMessage());
            } finally {
                close(resultSet);
                close(statement);
            }
        }//if(getMajorVersion() >= 12)

        //adjust case sensitivity
        setCaseSensitive();

        // getSystemReleaseVersion parses the version string on its first use and caches the
        // result, so later version checks in the loaders reuse it.
        DBG_DEBUG.log("Major Version: " + getMajorVersion());
        DBG_DEBUG.log("Minor Version: " + getMinorVersion());
        DBG_DEBUG.log("Str Version: " + getStrVersion());
        DBG_DEBUG.log("System Release Version: " + getSystemReleaseVersion());
    }

    /**
     * Leaves catalogs empty, which matches loadSchemas creating every Schema with a null catalog.
     */
    protected void loadCatalogs(Connection connection) throws MIRException {
        // Catalogs not supported in Oracle
    }

    /**
     * Creates one Schema per row of all_users that passes the schema condition, each with a null
     * catalog. Owners found in PREDEFINED_SCHEMAS are flagged as system schemas; that set compares
     * case-insensitively, so "sys" and "SYS" are treated alike. A query failure is rethrown
     * through prepareLoadDbObjectsException together with the SQL text.
     */
    protected void loadSchemas(Connection connection) throws MIRException
    {
        Statement statement = null;
        ResultSet resultSet = null;
        String sql = "SELECT DISTINCT u.username, u.created " +
                " FROM sys.all_users u" +
                " WHERE 1=1 " +
                buildSchemaCondition("u.username", systemSchemas);

        try
        {
            sql = adjustSystemMetadataViewsNames(sql);
            statement = createStatement(connection);
            resultSet = executeQuery(statement, sql);

            while (resultSet.next())
            {
                String owner = resultSet.getString(1); // The schema owner
                Schema schema = new Schema(null, owner);
                if (PREDEFINED_SCHEMAS.contains(owner)){ // check if this is pre-defined schema
                    schema.setSystem(true);
                }
                addSchema(schema);
            }
        }
        catch (SQLException ex)
        {
            throw prepareLoadDbObjectsException(sql, ex);
        }
        finally
        {
            close(resultSet);
            close(statement);
        }
    }

    /**
     * Returns null for a null date so callers can pass a missing timestamp straight through;
     * otherwise the milliseconds are formatted by DateUtil as a UTC date string.
     */
    private String formatDate(java.util.Date date){
        if(date == null){
            return null;
        }
        return DateUtil.formatUtcDate(date.getTime());
    }

    /**
     * Reads tables, views, materialized views, types and, when stored procedures are imported,
     * packages from dba_objects in one query. Each row becomes a Classifier, and a count per kind
     * is logged. Rows with internal names, and packages rejected by the packages filter, are
     * skipped before addClassifier and so are not counted. External table details and a
     * materialized view's container name come from outer joins and are null for rows they do not
     * apply to.
     */
    protected void loadClassifiers(Connection connection, Collection<Schema> schemas) throws MIRException
    {
        int countTables = 0;
        int countViews = 0;
        int countMview = 0;
        int countPackages = 0;
        int countTypes = 0;

        Statement statement = null;
        ResultSet resultSet = null;
        JdbcSqlFilterPrinter packagesFilter = options.getPackagesPrinter();
        // The NOT EXISTS clause drops a TABLE row whose name is the container table of a
        // materialized view of the same owner, so that object is imported once, as the
        // materialized view. The external location and directory joins match only TABLE rows, and
        // the mviews join only MATERIALIZED VIEW rows. TYPE and PACKAGE rows bypass the table
        // filter, which applies only to the table-like kinds.
        String sql = "SELECT o.owner, o.object_name, o.object_type, o.status, "
                + ((importComments) ? "r.comments" : "NULL")
                + ", e.directory_name, "
                + "      d.directory_path, e.location, o.object_id, m.container_name, o.last_ddl_time" +
                "   FROM sys.dba_objects o" +
                ((importComments) ? "      LEFT OUTER JOIN sys.dba_tab_comments r ON (r.owner=o.owner AND r.table_name=o.object_name)" : "") +
                "      LEFT OUTER JOIN sys.dba_external_locations e ON (o.owner=e.owner AND o.object_name=e.table_name AND o.object_type='TABLE')" +
                "      LEFT OUTER JOIN sys.dba_directories d ON(e.directory_owner=d.owner AND e.directory_name=d.directory_name AND o.object_type='TABLE')" +
                "      LEFT OUTER JOIN sys.dba_mviews m ON (o.owner=m.owner AND o.object_name=m.mview_name AND o.object_type='MATERIALIZED VIEW')" +
                "   WHERE o.secondary='N' " +
                buildSchemaCondition("o.owner", systemSchemas) +
                "\t   AND (o.object_type IN ('TYPE'" +
                ((options.isImportStoredProcedures()) ? ", 'PACKAGE'" : "") +
                ") OR (o.object_type IN ('TABLE', 'VIEW', 'MATERIALIZED VIEW') " +
               buildTableCondition("o.object_name") +
                "      AND NOT EXISTS (SELECT * FROM sys.dba_mviews m WHERE m.owner=o.owner AND m.container_name=o.object_name AND o.object_type='TABLE')" +
                "))";

        try
        {   sql = adjustSystemMetadataViewsNames(sql);
            statement = createStatement(connection);
            resultSet = executeQuery(statement, sql);
            int packagesFiltered = 0;
            while (resultSet.next()) {
                String owner                    = resultSet.getString(1); // The table owner
                String table_name               = resultSet.getString(2); // The table name
                if (isOracleInternalName(table_name)) {
                    continue;
                }
                String classifier_type          = resultSet.getString(3); // TABLE, VIEW, MATERIALIZED VIEW, PACKAGE, TYPE
                resultSet.getString(4); // status, not used
                String comments                 = resultSet.getString(5); // Comments
                String external_directory_name  = resultSet.getString(6); // The directory resources location
                String external_directory_path  = resultSet.getString(7); // The directory resources path
                String external_location        = resultSet.getString(8); // The external resources location
                String object_id                = resultSet.getString(9); // The internal object Id
                String containerName            = resultSet.getString(10); // The container Name for mviews
                // The date is read with a UTC calendar and formatted by formatDate; a null
                // last_ddl_time yields null.
                String modifyTimestamp          = formatDate(resultSet.getDate(11, DateUtil.getUtcCalendar()));
                // The canonical form of the name comes from the inherited getNameCanonicalForm;
                // the classifier is built with no catalog.
                Classifier classifier = new Classifier(null, owner, table_name, getNameCanonicalForm(table_name));

                // The query admits only the five object types tested here, so every row reaching
                // this chain gets its type from one branch.
                if (classifier_type.equals("TABLE")) {
                    classifier.setMIRType(Classifier.ClassifierType.TABLE);
                    countTables++;
                } else if (classifier_type.equals("VIEW")) {
                    classifier.setMIRType(Classifier.ClassifierType.VIEW);
                    countViews++;
                } else if (classifier_type.equals("MATERIALIZED VIEW")) {
                    countMview++;
                    classifier.setMIRType(Classifier.ClassifierType.MATERIALIZED_VIEW);
                } else if (classifier_type.equals("PACKAGE")) {
                    // A null packages filter accepts every package. A rejected package is counted
                    // and skipped with continue, so it is neither added nor counted among the
                    // packages.
                    if(packagesFilter == null || packagesFilter.isPrinted(table_name)) {
                        classifier.setMIRType(Classifier.ClassifierType.PACKAGE);
                        countPackages++;
                    }
                    else
                    {
                        packagesFiltered++;
                        continue;
                    }
                } else if (classifier_type.equals("TYPE")) {
                    classifier.setMIRType(Classifier.ClassifierType.TYPE);
                    countTypes++;
                }

                // A row with an external location becomes an external table, overriding the TABLE
                // type set above; since the location join only matches TABLE rows, only tables can
                // take this branch. A missing directory path is logged but still stored, as null.
                if (external_location != null ) {
                  classifier.setMIRType(Classifier.ClassifierType.EXTERNAL_TABLE);
                  // external_location -> The name of the external file
                  // external_directory_name -> Directory resources location
                  classifier.setExternalOwnerName(external_directory_name);
                  if (external_directory_path ==  null) {
                    DBG_DEBUG.log(String.format("Found classifier %s.%s (%s) that references to external file %s without path", owner, table_name,classifier_type, external_location));
                  }
                 classifier.setExternalOwnerPath(external_directory_path);
                 classifier.setExternalName(external_location);
                }

                classifier.setComment(comments);
                classifier.setNativeId(object_id);
                // The container name of a materialized view is kept as its physical name
                if (containerName != null && !containerName.equals(table_name)) {
                    // Only materialized view rows have a container name, because its join is
                    // limited to that type; a container name equal to the object name, e.g.
                    // SALES_MV for SALES_MV, leaves the physical name unset.
                    classifier.setPhysicalName(containerName);
                }
                // The UDP is added even when the formatted timestamp is null.
                classifier.addUDP("Modification Date", modifyTimestamp, "ALL");
                addClassifier(classifier);
            }
            if(packagesFiltered > 0) {
                DBG_DEBUG.log("Filtered " + packagesFiltered +" packages");
            }
        }
        catch (SQLException ex)
        {
            throw prepareLoadDbObjectsException(sql, ex);
        }
        finally
        {
            close(resultSet);
            close(statement);
        }

        // These counts leave out skipped internal names and filtered packages; external tables are
        // counted as tables because the count is taken before the external override.
        DBG_DEBUG.log( "Successfully loaded "
                + countTables + " tables, "
                + countViews + " views, "
                + countMview + " materialized views, "
                + countPackages + " packages, "
                + countTypes + " types.");
    }

    /**
     * Sets the model dates from one row: the database creation date from v$database and the latest
     * last_ddl_time over objects matching the schema condition. This query calls the one-argument
     * buildSchemaCondition, without the system schema list the other loaders pass. Both values are
     * read with a UTC calendar; if several rows came back, the last call to setDate would win.
     */
    protected void loadTimeProperties(Connection connection, Collection<Schema> schemas) throws MIRException {

        Statement statement = null;
        ResultSet resultSet = null;
        String sql = "SELECT created, (SELECT MAX(LAST_DDL_TIME) FROM DBA_OBJECTS WHERE 1=1 " + buildSchemaCondition("OWNER") + ") as modified FROM v$database";

        try
        {
            sql = adjustSystemMetadataViewsNames(sql);
            statement = createStatement(connection);
            resultSet = executeQuery(statement, sql);
            while (resultSet.next()) {
                setDate(new MIRDate(resultSet.getDate(1, DateUtil.getUtcCalendar())), new MIRDate(resultSet.getDate(2, DateUtil.getUtcCalendar())));
            }
        }
        catch (SQLException ex)
        {
            throw prepareLoadDbObjectsException(sql, ex);
        }
        finally
        {
            close(resultSet);
            close(statement);
        }
    }

    /**
     * A case-sensitive prefix test on the raw name, where null is not internal. The table, view,
     * synonym and trigger loaders call this on each row to skip such names on the client side:
     * "BIN$ABC" and "STATS$X" are skipped, "bin$abc" is kept.
     */
    protected boolean isOracleInternalName(String tabName) {
        return tabName != null && (tabName.startsWith("BIN$") || tabName.startsWith("STATS$"));
    }

    /**
     * Returns the options' table filter fragment for the given column, which callers append as is
     * after their other WHERE conditions. loadTriggers strips the first whitespace-surrounded AND
     * from this fragment before wrapping it, so its shape matters to that caller.
     */
    protected String buildTableCondition(String tableName) {
      return super.options.getTableFilter(tableName);
    }

    /**
     * Loads features in two passes through processFeaturesQuery: table, view and materialized view
     * columns first, then attributes of object types. Both queries return the same eleven columns
     * in the same order, so one row mapper serves both, and only the second pass marks its
     * features as belonging to a type. The table filter applies to the first pass only.
     */
    protected void loadFeatures(Connection connection, Collection<Schema> schemas) throws MIRException
    {
        // The size is char_length when it is non-zero, otherwise data_precision, falling back to
        // data_length. A NUMBER(10,2) column has char_length 0 and precision 10, giving 10, while
        // a column with char_length 0 and no precision uses data_length. From major version 11 the
        // comments join is an inner join; up to 10 it is a left outer join.
        processFeaturesQuery(connection, schemas , "SELECT c.owner, c.table_name, c.column_name, c.data_type, CASE WHEN c.char_length=0 " +
                  "  THEN COALESCE(c.data_precision, c.data_length) " +
                  "  ELSE c.char_length " +
                  "  END AS valueSize, c.data_scale, c.nullable, c.column_id, c.data_default AS DataDefault ,c.data_type_owner ," +
                ((importComments) ? "r.comments" : "NULL")+
                "   FROM sys.dba_tab_columns c " +
                ((importComments) ? ((getMajorVersion()>10) ? " INNER JOIN " :  " LEFT OUTER JOIN ") + "sys.dba_col_comments r ON (r.owner=c.owner AND r.table_name=c.table_name AND r.column_name=c.column_name) " : "") +
                "  WHERE 1=1 "+
                buildSchemaCondition("c.owner", systemSchemas) +
                buildTableCondition("c.table_name"), false);

        // Type attributes
        String sql = "SELECT c.owner, c.type_name, c.attr_name, c.attr_type_name, COALESCE(c.length, c.precision), c.scale, 'Y', c.attr_no, '' AS DataDefault, c.owner, ''" +
                "   FROM sys.dba_type_attrs c" +
                "  WHERE 1=1 "+
                buildSchemaCondition("c.owner", systemSchemas);
        // The attribute query fills the positions the attribute view lacks with literals: 'Y'
        // makes every attribute nullable, the owner stands in the data type schema column, and the
        // default and comment are empty literals.
        processFeaturesQuery(connection, schemas , sql, true);
    }

    /**
     * Runs one feature query and adds a Feature per row, reading columns by index in the fixed
     * order shared by both callers. Rows with an internal table name are skipped, and so are
     * column names containing characters not printable in XML, which are logged. isTypeAttributes
     * only decides whether the feature is marked with the TYPE classifier type.
     */
    private void processFeaturesQuery(Connection connection, Collection<Schema> schemas , String sql, boolean isTypeAttributes) throws MIRException{

        Statement statement = null;
        ResultSet resultSet = null;
        Map<String, Integer> statWarning = new HashMap<>();
        try
        {
            sql = adjustSystemMetadataViewsNames(sql);
            statement = createStatement(connection);
            resultSet = executeQuery(statement, sql);

            while (resultSet.next())
            {
                String owner = resultSet.getString(1); // The table owner
                String table_name = resultSet.getString(2); // The table name
                if (isOracleInternalName(table_name)) {
                    continue;
                }
                String column_name = resultSet.getString(3); // The column name
                String data_type = resultSet.getString(4); // Type
                // getInt returns 0 for SQL NULL, so a missing size or scale becomes 0 rather than
                // failing.
                int maxSize = resultSet.getInt(5);
                int scale = resultSet.getInt(6);
                // Only the exact value "Y" counts as nullable; any other value makes the feature
                // not nullable.
                boolean nullable = resultSet.getString(7).equals("Y");
                int position =  resultSet.getInt(8);
                String defaultValue = resultSet.getString(9);
                String schemaType = resultSet.getString(10);
                String comments = resultSet.getString(11);

                if (XmlUtil.containsUnprintableXmlCharacters(column_name)) {
                    DBG_DEBUG.log("The column '" + column_name + "' contains unprintable characters and will not be imported");
                    continue;
                }

                Feature column = new Feature(null, owner, table_name, column_name, getNameCanonicalForm(column_name));
                column.setComment(comments);
                column.setTypeName(data_type);
                column.setTypeDisplayName(data_type);
                column.setSize(maxSize);
                column.setScale(scale);
                column.setNullable(nullable);
                column.setPosition(position);
                column.setDefaultValue(defaultValue);
                column.setDataTypeSchema(schemaType);
                if(isTypeAttributes){
                    column.setFeatureClassifierType(Classifier.ClassifierType.TYPE);
                }
                addFeature(column);
            }
        }
        catch (SQLException ex)
        {
            throw prepareLoadDbObjectsException(sql, ex);
        }
        finally
        {
            for (Map.Entry<String, Integer> entry:statWarning.entrySet()) {
                String key = entry.getKey();
                Integer value = entry.getValue();
                DBG_DEBUG.log(String.format("%s. Logged %d times.",key,value));
            }

            close(resultSet);
            close(statement);
        }
    }

    /**
     * Adds one KeyColumn per column of each primary or unique constraint. The release number below
     * is the version's numbers joined together, so "10.2.0.4.0" gives 102040 and passes, while
     * "10.2.0.3.0" gives 102030 and returns early with a log entry.
     */
    protected void loadCandidateKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException
    {
        // Not supported by older database versions
        if (getSystemReleaseVersion() < 102040) {
            DBG_DEBUG.log("The dba_cons_columns is not supported - candidate key columns are not imported");
            return;
        }

        Statement statement = null;
        ResultSet resultSet = null;

        String sql = "SELECT p.owner, p.table_name, p.constraint_name, c.column_name, c.position, p.constraint_type, p.status " +
                        "  FROM sys.dba_constraints p" +
                           "     INNER JOIN sys.dba_cons_columns c ON (c.owner=p.owner AND c.constraint_name=p.constraint_name) " +
                        "  WHERE p.constraint_type IN ('P','U') " +
                        buildSchemaCondition("p.owner", systemSchemas) +
                         buildTableCondition("p.table_name");
        try
        {
            sql = adjustSystemMetadataViewsNames(sql);
            statement = createStatement(connection);
            resultSet = executeQuery(statement, sql);

            while (resultSet.next())
            {
                String owner = resultSet.getString(1); // The table owner
                String table_name = resultSet.getString(2); // The table name
                if (isOracleInternalName(table_name)) {
                    continue;
                }
                String primaryKeyName = resultSet.getString(3); // Primary key name
                String columnName = resultSet.getString(4); // The column name
                // getShort turns a NULL position into 0.
                short keySeq = resultSet.getShort(5); // Primary key sequence
                String isKeyShort = resultSet.getString(6);
                // Only the status DISABLED marks the constraint disabled; any other status leaves
                // it enabled.
                boolean disabled = resultSet.getString(7).contentEquals("DISABLED");
                KeyColumn column = new KeyColumn(null, owner, table_name, primaryKeyName, columnName);
                column.setPosition(keySeq);
                column.setPrimary(isKeyShort.equals("P"));
                // The query keeps only 'P' and 'U' constraints, so every column added here is
                // unique and only the 'P' rows are primary.
                column.setUnique((isKeyShort.equals("P") || isKeyShort.equals("U"))); // Primary contains by default uniqueness
                column.setDisabled(disabled); // constraint is disabled
                addCandidateKeyColumn(column);
            }
        }
        catch (SQLException ex)
        {
            throw prepareLoadDbObjectsException(sql, ex);
        }
        finally
        {
            close(resultSet);
            close(statement);
        }
    }

    /**
     * Adds one Association per column pair of each referential constraint. The query joins the
     * foreign constraint's columns (c) to the referenced constraint's columns (n) on equal
     * position, so a foreign key (A, B) referencing a key (X, Y) yields two rows: A with X, and B
     * with Y. Only the foreign table name is checked against internal names, and only the foreign
     * side gets a position.
     */
    protected void loadForeignKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException
    {
        // Not supported by older database versions
        if (getSystemReleaseVersion() < 102040) {
            DBG_DEBUG.log("The dba_cons_columns is not supported - foreign key columns are not imported");
            return;
        }

        Statement statement = null;
        ResultSet resultSet = null;

        String sql = "SELECT n.owner, n.table_name, n.constraint_name, n.column_name, " +
                        "f.owner, f.table_name, f.constraint_name, c.column_name, c.position, " +
                        "f.delete_rule, f.status " +
                        "  FROM sys.dba_constraints f" +
                             "     INNER JOIN sys.dba_cons_columns c ON (c.owner=f.owner AND c.constraint_name=f.constraint_name)" +
                             "     INNER JOIN sys.dba_cons_columns n ON (n.owner=f.r_owner AND n.constraint_name=f.r_constraint_name " +
                                                                         "AND n.position=c.position)" +
                        "   WHERE f.constraint_type='R' " +
                        buildSchemaCondition("f.owner", systemSchemas) +
                           buildTableCondition("f.table_name");

        try
        {
            sql = adjustSystemMetadataViewsNames(sql);
            statement = createStatement(connection);
            resultSet = executeQuery(statement, sql);

            while (resultSet.next())
            {
                String owner_n = resultSet.getString(1); // The referenced table owner
                String table_n = resultSet.getString(2); // The referenced table name
                String constraint_n = resultSet.getString(3); // Constraint name
                String columnName_n = resultSet.getString(4); // The column name
                String owner_f = resultSet.getString(5); // The table owner
                String table_f = resultSet.getString(6); // The table name
                if (isOracleInternalName(table_f)) {
                    continue;
                }
                String constraint_f = resultSet.getString(7); // Foreign key name
                String columnName_f = resultSet.getString(8); // The column name
                short keySeq = resultSet.getShort(9); // Primary key sequence
                // Despite its name this holds the delete rule: CASCADE, SET NULL and NO ACTION map
                // to their rule types, and any other value maps to UNSPECIFIED.
                String updateAction = resultSet.getString(10);
                boolean disabled = resultSet.getString(11).contentEquals("DISABLED");
                KeyColumn primary = new KeyColumn(null, owner_n, table_n, constraint_n, columnName_n);
                KeyColumn foreign = new KeyColumn(null, owner_f, table_f, constraint_f, columnName_f);

                foreign.setPosition(keySeq);
                Association association = new Association(primary, foreign);
                if (updateAction.equals("CASCADE"))   association.setDeleteRule(Association.RuleType.CASCADE);
                else
                if (updateAction.equals("SET NULL"))  association.setDeleteRule(Association.RuleType.SET_NULL);
                else
                if (updateAction.equals("NO ACTION"))           association.setDeleteRule(Association.RuleType.NONE);
                else                                            association.setDeleteRule(Association.RuleType.UNSPECIFIED);
                association.setDisabled(disabled); // constraint is disabled
                addForeignKeyColumn(association);
            }
        }
        catch (SQLException ex)
        {
            throw prepareLoadDbObjectsException(sql, ex);
        }
        finally
        {
            close(resultSet);
            close(statement);
        }
    }

    /**
     * Adds one IndexMember per indexed column. The left outer join finds a primary key constraint
     * that uses the index; its name becomes the candidate key, and it stays null for indexes not
     * backing a primary key. The member is keyed by table owner and table name, with the index
     * owner kept separately as the index qualifier.
     */
    protected void loadIndexMembers(Connection connection, Collection<Schema> schemas) throws MIRException
    {
        Statement statement = null;
        ResultSet resultSet = null;

        String sql = "SELECT i.owner, i.index_name, i.index_type, i.uniqueness, m.table_owner, m.table_name, m.column_name, " +
                        "m.column_position, m.descend, i.status, " +
                        "  c.constraint_name " +
                        "  FROM sys.dba_indexes i " +
                        "    INNER JOIN sys.dba_ind_columns m ON (m.index_owner = i.owner AND m.index_name = i.index_name)" +
                        "     LEFT OUTER JOIN sys.dba_constraints c ON (i.owner = c.index_owner AND i.index_name = c.index_name AND c.constraint_type = 'P') " +
                        " WHERE 1=1 " +
                        buildSchemaCondition("i.owner", systemSchemas) +
                          buildTableCondition("m.table_name")
                        ;

        try
        {
            sql = adjustSystemMetadataViewsNames(sql);
            statement = createStatement(connection);
            resultSet = executeQuery(statement, sql);

            while (resultSet.next())
            {
                String owner        = resultSet.getString(1); // The index owner
                String indexName    = resultSet.getString(2); // The index name
                // Only the index type CLUSTER counts as clustered, and only UNIQUE as unique;
                // other values give false.
                boolean clustered    = resultSet.getString(3).equals("CLUSTER"); // The index type
                boolean unique       = resultSet.getString(4).equals("UNIQUE"); // The index uniqueness
                String indexed_tab  = resultSet.getString(5); // The indexed table owner name
                String table_name   = resultSet.getString(6); // The indexed table name
                if (isOracleInternalName(table_name))
                {
                    continue;
                }
                String column_name  = resultSet.getString(7); // The indexed column name
                short position     = resultSet.getShort(8); // The index column position
                String descse       = resultSet.getString(9); // The index column order
                // The status comparison ignores case, so "unusable" also marks the index disabled.
                boolean disabled = resultSet.getString(10).equalsIgnoreCase("UNUSABLE"); // this index can not be used
                String candidate    = resultSet.getString(11); // The candidate key name for the index

                IndexMember indexColumn = new IndexMember(null, indexed_tab, table_name, indexName, column_name);
                indexColumn.setPosition(position);
                indexColumn.setIndexQualifier(owner);
                indexColumn.setUnique(unique);
                indexColumn.setClustered(clustered);
                // A null or ASC order means ascending; only DESC makes the column descending.
                if (descse != null && descse.equals("DESC")) {
                    indexColumn.setAscending(false);
                } else {
                    indexColumn.setAscending(true);
                }
                indexColumn.setDisabled(disabled);
                indexColumn.setCandidateKey(candidate);
                addIndexMember(indexColumn);
            }
        }
        catch (SQLException ex)
        {
            throw prepareLoadDbObjectsException(sql, ex);
        }
        finally
        {
            close(resultSet);
            close(statement);
        }
    }

    /**
     * Adds one Procedure per row of dba_procedures, with no package. From release 102040 the query
     * joins dba_objects for the object id, object type and last DDL time, and leaves out trigger,
     * type and package rows. Before that it selects the placeholders 0, NULL, 0, NULL and keeps
     * rows with a null procedure_name. The native id built here is the key that arguments and
     * procedure source lines repeat to link to their procedure.
     */
    protected void loadProcedures(Connection connection, Collection<Schema> schemas) throws MIRException
    {
        Statement statement = null;
        ResultSet resultSet = null;

        String sql = "SELECT p.owner, p.object_name, " +
                (getSystemReleaseVersion() >= 102040 ? "p.object_id, p.object_type, p.subprogram_id, o.last_ddl_time" : "0, NULL, 0, NULL") +
                "  FROM sys.dba_procedures p " +
                ((getSystemReleaseVersion() >= 102040) ? " INNER JOIN sys.dba_objects o ON (o.owner=p.owner AND o.object_name=p.object_name AND o.object_type=p.object_type)" : "") +
                "  WHERE " + ((getSystemReleaseVersion() >= 102040) ? "p.object_type NOT IN('TRIGGER','TYPE','PACKAGE') " : "p.procedure_name IS NULL ") +
                buildSchemaCondition("p.owner", systemSchemas);

        try
        {
            sql = adjustSystemMetadataViewsNames(sql);
            statement = createStatement(connection);
            resultSet = executeQuery(statement, sql);

            while (resultSet.next())
            {
                String owner          = resultSet.getString(1); // The procedure owner
                String procedureName  = resultSet.getString(2); // The procedure name
                String object_id      = resultSet.getString(3); // The internal Id used to identify the procedures
                String object_type    = resultSet.getString(4);
                // On older releases the placeholder makes this 0.
                int subprogram_id     = resultSet.getInt(5); // The subprogram_id to identify functions
                String modifyTimestamp  = formatDate(resultSet.getDate(6, DateUtil.getUtcCalendar()));
                // For an object id of 12345 and subprogram 1 the id is "12345#1"; with the
                // placeholder object id "0" it is owner, dot, name and a random UUID.
                String procedureId    = buildOracleProcedureId(owner, procedureName, object_id, subprogram_id);

                Procedure procedure = new Procedure(null, owner, null, procedureName, object_type);
                procedure.setPosition(subprogram_id);
                procedure.setNativeId(procedureId);

                // Older releases select NULL for the time, so no UDP is added there.
                if ( modifyTimestamp!=null && !modifyTimestamp.isEmpty() )
                  procedure.addUDP("Modification Date",modifyTimestamp, "ALL");

                addProcedure(procedure);
            }
        }
        catch (SQLException ex)
        {
            throw prepareLoadDbObjectsException(sql, ex);
        }
        finally
        {
            close(resultSet);
            close(statement);
        }
    }

    /**
     * Builds the id that links a procedure with its arguments and source text. With object id "0"
     * the result is owner, a dot, the name and a fresh random UUID, so two calls for the same
     * procedure give different ids. Otherwise it is "objectId#subProgramId", e.g. "12345#2", which
     * is the same on every call.
     */
    private String buildOracleProcedureId(String owner, String name, String objectId, int subProgramId) {
        // Without an object id, build a unique id from the owner and the name
        if(objectId.equals("0")) {
            return owner +"."+ name + UUID.randomUUID();
        } else {
            return objectId + "#" + subProgramId;
        }
    }

    /**
     * Adds one Argument per top-level argument; rows of packaged subprograms (package_name not
     * null), nested data levels and rows with no data type are excluded. The view is dba_arguments
     * from major version 11 and all_arguments up to 10, the same choice setMetadataTables makes.
     * Releases below 102040 return at once, without logging.
     */
    protected void loadArguments(Connection connection, Collection<Schema> schemas) throws MIRException
    {
        // Not supported by older database versions
        if (getSystemReleaseVersion() < 102040) {
            return;
        }

        Statement statement = null;
        ResultSet resultSet = null;

        String procedureField = (getSystemReleaseVersion() >= 102040) ? "a.subprogram_id" : "0" ;

        String sql = "SELECT a.owner, a.package_name, a.object_id, a.object_name, " + procedureField + ", " +
                        "a.argument_name, a.data_type, COALESCE(a.data_precision, a.data_length), a.data_scale, " +
                        "a.position, a.default_value, a.in_out" +
                        "  FROM sys." + ((getMajorVersion() > 10) ? "dba_arguments" : "all_arguments") + " a " + "  WHERE" +
                        "     a.package_name IS NULL"+
                        "     AND a.data_level=0 AND a.data_type IS NOT NULL " +
                        buildSchemaCondition("a.owner", systemSchemas);

        try
        {
            sql = adjustSystemMetadataViewsNames(sql);
            statement = createStatement(connection);
            resultSet = executeQuery(statement, sql);

            while (resultSet.next())
            {
                String owner          = resultSet.getString(1); // The package owner
                String packageName    = resultSet.getString(2); // The package name
                String object_id      = resultSet.getString(3); // The internal Id used to identify the procedures
                String procName       = resultSet.getString(4); // The procedure name
                int subprogram_id     = resultSet.getInt(5); // The sub program ID to identify functions
                String argumentName   = resultSet.getString(6); // The argument name
                String data_type      = resultSet.getString(7); // The argument type
                int size              = resultSet.getInt(8); // The argument size
                int scale             = resultSet.getInt(9); // The argument scale
                int position         = resultSet.getInt(10); // The argument position
                String defaultValue   = resultSet.getString(11); // The default value
                String direction      = resultSet.getString(12); // The argument direction
                // Built from the same object id and subprogram id as in loadProcedures, so an
                // argument of object 12345, subprogram 1 carries "12345#1", like its procedure.
                String procedureId    = buildOracleProcedureId(owner, procName, object_id, subprogram_id);

                // A null argument name becomes the empty string for both the name and its
                // canonical form.
                Argument argument = new Argument(null, owner, packageName, procName, (argumentName == null) ? "" : argumentName,
                        getNameCanonicalForm((argumentName == null) ? "" : argumentName));
                argument.setProcedurePosition(subprogram_id);
                argument.setTypeName(data_type);
                argument.setTypeDisplayName(data_type);
                argument.setSize(size);
                argument.setScale(scale);
                argument.setPosition(position);
                argument.setDefaultValue(defaultValue);
                // IN and IN/OUT map directly, while OUT splits on whether the argument has a name;
                // a direction outside these three leaves the kind unset.
                if(direction.equals("IN")) argument.setKind(Argument.ArgumentType.IN); else
                    if(direction.equals("OUT")) {
                        if (argumentName == null) {
                            argument.setKind(Argument.ArgumentType.RESULT);  // An unnamed OUT argument is the function result
                        } else {
                            argument.setKind(Argument.ArgumentType.OUT);
                        }
                    } else
                        if(direction.equals("IN/OUT")) argument.setKind(Argument.ArgumentType.IN_OUT);

                argument.setProcedureId(procedureId);
                addArgument(argument);
            }
        }
        catch (SQLException ex)
        {
            throw prepareLoadDbObjectsException(sql, ex);
        }
        finally
        {
            close(resultSet);
            close(statement);
        }
    }

    /**
     * Adds one Synonym per row of dba_synonyms, typed PUBLIC when the owner is PUBLIC and PRIVATE
     * otherwise. When db-link synonym features are enabled, each synonym with a db link gets its
     * columns from an extra query, run while this result set is still open. Owners and targets are
     * filtered by the fragments built first.
     */
    protected void loadSynonyms(Connection connection, Collection<Schema> schemas) throws MIRException
    {
        Statement statement = null;
        ResultSet resultSet = null;
        // without a schemas filter, the system schemas are excluded by default; with one, PUBLIC is added to it
        String defaultOwnersFilter = "";
        String ownersFilter = this.options.getSchemasFilter("s.owner");
        if(ownersFilter == null || ownersFilter.isEmpty())
        {
            // Without a schemas filter only the system schema owners are excluded; PUBLIC is not
            // among PREDEFINED_SCHEMAS, so public synonyms remain.
            defaultOwnersFilter =  " AND s.owner NOT IN ("  + systemSchemas + ")";
        }
        else
        {
            // The options filter is widened to also admit PUBLIC by editing at its first closing
            // parenthesis. An IN list such as " AND s.owner IN ('HR')" becomes " AND s.owner IN
            // ('HR','PUBLIC')", while a filter containing REGEXP_LIKE gets "|PUBLIC" inserted
            // before that parenthesis instead.
            if(ownersFilter.contains("REGEXP_LIKE")) {
                ownersFilter = ownersFilter.replaceFirst("\\)", "|PUBLIC)");
            }
            else {
                ownersFilter = ownersFilter.replaceFirst("\\)", ",'PUBLIC')");
            }
        }

        String defaultTablesFilter = "";
        // Unless system objects are imported, synonyms whose target lies in a system schema are
        // dropped, except those that go through a db link.
        if(!this.options.isSystemObjectsImport()){
            defaultTablesFilter =  " AND (s.db_link IS NOT NULL OR s.table_owner NOT IN ("  + systemSchemas + "))";
        }

        String sql = "SELECT s.owner, s.synonym_name, s.db_link, s.table_owner, s.table_name, " +
                "CASE(s.owner) WHEN 'PUBLIC' THEN 'PUBLIC' ELSE 'PRIVATE' END " +
                "\tFROM sys.dba_synonyms s" +
                "\t  WHERE 1=1 "+
                ownersFilter +
                defaultOwnersFilter +
                defaultTablesFilter;

        try
        {
            // The cast requires OracleImportOptions; it happens inside the try, before any query
            // runs.
            boolean importDbLinkSynonymFeatures = ((OracleImportOptions)options).isImportDbLinkSynonymFeatures();
            sql = adjustSystemMetadataViewsNames(sql);
            statement = createStatement(connection);
            resultSet = executeQuery(statement, sql);

            while (resultSet.next())
            {
                String owner         = resultSet.getString(1); // The synonym owner
                String synonymName   = resultSet.getString(2); // The synonym name
                if (isOracleInternalName(synonymName)){
                    continue;
                }

                String dblink        = resultSet.getString(3); // remote database link
                String table_owner   = resultSet.getString(4); // The Schema, which contains the object objectName
                String name          = resultSet.getString(5); // The table name

                String synonym_type  = resultSet.getString(6); // CASE(s.owner) WHEN 'PUBLIC' THEN 'PUBLIC' ELSE 'PRIVATE'

                Synonym synonym = new Synonym(null, owner, synonymName, dblink, table_owner, name);
                if(synonym_type.equalsIgnoreCase("PUBLIC")) synonym.setSynonymType(Synonym.SynonymType.PUBLIC); else
                    synonym.setSynonymType(Synonym.SynonymType.PRIVATE);
                addSynonym(synonym);

                // The extra query uses a second statement on the same connection while the outer
                // result set is still being read.
                if( importDbLinkSynonymFeatures && dblink != null ) {
                        processSynonymQuery(connection, synonym);
                }

            }
        }
        catch (SQLException ex)
        {
            throw prepareLoadDbObjectsException(sql, ex);
        }
        finally
        {
            close(resultSet);
            close(statement);
        }
    }

    /**
     * Fills a synonym's columns by running SELECT * against the synonym and reading only the
     * result set metadata; no rows are fetched. Public synonyms are queried by bare name and
     * others as owner.name. Any SQLException is only logged, so a synonym that cannot be read
     * stays without columns and the import goes on.
     */
    private void processSynonymQuery(Connection connection, Synonym synonym)
    {
        String owner         = synonym.getSchemaName(); // The synonym table owner
        String name          = synonym.getName(); // The synonym table name

        Statement statement = null;
        ResultSet resultSet = null;

        // A PUBLIC synonym EMP is queried as EMP, while the synonym EMP owned by HR is queried as
        // HR.EMP; neither name is quoted.
        String synonymName = "PUBLIC".equals(owner) ? name : String.format("%s.%s", owner, name); // The synonym name

        String sql = String.format("SELECT * FROM %s", synonymName);
        try
        {
            sql = adjustSystemMetadataViewsNames(sql);
            // Positions start at 1 and rise by one per column, matching the metadata column index.
            int columnPos=1;
            DBG_DEBUG.log("Running synonym data query for " + synonymName);
            statement = createStatement(connection);
            resultSet = executeQuery(statement, sql);

            ResultSetMetaData rsmd  = resultSet.getMetaData();

            // Get the Columns (Include column name type, ...)

            for(int i=0; i< rsmd.getColumnCount();i++)
            {
                // Load column details
                int currentCol              = i+1;
                String columnName           = rsmd.getColumnName(currentCol) ;
                String columnTypeNamge      = rsmd.getColumnTypeName(currentCol);

                int columnDisplaySize       = rsmd.getColumnDisplaySize(currentCol);
                int scale                   = rsmd.getScale(currentCol);
                String label                = rsmd.getColumnLabel(currentCol);

                Feature column = new Feature(null, owner, name, columnName,
                                        getNameCanonicalForm(columnName));
                // The column label is stored as the comment, and the display size as the size.
                column.setComment(label);
                column.setTypeName(columnTypeNamge);
                column.setTypeDisplayName(columnTypeNamge);
                column.setSize(columnDisplaySize);
                column.setScale(scale);
                column.setPosition(columnPos++);

                synonym.addColumn(column);
            }
        }
        catch (SQLException ex)
        {
            DBG_DEBUG.log("Can't read data from synonym '" + synonymName + "'");
        }
        finally
        {
            close(resultSet);
            close(statement);
        }
    }

    /**
     * Pairs a view's SqlText, already added with cut-off text, with the object type string later
     * passed to dbms_metadata.get_ddl.
     */
    private class BigView {
        private String objectType;
        private SqlText sqlText;

        BigView(String objectType, SqlText sqlText) {
            this.objectType = objectType;
            this.sqlText = sqlText;
        }

        String getObjectType() {
            return objectType;
        }

        SqlText getSqlText() {
            return sqlText;
        }

    }
    /**
     * Filled in the first pass of loadSqlTexts with views whose text came back shorter than
     * text_length, and read in its second pass.
     */
    private ArrayList<BigView> bigViews = new ArrayList<>();

    /**
     * Loads code text in up to four queries. The first reads view and materialized view text and
     * adds a SqlText for each. Entries whose text came back shorter than the recorded length are
     * then refetched one by one with dbms_metadata.get_ddl, overwriting the text of the SqlText
     * already added. When stored procedure code is imported and the release is at least 102040,
     * procedure and function source lines and then package and type source lines are added, one
     * SqlText per source line.
     */
    protected void loadSqlTexts( Connection connection, Collection<Schema> schemas) throws MIRException
    {
    	 // Filter for the packages statements
        JdbcSqlFilterPrinter sqlPackagesPrinter = options.getPackagesPrinter();
        int packagesCounter = 0; // filtered package code lines
        Statement statement = null;
        ResultSet resultSet = null;
        // The literal object type in the last column, 'VIEW' or 'MATERIALIZED_VIEW', is what the
        // refetch step passes to get_ddl for long texts.
        String sql =
                "SELECT v.owner, v.view_name, v.text, v.text_length, 'VIEW' AS object_type " +
                "  FROM sys.dba_views v " +
                "  WHERE 1=1 " +
                buildSchemaCondition("v.owner", systemSchemas) +
                buildTableCondition("v.view_name") +
                "UNION ALL " +
                "SELECT m.owner, m.mview_name, m.query, m.query_len AS text_length, 'MATERIALIZED_VIEW' AS object_type " +
                "  FROM sys.dba_mviews m " +
                "  WHERE 1=1 " +
                buildSchemaCondition("m.owner", systemSchemas) +
                buildTableCondition("m.mview_name")
                ;

        try
        {
            sql = adjustSystemMetadataViewsNames(sql);
            statement = createStatement(connection);
            resultSet = executeQuery(statement, sql);

            int countViews = 0;
            while (resultSet.next())
            {
                String owner = resultSet.getString(1); // The view owner
                String viewName = resultSet.getString(2); // The view name
                if (isOracleInternalName(viewName)) {
                    continue;
                }
                // Holds the view text, not a type.
                String viewType = resultSet.getString(3); // Text
                int textLength = resultSet.getInt(4); // Text_Lenth
                String objectType = resultSet.getString(5); // object Type

                SqlText sqlText = new SqlText(null, owner, viewName);
                // Materialized views are also stored with the VIEW object type.
                sqlText.setObjectType(SqlText.ObjectType.VIEW);
                sqlText.setSqlText(viewType);
                addSqlText(sqlText);

                // Test if we have a long text, then we have to reload individually
                if (textLength > viewType.length() ) {
                    // A text_length of 5000 with only 4000 characters fetched marks the view as
                    // long. Its SqlText is already added, so the refetch below updates it in
                    // place, and it is left out of the count of complete views.
                    bigViews.add(new BigView(objectType, sqlText));
                } else {
                    countViews++;
                }
            }
            if (countViews > 0)
                DBG_DEBUG.log("Finished loading of " + countViews + " views statements");

        }
        catch (SQLException ex)
        {
            throw prepareLoadDbObjectsException(sql, ex);
        }
        finally
        {
            close(resultSet);
            close(statement);
        }

        // Now Extract the all the remaining bigViews views
        int countBigViews = 0;
        if (bigViews.size()>0) {
            for (BigView bigView:bigViews) {
                SqlText sqlText = bigView.getSqlText();
                // Single quotes in names are doubled so the literals stay valid, e.g. O'NEIL
                // becomes O''NEIL. The text stored is whatever get_ddl returns, a DDL statement,
                // rather than the bare query text kept for the other views.
                String sqlScript = "SELECT dbms_metadata.get_ddl('" + bigView.getObjectType() + "','" + String.valueOf(sqlText.getName()).replace("'", "''") + "','" + String.valueOf(sqlText.getSchemaName()).replace("'", "''") + "') as " +
                        "view_text FROM dual";
                try {
                    sqlScript = adjustSystemMetadataViewsNames(sqlScript);
                    statement = createStatement(connection);
                    resultSet = executeQuery(statement, sqlScript);

                    // With no row the cut-off text stays. A failure logs a warning with the script
                    // and moves on to the next view instead of stopping.
                    if (resultSet.next()) {
                        sqlText.setSqlText(resultSet.getString(1)); // Extracted View SQL Text
                        countBigViews++;
                    }
                } catch (SQLException ex) {
                    WRN_LONG_VIEW_NOT_EXTRACTED.log(sqlScript);
                } finally {
                    close(resultSet);
                    close(statement);
                }
            }
            DBG_DEBUG.log("Finished loading of " + countBigViews + " big views statements");
        }

        // Procedure and package code is loaded only when the code option is on and the release is
        // at least 102040.
        if(options.isImportStoredProceduresCode() && (getSystemReleaseVersion()>=102040)) {
            // PROCEDURES
            sql = "SELECT s.owner, s.name, " + (getSystemReleaseVersion() >= 102040 ? "p.object_id" : "0") +
                    ", s.text, " + (getSystemReleaseVersion() >= 102040 ? "p.subprogram_id" : "0") +
                    ", s.line" +
                    "  FROM sys.dba_source s" +
                    ((getSystemReleaseVersion() >= 102040) ?
                            " INNER JOIN sys.dba_procedures p ON (p.owner=s.owner AND p.object_name=s.name AND p.object_type=s.type)" : "") +
                    "  WHERE s.type IN ('PROCEDURE', 'FUNCTION') " +
                    buildSchemaCondition("s.owner", systemSchemas) +
                    "  ORDER BY s.name, s.line";

            // The query yields one row per source line, ordered by name and line, and each line
            // becomes its own SqlText carrying a procedure id in the format loadProcedures uses.
            try {
                sql = adjustSystemMetadataViewsNames(sql);
                statement = createStatement(connection);
                resultSet = executeQuery(statement, sql);

                int countProcedures = 0;
                while (resultSet.next()) {
                    String owner        = resultSet.getString(1); // The procedure owner
                    String name         = resultSet.getString(2); // The procedure name
                    String object_id    = resultSet.getString(3); // The internal Id used to identify the procedures
                    String source       = resultSet.getString(4); // The text procedure code
                    int subprogram_id   = resultSet.getInt(5); // The subprogram_id to identify functions
                    int line            = resultSet.getInt(6);

                    String procedureId  = buildOracleProcedureId(owner, name, object_id, subprogram_id);
                    // The first source line has no CREATE keyword
                    if (line == 1) {
                        // Only the first line is checked: "procedure p is", uppercased and
                        // trimmed, starts with PROCEDURE, so the line becomes "CREATE procedure p
                        // is" with its original case kept. Other first lines and all later lines
                        // are unchanged.
                        String text = source.toUpperCase().trim();
                        if (text.startsWith("PROCEDURE") || text.startsWith("FUNCTION"))
                            source = "CREATE " + source;
                    }

                    SqlText sqlText = new SqlText(null, owner, name);
                    sqlText.setObjectType(SqlText.ObjectType.PROCEDURE);
                    sqlText.setSqlText(source);
                    // The subprogram id as position and the id from buildOracleProcedureId tie
                    // each line to the procedure loaded by loadProcedures.
                    sqlText.setPosition(subprogram_id);
                    sqlText.setProcedureId(procedureId);
                    addSqlText(sqlText);

                    countProcedures++;
                }
                if (countProcedures > 0)
                    DBG_DEBUG.log("Finished loading of " + countProcedures + " stored procedures statements");
            } catch (SQLException ex) {
                throw prepareLoadDbObjectsException(sql, ex);
            } finally {
                close(resultSet);
                close(statement);
            }

            // PACKAGES
            sql = "SELECT s.owner, s.name, s.text, s.type"
                    +
                    "  FROM sys.dba_source s " +
                    "  WHERE type IN ('PACKAGE BODY', 'TYPE BODY', 'PACKAGE') " +
                    buildSchemaCondition("s.owner", systemSchemas) +
                    "  ORDER BY s.type, s.name, s.line";

            // This query has no join to dba_procedures, so package and type lines carry no
            // procedure id; rows come ordered by type, name and line.
            try {
                sql = adjustSystemMetadataViewsNames(sql);
                statement = createStatement(connection);
                resultSet = executeQuery(statement, sql);

                int countPackages = 0;
                while (resultSet.next()) {
                    String owner = resultSet.getString(1); // The classifier owner
                    String packageName = resultSet.getString(2); // The classifier name
                    String text = resultSet.getString(3); // The source text
                    String type = resultSet.getString(4); // The source type
                    // The packages filter applies to PACKAGE and PACKAGE BODY lines only; TYPE
                    // BODY lines are never filtered. packagesCounter counts skipped lines, not
                    // packages.
                    if(type.startsWith("PACKAGE") &&
                       sqlPackagesPrinter != null &&
                       !sqlPackagesPrinter.isPrinted(packageName))
                    {
                        packagesCounter++;
                        continue;
                    }

                    // The package body or type body, or the package header
                    SqlText sqlText = new SqlText(null, owner, packageName);
                    // Only the PACKAGE type, compared without case, becomes a header; PACKAGE BODY
                    // and TYPE BODY both become PACKAGE_BODY.
                    sqlText.setObjectType("PACKAGE".equalsIgnoreCase(type) ? SqlText.ObjectType.PACKAGE_HEADER : SqlText.ObjectType.PACKAGE_BODY);

                    sqlText.setSqlText(text);
                    addSqlText(sqlText);

                    countPackages++;
                }
                if (countPackages > 0)
                    DBG_DEBUG.log("Finished loading of " + countPackages + " packages statements");
                if (packagesCounter > 0)
                    DBG_DEBUG.log("Filtered " + packagesCounter + " packages code lines");
            } catch (SQLException ex) {
                throw prepareLoadDbObjectsException(sql, ex);
            } finally {
                close(resultSet);
                close(statement);
            }
        }
        DBG_DEBUG.log("Code statements lines loading process was successfully completed.");
    }

    /**
     * Adds triggers on tables, views, schemas and the database, with one registerTrigger call per
     * INSERT, UPDATE or DELETE event. The schema condition is applied to both the trigger owner
     * and the table owner. The table filter is rewritten so that triggers without a table are not
     * dropped by it.
     */
    protected void loadTriggers(Connection connection, Collection<Schema> schemas) throws MIRException
    {
        Statement statement = null;
        ResultSet resultSet = null;
        String triggersTablesWhere = "";
        // For a filter fragment such as " AND table_name IN ('EMP')", removing the first AND gives
        // "table_name IN ('EMP')", and the clause becomes " AND (table_name IS NULL OR table_name
        // IN ('EMP'))". That keeps schema and database triggers, whose table name is null. An
        // empty filter adds nothing.
        String triggerFilter = buildTableCondition("table_name").replaceFirst("\\sAND\\s", "").trim();
        if(!triggerFilter.isEmpty()){
            triggersTablesWhere = " AND (table_name IS NULL OR " + triggerFilter + ")";
        }

        String sql = "SELECT t.owner, \t"
        		+ "t.trigger_name, t.trigger_type,\t"
        		+ "t.triggering_event AS TriggerEvents, \t"
        		+ "t.base_object_type, t.table_owner, t.table_name, \t"
        		+ "t.description, \t"
        		+ "t.trigger_body, \t"
        		+ "t.status "  +
                      "FROM sys.dba_triggers t " +
                      "WHERE t.base_object_type IN ('SCHEMA', 'DATABASE', 'TABLE', 'VIEW') "+
                      buildSchemaCondition("t.table_owner", systemSchemas) +
                      buildSchemaCondition("t.owner", systemSchemas) +
                      triggersTablesWhere;
        try
        {
            sql = adjustSystemMetadataViewsNames(sql);
            statement = createStatement(connection);
            resultSet = executeQuery(statement, sql);

            while (resultSet.next())
            {
                String owner            = resultSet.getString(1); // Trigger Owner
                String triggerName      = resultSet.getString(2); // Trigger name
                String triggerType      = resultSet.getString(3); // Trigger Time (BEFORE / AFTER)
                // The timing code is 2 for INSTEAD OF, 0 for BEFORE and 1 for AFTER, with INSTEAD
                // checked first; a type naming none of them keeps the default 1. For "BEFORE EACH
                // ROW" this gives 0.
                boolean isBefore         = triggerType.contains("BEFORE");
                boolean isAfter          = triggerType.contains("AFTER");
                boolean isInstead        = triggerType.contains("INSTEAD");
                String triggerEvent     = resultSet.getString(4); // Trigger Event (INSERT, UPDATE, DELETE)
                String ownerBase        = resultSet.getString(5); // Table, View, Schema, Database
                String tableOwner       = resultSet.getString(6); // Table owner
                String tableName        = resultSet.getString(7); // Table name
                // A null table name, as on schema or database triggers, is not internal, so those
                // rows stay.
                if (isOracleInternalName(tableName)) {
                    continue;
                }

                String comment          = resultSet.getString(8); // Comment
                String source           = resultSet.getString(9); // Source
                boolean disabledTrigger   = resultSet.getString(10).equalsIgnoreCase("DISABLED"); // trigger is disabled

                int beforeAfter = 1; // AFTER
                if(isInstead) beforeAfter=2; // INSTEAD OF
                else
                if(isBefore) beforeAfter=0; else
                if(isAfter) beforeAfter=1;

                // A null base object type becomes empty and stays UNDEFINED; the four tests are
                // exclusive, so at most one of them sets the type.
                Trigger.TriggerOwnerType type = Trigger.TriggerOwnerType.UNDEFINED;
                if (ownerBase == null) {
                    ownerBase = "";
                } else {
                    ownerBase = ownerBase.trim();
                }

                if (ownerBase.equalsIgnoreCase("TABLE")) {
                    type = Trigger.TriggerOwnerType.TABLE;
                }

                if (ownerBase.equalsIgnoreCase("VIEW")) {
                    type = Trigger.TriggerOwnerType.VIEW;
                }

                if (ownerBase.equalsIgnoreCase("SCHEMA")) {
                    type = Trigger.TriggerOwnerType.SCHEMA;
                }

                if (ownerBase.equalsIgnoreCase("DATABASE")) {
                    type = Trigger.TriggerOwnerType.DATABASE;
                }

                // A trigger event such as "INSERT OR UPDATE" registers twice, once per event.
                // oneTrigger keeps only the result of the last matching call, so when no event
                // matched, or that last call returned false, the trigger is registered once more
                // with the UNDEFINED event.
                boolean oneTrigger = false;
                if (triggerEvent.indexOf("INSERT") != -1) {
                    oneTrigger = registerTrigger(type, owner, triggerName, comment, tableOwner, tableName, (byte) beforeAfter, Trigger.TriggerEventType.INSERT, source, disabledTrigger);
                }
                if (triggerEvent.indexOf("UPDATE") != -1) {
                    oneTrigger = registerTrigger(type, owner, triggerName, comment, tableOwner, tableName, (byte) beforeAfter, Trigger.TriggerEventType.UPDATE, source, disabledTrigger);
                }
                if (triggerEvent.indexOf("DELETE") != -1) {
                    oneTrigger = registerTrigger(type, owner, triggerName, comment, tableOwner, tableName, (byte) beforeAfter, Trigger.TriggerEventType.DELETE, source, disabledTrigger);
                }

                if (!oneTrigger) {
                    registerTrigger(type, owner, triggerName, comment, tableOwner, tableName, (byte) beforeAfter, Trigger.TriggerEventType.UNDEFINED, source, disabledTrigger);
                }
            }
        }
        catch (SQLException ex)
        {
            throw prepareLoadDbObjectsException(sql, ex);
        }
        finally
        {
            close(resultSet);
            close(statement);
        }
    }

    /**
     * Adds one Sequence per row of dba_sequences. Every sequence is described as a NUMBER with
     * size 4, scale 0 and an empty comment.
     */
    protected void loadSequences(Connection connection, Collection<Schema> schemas) throws MIRException
    {

        Statement statement = null;
        ResultSet resultSet = null;
        String sql = "SELECT s.sequence_owner, s.sequence_name, s.min_value, s.increment_by, s.max_value, s.cycle_flag, s.cache_size, s.order_flag " +
                "FROM sys.dba_sequences s " +
                "WHERE 1=1 "+ buildSchemaCondition("s.sequence_owner", systemSchemas);

        try
        {
            sql = adjustSystemMetadataViewsNames(sql);
            statement = createStatement(connection);
            resultSet = executeQuery(statement, sql);

            while (resultSet.next())
            {
                String owner        = resultSet.getString(1); // The sequence owner
                String sequenceName = resultSet.getString(2); // The sequence name
                String startValue   = resultSet.getString(3); // The min value
                String step         = resultSet.getString(4); // The sequence step
                String maxValue     = resultSet.getString(5); // The max value
                String cycleFlag    = resultSet.getString(6); // Cycling
                String cacheSize    = resultSet.getString(7); // The cache size

                Sequence sequence = new Sequence(null, owner, sequenceName, startValue, step);
                sequence.setComment("");
                sequence.setTypeName("NUMBER");
                sequence.setTypeDisplayName("NUMBER");
                sequence.setSize(4);
                sequence.setScale(0);
                // min_value is passed as the start value and the minimum is copied from it, so
                // both hold min_value: MINVALUE 1 INCREMENT BY 1 gives start 1, step 1 and minimum
                // 1.
                sequence.setMinValue(sequence.getStartValue());
                sequence.setMaxValue(maxValue);
                // Only the flag value Y turns cycling on.
                sequence.setCycleOption((cycleFlag.equals("Y")));
                sequence.setCacheOption(cacheSize);
		        addSequence(sequence);
           }
       }
        catch (SQLException ex)
        {
            throw prepareLoadDbObjectsException(sql, ex);
        }
        finally
        {
            close(resultSet);
            close(statement);
        }
    }

    /**
    * Returns the data-type mapping code
    */
    public String getDatatypeMappingCode() {
        return "ORACLE";
    }

    /**
     * Creates the driver info once and caches it in the inherited driverInfo field; later calls
     * return the same object.
     */
    protected JdbcDriverInfo getJdbcDriverInfo() {
        if (driverInfo == null)
            driverInfo = new JdbcDriverInfo("Oracle JDBC driver",  21, 6, 4, 3);
        return driverInfo;
    }

    /**
     * Quotes both parts so the names keep their exact case: schema HR and table Emp give
     * "HR"."Emp".
     */
    public String buildQueryTableName(String schemaName, String tableName){
        return String.format("\"%s\".\"%s\"", schemaName, tableName);
    }

    /**
     * Only the column name is used and quoted; the schema and table arguments are ignored.
     */
    public String buildQueryColumnName(String schemaName, String tableName, String columnName){
        return String.format("\"%s\"", columnName);
    }

    protected int getCaseSensitive() {
    	return 0;
    }

    public String getDataQueryTemplate() {
        return "SELECT @columns FROM @from WHERE ROWNUM <= @recordsLimit";
    }

    /**
     * The server-side counterpart of the loaders' name checks: REGEXP_INSTR with the 'i' flag
     * drops names starting with BIN$ or STAT$ in any case, and then the options' table filter is
     * appended.
     */
    protected String buildChecksumTableCondition(String tableName) {
        return String.format(" AND REGEXP_INSTR(%s, '^(BIN|STAT)\\$', 1, 1, 0, 'im') = 0", tableName) +
                  super.options.getTableFilter(tableName);
    }

    /**
     * Builds one query whose single row gives a count and a latest timestamp over the imported
     * objects, and hands it to the inherited getChecksumData. The CTE o lists objects of the
     * selected owners, timed by last_ddl_time for synonyms and sequences and by the parsed
     * timestamp string otherwise. The outer union covers the main objects, triggers on the
     * database, a schema or an object in o, synonyms whose target is in o, the last change of key
     * constraints on tables in o, and, when indexes are imported, indexes on tables in o.
     */
    public SchemaChecksumData loadChecksumData() throws MIRException {
        // The column used as the timestamp for synonyms and sequences inside the CTE.
        String t = "o.last_ddl_time";
        String query =  "WITH o AS (" +
                        "\tSELECT o.owner AS owner, o.object_name AS name, o.object_type AS type, CASE WHEN (o.object_type='SYNONYM' OR o.object_type='SEQUENCE') THEN " + t + " ELSE TO_DATE(o.timestamp, 'YYYY-MM-DD:HH24:MI:SS') END AS ts" +
                        "\tFROM sys.dba_objects o" +
                        "\tWHERE ((o.object_type IN ('TABLE', 'VIEW', 'MATERIALIZED VIEW') " + buildChecksumTableCondition("o.object_name") + ")" +
                        // Get types, .. & packages
                        "\t\t\tOR o.object_type IN ('SEQUENCE', 'TYPE', 'TYPE BODY', 'PACKAGE BODY', 'TRIGGER', 'SYNONYM'" +
                                     ((options.isImportStoredProcedures()) ? ", 'PROCEDURE', 'FUNCTION'" : "") +
                                     ((options.isImportIndexes()) ? ", 'INDEX'":"") + "))" +
                        buildSchemaCondition("o.owner") +
                        ") " +
                        "SELECT COUNT(*), MAX(ts) FROM (" +
                        "\tSELECT o.ts" +
                        "\tFROM o" +
                        "\tWHERE o.type IN ('TABLE', 'VIEW', 'MATERIALIZED VIEW', 'SEQUENCE', 'TYPE', 'TYPE BODY', 'PACKAGE BODY'" +
                                ((options.isImportStoredProcedures()) ? ", 'PROCEDURE', 'FUNCTION'" : "")+
                            ")" +
                        "\tUNION ALL" +
                        "\tSELECT o.ts" +
                        "\tFROM sys.dba_triggers x" +
                        "\t\tINNER JOIN o ON (o.owner=x.owner AND o.name=x.trigger_name AND o.type='TRIGGER')" +
                        "\t\tLEFT OUTER JOIN o p ON (p.owner=x.table_owner AND p.name=x.table_name)" +        // OUTER JOIN considers DATABASE and SCHEMA associations
                        "\tWHERE x.base_object_type IN ('DATABASE', 'SCHEMA') OR (x.base_object_type IN ('TABLE', 'VIEW') AND p.owner IS NOT NULL)" +
                        "\tUNION ALL" +
                        "\tSELECT o.ts" +                                                   // associated with (public) synonyms
                        "\tFROM sys.dba_synonyms x" +
                        "\t\tINNER JOIN o ON (o.owner=x.owner AND o.name=x.synonym_name AND o.type='SYNONYM')" +
                        "\t\tINNER JOIN o p ON (p.owner=x.table_owner AND p.name=x.table_name)" +
                        "\tUNION ALL" +
                        "\tSELECT x.last_change" +
                        "\tFROM sys.dba_constraints x" +
                        "\t\tINNER JOIN o ON (o.owner=x.owner AND o.name=x.table_name)" +
                        "\tWHERE x.constraint_type IN ('P','U','R')";

                        // The index branch must be appended before the closing parenthesis below,
                        // which ends the subquery that the count and maximum run over.
                        if (options.isImportIndexes()) {
                            query += ("\tUNION ALL" +
                                    "\tSELECT o.ts" +
                                    "\tFROM sys.dba_indexes x" +
                                    "\t\tINNER JOIN o ON (o.owner=x.owner AND o.name=x.index_name AND o.type='INDEX')" +
                                    "\t\tINNER JOIN o p ON (p.owner=x.table_owner AND p.name=x.table_name)");
                        }

                        query +=")";
        return getChecksumData(query);
    }

    /**
     * Builds the queries that read a random sample of the table records.
     * The queries are run one after another; an entry holding only a number is a wait time before the next query.
     * @param connection the connection to the database
     * @param schemaName the schema name
     * @param tableName the table name
     * @param columns the SQL query column names separated by comma, "*" can be used to make a query copy all columns
     * @param recordsLimit the maximum records count a query should return
     * @return the list of queries
     */
    public List<String> buildQueryRandom(Connection connection, String schemaName, String tableName, String columns, long recordsLimit) throws MIRException {
        Statement statement = null;
        ResultSet resultSet = null;
        List<String> dataQueries = new LinkedList<>();
        String tabableName = buildQueryTableName(schemaName, tableName);
        long tableRecordsCount = 0;
        String simpleDataQueryStr = "SELECT count(*) FROM " + tabableName;
        try {
            // The count runs on a plain statement from the connection, without the prefix rewrite;
            // a failure is rethrown together with the count SQL.
            statement = connection.createStatement();
            resultSet = statement.executeQuery(simpleDataQueryStr);
            if (resultSet.next()) {
                tableRecordsCount = resultSet.getLong(1);
            }
        } catch (SQLException ex) {
            throw prepareLoadDbObjectsException(simpleDataQueryStr, ex);
        } finally {
            close(resultSet);
            close(statement);
        }
        // The fallback query sorts the whole table by DBMS_RANDOM.RANDOM and keeps the first
        // recordsLimit rows.
        String simpleQueryStr = "SELECT " + columns + " FROM ( SELECT " + columns + " FROM "+tabableName+" ORDER BY DBMS_RANDOM.RANDOM) WHERE rownum<="+recordsLimit;

        // The sample percentage is the requested share of the table, widened: at 1% or more it
        // grows by 5 points, and below 1% it is multiplied by 5. For 5000 of 100000 rows, 5
        // becomes 10; for 100 of 100000 rows, 0.1 becomes 0.5; results of 100 or more become
        // 99.99. For an empty table the ratio is infinite and clamps to 99.99, but such a table
        // takes the small-table branch anyway.
        double recordLimitPerc = recordsLimit*100.0/tableRecordsCount;
        if(recordLimitPerc >= 1.0)
            recordLimitPerc += 5;
        else
            recordLimitPerc *= 5;
        if(recordLimitPerc >= 100){
            recordLimitPerc = 99.99;
        }else if(recordLimitPerc < 0.000001){
            recordLimitPerc = 0.000001;
        }
        // Oracle SAMPLE description points that is should be in range [0.000001, 99.99]
        String randomQueryStr = "SELECT " + columns + " FROM " + tabableName + " SAMPLE("+recordLimitPerc+")";

        // Tables of up to 100 rows get only the sorting query. Larger ones get the SAMPLE query,
        // then the entry "72000", then the sorting query, in that order.
        if(tableRecordsCount <= 100) {
            dataQueries.add(0, simpleQueryStr);
        }else{
            dataQueries.add(0, randomQueryStr);
            //set wait time because oracle can process longer with certain samples
            dataQueries.add(1, "72000");
            dataQueries.add(2, simpleQueryStr);
        }

        return dataQueries;
    }

    /**
     * Matches lowercase "sys." right after an opening parenthesis or whitespace, capturing that
     * character so it survives the replacement. "FROM sys.dba_views" is rewritten, but
     * "SYS_CONTEXT(", "V$INSTANCE" and an unprefixed DBA_OBJECTS are left alone, since the match
     * is case-sensitive and needs the dot.
     */
    private final static Pattern metaPrefixPattern = Pattern.compile("([\\(\\s])(sys\\.)", Pattern.MULTILINE);
    /**
     * Set only by setMetadataTables; the value "sys." turns the rewrite off.
     */
    private String systemMetadataViewPrefix;

    /**
     * Returns the query unchanged for the "sys." prefix; otherwise each matched "sys." is replaced
     * by the prefix, so with prefix "myuser." the text "JOIN sys.dba_objects o" becomes "JOIN
     * myuser.dba_objects o". The prefix is part of a Matcher replacement string, where $ and
     * backslash have special meaning.
     */
    private String adjustSystemMetadataViewsNames(String sqlQuery){
        if("sys.".equals(this.systemMetadataViewPrefix)){
            return sqlQuery;
        }
        Matcher matcher = metaPrefixPattern.matcher(sqlQuery);

        return matcher.replaceAll("$1" + this.systemMetadataViewPrefix);
    }

    /**
     * Cache for getSystemReleaseVersion; a value of 0 or less means not yet computed.
     */
    private long productVersion = 0;

    /**
     * Finds "Production", one non-word character such as a newline, "Version" and whitespace, and
     * captures the rest of that line. For a version string with "Production" followed by a line
     * "Version 19.3.0.0.0", the group is 19.3.0.0.0.
     */
    private final static Pattern database18xVersionPattern = Pattern.compile("Production\\WVersion\\s(?<productVersion>(.+))",
        Pattern.MULTILINE);

    /**
     * Matches a run of digits followed by a dot, whitespace or the end of the text; digits
     * followed by a letter, as in "64bit", do not match.
     */
    private final static Pattern databaseVersionPattern = Pattern.compile("(?<versionNum>\\d+)(\\.|\\s|$)",
            Pattern.MULTILINE);

    /**
     * Joins the numbers of the version string into one number and caches it; when the
     * Production/Version pattern matches, only the captured text is parsed. "10.2.0.4.0" gives
     * 102040, the threshold the loaders use, and "19.3.0.0.0" gives 193000. If parsing throws, for
     * example because no number matched and the buffer is empty, the major and minor versions are
     * joined instead, so 12 and 1 give 121.
     */
    private long getSystemReleaseVersion() {
        if (productVersion > 0) {
            return productVersion;
        }
        StringBuilder buffer = new StringBuilder();
        productVersion = getMajorVersion();
        try {
            String dbVersionStr = getStrVersion();
            Matcher nameMatcher = database18xVersionPattern.matcher(dbVersionStr);
            if(nameMatcher.find()){
                String innerVersion = nameMatcher.group("productVersion");
                if(innerVersion != null){
                    dbVersionStr =  innerVersion;
                }
            }
            int pos = 1;
            Matcher matcher = databaseVersionPattern.matcher(dbVersionStr);
            while(matcher.find()){
                String versionNum = matcher.group("versionNum");
                if(versionNum != null){
                    buffer.append(versionNum);
                    // pos counts matched numbers, so the third one, 0 in "10.2.0.4.0", becomes
                    // systemRelease.
                    if (pos == 3){
                        systemRelease=Integer.parseInt(versionNum);
                    }
                    pos++;
                }
            }
            productVersion = Long.parseLong(buffer.toString());
            DBG_DEBUG.log("Evaluated Oracle database internal version " + productVersion);

        } catch (Exception e) {
            DBG_DEBUG.log("Can't parse string database version: [" + getStrVersion() + "]");
            productVersion = Long.parseLong(String.valueOf(getMajorVersion())+String.valueOf(getMinorVersion()));
        }

        return productVersion;
    }

    /**
     * Filled once by the static block below from PREDEFINED_SCHEMAS, and embedded in SQL both
     * through buildSchemaCondition and in the synonyms NOT IN clause. Static initializers run in
     * textual order, so this null assignment must stay above the block or it would undo it.
     */
    private static String systemSchemas = null;          // Set from the predefined schemas below

    // Some schemas that are pre-loaded in every Oracle database
    private static final TreeSet<String> PREDEFINED_SCHEMAS = new TreeSet<String>( String.CASE_INSENSITIVE_ORDER );
    /**
     * Fills the case-insensitive set first and only then derives the comma-separated list from it,
     * so the list is built from the complete set.
     */
    static
    {
        Collections.addAll( PREDEFINED_SCHEMAS,
            "ANONYMOUS", "CTXSYS", "DBSNMP", "EXFSYS", "LBACSYS", "MDSYS", "MGMT_VIEW", "OLAPSYS", "ORDDATA", "OWBSYS",
            "ORDPLUGINS", "ORDSYS", "OUTLN", "SI_INFORMTN_SCHEMA", "SYS", "SYSMAN", "SYSTEM", "WK_TEST", "WKSYS",
            "WKPROXY", "WMSYS", "XDB", "APEX_PUBLIC_USER", "DIP", "FLOWS_040100", "FLOWS_FILES", "MDDATA",
            "ORACLE_OCM", "SPATIAL_CSW_ADMIN_USR", "SPATIAL_WFS_ADMIN_USR", "XS$NULL", "SYSBACKUP", "SYSDG", "SYSKM",
            "SYSRAC", "GSMUSER", "GSMADMIN_INTERNAL", "DBSFWUSER", "SYS$UMF", "APPQOSSYS", "GSMCATUSER", "GGSYS",
            "OJVMSYS", "DVSYS", "DVF", "PDC", "XREF",
            "AUDSYS", "INTEGRATE", "REMOTE_SCHEDULER_AGENT", "APEX_040200", "APEX_030200"
        );
        systemSchemas = getCommaSeparatedList(PREDEFINED_SCHEMAS);
    }

    /**
     * The third version number found by getSystemReleaseVersion; -1 means not yet known.
     */
    private int systemRelease = -1;

    /**
     * Parses the version if systemRelease is still -1, then returns it. If it stays -1, for
     * example because the version string has fewer than three numbers, or because a cached
     * productVersion skips the parse, IllegalStateException is thrown.
     */
    public int getReleaseVersion() {
        if (systemRelease == -1) {
            getSystemReleaseVersion();
        }
        if (systemRelease > -1) {
            return systemRelease;
        }
        throw new IllegalStateException();
    }

    /**
     * Returns the shared static set itself, so any change a caller makes is seen by every
     * instance.
     */
    protected TreeSet<String> getSystemSchemasList() {
        return PREDEFINED_SCHEMAS;
    }

}
