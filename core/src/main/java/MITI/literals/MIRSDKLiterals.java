/*
 * Holds the model SDK's message texts as literals keyed by their lower-case field names, all
 * attached to the one collection instance created below.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts of the model SDK messages (MIRSDK). */
public class MIRSDKLiterals extends TextLiteralCollection
{
	private MIRSDKLiterals()
	{
		super("MIRSDK");
	}

	/**
	 * Must be set before the literals, which would otherwise be created with a null outer
	 * instance.
	 */
	private static TextLiteralCollection COLLECTION = new MIRSDKLiterals();

	public static final TextLiteral EXCEPTION = COLLECTION.new TextLiteral("exception", "Exception: {0}");
	public static final TextLiteral NAME_COLLISION = COLLECTION.new TextLiteral("name_collision", "Cannot add a {0} to {1}: a {2} with the {3} {4} is already there");
	public static final TextLiteral XML_PARSER_INIT = COLLECTION.new TextLiteral("xml_parser_init", "Cannot set up the XML parser: {0}");
}
