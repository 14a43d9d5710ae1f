package MITI.bridges.jdbc4.Import.database.multimodel.mir;

import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Schema;

/**
 * Builds the model of one schema of a schema based directory structure: the objects of the other
 * schemas it refers to go to a connection named after their schema, which links to the sibling model.
 */
public class SchemaBasedModelProcessor extends CatalogBasedModelProcessor {
	public SchemaBasedModelProcessor(ImportOptions options) {
		super(options);
	}

	/**
	 * The connection is named by the schema name alone, without its catalog.
	 */
	@Override
	protected String getConnectionName(Schema dbSchema) {
		return dbSchema.getName();
	}
}
