/*
 * Gathers every schema name the streaming loader yields, registers the whole set as local
 * connections on the directory structure model, then builds one directory node per schema. For
 * each schema it narrows the shared import options and filters to that schema, sets the metadata
 * loading mode and passes a sub-loader scoped to that schema to the node creation. A failure in
 * one schema is logged and the loop continues with the next one. The other overrides supply the
 * model item importer, the entity label "schema" and a schema-based model processor.
 */
package MITI.bridges.jdbc4.Import.database.multimodel;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.multimodel.mir.SchemaBasedModelProcessor;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.mix.MIRMixManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
* to import multiple schemas in a directory structure, one node per schema
*/
public class SchemaBasedDirectoryImporter extends DirectoryImporterAbstract
{
    private String dbEntityType="schema";

    @Override
    protected Set<String> loadDatabaseElements (MIRMixManager mix, MIMBCache cache, MIRDirectoryStructureModel dsmodel, StreamingLoader loader) throws MIRException
    {
        BLIB.DBG_DEBUG.log(new Object[]{"Building schema based directory structure model"});
        // system case 2 disables case matching for the schema filters
        boolean matchCase = dsmodel.getSystemCase() != 2;
        // The LinkedHashSet keeps the loader's order and drops repeated names, so each schema gets
        // exactly one node.
        Set<String> subDbEntities = new LinkedHashSet<>();
        // collect the names of all schemas
        Schema schema=null;
        while((schema=loader.getNextSchema())!=null){
            subDbEntities.add(schema.getName());
        }
        // The loader is drained before the loop because local connections are registered from the
        // complete set of names.
        setLocalConnections(dsmodel,subDbEntities);

        for (String subDbEntity : subDbEntities)
        {
            try {
                // The inherited options object is changed on every pass, so the filters and the
                // node built in this pass see only the current schema.
                options.setSchemas(subDbEntity);
                bridge.createSchemaFilters(options, subDbEntity, matchCase);
                setMetadataLoadingMode(cache, loader, subDbEntity);
                StreamingLoader subLoader=loader.subLoader(subDbEntity);
                BLIB.DBG_DEBUG.log(new Object[]{"Processing " + dbEntityType + " " + subDbEntity});
                mi.createDirectoryStructureNode(mix, cache, dsmodel, subDbEntity, dbEntityType, subLoader);
            } catch (Exception ex) {
                // The returned set still includes schemas whose node failed here.
                MBI_JDBC4.ERR_MODEL_LOADING.log(ex, new Object[]{subDbEntity, ex.getMessage()});
            }
        }
        return subDbEntities;
    }
    @Override
    protected ModelItemImporter createModelItemImporter() {
        return new ModelItemImporter(bridge, this, false);
    }
    @Override
    protected String getDbEntityType(){
        return dbEntityType;
    }
    @Override
    protected ModelProcessor getMultiModelProcessor(ImportOptions options) {
        return new SchemaBasedModelProcessor(options);
    }

}
