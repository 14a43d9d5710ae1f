/*
 * Defines the option descriptors for a JDBC import bridge as public static constants. Each
 * BridgeOptionLiteral pairs a display key, a value type, and name, description and default
 * literals taken from JdbcRedShiftImportLiterals. Nothing here changes after class initialization,
 * so these constants can be read freely.
 */
package MITI.messages.MIRJdbcRedShift;

import MITI.literals.JdbcRedShiftImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.TextLiteralCollection;

public class MBI_JDBCREDS {


    
    private static final String PREFIX = "JdbcRedShiftImport";   
    
    /**
     * Returns the fixed PREFIX string, which no other member of this class uses.
     */
    public static String prefix() {
		return PREFIX;
	}
    
    /**
     * The DIRECTORY type means this option's value is a directory path rather than free text.
     */
    public static final BridgeOptionLiteral BP_DRIVER_LOCATION = new BridgeOptionLiteral(
			"Driver location",
			BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
			JdbcRedShiftImportLiterals.BP_DRIVER_LOCATION_NAME,
			JdbcRedShiftImportLiterals.BP_DRIVER_LOCATION_DESC,
			JdbcRedShiftImportLiterals.BP_DRIVER_LOCATION_DEFAULT);
	
	/**
	 * Exposes the same literal that BP_HOST uses as its default, so callers can read it without
	 * going through the option object.
	 */
	public static final TextLiteralCollection.TextLiteral BP_HOST_DEFAULT = JdbcRedShiftImportLiterals.BP_HOST_DEFAULT;
	public static final BridgeOptionLiteral BP_HOST=new BridgeOptionLiteral(
		   "Host",
		   BridgeOptionLiteral.BridgeOptionType.STRING,
		   JdbcRedShiftImportLiterals.BP_HOST_NAME,
		   JdbcRedShiftImportLiterals.BP_HOST_DESC,
		   JdbcRedShiftImportLiterals.BP_HOST_DEFAULT
    );
	
	/**
	 * Mirrors the port default like BP_HOST_DEFAULT; the option itself is typed NUMERIC.
	 */
	public static final TextLiteralCollection.TextLiteral BP_PORT_DEFAULT = JdbcRedShiftImportLiterals.BP_PORT_DEFAULT;
	public static final BridgeOptionLiteral BP_PORT = new BridgeOptionLiteral(
		   "Port",
		   BridgeOptionLiteral.BridgeOptionType.NUMERIC,
		   JdbcRedShiftImportLiterals.BP_PORT_NAME,
		   JdbcRedShiftImportLiterals.BP_PORT_DESC,
		   JdbcRedShiftImportLiterals.BP_PORT_DEFAULT
    );

	
	/**
	 * A null default gives this option no preset value, unlike host and port.
	 */
	public static final BridgeOptionLiteral BP_DATABASE=new BridgeOptionLiteral(
		   "Database",
		   BridgeOptionLiteral.BridgeOptionType.STRING,
		   JdbcRedShiftImportLiterals.BP_DATABASE_NAME,
		   JdbcRedShiftImportLiterals.BP_DATABASE_DESC,
		   null
    );

    public static final BridgeOptionLiteral BP_USER=new BridgeOptionLiteral(
		   "User",
		   BridgeOptionLiteral.BridgeOptionType.STRING,
		   JdbcRedShiftImportLiterals.BP_USER_NAME,
		   JdbcRedShiftImportLiterals.BP_USER_DESC,
		   null
	);

	public static final BridgeOptionLiteral BP_ACCESS_KEY_ID = new BridgeOptionLiteral(
			"Access key ID",
			BridgeOptionLiteral.BridgeOptionType.STRING,
			JdbcRedShiftImportLiterals.BP_ACCESS_KEY_ID,
			JdbcRedShiftImportLiterals.BP_ACCESS_KEY_ID_DESC,
			JdbcRedShiftImportLiterals.BP_ACCESS_KEY_ID_DEFAULT
	);

	/**
	 * Typed PASSWORD, unlike the STRING access key ID.
	 */
	public static final BridgeOptionLiteral BP_SECRET_ACCESS_KEY = new BridgeOptionLiteral(
			"Secret access Key",
			BridgeOptionLiteral.BridgeOptionType.PASSWORD,
			JdbcRedShiftImportLiterals.BP_SECRET_ACCESS_KEY,
			JdbcRedShiftImportLiterals.BP_SECRET_ACCESS_KEY_DESC,
			JdbcRedShiftImportLiterals.BP_SECRET_ACCESS_KEY_DEFAULT

	);
    /**
     * Typed REPOSITORY_SUBSET rather than STRING, and like database and user it has no default.
     */
    public static final BridgeOptionLiteral BP_SCHEMA=new BridgeOptionLiteral(
		   "Schema",
		   BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET,
		   JdbcRedShiftImportLiterals.BP_SCHEMA_NAME,
		   JdbcRedShiftImportLiterals.BP_SCHEMA_DESC,
		   null
    );
    
    
	/**
	 * A STRING option whose default comes from the literals class.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS=new BridgeOptionLiteral(
		   "Miscellaneous",
		   BridgeOptionLiteral.BridgeOptionType.STRING,
		   JdbcRedShiftImportLiterals.BP_MISCELLANEOUS_NAME,
		   JdbcRedShiftImportLiterals.BP_MISCELLANEOUS_DESC,
		   JdbcRedShiftImportLiterals.BP_MISCELLANEOUS_DEFAULT
    );
	

}
