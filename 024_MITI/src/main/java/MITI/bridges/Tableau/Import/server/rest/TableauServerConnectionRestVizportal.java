/*
 * Talks to the web client JSON API. call posts a method with its params, keeps the cookies the
 * server sets and returns the result object. authenticate must run first: it fetches the server's
 * RSA key and sends the encrypted password, filling the cookies that later calls send.
 * queryWorkbooks then reads the workbooks page by page into the map that getWorkbookId reads.
 */
package MITI.bridges.Tableau.Import.server.rest;

import MITI.MIRException;
import MITI.bridges.bridgelib.BackupStorage;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.RSAPublicKeySpec;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * The web client API of the server (vizportal), used only for the short ids of workbooks that the
 * URLs of the web client show: it signs in with the password encrypted by the server's public key.
 */
class TableauServerConnectionRestVizportal {
	private static final String API = "/vizportal/api/web/v1/";

	private final String server;
	/**
	 * Cookies by name, filled from the Set-Cookie headers of every answer and sent with every
	 * request after.
	 */
	private final Map<String, String> cookies = new HashMap<>();
	/**
	 * Workbook id by content URL; a repeated content URL keeps the last id read.
	 */
	private final Map<String, String> workbookIds = new HashMap<>();

	TableauServerConnectionRestVizportal(String server, BackupStorage storage) throws MIRException {
		if (server == null || server.isEmpty())
			throw new MIRException("No server");
		this.server = server;
	}

	@SuppressWarnings("unchecked")
	private JSONObject call(String method, JSONObject params) throws Exception {
		JSONObject body = new JSONObject();
		body.put("method", method);
		body.put("params", params);
		// The method name appears both in the URL and in the body, e.g. server +
		// "/vizportal/api/web/v1/login".
		HttpURLConnection c = (HttpURLConnection) new URL(server + API + method).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
		if (!cookies.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			// Joins the cookies as "a=1; b=2".
			cookies.forEach((k, v) -> sb.append(sb.length() > 0 ? "; " : "").append(k).append('=').append(v));
			c.setRequestProperty("Cookie", sb.toString());
			// Once the server has set XSRF-TOKEN, its value is echoed as the X-XSRF-TOKEN header.
			if (cookies.containsKey("XSRF-TOKEN"))
				c.setRequestProperty("X-XSRF-TOKEN", cookies.get("XSRF-TOKEN"));
		}
		try (OutputStream os = c.getOutputStream()) {
			os.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
		}
		// Any answer other than 200 fails the call before its cookies or body are read.
		if (c.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new IOException(method + ": HTTP " + c.getResponseCode());
		List<String> set = c.getHeaderFields().get("Set-Cookie");
		if (set != null)
			for (String cookie : set) {
				// Keeps only the name=value part before the first ";": "name=abc; Path=/" gives
				// name and abc. A pair without "=", or with nothing before it, is skipped.
				String pair = cookie.split(";", 2)[0];
				int eq = pair.indexOf('=');
				if (eq > 0)
					cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		try (InputStream in = c.getInputStream()) {
			// Returns the "result" member of the answer, which is null when the answer has none.
			return (JSONObject) ((JSONObject) new JSONParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8))).get("result");
		}
	}

	@SuppressWarnings("unchecked")
	void authenticate(String user, String password, String site) throws Exception {
		JSONObject key = call("generatePublicKey", new JSONObject());
		JSONObject rsa = (JSONObject) key.get("key");
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		// The modulus n and exponent e arrive as hex strings.
		cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(
				new RSAPublicKeySpec(new BigInteger((String) rsa.get("n"), 16), new BigInteger((String) rsa.get("e"), 16))));
		JSONObject params = new JSONObject();
		params.put("username", user);
		StringBuilder hex = new StringBuilder();
		// Each ciphertext byte becomes two lowercase hex digits, so -1 gives "ff".
		for (byte b : cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)))
			hex.append(String.format("%02x", b));
		params.put("encryptedPassword", hex.toString());
		params.put("keyId", key.get("keyId"));
		// Without a site parameter the login goes to the default site.
		if (site != null && !site.isEmpty())
			params.put("site", site);
		// The login answer is discarded; what it leaves behind are the cookies taken from its
		// headers.
		call("login", params);
	}

	/** Reads the ids of the workbooks by their content URL. */
	@SuppressWarnings("unchecked")
	void queryWorkbooks() throws Exception {
		// Pages of 1000 from index 0: 2500 workbooks take calls at 0, 1000 and 2000, and the last
		// returns 500, which ends the loop. Exactly 1000 workbooks need a second call that returns
		// none.
		for (int start = 0;; start += 1000) {
			JSONObject page = new JSONObject();
			page.put("startIndex", start);
			page.put("maxItems", 1000);
			JSONObject params = new JSONObject();
			params.put("page", page);
			JSONObject result = call("getWorkbooks", params);
			JSONArray workbooks = (JSONArray) result.get("workbooks");
			for (Object o : workbooks)
				workbookIds.put((String) ((JSONObject) o).get("repositoryUrl"), String.valueOf(((JSONObject) o).get("id")));
			if (workbooks.size() < 1000)
				return;
		}
	}

	String getWorkbookId(String repositoryUrl) {
		return workbookIds.get(repositoryUrl);
	}
}
