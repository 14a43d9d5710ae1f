/*
 * Declares the license messages as code, text and level; all five are errors numbered 0001 to
 * 0005, so each code carries E.
 */
package MITI.messages.MIMBWebServices;

import MITI.literals.MIMBWebServicesLiterals;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** Messages of the license service; codes LCNS_X****, X the level letter. */
public class LCNS {
	/**
	 * Codes are written out by hand, and nothing here checks that the letter agrees with the level
	 * argument.
	 */
	public static final MessageLiteral EXPIRED_OEM_TOKEN = new MessageLiteral("LCNS_E0001", MIMBWebServicesLiterals.EXPIRED_OEM_TOKEN, MessageLevel.ERROR);
	public static final MessageLiteral INCOMPATIBLE_VERSION = new MessageLiteral("LCNS_E0002", MIMBWebServicesLiterals.INCOMPATIBLE_VERSION, MessageLevel.ERROR);
	public static final MessageLiteral INVALID_AUTHENTICATION_TOKEN = new MessageLiteral("LCNS_E0003", MIMBWebServicesLiterals.INVALID_AUTHENTICATION_TOKEN, MessageLevel.ERROR);
	public static final MessageLiteral INVALID_CHALLENGE_RESPONSE = new MessageLiteral("LCNS_E0004", MIMBWebServicesLiterals.INVALID_CHALLENGE_RESPONSE, MessageLevel.ERROR);
	public static final MessageLiteral INVALID_OEM_TOKEN = new MessageLiteral("LCNS_E0005", MIMBWebServicesLiterals.INVALID_OEM_TOKEN, MessageLevel.ERROR);
}
