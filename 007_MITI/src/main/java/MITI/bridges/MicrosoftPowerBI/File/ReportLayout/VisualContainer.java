/*
 * Parses a visual container whose config, query, filters and dataTransforms may each be a JSON
 * object or a JSON text. The config becomes a VisualContainerConfig, and the query's Commands are
 * searched for a SemanticQueryDataShapeCommand. The position is read with DiagramLayout.number and
 * decides the sort order.
 */
package MITI.bridges.MicrosoftPowerBI.File.ReportLayout;

import MITI.bridges.MicrosoftPowerBI.File.DiagramLayout;

import org.json.simple.JSONObject;

/**
 * A visual on a page: its position, its config, query, filters and data transforms (JSON texts
 * in the layout). Containers sort top to bottom, then left to right, then by z order.
 */
public class VisualContainer implements Comparable<VisualContainer> {
	private final double x, y, z;
	private final VisualContainerConfig config;
	private final Object query;
	private final Object filters;
	private final Object dataTransforms;
	/**
	 * Not final because the command loop sets it. When several commands carry a
	 * SemanticQueryDataShapeCommand the last one wins, and it stays null when none does.
	 */
	private SemanticQueryDataShapeCommand semanticQuery;

	public VisualContainer(JSONObject json) {
		x = DiagramLayout.number(json, "x");
		y = DiagramLayout.number(json, "y");
		z = DiagramLayout.number(json, "z");
		JSONObject c = ReportLayout.object(json.get("config"));
		config = c == null ? null : new VisualContainerConfig(c);
		JSONObject q = ReportLayout.object(json.get("query"));
		query = q;
		// Filters are kept as a list that is empty when missing, whereas query and dataTransforms
		// are null when missing.
		filters = ReportLayout.objects(json.get("filters"));
		dataTransforms = ReportLayout.object(json.get("dataTransforms"));
		if (q != null) for (JSONObject command : ReportLayout.objects(ReportLayout.value(q, "Commands"))) {
			JSONObject s = ReportLayout.object(command.get("SemanticQueryDataShapeCommand"));
			if (s != null) semanticQuery = new SemanticQueryDataShapeCommand(s);
		}
	}

	public VisualContainerConfig getConfig() { return config; }
	public Object getQuery() { return query; }
	public Object getFilters() { return filters; }
	public Object getDataTransforms() { return dataTransforms; }
	public SemanticQueryDataShapeCommand getSemanticQuery() { return semanticQuery; }

	@Override
	public int compareTo(VisualContainer o) {
		// Example: two containers at y 10 are ordered by x; at x 5 and y 10, z decides, so z 2
		// sorts after z 1.
		int n = Double.compare(y, o.y);
		if (n == 0) n = Double.compare(x, o.x);
		return n != 0 ? n : Double.compare(z, o.z);
	}
}
