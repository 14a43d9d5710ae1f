package MITI.sdk.profiles;

/** The value of one property of a profile entity for a profiled object. */
public class ProfiledAttribute
{
	protected final String displayName;
	protected final String value;

	/**
	 * ProfilerImpl builds these only for non-empty values. Dates arrive already formatted with the
	 * options' pattern.
	 */
	public ProfiledAttribute(String displayName, String value)
	{
		this.displayName = displayName;
		this.value = value;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public String getValue()
	{
		return value;
	}
}
