package MITI.bridges.DatabricksUnityCatalogMetastore.common;

import MITI.bridges.DatabricksUnityCatalogMetastore.objects.BaseObject;

/** Receives each object the REST client parses; returning true takes it out of the listed result. */
public interface IDownloadedItemEvent {
	/**
	 * SchemaModelImport returns false for schemas, so they stay listed.
	 */
	boolean onObjectParsed(BaseObject object);
}
