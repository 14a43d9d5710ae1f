package MITI.ddl.util;

import java.util.LinkedHashMap;
import java.util.Map;

/** Writes table properties as Hive's TBLPROPERTIES lists them: 'key'='value', one per line. */
public class HiveTableCustomPropertyFormatter
{
	/**
	 * Properties are written in the order they were first added; adding a key again replaces its
	 * value but keeps its first place.
	 */
	private final Map<String, String> properties = new LinkedHashMap<String, String>();

	public void addPropertyValue(String key, String value)
	{
		properties.put(key, value);
	}

	public String getAllPropertyValuesFormatted()
	{
		StringBuilder sb = new StringBuilder();
		// A null value is written as ''; a single quote inside a value is escaped with a
		// backslash.
		properties.forEach((k, v) -> sb.append('\'').append(k).append("'='").append(v == null ? "" : v.replace("'", "\\'")).append("'\n"));
		return sb.toString();
	}
}
