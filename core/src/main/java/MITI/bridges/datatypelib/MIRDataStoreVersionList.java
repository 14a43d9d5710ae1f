package MITI.bridges.datatypelib;

import java.util.ArrayList;

/** Versions of data stores; finds the one that best serves a given data store version. */
public class MIRDataStoreVersionList extends ArrayList<MIRDataStoreVersion>
{
	/** Of the same data store type: the newest version not newer than the one asked, else the oldest; null if none. */
	public MIRDataStoreVersion findClosestVersion(MIRDataStoreVersion version)
	{
		MIRDataStoreVersion below = null, above = null;
		for (MIRDataStoreVersion v : this)
		{
			// The type match ignores case. A null type on either side never matches, so such a
			// version finds null.
			if (v.getDataStoreType() != null && v.getDataStoreType().equalsIgnoreCase(version.getDataStoreType()))
			{
				if (v.compareVersion(version) <= 0)
				{
					// For example, with 9.6, 11 and 13 in the list, asking for 12 picks 11, and
					// asking for 9.0 picks 9.6, the oldest above it.
					below = below == null || v.compareVersion(below) > 0 ? v : below;
				}
				else
				{
					above = above == null || v.compareVersion(above) < 0 ? v : above;
				}
			}
		}
		return below != null ? below : above;
	}
}
