/*
 * File location whose path joins a fixed blob host prefix, the caller's base location, the
 * container parsed from "container" and the file path from BasicFileLocation.
 */
package MITI.bridges.azuredatafactory.Import.entity.dataset.location;

import MITI.bridges.azuredatafactory.Import.entity.properties.LinkedServiceProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContent;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentDeserializer;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentProcessorMarker;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class AzureBlobStorageLocation extends BasicFileLocation {

	@DynamicContentProcessorMarker(parameterPfx = "dataset()", newPfx = "dataset")
	@JsonAdapter(DynamicContentDeserializer.class)
	@SerializedName("container")
	DynamicContent container = new DynamicContent();	

	public String getContainer() {
		return container.toString();
	}	

	@Override
	public String getLocationPath(LinkedServiceProperties lsp, String baseLoc) {
		return "https://blob.core.windows.net@" + baseLoc + "/" + getContainer() + getFilePath();
	}
	
	@Override
	public String getLocationType() {
		return "AzureBlobStorage";
	}
}
