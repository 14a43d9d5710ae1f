/*
 * Declares the bridge service client's log messages as constants with texts from MimbAxisLiterals.
 */
package MITI.messages.MimbAxis;

import MITI.literals.MimbAxisLiterals;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** Messages of the bridge service client; codes SFCL_X****, X the level letter. */
public class SFCL {
	/**
	 * Numbers follow declaration order across levels, so the debug D0002 and warning W0003 sit
	 * among the errors; a new message takes 0007 whatever its level.
	 */
	public static final MessageLiteral ERR_MIMB_REQUEST = new MessageLiteral("SFCL_E0001", MimbAxisLiterals.ERR_MIMB_REQUEST, MessageLevel.ERROR);
	public static final MessageLiteral DBG_ABORT_REQUESTED = new MessageLiteral("SFCL_D0002", MimbAxisLiterals.DBG_ABORT_REQUESTED, MessageLevel.DEBUG);
	public static final MessageLiteral DELETING_REMOTE_FILE_FAILED = new MessageLiteral("SFCL_W0003", MimbAxisLiterals.DELETING_REMOTE_FILE_FAILED, MessageLevel.WARNING);
	public static final MessageLiteral DOWNLOADING_FAILED = new MessageLiteral("SFCL_E0004", MimbAxisLiterals.DOWNLOADING_FAILED, MessageLevel.ERROR);
	public static final MessageLiteral ERR_UNSUPPORTED_MIMB_XML = new MessageLiteral("SFCL_E0005", MimbAxisLiterals.ERR_UNSUPPORTED_MIMB_XML, MessageLevel.ERROR);
	public static final MessageLiteral ERR_FAILED_TO_CREATE_TEMP_DIR = new MessageLiteral("SFCL_E0006", MimbAxisLiterals.ERR_FAILED_TO_CREATE_TEMP_DIR, MessageLevel.ERROR);
}
