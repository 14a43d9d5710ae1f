/*
 * Implements the Qlik Sense Cloud bridge entry points: connection test, browse and full import.
 * Each one first decodes the bridge options into the bo_ fields and the item subset, then applies
 * the customization string, which sets requireLog, backup and restore. run chooses a REST client
 * or a restore client, loads spaces and items, and filters the items by the subset. It then hands
 * them to MIRQlikSenseCloud for import. browse only lists apps and datasets as a folder tree,
 * without building models.
 */
package MITI.bridges.qliksensecloud.Import;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.qliksense.Import.CloudClient.ICloudClient;
import MITI.bridges.qliksense.Import.CloudClient.QliksenseRestClient;
import MITI.bridges.qliksense.Import.CloudClient.QliksenseRestoreClient;
import MITI.bridges.qliksense.Import.MIRQlikMultiModelCommon;
import MITI.bridges.qliksense.Import.QlikSenseObject.BaseDocument;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.CloudDocument;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.Space;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRQlikSenseCloud.MBI_QSC;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The QlikSense bridge import.
 * 
 */
public class MIRQlikSenseCloudImport extends JavaBridge implements MultiModelImport, ModelTest, Browse {

	boolean foundQlikSenseFile = false;
	private MIRLogger log = MIRLogger.getLogger();
	MIRMixManager xmiManager = null;
	
	private boolean bo_incrementalImport;
	private String bo_customization;
	private String bo_apps;
	/**
	 * Entries of the app option split on semicolons. When the option starts with ? they are app
	 * ids; otherwise they are space names, space/name or spaceId/docId pairs, or wildcard
	 * patterns.
	 */
	Set<String> bpSubset = new HashSet<String>();
	Set<String> bpSpacesSubset = new HashSet<String>();
	private String bo_qvdFolder;
	private String bo_qlikSenseEngineAPIUrl;
	private String hostName;
	/**
	 * Defaults kept when the customization string is empty; otherwise processCustomizationOption
	 * overwrites requireLog, backup and restore.
	 */
	private boolean requireLog = true;
	private String backup = null;
	private String restore = null;
	private String bo_token;
	
	/* 
	 * This method is to browse the server
	 */
	@Override
	public MIRDirectoryStructureModel browse(String level, BridgeOptions options) throws MIRException {
		// The result holds store contents named after the items but no models; for any level other
		// than Applications it contains no items.
		MIRDirectoryStructureModel xmiRoot = new MIRDirectoryStructureModel();
		setMetadataOrigin(xmiRoot);
	    try{
	    	decodeOptions(options);
	    	processCustomizationOption();
	    	
	    	xmiRoot.setName(hostName);

			// Browse always uses a REST client with no backup directory, whatever the restore
			// option says.
			QliksenseRestClient cloudClient = new QliksenseRestClient(bo_qlikSenseEngineAPIUrl, bo_token, null);

			List<CloudDocument> docs = new ArrayList<>();
			Map<String, Space> spaces = null;
			if (level.equals("Applications")) {
				Map<String, String> params = new HashMap<>();
				params.put("resourceType", "app,qvapp,dataset");
				docs = cloudClient.getItems("api/v1/items", params);
				spaces = getSpaces(cloudClient);
			}
			
			Map<String, String> importedQVDs = new HashMap<>();
			for (CloudDocument document : docs) {
				String spaceName = MIRQlikMultiModelCommon.lookupSpaceName(spaces, document);
				document.spaceName = spaceName;

				// The space/name key identifies a listing entry, so a second item with the same
				// space and name is skipped; for example, of two apps named Sales in space Finance
				// only the first appears. The key is also the native id of the created content.
				String docId = document.spaceName + "/" + document.getName();
				if (importedQVDs.containsKey(docId)) {
					importedQVDs.put(docId, docId);
					continue;
				}

				if (document.type.equals("app")) {
					MIRFolder folder = MIRQlikSenseCloud.getDocParentFolder(xmiRoot, document, spaceName, "Apps", document.spaceId);
					
					MIRStoreContent content = new MIRStoreContent();

					content.setName(document.getName());
					content.setNativeId(docId);
					content.setNativeType("QVF");

					folder.addFolderContentUniqueName(content);
				} else if (document.type.equals("dataset")) {
					MIRFolder folder = MIRQlikSenseCloud.getDocParentFolder(xmiRoot, document, spaceName, "QVDs", document.spaceId);

					MIRStoreContent content = new MIRStoreContent();

					content.setName(document.getName());
					content.setNativeId(docId);
					content.setNativeType("QVD");

					folder.addFolderContentUniqueName(content);
				}
				importedQVDs.put(docId, docId);
			}
		} catch (Exception e) {
			// The stack trace is logged at debug level before the exception is rethrown wrapped in
			// a MIRException.
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			BLIB.DBG_DEBUG.log(new Object[] { sw.toString() });

			throw new MIRException(e);
		}

		return xmiRoot;
	}
	 
	/* 
	 * Qliksense import
	 */
	public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager xmiManager) throws MIRException {
		MIMBCache cache = null;

		try{
			decodeOptions(options);
			processCustomizationOption();
			//if "XMI Incremental Import" = false then the XMI and Native caches are reset
			if (bo_incrementalImport == false) {
				MIMBCache.setResetXmiCache(true);
				MIMBCache.setResetNativeCache(true);
			}
			
			String nativeVersion = bo_qlikSenseEngineAPIUrl;
		
			// cache keyed by the server URL and the customization options
			cache = new MIMBCache("QlikSenseCloud", nativeVersion.replaceAll(":", "_").replaceAll("/", "_") + ";" + bo_customization, 1, 0);
			MIRMixManager xmiManager2 = xmiManager;

			MIRDirectoryStructureModel xmiRoot = new MIRDirectoryStructureModel();
			xmiRoot.setName(hostName);
			setMetadataOrigin(xmiRoot);

			// Get list of qvfs from QlikSense server
			ICloudClient cloudClient = getQlikSenseClient();
			Map<String, Space> spaces = getSpaces(cloudClient);
			List<BaseDocument> docs = new ArrayList<>();
			// A leading ? means each subset entry is fetched by id; otherwise all app, qvapp and
			// dataset items are listed and then filtered.
			if (bo_apps.startsWith("?")) {
				for (String appId : bpSubset) {
					docs.addAll(getItems(cloudClient, appId));
				}
			} else {
				docs = getItemsToImport(getItems(cloudClient), spaces);
			}

			// The import object gets the filtered list plus the token, URL and
			// customization-derived settings; no QVF folder or output file is passed.
			MIRQlikSenseCloud simpleQvImport = new MIRQlikSenseCloud(log, docs, bo_customization, bo_qlikSenseEngineAPIUrl, bo_token, requireLog, backup, restore);
			simpleQvImport.importCloudApps(null, xmiManager2, cache, xmiRoot, null, bo_qvdFolder, cloudClient, spaces, bo_customization);

			return xmiRoot;
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			BLIB.DBG_DEBUG.log(new Object[] { sw.toString() });

			throw new MIRException(e);
		} catch (Error e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			BLIB.DBG_DEBUG.log(new Object[] { sw.toString() });

			throw new MIRException(e);
		}
	}
	
	private List<CloudDocument> getItems(ICloudClient cloudClient){
		String appUrl = "api/v1/items";
		Map<String,String> params = new HashMap<String,String>();
		params.put("resourceType","app,qvapp,dataset");
		return cloudClient.getItems(appUrl,params);
	}
	
	private List<CloudDocument> getItems(ICloudClient cloudClient, String appId){
		String appUrl = "api/v1/items";
		return cloudClient.getItems(appUrl, appId);
	}
	
	/**
	 * Keeps a document when the subset is empty, or when it contains the document's space name or
	 * its space/name or spaceId/docId pair, or when a wildcard entry accepts it. Example: entry
	 * Sales/Q1 keeps a document named Q1 in space Sales.
	 */
	private List<BaseDocument> getItemsToImport(List<CloudDocument> docs, Map<String, Space> spaces){
		List<BaseDocument> filtDocs = new ArrayList<>();

		for (CloudDocument doc : docs) {
			if (bpSubset.size() == 0) {
				filtDocs.add(doc);
			} else {
				String spaceName = MIRQlikMultiModelCommon.lookupSpaceName(spaces, doc);

				if (bpSubset.contains(spaceName)) {
					filtDocs.add(doc);
				} else {
					String spaceAndName = spaceName + "/" + doc.getName();
					String spaceAndId = doc.spaceId + "/" + doc.getId();
					// Space name/doc name or space ID/doc ID
					if (bpSubset.contains(spaceAndName) || bpSubset.contains(spaceAndId)) {
						filtDocs.add(doc);
					} else {
						boolean addDoc = false;
						for (String docWildcard : bpSubset) {
							// Include wildcard /*
							if (docWildcard.contains("/*")) {
								String[] split = docWildcard.split("//*");
								String space = "";
								String name = "";
								if (split.length == 2) {
									space = split[0];
									name = split[1].substring(1);
								} else if (split.length == 1) { // wildcard without a space
									name = split[0].substring(1);
								}

								if (space.equals(spaceName) || space.isEmpty()) {
									if (!doc.getName().contains(name)) {
										continue;
									}
									addDoc = true;			
									break;							
								}
							// Exclude wildcard /^*
							} else if (docWildcard.contains("/^*")) {
								String[] split = docWildcard.split("/^*");
								String space = "";
								String name = "";
								if (split.length == 2) {
									space = split[0];
									name = split[1].substring(2);
								} else if (split.length == 1) { // wildcard without a space
									name = split[0].substring(2);
								}

								if (space.equals(spaceName) || space.isEmpty()) {
									addDoc = true;
									if (doc.getName().contains(name)) {
										addDoc = false;
										break;
									}
								}
							}
						}
						if (addDoc) {
							filtDocs.add(doc);
						}
					}
				}
			}
		}
		return filtDocs;
	}
	
	/**
	 * Set the information about the metadata origin.
	 * 
	 * @param xmiRoot The XMI model to add the metadata origin to
	 */
	private void setMetadataOrigin(MIRDirectoryStructureModel xmiRoot) {
		// Create and fill information about the metadata origin
		MIRMetadataOrigin md_Origin = generateMetadataOrigin();
		// The origin marks a Hub source in QVF format with empty tool and format versions; both
		// browse and run attach it to their root.
		xmiRoot.addMetadataOrigin(md_Origin);
		md_Origin.setToolVersion("");
		md_Origin.setFormatName("QVF");
		md_Origin.setFormatVersion("");
		md_Origin.setSource("Hub");
		md_Origin.setProfileId(ProfileIds.QLIKSENSE__HUB);
	}
	
	/**
	 * A non-empty restore setting takes precedence and builds a restore client on that directory;
	 * otherwise the REST client is used, with a backup directory only when backup is non-empty.
	 */
	private ICloudClient getQlikSenseClient() {
		if (restore != null && !restore.isEmpty()) {
			return new QliksenseRestoreClient(bo_qlikSenseEngineAPIUrl, new File(restore));
		} else {
			File backupDir = null;
			if (backup != null && !backup.isEmpty()) {
				backupDir = new File(backup);
			}
			
			return new QliksenseRestClient(bo_qlikSenseEngineAPIUrl, bo_token, backupDir);
		}
	}

	/**
	 * Spaces are keyed by id; a later space with the same id replaces the earlier one.
	 */
	private Map<String, Space> getSpaces( ICloudClient client ) throws MIRException {
		Map<String, Space> spaces = new HashMap<>();

		List<Space> spaceList = client.getSpaces( "api/v1/spaces", null);
		for (Space space: spaceList ) {
			spaces.put(space.id, space);
		}
		return spaces;
	}

	@Override
	public boolean test(BridgeOptions options) throws MIRException{
		decodeOptions(options);
		processCustomizationOption();
		
		try{		
			ICloudClient cloudClient = new QliksenseRestClient(bo_qlikSenseEngineAPIUrl, bo_token, null);
			cloudClient.getSpaces("api/v1/spaces", null);
			
		}catch(Exception e){
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			BLIB.DBG_DEBUG.log(new Object[] { sw.toString() });
			
			MBI_QSC.CANNOT_CONNECT.log(log, new Object[0]);
			return false;
		}
		return true;
	}

	/**
	 * The URL is read as required and the token as optional. The app option is split on
	 * semicolons, so Sales;Finance/Q1 adds Sales and Finance/Q1 to the subset.
	 */
	private void decodeOptions(BridgeOptions options) throws MIRException{
		bo_qlikSenseEngineAPIUrl = options.getValue(MBI_QSC.BP_QLIKSENSE_ENGINE_API_URL,true);
		bo_customization = options.getValue(MBI_QSC.BP_CUSTOMIZATION);
		bo_token = options.getValue(MBI_QSC.BP_TOKEN,false);
		bo_customization = options.getValue(MBI_QSC.BP_CUSTOMIZATION);
		bo_incrementalImport = options.getBooleanValue(BLIB.BP_INCREMENTAL_IMPORT);
		bo_apps = options.getValue(MBI_QSC.BP_APP); //$NON-NLS-1$
		if (bo_apps != null && bo_apps.length() > 0) {
			String[] apps = bo_apps.split(";");
			for (String app : apps) {
				bpSubset.add(app);
			}
		}

		int endIndex = bo_qlikSenseEngineAPIUrl.indexOf("/", 8);
		if (endIndex == -1) {
			endIndex = bo_qlikSenseEngineAPIUrl.length();
		}
		hostName = bo_qlikSenseEngineAPIUrl.substring(8, endIndex);
	}
	
	private void processCustomizationOption() {
		// Only a non-empty customization changes the settings: -log.notavailable turns requireLog
		// off, and -backup and -restore give the directory paths used by getQlikSenseClient.
		if (!bo_customization.isEmpty()) {
			MiscParams miscParams = MiscParams.parse(bo_customization);
			requireLog = !miscParams.contains("-log.notavailable");
			backup = miscParams.getValue("-backup");
			restore = miscParams.getValue("-restore");
		}
	}
}
