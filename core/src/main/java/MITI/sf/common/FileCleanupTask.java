package MITI.sf.common;

import MITI.util.file.FileUtil;
import MITI.util.thread.SimpleTask;
import java.io.File;

/** Deletes what a service left in its folder and has not touched for a day. */
public class FileCleanupTask extends SimpleTask
{
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private static final long MAX_AGE = 24L * 60 * 60 * 1000;
	private final File directory;

	public FileCleanupTask(File directory)
	{
		this.directory = directory;
	}

	@Override
	protected Boolean internalCall()
	{
		File[] files = directory.listFiles();
		// listFiles gives null for a missing or unreadable folder, and then nothing is deleted.
		if (files != null)
		{
			long oldest = System.currentTimeMillis() - MAX_AGE;
			for (File file : files)
			{
				// Age counts from the last modification, so a file still being written stays.
				if (file.lastModified() < oldest)
				{
					FileUtil.delete(file);
				}
			}
		}
		return true;
	}
}
