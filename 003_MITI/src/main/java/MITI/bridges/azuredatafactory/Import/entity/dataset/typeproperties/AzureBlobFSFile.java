/*
 * Holds the folder path and file name from a dataset's JSON type properties as DynamicContent
 * values, which Gson fills through the DynamicContentDeserializer named in JsonAdapter. The
 * getters hand them out as strings.
 */
package MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties;

import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContent;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentDeserializer;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentProcessorMarker;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class AzureBlobFSFile extends BasicDatasetTypeProperties {

	/**
	 * Gson matches this field to the JSON key folderPath. It starts as an empty DynamicContent
	 * rather than null.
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
		// The string is whatever DynamicContent's toString produces; fileName is read the same
		// way.
		return folderPath.toString();
	}

	/**
	 * Get filename
	 * @return
	 */
	public String getFileName() {
		return fileName.toString();
	}
}
