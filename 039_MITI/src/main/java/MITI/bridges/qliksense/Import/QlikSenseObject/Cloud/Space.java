package MITI.bridges.qliksense.Import.QlikSenseObject.Cloud;

import com.google.gson.annotations.SerializedName;

/** A cloud space (shared, managed or data). */
public class Space {
	@SerializedName("id")
	public String id;
	/**
	 * Prefixes the connection names of this space as "name:".
	 */
	@SerializedName("name")
	public String name;
	@SerializedName("type")
	public String type;
	@SerializedName("description")
	public String description;
}
