/*
 * Declares the CouchDb import bridge's configurable options and its one warning message as static
 * constants built from the texts in CouchDbImportLiterals. Each option pairs an internal
 * identifier and an option type (plain string, directory, password or repository subset) with that
 * option's name, description and default literals. Several defaults are also exposed as their own
 * constants; these are the same literal objects, not copies, so both names always show the same
 * text. Reading any field here first initializes CouchDbImportLiterals, so every literal handed to
 * these constructors is already set.
 */
package MITI.messages.MIRCouchDb;

import static MITI.util.text.BridgeOptionLiteral.BridgeOptionType.DIRECTORY;
import static MITI.util.text.BridgeOptionLiteral.BridgeOptionType.PASSWORD;
import static MITI.util.text.BridgeOptionLiteral.BridgeOptionType.REPOSITORY_SUBSET;
import static MITI.util.text.BridgeOptionLiteral.BridgeOptionType.STRING;

import MITI.literals.CouchDbImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection;

/**
 * Strings that are used only in Project MIRCouchDb classes are defined here
 **/

public class MBI_COUCHDB
{

	/** Prefix, used to define message namespace */
	private static final String PREFIX = "CouchDbImport";
	/**
	 * Returns the message namespace, the same string CouchDbImportLiterals gives as its collection
	 * name.
	 */
	public static String prefix() { return PREFIX; }


	/** Default http://host:port URL.*/
	public static final TextLiteralCollection.TextLiteral BP_URL_DEFAULT = CouchDbImportLiterals.BP_URL_DEFAULT;
	/** Bridge property URL. */
	public static final BridgeOptionLiteral BP_URL =
	    new BridgeOptionLiteral
	        (
	            "URL",
	            STRING,
	            CouchDbImportLiterals.BP_URL_NAME,
	            CouchDbImportLiterals.BP_URL_DESC,
	            CouchDbImportLiterals.BP_URL_DEFAULT
	        );
	
	/**
	 * Typed DIRECTORY rather than STRING, so the value is marked as a folder path; its default is
	 * the empty literal, leaving the field blank unless the user fills it in.
	 */
	public static final BridgeOptionLiteral BP_HTTP_LIB_DIR =
		    new BridgeOptionLiteral
		        (
		            "Http client location",
		            DIRECTORY,
		            CouchDbImportLiterals.BP_HTTP_LIB_DIR_NAME,
		            CouchDbImportLiterals.BP_HTTP_LIB_DIR_DESC,
		            CouchDbImportLiterals.BP_HTTP_LIB_DIR_DEFAULT
		        );

	/**
	 * Same shape as the HTTP client option: a DIRECTORY option whose default is empty, here
	 * pointing at the folder of the JSON libraries.
	 */
	public static final BridgeOptionLiteral BP_JSON_LIB_DIR =
		    new BridgeOptionLiteral
		        (
		            "JSON lib location",
		            DIRECTORY,
		            CouchDbImportLiterals.BP_JSON_LIB_DIR_NAME,
		            CouchDbImportLiterals.BP_JSON_LIB_DIR_DESC,
		            CouchDbImportLiterals.BP_JSON_LIB_DIR_DEFAULT
		        );
	
	
	/** Default Host.*/
	public static final TextLiteralCollection.TextLiteral BP_HOST_DEFAULT = CouchDbImportLiterals.BP_HOST_DEFAULT;
	/** Bridge property Host. */
	public static final BridgeOptionLiteral BP_HOST =
	    new BridgeOptionLiteral
	        (
	            "Host",
	            STRING,
	            CouchDbImportLiterals.BP_HOST_NAME,
	            CouchDbImportLiterals.BP_HOST_DESC,
	            CouchDbImportLiterals.BP_HOST_DEFAULT
	        );
	/** Default Port.*/
	public static final TextLiteralCollection.TextLiteral BP_PORT_DEFAULT = CouchDbImportLiterals.BP_PORT_DEFAULT;
	/** Bridge property Port. */
	public static final BridgeOptionLiteral BP_PORT =
	    new BridgeOptionLiteral
	        (
	            "Port",
	            STRING,
	            CouchDbImportLiterals.BP_PORT_NAME,
	            CouchDbImportLiterals.BP_PORT_DESC,
	            CouchDbImportLiterals.BP_PORT_DEFAULT
	        );
	/** Default database.*/
	public static final TextLiteralCollection.TextLiteral BP_DATABASE_DEFAULT = CouchDbImportLiterals.BP_DATABASE_DEFAULT;
	/** Bridge property database. */
	public static final BridgeOptionLiteral BP_DATABASE =
	    new BridgeOptionLiteral
	        (
	            "Database",
	            REPOSITORY_SUBSET,
	            CouchDbImportLiterals.BP_DATABASE_NAME,
	            CouchDbImportLiterals.BP_DATABASE_DESC,
	            CouchDbImportLiterals.BP_DATABASE_DEFAULT
	        );
	
	/** Default tables like option.*/
	public static final TextLiteralCollection.TextLiteral BP_TABLES_DEFAULT = CouchDbImportLiterals.BP_TABLES_DEFAULT;
	/** Bridge property tables. */
	public static final BridgeOptionLiteral BP_TABLES =
	    new BridgeOptionLiteral
	        (
	            "like",
	            STRING,
	            CouchDbImportLiterals.BP_TABLES_NAME,
	            CouchDbImportLiterals.BP_TABLES_DESC,
	            CouchDbImportLiterals.BP_TABLES_DEFAULT
	        );

	/** Default user.*/
	public static final TextLiteralCollection.TextLiteral BP_USER_DEFAULT = CouchDbImportLiterals.BP_USER_DEFAULT;
	/** Bridge property user. */
	public static final BridgeOptionLiteral BP_USER =
	    new BridgeOptionLiteral
	        (
	            "User",
	            STRING,
	            CouchDbImportLiterals.BP_USER_NAME,
	            CouchDbImportLiterals.BP_USER_DESC,
	            CouchDbImportLiterals.BP_USER_DEFAULT
	        );


	/** Bridge property User Password. */
	public static final BridgeOptionLiteral BP_PASSWORD =
	    new BridgeOptionLiteral
	        (
	            "Password",
	            PASSWORD,
	            CouchDbImportLiterals.BP_PASSWORD_NAME,
	            CouchDbImportLiterals.BP_PASSWORD_DESC,
	            CouchDbImportLiterals.BP_PASSWORD_DEFAULT
	        );
	
	
	/** Bridge property Miscellaneous options. */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS =
	    new BridgeOptionLiteral
	        (
	            "Miscellaneous",
	            STRING,
	            CouchDbImportLiterals.BP_MISCELLANEOUS_NAME,
	            CouchDbImportLiterals.BP_MISCELLANEOUS_DESC,
	            CouchDbImportLiterals.BP_MISCELLANEOUS_DEFAULT
	        );

	/**
	 * Warning message, indicates that an empty database is ignored
	 *
	 */
	public static final MessageLiteral WRN_EMPTY_DATASCHEMA
	= new MessageLiteral("MBI_COUCHDB_W0005", CouchDbImportLiterals.WRN_EMPTY_DATASCHEMA,
	        MessageLiteral.MessageLevel.WARNING);
}
