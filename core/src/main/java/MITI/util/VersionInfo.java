package MITI.util;

import java.io.File;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/** Component name, version and build date read from a jar manifest. */
public class VersionInfo
{
	private final String component;
	private final String versionString;
	private final String date;

	private VersionInfo(String component, String versionString, String date)
	{
		this.component = component;
		this.versionString = versionString;
		this.date = date;
	}

	/** Reads Implementation-Title, Implementation-Version and Build-Date; null without a manifest. */
	public static VersionInfo loadManifest(Manifest manifest)
	{
		if (manifest == null)
		{
			return null;
		}
		Attributes a = manifest.getMainAttributes();
		// Attributes.getValue gives null for a missing attribute, so any field may be null; a
		// missing version makes getVersionNumber return null.
		return new VersionInfo(a.getValue("Implementation-Title"), a.getValue("Implementation-Version"), a.getValue("Build-Date"));
	}

	/** The version of the jar holding the class, or null when the class is not loaded from a jar. */
	public static VersionInfo loadMitiJar(Class<?> c)
	{
		try
		{
			// A class without a code source fails here with a RuntimeException, which the catch
			// turns into null.
			File jar = new File(c.getProtectionDomain().getCodeSource().getLocation().toURI());
			// A class loaded from a classes folder gives a directory here, which carries no
			// version.
			if (!jar.isFile())
			{
				return null;
			}
			// The jar is closed even when reading its manifest fails.
			try (JarFile jf = new JarFile(jar))
			{
				return loadManifest(jf.getManifest());
			}
		}
		catch (IOException | RuntimeException | java.net.URISyntaxException e)
		{
			return null;
		}
	}

	public String getComponent()
	{
		return component;
	}

	public String getVersionString()
	{
		return versionString;
	}

	public VersionNumber getVersionNumber()
	{
		return VersionNumber.parse(versionString);
	}

	public String getDate()
	{
		return date;
	}
}
