package MITI.bridges.hive.Import.metastore.formatter;

/** Metastore names for MySQL (back quotes). */
public class MySQLTableFormatter extends TableNameFormatter {
	public MySQLTableFormatter() {
		// For example, @TBLS@ gives `TBLS`.
		super("`", "`");
	}
}
