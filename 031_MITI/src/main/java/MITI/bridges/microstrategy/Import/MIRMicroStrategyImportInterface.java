package MITI.bridges.microstrategy.Import;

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
import MITI.messages.MIRMicroStrategy.MBI_MSTR;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * <code>MIRMicroStrategyImportInterface</code> defines the parameters and specification of the bridge along 
 * with the jar files required for execution. It offers the ability to execute the single model import, 
 * the multi model import and to browse the multi model.
 */
public class MIRMicroStrategyImportInterface implements BridgeInterface 
{
	private static final String MICROSTRATEGY_MULTI_IMPORT = "MITI.bridges.microstrategy.Import.MIRMicroStrategyMultiModelImport";
	private static final String MICROSTRATEGY_SINGLE_IMPORT = "MITI.bridges.microstrategy.Import.MIRMicroStrategySingleModelImport";
		
	/**
	 * Get the list of parameters.
	 * 
	 * @return a <code>Parameters</code> object with the description of the parameters.
	 * @throws MIRException
	 */
	public Parameters getParameters() throws MIRException 
	{
		Parameters parameters = new Parameters();
		// Each call declares one bridge option; the boolean after the name marks it required, so
		// version, project source and user must be given while project name and password may be
		// left out.
		parameters.addParameter(MBI_MSTR.BP_VERSION, true, null, Parameter.OpenMode.READ, false);
		parameters.addParameter(MBI_MSTR.BP_LOGIN_PROJECT_SOURCE_NAME, true, null, Parameter.OpenMode.READ, false);
		parameters.addParameter(MBI_MSTR.BP_LOGIN_PROJECT_NAME, false, null, Parameter.OpenMode.READ, false);
		parameters.addParameter(MBI_MSTR.BP_LOGIN_USER, true, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_MSTR.BP_LOGIN_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_MSTR.BP_DEFAULT_LANGUAGE,false,null, Parameter.OpenMode.READ, false);
		parameters.addParameter(MBI_MSTR.BP_IMPORT_SCHEMA_ONLY, false,null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_MSTR.BP_DATA_MODEL_TABLES_DESIGN_LEVEL, false,null, Parameter.OpenMode.DEFAULT, false);
		// Incremental import is the only parameter declared with the last flag set to true.
		parameters.addParameter(BLIB.BP_INCREMENTAL_IMPORT, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_MSTR.BP_IMPORT_JOINS, false,null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_MSTR.BP_IMPORT_HIERARCHIES, false,null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(BLIB.BP_WORKER_THREADS, false, null, Parameter.OpenMode.DEFAULT, false);
		parameters.addParameter(MBI_MSTR.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
	    return parameters;
	}
	
	/**	
	 * Run the multi model or single model import depending upon the flag and save the model in a file
	 * 
	 * @param fileName a <code>String</code> name of the file containing the model.
	 * @param file a <code>File</code> with the file specification of the file to be generated.
	 * @return a <code>boolean</code> true; errors are reported by exceptions.
	 */

	public boolean run(String fileName, File file, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException 
	{
		// create the classpath object and configure it
		ClassPath classPath = new ClassPath(environment, logger, options);
		// The classpath has to be filled before the exec object is built from it.
		this.configureClassPath(classPath, options, environment, logger);
		// create the JavaExec object with the specified main java class and classpath
		JavaBridgeExec javaExec = new JavaBridgeExec(logger, this.getMainJavaClass(options), classPath, environment);
		// we call the Import method of the java exec object (will call the Import() method of the 
		// java module)
		File savedFile;
		// The schema-only check here must match the one in getMainJavaClass: a single-model
		// importer writes a model file, the multi-model importer a multi-model file, and a
		// mismatch would pair an importer with the wrong output file kind.
		if(options.getOptionValue(MBI_MSTR.BP_IMPORT_SCHEMA_ONLY.getParameterId(), false).equals(MBCM.BOOLEAN_ENUM_VALUE_TRUE.getId()))
		{
			savedFile = MIRMixManager.getModelFile(file);
		}
		else
		{
			savedFile = MIRMixManager.getMultiModelFile(file);
		}
		// Errors surface as MIRException from the exec call, so the method returns true whenever
		// it returns at all.
		javaExec.javaImport(savedFile, options, this.getSpecification(fileName));
		return true;
	}


	/**
	 *  Configures the classpath. We put a few MSTR specific jars (MicroStrategy.jar,MIRBiBridgeLib.jar)
	 * @param classPath
	 * @throws MIRException
	 */
	public void configureClassPath(ClassPath classPath, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException 
	{
		// Both jars are looked up relative to the environment's Java directory; a missing jar is
		// only logged below, not thrown, so the import is still attempted and fails later in the
		// child process.
		classPath.addRelativePaths(environment.getJavaDirectory(), new String[] { "MicroStrategy.jar", "MIRBiBridgeLib.jar"});
		if (!classPath.isComplete()) 
		{
			BLIB.SOME_JARS_NOT_FOUND.log(logger, new Object[0]);
		}
	}

	/** *
	 * Test MSTR connection and throw an exception upon connection error
	 * @throws MIRException
	 */
	public boolean test(String fileName, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException 
	{	
		ClassPath classPath = new ClassPath(environment, logger, options);
		this.configureClassPath(classPath, options, environment, logger);
		// Connection tests always use the multi-model importer, whatever the schema-only option
		// says.
		JavaBridgeExec javaExec = new JavaBridgeExec(logger, MICROSTRATEGY_MULTI_IMPORT, classPath, environment);
		javaExec.javaTest(options);
	    return true;
	}

	/**
	 * browse the multi model using the inventory browser.
	 * @param fileName a <code>String</code> name of the path containing the model.
	 * @return boolean true 
	 */
	public boolean browse(String fileName, File file, String browseOption, MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException 
	{
		ClassPath classPath = new ClassPath(environment, logger, options);
		this.configureClassPath(classPath, options, environment, logger);
		// Browsing always goes through the multi-model importer, since only a multi model is
		// browsed.
		JavaBridgeExec javaExec = new JavaBridgeExec(logger, MICROSTRATEGY_MULTI_IMPORT, classPath, environment);
		javaExec.javaBrowse(file, options, this.getSpecification(fileName), browseOption);
		return true;
	}
	
	/**
	 * Builds the bridge specification from the MicroStrategy message prefix and this class, so run
	 * and browse describe the bridge the same way.
	 */
	public BridgeSpecification getSpecification(String fileName) throws MIRException
	{
		return MIRModelBridges.buildSpecification(fileName,false,MBLST.BRIDGE_SPEC_MICROSTRATEGY_IMPORT, MBI_MSTR.prefix(), this.getClass());
	}

	/**
	 * Chooses the importer class run in the external Java process; any value of the schema-only
	 * option other than the boolean true id, including the default, selects the multi-model
	 * import.
	 */
	private String getMainJavaClass(MimbOptions options) throws MIRException
	{
	
		String mainJavaClass = MICROSTRATEGY_MULTI_IMPORT;
		
		// if it is single model import use the SInglemodelimport
		if(options.getOptionValue(MBI_MSTR.BP_IMPORT_SCHEMA_ONLY.getParameterId(), false).equals(MBCM.BOOLEAN_ENUM_VALUE_TRUE.getId()))
		{
			mainJavaClass = MICROSTRATEGY_SINGLE_IMPORT;
		}
		return mainJavaClass;
		
	}
}
