/*
 * Declares the log messages of the Java bridge launcher as constants, each pairing a fixed code, a
 * text from JavaBridgeLiterals and a level.
 */
package MITI.messages.MIRModelBridge;

import MITI.literals.JavaBridgeLiterals;
import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;

/** Messages of the Java bridge process launcher (JavaBridgeExec); codes JBDG_X0000, X the level letter. */
public class JBDG
{
	public static final MessageLiteral DETECTED_JVM_ARCHITECTURE = new MessageLiteral("JBDG_D0001", JavaBridgeLiterals.DETECTED_JVM_ARCHITECTURE, MessageLevel.DEBUG);
	public static final MessageLiteral DETECTED_JVM_VERSION = new MessageLiteral("JBDG_D0002", JavaBridgeLiterals.DETECTED_JVM_VERSION, MessageLevel.DEBUG);
	public static final MessageLiteral JB_IMPORT_BRIDGE_FAILED = new MessageLiteral("JBDG_E0003", JavaBridgeLiterals.JB_IMPORT_BRIDGE_FAILED, MessageLevel.ERROR);
	public static final MessageLiteral JB_PLATFORM_ERROR = new MessageLiteral("JBDG_E0004", JavaBridgeLiterals.JB_PLATFORM_ERROR, MessageLevel.ERROR);
	public static final MessageLiteral JB_STARTING_JVM_PROCESS = new MessageLiteral("JBDG_I0005", JavaBridgeLiterals.JB_STARTING_JVM_PROCESS, MessageLevel.INFO);
	public static final MessageLiteral JB_UNABLE_TO_START_JVM = new MessageLiteral("JBDG_E0006", JavaBridgeLiterals.JB_UNABLE_TO_START_JVM, MessageLevel.ERROR);
	public static final MessageLiteral WRN_FILE_NOT_FOUND = new MessageLiteral("JBDG_W0007", JavaBridgeLiterals.WRN_FILE_NOT_FOUND, MessageLevel.WARNING);
}
