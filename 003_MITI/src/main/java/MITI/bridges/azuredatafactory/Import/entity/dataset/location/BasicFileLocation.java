/*
 * Reads a dataset's location object as one of five concrete location classes, picked by its "type"
 * member, and holds the folder path and file name that every location shares. The Deserializer
 * looks up the class in a static table and then has the Gson context read the whole object again
 * as that class. Subclasses build the store path from the linked service properties in
 * getLocationPath. getFilePath joins the two shared parts into a path that starts with a slash.
 */
package MITI.bridges.azuredatafactory.Import.entity.dataset.location;

import MITI.bridges.azuredatafactory.Import.entity.properties.LinkedServiceProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContent;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentDeserializer;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentProcessorMarker;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.Map;

/** Location of a file dataset: a folder path and a file name under a store given by each location type. */
public abstract class BasicFileLocation {

	/**
	 * Map.of builds an immutable table that rejects duplicate keys when the class loads. A
	 * location type missing from this table deserializes as null.
	 */
	private static final Map<String, Class<? extends BasicFileLocation>> map = Map.of(
			"AzureBlobStorageLocation", AzureBlobStorageLocation.class, "AzureBlobFSLocation", AzureBlobFSLocation.class,
			"AmazonS3Location", AmazonS3Location.class, "GoogleCloudStorageLocation", GoogleCloudStorageLocation.class,
			"HttpServerLocation", HttpServerLocation.class);

	/** Reads a location as the class its "type" names; an unknown type gives no location. */
	public static class Deserializer implements JsonDeserializer<BasicFileLocation> {
		@Override
		public BasicFileLocation deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
			// The exact "type" string, case included, picks the class.
			Class<? extends BasicFileLocation> cls = map.get(json.getAsJsonObject().get("type").getAsString());
			// Reading as the subclass fills its own fields as well as the two shared ones declared
			// here.
			return cls == null ? null : context.deserialize(json, cls);
		}
	}

	/**
	 * The default keeps the field non-null when the JSON has no "folderPath", so getFilePath can
	 * call toString on it.
	 */
	@DynamicContentProcessorMarker(parameterPfx = "dataset()", newPfx = "dataset")
	@JsonAdapter(DynamicContentDeserializer.class)
	@SerializedName("folderPath")
	DynamicContent folderPath = new DynamicContent();

	@DynamicContentProcessorMarker(parameterPfx = "dataset()", newPfx = "dataset")
	@JsonAdapter(DynamicContentDeserializer.class)
	@SerializedName("fileName")
	DynamicContent fileName = new DynamicContent();

	/** "/folder/file", leaving out the parts that are empty. */
	public static String getFilePath(String folderPath, String fileName) {
		// Example: ("in/raw", "a.csv") gives "/in/raw/a.csv", ("", "a.csv") gives "/a.csv" and two
		// empty parts give "". A trailing slash is not trimmed, so "in/" gives "/in//a.csv".
		String path = "";
		for (String part : new String[] { folderPath, fileName })
			if (part != null && !part.isEmpty())
				path += "/" + part;
		return path;
	}

	public String getFilePath() {
		return getFilePath(folderPath.toString(), fileName.toString());
	}

	/**
	 * BasicFileDatasetTypeProperties passes its relativePath argument as baseLoc.
	 */
	public abstract String getLocationPath(LinkedServiceProperties lsp, String baseLoc);

	/**
	 * BasicFileDatasetTypeProperties.getType returns this value as the dataset's type.
	 */
	public abstract String getLocationType();
}
