/*
 * send joins the path to the base URL, sets the method, timeouts, Accept and optional Basic
 * header, writes any JSON body as UTF-8, then reads the status and the whole body into a Response.
 * Error statuses are returned, not thrown; only transport failures raise IOException.
 */
package MITI.bridges.atlas.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Sends JSON requests to the REST API of a metadata server, to paths under its URL: with basic
 * authentication, or with none so that Kerberos (SPNEGO, set up by GenericUtils) answers the server.
 */
public class HttpClient {

    /**
     * Status code and body text; the body is "" when the connection offers no stream.
     */
    public static class Response {
        public final int status;
        public final String body;

        Response(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private final String url;
    private final String authorization;
    private final int timeoutMillis;

    /** A null login sends no credentials; a timeout of 0 waits without limit. */
    public HttpClient(String url, String login, String password, int timeoutMillis) {
        this.url = url.endsWith("/") ? url : url + "/";
        // The header is built once and reused by every send.
        this.authorization = login == null ? null
                : "Basic " + Base64.getEncoder().encodeToString((login + ":" + password).getBytes(StandardCharsets.UTF_8));
        this.timeoutMillis = timeoutMillis;
    }

    public String getUrl() {
        return url;
    }

    public Response send(String method, String path, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(timeoutMillis);
        connection.setReadTimeout(timeoutMillis);
        connection.setRequestProperty("Accept", "application/json");
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        }
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        // For 400 and above getInputStream throws, so the error stream is read instead; it can be
        // null, and try-with-resources accepts a null resource.
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new Response(status, in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }
}
