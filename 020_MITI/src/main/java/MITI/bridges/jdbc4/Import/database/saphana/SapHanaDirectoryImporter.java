/*
 * Directory importer for multi-model imports from classic HANA servers: it creates the multi-model
 * processor, keeps it so callers can fetch it later through the getter, and binds each model item
 * importer to the bridge and to this importer.
 */
package MITI.bridges.jdbc4.Import.database.saphana;

import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.multimodel.CatalogBasedDirectoryImporter;
import MITI.bridges.jdbc4.Import.database.multimodel.ModelItemImporter;
import MITI.bridges.jdbc4.Import.database.saphana.metadata.SapHanaModelItemImporter;
import MITI.bridges.jdbc4.Import.database.saphana.mir.SapHanaMultiModelProcessor;

public class SapHanaDirectoryImporter extends CatalogBasedDirectoryImporter {

    /**
     * Null until getMultiModelProcessor runs; each call replaces it with a new processor.
     */
    protected SapHanaMultiModelProcessor sapHanaMultiModelProcessor;

    public SapHanaMultiModelProcessor getSapHanaMultiModelProcessor() {
        return sapHanaMultiModelProcessor;
    }

    @Override
    protected ModelProcessor getMultiModelProcessor(final ImportOptions options) {
        sapHanaMultiModelProcessor = new SapHanaMultiModelProcessor(options);
        return sapHanaMultiModelProcessor;
    }

    @Override
    protected ModelItemImporter createModelItemImporter() {
        return new SapHanaModelItemImporter(bridge, this, true);
    }
}
