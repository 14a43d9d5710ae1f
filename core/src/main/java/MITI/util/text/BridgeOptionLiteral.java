package MITI.util.text;

import MITI.util.text.TextLiteralCollection.TextLiteral;

/**
 * One bridge parameter: the id given on the command line ("Host", "Port", ...), its type, the
 * texts of its name, description and default value, and for an enumerated one its values.
 */
public class BridgeOptionLiteral
{
	public enum BridgeOptionType
	{
		STRING, PASSWORD, NUMERIC, BOOLEAN, ENUMERATED, FILE, DIRECTORY, REPOSITORY_MODEL, REPOSITORY_SUBSET
	}

	private final String parameterId;
	private final BridgeOptionType type;
	private final TextLiteral name;
	private final TextLiteral description;
	private final TextLiteral defaultValue;
	private final BridgeOptionEnumerationLiteral enumeration;
	private final BridgeEnumerationLiteral defaultEnumerationValue;

	public BridgeOptionLiteral(String parameterId, BridgeOptionType type, TextLiteral name, TextLiteral description)
	{
		this(parameterId, type, name, description, (TextLiteral) null);
	}

	public BridgeOptionLiteral(String parameterId, BridgeOptionType type, TextLiteral name, TextLiteral description, TextLiteral defaultValue)
	{
		// A plain option has no enumeration.
		this(parameterId, type, name, description, defaultValue, null, null);
	}

	public BridgeOptionLiteral(String parameterId, BridgeOptionType type, TextLiteral name, TextLiteral description,
		BridgeOptionEnumerationLiteral enumeration, BridgeEnumerationLiteral defaultValue)
	{
		// For an enumerated option the default is one of its values; the text default stays null.
		this(parameterId, type, name, description, null, enumeration, defaultValue);
	}

	/**
	 * The public constructors set only one of defaultValue and defaultEnumerationValue.
	 */
	private BridgeOptionLiteral(String parameterId, BridgeOptionType type, TextLiteral name, TextLiteral description, TextLiteral defaultValue,
		BridgeOptionEnumerationLiteral enumeration, BridgeEnumerationLiteral defaultEnumerationValue)
	{
		this.parameterId = parameterId;
		this.type = type;
		this.name = name;
		this.description = description;
		this.defaultValue = defaultValue;
		this.enumeration = enumeration;
		this.defaultEnumerationValue = defaultEnumerationValue;
	}

	public String getParameterId()
	{
		return parameterId;
	}

	public String getId()
	{
		// Same value as getParameterId().
		return parameterId;
	}

	public BridgeOptionType getType()
	{
		return type;
	}

	public TextLiteral getName()
	{
		return name;
	}

	public TextLiteral getDescription()
	{
		return description;
	}

	/** The text of the parameter's name (as the user sees it). */
	public String getText()
	{
		// Falls back to the id when there is no name text.
		return name == null ? parameterId : name.getText();
	}

	public BridgeOptionEnumerationLiteral getEnumeration()
	{
		return enumeration;
	}

	/** The default value as given on the command line: the enumeration value's id, else the text. */
	public String getDefaultValue()
	{
		// The enumeration default wins; the result is null when the option has neither default.
		if (defaultEnumerationValue != null)
		{
			return defaultEnumerationValue.getId();
		}
		return defaultValue == null ? null : defaultValue.getText();
	}

	@Override
	public String toString()
	{
		return parameterId;
	}
}
