/*
 * Binds each licence check text from LicensingLiterals to a message code and a level.
 */
package MITI.messages.Licensing;

import MITI.literals.LicensingLiterals;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** Messages of the licence checks. */
public class LICD
{
	/**
	 * Each code is LICD_ plus the level letter and a number, and the numbers run in one sequence
	 * across levels, so the fatal entry takes F0002 between E0001 and E0003.
	 */
	public static final MessageLiteral ERR_INVALID_LICENSE_KEY = new MessageLiteral("LICD_E0001", LicensingLiterals.ERR_INVALID_LICENSE_KEY, MessageLevel.ERROR);
	public static final MessageLiteral FTL_LICENSE_FILE = new MessageLiteral("LICD_F0002", LicensingLiterals.FTL_LICENSE_FILE, MessageLevel.FATAL);
	public static final MessageLiteral ERR_INVALID_HOST = new MessageLiteral("LICD_E0003", LicensingLiterals.ERR_INVALID_HOST, MessageLevel.ERROR);
	public static final MessageLiteral ERR_EMPTY_LICENSE = new MessageLiteral("LICD_E0004", LicensingLiterals.ERR_EMPTY_LICENSE, MessageLevel.ERROR);
	public static final MessageLiteral ERR_INVALID_LICENSE = new MessageLiteral("LICD_E0005", LicensingLiterals.ERR_INVALID_LICENSE, MessageLevel.ERROR);
	public static final MessageLiteral ERR_EXPIRED_LICENSE = new MessageLiteral("LICD_E0006", LicensingLiterals.ERR_EXPIRED_LICENSE, MessageLevel.ERROR);
	public static final MessageLiteral ERR_INVALID_VERSION = new MessageLiteral("LICD_E0007", LicensingLiterals.ERR_INVALID_VERSION, MessageLevel.ERROR);
}
