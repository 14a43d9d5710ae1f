/*
 * Holds the texts of the file system import bridge, each a literal keyed by an id in one shared
 * collection.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class FileSystemImportLiterals extends TextLiteralCollection {
    private FileSystemImportLiterals() {
        super("FileSystemImport");
    }

    /**
     * Declared before the literals so it is already set when their initializers run, since static
     * fields initialize in textual order.
     */
    private static TextLiteralCollection COLLECTION = new FileSystemImportLiterals();

    public static final TextLiteral BP_PARTITIONING_SAMPLE_SIZE_NAME = COLLECTION.new TextLiteral("bp_partitioning_sample_size_name",
        "Partition files sample size (-partitions.file.number)");

    public static final TextLiteral WRN_FAILED_TO_PROCESS_FILE = COLLECTION.new TextLiteral("wrn_failed_to_process_file",
        "Failed to process file '{0}'");

    public static final TextLiteral get(String id)
    {
        return COLLECTION.getLiteral(id);
    }
}
