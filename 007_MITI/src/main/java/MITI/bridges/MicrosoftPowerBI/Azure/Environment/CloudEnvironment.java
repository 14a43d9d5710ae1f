/*
 * Describes one named cloud as lists of services and clients, either built in code for the global
 * cloud or parsed from JSON. parseEnvironments accepts a document holding several environments or
 * a single one. It hands each environment object to the JSON constructor, which builds the
 * CloudService and CloudClient entries. Lookups by name then scan those lists and return the first
 * match or null.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Environment;

import MITI.messages.MIRModelBridge.BLIB;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class CloudEnvironment {

	private String name;
	private List<CloudService> services = new ArrayList<CloudService>();
	private List<CloudClient> clients = new ArrayList<CloudClient>();

	private static final String GLOBAL_CLOUD = "GlobalCloud";
	
	/**
	 * Builds the global cloud without reading any configuration. Only the backend entry carries a
	 * resource id, which AzureADClient turns into its token scope.
	 */
	public static CloudEnvironment getDefaultGlobalCloudEnvironment() {
		CloudEnvironment environment = new CloudEnvironment();
		environment.setName(GLOBAL_CLOUD);
		
		// create default services
		CloudService aad = new CloudService("aad", "https://login.microsoftonline.com/common","");
		CloudService aadOrganization = new CloudService("aad-organizations", "https://login.microsoftonline.com/organizations","");
		CloudService powerBIFrontEnd = new CloudService("powerbi-frontend", "https://app.powerbi.com","");
		CloudService powerBIBackEnd = new CloudService("powerbi-backend", "https://api.powerbi.com", "https://analysis.windows.net/powerbi/api");
		List<CloudService> services = new ArrayList<CloudService>();
		services.add(aad);
		services.add(aadOrganization);
		services.add(powerBIFrontEnd);
		services.add(powerBIBackEnd);
		environment.setServices(services);
		
		return environment;
	}
	
	public CloudEnvironment() {
	}
	
	/**
	 * A "services" or "clients" value that is not an array is skipped, and so is any array element
	 * that is not an object. The list then ends up empty or shorter instead of failing.
	 */
	public CloudEnvironment(JSONObject json) {
		this.name = (String)json.get("cloudName"); 
		Object servicesObj = json.get("services");
		if (servicesObj instanceof JSONArray) for (Object serviceObj : (JSONArray)servicesObj) {
			if (serviceObj instanceof JSONObject) {
				services.add(new CloudService((JSONObject)serviceObj));
			}
		}
		Object clientsObj = json.get("clients");
		if (clientsObj instanceof JSONArray) for (Object clientObj : (JSONArray)clientsObj) {
			if (clientObj instanceof JSONObject) {
				clients.add(new CloudClient((JSONObject)clientObj));
			}
		}
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<CloudService> getServices() {
		return services;
	}

	public void setServices(List<CloudService> services) {
		this.services = services;
	}

	public List<CloudClient> getClients() {
		return clients;
	}

	public void setClients(List<CloudClient> clients) {
		this.clients = clients;
	}
	
	/**
	 * A document with an "environments" array yields one environment per object element, and that
	 * array wins even if "cloudName" is also present. Otherwise a string "cloudName" marks the
	 * document itself as a single environment. A null document, or one with neither shape, gives
	 * an empty list.
	 */
	public static List<CloudEnvironment> parseEnvironments(JSONObject json) {
		List<CloudEnvironment> environments = new ArrayList<CloudEnvironment>();
		if (json != null) {
			Object nameObj = json.get("cloudName");
			Object environmentsObj = json.get("environments");
			if (environmentsObj instanceof JSONArray) {
				for (Object environmentObj : (JSONArray)environmentsObj) {
					if(environmentObj instanceof JSONObject) {
						environments.add(new CloudEnvironment((JSONObject)environmentObj));
					}
				}
			}
			else if(nameObj instanceof String) {
				environments.add(new CloudEnvironment(json));
			}
		}
		return environments;
	}

	/**
	 * Scans in list order and returns the first service whose name matches. When none matches it
	 * logs and returns null, so callers must check the result before using it.
	 */
	public CloudService getService(String name) {
		for(CloudService service : services) {
			if (service.getName().equals(name)) {
				return service;
			}
		}
		BLIB.DBG_DEBUG.log("Could not find service: " + name);
		return null;
	}

	/**
	 * Same first-match scan as getService, over the clients list, with the same null result when
	 * nothing matches.
	 */
	public CloudClient getClient(String name) {
		for(CloudClient client : clients) {
			if (client.getName().equals(name)) {
				return client;
			}
		}
		BLIB.DBG_DEBUG.log("Could not find client: " + name);
		return null;
	}

    @Override
    public String toString() {
        return name;
    }

}
