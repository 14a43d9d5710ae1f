package MITI.bridges.DatabricksUnityCatalogMetastore.common;

/** Decides whether an item the REST client lists (name and simple class name, e.g. "Table") is kept. */
public interface IItemFilter {
	/**
	 * Returning false drops the item from the listing.
	 */
	boolean match(String name, String type);
}
