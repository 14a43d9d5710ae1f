/*
 * Models a dataset read from a JSON object. Scalar properties are cast directly from their keys,
 * the tables array becomes Table objects, and each datasource usage is reduced to its instance id.
 * The constructor leaves the datasource, datasource instance, parameter and dataflow link lists
 * empty; they change only through their setters or addDatasetToDataflowLink. Getters hand out the
 * stored lists themselves, not copies.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class DataSet {
	
	private String id;
	private String name;
	private String description;
	private String configuredBy;
	private Boolean isRefreshable; // may not always be supplied
	private Boolean isEffectiveIdentityRequired;
	private Boolean isEffectiveIdentityRolesRequired;
	private Boolean addRowsAPIEnabled;
	private String webUrl;
	private String targetStorageMode;
	private String createdDate;
	private Boolean schemaMayNotBeUpToDate;
	private String schemaRetrievalError;
	private String contentProviderType;

	/**
	 * Every list field starts as an empty list, so a freshly built dataset never returns null from
	 * these getters unless a setter stored null.
	 */
	private List<Table> tables = new ArrayList<Table>();
	private List<DataSource> datasources = new ArrayList<DataSource>();
	private List<String> datasourceUsages = new ArrayList<String>(); // array of datasourceInstanceId
	private List<DataSourceInstance> datasourceInstances = new ArrayList<DataSourceInstance>();
	private List<Parameter> parameters = new ArrayList<Parameter>();
	private List<DatasetToDataflowLink> dataflowLinks = new ArrayList<DatasetToDataflowLink>();
	
	/**
	 * The Boolean and String casts leave a field null when its key is absent and throw
	 * ClassCastException when the value has another JSON type. The Boolean getters can therefore
	 * return null, and unboxing one to boolean would throw NullPointerException.
	 */
	public DataSet(JSONObject json) {
		this.id = (String)json.get("id");
		this.name = (String)json.get("name");
		this.description = (String)json.get("description");
		this.configuredBy = (String)json.get("configuredBy");
		this.isRefreshable = (Boolean)json.get("isRefreshable");
		this.isEffectiveIdentityRequired = (Boolean)json.get("isEffectiveIdentityRequired");
		this.isEffectiveIdentityRolesRequired = (Boolean)json.get("isEffectiveIdentityRolesRequired");
		this.addRowsAPIEnabled = (Boolean)json.get("addRowsAPIEnabled");
		this.webUrl = (String)json.get("webUrl");
		this.targetStorageMode = (String)json.get("targetStorageMode");
		this.createdDate = (String)json.get("createdDate");
		this.contentProviderType = (String)json.get("contentProviderType");
		this.schemaMayNotBeUpToDate = (Boolean)json.get("schemaMayNotBeUpToDate");
		this.schemaRetrievalError = (String)json.get("schemaRetrievalError");
		Object oTables = json.get("tables"); // may not always be supplied
		// tables nested under subartifacts take precedence
		Object oSubartifacts = json.get("subartifacts");
		if (oSubartifacts instanceof JSONObject) {
			oTables = ((JSONObject)oSubartifacts).get("tables");
		}
		// A tables value that is not an array, and any element that is not an object, is skipped
		// instead of failing.
		if (oTables instanceof JSONArray) for (Object oTable : (JSONArray)oTables) {
			if (oTable instanceof JSONObject) {
				tables.add(new Table((JSONObject)oTable));
			}
		}
		Object oDatasourceUsages = json.get("datasourceUsages");
		if (oDatasourceUsages instanceof JSONArray) for (Object oDatasourceUsage : (JSONArray)oDatasourceUsages) {
			if (oDatasourceUsage instanceof JSONObject) {
				// Only the instance id is kept. A usage object without that key adds a null entry,
				// and duplicate ids are kept as they come.
				String datasourceInstanceId = (String)((JSONObject)oDatasourceUsage).get("datasourceInstanceId");
				datasourceUsages.add(datasourceInstanceId);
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

	public String getConfiguredBy() {
		return configuredBy;
	}

	public void setConfiguredBy(String configuredBy) {
		this.configuredBy = configuredBy;
	}

	/**
	 * Three possible results: true, false, or null when the source JSON had no such key.
	 */
	public Boolean isRefreshable() {
		return isRefreshable;
	}

	public void setRefreshable(Boolean isRefreshable) {
		this.isRefreshable = isRefreshable;
	}

	public Boolean isEffectiveIdentityRequired() {
		return isEffectiveIdentityRequired;
	}

	public void setEffectiveIdentityRequired(Boolean isEffectiveIdentityRequired) {
		this.isEffectiveIdentityRequired = isEffectiveIdentityRequired;
	}

	public Boolean isEffectiveIdentityRolesRequired() {
		return isEffectiveIdentityRolesRequired;
	}

	public void setEffectiveIdentityRolesRequired(Boolean isEffectiveIdentityRolesRequired) {
		this.isEffectiveIdentityRolesRequired = isEffectiveIdentityRolesRequired;
	}

	public Boolean isAddRowsAPIEnabled() {
		return addRowsAPIEnabled;
	}

	public void setAddRowsAPIEnabled(Boolean addRowsAPIEnabled) {
		this.addRowsAPIEnabled = addRowsAPIEnabled;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getTargetStorageMode() {
		return targetStorageMode;
	}

	public void setTargetStorageMode(String targetStorageMode) {
		this.targetStorageMode = targetStorageMode;
	}

	public List<Table> getTables() {
		return tables;
	}

	public void setTables(List<Table> tables) {
		this.tables = tables;
	}

	public List<DataSource> getDatasources() {
		return datasources;
	}

	public void setDatasources(List<DataSource> datasources) {
		this.datasources = datasources;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public List<String> getDatasourceUsages() {
		return datasourceUsages;
	}

	public void setDatasourceUsages(List<String> datasourceUsages) {
		this.datasourceUsages = datasourceUsages;
	}

	public List<DataSourceInstance> getDatasourceInstances() {
		return datasourceInstances;
	}

	public void setDatasourceInstances(List<DataSourceInstance> datasourceInstances) {
		this.datasourceInstances = datasourceInstances;
	}

	public List<Parameter> getParameters() {
		return parameters;
	}

	public void setParameters(List<Parameter> parameters) {
		this.parameters = parameters;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Appends without checking for duplicates; getDataFlowLinks returns this same list, so
	 * additions show up there at once.
	 */
	public void addDatasetToDataflowLink(DatasetToDataflowLink link) {
		dataflowLinks.add(link);
	}

	public List<DatasetToDataflowLink> getDataFlowLinks() {
		return dataflowLinks;
	}

	public Boolean getSchemaMayNotBeUpToDate() {
		return schemaMayNotBeUpToDate;
	}

	public String getSchemaRetrievalError() {
		return schemaRetrievalError;
	}

	public String getContentProviderType() {
		return contentProviderType;
	}

	/**
	 * Builds "id name", dropping null parts but keeping the space; id "abc" with no name gives
	 * "abc ".
	 */
	@Override
    public String toString() {
		StringBuilder sb = new StringBuilder();
        if(id != null) sb.append(id);
        sb.append(" ");
        if(name != null) sb.append(name);
        return sb.toString();
    }

}
