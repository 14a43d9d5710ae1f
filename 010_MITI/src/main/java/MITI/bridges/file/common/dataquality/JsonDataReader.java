package MITI.bridges.file.common.dataquality;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Reads a JSON file as records: each object of a JSON lines file or of a top level array, or the
 * single top level object. A record maps each field path to its value; an array is one value, its
 * JSON text.
 */
public class JsonDataReader implements HierarchicalDataReader, PartialHierarchicalDataSampler {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	private InputStream input;
	private JsonParser parser;
	private JsonNode last;

	@Override
	public void onDataReadStart(FileSystem hadoopFs, Path path, long fileSize) throws Exception {
		input = hadoopFs.open(path);
		parser = MAPPER.getFactory().createParser(input);
		// A top level array is entered so that its elements become records. Otherwise the parser
		// stays on the first token.
		if (parser.nextToken() == JsonToken.START_ARRAY) {
			parser.nextToken();
		}
	}

	/**
	 * The next record as a tree, null after the last one.
	 */
	public JsonNode getNextNode() throws IOException {
		// Non-object tokens are skipped one by one, so objects inside a nested array are still
		// read as records.
		while (parser.currentToken() != null && parser.currentToken() != JsonToken.START_OBJECT) {
			parser.nextToken();
		}
		if (parser.currentToken() == null) {
			// last is set to null as well, so no sample is given after the last record.
			return last = null;
		}
		last = MAPPER.readTree(parser);
		// readTree stops on the object's END_OBJECT; this moves past it.
		parser.nextToken();
		return last;
	}

	@Override
	public Map<String[], String> getNextHierarchicalRecord() throws IOException {
		JsonNode node = getNextNode();
		if (node == null) {
			return null;
		}
		Map<String[], String> record = new LinkedHashMap<String[], String>();
		flatten(node, new ArrayList<String>(), record);
		return record;
	}

	private static void flatten(JsonNode node, List<String> path, Map<String[], String> record) {
		for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext();) {
			Map.Entry<String, JsonNode> field = it.next();
			path.add(field.getKey());
			JsonNode value = field.getValue();
			if (value.isObject()) {
				flatten(value, path, record);
			} else {
				// A JSON null stays null, which leaves the type unchanged. Scalars give their
				// text, and arrays give their JSON text.
				String text = value.isNull() ? null : value.isValueNode() ? value.asText() : value.toString();
				record.put(path.toArray(new String[0]), ProfilingDataReader.prepareDataValue(text));
			}
			// The path is shared across the recursion and restored after each field.
			path.remove(path.size() - 1);
		}
	}

	@Override
	public ObjectNode getNextHierarchicalSample(long sampleLimit) {
		// sampleLimit is not used: the sample is the node read last, not a copy.
		return last instanceof ObjectNode ? (ObjectNode) last : null;
	}

	@Override
	public void onDataReadEnd() throws Exception {
		if (parser != null) {
			parser.close();
		}
		if (input != null) {
			input.close();
		}
	}

}
