/*
 * Turns each API call into a path under the versioned API URL. It gets the text through fetch,
 * which returns a stored file or downloads the answer and stores it, then parses the JSON and
 * wraps it in an object class. A token from login is used only after it is passed to
 * setAccessToken. Failures to connect, an error status, and read, write or parse failures all
 * surface as MIRException naming the URL.
 */
package MITI.bridges.looker.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.bridges.looker.Import.Objects.AccessToken;
import MITI.bridges.looker.Import.Objects.ApiVersion;
import MITI.bridges.looker.Import.Objects.ApiVersionElement;
import MITI.bridges.looker.Import.Objects.DBConnection;
import MITI.bridges.looker.Import.Objects.Dashboard;
import MITI.bridges.looker.Import.Objects.DashboardBase;
import MITI.bridges.looker.Import.Objects.DependencyGraph;
import MITI.bridges.looker.Import.Objects.Dialect;
import MITI.bridges.looker.Import.Objects.FolderBase;
import MITI.bridges.looker.Import.Objects.Look;
import MITI.bridges.looker.Import.Objects.LookerObject;
import MITI.bridges.looker.Import.Objects.LookmlModel;
import MITI.bridges.looker.Import.Objects.LookmlModelExplore;
import MITI.bridges.looker.Import.Objects.Project;
import MITI.bridges.looker.Import.Objects.ProjectWorkspace;
import MITI.bridges.looker.Import.Objects.Query;
import MITI.bridges.looker.Import.Objects.User;
import MITI.messages.MIRLooker.MBI_LOOK;
import MITI.util.VersionNumber;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Function;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Client of the Looker REST API ({server}/api/{version}/...). Every answer is kept in a file of the
 * backup storage, named after its request path (e.g. "lookml_models_m_explores_e.json"), and read
 * from there; a read-only storage (offline metadata) answers every request and the server is never
 * called. The access token is never stored.
 */
public class RestClient {
    public static final VersionNumber VERSION_40 = VersionNumber.parse("4.0");

    private final String server;
    private final VersionNumber apiVersion;
    private final BackupStorage fileStorage;
    private final MIRLogger logger;
    /**
     * One HTTP client serves every request of this instance; it follows redirects except from
     * HTTPS to HTTP.
     */
    private final HttpClient http = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();
    /**
     * Null until setAccessToken is called; while it is null, requests go out without an
     * Authorization header.
     */
    private String accessToken;

    public RestClient(String server, VersionNumber apiVersion, BackupStorage fileStorage, MIRLogger logger) {
        // A single trailing slash is dropped so apiUrl builds no double slash; a server given as
        // "x/" becomes "x".
        this.server = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        this.apiVersion = apiVersion;
        this.fileStorage = fileStorage;
        this.logger = logger;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /** Logs in with the API client id and secret; no login (null) when reading offline metadata. */
    public AccessToken login(String user, String password) throws MIRException {
        // Offline reads need no token, so no request is sent.
        if (fileStorage.isReadOnly())
            return null;
        // The id and secret are form-encoded as UTF-8, so characters such as & or = in them don't
        // split the form.
        String form = "client_id=" + URLEncoder.encode(user, StandardCharsets.UTF_8) + "&client_secret=" + URLEncoder.encode(password, StandardCharsets.UTF_8);
        String url = apiUrl("login");
        // The login answer bypasses fetch, so it is never written to the backup storage, and it is
        // sent without the Accept or Authorization headers that request adds.
        String body = send(HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)), url);
        // An error status has already thrown in send; AccessToken reads the token from
        // "access_token".
        return new AccessToken((JSONObject) parse(body, url));
    }

    public void logout() throws MIRException {
        String url = apiUrl("logout");
        // Like login, the answer is not stored, and the token stays set on this client.
        send(request(url).DELETE(), url);
    }

    /** The server versions; warns when the API version asked for is not one the server supports. */
    public ApiVersion getVersion() throws MIRException {
        // The versions list sits outside the versioned API path and is stored under the path
        // "versions".
        ApiVersion v = new ApiVersion((JSONObject) get(server + "/api/versions", "versions", ".json"));
        List<ApiVersionElement> supported = v.getSupportedVersions();
        // The check is skipped when the server lists no versions. Otherwise, the text of the
        // requested version must equal one listed version string exactly, and an unknown current
        // version is logged as an empty string.
        if (!supported.isEmpty() && supported.stream().noneMatch(e -> apiVersion.toString().equals(e.getVersion())))
            MBI_LOOK.API_VERSION_NOT_SUPPORTED.log(logger, apiVersion, v.getCurrentApiVersion() != null ? v.getCurrentApiVersion().getVersion() : "");
        return v;
    }

    /**
     * Single objects go through one, which demands a JSON object. Lists go through all, which
     * keeps only the object elements of an array and gives an empty list for anything else.
     */
    public User getCurrentUser() throws MIRException { return one("user", User::new); }
    public List<Dialect> getConnectionDialects() throws MIRException { return all("dialect_info", Dialect::new); }
    public List<DBConnection> getConnections() throws MIRException { return all("connections", DBConnection::new); }
    public List<User> getUsers() throws MIRException { return all("users", User::new); }
    public List<LookmlModel> getModels() throws MIRException { return all("lookml_models", LookmlModel::new); }
    public List<Project> getProjects() throws MIRException { return all("projects", Project::new); }
    public List<FolderBase> getFolders() throws MIRException { return all("folders", FolderBase::new); }
    public List<Look> getLooks() throws MIRException { return all("looks", Look::new); }
    public List<DashboardBase> getDashboards() throws MIRException { return all("dashboards", DashboardBase::new); }
    public Dashboard getDashboard(String id) throws MIRException { return one("dashboards/" + id, Dashboard::new); }
    public Query getQuery(String id) throws MIRException { return one("queries/" + id, Query::new); }
    public DependencyGraph getModelDerivedTables(String model) throws MIRException { return one("derived_table/graph/model/" + model, DependencyGraph::new); }

    public LookmlModelExplore getModelExplore(String model, String explore) throws MIRException {
        return one("lookml_models/" + model + "/explores/" + explore, LookmlModelExplore::new);
    }

    /** The workspace of a project, or null when it can't be had (it only dates the models). */
    public ProjectWorkspace getProjectWorkspace(String projectId) {
        // Any MIRException, from a missing offline file to an error answer, is logged at debug
        // level and turned into null.
        try {
            return one("projects/" + projectId + "/current_workspace", ProjectWorkspace::new);
        } catch (MIRException e) {
            MITI.messages.MIRModelBridge.BLIB.DBG_DEBUG.log(logger, e, e.getMessage());
            return null;
        }
    }

    /** The SQL a query runs. */
    public String getQuerySql(String id) throws MIRException {
        String path = "queries/" + id + "/run/sql";
        // The SQL is plain text, so it is fetched and read but not parsed, and it is stored with a
        // ".sql" extension.
        return read(fetch(apiUrl(path), path, ".sql"), apiUrl(path));
    }

    private <T> T one(String path, Function<JSONObject, T> make) throws MIRException {
        Object o = get(apiUrl(path), path, ".json");
        // An array or a plain value here is an error, reported with the URL.
        if (!(o instanceof JSONObject))
            throw new MIRException(MBI_LOOK.ERROR_PARSING_RESPONSE_FROM_URL.getMessage(apiUrl(path), "not an object"));
        return make.apply((JSONObject) o);
    }

    private <T> List<T> all(String path, Function<JSONObject, T> make) throws MIRException {
        return LookerObject.list(get(apiUrl(path), path, ".json"), make);
    }

    private String apiUrl(String path) {
        // For example, the path "user" with an API version whose text is "4.0" gives
        // {server}/api/4.0/user.
        return server + "/api/" + apiVersion + "/" + path;
    }

    private HttpRequest.Builder request(String url) {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(url)).header("Accept", "application/json");
        if (accessToken != null)
            b.header("Authorization", "token " + accessToken);
        return b;
    }

    /** The JSON of a request; an error answer ({"message": ...}) throws. */
    private Object get(String url, String path, String ext) throws MIRException {
        Object o = parse(read(fetch(url, path, ext), url), url);
        // An error answer is recognised only when it has both "message" and "documentation_url";
        // an object with just "message" passes as data.
        if (o instanceof JSONObject && ((JSONObject) o).containsKey("message") && ((JSONObject) o).containsKey("documentation_url"))
            throw new MIRException(MBI_LOOK.ERROR_RECEIVED_FROM_URL.getMessage(url, ((JSONObject) o).get("message")));
        return o;
    }

    /** The file of a request: the one kept from before, else the server's answer written to it. */
    private File fetch(String url, String path, String ext) throws MIRException {
        File file = fileStorage.getFile(path, path, ext);
        // A stored file counts only when it exists and is not empty, so an empty file is fetched
        // again rather than parsed.
        if (file.isFile() && file.length() > 0)
            return file;
        // Read-only storage never reaches the server: a missing file is an error naming the file's
        // path.
        if (fileStorage.isReadOnly())
            throw new MIRException(MBI_LOOK.ERROR_CONNECTING_TO_URL.getMessage(url, "", file.getPath()));
        // The body is written before anyone parses it, so an answer that later fails to parse
        // stays stored, and the next call reads it from the file instead of the server.
        String body = send(request(url).GET(), url);
        try {
            Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new MIRException(MBI_LOOK.ERROR_CONNECTING_TO_URL.getMessage(url, "", e.getMessage()), e);
        }
        return file;
    }

    private String send(HttpRequest.Builder request, String url) throws MIRException {
        HttpResponse<String> response;
        try {
            // Any exception from sending becomes a MIRException that names the exception's class.
            response = http.send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new MIRException(MBI_LOOK.ERROR_CONNECTING_TO_URL.getMessage(url, e.getClass().getSimpleName(), e.getMessage()), e);
        }
        // Status 400 and up throws with the code and the body, e.g. "401 …". Lower codes return
        // the body, with redirects already followed.
        if (response.statusCode() >= 400)
            throw new MIRException(MBI_LOOK.ERROR_RECEIVED_FROM_URL.getMessage(url, response.statusCode() + " " + response.body()));
        return response.body();
    }

    private static String read(File file, String url) throws MIRException {
        try {
            // Files are read as UTF-8, matching how fetch writes them.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new MIRException(MBI_LOOK.ERROR_CONNECTING_TO_URL.getMessage(url, "", e.getMessage()), e);
        }
    }

    private static Object parse(String text, String url) throws MIRException {
        try {
            // A new parser is made on each call. JSON Simple yields a JSONObject, JSONArray,
            // String, Long, Double, Boolean or null.
            return new JSONParser().parse(text);
        } catch (Exception e) {
            throw new MIRException(MBI_LOOK.ERROR_PARSING_RESPONSE_FROM_URL.getMessage(url, e.toString()), e);
        }
    }
}
