package MITI.bridges.DatabricksUnityCatalogMetastore.filtering;

/** What a filter names: catalogs (DATABASE), schemas or tables; a name has that many dotted parts at most. */
public enum FilterType {
	/**
	 * Order matters: the ordinal plus one is the number of name parts a filter keeps.
	 */
	DATABASE, SCHEMA, TABLE
}
