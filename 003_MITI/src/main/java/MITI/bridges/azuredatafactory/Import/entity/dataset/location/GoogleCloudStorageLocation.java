/*
 * File location whose path joins a fixed storage host prefix, the caller's base location, the
 * bucket name parsed from "bucketName" and the file path from BasicFileLocation.
 */
package MITI.bridges.azuredatafactory.Import.entity.dataset.location;

import MITI.bridges.azuredatafactory.Import.entity.properties.LinkedServiceProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContent;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentDeserializer;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentProcessorMarker;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class GoogleCloudStorageLocation extends BasicFileLocation {

	@DynamicContentProcessorMarker(parameterPfx = "dataset()", newPfx = "dataset")
	@JsonAdapter(DynamicContentDeserializer.class)
	@SerializedName("bucketName")
	DynamicContent bucketName = new DynamicContent();	

	public String getBucketName() {
		return bucketName.toString();
	}	

	@Override
	public String getLocationPath(LinkedServiceProperties lsp, String baseLoc) {
		return "https://storage.googleapis.com@" + baseLoc + "/" + getBucketName() + getFilePath();
	}
	
	@Override
	public String getLocationType() {
		return "GoogleCloudStorage";
	}
}
