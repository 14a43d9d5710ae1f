package MITI.util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Runs other programs. */
public class Exec
{
	/** Splits a command line at blanks; double quotes group a value with blanks (and are removed). */
	public static List<String> splitCommandLine(String line)
	{
		List<String> tokens = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		boolean quoted = false, any = false;
		// A null line gives an empty list.
		for (char c : (line == null ? "" : line).toCharArray())
		{
			// Quotes toggle and are dropped, with no escape for them: a "b c" "" gives [a, b c,
			// ""], and ab"c d" gives [abc d].
			if (c == '"')
			{
				quoted = !quoted;
				any = true;
			}
			else if (Character.isWhitespace(c) && !quoted)
			{
				if (any)
				{
					tokens.add(sb.toString());
				}
				sb.setLength(0);
				any = false;
			}
			else
			{
				sb.append(c);
				any = true;
			}
		}
		if (any)
		{
			tokens.add(sb.toString());
		}
		return tokens;
	}

	/** Whether the Java runtime of that executable is a 64-bit one (asks it for its properties). */
	public static boolean is64bits(File javaExecutable)
	{
		try
		{
			// Uses this package's ProcessBuilder. The settings print on the error stream, which is
			// merged so getStdOut holds them.
			ProcessBuilder p = new ProcessBuilder().setArguments(new String[] { javaExecutable.getPath(), "-XshowSettings:properties", "-version" })
				.redirectErrToOut(true);
			p.exec();
			String out = p.getStdOut();
			// A runtime that does not print the property counts as 64-bit; only a printed value
			// other than 64 gives false.
			return out.contains("sun.arch.data.model = 64") || !out.contains("sun.arch.data.model");
		}
		catch (IOException e)
		{
			// When the executable cannot be run, the answer describes the running JVM's os.arch,
			// not that executable.
			return System.getProperty("os.arch", "").contains("64");
		}
	}

	/**
	 * Runs the command (in the directory, with the environment added, when not null), copying its
	 * output and errors to the streams, and returns its exit code.
	 */
	public static int exec(String[] command, Map<String, String> environment, File directory, OutputStream out, OutputStream err,
		Charset charset) throws IOException
	{
		// A null environment keeps the inherited one, and a null directory means the current one.
		// Null streams are buffered and then discarded here.
		return new ProcessBuilder().setArguments(command).setEnvironmentVariables(environment).setBaseDirector(directory)
			.setOutputStream(out).setErrorStream(err).setCharset(charset).exec();
	}
}
