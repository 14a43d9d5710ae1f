package MITI.bridges.hive.Import.database.multimodel;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.multimodel.IMultiModelDatabaseImporter;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;

/** A Hive bridge importing one model per schema, which can also build or update the model of a loaded importer. */
public interface IMultiModelBridge extends MITI.bridges.jdbc4.Import.database.multimodel.IMultiModelBridge {
	/**
	 * Builds the store model of the importer into the content.
	 */
	MIRStoreModel createMultiModel(IMultiModelDatabaseImporter importer, MIRStoreContent content) throws MIRException;

	/**
	 * Updates the given model of the content from the importer.
	 */
	void updateMultiModel(IMultiModelDatabaseImporter importer, MIRStoreContent content, MIRStoreModel model) throws MIRException;
}
