package MITI.bridges.TibcoSpotfire.Server.Import;

import MITI.BiBridgeLib.MIRBiSummarizer;
import MITI.MIRException;
import MITI.bridges.TibcoSpotfire.Document.Import.AdapterType;
import MITI.bridges.TibcoSpotfire.Server.Common.Column;
import MITI.bridges.TibcoSpotfire.Server.Common.ConnectionDataSource;
import MITI.bridges.TibcoSpotfire.Server.Common.ConnectionsList;
import MITI.bridges.TibcoSpotfire.Server.Common.DataConnection;
import MITI.bridges.TibcoSpotfire.Server.Common.DataSource;
import MITI.bridges.TibcoSpotfire.Server.Common.Dxp;
import MITI.bridges.TibcoSpotfire.Server.Common.Folder;
import MITI.bridges.TibcoSpotfire.Server.Common.Item;
import MITI.bridges.TibcoSpotfire.Server.Common.Query;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTibcoSpotfire.MBI_TISF;
import MITI.messages.MIRTibcoSpotfire.MBI_TSFS;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRRepositoryObject;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMIXImport;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;
import MITI.util.log.MIRLogger;
import MITI.util.rest.RestUtil;

import java.io.File;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;

public class MIRTibcoSpotfireServerImport extends JavaBridge implements ModelTest, MultiModelImport, Browse {

  /** Logger for majority of writes. */
  private MIRLogger logger = MIRLogger.getLogger();

  private MIMBCache cache = null;
  private MIRDirectoryStructureModel repositoryModel;
  private MIRMixManager xmiManager;

  /** True to employ existing XMI files. */
  private boolean bo_incrementalImport = true;

  /** Server URL from options. */
  private String bo_serverUrl;

  /** Spotfire user name from options. */
  private String bo_username;

  /** Spotfire user password from options. */
  private String bo_password;

  /** "miscellaneous" options string from option */
  private String bo_misc;

  /** The "java.security.krb5.conf" system property value. */
  private String bo_misc_kerberosConf;

  /** The "java.security.auth.login.config" system property value. */
  private String bo_misc_JaasConf;

  /** Sub-set of selected folders. */
  private String bo_librarySubset;

  /** List of local connections to import. */
  private String bo_localConnections;

  /** The download user name. */
  private String bo_downloadUser;

  /** The download user password. */
  private String bo_downloadPassword;

  /** The Spotfire REST API client. */
  private SpotfirePublicClient publicClient;

  /** Base URL for downloading documents. */
  private String downloadUrl;

  /** Map from Spotfire object ID to connection-related library objects. */
  private Map<String, SpotfireLibraryObject> connectionsByLibraryId = new TreeMap<>();

  /** Map from Spotfire object ID to items. */
  private Map<String, Item> itemsById = new TreeMap<>();

  /** List library objects to download. */
  private List<SpotfireLibraryObject> libraryObjectsToDownload = new ArrayList<>();

  /** Set of selected components. */
  private Set<String> selectedIds = new HashSet<>();

  /** Set of local connection IDs to import. */
  private Set<String> selectedLocalConnections = new HashSet<>();

  /** XML file containing all connections captured from library browse. */
  private File connectionsFile;

  /** List of connection information to pass to M2B. */
  private ConnectionsList connectionsList;

  /** Connect timeout when downloading DXP files (s). */
  public static final int CONNECT_TIMEOUT = 30;

  /** Read timeout when downloading DXP files (s). */
  public static final int READ_TIMEOUT = 60;

  /** Element types to load when parsing partial XMI files. */
  private static final short[] SPARSE_LOADING_ELEMENT_TYPES = { 2, 216 };

  /**
   * Test whether a string is null or empty.
   * 
   * @param value
   *          the string to test
   * @return true if "value" is null or empty, false otherwise
   */
  private static boolean isEmpty(String value) {
    return (value == null) || value.isEmpty();
  }

  /**
   * Retrieve the extension options.
   * 
   * @param options
   *          options passed in by the caller
   * @exception MIRException
   *              MIR error during action
   */
  private void decodeOptions(BridgeOptions options) throws MIRException {

    // server URL
    bo_serverUrl = options.getValue(MBI_TSFS.BP_SERVER_URL, true);
    // validate the URL
    try {
      // Built only to validate the URL format; the object is discarded.
      new URL(bo_serverUrl);
    } catch (MalformedURLException e) {
      throw new MIRException(MBI_TSFS.ERR_INVALID_URL.getMessage(bo_serverUrl), e);
    }

    // user credentials
    bo_username = options.getValue(MBI_TSFS.BP_LOGIN_USER, true);
    bo_password = options.getValue(MBI_TSFS.BP_LOGIN_PASSWORD, true);

    // incremental import option
    bo_incrementalImport = options.getBooleanValue(BLIB.BP_INCREMENTAL_IMPORT);

    // Library sub-set
    bo_librarySubset = options.getValue(MBI_TSFS.BP_LIBRARY_SUBSET);

    // miscellaneous
    bo_misc = options.getValue(MBI_TISF.BP_MISCELLANEOUS);

    // local connections to import
    bo_localConnections = options.getValue(MBI_TSFS.BP_IMPORT_LOCAL_CONNECTIONS);

    // download user credentials
    bo_downloadUser = options.getValue(MBI_TSFS.BP_DOWNLOAD_USER);
    bo_downloadPassword = options.getValue(MBI_TSFS.BP_DOWNLOAD_PASSWORD);

    // The miscellaneous string is parsed only to read "-java.parameters", which is not applied
    // here.
    MiscParams misc = MiscParams.parse(bo_misc);
    Map<String, String> list = misc.getMappedValues("-java.parameters");
    if (list != null) {
      // -java.parameters is not applied here
    }

    // Kerberos model configuration file (non-null when Kerberos)
    bo_misc_kerberosConf = getJavaProperty("java.security.krb5.conf");

    // JAAS configuration (non-null only if JAAS)
    bo_misc_JaasConf = getJavaProperty("java.security.auth.login.config");

    getJavaProperty("javax.security.auth.useSubjectCredsOnly");
    // SPNEGO debugging
    getJavaProperty("sun.security.spnego.debug");
    // KRB5 debugging
    getJavaProperty("sun.security.krb5.debug");

    // compose the bulk download URL
    downloadUrl = RestUtil.appendURLPath(bo_serverUrl, "/library");
  }

  /**
   * Write a debug event containing the property name and value.
   * 
   * @param name
   *          name of the property
   * @return the property value as a string, or null if the propert is not defined
   */
  private String getJavaProperty(String name) {
    String value = System.getProperty(name);
    BLIB.DBG_DEBUG.log("Property " + name + "=" + value);
    return value;
  }

  /**
   * Add an appender to the root logger.
   */
  private void initializeLog4J() {

    // attach a custom log appender to the logger configuration
    Configuration config = LoggerContext.getContext(false).getConfiguration();
    Log4jAppender appender = new Log4jAppender(MIRLogger.getLogger());
    LoggerConfig rootLogger = config.getRootLogger();
    // Every existing root appender is removed first, so library log output goes only to the bridge
    // logger.
    for (String name : rootLogger.getAppenders().keySet()) {
      rootLogger.removeAppender(name);
    }

    // The root level is OFF, so the added appender receives no events unless a logger sets its own
    // level.
    rootLogger.setLevel(Level.OFF);
    rootLogger.addAppender(appender, null, null);
  }

  /**
   * Login to the "public-client" API to validate user credentials and establish session.
   * 
   * @throws MIRException
   *           MIR error during action
   */
  private void login() throws MIRException {

    // The same timeouts are passed to the download tasks in run().
    publicClient = new SpotfirePublicClient(bo_serverUrl, CONNECT_TIMEOUT, READ_TIMEOUT);

    SpotfireAuthenticator authenticator = new SpotfireAuthenticator(bo_username, bo_password);
    publicClient.login(authenticator);
  }

  /**
   * Browse library to create structural objects.
   * 
   * @param browseContent
   *          True if full browse
   * @param keepFolderIds
   *          if true, copy the selected folder IDs into the model
   * @exception MIRException
   *              MIR error during action
   */
  private void browseLibrary(boolean browseContent, boolean keepFolderIds) throws MIRException {

    MBI_TSFS.STS_BROWSING_LIBRARY.log(logger);

    Folder root = publicClient.browseLibrary();

    repositoryModel = new MIRDirectoryStructureModel();
    repositoryModel.setName(bo_serverUrl);
    repositoryModel.setType((byte) 1);
    MIRMetadataOrigin origin = generateMetadataOrigin();
    origin.setProfileId(ProfileIds.TIBCO_SPOTFIRE__SERVER);
    repositoryModel.addMetadataOrigin(origin);

    // start new ConnectionsList
    connectionsList = new ConnectionsList();

    // process the root Folder
    browseLibraryItem(root, null, browseContent, keepFolderIds);

    // create temporary file containing ConnectionList
    connectionsFile = MIRBridgeLib.makeTempFile("SpotfireLibraryItems", ".xml");
    connectionsList.saveToFile(connectionsFile);
  }

  /**
   * Convert a Calendar to an MIR date.
   * 
   * @param cal
   *          the calendar with the date/time
   * @return the corresponding MIRDate
   */
  private MIRDate convertDate(Calendar cal) {
    return new MIRDate(cal);
  }

  /**
   * Set the common properties of model elements created from Spotfire library entries.
   * 
   * @param libraryItem
   *          the Spotfire library item to map to a model object.
   * @param element
   *          the model element
   */
  private void setCommonProperties(Item libraryItem, MIRElement element) {
    String nativeId = libraryItem.getId();
    String name = libraryItem.getName();
    String description = libraryItem.getDescription();

    Calendar created = libraryItem.getCreated();
    String createdBy = libraryItem.getCreatedBy();
    Calendar modified = libraryItem.getModified();
    String modifiedBy = libraryItem.getModifiedBy();

    element.setName(name);
    element.setDescription(description);
    element.setNativeId(nativeId);
    element.setNativeType(libraryItem.getType());

    // MIRRepositoryObject is tested first; a type that is both takes only that branch.
    if (element instanceof MIRRepositoryObject) {
      ((MIRRepositoryObject) element).setCreationTime(convertDate(created));
      ((MIRRepositoryObject) element).setLastModificationTime(convertDate(modified));
      ((MIRRepositoryObject) element).setAuthor(createdBy);
      ((MIRRepositoryObject) element).setModifier(modifiedBy);
    } else if (element instanceof MIRModel) {
      ((MIRModel) element).setCreationTime(convertDate(created));
      ((MIRModel) element).setModificationTime(convertDate(modified));
      ((MIRModel) element).setAuthor(createdBy);
      ((MIRModel) element).setModifier(modifiedBy);
    }
  }

  /**
   * Determine if the library item is selected.
   * 
   * @param item
   *          the library item
   * @return true if the item is selected, false otherwise
   */
  private boolean isSelected(Item item) {
    // no subset means everything is selected
    if (selectedIds.isEmpty()) {
      return true;
    }

    // test the item
    if (selectedIds.contains(item.getId())) {
      return true;
    }
    // test the parent-folder list
    Folder parent = item.getParentFolder();
    while (parent != null) {
      if (selectedIds.contains(parent.getId())) {
        return true;
      }
      parent = parent.getParentFolder();
    }

    return false;
  }

  /**
   * Creates structural entities from library items.
   * 
   * @param item
   *          the library item to capture
   * @param parentFolder
   *          the parent folder in the repository model
   * @param browseContent
   *          if true, also capture connections, queries and columns
   * @param keepFolderIds
   *          if true, copy the folder IDs into the repository model
   * @exception MIRException
   *              MIR error during action
   */
  private void browseLibraryItem(Item item, MIRFolder parentFolder, boolean browseContent, boolean keepFolderIds) throws MIRException {
    // register the library item
    itemsById.put(item.getId(), item);

    // determine if the item is selected (folders are captured along with selected items)
    boolean selected = isSelected(item);

    // Folders are always captured regardless of selection; empty ones are stripped at the end of
    // run().
    if (item instanceof Folder) {
      // capture the folder
      MIRFolder folder = new MIRFolder();
      setCommonProperties(item, folder);
      // An empty native ID keeps folders out of the ID-based selection when browsing for local
      // connections.
      if (!keepFolderIds) {
        // folder IDs are not kept
        folder.setNativeId("");
      }

      // register the model as a child of its parent
      if (parentFolder != null) {
        parentFolder.addFolderContentUniqueName(folder);
      } else {
        repositoryModel.addFolderContentUniqueName(folder);
      }

      // browse the folder content
      List<Item> children = ((Folder) item).getChildren();
      for (Item child : children) {
        browseLibraryItem(child, folder, browseContent, keepFolderIds);
      }
    } else if (item instanceof Dxp) {
      // Only selected documents are queued for download; the others never appear in the model.
      if (selected) {
        // capture the model
        MIRStoreContent model = browseLibraryModel((Dxp) item, parentFolder);

        SpotfireLibraryObject sfItem = new SpotfireLibraryObject(item, model);
        sfItem.bridgeId = MBLST.BRIDGE_SPEC_TIBCOSPOTFIREDOCUMENT_IMPORT.getBridge_Id();
        libraryObjectsToDownload.add(sfItem);
      }
    } else if (item instanceof ConnectionDataSource) {
      // A structure-only browse skips connections, queries and columns, so the connections list
      // stays empty.
      if (browseContent) {
        browseLibraryConnection(item, parentFolder);
      }
    } else if (item instanceof DataConnection) {
      if (browseContent) {
        browseLibraryConnection(item, parentFolder);
      }
    } else if (item instanceof DataSource) {
      if (browseContent) {
        browseLibraryConnection(item, parentFolder);
      }
    } else if (item instanceof Query) {
      if (browseContent) {
        browseLibraryQuery((Query) item, parentFolder);
      }
    } else if (item instanceof Column) {
      if (browseContent) {
        browseLibraryColumn((Column) item, parentFolder);
      }
    }
  }

  /** Library item types that are not downloaded. */
  private static final Set<String> nonDownloadableTypes = new HashSet<>();
  static {
    nonDownloadableTypes.add("spotfire.column");
    nonDownloadableTypes.add("spotfire.connectiondatasource");
    nonDownloadableTypes.add("spotfire.dataconnection");
    nonDownloadableTypes.add("spotfire.datafunction");
    nonDownloadableTypes.add("spotfire.datasource");
    nonDownloadableTypes.add("spotfire.filter");
    nonDownloadableTypes.add("spotfire.folder");
    nonDownloadableTypes.add("spotfire.join");
    nonDownloadableTypes.add("spotfire.query");
    nonDownloadableTypes.add("spotfire.sbdf");
  }

  /**
   * Create structural model for the library item.
   * 
   * @param libraryItem
   *          the library item to capture
   * @param parentFolder
   *          the parent folder in the repository model
   * @return the StoreContent object created
   */
  private MIRStoreContent browseLibraryModel(Dxp libraryItem, MIRFolder parentFolder) {
    MIRStoreContent model = new MIRStoreContent();
    setCommonProperties(libraryItem, model);

    // register the model as a child of its parent
    if (parentFolder != null) {
      parentFolder.addFolderContentUniqueName(model);
    } else {
      repositoryModel.addFolderContentUniqueName(model);
    }

    return model;
  }

  /**
   * Create structural model for the connection.
   * 
   * @param libraryItem
   *          the library item to capture
   * @param parentFolder
   *          the parent folder in the repository model
   * @return model object
   * @exception MIRException
   *              MIR error during action
   */
  private MIRStoreContent browseLibraryConnection(Item libraryItem, MIRFolder parentFolder) throws MIRException {
    MIRStoreContent model = new MIRStoreContent();
    setCommonProperties(libraryItem, model);

    // connections are grouped in a special list
    repositoryModel.addConnectionStoreContentUniqueName(model);

    // add the connection as a reference for the parent folder
    if (parentFolder != null) {
      // The connection is kept in the model's connection list; the folder only references it.
      parentFolder.addReferencedFolderContent(model);
    }

    // create place-holder for the connection for later import
    String libraryId = libraryItem.getId();
    SpotfireLibraryObject sfItem = new SpotfireLibraryObject(libraryItem, model);
    // Keyed by library ID, which matches the stereotype found on document connections after
    // conversion.
    connectionsByLibraryId.put(libraryId, sfItem);

    // add the connection create event to the list for M2B events
    if (libraryItem instanceof ConnectionDataSource) {
      connectionsList.add(libraryItem);
    } else if (libraryItem instanceof DataConnection) {
      connectionsList.add(libraryItem);
    } else if (libraryItem instanceof DataSource) {
      connectionsList.add(libraryItem);
    }

    return model;
  }

  /**
   * Generate and save the connection model for the supplied Spotfire library object.
   * 
   * @param sfItem
   *          the Spotfire library object descriptor to use as source
   * @return the StoreContent object holding the model
   * @exception MIRException
   *              error reported during import
   */
  private MIRStoreContent importConnection(SpotfireLibraryObject sfItem) throws MIRException {
    Item libraryItem = sfItem.item;
    MIRStoreContent modelContent = sfItem.modelContent;

    // create the connection model
    MIRStoreModel model = new MIRStoreModel();
    setCommonProperties(libraryItem, model);

    // look-up a corresponding adapter
    AdapterType adapter = null;
    if (libraryItem instanceof ConnectionDataSource) {
      adapter = importConnectorType(((ConnectionDataSource) libraryItem).getConnectorType());
    } else if (libraryItem instanceof DataConnection) {
      adapter = importConnectorType(((DataConnection) libraryItem).getConnectorType());
    }

    // set the model store/system type
    if (adapter != null) {
      model.setStoreType(adapter.getStoreType());
      MIRDataTypeLib.setDataStore(model, adapter);
    } else {
      model.setStoreType((byte) 0);
      model.setSystemType("ODBC");
    }

    modelContent.addModel(model);

    // add a metadata origin to track the XMI generation profile
    MIRMetadataOrigin origin = generateMetadataOrigin();
    origin.setProfileId(ProfileIds.TIBCO_SPOTFIRE__CONNECTION);
    model.addMetadataOrigin(origin);

    // save the model
    xmiManager.savePartialModel(modelContent);

    return modelContent;
  }

  /**
   * Generate SPEC for folder-local connection and add entry to repository model.
   * 
   * @param libraryItem
   *          the Spotfire library object descriptor to use as source
   * @param localConnection
   *          the local connection to capture
   * @return MIRStoreContent object
   * @exception MIRException
   *              error reported during import
   */
  private MIRStoreContent createLocalConnection(Item libraryItem, MIRStoreConnection localConnection) throws MIRException {
    // create a name based on the folder path and connection
    String libraryPath = libraryItem.getPath();
    String localName = MIRBridgeLib.getPhysicalName(localConnection);
    // The name combines the document path and the connection name, e.g. "/Sales/Report" with "db1"
    // gives "/Sales/Report/db1".
    String contentName = libraryPath + "/" + localName;

    // build the model content from the library item folder and connection name
    MIRStoreContent content = new MIRStoreContent();
    content.setName(contentName);
    content.setAuthor(libraryItem.getCreatedBy());
    content.setModifier(libraryItem.getModifiedBy());
    content.setCreationTime(convertDate(libraryItem.getCreated()));
    content.setLastModificationTime(convertDate(libraryItem.getModified()));
    content.setNativeType("LocalConnection");
    // register the content object as a connection
    repositoryModel.addConnectionStoreContentUniqueName(content);

    // copy the local connection to a new connection object
    MIRStoreModel model = new MIRStoreModel();
    model.setName(localName);
    model.setStoreType(localConnection.getStoreType());
    model.setSystemType(localConnection.getSystemType());
    content.addModel(model);

    // add a metadata origin to track the XMI generation profile
    MIRMetadataOrigin origin = generateMetadataOrigin();
    origin.setProfileId(ProfileIds.TIBCO_SPOTFIRE__CONNECTION);
    model.addMetadataOrigin(origin);

    // save the model
    xmiManager.savePartialModel(content);

    return content;

  }

  /**
   * Register the query for M2B events.
   * 
   * @param libraryItem
   *          the library item to capture
   * @param parentFolder
   *          the parent folder in the repository model
   */
  private void browseLibraryQuery(Query libraryItem, MIRFolder parentFolder) {
    // add query to list of items for M2B events
    connectionsList.add(libraryItem);
  }

  /**
   * Register the column for M2B events.
   * 
   * @param libraryItem
   *          the library item to capture
   * @param parentFolder
   *          the parent folder in the repository model
   */
  private void browseLibraryColumn(Column libraryItem, MIRFolder parentFolder) {
    // add column to list of items for M2B events
    connectionsList.add(libraryItem);
  }

  /**
   * Map the Spotfire connector identifier to an adapter identifier.
   * 
   * @param connectorId
   *          Spotfire connector type identifier
   * @return the corresponding MIR value or null
   */
  private AdapterType importConnectorType(String connectorId) {
    AdapterType adapter = null;

    // evaluate the connector ID
    if ((connectorId != null) && !connectorId.isEmpty()) {
      // look-up the corresponding adapter
      adapter = AdapterType.getAdapterType(connectorId);
      if (adapter == null) {
        // no adapter found
        AdapterType.complainUnknownType(connectorId);
      }
    }

    return adapter;
  }

  /**
   * Initialize the cache.
   * 
   * @throws MIRException
   *           MIR error during action
   */
  private void initializeCache() throws MIRException {
    // A non-incremental import resets both the XMI and native caches, so every document is
    // downloaded and converted again.
    if (!bo_incrementalImport) {
      MIMBCache.setResetXmiCache(true);
      MIMBCache.setResetNativeCache(true);
    }
    // The server URL is the cache version key, so different servers never share cached files.
    String versionId = bo_serverUrl;
    cache = new MIMBCache("TibcoSpotfireServerImport", versionId, 1, 1);
  }

  /**
   * Create connection between two MIR store models.
   * 
   * @param fromContent
   *          -- Supplier of the connection
   * @param toContent
   *          -- Client of the connection
   * @param elementName
   *          -- Name of the element in the client model who makes the connection
   * @return Created connection
   */
  private MIRConnection createConnection(MIRStoreContent fromContent, MIRStoreContent toContent, String elementName) {
    MIRConnection connection = null;

    // determine if the connection already exists
    for (MIRConnection user : toContent.getClientOfConnections()) {
      if (user.getSupplierStoreContent() == fromContent) {
        connection = user;
        break;
      }
    }

    // create the connection
    if (connection == null) {
      connection = new MIRConnection();
      connection.setName(elementName);
      connection.setUsage((byte) 0);
      connection.addClientContent(toContent);
      connection.addSupplierStoreContent(fromContent);
    }

    return connection;
  }

  /**
   * Parse the library sub-set and local connection strings.
   */
  private void parseSelectionList() {
    if ((bo_librarySubset != null) && !bo_librarySubset.isEmpty()) {
      // Entries are separated by ";"; empty entries are dropped, e.g. "a;;b" gives "a" and "b".
      // Duplicates collapse in the set.
      String[] items = bo_librarySubset.split(";");
      if (items != null) {
        for (String item : items) {
          if ((item != null) && !item.isEmpty()) {
            selectedIds.add(item);
          }
        }
      }
    }

    if ((bo_localConnections != null) && !bo_localConnections.isEmpty()) {
      String[] items = bo_localConnections.split(";");
      if (items != null) {
        for (String item : items) {
          if ((item != null) && !item.isEmpty()) {
            selectedLocalConnections.add(item);
          }
        }
      }
    }

  }

  @Override
  public boolean test(BridgeOptions options) throws MIRException {
    decodeOptions(options);
    parseSelectionList();
    boolean success = true;

    initializeLog4J();

    // login to the REST API
    login();

    // browse the library to capture the full object list
    browseLibrary(false, true);

    // check for each requested object
    for (String id : selectedIds) {
      Item item = itemsById.get(id);
      if (item == null) {
        MBI_TSFS.LIBRARY_ITEM_NOT_FOUND.log(logger, id);
        success = false;
      }
    }

    return success;
  }

  @Override
  public MIRDirectoryStructureModel browse(String ParameterId, BridgeOptions options) throws MIRException {
    decodeOptions(options);
    initializeLog4J();
    initializeCache();

    // login to the REST API
    login();

    boolean keepFolderIds = false;
    // Only the library subset parameter keeps folder IDs; every other parameter, local connections
    // included, clears them.
    if (ParameterId.equals(MBI_TSFS.BP_LIBRARY_SUBSET.getParameterId())) {
      keepFolderIds = true;
    } else if (ParameterId.equals(MBI_TSFS.BP_IMPORT_LOCAL_CONNECTIONS.getParameterId())) {
      keepFolderIds = false;
    }

    // browse the library to capture the full object list
    browseLibrary(false, keepFolderIds);

    return repositoryModel;
  }

  @Override
  public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager xmiManager) throws MIRException {
    this.xmiManager = xmiManager;
    decodeOptions(options);
    parseSelectionList();

    try {
      initializeLog4J();
      initializeCache();

      // login to the REST API
      login();

      // browse the library to capture the full object list
      browseLibrary(true, true);

      MBI_TSFS.STS_DOWNLOADING_DOCUMENTS.log(logger);

      List<FileDownloadTask> downloadTasks = new ArrayList<>();

      // compute the list of download tasks
      CookieManager cm = publicClient.getCookieManager();
      // Starts from the session's first authorization header; an empty string means no header
      // unless a download user is set below.
      String authorizationHeader = "";
      if (!cm.getAuthorizationHeaders().isEmpty()) {
        authorizationHeader = cm.getAuthorizationHeaders().get(0);
      }
      // prepare an Authorization header for Basic if user name is set
      // if using Kerberos or JAAS, then set the Authenticator
      if (!isEmpty(bo_downloadUser)) {

        // Basic credentials are sent only when neither the Kerberos nor the JAAS property is set;
        // otherwise the header is null and the process-wide default Authenticator answers
        // challenges.
        if (isEmpty(bo_misc_kerberosConf) && isEmpty(bo_misc_JaasConf)) {
          String userAndPassword = bo_downloadUser + ":" + bo_downloadPassword;
          // getBytes() uses the platform default charset, so non-ASCII credentials encode
          // differently across hosts. Example: "u:p" encodes to "dTpw".
          String auth = Base64.getEncoder().encodeToString(userAndPassword.getBytes());
          authorizationHeader = "Basic " + auth;
        } else {
          // set the Authenticator to handle Kerberos and JAAS cases
          SpotfireAuthenticator authenticator = new SpotfireAuthenticator(bo_downloadUser, bo_downloadPassword);
          Authenticator.setDefault(authenticator);
          authorizationHeader = null;
        }
      }

      for (SpotfireLibraryObject sfItem : libraryObjectsToDownload) {
        MIRDate timestamp = new MIRDate(sfItem.item.getModified());

        String type = sfItem.item.getType();
        // Only the part after the first dot is kept as the cache file type, e.g. "spotfire.dxp"
        // becomes "dxp".
        if (type.contains(".")) {
          type = type.substring(type.indexOf(".") + 1);
        }
        // The cache entry is keyed by item ID and modification time, so an unchanged document is
        // not downloaded again.
        MIMBCacheResourceFile resource = cache.getNativeFile(sfItem.item.getId(), timestamp, type);

        sfItem.nativeResource = resource;
        if (!resource.isWritten()) {
          // cache file is not yet written so download the DXP

          // compose the document URL
          String strURL = downloadUrl + "?id=" + sfItem.item.getId();

          URL url = null;
          try {
            url = new URL(strURL);
            downloadTasks.add(new FileDownloadTask(resource, sfItem.item, url, authorizationHeader, CONNECT_TIMEOUT, READ_TIMEOUT));
          } catch (MalformedURLException e) {
            MBI_TSFS.ERR_INVALID_URL.log(logger, e, strURL);
          }
        }
      }

      // launch a series of threads to perform the downloads
      int nThreads = 1;
      if (!downloadTasks.isEmpty()) {
        MIRThreadPoolManager threadManager = new MIRThreadPoolManager("download", nThreads, logger);
        threadManager.invokeTasks(downloadTasks);

        downloadTasks.clear();
      }

      MBI_TSFS.STS_IMPORTING_DOCUMENTS.log(logger);

      // convert all models to XMI
      List<DxpMimbTask> mimbTasks = new ArrayList<>();

      // Second pass runs only after every download task has finished, so the native cache files it
      // checks are complete; a zero-length or unreadable file counts as a failed download and gets
      // no conversion task.
      for (SpotfireLibraryObject sfItem : libraryObjectsToDownload) {
        if (sfItem.item instanceof Dxp) {
          // check if the XMI file is cached in the XMI cache
          MIRDate timestamp = new MIRDate(sfItem.item.getModified());
          // A written XMI cache entry for the same ID and modification time skips the conversion
          // task.
          sfItem.xmiResource = cache.getXmiFile(sfItem.item.getId(), timestamp);
          if (!sfItem.xmiResource.isWritten()) {
            // check if the cached DXP is valid
            File dxpFile = sfItem.getSpecificationFile();
            if ((dxpFile != null) && (dxpFile.length() > 0) && dxpFile.canRead()) {
              // schedule an MIMB task elsewhere
              String bridgeSpecId = MBLST.BRIDGE_SPEC_TIBCOSPOTFIREDOCUMENT_IMPORT.getBridge_Id();
              // Each conversion reads the connections file written during browse, so that file
              // must stay until all tasks finish.
              DxpMimbTask task = new DxpMimbTask(sfItem.item.getName(), sfItem.item.getId(), bridgeSpecId, dxpFile, sfItem.xmiResource, bo_misc, connectionsFile.getPath());
              sfItem.mimbTask = task;
              mimbTasks.add(task);
            }
          }
        }
      }

      // launch a series of threads to perform the MIMB conversions
      if (!mimbTasks.isEmpty()) {
        MIRThreadPoolManager threadManager = new MIRThreadPoolManager("mimb", nThreads, logger);
        threadManager.invokeTasks(mimbTasks);
      }

      // delete empty and failed downloads from the repository model
      Set<MIRStoreContent> contentsToDelete = new HashSet<>();

      // copy the models to the project
      for (SpotfireLibraryObject sfItem : libraryObjectsToDownload) {
        // evaluate and copy the model XMI
        if (sfItem.item instanceof Dxp) {
          // check the MIMB results
          if ((sfItem.mimbTask == null) || sfItem.mimbTask.isSuccessful()) {
            // check that the XMI file is not empty
            if (sfItem.xmiResource.isWritten()) {
              // deploy the content XMI file into the model
              File xmiFile = sfItem.xmiResource.getFile();
              xmiManager.copyModel(sfItem.modelContent, xmiFile);

              MIRStoreModel model;
              try {
                model = (MIRStoreModel) MIRMIXImport.sparseLoad(xmiFile, SPARSE_LOADING_ELEMENT_TYPES);
              } catch (MIRException exc) {
                // report an error and continue
                MBI_TSFS.ERROR_LOADING_DOCUMENT.log(exc, sfItem.item.getName(), exc.toString());
                // A document whose XMI cannot be loaded keeps the content copied above but gets no
                // connection links, and the loop moves on to the next document.
                continue;
              }

              // create the document-to-connection links
              for (MIRStoreConnection connection : model.getStoreConnections()) {
                // a non-empty stereotype holds the library ID of the connection
                String libraryId = connection.getStereotype();
                // An empty stereotype marks a connection that is not in the library; it is kept
                // only when this document's ID was listed in the local connection option.
                if (!libraryId.isEmpty()) {
                  SpotfireLibraryObject sfConnection = connectionsByLibraryId.get(libraryId);
                  if (sfConnection != null) {
                    // create connection-entry in the destination project
                    MIRStoreContent connectionContent = sfConnection.modelContent;
                    // A connection content already supplies a connection once an earlier document
                    // linked to it, so the connection model is imported and saved at most once per
                    // library connection.
                    boolean connectionModelCreated = connectionContent.getSupplierOfConnectionCount() > 0;
                    if (!connectionModelCreated) {
                      connectionContent = importConnection(sfConnection);
                    }

                    MIRConnection projectConnection = createConnection(connectionContent, sfItem.modelContent, connection.getName());
                    projectConnection.setMatchingRule((short) 0);
                  }
                } else {
                  // check if the connection is to a local connection
                  if (selectedLocalConnections.contains(sfItem.item.getId())) {
                    MIRStoreContent connectionContent = createLocalConnection(sfItem.item, connection);
                    // use the XMI file modification time as the model key
                    connectionContent.setModelKey(MIRBridgeLib.getLastModificationTime(xmiFile));

                    MIRConnection projectConnection = createConnection(connectionContent, sfItem.modelContent, connection.getName());
                    projectConnection.setMatchingRule((short) 0);
                  }
                }
              }
            } else {
              // flag the model for deletion
              contentsToDelete.add(sfItem.modelContent);
            }
          } else {
            // flag the model for deletion
            contentsToDelete.add(sfItem.modelContent);
          }
        }
      }

      // cleanup the repository model
      for (MIRStoreContent content : contentsToDelete) {
        content.delete();
      }

      // Delete the unused connections
      for (SpotfireLibraryObject sfItem : connectionsByLibraryId.values()) {
        boolean connectionsCreated = sfItem.modelContent.getSupplierOfConnectionCount() > 0;
        if (!connectionsCreated) {
          sfItem.modelContent.delete();
        }
      }

      // Folders emptied by the deletions above are stripped before the summarizer runs over the
      // final model.
      MIRBridgeLib.stripUnusedFolders(repositoryModel);
      // invoke the summarizer manually
      MIRBiSummarizer summarizer = new MIRBiSummarizer();
      summarizer.run(repositoryModel, this.xmiManager);

    } finally {
      if ((connectionsFile != null) && connectionsFile.exists()) {
        connectionsFile.delete();
      }
    }

    return repositoryModel;
  }

}
