package MITI.bridges.azuredatafactory.Import.entity.dataset.typeproperties;

import MITI.bridges.azuredatafactory.Import.entity.dataset.location.BasicFileLocation;
import MITI.bridges.azuredatafactory.Import.entity.properties.LinkedServiceProperties;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/** Type properties of a file dataset, located by its "location" object. */
public class BasicFileDatasetTypeProperties extends BasicDatasetTypeProperties {

	/**
	 * This is read through the location deserializer, so an unknown location type leaves it null.
	 */
	@SerializedName("location")
	@JsonAdapter(BasicFileLocation.Deserializer.class)
	BasicFileLocation location;

	public BasicFileLocation getLocation() {
		return location;
	}

	@Override
	public String getType() {
		// With no location, the type is empty, the same as for a dataset read generically.
		return location == null ? "" : location.getLocationType();
	}

	/** The path of the file; relativePath (the linked service name) is the base when the location gives none. */
	public String getPath(LinkedServiceProperties linkedserviceProperties, String relativePath) {
		// A dataset without a location has the empty path.
		return location == null ? "" : location.getLocationPath(linkedserviceProperties, relativePath);
	}
}
