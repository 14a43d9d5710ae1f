package MITI.bridges.cache;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * One file of the cache. It counts as written once setWritten() recorded it for the same source
 * version (e.g. the source object's modification date) and the cache is not being reset.
 */
public class MIMBCacheResourceFile
{
	private final File file;
	private final String version;
	private boolean reset;

	MIMBCacheResourceFile(File file, String version, boolean reset)
	{
		this.file = file;
		this.version = version;
		this.reset = reset;
	}

	public File getFile()
	{
		return file;
	}

	private File getStamp()
	{
		return new File(file.getPath() + ".written");
	}

	public boolean isWritten()
	{
		try
		{
			// The stamp must hold exactly the version text; an unreadable stamp counts as not
			// written.
			return !reset && file.exists() && getStamp().exists() && new String(Files.readAllBytes(getStamp().toPath()), StandardCharsets.UTF_8).equals(version);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public void setWritten()
	{
		try
		{
			// Only the stamp is written; isWritten also needs the file itself, which this does not
			// create.
			Files.write(getStamp().toPath(), version.getBytes(StandardCharsets.UTF_8));
			// written again in this run: no longer reset
			reset = false;
		}
		catch (IOException e)
		{
			// not recorded: the file is made again next time
		}
	}
}
