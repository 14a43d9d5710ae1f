package MITI.bridges.hive.Import.database.multimodel;

import MITI.MIRException;
import MITI.bridges.hive.Import.database.metadata.HiveStreamingLoader;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;

import java.util.Set;

/** Builds the model of each schema of a Hive directory structure model. */
public interface IMultiModelDirectoryImporter {
	/**
	 * ModelItemImporter names the returned model after the schema and adds it to the content.
	 */
	MIRStoreModel loadMultiModel(HiveStreamingLoader loader, MIRStoreContent content) throws MIRException;

	/** @return the schemas imported beside each other, whose links stay inside the directory */
	Set<String> getInternalConnections();
}
