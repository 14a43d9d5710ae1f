/*
 * Declares, as shared constants, a set of bridge options and a set of numbered log messages. Each
 * option pairs a label and a value type with the name, description and default texts held in
 * FileMetadataCommonImportLiterals. Each message pairs an identifier with its text and a
 * MessageLevel. Nothing here has behaviour of its own: other code logs the messages or reads the
 * options by these constants, so renaming or renumbering one changes what users and logs see.
 */
package MITI.messages.MIRFileMetadataCommon;

import MITI.literals.FileMetadataCommonImportLiterals;
import MITI.util.text.BridgeOptionLiteral;
import MITI.util.text.MessageLiteral;

/**
 * Parameters and messages shared by the file import bridges.
 */
public class MBI_FILEMCOM {
	/**
	 * The only FILE-typed option here, so its value is taken as a path. The other options are
	 * plain STRING values.
	 */
	public static final BridgeOptionLiteral BP_FILE_PATH = new BridgeOptionLiteral("File", BridgeOptionLiteral.BridgeOptionType.FILE, FileMetadataCommonImportLiterals.BP_FILE_PATH_NAME, FileMetadataCommonImportLiterals.BP_FILE_PATH_DESC, FileMetadataCommonImportLiterals.BP_FILE_PATH_DEFAULT);
	/**
	 * A free-text option whose default, like the others, comes from the literals class rather than
	 * being written inline.
	 */
	public static final BridgeOptionLiteral BP_MISCELLANEOUS = new BridgeOptionLiteral("Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING, FileMetadataCommonImportLiterals.BP_MISCELLANEOUS_NAME, FileMetadataCommonImportLiterals.BP_MISCELLANEOUS_DESC, FileMetadataCommonImportLiterals.BP_MISCELLANEOUS_DEFAULT);
	// no default value: the partitions are detected when no pattern is given
	public static final BridgeOptionLiteral BP_PARTITION_FILTER = new BridgeOptionLiteral("Partition directories", BridgeOptionLiteral.BridgeOptionType.STRING, FileMetadataCommonImportLiterals.BP_PARTITION_FILTER_NAME, FileMetadataCommonImportLiterals.BP_PARTITION_FILTER_DESC);
	/**
	 * The include and exclude filters are both STRING options with defaults. Unlike the partition
	 * option above, which has none, they always carry a value.
	 */
	public static final BridgeOptionLiteral BP_INCLUDE_FILTER = new BridgeOptionLiteral("Include filter", BridgeOptionLiteral.BridgeOptionType.STRING, FileMetadataCommonImportLiterals.BP_INCLUDE_FILTER_NAME, FileMetadataCommonImportLiterals.BP_INCLUDE_FILTER_DESC, FileMetadataCommonImportLiterals.BP_INCLUDE_FILTER_DEFAULT);
	public static final BridgeOptionLiteral BP_EXCLUDE_FILTER = new BridgeOptionLiteral("Exclude filter", BridgeOptionLiteral.BridgeOptionType.STRING, FileMetadataCommonImportLiterals.BP_EXCLUDE_FILTER_NAME, FileMetadataCommonImportLiterals.BP_EXCLUDE_FILTER_DESC, FileMetadataCommonImportLiterals.BP_EXCLUDE_FILTER_DEFAULT);
	/**
	 * Identifiers end in a letter that matches the level argument: E for ERROR, S for STATUS, W
	 * for WARNING. A four-digit number follows, and it counts up through the class across all
	 * levels, from 0001 to 0016.
	 */
	public static final MessageLiteral ERR_FILE_NOT_FOUND = new MessageLiteral("MBI_FILEMCOM_E0001", FileMetadataCommonImportLiterals.ERR_FILE_NOT_FOUND, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERR_EXCEPTION = new MessageLiteral("MBI_FILEMCOM_E0002", FileMetadataCommonImportLiterals.ERR_EXCEPTION, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral ERR_INVALID_PARAMETER_FORMAT = new MessageLiteral("MBI_FILEMCOM_E0003", FileMetadataCommonImportLiterals.ERR_INVALID_PARAMETER_FORMAT, MessageLiteral.MessageLevel.ERROR);
	/**
	 * A STATUS message, so it reports an outcome rather than a failure. Its text comes from the
	 * literals like every other message here.
	 */
	public static final MessageLiteral MSG_TEST_EXECUTED = new MessageLiteral("MBI_FILEMCOM_S0004", FileMetadataCommonImportLiterals.MSG_TEST_EXECUTED, MessageLiteral.MessageLevel.STATUS);
	/**
	 * Although it carries the MSG prefix, the failed connection test is logged at ERROR level with
	 * an E identifier. Its success counterpart below is logged at STATUS level.
	 */
	public static final MessageLiteral MSG_CONNECTION_TEST_FAILED = new MessageLiteral("MBI_FILEMCOM_E0005", FileMetadataCommonImportLiterals.MSG_CONNECTION_TEST_FAILED, MessageLiteral.MessageLevel.ERROR);
	public static final MessageLiteral MSG_CONNECTION_TEST_SUCCESSED = new MessageLiteral("MBI_FILEMCOM_S0006", FileMetadataCommonImportLiterals.MSG_CONNECTION_TEST_SUCCESSED, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSG_STARTING_IMPORT = new MessageLiteral("MBI_FILEMCOM_S0007", FileMetadataCommonImportLiterals.MSG_STARTING_IMPORT, MessageLiteral.MessageLevel.STATUS);
	/**
	 * The listing messages come first in the numbering. They are followed by the partition
	 * detection pair and then the file processing messages, so the numbers follow the order of the
	 * steps in the names.
	 */
	public static final MessageLiteral MSG_LISTING_FILES = new MessageLiteral("MBI_FILEMCOM_S0008", FileMetadataCommonImportLiterals.MSG_LISTING_FILES, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSG_LISTED_DIRS = new MessageLiteral("MBI_FILEMCOM_S0009", FileMetadataCommonImportLiterals.MSG_LISTED_DIRS, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSG_TOTALLY_LISTED_DIRS = new MessageLiteral("MBI_FILEMCOM_S0010", FileMetadataCommonImportLiterals.MSG_TOTALLY_LISTED_DIRS, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSG_STARTED_PARTITION_DETECTION_ANALYSIS = new MessageLiteral("MBI_FILEMCOM_S0011", FileMetadataCommonImportLiterals.MSG_STARTED_PARTITION_DETECTION_ANALYSIS, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSG_FOUND_PARTITONED_DIRECTORY = new MessageLiteral("MBI_FILEMCOM_S0012", FileMetadataCommonImportLiterals.MSG_FOUND_PARTITONED_DIRECTORY, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSG_STARTED_FILES_PROCESSING = new MessageLiteral("MBI_FILEMCOM_S0013", FileMetadataCommonImportLiterals.MSG_STARTED_FILES_PROCESSING, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSG_PROCESSED_FILES = new MessageLiteral("MBI_FILEMCOM_S0014", FileMetadataCommonImportLiterals.MSG_PROCESSED_FILES, MessageLiteral.MessageLevel.STATUS);
	public static final MessageLiteral MSG_TOTALLY_PROCESSED_FILES = new MessageLiteral("MBI_FILEMCOM_S0015", FileMetadataCommonImportLiterals.MSG_TOTALLY_PROCESSED_FILES, MessageLiteral.MessageLevel.STATUS);
	/**
	 * The only WARNING-level literal in the class, and the last number in the sequence.
	 */
	public static final MessageLiteral MSG_PROCESS_INTERRUPTED = new MessageLiteral("MBI_FILEMCOM_W0016", FileMetadataCommonImportLiterals.MSG_PROCESS_INTERRUPTED, MessageLiteral.MessageLevel.WARNING);
}
