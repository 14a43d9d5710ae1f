/*
 * Holds one client entry of a cloud environment. The constructor fills it from a JSON object, and
 * the setters can change it afterwards. CloudEnvironment builds one per element of its "clients"
 * array and finds them again by name in getClient.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Environment;

import org.json.simple.JSONObject;

public class CloudClient {
	
	/**
	 * CloudEnvironment.getClient calls equals on this value, so every stored client needs a
	 * non-null name for lookups to get past it.
	 */
	private String name;
	private String appId;
	private String redirectUri;
	
	// extra
	private String appInsightsId;
	private String localyticsId;
	private String appInsightsConnectionString;

	/**
	 * The json argument must be non-null. Each key is cast to String, so an absent key leaves its
	 * field null, while a non-string value throws ClassCastException.
	 */
	public CloudClient(JSONObject json) {
		this.name = (String)json.get("name");
		this.appId = (String)json.get("appId");
		this.redirectUri = (String)json.get("redirectUri");
		this.appInsightsId = (String)json.get("appInsightsId");
		this.localyticsId = (String)json.get("localyticsId");
		this.appInsightsConnectionString = (String)json.get("appInsightsConnectionString");
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRedirectUri() {
		return redirectUri;
	}

	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppInsightsId() {
		return appInsightsId;
	}

	public void setAppInsightsId(String appInsightsId) {
		this.appInsightsId = appInsightsId;
	}

	public String getLocalyticsId() {
		return localyticsId;
	}

	public void setLocalyticsId(String localyticsId) {
		this.localyticsId = localyticsId;
	}

	public String getAppInsightsConnectionString() {
		return appInsightsConnectionString;
	}

	public void setAppInsightsConnectionString(String appInsightsConnectionString) {
		this.appInsightsConnectionString = appInsightsConnectionString;
	}

}
