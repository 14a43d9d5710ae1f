/*
 * Imports MongoDB metadata through the shared JSON NoSQL bridge base, which this class supplies
 * with MongoDB options, a MongoDbImporter loader and MongoDB native types. createOptions turns
 * bridge parameters into a MongoDbImportOptions and prepares output directories.
 * createDocumentsLoader builds the importer and refills the shared collections map (database name
 * to its collections), which browse and fileStoreModelLoaded read to tell views from collections.
 * Validator output is set up with the options, written per database in saveSchemaToFile and
 * deleted after loadMetadata. preProfileHook narrows the options to one collection and exports its
 * JSON for profiling.
 */
package MITI.bridges.mongodb.java;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.filesystem.ImportOptions;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridgeinterface.DataQualityObjectId;
import MITI.bridges.javabridgeinterface.DataQualityOptions;
import MITI.bridges.json.database.common.JsonDatabaseImportOptionsCommon;
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbBridgeCommon;
import MITI.bridges.json.database.common.nosql.JsonNoSqlDbDocumentsLoader;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRMongoDB.MBI_MONGODB;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.util.MiscParams;
import MITI.util.file.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Defines the bridge class<br>
 * 
 * Validator handling is controlled by the miscellaneous options <code>-validator.all</code>, <code>-validator.description</code>,
 * <code>-validator.collectiondescription</code> and <code>-validator.debug</code>. With any of the first three, validators are written to a
 * temporary directory that is removed after the metadata is loaded; with only <code>-validator.debug</code>, they are written under the root
 * folder.
 */

public class MongoDbImportBridge extends JsonNoSqlDbBridgeCommon {

	@Override
	protected void init(BridgeOptions options) throws MIRException {
		super.init(options);
		java.util.logging.Logger.getLogger("org.mongodb.driver").setLevel(java.util.logging.Level.OFF);
	}

	@Override
	protected void createOptions(BridgeOptions options) throws MIRException {
		// The override URL parameter is read into host and the URL parameter into url; setHost
		// receives the URL parameter, which getDirectoryStructureModelRootName later returns.
		String host = options.getValue(MBI_MONGODB.BP_MONGODB_OVERRIDE_URL, false);
		String url = options.getValue(MBI_MONGODB.BP_MONGODB_URL, false);
		String user = options.getValue(MBI_MONGODB.BP_MONGODB_USER, false);
		String password = options.getValue(MBI_MONGODB.BP_PASSWORD, false);
		String authDb = options.getValue(MBI_MONGODB.BP_MONGODB_AUTHDATABASE, false);
		String replica = options.getValue(MBI_MONGODB.BP_MONGODB_REPLICA, false);
		String howTo = options.getValue(MBI_MONGODB.BP_MONGODB_DATABASE, false);
		String collection = options.getValue(MBI_MONGODB.BP_MONGODB_COLLECTIONS, false);
		String sampleNumber = options.getValue(MBI_MONGODB.BP_MONGODB_SAMPLE_DOCUMENTS, false);
		String miscParams = options.getValue(MBI_MONGODB.BP_MONGODB_MISCELLANEOUS, false);

		this.options = new MongoDbImportOptions();

		this.options.setOverrideUrl(host);
		this.options.setHost(url);
		this.options.setUser(user);
		this.options.setPassword(password);
		this.options.setAuthenticationDatabaseName(authDb);
		this.options.setDatabasesFilter(howTo);
		this.options.setSampleDocumentsNumber(sampleNumber);
		this.options.setReplicaName(replica);
		this.options.setMiscellaneous(miscParams);

		// Read only after every setter above has run; a non-null, non-empty result takes
		// precedence over the collections parameter for both setCollections and the filter
		// printer.
		String collectionsFilter = this.options.getCollectionsFilter();
		if (collectionsFilter != null && !collectionsFilter.isEmpty()) {
			collection = collectionsFilter;
		}

		this.options.setCollections(collection);

		JdbcSqlFilterPrinter filterPrinter = new JdbcSqlFilterPrinter(new SqlFilterParser(collection), SqlFilterPrinter.TargetType.Schema);

		this.options.setCollectionsPrinter(filterPrinter);

		// setupValidatorOutputDirectory may append -validator.path to the miscellaneous string, so
		// it must run after setMiscellaneous or that entry would be overwritten.
		createJsonOutputTempDirectory(this.options);
		setupValidatorOutputDirectory(this.options);
	}

	@Override
	protected boolean testConnection() {
		try {
			// A connection counts as working only when at least one validated schema comes back;
			// an MIRException is logged at debug level and reported as false instead of being
			// thrown.
			return this.getValidatedSchema(options).size() > 0;
		} catch (MIRException e) {
			BLIB.DBG_DEBUG.log(e.getMessage());
			return false;
		}
	}

	@Override
	public MIRDirectoryStructureModel browse(String type, BridgeOptions options) throws MIRException {
		// init runs with the passed options before this.options is read, and createDocumentsLoader
		// also refreshes the collections map used further down.
		init(options);
		MongoDbImporter importer = (MongoDbImporter) createDocumentsLoader(this.options);
		String url = options.getValue(MBI_MONGODB.BP_MONGODB_URL, false);
		// drop the masked password placeholder from the override URL
		String overrideUrl = this.options.getOverrideUrl().replaceFirst("(\\*\\*\\*\\*\\*)", "");
		MIRDirectoryStructureModel model = new MIRDirectoryStructureModel();
		model.setImportDate(MIRDate.getCurrentDate());
		MIRMetadataOrigin metadataOrigin = generateMetadataOrigin();
		metadataOrigin.setProfileId(ProfileIds.MONGODB__BROWSING);
		model.addMetadataOrigin(metadataOrigin);
		// The override URL, with the masked placeholder removed, names the model only when the URL
		// parameter is empty.
		model.setName(url.isEmpty() ? overrideUrl : url);

		// For type "Databases" (any letter case) every database on the server becomes flat
		// content; any other type lists validated databases as folders holding their collections
		// and views.
		boolean getAllDatabases = type.equalsIgnoreCase("Databases");
		Set<String> databases = getAllDatabases ? importer.getAllDatabasesNames() : importer.getValidatedDatabases();
		// With no databases the failure is logged and the model returns with only its name, import
		// date and metadata origin.
		if (databases == null || databases.isEmpty()) {
			MBI_MONGODB.MSG_SCHEMAS_LIST_LOAD_FAILED.log("Databases");
			return model;
		}

		BLIB.DBG_DEBUG.log(String.format("Found %d databases", databases.size()));

		if (getAllDatabases) {
			for (String database : databases) {
				createContent(database, database, BROWSE_DATABASE_NATIVE_ID, model);
			}
			BLIB.DBG_DEBUG.log("Loaded " + databases.size() + " databases");
		} else {
			JdbcSqlFilterPrinter filterPrinter = new JdbcSqlFilterPrinter(new SqlFilterParser(this.options.getDatabasesFilter()), SqlFilterPrinter.TargetType.Schema);

			databases.forEach(database -> {
				if (filterPrinter.isPrinted(database)) {
					MIRFolder folder = createFolder(database, database, "", model);

					// Store native ids join database and collection with a dot, e.g. database
					// sales and collection orders give sales.orders, typed VIEW or COLLECTION from
					// the cached details.
					collections.get(database).forEach(collection -> {
						createStoreContent(collection.getName(), database + "." + collection.getName(),
								collection.isView() ? "VIEW" : "COLLECTION", folder);
					});
				}
			});
		}

		return model;
	}

	/**
	 * Returns the existing folder when the model already has folder content of this name, so one
	 * name yields one folder.
	 */
	private MIRFolder createFolder(String name, String nativeId, String nativeType, MIRDirectoryStructureModel model) {
		MIRFolderContent folderContainer = model.getFolderContent(name);

		if (folderContainer == null) {
			MIRFolder folder = new MIRFolder();
			folder.setName(name);
			folder.setNativeId(nativeId);
			folder.setNativeType(nativeType);
			model.addFolderContent(folder);

			return folder;
		}

		return folderContainer.getFolder();
	}

	/**
	 * Returns null when the folder already holds content of this name; browse ignores the return
	 * value.
	 */
	private MIRStoreContent createStoreContent(String name, String nativeId, String nativeType, MIRFolder folder) {
		MIRFolderContent container = folder.getFolderContent(name);

		if (container == null) {
			MIRStoreContent storeContent = new MIRStoreContent();
			storeContent.setName(name);
			storeContent.setNativeId(nativeId);
			storeContent.setNativeType(nativeType);
			folder.addFolderContent(storeContent);

			return storeContent;
		}

		return null;
	}

	@Override
	protected JsonNoSqlDbDocumentsLoader createDocumentsLoader(JsonDatabaseImportOptionsCommon options) throws MIRException {
		MongoDbImporter importer = new MongoDbImporter(options);

		// The validated database set is fetched first and its result discarded; the map is then
		// cleared and refilled so it holds only this importer's validated collections.
		importer.getValidatedDatabases();
		collections.clear();
		collections.putAll(importer.getValidatedCollections());
		return importer;
	}

	@Override
	protected void loadMetadata() throws MIRException {
		// Cleanup runs only when super.loadMetadata returns normally, since it is not in a finally
		// block.
		super.loadMetadata();
		removeValidatorOutputTempDirectory();
	}

	protected void removeValidatorOutputTempDirectory() {
		String directory = options.getValidatorRootFolderPath();

		// An empty path means no validator directory was set up; a failed delete is logged as a
		// warning and not thrown.
		if (!directory.isEmpty() && Files.exists(Paths.get(directory))) {
			try {
				FileUtil.delete(Paths.get(directory).toFile());
			} catch (Exception e) {
				MBI_MONGODB.WRN_VALIDATORS_TEMPORARY_FOLDER_REMOVING_FAILED.log(e, directory);
			}
		}
	}

	protected void setupValidatorOutputDirectory(MongoDbImportOptions options) {
		try {
			// all or description, and collectiondescription, use a fresh temp directory whose path
			// is passed on through -validator.path; debug alone uses a $validator$ folder under
			// the root folder path and leaves the miscellaneous string unchanged.
			if (options.isValidator()) {
				if (options.isValidatorOnly() || options.isValidatorCollectionDescription()) {
					Path path = Paths.get(MIRBridgeLib.makeTempDir("validator").toString(), MongoDbImportOptions.VALIDATOR_SIGNATURE);

					options.setValidatorRootFolderPath(path.toString());

					MiscParams params = MiscParams.parse(options.getMisc());

					params.addValue(MIMB_VALIDATOR_PATH_OPTION, path.toString());
					options.setMiscellaneous(params.toString());

					BLIB.DBG_DEBUG.log("Validator temporary directory was created at " + path);
				} else if (options.isValidatorDebug()) {
					options.setValidatorRootFolderPath(Paths.get(options.getRootFolderPath(), MongoDbImportOptions.VALIDATOR_SIGNATURE).toString());
				}

				// Any failure here, including directory creation, is logged as a warning, and the
				// path already stored stays set.
				if (!options.getValidatorRootFolderPath().isEmpty()) {
					Files.createDirectories(Paths.get(options.getValidatorRootFolderPath()));
				}
			}
		} catch (Exception e) {
			MBI_MONGODB.WRN_VALIDATORS_TEMPORARY_FOLDER_CREATION_FAILED.log(e);
		}
	}

	@Override
	protected void saveSchemaToFile(JsonNoSqlDbDocumentsLoader importer, String databaseName, File databaseDirectory) throws MIRException {
		String directory = options.getValidatorRootFolderPath();

		// Each database's validators are written into the validator directory before the
		// superclass saves that database's schema.
		if (!directory.isEmpty()) {
			((MongoDbImporter) importer).loadValidatorToFile(databaseName, Paths.get(directory));
		}

		super.saveSchemaToFile(importer, databaseName, databaseDirectory);
	}

	@Override
	public MIRContent fileStoreModelLoaded(String driverDatabaseName, MIRStoreModel fileStoreModel, short content) {
		MIRContent ret = super.fileStoreModelLoaded(driverDatabaseName, fileStoreModel, content);
		// COLLECTION is the default; the cached details for the folder (database) name and store
		// model name refine it, and views also get a "View definition (pipeline)" property holding
		// their definition.
		ret.setNativeType("COLLECTION");

		if (collections.containsKey(ret.getFolder().getName())) {
			Optional<MongoDbImporter.CollectionDetails> opt = collections.get(ret.getFolder().getName()).stream()
					.filter(f -> f.getName().equals(fileStoreModel.getName())).findFirst();

			if (opt.isPresent()) {
				MongoDbImporter.CollectionDetails value = opt.get();

				ret.setNativeType(value.isView() ? "VIEW" : "COLLECTION");
				if (value.isView()) {
					MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(fileStoreModel, (short) 2, "View definition (pipeline)", (byte) 0, "",
							"", "SQL_VARCHAR", true), value.getDef(), fileStoreModel);
				}
			}
		}

		MongoStoreModelPostProcessor.postProcess(fileStoreModel, driverDatabaseName);

		return ret;
	}

	@Override
	public MIRContent getFileStoreModelContent(String folderNativeId, String storeNativeId, short contentType) {
		MIRContent content = super.createIncrementalDatabaseStoreContent(folderNativeId, storeNativeId);
		// Incremental content is always typed COLLECTION, with no view lookup.
		content.setNativeType("COLLECTION");

		return content;
	}

	@Override
	public String getSystemType() {
		return null;
	}

	@Override
	protected String getDirectoryStructureModelRootName() {
		// This is the URL parameter stored by createOptions through setHost.
		return options.getHost();
	}

	@Override
	protected String getBridgeName() {
		return "MongoDb";
	}

	@Override
	protected ImportOptions getOptions() {
		return options;
	}

	@Override
	protected Map<String[], String> preProfileHook(DataQualityOptions options) throws MIRException {
		// Only the first object id is used; its array becomes the returned map's key, and arrays
		// hash by identity, so lookups need that same array instance.
		String[] collectionId = ((DataQualityObjectId) options.getObjectIds().get(0)).getMimbObjectId();
		reInitOptions(collectionId, options.getProfilingRowLimit());	
		Map<String[], String> ret = new HashMap<>();
		File jsonFolder = getJsonTempDir(this.options);
		exportDatabaseJson(jsonFolder, this.options);
		ret.put(collectionId, jsonFolder.toString());

		return ret;
	}

	// the object id ends with the database name followed by the collection name
	private void reInitOptions(String[] collectionId, long rowLimit) {
		// For an id ending in {"sales", "orders"} the database filter becomes sales and the
		// collection filter orders; the id needs at least two elements.
		int collectionLevel = collectionId.length - 1;
		String databaseName = collectionId[collectionId.length - 2];
		String collectionName = collectionId[collectionLevel];
 
 
		options.setDatabasesFilter(databaseName);
		options.setCollections(collectionName);		
		// The profiling row limit becomes the sample size, e.g. 1000 becomes "1000".
		options.setSampleDocumentsNumber(String.valueOf(rowLimit));

		JdbcSqlFilterPrinter filterPrinter = new JdbcSqlFilterPrinter(new SqlFilterParser(collectionName), SqlFilterPrinter.TargetType.Schema);
		options.setCollectionsPrinter(filterPrinter);
	}

	private static final String MIMB_VALIDATOR_PATH_OPTION = "-validator.path";
	/**
	 * Null until createOptions assigns it; most methods here dereference it.
	 */
	MongoDbImportOptions options = null;
	private final static String BROWSE_DATABASE_NATIVE_ID = "Database";
	/**
	 * ConcurrentHashMap rejects null keys and values, so putAll in createDocumentsLoader throws if
	 * the importer returns any.
	 */
	private final Map<String, Set<MongoDbImporter.CollectionDetails>> collections = new ConcurrentHashMap<>();
}
