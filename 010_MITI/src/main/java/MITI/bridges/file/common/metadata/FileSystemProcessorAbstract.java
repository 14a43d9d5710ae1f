package MITI.bridges.file.common.metadata;

import MITI.MIRException;
import MITI.bridges.file.common.mimb.cache.MimbCacheObject;

import java.util.ArrayList;

import org.apache.hadoop.conf.Configuration;

/**
 * Turns each file the walker hands over into a model.
 */
public abstract class FileSystemProcessorAbstract {
	/** Value of -path.substitute, "replacement [seekFor]". */
	protected String substitute;
	/** Folders whose files were loaded during the current walk. */
	protected ArrayList<String> folders = new ArrayList<String>();

	public void setSubstitute(String substitute) {
		this.substitute = substitute;
	}

	public void setFolders(ArrayList<String> folders) {
		// The list is kept, not copied, so the caller sees folders added during the walk.
		this.folders = folders;
	}

	public abstract void loadBridgeModel(Configuration config, MetadataReader reader, MimbCacheObject cacheObject,
			short partitionDepth) throws MIRException;
}
