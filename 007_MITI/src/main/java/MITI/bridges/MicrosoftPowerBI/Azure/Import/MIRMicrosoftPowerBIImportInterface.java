package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter.OpenMode;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRMicrosoftPowerBI.MBI_PWBI;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Bridge entry point for the Power BI import. Import, test and browse each build their own class
 * path and JavaBridgeExec, then delegate to BRIDGE_CLASS.
 */
public class MIRMicrosoftPowerBIImportInterface implements BridgeInterface
{
	/** Class name of class that implements the interface */
	private static final String BRIDGE_CLASS = "MITI.bridges.MicrosoftPowerBI.Azure.Import.MIRMicrosoftPowerBIImport";



	/* (non-Javadoc)
	 * @see MITI.bridges.javabridgeinterface.BridgeInterface#getParameters()
	 */
	@Override
	public Parameters getParameters()
	{
		// get parameter list
		Parameters parameters = new Parameters();

		// add parameters...
		parameters.addParameter(MBI_PWBI.BP_AZURE_ENVIRONMENT, false, null, OpenMode.DEFAULT, true);
		// Parameters are registered in this order. Unlike the others, the offline metadata
		// parameter uses OpenMode.READ and passes false as its last flag.
		parameters.addParameter(MBI_PWBI.BP_LOGIN_USER, false, null, OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_PWBI.BP_LOGIN_PASSWORD, false, null, OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_PWBI.BP_CLIENTID, false, null, OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_PWBI.BP_TENANTID, false, null, OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_PWBI.BP_PERSONAL_WORKSPACES, false, null, OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_PWBI.BP_WORKSPACES, false, null, OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_PWBI.BP_OFFLINE_METADATA, false, null, OpenMode.READ, false);
		parameters.addParameter(MBI_PWBI.BP_MISCELLANEOUS, false, null, OpenMode.DEFAULT, true);

		return parameters;
	}


	/* (non-Javadoc)
	 * @see MITI.bridges.javabridgeinterface.BridgeInterface#run(java.lang.String, java.io.File, MITI.bridges.javabridgeinterface.MimbOptions, MITI.bridges.javabridgeinterface.BridgeEnvironment, MITI.util.log.MIRLogger)
	 */
	@Override
	public boolean run(String instance, File directory, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException
	{
		// The class path is rebuilt on every call, so nothing is shared between run, test and
		// browse.
		JavaBridgeExec exec = configureJavaBridge(options, environment, logger);
		BridgeSpecification specification = getSpecification(instance);

		// run...
		exec.javaImport(MIRMixManager.getMultiModelFile(directory), options, specification);
		return true;
	}


	/** Microsoft MSAL4J libraries to add to class path */
	private static final ArtifactId[] MICROSOFT_MSAL4J_LIBRARIES = {
		new ArtifactId("com.microsoft.azure", "msal4j", "1.11.0"),
		new ArtifactId("org.slf4j", "slf4j-jdk14", "1.7.28")};

	/** Json libraries to add to the class path */
	private static final String[] JSON = {
		"Json/json-simple-1.1.1.jar"};


	/* (non-Javadoc)
	 * @see MITI.bridges.javabridgeinterface.BridgeInterface#configureClassPath(MITI.bridges.javabridgeinterface.ClassPath, MITI.bridges.javabridgeinterface.MimbOptions, MITI.bridges.javabridgeinterface.BridgeEnvironment, MITI.util.log.MIRLogger)
	 */
	@Override
	public void configureClassPath(ClassPath classPath, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException
	{
		// All relative jar paths below, including the JSON jar, resolve against the environment's
		// Java directory.
		final File directory = environment.getJavaDirectory();

		// add jar files to class path
		classPath.addRelativePaths(directory, new String[] {
			"MIRBiBridgeLib.jar",
			"MIRSummaryUtil.jar",
			"MIRStitchingUtil.jar",
			"CodeLib.jar",
			"MicrosoftSqlServerAs.jar",
			"MicrosoftPowerBI.jar"});

		// add Microsoft MSAL4j libraries...
		classPath.addArtifacts(MICROSOFT_MSAL4J_LIBRARIES);

		// add JSON Library
		classPath.addRelativePaths(directory, JSON);

		// check that all jar files were found
		if (!classPath.isComplete())
			BLIB.SOME_JARS_NOT_FOUND.log(logger);
	}


	/* (non-Javadoc)
	 * @see MITI.bridges.javabridgeinterface.BridgeInterface#test(java.lang.String, MITI.bridges.javabridgeinterface.MimbOptions, MITI.bridges.javabridgeinterface.BridgeEnvironment, MITI.util.log.MIRLogger)
	 */
	@Override
	public boolean test(String instance, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException
	{
		JavaBridgeExec exec = configureJavaBridge(options, environment, logger);

		// test...
		exec.javaTest(options);
		return true;
	}


	/* (non-Javadoc)
	 * @see MITI.bridges.javabridgeinterface.BridgeInterface#browse(java.lang.String, java.io.File, java.lang.String, MITI.bridges.javabridgeinterface.MimbOptions, MITI.bridges.javabridgeinterface.BridgeEnvironment, MITI.util.log.MIRLogger)
	 */
	@Override
	public boolean browse(String instance, File directory, String path, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException
	{
		JavaBridgeExec exec = configureJavaBridge(options, environment, logger);
		BridgeSpecification specification = getSpecification(instance);

		// browse...
		exec.javaBrowse(directory, options, specification, path);
		return true;
	}


	/**
	 * Returns a configured JavaBridgeExec instance
	 * @param options The mimb options (command line or file)
	 * @param environment Bridge environment
	 * @param logger Logging instance
	 * @return Configured JavaBridgeExec instance
	 * @throws MIRException in case of errors
	 */
	private JavaBridgeExec configureJavaBridge(final MimbOptions options, final BridgeEnvironment environment, MIRLogger logger) throws MIRException
	{
		ClassPath classPath = new ClassPath(environment, logger, options);
		// The class path must be filled before JavaBridgeExec is created, because the exec takes
		// the path when it is built.
		configureClassPath(classPath, options, environment, logger);
		JavaBridgeExec exec = new JavaBridgeExec(logger, BRIDGE_CLASS, classPath, environment);
		return exec;
	}


	/* (non-Javadoc)
	 * @see MITI.bridges.javabridgeinterface.BridgeInterface#getSpecification(java.lang.String)
	 */
	@Override
	public BridgeSpecification getSpecification(String instance) throws MIRException
	{
		// The specification uses the Power BI message prefix and this class, so import and browse
		// share the same specification.
		return MIRModelBridges.buildSpecification(instance, false,
			MBLST.BRIDGE_SPEC_MICROSOFTAZUREPOWERBI_IMPORT, MBI_PWBI.prefix(), getClass());
	}
}
