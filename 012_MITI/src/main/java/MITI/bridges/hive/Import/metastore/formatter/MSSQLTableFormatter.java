package MITI.bridges.hive.Import.metastore.formatter;

/** Metastore names for SQL Server (brackets). */
public class MSSQLTableFormatter extends TableNameFormatter {
	public MSSQLTableFormatter() {
		// For example, @TBLS@ gives [TBLS].
		super("[", "]");
	}
}
