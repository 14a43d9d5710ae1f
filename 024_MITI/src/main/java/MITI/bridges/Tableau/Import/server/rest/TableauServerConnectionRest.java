/*
 * Reads content metadata from a Tableau server over its REST API, and downloads workbook and data
 * source packages. authenticate must run first: it tries the known API versions from newest to
 * oldest, then keeps the chosen version and the session token that every later URL and request
 * header uses. Each query method is cache-first. When its backup storage file is missing or empty,
 * it fetches every page of results into that file, and then it always parses the cached file with
 * a response handler. Site users are fetched at most once per instance and passed to the data
 * source and workbook handlers. A secondary Vizportal connection is used only where it can be
 * spared: for sign-in and for workbook short ids. Its failures are only logged.
 */
package MITI.bridges.Tableau.Import.server.rest;

import MITI.MIRException;
import MITI.bridges.Tableau.Import.file.MIRTableauImport.TableauInputType;
import MITI.bridges.Tableau.Import.server.CacheFiles;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseDatasource;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseProject;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseWorkbook;
import MITI.bridges.Tableau.Import.server.http.TableauServerConnectionBase;
import MITI.bridges.Tableau.Import.server.http.TableauUser;
import MITI.bridges.Tableau.Import.server.http.TableauView;
import MITI.bridges.Tableau.Objects.TableauDataStoreTypes;
import MITI.bridges.Tableau.Objects.TableauUtil;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.util.XmlUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Scanner;

import org.xml.sax.helpers.DefaultHandler;

/**
 * This class implements methods for interacting with Tableau Server via the REST API.
 */
public class TableauServerConnectionRest extends TableauServerConnectionBase
    {
    /**
     * Default number of results per page
     */
    private static final int pageSize = 1000;

    /**
     * URL prefix of the REST API, followed by the api version
     */
    private static final String urlPrefix = "/api/";
    /**
     * URL template used to authenticate on the server
     */
    private static final String urlAuthentication = "/auth/signin";
    /**
     * URL template used to obtain data sources on site
     */
    private static final String urlDatasources = "/sites/%s/datasources?datasource.fields=_all_&pageSize=" + String.valueOf(pageSize) + "&pageNumber=";
    /**
     * URL template used to obtain users on the site
     */
    private static final String urlUsers = "/sites/%s/users?pageSize=" + String.valueOf(pageSize) + "&pageNumber=";
    /**
     * URL template used to obtain projects on site
     */
    private static final String urlProjects = "/sites/%s/projects?pageSize=" + String.valueOf(pageSize) + "&pageNumber=";
    /**
     * URL template used to obtain workbooks on site
     */
    private static final String urlWorkbooks = "/sites/%s/workbooks?pageSize=" + String.valueOf(pageSize) + "&pageNumber=";
    /**
     * URL template used to obtain info on all views avaibale on site
     */
    private static final String urlViews = "/sites/%s/views?pageSize=" + String.valueOf(pageSize) + "&pageNumber=";
    /**
     * URL template for a view's preview image; the three placeholders take the site id, the
     * workbook id and the view, in that order.
     */
    private static final String urlWorkbookViewImage = "/sites/%s/workbooks/%s/views/%s/previewImage";

    /**
     * URL template used to download workbook
     */
    private static final String urlDownloadWorkbook = "/sites/%s/workbooks/%s/content";
    /**
     * URL template for downloading Data Source
     */
    private static final String urlDownloadDatasource = "/sites/%s/datasources/%s/content";

    /**
     * Signin request template
     */
    private static final String SigninRequest =
            "<tsRequest>"
                    + "  <credentials name=\"%s\" password=\"%s\" >"
                    + "    <site contentUrl=\"%s\" />"
                    + "  </credentials>"
                    + "</tsRequest>";

    /**
     * Same request body as SigninRequest, but the user and password are sent as a personal access
     * token name and secret; authenticate switches to it at most once, after a 401 reply.
     */
    private static final String SigninTokenRequest =
            "<tsRequest>"
                    + "  <credentials personalAccessTokenName=\"%s\" personalAccessTokenSecret=\"%s\" >"
                    + "    <site contentUrl=\"%s\" />"
                    + "  </credentials>"
                    + "</tsRequest>";

    /**
     * API version picked by authenticate; getUrl puts it into every request URL, and the downloads
     * look up its rank in pinpointVersions, so it must be set before any other call.
     */
    private String version;

    /**
     * Session token parsed from the sign-in reply and sent as the X-Tableau-Auth header on every
     * later request.
     */
    private String token;
    /**
     * Secondary Vizportal connection; it stays null when its constructor fails, and each later use
     * sits inside a catch of Exception that only logs, so the REST calls carry on without it.
     */
    TableauServerConnectionRestVizportal vizportal;
    /**
     * If enables, the preview images of the views should be imported as well
     */
    private boolean importPreviews;

    /**
     * All versions that can be used with Tableau Server.
     */
    private static final Map<String, Integer> pinpointVersions = new LinkedHashMap<>();

    /**
     * Fill the map with the known API versions.
     */
    static
        {
        // LinkedHashMap keeps insertion order, so authenticate tries 3.15, 3.4, 3.0, 2.8, then
        // 2.2. The values are ranks used for version comparison; comparing the strings would put
        // "3.15" below "3.4", while the ranks give 5 > 4.
        pinpointVersions.put("3.15", 5);
        pinpointVersions.put("3.4", 4);
        pinpointVersions.put("3.0", 3);
        pinpointVersions.put("2.8", 2);
        pinpointVersions.put("2.2", 1);
        }

    /**
     * Local users buffer to avoid duplicate calls to the REST API server
     */
    private Map<String, String> usersBuffer;

    /**
     * Creates new instance of the connector for communication with Tableau Server through REST API.
     * @param serverAddress Tableau Server address
     * @param importPreviews if enabled the previews of the Views should be imported
     */
    public TableauServerConnectionRest(final String serverAddress, final boolean importPreviews, final BackupStorage storage) throws MIRException
        {
        super(serverAddress, storage);

        this.importPreviews = importPreviews;

        // A Vizportal failure is logged and does not stop the REST connection from being built.
        try
        {
        vizportal = new TableauServerConnectionRestVizportal(serverAddress, storage);
        }

        catch (Exception e)
            {
            MBI_TABLEAU.DBG_GENERAL.log("Vizportal is not accessible." + print(e));
            }
        }

    @Override
    public TableauUser authenticate(final String user, final String password, final String siteName) throws MIRException
        {
        // Vizportal sign-in is attempted first and only logged on failure; the REST sign-in below
        // decides the result.
        try
            {
            vizportal.authenticate(user, password, siteName);
            }

        catch(Exception e)
            {
            MBI_TABLEAU.DBG_GENERAL.log("Vizportal: cannot authenticate." + print(e));
            }

        try
            {
            HttpURLConnection connection = null;
            String loginrequest = SigninRequest;
            // Each version gets a fresh POST of the sign-in body. Any response code of 404 or
            // above moves on to the next, older version. If every version fails, the last
            // connection is the one parsed below.
            for (final String l : pinpointVersions.keySet())
                {
                // Assigned before the request, so after the loop it holds the version that stopped
                // the loop, or the last one tried.
                version = l;
                connection = getConnection(new URL(getServer() + urlPrefix + version + urlAuthentication));

                connection.setRequestMethod("POST");
                connection.setUseCaches(false);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "text/xml");

                // User, password and site name are XML-escaped before they go into the template,
                // so quotes or ampersands in them cannot break the request body.
                try (BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8")))
                    {
                    wr.write(String.format(loginrequest, XmlUtil.escapeXml(user), XmlUtil.escapeXml(password), XmlUtil.escapeXml(siteName)));
                    wr.flush();
                    }
                // The identity test holds because loginrequest only ever holds one of the two
                // constants, so the switch happens once. Since continue advances the loop, the
                // token request is first sent with the next older version: a 401 at 3.15 means the
                // token body is tried at 3.4.
                if (connection.getResponseCode() == 401 && loginrequest == SigninRequest)
                    {
                    loginrequest = SigninTokenRequest;
                    continue;
                    }
                // Codes below 404 end the probing, including errors such as 400, 403 or a second
                // 401. Those errors are then raised by getResponseStream when the reply is parsed.
                if (connection.getResponseCode() < 404)
                    {
                    break;
                    }
                }
            MBI_TABLEAU.STS_VERSION.log(version);

            // The connection has already been used for the request, so this connect call has no
            // further effect on it.
            connection.connect();
            LoginResponseHandler lh = new LoginResponseHandler(user);
            // Goes through getResponseStream, so any code other than 200 becomes a
            // TableauHttpException carrying the server's error details rather than a parse of the
            // error body.
            parseXmlResponse(connection, lh);

            token = lh.getToken();

            return lh.getResults();
            }
        catch (final IOException e)
            {
            // I/O failures are rethrown as MIRException with the original as cause.
            throw new MIRException(e.getMessage(), e);
            }
        }

    /**
     * Builds server + "/api/" + version + template; for example, version "3.4" with
     * urlAuthentication gives "<server>/api/3.4/auth/signin". Any %s placeholders stay in the
     * result for the caller to format.
     */
    private String getUrl(final String urlTemplate)
        {
        return getServer() + urlPrefix + version + urlTemplate;
        }

    @Override
    public Collection<TableauBrowseDatasource> queryDatasources() throws MIRException
        {
        final File fileDataSources = backupStorage.getFile(CacheFiles.Datasources.getName(), CacheFiles.Datasources.getName(), CacheFiles.Datasources.getExtension());
        final Collection<TableauBrowseDatasource> result = new LinkedList<>();

        final Map<String, String> users = new LinkedHashMap<>();

        // The server is queried only when the cache file is missing or empty; otherwise the pages
        // saved by an earlier run are reused as they are.
        if (!fileDataSources.exists() || fileDataSources.length() == 0)
            {
            try
                {
                int countPages = 0;
                int totalResults = 0;
                // Page numbers start at 1 and the loop stops once pages times page size reaches
                // the total. With a total of 2500, pages 1, 2 and 3 are fetched (3000 ≥ 2500), and
                // the progress log shows 2500/1000 + 1 = 3. A total of 0 still fetches one page.
                do
                    {
                    // The page number is appended after "pageNumber=" at the end of the template,
                    // and String.format then fills the site id placeholder.
                    final URL datasourcesUrl = new URL(String.format(getUrl(urlDatasources) + String.valueOf(++countPages), currentUser.getSiteId()));
                    MBI_TABLEAU.DBG_REQUESTING_URL.log("query Data Sources", datasourcesUrl.toExternalForm());
                    final HttpURLConnection connection = getConnection(datasourcesUrl);
                    connection.setRequestProperty("X-Tableau-Auth", token);
                    connection.setRequestMethod("GET");

                    connection.connect();

                    // Each page is passed through write into the Datasources cache; the total item
                    // count read from that response decides whether another page is needed.
                    totalResults = TotalResponseHandler.parse(write(CacheFiles.Datasources, connection.getInputStream()));

                    MBI_TABLEAU.DBG_PROCESSING.log(countPages, (totalResults / pageSize) + 1);
                    }while (countPages * pageSize < totalResults);
                }
            catch (final IOException e)
                {
                throw new MIRException(e.getMessage(), e);
                }
            }

        // Site users come from loadUsers, which reuses its buffer after the first call; the
        // handler below receives them.
        users.putAll(loadUsers());

        // Parsing always reads from the cache file, whether it was just filled or already present;
        // the supplier creates a handler for that read.
        result.addAll(
                readCollectionFromCache(CacheFiles.Datasources, () -> new DataSourceResponseHandler(users)));

        return result;
        }

    @Override
    public Collection<TableauBrowseDatasource> queryDatasources(final TableauDataStoreTypes dstype) throws MIRException
        {
        // queryDatasources builds a new list on each call, so removing entries here does not touch
        // any shared data.
        final Collection<TableauBrowseDatasource> data = queryDatasources();

        // A null type returns every data source; otherwise each entry whose type string does not
        // equal the type's Tableau id is removed through the iterator.
        if (dstype != null)
            {
            final Iterator<TableauBrowseDatasource> it = data.iterator();
            while (it.hasNext())
                {
                TableauBrowseDatasource e = it.next();
                String type = e.getType();
                if (!dstype.getTableauId().equals(type))
                    {
                    it.remove();
                    }
                }
            }

        return data;
        }

    @Override
    public Collection<TableauBrowseWorkbook> queryWorkbooks() throws MIRException
        {
        final File fileWokrbooks = backupStorage.getFile(CacheFiles.Workbooks.getName(), CacheFiles.Workbooks.getName(), CacheFiles.Workbooks.getExtension());
        final Collection<TableauBrowseWorkbook> result = new ArrayList<>();

        // Same cache-first paging as queryDatasources, writing to the Workbooks cache file.
        if (!fileWokrbooks.exists() || fileWokrbooks.length() == 0)
            {
            try
                {
                int countPages = 0;
                int totalResults = 0;
                do
                    {
                    final URL workbooksUrl = new URL(String.format(getUrl(urlWorkbooks) + String.valueOf(++countPages), currentUser.getSiteId()));
                    MBI_TABLEAU.DBG_REQUESTING_URL.log("query Workbooks", workbooksUrl.toExternalForm());
                    final HttpURLConnection connection = getConnection(workbooksUrl);
                    connection.setRequestProperty("X-Tableau-Auth", token);
                    connection.setRequestMethod("GET");

                    connection.connect();

                    totalResults = TotalResponseHandler.parse(write(CacheFiles.Workbooks, connection.getInputStream()));

                    MBI_TABLEAU.DBG_PROCESSING.log(countPages, (totalResults / pageSize) + 1);
                    }while (countPages * pageSize < totalResults);
                }
            catch (final IOException e)
                {
                throw new MIRException(e.getMessage(), e);
                }
            }

        Map<String, String> users = loadUsers();

        // Users are loaded after the workbook pages have been fetched, and the workbooks handler
        // receives them.
        result.addAll(readCollectionFromCache(CacheFiles.Workbooks, () -> new WorkbooksResponseHandler(users)));

        // set shortids
        try
            {
            // Short ids come from Vizportal by matching each workbook's repository URL. Any
            // exception, including a null vizportal, is only logged. Workbooks handled before the
            // failure keep their short ids, and the rest are returned without them.
            vizportal.queryWorkbooks();
            for(TableauBrowseWorkbook workbook : result)
                {
                workbook.setShortId(vizportal.getWorkbookId(workbook.getRepositoryUrl()));
                }
            }

        catch(Exception e)
            {
            MBI_TABLEAU.DBG_GENERAL.log("Vizportal: cannot query workbooks." + print(e));
            }

        return result;
        }

    @Override
    public Collection<TableauView> queryViews() throws MIRException
        {
        final File fileViews = backupStorage.getFile(CacheFiles.Views.getName(), CacheFiles.Views.getName(), CacheFiles.Views.getExtension());
        final Collection<TableauView> result = new ArrayList<>();

        // Same cache-first paging as the other queries, writing to the Views cache file; views
        // need no user lookup.
        if (!fileViews.exists() || fileViews.length() == 0)
            {
            try
                {
                MBI_TABLEAU.DBG_SERVER_QUERY_VIEWS.log();

                int countPages = 0;
                int totalResults = 0;
                do
                    {
                    final URL viewsUrl = new URL(String.format(getUrl(urlViews) + String.valueOf(++countPages), currentUser.getSiteId()));
                    MBI_TABLEAU.DBG_REQUESTING_URL.log("query Views", viewsUrl.toExternalForm());
                    final HttpURLConnection connection = getConnection(viewsUrl);
                    connection.setRequestProperty("X-Tableau-Auth", token);
                    connection.setRequestMethod("GET");

                    connection.connect();

                    totalResults = TotalResponseHandler.parse(write(CacheFiles.Views, connection.getInputStream()));

                    MBI_TABLEAU.DBG_PROCESSING.log(countPages, (totalResults / pageSize) + 1);
                    }
                while (countPages * pageSize < totalResults);
                }
            catch (IOException | MIRException e)
                {
                throw new MIRException(e.getMessage(), e);
                }
            }

            result.addAll(readCollectionFromCache(CacheFiles.Views, () -> new WorkbookViewsResponseHandler()));

        return result;
        }

    /** Opens a GET request on the URL with the session token. */
    private HttpURLConnection connectGet(URL uri) throws IOException
        {
        HttpURLConnection c = getConnection(uri);
        c.setRequestProperty("X-Tableau-Auth", token);
        c.setRequestMethod("GET");
        c.connect();
        return c;
        }

    @Override
    public boolean downloadDatasource(final TableauBrowseDatasource dv, final File drop, final int maxAttempts, final TableauInputType packageType) throws Exception
        {
        // for compressed types we can download DS package without embedded extracts
        String url = urlDownloadDatasource + (pinpointVersions.get("3.0") <= pinpointVersions.get(version) && packageType != TableauInputType.Dataextract ? "?includeExtract=false" : "");
        final URL uri = new URL(String.format(getUrl(url), currentUser.getSiteId(), dv.getId()));

        HttpURLConnection c = null;
        File datasetFile;
        try
            {
            // The first connection is opened before the retry loop, because its headers give the
            // file name, with repository URL + ".tds" as the default.
            c = connectGet(uri);

            String filename = getDownloadingFileName(c, dv.getRepositoryUrl() + ".tds");

            // A unique name inside the drop folder keeps this download from overwriting an earlier
            // file.
            datasetFile = TableauUtil.createFileWithUniqueName(drop, filename);

            printDownloadDetailsMessage(datasetFile.getName(), c);

            int attemptNum = 0;
            int responseCode;

            IOException exception;
            // The download is retried only while the response code is 500 or 400 and attempts
            // remain. Each retry waits one second and opens a new connection. With maxAttempts 3
            // and two 500 replies followed by a 200, the third attempt succeeds. Any other code
            // ends the loop at once.
            do
                {
                ++attemptNum;

                if (attemptNum > 1)
                    {
                    MBI_TABLEAU.STS_SERVER_REDOWNLOAD_DATASOURCE.log(dv.getName(), dv.getId(), String.valueOf(attemptNum));
                    Thread.sleep(1000);
                    c.disconnect();
                    c = connectGet(uri);
                    }

                // Reset on each attempt, so only the last attempt's I/O failure is rethrown below;
                // errors from earlier attempts are dropped when a retry succeeds.
                exception = null;
                try
                    {
                    TableauUtil.persistResponse(c.getInputStream(), datasetFile);

                    // unpackFile returns the file to keep, which may differ from the raw download,
                    // so the variable is reassigned.
                    datasetFile = TableauUtil.unpackFile(drop, datasetFile, packageType);
                    }

                catch (IOException e)
                    {
                    exception = e;
                    }

                finally
                    {
                    // Read in finally so the code is known even when reading the body threw, which
                    // lets the loop condition decide on a retry.
                    responseCode = c.getResponseCode();
                    }
                }
            while ((responseCode == 500 || responseCode == 400) && attemptNum < maxAttempts);

            if (exception != null)
                {
                throw exception;
                }

            MBI_TABLEAU.DBG_SERVER_DOWNLOADED_PACKAGE_DETAILS.log(filename);
            }
        finally
            {
            // The last open connection is closed whether the download succeeded or threw.
            if (c != null)
                {
                c.disconnect();
                }
            }

        // The resulting path is stored on the data source object for later import.
        dv.setFile(datasetFile.getAbsolutePath());

        return true;
        }

    @Override
    public boolean downloadWorkbook(final TableauBrowseWorkbook dv, final File drop, final int maxAttempts) throws Exception
        {
        // Same rank test as for data sources, but workbooks always drop extracts from 3.0 upward,
        // whatever input type is used.
        final URL uri = new URL(String.format(getUrl(urlDownloadWorkbook + (pinpointVersions.get("3.0") <= pinpointVersions.get(version) ? "?includeExtract=false" : "")), currentUser.getSiteId(), dv.getId()));

        HttpURLConnection c = null;
        File workbookFile;
        try
            {
            c = connectGet(uri);

            String filename = getDownloadingFileName(c, dv.getRepositoryUrl() + ".twb");

            workbookFile = TableauUtil.createFileWithUniqueName(drop, filename);

            printDownloadDetailsMessage(workbookFile.getName(), c);

            // Same retry rule as downloadDatasource: up to maxAttempts tries while the code is 500
            // or 400, one second apart, rethrowing only the last attempt's I/O failure.
            int attemptNum = 0;
            int responseCode;

            IOException exception;
            do
                {
                ++attemptNum;

                if (attemptNum > 1)
                    {
                    MBI_TABLEAU.STS_SERVER_REDOWNLOAD_WORKBOOK.log(dv.getName(), dv.getRepositoryUrl(), String.valueOf(attemptNum));
                    Thread.sleep(1000);
                    c.disconnect();
                    c = connectGet(uri);
                    }

                exception = null;
                try
                    {
                    TableauUtil.persistResponse(c.getInputStream(), workbookFile);

                    // Unpacked as a workbook package; the returned file replaces the downloaded
                    // one.
                    workbookFile = TableauUtil.unpackFile(drop, workbookFile, TableauInputType.Workbook);
                    }

                catch (IOException e)
                    {
                    exception = e;
                    }

                finally
                    {
                    responseCode = c.getResponseCode();
                    }
                }
            while ((responseCode == 500 || responseCode == 400) && attemptNum < maxAttempts);

            if (exception != null)
                {
                throw exception;
                }

            MBI_TABLEAU.DBG_SERVER_DOWNLOADED_PACKAGE_DETAILS.log(filename);
            }
        finally
            {
            if (c != null)
                {
                c.disconnect();
                }
            }

        dv.setFile(workbookFile.getAbsolutePath());

        // download previews
        if (importPreviews)
            {
            MBI_TABLEAU.DBG_SERVER_DOWNLOAD_PREVIEWS.log(dv.getName());

            downloadViewPreviewImages(dv, drop, getDownloadingFileName(c, dv.getRepositoryUrl()));
            }

        return true;
        }

    /**
     * Downloads the preview image of each view in the workbook's view map, saving each one under a
     * unique file in the drop folder named by the view id. An I/O failure is printed and its
     * connection closed, and the loop goes on, so one bad view does not stop the others.
     */
    private void downloadViewPreviewImages(TableauBrowseWorkbook dv, final File drop, String workbookName)
        {
        Iterator<Map.Entry<String, TableauView>> it = dv.getViews().entrySet().iterator();
        while (it.hasNext())
            {
            final Map.Entry<String, TableauView> e = it.next();
            final File fileView = TableauUtil.createFileWithUniqueName(drop, e.getValue().getId());
            final String viewImage = String.format(getUrl(urlWorkbookViewImage), currentUser.getSiteId(), dv.getId(), e.getValue());

            HttpURLConnection c = null;

            try
                {
                c = getConnection(new URL(viewImage));

                c.setRequestProperty("X-Tableau-Auth", token);
                c.setRequestMethod("GET");
                c.connect();

                TableauUtil.persistResponse(c.getInputStream(), fileView);
                }
            catch (IOException e1)
                {
                e1.printStackTrace();
                }
            finally
                {
                if (c != null)
                    {
                    c.disconnect();
                    }
                }
            }

        }

    @Override
    public Collection<TableauBrowseProject> queryProjects() throws MIRException
        {
        final File fileProjects = backupStorage.getFile(CacheFiles.Projects.getName(), CacheFiles.Projects.getName(), CacheFiles.Projects.getExtension());
        final Collection<TableauBrowseProject> result = new ArrayList<>();

        // Same cache-first paging, writing to the Projects cache file; the projects handler gets
        // an empty map instead of the site users.
        if (!fileProjects.exists() || fileProjects.length() == 0)
            {
            try
                {
                int countPages = 0;
                int totalResults = 0;
                do
                    {
                    final URL projectsUrl = new URL(String.format(getUrl(urlProjects) + String.valueOf(++countPages), currentUser.getSiteId()));
                    MBI_TABLEAU.DBG_REQUESTING_URL.log("query Projects", projectsUrl.toExternalForm());
                    final HttpURLConnection connection = getConnection(projectsUrl);
                    connection.setRequestProperty("X-Tableau-Auth", token);
                    connection.setRequestMethod("GET");

                    connection.connect();

                    totalResults = TotalResponseHandler.parse(write(CacheFiles.Projects, connection.getInputStream()));

                    MBI_TABLEAU.DBG_PROCESSING.log(countPages, (totalResults / pageSize) + 1);
                    }
                while (countPages * pageSize < totalResults);
                }
            catch (final IOException e)
                {
                throw new MIRException(e.getMessage(), e);
                }
            }

        result.addAll(readCollectionFromCache(CacheFiles.Projects, () -> new ProjectsResponseHandler(Collections.emptyMap())));

        return result;
        }

    /**
     * Returns the site users from the instance buffer, filling it on the first call from the Users
     * cache file, or from the server when that file is missing or empty.
     */
    private Map<String, String> loadUsers() throws MIRException
        {
        if (usersBuffer != null)
            {
            // avoid re-running REST API calls to obtain the list of site users
            return usersBuffer;
            }

        final File fileUsers = backupStorage.getFile(CacheFiles.Users.getName(), CacheFiles.Users.getName(), CacheFiles.Users.getExtension());
        // The buffer is assigned before fetching, so even if fetching fails it is non-null, and
        // later calls return it without querying again.
        usersBuffer = new LinkedHashMap<>();

        if (!fileUsers.exists() || fileUsers.length() == 0)
            {
            try
                {
                int countPages = 0;
                int totalResults = 0;
                do
                    {
                    final URL userUrls = new URL(String.format(getUrl(urlUsers) + String.valueOf(++countPages), currentUser.getSiteId()));
                    MBI_TABLEAU.DBG_REQUESTING_URL.log("query Users", userUrls.toExternalForm());
                    final HttpURLConnection connection = getConnection(userUrls);
                    connection.setRequestProperty("X-Tableau-Auth", token);
                    connection.setRequestMethod("GET");

                    connection.connect();

                    totalResults = TotalResponseHandler.parse(write(CacheFiles.Users, connection.getInputStream()));

                    MBI_TABLEAU.DBG_PROCESSING.log(countPages, (totalResults / pageSize) + 1);

                    }
                while (countPages * pageSize < totalResults);

                }
            catch (IOException e)
                {
                MBI_TABLEAU.DBG_GENERAL.log(e.getMessage());
                }
            catch (TableauHttpException e)
                {
                MBI_TABLEAU.WRN_CANNOT_QUERY_USERS.log(e.getMessage());
                MBI_TABLEAU.DBG_GENERAL.log(print(e));
                }
            }

        // load the site users from the cache into the map
        usersBuffer.putAll(readMapFromCache(CacheFiles.Users, () -> new UsersResponseHandler()));

        return usersBuffer;
        }

    /**
     * The response stream comes from getResponseStream, so error codes are turned into exceptions
     * first; try-with-resources closes the stream after parsing.
     */
    private void parseXmlResponse(final HttpURLConnection response, final DefaultHandler handler) throws MIRException, IOException

        {
        try (final InputStream responseStream = getResponseStream(response))
            {
            parseXmlResponse(responseStream, handler);
            }
        }

    /**
     * A 200 returns the body stream. A 404 is reported as the REST API being disabled on the
     * server. An XML error body is parsed into its code, summary and detail and thrown. An XML
     * body with no such error yields null. Any other reply is thrown with its code and raw error
     * text.
     */
    public InputStream getResponseStream(final HttpURLConnection response) throws IOException, MIRException, TableauHttpException

        {
        final int responseCode = response.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK)
            {
            return response.getInputStream();
            }
        if (responseCode == HttpURLConnection.HTTP_NOT_FOUND)
            {
            throw new TableauHttpException(MBI_TABLEAU.ERR_SERVER.getMessage(
                    "HTTP 404", "API is not available.", "Please make sure that option 'api.server.enabled' is set to true on the Tableau server."), responseCode);
            }
        final String contentType = response.getHeaderField("Content-Type");
        if (contentType != null && contentType.startsWith("application/xml"))
            {
            final ErrorResponseHandler errorHandler = new ErrorResponseHandler();
            try (final InputStream responseStream = response.getErrorStream())
                {
                parseXmlResponse(responseStream, errorHandler);
                }
            if (errorHandler.getResults() != null)
                {
                ErrorResponseHandler.RestError error = errorHandler.getResults();
                throw new TableauHttpException(MBI_TABLEAU.ERR_SERVER.getMessage(error.code, error.summary, error.detail), responseCode);
                }
            else
                {
                // With an XML content type but no error element found, null is returned rather
                // than an exception.
                return null;
                }
            }
        String responseBody;
        try (Scanner s = new Scanner(response.getErrorStream(), "UTF-8"))
            {
            // The \A delimiter matches only at the start of input, so next returns the whole error
            // body as one token; an empty body gives "".
            s.useDelimiter("\\A");
            responseBody = s.hasNext() ? s.next() : "";
            }
        throw new TableauHttpException(MBI_TABLEAU.ERR_SERVER.getMessage(
                String.valueOf(responseCode), "unrecognised server error", (responseBody != null ? responseBody : "")), responseCode);
        }

    /**
     * Joins the exception message with the full stack trace text, for the debug logs.
     */
    private String print(Throwable e)
        {
        StringBuilder sb = new StringBuilder();
        sb.append("Error: '" + e.getMessage() + "'. ");
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        sb.append(sw.toString());

        return sb.toString();
        }

    /**
     * Always returns false; no request is sent for workbook permissions.
     */
    @Override
    public boolean queryWorkbookPermissions(TableauBrowseWorkbook workbook) throws MIRException
        {

        return false;
        }


    }
