package MITI.messages.MIMBWebServices;

import MITI.literals.MIMBWebServicesLiterals;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** Messages of the standalone bridge agent; codes AGNT_X****, X the level letter. */
public class AGNT {
	public static final MessageLiteral DBG_TIMEOUT_WAITING_FOR_REQUESTS = new MessageLiteral("AGNT_D0001", MIMBWebServicesLiterals.DBG_TIMEOUT_WAITING_FOR_REQUESTS, MessageLevel.DEBUG);
	/**
	 * The code string is the identifier that every message built from this constant carries, so
	 * changing it changes that identifier.
	 */
	public static final MessageLiteral ERR_CONNECTION_ERROR = new MessageLiteral("AGNT_E0002", MIMBWebServicesLiterals.ERR_CONNECTION_ERROR, MessageLevel.ERROR);
	public static final MessageLiteral ERR_GENERAL_FAILURE = new MessageLiteral("AGNT_E0003", MIMBWebServicesLiterals.ERR_GENERAL_FAILURE, MessageLevel.ERROR);
	public static final MessageLiteral ERR_SENDING_RESPONSE = new MessageLiteral("AGNT_E0004", MIMBWebServicesLiterals.ERR_SENDING_RESPONSE, MessageLevel.ERROR);
	public static final MessageLiteral ERR_UNSUPPORTED_REQUEST = new MessageLiteral("AGNT_E0005", MIMBWebServicesLiterals.ERR_UNSUPPORTED_REQUEST, MessageLevel.ERROR);
	public static final MessageLiteral MSG_RECEIVED_REQUEST = new MessageLiteral("AGNT_I0006", MIMBWebServicesLiterals.MSG_RECEIVED_REQUEST, MessageLevel.INFO);
	public static final MessageLiteral MSG_SENT_RESPONSE = new MessageLiteral("AGNT_I0007", MIMBWebServicesLiterals.MSG_SENT_RESPONSE, MessageLevel.INFO);
}
