/*
 * Checks license signatures: it loads a DSA public key once from the classpath and verifies a
 * Base64 signature over the given text, turning failures into a LicenseException. It also defines
 * the ANY and NONE values the license checks test for, and formats today's date in the yyyy-MM-dd
 * form that expiration dates are compared against.
 */
package MITI.license;

import MITI.messages.Licensing.LICD;
import MITI.server.services.common.LicenseException;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Base64;

public class LicensingUtil
{
	public final static String ANY 			= "any";
	public final static String NONE 		= "none";
	public final static String UNLIMITED	= "unlimited";

	public final static String DATE_FORMAT = "yyyy-MM-dd"; 

	public static String getTodaysDate()
	{
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		// DateFormat accepts a Number as epoch milliseconds; the default time zone decides which
		// day counts as today.
		return sdf.format(Long.valueOf(System.currentTimeMillis()), new StringBuffer(""), new FieldPosition(0)).toString();
	}
	
	private static String PUBLIC_KEY = "pub.key";
	private static PublicKey pubKey = null;
	
	public static PublicKey getPublicKey()			 		
            throws LicenseException
	{
		// Cached after the first successful load; a failed load leaves it null, so the next call
		// tries again.
		if(pubKey!=null)
		{
			return pubKey;
		}

		try
		{
			// The resource sits at the classpath root and holds an X.509-encoded DSA key as MIME
			// Base64, whose decoder skips line breaks.
			InputStream istr = LicensingUtil.class.getResourceAsStream("/"+PUBLIC_KEY);
			byte[] publicKey = new byte[istr.available()];
			istr.read(publicKey);
			X509EncodedKeySpec pks = new X509EncodedKeySpec(Base64.getMimeDecoder().decode(publicKey));
			istr.close();

			KeyFactory keyFactory = KeyFactory.getInstance("DSA");
			pubKey = keyFactory.generatePublic(pks);
			
			return pubKey;
		}
		catch(IOException|NoSuchAlgorithmException|InvalidKeySpecException e)
		{
			throw new LicenseException(LICD.FTL_LICENSE_FILE.getMessage());
		}
	}
	
	public static void validateLicense(String content, String keyString) 
			throws LicenseException 
	{	
		if(keyString==null || keyString.isEmpty())
		{
			throw new LicenseException(LICD.ERR_INVALID_LICENSE_KEY.getMessage("<empty>"));
		}
		else 
		{
			try
			{
				PublicKey publicKey = getPublicKey();
				// Uses the basic Base64 alphabet; malformed input raises IllegalArgumentException,
				// which is not caught here.
				byte[] key = Base64.getDecoder().decode(keyString);
			
				Signature dsa = Signature.getInstance("DSA");
				dsa.initVerify(publicKey);
				// Content is signed as Java's UTF-16 bytes (big-endian with a leading byte-order
				// mark), so the signer must encode the same way.
				dsa.update(content.getBytes("UTF-16"));
				
				boolean verifies = dsa.verify(key);
				
				if(!verifies)
				{
					throw new LicenseException(LICD.ERR_INVALID_LICENSE_KEY.getMessage(keyString));
				}
			}
			catch(IOException|NoSuchAlgorithmException|InvalidKeyException|SignatureException e)
			{
				throw new LicenseException(LICD.FTL_LICENSE_FILE.getMessage());
			}
		}
	}	
}
