/*
 * Holds a named parameter whose type and default value both come from its DynamicContent, so
 * content must be set before those getters are called.
 */
package MITI.bridges.azuredatafactory.Import.entity;

import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContent;

/**
 * Defines a parameter
 */
public class EntityParameter {
	public String name;
	public DynamicContent content;
	public String getName() {
		return name;
	}
	public String getType() {
		return content.getType();
	}
	public String getDefaultValue() {
		return  content.getValue();
	}
	/**
	 * The parameter may have dynamicContent
	 */
	public DynamicContent getContent() {
		return content;
	}
}
