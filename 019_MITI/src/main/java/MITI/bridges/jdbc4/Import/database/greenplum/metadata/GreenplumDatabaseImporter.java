/*
 * Reads tables, views, view SQL texts and sequences from Greenplum's PostgreSQL-style system
 * catalogs, and reuses the PostgreSQL importer for everything it does not override. Each query
 * appends the inherited schema and table filter conditions, walks the rows and registers objects
 * through createClassifier, addSqlText or addSequence, then closes the result set and statement in
 * finally. View texts are first fetched in one query; if that fails, the partial results are
 * cleared and each view is read by OID so that unreadable definitions can be skipped. Checksum
 * data is generated fresh on each call rather than computed from the schema.
 */
package MITI.bridges.jdbc4.Import.database.greenplum.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.Sequence;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.postgresql.metadata.PgDatabaseImporter;
import MITI.messages.MIRJdbcGreenplum.MBI_JDBCGPLM;
import MITI.sdk.MIRDate;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class GreenplumDatabaseImporter extends PgDatabaseImporter {
    public GreenplumDatabaseImporter(ImportOptions options) throws MIRException {
        super(options);
        supportsOperationsOverloading = true;
        // The database type is set to POSTGRESQL, not a Greenplum-specific value.
        setDbType("POSTGRESQL");
    }

    // table and view
    @Override
    protected void loadClassifiers(Connection connection, Collection<Schema> schemas) throws MIRException {
        Statement stmt = null;
        ResultSet rs = null;
        // Only ordinary tables (relkind 'r') are read, and any table that appears as a child
        // (inhrelid) in pg_inherits is excluded, so in an inheritance hierarchy only the top
        // parent is registered; a standalone table passes because it has no pg_inherits row.
        String sql = "SELECT current_database(), n.nspname, relname"
                + " FROM pg_class c INNER JOIN pg_namespace n ON (n.oid=relnamespace) WHERE NOT "
                + "EXISTS (SELECT * FROM pg_inherits WHERE inhrelid=c.oid) AND relkind='r'"
                + buildSchemaCondition("n.nspname", systemSchemas) + buildTableCondition("relname");
        try {
            stmt = createStatement(connection);
            rs = stmt.executeQuery(sql);
            while (rs.next()) {
                String sDatabase = rs.getString(1);
                String sSchema = rs.getString(2);
                String sTableName = rs.getString(3);

                createClassifier(sDatabase, sSchema, sTableName, "TABLE", null);
            }

        } catch (SQLException ex) {
            // If the table query fails, the load stops before any views are read.
            throw prepareLoadDbObjectsException(sql, ex);
        } finally {
            close(rs);
            close(stmt);
        }

        stmt = null;
        rs = null;
        // "WHERE 1=1" gives the appended filter conditions a clause to attach to, in the same way
        // the NOT EXISTS test does in the table query.
        sql = "SELECT current_database(), schemaname, viewname"
                + " FROM pg_views WHERE 1=1 "
                + buildSchemaCondition("schemaname", systemSchemas) + buildTableCondition("viewname");
        try {
            stmt = createStatement(connection);
            rs = stmt.executeQuery(sql);
            while (rs.next()) {

                String sDatabase = rs.getString(1);
                String sSchema = rs.getString(2);
                String sTableName = rs.getString(3);

                createClassifier(sDatabase, sSchema, sTableName, "VIEW", null);
            }

        } catch (SQLException ex) {
            throw prepareLoadDbObjectsException(sql, ex);
        } finally {
            close(rs);
            close(stmt);
        }
    }

    @Override
    protected void setClassifierNativeType(Classifier c, String tableType) {
        // does nothing
    }

    // view SQL texts
    @Override
    protected void loadSqlTexts(Connection connection, Collection<Schema> collection) throws MIRException {
        // The bulk path is tried first; on failure, clearViewsSqlTexts drops any texts it added
        // before the error, so the per-view pass does not register those views twice.
        if (!bulkLoadViewsSqlTexts(connection)) {
            clearViewsSqlTexts();
            loadSqlTextsViewByView(connection);
        }
    }

    /**
     * Loads views SQL texts one by one. It is slower than bulk loading,
     * but views whose SQL text cannot be read are skipped.
     */
    private void loadSqlTextsViewByView(Connection connection) {
        boolean warnShown = false; // showing warning only once
        Statement stmt = null;
        ResultSet rs = null;
        List<String> oids = new ArrayList<String>();
        // Only OIDs are fetched here, with the same filters as the bulk query; each definition is
        // then read separately, so one unreadable view fails its own query and not the whole list.
        String sql = "SELECT c.oid FROM pg_class c LEFT JOIN pg_namespace n ON n.oid=c.relnamespace " +
                "WHERE c.relkind='v' "
                + buildSchemaCondition("n.nspname", systemSchemas) + buildTableCondition("c.relname");
        // load view OIDs
        try {
            stmt = createStatement(connection);
            rs = stmt.executeQuery(sql);

            while (rs.next())
                oids.add(rs.getString(1));
        } catch (SQLException ex) {
            prepareLoadDbObjectsException(sql, ex);
        } finally {
            close(rs);
            close(stmt);
        }

        // load SQL text from each view
        for (String oid : oids) {
            // Each view gets its own statement and result set, and both are closed in finally
            // before the next OID is queried.
            String viewSql = "SELECT n.nspname, c.relname, pg_get_viewdef(c.oid) FROM pg_class c LEFT JOIN pg_namespace n ON n.oid=c.relnamespace " +
                    "WHERE c.oid=" + oid;
            try {
                stmt = createStatement(connection);
                rs = stmt.executeQuery(viewSql);

                while (rs.next()) {
                    String schema = rs.getString(1);
                    String viewName = rs.getString(2);
                    String sqlText = rs.getString(3);
                    SqlText sqlTextObj = new SqlText(null, schema, viewName);
                    sqlTextObj.setObjectType(SqlText.ObjectType.VIEW);
                    sqlTextObj.setSqlText(sqlText);
                    addSqlText(sqlTextObj);
                }
            } catch (SQLException ex) {
                // Only the first "unrecognized node type" error logs the warning; warnShown
                // records that it has already been shown.
                if (ex.getMessage().contains("unrecognized node type") && !warnShown) {
                    // this view has wrong SQL text, skip it and show warning
                    MBI_JDBCGPLM.WRN_UNRECOGNIZED_NODE_TYPE.log(new Object[]{ex.getMessage()});
                    warnShown = true;
                } else {
                    prepareLoadDbObjectsException(sql, ex);
                }
            } finally {
                close(rs);
                close(stmt);
            }
        }
    }

    /**
     * Loads all views SQL texts in one go.
     * @return <code>true</code> if bulk load has been successful or <code>false</code> if some views contain
     * wrong SQL text and have to be loaded one by one
     */
    private boolean bulkLoadViewsSqlTexts(Connection connection) {
        // Starts true and is cleared only by an SQL error.
        boolean bulkLoadOk = true;
        ResultSet rs = null;
        Statement stmt = null;
        String sql = "SELECT n.nspname, c.relname, pg_get_viewdef(c.oid) FROM pg_class c " +
                "LEFT JOIN pg_namespace n ON n.oid=c.relnamespace WHERE c.relkind='v' "
                + buildSchemaCondition("n.nspname", systemSchemas) + buildTableCondition("c.relname");
        try {
            stmt = createStatement(connection);
            rs = stmt.executeQuery(sql);

            while (rs.next()) {
                String schema = rs.getString(1);
                String viewName = rs.getString(2);
                String sqlText = rs.getString(3);
                SqlText sqlTextObj = new SqlText(null, schema, viewName);
                sqlTextObj.setObjectType(SqlText.ObjectType.VIEW);
                sqlTextObj.setSqlText(sqlText);
                addSqlText(sqlTextObj);
            }
        } catch (SQLException ex) {
            // Any SQL error, including "unrecognized node type", makes this return false so the
            // caller falls back to per-view loading; only other errors are passed to
            // prepareLoadDbObjectsException.
            if (!ex.getMessage().contains("unrecognized node type"))
                prepareLoadDbObjectsException(sql, ex);
            bulkLoadOk = false;
        } finally {
            close(rs);
            close(stmt);
        }
        return bulkLoadOk;
    }

    @Override
    protected void loadSequences(Connection connection, Collection<Schema> collection) throws MIRException {
        Statement stmt = null;
        ResultSet rs = null;
        // Only the database, schema and sequence name come from the catalog; the type is fixed as
        // 'bigint' with size 64 and scale 0, and the owner, maximum, minimum and cycle columns are
        // NULL literals.
        String sql = "SELECT " +
                "\tcurrent_database(), "+
                "\tnc.nspname, " +
                "\tc.relname, " +
                "\t'bigint', " +
                "\t64, " +
                "\t2, " +
                "\t0, " +
                "\tNULL, " +
                "\tNULL, " +
                "\tNULL, " +
                "\tNULL " +
                "FROM " +
                "\tpg_namespace nc, pg_class c " +
                "WHERE " +
                "\tc.relnamespace = nc.oid AND "+
                "\tc.relkind = 'S' AND NOT " +
                "\tpg_is_other_temp_schema(nc.oid) " +
                buildSchemaCondition("nc.nspname", systemSchemas) + buildTableCondition("c.relname");

        try {
            stmt = createStatement(connection);
            rs = stmt.executeQuery(sql);
            while (rs.next()) {
                String database = rs.getString(1);
                String schema = rs.getString(2);
                String name = rs.getString(3);
                String parent = null; 
                // Columns are read by position: 10 owner, 9 minimum, 8 maximum, 11 cycle, 5 size,
                // 7 scale, 4 type name; column 6 is never read.
                String owner = rs.getString(10);
                String minValue = rs.getString(9);
                String maxValue = rs.getString(8);
                String cycleOption = rs.getString(11);
                int size = rs.getInt(5);
                int scale = rs.getInt(7);
                String typeName = rs.getString(4);
                Sequence seq = new Sequence(database, schema, name, parent, owner);
                seq.setComment("");
                seq.setMinValue(minValue);
                seq.setMaxValue(maxValue);
                // Because column 11 is a NULL literal, cycleOption is null and the sequence is
                // marked as non-cycling; only "YES" in any letter case would turn cycling on.
                seq.setCycleOption(cycleOption == null ? false : cycleOption.equalsIgnoreCase("YES"));
                seq.setSize(size);
                seq.setScale(scale);
                seq.setTypeName(typeName);
                seq.setTypeDisplayName(typeName);
                seq.setParentIsSchema(true);
                addSequence(seq);
            }
        } catch (SQLException ex) {
            throw prepareLoadDbObjectsException(sql, ex);
        } finally {
            close(rs);
            close(stmt);
        }
    }

    protected DatabaseImporter.JdbcDriverInfo getJdbcDriverInfo() {
        if (driverInfo == null)
            driverInfo = new DatabaseImporter.JdbcDriverInfo("Greenplum", 5, 1, 4, 1);

        return driverInfo;
    }

    public String buildQueryTableName(String schemaName, String classifierName) {
        // Each part is wrapped in double quotes, so schema sales and table Orders give
        // "sales"."Orders", which keeps the case of the names in PostgreSQL-style SQL.
        return String.format("\"%s\".\"%s\"", schemaName, classifierName);
    }

    public String buildQueryColumnName(String schemaName, String tableName, String columnName) {
        // Same quoting with a third part, so s, t and c give "s"."t"."c".
        return String.format("\"%s\".\"%s\".\"%s\"", schemaName, tableName, columnName);
    }

    @Override
    public SchemaChecksumData loadChecksumData() throws MIRException {
        // Uses the current time and a random int from 0 to Integer.MAX_VALUE minus one, so two
        // calls on an unchanged schema return different checksum data.
        return new SchemaChecksumData(new MIRDate(new Date()), new Random().nextInt(Integer.MAX_VALUE), false);
    }
}
