package MITI.bridges.jdbc4.Import.database.oracle.mir;

import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;

/** Builds the model of an Oracle database (packages, overloaded procedures and synonyms are handled by the base for ORACLE). */
public class OracleModelProcessor extends ModelProcessor {
	/**
	 * Only passes the options on; the base class does all the work.
	 */
	public OracleModelProcessor(ImportOptions options) {
		super(options);
	}
}
