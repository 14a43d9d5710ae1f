/*
 * Imports a batch of server apps into a directory structure, then links each app to the files it
 * reads. importApps makes a store content per document and fills it from a cached saved model,
 * importing the app only when no cache entry for that id and modification time has been written.
 * Each app that imports is added to documents. postProcessRepository then passes each .qvd or
 * app-file store connection of those documents to processOlapConnection, which joins the app
 * (client) to its source (supplier) through a new MIRConnection. processCustomizationOption must
 * run first, because the path mapping of every join reads filePathMap.
 */
package MITI.bridges.qliksense.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.qliksense.Import.QlikSenseObject.BaseDocument;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.CloudDocument;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.Space;
import MITI.bridges.qliksense.Import.QlikSenseObject.Document;
import MITI.bridges.qliksense.Import.ScriptParser.ScriptParser;
import MITI.messages.MIRQlikSense.MBI_QS;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionUsageType;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Imports a set of Qlik Sense documents (docs) into a directory structure: a model per app (a
 * store content in the folder of its stream), then, once all are imported, each app's file
 * connections are joined to their sources: a .qvd file is imported once as a QVD model (from
 * its path, mapped by -file.path, else from the QVD folder by name) and a .qvf to the imported
 * app of that name, by a connection of the connection's usage (source, target).
 */
public abstract class MIRQlikMultiModelCommon {
	protected MIRLogger log;
	/**
	 * The input apps of importApps; each entry is cast to Document there, so only server documents
	 * belong here.
	 */
	protected List<BaseDocument> docs = new ArrayList<BaseDocument>();
	/** The documents imported so far, with their content. */
	protected List<BaseDocument> documents = new ArrayList<BaseDocument>();
	/**
	 * Never null after construction: null becomes "", which processCustomizationOption treats as
	 * no mappings.
	 */
	protected String customization;
	/**
	 * Folder searched by file name when a QVD path cannot be read; postProcessRepository
	 * overwrites it before any join.
	 */
	protected String qvdFolder;
	/**
	 * App file extension without its dot; it must be lower case to match the lower-cased
	 * connection names, and one more character is stripped for the dot.
	 */
	protected String fileExt;
	protected String toolName;
	protected String backup;
	protected String restore;
	protected boolean requireLog = true;
	protected boolean qvdAsFile;
	/**
	 * Engine address, certificate and user settings, passed unchanged to every app import.
	 */
	protected String bo_qlikSenseEngineAPIUrl;
	protected String bo_certificate;
	protected String bo_certificatePassword;
	protected String bo_user_directory;
	protected String bo_user;
	protected String bo_qlikSenseLogFolder;
	/**
	 * Source-to-target path prefixes from -file.path, kept in the order they were given and
	 * applied to each connection path before lookup.
	 */
	protected Map<String, String> filePathMap = new LinkedHashMap<String, String>();
	/**
	 * Imported QVD contents by absolute path, so each file is imported once per run; a null value
	 * records a failed import, which is then not retried.
	 */
	private final Map<String, MIRStoreContent> qvdContents = new HashMap<String, MIRStoreContent>();

	/**
	 * Leaves backup, restore and docs unset; the second constructor fills them.
	 */
	protected MIRQlikMultiModelCommon(MIRLogger log, String customization, String qvdFolder, String fileExt, String toolName) {
		this.log = log;
		this.customization = customization == null ? "" : customization;
		this.qvdFolder = qvdFolder;
		this.fileExt = fileExt;
		this.toolName = toolName;
	}

	/**
	 * Leaves qvdFolder null; postProcessRepository sets it from its own arguments.
	 */
	protected MIRQlikMultiModelCommon(MIRLogger log, List<BaseDocument> docs, String customization, String fileExt, String toolName,
			String backup, String restore, boolean requireLog, boolean qvdAsFile) {
		this(log, customization, null, fileExt, toolName);
		this.docs = docs;
		this.backup = backup;
		this.restore = restore;
		this.requireLog = requireLog;
		this.qvdAsFile = qvdAsFile;
	}

	/** The options passed to the import of one file; null when there are none. */
	protected abstract HashMap<String, String> getImportOptions(File file, String name, String format, String contentId, String lastModificationTime);

	/** The model's base type of that logical name, added to the model the first time. */
	public static MIRBaseType getBaseType(String logicalName, MIRModel model) {
		return MIRTypeLib.getBaseType(model, logicalName);
	}

	/** The name of the space of a cloud item, "Personal" when it is in none. */
	public static String lookupSpaceName(Map<String, Space> spaces, CloudDocument doc) {
		// Gives "Personal" when the map is null, the item has no space id, or the id is not in the
		// map, e.g. the default spaceId "" when no space entry has that key.
		Space space = spaces == null || doc.spaceId == null ? null : spaces.get(doc.spaceId);
		return space == null ? "Personal" : space.name;
	}

	/** Reads the -file.path "from=to" mappings of the customization. */
	protected void processCustomizationOption() {
		if (customization.isEmpty())
			return;
		// A null result is handled below, so a customization without -file.path adds nothing.
		Map<String, String> paths = MiscParams.parse(customization).getMappedValues("-file.path");
		if (paths != null)
			for (Map.Entry<String, String> e : paths.entrySet()) {
				String from = e.getKey(), to = e.getValue();
				// An entry that arrives as a key with no value is split at its first '=', e.g.
				// "C:\\data = D:\\data" gives from "C:\\data" and to "D:\\data", both trimmed.
				if (to == null && from.contains("=")) {
					to = from.substring(from.indexOf('=') + 1).trim();
					from = from.substring(0, from.indexOf('=')).trim();
				}
				// Entries with an empty side or no value are dropped; a repeated source replaces
				// the earlier target.
				if (to != null && !from.isEmpty() && !to.isEmpty())
					filePathMap.put(from, to);
			}
	}

	/** Imports the apps of a server (Document with its stream) into the root, then joins their connections. */
	public void importApps(File qvdDirectory, MIRMixManager xmiManager, MIMBCache cache, MIRDirectoryStructureModel xmiRoot, File outputFile,
			String qvdFolder, List<String> whiteList, int websocketTimeout, int bufferSize) throws MIRException {
		// Runs first because the joins at the end rewrite paths with these mappings.
		processCustomizationOption();
		xmiRoot.setImportDate(MIRDate.getCurrentDate());
		xmiRoot.setType((byte) 1);
		for (BaseDocument document : docs) {
			Document doc = (Document) document;
			MIRFolder folder = null;
			// Apps without a stream go straight under the root; a stream folder is created once
			// and reused by name for later apps of that stream.
			if (!doc.streamName.isEmpty()) {
				folder = (MIRFolder) xmiRoot.getFolderContent(doc.streamName);
				if (folder == null) {
					folder = new MIRFolder();
					folder.setName(doc.streamName);
					folder.setNativeId(doc.streamId);
					folder.setNativeType("Stream");
					xmiRoot.addFolderContent(folder);
				}
			}
			MBI_QS.IMPORTING_FILE.log(log, new Object[] { doc.getName() });
			MIRStoreContent store = newContent(doc, folder, xmiRoot, "QVF");
			// The cache is keyed by app id and modification time, so an unchanged app skips the
			// engine import and reuses its saved model.
			MIMBCacheResourceFile xmiCache = cache.getXmiFile(doc.getId(), store.getLastModificationTime());
			if (!xmiCache.isWritten()) {
				try {
					// A new importer per app, so no import state carries over from one app to the
					// next.
					MIRStoreModel model = new MIRQlikSenseAppImport().importQlikSenseApp(doc.getId(), doc.getName(), doc.getModifiedDate(), whiteList,
							doc.streamName, customization, bo_qlikSenseEngineAPIUrl, bo_certificate, bo_certificatePassword, bo_user_directory, bo_user,
							bo_qlikSenseLogFolder, backup, restore, requireLog, websocketTimeout, bufferSize);
					store.addModel(model);
					// The model is saved to the cache file and detached, so fresh and cached apps
					// both reach the same copyModel step below.
					xmiManager.saveModel(store, xmiCache.getFile());
					store.removeModel();
					xmiCache.setWritten();
				} catch (Exception ex) {
					// A failing app is logged and its content removed from the tree; it never
					// enters documents, so no join refers to it and the remaining apps still
					// import.
					MBI_QS.FILE_IMPORT_ERROR.log(ex, new Object[] { doc.getName() });
					store.delete();
					continue;
				}
			}
			xmiManager.copyModel(store, xmiCache.getFile());
			doc.content = store;
			doc.resource = xmiCache;
			documents.add(doc);
		}
		// Joins run only after every app is in documents, so an app can be the source of one
		// listed before it.
		postProcessRepository(xmiManager, cache, xmiRoot, outputFile, qvdFolder, qvdDirectory);
	}

	private MIRStoreContent newContent(BaseDocument doc, MIRFolder folder, MIRDirectoryStructureModel xmiRoot, String nativeType) {
		MIRStoreContent store = new MIRStoreContent();
		store.setName(doc.getName());
		store.setNativeId(doc.getId());
		store.setNativeType(nativeType);
		store.setDescription(doc.getDescription() == null ? "" : doc.getDescription());
		MIRDate modified = new MIRDate(doc.getModifiedDate());
		// A missing date is logged and replaced by the current time.
		if (modified.isNull()) {
			MBI_QS.MODIFICATION_TIME_MISSING.log(log, new Object[] { doc.getName() });
			modified = MIRDate.getCurrentDate();
		}
		store.setLastModificationTime(modified);
		if (folder != null)
			folder.addFolderContentUniqueName(store);
		else
			xmiRoot.addFolderContentUniqueName(store);
		return store;
	}

	/** Joins the .qvd / .qvf file connections of every imported document to their sources. */
	protected void postProcessRepository(MIRMixManager xmiManager, MIMBCache cache, MIRDirectoryStructureModel xmiRoot, File outputFile,
			String qvdFolder, File qvdDirectory) throws MIRException {
		// A given qvdDirectory takes precedence over the qvdFolder string.
		this.qvdFolder = qvdDirectory != null ? qvdDirectory.getPath() : qvdFolder;
		for (BaseDocument doc : new ArrayList<BaseDocument>(documents)) {
			if (doc.content == null)
				continue;
			// Loads each app's model for the scan; removeModel at the end of the loop detaches it
			// again.
			MIRStoreModel model = (MIRStoreModel) xmiManager.loadModel(doc.content);
			MIRFolder parent = doc.content.getParent() instanceof MIRFolder ? (MIRFolder) doc.content.getParent() : null;
			for (MIRStoreConnection sc : new ArrayList<MIRStoreConnection>(model.getStoreConnections())) {
				// Lower-cased so "Sales.QVD" or "Report.QVF" match ".qvd" and "." + fileExt.
				String name = MIRBridgeLib.getPhysicalName(sc).toLowerCase();
				if (name.endsWith("." + fileExt) || name.endsWith(".qvd"))
					processOlapConnection(xmiManager, cache, xmiRoot, outputFile, qvdFolder, parent, doc, sc, usage(model, sc), model);
			}
			doc.content.removeModel();
		}
	}

	/**
	 * Reads the connection's "Usage" property value and parses it; 0 when the connection has no
	 * such value.
	 */
	private static byte usage(MIRStoreModel model, MIRStoreConnection sc) {
		MIRPropertyValue pv = MIRUdpLib.getPropertyValue(
				MIRUdpLib.fetchPropertyType(model, (short) 216, "Usage", (byte) 0, "BI", "", "SQL_VARCHAR", true, ""), sc);
		return pv == null ? 0 : MIRConnectionUsageType.parseString(pv.getValue());
	}

	/**
	 * Joins one file connection of a document: a .qvd file to its QVD model (imported the first
	 * time, into the "QVDs" folder, and copied to outputFile when a backup is made), a .qvf to the
	 * imported document of that name.
	 */
	protected void processOlapConnection(MIRMixManager xmiManager, MIMBCache cache, MIRDirectoryStructureModel xmiRoot, File outputFile,
			String qvdFolder, MIRFolder parent, BaseDocument qvfToCopy, MIRStoreConnection fromModel, byte usage, MIRStoreModel store) throws MIRException {
		// The physical name after the -file.path mapping, used both for the lookup and in the log.
		String path = ScriptParser.replaceFilepathes(filePathMap, MIRBridgeLib.getPhysicalName(fromModel));
		MBI_QS.PROCESSING_MODEL_SOURCE.log(log, new Object[] { qvfToCopy.getName(), path });
		MIRStoreContent supplier = null;
		if (path.toLowerCase().endsWith(".qvd")) {
			File file = new File(path);
			// When the mapped path cannot be read, the file name alone is looked for in qvdFolder;
			// backslashes are turned into '/' first so "C:\\Data\\sales.qvd" yields "sales.qvd" on
			// any platform.
			if (!file.canRead() && this.qvdFolder != null)
				file = new File(this.qvdFolder, new File(path.replace('\\', '/')).getName());
			if (!file.canRead()) {
				MBI_QS.MODEL_SOURCE_NOT_READABLE.log(log, new Object[] { path });
				return;
			}
			supplier = importQVD(file, xmiManager, cache, xmiRoot, outputFile);
		} else {
			// Example: "\\\\apps\\Sales.qvf" with fileExt "qvf" gives "Sales", matched against
			// each imported app's name or id; when several match, the last one wins.
			String appName = new File(path.replace('\\', '/')).getName();
			appName = appName.substring(0, appName.length() - fileExt.length() - 1);
			for (BaseDocument doc : documents)
				if (doc.content != null && (appName.equals(doc.getName()) || appName.equals(doc.getId())))
					supplier = (MIRStoreContent) doc.content;
		}
		// Unreadable QVDs return above; any source still not found is logged and the connection is
		// left unjoined.
		if (supplier == null) {
			MBI_QS.MODEL_SOURCE_MISSING.log(log, new Object[] { path });
			return;
		}
		MIRConnection connection = new MIRConnection();
		connection.setName(fromModel.getName());
		connection.setUsage(usage);
		connection.addClientContent(qvfToCopy.content);
		connection.addSupplierStoreContent(supplier);
	}

	private MIRStoreContent importQVD(File file, MIRMixManager xmiManager, MIMBCache cache, MIRDirectoryStructureModel xmiRoot, File outputFile) {
		String key = file.getAbsolutePath();
		// containsKey rather than a null check, so a recorded failure returns null too.
		if (qvdContents.containsKey(key))
			return qvdContents.get(key);
		MIRStoreContent store = null;
		try {
			// All QVD contents share one "QVDs" folder directly under the root, created on first
			// use.
			MIRFolder folder = (MIRFolder) xmiRoot.getFolderContent("QVDs");
			if (folder == null) {
				folder = new MIRFolder();
				folder.setName("QVDs");
				xmiRoot.addFolderContent(folder);
			}
			store = new MIRStoreContent();
			store.setName(file.getName());
			store.setNativeId(key);
			store.setNativeType("QVD");
			MIRDate modified = new MIRDate(file.lastModified());
			store.setLastModificationTime(modified);
			folder.addFolderContentUniqueName(store);
			// Keyed by absolute path and the file's last-modified time, so a rewritten file is
			// imported again.
			MIMBCacheResourceFile xmiCache = cache.getXmiFile(key, modified);
			if (!xmiCache.isWritten()) {
				MIRStoreModel model = new MIRStoreModel();
				MIRQlikSenseAppImport.createMetadataOriginGeneric(model).setProfileId(ProfileIds.QLIKSENSE__QVD);
				new QVDImport(log, model).importQVD(file);
				store.addModel(model);
				xmiManager.saveModel(store, xmiCache.getFile());
				store.removeModel();
				xmiCache.setWritten();
			}
			xmiManager.copyModel(store, xmiCache.getFile());
			// outputFile is used as a directory: the QVD is copied into it under its own name,
			// replacing any file already there.
			if (outputFile != null)
				Files.copy(file.toPath(), new File(outputFile, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception ex) {
			// On failure the half-built content is removed and null is recorded, so the caller
			// logs the source as missing.
			MBI_QS.FILE_IMPORT_ERROR.log(ex, new Object[] { file.getPath() });
			if (store != null)
				store.delete();
			store = null;
		}
		qvdContents.put(key, store);
		return store;
	}
}
