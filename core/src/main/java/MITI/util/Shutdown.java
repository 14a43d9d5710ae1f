package MITI.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Lets the parent process stop this one: the file (made by the parent) gets this process id, and
 * a daemon thread ends the JVM with code 143 once the parent deletes the file.
 */
public class Shutdown
{
	public static void listen(File file)
	{
		try
		{
			// When the file cannot be written, nothing listens, and the parent cannot stop this
			// process through it.
			Files.writeString(file.toPath(), Long.toString(ProcessHandle.current().pid()));
		}
		catch (IOException e)
		{
			return;
		}
		Thread watcher = new Thread(() -> {
			try
			{
				while (file.exists())
				{
					// The file is checked every 500 ms, so a stop can take up to half a second to
					// be seen.
					Thread.sleep(500);
				}
				// System.exit runs the shutdown hooks before the JVM ends.
				System.exit(143);
			}
			catch (InterruptedException e)
			{
				// stop watching
			}
		}, "Shutdown listener");
		watcher.setDaemon(true);
		watcher.start();
	}
}
