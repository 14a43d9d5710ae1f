/*
 * Reads Qlik cloud REST resources over a JAX-RS client with a bearer token and parses the JSON
 * with the inherited Gson. If backupDir is set, each successful body is also written to
 * backupDir/<subpath>/response.json. doGetData goes through doGetDataRaw, which appends path and
 * query parameters to the base url. doGetDataByUrl takes a full url and derives the backup subpath
 * by stripping the base url and replacing '?' with '_'. Every call builds its own Client and
 * closes it afterwards, and any answer other than OK is logged and yields null.
 */
package MITI.bridges.qliksense.Import.CloudClient;

import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRQlikSense.MBI_QS;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Map;
import java.util.Map.Entry;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public class QliksenseRestClient extends CloudClient {

	/**
	 * When null, no responses are dumped.
	 */
	private File backupDir = null;
	private String token;

	public QliksenseRestClient(String url, String token, File backupDir) {

		this.url = url;
		this.token = token;
		this.backupDir = backupDir;
	}

	@Override
	public <T> T doGetData(String path, Type type, Map<String, String> params) {
		Object result = null;
		String data = doGetDataRaw(path, params);
		if (data != null)
			result = gson.fromJson(data, type);

		return (T) result;
	}

	@Override
	public String doGetDataRaw(String path, Map<String, String> params) {
		String result = null;

		// A new client is made for every request and closed in the finally block, so it is
		// released even if the request throws.
		Client client = ClientBuilder.newBuilder().build();
		WebTarget target = client.target(url);

		if (target == null)
			return result;

		result = "";

		Path backupFolder = null;
		if (backupDir != null) {
			// resolveBackupFolder gives null for a path that leaves backupDir, and that request is
			// then not dumped.
			backupFolder = resolveBackupFolder(path);
		}

		BLIB.DBG_DEBUG.log("Sending GET request to '" + path + "'");
		// WebTarget is immutable, so each queryParam call returns a new target that must be
		// reassigned.
		WebTarget tmpTarget = target.path(path);
		if (params != null) {
			for (Entry<String, String> entry : params.entrySet()) {

				tmpTarget = tmpTarget.queryParam(entry.getKey(), entry.getValue());
			}
		}

		try {
			result = sendRequest(tmpTarget, backupFolder);
		} finally {
			client.close();
		}

		return result;

	}

	@Override
	public <T> T doGetDataByUrl(String path, Type type) {
		Object result = null;
		String strResult = null;
		Client client = ClientBuilder.newBuilder().build();
		WebTarget target = client.target(path);

		if (target == null)
			return (T) result;

		Path backupFolder = null;
		if (backupDir != null) {
			// This assumes path starts with url: with a 10-character url and path = url +
			// "items?page=2", subPath is "items?page=2" and the folder becomes "items_page=2".
			String subPath = path.substring(url.length());

			backupFolder = resolveBackupFolder(subPath.replace('?', '_'));
		}

		try {
			strResult = sendRequest(target, backupFolder);
		} finally {
			client.close();
		}

		if (strResult != null)
			result = gson.fromJson(strResult, type);

		return (T) result;
	}

	/**
	 * The folder is kept only if its normalized absolute form stays under backupDir, so a subpath
	 * such as "../x" yields null.
	 */
	private Path resolveBackupFolder(String subPath) {
		Path base = backupDir.toPath().toAbsolutePath().normalize();
		Path folder = Paths.get(backupDir.toString(), subPath);
		return folder.toAbsolutePath().normalize().startsWith(base) ? folder : null;
	}

	private String sendRequest(WebTarget tmpTarget, Path backupFolder) {
		String result = null;

		Response response = tmpTarget.request(MediaType.APPLICATION_JSON_TYPE).header("Authorization", "Bearer " + token)
				.get();

		// Only an OK status reads the body; every other status leaves result null and logs the
		// method, uri, code and reason.
		if (response.getStatusInfo().equals(Response.Status.OK)) {
			result = response.readEntity(String.class);

			if (backupFolder != null) {
				saveToFile(result, backupFolder);
			}

		} else {

			MBI_QS.ERROR_SERVICE_REQUEST_FAILED.log("GET", tmpTarget.getUri().toString(),
					Integer.toString(response.getStatusInfo().getStatusCode()),
					response.getStatusInfo().getReasonPhrase());
		}
		return result;
	}

	private void saveToFile(String result, Path backupFolder) {
		try {
			// Missing directories are created, and the file is truncated, so a repeated request
			// overwrites the earlier dump.
			Files.createDirectories(backupFolder);
			Files.write(backupFolder.resolve("response.json"), result.getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);

		} catch (IOException ex) {
			// A failed dump only logs a warning; the response is still returned to the caller.
			MBI_QS.WARNING_FAILED_TO_DUMP.log(backupFolder.toString(), ex.toString());
		}

	}

}
