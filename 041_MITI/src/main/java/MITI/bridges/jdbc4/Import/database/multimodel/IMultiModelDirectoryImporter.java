package MITI.bridges.jdbc4.Import.database.multimodel;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;

import java.util.Set;

/** Builds the model of each catalog or schema of a directory structure model. */
public interface IMultiModelDirectoryImporter {
	/**
	 * Reads the directory's metadata through the given loader; metadataContent is the content the
	 * built models go into.
	 */
	MIRStoreModel loadMultiModel(StreamingLoader loader, MIRStoreContent metadataContent) throws MIRException;

	/** @return the names of the catalogs or schemas imported beside each other, whose links stay inside the directory */
	Set<String> getInternalConnections();
}
