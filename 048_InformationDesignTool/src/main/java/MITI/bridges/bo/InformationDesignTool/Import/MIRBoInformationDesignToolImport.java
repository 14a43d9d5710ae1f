package MITI.bridges.bo.InformationDesignTool.Import;

import MITI.BiBridgeLib.JoinProcessor;
import MITI.MIRException;
import MITI.bridges.bo.common.DatabaseMapping;
import MITI.bridges.bo.common.ManifestUtil;
import MITI.bridges.bo.common.SapCrypto;
import MITI.bridges.bo.common.Version;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.mimb.MIRSetup;
import MITI.bridges.profiles.ProfileIds;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.messages.MIRBoInformationDesignToolCommon.MBI_BOIDT;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.MIRAliasClassifier;
import MITI.sdk.MIRAliasFeature;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassDiagram;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRDrillPath;
import MITI.sdk.MIRDrillPathLevelAssociation;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFilter;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRJoin;
import MITI.sdk.MIRJoinGroup;
import MITI.sdk.MIRJoinRole;
import MITI.sdk.MIRLevel;
import MITI.sdk.MIRLevelAssociation;
import MITI.sdk.MIRLevelAttribute;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIROperation;
import MITI.sdk.MIRProjection;
import MITI.sdk.MIRPrompt;
import MITI.sdk.MIRPromptAnswer;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRStructuralFeature;
import MITI.sdk.MIRType;
import MITI.util.DateUtil;
import MITI.util.log.MIRLogger;

import com.businessobjects.mds.sdk.plugin.desktop.SLMetaDataInfoObject.IDSLUniverse;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.framework.ISessionMgr;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.security.IEnterpriseLogonInformation;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.plugin.desktop.folder.IFolder;
import com.sap.sl.sdk.authoring.businesslayer.Attribute;
import com.sap.sl.sdk.authoring.businesslayer.Binding;
import com.sap.sl.sdk.authoring.businesslayer.BlContainer;
import com.sap.sl.sdk.authoring.businesslayer.BlItem;
import com.sap.sl.sdk.authoring.businesslayer.BusinessFilter;
import com.sap.sl.sdk.authoring.businesslayer.BusinessLayer;
import com.sap.sl.sdk.authoring.businesslayer.BusinessLayerView;
import com.sap.sl.sdk.authoring.businesslayer.BusinessObject;
import com.sap.sl.sdk.authoring.businesslayer.DataType;
import com.sap.sl.sdk.authoring.businesslayer.Dimension;
import com.sap.sl.sdk.authoring.businesslayer.Folder;
import com.sap.sl.sdk.authoring.businesslayer.ItemState;
import com.sap.sl.sdk.authoring.businesslayer.Measure;
import com.sap.sl.sdk.authoring.businesslayer.NativeRelationalFilter;
import com.sap.sl.sdk.authoring.businesslayer.OlapBusinessLayer;
import com.sap.sl.sdk.authoring.businesslayer.ProjectionFunction;
import com.sap.sl.sdk.authoring.businesslayer.RelationalBinding;
import com.sap.sl.sdk.authoring.businesslayer.RelationalBusinessLayer;
import com.sap.sl.sdk.authoring.businesslayer.RootFolder;
import com.sap.sl.sdk.authoring.cms.CmsResourceService;
import com.sap.sl.sdk.authoring.commons.BlItemInheritedData;
import com.sap.sl.sdk.authoring.commons.CustomProperty;
import com.sap.sl.sdk.authoring.commons.Customizable;
import com.sap.sl.sdk.authoring.commons.Inheritable;
import com.sap.sl.sdk.authoring.commons.InheritedData;
import com.sap.sl.sdk.authoring.commons.SlResource;
import com.sap.sl.sdk.authoring.commons.UniverseReference;
import com.sap.sl.sdk.authoring.connection.Connection;
import com.sap.sl.sdk.authoring.connection.ConnectionShortcut;
import com.sap.sl.sdk.authoring.connection.DatabaseConnection;
import com.sap.sl.sdk.authoring.datafoundation.CalculatedColumn;
import com.sap.sl.sdk.authoring.datafoundation.Cardinality;
import com.sap.sl.sdk.authoring.datafoundation.Column;
import com.sap.sl.sdk.authoring.datafoundation.Context;
import com.sap.sl.sdk.authoring.datafoundation.DataFederatorSourceInfo;
import com.sap.sl.sdk.authoring.datafoundation.DataFoundation;
import com.sap.sl.sdk.authoring.datafoundation.DataFoundationView;
import com.sap.sl.sdk.authoring.datafoundation.DatabaseColumn;
import com.sap.sl.sdk.authoring.datafoundation.DatabaseTable;
import com.sap.sl.sdk.authoring.datafoundation.Join;
import com.sap.sl.sdk.authoring.datafoundation.LovParameterDataType;
import com.sap.sl.sdk.authoring.datafoundation.MonoSourceDataFoundation;
import com.sap.sl.sdk.authoring.datafoundation.MultiSourceDataFoundation;
import com.sap.sl.sdk.authoring.datafoundation.OuterType;
import com.sap.sl.sdk.authoring.datafoundation.Parameter;
import com.sap.sl.sdk.authoring.datafoundation.PrimaryKey;
import com.sap.sl.sdk.authoring.datafoundation.SQLDataType;
import com.sap.sl.sdk.authoring.datafoundation.SQLJoin;
import com.sap.sl.sdk.authoring.datafoundation.Table;
import com.sap.sl.sdk.authoring.datafoundation.TableState;
import com.sap.sl.sdk.authoring.datafoundation.TypedValue;
import com.sap.sl.sdk.authoring.local.LocalResourceService;
import com.sap.sl.sdk.framework.SlContext;
import com.sap.sl.sdk.framework.SlException;
import com.sap.sl.sdk.framework.cms.CmsSessionService;
import com.sap.tools.commons.exception.NestedException;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 ** <p>Reader of BusinessObjects information design tool universes.</p>
 **/
public class MIRBoInformationDesignToolImport
  extends JavaBridge
  implements ModelImport, ModelTest, Browse
{
  // Parameter IDs
  public final static String OptionLoginServer        = MBI_BOIDT.BP_REPOSITORY_NAME.getParameterId();
  public final static String OptionLoginMethod        = MBI_BOIDT.BP_REPOSITORY_AUTHENTICATION_MODE.getParameterId();
  public final static String OptionLoginUser          = MBI_BOIDT.BP_REPOSITORY_USER_NAME.getParameterId();
  public final static String OptionLoginPassword      = MBI_BOIDT.BP_REPOSITORY_USER_PASSWORD.getParameterId();
  public final static String OptionUnxId              = MBI_BOIDT.BP_UNX_ID.getParameterId();
  public final static String OptionUnxFile            = MBI_BOIDT.BP_FILE.getParameterId();
  public final static String OptionJoins              = MBI_BOIDT.BP_IMPORT_JOINS.getParameterId();
  public final static String OptionHierarchies        = MBI_BOIDT.BP_IMPORT_HIERARCHIES.getParameterId();

  // Parameter variables
  private String            bo_loginServer              = "";
  private String            bo_loginUser                = "";
  private String            bo_loginPassword            = "";
  private String            bo_loginAuthentication      = "";
  private String            bo_unxId                    = "";
  private String            bo_unxFilePath              = "";
  private boolean           bo_joins                    = false;
  private boolean           bo_hierarchies              = false;


  // Globals
  private File              tempDir                     = null; // Temporary directory

  // Application structures
  private MIRDirectoryStructureModel directoryStructure = null; // diretory structure model
  private MIRFolder         rootUniverseFolder          = null; // root folder
  private MIRStoreModel     model                       = null; // our main store model
  private MIRMetadataOrigin metadataOrigin;                     // MIR metadata origin
  private MIRDataTypeConverter columnDataTypeConverter  = null; // data type converter for columns
  private MIRDataTypeConverter objectDataTypeConverter  = null; // data type converter for objects
  private MIROlapSchema     olapSchema                  = null; // OLAP Schema
  private Map<java.lang.Integer,MIRFolder> folders      = new HashMap<java.lang.Integer,MIRFolder>(); // folders
  // base type connecteur, in order to reuse the base type
  private Map<java.lang.String,MIRBaseType> baseTypes   = new HashMap<java.lang.String,MIRBaseType>();
  private MIRDesignPackage  schemaPackage               = null; // schema package, where we add all tables and joins
  private MIRDesignPackage  theSchemaInferredPackage    = null; // package holding tables and joins which were not confirmed from BO


  // SDK connection artifacts
  private SlContext         sdkContext                  = null;
  private IEnterpriseSession enterpriseSession          = null;
  private IInfoStore        iStore                      = null;
  private IUserInfo         userInfo                    = null;
  private Version           clientVersion               = null; // Version of the installed Business Objects SDK
  private String            boEnterpriseVersion         = ""; // Business Objects version

  private CmsResourceService cmsResourceService         = null;
  private LocalResourceService localResourceService     = null;

  // Business Objects artifacts
  private BusinessLayer     businessLayer               = null;
  private DataFoundation    dataFoundation              = null;
  private BoInfoStoreUtil   infoStoreUtil               = null;

  // maps of various connecteur to help mapping
  private Map<com.sap.sl.sdk.authoring.datafoundation.Table,MIRClassifier> tablesMap = new HashMap<com.sap.sl.sdk.authoring.datafoundation.Table,MIRClassifier>();
  private Map<com.sap.sl.sdk.authoring.datafoundation.Column,MIRAttribute> columnsMap = new HashMap<com.sap.sl.sdk.authoring.datafoundation.Column,MIRAttribute>();
  private Map<java.lang.String,MIRJoin>                            joinMap              = new HashMap<java.lang.String,MIRJoin>();
  private Map<com.sap.sl.sdk.authoring.businesslayer.BlItem,MIRClassifier> itemMap      = new HashMap<com.sap.sl.sdk.authoring.businesslayer.BlItem,MIRClassifier>();
  private Map<com.sap.sl.sdk.authoring.businesslayer.Dimension,MIRDimensionAttribute> dimensionMap = new HashMap<com.sap.sl.sdk.authoring.businesslayer.Dimension,MIRDimensionAttribute>();

  // Connections and expressions
  private ConnectionManager connectionManager           = null;
  private ExpressionParser  expressionParser            = new ExpressionParser(MIRLogger.getLogger(),this);
  private Set<java.lang.String>  unknownObjects           = new HashSet<java.lang.String>();
  private Map<java.lang.String,MIRFeature>    objectsByQualifiedName = new HashMap<java.lang.String,MIRFeature>();
  private Map<java.lang.String,MIRPromptAnswer>  parametersByName       = new HashMap<java.lang.String,MIRPromptAnswer>();

  // classifier which are very specials
  private Set<MIRDimension>    derivedTables              = new HashSet<MIRDimension>();
  private Map<MIRDimension,java.lang.String> derivedTablesConnections = new HashMap<MIRDimension,java.lang.String>();
  private Set<MIRAliasClassifier>  aliasTables                  = new HashSet<MIRAliasClassifier>();
  private Set<MIRDimensionAttribute> calculatedColumns          = new HashSet<MIRDimensionAttribute>();
  private Set<MIRCondition>    sqlFilters                 = new HashSet<MIRCondition>();
  private Set<MIRCondition>    businessFilters            = new HashSet<MIRCondition>();
  private Map<java.lang.String,MIRFeature>    businessFeatureByNativeId = new HashMap<java.lang.String,MIRFeature>();

  // constant values
  private static final java.lang.String NATIVE_TYPE_UNIVERSE_FOLDER = "Universe Folder";
  private static final java.lang.String NATIVE_TYPE_TABLE            = "Table";
  private static final java.lang.String NATIVE_TYPE_ALIAS_TABLE      = "Alias Table";
  private static final java.lang.String NATIVE_TYPE_DERIVED_TABLE    = "Derived Table";

  // table registry
  private TableRegistry tableRegistry               = new TableRegistry();


  /**
   * Creates the session using the specified credentials
   */
  private IEnterpriseSession createSession()
  {
    IEnterpriseSession session = null;
    String unxFilePath = "";
    String authType;
    if(bo_loginAuthentication.equals(MBI_BOIDT.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE.getId()      ))
    {
      authType = "secEnterprise";
    }
    else if(bo_loginAuthentication.equals(MBI_BOIDT.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP.getId()       ))
    {
      authType = "secLDAP";
    }
    else if(bo_loginAuthentication.equals(MBI_BOIDT.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD.getId()))
    {
      authType = "secWinAD";
    }
    else
    {
      MBI_BOIDT.ERR_WRONG_AUTH_METHOD.log(new Object[]{bo_loginAuthentication});
      return null;
    }
    // try to setup a BusinessObjects enterprise session
    try
    {
      // The crypto setup runs only with SDK version V1432 or later, and must happen before the
      // session manager is obtained.
      if(clientVersion.compareTo(Version.V1432)>=0)
      {
        SapCrypto.init();
      }
      ISessionMgr mgr = CrystalEnterprise.getSessionMgr();
      //Get the connection's logon information
      IEnterpriseLogonInformation logon = mgr.createLogonInfo();
      //Setup the client type parameter
      logon.setClientType("AX4dbFdA8k9AhSFoRJN9An4");
      // create the BO session
      session = mgr.logonEx(bo_loginUser,bo_loginPassword,bo_loginServer,authType,logon);
    }
    catch (SDKException e)
    {
      MBI_BOIDT.ERR_LOGIN_ERROR.log(e,new Object[]{e.toString()});
    }
    // Session stays null after an SDK error as well, so every failure ends with the login-failed
    // message.
    if(session==null)
    {
      MBI_BOIDT.ERR_LOGIN_FAILED.log(new Object[]{bo_loginUser,bo_loginServer});
    }
    return session;
  }


  /**
   * Logins the specified BusinessObjects server with the specified login method, user and password.
   * @param options the options table containing the server, login method, user, password and file name
   * @return true if login succeeded
   */
  private boolean login(BridgeOptions options)
  {
    // create a FoundationSDK context
    sdkContext = SlContext.create();
    // An ID import always needs a session. A file import logs in only when both a user and a
    // server are given; without them it runs offline with no CMS services.
    if(options.hasOption(MBI_BOIDT.BP_UNX_ID))
    {
      // connect to the enterprise repository
      enterpriseSession = createSession();
      if(enterpriseSession==null) return false;
    }
    else if(options.hasOption(MBI_BOIDT.BP_FILE)&&
            (bo_loginUser!=null)&&(bo_loginUser.length()>0)&&
            (bo_loginServer!=null)&&(bo_loginServer.length()>0))
    {
      // try to login to the server
      enterpriseSession = createSession();
    }
    // grab various important objects if login succeeded
    if(enterpriseSession!=null)
    {
      String sessionCUID = "";
      try
      {
        // create convenience objects
        userInfo          = enterpriseSession.getUserInfo();
        iStore            = (IInfoStore)enterpriseSession.getService("InfoStore");
        infoStoreUtil     = new BoInfoStoreUtil(iStore,MIRLogger.getLogger());
        CmsSessionService service =  sdkContext.getService(CmsSessionService.class);
        service.setSession(enterpriseSession);
        cmsResourceService = (CmsResourceService)sdkContext.getService(CmsResourceService.class);
        // check password expiration
        long nrv = userInfo.getPasswordExpiry();
        // A password expiry of zero is treated as expired, and the login is refused.
        if(nrv==0)
        {
          // password expired
          MBI_BOIDT.ERR_EXPIRED_PASSWORD.log();
          return false;
        }
        // retrieve version information
        boEnterpriseVersion = enterpriseSession.getEnterpriseVersionEx().toString();
        sessionCUID       = enterpriseSession.getSessionCUID();
      }
      catch (SDKException e)
      {
        MBI_BOIDT.ERR_LOGIN_ERROR.log(e,new Object[]{e.toString()});
        return false;
      }
      MBI_BOIDT.STS_LOGIN_SUCCESS.log(new Object[]{bo_loginUser,bo_loginServer,boEnterpriseVersion});
      BLIB.DBG_DEBUG.log(new Object[]{"Session ID: "+sessionCUID});
    }
    // The local resource service is needed in every mode, with or without a session, because all
    // unpacked files are loaded through it.
    localResourceService = (LocalResourceService)sdkContext.getService(com.sap.sl.sdk.authoring.local.LocalResourceService.class);
    return true;
  }



  /**
   * Closes resources (business layer or data foundation, datastore)
   */
  private void closeResources()
  {
    if(dataFoundation!=null)
    {
      if(localResourceService!=null)
      {
        localResourceService.close(dataFoundation);
      }
      dataFoundation = null;
    }
    if(businessLayer!=null)
    {
      if(localResourceService!=null)
      {
        localResourceService.close(businessLayer);
      }
      businessLayer = null;
    }
  }



  /**
   * Deletes temporary files
   */
  private void deleteTemporaryFiles(String unxFilePath)
  {
    if(unxFilePath!=null)
    {
      File unxFileObject = new File(unxFilePath);
      if(unxFileObject.exists())
      {
        File tempUnxFileDir = unxFileObject.getParentFile();
        // The universe is unpacked into its own directory, so every file next to it is deleted
        // along with that directory.
        File files[] = tempUnxFileDir.listFiles();
        for(File file : files) { file.delete(); }
        tempUnxFileDir.delete();
      }
    }
  }



  /**
   * Logs out of Business Objects platform session, and destroys SDK FoundationSDK context
   */
  private void cleanup()
  {
    if(enterpriseSession!=null)
    {
      enterpriseSession.logoff();
      enterpriseSession = null;
    }
    if(sdkContext!=null)
    {
      sdkContext.close();
      sdkContext = null;
    }
  }



  /**
   * Query the universe by id.
   * @param universeIDStr the universe id string
   * @return info object if found, null if the universe id does not contain a number
   */
  private IInfoObject queryUniverseByID(String universeIDStr)
  {
    int universeId = -1;
    try
    {
      // Only numeric IDs are accepted; anything else is logged and gives null.
      universeId = Integer.parseInt(universeIDStr);
    }
    catch (NumberFormatException e)
    {
      MBI_BOIDT.ERR_INVALID_UNX_ID.log(new Object[]{universeIDStr});
      return null;
    }
    return infoStoreUtil.queryUniverseByID(universeId);
  }



  /**
   * Returns true if the objects is derived from rootId.
   * @param theObject the information object
   * @param objectHolder information object holder where all objects are held
   * @param rootIds Ids of roots to search from
   * @return true if the object is derived from the root
   */
  private boolean isDerivedFromRootObject(IInfoObject theObject,HashMap<Integer, IInfoObject> objectHolder,HashSet<Integer> rootIds)
  {
    // does the object match
    if(rootIds.contains(theObject.getID())||rootIds.contains(theObject.getParentID()))
      return true;
    // search for the parent
    IInfoObject parentObject = objectHolder.get(theObject.getParentID());
    if(parentObject!=null)
    {
      return isDerivedFromRootObject(parentObject,objectHolder,rootIds);
    }
    return false;
  }



  /**
   * Filters a list of info objects by root objects. The objects filtered will be derived from one of
   * the root objects, i.e. they will be children of the root object or grand-children.
   * @param infoObjects the list of information objects available in the CMS
   * @param rootIds the root IDs of the objects to filter
   * @return a set of object which is derived from the specified root object
   */
  private HashSet<IInfoObject> filterInfoObjectsByRoots(List<IInfoObject> infoObjects,HashSet<Integer> rootIds)
  {
    HashMap<Integer,IInfoObject> objectHolder = new HashMap<Integer,IInfoObject>();
    for(IInfoObject info: infoObjects)
    {
      objectHolder.put(info.getID(),info);
    }
    HashSet<IInfoObject> filteredObjects = new HashSet<IInfoObject>();
    for(IInfoObject info : infoObjects)
    {
      if(isDerivedFromRootObject(info,objectHolder,rootIds))
      {
        filteredObjects.add(info);
      }
    }
    return filteredObjects;
  }



  /**
   * Browses the folder node(s) starting with the specified root node.
   * @param rootIds root IDs of the folders to look from
   */
  private void browseUniverseFolders(HashSet<Integer> rootIds)
  {
    // first of all, filter the objects from rootId
    HashSet<IInfoObject> universeFolders = filterInfoObjectsByRoots(infoStoreUtil.queryAllApplicationFolders(),rootIds);
    // browse all folders
    boolean loop;
    // Folders may arrive in any order, so a folder whose parent has not been created yet is
    // skipped and the pass is repeated. Each pass creates at least the children of folders already
    // known. A folder whose parent never appears keeps the loop running, since its parent can
    // never be found.
    do
    {
      loop = false;
      for(IInfoObject infoObject : universeFolders)
      {
        MIRFolder mirf = null;
        // already browsed?
        if(folders.get(infoObject.getID())!=null)
        {
          continue;
        }
        // a parent exists?
        mirf = folders.get(infoObject.getParentID());
        if(mirf==null)
        {
          loop = true; //  yes, must loop again
          continue;
        }
        browseFolder((IFolder)infoObject,mirf);
      }
    }
    while(loop);
  }



  /**
   * Adds the specified object under the specified parent directory
   * @param parent the parent directory
   * @param object the object to add to the parent
   */
  private void addDirectoryContent(MIRFolder parent,MIRStoreContent object)
  {
    parent.addFolderContentUniqueName(object);
  }



  /**
   * Creates the MIR folder of a particular folder node.
   * @param folder the Business Objects folder object
   * @param parent the MIR parent folder
   * @return the MIR folder representing the input folder
   */
  private MIRFolder browseFolder(IFolder folder,MIRFolder parent)
  {
    // various useful artifacts
    java.lang.Integer folder_id = new java.lang.Integer(folder.getID());
    BLIB.DBG_DEBUG.log(new Object[]{"Browsing folder "+folder_id.toString()+" '"+folder.getTitle()+"'"});
    // grab info from folder
    MIRFolder f = new MIRFolder();
    f.setName(folder.getTitle());
    f.setDescription(folder.getDescription());
    f.setNativeType(NATIVE_TYPE_UNIVERSE_FOLDER);
    folders.put(folder_id,f);
    // add folder in the folder tree
    parent.addFolderContentUniqueName(f);
    return f;
  }



  /**
   * Browses a Business Objects universe.
   * @param infoObject the BO info object
   */
  private void browseUniverse(IInfoObject infoObject)
  {
    // grab name and description of the object
    String title        = infoObject.getTitle();
    String description  = infoObject.getDescription();
    java.lang.Integer object_id = new java.lang.Integer(infoObject.getID());
    java.lang.Integer parent_id = new java.lang.Integer(infoObject.getParentID());
    // grab the MIR parent folder
    MIRFolder parent = folders.get(parent_id);
    // Universes whose parent folder was not browsed are placed under the root universe folder.
    if(parent==null) parent = rootUniverseFolder;
    // get unique name, for logging purposes
    String uniqueName = null;
    try
    {
      uniqueName = infoObject.getCUID();
    }
    catch (SDKException e) { }
    BLIB.DBG_DEBUG.log(new Object[]{"Browsing universe "+object_id.toString()+" "+uniqueName+" '"+title+"'"});
    // add content to the parent dir
    MIRStoreContent content = new MIRStoreContent();
    content.setName(title);
    content.setDescription(description);
    content.setNativeId(object_id.toString());
    content.setNativeType("Universe (information design tool)");
    addDirectoryContent(parent,content);
    // grab content last modification-related properties
    Date ts_creation = (Date)infoStoreUtil.getProperty(infoObject,"SI_CREATION_TIME");
    Date ts_update   = (Date)infoStoreUtil.getProperty(infoObject,"SI_UPDATE_TS");
    // The modification time uses the update time, then the creation time, then the current date.
    if(ts_update!=null)
    {
      content.setLastModificationTime(new MIRDate(ts_update));
    }
    else if(ts_creation!=null)
    {
      content.setLastModificationTime(new MIRDate(ts_creation));
    }
    else
    {
      content.setLastModificationTime(MIRDate.getCurrentDate());
    }
  }



  /**
   * Retrieves and unpacks a Business Objects universe from the specified CMS path. If the
   * universe could not be retrieved, an exception is thrown.
   * @param cmsFilePath the Business Objects universe path in the CMS repository
   * @param destinationDirectory the directory to unpack the universe into
   * @return the path of the file decompressed
   */
  private String retrieveUniverse(String cmsFilePath,String destinationDirectory)
    throws MIRException
  {
    MBI_BOIDT.STS_RETRIEVING_UNIVERSE.log(new Object[]{cmsFilePath});
    SlResource slr = null;
    try
    {
      String resource = cmsResourceService.retrieveUniverse(cmsFilePath,destinationDirectory,true);
      return resource;
    }
    catch(SlException e)
    {
      throw new MIRException(MBI_BOIDT.ERR_COULD_NOT_RETRIEVE_UNIVERSE.getMessage(new Object[]{e.toString()}),e);
    }
    catch(Exception e)
    {
      throw new MIRException(MBI_BOIDT.ERR_COULD_NOT_RETRIEVE_UNIVERSE.getMessage(new Object[]{e.toString()}),e);
    }
  }



  /**
   * Unpacks a local Business Objects universe file. If the
   * universe could not be retrieved, an exception is thrown.
   * @param universeFileName the local universe file
   * @param destinationDirectory the directory to unpack the universe into
   * @return the path of the file decompressed
   */
  private String retrieveUniverseFile(File universeFileName,String destinationDirectory)
    throws MIRException
  {
    MBI_BOIDT.STS_RETRIEVING_UNIVERSE.log(new Object[]{universeFileName.getPath()});
    SlResource slr = null;
    String path = "";
    try
    {
      return localResourceService.retrieve(universeFileName.getPath(),destinationDirectory);
    }
    catch(SlException e)
    {
      throw new MIRException(MBI_BOIDT.ERR_COULD_NOT_RETRIEVE_UNIVERSE.getMessage(new Object[]{e.toString()}),e);
    }
    catch(Exception e)
    {
      throw new MIRException(MBI_BOIDT.ERR_COULD_NOT_RETRIEVE_UNIVERSE.getMessage(new Object[]{e.toString()}),e);
    }
  }



  /**
   * Imports a universe from a Business Objects CMS server.
   * @param infoObject the universe info object
   * @throws MIRException if something went wrong during the universe retrieval
   */
  @SuppressWarnings("deprecation")
  private void importUniverseFromCMS(IDSLUniverse infoObject)
    throws MIRException
  {
    // retrieve universe/data foundation/business layer from the CMS repository
    // get the root universe folder
    IInfoObject folderObject = infoStoreUtil.queryRootUniverseFolder();
    if(folderObject==null)
    {
      throw new MIRException(MBI_BOIDT.COULD_NOT_RETRIEVE_ROOT_UNIVERSE_FOLDER.getMessage());
    }
    // creates universe root folder
    java.lang.Integer objectId = folderObject.getID();
    rootUniverseFolder = new MIRFolder();
    rootUniverseFolder.setName("Universes");
    rootUniverseFolder.setNativeType(NATIVE_TYPE_UNIVERSE_FOLDER);
    folders.put(objectId,rootUniverseFolder);
    // browse universe folder
    HashSet<Integer> rootIds = new HashSet<Integer>();
    rootIds.add(objectId);
    this.browseUniverseFolders(rootIds);
    // calculate universe path name
    String unxFileName = infoObject.getTitle();
    int folderId = infoObject.getParentID();
    MIRFolder folder = folders.get(folderId);
    // The CMS path is built by walking up the imported folder tree. For example, universe "U" in
    // folder "F" under the root gives "/Universes/F/U".
    while(folder!=null)
    {
      unxFileName = folder.getName()+"/"+unxFileName;
      folder = folder.getFolder();
    }
    unxFileName = "/"+unxFileName;
    // create the model
    model = new MIRStoreModel();
    model.setName(infoObject.getTitle());
    model.setDescription(infoObject.getDescription());
    model.setStoreType((byte)1);
    try
    {
      model.setNativeId(infoObject.getCUID());
    }
    catch (SDKException e) {}
    model.setNativeType("Universe");
    setMetadataOrigin(model);
    // download universe ans its biz layer and its data foundastion
    String unxFilePath = null;
    try
    {
      // Any failure while retrieving or importing still closes the open resources and removes the
      // unpacked files.
      unxFilePath = retrieveUniverse(unxFileName,tempDir.getAbsolutePath());
      this.importUniverse(unxFilePath);
    }
    finally
    {
      closeResources();
      deleteTemporaryFiles(unxFilePath);
    }
  }



  /**
   * Imports a universe from a local file.
   * @param universeFileName the universe file
   * @throws MIRException if something went wrong during the universe retrieval
   */
  private void importUniverseFromFile(File universeFileName)
    throws MIRException
  {
    if(!universeFileName.exists())
    {
      throw new MIRException(MBI_BOIDT.COULD_NOT_FIND_UNIVERSE.getMessage(new Object[]{universeFileName.getPath()}));
    }
    // create the model
    model = new MIRStoreModel();
    model.setName(universeFileName.getName());
    model.setStoreType((byte)1);
    model.setNativeType("Universe");
    setMetadataOrigin(model);
    // download universe and its biz layer and its data foundation
    String lowercaseUniverseName = universeFileName.getName().toLowerCase();
    // The extension decides the import: .unx files are unpacked first, .blx files are read in
    // place with nothing to delete, and any other extension imports nothing into the new model.
    if(lowercaseUniverseName.endsWith(".unx"))
    {
      String unxFilePath = null;
      try
      {
        unxFilePath = retrieveUniverseFile(universeFileName,tempDir.getAbsolutePath());
        this.importUniverse(unxFilePath);
      }
      finally
      {
        closeResources();
        deleteTemporaryFiles(unxFilePath);
      }
    }
    else if(lowercaseUniverseName.endsWith(".blx"))
    {
      try
      {
        this.importUniverse(universeFileName.getAbsolutePath());
      }
      finally
      {
        closeResources();
      }
    }
    else if(lowercaseUniverseName.endsWith(".dfx"))
    {
      // TODO: add support of data foundation import
    }
  }



  /**
   * Imports a universe from its business layer file.
   * @param unxFilePath the path of the business layer file
   * @throws MIRException if anything went wrong
   */
  private void importUniverse(String unxFilePath)
    throws MIRException
  {
    // open the business layer
    businessLayer = openBusinessLayer(unxFilePath);
    // check shared universes
    java.util.List<UniverseReference> coreUniverses = businessLayer.getCoreUniverseReferences();
    if(coreUniverses!=null)
    {
      for(UniverseReference coreUniverse : coreUniverses)
      {
        String referencedPath = coreUniverse.getPath();
        MBI_BOIDT.REFERENCE_TO_CORE_UNIVERSE.log(new Object[]{referencedPath});
      }
    }
    // create universe OLAP schema
    olapSchema = new MIROlapSchema();
    olapSchema.setNativeType("Universe");
    // add the olap schema to the data store model
    model.addDataPackage(olapSchema);
    // create a data type converters for attributes and dimensionAttributes
    MIRDataStoreVersion coltypesVersion = new MIRDataStoreVersion("BO INFORMATION DESIGN TOOL.COLUMN TYPES", 14, 0, 0);
    MIRDataStoreVersion domtypesVersion = new MIRDataStoreVersion("BO INFORMATION DESIGN TOOL.OBJECT TYPES", 14, 0, 0);
    columnDataTypeConverter = new MIRDataTypeConverter(coltypesVersion, "BO INFORMATION DESIGN TOOL");
    objectDataTypeConverter = new MIRDataTypeConverter(domtypesVersion, "BO INFORMATION DESIGN TOOL");
    MIRDataTypeLib.setDataStore(model, domtypesVersion);
    // import the business layer
    MBI_BOIDT.STS_IMPORTING_BUSINESSLAYER.log();
    importBusinessLayer(businessLayer);
    // read the data foundation and acquires database connection
    if(businessLayer instanceof RelationalBusinessLayer)
    {
      // open and parse the data foundation associated with the relational business layer
      dataFoundation = openDataFoundation(((RelationalBusinessLayer)businessLayer).getDataFoundationPath());
      if(dataFoundation instanceof MonoSourceDataFoundation)
      {
        final MonoSourceDataFoundation msdf = (MonoSourceDataFoundation)dataFoundation;
        this.connectionManager = new ConnectionManager(false);
        Connection conn = openConnection(msdf.getConnectionPath());
        if(conn!=null)
        {
          ConnectionDefinition connectionDefinition = importConnection(conn);
          int databaseType = this.getExpressionDatabaseType(connectionDefinition);
          expressionParser.setDatabaseType(databaseType);
          localResourceService.close(conn);
          connectionManager.setDefault(connectionDefinition);
        }
      }
      else if(dataFoundation instanceof MultiSourceDataFoundation)
      {
        final MultiSourceDataFoundation mdf = (MultiSourceDataFoundation)dataFoundation;
        this.connectionManager = new ConnectionManager(true);
        // retrieve all shortcuts
        for(DataFederatorSourceInfo sourceInfo : (List<DataFederatorSourceInfo>)(List)mdf.getSourceInfos())
        {
          String shortChar = sourceInfo.getShortName();
          Connection conn = openConnection(sourceInfo.getConnectionPath());
          if(conn!=null)
          {
            ConnectionDefinition connectionDefinition = importConnection(conn);
            int databaseType = this.getExpressionDatabaseType(connectionDefinition);
            expressionParser.setDatabaseType(databaseType);
            localResourceService.close(conn);
            connectionManager.add(shortChar,connectionDefinition);
          }
        }
      }
      // import the data foundation
      MBI_BOIDT.STS_IMPORTING_DATAFOUNDATION.log();
      importDataFoundation(dataFoundation);
    }
    else if(businessLayer instanceof OlapBusinessLayer)
    {
      // retrieve the database connection to associate with the query expression
      final OlapBusinessLayer olapBl = (OlapBusinessLayer)businessLayer;
      this.connectionManager = new ConnectionManager(false);
      Connection conn = openConnection(olapBl.getConnectionPath());
      if(conn!=null)
      {
        ConnectionDefinition connectionDefinition = importConnection(conn);
        int databaseType = this.getExpressionDatabaseType(connectionDefinition);
        expressionParser.setDatabaseType(databaseType);
        localResourceService.close(conn);
        connectionManager.setDefault(connectionDefinition);
      }
    }
    // parse expressions of built classifiers and calculated attributes!!!
    MBI_BOIDT.STS_PARSING_EXPRESSIONS.log();
    // parse formula of calculated columns in dimensions
    for(MIRNamespaceElement namespaceElement : (SortedSet<MIRNamespaceElement>)(SortedSet)olapSchema.getImportedNamespaceElements())
    {
      // 87: dimension element type
      if(namespaceElement.getElementType()!=87) continue;
      for(MIRFeature dimFeature : (SortedSet<MIRFeature>)(SortedSet)((MIRDimension)namespaceElement).getFeatures())
      {
        MIRFeatureMap featureMap = dimFeature.getDestinationOfFeatureMap();
        String formulaText = featureMap.getOperation();
        // parse the preprocessed expression, then restore the original one
        featureMap.setOperation(DataFederatorUtil.preprocessExpression(formulaText));
        // The context must be reset before each parse because the same parser instance is shared
        // by column, table and join expressions: 0 means column expressions and 1 means table
        // expressions.
        expressionParser.context = 0; // column expressions
        expressionParser.parse(featureMap);
        featureMap.setOperation(formulaText);
      }
    }
    // parse filter expressions
    for(MIRCondition theFilter : sqlFilters)
    {
      MIRFeatureMap sourceMap = theFilter.getDestinationOfFeatureMap();
      String filterText = sourceMap.getOperation();
      sourceMap.setOperation(DataFederatorUtil.preprocessExpression(filterText));
      expressionParser.context = 0; // column expressions
      expressionParser.parse(sourceMap);
      sourceMap.setOperation(filterText);
    }
    // ...handle business filter expressions
    final XmlExpressionParser businessParser = new XmlExpressionParser(MIRLogger.getLogger(), this);
    for(MIRCondition theBusinessFilter : businessFilters)
    {
      businessParser.parse(theBusinessFilter);
    }
    // parse expressions of built tables
    for(MIRDimension derivedTable : derivedTables)
    {
      java.lang.String connectionShortChar = derivedTablesConnections.get(derivedTable);
      ConnectionDefinition connectionDefinition = null;
      // search all connections in case of multisource SQL
      if(connectionManager.isMultisource())
      {
        // search for connection DSN
        if(connectionShortChar!=null)
        {
          connectionDefinition = connectionManager.get(connectionShortChar);
        }
      }
      else
      {
        connectionDefinition = connectionManager.getDefault();
      }
      // set expression + database type
      int databaseType = this.getExpressionDatabaseType(connectionDefinition);
      expressionParser.setDatabaseType(databaseType);
      // parse derived table expression
      MIRClassifierMap derivedTableMap = derivedTable.getDestinationOfClassifierMap();
      String expression = derivedTableMap.getOperation();
      derivedTableMap.setOperation(DataFederatorUtil.preprocessExpression(expression));
      expressionParser.context = 1; // table expressions
      // The connection context tells the parser which source the derived table's SQL belongs to.
      // It is cleared after the parse so that the next expression does not inherit it.
      expressionParser.connectionContext = connectionShortChar;
      expressionParser.parse(derivedTableMap);
      expressionParser.connectionContext = null;
      derivedTableMap.setOperation(expression);
    }
    // parse expressions of calculated columns within derived tables
    for(MIRDimensionAttribute dimensionAttribute : calculatedColumns)
    {
      MIRDimension derivedTable = (MIRDimension)dimensionAttribute.getClassifier();
      String connectionShortChar = derivedTablesConnections.get(derivedTable);
      // set SQL dialect
      ConnectionDefinition connectionDefinition = null;
      // search all connections in case of multisource SQL
      if(connectionManager.isMultisource())
      {
        // search for connection DSN
        if(connectionShortChar!=null)
        {
          connectionDefinition = connectionManager.get(connectionShortChar);
        }
      }
      else
      {
        connectionDefinition = connectionManager.getDefault();
      }
      // set expression + database type
      int databaseType = this.getExpressionDatabaseType(connectionDefinition);
      expressionParser.setDatabaseType(databaseType);
      // parse calculated datamembers expression
      MIRFeatureMap dimensionAttributeMap = dimensionAttribute.getDestinationOfFeatureMap();
      String expression = dimensionAttributeMap.getOperation();
      // Calculated columns can have an empty expression; these are not parsed and keep their empty
      // operation.
      if(!expression.isEmpty())
      {
        dimensionAttributeMap.setOperation(DataFederatorUtil.preprocessExpression(expression));
        expressionParser.context = 1; // table expressions
        expressionParser.connectionContext = connectionShortChar;
        expressionParser.parse(dimensionAttributeMap);
        expressionParser.connectionContext = null;
        dimensionAttributeMap.setOperation(expression);
      }
    }
    // parse join expressions
    for(MIRJoin theJoin : joinMap.values())
    {
      // retrieve all join dimension attributes
      for(MIRFeature theJoinFeature : (SortedSet<MIRFeature>)(SortedSet)theJoin.getFeatures())
      {
        MIRFeatureMap joinFeatureMap = MIRBridgeLib.getDestinationOfFeatureMap(theJoinFeature,true);
        String theJoinExpression = joinFeatureMap.getOperation();
        joinFeatureMap.setOperation(DataFederatorUtil.preprocessExpression(theJoinExpression));
        expressionParser.context = 0; // column expressions
        // The join context lets findTable first look among the two classifiers of this join before
        // using the registry. It is left set after this loop.
        expressionParser.joinContext = theJoin;
        expressionParser.parse(joinFeatureMap);
        joinFeatureMap.setOperation(theJoinExpression);
      }
    }
    // discover joins
    new JoinProcessor(model).run();
    // factorize types
    MIRTypeLib.factorizeTypes(model);
  }



  /**
   * Obtains the type of database in order to use the appropriate expression dialect.
   * @param connectionDefinition the definition of the connection
   */
  private int getExpressionDatabaseType(ConnectionDefinition connectionDefinition)
  {
    // 0 is the fallback dialect, used when there is no connection definition or when the
    // connection has no database mapping.
    int databaseType = 0;
    DatabaseMapping dbMapping = null;
    // retrieve the connection definition from shortchar
    if(connectionDefinition!=null)
    {
      // retrive the database mapping attached with the connection
      dbMapping = connectionDefinition.getDatabaseMapping();
    }
    // returns the appropriate dialect
    if(dbMapping!=null)
    {
      databaseType = MIRExpressionAnalyzer.getExpressionDatabaseType(dbMapping.getDataStoreType());
    }
    return databaseType;
  }



  /**
   * Replaces escaped characters in the input expression.
   * @param input the input string
   * @return the unescaped string
   */
  public static String removeEscapeCharacters(String input)
  {
    return input.replace("\u00A7(", "(").replace("\u00A7)", ")").replace("\u00A7\u00A7", "\u00A7");
  }



  /**
   * Opens the businessLayer associated within the specified locale file path.
   * @param fileLocalPath the file path representing the temporary business layer
   * @return the business layer to import
   * @throws MIRException if business layer resource could not be loaded
   */
  private BusinessLayer openBusinessLayer(String fileLocalPath)
  throws MIRException
  {
    MBI_BOIDT.STS_OPENING_BUSINESSLAYER.log();
    SlResource slr = null;
    // check the business layer file exists
    File blFile = new File(fileLocalPath);
    if(!blFile.exists()) throw new MIRException(BLIB.WRN_FILE_NOT_FOUND.getMessage(new Object[]{fileLocalPath}));
    // load the business layer
    try
    {
      slr = localResourceService.load(fileLocalPath);
    }
    catch(SlException e)
    {
      throw new MIRException(MBI_BOIDT.ERR_COULD_NOT_OPEN_BUSINESSLAYER.getMessage(new Object[]{e.toString()}),e);
    }
    catch(Exception e)
    {
      throw new MIRException(MBI_BOIDT.ERR_COULD_NOT_OPEN_BUSINESSLAYER.getMessage(new Object[]{e.toString()}),e);
    }
    // The load may succeed but return another kind of resource, such as a data foundation; this is
    // rejected as if it could not be opened.
    if((slr==null)||!(slr instanceof BusinessLayer))
    {
      throw new MIRException(MBI_BOIDT.ERR_COULD_NOT_OPEN_BUSINESSLAYER.getMessage(new Object[]{""}));
    }
    return (BusinessLayer)slr;
  }



  /**
   * Opens the data foundation associated within the specified local file path.
   * @param fileLocalPath the file path representing the temporary data foundation
   * @return the data foundation to import
   * @throws MIRException if data foundation resource could not be loaded
   */
  private DataFoundation openDataFoundation(String fileLocalPath)
  throws MIRException
  {
    MBI_BOIDT.STS_OPENING_DATAFOUNDATION.log();
    SlResource slr;
    // check the data foundation file exists
    File dfFile = new File(fileLocalPath);
    if(!dfFile.exists()) throw new MIRException(BLIB.WRN_FILE_NOT_FOUND.getMessage(new Object[]{fileLocalPath}));
    // load the data foundation
    try
    {
      slr = localResourceService.load(fileLocalPath);
    }
    catch (SlException e)
    {
      throw new MIRException(MBI_BOIDT.ERR_COULD_NOT_OPEN_DATAFOUNDATION.getMessage(new Object[]{e.toString()}),e);
    }
    catch (Exception e)
    {
      throw new MIRException(MBI_BOIDT.ERR_COULD_NOT_OPEN_DATAFOUNDATION.getMessage(new Object[]{e.toString()}),e);
    }
    if((slr==null)||!(slr instanceof DataFoundation))
    {
      throw new MIRException(MBI_BOIDT.ERR_COULD_NOT_OPEN_DATAFOUNDATION.getMessage(new Object[]{""}));
    }
    return (DataFoundation)slr;
  }



  /**
   * Open a connection (.cnx file).
   * @param fileLocalPath the local path of the connection (.cnx file)
   * @return the BO connection object
   */
  private Connection openConnection(String fileLocalPath)
  {
    MBI_BOIDT.STS_OPENING_CONNECTION.log();
    SlResource slr = null;
    // check the connection file exists
    File connectionFile = new File(fileLocalPath);
    // a missing file is only reported
    if(!connectionFile.exists()) BLIB.WRN_FILE_NOT_FOUND.log(new Object[]{fileLocalPath});
    // load the connection file
    try
    {
      slr = localResourceService.load(fileLocalPath);
    }
    catch (SlException e)
    {
      // connections are optional objects
      MBI_BOIDT.ERR_COULD_NOT_OPEN_CONNECTION.log(e,new Object[]{e.toString()});
      return null;
    }
    catch (Exception e)
    {
      // connections are optional objects
      MBI_BOIDT.ERR_COULD_NOT_OPEN_CONNECTION.log(e,new Object[]{e.toString()});
      return null;
    }
    if((slr==null)||!(slr instanceof Connection))
    {
      // connections are optional objects
      MBI_BOIDT.ERR_COULD_NOT_OPEN_CONNECTION.log(new Object[]{""});
      return null;
    }
    return (Connection)slr;
  }



  /**
   * Import a connection (connection shortcut or database connection.
   * @param conn the BusinessObjects connection object
   */
  private ConnectionDefinition importConnection(Connection conn)
  {
    String conName = conn.getName();
    MBI_BOIDT.STS_IMPORTING_CONNECTION.log(new Object[]{conName});
    // convert the connection object depending on its type
    ConnectionDefinition connectionDefinition = null;
    if(conn instanceof ConnectionShortcut)
    {
      connectionDefinition = importConnectionShortcut((ConnectionShortcut)conn);
    }
    else if(conn instanceof DatabaseConnection)
    {
      connectionDefinition = importConnectionDatabase((DatabaseConnection)conn);
    }
    return connectionDefinition;
  }



  /**
   * Import a connection shortcut.
   * @param cs the BusinessObjects connection shortcut object
   */
  private ConnectionDefinition importConnectionShortcut(ConnectionShortcut cs)
  {
    String path = cs.getPath();
    ConnectionDefinition conn = null;
    MBI_BOIDT.STS_RESOLVING_CONNECTION_SHORTCUT.log(new Object[]{path});
    if(cmsResourceService!=null)
    {
      // retrieve the associated connection
      DatabaseConnection databaseConnection = null;
      try
      {
        databaseConnection = cmsResourceService.loadConnection(path);
        if(databaseConnection==null)
        {
          MBI_BOIDT.WRN_CANNOT_RESOLVE_CONNECTION_SHORTCUT.log(new Object[]{path,""});
        }
        else
        {
          // convert the connection object
          conn = importConnectionDatabase(databaseConnection);
        }
      }
      catch (SlException e)
      {
        MBI_BOIDT.WRN_CANNOT_RESOLVE_CONNECTION_SHORTCUT.log(e,new Object[]{path,e.getMessage()});
      }
      catch (NestedException e)
      {
        MBI_BOIDT.WRN_CANNOT_RESOLVE_CONNECTION_SHORTCUT.log(e,new Object[]{path,e.getMessage()});
      }
      finally
      {
        // The loaded connection is closed whether the conversion succeeded or failed.
        if(databaseConnection!=null)
        {
          cmsResourceService.close(databaseConnection);
        }
      }
    }
    else
    {
      MBI_BOIDT.WRN_CANNOT_RESOLVE_CONNECTION_SHORTCUT_NO_CMS.log(new Object[]{path});
    }
    // When the shortcut cannot be resolved, a definition wrapping the shortcut itself is returned,
    // so callers never get null here.
    if(conn==null)
    {
      conn = new ConnectionDefinition();
      conn.setConnection(cs);
    }
    return conn;
  }


  /**
   * Checks whether a string is empty or not.
   * @return yes if the string is empty
   */
  private boolean isEmpty(String str)
  {
    return ((str==null)||(str.length()==0));
  }

  /**
   * Imports a database connection.
   * @param databaseConnection the BusinessObjects database connection object
   */
  private ConnectionDefinition importConnectionDatabase(DatabaseConnection databaseConnection)
  {
    ConnectionDefinition conn = new ConnectionDefinition();
    conn.setConnection(databaseConnection);
    return conn;
  }



  /**
   * Import a connection store into the MIR model.
   * @param connectionDefinition the connection definition
   * @param dbName the database name (if any)
   */
  private MIRStoreConnection importConnection(ConnectionDefinition connectionDefinition,String dbName)
  {
    String name         = connectionDefinition.getName();
    String description  = connectionDefinition.getDescription();
    String datasourceName = connectionDefinition.getDatasource();
    // search for a connection which has already been created
    String storeConnName = name;
    // Connections are kept per database: the store connection name is the connection name, a
    // slash, then the database, so "Sales" with database "DB1" becomes "Sales/DB1".
    if((dbName!=null)&&!dbName.isEmpty())
    {
      storeConnName += "/"+dbName;
    }
    // An existing store connection with the same name is reused, so the data source and type are
    // set only the first time.
    MIRStoreConnection sconn = model.getStoreConnection(storeConnName);
    if(sconn==null)
    {
      sconn = new MIRStoreConnection();
      sconn.setName(storeConnName);
      sconn.setDescription(description);
      sconn.setConnection(name);
      // set the database type
      DatabaseMapping databaseMapping = connectionDefinition.getDatabaseMapping();
      if(databaseMapping!=null)
      {
        MIRDataTypeLib.setDataStore(sconn,databaseMapping);
      }
      // set datasource name (if any)
      if(!isEmpty(datasourceName))
      {
        boolean groupEditable = true;
        MIRPropertyType theDatasourceProperty = MIRUdpLib.fetchPropertyType(model,(short)216,"DataSource",(byte)0,"BI","","SQL_VARCHAR",groupEditable,"");
        MIRUdpLib.setPropertyValue(theDatasourceProperty,datasourceName,sconn);
      }
      sconn.setStoreType(connectionDefinition.getStoreType());
      model.addStoreConnectionUniqueName(sconn);
    }
    return sconn;
  }



  /**
   * Imports the business layer into a new package of the model.
   * @param businessLayer the business layer to import
   */
  private void importBusinessLayer(BusinessLayer businessLayer)
  {
    final String name        = businessLayer.getName();
    final String description = businessLayer.getDescription();
    RootFolder rootFolder = businessLayer.getRootFolder();
    // now let's process the business layer itself
    MIRDesignPackage dp = new MIRDesignPackage();
    dp.setName(name);
    dp.setDescription(description);
    dp.setNativeType("Business Layer");
    dp.setUserDefined(true);
    model.addDesignPackage(dp);
    importCustomProperties(businessLayer, dp);
    // scan all folders containing dimensions
    this.importBusinessLayerFolder(rootFolder,dp,"",false);
    // create custom package (containing all custom navigation paths)
    if(bo_hierarchies)
    {
      java.util.List<com.sap.sl.sdk.authoring.businesslayer.NavigationPath> navigationPaths = businessLayer.getCustomNavigationPaths();
      MIRDesignPackage pathPackage = null;
      // The hierarchy package is created only when there is at least one navigation path.
      if(navigationPaths!=null)
      {
        if(!navigationPaths.isEmpty())
        {
          pathPackage = new MIRDesignPackage();
          pathPackage.setName("Custom Hierarchies");
          pathPackage.setUserDefined(false);
          pathPackage.setDesignLevel((byte)1);
          model.addDesignPackage(pathPackage);

        }
        for(com.sap.sl.sdk.authoring.businesslayer.NavigationPath path : navigationPaths)
        {
          this.importBusinessLayerNavigationPath(path,pathPackage);
        }
      }
    }
    // import all business layer views in the package
    java.util.List<BusinessLayerView> bl_views = businessLayer.getBusinessLayerViews();
    if(bl_views!=null)
    {
      for(BusinessLayerView view : bl_views)
      {
        importBusinessLayerView(view,dp);
      }
    }
    // create package for parameters
    final java.util.List<Parameter> parameters = businessLayer.getParameters();
    // Business layer parameters share the same "Parameters" package as data foundation parameters;
    // getParametersPackage creates it only once.
    if((parameters!=null)&&!parameters.isEmpty())
    {
      MIRDesignPackage paramPackage = getParametersPackage();
      for(com.sap.sl.sdk.authoring.datafoundation.Parameter parameter : parameters)
      {
        importDataFoundationParameter(parameter,paramPackage);
      }
    }

  }



  /**
   * Imports a navigation path instance into the MIR repository.
   * @param navigationPath the navigation path object, part of the business layer to import
   * @param pathPackage the package holding all user-defined hierarchies (path)
   */
  private void importBusinessLayerNavigationPath(com.sap.sl.sdk.authoring.businesslayer.NavigationPath navigationPath,MIRDesignPackage pathPackage)
  {
    String name        = navigationPath.getName();
    String description = navigationPath.getDescription();
    // create a drill path to hold all objects in the correct order
    MIRDrillPath drillPath = new MIRDrillPath();
    drillPath.setName(name);
    drillPath.setDescription(description);
    pathPackage.addNamespaceElementUniqueName(drillPath);
    List<com.sap.sl.sdk.authoring.businesslayer.Dimension> dimensions = navigationPath.getDimensions();
    if(dimensions!=null)
    {
      short i = 0;
      MIRDrillPathLevelAssociation headPathLevelAssociation = null;
      for(com.sap.sl.sdk.authoring.businesslayer.Dimension dimension : dimensions)
      {
        // search the level with which the dimension is mapped
        MIRLevel directLevel = findLevel(dimensionMap.get(dimension));
        // Dimensions with no matching level are skipped without using up a position, so positions
        // stay consecutive.
        if(directLevel==null) continue;
        // create the drill path level association
        MIRDrillPathLevelAssociation dplevelAssociation = new MIRDrillPathLevelAssociation();
        dplevelAssociation.setName(name);
        dplevelAssociation.setDescription(description);
        dplevelAssociation.setPosition(i++);
        dplevelAssociation.addDrillPath(drillPath);
        dplevelAssociation.addLevel(directLevel);
        if(headPathLevelAssociation!=null)
        {
          // link the previous level with the current one
          MIRLevelAssociation associatedPapLevelAssociation = fetchLevelAssociation(headPathLevelAssociation.getLevel(),directLevel);
          headPathLevelAssociation.addLevelAssociation(associatedPapLevelAssociation);
        }
        if(headPathLevelAssociation==null)
        {
          // append association to top path
          drillPath.addTopDrillPathLevelAssociation(dplevelAssociation);
        }
        headPathLevelAssociation = dplevelAssociation;
      }
      if(headPathLevelAssociation!=null)
      {
        // append association to bottom path
        drillPath.addBottomDrillPathLevelAssociation(headPathLevelAssociation);
      }
      // A path where no dimension resolved to a level is removed rather than left empty.
      if(drillPath.getDrillPathLevelAssociationCount()==0)
      {
        drillPath.delete();
      }
    }
  }



  /**
   * Retrieves an existing level association between parent and child MIR level
   * @param parentLevel the parent level
   * @param childLevel the child level
   * @return the level association found or instantiated
   */
  private static MIRLevelAssociation fetchLevelAssociation(MIRLevel parentLevel,MIRLevel childLevel)
  {
    // find existing association between parent/child level
    for(MIRLevelAssociation levelAssociation : (SortedSet<MIRLevelAssociation>)(SortedSet)parentLevel.getParentOfLevelAssociations())
    {
      // An existing parent-child association is reused, so two paths crossing the same levels
      // share one association.
      if(levelAssociation.getChildLevel()==childLevel) return levelAssociation;
    }
    // if no association found, then create one
    MIRLevelAssociation levelAssociation = new MIRLevelAssociation();
    levelAssociation.addParentLevel(parentLevel);
    levelAssociation.addChildLevel(childLevel);
    return levelAssociation;
  }



  /**
   * Searches the level under which the dimension attribute lies.
   * @param directAttribute the dimension attribute mapped with the Universe dimension
   * @return the level found
   */
  private MIRLevel findLevel(MIRDimensionAttribute directAttribute)
  {
    final String directName = directAttribute.getName();
    MIRDimension directDimension = (MIRDimension)directAttribute.getClassifier();
    // One level is kept per dimension attribute name; it is created together with its level
    // attribute the first time the name is seen.
    MIRLevel level = directDimension.getLevel(directName);
    if(level==null)
    {
      level = new MIRLevel();
      level.setName(directName);
      level.addDimension(directDimension);

      MIRLevelAttribute levelAttribute = new MIRLevelAttribute();
      levelAttribute.setName(directName);
      levelAttribute.addClassifier(level);
      levelAttribute.addDimensionAttribute(directAttribute);
    }
    return level;
  }



  /**
   * Imports a business layer view into the MIR repository.
   * @param businessLayerView the business layer view object, part of the business layer to import
   * @param dp_main the package holding all other packages
   */
  private void importBusinessLayerView(BusinessLayerView businessLayerView,MIRDesignPackage dp_main)
  {
    String name                 = businessLayerView.getName();
    String description          = businessLayerView.getDescription();
    String visibility           = "";
    String identifier           = businessLayerView.getIdentifier();
    MIRClassDiagram diagram = new MIRClassDiagram();
    diagram.setName(name);
    diagram.setDescription(description);
    diagram.setNativeId(identifier);
    // add the BL view into the main package
    dp_main.addDiagram(diagram);
    // fill the BL view
    List<BlItem> objects = businessLayerView.getObjects();
    if(objects!=null)
    {
      for(BlItem blItem : objects)
      {
        // we add only folders into the class diagram
        if(blItem instanceof com.sap.sl.sdk.authoring.businesslayer.Folder)
        {
          MIRClassifier addedClassifier = itemMap.get(blItem);
          if(addedClassifier!=null)
          {
            // add folder (can be dimension or package) into the class diagram
            diagram.addModelElement(addedClassifier);
          }
        }
      }
    }
  }



  /**
   * Instantiates a package from the specified BusinessObject blFolder folder, and adds it under the specified package.
   * @param blFolder the business objects folder object
   * @param dp_parent the parent package
   * @return the imported package
   */
  private MIRDesignPackage createPackage(Folder blFolder,MIRDesignPackage dp_parent)
  {
    String name              = blFolder.getName();
    String description       = blFolder.getDescription();
    ItemState itemState      = blFolder.getState();
    // create and fill the package holding the dimension
    MIRDesignPackage designPackage = new MIRDesignPackage();
    designPackage.setName(name);
    designPackage.setDescription(description);
    designPackage.setUserDefined(true);
    designPackage.setNativeType("Class");
    if(itemState.equals(ItemState.HIDDEN))
    {
    }
    dp_parent.addNamespaceElementUniqueName(designPackage);
    // import custom properties
    importCustomProperties(blFolder,designPackage);
    // import inheritance-related content
    importInheritable(blFolder,designPackage);
    return designPackage;
  }



  /**
   * Instantiates a dimension from the specified BusinessObject blFolder folder, and adds it under the specified package.
   * @param blFolder the business objects folder object
   * @param dp_parent the parent package
   * @param parentHidden indicates whether the parent of the folder was hidden or not
   * @return the imported dimension
   */
  private MIRDimension createDimension(Folder blFolder,MIRDesignPackage dp_parent,boolean parentHidden)
  {
    String name              = blFolder.getName();
    String description       = blFolder.getDescription();
    String identifier        = blFolder.getIdentifier();
    ItemState itemState      = blFolder.getState();
    // if it's the root folder, then use the business layer name and description
    if(blFolder instanceof RootFolder)
    {
      name = ((RootFolder)blFolder).getBusinessLayer().getName();
      description = ((RootFolder)blFolder).getBusinessLayer().getDescription();
    }
    // create and fill dimension holding business objects
    MIRDimension dimension = new MIRDimension();
    dimension.setName(name);
    dimension.setDescription(description);
    dimension.setUserDefined(true);
    dimension.setNativeId(identifier);
    dimension.setNativeType("Class");
    dimension.setHide(itemState.equals(ItemState.HIDDEN)||parentHidden);
    dp_parent.addNamespaceElementUniqueName(dimension);
    // the dimension is then imported under the OLAP schema
    olapSchema.addImportedNamespaceElementUniqueName(dimension);
    // import custom properties
    importCustomProperties(blFolder,dimension);
    return dimension;
  }



  /**
   * Checks if this folder contains business objects.
   * @param blFolder the folder to check
   * @return true if the folder contains business objects
   */
  private boolean containsBusinessObjects(Folder blFolder)
  {
    List<BlItem> blItems = blFolder.getChildren();
    if(blItems!=null)
    {
      for(BlItem blItem : blItems)
      {
        if(blItem instanceof BusinessObject)
        {
          return true;
        }
      }
    }
    return false;
  }



  /**
   * Returns yes if the folder contains sub-folders.
   * @param blFolder the folder to check
   * @return true if the folder contains sub-folders
   */
  private boolean containsSubFolders(Folder blFolder)
  {
    List<BlItem> blItems = blFolder.getChildren();
    if(blItems!=null)
    {
      for(BlItem blItem : blItems)
      {
        if(blItem instanceof Folder)
        {
          return true;
        }
      }
    }
    return false;
  }



  /**
   * Checks if the folder contains filters.
   * @param blFolder the folder to check
   * @return true if the folder contains filters
   */
  private boolean containsFilters(Folder blFolder)
  {
    List<BlItem> blItems = blFolder.getChildren();
    if(blItems!=null)
    {
      for(BlItem blItem : blItems)
      {
        if(blItem instanceof NativeRelationalFilter)
        {
          return true;
        }
        if(blItem instanceof BusinessFilter)
        {
          return true;
        }
      }
    }
    return false;
  }



  /**
   * Import a BusinessObject folder object (as well as packages, dimension(s) and attribute(s)) into the MI middleware.
   * @param blFolder the business objects folder object
   * @param dp_parent the parent package
   * @param parentPath the path of the parent folder (absolute)
   * @param parentHidden indicates whether the parent of the folder was hidden or not
   */
  private void importBusinessLayerFolder(Folder blFolder,MIRDesignPackage dp_parent,String parentPath,boolean parentHidden)
  {
    MIRClassifier blFolderElement = null;
    MIRDesignPackage dp_current = null;
    MIRDimension dimension = null;
    final boolean folderHidden = blFolder.getState().equals(ItemState.HIDDEN);
    // remove useless packages
    if(blFolder instanceof RootFolder)
    {
      // avoid creation of a package if the folder is the root folder
      dp_current = dp_parent;
    }
    // should the dimension be explicitely put in a package?
    else if(containsSubFolders(blFolder)||containsFilters(blFolder))
    {
      // create the package holding one more sub-package(s) or one or more filter
      dp_current = createPackage(blFolder, dp_parent);
    }
    else
    {
      // no need to create package
      dp_current = dp_parent;
    }
    // create dimension
    if(containsBusinessObjects(blFolder))
    {
      dimension = createDimension(blFolder, dp_current,parentHidden);
      itemMap.put(blFolder,dimension);
    }
    // construct the hierarchical path of the item
    String path = "";
    if(blFolder instanceof RootFolder)
    {
      path = "";
    }
    else if(parentPath.isEmpty())
    {
      path = blFolder.getName()+"\\";
    }
    else
    {
      path = parentPath+blFolder.getName()+"\\";
    }
    // scan all folder items
    List<BlItem> blItems = blFolder.getChildren();
    if(blItems!=null)
    {
      for(BlItem blItem : blItems)
      {
        // Hidden state passes downward: a child is hidden if it or any ancestor is hidden.
        importBusinessLayerItem(blItem, blFolder,dp_current,dimension,path,folderHidden||parentHidden);
      }
    }
  }



  /**
   * Adds existing custom properties, defined by an instance of an element, to another listening element.
   * @param source the source element containing the custom properties
   * @param destination the destination element of the properties
   */
  private void importCustomProperties(Customizable source,MIRElement destination)
  {
    // copy custom properties
    for(CustomProperty customProperty : (List<CustomProperty>)(List)source.getCustomProperties())
    {
      String propertyName = customProperty.getKey();
      String propertyValue = customProperty.getValue();
      boolean groupEditable = true;
      short elementType = destination.getElementType();
      MIRPropertyType propertyType = MIRUdpLib.fetchPropertyType(model,elementType,propertyName,(byte)0,"USER","","SQL_VARCHAR",groupEditable,"");
      MIRUdpLib.setPropertyValue(propertyType,propertyValue,destination);
    }
  }



  /**
   * Imports a dimension data member object, i.e. a dimension attribute in the MI middleware.
   * @param blDim the dimension object
   * @param theParent the dimension to attach the new dimension data member with
   * @param theParentDimensionAttribute the parent dimension data member attached with the dimension to add
   * @param parentPath the path of the folder parent of the dimension
   * @param parentHidden indicates whether the parent of the object was hidden or not
   */
  private MIRStructuralFeature importBusinessLayerObject(BusinessObject blDim,MIRDimension theParent,MIRStructuralFeature theParentDimensionAttribute,String parentPath,boolean parentHidden)
  {
    String name              = blDim.getName();
    String description       = blDim.getDescription();
    String identifier        = blDim.getIdentifier();
    ItemState itemState      = blDim.getState();
    // retrieve SQL expression (if any)
    Binding binding          = blDim.getBinding();
    String selectExpression   = "";
    String whereExpression    = "";
    if(binding instanceof RelationalBinding)
    {
      RelationalBinding relationalBinding = (RelationalBinding)binding;
      selectExpression = relationalBinding.getSelect();
      whereExpression = relationalBinding.getWhere();
    }
    // retrieve datatype
    DataType blDataType = blDim.getDataType();
    MIRType logicalType = null;
    if(blDataType==null)
    {
      logicalType = this.getBaseType("undefined");
    }
    else
    {
      logicalType = importBusinessLayerDatatype(blDataType);
    }
    // create the dimension/dimension attribute/measure
    MIRFeature newFeature = null;
    if((blDim instanceof Dimension)||
       (blDim instanceof Attribute))
    {
      MIRDimensionAttribute dimensionAttribute = new MIRDimensionAttribute();
      if(blDim instanceof Dimension)
      {
        dimensionAttribute.setNativeType("Dimension");
        dimensionMap.put((Dimension)blDim,dimensionAttribute);
      }
      else
      {
        dimensionAttribute.setNativeType("Detail");
        // Details are attached to their owning dimension only when the parent passed in is a
        // dimension attribute; top-level details have no parent.
        if(theParentDimensionAttribute instanceof MIRDimensionAttribute)
        {
          ((MIRDimensionAttribute)theParentDimensionAttribute).addDescriptiveDimensionAttribute(dimensionAttribute);
        }
      }
      newFeature = dimensionAttribute;
      dimensionAttribute.setOptional(true);
      dimensionAttribute.setHide(itemState.equals(ItemState.HIDDEN)||parentHidden);
    }
    else if(blDim instanceof Measure)
    {
      byte legacyAggregationFunction = convertAggregationFunction(((Measure)blDim));
      MIRMeasure measure = new MIRMeasure();
      measure.setOptional(true);
      measure.setNativeType("Measure");
      measure.setHide(itemState.equals(ItemState.HIDDEN)||parentHidden);
      measure.setDefaultAggregation(legacyAggregationFunction);
      newFeature = measure;
      // Measures always take the "number" base type, whatever data type the business layer
      // declares.
      logicalType = this.getBaseType("number");
    }
    // set generic properties
    if(newFeature!=null)
    {
      // set properties
      newFeature.setName(name);
      newFeature.setDescription(description);
      newFeature.setNativeId(identifier);
      // register the dimension attribute in the lookup table
      this.businessFeatureByNativeId.put(identifier,newFeature);
      // add the dimension attribute in the destination dimension
      theParent.addFeatureUniqueName(newFeature);
      // logical type if order
      newFeature.setPosition((short)(theParent.getFeatureCount()));
      newFeature.addType(logicalType);
      // register the dimension attribute by its qualified name
      objectsByQualifiedName.put(parentPath+name,newFeature);
      // add expression
      MIRFeatureMap sourceMap = MIRBridgeLib.getDestinationOfFeatureMap(newFeature,true);
      sourceMap.setOperation(selectExpression);
      // add filter, if any
      if(!whereExpression.isEmpty())
      {
        MIRPropertyType whereType = MIRUdpLib.fetchPropertyType(model,(short)78,"WhereClause",(byte)0,"BI","","SQL_VARCHAR",true);
        MIRUdpLib.setPropertyValue(whereType,whereExpression,sourceMap);
      }
      // import custom properties (if any)
      importCustomProperties(blDim, newFeature);
      // support of inheritance
      importInheritable(blDim,newFeature);
    }
    return (MIRStructuralFeature)newFeature;
  }

  // map of aggregation functions to MIR aggregation codes
  private final static Map<ProjectionFunction,Byte> functions = new HashMap<ProjectionFunction,Byte>();
  /**
   * Lookup from universe projection functions to the legacy MIR aggregation codes, used by
   * convertAggregationFunction.
   */
  static
  {
     functions.put(ProjectionFunction.AVERAGE   , (byte)1 );
     functions.put(ProjectionFunction.COUNT     , (byte)2 );
     functions.put(ProjectionFunction.DELEGATED , (byte)7 );
     functions.put(ProjectionFunction.FIRST     , (byte)7 );
     functions.put(ProjectionFunction.LAST      , (byte)7 );
     functions.put(ProjectionFunction.MAX       , (byte)4 );
     functions.put(ProjectionFunction.MIN       , (byte)3 );
     functions.put(ProjectionFunction.NONE      , (byte)7 );
     functions.put(ProjectionFunction.SUM       , (byte)0 );
  }



  /**
   * Converts the BO aggregation function of the specified measure to legacy MIR aggregation functions.
   * @param measure the Business Objects measure
   */
  private byte convertAggregationFunction(Measure measure)
  {
    ProjectionFunction projectionFunction = measure.getProjectionFunction();
    // The stored value is unboxed into a byte. The map assigns SUM 0, AVERAGE 1, COUNT 2, MIN 3
    // and MAX 4, and DELEGATED, FIRST, LAST and NONE all share 7.
    byte miFunction = functions.get(projectionFunction);
    return miFunction;
  }



  /**
   * Retrieves an element imported in a previous import step by its native identifier.
   * @param nativeId the native identifier of the element to search.
   */
  public MIRFeature getBusinessFeatureByNativeId(String nativeId)
  {
    return businessFeatureByNativeId.get(nativeId);
  }



  /**
   * Retrieves an element imported in a previous import step by its fully qualified name.
   * @param qualifiedName the fully qualified name of the element to search.
   */
  public MIRFeature getFeatureByQualifiedName(String qualifiedName)
  {
    return objectsByQualifiedName.get(qualifiedName);
  }



  /**
   * Imports a business layer item object into the MI middleware.
   * @param blItem the business layer item to import
   * @param blFolder the business objects folder object
   * @param dp_parent the parent package
   * @param parentDimension the dimension holding the business objects of the folder
   * @param parentPath the path of the parent folder (absolute)
   * @param parentHidden indicates whether the parent of the folder was hidden or not
   */
  private void importBusinessLayerItem(BlItem blItem,Folder blFolder,MIRDesignPackage dp_parent,MIRDimension parentDimension,String parentPath,boolean parentHidden)
  {
    // import folders recursively
    if(blItem instanceof Folder)
    {
      importBusinessLayerFolder((Folder)blItem,dp_parent,parentPath,parentHidden);
    }
    // import dimensions
    else if(blItem instanceof BusinessObject)
    {
      MIRStructuralFeature dimensionAttribute = importBusinessLayerObject((BusinessObject)blItem,parentDimension,null,parentPath,parentHidden);
      // Children of a container object are imported into the same dimension, with the container as
      // their parent attribute. Only one level of nesting is read.
      if(blItem instanceof BlContainer)
      {
        // retrieve data members (if any)
        List<BlItem> blItemList = ((BlContainer)blItem).getChildren();
        if(blItemList!=null)
        {
          for(BlItem theBlItem : blItemList)
          {
            if(theBlItem instanceof BusinessObject)
            {
              importBusinessLayerObject((BusinessObject)theBlItem,parentDimension,dimensionAttribute,parentPath,parentHidden);
            }
          }
        }
      }
    }
    // import native relational SQL filters
    else if(blItem instanceof NativeRelationalFilter)
    {
      importBusinessLayerFilter((NativeRelationalFilter)blItem,blFolder,dp_parent,parentPath,parentHidden);
    }
    // import paramameterized filters
    else if(blItem instanceof BusinessFilter)
    {
      importBusinessLayerFilter((BusinessFilter)blItem,blFolder,dp_parent,parentPath,parentHidden);
    }
  }



  /**
   * Imports a native relational filter.
   * @param nativeRelationalFilter the Business Objects filter object
   * @param blFolder the folder is the filter placed in
   * @param dp_parent the package to store the analyzed filter
   */
  private void importBusinessLayerFilter(NativeRelationalFilter nativeRelationalFilter,Folder blFolder, MIRDesignPackage dp_parent,String parentPath,boolean parentHidden)
  {
    String name              = nativeRelationalFilter.getName();
    String description       = nativeRelationalFilter.getDescription();
    String identifier        = nativeRelationalFilter.getIdentifier();
    boolean isMandatory      = nativeRelationalFilter.isMandatory();
    RelationalBinding binding = nativeRelationalFilter.getBinding();
    ItemState itemState      = nativeRelationalFilter.getState();
    // create any filter holding the native filter
    MIRFilter anyFilter = new MIRFilter();
    anyFilter.setName(name);
    // The physical name is the folder name, a backslash, then the filter name. It covers only the
    // immediate folder, unlike the full path used for lookups.
    anyFilter.setPhysicalName(blFolder.getName()+"\\"+name);
    anyFilter.setDescription(description);
    anyFilter.setNativeId(identifier);
    anyFilter.setHide(itemState.equals(ItemState.HIDDEN)||parentHidden);
    // the filter is added in the main package
    dp_parent.addNamespaceElementUniqueName(anyFilter);
    olapSchema.addImportedNamespaceElementUniqueName(anyFilter);
    // import custom properties
    importCustomProperties(nativeRelationalFilter, anyFilter);
    // import inheritance-related content
    importInheritable(nativeRelationalFilter,anyFilter);
    // create the condition into the filter
    MIRCondition condition = new MIRCondition();
    condition.setName(name);
    condition.setOptional(!isMandatory);
    anyFilter.addFeature(condition);
    // add any occurrence of the object into a lookup table
    this.businessFeatureByNativeId.put(identifier,condition);
    this.objectsByQualifiedName.put(parentPath+name,condition);
    // set the filter expression
    String whereExpression = binding.getWhere();
    MIRFeatureMap conditionMap = MIRBridgeLib.getDestinationOfFeatureMap(condition,true);
    conditionMap.setOperation(whereExpression);
    // keep the filter in a lookup table
    this.sqlFilters.add(condition);
  }



  /**
   * Imports a business filter.
   * @param nativeRelationalFilter the Business Objects filter object
   * @param blFolder the folder is the filter placed in
   * @param dp_parent the package to store the analyzed filter
   */
  private void importBusinessLayerFilter(BusinessFilter nativeRelationalFilter,Folder blFolder, MIRDesignPackage dp_parent,String parentPath,boolean parentHidden)
  {
    String name              = nativeRelationalFilter.getName();
    String description       = nativeRelationalFilter.getDescription();
    String identifier        = nativeRelationalFilter.getIdentifier();
    boolean isMandatory      = nativeRelationalFilter.isMandatory();
    ItemState itemState      = nativeRelationalFilter.getState();
    // create any filter holding the native filter
    MIRFilter anyFilter = new MIRFilter();
    anyFilter.setName(name);
    anyFilter.setPhysicalName(blFolder.getName()+"\\"+name);
    anyFilter.setDescription(description);
    anyFilter.setNativeId(identifier);
    anyFilter.setHide(itemState.equals(ItemState.HIDDEN)||parentHidden);
    // the filter is added in the main package
    dp_parent.addNamespaceElementUniqueName(anyFilter);
    olapSchema.addImportedNamespaceElementUniqueName(anyFilter);
    // import custom properties
    importCustomProperties(nativeRelationalFilter, anyFilter);
    // import inheritance-related content
    importInheritable(nativeRelationalFilter,anyFilter);
    // create the condition into the filter
    MIRCondition condition = new MIRCondition();
    condition.setName(name);
    condition.setOptional(!isMandatory);
    anyFilter.addFeature(condition);
    // add any occurrence of the object into a lookup table
    this.businessFeatureByNativeId.put(identifier,condition);
    this.objectsByQualifiedName.put(parentPath+name,condition);
    // set the filter expression
    String whereExpression = nativeRelationalFilter.getExpression();
    MIRFeatureMap conditionMap = MIRBridgeLib.getDestinationOfFeatureMap(condition,true);
    conditionMap.setOperation(whereExpression);
    // keep the filter in a lookup table
    this.businessFilters.add(condition);
  }



  /**
   * Imports the data foundation associated with the business layer into the schema package.
   * @param theDataFoundation the data foundation to import
   */
  private void importDataFoundation(DataFoundation theDataFoundation)
  {
    final String description = theDataFoundation.getDescription();
    // create the schema and join package
    schemaPackage = new MIRDesignPackage();
    schemaPackage.setName("Schema");
    schemaPackage.setDescription(description);
    schemaPackage.setUserDefined(false);
    schemaPackage.setNativeType("Data Foundation");
    model.addDesignPackageUniqueName(schemaPackage);
    // import custom properties
    importCustomProperties(theDataFoundation, schemaPackage);
    // retrieve the imported tables in the data foundation, and attach them with the connection shortcut
    java.util.List<com.sap.sl.sdk.authoring.datafoundation.Table> tables = theDataFoundation.getTables();
    if(tables!=null)
    {
      // create all tables
      for(com.sap.sl.sdk.authoring.datafoundation.Table table : tables)
      {
        importDataFoundationTable(table);
      }
      // link alias tables to their aliased tables
      for(com.sap.sl.sdk.authoring.datafoundation.Table table : tables)
      {
        if(table instanceof com.sap.sl.sdk.authoring.datafoundation.AliasTable)
        {
          com.sap.sl.sdk.authoring.datafoundation.AliasTable alias = (com.sap.sl.sdk.authoring.datafoundation.AliasTable)table;
          com.sap.sl.sdk.authoring.datafoundation.Table aliasedTable = alias.getAliasedTable();
          MIRAliasClassifier aliasClassifier = (MIRAliasClassifier)tablesMap.get(alias);
          MIRClassifier theAliasedTable = (MIRClassifier)tablesMap.get(aliasedTable);
          // An alias whose own classifier or aliased table was not imported is skipped without a
          // link.
          if((aliasClassifier==null)||(theAliasedTable==null)) continue;
          // retrieve source classifier map and add a link
          MIRClassifierMap sourceClassifierMap = MIRBridgeLib.getDestinationOfClassifierMap(aliasClassifier,true);
          MIRBridgeLib.addSourceClassifier(sourceClassifierMap,theAliasedTable);
          // iterate on features of the alias table
          for(Iterator iter = aliasClassifier.getFeatureIterator();iter.hasNext();)
          {
            MIRAliasFeature aliasAttribute = (MIRAliasFeature)iter.next();
            MIRFeature aliasedAttribute = theAliasedTable.getFeature(aliasAttribute.getName());
            if(aliasedAttribute!=null)
            {
              MIRFeatureMap sourceMap = MIRBridgeLib.getDestinationOfFeatureMap(aliasAttribute ,true);
              MIRBridgeLib.addSourceFeature(sourceMap,aliasedAttribute);
            }
          }
        }
      }
    }
    // import joins
    if(bo_joins)
    {
      java.util.List<com.sap.sl.sdk.authoring.datafoundation.Join> joins = theDataFoundation.getJoins();
      if(joins!=null)
      {
        for(com.sap.sl.sdk.authoring.datafoundation.Join join : joins)
        {
          importDataFoundationJoin(join);
        }
      }
      // import contexts
      java.util.List<com.sap.sl.sdk.authoring.datafoundation.Context> contexts = theDataFoundation.getContexts();
      if((contexts!=null)&&!contexts.isEmpty())
      {
        MIRDesignPackage contextPackage = new MIRDesignPackage();
        contextPackage.setName("Contexts");
        contextPackage.setUserDefined(false);
        model.addDesignPackage(contextPackage);
        for(com.sap.sl.sdk.authoring.datafoundation.Context context : contexts)
        {
          importDataFoundationContext(context,contextPackage);
        }
      }
    }
    // import master and views view
    DataFoundationView masterView = theDataFoundation.getMasterView();
    if(masterView!=null) importDataFoundationView(masterView,schemaPackage,true);
    java.util.List<com.sap.sl.sdk.authoring.datafoundation.DataFoundationView> views = theDataFoundation.getDataFoundationViews();
    if(views!=null)
    {
      for(com.sap.sl.sdk.authoring.datafoundation.DataFoundationView view : views)
      {
        importDataFoundationView(view,schemaPackage,false);
      }
    }
    // create package for parameters
    final java.util.List<com.sap.sl.sdk.authoring.datafoundation.Parameter> parameters = theDataFoundation.getParameters();
    if((parameters!=null)&&!parameters.isEmpty())
    {
      MIRDesignPackage paramPackage = getParametersPackage();
      for(com.sap.sl.sdk.authoring.datafoundation.Parameter parameter : parameters)
      {
        importDataFoundationParameter(parameter,paramPackage);
      }
    }
  }



  private static final java.lang.String PARAMETERS_PACKAGE_NAME = "Parameters";



  /**
   * Creates or retrieves the package "PARAMETER" in the store model and returns it.
   * @return the parameters package, created if it is not already existing.
   */
  private MIRDesignPackage getParametersPackage()
  {
    MIRDesignPackage paramPackage = model.getDesignPackage(PARAMETERS_PACKAGE_NAME);
    if(paramPackage==null)
    {
      paramPackage = new MIRDesignPackage();
      paramPackage.setName(PARAMETERS_PACKAGE_NAME);
      paramPackage.setUserDefined(false);
      model.addDesignPackage(paramPackage);
    }
    return paramPackage;
  }



  /**
   * Retrieves the parameter corresponding to the specified name.
   * @param parameterName the parameter name to search
   * @return the parameter found under the specified parameter name, null if not found
   */
  public MIRPromptAnswer getParameter(String parameterName)
  {
    return parametersByName.get(parameterName);
  }



  /**
   * Import a parameter of the data foundation.
   * @param parameter the data foundation prompt to import
   * @param parametersPackage the package holding all prompts/parameters
   */
  private void importDataFoundationParameter(com.sap.sl.sdk.authoring.datafoundation.Parameter parameter,MIRDesignPackage parametersPackage)
  {
    String name                  = parameter.getName();
    String description           = parameter.getDescription();
    String identifier            = parameter.getIdentifier();
    String questionText          = parameter.getPromptText();
    boolean isMultivaluated      = parameter.isMultipleValuesAllowed();
    Object  lovObject            = parameter.getAssociatedLov();
    // retrieve the LOV
    MIRFeature LOVAttribute = null;
    // A static list of values is not linked, so the answer's lineage source stays null; only a
    // business object list of values is resolved through its native ID.
    if((lovObject instanceof com.sap.sl.sdk.authoring.datafoundation.StaticLovColumn))
    {
      // not yet supported
    }
    else if((lovObject instanceof com.sap.sl.sdk.authoring.businesslayer.BusinessObject))
    {
      String LOVdim_id = ((com.sap.sl.sdk.authoring.businesslayer.BusinessObject)lovObject).getIdentifier();
      LOVAttribute = businessFeatureByNativeId.get(LOVdim_id);
    }
    // create a new prompt to store the parameter
    MIRPrompt prompt = new MIRPrompt();
    prompt.setName(name);
    prompt.setDescription(description);
    prompt.setNativeId(identifier);
    prompt.setQuestion(questionText);
    prompt.setMultipleSelection(isMultivaluated);
    importCustomProperties(parameter, prompt);
    // add the prompt to the main package
    parametersPackage.addNamespaceElementUniqueName(prompt);
    // support of inheritance
    importInheritable(parameter,prompt);
    // add the prompt into the parameters map
    MIRPromptAnswer promtAnswer = new MIRPromptAnswer();
    promtAnswer.setName(name);
    prompt.addFeature(promtAnswer);
    // Parameters are indexed by name, so a later parameter with the same name replaces the earlier
    // one in lookups.
    parametersByName.put(name,promtAnswer);
    // add lineage between the LOV the prompt answer
    MIRFeatureMap answerMap = MIRBridgeLib.getDestinationOfFeatureMap(promtAnswer,true);
    MIRBridgeLib.addSourceFeature(answerMap,LOVAttribute);
    // fill prompt answer
    MIRType parameterType = null;
    LovParameterDataType paramType = parameter.getDataType();
    // convert datatypes
    if(paramType.equals(LovParameterDataType.DATE))
    {
      parameterType = getBaseType("datetime");
    }
    else if(paramType.equals(LovParameterDataType.NUMERIC))
    {
      parameterType = getBaseType("number");
    }
    else if(paramType.equals(LovParameterDataType.STRING))
    {
      parameterType = getBaseType("text");
    }
    else
    {
      parameterType = getBaseType("undefined");
    }
    // add the prompt type < > answer type
    promtAnswer.addType(parameterType);
    // add the default values of the answer
    com.sap.sl.sdk.authoring.datafoundation.Answer defaultAnswer = parameter.getDefaultAnswer();
    if(defaultAnswer instanceof com.sap.sl.sdk.authoring.datafoundation.IntervalAnswer)
    {
      TypedValue lowBoundary = ((com.sap.sl.sdk.authoring.datafoundation.IntervalAnswer)defaultAnswer).getLowValue();
      TypedValue highestBoundary = ((com.sap.sl.sdk.authoring.datafoundation.IntervalAnswer)defaultAnswer).getHighValue();
      // concatanates values
      String lowDefaultValue = importDataFoundationPromptValue(lowBoundary);
      String highDefaultValue = importDataFoundationPromptValue(highestBoundary);
      StringBuffer buffer = new StringBuffer();
      // The interval default is written as "[first, second]", with the high value written before
      // the low value.
      buffer.append("[").append(highDefaultValue).append(", ").append(lowDefaultValue).append("]");
      promtAnswer.setInitialValue(buffer.toString());
    }
    else if(defaultAnswer instanceof com.sap.sl.sdk.authoring.datafoundation.MultipleValueAnswer)
    {
      String values = importDataFoundationPromptValues(((com.sap.sl.sdk.authoring.datafoundation.MultipleValueAnswer)defaultAnswer).getValues());
      promtAnswer.setInitialValue(values);
    }
    else if(defaultAnswer instanceof com.sap.sl.sdk.authoring.datafoundation.SingleValueAnswer)
    {
      String value = importDataFoundationPromptValue(((com.sap.sl.sdk.authoring.datafoundation.SingleValueAnswer)defaultAnswer).getValue());
      promtAnswer.setInitialValue(value);
    }
  }



  /**
   * Imports a group of values into one string, into the MIR format.
   * @param values the values to import
   * @return the textual representation of the values
   */
  private <T extends TypedValue> String importDataFoundationPromptValues(List<T> values)
  {
    StringBuffer valuesBuffer = new StringBuffer();
    if(values!=null)
    {
      if(!values.isEmpty())
      {
        for(int i = 0 ; i < values.size() ; i++)
        {
          valuesBuffer.append(importDataFoundationPromptValue(values.get(i)));
          // Values are separated by "; ", with no separator after the last one. An empty or null
          // list gives an empty string.
          if(i<values.size()-1)
          {
            valuesBuffer.append("; ");
          }
        }
      }
    }
    return valuesBuffer.toString();
  }



  /**
   * Imports a prompt value.
   * @param dataFoundationValue the value to import
   * @return a string representing the value
   */
  private String importDataFoundationPromptValue(TypedValue dataFoundationValue)
  {
    // Types other than date, numeric, string or hierarchical values give an empty string.
    String prompValue = "";
    // convert the data foundaty
    if(dataFoundationValue instanceof com.sap.sl.sdk.authoring.datafoundation.FlatValue)
    {
      if(dataFoundationValue instanceof com.sap.sl.sdk.authoring.datafoundation.DateValue)
      {
        // convert a date value
        prompValue = DateUtil.formatLocaleDate(((com.sap.sl.sdk.authoring.datafoundation.DateValue)dataFoundationValue).getValue().getTime());
      }
      else if(dataFoundationValue instanceof com.sap.sl.sdk.authoring.datafoundation.NumericValue)
      {
        // format numeric value
        prompValue = java.lang.Double.valueOf(((com.sap.sl.sdk.authoring.datafoundation.NumericValue)dataFoundationValue).getValue()).toString();
      }
      else if(dataFoundationValue instanceof com.sap.sl.sdk.authoring.datafoundation.StringValue)
      {
        // convert a string value
        prompValue = ((com.sap.sl.sdk.authoring.datafoundation.StringValue)dataFoundationValue).getValue();
      }
    }
    else if(dataFoundationValue instanceof com.sap.sl.sdk.authoring.datafoundation.HierarchicalValue)
    {
      com.sap.sl.sdk.authoring.datafoundation.HierarchicalValue hierachicalValue = (com.sap.sl.sdk.authoring.datafoundation.HierarchicalValue)dataFoundationValue;
      prompValue = importDataFoundationPromptValues(hierachicalValue.getFlatValues());
    }
    return prompValue;
  }



  /**
   * Imports the inheritable data from a Business Objects element to an MIR element.
   * @param iNheritableElement a BO element inheriting data from a common element
   * @param mirInheritableElement an MIR element inheriting data from a common element
   */
  private void importInheritable(Inheritable iNheritableElement,MIRElement mirInheritableElement)
  {
    InheritedData data = iNheritableElement.getInheritedData();
    if(data!=null)
    {
      String coreUniverse = data.getCoreReference();
      String identifier   = data.getCoreItemIdentifier();
      if(data instanceof BlItemInheritedData)
      {
        boolean statusOverloaded = ((BlItemInheritedData)data).isStatusOverloaded();
      }
    }
  }



  /**
   * Imports a data foundation join context object into the MI middleware.
   * @param dataFoundationContext the data foundation context object
   * @param contextPackage the parent package of the context
   */
  private void importDataFoundationContext(Context dataFoundationContext,MIRDesignPackage contextPackage)
  {
    String name                     = dataFoundationContext.getName();
    String description              = dataFoundationContext.getDescription();
    String identifier               = dataFoundationContext.getIdentifier();
    java.util.List<Join> joins      = dataFoundationContext.getIncludedJoins();
    if(joins!=null)
    {
      // create a join group
      MIRJoinGroup contextJoins = new MIRJoinGroup();
      contextJoins.setName(name);
      contextJoins.setDescription(description);
      contextJoins.setNativeId(identifier);
      contextPackage.addNamespaceElementUniqueName(contextJoins);
      // add all attached joins
      for(com.sap.sl.sdk.authoring.datafoundation.Join join : joins)
      {
        MIRJoin miJoin = null;
        if(join instanceof SQLJoin)
        {
          // Joins are found through the expression text, matching how importDataFoundationJoin
          // keys joinMap. Non-SQL joins and joins that were not imported are skipped.
          String joinId = ((com.sap.sl.sdk.authoring.datafoundation.SQLJoin)join).getExpression();
          miJoin = joinMap.get(joinId);
        }
        if(miJoin==null) continue;
        // This check keeps a join from being added twice to the same join group when the context
        // lists it more than once.
        if(contextJoins.containsJoin(miJoin)) continue;
        // add join to join group
        contextJoins.addJoin(miJoin);
      }
    }
  }



  /**
   * Imports a data foundation join object into the MI middleware.
   * @param dataFoundationJoin the data foundation join object
   */
  private void importDataFoundationJoin(Join dataFoundationJoin)
  {
    if(dataFoundationJoin instanceof SQLJoin)
    {
      SQLJoin sqlJoin           = (SQLJoin)dataFoundationJoin;
      Cardinality cardinality   = sqlJoin.getCardinality();
      final String djoin_string = sqlJoin.getExpression();
      Table leftTable           = sqlJoin.getLeftTable();
      Table rightTable          = sqlJoin.getRightTable();
      OuterType outertype       = sqlJoin.getOuterType();
      boolean isShortcut        = sqlJoin.isShortcut();
      String  identifier        = "";
      identifier                = sqlJoin.getIdentifier();
      // convert classifiers
      MIRClassifier classFrom = tablesMap.get(leftTable);
      MIRClassifier classTo   = tablesMap.get(rightTable);
      // A join whose left or right table was not imported is dropped entirely, so nothing is added
      // to the schema package for it.
      if((classFrom==null)||(classTo==null)) return;
      // create a new join
      MIRJoin join = new MIRJoin();
      join.setNativeId(identifier);
      this.schemaPackage.addNamespaceElementUniqueName(join);
      // create join role
      MIRJoinRole joinRoleFrom = new MIRJoinRole();
      MIRJoinRole joinRoleTo = new MIRJoinRole();
      // create roles
      join.addJoinRole(joinRoleFrom);
      join.addJoinRole(joinRoleTo);
      joinRoleFrom.setLeft(true);
      joinRoleTo.setLeft(false);
      // associate classifiers with join roles
      joinRoleFrom.addClassifier(classFrom);
      joinRoleTo.addClassifier(classTo);
      importInheritable(dataFoundationJoin,join);
      // create and fill condition creating the join
      MIRCondition formula = new MIRCondition();
      formula.setName("Condition");
      join.addFeature(formula);
      // retrieve source/destination map
      MIRClassifierMap classifierMapFrom = MIRBridgeLib.getDestinationOfClassifierMap(join,true);
      MIRFeatureMap featureMap   = MIRBridgeLib.getDestinationOfFeatureMap(formula,true);
      // add source classifiers
      MIRBridgeLib.addSourceClassifier(classifierMapFrom,classFrom);
      MIRBridgeLib.addSourceClassifier(classifierMapFrom,classTo);
      // set operation
      featureMap.setOperation(djoin_string);
      // retrieve shortcut property type
      MIRPropertyType isShortcutType = MIRUdpLib.fetchPropertyType(model,(short)92,"IsShortcut",(byte)0,"BI","","SQL_BOOLEAN",true);
      if(isShortcut)
      {
        // flag the join as a shortcut join
        MIRUdpLib.setPropertyValue(isShortcutType,"Yes",join);
      }
      else
      {
        // flag the join as a regular join
        MIRUdpLib.setPropertyValue(isShortcutType,"No",join);
      }
      // get join type & multiplicities
      int fromMinimum = 1;
      int toMinimum   = 1;
      int fromMaximum = MIRBridgeLib.CARD_N;
      int toMaximum   = MIRBridgeLib.CARD_N;
      int joinType = 0;
      // determine join type
      if(outertype.equals(OuterType.OUTER_FULL))
      {
        joinType         = 1;
        fromMinimum      = 0;
        toMinimum        = 0;
      }
      else if(outertype.equals(OuterType.OUTER_LEFT))
      {
        joinType         = 2;
        fromMinimum      = 0;
        toMinimum        = 1;
      }
      else if(outertype.equals(OuterType.OUTER_RIGHT))
      {
        joinType         = 3;
        fromMinimum      = 1;
        toMinimum        = 0;
      }
      else if(outertype.equals(OuterType.OUTER_NONE))
      {
        joinType         = 0;
        fromMinimum      = 1;
        toMinimum        = 1;
      }
      join.setType((byte)joinType);
      // determine join multiplicities
      if(cardinality.equals(Cardinality.C1_1))
      {
        fromMaximum = 1;
        toMaximum   = 1;
      }
      else if(cardinality.equals(Cardinality.C1_N))
      {
        fromMaximum = 1;
        toMaximum   = MIRBridgeLib.CARD_N;
      }
      else if(cardinality.equals(Cardinality.CN_1))
      {
        fromMaximum = MIRBridgeLib.CARD_N;
        toMaximum   = 1;
      }
      else if(cardinality.equals(Cardinality.CN_N))
      {
        fromMaximum = MIRBridgeLib.CARD_N;
        toMaximum   = MIRBridgeLib.CARD_N;
      }
      else if(cardinality.equals(Cardinality.CUNKNOWN))
      {
        fromMaximum = MIRBridgeLib.CARD_N;
        toMaximum   = MIRBridgeLib.CARD_N;
      }
      // set join multiplicities
      joinRoleFrom.setMultiplicity(MIRBridgeLib.buildMultiplicity(fromMinimum,fromMaximum));
      joinRoleTo.setMultiplicity(MIRBridgeLib.buildMultiplicity(toMinimum,toMaximum));
      // Joins are keyed by their SQL expression text, not by identifier. Contexts look joins up by
      // this same text, and a second join with an identical expression replaces the first in the
      // map.
      joinMap.put(djoin_string,join);
    }
  }



  /**
   * Imports a Business Objects data foundation view object into the MI middleware.
   * @param dataFoundationView the data foundation view object
   * @param dp_dataFoundation the data foundation package holding all tables
   * @param master indicates whether the view to import is the master view
   */
  private void importDataFoundationView(com.sap.sl.sdk.authoring.datafoundation.DataFoundationView dataFoundationView,MIRDesignPackage dp_dataFoundation,boolean master)
  {
    // BO properties of view
    String name = dataFoundationView.getName();
    String description = dataFoundationView.getDescription();
    //  create a MIR view into the model
    MIRClassDiagram diagram = new MIRClassDiagram();
    if((name==null)||(name.isEmpty()))
    {
      if(master)
      {
        name = "Master";
      }
      else
      {
        name = "View";
      }
    }
    diagram.setName(name);
    diagram.setDescription(description);
    diagram.setNotation((byte)1);
    // add the diagram into the main package
    dp_dataFoundation.addDiagramUniqueName(diagram);
    // if it's the master view, add it in the list of default diagrams of the main package
    if(master)
    {
      dp_dataFoundation.addDefaultDiagram(diagram);
    }
    // take care of shapes
    java.util.List<com.sap.sl.sdk.authoring.datafoundation.TableView> tableViews = dataFoundationView.getTableViews();
    if(tableViews!=null)
    {
      for(com.sap.sl.sdk.authoring.datafoundation.TableView tableView : tableViews)
      {
        com.sap.sl.sdk.authoring.datafoundation.Table table = tableView.getTable();
        int columnCount = table.getColumns().size();
        int x      = tableView.getX();
        int y      = tableView.getY();
        int width  = tableView.getWidth();
        int height = 0;
        int height_line = 18;
        int height_header = 21;
        int displayOption = 0;
        // take care of table state
        TableState tableState = tableView.getTableState();
        if(tableState==TableState.EXPANDED)
        {
          // display flags of expanded tables
          displayOption |= 4|8|0x10|0x20;
          // Height is the 21-pixel header plus 18 pixels per column. For example, 5 columns give
          // 21 + 5 × 18 = 111. Collapsed tables keep the header height only, and any other state
          // keeps a height of 0.
          height = height_header+columnCount*height_line;
        }
        else if(tableState==TableState.JOINS_ONLY)
        {
          // display flags of tables showing joined columns only
          displayOption |= 4|8|0x20;
          height = height_header+columnCount*height_line;
        }
        else if(tableState==TableState.COLLAPSED)
        {
          height = height_header;
        }
        // retrieve the MIR classifier corresponding to the table
        MIRClassifier classifier = tablesMap.get(table);
        if(classifier!=null)
        {
          Object projection = MIRBridgeLib.getPresentationElement(classifier,diagram);
          // A table already shown on this diagram gets no second shape.
          if(projection==null)
          {
            MIRProjection classifierShape = new MIRProjection();
            // The shape position is its centre, so half the width and height are added to the
            // top-left corner given by the view. For example, x=100 with width=80 gives 140.
            classifierShape.setX(x+width/2);
            classifierShape.setY(y+height/2);
            classifierShape.setWidth(width);
            classifierShape.setHeight(height);
            classifierShape.setAutoSize(true);
            classifierShape.setDisplayOptions(displayOption);
            classifierShape.setFontName("Tahoma");
            classifierShape.setFontSize(8);
            classifierShape.setFontColor(0x0000000); // red (BGR format)=0;green=0;blue=0;alpha=0;
            classifierShape.setBackgroundColor(0xDDDDDD); // red (BGR format)=221;green=221;blue=221;alpha=0;
            classifierShape.addDiagram(diagram);
            classifierShape.addSubjectModelObject(classifier);
            // add table into the diagram
            diagram.addModelElement(classifier);
          }
        }
      }
      // Joins are added only after all table shapes, because isJoinOnDiagram requires both joined
      // tables to already be on the diagram.
      for(MIRJoin join : joinMap.values())
      {
        if(isJoinOnDiagram(join,diagram))
        {
          diagram.addModelElement(join);
        }
      }
    }
  }



  /**
   * Returns true if the join is into the given diagram.
   * @param join the join to check
   * @param diagram the diagram supposed to contain the join
   * @return true if the join is found in the diagram
   */
  private boolean isJoinOnDiagram(MIRJoin join,MIRClassDiagram diagram)
  {
    boolean joinOnDiagram = true;
    // test that joined table lie on the data foundation view
    for(MIRJoinRole joinRole : (SortedSet<MIRJoinRole>)(SortedSet)join.getJoinRoles())
    {
      MIRClassifier theClassifier = joinRole.getClassifier();
      // A join appears on a view only if every table it joins is on that view; one missing table
      // is enough to exclude it.
      if(!diagram.containsModelElement(theClassifier))
      {
        joinOnDiagram = false;
        break;
      }
    }
    return joinOnDiagram;
  }



  /**
   * Checks if the table contains CALCULATED columns.
   * @param theTable the BusinessObjects table to check
   * @return true if one or more calculated columns were found
   */
  private boolean containsCalculatedColumns(com.sap.sl.sdk.authoring.datafoundation.Table theTable)
  {
    // ALIAS TABLE CANNOT HOLD CALCULATED COLUMNS
    if(theTable instanceof com.sap.sl.sdk.authoring.datafoundation.AliasTable) return false;
    java.util.List<com.sap.sl.sdk.authoring.datafoundation.Column> columns = theTable.getColumns();
    if(columns!=null)
    {
      for(com.sap.sl.sdk.authoring.datafoundation.Column column : columns)
      {
        if(column instanceof com.sap.sl.sdk.authoring.datafoundation.CalculatedColumn)
        {
          return true;
        }
      }
    }
    return false;
  }




  /**
   * Searches a table by table short name and or package.
   * @param classifiers the iterator representing the search domain
   * @param tableShortName the short name of the table (table name without <DATABASE>.<PACKAGE> path)
   * @return the classifier found, null if not found
   */
  private MIRClassifier findClassifierByName(Iterator<? extends MIRNamespaceElement> classifiers,String tableShortName)
  {
    while(classifiers.hasNext())
    {
      MIRNamespaceElement namespaceElement = classifiers.next();
      if(namespaceElement instanceof MIRClassifier)
      {
        // only considers tables
        String elementName = MIRBridgeLib.getPhysicalName(namespaceElement);
        if(tableShortName.equals(elementName))
        {
          return (MIRClassifier)namespaceElement;
        }
      }
    }
    return null;
  }



  /**
   * Searches for a classifier by its qualified name.
   * @param join the join in which the table could be found
   * @param tableShortName the connection short name (if any)
   * @param qualifier may be identical to the short name, for SQL it
   *                  is the catalog name, for non-sql it is the same as shortname
   * @param ownerName same as database for sql sources, for non-sql: empty if absent, identical to shortname if present
   * @param tableName the name of the table
   */
  public MIRClassifier findTable(MIRJoin join,String tableShortName,String qualifier,String ownerName,String tableName)
  {
    MIRClassifier classifier = null;
    // search inside classifiers included in the join, when it reveals applicable
    if(join!=null)
    {
      for(MIRJoinRole theJoinRole : (SortedSet<MIRJoinRole>)(SortedSet)join.getJoinRoles())
      {
        MIRClassifier theClassifier = theJoinRole.getClassifier();
        // compute short name
        String shortName = MIRBridgeLib.getPhysicalName(theClassifier);
        String localPackageName = "";
        if(theClassifier.getDataPackage()!=null)
        {
          localPackageName = MIRBridgeLib.getPhysicalName(theClassifier.getDataPackage());
        }
        // With no owner only the table name must match, case-insensitively. Otherwise the owner
        // must also match the package of the joined classifier.
        if(ownerName.isEmpty())
        {
          if(tableName.equalsIgnoreCase(shortName))
          {
            classifier = theClassifier;
            break;
          }
        }
        else
        {
          if(tableName.equalsIgnoreCase(shortName)&&
             ownerName.equalsIgnoreCase(localPackageName))
          {
            classifier = theClassifier;
            break;
          }
        }
      }
    }
    // search it with the classic mechanism
    String connectionShortCharConnectionShortName = null;
    // connection defintion
    ConnectionDefinition connection = null;
    // alternative DB and schema names
    String databaseName = qualifier;
    String schemaName   = ownerName;
    // grab default connection short char
    if((tableShortName!=null)&&!tableShortName.isEmpty())
    {
      // grab the corresponding hierarchy
      connection = connectionManager.get(tableShortName);
    }
    else
    {
      connection = (ConnectionDefinition)connectionManager.getDefault();
    }
    if((qualifier!=null)&&!qualifier.isEmpty())
    {
      // when DataFederator is the data source (AND the only one)
      if(DataFederatorUtil.isDataFederatorConnection(qualifier))
      {
        // DataFederator connection names are qualified
        String dataFederatorConnectionShortChar = DataFederatorUtil.getDataFederatorConnectionName(qualifier);
        // grab connection definition
        connection = connectionManager.get(dataFederatorConnectionShortChar);
        classifier = tableRegistry.get(dataFederatorConnectionShortChar,ownerName,tableName);
        // qualified schema names are tokenized
        DataFederatorUtil.DataFederatorOwner dataFederatorOwner = DataFederatorUtil.parseDataFederatorOwner(ownerName);
        // de-tokenize
        databaseName = dataFederatorOwner.getDatabase();
        schemaName   = dataFederatorOwner.getSchema();
      }
      else
      {
        classifier = tableRegistry.get(qualifier,ownerName,tableName);
      }
    }
    else
    {
      classifier = tableRegistry.get(qualifier,ownerName,tableName);
    }
    // retry with another owner syntax:
    // if the owner contains a catalog + a schema, then recreate the catalog string
    if((classifier==null)&&(tableShortName!=null)&&(qualifier!=null)&&!qualifier.isEmpty()&&(ownerName!=null)&&!ownerName.isEmpty())
    {
      String datafederatorOwner = DataFederatorUtil.buildDataFederatorOwner(qualifier,ownerName);
      classifier = tableRegistry.get(tableShortName,datafederatorOwner,tableName);
    }
    // not found as a DSN qualified table, maybe derived/alias table?
    if((classifier==null)&&qualifier.isEmpty()&&ownerName.isEmpty())
    {
      // search derived tables
      classifier = findClassifierByName(derivedTables.iterator(),tableName);
      // search alias tables
      if(classifier==null)
      {
        classifier = findClassifierByName(aliasTables.iterator(),tableName);
      }
    }
    // not found, search the schema
    if(classifier==null)
    {
      MIRConnectionPackage schema = getSchema(schemaName,importConnection(connection,databaseName));
      // search the table
      classifier = findClassifierByName(schema.getAllNamespaceElementIterator(),tableName);
    }
    return classifier;
  }



  /**
   * Searches for an operation by its qualified name, and creates it if not found.
   * @param connectionShortChar the short name of the connection holding the operation
   * @param catalog the catalog name
   * @param package_name the name of the package which is expected to hold the operation
   * @param operationName the name of the operation
   */
  public MIROperation findOperation(String connectionShortChar,String catalog,String package_name,String operationName)
  {
    // retrive table shortname name (if any)
    ConnectionDefinition connection = null;
    // search corresponding connection
    if(connectionManager.isMultisource())
    {
      // In a multisource data foundation an operation without a connection short name cannot be
      // placed, so null is returned.
      if((connectionShortChar==null)||connectionShortChar.isEmpty()) return null;
      connection = connectionManager.get(connectionShortChar);
    }
    else
    {
      connection = (ConnectionDefinition)connectionManager.getDefault();
    }
    // search for operation
    MIROperation operation = null;
    // grab default connection shortchar
    MIRConnectionPackage schema = getSchema(package_name,importConnection(connection,catalog));
    MIRClassifier classifier = null;
    MIRNamespaceElement namespaceElement = schema.getNamespaceElement(operationName);
    // An existing element of another kind with the same name is not reused, and a new stored
    // procedure is created next to it.
    if((namespaceElement!=null)&&(namespaceElement instanceof MIRStoredProcedure))
    {
      operation =  (MIRStoredProcedure)namespaceElement;
    }
    else
    {
      operation = new MIRStoredProcedure();
      operation.setName(operationName);
      operation.setPhysicalName(operationName);
      // add operation into the schema
      schema.addNamespaceElement((MIRStoredProcedure)operation);
      // create the result data set into the procedure
      MIRDataSet resultDataSet = new MIRDataSet();
      resultDataSet.setName(operationName);
      resultDataSet.setNativeType("Result Data Set");
      ((MIRStoredProcedure)operation).addResultDataSet(resultDataSet);
      MIRFeature returnValue = new MIRDataAttribute();
      returnValue.setPosition((short)1);
      returnValue.setName("ReturnValue");
      returnValue.setLineageOption(512);
      returnValue.setLineageOption(1);
      returnValue.addType(getBaseType("undefined"));
      resultDataSet.addFeature(returnValue);
      // create the parameters data set
      MIRDataSet parameterDataSet = new MIRDataSet();
      parameterDataSet.setName(operationName+"_params");
      ((MIRStoredProcedure)operation).addParametersDataSet(parameterDataSet);
    }
    return (MIROperation)operation;
  }



  /**
   * Gets a parameter of the operation by parameter id.
   * @param theDataSet the data set holding the arguments
   * @param index 1, for the first arguments, 2, for the second parameter and so on
   * @return the data attribute
   */
  public MIRDataAttribute getArgumentByPosition(MIRDataSet theDataSet,int index)
  {
    MIRDataAttribute dataAttribute = null;
    List<MIRStructuralFeature> features = theDataSet.getFeatureByPosition();
    // argument exists?
    if((index-1)<features.size())
    {
      dataAttribute = (MIRDataAttribute)features.get(index-1);
    }
    else
    {
      dataAttribute = new MIRDataAttribute();
      dataAttribute.setName("Argument"+index);
      dataAttribute.setPosition((short)index);
      dataAttribute.setLineageOption(512);
      dataAttribute.addType(getBaseType("undefined"));
      theDataSet.addFeature(dataAttribute);
    }
    return dataAttribute;
  }


  /**
   * Checks if the specified table has already been created, in that case it must not be imported again into the model.
   * @param classifier the classifier to check
   * @return true if the classifier must be imported
   */
  public boolean isTableDefined(MIRClass classifier)
  {
    // Tables in the discovered package were created only from parsed expressions, so they are
    // reported as not defined in the universe.
    if((this.theSchemaInferredPackage!=null)&&(this.theSchemaInferredPackage==classifier.getNamespace()))
    {
      return false;
    }
    return true;
  }



  /**
   * Create a classifier if not already exists.
   * @param connectionShortChar the short name of the connection holding the table
   * @param qualifier the catalog name
   * @param ownerName the schema name
   * @param tableName the name of the table
   * @return the newly created or found classifier
   */
  public MIRClass createTable(String connectionShortChar,String qualifier,String ownerName,String tableName)
  {
    // retrive table shortname name (if any)
    ConnectionDefinition connection = null;
    if((connectionShortChar!=null)&&!connectionShortChar.isEmpty())
    {
      // grab the corresponding hierarchy
      connection = connectionManager.get(connectionShortChar);
    }
    else
    {
      connection = (ConnectionDefinition)connectionManager.getDefault();
    }
    // alternative DB and schema names
    String databaseName = qualifier;
    String schemaName   = ownerName;
    // when DataFederator is the data source
    if((qualifier!=null)&&!qualifier.isEmpty())
    {
      // when DataFederator is the data source
      if(DataFederatorUtil.isDataFederatorConnection(qualifier))
      {
        // DataFederator connection names are qualified
        String dataFederatorConnectionShortChar = DataFederatorUtil.getDataFederatorConnectionName(qualifier);
        connection = connectionManager.get(dataFederatorConnectionShortChar);
        // qualified schema names are tokenized
        DataFederatorUtil.DataFederatorOwner dataFederatorOwner = DataFederatorUtil.parseDataFederatorOwner(ownerName);
        // de-tokenize
        databaseName = dataFederatorOwner.getDatabase();
        schemaName   = dataFederatorOwner.getSchema();
      }
    }
    MIRConnectionPackage schema = getSchema(schemaName,importConnection(connection,databaseName));
    return createTable(schema,tableName,false);
  }



  /**
   * Create a classifier if not already exists.
   * @param schema the package holding all tables
   * @param tableName the name of the table to get/create
   * @param isMandatory maybe the table is mandatory in the repository, i.e. it was already imported
   * @return the newly created or found classifier
   */
  private MIRClass createTable(MIRConnectionPackage schema,String tableName,boolean isMandatory)
  {
    // search a classifier inside the schema
    MIRClassifier classifier = findClassifierByName(schema.getAllNamespaceElementIterator(),tableName);
    MIRClass theTable = null;
    // 13: class element type
    if((classifier!=null)&&(classifier.getElementType()==13))
    {
      theTable = (MIRClass)classifier;
    }
    else
    {
      theTable = null;
    }
    // create table if not found
    if(theTable==null)
    {
      theTable = new MIRClass();
      theTable.setName(tableName);
      theTable.setPhysicalName(tableName);
      theTable.setNativeType(NATIVE_TYPE_TABLE);
      theTable.setCppClassType((byte)0);
      theTable.setCppPersistent(true);
      theTable.setDesignLevel((byte)0);
      theTable.setLineageOption(4096);
      // add table into linked schema package, or inferred schema package
      if(isMandatory)
      {
        this.schemaPackage.addNamespaceElementUniqueName(theTable);
      }
      else
      {
        // create a package holding all items which could not be found in BO
        if(this.theSchemaInferredPackage==null)
        {
          this.theSchemaInferredPackage = new MIRDesignPackage();
          this.theSchemaInferredPackage.setName("Discovered Tables");
          this.theSchemaInferredPackage.setNativeType("Discovered Tables");
          theSchemaInferredPackage.setUserDefined(false);
          this.schemaPackage.addNamespaceElement(theSchemaInferredPackage);
        }
        this.theSchemaInferredPackage.addNamespaceElementUniqueName(theTable);
      }
      // include the classifier in the main schema
      schema.addImportedNamespaceElementUniqueName(theTable);
    }
    return theTable;
  }



  /**
   * Create an alias table.
   * @param theShortName the alias short name
   * @return the table created
   */
  private MIRAliasClassifier createAliasTable(String theShortName)
  {
    MIRAliasClassifier aliasClassifier = new MIRAliasClassifier();
    aliasClassifier.setName(theShortName);
    aliasClassifier.setNativeType(NATIVE_TYPE_ALIAS_TABLE);
    aliasTables.add(aliasClassifier);
    // add alias table into the mai schema
    this.schemaPackage.addNamespaceElementUniqueName(aliasClassifier);
    return aliasClassifier;
  }



  /**
   * Create a derived (view) table.
   * @param theShortName the derived table short name
   * @return a new built table
   */
  private MIRDimension createViewTable(String theShortName)
  {
    final MIRDimension dimension = new MIRDimension();
    dimension.setName(theShortName);
    dimension.setType((byte)3);
    dimension.setNativeType(NATIVE_TYPE_DERIVED_TABLE);
    derivedTables.add(dimension);
    this.schemaPackage.addNamespaceElementUniqueName(dimension);
    return dimension;
  }



  /**
   * Import a data foundation table object into the MI middleware.
   * @param dataFoundationTable the data foundation table object
   */
  private void importDataFoundationTable(com.sap.sl.sdk.authoring.datafoundation.Table dataFoundationTable)
  {
    String name              = dataFoundationTable.getName();
    String description       = dataFoundationTable.getDescription();
    String identifier        = "";
    MIRClassifier classifier = null;
    identifier               = dataFoundationTable.getIdentifier();
    MIRClass theTable = null;
    // search weither the table contains calculated columns
    boolean containsCalculatedColumns = containsCalculatedColumns(dataFoundationTable);
    // real table
    java.util.List<com.sap.sl.sdk.authoring.datafoundation.Column> bo_columns = dataFoundationTable.getColumns();
    // physical table can hold columns
    if(dataFoundationTable instanceof com.sap.sl.sdk.authoring.datafoundation.DatabaseTable)
    {
      DatabaseTable databaseTable = (DatabaseTable)dataFoundationTable;
      // retrieve the database and package containing the table
      String  ownerName           = databaseTable.getOwner();
      String  qualifier           = databaseTable.getQualifier();
      if(ownerName==null)   ownerName = "";
      if(qualifier==null) qualifier = "";
      // alternative DB and schema names
      ConnectionDefinition databaseConnection = null;
      String databaseName = qualifier;
      String schemaName   = ownerName;
      // retrive table shortname name (if any)
      if(connectionManager.isMultisource())
      {
        // grab the corresponding hierarchy
        databaseConnection = connectionManager.get(qualifier);
        DataFederatorUtil.DataFederatorOwner dataFederatorOwner = DataFederatorUtil.parseDataFederatorOwner(ownerName);
        // de-tokenize
        databaseName = dataFederatorOwner.getDatabase();
        schemaName   = dataFederatorOwner.getSchema();
      }
      else
      {
        databaseConnection = (ConnectionDefinition)connectionManager.getDefault();
      }
      MIRStoreConnection connection = importConnection(databaseConnection,databaseName);
      // import the table
      if(connection!=null)
      {
        // grab the corresponding schema
        MIRConnectionPackage schema = getSchema(schemaName,connection);
        // if it contains calculated columns, it is a table derived from the original
        if(!containsCalculatedColumns)
        {
          // create real table
          theTable   = createTable(schema,name,true);
          // child classifier = table
          classifier = theTable;
        }
        else
        {
          // real in really viewed by the model, important to create the table
          theTable = createTable(schema,name,false);
          // build the table with derivation
          MIRDimension viewDimension = createViewTable(name);
          // classifier = "real" table
          classifier = viewDimension;
          // register the shortcut to be able to
          this.derivedTablesConnections.put(viewDimension,qualifier);
          // retrive the full qualified name of the table
          MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(classifier,true);
          // add source classifier
          MIRBridgeLib.addSourceClassifier(classifierMap,theTable);
        }
        // register the classifier in a registry
        this.tableRegistry.add(qualifier,ownerName,name,classifier);
      }
    }
    // alias table
    else if(dataFoundationTable instanceof com.sap.sl.sdk.authoring.datafoundation.AliasTable)
    {
      if(((com.sap.sl.sdk.authoring.datafoundation.AliasTable)dataFoundationTable).getAliasedTable()==null)
      {
        MBI_BOIDT.WRN_INVALID_ALIAS_TABLE.log(new Object[]{name});
      }
      else
      {
        classifier = createAliasTable(name);
        // Alias and derived tables are registered with empty qualifier and owner, so findTable can
        // reach them only through an unqualified name.
        this.tableRegistry.add("","",name,classifier);
      }
    }
    // derived table
    else if(dataFoundationTable instanceof com.sap.sl.sdk.authoring.datafoundation.DerivedTable)
    {
      com.sap.sl.sdk.authoring.datafoundation.DerivedTable dtable = (com.sap.sl.sdk.authoring.datafoundation.DerivedTable)dataFoundationTable;
      String expression = dtable.getExpression();
      String shortcut   = dtable.getSourceShortName();
      // build the table with derivation
      MIRDimension viewDimension = createViewTable(name);
      // classifier = "real" table
      classifier = viewDimension;
      this.tableRegistry.add("","",name,classifier);
      // register the shortcut to be able to
      this.derivedTablesConnections.put(viewDimension,shortcut);
      // retrive the full qualified name of the table
      MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(classifier,true);
      // set derivation expression of the classifier
      classifierMap.setOperation(expression);
    }
    // federated table
    else if(dataFoundationTable instanceof com.sap.sl.sdk.authoring.datafoundation.FederatedTable)
    {
      // not yet supported
    }
    // no table could be built
    if(classifier==null) return;
    // add more properties to the classifier
    classifier.setDescription(description);
    classifier.setNativeId(identifier);
    // register the correspondance between BO and MIR wokring on BO tables
    tablesMap.put(dataFoundationTable,classifier);
    // associate BO inheritence
    importInheritable(dataFoundationTable,classifier);
    // import all columns
    boolean isAliasTableWithoutColumns = false;
    if(bo_columns!=null)
    {
      // an alias table without columns takes the columns of its aliased table
      if(bo_columns.isEmpty()&&(dataFoundationTable instanceof com.sap.sl.sdk.authoring.datafoundation.AliasTable))
      {
        bo_columns = ((com.sap.sl.sdk.authoring.datafoundation.AliasTable)dataFoundationTable).getAliasedTable().getColumns();
        isAliasTableWithoutColumns = true;
      }
      // import columns
      short position = 1;
      for(com.sap.sl.sdk.authoring.datafoundation.Column bo_column : bo_columns)
      {
        importDataFoundationColumn(bo_column,classifier,position++,isAliasTableWithoutColumns);
      }
    }
    // primary key
    if(dataFoundationTable instanceof com.sap.sl.sdk.authoring.datafoundation.DatabaseTable&&(theTable!=null))
    {
      PrimaryKey primaryKey = ((com.sap.sl.sdk.authoring.datafoundation.DatabaseTable)dataFoundationTable).getPrimaryKey();
      if(primaryKey!=null)
      {
        java.util.List<Column> pkcolumns = primaryKey.getColumns();
        if(!pkcolumns.isEmpty())
        {
          MIRCandidateKey pk = theTable.getPrimaryCandidateKey();
          if(pk==null)
          {
            pk = new MIRCandidateKey();
            pk.setUniqueKey(true);
            theTable.addKey(pk);
            theTable.addPrimaryCandidateKey(pk);
          }
          // add primary key columns
          for(com.sap.sl.sdk.authoring.datafoundation.Column pkcolumn : pkcolumns)
          {
            MIRAttribute pkattribute = columnsMap.get(pkcolumn);
            if(pkattribute==null) continue;
            // A key column listed twice, or already present in a reused key, is not added again.
            if(pk.containsAttribute(pkattribute)) continue;
            pk.addAttribute(pkattribute);
          }
        }
      }
    }
  }



  /**
   * Gets or creates a store connection schema.
   * @param schemaPath the name of the schema to create/retrieve
   * @param storeConnection the store connection holding all schema packages
   * @return the schema found or created
   */
  public static MIRConnectionPackage getSchema(String schemaPath,MIRStoreConnection storeConnection)
  {
    // create package if needed
    MIRConnectionPackage schema = storeConnection.getConnectionPackage(schemaPath);
    if(schema==null)
    {
      schema = new MIRConnectionPackage();
      schema.setName(schemaPath);
      storeConnection.addConnectionPackage(schema);
    }
    return schema;
  }



  /**
   * Searches a column of the classifier by its physical name.
   * @param classifier the classifier
   * @param colunShortName short name of the data member to search
   * @return the column found, null if could not be found
   */
  public MIRFeature findColumn(MIRClassifier classifier,String colunShortName)
  {
    for(MIRFeature structuralFeature : (SortedSet<MIRFeature>)(SortedSet)classifier.getFeatures())
    {
      String structuralFeatureName = MIRBridgeLib.getPhysicalName(structuralFeature);
      if(colunShortName.equals(structuralFeatureName))
      {
        return structuralFeature;
      }
    }
    return null;
  }



  /**
   * Creates a new data member with the specified name if not already existing.
   * @param theParent the parent classifier to attach the created column with
   * @param theColumnName the name of the data member to create
   * @return the data member newly created, or existing
   */
  public MIRAttribute createColumn(MIRClass theParent,String theColumnName)
  {
    return createColumn(theParent,theColumnName,getBaseType("undefined"));
  }



  /**
   * Creates a new data member with the specified name if not already existing.
   * @param theParent the parent classifier to attach the created column with
   * @param theColumnName the name of the data member to create
   * @param type to attach with the column
   * @return the data member newly created, or existing
   */
  private MIRAttribute createColumn(MIRClass theParent,String theColumnName,MIRType type)
  {
    // The column is looked up by physical name first, so repeated calls return the same attribute
    // and keep the type given the first time.
    MIRAttribute dataMember = (MIRAttribute)findColumn(theParent,theColumnName);
    if(dataMember==null)
    {
      dataMember = new MIRAttribute();
      dataMember.setName(theColumnName);
      dataMember.setOptional(true);
      dataMember.setLineageOption(4096);
      theParent.addFeatureUniqueName(dataMember);
      dataMember.addType(type);
    }
    return dataMember;
  }



  /**
   * Import a data foundation column.
   * @param bo_column the Business Objects column
   * @param classifier the parent classifier
   * @param position the position of the column within the parent
   * @param isAliasTableWithoutColumns whether the column is fake or not
   */
  private void importDataFoundationColumn(com.sap.sl.sdk.authoring.datafoundation.Column bo_column,MIRClassifier classifier,short position,boolean isAliasTableWithoutColumns)
  {
    String name                     = bo_column.getName();
    String description              = bo_column.getDescription();
    String identifier               = "";
    // do not bind with identifier if alias column without columns
    identifier                      = bo_column.getIdentifier();
    if(isAliasTableWithoutColumns)
    {
      identifier = "";
    }
    int cardinalityHint             = 1;
    boolean isNullable              = bo_column.isNullable();
    MIRType type                    = importDataFoundationDatatype(bo_column.getDataType());
    // class creation/resolution
    MIRFeature feature = null;
    if(classifier instanceof MIRClass)
    {
      MIRAttribute dataMember = createColumn((MIRClass)classifier,name,type);
      dataMember.setOptional(isNullable);
      feature = dataMember;
      // register the corresponding column
      this.columnsMap.put(bo_column,dataMember);
    }
    else if(classifier instanceof MIRAliasClassifier)
    {
      MIRAliasFeature aliasFeature = new MIRAliasFeature();
      aliasFeature.setName(name);
      aliasFeature.addType(type);
      classifier.addFeatureUniqueName(aliasFeature);
      feature = aliasFeature;
    }
    else if(classifier instanceof MIRDimension)
    {
      MIRDimensionAttribute dimensionAttribute = new MIRDimensionAttribute();
      dimensionAttribute.setName(name);
      dimensionAttribute.setOptional(isNullable);
      dimensionAttribute.addType(type);
      classifier.addFeatureUniqueName(dimensionAttribute);
      feature = dimensionAttribute;
      // retrieve the map of the dimension = table
      MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(classifier,true);
      MIRFeatureMap featureMap       = MIRBridgeLib.getDestinationOfFeatureMap(dimensionAttribute,true);
      MIRClassifier sourceTable = null;
      // retrieve the table
      if(classifierMap.getSourceClassifierCount()>=1)
      {
        sourceTable = (MIRClassifier)classifierMap.getSourceClassifierIterator().next();
      }
      // retrieve the column
      if(bo_column instanceof DatabaseColumn)
      {
        // this is a column held by the dimension
        if((sourceTable!=null)&&(sourceTable instanceof MIRClass))
        {
          MIRAttribute column = createColumn((MIRClass)sourceTable,name,type);
          column.setOptional(isNullable);
          column.setPosition(position);
          MIRBridgeLib.addSourceFeature(featureMap,column);
          this.columnsMap.put(bo_column,column);
        }
      }
      else if(bo_column instanceof CalculatedColumn)
      {
        // register the calculated column in a lookup-table, its expression is parsed later
        this.calculatedColumns.add(dimensionAttribute);
        // set SQL expression of the data member
        featureMap.setOperation(((CalculatedColumn)bo_column).getExpression());
      }
    }
    if(feature==null) return;
    feature.setDescription(description);
    feature.setNativeId(identifier);
    feature.setPosition(position);
  }



  /**
   * Creates a new type or retrieves an already existing type.
   * @param bo_datatype the Business Objects data type
   * @return the type created or found
   */
  private MIRType importDataFoundationDatatype(SQLDataType bo_datatype)
  {
    String bo_typename      = bo_datatype.getName();
    MIRDerivedType derivedType           = columnDataTypeConverter.getImportType(bo_typename,0,0,"");
    MIRBaseType    baseType              = getBaseType(MIRBaseTypeList.getLogicalName(derivedType.getDataType()));
    derivedType.setUserDefined(false);
    // adds type in the model
    model.addType(derivedType);
    // The derived type comes from the converter, using the native type name with no length or
    // scale, and is tied to a shared base type so equal logical types reuse one base type.
    derivedType.addDerivedFromConcreteType(baseType);
    // set native datatype
    derivedType.setNativeDataType(derivedType.getNativeLogicalDataType());
    derivedType.setNativeLogicalDataType("");
    return derivedType;
  }



  /**
   * Creates a new type or retrieves an already existing type.
   * @param dimensionAttributeType the data type associated with a business layer object (logically)
   * @return the type created or found
   */
  private MIRType importBusinessLayerDatatype(DataType dimensionAttributeType)
  {
    String bo_typename      = dimensionAttributeType.getName();
    MIRDerivedType derivedType           = objectDataTypeConverter.getImportType(bo_typename,0,0,"");
    MIRBaseType    baseType              = getBaseType(MIRBaseTypeList.getLogicalName(derivedType.getDataType()));
    derivedType.setUserDefined(false);
    // adds type in the model
    model.addType(derivedType);
    derivedType.addDerivedFromConcreteType(baseType);
    // set native datatype
    derivedType.setNativeDataType(derivedType.getNativeLogicalDataType());
    derivedType.setNativeLogicalDataType("");
    return derivedType;
  }



  /**
   * Add a message to tell that a referenced object could not be found in the linked universe/data foundation.
   * @param cluttered_elementName name of the object not found in the universe/data foundation
   */
  public void complainObjectNotFound(String cluttered_elementName)
  {
    // avoid displaying the same warning twice
    if(!unknownObjects.contains(cluttered_elementName))
    {
      unknownObjects.add(cluttered_elementName);
      // log an event in order to track the object not found
      MBI_BOIDT.WRN_OBJECT_NOT_FOUND.log(new Object[]{DataFederatorUtil.unescapeCatalogToken(cluttered_elementName)});
    }
  }



  /**
   * Retrieves a base type or creates it if not already existing.
   * @param basicType_name the name of the type to search
   * @return the type found or created
   */
  private MIRBaseType getBaseType(java.lang.String basicType_name)
  {
    // Base types are cached by logical name, so every "undefined", "number" or "text" reference
    // points to the same model type.
    MIRBaseType baseType = baseTypes.get(basicType_name);
    if(baseType==null)
    {
      baseType = new MIRBaseType();
      baseType.setName(basicType_name);
      baseType.setDataType(MIRBaseTypeList.getDataTypeName(basicType_name));
      baseType.setPhysicalName(MIRBaseTypeList.getDataTypeName(basicType_name));
      // add the type in the model
      model.addType(baseType);
      baseTypes.put(basicType_name,baseType);
    }
    return baseType;
  }



  /**
   * Decodes options submitted by the user from the GUI.
   * @param options the options table
   * @throws MIRException if options not found
   */
  private void decodeOptions(BridgeOptions options)
    throws MIRException
  {
    bo_unxId              = options.getValue(MBI_BOIDT.BP_UNX_ID);
    bo_unxFilePath        = options.getValue(MBI_BOIDT.BP_FILE);
    // Server and user are required only when a universe ID is given; a file import can run without
    // them.
    bo_loginServer        = options.getValue(MBI_BOIDT.BP_REPOSITORY_NAME,                 !bo_unxId.isEmpty());
    bo_loginAuthentication= options.getValue(MBI_BOIDT.BP_REPOSITORY_AUTHENTICATION_MODE,  false);
    bo_loginUser          = options.getValue(MBI_BOIDT.BP_REPOSITORY_USER_NAME,            !bo_unxId.isEmpty()); // user not required if no UNX id specified
    bo_loginPassword      = options.getValue(MBI_BOIDT.BP_REPOSITORY_USER_PASSWORD,        false);
    bo_joins              = options.getBooleanValue(MBI_BOIDT.BP_IMPORT_JOINS);
    bo_hierarchies        = options.getBooleanValue(MBI_BOIDT.BP_IMPORT_HIERARCHIES);
  }



  /**
   * Setup the environment for Business Objects.
   * @throws MIRException if environment setup failed
   */
  private void setupEnvironment()
    throws MIRException
  {
    // retrieve temporary directory
    tempDir = MIRSetup.getDefault().getTempDirectory();
    if(!tempDir.exists())
    {
      throw new MIRException(BLIB.WRN_FILE_NOT_FOUND.getMessage(new Object[]{tempDir.getPath()}));
    }
    // retrieve installed BO API version
    String boSdkVersion = "";
    Manifest manifest = ManifestUtil.getManifest(IEnterpriseSession.class, MIRLogger.getLogger());
    if (manifest != null)
    {
      Attributes attributes = manifest.getMainAttributes();
      if (attributes != null)
      {
        boSdkVersion = attributes.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
        if (boSdkVersion == null) boSdkVersion = "";
      }
    }
    clientVersion = new Version(boSdkVersion);
    // retrieve 32/64-bit architecture
    boolean is64Bit = false;
    String arch = ManagementFactory.getOperatingSystemMXBean().getArch();
    // The JVM is treated as 64-bit when the architecture name contains "64".
    if(arch!=null) is64Bit = (arch.indexOf("64")>=0);
    // flag 64-bit JVM with older SDK versions
    if(is64Bit&&(clientVersion.compareTo(Version.V1430)<0))
    {
      MBI_BOIDT.WRN_64BIT_JVM_DETECTED.log();
    }
    String connectivityServerDirectory = System.getProperty("businessobjects.connectivity.directory");
    if((connectivityServerDirectory==null)||
        (connectivityServerDirectory.length()==0))
    {
      MBI_BOIDT.WRN_WRONG_CONNECTIONSERVER_CONFIGURATION.log(); // warn 'businessobjects.connectivity.directory' not set
    }
    // The connectivity directory must exist: a missing property only produces a warning, but the
    // missing directory then makes setup fail.
    File cs = new File(connectivityServerDirectory);
    if(!cs.exists()) throw new MIRException(BLIB.WRN_FILE_NOT_FOUND.getMessage(new Object[]{connectivityServerDirectory})); // unexisting file
    // grab metadata origin
    metadataOrigin = generateMetadataOrigin();
  }



  /**
   * Generates metadata origin elements, with appropriate source/profile/format(s) names.
   * @param theModel the model to attach the metadata origin with
   */
  private void setMetadataOrigin(MIRModel theModel)
  {
    // compute source name and profile ID
    metadataOrigin.setFormatName("UNX");
    metadataOrigin.setFormatVersion("14.0");
    // A browse model takes the server as its source, and a universe model takes the universe ID as
    // its source.
    if(theModel instanceof MIRDirectoryStructureModel)
    {
      metadataOrigin.setSource(bo_loginServer);
      metadataOrigin.setProfileId(ProfileIds.SAP_BUSINESSOBJECTS__REPOSITORY);
    }
    else if(theModel instanceof MIRStoreModel)
    {
      metadataOrigin.setSource(bo_unxId);
      metadataOrigin.setProfileId(ProfileIds.SAP_BUSINESSOBJECTS__UNIVERSE);
    }
    // add metadata origin to the model
    theModel.addMetadataOrigin(metadataOrigin);
  }



  /**
   * Run function.
   * @param options Options started from GUI.
   * @return the model object created
   * @throws MIRException if an exception occured during the execution preventing from going further
   */
  public MIRStoreModel run(BridgeOptions options)
    throws MIRException
  {
    // decode parameters
    decodeOptions(options);
    // setup the environment
    setupEnvironment();
    // login & import universe/data foundation
    if(login(options))
    {
      try
      {
        // retrieve ".unx" from platform
        if(!bo_unxId.isEmpty())
        {
          IInfoObject unxobject = queryUniverseByID(bo_unxId);
          if(unxobject==null)
          {
            throw new MIRException(MBI_BOIDT.COULD_NOT_FIND_UNIVERSE.getMessage(new Object[]{bo_unxId}));
          }
          IDSLUniverse universe = (IDSLUniverse)unxobject;
          MBI_BOIDT.FOUND_UNIVERSE.log(new Object[]{universe.getTitle(),bo_unxId});
          importUniverseFromCMS(universe);
        }
        // if no ".unx" was provided try with the local ".unx" file
        else if(!bo_unxFilePath.isEmpty())
        {
          File universeFile = new File(bo_unxFilePath);
          importUniverseFromFile(universeFile);
        }
      }
      finally
      {
        // Cleanup runs here even on failure and once more below. A second call does nothing,
        // because both fields are set to null.
        cleanup();
      }
    }
    cleanup();
    // No model means no universe was imported, for example with neither an ID nor a file given, or
    // a data foundation file.
    if(model==null)
    {
      throw new MIRException(MBCM.ERR_IMPORT_ERROR.getMessage());
    }
    // delete all empty data packages
    MIRBridgeLib.deleteEmptyDataPackages(model);
    return model;
  }



  /**
   * Test function.
   * @param options Options started from GUI.
   * @return true if no error was detected
   * @throws MIRException if an exception occured during the execution preventing from going further
   */
  public boolean test(BridgeOptions options)
    throws MIRException
  {
    // decode parameters
    decodeOptions(options);
    // setup the environment
    setupEnvironment();
    // login to repository
    boolean testResult = login(options);
    // check the universe
    if(testResult)
    {
      try
      {
        // An ID of "0" is treated like no ID, and the file path is checked instead.
        if((bo_unxId!=null)&&!bo_unxId.isEmpty()&&!bo_unxId.equals("0"))
        {
          // retrieve root folder
          IInfoObject folderObject = infoStoreUtil.queryRootUniverseFolder();
          if(folderObject==null)
          {
            throw new MIRException(MBI_BOIDT.COULD_NOT_RETRIEVE_ROOT_UNIVERSE_FOLDER.getMessage());
          }
          // retrieve the universe from the repository
          IInfoObject unxobject = queryUniverseByID(bo_unxId);
          if(unxobject==null)
          {
            throw new MIRException(MBI_BOIDT.COULD_NOT_FIND_UNIVERSE.getMessage(new Object[]{bo_unxId}));
          }
          IDSLUniverse universe = (IDSLUniverse)unxobject;
          MBI_BOIDT.FOUND_UNIVERSE.log(new Object[]{universe.getTitle(),bo_unxId});
        }
        else if((bo_unxFilePath!=null)&&!bo_unxFilePath.isEmpty())
        {
          // check the local universe file
          File universeFileObject = new File(bo_unxFilePath);
          // failed to open universe
          if(!universeFileObject.exists())
          {
            throw new MIRException(MBI_BOIDT.COULD_NOT_FIND_UNIVERSE.getMessage(new Object[]{bo_unxFilePath}));
          }
        }
      }
      finally
      {
        cleanup();
      }
      // The test passes once login succeeded and no exception was thrown.
      testResult = true;
    }
    cleanup();
    return testResult;
  }



  /**
   * Browses the supply side. The supply side
   * is the origin of all information.
   * @return the model, holding the structure of the supply side world
   * @throws MIRException if an error occured.
   */
  public MIRDirectoryStructureModel browse(String mirModelPath,BridgeOptions options)
    throws MIRException
  {
    // decode parameters
    decodeOptions(options);
    // setup the environment
    setupEnvironment();
    if(login(options))
    {
      try
      {
        // get the root universe folder
        IInfoObject folderObject = infoStoreUtil.queryRootUniverseFolder();
        if(folderObject==null)
        {
          throw new MIRException(MBI_BOIDT.COULD_NOT_RETRIEVE_ROOT_UNIVERSE_FOLDER.getMessage());
        }
        // creates root universe folder
        java.lang.Integer objectId = folderObject.getID();
        directoryStructure = new MIRDirectoryStructureModel();
        // The first character of the cluster name is dropped to form the model name.
        directoryStructure.setName(enterpriseSession.getClusterName().substring(1));
        directoryStructure.setImportDate(MIRDate.getCurrentDate());
        directoryStructure.setType((byte)1);
        setMetadataOrigin(directoryStructure);
        rootUniverseFolder = new MIRFolder();
        rootUniverseFolder.setName("Universes");
        rootUniverseFolder.setNativeType(NATIVE_TYPE_UNIVERSE_FOLDER);
        directoryStructure.addFolderContent(rootUniverseFolder);
        folders.put(objectId,rootUniverseFolder);
        // browse universe folder
        HashSet<Integer> rootIds = new HashSet<Integer>();
        rootIds.add(objectId);
        this.browseUniverseFolders(rootIds);
        // browse universe(s)
        List<IInfoObject> infoObjects = infoStoreUtil.queryAllDslUniverses();
        for(IInfoObject infoObject : infoObjects)
        {
          browseUniverse(infoObject);
        }
        // strip end folders
        MIRBridgeLib.stripUnusedFolders(directoryStructure);
      }
      finally
      {
        cleanup();
      }
    }
    cleanup();
    return directoryStructure;
  }
}
