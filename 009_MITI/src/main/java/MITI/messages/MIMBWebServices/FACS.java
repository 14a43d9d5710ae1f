package MITI.messages.MIMBWebServices;

import MITI.literals.MIMBWebServicesLiterals;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** Messages of the file access service; codes FACS_X****, X the level letter. */
public class FACS {
	public static final MessageLiteral CANNOT_DELETE_FILE = new MessageLiteral("FACS_E0001", MIMBWebServicesLiterals.CANNOT_DELETE_FILE, MessageLevel.ERROR);
	public static final MessageLiteral CANT_CREATE_TEMP_DIR = new MessageLiteral("FACS_E0002", MIMBWebServicesLiterals.CANT_CREATE_TEMP_DIR, MessageLevel.ERROR);
	public static final MessageLiteral CANT_CREATE_TEMP_FILE = new MessageLiteral("FACS_E0003", MIMBWebServicesLiterals.CANT_CREATE_TEMP_FILE, MessageLevel.ERROR);
	public static final MessageLiteral CANT_DELETE_TEMP_DIR = new MessageLiteral("FACS_E0004", MIMBWebServicesLiterals.CANT_DELETE_TEMP_DIR, MessageLevel.ERROR);
	public static final MessageLiteral FILE_NOT_FOUND = new MessageLiteral("FACS_E0005", MIMBWebServicesLiterals.FILE_NOT_FOUND, MessageLevel.ERROR);
	public static final MessageLiteral HOME_PATH = new MessageLiteral("FACS_I0006", MIMBWebServicesLiterals.HOME_PATH, MessageLevel.INFO);
	public static final MessageLiteral MISSING_DATA_SIZE = new MessageLiteral("FACS_E0007", MIMBWebServicesLiterals.MISSING_DATA_SIZE, MessageLevel.ERROR);
	public static final MessageLiteral MISSING_FILE_DATA = new MessageLiteral("FACS_E0008", MIMBWebServicesLiterals.MISSING_FILE_DATA, MessageLevel.ERROR);
	public static final MessageLiteral WRONG_DATA_ENCODING = new MessageLiteral("FACS_E0009", MIMBWebServicesLiterals.WRONG_DATA_ENCODING, MessageLevel.ERROR);
	/**
	 * The highest number here; the next message added would take 0011.
	 */
	public static final MessageLiteral WRONG_FILE_HANDLE = new MessageLiteral("FACS_E0010", MIMBWebServicesLiterals.WRONG_FILE_HANDLE, MessageLevel.ERROR);
}
