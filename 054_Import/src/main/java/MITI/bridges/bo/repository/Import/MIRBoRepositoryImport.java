package MITI.bridges.bo.repository.Import;

import MITI.BiBridgeLib.MIRBiSummarizer;
import MITI.MIRException;
import MITI.bridges.bo.analytic.Import.AnalyticXmlUtil;
import MITI.bridges.bo.common.ConnectionList;
import MITI.bridges.bo.common.DatabaseMapping;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.DownloadTask;
import MITI.bridges.concurrent.MIMBTask;
import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.mimb.MIRSetup;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIR.MIRSDK;
import MITI.messages.MIRBoCommon.MBI_BOCOM;
import MITI.messages.MIRBoCrystalReportCommon.MBI_BOCRST;
import MITI.messages.MIRBoDesigner.MBI_BODSR;
import MITI.messages.MIRBoRepositoryCommon.MBI_BOREP;
import MITI.messages.MIRBoWebIntelligenceCommon.MBI_BOWEB;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIR_Object;
import MITI.sdk.mix.MIRMIXImport;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;
import MITI.util.XmlUtil;
import MITI.util.log.MIRLogger;
import MITI.util.thread.SimpleThreadLogger;

import com.businessobjects.sdk.plugin.desktop.category.ICategory;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClient;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientDataProvider;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientDataProviders;
import com.businessobjects.sdk.plugin.desktop.universe.IUniverse;
import com.businessobjects.sdk.plugin.desktop.universe.IUniverseReference;
import com.businessobjects.sdk.plugin.desktop.webi.IWebi;
import com.businessobjects.sdk.plugin.desktop.webi.IWebiDocDataProvider;
import com.businessobjects.sdk.plugin.desktop.webi.IWebiDocDataProviders;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.exception.SDKRuntimeException;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.plugin.desktop.folder.IFolder;
import com.crystaldecisions.sdk.plugin.desktop.objectpackage.IObjectPackage;
import com.crystaldecisions.sdk.plugin.desktop.report.IReport;
import com.crystaldecisions.sdk.plugin.desktop.shortcut.IShortcut;
import com.crystaldecisions.sdk.properties.IProperties;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Imports metadata from a SAP BusinessObjects Enterprise repository
 */
public class MIRBoRepositoryImport extends JavaBridge implements Browse, ModelTest, MultiModelImport {
  
  // Misc	
  
  private IEnterpriseSession	enterpriseSession = null;
  private IInfoStore			iStore            = null;
  private IUserInfo				userInfo          = null;
  
  private Integer	boEnterpriseVersion;        // set after login
  private String	sessionCUID                 = "";
 
  private MIRDirectoryStructureModel	directoryStructure = null;
  
  private MIRFolder	rootUniverseFolder                    = null;
  private MIRFolder	rootConnectionFolder                  = null;

  // the set of folders and their status
  private class ObjectUserData {
	  public String path = "";				// designer path e.g. /.../...Cartes
	  public boolean hasSpecialCharacter = false;    // true if the path contains "/" like in "/Root/x/css/Cartes.rep"
  }
  
  // objects
  private HashMap<MIRFolderContent,ObjectUserData> 
                                            ObjectUserDatas = new HashMap<MIRFolderContent,ObjectUserData>();
  private ObjectUserData getObjectUserData(MIRFolderContent object) {
	  ObjectUserData result = ObjectUserDatas.get(object);
	  if (result == null) {
		  result = new ObjectUserData();
		  ObjectUserDatas.put(object, result);
	  }
	  return result;
  }
  
  private HashMap<String,MIRFolderContent>	objectsByNativeId         = new HashMap<String,MIRFolderContent>();

  private Collection<MIRStoreContent>       availableDocuments        = new HashSet<MIRStoreContent>();
  private Collection<MIRStoreContent>       availableUniverses        = new HashSet<MIRStoreContent>();
  private Collection<String>                unknownUniverses          = new HashSet<String>();
  
  private HashMap<MIRStoreContent,IInfoObject>
                                            iInfoObjectByModelVersion = new HashMap<MIRStoreContent,IInfoObject>();
 
  private Map<MIRStoreContent,Collection<MIRStoreContent>>
                                            documentToUniverseDependencies   = new HashMap<MIRStoreContent,Collection<MIRStoreContent>>();
  private Map<MIRStoreContent,Collection<MIRStoreContent>>
                                            documentToConnectionDependencies = new HashMap<MIRStoreContent,Collection<MIRStoreContent>>();   
  private HashSet<MIRStoreContent>          failedModels               = new HashSet<MIRStoreContent>();
  
  private HashMap<Integer,MIRFolder>        folders                   = new HashMap<Integer,MIRFolder>();
  
  private HashMap<Integer,MIRStoreContent>  documentsById             = new HashMap<Integer,MIRStoreContent>();
  private HashMap<String,MIRStoreContent>   documentsByUId            = new HashMap<String,MIRStoreContent>();
  
  private HashMap<Integer,MIRStoreContent>  universesById             = new HashMap<Integer,MIRStoreContent>();
  private HashMap<String,MIRStoreContent>   universesByUId            = new HashMap<String,MIRStoreContent>();
  private HashMap<String,Collection<MIRStoreContent>>  
                                            universesByName           = new HashMap<String,Collection<MIRStoreContent>>();
  
  private HashMap<String,MIRStoreContent>   connections               = new HashMap<String,MIRStoreContent>();
  private HashMap<String,MIRStoreContent>   connectionsByUId          = new HashMap<String,MIRStoreContent>();
  private HashMap<Integer,MIRStoreContent>  connectionsById           = new HashMap<Integer,MIRStoreContent>();
  private HashMap<MIRStoreContent,DatabaseMapping>      
                                            connectionTypes           = new HashMap<MIRStoreContent,DatabaseMapping>();
 
  // Universes and document models must know where connections are.
  private ConnectionList 	   			    connectionList    = new ConnectionList();
  private File                              connectionListFile;							// XML document sent to all extractors
  
  
  // Options
  
  // Bridge parameters
  private String loginServer          = "";
  private String loginCluster         = "";
  private String loginUser            = "";
  private String loginPassword        = "";
  private String loginAuthentication  = "";
  private String bo_RepositorySubset = "";
  private String bo_RepositoryBrowsing  = "";
  private boolean bo_incrementalImport = true;
  private boolean bo_clearCache = false;
  private boolean bo_importDependentObjects = false;             // import document-dependent universes & connections
  private boolean bo_importStandaloneDocuments = false;          // import documents that depend on no universe
  private boolean bo_joins = false;
  private boolean bo_hierarchies = false;

  /**
   * Native ids of the objects selected by the user.
   */
  private HashSet<String>                   selectionList = new HashSet<String>();
  /**
   * All model versions of objects chosen for import
   */
  private Collection<MIRFolderContent>       selectedObjects    = new HashSet<MIRFolderContent>();
  /**
   * Model versions of selected documents
   */
  private Collection<MIRStoreContent>        selectedDocuments  = new HashSet<MIRStoreContent>();
  /**
   * Model versions of selected universes
   */
  private Collection<MIRStoreContent>        selectedUniverses  = new HashSet<MIRStoreContent>();
  /**
   * Model versions of objects to be imported for dependencies,
   * such as universes or connections used by selected documents
   */
  private Collection<MIRFolderContent>       extraObjects = new HashSet<MIRFolderContent>();
  
  private HashMap<MIRStoreContent,MIMBCacheResourceFile>
                                            xmiResources        = new HashMap<MIRStoreContent,MIMBCacheResourceFile>();
  private HashMap<MIRStoreContent,MIMBCacheResourceFile>
                                            nativeResources     = new HashMap<MIRStoreContent,MIMBCacheResourceFile>();

  
  private boolean                           browseOnly               = false;
  private BoUtil							util                     = null; 	

  private String						    bo_version           	 = null;
  private String						    bo_classRepresentation   = null;
  private String						    bo_javaApiPath           = null;
  private Integer						    bo_crystalCorbaPort      = null;
  private String						    bo_webiLocale            = null;
  private String 						    bo_misc                  = null;
  private String 						    bo_idtmisc               = null;
  private int							    bo_worker_threads        = 0;
  
  private MIRLogger						    logger = MIRLogger.getLogger();
    
  // MIMB
  private MIRMixManager						xmiManager      = null;
  private File								universeDirectory = null;
  
  
  // Numbers of available objects reported to user.
  private Integer							estimateUniverseCount = new Integer(0);
  private Integer							estimateDocumentCount = new Integer(0);
  private long  	                        mimbExecutionTime = 0L;
  
  
  /**
  * Numbers of successfully imported objects.
  */
 private Integer								unvUniverseSuccessCount      = Integer.valueOf(0);
 private Integer								unxUniverseSuccessCount      = Integer.valueOf(0);
 private Integer								anaDocumentSuccessCount      = Integer.valueOf(0);
 private Integer								crystDocumentSuccessCount    = Integer.valueOf(0);
 private Integer								webiDocumentSuccessCount     = Integer.valueOf(0);
 private Integer								deskiDocumentSuccessCount    = Integer.valueOf(0);
 
 private MIMBCache							cache							= null;
  
  /**
   * @param inboxes inbox info objects
   * @param parent root inbox folder to create children inboxes in
   */
  private void browseInboxes(List<IInfoObject> inboxes, MIRFolder parent) {
	  for (IInfoObject inbox : inboxes) {
		  browseInbox(inbox, parent);
	  }
  }

  /**
   * Creates a folder for an inbox and adds it to the folder system
   * 
   * @param inbox inbox info object
   * @param parent folder to add the inbox to
   */
  private void browseInbox(IInfoObject inbox, MIRFolder parent) {
	  Integer                 iboId         = new Integer(inbox.getID()); 

	  BLIB.DBG_DEBUG.log(logger,	"Browsing inbox " + iboId.toString() + " '"  + inbox.getTitle() + "'");

	  MIRFolder mfolderinbox = new MIRFolder();

	  mfolderinbox.setName( inbox.getTitle() );  
	  mfolderinbox.setDescription( inbox.getDescription() );
	  mfolderinbox.setNativeId( iboId.toString() );
	  mfolderinbox.setNativeType("Inbox");
	  
	  folders.put(iboId,mfolderinbox);	// We allow references to Inbox objects
	  objectsByNativeId.put( iboId.toString(), mfolderinbox );
	  
	  importObjectStatus(inbox, mfolderinbox);
	  
	  addChildFolderContent( parent , mfolderinbox);
  }
  
  /**
   * Adds the shortcut target document as referenced content of the shortcut's folder
   * 
   * @param shortcut shortcut info object
   */
  private void browseShortcut(IShortcut shortcut) {
	  Integer                 shortcutId         = new Integer(shortcut.getID()); 

	  BLIB.DBG_DEBUG.log(logger,	"Browsing shortcut " + shortcutId.toString() +" '" + shortcut.getTitle() +  "'");

	  try {
		  int     parentFolderId= shortcut.getParentID();
		  int     targetId      = shortcut.getTargetID();

		  addReferencedContent(  folders.get(new Integer(parentFolderId)), documentsById.get(new Integer(targetId)) );
	  } catch (SDKRuntimeException e) {
		  BLIB.DBG_DEBUG.log(logger,	e,
				  "Error processing shortcut " + shortcutId.toString() +" '" + shortcut.getTitle() +  "'");			
	  }
  }
  
  /**
   * @param rootFolderIds ids of the root folders to browse from
   */
  private void browseEnterpriseFolders(HashSet<Integer> rootFolderIds) {
	  HashSet<IInfoObject> objects = filterInfoObjectsByRoots(
			  util.queryAllEnterpriseFolders(),
			  rootFolderIds
	  );
	  boolean done;
	  do {
		  done = true;

		  for (IInfoObject obj : objects) {
			  if (folders.get(obj.getID()) != null)
				  continue;
			  MIRFolder parent = folders.get(obj.getParentID());
			  if (parent == null) {
				  done = false;	// need another round to create this directory
				  continue;
			  }
			  browseFolder((IFolder) obj, parent);
		  }
	  } while (! done);
  }
  
  /**
   * BO returns a Date not a MIRDate.
   */
  private MIRDate convertBODate(Date date) {
	  Calendar cal = Calendar.getInstance();
	  cal.setTime(date);
	  return new MIRDate(cal);
  }
  
  /**
   * Set object last modification and creation times
   */
  private void importObjectStatus(IInfoObject object, MIRFolderContent content) {
	  //
	  // LastModificationTime
	  //
	  Date tracking = (Date) util.getProperty(object, "SI_UPDATE_TS");
	  Date nvalue = (Date) util.getProperty(object, "SI_CREATION_TIME");

	  if (tracking != null) {
		  content.setLastModificationTime( convertBODate(tracking) );				// update time
	  } else if (nvalue != null) {
		  content.setLastModificationTime( convertBODate(nvalue) );				    // creation time
	  } else {
		  content.setLastModificationTime( MIRDate.getCurrentDate() );				// current time		
	  }
	  //
	  // CreationTime
	  //
	  if (nvalue != null) {
		  content.setCreationTime( convertBODate(nvalue) );	    // creation time
	  }
  }
  
  /**
   * Creates a folder and adds it to the folder system
   * 
   * @param folder folder info object
   * @param parent folder to add the new folder to
   */
  private MIRFolder browseFolder(IFolder folder, MIRFolder parent) {
	  Integer 		iboId         = null;
	  iboId = new Integer(folder.getID());
	  String		folderKind	  = "";

	  try {
		  folderKind = folder.getKind();
	  } catch (SDKException ex) {};

	  BLIB.DBG_DEBUG.log(logger,	"Browsing folder " + iboId.toString() +" '" + folder.getTitle() +  "'");

	  MIRFolder mfolder = new MIRFolder();
	  mfolder.setName( folder.getTitle() );
	  mfolder.setDescription( folder.getDescription() );
	  mfolder.setNativeId( iboId.toString() );
	  
	  if(parent.getNativeType().equals("Universe Folder")) {
		  mfolder.setNativeType( "Universe Folder");
	  } else if(parent.getNativeType().equals("Connection Folder")) {
		  mfolder.setNativeType( "Connection Folder");
	  } else {
		  if (folderKind.equals("FavoritesFolder"))
			  mfolder.setNativeType( "Favorite Folder");
		  else
			  mfolder.setNativeType( "Folder");
	  }

	  folders.put(iboId,mfolder);	// We allow references to folders object
	  objectsByNativeId.put(iboId.toString(),mfolder);

	  importObjectStatus(folder, mfolder);
	  
	  addChildFolderContent( parent , mfolder);
	  
	  // If any ancestor had a special character, this one does.
	  ObjectUserData parentUd = getObjectUserData(parent);
	  if (parentUd.hasSpecialCharacter) {
		  ObjectUserData mfolderUd = getObjectUserData(mfolder);
		  mfolderUd.hasSpecialCharacter = true;
	  }
	  
	  if (mfolder.getName().indexOf("/") !=-1) {
		  ObjectUserData mfolderUd = getObjectUserData(mfolder);
		  mfolderUd.hasSpecialCharacter = true;		 
	  }
	  
	  computeFolderPath(mfolder);
	  
	  String path = getFolderPath(folder);
	  
	  String 	obj = path + "";
	  return mfolder;
  }


  private DatabaseMapping findTargetDatabase(String name) {
	  
    DatabaseMapping result = DatabaseMapping.findDatabaseMapping(name) ;
    if (result == null) {
      DatabaseMapping.complainUnknownDatabaseType(name) ;
    }
    return result ;
  }
  

  private DatabaseMapping findNetworkLayer(String name) {
	  
    DatabaseMapping result = DatabaseMapping.findNetworkLayer(name) ;
    if (result == null) {
      DatabaseMapping.complainUnknownNetworkLayer(name) ;
    }
    return result ;
  }
  
  
 /**
  * Returns the value of the named parameter in the connection attributes XML, or null.
  */
 private String getConnectionParameter(String xmlString, String paramName) {
	    
    Document result = null ;
    try {
      result = MIRBridgeLib.parseXmlString(xmlString,logger) ;
    } catch (ParserConfigurationException ex) {
      MIRSDK.XML_PARSER_INIT.log(logger, ex, ex.getMessage()) ;
      return null ;
    } catch (SAXException ex) {
      BLIB.DBG_DEBUG.log(logger, ex, ex.getMessage()) ;
      return null ;
    } catch (IOException ex) {
      BLIB.DBG_DEBUG.log(logger, ex, ex.getMessage()) ;
      return null ;
    }

    if (result != null) {
      Element root = result.getDocumentElement() ;

      if (root != null) {
    	  
        // find a Property element whose Name matches
        List<Element> children = XmlUtil.getChildElements(root,"Property") ;
        if (children != null) {
          for (Element child : children) {
            Element name  = XmlUtil.getFirstElement(child,"Name") ;
            Element value = XmlUtil.getFirstElement(child,"Value") ;
            String nameValue  = XmlUtil.getElementValue(name) ;
            String valueValue = XmlUtil.getElementValue(value) ;
            if (nameValue.equals(paramName))
              return valueValue ;
          }
        }
  
        // find a Parameter element with the given ID attribute
        children = XmlUtil.getChildElements(root,"Parameter") ;
        if (children != null) {
          for (Element child : children) {
            String name = child.getAttribute("ID") ;
            String value = XmlUtil.getElementValue(child) ;
            if (name.equals(paramName)) 
              return value ;
          }
        }
      }
    }
    return null ;
  }

  private boolean isEmpty(String s) {
	  
	    return (s == null) || (s.isEmpty());	  
  }
  
  /**
   * Detects the database type of a relational connection from its properties; null if unknown.
   */
  private DatabaseMapping detectRelationalConnectionType(IInfoObject infoObject) {
	  	  
    final String BP_SI_METADATA_PROPERTIES = "SI_METADATA_PROPERTIES";
    final String BP_SI_METADATA_BVCONN_ATTRIBUTES = "SI_METADATA_BVCONN_ATTRIBUTES";
    final String BP_SI_CONNECTION_NETWORKLAYER = "SI_CONNECTION_NETWORKLAYER";
    final String BP_SI_CONNECTION_DATABASE = "SI_CONNECTION_DATABASE";
    final String BP_SI_CONNECTION_CLIENTPARAMS = "SI_CONNECTION_CLIENTPARAMS";
      	    
    final String BP_ATTR_RDMSNAME = "RdmsName";
    final String BP_ATTR_NETWORK_LAYER = "NetworkLayer";
    final String BP_ATTR_DBMS = "DBMS";
    final String BP_ATTR_NETWORKLAYER = "NETWORKLAYER";
    
    
    DatabaseMapping result = null;
    
    
    String rdmsName = null;				// e.g. "ORA"
    String networkLayerName = null;		// e.g. "ODBC"
  
    String dbmsName     = null;				// <Parameter id="DBMS">Teradata 13 ANSI</Parameter>
    String networkLayer = null;				
    
    Object value        = null;

    
    IProperties metaProps = (IProperties) util.getProperty(infoObject, BP_SI_METADATA_PROPERTIES);

    if (metaProps != null) {
    	value = util.getProperty(metaProps, BP_SI_METADATA_BVCONN_ATTRIBUTES);

       	String conAttr = (String) value;

		if (isEmpty(conAttr)) {
			// no connection attributes
		} else {
			rdmsName = getConnectionParameter(conAttr,BP_ATTR_RDMSNAME);
			networkLayer = getConnectionParameter(conAttr,BP_ATTR_NETWORK_LAYER);
			
			if (!isEmpty(rdmsName)) {
				result = findTargetDatabase(rdmsName);
			} else if (!isEmpty(networkLayer)) {
				result = findNetworkLayer(networkLayer);
			}
		}    	
    } else {	
        // Check SI_CONNECTION_DATABASE.
    	value = util.getProperty(infoObject, BP_SI_CONNECTION_NETWORKLAYER);
        networkLayerName = (String) value;
        
    	value = util.getProperty(infoObject, BP_SI_CONNECTION_DATABASE);
        rdmsName = (String) value;
                
        boolean hasProps = (isEmpty(rdmsName)) && (isEmpty(networkLayerName));

        // Check SI_CONNECTION_CLIENTPARAMS.
        if (hasProps) {
        	
        	value = util.getProperty(infoObject, BP_SI_CONNECTION_CLIENTPARAMS);
            String propsString = (String) value;

    		if (isEmpty(propsString)) {
    			// no client parameters
    		} else {
    			dbmsName     = getConnectionParameter(propsString,BP_ATTR_DBMS) ;
    			networkLayer = getConnectionParameter(propsString,BP_ATTR_NETWORKLAYER) ;

    			if (!isEmpty(dbmsName)) {
    				result = findTargetDatabase(dbmsName);
    			} else if (!isEmpty(networkLayer)) {
    				result = findNetworkLayer(networkLayer);
    			}
    		}
      
        } else { 
    		if (!isEmpty(rdmsName)) {
    			result = findTargetDatabase(rdmsName);
    		} else if (!isEmpty(networkLayerName)) {
    			result = findNetworkLayer(networkLayerName);
    		}
        }
    }
    // All cases: not found returns null
    
    return result;
  }
  
  /**
   * @param infoObject connection info object
   */
  private void browseConnection(IInfoObject infoObject) {
	  //
	  // Metadata
	  //
	  String 		description     = infoObject.getDescription();
	  String 		name            = infoObject.getTitle();
	  Integer 	    coId            = new Integer(infoObject.getID());
	  String        loginId         = "";
	  String        host            = "";
  	  String        cuid   = "";
	  String        connectionKind  = "";

	  try {
		  cuid = infoObject.getCUID();
		  connectionKind = infoObject.getKind();
	  } catch(SDKException ex) {
		  util.debugExc(ex);
		  return;
	  }
 
	  BLIB.DBG_DEBUG.log(logger,	"Browsing connection " + coId.toString() + " " + cuid + " " + connectionKind + " '" + name + "'");

	  DatabaseMapping connectionType = null;
	  // To detect what native type, read from infoObject in this Function.
	  if ( connectionKind.equals("MetaData.DataConnection")) 
		  connectionType = detectRelationalConnectionType(infoObject);

	  if (connectionType == null)
		  connectionType = findNetworkLayer("ODBC");
	  
	  //
	  // Produce a MIRStoreContent
	  //
	  
	  MIRStoreContent co = new MIRStoreContent();
	  
	  if (! this.browseOnly) {
		  // For the document's connection matching
		  co.setNativeId( coId.toString() );
	  }  
	  co.setName( name );
	  co.setDescription( description );
	  co.setNativeType( "Connection" );

	  // Maintain the lookup maps.
	  connections.put( name, co);
	  connectionsById.put( coId, co);
	  connectionsByUId.put( cuid, co);
	  connectionTypes.put( co, connectionType );

	  this.connectionList.addConnection(cuid,connectionType.getDataStoreType());
	  
	  importObjectStatus(infoObject, co);

	  addReferencedContent(	folders.get(infoObject.getParentID()), co );
	  
	  this.directoryStructure.addConnectionStoreContentUniqueName( co );
  }
  
  /**
   * @param cofolder connection folder info object
   */
  private void browseConnectionFolder(IInfoObject cofolder) {

	  Set<IInfoObject> connections = util.queryConnectionsInFolder(cofolder.getID());
	  for (IInfoObject c : connections) {
	  	browseConnection(c);
	  }
  }
  
  /**
   * @param rootFolderIds ids of the root folders to browse from
   */
  private HashSet<IInfoObject> browseConnectionFolders(HashSet<Integer> rootFolderIds) {
	  HashSet<IInfoObject> objects = filterInfoObjectsByRoots(
			  util.queryAllApplicationFolders(),
			  rootFolderIds
	  );
	  boolean done;
	  do {
		  done = true;

		  for (IInfoObject obj : objects) {
			  if (folders.get(obj.getID()) != null)
				  continue;
			  MIRFolder parent = (MIRFolder) folders.get(obj.getParentID());
			  if (parent == null) {
				  done = false;	// need another round to create this directory
				  continue;
			  }
			  browseFolder((IFolder) obj, parent);
		  }
	  } while (! done);
	  return objects;
  }

  private void browseConnections() {

    BLIB.DBG_DEBUG.log(logger,"****Browsing root connection folder");
    IInfoObject rootFolder = util.queryRootConnectionFolder();
    if (rootFolder == null) {
      MBI_BOREP.COULD_NOT_RETRIEVE_ROOT_CONNECTION_FOLDER.log(logger);
      return;
    }
    Integer rootFolderId = rootFolder.getID();
    	
    BLIB.DBG_DEBUG.log(logger,"****Browsing connection folders");
    
    rootConnectionFolder = new MIRFolder();
  	rootConnectionFolder.setName( "Connections" );
  	rootConnectionFolder.setNativeType( "Connection Folder");
  	
  	directoryStructure.addFolderContent(rootConnectionFolder);
  
  	rootConnectionFolder.setNativeId(rootFolderId.toString());
  
  	folders.put(rootFolderId, rootConnectionFolder);
  	objectsByNativeId.put(rootFolderId.toString(), rootConnectionFolder);

  	HashSet<Integer> rootFolderIds = new HashSet<Integer>();
  	rootFolderIds.add(rootFolderId);
  	HashSet<IInfoObject> objects = browseConnectionFolders(rootFolderIds);
  
  	BLIB.DBG_DEBUG.log(logger,"Browsing connections");
  	for (IInfoObject o : objects) {
  		browseConnectionFolder(o);
  	}
  }
  
  private void browseExcelSpreadsheets() {

	  BLIB.DBG_DEBUG.log(logger,"****Browsing Excel spreadsheets");
	  
	  List<IInfoObject> appObjects = util.queryAllExcel();
	  for (IInfoObject o : appObjects) {
	  	// not supported
	  }
  }

  private void browseObjectPackages() {
	  List<IInfoObject> data = util.queryAllObjectPackages();
	  for (IInfoObject o : data) {
		  browseObjectPackage( (IObjectPackage) o );
	  }
  }
  
  /**
   * @param obj object package info object
   */
  private void browseObjectPackage(IObjectPackage obj) {
	  Integer iboId = new Integer(obj.getID()); 

	  BLIB.DBG_DEBUG.log(logger,	"Browsing object package " + iboId.toString() + " '" + obj.getTitle() + "'");
	  
	  MIRFolder emirFolder = new MIRFolder();
	  emirFolder.setName( obj.getTitle() ); 
	  emirFolder.setDescription( obj.getDescription() );
	  emirFolder.setNativeId( iboId.toString() );
	  emirFolder.setNativeType("Object Package");
	  
	  folders.put(iboId,emirFolder);
	  objectsByNativeId.put(iboId.toString(),emirFolder);

	  importObjectStatus(obj, emirFolder);

	  int parentFolderId = obj.getParentID();
	  MIRFolder folder = lookupFolderByID(new Integer(parentFolderId),true);
	  if (folder != null) 
		  addChildFolderContent( folder , emirFolder);
  }

  private void browseDashboards() {
	  List<IInfoObject> dashboards = util.queryAllDashboards();

	  for (IInfoObject o : dashboards) {
		  browseDashboard( o );
	  }
	  
	  for (IInfoObject obj : dashboards) {

		  Integer iboId = new Integer(obj.getID());
		  MIRFolder emirFolder = folders.get(iboId);
		  int parentFolderId = obj.getParentID();
		  MIRFolder folder = lookupFolderByID(new Integer(parentFolderId),true);
		  if (folder != null) 
			  addChildFolderContent( folder , emirFolder);
	  }
  }
  
  /**
   * @param obj dashboard info object
   */
  private void browseDashboard(IInfoObject obj) {
	  Integer iboId = new Integer(obj.getID()); 

	  String dashboardData = (String) util.getProperty(obj, "SI_DATA");
	  
 	  // SI_DATA containing the BI Launchpad layout in xml
	  BLIB.DBG_DEBUG.log(logger,	"Browsing dashboard " + iboId.toString() + " '" + obj.getTitle() + "'");
	  
	  MIRFolder mirFolder = new MIRFolder();
	  mirFolder.setName( obj.getTitle() ); 
	  mirFolder.setDescription( obj.getDescription() );
	  mirFolder.setNativeId( iboId.toString() );
	  mirFolder.setNativeType("Dashboard");

	  folders.put(iboId, mirFolder);
	  objectsByNativeId.put(iboId.toString(), mirFolder);

	  importObjectStatus(obj, mirFolder);

	  if (   (dashboardData != null)
	      )
		  importDashboardXml(mirFolder, dashboardData);
  }
  
  private void importDashboardXml(MIRFolder mirFolder, String dashboardData) {
	  // BI Launchpad
	  try {
		  Document doc = MIRBridgeLib.parseXmlString(dashboardData, logger) ;
		  Element root = doc.getDocumentElement() ;

		  // <DOCUMENT DOCID="document_nativeID" DOCNAME="document_name"/>
		  NodeList docs = root.getElementsByTagName("DOCUMENT");
		  if ((docs != null) && (docs.getLength() > 0)) {
			  int i;
			  for (i=0; i < docs.getLength(); i++) {
				  Element e = (Element) docs.item(i) ;
				  String docId = e.getAttribute("DOCID");
				  MIRStoreContent content = documentsByUId.get( docId );
				  if (content != null) {
					  addReferencedContent(mirFolder, content);
				  }
			  }
		  }
		  // <VIEWER DOCID="document_nativeID" DOCNAME="document_name"/>
		  docs = root.getElementsByTagName("VIEWER");
		  if ((docs != null) && (docs.getLength() > 0)) {
			  int i;
			  for (i=0; i < docs.getLength(); i++) {
				  Element e = (Element) docs.item(i) ;
				  String docId = e.getAttribute("DOCID");
				  MIRStoreContent content = documentsByUId.get( docId );
				  if (content != null) {
					  addReferencedContent(mirFolder, content);
				  }
			  }
		  }
	  } catch (SAXException ex) {
		  BLIB.DBG_DEBUG.log(logger, ex, ex.getMessage()) ;
	  } catch (IOException ex) {
		  BLIB.DBG_DEBUG.log(logger, ex, ex.getMessage()) ;
	  } catch (ParserConfigurationException ex) {
		  MIRSDK.XML_PARSER_INIT.log(logger, ex, ex.getMessage());
	  }
  }
  
  private void addChildFolderContent(MIRFolder folder, MIRFolderContent content) {
	if (folder != null)
	  folder.addFolderContentUniqueName(content);
  }
  
  private void addReferencedContent(MIRFolder folder, MIRFolderContent content) {
	if (folder != null) {
		if (content != null) {
		  if (!folder.containsReferencedFolderContent(content))
			  folder.addReferencedFolderContent( content );
	  }
	}
  }
  
  private void browseCategories(
		  	HashSet<Integer> rootFolderIds,
		  	String categoryType,
		  	List<IInfoObject> categories
  	) {
	  HashSet<IInfoObject> objects = filterInfoObjectsByRoots(categories, rootFolderIds);
	  boolean done;
	  do {
		  done = true;

		  for (IInfoObject obj : objects) {
			  if (folders.get(obj.getID()) != null)
				  continue;
			  MIRFolder parent = (MIRFolder) folders.get(obj.getParentID());
			  if (parent == null) {
				  done = false;	// need another round to create this directory
				  continue;
			  }
			  browseCategory((ICategory) obj, categoryType, parent);
		  }
	  } while (! done);
  }
  
  /**
   * @param obj category info object
   */
  private MIRFolder browseCategory(ICategory obj, String categoryType, MIRFolder parent) {
	  Integer iboId = new Integer(obj.getID()); 

	  BLIB.DBG_DEBUG.log(logger,  "Browsing category " + iboId.toString() +" '" + obj.getTitle() + "'");

	  MIRFolder mirFolder = new MIRFolder();
	  mirFolder.setName( obj.getTitle() ); 
	  mirFolder.setDescription( obj.getDescription() );
	  mirFolder.setNativeId( iboId.toString() );

	  if (categoryType.equals("PersonalCategory"))
		  mirFolder.setNativeType("Personal Category");
	  else
		  mirFolder.setNativeType("Category");
	  
	  folders.put(iboId,mirFolder);
	  objectsByNativeId.put(iboId.toString(), mirFolder);

	  importObjectStatus(obj, mirFolder);
	  
	  if (parent != null) {
		  addChildFolderContent( parent, mirFolder);
	  }
	  
	  return mirFolder;
  }
  
  private void browseDocuments() throws MIRException {

	    // Personal Categories
	  	BLIB.DBG_DEBUG.log(logger,"****Browsing personal categories");
	  	  
	  	MIRFolder folder = new MIRFolder();
	  	Integer personalCategories = new Integer(47);
	  	
	  	folder.setName( "Personal Categories" );
	  	folder.setNativeType( "Personal Category");
	  	
	    folder.setNativeId(personalCategories.toString());
	  	  
	  	directoryStructure.addFolderContent(folder);
	  	
	  	objectsByNativeId.put(personalCategories.toString(), folder);
	  	folders.put(personalCategories, folder);
	  	
	  	HashSet<Integer> rootFolderIds = new HashSet<Integer>();
	  	rootFolderIds.add(personalCategories);
	  	List<IInfoObject> personalCategoriesObjects = util.queryAllCategories("PersonalCategory");
	  	browseCategories(rootFolderIds, "PersonalCategory", personalCategoriesObjects);

	    // Corporate Categories
	  	BLIB.DBG_DEBUG.log(logger,"****Browsing corporate categories");

	  	MIRFolder cFolder = new MIRFolder();
	  	Integer corporateCategories = new Integer(45);
	  	
	  	cFolder.setName( "Corporate Categories" );
	  	cFolder.setNativeType( "Category");
	  	
	  	cFolder.setNativeId(corporateCategories.toString());
	  	  
	  	directoryStructure.addFolderContent(cFolder);
	  	
	  	objectsByNativeId.put(corporateCategories.toString(), cFolder);
	  	folders.put(corporateCategories, cFolder);
	  	
	  	rootFolderIds = new HashSet<Integer>();
	  	rootFolderIds.add(corporateCategories);
	  	List<IInfoObject> corporateCategoriesObjects = util.queryAllCategories("Category");
	  	browseCategories(rootFolderIds, "Category", corporateCategoriesObjects);
	  	
	    // Public Folders
	  	BLIB.DBG_DEBUG.log(logger,"****Browsing root enterprise folder");

	  	MIRFolder ufolder = new MIRFolder();
	  	Integer publicFolder = new Integer(23);
	  	
	  	ufolder.setName( "Public Folders" );
	  	ufolder.setNativeId(publicFolder.toString());
	  	ufolder.setNativeType( "Folder");
	  	  
	  	directoryStructure.addFolderContent(ufolder);
	  	
	  	objectsByNativeId.put(publicFolder.toString(), ufolder);
	  	folders.put(publicFolder, ufolder);

	  	rootFolderIds = new HashSet<Integer>();
	  	rootFolderIds.add(publicFolder);
	  	
	  	
	  	IInfoObject enterpriseFolder = util.queryRootEnterpriseFolder();
	  	if (enterpriseFolder == null) {
	  		throw new MIRException(MBI_BOREP.COULD_NOT_RETRIEVE_ROOT_ENTERPRISE_FOLDER.getMessage());
	  	}

	  	// Main document folder query.
	  	BLIB.DBG_DEBUG.log(logger,"****Browsing enterprise folders");
	  	List<IInfoObject> objects = util.queryAllFirstLevelEnterpriseFolders();
	  	for (IInfoObject o : objects) {
	  		browseFolder( (IFolder) o, ufolder);
	  		rootFolderIds.add(o.getID());
	  	}
	    
	  	browseEnterpriseFolders(rootFolderIds );

	  	BLIB.DBG_DEBUG.log(logger,"****Browsing inboxes");

	  	// root inbox folder tree
	  	MIRFolder mifolder = new MIRFolder();
	  	Integer inboxFolderId = new Integer(48);
	  	
	  	mifolder.setName( "Inboxes" );
	  	mifolder.setNativeId(inboxFolderId.toString());
	  	mifolder.setNativeType("Inbox");
	  	  
	  	directoryStructure.addFolderContent(mifolder);

	  	objects = util.queryInboxes();
	  	browseInboxes(objects, mifolder);
	    
	  	// Favorite Folders
	  	BLIB.DBG_DEBUG.log(logger,"****Browsing root favorite folder");

	  	MIRFolder favoriteFolder = new MIRFolder();
	  	Integer favoritesFolder = new Integer(18);
	  	
	  	favoriteFolder.setName( "Favorite Folders" );
	  	favoriteFolder.setNativeType("Favorite Folder");
	  	  
	  	favoriteFolder.setNativeId(favoritesFolder.toString());
	  	
	  	directoryStructure.addFolderContent(favoriteFolder);
	  	objectsByNativeId.put(favoritesFolder.toString(), favoriteFolder);
	  	folders.put(favoritesFolder, favoriteFolder);

	  	rootFolderIds = new HashSet<Integer>();
	  	rootFolderIds.add(favoritesFolder);
	  	
		IInfoObject favoritesFolderObject = util.queryRootFavoriteFolder();
		if (favoritesFolderObject != null) {
			BLIB.DBG_DEBUG.log(logger,"****Browsing favorite folders");
            browseFavoriteFolders(rootFolderIds);
		} else {
			MBI_BOREP.COULD_NOT_RETRIEVE_ROOT_FAVORITE_FOLDER.log(logger);
		}
		  	
		BLIB.DBG_DEBUG.log(logger,"****Browsing object packages");
	
		browseObjectPackages();

		BLIB.DBG_DEBUG.log(logger,"****Browsing documents");

		// DESKI Documents
		BLIB.DBG_DEBUG.log(logger,"Browsing Deski documents");
		List<IInfoObject> appObjects = util.queryAllDeskiDocuments();
		for (IInfoObject obj : appObjects) {
			browseDocument(obj);
		}
	    
		BLIB.DBG_DEBUG.log(logger,"Browsing Crystal documents");
		appObjects = util.queryAllCrystalDocuments();
		for (IInfoObject obj : appObjects) {
			browseDocument(obj);
		}
	  
		BLIB.DBG_DEBUG.log(logger,"Browsing Webi documents");
		appObjects = util.queryAllWebiDocuments();
		for (IInfoObject obj : appObjects) {
			browseDocument(obj);
		}
		
		BLIB.DBG_DEBUG.log(logger,"Browsing Analytic documents");
		appObjects = util.queryAllAnalyticDocuments();
		for (IInfoObject obj: appObjects) {
			browseDocument(obj);
        }
	    
		BLIB.DBG_DEBUG.log(logger,"****Browsing dashboards");

		browseDashboards();
	    
		BLIB.DBG_DEBUG.log(logger,"****Browsing content of personal categories");

		for (IInfoObject id : personalCategoriesObjects) {
			browseCategoryContent( (ICategory) id );
		}
	    
		BLIB.DBG_DEBUG.log(logger,"****Browsing content of corporate categories");

		for (IInfoObject id : corporateCategoriesObjects) {
			browseCategoryContent( (ICategory) id );
		}
	    
		BLIB.DBG_DEBUG.log(logger,"****Browsing shortcuts");

		appObjects = util.queryShortcuts();
		for (IInfoObject iib : appObjects) {
			browseShortcut((IShortcut) iib);
		}
  }
  
  private void browseFavoriteFolders(HashSet<Integer> rootFolderIds) {
	  HashSet<IInfoObject> objects = filterInfoObjectsByRoots(util.queryAllFavoriteFolders(), rootFolderIds);
	  boolean done;
	  do {
		  done = true;
		  for (IInfoObject obj : objects) {
			  if (folders.get(obj.getID()) != null)
				  continue;
			  MIRFolder parent = folders.get(obj.getParentID());
			  if (parent == null) {
				  done = false;	// need another round to create this directory
				  continue;
			  }
			  browseFolder((IFolder) obj, parent);
		  }
	  } while (! done);
  }
  
  private void browseUniverseFolders(HashSet<Integer> rootFolderIds) {
	  HashSet<IInfoObject> objects = filterInfoObjectsByRoots(util.queryAllApplicationFolders(), rootFolderIds);
	  boolean done;
	  do {
		  done = true;
		  for (IInfoObject obj : objects) {
			  if (folders.get(obj.getID()) != null)
				  continue;
			  MIRFolder parent = folders.get(obj.getParentID());
			  if (parent == null) {
				  done = false;	// need another round to create this directory
				  continue;
			  }
			  browseFolder((IFolder) obj, parent);
		  }
	  } while (! done);
  }

  /**
   * Builds the repository path of an object from its SI_PATH property, e.g. "Parent/Child/Title".
   */
  private String getFolderPath(IInfoObject infoObject) {
	  String path = "";
	  IProperties pathProps = (IProperties) infoObject.properties().getProperty("SI_PATH").getValue();
	  StringBuffer buffer = new StringBuffer(1000);
	  for (int i = (Integer) pathProps.getProperty("SI_NUM_FOLDERS").getValue(); i > 0; i--) {
		  buffer.append((String) pathProps.getProperty("SI_FOLDER_NAME" + i).getValue());
		  buffer.append('/');
	  }
	  buffer.append(infoObject.getTitle());
	  return buffer.toString();
  }

  private Collection<Object> getDocumentConnectionReferences(IInfoObject infoObject) {
	  Collection<Object> result = new HashSet<Object>();
	  try {
		  String kind = infoObject.getKind();
		  if (kind.equals("Webi"))
			  getDocumentConnectionReferences((IWebi) infoObject, result);
		  else if (kind.equals("CrystalReport"))
			  getDocumentConnectionReferences((IReport) infoObject, result);
	  } catch (SDKException ex) {
		  util.debugExc(ex);
	  }
	  return result;
  }

  private void getDocumentConnectionReferences(IWebi webi, Collection<Object> result) throws SDKException {
	  IProperties props = (IProperties) util.getProperty(webi, "SI_DOC_COMMON_CONNECTION");
	  util.getPropertyValues(props, result);
  }

  private void getDocumentConnectionReferences(IReport report, Collection<Object> result) throws SDKException {
	  IProperties props = (IProperties) util.getProperty(report, "SI_RELATIONAL_CONNECTION");
	  util.getPropertyValues(props, result);
	  IProperties commonProps = (IProperties) util.getProperty(report, "SI_DOC_COMMON_CONNECTION");
	  util.getPropertyValues(commonProps, result);
  }

  private Collection<Object> getDocumentUniverseReferences(IInfoObject infoObject) {
	  Collection<Object> result = new HashSet<Object>();
	  try {
		  String kind = infoObject.getKind();
		  if (kind.equals("Webi"))
			  getDocumentUniverseReferencesWebi((IWebi) infoObject, result);
		  else if (kind.equals("CrystalReport"))
			  getDocumentUniverseReferencesCrystal((IReport) infoObject, result);
		  else if (kind.equals("FullClient"))
			  getDocumentUniverseReferencesDeski((IFullClient) infoObject, result);
		  else if (kind.equals("Analytic"))
			  getDocumentUniverseReferencesAnalytic(infoObject, result);
	  } catch (SDKException ex) {
		  util.debugExc(ex);
	  }
	  return result;
  }

  private void getDocumentUniverseReferencesWebi(IWebi webi, Collection<Object> result) throws SDKException {
	  result.addAll(((IUniverseReference) webi).getReferencedUniverses());
  }

  private void getDocumentUniverseReferencesCrystal(IReport report, Collection<Object> result) throws SDKException {
	  result.addAll(((IUniverseReference) report).getReferencedUniverses());
  }

  private void getDocumentUniverseReferencesDeski(IFullClient fullClient, Collection<Object> result) throws SDKException {
	  result.addAll(((IUniverseReference) fullClient).getReferencedUniverses());
  }

  private void getDocumentUniverseReferencesAnalytic(IInfoObject infoObject, Collection<Object> result) {
	  String data = (String) this.util.getProperty(infoObject, "SI_DATA");
	  if (data != null) {
		  AnalyticXmlUtil analyticUtil = new AnalyticXmlUtil(data, logger);
		  if (analyticUtil.parseXmlDocument() && analyticUtil.isUniverseBased()) {
			  Element queryNode = analyticUtil.getUniverseQueryNode();
			  if (queryNode != null)
				  result.add(analyticUtil.getUniverseId(queryNode));
		  }
	  }
  }

  private void checkDataProviders(IWebi webi) {
	  IWebiDocDataProviders providers = null;
	  try {
		  providers = webi.getDocumentDataProviders();
	  } catch (Throwable e) {
		  BLIB.DBG_DEBUG.log(logger, "Debug: caughtException: " + e.toString());
	  }
	  if (providers != null) {
		  for (int i = 0; i < providers.count(); i++) {
			  IWebiDocDataProvider provider = providers.item(i);
			  String name = provider.getName();
			  String id = provider.getID();
			  String dataSourceName = provider.getDataSourceName();
			  String dataSourceId = provider.getDataSourceID();
			  BLIB.DBG_DEBUG.log(logger, "Found data provider: " + name + " " + id + " " + dataSourceName + " " + dataSourceId);
		  }
	  }
  }

  private void checkDataProviders(IFullClient fullClient) {
	  try {
		  IFullClientDataProviders providers = null;
		  try {
			  providers = fullClient.getFullClientDataProviders();
		  } catch (Throwable e) {
			  BLIB.DBG_DEBUG.log(logger, "Debug: caughtException: " + e.toString());
		  }
		  if (providers != null) {
			  for (int i = 0; i < providers.size(); i++) {
				  IFullClientDataProvider provider = (IFullClientDataProvider) providers.get(i);
				  String name = provider.getName();
				  String type = provider.getType();
				  String sourceName = provider.getSourceName();
				  String sourceId = provider.getSourceID();
				  BLIB.DBG_DEBUG.log(logger, "Found data provider: " + name + " " + type + " " + sourceName + " " + sourceId);
			  }
		  }
	  } catch (SDKException ex) {
		  util.debugExc(ex);
	  }
  }

  /**
   * Creates a store content for a document and records its universe and connection dependencies
   */
  private void browseDocument(IInfoObject infoObject) {
	  String  title       = infoObject.getTitle();
	  String  description = infoObject.getDescription();
	  Integer docId       = new Integer(infoObject.getID());
	  String  owner       = (String) util.getProperty(infoObject, "SI_OWNER");
	  String  kind;
	  String  cuid;

	  try {
		  kind = infoObject.getKind();
		  cuid = infoObject.getCUID();
	  } catch (SDKException ex) {
		  util.debugExc(ex);
		  return;
	  }

	  int parentFolderId = infoObject.getParentID();
	  MIRFolder folder = lookupFolderByID(new Integer(parentFolderId), false);
	  if (folder == null)
		  return;

	  if (kind.equals("Webi") && isWebIntelligenceAutosave(infoObject))
		  return;

	  BLIB.DBG_DEBUG.log(logger, "Browsing " + kind + " document " + docId.toString() + " : '" + title + "'");

	  String nativeType = "";
	  String nativeId = "";
	  if (kind.equals("Webi")) {
		  nativeType = "WebIntelligence Document";
		  nativeId = docId.toString();
	  } else if (kind.equals("CrystalReport")) {
		  nativeType = "Crystal Report";
		  nativeId = docId.toString();
	  } else if (kind.equals("FullClient")) {
		  nativeType = "Document";
		  if (browseOnly)
			  nativeId = docId.toString();
		  else
			  nativeId = docId.toString();
	  } else if (kind.equals("Analytic")) {
		  nativeType = "Analytic";
		  nativeId = docId.toString();
	  }

	  if (kind.equals("FullClient") && folder.getNativeType().equals("Favorite Folder"))
		  return;

	  // Analytic documents that are not based on a universe are skipped
	  if (kind.equals("Analytic") && getDocumentUniverseReferences(infoObject).isEmpty())
		  return;

	  MIRStoreContent document = new MIRStoreContent();
	  document.setName(title);
	  document.setDescription(description);
	  addChildFolderContent(folder, document);
	  document.setNativeId(nativeId);
	  document.setNativeType(nativeType);

	  String[] uiId = { docId.toString(), cuid };
	  MIRBridgeLib.setUiId(directoryStructure, document, uiId);

	  importObjectStatus(infoObject, document);
	  document.setAuthor(owner);

	  documentsById.put(docId, document);
	  documentsByUId.put(cuid, document);
	  objectsByNativeId.put(docId.toString(), document);
	  iInfoObjectByModelVersion.put(document, infoObject);
	  availableDocuments.add(document);

	  if (!browseOnly) {
		  Collection<Object> universeReferences = getDocumentUniverseReferences(infoObject);
		  Collection<Object> connectionReferences = getDocumentConnectionReferences(infoObject);

		  BLIB.DBG_DEBUG.log(logger, "The document " + docId.toString() + " depends on universes: "
				  + universeReferences.toString() + " connections: " + connectionReferences.toString());

		  Collection<MIRStoreContent> universes = lookupUniverseReferences(universeReferences);
		  documentToUniverseDependencies.put(document, universes);
		  Collection<MIRStoreContent> connectionsUsed = lookupConnectionReferences(connectionReferences);
		  documentToConnectionDependencies.put(document, connectionsUsed);
	  }
  }

  private MIRFolderContent lookupObjectByNativeId(String nativeId) {
	  MIRFolderContent result = objectsByNativeId.get(nativeId);
	  if (result == null)
		  MBI_BOREP.OBJECT_NOT_FOUND.log(logger, nativeId);
	  return result;
  }

  private MIRFolder lookupFolderByID(Integer id, boolean complain) {
	  MIRFolder result = folders.get(id);
	  if (result == null && complain)
		  MBI_BOREP.OBJECT_NOT_FOUND.log(logger, id.toString());
	  return result;
  }

  private MIRStoreContent lookupUniverseByID(Integer id) {
	  MIRStoreContent result = universesById.get(id);
	  if (result == null)
		  complainUniverseNotFound(id.toString());
	  return result;
  }

  private MIRStoreContent lookupUniverseByUID(String cuid, boolean complain) {
	  MIRStoreContent result = universesByUId.get(cuid);
	  if (result == null && complain)
		  complainUniverseNotFound(cuid);
	  return result;
  }

  private MIRStoreContent lookupUniverseByName(String name) {
	  Collection<MIRStoreContent> candidates = universesByName.get(name);
	  if (candidates != null && !candidates.isEmpty()) {
		  MIRStoreContent result = candidates.iterator().next();
		  if (candidates.size() > 1)
			  MBI_BOREP.MANY_UNIVERSES_WITH_NAME.log(logger, name);
		  return result;
	  }
	  complainUniverseNotFound(name);
	  return null;
  }

  // Reports each unknown universe only once.
  private void complainUniverseNotFound(String universe) {
	  if (!unknownUniverses.contains(universe)) {
		  MBI_BOREP.BOREPO_I_UNIVERSE_NOT_FOUND.log(logger, universe);
		  unknownUniverses.add(universe);
	  }
  }

  /**
   * Universe references are either numeric ids or CUIDs.
   */
  private Collection<MIRStoreContent> lookupUniverseReferences(Collection<Object> references) {
	  Collection<MIRStoreContent> result = new HashSet<MIRStoreContent>();
	  for (Object reference : references) {
		  MIRStoreContent universe = null;
		  if (reference instanceof Integer)
			  universe = lookupUniverseByID((Integer) reference);
		  else if (reference instanceof String)
			  universe = lookupUniverseByUID((String) reference, true);
		  if (universe != null)
			  result.add(universe);
	  }
	  return result;
  }

  private Collection<MIRStoreContent> lookupConnectionReferences(Collection<Object> references) {
	  Collection<MIRStoreContent> result = new HashSet<MIRStoreContent>();
	  for (Object reference : references) {
		  MIRStoreContent connection = null;
		  if (reference instanceof Integer)
			  connection = connectionsById.get((Integer) reference);
		  if (connection != null)
			  result.add(connection);
	  }
	  return result;
  }

  private void browseUniverses() throws MIRException {

	  BLIB.DBG_DEBUG.log(logger,"****Browsing root universe folder");
	  IInfoObject rootFolder = util.queryRootUniverseFolder();
	  if (rootFolder == null)
		  throw new MIRException(MBI_BOREP.COULD_NOT_RETRIEVE_ROOT_UNIVERSE_FOLDER.getMessage());
	  Integer rootFolderId = rootFolder.getID();

	  BLIB.DBG_DEBUG.log(logger,"****Browsing universe folders");

	  rootUniverseFolder = new MIRFolder();
	  rootUniverseFolder.setName( "Universe Folders" );
	  rootUniverseFolder.setNativeType( "Universe Folder");

	  directoryStructure.addFolderContent(rootUniverseFolder);

	  rootUniverseFolder.setNativeId(rootFolderId.toString());

	  folders.put(rootFolderId, rootUniverseFolder);
	  objectsByNativeId.put(rootFolderId.toString(), rootUniverseFolder);

	  HashSet<Integer> rootFolderIds = new HashSet<Integer>();
	  rootFolderIds.add(rootFolderId);
	  browseUniverseFolders(rootFolderIds);

	  BLIB.DBG_DEBUG.log(logger,"****Browsing universes");
	  List<IInfoObject> universes = util.queryAllUniverses();
	  for (IInfoObject obj : universes) {
		  browseUniverse((IUniverse) obj);
	  }
	  // all universes must be known before checking core universes
	  for (IInfoObject obj : universes) {
		  browseUniverseDependencies((IUniverse) obj);
	  }
  }

  private void browseUniverse(IUniverse universe) {
	  String  title       = universe.getTitle();
	  String  description = universe.getDescription();
	  Integer universeId  = new Integer(universe.getID());

	  int parentFolderId = universe.getParentID();
	  MIRFolder folder = lookupFolderByID(new Integer(parentFolderId), true);
	  if (folder == null)
		  folder = rootUniverseFolder;

	  String cuid = null;
	  try {
		  cuid = universe.getCUID();
	  } catch (SDKException ex) {}

	  BLIB.DBG_DEBUG.log(logger, "Browsing universe " + universeId.toString() + " " + cuid + " '" + title + "'");

	  MIRStoreContent storeContent = new MIRStoreContent();
	  storeContent.setName(title);
	  storeContent.setDescription(description);

	  String designerPath = computeDesignerPath(folder, title);
	  getObjectUserData(storeContent).path = designerPath;

	  storeContent.setNativeId(universeId.toString());
	  storeContent.setNativeType("Universe");

	  addChildFolderContent(folder, storeContent);
	  importObjectStatus(universe, storeContent);

	  universesById.put(universeId, storeContent);
	  universesByUId.put(cuid, storeContent);
	  if (universesByName.containsKey(title)) {
		  universesByName.get(title).add(storeContent);
	  } else {
		  Collection<MIRStoreContent> sameName = new HashSet<MIRStoreContent>();
		  sameName.add(storeContent);
		  universesByName.put(title, sameName);
	  }
	  availableUniverses.add(storeContent);
	  objectsByNativeId.put(universeId.toString(), storeContent);
	  iInfoObjectByModelVersion.put(storeContent, universe);
  }

  private void browseUniverseDependencies(IUniverse universe) {
	  String title = universe.getTitle();
	  MIRStoreContent storeContent = universesById.get(universe.getID());

	  Set<Integer> coreUniverses = null;
	  try {
		  coreUniverses = universe.getCoreUniverses();
	  } catch (SDKException ex) {
		  BLIB.DBG_DEBUG.log(logger, "Could not retrieve '" + title + "' core universes " + ex.toString());
	  }

	  if (coreUniverses != null && !coreUniverses.isEmpty()) {
		  BLIB.DBG_DEBUG.log(logger, "Universe '" + title + "' depends on: ");
		  for (Integer coreId : coreUniverses) {
			  MIRStoreContent coreUniverse = universesById.get(coreId);
			  if (coreUniverse != null) {
				  String coreName = coreUniverse.getName();
				  BLIB.DBG_DEBUG.log(logger, "core universe: " + coreId + " '" + coreName + "'");
				  checkCoreUniverseUpdateStatus(storeContent, coreUniverse);
			  }
		  }
	  }
  }

  /**
   * Warns when a derived universe is older than one of its core universes.
   */
  private void checkCoreUniverseUpdateStatus(MIRStoreContent derivedUniverse, MIRStoreContent coreUniverse) {
	  if (derivedUniverse.getLastModificationTime().compareTo(coreUniverse.getLastModificationTime()) < 0) {
		  MBI_BOREP.DERIVED_UNIVERSE_OLDER_THAN_CORE_UNIVERSE.log(logger, derivedUniverse.getName(), coreUniverse.getName());
	  }
  }

  /**
   * @param sourceFolder category whose documents are added as referenced content
   */
  private void browseCategoryContent(ICategory sourceFolder) {

	  MIRFolder containingFolder = lookupFolderByID(sourceFolder.getID(),true);
	  if (containingFolder == null)
		  return;


	  Object res = null;
	  Set<Integer> subObjectsIds;

	  try {
		  subObjectsIds = sourceFolder.getDocuments();
	  } catch (SDKException ex) {
		  return;
	  }

	  if (subObjectsIds != null) {
		  for (Integer docId : subObjectsIds) {

			  MIRStoreContent document = documentsById.get(docId);
			  if (document == null) {
				  continue;
			  }

			  addReferencedContent( containingFolder, document );
		  }
	  }
  }
  
  private void browseRepositoryStructure() throws MIRException {
	  
	  directoryStructure = new MIRDirectoryStructureModel();
	  directoryStructure.setName( enterpriseSession.getClusterName().substring(1) );

	  directoryStructure.setNativeType("Repository");
	  directoryStructure.setImportDate( MIRDate.getCurrentDate() );
	  directoryStructure.setType( (byte) 1 );
	  
	  MIRMetadataOrigin mo = generateMetadataOrigin();
	  mo.setProfileId(ProfileIds.SAP_BUSINESSOBJECTS__REPOSITORY);
	  directoryStructure.addMetadataOrigin(mo);		

	  MBI_BOREP.BOREPO_I_BROWSING.log(logger);

	  if (this.browseOnly) {
		  if (bo_RepositoryBrowsing.equals(MBI_BOREP.BP_REPOSITORY_BROWSING_MODE_ENUM_CONNECTIONS.getId()))		  
			  browseConnections();
		  else if (bo_RepositoryBrowsing.equals(MBI_BOREP.BP_REPOSITORY_BROWSING_MODE_ENUM_UNIVERSES.getId()))		  
			  browseUniverses();
		  else {
			  browseUniverses();
			  browseDocuments();
		  }
	  }
	  else {
		  // A full import browses everything
		  browseUniverses();
		  browseConnections();
		  browseDocuments();
	  }
  }
    
  private void importMetadata() throws java.io.IOException,MIRException {
	
	long startTime = System.currentTimeMillis() ;
	  
	browseRepositoryStructure();      // produces DirectoryStructureModel
	
	if (! this.browseOnly) {

		// We know all objects available for import
		if (this.selectionList.isEmpty()) {
			selectObjects(availableUniverses,false);
			selectObjects(availableDocuments,false);
		} else {
			
			Collection<MIRStoreContent> candidates;
			
			// We know all objects specifically selected by the user.
			for (String id : selectionList) {
				MIRFolderContent content = lookupObjectByNativeId(id);
				if (content != null) {
					selectObject(content,true);
				}
			}
			
			if (
					((this.selectedUniverses.size() > 0) && this.bo_importDependentObjects)
				||
					(this.bo_importStandaloneDocuments)
			) {
				// We may need all available documents.
				candidates = this.availableDocuments;
			} else {
				// We can limit ourselves to selected documents.
				candidates = this.selectedDocuments;
			}
			
			// Collect universes and documents related to selected objects
			if (
					(this.bo_importStandaloneDocuments) 
				||
					(this.bo_importDependentObjects)
			)
				for (MIRStoreContent storeContent: candidates) {
					Collection<MIRStoreContent> set = documentToUniverseDependencies.get(storeContent);
					if ((set == null) || (set.isEmpty())) {
						// A standalone document.
						if (this.bo_importStandaloneDocuments) {
							this.extraObjects.add( storeContent );
						}
					} else {
						// It has universe(s)
						if (this.bo_importDependentObjects) {
							if (selectedObjects.contains(storeContent)) {
								this.extraObjects.addAll(set);
							} else {
								// If any universe of this document has been selected, we must import the document.
								// This is why we may need all available documents.
								for (MIRStoreContent setStoreContent: set) {
									if (selectedObjects.contains(setStoreContent)) {
										this.extraObjects.add( storeContent ) ;
									}
								}
							}
						}
					}

				}

			selectObjects(extraObjects,false);
			extraObjects.clear();
		}

		estimateUniverseCount = selectedUniverses.size();
		estimateDocumentCount = selectedDocuments.size();
		
		
		
		MBI_BOREP.BOREPO_I_IMPORTING_UNIVERSES.log(logger, estimateUniverseCount.toString());
		
		importUniverses();
		importDocuments();
		// select the dependent universes and connections collected during the imports
		selectObjects(extraObjects,false);
		extraObjects.clear();
		
		
	    if (   (unvUniverseSuccessCount == 0)
	        && (unxUniverseSuccessCount == 0)
	        && (crystDocumentSuccessCount == 0)
	        && (webiDocumentSuccessCount == 0)
	        && (deskiDocumentSuccessCount == 0)
	        && (anaDocumentSuccessCount == 0) )
	      throw new MIRException(MBI_BOREP.NO_UNIVERSE.getMessage(bo_RepositorySubset)) ;
		
		
	    // Remove from directoryStructure any objects
		// each of which failed or was not selected.
	    Collection<MIRStoreContent> removeUs = new HashSet<MIRStoreContent>();
	    for (MIRStoreContent storeContent: (Set<MIRStoreContent>) (Set<?>) MIRBridgeLib.getDirectoryStoreContents(directoryStructure)) {
	    	if (
	    			!selectedObjects.contains(storeContent)
	    	)
	    		removeUs.add(storeContent);
	    	else if (
	    			failedModels.contains(storeContent)
	    	)
	    		removeUs.add(storeContent);
	    }
	    for (MIRStoreContent storeContent: removeUs) {
	    	storeContent.delete();
	    }

	    MIRBiSummarizer summarizer = new MIRBiSummarizer();

	    summarizer.run(
	    		this.directoryStructure,
	    		this.xmiManager
	    );
	}
    
    MIRBridgeLib.stripUnusedFolders(directoryStructure);
    
    // Timings.
    long endTime = System.currentTimeMillis() ;
    long executionTime = endTime-startTime ;
	MBI_BOREP.TOTAL_EXECUTION_TIME.log(logger, formatTime(executionTime));

	MBI_BOREP.QUERY_EXECUTION_TIME.log(logger, formatTime(util.totalQueryTime), (int)(util.totalQueryTime*100/executionTime)) ;
	MBI_BOREP.MIMB_EXECUTION_TIME.log(logger,  formatTime(mimbExecutionTime),    (int)(mimbExecutionTime*100/executionTime)) ;

  }
    
  /**
   * Return a printable representation of the given time, formatted as 
   * "h:m:s.ms".
   * @param time the time to represent.
   * @return the string representing the formatted time.
   */
  private String formatTime(long time) {
	  int ms = (int) time % 1000;
	  int s = (int) (time / 1000) % 60;
	  int m = (int) (time / (1000 * 60)) % 60;
	  int h = (int) ((time / (1000 * 60 * 60)));
	  String result = "";
	  result += h + ":";
	  result += m + ":";
	  result += s + ".";
	  result += ms;
	  return result;
  }
  
  private void selectObjects(Collection<?> objectVersions,boolean transitive) {
    for (Object objectVersion : objectVersions) {
        if (objectVersion instanceof MIRFolderContent)
          selectObject((MIRFolderContent)objectVersion,transitive) ;
    }
 }
    
  private void selectObject(MIRFolderContent objectVersion,boolean transitive) {
    selectedObjects.add(objectVersion) ;
    if (objectVersion.getElementType() == 157) {		// folder
      MIRFolder folder = (MIRFolder)objectVersion ;
      // Parent Folders.
      MIRFolder scope = folder.getFolder() ;
      if (scope != null) {
        selectObject(scope,false) ;
      }
      if (transitive) {
    	// Direct content.
        Iterator<?> members = folder.getFolderContentIterator() ;
        while (members.hasNext()) {
          selectObject((MIRFolderContent)members.next(),false) ;
        }
        // Referenced content.
        members = folder.getReferencedFolderContentIterator() ;
        while (members.hasNext()) {
          selectObject((MIRFolderContent)members.next(),false) ;
        }
        // Recurse into direct content.
        members = folder.getFolderContentIterator() ;
        while (members.hasNext()) {
          selectObject((MIRFolderContent)members.next(),true) ;
        }
      }
    } else if (MIR_Object.isInstanceOf(objectVersion.getElementType(), (short) 159)) {		// store content
      // Parent Folder.
      MIRStoreContent storeContent = (MIRStoreContent)objectVersion ;
      // There may be content with no parent folder.
      if (storeContent.getFolder() != null) {
        selectObject(storeContent.getFolder(),false) ;
      }
      // Referencing folders.
      Iterator<?> references = storeContent.getReferencedByFolderIterator() ;
      while (references.hasNext()) {
        selectObject((MIRFolderContent)references.next(),false) ;
      }
      if (isUniverse(storeContent)) {
        selectedUniverses.add(storeContent) ;
      } else if (isDocument(storeContent)) {
        selectedDocuments.add(storeContent) ;
      }
    } 
  }

  private static boolean isDocument(MIRStoreContent storeContent) {
	  
	String nativeType = storeContent.getNativeType();
    if (
      (nativeType.equals( "WebIntelligence Document"      ))
      || 
      (nativeType.equals( "Crystal Report"                ))
      	||
      (nativeType.equals( "Document"                      ))
      	||
      (nativeType.equals( "Analytic"))
    )
      return true ;
    return false ;
  }

  private static boolean isUniverse(MIRStoreContent storeContent) {
	  
	String nativeType = storeContent.getNativeType();
    if (
      (nativeType.equals( "Universe"                      ))
      ||
      (nativeType.equals( "Universe (information design tool)"))
    )
      return true ;
    return false ;
  }
   
  /**
  * Compute the folder path from the folder names, e.g. "Folder1/Folder2/"
  */
 private String computeFolderPath(MIRFolder folder) {
	 ObjectUserData ud = getObjectUserData(folder);
	 if (ud.path.length() == 0) {
	     MIRFolder parentFolder = folder.getFolder();

		 if (parentFolder != null) {
		      ObjectUserData udParent = getObjectUserData(parentFolder);
		      ud.path = udParent.path;
		 }
		 ud.path += folder.getName() + "/";
	 }
	 return ud.path;
 }
 
 private String computeDesignerPath(MIRFolder parentFolder, String objectName) {
	 String path;
	 if (
			(parentFolder == null)
			||
			(getObjectUserData(parentFolder).path.length() == 0)
	) {
		path = "/";
	 } else
		 path = "/" + getObjectUserData(parentFolder).path;
	 return path + objectName;
 }
 
  private boolean isWebIntelligenceAutosave(IInfoObject infoObject) {
	  
    return false;

  }
  
  /**
   * Tells whether the object type can be imported
   */
  private boolean isSupported(IInfoObject infoObject) {
	  
    try {
    	
      String kind = infoObject.getKind();
      
       if (kind.equals("Universe")			||		// UNV
    	  kind.equals("CrystalReport")	||
    	  kind.equals("Folder")			||
    	  kind.equals("FavoritesFolder")||
    	  kind.equals("ObjectPackage")	||
    	  kind.equals("AFDashboardPage")||
    	  kind.equals("Category")		||
    	  kind.equals("PersonalCategory")||
    	  kind.equals("Analytic") ||
    	  kind.equals("Inbox")
      ) {
    	  return true;
      }

      if (kind.equals("Webi")) {
        if (isWebIntelligenceAutosave(infoObject)) 
          return false ;
        else
          return true ; 
      } 
 
      if (kind.equals("FullClient")) {
    	  // nativeType "Document"
       return true ;
      }
    } catch (SDKException e) {
      util.debugExc(e);
    }
    return false ;
  }

  /**
   * 
   * @throws IOException 
   */
  private void importUniverses() throws IOException, MIRException {
	  
	  Integer unvFailureCount = Integer.valueOf(0) ;
	  Integer unxFailureCount = Integer.valueOf(0) ;

	  
    // Take the selectedObjects since extra universes have already been put.
    for (MIRFolderContent object : selectedObjects) {  	
      if (!object.isInstanceOf((short) 159))		// store content
        continue ;
      MIRStoreContent universe = (MIRStoreContent)object ;
      if (isUniverse(universe)) {
        if (importUniverse(universe)) {
	        if (object.getNativeType().equals("Universe")) {
	          unvUniverseSuccessCount = unvUniverseSuccessCount + 1;
	        } else if (object.getNativeType().equals("Universe (information design tool)")) {
	          unxUniverseSuccessCount = unxUniverseSuccessCount + 1;
	        }
        } else {
          if (object.getNativeType().equals("Universe")) {
          	unvFailureCount = unvFailureCount + 1;
      	  } else if (object.getNativeType().equals("Universe (information design tool)")) {
          	unxFailureCount = unxFailureCount + 1;
          }
          failedModels.add(universe);
        }
      }
    }
    
    MBI_BOREP.UNIVERSE_STATISTICS.log(logger, unvUniverseSuccessCount.toString(), unvFailureCount.toString(),"UNV");
    MBI_BOREP.UNIVERSE_STATISTICS.log(logger, unxUniverseSuccessCount.toString(), unxFailureCount.toString(),"UNX");
    if (   (unvUniverseSuccessCount == 0)
        && (unxUniverseSuccessCount == 0) ) {
      MBI_BOREP.BOREPO_I_NO_UNIVERSE.log(logger, bo_RepositorySubset);
    }
  }
  
  private MIMBCacheResourceFile getXmiResource(MIRStoreContent storeContent) throws MIRException {
	MIMBCacheResourceFile result = xmiResources.get(storeContent);
	if (result == null) {
	  result = cache.getXmiFile(storeContent.getNativeId(),storeContent.getLastModificationTime()) ;
	  xmiResources.put(storeContent,result) ;
	}
	return result ;
  }
  
  private MIMBCacheResourceFile getNativeResource(MIRStoreContent storeContent) throws MIRException {
    MIMBCacheResourceFile result = nativeResources.get(storeContent) ;
    if (result == null) {
      String extension = "" ;
      if (storeContent.getNativeType().equals("Document")) {
        extension = (false) ? "ret" : "rep" ;
      } else if (storeContent.getNativeType().equals("Analytic")) {
          extension = "xml" ;
      }
      result = cache.getNativeFile(storeContent.getNativeId(),storeContent.getLastModificationTime(),extension) ;
      nativeResources.put(storeContent,result) ;
    }
    return result ;
  }
  
  private class BoDocumentUtil
  {
	  
    public MIRStoreContent content;
    public MIMBTask mimbTask ;
    public MIMBCacheResourceFile nativeResource ;
    public MIMBCacheResourceFile xmiResource ;
    
    public DownloadTask nativeDownloadTask ;
  }
  
		   
  /**
   * 
   * @throws IOException 
   */  
  private void importDocuments() throws IOException, MIRException {
	  
		MBI_BOREP.RETRIEVING_FILES.log(logger) ;
		

    // Download the native files in parallel into the cache.
		Collection<BoDocumentUtil>	utils				= new ArrayList<BoDocumentUtil>() ;
		Collection<DownloadTask>	downloadTasks		= new ArrayList<DownloadTask>() ;					// for all models

		
		for (MIRFolderContent folderContent : selectedObjects) {
			if (!folderContent.isInstanceOf((short) 159))		// store content
				continue;

			MIRStoreContent docObject = (MIRStoreContent) folderContent;
			if (!isDocument(docObject))
				continue;

			BoDocumentUtil   util = new BoDocumentUtil();
			utils.add(util);

			util.content = docObject;

			String nativeType = docObject.getNativeType();

			if (
				(nativeType.equals("Document"))
					|| 
				(nativeType.equals("Analytic"))
			) {
				MIMBCacheResourceFile nativeResource = getNativeResource(docObject);

				util.nativeResource = nativeResource;

				if (!nativeResource.isWritten()) {		// Download anew.
					IInfoObject	iinfoObject  = iInfoObjectByModelVersion.get(docObject);
					util.nativeDownloadTask = new BoDownloadTask(nativeResource, iinfoObject, docObject);
					downloadTasks.add(util.nativeDownloadTask);
				}
			}
		}

		MIRThreadPoolManager downloadPool = new MIRThreadPoolManager("download", bo_worker_threads, logger);
		downloadPool.invokeTasks(downloadTasks);

		connectionListFile = null;
		this.connectionListFile = MIRBridgeLib.makeTempFile("BoConnections", ".xml");
		this.connectionList.saveToFile(this.connectionListFile);		

		MBI_BOREP.BOREPO_I_IMPORTING_DOCUMENTS.log(logger, estimateDocumentCount.toString()) ;

		Collection<MIMBTask>	deskiMIMBtasks		= new ArrayList<MIMBTask>() ;
		Collection<MIMBTask>	mimbTasks			= new ArrayList<MIMBTask>() ;

		for (BoDocumentUtil boDocumentUtil : utils) {
			MIRStoreContent docObject = boDocumentUtil.content;
			String nativeType = docObject.getNativeType();

			boDocumentUtil.xmiResource = getXmiResource(docObject);
			File nativeFile = null;
			if ((boDocumentUtil.nativeResource != null)
					&& boDocumentUtil.nativeResource.isWritten()) 
				nativeFile = boDocumentUtil.nativeResource.getFile();

			if (!boDocumentUtil.xmiResource.isWritten()) {	// Run Extractor unless XMIs resource was written before.
				if (nativeType.equals("Document")) {
					if (nativeFile != null) {
						boDocumentUtil.mimbTask = prepareMIMBTask(docObject,boDocumentUtil.xmiResource, nativeFile);
					}
				} else {
					boDocumentUtil.mimbTask = prepareMIMBTask(docObject, boDocumentUtil.xmiResource, null);
				}
			}

			if (boDocumentUtil.mimbTask != null)
				if (nativeType.equals("WebIntelligence Document"))
					mimbTasks.add(boDocumentUtil.mimbTask);
				else if (nativeType.equals("Crystal Report"))
					mimbTasks.add(boDocumentUtil.mimbTask);
				else if (nativeType.equals("Document"))
					deskiMIMBtasks.add(boDocumentUtil.mimbTask);
				else if (nativeType.equals("Analytic"))
					mimbTasks.add(boDocumentUtil.mimbTask);
		}

		MIRThreadPoolManager	deskiPool			= new MIRThreadPoolManager("deski", 1, logger);
		MIRThreadPoolManager	mimbPool			= new MIRThreadPoolManager("mimb", bo_worker_threads, logger);
		
		deskiPool.invokeTasks(deskiMIMBtasks);	// Desktop Intelligence documents run one at a time
		mimbPool.invokeTasks(mimbTasks);

		// Finish and process.

		Integer anaFailureCount = Integer.valueOf(0);
		Integer crystalFailureCount = Integer.valueOf(0);
		Integer webiFailureCount = Integer.valueOf(0);
		Integer deskFailureCount = Integer.valueOf(0);
		
		for (BoDocumentUtil boDocumentUtil : utils) {
			MIRStoreContent docObject = boDocumentUtil.content;
			String nativeType = docObject.getNativeType();
			String nativeId = docObject.getNativeId();

			if (
					(
						(boDocumentUtil.mimbTask != null)
							&&
						(!boDocumentUtil.mimbTask.isSuccessful())
					)
						||
					(!boDocumentUtil.xmiResource.isWritten())
					) {
				// Error already logged

				if (nativeType.equals("WebIntelligence Document"))
					webiFailureCount = webiFailureCount + 1;
				else if (nativeType.equals("Crystal Report"))
					crystalFailureCount = crystalFailureCount + 1;
				else if (nativeType.equals("Document"))
					deskFailureCount = deskFailureCount + 1;
				else if (nativeType.equals("Analytic"))
					anaFailureCount = anaFailureCount + 1;

				failedModels.add(docObject);
				continue;
			}

			File xmiResourceFile = boDocumentUtil.xmiResource.getFile();

			docObject.setModelKey(MIRBridgeLib.getLastModificationTime(xmiResourceFile));
			xmiManager.copyModel(docObject, xmiResourceFile);

			MIRStoreModel model = null;
			try {
				model = (MIRStoreModel) MIRMIXImport.sparseLoad(
						xmiResourceFile,
						new short[]{
								2,
								216
						}
				);
			} catch (MIRException ex) {
				if (nativeType.equals("WebIntelligence Document")) {
					MBI_BOREP.BOREPO_I_WEBI_IMPORT_ERROR.log(logger, docObject.getName(), nativeId);
					webiFailureCount = webiFailureCount + 1;
				} else if (nativeType.equals("Crystal Report")) {
					MBI_BOREP.BOREPO_I_CRYSTAL_IMPORT_ERROR.log(logger, docObject.getName(), nativeId);
					crystalFailureCount = crystalFailureCount + 1;
				} else if (nativeType.equals("Document")) {
					MBI_BOREP.BOREPO_I_REPORTER_IMPORT_ERROR.log(logger, docObject.getName(), nativeId);
					deskFailureCount = deskFailureCount + 1;
				} else if (nativeType.equals("Analytic")) {
					MBI_BOREP.BOREPO_I_ANALYTIC_IMPORT_ERROR.log(logger, docObject.getName(), nativeId);
					anaFailureCount = anaFailureCount + 1;
				}

				failedModels.add(docObject);
				continue;
			}

			if (nativeType.equals("WebIntelligence Document"))
				webiDocumentSuccessCount = webiDocumentSuccessCount + 1;
			else if (nativeType.equals("Crystal Report"))
				crystDocumentSuccessCount = crystDocumentSuccessCount + 1;
			else if (nativeType.equals("Document"))
				deskiDocumentSuccessCount = deskiDocumentSuccessCount + 1;
			else if (nativeType.equals("Analytic"))
				anaDocumentSuccessCount = anaDocumentSuccessCount + 1;

			// stitch the document to the universes it uses
			prepareStitchingsToUniverses(docObject, model);

			// stitch the document to the connections it uses
			prepareStitchingsToConnections(docObject, model);

		}

		MBI_BOREP.DOCUMENT_STATISTICS.log(logger, deskiDocumentSuccessCount.toString(), deskFailureCount.toString(), "Desktop Intelligence");
		MBI_BOREP.DOCUMENT_STATISTICS.log(logger, webiDocumentSuccessCount.toString(), webiFailureCount.toString(), "Web Intelligence");
		MBI_BOREP.DOCUMENT_STATISTICS.log(logger, crystDocumentSuccessCount.toString(), crystalFailureCount.toString(), "Crystal Reports");
		MBI_BOREP.DOCUMENT_STATISTICS.log(logger, anaDocumentSuccessCount.toString(), anaFailureCount.toString(), "Analytic");
  }
  

  /**
   * Prepares the MIMB task that converts the object into an XMI model in the cache.
   */
  private MIMBTask prepareMIMBTask(
		  MIRStoreContent docObject,
		  MIMBCacheResourceFile xmiResource, 
		  File nativeFile) throws IOException {
      
	  String docNativeId = docObject.getNativeId() ;
	  String extractorVersion = bo_version ;
	  
	  if (docObject.getNativeType().equals("Universe")) {
		  // replace its numeric NativeId by the designer path.
		  docNativeId = getObjectUserData(docObject).path;
	  }
	  
      MIMBTask task = null;
      
      task = new BoMIMBTask(
          docObject,
          nativeFile,
		  xmiResource, 
          docNativeId,
          extractorVersion,
          loginServer,
          directoryStructure.getName(),
          loginAuthentication,
          loginUser,
          loginPassword,
          bo_javaApiPath,
          bo_classRepresentation,
          this.universeDirectory.getAbsolutePath(),
		  bo_crystalCorbaPort,
          bo_webiLocale,
          bo_misc,
          bo_idtmisc,
          bo_joins,
          bo_hierarchies,
          this.connectionListFile
        );

	  return task ;
  }
  
  /**
   * 
   * @param storeContent universe to import
   * @return true on success
   * @throws IOException 
   */
  private boolean importUniverse(MIRStoreContent storeContent) throws IOException, MIRException {
	//
	// RUN MIM
	//  

    MIMBCacheResourceFile xmiResource = getXmiResource(storeContent);
    
     if (!xmiResource.isWritten()) {     	// Run Extractor unless XMIs resource was written before.
      MIMBTask task = prepareMIMBTask(storeContent,xmiResource,null) ;
      
      boolean result = task.call() ;
      if (!result) {
        return false ;
      }
      xmiResource.setWritten() ;
     }
     
//	
// UNV/UNX model copy
//
    File fileSave = xmiResource.getFile();
    storeContent.setModelKey(MIRBridgeLib.getLastModificationTime(fileSave));
    xmiManager.copyModel(storeContent, fileSave);

    MIRStoreModel model = null ;

	try {
      model = (MIRStoreModel)MIRMIXImport.sparseLoad(
    		  fileSave,
				new short[] 
						{ 2, 
						  216 } 
					) ;
		} catch (MIRException ex) {
			MBI_BOREP.EXCEPTION.log(logger, ex.toString()) ;
			return false ;
		}
 
    if (isUniverse(storeContent)) {
      // copy the universe model into the universe directory shared with the extractors
      File storeUniverseFile = new File(universeDirectory,model.getNativeId() + ".xml") ;
      boolean result = false ;      
      result = MIRBridgeLib.copyFile(fileSave,storeUniverseFile) ;
      if (!result)
        throw new IOException(BLIB.DBG_ERROR_COPYING_FILE.getMessage(fileSave.getAbsolutePath(),storeUniverseFile.getAbsolutePath())) ;
      
        storeUniverseFile.deleteOnExit() ;

        // stitch the universe to the connections it uses
        prepareStitchingsToConnections(storeContent, model);
      }
		
    return true ;
  }
  
  /**
   * Stitches a document to the universes referenced by its supplier store connections,
   * importing dependent universes if requested.
   */
  private void prepareStitchingsToUniverses(MIRStoreContent storeContent, MIRStoreModel storeModel) throws IOException, MIRException {

	Iterator<?> iterator = storeModel.getStoreConnectionIterator();
	while (iterator.hasNext()) {
      MIRStoreConnection sc = (MIRStoreConnection)iterator.next();
      if (sc.getStoreType() != 1) continue ;		// supplier side only
      if (!sc.getNativeType().equals("Universe")) continue ;
      if (sc.getName().equals("UNKNOWN")) continue ;
      
      MIRStoreContent universe = findUniverseDependency(storeContent, sc);

      if (universe == null) {
        MBI_BOREP.BOREPO_I_STITCHING_FAILED.log(logger,storeModel.getName(),storeContent.getNativeId(),sc.getName()) ;
      } else if (selectedObjects.contains(universe)
    		  ||
    		  this.extraObjects.contains(universe)
      ) {
        prepareStitching(storeContent,sc,universe) ;
      } else if (bo_importDependentObjects) {
        extraObjects.add(universe) ;
        if (importUniverse(universe)) {
          prepareStitching(storeContent,sc,universe) ;
        } else {
          failedModels.add(universe) ;
        }
      } else {
        MBI_BOREP.BOREPO_I_STITCHING_FAILED.log(logger,storeModel.getName(),storeContent.getNativeId(),sc.getName()) ;
      }
    }
  }
  
  /**
   * Stitches a model to the connections referenced by its store connections.
   * Client side connections that are unknown or already used get a connection
   * store content looked up or created by name.
   */
  private void prepareStitchingsToConnections(MIRStoreContent storeContent, MIRStoreModel storeModel) throws MIRException {
	  
	Set<MIRStoreContent>	visitedConnections			= new HashSet<MIRStoreContent>() ;
	MIRStoreContent			connection	= null ;
	    
	Iterator<?> iterator = storeModel.getStoreConnectionIterator();
	while (iterator.hasNext()) {
      MIRStoreConnection sc = (MIRStoreConnection)iterator.next();
      if (sc.getStoreType() == 0) {		// client side
    	  String connectionVersionKey = sc.getConnection() ;
    	  
    	  connection = connections.get(connectionVersionKey);
    	  if (connection == null) 
    		  connection = connectionsByUId .get(connectionVersionKey);
    	  if (
    		  (connection == null)
    		  	||
    		  (visitedConnections.contains(connection))
		  ) {
			  connection = directoryStructure.getConnectionStoreContent( sc.getName() );
			  if (connection == null) {				
				  connection = new MIRStoreContent();
				  connection.setName(sc.getName());
				  connection.setNativeType("Connection");
				  directoryStructure.addConnectionStoreContent( connection );
			  }
		  }
    	  if (connection != null) {
    		if (!extraObjects.contains(connection)) {
 			   extraObjects.add(connection) ;
 			   generateConnectionModel(connection, connectionTypes.get(connection),(byte) 0) ;
    		}
    		prepareStitching(storeContent, sc, connection) ;
    		visitedConnections.add(connection) ;
    	  } 
      } else if (sc.getStoreType() == 1) {		// supplier side
    	  String connectionVersionKey = sc.getConnection() ;

    	  connection = connections.get(connectionVersionKey);
    	  if (connection == null) 
    		  connection = connectionsByUId .get(connectionVersionKey);
     	  if (
     		  (connection != null)
      	)
      	  {
    		if (!extraObjects.contains(connection)) {
     			   extraObjects.add(connection) ;
     			   generateConnectionModel(connection, connectionTypes.get(connection),(byte) 1) ;
    		}
    		prepareStitching(storeContent, sc, connection) ;
    		visitedConnections.add(connection) ;
      	} 
      }
    }
  }
  
  private MIRStoreContent findUniverseDependency(MIRStoreContent storeContent,MIRStoreConnection connection) {

	MIRStoreContent	 result = null;
	  
	String metaphicalName = MIRBridgeLib.getPhysicalName(connection);

    // We must search by uid if connectionVersionKey is non-empty.
    String connectionVersionKey = connection.getConnection() ;
    
    Collection<MIRStoreContent> universeDependencies = documentToUniverseDependencies.get(storeContent);

    if ( (universeDependencies != null) && !universeDependencies.isEmpty()) {
      for (MIRStoreContent universeVersion: universeDependencies) {

        if (   (connectionVersionKey != null)
        		&&
        	(connectionVersionKey.length() > 0)
        ) {
          IInfoObject misc = iInfoObjectByModelVersion.get(universeVersion);
          String cuid = null;
          try {
      	    cuid = misc.getCUID();
          } catch (SDKException ex) {}
          if (cuid != null) {
	          if (cuid.equals(connectionVersionKey)) {
	            result = universeVersion ;
	            break;
	          }
          }
        } else if (universeVersion.getName().equals(metaphicalName)) {
          result = universeVersion ;
          break;
        }
      }  	
    }
    
    if (result == null) {
        if (   (connectionVersionKey != null)
        		&&
        	(connectionVersionKey.length() > 0)
        ) {
			result = lookupUniverseByUID(connectionVersionKey,false) ;
        }

        if (result == null) {	// search by name
            result = lookupUniverseByName(metaphicalName) ;
        }
    }

    return result;
  }

  /**
   * Creates the connection between a client and a supplier store content.
   */
  private void prepareStitching(
		  MIRStoreContent client,
		  MIRStoreConnection cco,
		  MIRStoreContent supplier
		  ) throws MIRException {

	if (  (failedModels.contains(client))
			||
		  (failedModels.contains(supplier))
	)
	  return ;

	String metaphicalName = MIRBridgeLib.getPhysicalName(cco);

    MIRConnection connectionRee = new MIRConnection() ;
    
    connectionRee.setName(metaphicalName);
   
    connectionRee.setUsage((byte) 0);
    connectionRee.addSupplierStoreContent(supplier) ;

    connectionRee.addClientContent(client) ;
    
    if (client.getNativeType().equals("WebIntelligence Document")) {
        if (supplier.getNativeType().equals("Universe")
    	    ||
            supplier.getNativeType().equals("Universe (information design tool)")
        ) {
          if (boEnterpriseVersion >= 1410)
        	  connectionRee.setMatchingRule((short) 6) ;
            
        } else if (supplier.getNativeType().equals("Connection")) {
            connectionRee.setMatchingRule((short) 0) ;        	
        }
      }
  }


  private void generateConnectionModel(MIRStoreContent linkProvider, DatabaseMapping mapping, byte action) {
    
    MIRStoreModel connectionModel = new MIRStoreModel() ;
    connectionModel.setName(linkProvider.getName()) ;
    connectionModel.setStoreType(action) ;
    MIRDataTypeLib.setDataStore(connectionModel,mapping) ;
    linkProvider.addModel(connectionModel) ;
    
    MIRMetadataOrigin mo = linkProvider.getRootModel().getMetadataOrigin() ;
    if (mo != null) {
      MIRMetadataOrigin moConnection = new MIRMetadataOrigin() ;
      moConnection.setFrom(mo) ;
      moConnection.setProfileId(ProfileIds.SAP_BUSINESSOBJECTS__CONNECTION) ;
      connectionModel.addMetadataOrigin(moConnection) ;
    }
  
    try {
    	xmiManager.savePartialModel(linkProvider);
    } catch (MIRException ex1) {
    }

    connectionModel.recursiveDelete() ;
  }
  
  private void initializeCache() throws MIRException {
	  
    if (
      (!bo_incrementalImport)
      ||
      (bo_clearCache)
    )
    MIMBCache.setResetXmiCache(true) ;

    String key = "" ;
    
    key = bo_version ;
    key = key + ";" + loginServer ;
    key = key + ";" + bo_classRepresentation ;
    
    // They influence the imported models.
    key = key + ";" + bo_joins;
    key = key + ";" + bo_hierarchies;
    cache = new MIMBCache("BoRepository11Import",key,4,0) ;
  }
  
  // Splits the repository subset option into the selection list.
  private void parseSelectionList() {
    String buffer = "" ;
    // extract ids (may contain spaces, and must exclude separators) into elements of selectionList
    for (int i = 0;i < bo_RepositorySubset.length();i++) {
      char c = bo_RepositorySubset.charAt(i) ;
      if (
        (c != ';') 
        &&
        (c != '\u0000')
      ) {
        buffer += c ;
        continue ;
      }
      if (buffer.trim().length() > 0) {
        selectionList.add(buffer.trim()) ;
      }
      buffer = "" ;
    }
    if (buffer.trim().length() > 0) {
      selectionList.add(buffer.trim()) ;
    }
  }
  
  /**
   * Reads the bridge options into the fields.
   */
  private void decodeOptions(BridgeOptions options) throws MIRException {
    String loginName = options.getValue(MBI_BOREP.BP_REPOSITORY11_NAME) ;
    this.loginAuthentication = options.getValue(MBI_BOREP.BP_REPOSITORY_AUTHENTICATION_MODE) ;
    this.loginUser = options.getValue(MBI_BOREP.BP_REPOSITORY11_USER_NAME) ;
    this.loginPassword = options.getValue(MBI_BOREP.BP_REPOSITORY11_USER_PASSWORD) ;
    this.bo_RepositoryBrowsing = options.getValue(MBI_BOREP.BP_REPOSITORY_BROWSING_MODE) ;
    this.bo_RepositorySubset = options.getValue(MBI_BOREP.BP_REPOSITORY_SUBSET11) ;

    this.bo_importDependentObjects = options.getBooleanValue(
    		MBI_BOREP.BP_ADD_DEPENDENT_OBJECTS
    );
    this.bo_importStandaloneDocuments = options
    	.getValue(MBI_BOREP.BP_ADD_SPECIFIC_OBJECTS)
    	.equals(MBI_BOREP.BP_ADD_SPECIFIC_OBJECTS_ENUM_UNIVERSE_INDEPENDENT_DOCUMENTS.getId()) 
    ;
    
    this.bo_version = options.getValue(MBI_BOREP.BP_VERSION11) ;
    this.bo_classRepresentation = options.getValue(MBI_BODSR.BP_CLASS_REPRESENTATION) ;
    this.bo_javaApiPath = options.getValue(MBI_BOREP.BP_JAVA_API_PATH) ;
    if (options.hasValue(MBI_BOCRST.BP_CRYSTAL_CORBA_PORT)) {
      this.bo_crystalCorbaPort = options.getIntValue(MBI_BOCRST.BP_CRYSTAL_CORBA_PORT) ;
      if (this.bo_crystalCorbaPort == 0) 
          throw new MIRException(MBI_BOREP.INVALID_PORT_NUMBER.getMessage(options.getValue(MBI_BOCRST.BP_CRYSTAL_CORBA_PORT))) ;
    }
    this.bo_webiLocale = options.getValue(MBI_BOWEB.BP_WEBINTELLIGENCE_LOCALE) ;
    this.bo_incrementalImport = !(options.getValue(BLIB.BP_INCREMENTAL_IMPORT).equals(MBCM.BOOLEAN_ENUM_VALUE_FALSE.getId())) ;
    this.bo_worker_threads = MIRThreadPoolManager.computeWorkerThreadsCount(options.getValue(BLIB.BP_WORKER_THREADS), false);
    this.bo_misc = options.getValue(MBI_BOCOM.BP_MISCELLANEOUS);
    this.bo_joins = options.getBooleanValue(MBI_BODSR.BP_IMPORT_JOINS) ;
    this.bo_hierarchies = options.getBooleanValue(MBI_BODSR.BP_IMPORT_HIERARCHIES) ;
    MiscParams misc = MiscParams.parse(this.bo_misc) ;
    if (misc.contains("-cache.clear"))
        this.bo_clearCache = true ;
    
    // Build the miscellaneous options for the IDT child bridge
    String idtMisc = misc.getValue("-java.executable") ;
    String idtMisc32v = misc.getValue("-businessobjects.idt.java32.executable") ;
    if (idtMisc32v == null)
    	idtMisc32v = misc.getValue("-idtJre32") ;
    String idtMisc32v_M = misc.getValue("-businessobjects.idt.java32.memory") ;
    if (idtMisc32v_M == null)
    	idtMisc32v_M = misc.getValue("-idtJre32m") ;
    misc.removeValue("-java.executable") ;
    misc.removeValue("-java.memory") ;
    misc.removeValue("-idtJre32") ;
    misc.removeValue("-businessobjects.idt.java32.executable") ;
    misc.removeValue("-idtJre32m") ;
    misc.removeValue("-businessobjects.idt.java32.memory") ;
    if (
    	(idtMisc32v != null)
    	&&
    	(!idtMisc32v.isEmpty())
    	)
      misc.addValue("-java.executable", idtMisc32v) ;
    else
      misc.addValue("-java.executable", idtMisc) ;
    // Default IDT java memory.
    if (
    	(idtMisc32v_M != null)
    	&&
    	(!idtMisc32v_M.isEmpty())
    	)
        misc.addValue("-java.memory",idtMisc32v_M );
    else 
      misc.addValue("-java.memory", "1024m") ;
    this.bo_idtmisc = misc.toString() ;
    
    // The repository name is server[:port] or server@cluster.
    int pos = loginName.indexOf('@') ;
    if (pos != -1) { 
      this.loginServer = loginName.substring(0,pos) ;
      this.loginCluster = loginName.substring(pos + 1) ;
    } else {
      this.loginServer = loginName ;
      this.loginCluster = loginName ;
      pos = loginName.indexOf(':') ;
      if (pos != -1) {
        // The port number is not part of the cluster.
        this.loginCluster = loginName.substring(0,pos) ;
      }
    }
  }
  
  /**
   * @param mode browse mode parameter id, or empty for a full import
   * @param options bridge options
   * @param xmiManager model cache manager, null when browsing
   * @return the directory structure model
   * @throws MIRException
   */
  private MIRDirectoryStructureModel run(
  		String mode,
  		BridgeOptions options,
  		MIRMixManager xmiManager
  		)
      throws MIRException {

	// set bridge options
	decodeOptions(options);

	try {
		
    if (
    	(mode != null)
    	&&
    	(mode.equals(MBI_BOREP.BP_REPOSITORY_SUBSET11.getParameterId()))
    ) {
    	browseOnly = true;
    }
    else {
    	parseSelectionList();
      
    	browseOnly = false;
    	
    	initializeCache();
    	
    	this.xmiManager = xmiManager;

    	universeDirectory = MIRBridgeLib.makeTempDir("BOREP") ;
    	BLIB.DBG_DEBUG.log(logger,"Using temporary directory: " + universeDirectory.getPath()) ;
    }
    
    MBI_BOREP.BOREPO_I_INITIALIZATION.log(logger, loginServer) ;
    
    boolean loginSucceeded = login(
    		loginServer, 
    		loginUser, 
    		loginPassword, 
    		loginAuthentication) ;
    
    if (!loginSucceeded) {
    	MBI_BOREP.ERR_LOGIN_FAILED.log(logger, loginUser, loginServer) ;
    } else {
    	MBI_BOREP.STS_LOGIN_SUCCESS.log(logger, loginUser, loginServer, boEnterpriseVersion.toString());
	
    	BLIB.DBG_DEBUG.log(new Object[]{"Session ID: " + sessionCUID});

    	if (!checkVersion())
    		throw new MIRException(MBI_BOREP.SERVER_VERSION_CONFLICT.getMessage(boEnterpriseVersion.toString(),
    				bo_version));
					
    	checkSystemInfoProperties();

    	if (testChildBridges(MIRSetup.getDefault()) == false)
    		throw new MIRException(MBI_BOREP.BOREPO_I_FAILED_INITIALIZATION.getMessage());

    	// Explore the repository and import the selected models.
    	util = new BoUtil(iStore, logger);
    	importMetadata();
    }

    if (cache != null) {
    	cache.garbageCollectOldFiles();
    }
	} catch(MIRException ex) {
		throw ex;
	} catch(Throwable ex) {
		// RunTime exceptions.
		MBI_BOREP.EXCEPTION.log(logger, ex, ex.toString());
		throw new MIRException( MBI_BOREP.EXCEPTION.getMessage(ex.toString()));
	} finally {
		logout();

		// Clean local resources!
		if (this.connectionListFile != null) {
			if (this.connectionListFile.exists())
				this.connectionListFile.delete();
		}
		if (universeDirectory != null) {
			if (universeDirectory.exists()) {
				File[] files = universeDirectory.listFiles();
				if (files != null) {
					for (File file : files) {
						file.delete();
					}
				}
				universeDirectory.delete();
			}
		}
	}
    if (directoryStructure == null) 
       throw  new MIRException( MBCM.ERR_IMPORT_ERROR.getMessage());
    
    return directoryStructure ;
  }
  
  /**
   * @param options bridge options
   * @param xmiCache model cache manager
   * @return MIRDirectoryStructureModel
   */
  public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager xmiCache)
      throws MIRException {
    return run("",options,xmiCache) ;
  }

  /**
   * @param mode browse mode parameter id
   * @param options bridge options
   * @return MIRDirectoryStructureModel
   */
  public MIRDirectoryStructureModel browse(String mode,BridgeOptions options)
      throws MIRException {
    return run(mode,options,null) ;
  }
  
  private boolean login(
		  String server, 
		  String user, String password, String authMode) {
    
    String loginAuthentication = "" ;
    if (authMode.equals(MBI_BOREP.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE.getId())) {
      loginAuthentication = "secEnterprise" ;
    } else if (authMode.equals(MBI_BOREP.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP.getId())) {
      loginAuthentication = "secLDAP" ;
    } else if (authMode.equals(MBI_BOREP.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD.getId())) {
      loginAuthentication = "secWinAD" ;
    } else {
      MBI_BOREP.ERR_WRONG_AUTH_METHOD.log(logger, authMode) ;
      return false ;
    }
    
    try {
      enterpriseSession = CrystalEnterprise.getSessionMgr().logon(user, password, server, loginAuthentication) ;
      if (enterpriseSession == null) {
        return false ;
      }
      
      userInfo = enterpriseSession.getUserInfo();
      iStore = (IInfoStore) enterpriseSession.getService("InfoStore");
      
      if (userInfo.getPasswordExpiry() == 0) {
    	MBI_BOREP.ERR_EXPIRED_PASSWORD.log(logger);
    	return false ;
      }      
      boEnterpriseVersion = enterpriseSession.getEnterpriseVersion() ;
      
      // Successful.
      return true ;
    } catch(SDKException ex) {
      MBI_BOREP.ERR_LOGIN_ERROR.log(logger, ex, ex.toString()) ;
      return false ;
    }
  }

  /**
   * Logs the system info properties of the session for debugging.
   */
  private void checkSystemInfoProperties() {
	  
    try {
    
    IProperties info = enterpriseSession.getSystemInfoProperties();
    	BLIB.DBG_DEBUG.log(logger,  "SystemInfoProperties: " + info.toString());
    } catch(SDKRuntimeException ex) {
    	
    } catch(SDKException ex) {
    	
    }
  }

  private boolean logout() {
	  
	  // These objects are dead now.
	  userInfo = null ;
	  iStore = null;

	  if (enterpriseSession != null) {
	      try {
	    	  enterpriseSession.logoff(); 
	      } catch (Throwable e) {	// SDKException SDKRuntimeException
	      }
	      enterpriseSession = null ;
	  }
	  
	  return true ;
  }
	
	/**
	 * @param iib info object to check
	 * @param index info objects by id
	 * @param ids ids of the root objects
	 * @return true if the object or one of its ancestors is a root or a child of a root
	 */
	private boolean isDerivedFromRootObject(IInfoObject iib, HashMap<Integer,IInfoObject> index,HashSet<Integer> ids) {
	    
	  if ( ids.contains(iib.getID())
			  ||
			  ids.contains(iib.getParentID()) 
	  ) 
		  return true ;

	  final IInfoObject parent = index.get( iib.getParentID() );
    
	  if (parent != null)
		  return isDerivedFromRootObject( parent, index, ids );
    
	  return false ;
    }

	private HashSet<IInfoObject> filterInfoObjectsByRoots(List<IInfoObject> objects, HashSet<Integer> ids) {
		HashMap<Integer,IInfoObject> index = new HashMap<Integer,IInfoObject>();

		for (IInfoObject obj : objects)
			index.put(obj.getID(), obj);

		HashSet<IInfoObject> result = new HashSet<IInfoObject>();

		for (IInfoObject obj : objects)
			if (isDerivedFromRootObject(obj, index, ids))
				result.add(obj);

		return result;
	}
  
  /**
   * Only server versions from 12.0 up to, but excluding, 14.0 are supported.
   */
  private boolean checkVersion() {
	  
    if (   (boEnterpriseVersion >= 1200)		// 12.0
    	&&
    	(boEnterpriseVersion < 1400) 			// 14.0
    ) {
      return true ;
    } else {
      return false ;
    }
  }
  
  private boolean testChildBridges(
	  MIRSetup setupcheck
	) {

	  SimpleThreadLogger smallLog = SimpleThreadLogger.wrap(logger);
	  smallLog.setUseInfoForStatus(true);

	  try {
			BoMIMBTestTask childBridgeVerificationTask = new BoMIMBTestTask(
				smallLog, 
		        setupcheck, 
		        bo_version,
		        loginServer,
		        loginCluster,
		        loginAuthentication,
		        loginUser,
		        loginPassword,
		        bo_javaApiPath,
		        bo_crystalCorbaPort,
		        bo_misc,
		        bo_idtmisc
			);

			//
			// UNV
			//
			childBridgeVerificationTask.testDesigner();

			//
			// DESKI
			//
			if (
	    		(bo_version.compareTo(MBI_BOREP.BP_VERSION_ENUM_11_5.getId()) >= 0)
    			&&
	    		(bo_version.compareTo(MBI_BOREP.BP_VERSION_ENUM_14_0.getId()) < 0)
	    	) {
				childBridgeVerificationTask.testReporter();
			}

			//
			// WID
			//
			childBridgeVerificationTask.testWebi();

			//
			// CUR
			//
			childBridgeVerificationTask.testCrystal();

			//
			// Analytic
			//
			if (this.bo_version.compareTo(MBI_BOREP.BP_VERSION_ENUM_14_1.getId()) >= 0) {
			}


			return true;

		} finally {
			SimpleThreadLogger.unwrap(smallLog);
		}
	}
  
  public boolean test(BridgeOptions options) throws MIRException {

    boolean loginSucceeded = true ; 
    
    decodeOptions(options);
    
    MBI_BOREP.BOREPO_I_INITIALIZATION.log(logger, loginServer) ;
    
    loginSucceeded = login(
	    		loginServer, 
	    		loginUser, 
	        	loginPassword, 
	    		loginAuthentication
    	 );
    
    if (!loginSucceeded) {
      MBI_BOREP.ERR_LOGIN_FAILED.log(logger, loginUser, loginServer) ;
    } else {
      MBI_BOREP.STS_LOGIN_SUCCESS.log(logger, loginUser, loginServer, boEnterpriseVersion.toString()) ;
    	
      BLIB.DBG_DEBUG.log(new Object[]{"Session ID: " + sessionCUID}) ;
    
      try { 
        if (!checkVersion())
          throw new MIRException(MBI_BOREP.SERVER_VERSION_CONFLICT.getMessage(
            boEnterpriseVersion.toString(), 
            bo_version)) ;
        
        checkSystemInfoProperties();

        MIRSetup setupForm = MIRSetup.getDefault();
        if (testChildBridges(setupForm) == false) 
            throw new MIRException( MBI_BOREP.BOREPO_I_FAILED_INITIALIZATION.getMessage());
        
        parseSelectionList();
        if (!selectionList.isEmpty()) {
            // Verify each selected object
          util = new BoUtil(iStore, logger);
              for (String idString : selectionList) {
          	   try {
          		   int id = Integer.parseInt(idString) ;
        	       IInfoObject iib = util.queryInfoObjectById(id);
        		   if (iib == null)
        	           iib = util.queryAppObjectById(id);
        	       if (iib == null) {
              	     MBI_BOREP.OBJECT_NOT_FOUND.log(logger, idString) ;
              	     loginSucceeded = false ;
                   } else if (!isSupported(iib)) {
                     MBI_BOREP.OBJECT_NOT_SUPPORTED.log(logger, idString) ;
                     loginSucceeded = false ;
                   }
        		 } catch (NumberFormatException ex) {
                  MBI_BOREP.OBJECT_NOT_FOUND.log(logger, idString) ;
                  loginSucceeded = false ;
                }
              }
          }
        } finally {
          logout() ;
        }
    }
    return loginSucceeded ;
  }
}
