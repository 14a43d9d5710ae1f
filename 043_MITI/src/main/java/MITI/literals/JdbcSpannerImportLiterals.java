/*
 * Holds the English display texts for the Spanner import bridge as one named collection,
 * JdbcSpannerImport. Each parameter gets a name, a description and a default literal, and the
 * bridge specification gets a description. Every literal is created through the single private
 * COLLECTION instance, and get looks a literal up by its key. Several texts embed
 * ${Collection.key} references to literals of other collections, such as JdbcCommonImport and
 * BridgeLib.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class JdbcSpannerImportLiterals extends TextLiteralCollection {

    /**
     * Private, so COLLECTION is the only instance.
     */
    private JdbcSpannerImportLiterals()
    {
    	super("JdbcSpannerImport");
    }
    
    /**
     * Declared ahead of the literals because static fields initialize in textual order; placed
     * below them, each COLLECTION.new call would run on a null instance and throw
     * NullPointerException.
     */
    private static TextLiteralCollection COLLECTION = new JdbcSpannerImportLiterals();
    
    /**
     * The first argument is the lookup key and the second the text, which covers both the full
     * metadata extraction and the one-model-per-schema incremental harvesting.
     */
    public static final TextLiteral BRIDGE_SPEC_JDBCSPANNER_IMPROJECT_DESCRIPTION= 
    	COLLECTION.new TextLiteral("bridge_spec_jdbcspanner_improject_description","This ${BridgeLib.improject_bridge_name} uses a JDBC connection to a generic database server to extract all its metadata (e.g. Schemas, Tables, Columns, Data Types.) and parse any SQL (e.g. Views, Stored Procedures)to produce the data flow lineage.\n" + 
        		"\n" + 
        		"This ${BridgeLib.improject_bridge_name} imports the database server metadata as multi models with one model per schema. Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).");

    public static final TextLiteral BP_DRIVER_LOCATION_NAME=COLLECTION.new TextLiteral("bp_driver_location_name","Driver location") ;
    /**
     * The description names the same driver class as SpannerImportBridge.DRIVER.
     */
    public static final TextLiteral BP_DRIVER_LOCATION_DESC=COLLECTION.new TextLiteral("bp_driver_location_desc","${JdbcCommonImport.common_driver_location_desc1} Maven.\n\n" + 
    		"${JdbcCommonImport.common_driver_location_desc2} 'com.google.cloud.spanner.jdbc.JdbcDriver'.\n\n" + 
    		"${JdbcCommonImport.common_driver_location_desc3}");

    public static final TextLiteral BP_DRIVER_LOCATION_DEFAULT=COLLECTION.new TextLiteral("bp_driver_location_default","");
    public static final TextLiteral BP_PROJECT_NAME=COLLECTION.new TextLiteral("bp_project_name", "Project") ;
    public static final TextLiteral BP_PROJECT_DESC=COLLECTION.new TextLiteral("bp_project_desc","Projects are top-level containers in Google Cloud Platform.");
    public static final TextLiteral BP_PROJECT_DEFAULT=COLLECTION.new TextLiteral("bp_project_default", "");
    public static final TextLiteral BP_INSTANCE_NAME= COLLECTION.new TextLiteral("bp_instance_name","Instance");
    public static final TextLiteral BP_INSTANCE_DESC= COLLECTION.new TextLiteral("bp_instance_desc","The unique identifier for the instance. Required.");
    public static final TextLiteral BP_INSTANCE_DEFAULT= COLLECTION.new TextLiteral("bp_instance_default","");
    public static final TextLiteral BP_DATABASE_NAME= COLLECTION.new TextLiteral("bp_database_name","Database");
    public static final TextLiteral BP_DATABASE_DESC= COLLECTION.new TextLiteral("bp_database_desc","The unique identifier for the database. Required.");
    public static final TextLiteral BP_DATABASE_DEFAULT=COLLECTION.new TextLiteral("bp_database_default","");
    /**
     * Described as a file path; SpannerImportBridge uses this value both as the credentials suffix
     * of a built URL and as the password.
     */
    public static final TextLiteral BP_KEY_NAME= COLLECTION.new TextLiteral("bp_key_name","Private Key JSON file path");
    public static final TextLiteral BP_KEY_DESC= COLLECTION.new TextLiteral("bp_key_desc","Full path to the file that contains the Google service account private key.");
    public static final TextLiteral BP_KEY_DEFAULT= COLLECTION.new TextLiteral("bp_key_default","");
    public static final TextLiteral BP_MISCELLANEOUS_NAME=COLLECTION.new TextLiteral("bp_miscellaneous_name","Miscellaneous");
    /**
     * Documents the -jdbc.url option that SpannerImportBridge reads through MISC_JDBC_URL, with
     * one example for the emulator and one for the cloud service. The stated override of project,
     * instance, database and key matches the bridge building a URL only when that option is empty.
     */
    public static final TextLiteral BP_MISCELLANEOUS_DESC= COLLECTION.new TextLiteral("bp_miscellaneous_desc","${JdbcCommonImport.bp_miscellaneous_desc}\n" + 
    		"\n" + 
    		"JDBC SPANNER SPECIFIC OPTIONS:\n" + 
    		"\n" + 
    		"-jdbc.url <JDBC_Driver_URL> \n" + 
    		"Use this option to specify Jdbc driver URL. This option overrides bridge parameters: 'Project','Instance','Database','Private Key JSON file path'.\n" + 
    		"This option must be used to access Spanner Emulator. \n" + 
    		"For example for Emulator: -jdbc.url \"jdbc:cloudspanner://localhost:9010/projects/My_Project/instances/My_Instance/databases/My_Database;usePlainText=true\"\n" + 
    		"For example for Cloud Spanner: -jdbc.url \"jdbc:cloudspanner:/projects/My_Project/instances/My_Instance/databases/My_Database;credentials=C:\\Secret\\My_Private_Key.json\";\n" + 
    		"  ");
    public static final TextLiteral BP_MISCELLANEOUS_DEFAULT=COLLECTION.new TextLiteral("bp_miscellaneous_default","");
    
    
   public static final TextLiteral get(String name)
   {
	   // Looks up by key string, such as bp_key_name, not by the Java field name.
	   return COLLECTION.getLiteral(name);
   }
}
