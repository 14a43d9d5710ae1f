/*
 * Builds the class path for a Crystal Reports bridge from two bridge options, the version and the
 * Java API directory. The version string is compared against the version enumeration ids in
 * MBI_BOCRST to pick a version-specific bridge module jar and a list of SDK jar names. Three
 * bridge jars are resolved against the environment's Java directory, and the SDK jars against the
 * API directory. A version that sorts below every supported id throws before any path is added.
 */
package MITI.bridges.bo.crystalreport.common;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.messages.MIRBoCrystalReportCommon.MBI_BOCRST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Common class path setup for the Crystal Reports bridges.
 */
public class BoCrystalCommon {
	/**
	 * SDK jar names for 14.3.2 and above, 18 entries; the first 17 match JARS1400, and sapjce.jar
	 * replaces that list's last three jars.
	 */
	private static final String[] JARS1432 = {
			"aspectjrt.jar", "bcm.jar", "boconfig.jar", "ceaspect.jar", "cecore.jar", 
			"celib.jar", "cereports.jar", "cesession.jar", "CorbaIDL.jar", "CrystalReportsSDK.jar", 
			"ebus405.jar", "jtools.jar", "logging.jar", "SL_plugins.jar", "TraceLog.jar",
			"ras21sdk.jar", "freessl201.jar", "sapjce.jar"
	};
	
	/**
	 * SDK jar names for ids from 14.0 up to 14.3.2; 20 entries ending with three FIPS jars.
	 */
	private static final String[] JARS1400 = {
			"aspectjrt.jar", "bcm.jar", "boconfig.jar", "ceaspect.jar", "cecore.jar", 
			"celib.jar", "cereports.jar", "cesession.jar", "CorbaIDL.jar", "CrystalReportsSDK.jar", 
			"ebus405.jar", "jtools.jar", "logging.jar", "SL_plugins.jar", "TraceLog.jar",
			"ras21sdk.jar", "freessl201.jar", "certjFIPS.jar", "cryptojFIPS.jar", "ssljFIPS.jar"
	};
	
	private static final String[] JARS1210 = {
			"boconfig.jar", "cecore.jar", "celib.jar", "cereports.jar", "cesession.jar", 
			"CorbaIDL.jar", "ebus405.jar", "jtools.jar", "logging.jar", "rasapp.jar", 
			"rascore.jar", "Serialization.jar", "SL_plugins.jar"
	};
	

	/**
	 * Same size as JARS1210, but with legacy_SL_plugins.jar instead of SL_plugins.jar; used from
	 * 12.0 up to 12.1.
	 */
	private static final String[] JARS1200 = {
			"boconfig.jar", "cecore.jar", "celib.jar", "cereports.jar", "cesession.jar", 
			"CorbaIDL.jar", "ebus405.jar", "jtools.jar", "legacy_SL_plugins.jar", "logging.jar", 
			"rasapp.jar", "rascore.jar", "Serialization.jar"
	};
	
	/**
	 * Has the same entries in the same order as JARS1100, yet 11.5 gets its own module jar.
	 */
	private static final String[] JARS1150 = {
			"boconfig.jar", "cecore.jar", "celib.jar", "ceplugins.jar", "cereports.jar", 
			"cesession.jar", "CorbaIDL.jar", "ebus405.jar", "jtools.jar", "rasapp.jar", 
			"rascore.jar", "Serialization.jar"
	};
	
	private static final String[] JARS1100 = {
			"boconfig.jar", "cecore.jar", "celib.jar", "ceplugins.jar", "cereports.jar", 
			"cesession.jar", "CorbaIDL.jar", "ebus405.jar", "jtools.jar", "rasapp.jar", 
			"rascore.jar", "Serialization.jar"
	};
		
	/**
	 * Fills the passed path with appropriate entries.
	 * 
	 * @param path  Classpath to put resulting libraries.
	 * @param options   Bridge options, mandatory.
	 * @param environment   Bridge environment, mandatory.
	 * @param logger    The Logger, mandatory.
	 * @throws MIRException If the version option holds an unsupported value.
	 */
	public static void buildCrystalClassPath(ClassPath path, final MimbOptions options, final BridgeEnvironment environment, MIRLogger logger) throws MIRException {
		// Holds the id of a BP_VERSION entry, such as "12.1". The branches below compare it as
		// text, not as a number.
		String version = options.getOptionValue(MBI_BOCRST.BP_VERSION.getParameterId(), true);
		
		// Determine Crystal Report API path
		File apiDirectory = new File(options.getOptionValue(MBI_BOCRST.BP_JAVA_API_PATH.getParameterId(), true));
		
		File jarDirectory = environment.getJavaDirectory();
		
		String moduleFile = null;
		String[] moduleJars = null;
		
		// Determine Crystal Report version module
		if (version.compareTo(MBI_BOCRST.BP_VERSION_ENUM_14_3_2.getId()) >= 0) {
			// The checks run from the highest id down because String.compareTo is lexicographic
			// and the first match wins. For "14.3.2" the comparison is 0, so this branch is taken.
			moduleFile = "BoCrystalReport1400.jar";
			moduleJars = JARS1432;
		}
		else if (version.compareTo(MBI_BOCRST.BP_VERSION_ENUM_14_0.getId()) >= 0) {
			moduleFile = "BoCrystalReport1400.jar";
			moduleJars = JARS1400;
		}
		else if (version.compareTo(MBI_BOCRST.BP_VERSION_ENUM_12_1.getId()) >= 0) {
			moduleFile = "BoCrystalReport1200.jar";
			moduleJars = JARS1210;
		}
		else if (version.compareTo(MBI_BOCRST.BP_VERSION_ENUM_12_0.getId()) >= 0) {
			// Trace for "12.0": it compares lower than "14.3.2" and "14.0" ('2' < '4'), then lower
			// than "12.1" ('0' < '1'), then equals "12.0", so JARS1200 is chosen.
			moduleFile = "BoCrystalReport1200.jar";
			moduleJars = JARS1200;
		}
		else if (version.compareTo(MBI_BOCRST.BP_VERSION_ENUM_11_5.getId()) >= 0) {
			moduleFile = "BoCrystalReport1150.jar";
			moduleJars = JARS1150;
		}
		else if (version.compareTo(MBI_BOCRST.BP_VERSION_ENUM_11_0.getId()) >= 0) {
			moduleFile = "BoCrystalReport1100.jar";
			moduleJars = JARS1100;
		}
		else {
			// Reached when the value sorts below "11.0", for example "10.5" ('0' < '1' at the
			// second character). The message carries the rejected value and the option's display
			// text.
			throw new MIRException(MBCM.INVALID_BRIDGE_OPTION_ENUM_VALUE.getMessage(new Object[] { version, MBI_BOCRST.BP_VERSION.getText() }));
		}
		
		// Append common bridge jars for Crystal reports
		path.addRelativePaths(jarDirectory, new String[] { "BoCommon.jar", "BoCrystalReportCommon.jar", moduleFile });
		
		// Append SDK jars for Crystal report bridges
		path.addRelativePaths(apiDirectory, moduleJars);
		
		// An incomplete path is not fatal: only a message is logged, and the method returns
		// normally with whatever entries were added.
		if (!path.isComplete()) {
			BLIB.SOME_JARS_NOT_FOUND.log(logger, new Object[0]);
		}
	}
}
