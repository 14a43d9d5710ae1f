package MITI.client.oem;

/** Hex text of the bytes exchanged in an OEM token challenge. */
public class OemTokenChallenge
{
	public static String bytesToHex(byte[] bytes)
	{
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (byte b : bytes)
			hex.append(String.format("%02X", b));
		return hex.toString();
	}

	public static byte[] hexToBytes(String hex)
	{
		// An odd trailing character is ignored; a pair that is not hex throws
		// NumberFormatException.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return bytes;
	}
}
