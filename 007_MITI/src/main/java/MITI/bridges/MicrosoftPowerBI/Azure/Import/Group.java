/*
 * Models one Power BI workspace built from a JSON object, holding its scalar attributes and the
 * reports, dashboards, datasets, workbooks and dataflows parsed from the like-named arrays. A
 * separate shared instance with id "me" stands for the user's own workspace and is created on
 * first request. The lists are plain mutable fields, exposed directly through getters and
 * replaceable through setters.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * PBI Studio: Workspace/App Workspace
 */
public class Group {

	public static final String MY_WORKSPACE_ID   = "me";
	public static final String MY_WORKSPACE_NAME = "My Workspace";

	/**
	 * Compares the id, not the instance, so any group whose id is "me" counts, not only the shared
	 * one.
	 */
	public boolean isMe(){
		return MY_WORKSPACE_ID.equals(id);
	}

	/**
	 * Get the singleton instance
	 */
	public static Group getMyWorkspace() {
		// Created on the first call and returned on every later call; its lists start empty.
		if (myWorkspace==null) {
			 myWorkspace = new Group();
			 myWorkspace.setId(MY_WORKSPACE_ID);
			 myWorkspace.setName(MY_WORKSPACE_NAME);
		}
		return myWorkspace;
	}

	private static Group myWorkspace;

	private String id;

	private String name;

	private String description;

	private String type;

	private String state;
	
	private Boolean isOnDedicatedCapacity;
	
	private Boolean isReadOnly;
	 
	/**
	 * Each list starts empty, so a group built by either constructor has no null lists unless a
	 * setter passes null.
	 */
	private List<PowerBIReport> reports = new ArrayList<PowerBIReport>();
	
	private List<Dashboard> dashboards = new ArrayList<Dashboard>();
	
	private List<DataSet> datasets = new ArrayList<DataSet>();
	
	private List<Workbook> workbooks = new ArrayList<Workbook>();

	private List<Import> imports = new ArrayList<Import>();

	private List<DataFlow> dataflows = new ArrayList<DataFlow>();

	public Group(){
		
	}

	/**
	 * Scalar values are cast directly: a key holding another JSON type throws ClassCastException,
	 * and a missing key leaves the field null.
	 */
	public Group(JSONObject group){
		this.id = (String) group.get("id");
		this.name = (String) group.get("name");
		this.description = (String) group.get("description");
		this.type = (String) group.get("type");
		this.setState((String) group.get("state"));
		// Boolean flags stay null when absent, which callers must tell apart from false.
		this.setIsOnDedicatedCapacity((Boolean)group.get("isOnDedicatedCapacity"));
		isReadOnly = (Boolean) group.get("isReadOnly");

		// Each collection is filled the same way: a missing key or a non-array value leaves the
		// list empty, and array items that are not JSON objects are skipped.
		Object object = group.get("reports");
		if (object instanceof JSONArray){
			JSONArray array = (JSONArray) object;
			for (Object o :array){
				if (o instanceof JSONObject){
					JSONObject json = (JSONObject) o;
					reports.add(new PowerBIReport(json));
				}
			}
		}

		object = group.get("dashboards");
		if (object instanceof JSONArray){
			JSONArray array = (JSONArray) object;
			for (Object o :array){
				if (o instanceof JSONObject){
					JSONObject json = (JSONObject) o;
					dashboards.add(new Dashboard(json));
				}
			}
		}

		// Each dataset object is parsed by DataSet and kept in array order.
		object =  group.get("datasets");
		if (object instanceof JSONArray){
			JSONArray array = (JSONArray) object;
			for (Object o :array){
				if (o instanceof JSONObject){
					JSONObject json = (JSONObject) o;
					
					datasets.add(new DataSet(json));
				}
			}
		}

		object =  group.get("workbooks");
		if (object instanceof JSONArray){
			JSONArray array = (JSONArray) object;
			for (Object o :array){
				if (o instanceof JSONObject){
					JSONObject json = (JSONObject) o;
					workbooks.add(new Workbook(json));
				}
			}
		}
		

		object =  group.get("dataflows");
		if (object instanceof JSONArray){
			JSONArray array = (JSONArray) object;
			for (Object o :array){
				if (o instanceof JSONObject){
					JSONObject json = (JSONObject) o;
					dataflows.add(new DataFlow(json));
				}
			}
		}
		
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Returns the Boolean object itself, so the result is null when the JSON had no isReadOnly.
	 */
	public Boolean isReadOnly() {
		return isReadOnly;
	}
	
	public void setReadOnly(Boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
	}
	
	public List<PowerBIReport> getReports() {
		return reports;
	}

	public void setReports(List<PowerBIReport> reports) {
		this.reports = reports;
	}

	public List<Dashboard> getDashboards() {
		return dashboards;
	}

	public void setDashboards(List<Dashboard> dashboards) {
		this.dashboards = dashboards;
	}

	public List<DataSet> getDatasets() {
		return datasets;
	}

	/**
	 * Returns the first dataset whose id matches, ignoring case, or null when none does; the list
	 * is scanned on every call.
	 */
	public DataSet getDataset(String id) {
		for (DataSet dataSet : datasets) {
			if (dataSet.getId().equalsIgnoreCase(id)) {
				return dataSet;
			}
		}
		
		return null;
	}
	
	public void setDatasets(List<DataSet> datasets) {
		this.datasets = datasets;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Boolean getIsOnDedicatedCapacity() {
		return isOnDedicatedCapacity;
	}

	public void setIsOnDedicatedCapacity(Boolean isOnDedicatedCapacity) {
		this.isOnDedicatedCapacity = isOnDedicatedCapacity;
	}
	
	public List<Import> getImports() {
		return imports;
	}

	public void setImports(List<Import> imports) {
		this.imports = imports;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public List<DataFlow> getDataflows() {
		return dataflows;
	}

	public void setDataflows(List<DataFlow> dataflows) {
		this.dataflows = dataflows;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		// Example: id "me" and name "My Workspace" give "me My Workspace"; a null field is left
		// out, but the separating space stays, so both null give a single space.
		if (this.id != null) {
			builder.append(this.id);
		}

		builder.append(" ");

		if (this.name != null) {
			builder.append(this.name);
		}

		return builder.toString();
	}
}
