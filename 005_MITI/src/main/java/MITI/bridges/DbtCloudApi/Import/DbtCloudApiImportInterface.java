/*
 * Describes the dbt Cloud import's parameters to the bridge framework and launches
 * DbtCloudApiImport by class name through JavaBridgeExec. Each of run, test and browse builds a
 * ClassPath, fills it through configureClassPath, and hands BRIDGE_CLASS to a new JavaBridgeExec.
 * run additionally passes the multi-model file derived from the output path and the bridge
 * specification, and browse passes the mimb file and the parameter being browsed.
 */
package MITI.bridges.DbtCloudApi.Import;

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
import MITI.messages.DbtCloudApi.MBC_DBT;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

public class DbtCloudApiImportInterface implements BridgeInterface {
	
	/**
	 * Must match the fully qualified name of DbtCloudApiImport, because the class is loaded by
	 * name.
	 */
	private static final String BRIDGE_CLASS = "MITI.bridges.DbtCloudApi.Import.DbtCloudApiImport";

	/**
	 * Provides parameters for JavaBridgeInterface
	 */
	public Parameters getParameters() {
		// Parameters are added in this order: url, key, account, environment, project,
		// miscellaneous.
		Parameters prms = new Parameters();
		String [] formats = new String[] { "json" };

		prms.addParameter(MBC_DBT.BP_URL, true, null, Parameter.OpenMode.DEFAULT, true);
		
		// The key is the only parameter given a format list, here only json.
		prms.addParameter(MBC_DBT.BP_KEY, true, formats, Parameter.OpenMode.DEFAULT, true);
		prms.addParameter(MBC_DBT.BP_ACCOUNT, true, null, Parameter.OpenMode.DEFAULT, true);
		prms.addParameter(MBC_DBT.BP_ENVIRONMENT, true, null, Parameter.OpenMode.DEFAULT, true);
		// Project and miscellaneous are the only parameters registered with false as the second
		// argument.
		prms.addParameter(MBC_DBT.BP_PROJECT, false, null, Parameter.OpenMode.DEFAULT, true);
		prms.addParameter(MBC_DBT.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);

		return prms;
	}
	
	/** Run Import */
	public boolean run(String bridgeSpec, File outputPath, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException {

		ClassPath cp = new ClassPath(env, log, options);
		this.configureClassPath(cp, options, env, log);

		JavaBridgeExec jbe = new JavaBridgeExec(log, BRIDGE_CLASS, cp, env);

		// Failures surface as MIRException, so reaching the next line means the import call
		// returned.
		jbe.javaImport(MIRMixManager.getMultiModelFile(outputPath), options, this.getSpecification(bridgeSpec));

		return true;
	}

	/** Adds the jars required by the bridge to the class path */
	public void configureClassPath(ClassPath cp, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException {
		// Paths resolve against the environment's Java directory. DbtFile.jar is listed because
		// the import runs a nested DbtFile bridge task.
		cp.addRelativePaths(env.getJavaDirectory(), new String[] { "DbtCloudApi.jar", "DbtFile.jar",
			"CodeLib.jar", "Json/json-simple-1.1.1.jar" });
		// Missing jars are only logged; execution continues with the partial class path.
		if(!cp.isComplete()) {
			BLIB.SOME_JARS_NOT_FOUND.log(log);
		}
	}

	/** Test Import */
	public boolean test(String bridgeSpec, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException {
		ClassPath cp = new ClassPath(env, log, options);
		this.configureClassPath(cp, options, env, log);
		JavaBridgeExec jbe = new JavaBridgeExec(log, BRIDGE_CLASS, cp, env);		
		jbe.javaTest(options);
		
		return true;
	}
	
	/** Browse folders Import */
	public boolean browse(String bridgeSpec, File mimbFile, String parameterId, MimbOptions options, BridgeEnvironment env, MIRLogger log) throws MIRException {
		ClassPath cp = new ClassPath(env, log, options);
		this.configureClassPath(cp, options, env, log);
		JavaBridgeExec jbe = new JavaBridgeExec(log, BRIDGE_CLASS, cp, env);
		jbe.javaBrowse(mimbFile, options, this.getSpecification(bridgeSpec), parameterId);
		
		return true;
	}
	
	@Override
	public BridgeSpecification getSpecification(String bridgeSpec) throws MIRException {
		// The specification is built from the dbt Cloud bridge constant and message prefix, keyed
		// to this class.
		return MIRModelBridges.buildSpecification(bridgeSpec, false, MBLST.BRIDGE_SPEC_DBTCLOUDAPI_IMPORT, MBC_DBT.prefix(), this.getClass());
	}
}
