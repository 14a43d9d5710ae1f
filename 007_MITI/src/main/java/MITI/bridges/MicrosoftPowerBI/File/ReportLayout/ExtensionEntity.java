/*
 * Reads the entity with the ReportLayout helpers, which accept either case for a key's first
 * letter. A value that is not a string leaves name or extends null. Measures come from an array or
 * array text, and elements that are not objects are skipped.
 */
package MITI.bridges.MicrosoftPowerBI.File.ReportLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

/** An entity of a model extension: its name, the table it extends and its measures. */
public class ExtensionEntity {
	private final String name;
	private final String extendsName;
	private final List<ExtensionMeasure> measures = new ArrayList<ExtensionMeasure>();

	public ExtensionEntity(JSONObject json) {
		name = ReportLayout.string(json, "name");
		extendsName = ReportLayout.string(json, "extends");
		for (JSONObject o : ReportLayout.objects(ReportLayout.value(json, "measures"))) measures.add(new ExtensionMeasure(o));
	}

	public String getName() { return name; }
	public String getExtends() { return extendsName; }
	public List<ExtensionMeasure> getMeasures() { return measures; }
}
