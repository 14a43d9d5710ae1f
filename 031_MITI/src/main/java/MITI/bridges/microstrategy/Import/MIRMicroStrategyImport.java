/*
 * Drives a multi-threaded import of MicroStrategy metadata into a MIR directory structure model
 * and is shared by concrete bridge subclasses. Options decoded by decodeOptions set up a keyed
 * cache, and each schema, report, document or standalone object becomes an ObjectContainerForTask
 * with an XML request file. These containers are grouped into MSTRObjectsBatch units that are run
 * as tasks on a thread pool. Failed batches are rerun after dropping one failing element per
 * round, and cached results are copied straight to the output. Store contents are then linked to
 * schemas, to other objects and to database connection models. Helpers parse the SAX structure
 * files, build catalogs, tables, columns and joins, and record success and failure lists that
 * later stitching consults.
 */
package MITI.bridges.microstrategy.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRConnectionSummarizer;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.bridgelib.SAXErrorHandler;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.MIMBTask;
import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.bridges.concurrent.Task;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.dom.MIRDOM;
import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.microstrategy.Import.SchemaObjects.AttributeImport;
import MITI.bridges.microstrategy.Import.SchemaObjects.DbTablesImport;
import MITI.bridges.microstrategy.Import.SchemaObjects.FactImport;
import MITI.bridges.microstrategy.Import.SchemaObjects.HierarchyImport;
import MITI.bridges.microstrategy.Import.SchemaObjects.LogicalTableImport;
import MITI.bridges.microstrategy.Import.XmlParser.MIRMicrostrategyXmlParser;
import MITI.bridges.microstrategy.Import.XmlParser.MSTRFolder;
import MITI.bridges.mimb.MIRSetup;
import MITI.bridges.profiles.ProfileIds;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.messages.MIRMicroStrategy.MBI_MSTR;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.mimb.executable.oem.OEM;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRDrillPath;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRJoin;
import MITI.sdk.MIRJoinRole;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.sdk.MIR_Object;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.sf.client.axis.LoggerStreamLog;
import MITI.sf.client.axis.gen.DirectionType;
import MITI.sf.client.axis.gen.MimbErrorResponse;
import MITI.sf.client.mimb.InterruptibleEnvironment;
import MITI.sf.client.mimb.LocalMimbDriver;
import MITI.sf.client.mimb.MimbDriver;
import MITI.util.MiscParams;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * The class is abstract, and its fields act as shared state between this class, the task classes
 * that receive this instance, and the schema object importers. Many public maps are filled by the
 * XML parser or by subclasses before the methods here read them.
 */
public abstract class MIRMicroStrategyImport extends JavaBridge implements ModelTest {

	public MIRLogger log = MIRLogger.getLogger();
	public MIRDirectoryStructureModel repository = null;
	public String lastImportDate = "";
	/**
	 * Keyed by native id. findContent reads this map to resolve link targets, and deleteContent
	 * removes an entry whenever its content is dropped.
	 */
	public Map<String, MIRStoreContent> storeContents = new HashMap<>();
	/**
	 * Maps a schema element key to the native cache file that processSchemaElement(String,
	 * MIRElement) parses. A missing key makes that method delete the element.
	 */
	public Map<String, File> nativeCacheFiles = new HashMap<>();
	protected MIMBCache cache = null;
	MIRMixManager mirManager = null;
	/**
	 * Accumulated wall-clock milliseconds spent inside runTasks, summed over every run and rerun.
	 */
	private long mimbTime = 0;

	protected String bo_projectSourceName;
	protected String bo_loginUser;
	protected String bo_loginPassword;
	protected String bo_projects;
	protected boolean bo_schemaOnly;
	/**
	 * Holds 0 for the logical-and-physical table design level and 2 for every other choice, as set
	 * by decodeOptions. createMIMBCache and getProjectsStructure only test for 0.
	 */
	public byte bo_tdesignLevel;
	protected boolean bo_incrementalImport;
	protected String bo_defaultLanguageString;
	protected boolean bo_joins;
	protected boolean bo_hierarchies;

	/**
	 * Failure lists hold native ids. Stitching consults failedReports and failedSchemaObjects so
	 * that it does not link to objects that failed to import.
	 */
	public List<String> failedReports = new ArrayList<>();
	public List<String> failedDocuments = new ArrayList<>();
	public List<String> failedMetrics = new ArrayList<>();
	public List<String> failedFilters = new ArrayList<>();
	public List<String> failedPrompts = new ArrayList<>();
	public List<String> failedConsolidations = new ArrayList<>();
	public List<String> failedSchemaObjects = new ArrayList<>();
	public int reportSuccessCount = 0;
	public int documentSuccessCount = 0;
	public int metricSuccessCount = 0;
	public int filterSuccessCount = 0;
	public int promptSuccessCount = 0;
	public int consolidationSuccessCount = 0;

	public boolean schemaSuccess = false;
	/**
	 * Every temporary directory created here is registered so that cleanupTmpFiles can remove it
	 * at the end.
	 */
	protected List<File> dirToDelete = new ArrayList<>();

	/**
	 * Computed by decodeOptions. createRequests divides by this value, so decodeOptions must run
	 * before any request is created.
	 */
	protected int bo_worker_threads = 0;

	protected String bo_version;
	protected String bo_misc;
	public Map<String, MIRContent> schemaContents;
	/**
	 * Containers whose XMI was already in the cache. createRequests fills this list, and
	 * importObjects(Collection, List) drains it after the tasks run.
	 */
	protected List<ObjectContainerForTask> cachedStoreContent = new ArrayList<>();
	/**
	 * Created lazily and shared by project-structure, schema and batch requests. Each creation
	 * site checks for null first, so one directory serves the whole run.
	 */
	protected File rootTodoDir = null;

	public MIRStoreModel theSchemaModel;
	public MIMBCacheResourceFile schemaResource = null;
	public MIRFolder projectFolder = null;
	public MIMBCacheResourceFile schemaPropertyResource = null;
	public Map<String, MIRElement> objects;
	public Map<String, String> unknownObjects;
	public Map<String, String> unsupportedObjects;
	public File projectDir;
	public String dssWHDBRoleID;
	public MIRDOMElement dssWHDBRole;
	public String projectSourceName;
	public String projectName;
	public String projectId;

	public MIRFolder managedFolder = null;
	public MIRDataTypeConverter columnDataTypeConverter;

	public MIRDataTypeConverter baseAttributeFormDataTypeConverter;
	public MIRDataStoreVersion baseAttributeFormDataStoreVersion;
	public MIRDataStoreVersion columnDataStoreVersion;
	public HashMap<String, MSTRFolder> folders;
	public Map<String, MIRElement> dbTables;
	public HashMap<String, MIRElement> logicalTables;
	public HashMap<String, MIRElement> facts;
	public HashMap<String, MIRElement> attributes;
	public HashMap<String, MIRElement> hierarchies;
	/**
	 * Maps a logical-table dimension attribute to the id of the logical table it refers to.
	 * importJoins uses this to decide which pairs of tables to join.
	 */
	public HashMap<MIRFeature, String> lookupLogicalTableID = new HashMap<>();
	public HashMap<String, List<MIRElement>> attributeAllSources = new HashMap<>();

	public MIRDrillPath systemHierarchy;
	/**
	 * Built once per instance with this bridge as its callback. parseXmlFile rebuilds it only if
	 * the field was cleared to null.
	 */
	MIRMicrostrategyXmlParser xmlParser = new MIRMicrostrategyXmlParser(log, this);
	public File folders_exclude = null;
	public List<String> excludedFolders = new ArrayList<>();
	public String dump_path = "";
	public boolean disableBiSummarizer = false;
	public String restore_path = "";
	public String connectionSplit = "";
	public File dumpFolder = null;

	/**
	 * Creates the two data type converters, for warehouse columns and for base attribute forms.
	 * Both are tied to a MICROSTRATEGY data store version 9.0.0, so every type conversion goes
	 * through one of these two.
	 */
	public MIRMicroStrategyImport() throws MIRException {
		baseAttributeFormDataStoreVersion = new MIRDataStoreVersion("MICROSTRATEGY.BASE_ATTRIBUTE_FORM", 9, 0, 0);
		columnDataStoreVersion = new MIRDataStoreVersion("MICROSTRATEGY.COLUMNS", 9, 0, 0);
		columnDataTypeConverter = new MIRDataTypeConverter(columnDataStoreVersion, "MICROSTRATEGY");
		baseAttributeFormDataTypeConverter = new MIRDataTypeConverter(this.baseAttributeFormDataStoreVersion,
				"MICROSTRATEGY");
	}

	/**
	 * Walks the whole repository, collects objects of MIR class id 295, and treats each one as a
	 * store content. A content whose model file is absent from the mix manager output is deleted,
	 * together with its supplier connections, and an informational message names it.
	 */
	protected void deleteEmptyContents(MIRMixManager mixManager) throws MIRException {
		BLIB.DBG_DEBUG.log(this.log, "Starting clean up empty contents...");
		ObjectCollector objectCollector = new ObjectCollector(new short[] { 295 });
		this.repository.depthTraversal(objectCollector);
		for (MIRStoreContent mstrContent : (Set<MIRStoreContent>) (Set) objectCollector.getObjects()) {
			if (!mixManager.getFile(mstrContent).exists()) {
				deleteContent(mstrContent);
				MBI_MSTR.MSTR_I_CONTENT_WITHOUT_MODEL.log(this.log, new Object[] { mstrContent.getName() });
			}
		}
		BLIB.DBG_DEBUG.log(this.log, "Clean up empty contents is finished.");
	}

	/**
	 * Resets per-run results before a new pass. Only the report and document counters and the
	 * schema flag are reset here; every failure list is cleared.
	 */
	protected void cleanUpStatistics() {
		this.reportSuccessCount = 0;
		this.documentSuccessCount = 0;
		this.schemaSuccess = false;
		this.failedReports.clear();
		this.failedDocuments.clear();
		this.failedConsolidations.clear();
		this.failedFilters.clear();
		this.failedMetrics.clear();
		this.failedPrompts.clear();
		this.failedSchemaObjects.clear();
	}

	/**
	 * Builds a local driver rooted at the installation home directory, tagged with the caller id
	 * of the current OEM environment. Both test and getProjectsStructure talk to the MicroStrategy
	 * side through such a driver.
	 */
	protected MimbDriver createDriver() throws MIRException {
		String callerId = (OEM.getEnvOemCode()).getCallerId();
		return new LocalMimbDriver(MIRSetup.getDefault().getHomeDirectory().getPath(), callerId);
	}

	/**
	 * Needs decodeOptions to have run first. A full import clears both the XMI cache and the
	 * native cache. The cache key string joins the source name, language, design level, joins flag
	 * and hierarchies flag with ";", for example "Src;en;LOGICAL_PHYSICAL;true;false". Changing
	 * any of these options selects a different cache.
	 */
	protected void createMIMBCache() throws MIRException {
		if (!this.bo_incrementalImport) {
			MIMBCache.setResetXmiCache(true);
			MIMBCache.setResetNativeCache(true);
		}
		String paramsToHash = this.bo_projectSourceName;
		paramsToHash = paramsToHash + ";" + this.bo_defaultLanguageString;
		if (this.bo_tdesignLevel == 0) {
			paramsToHash = paramsToHash + ";" + "LOGICAL_PHYSICAL";
		} else {
			paramsToHash = paramsToHash + ";" + "PHYSICAL_ONLY";
		} 
		paramsToHash = paramsToHash + ";" + Boolean.toString(this.bo_joins);
		paramsToHash = paramsToHash + ";" + Boolean.toString(this.bo_hierarchies);
		this.cache = new MIMBCache("MicroStrategy", paramsToHash, 10, 1);
	}

	/**
	 * Looks up the schema XMI by name and last modification time. A failure to get the properties
	 * file is only logged and leaves propertiesResource null. A cache miss queues a schema-only
	 * request. A hit copies the cached model to the output and links it to its database
	 * connections without running any task.
	 */
	protected void prepareSchemaImport(MIRMixManager mixManager, MIRFolderContent inManagedFolder,
			Collection<Task> tasks, List<MSTRObjectsBatch> objectsToImport, MIRStoreContent mstrContent)
			throws MIRException, IOException {
		String nativeId = mstrContent.getName();
		MIMBCacheResourceFile cacheResource = this.cache.getXmiFile(nativeId, mstrContent.getLastModificationTime());
		MIMBCacheResourceFile propertiesResource = null;
		try {
			propertiesResource = this.cache.getNativeFile(nativeId, mstrContent.getLastModificationTime(), "properties");
		} catch (RuntimeException e) {
			BLIB.DBG_DEBUG.log(this.log, "Cannot get property file for " + nativeId);
		} 
		if (!cacheResource.isWritten()) {
			createSchemaRequest(inManagedFolder, tasks, objectsToImport, mstrContent, nativeId, cacheResource,
					propertiesResource);
		} else {
			copyFileToOutputDir(mixManager, mstrContent, cacheResource);
			createConnectionToDB(mixManager, mstrContent, propertiesResource);
		}
	}

	/**
	 * Each schema gets its own single-element batch and a schema-only MIMB task whose project
	 * argument is the managed folder name. rerunFaultTasks relies on that single element when it
	 * reports a failed schema.
	 */
	private void createSchemaRequest(MIRFolderContent inManagedFolder, Collection<Task> tasks,
			List<MSTRObjectsBatch> objectsToImport, MIRStoreContent mstrContent, String nativeId,
			MIMBCacheResourceFile cacheResource, MIMBCacheResourceFile propertiesResource)
			throws IOException, MIRException {
		ObjectContainerForTask objectContainerForTask = new ObjectContainerForTask();
		objectContainerForTask.nativeId = nativeId;
		objectContainerForTask.nativeType = mstrContent.getNativeType();
		objectContainerForTask.cacheFilePath = cacheResource.getFile().getCanonicalPath();
		if (propertiesResource != null)
			objectContainerForTask.properiesFilePath = propertiesResource.getFile().getCanonicalPath();
		if (this.rootTodoDir == null) {
			this.rootTodoDir = MIRBridgeLib.makeTempDir("MstrTodoDir");
			this.dirToDelete.add(this.rootTodoDir);
		} 
		// Every character outside letters, digits, '.' and '-' becomes '_', so an id such as
		// "A:B/C" gives the file name "A_B_C.xml".
		File reqFile = new File(this.rootTodoDir, nativeId.replaceAll("[^a-zA-Z0-9.-]", "_") + ".xml");
		objectContainerForTask.requestFile = reqFile;
		objectContainerForTask.cacheResource = cacheResource;
		objectContainerForTask.propertiesResource = propertiesResource;
		saveRequestXml(objectContainerForTask, reqFile);
		MSTRObjectsBatch objectsBatch = new MSTRObjectsBatch();
		objectsToImport.add(objectsBatch);
		objectsBatch.elements.put(mstrContent, objectContainerForTask);
		createTask(tasks, this.rootTodoDir, objectsBatch, inManagedFolder.getName(), true);
	}

	/**
	 * Splits the elements into batches of roughly equal size, one per worker thread, capped at
	 * 1000. For example, 2500 elements on 4 threads give 625 per batch, and 3 elements on 4
	 * threads give 0, which is raised to 1.
	 */
	protected void createRequests(String projects, Collection<Task> tasks, List<MSTRObjectsBatch> objectsToImport,
			Collection<? extends MIRElement> elements) throws IOException, MIRException {
		int cntOfTask = 1;
		int numberOfObjectForOneTask = elements.size() / this.bo_worker_threads;
		if (numberOfObjectForOneTask == 0) {
			numberOfObjectForOneTask = 1;
		} else if (numberOfObjectForOneTask > 1000) {
			numberOfObjectForOneTask = 1000;
		} 
		// Builds all containers first, so cache lookups for every element finish before any batch
		// or task exists.
		List<ObjectContainerForTask> elementsForTasks = new ArrayList<>();
		for (MIRElement element : elements)
			elementsForTasks.add(createRequest(element));
		int indexObjectOfTask = 0;
		MSTRObjectsBatch objectsBatch = null;
		File todoDir = null;
		for (ObjectContainerForTask mirObjectMSTR : elementsForTasks) {
			// A cached result needs no task. The element is only queued for post-processing, and
			// indexObjectOfTask does not advance, so cached items do not count toward batch sizes.
			if (mirObjectMSTR.cacheResource != null && mirObjectMSTR.cacheResource.isWritten()) {
				this.cachedStoreContent.add(mirObjectMSTR);
				continue;
			} 
			// A new batch starts when the running index is a multiple of the batch size. The first
			// element of each batch decides its task type: reports and documents get a MIMB task
			// with their own numbered subdirectory, such as "1", "2" and so on, while all other
			// elements get a schema-object task.
			if (objectsBatch == null || indexObjectOfTask % numberOfObjectForOneTask == 0) {
				objectsBatch = new MSTRObjectsBatch();
				objectsToImport.add(objectsBatch);
				if (isReport(mirObjectMSTR.element) || isDocument(mirObjectMSTR.element)) {
					if (this.rootTodoDir == null) {
						this.rootTodoDir = MIRBridgeLib.makeTempDir("MstrTodoDir");
						this.dirToDelete.add(this.rootTodoDir);
					} 
					todoDir = new File(this.rootTodoDir, Integer.toString(cntOfTask++));
					if (!todoDir.exists())
						todoDir.mkdir();
					createTask(tasks, todoDir, objectsBatch, projects, false);
				} else {
					MicroStrategySOTask mstrTask = new MicroStrategySOTask(null, objectsBatch, this);
					mstrTask.setProjects(projects);
					tasks.add(mstrTask);
					objectsBatch.mimbTask = mstrTask;
				} 
			} 
			if (mirObjectMSTR.element instanceof MIRStoreContent
					&& (isReport(mirObjectMSTR.element) || isDocument(mirObjectMSTR.element))) {
				File reqFile = new File(todoDir, mirObjectMSTR.element.getNativeId() + "_request.xml");
				mirObjectMSTR.requestFile = reqFile;
				saveRequestXml(mirObjectMSTR, reqFile);
			} 
			objectsBatch.elements.put(mirObjectMSTR.element, mirObjectMSTR);
			indexObjectOfTask++;
		} 
	}

	/**
	 * Runs the tasks, then reruns failed batches until none is left to retry. After that, it
	 * copies each cached XMI into the output and creates its links by object kind. The mirManager
	 * field must be set before this is called. The cached list is cleared so a later call does not
	 * process the same items again.
	 */
	protected void importObjects(Collection<Task> tasks, List<MSTRObjectsBatch> objectsToImport)
			throws MIRException, IOException {
		BLIB.DBG_DEBUG.log("Run tasks.");
		runTasks(tasks, this.bo_worker_threads);
		BLIB.DBG_DEBUG.log("Rerun tasks.");
		rerunFaultTasks(tasks, objectsToImport);
		BLIB.DBG_DEBUG.log("End rerun tasks.");
		BLIB.DBG_DEBUG.log("Start post process cached store contents.");
		for (ObjectContainerForTask mstrObject : this.cachedStoreContent) {
			copyFileToOutputDir(mirManager, (MIRStoreContent) mstrObject.element, mstrObject.cacheResource);
			if (isReport(mstrObject.element)) {
				createConnectionForReport((MIRStoreContent) mstrObject.element, mstrObject.propertiesResource);
				continue;
			} 
			if (isDocument(mstrObject.element)) {
				createConnectionForDocument((MIRStoreContent) mstrObject.element, mstrObject.propertiesResource);
				continue;
			} 
			if (isSchemaObject(mstrObject.element))
				createConnectionForSchemaStandaloneObjects((MIRStoreContent) mstrObject.element,
						mstrObject.propertiesResource);
		} 
		this.cachedStoreContent.clear();
		BLIB.DBG_DEBUG.log("End post process cached store contents.");
	}

	/**
	 * Request creation is skipped for an empty collection, but importObjects still runs so that
	 * cached contents left from earlier calls are post-processed.
	 */
	protected void importObjects(String projects, List<MSTRObjectsBatch> objectsToImport, Collection<? extends MIRElement> elements)
			throws IOException, MIRException {
		Collection<Task> tasks = new ArrayList<>();
		if (elements.size() > 0)
			createRequests(projects, tasks, objectsToImport, elements);
		importObjects(tasks, objectsToImport);
		tasks.clear();
	}

	protected void importObjects(String projects, Collection<? extends MIRElement> elements) throws IOException, MIRException {
		List<MSTRObjectsBatch> objectsToImport = new ArrayList<>();
		importObjects(projects, objectsToImport, elements);
		objectsToImport.clear();
	}

	/**
	 * Parses the element's XML dump and dispatches on native type to the matching schema importer.
	 * The element must already have the MIR type that the importer expects. Native types other
	 * than the five listed are ignored.
	 */
	public void processSchemaElement(MIRElement key, File value) throws MIRException, IOException {
		MIRDOM dom = new MIRDOM(this.log);
		MIRDOMElement root = dom.parseFile(value);
		if (key.getNativeType().equals("Warehouse Table")) {
			(new DbTablesImport(this)).importElement(root, (MIRClass) key);
		} else if (key.getNativeType().equals("Logical Table")) {
			(new LogicalTableImport(this)).importElement(root, (MIRDimension) key);
		} else if (key.getNativeType().equals("Fact")) {
			(new FactImport(this)).importElement(root, (MIRDimension) key);
		} else if (key.getNativeType().equals("Attribute")) {
			(new AttributeImport(this)).importElement(root, (MIRDimension) key);
		} else if (key.getNativeType().equals("Hierarchy")) {
			(new HierarchyImport(this)).importElement(root, (MIRDrillPath) key);
		} 
	}

	/**
	 * Derives joins between logical tables from shared attributes. For each dimension attribute, a
	 * feature with element type 88 that has an entry in lookupLogicalTableID, the referenced table
	 * must differ from the current one and have a feature of the same name. The current table
	 * becomes the 1..N left role and the referenced table the 1..1 right role.
	 */
	protected void importJoins() {
		for (MIRElement elemLogicalTable : this.logicalTables.values()) {
			MIRDimension logicalTable = (MIRDimension) elemLogicalTable;
			for (MIRFeature mirFeature : (SortedSet<MIRFeature>) (SortedSet) logicalTable.getFeatures()) {
				if (mirFeature.getElementType() != 88)
					continue; 
				MIRDimensionAttribute key = (MIRDimensionAttribute) mirFeature;
				if (!this.lookupLogicalTableID.containsKey(key))
					continue; 
				// The looked-up id is qualified with the project id so it matches the keys of
				// logicalTables.
				String anotherLogicalTableId = getProjectUniqueId(this.lookupLogicalTableID.get(key));
				if (anotherLogicalTableId.equals(logicalTable.getNativeId()))
					continue; 
				MIRDimension anotherLogicalTable = (MIRDimension) this.logicalTables.get(anotherLogicalTableId);
				if (anotherLogicalTable == null)
					continue; 
				MIRDimensionAttribute value = (MIRDimensionAttribute) anotherLogicalTable.getFeature(key.getName());
				if (value == null)
					continue; 
				MIRJoin join = new MIRJoin();
				String joinName = logicalTable.getName() + "_" + anotherLogicalTable.getName();
				join.setDesignLevel((byte) 1);
				join.addNamespace(logicalTable.getNamespace());
				MIRJoinRole leftRole = new MIRJoinRole();
				MIRJoinRole righRole = new MIRJoinRole();
				leftRole.setLeft(true);
				righRole.setLeft(false);
				join.addJoinRole(leftRole);
				join.addJoinRole(righRole);
				String leftMultiplicity = MIRBridgeLib.buildMultiplicity(1, MIRBridgeLib.CARD_N);
				String rightMultiplicity = MIRBridgeLib.buildMultiplicity(1, 1);
				leftRole.addClassifier(logicalTable);
				leftRole.setMultiplicity(leftMultiplicity);
				righRole.addClassifier(anotherLogicalTable);
				righRole.setMultiplicity(rightMultiplicity);
				join.setType((byte) 0);
				String leftNativeId = key.getNativeId();
				// A native id of exactly four '_'-separated tokens is shortened to its last two,
				// so "a_b_c_d" becomes "c_d". Ids with any other token count are kept whole.
				String[] leftTokens = leftNativeId.split("_");
				if (leftTokens.length == 4)
					leftNativeId = leftTokens[2] + "_" + leftTokens[3];
				String rightNativeId = value.getNativeId();
				String[] rightTokens = rightNativeId.split("_");
				if (rightTokens.length == 4)
					rightNativeId = rightTokens[2] + "_" + rightTokens[3];
				// The join native id has the form "<leftTable>.<leftCol>=<rightTable>.<rightCol>",
				// for example "T1.c_d=T2.e_f".
				join.setNativeId(logicalTable.getNativeId() + "." + leftNativeId + "=" + anotherLogicalTable.getNativeId() + "." + rightNativeId);
				MIRClassifierMap logicalTableAsRole = MIRBridgeLib.getDestinationOfClassifierMap(join, true);
				MIRBridgeLib.addSourceClassifier(logicalTableAsRole, logicalTable);
				MIRBridgeLib.addSourceClassifier(logicalTableAsRole, anotherLogicalTable);
				// The join's single condition takes the pair name "<left>_<right>". Its feature
				// map lists both attributes as sources, and its description is the quoted
				// equality, for example "Orders"."Id"="Customers"."Id".
				MIRCondition condition = new MIRCondition();
				condition.setName(joinName);
				join.addFeature(condition);
				MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(condition, true);
				MIRBridgeLib.addSourceFeature(featureMap, key);
				MIRBridgeLib.addSourceFeature(featureMap, value);
				featureMap.setDescription("\"" + logicalTable.getName() + "\".\"" + key.getName() + "\"=\"" + anotherLogicalTable.getName() + "\".\"" + value.getName() + "\"");
			} 
		} 
	}

	/**
	 * Empty data packages are removed first, so a connection whose packages were all empty reaches
	 * a count of zero and is deleted too. The connections are collected before any is deleted, so
	 * the loop never walks a collection while it changes.
	 */
	protected void deleteEmptyConnections() {
		if (this.theSchemaModel == null)
			return; 
		List<MIRStoreConnection> connsToDelete = new ArrayList<>();
		MIRBridgeLib.deleteEmptyDataPackages(this.theSchemaModel);
		for (MIRStoreConnection storeConnection : (SortedSet<MIRStoreConnection>) (SortedSet) this.theSchemaModel.getStoreConnections()) {
			if (storeConnection.getConnectionPackageCount() == 0)
				connsToDelete.add(storeConnection); 
		} 
		for (MIRStoreConnection connection : connsToDelete) {
			MBI_MSTR.DELETING_EMPTY_CONNECTION.log(this.log, new Object[] { connection.getName() });
			connection.delete();
		} 
	}

	/**
	 * Recursive retry loop. For each failed batch, a schema-only batch reports and deletes its
	 * first element. Any other batch drops one element per round: the first one, in native-id
	 * order, whose request file still exists. That element is recorded in the failure lists, its
	 * content and request file are deleted, and the task is queued again if the batch still has
	 * elements. Recursion stops when a round queues no task.
	 */
	private void rerunFaultTasks(Collection<Task> tasks, List<MSTRObjectsBatch> objectsToImport)
			throws MIRException, IOException {
		for (MSTRObjectsBatch objectsBatch : objectsToImport) {
			BLIB.DBG_DEBUG.log(this.log, "Iterate objectsToImport.");
			if (objectsBatch.mimbTask != null && !objectsBatch.mimbTask.isSuccessful()) {
				BLIB.DBG_DEBUG.log(this.log, "Task failed.");
				// Casts the batch's task to the MIMB task type to read the schema-only flag.
				if (((MicroStrategyMIMBTask) objectsBatch.mimbTask).getSchemaOnly()) {
					Iterator<MIRElement> iterator = objectsBatch.elements.keySet().iterator();
					if (iterator.hasNext()) {
						MIRElement mstrContent = iterator.next();
						MBI_MSTR.SCHEMA_IMPORT_ERROR.log(this.log, new Object[] { mstrContent.getName() });
						if (mstrContent instanceof MIRStoreContent)
							deleteContent((MIRStoreContent) mstrContent);
					} 
					continue;
				} 
				// Sorting by native id makes the choice of element to drop predictable between
				// runs, whatever the insertion order of the batch map.
				Comparator<MIRElement> lessorComparator = new Comparator<MIRElement>() {
					public int compare(MIRElement first, MIRElement second) {
						return first.getNativeId().compareTo(second.getNativeId());
					}
				};
				TreeSet<MIRElement> sourceElements = new TreeSet<>(lessorComparator);
				sourceElements.addAll(objectsBatch.elements.keySet());
				BLIB.DBG_DEBUG.log(this.log, "sourceContents count is " + sourceElements.size());
				for (MIRElement element : sourceElements) {
					File reqFile = (objectsBatch.elements.get(element)).requestFile;
					// A missing request file means the element is not a candidate to drop, so the
					// loop moves on to the next native id.
					if (reqFile == null || !reqFile.exists())
						continue; 
					ObjectContainerForTask elementFile = objectsBatch.elements.remove(element);
					if (elementFile == null)
						BLIB.DBG_DEBUG.log(this.log, "Cannot remove content from task."); 
					MBI_MSTR.MSTR_I_ERROR_IMPORTING_REPORT.log(this.log, new Object[] { element.getName(), "" });
					// Metrics, filters, prompts and consolidations also go into
					// failedSchemaObjects, because createConnectionToStandaloneObject checks that
					// list. Reports and documents only go into their own lists.
					if (isReport(element)) {
						this.failedReports.add(element.getNativeId());
					} else if (isDocument(element)) {
						this.failedDocuments.add(element.getNativeId());
					} else if (isMetric(element)) {
						this.failedMetrics.add(element.getNativeId());
						this.failedSchemaObjects.add(element.getNativeId());
					} else if (isFilter(element)) {
						this.failedFilters.add(element.getNativeId());
						this.failedSchemaObjects.add(element.getNativeId());
					} else if (isPrompt(element)) {
						this.failedPrompts.add(element.getNativeId());
						this.failedSchemaObjects.add(element.getNativeId());
					} else if (isConsolidation(element)) {
						this.failedConsolidations.add(element.getNativeId());
						this.failedSchemaObjects.add(element.getNativeId());
					} 
					BLIB.DBG_DEBUG.log(this.log,
							"Delete request File for(rerun) " + element.getName() + "(" +
							element.getNativeId() + ")");
					if (element instanceof MIRStoreContent)
						deleteContent((MIRStoreContent) element); 
					reqFile.delete();
					if (objectsBatch.elements.size() != 0) {
						BLIB.DBG_DEBUG.log("Add task. Tasks count is " + tasks.size() + " Elements count is " +
								objectsBatch.elements);
						tasks.add(objectsBatch.mimbTask);
					} 
					// Only one element is dropped per batch per round. The remaining elements get
					// another run before the next element is dropped.
					break;
				} 
			} 
		} 
		// runTasks clears the collection after each run, so the size here counts only the tasks
		// queued in this round.
		if (tasks.size() == 0)
			return; 
		BLIB.DBG_DEBUG.log("Run task. Tasks count is " + tasks.size());
		runTasks(tasks, this.bo_worker_threads);
		BLIB.DBG_DEBUG.log("Rerun task. Tasks count is " + tasks.size());
		rerunFaultTasks(tasks, objectsToImport);
		BLIB.DBG_DEBUG.log("End rerun tasks. Tasks count is " + tasks.size());
	}

	/**
	 * Runs every task on a new pool with the given thread count and adds the elapsed time to
	 * mimbTime. The collection is always cleared, even when it was empty, so callers can reuse it
	 * to queue reruns.
	 */
	protected void runTasks(Collection<Task> tasks, int worker_threads) {
		if (tasks.isEmpty() == false) {
			long startMIMBTime = System.currentTimeMillis();
			MIRThreadPoolManager manager = new MIRThreadPoolManager("mimb", worker_threads, MIRLogger.getLogger());
			manager.invokeTasks(tasks);
			this.mimbTime += System.currentTimeMillis() - startMIMBTime;
		} 
		tasks.clear();
	}

	/**
	 * Failures are ignored for each directory, so one undeletable directory does not stop the
	 * others from being removed.
	 */
	protected void cleanupTmpFiles() {
		for (File dir : this.dirToDelete) {
			try {
				delete(dir);
				dir.delete();
			} catch (Exception exception) {}
		} 
	}

	/**
	 * Recursive depth-first removal. Children are deleted before their directory, because a
	 * directory can only be deleted once it is empty.
	 */
	void delete(File f) throws IOException {
		if (f.isDirectory()) {
			for (File c : f.listFiles())
				delete(c); 
			f.delete();
		} else {
			f.delete();
		}
	}

	/**
	 * Builds the project-structure task, which carries the login, project, incremental and
	 * last-import settings. It uses the shared rootTodoDir and a fresh temporary output directory.
	 * If the output directory cannot be created, the task is still queued without one.
	 */
	protected void createTask(Collection<Task> tasks, String hasSchemaFolder) throws MIRException {
		MicroStrategyPSTask task = new MicroStrategyPSTask(null, hasSchemaFolder);
		task.setVersion(this.bo_version);
		task.setProjectSourceName(this.bo_projectSourceName);
		task.setProjects(this.bo_projects);
		task.setDefaultLanguageString(this.bo_defaultLanguageString);
		task.setLoginPassword(this.bo_loginPassword);
		task.setLoginUser(this.bo_loginUser);
		task.setIncremental(this.bo_incrementalImport);
		task.setLastImportDate(this.lastImportDate);
		task.setJoins(this.bo_joins);
		task.setHierarchies(this.bo_hierarchies);
		task.setMiscellaneous(this.bo_misc);
		if (this.rootTodoDir == null) {
			this.rootTodoDir = MIRBridgeLib.makeTempDir("MstrTodoDir");
			this.dirToDelete.add(this.rootTodoDir);
		} 
		task.setTodoDir(this.rootTodoDir);
		File outputDir = null;
		try {
			outputDir = MIRBridgeLib.makeTempDir("MstrTmpOutputDir");
			this.dirToDelete.add(outputDir);
			task.setTmpOutputDir(outputDir);
		} catch (MIRException e) {
			BLIB.DBG_DEBUG.log(this.log, "Cannot create output directory for todo directory structure");
		} 
		tasks.add(task);
	}

	/**
	 * Builds a MIMB task that shares the batch's element map and binds the task back to the batch.
	 * rerunFaultTasks uses that link to check success and to queue the same task again. The
	 * hasSchemaFolder argument is passed on as the project list.
	 */
	protected void createTask(Collection<Task> tasks, File todoDir, MSTRObjectsBatch objectsBatch, String hasSchemaFolder,
			boolean schemaOnly) {
		MicroStrategyMIMBTask task = new MicroStrategyMIMBTask(null, objectsBatch.elements, this);
		task.setVersion(this.bo_version);
		task.setProjectSourceName(this.bo_projectSourceName);
		task.setProjects(hasSchemaFolder);
		task.setDefaultLanguageString(this.bo_defaultLanguageString);
		task.setLoginPassword(this.bo_loginPassword);
		task.setLoginUser(this.bo_loginUser);
		task.setTdesignLevel(this.bo_tdesignLevel);
		task.setSchemaOnly(schemaOnly);
		task.setTodoDir(todoDir);
		task.setJoins(this.bo_joins);
		task.setHierarchies(this.bo_hierarchies);
		task.setMiscellaneous(this.bo_misc);
		File outputDir = null;
		try {
			outputDir = MIRBridgeLib.makeTempDir("MstrTmpOutputDir");
			this.dirToDelete.add(outputDir);
			task.setTmpOutputDir(outputDir);
		} catch (MIRException e) {
			BLIB.DBG_DEBUG.log(this.log, "Cannot create output directory for todo directory structure");
		} 
		tasks.add(task);
		objectsBatch.mimbTask = task;
	}

	/**
	 * Store contents look up their cached XMI and properties by native id and last modification
	 * time. A failure to get the properties file is only logged. Elements that are not store
	 * contents get no cache resources, so createRequests never treats them as cached.
	 */
	private ObjectContainerForTask createRequest(MIRElement element) throws IOException, MIRException {
		ObjectContainerForTask objectContainer = new ObjectContainerForTask();
		objectContainer.nativeId = element.getNativeId();
		objectContainer.nativeType = element.getNativeType();
		MIRDate lastImportDate = MIRDate.getCurrentDate();
		if (element instanceof MIRStoreContent) {
			MIMBCacheResourceFile propertiesResource = null;
			lastImportDate = ((MIRStoreContent) element).getLastModificationTime();
			try {
				propertiesResource = this.cache.getNativeFile(element.getNativeId(), lastImportDate, "properties");
			} catch (RuntimeException e) {
				BLIB.DBG_DEBUG.log(this.log, "Cannot get property file for " + element.getName() + "(" + element.getNativeId() + ")");
			} 
			MIMBCacheResourceFile cacheResource = this.cache.getXmiFile(element.getNativeId(), lastImportDate);
			objectContainer.cacheFilePath = cacheResource.getFile().getCanonicalPath();
			if (propertiesResource != null)
				objectContainer.properiesFilePath = propertiesResource.getFile().getCanonicalPath();
			objectContainer.cacheResource = cacheResource;
			objectContainer.propertiesResource = propertiesResource;
		} 
		if (!objectContainer.nativeType.equals("Report") && !objectContainer.nativeType.equals("Document") && !objectContainer.nativeType.equals("HTML Document") && !objectContainer.nativeType.equals("Intelligent Cube Report")) {
			objectContainer.nativeResource = null;
		}
		objectContainer.element = element;
		return objectContainer;
	}

	/**
	 * Reads the document's saved properties. If hasConnection is "true" (case-insensitive), the
	 * document is linked to the schema named by SchemaConnection. Then one link is made for each
	 * "nativeId;name" entry in ReportConnections, with entries separated by "|#|", for example
	 * "R1;Sales|#|R2;Costs". Reports that failed or are unknown are only logged.
	 */
	public void createConnectionForDocument(MIRStoreContent document, MIMBCacheResourceFile propertiesResource)
			throws MIRException {
		Properties properties = getProperties(propertiesResource);
		String hasConnectionStr = properties.getProperty("hasConnection");
		String schemaConnectionStr = properties.getProperty("SchemaConnection");
		String reportConnectionsStr = properties.getProperty("ReportConnections");
		if (reportConnectionsStr == null)
			reportConnectionsStr = "";
		String[] reportConnections = reportConnectionsStr.split("\\|\\#\\|");
		List<String> reportConnectionsList = new ArrayList<>(Arrays.asList(reportConnections));
		boolean hasConnection = (hasConnectionStr != null && hasConnectionStr.toLowerCase().equals("true"));
		if (hasConnection) {
			MIRStoreContent mstrContent = (MIRStoreContent) this.schemaContents.get(schemaConnectionStr);
			if (mstrContent != null)
				createConnection(document, mstrContent, mstrContent.getName());
		} 
		for (String reportConnectionStr : reportConnectionsList) {
			if (reportConnectionStr != null && !reportConnectionStr.isEmpty()) {
				int indexDelimiter = reportConnectionStr.indexOf(";");
				// Splits at the first ';', so a report name may itself contain ';'.
				String reportNativeId = reportConnectionStr.substring(0, indexDelimiter);
				String reportName = reportConnectionStr.substring(indexDelimiter + 1);
				MIRStoreContent file = findContent(reportNativeId);
				if (file != null && !this.failedReports.contains(file.getNativeId())) {
					createConnection(document, file, reportName);
				} else if (file != null && this.failedReports.contains(file.getNativeId())) {
					MBI_MSTR.GENERIC_ERROR.log(this.log, new Object[] { "Document '" + document.getName() + "' could not be stitched to source Report '" + file.getName() + "' because the source report wasn't imported successfully." });
				} else {
					MBI_MSTR.GENERIC_ERROR.log(this.log, new Object[] { "Document '" + document.getName() + "' could not be stitched to source Report '" + reportNativeId + "' because the source report wasn't found." });
				} 
			} 
		} 
	}

	public MIRStoreContent findContent(String reportNativeId) throws MIRException {
		return this.storeContents.get(reportNativeId);
	}

	/**
	 * Links a report in this order: first to each standalone object in ReportConnections, then to
	 * its schema when hasConnection is "true", and last to its own database connections when
	 * FreeFormSQLReport is "true". Both flags are compared without regard to case.
	 */
	public void createConnectionForReport(MIRStoreContent mstrContent, MIMBCacheResourceFile propertiesResource)
			throws MIRException {
		Properties properties = getProperties(propertiesResource);
		String hasConnectionStr = properties.getProperty("hasConnection");
		String schemaConnectionStr = properties.getProperty("SchemaConnection");
		String isFreeFormReport = properties.getProperty("FreeFormSQLReport");
		String reportConnectionsStr = properties.getProperty("ReportConnections");
		if (reportConnectionsStr == null)
			reportConnectionsStr = "";
		String[] reportConnections = reportConnectionsStr.split("\\|\\#\\|");
		List<String> reportConnectionsList = new ArrayList<>(Arrays.asList(reportConnections));
		for (String reportConnectionStr : reportConnectionsList) {
			if (reportConnectionStr != null && !reportConnectionStr.isEmpty()) {
				int indexDelimiter = reportConnectionStr.indexOf(";");
				String reportNativeId = reportConnectionStr.substring(0, indexDelimiter); String reportName = reportConnectionStr
						.substring(indexDelimiter + 1);
				createConnectionToStandaloneObject(mstrContent, reportNativeId, reportName);
			} 
		} 
		boolean hasConnection = (hasConnectionStr != null && hasConnectionStr.toLowerCase().equals("true"));
		boolean freeFromSQLReport = (isFreeFormReport != null && isFreeFormReport.toLowerCase().equals("true"));
		if (hasConnection) {
			MIRStoreContent mstrContent2 = (MIRStoreContent) this.schemaContents.get(schemaConnectionStr);
			if (mstrContent2 != null)
				createConnection(mstrContent, mstrContent2, mstrContent2.getName());
		} 
		if (freeFromSQLReport)
			createConnectionForDB(mstrContent);
	}

	/**
	 * Loads the saved report model. If -connection.split is set, the native id of each connection
	 * is cleared. The connections are then normalized and the model is saved. Each resulting
	 * connection gets a shared connection model and a link from the report. A version string that
	 * is not numeric skips only that connection. At the end, connections are summarized and the
	 * loaded model is deleted.
	 */
	protected void createConnectionForDB(MIRStoreContent mstrContent) throws MIRException {
		MIRStoreModel model = (MIRStoreModel) this.mirManager.loadModel((MIRContent) mstrContent);
		List<MIRStoreConnection> connections = new LinkedList<>(model.getStoreConnections());
		for (MIRStoreConnection connection : connections) {
			if (!this.connectionSplit.isEmpty())
				connection.setNativeId("");
		} 
		MIRConnectionManager.getInstance().processConnections(model);
		this.mirManager.saveModel((MIRContent) mstrContent);
		connections = new LinkedList<>(model.getStoreConnections());
		for (MIRStoreConnection connection : connections) {
			try {
				MIRStoreContent sourceContent = createConnectionModel(this.repository, this.mirManager, connection.getName(), connection.getStoreType(), connection.getSystemType(), Integer.valueOf(connection.getSystemMajorVersion()).intValue(),
						Integer.valueOf(connection.getSystemMinorVersion()).intValue(), Integer.valueOf(connection.getSystemReleaseVersion()).intValue(), connection.getNativeId());
				createConnection(mstrContent, sourceContent, connection.getName());
			} catch (NumberFormatException ex) {
				BLIB.DBG_DEBUG.log(this.log, "Cannot create connection model. " + ex.getMessage());
			} 
		} 
		MIRConnectionSummarizer.summarizeConnections(model, false);
		model.delete();
	}

	/**
	 * Links a metric, filter, prompt or consolidation to its schema, then to each object in
	 * SchemaObjectConnections. That property uses the same "|#|" and ";" format as
	 * ReportConnections.
	 */
	public void createConnectionForSchemaStandaloneObjects(MIRStoreContent content,
			MIMBCacheResourceFile propertiesResource) throws MIRException {
		Properties properties = getProperties(propertiesResource);
		String hasConnectionStr = properties.getProperty("hasConnection");
		String schemaConnectionStr = properties.getProperty("SchemaConnection");
		String schemaObjectConnectionsStr = properties.getProperty("SchemaObjectConnections");
		if (schemaObjectConnectionsStr == null)
			schemaObjectConnectionsStr = "";
		String[] schemaObjectConnections = schemaObjectConnectionsStr.split("\\|\\#\\|");
		List<String> schemaObjectConnectionsList = new ArrayList<>(Arrays.asList(schemaObjectConnections));
		boolean hasConnection = (hasConnectionStr != null && hasConnectionStr.toLowerCase().equals("true"));
		createConnectionToSchema(content, hasConnection, schemaConnectionStr);
		for (String reportConnectionStr : schemaObjectConnectionsList) {
			if (reportConnectionStr != null && !reportConnectionStr.isEmpty()) {
				int indexDelimiter = reportConnectionStr.indexOf(";");
				String reportNativeId = reportConnectionStr.substring(0, indexDelimiter);
				String reportName = reportConnectionStr.substring(indexDelimiter + 1);
				createConnectionToStandaloneObject(content, reportNativeId, reportName);
			} 
		} 
	}

	public void createConnectionToSchema(MIRStoreContent content, boolean hasConnection, String schemaConnectionStr)
			throws MIRException {
		if (hasConnection) {
			MIRStoreContent mstrContent = (MIRStoreContent) this.schemaContents.get(schemaConnectionStr);
			if (mstrContent != null)
				createConnection(content, mstrContent, mstrContent.getName());
		} 
	}

	/**
	 * Links only to an object that is known and not in failedSchemaObjects. The two other
	 * outcomes, failed or not found, are logged with the native type and name of each side.
	 */
	public void createConnectionToStandaloneObject(MIRStoreContent content, String reportNativeId, String reportName)
			throws MIRException {
		MIRStoreContent file = findContent(reportNativeId);
		if (file != null && !this.failedSchemaObjects.contains(file.getNativeId())) {
			createConnection(content, file, reportName);
		} else if (file != null && this.failedSchemaObjects.contains(file.getNativeId())) {
			MBI_MSTR.GENERIC_ERROR.log(this.log, new Object[] { content.getNativeType() + " '" + content.getName() + "' could not be stitched to source " + file.getNativeType() + " '" + file.getName() + "' because the source " + file.getNativeType() + " wasn't imported successfully." });
		} else {
			MBI_MSTR.GENERIC_ERROR.log(this.log, new Object[] { content.getNativeType() + " '" + content.getName() + "' could not be stitched to source object '" + reportNativeId + "' because the source object wasn't found." });
		} 
	}

	/**
	 * DbConnection holds entries separated by ';', each a list of seven comma-separated fields:
	 * name, store type byte, system type, major, minor and release versions, and native id.
	 * Entries with any other field count are skipped. A field that is not numeric skips only that
	 * entry.
	 */
	public void createConnectionToDB(MIRMixManager mixManager, MIRStoreContent inputStoreContent,
			MIMBCacheResourceFile propertiesResource) throws MIRException {
		Properties properties = getProperties(propertiesResource);
		String dbConnections = properties.getProperty("DbConnection");
		if (dbConnections != null) {
			String[] dbConnectionsList = dbConnections.split(";");
			List<String> dbConnectionsList2 = new ArrayList<>(Arrays.asList(dbConnectionsList));
			for (String dbConnection : dbConnectionsList2) {
				String[] dbConnectionArray = dbConnection.split(",");
				if (dbConnectionArray.length == 7) {
					try {
						MIRStoreContent sourceContent = createConnectionModel(this.repository, mixManager, dbConnectionArray[0], Byte.parseByte(dbConnectionArray[1]),
								dbConnectionArray[2], Integer.parseInt(dbConnectionArray[3]), Integer.parseInt(dbConnectionArray[4]), Integer.parseInt(dbConnectionArray[5]), dbConnectionArray[6]);
						createConnection(inputStoreContent, sourceContent, dbConnectionArray[0]);
					} catch (NumberFormatException ex) {
						BLIB.DBG_DEBUG.log(this.log, "Cannot create connection model. " + ex.getMessage());
					} 
				} 
			} 
		} 
	}

	/**
	 * The name, client and supplier updates are made while holding the repository lock, so callers
	 * on different threads do not interleave changes to the shared model.
	 */
	MIRConnection createConnection(MIRContent content, MIRStoreContent supplier, String storeModelName) {
		MIRConnection connection = new MIRConnection();
		synchronized (this.repository) {
			connection.setName(storeModelName);
			content.addClientOfConnectionUniqueName(connection);
			connection.addSupplierStoreContent(supplier);
		} 
		return connection;
	}

	/**
	 * Any load failure, including a null resource, is logged and yields an empty Properties
	 * object. Callers then see null for every key and make no links.
	 */
	private Properties getProperties(MIMBCacheResourceFile propertiesResource) {
		Properties properties = new Properties();
		Reader streamReader = null;
		try {
			try {
				streamReader = new InputStreamReader(new FileInputStream(propertiesResource.getFile()), "UTF-8");
				properties.load(streamReader);
			} catch (Exception ex) {
				BLIB.DBG_DEBUG.log(this.log, ex, "Cannot load properties. " + ex.getMessage());
			} finally {
				if (streamReader != null)
					streamReader.close(); 
			} 
		} catch (IOException ex) {}
		return properties;
	}

	/**
	 * Connection models are shared by name. An existing connection store content is returned
	 * unchanged, even if the other arguments differ. A new one is created with a store model of
	 * the given type and version, saved as a partial model, and listed in storeContentsToDelete.
	 */
	public MIRStoreContent createConnectionModel(MIRDirectoryStructureModel rootModel, MIRMixManager mixManager,
			String dssDatabaseConnName, byte storeType, String systemType, int majorVersion, int minorVersion,
			int releaseVersion, String nativeID) throws MIRException {
		String storeContentName = dssDatabaseConnName;
		MIRStoreContent storeContent = rootModel.getConnectionStoreContent(storeContentName);
		if (storeContent == null) {
			MIRStoreModel storeModel;
			storeContent = new MIRStoreContent();
			storeContent.setName(storeContentName);
			storeContent.setNativeId(nativeID);
			storeContent.setNativeType("Database Instance");
			storeContent.setLastModificationTime(MIRDate.NONE);
			rootModel.addConnectionStoreContent(storeContent);
			storeModel = new MIRStoreModel();
			storeModel.setName(storeContentName);
			storeModel.setStoreType(storeType);
			storeModel.setSystemType(systemType);
			storeModel.setSystemMajorVersion(majorVersion);
			storeModel.setSystemMinorVersion(minorVersion);
			storeModel.setSystemReleaseVersion(releaseVersion);
			storeContent.addModel(storeModel);
			setMetadataOrigin(storeModel, ProfileIds.META_INTEGRATION_ETL_SUMMARY__DATA_STORE);
			mixManager.savePartialModel(storeContent);
			this.storeContentsToDelete.add(storeContent);
		} 
		return storeContent;
	}

	/**
	 * Every origin is tagged as API input in UTF-8 with an empty source. A bridgeID of 0 leaves
	 * the profile id unset.
	 */
	public void setMetadataOrigin(MIRModel contentModel, int bridgeID) {
		MIRMetadataOrigin metadataOrigin = JavaBridge.generateMetadataOrigin(MIRMicroStrategyImport.class);
		contentModel.addMetadataOrigin(metadataOrigin);
		metadataOrigin.setFormatName("API");
		metadataOrigin.setEncoding("UTF-8");
		metadataOrigin.setSource("");
		if (bridgeID != 0)
			metadataOrigin.setProfileId(bridgeID);
	}

	public void copyFileToOutputDir(MIRMixManager mixManager, MIRStoreContent mstrContent, MIMBCacheResourceFile xmiFileFromCache) throws MIRException, IOException {
		mixManager.copyModel((MIRContent) mstrContent, xmiFileFromCache.getFile());
	}

	/**
	 * Writes an mstr-request document with five child elements: nativeId, nativeType,
	 * cacheFilePath, properiesFilePath and metadataDumpFilePath. The three path fields default to
	 * "" in ObjectContainerForTask. A parser setup failure is logged and no file is written.
	 */
	protected void saveRequestXml(ObjectContainerForTask objectMSTR, File reqFile) {
		Object docBuilder = null;
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		try {
			Document doc = docFactory.newDocumentBuilder().newDocument();
			Element rootElement = doc.createElement("mstr-request");
			Element nativeId = doc.createElement("nativeId");
			nativeId.appendChild(doc.createTextNode(objectMSTR.nativeId));
			rootElement.appendChild(nativeId);
			Element nativeType = doc.createElement("nativeType");
			nativeType.appendChild(doc.createTextNode(objectMSTR.nativeType));
			rootElement.appendChild(nativeType);
			Element cacheFilePath = doc.createElement("cacheFilePath");
			cacheFilePath.appendChild(doc.createTextNode(objectMSTR.cacheFilePath));
			rootElement.appendChild(cacheFilePath);
			Element properiesFilePath = doc.createElement("properiesFilePath");
			properiesFilePath.appendChild(doc.createTextNode(objectMSTR.properiesFilePath));
			rootElement.appendChild(properiesFilePath);
			Element metadataDumpFilePath = doc.createElement("metadataDumpFilePath");
			metadataDumpFilePath.appendChild(doc.createTextNode(objectMSTR.metadataDumpFilePath));
			rootElement.appendChild(metadataDumpFilePath);

			doc.appendChild(rootElement);
			saveXml(reqFile, doc);
		} catch (ParserConfigurationException e) {
			BLIB.DBG_DEBUG.log(this.log, e, "Cannot create request. " + e.getMessage());
		} 
	}

	/**
	 * Writes the DOM with indentation to the given file. It returns false and logs on a
	 * transformer setup or transform error, and true otherwise.
	 */
	public boolean saveXml(File dumpFile, Document doc) {
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		try {
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty("indent", "yes");

			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(dumpFile);

			try {
				transformer.transform(source, result);
			} catch (TransformerException e) {
				BLIB.DBG_DEBUG.log(this.log, "Cannot save request xml. " + e.getMessage());
				return false;
			} 
			return true;
		} catch (TransformerConfigurationException e) {
			BLIB.DBG_DEBUG.log(this.log, "Cannot save request xml. " + e.getMessage());
			return false;
		} 
	}

	protected void getProjectsStructure(File tmpFile, MimbDriver mimbDriver, String projects) throws IOException, RemoteException, SAXException, MIRException {
		if (this.rootTodoDir == null) {
			this.rootTodoDir = MIRBridgeLib.makeTempDir("MstrTodoDir");
			this.dirToDelete.add(this.rootTodoDir);
		} 
		Map<String, String> connectionParams = new HashMap<>();
		connectionParams.put(MBI_MSTR.BP_LOGIN_PROJECT_SOURCE_NAME.getParameterId(), this.bo_projectSourceName);
		connectionParams.put(MBI_MSTR.BP_LOGIN_USER.getParameterId(), this.bo_loginUser);
		connectionParams.put(MBI_MSTR.BP_LOGIN_PASSWORD.getParameterId(), this.bo_loginPassword);
		connectionParams.put(MBI_MSTR.BP_LOGIN_PROJECT_NAME.getParameterId(), this.bo_projects);
		if (this.bo_schemaOnly) {
			connectionParams.put(MBI_MSTR.BP_IMPORT_SCHEMA_ONLY.getParameterId(), MBCM.BOOLEAN_ENUM_VALUE_TRUE.getId());
		} else {
			connectionParams.put(MBI_MSTR.BP_IMPORT_SCHEMA_ONLY.getParameterId(), MBCM.BOOLEAN_ENUM_VALUE_FALSE.getId());
		} 
		if (this.bo_tdesignLevel == 0) {
			connectionParams.put(MBI_MSTR.BP_DATA_MODEL_TABLES_DESIGN_LEVEL.getParameterId(), MBI_MSTR.BP_DATA_MODEL_TABLES_DESIGN_LEVEL_ENUM_LOGICAL_AND_PHYSICAL.getId());
		} else {
			connectionParams.put(MBI_MSTR.BP_DATA_MODEL_TABLES_DESIGN_LEVEL.getParameterId(), MBI_MSTR.BP_DATA_MODEL_TABLES_DESIGN_LEVEL_ENUM_PHYSICAL.getId());
		} 
		connectionParams.put(MBI_MSTR.BP_DEFAULT_LANGUAGE.getParameterId(), this.bo_defaultLanguageString);
		connectionParams.put(MBI_MSTR.BP_TODO_DIRECTORY.getParameterId(), this.rootTodoDir.getAbsolutePath());
		connectionParams.put(BLIB.BP_WORKER_THREADS.getParameterId(), String.valueOf(this.bo_worker_threads));
		connectionParams.put(MBI_MSTR.BP_MISCELLANEOUS.getParameterId(), this.bo_misc);

		if (!mimbDriver.browse("MicroStrategyC", DirectionType.IMPORT, null, connectionParams, projects, true, tmpFile, new LoggerStreamLog(this.log), 2))
			throw new MIRException("Cannot get project structure.");
	}

	/**
	 * Type predicates match exact native type strings, and the case must match. isSchemaObject is
	 * true for any metric, filter, prompt or consolidation type.
	 */
	public static boolean isDocument(MIRElement mirObjectMstr) {
		return (mirObjectMstr.getNativeType().equals("Document") || mirObjectMstr.getNativeType().equals("HTML Document"));
	}

	public static boolean isReport(MIRElement mirObjectMstr) {
		return (mirObjectMstr.getNativeType().equals("Report") || mirObjectMstr.getNativeType().equals("Intelligent Cube Report"));
	}

	public static boolean isMetric(MIRElement mirObjectMstr) {
		return (mirObjectMstr.getNativeType().equals("Metric") || mirObjectMstr.getNativeType().equals("SubTotal") || mirObjectMstr.getNativeType().equals("Aggregation Metric"));
	}

	public static boolean isPrompt(MIRElement mirObjectMstr) {
		return (mirObjectMstr.getNativeType().equals("Prompt"));
	}

	public static boolean isConsolidation(MIRElement mirObjectMstr) {
		return (mirObjectMstr.getNativeType().equals("Consolidation"));
	}

	public static boolean isFilter(MIRElement mirObjectMstr) {
		return (mirObjectMstr.getNativeType().equals("Filter") || mirObjectMstr.getNativeType().equals("SecurityFilter") || mirObjectMstr.getNativeType().equals("CustomGroup"));
	}

	public static boolean isSchemaObject(MIRElement mirObjectMstr) {
		return (isMetric(mirObjectMstr) || isFilter(mirObjectMstr) || isPrompt(mirObjectMstr) || isConsolidation(mirObjectMstr));
	}

	/**
	 * Decodes the options, then asks the driver to check the login against the named source and
	 * projects. Driver error responses keep their error code in the MIRException they are wrapped
	 * in; other failures are wrapped as they are.
	 */
	public boolean test(BridgeOptions options) throws MIRException {
		int maxWaitTimeInSeconds = 0;
		decodeOptions(options);
		try {
			String driverName = "MicroStrategyC";
			MimbDriver mimbDriver = createDriver();
			Map<String, String> connectionParams = new HashMap<>();
			connectionParams.put(MBI_MSTR.BP_LOGIN_PROJECT_SOURCE_NAME.getParameterId(), this.bo_projectSourceName);
			connectionParams.put(MBI_MSTR.BP_LOGIN_USER.getParameterId(), this.bo_loginUser);
			connectionParams.put(MBI_MSTR.BP_LOGIN_PASSWORD.getParameterId(), this.bo_loginPassword);
			connectionParams.put(MBI_MSTR.BP_LOGIN_PROJECT_NAME.getParameterId(), this.bo_projects);
			return mimbDriver.test(driverName, DirectionType.IMPORT, null, 
					connectionParams, new LoggerStreamLog(this.log));
		} catch (MimbErrorResponse imbe) {
			throw new MIRException(imbe.getErrorCode(), (Throwable)imbe);
		} catch (Exception ex) {
			throw new MIRException(ex);
		} 
	}

	/**
	 * Must run before createMIMBCache, createRequests or any task creation, because all of them
	 * read the bo_ fields set here. It ends by parsing the misc string, which sets the backup,
	 * restore, exclusion, split and summarizer options.
	 */
	protected void decodeOptions(BridgeOptions options) throws MIRException {
		this.bo_version = options.getValue(MBI_MSTR.BP_VERSION);
		this.bo_projectSourceName = options.getValue(MBI_MSTR.BP_LOGIN_PROJECT_SOURCE_NAME);
		this.bo_loginUser = options.getValue(MBI_MSTR.BP_LOGIN_USER);
		this.bo_loginPassword = options.getValue(MBI_MSTR.BP_LOGIN_PASSWORD);
		this.bo_projects = options.getValue(MBI_MSTR.BP_LOGIN_PROJECT_NAME);
		this.bo_schemaOnly = options.getBooleanValue(MBI_MSTR.BP_IMPORT_SCHEMA_ONLY);
		if (options.getValue(MBI_MSTR.BP_DATA_MODEL_TABLES_DESIGN_LEVEL).equals(
				MBI_MSTR.BP_DATA_MODEL_TABLES_DESIGN_LEVEL_ENUM_LOGICAL_AND_PHYSICAL.getId())) {
			this.bo_tdesignLevel = 0;
		} else {
			this.bo_tdesignLevel = 2;
		} 
		this.bo_incrementalImport = options.getBooleanValue(BLIB.BP_INCREMENTAL_IMPORT);
		this.bo_defaultLanguageString = options.getValue(MBI_MSTR.BP_DEFAULT_LANGUAGE);
		this.bo_worker_threads = MIRThreadPoolManager.computeWorkerThreadsCount(
				options.getValue(BLIB.BP_WORKER_THREADS, false), false);
		this.bo_joins = options.getBooleanValue(MBI_MSTR.BP_IMPORT_JOINS);
		this.bo_hierarchies = options.getBooleanValue(MBI_MSTR.BP_IMPORT_HIERARCHIES);
		this.bo_misc = options.getValue(MBI_MSTR.BP_MISCELLANEOUS, false);
		processMiscellaneous(this.bo_misc);
	}

	/**
	 * Iterates over a copy, so the loop does not depend on any change that delete makes to the
	 * content's own connection set.
	 */
	public static void deleteSupplierConnections(MIRStoreContent storeContent) {
		Set<MIRConnection> deletedObjects = new HashSet<>();
		deletedObjects.addAll(storeContent.getSupplierOfConnections());
		for (MIRConnection connection : deletedObjects) {
			connection.delete();
		} 
	}

	/**
	 * A failure while deleting supplier connections is logged, and the content is still deleted
	 * and removed from storeContents.
	 */
	private void deleteContent(MIRStoreContent content) {
		BLIB.DBG_DEBUG.log("Delete content for " + content.getName());
		try {
			deleteSupplierConnections(content);
		} catch (Exception exception) {
			BLIB.DBG_DEBUG.log(this.log, "Cannot delete supplier connection for " + content.getName());
		} 
		content.delete();
		this.storeContents.remove(content.getNativeId());
	}

	/**
	 * One unit of work for a task. The LinkedHashMap keeps the order in which elements were added,
	 * and mimbTask is set by whichever createTask or createRequests branch made the task.
	 */
	public class MSTRObjectsBatch {
		public MIMBTask mimbTask;
		public Map<MIRElement, ObjectContainerForTask> elements = new LinkedHashMap<>();
	}

	/**
	 * Per-element request data. The path fields start as "", so saveRequestXml writes empty text
	 * when no cache or properties file was found.
	 */
	public class ObjectContainerForTask {
		public String nativeId;
		public String nativeType;
		public String cacheFilePath = "";
		public String properiesFilePath = "";
		public MIMBCacheResourceFile cacheResource;
		public MIMBCacheResourceFile propertiesResource;
		public MIMBCacheResourceFile nativeResource = null;
		public File requestFile;
		public String metadataDumpFilePath = "";
		public MIRElement element;
	}

	/**
	 * Connection store contents created by createConnectionModel in this run.
	 */
	protected List<MIRStoreContent> storeContentsToDelete = new ArrayList<>();

	/**
	 * Description is always set, and comment only on model objects. Folder contents and models get
	 * native time and author fields. Any other model object gets them as UDP properties instead:
	 * Modification Date, Creation Date, and Creator when author is not empty. In that case both
	 * dates and the author must be non-null. The hidden flag is set last in every case.
	 */
	public void setCommonProperties(MIRModel model, MIRElement element, String description, String comment, MIRDate creationTime, MIRDate modificationTime, String author, boolean hidden) {
		if (element instanceof MIRModelObject) {
			((MIRModelObject) element).setComment(comment);
		} 
		element.setDescription(description);
		if (element instanceof MIRFolderContent) {
			((MIRFolderContent) element).setCreationTime(creationTime);
			((MIRFolderContent) element).setLastModificationTime(modificationTime);
			((MIRFolderContent) element).setAuthor(author);
		} else if (element instanceof MIRModel) {
			((MIRModel) element).setCreationTime(creationTime);
			((MIRModel) element).setModificationTime(modificationTime);
			((MIRModel) element).setAuthor(author);
		} else if (element instanceof MIRModelObject) {
			MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, element.getElementType(), "Modification Date", (byte) 0, "ALL", "", "SQL_TIMESTAMP", true), modificationTime.toString(), element);
			MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, element.getElementType(), "Creation Date", (byte) 0, "ALL", "", "SQL_TIMESTAMP", true), creationTime.toString(), element);
			if (!author.isEmpty()) {
				MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, element.getElementType(), "Creator", (byte) 0, "ALL", "", "SQL_VARCHAR", true), author, element);
			} 
		} 
		setHidden(model, element, hidden);
	}

	/**
	 * Stores the flag as the BI property isHidden with the value "Yes" or "No". A null element is
	 * ignored.
	 */
	public void setHidden(MIRModel model, MIRElement element, boolean hidden) {
		if (element == null)
			return; 
		MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, element.getElementType(), "isHidden", (byte) 0, "BI", "", "SQL_BOOLEAN", true), hidden ? "Yes" : "No", element);
	}

	/**
	 * Traversal visitor that collects every object of a given MIR class whose chosen attribute
	 * matches a value. The first match is also kept in imvMirObject. Name matches are exact.
	 * Physical name, native id and comment matches ignore case and also require the object to be
	 * of the relevant base class.
	 */
	public static class ObjectSearcher implements MIR_Object.MIRTraversalOperation {
		protected String imvAttrVal;
		protected int imvAttrId;
		public static final int smcAttrIdUndef = 0;
		public static final int smcAttrIdName = 1;
		public static final int smcAttrIdPhysicalName = 2;
		public static final int smcAttrIdNativeId = 3;
		public static final int smcAttrIdComment = 4;
		protected short imvMirClassId;
		public MIRObject imvMirObject;
		public ArrayList<MIRObject> imvMirObjects = new ArrayList<>();

		public ObjectSearcher(short paramShort, int paramAttrId, String paramAttrVal) {
			this.imvMirClassId = paramShort;
			this.imvAttrId = paramAttrId;
			this.imvAttrVal = paramAttrVal;
		}

		/**
		 * Always returns true, so the traversal visits the whole tree and every match is
		 * collected. An attribute id outside 0 to 4 matches nothing.
		 */
		public boolean traverse(MIRObject mirObject) throws MIRException {
			if (mirObject.isInstanceOf(this.imvMirClassId)) {
				switch (this.imvAttrId) {
				case smcAttrIdUndef:
					this.imvMirObjects.add(mirObject);
					if (this.imvMirObject == null)
						this.imvMirObject = mirObject; 
					break;
				case smcAttrIdName:
					if (mirObject.getName().compareTo(this.imvAttrVal) == 0) {
						this.imvMirObjects.add(mirObject);
						if (this.imvMirObject == null)
							this.imvMirObject = mirObject; 
					} 
					break;
				case smcAttrIdPhysicalName:
					if (mirObject.isInstanceOf((short) 59) &&
							((MIRModelObject) mirObject).getPhysicalName().compareToIgnoreCase(this.imvAttrVal) == 0) {
						this.imvMirObjects.add(mirObject);
						if (this.imvMirObject == null)
							this.imvMirObject = mirObject; 
					} 
					break;
				case smcAttrIdNativeId:
					if (mirObject.isInstanceOf((short) 0) && ((
							(MIRElement) mirObject).getNativeId().compareToIgnoreCase(this.imvAttrVal) == 0)) {
						this.imvMirObjects.add(mirObject);
						if (this.imvMirObject == null)
							this.imvMirObject = mirObject; 
					} 
					break;
				case smcAttrIdComment:
					if (mirObject.isInstanceOf((short) 59) &&
							((MIRModelObject) mirObject).getComment().compareToIgnoreCase(this.imvAttrVal) == 0) {
						this.imvMirObjects.add(mirObject);
						if (this.imvMirObject == null)
							this.imvMirObject = mirObject; 
					} 
					break;
				} 
			} 
			return true;
		}

		public void pre_process(MIRObject mirobject, boolean arg1) throws MIRException {}

		public void post_process(MIRObject mirobject) throws MIRException {}
	}

	/**
	 * Counts down one unit on each poll. Starting at 3, the calls return false, false, then true,
	 * and a start of 1 or less aborts on the first poll.
	 */
	public static class StopEnvironment implements InterruptibleEnvironment {
		private int seconds;

		public StopEnvironment(int seconds) {
			this.seconds = seconds;
		}

		public boolean isAbortRequested() {
			this.seconds--;
			return (this.seconds < 1);
		}
	}

	public String getProjectUniqueId(MIRDOMElement element) {
		String elementMSTRId = element.getAttribute("id");
		if (elementMSTRId.isEmpty())
			elementMSTRId = element.getAttribute("idref");
		return getProjectUniqueId(getMSTRElementId(element));
	}

	public String getMSTRElementId(MIRDOMElement element) {
		String elementMSTRId = element.getAttribute("id");
		if (elementMSTRId.isEmpty())
			elementMSTRId = element.getAttribute("idref");
		return elementMSTRId;
	}

	/**
	 * Ids that are empty or already contain '_' are returned unchanged. Any other id gets the
	 * project prefix, so with projectId "P1", "ABC" becomes "P1_ABC". This keeps ids unique across
	 * projects.
	 */
	public String getProjectUniqueId(String elementMSTRId) {
		if (elementMSTRId.isEmpty())
			return elementMSTRId;
		if (elementMSTRId.contains("_"))
			return elementMSTRId;
		return this.projectId + "_" + elementMSTRId;
	}

	/**
	 * With no connection, the analyzer gets database type 0. Otherwise the type comes from the
	 * data store attached to the connection.
	 */
	public void setDatabaseType(MIRExpressionAnalyzer expressionAnalyzer, MIRStoreConnection baseConnection) {
		int t_dbType = 0;
		if (baseConnection != null) {
			t_dbType = MIRExpressionAnalyzer.getExpressionDatabaseType(
					MIRDataTypeLib.getDataStore(baseConnection).getDataStoreType());
		} 
		expressionAnalyzer.setDatabaseType(t_dbType);
	}

	public void setDatabaseType(MIRExpressionAnalyzer expressionAnalyzer, MIRConnectionPackage connectionPackage) {
		MIRStoreConnection baseConnection = (connectionPackage == null) ? null : connectionPackage.getStoreConnection();
		setDatabaseType(expressionAnalyzer, baseConnection);
	}

	/**
	 * Returns null when there is no connection package or the name is empty. Tables are looked up
	 * by name in the logical package. A new one is added to that package and imported into the
	 * connection package, so it does not depend on any database or schema part of the full name.
	 */
	public MIRClass getOrCreateTable(MIRConnectionPackage connectionPackage, String tableName,
			MIRDesignPackage logicalTablesPackage, String fullTableName) {
		if (connectionPackage == null || tableName.isEmpty()) {
			return null;
		} 
		MIRClass table = (MIRClass) logicalTablesPackage.getNamespaceElement(tableName);
		if (table == null) {
			table = new MIRClass();
			table.setName(tableName);
			table.setNativeType("Warehouse Table");
			table.setCppPersistent(true);
			table.setCppClassType((byte) 0);
			logicalTablesPackage.addNamespaceElement(table);
			connectionPackage.addImportedNamespaceElement(table);
			BLIB.DBG_DEBUG.log(this.log, "We ignore database and schema part in table name and create table for default ConnectionPackage. Table Name:\'" +
				fullTableName + "\'");
		} 
		return table;
	}

	/**
	 * Upper-cases the name and passes null through, so callers can compare names without regard to
	 * case.
	 */
	public String getNameCanonicalForm(String name) {
		return (name == null) ? null : name.toUpperCase();
	}

	/**
	 * Looks up the package by name on the connection and creates and attaches one if it is absent,
	 * so repeated calls return the same package.
	 */
	public MIRConnectionPackage getOrCreateSchema(MIRStoreConnection storeConnection, String packageName) {
		MIRConnectionPackage connectionPackage = storeConnection.getConnectionPackage(packageName);
		if (connectionPackage == null) {
			connectionPackage = new MIRConnectionPackage();
			connectionPackage.setName(packageName);
			storeConnection.addConnectionPackage(connectionPackage);
		} 
		return connectionPackage;
	}

	/**
	 * Returns null for a missing table or an empty column name. An existing column is matched on
	 * its physical name without regard to case. A new one gets its physical name only when the
	 * unique-name add succeeds. Its position is the table's feature count taken after the add.
	 */
	public MIRAttribute getOrCreateFeature(MIRClass parentDatabaseTable, String columnName, MIRType dataType) {
		if (parentDatabaseTable == null || columnName.isEmpty()) {
			return null;
		} 
		MIRAttribute feature = (MIRAttribute) findDBColumn((MIRClassifier) parentDatabaseTable, columnName);
		if (feature == null) {
			feature = new MIRAttribute();
			feature.setName(columnName);
			feature.setLineageOption(1);
			if (parentDatabaseTable.addFeatureUniqueName(feature)) {
				feature.setPhysicalName(columnName);
			} 
			feature.setPosition((short) parentDatabaseTable.getFeatureCount());
			if (dataType != null) {
				feature.addType(dataType);
			} 
		} 
		return feature;
	}

	/**
	 * Linear scan comparing physical names without regard to case. The first match wins, and null
	 * means no match.
	 */
	public MIRFeature findDBColumn(MIRClassifier databaseTable, String columnName) {
		for (MIRFeature feature : (SortedSet<MIRFeature>) (SortedSet) databaseTable.getFeatures()) {
			if (MIRBridgeLib.getPhysicalName(feature).equalsIgnoreCase(columnName)) {
				return feature;
			} 
		} 
		return null;
	}

	/**
	 * Returns true the first time a native type is seen and false on every later call, so each
	 * unknown type is reported once. For example, "X" returns true, then false. An empty type
	 * always returns true and is not recorded.
	 */
	public boolean canComplainAboutObject(String elementNativeType) {
		if (elementNativeType.isEmpty())
			return true; 
		boolean res = this.unknownObjects.containsKey(elementNativeType);
		if (!res)
			this.unknownObjects.put(elementNativeType, elementNativeType); 
		return (!res);
	}

	private MIRDOMElement getDefaultDBRoleForProject(MIRDOMElement xmlProject) {
		MIRDOMElement xmlRoles = xmlProject.getFirstElement("WareHouseDBRoles");
		return (xmlRoles == null) ? null : xmlRoles.getFirstElement("DBRole");
	}

	/**
	 * Uses the catalog's own DBRole, or the project default when the catalog has none. When the
	 * project has exactly one catalog (itsOnly) and no default was found, that catalog's role
	 * becomes the default.
	 */
	void importCatalog(MIRDOMElement xmlCatalog, boolean itsOnly) {
		MIRDOMElement xmlDBRole = xmlCatalog.getFirstElement("DBRole");
		String id = "";
		if (xmlDBRole == null &&
				this.dssWHDBRole != null)
			xmlDBRole = this.dssWHDBRole; 
		if (xmlDBRole == null)
			return; 
		String name = xmlDBRole.getAttribute("Name");
		if (itsOnly &&
				this.dssWHDBRole == null)
			this.dssWHDBRole = xmlDBRole; 
		getOrCreateCatalog(this.theSchemaModel, name, xmlDBRole);
	}

	/**
	 * Both attributes must be numeric, otherwise parseInt throws. The version-specific mapping
	 * takes precedence over the mapping by general database type. When neither matches, the
	 * connection keeps its current data store.
	 */
	void setDBTypeToCatalog(MIRStoreConnection catalogImported, MIRDOMElement xmlDatabase) {
		int catalog_connection_type = Integer.parseInt(xmlDatabase.getAttribute("DatabaseType"));
		int database_version = Integer.parseInt(xmlDatabase.getAttribute("DatabaseVersion"));
		TargetDatabaseInfo t_database = null;
		TargetDatabaseInfo[] mappings;
		int i;
		int length;
		for (i = 0, length = (mappings = TargetDatabaseInfo.targetDatabaseVersionMappingArray).length; i < length; ) {
			TargetDatabaseInfo tdbi = mappings[i];
			if (tdbi.dssCode == database_version) {
				t_database = tdbi;
				break;
			} 
			i++;
		} 
		TargetDatabaseInfo t_database_general = null;
		for (i = 0, length = (mappings = TargetDatabaseInfo.targetDatabaseMappingArray).length; i < length; ) {
			TargetDatabaseInfo tdbi = mappings[i];
			if (tdbi.dssCode == catalog_connection_type) {
				t_database_general = tdbi;
				break;
			} 
			i++;
		} 
		if (t_database != null) {
			MIRDataTypeLib.setDataStore(catalogImported, t_database);
		} else if (t_database_general != null) {
			MIRDataTypeLib.setDataStore(catalogImported, t_database_general);
		} 
	}

	/**
	 * The name is normalized by the connection manager before the lookup. A new connection gets
	 * the role's idref as native id only when -connection.split is not set. It starts with the
	 * first mapping entry and then takes the database type from the role XML. An empty name with
	 * no existing connection returns null.
	 */
	public MIRStoreConnection getOrCreateCatalog(MIRStoreModel rootmodel, String dssName, MIRDOMElement xmlDBRole) {
		if (rootmodel == null) {
			return null;
		} 
		String catalogName = MIRConnectionManager.getInstance().getFormattedConnectionName(null, dssName);
		MIRStoreConnection catalog = rootmodel.getStoreConnection(catalogName);
		if (catalog == null && !catalogName.isEmpty()) {
			catalog = new MIRStoreConnection();
			catalog.setName(catalogName);
			if (this.connectionSplit.isEmpty())
				catalog.setNativeId(xmlDBRole.getAttribute("idref"));
			catalog.setStoreType((byte) 0);
			rootmodel.addStoreConnection(catalog);
			MIRDataTypeLib.setDataStore(catalog, TargetDatabaseInfo.targetDatabaseMappingArray[0]);
		} 
		if (catalog != null) {
			setDBTypeToCatalog(catalog, xmlDBRole);
		} 
		return catalog;
	}

	/**
	 * Searches for the default role in three places in order: the project's WareHouseDBRoles, then
	 * the project's Catalog, then its ExtendedProperty. If none is found, the id becomes
	 * "Unknown". Every catalog under Catalogs is then imported, and itsOnly is set only when there
	 * is exactly one.
	 */
	public void getProjectDefaultConnection(MIRDOMElement xmlroot) {
		MIRDOMElement xmlDBRole = null;
		String id = "";
		MIRDOMElement root = xmlroot.getFirstElement("Project");
		xmlDBRole = getDefaultDBRoleForProject(root);
		if (xmlDBRole == null) {
			MIRDOMElement xmlCatalogs = root.getFirstElement("Catalog");
			if (xmlCatalogs != null)
				xmlDBRole = xmlCatalogs.getFirstElement("DBRole"); 
		} 
		if (xmlDBRole == null) {
			MIRDOMElement xmlExtendedProperty = root.getFirstElement("ExtendedProperty");
			MIRDOMElement xmlDefaultCatalog = (xmlExtendedProperty == null) ? null : xmlExtendedProperty.getFirstElement("DBRole");
			if (xmlDefaultCatalog != null) {
				id = xmlDefaultCatalog.getAttribute("id");
				xmlDBRole = xmlDefaultCatalog;
			} 
		} 
		if (xmlDBRole == null) {
			MBI_MSTR.NO_DEFAULT_CONNECTION.log(this.log, new Object[0]);
			id = "Unknown";
		} else {
			id = xmlDBRole.getAttribute("id");
			String name = xmlDBRole.getAttribute("Name");
			MBI_MSTR.DEFAULT_CONNECTION.log(this.log, new Object[] { name });
		} 
		this.dssWHDBRole = xmlDBRole;
		this.dssWHDBRoleID = id;
		MIRDOMElement xmlCatalogs = xmlroot.getFirstElement("Catalogs");
		int catalog_count = xmlCatalogs.getElementCount("Catalog");
		for (MIRDOMElement xmlCatalog : (List<MIRDOMElement>) (List) xmlCatalogs.getElements("Catalog")) {
			importCatalog(xmlCatalog, (catalog_count == 1));
		} 
	}

	/**
	 * destDir holds a small "<name>.xml" file whose CachePath attribute names the real structure
	 * file. That file is optionally copied to the dump folder and then fed to the SAX parser. A
	 * missing index file or a missing target file raises a MIRException.
	 */
	protected void importMSTRObject(File destDir, String MstrName) throws MIRException {
		File fileMSTR = new File(destDir, MstrName + ".xml");
		if (fileMSTR.exists()) {
			if (this.dumpFolder != null)
				MIRBridgeLib.copyFile(fileMSTR, new File(this.dumpFolder, fileMSTR.getName())); 
			fileMSTR = getStructureXMLFile(fileMSTR);
			if (fileMSTR.exists()) {
				parseXmlFile(fileMSTR);
			} else {
				throw new MIRException("Cannot get " + MstrName + ".");
			} 
		} else {
			throw new MIRException("Cannot get " + MstrName + ".");
		} 
	}

	/**
	 * The four-character "\\?\" prefix is removed, so "\\?\C:\c\x.xml" becomes "C:\c\x.xml".
	 */
	private File getStructureXMLFile(File fileMSTR) throws MIRException {
		MIRDOM dom = new MIRDOM(this.log);
		MIRDOMElement root = dom.parseFile(fileMSTR);
		String cachePath = root.getAttribute("CachePath");
		// Strip the Windows long path prefix
		if (cachePath.startsWith("\\\\?\\"))
			cachePath = cachePath.substring(4); 
		return new File(cachePath);
	}

	/**
	 * External general and parameter entities are turned off before parsing. A MIRException raised
	 * inside the handler and wrapped in a SAXException is thrown again as it was. Other errors are
	 * wrapped.
	 */
	protected void parseXmlFile(File outputFile) throws MIRException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			SAXErrorHandler eh = new SAXErrorHandler(MIRLogger.getLogger());
			saxParser.getXMLReader().setErrorHandler(eh);
			if (this.xmlParser == null)
				this.xmlParser = new MIRMicrostrategyXmlParser(this.log, this);
			saxParser.parse(outputFile, this.xmlParser);
		} catch (IOException e) {
			throw new MIRException(e);
		} catch (ParserConfigurationException e) {
			throw new MIRException(e);
		} catch (SAXException e) {
			if (e.getException() instanceof MIRException)
				throw (MIRException) e.getException(); 
			throw new MIRException(e);
		} 
	}

	private String getMiscellaneous(MiscParams misc, String param, String defaultValue) {
		String value = misc.getValue(param);
		return (value != null) ? value : defaultValue;
	}

	/**
	 * Reads -backup, -restore, -folders.exclude and -connection.split, each defaulting to "". The
	 * -disable.bisummarizer flag is found by a substring test on the raw string. Excluded folders
	 * are read only when the named path is an existing regular file, with one trailing backslash
	 * removed from each line, so "A\B\" becomes "A\B".
	 */
	private void processMiscellaneous(String misc) {
		MiscParams miscParams = MiscParams.parse(this.bo_misc);
		this.disableBiSummarizer = misc.contains("-disable.bisummarizer");
		this.dump_path = getMiscellaneous(miscParams, "-backup", "");
		this.restore_path = getMiscellaneous(miscParams, "-restore", "");
		String fdOverride = getMiscellaneous(miscParams, "-folders.exclude", "");
		this.connectionSplit = getMiscellaneous(miscParams, "-connection.split", "");
		this.folders_exclude = new File(fdOverride);
		if (this.folders_exclude.exists() && !this.folders_exclude.isDirectory()) {
			try {
				Stream<String> sfs = Files.lines(this.folders_exclude.toPath());
				try {
					this.excludedFolders = sfs.map(s -> s.endsWith("\\") ? s.substring(0, s.length() - 1) : s).collect(Collectors.toList());
					if (sfs != null)
						sfs.close(); 
				} catch (Throwable throwable) {
					if (sfs != null)
						try {
							sfs.close();
						} catch (Throwable throwable1) {
							throwable.addSuppressed(throwable1);
						}  
					throw throwable;
				} 
			} catch (IOException e) {
				BLIB.DBG_DEBUG.log("Cannot read folders exclude file " + fdOverride);
			} 
		} 
	}

	/**
	 * Reads Folder.xml through its CachePath pointer, in the same way as importMSTRObject. After
	 * parsing, it publishes the parser's folder map into folders. A missing index file or target
	 * file raises a MIRException.
	 */
	protected MIRFolder importFolders(File destDir, boolean writeToFile) throws MIRException {
		MIRFolder folder = null;
		File fileMSTR = new File(destDir, "Folder.xml");
		if (fileMSTR.exists()) {
			if (this.dumpFolder != null)
				MIRBridgeLib.copyFile(fileMSTR, new File(this.dumpFolder, fileMSTR.getName())); 
			fileMSTR = getStructureXMLFile(fileMSTR);
			if (fileMSTR.exists()) {
				parseXmlFile(fileMSTR);
				this.folders = this.xmlParser.folders;
			} else {
				try {
					BLIB.DBG_DEBUG.log("Cannot get folder structure. File does not exist. " + fileMSTR.getCanonicalPath());
				} catch (IOException e) {}
				throw new MIRException("Cannot get folder structure.");
			} 
		} else {
			throw new MIRException("Cannot get folder structure.");
		} 
		return folder;
	}

	/**
	 * Processes every entry and then clears the map. A failure deletes only its own element, so
	 * the loop always finishes.
	 */
	protected void processSchemaElements(Map<String, MIRElement> schemaElements) {
		for (Map.Entry<String, MIRElement> entry : schemaElements.entrySet())
			processSchemaElement(entry.getKey(), entry.getValue()); 
		schemaElements.clear();
	}

	/**
	 * Any failure, including a key with no cache file, deletes the element and removes it from
	 * objects. The error and stack trace are logged, and the import goes on with the other
	 * elements.
	 */
	protected void processSchemaElement(String entry, MIRElement importedModelObject) {
		File value = this.nativeCacheFiles.get(entry);
		try {
			processSchemaElement(importedModelObject, new File(value.getCanonicalPath()));
		} catch (Exception ex) {
			importedModelObject.delete();
			this.objects.remove(importedModelObject.getNativeId());
			MBI_MSTR.MSTR_I_ERROR_IMPORTING_REPORT.log((Throwable) ex, new Object[] { importedModelObject.getName(), ex.getMessage() });
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			String exceptionAsString = sw.toString();
			BLIB.DBG_DEBUG.log("Stack trace :" + exceptionAsString);
		} 
	}
}
