package MITI.bridges.oracle.biee.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.dom.MIRDOM;
import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIROracleBIEE.MBI_OBIEE;
import MITI.messages.MIROracleBIPublisher.MBI_OBIP;
import MITI.messages.MIROracleBIServer.MBI_OBI;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.file.FileUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Bridge interface for importing from Oracle Business Intelligence Enterprise Edition.
 * <p>
 * Detects the server version and runs the import bridge class in a separate Java process.
 */
public class MIROracleBIEEImportInterface implements BridgeInterface
{
	/**
	 * The major version of the Business Intelligence server to import from.
	 */
	private int versionMajor = 0;
	
	/**
	 * The minor version of the Business Intelligence server to import from.
	 */
	private int versionMinor = 0;

	/**
	 * The Oracle BIEE bridge class to use.
	 */
	private static final String OBIEE_CLASS = "MITI.bridges.oracle.biee.Import.MIROracleBIEEImport";	
	
	/**
	 * Firefox user agent string.
	 */
	private static final String FIREFOX_USER_AGENT = "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US; rv:1.9.2.10) Gecko/20100914 Firefox/3.6.10";
	
	/**
	 * Class constructor.
	 */
	public MIROracleBIEEImportInterface()
	{
		super();
	}
	
	/**
	 * Gets the parameters associated with the bridge.
	 * 
	 * @return The parameters associated with the bridge.
	 */
	@Override
	public Parameters getParameters() 
	{
		Parameters parameters = new Parameters();

		// The version parameter is required. configureVersion reads its value without a null
		// check.
		parameters.addParameter(MBI_OBIEE.BP_VERSION, true, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_OBIEE.BP_SERVER_URL, true, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_OBIEE.BP_LOGIN_USER, true, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_OBIEE.BP_LOGIN_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_OBI.BP_FILE, true, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_OBI.BP_VARIABLE_VALUES_FILE, false, null, Parameter.OpenMode.DEFAULT, true);
		
		String[] extensions =  { "xml" };
		// Only the data sources file is limited to the xml extension.
		parameters.addParameter(MBI_OBIP.BP_DATASOURCES_FILE, false, extensions, Parameter.OpenMode.DEFAULT, true);
		
		parameters.addParameter(MBI_OBIEE.BP_REPOSITORY_SUBSET, true, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_OBI.BP_OPTIMIZE_FOR_LARGE_MODELS,	false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(BLIB.BP_INCREMENTAL_IMPORT, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(BLIB.BP_WORKER_THREADS, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_OBI.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);
		
		return parameters;
	}

	/**
	 * Runs the bridge.
	 * 
	 * @param bridgeId            The unique identifier of the bridge.
	 * @param inputFiles          The input files that supports the bridge.
	 * @param commandLineOptions  The bridge configuration options.
	 * @param bridgeEnvironment   The bridge information and services declared to the bridge.
	 * @param logger              The event logger to be used.
	 * @return "True" if the method completed successfully and "false" otherwise.
	 * @throws MIRException Thrown if there are any problems.
	 */
	@Override
	public boolean run(final String bridgeId, final File inputFiles,
			final MimbOptions commandLineOptions, final BridgeEnvironment bridgeEnvironment,
			final MIRLogger logger) throws MIRException
	{
		// The version must be configured before the class path, because configureClassPath chooses
		// the version-specific jar from versionMajor. test and browse follow the same order.
		configureVersion(commandLineOptions, bridgeEnvironment, logger);
		ClassPath classPath = new ClassPath(bridgeEnvironment, logger,commandLineOptions);
		configureClassPath(classPath, commandLineOptions, bridgeEnvironment, logger);		
		new JavaBridgeExec(logger, OBIEE_CLASS, classPath, bridgeEnvironment).javaImport(MIRMixManager.getMultiModelFile(inputFiles), commandLineOptions, getSpecification(bridgeId));

		return true;
	}
	
	/**
	 * The libraries required by the bridge.
	 */
	private static final ArtifactId[] LIBRARIES = 
		{						
			new ArtifactId("org.apache.axis2", "axis2-adb", "1.8.0"),
			new ArtifactId("org.apache.axis2", "axis2-kernel", "1.8.0"),
			new ArtifactId("org.apache.axis2", "axis2-transport-http", "1.8.0"),
			new ArtifactId("org.apache.axis2", "axis2-transport-local", "1.8.0"),
			
			new ArtifactId("commons-codec", "commons-codec", "1.15"),

			new ArtifactId("org.apache.logging.log4j", "log4j-1.2-api", "2.17.1"),
			new ArtifactId("org.apache.logging.log4j", "log4j-core", "2.17.1"),
			
			new ArtifactId("org.jsoup", "jsoup", "1.14.3")
		};

	/**
	 * Configures the class path that is required for the bridge.
	 * 
	 * @param classPath           The Java classes that are required by the bridge.
	 * @param commandLineOptions  The bridge configuration options.
	 * @param bridgeEnvironment   The bridge information and services declared to the bridge.
	 * @param logger              The event logger to be used.
	 * @throws MIRException Thrown if there are any problems.
	 */
	@Override
	public void configureClassPath(final ClassPath classPath, final MimbOptions commandLineOptions,
			final BridgeEnvironment bridgeEnvironment, final MIRLogger logger) throws MIRException
	{
		File javaDirectory = bridgeEnvironment.getJavaDirectory();
		// versionMajor has to be set by configureVersion before this runs. Left at its initial 0,
		// the check would choose the version 10 jar.
		if (versionMajor <= 10)
		{
			classPath.addRelativePaths(javaDirectory, "OracleBIEE10.jar");
		}
		else
		{
			classPath.addRelativePaths(javaDirectory, "OracleBIEE11.jar");
		}
		classPath.addRelativePaths(javaDirectory, "OracleBIEE.jar",
				"OracleBIServer.jar",
				"OracleBIAnswers.jar",
				"OracleBIPublisher.jar",
				"MIRBiBridgeLib.jar",
				"MIRStitchingUtil.jar");
		classPath.addArtifacts(LIBRARIES);
		if (!classPath.isComplete())
		{
			BLIB.SOME_JARS_NOT_FOUND.log(logger);
		}
	}
	
	/**
	 * Runs the bridge's test capabilities.
	 * 
	 * @param bridgeId            The unique identifier of the bridge.
	 * @param commandLineOptions  The bridge configuration options.
	 * @param bridgeEnvironment   The bridge information and services declared to the bridge.
	 * @param logger              The event logger to be used.
	 * @return "True" if the method completed successfully and "false" otherwise.
	 * @throws MIRException Thrown if there are any problems.
	 */
	@Override
	public boolean test(final String bridgeId, final MimbOptions commandLineOptions, final BridgeEnvironment bridgeEnvironment,
			final MIRLogger logger) throws MIRException
	{
		configureVersion(commandLineOptions, bridgeEnvironment, logger);
		ClassPath classPath = new ClassPath(bridgeEnvironment, logger,commandLineOptions);
		configureClassPath(classPath, commandLineOptions, bridgeEnvironment, logger);	
		new JavaBridgeExec(logger, OBIEE_CLASS, classPath, bridgeEnvironment).javaTest(commandLineOptions);
		
		return true;
	}

	/**
	 * Runs the bridge's data source browsing capabilities.
	 * 
	 * @param bridgeId            The unique identifier of the bridge.
	 * @param dataSourceFile      The input files that supports the bridge.
	 * @param requestedStores     The data stores that are to be returned.
	 * @param commandLineOptions  The bridge configuration options.
	 * @param bridgeEnvironment   The bridge information and services declared to the bridge.
	 * @param logger              The event logger to be used.
	 * @return "True" if the method completed successfully and "false" otherwise.
	 * @throws MIRException Thrown if there are any problems.
	 */
	@Override
	public boolean browse(final String bridgeId, final File dataSourceFile, final String requestedStores,
			final MimbOptions commandLineOptions, final BridgeEnvironment bridgeEnvironment, final MIRLogger logger) throws MIRException
	{
		configureVersion(commandLineOptions, bridgeEnvironment, logger);
		ClassPath classPath = new ClassPath(bridgeEnvironment, logger,commandLineOptions);
		configureClassPath(classPath, commandLineOptions, bridgeEnvironment, logger);
		new JavaBridgeExec(logger, OBIEE_CLASS, classPath, bridgeEnvironment).javaBrowse(dataSourceFile, commandLineOptions, getSpecification(bridgeId), requestedStores);

		return true;
	}
	
	/**
	 * Gets the Bridge Specification for the bridge.
	 * 
	 * @param bridgeId The unique identifier of the bridge.
	 * @return The specification of the MIMB meta models defined by the bridge.
	 * @throws MIRException Thrown if there are any problems.
	 */
	@Override
	public BridgeSpecification getSpecification(final String bridgeId) throws MIRException
	{
		return MIRModelBridges.buildSpecification(bridgeId, false,
			MBLST.BRIDGE_SPEC_ORACLEBIEE_IMPORT, MBI_OBIEE.prefix(), this.getClass());
	}

	/**
	 * Configures the Oracle BIEE version that is specified by the parameter string.
	 *
	 * @param commandLineOptions The command line options.
	 * @param bridgeEnvironment   The bridge information and services declared to the bridge.
	 * @param logger             The event logger to be used.
	 */
	private void configureVersion(final MimbOptions commandLineOptions, final BridgeEnvironment bridgeEnvironment, final MIRLogger logger) throws MIRException
	{
		boolean failed = false;
		String versionString = commandLineOptions.getOption(MBI_OBIEE.BP_VERSION.getParameterId()).getValue();
		// Only the two enum ids count as an explicit choice. Any other value, including an
		// automatic setting, falls through to probing the server at BP_SERVER_URL.
		if (versionString.equals(MBI_OBIEE.BP_VERSION_ENUM_OBIEE_10.getId()))
		{
			versionMajor = 10;
			versionMinor = 1;
		}
		else if (versionString.equals(MBI_OBIEE.BP_VERSION_ENUM_OBIEE_11.getId()))
		{
			versionMajor = 11;
			versionMinor = 1;
		}
		else
		{
			failed = true;
		}
		
		if (!failed)
		{
			// An explicit version was selected.
			MBI_OBIEE.SPECIFIED_SERVER_VERSION.log(Integer.toString(versionMajor) + ".x");
			return;
		}
		
		// No explicit version was selected, so we have to figure out
		// the target server version
		String serverURL = commandLineOptions.getOptionValue(MBI_OBIEE.BP_SERVER_URL.getParameterId(), true).trim();
		// Detection tries the About page first and asks for the version.xml build info only when
		// that returns nothing. A version 10 server is therefore reached only after the version 11
		// probe, including its alternate URL, comes back empty.
		String versionFromServer = getServerVersion11(serverURL, bridgeEnvironment, logger);
		if (versionFromServer.isEmpty())
		{
			versionFromServer = getServerVersion10(serverURL, bridgeEnvironment, logger);
		}

		// If neither probe finds a version, parseVersionString still leaves versionMajor at 11.
		// configureClassPath then picks the version 11 jar even though detection failed, and only
		// a log message records the failure.
		if (!parseVersionString(versionFromServer.trim()))
		{
			MBI_OBIEE.COULD_NOT_DETECT_SERVER_VERSION.log();
		}
		else
		{
			MBI_OBIEE.DETECTED_SERVER_VERSION.log(Integer.toString(versionMajor) + "." + Integer.toString(versionMinor));
		}
	}
	
	
	/**
	 * Download an XML file from Oracle Business Intelligence server and detects the correct version.
	 *
	 * @param biUrl The Oracle Business Intelligence Enterprise Editon server URL.
	 * @param bridgeEnvironment   The bridge information and services declared to the bridge.
	 * @param logger   The event logger to be used.
	 * @return The version string of the Oracle Business Intelligence server.
	 * @throws MIRException Thrown if there are any problems.
	 */
	private String getServerVersion10(String biUrl, final BridgeEnvironment bridgeEnvironment, final MIRLogger logger) throws MIRException
	{
		String ret = "";
		File tempFile =  null;
		try
		{
			// Both probes use a temp file that is deleted in the finally block, whichever way the
			// method exits.
			tempFile = MIRBridgeLib.makeTempFile(bridgeEnvironment.getSetup().getTempDirectory(), "obieeversion", ".xml");
			if ((!tempFile.exists()) || (!tempFile.isFile()))
			{
				throw new MIRException(BLIB.WRN_FILE_NOT_OPENED.getMessage(tempFile.getPath()));
			}
			
			if (biUrl.endsWith("saw.dll"))
			{
				// A URL ending in saw.dll is replaced by res/version.xml next to it. For example,
				// ".../analytics/saw.dll" becomes ".../analytics/res/version.xml".
				String biUrlTemp = biUrl.substring(0, biUrl.lastIndexOf("saw.dll"));
				biUrl = biUrlTemp + "res/version.xml";
			}
			URL theUrl = new URL(biUrl);
			// The browser user agent string is sent with each download request.
			MIRBridgeLib.downloadWebPageToFile(theUrl, tempFile, FIREFOX_USER_AGENT, logger);
			
			// If nothing was returned, try the alternate analytics URL.
			if (tempFile.length() == 0)
			{
				// An empty result from changeUrl makes new URL throw, and that error is logged
				// through the IOException handler.
				String anotherUrl = changeUrl(biUrl);
				MIRBridgeLib.downloadWebPageToFile(new URL(anotherUrl), tempFile, FIREFOX_USER_AGENT, logger);
			}
			
			if (tempFile.length() == 0)
			{
				BLIB.DBG_DEBUG.log("Empty file, no data to interpret ");
			}
			else
			{
				String payload = FileUtil.readContent(tempFile, FileUtil.UTF8);
				MBI_OBIEE.DBG_SERVER_RESPONSE.log(payload);
				
				// Check for HTML file
				if (MIRBridgeLib.checkFileHeader(tempFile, "html"))
				{
					BLIB.DBG_DEBUG.log( "Server returns HTML file instead of expected XML. Probably it is HTML error page (404)");
				}
				else
				{
					// Try to parse as XML
					MIRDOMElement topElem = null;
					try
					{
						topElem = new MIRDOM(logger).parseFile(tempFile);
					}
					catch (MIRException e)
					{
						BLIB.DBG_DEBUG.log( "Cannot parser XML file. Error message is " + e.getMessage());
					}
					
		            if (topElem == null)
		            {
		                BLIB.DBG_DEBUG.log( "Cannot parser XML file. " + theUrl);
		            }
		            else if (!topElem.getTagName().equals("BuildInfo"))
		            {
		                BLIB.DBG_DEBUG.log( "Wrong xml format. " + theUrl);
		            }
		            else
		            {
		                MIRDOMElement topElement = topElem.getFirstElement("OracleBusinessIntelligence");
		                if (topElement == null)
		                {
		                    BLIB.DBG_DEBUG.log("Cannot find OracleBusinessIntelligence node in." + theUrl);
		                }
		                else
		                {
		                	ret = topElement.getFirstElementValue("Build");
		               }
		            }

				}
			}
		}
		catch (IOException ex)
		{
			MBI_OBIEE.ERR_GENERIC_ERROR.log(ex, ex.toString());
		}
		finally
		{
			if (tempFile != null)
			{
				try
				{
					// Delete failures are ignored so that cleanup can never hide the version
					// result.
					tempFile.delete();
				}
				catch(Exception e)
				{
					// ignore errors
				}
			}
		}
		
		return ret;
	}
	
	
	/**
	 * Swaps "analytics" and "analytics-ws" in the URL path.
	 *
	 * @param biUrl The URL string
	 * @return The modified URL string, or an empty string if neither is found
	 */
	private String changeUrl(String biUrl)
	{
		String anotherUrl = "";

		if (biUrl.contains("analytics/"))
		{
			// replace changes every "analytics" in the string, including any in the host name, not
			// just the path segment. A URL that already holds "analytics-ws/" also matches
			// "analytics/" first, so it would turn into "analytics-ws-ws".
			anotherUrl = biUrl.replace("analytics", "analytics-ws");		
		}
		else if (biUrl.contains("analytics-ws/"))
		{
			anotherUrl = biUrl.replace("analytics-ws", "analytics");
		}
		
		return anotherUrl;
	}
	
	
	/**
	 * Parses the version string into its major and minor version parts.
	 *
	 * @param version The version string to be parsed.
	 * @return "True" if the string was parsed and "false" otherwise.
	 */
	private boolean parseVersionString(final String version)
	{
		// Both fields are reset to 11.1 before parsing, so every failed parse leaves the bridge on
		// the version 11 class path and jars instead of the version 10 ones.
		versionMajor = 11;
		versionMinor = 1;
		
		if (version.isEmpty())
		{
			return false;
		}
		
		// Get major version
		String major = "";
		int dotPos = version.indexOf(".");
		if (dotPos < 0)
		{
			return false;
		}

		// The major part is the text before the first dot, so "11.1.1" gives "11". A leading dot
		// such as ".5" leaves it empty and the parse fails.
		major = version.substring(0, dotPos);
		if (major.isEmpty())
		{
			return false;
		}
		
		try
		{
			versionMajor = Integer.parseInt(major);
		}
		catch (NumberFormatException e)
		{
			return false;
		}

		// Get minor version
		String minor = "";
		final int dot2Pos = version.indexOf(".", dotPos + 1);
		// The minor part is read only when a second dot exists after the first. For "11.1.1.7.0"
		// the major is 11 and the minor is 1. For "10.1" there is no second dot, so the minor
		// stays at the default of 1.
		if (dot2Pos > 0)
		{
			minor = version.substring(dotPos + 1, dot2Pos);
		}
		
		if (!minor.isEmpty())
		{
			try
			{
				versionMinor = Integer.parseInt(minor);
			}
			catch (NumberFormatException e)
			{
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Use the "About page" to extract the Business Intelligence server version information.
	 *
	 * @param biUrl The Business Intelligence Enterprise Edition server URL.
	 * @param bridgeEnvironment   The bridge information and services declared to the bridge.
	 * @param logger             The event logger to be used.
	 * @return The version string of the Business Intelligence server.
	 * @throws MIRException Thrown if there are any problems.
	 */
	private String getServerVersion11(String biUrl, final BridgeEnvironment bridgeEnvironment, final MIRLogger logger) throws MIRException
	{
		String foundVersion = "";
		File tempFile = null;
		try
		{
			tempFile = MIRBridgeLib.makeTempFile(bridgeEnvironment.getSetup().getTempDirectory(), "obieeversion", ".xml");
			if ((!tempFile.exists()) || (!tempFile.isFile()))
			{
				throw new MIRException(BLIB.WRN_FILE_NOT_OPENED.getMessage(tempFile.getPath()));
			}
			// First try the given URL
			biUrl += "?aboutPage";
			MIRBridgeLib.downloadWebPageToFile(new URL(biUrl), tempFile, FIREFOX_USER_AGENT, logger);
			if (tempFile.length() == 0)
			{
				// If we got an empty file, then try the alternate analytics URL.
				biUrl = changeUrl(biUrl);
				MIRBridgeLib.downloadWebPageToFile(new URL(biUrl), tempFile, FIREFOX_USER_AGENT, logger);
			}
			
			if (tempFile.length() == 0)
			{
				BLIB.DBG_DEBUG.log("Empty file, no data to interpret ");
				return foundVersion;
			}
			
			String payload = FileUtil.readContent(tempFile, FileUtil.UTF8);
			MBI_OBIEE.DBG_SERVER_RESPONSE.log(payload);
			
			// Check for HTML file
			if (!MIRBridgeLib.checkFileHeader(tempFile, "html"))
			{
				BLIB.DBG_DEBUG.log(biUrl + " is not in HTML format");
				return foundVersion;
			}
			
			if (payload.isEmpty())
			{
				return foundVersion;
			}
			
			final String searchString = "Oracle Business Intelligence&nbsp;";
			int indexOf = payload.indexOf(searchString);
			if (indexOf >= 0)
			{
				// Extract the version string, but before we do, there is some text
				// in the version information that must be skipped. Look for a number.
				String versionRaw = payload.substring(indexOf + searchString.length());
				// Skips the label text that follows the search string until the first digit or
				// dot. If there is none, versionRaw is left unchanged and the next loop stops at
				// once on the first non-version character.
				for (int i = 0; i < versionRaw.length(); i++)
				{
					if (isVersionChar(versionRaw.charAt(i)))
					{
						// We found the version
						versionRaw = versionRaw.substring(i);
						break;
					}
				}
				
				// Collects the unbroken run of digits and dots, so "11.1.1.7.0 (Build ...)" gives
				// "11.1.1.7.0". The result can start with a dot or be empty, and
				// parseVersionString rejects those cases.
				for (int i = 0; i < versionRaw.length(); i++)
				{
					if (isVersionChar(versionRaw.charAt(i)))
					{
						foundVersion += versionRaw.charAt(i);
					}
					else
					{
						// Hit a non-version character
						break;
					}
				}
				
			}
		}
		catch (IOException ex)
		{
			MBI_OBIEE.ERR_GENERIC_ERROR.log(ex, ex.toString());
		}
		finally
		{
			if (tempFile != null)
			{
				try
				{
					tempFile.delete();
				}
				catch(Exception e)
				{
					// ignore errors
				}
			}
		}	
		
		return foundVersion;
	}
	
	/**
	 * 
	 * Checks to see if the specific character is in a version string.
	 * 
	 * This method checks for the following characters:
	 * '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.'
	 * 
	 * @param c The character to check.
	 * @return "True" if the character is in a version string and "false" otherwise.
	 */
	private boolean isVersionChar(char c)
	{
    	if (Character.isDigit(c))
    	{
    		return true;
    	}
    	
    	if (c == '.')
    	{
    		return true;
    	}
    	
    	
		return false;
	}
}
