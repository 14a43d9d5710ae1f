/*
 * Limits the file-system walk to JSON files and turns each file into a store model by running the
 * JSON import over the file's stream. The base FileSystemProcessor drives the walk and calls
 * createModel for each enabled file. The bridge's miscellaneous option string, kept by the base
 * class as misc, is parsed anew into JsonImportOptions on every call.
 */
package MITI.bridges.json.database.common;

import MITI.bridges.file.common.bridge.ModelNativeType;
import MITI.bridges.file.common.metadata.MetadataReader;
import MITI.bridges.file.common.mimb.cache.MimbCacheObject;
import MITI.bridges.filesystem.processor.FileSystemProcessor;
import MITI.bridges.filesystem.processor.IFileBridgeCallBack;
import MITI.bridges.json.Import.JsonImport;
import MITI.bridges.json.Import.JsonMetadataLoader;
import MITI.bridges.json.Import.mimb.JsonImportOptions;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

import java.io.InputStream;
import java.util.EnumSet;

public class JsonDatabaseFileSystemProcessor extends FileSystemProcessor
{
    public JsonDatabaseFileSystemProcessor( String ownerDiagramName, String misc, MIRLogger logger, IFileBridgeCallBack bridgeCallBack )
    {
        super( ownerDiagramName, misc, logger, bridgeCallBack );
    }

    @Override
    protected EnumSet<ModelNativeType> enabledFormats()
    {
        // Starting from an empty set means the set holds JSON alone, whatever else the base class
        // could handle.
        EnumSet<ModelNativeType> set = EnumSet.noneOf( ModelNativeType.class );
        set.add( ModelNativeType.JSON );

        return set;
    }

    /**
     * The documents the database bridge wrote are modelled by the JSON import, with the bridge's
     * miscellaneous options (-nosql, -validator.path, ...).
     */
    @Override
    protected MIRStoreModel createModel( String path, ModelNativeType format, MetadataReader reader, MimbCacheObject cacheObject ) throws Exception
    {
        // The options are built again for each file from the same misc string, so no state is
        // carried between files.
        JsonImportOptions options = new JsonImportOptions();
        options.setMiscellaneous( misc );
        options.calculateSubstitutes();
        // try-with-resources closes the stream even when load throws.
        try( InputStream in = reader.getFileSystem().open( reader.getPath() ) )
        {
            // The loader is given the URI path of the file as its location, alongside a JsonImport
            // built from the same options.
            return new JsonMetadataLoader( new JsonImport( options ), reader.getPath().toUri().getPath(), options ).load( in );
        }
    }
}
