/*
 * Holds a feature's name, state and extended state, read once from a JSON object as strings;
 * absent keys give null, and with no setters the values stay fixed.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import org.json.simple.JSONObject;

public class AvailableFeature {
	
	private String name;
	private String state;
	private String extendedState;

	public AvailableFeature(JSONObject json) {
		this.name = (String)json.get("name");
		this.state = (String)json.get("state");
		this.extendedState = (String)json.get("extendedState");
	}

	public String getName() {
		return name;
	}

	public String getState() {
		return state;
	}

	public String getExtendedState() {
		return extendedState;
	}
	
}
