package MITI.util.config;

import java.io.File;

/**
 * Where the program is installed (its home holds java/ with the jars): set by setMimbHome, else the
 * system property mimb.home, else the environment variable MIMB_HOME, else the folder above the
 * folder holding this class's jar.
 */
public class MimbConfiguration
{
	private static File mimbHome;

	public static void setMimbHome(String home)
	{
		mimbHome = new File(home);
	}

	public static File getMimbHome()
	{
		if (mimbHome != null)
		{
			return mimbHome;
		}
		// The system property wins; the environment variable only serves as its default.
		String home = System.getProperty("mimb.home", System.getenv("MIMB_HOME"));
		if (home != null)
		{
			return new File(home);
		}
		try
		{
			File location = new File(MimbConfiguration.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			// The location is the jar itself, so its parent is the folder holding it (java/) and
			// the parent of that is the home.
			File parent = location.getAbsoluteFile().getParentFile();
			return parent == null || parent.getParentFile() == null ? new File(".") : parent.getParentFile();
		}
		catch (Exception e)
		{
			// Any failure to locate the code falls back to the working folder.
			return new File(".");
		}
	}
}
