package MITI.bridges.jdbc4.Import.database.sybase;

import MITI.bridges.jdbc4.Import.database.multimodel.CatalogBasedDirectoryImporter;

/** Imports Sybase databases as a directory of one model per database. */
public class SybaseDirectoryImporter extends CatalogBasedDirectoryImporter {
}
