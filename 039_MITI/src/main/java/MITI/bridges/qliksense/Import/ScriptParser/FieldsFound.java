package MITI.bridges.qliksense.Import.ScriptParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The field list a reload log gives for a load, e.g. "3 fields found: A, B, C, 12 lines fetched":
 * the declared count and the names listed.
 */
public class FieldsFound {
	public int fieldsCount;
	public List<String> fields = new ArrayList<String>();

	public FieldsFound(String text) {
		int colon = text.indexOf(':');
		try {
			// The count is the first word before the colon: "3 fields found: ..." gives 3.
			fieldsCount = Integer.parseInt(text.substring(0, colon).trim().split("\\s+")[0]);
		} catch (RuntimeException e) {
			// With no colon, substring(0, -1) throws and lands here too, and the whole text is
			// then read as names.
			fieldsCount = -1;
		}
		for (String name : text.substring(colon + 1).split(",")) {
			name = name.trim();
			// Drops the trailing "N lines fetched" entry, English or Russian, and empty names.
			if (!name.isEmpty() && !name.matches("\\d+\\s+(lines fetched|строки выбраны)"))
				fields.add(name);
		}
	}
}
