/*
 * Pairs three model SDK texts from MIRSDKLiterals with codes and levels.
 */
package MITI.messages.MIR;

import MITI.literals.MIRSDKLiterals;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** Messages of the model SDK; codes MIRSDK_X0000, X the level letter. */
public class MIRSDK
{
	public static final MessageLiteral EXCEPTION = new MessageLiteral("MIRSDK_E0001", MIRSDKLiterals.EXCEPTION, MessageLevel.ERROR);
	/**
	 * The number sequence continues across levels, so W0002 sits between two error codes.
	 */
	public static final MessageLiteral NAME_COLLISION = new MessageLiteral("MIRSDK_W0002", MIRSDKLiterals.NAME_COLLISION, MessageLevel.WARNING);
	public static final MessageLiteral XML_PARSER_INIT = new MessageLiteral("MIRSDK_E0003", MIRSDKLiterals.XML_PARSER_INIT, MessageLevel.ERROR);
}
