/*
 * Drives JavaBridgeExec against the file system import bridge in four cases: a successful import,
 * a failing test, a child that cannot start, and the MimbExecutable launcher running an import and
 * then an export from a run file. The child's log events come back to the logger built here, and
 * its buffering handler lets each test search the text of every event. exec builds a fresh bridge
 * environment in the temp folder on every call.
 */
package MITI.bridges.javabridgeinterface;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.MIRException;
import MITI.bridges.mimb.MIRSetup;
import MITI.mimb.executable.MimbExecutable;
import MITI.sdk.validation.MIRValidationLevel;
import MITI.server.services.common.LogEvent;
import MITI.util.log.BufferedLogEventHandler;
import MITI.util.log.LogEventHandler;
import MITI.util.log.MIRLogger;
import MITI.util.text.MessageLiteral.MessageLevel;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** JavaBridgeExec runs the file system import bridge in a child JavaBridge process, as a bridge interface does. */
class JavaBridgeExecTest
{
	private static final String BRIDGE = "MITI.bridges.filesystem.ImportBridge";

	@TempDir
	Path dir;

	/**
	 * Buffers every event the logger receives, including those relayed from the child process.
	 */
	private BufferedLogEventHandler events = new BufferedLogEventHandler();
	private MIRLogger logger = new MIRLogger(new LogEventHandler[] { events });

	private JavaBridgeExec exec() throws Exception
	{
		// home/bin is created before the setup is built on the home and data folders; validation
		// is set to none.
		Files.createDirectories(dir.resolve("home/bin"));
		BridgeEnvironment environment = new BridgeEnvironment(new MIRSetup(dir.resolve("home").toFile(), dir.resolve("data").toFile()),
			MIRValidationLevel.NONE, "");
		return new JavaBridgeExec(logger, BRIDGE, new ClassPath(environment, logger, null), environment);
	}

	/**
	 * File is the folder to scan, and the filter keeps only .csv files.
	 */
	private static MimbOptions options(Path root)
	{
		MimbOptions options = new MimbOptions();
		options.addOption("File", root.toString(), "");
		options.addOption("Include filter", "**.csv", "");
		return options;
	}

	private String log()
	{
		return events.getEvents().stream().map(LogEvent::toString).collect(Collectors.joining("\n"));
	}

	@Test
	void importRunsTheBridgeInAChildProcess() throws Exception
	{
		Path root = dir.resolve("lake");
		Files.createDirectories(root);
		Files.write(root.resolve("people.csv"), List.of("id,name", "1,Ann"));
		File model = dir.resolve("model.xml").toFile();

		// Imports into model.xml, which must then exist and name the one CSV file.
		exec().javaImport(model, options(root), new BridgeSpecification("FileSystemImport", "1", true, "Apache", "Hadoop File System", "3", "", "", ""));

		assertTrue(model.exists() && Files.readString(model.toPath()).contains("people.csv"));
		// the child's log events reached this logger
		assertTrue(log().contains("MBI_FILEMCOM_S0015: Totally processed 1 files"), log());
	}

	@Test
	void failingTestReportsTheChildsError() throws Exception
	{
		// The folder "none" is never created, so the child's test fails: the exception mentions
		// "failed" and the child's own error code reaches this log.
		MIRException e = assertThrows(MIRException.class, () -> exec().javaTest(options(dir.resolve("none"))));
		assertTrue(e.getMessage().contains("failed"), e.getMessage());
		assertTrue(log().contains("MBI_FILEMCOM_E0005"), log());
	}

	@Test
	void childThatCannotStartIsLoggedAsAnError() throws Exception
	{
		JavaBridgeExec exec = exec();
		// An unknown JVM option stops the child JVM before the bridge runs; the failure must be
		// logged at error level with the option's text.
		exec.setJavaUserOptions("-XX:+NoSuchOption");
		assertThrows(MIRException.class, () -> exec.javaTest(options(dir)));
		assertTrue(events.getEvents().stream().anyMatch(e -> e.getLevel() == MessageLevel.ERROR.ordinal() && e.getText().contains("NoSuchOption")), log());
	}

	/** The program's launcher (MimbExecutable, as bin/MIMB.sh starts it) from a class path of relative entries: the import, then the export, each in a child. */
	@Test
	void launcherRunsImportThenExportFromARelativeClassPath() throws Exception
	{
		Path root = Files.createDirectories(dir.resolve("lake"));
		Files.write(root.resolve("people.csv"), List.of("id,name", "1,Ann"));
		Path work = Files.createDirectories(dir.resolve("work"));
		Files.createDirectories(dir.resolve("home/bin"));
		// The run file gives bridges as paths with slashes; the import scans the lake folder and
		// the export writes a multi-model XML into out.
		Files.writeString(dir.resolve("run.xml"), "<MIMB><Import bridge=\"" + BRIDGE.replace('.', '/') + "\"><BridgeParameter name=\"File\">" + root
			+ "</BridgeParameter></Import><Export bridge=\"MITI/bridges/mimb/MultiModelXmlBridge\"><BridgeParameter name=\"Directory\">" + dir.resolve("out")
			+ "</BridgeParameter></Export></MIMB>");
		// Every class path entry is made relative to the work folder, where the launcher then
		// runs, so the run passes only if those relative entries resolve for the launcher and for
		// the import and export children it starts.
		String classPath = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
			.map(p -> work.relativize(Path.of(p).toAbsolutePath()).toString()).collect(Collectors.joining(File.pathSeparator));
		Process process = new ProcessBuilder(MIRSetup.getDefault().getJavaExecutable(), "-cp", classPath, "-Dmimb.home=" + dir.resolve("home"),
			"-Dmimb.data=" + dir.resolve("data"), MimbExecutable.class.getName(), "-r", dir.resolve("run.xml").toString()).directory(work.toFile())
				.redirectErrorStream(true).start();
		// Output and error are merged and read to the end before waiting, and that output serves
		// as the failure message.
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(0, process.waitFor(), output);
		// the export wrote the model the import read
		assertTrue(Files.readString(dir.resolve("out/MultiModel.xml")).contains("people.csv"), output);
	}
}
