/*
 * Declares the Presto import bridge's configurable options and its one warning message by wrapping
 * the texts from JdbcPrestoImportLiterals. Each option couples a display identifier and an option
 * type, which sets what kind of value it holds, with the name, description and default literals
 * for that option, while prefix() exposes the same collection name the literals were created
 * under.
 */
package MITI.messages.MIRJdbcPresto;

import MITI.literals.JdbcPrestoImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

public class MBI_JDBCPRESTO {

    /**
     * Same string as the name given to the literal collection in its constructor.
     */
    private static final String PREFIX = "JdbcPrestoImport";
    public static String prefix() {
        return PREFIX;
    }



    /**
     * DIRECTORY type, so the value is a folder path rather than free text.
     */
    public static final BridgeOptionLiteral BP_DRIVER_LOCATION = new BridgeOptionLiteral("Driver location", BridgeOptionLiteral.BridgeOptionType.DIRECTORY, JdbcPrestoImportLiterals.BP_DRIVER_LOCATION_NAME, JdbcPrestoImportLiterals.BP_DRIVER_LOCATION_DESC, JdbcPrestoImportLiterals.BP_DRIVER_LOCATION_DEFAULT);
    public static final BridgeOptionLiteral BP_HOST = new BridgeOptionLiteral("Host", BridgeOptionLiteral.BridgeOptionType.STRING, JdbcPrestoImportLiterals.BP_HOST_NAME, JdbcPrestoImportLiterals.BP_HOST_DESC, JdbcPrestoImportLiterals.BP_HOST_DEFAULT);
    /**
     * NUMERIC type, while its default literal holds the text 8080.
     */
    public static final BridgeOptionLiteral BP_PORT = new BridgeOptionLiteral("Port", BridgeOptionLiteral.BridgeOptionType.NUMERIC, JdbcPrestoImportLiterals.BP_PORT_NAME, JdbcPrestoImportLiterals.BP_PORT_DESC, JdbcPrestoImportLiterals.BP_PORT_DEFAULT);
    public static final BridgeOptionLiteral BP_USER = new BridgeOptionLiteral("User", BridgeOptionLiteral.BridgeOptionType.STRING, JdbcPrestoImportLiterals.BP_USER_NAME, JdbcPrestoImportLiterals.BP_USER_DESC, JdbcPrestoImportLiterals.BP_USER_DEFAULT);
    /**
     * PASSWORD type marks the value as a credential rather than a plain string.
     */
    public static final BridgeOptionLiteral BP_PASSWORD = new BridgeOptionLiteral("Password", BridgeOptionLiteral.BridgeOptionType.PASSWORD, JdbcPrestoImportLiterals.BP_PASSWORD_NAME, JdbcPrestoImportLiterals.BP_PASSWORD_DESC, JdbcPrestoImportLiterals.BP_PASSWORD_DEFAULT);
    public static final BridgeOptionLiteral BP_CATALOG = new BridgeOptionLiteral("Schema", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET, JdbcPrestoImportLiterals.BP_SCHEMA_NAME, JdbcPrestoImportLiterals.BP_SCHEMA_DESC, JdbcPrestoImportLiterals.BP_SCHEMA_DEFAULT);
    public static final BridgeOptionLiteral BP_SCHEMA = new BridgeOptionLiteral("Catalog", BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET, JdbcPrestoImportLiterals.BP_CATALOG_NAME, JdbcPrestoImportLiterals.BP_CATALOG_DESC, JdbcPrestoImportLiterals.BP_CATALOG_DEFAULT);
    /**
     * STRING type: free text whose accepted switches, such as -driver.location, are described by
     * its literal.
     */
    public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING, JdbcPrestoImportLiterals.BP_MISCELLANEOUS_NAME, JdbcPrestoImportLiterals.BP_MISCELLANEOUS_DESC, JdbcPrestoImportLiterals.BP_MISCELLANEOUS_DEFAULT);

    // Message for importing several catalogs in a single catalog mode
    public static final MessageLiteral MSG_SEVERAL_DB_SPECIFIED = new MessageLiteral("MBI_JDBCPRESTO_W0001", JdbcPrestoImportLiterals.MSG_SEVERAL_DB_SPECIFIED, MessageLiteral.MessageLevel.WARNING);

}
