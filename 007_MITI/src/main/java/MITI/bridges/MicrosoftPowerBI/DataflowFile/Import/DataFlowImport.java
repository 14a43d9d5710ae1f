/*
 * Imports an exported dataflow definition into a new store model. The JSON file is read, the M
 * section document under pbi:mashup is split into its shared members by name, and each entity
 * becomes a table whose typed attributes become columns. A table whose name matches a shared
 * member gets that query as the operation of its classifier map; these tables are then parsed for
 * Power Query lineage in two passes, and the model is finished by setting undefined base types,
 * dropping empty design packages and factorizing types.
 */
package MITI.bridges.MicrosoftPowerBI.DataflowFile.Import;

import MITI.MIRException;
import MITI.bridges.MicrosoftPowerBI.Common.JsonUtil;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelImport;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelObjectCache;
import MITI.bridges.MicrosoftSqlServerAs.Import.UndefinedBaseTypeSetter;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Imports an exported dataflow definition (model.json): its entities become tables with their
 * typed attributes, and the M query of each entity (the "shared" member of the pbi:mashup section
 * document) is parsed for lineage.
 */
public class DataFlowImport {
	/**
	 * Matches a member header at a line start: "shared", then a name that is either a quoted
	 * #"..." (a doubled quote stands for one quote) or a run of characters other than whitespace
	 * and '=', then '='. Group 1 is the name as written.
	 */
	private static final Pattern SHARED = Pattern.compile("(?m)^\\s*shared\\s+(#\"(?:[^\"]|\"\")*\"|[^\\s=]+)\\s*=");

	private final MIRLogger logger;

	public DataFlowImport(MIRLogger logger) {
		this.logger = logger;
	}

	public MIRStoreModel importDataFlow(File file) throws MIRException {
		JSONObject json = JsonUtil.parseJson(file, StandardCharsets.UTF_8, logger);
		// A file that JsonUtil cannot parse ends the import with an exception instead of an empty
		// model.
		if (json == null) throw new MIRException("Cannot read the dataflow definition " + file);
		DataFlowDataTypeMapper mapper = DataFlowDataTypeMapper.get();
		MIRStoreModel model = new MIRStoreModel();
		model.setName((String) json.get("name"));
		model.setDescription((String) json.get("description"));
		model.setStoreType((byte) 1);
		// Column types are mapped with the dataflow mapper, and the model's data store is the
		// mapper's target store.
		MIRDataTypeLib.setDataStore(model, mapper.getTargetDataStore());

		Object mashup = json.get("pbi:mashup");
		String document = mashup instanceof JSONObject ? (String) ((JSONObject) mashup).get("document") : null;
		// Without a mashup document no table gets a query, so none is parsed for lineage.
		Map<String, String> queries = document == null ? new LinkedHashMap<String, String>() : sharedMembers(document);
		// The whole document is kept as the model's stereotype.
		if (document != null) model.setStereotype(document);

		TabularModelObjectCache cache = new TabularModelObjectCache(model);
		TabularModelImport tabularModelImport = new TabularModelImport(model, cache, logger);
		List<MIRDimension> tables = new ArrayList<MIRDimension>();
		Object entities = json.get("entities");
		// Entities or attributes that are not JSON objects are skipped; a missing or non-array
		// entities key yields a model with no tables.
		if (entities instanceof JSONArray) for (Object e : (JSONArray) entities) {
			if (!(e instanceof JSONObject)) continue;
			JSONObject entity = (JSONObject) e;
			MIRDimension table = cache.getTabularModelTable((String) entity.get("name"), true);
			table.setDescription((String) entity.get("description"));
			Object attributes = entity.get("attributes");
			if (attributes instanceof JSONArray) for (Object a : (JSONArray) attributes) {
				if (!(a instanceof JSONObject)) continue;
				MIRDimensionAttribute column = new MIRDimensionAttribute();
				column.setName((String) ((JSONObject) a).get("name"));
				table.addFeatureUniqueName(column);
				// The count is read after addFeatureUniqueName, so the position counts the new
				// column itself.
				column.setPosition((short) table.getFeatureCount());
				// The mapper turns each attribute's dataType into a type within this model.
				column.addType(mapper.parseDataType((String) ((JSONObject) a).get("dataType"), model));
			}
			// The query is looked up by the table's name as the cache returned it. Tables without
			// a query get an empty operation and are left out of the lineage passes.
			String query = queries.get(table.getName());
			MIRBridgeLib.getDestinationOfClassifierMap(table, true).setOperation(query == null ? "" : query);
			if (query != null) tables.add(table);
		}
		// Every table is parsed before any lineage postprocessing starts; keep the two loops apart
		// to preserve that order.
		for (MIRDimension table : tables) tabularModelImport.parsePowerQueryExpression(MIRBridgeLib.getDestinationOfClassifierMap(table, true).getOperation(), table);
		for (MIRDimension table : tables) tabularModelImport.postprocessPowerQueryLineage(table);

		model.depthTraversal(new UndefinedBaseTypeSetter(model));
		MIRBridgeLib.deleteEmptyDesignPackages(model);
		MIRTypeLib.factorizeTypes(model);
		return model;
	}

	/** The expression of each "shared Name = ...;" member of a section document, by name. */
	static Map<String, String> sharedMembers(String document) {
		// Each member's expression runs from the end of its header to the start of the next
		// header, or to the end of the document, and one trailing semicolon is dropped. Example:
		// "shared A = 1;" then a line "shared #"B C" = A;" gives A -> 1 and B C -> A. A repeated
		// name keeps its first place in the map but takes the later expression.
		Map<String, String> members = new LinkedHashMap<String, String>();
		Matcher m = SHARED.matcher(document);
		String name = null;
		int start = 0;
		while (true) {
			boolean found = m.find();
			// name is null only on the first pass, so text before the first header is dropped.
			if (name != null) {
				String expression = document.substring(start, found ? m.start() : document.length()).trim();
				members.put(name, expression.endsWith(";") ? expression.substring(0, expression.length() - 1).trim() : expression);
			}
			if (!found) break;
			// A quoted name loses #" and its closing quote and has doubled quotes made single:
			// #"a""b" becomes a"b.
			name = m.group(1).startsWith("#\"") ? m.group(1).substring(2, m.group(1).length() - 1).replace("\"\"", "\"") : m.group(1);
			start = m.end();
		}
		return members;
	}
}
