/*
 * Runs the CouchDB import bridge. createOptions turns the bridge parameters into
 * CouchDatabaseImportOptions, and it builds an SSL context when HTTPS or SSL switches call for
 * one. browse lists the databases that CouchDbImporter validates as a folder-style model, and
 * document loading and connection tests also go through CouchDbImporter. For profiling,
 * preProfileHook narrows the options to one database and collection, then exports their JSON to a
 * temp folder.
 */
package MITI.bridges.apache.couchdb.rest;

import MITI.MIRException;
import MITI.bridges.filesystem.ImportOptions;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridgeinterface.DataQualityObjectId;
import MITI.bridges.javabridgeinterface.DataQualityOptions;
import MITI.bridges.json.database.common.JsonDatabaseImportOptionsCommon;
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbBridgeCommon;
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbDocumentsLoader;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRCouchDb.MBI_COUCHDB;
import MITI.messages.MIRJsonCommon.MBI_JSONCOM;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.util.EscapedStringTokenizer;
import MITI.util.ssl.SSLUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.ssl.TrustStrategy;

public class CouchDbImportBridge extends JsonNoSqlDbBridgeCommon {
    
    private CouchDatabaseImportOptions options = null;
    
    /**
     * Turns the connection string into an HTTPS URL when needed, then stores an SSL context in the
     * options. Errors are only logged, so sslContext keeps its previous value and the import goes
     * on.
     */
    private void initializeSSL() {
        
        try {
            
            String targurl = options.getConnectionString ();
            
            if (!targurl.contains (CouchDatabaseImportOptions.SECUREPROTOCOL) && !options.getHost ().isEmpty ()) {
                
                
                targurl = CouchDatabaseImportOptions.SECUREPROTOCOL + options.getHost ();
                
                if (options.getPort() > 0) {
                    targurl += ":" + options.getPort();
                }
                
                targurl += "/";
                options.setConnectionString (targurl);
                
            }
            
            BLIB.DBG_DEBUG.log("Initializing default SSL context. URL: '" + targurl + "'");
            
            // With trust-all, the context accepts any certificate chain. Otherwise SSLUtil builds
            // it for the target URL using the validate and check flags.
            options.sslContext = options.isSslTrustAll () ? new SSLContextBuilder ().loadTrustMaterial(null
                , new TrustStrategy() {
                    
                    @Override
                    public boolean isTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
                        return true;
                    }
                    
                    
                }).build() : SSLUtil.getSslContext(new URL(targurl), options.isSslValidate (), options.isSslCheck ());
            
        } catch (IOException | GeneralSecurityException e) {
            
            BLIB.DBG_DEBUG.log("Can't override default SSL context. " + e.getMessage());
            
        }
    }
    
    
    protected void createOptions(final BridgeOptions options) throws MIRException {
        
        // URL and user are read as required and password and database as optional. User and
        // password are passed through escapeChar first.
        final String url = options.getValue(MBI_JSONCOM.BP_URL, true);
        final String user = escapeChar(options.getValue(MBI_JSONCOM.BP_USER, true));
        final String password = escapeChar(options.getValue(MBI_JSONCOM.BP_PASSWORD, false));
        final String database = options.getValue(MBI_COUCHDB.BP_DATABASE, false);
        
        String targurl = url;
        
        if (!url.startsWith("http://")) {
            
             BLIB.DBG_DEBUG.log("Undefined URL format ...");
        }
        
        if (!url.endsWith("/")) {
            
            targurl = url + "/";
            
        }
        
        BLIB.DBG_DEBUG.log("URL: " + targurl);
        
        this.options = new CouchDatabaseImportOptions();
        
        this.options.setConnectionString(targurl);
        this.options.setUser(user);
        this.options.setPassword(password);
        this.options.setDatabasesFilter(database);
        
        final String miscellaneous = options.getValue(MBI_COUCHDB.BP_MISCELLANEOUS, false);
        
        // Order matters: the temp JSON directory is created before the miscellaneous switches are
        // parsed. The SSL check runs last because it reads both the connection string and the
        // parsed flags.
        createJsonOutputTempDirectory ( this.options );
        
        this.options.setMiscellaneous(miscellaneous);
        
        if ( this.options.isSSLInitializeRequired () ) {
            initializeSSL();
        }
    }
    
    private String escapeChar(String string) {
        // Escapes the given string with EscapedStringTokenizer using the two character codes
        // passed here.
        return EscapedStringTokenizer.escapeChar(string, (char) 0x22, (char) 0x5C);
    }
    
    public String getSystemType() {
        return "FILE";
    }
    
    protected JsonNoSqlDbDocumentsLoader createDocumentsLoader( final JsonDatabaseImportOptionsCommon options ) throws MIRException {
        return new CouchDbImporter (options);
    }
    
    protected boolean testConnection() {
        
        try {
            // Any MIRException is logged and reported as a failed connection rather than thrown.
            return new CouchDbImporter(options).testConnection ();
        } catch (MIRException e) {
            BLIB.DBG_DEBUG.log(e.getMessage());
            return false;
        }
    
    }
    
    @SuppressWarnings("unchecked")
    public MIRDirectoryStructureModel browse(final String artifactId, final BridgeOptions options) throws MIRException {
        
        final HashSet<String> collections = new HashSet<>();
        
        // init must leave this.options filled in, because the importer below is built from it.
        init(options);
        
        final Set<String> validatedDatabases = new CouchDbImporter(this.options).getValidatedDatabases();
        
        // With no validated databases, a warning is logged and the model is returned with no
        // stores.
        if (validatedDatabases != null && !validatedDatabases.isEmpty()) {
            collections.addAll(validatedDatabases);
        } else {
            MBI_COUCHDB.WRN_EMPTY_DATASCHEMA.log("");
        }
        
        final MIRDirectoryStructureModel structureModel = new MIRDirectoryStructureModel();
        // Names the model after the host, or after the full connection string when no host is
        // known.
        structureModel.setName(this.options.getHost().isEmpty() ? this.options.getConnectionString() : this.options.getHost());
        structureModel.setImportDate(MIRDate.getCurrentDate());
        
        final MIRMetadataOrigin metadataOrigin = generateMetadataOrigin();
        metadataOrigin.setProfileId(ProfileIds.RDBMS_RELATIONAL_DATABASE__BROWSING);
        structureModel.addMetadataOrigin(metadataOrigin);
        
        // Each database becomes one store whose name and native id are the database name and whose
        // native type is the artifact id.
        for (final String name : collections) {
            
            final MIRStoreContent storeContent = new MIRStoreContent();
            storeContent.setName(name);
            storeContent.setNativeId(name);
            storeContent.setNativeType(artifactId);
            
            structureModel.addFolderContent(storeContent);
        }
        
        return structureModel;
    }

    
    
    
    @Override
    public MIRContent fileStoreModelLoaded(String absolutePath, MIRStoreModel model, short type) {
        
        // A null result from the base class is passed through untouched, and any other result is
        // tagged as "DOCUMENTS".
        final MIRContent superrez = super.fileStoreModelLoaded(absolutePath, model, type);
        
        if (superrez != null) {
            superrez.setNativeType("DOCUMENTS");
        }
        
        // a parent of object type 157 (folder) is marked as the fake root
        if (superrez != null && superrez.getParent () != null && superrez.getParent().isInstanceOf((short) 157)) {
            ((MIRFolder) superrez.getParent ()).setNativeType ("Fake Root");
        }
        
        return superrez; 
        
        
    }

    
    
    protected String getDirectoryStructureModelRootName() {
        // May return the HTTPS URL that initializeSSL rebuilt instead of the URL the user gave.
        return options.getConnectionString();
    }
    
    protected String getBridgeName() {
        return "CouchDb";
    }
    
    protected ImportOptions getOptions() {
        return options;
    }
    
    @SuppressWarnings({ "unchecked" })
    protected Map<String[], String> preProfileHook(final DataQualityOptions dataQualityOptions) throws MIRException {
        
        // Only the first object id is profiled. Its path must have at least two elements, because
        // the last two name the database and the collection.
        final String[] fullColumnPath = ((DataQualityObjectId) dataQualityOptions.getObjectIds ().get (0)).getMimbObjectId ();
        
        reInitOptions( fullColumnPath, dataQualityOptions.getProfilingRowLimit () );        
        
        // The key is the path array itself, and Java arrays compare by identity, so lookups need
        // that same array instance.
        Map<String[], String> rez = new HashMap ();
        File tmpFolder = getJsonTempDir ( this.options );
                
        // Exports the narrowed database and collection as JSON into the temp folder, and the
        // folder path is returned for the profiler.
        exportDatabaseJson (tmpFolder, this.options);
        
        rez.put ( fullColumnPath, tmpFolder.toString () );
        
        return rez;
    }
    
    private void reInitOptions(String[] fullPath, long rowLimit) {
        
        // Example: path {"srv","sales","orders"} gives database "sales" and collection "orders".
        final int     last              = fullPath.length - 1;
        final String  nativeDbId        =  fullPath[ fullPath.length - 2 ];
        final String  nativetableId     =  fullPath[ last ];
        
        options.setDatabasesFilter(nativeDbId);
        options.setCollections(nativetableId);
        
        // Builds a schema-targeted filter printer from the collection name, so later exports
        // select only that collection.
        JdbcSqlFilterPrinter collectionsPrinter = new JdbcSqlFilterPrinter(new SqlFilterParser(nativetableId), SqlFilterPrinter.TargetType.Schema);
        
        options.setCollectionsPrinter ( collectionsPrinter );
        
    }
    
    
    
}
