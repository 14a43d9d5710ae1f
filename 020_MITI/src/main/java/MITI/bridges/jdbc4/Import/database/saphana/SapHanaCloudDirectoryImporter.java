/*
 * Reuses the SAP HANA directory import and changes one step: the multi-model processor it builds
 * creates a SapHanaCloudHelper through createSapHanaHelper.
 */
package MITI.bridges.jdbc4.Import.database.saphana;

import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.saphana.mir.SapHanaCloudHelper;
import MITI.bridges.jdbc4.Import.database.saphana.mir.SapHanaHelper;
import MITI.bridges.jdbc4.Import.database.saphana.mir.SapHanaMultiModelProcessor;

/** Imports the databases of a SAP HANA Cloud server, one model each, with the cloud's helper. */
public class SapHanaCloudDirectoryImporter extends SapHanaDirectoryImporter {
	@Override
	protected ModelProcessor getMultiModelProcessor(final ImportOptions options) {
		// The processor is stored in the inherited field as well as returned, so inherited code
		// that reads the field sees this one.
		sapHanaMultiModelProcessor = new SapHanaMultiModelProcessor(options) {
			@Override
			protected SapHanaHelper createSapHanaHelper() {
				return new SapHanaCloudHelper(this);
			}
		};
		return sapHanaMultiModelProcessor;
	}
}
