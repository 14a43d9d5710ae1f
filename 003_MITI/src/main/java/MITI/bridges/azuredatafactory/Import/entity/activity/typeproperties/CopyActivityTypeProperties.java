/*
 * Holds the Gson-read settings of a Copy activity: its source and sink connections, read through
 * Connection's deserializer, and the translator's list of source-to-sink column mappings.
 */
package MITI.bridges.azuredatafactory.Import.entity.activity.typeproperties;

import MITI.bridges.azuredatafactory.Import.entity.activity.typeproperties.copyactivity.Connection;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** Type properties of a Copy activity: its source and sink settings and the column mappings of its translator. */
public class CopyActivityTypeProperties extends BasicActivityTypeProperties {

	/** One side of a column mapping. */
	public static class Column {
		/**
		 * These defaults stand when the JSON leaves a key out.
		 */
		String name = "";
		String path = "";
		String type = "unknown";
		int ordinal;
	}

	public static class TranslatorMapping {
		Column source = new Column();
		/**
		 * The JSON key is "sink", but in code it is the target side.
		 */
		@SerializedName("sink")
		Column target = new Column();

		/**
		 * An explicit JSON null overrides the default, so the name and path getters map null to
		 * the empty string.
		 */
		public String getSourceName() { return source.name == null ? "" : source.name; }
		public String getSourcePath() { return source.path == null ? "" : source.path; }
		public String getSourceType() { return source.type; }
		public int getSourceOrdinal() { return source.ordinal; }
		public String getTargetName() { return target.name == null ? "" : target.name; }
		public String getTargetPath() { return target.path == null ? "" : target.path; }
		public String getTargetType() { return target.type; }
		public int getTargetOrdinal() { return target.ordinal; }
	}

	public static class Translator {
		String type;
		List<TranslatorMapping> mappings = new ArrayList<>();

		public List<TranslatorMapping> getMappings() { return mappings; }
	}

	@JsonAdapter(Connection.Deserializer.class)
	Connection source;
	@JsonAdapter(Connection.Deserializer.class)
	Connection sink;
	/**
	 * Null when the activity has no translator, as when it copies columns without an explicit
	 * mapping.
	 */
	Translator translator;

	public Connection getSourceConnectionProperties() { return source; }
	public Connection getSinkConnectionProperties() { return sink; }
	public Translator getTranslator() { return translator; }
}
