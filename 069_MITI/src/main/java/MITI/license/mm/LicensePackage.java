package MITI.license.mm;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import MITI.license.info.OEMCode;

/** One licence package: its id, name, partner and the features it grants; each is filed by id. */
public class LicensePackage
{
	/**
	 * Every package constructed is filed here by id, and a second package with the same id
	 * replaces the first.
	 */
	static final Map<Integer, LicensePackage> packages = new HashMap<>();

	private final int id;
	private final String name;
	private final OEMCode oemCode;
	private final List<LicenseFeature> features;

	protected LicensePackage(int id, String name, OEMCode oemCode, LicenseFeature... features)
	{
		this.id = id;
		this.name = name;
		this.oemCode = oemCode;
		// Arrays.asList gives a fixed-size list, so adding to or removing from the list
		// getFeatures returns throws.
		this.features = Arrays.asList(features);
		packages.put(id, this);
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public OEMCode getOemCode()
	{
		return oemCode;
	}

	public List<LicenseFeature> getFeatures()
	{
		return features;
	}
}
