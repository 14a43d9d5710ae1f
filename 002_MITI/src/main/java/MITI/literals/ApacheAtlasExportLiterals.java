/*
 * Holds a single text-literal collection keyed "ApacheAtlasExport" and exposes each message as a
 * public constant built from it. Each constant pairs a lookup key with default text. They cover
 * the bridge descriptions, the name, description and default of each connection property, and the
 * progress messages shown during export. The get method looks up a literal by key at runtime.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class ApacheAtlasExportLiterals extends TextLiteralCollection {
  /**
   * The private constructor means the only instance is the COLLECTION field below.
   */
  private ApacheAtlasExportLiterals() {
    super("ApacheAtlasExport");
  }

  /**
   * Must stay declared above the constants. Static fields initialize in textual order, and each
   * constant's COLLECTION.new expression needs this field to be non-null.
   */
  private static TextLiteralCollection COLLECTION = new ApacheAtlasExportLiterals();
  
  /**
   * The qualified inner-class creation binds each literal to COLLECTION. The first argument is the
   * lookup key and the second is the default text, with \n separating the sections.
   */
  public static final TextLiteralCollection.TextLiteral BRIDGE_SPEC_APACHEATLAS_EXPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_apacheatlas_export_description", "REQUIREMENTS\nn/a\n\nFREQUENTLY ASKED QUESTIONS\nn/a\n\nLIMITATIONS\nRefer to the current general known limitations at http://vendor.example/Products/MIMB/MIMBKnownLimitations.html or bundled in Documentation/ReadMe/MIMBKnownLimitations.html\n\nSUPPORT\nProvide a trouble shooting package with debug log. Debug log can be set in the UI or in conf/conf.properties with MIR_LOG_LEVEL=6");
  
  /**
   * Same default text as the previous description, registered under its own key so the two can
   * differ per bridge.
   */
  public static final TextLiteralCollection.TextLiteral BRIDGE_SPEC_HORTONWORKSATLAS_EXPORT_DESCRIPTION = COLLECTION.new TextLiteral("bridge_spec_hortonworksatlas_export_description", "REQUIREMENTS\nn/a\n\nFREQUENTLY ASKED QUESTIONS\nn/a\n\nLIMITATIONS\nRefer to the current general known limitations at http://vendor.example/Products/MIMB/MIMBKnownLimitations.html or bundled in Documentation/ReadMe/MIMBKnownLimitations.html\n\nSUPPORT\nProvide a trouble shooting package with debug log. Debug log can be set in the UI or in conf/conf.properties with MIR_LOG_LEVEL=6");

  //Bridge properties
  public static final TextLiteralCollection.TextLiteral BP_URL_NAME = COLLECTION.new TextLiteral("bp_url_name", "URL"); 
  /**
   * The embedded \n puts the example server address on its own line.
   */
  public static final TextLiteralCollection.TextLiteral BP_URL_DESC = COLLECTION.new TextLiteral("bp_url_desc", "URL of the metadata server. E.g.\nhttp://localhost:21000/");
  /**
   * Empty default, so no server address is prefilled.
   */
  public static final TextLiteralCollection.TextLiteral BP_URL_DEFAULT = COLLECTION.new TextLiteral("bp_url_default", "");

  public static final TextLiteralCollection.TextLiteral BP_LOGIN_NAME = COLLECTION.new TextLiteral("bp_login_name", "Login"); 
  public static final TextLiteralCollection.TextLiteral BP_LOGIN_DESC = COLLECTION.new TextLiteral("bp_login_desc", "Name of the user account used to connect to metadata server.");
  public static final TextLiteralCollection.TextLiteral BP_LOGIN_DEFAULT = COLLECTION.new TextLiteral("bp_login_default", "example_user");

  public static final TextLiteralCollection.TextLiteral BP_PASSWORD_NAME = COLLECTION.new TextLiteral("bp_password_name", "Password"); 
  public static final TextLiteralCollection.TextLiteral BP_PASSWORD_DESC = COLLECTION.new TextLiteral("bp_password_desc", "Password for the user account used to connect to metadata server.");
  public static final TextLiteralCollection.TextLiteral BP_PASSWORD_DEFAULT = COLLECTION.new TextLiteral("bp_password_default", "example_user");
  
  public static final TextLiteralCollection.TextLiteral BP_KRB5_NAME = COLLECTION.new TextLiteral("bp_krb5_name", "Kerberos configuration file");
  /**
   * The description names both usual file names and gives an example path.
   */
  public static final TextLiteralCollection.TextLiteral BP_KRB5_DESC = COLLECTION.new TextLiteral("bp_krb5_desc", "Path to kerberos krb5 config file (usually krb5.ini or krb5.conf with correct configuration inside). E.g.\n/etc/krb5/krb5.conf");
  public static final TextLiteralCollection.TextLiteral BP_LOGIN_CONF_NAME = COLLECTION.new TextLiteral("bp_login_conf_name", "Kerberos login.conf file");
  /**
   * The default text embeds a full login configuration block with \n line breaks. The sample shows
   * a keytab path and a principal.
   */
  public static final TextLiteralCollection.TextLiteral BP_LOGIN_CONF_DESC = COLLECTION.new TextLiteral("bp_login_conf_desc", "Path to login.conf with correct keytab file path and principal name. E.g.\nclient {\ncom.sun.security.auth.module.Krb5LoginModule required\nuseKeyTab=true\nstoreKey=true\nkeyTab=/path/to/userKeytab\nprincipal='userName';\n};");
  public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");  
  /**
   * Starts with a ${...} token instead of plain text, then documents four options: -s,
   * -request.limit, -connection.timeout and -threads.count. Each option is given with a usage
   * example.
   */
  public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc", "${BridgeLib.bp_misc_common_export_options}\n\nAPACHE ATLAS OPTIONS\n-s \nImport system objects that are skipped by default.\n\n-request.limit <Max entity number>\nUse to specify maximum entities number to fetch per one request, e.g.\n-request.limit 100 \n\n-connection.timeout <Number of seconds>\nUse to specify request connection timeout in seconds, e.g.\n-connection.timeout 20\n\n-threads.count <Number of threads>\nSpecify number of threads to use while performing requests to API, e.g.\n-threads.count 30");
  public static final TextLiteralCollection.TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral("bp_miscellaneous_default", "");
  
  public static final TextLiteralCollection.TextLiteral ST_EXPORTING = COLLECTION.new TextLiteral("st_exporting", "Starting export...");  
  public static final TextLiteralCollection.TextLiteral ST_TYPES_CREATING = COLLECTION.new TextLiteral("st_types_creating", "Creating types definitions...");  
  public static final TextLiteralCollection.TextLiteral ST_ENTITIES_CREATING = COLLECTION.new TextLiteral("st_entities_creating", "Creating entities...");  
  /**
   * Carries two numbered placeholders, {0} and {1}, for callers to fill.
   */
  public static final TextLiteralCollection.TextLiteral ST_PROCESSED_ENTITIES = COLLECTION.new TextLiteral("st_processed_entities", "Processed {0} {1}...");  
  public static final TextLiteralCollection.TextLiteral ST_RELATIONS_CREATING = COLLECTION.new TextLiteral("st_relations_creating", "Exporting relations...");  
  /**
   * Ends with a trailing space after the {0} placeholder.
   */
  public static final TextLiteralCollection.TextLiteral ST_EXPORTED = COLLECTION.new TextLiteral("st_exported", "Exported {0} ");
  
  /**
   * Delegates to the collection's getLiteral. What an unknown key returns is decided there.
   */
  public static final TextLiteralCollection.TextLiteral get(String key) {
    return COLLECTION.getLiteral(key);
  }
}
