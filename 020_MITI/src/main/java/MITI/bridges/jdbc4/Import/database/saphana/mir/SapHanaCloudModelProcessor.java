package MITI.bridges.jdbc4.Import.database.saphana.mir;

import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;

/** Builds the model of a SAP HANA Cloud database: calculation views stay in their own schema (no _SYS_BIC). */
public class SapHanaCloudModelProcessor extends SapHanaModelProcessor {
	public SapHanaCloudModelProcessor(ImportOptions options) {
		super(options);
	}

	/**
	 * The helper is all that differs from the base processor; everything else is inherited.
	 */
	@Override
	protected SapHanaHelper createSapHanaHelper() {
		return new SapHanaCloudHelper(this);
	}
}
