/*
 * Implements the bridge interface for a repository import: it declares the bridge's options and,
 * for each of run, test and browse, builds a class path, resolves the target version, picks a Java
 * executable and hands the work to JavaBridgeExec, naming the runtime class in BRIDGE_CLASS.
 * configureClassPath resolves the version by comparing the version option with the client version
 * detected from the installation. It also stores the installation configuration in a field that
 * configureJavaBridge reads later, so every entry point calls configureClassPath before
 * configureJavaBridge.
 */
package MITI.bridges.bo.repository.Import;

import MITI.MIRException;
import MITI.bridges.bo.common.BoConfiguration;
import MITI.bridges.bo.common.Version;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBoCommon.MBI_BOCOM;
import MITI.messages.MIRBoCrystalReportCommon.MBI_BOCRST;
import MITI.messages.MIRBoDesigner.MBI_BODSR;
import MITI.messages.MIRBoRepositoryCommon.MBI_BOREP;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;
import MITI.util.text.BridgeOptionLiteral;

import java.io.File;

/**
 * <p>Title: MIRBoRepositoryImportInterface</p>
 * <p>Description: This class hold the implementation of the java Bridge interface</p>
 * 
 */
public class MIRBoRepositoryImportInterface implements BridgeInterface
{
    /**
     * Replaced on every configureClassPath call and null until then. configureJavaBridge
     * dereferences it whenever no usable user-supplied Java executable exists.
     */
    private BoRepositoryConfiguration configuration;
    
	// Runtime class launched by the Java bridge
	private static final String BRIDGE_CLASS = "MITI.bridges.bo.repository.Import.MIRBoRepositoryImport";
	
	/**
	 * Builds a fresh list on each call, adding the options in this order. The second argument is
	 * true only for the repository name, authentication mode and user name.
	 */
	public Parameters getParameters() throws MIRException
	{
		Parameters parameters = new Parameters();
		parameters.addParameter(MBI_BOREP.BP_VERSION11, false, null, Parameter.OpenMode.DEFAULT, true);
        parameters.addParameter(MBI_BOREP.BP_REPOSITORY11_NAME, true, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_BOREP.BP_REPOSITORY_AUTHENTICATION_MODE, true, null, Parameter.OpenMode.DEFAULT, true);
        parameters.addParameter(MBI_BOREP.BP_REPOSITORY11_USER_NAME, true, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_BOREP.BP_REPOSITORY11_USER_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_BOREP.BP_REPOSITORY_BROWSING_MODE, false, null, Parameter.OpenMode.DEFAULT, true);
        parameters.addParameter(MBI_BOREP.BP_REPOSITORY_SUBSET11, false, null, Parameter.OpenMode.DEFAULT, true);
        parameters.addParameter(BLIB.BP_INCREMENTAL_IMPORT, false, null, Parameter.OpenMode.DEFAULT, true);		
		parameters.addParameter(MBI_BOREP.BP_ADD_DEPENDENT_OBJECTS, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_BOREP.BP_ADD_SPECIFIC_OBJECTS, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_BOCRST.BP_CRYSTAL_CORBA_PORT, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_BODSR.BP_CLASS_REPRESENTATION, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_BODSR.BP_IMPORT_JOINS, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_BODSR.BP_IMPORT_HIERARCHIES, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(BLIB.BP_WORKER_THREADS, false, null, Parameter.OpenMode.DEFAULT, true);
		parameters.addParameter(MBI_BOCOM.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);
		
		return parameters;
	}

	/**
	 * Any failure surfaces as an MIRException, so the method returns true whenever it completes.
	 * The model is converted with getMultiModelFile before the import.
	 */
	public boolean run(String spec, File model, MimbOptions options, BridgeEnvironment props, MIRLogger log) throws MIRException
	{
		ClassPath classPath = new ClassPath(props, log, options);
		configureClassPath(classPath, options, props, log);
		JavaBridgeExec javaBridgeExec = new JavaBridgeExec(log, BRIDGE_CLASS, classPath, props, "1.6");
		configureJavaBridge(javaBridgeExec, options);
		javaBridgeExec.javaImport(MIRMixManager.getMultiModelFile(model), options, getSpecification(spec));
		
		return true;
	}
	
	public void configureClassPath(ClassPath classPath, MimbOptions options, BridgeEnvironment environment, MIRLogger log) throws MIRException 
	{
	    // The code calls equals on this value several times below, so the option must yield a
	    // non-null string here.
	    String version = options.getOptionValue(MBI_BOREP.BP_VERSION11.getParameterId(), false);
	    
        configuration = new BoRepositoryConfiguration(log);
        configuration.configureInstallation(environment.getSetup());
        
        String installationVersion = configuration.getClientVersion();
        // With no detected client version, the installed version becomes an empty string. Under
        // auto-detect it becomes the 14.3 enum id instead, and that id is then parsed as if it
        // were the installed version.
        if (installationVersion == null || installationVersion.isEmpty())
		{
            MBI_BOREP.COULD_NOT_DETECT_BO_VERSION.log(log);
            
            // Set the defaults
            installationVersion = "";
            if (version.equals(MBI_BOREP.BP_VERSION_AUTO_DETECT.getId()))
                installationVersion = MBI_BOREP.BP_VERSION_ENUM_14_3.getId();

		}
        else
		{
            MBI_BOREP.DETECTED_BO_VERSION.log(log, installationVersion);
		}
        // current starts as the parsed installed version. An explicit version choice below
        // replaces it with a fixed constant, and the class path is built from whichever value it
        // ends with.
        boolean conflict = false;
        Version current = new Version(installationVersion);
        
        // Auto-detect the target version from what is installed
        if (version.equals(MBI_BOREP.BP_VERSION_AUTO_DETECT.getId()))
        {
            // Thresholds are tested from newest to oldest, so the first constant the installed
            // version is not below decides. For example, a version at least V1420 but below V1430
            // fails the first two tests and selects the 14.2 id.
            if (current.compareTo(Version.V1432) >= 0)
                version = MBI_BOREP.BP_VERSION_ENUM_14_3_2.getId();
            else if (current.compareTo(Version.V1430) >= 0)
                version = MBI_BOREP.BP_VERSION_ENUM_14_3.getId();
            else if (current.compareTo(Version.V1420) >= 0)
                version = MBI_BOREP.BP_VERSION_ENUM_14_2.getId();
            else if (current.compareTo(Version.V1410) >= 0)
                version = MBI_BOREP.BP_VERSION_ENUM_14_1.getId();
            else if (current.compareTo(Version.V1406) >= 0)
                version = MBI_BOREP.BP_VERSION_ENUM_14_0_6.getId();
            else if (current.compareTo(Version.V1400) >= 0)
                version = MBI_BOREP.BP_VERSION_ENUM_14_0.getId();
            else if (current.compareTo(Version.V1210) >= 0)
                version = MBI_BOREP.BP_VERSION_ENUM_12_1.getId();
            else if (current.compareTo(Version.V1200) >= 0)
                version = MBI_BOREP.BP_VERSION_ENUM_12_0.getId();
            else if (current.compareTo(Version.V1150) >= 0)
                version = MBI_BOREP.BP_VERSION_ENUM_11_5.getId();
            else if (current.compareTo(Version.V1100) >= 0)
                version = MBI_BOREP.BP_VERSION_ENUM_11_0.getId();
            else
            {
                // We've reached the bottom
                throw new MIRException(MBI_BOREP.BO_VERSION_NOT_SUPPORTED.getMessage(installationVersion));
            }
            
            // Writes the concrete version back into the option, replacing the auto-detect id. The
            // same options object is later handed to JavaBridgeExec.
            options.getOption(MBI_BOREP.BP_VERSION11.getParameterId()).setValue(version);
        }
        else if (version.equals(MBI_BOREP.BP_VERSION_ENUM_14_3_2.getId()))
        {
            // Select from a list
            current = Version.V1432;
            // For explicit choices, only a string prefix of the installed version is checked. An
            // empty installed version, set when detection failed, matches no prefix, so every
            // explicit choice flags a conflict in that case. A version id matching no branch
            // leaves current as parsed and raises no conflict.
            if (!installationVersion.startsWith("14."))
                conflict = true;
        }
        else if (version.equals(MBI_BOREP.BP_VERSION_ENUM_14_3.getId()))
        {
            // Select from a list
            current = Version.V1430;
            if (!installationVersion.startsWith("14."))
                conflict = true;
        }
        else if (version.equals(MBI_BOREP.BP_VERSION_ENUM_14_2.getId()))
        {
            // Select from a list
            current = Version.V1420;
            if (!installationVersion.startsWith("14."))
                conflict = true;
        }    
        else if (version.equals(MBI_BOREP.BP_VERSION_ENUM_14_1.getId()))
        {
            // Select from a list
            current = Version.V1410;
            if (!installationVersion.startsWith("14."))
                conflict = true;
        }    
        else if (version.equals(MBI_BOREP.BP_VERSION_ENUM_14_0_6.getId()))
        {
            // Select from a list
            current = Version.V1406;
            if (!installationVersion.startsWith("14."))
                conflict = true;
        }
        else if (version.equals(MBI_BOREP.BP_VERSION_ENUM_14_0.getId()))
        {
            // Select from a list
            current = Version.V1400;
            if (!installationVersion.startsWith("14."))
                conflict = true;
        }
        else if (version.equals(MBI_BOREP.BP_VERSION_ENUM_12_1.getId()))
        {
            // Select from a list
            current = Version.V1210;
            // 12.1 accepts any 12.x installation, while the 12.0 branch below requires the
            // narrower prefix "12.0".
            if (!installationVersion.startsWith("12."))
                conflict = true;
        }
        else if (version.equals(MBI_BOREP.BP_VERSION_ENUM_12_0.getId()))
        {
            // Select from a list
            current = Version.V1200;
            if (!installationVersion.startsWith("12.0"))
                conflict = true;
        }
        else if (version.equals(MBI_BOREP.BP_VERSION_ENUM_11_5.getId()))
        {
            // Select from a list
            current = Version.V1150;
            // 11.5 is the only choice that accepts two prefixes: both 11.5 and 11.6 installations
            // pass without a conflict.
            if (!installationVersion.startsWith("11.5") && !installationVersion.startsWith("11.6"))
                conflict = true;
        }
        else if (version.equals(MBI_BOREP.BP_VERSION_ENUM_11_0.getId()))
        {
            // Select from a list
            current = Version.V1100;
            if (!installationVersion.startsWith("11.0"))
                conflict = true;
        }
		// A conflict only logs a warning. The import proceeds with the version the user selected.
		if (conflict)
		{
			// Warn when there is a conflict
			MBI_BOREP.CLIENT_VERSION_CONFLICT.log(log, installationVersion, version);
		}
		
		// Configure our class path based on our setup and the detected SDK
        File sdk = configuration.getJavaSdkDirectory();

        // Configure our option with the available SDK
        configureExtraOption(options, MBI_BOREP.BP_JAVA_API_PATH, sdk.getPath());
        
        // Configure the classpath with this path
        BoRepositoryClassPath.configureClassPath(classPath, current, sdk, environment, log);        
		

	}
	
	/**
	 * A throwaway Parameters list is used only to turn the literal into a Parameter. That
	 * Parameter is added to the options and given the value; the fifth argument is false here,
	 * unlike in getParameters.
	 */
	private void configureExtraOption(MimbOptions options, BridgeOptionLiteral literal, String value)
	{
		Parameters params = new Parameters();
		params.addParameter(literal, true, null, Parameter.OpenMode.DEFAULT, false);
		options.addOption(params.getParameter(literal.getParameterId())).setValue(value);
	}
	
	/**
	 * Prefers a user-supplied executable that exists, checks its version and returns at once.
	 * Otherwise it walks from the configured bin directory to a Java home and then to an
	 * executable. If any step is null or missing, setJavaExe is never called.
	 */
	private void configureJavaBridge(JavaBridgeExec javaBridgeExec, MimbOptions options) throws MIRException
	{
	    File userJavaExe = BoConfiguration.getJavaExecutable(options);
	    if (userJavaExe != null && userJavaExe.exists())
	    {
            // The version check runs before the executable is set, so an exception from it leaves
            // the bridge unconfigured.
            BoConfiguration.checkJavaVersion(userJavaExe);	       
	        
	        javaBridgeExec.setJavaExe(userJavaExe.getPath());
	        return;
	    }
	    
        File binDir = configuration.getBinDir();
        if (binDir != null && binDir.exists())
        {
            File javaHome = BoConfiguration.getJavaHomeDir(binDir);
            if (javaHome != null && javaHome.exists())
            {
                File exe = BoConfiguration.getJavaExe(javaHome);
                if (exe != null && exe.exists())
                {
                    // Validate the version
                    BoConfiguration.checkJavaVersion(exe);
                    
                    javaBridgeExec.setJavaExe(exe.getPath());
                    
                    // Set the default option to this value
                    BoConfiguration.setJavaExecutable(options, exe);
                }
            }
        }
	}
	
	/**
	 * Uses the same setup sequence as run, then calls javaTest with only the options. Neither the
	 * spec nor a model is passed on.
	 */
	public boolean test(String spec, MimbOptions options, BridgeEnvironment props, MIRLogger log) throws MIRException 
	{
		ClassPath classPath = new ClassPath(props, log, options);
		configureClassPath(classPath, options, props, log);
		JavaBridgeExec javaBridgeExec = new JavaBridgeExec(log, BRIDGE_CLASS, classPath, props, "1.6");
		configureJavaBridge(javaBridgeExec, options);
		javaBridgeExec.javaTest(options);
		
		return true;
	}

	/**
	 * Unlike run, the model file is passed to javaBrowse as given, without the getMultiModelFile
	 * conversion, along with the browse argument.
	 */
	public boolean browse(String spec, File model, String browse, MimbOptions options, BridgeEnvironment configurationProps, MIRLogger log) throws MIRException 
	{
		ClassPath classPath = new ClassPath(configurationProps, log, options);
		configureClassPath(classPath, options, configurationProps, log);
		JavaBridgeExec javaBridgeExec = new JavaBridgeExec(log, BRIDGE_CLASS, classPath, configurationProps, "1.6");
		configureJavaBridge(javaBridgeExec, options);
		javaBridgeExec.javaBrowse(model, options, getSpecification(spec), browse);
		
		return true;
	}

	/**
	 * Builds the specification from the given name, the fixed bridge list entry, the message
	 * prefix and this class.
	 */
	public BridgeSpecification getSpecification(String name) throws MIRException 
	{
		return MIRModelBridges.buildSpecification(name, false, MBLST.BRIDGE_SPEC_BOREPOSITORY11_IMPORT, MBI_BOREP.prefix(), this.getClass());
	}
}
