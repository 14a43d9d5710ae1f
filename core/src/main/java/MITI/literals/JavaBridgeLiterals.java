/*
 * Declares the texts of the Java bridge process launcher as literals, each pairing a lower-case
 * key with a default text and attached to the single private instance of this collection, which is
 * created while the class initializes.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts of the Java bridge process launcher (JBDG). */
public class JavaBridgeLiterals extends TextLiteralCollection
{
	private JavaBridgeLiterals()
	{
		super("JavaBridge");
	}

	/**
	 * Must stay above the constants: static initializers run top to bottom, and COLLECTION.new
	 * with COLLECTION still null would throw NullPointerException and fail class initialization.
	 */
	private static TextLiteralCollection COLLECTION = new JavaBridgeLiterals();

	public static final TextLiteral DETECTED_JVM_ARCHITECTURE = COLLECTION.new TextLiteral("detected_jvm_architecture", "Java {0} is a {1} bit virtual machine");
	public static final TextLiteral DETECTED_JVM_VERSION = COLLECTION.new TextLiteral("detected_jvm_version", "Java {0} is version {1}");
	public static final TextLiteral JB_IMPORT_BRIDGE_FAILED = COLLECTION.new TextLiteral("jb_import_bridge_failed", "The Java bridge process failed");
	public static final TextLiteral JB_PLATFORM_ERROR = COLLECTION.new TextLiteral("jb_platform_error", "Platform error {0}: {1}");
	public static final TextLiteral JB_STARTING_JVM_PROCESS = COLLECTION.new TextLiteral("jb_starting_jvm_process", "Starting the Java bridge process");
	public static final TextLiteral JB_UNABLE_TO_START_JVM = COLLECTION.new TextLiteral("jb_unable_to_start_jvm", "Unable to start the Java virtual machine");
	public static final TextLiteral WRN_FILE_NOT_FOUND = COLLECTION.new TextLiteral("wrn_file_not_found", "File not found: {0}");
}
