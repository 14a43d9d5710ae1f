/*
 * Builds the settings of one report visual container from its JSON config: its name, every layout
 * entry, the single visual definition and the parent group name, all read once in the constructor.
 */
package MITI.bridges.MicrosoftPowerBI.File.ReportLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/* One per visual container */
public class VisualContainerConfig
{
	private String name;
	private List<VisualLayout> layouts = new ArrayList<VisualLayout>();
	private VisualDefinition visualDefinition;
	private String parentGroupName;
	public VisualContainerConfig(JSONObject obj) {
		name = (String)obj.get("name");
		Object objLayouts = obj.get("layouts");
		// A missing layouts key leaves the list empty. Each array element is cast to JSONObject,
		// so an element that is not an object throws ClassCastException.
		if(objLayouts instanceof JSONArray) {
			for(Object objLayout : (JSONArray)objLayouts) {
				VisualLayout layout = new VisualLayout((JSONObject)objLayout);
				layouts.add(layout);
			}
		}
		Object objSingleVisual = obj.get("singleVisual");
		// Without a singleVisual object the definition stays null, and parentGroupName is null
		// when its key is absent.
		if(objSingleVisual instanceof JSONObject)
			visualDefinition = new VisualDefinition((JSONObject)objSingleVisual);
		parentGroupName = (String)obj.get("parentGroupName");
		
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public VisualDefinition getVisualDefinition() {
		return visualDefinition;
	}
	public void setVisualDefinition(VisualDefinition visualDefinition) {
		this.visualDefinition = visualDefinition;
	}
	public List<VisualLayout> getLayouts() {
		// Returns the internal list itself, so a caller that adds or removes layouts changes this
		// object.
		return layouts;
	}
	public void setLayouts(List<VisualLayout> layouts) {
		this.layouts = layouts;
	}
	public String getParentGroupName() {
		return parentGroupName;
	}
	public void setParentGroupName(String parentGroupName) {
		this.parentGroupName = parentGroupName;
	}
	
	
	
}
