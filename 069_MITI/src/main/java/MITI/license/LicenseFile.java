/*
 * Holds one signed license (host id, MAC addresses, version, expiration date and signature key,
 * plus subclass-defined features) and converts it between XML text and fields. read parses the XML
 * into the fields and checks the signature. validate repeats that check, then tests the fields
 * against this machine, the running jar version and today's date, and finally calls
 * validateFeatures. The signature covers the text that getText rebuilds from the fields, not the
 * input text, so getText's element order and formatting must stay fixed for issued keys to keep
 * verifying. Subclasses supply feature reading, writing, reset and validation through the four
 * abstract hooks.
 */
package MITI.license;

import MITI.messages.Licensing.LICD;
import MITI.server.services.common.LicenseException;
import MITI.util.MachineInfo;
import MITI.util.StringUtil;
import MITI.util.VersionInfo;
import MITI.util.VersionNumber;
import MITI.util.XmlUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

public abstract class LicenseFile
{
	/**
	 * Fixed CRLF line ending; it is part of the signed text, so changing it breaks verification of
	 * issued keys.
	 */
	private final static String EOL = "\r\n";
	private final static String LICENSE = "License";
	private final static String HOST_ID = "HostId";
	private final static String MAC_ADRESS = "MacAdress";
	private final static String VERSION = "Version";
	private final static String EXPIRATION_DATE = "ExpirationDate";
	private final static String KEY = "Key";
	
	protected String 			hostId 			= null;
	/**
	 * MAC addresses listed in the license; when non-empty they replace the host id check in
	 * validate.
	 */
	protected Collection<String> macAdress		= new ArrayList<>();
	protected String 			expirationDate 	= null;
	protected String 			version 		= null;
	protected String 			key 			= null;

	/**
	 * Returns true, if the license has been set
	 */
	public final boolean isSet()
	{
		// Only null counts as unset; an empty key counts as set here but is rejected by validate.
		return key != null;
	}

	/**
	 * Validate a license file
	 * @throws LicenseException 
	 */
	public final void validate()
			throws LicenseException
	{
		// A null or empty key fails with ERR_EMPTY_LICENSE before any other check; the signature
		// is checked first, so the later checks only run on fields the key covers.
		if(key!=null && key.length()!=0)
		{
			verify();
			
			// MAC addresses take precedence: if any are listed, the host id is ignored; otherwise
			// a null host id or the ANY value skips the host check.
			if (!macAdress.isEmpty())
			{
				Collection<String> macAddresses = MachineInfo.getMacAddresses(false);
				macAddresses.retainAll(macAdress); // any MacAdress match works
				
				if (macAddresses.isEmpty())
				{
					throw new LicenseException(LICD.ERR_INVALID_HOST.getMessage(StringUtil.join(macAdress)));
				}
			}
			else if (hostId != null && !hostId.equals(LicensingUtil.ANY) && !hostId.equals(MachineInfo.getHostId()))
			{
				throw new LicenseException(LICD.ERR_INVALID_HOST.getMessage(hostId));
			}
			
			if(version!=null)
			{
				VersionNumber currentVersion = VersionInfo.loadMitiJar(LicenseFile.class).getVersionNumber();
				VersionNumber licenseVersion = VersionNumber.parse(version);
				 
				if(licenseVersion==null || currentVersion==null)
				{
					throw new LicenseException(LICD.ERR_INVALID_LICENSE.getMessage());
				}
	
				// Fails when the running jar's version compares greater than the licensed version;
				// equal versions pass.
				if (currentVersion.compare(licenseVersion, false) > 0)
				{
					throw new LicenseException(LICD.ERR_INVALID_VERSION.getMessage(version, currentVersion.toString()));
				}
			}

			// Dates are compared as strings; in the fixed-width yyyy-MM-dd form, lexical order
			// equals date order. The expiration day itself still passes because only a negative
			// result fails, and NONE means no expiry.
			if (expirationDate != null && !expirationDate.equals(LicensingUtil.NONE) && expirationDate.compareTo(LicensingUtil.getTodaysDate()) < 0)
			{
				throw new LicenseException(LICD.ERR_EXPIRED_LICENSE.getMessage(expirationDate));
			}
			
			validateFeatures();
		}
		else
		{			
			throw new LicenseException(LICD.ERR_EMPTY_LICENSE.getMessage());
		}
	}

	/**
	 * Read a license file from a string and verify its key.				
	 * @param text Licensing text.						
	 * @throws LicenseException if not null and invalid. If null, no license features are available.											
	 */	
	public final void read(String text)
			throws LicenseException
	{
		// A null text means no license: the fields are reset to this machine's identity with no
		// key, so isSet returns false and validate would throw ERR_EMPTY_LICENSE.
		if (text != null)
		{
			parse(text);
			
			// A parsed file without a Key element is accepted here; the empty-key error is left to
			// validate.
			if(key!=null)
			{
				verify();
			}
		}
		else
		{
			hostId = MachineInfo.getHostId();
			macAdress = Arrays.asList(new String[] {MachineInfo.getMacAddress()});
			expirationDate = null;
			version = null;
			key = null;
			
			resetFeatures();
		}
	}

	/**
	 * @return Returns the text of the license file.
	 */
	public final String getText()
	{
		// Element order here is the signed layout: Key is written last, so verify can strip it
		// with one regex and check the signature over everything else.
		StringBuffer text = new StringBuffer();
		text.append("<?xml version='1.0' encoding='UTF-8' standalone='no' ?>").append(EOL);
		text.append("<").append(LICENSE).append(">").append(EOL);
		if(hostId!=null)			
		{
			text.append("    <").append(HOST_ID).append(">").append(hostId).append("</").append(HOST_ID).append(">").append(EOL);
		}
		for (String macAdr : macAdress)
		{
			text.append("    <").append(MAC_ADRESS).append(">").append(macAdr).append("</").append(MAC_ADRESS).append(">").append(EOL);
		}
		if(version!=null)			
		{
			text.append("    <").append(VERSION).append(">").append(version).append("</").append(VERSION).append(">").append(EOL);
		}
		if(expirationDate!=null)	
		{
			text.append("    <").append(EXPIRATION_DATE).append(">").append(expirationDate).append("</").append(EXPIRATION_DATE).append(">").append(EOL);
		}
		writeFeatures(text);
		if(key!=null)				
		{
			text.append("    <").append(KEY).append(">").append(key).append("</").append(KEY).append(">").append(EOL);
		}
		text.append("</").append(LICENSE).append(">");
		
		return text.toString();
	}
	
	/**
	 * @return HostId from license file, may be null
	 */
	public final String getHostId()
	{
		return hostId;
	}
	
	/**
	 * @return true, if license has MAC addresses
	 */
	public final boolean hasMacAdress()
	{
		return !macAdress.isEmpty();
	}
	
	/**
	 * @return Version from license file, may be null
	 */
	public final String getVersion()
	{
		return version;
	}
	
	/**
	 * @return Expiration date from license file, may be null
	 */
	public final String getExpirationDate()
	{
		return expirationDate;
	}
	
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void parse(String licenseContent)
		throws LicenseException
	{
		Element licenseElement = XmlUtil.parseString(licenseContent);
		
		// A null result from parsing is reported as FTL_LICENSE_FILE.
		if(licenseElement==null)
		{
			throw new LicenseException(LICD.FTL_LICENSE_FILE.getMessage());
		}
		
		hostId 			= XmlUtil.getElementValue(XmlUtil.getFirstElement(licenseElement, HOST_ID));
		
		// The double cast turns the raw list into a typed one; each MacAdress child adds one entry
		// to the current list.
		for (Element macElement : (ArrayList<Element>) (ArrayList) XmlUtil.getChildElements(licenseElement, MAC_ADRESS))
		{
			macAdress.add(XmlUtil.getElementValue(macElement));
		}
		
		version 		= XmlUtil.getElementValue(XmlUtil.getFirstElement(licenseElement, VERSION));
		expirationDate 	= XmlUtil.getElementValue(XmlUtil.getFirstElement(licenseElement, EXPIRATION_DATE));
		key 			= XmlUtil.getElementValue(XmlUtil.getFirstElement(licenseElement, KEY));
		readFeatures(licenseElement);
	}

	
	/**
	 * Matches the Key element and the whitespace before it, across line breaks because of DOTALL.
	 * For '...</Version>\r\n    <Key>k</Key>\r\n</License>', replaceFirst leaves
	 * '...</Version>\r\n</License>', which is the text the key signs.
	 */
	private static final Pattern sectionPattern = Pattern.compile("\\s*<" + KEY + ">.*</" + KEY + ">", Pattern.DOTALL);

	protected final void verify()
			throws LicenseException
	{
		// Any field change after signing, including feature output, alters the regenerated text,
		// so verification then fails.
		LicensingUtil.validateLicense(sectionPattern.matcher(getText()).replaceFirst(""), key);
	}

	/**
	 * validateFeatures is the last step of validate, resetFeatures runs for a null text,
	 * writeFeatures runs inside getText before Key (so features are signed), and readFeatures ends
	 * parse.
	 */
	protected abstract void validateFeatures() throws LicenseException;
	protected abstract void resetFeatures() throws LicenseException;
	protected abstract void writeFeatures(StringBuffer writer);
	protected abstract void readFeatures(Element licenseElement) throws LicenseException;
}
