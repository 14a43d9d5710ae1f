package MITI.messages.MIRBoCommon;

import MITI.literals.BoCommonLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.BridgeOptionLiteral.BridgeOptionType;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/**
 * {@code MBI_BOCOM} represents "BoCommon" messages<p>
 * 
 * Exceptions "code" follow this scheme: MBI_BOCOM_X****, where
 * MBI is "MITI Bridge" module<br>
 * BOCOM is the module id (could be Oracle, Cobol, DataStage, Essbase ...)<br>
 * X is the severity of the exception (I,D,W,E)<br>
 * **** is the code of this message, all code are unique in this MIR<br>
 * </p>
 *
 */
public class MBI_BOCOM {

    /**
     * Must match the collection name given in the BoCommonLiterals constructor.
     */
    private static final String PREFIX = "BoCommon";

    /**
     * @return the Prefix of this file
     */
    public static String prefix() {
        return PREFIX;
    }

    // parameters
    public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous",BridgeOptionType.STRING,
            BoCommonLiterals.BP_MISCELLANEOUS_NAME,BoCommonLiterals.BP_MISCELLANEOUS_DESC,BoCommonLiterals.BP_MISCELLANEOUS_DEFAULT);


    // exceptions
    public static final MessageLiteral BO_CONFIGURATION_ERROR = new MessageLiteral("MBI_BOCOM_E0001",BoCommonLiterals.BO_CONFIGURATION_ERROR,MessageLevel.ERROR);
    /**
     * The severity letter in each code, E, W or I, matches the MessageLevel passed with it. The
     * numeric part is unique within this class, so new messages take the next free number.
     */
    public static final MessageLiteral ERROR_SAVING_CONNECTIONS = new MessageLiteral("MBI_BOCOM_E0002",BoCommonLiterals.ERROR_SAVING_CONNECTIONS,MessageLevel.ERROR);
    public static final MessageLiteral ERROR_LOADING_CONNECTIONS = new MessageLiteral("MBI_BOCOM_E0003",BoCommonLiterals.ERROR_LOADING_CONNECTIONS,MessageLevel.ERROR);
    /**
     * Warnings are reported at WARNING level, unlike the E codes above, which are errors.
     */
    public static final MessageLiteral WRN_CONNECTION_TYPE_UNKNOWN  = new MessageLiteral("MBI_BOCOM_W0004", BoCommonLiterals.WRN_CONNECTION_TYPE_UNKNOWN, MessageLevel.WARNING);
    public static final MessageLiteral WRN_NETWORK_LAYER_UNKNOWN  = new MessageLiteral("MBI_BOCOM_W0005", BoCommonLiterals.WRN_NETWORK_LAYER_UNKNOWN, MessageLevel.WARNING);
    /**
     * This message is informational. {0} is the server version that was detected.
     */
    public static final MessageLiteral DETECTED_SERVER_VERSION  = new MessageLiteral("MBI_BOCOM_I0006",BoCommonLiterals.DETECTED_SERVER_VERSION, MessageLevel.INFO);
    public static final MessageLiteral UNSUPPORTED_JAVA_VERSION  = new MessageLiteral("MBI_BOCOM_W0007",BoCommonLiterals.UNSUPPORTED_JAVA_VERSION, MessageLevel.WARNING);
    public static final MessageLiteral ERR_CONNECTING_TO_URL  = new MessageLiteral("MBI_BOCRST_W0038",BoCommonLiterals.ERR_CONNECTING_TO_URL, MessageLevel.WARNING);
}
