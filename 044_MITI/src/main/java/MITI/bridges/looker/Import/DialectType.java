/*
 * Maps Looker connection dialect names to data store types. A static table, filled once when the
 * class loads, holds one DialectType per name, and several dialects may share a type name while
 * each has its own instance. getDialectType looks up the exact name first, then the name with a
 * trailing "_digits" removed.
 */
package MITI.bridges.looker.Import;

import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.messages.MIRLooker.MBI_LOOK;

import java.util.HashMap;
import java.util.Map;

/** The data store of a Looker connection dialect (its "dialect.name"). */
public class DialectType extends MIRDataStoreVersion {
    private static final Map<String, DialectType> TYPES = new HashMap<>();
    static {
        // Keys are lowercase and the HashMap lookup is case-sensitive, so "MySQL" finds nothing.
        String[][] names = { { "mysql", "MYSQL" }, { "aurora_mysql", "MYSQL" }, { "mariadb", "MYSQL" }, { "postgres", "POSTGRESQL" },
            { "greenplum", "GREENPLUM" }, { "redshift", "AMAZON REDSHIFT" }, { "bigquery", "GOOGLE BIGQUERY" },
            { "bigquery_standard_sql", "GOOGLE BIGQUERY" }, { "snowflake", "SNOWFLAKE" }, { "mssql", "MICROSOFT SQL SERVER" },
            { "mssql_2008", "MICROSOFT SQL SERVER" }, { "azure_sql_dw", "MICROSOFT SQL SERVER" }, { "oracle", "ORACLE" },
            { "presto", "PRESTO" }, { "trino", "PRESTO" }, { "athena", "AMAZONATHENA" }, { "hive2", "APACHE HIVE" },
            { "spark", "APACHE HIVE" }, { "databricks", "APACHE HIVE" }, { "teradata", "TERADATA" }, { "vertica", "VERTICA" },
            { "netezza", "NETEZZA" }, { "hana", "SAP HANA" }, { "db2", "IBM DB2" }, { "denodo", "DENODO" } };
        for (String[] n : names)
            TYPES.put(n[0], new DialectType(n[1]));
    }

    /**
     * Private, so the only instances are the table's entries, reached through getDialectType.
     */
    private DialectType(String dataStoreType) {
        super(dataStoreType, 0, 0, 0);
    }

    /** The type of a dialect name (a version suffix such as "_2008" or "_11" aside); null, with a warning, when unknown. */
    public static DialectType getDialectType(String name) {
        // For example, "mssql_2008" is found directly, "oracle_11" falls back to "oracle", and
        // "snowflake_x" finds nothing because the stripped suffix must be digits.
        DialectType t = name != null ? TYPES.get(name) : null;
        if (t == null && name != null)
            t = TYPES.get(name.replaceAll("_\\d+$", ""));
        // A null name also logs the warning, with null as its argument, and returns null.
        if (t == null)
            MBI_LOOK.UNKNOWN_CONNECTION_DIALECT_TYPE.log(name);
        return t;
    }
}
