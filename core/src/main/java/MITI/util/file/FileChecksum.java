/*
 * Computes a file's MD5 digest by streaming its bytes through a MessageDigest.
 */
package MITI.util.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/** Checksums of files. */
public class FileChecksum
{
	/** The MD5 digest of the file's content, as lower case hex. */
	public static String getMd5(File file) throws IOException
	{
		try (InputStream in = new DigestInputStream(Files.newInputStream(file.toPath()), MessageDigest.getInstance("MD5")))
		{
			// Reading into a null sink feeds every byte through the digest without holding the
			// file in memory. Every Java platform must provide MD5, so the catch only wraps the
			// checked exception.
			in.transferTo(java.io.OutputStream.nullOutputStream());
			return HexFormat.of().formatHex(((DigestInputStream) in).getMessageDigest().digest());
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
