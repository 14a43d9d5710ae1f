/*
 * Lists the model kinds the Atlas export knows, each with a prefix, an Atlas service type, and
 * optionally a profile prefix to remove and a directory-structure prefix. The constructors chain
 * from four arguments down to two, so any optional field a constant does not supply stays null.
 */
package MITI.bridges.atlas.export.types;

import MITI.bridges.atlas.export.types.utils.NameUtils;

public enum AtlasModelType {

    HIVE("HIVE"),
    CASSANDRA("Cassandra"),
    BIGQUERY("bigquery", "Google BigQuery"),
    POWERBI("powerbi"),
    SAP4HANA("sap_s4hana", "SAP_S4HANA"),
    SAPECC("SAP_ECC"),
    ERWIN("Erwin"),
    ORACLE("Oracle"),
    TERADATA("Teradata"),
    MSSQL("mssql", "MSSQL", "SqlServer"),
    AZURE_SQL("azure_sql", "Azure SQL Database", "SqlServer"),
    POSTGRESQL("postgresql", "PostgreSQL", "Posgresql"),
    MYSQL("mysql", "MySQL"),
    SQLSCRIPT("sqlscript", "SqlScript"),
    LOOKER("Looker"),
    SALESFORCE("Salesforce"),
    DB2("DB2"),
    SNOWFLAKE("Snowflake"),
    SAPHANA("Sap_Hana", "SAP HANA", "Hana"),
    /**
     * MONGO is the only constant built with four arguments, so it alone has a non-null
     * directory-structure prefix.
     */
    MONGO("json", "MongoDB", "MongoDB", "mongodb"),
    SAPBW("sap_bw", "SAP BW", "BW"),
    AMAZONREDSHIFT("aws_redshift", "Amazon Redshift", "Amazon Redshift"),
    TABLEAUSERVER("tableau", "TABLEAU SERVER", "tableau_server");

    private String prefix;
    private String serviceType;
    private String profilePrefixToRemove;
    private String directoryStructurePrefix;

    AtlasModelType(String prefix, String serviceType, String profilePrefixToRemove, String directoryStructurePrefix) {
        this(prefix, serviceType, profilePrefixToRemove);
        this.directoryStructurePrefix = directoryStructurePrefix;
    }

    AtlasModelType(String prefix, String serviceType, String profilePrefixToRemove) {
        this(prefix, serviceType);
        this.profilePrefixToRemove = profilePrefixToRemove;
    }

    AtlasModelType(String prefix, String serviceType) {
        this.prefix = prefix;
        this.serviceType = serviceType;
    }

    /**
     * The one-argument form keeps the argument as the service type and derives the prefix from it
     * with NameUtils.uncapitalizeAndUnderscore.
     */
    AtlasModelType(String serviceType) {
        this(NameUtils.uncapitalizeAndUnderscore(serviceType), serviceType);
    }

    public String getPrefix() {
        return prefix;
    }

    public String getServiceType() {
        return serviceType;
    }

    /**
     * Null for every constant except MONGO.
     */
    public String getDirectoryStructurePrefix() {
        return directoryStructurePrefix;
    }

    /**
     * Null for constants built with fewer than three arguments, such as HIVE or ORACLE.
     */
    public String getProfilePrefixToRemove() {
        return profilePrefixToRemove;
    }

}
