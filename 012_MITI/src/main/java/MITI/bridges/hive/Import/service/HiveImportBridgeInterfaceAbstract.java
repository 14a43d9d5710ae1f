package MITI.bridges.hive.Import.service;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.DataProfilerBridgeInterface;
import MITI.bridges.javabridgeinterface.DataQualityOptions;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Launches a Hive bridge in a Java process: the subclass picks the bridge class (HiveServer2 or
 * metastore import) and puts the JDBC drivers the user points at on its class path.
 */
public abstract class HiveImportBridgeInterfaceAbstract implements BridgeInterface, DataProfilerBridgeInterface {
	/**
	 * Set only by runDataQuality, before it builds the class path, and never reset afterwards.
	 */
	private boolean dataQuality;

	protected abstract String getBridgeClassName(MimbOptions mimbOptions);

	/** @param direct whether the bridge class itself is run (data profiling) rather than named to the launcher */
	protected abstract String getBridgeClass(boolean direct);

	protected abstract void configureDriversPath(MimbOptions mimbOptions, File dir, MIRLogger logger, ClassPath classPath) throws MIRException;

	/** @return whether the bridge runs to profile data (which needs the Hive service drivers too) */
	protected boolean isDataQuality() {
		return dataQuality;
	}

	/** Adds each directory (';' or ',' separated, relative ones taken in dir) with its jars, or each jar named. */
	protected void appendUserClassPath(ClassPath classPath, String paths, File dir, MIRLogger logger) {
		// A null list adds nothing.
		if (paths == null) {
			return;
		}
		// Entries may be separated by either ';' or ','. For example, "a;b,,c" gives a, b and c,
		// and empty pieces are skipped.
		for (String path : paths.split("[;,]")) {
			if (path.trim().isEmpty()) {
				continue;
			}
			File file = new File(path.trim());
			// A relative path is resolved against dir, not the working directory.
			if (!file.isAbsolute()) {
				file = new File(dir, path.trim());
			}
			// A directory is added with its jars and an existing file is added alone. A missing
			// path is only logged at debug level, so it does not stop the launch.
			if (file.isDirectory()) {
				classPath.addDirectory(file);
			} else if (file.exists()) {
				classPath.addFiles(file);
			} else {
				BLIB.DBG_DEBUG.log("Driver location not found: " + file);
			}
		}
	}

	@Override
	public void configureClassPath(ClassPath classPath, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
		// Driver paths are resolved against the environment's Java directory.
		configureDriversPath(options, environment.getJavaDirectory(), logger, classPath);
	}

	@Override
	public BridgeSpecification getSpecification(String bridgeSpecification) throws MIRException {
		return MIRModelBridges.buildSpecification(bridgeSpecification, false, MBLST.BRIDGE_SPEC_APACHEHIVE_IMPORT, MBI_APCHHIVE.prefix(), getClass());
	}

	/**
	 * Each call builds a fresh class path. direct runs the bridge class itself; otherwise the
	 * class named for the launcher is run.
	 */
	private JavaBridgeExec exec(MimbOptions options, BridgeEnvironment environment, MIRLogger logger, boolean direct) throws MIRException {
		ClassPath classPath = new ClassPath(environment, logger, options);
		configureClassPath(classPath, options, environment, logger);
		return new JavaBridgeExec(logger, direct ? getBridgeClass(true) : getBridgeClassName(options), classPath, environment);
	}

	@Override
	public boolean run(String bridgeName, File modelFile, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
		// The import writes to the multi-model file for modelFile. Failures surface as
		// MIRException, so the method returns true whenever it returns.
		exec(options, environment, logger, false).javaImport(MIRMixManager.getMultiModelFile(modelFile), options, getSpecification(bridgeName));
		return true;
	}

	@Override
	public boolean test(String bridgeName, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException {
		exec(options, environment, logger, false).javaTest(options);
		return true;
	}

	@Override
	public boolean browse(String bridgeName, File modelFile, String path, MimbOptions options, BridgeEnvironment environment, MIRLogger logger)
			throws MIRException {
		exec(options, environment, logger, false).javaBrowse(modelFile, options, getSpecification(bridgeName), path);
		return true;
	}

	@Override
	public void runDataQuality(String bridgeName, MimbOptions options, BridgeEnvironment environment, DataQualityOptions dataQualityOptions, MIRLogger logger)
			throws MIRException {
		// This must precede exec, so that configureDriversPath sees isDataQuality true while the
		// class path is built.
		dataQuality = true;
		exec(options, environment, logger, true).javaDataQuality(options, dataQualityOptions);
	}
}
