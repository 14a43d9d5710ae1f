/*
 * Names a referenced dataset and the parameters passed to it, read from JSON by the Gson field
 * names.
 */
package MITI.bridges.azuredatafactory.Import.entity;

import MITI.bridges.azuredatafactory.Import.entity.properties.parameters.ParameterList;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DatasetReference {
	public String getReferenceName() {
		return referenceName;
	}
	@SerializedName("referenceName")
	String referenceName;
	@SerializedName("parameters")
	ParameterList parameters = new ParameterList();
	
	public List<EntityParameter> getParameters() {
		return parameters.getList();
	}
}
