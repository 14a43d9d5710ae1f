/*
 * Declares the three log service error messages, numbered 0001 to 0003, each code carrying E for
 * its ERROR level.
 */
package MITI.messages.MIMBWebServices;

import MITI.literals.MIMBWebServicesLiterals;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** Messages of the log service; codes LOGS_X****, X the level letter. */
public class LOGS {
	public static final MessageLiteral CANT_FIND_LOG_FILE = new MessageLiteral("LOGS_E0001", MIMBWebServicesLiterals.CANT_FIND_LOG_FILE, MessageLevel.ERROR);
	public static final MessageLiteral CANT_REMOVE_LOG_FILE = new MessageLiteral("LOGS_E0002", MIMBWebServicesLiterals.CANT_REMOVE_LOG_FILE, MessageLevel.ERROR);
	/**
	 * The next message added would take 0004.
	 */
	public static final MessageLiteral WRONG_LOG_HANDLE = new MessageLiteral("LOGS_E0003", MIMBWebServicesLiterals.WRONG_LOG_HANDLE, MessageLevel.ERROR);
}
