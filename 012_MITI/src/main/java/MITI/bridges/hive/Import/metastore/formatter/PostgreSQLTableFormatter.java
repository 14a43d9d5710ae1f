package MITI.bridges.hive.Import.metastore.formatter;

/** Metastore names for PostgreSQL (double quotes). */
public class PostgreSQLTableFormatter extends TableNameFormatter {
	public PostgreSQLTableFormatter() {
		// PostgreSQL folds unquoted names to lower case; quoting keeps them upper case.
		super("\"", "\"");
	}
}
