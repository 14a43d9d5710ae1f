/*
 * Checks whether each child bridge can run. Each test method names a bridge class and hands it to
 * test, which first loads that class. It then starts a new JVM with the current class path and
 * runs JavaBridge on the class with -x Test, passing the repository login and any miscellaneous
 * options as -o options. The login pairs are built once in the constructor and shared by every
 * test. The IDT test uses its own miscellaneous string. A test returns true only when the child
 * process exits with 0; any exception is logged at debug level and gives false.
 */
package MITI.bridges.bo.repository.Import;

import MITI.bridges.mimb.MIRSetup;
import MITI.messages.MIRBoWebIntelligenceCommon.MBI_BOWEB;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Tests the child bridges the repository bridge runs (-x Test through JavaBridge, in a process of
 * its own, with the repository login); a child bridge missing from this installation fails its test.
 */
public class BoMIMBTestTask
{
	private final MIRLogger logger;
	private final MIRSetup setup;
	private final String[] login;
	private final String misc, idtMisc;

	public BoMIMBTestTask(MIRLogger logger, MIRSetup setup, String version, String server, String cluster, String authentication,
			String user, String password, String javaApiPath, Integer corbaPort, String misc, String idtMisc)
	{
		this.logger = logger;
		this.setup = setup;
		// Parameter ids and values alternate, ids at even indexes, so test can walk them two at a
		// time; a null value is dropped there, so an unset login field never reaches the child
		// command.
		this.login = new String[] { MBI_BOWEB.BP_VERSION.getParameterId(), version, MBI_BOWEB.BP_REPOSITORY_NAME.getParameterId(), server,
				MBI_BOWEB.BP_REPOSITORY_AUTHENTICATION_MODE.getParameterId(), authentication, MBI_BOWEB.BP_REPOSITORY_USER_NAME.getParameterId(),
				user, MBI_BOWEB.BP_REPOSITORY_USER_PASSWORD.getParameterId(), password, MBI_BOWEB.BP_JAVA_API_PATH.getParameterId(), javaApiPath };
		this.misc = misc;
		this.idtMisc = idtMisc;
	}

	public boolean testDesigner() { return test("MITI.bridges.bo.designer.Import.MIRBoDesignerImport", misc); }
	public boolean testReporter() { return test("MITI.bridges.bo.reporter.Import.MIRBoReporterImport", misc); }
	public boolean testWebi() { return test("MITI.bridges.bo.webintelligence.Import.MIRBoWebIntelligenceImport", misc); }
	public boolean testCrystal() { return test("MITI.bridges.bo.crystalreport.Import.MIRBoCrystalReportImport", misc); }
	public boolean testIDT() { return test("MITI.bridges.bo.InformationDesignTool.Import.MIRBoInformationDesignToolImport", idtMisc); }

	private boolean test(String bridgeClass, String miscellaneous)
	{
		try
		{
			// Loading the class first makes a bridge absent from this class path fail with an
			// exception, caught below, before any process is started.
			Class.forName(bridgeClass);
			List<String> command = new ArrayList<String>();
			command.add(setup.getJavaExecutable());
			command.add("-cp");
			command.add(System.getProperty("java.class.path"));
			command.add("MITI.bridges.javabridge.JavaBridge");
			command.add("-c");
			command.add(bridgeClass);
			command.add("-x");
			command.add("Test");
			for (int i = 0; i < login.length; i += 2)
				if (login[i + 1] != null)
				{
					command.add("-o");
					command.add(login[i] + "=" + login[i + 1]);
				}
			if (miscellaneous != null && !miscellaneous.isEmpty())
			{
				command.add("-o");
				command.add(MITI.messages.MIRBoCommon.MBI_BOCOM.BP_MISCELLANEOUS.getParameterId() + "=" + miscellaneous);
			}
			// The child's output and error streams are merged and discarded, so nothing it prints
			// shows in this log; only its exit code is used.
			Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			// waitFor blocks until the child ends; an interrupt while waiting lands in the catch
			// and counts as a failed test.
			return process.waitFor() == 0;
		}
		catch (Exception e)
		{
			BLIB.DBG_DEBUG.log(logger, new Object[] { "Test of " + bridgeClass + " failed: " + e });
			return false;
		}
	}
}
