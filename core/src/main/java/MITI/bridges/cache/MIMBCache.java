package MITI.bridges.cache;

import MITI.bridges.mimb.MIRSetup;
import MITI.sdk.MIRDate;
import MITI.util.file.FileUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.Set;

/** The cache of imported (XMI) models and of native source files kept between imports. */
public class MIMBCache
{
	/**
	 * Static: a reset applies to every resource any cache hands out afterwards in this JVM.
	 */
	private static boolean resetXmiCache;
	private static boolean resetNativeCache;

	private final File directory;
	private final Set<File> used = new HashSet<File>();

	/**
	 * The cache of one source of a bridge, in data/MIMB/cache/bridge/hash-of-key; a cache written
	 * with another version is cleared.
	 */
	public MIMBCache(String bridgeName, String key, int version, int minorVersion)
	{
		// The key is hashed so any key text gives a fixed 32-character folder name.
		directory = new File(MIRSetup.getDefault().getDataDirectory(), "MIMB/cache/" + bridgeName + "/" + hash(key));
		MIMBCacheResourceFile stamp = new MIMBCacheResourceFile(new File(directory, "cache.version"), version + "." + minorVersion, false);
		// The stamp holds "version.minor"; a missing or different stamp deletes the whole folder
		// before it is made again.
		if (!stamp.isWritten())
		{
			FileUtil.delete(directory);
			directory.mkdirs();
			try
			{
				stamp.getFile().createNewFile();
			}
			catch (java.io.IOException e)
			{
				// an unwritable cache is made again next time
			}
			// Recorded only after the folder is emptied, so a run that stops earlier clears it
			// again next time.
			stamp.setWritten();
		}
	}

	private static String hash(String key)
	{
		try
		{
			// The first 32 hex digits (128 bits) of the SHA-256 of the UTF-8 text; a null key
			// hashes as the text "null".
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8))).substring(0, 32);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private synchronized MIMBCacheResourceFile resource(String folder, String id, String extension, String version, boolean reset)
	{
		File dir = new File(directory, folder);
		dir.mkdirs();
		File file = new File(dir, hash(id) + "." + extension);
		// Both the file and its stamp count as used, so garbageCollectOldFiles keeps them.
		used.add(file);
		used.add(new File(file.getPath() + ".written"));
		return new MIMBCacheResourceFile(file, version, reset);
	}

	/** The cached model of a source object, valid while the object keeps its modification date. */
	public MIMBCacheResourceFile getXmiFile(String id, MIRDate date)
	{
		// The version is the modification time in milliseconds; with no date it is empty.
		return resource("xmi", id, "xml", date == null ? "" : Long.toString(date.getTime()), resetXmiCache);
	}

	/** A cached native file (e.g. the downloaded source) of a source object, valid while it keeps its modification date. */
	public MIMBCacheResourceFile getNativeFile(String id, MIRDate date, String extension)
	{
		return resource("native", id, extension, date == null ? "" : Long.toString(date.getTime()), resetNativeCache);
	}

	public MIMBCacheResourceFile getNativeFile(String id, String extension)
	{
		return resource("native", id, extension, "", resetNativeCache);
	}

	/** Deletes the files of this cache that this run did not ask for. */
	public synchronized void garbageCollectOldFiles()
	{
		// Only these two folders are swept; the cache.version stamp at the top stays.
		for (String folder : new String[] { "xmi", "native" })
		{
			File[] files = new File(directory, folder).listFiles();
			if (files != null)
			{
				for (File file : files)
				{
					if (!used.contains(file))
					{
						file.delete();
					}
				}
			}
		}
	}

	public static boolean isResetXmiCache()
	{
		return resetXmiCache;
	}

	/** Makes this run ignore the cached models. */
	public static void setResetXmiCache(boolean reset)
	{
		resetXmiCache = reset;
	}

	public static boolean isResetNativeCache()
	{
		return resetNativeCache;
	}

	/** Makes this run ignore the cached native files. */
	public static void setResetNativeCache(boolean reset)
	{
		resetNativeCache = reset;
	}
}
