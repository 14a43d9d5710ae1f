/*
 * Holds the user-facing text for the database import bridge as keyed literals: the bridge
 * description, the name, description and default of each connection parameter, and the warning
 * messages raised while reading calculation views, schemas, packages and remote sources. Each
 * public constant is made through the single private collection instance, so it is registered
 * under its key in that collection. Code elsewhere either reads a constant directly or looks one
 * up by key string through get. Long texts embed ${Name.key} references to shared collections such
 * as BridgeLib and JdbcCommonImport, and warnings use numbered {n} slots that callers fill by
 * position.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * The collection name given to the superclass has the same form as the prefixes used in ${...}
 * references, so other collections could refer to these keys as JdbcSAPHanaImport.key.
 */
public class JdbcSAPHanaImportLiterals extends TextLiteralCollection {

    /**
     * Private, so COLLECTION is the only instance and every literal below belongs to it.
     */
    private JdbcSAPHanaImportLiterals() {
        super("JdbcSAPHanaImport");
    }

    /**
     * Must stay declared above every constant: static fields initialise in textual order, and each
     * COLLECTION.new TextLiteral(...) below needs this field already set, otherwise it would throw
     * a NullPointerException during class loading.
     */
    private static TextLiteralCollection COLLECTION = new JdbcSAPHanaImportLiterals();

    /**
     * Main bridge documentation, made of sections whose headers come from BridgeLib references.
     * The GRANT statements show the minimum read rights on system tables and schemas, and the FAQ
     * entry names one more privilege that calculation-view lineage needs; keep them in step with
     * the queries the import actually runs.
     */
    public static final TextLiteralCollection.TextLiteral BRIDGE_SPEC_JDBCSAPHANA_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral(
            "bridge_spec_jdbcsaphana_import_description",
            "This ${BridgeLib.import_bridge_name} uses a JDBC connection to a SAP HANA database server to extract all its metadata (e.g. Schemas, Tables, "
                    + "Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures)to produce the data flow lineage.\n"
                    + "\nThis ${BridgeLib.import_bridge_name} imports the SAP HANA database server metadata as multi models "
                    + "with one model per database instance (not at the schema level). "
                    + "Further imports (incremental harvesting) will detect changes in database instances to only import "
                    + "changed database instances (reusing already harvested unchanged database instances).\n"
                    + "\n${BridgeLib.bridge_spec_common_requirements_header}\n"
                    + "See the driver Location parameter for any JDBC driver requirements.\n"
                    + "See the ${BridgeLib.bridge_spec_common_permissions_header} section below.\n"
                    + "\n${BridgeLib.bridge_spec_common_authentication_methods_header}\n"
                    + "n/a\n"
                    + "\n${BridgeLib.bridge_spec_common_permissions_header}\n"
                    + "${BridgeLib.bridge_spec_common_permissions_read_only_disclaimer}\n"
                    + "\n"
                    + "In case of the SAP Hana Database:\n"
                    + "This ${BridgeLib.import_bridge_name} will connect to the sys tables which exists in SAP Hana environment when importing metadata.\n"
                    + "\n"
                    + "The user specified must have the permission to select metadata of schemas imported.\n"
                    + "CREATE USER user1 PASSWORD password1 NO FORCE_FIRST_PASSWORD_CHANGE;\n"
                    + "GRANT SELECT METADATA ON SCHEMA schema1 TO user1;\n"
                    + "GRANT SELECT METADATA ON SCHEMA schema2 TO user1;\n"
                    + "\n"
                    + "Also the username specified must have the permission to select on system table "
                    + "_SYS_REPO.ACTIVE_OBJECT and on system schemas _SYS_BI and _SYS_BIC.\n"
                    + "GRANT SELECT ON _SYS_REPO.ACTIVE_OBJECT TO user1;\n"
                    + "GRANT SELECT ON SCHEMA _SYS_BI TO user1;\n"
                    + "GRANT SELECT ON SCHEMA _SYS_BIC TO user1;\n"
                    + "\n"
                    + "Driver details:\n"
                    + "- driver name: SAP (com.sap.db.jdbc.Driver)\n"
                    + "- driver version 2.2.33.1510080117\n"
                    + "- file: ngdbc.jar (788,596 bytes)\n"
                    + " \n"
                    + "${BridgeLib.bridge_spec_common_faq_header}\n"
                    + "Q: I am getting this error during import \"SQL error (SAP DBTech JDBC: [258]: insufficient privilege: Not authorized) occurred when executing the query:\"\n"
                    + "A: Due to a change in our methodology to improve support for HANA Calculated Views (CV), you must add \"select privilege on _SYS_RT.CDS_ARTIFACT\".\n"
                    + "\n"
                    + "${BridgeLib.bridge_spec_common_limitations_header}\n"
                    + "\n"
                    + "This import bridge parses the HANA Calculation Views to generate feature/column level data flow linage.\n"
                    + "However, this ${BridgeLib.import_bridge_name} does not support the lineage from HANA Attribute Views and Analytical Views as they have been deprecated by SAP.\n"
                    + " \n"
                    + "Script based calculation views are deprecated by SAP, and not supported.\n"
                    + "\n"
                    + "https://archive.sap.com/documents/docs/DOC-73509\n"
                    + "\n${BridgeLib.bridge_spec_common_support_header}"
    );

    /**
     * Label for the parameter that gives the JDBC driver location.
     */
    public static final TextLiteralCollection.TextLiteral BP_DRIVER_LOCATION_NAME = COLLECTION.new TextLiteral("bp_driver_location_name", "Driver location");

    /**
     * Wraps three shared JdbcCommonImport fragments around the driver class name, so only that
     * class name is specific to this bridge.
     */
    public static final TextLiteralCollection.TextLiteral BP_DRIVER_LOCATION_DESC = COLLECTION.new TextLiteral("bp_driver_location_desc",
            "${JdbcCommonImport.common_driver_location_desc1} Maven.\n"
            + "\n"
           + "${JdbcCommonImport.common_driver_location_desc2} 'com.sap.db.jdbc.Driver'.\n"
           + "\n"
           + "${JdbcCommonImport.common_driver_location_desc3}"
    );
    
    /**
     * Empty default, so the driver location has no preset value.
     */
    public static final TextLiteralCollection.TextLiteral BP_DRIVER_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_driver_location_default", "");

    public static final TextLiteralCollection.TextLiteral BP_HOST_NAME = COLLECTION.new TextLiteral("bp_host_name", "Host");

    /**
     * Accepts a host name, an IP address or a whole JDBC URL. The port and user descriptions
     * depend on the third form, since they say those parameters are ignored when the URL already
     * carries them.
     */
    public static final TextLiteralCollection.TextLiteral BP_HOST_DESC = COLLECTION.new TextLiteral("bp_host_desc",
            "The host name used by JDBC to connect to the database server (localhost by default) e.g.\n"
                    + "MyDatabaseServer.example\n"
                    + "\n"
                    + "or its IP address, e.g.\n"
                    + "203.0.113.2\n"
                    + "\n"
                    + "or its full qualified JDBC connection string, e.g.\n"
                    + "jdbc:sap://COMPUTER_NAME_OR_IP:DATABASE_TUNNEL_PORT/?autocommit=false"
    );

    /**
     * Must match the "localhost by default" wording in BP_HOST_DESC.
     */
    public static final TextLiteralCollection.TextLiteral BP_HOST_DEFAULT = COLLECTION.new TextLiteral("bp_host_default", "localhost");

    public static final TextLiteralCollection.TextLiteral BP_PORT_NAME = COLLECTION.new TextLiteral("bp_port_name", "Port");

    /**
     * The port quoted here must match BP_PORT_DEFAULT below; a change to one without the other
     * leaves the text wrong.
     */
    public static final TextLiteralCollection.TextLiteral BP_PORT_DESC = COLLECTION.new TextLiteral("bp_port_desc",
            "The port used by JDBC to connect to the database server (39013 by default for SAP HANA).\n"
            + "This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the port."
    );

    /**
     * Kept as a string like every other default, so a caller needing a number has to parse it.
     */
    public static final TextLiteralCollection.TextLiteral BP_PORT_DEFAULT = COLLECTION.new TextLiteral("bp_port_default", "39013");

    /**
     * Label for the name of the single database instance to import.
     */
    public static final TextLiteralCollection.TextLiteral BP_DATABASE_NAME_NAME = COLLECTION.new TextLiteral("bp_database_name_name", "Database");

    public static final TextLiteralCollection.TextLiteral BP_DATABASE_NAME_DESC = COLLECTION.new TextLiteral("bp_database_name_desc",
            "The name of the database instance to import."
    );

    /**
     * Empty default, so no database instance is preset.
     */
    public static final TextLiteralCollection.TextLiteral BP_DATABASE_NAME_DEFAULT = COLLECTION.new TextLiteral("bp_database_name_default", "");

    public static final TextLiteralCollection.TextLiteral BP_USER_NAME = COLLECTION.new TextLiteral("bp_user_name", "User");

    /**
     * Points back to the permissions section of the main description instead of repeating the
     * GRANT list.
     */
    public static final TextLiteralCollection.TextLiteral BP_USER_DESC = COLLECTION.new TextLiteral("bp_user_desc",
            "The user name used by JDBC to connect to the database server.\n"
                    + "\n"
            + "This parameter is ignored if the Host parameter is based on a fully qualified JDBC connection string that includes the user name.\n"
                    + "\n"
            + "Refer to the ${BridgeLib.bridge_spec_common_permissions_header} section of this ${BridgeLib.import_bridge_name}'s main documentation."
    );

    /**
     * Empty default, so no user is preset.
     */
    public static final TextLiteralCollection.TextLiteral BP_USER_DEFAULT = COLLECTION.new TextLiteral("bp_user_default", "");

    /**
     * The key is bp_sap_hana_schema_name while the matching default below uses bp_schema_default,
     * so a lookup through get needs each key exactly as written.
     */
    public static final TextLiteralCollection.TextLiteral BP_SAP_HANA_SCHEMA_NAME = COLLECTION.new TextLiteral("bp_sap_hana_schema_name", "Schema");

    /**
     * Describes a semicolon-separated list of LIKE patterns. For example, A%; NOT %SYS keeps names
     * starting with A unless they end in SYS: plain entries are combined with OR and NOT entries
     * with AND. An empty list means all user schemas, and system schemas need the -s option.
     */
    public static final TextLiteralCollection.TextLiteral BP_SAP_HANA_SCHEMA_DESC = COLLECTION.new TextLiteral("bp_sap_hana_schema_desc",
            "The subset of schemas to import expressed as a semicolon separated list of schemas, e.g.\n"
                    + "schema1; schema2\n"
                    + "\n"
                    + "All user schemas are imported if that list is empty.\n"
                    + "\n"
                    + "All system schemas (e.g. SysAdmin) and objects are ignored by default. If system schemas are needed, use the Miscellaneous parameter option -s.\n"
                    + "\n"
                    + "Schema name patterns using a SQL like expression syntax:\n"
                    + "\n"
                    + "- Inclusion syntax:\n"
                    + "using '%, e.g.\n"
                    + "A%; %B; %C%; D\n"
                    + "- start with A or\n"
                    + "- end with B or\n"
                    + "- contain C or\n"
                    + "- equal D\n"
                    + "\n"
                    + "- Exclusion syntax:\n"
                    + "using 'NOT\", e.g.\n"
                    + "A%; %B; NOT %SYS; NOT 'SYS%'\n"
                    + "- where (name like A% or name like %B)\n"
                    + "- and (name NOT like %SYS)\n"
                    + "- and (name NOT like 'SYS%')\n"
                    + "\n"
                    + "- Special characters:\n"
                    + "using single quote, e.g.\n"
                    + "OneWord%; 'Two Words%'"
    );

    /**
     * Empty default, which the description above turns into "import all user schemas".
     */
    public static final TextLiteralCollection.TextLiteral BP_SCHEMA_DEFAULT = COLLECTION.new TextLiteral("bp_schema_default", "");

    public static final TextLiteralCollection.TextLiteral BP_SAP_HANA_PACKAGE_NAME = COLLECTION.new TextLiteral("bp_sap_hana_package_name", "Package");

    /**
     * Package entries are dotted paths, and naming a package also pulls in all of its subpackages,
     * so listing both a parent and its child adds nothing.
     */
    public static final TextLiteralCollection.TextLiteral BP_SAP_HANA_PACKAGE_DESC = COLLECTION.new TextLiteral("bp_sap_hana_package_desc",
            "Description: you can specify a list of database packages to import.\n"
                    + "When the list is empty all available packages are imported.\n"
                    + "The list can have one or more package names separated by semicolons (e.g. package1; package2).\n"
                    + "You can specify subpackages using dot (e.g. package1.subpackage1_2.subsubpackage1_2_2).\n"
                    + "If you specify a package then you import the package as well as all children subpackages."
    );

    /**
     * Empty default, which the description above turns into "import all packages".
     */
    public static final TextLiteralCollection.TextLiteral BP_PACKAGE_DEFAULT = COLLECTION.new TextLiteral("bp_package_default", "");

    public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");

    /**
     * Consists only of a leading newline and one shared JdbcCommonImport text, so the option list
     * itself is maintained in that collection.
     */
    public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc",
            "\n"
            + "${JdbcCommonImport.bp_miscellaneous_desc}"
    );

    /**
     * Empty default, so no extra options are applied.
     */
    public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");

    /**
     * {0} is the view name and {1} its package.
     */
    public static final TextLiteralCollection.TextLiteral WRN_IO_CALC_VIEW_XML = COLLECTION.new TextLiteral("wrn_io_calc_view_xml",
            "xml can't be read for view '{0}' from package {1}."
    );

    /**
     * Takes only the view name in {0}; there is no slot for the parser's own message.
     */
    public static final TextLiteralCollection.TextLiteral WRN_SAX_PARSER_ERROR = COLLECTION.new TextLiteral("wrn_sax_parser_error",
            "Xml for calculation view '{0}' isn't parsed."
    );

    /**
     * Slots appear out of order: {3} and {4} are kind labels for the missing object {0} and its
     * owner {1}, and {2} is the column. Five values must be supplied in index order even though
     * the text shows them as 3, 0, 4, 1, 2.
     */
    public static final TextLiteralCollection.TextLiteral WRN_SCHEMA_NOT_FOUND = COLLECTION.new TextLiteral("wrn_schema_not_found",
            "{3} '{0}' not found. {4} '{1}', column '{2}'."
    );

    /**
     * Same five-slot layout as WRN_SCHEMA_NOT_FOUND, except that here {1} is the missing element
     * and {0} the context.
     */
    public static final TextLiteralCollection.TextLiteral WRN_NAMESPACE_ELEMENT_NOT_FOUND = COLLECTION.new TextLiteral("wrn_namespace_element_not_found",
            "{4} '{1}' not found. {3} '{0}', column '{2}'."
    );

    /**
     * Same five slots again, with {2} as the missing column in first position.
     */
    public static final TextLiteralCollection.TextLiteral WRN_FEATURE_NOT_FOUND = COLLECTION.new TextLiteral("wrn_feature_not_found",
            "Column '{2}' not found.  {3} '{0}'. {4} '{1}'."
    );

    /**
     * {0} is the calculation view and {1} the column left without data lineage.
     */
    public static final TextLiteralCollection.TextLiteral WRN_LINEAGE_NOT_BUILT = COLLECTION.new TextLiteral("wrn_lineage_not_built",
            "Calculation view: '{0}'. The data lineage will not be built for the column '{1}'."
    );

    /**
     * Same two slots as WRN_LINEAGE_NOT_BUILT, but for the control link instead of data lineage.
     */
    public static final TextLiteralCollection.TextLiteral WRN_CONTROL_LINK_NOT_BUILT = COLLECTION.new TextLiteral("wrn_control_link_not_built",
            "Calculation view: '{0}'. The control link will not be built for the column '{1}'."
    );

    /**
     * {0}.{1} together name the calculation view, {2} is the source table or view, and {3} is the
     * target column.
     */
    public static final TextLiteralCollection.TextLiteral WRN_DATA_SOURCE_FEATURE_NOT_FOUND = COLLECTION.new TextLiteral("wrn_data_source_feature_not_found",
            "Source column wasn't found for column '{3}' in data source. Calculation view '{0}.{1}'. Data source table or view '{2}'."
    );

    /**
     * {0} is the view and {1} the column; the wording covers the case where no source column was
     * found at all.
     */
    public static final TextLiteralCollection.TextLiteral WRN_COLUMN_NOT_RESOLVED = COLLECTION.new TextLiteral("wrn_column_not_resolved",
            "Source columns were not found for the column '{1}' of the calculation view '{0}'."
    );

    /**
     * Four slots in package, view, column, order sequence.
     */
    public static final TextLiteralCollection.TextLiteral WRN_ORDER_NOT_PARSED = COLLECTION.new TextLiteral("wrn_order_not_parsed",
            "Order is not parsed: package '{0}', calculation view '{1}', column '{2}', order '{3}'."
    );
    /**
     * Raised when a parameter name clashes with an existing feature: {0} is the parameter and {1}
     * the view.
     */
    public static final TextLiteralCollection.TextLiteral WRN_INPUT_PARAMETER_NOT_ADDED = COLLECTION.new TextLiteral("wrn_input_parameter_not_added",
            "Input parameter '{0}' isn't added. Feature with the same name already exists in calculation view '{1}'."
    );

    /**
     * {0} is the filter input parameter and {1} the calculation view.
     */
    public static final TextLiteralCollection.TextLiteral WRN_FILTER_INPUT_PARAMETER_NOT_ADDED = COLLECTION.new TextLiteral("wrn_filter_input_parameter_not_added",
            "Filter input parameter '{0}' isn't added. Calculation view '{1}'."
    );

    /**
     * {0} is the full list given and {1} the one database actually imported, which fits the
     * description of BP_DATABASE_NAME_DESC as a single instance.
     */
    public static final TextLiteralCollection.TextLiteral WRN_SEVERAL_DB_SPECIFIED = COLLECTION.new TextLiteral("wrn_several_db_specified",
            "Several databases were specified: {0}. The database {1} will be imported."
    );

    /**
     * {0} is the name of the remote source that could not be found.
     */
    public static final TextLiteralCollection.TextLiteral WRN_REMOTE_SOURCE_NOT_FOUND = COLLECTION.new TextLiteral("wrn_remote_source_not_found",
            "Remote source {0} not found."
    );

    /**
     * {0} is the calculation view searched, and {1}.{2} name the destination feature.
     */
    public static final TextLiteralCollection.TextLiteral WRN_SRC_FEATURE_FOR_SHARED_DIM_NOT_FND = COLLECTION.new TextLiteral("wrn_src_feature_for_shared_dim_not_fnd",
            "Source feature in calculation view '{0}' is not found. Destination feature '{1}'.'{2}'."
    );

    /**
     * {0} is the system view that could not be read; the text calls the loss partial and not
     * fatal.
     */
    public static final TextLiteralCollection.TextLiteral WRN_NO_PRIVILEGES = COLLECTION.new TextLiteral("wrn_no_privileges",
            "The user has not privileges to select from system view {0}. Some CDS metadata will be unavailable."
    );

    /**
     * {0}.{1} are the qualifier and name of the virtual table that was not created.
     */
    public static final TextLiteralCollection.TextLiteral WRN_VIRTUAL_TABLE_NOT_CREATED = COLLECTION.new TextLiteral("wrn_virtual_table_not_created",
            "Virtual table '{0}.{1}' is not created."
    );
    
    /**
     * Has no slots, so one message covers both a failed load and an empty result, and the two
     * cannot be told apart from it.
     */
    public static final TextLiteralCollection.TextLiteral WRN_PACKAGE_LIST_LOAD_FAILED = COLLECTION.new TextLiteral("wrn_package_list_load_failed",
            "Could not load package list or the package list is empty."
    );

    /**
     * Looks up by the key string passed as the first TextLiteral argument, not by the Java field
     * name; what comes back for an unknown key depends on getLiteral.
     */
    public static final TextLiteralCollection.TextLiteral get(String key) {
        return COLLECTION.getLiteral(key);
    }
}
