/*
 * Builds the directory-structure model for a Qlik Sense Cloud import from a list of cloud
 * documents. importCloudApps walks the documents and places each under a per-space folder and then
 * an Apps or QVDs subfolder. Apps and QVD datasets become store contents, and their XMI is
 * regenerated only when the cache holds no written file for the document id and modification time.
 * Each placed document is appended to the inherited documents list, which processOlapConnection
 * searches to link a connection named after a data file to that document's store content.
 * postProcessRepository runs once after every document has been handled.
 */
package MITI.bridges.qliksensecloud.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.qliksense.Import.CloudClient.ICloudClient;
import MITI.bridges.qliksense.Import.MIRQlikMultiModelCommon;
import MITI.bridges.qliksense.Import.MIRQlikSenseAppImport;
import MITI.bridges.qliksense.Import.MIRQlikSenseCloudAppImport;
import MITI.bridges.qliksense.Import.QVDImport;
import MITI.bridges.qliksense.Import.QlikSenseObject.BaseDocument;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.CloudDocument;
import MITI.bridges.qliksense.Import.QlikSenseObject.QVDDataset;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.Space;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRQlikSense.MBI_QS;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class does the import of QlikSense(TM) Cloud.
 */
public class MIRQlikSenseCloud extends MIRQlikMultiModelCommon {
	/**
	 * Server URL and token forwarded to the cloud app importer; only the second constructor sets
	 * them, so they stay null with the first.
	 */
	private String m_qliksenseServerUrl;
	private String m_token;

	public MIRQlikSenseCloud(MIRLogger log, String customization, String qvdFilear) {

		super(log, customization, qvdFilear, "qvf", "QlikSense");
	}

	/**
	 * qvfToCopy becomes the document list iterated by importCloudApps; the cloud importer passes
	 * its require-log setting as b.
	 */
	public MIRQlikSenseCloud(MIRLogger log, List<BaseDocument> qvfToCopy, String customization, String qliksenseServerUrl, String token, boolean b, String backup, String restore) {
		super(log, qvfToCopy, customization, "qvf", "QlikSense", backup, restore, b, false);
		this.m_qliksenseServerUrl = qliksenseServerUrl;
		this.m_token = token;
	}

	@Override
	protected HashMap<String, String> getImportOptions(File file, String qvfName, String fileFormat, String contentId, String lastModificationTime) {
		HashMap<String, String> importOptions = new HashMap<>();
		return importOptions;
	}

	/**
	 * Imports the Cloud apps and QVD datasets of the documents to copy.
	 * @param qvfFolder Should be <code>null</code>
	 * @param xmiManager
	 * @param cache
	 * @param xmiRoot
	 * @param outputFile
	 * @param qvdFolder
	 * @throws MIRException
	 */
	public void importCloudApps(File qvfFolder, MIRMixManager xmiManager, MIMBCache cache, MIRDirectoryStructureModel xmiRoot, File outputFile, String qvdFolder, ICloudClient cloudClient, Map<String, Space> spaces, String customization) throws MIRException {
		processCustomizationOption();
		
		xmiRoot.setImportDate(MIRDate.getCurrentDate());
		xmiRoot.setType((byte) 1);

		// Each entry is cast to CloudDocument, so the list must hold only cloud documents; types
		// other than app and dataset are skipped.
		for (BaseDocument document : docs) {
			CloudDocument doc = (CloudDocument) document;
			String spaceName = lookupSpaceName(spaces, doc);
			// The resolved space name is stored on the document because processOlapConnection
			// builds the expected connection name from it.
			doc.spaceName = spaceName;

			if (doc.type.equals("app")) {
				MIRFolder folder = getDocParentFolder(xmiRoot, doc, spaceName, "Apps", doc.spaceId);
				
				importAppCloud(doc, xmiRoot, folder, cache, xmiManager, doc.description, cloudClient, spaces, customization);
			} else if (doc.type.equals("dataset")) {
				// The dataset is fetched by id to get its schema; a dataset with no response, no
				// schema or no data fields gets no folder, no store content and no entry in
				// documents.
				QVDDataset qvdDataset = (QVDDataset) cloudClient.doGetData("api/v1/data-sets/" + doc.getId(),QVDDataset.class, null);
				if (qvdDataset!=null) {
					if (qvdDataset.schema!=null && qvdDataset.schema.dataFields!=null) {
						MIRFolder folder = getDocParentFolder(xmiRoot, doc, spaceName, "QVDs", doc.spaceId);
						importQVDModel(doc, xmiRoot, folder, cache, xmiManager, qvdDataset);
					}
				}
			}
		}
		// Called once after all documents are placed, with no output file and the QVD folder given
		// by the caller.
		postProcessRepository(xmiManager, cache, xmiRoot, outputFile, qvdFolder, null);
	}
	
	/**
	 * Returns the group folder (Apps or QVDs) under the space folder and creates either on first
	 * use, so later calls for the same space and group reuse them. Example: two apps in space
	 * Sales both land in Sales/Apps.
	 */
	public static MIRFolder getDocParentFolder( MIRDirectoryStructureModel xmiRoot, CloudDocument doc, String spaceName, String groupName, String spaceId) {
		MIRFolder spaceFolder = createFoldersForSpaces(xmiRoot, doc, spaceName, spaceId);
		MIRFolder qlikviewFolder = (MIRFolder) spaceFolder.getFolderContent(groupName);

		if (qlikviewFolder == null) {
			qlikviewFolder = new MIRFolder();
			qlikviewFolder.setName(groupName);
			spaceFolder.addFolderContent(qlikviewFolder);
		}
		return qlikviewFolder;
	}
	
	/**
	 * Looks up the top-level folder by space name and creates it with native type Space when
	 * absent; folders are found by name, so two spaces with the same name share one folder.
	 */
	private static MIRFolder createFoldersForSpaces(MIRDirectoryStructureModel xmiRoot, CloudDocument doc, String spaceName, String spaceId) {
		MIRFolder spaceFolder;

		if (xmiRoot.getFolderContent(spaceName) == null) {
			spaceFolder = new MIRFolder();
			spaceFolder.setName(spaceName);
			spaceFolder.setNativeType("Space");

			if (spaceId == null || spaceId.isEmpty()) {
				spaceFolder.setNativeId(spaceName);
			} else {
				spaceFolder.setNativeId(spaceName);
			}
			xmiRoot.addFolderContent(spaceFolder);
		} else {
			spaceFolder = (MIRFolder) xmiRoot.getFolderContent(spaceName);
		}
		return spaceFolder;
	}
	
	/**
	 * Creates the store content for a QVD dataset and builds its model from the dataset schema
	 * only when the cache file for this id and modification time is not yet written. It then loads
	 * the cached XMI into the store. If generation fails it logs the error and returns null
	 * without recording the document, unlike importAppCloud.
	 */
	private BaseDocument importQVDModel(CloudDocument doc, MIRDirectoryStructureModel xmiRoot, MIRFolder folder, final MIMBCache cache, MIRMixManager xmiManager, QVDDataset qvdDataset) throws MIRException {
		String qvfName = doc.getName();
		MBI_QS.IMPORTING_FILE.log(log, new Object[] {qvfName });
		MIRStoreContent store = new MIRStoreContent();
		store.setName(doc.getName());
		String qvfId = doc.getId();
		store.setNativeId(qvfId);
        // The extension is the text after the last dot, lowercased, so Sales.QVD gives qvd and
        // gets native type QVD; a name without a dot yields the whole name.
        String fileExt = qvfName.substring(qvfName.lastIndexOf(".") + 1).toLowerCase();
        if (fileExt.equals("qvd")) {
            store.setNativeType("QVD");
        }
        
        // When the document has no modification date, the current time is used both as the stored
        // timestamp and in the cache lookup below.
        MIRDate lastModificationTime = new MIRDate(doc.getModifiedDate());
		if (lastModificationTime.isNull()) {
			MBI_QS.MODIFICATION_TIME_MISSING.log(log, new Object[] {qvfName });
			lastModificationTime = MIRDate.getCurrentDate();
		}
		store.setLastModificationTime(lastModificationTime);
		if (folder != null) {
			folder.addFolderContentUniqueName(store);
		} else {
			xmiRoot.addFolderContentUniqueName(store);
		}
		// Check if we can reuse cached version or if it must regenerate the XMI from the QVF
		MIMBCacheResourceFile xmiCache = cache.getXmiFile(qvfId, lastModificationTime);
		
		if (!xmiCache.isWritten()) {
			try {
				MIRStoreModel model = new MIRStoreModel();

				MIRQlikSenseAppImport.createMetadataOriginGeneric(model).setProfileId(ProfileIds.QLIKSENSE__QVD);

				QVDImport qvdImporter = new QVDImport(log, model);
				qvdImporter.importQVDCloud(doc, qvdDataset);

				store.addModel(model);
				// The model is saved straight to the cache file and then detached, so the store
				// holds no model until copyModel reloads it from that file below.
				xmiManager.saveModel(store, xmiCache.getFile());
				store.removeModel();
				// indicate that it is a new XMI
				xmiCache.setWritten();
			} catch (Exception ex) {
				MBI_QS.FILE_IMPORT_ERROR.log(ex, new Object[] { doc.getName() });
				return null;
			}
		}

		// Runs after both a cache hit and a fresh generation, so the store content is always
		// filled from the cache file.
		xmiManager.copyModel(store, xmiCache.getFile());
		doc.content = store;
		doc.resource = xmiCache;
		documents.add(doc);
		return doc;
	}

	/**
	 * Same flow as importQVDModel for an app, but the model comes from the cloud app importer
	 * using the server URL, token, spaces, the require-log flag and the backup and restore
	 * settings. The model key is the modification time string. On failure the store is deleted,
	 * yet the document is still recorded and returned.
	 */
	protected BaseDocument importAppCloud(CloudDocument doc, MIRDirectoryStructureModel xmiRoot, MIRFolder folder, final MIMBCache cache, MIRMixManager xmiManager, String description, ICloudClient cloudClient, Map<String, Space> spaces, String customization) throws MIRException {
		String qvfName = doc.getName();
		MBI_QS.IMPORTING_FILE.log(log, new Object[] {qvfName });
		MIRStoreContent store = new MIRStoreContent();
		store.setName(doc.getName());
		String qvfId = doc.getId();
		store.setNativeId(qvfId);
		store.setDescription(description);
		store.setNativeType("QVF");
        
        MIRDate lastModificationTime = new MIRDate(doc.getModifiedDate());
		if (lastModificationTime.isNull()) {
			MBI_QS.MODIFICATION_TIME_MISSING.log(log, new Object[] {qvfName });
			lastModificationTime = MIRDate.getCurrentDate();
		}
		store.setLastModificationTime(lastModificationTime);
		store.setModelKey(lastModificationTime.toString());
		if (folder != null) {
			folder.addFolderContentUniqueName(store);
		} else {
			xmiRoot.addFolderContentUniqueName(store);
		}
		// Check if we can reuse cached version or if it must regenerate the XMI from the QVF
		MIMBCacheResourceFile xmiCache = cache.getXmiFile(qvfId, lastModificationTime);
		
		if (!xmiCache.isWritten()) {
			try {
				MIRQlikSenseCloudAppImport importer = new MIRQlikSenseCloudAppImport(cloudClient); 
				 
				MIRStoreModel model = importer.importQVFCloud(doc, null, m_qliksenseServerUrl, m_token, spaces, requireLog, backup, restore, customization);

				store.addModel(model);
				// The model is saved to the manager's own file and then copied to the cache file;
				// a failed copy throws an IOException caught below, so the cache entry is not
				// marked written.
				xmiManager.saveModel(store);
				store.removeModel();
				// indicate that it is a new XMI
				File xmiFile = xmiCache.getFile();
				File storeFile = xmiManager.getFile(store);
				if (!MIRBridgeLib.copyFile(storeFile, xmiFile))
					throw new IOException(BLIB.DBG_ERROR_COPYING_FILE.getMessage(new Object[] { storeFile.getAbsolutePath(),
							xmiFile.getAbsolutePath() }));
				xmiCache.setWritten();
			} catch (Exception ex) {
				MBI_QS.FILE_IMPORT_ERROR.log(ex, new Object[] { doc.getName() });
				store.delete();
			} 
		} else {
			// Only a cache hit loads the model from the cache file; after a fresh generation
			// nothing is copied back into the store.
			xmiManager.copyModel(store, xmiCache.getFile());
		}
		doc.content = store;
		doc.resource = xmiCache;
		documents.add(doc);
		return doc;
	}
	
	@Override
	protected void processOlapConnection(final MIRMixManager xmiManager, final MIMBCache cache, final MIRDirectoryStructureModel xmiRoot, final File outputFile,
			final String qvdFolder, final MIRFolder parent, final BaseDocument qvfToCopy, final MIRStoreConnection fromModel, final byte usage,
			final MIRStoreModel store) throws MIRException {

		// Link the connection to an already imported qvf/qvd document whose
		// "[space:]DataFiles/" path matches the connection name
		String fromModelName = fromModel.getName();
		// Only connection names ending in the bridge file extension or .qvd are treated as links
		// to other documents; any other connection is left untouched here.
		if (fromModelName.toLowerCase().endsWith("." + fileExt) || fromModelName.toLowerCase().endsWith(".qvd")) {
			// This is a connection to another qvf/qvd
			// search for the correct document
		    BaseDocument matchingDoc = null;
		    // The log names the source by its document name, or by its store content native id
		    // when the name is null.
		    if (qvfToCopy.getName()!=null) {
				MBI_QS.PROCESSING_MODEL_SOURCE.log(log, new Object[] { qvfToCopy.getName(), fromModelName });
		    } else {
				MBI_QS.PROCESSING_MODEL_SOURCE.log(log, new Object[] { qvfToCopy.content.getNativeId(), fromModelName });
		    }
			for (BaseDocument doc : documents) {
				if (!(doc instanceof CloudDocument)) {
					continue;
				}
				CloudDocument cDoc = (CloudDocument)doc;
				// The expected connection name is DataFiles/<name> for the Personal space and
				// <space>:DataFiles/<name> otherwise. Example: sales.qvd in space Finance matches
				// Finance:DataFiles/sales.qvd. The first match ends the search.
				String connectionStart = "DataFiles/";
				if (!cDoc.spaceName.equals("Personal")) {
					connectionStart = cDoc.spaceName + ":" + connectionStart;
				}
				if (fromModelName.equals(connectionStart + doc.getName())) {
					matchingDoc = doc;
					break;
				}
			}

			// A match whose import produced no content is reported as missing; otherwise a
			// connection is created with the current document as client and the matched document
			// as supplier.
			if (matchingDoc != null && matchingDoc.content != null) {
				
				MIRConnection connection = new MIRConnection();
				connection.setName(fromModel.getName());
				connection.setUsage(usage);
				connection.addClientContent(qvfToCopy.content);
				connection.addSupplierStoreContent(matchingDoc.content);
			} else {
				MBI_QS.MODEL_SOURCE_MISSING.log(log, new Object[] { fromModel.getName() });
			}
		}
	}
}
