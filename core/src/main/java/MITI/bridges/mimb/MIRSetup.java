package MITI.bridges.mimb;

import MITI.MIRException;

import java.io.File;

/**
 * The folders and the Java runtime of an installation: the home is -Dmimb.home (else the folder
 * the program's jar, or its classes folder, stands in: the build puts conf/ there), the data folder
 * -Dmimb.data (else home/data), the Java options -Dmimb.java.options.
 */
public class MIRSetup
{
	private static MIRSetup defaultSetup;

	private final File home;
	private final File data;

	public MIRSetup(File home, File data)
	{
		this.home = home;
		this.data = data;
	}

	public static synchronized MIRSetup getDefault()
	{
		if (defaultSetup == null)
		{
			File home = new File(System.getProperty("mimb.home", programFolder())).getAbsoluteFile();
			String data = System.getProperty("mimb.data");
			defaultSetup = new MIRSetup(home, data == null ? new File(home, "data") : new File(data).getAbsoluteFile());
		}
		return defaultSetup;
	}

	private static String programFolder()
	{
		try
		{
			return new File(MIRSetup.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
		}
		catch (java.net.URISyntaxException e)
		{
			return System.getProperty("user.dir");
		}
	}

	public static synchronized void setDefault(MIRSetup setup)
	{
		defaultSetup = setup;
	}

	public File getHomeDirectory()
	{
		return home;
	}

	public File getDataDirectory()
	{
		return data;
	}

	public File getBinDirectory()
	{
		return new File(home, "bin");
	}

	public File getJavaDirectory()
	{
		return new File(home, "java");
	}

	public File getScriptDir()
	{
		return new File(home, "conf/scripts");
	}

	public File getBridgeTemplateDirectory() throws MIRException
	{
		return new File(home, "conf/MIRModelBridgeTemplate");
	}

	/** Third-party libraries downloaded for the bridges, in Maven's folder layout. */
	public File getDownloadDirectory()
	{
		return new File(data, "download/MIMB");
	}

	public File getTempDirectory()
	{
		File temp = new File(data, "MIMB/temp");
		temp.mkdirs();
		return temp;
	}

	public File getJavaHome()
	{
		return new File(System.getProperty("java.home"));
	}

	public String getJavaExecutable()
	{
		return new File(getJavaHome(), "bin/java").getPath();
	}

	public String getJavaOptions()
	{
		return System.getProperty("mimb.java.options", "");
	}
}
