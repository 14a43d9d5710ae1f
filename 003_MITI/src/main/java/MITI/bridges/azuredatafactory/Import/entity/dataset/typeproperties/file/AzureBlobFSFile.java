/*
 * Holds a file dataset's folder path and file name as DynamicContent values deserialized from
 * JSON. getPath combines them with the linked service's url into one full path, using
 * BasicFileLocation.getFilePath for the folder-and-file part.
 */
package MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.file;

import MITI.bridges.azuredatafactory.Import.entity.dataset.location.BasicFileLocation;
import MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties.BasicFileDatasetTypeProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.LinkedServiceProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContent;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentDeserializer;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentProcessorMarker;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class AzureBlobFSFile extends BasicFileDatasetTypeProperties {

	/**
	 * Bound to the JSON key folderPath. It starts as an empty DynamicContent, so getFolderPath has
	 * an object to call toString on unless the field is later set to null.
	 */
	@JsonAdapter(DynamicContentDeserializer.class)
	@SerializedName("folderPath")
	@DynamicContentProcessorMarker(parameterPfx = "dataset()", newPfx = "dataset")
	DynamicContent folderPath = new DynamicContent();

	@JsonAdapter(DynamicContentDeserializer.class)
	@SerializedName("fileName")
	@DynamicContentProcessorMarker(parameterPfx = "dataset()", newPfx = "dataset")
	DynamicContent fileName = new DynamicContent();
	
	/**
	 * Get folder path
	 * @return
	 */
	public String getFolderPath() {
		return folderPath.toString();
	}

	/**
	 * Get filename
	 * @return
	 */
	public String getFileName() {
		return fileName.toString();
	}
	
	/**
	 * The url of the linked service followed by the folder and file names; without a linked service
	 * or its url, relativePath (the linked service name) stands in for it.
	 */
	@Override
	public String getPath(LinkedServiceProperties linkedserviceProperties, String relativePath) {
		// A null linked service or a null typed-properties object gives an empty base. Otherwise
		// getUrl's result is used as returned, and the next line calls isEmpty on it.
		String baseUrl = linkedserviceProperties == null || linkedserviceProperties.getTypedProperties() == null ? "" : linkedserviceProperties.getTypedProperties().getUrl();
		return (baseUrl.isEmpty() ? "service://" + relativePath : baseUrl.replaceAll("/+$", "")) + BasicFileLocation.getFilePath(getFolderPath(), getFileName());
	}
}
