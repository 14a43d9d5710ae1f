/*
 * Builds the class path for the Web Intelligence bridge from the chosen version option.
 * configureWebiClassPath compares the version string against a descending ladder of version ids.
 * From the first match it picks one bridge jar name and one or two jar-name lists from the static
 * arrays. It then adds the bridge jars relative to the bridge Java directory and the listed jars
 * relative to the BOE Java folder. Missing jars only produce a logged message, while an
 * unsupported version throws.
 */
package MITI.bridges.bo.webintelligence.common;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.messages.MIRBoWebIntelligenceCommon.MBI_BOWEB;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Stateless holder whose private arrays act as lookup tables that configureWebiClassPath picks
 * from by version; nothing else reads them.
 */
public class BoWebiCommon {
	/**
	 * Jar names here and in the other arrays are resolved relative to the BOE Java folder, so an
	 * entry such as "external/xpp3.jar" names a file in a subfolder.
	 */
	private static final String[] JARS1100 = { "boconfig.jar", "cecore.jar", "celib.jar", "ceplugins.jar", "cesession.jar",
			"CorbaIDL.jar", "ebus405.jar", "jtools.jar", "webi.jar" };

	private static final String[] JARS1150 = { "boconfig.jar", "cecore.jar", "celib.jar", "ceplugins.jar", "cesession.jar",
			"CorbaIDL.jar", "ebus405.jar", "jtools.jar",
			"rebean.wi.jar", "rebean.common.jar", "rebean.fc.jar", "rebean.jar", "wilog.jar" };

	private static final String[] JARS1200 = { "boconfig.jar", "cecore.jar", "celib.jar", "cesession.jar",
			"CorbaIDL.jar", "ebus405.jar", "jtools.jar", "logging.jar",
			"rebean.common.jar", "rebean.fc.jar", "rebean.wi.jar", "rebean.jar", "wilog.jar",
			"external/xpp3.jar", "external/xpp3_min.jar" };

	private static final String[] JARS1210 = { "boconfig.jar", "cecore.jar", "celib.jar", "cesession.jar",
			"CorbaIDL.jar", "ebus405.jar", "jtools.jar", "logging.jar",
			"rebean.common.jar", "rebean.fc.jar", "rebean.wi.jar", "rebean.jar", "wilog.jar",
			"external/xpp3.jar", "external/xpp3_min.jar" };

	/**
	 * Chosen on its own for the 14_0 branch, with no second list added after it.
	 */
	private static final String[] JARS1400 = {
			"cecore.jar", "celib.jar", "cesession.jar", "corbaidl.jar", "ebus405.jar", "logging.jar", "xpp3.jar",
			"ceaspect.jar", "aspectjrt.jar", "TraceLog.jar", "bcm.jar", "freessl201.jar", "certjFIPS.jar", "cryptojFIPS.jar", "ssljFIPS.jar",
			"commons-codec-1.4.jar", "CTPlugin_idl.jar", "ie_proxies.jar", "protobuf.jar", "cdz_cluster_mgmt_types_idl.jar", "cdzidl.jar",
			"cvom.jar", "guice-1.0.jar", "GenericContainer_idl.jar", "GenericContainer_proxy.jar", "IEPlugin_idl.jar", "inproc_container.jar",
			"org.eclipse.emf.common_2.4.0.v200902171115.jar", "org.eclipse.emf.ecore.xmi_2.4.1.v200902171115.jar", "org.eclipse.emf.ecore_2.4.2.v200902171115.jar",
			"org.eclipse.equinox.common_3.4.0.v20080421-2006.jar", "org.eclipse.equinox.registry_3.4.0.v20080516-0950.jar", "org.eclipse.osgi_3.4.3.R34x_v20081215-1030.jar",
			"rom.jar", "webi_proxies.jar", "rebean.common.jar", "rebean.wi.adapter.jar", "rebean.wi.jar", "rebean.wi.model.jar", "rebean.wi.server.commands.jar",
			"rebean.wi.server.jar", "rebean.wi.server.requests.jar", "sdk.core.jar", "sdk.core.server.common.jar", "sdk.core.server.corba.jar", "sdk.core.server.jar",
			"sdk.core.session.cms.jar", "sdk.core.session.jar", "dsl_engine.jar", "dsl_sdk_commands.jar", "dsl_sdk_requests.jar", "dsl_sdk_services.jar" };

	/**
	 * Paired with RESTJARS1406, which is added after this list for the 14_0_6 branch.
	 */
	private static final String[] JARS1410 = { "cecore.jar", "celib.jar", "cesession.jar", "corbaidl.jar", "ebus405.jar", "logging.jar", "xpp3.jar",
			"ceaspect.jar", "aspectjrt.jar", "TraceLog.jar", "bcm.jar", "freessl201.jar", "certjFIPS.jar", "cryptojFIPS.jar", "ssljFIPS.jar" };

	private static final String[] RESTJARS1406 = { "commons-lang-2.1.jar" };

	private static final String[] JARS1430 = { "cecore.jar", "celib.jar", "cesession.jar", "corbaidl.jar", "ebus405.jar", "logging.jar", "xpp3.jar",
			"ceaspect.jar", "aspectjrt.jar", "TraceLog.jar", "bcm.jar", "freessl201.jar", "certjFIPS.jar", "cryptojFIPS.jar", "ssljFIPS.jar" };

	private static final String[] RESTJARS1430 = { "commons-lang-2.3.jar" };

	/**
	 * Same as JARS1430 except that sapjce.jar replaces the three FIPS jars.
	 */
	private static final String[] JARS1432 = { "cecore.jar", "celib.jar", "cesession.jar", "corbaidl.jar", "ebus405.jar", "logging.jar", "xpp3.jar",
			"ceaspect.jar", "aspectjrt.jar", "TraceLog.jar", "bcm.jar", "freessl201.jar", "sapjce.jar" };

	private static final String[] RESTJARS1432 = { "commons-lang-2.3.jar" };

	/**
	 * Configure the BOE class path.
	 * 
	 * @param x_classPath (output) complete classpath
	 * @param x_options the MIMB options
	 * @param x_boeJavaFolder the home folder of BOE
	 * @param x_bridgeEnvironment Bridge environment.
	 * @param x_logger logger
	 * @throws MIRException if the version option is not a supported value
	 */
	public static void configureWebiClassPath(ClassPath x_classPath, MimbOptions x_options, File x_boeJavaFolder, BridgeEnvironment x_bridgeEnvironment, MIRLogger x_logger)
			throws MIRException {

		String version = x_options.getOptionValue(MBI_BOWEB.BP_VERSION.getParameterId(), true);
		File comFile = x_bridgeEnvironment.getJavaDirectory();

		// All three stay null until a branch assigns them, and ARE_JARS is set only by the three
		// highest branches, which is why it is checked for null before use.
		String[] JARS = null;
		String[] ARE_JARS = null;
		String BOWEB = null;
		// String.compareTo orders the id strings lexicographically, and the ladder runs from the
		// highest id down, so the first branch whose id is not greater than the version wins. For
		// example, a version equal to the 14_0_6 id skips the two higher branches when their ids
		// sort above it and lands in the 14_0_6 branch, selecting JARS1410 plus RESTJARS1406.
		if (version.compareTo(MBI_BOWEB.BP_VERSION_ENUM_14_3_2.getId()) >= 0) {
			BOWEB = "BoWebIntelligence1400.jar";
			JARS = JARS1432;
			ARE_JARS = RESTJARS1432;
		} else if (version.compareTo(MBI_BOWEB.BP_VERSION_ENUM_14_3.getId()) >= 0) {
			BOWEB = "BoWebIntelligence1400.jar";
			JARS = JARS1430;
			ARE_JARS = RESTJARS1430;
		} else if (version.compareTo(MBI_BOWEB.BP_VERSION_ENUM_14_0_6.getId()) >= 0) {
			BOWEB = "BoWebIntelligence1400.jar";
			JARS = JARS1410;
			ARE_JARS = RESTJARS1406;
		} else if (version.compareTo(MBI_BOWEB.BP_VERSION_ENUM_14_0.getId()) >= 0) {
			BOWEB = "BoWebIntelligence1400.jar";
			JARS = JARS1400;
		} else if (version.compareTo(MBI_BOWEB.BP_VERSION_ENUM_12_1.getId()) >= 0) {
			BOWEB = "BoWebIntelligence1200.jar";
			JARS = JARS1210;
		} else if (version.compareTo(MBI_BOWEB.BP_VERSION_ENUM_12_0.getId()) >= 0) {
			BOWEB = "BoWebIntelligence1200.jar";
			JARS = JARS1200;
		} else if (version.compareTo(MBI_BOWEB.BP_VERSION_ENUM_11_5.getId()) >= 0) {
			BOWEB = "BoWebIntelligence1150.jar";
			JARS = JARS1150;
		} else if (version.compareTo(MBI_BOWEB.BP_VERSION_ENUM_11_0.getId()) >= 0) {
			BOWEB = "BoWebIntelligence1100.jar";
			JARS = JARS1100;
		} else {
			// Reached only by versions that sort below the 11_0 id, so no class path entries are
			// added before the exception.
			throw new MIRException(MBCM.INVALID_BRIDGE_OPTION_ENUM_VALUE.getMessage(version, MBI_BOWEB.BP_VERSION.getText()));
		}

		// The two shared bridge jars are added before the version-specific one, and all three
		// resolve against the bridge Java directory rather than the BOE folder.
		x_classPath.addRelativePaths(comFile, "BoCommon.jar", "BoWebIntelligenceCommon.jar", BOWEB);
		x_classPath.addRelativePaths(x_boeJavaFolder, JARS);
		// Guards the branches that leave ARE_JARS null, from 14_0 down to 11_0.
		if (ARE_JARS != null) {
			x_classPath.addRelativePaths(x_boeJavaFolder, ARE_JARS);
		}
		// An incomplete class path is only logged, and the method still returns normally to its
		// caller.
		if (!x_classPath.isComplete()) {
			BLIB.SOME_JARS_NOT_FOUND.log(x_logger);
		}
	}
}
