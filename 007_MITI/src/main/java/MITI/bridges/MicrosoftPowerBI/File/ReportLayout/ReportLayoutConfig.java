/*
 * Wraps the config's "modelExtensions" (an array or a JSON text of one) as Extension objects. Only
 * the exact lower-case key is read, because this uses json.get and not ReportLayout.value.
 */
package MITI.bridges.MicrosoftPowerBI.File.ReportLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;

/** The report config: its model extensions (report-level measures). */
public class ReportLayoutConfig {
	private final List<Extension> modelExtensions = new ArrayList<Extension>();

	public ReportLayoutConfig(JSONObject json) {
		for (JSONObject o : ReportLayout.objects(json.get("modelExtensions"))) modelExtensions.add(new Extension(o));
	}

	public List<Extension> getModelExtensions() { return modelExtensions; }
}
