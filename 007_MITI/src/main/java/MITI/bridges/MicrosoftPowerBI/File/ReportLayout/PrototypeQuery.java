/*
 * Parses the From and Select arrays, or JSON texts holding them, into FromTable and SelectColumn
 * lists at construction. The lookups then scan these lists by alias name.
 */
package MITI.bridges.MicrosoftPowerBI.File.ReportLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

/** A visual query: its From sources and Select columns, found by their names. */
public class PrototypeQuery {
	private final List<FromTable> fromTables = new ArrayList<FromTable>();
	private final List<SelectColumn> selectColumns = new ArrayList<SelectColumn>();

	public PrototypeQuery(JSONObject json) {
		for (JSONObject o : ReportLayout.objects(ReportLayout.value(json, "From"))) fromTables.add(new FromTable(o));
		for (JSONObject o : ReportLayout.objects(ReportLayout.value(json, "Select"))) selectColumns.add(new SelectColumn(o));
	}

	public List<FromTable> getFromTables() { return fromTables; }
	public List<SelectColumn> getSelectColumns() { return selectColumns; }

	/**
	 * Linear scan that returns the first match, so with duplicate names the earlier entry wins.
	 * Entries without a name never match, and a null argument returns null.
	 */
	public FromTable getFromTable(String name) {
		for (FromTable t : fromTables) if (t.getName() != null && t.getName().equals(name)) return t;
		return null;
	}

	public SelectColumn getSelectColumn(String name) {
		for (SelectColumn c : selectColumns) if (c.getName() != null && c.getName().equals(name)) return c;
		return null;
	}
}
