package MITI.license.mm;

/** One licensed feature: its id and name. */
public class LicenseFeature
{
	private final int id;
	private final String name;

	/**
	 * Only this package and subclasses can create a feature.
	 */
	protected LicenseFeature(int id, String name)
	{
		this.id = id;
		this.name = name;
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}
}
