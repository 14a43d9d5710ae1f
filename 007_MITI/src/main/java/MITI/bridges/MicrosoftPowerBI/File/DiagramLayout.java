/*
 * Reads the DiagramLayout entry of a Power BI file into diagrams, each with a name, a default
 * flag, its table names and a layout of node boxes. Parsing happens once in the constructors, top
 * down from the entry to the diagrams, layouts and nodes; the objects and number helpers make
 * missing or mistyped values into empty lists and zeros instead of errors.
 */
package MITI.bridges.MicrosoftPowerBI.File;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * The DiagramLayout entry of a Power BI file: named diagrams with their tables and node boxes. A
 * node box is read from left/top/width/height, or from location x/y and size width/height.
 */
public class DiagramLayout {
	private final List<Diagram> diagrams = new ArrayList<Diagram>();

	/**
	 * json must not be null, since its keys are read without a check.
	 */
	public DiagramLayout(JSONObject json) {
		String defaultDiagram = (String) json.get("defaultDiagram");
		for (JSONObject o : objects(json.get("diagrams"))) diagrams.add(new Diagram(o, defaultDiagram));
	}

	public List<Diagram> getDiagrams() {
		return diagrams;
	}

	/**
	 * Non-array input and elements that are not objects are skipped; a new list is returned on
	 * each call.
	 */
	static List<JSONObject> objects(Object array) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (array instanceof JSONArray) for (Object o : (JSONArray) array) if (o instanceof JSONObject) list.add((JSONObject) o);
		return list;
	}

	/**
	 * A null object, a missing key or a value that is not a number gives 0, so an absent
	 * coordinate reads the same as 0.
	 */
	public static double number(JSONObject json, String key) {
		Object value = json == null ? null : json.get(key);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	public static class Diagram {
		private final String name;
		private final boolean isDefault;
		private final List<String> tables = new ArrayList<String>();
		private final Layout layout;

		Diagram(JSONObject json, String defaultDiagram) {
			name = (String) json.get("name");
			// A diagram is the default when it has isDefault true or its name equals the entry's
			// defaultDiagram; a null name never matches.
			isDefault = Boolean.TRUE.equals(json.get("isDefault")) || (name != null && name.equals(defaultDiagram));
			Object t = json.get("tables");
			// Table entries that are not strings are skipped.
			if (t instanceof JSONArray) for (Object o : (JSONArray) t) if (o instanceof String) tables.add((String) o);
			Object l = json.get("layout");
			// Without a layout object the nodes are read from the diagram object itself.
			layout = new Layout(l instanceof JSONObject ? (JSONObject) l : json);
		}

		public String getName() { return name; }
		public boolean isDefault() { return isDefault; }
		public List<String> getTables() { return tables; }
		public Layout getLayout() { return layout; }
	}

	public static class Layout {
		private final List<Node> nodes = new ArrayList<Node>();

		Layout(JSONObject json) {
			for (JSONObject o : objects(json.get("nodes"))) nodes.add(new Node(o));
		}

		public List<Node> getNodes() { return nodes; }
	}

	public static class Node {
		private final String nodeIndex;
		private final double left, top, width, height;

		Node(JSONObject json) {
			nodeIndex = (String) json.get("nodeIndex");
			// Location and size are picked independently: with a location, left and top come from
			// its x and y, else from left and top on the node; without a size object, width and
			// height are read from the node. Example: location {x:10, y:20} and size {width:100}
			// give left 10, top 20, width 100 and height 0.
			JSONObject location = json.get("location") instanceof JSONObject ? (JSONObject) json.get("location") : null;
			JSONObject size = json.get("size") instanceof JSONObject ? (JSONObject) json.get("size") : json;
			left = location != null ? number(location, "x") : number(json, "left");
			top = location != null ? number(location, "y") : number(json, "top");
			width = number(size, "width");
			height = number(size, "height");
		}

		public String getNodeIndex() { return nodeIndex; }
		public double getLeft() { return left; }
		public double getTop() { return top; }
		public double getWidth() { return width; }
		public double getHeight() { return height; }
	}
}
