/*
 * Declares the Crystal Reports bridge's options and messages as static constants. Options are
 * BridgeOptionLiteral instances built from a name, a type, and title and description texts from
 * BoCrystalReportRasLiterals; enumerated options also take a BridgeOptionEnumerationLiteral of
 * BridgeEnumerationLiteral entries and one of those entries as the default. Messages are
 * MessageLiteral instances whose id is MBI_BOCRST_ followed by a letter that matches the level
 * each declares (S STATUS, E ERROR, W WARNING, D DEBUG, F FATAL) and a number that rises down the
 * class. Static fields initialize in textual order, so each entry is declared before the
 * collection and the option that use it. BoCrystalCommon reads the version and Java API path
 * options by parameter id and compares version values with the entry ids.
 */
package MITI.messages.MIRBoCrystalReportCommon;

import MITI.literals.BoCrystalReportRasLiterals;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection;

/**
 * BridgeName:           BO Crystal Report
 * Bridge Id:         bocrst
 * 
 */
public class MBI_BOCRST {
	/**
	 * Private; it is reachable only through prefix(), and nothing else in this class reads it.
	 */
	private static final String PREFIX = "BoCrystalReportRas";
	/**
	 * Returns the same constant on every call, because the field is final and initialized once.
	 */
	public static String prefix() {
		return PREFIX;
	}
   
   /**
    * A STRING option named "System". As with the other text options, its title, description and
    * default come from BoCrystalReportRasLiterals, so changing the displayed text means editing
    * that class, not this one.
    */
   public static final BridgeOptionLiteral BP_REPOSITORY_NAME = new BridgeOptionLiteral( "System", // Name
                                                                                         BridgeOptionLiteral.BridgeOptionType.STRING, // Type
                                                                                         BoCrystalReportRasLiterals.BP_REPOSITORY_NAME_NAME, // Title
                                                                                         BoCrystalReportRasLiterals.BP_REPOSITORY_NAME_DESC, // Description
                                                                                         BoCrystalReportRasLiterals.BP_REPOSITORY_NAME_DEFAULT // Default value
                                                                                       );
   /**
    * Each entry pairs a fixed id string with a display label from the literals class. These
    * entries must stay above BP_REPOSITORY_AUTHENTICATION_MODE_ENUM. Reading a static field by
    * simple name in an initializer before its declaration is a compile error.
    */
   public static final BridgeEnumerationLiteral BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE = new BridgeEnumerationLiteral( "Enterprise",  // ID
                                                                                                                                   BoCrystalReportRasLiterals.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE ); // Label
   /**
    * Code that matches a choice should compare against the id, as BoCrystalCommon does with
    * getId() for versions, because the label text lives in another class and can change
    * independently.
    */
   public static final BridgeEnumerationLiteral BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP = new BridgeEnumerationLiteral( "LDAP",  // ID
                                                                                                                            BoCrystalReportRasLiterals.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP ); // Label
   /**
    * This is the last of the three entries, and the collection below lists them in the same order
    * as they are declared here.
    */
   public static final BridgeEnumerationLiteral BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD = new BridgeEnumerationLiteral( "Windows AD",  // ID
                                                                                                                                 BoCrystalReportRasLiterals.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD ); // Label
   // Enumeration type
   public static final BridgeOptionEnumerationLiteral BP_REPOSITORY_AUTHENTICATION_MODE_ENUM = new BridgeOptionEnumerationLiteral(new BridgeEnumerationLiteral[] {
                                                                                                                                    BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE,
                                                                                              BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP,
                                                                                              BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD
                                                                                                                                                                              });
   /**
    * An ENUMERATED option takes the entry collection and a default entry after its texts. Here the
    * default is Enterprise, one of the three entries in that collection.
    */
   public static final BridgeOptionLiteral BP_REPOSITORY_AUTHENTICATION_MODE = new BridgeOptionLiteral( "Authentication mode",  // Name
                                                                                                        BridgeOptionLiteral.BridgeOptionType.ENUMERATED, // Type
                                                                                                        BoCrystalReportRasLiterals.BP_REPOSITORY_AUTHENTICATION_MODE_NAME, // Title
                                                                                                        BoCrystalReportRasLiterals.BP_REPOSITORY_AUTHENTICATION_MODE_DESC, // Description
                                                                                                        BP_REPOSITORY_AUTHENTICATION_MODE_ENUM, // Enumeration Type
                                                                                                        BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE // Default Value
                                                                                                      );
   /**
    * Re-exports the literals' user-name default as a public constant of this class. The option
    * below passes the same reference as its default, so both name one object.
    */
   public static final TextLiteralCollection.TextLiteral BP_REPOSITORY_USER_NAME_DEFAULT = BoCrystalReportRasLiterals.BP_REPOSITORY_USER_NAME_DEFAULT;
   /**
    * A STRING option whose default is the same literal as BP_REPOSITORY_USER_NAME_DEFAULT above.
    */
   public static final BridgeOptionLiteral BP_REPOSITORY_USER_NAME = new BridgeOptionLiteral( "User name", // Name
                                                                                              BridgeOptionLiteral.BridgeOptionType.STRING, // Type
                                                                                              BoCrystalReportRasLiterals.BP_REPOSITORY_USER_NAME_NAME, // Title
                                                                                              BoCrystalReportRasLiterals.BP_REPOSITORY_USER_NAME_DESC, // Description
                                                                                              BoCrystalReportRasLiterals.BP_REPOSITORY_USER_NAME_DEFAULT // Default value
                                                                                            );
   /**
    * Same shape as the user-name option except for the PASSWORD type; its default also comes from
    * the literals class.
    */
   public static final BridgeOptionLiteral BP_REPOSITORY_USER_PASSWORD = new BridgeOptionLiteral( "Password", // Name
                                                                                                  BridgeOptionLiteral.BridgeOptionType.PASSWORD, // Type
                                                                                                  BoCrystalReportRasLiterals.BP_REPOSITORY_USER_PASSWORD_NAME, // Title
                                                                                                  BoCrystalReportRasLiterals.BP_REPOSITORY_USER_PASSWORD_DESC, // Description
                                                                                                  BoCrystalReportRasLiterals.BP_REPOSITORY_USER_PASSWORD_DEFAULT //Default value
                                                                                                );
   /**
    * Type FILE. As with the other options in this block, its default comes from the literals
    * class.
    */
   public static final BridgeOptionLiteral BP_FILE = new BridgeOptionLiteral( "File", // Name
                                                                              BridgeOptionLiteral.BridgeOptionType.FILE, // Type
                                                                              BoCrystalReportRasLiterals.BP_FILE_NAME, // Title
                                                                              BoCrystalReportRasLiterals.BP_FILE_DESC, // Description
                                                                              BoCrystalReportRasLiterals.BP_FILE_DEFAULT // Default value
                                                                            );

   /**
    * BoCrystalCommon reads this value by parameter id and resolves every SDK jar name of the
    * selected version list against it. If it points at a folder without those jars, the class path
    * ends up incomplete, and only a logged message reports it.
    */
   public static final BridgeOptionLiteral BP_JAVA_API_PATH = new BridgeOptionLiteral( "Java API path",
                                                                                       BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
                                                                                       BoCrystalReportRasLiterals.BP_JAVA_API_PATH_NAME,
                                                                                       BoCrystalReportRasLiterals.BP_JAVA_API_PATH_DESC,
                                                                                       BoCrystalReportRasLiterals.BP_JAVA_API_PATH_DEFAULT);
   
   /**
    * A NUMERIC option whose default is supplied by the literals class.
    */
   public static final BridgeOptionLiteral BP_CRYSTAL_REPORT_DOCUMENT_ID = new BridgeOptionLiteral( "Crystal Report Document ID",
                                                                                                    BridgeOptionLiteral.BridgeOptionType.NUMERIC,
                                                                                                    BoCrystalReportRasLiterals.BP_CRYSTAL_REPORT_DOCUMENT_ID_NAME,
                                                                                                    BoCrystalReportRasLiterals.BP_CRYSTAL_REPORT_DOCUMENT_ID_DESC,
                                                                                                    BoCrystalReportRasLiterals.BP_CRYSTAL_REPORT_DOCUMENT_ID_DEFAULT);
   
   /**
    * BoCrystalCommon compares version ids as text, newest first, so each id must sort above the
    * one declared after it: "14.3.2" > "14.0" > "12.1" > "12.0" > "11.5" > "11.0". A new id placed
    * out of that order would select a different module jar and SDK list than its neighbours.
    */
   public static final BridgeEnumerationLiteral BP_VERSION_ENUM_14_3_2 = new BridgeEnumerationLiteral( "14.3.2",  // ID
                                                                                                  BoCrystalReportRasLiterals.BP_VERSION_ENUM_14_3_2 ); // Label

   /**
    * Selects BoCrystalReport1400.jar with the 20-entry SDK list; "14.3.2" shares that module jar
    * but uses a different list.
    */
   public static final BridgeEnumerationLiteral BP_VERSION_ENUM_14_0 = new BridgeEnumerationLiteral( "14.0",  // ID
                                                                                                  BoCrystalReportRasLiterals.BP_VERSION_ENUM_14_0 ); // Label

   /**
    * Sorts above "12.0" because its fourth character, '1', is greater than '0'. It selects the
    * 1200 module jar with JARS1210.
    */
   public static final BridgeEnumerationLiteral BP_VERSION_ENUM_12_1 = new BridgeEnumerationLiteral( "12.1",  // ID
                                                                                                  BoCrystalReportRasLiterals.BP_VERSION_ENUM_12_1 ); // Label
   
   /**
    * The lower of the two 12.x ids; it selects the 1200 module jar with the list that holds
    * legacy_SL_plugins.jar.
    */
   public static final BridgeEnumerationLiteral BP_VERSION_ENUM_12_0 = new BridgeEnumerationLiteral( "12.0",  // ID
                                                                                                  BoCrystalReportRasLiterals.BP_VERSION_ENUM_12_0 ); // Label
   
   /**
    * Maps to its own module jar, BoCrystalReport1150.jar, although its SDK list matches the one
    * for 11.0.
    */
   public static final BridgeEnumerationLiteral BP_VERSION_ENUM_11_5 = new BridgeEnumerationLiteral( "11.5",  // ID
                                                                                                  BoCrystalReportRasLiterals.BP_VERSION_ENUM_11_5 ); // Label
   
   /**
    * The lowest accepted id. Any version value that sorts below "11.0" makes BoCrystalCommon throw
    * an invalid enumeration value error.
    */
   public static final BridgeEnumerationLiteral BP_VERSION_ENUM_11_0 = new BridgeEnumerationLiteral( "11.0",  // ID
                                                                                                  BoCrystalReportRasLiterals.BP_VERSION_ENUM_11_0 ); // Label 
   
   // Enumeration type
   public static final BridgeOptionEnumerationLiteral BP_VERSION_ENUM = new BridgeOptionEnumerationLiteral(new BridgeEnumerationLiteral[] {
                                                                                                                BP_VERSION_ENUM_14_3_2,
                                                                                                                BP_VERSION_ENUM_14_0,
                                                                                                                BP_VERSION_ENUM_12_1,
                                                                                                                BP_VERSION_ENUM_12_0,
                                                                                                                BP_VERSION_ENUM_11_5,
                                                                                                                BP_VERSION_ENUM_11_0
                                                                                                          });
   
   /**
    * The array above runs from the highest id to the lowest, matching the order of
    * BoCrystalCommon's checks. A value equal to the default id "14.3.2" selects
    * BoCrystalReport1400.jar and the 18-entry SDK list.
    */
   public static final BridgeOptionLiteral BP_VERSION = new BridgeOptionLiteral("Version",
                                                                                 BridgeOptionLiteral.BridgeOptionType.ENUMERATED,
                                                                                 BoCrystalReportRasLiterals.BP_VERSION_NAME,
                                                                                 BoCrystalReportRasLiterals.BP_VERSION_DESC, 
                                                                                 BP_VERSION_ENUM, // Enumeration Type
                                                                                 BP_VERSION_ENUM_14_3_2); // Defaults to 14.3.2
   
   /**
    * Unlike most options here, its fifth argument is null instead of a literal from
    * BoCrystalReportRasLiterals, so no default value is given.
    */
   public static final BridgeOptionLiteral BP_UNIVERSE_DIRECTORY = new BridgeOptionLiteral("__Universes",
                                                                                           BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
                                                                                           BoCrystalReportRasLiterals.BP_UNIVERSE_DIRECTORY_NAME,
                                                                                           BoCrystalReportRasLiterals.BP_UNIVERSE_DIRECTORY_DESC,
                                                                                           null);
   
   /**
    * NUMERIC like the document id option, and its default is also null. Each message constant
    * after it takes an id, a text from the literals class and a level, in that order.
    */
   public static final BridgeOptionLiteral BP_CRYSTAL_CORBA_PORT = new BridgeOptionLiteral("Crystal CORBA port",
                                                                                           BridgeOptionLiteral.BridgeOptionType.NUMERIC,
                                                                                           BoCrystalReportRasLiterals.BP_CRYSTAL_CORBA_PORT_NAME,
                                                                                           BoCrystalReportRasLiterals.BP_CRYSTAL_CORBA_PORT_DESC,
                                                                                           null);

   // $   MessageLevel    = STATUS
   public static final MessageLiteral STS_LOGIN_SUCCESS_VERSION = new MessageLiteral("MBI_BOCRST_S0001",
                                                                                       BoCrystalReportRasLiterals.STS_LOGIN_SUCCESS_VERSION,
                                                                                       MessageLiteral.MessageLevel.STATUS);
   // $   MessageLevel    = ERROR
   public static final MessageLiteral ERR_WRONG_AUTH_METHOD = new MessageLiteral("MBI_BOCRST_E0004",
                                                                                   BoCrystalReportRasLiterals.ERR_WRONG_AUTH_METHOD,
                                                                                   MessageLiteral.MessageLevel.ERROR);
   // $   MessageLevel    = ERROR
   public static final MessageLiteral ERR_EXPIRED_PASSWORD = new MessageLiteral("MBI_BOCRST_E0005",
                                                                                 BoCrystalReportRasLiterals.ERR_EXPIRED_PASSWORD,
                                                                                 MessageLiteral.MessageLevel.ERROR);
   // $   MessageLevel    = ERROR
   public static final MessageLiteral ERR_LOGIN_FAILED = new MessageLiteral("MBI_BOCRST_E0006",
                                                                             BoCrystalReportRasLiterals.ERR_LOGIN_FAILED,
                                                                             MessageLiteral.MessageLevel.ERROR);
   // $   MessageLevel    = status
   public static final MessageLiteral STS_LOGIN_SUCCESS = new MessageLiteral("MBI_BOCRST_S0007",
                                                                               BoCrystalReportRasLiterals.STS_LOGIN_SUCCESS,
                                                                               MessageLiteral.MessageLevel.STATUS);
   // $   MessageLevel    = ERROR
   public static final MessageLiteral ERR_INIT_REPORT_ENGINE = new MessageLiteral("MBI_BOCRST_E0008",
                                                                                   BoCrystalReportRasLiterals.ERR_INIT_REPORT_ENGINE,
                                                                                   MessageLiteral.MessageLevel.ERROR);
   // $   MessageLevel    = ERROR
   public static final MessageLiteral ERR_OPEN_DOCUMENT = new MessageLiteral("MBI_BOCRST_E0009",
                                                                               BoCrystalReportRasLiterals.ERR_OPEN_DOCUMENT,
                                                                               MessageLiteral.MessageLevel.ERROR);
   // $   MessageLevel    = STATUS
   public static final MessageLiteral STS_OPEN_DOC_SUCCESS = new MessageLiteral("MBI_BOCRST_S0010",
                                                                                 BoCrystalReportRasLiterals.STS_OPEN_DOC_SUCCESS,
                                                                                 MessageLiteral.MessageLevel.STATUS);
   // $   MessageLevel    = ERROR
   public static final MessageLiteral ERR_INVALID_DOCUMENT_ID = new MessageLiteral("MBI_BOCRST_E0011",
                                                                                     BoCrystalReportRasLiterals.ERR_INVALID_DOCUMENT_ID,
                                                                                     MessageLiteral.MessageLevel.ERROR);
   // $   MessageLevel    = STATUS
   public static final MessageLiteral STS_IMPORTING_UNIVERSE = new MessageLiteral("MBI_BOCRST_S0012",
                                                                                   BoCrystalReportRasLiterals.STS_IMPORTING_UNIVERSE,
                                                                                   MessageLiteral.MessageLevel.STATUS);
   // $   MessageLevel    = ERROR
   public static final MessageLiteral ERR_LOGIN_ERROR = new MessageLiteral("MBI_BOCRST_E0016",
                                                                             BoCrystalReportRasLiterals.ERR_LOGIN_ERROR,
                                                                             MessageLiteral.MessageLevel.ERROR);
   // $   MessageLevel    = ERROR
   public static final MessageLiteral WRN_ERROR_IMPORTING_UNIVERSE = new MessageLiteral("MBI_BOCRST_E0017",
                                                                           BoCrystalReportRasLiterals.WRN_ERROR_IMPORTING_UNIVERSE,
                                                                           MessageLiteral.MessageLevel.ERROR);

   // $   MessageLevel    = STATUS
   public static final MessageLiteral RAS_I_PARSING_EXPRESSIONS = new MessageLiteral("MBI_BOCRST_S0020",
                                                                                      BoCrystalReportRasLiterals.RAS_I_PARSING_EXPRESSIONS,
                                                                                      MessageLiteral.MessageLevel.STATUS);
   // $   MessageLevel    = STATUS
   public static final MessageLiteral RAS_I_POST_PROCESSING = new MessageLiteral("MBI_BOCRST_S0023",
                                                                                   BoCrystalReportRasLiterals.RAS_I_POST_PROCESSING,
                                                                                   MessageLiteral.MessageLevel.STATUS);
   // $   MessageLevel    = FATAL
   public static final MessageLiteral EXCEPTION = new MessageLiteral("MBI_BOCRST_F0024",
                                                                       BoCrystalReportRasLiterals.EXCEPTION,
                                                                       MessageLiteral.MessageLevel.FATAL);
   // $   MessageLevel    = STATUS
   public static final MessageLiteral STS_FOUND_DOCUMENT = new MessageLiteral("MBI_BOCRST_S0025",
                                                                               BoCrystalReportRasLiterals.STS_FOUND_DOCUMENT,
                                                                               MessageLiteral.MessageLevel.STATUS);
   // $   MessageLevel    = STATUS
   public static final MessageLiteral STS_OPENING_DOCUMENT = new MessageLiteral("MBI_BOCRST_S0026",
                                                                                BoCrystalReportRasLiterals.STS_OPENING_DOCUMENT,
                                                                                MessageLiteral.MessageLevel.STATUS);
   // $   MessageLevel    = WARNING
   public static final MessageLiteral SERVER_NOT_RUNNING = new MessageLiteral("MBI_BOCRST_W0027",
                                                                               BoCrystalReportRasLiterals.SERVER_NOT_RUNNING,
                                                                               MessageLiteral.MessageLevel.WARNING);
   
   // $   MessageLevel    = STATUS
   public static final MessageLiteral STS_IMPORTING_REPORT = new MessageLiteral("MBI_BOCRST_S0028",
                                                                                   BoCrystalReportRasLiterals.STS_IMPORTING_REPORT,
                                                                                   MessageLiteral.MessageLevel.STATUS);
   // $   MessageLevel    = STATUS
   public static final MessageLiteral STS_IMPORTING_SUBREPORT = new MessageLiteral("MBI_BOCRST_S0029",
                                                                                      BoCrystalReportRasLiterals.STS_IMPORTING_SUBREPORT,
                                                                                      MessageLiteral.MessageLevel.STATUS);
   // $   MessageLevel    = WARNING
   public static final MessageLiteral ERR_UNIVERSE_NOT_FOUND = new MessageLiteral("MBI_BOCRST_W0030",
                                                                                    BoCrystalReportRasLiterals.ERR_UNIVERSE_NOT_FOUND,
                                                                                    MessageLiteral.MessageLevel.WARNING);   
   
   // $   MessageLevel    = Debug
   public static final MessageLiteral DBG_LOADING_CLIENT_SDK_OPTIONS = new MessageLiteral("MBI_BOCRST_D0031",
                                                                            BoCrystalReportRasLiterals.DBG_LOADING_CLIENT_SDK_OPTIONS,
                                                                            MessageLiteral.MessageLevel.DEBUG);
   // $   MessageLevel    = DEBUG
   public static final MessageLiteral DBG_TIMEOUT = new MessageLiteral("MBI_BOCRST_D0032",
                                                                         BoCrystalReportRasLiterals.DBG_TIMEOUT,
                                                                         MessageLiteral.MessageLevel.DEBUG);

   // $   MessageLevel    = Debug
   public static final MessageLiteral ERR_UNIVERSE_DIRECTORY_NOT_FOUND = new MessageLiteral("MBI_BOCRST_D0033",
                                                                                 BoCrystalReportRasLiterals.ERR_UNIVERSE_DIRECTORY_NOT_FOUND,
                                                                                 MessageLiteral.MessageLevel.DEBUG);

   // $   MessageLevel    = WARNING
   public static final MessageLiteral REFERENCE_NOT_FOUND = new MessageLiteral("MBI_BOCRST_W0034",
                                                                                 BoCrystalReportRasLiterals.REFERENCE_NOT_FOUND,
                                                                                 MessageLiteral.MessageLevel.WARNING);
   // $   MessageLevel    = WARNING
   public static final MessageLiteral ODBC_CONNECTION = new MessageLiteral("MBI_BOCRST_W0035",
                                                                             BoCrystalReportRasLiterals.ODBC_CONNECTION,
                                                                             MessageLiteral.MessageLevel.WARNING);

   // $   MessageLevel    = STATUS
   public static final MessageLiteral STS_IMPORTING_TABLE = new MessageLiteral("MBI_BOCRST_S0036",
                                                                                 BoCrystalReportRasLiterals.STS_IMPORTING_TABLE,
                                                                                 MessageLiteral.MessageLevel.STATUS);
   // $   MessageLevel    = DEBUG
   public static final MessageLiteral DBG_CONNECTION_PROPERTIES = new MessageLiteral("MBI_BOCRST_D0037",
                                                                                    BoCrystalReportRasLiterals.DBG_CONNECTION_PROPERTIES,
                                                                                    MessageLiteral.MessageLevel.DEBUG);
}
