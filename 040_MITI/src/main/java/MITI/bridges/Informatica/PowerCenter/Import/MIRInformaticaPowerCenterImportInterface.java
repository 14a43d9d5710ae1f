package MITI.bridges.Informatica.PowerCenter.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOption;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRInformaticaPowerCenter.MBI_IPC;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

	/** PowerCenter Bridge Interface for Java Implementation
	 */
	public class  MIRInformaticaPowerCenterImportInterface
	implements BridgeInterface
	{
		
		/** Returns the parameter definitions.
		 * @return parameters for the Java Implementation */
		@Override
		public Parameters getParameters()
		{
			// The XML export file is required; the variable values directory and miscellaneous
			// options are optional.
			Parameters parameters = new Parameters();
			String[] fileExtensions = {"xml"};
			parameters.addParameter(MBI_IPC.BP_FILE, true, fileExtensions, Parameter.OpenMode.DEFAULT, true);
			parameters.addParameter(MBI_IPC.BP_VARIABLE_VALUES_DIR, false, null, Parameter.OpenMode.DEFAULT, true);
			parameters.addParameter(MBI_IPC.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);
			return parameters;
		}
		
		
		
		/** Run the full import bridge.
		 * @param bridgeName  the name of the bridge being run
		 * @param file the file that receives the imported model
		 * @param dMimbOptions MITI MIMB Options - see MIMB Utilities documentation
		 * @param environment the bridge environment (see MITI Environment documentation
		 * @param logger the logger for messages
		 * @return true if the bridge succeeded
		 * @throws MIRException during error handling
		 */
		@Override
		public boolean run(String bridgeName, File file, MimbOptions dMimbOptions, BridgeEnvironment environment, MIRLogger logger)
		throws MIRException
		{
			ClassPath classPath = new ClassPath(environment, logger, dMimbOptions);
			configureClassPath(classPath, dMimbOptions, environment, logger);
			// The import runs in a separate Java process with the class path built above, so the
			// class name must match the import class exactly.
			JavaBridgeExec bridge = new JavaBridgeExec(logger, "MITI.bridges.Informatica.PowerCenter.Import.MIRInformaticaPowerCenterImport", classPath, environment);
			// The imported model is written to the multi-model file derived from the target file,
			// not to the file itself.
			File parameterValuesPath = MIRMixManager.getMultiModelFile(file);
			bridge.javaImport(parameterValuesPath, dMimbOptions, getSpecification(bridgeName));
			return true;
		}
	
		/** Configure the JavaImplementation's Java classpath.
		 * @param classPath updated for the Java bridge's requirements
		 * @param mimbOptions options as set by the user
		 * @param environment the bridge environment
		 * @param logger the logger for messages
		 * @throws MIRException during error handling
		 */
		public void configureClassPath(ClassPath classPath, MimbOptions mimbOptions, BridgeEnvironment environment, MIRLogger logger)
		throws MIRException
		{
			// Jar paths are resolved under the Java directory of the environment; missing jars
			// only log a warning and the run goes on.
			classPath.addRelativePaths(environment.getJavaDirectory(), new String[]{"InformaticaPowerCenter.jar", "MIREtlBridgeLib.jar", "MIRSummaryUtil.jar", "MIRStitchingUtil.jar", "MIRStatisticsUtil.jar", "Json/json-simple-1.1.1.jar"});
			if (!classPath.isComplete())
				BLIB.SOME_JARS_NOT_FOUND.log(logger);
		}
	
		/** Test to see if this bridge is likely to be able to import the file specified.
		 * @param bridgeName the name of the bridge being run
		 * @param dMimbOptions MITI MIMB Options - see MIMB Utilities documentation
		 * @param environment the bridge environment (see MITI Environment documentation
		 * @param logger the logger for messages
		 * @return true if the file is a PowerCenter XML export
		 * @throws MIRException during error handling
		 */
		@Override
		public boolean test(String bridgeName, MimbOptions dMimbOptions, BridgeEnvironment environment, MIRLogger logger)
		throws MIRException
		{
			MimbOption bp_file = dMimbOptions.getOption(MBI_IPC.BP_FILE.getParameterId());
			if (bp_file != null)
			{
				String fileName = bp_file.getValue();
				// A file is taken as a PowerCenter export only when it ends in .xml, ignoring
				// case, and its header contains "<POWERMART"; a missing file option returns false.
				if (fileName.toLowerCase().endsWith(".xml")){
					if (MIRBridgeLib.checkFileHeader(new File(fileName), "<POWERMART"))
						return true;
				}
			}
			return false;
		}
	
		/** Browsing is not supported by this bridge.
		 * @param bridgeName the name of the bridge being run
		 * @param fileName path to the file to be browsed
		 * @param resultsFile path to the file to be written
		 * @param dMimbOptions MITI MIMB Options - see MIMB Utilities documentation
		 * @param environment the bridge environment (see MITI Environment documentation
		 * @param logger the logger for messages
		 * @return never returns normally
		 * @throws MIRException always, as the operation is unsupported
		 */
		@Override
		public boolean browse(String bridgeName, File fileName, String resultsFile, MimbOptions dMimbOptions, BridgeEnvironment environment, MIRLogger logger)
		throws MIRException
		{
			throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage("InformaticaPowerCenterImport", "browse"));
		}
	
		/** Get the specification for the bridge which is the build in XML specification of
		 * properties for the bridge obtained from a resource specification.xml.
		 * @param nativeApplication the name of the bridge
		 * @return the bridge specification
		 * @throws MIRException during error handling
		 */
		@Override
		public BridgeSpecification getSpecification(String nativeApplication)
		throws MIRException
		{
			// The specification comes from the built-in resource, looked up through this class.
			return MIRModelBridges.buildSpecification(nativeApplication, false, MBLST.BRIDGE_SPEC_INFORMATICAPOWERCENTER_IMPORT, MBI_IPC.prefix(), this.getClass());
		}
	
	}
