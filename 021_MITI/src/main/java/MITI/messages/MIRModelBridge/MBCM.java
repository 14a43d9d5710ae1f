package MITI.messages.MIRModelBridge;

import MITI.literals.ModelBridgeLiterals;
import MITI.util.text.BridgeEnumerationLiteral;
import MITI.util.text.BridgeOptionEnumerationLiteral;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;
import MITI.util.text.TextLiteralCollection.TextLiteral;

/**
 * Model Bridge CLI messages class.
 * 
 */
public class MBCM 
{
    /**
     * Short name returned by prefix(). The message IDs in this class do not embed it; each starts
     * with "MBCM_" instead.
     */
    private static final String PREFIX = "ModelBridge";

    /**
     *  Message prefix of this class.
     */
    public static String prefix()
    {
        // Returns the same constant on every call, so callers can compare the result or use it as
        // a lookup key.
        return PREFIX;
    }

    // ----------------------------------------------------------------------
    // ---- Text Literal data members.
    //

    /**
     * Title line 1.
     */
    public static final TextLiteral TITLE1 = ModelBridgeLiterals.TITLE1;

    /**
     * Title line 2.
     */
    public static final TextLiteral TITLE2 = ModelBridgeLiterals.TITLE2;

    /**
     * Parameter description C.
     */
    public static final TextLiteral PARAM_DESCR_C = ModelBridgeLiterals.PARAM_DESCR_C;

    /**
     * Parameter description V.
     */
    public static final TextLiteral PARAM_DESCR_V = ModelBridgeLiterals.PARAM_DESCR_V;
    /**
     * Parameter description RC.
     */
    public static final TextLiteral PARAM_DESCR_RC = ModelBridgeLiterals.PARAM_DESCR_RC;

    /**
     * Parameter description O.
     */
    public static final TextLiteral PARAM_DESCR_O = ModelBridgeLiterals.PARAM_DESCR_O;

    /**
     * Parameter description R.
     */
    public static final TextLiteral PARAM_DESCR_R = ModelBridgeLiterals.PARAM_DESCR_R;

    /**
     * Parameter description F.
     */
    public static final TextLiteral PARAM_DESCR_F = ModelBridgeLiterals.PARAM_DESCR_F;


    /**
     * Parameter description B.
     */
    public static final TextLiteral PARAM_DESCR_B = ModelBridgeLiterals.PARAM_DESCR_B;

    /**
     * Parameter description X.
     */
    public static final TextLiteral
        PARAM_DESCR_X = ModelBridgeLiterals.PARAM_DESCR_X;
    
    /**
     * ETL Post Processor option.
     */
    public static final TextLiteral ETL_POST_PROCESSOR_OPTION_PPPD
        = ModelBridgeLiterals.ETL_POST_PROCESSOR_OPTION_PPPD;    

    /**
     * The pre-script file option.
     */
    public static final TextLiteral PRE_SCRIPT_OPTION = ModelBridgeLiterals.PRE_SCRIPT_OPTION;

    /**
     * MIMB command option: boolean enumeration literal - value False.
     */
    public static final BridgeEnumerationLiteral BOOLEAN_ENUM_VALUE_FALSE =
        new BridgeEnumerationLiteral("False", ModelBridgeLiterals.BOOLEAN_ENUM_VALUE_FALSE);

    /**
     * MIMB command option: boolean enumeration literal - value True.
     */
    public static final BridgeEnumerationLiteral BOOLEAN_ENUM_VALUE_TRUE =
        new BridgeEnumerationLiteral("True", ModelBridgeLiterals.BOOLEAN_ENUM_VALUE_TRUE);

    /**
     * MIMB command option: boolean enumeration literal.
     */
    public static final BridgeOptionEnumerationLiteral BOOLEAN_ENUM =
        new BridgeOptionEnumerationLiteral(new BridgeEnumerationLiteral[] {BOOLEAN_ENUM_VALUE_FALSE, BOOLEAN_ENUM_VALUE_TRUE});

    // ----------------------------------------------------------------------
    // ---- Message data members.
    //

    /**
     * Model Bridge missing required option.
     */
    public static final MessageLiteral MISSING_REQUIRED_OPTION =
        new MessageLiteral("MBCM_E0001",
                ModelBridgeLiterals.MISSING_REQUIRED_OPTION,
                MessageLevel.ERROR);

    /**
     * Error reported if invalid Model Bridge result contents, the length is zero.
     */
    public static final MessageLiteral EMPTY_MIMB_RESPONSE =
        new MessageLiteral("MBCM_E0002",
                ModelBridgeLiterals.EMPTY_MIMB_RESPONSE,
                MessageLevel.ERROR);

    /**
     * Error reported if Java version is too low.
     */
    public static final MessageLiteral MINIMUM_JAVA_VERSION_ERROR =
        new MessageLiteral("MBCM_F0003",
                ModelBridgeLiterals.MINIMUM_JAVA_VERSION_ERROR,
                MessageLevel.FATAL);
    
    /**
     * No errors found message
     */
    public static final MessageLiteral MODEL_BRIDGE_NO_ERROR =
            new MessageLiteral("MBCM_I0007",
                    ModelBridgeLiterals.MODEL_BRIDGE_NO_ERROR,
                    MessageLevel.INFO);

    /**
     * Error Cannot load DLL messages
     */
    public static final MessageLiteral MODEL_BRIDGE_CANNOT_LOAD_DLL =
            new MessageLiteral("MBCM_E0008",
                    ModelBridgeLiterals.MODEL_BRIDGE_CANNOT_LOAD_DLL,
                    MessageLevel.ERROR);

    /**
     * MIMB error: cannot find DLL entry point.
     */
    public static final MessageLiteral MODEL_BRIDGE_CANNOT_FIND_ENTRY_POINT =
            new MessageLiteral("MBCM_E0009",
                    ModelBridgeLiterals.MODEL_BRIDGE_CANNOT_FIND_ENTRY_POINT,
                    MessageLevel.ERROR);

    /**
     * The Model Bridge cannot open the configuration file.
     */
    public static final MessageLiteral MODEL_BRIDGE_CANNOT_OPEN_CONFIGURATION_FILE =
            new MessageLiteral("MBCM_E0010",
                    ModelBridgeLiterals.MODEL_BRIDGE_CANNOT_OPEN_CONFIGURATION_FILE,
                    MessageLevel.ERROR);

    /**
     * Model Bridge configuration file is not valid
     */
    public static final MessageLiteral MODEL_BRIDGE_CONFIGURATION_FILE_INVALID =
            new MessageLiteral("MBCM_E0011",
                    ModelBridgeLiterals.MODEL_BRIDGE_CONFIGURATION_FILE_INVALID,
                    MessageLevel.ERROR);

    /**
     * Bridge unexpected error or exception
     */
    public static final MessageLiteral BRIDGE_UNEXPECTED_ERROR =
            new MessageLiteral("MBCM_E0015",
                    ModelBridgeLiterals.BRIDGE_UNEXPECTED_ERROR,
                    MessageLevel.ERROR);

    /**
     * ICU cannot create converters.
     */
    public static final MessageLiteral ICU_CANNNOT_CREATE_CONVERTER =
            new MessageLiteral("MBCM_E0016",
                    ModelBridgeLiterals.ICU_CANNNOT_CREATE_CONVERTER,
                    MessageLevel.ERROR);

    /**
     * ICU cannot retrieve equivalent converters.
     */
    public static final MessageLiteral ICU_EQUIVALENT_CONVERTERS =
            new MessageLiteral("MBCM_E0017",
                    ModelBridgeLiterals.ICU_EQUIVALENT_CONVERTERS,
                    MessageLevel.ERROR);

    /**
     * ICU conversion error
     */
    public static final MessageLiteral ICU_CONVERSION_ERROR =
            new MessageLiteral("MBCM_E0018",
                    ModelBridgeLiterals.ICU_CONVERSION_ERROR,
                    MessageLevel.ERROR);

    /**
     * The Model Bridge command message.
     */
    public static final MessageLiteral MIMB_COMMAND =
            new MessageLiteral("MBCM_D0020",
                    ModelBridgeLiterals.MIMB_COMMAND,
                    MessageLevel.DEBUG);

    /**
     * Environment variable setting.
     */
    public static final MessageLiteral ENVIRONMENT_VARIABLE =
            new MessageLiteral("MBCM_D0026",
                    ModelBridgeLiterals.ENVIRONMENT_VARIABLE,
                    MessageLevel.DEBUG);
    
    /**
     * Model Bridge returned an empty history and some data in standard output.
     */
    public static final MessageLiteral EMPTY_MIMB_RESPONSE_WITH_STDOUT = new MessageLiteral(
            "MBCM_E0027", ModelBridgeLiterals.EMPTY_MIMB_RESPONSE_WITH_STDOUT, MessageLevel.ERROR);

    /**
     * Java exception: could not load Java Class.
     */
    public static final MessageLiteral COULD_NOT_LOAD_JAVA_CLASS = new MessageLiteral("MBCM_F0028",
            ModelBridgeLiterals.COULD_NOT_LOAD_JAVA_CLASS, MessageLevel.FATAL);

    /**
     * MIR Java exception in the Java bridge.
     */
    public static final MessageLiteral MIR_EXCEPTION_IN_JAVA_BRIDGE =
            new MessageLiteral("MBCM_F0029",
                    ModelBridgeLiterals.MIR_EXCEPTION_IN_JAVA_BRIDGE,
                    MessageLevel.FATAL);

    /**
     * Reports that an option value is not belonging to the possible enumeration values.
     */
    public static final MessageLiteral INVALID_BRIDGE_OPTION_ENUM_VALUE =
            new MessageLiteral("MBCM_E0030",
                    ModelBridgeLiterals.INVALID_BRIDGE_OPTION_ENUM_VALUE,
                    MessageLevel.ERROR);

    /**
      * Reports that the Model Bridge command executable home directory doesn't point to the Model Bridge command executable.
      */
     public static final MessageLiteral ERR_WRONG_MIMB_HOME_DIR =
         new MessageLiteral("MBCM_E0031",
                 ModelBridgeLiterals.ERR_WRONG_MIMB_HOME_DIR,
                 MessageLevel.ERROR);

     /**
       * Reports that Model Bridge configuration file cannot be read.
       */
      public static final MessageLiteral ERR_CANNOT_READ_CONFIG_FILE =
          new MessageLiteral("MBCM_E0032",
                  ModelBridgeLiterals.ERR_CANNOT_READ_CONFIG_FILE,
                  MessageLevel.ERROR);

      /**
        * Reports that Model Bridge configuration file cannot be parsed.
        */
       public static final MessageLiteral ERR_CANNOT_PARSE_CONFIG_FILE =
           new MessageLiteral("MBCM_E0033",
                   ModelBridgeLiterals.ERR_CANNOT_PARSE_CONFIG_FILE,
                   MessageLevel.ERROR);
       
       /**
         * Reports that the date format is invalid.
         */
        public static final MessageLiteral UNSUPPORTED_DATE_FORMAT =
            new MessageLiteral("MBCM_E0034",
                    ModelBridgeLiterals.UNSUPPORTED_DATE_FORMAT,
                    MessageLevel.ERROR);
        
        /**
          * Reports that the bridge operation is not supported.
          */
         public static final MessageLiteral UNSUPPORTED_BRIDGE_OPERATION =
             new MessageLiteral("MBCM_F0035",
                     ModelBridgeLiterals.UNSUPPORTED_BRIDGE_OPERATION,
                     MessageLevel.FATAL);
         
         /**
          * Reports that the JVM is starting.
          */
         public static final MessageLiteral MSG_STARTING_JVM =
             new MessageLiteral("MBCM_I0036",
                     ModelBridgeLiterals.MSG_STARTING_JVM,
                     MessageLevel.INFO);

        public static final MessageLiteral INVALID_PARAM_FORMAT = new MessageLiteral(
            "MBCM_E0041",
            ModelBridgeLiterals.INVALID_PARAM_FORMAT,
            MessageLevel.ERROR);

        /**
         * Error for a required parameter that was not supplied. It is a separate literal from
         * MISSING_REQUIRED_OPTION (MBCM_E0001), so the two can be reported and filtered apart.
         */
        public static final MessageLiteral ERR_MISSING_REQUIRED_PARAMETER = new MessageLiteral(
            "MBCM_E0043",
            ModelBridgeLiterals.ERR_MISSING_REQUIRED_PARAMETER,
            MessageLevel.ERROR);

        /**
         * Generic validation error at ERROR level. Because it uses the E letter, it is reported as
         * an error and not a warning.
         */
        public static final MessageLiteral ERR_VALIDATION_ERROR = new MessageLiteral(
            "MBCM_E0044",
            ModelBridgeLiterals.ERR_VALIDATION_ERROR,
            MessageLevel.ERROR);
        
        /**
         * Error reported when an import fails. The number 0045 continues the sequence after
         * ERR_VALIDATION_ERROR.
         */
        public static final MessageLiteral ERR_IMPORT_ERROR = new MessageLiteral(
                "MBCM_E0045",
                ModelBridgeLiterals.ERR_IMPORT_ERROR,
                MessageLevel.ERROR);
        
        /**
         * Error for a process identifier that cannot be used. The text comes from
         * ModelBridgeLiterals, and only the ID and level are fixed here.
         */
        public static final MessageLiteral ERR_BAD_PID = new MessageLiteral(
                "MBCM_E0046",
                ModelBridgeLiterals.ERR_BAD_PID,
                MessageLevel.ERROR);
        
        /**
         * Debug message logged while a Java bridge class is being loaded. At DEBUG level (letter
         * D), it is only seen when debug output is enabled. It pairs with
         * COULD_NOT_LOAD_JAVA_CLASS (MBCM_F0028), which is FATAL when that load fails.
         */
        public static final MessageLiteral DBG_LOADING_JAVA_BRIDGE_CLASS = new MessageLiteral(
                "MBCM_D0047",
                ModelBridgeLiterals.DBG_LOADING_JAVA_BRIDGE_CLASS,
                MessageLevel.DEBUG);
        
        /**
         * Error tied to the Model Bridge executable. It is ERROR and not FATAL, unlike
         * UNSUPPORTED_BRIDGE_OPERATION, which is F.
         */
        public static final MessageLiteral ERR_MIMB_EXE = new MessageLiteral(
                "MBCM_E0048",
                ModelBridgeLiterals.ERR_MIMB_EXE,
                MessageLevel.ERROR);
        
        /**
         * Error for the Model Bridge process ending on a termination signal. It is kept apart from
         * ERR_MIMB_EXE so that a signal exit is reported under its own ID.
         */
        public static final MessageLiteral ERR_MIMB_SIGTERM = new MessageLiteral(
                "MBCM_E0049",
                ModelBridgeLiterals.ERR_MIMB_SIGTERM,
                MessageLevel.ERROR);
        
        /**
         * Progress message at STATUS level (letter S) while a file is downloaded from a Maven
         * repository. It is neither INFO nor DEBUG, so it follows whatever handling STATUS gets.
         */
        public static final MessageLiteral MSG_MAVEN_DOWNLOADING_FILE = new MessageLiteral(
                "MBCM_S0050",
                ModelBridgeLiterals.MSG_MAVEN_DOWNLOADING_FILE,
                MessageLevel.STATUS);

        /**
         * Error for a failed Maven file download. It uses the next number after the STATUS message
         * for the same download.
         */
        public static final MessageLiteral MSG_MAVEN_DOWNLOADING_FILE_ERROR = new MessageLiteral(
                "MBCM_E0051",
                ModelBridgeLiterals.MSG_MAVEN_DOWNLOADING_FILE_ERROR,
                MessageLevel.ERROR);

        /**
         * Error for failing to reach the Maven repository itself, as distinct from a single file
         * download failing (MBCM_E0051).
         */
        public static final MessageLiteral MSG_MAVEN_REPOSITORY_ACCESS_ERROR = new MessageLiteral(
                "MBCM_E0052",
                ModelBridgeLiterals.MSG_MAVEN_REPOSITORY_ACCESS_ERROR,
                MessageLevel.ERROR);

        /** Starting script */
        public static final MessageLiteral STARTING_SCRIPT = new MessageLiteral(
                "MBCM_S0053",
                ModelBridgeLiterals.STARTING_SCRIPT,
                MessageLevel.STATUS);

        /** Reporting the exit code of a script */
        public static final MessageLiteral SCRIPT_EXIT_CODE = new MessageLiteral(
                "MBCM_E0054",
                ModelBridgeLiterals.SCRIPT_EXIT_CODE,
                MessageLevel.ERROR);
        
        /** Reporting a message sent by the script */
        public static final MessageLiteral SCRIPT_MESSAGE = new MessageLiteral(
                "MBCM_I0055",
                ModelBridgeLiterals.SCRIPT_MESSAGE,
                MessageLevel.INFO);

        /** Reporting a error sent by the script */
        public static final MessageLiteral SCRIPT_ERROR = new MessageLiteral(
                "MBCM_W0056",
                ModelBridgeLiterals.SCRIPT_ERROR,
                MessageLevel.WARNING);
        
        /** Reporting a script failure */
        public static final MessageLiteral SCRIPT_FAILED = new MessageLiteral(
                "MBCM_E0057",
                ModelBridgeLiterals.SCRIPT_FAILED,
                MessageLevel.ERROR);
        
        /** Reporting an unknown script extension */
        public static final MessageLiteral UNSUPPORTED_SCRIPT_EXTENSION = new MessageLiteral(
                "MBCM_E0058",
                ModelBridgeLiterals.UNSUPPORTED_SCRIPT_EXTENSION,
                MessageLevel.ERROR);

        /** Reporting an unknown script path */
        public static final MessageLiteral UNSUPPORTED_SCRIPT_PATH = new MessageLiteral(
                "MBCM_E0059",
                ModelBridgeLiterals.UNSUPPORTED_SCRIPT_PATH,
                MessageLevel.ERROR);

        /** Reporting that a script was not found */
        public static final MessageLiteral SCRIPT_NOT_FOUND = new MessageLiteral(
                "MBCM_E0060",
                ModelBridgeLiterals.SCRIPT_NOT_FOUND,
                MessageLevel.ERROR);

        /** Reporting that the Model Bridge ran out of memory */        
        public static final MessageLiteral ERR_MIMB_OOM = new MessageLiteral(
                "MBCM_E0061",
                ModelBridgeLiterals.ERR_MIMB_OOM,
                MessageLevel.ERROR);
        
        /** Reporting the memory usage */
        public static final MessageLiteral MEMORY_USAGE_REPORT = new MessageLiteral(
                "MBCM_I0061",
                ModelBridgeLiterals.MEMORY_USAGE_REPORT,
                MessageLevel.INFO);
}
