package MITI.bridges.spark.Import;

import MITI.code.ScriptNode;
import MITI.code.analyzer.NamespaceReader;
import MITI.code.astree.Node;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The values of the script parameters (-p file: "name=value" for every script, "file.py:name=value"
 * for one). Parameters a script reads from its run (dbutils.widgets.get, getResolvedOptions,
 * sys.argv) are added to the file, empty, when flushed, for the user to fill in.
 */
public class ParametersManager implements NamespaceReader {
	private final String directoryPath;
	private final String language;
	/**
	 * Keys without ':' apply to every script; "path:name" keys apply to the one script at that
	 * path, relative to directoryPath with '/' separators.
	 */
	private final Properties parameters = new Properties();
	private String parametersPath;
	private String path;
	private boolean changed;

	public ParametersManager(String directoryPath, String language) {
		this.directoryPath = directoryPath;
		this.language = language;
	}

	public String getLanguage() {
		return language;
	}

	/**
	 * A missing file is not an error; its path is still kept so flush can create it. Read errors
	 * become IllegalArgumentException.
	 */
	public void loadParameters(String file) {
		parametersPath = file;
		if (new File(file).exists()) {
			try (FileReader r = new FileReader(file)) {
				parameters.load(r);
			} catch (IOException e) {
				throw new IllegalArgumentException(e);
			}
		}
	}

	/** The script being parsed. */
	public void setPath(String path) {
		this.path = path;
	}

	private String relative(String file) {
		// Keys must match on any platform, so backslashes become '/': "dir/jobs/a.py" under "dir"
		// gives "jobs/a.py". Without a directory the path is used as given.
		return directoryPath == null ? file : new File(directoryPath).toPath().toAbsolutePath().relativize(new File(file).toPath().toAbsolutePath()).toString().replace('\\', '/');
	}

	/** The parameter values of the script: the common ones, overridden by its own. */
	public Map<String, String> getFunctions(String file) {
		Map<String, String> values = new HashMap<>();
		String prefix = relative(file) + ":";
		for (String key : parameters.stringPropertyNames()) {
			// Common values only fill gaps and script values overwrite, so a script's own value
			// wins whatever order the keys come in.
			if (!key.contains(":")) {
				values.putIfAbsent(key, parameters.getProperty(key));
			} else if (key.startsWith(prefix)) {
				values.put(key.substring(prefix.length()), parameters.getProperty(key));
			}
		}
		return values;
	}

	@Override
	public void registerNamespaceItem(String line, Node astree) {
		// Only a plain assignment to a name whose line reads a run parameter is recorded; (?s)
		// lets the pattern span a statement of several lines.
		if (path != null && astree instanceof ScriptNode && "assign".equals(((ScriptNode) astree).getKind())
				&& "name".equals(((ScriptNode) astree).getChild(0).getKind()) && line.matches("(?s).*=\\s*(dbutils\\.widgets\\.get|getResolvedOptions|sys\\.argv).*")) {
			String key = relative(path) + ":" + ((ScriptNode) astree).getChild(0).getText();
			// An existing key, even one the user filled in, is never overwritten; only a new key
			// marks the file as changed.
			if (!parameters.containsKey(key)) {
				parameters.setProperty(key, "");
				changed = true;
			}
		}
	}

	@Override
	public void registerEntryNode(Node parserResult) {
	}

	/** Writes the parameters met in the scripts to the parameters file, if one was given. */
	public void flush() {
		// Nothing is written without a loaded file path or when no new key was found.
		if (parametersPath != null && changed) {
			try (FileWriter w = new FileWriter(parametersPath)) {
				parameters.store(w, null);
			} catch (IOException e) {
				throw new IllegalArgumentException(e);
			}
		}
	}
}
