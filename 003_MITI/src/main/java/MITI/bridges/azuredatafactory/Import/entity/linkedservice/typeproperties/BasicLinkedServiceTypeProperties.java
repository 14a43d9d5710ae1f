/*
 * Holds the url that linked service type properties share. The url is read as dynamic content
 * whose references beginning with "linkedService()" are processed with the "linkedService" prefix.
 */
package MITI.bridges.azuredatafactory.Import.entity.linkedservice.typeproperties;

import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContent;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentDeserializer;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentProcessorMarker;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/** Type properties of a linked service; the url of the service where its type has one. */
public class BasicLinkedServiceTypeProperties {

	/**
	 * The default keeps getUrl working when the JSON has no "url" member.
	 */
	@DynamicContentProcessorMarker(parameterPfx = "linkedService()", newPfx = "linkedService")
	@JsonAdapter(DynamicContentDeserializer.class)
	@SerializedName("url")
	DynamicContent url = new DynamicContent();

	public String getUrl() {
		// Returns the text form of the dynamic content.
		return url.toString();
	}
}
