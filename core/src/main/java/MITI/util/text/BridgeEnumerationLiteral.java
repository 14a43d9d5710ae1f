package MITI.util.text;

import MITI.util.text.TextLiteralCollection.TextLiteral;

/** One value of an enumerated bridge option: the value given on the command line and its text. */
public class BridgeEnumerationLiteral
{
	private final String id;
	private final TextLiteral text;

	public BridgeEnumerationLiteral(String id, TextLiteral text)
	{
		this.id = id;
		this.text = text;
	}

	public String getId()
	{
		return id;
	}

	public TextLiteral getTextLiteral()
	{
		return text;
	}

	public String getText()
	{
		// When there is no text, the id is shown.
		return text == null ? id : text.getText();
	}

	@Override
	public String toString()
	{
		// Returns the id as written on the command line, not the display text.
		return id;
	}
}
