package MITI.bridges.jdbc4.Import.database.teradata.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;

/** Reads a Teradata server of version 14 or earlier. */
public class Teradata14DatabaseImporter extends TeradataDatabaseImporter {
	public Teradata14DatabaseImporter(ImportOptions options) throws MIRException {
		super(options);
	}
}
