/*
 * Connects the Power BI Report Server import to the bridge engine. It declares the bridge
 * parameters and builds the bridge specification. For run and test it assembles a class path of
 * bridge jars and starts the class named by BRIDGE_CLASS through JavaBridgeExec. Both run and test
 * call configureClassPath before creating the executor, so they start with the same jar list.
 * Browsing is not supported and always throws.
 */
package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRMicrosoftPowerBI.MBI_PWBI;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Bridge Interface class which interacts with Bridge Engine.
 */
public class MIRMicrosoftPowerBIReportServerImportInterface implements BridgeInterface {
	//
	// The Bridge class name
	//
	private static final String BRIDGE_CLASS = //
			"MITI.bridges.MicrosoftPowerBI.ReportServer.Import.MIRMicrosoftPowerBIReportServerImport";

	/**
	 * Implementation of BridgeInterface getParameters method
	 */
	@Override
	public Parameters getParameters() {
		Parameters params = new Parameters();
		//
		// Bridge options
		//
		params.addParameter(MBI_PWBI.BP_SERVER_URL, true, null, Parameter.OpenMode.DEFAULT, true);
		params.addParameter(MBI_PWBI.BP_LOGIN_USER, true, null, Parameter.OpenMode.DEFAULT, true);
		params.addParameter(MBI_PWBI.BP_LOGIN_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, true);
		params.addParameter(BLIB.BP_INCREMENTAL_IMPORT, false, null, Parameter.OpenMode.DEFAULT, false);
		params.addParameter(MBI_PWBI.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);
		return params;
	}

	/**
	 * Implementation of BridgeInterface run method
	 */
	@Override
	public boolean run(final String olrName, final File mixModel, MimbOptions miOptions, BridgeEnvironment runtime,
			MIRLogger logger) throws MIRException {
		ClassPath libraryPaths = new ClassPath(runtime, logger, miOptions);
		configureClassPath(libraryPaths, miOptions, runtime, logger);

		// The executor is bound to the configured class path and the bridge class name, and runs
		// that class with the given options.
		JavaBridgeExec bridgeExec = new JavaBridgeExec(logger, BRIDGE_CLASS, libraryPaths, runtime);

		// Launch Java Process for the bridge
		final File multiModelFile = MIRMixManager.getMultiModelFile(mixModel);
		// javaImport receives the multi-model file derived from mixModel together with the
		// specification for olrName. The method returns true once javaImport returns, and errors
		// propagate as MIRException.
		final BridgeSpecification spec = getSpecification(olrName);
		bridgeExec.javaImport(multiModelFile, miOptions, spec);
		return true;
	}

	/**
	 * Kept apart from the bridge jars but resolved the same way, relative to the runtime Java
	 * directory.
	 */
	private static final String[] JSON = new String[] { //
			"Json/json-simple-1.1.1.jar", //
	};

	/**
	 * Configures the library paths
	 */
	@Override
	public void configureClassPath(ClassPath paths, MimbOptions options, BridgeEnvironment runtime, MIRLogger logger)
			throws MIRException {
		File javaDir = runtime.getJavaDirectory();
		paths.addRelativePaths(javaDir, new String[] { //
				"MIRBiBridgeLib.jar", //
				"MIRSummaryUtil.jar", //
				"MIRStitchingUtil.jar", //
				"MicrosoftSqlServerAs.jar", //
				"MicrosoftSqlServerRs.jar", //
				"MicrosoftPowerBI.jar", //
		});
		paths.addRelativePaths(javaDir, JSON);
		// A missing jar is only logged. Configuration still completes, and run or test still go on
		// to start the bridge.
		if (!paths.isComplete()) {
			BLIB.SOME_JARS_NOT_FOUND.log(logger);
		}
	}

	/**
	 * Implementation of BridgeInterface test method
	 */
	@Override
	public boolean test(final String olrName, MimbOptions miOptions, BridgeEnvironment runtime, MIRLogger logger)
			throws MIRException {
		ClassPath libraryPaths = new ClassPath(runtime, logger, miOptions);
		configureClassPath(libraryPaths, miOptions, runtime, logger);

		JavaBridgeExec bridgeExec = new JavaBridgeExec(logger, BRIDGE_CLASS, libraryPaths, runtime);
		// Unlike run, test passes only the options, with no model file or specification.
		bridgeExec.javaTest(miOptions);
		return true;
	}

	@Override
	public boolean browse(String objectPath, File targetMimpFile, String targetOlrName, MimbOptions miOptions,
			BridgeEnvironment runtime, MIRLogger logger) throws MIRException {
		// This bridge has no browse support, so this method unconditionally throws.
		throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage("MicrosoftAzurePowerBIImport", "browse"));
	}

	/**
	 * Returns the specification of this interface
	 */
	@Override
	public BridgeSpecification getSpecification(final String olrName) throws MIRException {
		// The specification combines olrName, the Report Server import spec constant and the
		// MBI_PWBI message prefix.
		return MIRModelBridges.buildSpecification(olrName, false,
				MBLST.BRIDGE_SPEC_MICROSOFTPOWERBIREPORTSERVER_IMPORT, MBI_PWBI.prefix(), getClass());
	}

}
