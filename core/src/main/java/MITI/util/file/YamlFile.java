package MITI.util.file;

import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/** Flat YAML documents of "name: value" entries. */
public class YamlFile
{
	/** The entries of the document (values as text); an empty document has none. */
	public static Map<String, String> load(String yaml)
	{
		// Keeps the entries in document order.
		Map<String, String> map = new LinkedHashMap<>();
		// SafeConstructor builds only plain maps, lists and scalars, never arbitrary Java objects.
		Object doc = new Yaml(new SafeConstructor()).load(yaml);
		// A list, a scalar or an empty document gives an empty map.
		if (doc instanceof Map)
		{
			((Map<?, ?>) doc).forEach((k, v) -> map.put(String.valueOf(k), v == null ? null : String.valueOf(v)));
		}
		return map;
	}

	public static String toYaml(Map<String, String> entries)
	{
		DumperOptions options = new DumperOptions();
		// One entry per line instead of inline {a: 1}.
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(entries);
	}
}
