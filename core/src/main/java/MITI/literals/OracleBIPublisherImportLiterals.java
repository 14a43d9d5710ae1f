package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts of the Oracle BI Publisher import parameters (MITI.messages.MIROracleBIPublisher.MBI_OBIP). */
public class OracleBIPublisherImportLiterals extends TextLiteralCollection {

	/**
	 * Private, so COLLECTION holds the only instance. Its two literals are the name and help text
	 * of a single import parameter.
	 */
	private OracleBIPublisherImportLiterals() {
		super("OracleBIPublisherImport");
	}

	/** Must stay above every literal: the literals attach to it while the class initializes. */
	private static TextLiteralCollection COLLECTION = new OracleBIPublisherImportLiterals();

	public final static TextLiteral BP_DATASOURCES_FILE_NAME = COLLECTION.new TextLiteral("bp_datasources_file_name", "Data sources file");
	public final static TextLiteral BP_DATASOURCES_FILE_DESC = COLLECTION.new TextLiteral("bp_datasources_file_desc",
			"The Publisher data sources XML file (datasources.xml) that defines the connections used by the data models.");
}
