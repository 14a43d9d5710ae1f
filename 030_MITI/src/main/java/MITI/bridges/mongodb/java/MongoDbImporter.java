/*
 * Reads MongoDB structure and sample documents for a JSON-based import. It connects with either an
 * override connection string or a URL built from the options, finds databases and collections with
 * listDatabaseNames and listCollections, and writes sampled documents as JSON arrays. When the
 * server answers with an Unauthorized error, it falls back to the privileges that connectionStatus
 * reports, cached in authorizationMap. Collection details are cached in validatedCollection on
 * first use; in restore mode they are read back from the CollectionDetails.txt file that
 * backupMetadata writes, and the server is not queried. The db field is set only by
 * switchDatabase, so methods that read it work on whichever database was chosen last.
 */
package MITI.bridges.mongodb.java;

import MITI.MIRException;
import MITI.bridges.json.database.common.JsonDatabaseImportOptionsCommon;
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbDocumentsLoader;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRMongoDB.MBI_MONGODB;
import MITI.util.file.FileUtil;
import MITI.util.rest.RestUtil;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.mongodb.MongoClientSettings;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.MongoDatabase;
import com.mongodb.connection.ServerDescription;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.bson.BsonBoolean;
import org.bson.BsonDocument;
import org.bson.BsonDouble;
import org.bson.BsonInt32;
import org.bson.BsonString;
import org.bson.Document;
import org.bson.codecs.BsonTypeClassMap;
import org.bson.codecs.DocumentCodec;
import org.bson.codecs.configuration.CodecRegistries;
import org.bson.codecs.configuration.CodecRegistry;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;

/**
 * MongoDB importer.
 *
 */
public class MongoDbImporter extends JsonNoSqlDbDocumentsLoader {
    /**
     * The same options object the superclass holds, typed as MongoDbImportOptions; the constructor
     * casts it, so callers must pass that subtype.
     */
    private MongoDbImportOptions options;
    /**
     * Stays null in restore mode, or when neither an override URL nor a host is given;
     * getAllDatabasesNames and getValidatedCollections check it before use.
     */
    private MongoClient client;
    private MongoDatabase db;
    /**
     * Collection details per database name, filled once by getValidatedCollections and then reused
     * by getAllCollectionsNames and backupMetadata.
     */
    private Map<String, Set<CollectionDetails>> validatedCollection = null;
    /**
     * Maps each database to the collection names the user holds privileges on. getAuthorizationMap
     * builds it lazily, and once it is built getAllDatabasesNames reads it instead of listing
     * databases.
     */
    private Map<String, Set<String>> authorizationMap = null;
    /**
     * Request log, opened only in backup mode when the log file did not exist yet; written by log
     * and closed by backupMetadata.
     */
    private PrintWriter writer = null;

    private static final String VALIDATORKEY = "validator";
    private final static String COLLECTIONDETAILSNAMEFILE = "CollectionDetails.txt";
    private final static String REQUESTSLOG = "Log.txt";
    /**
     * Matches one line of CollectionDetails.txt in the format backupMetadata writes, with groups 1
     * to 4 for database, collection, definition and view flag. The \Q...\E pairs quote the literal
     * labels, so db:<shop>collection:<orders>def:<null>view:<false> gives shop, orders, null and
     * false.
     */
    private final static String COLLECTIONDETAILSREGULAR = "\\Qdb:\\E<(.*?)>\\Qcollection:\\E<(.*?)>\\Qdef:\\E<(.*?)>\\Qview:\\E<(.*?)>";
    /**
     * Text looked for in exception messages to detect the server's Unauthorized error (code 13),
     * which switches discovery to the privilege-based fallbacks.
     */
    private final static String UNAUTHORIZEDEXCEPTION = "\"code\": 13, \"codeName\": \"Unauthorized\"";

    /**
     * Patterns used to mask text values, arrays of text values and date values in the JSON built from a document
     */
    private static String textualValues = "(\"[^$\":]*\"\\s*:\\s*\")[^\"]*(\")", arrayTextualValues = "\\[\"[^\\[]*\\]", dateValues = "(\\{\\s*\"\\$date\"\\s*:\\s*)(?:\\d{13}|\"[^\"]*\")(\\s*\\})";
    private static Pattern collectionDetailsPattern = Pattern.compile(COLLECTIONDETAILSREGULAR), textualValuesPattern = Pattern.compile(textualValues),
    arrayTextualValuesPattern = Pattern.compile(arrayTextualValues), dateValuesPattern = Pattern.compile(dateValues);

    /**
     * Replaces values in driver-written JSON with "." while keeping keys and structure. Escaped
     * quotes first become "~", so the quote-delimited patterns do not stop inside a string. Keys
     * containing "$", such as $oid, are skipped by the text pattern, and numbers and booleans stay
     * as they are. Example: {"name": "Ann \"A\"", "tags": ["x", "y"]} becomes {"name": ".",
     * "tags": ["."]}.
     */
    private static String maskJsonValues(String rawJsonString) {
        String txt = rawJsonString.replace("\\\"", "~");
        txt = textualValuesPattern.matcher(txt).replaceAll("$1.$2");
        txt = arrayTextualValuesPattern.matcher(txt).replaceAll("[\".\"]");
        // Dates written as 13 epoch-millisecond digits or as a quoted ISO text, as the driver
        // writes them, are masked. For example, {"$date": "2020-09-13T12:26:40Z"} becomes
        // {"$date": "."}.
        return dateValuesPattern.matcher(txt).replaceAll("$1\".\"$2");
    }

    /**
     * Connects at once unless the -restore parameter is given. In that case the data comes from
     * backup files, and only the host option is set to "Mongo DB".
     */
    public MongoDbImporter(JsonDatabaseImportOptionsCommon options) throws MIRException {
        super(options);
        this.options = (MongoDbImportOptions) super.options;

        // не делаем ограничения размера
        this.options.getMiscParams().addValue("-json.processing.limit.kb", "0");
        // The same zero limit also goes into the miscellaneous text, so the parsed parameters and
        // the raw string agree.
        this.options.setMiscellaneous(this.options.getMisc() + " " + "-json.processing.limit.kb 0");

        if ((options.getMiscParams().getValue("-restore") == null || options.getMiscParams().getValue("-restore").isEmpty())) {
            buildСonnection();
        } else {
            options.setHost("Mongo DB");
        }
    }

    /**
     * Creates a MongoDB connection with the given parameters and logs the server version.
     */
    protected void buildСonnection() {
        // Any failure here, including the version check, is logged as a connection failure and
        // swallowed, so client may stay null and callers have to check it.
        String overrideUrl = options.getOverrideUrl();
        String authPrefix = options.getAuthenticationDatabaseName().trim();

        try {
            // The request log lives in the metadata folder under the samples path. If the file
            // already exists, no writer is opened and no requests are logged.
            if (options.isBackup()) {
                try {
                    Path pathToLog = Paths.get(options.getDatabaseJsonSamplesPath(), options.getBackupMetadataFolder(), REQUESTSLOG);
                    if (!Files.exists(pathToLog)) {
                        Files.createDirectories(pathToLog.getParent());
                        Files.createFile(pathToLog);
                        writer = new PrintWriter(pathToLog.toString(), "UTF-8");
                    }
                } catch (IOException e) {
                    BLIB.DBG_DEBUG.log("Failed to create metadata log file");
                }
            }

            if (overrideUrl != null && !overrideUrl.isEmpty()) {
                // The first literal "*****" in the override URL is replaced by the real password.
                // quoteReplacement stops a "$" or "\" in the password from being read as a group
                // reference.
                client = com.mongodb.client.MongoClients.create(overrideUrl.replaceFirst("(\\*\\*\\*\\*\\*)", Matcher.quoteReplacement(options.getPassword())));
                // The host is taken from the first server the driver has described so far, and
                // otherwise falls back to "Mongo DB".
                if (client.getClusterDescription() != null && client.getClusterDescription().getServerDescriptions() != null && client.getClusterDescription().getServerDescriptions().size() > 0) {
                    ServerDescription serverDescription = client.getClusterDescription().getServerDescriptions().get(0);
                    if (serverDescription != null) options.setHost(serverDescription.getAddress().toString());
                    else options.setHost("Mongo DB");
                } else options.setHost("Mongo DB");
            } else {
                StringBuilder url = new StringBuilder("mongodb://");

                // User and password are URL-encoded before they are put into the URL; a space is
                // written as %20, since the driver reads "+" as a plus sign.
                if (!options.getUser().isEmpty()) url.append(RestUtil.encodeUrlParameter(options.getUser()) + ":" + RestUtil.encodeUrlParameter(options.getPassword()) + "@");
                // With no host, no client is created; the buildInfo call below then fails and is
                // logged as a connection failure.
                if (!options.getHost().isEmpty()) {
                    url.append(options.getHost());
                    url.append("/");


                    boolean isAuthDbListNotEmpty = false;

                    // authSource is added only when getAuthDbName is non-empty, but its value
                    // comes from getAuthenticationDatabaseName, with admin as the default.
                    if (!options.getAuthDbName().isEmpty()) {
                        url.append(addParameterInURL("authSource=" + (authPrefix.isEmpty() ? "admin" : authPrefix), isAuthDbListNotEmpty));
                        isAuthDbListNotEmpty = true;
                    }
                    String replicaName = options.getReplicaName();
                    if (replicaName != null && !replicaName.isEmpty()) {
                        url.append(addParameterInURL("replicaSet=" + options.getReplicaName(), isAuthDbListNotEmpty));
                        isAuthDbListNotEmpty = true;
                    }

                    client = com.mongodb.client.MongoClients.create(url.toString());
                }
            }

            // buildInfo runs against the authentication database, or admin, to prove the
            // connection works and to log the server version.
            BsonDocument buildInfo = new BsonDocument().append("buildInfo", new BsonInt32(1));
            Document buildInfoResult = runCommand(client.getDatabase(authPrefix.isEmpty() ? "admin" : authPrefix), buildInfo);
            String version = String.valueOf(buildInfoResult.get("version"));
            MBI_MONGODB.DBG_CONNECTED.log("version: " + version);
        } catch (Exception e) {
            MBI_MONGODB.MSG_CONNECTION_FAILED.log(e, options.getHost());
        }
    }

    /**
     * Gives "?" before the first query parameter and "&" before each later one.
     */
    private String addParameterInURL(String parameter, boolean isListNotEmpty) {
        return isListNotEmpty ? "&" + parameter : "?" + parameter;
    }

    /**
     * Switch to another database
     */
    public void switchDatabase(String databaseName) {
        // Only picks the database handle; the driver sends nothing here, so a wrong name shows up
        // on later calls.
        this.db = client.getDatabase(databaseName);
        BLIB.DBG_DEBUG.log(String.format("Use database '%s'", databaseName));
    }

    /**
     * Get a list of all databases names
     */
    public Set<String> getAllDatabasesNames() throws MIRException {
        // Returns an empty set when there is no client, as in restore mode.
        if (client == null) return Collections.emptySet();
        Set<String> databases = null;

        /* Uses the authorization map for the databases to process when the user is not allowed to list databases */
        if (authorizationMap != null) {
            databases = authorizationMap.entrySet().stream().map(e -> e.getKey()).collect(Collectors.toSet());
        } else {
            databases = new HashSet<>();
            try {
                for (MongoCursor<String> mongoCursor = client.listDatabaseNames().iterator(); mongoCursor.hasNext(); ) {
                    databases.add(mongoCursor.next());
                }
            } catch (Exception e) {
                // When the user may not list databases, the names come from the privilege map. Any
                // other failure is logged and rethrown as MIRException.
                if (e.getMessage().contains(UNAUTHORIZEDEXCEPTION)) {
                    databases = getAuthorizationMap().keySet();
                } else {
                    MBI_MONGODB.WRN_DOWNLOAD_DB_FAILED.log(e);
                    throw new MIRException(e);
                }
            }
        }

        // Unless system collections are wanted, any name that contains "local" or "config" is
        // dropped, so "localdata" goes as well as "local".
        return databases.stream().filter(it -> {
            if (options.isUseSystemCollections()) return true;
            return !(it.contains("local") || it.contains("config"));
        }).collect(Collectors.toSet());
    }

    /**
     * Create authorizationMap with Databases as key and collections as values
     */
    private Map<String, Set<String>> getAuthorizationMap() {
        BLIB.DBG_DEBUG.log("Fetching connection statuses.");
        // Built once per importer; later calls return the cached map without asking the server
        // again.
        if (authorizationMap == null) {
            authorizationMap = new HashMap<>();
            // connectionStatus with showPrivileges returns the authenticated user's privileges;
            // each one naming both a database and a collection becomes one map entry.
            BsonDocument connectionStatusDocument = new BsonDocument().append("connectionStatus", new BsonInt32(1)).append("showPrivileges", new BsonBoolean(true));
            Document connectionStatus = runCommand(client.getDatabase(options.getAuthenticationDatabaseName().trim().isEmpty() ? "admin" : options.getAuthenticationDatabaseName().trim()), connectionStatusDocument);

            Document authInfo = (Document) connectionStatus.get("authInfo");
            List<Document> authenticatedUserPrivileges = (List) authInfo.get("authenticatedUserPrivileges");

            for (Document privilege : authenticatedUserPrivileges) {
                Document resource = (Document) privilege.get("resource");
                String database = resource != null ? resource.getString("db") : null;
                String collection = resource != null ? resource.getString("collection") : null;
                // Privileges with no database or collection name, such as cluster-wide or
                // database-wide ones, are ignored, as are excluded system collections.
                if (database == null || database.isEmpty() || collection == null || collection.isEmpty() || checkSystemCollection(collection))
                    continue;
                if (!authorizationMap.containsKey(database)) {
                    authorizationMap.put(database, new HashSet());
                }
                authorizationMap.get(database).add(collection);
            }
        }
        return authorizationMap;
    }

    /**
     * Get a list of all collections names
     */
    public Set<String> getAllCollectionsNames() throws MIRException {
        // Loads or reuses the details for all databases and returns the names for the current
        // database only. The result is empty when db was never set or has no entry.
        Map<String, Set<CollectionDetails>> collections = getValidatedCollections();
        if (db == null || collections == null || collections.isEmpty() || collections.get(db.getName()) == null) {
            if (db == null) BLIB.DBG_DEBUG.log("Database was not set.");
            return Collections.emptySet();
        }

        return collections.get(db.getName()).stream().map(collectionDetails -> collectionDetails.name).collect(Collectors.toSet());
    }

    private boolean checkSystemCollection(String it) {
        // True only when system collections are excluded and the name contains "system.".
        return !options.isUseSystemCollections() && it.contains("system.");
    }

    /**
     * Returns CollectionDetails object
     */
    private CollectionDetails getOptionCollection(MongoDatabase db, String collectionName) {
        // Starts as a non-view with a null definition. Only a listCollections entry of type "view"
        // that carries options changes it, storing the pipeline's string form. Errors are logged
        // at debug level and the default details are returned.
        CollectionDetails collectionDetails = new CollectionDetails(collectionName, false, null);

        try {
            // Filters on the single collection name and asks for full entries (nameOnly false) so
            // the reply can carry options and type.
            BsonDocument listCollectionsRequest = new BsonDocument().append("listCollections", new BsonDouble(1)).append("filter", new BsonDocument().append("name", new BsonString(collectionName))).append("authorizedCollections", new BsonBoolean(true)).append("nameOnly", new BsonBoolean(false));
            Document listCollectionsResult = runCommand(db, listCollectionsRequest);

            Document cursor = (Document) listCollectionsResult.get("cursor");
            List<Document> firstBatch = (List) cursor.get("firstBatch");
            for (Document document : firstBatch) {
                Document options = (Document) document.get("options");
                Object type = document.get("type");

                if (options == null) continue;

                if ("view".equals(type)) {
                    collectionDetails.setView(true);
                    collectionDetails.setDef(options.get("pipeline").toString());
                }

            }
        } catch (Exception e) {
            BLIB.DBG_DEBUG.log(e);
        }
        return collectionDetails;
    }

    /**
     * Loads collections validator from MongoDb to *.json file
     */
    public void loadValidatorToFile(String collectionName, Path path) {
        // Writes <database>.<collection>.json into path for the current db, and only when the
        // collection's options hold a validator. Failures are logged as warnings, not thrown.
        File validatorFile = path.resolve(String.format("%s.%s.json", db.getName(), collectionName)).toFile();
        try {
            BsonDocument listCollectionsRequest = new BsonDocument().append("listCollections", new BsonDouble(1)).append("filter", new BsonDocument().append("name", new BsonString(collectionName))).append("authorizedCollections", new BsonBoolean(true)).append("nameOnly", new BsonBoolean(false));
            Document listCollectionsResult = runCommand(db, listCollectionsRequest);

            Document cursor = (Document) listCollectionsResult.get("cursor");

            List<Document> firstBatch = (List) cursor.get("firstBatch");
            for (Document document : firstBatch) {
                Object optionsObject = document.get("options");
                if (optionsObject == null) continue;

                Object validatorObject = ((Document) optionsObject).get(VALIDATORKEY);
                if (validatorObject == null) continue;

                // Extended JSON keeps BSON types such as dates and 64-bit numbers in their
                // $-prefixed form.
                FileUtil.writeContent(validatorFile, ((Document) validatorObject).toJson(JsonWriterSettings.builder().outputMode(JsonMode.EXTENDED).build()), FileUtil.UTF8);
                BLIB.DBG_DEBUG.log("Loaded validator " + validatorFile.toString());
            }
        } catch (Exception e) {
            MBI_MONGODB.WRN_VALIDATOR_FILE_CREATION_FAILED.log(e, validatorFile);
        }
    }

    /**
     * Backups collection metadata to JSON
     */
    @Override
    public void backupMetadata(Map<String, Set<String>> collections) {
        // After the superclass backup, writes one line for each collection that is both cached in
        // validatedCollection and selected in collections, in the format collectionDetailsPattern
        // reads back.
        super.backupMetadata(collections);
        if (validatedCollection != null) {

            Path path = Paths.get(options.getDatabaseJsonSamplesPath(), options.getBackupMetadataFolder(), COLLECTIONDETAILSNAMEFILE);

            // collections.get is reached only for database keys that the outer filter has already
            // found in collections.
            String metadata = validatedCollection.entrySet().stream().filter(it -> collections.keySet().contains(it.getKey())).flatMap(it ->
                    it.getValue().stream().filter(collectionDetails -> collections.get(it.getKey()).contains(collectionDetails.name))
                            .map(collectionDetails -> String.format("db:<%s>collection:<%s>def:<%s>view:<%s>", it.getKey(), collectionDetails.name, collectionDetails.def, collectionDetails.view))).collect(Collectors.joining("\n"));

            // Nothing is written when no selected collection has cached details.
            if (!metadata.isEmpty()) {
                try {
                    if (!Files.exists(path)) {
                        Files.createFile(path);
                    }
                    FileUtil.writeContent(path.toFile(), metadata, FileUtil.UTF8);
                } catch (IOException e) {
                    BLIB.DBG_DEBUG.log(e, "Backup metadata failed");
                }
            }
        }

        // Closes the request log, so nothing sent after a backup is logged.
        if (writer != null) writer.close();
    }

    /**
     * Does nothing unless backup mode opened the request log.
     */
    private void log(String dbName, String request, String response) {
        if (writer != null) {
            writer.println(String.format("\nDatabase:[%s]\nRequest:[\n%s\n]\nResponse:[\n%s\n]\n", dbName, request, response));
        }
    }

    /**
     * Every BSON command built in this class goes through here so that it is logged with its
     * response. Server errors propagate to the caller unlogged.
     */
    private Document runCommand(MongoDatabase db, BsonDocument request) {
        Document response = db.runCommand(request);
        log(db.getName(), request.toJson(), response.toJson());
        return response;
    }

    /**
     * Collects collection details of each validated database using the listCollections command
     * @return map with databases as key and collection details as values
     */
    private Map<String, Set<CollectionDetails>> getCollectionsInfos() throws MIRException {
        BLIB.DBG_DEBUG.log("Getting collections information");
        Map<String, Set<CollectionDetails>> collectionsInfo = new HashMap<>();
        StringBuffer collList = new StringBuffer();
        int totalCount = 0;

        // Reads collection names from every database in validatedDatabases. Full details for each
        // kept collection are then fetched by getOptionCollection.
        for (String databaseName : validatedDatabases) {
            BLIB.DBG_DEBUG.log(String.format("Getting collections information from the %s database", databaseName));
            Set<CollectionDetails> collections = new HashSet<>();
            MongoDatabase db = client.getDatabase(databaseName);
            BsonDocument listCollectionsRequest = new BsonDocument().append("listCollections", new BsonDouble(1)).append("authorizedCollections", new BsonBoolean(true)).append("nameOnly", new BsonBoolean(true));
            Document listCollectionsResult = runCommand(db, listCollectionsRequest);

            Document cursor = (Document) listCollectionsResult.get("cursor");

            List<Document> firstBatch = (List) cursor.get("firstBatch");
            for (Document document : firstBatch) {
                String collectionName = (String) document.get("name");
                // Every listed collection is counted and added to the debug list, including system
                // and capped ones that are skipped.
                totalCount++;
                collList.append(String.format("$%s$%s$", databaseName, collectionName));
                if (checkSystemCollection(collectionName)) continue;

                Document options = (Document) document.get("options");
                // Capped collections are left out unless system collections are wanted; a missing
                // options document counts as not capped.
                if (this.options.isUseSystemCollections() || options == null || !options.toJson().contains("\"capped\": true")) {
                    collections.add(getOptionCollection(db, collectionName));
                }
            }
            collectionsInfo.put(databaseName, collections);
        }
        // getAllDatabasesNames is called here only to build this debug message, and it may query
        // the server again.
        BLIB.DBG_DEBUG.log(String.format("Collections count: %s\nDatabase list: %s\nCollection list: %s", totalCount, String.join("$", getAllDatabasesNames()), collList));

        return collectionsInfo;
    }

    /**
     * Get a map where key is a database name and value is a collection set
     *
     * @return map with databases as key and collections as values
     * @throws MIRException
     */
    public Map<String, Set<CollectionDetails>> getValidatedCollections() throws MIRException {
        // Filled once: in restore mode from CollectionDetails.txt, otherwise from the server. On
        // an Unauthorized error the privilege map supplies every permitted collection as a
        // non-view with no definition. Any other error becomes an IllegalArgumentException.
        if (validatedCollection == null) {
            if (options.isRestore()) {
                validatedCollection = new HashMap<>();
                Path pathToCollectionDetailsFile = Paths.get(options.getDatabaseJsonSamplesPath(), options.getBackupMetadataFolder(), COLLECTIONDETAILSNAMEFILE);
                try (BufferedReader bufferedReader = new BufferedReader(new FileReader(pathToCollectionDetailsFile.toString()))) {
                    while (bufferedReader.ready()) {
                        String line = bufferedReader.readLine();
                        Matcher matcher = collectionDetailsPattern.matcher(line);
                        if (!matcher.matches()) continue;

                        final String collectionName = matcher.group(2);
                        // A literal "null" written for the view flag reads back as false, and a
                        // "null" definition as an empty string.
                        final boolean isView = matcher.group(4).equals("null") ? false : Boolean.valueOf(matcher.group(4));
                        final String def = matcher.group(3).equals("null") ? "" : matcher.group(3);

                        CollectionDetails collectionDetails = new CollectionDetails(collectionName, isView, def);
                        if (!validatedCollection.containsKey(matcher.group(1)))
                            validatedCollection.put(matcher.group(1), new HashSet<CollectionDetails>());
                        validatedCollection.get(matcher.group(1)).add(collectionDetails);
                    }
                } catch (IOException e) {
                    // If the file is missing or unreadable, the empty or partly filled map stays
                    // cached.
                    BLIB.DBG_DEBUG.log(e, "getValidatedCollections");
                }
            } else {
                // With no client nothing is cached, so a later call tries again.
                if (client == null) return Collections.emptyMap();
                try {
                    validatedCollection = getCollectionsInfos();
                } catch (Exception e) {
                    BLIB.DBG_DEBUG.log(e);
                    if (e.getMessage().contains(UNAUTHORIZEDEXCEPTION)) {
                        Map<String, Set<String>> authorizationMap = getAuthorizationMap();
                        if (authorizationMap == null) return Collections.emptyMap();
                        validatedCollection = new HashMap<>();
                        validatedCollection.putAll(authorizationMap.entrySet().stream().collect(Collectors.toMap(it -> it.getKey(), it -> it.getValue().stream().map(col -> new CollectionDetails(col, false, null)).collect(Collectors.toSet()))));
                    } else {
                        BLIB.DBG_DEBUG.log(e, "Failed to get listCollections: ");
                        throw new IllegalArgumentException(e.getMessage());
                    }
                }
            }
        }
        return validatedCollection;
    }

    /**
     * Get collection names list from one database
     *
     * @param databaseName
     * @return collection names list
     */
    public Set<String> getDbCollectionsNames(String databaseName) throws MIRException {
        // Changes the current database as a side effect, and the validator and sample methods then
        // use it.
        switchDatabase(databaseName);
        return getAllCollectionsNames();
    }

    /**
     * Writes sample documents of a collection to the writer as a JSON array
     */
    public void saveJsonDocumentsToFile(String collectionName, PrintWriter writer) {
        try {
            MongoCollection<Document> aCollection = this.db.getCollection(collectionName);
            // The count decides between random sampling and reading the first maxCount documents
            // in natural order.
            long collectionRecCnt = aCollection.countDocuments();
            int maxCount = options.getSampleDocumentsNumber();

            writer.println(String.format("["));

            // With more documents than the sample size, each position from getSampleRandomNumbers
            // is fetched by its own skip query; otherwise one cursor streams up to maxCount
            // documents. Example: a sample of 100 from 10,000 documents takes the random path,
            // while 50 documents are all written through the cursor.
            if (maxCount < collectionRecCnt) {
                BLIB.DBG_DEBUG.log("Analysing " + maxCount + " documents from " + collectionRecCnt + " documents ... ");
                Set<Integer> randomDocNumsToInclude = getSampleRandomNumbers(collectionRecCnt);
                // c counts written documents and l is the index of the last one. A separator is
                // written after each written document except the last.
                int c = 0, l = randomDocNumsToInclude.size() - 1;

                for (Integer docNumToInclude : randomDocNumsToInclude) {
                    Document aDocument = aCollection.find().limit(1).skip(docNumToInclude).first();
                    saveToJson(writer, aDocument);
                    if (c != l) {
                        writer.println(", ");
                    }
                    ++c;
                }
                BLIB.DBG_DEBUG.log("Completed");
            } else {
                MongoCursor<Document> cursor = aCollection.find().limit(maxCount).iterator();

                while (cursor.hasNext()) {
                    Document aDocument = cursor.next();
                    saveToJson(writer, aDocument);

                    // A separator is written only when another document follows, so the array has
                    // no trailing comma.
                    if (cursor.hasNext()) {
                        writer.println(", ");
                    }
                }
            }
            writer.println();
            writer.println(String.format("]"));
        } catch (Exception e) {
            MBI_MONGODB.WRN_DOWNLOAD_COLLECTION_FAILED.log(e, collectionName);
        }
    }

    /**
     * Jackson factory used only to check that each document's JSON parses.
     */
    private JsonFactory jsonFactory = new JsonFactory();

    /**
     * Converts with the driver's default codec registry so that standard BSON types can be
     * encoded, then masks values if asked. When validation is on, JSON that Jackson cannot parse
     * is replaced by {}, and only then is false returned.
     */
    private boolean saveToJson(PrintWriter writer, Document aDocument) {
        boolean result = true;
        CodecRegistry codecRegistry = CodecRegistries.fromRegistries(MongoClientSettings.getDefaultCodecRegistry());
        String rawJson = aDocument.toJson(new DocumentCodec(codecRegistry, new BsonTypeClassMap()));

        if (options.isMaskJsonValues()) {
            rawJson = maskJsonValues(rawJson);
        }

        if (options.isJsonDocValidate()) {
            if (validateJson(rawJson)) {
                writer.print(rawJson);
            } else {
                // Only the first 50 characters are logged, so large documents do not flood the
                // log.
                BLIB.DBG_DEBUG.log(String.format("Failed to parse a JSON object started with '%s' ...", rawJson.substring(0, Math.min(50, rawJson.length()))));
                writer.print("{}");
                result = false;
            }
        } else {
            writer.print(rawJson);
        }
        return result;
    }

    /**
     * Reads every token to the end. Jackson's parse errors are IOExceptions, so any of them marks
     * the text as invalid.
     */
    private boolean validateJson(String json) {
        try {
            JsonParser parser = jsonFactory.createParser(json);
            while (parser.nextToken() != null) ;
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Only checks that a database with a non-empty name was chosen; nothing is sent to the server.
     */
    public boolean testConnection() {
        return db.getName() != null && !db.getName().isEmpty();
    }

    /**
     * Name, view flag and pipeline text of one collection, as kept in validatedCollection and the
     * backup file. It does not override equals or hashCode, so sets hold separate objects even for
     * the same name.
     */
    class CollectionDetails {
        /**
         * def holds a view's pipeline string. For other collections it is null or empty, depending
         * on whether the details came from the server or from the backup file.
         */
        private String name, def = "";
        private boolean view = false;

        public CollectionDetails(String name, boolean isView, String def) {
            this.name = name;
            this.view = isView;
            this.def = def;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDef() {
            return def;
        }

        public void setDef(String def) {
            this.def = def;
        }

        public boolean isView() {
            return view;
        }

        public void setView(boolean view) {
            this.view = view;
        }
    }
}
