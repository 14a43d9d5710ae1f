/*
 * Fetches factory metadata over REST with an OAuth2 bearer token, and hands each successful
 * response to ADFRestAPIDump for an optional backup. The static login must run first. It posts
 * client-credentials from the import options to the tenant's token endpoint and builds a client
 * whose web target is rooted at the returned resource URL. An AuthFilter registered on that target
 * adds the token to every request. doGetData then turns each RequestInfo into a target through
 * getWebTarget, issues a GET, and parses the JSON into the caller's type.
 */
package MITI.bridges.azuredatafactory.client;

import MITI.bridges.azuredatafactory.Import.GsonAdapterBuilder;
import MITI.bridges.azuredatafactory.Import.ImportOptions;
import MITI.bridges.azuredatafactory.Import.entity.BasicEntity;
import MITI.messages.MIRMircrosoftAzureDataFactory.MBI_ADF;
import MITI.messages.MIRModelBridge.BLIB;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.ClientRequestContext;
import javax.ws.rs.client.ClientRequestFilter;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public class ADFRestClient extends AbstractClient {
    private WebTarget webTarget = null;
    private String tenantId     = "";
	private AuthFilter filter   = null;
	
	/**
	 * Adds the header "Authorization: <tokenType> <token>" to each request sent through a target
	 * it is registered on. For example, "Bearer" and "abc" give "Bearer abc".
	 */
	public static class AuthFilter implements ClientRequestFilter {
	    private final String authKey;

	    public AuthFilter(String tokenType, String token) {
	        this.authKey = String.format("%s %s", tokenType , token);
	    }

	    @Override
	    public void filter(ClientRequestContext context) throws IOException {
	        context.getHeaders().add(HttpHeaders.AUTHORIZATION, authKey);
	    }
	    
	}

	/**
	 * Returns null when the token request is not answered with status 200, after logging the
	 * status code and reason. Any other status leaves the caller without a client.
	 */
	public static IADFClient login(ImportOptions options) {
		String loginURL = String.format("https://login.microsoftonline.com/%s/oauth2/token", options.getTenantId());
		
		Client client = ClientBuilder.newBuilder().build();
		WebTarget loginTarget  = client.target(loginURL);
		Form reqLoginForm= new Form();
		reqLoginForm.param("grant_type"   , "client_credentials");
		reqLoginForm.param("client_id"    , options.getClientId());
		reqLoginForm.param("client_secret", options.getClientSecret());
	
		reqLoginForm.param("resource"     , "https://management.azure.com/");
		
		ADFRestClient clt = null;
		Response responseLogin = loginTarget.request().post(Entity.entity(reqLoginForm,MediaType.APPLICATION_FORM_URLENCODED_TYPE));

		// The int status is boxed so that equals compares it with the boxed value of OK.
		if( ((Object) responseLogin.getStatus()).equals(Response.Status.OK.getStatusCode())){
			String asString = responseLogin.readEntity(String.class);
		
			clt = new ADFRestClient();

			JsonObject resp = JsonParser.parseString(asString).getAsJsonObject();
			
			String bearer = resp.get("token_type").getAsString();
			String token  = resp.get("access_token").getAsString();
			// The token response echoes the requested resource, and that URL becomes the base that
			// every later relative request path is appended to.
			String fcETUrl= resp.get("resource").getAsString();

			clt.filter    = new AuthFilter(bearer, token);
			clt.webTarget = (WebTarget) client.target(fcETUrl).register(clt.filter);
			
			clt.subscriptionId = options.getSubscriptionId();
			clt.tenantId = options.getTenantId();
		}else {
			MBI_ADF.ERROR_COULD_NOT_LOGIN.log(Integer.toString(responseLogin.getStatusInfo().getStatusCode()), 
					                          responseLogin.getStatusInfo().getReasonPhrase());
		}
		
		return clt;
	}

	@Override
	protected <T> T doGetData(RequestInfo rInfo, TypeToken<T> token) {
		T ret  = null;
		
		// A client that has no web target yields null for every request.
		if(webTarget == null) {
			return ret;
		}
		
		WebTarget requestWebTarget = getWebTarget(rInfo);
		Response responseList = requestWebTarget.request(MediaType.APPLICATION_JSON_TYPE).get();	
		if( ((Object) responseList.getStatusInfo()).equals(Response.Status.OK)) {
			String content = responseList.readEntity(String.class);
			
			if(content!=null) {
				// The raw text is dumped before parsing, so a backup holds exactly what the
				// service returned even if parsing then fails.
				ADFRestAPIDump.dumpResponse(rInfo, content);
				ret = GsonAdapterBuilder.get().fromJson(content, token.getType());
			}		
		}
		else {
			MBI_ADF.ERROR_SERVICE_REQUEST_FAILED.log("GET",
						                             requestWebTarget.getUri(),
											         Integer.toString(responseList.getStatusInfo().getStatusCode()),
											         responseList.getStatusInfo().getReasonPhrase());
		}
		
		
		return ret;
	}

	@Override
	public String getName() {
     	// The tenant id serves as this client's display name; it stays empty if login never set
     	// it.
     	return tenantId;
 	}
	
	private WebTarget getWebTarget(RequestInfo rInfo) {
		WebTarget ret = null;
		
		String pageUrl = rInfo.getPageUrl();
		
		// A page URL is an absolute link to the next page of a list, so it gets a fresh client
		// aimed straight at it. The same auth filter is registered on it so the token is still
		// sent.
		if(pageUrl!= null) {
			ret = (WebTarget) ClientBuilder.newBuilder().build().target(pageUrl).register(filter);
			
		}else {
			// This default is the all-factories path, and it is used for any request type the
			// switch does not match.
			String uri = "/subscriptions/"+subscriptionId+
		 		         "/providers/Microsoft.DataFactory/factories";
			
			switch(rInfo.getRequestType()) {
			case ALL_FACTORIES: 
				uri = "/subscriptions/" +subscriptionId+
					  "/providers/Microsoft.DataFactory/factories";
				break;
				
			case RES_GROUP_FACTORIES:
				uri = "/subscriptions/" +subscriptionId+
			 		  "/resourceGroups/"+rInfo.getResourceGroupName()+ 
					  "/providers/Microsoft.DataFactory/factories";
				break;
				
				
			case ENTITY:
				uri = "/subscriptions/" +subscriptionId+
			 		  "/resourceGroups/"+rInfo.getResourceGroupName()+ 
					  "/providers/Microsoft.DataFactory/factories/"+rInfo.getFactoryName();
				
				if(rInfo.getEntityType()!=BasicEntity.EntityType.FACTORIES) {
					uri+= "/"+rInfo.getEntityType().getTypeText();
					uri+= "/"+rInfo.getEntityName();
				}
				break;
				
				
			case ENTITIES_BY_TYPE:
				uri = "/subscriptions/" +subscriptionId+
				 	  "/resourceGroups/"+rInfo.getResourceGroupName()+ 
				 	  "/providers/Microsoft.DataFactory/factories/"+rInfo.getFactoryName();
				
				if(rInfo.getEntityType()!=BasicEntity.EntityType.FACTORIES) {
					uri+= "/"+rInfo.getEntityType().getTypeText();
				}
				break;

			default:
				break;
			}
			
			// The relative path is appended to the resource base, and the fixed api-version query
			// parameter is added to each non-paged request.
			ret = webTarget.path(uri).queryParam("api-version", "2018-06-01");
			
			BLIB.DBG_DEBUG.log("Sending GET request to '"+uri+"'");
			
		}
		
		return ret;
	}
	
}
