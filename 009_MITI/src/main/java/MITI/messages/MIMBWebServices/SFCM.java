/*
 * Declares the three framework error messages, numbered 0001 to 0003 with E for ERROR. Providers
 * raise UNKNOWN_SERVICE with a request name they do not handle, and INTERNAL_SERVICE_ERROR with an
 * unexpected exception's message.
 */
package MITI.messages.MIMBWebServices;

import MITI.literals.MIMBWebServicesLiterals;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** Messages of the service framework; codes SFCM_X****, X the level letter. */
public class SFCM {
	public static final MessageLiteral INTERNAL_SERVICE_ERROR = new MessageLiteral("SFCM_E0001", MIMBWebServicesLiterals.INTERNAL_SERVICE_ERROR, MessageLevel.ERROR);
	public static final MessageLiteral SERVICE_ISNT_INITIALIZED = new MessageLiteral("SFCM_E0002", MIMBWebServicesLiterals.SERVICE_ISNT_INITIALIZED, MessageLevel.ERROR);
	public static final MessageLiteral UNKNOWN_SERVICE = new MessageLiteral("SFCM_E0003", MIMBWebServicesLiterals.UNKNOWN_SERVICE, MessageLevel.ERROR);
}
