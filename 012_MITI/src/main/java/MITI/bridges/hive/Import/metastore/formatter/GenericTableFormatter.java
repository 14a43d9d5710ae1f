package MITI.bridges.hive.Import.metastore.formatter;

/** Metastore names for other databases (names as they are). */
public class GenericTableFormatter extends TableNameFormatter {
	public GenericTableFormatter() {
		// Empty quotes leave names as they are, e.g. @TBLS@ gives TBLS.
		super("", "");
	}
}
