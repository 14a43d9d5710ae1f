package MITI.bridges.DatabricksUnityCatalogMetastore.objects;

/** A Metastore of the Unity Catalog REST API. */
public class Metastore extends BaseObject {
}
