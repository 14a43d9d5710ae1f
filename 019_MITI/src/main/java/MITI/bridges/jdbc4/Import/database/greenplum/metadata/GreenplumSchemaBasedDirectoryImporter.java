/*
 * Schema-based directory importer that only changes which multi-model processor is used, supplying
 * a Greenplum schema processor built from the import options.
 */
package MITI.bridges.jdbc4.Import.database.greenplum.metadata;

import MITI.bridges.jdbc4.Import.database.greenplum.mir.GreenplumMultiModelSchemaProcessor;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.multimodel.SchemaBasedDirectoryImporter;

public class GreenplumSchemaBasedDirectoryImporter extends SchemaBasedDirectoryImporter {
    protected ModelProcessor getMultiModelProcessor(ImportOptions importOptions) {
        // Returns a new processor on each call.
        return new GreenplumMultiModelSchemaProcessor(importOptions);
    }

}
