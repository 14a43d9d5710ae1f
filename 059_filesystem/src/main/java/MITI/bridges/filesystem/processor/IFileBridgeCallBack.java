package MITI.bridges.filesystem.processor;

import MITI.bridges.filesystem.mimb.cache.CacheManager;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreModel;

/**
 * The bridge as the file processor sees it: where each file's model goes.
 */
public interface IFileBridgeCallBack {
	/**
	 * The cache manager that saves each file's model as soon as it is built.
	 */
	CacheManager getCacheManager();

	MIRMetadataOrigin generateMetadataOrigin();

	/**
	 * Puts the model of the file at path into the directory structure, partitionDepth levels below
	 * its partitioned folder when it is not 0.
	 */
	MIRContent createStoreContent(String path, MIRStoreModel model, short partitionDepth);
}
