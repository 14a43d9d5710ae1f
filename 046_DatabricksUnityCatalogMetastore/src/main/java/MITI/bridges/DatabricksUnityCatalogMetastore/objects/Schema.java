package MITI.bridges.DatabricksUnityCatalogMetastore.objects;

/** A Schema of the Unity Catalog REST API. */
public class Schema extends BaseObject {
}
