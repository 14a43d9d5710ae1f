package MITI.bridges.hive.Import.metastore.formatter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes the metastore queries in the dialect of the database holding the metastore: a query names
 * each table and column as @NAME@, which becomes the name quoted as that database needs (the
 * metastore schema creates them in upper case).
 */
public abstract class TableNameFormatter {
	/**
	 * Only letters, digits and underscores can appear between the @ signs.
	 */
	private static final Pattern NAME = Pattern.compile("@(\\w+)@");
	/** The metastore tables the importer reads. */
	private static final String[] TABLES = { "DBS", "DATABASE_PARAMS", "TBLS", "TABLE_PARAMS", "SDS", "SERDES", "COLUMNS_V2", "PARTITION_KEYS" };
	private final String open;
	private final String close;

	protected TableNameFormatter(String open, String close) {
		this.open = open;
		this.close = close;
	}

	public String formatName(String name) {
		return open + name + close;
	}

	public String formatQuery(String query) {
		Matcher m = NAME.matcher(query);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			// quoteReplacement keeps a $ or \ in the quotes literal instead of treating it as a
			// group reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(formatName(m.group(1))));
		}
		return m.appendTail(sb).toString();
	}

	/**
	 * Compares the unquoted names, ignoring case.
	 */
	public boolean isMetadataTable(String tableName) {
		for (String table : TABLES) {
			if (table.equalsIgnoreCase(tableName)) {
				return true;
			}
		}
		return false;
	}

	/** @return the metastore tables as queries name them */
	public String[] getTableNames() {
		String[] names = new String[TABLES.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = formatName(TABLES[i]);
		}
		return names;
	}

	/** @return the query reading data samples; they are read from Hive itself, in HiveQL */
	public String getDataQueryTemplate() {
		// Its placeholders have no closing @, so formatQuery leaves them as they are.
		return "SELECT @columns FROM @from LIMIT @recordsLimit";
	}
}
