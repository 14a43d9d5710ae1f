/*
 * Imports catalog metadata through a REST client into a directory structure model, with one folder
 * and one store model per catalog. Each catalog model is cached as an XMI file and rebuilt only
 * when the cache file is not yet written. Every entry point (run, test, browse, profile) first
 * calls decodeOptions, which sets the server, token, filters and HTTP path. During run, the
 * current catalog and schema are kept in fields that match reads when it filters tables. profile
 * hands data sampling to UnityCatalogDataQualityImport over JDBC.
 */
package MITI.bridges.DatabricksUnityCatalogMetastore.Import;

import MITI.MIRException;
import MITI.bridges.DatabricksUnityCatalogMetastore.DataQuality.UnityCatalogDataQualityImport;
import MITI.bridges.DatabricksUnityCatalogMetastore.common.IItemFilter;
import MITI.bridges.DatabricksUnityCatalogMetastore.filtering.FilterParameterParser;
import MITI.bridges.DatabricksUnityCatalogMetastore.filtering.FilterType;
import MITI.bridges.DatabricksUnityCatalogMetastore.metadata.rest.RestClient;
import MITI.bridges.DatabricksUnityCatalogMetastore.mir.SchemaModelImport;
import MITI.bridges.DatabricksUnityCatalogMetastore.objects.Catalog;
import MITI.bridges.DatabricksUnityCatalogMetastore.objects.Schema;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.DataProfiler;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.javabridgeinterface.DataQualityOptions;
import MITI.bridges.profiles.ProfileIds;
import MITI.dataquality.MIRDataQualityManager;
import MITI.messages.MIRDatabricksUnityCatalogMetastore.MBI_UCMETA;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObjectCollections;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMIXImport;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MIRUnityCatalogImport extends JavaBridge implements MultiModelImport, ModelTest, Browse , IItemFilter, DataProfiler {

	private MIRMixManager xmiManager = null;
	private MIRDirectoryStructureModel directoryStructure = null;
	private MIRDataTypeConverter dataTypeConverter;

	private MIMBCache cache = null;
	private String url;
	private String username;


	private String password;



	private RestClient restClient;
	/**
	 * Catalogs and schemas in these lists are skipped in run and browse whatever the filters say.
	 */
	private static List<String> systemCatalogs = new ArrayList<>(Arrays.asList("system"));

	private static List<String> systemSchemas = new ArrayList<>(Arrays.asList("information_schema"));

	private FilterParameterParser catalogFilter;
	private FilterParameterParser schemaFilter ;
	private FilterParameterParser tableFilter ;
	/**
	 * Current positions of run's loops; match reads them to test table names against the table
	 * filter.
	 */
	private String catalog;
	private String schema;

	private String httpPath = null;
	private boolean cacheClear;
	private String driverClassName;

	/**
	 * The filters stay empty until decodeOptions parses them; the SDK case-sensitivity setting
	 * changed here is a static, process-wide setting.
	 */
	public MIRUnityCatalogImport() {
		catalogFilter = new FilterParameterParser();
		schemaFilter = new FilterParameterParser();
		tableFilter = new FilterParameterParser();
		MIRObjectCollections.__setSdkCaseSensitive(false);  ;
	}


	/**
	 * Captures everything after "AccessToken: " up to the end of that line, and find takes the
	 * first occurrence. For example, secret text "Type: x\nAccessToken: abc123" yields "abc123".
	 */
	final Pattern pattern = Pattern.compile("AccessToken: (?<PAT>.*)", Pattern.MULTILINE);
	/**
	 * The token comes from the personal access token option, or failing that from the secret text.
	 * If both are empty it throws, so no later step runs without a token.
	 */
	private void decodeOptions(BridgeOptions options) throws MIRException {
		url = options.getValue(MBI_UCMETA.BP_SERVER_URL);
		String  catalogFilterStr = options.getValue(MBI_UCMETA.BP_CATALOG);
		String schemaFilterStr = options.getValue(MBI_UCMETA.BP_SCHEMA);
		String tableFilterStr = options.getValue(MBI_UCMETA.BP_TABLE);
		username = "token";
		password = options.getValue(MBI_UCMETA.BP_PERSONAL_ACCESS_TOKEN);
		if(password == null || password.isEmpty()) {
			String  accessToken = options.getValue(MBI_UCMETA.BP_SECRET_AZURE_ACCESS_TOKEN_DATABRICKS, false);
			if (accessToken != null) {
				Matcher matcher = pattern.matcher(accessToken);
				if (matcher.find()) {
					 password = matcher.group("PAT");
				}
			}
			if (password == null || password.isEmpty())
				throw new MIRException("Personal access token was not found");
		}

		// The HTTP path is set only when -http.path is given; otherwise the field keeps its
		// earlier value, which starts as null. -cache.clear is a bare flag.
		MiscParams pmisc = MiscParams.parse(options.getValue(MBI_UCMETA.BP_MISCELLANEOUS));
		String PARAM_HTTP_PATH  = "-http.path";
		if (pmisc.contains(PARAM_HTTP_PATH)) {
			httpPath  = pmisc.getValue(PARAM_HTTP_PATH);
		}
		driverClassName = "com.databricks.client.jdbc.Driver";
		cacheClear = pmisc.contains("-cache.clear");
		catalogFilter.parse(catalogFilterStr, FilterType.DATABASE);
		schemaFilter.parse(schemaFilterStr, FilterType.SCHEMA);
		tableFilter.parse(tableFilterStr, FilterType.TABLE);
	}

	@Override
	public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager xmiManager) throws MIRException {
		decodeOptions(options);
		this.xmiManager = xmiManager;
		// Data types are converted from a HIVE 1.0.0 store definition to the MIRGENERIC target.
		MIRDataStoreVersion version = new MIRDataStoreVersion("HIVE", 1, 0, 0);
		dataTypeConverter = new MIRDataTypeConverter(version, "MIRGENERIC");
		// The reset flags are set before the cache object is created below, so it starts from
		// empty XMI and native caches.
		if (cacheClear) {
			MIMBCache.setResetXmiCache(true);
			MIMBCache.setResetNativeCache(true);
		}
		// The cache is keyed by server URL and the schema and table filters, so changing those
		// filters builds new catalog models.
		String cacheKeys = url + "_" + options.getValue(MBI_UCMETA.BP_SCHEMA) + "_" + options.getValue(MBI_UCMETA.BP_TABLE);
		cache = new MIMBCache("DatabricksUnityCatalogMetastoreImport", cacheKeys, 1, 1);

		restClient = new RestClient("https://"+url, username, password, this);

		directoryStructure = new MIRDirectoryStructureModel();
		directoryStructure.setName(url);
		directoryStructure.setType((byte) 4);

		setMetadataOrigin(directoryStructure, ProfileIds.RDBMS_RELATIONAL_DATABASE__SERVER);

		MIRDataTypeLib.setDataStore(directoryStructure, dataTypeConverter.getTargetDataStore());
		// Fixed version stamp for each catalog's cache file.
		int version_ = 1;


		for (Catalog catalogAPI : restClient.listCatalogs().values()) {
			catalog = catalogAPI.getName();
			// The catalog filter is tested with null schema and table.
			if (systemCatalogs.contains(catalog) || !catalogFilter.match(catalog, null, null)) {
				// ignoring system and filtered catalogs.
				BLIB.DBG_DEBUG.log("Filtered catalog '" + catalog + "'");
				continue;
			}

			MIRFolder databaseFolder = new MIRFolder();
			databaseFolder.setName(catalog);
			directoryStructure.addFolderContent(databaseFolder);


			MIRStoreContent storeContent = new MIRStoreContent();
			storeContent.setName(catalog);
			storeContent.setNativeType("CATALOG");

			databaseFolder.addFolderContent(storeContent);

			MIRStoreModel model = null;

			try {
				// One cache file per catalog name; if it is not written yet, the model is rebuilt
				// from REST calls.
				MIMBCacheResourceFile cacheXmiFile = cache.getXmiFile("UnityCatalogModel_" + catalog, new MIRDate(version_));

				if (!cacheXmiFile.isWritten()) {
					SchemaModelImport smi = new SchemaModelImport(dataTypeConverter);

					// The list calls below discard their return values; smi is registered as the
					// client's event subscriber before them, and the model is built by smi.
					restClient.setEventSubscriber(smi);
					model = smi.importModel(directoryStructure.getName(), catalog);
					for (Schema schemaAPI : restClient.listSchemas(catalog).values()) {
						schema = schemaAPI.getName();
						if (systemSchemas.contains(schema) || !schemaFilter.match(catalog, schema, null)) {
							// ignoring system and filtered schemas.
							BLIB.DBG_DEBUG.log("Filtered schema '" + schema + "'");
							continue;
						}
						restClient.listTables(catalog, schema);
						restClient.listFunctions(catalog, schema);
					}
					setMetadataOrigin(model, ProfileIds.RDBMS_RELATIONAL_DATABASE__DATABASE);
					// Runs once after every kept schema of the catalog has been listed.
					smi.postProcess();



				} else {
					model = (MIRStoreModel) MIRMIXImport.load(cacheXmiFile.getFile());
				}
				storeContent.addModel(model);

				// The model is saved into the cache file, detached, and then copied to the output.
				// setWritten comes only after a successful save, so a failed save leads to a
				// rebuild on the next run.
				xmiManager.saveModel(storeContent, cacheXmiFile.getFile());
				storeContent.removeModel();

				cacheXmiFile.setWritten();

				// Copy XMI File
				xmiManager.copyModel(storeContent, cacheXmiFile.getFile());
			} catch (final Exception e) {
				// The catalog is reported as an error and left out with its folder; the next one is
				// imported.
				if (model != null) {
					// Detaches the model and folder from the store content before its catalog
					// folder is removed.
					storeContent.removeModel();
					storeContent.removeFolder();
				}
				directoryStructure.removeFolderContent(databaseFolder);
				BLIB.ERR_OPERATION_FAILED.log(e, "while importing the catalog " + catalog + ": " + e.getMessage());
			}
		}

		return directoryStructure;
	}

	/**
	 * Records the server URL as a JSON, UTF-8 source with the given profile id.
	 */
	private void setMetadataOrigin(MIRModel model, int profildId ) {
		MIRMetadataOrigin origin = generateMetadataOrigin();
		model.addMetadataOrigin(origin);
		origin.setFormatName("JSON");
		origin.setSource(url);
		origin.setEncoding("UTF-8");
		origin.setProfileId(profildId);
	}
	@Override
	public boolean test(BridgeOptions options) throws MIRException {
		decodeOptions(options);

		restClient = new RestClient("https://"+url, username, password, null);
		restClient.listCatalogs();

		return true;
	}

	@Override
	public MIRDirectoryStructureModel browse(String type, BridgeOptions options) throws MIRException {

		decodeOptions(options);
		restClient = new RestClient("https://"+url, username, password, null);
		directoryStructure = new MIRDirectoryStructureModel();
		directoryStructure.setName(url);

		if ("Catalog".equalsIgnoreCase(type)) {
			setMetadataOrigin(directoryStructure, ProfileIds.RDBMS_RELATIONAL_DATABASE__SERVER);
			for (Catalog catalogAPI : restClient.listCatalogs().values()) {
				String catalog = catalogAPI.getName();
				if (systemCatalogs.contains(catalog)) {
					continue;
				}
				// A repeated catalog name is logged and not added again.
				if (directoryStructure.getFolderContent(catalog) == null) {
					if (directoryStructure.getFolderContent(catalog) == null) {
						MIRFolderContent contextFolder = new MIRFolder();
						contextFolder.setName(catalog);
						contextFolder.setNativeType("CATALOG");
						contextFolder.setNativeId(catalog);
						directoryStructure.addFolderContent(contextFolder);
					}
				} else {
					BLIB.DBG_DEBUG.log("The catalog " + catalog + " is duplicated and can not be added to root directory");
				}
			}
		}
		else {
			setMetadataOrigin(directoryStructure, ProfileIds.RDBMS_RELATIONAL_DATABASE__SERVER);
			for (Catalog catalogAPI : restClient.listCatalogs().values()) {

				String catalog = catalogAPI.getName();
				if (systemCatalogs.contains(catalog)) {
					continue;
				}

				// When a catalog name repeats, its schemas go into the folder made for the first
				// one.
				MIRFolderContent databaseFolder = directoryStructure.getFolderContent(catalog);
				if (databaseFolder == null) {
					databaseFolder = new MIRFolder();
					databaseFolder.setName(catalog);
					databaseFolder.setNativeType("CATALOG");
					directoryStructure.addFolderContent(databaseFolder);
				} else {
					BLIB.DBG_DEBUG.log("The catalog " + catalog + " is duplicated and can not be added to root directory");
				}

				for (Schema schemaAPI : restClient.listSchemas(catalogAPI.getName()).values()) {
					String schema = schemaAPI.getName();
					if (systemSchemas.contains(schema)) {
						continue;
					}

					if (((MIRFolder)databaseFolder).getFolderContent(schema) == null) {

						MIRFolderContent schemaFolder = new MIRFolder();
						schemaFolder.setName(schema);
						((MIRFolder)databaseFolder).addFolderContent(schemaFolder);
						MIRStoreContent storeContent = new MIRStoreContent();
						storeContent.setName(schema);
						// Example: catalog "main" and schema "sales" give native id "main.sales".
						storeContent.setNativeId(catalog + "." + schema);
						storeContent.setNativeType("SCHEMA");

						((MIRFolder) schemaFolder).addFolderContent(storeContent);
					} else {
						BLIB.DBG_DEBUG.log("The schema " + schema + " is duplicated and can not be added to catalog directory");

					}

				}
			}
		}



		return directoryStructure;
	}

	@Override

	public boolean match(String name, String type) {
		if ("Table".equals(type) && !tableFilter.match(catalog, schema, name)) {
			BLIB.DBG_DEBUG.log("Filtered table '" + name + "'");
			return false;
		}
		return true;
	}

	@Override
	public void profile(BridgeOptions options, DataQualityOptions dataQualityOptions) throws MIRException {
		decodeOptions(options);
		if (httpPath == null)
		{
			MBI_UCMETA.EMPTY_HTTP_PATH.log();
			return;
		}

		MIRDataQualityManager.profile(dataQualityOptions, MIRThreadPoolManager
				.computeWorkerThreadsCount("8", false),
				() -> new UnityCatalogDataQualityImport("jdbc:databricks://"+url+":443;", httpPath, password, driverClassName, UnityCatalogDataQualityImport.AuthMech.UserNameAndPassword));

	}





}
