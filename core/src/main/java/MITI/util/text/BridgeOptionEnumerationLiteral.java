package MITI.util.text;

/** The values an enumerated bridge option takes. */
public class BridgeOptionEnumerationLiteral
{
	private final BridgeEnumerationLiteral[] values;

	public BridgeOptionEnumerationLiteral(BridgeEnumerationLiteral... values)
	{
		// Keeps the given array itself; getValues() also returns that same array.
		this.values = values;
	}

	public BridgeEnumerationLiteral[] getValues()
	{
		return values;
	}

	/** The value with this id (ignoring case), or null. */
	public BridgeEnumerationLiteral getValue(String id)
	{
		// The first match wins when ids differ only in case. A null id matches nothing.
		for (BridgeEnumerationLiteral value : values)
		{
			if (value.getId().equalsIgnoreCase(id))
			{
				return value;
			}
		}
		return null;
	}
}
