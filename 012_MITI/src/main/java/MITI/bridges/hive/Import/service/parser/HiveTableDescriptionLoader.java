/*
 * Parses one DESCRIBE FORMATTED result into the import objects of a single table. loadResultSet
 * must run once before the getters: it walks the rows, switching on the current section header,
 * and fills the column and partition lists, the key and foreign key lists, the view text and the
 * properties of the shared Classifier. Column types are split into name, size and scale with a
 * regex and a table of default sizes. getClassifier adds a second location property for external
 * tables, and getIndexes presents the partition columns as index members.
 */
package MITI.bridges.hive.Import.service.parser;

import MITI.bridges.hive.Import.HiveImportOptions;
import MITI.bridges.hive.Import.objects.Association;
import MITI.bridges.hive.Import.objects.Classifier;
import MITI.bridges.hive.Import.objects.Classifier.ClassifierType;
import MITI.bridges.hive.Import.objects.Feature;
import MITI.bridges.hive.Import.objects.IndexMember;
import MITI.bridges.hive.Import.objects.KeyColumn;
import MITI.bridges.hive.Import.objects.SqlText;
import MITI.bridges.hive.Import.objects.Type;
import MITI.ddl.util.HiveTableCustomPropertyFormatter;
import MITI.messages.MIRModelBridge.BLIB;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the description Hive gives of a table (DESCRIBE FORMATTED): rows of three cells, in
 * sections starting with "# ": the columns, "# Partition Information", "# Detailed Table
 * Information" (name: value rows, table parameters indented), "# Storage Information", "# View
 * Information" and "# Constraints" (primary and foreign keys).
 */
public class HiveTableDescriptionLoader {
	/**
	 * Sizes used when a type has no declared length; Integer.MAX_VALUE marks unbounded types,
	 * which column() turns into -1.
	 */
	private static final Map<String, Integer> DEFAULT_SIZES = Map.ofEntries(Map.entry("tinyint", 3), Map.entry("smallint", 5), Map.entry("int", 10),
			Map.entry("integer", 10), Map.entry("bigint", 19), Map.entry("float", 7), Map.entry("double", 15), Map.entry("decimal", 10),
			Map.entry("boolean", 1), Map.entry("date", 10), Map.entry("timestamp", 29), Map.entry("string", Integer.MAX_VALUE),
			Map.entry("binary", Integer.MAX_VALUE));
	/**
	 * Matches a whole type such as "decimal(10,2)" or "varchar ( 20 )": group 1 is the name, group
	 * 2 the size, and the optional group 3 the scale.
	 */
	private static final Pattern SIZED_TYPE = Pattern.compile("(\\w+)\\s*\\(\\s*(\\d+)\\s*(?:,\\s*(\\d+)\\s*)?\\)");
	private static final String[] STORAGE_PROPERTIES = { "SerDe Library", "InputFormat", "OutputFormat", "Compressed" };

	private final String sql;
	private final String schema;
	private final String table;
	private final HiveImportOptions options;
	private final Classifier classifier;
	private final List<Feature> columns = new ArrayList<>();
	private final List<Feature> partitionedColumns = new ArrayList<>();
	private final List<KeyColumn> primaryKeyColumns = new ArrayList<>();
	private final List<Association> foreignKeysColumns = new ArrayList<>();
	/**
	 * Stays null unless a view text row of the kind chosen by the expanded option is read.
	 */
	private SqlText viewText;

	public HiveTableDescriptionLoader(String sql, String schema, String table, HiveImportOptions options) {
		this.sql = sql;
		this.schema = schema;
		this.table = table;
		this.options = options;
		this.classifier = new Classifier(schema, table);
	}

	/** @return the size Hive gives a type without a declared length (Integer.MAX_VALUE: unlimited), or null when it has none */
	public static Integer getDefaultSize(String typeName) {
		// Cuts everything from the first "(" and lowercases, so "DECIMAL(10,2)" looks up "decimal"
		// and gives 10, while an unlisted name such as "varchar" gives null.
		return typeName == null ? null : DEFAULT_SIZES.get(typeName.replaceFirst("\\(.*", "").trim().toLowerCase(Locale.ROOT));
	}

	private static String cell(ResultSet rs, int index) throws SQLException {
		String value = rs.getString(index);
		// Null cells become empty strings so the parser can use isEmpty and startsWith without
		// null checks.
		return value == null ? "" : value.trim();
	}

	public void loadResultSet(ResultSet rs) throws SQLException {
		// An empty section means the column list at the top of the output; it changes at each "# "
		// header and at the first blank row after the columns.
		String section = "";
		String keyName = null;
		boolean tableParameters = false;
		StringBuilder tblProperties = new StringBuilder();
		while (rs.next()) {
			String name = cell(rs, 1), value = cell(rs, 2), comment = cell(rs, 3);
			// The "# col_name" header repeats above both the columns and the partition columns, so
			// it leaves the section unchanged; any other header names the new section and closes a
			// table parameter block.
			if (name.startsWith("#")) {
				if (!name.startsWith("# col_name")) {
					section = name.substring(1).trim();
					tableParameters = false;
				}
				continue;
			}
			// A blank row after at least one column ends the leading column list; the made-up
			// section name matches no branch below, so rows are ignored until the next header.
			if (name.isEmpty() && value.isEmpty()) {
				if (section.isEmpty() && !columns.isEmpty()) {
					section = "end of columns";
				}
				continue;
			}
			if (section.isEmpty()) {
				columns.add(column(name, value, comment, columns.size() + 1));
			} else if (section.equals("Partition Information")) {
				partitionedColumns.add(column(name, value, comment, partitionedColumns.size() + 1));
			} else if (section.equals("Detailed Table Information") || section.equals("Storage Information")) {
				// Both parameter headers open indented blocks whose rows have an empty first cell;
				// only the table parameters block is collected, and rows under the storage header
				// fall to detail with an empty name, which ignores them.
				if (name.equals("Table Parameters:") || name.equals("Storage Desc Params:")) {
					tableParameters = name.equals("Table Parameters:");
				} else if (tableParameters && name.isEmpty()) {
					// Inside the block the parameter key is in the second cell and its value in
					// the third.
					tableParameter(value, comment, tblProperties);
				} else {
					// The trailing colon is dropped, so "Table Type:" becomes "Table Type".
					detail(name.replaceFirst(":$", ""), value);
				}
			} else if (section.equals("View Information")) {
				boolean expanded = name.startsWith("View Expanded Text");
				// Only one text is kept: the expanded text when the view expanded option is on,
				// otherwise the original text, because a row of the other kind fails the equality
				// test.
				if ((expanded || name.startsWith("View Original Text")) && expanded == options.isViewExpanded()) {
					viewText = new SqlText(null, schema, table);
					viewText.setObjectType(SqlText.ObjectType.VIEW);
					viewText.setSqlText(value);
				}
			} else if (section.equals("Primary Key")) {
				// The constraint name row must come before its column rows; keyName is shared with
				// the foreign key section, so a missing name row reuses the previous one or null.
				if (name.equals("Constraint Name:")) {
					keyName = value;
				} else if (name.equals("Column Names:")) {
					// A list such as "id, region" gives one primary and unique key column per
					// name, in order.
					for (String column : value.split(",")) {
						KeyColumn key = new KeyColumn(schema, table, keyName, column.trim());
						key.setPrimary(true);
						key.setUnique(true);
						primaryKeyColumns.add(key);
					}
				}
			} else if (section.equals("Foreign Keys")) {
				// a row per column: "Parent Column Name:db.table.column", "Column Name:column", "Key Sequence:n"
				if (name.equals("Constraint Name:")) {
					keyName = value;
				} else if (name.startsWith("Parent Column Name:") && value.startsWith("Column Name:")) {
					String[] parent = name.substring("Parent Column Name:".length()).trim().split("\\.");
					if (parent.length == 3) {
						foreignKeysColumns.add(new Association(new KeyColumn(parent[0], parent[1], null, parent[2]),
								new KeyColumn(schema, table, keyName, value.substring("Column Name:".length()).trim())));
					}
				}
			}
		}
		// All kept table parameters go into one TBLPROPERTIES property, added only when at least
		// one was kept.
		if (tblProperties.length() > 0) {
			classifier.addUDP("TBLPROPERTIES", tblProperties.toString());
		}
		classifier.setPartitioned(!partitionedColumns.isEmpty());
		BLIB.DBG_DEBUG.log("Read " + sql + ": " + columns.size() + " columns, " + partitionedColumns.size() + " partition columns");
	}

	private Feature column(String name, String typeText, String comment, int position) {
		// Only the copy used for matching is lowercased; typeText stays as the display name and
		// the last Feature argument.
		String typeName = typeText.toLowerCase(Locale.ROOT);
		// A size of -1 means no known size.
		int size = -1, scale = 0;
		Matcher m = SIZED_TYPE.matcher(typeName);
		// For example "varchar(20)" gives name "varchar", size 20 and scale 0.
		if (m.matches()) {
			typeName = m.group(1);
			size = Integer.parseInt(m.group(2));
			scale = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
		} else if (typeName.startsWith("array") || typeName.startsWith("map")) {
			typeName = "array";
		} else if (typeName.startsWith("struct")) {
			typeName = "struct";
		} else {
			// For example "int" gets 10, while "string" maps to Integer.MAX_VALUE and so to -1, as
			// does an unlisted name.
			Integer defaultSize = getDefaultSize(typeName);
			size = defaultSize == null || defaultSize == Integer.MAX_VALUE ? -1 : defaultSize;
		}
		// An empty comment or the text "from deserializer" leaves the column with a null comment.
		if (comment.isEmpty() || comment.equals("from deserializer")) {
			comment = null;
		}
		return new Feature(schema, table, name, comment, new Type(schema, typeName, typeText, size, scale), null, true, position, null, typeText);
	}

	/** A "name: value" row of the table and storage information. */
	private void detail(String name, String value) {
		if (name.equals("Table Type")) {
			switch (value) {
			case "MANAGED_TABLE" -> classifier.setType(ClassifierType.TABLE);
			case "EXTERNAL_TABLE" -> classifier.setType(ClassifierType.EXTERNAL_TABLE);
			case "VIRTUAL_VIEW" -> classifier.setType(ClassifierType.VIEW);
			case "MATERIALIZED_VIEW" -> classifier.setType(ClassifierType.MATERIALIZED_VIEW);
			default -> classifier.setType(ClassifierType.UNKNOWN);
			}
		} else if (name.equals("Location")) {
			classifier.addUDP("Location", value);
		} else if (!options.isTblPropertiesSkipMode() && (name.equals("Owner") || name.equals("CreateTime") || name.equals("LastAccessTime")
				|| java.util.Arrays.asList(STORAGE_PROPERTIES).contains(name))) {
			classifier.addUDP(name, value);
		}
	}

	private void tableParameter(String key, String value, StringBuilder tblProperties) {
		// The comment key, matched in any case, sets the table comment and EXTERNAL becomes an
		// uppercased property; both are kept even in skip mode.
		if (key.equalsIgnoreCase("comment")) {
			classifier.setComment(value);
		} else if (key.equals("EXTERNAL")) {
			classifier.addUDP("EXTERNAL", value.toUpperCase(Locale.ROOT));
		} else if (!options.isTblPropertiesSkipMode() || !key.startsWith("transient_") && !key.startsWith("num") && !key.equals("totalSize")
				&& !key.startsWith("COLUMN_STATS") && !key.equals("rawDataSize")) {
			HiveTableCustomPropertyFormatter formatter = new HiveTableCustomPropertyFormatter();
			formatter.addPropertyValue(key, value);
			tblProperties.append(formatter.getAllPropertyValuesFormatted());
		}
	}

	public Classifier getClassifier() {
		// Applied on each call rather than while loading, so it uses the table type read by then.
		if (classifier.isExternal() && classifier.getPropertyValue("Location") != null) {
			classifier.addUDP("Location:", classifier.getPropertyValue("Location"));
		}
		return classifier;
	}

	public List<Feature> getColumns() {
		return columns;
	}

	public List<Feature> getPartitionedColumns() {
		return partitionedColumns;
	}

	/** @return the partition columns as the members of the index PARTITION, as the metastore import gives them */
	public List<IndexMember> getIndexes() {
		List<IndexMember> members = new ArrayList<>();
		for (Feature column : partitionedColumns) {
			IndexMember member = new IndexMember(schema, table, "PARTITION", column.getName());
			// Positions here count from zero, while column positions count from one.
			member.setPosition((short) members.size());
			member.setUnique(true);
			member.setAscending(false);
			members.add(member);
		}
		return members;
	}

	public List<KeyColumn> getPrimaryKeyColumns() {
		return primaryKeyColumns;
	}

	public List<Association> getForeignKeysColumns() {
		return foreignKeysColumns;
	}

	public SqlText getViewText() {
		return viewText;
	}
}
