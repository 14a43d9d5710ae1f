/*
 * Fetches Unity Catalog metastores, catalogs, schemas, functions and tables over HTTP GET with
 * Basic authentication, and turns each JSON item into a BaseObject subclass stored in a
 * name-sorted TreeMap. The public list methods build a relative URL and pass it to either a
 * single-request loader (readResponse, then a root array or a named attribute array) or a paged
 * loader that follows next_page_token. Both paths send every JSON item through parseObject, which
 * applies the optional item filter, skips names already in the map, parses a new instance and lets
 * an optional event subscriber keep it out of the map. setEventSubscriber must be called before a
 * list method for the subscriber to see that method's items. HTTP error statuses and I/O failures
 * become MIRException, with the URL passed through sanitize.
 */
package MITI.bridges.DatabricksUnityCatalogMetastore.metadata.rest;

import MITI.MIRException;
import MITI.bridges.DatabricksUnityCatalogMetastore.common.IDownloadedItemEvent;
import MITI.bridges.DatabricksUnityCatalogMetastore.common.IItemFilter;
import MITI.bridges.DatabricksUnityCatalogMetastore.objects.BaseObject;
import MITI.bridges.DatabricksUnityCatalogMetastore.objects.Catalog;
import MITI.bridges.DatabricksUnityCatalogMetastore.objects.Function;
import MITI.bridges.DatabricksUnityCatalogMetastore.objects.Metastore;
import MITI.bridges.DatabricksUnityCatalogMetastore.objects.Schema;
import MITI.bridges.DatabricksUnityCatalogMetastore.objects.Table;
import MITI.messages.MIRDatabricksUnityCatalogMetastore.MBI_UCMETA;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.rest.RestUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Databricks rest client.
 */
public class RestClient {

	/**
	 * Relative paths joined to baseUrl by appendUrlPath; the schema, table and function paths end
	 * in "catalog_name=" so callers append the catalog name and, for tables and functions,
	 * "&schema_name=".
	 */
	private static final String URL_METASTORES = "api/2.0/metastores";
	private static final String URL_CATALOGS = "api/2.1/unity-catalog/catalogs";
	private static final String URL_SCHEMAS = "api/2.0/unity-catalog/schemas?catalog_name=";
	private static final String URL_TABLES = "api/2.1/unity-catalog/tables?catalog_name=";
	private static final String URL_FUNCTIONS = "/api/2.1/unity-catalog/functions?catalog_name=";

	/**
	 * Root URL that every relative command path is appended to.
	 */
	private String baseUrl;
	private String charset;
	//Read timeout of the HttpURLConnection, in seconds.
	private static final int readTimeOut = 300;//seconds 

	//Connect timeout of the HttpURLConnection, in seconds.
	private static final int connectTimeOut = 300;//seconds

	/**
	 * Sent on every request as a Basic Authorization header; password is also the text that
	 * sanitize removes from URLs in error messages.
	 */
	private String user;
	private String password;
	/**
	 * A null filter accepts every item; a null subscriber lets every parsed item be stored.
	 */
	private IItemFilter itemFilter = null;
	private IDownloadedItemEvent eventSubscriber = null;
	
	/**
	 * @param baseURL
	 * @param username
	 * @param password
	 * @param itemFilter
	 */
	public RestClient(String baseURL, String username, String password, IItemFilter itemFilter) {
		this.baseUrl = baseURL;
		// Response bodies, including error streams, are always decoded as UTF-8.
		this.charset = "UTF-8";
		this.user = username;
		this.password = password;
		this.itemFilter = itemFilter;
	}

	/**
	 * @param eventSubscriber
	 */
	public void setEventSubscriber(IDownloadedItemEvent eventSubscriber) {
		this.eventSubscriber = eventSubscriber;
	}
	
	/**
	 * Returns a map with all metastores keyed by name.
	 * 
	 * @return
	 * @throws MIRException
	 */
	public Map<String, Metastore> listMetastores() throws MIRException {
		// The metastores response is read as a JSON array at the root, unlike the other endpoints,
		// which wrap the array in a named attribute.
		Map<String, Metastore> metastores = new TreeMap<String, Metastore>();
		loadRootArrayObjects(URL_METASTORES, metastores, Metastore.class);
		return metastores;
	}

	/**
	 * Returns a map with all catalogs keyed by catalog name.
	 * 
	 * @return
	 * @throws MIRException
	 */
	public Map<String, Catalog> listCatalogs() throws MIRException {
		MBI_UCMETA.LOADING_CATALOGS.log();
		// Catalogs come from one request; no page token is followed here.
		Map<String, Catalog> catalogs = loadRootAttributeObjects(URL_CATALOGS, "catalogs", Catalog.class);
		return catalogs;
	}

	/**
	 * Returns a map with all schemas of a catalog keyed by name.
	 * 
	 * @param catalogname
	 * @return
	 * @throws MIRException
	 */
	public Map<String, Schema> listSchemas(String catalogname) throws MIRException {
		MBI_UCMETA.LOADING_SCHEMAS.log();
		// The map stays empty when the response has no "schemas" array.
		Map<String, Schema> schemas = loadRootAttributeObjects(URL_SCHEMAS + catalogname, "schemas", Schema.class);
		return schemas;
	}

	/**
	 * Returns a map with all functions of a schema keyed by name.
	 * 
	 * @param catalogname
	 * @param schemaname
	 * @return
	 * @throws MIRException
	 */
	public Map<String, Function> listFunctions(String catalogname, String schemaname) throws MIRException {
		MBI_UCMETA.LOADING_FUNCTIONS.log();
		Map<String, Function> functions = loadRootAttributeObjects(
				URL_FUNCTIONS + catalogname + "&schema_name=" + schemaname, "functions", Function.class);
		return functions;
	}

	/**
	 * Returns a map with all tables of a schema keyed by name.
	 * 
	 * @param catalogname
	 * @param schemaname
	 * @return
	 * @throws MIRException
	 */
	public Map<String, Table> listTables(String catalogname, String schemaname) throws MIRException {

		MBI_UCMETA.LOADING_TABLES.log();

		// For example catalog "main" and schema "sales" give
		// "api/2.1/unity-catalog/tables?catalog_name=main&schema_name=sales"; loadPagedResponse
		// then adds the paging parameters.
		String commandURL = URL_TABLES + catalogname + "&schema_name=" + schemaname;
		Map<String, Table> tables = new TreeMap<String, Table>();
		loadPagedResponse(commandURL, tables, "tables", Table.class);
		return tables;
	}
	
	/**
	 * @param <T>
	 * @param commandURL
	 * @param attributeName
	 * @param clazz
	 * @return
	 * @throws MIRException
	 */
	private <T extends BaseObject> Map<String, T> loadRootAttributeObjects(String commandURL, String attributeName, Class<T> clazz) throws MIRException {

		// One GET; if the named attribute is missing or not a JSON array, an empty map is returned
		// and no count is logged.
		Map<String, T> objects = new TreeMap<String, T>();
		String jsonResponse = this.readResponse(commandURL);
		JSONObject jsonObject = parseJsonObject(jsonResponse);
		Object attribute = jsonObject.get(attributeName);
		if (attribute instanceof JSONArray) {
			MBI_UCMETA.LOADED_N_OBJECTS.log(((JSONArray) attribute).size(), attributeName);
			parseObjects((JSONArray) attribute, objects, clazz);
		}
		return objects;
	}

	/**
	 * @param <T>
	 * @param commandURL
	 * @param objects
	 * @param clazz
	 * @throws MIRException
	 */
	private <T extends BaseObject> void loadRootArrayObjects(String commandURL, Map<String, T> objects, Class<T> clazz)
			throws MIRException {
		// A root that is not an array, or text that fails to parse, gives null; the URL is printed
		// to stderr and the map is left unchanged instead of throwing.
		String jsonResponse = this.readResponse(commandURL);
		JSONArray jsonArray = parseJsonArray(jsonResponse);
		if (jsonArray == null) {
			System.err.println("NULL for commandURL: " + commandURL);
			return;
		}
		parseObjects(jsonArray, objects, clazz);
	}
	
	/**
	 * Repeats GET requests until a response has no next_page_token, merging every page into the
	 * same map, so a name seen on an earlier page keeps its first object.
	 */
	private <T extends BaseObject> void loadPagedResponse(String commandURL, Map<String, T> objects, String attributeName, Class<T> clazz) throws MIRException {
		String url = appendUrlPath(baseUrl, commandURL);
		
		// Null marks the first request, which is sent without a page token.
		String nextPageToken = null;
		do {
			// Rebuilt from the base URL on each pass so only the current page token is in the
			// query.
			String fullUrl = url;

			if (nextPageToken != null) {
				// Add the page token from the previous response to the URL
				fullUrl += "&page_token=" + RestUtil.encodeUrlParameter(nextPageToken);
			}
			// Appended with "&" because every paged command URL already has a query string; for
			// example a second page becomes
			// "...schema_name=sales&page_token=abc&max_results=1000".
			fullUrl += "&max_results=1000";

			HttpURLConnection connect = null;
			try {
				connect = (HttpURLConnection) new URL(fullUrl).openConnection();
				connect.setRequestMethod("GET");
				connect.setDoOutput(true);
				connect.setDoInput(true);
				connect.setRequestProperty("Content-Type", "application/json");
				connect.setRequestProperty("Authorization", getBasicAuthenticationHeader(user, password));
				connect.setRequestProperty("Accept", "*/*");
				connect.setRequestProperty("X-Requested-By", "DatabricksUnityCatalogMetastore");

				// create connection
				int responseCode = connect.getResponseCode();

				// read response
				if (responseCode == HttpURLConnection.HTTP_OK) {
					// Read response
					BufferedReader reader = new BufferedReader(new InputStreamReader(connect.getInputStream(), this.charset));
					// Lines are joined without separators, which leaves JSON intact because line
					// breaks between tokens are only whitespace.
					StringBuilder response = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						response.append(line);
					}
					reader.close();

					// Parse the JSON response
					String jsonResponse = response.toString();
					JSONObject jsonObject = parseJsonObject(jsonResponse);

					// Extract the next page token
					Object token = jsonObject.get("next_page_token");
					// A non-null token must be a JSON string; any other type makes the cast throw
					// ClassCastException.
					if (token != null){
						nextPageToken = (String)token;
					} else {
						nextPageToken = null;
					}
					
					Object attribute = jsonObject.get(attributeName);
					if (attribute instanceof JSONArray) {
						JSONArray jsonArray = (JSONArray) attribute;
						MBI_UCMETA.LOADED_N_OBJECTS.log(jsonArray.size(), attributeName);
						parseObjects(jsonArray, objects, clazz);
					}

					// Logged only when another page will be requested.
					if (nextPageToken != null) {
						MBI_UCMETA.NEXT_PAGE.log(attributeName);
					}

				} else {
					// Any response code other than OK is reported as an error, including the error stream content
					String message = connect.getResponseMessage();
					// Stays empty when the server sends no error stream, so the message then ends
					// in ": ".
					String responseString = "";

					InputStream errStream = connect.getErrorStream();
					if (errStream != null) {
						responseString = readStream(errStream, this.charset);
					}
					// Throwing ends the loop; items parsed from earlier pages stay in the caller's
					// map.
					throw (new MIRException(MBI_UCMETA.ERROR_CONNECTING_TO_URL.getMessage(sanitize(fullUrl), Integer.toString(responseCode), message + ": " + responseString)));
				}
			} catch (IOException e) {
				// Covers connection, reading and malformed-URL failures, since
				// MalformedURLException is an IOException; the cause is kept.
				throw (new MIRException(
						MBI_UCMETA.ERROR_RECEIVED_FROM_URL.getMessage(sanitize(fullUrl), e.getMessage()), e));
			}
		} while (nextPageToken != null);
	}
	
	/**
	 * Returns the whole body as one string on HTTP 200; any other status or I/O error becomes
	 * MIRException.
	 */
	private String readResponse(String commandURL) throws MIRException {
		String url = appendUrlPath(baseUrl, commandURL);
		
		// The helper applies the timeouts and already turns opening failures into MIRException.
		HttpURLConnection connect = openConnection(url);

		try {
			connect.setDoOutput(true);
			connect.setDoInput(true);
			connect.setRequestMethod("GET");
			connect.setRequestProperty("Content-Type", "application/json");
			connect.setRequestProperty("Authorization", getBasicAuthenticationHeader(user, password));
			connect.setRequestProperty("Accept", "*/*");
			connect.setRequestProperty("X-Requested-By", "DatabricksUnityCatalogMetastore");

			// create connection
			int responseCode = connect.getResponseCode();

			// read response
			if (responseCode == HttpURLConnection.HTTP_OK) {
				return readStream(connect.getInputStream(), charset);

			} else {
				// Any response code other than OK is reported as an error, including the error stream content
				String message = connect.getResponseMessage();
				String responseString = "";

				InputStream errStream = connect.getErrorStream();
				if (errStream != null) {
					responseString = readStream(errStream, this.charset);
				}
				throw (new MIRException(MBI_UCMETA.ERROR_CONNECTING_TO_URL.getMessage(sanitize(url), Integer.toString(responseCode), message + ": " + responseString)));
			}
		} catch (IOException e) {
			throw (new MIRException(MBI_UCMETA.ERROR_RECEIVED_FROM_URL.getMessage(sanitize(url), e.getMessage()), e));
		} finally {
			// Runs on every path, after the body is read or after the exception is built.
			connect.disconnect();
		}
	}

	/**
	 * @param <T>
	 * @param jsonArray
	 * @param objects
	 * @param clazz
	 */
	private <T extends BaseObject> void parseObjects(JSONArray jsonArray, Map<String, T> objects, Class<T> clazz) {
		// Array entries that are not JSON objects are skipped.
		for (Object object : jsonArray) {
			if (object instanceof JSONObject) {
				parseObject((JSONObject) object, objects, clazz);
			}
		}
	}

	/**
	 * @param jsonObject
	 * @param objects
	 * @param clazz
	 */
	@SuppressWarnings("unchecked")
	private <T extends BaseObject> void parseObject(JSONObject jsonObject, Map<String, T> objects, Class<T> clazz) {
		// "name" is the map key and is what the filter and the duplicate check test.
		String fullName = (String) jsonObject.get("name");
		
		if (itemFilter != null) {
			// The filter gets the class's simple name, such as "Table", as the item kind.
			if (!itemFilter.match(fullName, clazz.getSimpleName())) {
				return;
			}
		}
		// The first occurrence of a name wins; later items with that name are neither parsed nor
		// passed to the subscriber.
		if (objects.get(fullName) == null) {
			try {
				// Needs an accessible no-argument constructor; if instantiation fails it is logged
				// at debug level and the item is skipped.
				BaseObject object = clazz.newInstance();
				object.parse(jsonObject);
				if (eventSubscriber != null) {
					// A true result means the subscriber has consumed the object, so it is not
					// stored in the map.
					if (eventSubscriber.onObjectParsed(object)) {
						return;
					}
				}
				objects.put(fullName, (T)object);
			} catch (InstantiationException | IllegalAccessException e) {
				BLIB.DBG_DEBUG.log(e, "Error instanciating " + clazz.getCanonicalName());
			}
		}
	}
	
	private String appendUrlPath(String urlPath, String name) {
		return RestUtil.appendURLPath(urlPath, name);
	}

	private static final String getBasicAuthenticationHeader(String username, String password) {
		// For example user "u" and password "p" encode "u:p" to "Basic dTpw"; getBytes uses the
		// platform default charset.
		String valueToEncode = username + ":" + password;
		return "Basic " + Base64.getEncoder().encodeToString(valueToEncode.getBytes());
	}

	private HttpURLConnection openConnection(String urlValue) throws MIRException {
		HttpURLConnection conn = null;
		try {
			conn = RestUtil.openConnection(new URL(urlValue));
			// Timeouts are kept in seconds and converted to milliseconds, so 300 becomes 300000.
			conn.setConnectTimeout(connectTimeOut * 1000);
			conn.setReadTimeout(readTimeOut * 1000);
		} catch (MalformedURLException e) {
			throw (new MIRException(MBI_UCMETA.ERROR_CONNECTING_TO_URL.getMessage(sanitize(urlValue), "", e.getMessage()), e));
		} catch (IOException e) {
			throw (new MIRException(MBI_UCMETA.ERROR_CONNECTING_TO_URL.getMessage(sanitize(urlValue), "", e.getMessage()), e));
		} catch (GeneralSecurityException e) {
			throw (new MIRException(MBI_UCMETA.ERROR_CONNECTING_TO_URL.getMessage(sanitize(urlValue), "", e.getMessage()), e));
		}
		return conn;
	}

	/**
	 * Reads until end of stream and joins lines without separators; the reader is closed after a
	 * complete read.
	 */
	private String readStream(InputStream stream, String inputEncoding) throws IOException {
		String responseString = "";
		StringBuilder result = new StringBuilder();
		BufferedReader rd = new BufferedReader(new InputStreamReader(stream, inputEncoding));
		String line;
		while ((line = rd.readLine()) != null) {
			result.append(line);
		}
		rd.close();
		responseString = result.toString();
		return responseString;
	}

	/**
	 * @param jsonString
	 * @return
	 */
	private static JSONObject parseJsonObject(String jsonString) {
		JSONParser jsonParser = new JSONParser();
		JSONObject jsonObject;
		try {
			Object jsonRootObject = jsonParser.parse(jsonString);
			// Returns null both for valid JSON whose root is not an object and for unparsable
			// text, which is logged first.
			if (!(jsonRootObject instanceof JSONObject)) {
				return null;
			}
			jsonObject = (JSONObject) jsonRootObject;
		} catch (ParseException e) {
			BLIB.DBG_DEBUG.log("Error parsing json string: " + jsonString);
			return null;
		}
		return jsonObject;
	}

	/**
	 * @param jsonString
	 * @return
	 */
	private static JSONArray parseJsonArray(String jsonString) {
		JSONParser jsonParser = new JSONParser();
		JSONArray jsonArray;
		try {
			Object jsonRootObject = jsonParser.parse(jsonString);
			// Returns null both for valid JSON whose root is not an array and for unparsable text,
			// which is logged first.
			if (!(jsonRootObject instanceof JSONArray)) {
				return null;
			}
			jsonArray = (JSONArray) jsonRootObject;
		} catch (ParseException e) {
			BLIB.DBG_DEBUG.log("Error parsing json string: " + jsonString);
			return null;
		}
		return jsonArray;
	}
	
	private String sanitize(String urlString) {
		// Cuts the password out up to the next "&" after it, or to the end; for example
		// "...?u=x&p=secret&q=1" becomes "...?u=x&p=&q=1", and with no later "&" the URL ends just
		// before the password.
		int pwdIndex = urlString.indexOf(password);
		if (pwdIndex != -1) {
			int endIndex = urlString.indexOf("&", pwdIndex + 1);
			if (endIndex != -1) {
			
				String partBefore = urlString.substring(0, pwdIndex);
				String partAfter = urlString.substring(endIndex);
	
				return partBefore + partAfter;
			} else {
				String partBefore = urlString.substring(0, pwdIndex);
				return partBefore;	
			}
		}
		return urlString;
	}

}
