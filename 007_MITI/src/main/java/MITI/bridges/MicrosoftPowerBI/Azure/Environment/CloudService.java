package MITI.bridges.MicrosoftPowerBI.Azure.Environment;

import org.json.simple.JSONObject;

/** One service of a cloud environment: its name, endpoint URL and resource id, read from JSON or given. */
public class CloudService {

	private final String name;
	private final String endPoint;
	private final String resourceId;

	public CloudService(String name, String endPoint, String resourceId) {
		this.name = name;
		this.endPoint = endPoint;
		this.resourceId = resourceId;
	}

	public CloudService(JSONObject json) {
		// The JSON key is "endpoint" in lower case. A missing key gives null, and a value that is
		// not a string throws ClassCastException.
		this((String)json.get("name"), (String)json.get("endpoint"), (String)json.get("resourceId"));
	}

	public String getName() {
		return name;
	}

	public String getEndPoint() {
		return endPoint;
	}

	public String getResourceId() {
		return resourceId;
	}
}
