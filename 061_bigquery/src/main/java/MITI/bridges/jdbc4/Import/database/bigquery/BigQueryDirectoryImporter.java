/*
 * Builds the directory of a BigQuery import. Without locations, the parent's catalog-based
 * handling runs unchanged. With locations, it makes one node per project and location pair. It
 * gets each pair's loader in a way chosen by the kind of root loader.
 */
package MITI.bridges.jdbc4.Import.database.bigquery;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.jdbc4.Import.database.bigquery.backup.BigQueryStreamWriter;
import MITI.bridges.jdbc4.Import.database.bigquery.metadata.BigQueryDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.bigquery.mimb.GoogleBQImportOptions;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.multimodel.CatalogBasedDirectoryImporter;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.mix.MIRMixManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Imports BigQuery projects as a directory of one model per project; with locations given, one
 * model per project and location, named "project||location".
 */
public class BigQueryDirectoryImporter extends CatalogBasedDirectoryImporter {

	@Override
	protected Set<String> loadDatabaseElements(MIRMixManager mixManager, MIMBCache cacheBase, MIRDirectoryStructureModel directoryModel, StreamingLoader rootLoader) throws MIRException {
		// options must be a GoogleBQImportOptions here, else the cast throws.
		Set<String> locations = ((GoogleBQImportOptions) options).getLocations();
		if (locations.isEmpty())
			return super.loadDatabaseElements(mixManager, cacheBase, directoryModel, rootLoader);
		// Insertion-ordered set: pairs keep project-then-location order, and a project listed
		// twice gives its pairs once; projects a,b and locations US,EU give a||US, a||EU, b||US,
		// b||EU.
		Set<String> elements = new LinkedHashSet<>();
		for (String catalogName : options.getCatalogs())
			for (String location : locations)
				elements.add(catalogName + "||" + location);
		setLocalConnections(directoryModel, elements);
		for (String element : elements) {
			try {
				// The pipes are escaped because split takes a regular expression; "a||US" gives
				// ["a", "US"].
				String[] parts = element.split("\\|\\|");
				StreamingLoader loader;
				if (rootLoader instanceof BigQueryStreamWriter) {
					loader = ((BigQueryStreamWriter) rootLoader).subLoaderLocation(element);
				} else if (rootLoader instanceof BigQueryDatabaseImporter) {
					BigQueryDatabaseImporter importer = (BigQueryDatabaseImporter) rootLoader;
					importer.setCatalog(parts[0], null);
					loader = importer.subLoaderLocation(parts[1]);
				} else {
					// a restore: the backup holds the model of each element in its own folder
					loader = rootLoader.subLoader(element);
				}
				mi.createDirectoryStructureNode(mixManager, cacheBase, directoryModel, element, dbEntityType, loader);
			} catch (Exception e) {
				// A failing pair is logged and skipped so the others still load; it stays in the
				// returned set.
				MBI_JDBC4.ERR_MODEL_LOADING.log(e, element, e.getMessage());
			}
		}
		return elements;
	}
}
