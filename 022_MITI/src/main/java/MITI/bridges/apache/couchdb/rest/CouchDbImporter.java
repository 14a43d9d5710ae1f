/*
 * Loads sample JSON documents from a CouchDB server over its HTTP API and writes them as one JSON
 * array to a caller's PrintWriter, for the document loader it extends. Each request other than the
 * login first gets an AuthSession cookie value from getAuthSession, which caches it in token, and
 * sends it as a header. request builds per-database calls from the REQUEST enum.
 * saveJsonDocumentsToFile counts the documents, picks sample indices, fetches them either one per
 * _find call or in batches of ids, and passes each response to writeJsonToFile. In backup mode
 * requests and responses are also logged to a file whose writer stays open until backupMetadata
 * closes it.
 */
package MITI.bridges.apache.couchdb.rest;

import MITI.MIRException;
import MITI.bridges.apache.couchdb.rest.json.objects.DatabaseAllDocuments;
import MITI.bridges.apache.couchdb.rest.json.objects.DocumentDesign;
import MITI.bridges.json.database.common.JsonDatabaseImportOptionsCommon;
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbDocumentsLoader;
import MITI.bridges.json.rest.http.AsyncHttpClient;
import MITI.messages.MIRModelBridge.BLIB;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

public class CouchDbImporter extends JsonNoSqlDbDocumentsLoader {
    private AsyncHttpClient http;
    /**
     * The same options object given to the superclass, kept here under the CouchDB-specific type
     * so its connection, login and sampling settings can be read.
     */
    private CouchDatabaseImportOptions options;
    /**
     * Stays null unless backup mode created the log file in buildСonnection, and every
     * file-logging path checks for null before writing.
     */
    private PrintWriter writer = null;
    /**
     * Cached session cookie value. An empty string means no login has succeeded yet, so
     * getAuthSession will try again on its next call.
     */
    private String token = "";
    /**
     * If fewer than this many sample documents are requested, each one is fetched with its own
     * _find call using skip. Otherwise the ids are read from _all_docs and fetched in batches.
     */
    private final static int LIMITREQUESTROW = 5;
    /**
     * Largest number of ids put into one _find $in query when fetching in batches.
     */
    private final static int LIMITRESPONSEROW = 500;

    public CouchDbImporter(JsonDatabaseImportOptionsCommon options) throws MIRException {
        super(options);
        // The cast fails with ClassCastException if the caller passes options of another type.
        this.options = ((CouchDatabaseImportOptions) options);
        buildСonnection();
    }

    protected void buildСonnection() {
        // The client has to exist before any request method is called. That is why the constructor
        // calls this method right after storing the options.
        http = new AsyncHttpClient(4, options.getCookieSpecs(), options.sslContext);

        if (options.isBackup()) {
            try {
                Path filepath = Paths.get(options.getDatabaseJsonSamplesPath(), options.getBackupMetadataFolder(), "httpClient.txt");

                // An existing log file is left alone and no writer is opened, so in that case
                // nothing is logged to file during this run.
                if (!Files.exists(filepath)) {
                    Files.createDirectories(filepath.getParent());
                    Files.createFile(filepath);
                    writer = new PrintWriter(filepath.toString(), "UTF-8");
                }
            } catch (IOException ex) {
                BLIB.DBG_DEBUG.log("Failed to create metadata log file");
            }
        }
    }

    /**
     * Logs the message and closes the HTTP client without rethrowing. Later requests then go to a
     * closed client.
     */
    protected void handleException(Exception ex, String message) throws MIRException {
        BLIB.DBG_DEBUG.log(message);
        http.close();
    }

    /**
     * Returns the server's database names from the _all_dbs endpoint. Both failed calls and
     * non-positive responses come back to the caller as MIRException.
     */
    public Set<String> getAllDatabasesNames() throws MIRException {
        Set<String> dbName = new HashSet<>();

        try {
            Future<AsyncHttpClient.CallResult> callResultFuture = http.submit(allDbs());
            AsyncHttpClient.CallResult result = callResultFuture.get();
            outputResponseLog(result);
            if (!result.isFailed() && result.isPositive()) {
                if (result.getBody().isPresent()) {
                    // Parses the JSON string array by hand. For example, a body of ["a","b"] loses
                    // its brackets and newlines, is split on commas into "a" and "b", and the
                    // substring then drops each surrounding quote. Because of this, names must not
                    // contain commas.
                    for (String it : result.getBody().get().replaceAll("\\[|\\]", "").replaceAll("\\n", "").split(",")) {
                        dbName.add(it.substring(1, it.length() - 1));
                    }
                }
            } else {
                throw new MIRException("Failed to load database list: " + result.getDiagnostics());
            }
        } catch (Exception ex) {
            BLIB.DBG_DEBUG.log(ex.getMessage());
            // An MIRException, including the one thrown just above for a bad response, is passed
            // on unchanged. Any other exception is wrapped so the method's signature holds.
            if (ex instanceof MIRException) throw (MIRException) ex;
            else throw new MIRException(ex.getMessage(), ex);
        }

        return dbName;
    }

    /**
     * Builds a readable block with the URI, each header on its own line and an optional body. It
     * goes to the debug log and, in backup mode, to the log file as well.
     */
    private void outputRequestLog(HttpRequestBase httpRequestBase, String body) {
        StringBuilder logInfo = new StringBuilder();
        logInfo.append(String.format("\nRequest:\nURI:%s\nHeaders : [%s\n]"
                , httpRequestBase.getURI().toString()
                , Arrays.stream(httpRequestBase.getAllHeaders()).map(h -> "\n  " + h.getName() + " = " + h.getValue()).collect(Collectors.joining())));
        if (body != null && !body.isEmpty())
            logInfo.append(String.format("\nBody : [\n  %s\n]", body));
        BLIB.DBG_DEBUG.log(logInfo.toString());
        if(options.isBackup()) outputHttpClientInFile(logInfo.toString());
    }

    /**
     * When there is an HTTP response, it logs the status, locale, URI and headers. The body is
     * added only to the text kept for the log file. Without a response, it logs the exception
     * text, if any, and the URI.
     */
    private void outputResponseLog(AsyncHttpClient.CallResult result) {
        StringBuilder logInfo = new StringBuilder();
        String logString = "";

        try {
            if (result.getCloseableHttpResponse() != null) {
                logString = String.format("\nResponse:\nStatus:%s\nLocale:%s\nURI:%s\nHeaders : [%s\n]"
                        , result.getCloseableHttpResponse().getStatusLine().toString()
                        , result.getCloseableHttpResponse().getLocale().toString()
                        , result.getRequest().getURI().toString()
                        , Arrays.stream(result.getHeaders()).map(h -> "\n  " + h.getName() + " = " + h.getValue()).collect(Collectors.joining()));

                logInfo.append(logString);
                BLIB.DBG_DEBUG.log(logString);
                logInfo.append("\nBody : [\n");
                logInfo.append(result.getBody().get());
                logInfo.append("\n]");
            } else {
                logString = String.format("\nResponse:\nStatus:%s\nURI:%s"
                        , (result.getException() != null) ? result.getException().toString() : ""
                        , result.getRequest().getURI().toString());

                logInfo.append(logString);
                BLIB.DBG_DEBUG.log(logString);
            }
        } catch (Exception ex) {
            // A formatting error is logged here, and whatever text was collected before it is
            // still written to the file below.
            BLIB.DBG_DEBUG.log(ex, ex.getMessage());
        }
        if(options.isBackup()) outputHttpClientInFile(logInfo.toString());
    }

    private void outputHttpClientInFile(String data) {
        // The log file is only opened when it did not exist yet
        if (writer == null) {
            return;
        }
        // Fills an 80-character array, whose chars start as '\0', with '=' to make a separator
        // line around each entry.
        writer.println(new String(new char[80]).replace('\0', '='));
        writer.println(data);
        writer.println("Data : " + ZonedDateTime.now());
        writer.println(new String(new char[80]).replace('\0', '='));
    }

    @Override
    protected void backupMetadata(Map<String, Set<String>> collectionsInDb) {
        // The superclass writes its metadata first. Closing the writer afterwards ends file
        // logging, so any later request is no longer written to the file.
        super.backupMetadata(collectionsInDb);
        if(writer != null){
            writer.close();
        }
    }

    /**
     * Logs in once and reuses the cookie value afterwards. A failed login returns an empty string
     * without caching it, so the next call retries. Callers still send their request with that
     * empty header.
     */
    private String getAuthSession() throws InterruptedException, ExecutionException {
        if (this.token == null || this.token.isEmpty()) {
            String requestBody;
            HttpPost request = getHttpPost(REQUEST.POST_SESSION.getRequest(this.options.getConnectionString()));
            // The credentials are placed into the JSON text as they are, so a quote or backslash
            // in the user name or password would make the body invalid JSON.
            requestBody = String.format("{\"username\":\"%1$s\", \"password\":\"%2$s\"}", this.options.getUser(), this.options.getPassword());
            request.setEntity(new StringEntity(requestBody, ContentType.APPLICATION_FORM_URLENCODED));
            // Only the logged copy of the body is masked: every occurrence of the password becomes
            // as many asterisks as it has characters, for example six for a six-character
            // password.
            outputRequestLog(request, requestBody.replace(this.options.getPassword(), new String(new char[this.options.getPassword().length()]).replace('\0', '*')));
            Future<AsyncHttpClient.CallResult> futureResult = http.submit(request);
            AsyncHttpClient.CallResult result = futureResult.get();

            outputResponseLog(result);
            if (!result.isFailed() && result.isPositive()) {
                // Only the first Set-Cookie header is looked at. Its AuthSession element supplies
                // the token. If no such element is there, token stays empty and the method returns
                // an empty string.
                Optional<Header> optionalHeader = Arrays.stream(result.getHeaders()).filter(h -> h.getName().equals("Set-Cookie")).findFirst();
                if (optionalHeader.isPresent()) {
                    for (HeaderElement element : optionalHeader.get().getElements()) {
                        if (element.getName().equals("AuthSession")) {
                            this.token = element.getValue();
                        }
                    }
                }
            } else {
                BLIB.DBG_DEBUG.log("Login failed '" + result.getDiagnostics() + "'");
                return "";
            }
        }

        return this.token;
    }

    /**
     * Always returns an empty result and sends no request.
     */
    public Optional<AsyncHttpClient.CallResult> requestViewFromDatabase(String database) throws InterruptedException, ExecutionException, MIRException {
        return Optional.empty();
    }

    /**
     * Writes a JSON array of sample documents from one database to the given writer. Any exception
     * is logged and not thrown, so callers cannot tell whether the output is complete.
     */
    public void saveJsonDocumentsToFile(String database, PrintWriter writer)
            throws IllegalArgumentException {
        try {
            long start = System.currentTimeMillis();
            // The database info call gives doc_count and the _design_docs call gives total_rows.
            // Design documents are subtracted from the count so that only ordinary documents are
            // sampled.
            Optional<AsyncHttpClient.CallResult> optionalHttpResponseTotal = request(REQUEST.GET_DB, database, "");
            Optional<AsyncHttpClient.CallResult> designDocs = request(REQUEST.GET_DESIGN_DOCS, database, "");

            // Logs and stops only when neither call returned a result.
            if (!optionalHttpResponseTotal.isPresent() && !designDocs.isPresent()) {
                BLIB.DBG_DEBUG.log("Failed to load database '" + database + "'");
                return;
            }

            Integer total = (Integer) ((Map) new JSONDeserializer().deserialize(optionalHttpResponseTotal.get().getBody().get())).get("doc_count");
            String DesignResult = designDocs.get().getBody().get();
            int designsCounter = (Integer) ((Map) new JSONDeserializer().deserialize(DesignResult)).get("total_rows");
            // For example, a doc_count of 120 with 3 design documents leaves 117 documents to
            // sample from.
            int itemsInCollection = total - designsCounter;

            writer.println("[");

            if (itemsInCollection > 0) {
                boolean separator = false;
                // These indices from the superclass are used as skip offsets in the first branch
                // and as positions in the _all_docs row list in the second.
                Set<Integer> randomNumbers = getSampleRandomNumbers(itemsInCollection);

                if (options.getSampleDocumentsNumber() < LIMITREQUESTROW) {
                    for (int index : randomNumbers) {
                        // Each call asks for exactly one document at the given skip offset, so
                        // writeJsonToFile is told to expect a single row.
                        Optional<AsyncHttpClient.CallResult> optionalResult = request(REQUEST.POST_FIND, database, String.format("{ \"selector\": {}, \"limit\": 1, \"skip\": %s }", index));
                        if (optionalResult.isPresent()) {
                            writeJsonToFile(optionalResult.get().getBody().get(), writer, true, separator);
                            separator = true;
                        }
                    }
                } else {
                    Optional<AsyncHttpClient.CallResult> optionalResult = request(REQUEST.GET_ALLDOCS, database, "");
                    if (optionalResult.isPresent()) {

                        String result = optionalResult.get().getBody().get();
                        ArrayList<DocumentDesign> rows = (((DatabaseAllDocuments) new JSONDeserializer().deserialize(result, DatabaseAllDocuments.class)).getRows());
                        if (designsCounter > 0) {
                            // Design-document rows are taken out of the _all_docs listing so the
                            // sample indices line up with the count computed above.
                            rows.removeAll(((DatabaseAllDocuments) new JSONDeserializer().deserialize(DesignResult, DatabaseAllDocuments.class)).getRows());
                        }

                        // Documents are fetched by id in batches of at most LIMITRESPONSEROW
                        long counterLimitReq = 0;
                        StringBuilder ids = new StringBuilder();
                        for (int index : randomNumbers) {
                            ids.append(String.format(ids.length() > 0 ? ", \"%s\"" : "\"%s\"", rows.get(index).id));
                            counterLimitReq++;
                            // A batch is sent every 500 ids and once more for the last partial
                            // batch. The buffer is reset after every send.
                            if (counterLimitReq % LIMITRESPONSEROW == 0 || counterLimitReq == randomNumbers.size()) {
                                // The limit equals the number of ids in this batch. For 1200
                                // samples the sends happen at counts 500, 1000 and 1200, giving
                                // limits (499%500)+1=500, 500 and (1199%500)+1=200.
                                Optional<AsyncHttpClient.CallResult> idsResponse = request(REQUEST.POST_FIND, database, String.format("{ \"selector\": { \"_id\": { \"$in\": [ %s ] } }, \"limit\": %s }", ids.toString(), (counterLimitReq - 1) % LIMITRESPONSEROW + 1));
                                if (idsResponse.isPresent()) {
                                    writeJsonToFile(idsResponse.get().getBody().get(), writer, false, separator);
                                    separator = true;
                                }
                                ids = new StringBuilder();
                            }
                        }
                    }
                }
            } else {
                BLIB.DBG_DEBUG.log("Empty database '" + database + "'");
            }

            // The closing bracket is written even when nothing was sampled, so an empty database
            // gives the array "[\n]".
            writer.print("\n]");
            printProgressMessage(start);
            BLIB.DBG_DEBUG.log("Completed");
        } catch (Exception ex) {
            BLIB.DBG_DEBUG.log(ex, "Failed to fetch collection contents.");
        }
    }

    private void printProgressMessage(long start) {
        long totalTime = System.currentTimeMillis() - start;
        BLIB.DBG_DEBUG.log(String.format("Total time spent loading json into file: %f seconds", (float) (totalTime) / 1000));
    }

    /**
     * Expects a _find response: a JSON object whose docs array holds the documents. separate tells
     * whether a comma is needed before the first document written here, because earlier calls may
     * already have written entries into the same array.
     */
    private void writeJsonToFile(String body,
                                 PrintWriter writer,
                                 boolean singleRow,
                                 boolean separate) {
        boolean idFiltering = options.isIDFiltering();

        // Skips a null or empty body and any body that starts with '<' once whitespace is removed,
        // since that is markup and not JSON.
        if (body != null && !(body.isEmpty() || body.replaceAll("\\s+", "").startsWith("<"))) {
            ArrayList<Map> result;
            Map resultMap = (Map) (new JSONDeserializer().deserialize(body));
            result = (ArrayList<Map>) resultMap.get("docs");

            for (Map doc : result) {
                // With id filtering on, CouchDB's _id and _rev fields are removed from each
                // document before it is written.
                if(idFiltering){
                    doc.remove("_id");
                    doc.remove("_rev");
                }
                writer.print(String.format((separate) ? ",\n%s" : "%s", new JSONSerializer().deepSerialize(doc)));
                // In single-row mode the first document has already been written. Extra documents
                // are not written; the body is logged instead.
                if (singleRow && result.size() > 1) {
                    BLIB.DBG_DEBUG.log("Invalid request body, row limit exceeded:\n" + body);
                    return;
                }
                // After the first document, every later one in this response is written with a
                // leading comma.
                separate = true;
            }
        } else {
            BLIB.DBG_DEBUG.log("Invalid request body:\n" + body);
        }
    }

    /**
     * Pairs each CouchDB endpoint with its HTTP method. request uses methodName to choose between
     * building a GET and a POST.
     */
    enum REQUEST {
        GET_ALLDBS("GET", "_all_dbs"),
        GET_DB("GET", ""),
        GET_DESIGN_DOCS("GET", "_design_docs"),
        GET_ALLDOCS("GET", "_all_docs"),
        POST_SESSION("POST", "_session"),
        POST_FIND("POST", "_find");

        private final String query;
        public final String methodName;

        REQUEST(String methodName, String query) {
            this.methodName = methodName;
            this.query = query;
        }

        public String getRequestByDB(String ConnectionString, String DBName) {
            // Plain concatenation, so the connection string must end with a path separator. For a
            // connection string C, database books and POST_FIND this gives C + "books/_find".
            // GET_DB, whose query is empty, gives C + "books/".
            return String.format("%s%s/%s", ConnectionString, DBName, this.query);
        }

        public String getRequest(String ConnectionString) {
            return String.format("%s%s", ConnectionString, this.query);
        }
    }

    /**
     * Logs in first so the session value can be sent as a header. The request is only built and
     * logged here; the caller submits it.
     */
    private HttpGet allDbs() throws URISyntaxException, InterruptedException, ExecutionException, UnsupportedEncodingException {
        String session = getAuthSession();
        HttpGet getRequest = new HttpGet(new URIBuilder(REQUEST.GET_ALLDBS.getRequest(options.getConnectionString())).build());
        getRequest.setHeader("AuthSession", session);
        outputRequestLog(getRequest, "");
        return getRequest;
    }

    /**
     * Sets the JSON Accept and Content-type headers that every POST in this class uses, including
     * the login.
     */
    private HttpPost getHttpPost(String request) {
        HttpPost postRequest = new HttpPost(request);
        postRequest.setHeader("Accept", "application/json");
        postRequest.setHeader("Content-type", "application/json; charset=UTF-8");
        return postRequest;
    }

    private Optional<AsyncHttpClient.CallResult> request(REQUEST type, String database, String requestBody)
            throws InterruptedException, ExecutionException {
        HttpRequestBase requestBase = null;
        // Chooses the builder by the constant's method name. GET_ALLDBS is server-wide, while
        // every other GET is addressed to the given database.
        switch (type.methodName) {
            case "POST": {
                HttpPost postRequest = getHttpPost(type.getRequestByDB(this.options.getConnectionString(), database));
                // An empty or null body sends a POST with no entity.
                if (requestBody != null && !requestBody.isEmpty()) {
                    postRequest.setEntity(new StringEntity(requestBody, ContentType.APPLICATION_FORM_URLENCODED));
                }
                requestBase = postRequest;
                break;
            }
            case "GET": {
                String request = REQUEST.GET_ALLDBS.equals(type)
                        ? type.getRequest(this.options.getConnectionString())
                        : type.getRequestByDB(options.getConnectionString(), database);
                requestBase = new HttpGet(request);
                break;
            }
            // Reached only for a method name other than GET or POST, and every current REQUEST
            // constant uses one of those two.
            default: {
                BLIB.DBG_DEBUG.log(String.format("Http method not defined for database %s", database));
                return Optional.empty();
            }
        }
        requestBase.setHeader("AuthSession", getAuthSession());
        outputRequestLog(requestBase, requestBody);
        Future<AsyncHttpClient.CallResult> futureResult = http.submit(requestBase);
        AsyncHttpClient.CallResult result = futureResult.get();

        outputResponseLog(result);
        // Only a result that did not fail and was positive becomes a present Optional. Failures
        // are logged with their diagnostics and returned as empty.
        if (!result.isFailed() && result.isPositive()) {
            return Optional.of(http.submit(requestBase).get());
        } else {
            BLIB.DBG_DEBUG.log(String.format("Failed to load rows from database %s: %s", database, result.getDiagnostics()));
            return Optional.empty();
        }

    }

    /**
     * Reports whether _all_dbs can be reached with the current credentials. The checked exceptions
     * listed here yield false instead of being thrown.
     */
    public boolean testConnection() {
        AsyncHttpClient.CallResult result;
        try {
            result = http.submit(allDbs()).get();
        } catch (InterruptedException | URISyntaxException | ExecutionException | UnsupportedEncodingException ex) {
            BLIB.DBG_DEBUG.log(ex.getMessage());
            return false;
        }
        return !result.isFailed() && result.isPositive();
    }

    public class Row {

    }
}
