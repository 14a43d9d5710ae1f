package MITI.bridges.sqlscript.util;

import MITI.messages.MIRSqlScript.MBI_SQLSCRPT;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * The shell parameter file ("-s"/"-parameter.file"): a YAML file whose plain entries hold the
 * values common to all scripts and whose map entries, keyed by script path, hold those of one
 * script. When the file does not exist, the parameters found in the scripts are written to it as
 * a template.
 */
public class ShellVariableProcessor {
	private final String fileName;
	private boolean yamlExist;
	private final Map<String, String> common = new LinkedHashMap<>();
	private final Map<String, Map<String, String>> scripts = new LinkedHashMap<>();

	public ShellVariableProcessor(String fileName) {
		// Surrounding double quotes are removed, so "\"a b.yaml\"" becomes a b.yaml. A lone quote
		// character is kept as it is.
		this.fileName = fileName.startsWith("\"") && fileName.endsWith("\"") && fileName.length() > 1 ? fileName.substring(1, fileName.length() - 1) : fileName;
	}

	public void process() {
		File file = new File(fileName);
		// Whether the file exists decides both reading it here and writing the template later.
		yamlExist = file.isFile();
		if (!yamlExist) {
			return;
		}
		try {
			// SafeConstructor builds only standard YAML types such as maps, lists and strings,
			// never arbitrary classes.
			Object doc = new Yaml(new SafeConstructor()).load(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			if (doc instanceof Map) {
				for (Map.Entry<?, ?> e : ((Map<?, ?>) doc).entrySet()) {
					// A map value holds one script's entries, and any other value is common. Null
					// values become "".
					if (e.getValue() instanceof Map) {
						Map<String, String> values = new LinkedHashMap<>();
						((Map<?, ?>) e.getValue()).forEach((k, v) -> values.put(String.valueOf(k), v == null ? "" : String.valueOf(v)));
						scripts.put(String.valueOf(e.getKey()), values);
					} else {
						common.put(String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue()));
					}
				}
			} else if (doc != null) {
				MBI_SQLSCRPT.ERR_YAML_INVALID.log(fileName);
			}
		} catch (IOException | RuntimeException e) {
			MBI_SQLSCRPT.ERR_YAML_INVALID.log(fileName);
		}
	}

	public boolean isYamlExist() {
		return yamlExist;
	}

	/** The values for a script: the common ones, overridden by the script's own. */
	public Map<String, String> getShellVariables(String script) {
		// Example: common {A: 1, B: 2} with script {B: 3} gives {A: 1, B: 3}.
		Map<String, String> values = new LinkedHashMap<>(common);
		Map<String, String> own = scripts.get(script);
		if (own != null) {
			values.putAll(own);
		}
		return values;
	}

	/** Records the parameters found in a script, for the template. */
	public void addScriptVariables(String script, Map<String, String> substitutions) {
		// Values are recorded only when there was no parameter file, since only then is a template
		// written.
		if (!yamlExist && substitutions != null && !substitutions.isEmpty()) {
			scripts.computeIfAbsent(script, k -> new LinkedHashMap<>()).putAll(substitutions);
		}
	}

	/** Writes the template of the parameters found, when no parameter file existed. */
	public void writeYaml() {
		if (yamlExist) {
			return;
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		// Common entries come first, then one map per script. A script key equal to a common key
		// replaces that entry.
		Map<String, Object> doc = new LinkedHashMap<>(common);
		doc.putAll(scripts);
		try {
			Files.write(new File(fileName).toPath(), new Yaml(options).dump(doc).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			MBI_SQLSCRPT.ERR_FAILED_LOAD_FILE.log(fileName);
		}
	}
}
