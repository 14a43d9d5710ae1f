package MITI.bridges.qliksenseserver.Import;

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
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRQlikSenseServer.MBI_QSS;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Bridge interface of the Qlik Sense Server import bridge.
 */
public class MIRQlikSenseServerImportInterface implements BridgeInterface {
	/**
	 * The class named here is the one JavaBridgeExec starts with the class path built below;
	 * renaming or moving it breaks run, test and browse alike.
	 */
	private final static String QLIKSENSE_IMPORT = "MITI.bridges.qliksenseserver.Import.MIRQlikSenseServerImport";
	
	public MIRQlikSenseServerImportInterface() {
	}
	
	/**
	 * returns parameters.
	 *
	 * @return the parameters
	 * @throws MIRException the MIR exception
	 */
	@Override
	public Parameters getParameters() throws MIRException {
		String[] pfxExt = new String[]{"pfx"};
		Parameters parameters = new Parameters();
		parameters.addParameter(MBI_QSS.BP_QLIKSENSE_ENGINE_API_URL, true, null, OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_QSS.BP_USER_DIRECTORY, true, null, OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_QSS.BP_USER, true, null, OpenMode.DEFAULT, false);
		// The certificate location is required and restricted to the pfx extension; its password
		// is optional.
		parameters.addParameter(MBI_QSS.BP_QLIKSENSE_CERTIFICATE_LOCATION, true, pfxExt, OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_QSS.BP_CERTIFICATE_PASSWORD, false, null, OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_QSS.BP_APP, false, null, OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_QSS.BP_STREAMS, false, null, OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_QSS.BP_QLIKSENSE_LOG_LOCATION, false, null, OpenMode.DEFAULT, false);
		// Only the QVD location and incremental import are added with the last flag set to true;
		// all other parameters pass false.
		parameters.addParameter(MBI_QSS.BP_QLIKSENSE_QVD_LOCATION, false, null, OpenMode.DEFAULT, true);
		parameters.addParameter(BLIB.BP_INCREMENTAL_IMPORT, false, null, OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_QSS.BP_CUSTOMIZATION, false, null, OpenMode.DEFAULT, false);
		return parameters;
	}

	/**
	 * Run bridge with optional job id.
	 *
	 * @param jobId the job id
	 * @param modelFile the model file
	 * @param options the options
	 * @param environment the environment
	 * @param logger the logger (optional)
	 * @return true if success otherwise failure
	 * @throws MIRException the mIR exception
	 */
	@Override
	public boolean run(String jobId, File modelFile, MimbOptions options, BridgeEnvironment environment, final MIRLogger logger)
			throws MIRException {
		// Each entry point builds a fresh class path and configures it the same way before
		// starting the bridge.
		ClassPath classPath = new ClassPath(environment, logger, options);
		configureClassPath(classPath, options, environment, logger);
		// The model file is passed through MIRMixManager.getMultiModelFile before import, while
		// browse passes its model file unchanged.
		new JavaBridgeExec(logger, QLIKSENSE_IMPORT, classPath, environment).javaImport(MIRMixManager.getMultiModelFile(modelFile), options, 
				getSpecification(jobId));
		// This always returns true; a failure surfaces only as an exception from the call above.
		return true;
	}

	/**
	 * These paths are resolved relative to the environment's Java directory, so the entry with a
	 * subfolder keeps that folder under it.
	 */
	private final static String[] mainJars = new String[]{"QlikSense.jar", "MIRBiBridgeLib.jar", "QlikSenseServer.jar", "Json/json-simple-1.1.1.jar"};
	
	/**
	 * Configure class path.
	 *
	 * @param classPath the class path
	 * @param options the options
	 * @param environment the environment
	 * @param logger the logger (optional)
	 * @throws MIRException the mIR exception
	 */
	@Override
	public void configureClassPath(final ClassPath classPath, MimbOptions options, BridgeEnvironment environment, final MIRLogger logger)
			throws MIRException {
		// Tyrus standalone client plus the javax.websocket client API are added as artifacts
		// because the Engine API is reached over a websocket; both must stay on the class path
		// together.
		ArtifactId tyrusArtifactId = new ArtifactId("org.glassfish.tyrus.bundles", "tyrus-standalone-client", "1.13.1");
		ArtifactId web = new ArtifactId("javax.websocket", "javax.websocket-client-api", "1.1");
		classPath.addRelativePaths(environment.getJavaDirectory(), mainJars);
		classPath.addArtifacts(tyrusArtifactId, web);

		// A missing jar only logs a warning here and does not throw, so run, test and browse still
		// go on and may fail later when the child process loads classes.
		if (!classPath.isComplete()){
			BLIB.SOME_JARS_NOT_FOUND.log(logger);
		} 
	}
	
	/**
	 * Test connectivity using Java
	 * @param jobId the job id
	 * @param options the options
	 * @param environment the environment
	 * @param logger the logger (optional)
	 * @return true
	 * @throws MIRException the mIR exception
	 */
	public boolean test(String jobId, MimbOptions options, BridgeEnvironment environment, final MIRLogger logger) throws MIRException {
		ClassPath classPath = new ClassPath(environment, logger, options);
		configureClassPath(classPath, options, environment, logger);
		new JavaBridgeExec(logger, QLIKSENSE_IMPORT, classPath, environment).javaTest(options);
		return true;
	}
	
	/**
	 * Browse server for database lists, etc.
	 *
	 * @param jobId the job id
	 * @param modelFile the model file
	 * @param type the type
	 * @param options the options
	 * @param environment the environment
	 * @param logger the logger (optional)
	 * @return true if success otherwise failure
	 * @throws MIRException the mIR exception
	 */
	@Override
	public boolean browse(String jobId, final File modelFile, final String type, MimbOptions options, BridgeEnvironment environment, final MIRLogger logger)
			throws MIRException {
		ClassPath classPath = new ClassPath(environment, logger, options);
		configureClassPath(classPath, options, environment, logger);
		new JavaBridgeExec(logger, QLIKSENSE_IMPORT, classPath, environment).javaBrowse(modelFile, options, 
				getSpecification(jobId), type);
		return true;
	}

	@Override
	public BridgeSpecification getSpecification(String modelName) throws MIRException {
		// The job id from run and browse is passed in here as the model name.
		return MIRModelBridges.buildSpecification(modelName, false, MBLST.BRIDGE_SPEC_QLIKSENSESERVER_IMPORT, MBI_QSS.prefix(), this.getClass());
	}
}
