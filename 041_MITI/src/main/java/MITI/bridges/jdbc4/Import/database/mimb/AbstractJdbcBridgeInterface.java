package MITI.bridges.jdbc4.Import.database.mimb;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.bridges.dataquality.DataQualityUtil;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.DataProfilerBridgeInterface;
import MITI.bridges.javabridgeinterface.DataQualityOptions;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.maven.ArtifactId;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;
import MITI.util.file.Zip;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.stream.Stream;

/**
 * A JDBC Class holding the commonality 
 * to allow the JDBC Generic bridge and all the JDBC Native bridges 
 * from having to have code duplication.
 * 
 * */
public abstract class AbstractJdbcBridgeInterface implements BridgeInterface, DataProfilerBridgeInterface
{
	/*
	 * The name of the default jar folder (one of the subfolders of the "jdbc"
	 * folder) to find the driver in if the user does not involve -jdbcclasspath
	 * e.g. Jdbc/Microsoft/sqljdbc_6.0/enu/
	 */
	private String defaultJarFolder = null;

	private String jdbcDriverPath = null;

	/**
	 * Bridge subclasses create an instance of this class using the -javaonly Java
	 * class name.
	 * @return Java bridge class name/path to pass to bridge main() method.
	 */
	protected abstract String getBridgeClass(boolean isExtended, boolean restore);


	/**
	 * Used construct class path.
	 * @return (relative) jar file paths.
	 */
	protected abstract String[] getDependencies();

	/**
	 * Create a new bridge subclass instance.
	 */
	public AbstractJdbcBridgeInterface(String defaultJarFolder)
	{
		this.defaultJarFolder = defaultJarFolder;
	}

	/**
	 * Set the jdbcPath variable for a java.library.path in the run/test exec
	 */
	protected void setJdbcDriverLocation(String jdbcDriverPath)
	{
		this.jdbcDriverPath = jdbcDriverPath;
	}
	
	/**
	 * Configures the class path to include libraries required to execute the custom Java
	 * bridge that extends the JdbcBridge.  
	 *
	 * @param pathBuilder -- ClassPath object that will be updated with appropriate libraries based on parameters
	 * @param jdbcClassPath -- the file or directory to add to the class path. 
	 * @param javaDirectory -- Directory containing all JAR files
	 * @throws MIRException if the path does not exist
	 */
	public void appendJdbcDriverClassPath(ClassPath pathBuilder, String jdbcClassPath, File javaDirectory, MIRLogger logger) throws MIRException
	{
		File driverFile = null;
		// An empty path means no user path and is skipped; a null path throws
		// NullPointerException.
		if (!jdbcClassPath.isEmpty())
		{
			driverFile = new File(jdbcClassPath);
			if (!driverFile.exists())
			{
				throw new MIRException(BLIB.ERR_UNABLE_TO_OPEN_INPUT_FILE.getMessage(jdbcClassPath, "Path does not exist"));
			}
		}
		if (driverFile != null)
		{
			// A path that exists but is neither a file nor a directory adds nothing.
			if (driverFile.isFile())
			{
				pathBuilder.addFiles(driverFile);
			}
			else if (driverFile.isDirectory())
			{
				pathBuilder.addDirectory(driverFile);
			}
		}
	}
	
	protected void addArtifacts(ClassPath path, ArtifactId[] driverArtifacts)
	{
		path.addArtifacts(driverArtifacts);
	}

	/**
	 * Configures the class path to include the JDBC driver.
	 *
	 * If -options involve -restore, then no JDBC driver is added as it will not be required.
	 * If -options involve -jdbcclasspath, then set jdbcDriverPath to the provided path (when it exists) and add it into the class path.
	 * If -options does not involve -jdbcclasspath and -restore options, then the driver is taken from the default jar folder,
	 * the download artifacts or the download URLs.
	 * 
	 * @param pathBuilder -- to add jar files into the ImportBridgeInterface ClassPath
	 * @param options -- the MIMB import options
	 * @param environment the bridge environment
	 * @throws MIRException if could not find the JDBC driver
	 */
	@Override
	public void configureClassPath(ClassPath pathBuilder, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) 
				throws MIRException
	{
		File javaDirectory = environment.getJavaDirectory();		// Get the directory containing the subordinate java JBIBridge jars

		/* Add the JDBC Jars to the classpath */
		String[] jdbcClassPath = { "JdbcCommon.jar", "DdlScriptLib.jar", "MIRBiBridgeLib.jar", "MIRSummaryUtil.jar" };
		String[] dependencies = getDependencies();
		String[] classPath = new String[jdbcClassPath.length + dependencies.length];
		// Fixed JDBC jars come first and subclass dependencies after them, which fixes their order
		// on the class path.
		System.arraycopy(jdbcClassPath, 0, classPath, 0, jdbcClassPath.length);
		System.arraycopy(dependencies, 0, classPath, jdbcClassPath.length, dependencies.length);
		pathBuilder.addRelativePaths(javaDirectory, classPath);
		
		/* If DataQuality profiling option is in play, add DataQuality.jar to the classPath */
		String bridgeParameters= options.getOptionValue(MBI_JDBC4.BP_MISCELLANEOUS.getParameterId(), false);
		// Checked on the raw miscellaneous parameter string before it is parsed below; the same
		// string is reused to find -restore.
		if (DataQualityBridgeOptions.hasProfilingOptions(bridgeParameters)){
			pathBuilder.addRelativePaths(javaDirectory, new String[] {"DataQuality.jar"});
			DataQualityUtil.resolveExternalDependencies(environment, pathBuilder, logger);
		}

		/* Adding link to the downloaded artifacts, if needed (not restoring and -jdbcclasspath is not specified)*/ 
		ArtifactId[] driverArtifacts = null;
		
		MiscParams miscParams = MiscParams.parse(bridgeParameters);
		String restoreFile = MIRBridgeLib.removeQuotes(miscParams.getValue("-restore"));

		// With -restore no driver is located or downloaded, and jdbcDriverPath keeps whatever
		// value it had before.
		if (restoreFile == null)
		{
			String jdbcDriverLocationPath = getUserDriverLocationPath(options);
			if (jdbcDriverLocationPath != null && !jdbcDriverLocationPath.isEmpty())
			{
				// A -jdbcclasspath that does not exist is silently ignored here: no driver is
				// added, no download is tried and no error is raised.
				if (new File(jdbcDriverLocationPath).exists())
				{
						appendJdbcDriverClassPath(pathBuilder, jdbcDriverLocationPath, javaDirectory, logger);				
						// Set after appendJdbcDriverClassPath() succeeds, so a failure there
						// leaves the earlier value in place.
						jdbcDriverPath = jdbcDriverLocationPath;
				}
			}
			else
			{
				/*
				 *  Look for a jdbc location if the need to download is not required.
				 */
				File jdbcDir = new File(javaDirectory, "Jdbc");
				// Folder must exist and be non-empty; listFiles() returns null for a path that is
				// not a directory, so a plain file named like the default folder would raise a
				// NullPointerException here.
				if
				(
					(defaultJarFolder != null)
					&& 
					!defaultJarFolder.isEmpty() 
					&& 
					(new File(jdbcDir, defaultJarFolder)).exists() 
					&&
					((new File(jdbcDir, defaultJarFolder)).listFiles().length != 0)
				)
				{
					File jdbcPath = (new File(jdbcDir, defaultJarFolder));
					// Only reached when the enclosing condition already holds, so this check
					// cannot fire here; the existence and non-empty tests are done once before and
					// once inside.
					if (!jdbcPath.exists() || jdbcPath.listFiles().length == 0)
					{
						throw new MIRException(BLIB.ERR_UNABLE_TO_OPEN_INPUT_FILE.getMessage(jdbcPath.getPath(), "Path does not exist or the default driver folder is empty."));
					}
					jdbcDriverPath = jdbcPath.getAbsolutePath();
					appendJdbcDriverClassPath(pathBuilder, jdbcDriverPath, javaDirectory, logger);
				}

				else
				{
					driverArtifacts = getDriverDownloadArtifacts();
					
					if (driverArtifacts != null)
					{
						// Set the jdbcDriverPath. 
						File downloadFolder = environment.getSetup().getDownloadDirectory();
						// Only the first driver artifact decides jdbcDriverPath, which later
						// becomes java.library.path; the artifacts are not added to the class path
						// here but after the branch, together with any third-party artifacts.
						jdbcDriverPath = driverArtifacts[0].getJarFile(downloadFolder).getParent();
					}
					else 
					{
						// jdbcDriverPath may already hold a value from setJdbcDriverLocation();
						// because the field is reused across calls, a value set by an earlier
						// configureClassPath() call on the same instance is also taken as the
						// download folder.
						if (jdbcDriverPath != null)
						{
							// a possible location of the jdbc driver has been set by the subclass
							File jdbcPath = new File(jdbcDriverPath);
							if (!jdbcPath.exists())
							{
								throw new MIRException("Can\'t download JDBC drivers into \'" + jdbcPath.getAbsolutePath() + "\'. The path doesn\'t exists.");
							}
							
							// Downloads happen only into an empty folder, so a folder left partly
							// filled by a failed earlier run is used as is and never retried.
							if (jdbcPath.listFiles().length == 0)
							{
								// download
								String[] urlsToDownload = getDriverDownloadUrls();
								if (urlsToDownload!=null)
								{
									for (String artifactUrl : urlsToDownload)
									{
										// The first failing URL aborts with an exception; files
										// already fetched by earlier URLs stay in the folder and
										// make it non-empty for later runs.
										if (!downloadFile(artifactUrl, jdbcPath))
										{
											throw new MIRException("Can\'t download \'" + artifactUrl + "\' into \'" + jdbcPath.getAbsolutePath() + "\'");
										}
									}
								}
							}
							
							jdbcDriverPath = jdbcPath.getAbsolutePath(); 
							appendJdbcDriverClassPath(pathBuilder, jdbcDriverPath, javaDirectory, logger);
						}
					}
				}
			}
		}
		
		ArtifactId[] thirdPartyArtifacts = getThirdPartyDownloadArtifacts();
		ArtifactId[] thirdPartyAndDriverArtifacts = driverArtifacts;
		// Either array may be null; when only one is present it is used unchanged, and when both
		// are null nothing is added.
		if ((driverArtifacts == null) || (thirdPartyArtifacts == null))
		{
			// just get one of them and that's it
			thirdPartyAndDriverArtifacts = driverArtifacts==null ? thirdPartyArtifacts : driverArtifacts;
		}
		else
		{
			// need to combine the two arrays in one
			thirdPartyAndDriverArtifacts = concatenate(driverArtifacts, thirdPartyArtifacts);
		}
		if (thirdPartyAndDriverArtifacts!=null)
		{
			addArtifacts(pathBuilder, thirdPartyAndDriverArtifacts);
		}
		
		// Missing jars are only logged; the run goes on with the class path it has.
		if (!pathBuilder.isComplete())
		{
			BLIB.SOME_JARS_NOT_FOUND.log(logger);
		}
	}
	
	 /**
	  * The result array takes the component type of a, so elements of b must be assignable to it
	  * or toArray throws ArrayStoreException.
	  */
	 private <T> T[] concatenate (T[] a, T[] b) 
	 {
		return Stream.concat(Arrays.stream(a), Arrays.stream(b))
					 .toArray(size -> (T[]) Array.newInstance(a.getClass().getComponentType(), size));
    }

	/**
	 * By default, returns null, i.e., no third-party artifact to download.
	 * 
	 *  @return a valid ArtifactId[] or null if no need to download any third-party artifact.
	 * */
	protected ArtifactId[] getThirdPartyDownloadArtifacts()
	{
		return null;
	}

	/**
	 * By default, returns null, i.e., no JDBC driver artifact to download.
	 * 
	 *  @return a valid ArtifactId[] or null if no need to download any JDBC driver.
	 * */
	protected ArtifactId[] getDriverDownloadArtifacts()
	{
		return null;
	}

	/**
	 * By default, returns null,i.e., no file to download needed.
	 * */
	protected String[] getDriverDownloadUrls()
	{
		return null;
	}
	
	/**
	 * Download driverUrl into the target directory and unzip it if it is a zip file. Nothing is
	 * downloaded if the target directory already contains a file of that name.
	 *  
	 * @param   driverUrl	The URL of the file to download
	 * @param   targetDirectory The folder where to place the file 
	 * @return  true if the driver is available in the target directory, false if the download failed
	 */
	private boolean downloadFile(String driverUrl, File targetDirectory) throws MIRException
	{
		boolean flag = true;
		
		// some initial checks
		if (driverUrl==null || driverUrl.trim().isEmpty())
			throw new IllegalArgumentException("The JDBC driver URL is empty.");

		String[] tokens = driverUrl.split("/");
		if (tokens.length < 2)
			throw new IllegalArgumentException("The JDBC driver URL should contain the remote file name to download.");
		
		if (targetDirectory==null)
			throw new IllegalArgumentException("The target folder (File) was not provided.");
				
		String filename = tokens[tokens.length-1];
		
		// An existing file of the same name counts as success.
		if (new File(targetDirectory, filename).exists())
		{
			return true;	// driver already downloaded
		}
		
		try 
		{
			URL url = new URL(driverUrl);
			
			MBCM.MSG_MAVEN_DOWNLOADING_FILE.log(url.toString());

			File fileToDownload = new File(targetDirectory, filename);
			
			// download into fileToDownload
			MIRBridgeLib.downloadWebPageToFile(url, fileToDownload, "", MIRLogger.getLogger());
			
			// check if it's a zip
			if (filename.endsWith(".zip"))
			{
				// For a zip, a missing file after download means failure. A non-zip file is not
				// checked and is reported as success.
				if (fileToDownload.exists())
				{
					// The zip file is left beside its unpacked contents.
					Zip.unzip(fileToDownload, targetDirectory);
				}
				else
				{
					flag = false;
				}
			}
		} 
		catch (MalformedURLException e) 
		{
			BLIB.DBG_ERROR_DOWNLOADING_FROM_URL.log(driverUrl);
			flag = false;
		} 
		catch (IOException e) 
		{
			BLIB.ERR_OPERATION_FAILED.log(e.getMessage());
			flag = false;
		}

		return flag;
	}
		
	/**
	 * If the user did provide a -jdbcclasspath, then return it for further processing in configureClassPath().
	 * 
	 * @param options import options.
	 * @return a full path to either a .jar file, a path of a directory containing jdbc driver related files.
	 * @throws MIRException may be thrown to indicate that no JDBC driver has been found at the path specified.
	 */
	protected abstract String getUserDriverLocationPath(MimbOptions options) 
			throws MIRException;

	/**
	 * Executes the import of metadata using Java Bridge.
	 *
	 **/
	@Override
	public boolean run(String importOptions, File modelFile,
		MimbOptions options, BridgeEnvironment environment, MIRLogger logger)
		throws MIRException
	{
		MiscParams mp = MiscParams.parse(options.getOptionValue(MBI_JDBC4.BP_MISCELLANEOUS.getParameterId(), false));
		File file;
		String bridgeClass;
		// Either flag selects the multi-model file and the extended bridge class.
		boolean multiModel = ImportOptions.isContainFlag(mp, "-multiModel", "-model.split");
		boolean restoreRun = MIRBridgeLib.removeQuotes(mp.getValue("-restore")) != null;
		
		if(multiModel)
		{
			file = MIRMixManager.getMultiModelFile(modelFile);
			bridgeClass = getBridgeClass(true, restoreRun);
		}
		else
		{
			file = MIRMixManager.getModelFile(modelFile);
			bridgeClass = getBridgeClass(false, restoreRun);
		}

		// Configure class path for JDBC driver and run bridge
		ClassPath pathBuilder = new ClassPath(environment, logger, options);
		configureClassPath(pathBuilder, options, environment, logger);
		JavaBridgeExec exec = new JavaBridgeExec(logger, bridgeClass, pathBuilder, environment);
		// jdbcDriverPath is read after configureClassPath() because that call may change it; the
		// property is added only when the path is non-empty.
		setJavaProperty(exec, "java.library.path", jdbcDriverPath);
		exec.javaImport(file, options, getSpecification(importOptions));

		return true;
	}

	private void setJavaProperty(JavaBridgeExec exec, String name, String value)
	{
		// Tests the field rather than the value argument, so every caller must pass jdbcDriverPath
		// itself.
		if (jdbcDriverPath!= null && !jdbcDriverPath.isEmpty())
		{
			exec.addJavaProperty(name, value);
		}		
	}

	@Override
	public boolean test(String importOptions, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException
	{
		// Configure class path for JDBC driver and run bridge
		ClassPath pathBuilder = new ClassPath(environment, logger, options);
		configureClassPath(pathBuilder, options, environment, logger);
		// test and browse always use the extended bridge class without restore, whatever the
		// options hold.
		JavaBridgeExec exec = new JavaBridgeExec(logger, getBridgeClass(true, false), pathBuilder, environment);
		setJavaProperty(exec, "java.library.path", jdbcDriverPath);
		exec.javaTest(options);
		
		return true;
	}

	@Override
	public boolean browse(String importOptions, File modelFile, String path, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException
	{
		// Configure class path for JDBC driver and run bridge
		ClassPath pathBuilder = new ClassPath(environment, logger, options);
		configureClassPath(pathBuilder, options, environment, logger);
		JavaBridgeExec exec = new JavaBridgeExec(logger, getBridgeClass(true, false), pathBuilder, environment);
		setJavaProperty(exec, "java.library.path", jdbcDriverPath);
		exec.javaBrowse(modelFile, options, getSpecification(importOptions), path);
		
		return true;
	}

	@Override
	public void runDataQuality(String importOptions, MimbOptions options, BridgeEnvironment environment, DataQualityOptions dataQualityOptions, MIRLogger logger) throws MIRException
	{
		String bridgeClass = getBridgeClass(true, false);
		ClassPath pathBuilder = new ClassPath(environment, logger, options);
		configureClassPath(pathBuilder, options, environment, logger);
		// DataQuality.jar is added again even if configureClassPath() already added it because
		// profiling options were present.
		pathBuilder.addRelativePaths(environment.getJavaDirectory(), new String[] {"DataQuality.jar"});
		DataQualityUtil.resolveExternalDependencies(environment, pathBuilder, logger);
		if (!pathBuilder.isComplete())
		{
			BLIB.SOME_JARS_NOT_FOUND.log(logger);
		}
		JavaBridgeExec exec = new JavaBridgeExec(logger, bridgeClass, pathBuilder, environment);
		setJavaProperty(exec, "java.library.path", jdbcDriverPath);
		exec.javaDataQuality(options, dataQualityOptions);		
	}

}
