/*
 * Abstract base for fetched documents that defines id, name, description and modified date; its
 * transient content, resource and file fields are skipped by Gson.
 */
package MITI.bridges.qliksense.Import.QlikSenseObject;

import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.sdk.MIRStoreContent;

import java.io.File;

public abstract class BaseDocument {

	public abstract String getId();

	public abstract String getName();

	public abstract String getDescription();

	public abstract String getModifiedDate();

	public transient MIRStoreContent content;
	public transient MIMBCacheResourceFile	resource;
	public transient File file = null;
	
}
