/*
 * Holds the Oracle BI Server import texts. The BP_ literals come in pairs, a parameter name with
 * its description, plus one default value, followed by two file error messages taking the file as
 * {0}. Everything attaches to the single collection instance declared before the literals.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts of the Oracle BI Server import messages (MITI.messages.MIROracleBIServer.MBI_OBI). */
public class OracleBIServerImportLiterals extends TextLiteralCollection {

	private OracleBIServerImportLiterals() {
		super("OracleBIServerImport");
	}

	/** Must stay above every literal: the literals attach to it while the class initializes. */
	private static TextLiteralCollection COLLECTION = new OracleBIServerImportLiterals();

	/**
	 * Each BP_..._NAME literal is the label of a parameter and the matching BP_..._DESC its help
	 * text; the two keys differ only in the suffix.
	 */
	public final static TextLiteral BP_FILE_NAME = COLLECTION.new TextLiteral("bp_file_name", "File");
	public final static TextLiteral BP_FILE_DESC = COLLECTION.new TextLiteral("bp_file_desc",
			"The repository (RPD) file to import, or its XML (UDML) export.");
	public final static TextLiteral BP_VARIABLE_VALUES_FILE_NAME = COLLECTION.new TextLiteral("bp_variable_values_file_name", "Variable values file");
	/**
	 * The description tells users the file format: one name=value pair per line.
	 */
	public final static TextLiteral BP_VARIABLE_VALUES_FILE_DESC = COLLECTION.new TextLiteral("bp_variable_values_file_desc",
			"A text file of lines 'name=value' giving values of the repository variables.");
	public final static TextLiteral BP_OPTIMIZE_FOR_LARGE_MODELS_NAME = COLLECTION.new TextLiteral("bp_optimize_for_large_models_name", "Optimize for large models");
	public final static TextLiteral BP_OPTIMIZE_FOR_LARGE_MODELS_DESC = COLLECTION.new TextLiteral("bp_optimize_for_large_models_desc",
			"'True' uses less memory on large repositories at the cost of speed.");
	/**
	 * A default value rather than a label; its text "False" is the opposite of the 'True' choice
	 * the description above explains.
	 */
	public final static TextLiteral BP_OPTIMIZE_FOR_LARGE_MODELS_DEFAULT = COLLECTION.new TextLiteral("bp_optimize_for_large_models_default", "False");
	public final static TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral("bp_miscellaneous_name", "Miscellaneous");
	public final static TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral("bp_miscellaneous_desc",
			"Miscellaneous options, such as -backup <folder>.");
	/**
	 * Both errors take one argument, the file concerned, and differ in whether the file could not
	 * be opened or had the wrong format.
	 */
	public final static TextLiteral UNABLE_TO_OPEN_INPUT_FILE = COLLECTION.new TextLiteral("unable_to_open_input_file",
			"Unable to open the input file {0}.");
	public final static TextLiteral INVALID_FILE_FORMAT = COLLECTION.new TextLiteral("invalid_file_format",
			"The file {0} is not a repository file.");
}
