/*
 * File location whose path is built from the linked service's URL, the file system name parsed
 * from "fileSystem" and the file path from BasicFileLocation.
 */
package MITI.bridges.azuredatafactory.Import.entity.dataset.location;

import MITI.bridges.azuredatafactory.Import.entity.linkedservice.typeproperties.AzureBlobFS;
import MITI.bridges.azuredatafactory.Import.entity.properties.LinkedServiceProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContent;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentDeserializer;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentProcessorMarker;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class AzureBlobFSLocation extends BasicFileLocation {

	@DynamicContentProcessorMarker(parameterPfx = "dataset()", newPfx = "dataset")
	@JsonAdapter(DynamicContentDeserializer.class)
	@SerializedName("fileSystem")
	DynamicContent fileSystem = new DynamicContent();	

	public String getFileSystem() {
		return fileSystem.toString();
	}	

	@Override
	public String getLocationPath(LinkedServiceProperties lsp, String baseLoc) {
		
		// The linked service's typed properties must be AzureBlobFS, because the cast fails
		// otherwise; baseLoc is not used.
		String baseUrl = ((AzureBlobFS)lsp.getTypedProperties()).getUrl();
		
		// Only a non-empty URL gets a trailing slash, so "u" becomes "u/". An empty URL stays
		// empty, and the path then starts with the file system name.
		if (!baseUrl.isEmpty()) {
			if (!baseUrl.endsWith("/")) { baseUrl += "/"; }
		}
		
		return baseUrl + getFileSystem() + getFilePath();
	}
	
	@Override
	public String getLocationType() {
		return "AzureBlobFS";
	}
}
