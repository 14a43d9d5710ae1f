/*
 * Encrypts byte arrays and strings with AES-GCM under a fixed 128-bit key, the first 16 bytes of a
 * SHA-256 digest of a constant text. Each result starts with a fresh random 12-byte nonce, and
 * strings are encoded as UTF-8 and then as Base64. Also packs longs into 8 big-endian bytes and
 * unpacks them.
 */
package MITI.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hides values (passwords) passed between the processes of the program: AES-GCM with a random
 * nonce before the cipher text; strings travel as Base64.
 */
public class Encryption
{
	private static final int NONCE = 12;

	private static SecretKeySpec key() throws GeneralSecurityException
	{
		byte[] digest = MessageDigest.getInstance("SHA-256").digest("MITI.util.Encryption".getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}

	public static byte[] encrypt(byte[] data)
	{
		try
		{
			byte[] nonce = new byte[NONCE];
			new SecureRandom().nextBytes(nonce);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, nonce));
			byte[] body = cipher.doFinal(data);
			// The output is the nonce followed by the cipher text and its 16-byte tag, so 5 input
			// bytes give 12 + 5 + 16 = 33 bytes.
			byte[] out = Arrays.copyOf(nonce, NONCE + body.length);
			System.arraycopy(body, 0, out, NONCE, body.length);
			return out;
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static byte[] decrypt(byte[] data)
	{
		try
		{
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, data, 0, NONCE));
			// The nonce is read back from the first 12 bytes. A changed byte or a different key
			// fails the tag check and is raised as IllegalArgumentException.
			return cipher.doFinal(data, NONCE, data.length - NONCE);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	public static String encrypt(String value)
	{
		return value == null ? null : Base64.getEncoder().encodeToString(encrypt(value.getBytes(StandardCharsets.UTF_8)));
	}

	public static String decrypt(String value)
	{
		return value == null ? null : new String(decrypt(Base64.getDecoder().decode(value.trim())), StandardCharsets.UTF_8);
	}

	/** Writes the 8 bytes of the value, high byte first, at offset. */
	public static void convertLongToBytes(long value, byte[] bytes, int offset)
	{
		for (int i = 7; i >= 0; i--, value >>>= 8)
		{
			bytes[offset + i] = (byte) value;
		}
	}

	public static long convertBytesToLong(byte[] bytes, int offset)
	{
		long value = 0;
		for (int i = 0; i < 8; i++)
		{
			// The mask keeps a negative byte from filling the high bits through sign extension;
			// bytes 00 00 00 00 00 00 01 02 give 258.
			value = (value << 8) | (bytes[offset + i] & 0xFF);
		}
		return value;
	}
}
