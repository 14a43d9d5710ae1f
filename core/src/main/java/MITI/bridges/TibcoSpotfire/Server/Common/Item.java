package MITI.bridges.TibcoSpotfire.Server.Common;

import java.time.OffsetDateTime;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.simple.JSONObject;

/**
 * An item of the Spotfire library, from the JSON object the server lists it as (members id, title,
 * description, type, path, parentId, createdBy, created, modifiedBy, lastModified, connectorType;
 * times in ISO-8601). Its class follows its type: spotfire.folder, spotfire.dxp, ...
 */
public class Item {
	/**
	 * Members whose JSON value is null are left out, so get() gives null for them just as for
	 * absent ones.
	 */
	protected final Map<String, String> properties = new LinkedHashMap<>();
	private Folder parentFolder;

	/** The item of that JSON object, as the class its type names. */
	public static Item fromJson(JSONObject json) {
		// A missing type gives the text "null", which matches no case below.
		String type = String.valueOf(json.get("type"));
		// An unknown type still gives a plain Item, so its members are kept.
		Item item = type.equals("spotfire.folder") ? new Folder() : type.equals("spotfire.dxp") ? new Dxp()
				: type.equals("spotfire.connectiondatasource") ? new ConnectionDataSource() : type.equals("spotfire.dataconnection") ? new DataConnection()
				: type.equals("spotfire.datasource") ? new DataSource() : type.equals("spotfire.query") ? new Query()
				: type.equals("spotfire.column") ? new Column() : new Item();
		// A non-string value is kept as its toString() text, e.g. the number 5 as "5".
		for (Object key : json.keySet())
			if (json.get(key) != null)
				item.properties.put(key.toString(), json.get(key).toString());
		return item;
	}

	public String get(String key) {
		return properties.get(key);
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public String getId() {
		return get("id");
	}

	public String getName() {
		return get("title");
	}

	public String getDescription() {
		return get("description");
	}

	public String getType() {
		return get("type");
	}

	public String getPath() {
		return get("path");
	}

	public String getParentId() {
		return get("parentId");
	}

	public String getCreatedBy() {
		return get("createdBy");
	}

	public String getModifiedBy() {
		return get("modifiedBy");
	}

	public Calendar getCreated() {
		return toCalendar(get("created"));
	}

	public Calendar getModified() {
		return toCalendar(get("lastModified"));
	}

	/** The time of an ISO-8601 text; the epoch when there is none. */
	private static Calendar toCalendar(String text) {
		if (text == null || text.isEmpty()) {
			Calendar epoch = Calendar.getInstance();
			epoch.setTimeInMillis(0L);
			return epoch;
		}
		// The calendar keeps the text's offset as its zone. Text without an offset makes
		// OffsetDateTime.parse throw DateTimeParseException.
		return GregorianCalendar.from(OffsetDateTime.parse(text).toZonedDateTime());
	}

	public Folder getParentFolder() {
		return parentFolder;
	}

	/**
	 * Package-private, so only Folder.addChild sets it.
	 */
	void setParentFolder(Folder parentFolder) {
		this.parentFolder = parentFolder;
	}
}
