package MITI.bridges.MicrosoftPowerBI.Common;

import MITI.MIRException;
import MITI.bridges.MicrosoftPowerBI.Azure.Import.AzureADClient;
import MITI.messages.MIRMicrosoftPowerBI.MBI_PWBI;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.rest.RestUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;

/**
 * The RestClient is a common thin class for executing Microsoft Power BI Rest API for HTTP POST and HTTP GET operation.
 */

public class RestClient {

	private String server;
	/**
	 * Stays null when no client is passed, and then requests are sent without an Authorization
	 * header.
	 */
	private AzureADClient azureAuthenticationClient;
	protected static final Charset UTF8 = StandardCharsets.UTF_8;

	/**
	 * This value matches USER_AGENT, but only USER_AGENT is sent with requests.
	 */
	private static final String HEADER_INFO1 = "MicrosoftPowerBIMgmt/1.0.946.0";
	private static final String USER_AGENT = "MicrosoftPowerBIMgmt/1.0.946.0";

	/**
	 * Constructor
	 * @param server Power BI Server
	 * @param azureAuthenticationClient AzureAuthClient
	 * @throws MIRException
	 */
	public RestClient(String server, AzureADClient azureAuthenticationClient) throws MIRException {
		this.server = server;
		if (azureAuthenticationClient != null) {
			this.azureAuthenticationClient = azureAuthenticationClient;
		}
	}
	
	/**
	 * Prepare URL
	 * @param urlPath String 
	 * @return the url path appended to the server
	 */
	protected String prepareUrl(String urlPath) {		
		// The server prefix is joined to urlPath by RestUtil.appendURLPath.
		return RestUtil.appendURLPath(server, urlPath);	 
	}	
	
	/**
	 * Execute http GET request method
	 * @param requestUrl URL
	 * @param jsonTempfile File Temporary JSON File
	 * @throws MIRException
	 */
	protected void executeGetRequest(String requestUrl, File jsonTempfile) throws MIRException {
		String encoding = "UTF-8";
		String responseMessage = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL (requestUrl);
			connection = RestUtil.openConnection(url);
			// A GET sends no body, yet output is enabled here as well.
			connection.setDoOutput (true);//set true for http POST or PUT request.
			connection.setDoInput (true);
			connection.setRequestMethod ("GET");//POST or GET.
			connection.setRequestProperty ("Accept-Charset", encoding);
			
			if (azureAuthenticationClient != null) {
				// A token is fetched on every request, and the User-Agent is set only on
				// authenticated calls.
				connection.setRequestProperty("Authorization", "Bearer " + azureAuthenticationClient.getAccessToken());
				connection.setRequestProperty("User-Agent", USER_AGENT);
			}

			// Calling getResponseCode sends the request. Reading the headers afterwards lets them
			// be logged on failure.
			int responseCode = connection.getResponseCode();
			Map<String, List<String>> headerFields = connection.getHeaderFields();
			// GET accepts only 200; any other code, redirects included, raises an error.
			if (responseCode != HttpURLConnection.HTTP_OK) {
				printResponseHeaders(headerFields);
				responseMessage = connection.getResponseMessage();
				String responseBody = "";
				// The error body is included in the exception text when the server supplies one,
				// otherwise it is left empty.
				InputStream errorStream = connection.getErrorStream();
				if (errorStream != null) {
					responseBody = RestUtil.readStream(errorStream, encoding);
				}
				throw new MIRException (MBI_PWBI.ERROR_CONNECTING_TO_URL.getMessage(requestUrl, String.valueOf(responseCode), responseMessage + ": " + responseBody));
			} 
			// The body is written to jsonTempfile; callers parse it and delete it with
			// JsonUtil.parseJsonTemporaryFile.
			RestUtil.downloadFile(connection.getInputStream(), jsonTempfile);
		} catch (IOException | GeneralSecurityException ex) {
			// The response code is passed as empty because the failure came from IO or token
			// retrieval, not from an HTTP status.
			throw new MIRException (MBI_PWBI.ERROR_CONNECTING_TO_URL.getMessage(requestUrl, "", ex.getMessage()), ex);
		} finally {
			if (connection != null) {
				// The connection is released on every path, thrown exceptions included.
				connection.disconnect();
			}
		}

	}

	/***
	 *  A method to print the headers in case of invalid response code
	 */
	protected void printResponseHeaders(Map<String, List<String>> headerFields) {
		// Only these diagnostic headers are logged. Keys the server did not return are skipped.
		printResponseHeader(headerFields, "RequestId");
		printResponseHeader(headerFields, "X-PowerBI-Error-Info");
		printResponseHeader(headerFields, "X-PowerBI-Error-Details");
	}

	/**
	 * A method to print a header	
	 * @param headerFields MapList
	 * @param key Header Key
	 */
	protected void printResponseHeader(Map<String, List<String>> headerFields, String key) {
		// The lookup uses the exact key string.
		List<String> values = headerFields.get(key);
		if (values != null) {
			String value = values.toString();
            BLIB.DBG_DEBUG.log(key + ": " + value);
		}
	}

	/**
	 * Execute Http POST Request Method
	 * @param requestUrl URL
	 * @param jsonRequest JSon Request
	 * @param jsonTempfile Temporary File
	 * @param HttpResponseCode expected response code
	 * @throws MIRException
	 */
	protected void executePostRequest(String requestUrl, String jsonRequest, File jsonTempfile, int HttpResponseCode) throws MIRException {
		String encoding = "UTF-8";		
		String responseMessage = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL (requestUrl);
			connection = RestUtil.openConnection(url);
			connection.setDoOutput (true);//set true for http POST or PUT request.
			connection.setDoInput (true);

			//HTTP Caches are not used
			connection.setUseCaches (false);
			connection.setRequestMethod ("POST");//POST or GET.

			connection.setRequestProperty ("Accept-Charset", encoding);
			connection.setRequestProperty ("Content-Type", "application/json"); // set content-type for JSON request.
			// The length counts UTF-8 bytes, not chars. For example, "é" is 1 char but 2 bytes, so
			// the value stays correct for non-ASCII bodies.
			connection.setRequestProperty ("Content-Length", Integer.toString(jsonRequest.getBytes(UTF8).length));

			if (azureAuthenticationClient != null) {
				connection.setRequestProperty("Authorization", "Bearer " + azureAuthenticationClient.getAccessToken());
			}
		
			//write JSON message body string to the connection
			DataOutputStream output = new DataOutputStream ( connection.getOutputStream());    
			// These bytes must use the same encoding as the one used to compute Content-Length
			// above.
			output.write (jsonRequest.getBytes(UTF8));
			output.flush(); //flush the buffer to remove all bytes.
			// The body must be fully written and closed before getResponseCode, which commits the
			// request.
			output.close();
			 
			int responseCode = connection.getResponseCode();
			Map<String, List<String>> headerFields = connection.getHeaderFields();
			// The caller supplies the expected success code, for example 200 or 202, and any other
			// code is treated as an error.
			if (responseCode != HttpResponseCode) {
				printResponseHeaders(headerFields);
				responseMessage = connection.getResponseMessage();
				String responseBody = "";
				InputStream errorStream = connection.getErrorStream();
				if (errorStream != null) {
					responseBody = RestUtil.readStream(errorStream, encoding);
				}
				throw new MIRException (MBI_PWBI.ERROR_CONNECTING_TO_URL.getMessage(requestUrl, String.valueOf(responseCode), responseMessage + ": " + responseBody));
			} 
			RestUtil.downloadFile(connection.getInputStream(), jsonTempfile);		
		} catch (IOException | GeneralSecurityException ex) {
			throw new MIRException (MBI_PWBI.ERROR_CONNECTING_TO_URL.getMessage(requestUrl, "", ex.getMessage()), ex);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
	
}
