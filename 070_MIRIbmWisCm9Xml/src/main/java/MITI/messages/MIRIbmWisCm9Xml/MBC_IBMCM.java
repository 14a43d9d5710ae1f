/*
 * Holds, as public static constants, the options and messages of an IBM InfoSphere Information
 * Server metadata bridge, with their display text taken from IbmWisCmXmlLiterals. Each enumerated
 * option is built from value literals gathered into an enumeration set, and its default is one of
 * those values: version 113, or Override for the three name-override options. Boolean options
 * reuse the shared MBCM yes/no set. Java runs static initializers in text order, so each literal
 * must stay above the sets and options that use it, or they would receive null. Message ids use
 * "MBC_IBMCM_", then a level letter (E, S, W, I) and a number.
 */
package MITI.messages.MIRIbmWisCm9Xml;

import MITI.literals.IbmWisCmXmlLiterals;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection;

/**
 * This class contains all messages and parameters
 * for the IBM InfoSphere Information Server Metadata Bridge
 *
 */
public class MBC_IBMCM {
    /**
     * Message prefix
     * @return String
     */
    public static String prefix() {
        // Always returns the fixed "IbmWisCmXml" string, which is not the "MBC_IBMCM_" text used
        // in the message ids below. Reading PREFIX here is legal even though it is declared
        // further down, because the text-order rule applies only to initializers and not to method
        // bodies.
        return PREFIX;
    }
    /**
     * Message ID prefix
     */
    private static final String PREFIX = "IbmWisCmXml";

    /**
     * Bridge option enumerated value : version 113
     */
    public static final BridgeEnumerationLiteral BP_IIS_VERSION_ENUM_113 =
      new BridgeEnumerationLiteral("113", IbmWisCmXmlLiterals.BP_IIS_VERSION_ENUM_113);
    /**
     * Bridge option enumerated value : version 115
     */
    public static final BridgeEnumerationLiteral BP_IIS_VERSION_ENUM_115 =
      new BridgeEnumerationLiteral("115", IbmWisCmXmlLiterals.BP_IIS_VERSION_ENUM_115);
    /**
     * Bridge option enum : IBM InfoSphere Information Server version
     */
    public static final BridgeOptionEnumerationLiteral BP_IIS_VERSION_ENUM =
       new BridgeOptionEnumerationLiteral (new BridgeEnumerationLiteral[] {
                BP_IIS_VERSION_ENUM_113,
                BP_IIS_VERSION_ENUM_115
                  });

    /**
     * Bridge option (enumerated) : IBM InfoSphere Information Server version
     */
    public static final BridgeOptionLiteral BP_IIS_VERSION =
      new BridgeOptionLiteral("IBM InfoSphere Information Server version",
                              BridgeOptionLiteral.BridgeOptionType.ENUMERATED,
                              IbmWisCmXmlLiterals.BP_IIS_VERSION_NAME,
                              IbmWisCmXmlLiterals.BP_IIS_VERSION_DESC,
                              BP_IIS_VERSION_ENUM,
                              BP_IIS_VERSION_ENUM_113);
    /**
     * Bridge option (File) : Files
     */
    public static final BridgeOptionLiteral BP_FILE_I =
      new BridgeOptionLiteral("File", BridgeOptionLiteral.BridgeOptionType.FILE,
                              IbmWisCmXmlLiterals.BP_FILE_I_NAME,
                              IbmWisCmXmlLiterals.BP_FILE_I_DESC,
                              IbmWisCmXmlLiterals.BP_FILE_I_DEFAULT);
    /**
     * Bridge option (directory) : IBM InfoSphere Information Server installation directory 
     */
    public static final BridgeOptionLiteral BP_IBM_INFORMATION_SERVER_INSTALL_DIRECTORY =
      new BridgeOptionLiteral("IBM InfoSphere Information Server installation directory", BridgeOptionLiteral.BridgeOptionType.DIRECTORY,
                              IbmWisCmXmlLiterals.BP_IBM_INFORMATION_SERVER_INSTALL_DIRECTORY_NAME,
                              IbmWisCmXmlLiterals.BP_IBM_INFORMATION_SERVER_INSTALL_DIRECTORY_DESC,
                              IbmWisCmXmlLiterals.BP_IBM_INFORMATION_SERVER_INSTALL_DIRECTORY_DEFAULT);

    /**
     * Bridge option (File) : Files
     */
    public static final BridgeOptionLiteral BP_FILE_E =
      new BridgeOptionLiteral("File", BridgeOptionLiteral.BridgeOptionType.FILE,
                              IbmWisCmXmlLiterals.BP_FILE_E_NAME,
                              IbmWisCmXmlLiterals.BP_FILE_E_DESC,
                              IbmWisCmXmlLiterals.BP_FILE_E_DEFAULT);
    /**
     * Bridge option (boolean) : Import Joins
     */
    public static final BridgeOptionLiteral BP_EXPORT_JOINS =
      new BridgeOptionLiteral("Import joins", BridgeOptionLiteral.BridgeOptionType.BOOLEAN,
                              IbmWisCmXmlLiterals.BP_EXPORT_JOINS_NAME,
                              IbmWisCmXmlLiterals.BP_EXPORT_JOINS_DESC,
                              MBCM.BOOLEAN_ENUM,MBCM.BOOLEAN_ENUM_VALUE_FALSE);

    /**
     * Bridge option (boolean) : Import Levels
     */
    public static final BridgeOptionLiteral BP_EXPORT_LEVELS =
      new BridgeOptionLiteral("Import levels", BridgeOptionLiteral.BridgeOptionType.BOOLEAN,
                              IbmWisCmXmlLiterals.BP_EXPORT_LEVELS_NAME,
                              IbmWisCmXmlLiterals.BP_EXPORT_LEVELS_DESC,
                              MBCM.BOOLEAN_ENUM,MBCM.BOOLEAN_ENUM_VALUE_FALSE);
    /**
     * Bridge option enumerated value :Override
     */
    public static final BridgeEnumerationLiteral BP_SCHEMA_OVERRIDE_ENUM_OVERRIDE =
      new BridgeEnumerationLiteral("Override", IbmWisCmXmlLiterals.BP_SCHEMA_OVERRIDE_ENUM_OVERRIDE);
    
    /**
     * Bridge option enumerated value :Replace empty
     */
    public static final BridgeEnumerationLiteral BP_SCHEMA_OVERRIDE_ENUM_IF_EMPTY =
      new BridgeEnumerationLiteral("Replace empty", IbmWisCmXmlLiterals.BP_SCHEMA_OVERRIDE_ENUM_IF_EMPTY);
    
    /**
     * Bridge option enum : Schema override
     */
    public static final BridgeOptionEnumerationLiteral BP_SCHEMA_OVERRIDE_ENUM =
      new BridgeOptionEnumerationLiteral (new BridgeEnumerationLiteral[] {
            BP_SCHEMA_OVERRIDE_ENUM_OVERRIDE,
            BP_SCHEMA_OVERRIDE_ENUM_IF_EMPTY
          });
    
    /**
     * Bridge option enumerated value :Override
     */
    public static final BridgeEnumerationLiteral BP_DBNAME_OVERRIDE_ENUM_OVERRIDE =
      new BridgeEnumerationLiteral("Override", IbmWisCmXmlLiterals.BP_DBNAME_OVERRIDE_ENUM_OVERRIDE);
    
    /**
     * Bridge option enumerated value :Replace empty
     */
    public static final BridgeEnumerationLiteral BP_DBNAME_OVERRIDE_ENUM_IF_EMPTY =
      new BridgeEnumerationLiteral("Replace empty", IbmWisCmXmlLiterals.BP_DBNAME_OVERRIDE_ENUM_IF_EMPTY);
    
    /**
     * Bridge option enum : Database name override
     */
    public static final BridgeOptionEnumerationLiteral BP_DBNAME_OVERRIDE_ENUM =
      new BridgeOptionEnumerationLiteral (new BridgeEnumerationLiteral[] {
            BP_DBNAME_OVERRIDE_ENUM_OVERRIDE,
            BP_DBNAME_OVERRIDE_ENUM_IF_EMPTY
          });

    /**
     * Bridge option enumerated value :Override
     */
    public static final BridgeEnumerationLiteral BP_DBMS_OVERRIDE_ENUM_OVERRIDE =
      new BridgeEnumerationLiteral("Override", IbmWisCmXmlLiterals.BP_DBMS_OVERRIDE_ENUM_OVERRIDE);
    
    /**
     * Bridge option enumerated value :Replace empty
     */
    public static final BridgeEnumerationLiteral BP_DBMS_OVERRIDE_ENUM_IF_EMPTY =
      new BridgeEnumerationLiteral("Replace empty", IbmWisCmXmlLiterals.BP_DBMS_OVERRIDE_ENUM_IF_EMPTY);
    
    /**
     * Bridge option enum : DBMS name override
     */
    public static final BridgeOptionEnumerationLiteral BP_DBMS_OVERRIDE_ENUM =
      new BridgeOptionEnumerationLiteral (new BridgeEnumerationLiteral[] {
            BP_DBMS_OVERRIDE_ENUM_OVERRIDE,
            BP_DBMS_OVERRIDE_ENUM_IF_EMPTY
          });
    
    /*
     * Bridge option(string) : Model namespace
     */
    public static final BridgeOptionLiteral BP_MODEL_NAMESPACE =
      new BridgeOptionLiteral("Model namespace",BridgeOptionLiteral.BridgeOptionType.STRING,
                               IbmWisCmXmlLiterals.BP_MODEL_NAMESPACE_NAME,
                               IbmWisCmXmlLiterals.BP_MODEL_NAMESPACE_DESC,
                               IbmWisCmXmlLiterals.BP_MODEL_NAMESPACE_DEFAULT);
    
    /*
     * Default value of the host system name option
     */
    public static final TextLiteralCollection.TextLiteral BP_HOST_SYSTEM_NAME_DEFAULT = 
    		IbmWisCmXmlLiterals.BP_HOST_SYSTEM_NAME_DEFAULT;

    /*
     * Bridge option(string) : Host system name
     */
    public static final BridgeOptionLiteral BP_HOST_SYSTEM_NAME =
      new BridgeOptionLiteral("Host system name",BridgeOptionLiteral.BridgeOptionType.STRING,
    		  				  IbmWisCmXmlLiterals.BP_HOST_SYSTEM_NAME_NAME,
    		  				  IbmWisCmXmlLiterals.BP_HOST_SYSTEM_NAME_DESC,
    		  				  IbmWisCmXmlLiterals.BP_HOST_SYSTEM_NAME_DEFAULT);
    
    /**
     * Bridge option(enumerated) : Replace incorrect or missing database name
     */
    public static final BridgeOptionLiteral BP_DATABASE_NAME_OVERRIDE = 
    		new BridgeOptionLiteral (
    				"Replace incorrect or missing database name",
                    BridgeOptionLiteral.BridgeOptionType.ENUMERATED,
                    IbmWisCmXmlLiterals.BP_DATABASE_NAME_OVERRIDE_NAME,
                    IbmWisCmXmlLiterals.BP_DATABASE_NAME_OVERRIDE_DESC,
                    BP_DBNAME_OVERRIDE_ENUM,
                    BP_DBNAME_OVERRIDE_ENUM_OVERRIDE);
    
    /*
     * Default value of the database name option
     */
    public static final TextLiteralCollection.TextLiteral BP_DATABASE_NAME_DEFAULT = 
    		IbmWisCmXmlLiterals.BP_DATABASE_NAME_DEFAULT;

    /*
     * Bridge option(string) : Database name
     */
    public static final BridgeOptionLiteral BP_DATABASE_NAME =
      new BridgeOptionLiteral("Database name",BridgeOptionLiteral.BridgeOptionType.STRING,
    		  				  IbmWisCmXmlLiterals.BP_DATABASE_NAME_NAME,
    		  				  IbmWisCmXmlLiterals.BP_DATABASE_NAME_DESC,
    		  				  IbmWisCmXmlLiterals.BP_DATABASE_NAME_DEFAULT);
    
    /**
     * Bridge option(enumerated) : Replace incorrect or missing schema name
     */
    public static final BridgeOptionLiteral BP_SCHEMA_NAME_OVERRIDE = 
    		new BridgeOptionLiteral (
    				"Replace incorrect or missing schema name",
                    BridgeOptionLiteral.BridgeOptionType.ENUMERATED,
                    IbmWisCmXmlLiterals.BP_SCHEMA_NAME_OVERRIDE_NAME,
                    IbmWisCmXmlLiterals.BP_SCHEMA_NAME_OVERRIDE_DESC,
                    BP_SCHEMA_OVERRIDE_ENUM,
                    BP_SCHEMA_OVERRIDE_ENUM_OVERRIDE);
    
    /*
     * Default value of the schema name option
     */
    public static final TextLiteralCollection.TextLiteral BP_SCHEMA_NAME_DEFAULT = 
    		IbmWisCmXmlLiterals.BP_SCHEMA_NAME_DEFAULT;
    
    /*
     * Bridge option(string) : Schema name
     */
    public static final BridgeOptionLiteral BP_SCHEMA_NAME =
      new BridgeOptionLiteral("Schema name",BridgeOptionLiteral.BridgeOptionType.STRING,
    		  				  	IbmWisCmXmlLiterals.BP_SCHEMA_NAME_NAME,
    		  				  	IbmWisCmXmlLiterals.BP_SCHEMA_NAME_DESC,
    		  				  	IbmWisCmXmlLiterals.BP_SCHEMA_NAME_DEFAULT);
    
    /**
     * Bridge option(enumerated) : Replace incorrect or missing DBMS name
     */
    public static final BridgeOptionLiteral BP_DBMS_NAME_OVERRIDE = 
    		new BridgeOptionLiteral (
    				"Replace incorrect or missing DBMS name",
                    BridgeOptionLiteral.BridgeOptionType.ENUMERATED,
                    IbmWisCmXmlLiterals.BP_DBMS_NAME_OVERRIDE_NAME,
                    IbmWisCmXmlLiterals.BP_DBMS_NAME_OVERRIDE_DESC,
                    BP_DBMS_OVERRIDE_ENUM,
                    BP_DBMS_OVERRIDE_ENUM_OVERRIDE);
    
    /*
     * Bridge option(string) : DBMS name
     */
    public static final BridgeOptionLiteral BP_DBMS_NAME =
      new BridgeOptionLiteral("DBMS name",BridgeOptionLiteral.BridgeOptionType.STRING,
    		  				  	IbmWisCmXmlLiterals.BP_DBMS_NAME_NAME,
    		  				  	IbmWisCmXmlLiterals.BP_DBMS_NAME_DESC,
    		  				  	IbmWisCmXmlLiterals.BP_DBMS_NAME_DEFAULT);
    
    /*
     * Bridge option(string) : DBMS server instance name
     */
    public static final BridgeOptionLiteral BP_DBMS_SERVER_INSTANCE_NAME =
      new BridgeOptionLiteral("DBMS server instance name",BridgeOptionLiteral.BridgeOptionType.STRING,
    		  				  	IbmWisCmXmlLiterals.BP_DBMS_SERVER_INSTANCE_NAME_NAME,
    		  				  	IbmWisCmXmlLiterals.BP_DBMS_SERVER_INSTANCE_NAME_DESC,
    		  				  	IbmWisCmXmlLiterals.BP_DBMS_SERVER_INSTANCE_NAME_DEFAULT);
    
    /*
     * Bridge option(boolean) : Qualify table names, with
     * default MBCM.BOOLEAN_ENUM_VALUE_FALSE
     */
    public static final BridgeOptionLiteral  BP_QUALIFY_TABLE_NAMES = 
    		new BridgeOptionLiteral("Qualify table names",BridgeOptionLiteral.BridgeOptionType.BOOLEAN,
    				IbmWisCmXmlLiterals.BP_QUALIFY_TABLE_NAMES_NAME,
    				IbmWisCmXmlLiterals.BP_QUALIFY_TABLE_NAMES_DESC, MBCM.BOOLEAN_ENUM, MBCM.BOOLEAN_ENUM_VALUE_FALSE);

    /*
     * Bridge option(string) : Connections
     */
    public static final BridgeOptionLiteral BP_CONNECTIONS =
      new BridgeOptionLiteral("Connections",BridgeOptionLiteral.BridgeOptionType.STRING,
    		  				  	IbmWisCmXmlLiterals.BP_CONNECTIONS_NAME,
    		  				  	IbmWisCmXmlLiterals.BP_CONNECTIONS_DESC,
    		  				  	IbmWisCmXmlLiterals.BP_CONNECTIONS_DEFAULT);
    
    /*
     * Bridge option(boolean) : Skip duplicate expressions
     */
    public static final BridgeOptionLiteral BP_SKIP_DUPLICATE_EXPRESSIONS =
    		new BridgeOptionLiteral("Skip duplicate expressions",
    				BridgeOptionLiteral.BridgeOptionType.BOOLEAN,
    				IbmWisCmXmlLiterals.BP_SKIP_DUPLICATE_EXPRESSIONS_NAME,
    				IbmWisCmXmlLiterals.BP_SKIP_DUPLICATE_EXPRESSIONS_DESC,
    				  	MBCM.BOOLEAN_ENUM,MBCM.BOOLEAN_ENUM_VALUE_TRUE);
    
    /**
      * Message :Error, failed to write file
      */
     public static final MessageLiteral ERR_FAILED_TO_WRITE_FILE =
         new MessageLiteral("MBC_IBMCM_E0001",IbmWisCmXmlLiterals.ERR_FAILED_TO_WRITE_FILE,
                            MessageLiteral.MessageLevel.ERROR);
     
     /**
      * Message : Start processing model
      */
     public static final MessageLiteral MSG_START_PROCESSING_MODEL =
         new MessageLiteral("MBC_IBMCM_S0003",IbmWisCmXmlLiterals.MSG_START_PROCESSING_MODEL,
                            MessageLiteral.MessageLevel.STATUS);

     /**
      * Message : Model processed
      */
     public static final MessageLiteral MSG_MODEL_PROCESSED =
         new MessageLiteral("MBC_IBMCM_S0004",IbmWisCmXmlLiterals.MSG_MODEL_PROCESSED,
                            MessageLiteral.MessageLevel.STATUS);

     
     
     /**
      * Message : Processing completed
      */
     public static final MessageLiteral MSG_EXPORT_COMPLETED =
         new MessageLiteral("MBC_IBMCM_S0005",IbmWisCmXmlLiterals.MSG_EXPORT_COMPLETED,
                            MessageLiteral.MessageLevel.STATUS);
     
     /**
      * Message : Cannot export classifier map
      */
     public static final MessageLiteral WRN_CANNOT_EXPORT_CLASSIFIER_MAP =
         new MessageLiteral("MBC_IBMCM_W0006",IbmWisCmXmlLiterals.WRN_CANNOT_EXPORT_CLASSIFIER_MAP,
                            MessageLiteral.MessageLevel.WARNING);
     
     /**
      * Message : Cannot export feature map
      */
     public static final MessageLiteral WRN_CANNOT_EXPORT_FEATURE_MAP =
         new MessageLiteral("MBC_IBMCM_W0007",IbmWisCmXmlLiterals.WRN_CANNOT_EXPORT_FEATURE_MAP,
                            MessageLiteral.MessageLevel.WARNING);
     
     /**
      * Message : Start processing file
      */
     public static final MessageLiteral MSG_START_PROCESSING_FILE =
         new MessageLiteral("MBC_IBMCM_S0009",IbmWisCmXmlLiterals.MSG_START_PROCESSING_FILE,
                            MessageLiteral.MessageLevel.STATUS);

     /**
      * Message :Error, failed to load file
      */
     public static final MessageLiteral ERR_FAILED_TO_LOAD_FILE =
         new MessageLiteral("MBC_IBMCM_E0010",IbmWisCmXmlLiterals.ERR_FAILED_TO_LOAD_FILE,
                            MessageLiteral.MessageLevel.ERROR);
     /**
      * Message : Import completed
      */
     public static final MessageLiteral MSG_IMPORT_COMPLETED =
         new MessageLiteral("MBC_IBMCM_S0011",IbmWisCmXmlLiterals.MSG_IMPORT_COMPLETED,
                            MessageLiteral.MessageLevel.STATUS);

     
     /**
      * Message : MDS File loaded
      */
     public static final MessageLiteral MSG_MDS_FILE_LOADED =
         new MessageLiteral("MBC_IBMCM_S0012",IbmWisCmXmlLiterals.MSG_MDS_FILE_LOADED,
                            MessageLiteral.MessageLevel.STATUS);
     
     /**
      * Message : Warning, unknown key type
      */
     public static final MessageLiteral WRN_UNKNOWN_KEY_TYPE =
         new MessageLiteral("MBC_IBMCM_W0013",IbmWisCmXmlLiterals.WRN_UNKNOWN_KEY_TYPE,
                            MessageLiteral.MessageLevel.WARNING);
     
     /**
      * Message : Unsupported link between elements
      */
     public static final MessageLiteral WRN_UNSUPPORTED_LINK =
         new MessageLiteral("MBC_IBMCM_W0016",IbmWisCmXmlLiterals.WRN_UNSUPPORTED_LINK,
                            MessageLiteral.MessageLevel.WARNING);
     
     
     /**
      * Message : Error, failed to stitch
      */
     public static final MessageLiteral ERR_FAILED_TO_STITCH =
         new MessageLiteral("MBC_IBMCM_E0020",IbmWisCmXmlLiterals.ERR_FAILED_TO_STITCH,
                            MessageLiteral.MessageLevel.ERROR);
     
     /**
      * Message : Warning, association to physical class
      */
     public static final MessageLiteral WRN_ASSOCIATION_TO_PHYSICAL_CLASS =
         new MessageLiteral("MBC_IBMCM_W0021",IbmWisCmXmlLiterals.WRN_ASSOCIATION_TO_PHYSICAL_CLASS,
                            MessageLiteral.MessageLevel.WARNING);
     
     /**
      * Message : Warning, association has wrong roles
      */
     public static final MessageLiteral WRN_ASSOCIATION_WRONG_ROLES =
         new MessageLiteral("MBC_IBMCM_W0022",IbmWisCmXmlLiterals.WRN_ASSOCIATION_WRONG_ROLES,
                            MessageLiteral.MessageLevel.WARNING);
     
     /**
      * Message : Warning, no model source
      */
     public static final MessageLiteral WRN_NO_MODEL_SOURCE =
         new MessageLiteral("MBC_IBMCM_W0023",IbmWisCmXmlLiterals.WRN_NO_MODEL_SOURCE,
                            MessageLiteral.MessageLevel.WARNING);
     
     /**
      * Message : Error, wrong output file
      */
     public static final MessageLiteral ERR_WRONG_OUTPUT_FILE =
         new MessageLiteral("MBC_IBMCM_E0024",IbmWisCmXmlLiterals.ERR_WRONG_OUTPUT_FILE,
                            MessageLiteral.MessageLevel.ERROR);
     
     /**
      * Message : Error, IBM InfoSphere Information Server directory is not valid
      */
     public static final MessageLiteral ERR_IBM_DIRECTORY_IS_NOT_VALID =
         new MessageLiteral("MBC_IBMCM_E0026",IbmWisCmXmlLiterals.ERR_IBM_DIRECTORY_IS_NOT_VALID,
                            MessageLiteral.MessageLevel.ERROR);
     
     /**
      * Message : Connection mapping help
      */
     public static final MessageLiteral CONNECTION_MAPPING_HELP =
         new MessageLiteral("MBC_IBMCM_S0027",IbmWisCmXmlLiterals.CONNECTION_MAPPING_HELP,
                            MessageLiteral.MessageLevel.STATUS);
     
     /**
      * Message : Entry in connection mapping
      */
     public static final MessageLiteral CONNECTION_MAPPING_ENTRY =
         new MessageLiteral("MBC_IBMCM_S0028",IbmWisCmXmlLiterals.CONNECTION_MAPPING_ENTRY,
                            MessageLiteral.MessageLevel.STATUS);
     
     /**
      * Message : Error, the entry in connection map definition is not properly defined
      */
     public static final MessageLiteral WRONG_CONNECTION_MAP_SPEC =
         new MessageLiteral("MBC_IBMCM_E0029",IbmWisCmXmlLiterals.WRONG_CONNECTION_MAP_SPEC,
                            MessageLiteral.MessageLevel.ERROR);
     
     /**
      * Message :  Wrong property type
      */
     public static final MessageLiteral WRN_WRONG_PROPERTY_TYPE =
         new MessageLiteral("MBC_IBMCM_W0030",IbmWisCmXmlLiterals.WRN_WRONG_PROPERTY_TYPE,
                            MessageLiteral.MessageLevel.WARNING);
     
     /**
      * Message : Skipping duplicate object
      */
     public static final MessageLiteral SKIPPING_DUPLICATE_OBJECT =
         new MessageLiteral("MBC_IBMCM_I0031",IbmWisCmXmlLiterals.SKIPPING_DUPLICATE_OBJECT,
                            MessageLiteral.MessageLevel.INFO);
    
 }
