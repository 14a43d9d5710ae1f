package MITI.bridges.javabridge;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Exit code and log (standard output and error merged) of JavaBridge.main run in a child JVM, as the command line runs it (main ends with System.exit). */
public record JavaBridgeRun(int code, String log)
{
	/** The command: this JVM's java and class path, the JVM options given, JavaBridge and its arguments. */
	static List<String> command(List<String> jvmOptions, String... args)
	{
		// The child uses this JVM's java and the same class path, so it sees the same classes as
		// the test.
		List<String> cmd = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
			System.getProperty("java.class.path")));
		cmd.addAll(jvmOptions);
		cmd.add(JavaBridge.class.getName());
		cmd.addAll(Arrays.asList(args));
		return cmd;
	}

	/** Runs JavaBridge in the folder given (this process's own when null) and waits for it to end. */
	public static JavaBridgeRun run(Path dir, List<String> jvmOptions, String... args) throws Exception
	{
		// Standard error is merged into the output, so one read to the end drains both. The child
		// cannot block on a second full pipe before waitFor.
		Process p = new ProcessBuilder(command(jvmOptions, args)).directory(dir == null ? null : dir.toFile()).redirectErrorStream(true).start();
		String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new JavaBridgeRun(p.waitFor(), log);
	}
}
