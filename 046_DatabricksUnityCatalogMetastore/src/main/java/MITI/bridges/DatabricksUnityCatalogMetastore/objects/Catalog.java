package MITI.bridges.DatabricksUnityCatalogMetastore.objects;

/** A Catalog of the Unity Catalog REST API. */
public class Catalog extends BaseObject {
}
