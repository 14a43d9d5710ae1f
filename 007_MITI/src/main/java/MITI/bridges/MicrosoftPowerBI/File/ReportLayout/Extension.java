/*
 * Reads the extension through the ReportLayout helpers, so "name" may also be written "Name". The
 * "entities" value may be an array or a JSON text holding one, and each of its objects becomes an
 * ExtensionEntity.
 */
package MITI.bridges.MicrosoftPowerBI.File.ReportLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

/** A model extension: the entities (tables) it adds measures to. */
public class Extension {
	private final String name;
	private final List<ExtensionEntity> entities = new ArrayList<ExtensionEntity>();

	public Extension(JSONObject json) {
		name = ReportLayout.string(json, "name");
		for (JSONObject o : ReportLayout.objects(ReportLayout.value(json, "entities"))) entities.add(new ExtensionEntity(o));
	}

	public String getName() { return name; }
	public List<ExtensionEntity> getEntities() { return entities; }
}
