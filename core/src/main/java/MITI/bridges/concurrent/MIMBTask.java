/*
 * A subclass fills in the bridges and options in prepareParameters(), and internalCall() turns
 * them into a temporary XML run file. It then starts the script with that file and copies the
 * script's merged output into the logger until the output ends. Success means only exit code 0.
 * The run file is deleted on every path, and displayErrorMessage() runs only after a failure.
 */
package MITI.bridges.concurrent;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.mimb.MIRSetup;
import MITI.bridges.mimb.MimbMessageLogOutputStream;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.XmlUtil;
import MITI.util.file.FileUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Runs one import bridge and one export bridge through the installation's MIMB program
 * (bin/MIMB.sh or .bat): prepareParameters() names the bridges and their parameters, which go to
 * the program in a run file (&lt;MIMB&gt; with &lt;Import&gt; and &lt;Export&gt;, each with its
 * BridgeParameter elements); the program's log goes to the task's logger, and a failed run is
 * logged with its cause.
 */
public abstract class MIMBTask extends Task
{
	protected final MIMBCacheResourceFile cacheResource;
	/**
	 * This is the logger of the thread that created the task, from Task.
	 */
	protected final MIRLogger logger = getLogger();
	/**
	 * This is set only when a step throws. A nonzero exit code fails without setting it.
	 */
	protected Throwable exception;
	private boolean useInfoForStatus;
	private String importBridge;
	private String exportBridge;
	/**
	 * Options keep the order they were added in. A name added again gets the new value but keeps
	 * its first place.
	 */
	private final Map<String, String> importOptions = new LinkedHashMap<String, String>();
	private final Map<String, String> exportOptions = new LinkedHashMap<String, String>();

	public MIMBTask(MIMBCacheResourceFile cacheResource)
	{
		this.cacheResource = cacheResource;
	}

	public abstract void prepareParameters() throws MIRException;

	public void displayStartMessage()
	{
	}

	public void displayErrorMessage()
	{
	}

	protected void setUseInfoForStatus(boolean useInfoForStatus)
	{
		this.useInfoForStatus = useInfoForStatus;
	}

	protected boolean isUseInfoForStatus()
	{
		return useInfoForStatus;
	}

	protected void setImportBridge(String bridge)
	{
		importBridge = bridge;
	}

	protected void setExportBridge(String bridge)
	{
		exportBridge = bridge;
	}

	protected void addImportOption(String name, String value)
	{
		// A null value is written as an empty parameter element.
		importOptions.put(name, value == null ? "" : value);
	}

	protected void addExportOption(String name, String value)
	{
		exportOptions.put(name, value == null ? "" : value);
	}

	@Override
	public Boolean internalCall()
	{
		File runFile = null;
		try
		{
			// This must run first because the XML below reads the bridges and options it sets. If
			// it throws, the message below may show null bridge names.
			prepareParameters();
			displayStartMessage();
			Element root = XmlUtil.parseString("<MIMB/>");
			append(root, "Import", importBridge, importOptions);
			append(root, "Export", exportBridge, exportOptions);
			MIRSetup setup = MIRSetup.getDefault();
			runFile = File.createTempFile("MIMBTask", ".xml", setup.getTempDirectory());
			FileUtil.writeContent(runFile, XmlUtil.getString(root), FileUtil.UTF8);
			boolean windows = System.getProperty("os.name", "").toLowerCase().startsWith("windows");
			File program = new File(setup.getBinDirectory(), windows ? "MIMB.bat" : "MIMB.sh");
			// Standard error is merged into the output, so the one stream read below carries both.
			// Reading it to the end before waitFor keeps the script from blocking on a full pipe.
			ProcessBuilder builder = new ProcessBuilder(program.getPath(), "-r", runFile.getPath()).redirectErrorStream(true);
			// the program runs on this Java, data folder and class path
			builder.environment().put("JAVA_HOME", setup.getJavaHome().getPath());
			builder.environment().put("MIMB_DATA", setup.getDataDirectory().getPath());
			builder.environment().put("MIMB_CLASSPATH", new ClassPath(setup, logger).build());
			Process process = builder.start();
			try (InputStream in = process.getInputStream(); OutputStream log = new MimbMessageLogOutputStream(logger))
			{
				in.transferTo(log);
			}
			int code = process.waitFor();
			if (code == 0)
			{
				return true;
			}
			// A nonzero exit is only logged here and falls through to displayErrorMessage() below.
			BLIB.ERR_OPERATION_FAILED.log(logger, importBridge + " to " + exportBridge + " (" + program + " exit code " + code + ")");
		}
		catch (Exception e)
		{
			exception = e;
			BLIB.ERR_OPERATION_FAILED.log(logger, e, importBridge + " to " + exportBridge + ": " + e);
		}
		finally
		{
			if (runFile != null)
			{
				// This also runs on success, because finally runs before the return of true.
				runFile.delete();
			}
		}
		displayErrorMessage();
		return false;
	}

	private static void append(Element root, String command, String bridge, Map<String, String> options)
	{
		// A null bridge writes no element, so a run file can hold only Import or only Export.
		if (bridge == null)
		{
			return;
		}
		Element element = XmlUtil.appendNewElement(root, command);
		element.setAttribute("bridge", bridge);
		for (Map.Entry<String, String> option : options.entrySet())
		{
			Element parameter = XmlUtil.appendNewElement(element, "BridgeParameter");
			parameter.setAttribute("name", option.getKey());
			XmlUtil.setElementValue(parameter, option.getValue());
		}
	}
}
