/*
 * Builds the directory structure for a schema-based Redshift import, supplying a Redshift
 * multi-model processor for the schema models and optionally regrouping the result. When the
 * options flag checked below is set, all top-level contents are moved under one DATABASE folder
 * named after the catalog, giving the structure a single root.
 */
package MITI.bridges.jdbc4.Import.database.redshift.metadata;

import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.multimodel.SchemaBasedDirectoryImporter;
import MITI.bridges.jdbc4.Import.database.redshift.mimb.RedShiftImportOptions;
import MITI.bridges.jdbc4.Import.database.redshift.mir.RedShiftMultiModelSchemaProcessor;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;

import java.util.HashSet;

public class RedShiftSchemaBasedDirectoryImporter extends SchemaBasedDirectoryImporter {

    @Override
    protected ModelProcessor getMultiModelProcessor(ImportOptions options) {
        return new RedShiftMultiModelSchemaProcessor(options);
    }

    @Override
    protected void postProcessDirectory(MIRDirectoryStructureModel directoryStructure) {
        // The cast requires options to be RedShiftImportOptions.
        if (((RedShiftImportOptions)options).isPurviewFlag()) {
            //create one folder for all schemas with catalog name
            MIRFolder catalogFolder = new MIRFolder();
            catalogFolder.setName(options.getCatalog());
            catalogFolder.setNativeType("DATABASE");
            try {
                // Any failure while reading the description is ignored, leaving the folder without
                // one.
                catalogFolder.setDescription(bridge.getDatabaseImporter(options.getCatalog()).getDescription());
            } catch (Exception e) {
            }
            // Iterates over a copy so contents can be removed from the structure during the loop.
            for (MIRFolderContent content: new HashSet<>(directoryStructure.getFolderContents())) {
                directoryStructure.removeFolderContent(content);
                catalogFolder.addFolderContent(content);
            }
            directoryStructure.addFolderContent(catalogFolder);
        }
    }
}
