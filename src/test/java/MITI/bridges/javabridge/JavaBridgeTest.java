/*
 * Starts JavaBridge's main in a child JVM with this JVM's class path and checks exit codes and
 * messages for several inputs: help, a missing bridge class, an option without a value, an unknown
 * bridge class, and a run file. The run helper keeps standard output and error apart, unlike
 * JavaBridgeRun, because the help text is checked on output and the errors on error.
 */
package MITI.bridges.javabridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs JavaBridge.main in a child JVM (main ends with System.exit) and checks what it reports. */
class JavaBridgeTest
{
	@TempDir
	Path dir;

	/** Exit code, standard output and standard error of one run. */
	private record Run(int code, String out, String err) {}

	/**
	 * Standard error is drained on a separate thread while this thread reads standard output;
	 * reading the two one after the other could leave the child blocked on a full pipe. The child
	 * runs in the temp folder.
	 */
	private Run run(String... args) throws Exception
	{
		Process p = new ProcessBuilder(JavaBridgeRun.command(List.of(), args)).directory(dir.toFile()).start();
		CompletableFuture<byte[]> err = CompletableFuture.supplyAsync(() -> {
			try
			{
				return p.getErrorStream().readAllBytes();
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		});
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new Run(p.waitFor(), out, new String(err.get(), StandardCharsets.UTF_8));
	}

	@Test
	void commandLine() throws Exception
	{
		Run help = run("-h");
		assertEquals(0, help.code());
		assertTrue(help.out().contains("--bridgeClass") && help.out().contains("--bridgeOption") && help.out().contains("--runXml"), help.out());

		// Without -c, the missing bridge class is reported as MBCM_E0043 on standard error, with a
		// nonzero exit.
		Run noClass = run("-x", "Import", "-f", "out.xml");
		assertNotEquals(0, noClass.code());
		assertTrue(noClass.err().contains("MBCM_E0043") && noClass.err().contains("bridgeClass"), noClass.err());

		// -o takes name=value; "novalue" has no "=" and is reported as MBCM_E0041.
		Run badParameter = run("-c", "no.such.Bridge", "-x", "Import", "-f", "out.xml", "-o", "novalue");
		assertNotEquals(0, badParameter.code());
		assertTrue(badParameter.err().contains("MBCM_E0041") && badParameter.err().contains("novalue"), badParameter.err());

		// Well-formed arguments get as far as class loading, which fails with exit code 1.
		Run noSuchClass = run("-c", "no.such.Bridge", "-x", "Import", "-f", "out.xml", "-o", "Host=localhost");
		assertEquals(1, noSuchClass.code());
		assertTrue(noSuchClass.err().contains("Could not load the Java bridge class no.such.Bridge"), noSuchClass.err());
	}

	@Test
	void runFile() throws Exception
	{
		Path runFile = dir.resolve("run.xml");
		// The run file names the bridge as a path with slashes.
		Files.writeString(runFile, "<Import bridge=\"no/such/Bridge\" file=\"out.xml\">"
			+ "<BridgeParameter name=\"Host\">localhost</BridgeParameter></Import>");
		Run run = run("-r", runFile.toString());
		assertEquals(1, run.code());
		// every log line is one XML event; the bridge path became a class name
		for (String line : run.err().split("\n"))
		{
			// Each line must parse on its own as an XML document, or parse throws and the test
			// fails.
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(line.getBytes(StandardCharsets.UTF_8)));
		}
		assertTrue(run.err().contains("code=\"MBCM_F0028\"") && run.err().contains("no.such.Bridge"), run.err());
	}
}
