/*
 * Imports PostgreSQL schemas through the inherited schema-based directory flow. Its only override
 * returns a schema-based model processor that prefixes each created function's body with a CREATE
 * OR REPLACE heading.
 */
package MITI.bridges.jdbc4.Import.database.postgresql;

import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.multimodel.SchemaBasedDirectoryImporter;
import MITI.bridges.jdbc4.Import.database.multimodel.mir.SchemaBasedModelProcessor;
import MITI.bridges.jdbc4.Import.database.postgresql.mir.PgModelProcessor;

/** Imports a PostgreSQL database as a directory structure of one model per schema. */
public class PgSchemaBasedDirectoryImporter extends SchemaBasedDirectoryImporter {
	@Override
	protected ModelProcessor getMultiModelProcessor(ImportOptions options) {
		// For example, a procedure f in schema s with one OUT argument x of type int4 and an empty
		// native type gets its code prefixed with: CREATE OR REPLACE FUNCTION "s"."f"(OUT "x"
		// int4).
		return PgModelProcessor.withCodeCompletion(new SchemaBasedModelProcessor(options));
	}
}
