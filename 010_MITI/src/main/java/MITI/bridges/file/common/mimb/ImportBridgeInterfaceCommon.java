/*
 * Implements the bridge operations (import, test, browse and data quality) by starting a separate
 * Java bridge process. Each operation builds a ClassPath through the overridable
 * configureClassPath and creates a JavaBridgeExec with the subclass's bridge class name. It sets
 * the module-opening JVM options and then calls the matching java* method. Subclasses supply the
 * bridge class and the model file, and add jars by overriding configureClassPath.
 */
package MITI.bridges.file.common.mimb;

import MITI.MIRException;
import MITI.bridges.dataquality.DataQualityUtil;
import MITI.bridges.file.common.utils.CommonUtils;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.DataProfilerBridgeInterface;
import MITI.bridges.javabridgeinterface.DataQualityOptions;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.maven.ArtifactId;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.log.MIRLogger;

import java.io.File;

public abstract class ImportBridgeInterfaceCommon implements BridgeInterface, DataProfilerBridgeInterface {
	protected abstract File getMIRMixManagerModelFile(File directory);
	protected abstract String getBridgeClassName();
	

	/**
	 * Both parameters are added with the same settings except the second flag, true for the file
	 * path and false for the miscellaneous string.
	 */
	protected void addCommonParameters(Parameters params) {
		params.addParameter(MBI_FILEMCOM.BP_FILE_PATH,true,null,Parameter.OpenMode.DEFAULT,false);
		params.addParameter(MBI_FILEMCOM.BP_MISCELLANEOUS,false,null,Parameter.OpenMode.DEFAULT,false);
	}	
	
	@Override
	public Parameters getParameters() throws MIRException {
		Parameters params = new Parameters();
		addCommonParameters(params);
		return params;
	}
	
	protected JavaBridgeExec createJavaBridge(MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException {
		ClassPath classPath = new ClassPath(env, logger, options);
		// Subclass overrides run here, so a file-type bridge's extra jars are included before the
		// process is built.
		configureClassPath(classPath, options, env, logger);
		
		JavaBridgeExec jbExec = new JavaBridgeExec(logger, getBridgeClassName(), classPath,env);
		disableModulesWarnings(jbExec);    	
		return jbExec;
	}
	
	
	protected void disableModulesWarnings(JavaBridgeExec jbExec) {
    	// Opens these JDK-internal packages to code on the class path, so libraries that reach
    	// into them by reflection work on a modular JDK. The call sets the whole user-option
    	// string for this exec.
    	jbExec.setJavaUserOptions( 
    			  "--add-opens java.base/sun.security.x509=ALL-UNNAMED"
    			+" --add-opens java.base/java.nio=ALL-UNNAMED" 
    			+" --add-opens java.base/sun.nio.ch=ALL-UNNAMED"     			
    			+" --add-opens java.base/java.io=ALL-UNNAMED"
    			+" --add-opens java.xml/com.sun.org.apache.xerces.internal.util=ALL-UNNAMED" 
    	);    
	}
	
	@Override
	public boolean run(String bridgeName, File modelsDir, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException {
		// The result is always true and does not reflect anything javaImport reports.
		createJavaBridge(options, env, logger).javaImport(getMIRMixManagerModelFile(modelsDir),options,getSpecification(bridgeName));		
		return true;
	}
	
	public static boolean isFileTypesJarsLoadDisabled(String javaOptions) {
		// Null gives false; matching is by substring, so any option text containing either flag
		// counts.
		return (javaOptions != null && (javaOptions.contains("-skip.download") || javaOptions.contains("-cache.reuse")));
	}
	
	@Override
	public void configureClassPath(ClassPath classPath, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException {	
		// The base class path holds only this shared jar; subclasses call super and then append
		// their own.
		classPath.addRelativePaths( env.getJavaDirectory(), new String[] {"FileMetadataCommon.jar"});
	}
	
	protected void appendCommonThirdPartyDependencies(ClassPath classPath, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException {
		// The default set is the combined third-party list followed by the Hadoop artifacts.
		appendCommonThirdPartyDependencies(classPath, options, env, logger, CommonUtils.concatArrays(FileImportBridgeInterfaceCommon.commonThirdPartyDependencies, FileImportBridgeInterfaceCommon.commonHadoopDependencies));
	}

	
	@SuppressWarnings("unused")
	protected void appendCommonThirdPartyDependencies(ClassPath classPath, MimbOptions options, BridgeEnvironment env, MIRLogger logger, ArtifactId[] toAppend) throws MIRException {	
		classPath.addArtifacts(toAppend);
	}
	
	
	public void appendCobolDependencies(ClassPath classPath, BridgeEnvironment env, MIRLogger logger) {		
		// append CBL xml jar if exists
		File cbXmljar = new File(env.getJavaDirectory(), FileImportBridgeInterfaceCommon.cobolThirdPartyDependencies[0]); 
		if (cbXmljar.exists()) {
			classPath.addFiles(new File[] { cbXmljar });
		}
	}
	
	@Override
	public boolean test(String bridgeName, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException {
		 createJavaBridge(options, env, logger).javaTest(options);		
		return true;
	}
	
	@Override
	public boolean browse(String bridgeName, File modelsDir, String path, MimbOptions options, BridgeEnvironment env, MIRLogger logger)		throws MIRException {
		JavaBridgeExec jbExec = createJavaBridge(options, env, logger);
		jbExec.javaBrowse(modelsDir,options,getSpecification(bridgeName),path);
		return true;
	}
	
	public void runDataQuality(String bridgeName, MimbOptions options, BridgeEnvironment env, DataQualityOptions dq, MIRLogger logger) throws MIRException {		
		// Unlike createJavaBridge, this puts the external data quality dependencies and
		// DataQuality.jar ahead of the bridge's own class path.
		ClassPath classPath = new ClassPath(env,logger, options);
		DataQualityUtil.resolveExternalDependencies(env, classPath, logger);
		classPath.addRelativePaths(env.getJavaDirectory(), new String[] {"DataQuality.jar"});
		this.configureClassPath(classPath, options, env, logger);
		// An incomplete class path is only logged, and the data quality run still starts.
		if (!classPath.isComplete()) {
			BLIB.SOME_JARS_NOT_FOUND.log(logger);
		}
		
		String className = getBridgeClassName();
		JavaBridgeExec jbExec = new JavaBridgeExec(logger, className, classPath,env);
		disableModulesWarnings(jbExec);
		jbExec.javaDataQuality(options, dq);
	}

}
