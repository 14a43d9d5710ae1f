/*
 * Fronts the Qlik engine's JSON-RPC API. A constructor picks a controller: a live websocket, or a
 * replay of saved replies from a restore directory. It then opens the document and keeps its
 * handle. Each getter creates wrapper requests, sends them through the controller in a fixed
 * order, and reads results from the wrappers' public fields. Most fetches take two steps: a
 * request on the document handle yields an object handle, and a layout or properties request on
 * that handle yields the data. Every getter depends on the constructor having opened the document
 * first.
 */
package MITI.bridges.qliksense.Import.Wrappers;

import MITI.MIRException;
import MITI.bridges.qliksense.Import.MIRQlikSenseAppImport;
import MITI.bridges.qliksense.Import.QlikSenseObject.Connection;
import MITI.bridges.qliksense.Import.QlikSenseObject.Dimension;
import MITI.bridges.qliksense.Import.QlikSenseObject.Measure;
import MITI.bridges.qliksense.Import.QlikSenseObject.Sheet;
import MITI.bridges.qliksense.Import.QlikSenseObject.SheetObject;
import MITI.bridges.qliksense.Import.QlikSenseObject.Slide;
import MITI.bridges.qliksense.Import.QlikSenseObject.Story;
import MITI.bridges.qliksense.Import.QlikSenseObject.Table;
import MITI.bridges.qliksense.Import.WebSocketClient.IController;
import MITI.bridges.qliksense.Import.WebSocketClient.RestoreController;
import MITI.bridges.qliksense.Import.WebSocketClient.WebSocketController;
import MITI.bridges.qliksense.Import.WebSocketClient.WebsocketClientEndpoint;
import MITI.messages.MIRModelBridge.BLIB;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.UriBuilder;

public class QlikEngineAPIWrapper  {
	/**
	 * Shared by every call; the long that sendRequest returns is used as the handle for the next
	 * request in a chain.
	 */
	IController webSocketController = null; 
	/**
	 * Handle of the opened document; it stays 0 until openDoc succeeds.
	 */
	private long docqHandle = 0;

	
	
	/**
	 * Connects directly to the given URL with no cache directory, then opens the document from the
	 * file.
	 */
	public QlikEngineAPIWrapper(
			File file,
		 	String url) throws URISyntaxException, IOException, MIRException {
		WebsocketClientEndpoint endpoint = new WebsocketClientEndpoint(new URI(url));
		webSocketController  = new WebSocketController(endpoint.tyrus, null);
		
		// open doc
		openDoc(file);
	}
	
	/**
	 * A non-empty restoreDirectory makes the session use saved replies under
	 * restoreDirectory/appId instead of a network connection. Otherwise it connects with either a
	 * token or certificates.
	 */
	public QlikEngineAPIWrapper(
		 	String appId,
			String serverUrl,
			String certificatesDirectory, 
			String userDirectory, 
			String userId, 
			String serverCaPath,
			String cacheDirectory,
			String restoreDirectory,
			List<String> websocketCookiesList,
			String serverToken,
			MIRQlikSenseAppImport.WEBSOCKET_SECURITY_TYPE security_type,
			int rollTimeoutSeconds,
			int waitTimeoutSeconds) throws URISyntaxException, IOException, MIRException {
		if (restoreDirectory != null && restoreDirectory.isEmpty() == false) {
			File restoreDir = new File(restoreDirectory, appId);
			webSocketController = new RestoreController(restoreDir);
			// The request id reset applies only to certificate security and is done the same way
			// in the restore branch and the live branch.
			if (security_type == MIRQlikSenseAppImport.WEBSOCKET_SECURITY_TYPE.CERTIFICATE)
				webSocketController.resetRequestId();			
		} else {
			WebsocketClientEndpoint endpoint = null;
			if (security_type == MIRQlikSenseAppImport.WEBSOCKET_SECURITY_TYPE.TOKEN) {
				// In token mode, the app path is appended to the server path; for example, path
				// /qs and appId abc give /qs/app/abc.
				URI wsUri = UriBuilder.fromPath(serverUrl).path("app/" +  appId).build();
				BLIB.DBG_DEBUG.log("Websocket URL '" + wsUri + "'");
				endpoint = new WebsocketClientEndpoint(wsUri, serverToken, rollTimeoutSeconds); 
			} else {
				// In certificate mode, resolving an absolute path replaces the server URL's whole
				// path; for example, path /engine and appId abc give /abc, with scheme and host
				// kept.
				endpoint = new WebsocketClientEndpoint(new URI(serverUrl).resolve("/" +  appId),
						new File(certificatesDirectory), userDirectory, userId, serverCaPath,
						websocketCookiesList,
						rollTimeoutSeconds,
						waitTimeoutSeconds);
			}
			
			File cacheDir = null;
			// The cache is per app, under cacheDirectory/appId. When no cache directory is given,
			// the controller gets null.
			if (cacheDirectory != null && cacheDirectory.isEmpty() == false) {
				cacheDir = new File(cacheDirectory, appId);
				cacheDir.mkdirs();
			}
			webSocketController = new WebSocketController(endpoint.tyrus, cacheDir);
			if (security_type == MIRQlikSenseAppImport.WEBSOCKET_SECURITY_TYPE.CERTIFICATE)
				webSocketController.resetRequestId();
		}
		
		// open doc
		openDoc(appId);
	}
	
	/**
	 * Needs no document handle, so it can be called independently of the opened document.
	 */
	public String GetVersion() throws IOException {
		GetProductVersion wrapper = new GetProductVersion();
		webSocketController.sendRequest(wrapper);
		return wrapper.version;
	}


	public void openDoc(File file) throws IOException, MIRException {

		OpenDocWrapper openDocWrapper = new OpenDocWrapper(file);
		docqHandle = webSocketController.sendRequest(openDocWrapper);
		// Any handle below 1, including -1 from a failed parse, aborts with MIRException, which
		// also makes the constructor fail.
		if (docqHandle < 1)
			throw new MIRException("Cannot get Qlik Sense document");
	}

	public void openDoc(String appId)
			throws IOException, MIRException {

		OpenDocWrapper openDocWrapper = new OpenDocWrapper(appId);
		docqHandle = webSocketController.sendRequest(openDocWrapper);
		if (docqHandle < 1)
			throw new MIRException("Cannot get Qlik Sense document");
	}

	public String getScript() throws IOException {
		// Reads the script straight from the document handle in a single request.
		GetScriptWrapper script = new GetScriptWrapper(docqHandle);
		webSocketController.sendRequest(script);
		return script.script;
	}

	public Map<String, Dimension> GetDimensions() throws IOException {
		GetDimensions dims = new GetDimensions(docqHandle);
		// The GetDimensions call returns a list object's handle; the layout request on that handle
		// then fills the dimensions map.
		long handle_dims = webSocketController.sendRequest(dims);
		GetDimensionsLayout dimsLayout = new GetDimensionsLayout(handle_dims);
		webSocketController.sendRequest(dimsLayout);
		return dimsLayout.dims;
	}

	public Map<String, Measure> GetMeasures() throws IOException {
		GetMeasures measurs = new GetMeasures(docqHandle);
		long handle_measures = webSocketController.sendRequest(measurs);
		GetMeasuresLayout measuresLayout = new GetMeasuresLayout(handle_measures);
		webSocketController.sendRequest(measuresLayout);
		return measuresLayout.measures;
	}
	
	public Collection<Table> GetTables() throws IOException {
		GetTables getTables = new GetTables(docqHandle);
		long handle_tables = webSocketController.sendRequest(getTables);
		GetTablesLayout getTablesLayout = new GetTablesLayout(handle_tables);
		webSocketController.sendRequest(getTablesLayout);
		// Returns a view of the map values, one Table per source table name, in HashMap order.
		return getTablesLayout.tables.values();
	}
	
	public Map<String, Connection> GetConnections() throws IOException {
		// A single request on the document handle; the result is keyed by upper-cased connection
		// name.
		GetConnections connections = new GetConnections(docqHandle);
		webSocketController.sendRequest(connections);
		return connections.connections;
	}
	public List<Story> getStories() throws IOException {
		// Walks three levels. It gets the story list, then opens each story by qId to read its
		// slides, then opens each slide to read its sheet ids. Story and Slide objects are filled
		// in place.
		GetStories storiesRequest = new GetStories(docqHandle);
		long handle_stories = webSocketController.sendRequest(storiesRequest);
		GetStoriesLayout getStoriesLayout = new GetStoriesLayout(handle_stories);
		webSocketController.sendRequest(getStoriesLayout);
		
		List<Story> result = getStoriesLayout.stories;
		for (Story s : result) {
			GetObject getObjectRequest = new GetObject(docqHandle, s.getqId());
			long handle_story = webSocketController.sendRequest(getObjectRequest);
			GetStoryLayout getStoryLayout = new GetStoryLayout(handle_story);
			webSocketController.sendRequest(getStoryLayout);
			s.slides = getStoryLayout.slides;
			for (Slide slide : s.slides) {
				getObjectRequest = new GetObject(docqHandle, slide.getqId());
				long handle_slide = webSocketController.sendRequest(getObjectRequest);
				GetSlideLayout getSlideLayout = new GetSlideLayout(handle_slide);
				webSocketController.sendRequest(getSlideLayout);
				slide.sheetIds = getSlideLayout.sheetIds;				
			}
			
		}		
		return result;
	}
	
	public List<Sheet> getSheets() throws IOException {
		GetSheets sheets = new GetSheets(docqHandle);
		long handle_sheets = webSocketController.sendRequest(sheets);
		GetSheetsLayout getSheetsLayout = new GetSheetsLayout(handle_sheets);
		webSocketController.sendRequest(getSheetsLayout);

		List<Sheet> result = getSheetsLayout.sheets;
		for (Sheet s : result) {
			for (SheetObject o : s.sheetObjects) {
				GetObject object = new GetObject(docqHandle, o.getqId());
				long handle_object = webSocketController.sendRequest(object);
				// The engine-reported generic type wins; the type already on the sheet object is
				// used only when GetObject found none.
				String type = "";
				if (object.type.isEmpty() == false)
					type = object.type;
				else
					type = o.type;
				// For a filter pane, the layout supplies the child ids and the properties are read
				// on the pane's handle.
				if (type.equals("filterpane")) {
					GetFilterPaneLayout fpl = new GetFilterPaneLayout(handle_object);
					webSocketController.sendRequest(fpl);
					GetSheetObjectProperties p = new GetSheetObjectProperties(handle_object, o);
					webSocketController.sendRequest(p);
					
					// extendsId must be non-null here. A non-empty value means the pane builds on
					// another object, whose properties are read in addition to the pane's own.
					if (o.extendsId.equals("") == false) {
						object = new GetObject(docqHandle, o.extendsId);
						handle_object = webSocketController.sendRequest(object);						
						// The base object's layout replaces the pane's layout only when the pane
						// has no children, so the children come from the pane itself when it has
						// any.
						if (fpl.childIds.size() == 0) {
							fpl = new GetFilterPaneLayout(handle_object);
							webSocketController.sendRequest(fpl);
						}
						p = new GetSheetObjectProperties(handle_object, o);
						webSocketController.sendRequest(p);							
					}
					
					// Each child's properties are read with the third argument true, against the
					// same sheet object o.
					for (String childId : fpl.childIds) {
						object = new GetObject(docqHandle, childId);
						handle_object = webSocketController.sendRequest(object);						
						p = new GetSheetObjectProperties(handle_object, o, true);
						webSocketController.sendRequest(p);							
					}
				} else {
					// Maps use their own properties request and skip the extendsId lookup.
					if (type.equals("map")) {
						GetMapProperties p = new GetMapProperties(handle_object, o);
						webSocketController.sendRequest(p);					
					} else {
						GetSheetObjectProperties p = new GetSheetObjectProperties(handle_object, o);
						webSocketController.sendRequest(p);
						
						// Other types read their own properties first and then, when they extend
						// another object, that object's properties into the same sheet object.
						if (o.extendsId.equals("") == false) {
							object = new GetObject(docqHandle, o.extendsId);
							handle_object = webSocketController.sendRequest(object);						
							p = new GetSheetObjectProperties(handle_object, o);
							webSocketController.sendRequest(p);							
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Later calls still go through this controller, so this should come after the last fetch.
	 */
	public void closeWebsocketSession() {
		webSocketController.closeSession();
	}

}
