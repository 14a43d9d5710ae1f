/*
 * Imports a report server catalog into a directory structure model, pulling each item's content
 * over REST and turning reports, data sets and data sources into models joined by connections. run
 * first decodes options, then builds the REST client and cache, then walks the catalog once to
 * build the folder tree and sort items into four lists and two lookup maps. Data source and data
 * set content is then written to an XML index file, which the paginated report and data set tasks
 * read through their -connections option. Models are imported in a set order (data sources,
 * reports, data sets, paginated reports), and then orphaned models and connections are pruned
 * before summarizing.
 */
package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import MITI.BiBridgeLib.MIRBiSummarizer;
import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerRs.Common.DataSourceDefinition;
import MITI.bridges.MicrosoftSqlServerRs.Common.DataSourceType;
import MITI.bridges.MicrosoftSqlServerRs.Common.ReportServerDataSet;
import MITI.bridges.MicrosoftSqlServerRs.Common.ReportServerDataSource;
import MITI.bridges.MicrosoftSqlServerRs.Common.ReportServerDataSources;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIR.MIRSDK;
import MITI.messages.MIRMicrosoftPowerBI.MBI_PWBI;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.util.MiscParams;
import MITI.util.file.FileUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.net.Authenticator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;

/**
 * Both run and test call decodeOptions first, since every later step reads the bo_ fields and
 * backupStorage it fills; instance state is shared across one run and is not reset between calls.
 */
public class MIRMicrosoftPowerBIReportServerImport extends JavaBridge implements MultiModelImport, ModelTest {
	private MIRMixManager xmiManager = null;
	private MIRDirectoryStructureModel directoryStructure = null;
	private MIRLogger logger = MIRLogger.getLogger();
	/**
	 * Built in run as a converter from the "MS DOT NET" data store to the generic one;
	 * parseDataType depends on it, so it is null before run.
	 */
	private MIRDataTypeConverter dotNetDataTypeConverter;
	private MIMBCache cache = null;
	// Bridge Options
	private String bo_server;
	private String bo_username;
	private String bo_password;
	private boolean bo_incrementalImport;
	private String bo_misc;
	private BackupStorage backupStorage;
	private RestClient restClient;
	/**
	 * Set from MAX_DOWNLOAD_SIZE in decodeOptions and passed to each RestClient built here.
	 */
	private long maximumDownloadSize;
	/**
	 * Keyed by catalog path; holds folders and data sources (not the root "/"), and is how report
	 * connections find their data source by path.
	 */
	private Map<String, MIRFolderContent> folderContentsByPath = new TreeMap<>();
	/**
	 * Keyed by catalog id; holds folders and every imported report, data set and data source, so
	 * run can find the store content built for each list entry.
	 */
	private Map<String, MIRFolderContent> folderContentsByID = new TreeMap<>();
	/**
	 * These four lists keep catalog order and are filled only by importCatalogItem.
	 */
	private List<PowerBIReport> powerbiReports = new ArrayList<>();
	private List<PaginatedReport> paginatedReports = new ArrayList<>();
	private List<DataSource> dataSources = new ArrayList<>();
	private List<DataSet> datasets = new ArrayList<>();
	/**
	 * Store contents whose import task returned false; run deletes them after all imports finish.
	 */
	private List<MIRStoreContent> failedContents = new ArrayList<>();
	/**
	 * Index of every data source and data set with available content, saved to dataSourceIndexFile
	 * so the import tasks can resolve connections.
	 */
	private ReportServerDataSources dataSourceIndex = new ReportServerDataSources();
	private File dataSourceIndexFile = null;
	/**
	 * 5 * 1024 * 1024 = 5,242,880.
	 */
	private static final long MAX_DOWNLOAD_SIZE = 5 * 1024 * 1024;

	/*
	 * Decode all the Import Bridge Options.
	 */
	private void decodeOptions(BridgeOptions options) throws MIRException {
		// Option values are read as given; server, user and password are reused for the cache
		// location, the authenticator and the metadata origin.
		bo_server = options.getValue(MBI_PWBI.BP_SERVER_URL);
		bo_username = options.getValue(MBI_PWBI.BP_LOGIN_USER);
		bo_password = options.getValue(MBI_PWBI.BP_LOGIN_PASSWORD);
		bo_incrementalImport = options.getBooleanValue(BLIB.BP_INCREMENTAL_IMPORT);
		bo_misc = options.getValue(MBI_PWBI.BP_MISCELLANEOUS);

		MiscParams params = MiscParams.parse(bo_misc);
		String parBackup = params.getValue("-backup");
		String parRestore = params.getValue("-restore");
		// Restore takes precedence: it is used only when the path names an existing directory.
		// Example: if -restore names a missing directory and -backup is set, the backup directory
		// is used instead.
		if (parRestore != null && !parRestore.isEmpty()) {
			File file = new File(parRestore);
			if (file.exists() && file.isDirectory())
				this.backupStorage = new BackupStorage(file, true, this.logger);
		}
		// The backup directory is created when missing, and used only if it then turns out to be a
		// directory.
		if (this.backupStorage == null && parBackup != null && !parBackup.isEmpty()) {
			File file = new File(parBackup);
			if (!file.exists())
				file.mkdirs();
			if (file.isDirectory())
				this.backupStorage = new BackupStorage(file, false, this.logger);
		}
		// Fallback so backupStorage is never null after this method, even when neither option
		// applies.
		if (this.backupStorage == null)
			this.backupStorage = new BackupStorage(null, false, this.logger);

		MIRConnectionManager.init(bo_misc);

		maximumDownloadSize = MAX_DOWNLOAD_SIZE;
	}

	@Override
	public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager xmiManager) throws MIRException {
		this.decodeOptions(options);
		this.xmiManager = xmiManager;
		// Converter from .NET type names to generic types, used by parseDataType.
		MIRDataStoreVersion dataStoreVersion = new MIRDataStoreVersion("MS DOT NET", 1, 0, 0);
		this.dotNetDataTypeConverter = new MIRDataTypeConverter(dataStoreVersion, "MIRGENERIC");
		// reset cache
		if (!bo_incrementalImport) {
			MIMBCache.setResetXmiCache(true);
			MIMBCache.setResetNativeCache(true);
		}
		String cacheLocation = bo_server;
		this.cache = new MIMBCache("MicrosoftPowerBIReportServer", cacheLocation, 1, 1);
		// Sets the JVM-wide default authenticator, so every HTTP request made by the process after
		// this point can use these credentials.
		Authenticator.setDefault(new WindowsAuthentication(bo_username, bo_password));
		this.restClient = new RestClient(bo_server, logger, cache, backupStorage, maximumDownloadSize);
		try {
			this.directoryStructure = new MIRDirectoryStructureModel();
			this.directoryStructure.setName(bo_server);
			this.directoryStructure.setType((byte) 1);
			setMetadataOrigin(directoryStructure, ProfileIds.MICROSOFT_SQL_SERVER_ASRS__REPOSITORY);
			// Logs the server version; a null result is skipped and does not stop the import.
			querySystemInfo();
			List<CatalogItem> items = restClient.getCatalogItems();
			// Items are handled in the order returned; a parent folder must come before its
			// children, or they are attached to the root instead.
			for (CatalogItem ci : items)
				importCatalogItem(ci);
			//
			// create data source index
			//
			if (!dataSources.isEmpty()) {
				// Each data source with available content is copied once into the native cache
				// keyed by id and modified date, and the cached copy's path goes into the index.
				for (DataSource di : dataSources) {
					File sourceArtifact = restClient.getDataSourceContent(di);
					if (RestClient.isAvailable(sourceArtifact)) {
						MIRDate date = Util.convertDate(di.getModifiedDate());
						MIMBCacheResourceFile nativeFile = cache.getNativeFile(di.getId(), date,
								RestClient.FILE_EXTENSION_DATASOURCE);
						if (!nativeFile.isWritten()) {
							FileUtil.copy(sourceArtifact, nativeFile.getFile());
							// A RuntimeException from marking the cache file written becomes a
							// MIRException, which the outer catch then reports.
							try {
								nativeFile.setWritten();
							} catch (RuntimeException e) {
								throw new MIRException(e.getMessage(), e);
							}
						}
						ReportServerDataSource rsds = new ReportServerDataSource();
						rsds.setName(di.getName());
						rsds.setPath(di.getPath());
						rsds.setId(di.getId());
						rsds.setFile(nativeFile.getFile().getPath());
						dataSourceIndex.addDataSource(rsds);
					}
				}
			}
			// Same caching and indexing as for data sources, but registered as data sets.
			if (!datasets.isEmpty()) {
				for (DataSet di : datasets) {
					File sourceArtifact = restClient.getDataSetContent(di);
					if (RestClient.isAvailable(sourceArtifact)) {
						MIRDate date = Util.convertDate(di.getModifiedDate());
						MIMBCacheResourceFile nativeFile = cache.getNativeFile(di.getId(), date,
								RestClient.FILE_EXTENSION_DATASET);
						if (!nativeFile.isWritten()) {
							FileUtil.copy(sourceArtifact, nativeFile.getFile());
							try {
								nativeFile.setWritten();
							} catch (RuntimeException e) {
								throw new MIRException(e.getMessage(), e);
							}
						}
						ReportServerDataSet rsds = new ReportServerDataSet();
						rsds.setName(di.getName());
						rsds.setPath(di.getPath());
						rsds.setId(di.getId());
						rsds.setFile(nativeFile.getFile().getPath());
						dataSourceIndex.addDataSet(rsds);
					}
				}
			}
			//
			// save data source index to file
			//
			dataSourceIndexFile = MIRBridgeLib.makeTempFile("ReportServerDataSources", ".xml");
			dataSourceIndex.saveToFile(dataSourceIndexFile);
			//
			// import all data sources
			//
			if (!dataSources.isEmpty()) {
				for (DataSource di : dataSources) {
					// Every data source was registered under its id by importCatalogItem, so this
					// lookup finds the matching store content.
					MIRStoreContent sc = (MIRStoreContent) folderContentsByID.get(di.getId());
					importDataSource(sc, di);
				}
			}
			//
			// import all reports
			//
			if (!powerbiReports.isEmpty()) {
				MBI_PWBI.IMPORTING_REPORTS.log(logger, new Object[0]);
				for (PowerBIReport r : powerbiReports) {
					MIRStoreContent sc = (MIRStoreContent) folderContentsByID.get(r.getId());
					importPowerBiReport(sc, r);
				}
			}
			//
			// import all data sets
			//
			if (!datasets.isEmpty()) {
				MBI_PWBI.IMPORTING_DATASETS.log(logger, new Object[0]);
				for (DataSet r : datasets) {
					MIRStoreContent sc = (MIRStoreContent) folderContentsByID.get(r.getId());
					importDataSet(sc, r);
				}
			}
			//
			// import all paginated reports
			//
			if (!paginatedReports.isEmpty()) {
				MBI_PWBI.IMPORTING_PAGINATED_REPORTS.log(logger, new Object[0]);
				for (PaginatedReport r : paginatedReports) {
					MIRStoreContent sc = (MIRStoreContent) folderContentsByID.get(r.getId());
					importPaginatedReport(sc, r);
				}
			}
			// clear models from junk data sources
			ObjectCollector junkCollector = new ObjectCollector(new short[] { 159 });
			directoryStructure.depthTraversal(junkCollector);
			for (MIRContent model : (Set<MIRContent>) (Set) junkCollector.getObjects())
				model.removeModel();
			// remove all unused connections
			List<MIRStoreContent> removeConnections = new ArrayList<>();
			// A connection store content with no supplier connections is unused; they are gathered
			// in a separate list so the set being iterated is not changed during the loop.
			for (MIRStoreContent sc : (SortedSet<MIRStoreContent>) (SortedSet) directoryStructure.getConnectionStoreContents()) {
				if (sc.getSupplierOfConnectionCount() == 0)
					removeConnections.add(sc);
			}
			// Failed contents are deleted before the unused connections are removed.
			for (MIRStoreContent sc : failedContents)
				sc.delete();
			for (MIRStoreContent sc : removeConnections) {
				BLIB.DBG_DEBUG.log(logger, new Object[] { "Removing unused connection: " + sc.getName() });
				directoryStructure.removeConnectionStoreContent(sc);
				sc.delete();
			}
			// Runs last, over the pruned tree.
			MIRBiSummarizer summarizer = new MIRBiSummarizer();
			summarizer.run(directoryStructure, xmiManager);
		} catch (Throwable e) {
			MIRSDK.EXCEPTION.log(e, new Object[] { e.toString() });
			throw new MIRException(MBI_PWBI.EXCEPTION.getMessage(new Object[] { e.toString() }));
		} finally {
			// Runs on success and on failure: the temp index file is removed and the backup index
			// is written.
			if (dataSourceIndexFile != null && dataSourceIndexFile.exists())
				dataSourceIndexFile.delete();
			if (backupStorage != null)
				backupStorage.writeIndex();
		}
		return directoryStructure;
	}

	private void querySystemInfo() throws MIRException {
		SystemInfo systemInfo = restClient.getSystemInfo();
		if (systemInfo != null)
			MBI_PWBI.CONNECTED_SERVER_VERSION.log(logger,
					new Object[] { systemInfo.getProductType(), systemInfo.getProductVersion() });
	}

	/**
	 * Delegates the model build to PowerBIReportImport, then tags the model's origin and saves it
	 * under its store content.
	 */
	private void importPowerBiReport(MIRStoreContent sc, PowerBIReport report) throws MIRException {
		PowerBIReportImport powerBIReportImport = new PowerBIReportImport(logger, restClient, cache);
		MIRModel model = powerBIReportImport.importPowerBiReport(sc, report);
		setMetadataOrigin(model, ProfileIds.MICROSOFT_SQL_SERVER_ASRS__POWERBI_REPORT);
		xmiManager.saveModel(sc);
	}

	private void importPaginatedReport(MIRStoreContent sc, PaginatedReport report) throws MIRException {
		// The XMI cache is keyed by id and modified date, so an unchanged report reuses its
		// converted model and skips both download and task.
		MIRDate date = Util.convertDate(report.getModifiedDate());
		MIMBCacheResourceFile xmiFile = cache.getXmiFile(report.getId(), date);
		if (!xmiFile.isWritten()) {
			//
			// run the import contained within a task
			//
			File sourceArtifact = restClient.getPaginatedReportContent(report);
			if (RestClient.isAvailable(sourceArtifact)) {
				MIMBCacheResourceFile sourceFile = cache.getNativeFile(report.getId(), date,
						RestClient.FILE_EXTENSION_PAGINATEDREPORT);
				if (!sourceFile.isWritten()) {
					FileUtil.copy(sourceArtifact, sourceFile.getFile());
					try {
						sourceFile.setWritten();
					} catch (RuntimeException e) {
						throw new MIRException(e.getMessage(), e);
					}
				}
				// Example: a report named Sales gives -model.name "Sales" -connections "<index
				// file path>".
				String options = "-model.name \"" + report.getName() + "\"";
				options += " -connections \"" + dataSourceIndexFile.getPath() + "\"";
				PaginatedReportTask task = new PaginatedReportTask(report, sourceFile.getFile(), xmiFile, options);
				// A failed task marks the content for deletion and skips the model copy and the
				// connection linking.
				if (!task.call()) {
					failedContents.add(sc);
					return;
				}
			}
		}
		xmiManager.copyModel(sc, xmiFile.getFile());
		MIRModel model = xmiManager.loadModel(sc);
		//
		// import connections
		//
		if (model != null) {
			// Each store connection of the loaded model is resolved to a data source: first by its
			// connection path in folderContentsByPath, then by a case-insensitive match of its
			// physical name against the directory's connection store contents.
			for (MIRStoreConnection source : (SortedSet<MIRStoreConnection>) (SortedSet) model.getStoreConnections()) {
				String conName = MIRBridgeLib.getPhysicalName(source);
				String id = source.getConnection();
				MIRStoreContent scc = null;
				if (!id.isEmpty())
					scc = (MIRStoreContent) folderContentsByPath.get(id);
				if (scc == null)
					for (MIRStoreContent sci : (SortedSet<MIRStoreContent>) (SortedSet) directoryStructure.getConnectionStoreContents()) {
						if (sci.getName().equalsIgnoreCase(conName)) {
							scc = sci;
							break;
						}
					}
				// Unresolved connections are skipped; resolved ones link the data source
				// (supplier) to the report (client).
				if (scc != null)
					createConnection(scc, sc, conName).setUsage((byte) 0);
			}
		}
	}

	/**
	 * Builds the store model in memory from the downloaded definition instead of running a task,
	 * then saves it as a partial model.
	 */
	private void importDataSource(MIRStoreContent sc, DataSource report) throws MIRException {
		//
		// data source is entirely contained in source file, so avoid the xml read and
		// write
		//
		MIRStoreModel model = new MIRStoreModel();
		model.setFrom(sc);
		model.setAuthor(sc.getAuthor());
		model.setCreationTime(sc.getCreationTime());
		model.setModifier(sc.getModifier());
		model.setModificationTime(sc.getLastModificationTime());
		// Author, times and modifier are copied from the store content that importCatalogItem
		// filled from the catalog.
		model.setStoreType((byte) 0);
		sc.addModel(model);
		// ODBC 3.0.0 is the default data store, kept when the content is unavailable or the
		// definition fails to load.
		MIRDataTypeLib.setDataStore(model, new MIRDataStoreVersion("ODBC", 3, 0, 0));
		File sourceArtifact = restClient.getDataSourceContent(report);
		if (RestClient.isAvailable(sourceArtifact)) {
			MIRDate date = Util.convertDate(report.getModifiedDate());
			MIMBCacheResourceFile sourceFile = cache.getNativeFile(report.getId(), date,
					RestClient.FILE_EXTENSION_DATASOURCE);
			if (!sourceFile.isWritten()) {
				FileUtil.copy(sourceArtifact, sourceFile.getFile());
				try {
					sourceFile.setWritten();
				} catch (RuntimeException e) {
					throw new MIRException(e.getMessage(), e);
				}
			}
			DataSourceDefinition def = DataSourceDefinition.loadFile(sourceFile.getFile());
			if (def != null) {
				String extension = def.getExtension();
				String connectString = def.getConnectString();
				// The data store is chosen from the definition's extension and connect string, and
				// the connect string is also kept as the model comment.
				MIRDataTypeLib.setDataStore(model, DataSourceType.get(extension, connectString));
				model.setComment(connectString);
			}
		}
		//
		// set metadata origin
		//
		setMetadataOrigin(model, ProfileIds.MICROSOFT_SQL_SERVER_ASRS__DATA_SOURCE);
		xmiManager.savePartialModel(sc);
	}

	private void importDataSet(MIRStoreContent sc, DataSet report) throws MIRException {
		MIRDate date = Util.convertDate(report.getModifiedDate());
		MIMBCacheResourceFile xmiFile = cache.getXmiFile(report.getId(), date);
		// Same cache-or-run flow as importPaginatedReport, but with a DataSetTask and the data set
		// file extension.
		if (!xmiFile.isWritten()) {
			File sourceArtifact = restClient.getDataSetContent(report);
			if (RestClient.isAvailable(sourceArtifact)) {
				MIMBCacheResourceFile sourceFile = cache.getNativeFile(report.getId(), date,
						RestClient.FILE_EXTENSION_DATASET);
				if (!sourceFile.isWritten()) {
					FileUtil.copy(sourceArtifact, sourceFile.getFile());
					try {
						sourceFile.setWritten();
					} catch (RuntimeException e) {
						throw new MIRException(e.getMessage(), e);
					}
				}
				String options = "-model.name \"" + report.getName() + "\"";
				options += " -connections \"" + dataSourceIndexFile.getPath() + "\"";
				DataSetTask task = new DataSetTask(report, sourceFile.getFile(), xmiFile, options);
				if (!task.call()) {
					failedContents.add(sc);
					return;
				}
			}
		}
		xmiManager.copyModel(sc, xmiFile.getFile());
		MIRModel model = xmiManager.loadModel(sc);
		//
		// import connections
		//
		if (model != null)
			for (MIRStoreConnection source : (SortedSet<MIRStoreConnection>) (SortedSet) model.getStoreConnections()) {
				String conName = MIRBridgeLib.getPhysicalName(source);
				String id = source.getConnection();
				MIRStoreContent scc = null;
				// Unlike paginated reports, a data set connection is resolved only by path; no
				// name fallback is tried, so an unmatched connection gets no link.
				if (!id.isEmpty())
					scc = (MIRStoreContent) folderContentsByPath.get(id);
				if (scc != null)
					createConnection(scc, sc, conName).setUsage((byte) 0);
			}
	}

	//
	// models operations
	//

	private MIRConnection createConnection(MIRStoreContent source, MIRStoreContent target, String name) {
		// The new connection is attached to both ends: source as supplier, target as client.
		MIRConnection connection = new MIRConnection();
		connection.setName(name);
		connection.addSupplierStoreContent(source);
		connection.addClientContent(target);
		return connection;
	}

	// create a class in order to define a table
	public MIRClass createTable(MIRStoreConnection connection, String connectionPackageName, String tableName) {
		// Gets or creates the named package under the connection.
		MIRConnectionPackage connectionPackage = getSchema(connection, connectionPackageName);
		MIRNamespaceElement namespaceElement = connectionPackage.getNamespaceElement(tableName);
		MIRClass table = null;
		// An existing element of type 13 with this name is returned as is; otherwise a new
		// persistent class is added with a unique name.
		if (namespaceElement != null && namespaceElement.getElementType() == 13)
			return (MIRClass) namespaceElement;
		table = new MIRClass();
		table.setName(tableName);
		table.setCppPersistent(true);
		table.setCppClassType((byte) 0);

		connectionPackage.addNamespaceElementUniqueName(table);
		return table;
	}

	public MIRAttribute createColumn(MIRStoreModel model, MIRClass parentClass, String columnName) {
		// Returns the existing column of that name; a new one is placed at the current feature
		// count, so the first column gets position 0 and the next 1.
		MIRAttribute column = (MIRAttribute) parentClass.getFeature(columnName);
		if (column == null) {
			column = new MIRAttribute();
			column.setName(columnName);
			column.setPosition((short) parentClass.getFeatureCount());
			column.setOptional(true);
			// New columns start with the model's shared "undefined" base type.
			column.addType(getBaseType("undefined", model));
			parentClass.addFeature(column);
		}
		return column;
	}

	/**
	 * Case-sensitive linear search by name; if none matches, a new connection is created and added
	 * with a unique name, so repeated calls with one name return the same object.
	 */
	public static MIRStoreConnection getStoreConnection(MIRStoreModel storeModel, String name) {
		MIRStoreConnection storeConnection = null;
		Iterator<MIRStoreConnection> it2 = ((SortedSet<MIRStoreConnection>) (SortedSet) storeModel.getStoreConnections()).iterator();
		while (it2.hasNext()) {
			MIRStoreConnection c = (MIRStoreConnection) it2.next();
			if (c.getName().equals(name)) {
				storeConnection = c;
				break;
			}
		}
		if (storeConnection == null) {
			storeConnection = new MIRStoreConnection();
			storeConnection.setName(name);
			storeModel.addStoreConnectionUniqueName(storeConnection);
		}
		return storeConnection;
	}

	/**
	 * Get-or-create by name, so packages are not duplicated within a connection.
	 */
	private MIRConnectionPackage getSchema(MIRStoreConnection connection, String schemaName) {
		MIRConnectionPackage schema = connection.getConnectionPackage(schemaName);
		if (schema == null) {
			schema = new MIRConnectionPackage();
			schema.setName(schemaName);
			connection.addConnectionPackage(schema);
		}
		return schema;
	}

	//
	// private
	//

	private void importCatalogItem(CatalogItem ci) {
		// Turns one catalog item into a folder or store content, attaches it to its parent and
		// records it in the maps and lists that run reads later.
		String id = ci.getId();
		String name = ci.getName();
		String description = ci.getDescription();
		String createdBy = ci.getCreatedBy();
		String createdDate = ci.getCreatedDate();
		String modifiedBy = ci.getModifiedBy();
		String modifiedDate = ci.getModifiedDate();
		String path = ci.getPath();
		String type = ci.getType();
		String parentFolderId = ci.getParentFolderId();
		// The parent is found by id when the item gives one, or else by the path before the last
		// slash. Example: "/Sales/Q1" looks up "/Sales"; "/Top" looks up "" and finds nothing, so
		// it goes under the root.
		MIRFolder parentFolder = null;
		if (parentFolderId != null && !parentFolderId.isEmpty())
			parentFolder = (MIRFolder) folderContentsByID.get(parentFolderId);
		else {
			String parentPath = path.substring(0, path.lastIndexOf('/'));
			parentFolder = (MIRFolder) folderContentsByPath.get(parentPath);
		}
		MIRDate nativeCreationDate = Util.convertDate(createdDate);
		MIRDate nativeModificationDate = Util.convertDate(modifiedDate);
		if (ci instanceof Folder) {
			// The root folder is not stored as a folder: its metadata goes onto the directory
			// structure itself, and it is left out of both maps, so items naming it as parent
			// attach to the root.
			if (path.equals("/")) {
				directoryStructure.setDescription(description);
				directoryStructure.setNativeId(id);
				directoryStructure.setAuthor(createdBy);
				directoryStructure.setCreationTime(nativeCreationDate);
				directoryStructure.setModifier(modifiedBy);
				directoryStructure.setModificationTime(nativeModificationDate);
			} else {
				MIRFolder folder = new MIRFolder();
				folder.setName(name);
				folder.setDescription(description);
				folder.setNativeId(id);
				folder.setAuthor(createdBy);
				folder.setCreationTime(nativeCreationDate);
				folder.setModifier(modifiedBy);
				folder.setLastModificationTime(nativeModificationDate);
				// Folders are recorded by path and by id, so later children can find them either
				// way.
				folderContentsByPath.put(path, folder);
				folderContentsByID.put(id, folder);
				if (parentFolder != null)
					parentFolder.addFolderContentUniqueName(folder);
				else
					directoryStructure.addFolderContentUniqueName(folder);
			}
		} else if (ci instanceof PaginatedReport) {
			MIRStoreContent sc = new MIRStoreContent();
			sc.setName(name);
			sc.setDescription(description);
			sc.setNativeId(id);
			sc.setNativeType(type);
			sc.setAuthor(createdBy);
			sc.setCreationTime(nativeCreationDate);
			sc.setModifier(modifiedBy);
			sc.setLastModificationTime(nativeModificationDate);
			// The modified date string is used as the model key.
			sc.setModelKey(modifiedDate);
			paginatedReports.add((PaginatedReport) ci);
			folderContentsByID.put(id, sc);
			if (parentFolder != null)
				parentFolder.addFolderContentUniqueName(sc);
			else
				directoryStructure.addFolderContentUniqueName(sc);
		} else if (ci instanceof PowerBIReport) {
			MIRStoreContent sc = new MIRStoreContent();
			sc.setName(name);
			sc.setDescription(description);
			sc.setNativeId(id);
			sc.setNativeType(type);
			sc.setAuthor(createdBy);
			sc.setCreationTime(nativeCreationDate);
			sc.setModifier(modifiedBy);
			sc.setLastModificationTime(nativeModificationDate);
			sc.setModelKey(modifiedDate);
			powerbiReports.add((PowerBIReport) ci);
			folderContentsByID.put(id, sc);
			if (parentFolder != null)
				parentFolder.addFolderContentUniqueName(sc);
			else
				directoryStructure.addFolderContentUniqueName(sc);
		} else if (ci instanceof DataSet) {
			MIRStoreContent sc = new MIRStoreContent();
			sc.setName(name);
			sc.setDescription(description);
			sc.setNativeId(id);
			sc.setNativeType(type);
			sc.setAuthor(createdBy);
			sc.setCreationTime(nativeCreationDate);
			sc.setModifier(modifiedBy);
			sc.setLastModificationTime(nativeModificationDate);
			sc.setModelKey(modifiedDate);
			datasets.add((DataSet) ci);
			folderContentsByID.put(id, sc);
			if (parentFolder != null)
				parentFolder.addFolderContentUniqueName(sc);
			else
				directoryStructure.addFolderContentUniqueName(sc);
		} else if (ci instanceof DataSource) {
			// Data sources differ from other items: they are also recorded by path for connection
			// lookup, only referenced from their folder, and always registered as connection store
			// contents of the directory structure.
			MIRStoreContent sc = new MIRStoreContent();
			sc.setName(name);
			sc.setDescription(description);
			sc.setNativeId(id);
			sc.setNativeType(type);
			sc.setAuthor(createdBy);
			sc.setCreationTime(nativeCreationDate);
			sc.setModifier(modifiedBy);
			sc.setLastModificationTime(nativeModificationDate);
			sc.setModelKey(modifiedDate);
			dataSources.add((DataSource) ci);
			folderContentsByID.put(id, sc);
			folderContentsByPath.put(path, sc);
			if (parentFolder != null)
				parentFolder.addReferencedFolderContent(sc);
			directoryStructure.addConnectionStoreContentUniqueName(sc);
		}
	}

	/**
	 * Splits on semicolons, each token at its first "="; a token without "=" maps to itself.
	 * Example: "Server=a;Db=x=y;Trusted" gives {Db=x=y, Server=a, Trusted=Trusted}. Keys are
	 * sorted and case-sensitive, and a repeated key keeps its last value.
	 */
	public static Map<String, String> parseConnectionString(String connectionString) {
		Map<String, String> result = new TreeMap<>();
		String[] tokens = connectionString.split(";");
		if (tokens != null)
			for (String token : tokens) {
				int i = token.indexOf("=");
				if (i >= 0)
					result.put(token.substring(0, i), token.substring(i + 1));
				else
					result.put(token, token);
			}
		return result;
	}

	public MIRType parseDataType(String typeName, MIRStoreModel model) {
		// Null or empty names get the shared "undefined" base type directly, without creating a
		// derived type.
		if (typeName == null || typeName.isEmpty())
			return getBaseType("undefined", model);
		// Unknown names still yield a derived type whose data type is "undefined"; this is only
		// logged, not rejected.
		MIRDerivedType type = this.dotNetDataTypeConverter.getImportType(typeName, 0, 0, typeName);
		if (type.getDataType().equals("undefined"))
			BLIB.DBG_DEBUG.log(logger, new Object[] { "Unknown datatype: " + typeName });
		MIRBaseType baseType = getBaseType(MIRBaseTypeList.getLogicalName(type.getDataType()), model);
		// The derived type is added to the model and tied to its base type, which getBaseType
		// shares per name within the model.
		model.addType((MIRType) type);
		type.addDerivedFromConcreteType((MIRType) baseType);
		return (MIRType) type;
	}

	private MIRBaseType getBaseType(String typeName, MIRStoreModel model) {
		// Looked up first so each base type name is created only once per model; created and added
		// only when missing.
		MIRType ct = MIRTypeLib.getType(model, typeName, (short) 4);
		if (ct == null) {
			ct = MIRTypeLib.createBaseType(typeName);
			model.addType(ct);
		}
		return (MIRBaseType) ct;
	}

	private void setMetadataOrigin(MIRModel model, int profileId) {
		// Each call adds a new origin recording the server URL, UTF-8 encoding and the given
		// profile id.
		MIRMetadataOrigin mo = generateMetadataOrigin();
		model.addMetadataOrigin(mo);
		mo.setSource(bo_server);
		mo.setEncoding("UTF-8");
		mo.setProfileId(profileId);
	}

	@Override
	public boolean test(BridgeOptions options) throws MIRException {
		this.decodeOptions(options);
		Authenticator.setDefault(new WindowsAuthentication(bo_username, bo_password));
		// cache holds whatever run last set, and is null if run has not been called on this
		// instance.
		this.restClient = new RestClient(bo_server, this.logger, cache, backupStorage, maximumDownloadSize);
		querySystemInfo();
		return true;
	}
}
