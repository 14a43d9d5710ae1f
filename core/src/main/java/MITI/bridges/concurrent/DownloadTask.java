package MITI.bridges.concurrent;

import MITI.bridges.cache.MIMBCacheResourceFile;

/** A task that downloads one source file into the cache; a successful download marks the cache file written. */
public abstract class DownloadTask extends Task
{
	protected final MIMBCacheResourceFile cacheResource;

	public DownloadTask(MIMBCacheResourceFile cacheResource)
	{
		this.cacheResource = cacheResource;
	}

	public MIMBCacheResourceFile getCacheResource()
	{
		return cacheResource;
	}

	@Override
	public Boolean call()
	{
		boolean done = super.call();
		// Only a successful download records the version, so a failed one is downloaded again next
		// time.
		if (done && cacheResource != null)
		{
			cacheResource.setWritten();
		}
		return done;
	}
}
