package MITI.messages.MIMBWebServices;

import MITI.literals.MIMBWebServicesLiterals;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** Messages of the service servlets; codes SVLT_X****, X the level letter. */
public class SVLT {
	public static final MessageLiteral DEBUG_IS_ON = new MessageLiteral("SVLT_D0001", MIMBWebServicesLiterals.DEBUG_IS_ON, MessageLevel.DEBUG);
	public static final MessageLiteral FAILED = new MessageLiteral("SVLT_E0002", MIMBWebServicesLiterals.FAILED, MessageLevel.ERROR);
	public static final MessageLiteral FAILED_TO_INIT = new MessageLiteral("SVLT_E0003", MIMBWebServicesLiterals.FAILED_TO_INIT, MessageLevel.ERROR);
	public static final MessageLiteral INITIALIZED = new MessageLiteral("SVLT_I0004", MIMBWebServicesLiterals.INITIALIZED, MessageLevel.INFO);
	public static final MessageLiteral INITIALIZING = new MessageLiteral("SVLT_I0005", MIMBWebServicesLiterals.INITIALIZING, MessageLevel.INFO);
	public static final MessageLiteral REQUEST_PARAMETER_MISSING = new MessageLiteral("SVLT_W0006", MIMBWebServicesLiterals.REQUEST_PARAMETER_MISSING, MessageLevel.WARNING);
	/**
	 * The next message added would take 0008.
	 */
	public static final MessageLiteral RETURNED_FAILURE = new MessageLiteral("SVLT_E0007", MIMBWebServicesLiterals.RETURNED_FAILURE, MessageLevel.ERROR);
}
