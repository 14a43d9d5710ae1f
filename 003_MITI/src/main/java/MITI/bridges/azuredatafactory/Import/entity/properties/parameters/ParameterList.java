/*
 * Holds entity parameters in a list that callers read through getList, which returns the live
 * list, and extend through add.
 */
package MITI.bridges.azuredatafactory.Import.entity.properties.parameters;

import MITI.bridges.azuredatafactory.Import.entity.EntityParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of entity parameters.
 */
public class ParameterList {
	/**
	 * Package-visible so ParameterListDeserializer can replace the whole list with one parsed from
	 * a JSON array.
	 */
	List<EntityParameter> parameters = new ArrayList<>();

	public List<EntityParameter> getList() {
		return parameters;
	}

	public void add(EntityParameter parameter) {
		parameters.add(parameter);
	}
}
