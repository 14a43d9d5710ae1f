/*
 * Declares the licensing message texts as constants, each built as an inner TextLiteral of one
 * shared collection constructed with the name "Licensing", and offers lookup of a literal by its
 * code through that same collection.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class LicensingLiterals extends TextLiteralCollection
{
    /**
     * Private, so COLLECTION holds the class's only instance.
     */
    private LicensingLiterals()
    {
        super("Licensing");
    }
    
    /**
     * Must stay above the constants: static fields initialize in textual order, and each
     * constant's qualified new needs a non-null COLLECTION, else class loading fails with a
     * NullPointerException.
     */
    private static TextLiteralCollection COLLECTION = new LicensingLiterals();
    
    /**
     * Each literal pairs a lookup code with default text whose numbered slots such as {0} take
     * arguments, e.g. two for ERR_INVALID_USERS.
     */
    public static final TextLiteral ERR_INVALID_LICENSE_KEY = COLLECTION.new TextLiteral("err_invalid_license_key", "Invalid license key: {0}");
    public static final TextLiteral FTL_LICENSE_FILE = COLLECTION.new TextLiteral("ftl_license_file", "Could not read the license file");
    public static final TextLiteral ERR_INVALID_HOST = COLLECTION.new TextLiteral("err_invalid_host", "Invalid host: {0}");
    
    public static final TextLiteral ERR_EMPTY_LICENSE = COLLECTION.new TextLiteral("err_empty_license", "The license is not set");
    public static final TextLiteral ERR_INVALID_LICENSE = COLLECTION.new TextLiteral("err_invalid_license", "The license is invalid");
    public static final TextLiteral ERR_EXPIRED_LICENSE = COLLECTION.new TextLiteral("err_expired_license", "The license expired on \'{0}\'");
    public static final TextLiteral ERR_INVALID_USERS = COLLECTION.new TextLiteral("err_invalid_users", "Invalid number of users: {0} = {1}");
    public static final TextLiteral ERR_INVALID_VERSION = COLLECTION.new TextLiteral("err_invalid_version", "The license version {0} does not support this specific version of the product {1}");
    public static final TextLiteral ERR_IMPORT_BRIDGE_NOT_LICENSED = COLLECTION.new TextLiteral("err_import_bridge_not_licensed", "The license does not support the import bridge \'{0}\'");
    public static final TextLiteral ERR_EXPORT_BRIDGE_NOT_LICENSED = COLLECTION.new TextLiteral("err_export_bridge_not_licensed", "The license does not support the export bridge \'{0}\'");
    public static final TextLiteral ERR_HIGH_AVAILIBILITY = COLLECTION.new TextLiteral("err_high_availibility", "This license requires the high availibility feature");
    
    /**
     * Delegates to the shared collection's getLiteral with the given code.
     */
    public static final TextLiteral get(String code)
    {
        return COLLECTION.getLiteral(code);
    }
}
