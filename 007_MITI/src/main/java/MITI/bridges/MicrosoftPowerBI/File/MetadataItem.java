package MITI.bridges.MicrosoftPowerBI.File;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One Item of a data mashup's local package metadata: its ItemType, ItemPath and the typed entry
 * values, kept as written ("s" + text for a string, "l" + number for a long or a boolean).
 */
public class MetadataItem {
	private final String type;
	private final String path;
	/**
	 * Insertion order is kept, and a repeated name replaces the earlier value.
	 */
	private final Map<String, String> entries = new LinkedHashMap<String, String>();

	public MetadataItem(String type, String path) {
		this.type = type;
		this.path = path;
	}

	public String getType() { return type; }
	public String getPath() { return path; }

	public void addEntry(String name, String value) {
		entries.put(name, value);
	}

	/** The entry's text without its type prefix, or null when missing. */
	public String getStringEntry(String name) {
		// An empty value is returned as is, because there is no prefix to drop.
		String value = entries.get(name);
		// Drops the one-letter type prefix, so "sSales" gives "Sales" and "l42" gives "42".
		return value == null || value.isEmpty() ? value : value.substring(1);
	}

	/** True for an entry "l1"; false when it is missing or "l0". */
	public boolean getBooleanEntry(String name) {
		// Any other value, such as "l2" or "s1", also counts as false.
		return "l1".equals(entries.get(name));
	}
}
