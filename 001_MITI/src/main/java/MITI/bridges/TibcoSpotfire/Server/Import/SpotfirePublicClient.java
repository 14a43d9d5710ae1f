/*
 * login must be called first: it puts a Basic header into the CookieManager, and open() then sends
 * that header and the stored cookies with every request. read() saves each response's Set-Cookie
 * headers before checking its status, so later requests reuse the session. browseLibrary fetches
 * all items in one request and links them into a tree by parentId.
 */
package MITI.bridges.TibcoSpotfire.Server.Import;

import MITI.MIRException;
import MITI.bridges.TibcoSpotfire.Server.Common.Folder;
import MITI.bridges.TibcoSpotfire.Server.Common.Item;
import MITI.messages.MIRTibcoSpotfire.MBI_TSFS;
import MITI.util.rest.RestUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Client of the server's library REST API: GET &lt;server&gt;/api/rest/library/v2/items answers
 * {"items": [...]} with every library item (see Item for its members), each naming its folder by
 * parentId. The login sends Basic credentials and keeps the session in the CookieManager.
 */
public class SpotfirePublicClient {
  /**
   * Relative path, joined to the server URL by RestUtil.appendURLPath.
   */
  private static final String ITEMS = "api/rest/library/v2/items";

  private final String serverUrl;
  private final int connectTimeout;
  private final int readTimeout;
  private final CookieManager cookieManager = new CookieManager();

  public SpotfirePublicClient(String serverUrl, int connectTimeout, int readTimeout) {
    this.serverUrl = serverUrl;
    this.connectTimeout = connectTimeout;
    this.readTimeout = readTimeout;
  }

  public CookieManager getCookieManager() {
    return cookieManager;
  }

  /** Checks the credentials with a first request; the server's challenges beyond Basic are answered by the authenticator. */
  public void login(SpotfireAuthenticator authenticator) throws MIRException {
    String credentials = authenticator.getUser() + ":" + authenticator.getPassword();
    // Added before the request so prepare sends it preemptively; duplicates are skipped, and
    // prepare only ever sends the first header added.
    cookieManager.addAuthorizationHeader("Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
    try {
      // maxResults=1 keeps the credential check to a one-item answer.
      HttpURLConnection connection = open(ITEMS + "?maxResults=1");
      // Challenges the preemptive header does not satisfy, such as Kerberos or NTLM, are answered
      // on this connection by the authenticator.
      connection.setAuthenticator(authenticator);
      read(connection);
    } catch (IOException e) {
      // Any I/O failure, including a non-200 status from read, is reported with the server URL.
      throw new MIRException(MBI_TSFS.ERR_LOGIN_FAILED.getMessage(serverUrl, e.getMessage()), e);
    }
  }

  /** The library as a tree below its root folder. */
  public Folder browseLibrary() throws MIRException {
    JSONArray array;
    try {
      Object json = new JSONParser().parse(read(open(ITEMS)));
      // Any answer that is not an object holding an "items" array counts as an empty library,
      // which ends in an empty root Folder.
      array = json instanceof JSONObject && ((JSONObject) json).get("items") instanceof JSONArray ? (JSONArray) ((JSONObject) json).get("items") : new JSONArray();
    } catch (Exception e) {
      throw new MIRException(e.getMessage(), e);
    }
    Map<String, Item> items = new LinkedHashMap<>();
    for (Object o : array) {
      if (o instanceof JSONObject) {
        Item item = Item.fromJson((JSONObject) o);
        // A repeated id replaces the earlier item but keeps the earlier item's position in
        // iteration order.
        items.put(item.getId(), item);
      }
    }
    Folder root = null;
    for (Item item : items.values()) {
      Item parent = item.getParentId() == null ? null : items.get(item.getParentId());
      // Items are linked in response order: the first folder without a folder parent in the list
      // becomes the root; any other item without one is left out. E.g. A (folder, no parent), B
      // (parent A), C (parent unknown id) give root A holding B, and C is dropped.
      if (parent instanceof Folder) {
        ((Folder) parent).addChild(item);
      } else if (root == null && item instanceof Folder) {
        root = (Folder) item;
      }
    }
    return root == null ? new Folder() : root;
  }

  private HttpURLConnection open(String path) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(RestUtil.appendURLPath(serverUrl, path)).openConnection();
    connection.setConnectTimeout(connectTimeout * 1000);
    connection.setReadTimeout(readTimeout * 1000);
    connection.setRequestProperty("Accept", "application/json");
    // Session headers are set before the request is sent, which happens on the first response
    // call.
    cookieManager.prepare(connection);
    return connection;
  }

  private String read(HttpURLConnection connection) throws IOException {
    int code = connection.getResponseCode();
    // Cookies are stored even for a failed response, before the status check throws.
    cookieManager.store(connection);
    if (code != HttpURLConnection.HTTP_OK) {
      throw new IOException(code + " " + connection.getResponseMessage());
    }
    try (InputStream in = connection.getInputStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    } finally {
      // Runs whether reading succeeds or fails.
      connection.disconnect();
    }
  }
}
