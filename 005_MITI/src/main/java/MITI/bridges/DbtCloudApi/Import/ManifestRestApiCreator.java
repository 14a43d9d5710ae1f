/*
 * Talks to the dbt Cloud v2 REST API with token authentication to list accounts, environments and
 * projects. It also downloads the manifest.json of each matching job's most recent run (filtered
 * by status=10) into a per-instance temporary directory. The constructor normalizes the base URL
 * and, when an account name is given, resolves it to the id that all later account-scoped URLs
 * use. List responses pass through a file cache in that temporary directory, may be mirrored to a
 * backup directory, and are then parsed with json-simple. Every request goes through
 * createConnection except the per-account run check, which must treat 401 as a normal answer.
 */
package MITI.bridges.DbtCloudApi.Import;

import MITI.MIRException;
import MITI.bridges.DbtFile.Import.DbtCloudManifestPreparator;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.messages.DbtCloudApi.MBC_DBT;
import MITI.util.file.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Class is in charge of sending requests to DbtCloud.
 */
public class ManifestRestApiCreator {
    /**
     * Account authorization token
     */
    private String token;
    /**
     * Environment name that browseProjects and getDirectory match against; null when built through
     * the two-argument constructor.
     */
    private String environment;
    /**
     * Set by initializeAccountId and inserted into every account-scoped URL; 0 when no account
     * name was given.
     */
    private long accountId;
    /**
     * When non-null, each cached list response is also copied here as <objectName>.json.
     */
    private String backupPath;
    /**
     * Base URL ending in 'api/v2/accounts/' as built by validateUrl, or empty when the given URL
     * was null.
     */
    private final String startUrl;
    /**
     * Created per instance at construction. It holds both the cached list responses and the
     * downloaded manifests, and is removed only by cleanTempDir.
     */
    private final File tempDir = MIRBridgeLib.makeTempDir("dbt-cloud-api-temp");
    /**
     * Query parameter that createConnection appends when its filter flag is set, so list requests
     * ask for up to 10000 items.
     */
    private static final String LIMIT = "limit=10000";

    public ManifestRestApiCreator(String token, String url) throws MIRException {
        // Passes null for account, environment and backup path, so accountId stays 0 and no backup
        // copies are made.
        this(token, url, null, null, null);
    }
    public ManifestRestApiCreator(String token, String url, String accountName, String environment, String backupPath) throws MIRException {
        this.backupPath = backupPath;
        this.token = token;
        // startUrl and token must be set before initializeAccountId runs, because it fetches the
        // account list and probes each account's runs over the network.
        this.startUrl = this.validateUrl(url);
        this.accountId = initializeAccountId(accountName);
        this.environment = environment;
    }
    /**
     * Deletes the temporary directory together with the cached lists and manifests, returning
     * FileUtil.delete's result.
     */
    public boolean cleanTempDir(){
        return FileUtil.delete(tempDir);
    }
    /**
     * Lists unlocked accounts by id, giving duplicate names a '#<id>' suffix in the form that
     * initializeAccountId parses back. Unlike getSuccessfulAccounts it does not probe runs, so it
     * costs one request, or none once 'accounts.json' is cached. Throws when the account list is
     * empty.
     */
    public HashMap<Long, String> browseAccounts() throws MIRException {
        Object jsonObject = getObjectsByUrlOrOfflineDir(startUrl, true, "accounts");

        HashMap<Long, String> accounts = new HashMap<>();

        if (jsonObject instanceof JSONObject) {
            Object data = ((JSONObject) jsonObject).get("data");
            if (data instanceof JSONArray && ((JSONArray) data).isEmpty()) {
                throw new MIRException("Any accounts doesn't exist");
            }
            if (data instanceof JSONArray) {
                // Becomes true after the first rename, and from then on a name also counts as a
                // duplicate when a stored '<name>#' entry exists. Example: ids 5, 9 and 12 all
                // named A give 5→'A'. At 9, entry 5 becomes 'A#5' and 9 becomes 'A#9'. Then 12
                // matches 'A#5' by prefix and becomes 'A#12'.
                boolean first = false;
                for (Object object : (JSONArray) data) {
                    long id = (long) ((JSONObject) object).get("id");
                    boolean locked = (boolean) ((JSONObject) object).get("locked");
                    // Locked accounts are left out entirely, so they never get or cause a suffix.
                    if (locked) {
                        continue;
                    }
                    String name = (String) ((JSONObject) object).get("name");
                    // A name is a duplicate if it is stored exactly, or, once a rename happened,
                    // if a stored name is that name followed by "#".
                    if (accounts.containsValue(name) || (first && accounts.values().stream().anyMatch(n -> n.startsWith(name + "#")))) {
                        if (!first) {
                            String nameFirst = name;
                            Long firstIndex = accounts.entrySet().stream().filter(s -> s.getValue().equals(nameFirst)).findFirst().get().getKey();
                            accounts.replace(firstIndex, name + "#" + (firstIndex));
                            first = true;

                        }

                        accounts.put(id, name + "#" + (id));

                    } else {
                        accounts.put(id, name);
                    }
                }
            }
        }
        return accounts;
    }
    /**
     * Uses the cache key 'environments', so the same file also serves browseProjects and
     * getDirectory. Names go into a TreeSet, which sorts them and drops duplicates.
     */
    public TreeSet<String> browseEnvironments() throws MIRException {
        Object jsonObject = getObjectsByUrlOrOfflineDir(startUrl + accountId + '/' + "environments/", true, "environments");

        TreeSet<String> environments = new TreeSet<>();

        if (jsonObject instanceof JSONObject) {
            Object data = ((JSONObject) jsonObject).get("data");
            if (data instanceof JSONArray) {
                for (Object object : (JSONArray) data) {
                    String name = (String) ((JSONObject) object).get("name");
                    environments.add(name);
                }
            }
        }
        return environments;
    }
    /**
     * Returns the sorted names of projects that have an environment named like this.environment,
     * joining the environments list's project_id to the projects list's id. this.environment must
     * be non-null, or the equals call throws NullPointerException. Project ids absent from the
     * projects list are skipped.
     */
    public TreeSet<String> browseProjects() throws MIRException {
        MBC_DBT.MSG_FETCHING.log("Projects");
        HashMap<Long, String> projectsNamesOnly = getHashMapObjectsByUrl(startUrl + accountId + '/' + "projects/", true, "projects"); // project_id=name

        Object jsonObject = getObjectsByUrlOrOfflineDir(startUrl + accountId + '/' + "environments/", true, "environments");

        TreeSet<String> projects = new TreeSet<>();

        if (jsonObject instanceof JSONObject) {
            Object data = ((JSONObject) jsonObject).get("data");
            if (data instanceof JSONArray) {
                for (Object object : (JSONArray) data) {
                    if (!this.environment.equals(((JSONObject) object).get("name"))) {
                        continue;
                    }
                    long id = (long) ((JSONObject) object).get("project_id");
                    String name = projectsNamesOnly.get(id);

                    if (name == null) {
                        continue;
                    }

                    projects.add(name);
                }
            }
        }

        return projects;
    }
    /**
     * Fetches a JSON document once per objectName. The response body is written to
     * tempDir/<objectName>.json, and later calls with the same name read that file instead of the
     * URL, because the URL is not part of the key. The backup copy is refreshed on every call, and
     * I/O or parse failures are wrapped in MIRException.
     */
    private Object getObjectsByUrlOrOfflineDir(String url, boolean addFilter, String objectName) throws MIRException {
        try {
            File fileJson = new File(Paths.get(this.tempDir.toString(), objectName + ".json").toString());
            if (!fileJson.exists()) {
                Files.copy(this.createConnection(url, addFilter).getInputStream(), fileJson.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            if (this.backupPath != null) {
                Files.copy(fileJson.toPath(), Paths.get(this.backupPath, objectName + ".json"), StandardCopyOption.REPLACE_EXISTING);
            }
            // The cached file is read as UTF-8 regardless of the platform charset.
            return new JSONParser().parse(FileUtil.readContent(fileJson, Charset.forName("UTF-8")));
        } catch (IOException | ParseException e) {
            throw new MIRException(e);
        }
    }
    /**
     * Maps each element's 'id' to its 'name' from the 'data' array. A later duplicate id
     * overwrites an earlier one, and a response without a 'data' array gives an empty map.
     */
    private HashMap<Long, String> getHashMapObjectsByUrl(String url, boolean addFilter, String objName) throws MIRException {
        Object jsonObject = getObjectsByUrlOrOfflineDir(url, addFilter, objName);

        HashMap<Long, String> objects = new HashMap<>();

        if (jsonObject instanceof JSONObject) {
            Object data = ((JSONObject) jsonObject).get("data");
            if (data instanceof JSONArray) {
                for (Object object : (JSONArray) data) {
                    String name = (String) ((JSONObject) object).get("name");
                    objects.put((long) ((JSONObject) object).get("id"), name);
                }
            }
        }
        return objects;
    }
    /**
     * Resolves an account name to its id using the suffixed names from getSuccessfulAccounts; null
     * gives 0 without any request.
     */
    public long initializeAccountId(String accountName) throws MIRException {
        if (accountName == null) {
            return 0;
        }
        long id = 0;
        java.util.Map<Long, String> accounts = this.getSuccessfulAccounts();
        // A name with '#' is read as '<name>#<id>' only when more than one successful account
        // carries that base name. For example, 'Sales#42' with 'Sales#7' and 'Sales#42' present
        // returns 42. A non-numeric suffix makes Long.parseLong throw NumberFormatException.
        if (accountName.contains("#")) {
            MBC_DBT.DEBUG_MSG.log("Finding duplicates for " + accountName);
            String cutNameAccount = accountName.substring(0, accountName.lastIndexOf("#"));
            if (accounts.values().stream().filter(name -> name.contains("#")).
                    filter(name -> name.substring(0, name.lastIndexOf("#")).equals(cutNameAccount)).count() > 1) {

                String duplicateIndex = accountName.substring(accountName.lastIndexOf("#") + 1);
                id = Long.parseLong(duplicateIndex);
                MBC_DBT.DEBUG_MSG.log("Duplicate was find, fetch id=" + id + ", name=" + accountName);
                return id;
            }
        }
        // Otherwise the name must equal a stored name exactly, including any '#' suffix; with no
        // match an exception is thrown.
        for (java.util.Map.Entry<Long, String> account : accounts.entrySet()) {
            if (account.getValue().equals(accountName)) {
                id = account.getKey();
                MBC_DBT.DEBUG_MSG.log("Fetched account: " + accountName + " " + id);
                return id;
            }
        }
        if (id == 0) {
            MBC_DBT.DEBUG_MSG.log("Account wasn't find, account name " + accountName);
            throw new MIRException("The name of account you entered are invalid or account doesn't exist. This account doesn't have any SUCCESS run.");
        }
        return id;
    }
    /**
     * Builds an id-to-name map of unlocked accounts for which checkingAccountForSuccessRuns
     * returns true, costing one extra request per unlocked account. The account list comes from
     * the same 'accounts' cache entry that browseAccounts uses.
     */
    public HashMap<Long, String> getSuccessfulAccounts() throws MIRException {
        HashMap<Long, String> successfulAccounts = new HashMap<>();
        Object jsonObject = getObjectsByUrlOrOfflineDir(startUrl, true, "accounts");
        if (jsonObject instanceof JSONObject) {
            Object data = ((JSONObject) jsonObject).get("data");
            if (data instanceof JSONArray) {
                if (data == null || ((JSONArray) data).isEmpty()) {
                    throw new MIRException("Any accounts doesn't exist");
                }
                for (Object object : (JSONArray) data) {
                    long id = (long) ((JSONObject) object).get("id");
                    boolean locked = (boolean) ((JSONObject) object).get("locked");
                    if (locked) {
                        continue;
                    }
                    boolean isSuccess = checkingAccountForSuccessRuns(id);
                    if (!isSuccess) {
                        continue; // Not an error: accounts without API access (401) or without successful runs are skipped.
                    }
                    String accountName = (String) ((JSONObject) object).get("name");
                    // A repeated name renames the earlier entry to '<name>#<earlierId>' and stores
                    // the new one as '<name>#<id>'; for example, ids 3 and 8 named Ops become
                    // 'Ops#3' and 'Ops#8'.
                    if (successfulAccounts.containsValue(accountName)) {
                        String nameFirst = accountName;
                        Long firstIndex = successfulAccounts.entrySet().stream().filter(s -> s.getValue().equals(nameFirst)).findFirst().get().getKey();
                        successfulAccounts.replace(firstIndex, accountName + "#" + (firstIndex));
                        successfulAccounts.put(id, accountName + "#" + (id));
                    } else {
                        successfulAccounts.put(id, accountName);
                    }
                }
            }
        }
        return successfulAccounts;
    }
    /**
     * Opens its own connection instead of using createConnection, because createConnection throws
     * on any non-2xx code while here 401 must simply mean false. It asks for at most one run with
     * the status=10 filter. For a 2xx body the answer comes from
     * DbtCloudManifestPreparator.checkingAccountForSuccessRuns, and other codes throw. The
     * connection is disconnected in finally, after the body has been read.
     */
    private boolean checkingAccountForSuccessRuns(long accId) throws MIRException {
        HttpURLConnection con = null;
        try {
            String limitSizeTo1 = "?status=10&limit=1";
            String url = startUrl + accId + '/' + "runs/" + limitSizeTo1;
            URL obj = new URL(url);
            con = (HttpURLConnection) obj.openConnection();
            con.setRequestMethod("GET");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("Authorization", "Token " + token);
            int responseCode = con.getResponseCode();
            if (responseCode == 401) {
                MBC_DBT.INFO_MSG.log("Account " + accId + " has license without API Access");
                return false;
            } else if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED || responseCode == HttpURLConnection.HTTP_ACCEPTED || responseCode == HttpURLConnection.HTTP_NO_CONTENT) {

                return DbtCloudManifestPreparator.checkingAccountForSuccessRuns(con.getInputStream());

            } else {
                throw new MIRException(obj + " has errors and couldn't retrieve the data about Runs for Account:" + accId + "; Conection responce text:" + con.getResponseMessage());
            }
        } catch (IOException e) {
            throw new MIRException(e);
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }
    /**
     * Downloads one manifest.json per job that belongs to this.environment and to a selected
     * project, storing it at tempDir/<project>/<job>/manifest.json, then returns tempDir.
     * filterProjects must be non-null: empty selects every project, otherwise it is split on ';'
     * and compared exactly, so 'A;B' selects A and B. Throws when the environment or every
     * selected project is missing, or when no manifest was saved.
     */
    public File getDirectory(String filterProjects) throws MIRException {
        String directory = tempDir.getPath();
        MBC_DBT.MSG_FETCHING.log("Environments");
        HashMap<Long, String> environmentsNamesOnly = getHashMapObjectsByUrl(startUrl + accountId + '/' + "environments/", true, "environments"); // environment_id=name
        if (!environmentsNamesOnly.containsValue(environment)) {
            throw new MIRException("Account " + accountId + " doesn't have environment " + environment);
        }
        MBC_DBT.MSG_FETCHING.log("Projects");
        HashMap<Long, String> projectsNamesOnly = getHashMapObjectsByUrl(startUrl + accountId + '/' + "projects/", true, "projects"); // projects_id=name
        Predicate<String> fetchAny = filterProjects.isEmpty() ?
        projectName -> true :
        projectName -> Arrays.stream(filterProjects.split(";")).anyMatch(f -> projectName.equals(f));

        if (!projectsNamesOnly.values().stream().anyMatch(fetchAny)) {
            throw new MIRException("Account " + accountId + " doesn't have project(s) " + filterProjects);
        }
        Object jsonObject = getObjectsByUrlOrOfflineDir(startUrl + accountId + '/' + "jobs/", true, "jobs");
        MBC_DBT.MSG_FETCHING.log("Jobs");
        if (jsonObject instanceof JSONObject) {
            Object data = ((JSONObject) jsonObject).get("data");
            if (data instanceof JSONArray) {
                int countDirectory = 0;

                for (Object object : (JSONArray) data) {

                    long environment_id = ((long) ((JSONObject) object).get("environment_id"));
                    // This local shadows the field; the name found for the job's environment_id is
                    // compared against this.environment below.
                    String environment = environmentsNamesOnly.get(environment_id);
                    if (environment == null) {
                        MBC_DBT.DEBUG_MSG.log("Environment '" + (long) ((JSONObject) object).get("environment_id") + "' doesn't exist");
                        continue;
                    }

                    long project_id = ((long) ((JSONObject) object).get("project_id"));
                    String project = projectsNamesOnly.get(project_id);
                    if (project == null) {
                        MBC_DBT.DEBUG_MSG.log("Project '" + (long) ((JSONObject) object).get("project_id") + "' doesn't exist");
                        continue;
                    }
                    if (!environment.equals(this.environment) || !fetchAny.test(project)) {
                        continue;
                    }

                    long job_id = (long) ((JSONObject) object).get("id");
                    String job_name = ((String) ((JSONObject) object).get("name"));

                    // Jobs for which getSuccessfulRunId finds no run are skipped rather than
                    // failing the whole import.
                    long successfulOrLastRunId = getSuccessfulRunId(job_id);

                    if (successfulOrLastRunId < 0) {
                        MBC_DBT.DEBUG_MSG.log("Any successful runs for job " + job_name + ' ' + job_id + " don't exist");
                        continue;
                    }
                    MBC_DBT.MSG_FETCHED.log(" Job " + job_name, job_id);
                    MBC_DBT.MSG_SAVING.log(" Run#", successfulOrLastRunId);
                    // createManifestJson returns the number of bytes written, so an empty artifact
                    // body counts as not created.
                    String url = startUrl + accountId + '/' + "runs/" + successfulOrLastRunId + '/' + "artifacts/" + "manifest.json";
                    long create = createManifestJson(directory, url, "", project, job_name);
                    if (create > 0) {
                        countDirectory++;
                    } else {
                        MBC_DBT.DEBUG_MSG.log("Manifest for job '" + job_name + "' wasn't created.");
                    }
                }
                // Checked only when 'data' is an array; otherwise tempDir is returned without any
                // manifests.
                if (countDirectory == 0) {
                    throw new MIRException("Nothing to import. Any job don't have a success run");
                }
            }
        }
        return tempDir;
    }
    /**
     * Queries one job's runs with the status=10 filter, newest finished_at first and limited to
     * one. filter is false, so the limit=10000 parameter is not added. Returns -1 when the body
     * has no 'data' array or it is empty; otherwise it returns the id of the last element, which
     * with limit=1 is the only one.
     */
    private long getSuccessfulRunId(long jobId) throws MIRException {
        long idRun = -1;
        try {
            String limitOnlyOne = "&limit=1";
            String orderBy = "&order_by=-finished_at";
            String status = "status=10";

            String url = startUrl + accountId + '/' + "runs/" + "?" + status + limitOnlyOne + orderBy + "&job_definition_id=" + jobId;
            HttpURLConnection connection = this.createConnection(url, false);

            JSONParser parser = new JSONParser();
            // The body is decoded with the platform default charset and its lines joined without
            // separators, which the JSON parser accepts.
            Object jsonObject = parser.parse(new BufferedReader(new InputStreamReader(connection.getInputStream())).
                    lines().collect(Collectors.joining()));

            if (!(jsonObject instanceof JSONObject)) {
                return idRun;
            }
            Object data = ((JSONObject) jsonObject).get("data");

            if (!(data instanceof JSONArray)) {
                return idRun;
            }

            if (data == null || ((JSONArray) data).isEmpty()) {
                return -1;
            }

            for (Object element : (JSONArray) data) {
                idRun = (long) ((JSONObject) element).get("id");
            }
            return idRun;

        } catch (IOException | ParseException e) {
            throw new MIRException(e);
        }
    }
    /**
     * Requires an http or https URL matching the regex and makes it end in 'api/v2/accounts/'. A
     * trailing '/' gets 'api/v2/accounts/' appended unless already present, a URL ending in
     * 'api/v2/accounts' gets only '/', and any other URL gets '/api/v2/accounts/'. Null yields an
     * empty base.
     */
    private String validateUrl(String url) throws MIRException {
        if (url == null) {
            return "";
        }
        String accountsApiEndPoint = "api/v2/accounts";
        String regex = "^(https?|http)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";

        if (Pattern.matches(regex, url) == false) {
            throw new MIRException("Invalid URL: " + url);
        }

        if (url.endsWith("/")) {
            return url.endsWith(accountsApiEndPoint + '/') ?
                    url :
                    url.concat(accountsApiEndPoint + '/');
        }

        return url.endsWith(accountsApiEndPoint)
                ?
                url.concat("/")
                :
                url.concat("/" + accountsApiEndPoint + '/');
    }
    /**
     * Sends an authenticated GET and returns the open connection for 200, 201, 202 or 204; the
     * caller then reads its stream. For other codes, a JSON error body with a 'status' object
     * becomes a MIRException carrying its code, user_message and the URL. Otherwise the HTTP
     * response message is used.
     */
    private HttpURLConnection createConnection(String url, boolean filter) throws MIRException {
        try {
            if (filter) {
                // The limit joins an existing query with '&', so '...?x=1' becomes
                // '...?x=1&limit=10000', while a URL without a query gets '?limit=10000'.
                if (url.contains("?")) {
                    url = url.concat("&" + LIMIT);
                } else {
                    url = url.concat("?" + LIMIT);
                }
            }
            JSONObject errorJSON = null;
            URL urlObj = new URL(url);
            HttpURLConnection con = (HttpURLConnection) urlObj.openConnection();

            con.setRequestMethod("GET");
            con.setRequestProperty("Content-Type", "application/json");
            con.setRequestProperty("Authorization", "Token " + token);

            int responseCode = con.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED || responseCode == HttpURLConnection.HTTP_ACCEPTED || responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                return con;
            } else {
                InputStream response = con.getErrorStream();
                if (response != null) {
                    JSONParser parser = new JSONParser();
                    Object jsonObject = parser.parse(new BufferedReader(new InputStreamReader(response)).
                            lines().collect(Collectors.joining()));
                    if (jsonObject instanceof JSONObject) {
                        errorJSON = (JSONObject) jsonObject;
                    }
                    if (errorJSON != null) {
                        Object status = errorJSON.get("status");
                        if (status != null) {
                            String code = "Code: " + (long) ((JSONObject) status).get("code");
                            String message = "\n Message: " + ((JSONObject) status).get("user_message");
                            String failedURL = "\n URL: " + urlObj.toString();
                            throw new MIRException(code + message + failedURL);
                        }
                    }
                }
                throw new MIRException(urlObj + " an error occurred while trying to send a request. " + con.getResponseMessage());
            }

        } catch (IOException | ParseException e) {
            throw new MIRException(e);
        }
    }
    /**
     * The request is sent before the path check, and the manifest is stored under
     * directory/uiUrl/project/job. Normalizing and comparing with baseDir rejects names such as
     * '../x' that would lead outside the directory. Parent folders are created as needed, an
     * existing file is overwritten, and the byte count copied is returned.
     */
    private long createManifestJson(String directory, String uRl, String uiUrl, String projectName, String jobName) throws MIRException {
        try {
            HttpURLConnection con = this.createConnection(uRl, false);

            Path baseDir = Paths.get(directory).toAbsolutePath().normalize();
            Path path = Paths.get(directory, uiUrl, projectName, jobName, "manifest.json").toAbsolutePath().normalize();
            if (!path.startsWith(baseDir)) {
                throw new MIRException("Invalid manifest location for project '" + projectName + "' and job '" + jobName + "'");
            }
            Files.createDirectories(path.getParent());

            File fileJSON = new File(path.toString());
            return Files.copy(con.getInputStream(), fileJSON.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new MIRException(e);
        }
    }
    /**
     * Downloads the given URL without the limit parameter straight into
     * directory/<objectName>.json, overwriting it. It bypasses the tempDir cache and the backup
     * copy.
     */
    public void createJsonFileForObjectSpecified(String uRLString, String directory, String objectName) throws MIRException {
        try {
            HttpURLConnection con = this.createConnection(uRLString, false);

            File projectsJSON = new File(Paths.get(directory, objectName + ".json").toString());

            Files.copy(con.getInputStream(), projectsJSON.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new MIRException(e);
        }
    }
}
