/*
 * Declares the parameters the Looker import bridge accepts and runs its import, connection test
 * and browse operations by delegating them to JavaBridgeExec with the implementation class name.
 * Each of run, test and browse builds a fresh ClassPath through configureClassPath before creating
 * the executor, so no class path state is carried between calls. Only the constant class name and
 * jar list are shared.
 */
package MITI.bridges.looker.Import;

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
import MITI.messages.MIRLooker.MBI_LOOK;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * {@link BridgeInterface} for the Looker Import Bridge.
 */
public class MIRLookerImportInterface implements BridgeInterface{
  
	// Bridge implementation class, run in a separate Java process with the class path below
	private final static String BRIDGE_CLASS = "MITI.bridges.looker.Import.MIRLookerImport";
	
	@Override
	public Parameters getParameters() throws MIRException{
		Parameters ret = new Parameters();
		// The server URL, login user and login password are the only parameters added with true as
		// the second argument; all the others pass false.
		ret.addParameter(MBI_LOOK.BP_SERVER_URL, true, null, Parameter.OpenMode.DEFAULT, true);
		ret.addParameter(MBI_LOOK.BP_LOGIN_USER, true, null, Parameter.OpenMode.DEFAULT, true);
		ret.addParameter(MBI_LOOK.BP_LOGIN_PASSWORD, true, null, Parameter.OpenMode.DEFAULT, true);
		ret.addParameter(MBI_LOOK.BP_PROJECT_SUBSET, false, null, Parameter.OpenMode.DEFAULT, true);
		ret.addParameter(BLIB.BP_INCREMENTAL_IMPORT, false, null, Parameter.OpenMode.DEFAULT, false);
		ret.addParameter(BLIB.BP_WORKER_THREADS, false, null, Parameter.OpenMode.DEFAULT, false);
		// Offline metadata is the only parameter opened in READ mode rather than DEFAULT.
		ret.addParameter(MBI_LOOK.BP_OFFLINE_METADATA, false, null, Parameter.OpenMode.READ, false);
		ret.addParameter(MBI_LOOK.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);
		return ret;
	}

	@Override
	public boolean run(String name, File binaryPath, MimbOptions parameters, BridgeEnvironment env, MIRLogger log) throws MIRException {
		ClassPath cp = new ClassPath(env, log, parameters);
		configureClassPath(cp, parameters, env, log);
		JavaBridgeExec jbe = new JavaBridgeExec(log, BRIDGE_CLASS, cp, env);
		// The import writes to the multi-model file derived from binaryPath, not to binaryPath
		// itself.
		File outPath = MIRMixManager.getMultiModelFile(binaryPath);
		jbe.javaImport(outPath, parameters, getSpecification(name));
		return true;
	}
	
	/**
	 * Paths are relative to the environment's Java directory and are added after the bridge jars.
	 */
	private static final String[] JSON = new String[] {"Json/json-simple-1.1.1.jar"};
	
	public void configureClassPath(ClassPath cp, MimbOptions parameters, BridgeEnvironment env, MIRLogger log) throws MIRException {
		File bd = env.getJavaDirectory();
		String[] relativeClassPath = {"MIRBiBridgeLib.jar", "MIRSummaryUtil.jar", 
			"MIRStitchingUtil.jar", "Looker.jar"};

		cp.addRelativePaths(bd, relativeClassPath);
		cp.addRelativePaths(bd, JSON);
		// Missing jars are only logged, so the caller still goes on to build and call the executor
		// with an incomplete class path.
		if(!cp.isComplete()){
			BLIB.SOME_JARS_NOT_FOUND.log(log, new Object[0]);
		}
	}

	@Override
	public boolean test(String name, MimbOptions parameters, BridgeEnvironment env, MIRLogger log) throws MIRException {
		ClassPath cp = new ClassPath(env, log, parameters);
		configureClassPath(cp, parameters, env, log);
		JavaBridgeExec jbe = new JavaBridgeExec(log, BRIDGE_CLASS, cp, env);
		// Unlike run and browse, the test call passes no bridge specification.
		jbe.javaTest(parameters);
		return true;
	}

	@Override
	public boolean browse(String name,
			File importFile,
			String selector,
			MimbOptions parameters, 
			BridgeEnvironment env, 
			MIRLogger log) throws MIRException {
		ClassPath cp = new ClassPath(env, log, parameters);
		configureClassPath(cp, parameters, env, log);
		JavaBridgeExec jbe = new JavaBridgeExec(log, BRIDGE_CLASS, cp, env);
		jbe.javaBrowse(importFile, parameters, getSpecification(name), selector);
		return true;
	}

	@Override
	public BridgeSpecification getSpecification(String name) throws MIRException {
		// A new specification is built on each call from the given name and this class.
		return MIRModelBridges.buildSpecification(name, false, MBLST.BRIDGE_SPEC_LOOKER_IMPORT, MBI_LOOK.prefix(), getClass());
	}

}
