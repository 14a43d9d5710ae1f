package MITI.messages.MIMBWebServices;

import MITI.literals.MIMBWebServicesLiterals;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** Messages of the bridge service; codes MBSP_X****, X the level letter. */
public class MBSP {
	public static final MessageLiteral CANT_FIND_MIMB_REQUEST_ELEMENT = new MessageLiteral("MBSP_E0001", MIMBWebServicesLiterals.CANT_FIND_MIMB_REQUEST_ELEMENT, MessageLevel.ERROR);
	public static final MessageLiteral ERR_MIMB_THREAD_IS_STILL_RUNNING = new MessageLiteral("MBSP_E0002", MIMBWebServicesLiterals.ERR_MIMB_THREAD_IS_STILL_RUNNING, MessageLevel.ERROR);
	/**
	 * Info and warning entries sit among the errors, so the level shows in the letter rather than
	 * the position, and the letter must change whenever the level argument does.
	 */
	public static final MessageLiteral MIMB_PATH = new MessageLiteral("MBSP_I0003", MIMBWebServicesLiterals.MIMB_PATH, MessageLevel.INFO);
	public static final MessageLiteral MIMB_PATH_ISNT_DEFINED = new MessageLiteral("MBSP_W0004", MIMBWebServicesLiterals.MIMB_PATH_ISNT_DEFINED, MessageLevel.WARNING);
	public static final MessageLiteral MIMB_START_TIMED_OUT = new MessageLiteral("MBSP_E0005", MIMBWebServicesLiterals.MIMB_START_TIMED_OUT, MessageLevel.ERROR);
	public static final MessageLiteral MIMB_THREADE_IS_LOST = new MessageLiteral("MBSP_E0006", MIMBWebServicesLiterals.MIMB_THREADE_IS_LOST, MessageLevel.ERROR);
	public static final MessageLiteral MONITORING_POOL_SIZE = new MessageLiteral("MBSP_I0007", MIMBWebServicesLiterals.MONITORING_POOL_SIZE, MessageLevel.INFO);
	public static final MessageLiteral THREAD_POOL_SIZE = new MessageLiteral("MBSP_I0008", MIMBWebServicesLiterals.THREAD_POOL_SIZE, MessageLevel.INFO);
	public static final MessageLiteral WRONG_LOG_RESPONSE = new MessageLiteral("MBSP_E0009", MIMBWebServicesLiterals.WRONG_LOG_RESPONSE, MessageLevel.ERROR);
	/**
	 * The highest number here; the next message added would take 0011.
	 */
	public static final MessageLiteral WRONG_POOL_PARAMS = new MessageLiteral("MBSP_W0010", MIMBWebServicesLiterals.WRONG_POOL_PARAMS, MessageLevel.WARNING);
}
