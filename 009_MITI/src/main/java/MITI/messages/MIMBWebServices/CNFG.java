/*
 * Declares the configuration and browse messages as code, text and level. The configuration
 * provider raises the preference ones as service faults and logs the log-level ones at start, and
 * the browse provider raises the path ones. Numbers run from 0001 to 0009 in order.
 */
package MITI.messages.MIMBWebServices;

import MITI.literals.MIMBWebServicesLiterals;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** Messages of the configuration and file browse services; codes CNFG_X****, X the level letter. */
public class CNFG {
	public static final MessageLiteral USER_ID_IS_EMPTY = new MessageLiteral("CNFG_E0001", MIMBWebServicesLiterals.USER_ID_IS_EMPTY, MessageLevel.ERROR);
	public static final MessageLiteral CANT_LOAD_USER_PREF = new MessageLiteral("CNFG_E0002", MIMBWebServicesLiterals.CANT_LOAD_USER_PREF, MessageLevel.ERROR);
	public static final MessageLiteral USER_PREF_CORRUPTED = new MessageLiteral("CNFG_E0003", MIMBWebServicesLiterals.USER_PREF_CORRUPTED, MessageLevel.ERROR);
	public static final MessageLiteral NO_USER_PREF_DATA = new MessageLiteral("CNFG_E0004", MIMBWebServicesLiterals.NO_USER_PREF_DATA, MessageLevel.ERROR);
	public static final MessageLiteral CANT_SAVE_USER_PREF = new MessageLiteral("CNFG_E0005", MIMBWebServicesLiterals.CANT_SAVE_USER_PREF, MessageLevel.ERROR);
	public static final MessageLiteral LOG_LEVEL_IS_SET_FROM_CONFIG = new MessageLiteral("CNFG_I0006", MIMBWebServicesLiterals.LOG_LEVEL_IS_SET_FROM_CONFIG, MessageLevel.INFO);
	/**
	 * Logged with the rejected text and the level still in force when miti.log.level does not
	 * parse as an integer; start goes on.
	 */
	public static final MessageLiteral INCORRECT_LOG_LEVEL = new MessageLiteral("CNFG_W0007", MIMBWebServicesLiterals.INCORRECT_LOG_LEVEL, MessageLevel.WARNING);
	/**
	 * Raised with the configured path when miti.browse.path is set but names no directory.
	 */
	public static final MessageLiteral WRONG_BROWSE_PATH = new MessageLiteral("CNFG_E0008", MIMBWebServicesLiterals.WRONG_BROWSE_PATH, MessageLevel.ERROR);
	public static final MessageLiteral PATH_NOT_FOUND = new MessageLiteral("CNFG_E0009", MIMBWebServicesLiterals.PATH_NOT_FOUND, MessageLevel.ERROR);
}
