/*
 * Wraps the JDK process builder in chainable options. The setters record the command, environment
 * changes, directory and streams. exec starts the program, copies its output through daemon
 * threads, and waits for the exit code before returning. getStdOut and getStdErr then read what
 * the last exec buffered when no stream was set.
 */
package MITI.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Runs a program and waits for it. Output and errors go to the streams set, else they are kept for
 * getStdOut/getStdErr. An environment value of null removes that variable. With a shutdown file
 * (a child JavaBridge watches it, see Shutdown), an interrupted wait deletes the file to stop the
 * child.
 */
public class ProcessBuilder
{
	private final List<String> arguments = new ArrayList<>();
	private Map<String, String> environment;
	private File directory;
	private OutputStream out;
	private OutputStream err;
	private boolean errToOut;
	private Charset charset = Charset.defaultCharset();
	private File shutdownFile;
	private ByteArrayOutputStream stdOut;
	private ByteArrayOutputStream stdErr;

	public ProcessBuilder setArguments(String[] args)
	{
		arguments.clear();
		arguments.addAll(Arrays.asList(args));
		return this;
	}

	public ProcessBuilder addArgument(String arg)
	{
		arguments.add(arg);
		return this;
	}

	public ProcessBuilder setEnvironmentVariables(Map<String, String> environment)
	{
		this.environment = environment;
		return this;
	}

	public ProcessBuilder setBaseDirector(File directory)
	{
		this.directory = directory;
		return this;
	}

	public ProcessBuilder setOutputStream(OutputStream out)
	{
		this.out = out;
		return this;
	}

	public ProcessBuilder setErrorStream(OutputStream err)
	{
		this.err = err;
		return this;
	}

	public ProcessBuilder redirectErrToOut(boolean redirect)
	{
		this.errToOut = redirect;
		return this;
	}

	public ProcessBuilder setCharset(Charset charset)
	{
		this.charset = charset;
		return this;
	}

	public ProcessBuilder setShutdownFile(File shutdownFile)
	{
		this.shutdownFile = shutdownFile;
		return this;
	}

	/** Starts the program and returns its exit code once it ends. */
	public int exec() throws IOException
	{
		java.lang.ProcessBuilder pb = new java.lang.ProcessBuilder(arguments).directory(directory).redirectErrorStream(errToOut);
		if (environment != null)
		{
			// Changes apply to a copy of this process's environment, so a null value removes an
			// inherited variable.
			environment.forEach((k, v) -> {
				if (v == null)
				{
					pb.environment().remove(k);
				}
				else
				{
					pb.environment().put(k, v);
				}
			});
		}
		stdOut = out == null ? new ByteArrayOutputStream() : null;
		// There is no error buffer when errors are merged, since they arrive on the output stream;
		// getStdErr then returns null.
		stdErr = err == null && !errToOut ? new ByteArrayOutputStream() : null;
		Process process = pb.start();
		// Both pumps start before the wait, so a program that writes a lot does not stall on a
		// full pipe.
		Thread o = pump(process.getInputStream(), out != null ? out : stdOut);
		Thread e = errToOut ? null : pump(process.getErrorStream(), err != null ? err : stdErr);
		try
		{
			int code;
			try
			{
				code = process.waitFor();
			}
			catch (InterruptedException ex)
			{
				// With a shutdown file, deleting the file asks the child to exit on its own;
				// otherwise the child is destroyed. The wait then resumes, and the interrupt flag
				// is set again for the caller.
				if (shutdownFile != null)
				{
					shutdownFile.delete();
				}
				else
				{
					process.destroy();
				}
				code = process.waitFor();
				Thread.currentThread().interrupt();
			}
			// Joining the pumps makes sure every byte has been copied before the code is returned.
			o.join();
			if (e != null)
			{
				e.join();
			}
			return code;
		}
		catch (InterruptedException ex)
		{
			process.destroyForcibly();
			Thread.currentThread().interrupt();
			throw new IOException(ex);
		}
		finally
		{
			if (shutdownFile != null)
			{
				shutdownFile.delete();
			}
		}
	}

	private static Thread pump(InputStream in, OutputStream to)
	{
		Thread t = new Thread(() -> {
			byte[] buffer = new byte[8192];
			try (InputStream is = in)
			{
				for (int n; (n = is.read(buffer)) > 0;)
				{
					// Locked per target stream, because output and errors may share one stream.
					synchronized (to)
					{
						to.write(buffer, 0, n);
						to.flush();
					}
				}
			}
			catch (IOException e)
			{
				// the program closed its stream
			}
		});
		t.setDaemon(true);
		t.start();
		return t;
	}

	public String getStdOut()
	{
		// Decoded with the charset that is set when this is called; null when output went to a
		// given stream.
		return stdOut == null ? null : new String(stdOut.toByteArray(), charset);
	}

	public String getStdErr()
	{
		return stdErr == null ? null : new String(stdErr.toByteArray(), charset);
	}
}
