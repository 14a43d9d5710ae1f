package MITI.bridges.hive.Import.metastore;

import MITI.MIRException;
import MITI.bridges.hive.Import.HiveImportOptions;

/** The metastore import of a Databricks bridge (one whose name has "Databricks"); it reads the metastore as Hive's. */
public class HiveDatabricksMetastoreImporter extends HiveMetastoreImporter {
	/**
	 * Only code in this package can create it.
	 */
	HiveDatabricksMetastoreImporter(HiveImportOptions options) throws MIRException {
		super(options);
	}
}
