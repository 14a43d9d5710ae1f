/*
 * Runs a single bridge operation from the command line and exits the JVM with a status code. main
 * reads its settings either from a run XML file (-r) or from separate options (bridge class,
 * command, file, repeated name=value bridge options, validation level, cache reset). It then loads
 * the named JavaBridge subclass by reflection, builds BridgeOptions from the collected parameters
 * and calls one of the private runImport, runExport, runTest, runBrowse or runDataQuality methods.
 * Each of these checks which capability interface the subclass implements before casting to it.
 * The static cppOrigin filled from the run XML is later copied into every origin that
 * generateMetadataOrigin builds, so main must populate it before the bridge asks for an origin.
 */
package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.javabridgeinterface.DataQualityOptions;
import MITI.bridges.mimb.MIRModelBridgeInterface;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.validation.MIRValidationLevel;
import MITI.statistics.ProfileStatistics;
import MITI.util.Encryption;
import MITI.util.MachineInfo;
import MITI.util.MiscParams;
import MITI.util.Shutdown;
import MITI.util.VersionInfo;
import MITI.util.VersionNumber;
import MITI.util.XmlUtil;
import MITI.util.cmd.CommandLineOption;
import MITI.util.cmd.CommandLineParser;
import MITI.util.cmd.HelpOption;
import MITI.util.cmd.HiddenOption;
import MITI.util.cmd.Option;
import MITI.util.cmd.RepeatableOption;
import MITI.util.cmd.TypedOption;
import MITI.util.config.MimbConfiguration;
import MITI.util.file.FileUtil;
import MITI.util.log.LogEventHandler;
import MITI.util.log.MIRLogger;
import MITI.util.log.XmlLogEventHandler;
import MITI.util.memory.MemMonitor;
import MITI.util.memory.MemoryUnit;
import MITI.util.text.BridgeOptionLiteral;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.JarFile;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Subclasses declare what they support by implementing interfaces such as ModelImport,
 * MultiModelImport, DualModelImport, ModelExport, MultiModelExport, Browse, ModelTest,
 * DataProfiler and ModelStatistics; the run methods here test for these with instanceof and fail
 * with UNSUPPORTED_BRIDGE_OPERATION when the one a command needs is missing.
 */
public abstract class JavaBridge
{

	private static HelpOption helpOption = new HelpOption();
	private static Option mimbXmlOption = new Option(new String[] { "-r", "--runXml" }, MBCM.PARAM_DESCR_R.getText(), TypedOption.Type.FILE);
	private static Option mirXmlOption = new Option(new String[] { "-f", "--mirFile" }, MBCM.PARAM_DESCR_F.getText());
	private static Option bridgeClassOption = new Option(new String[] { "-c", "--bridgeClass" }, MBCM.PARAM_DESCR_C.getText());
	private static Option bridgeCommandOption = new Option(new String[] { "-x",
		"--executeCommand" }, MBCM.PARAM_DESCR_X.getText());
	private static Option bridgeBrowsingParameterIdOption = new Option(new String[] { "-b",
		"--browseParameter" }, MBCM.PARAM_DESCR_B.getText());
	private static RepeatableOption bridgeParameterOption = new RepeatableOption(new String[] { "-o",
		"--bridgeOption" }, MBCM.PARAM_DESCR_O.getText());
	private static Option validationLevelOption = new Option(new String[]
	{ "-v", "--validation" }, MBCM.PARAM_DESCR_V.getText());
	/**
	 * The integer is read as a bit mask: bit 1 resets the XMI cache and bit 2 the native cache, so
	 * 3 resets both.
	 */
	private static Option resetCacheOption = new Option(new String[]
	{ "-rc", "--resetCache" }, MBCM.PARAM_DESCR_RC.getText(), TypedOption.Type.INT);

	private static HiddenOption shutdownOption = new HiddenOption(new String[]
	{ "-s", "--shutdown" });

	/**
	 * Shared static origin data taken from the run XML attributes in main; it stays empty when the
	 * command-line options are used instead of -r.
	 */
	private static MIRMetadataOrigin cppOrigin = new MIRMetadataOrigin();

	/**
	 * Bridges that do not implement ModelTest pass the Test command by default.
	 */
	private boolean runTest(BridgeOptions options) throws MIRException
	{

		if (this instanceof ModelTest)
		{
			return ((ModelTest) this).test(options);
		}

		return true;
	}

	/**
	 * A DualModelImport bridge decides per call from its options; any other bridge counts as
	 * multi-model only if it implements MultiModelImport.
	 */
	private boolean isMultiModelImport(BridgeOptions options) throws MIRException
	{

		if (this instanceof DualModelImport)
		{
			return ((DualModelImport) this).isMultiModel(options);
		}

		return this instanceof MultiModelImport;
	}

	/**
	 * Produces the model, writes it to the given file and then computes profile statistics over
	 * that same model.
	 */
	private void runImport(String filename, BridgeOptions options) throws MIRException
	{

		File file = new File(filename);

		// The manager is bound to the output file, and the multi-model import path receives it so
		// the bridge can write through it as well.
		MIRMixManager mgr = new MIRMixManager(file);
		MIRModel model = null;

		if (isMultiModelImport(options))
		{
			model = ((MultiModelImport) this).run(options, mgr);
		}
		else if (this instanceof ModelImport)
		{
			model = ((ModelImport) this).run(options);
		}
		else
		{
			throw new MIRException(
				MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(new Object[] { this.getClass().getSimpleName(), "import" }));
		}

		// A null model from a bridge is treated as an error, so no empty file is written.
		if (model == null)
		{
			throw new MIRException(MBCM.MIR_EXCEPTION_IN_JAVA_BRIDGE.getMessage(new Object[] { "Input model is null" }));
		}

		// set model name if requested
		String name = getMiscellaneousOption(options, "-model.name");
		if (name != null)
		{
			// Strips one pair of enclosing double quotes; for example "Sales" in quotes becomes
			// Sales, while a value of just two quote characters fails the length check and is kept
			// unchanged.
			if (name.startsWith("\"") && name.endsWith("\"") && (name.length() > 2))
			{
				name = name.substring(1, name.length()-1);
			}

			model.setName(name);
		}

		mgr.writeFile(file, model);

		// Statistics are computed through a cache built over the same manager that wrote the file.
		MIRMixCache mgrCache = new MIRMixCache(mgr);

		ProfileStatistics statistics = new ProfileStatistics(model, mgrCache);
		statistics.compute();

		// A bridge that implements ModelStatistics prints the statistics itself; otherwise they go
		// to the global logger.
		if (this instanceof ModelStatistics)
		{
			((ModelStatistics) this).printStatistics(statistics);
		}
		else
		{
			statistics.print(MIRLogger.getLogger());
		}
	}

	/**
	 * Reads a model from the file and hands it to the bridge, choosing the export interface by the
	 * model's type.
	 */
	private void runExport(String filename, BridgeOptions options) throws MIRException
	{
		File file = new File(filename);

		MIRMixManager mgr = new MIRMixManager(file);
		MIRModel model = mgr.readFile(file);

		if (model == null)
		{
			throw new MIRException(MBCM.MIR_EXCEPTION_IN_JAVA_BRIDGE.getMessage(new Object[] { "Input model is null" }));
		}

		// Both the model type and the bridge interface must match, so a store model given to a
		// bridge that only implements MultiModelExport is rejected.
		if ((model instanceof MIRStoreModel) && (this instanceof ModelExport))
		{
			((ModelExport) this).run((MIRStoreModel) model, options, mgr);
		}
		else if ((model instanceof MIRDirectoryStructureModel) && (this instanceof MultiModelExport))
		{
			((MultiModelExport) this).run((MIRDirectoryStructureModel) model, options, mgr);
		}
		else
		{
			throw new MIRException(
				MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(new Object[] { this.getClass().getSimpleName(), "export" }));
		}
	}

	/**
	 * Asks the bridge for a directory structure model for the given browse parameter and writes it
	 * to the file.
	 */
	private void runBrowse(String filename, BridgeOptions options, String browsingParameterId) throws MIRException
	{

		// The capability is checked before the file manager is created, so an unsupported bridge
		// fails without touching the file.
		if (!(this instanceof Browse))
		{
			throw new MIRException(
				MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(new Object[] { this.getClass().getSimpleName(), "browse" }));
		}

		File file = new File(filename);

		MIRMixManager mgr = new MIRMixManager(file, (byte) 2);

		MIRDirectoryStructureModel rootModel = ((Browse) this).browse(browsingParameterId, options);

		if (rootModel == null)
		{
			throw new MIRException(MBCM.MIR_EXCEPTION_IN_JAVA_BRIDGE.getMessage(new Object[] { "Input model is null" }));
		}

		mgr.writeFile(file, rootModel);
	}

	/**
	 * dataQualityOptions is null unless the run XML contained a DataQualityOptions element; it is
	 * passed on unchanged.
	 */
	private void runDataQuality(BridgeOptions options, DataQualityOptions dataQualityOptions) throws MIRException
	{

		if (this instanceof DataProfiler)
		{
			((DataProfiler) this).profile(options, dataQualityOptions);
		}
		else
		{
			throw new MIRException(
				MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(new Object[] { this.getClass().getSimpleName(), "dataprofiling" }));
		}
	}

	/**
	 * Builds a fresh origin, copies cppOrigin into it, then appends the JAR component and version,
	 * for example turning bridge name B into "B; JAR C" when the manifest names component C.
	 */
	public static MIRMetadataOrigin generateMetadataOrigin(Class<? extends JavaBridge> bridgeClass)
	{
		MIRMetadataOrigin origin = new MIRMetadataOrigin();
		origin.setFrom(cppOrigin);

		VersionInfo info = VersionInfo.loadMitiJar(bridgeClass);
		// When no version info is loaded for the class, the copy of cppOrigin is returned as it
		// is.
		if (info != null)
		{
			origin.setBridgeName(cppOrigin.getBridgeName() + "; JAR " + info.getComponent());
			origin.setBridgeVersion(cppOrigin.getBridgeVersion() + "; JAR " + info.getVersionString() + " build " + info.getDate());
		}

		return (origin);
	}

	public MIRMetadataOrigin generateMetadataOrigin()
	{
		return (generateMetadataOrigin(this.getClass()));
	}

	/**
	 * The same array drives both parsing in main and the printed usage, so an option added to one
	 * is added to both.
	 */
	private static CommandLineOption[] options =
	{ helpOption, mimbXmlOption, mirXmlOption, bridgeClassOption, bridgeCommandOption, bridgeBrowsingParameterIdOption,
		bridgeParameterOption, validationLevelOption, resetCacheOption, shutdownOption };

	private static void printUsage()
	{
		System.out.println(MBCM.TITLE1.getText());
		System.out.println(MBCM.TITLE2.getText());
		CommandLineParser.printUsage(options, System.out);
	}

	/**
	 * Logs JVM details and terminates with status 1 when the running Java version is below the
	 * minimum.
	 */
	private static void printJavaInfo(VersionNumber minimumVersion)
	{
		MBCM.MSG_STARTING_JVM.log(new Object[] { MachineInfo.getJavaVersion(), MachineInfo.getJavaHome(),
			MachineInfo.getJavaMemory(), MachineInfo.getJavaOptions() });

		// Compares the java.version system property, parsed as a VersionNumber, against the
		// minimum; the default minimum set in main is 1.5, and a javaVersion attribute in the run
		// XML replaces it.
		VersionNumber currentVersion = VersionNumber.parse(System.getProperty("java.version"));
		if (currentVersion.compareTo(minimumVersion) < 0)
		{
			MBCM.MINIMUM_JAVA_VERSION_ERROR.log(new Object[] { currentVersion.toString(), minimumVersion.toString() });
			System.exit(1);
		}
	}

	/**
	 * Logs, once per distinct version string, the MITI jar files on the class path that share that
	 * version.
	 */
	public static void printVersionInfos(MIRLogger logger)
	{
		// create a map with versions as keys and comma separated jar files as value
		TreeMap<String, String> infos = new TreeMap<>();
		final File miti = new File(MimbConfiguration.getMimbHome(), "java");
		for (String jar : System.getProperty("java.class.path").split(System.getProperty("path.separator")))
		{
			// Only jar files located under the java folder of the MIMB home are inspected; other
			// class path entries are skipped.
			if (jar.endsWith(".jar") && FileUtil.isSubPath(miti, jar))
			{
				try (JarFile jf = new JarFile(jar))
				{
					VersionInfo version = VersionInfo.loadManifest(jf.getManifest());
					if (version != null && version.getComponent() != null)
					{
						// The reported name comes from the manifest component, not from the jar's
						// file name.
						String jarName = version.getComponent() + ".jar";

						String versionStr = "";
						if (version.getVersionString() != null)
						{
							versionStr += version.getVersionString();
							if (version.getDate() != null)
							{
								// Appends the build date with its last nine characters removed.
								versionStr += " - " + version.getDate().substring(0, version.getDate().length() - 9);
							}
						}

						// Jars with the same version string are joined into one comma-separated
						// entry; the TreeMap keeps the keys sorted for the printed report.
						String jars = infos.get(versionStr);
						if (jars == null)
						{
							jars = jarName;
						}
						else
						{
							jars += ", " + jarName;
						}

						infos.put(versionStr, jars);
					}
				}
				catch (IOException ignore)
				{
				}
			}
		}

		// print MITI component versions and jar files
		for (String versionStr : infos.keySet())
		{
			String jars = infos.get(versionStr);
			// Jars whose manifest has no version string all fall under the empty key and are
			// logged with the separate empty-build message.
			if (versionStr.isEmpty())
			{
				BLIB.MITI_COMPONENT_EMPTY_BUILD_VERSION.log(logger, new Object[] { jars });
			}
			else
			{
				BLIB.MITI_COMPONENT_BUILD_VERSION.log(logger, new Object[] { versionStr, jars });
			}
		}
	}

	/**
	 * Looks up the Miscellaneous string option, parses it with MiscParams and returns the named
	 * entry; returns null when no Miscellaneous option was given.
	 */
	protected String getMiscellaneousOption(BridgeOptions options, String name)
	{
		BridgeOptionLiteral miscLiteral = new BridgeOptionLiteral("Miscellaneous", BridgeOptionLiteral.BridgeOptionType.STRING, null, null, null);
		if (options.hasOption(miscLiteral))
		{
			MiscParams miscParams = MiscParams.parse(options.getValue(miscLiteral));
			return miscParams.getValue(name);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Every path ends with System.exit, through exit or directly, so the status code is the
	 * outcome callers see.
	 */
	public static void main(String[] args)
	{
		MIRLogger.init(new LogEventHandler[]
		{ new XmlLogEventHandler(System.err) });

		String bridgeClassString = null;
		String commandString = "Import";
		String browsingParameterId = null;
		HashMap<String, String> bridgeParameters = new HashMap<String, String>();
		File datasourceFile = null;
		// The default minimum also applies when command-line parsing fails, because the run XML
		// has not been read yet.
		VersionNumber minimumJavaVersion = VersionNumber.parse("1.5");
		DataQualityOptions dataQualityOptions = null;

		// from environment
		Map<String, String> env = System.getenv();

		// activate debug options if required
		if ("ON".equals(env.get("MITI_DEBUG_MIMB")))
		{
			// Each debug switch is enabled only when its environment variable equals exactly ON.
			MIRModelBridgeInterface.setUseCppDebugStop(true);
		}

		if ("ON".equals(env.get("MITI_DEBUG_MIMB_DIR")))
		{
			MIRModelBridgeInterface.setUseCppDebugDirectory(true);
		}

		// process command line
		try
		{
			// A parse error prints the message, the Java info and the usage text, then exits with
			// status 1.
			CommandLineParser.process(args, 0, options);
		}
		catch (IllegalArgumentException e)
		{
			System.err.println(e.getMessage());
			printJavaInfo(minimumJavaVersion);
			printUsage();
			exit(1, null);
			return;
		}

		// when help option is set then print usage and exit
		if (helpOption.isSet())
		{
			printUsage();
			exit(0, null);
			return;
		}

		if (shutdownOption.isSet())
		{
			// The shutdown listener starts before any bridge work, using the file given with the
			// option.
			Shutdown.listen(shutdownOption.getFileValue());
		}

		if (mimbXmlOption.isSet())
		{
			try
			{
				// read input file without resolving external entities
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				Document document = factory.newDocumentBuilder().parse(mimbXmlOption.getFileValue());

				Element node = document.getDocumentElement();
				// In run XML mode the command is the root element's name, for example Import or
				// Export.
				commandString = node.getNodeName();
				// Slashes in the bridge attribute become dots, so a slash-separated path becomes a
				// class name that Class.forName can load.
				bridgeClassString = node.getAttribute("bridge").replace("/", ".");
				datasourceFile = new File(node.getAttribute("file"));

				String validationLevelString = node.getAttribute("validationLevel");
				// The default validation level changes only when the attribute is non-empty.
				if (validationLevelString != null && validationLevelString.length() > 0)
				{
					MIRValidationLevel.setDefaultLevel(MIRValidationLevel.getByName(validationLevelString));
				}

				browsingParameterId = node.getAttribute("browseParameter");

				if (node.hasAttribute("javaVersion"))
				{
					minimumJavaVersion = VersionNumber.parse(node.getAttribute("javaVersion"));
				}

				String resetCacheString = node.getAttribute("resetCache");
				if (resetCacheString != null && resetCacheString.length() > 0)
				{
					int resetCacheVal = Integer.parseInt(resetCacheString);
					// Same bit mask as the resetCache option: 1 for the XMI cache, 2 for the
					// native cache.
					if ((resetCacheVal & 1) == 1)
					{
						MIMBCache.setResetXmiCache(true);
					}

					if ((resetCacheVal & 2) == 2)
					{
						MIMBCache.setResetNativeCache(true);
					}
				}

				// These attributes fill the shared cppOrigin that generateMetadataOrigin copies
				// later.
				cppOrigin.setVendorName(node.getAttribute("vendorName"));
				cppOrigin.setToolName(node.getAttribute("toolName"));
				cppOrigin.setToolVersion(node.getAttribute("toolVersion"));
				cppOrigin.setFormatVersion(node.getAttribute("formatVersion"));
				cppOrigin.setBridgeName(node.getAttribute("bridgeName"));
				cppOrigin.setBridgeVersion(node.getAttribute("bridgeVersion"));

				// Every BridgeParameter element in the tree is collected; a later duplicate name
				// overwrites an earlier one in the map.
				NodeList entryNodes = node.getElementsByTagName("BridgeParameter");
				for (int i = 0; i < entryNodes.getLength(); i++)
				{
					Element e = (Element) entryNodes.item(i);
					String key = e.getAttribute("name");
					String value = null;
					try
					{
						value = e.getTextContent();
					}
					catch (AbstractMethodError error)
					{
						// When the DOM in use does not implement getTextContent, the value falls
						// back to the first child node's value and stays null for an empty
						// element.
						Node child = e.getFirstChild(); 
						if (child != null)
						{
							value = child.getNodeValue();
						}
					}

					// check for encryption
					if ("true".equals(e.getAttribute("encoded")))
					{
						// Parameter values marked encoded="true" are decrypted before they are
						// stored.
						value = Encryption.decrypt(value);
					}

					bridgeParameters.put(key, value);
				}

				Element dataQualityOptionsElement = XmlUtil.getFirstElement(node, "DataQualityOptions");
				if (dataQualityOptionsElement != null)
				{
					dataQualityOptions = new DataQualityOptions();
					dataQualityOptions.parse(dataQualityOptionsElement);
				}
			}
			catch (ParserConfigurationException | SAXException | IOException ex)
			{
				MBCM.MIR_EXCEPTION_IN_JAVA_BRIDGE.log(ex, new Object[] { ex.toString() });
				exit(-1, null);
			}
		}
		else
		{
			// read input arguments
			bridgeClassString = bridgeClassOption.getStringValue();
			// In this mode the command comes only from -x, so a missing -x gives a null command
			// and the missing-parameter error below, despite the Import default.
			commandString = bridgeCommandOption.getStringValue();
			browsingParameterId = bridgeBrowsingParameterIdOption.getStringValue();

			if (mirXmlOption.isSet())
			{
				datasourceFile = mirXmlOption.getFileValue();
			}

			for (String opt : (Collection<String>) (Collection) bridgeParameterOption.getValues())
			{
				int index = opt.indexOf("=");
				// Rejects entries without "=" (index -1) and entries with an empty name (index 0).
				if (index < 1)
				{
					MBCM.INVALID_PARAM_FORMAT.log(new Object[] { opt });
					exit(-1, null);
					return;
				}

				// Splits at the first "=", so the value may contain further "=" signs; for example
				// " host = a=b " gives name host and value a=b.
				bridgeParameters.put(opt.substring(0, index).trim(), opt.substring(index + 1).trim());
			}

			if (validationLevelOption.isSet())
			{
				MIRValidationLevel.setDefaultLevel(MIRValidationLevel.getByName(validationLevelOption.getStringValue()));
			}

			if (resetCacheOption.isSet())
			{
				int resetCacheVal = resetCacheOption.getIntValue();
				if ((resetCacheVal & 1) == 1)
				{
					MIMBCache.setResetXmiCache(true);
				}

				if ((resetCacheVal & 2) == 2)
				{
					MIMBCache.setResetNativeCache(true);
				}
			}
		}

		// Both checks run after either input mode, since each can leave these values null.
		if (bridgeClassString == null)
		{
			MBCM.ERR_MISSING_REQUIRED_PARAMETER.log(new Object[] { "bridgeClass" });
			exit(-1, null);
			return;
		}

		// check arguments
		if (commandString == null)
		{
			MBCM.ERR_MISSING_REQUIRED_PARAMETER.log(new Object[] { "command" });
			exit(-1, null);
			return;
		}

		// get java and version info
		printJavaInfo(minimumJavaVersion);

		// get memory monitor
		MemMonitor memMonitor = MemMonitor.start();

		// The memory monitor starts only after the arguments are checked, so earlier exits pass
		// null and print no memory report.
		JavaBridge bridgeObject = null;

		try
		{
			// load bridge class
			MBCM.DBG_LOADING_JAVA_BRIDGE_CLASS.log(new Object[] { bridgeClassString });

			// Errors while loading or initialising the class reach the outer catch and end with
			// status 1 without a memory report.
			Class<?> c = Class.forName(bridgeClassString);

			try
			{
				// log version information of MITI components
				printVersionInfos(MIRLogger.getLogger());

				// create instance of bridge class
				bridgeObject = (JavaBridge) c.newInstance();
				// Bridge parameters become BridgeOptions in the map's iteration order.
				BridgeOptions bridgeOptions = new BridgeOptions();
				for (Map.Entry<String, String> entry : bridgeParameters.entrySet())
				{
					bridgeOptions.addOption(entry.getKey(), entry.getValue());
				}

				// run bridge
				if (commandString.equalsIgnoreCase("Import"))
				{
					// Import, Export and Browse need a data file and stop with status -1 without
					// one; Test and DataQuality do not.
					if (datasourceFile == null)
					{
						MBCM.ERR_MISSING_REQUIRED_PARAMETER.log(new Object[] { "file" });
						exit(-1, memMonitor);
						return;
					}

					MBCM.MIMB_COMMAND.log(new Object[] { "Running" });
					bridgeObject.runImport(datasourceFile.getAbsolutePath(), bridgeOptions);
				}
				else if (commandString.equalsIgnoreCase("Export"))
				{
					if (datasourceFile == null)
					{
						MBCM.ERR_MISSING_REQUIRED_PARAMETER.log(new Object[] { "file" });
						exit(-1, memMonitor);
						return;
					}

					bridgeObject.runExport(datasourceFile.getAbsolutePath(), bridgeOptions);
				}
				else if (commandString.equalsIgnoreCase("Test"))
				{
					// A failed test exits with status 1 without throwing.
					if (!bridgeObject.runTest(bridgeOptions))
					{
						exit(1, memMonitor);
						return;
					}
				}
				else if (commandString.equalsIgnoreCase("Browse"))
				{
					if (datasourceFile == null)
					{
						MBCM.ERR_MISSING_REQUIRED_PARAMETER.log(new Object[] { "file" });
						exit(-1, memMonitor);
						return;
					}

					bridgeObject.runBrowse(datasourceFile.getAbsolutePath(), bridgeOptions, browsingParameterId);
				}
				else if (commandString.equalsIgnoreCase("DataQuality"))
				{
					// The command name is compared without regard to case; a name matching no
					// branch reaches the exception below.
					bridgeObject.runDataQuality(bridgeOptions, dataQualityOptions);
				}
				else
				{
					throw new MIRException(
						MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(new Object[] { bridgeObject.getClass().getSimpleName(), commandString }));
				}
			}
			catch (Exception | Error p)
			{
				// Any exception or error thrown while the bridge runs is logged and ends with
				// status 1, and control then continues to the final exit call.
				MBCM.MIR_EXCEPTION_IN_JAVA_BRIDGE.log(p, new Object[] { p.toString() });
				exit(1, memMonitor);
			}
		}
		catch (ClassNotFoundException | LinkageError e)
		{
			MBCM.COULD_NOT_LOAD_JAVA_CLASS.log(new Object[] { bridgeClassString });
			MBCM.MIR_EXCEPTION_IN_JAVA_BRIDGE.log(e, new Object[] { e.toString() });
			System.exit(1);
		}

		// success
		exit(0, memMonitor);
	}

	/**
	 * Stops the memory monitor when one was started, logs the memory usage report only for status
	 * 0 with recorded data, and then terminates the JVM.
	 */
	private static void exit(int code, MemMonitor memMonitor)
	{
		if (memMonitor != null)
		{
			memMonitor.stop();
			// don't show memory report for failed execution
			if (code == 0 && memMonitor.hasData())
			{
				MBCM.MEMORY_USAGE_REPORT.log(new Object[] { MemoryUnit.getJvmString(memMonitor.getMaxCommittedMemory()),
					MemoryUnit.getJvmString(memMonitor.getMaxUsedMemory()), MemoryUnit.getJvmString(memMonitor.getRecommendedMemory()) });
			}
		}

		// Never returns normally; the return statements that follow calls to exit in main are
		// never reached.
		System.exit(code);
	}
}
