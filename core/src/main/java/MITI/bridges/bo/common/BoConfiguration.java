package MITI.bridges.bo.common;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.MimbOption;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.messages.MIRBoCommon.MBI_BOCOM;
import MITI.util.MiscParams;

import java.io.File;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Java runtime a BusinessObjects bridge runs with: the one given by -java.executable in the
 * Miscellaneous parameter, else the JRE of the client installation (BusinessObjects needs Java 8).
 */
public class BoConfiguration
{
	private static final String JAVA_EXECUTABLE = "-java.executable";
	private static final String REQUIRED_JAVA = "1.8";
	private static final String[] JRE_FOLDERS = { "jre8", "sapjvm", "jre" };

	/** The -java.executable of the Miscellaneous parameter, or null. */
	public static File getJavaExecutable(MimbOptions options) throws MIRException
	{
		String exe = MiscParams.parse(options.getOptionValue(MBI_BOCOM.BP_MISCELLANEOUS.getParameterId(), false)).getValue(JAVA_EXECUTABLE);
		// Quotes are stripped because setJavaExecutable stores the path quoted. An empty value
		// counts as absent.
		return exe == null || exe.isEmpty() ? null : new File(exe.replace("\"", ""));
	}

	/** Puts -java.executable into the Miscellaneous parameter, so that the bridge process runs with it. */
	public static void setJavaExecutable(MimbOptions options, File exe)
	{
		// Creates the Miscellaneous option when it is absent.
		MimbOption misc = options.getOption(MBI_BOCOM.BP_MISCELLANEOUS.getParameterId());
		if (misc == null)
			misc = options.addOption(MBI_BOCOM.BP_MISCELLANEOUS.getParameterId(), null, MBI_BOCOM.BP_MISCELLANEOUS.getName().getText());
		MiscParams params = MiscParams.parse(misc.getValue());
		// Removed first so the option ends with one -java.executable, not two.
		params.removeValue(JAVA_EXECUTABLE);
		params.addValue(JAVA_EXECUTABLE, "\"" + exe.getPath() + "\"");
		misc.setValue(params.toString());
	}

	/** The JRE folder bundled in the client's binary folder, or null. */
	public static File getJavaHomeDir(File binDir)
	{
		// The order sets the preference: jre8, then sapjvm, then jre. The first existing folder is
		// used.
		for (String name : JRE_FOLDERS)
		{
			File dir = new File(binDir, name);
			if (dir.isDirectory())
				return dir;
		}
		return null;
	}

	public static File getJavaExe(File javaHome)
	{
		// A backslash separator means Windows, which gets javaw.exe; any other system gets java.
		boolean windows = File.separatorChar == '\\';
		return new File(new File(javaHome, "bin"), windows ? "javaw.exe" : "java");
	}

	/** Asks the runtime for its version; warns when it is not the one BusinessObjects requires. */
	public static void checkJavaVersion(File exe) throws MIRException
	{
		String out;
		try
		{
			// java -version prints to the error stream, so that stream is merged into the one read
			// here.
			Process p = new ProcessBuilder(exe.getPath(), "-version").redirectErrorStream(true).start();
			// Read to the end before waitFor, so the process cannot stall on a full output pipe.
			out = new String(p.getInputStream().readAllBytes(), Charset.defaultCharset());
			p.waitFor();
		}
		catch (Exception e)
		{
			// A failure to start, a failure to read, or an interruption becomes a MIRException.
			throw new MIRException(MBI_BOCOM.BO_CONFIGURATION_ERROR.getMessage(e.getMessage()), e);
		}
		// Output like version "1.8.0_301" gives 1.8.0_301. If nothing is quoted, the whole trimmed
		// output is compared.
		Matcher m = Pattern.compile("version \"([^\"]+)\"").matcher(out);
		String version = m.find() ? m.group(1) : out.trim();
		// A version outside 1.8 is only warned about; the bridge goes on.
		if (!version.startsWith(REQUIRED_JAVA))
			MBI_BOCOM.UNSUPPORTED_JAVA_VERSION.log(version, REQUIRED_JAVA);
	}
}
