/*
 * Imports PostgreSQL catalogs through the inherited catalog-based directory flow. The only
 * override supplies a catalog-based model processor that completes each created function's code
 * into a CREATE statement.
 */
package MITI.bridges.jdbc4.Import.database.postgresql;

import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.multimodel.CatalogBasedDirectoryImporter;
import MITI.bridges.jdbc4.Import.database.multimodel.mir.CatalogBasedModelProcessor;
import MITI.bridges.jdbc4.Import.database.postgresql.mir.PgModelProcessor;

/** Imports PostgreSQL databases as a directory structure of one model per database. */
public class PgCatalogBasedlDirectoryImporter extends CatalogBasedDirectoryImporter {
	@Override
	protected ModelProcessor getMultiModelProcessor(ImportOptions options) {
		// Creates a fresh processor on each call. withCodeCompletion returns that same object
		// after adding the subscriber, so procedure code already starting with CREATE stays
		// unchanged.
		return PgModelProcessor.withCodeCompletion(new CatalogBasedModelProcessor(options));
	}
}
