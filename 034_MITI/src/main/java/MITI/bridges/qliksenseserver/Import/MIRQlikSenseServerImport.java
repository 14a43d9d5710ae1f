/*
 * Imports the apps of a Qlik Sense server into a directory-structure model, lists its apps or
 * streams for browsing, and tests that a connection can be opened. Each entry point first calls
 * decodeOptions and then processCustomizationOption, which fill the instance fields that every
 * later step reads. run either reads saved responses through a RestoreController or talks to the
 * live engine over a websocket, optionally saving a backup. It then asks for the document list,
 * filters it by app, stream and monitoring rules, and hands the kept documents to
 * MIRQlikSenseFiles.importApps. Customization text in the older comma-separated form is first
 * rewritten into the dash-option form that MiscParams parses.
 */
package MITI.bridges.qliksenseserver.Import;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.qliksense.Import.MIRQlikMultiModelCommon;
import MITI.bridges.qliksense.Import.QlikSenseObject.BaseDocument;
import MITI.bridges.qliksense.Import.QlikSenseObject.Document;
import MITI.bridges.qliksense.Import.ScriptParser.ScriptParser;
import MITI.bridges.qliksense.Import.WebSocketClient.IController;
import MITI.bridges.qliksense.Import.WebSocketClient.RestoreController;
import MITI.bridges.qliksense.Import.WebSocketClient.WebSocketController;
import MITI.bridges.qliksense.Import.WebSocketClient.WebsocketClientEndpoint;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRQlikSense.MBI_QS;
import MITI.messages.MIRQlikSenseServer.MBI_QSS;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MIRQlikSenseServerImport extends JavaBridge implements MultiModelImport, ModelTest, Browse {
	boolean foundQlikSenseFile = false;
	private MIRLogger log = MIRLogger.getLogger();

	MIRMixManager xmiManager = null;

	// [BM] Begin Block of indentifiers
	private boolean bo_incrementalImport;
	/**
	 * Raw customization text; processCustomizationOption may replace it with the converted
	 * new-format string, and that converted value is what reaches the cache key and
	 * MIRQlikSenseFiles.
	 */
	private String bo_customization;
	private String bo_apps;
	private String bo_streams;
	/**
	 * App ids taken from the semicolon-separated app option; while empty, run keeps every app that
	 * passes the other filters.
	 */
	Set<String> bpSubset = new HashSet<String>();
	/**
	 * Stream ids from the semicolon-separated streams option; while empty, the stream filter in
	 * run accepts every stream.
	 */
	Set<String> bpStreamsSubset = new HashSet<String>();
	
	private String bo_qlikSenseLogFolder;
	private String bo_qvdFolder;
	private String bo_qlikSenseEngineAPIUrl;
	private String hostName;
	/**
	 * Set to false only when the parsed customization contains -log.notavailable; run then
	 * tolerates a missing log folder.
	 */
	private boolean requireLog = true;
	private String backup = null;
	/**
	 * Backup and restore folder paths from -backup and -restore; when restore is non-empty, run
	 * reads from it instead of opening a websocket.
	 */
	private String restore = null;
	private int websocketTimeout = 30;
	/**
	 * Zero means no -websocket.buffer override, so each caller falls back to its own default size.
	 */
	private int incomingBufferSize = 0;
	private String bo_certificate;
	private String bo_certificatePassword;
	private String bo_user_directory;
	private String bo_user;
	/**
	 * Each processCustomizationOption call adds at most one host name, taken from
	 * -hostname.whitelist.
	 */
	private List<String> whiteList = new ArrayList<String>();
	// [EM] End Block of identifiers

	@Override
	public MIRDirectoryStructureModel browse(String folderId, BridgeOptions options) throws MIRException {
		// folderId "Applications" fills the root folder "Apps" with one entry per app; any other
		// value fills "Streams" with one folder per stream.
		MIRDirectoryStructureModel directoryStructure = new MIRDirectoryStructureModel();
		// set MetaData Origin
		MIRMetadataOrigin mdo = generateMetadataOrigin();
		directoryStructure.addMetadataOrigin(mdo);
		mdo.setToolVersion("");
		mdo.setFormatName("QVF");
		mdo.setFormatVersion("");
		mdo.setSource("Hub");
		mdo.setProfileId(ProfileIds.QLIKSENSE__HUB);
		
		try {
			// decodeOptions must run first, because processCustomizationOption reads
			// bo_customization, which it sets.
			decodeOptions(options);
			processCustomizationOption();
			directoryStructure.setName(hostName);
			
			// Default incoming buffer size, replaced by incomingBufferSize when -websocket.buffer
			// gave a nonzero value.
			int bufferSize = 100194315;
			if (incomingBufferSize != 0) {
				bufferSize = incomingBufferSize;
			}
			WebsocketClientEndpoint wce = new WebsocketClientEndpoint(new URI(bo_qlikSenseEngineAPIUrl), new File(bo_certificate), bo_certificatePassword, bo_user_directory, bo_user, whiteList, websocketTimeout, bufferSize);
			// A null backup folder is passed, so browsing never writes a backup.
			WebSocketController wc = new WebSocketController(wce.tyrus, null);
			
			GetDocListWrapper wrapper = new GetDocListWrapper();
			// sendRequest fills wrapper.documents with the server's document list.
			wc.sendRequest(wrapper);
			@SuppressWarnings("unchecked")
			List<Document> documents = (List<Document>) (List<?>) wrapper.documents;
			
			MIRFolder root = new MIRFolder();
			if (folderId.equals("Applications")) {
				root.setName("Apps");
			}
			else {
				root.setName("Streams");
			}
			directoryStructure.addFolderContentUniqueName(root);
			for (Document doc : documents) {
				if (skipApplication(doc)) {
					continue;
				}
				if (folderId.equals("Applications")) {
					MIRStoreContent app = new MIRStoreContent();
					app.setName(doc.getName());
					app.setNativeId(doc.getId());
					app.setNativeType("QVF");
					// When two apps share a name, only the first one seen is added.
					if (root.getFolderContent(doc.getName()) == null) {
						root.addFolderContentUniqueName(app);
					}
				}
				else if (!doc.streamName.isEmpty()) {
					MIRFolder stream = new MIRFolder();
					stream.setName(doc.streamName);
					stream.setNativeId(doc.streamId);
					stream.setNativeType("Stream");
					if (root.getFolderContent(doc.streamName) == null) {
						root.addFolderContentUniqueName(stream);
					}
				}
			}
			// The session is closed only on the success path; on any exception control goes
			// straight to the catch.
			wce.closeSession();
		}
		catch (Exception e) {
			// The stack trace goes to the debug log, and the exception is rethrown wrapped in an
			// MIRException.
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			BLIB.DBG_DEBUG.log(sw.toString());
			throw new MIRException(e);
		}
		
		return directoryStructure;
	}

	/**
	 * Matches by name prefix or exact stream name, so "License Monitor" is skipped, as is any app
	 * whose stream is "Monitoring apps".
	 */
	private boolean skipApplication(Document doc) {
		// skip monitoring
		return 	doc.getName().startsWith("Operations Monitor") ||
				doc.getName().startsWith("License Monitor") ||
				doc.streamName.equals("Monitoring apps");
	}

	@Override
	public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager xmiManager) throws MIRException {

		try {
			decodeOptions(options);
			processCustomizationOption();

			// A full, non-incremental import clears both the XMI and the native cache before
			// anything is read.
			if (!bo_incrementalImport) {
				MIMBCache.setResetXmiCache(true);
				MIMBCache.setResetNativeCache(true);
			}

			String cacheKey = bo_qlikSenseEngineAPIUrl.replaceAll(":", "_").replaceAll("/", "_");
			MIMBCache nativeCache = new MIMBCache("QlikSenseServer", cacheKey + ";" + bo_customization, 1, 0);

			MIRDirectoryStructureModel model = new MIRDirectoryStructureModel();

			model.setName(hostName);
			// set MetaData Origin
			MIRMetadataOrigin mdo = generateMetadataOrigin();
			model.addMetadataOrigin(mdo);
			mdo.setToolVersion("");
			mdo.setFormatName("QVF");
			mdo.setFormatVersion("");
			mdo.setSource("Hub");
			mdo.setProfileId(ProfileIds.QLIKSENSE__HUB);

			// Throws only when the log folder is missing and logs are required.
			if (!new File(bo_qlikSenseLogFolder).exists() && requireLog) {
				throw new MIRException(MBI_QS.LOG_FOLDER_IS_UNAVAILABLE_REQUIRE_YES.getMessage());
			}

			WebSocketController wc;
			WebsocketClientEndpoint wce = null;
			
			IController controller = null;
			// Restore takes precedence over a live connection; in that case wce stays null and no
			// websocket is opened.
			if (restore != null && !restore.isEmpty()) {
				controller = new RestoreController(new File(restore));
			}
			else {
				File backupFolder = null;
				if (backup != null && !backup.isEmpty()) {
					backupFolder = new File(backup);
				}
				int bufferSize = 100194315;
				if (incomingBufferSize != 0) {
					bufferSize = incomingBufferSize;
				}
				wce = new WebsocketClientEndpoint(new URI(bo_qlikSenseEngineAPIUrl), new File(bo_certificate), bo_certificatePassword, bo_user_directory, bo_user, whiteList, websocketTimeout, bufferSize);
				wc = new WebSocketController(wce.tyrus, backupFolder);
				controller = wc;
			}
			GetDocListWrapper wrapper = new GetDocListWrapper();
			controller.sendRequest(wrapper);
			
			List<BaseDocument> documents = new ArrayList<BaseDocument>();
			
			// An empty list is requested once more. If it is still empty, that is only logged and
			// the import continues with no apps.
			if (wrapper.documents.size() == 0) {
				BLIB.DBG_DEBUG.log("Empty list doc. Call again.");
				wrapper = new GetDocListWrapper();
				controller.sendRequest(wrapper);
			}
			if (wrapper.documents.size() == 0) {
				BLIB.DBG_DEBUG.log("Empty list doc.");
			}
			@SuppressWarnings("unchecked")
			List<BaseDocument> received = (List<BaseDocument>) (List<?>) wrapper.documents;
			// An app is kept when the app subset is empty or holds its id, it is not a monitoring
			// app, and the stream subset is empty or holds its streamId. Example: apps "a1;a2"
			// with no streams keeps only a1 and a2.
			for (BaseDocument bdoc : received) {
				Document doc = (Document) bdoc;
				if ((bpSubset.contains(doc.getId()) || bpSubset.size() == 0) && !skipApplication(doc) &&
						(bpStreamsSubset.size() <= 0 || bpStreamsSubset.contains(doc.streamId))) {
					documents.add(doc);
				}
			}

			// QVDs are normally read from the QVD option folder. A restore reads them from
			// <restore>/qvds instead, and a backup writes them to <backup>/qvds, created here.
			File qvdFolder = new File(bo_qvdFolder);
			File ouputFolder = null;
			if (restore != null && !restore.isEmpty()) {
				qvdFolder = new File(restore, "qvds");
			}
			if (backup != null && !backup.isEmpty()) {
				ouputFolder = new File(backup, "qvds");
				ouputFolder.mkdirs();
			}
			MIRQlikSenseFiles qscc = new MIRQlikSenseFiles(this.log, documents, bo_customization, bo_qlikSenseEngineAPIUrl, bo_certificate, bo_certificatePassword, bo_user_directory, bo_user, bo_qlikSenseLogFolder, backup, restore, requireLog, qvdAsFile);
			
			// Default buffer size handed to importApps for its own connections when no override
			// was given.
			int bufferSize = 10194315;
			if (incomingBufferSize != 0) {
				bufferSize = incomingBufferSize;
			}
			qscc.importApps(qvdFolder, xmiManager, nativeCache, model, ouputFolder, bo_qvdFolder, whiteList, websocketTimeout, bufferSize);
			// Closes whichever controller was chosen above: restore or websocket.
			controller.closeSession();
			return model;
		}
		catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			BLIB.DBG_DEBUG.log(sw.toString());
			throw new MIRException(e);
		}
		catch (Error e) {
			// Errors as well as exceptions are logged and wrapped, so callers see only
			// MIRException.
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			BLIB.DBG_DEBUG.log(sw.toString());
			throw new MIRException(e);
		}
	}

	@Override
	public boolean test(BridgeOptions options) throws MIRException {
		// Option decoding runs outside the try, so failures there propagate instead of returning
		// false.
		decodeOptions(options);
		processCustomizationOption();
		try {
			int bufferSize = 100194315;
			if (incomingBufferSize != 0) {
				bufferSize = incomingBufferSize;
			}
			// Opening the endpoint is the whole test; any exception logs CANNOT_CONNECT and yields
			// false.
			WebsocketClientEndpoint wce = new WebsocketClientEndpoint(new URI(bo_qlikSenseEngineAPIUrl), new File(bo_certificate), bo_certificatePassword, bo_user_directory, bo_user, whiteList, websocketTimeout, bufferSize);
			wce.closeSession();
		}
		catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			BLIB.DBG_DEBUG.log(sw.toString());
			
			MBI_QSS.CANNOT_CONNECT.log(log);
			return false;
		}
		return true;
	}

	private void decodeOptions(BridgeOptions options) throws MIRException {
		bo_qlikSenseLogFolder = options.getValue(MBI_QSS.BP_QLIKSENSE_LOG_LOCATION);
		bo_qlikSenseEngineAPIUrl = options.getValue(MBI_QSS.BP_QLIKSENSE_ENGINE_API_URL, true);
		bo_customization = options.getValue(MBI_QSS.BP_CUSTOMIZATION);
		bo_qvdFolder = options.getValue(MBI_QSS.BP_QLIKSENSE_QVD_LOCATION);
		bo_certificate = options.getValue(MBI_QSS.BP_QLIKSENSE_CERTIFICATE_LOCATION);
		bo_certificatePassword = options.getValue(MBI_QSS.BP_CERTIFICATE_PASSWORD, false);
		bo_user_directory = options.getValue(MBI_QSS.BP_USER_DIRECTORY, false);
		bo_user = options.getValue(MBI_QSS.BP_USER, false);
		bo_customization = options.getValue(MBI_QSS.BP_CUSTOMIZATION);
		bo_incrementalImport = options.getBooleanValue(BLIB.BP_INCREMENTAL_IMPORT);
		bo_apps = options.getValue(MBI_QSS.BP_APP);
		// Ids are added to the existing set and never cleared. Example: "a1;a2" adds a1 and a2.
		if (bo_apps != null && bo_apps.length() > 0) {
			String[] parts = bo_apps.split(";");
			for (String part : parts) {
				bpSubset.add(part);
			}
		}
		bo_streams = options.getValue(MBI_QSS.BP_STREAMS);
		if (bo_streams != null && bo_streams.length() > 0) {
			String[] parts = bo_streams.split(";");
			for (String part : parts) {
				bpStreamsSubset.add(part);
			}
		}

		int end = bo_qlikSenseEngineAPIUrl.indexOf("/", 6);//ws is other length
		if (end == -1) {
			end = bo_qlikSenseEngineAPIUrl.length();
		}
		hostName = bo_qlikSenseEngineAPIUrl.substring(6, end);
	}
	
	
	//============== Function for support old customization format ===========================================
	private String processCustomizationOptionOld() {
		// Every non-blank comma token updates the old* fields, and those fields are then rendered
		// into the new format. result is still empty when it is passed on.
		String result = "";
		if (!bo_customization.isEmpty()) {
			for (String str: bo_customization.split(",")) {
				if (!str.trim().isEmpty()) {
					processCustomizationToken(str);
				}
			}
			result = convertToNewFormat(result);
		}
		return result;
	}

	private String convertToNewFormat(String result) {
		// Example: "DatabaseType=ORACLE,RequireLog=no" gives "-log.notavailable -database.type
		// ORACLE". Without RequireLog=no, the string starts with a space.
		if (!oldRequireLog) {
			result = "-log.notavailable";
		}
		String connectionType = convertConnectionType();
		if (connectionType.length() > 0) {
			result += " -database.type "+ connectionType;
		}
		String directory = convertDirectory();
		if (directory.length() > 0) {
			result += " -directory "+ directory;
		}
		String filepathes = convertFilepathes();
		if (filepathes.length() > 0) {
			result += " -file.path "+ filepathes;
		}
		return result;
	}

	/**
	 * Each entry becomes "key"="value", and entries are joined by " -file.path ", so several file
	 * paths come out as repeated options.
	 */
	private String convertFilepathes() {
		String result = "";
		for (Map.Entry<String, String> entry: oldFilePathMap.entrySet()) {
			if (result.length() > 0) {
				result += " -file.path ";
			}
			result += "\"" + entry.getKey() + "\"=\"" + entry.getValue() +"\"";
		}
		return result;
	}

	/**
	 * The default directory comes first as []=path, followed by quoted "key"="path" pairs joined
	 * by " -directory ".
	 */
	private String convertDirectory() {
		String result = "";
		if (!oldDefaultSourceDirectory.isEmpty()) {
			result = "[]=" + oldDefaultSourceDirectory;
		}
		for (Map.Entry<String, String> entry: oldDirectoryPathMap.entrySet()) {
			if (result.length() > 0) {
				result += " -directory ";
			}
			result += "\"" + entry.getKey() + "\"=\"" + entry.getValue() +"\"";
		}
		return result;
	}

	/**
	 * The default type comes first, followed by name=type pairs joined by " -database.type ". The
	 * LinkedHashMap keeps the order of the original tokens.
	 */
	private String convertConnectionType() {
		String result = "";
		if (!oldDefaultConnectionType.isEmpty()) {
			result = oldDefaultConnectionType;
		}
		for (Map.Entry<String, String> entry: oldConnectionDBTypes.entrySet()) {
			if (result.length() > 0) {
				result += " -database.type ";
			}
			result += entry.getKey() + "=" + entry.getValue();
		}
		return result;
	}

	/** Settings collected from the old customization format,
	 *  converted to the format parsed by {@code MiscParams}.
	 */
	private boolean oldRequireLog = true;
	private String oldDefaultConnectionType = "";
	private Map<String, String> oldConnectionDBTypes = new LinkedHashMap<String, String>();
	private String oldDefaultSourceDirectory = "";
	private Map<String, String> oldDirectoryPathMap = new LinkedHashMap<String, String>();
	private Map<String, String> oldFilePathMap = new LinkedHashMap<String, String>();

	/**
	 * Passed as it is to MIRQlikSenseFiles.
	 */
	private boolean qvdAsFile = false;

	/**
	 * When MiscParams finds no keys, the text is treated as the old format, converted, stored back
	 * into bo_customization and parsed again.
	 */
	private void processCustomizationOption() {
		if (!bo_customization.isEmpty()) {
			MiscParams params = MiscParams.parse(bo_customization);
			if (params.getKeys().isEmpty()) {
				bo_customization = processCustomizationOptionOld();
				params = MiscParams.parse(bo_customization);
			}
			requireLog = !params.contains("-log.notavailable");
			
			backup = params.getValue("-backup");
			restore = params.getValue("-restore");
			String websocketTimeoutStr = params.getValue("-websocket.timeout");
			// A value that is not an integer is only logged, and the previous timeout is kept.
			if (websocketTimeoutStr != null) {
				try {
					websocketTimeout = Integer.valueOf(websocketTimeoutStr);
				}
				catch (NumberFormatException e) {
					BLIB.DBG_DEBUG.log("Wrong '-websocket.timeout' value "+websocketTimeoutStr);
				}
			}
			String buffer = params.getValue("-websocket.buffer");
			if (buffer != null) {
				// The same rule applies to the buffer size: an invalid value is logged and the
				// previous size is kept.
				try {
					incomingBufferSize = Integer.valueOf(buffer);
				}
				catch (NumberFormatException e) {
					BLIB.DBG_DEBUG.log("Wrong '-websocket.buffer' value "+buffer);
				}
			}
			String hostnameWhiteList = params.getValue("-hostname.whitelist");
			if (hostnameWhiteList != null && !hostnameWhiteList.isEmpty()) {
				whiteList.add(hostnameWhiteList);
			}
		}
	}

	private void processCustomizationToken(String str) {
		// The token is split at its first "=". Tokens without "=" are ignored.
		int pos = str.indexOf("=");
		if (pos != -1) {
			String lhs = str.substring(0, pos).trim();
			String rhs = str.substring(pos + 1).trim();
			if (lhs.equals("DatabaseType")) {
				oldDefaultConnectionType = rhs;
			}
			else if (lhs.startsWith("DatabaseType:")) {
				// Example: "DatabaseType:Sales=ORACLE" maps Sales to ORACLE.
				String dbName = lhs.substring(lhs.indexOf(":") + 1);
				oldConnectionDBTypes.put(dbName, rhs);
			}
			else if (lhs.equals("RequireLog")) {
				// Only a case-insensitive "no" turns the log requirement off; any other value
				// leaves it on.
				if (rhs.toLowerCase().equals("no")) {
					oldRequireLog = false;
				}
			}
			else if (lhs.toLowerCase().startsWith("directory")) {
				// The key is whatever follows the 9-character "directory" prefix, which is matched
				// case-insensitively. Both key and path lose their square brackets, and the path
				// gets a trailing backslash.
				String key = lhs.substring(9).trim();
				String pathStr = rhs.trim();
				String path = ScriptParser.removeSquareBrackets(pathStr);
				key = ScriptParser.removeSquareBrackets(key);
				if (!path.endsWith("\\")) {
					path = path + "\\";
				}
				// A key of at most two characters after bracket removal, such as an empty key or
				// "[]", sets the default source directory.
				if (key.length() <= 2) { //directory = D:\App\QlikView\Qlik Scripts\
					oldDefaultSourceDirectory = path;
				}
				else { //directory [My Spreadsheet.qvd] = D:\Data\Netherlands\Sales Reports\
					if (!key.endsWith("\\")) {
						key = key + "\\";
					}
					oldDirectoryPathMap.put(key, path);
				}
			}
			else if (lhs.toLowerCase().startsWith("filepath")) {
				// The key follows the 8-character "filepath" prefix. An entry is stored only when
				// both key and value are non-empty after bracket removal; otherwise
				// FILEPATH_NOT_EMPTY is logged.
				String key = lhs.substring(8).trim();
				String method = rhs.trim();
				String kswb = ScriptParser.removeSquareBrackets(key);
				String mswb = ScriptParser.removeSquareBrackets(method);
				if (kswb.length() > 0 && mswb.length() > 0) {
					oldFilePathMap.put(kswb, mswb);
				}
				else {
					MBI_QS.FILEPATH_NOT_EMPTY.log(log);
				}
			}
		}
	}

	/**
	 * Specializes the shared multi-model importer for "qvf" files under the "QlikSense" name,
	 * carrying the server connection settings into the inherited import code.
	 */
	private class MIRQlikSenseFiles extends MIRQlikMultiModelCommon {

		public MIRQlikSenseFiles(MIRLogger log, String bo_customization, String backup) {
			super(log, bo_customization, backup, "qvf", "QlikSense");
		}

		public MIRQlikSenseFiles(MIRLogger log, List<BaseDocument> files, String bo_customization,
				String bo_qlikSenseEngineAPIUrl, String bo_certificate, String bo_certificatePassword,
				String bo_user_directory, String bo_user, String bo_qlikSenseLogFolder, String backup, String restore, boolean requireLog, boolean qvdAsFile) {
			
			// The connection settings are assigned to inherited fields after the superclass
			// constructor has run.
			super(log, files, bo_customization, "qvf", "QlikSense", backup, restore, requireLog, qvdAsFile);
			this.bo_qlikSenseEngineAPIUrl = bo_qlikSenseEngineAPIUrl;
			this.bo_certificate = bo_certificate;
			this.bo_certificatePassword = bo_certificatePassword;
			this.bo_user_directory = bo_user_directory;
			this.bo_user = bo_user;
			this.bo_qlikSenseLogFolder = bo_qlikSenseLogFolder;
		}
		
		/**
		 * Returns null for every file.
		 */
		@Override
		protected HashMap<String, String> getImportOptions(File fileLog, String confPath, String modelName,
				String modelNameMi, String defFolderPath) {
			return null;
		}
	}
}
