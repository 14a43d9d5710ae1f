/*
 * Base for bridges that first write a database's documents as JSON files into a local folder and
 * then catalogue that folder with a file-system walk. run sets the order: the subclass exports
 * into the root folder path, an optional full backup is taken, a cache named after the host and
 * folder is opened, and a DirectoryStructureBuilder is made. After that, loadMetadata walks the
 * folder through JsonDatabaseFileSystemProcessor, with this bridge as callback. The files are then
 * optionally copied to a backup folder and deleted, and the directory model is saved. The validate
 * methods let subclasses narrow a database's collection names with the -collections style filter.
 */
package MITI.bridges.json.database.common;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.file.common.utils.FileNameParser;
import MITI.bridges.filesystem.DirectoryStructureBuilder;
import MITI.bridges.filesystem.FileSystemImportBridgeCommon;
import MITI.bridges.filesystem.walker.FilesIterator;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.messages.MIRJsonCommon.MBI_JSONCOM;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.file.FileUtil;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class JsonDatabaseImportBridgeCommon extends FileSystemImportBridgeCommon
{
    protected static final String HTTP_PREFIX = "http://";

    public JsonDatabaseImportBridgeCommon()
    {
    }

    public abstract String getSystemType();

    /**
     * Subclasses write the documents into jsonDir; copyTempFilesToExportDirectory later expects
     * one level of subfolders, each holding the files.
     */
    protected abstract void exportDatabaseJson( File jsonDir, JsonDatabaseImportOptionsCommon options ) throws MIRException;

    abstract protected String getDirectoryStructureModelRootName();

    abstract protected String getBridgeName();

    @Override
    public MIRDirectoryStructureModel run( BridgeOptions bridgeOptions, MIRMixManager manager ) throws MIRException
    {
        BLIB.DBG_DEBUG.log( "Started " + getBridgeName() + " bridge" );
        // init must run first, since getOptions and the cast below depend on the options it sets.
        init( bridgeOptions );
        this.manager = manager;
        JsonDatabaseImportOptionsCommon options = (JsonDatabaseImportOptionsCommon) getOptions();

        // A null result means no root folder path was set, so nothing could be exported.
        File jsonDir = getJsonTempDir( options );
        if ( jsonDir == null )
            throw new MIRException( "Can't create temporary folder to import JSON documents ..." );

        // The export must finish before the backup and before the file walk, which both read
        // jsonDir.
        exportDatabaseJson( jsonDir, options );
        createFullBackup( options, jsonDir );

        String cacheName = null;
        try
        {
            // Non-alphanumeric path parts become dots: host "srv" with root "C:\tmp\json" gives
            // "srv.C:\tmp\json", then "srv.C..tmp.json", and then "srv.C.tmp.json" after the ".."
            // pass.
            cacheName = String
                            .format( "%s.%s", InetAddress.getLocalHost().getHostName(), options.getRootFolderPath() )
                            .replaceAll( "[\\\\:/]", "." ).replaceAll( "\\.\\.", "." );
        }
        catch( UnknownHostException e1 )
        {
            throw new MIRException( e1.getMessage() );
        }
        this.cache = new MIMBCache( getBridgeName(), cacheName, 6, 0 );

        String rootName = getDirectoryStructureModelRootName();
        // loadMetadata hands this builder to the FilesIterator, so it must exist before that call.
        this.directoryBuilder = new DirectoryStructureBuilder( this.getCacheManager(), generateMetadataOrigin(),
                                                               rootName, getOptions() );

        // manager and cache are both assigned above because loadMetadata throws
        // IllegalStateException when either is null.
        loadMetadata();

        BLIB.DBG_DEBUG.log( "Deleting temporary folder " + jsonDir.getPath() + "..." );
        // Files are copied and removed only when backup data is requested; otherwise jsonDir is
        // left as it is.
        copyTempFilesToExportDirectory( options, jsonDir );

        MIRDirectoryStructureModel rootModel = directoryBuilder.getDirectory();
        rootModel.setNativeType( "DATABASE" );
        // The directory profile id comes from getDirectoryProfileId, which subclasses may
        // override.
        rootModel.getMetadataOrigin().setProfileId( getDirectoryProfileId() );

        manager.saveDirectoryStructure( rootModel );
        return rootModel;
    }

    /**
     * Creates full backup if appropriate option "-backup.data" is spec.
     * @param options import options
     * @param jsonDir source data dir
     */
    protected void createFullBackup( JsonDatabaseImportOptionsCommon options, final File jsonDir )
    {
        String backupPath = options.getDatabaseJsonSamplesPath();
        // All three values are needed; the base options return null for getFullBackupFolder, so a
        // full backup happens only when subclass options override it.
        if( options.isBackupData() && backupPath != null && null != options.getFullBackupFolder() )
        {
            try
            {
                File targetDir = new File( backupPath, options.getFullBackupFolder() );
                BLIB.DBG_DEBUG.log( String.format( "Create full JSON backup at '%s'.", targetDir.getPath() ) );
                FileUtil.copy( jsonDir, targetDir );
                BLIB.DBG_DEBUG.log( "Full backup is done." );
            }
            catch( Exception e )
            {
                // Backup failures are logged and swallowed, so the import goes on without a
                // backup.
                BLIB.DBG_DEBUG.log( e, "Full backup error." );
            }
        }
    }

    /**
     * Copies temp source data files to permanent export directory if target export directory is spec.
     * @param options import options
     * @param jsonDir temp source files directory
     */
    protected void copyTempFilesToExportDirectory( JsonDatabaseImportOptionsCommon options,
                                                    final File jsonDir )
    {
        String backupPath = options.getDatabaseJsonSamplesPath();
        File backupDir = null;
        // Nothing happens unless -backup.data is set and a backup path survived option parsing (a
        // non-empty target folder is rejected there).
        if( options.isBackupData() && backupPath != null )
        {
            backupDir = new File( backupPath );
            backupDir.mkdirs();

            if( backupDir != null )
            {
                BLIB.DBG_DEBUG.log( String.format( "Create backup at '%s'.", backupDir.getPath() ) );
            }

            // jsonDir is read as folder/file pairs: each top-level entry becomes a subfolder of
            // the backup folder, and its files are copied into it.
            for( File f1 : jsonDir.listFiles() )
            {
                File backupDir1 = null;
                if( backupDir != null )
                {
                    backupDir1 = new File( backupDir, f1.getName() );
                    backupDir1.mkdirs();
                }

                for( File f2 : f1.listFiles() )
                {
                    if( backupDir1 != null )
                    {
                        try
                        {
                            File file = new File( backupDir1.getAbsolutePath() + File.separator + f2.getName() );
                            // REPLACE_EXISTING lets a file of the same name in the backup folder
                            // be overwritten.
                            Files.copy( f2.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING );
                        }
                        catch( IOException e )
                        {
                            BLIB.DBG_DEBUG.log( "Can not copy JSON sample file '" + f2.getName()
                                            + "' to export diredtory '" + backupDir.getAbsolutePath() + "'" );
                        }
                    }
                    // The source file is deleted whether or not its copy succeeded.
                    f2.delete();
                }
            }
            // The folder can be removed once it is empty.
            jsonDir.delete();
        }
    }

    /**
     * The root folder path doubles as the export folder; mkdir creates only the last path segment,
     * and the File is returned even if it already existed.
     */
    protected File getJsonTempDir( JsonDatabaseImportOptionsCommon jsonDocumentsImportOptions )
    {
        String destDir = jsonDocumentsImportOptions.getRootFolderPath();
        if( destDir == null )
        {
            BLIB.DBG_DEBUG.log( "Target export directory for JSON documents was not set" );
            return null;
        }

        BLIB.DBG_DEBUG.log( "Exports JSON documents to '" + destDir + "'" );
        File file = new File( destDir );
        file.mkdir();
        return file;
    }

    protected void createJsonOutputTempDirectory( JsonDatabaseImportOptionsCommon jsonDocumentsImportOptions )
                    throws MIRException
    {
        // Pointing the root folder path at a fresh temporary folder makes getJsonTempDir and the
        // file walk use it.
        File tmpFolder = MIRBridgeLib.makeTempDir( "json" );
        jsonDocumentsImportOptions.setFolderRootPath( tmpFolder.getAbsolutePath() );
    }

    protected char getFilterSeparator()
    {
        // Joins a schema name and a collection name into one filter key, for example
        // "sales.orders"; subclasses can change it.
        return '.';
    }

    /**
     * The empty schema makes the filter test bare collection names only.
     */
    protected Set<String> validateSchemaOption( IJsonDocumentsLoader jsonLoader, int cntDot ) throws MIRException
    {
        return validateSchemaOption( jsonLoader, cntDot, "" );
    }

    /**
     * cntDot is the nesting level; at level 1, finding no collections is an error, while at deeper
     * levels it yields an empty set. A missing or empty filter accepts every collection.
     */
    protected Set<String> validateSchemaOption( IJsonDocumentsLoader jsonLoader, int cntDot, String schema )
                    throws MIRException
    {
        JsonDatabaseImportOptionsCommon options = (JsonDatabaseImportOptionsCommon) getOptions();
        String collections = options.getCollections();
        Set<String> collectionNames = jsonLoader.getAllCollectionsNames();
        if( collectionNames == null || collectionNames.isEmpty() )
        {
            if( cntDot == 1 ) //first level...
                throw new MIRException( "No available collections to import..." );
            return Collections.<String>emptySet();
        }
        else if( collections == null || collections.isEmpty() )
        {
            if( cntDot > 1 )
            {
                BLIB.DBG_DEBUG.log( "Filter value hiddes all accessible metadata - will be imported all directories by default." );
            }
            return collectionNames;
        }

        JdbcSqlFilterPrinter filter = options.getCollectionsPrinter();

        // When the filter selects the schema name itself, the whole schema is taken. At level 1
        // this applies only if no collection has the same name; a warning is logged then.
        if( schema != null && !schema.isEmpty() && filter.isPrinted( schema ) )
        {
            if( cntDot > 1 || ( cntDot == 1 && !collectionNames.contains( schema ) ) )
            {
                // the schema itself is selected, so all its collections are taken
                if( cntDot == 1 )
                    MBI_JSONCOM.WRN_COLLECTION_NAME_CONFLICT.log( schema, "database" );
                return collectionNames;
            }
        }
        return validateSchemaFilter( collectionNames, cntDot, schema, filter );
    }

    /**
     * Collections are tested one by one. With a schema, a name passes if the filter prints
     * "schema" plus the separator plus the name, or, at level 1 only, the bare name. For example,
     * with schema "sales" and the filter printing "sales.orders", "orders" passes at level 2 and
     * "sales" fails.
     */
    protected Set<String> validateSchemaFilter( Set<String> collectionNames,
                                                 int cntDot,
                                                 String schema,
                                                 JdbcSqlFilterPrinter filter )
    {
        Set<String> acceptedCollections = collectionNames.stream().filter( s ->
        {
            boolean accepted = ( schema != null && !schema.isEmpty() )
                            ? ( cntDot == 1 && filter.isPrinted( s ) )
                                            || filter.isPrinted( schema + getFilterSeparator() + s )
                            : filter.isPrinted( s );
            if( accepted )
            {
                // A collection named like its schema and selected by its bare name is kept, but a
                // name-conflict warning is logged.
                if( filter.isPrinted( s ) && s.equals( schema ) )
                    MBI_JSONCOM.WRN_COLLECTION_NAME_CONFLICT.log( s, "collection" );

                return true;
            }
            return false;
        } ).collect( Collectors.toSet() );
        return acceptedCollections;
    }

    public MIRContent createDatabaseStoreContent( String fileName, MIRStoreModel jsonDocModel )
    {
        // The parent folder path is parsed as if it were a file name, with a dummy extension, so
        // its last segment comes out as a file name.
        FileNameParser fileNameParser = FileNameParser.parse( fileName );
        // just tricky way to get last segment of parent folder.

        FileNameParser parser = FileNameParser.parse( fileNameParser.getParentFolderPath() + ".dummy" );
        fileName = parser.getFileName() + "/" + fileNameParser.getFileName();
        jsonDocModel.setName( fileNameParser.getFileName() );

        BLIB.DBG_DEBUG.log( "processing " + fileName + " for model " + jsonDocModel.getName() );

        return directoryBuilder.buildStoreModelContent( fileName, jsonDocModel, (short) 0 );
    }

    /**
     * Unlike createDatabaseStoreContent, only the bare file name is used, with no folder prefix,
     * and an existing model file is referenced.
     */
    public MIRContent createIncrementalDatabaseStoreContent( String filePath, String modelFileName )
    {
        FileNameParser fileNameParser = FileNameParser.parse( filePath );
        String fileName = fileNameParser.getFileName();

        BLIB.DBG_DEBUG.log( "processing " + fileName + " for incremental import" );
        return directoryBuilder.buildStoreModelContent( fileName, modelFileName, (short) 0 );
    }

    @Override
    protected int getDirectoryProfileId()
    {
        return ProfileIds.FILE_SYSTEM__JSON_DATABASE;
    }

    @Override
    protected void loadMetadata() throws MIRException
    {
        if( manager == null || cache == null )
            throw new IllegalStateException();

        try
        {
            // Passing this bridge as callback lets the processor report each built model back
            // here; the host name becomes the owner diagram name.
            fileSystemProcessor = new JsonDatabaseFileSystemProcessor( InetAddress.getLocalHost().getHostName(),
                                                                        getOptions().getMisc(), logger, this );
            filesIterator = new FilesIterator( fileSystemProcessor, directoryBuilder, getOptions(), config );
            filesIterator.iterate( getOptions().getRootFolderPath() );
        }
        catch( UnknownHostException e )
        {
            // If the host name cannot be resolved, the walk is skipped and run continues with an
            // empty directory.
            BLIB.DBG_DEBUG.log( e, "Unknown host." );
        }
    }
}
