package MITI.bridges.hive.Import.metastore.formatter;

/** Metastore names for Oracle (double quotes). */
public class OracleTableFormatter extends TableNameFormatter {
	public OracleTableFormatter() {
		// Quoted Oracle names are case sensitive, so the upper case names are kept exactly.
		super("\"", "\"");
	}
}
