package MITI.bridges.jdbc4.Import.database.multimodel;

/** The importer of a database whose catalogs or schemas become one model each. */
public interface IMultiModelDatabaseImporter {
	/** @return whether the data flow of the stored procedures is imported too */
	boolean isImportStoredProceduresLineage();
}
