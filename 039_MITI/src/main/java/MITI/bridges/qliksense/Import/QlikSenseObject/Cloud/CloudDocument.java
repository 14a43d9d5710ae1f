package MITI.bridges.qliksense.Import.QlikSenseObject.Cloud;

import MITI.bridges.qliksense.Import.QlikSenseObject.BaseDocument;

import com.google.gson.annotations.SerializedName;

/** An item of the cloud items API: an app or a dataset (by resource type and id) in a space. */
public class CloudDocument extends BaseDocument {
	/**
	 * getId returns resourceId, which is what the cache and store native id use.
	 */
	@SerializedName("resourceId")
	public String id;
	@SerializedName("name")
	public String name;
	@SerializedName("description")
	public String description = "";
	@SerializedName("resourceType")
	public String type = "";
	/**
	 * Defaults to "" for items with no space; lookupSpaceName then finds none and returns
	 * "Personal".
	 */
	@SerializedName("spaceId")
	public String spaceId = "";
	/**
	 * The source of every modification time built for this item, including the cache key.
	 */
	@SerializedName("resourceUpdatedAt")
	public String modifiedDate;
	/** Set by the import from the spaces list; "Personal" for items outside shared spaces. */
	public transient String spaceName = "";

	public String getId() { return id; }
	public String getName() { return name; }
	public String getDescription() { return description; }
	public String getModifiedDate() { return modifiedDate; }
}
