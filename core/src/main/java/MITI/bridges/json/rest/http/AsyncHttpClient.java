/*
 * Runs HTTP requests in the background. The constructor builds a fixed pool of daemon threads and
 * one shared Apache HttpClient with a cookie spec and an optional SSL context. submit queues a
 * request and returns a Future of its CallResult, and close stops the pool and closes the client.
 * Each CallResult holds the response with its body already read as UTF-8 text, or else the
 * IOException that stopped the request.
 */
package MITI.bridges.json.rest.http;

import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;

/**
 * Runs HTTP requests of a REST bridge on a pool of threads through one client, which keeps the
 * session cookies between requests.
 */
public class AsyncHttpClient {
	private final ExecutorService executor;
	private final CloseableHttpClient client;

	public AsyncHttpClient(int threads, String cookieSpecs, SSLContext sslContext) {
		// Daemon threads do not keep the JVM alive, so pending requests end with the program
		// unless a caller waits on their Futures.
		executor = Executors.newFixedThreadPool(threads, r -> {
			Thread t = new Thread(r, "http-client");
			t.setDaemon(true);
			return t;
		});
		HttpClientBuilder builder = HttpClientBuilder.create()
				.setDefaultRequestConfig(RequestConfig.custom().setCookieSpec(cookieSpecs).build());
		if (sslContext != null) {
			builder.setSSLContext(sslContext);
		}
		client = builder.build();
	}

	public Future<CallResult> submit(HttpRequestBase request) {
		return executor.submit(() -> {
			// The response closes when this block ends, so the body is read into a String inside
			// it; the CallResult still keeps the response object for its status line and headers.
			try (CloseableHttpResponse response = client.execute(request)) {
				// A response without an entity leaves the body null, which getBody turns into an
				// empty Optional.
				String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
				return new CallResult(request, response, body, null);
			} catch (IOException e) {
				// Only IOException is caught here, and it is marked by a null response, which
				// isFailed checks. Any other exception reaches the caller as an ExecutionException
				// from the Future.
				return new CallResult(request, null, null, e);
			}
		});
	}

	public void close() {
		// shutdown lets tasks that were already submitted run, but accepts no new ones; the client
		// is closed right after, without waiting for them to finish.
		executor.shutdown();
		try {
			client.close();
		} catch (IOException e) {
			// nothing left to release
		}
	}

	/**
	 * The outcome of one request: the response with its body read, or the exception that stopped it.
	 */
	public static class CallResult {
		private final HttpRequestBase request;
		private final CloseableHttpResponse response;
		private final String body;
		private final Exception exception;

		CallResult(HttpRequestBase request, CloseableHttpResponse response, String body, Exception exception) {
			this.request = request;
			this.response = response;
			this.body = body;
			this.exception = exception;
		}

		public boolean isFailed() {
			return response == null;
		}

		/** A 2xx status. */
		public boolean isPositive() {
			// Integer division by 100 keeps the hundreds digit: 204 / 100 = 2 counts as positive,
			// and 301 / 100 = 3 does not.
			return response != null && response.getStatusLine().getStatusCode() / 100 == 2;
		}

		public Optional<String> getBody() {
			return Optional.ofNullable(body);
		}

		public Header[] getHeaders() {
			return response == null ? new Header[0] : response.getAllHeaders();
		}

		public CloseableHttpResponse getCloseableHttpResponse() {
			return response;
		}

		public HttpRequestBase getRequest() {
			return request;
		}

		public Exception getException() {
			return exception;
		}

		public String getDiagnostics() {
			// With a response, the status line plus the body when there is one; otherwise the
			// exception's text, or "null" if that is unset too.
			return response != null ? response.getStatusLine() + (body != null ? " " + body : "")
					: String.valueOf(exception);
		}
	}
}
