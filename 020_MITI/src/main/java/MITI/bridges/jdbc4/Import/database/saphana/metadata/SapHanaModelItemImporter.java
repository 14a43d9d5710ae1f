/*
 * Keeps the streaming loader passed to createDirectoryStructureNode, and later uses it in
 * modelPostProcess to choose where the schema mappings come from. With those mappings it parses
 * the model's calculation views and then builds the calculation view hierarchy.
 * createDirectoryStructureNode must therefore run before modelPostProcess, or the loader is still
 * null and the parser gets null mappings.
 */
package MITI.bridges.jdbc4.Import.database.saphana.metadata;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.jdbc4.Import.cache.ModelCacheManager;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.jdbc4.Import.database.backup.SapHanaBackupStreamReader;
import MITI.bridges.jdbc4.Import.database.backup.SapHanaBackupStreamWriter;
import MITI.bridges.jdbc4.Import.database.calculationview.CalculationViewHierarchy;
import MITI.bridges.jdbc4.Import.database.calculationview.CalculationViewParser;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.multimodel.IMultiModelBridge;
import MITI.bridges.jdbc4.Import.database.multimodel.IMultiModelDirectoryImporter;
import MITI.bridges.jdbc4.Import.database.multimodel.ModelItemImporter;
import MITI.bridges.jdbc4.Import.database.saphana.SchemaMapping;
import MITI.bridges.jdbc4.Import.database.saphana.SapHanaDirectoryImporter;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.util.Map;

/**
 * This class implements an importer for a SAP HANA Model. 
 */
public class SapHanaModelItemImporter extends ModelItemImporter
{

	/**
	 * Package-private and null until createDirectoryStructureNode assigns it; modelPostProcess
	 * reads it only to test its runtime type.
	 */
	StreamingLoader loader;

    /**
     * Construct a ModelItemImporter for the specified bridge, directory importer and inner
     * structure.
     *
     * @param bridge            The bridge.
     * @param directoryImporter The directory importer which created this item importer.
     * @param hasInnerItems     True: directory node for the item has inner directory
     *                          nodes, False: otherwise.
     */
    public SapHanaModelItemImporter(IMultiModelBridge bridge, IMultiModelDirectoryImporter directoryImporter, boolean hasInnerItems)
    {
        super(bridge, directoryImporter, hasInnerItems); 
    }

    @Override
    public void createDirectoryStructureNode(MIRMixManager mgr,
            MIMBCache cache,
            MIRDirectoryStructureModel dsNode,
            String categoryName,
            String fsPath,
            StreamingLoader loader)
            throws MIRException
    {
    	// Saved before the default implementation runs so that modelPostProcess can later tell a
    	// live database import from a backup stream.
    	this.loader=loader;
    	//Call the default implementation.
    	super.createDirectoryStructureNode(mgr, cache, dsNode, categoryName, fsPath, loader);
    }
    
	protected void modelPostProcess(IMultiModelBridge bridge, MIRMixManager mgr, MIMBCache cache, ModelCacheManager modelCacheMgr, SchemaChecksumData schemaChecksumData, String entryName, MIRStoreContent content, MIRStoreModel model) {
		// calculation view parser
		Map<String,SchemaMapping> schemaMapping=null;
		// A live database importer holds the schema mappings itself, so they are read straight
		// from it.
		if (this.loader instanceof SAPHanaDatabaseImporter) {
			schemaMapping= ((SAPHanaDatabaseImporter) this.loader).getSchemaMappings();
		}
	else if (this.loader instanceof SapHanaBackupStreamReader || this.loader instanceof SapHanaBackupStreamWriter) {
		// For a backup reader or writer the mappings come from the directory importer's helper;
		// the cast throws ClassCastException unless directoryImporter is a
		// SapHanaDirectoryImporter.
		schemaMapping= ((SapHanaDirectoryImporter) (directoryImporter)).getSapHanaMultiModelProcessor().getSapHanaHelper().getSchemaMappings();
	}
		// Any other loader type, or a null loader, leaves schemaMapping null, and it is passed on
		// as is.
		CalculationViewParser calculationViewParser = new CalculationViewParser(model, schemaMapping);
		calculationViewParser.parse();
		// Runs on the same model only after the parser has finished.
		buildCalculationViewHierarchy(model);
		
	}
	
	/**
	 * Protected so a subclass can replace how the hierarchy is built.
	 */
	protected void buildCalculationViewHierarchy(MIRStoreModel model) {
		// calculation view hierarchy
		CalculationViewHierarchy calculationViewHierarchy = new CalculationViewHierarchy(model);
		calculationViewHierarchy.build();
		
	}
}
