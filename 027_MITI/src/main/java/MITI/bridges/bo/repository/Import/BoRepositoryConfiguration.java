package MITI.bridges.bo.repository.Import;

import MITI.bridges.mimb.MIRSetup;
import MITI.messages.MIRBoRepositoryCommon.MBI_BOREP;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

/**
 * The BusinessObjects client installation on this machine: its Java API (java/lib) folder, its
 * version (from the manifest of the session SDK jar) and the binary folder holding its JRE.
 */
public class BoRepositoryConfiguration
{
	/** Installation folders below the program files folders, newest release first. */
	private static final String[][] INSTALLATIONS = {
		{ "ProgramFiles(x86)", "SAP BusinessObjects/SAP BusinessObjects Enterprise XI 4.0" },
		{ "ProgramFiles", "SAP BusinessObjects/SAP BusinessObjects Enterprise XI 4.0" },
		{ "ProgramFiles", "Business Objects/common/4.0" },
		{ "ProgramFiles", "Business Objects/common/3.5" },
		{ "CommonProgramFiles", "Business Objects/3.0" } };
	/**
	 * 64-bit folder first, so it wins when both exist.
	 */
	private static final String[] BIN_FOLDERS = { "win64_x64", "win32_x86" };

	private final MIRLogger log;
	private File installationDir;
	/**
	 * Starts as an empty path rather than null, so getJavaSdkDirectory never returns null.
	 */
	private File javaSdkDir = new File("");
	private String clientVersion;

	public BoRepositoryConfiguration(MIRLogger log)
	{
		this.log = log;
	}

	public void configureInstallation(MIRSetup setup)
	{
		// The first entry whose java/lib folder exists wins, so INSTALLATIONS sets the order of
		// preference.
		for (String[] installation : INSTALLATIONS)
		{
			String root = System.getenv(installation[0]);
			// An unset variable gives a path relative to the working folder, which the root check
			// below keeps from being taken.
			File lib = new File(new File(root == null ? "" : root, installation[1]), "java/lib");
			if (root != null && lib.isDirectory())
			{
				// lib is <installation>/java/lib, so two parents up is the installation folder
				// that holds the binary folders.
				installationDir = lib.getParentFile().getParentFile();
				javaSdkDir = lib;
				break;
			}
		}
		// The Java SDK lives inside the installation, so without one both are reported missing and
		// the version stays null.
		if (installationDir == null)
		{
			MBI_BOREP.COULD_NOT_DETECT_BO_INSTALLATION.log(log);
			MBI_BOREP.COULD_NOT_DETECT_BO_JAVA_SDK.log(log);
			return;
		}
		MBI_BOREP.DETECTED_BO_JAVA_SDK.log(log, javaSdkDir.getPath());
		// A missing or unreadable jar or a jar without manifest lands in the catch, and the
		// version is then null.
		try (JarFile jar = new JarFile(new File(javaSdkDir, "cesession.jar")))
		{
			clientVersion = jar.getManifest().getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_VERSION);
		}
		catch (Exception e)
		{
			clientVersion = null;
		}
	}

	/** The installed client's version, or null when it could not be read. */
	public String getClientVersion()
	{
		return clientVersion;
	}

	/** The Java API folder, or an empty path when no installation was found. */
	public File getJavaSdkDirectory()
	{
		return javaSdkDir;
	}

	/** The binary folder of the installation, or null. */
	public File getBinDir()
	{
		// Null when no installation was detected or when neither binary folder exists in it.
		if (installationDir != null)
			for (String name : BIN_FOLDERS)
				if (new File(installationDir, name).isDirectory())
					return new File(installationDir, name);
		return null;
	}
}
