package MITI.bridges.qliksense.Import.QlikSenseObject;

import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.sdk.MIRStoreContent;

import java.io.File;

/**
 * Common base for imported documents; content, resource and file are filled in after parsing.
 */
public abstract class BaseDocument {

	public abstract String getId();

	public abstract String getName();

	public abstract String getDescription();

	public abstract String getModifiedDate();

	public MIRStoreContent content;
	public MIMBCacheResourceFile	resource;
	public File file = null;
	
}
