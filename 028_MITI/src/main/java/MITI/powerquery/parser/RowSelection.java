package MITI.powerquery.parser;

import java.util.LinkedHashMap;
import java.util.Map;

/** A row lookup, such as {[Schema="dbo",Item="orders"]}: the value required for each column. */
public class RowSelection extends Selection {
	private final Map<String, String> criteria = new LinkedHashMap<>();

	public void addColumnCriteria(String column, String value) { criteria.put(column, value); }

	public String getColumnCriteria(String column) { return criteria.get(column); }
}
