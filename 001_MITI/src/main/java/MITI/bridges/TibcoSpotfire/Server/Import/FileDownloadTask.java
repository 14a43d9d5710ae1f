/*
 * internalCall sends one GET to the document URL, with timeouts given in seconds and the fixed
 * Authorization header when there is one. On a 200 answer it streams the body into the native
 * cache file, creating that file's folders first. Every failure, including any other status, is
 * logged with the item's name and turns into a false result, so the task does not throw.
 */
package MITI.bridges.TibcoSpotfire.Server.Import;

import MITI.bridges.TibcoSpotfire.Server.Common.Item;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.DownloadTask;
import MITI.messages.MIRTibcoSpotfire.MBI_TSFS;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Downloads one library document into its native cache file. */
public class FileDownloadTask extends DownloadTask {
  private final Item item;
  private final URL url;
  private final String authorizationHeader;
  private final int connectTimeout;
  private final int readTimeout;

  public FileDownloadTask(MIMBCacheResourceFile resource, Item item, URL url, String authorizationHeader, int connectTimeout, int readTimeout) {
    super(resource);
    this.item = item;
    this.url = url;
    this.authorizationHeader = authorizationHeader;
    this.connectTimeout = connectTimeout;
    this.readTimeout = readTimeout;
  }

  @Override
  public Boolean internalCall() {
    try {
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      // The timeouts are held in seconds and HttpURLConnection takes milliseconds; e.g. 30 becomes
      // 30000, and 0 waits without limit.
      connection.setConnectTimeout(connectTimeout * 1000);
      connection.setReadTimeout(readTimeout * 1000);
      // a null header leaves the challenge to the default Authenticator (Kerberos, JAAS)
      if (authorizationHeader != null && !authorizationHeader.isEmpty()) {
        connection.setRequestProperty("Authorization", authorizationHeader);
      }
      // getResponseCode sends the request; any status but 200, even another 2xx such as 204, takes
      // the error path.
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        throw new java.io.IOException(connection.getResponseCode() + " " + connection.getResponseMessage());
      }
      // Files.copy does not create missing parent folders, so they are made first.
      cacheResource.getFile().getParentFile().mkdirs();
      try (InputStream in = connection.getInputStream()) {
        // REPLACE_EXISTING overwrites a file left by an earlier download; without it the copy
        // would fail on an existing file.
        Files.copy(in, cacheResource.getFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
      return true;
    } catch (Exception e) {
      MBI_TSFS.ERR_DOWNLOADING_DOCUMENT.log(e, item.getName(), e.toString());
      return false;
    }
  }
}
