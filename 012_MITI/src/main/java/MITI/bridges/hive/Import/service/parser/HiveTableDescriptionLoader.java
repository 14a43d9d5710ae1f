package MITI.bridges.hive.Import.service.parser;

import java.util.Locale;
import java.util.Map;

/** Reads the description Hive gives of a table (DESCRIBE FORMATTED). */
public class HiveTableDescriptionLoader {
	private static final Map<String, Integer> DEFAULT_SIZES = Map.ofEntries(Map.entry("tinyint", 3), Map.entry("smallint", 5), Map.entry("int", 10),
			Map.entry("integer", 10), Map.entry("bigint", 19), Map.entry("float", 7), Map.entry("double", 15), Map.entry("decimal", 10),
			Map.entry("boolean", 1), Map.entry("date", 10), Map.entry("timestamp", 29), Map.entry("string", Integer.MAX_VALUE),
			Map.entry("binary", Integer.MAX_VALUE));

	/** @return the size Hive gives a type without a declared length (Integer.MAX_VALUE: unlimited), or null when it has none */
	public static Integer getDefaultSize(String typeName) {
		return typeName == null ? null : DEFAULT_SIZES.get(typeName.replaceFirst("\\(.*", "").trim().toLowerCase(Locale.ROOT));
	}
}
