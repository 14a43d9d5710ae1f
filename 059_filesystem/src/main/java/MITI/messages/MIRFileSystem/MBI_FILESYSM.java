/*
 * Gives the bridge's sample-size parameter name and its failed-file warning, both built on the
 * file system import literals.
 */
package MITI.messages.MIRFileSystem;

import MITI.literals.FileSystemImportLiterals;
import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection;

/**
 * Messages of the file system import bridge.
 */
public class MBI_FILESYSM {
	public static final TextLiteralCollection.TextLiteral BP_PARTITIONING_SAMPLE_SAIZE = FileSystemImportLiterals.BP_PARTITIONING_SAMPLE_SIZE_NAME;

	/**
	 * The '{0}' in the text takes the message's first argument when the warning is logged.
	 */
	public static final MessageLiteral FILED_TO_PROCESS_FILE = new MessageLiteral("MBI_FILESYSM_W0001", FileSystemImportLiterals.WRN_FAILED_TO_PROCESS_FILE, MessageLiteral.MessageLevel.WARNING);
}
