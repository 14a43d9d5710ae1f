/*
 * Registers the Power BI file import with the bridge framework. It declares the parameters a user
 * supplies, builds a class path of the jars the import needs, and hands the work to a separate
 * Java bridge runner identified by the importer class name. Both run and test first build a fresh
 * ClassPath and pass it through configureClassPath before launching JavaBridgeExec, so the jar
 * list kept there governs both operations. Browsing is refused.
 */
package MITI.bridges.MicrosoftPowerBI.File.Import;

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

public class MIRMicrosoftPowerBIFileImportInterface implements BridgeInterface
{
	/**
	 * Fully qualified name of the class that JavaBridgeExec loads and runs. It is passed as a
	 * plain string, so renaming or moving that class must be mirrored here.
	 */
	private static final String BRIDGE_CLASS = "MITI.bridges.MicrosoftPowerBI.File.Import.MIRMicrosoftPowerBIFileImport";

	public Parameters getParameters() throws MIRException
	{
		Parameters parameters = new Parameters();
		String[] spec = new String[] {"pbix","pbit"};
		// The file parameter lists pbix and pbit as its accepted extensions, while the
		// miscellaneous parameter below passes null in place of an extension list.
		parameters.addParameter(MBI_PWBI.BP_FILE, true, spec, Parameter.OpenMode.DEFAULT, true);

		parameters.addParameter(MBI_PWBI.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);

		return parameters;
	}

	public boolean run(String name, File modelDirectoryOrFile, MimbOptions options, BridgeEnvironment bridgeEnvironment, MIRLogger log) throws MIRException
	{
		ClassPath classPath = new ClassPath(bridgeEnvironment, log, options);
		this.configureClassPath(classPath, options, bridgeEnvironment, log);
		// The import target is resolved through MIRMixManager.getModelFile, and the specification
		// from getSpecification is passed along with it. Failures surface as MIRException, so
		// returning true only means that no exception was thrown.
		new JavaBridgeExec(log, BRIDGE_CLASS, classPath, bridgeEnvironment).javaImport(MIRMixManager.getModelFile(modelDirectoryOrFile), options, getSpecification(name));
		return true;
	}



	private static final String[] JSON = new String[] {
		"Json/json-simple-1.1.1.jar"
	};

	public void configureClassPath(ClassPath classPath, MimbOptions options, BridgeEnvironment bridgeEnvironment, MIRLogger log) throws MIRException
	{
		File javaDirectory = bridgeEnvironment.getJavaDirectory();
		classPath.addRelativePaths(javaDirectory, new String[] {
			"MicrosoftPowerBI.jar",
			"MicrosoftSqlServerAs.jar",
			"CodeLib.jar"
		});
		classPath.addRelativePaths(javaDirectory, JSON);
		// A missing jar is only logged and this method does not throw, so run and test still go on
		// to launch the bridge.
		if (!classPath.isComplete()) {
			BLIB.SOME_JARS_NOT_FOUND.log(log);
		}
	}

	public boolean test(String name, MimbOptions options, BridgeEnvironment bridgeEnvironment, MIRLogger log) throws MIRException
	{
		ClassPath classPath = new ClassPath(bridgeEnvironment, log, options);
		this.configureClassPath(classPath, options, bridgeEnvironment, log);
		new JavaBridgeExec(log, BRIDGE_CLASS, classPath, bridgeEnvironment).javaTest(options);
		return true;
	}

	public boolean browse(String name, File modelDirectoryOrFile, String destination, MimbOptions options, BridgeEnvironment bridgeEnvironment, MIRLogger log) throws MIRException
	{
		// The bridge name and the operation name are inserted into the unsupported-operation
		// message.
		throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage("MicrosoftPowerBIFileImport", "browse"));
	}

	public BridgeSpecification getSpecification(String name) throws MIRException
	{
		return MIRModelBridges.buildSpecification(name, false, MBLST.BRIDGE_SPEC_MICROSOFTPOWERBIFILE_IMPORT, MBI_PWBI.prefix(), this.getClass());
	}
}
