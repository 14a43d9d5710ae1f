package MITI.web.common.config;

import MITI.bridges.mimb.MIRSetup;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

/**
 * The installation a server component runs in (MIRSetup's home and data folders): its
 * configuration files are in home/conf, its data files in the data folder, and the patch dates of
 * its products in home/conf/patches.properties (product=date).
 */
public class MetaIntegrationConfiguration
{
	public static void init()
	{
		// Creates the data folder and its parents. An existing folder is left as is, and a failure
		// is not reported.
		getMitiConfig().getDataDirectory().mkdirs();
	}

	public static MIRSetup getMitiConfig()
	{
		return MIRSetup.getDefault();
	}

	public static File getConfigurationFile(String name)
	{
		// The path is relative to home: "x.xml" gives home/conf/x.xml.
		return new File(getMitiConfig().getHomeDirectory(), "conf/" + name);
	}

	public static File getDataFile(String path)
	{
		return new File(getMitiConfig().getDataDirectory(), path);
	}

	/** The patch date of the product, or "" when none is installed. */
	public static String getPatchDate(String product)
	{
		File file = getConfigurationFile("patches.properties");
		Properties patches = new Properties();
		// A missing or unreadable file gives "", the same as a product with no entry.
		if (file.isFile())
		{
			try (InputStream in = Files.newInputStream(file.toPath()))
			{
				patches.load(in);
			}
			catch (IOException e)
			{
				return "";
			}
		}
		return patches.getProperty(product, "");
	}
}
