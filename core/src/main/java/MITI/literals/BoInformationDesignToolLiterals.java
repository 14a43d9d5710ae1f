package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/** Texts of the BusinessObjects Information Design Tool (universe .unx) import and export bridges. */
public class BoInformationDesignToolLiterals extends TextLiteralCollection
{
	static private TextLiteralCollection COLLECTION = new BoInformationDesignToolLiterals();

	private BoInformationDesignToolLiterals()
	{
		super("BoInformationDesignTool");
	}

	/**
	 * Public, so literals can be declared in other classes. The first call initializes this class,
	 * so COLLECTION is set before any literal is made.
	 */
	public static TextLiteral text(String key, String text)
	{
		return COLLECTION.new TextLiteral(key, text);
	}
}
