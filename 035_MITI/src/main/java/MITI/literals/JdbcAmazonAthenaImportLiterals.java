/*
 * Holds the English texts for the Athena import bridge specification and its parameters, as one
 * TextLiteralCollection named "JdbcAmazonAthenaImport". Each public constant is a TextLiteral
 * created on the shared COLLECTION through the inner-class constructor, with a lookup id and its
 * default text, and get looks texts up by id. COLLECTION is declared above every literal, and
 * static initializers run in textual order, so the collection exists before any COLLECTION.new
 * call uses it. Each parameter has a name, description and default triple. Texts embed ${...}
 * references, such as JdbcCommonImport ones, which are stored here unexpanded.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Text literal collection for module "JdbcAmazonAthenaImport".
 */
public class JdbcAmazonAthenaImportLiterals extends TextLiteralCollection
{
    //
    // Constructors.
    // ============
    
	/**
	 * Constructor.
	 */
	private JdbcAmazonAthenaImportLiterals()
	{
		// Private, so COLLECTION is the only instance.
		super("JdbcAmazonAthenaImport");
	}
	
    //
    // Singleton.
    // =========
    
	/**
	 * The singleton.
	 */
	private static TextLiteralCollection COLLECTION = new JdbcAmazonAthenaImportLiterals();
	
	/**
	 * Retrieves a text literal of the collection.
	 * 
	 * @param id the text literal identifier
	 * 
	 * @return the corresponding text literal
	 */
	public static final TextLiteral get(String id)
	{
		// Delegates to the collection, so what an unknown id returns depends on
		// TextLiteralCollection.getLiteral.
		return COLLECTION.getLiteral(id);
	}
	
    //
    // Text literals.
    // ============
	
    // Bridge specification
    // --------------------
    // ___________________________________________________________________________________________________________________________
    // description
	public static final TextLiteral BRIDGE_SPEC_JDBCAMAZONATHENA_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_jdbcamazonathena_import_description",
		"This ${BridgeLib.import_bridge_name} uses a JDBC connection to a generic database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures)to produce the data flow lineage."
/*-*/		+ "\n\nThis ${BridgeLib.import_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas)."
/*-*/		+ "\n\nWARNING\nThe JDBC driver used by this ${BridgeLib.import_bridge_name} have limited implementation to extract advanced metadata such as Synonyms, View dependencies, Candidate keys, Stored Procedures, etc. In such case, more advanced queries have to be made to the proprietary system tables, which are specific to each database. Furthermore, such queries have to be performed  using the native drivers provided by each database vendor."
/*-*/		+ "\n\nPlease note that by default bridge does not import table connections to to external files and column's comments. Please use correspond miscellaneous bridge options if you want to import table connections to to external files and column's comments but it will significantly increase time of import.");
    
    // Parameters
    // ----------
    // ___________________________________________________________________________________________________________________________
    // driverLocation
	public static final TextLiteral BP_DRIVER_LOCATION_NAME = COLLECTION.new TextLiteral("bp_driver_location_name",
		"Driver location");
	/**
	 * Common driver-location text from JdbcCommonImport wraps the Athena-specific pieces: where to
	 * get the driver and the driver class name.
	 */
	public static final TextLiteral BP_DRIVER_LOCATION_DESC = COLLECTION.new TextLiteral("bp_driver_location_desc",
		"${JdbcCommonImport.common_driver_location_desc1} Amazon site."
/*-*/		+ "\n\n${JdbcCommonImport.common_driver_location_desc2} 'com.simba.athena.jdbc.Driver'."
/*-*/		+ "\n\n${JdbcCommonImport.common_driver_location_desc3}");
	/**
	 * An empty default leaves the driver folder unset; the bridge interface treats an empty
	 * location like an absent one and uses its download folder.
	 */
	public static final TextLiteral BP_DRIVER_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_driver_location_default",
	"");
    
    // ___________________________________________________________________________________________________________________________
    // s3Location
	public static final TextLiteral BP_S3_LOCATION_NAME = COLLECTION.new TextLiteral("bp_s3_location_name",
		"S3 location");
	public static final TextLiteral BP_S3_LOCATION_DESC = COLLECTION.new TextLiteral("bp_s3_location_desc",
		"Use the following notation: s3://bucket-name/folder/");
	/**
	 * The default is empty although the S3 location parameter is mandatory, so the user has to
	 * enter a value.
	 */
	public static final TextLiteral BP_S3_LOCATION_DEFAULT = COLLECTION.new TextLiteral("bp_s3_location_default",
	"");
    
    // ___________________________________________________________________________________________________________________________
    // region
	public static final TextLiteral BP_REGION_NAME = COLLECTION.new TextLiteral("bp_region_name",
		"AWS region");
	/**
	 * Gives us-east-1 as an example of the region code format expected.
	 */
	public static final TextLiteral BP_REGION_DESC = COLLECTION.new TextLiteral("bp_region_desc",
		"AWS now spans 77 Availability Zones within 24 geographic regions around the world. For example, us-east-1.");
	/**
	 * The default is empty, so the mandatory region has to be entered.
	 */
	public static final TextLiteral BP_REGION_DEFAULT = COLLECTION.new TextLiteral("bp_region_default",
	"");
    
    // ___________________________________________________________________________________________________________________________
    // schema
	public static final TextLiteral BP_SCHEMA_NAME = COLLECTION.new TextLiteral("bp_schema_name",
		"Schema");
	/**
	 * The description repeats the display name word for word.
	 */
	public static final TextLiteral BP_SCHEMA_DESC = COLLECTION.new TextLiteral("bp_schema_desc",
		"Schema");
	/**
	 * An empty default leaves the optional schema unset.
	 */
	public static final TextLiteral BP_SCHEMA_DEFAULT = COLLECTION.new TextLiteral("bp_schema_default",
	"");
    
    // ___________________________________________________________________________________________________________________________
    // accessKey
	public static final TextLiteral BP_ACCESS_KEY_NAME = COLLECTION.new TextLiteral("bp_access_key_name",
		"Access key ID");
	/**
	 * Describes the key ID that signs programmatic AWS requests together with the secret key
	 * below.
	 */
	public static final TextLiteral BP_ACCESS_KEY_DESC = COLLECTION.new TextLiteral("bp_access_key_desc",
		"Your access key ID to sign programmatic requests to AWS services.");
	/**
	 * The default is empty, so the user has to supply the key ID.
	 */
	public static final TextLiteral BP_ACCESS_KEY_DEFAULT = COLLECTION.new TextLiteral("bp_access_key_default",
	"");
    
    // ___________________________________________________________________________________________________________________________
    // secretKey
	public static final TextLiteral BP_SECRET_KEY_NAME = COLLECTION.new TextLiteral("bp_secret_key_name",
		"Secret Access key");
	/**
	 * Describes the secret half of the AWS key pair used to sign requests.
	 */
	public static final TextLiteral BP_SECRET_KEY_DESC = COLLECTION.new TextLiteral("bp_secret_key_desc",
		"Your secret key to sign programmatic requests to AWS services.");
	/**
	 * The secret has no preset value either.
	 */
	public static final TextLiteral BP_SECRET_KEY_DEFAULT = COLLECTION.new TextLiteral("bp_secret_key_default",
	"");
    
    // ___________________________________________________________________________________________________________________________
    // miscellaneous
	public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name",
		"Miscellaneous");
	/**
	 * The common miscellaneous help comes first, then the Athena-only switches. location.skip and
	 * location.import toggle table connections to external files, and comments.import pulls in
	 * column comments. jdbc.properties adds connection properties to the JDBC connection string;
	 * as the second example shows, several properties are separated by semicolons inside one
	 * quoted value.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc",
		"${JdbcCommonImport.bp_miscellaneous_desc}"
/*-*/		+ "\n\nATHENA OPTIONS"
/*-*/		+ "\n"
/*-*/		+ "\n"
/*-*/		+ "\n-location.skip"
/*-*/		+ "\nDisables tables connections to external files."
/*-*/		+ "\n"
/*-*/		+ "\n-comments.import"
/*-*/		+ "\nImports column's comment. "
/*-*/		+ "\n"
/*-*/		+ "\n-location.import"
/*-*/		+ "\nImports tables connections to external files. "
/*-*/		+ "\n"
/*-*/		+ "\n-jdbc.properties \"<properties declaration>\""
/*-*/		+ "\nJDBC driver connection properties. All provided properties will be added to the JDBC driver connection string."
/*-*/		+ "\nexamples: "
/*-*/		+ "\n\t-jdbc.properties \"Workgroup=Test_workgroup\" "
/*-*/		+ "\n\t-jdbc.properties \"Workgroup=Test_workgroup;Timeout=300\""
/*-*/		+ "\n  ");
	/**
	 * An empty default means no miscellaneous options are applied unless the user adds some.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default",
	"");
}
