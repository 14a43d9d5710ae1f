package MITI.bridges.MicrosoftPowerBI.File.ReportLayout;

import org.json.simple.JSONObject;

/** A source of a visual query: its alias Name, the Entity (table) and its Schema. */
public class FromTable {
	private final String name;
	private final String entity;
	private final String schema;
	private final long type;

	public FromTable(JSONObject json) {
		// The alias that PrototypeQuery.getFromTable looks sources up by.
		name = ReportLayout.string(json, "Name");
		entity = ReportLayout.string(json, "Entity");
		schema = ReportLayout.string(json, "Schema");
		// 0 when the type is missing or not a number.
		type = ReportLayout.number(json, "Type");
	}

	public String getName() { return name; }
	public String getEntity() { return entity; }
	public String getSchema() { return schema; }
	public long getType() { return type; }
}
