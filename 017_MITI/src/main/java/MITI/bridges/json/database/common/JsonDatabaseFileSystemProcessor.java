package MITI.bridges.json.database.common;

import MITI.bridges.file.common.bridge.ModelNativeType;
import MITI.bridges.filesystem.processor.FileSystemProcessor;
import MITI.bridges.filesystem.processor.IFileBridgeCallBack;
import MITI.util.log.MIRLogger;

import java.util.EnumSet;

/**
 * Restricts the shared file system walk to JSON files, since the bridge only imports JSON
 * documents exported from the database.
 */
public class JsonDatabaseFileSystemProcessor extends FileSystemProcessor
{
    public JsonDatabaseFileSystemProcessor( String ownerDiagramName, String misc, MIRLogger logger, IFileBridgeCallBack bridgeCallBack )
    {
        super( ownerDiagramName, misc, logger, bridgeCallBack );
    }

    @Override
    protected EnumSet<ModelNativeType> enabledFormats()
    {
        // Built fresh on each call, so callers may change the returned set without affecting later
        // calls.
        EnumSet<ModelNativeType> set = EnumSet.noneOf( ModelNativeType.class );
        set.add( ModelNativeType.JSON );

        return set;
    }
}
