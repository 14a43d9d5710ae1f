package MITI.bridges.jdbc4.Import.database.multimodel;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreModel;

/** A bridge that imports a database as several models, one per catalog or schema. */
public interface IMultiModelBridge {
	/** @return whether the options ask for one model per catalog or schema; a directory importer always does */
	default boolean isMultiModel(BridgeOptions options) throws MIRException {
		// Returns true whatever the options say; an implementation that can also import a single
		// model overrides this.
		return true;
	}

	/**
	 * The returned importer is the one later passed to importProfilingData.
	 */
	IMultiModelDatabaseImporter loadMetadata(String source) throws MIRException;

	void importProfilingData(IMultiModelDatabaseImporter rootDatabase, MIRStoreModel storeModel) throws MIRException;

	MIRMetadataOrigin generateMetadataOrigin();

	int getModelProfileId();
}
