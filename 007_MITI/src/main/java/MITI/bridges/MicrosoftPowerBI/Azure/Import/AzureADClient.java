/*
 * Obtains access tokens from Azure AD for the Power BI API, using the authority and scope that the
 * constructor derives from a CloudEnvironment. getAccessToken picks a username/password flow on a
 * public client application or a client-secret flow on a confidential one. It creates that
 * application once, keeps it, and stores the last authentication result so that later calls can go
 * silent. Newly issued tokens are logged through displayAuthenticationResults with the token
 * values masked.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import MITI.MIRException;
import MITI.bridges.MicrosoftPowerBI.Azure.Environment.CloudEnvironment;
import MITI.bridges.MicrosoftPowerBI.Azure.Environment.CloudService;
import MITI.messages.MIRModelBridge.BLIB;

import com.microsoft.aad.msal4j.ClientCredentialFactory;
import com.microsoft.aad.msal4j.ClientCredentialParameters;
import com.microsoft.aad.msal4j.ConfidentialClientApplication;
import com.microsoft.aad.msal4j.IAccount;
import com.microsoft.aad.msal4j.IAuthenticationResult;
import com.microsoft.aad.msal4j.IClientSecret;
import com.microsoft.aad.msal4j.ITenantProfile;
import com.microsoft.aad.msal4j.PublicClientApplication;
import com.microsoft.aad.msal4j.SilentParameters;
import com.microsoft.aad.msal4j.UserNamePasswordParameters;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.JWTParser;

import java.net.MalformedURLException;
import java.net.Proxy;
import java.text.ParseException;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

public class AzureADClient {
	
	// settings
	private CloudEnvironment environment;
	private String username = null;
	/**
	 * When username is null or empty, this value is used as the client secret instead of a user
	 * password.
	 */
	private String password = null;
	private String clientID = null;
	private String authority = null;
	private Set<String> scopes = null;
	
	// client
	private ConfidentialClientApplication confidentialApplication = null;
	private PublicClientApplication publicApplication = null;
	/**
	 * Last authentication result, null until the first successful acquisition; once it is set,
	 * getAccessToken takes the silent branch.
	 */
	private IAuthenticationResult result = null;
	private Proxy proxy = null;
	private String resourceId = null;

	public AzureADClient(CloudEnvironment environment, String username, String password, String clientID, String tenant) {
		this.environment = environment;
		this.username = username;
		this.password = password;
		this.clientID = clientID;
		this.proxy = null;

		CloudService aad = environment.getService("aad");
		CloudService aad_organizations = environment.getService("aad-organizations");
		CloudService backend = environment.getService("powerbi-backend");
		
		// determine authority url
		if (tenant != null && !tenant.isEmpty()) {
			// use tenant id
			authority = aad.getEndPoint();
			// String.replace swaps every occurrence of "common", not just the path segment, so the
			// tenant lands wherever that text appears in the endpoint.
			authority = authority.replace("common", tenant);
		}
		else authority = aad_organizations.getEndPoint();
		
		BLIB.DBG_DEBUG.log("Using aad authority: " + authority);
			
		resourceId = backend.getResourceId();
		BLIB.DBG_DEBUG.log("Using backend resourceId: " + resourceId);
		scopes = new LinkedHashSet<String>();
		// The "/.default" suffix asks Azure AD for the permissions already granted to the
		// application for that resource.
		scopes.add(resourceId + "/.default");
	}
	
	/**
	 * The first call acquires interactively by flow type; later calls try a silent request with
	 * the cached account. A client secret token has no account: later calls ask for it again, and
	 * the application's cache answers until it expires. If no account can be found otherwise, no
	 * request is made and the previous token is returned unchanged. Returns null only when nothing
	 * has ever been acquired.
	 */
	public String getAccessToken() throws MIRException {
		CompletableFuture<IAuthenticationResult> future = null;
		
		try {
			// client applications are reused once created
			if (result == null) {
				// memory cache is empty
				if (username != null && !username.isEmpty()) {
					// acquire using username/pw
					if (publicApplication == null) {
						PublicClientApplication.Builder builder = PublicClientApplication.builder(clientID);
						builder.authority(authority);
						if ( proxy != null ) builder.proxy(proxy);
						publicApplication = builder.build();
					}
					// password must be non-null here, since toCharArray is called on it.
					UserNamePasswordParameters parameters = UserNamePasswordParameters.builder(scopes, username, password.toCharArray()).build();
					future = publicApplication.acquireToken(parameters);
				}
				else {
					// acquire using credential
					if (confidentialApplication == null) {
						IClientSecret clientSecret;
						clientSecret = ClientCredentialFactory.createFromSecret(password);
						ConfidentialClientApplication.Builder builder = ConfidentialClientApplication.builder(clientID, clientSecret);
						builder.authority(authority);
						if ( proxy != null ) builder.proxy(proxy);
						confidentialApplication = builder.build();
					}
					ClientCredentialParameters parameters = ClientCredentialParameters.builder(scopes).build();
					future = confidentialApplication.acquireToken(parameters);
				}
			}
			else {
				IAccount account = null;
				if(result != null) account = result.account();
				if(account == null) {
					// last account is no longer available
					Set<IAccount> accounts = null;
					// join blocks until the cached account set is available.
					if ( confidentialApplication != null ) accounts = confidentialApplication.getAccounts().join();
					else if ( publicApplication != null ) accounts = publicApplication.getAccounts().join();
					// Takes whichever account the set yields first; with several cached accounts,
					// the choice follows the set's iteration order.
					if (accounts != null) for(IAccount a : accounts) {
						// default is to use the first available account
						account = a;
						break;
					}
				}
				if (account != null) {
					// create request using previous account
					SilentParameters parameters = SilentParameters.builder(scopes, account).build();
					if ( confidentialApplication != null ) future = confidentialApplication.acquireTokenSilently(parameters);
					else if ( publicApplication != null ) future = publicApplication.acquireTokenSilently(parameters);
				}
				else if ( confidentialApplication != null ) future = confidentialApplication.acquireToken(ClientCredentialParameters.builder(scopes).build());
			}
			
			IAuthenticationResult newResult = null;
			
			if (future != null) {
				// Blocks until the request completes. A failed request surfaces as
				// ExecutionException and is rethrown below as MIRException.
				newResult = future.get();
			}

			// log new results
			if (newResult != null) {
				// Logs only when the token text changed, so silent calls answered from the cache
				// do not repeat the log; result is replaced either way.
				if (result == null || (result != null && !result.accessToken().equals(newResult.accessToken()))) 
					displayAuthenticationResults(newResult);
				result = newResult;
			}

		} catch(MalformedURLException ex) {
			throw new MIRException("Malformed url: " + authority, ex);
		} catch(ExecutionException ex) {
			throw new MIRException(ex);
		} catch (InterruptedException ex) {
			throw new MIRException(ex);
		}
		
		// return the current token, if any
		if (result != null) return result.accessToken();
		return null;
	}
	
	/**
	 * Access and id tokens are printed only as "<hidden>" or "null", which keeps the token values
	 * themselves out of the debug log.
	 */
	private static void displayAuthenticationResults(IAuthenticationResult result) {
		BLIB.DBG_DEBUG.log("Authenticated successfully");
		BLIB.DBG_DEBUG.log("Access token: " + (result.accessToken() != null ? "<hidden>" : "null"));
		String rawIdToken = result.idToken();
		BLIB.DBG_DEBUG.log("Id token: " + (rawIdToken != null ? "<hidden>" : "null"));

		BLIB.DBG_DEBUG.log("Expires on: " + result.expiresOnDate().toString());

		IAccount account = result.account();
		if (account != null) {
			BLIB.DBG_DEBUG.log("User name: " + account.username());
			BLIB.DBG_DEBUG.log("User id: " + account.homeAccountId());
		}
		else BLIB.DBG_DEBUG.log("User account: null");

		BLIB.DBG_DEBUG.log("Scopes: " + result.scopes());

		// parsing a token
		if (rawIdToken != null && !rawIdToken.isEmpty()) {
			try {
				JWTClaimsSet claims = JWTParser.parse(rawIdToken).getJWTClaimsSet();
				String tid = claims.getStringClaim("tid");
				BLIB.DBG_DEBUG.log("Tenant id: " + tid);
				// roles
				claims.getClaim("roles");
			} catch (ParseException ex) {
				// it's ok - we will ignore this
			}
		}

		ITenantProfile profile = result.tenantProfile();
		if (profile != null) {
			BLIB.DBG_DEBUG.log("Tenant profile claims: ");
			// this map represents the ID Token claims from the raw IdToken
			Map<String, ?> profileClaims = profile.getClaims();
			for(String key : profileClaims.keySet()) {
				Object oValue = profileClaims.get(key);
				BLIB.DBG_DEBUG.log(key + "=" + oValue.toString());
			}
		}
	}

	public CloudEnvironment getEnvironment() {
		return environment;
	}

}
