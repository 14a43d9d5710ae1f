/*
 * Imports metadata from a Tableau Server, or from a backup directory, into a directory-structure
 * model of project folders, workbooks, published data sources and their connections. run() reads
 * the options, sets up the XMI cache and the backup storage, opens the server connection and loads
 * projects, data sources and workbooks into the indexes. It then applies the include and exclude
 * subsets, links workbooks to the data sources they use, downloads and imports each object,
 * creates connections and stitches workbooks to published data sources. browse() builds only the
 * folder tree with its entries, and test() only opens a connection. Each step reads the per-object
 * status (XMI_Cached, Downloaded, Imported, Corrupted) left by the step before it. The step order
 * in run() matters, and all steps share the indexes, tsReader, backupStorage and the static
 * directoryStructure.
 */
package MITI.bridges.Tableau.Import.server;

import MITI.MIRException;
import MITI.bridges.Tableau.Import.file.MIRTableauImport;
import MITI.bridges.Tableau.Import.file.MIRTableauImport.TableauInputType;
import MITI.bridges.Tableau.Import.server.TableauDownloadTask.TableauDatasourceDownloadTask;
import MITI.bridges.Tableau.Import.server.TableauDownloadTask.TableauWorkbookDownloadTask;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.Statistics;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseDataConnection;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseDatasource;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseProject;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase.TableauBrowseWorkbook;
import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectStatus;
import MITI.bridges.Tableau.Import.server.http.TableauServerConnectionBase;
import MITI.bridges.Tableau.Import.server.http.TableauView;
import MITI.bridges.Tableau.Objects.TableauThreadPoolManager;
import MITI.bridges.Tableau.Objects.TableauUtil;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRConnectionSummarizer;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIR.MIRSDK;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMIXImport;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.EscapedStringTokenizer;
import MITI.util.MiscParams;
import MITI.util.StringUtil;
import MITI.util.log.MIRLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Collectors;

public class MIRTableauServerImport extends JavaBridge implements Browse, ModelTest, MultiModelImport {

	/**
	 * Native type strings given to data source entries; processStitching links a workbook
	 * connection only to entries whose native type is one of these two.
	 */
	private static final String DATA_SOURCE_WITH_EXTRACT = "Data Source With Extract";
	private static final String DATA_SOURCE = "Data Source";
	private static final int MIMB_CACHE_VERSION = 79;
	private static final String _defaultProtocol = "http://";

	/**
	 * Filled by importWorkbookStoreContents and importDatasourceStoreContents. importStoreModels
	 * removes objects whose import failed, so checkCache, importStoreModels and processStitching
	 * skip objects that are not present here.
	 */
	Map<TableauBrowseObjectBase, MIRStoreContent> _tableauObjectToMirObjectIndex; // mapping between Tableau source object and MIR model object
	/**
	 * Keyed by repository URL, the same form of id that initiDataConnections reads from workbooks
	 * to find the published data sources they use.
	 */
	private final Map<String, TableauBrowseDatasource> _datasourceIndex; // raw data
	/**
	 * Keyed by repository URL, which matches the "wb:" ids after their prefix is removed, so
	 * expandGroups can filter it with retainAll and removeAll on the key set.
	 */
	private final TableauObjects<TableauBrowseWorkbook> _workbookIndex; // raw data
	private final TableauObjects<TableauBrowseProject> _projectIndex; // raw data
	/**
	 * Workbook-to-data-source links built in initiDataConnections and read by
	 * processDataConnections to expire dependent objects.
	 */
	TableauObjectDependencies dependencies;

	private String _bpServer;
	private String _bpSite;
	private String _bpUserName;
	private String _bpPassword;
	/**
	 * Include and exclude sets of Repository Objects, decoded by decodeSubset into "prj:", "wb:"
	 * and "ds:" ids or left as raw paths for normalizeSubset.
	 */
	private Set<String> _bpSubset;
	private Set<String> _bpXSubset;
	/**
	 * When false, initializeCache tells MIMBCache to reset both the XMI cache and the native
	 * cache.
	 */
	private boolean _bpIncrementalImport;
	private int _bWorkerThreads;
	/**
	 * Values of the -d, -backup and -restore miscellaneous parameters; any non-empty one makes
	 * initializeTableauCache build a BackupStorage on disk.
	 */
	private String _misc_cache;
	private String misc_backup;
	private String misc_restore;
	private boolean _misc_importUnused;
	private boolean _misc_importOLAP;
	private boolean _misc_embedDataSources;
	private boolean _bpExtractDataSources;
	/**
	 * Starts true; only the -r miscellaneous flag turns sheet import off.
	 */
	private boolean _misc_importSheets = true;
	private boolean _misc_importPreviews;
	private MIRLogger logger = MIRLogger.getLogger();
	// Legacy id prefixes, still accepted when decoding subsets
	private static final String groupIdPrefixOld = "fld_";
	private static final String workbookIdPrefixOld = "wb_";
	private static final String datasourceIdPrefixOld = "ds_";
	// Current id prefixes used for project, workbook and data source ids
	private static final String projectIdPrefix = "prj:";
	private static final String workbookIdPrefix = "wb:";
	private static final String datasourceIdPrefix = "ds:";
	/**
	 * Name given to the root model that browse() builds.
	 */
	private static final String modelName = "Tableau";

	/**
	 * Built in initializeCache and used by checkCache to look up cached XMI files.
	 */
	private MIMBCache cache = null;

	/**
	 * The maps preserve insertion order, so objects are processed in the order the server returned
	 * them.
	 */
	public MIRTableauServerImport() {
		_datasourceIndex = new LinkedHashMap<>();
		_workbookIndex = new TableauObjects<>();
		_projectIndex = new TableauObjects<>();
		_tableauObjectToMirObjectIndex = new LinkedHashMap<>();
	}

	/**
	 * Each value stored through put is registered with this map, so the object can call report()
	 * with its status. The map then counts reports per status, and an object that reports several
	 * times is counted once per report.
	 */
	private static class TableauObjects<T extends TableauBrowseObjectBase> extends LinkedHashMap<String, T>
			implements Statistics {
		private static final long serialVersionUID = 1L;

		@Override
		public T put(String key, T value) {
			// The previous value is returned through an unchecked cast to keep the Map contract.
			TableauBrowseObjectBase old = super.put(key, value);
			value.register(this);
			return (T) old;
		}

		Map<TableauBrowseObjectStatus, Integer> statistics = new LinkedHashMap<>();

		@Override
		public synchronized void report(TableauBrowseObjectBase item) {
			Integer currentCount = statistics.get(item.getStatus());
			// A status seen for the first time starts at 1.
			currentCount = currentCount != null ? currentCount + 1 : 1;
			statistics.put(item.getStatus(), currentCount);
		}

		@Override
		public int getStatistics(TableauBrowseObjectStatus status) {
			Integer currentCount = statistics.get(status);
			// A status that was never reported reads as 0, not null.
			return currentCount != null ? currentCount.intValue() : 0;
		}
	}

	/**
	 * Objects that share one project id, built by applyGrouping. id and name stay null for objects
	 * that have no project.
	 */
	private static class TableauBrowseObjectGroup // see applyGrouping()
	{
		String id;
		String name;
		List<TableauBrowseObjectBase> objects = new ArrayList<>();
	}

	enum TableauServerCacheMode {
		Read,
		Write,
		NotSet;
	}

	/**
	 * Static, so it is shared by every instance and by the static importDatasourceStoreContents.
	 * run() and browse() replace it.
	 */
	private static MIRDirectoryStructureModel directoryStructure = null;
	public MIRMixManager mixManager;
	/**
	 * Server connection opened in run(), browse() or test(). Every query and download goes through
	 * it.
	 */
	TableauServerConnectionBase tsReader;

	/**
	 * Set by initializeTableauCache. It is read-only when restoring, and a dummy with a null
	 * directory when no backup or restore is asked for.
	 */
	private BackupStorage backupStorage;

	/**
	 * bridge entry method - run import
	 * 
	 * @throws MIRException
	 */
	@Override
	public MIRDirectoryStructureModel run(BridgeOptions params, MIRMixManager mixManager) throws MIRException {
		// processOptions must run first, because both cache set-ups read the server, user, site,
		// subset and miscellaneous fields it sets.
		processOptions(params);
		initializeCache();
		initializeTableauCache();
		this.mixManager = mixManager;
		initDirectoryStructure(getRepositoryName(_bpServer));
		// A read-only storage means a restore, so no login status is logged, and empty server,
		// site, user and password values are passed together with the restore storage.
		if (!backupStorage.isReadOnly()) {
			MBI_TABLEAU.STS_SERVER_LOGIN.log();
			tsReader = TableauServerConnectionBase.getConnection(_bpServer, _bpSite, _bpUserName, _bpPassword,
					_misc_importPreviews, backupStorage);
		} else {
			tsReader = TableauServerConnectionBase.getConnection("", "", "", "", false, backupStorage);
		}

		// Projects are indexed first because subset normalisation, subset expansion and folder
		// creation look them up by id. initDatasourceIndex also needs tsReader's current user.
		initProjectIndex();
		initDatasourceIndex();
		initWorkbookIndex();
		// This filters only _workbookIndex; data sources are filtered later by
		// applyDatasourceFilter, after initiDataConnections has added the data sources that the
		// kept workbooks use.
		expandGroups();
		int modelsCount = 0;

		try {
			// Store contents are created before checkCache, which skips any object that has no MIR
			// entry in _tableauObjectToMirObjectIndex.
			importWorkbookStoreContents(_workbookIndex.values());
			// This runs before initiDataConnections, which reads a workbook's data source list
			// from the cached model when the workbook is XMI_Cached and parses the downloaded file
			// otherwise.
			checkCache(_workbookIndex.values());
			initiDataConnections();

			// Runs after initiDataConnections, because that step may have added "ds:" ids to
			// _bpSubset.
			Collection<TableauBrowseDatasource> dsList = applyDatasourceFilter(_datasourceIndex.values());

			importDatasourceStoreContents(dsList);
			checkCache(dsList);
			// The two calls run in both directions: a data source that is not served from cache
			// expires the workbooks that depend on it, and such a workbook expires the data
			// sources it uses.
			processDataConnections(dsList, _workbookIndex);
			processDataConnections(_workbookIndex.values(), _datasourceIndex);

			// Downloads run after the expiry pass. Each download method creates tasks only for
			// objects that have no file and are not XMI_Cached.
			downloadDatasources(dsList);
			downloadWorkbooks(_workbookIndex.values());

			importStoreModels(dsList);
			// modelsCount counts every filtered object, including objects whose download or import
			// later fails.
			modelsCount += dsList.size();
			importStoreModels(_workbookIndex.values());
			modelsCount += _workbookIndex.size();

			// With -dataSource.embed the data sources stay inside the workbook models, so no
			// workbook is linked to a published data source.
			if (!_misc_embedDataSources) {
				processStitching();
			}
			queryWorkbookPermissions(_workbookIndex.values());
		}

		catch (IOException ex) {
			MBI_TABLEAU.ERR_GENERIC_ERROR.log(ex, ex.toString());
		} finally {
			backupStorage.writeIndex();
		}

		// Zero means both the filtered data source list and the workbook index are empty, usually
		// because the include and exclude subsets matched nothing.
		if (modelsCount == 0) {
			throw new MIRException(
					"There are no Tableau items to import. Please update 'Repository Objects' parameter.");
		}
		// remove unused folders
		MIRBridgeLib.stripUnusedFolders(directoryStructure);

		// connections
		MIRConnectionSummarizer.saveConnectionModels(directoryStructure, mixManager);

		printStatistics();
		return directoryStructure;
	}

	private String getRepositoryName(String repoUrl) {
		if (repoUrl.startsWith("https://")) {
			return repoUrl.substring("https://".length());
		} else if (repoUrl.startsWith("http://")) {
			return repoUrl.substring("http://".length());
		} else
			return repoUrl;
	}

	private void queryWorkbookPermissions(Collection<TableauBrowseWorkbook> objects) throws MIRException {
		for (TableauBrowseWorkbook workbook : objects) {
			tsReader.queryWorkbookPermissions(workbook);
		}
	}

	/**
	 * Counts come from the status reports of workbooks only. For example, total 10, cached 3,
	 * imported 5 and warnings 1 give partial 1. When partial is 0 or less, the Corrupted count is
	 * logged in its place, and the success column is imported plus cached.
	 */
	private void printStatistics() {
		int total = _workbookIndex.size();
		int processed = _workbookIndex.getStatistics(TableauBrowseObjectStatus.XMI_Cached);
		int downloaded = _workbookIndex.getStatistics(TableauBrowseObjectStatus.Downloaded);
		int success = _workbookIndex.getStatistics(TableauBrowseObjectStatus.Imported);
		int errors = _workbookIndex.getStatistics(TableauBrowseObjectStatus.Imported_WithWarnings);
		int corrupted = _workbookIndex.getStatistics(TableauBrowseObjectStatus.Corrupted);
		int partial = total - processed - success - errors;
		MBI_TABLEAU.STS_STATISTICS.log(String.valueOf(total), String.valueOf(processed), String.valueOf(downloaded),
				String.valueOf(success + processed), String.valueOf(errors), String.valueOf(partial > 0 ? partial : corrupted));
		MBI_TABLEAU.STS_CONNECTIONS.log(String.valueOf(directoryStructure.getConnectionStoreContentCount()));
	}

	/**
	 * Sets up the backup storage from the -restore and -backup Miscellaneous
	 * Params; both point to directories on the file system
	 * 
	 * @throws MIRException
	 */
	private void initializeTableauCache() throws MIRException {
		// Storage on disk is used only when at least one of -d, -backup or -restore is non-empty.
		if ((_misc_cache != null && !_misc_cache.isEmpty())
				|| misc_backup != null && !misc_backup.isEmpty()
				|| misc_restore != null && !misc_restore.isEmpty()) {
			File restoreFileOrDirectory;
			// The assignment inside the condition means restore is chosen only when it is set and
			// does not name a regular file. A restore path that names a file falls through to the
			// backup branch.
			if (misc_restore != null && !misc_restore.isEmpty()
					&& !(restoreFileOrDirectory = new File(misc_restore)).isFile()) {
				// A missing restore directory is created, so an empty one can still be opened, but
				// the index read below will then fail.
				if (!restoreFileOrDirectory.exists())
					restoreFileOrDirectory.mkdirs();

				MBI_TABLEAU.STS_IMPORT_FROM_CACHE.log();
				backupStorage = new BackupStorage(restoreFileOrDirectory, true, logger);
				String subset = "";
				File indexFile = backupStorage.getFile(CacheFiles.Import.getName(),
						CacheFiles.Import.getName(), CacheFiles.Import.getExtension());

				try (BufferedReader indexReader = new BufferedReader(new FileReader(indexFile))) {
					// The first line of the Import index file holds the subset saved by an earlier
					// -backup run, separated by ';'. It replaces the Repository Objects the user
					// gave.
					subset = indexReader.readLine();
				} catch (IOException ex) {
					throw new MIRException(ex.getMessage(), ex);
				}

				// Logged whenever either the user's subset or the saved subset is non-empty, so
				// the user can see which objects are actually imported.
				if (!_bpSubset.isEmpty() || (subset != null && !subset.isEmpty())) {
					MBI_TABLEAU.STS_OVERRIDE_REPO_OBJECTS.log(subset != null ? subset : "");
				}

				_bpSubset.clear();

				if (subset != null && subset.length() > 0) {
					List<String> items = Arrays.asList(subset.split(";"));
					_bpSubset.addAll(items);
				}

			} else
				// -backup: store the subset in the backup directory
				if (misc_backup != null && !misc_backup.isEmpty()) {
					String node = misc_backup;

					// misc_backup was already dequoted in processOptions, so this only strips a
					// second pair of quotes.
					if (node != null
							&& node.startsWith("\"")
							&& node.endsWith("\"")
							&& node.length() >= 2)
						node = node.substring(1, node.length() - 1);

					File backupDirectory = new File(node);

					if (!backupDirectory.exists())
						backupDirectory.mkdirs();

					// If the path exists but is not a directory, no storage is built here and the
					// dummy below is used.
					if (backupDirectory.isDirectory()) {
						backupStorage = new BackupStorage(backupDirectory, false, logger);
						File indexFile = backupStorage.getFile(CacheFiles.Import.getName(),
								CacheFiles.Import.getName(), CacheFiles.Import.getExtension());
						// Writes the decoded subset joined with ';' so that a later -restore reads
						// back the same set. A HashSet gives no fixed item order.
						try (BufferedWriter bw = new BufferedWriter(new FileWriter(indexFile))) {
							if (_bpSubset != null && !_bpSubset.isEmpty()) {
								Iterator<String> iterator = _bpSubset.iterator();
								bw.write(iterator.next());
								while (iterator.hasNext()) {

									bw.write(";");
									bw.write(iterator.next());
								}
							}
						} catch (IOException ex) {
							throw new MIRException(ex.getMessage(), ex);
						}
					}
				}

			// Covers -d alone, a restore path that is a file with no backup, and a backup path
			// that is not a directory.
			if (backupStorage == null) {
				// dummy object
				backupStorage = new BackupStorage(null, false, logger);
			}
		} else {
			backupStorage = new BackupStorage(null, false, logger);
		}

	}

	/**
	 * For each object that is not served from cache, every object that dependencies links it to
	 * within index is expired and logged. Cached objects trigger nothing.
	 */
	private <T1 extends TableauBrowseObjectBase, T2 extends TableauBrowseObjectBase> void processDataConnections(
			Collection<T1> objects, Map<String, T2> index) {
		for (TableauBrowseObjectBase obj : objects) {
			if (obj.getStatus() != TableauBrowseObjectStatus.XMI_Cached) {
				List<? extends TableauBrowseObjectBase> target = dependencies.get(obj, index);
				if (target != null) {
					for (TableauBrowseObjectBase t : target) {
						t.expire();
						MBI_TABLEAU.DBG_EXPIRE.log(t.getRepositoryUrl(), t.getClass().getSimpleName());
					}
				}
			}
		}
	}

	/**
	 * Rebuilds dependencies from scratch, so calling it twice drops the earlier links.
	 */
	private void initiDataConnections() throws MIRException, IOException {
		dependencies = new TableauObjectDependencies(null);

		// Add information about workbook.DataConnections.DataSources.
		// download all workbooks, read published data source names from the workbook files
		downloadWorkbooks(_workbookIndex.values());
		for (TableauBrowseWorkbook workbook : _workbookIndex.values()) {

			List<String> datasourceIds = null;

			// A cached workbook's data source ids are stored ';'-separated in the system type
			// field of its cached model, which is loaded sparsely just to read them.
			if (workbook.getStatus() == TableauBrowseObjectStatus.XMI_Cached) {
				MIRModel tempModel = (MIRStoreModel) MIRMIXImport.sparseLoad(workbook.getXmiFile().getFile(),
						new short[] { 2 });

				if (tempModel != null) {
					String datasources = tempModel.getSystemTypeOld();
					if (datasources.length() > 0)
						datasourceIds = Arrays.asList(tempModel.getSystemTypeOld().split(";"));
				}
			} else if (workbook.getStatus() == TableauBrowseObjectStatus.Downloaded) {
				try {
					datasourceIds = MIRTableauImport.parsePublishedDatasources(workbook.getFile());
				} catch (MIRException e) {
					MBI_TABLEAU.ERR_PARSE_WORKBOOK.log(e, workbook.getName());
					// A workbook that cannot be parsed is marked Corrupted. importStoreModels then
					// deletes its entry, since it is neither cached nor imported.
					workbook.setStatus(TableauBrowseObjectStatus.Corrupted);
				}
			}

			if (datasourceIds != null) {
				for (String dsid : datasourceIds) {
					// Ids are looked up by repository URL. Unknown ids only log a warning, for
					// example for a data source that was not returned by the server.
					TableauBrowseDatasource ds = _datasourceIndex.get(dsid);
					if (ds != null) {
						dependencies.addDependency(workbook, ds);
					} else
						MBI_TABLEAU.WRN_CANNOT_FIND_DATASOURCE.log(dsid, workbook.getName());
				}
			}
		}

		for (TableauBrowseWorkbook workbook : _workbookIndex.values()) {
			List<TableauBrowseDatasource> workbookDependencies = dependencies.get(workbook, _datasourceIndex);
			if (workbookDependencies != null) {
				for (TableauBrowseDatasource ds : workbookDependencies) {
					// With an include subset, each data source a kept workbook uses is added, so
					// applyDatasourceFilter keeps it. With no subset, every data source is kept
					// anyway.
					if (!_bpSubset.isEmpty()) {
						_bpSubset.add(getDatasourceId(ds));
					}
					workbook.addDatasources(ds);
				}
			}
		}

	}

	/**
	 * bridge entry method - get folder structure
	 * 
	 * @throws MIRException
	 */
	@Override
	public MIRDirectoryStructureModel browse(String directoryPath, BridgeOptions params) throws MIRException {
		// Browsing builds only backup storage and skips initializeCache. It starts a fresh root
		// model named "Tableau" with a browse profile.
		processOptions(params);
		initializeTableauCache();
		directoryStructure = new MIRDirectoryStructureModel();
		directoryStructure.setName(modelName);
		directoryStructure.setImportDate(MIRDate.getCurrentDate());
		directoryStructure.addMetadataOrigin(generateMetadataOrigin());
		directoryStructure.getMetadataOrigin().setProfileId(ProfileIds.TABLEAU__TABLEAU_BROWSE);

		try {
			tsReader = TableauServerConnectionBase.getConnection(_bpServer, _bpSite, _bpUserName, _bpPassword,
					_misc_importPreviews, backupStorage);

			// Projects are indexed before grouping so importGroup can resolve each group's parent
			// chain.
			for (TableauBrowseProject project : tableauServerQueryProjects()) {
				_projectIndex.put(project.getProjectId(), project);
			}

			for (TableauBrowseObjectGroup group : applyGrouping(tableauServerQueryWorkbooks())) {
				importGroup(group, _projectIndex);
			}

			for (TableauBrowseObjectGroup group : applyGrouping(tableauServerQueryDatasources())) {
				importGroup(group, _projectIndex);
			}
		} finally {
			backupStorage.writeIndex();
		}

		return directoryStructure;
	}

	/**
	 * bridge entry method - test connection
	 * 
	 * @throws MIRException
	 */
	@Override
	public boolean test(BridgeOptions opcje) throws MIRException {
		processOptions(opcje);
		initializeTableauCache();
		try {
			tsReader = TableauServerConnectionBase.getConnection(_bpServer, _bpSite, _bpUserName, _bpPassword,
					_misc_importPreviews, backupStorage);
		} finally {
			backupStorage.writeIndex();
		}

		if (tsReader != null && tsReader.getCurrentUser() != null)
			return true;
		else
			return false;
	}

	/**
	 * Import project folder, create folders hierarchy
	 * 
	 * @param group
	 * @param projectsIndex
	 * @return
	 */
	private MIRFolder importGroup(TableauBrowseObjectGroup group,
			Map<String, TableauBrowseProject> projectsIndex) {

		// Folders are created only for groups that have both a name and an id; objects of other
		// groups are added at the root. A known project first builds its parent chain recursively.
		// createProjectFolder returns an existing folder of the same name, so ancestors shared by
		// several groups are reused.
		MIRFolder parent = null;
		if (group.name != null && !group.name.isEmpty()
				&& group.id != null && !group.id.isEmpty()) {
			TableauBrowseProject project = projectsIndex.get(group.id);
			if (project != null) {

				TableauBrowseProject parentProject = projectsIndex.get(project.getParentProjectId());
				if (parentProject != null) {
					TableauBrowseObjectGroup parentGroup = new TableauBrowseObjectGroup();
					parentGroup.id = parentProject.getProjectId();
					parentGroup.name = parentProject.getProjectName();

					parent = importGroup(parentGroup, projectsIndex);
				}

				parent = createProjectFolder(project.getProjectName(), project.getProjectId(),
						project.getDescription(), parent, directoryStructure);
				// Replaces the raw project id set by createProjectFolder with the prefixed form,
				// for example name Sales and id 42 give "prj:Sales(42)", so subset ids from a
				// browse decode back to the project id.
				parent.setNativeId(getProjectId(group));
			}

			else {
				// A project missing from the index gets a top-level folder with no native project
				// id or description before its prefixed id is set.
				parent = createProjectFolder(group.name, "", "", null, directoryStructure);
				parent.setNativeId(getProjectId(group));
			}
		}

		for (TableauBrowseObjectBase object : group.objects) {
			MIRFolderContent folderContent;
			if (object instanceof TableauBrowseWorkbook) {
				folderContent = importfolderContent(object.getName(),
						getWorkbookId((TableauBrowseWorkbook) object));
				folderContent.setNativeType("Workbook");
			} else {
				folderContent = importfolderContent(object.getName(),
						getDatasourceId((TableauBrowseDatasource) object));

				// Mirrors the native type choice in importDatasourceStoreContents, so browse and
				// import label data sources the same way.
				if (((TableauBrowseDatasource) object).getHasExtracts()) {
					folderContent.setNativeType(DATA_SOURCE_WITH_EXTRACT);
				} else {
					folderContent.setNativeType(DATA_SOURCE);
				}

			}

			if (parent != null)
				parent.addFolderContentUniqueName(folderContent);
			else
				directoryStructure.addFolderContentUniqueName(folderContent);
		}

		return parent;
	}

	/**
	 * initialize general cache on the base of important parameters
	 * 
	 * @throws MIRException
	 */
	private void initializeCache()
			throws MIRException {
		// Without incremental import, the XMI and native caches are reset, so every object is
		// downloaded and imported again.
		if (!_bpIncrementalImport) {
			MIMBCache.setResetXmiCache(true);
			MIMBCache.setResetNativeCache(true);
		}

		// The cache key is built from the server, user, site and three import options. A change to
		// any of them gives a different key passed to MIMBCache; the password is not part of it.
		StringBuilder buffer = new StringBuilder();
		buffer.append(_bpServer);
		buffer.append(";" + _bpUserName);
		buffer.append(";" + _bpSite);
		buffer.append(";" + _misc_importPreviews);
		buffer.append(";" + _misc_importUnused);
		buffer.append(";" + _misc_importSheets);

		cache = new MIMBCache("TableauServerImport", buffer.toString(), MIMB_CACHE_VERSION, 0);
	}

	// create Data Sources' folder structure
	private void initDatasourceIndex()
			throws MIRException {
		MBI_TABLEAU.STS_SERVER_READDATASOURCES.log();
		Collection<TableauBrowseDatasource> datasources = tableauServerQueryDatasources();
		MBI_TABLEAU.DBG_SERVER_DATASOURCES_READ.log(String.valueOf(datasources.size()));

		for (TableauBrowseDatasource ds : datasources) {
			// With a non-empty site prefix, the generic "/datasources" path is replaced by the
			// prefix followed by "/datasources". Paths of any other form are left as they are.
			if (!tsReader.getCurrentUser().getSitePrefix().isEmpty() && "/datasources".equals(ds.getPath())) {
				String prefix = tsReader.getCurrentUser().getSitePrefix() + "/datasources";
				ds.setPath(prefix);
			}
			_datasourceIndex.put(ds.getRepositoryUrl(), ds);
		}
	}

	// create Workbook folder structure
	private void initWorkbookIndex()
			throws MIRException {
		MBI_TABLEAU.STS_SERVER_READWORKBOOKS.log();
		Collection<TableauBrowseWorkbook> workbooks = tableauServerQueryWorkbooks();
		MBI_TABLEAU.DBG_SERVER_WORKBOOKS_READ.log(String.valueOf(workbooks.size()));

		for (TableauBrowseWorkbook workbook : workbooks) {
			// Workbooks without a project id are left out of the index, so they are never imported
			// and always have a parent folder later on.
			if (workbook.getProjectId() != null && !workbook.getProjectId().isEmpty())
				_workbookIndex.put(workbook.getRepositoryUrl(), workbook);
			else
				MBI_TABLEAU.WRN_DANGLING_WORKBOOK.log(workbook.getName());
		}
	}

	// create Project folders structure
	private void initProjectIndex()
			throws MIRException {
		MBI_TABLEAU.STS_SERVER_READPROJECTS.log();
		Collection<TableauBrowseProject> projects = tableauServerQueryProjects();
		MBI_TABLEAU.DBG_SERVER_PROJECTS_READ.log(String.valueOf(projects.size()));
		for (TableauBrowseProject project : projects) {
			_projectIndex.put(project.getProjectId(), project);
		}

	}

	/** import subsets - Repository Objects and Exclude Repository Objects */
	private void expandGroups() {

		// Paths are first turned into ids, then projects are expanded into their contents, and
		// only then are workbooks filtered, because both filters compare "wb:" ids.
		if (_bpSubset.isEmpty() && _bpXSubset.isEmpty())
			return;

		normalizeSubset(_bpSubset);
		normalizeSubset(_bpXSubset);

		expandGroups(_bpSubset);
		expandGroups(_bpXSubset);

		if (!_bpSubset.isEmpty()) {
			// Items that are not workbook ids map to null, so this set may hold null. The warning
			// loop below skips null.
			Set<String> workbooks = _bpSubset.stream()
					.map(x -> getWorkbookOriginalId(x))
					.collect(Collectors.toSet());

			_workbookIndex.keySet().retainAll(workbooks);

			if (_workbookIndex.size() < workbooks.size())
				for (String workbookId : workbooks) {
					if (workbookId != null && !workbookId.isEmpty() && !_workbookIndex.containsKey(workbookId))
						MBI_TABLEAU.WRN_CANNOT_FIND_WORKBOOK.log(workbookId);
				}
		}

		// The exclusion runs after the inclusion, so an object named in both lists is left out.
		Set<String> xworkbooks = _bpXSubset.stream()
				.map(x -> getWorkbookOriginalId(x))
				.collect(Collectors.toSet());
		_workbookIndex.keySet().removeAll(xworkbooks);
	}

	/**
	 * parse paths in subsets, replace with actual object ID
	 * 
	 * @param items
	 */
	private void normalizeSubset(Set<String> items) {

		// Items that match none of the "prj:", "wb:" or "ds:" forms are treated as paths such as
		// "Parent/Child/Name", where "\/" escapes a slash inside a name. Paths are matched by
		// rebuilding every project's path through getPath.
		List<String> subList = new LinkedList<>();
		for (String item : items) {
			boolean parsed = getProjectOriginalId(item) != null
					|| getWorkbookOriginalId(item) != null
					|| getDatasourceOriginalId(item) != null;

			if (!parsed)
				subList.add(item);
		}
		if (subList.isEmpty())
			return;

		Map<String, TableauBrowseObjectBase> pathIndex = new HashMap<>();

		for (TableauBrowseProject project : _projectIndex.values()) {
			pathIndex.put(getPath(project), project);
		}

		for (String item : subList) {

			TableauBrowseObjectBase folder = pathIndex.get(item);

			String id = null;
			if (folder != null) {
				// items is changed while subList is iterated, which is a separate list, so there
				// is no concurrent modification.
				items.remove(item);
				// A matched project path is replaced by the project id built from the project's
				// name and key. The same item is then also tried as the path of a workbook or data
				// source below.
				id = getProjectId(folder.getName(),
						folder.getKey());
				items.add(id);
				MBI_TABLEAU.DBG_FOUND_PATH.log("Project", item);
			}

			EscapedStringTokenizer tokenizer = new EscapedStringTokenizer(item, '/',
					'\\');
			String[] tokens = tokenizer.getAllTokens();

			// The last token is the object name and the tokens before it form its project path.
			// For example, "Sales/Q1" looks for an object named Q1 whose project id equals the key
			// of the project at path "Sales".
			String objectName = tokens[tokens.length - 1];
			TableauBrowseObjectBase parentObject = pathIndex.get(getPath(Arrays.copyOf(tokens, tokens.length - 1)));

			if (parentObject != null) {
				for (TableauBrowseWorkbook workbook : _workbookIndex.values()) {

					if (objectName.equals(workbook.getName()) && parentObject.getKey().equals(workbook.getProjectId())) {
						items.remove(item);
						id = getWorkbookId(workbook);
						items.add(id);
						MBI_TABLEAU.DBG_FOUND_PATH.log("Workbook", item);
					}
				}

				for (TableauBrowseDatasource datasource : _datasourceIndex.values()) {

					if (objectName.equals(datasource.getName()) && parentObject.getKey().equals(datasource.getProjectId())) {
						items.remove(item);
						id = getDatasourceId(datasource);
						items.add(id);
						MBI_TABLEAU.DBG_FOUND_PATH.log("Data Source", item);
					}
				}
			}

			// Only a path that matched nothing, neither as a project nor as an object, is
			// reported.
			if (id == null)
				MBI_TABLEAU.WRN_CANNOT_FIND_PATH.log(item);
		}
	}

	/**
	 * return path in format project_parent\\/project/child project_name
	 * 
	 * @param project
	 * @return
	 */
	private String getPath(TableauBrowseProject project) {
		// Walks parent ids through _projectIndex from the project upward, putting each name first,
		// and stops at the first parent that is not indexed. For example, child B of A gives
		// "A/B".
		List<String> tokens = new ArrayList<>();
		TableauBrowseProject current = project;
		while (current != null) {
			tokens.add(0, current.getName());
			TableauBrowseProject newParent = _projectIndex.get(current.getParentProjectId());
			current = newParent;
		}
		return getPath(tokens.toArray(new String[tokens.size()]));
	}

	/**
	 * Function to convert string representing single folder - ESCAPES SPECIAL
	 * CHARACTERS
	 * 
	 * @param tokens
	 * @return current path - parent/folder/object
	 */
	private String getPath(String[] tokens) {
		// Changes the given array in place: a name "X/Y" becomes "X\/Y" before joining, so the
		// slash is not read as a level separator.
		for (int i = 0; i < tokens.length; i++)
			tokens[i] = tokens[i].replace("/", "\\/");

		String path = StringUtil.join(tokens, "/");
		return path;
	}

	// expand list of projects with children objects - both workbooks and
	// datasources
	private void expandGroups(Set<String> items) {

		if (items == null || items.size() == 0)
			return;

		// Collects each listed project and all its descendants with a breadth-first walk over
		// parent ids. For example, project 1 with child 2 and grandchild 3 gives {1, 2, 3}. The
		// project ids stay in items.
		Set<String> projects = new HashSet<>();

		for (String item : items) {
			String project = getProjectOriginalId(item);
			if (project != null) {
				List<String> projectsToProcess = new LinkedList<>();
				projectsToProcess.add(project);
				while (!projectsToProcess.isEmpty()) {
					String next = projectsToProcess.remove(0);
					projects.add(next);

					for (TableauBrowseProject candidate : _projectIndex.values()) {
						if (next.equals(candidate.getParentProjectId())) {
							projectsToProcess.add(candidate.getProjectId());
						}
					}
				}
			}
		}

		// Every workbook and data source in a collected project is added with its current-form id,
		// so the later filters see it as listed by the user.
		for (TableauBrowseWorkbook workbook : _workbookIndex.values()) {
			if (projects.contains(workbook.getProjectId()))
				items.add(getWorkbookId(workbook));
		}

		for (TableauBrowseDatasource datasource : _datasourceIndex.values()) {
			if (projects.contains(datasource.getProjectId()))
				items.add(getDatasourceId(datasource));
		}
	}

	private Collection<TableauBrowseDatasource> applyDatasourceFilter(Collection<TableauBrowseDatasource> datasources) {

		if (_bpSubset.isEmpty() && _bpXSubset.isEmpty())
			return datasources;

		// Keyed by getId because "ds:" ids carry the data source id, not the repository URL used
		// by _datasourceIndex. Collectors.toMap throws IllegalStateException if two data sources
		// share an id.
		Map<String, TableauBrowseDatasource> result = datasources.stream()
				.collect(Collectors.toMap(x -> x.getId(), x -> x));
		Map<String, TableauBrowseDatasource> index = null;

		if (!_bpSubset.isEmpty()) {
			Set<String> datasourceIds = _bpSubset.stream()
					.map(x -> getDatasourceOriginalId(x))
					.collect(Collectors.toSet());

			// Non-data-source items map to null and match no key, so they remove nothing except
			// data sources left out of the include list.
			result.keySet().retainAll(datasourceIds);
		}

		Set<String> removeis = _bpXSubset.stream()
				.map(x -> getDatasourceOriginalId(x))
				.collect(Collectors.toSet());
		result.keySet().removeAll(removeis);

		return result.values();
	}

	/**
	 * Represent Data Sources as DataSource objects in Model. Import metadata:
	 * Name, Description, Extracts, Last Updated, Owner
	 * 
	 * @param dsList
	 */
	private void importDatasourceStoreContents(Collection<TableauBrowseObjectBase.TableauBrowseDatasource> dsList) {
		// Native id and model key are both the data source id. checkCache looks up the cache by
		// that native id.
		if (dsList.size() == 0)
			return;

		MBI_TABLEAU.STS_SERVER_DATASOURCES_DETECTED.log(String.valueOf(dsList.size()));

		for (TableauBrowseDatasource ds : dsList) {
			MIRFolder parentFolder = getProjectFolder(ds.getProjectId(), ds.getProjectName());
			MBI_TABLEAU.DBG_SERVER_DATASOURCES_TEMPLATE.log(ds.getName(), ds.getProjectName());

			MIRStoreContent swObject = new MIRStoreContent();
			swObject.setNativeId(ds.getId());
			swObject.setModelKey(swObject.getNativeId());
			swObject.setName(ds.getName());

			if (ds.getDescription() != null)
				swObject.setDescription(ds.getDescription());

			// A date that cannot be parsed is logged and replaced by the current date, which
			// changes the timestamp that checkCache passes to the cache.
			swObject.setLastModificationTime(new MIRDate(ds.getUpdatedAt()));
			if (swObject.getLastModificationTime().isNull()) {
				MBI_TABLEAU.DBG_SERVER_DATASOURCE_CANNOT_READ_LASTUPDATEDATE.log(ds.getUpdatedAt(), ds.getName());
				swObject.setLastModificationTime(MIRDate.getCurrentDate());
			}

			swObject.setAuthor(ds.getOwnerName());

			if (ds.getHasExtracts()) {
				swObject.setNativeType(DATA_SOURCE_WITH_EXTRACT);
			} else {
				swObject.setNativeType(DATA_SOURCE);
			}

			// getProjectFolder returns null for a data source without a project id, and the entry
			// is then added at the root.
			if (parentFolder instanceof MIRFolder)
				((MIRFolder) parentFolder).addFolderContentUniqueName(swObject);
			else
				directoryStructure.addFolderContentUniqueName(swObject);

			_tableauObjectToMirObjectIndex.put(ds, swObject);
		}
	}

	/**
	 * Represent Workbooks as Workbook objects. Import metadata: Name,
	 * Description, Last Updated, Owner
	 * 
	 * @param workbooks
	 */
	private void importWorkbookStoreContents(Collection<TableauBrowseWorkbook> workbooks) {

		MBI_TABLEAU.STS_SERVER_WORKBOOKS_DETECTED.log(String.valueOf(workbooks.size()));
		for (TableauBrowseWorkbook w : workbooks) {
			MIRFolder parentFolder = getProjectFolder(w.getProjectId(), w.getProjectName());

			MIRStoreContent swObject = new MIRStoreContent();
			// Workbook native id is its path followed by its repository url
			swObject.setNativeId(w.getPath() + "/" + w.getRepositoryUrl());
			swObject.setModelKey(swObject.getNativeId());

			swObject.setName(w.getName());
			if (w.getDescription() != null)
				swObject.setDescription(w.getDescription());

			swObject.setLastModificationTime(new MIRDate(w.getUpdatedAt()));
			if (swObject.getLastModificationTime().isNull()) {
				MBI_TABLEAU.DBG_SERVER_WORKBOOK_CANNOT_READ_LASTUPDATEDATE.log(w.getUpdatedAt(), w.getName());
				swObject.setLastModificationTime(MIRDate.getCurrentDate());
			}

			swObject.setAuthor(w.getOwnerName());
			swObject.setNativeType("Workbook");

			// The workbook gets UI ids for its repository URL path and its id path, and a third
			// one for the short id only when that is set and differs from the id.
			String path1 = "/workbooks/" + w.getRepositoryUrl();
			String path2 = "/workbooks/" + w.getId();
			String path3;
			if (w.getShortId() != null && !w.getShortId().isEmpty() && !w.getShortId().equals(w.getId())) {
				path3 = "/workbooks/" + w.getShortId();
				MIRBridgeLib.setUiId(directoryStructure, swObject, path1, path2, path3);
			} else {
				MIRBridgeLib.setUiId(directoryStructure, swObject, path1, path2);
			}

			// No null check is needed, since initWorkbookIndex dropped workbooks without a project
			// id and getProjectFolder then always returns a folder.
			parentFolder.addFolderContentUniqueName(swObject);
			_tableauObjectToMirObjectIndex.put(w, swObject);
		}
	}

	/**
	 * Builds the folder chain from the top down by recursing on the parent id before creating this
	 * level; that recursion passes a null name. An id missing from the index gives a top-level
	 * folder named by projectName or, failing that, the id. An empty id returns null.
	 */
	private MIRFolder getProjectFolder(String projectId, String projectName) {
		MIRFolder parentFolder = null;

		if (projectId != null && !projectId.isEmpty()) {
			TableauBrowseProject project = _projectIndex.get(projectId);
			if (project != null) {
				parentFolder = createProjectFolder(project.getProjectName(), project.getProjectId(),
						project.getDescription(), getProjectFolder(project.getParentProjectId(), null), directoryStructure);
				parentFolder.setAuthor(project.getOwnerName());

			}

			else {
				parentFolder = createProjectFolder(projectName != null ? projectName : projectId, projectId, "", null,
						directoryStructure);
			}
		}
		return parentFolder;
	}

	/**
	 * check cache for all objects
	 * 
	 * @param objs
	 */
	private <T extends TableauBrowseObjectBase> void checkCache(Collection<T> objs)
			throws MIRException {
		MBI_TABLEAU.DBG_SERVER_PROCESSING_CACHE.log();
		// For each object that has a MIR entry, the cache element is looked up by native id and
		// last modification time and stored on the object.
		for (TableauBrowseObjectBase tableauObject : objs) {
			MIRStoreContent mirObject = _tableauObjectToMirObjectIndex.get(tableauObject);
			if (mirObject == null)
				continue;
			MIMBCacheResourceFile cacheElement = cache.getXmiFile(mirObject.getNativeId(),
					mirObject.getLastModificationTime());
			tableauObject.setXmiFile(cacheElement);
		}
	}

	/**
	 * download data source files, or take them from an existing download index
	 */
	private void downloadDatasources(Collection<TableauBrowseDatasource> objects) throws IOException, MIRException {
		MBI_TABLEAU.DBG_SERVER_DATASOURCES_DOWNLOADING.log();

		// A non-empty download index, from a backup or from an earlier call, means no downloads
		// are made: file paths are taken from the index. Otherwise each task downloads into the
		// index directory and the index is written afterwards.
		File file = backupStorage.getFile(CacheFiles.TdsIndex.getName(),
				CacheFiles.TdsIndex.getName(), CacheFiles.TdsIndex.getExtension());
		if (file.exists() && file.length() != 0)
			readIndex(objects, CacheFiles.TdsIndex);

		else {
			Collection<Runnable> tasks = new ArrayList<>();
			for (TableauBrowseDatasource ds : objects) {
				if ((ds.getFile() == null || ds.getFile().isEmpty())
						&& ds.getStatus() != TableauBrowseObjectStatus.XMI_Cached) {
					tasks.add(new TableauDatasourceDownloadTask(file.getParentFile(),
							ds, tsReader, TableauInputType.Datasource));
				}
			}

			TableauThreadPoolManager executor = new TableauThreadPoolManager("download",
					_bWorkerThreads, logger);
			executor.invokeTasks(tasks);
			writeIndex(objects, CacheFiles.TdsIndex);
		}

	}

	/** download workbook files, or take them from an existing download index */
	private void downloadWorkbooks(Collection<TableauBrowseWorkbook> objects)
			throws MIRException, IOException {
		// Unlike the data source method, this returns early when there is nothing to download, so
		// no index is written in that case.
		MBI_TABLEAU.DBG_SERVER_WORKBOOKS_DOWNLOADING.log();
		File file = backupStorage.getFile(CacheFiles.TwbIndex.getName(),
				CacheFiles.TwbIndex.getName(), CacheFiles.TwbIndex.getExtension());
		if (file.exists() && file.length() != 0)
			readIndex(objects, CacheFiles.TwbIndex);
		else {
			Collection<Runnable> tasks = new ArrayList<>();
			for (TableauBrowseWorkbook w : objects) {
				if ((w.getFile() == null || w.getFile().isEmpty())
						&& w.getStatus() != TableauBrowseObjectStatus.XMI_Cached) {
					tasks.add(new TableauWorkbookDownloadTask(file.getParentFile(), w, tsReader));
				}
			}

			if (tasks.isEmpty())
				return;

			TableauThreadPoolManager executor = new TableauThreadPoolManager("download",
					_bWorkerThreads, logger);
			executor.invokeTasks(tasks);
			writeIndex(objects, CacheFiles.TwbIndex);
		}
	}

	private <T extends TableauBrowseObjectBase> void readIndex(Collection<T> objects,
			CacheFiles downloadIndexFile)
			throws FileNotFoundException, IOException, MIRException {
		File file = backupStorage.getFile(downloadIndexFile.getName(),
				downloadIndexFile.getName(), downloadIndexFile.getExtension());
		FileReader fileReader = new FileReader(file);
		Map<String, String> objectIdToFilePath = new LinkedHashMap<>();

		try (BufferedReader br = new BufferedReader(fileReader)) {
			String line;
			while ((line = br.readLine()) != null) {
				// Each line has the form "[id],[path]". For example "[Sales],[Sales.twb]" splits
				// on "],[" into "[Sales" and "Sales.twb]", and trimming the outer brackets gives
				// "Sales" and "Sales.twb". Lines that do not split into two parts are skipped.
				String[] parts = line.split("\\],\\[");
				if (parts.length == 2) {
					String id = parts[0].substring(1, parts[0].length());
					String path = parts[1].substring(0, parts[1].length() - 1);
					objectIdToFilePath.put(id, path);
				}
			}
		}

		for (TableauBrowseObjectBase object : objects) {
			// Objects that are already cached or downloaded keep their state. Others get a file
			// only when the listed path exists relative to the index directory.
			if (object.getStatus() != TableauBrowseObjectStatus.XMI_Cached
					&& object.getStatus() != TableauBrowseObjectStatus.Downloaded) {
				String path = objectIdToFilePath.get(object.getRepositoryUrl());
				if (file != null && path != null) {
					if (Files.exists(Paths.get(file.getParentFile().getAbsolutePath(), path)))
						object.setFile(file.getParentFile().getAbsolutePath() + File.separator + path);
				}
			}
		}
	}

	private <T extends TableauBrowseObjectBase> void writeIndex(Collection<T> objects,
			CacheFiles indexFile) throws IOException, MIRException {
		File file = backupStorage.getFile(indexFile.getName(),
				indexFile.getName(), indexFile.getExtension());
		// An existing non-empty index is never overwritten, so the first index written in a backup
		// directory stays in force.
		if (file.exists() && file.length() > 0)
			return;

		FileWriter fileWritter = new FileWriter(file);
		try (BufferedWriter bw = new BufferedWriter(fileWritter)) {
			for (TableauBrowseObjectBase object : objects) {
				// Only downloaded objects are listed. Each file is unpacked into the index
				// directory and only the resulting file name is stored, matching the relative
				// paths that readIndex resolves.
				if (object.getStatus() != TableauBrowseObjectStatus.Downloaded)
					continue;
				File unpackTwb = TableauUtil.unpackFile(file.getParentFile(),
						new File(object.getFile()), null);
				String newFilePath = unpackTwb.getName();

				StringBuilder sb = new StringBuilder();
				sb.append("[" + object.getRepositoryUrl() + "],");
				sb.append("[" + newFilePath + "]");
				sb.append("\r\n");
				bw.write(sb.toString());
			}
		}
	}

	/** parse downloaded twb files, extract information about workbook children */
	private <T extends TableauBrowseObjectBase> void importStoreModels(Collection<T> groupBase)
			throws MIRException,
			IOException {
		// Works in two phases. Downloaded objects are imported in parallel on the thread pool
		// first; then each object is settled one at a time. Cached models are copied, imported
		// ones are kept, and all others are deleted.
		Collection<Runnable> importseModelsTask = new ArrayList<>();

		for (TableauBrowseObjectBase tableauObject : groupBase) {
			MIRStoreContent mirObject = _tableauObjectToMirObjectIndex.get(tableauObject);
			if (tableauObject.getStatus() == TableauBrowseObjectStatus.Downloaded) {
				importseModelsTask.add(new TableauImportTask(mirObject, tableauObject, mixManager, _misc_importUnused,
						_misc_importOLAP, _misc_embedDataSources, _bpExtractDataSources, _misc_importSheets));
			}
		}

		TableauThreadPoolManager executor = new TableauThreadPoolManager("mimb", _bWorkerThreads, logger);
		executor.invokeTasks(importseModelsTask);

		// load imported models and create their connections
		for (TableauBrowseObjectBase object : groupBase) {
			MIRStoreContent mirObject = _tableauObjectToMirObjectIndex.get(object);
			MIMBCacheResourceFile cacheElement = object.getXmiFile();

			if (object.getStatus() == TableauBrowseObjectStatus.XMI_Cached) {

				// A cached object's model is copied from its cache file.
				mixManager.copyModel(mirObject, cacheElement.getFile());

			} else if (object.getStatus() == TableauBrowseObjectStatus.Imported
					|| object.getStatus() == TableauBrowseObjectStatus.Imported_WithWarnings) {

				// already imported by the import task
			} else {

				// remove object
				mirObject.delete();
				// Removing the entry makes processStitching and later steps ignore this object.
				_tableauObjectToMirObjectIndex.remove(object);
				continue;
			}

			try {
				// The saved model is loaded, attached just long enough to create and summarise its
				// connections, then detached and deleted so it is not kept in memory. A load
				// failure is logged and the loop moves to the next object.
				final MIRStoreModel storeModel = (MIRStoreModel) MIRMIXImport.sparseLoad(mixManager.getFile(mirObject),
						null);
				mirObject.addModel(storeModel);

				createConnections(mirObject);
				MIRConnectionSummarizer.summarizeConnections(storeModel);
				mirObject.removeModel();
				storeModel.delete();
			} catch (MIRException ex) {
				MBI_TABLEAU.ERR_ERROR_IMPORTING_MODEL.log(ex, mirObject.getName(), ex.toString());
				continue;
			}
		}
	}

	/** apply bridge params */
	private void processOptions(BridgeOptions params) throws MIRException {
		_bpServer = params.getValue(MBI_TABLEAU.BP_SERVER, true);
		_bpServer = applyProtocol(_bpServer);

		_bpSite = params.getValue(MBI_TABLEAU.BP_SITE);

		_bpUserName = params.getValue(MBI_TABLEAU.BP_USERNAME, false);
		_bpPassword = params.getValue(MBI_TABLEAU.BP_PASSWORD, false);

		String strBp = params.getValue(BLIB.BP_INCREMENTAL_IMPORT, false);
		// Incremental import is on only when the value equals the boolean true id; a missing value
		// turns it off.
		_bpIncrementalImport = MBCM.BOOLEAN_ENUM_VALUE_TRUE.getId().equals(strBp);

		strBp = params.getValue(MBI_TABLEAU.BP_EXTRACT_DATASOURCES, true);
		// True only when the extract option selects external data sources.
		_bpExtractDataSources = MBI_TABLEAU.BP_EXTRACT_DATASOURCES_ENUM_EXTERNAL.getId().equals(strBp);

		_bWorkerThreads = MIRThreadPoolManager.computeWorkerThreadsCount(params.getValue(BLIB.BP_WORKER_THREADS, false),
				true);
		_bpSubset = decodeSubset(params.getValue(MBI_TABLEAU.BP_SERVER_SUBSET, false));
		_bpXSubset = decodeSubset(params.getValue(MBI_TABLEAU.BP_SERVER_XSUBSET, false));

		String miscellaneousParam = params.getValue(MBI_TABLEAU.BP_SERVER_MISCELLANEOUS, false);
		// The raw miscellaneous string goes to MIRConnectionManager before it is parsed here for
		// the bridge's own flags.
		MIRConnectionManager.init(miscellaneousParam);
		MiscParams miscellaneousParams = MiscParams.parse(miscellaneousParam);
		String v;

		// Each flag below depends only on whether the parameter is present. The boolean fields are
		// only ever set one way, so a second call on the same instance keeps flags set by the
		// first.
		if ((v = miscellaneousParams.getValue("-d")) != null) {
			_misc_cache = v;
		}

		if ((v = miscellaneousParams.getValue("-backup")) != null) {
			misc_backup = dequote(v);
		}

		if ((v = miscellaneousParams.getValue("-restore")) != null)
			misc_restore = dequote(v);

		if ((v = miscellaneousParams.getValue("-dataSource.all")) != null
				||
				(v = miscellaneousParams.getValue("-a")) != null)
			_misc_importUnused = true;
		if ((v = miscellaneousParams.getValue("-dataSource.embed")) != null)
			_misc_embedDataSources = true;

		if ((v = miscellaneousParams.getValue("-previewImage")) != null
				||
				(v = miscellaneousParams.getValue("-pi")) != null)
			_misc_importPreviews = true;
		if ((v = miscellaneousParams.getValue("-r")) != null)
			_misc_importSheets = false;

		if ((v = miscellaneousParams.getValue("-dataSources.olap")) != null
				||
				(v = miscellaneousParams.getValue("-o")) != null)
			_misc_importOLAP = true;
	}

	/** Convert semicolon separated string to structured Set */

	public Set<String> decodeSubset(String value) {
		// Items are split on ';' and tried as data source, then workbook, then project ids, and
		// rewritten in the current prefix form. For example "ds_x" becomes "ds:x", and
		// "prj:Sales(42)" becomes "prj:null(42)" because the group has no name. Anything else is
		// kept verbatim as a path for normalizeSubset.
		Set<String> result = new HashSet<>();

		if (value != null && value.length() > 0) {
			String[] items = value.split(";");
			for (String item : items) {

				String datasourceId = getDatasourceOriginalId(item);
				if (datasourceId != null) {

					// A placeholder object carrying only the decoded id is passed through
					// getDatasourceId, so the prefix matches the one used everywhere else.
					result.add(getDatasourceId(new TableauBrowseDatasource(null, datasourceId, null,
							null, null, null, null, null, null,
							null, null, null)));
				} else {
					String workbookId = getWorkbookOriginalId(item);
					if (workbookId != null) {

						result.add(getWorkbookId(new TableauBrowseWorkbook(null, null,
								null, null, null, null,
								null, null, null,
								null, null,
								workbookId, null)));
					} else {
						String projectId = getProjectOriginalId(item);
						if (projectId != null) {
							TableauBrowseObjectGroup group = new TableauBrowseObjectGroup();
							group.id = projectId;

							result.add(getProjectId(group));
						} else {

							result.add(item);
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Strips one pair of surrounding double quotes; other strings are returned unchanged.
	 */
	String dequote(String s) {
		if (s.startsWith("\"") && s.endsWith("\""))
			s = s.substring(1, s.length() - 1);
		return s;
	}

	/** add protocol to server url, if necessary */
	private String applyProtocol(String url) {
		if (url.contains("://"))
			return url;
		else
			return _defaultProtocol + url;
	}

	/** create top of the directory tree, add description */
	private void initDirectoryStructure(String server) {
		// The root model is named after the server without its scheme, and the site value is set
		// as its UI id.
		directoryStructure = initModel(new MIRDirectoryStructureModel());
		directoryStructure.setName(server);
		directoryStructure.setNativeType("Repository");
		directoryStructure.setType((byte) 1);
		directoryStructure.getMetadataOrigin().setProfileId(ProfileIds.TABLEAU__TABLEAUDIRECTORY);

		MIRBridgeLib.setUiId(directoryStructure, directoryStructure, _bpSite);
	}

	private <T extends MIRModel> T initModel(T model) {
		model.addMetadataOrigin(generateMetadataOrigin());
		return model;
	}

	/** folder with a list of objects */
	private MIRStoreContent importfolderContent(String name, String datasourceId) {
		// The second parameter also receives workbook ids from importGroup. A null value leaves
		// the native id unset.
		MIRStoreContent folderContent = new MIRStoreContent();
		if (datasourceId != null) {
			folderContent.setNativeId(datasourceId);
		}
		folderContent.setName(name);
		folderContent.setLastModificationTime(MIRDate.getCurrentDate());

		return folderContent;
	}

	/** pack list of workbooks - workbooks belong to projects */
	private Collection<TableauBrowseObjectGroup> applyGrouping(Collection<? extends TableauBrowseObjectBase> objects) {
		// Groups by project id in order of first appearance. All objects without a project id
		// share a single group with a null id.
		Map<String, TableauBrowseObjectGroup> groups = new LinkedHashMap<>();
		for (TableauBrowseObjectBase object : objects) {
			TableauBrowseObjectGroup group = groups.get(object.getProjectId());
			if (group == null) {
				group = new TableauBrowseObjectGroup();
				group.id = object.getProjectId();
				group.name = object.getProjectName();
				groups.put(object.getProjectId(), group);
			}

			group.objects.add(object);
		}
		return groups.values();
	}

	private String getWorkbookId(TableauBrowseWorkbook w) {
		return workbookIdPrefix + w.getRepositoryUrl();
	}

	/**
	 * The legacy prefix is checked first. Any other form returns null, which callers use to tell
	 * kinds of ids apart.
	 */
	private String getWorkbookOriginalId(String id) {
		if (id.startsWith(workbookIdPrefixOld))
			return id.substring(workbookIdPrefixOld.length());

		if (id.startsWith(workbookIdPrefix))
			return id.substring(workbookIdPrefix.length());

		return null;
	}

	private String getDatasourceId(TableauBrowseDatasource d) {
		return datasourceIdPrefix + d.getId();
	}

	private String getDatasourceOriginalId(String id) {
		if (id.startsWith(datasourceIdPrefixOld))
			return id.substring(datasourceIdPrefixOld.length());

		if (id.startsWith(datasourceIdPrefix))
			return id.substring(datasourceIdPrefix.length());

		return null;
	}

	public static String getProjectId(TableauBrowseObjectGroup group) {
		return getProjectId(group.name, group.id);
	}

	/**
	 * Name and raw id are combined, for example "Sales" and "42" give "prj:Sales(42)". A null name
	 * is written as "null".
	 */
	public static String getProjectId(String projectName, String projectId) {
		return projectIdPrefix + projectName + "(" + projectId + ")";
	}

	// Function gets the original project id directly from project's native id
	public static String getProjectOriginalId(String id) {
		// Takes the text inside the last parentheses when the id ends with ")", so "prj:A(b)(42)"
		// gives "42". Without parentheses, everything after "prj:" is returned, and the legacy
		// "fld_" form gives the rest of the string.
		if (id.startsWith(groupIdPrefixOld))
			return id.substring(groupIdPrefixOld.length());

		if (id.startsWith(projectIdPrefix)) {
			// Is New NativeID
			if (id.endsWith(")")) {

				int index = id.lastIndexOf('(');
				if (index > 0)
					return id.substring(index + 1, id.length() - 1);
			}
			return id.substring(projectIdPrefix.length());
		}
		return null;
	}

	/** import data source store contents into the given directory structure */
	public static void importDatasourceStoreContents(Collection<TableauBrowseDatasource> dsList,
			MIRDirectoryStructureModel ajStructure,
			Map<String, TableauBrowseProject> prIndex) {
		// Sets the shared static directoryStructure to the given model, affecting every instance.
		// A fresh importer then uses the given project index to place the data sources into
		// folders.
		MIRTableauServerImport importer = new MIRTableauServerImport();
		directoryStructure = ajStructure;
		importer._projectIndex.putAll(prIndex);
		importer.importDatasourceStoreContents(dsList);
	}

	/** query Tableau server for workbooks */
	private Collection<TableauBrowseObjectBase.TableauBrowseWorkbook> tableauServerQueryWorkbooks()
			throws MIRException {
		Collection<TableauBrowseWorkbook> response = tsReader.queryWorkbooks();
		Collection<TableauView> views = tsReader.queryViews();

		// Views are grouped by workbook id and attached to their workbooks; workbooks with no
		// views get none.
		Map<String, List<TableauView>> wsToViews = views.stream()
				.collect(Collectors.groupingBy(x -> x.getWorkbookId()));
		for (TableauBrowseWorkbook workbook : response) {
			List<TableauView> targetViews = wsToViews.get(workbook.getId());
			if (targetViews != null) {
				targetViews.stream().forEach(x -> workbook.addView(x));
			}
		}
		return response;
	}

	/** query Tableau server for datasources */
	private Collection<TableauBrowseDatasource> tableauServerQueryDatasources() throws MIRException {
		return tsReader.queryDatasources();
	}

	/** query Tableau server for projects */
	private Collection<TableauBrowseProject> tableauServerQueryProjects() throws MIRException {
		return tsReader.queryProjects();
	}

	/**
	 * True only for a non-null file that exists and has a length above zero.
	 */
	public static boolean isAvailable(File file) {
		boolean isFileExists = file != null && file.exists();
		long len = file != null ? file.length() : 0;
		boolean isFileNotEmpty = len > 0;
		return isFileExists && isFileNotEmpty;
	}

	/** create one layer of file structure */
	private MIRFolder createProjectFolder(String projectName, String projectId, String description,
			MIRFolder parentFolder, MIRDirectoryStructureModel directoryStructure) {
		// Reuses an existing folder with the same name, so two projects with the same name under
		// one parent share one folder. If the name is held by a non-folder entry, the suffixes
		// "_1", "_2" and so on are tried; for example, "Sales" taken by a workbook gives a folder
		// "Sales_1", and a warning is logged.
		int ix = 1;

		MIRFolderContent tempFolder = null;
		String name = projectName;
		do {
			if (parentFolder != null)
				tempFolder = parentFolder.getFolderContent(name);
			else
				tempFolder = directoryStructure.getFolderContent(name);
			if (tempFolder instanceof MIRFolder) {
				return (MIRFolder) tempFolder;
			}

			if (tempFolder != null) {
				name = projectName + "_" + ix++;
			}

		} while (tempFolder != null);

		if (!projectName.equals(name)) {
			MBI_TABLEAU.WRN_NAMECOLLISSION_PROJECT.log(projectName, name);
		}

		MIRFolder newFolder = new MIRFolder();
		newFolder.setName(name);

		if (description != null) {
			newFolder.setDescription(description);
		}
		newFolder.setNativeType("Project");
		newFolder.setNativeId(projectId);

		if (parentFolder != null) {
			parentFolder.addFolderContent(newFolder);
		} else {
			directoryStructure.addFolderContent(newFolder);
		}

		return newFolder;
	}

	private void createConnections(MIRStoreContent content)
			throws MIRException {
		// Connections of system type "TABLEAU" with store type 1, of system type "SAP_BW", and of
		// store type 3 are skipped. Each other connection is named by its physical name, or by its
		// name when the physical name is empty.
		SortedSet<MIRStoreConnection> connections = (SortedSet<MIRStoreConnection>) (SortedSet<?>) ((MIRStoreModel) content
				.getModel()).getStoreConnections();
		for (MIRStoreConnection con : connections) {

			if ((con.getSystemType().equals("TABLEAU") && con.getStoreType() == 1)
					||
					(con.getSystemType().equals("SAP_BW")) ||
					con.getStoreType() == 3) {
				continue;
			}

			String connectionName = (con.getPhysicalName() != null && !con.getPhysicalName().isEmpty()) ? con
					.getPhysicalName()
					: con.getName();
			if (connectionName != null && connectionName.length() > 0) {
				// A content gets only one client connection per name. The shared connection store
				// content is created and saved once per name for the whole directory, and every
				// client is added to it as a supplier.
				if (content.getClientOfConnection(connectionName) == null) {

					MIRConnection conn = new MIRConnection();
					conn.setName(connectionName);
					content.addClientOfConnection(conn);

					MIRStoreContent cStoreContent = directoryStructure.getConnectionStoreContent(connectionName);

					if (cStoreContent == null) {
						cStoreContent = new MIRStoreContent();
						cStoreContent.setName(connectionName);
						cStoreContent.setNativeType("Connection");
						directoryStructure.addConnectionStoreContent(cStoreContent);

						MIRStoreModel storeModel = new MIRStoreModel();
						MIRMetadataOrigin mo = generateMetadataOrigin();
						mo.setEncoding("UTF-8");
						storeModel.addMetadataOrigin(mo);
						storeModel.setName(connectionName);
						storeModel.setSystemType(con.getSystemType());
						storeModel.setStoreType(con.getStoreType());
						cStoreContent.addModel(storeModel);
						mixManager.savePartialModel(cStoreContent);
					}

					// add supplier to connection
					cStoreContent.addSupplierOfConnection(conn);
				}
			}
		}
	}

	/** stitch workbooks to published data sources */
	private void processStitching() throws MIRException, IOException {

		// For each workbook connection, the whole folder tree is walked breadth-first and matched
		// by name against published data source entries.
		for (TableauBrowseWorkbook w : _workbookIndex.values()) {
			MIRStoreContent workbookStoreContent = _tableauObjectToMirObjectIndex.get(w);
			if (workbookStoreContent != null) {
				for (TableauBrowseDataConnection conn : w.getConnections()) {
					List<MIRFolderContent> directoryNodes = new LinkedList<>(directoryStructure.getFolderContents());
					while (!directoryNodes.isEmpty()) {
						MIRFolderContent dataSourceObject = directoryNodes.remove(0);
						if (dataSourceObject instanceof MIRFolder) {
							directoryNodes.addAll(((MIRFolder) dataSourceObject).getFolderContents());
						} else {
							// Only connect to (Published) Data Source
							if (!conn.name.equals(dataSourceObject.getName())
									|| !dataSourceObject.getNativeType()
											.equals(DATA_SOURCE)
									&& !dataSourceObject.getNativeType().equals(DATA_SOURCE_WITH_EXTRACT)) {
								continue;
							}
							// createStitching returns null once the workbook already has a
							// connection with this physical name, so only the first matching data
							// source is linked; later matches log a name collision.
							MIRConnection conn1 = createStitching((MIRStoreContent) dataSourceObject, workbookStoreContent, conn.physicalName);
							if (conn1 != null)
								conn1.setMatchingRule((short) 6);
						}
					}
				}

			}
		}

	}

	private MIRConnection createStitching(MIRStoreContent connectionDataSource, MIRContent contentToConnect,
			String connectionName) {
		// A new connection is created only when the content has no client connection with that
		// name yet; otherwise a name collision is logged and null is returned.
		if (contentToConnect.getClientOfConnection(connectionName) == null) {
			MIRConnection connection = new MIRConnection();
			connection.setName(connectionName);
			if (connectionDataSource != null)
				connection.addSupplierStoreContent(connectionDataSource);
			if (contentToConnect != null)
				connection.addClientContent(contentToConnect);
			connection.setUsage((byte) 0);
			return connection;
		} else
			MIRSDK.NAME_COLLISION.log("Workbook", contentToConnect.getName(), "Connection", "name", connectionName);
		return null;
	}

}
