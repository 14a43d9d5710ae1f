package MITI.bridges.TibcoSpotfire.Server.Import;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The session of the public client: the cookies the server set and the Authorization headers it accepted. */
public class CookieManager {
  /**
   * Insertion order keeps the Cookie header in the order the cookies were first set; a cookie set
   * again keeps its place and takes the new value.
   */
  private final Map<String, String> cookies = new LinkedHashMap<>();
  private final List<String> authorizationHeaders = new ArrayList<>();

  public List<String> getAuthorizationHeaders() {
    return authorizationHeaders;
  }

  public void addAuthorizationHeader(String header) {
    // An equal header is not added twice, so logging in again with the same credentials does not
    // grow the list.
    if (!authorizationHeaders.contains(header)) {
      authorizationHeaders.add(header);
    }
  }

  /** Sends the session: its first Authorization header and its cookies. */
  public void prepare(HttpURLConnection connection) {
    if (!authorizationHeaders.isEmpty()) {
      // Only the first header is sent; any added later are kept but not sent.
      connection.setRequestProperty("Authorization", authorizationHeaders.get(0));
    }
    if (!cookies.isEmpty()) {
      StringBuilder sb = new StringBuilder();
      cookies.forEach((name, value) -> sb.append(sb.length() > 0 ? "; " : "").append(name).append('=').append(value));
      connection.setRequestProperty("Cookie", sb.toString());
    }
  }

  /** Keeps the cookies of the response's Set-Cookie headers. */
  public void store(HttpURLConnection connection) {
    List<String> headers = connection.getHeaderFields().get("Set-Cookie");
    if (headers != null) {
      for (String header : headers) {
        // Only the name=value part before the first ";" counts: "a=1; Path=/" stores a with value
        // 1.
        String pair = header.split(";", 2)[0];
        int eq = pair.indexOf('=');
        // A pair with no name ("=x") or with no "=" is dropped.
        if (eq > 0) {
          cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
      }
    }
  }
}
