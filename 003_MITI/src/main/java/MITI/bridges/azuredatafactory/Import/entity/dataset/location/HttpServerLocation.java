/*
 * File location for an HTTP server whose path is just the relative URL parsed from "relativeUrl",
 * tagged with the location type "HttpServer".
 */
package MITI.bridges.azuredatafactory.Import.entity.dataset.location;

import MITI.bridges.azuredatafactory.Import.entity.properties.LinkedServiceProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContent;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentDeserializer;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentProcessorMarker;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class HttpServerLocation extends BasicFileLocation {

	@DynamicContentProcessorMarker(parameterPfx = "dataset()", newPfx = "dataset")
	@JsonAdapter(DynamicContentDeserializer.class)
	@SerializedName("relativeUrl")
	DynamicContent relativeUrl = new DynamicContent();	

	public String getRelativeURL() {
		return relativeUrl.toString();
	}	

	@Override
	public String getLocationPath(LinkedServiceProperties lsp, String baseLoc) {
		// Both the linked service and baseLoc are ignored, so a relativeUrl of "files/a.csv" comes
		// back unchanged as the location path.
		return getRelativeURL();
	}
	
	@Override
	public String getLocationType() {
		return "HttpServer";
	}
}
