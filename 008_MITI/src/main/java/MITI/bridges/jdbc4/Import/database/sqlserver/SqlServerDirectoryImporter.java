/*
 * Gives the directory importer a CatalogBasedModelProcessor with one overridden case. Classifiers
 * of type EXTERNAL_TABLE_DB are built by SqlServerModelProcessorStream.createExternalTablesDB, and
 * every other type goes to the base implementation.
 */
package MITI.bridges.jdbc4.Import.database.sqlserver;

import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.multimodel.CatalogBasedDirectoryImporter;
import MITI.bridges.jdbc4.Import.database.multimodel.mir.CatalogBasedModelProcessor;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Classifier.ClassifierType;
import MITI.bridges.jdbc4.Import.database.sqlserver.mir.SqlServerModelProcessorStream;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRPackage;

import java.util.ArrayList;

/** Imports SQL Server databases as a directory of one model per database, with the external tables of each linked as in a single model. */
public class SqlServerDirectoryImporter extends CatalogBasedDirectoryImporter {
	@Override
	protected ModelProcessor getMultiModelProcessor(ImportOptions options) {
		return new CatalogBasedModelProcessor(options) {
			// The same list is passed to every createExternalTablesDB call of one processor, so
			// whatever that method gathers accumulates there across schemas. Each
			// getMultiModelProcessor call creates a new processor with an empty list.
			private final ArrayList<MIRClass> externalRefedTables = new ArrayList<>();

			@Override
			protected MIRClassifier createClassifier(MIRPackage mir_schema, Classifier dbClassfier) {
				// Passes the processor itself and its model field along with the schema, so the
				// external tables are built into that processor's model.
				if (dbClassfier.getMIRType() == ClassifierType.EXTERNAL_TABLE_DB)
					return new SqlServerModelProcessorStream().createExternalTablesDB(this, model, mir_schema, dbClassfier, externalRefedTables);
				return super.createClassifier(mir_schema, dbClassfier);
			}
		};
	}
}
