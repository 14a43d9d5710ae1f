/*
 * Holds the labels and descriptions of a universe import's parameters as constants. Each constant
 * is a lower-case key equal to its field name plus its default English text, and all are built on
 * the one collection object.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts of the BusinessObjects Designer (universe) import parameters (MITI.messages.MIRBoDesigner.MBI_BODSR). */
public class BoDesignerLiterals extends TextLiteralCollection {

	/**
	 * The constructor is private, so the instance assigned to COLLECTION is the only one.
	 */
	private BoDesignerLiterals() {
		super("BoDesigner");
	}

	/** Must stay above every literal: the literals attach to it while the class initializes. */
	private static TextLiteralCollection COLLECTION = new BoDesignerLiterals();

	public final static TextLiteral BP_CLASS_REPRESENTATION_NAME = COLLECTION.new TextLiteral("bp_class_representation_name", "Class representation");
	public final static TextLiteral BP_CLASS_REPRESENTATION_DESC = COLLECTION.new TextLiteral("bp_class_representation_desc",
			"How the universe classes and their objects are represented in the imported model.");
	public final static TextLiteral BP_IMPORT_JOINS_NAME = COLLECTION.new TextLiteral("bp_import_joins_name", "Import joins");
	public final static TextLiteral BP_IMPORT_JOINS_DESC = COLLECTION.new TextLiteral("bp_import_joins_desc",
			"'True' imports the joins of the universes as relationships between their tables.");
	public final static TextLiteral BP_IMPORT_HIERARCHIES_NAME = COLLECTION.new TextLiteral("bp_import_hierarchies_name", "Import hierarchies");
	public final static TextLiteral BP_IMPORT_HIERARCHIES_DESC = COLLECTION.new TextLiteral("bp_import_hierarchies_desc",
			"'True' imports the hierarchies of the universes.");
	/**
	 * The choice text for the two flag parameters; its wording matches the 'True' quoted in their
	 * descriptions above.
	 */
	public final static TextLiteral BP_TRUE = COLLECTION.new TextLiteral("bp_true", "True");
}
