/*
 * Feeds strings as UTF-8 into one MD5 digest and gives the result as 32 lowercase hex digits; null
 * strings are skipped.
 */
package MITI.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/** A digest of strings fed in turn; toString gives it in hexadecimal. */
public class StringDigest
{
	private final MessageDigest digest;

	private StringDigest(MessageDigest digest)
	{
		this.digest = digest;
	}

	public static StringDigest getMd5()
	{
		try
		{
			return new StringDigest(MessageDigest.getInstance("MD5"));
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public StringDigest update(String text)
	{
		if (text != null)
		{
			digest.update(text.getBytes(StandardCharsets.UTF_8));
		}
		return this;
	}

	@Override
	public String toString()
	{
		// digest() resets the digest, so a second call gives the digest of only what was fed since
		// the first.
		return HexFormat.of().formatHex(digest.digest());
	}
}
