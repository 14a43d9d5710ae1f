/*
 * Imports one cloud app by reusing the inherited app import. importQVFCloud stores the API token
 * and the spaces, selects TOKEN security and calls importQlikSenseApp with the address's scheme
 * changed to WebSocket, an empty whitelist and no certificate or user. The three overrides supply
 * the engine wrapper, the connection map and the reload log. Connections and logs come from REST
 * calls on cloudClient.
 */
package MITI.bridges.qliksense.Import;

import MITI.MIRException;
import MITI.bridges.qliksense.Import.CloudClient.ICloudClient;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.CloudDocument;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.Links;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.Space;
import MITI.bridges.qliksense.Import.QlikSenseObject.Connection;
import MITI.bridges.qliksense.Import.ScriptParser.LogLine;
import MITI.bridges.qliksense.Import.ScriptParser.ScriptParser;
import MITI.bridges.qliksense.Import.Wrappers.QlikEngineAPIWrapper;
import MITI.messages.MIRQlikSense.MBI_QS;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRStoreModel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Imports a cloud app: the engine is reached over WebSocket with the API key (TOKEN security) at
 * the tenant's wss:// address, the data connections and the log of the last reload come from the
 * REST API (or from their saved responses when restoring). A connection of a shared space is
 * named "space:name" in scripts.
 */
public class MIRQlikSenseCloudAppImport extends MIRQlikSenseAppImport {
	/**
	 * Client for every REST call of this import: data connections, reloads and reload logs.
	 */
	private final ICloudClient cloudClient;
	private String token;
	/**
	 * Starts empty so getConnections can look up spaces even when importQVFCloud gets null.
	 */
	private Map<String, Space> spaces = new HashMap<String, Space>();

	/**
	 * One page of the data-connections response: its connections and the paging links.
	 */
	private static class DataConnections {
		@SerializedName("data")
		List<Connection> connections = new ArrayList<Connection>();
		@SerializedName("links")
		Links links;
	}

	public MIRQlikSenseCloudAppImport(ICloudClient cloudClient) {
		this.cloudClient = cloudClient;
	}

	public MIRStoreModel importQVFCloud(CloudDocument doc, File qvf, String url, String token, Map<String, Space> spaces, boolean requireLog,
			String backup, String restore, String customization) throws MIRException {
		// The overrides below read token and spaces, so both are set before the import starts.
		this.token = token;
		if (spaces != null)
			this.spaces = spaces;
		security_type = WEBSOCKET_SECURITY_TYPE.TOKEN;
		return importQlikSenseApp(doc.getId(), doc.getName(), doc.getModifiedDate(), new ArrayList<String>(), doc.spaceName,
				customization == null ? "" : customization, url.replaceFirst("^http", "ws"), "", "", "", "", "", backup, restore, requireLog, 30, 0);
	}

	@Override
	protected void createWebsocketController(File qvf, String qvfSource, String fileName, String modificationTime, List<String> whiteList,
			MITI.bridges.qliksense.Import.WebSocketClient.IController qlikSenseController, int fileStreamTimeout, int fileStreamRetryCount)
			throws IOException, URISyntaxException, MIRException {
		// The wrapper gets the token in place of a certificate and user.
		theModel.setModificationTime(new MIRDate(modificationTime));
		qlikSenseApi = new QlikEngineAPIWrapper(qvfSource, bo_qlikSenseEngineAPIUrl, null, null, null, null, backup, restore, whiteList, token,
				WEBSOCKET_SECURITY_TYPE.TOKEN, fileStreamTimeout, fileStreamRetryCount);
	}

	@Override
	protected Map<String, Connection> getConnections() throws IOException {
		Map<String, Connection> result = new HashMap<String, Connection>();
		DataConnections page = cloudClient.doGetData("api/v1/data-connections", DataConnections.class, null);
		while (page != null) {
			for (Connection c : page.connections) {
				Space space = c.spaceId == null ? null : spaces.get(c.spaceId);
				// Keys are upper-cased and prefixed with the space name, e.g. "Sales" in space
				// "Finance" becomes "FINANCE:SALES" and a connection without a known space just
				// "SALES"; a later connection with the same key replaces the earlier one.
				result.put(((space == null ? "" : space.name + ":") + c.getName()).toUpperCase(), c);
			}
			// Follows each page's next link until a page has none.
			page = page.links != null && page.links.next != null ? cloudClient.doGetDataByUrl(page.links.next.href, DataConnections.class) : null;
		}
		return result;
	}

	@Override
	protected List<LogLine> proccessLogs(File qvf, String qvfSource, String appName, ScriptParser parser) throws MIRException, IOException {
		List<LogLine> lines = new ArrayList<LogLine>();
		String log = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("appId", qvfSource);
		// Asks for a single reload of this app; the id of the first entry returned selects the log
		// to fetch.
		params.put("limit", "1");
		String reloads = cloudClient.doGetDataRaw("api/v1/reloads", params);
		if (reloads != null && !reloads.isEmpty()) {
			JsonElement data = JsonParser.parseString(reloads).getAsJsonObject().get("data");
			JsonArray list = data != null && data.isJsonArray() ? data.getAsJsonArray() : new JsonArray();
			if (list.size() > 0)
				log = cloudClient.doGetDataRaw("api/v1/apps/" + qvfSource + "/reloads/logs/" + list.get(0).getAsJsonObject().get("id").getAsString(), null);
		}
		// With no log, requireLog decides between failing the import and going on with no log
		// lines.
		if (log == null || log.isEmpty()) {
			if (requireLog)
				throw new MIRException(MBI_QS.LOG_FILE_IS_UNAVAILABLE_REQUIRE_YES_CLOUD.getMessage(appName));
			MBI_QS.LOG_FILE_IS_UNAVAILABLE_REQUIRE_NO_CLOUD.log(appName);
			return lines;
		}
		// Splits on CRLF, LF or CR line endings; processLine appends what it reads from each line
		// to lines.
		for (String line : log.split("\r\n|\n|\r"))
			ScriptParser.processLine(lines, line);
		return lines;
	}
}
