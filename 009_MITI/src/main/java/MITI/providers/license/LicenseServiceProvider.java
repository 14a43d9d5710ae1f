package MITI.providers.license;

import MITI.client.oem.OemTokenChallenge;
import MITI.messages.MIMBWebServices.LCNS;
import MITI.messages.MIMBWebServices.SFCM;
import MITI.sf.common.FileData;
import MITI.sf.common.ServiceFaultException;
import MITI.sf.common.ServiceProvider;
import MITI.sf.common.ServiceProviderEnvironment;
import MITI.util.Encryption;
import MITI.util.VersionInfo;
import MITI.util.XmlUtil;
import MITI.util.xml.SoapUtil;
import MITI.web.common.config.MetaIntegrationConfiguration;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Service Provider implementation for handling the following xml license services
 *
 * getVersion()
 * generateOemLicenseTokenChallenge()
 * generateOemLicenseToken()
 * verifyOemLicenseToken()
 */
public class LicenseServiceProvider extends ServiceProvider
{
   public static final String         MAJOR_VERSION                           = "5";
   public static final String         MINOR_VERSION                           = "2";
   /**
    * Challenge lifetime in milliseconds: 300000 ms is 5 minutes, added to the issue time to form
    * the challenge's expiry.
    */
   private static long                CHALLENGE_TTL                           = 300000L;
   /**
    * Token lifetime in milliseconds: 259200000 ms is 3 days. It also sizes the acceptance window
    * in validateOemLicenseToken.
    */
   private static long                TOKEN_TTL                               = 259200000L;

   /**
    * These bytes are written into tokens and compared byte for byte on validation. Changing them
    * makes tokens already issued in that state fail.
    */
   public static final byte[]         TOKEN_STATE_CHALLENGE                   =
                                                                                 "Challenge".getBytes();
   public static final byte[]         TOKEN_STATE_VALID                       =
                                                                                 "Valid".getBytes();
   private static String              UNKNOWN_HOST                            = "UNKNOWN";
   public static final String         NS_PREFIX                               = "lic";
   public static final String         NS_URL                                  =
                                                                                 "http://metaintegration.com/integration/license/5";

   // License service request/responses element names
   public static final String         GET_VERSION_REQUEST                     =
                                                                                 "GetVersionRequest";
   public static final String         GET_VERSION_RESPONSE                    =
                                                                                 "GetVersionResponse";
   public static final String         GET_OEM_LICENSE_TOKEN_CHALLENGE_REQUEST =
                                                                                 "GetOemLicenseTokenChallengeRequest";
   public static final String         GET_OEM_LICENSE_TOKEN_CHALLENGE_RESPONSE =
                                                                                 "GetOemLicenseTokenChallengeResponse";
   public static final String         GET_OEM_LICENSE_TOKEN_REQUEST           =
                                                                                 "GetOemLicenseTokenRequest";
   public static final String         GET_OEM_LICENSE_TOKEN_RESPONSE          =
                                                                                 "GetOemLicenseTokenResponse";
   public static final String         VERIFY_OEM_LICENSE_TOKEN_REQUEST        =
                                                                                 "VerifyOemLicenseTokenRequest";
   public static final String         VERIFY_OEM_LICENSE_TOKEN_RESPONSE       =
                                                                                 "VerifyOemLicenseTokenResponse";

   // License service request/responses attributes
   public static final String         ATTR_MAJOR                              = "major";
   public static final String         ATTR_MINOR                              = "minor";
   public static final String         ATTR_MIMB_VERSION                       = "mimbVersion";
   public static final String         ATTR_MIMB_BUILD_DATE                    = "mimbBuildDate";
   public static final String         ATTR_MIMB_PATCH_DATE                    = "mimbPatchDate";
   public static final String         ATTR_OEM_PARTNER_TOKEN                  = "oemPartnerToken";
   public static final String         ATTR_CHALLENGE                          = "challenge";
   public static final String         ATTR_CHALLENGE_RESPONSE                 =
                                                                                 "challengeResponse";
   public static final String         ATTR_TOKEN                              =
                                                                                 "temporaryLicenseToken";

   /**
    * Shared by all instances. It stays null until loadVersion runs, and getMimbVersion and
    * getMimbBuildDate need it set.
    */
   private static VersionInfo         mimbVersion                             = null;
   private static String              mimbPatchDate                           = "";

   /**
    * Initialize the LicenseServiceProvider
    * 
    * @see ServiceProvider.initProvider()
    * 
    * @param providerEnvironment the env provided by the ServiceManager
    */
   public void initProvider(ServiceProviderEnvironment providerEnvironment) throws ServiceFaultException
   {
      // Version data is loaded once per class, and later provider instances reuse it.
      if (mimbVersion != null)
         return;
      LicenseServiceProvider.loadVersion();
   }

   public static void loadVersion()
   {
      mimbVersion = VersionInfo.loadMitiJar(LicenseServiceProvider.class);
      mimbPatchDate = MetaIntegrationConfiguration.getPatchDate("MIMB-OEM");
   }

   /* For dispatching to the service methods */
   /**
    * Called when a license service is requested
    * 
    * @see ServiceProvider.executeServiceCall()
    * 
    * @param requestElement Root elemnt of the requeste issued by the client
    * @param requestFile Any file attachment to the request
    * @param responseDoc Xml document to build the response in
    * @param serviceName name for the service "getVersion", etc.
    */
   public void executeServiceCall(Element requestElement, FileData requestFile, Document responseDoc, String serviceName) throws ServiceFaultException
   {
      // Dispatch uses only the local name, so the namespace prefix plays no part. Any other name
      // becomes an UNKNOWN_SERVICE fault.
      String requestName = requestElement.getLocalName();
      if (GET_VERSION_REQUEST.equals(requestName))
      {
         getVersion(requestElement, responseDoc);
      }
      else if (GET_OEM_LICENSE_TOKEN_CHALLENGE_REQUEST.equals(requestName))
      {
         generateOemLicenseTokenChallenge(requestElement, responseDoc);
      }
      else if (GET_OEM_LICENSE_TOKEN_REQUEST.equals(requestName))
      {
         generateOemLicenseToken(requestElement, responseDoc);
      }
      else if (VERIFY_OEM_LICENSE_TOKEN_REQUEST.equals(requestName))
      {
         verifyOemLicenseToken(requestElement, responseDoc);
      }
      else
      {
         throw new ServiceFaultException(SFCM.UNKNOWN_SERVICE.getMessage(requestName));
      }
   }

   /**
    * Used to return a reference to the service provider.
    * 
    * @return the reference to the ServiceProvider
    */
   protected ServiceProvider getServiceProvider()
   {
      return this;
   }

   /**
    * @return the name of the provider
    */
   public String getName()
   {
      return this.getClass().getSimpleName();
   }

   // ================================================================================================
   //
   // XML License Service Methods
   //
   // ================================================================================================

   /**
    * Get major/minor version info from the server.
    */
   private void getVersion(Element requestElement, Document responseDoc) throws ServiceFaultException
   {
      // get parameters
      String reqMajor = requestElement.getAttribute(ATTR_MAJOR);
      String reqMinor = requestElement.getAttribute(ATTR_MINOR);
      // DOM getAttribute returns "" for an absent attribute, so omitting major or minor skips that
      // check.
      if (!reqMajor.isEmpty() && !reqMajor.equalsIgnoreCase(MAJOR_VERSION))
         throw new ServiceFaultException(LCNS.INCOMPATIBLE_VERSION.getMessage(
            reqMajor, reqMinor, MAJOR_VERSION, MINOR_VERSION));
      // The minor check compares strings, not numbers. "3" is rejected, but "10" sorts before "2"
      // and passes.
      if (!reqMinor.isEmpty() && reqMinor.compareToIgnoreCase(MINOR_VERSION) > 0)
         throw new ServiceFaultException(LCNS.INCOMPATIBLE_VERSION.getMessage(
            reqMajor, reqMinor, MAJOR_VERSION, MINOR_VERSION));

      // build response
      Element response = XmlUtil.appendNewElement(responseDoc, null, GET_VERSION_RESPONSE);
      response.setAttribute("xmlns", SoapUtil.NS_LICENSE);
      response.setAttribute(ATTR_MAJOR, MAJOR_VERSION);
      response.setAttribute(ATTR_MINOR, MINOR_VERSION);
      response.setAttribute(ATTR_MIMB_VERSION, getMimbVersion());
      response.setAttribute(ATTR_MIMB_BUILD_DATE, getMimbBuildDate());
      response.setAttribute(ATTR_MIMB_PATCH_DATE, mimbPatchDate);
   }

   public static String getMimbVersion()
   {
      // Throws NullPointerException if loadVersion has not run.
      return mimbVersion.getVersionString();
   }

   public static String getMimbBuildDate()
   {
      return mimbVersion.getDate();
   }

   /**
    * Generates a challenge for an OEM partner
    */
   private void generateOemLicenseTokenChallenge(Element requestElement, Document responseDoc) throws ServiceFaultException
   {
      // get parameters
      String token = requestElement.getAttribute(ATTR_OEM_PARTNER_TOKEN);

      // validate
      if (token == null || token.length() == 0)
         throw new ServiceFaultException(LCNS.INVALID_OEM_TOKEN.getMessage());

      // build response
      String challenge = LicenseServiceProvider.generateOemLicenseToken(System.currentTimeMillis() +
         LicenseServiceProvider.CHALLENGE_TTL, token, TOKEN_STATE_CHALLENGE);

      Element response = XmlUtil.appendNewElement(responseDoc, null,
         GET_OEM_LICENSE_TOKEN_CHALLENGE_RESPONSE);
      response.setAttribute("xmlns", SoapUtil.NS_LICENSE);
      response.setAttribute(ATTR_CHALLENGE, challenge);
   }

   /**
    * Generates a license for an OEM partner
    */
   private void generateOemLicenseToken(Element requestElement, Document responseDoc) throws ServiceFaultException
   {
      // get parameters
      String oemPartnerToken = requestElement.getAttribute(ATTR_OEM_PARTNER_TOKEN);
      String challengeResponse = requestElement.getAttribute(ATTR_CHALLENGE_RESPONSE);

      // validate there is a partner token
      if (oemPartnerToken == null || oemPartnerToken.length() == 0)
         throw new ServiceFaultException(LCNS.INVALID_OEM_TOKEN.getMessage());

      // validate the partner challenge response
      if (challengeResponse == null || challengeResponse.length() == 0)
         throw new ServiceFaultException(LCNS.INVALID_CHALLENGE_RESPONSE.getMessage());

      // Note: We aren't storing challenge data anywhere so for now just look at the wall clock
      // time and make sure the token isn't too late.

      String responseToken;
      try
      {
         // The decoded hex must decrypt to a challenge-state token issued on this host and still
         // inside the expiry window.
         String decodedToken = LicenseServiceProvider.decodeOemTokenChallengeResponse(oemPartnerToken, challengeResponse);
         String partnerToken = LicenseServiceProvider.validateOemLicenseToken(decodedToken, TOKEN_STATE_CHALLENGE);

         // Binds the challenge to the partner that asked for it. A response built with another
         // partner's token decodes to a different embedded partner and fails here.
         if (!oemPartnerToken.equals(partnerToken))
            throw new IllegalArgumentException(
               LCNS.INVALID_CHALLENGE_RESPONSE.getMessage());

         // Generate a token and write it back in the response
         responseToken = LicenseServiceProvider.generateOemLicenseToken(System.currentTimeMillis() +
            LicenseServiceProvider.TOKEN_TTL,
            oemPartnerToken, TOKEN_STATE_VALID);
      }
      catch (IllegalArgumentException licenseError)
      {
         // Every helper failure is an IllegalArgumentException. It is turned into a service fault
         // with the same message.
         throw new ServiceFaultException(licenseError.getMessage());
      }

      // build response
      Element response = XmlUtil.appendNewElement(responseDoc, null,
         GET_OEM_LICENSE_TOKEN_RESPONSE);
      response.setAttribute("xmlns", SoapUtil.NS_LICENSE);
      response.setAttribute(ATTR_TOKEN, responseToken);
   }

   /**
    * Verify if the client has a valid OEM token.
    */
   private void verifyOemLicenseToken(Element requestElement, Document responseDoc) throws ServiceFaultException
   {
      // get parameters
      String partnerToken = requestElement.getAttribute(ATTR_OEM_PARTNER_TOKEN);
      String licenseToken = requestElement.getAttribute(ATTR_TOKEN);

      // validate
      partnerToken = verifyOemLicenseToken(partnerToken, licenseToken);

      // build response
      Element response = XmlUtil.appendNewElement(responseDoc, null,
         VERIFY_OEM_LICENSE_TOKEN_RESPONSE);
      response.setAttribute("xmlns", SoapUtil.NS_LICENSE);
      response.setAttribute(ATTR_OEM_PARTNER_TOKEN, partnerToken);
   }

   // ================================================================================================
   //
   // Support Methods
   //
   // ================================================================================================

   public String verifyOemLicenseToken(String partnerToken, String licenseToken)
      throws ServiceFaultException
   {
      if (partnerToken == null || partnerToken.length() == 0)
         throw new ServiceFaultException(LCNS.INVALID_OEM_TOKEN.getMessage());

      // validate the authentication token
      if (licenseToken == null || licenseToken.length() == 0)
         throw new ServiceFaultException(LCNS.INVALID_AUTHENTICATION_TOKEN.getMessage());

      // make sure they are in sync
      String tokenPartner = LicenseServiceProvider.validateOemLicenseToken(licenseToken, TOKEN_STATE_VALID);
      // validateOemLicenseToken failures reach the caller as IllegalArgumentException. Only empty
      // arguments and a partner mismatch are raised as ServiceFaultException here.
      if (!partnerToken.equals(tokenPartner))
         throw new ServiceFaultException(LCNS.INVALID_CHALLENGE_RESPONSE.getMessage());

      return tokenPartner;
   }

   /**
    * Creates encrypted Oem license tokens for the provided partner
    * Token has the following information
    * <ul>
    * <li>Checksum: 8 bytes: random double data</li>
    * <li>Expiry : 8 bytes: Long containing the expiry date as milliseconds since epoch</li>
    * <li>Status length: 8 bytes: Long value for token status</li>
    * <li>Status : Token status challenge or valid</li>
    * <li>Host length: 8 bytes: Long value for the host name</li>
    * <li>Host : Base server host name</li>
    * <li>Partner Token Length: 8 bytes: Long value for the partner token length</li>
    * <li>Partner Token: token for the oem partner</li>
    * </ul>
    * 
    * The token is then encrypted and converted to a hex string
    * 
    * 
    * @see UNKNOWN_HOST
    * 
    * @param expiryTime time stamp that the token should expire
    * @param oemToken the token of the oem partner
    * @param tokenStatus bytes representing the state of the token, see TOKEN_STATE_* above
    * 
    * @return the encrypted token
    */
   static String generateOemLicenseToken(long expiryTime, String oemToken,
      byte[] tokenStatus)
   {
      // generate a "random" double
      long checksum = Double.doubleToLongBits(Math.random());

      // Get the token and host name bytes
      byte[] tokenBytes = oemToken.getBytes();
      // The host name is embedded in the token. The token then validates only where getLocalHost
      // returns the same string.
      byte[] hostBytes = LicenseServiceProvider.getLocalHost().getBytes();

      // create the unencrypted token
      byte[] encryptedBytes = new byte[
         (8 + 8 + 8 + tokenStatus.length) + (8 + hostBytes.length) +
            (8 + tokenBytes.length)];

      // Size example: status "Valid" is 5 bytes, host "srv1" is 4 and a 10-byte partner token
      // gives 8+8+8+5 + 8+4 + 8+10 = 59 bytes before encryption.
      int offset = 0;

      /* Add the checksum */
      Encryption.convertLongToBytes(checksum, encryptedBytes, offset);
      offset += 8;

      /* Add the expiry timestamp */
      Encryption.convertLongToBytes(expiryTime, encryptedBytes, offset);
      offset += 8;

      /* Add the state of this token (challenge, valid, etc.) */
      Encryption.convertLongToBytes(tokenStatus.length, encryptedBytes, offset);
      offset += 8;
      // Each length is written as an 8-byte long. validateOemLicenseToken reads the same widths in
      // the same order, so both methods must change together.
      for (int i = 0; i < tokenStatus.length; i++, offset++)
         encryptedBytes[offset] = tokenStatus[i];

      /* Add the length of the unqualified host name of the server */
      Encryption.convertLongToBytes(hostBytes.length, encryptedBytes, offset);
      offset += 8;
      for (int i = 0; i < hostBytes.length; i++, offset++)
         encryptedBytes[offset] = hostBytes[i];

      /* Add the length of the partner token */
      Encryption.convertLongToBytes(tokenBytes.length, encryptedBytes, offset);
      offset += 8;
      for (int i = 0; i < tokenBytes.length; i++, offset++)
         encryptedBytes[offset] = tokenBytes[i];

      // Encrypt the token
      return OemTokenChallenge.bytesToHex(Encryption.encrypt(encryptedBytes));
   }

   /**
    * Gets the unqualified host name of the local host
    * 
    * @see UNKNOWN_HOST
    * 
    * @return host name
    */
   private static String getLocalHost()
   {
      String hostname = null;
      try
      {
         // A lookup failure falls back to UNKNOWN_HOST, so token generation never fails on host
         // resolution.
         hostname = InetAddress.getLocalHost().getHostName();
      }
      catch (UnknownHostException e)
      {
         /* If we can't get the host, just return a bad one */
         hostname = LicenseServiceProvider.UNKNOWN_HOST;
      }
      return hostname;
   }
   
   /**
    * Process the decrypted token and make sure the hostname is the same, the token hasn't expired 
    * and that the token status matches the expected status
    * 
    * @param encryptedToken
    * @return the partner token
    * @throws IllegalArgumentException on any error
    */
   static String validateOemLicenseToken(String encryptedToken, byte[] expectedTokenStatus)
   {
      String currentHost = LicenseServiceProvider.getLocalHost();

      byte[] decryptedBytes = Encryption.decrypt(OemTokenChallenge.hexToBytes(encryptedToken));

      // Skips the first 8 bytes, which hold the random value from generation. They are never read
      // back.
      int offset = 8;
      if (offset >= decryptedBytes.length)
         throw new IllegalArgumentException(LCNS.INVALID_OEM_TOKEN.getMessage());
      long expiryTime = Encryption.convertBytesToLong(decryptedBytes, offset);
      offset += 8;

      long currentTime = System.currentTimeMillis();
      // A token is accepted while expiry is at least now minus TOKEN_TTL and at most now plus
      // three TOKEN_TTL, which is 9 days ahead. A fresh token has expiry now plus 3 days and a
      // fresh challenge now plus 5 minutes, so both fall inside.
      if (expiryTime < (currentTime - LicenseServiceProvider.TOKEN_TTL) )
         throw new IllegalArgumentException(LCNS.EXPIRED_OEM_TOKEN.getMessage());
      else if (expiryTime > (currentTime + (LicenseServiceProvider.TOKEN_TTL * 3)))
         throw new IllegalArgumentException(LCNS.INVALID_OEM_TOKEN.getMessage());

      /* Verify the token status */
      if (offset >= decryptedBytes.length)
         throw new IllegalArgumentException(LCNS.INVALID_OEM_TOKEN.getMessage());
      long tokenLength = Encryption.convertBytesToLong(decryptedBytes, offset);
      offset += 8;
      // The length must match exactly before the bytes are compared, so a "Challenge" token never
      // passes where "Valid" is expected.
      if (tokenLength != expectedTokenStatus.length)
         throw new IllegalArgumentException(LCNS.INVALID_OEM_TOKEN.getMessage());
      for (int i = 0; i < tokenLength; i++)
         if (decryptedBytes[i + offset] != expectedTokenStatus[i])
            throw new IllegalArgumentException(LCNS.INVALID_OEM_TOKEN.getMessage());
      offset += (int) tokenLength;

      /* Verify the server is the same as identified in the token */
      if (offset >= decryptedBytes.length)
         throw new IllegalArgumentException(LCNS.INVALID_OEM_TOKEN.getMessage());
      long hostLength = Encryption.convertBytesToLong(decryptedBytes, offset);
      offset += 8;
      // The host is read using its stored length and compared exactly, including case.
      String tokenHost = new String(decryptedBytes, offset, (int) hostLength);
      if (!currentHost.equals(tokenHost))
         throw new IllegalArgumentException(LCNS.INVALID_OEM_TOKEN.getMessage());
      offset += (int) hostLength;

      /* Return the partner token that they presented */
      if (offset >= decryptedBytes.length)
         throw new IllegalArgumentException(LCNS.INVALID_OEM_TOKEN.getMessage());
      long partnerLength = Encryption.convertBytesToLong(decryptedBytes, offset);
      offset += 8;
      String partnerToken_ = new String(decryptedBytes, offset, (int) partnerLength);
      offset += (int) partnerLength;

      return partnerToken_;
   }

   /**
    * Returns a hex string of the decoded response from challenge/response encryption
    * 
    * @param partnerToken
    * @param response
    */
   static String decodeOemTokenChallengeResponse(String partnerToken, String response)
   {
      // The client's response must be the challenge bytes XORed with the partner token bytes and
      // the mask. Because XOR undoes itself, applying the same key restores the challenge. The
      // partner token is reused cyclically: with a 4-byte token, response byte 4 uses token byte 0
      // again. partnerToken must be non-empty, and the callers check this first.
      byte[] responseBytes = OemTokenChallenge.hexToBytes(response);
      byte[] tokenBytes = partnerToken.getBytes();
      byte[] bytes = new byte[responseBytes.length];
      byte mask = 18;
      int tokenIndex = 0;
      for (int i = 0; i < responseBytes.length; i++)
      {
         int byteValue = ((((int) responseBytes[i]) ^ (int) tokenBytes[tokenIndex++]) ^ (int) mask);
         bytes[i] = (byte) (byteValue & 0xFF);
         if (tokenIndex >= tokenBytes.length)
            tokenIndex = 0;
      }
      // The result has the same number of bytes as the decoded response.
      return OemTokenChallenge.bytesToHex(bytes);
   }
}
