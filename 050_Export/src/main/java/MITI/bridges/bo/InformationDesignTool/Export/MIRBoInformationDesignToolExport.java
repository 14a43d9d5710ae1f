package MITI.bridges.bo.InformationDesignTool.Export;

import MITI.MIRException;
import MITI.bridges.bo.common.ManifestUtil;
import MITI.bridges.bo.common.SapCrypto;
import MITI.bridges.bo.common.Version;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRRolapLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelExport;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.mimb.MIRSetup;
import MITI.bridges.profiles.ProfileIds;
import MITI.expression.converter.MIRExpressionConverter;
import MITI.expression.util.Util;
import MITI.messages.MIRBoInformationDesignToolCommon.MBE_BOIDT;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAliasClassifier;
import MITI.sdk.MIRAliasFeature;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassDiagram;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRJoin;
import MITI.sdk.MIRJoinRole;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNote;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIR_Object;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;
import MITI.util.text.BridgeSpecificationLiteral;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.plugin.desktop.folder.IFolder;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;
import com.sap.sl.sdk.authoring.businesslayer.Binding;
import com.sap.sl.sdk.authoring.businesslayer.BlItem;
import com.sap.sl.sdk.authoring.businesslayer.BusinessLayer;
import com.sap.sl.sdk.authoring.businesslayer.BusinessLayerFactory;
import com.sap.sl.sdk.authoring.businesslayer.BusinessObject;
import com.sap.sl.sdk.authoring.businesslayer.DataType;
import com.sap.sl.sdk.authoring.businesslayer.Dimension;
import com.sap.sl.sdk.authoring.businesslayer.Folder;
import com.sap.sl.sdk.authoring.businesslayer.ItemState;
import com.sap.sl.sdk.authoring.businesslayer.Measure;
import com.sap.sl.sdk.authoring.businesslayer.ProjectionFunction;
import com.sap.sl.sdk.authoring.businesslayer.RelationalBinding;
import com.sap.sl.sdk.authoring.businesslayer.RelationalBusinessLayer;
import com.sap.sl.sdk.authoring.businesslayer.RootFolder;
import com.sap.sl.sdk.authoring.cms.CmsResourceService;
import com.sap.sl.sdk.authoring.commons.SlResource;
import com.sap.sl.sdk.authoring.connection.Connection;
import com.sap.sl.sdk.authoring.connection.ConnectionParameter;
import com.sap.sl.sdk.authoring.connection.ConnectionService;
import com.sap.sl.sdk.authoring.connection.DatabaseConnection;
import com.sap.sl.sdk.authoring.datafoundation.Cardinality;
import com.sap.sl.sdk.authoring.datafoundation.Column;
import com.sap.sl.sdk.authoring.datafoundation.DataFoundation;
import com.sap.sl.sdk.authoring.datafoundation.DataFoundationFactory;
import com.sap.sl.sdk.authoring.datafoundation.DataFoundationService;
import com.sap.sl.sdk.authoring.datafoundation.DatabaseTable;
import com.sap.sl.sdk.authoring.datafoundation.MonoSourceDataFoundation;
import com.sap.sl.sdk.authoring.datafoundation.OuterType;
import com.sap.sl.sdk.authoring.datafoundation.PrimaryKey;
import com.sap.sl.sdk.authoring.datafoundation.SQLJoin;
import com.sap.sl.sdk.authoring.datafoundation.Table;
import com.sap.sl.sdk.authoring.local.LocalResourceService;
import com.sap.sl.sdk.framework.IStatus;
import com.sap.sl.sdk.framework.SlContext;
import com.sap.sl.sdk.framework.SlException;
import com.sap.sl.sdk.framework.cms.CmsSessionService;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Bridge to export a universe from MIR into Business Objects Information Design Tool.
 * 
 */
public class MIRBoInformationDesignToolExport extends JavaBridge implements ModelExport, ModelTest, Browse {

	// options
	private String bo_loginServer = "";
	private String bo_loginUser = "";
	private String bo_loginPassword = "";
	private String bo_loginAuthentication = "";
	private File bo_outputDirectory;
	private File bo_connectionFile;
	private String bo_catalogQualifier = "";
	private boolean bo_allowOuterJoin = false;
	private boolean bo_autodetectStarSchema = false;
	private String bo_fact_table = "";
	private boolean bo_dim_tables = false;
	private boolean bo_verbose = false;

	// context info
	private File tempDir = null;
	private MIRDirectoryStructureModel directordy_structure = null;
	private MIRFolder rootuniverse_folder = null;
	private MIRStoreModel model = null;

	// folder mapping
	private HashMap<Integer, MIRFolder> folders = new HashMap<Integer, MIRFolder>();

	// -------------------------------------------------------------------------
	// SDK specific types
	// -------------------------------------------------------------------------
	//  
	/**
	 * Repository Server Connection object.
	 */
	private IEnterpriseSession enterprise_session = null;

	/**
	 * Access for the InfoStore
	 */
	private IInfoStore istore = null;

	/**
	 * Information about the currently logged on user.
	 */
	private IUserInfo user_info = null;

	// -------------------------------------------------------------------------
	/**
	 * The GIFT context for contacting the Server
	 */
	private SlContext context;
	
	/**
	 * The BO version.
	 */
	private Version clientVersion = null;
	
	/**
	 * The BO Enterprise version
	 */
	private String bo_enterprise_version = "";

	/**
	 * The CMS service.
	 */
	private CmsResourceService cmss = null;
	
	/**
	 * The local resource service.
	 */
	private LocalResourceService sls = null;

	/**
	 * The data foundation factory
	 */
	private DataFoundationFactory dataFoundationFactory = null;

	/**
	 * The business layer factory
	 */
	private BusinessLayerFactory businessLayerFactory = null;

	/**
	 * Connection service
	 */
	private ConnectionService connectionService = null;

	/**
	 * Data foundation service
	 */
	private DataFoundationService dataFoundationService = null;

	/**
	 * The uve, business layer
	 */
	private BusinessLayer blx = null;

	/**
	 * The data foundation
	 */
	private DataFoundation dfx = null;

	/**
	 * A local copy of the clusters universe, if any
	 */
	private File local_uve = null;

	/**
	 * The log (this is just a shortcut)
	 */
	private MIRLogger log = MIRLogger.getLogger();

	/**
	 * Expression converter
	 */
	private IDTExpressionConverter expressionConverter = null;

	/**
	 * Data type converter
	 */
	private MIRDataTypeConverter objectDataTypeConverter = null;

	/**
	 * Keeps a map for looking up a GIFT class from a Datafoundation table
	 */
	private HashMap<Table, MIRClassifier> reverseTableMap = new HashMap<Table, MIRClassifier>();

	/**
	 * Keeps a map for looking up a Datafoundation table from a GIFT class
	 */
	private HashMap<MIRClassifier, Table> directTableMap = new HashMap<MIRClassifier, Table>();

	/**
	 * Native type for universe folders
	 */
	private static final String NATIVE_TYPE_UNIVERSE_FOLDER = "Universe Folder";

	/**
	 * Handles on relational objects, as represented in the GIFT model
	 */
	private List<MIRClassifier> tables = new ArrayList<MIRClassifier>();
	private List<MIRClassifier> derivedtables = new ArrayList<MIRClassifier>();
	private List<MIRDimension> dimensions = new ArrayList<MIRDimension>();
	private HashSet<MIRJoin> joins = new HashSet<MIRJoin>();
	private List<MIRClassDiagram> diagrams = new ArrayList<MIRClassDiagram>();

	/**
	 * Common property list for accessing infoobjects
	 */
	private static final String COMMON_PROPERTIES = "SI_ID, SI_NAME, SI_PARENTID, SI_DESCRIPTION, SI_UPDATE_TS, SI_CREATION_TIME, SI_KIND, SI_CUID";

	/**
	 * Common property list for accessing folders
	 */
	private static final String FOLDER_PROPERTIES = COMMON_PROPERTIES + ", SI_PATH";

	/**
	 * Property list for accessing universes
	 */
	private static final String UNIVERSE_PROPERTIES = COMMON_PROPERTIES + ", SI_DATACONNECTION, SI_COREUNIVERSE, SI_DERIVEDUNIVERSE";

	/**
	 * Specific kind of dsl universe
	 */
	public static final String BOKIND_DSL_UNIVERSE = "DSL.MetaDataFile";

	/**
	 * Specific info object kind for folder
	 */
	public static final String BOKIND_FOLDER = "Folder";

	/**
	 * Collects diagrams, tables, derived tables, dimensions and joins while traversing the model
	 */
	private class ContentCollector implements MIR_Object.MIRTraversalOperation
	{
		/**
		 * Returning true lets the traversal visit every object, so nothing in the model is skipped
		 * when the lists are filled.
		 */
		public boolean traverse(MIRObject object)
		{
			return true;
		}

		public void pre_process(MIRObject object, boolean flag)
		{
			switch (object.getElementType())
			{
			// Each visited object lands in at most one list, picked by its element type; the data
			// foundation and business layer are built only from these lists.
			case 11 :
				diagrams.add((MIRClassDiagram) (Object) object);
				break;
			case 13 :
			case 25 :
				tables.add((MIRClassifier) object);
				break;
			case 87 :
				// dimensions may stand for tables, derived tables or real dimensions
				if (isTableWithDerivedColumns((MIRDimension) object))
				{
					// Tables with derived columns are exported as physical tables, so they sit
					// with the plain tables.
					tables.add((MIRClassifier) object);
				}
				else if (isDerivedTable((MIRDimension) object))
				{
					derivedtables.add((MIRDimension) object);
				}
				else
				{
					// Only what is left becomes a business-layer folder in exportBusinessLayer.
					dimensions.add((MIRDimension) object);
				}
				break;
			case 92 :
				// A set, so a join reached twice during traversal is exported only once.
				joins.add((MIRJoin) object);
				break;
			default :
				break;
			}
		}

		public void post_process(MIRObject object)
		{
		}
	}

	// -------------------------------------------------------------------------
	private IEnterpriseSession createSession()
	{
		IEnterpriseSession session = null;
		String bo_authentication = "";

		// The configured mode id is mapped to the SDK's authentication name. An unknown mode logs
		// an error and returns null, so _login keeps going without a repository session.
		if (bo_loginAuthentication.equals(MBE_BOIDT.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE.getId()))
		{
			bo_authentication = "secEnterprise";
		}
		else if (bo_loginAuthentication.equals(MBE_BOIDT.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP.getId()))
		{
			bo_authentication = "secLDAP";
		}
		else if (bo_loginAuthentication.equals(MBE_BOIDT.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD.getId()))
		{
			bo_authentication = "secWinAD";
		}
		else
		{
			MBE_BOIDT.ERR_WRONG_AUTH_METHOD.log(bo_loginAuthentication);
			return null;
		}

		try
		{
			// The crypto setup runs before logon, and only for client libraries at V1432 or later.
			// Every older version logs on without it.
			if (clientVersion.compareTo(Version.V1432) >= 0)
			{
				SapCrypto.init();
			}

			// Log on to server
			session = CrystalEnterprise.getSessionMgr().logon(bo_loginUser, bo_loginPassword, bo_loginServer, bo_authentication);
		}
		catch (SDKException sdke)
		{
			MBE_BOIDT.ERR_LOGIN_ERROR.log(sdke, sdke.toString());
		}

		if (session == null)
		{
			MBE_BOIDT.ERR_LOGIN_FAILED.log(bo_loginUser, bo_loginServer);
		}

		return session;
	}

	// -------------------------------------------------------------------------
	// Create a session and obtain the SDK services
	// -------------------------------------------------------------------------
	private boolean _login()
	{
		// A context is always created, even with no repository login, because the local services
		// fetched at the end of _login come from it.
		context = SlContext.create();

		// Create Business Objects Session 
		if ((bo_loginUser != null) && (bo_loginUser.length() > 0) && (bo_loginServer != null) && (bo_loginServer.length() > 0))
		{
			enterprise_session = createSession();
		}

		// Check if something went wrong...
		if (enterprise_session != null)
		{
			// Get the user info and InfoStore access from session
			try
			{
				user_info = enterprise_session.getUserInfo();
				// The SDK services can only use the session once it is set on CmsSessionService,
				// so that call must come before the CmsResourceService is fetched.
				istore = (IInfoStore) enterprise_session.getService("InfoStore");
				((CmsSessionService) context.getService(CmsSessionService.class)).setSession(enterprise_session);
				cmss = (CmsResourceService) context.getService(CmsResourceService.class);

				// check if the password has expired
				long randomvalue = user_info.getPasswordExpiry();
				if (randomvalue == 0)
				{
					MBE_BOIDT.ERR_EXPIRED_PASSWORD.log();
					return false;
				}

				// Get the enterprise version
				bo_enterprise_version = enterprise_session.getEnterpriseVersionEx().toString();
			}
			catch (SDKException sdke)
			{
				MBE_BOIDT.ERR_LOGIN_ERROR.log(sdke, sdke.toString());
				return false;
			}

			MBE_BOIDT.STS_LOGIN_SUCCESS.log(bo_loginUser, bo_loginServer, bo_enterprise_version);
		}

		// Get the local resource service.
		sls = (LocalResourceService) context.getService(LocalResourceService.class);
		dataFoundationFactory = (DataFoundationFactory) context.getService(DataFoundationFactory.class);
		businessLayerFactory = (BusinessLayerFactory) context.getService(BusinessLayerFactory.class);
		dataFoundationService = (DataFoundationService) context.getService(DataFoundationService.class);
		connectionService = (ConnectionService) context.getService(ConnectionService.class);

		// Returns true unless the session step failed after logon. A missing or failed logon still
		// returns true.
		return true;
	}

	// -------------------------------------------------------------------------
	// Clean info objects
	// -------------------------------------------------------------------------
	private void cleanup()
	{
		// Resources are closed through the CMS service before logoff, while the session is still
		// open. The context is closed last because every service came from it.
		if (dfx != null)
		{
			if (cmss != null)
			{
				cmss.close(dfx);
			}
			dfx = null;
		}

		if (blx != null)
		{
			if (cmss != null)
			{
				cmss.close(blx);
			}
			blx = null;
		}

		// local_uve points at a file inside a scratch directory. The whole directory is emptied
		// and removed, not only the file.
		if (local_uve != null)
		{
			if (local_uve.exists())
			{
				{
					local_uve = local_uve.getParentFile();
					File[] files = local_uve.listFiles();
					for (File file : files)
					{
						file.delete();
					}
					local_uve.delete();
					local_uve = null;
				}
			}
		}


		if (enterprise_session != null)
		{
			// Fields are reset to null so that cleanup can be called more than once, as run does
			// on its error path and again at the end.
			enterprise_session.logoff();
			enterprise_session = null;
		}

		if (context != null)
		{
			context.close();
			context = null;
		}
	}

	// -------------------------------------------------------------------------
	// return the property
	// -------------------------------------------------------------------------
	private Object getProperty(IInfoObject info_object, Object propkey)
	{
		IProperties properties = info_object.properties();
		if (properties != null)
		{
			return getProperty(properties, propkey);
		}
		return null;
	}

	// -------------------------------------------------------------------------
	// return the property
	// -------------------------------------------------------------------------
	private Object getProperty(IProperties properties, Object propkey)
	{
		// Returns null both for a missing property and for a property with no value.
		IProperty property = (IProperty) properties.getProperty(propkey);
		if (property == null)
		{
			return null;
		}
		return property.getValue();
	}

	// -------------------------------------------------------------------------
	// Utility
	// -------------------------------------------------------------------------
	private List<IInfoObject> toList(IInfoObjects result_set)
	{
		List<IInfoObject> list = new ArrayList<IInfoObject>();
		// A null result set gives an empty list, not null.
		if (result_set != null)
		{
    		Iterator now = result_set.iterator();
    		while (now.hasNext())
    		{
    			IInfoObject o = (IInfoObject) now.next();
    			list.add(o);
    		}
		}
		return list;
	}

	// -------------------------------------------------------------------------
	// query
	// -------------------------------------------------------------------------
	private List<IInfoObject> rawQuery(String query_string)
	{
		// Submit query for processing
		IInfoObjects infoobjects = null;
		try
		{
			// Returns null on a query error, which is different from the empty list returned for
			// no matches.
			infoobjects = istore.query(query_string);
		}
		catch (SDKException e)
		{
			MBE_BOIDT.ERR_QUERY_FAILED.log(e, query_string, e.toString());
			return null;
		}

		// processing results
		return toList(infoobjects);
	}

	// -------------------------------------------------------------------------
	// query
	// -------------------------------------------------------------------------
	private List<IInfoObject> rawQuery(String columns, String table, String where)
	{
		String query_string = "SELECT " + columns + " FROM " + table;

		// A null or empty where clause leaves the query unfiltered.
		if (where != null)
		{
			if (where.length() > 0)
			{
				query_string += " WHERE " + where;
			}
		}

		return rawQuery(query_string);
	}

	// -------------------------------------------------------------------------
	// query a single 
	// -------------------------------------------------------------------------
	private IInfoObject querySingleObject(String columns, String table, String where)
	{
		List<IInfoObject> results = rawQuery(columns, table, where);
		if ((results != null) && (results.size() > 0))
		{
			// When several objects match, only the first one is used.
			return results.get(0);
		}
		return null;
	}

	// -------------------------------------------------------------------------
	// Return all universes
	// -------------------------------------------------------------------------
	private List<IInfoObject> queryAllDslUniverses()
	{
		return rawQuery(UNIVERSE_PROPERTIES, "CI_APPOBJECTS", "SI_KIND='" + BOKIND_DSL_UNIVERSE + "'");
	}

	// -------------------------------------------------------------------------
	// Return list of folders
	// -------------------------------------------------------------------------
	private List<IInfoObject> queryAllApplicationFolders()
	{
		return rawQuery(FOLDER_PROPERTIES, "CI_APPOBJECTS", "SI_KIND='" + BOKIND_FOLDER + "'");
	}

	// -------------------------------------------------------------------------
	// Locate folder Universes Root folder, (the folder in which all universe-folders lie)
	// -------------------------------------------------------------------------
	private IInfoObject queryRootUniverseFolder()
	{
		// Looks for the folder by fixed parent id and CUID. Browsing fails if it is not found.
		Integer unv_root_id = new Integer(95);

		return querySingleObject(FOLDER_PROPERTIES, "CI_APPOBJECTS",
									"SI_PARENTID='" + unv_root_id.toString() + "' AND " +
									"SI_KIND='" + BOKIND_FOLDER + "' AND " +
									"SI_CUID='AWcPjwbDdBxPoXPBOUCsKkk'");
	}

	/**
	 * Returns true if the info object is derived from some of the root info object
	 * @param object
	 * @param socmap
	 * @param root_ids
	 * @return
	 */
	private boolean isDerivedFromRootObject(IInfoObject object, HashMap<Integer, IInfoObject> socmap, HashSet<Integer> root_ids)
	{
		// wrong kind of object
		if (!root_ids.contains(object.getID()) && !root_ids.contains(object.getParentID()))
		{
			IInfoObject object_parent = socmap.get(object.getParentID());
			if (object_parent != null)
			{
				return isDerivedFromRootObject(object_parent, socmap, root_ids);
			}
			else
			{
				// no parent found
				return false;
			}
		}
		// root object found
		return true;
	}

	/**
	 * filters objects and keep only those which are derived from root objects
	 * @param source - list of infoobjects
	 * @param root_ids - root ids
	 * @return filtered source
	 */
	private HashSet<IInfoObject> filterInfoObjectsByRoots(List<IInfoObject> source, HashSet<Integer> root_ids)
	{
		// convenience map
		HashMap<Integer, IInfoObject> socmap = new HashMap<Integer, IInfoObject>();
		// Lookup by id, so the parent walk does not query the server again.
		for (IInfoObject iobj : source)
		{
			socmap.put(iobj.getID(), iobj);
		}

		// apply filter
		HashSet<IInfoObject> result = new HashSet<IInfoObject>();
		for (IInfoObject iobj : source)
		{
			if (isDerivedFromRootObject(iobj, socmap, root_ids))
			{
				result.add(iobj);
			}
		}

		return result;
	}

	/**
	 * Browses universe folders
	 */
	private void browseUniverseFolders(HashSet<Integer> root_ids)
	{
		// obtain filtered list of folders (for optimization)
		HashSet<IInfoObject> folders = filterInfoObjectsByRoots(queryAllApplicationFolders(), root_ids);

		// Browse folders
		while (true)
		{
			boolean folders_left = false;
			for (IInfoObject fo : folders)
			{
				// do not browse again the same folder
				if (this.folders.get(fo.getID()) != null)
				{
					continue;
				}

				// look for parent
				MIRFolder mirfolder = this.folders.get(fo.getParentID());

				// found the parent folder, so browse this folder too
				if (mirfolder != null)
				{
					browseFolder((IFolder) fo, mirfolder);
				}
				// parent not found, retry later
				else
				{
					folders_left = true;
				}
			}

			// all folders have been browsed
			if (!folders_left)
			{
				break;
			}
		}
	}

	/**
	 * link new folder content to parent folder with a unique name
	 * @param parent_folder - parent folder of new content
	 * @param new_content - the new content
	 */
	private void addDirectoryContent(MIRFolder parent_folder, MIRStoreContent new_content)
	{
		parent_folder.addFolderContentUniqueName(new_content);
	}

	/**
	 * Creates a folder in MIR
	 * @param folder - source folder
	 * @param parent_folder - MIR parent folder
	 * @return the new MIR object created
	 */
	private MIRFolder browseFolder(IFolder folder, MIRFolder parent_folder)
	{
		// Debug
		Integer id = new Integer(folder.getID());
		BLIB.DBG_DEBUG.log("Browsing folder " + id.toString() + " '" + folder.getTitle() + "'");

		// Create mir folder
		MIRFolder new_folder = new MIRFolder();
		new_folder.setName(folder.getTitle());
		new_folder.setDescription(folder.getDescription());
		new_folder.setNativeType(NATIVE_TYPE_UNIVERSE_FOLDER);
		// Registered by native id, so the folders and universes below it can find this folder as
		// their parent.
		folders.put(id, new_folder);

		// link new folder to parent
		parent_folder.addFolderContentUniqueName(new_folder);

		// return mir folder
		return new_folder;
	}

	/**
	 * Creates a universe in MIR
	 * @param source - source universe
	 */
	private void browseUniverse(IInfoObject source)
	{
		// Read Information about the Universe
		String title = source.getTitle();
		String description = source.getDescription();
		Integer id = new Integer(source.getID());
		int parent_id = source.getParentID();

		// Try to map universe with a parent folder
		MIRFolder mir_parent_folder = folders.get(new Integer(parent_id));

		// If no parent folder for this universe, use root Universe folder instead
		if (mir_parent_folder == null)
		{
			// Universes whose parent folder was not browsed are placed under the root Universes
			// folder.
			mir_parent_folder = rootuniverse_folder;
		}

		// Obtain CUID
		String cuid = null;
		// The CUID is used only in the debug line, so a failure to read it is ignored.
		try
		{
			cuid = source.getCUID();
		}
		catch (SDKException e)
		{
			// CUID is not available
		}

		// Debug
		BLIB.DBG_DEBUG.log("Browsing universe " + id.toString() + " " + cuid + " '" + title + "'");

		// Create the universe
		MIRStoreContent universe_objt = new MIRStoreContent();
		universe_objt.setName(title);
		universe_objt.setDescription(description);
		universe_objt.setNativeId(id.toString());
		universe_objt.setNativeType("Universe (information design tool)");

		// Add the universe to its parent folder
		addDirectoryContent(mir_parent_folder, universe_objt);

		// Set the date
		Date createts = (Date) getProperty(source, "SI_CREATION_TIME");
		Date updatets = (Date) getProperty(source, "SI_UPDATE_TS");
		// The modification time prefers the update time, then the creation time, and finally the
		// current date.
		if (updatets != null)
		{
			universe_objt.setLastModificationTime(new MIRDate(updatets));
		}
		else if (createts != null)
		{
			universe_objt.setLastModificationTime(new MIRDate(createts));
		}
		else
		{
			universe_objt.setLastModificationTime(MIRDate.getCurrentDate());
		}
	}

	// -------------------------------------------------------------------------
	// Decode Command-Line Options
	// -------------------------------------------------------------------------
	/**
	 * Decode options used to call run (i.e. export).
	 */
	private void decodeOptions(BridgeOptions options) throws MIRException
	{
		// directory
		bo_outputDirectory = new File(options.getValue(MBE_BOIDT.BP_DIRECTORY, true));

		// Connection properties file
		bo_connectionFile = new File(options.getValue(MBE_BOIDT.BP_CONNECTION_FILE, true));

		// Catalog
		bo_catalogQualifier = options.getValue(MBE_BOIDT.BP_DATABASE_CATALOG_QUALIFIER, false);

		// Outer joins
		bo_allowOuterJoin = options.getBooleanValue(MBE_BOIDT.BP_DATA_MODEL_OUTER_JOINS);

		// BO repository
		bo_loginServer = options.getValue(MBE_BOIDT.BP_REPOSITORY_NAME, false);
		bo_loginAuthentication = options.getValue(MBE_BOIDT.BP_REPOSITORY_AUTHENTICATION_MODE, false);
		bo_loginUser = options.getValue(MBE_BOIDT.BP_REPOSITORY_USER_NAME, false);
		bo_loginPassword = options.getValue(MBE_BOIDT.BP_REPOSITORY_USER_PASSWORD, false);

		// dimensional modeling detection - auto/file/list
		bo_autodetectStarSchema = options.getValue(MBE_BOIDT.BP_DIMENSIONAL_MODELING_DETECTION, false).equals(MBE_BOIDT.BP_DIMENSIONAL_MODELING_DETECTION_ENUM_AUTODETECT_FROM_RELATIONAL_SCHEMA.getId());
		// Fact and dimension table options are read only in the manually specified mode. In the
		// other modes they keep their empty and false defaults.
		if (options.getValue(MBE_BOIDT.BP_DIMENSIONAL_MODELING_DETECTION, false).equals(MBE_BOIDT.BP_DIMENSIONAL_MODELING_DETECTION_ENUM_MANUALLY_SPECIFIED_FACTS_AND_DIMENSIONS.getId()))
		{
			bo_fact_table = options.getValue(MBE_BOIDT.BP_DIMENSIONAL_MODELING_DETECTION_FACT_TABLES, false);
			// The dimension-tables flag is true only when the option text equals the boolean
			// enum's true id.
			bo_dim_tables = options.getValue(MBE_BOIDT.BP_DIMENSIONAL_MODELING_DETECTION_DIMENSION_TABLES, false).equals(BLIB.BOOLEAN_ENUM_VALUE_TRUE.getId());
		}
	}

	// -------------------------------------------------------------------------
	// Set up bridge
	// -------------------------------------------------------------------------
	private void setupEnvironment() throws MIRException
	{
		// Verify the temporary directory exists
		tempDir = MIRSetup.getDefault().getTempDirectory();
		if (!tempDir.exists())
		{
			throw new MIRException(BLIB.WRN_FILE_NOT_FOUND.getMessage(tempDir.getPath()));
		}

		// obtain client version
		String client_version = "";
		Manifest m = ManifestUtil.getManifest(IEnterpriseSession.class, MIRLogger.getLogger());
		if (m != null)
		{
			Attributes atts = m.getMainAttributes();
			if (atts != null)
			{
				// The version is read from the manifest of the jar holding the SDK session class.
				// When it is missing, an empty string is passed to Version.
				client_version = atts.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
				if (client_version == null)
				{
					client_version = "";
				}
			}
		}
		clientVersion = new Version(client_version);

		// check archiecture
		boolean is64bit = false;
		String os_arch = ManagementFactory.getOperatingSystemMXBean().getArch();
		if (os_arch != null)
		{
			// Any architecture name containing "64" counts as 64-bit. This only logs a warning.
			is64bit = os_arch.indexOf("64") >= 0;
		}

		if (is64bit)
		{
			MBE_BOIDT.WRN_64BIT_JVM_DETECTED.log();
		}

		// Make sure the connectivity property is set in the connectivity server
		String connectivity_dir = System.getProperty("businessobjects.connectivity.directory");
		// A missing or empty property is warned about. A null property, or a directory that does
		// not exist, then stops the bridge.
		if ((connectivity_dir == null) || (connectivity_dir.length() == 0))
		{
			MBE_BOIDT.WRN_WRONG_CONNECTIONSERVER_CONFIGURATION.log();
		}

		if ((connectivity_dir == null) || !new File(connectivity_dir).exists())
		{
			throw new MIRException(BLIB.WRN_FILE_NOT_FOUND.getMessage(connectivity_dir));
		}
	}

	/**
	 * @param mir_model
	 */
	private void setMetadataOrigin(MIRModel mir_model)
	{
		MIRMetadataOrigin origin = generateMetadataOrigin();
		origin.setFormatName("UNX");
		// The format is fixed as UNX 14.0. Source and profile are set only for the
		// directory-structure model built by browse.
		origin.setFormatVersion("14.0");
		if (mir_model instanceof MIRDirectoryStructureModel)
		{
			origin.setSource(bo_loginServer);
			origin.setProfileId(ProfileIds.SAP_BUSINESSOBJECTS__REPOSITORY);
		}
		mir_model.addMetadataOrigin(origin);
	}

	/**
	 * Tells if a dimension is a derived table
	 * @param mirdim
	 * @return
	 */
	private boolean isDerivedTable(MIRDimension mirdim)
	{
		MIRClassifierMap cmap = MIRBridgeLib.getDestinationOfClassifierMap(mirdim, false);
		// A type-3 dimension whose classifier map has a non-empty operation is treated as a
		// derived table.
		if ((mirdim.getType() == 3) && (cmap != null) && (cmap.getOperation().length() > 0))
		{
			return true;
		}
		return false;
	}

	/**
	 * Tells if a dimension is a table carrying derived columns
	 * @param mirdim
	 * @return
	 */
	private boolean isTableWithDerivedColumns(MIRDimension mirdim)
	{
		MIRClassifierMap cmap = MIRBridgeLib.getDestinationOfClassifierMap(mirdim, false);
		// A type-3 dimension whose classifier map has an empty operation is treated as a table
		// with derived columns.
		if ((mirdim.getType() == 3) && (cmap != null) && (cmap.getOperation().length() == 0))
		{
			return true;
		}
		return false;
	}

	/**
	 * Tells if this classifier is exportable
	 * @param classifier - classifier to test
	 * @return true when the classifier can be exported as a table
	 */
	private boolean isExportableTable(MIRClassifier classifier)
	{
		// For this element type, design level 1 or a non-persistent class is not exported.
		if (classifier.getElementType() == 13)
		{
			if (classifier.getDesignLevel() == 1)
			{
				return false;
			}
			else if (!((MIRClass) classifier).getCppPersistent())
			{
				return false;
			}
			return true;
		}
		else if (classifier.getElementType() == 25)
		{
			return true;
		}
		else if (classifier.getElementType() == 87)
		{
			if (isTableWithDerivedColumns((MIRDimension) classifier))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Tells if this feature is an exportable column
	 * @param feature
	 * @return
	 */
	private boolean isExportableColumn(MIRFeature feature)
	{
		MIRClassifier classifier = feature.getClassifier();

		// a column is exportable if its classifier can be exported
		if (!isExportableTable(classifier))
		{
			return false;
		}

		short feature_type = feature.getElementType();
		short classifier_type = classifier.getElementType();

		if ((feature_type == 14) || (feature_type == 26))
		{
			return true;
		}
		else if (feature_type == 102)
		{
			return true;
		}
		else if (feature_type == 84)
		{
			return false;
		}
		else if ((feature_type == 88) || (feature_type == 97))
		{
			// Dimension attributes and measures become columns only on dimensions that stand for
			// derived tables or for tables with derived columns.
			if ((classifier_type == 87) && (isDerivedTable((MIRDimension) classifier) || isTableWithDerivedColumns((MIRDimension) classifier)))
			{
				return true;
			}
		}
		return false;
	}

	// -------------------------------------------------------------------------
	// Export a gift class into a table
	// -------------------------------------------------------------------------
	private DatabaseTable exportTable(MIRDataPackage parentPackage, MIRClassifier classifier, MonoSourceDataFoundation dfx)
	{
		// The data package's physical name is used as the table owner, and the configured catalog
		// qualifier is used as the catalog.
		String table_owner = MIRBridgeLib.getPhysicalName(parentPackage);
		String standard_table_name = MIRBridgeLib.getPhysicalName(classifier);

		DatabaseTable table = null;
		try
		{
			table = dataFoundationFactory.createDatabaseTable(bo_catalogQualifier, table_owner, standard_table_name, dfx);
		}
		catch (Exception foundation_table_exception)
		{
			String UNP = MIRBridgeLib.getQualifiedName(classifier);
			MBE_BOIDT.WRN_CANNOT_EXPORT_TABLE.log(foundation_table_exception, UNP, foundation_table_exception.toString());
		}

		if (table != null)
		{
			// Set table description
			table.setDescription(getDescription(classifier));

			// Save mapping
			reverseTableMap.put(table, classifier);
			directTableMap.put(classifier, table);

			// Export columns
			Iterator<MIRFeature> now_at = classifier.getFeatureIterator();
			while (now_at.hasNext())
			{
				MIRFeature feature = now_at.next();
				// Columns are not created here. The factory is expected to have created them
				// already, so this only finds them and sets their descriptions.
				exportColumn(table, feature);
			}

			// Set Primary Key
			MIRCandidateKey primary_key = null;
			// A primary key is taken only from classifiers of element type 13.
			if (classifier.getElementType() == 13)
			{
				primary_key = ((MIRClass) classifier).getPrimaryCandidateKey();
			}
			if ((primary_key != null) && (primary_key.getAttributeCount() > 0))
			{
				PrimaryKey foundation_pk = table.getPrimaryKey();
				if (foundation_pk == null)
				{
					foundation_pk = dataFoundationFactory.createPrimaryKey(table);
				}

				List<Column> foundation_columns = foundation_pk.getColumns();
				Iterator<MIRAttribute> attrs = primary_key.getAttributeIterator();
				while (attrs.hasNext())
				{
					String physical_name = MIRBridgeLib.getPhysicalName(attrs.next());
					Column foundation_column = getColumnByName(table, physical_name);
					// A key attribute with no matching column is skipped, and a column already in
					// the key is not added twice.
					if ((foundation_column != null) && (!foundation_columns.contains(foundation_column)))
					{
						foundation_columns.add(foundation_column);
					}
				}
			}
		}

		return table;
	}

	/**
	 * Performs a lookup on table's columns
	 * @param table - table in which the search will be done
	 * @param name - name we are looking for
	 * @return the column or null in case column not found.
	 */
	private Column getColumnByName(DatabaseTable table, String name)
	{
		List<Column> columns = table.getColumns();
		for (Column column : columns)
		{
			// The match ignores case, so "CUSTOMER_ID" matches "customer_id". The first match
			// wins.
			if (column.getName().compareToIgnoreCase(name) == 0)
			{
				return column;
			}
		}

		return null; // not found
	}

	/**
	 * Export a gift feature into a column 
	 * @param table
	 * @param feature
	 */
	private void exportColumn(DatabaseTable table, MIRFeature feature)
	{
		// check if column is exportable
		if (!isExportableColumn(feature))
		{
			return;
		}

		String UNP = MIRBridgeLib.getQualifiedName(feature.getClassifier());
		String physical_name = MIRBridgeLib.getPhysicalName(feature);
		Column column = getColumnByName(table, physical_name);
		if (column != null)
		{
			String description = getDescription(feature);
			column.setDescription(description);
		}
		else
		{
			// A column missing from the SDK table is only warned about. The export carries on.
			MBE_BOIDT.WRN_CANNOT_EXPORT_COLUMN.log(physical_name, UNP);
		}
	}

	/**
	 * Tells if a gift classifier can be exported in a data foundation
	 * @param classifier
	 * @return
	 */
	private boolean isRelationalClassifier(MIRClassifier classifier)
	{
		// tables can always be exported into data foundation
		if ((classifier.getElementType() == 13) || (classifier.getElementType() == 25))
		{
			return true;
		}
		// derived table can be exported
		else if (classifier.getElementType() == 87)
		{
			// Only type-3 dimensions have a relational counterpart.
			return ((MIRDimension) classifier).getType() == 3;
		}
		// aliases can also be exported based on sources
		else if (classifier.getElementType() == 101)
		{
			// An alias follows the classification of its source, resolved recursively.
			MIRClassifier source = MIRBridgeLib.getSourceOfAliasClassifier((MIRAliasClassifier) classifier);
			return (source != null) && (isRelationalClassifier(source));
		}
		return false;
	}

	/**
	 * Tells if a dimension can be exported in the business layer
	 * @param classifier
	 * @return
	 */
	private boolean isDimensionalClassifier(MIRClassifier classifier)
	{
		if (classifier.getElementType() == 87)
		{
			// Every dimension that is not type 3 belongs to the business layer.
			return ((MIRDimension) classifier).getType() != 3;
		}
		else if (classifier.getElementType() == 101)
		{
			MIRClassifier source = MIRBridgeLib.getSourceOfAliasClassifier((MIRAliasClassifier) classifier);
			return (source != null) && (isDimensionalClassifier(source));
		}
		return false;
	}

	/**
	 * Tells if a gift feature can be exported into a data foundation
	 * @param feature
	 * @return
	 */
	private boolean isRelationalFeature(MIRFeature feature)
	{
		if (feature == null)
		{
			return false;
		}

		short feature_type = feature.getElementType();

		if (feature_type == 14)
		{
			return true;
		}
		if (feature_type == 26)
		{
			return true;
		}
		else if (feature_type == 102)
		{
			MIRFeature source_alias = MIRBridgeLib.getSourceOfAliasFeature((MIRAliasFeature) feature);
			return (source_alias != null) && (isRelationalFeature(source_alias));
		}
		else if (feature_type == 84)
		{
			return false;
		}
		else
		{
			return false;
		}
	}

	// -------------------------------------------------------------------------
	// Convenience, get GIFT feature that feed a feature
	// -------------------------------------------------------------------------
	private MIRFeature getDirectSourceFeature(MIRFeature sdk_dimension_attribute)
	{
		return getDirectSourceFeature(sdk_dimension_attribute.getDestinationOfFeatureMap());
	}
	private MIRFeature getDirectSourceFeature(MIRFeatureMap fmap)
	{
		MIRFeature feature = null;

		// A source is returned only for simple expressions, and only the first source feature.
		// Every other case gives null.
		if ((fmap != null) && (Util.isSimpleExpression(fmap)))
		{
			Iterator<MIRFeature> source_features = fmap.getSourceFeatureIterator();
			feature = (MIRFeature) source_features.next();
		}

		return feature;
	}

	// -------------------------------------------------------------------------
	// Tells if gift join can be exported into a data foundation
	// -------------------------------------------------------------------------
	private boolean isRelationalJoin(MIRJoin gift_join)
	{
		MIRJoinRole left = MIRBridgeLib.getLeftJoinRole(gift_join);
		MIRJoinRole right = MIRBridgeLib.getRightJoinRole(gift_join);

		if ((left == null) || (right == null))
		{
			return false;
		}

		MIRClassifier source1 = left.getClassifier();
		MIRClassifier source2 = right.getClassifier();

		if (isRelationalClassifier(source1) && isRelationalClassifier(source2))
		{
			return true;
		}
		return false;
	}

	/**
	 * Tells if a join is a dimensional join
	 * @param gift_join
	 * @return
	 */
	private boolean isDimensionalJoin(MIRJoin gift_join)
	{
		MIRJoinRole left = MIRBridgeLib.getLeftJoinRole(gift_join);
		MIRJoinRole right = MIRBridgeLib.getRightJoinRole(gift_join);

		if ((left == null) || (right == null))
		{
			return false;
		}

		MIRClassifier source1 = left.getClassifier();
		MIRClassifier source2 = right.getClassifier();

		if (isDimensionalClassifier(source1) && (isDimensionalClassifier(source2)))
		{
			return true;
		}
		return false;
	}

	/**
	 * Tells if a gift join can be exported
	 * @param gift_join - join to be exported
	 * @return - a boolean
	 */
	private boolean isExportableJoin(MIRJoin gift_join)
	{
		// retrieve first condition (we assume there is only ONE condition in a gift join)
		Iterator<MIRFeature> conditions = gift_join.getFeatureIterator();
		// Only the first feature of the join is used as its condition.
		MIRCondition condition = (MIRCondition) (conditions.hasNext() ? conditions.next() : null);
		if (condition == null)
		{
			return false;
		}

		// find the classifier map of the join
		MIRClassifierMap association_map = MIRBridgeLib.getDestinationOfClassifierMap(gift_join, false);
		if (association_map == null)
		{
			return false;
		}

		// get condition map
		MIRFeatureMap condition_map = MIRBridgeLib.getDestinationOfFeatureMap(condition, false);
		if (condition_map == null)
		{
			return false;
		}

		// get expression
		String where = condition_map.getOperation();
		// A join with no condition text cannot become an SQL join and is skipped.
		if ((where == null) || (where.length() == 0))
		{
			return false;
		}

		if (isRelationalJoin(gift_join))
		{
			return true;
		}
		else if (isDimensionalJoin(gift_join))
		{
			// For a dimensional join, every feature in the condition must lead back, through a
			// simple mapping, to a relational column. A single unmapped feature rejects the whole
			// join.
			Iterator<MIRFeature> iterator = condition_map.getSourceFeatureIterator();
			while (iterator.hasNext())
			{
				MIRFeature feature1 = iterator.next();
				MIRFeature vestigial_feature = getDirectSourceFeature(feature1);
				// verify that physical element is existing
				if (!isRelationalFeature(vestigial_feature))
				{
					return false;
				}
			}
			return true;
		}
		else
		{
			// not supported yet
			return false;
		}
	}

	/**
	 * Tells if classifier1 derives from classifier2
	 * @param classifier1
	 * @param classifier2
	 * @return
	 */
	private boolean sourcesFrom(MIRClassifier classifier1, MIRClassifier classifier2)
	{
		// guards
		if ((classifier1 == null) || (classifier2 == null))
		{
			return false;
		}

		// same element
		if (classifier1 == classifier2)
		{
			return true;
		}

		// get classifier 1 classifier map
		MIRClassifierMap cmap = MIRBridgeLib.getDestinationOfClassifierMap(classifier1, true);

		// verify if classifier1 sources from classifier2
		if (cmap.containsSourceClassifier(classifier2))
		{
			return true;
		}

		return false;
	}

	// -------------------------------------------------------------------------
	// export a MIR Join to an SLX SQLJoin
	// -------------------------------------------------------------------------
	private SQLJoin exportJoin(MIRJoin gift_join, MonoSourceDataFoundation dfx)
	{
		// check if gift join is an exportable join 
		if (!isExportableJoin(gift_join))
		{
			return null;
		}

		// retrieve first condition (we assume there is only ONE condition in a gift join)
		Iterator<MIRFeature> conditions = gift_join.getFeatureIterator();
		MIRCondition condition = (MIRCondition) (conditions.hasNext() ? conditions.next() : null);
		if (condition == null)
		{
			return null;
		}

		// find the classifier map of the join
		MIRClassifierMap association_map = MIRBridgeLib.getDestinationOfClassifierMap(gift_join, false);
		if (association_map == null)
		{
			return null;
		}

		// get condition map
		MIRFeatureMap condition_map = MIRBridgeLib.getDestinationOfFeatureMap(condition, false);
		if (condition_map == null)
		{
			return null;
		}

		// get expression
		String where = condition_map.getOperation();
		if ((where == null) || (where.length() == 0))
		{
			return null;
		}

		// get join roles
		MIRJoinRole left = MIRBridgeLib.getLeftJoinRole(gift_join);
		MIRJoinRole right = MIRBridgeLib.getRightJoinRole(gift_join);

		if ((left == null) || (right == null))
		{
			return null;
		}

		// substitute expression
		expressionConverter.setJoin(gift_join);
		String join_expression = expressionConverter.convertExpression(condition_map);
		expressionConverter.setJoin(null);

		// Create join
		SQLJoin foundation_join  = null;
		try 
		{
		    // The SDK parses the expression and chooses the left and right tables itself. Their
		    // order may not match the MIR join roles.
		    foundation_join = dataFoundationFactory.createSqlJoin(join_expression, dfx);
		}
		catch (Exception join_exception)   
		{
			MBE_BOIDT.WRN_CANNOT_EXPORT_JOIN.log(join_exception, where, join_exception.toString());
			return null;
		}

		Table primary = foundation_join.getLeftTable();
		Table foreign = foundation_join.getRightTable();

		// Process only meaningfull join
		if ((primary != null) && (foreign != null))
		{
			// check the sources (in case many-to-many, the sourcing is useless)
			MIRClassifier primary_gift = reverseTableMap.get(primary);
			MIRClassifier foreign_gift = reverseTableMap.get(foreign);
			boolean swapped_join = false;
			// A self join cannot be checked for swapping, so it keeps the MIR order.
			if (primary_gift != foreign_gift)
			{
				MIRClassifier right_classifier = right.getClassifier();
				MIRClassifier left_classifier = left.getClassifier();
				if ((sourcesFrom(right_classifier, primary_gift)) && (sourcesFrom(left_classifier, foreign_gift)))
				{
					swapped_join = true;
				}
			}

			// Set outer info
			if (bo_allowOuterJoin)
			{
				// Join types 2 and 3 are mapped to right and left outer joins, mirrored when the
				// join is swapped. Other types leave the SDK default in place. With outer joins
				// turned off, every join is inner.
				if (gift_join.getType() == 1)
				{
					foundation_join.setOuterType(OuterType.OUTER_FULL);
				}
				else if (gift_join.getType() == 0)
				{
					foundation_join.setOuterType(OuterType.OUTER_NONE);
				}
				else if (gift_join.getType() == 2)
				{
					foundation_join.setOuterType(swapped_join ? OuterType.OUTER_LEFT : OuterType.OUTER_RIGHT);
				}
				else if (gift_join.getType() == 3)
				{
					foundation_join.setOuterType(swapped_join ? OuterType.OUTER_RIGHT : OuterType.OUTER_LEFT);
				}
			}
			else
			{
				foundation_join.setOuterType(OuterType.OUTER_NONE);
			}

			// Set cardinality
			boolean left_multiplicity = MIRBridgeLib.isMany(left);
			boolean right_multiplicity = MIRBridgeLib.isMany(right);

			if ((left_multiplicity) && (right_multiplicity))
			{
				foundation_join.setCardinality(Cardinality.CN_N);
			}
			else if ((left_multiplicity) && (!right_multiplicity))
			{
				foundation_join.setCardinality(swapped_join ? Cardinality.C1_N : Cardinality.CN_1);
			}
			else if ((!left_multiplicity) && (right_multiplicity))
			{
				foundation_join.setCardinality(swapped_join ? Cardinality.CN_1 : Cardinality.C1_N);
			}
			else
			{
				foundation_join.setCardinality(Cardinality.C1_1);
			}
		}
		// drop this join... it must be generated by an inconsistent join
		else
		{
			// A join whose expression does not resolve to two tables is removed again, because the
			// factory has already added it to the data foundation.
			dfx.getJoins().remove(foundation_join);
			return null;
		}

		// Return join
		return foundation_join;
	}

	/**
	 * Returns the data foundation full name of a classifier's table, or its qualified name
	 * @param classifier
	 * @return
	 */
	private String getTableFullName(MIRClassifier classifier)
	{
		Table table = directTableMap.get(classifier);
		if (table != null)
		{
			// Tables that were exported use the data foundation's own full name. Other classifiers
			// fall back to their MIR qualified name.
			return dataFoundationService.getTableFullName(table);
		}
		return MIRBridgeLib.getQualifiedName(classifier);
	}

	// -------------------------------------------------------------------------
	// return the quoted full name of a mir feature 
	// -------------------------------------------------------------------------
	private String getColumnFullName(MIRFeature feature)
	{
		StringBuilder buf = new StringBuilder();
		buf.append(getTableFullName(feature.getClassifier()));
		buf.append(".");
		buf.append(MIRBridgeLib.getQuotedPhysicalName(feature));
		return buf.toString();
	}


	// -------------------------------------------------------------------------
	// Expression substitution for SL universes
	// -------------------------------------------------------------------------
	private class IDTExpressionConverter extends MIRExpressionConverter
	{
		/**
		 * Constructor
		 * @param the_profile - expression profile
		 * @param expression_type - expression language
		 */
		public IDTExpressionConverter(int the_profile, int expression_type)
		{
			super(the_profile, expression_type);
		}

		/**
		 * join whose expression is being converted
		 */
		private MIRJoin join = null;

		/**
		 * Sets join whose expression is being converted
		 * @param join
		 */
		public void setJoin(MIRJoin join)
		{
			this.join = join;
		}

		/**
		 * get the UNP of an element
		 */
		protected String getElementName(MIRElement element)
		{
			// if there is a current join, we prepend the UNP of each element
			if (join != null)
			{
				// Inside a relational join, columns, alias features and dimension attributes all
				// resolve to table.column names.
				if (isRelationalJoin(join))
				{
					if ((element.getElementType() == 14) || (element.getElementType() == 26))
					{
						return getColumnFullName((MIRFeature) element);
					}
					else if (element.getElementType() == 102)
					{
						return getColumnFullName((MIRFeature) element);
					}
					else if (element.getElementType() == 88)
					{
						return getColumnFullName((MIRFeature) element);
					}
				}
				else if (isDimensionalJoin(join))
				{
					// Inside a dimensional join, attributes and measures are replaced by the
					// physical column they map to directly.
					if ((element.getElementType() == 88) || (element.getElementType() == 97))
					{
						MIRFeature feature = getDirectSourceFeature((MIRFeature) element);
						return getColumnFullName(feature);
					}
					else if (element.getElementType() == 102)
					{
						return getColumnFullName((MIRFeature) element);
					}
				}
			}
			else
			{
				if ((element.getElementType() == 14) || (element.getElementType() == 26))
				{
					return getColumnFullName((MIRFeature) element);
				}
				else if (element.getElementType() == 102)
				{
					return getColumnFullName((MIRFeature) element);
				}
			}

			// element not found, return its name
			return element.getName();
		}
	}

	/**
	 * Tells if the tables of a data package can be exported
	 * @param pk - the data package
	 * @return true - when the package can be exported
	 */
	private boolean isExportableDataPackage(MIRDataPackage pk)
	{
		// top level schema can be exported
		if (pk == null)
		{
			// A classifier with no data package counts as top-level and is exportable.
			return true;
		}
		else if (((Object) pk) instanceof MIRConnectionPackage)
		{
			// native connections can be exported
			return ((MIRConnectionPackage) (Object) pk).getStoreConnection().getStoreType() == 0;
		}
		else if (((Object) pk) instanceof MIRDatabaseSchema)
		{
			return true;
		}
		return false;
	}

	// -------------------------------------------------------------------------
	// Create a data foundation to represent the mir object model
	// -------------------------------------------------------------------------
	private DataFoundation exportDataFoundation(String title, File file, String connection_path) throws MIRException
	{
		// Create an empty data foundation
		MBE_BOIDT.STS_CREATING_DATAFOUNDATION.log();
		MonoSourceDataFoundation dfx = dataFoundationFactory.createMonoSourceDataFoundation(title, connection_path);

		// Create tables
		MBE_BOIDT.STS_EXPORTING_TABLES.log();
		Map<MIRClassifier, DatabaseTable> mapping_tables = new TreeMap<MIRClassifier, DatabaseTable>();

		for (MIRClassifier classifier : tables)
		{
			MIRDataPackage data_package = classifier.getDataPackage();

			if (!isExportableTable(classifier))
			{
				continue;
			}
			else if (!isExportableDataPackage(data_package))
			{
				continue;
			}

			// export into a table
			DatabaseTable table = exportTable(data_package, classifier, dfx);

			// track generated table
			mapping_tables.put(classifier, table);
		}

		// Set joins
		MBE_BOIDT.STS_EXPORTING_JOINS.log();
		// Joins come after all tables, because join expressions must resolve to tables that
		// already exist.
		for (MIRJoin gift_join : joins)
		{
			exportJoin(gift_join, dfx);
		}

		// Save data foundation
		MBE_BOIDT.STS_SAVING_DATA_FOUNDATION.log(file.getAbsolutePath());

		saveResource(dfx, file);
		return dfx;
	}

  	/**
  	 * Saves a resource to a local file
  	 * @param resource
  	 * @param file
  	 * @throws MIRException
  	 */
	private void saveResource(SlResource resource, File file) throws MIRException
	{
		try
		{
			// Existing files are overwritten.
			sls.save(resource, file.getAbsolutePath(), true);
		}
		catch (final SlException e)
		{
			throw new MIRException(MBE_BOIDT.ERR_CANNOT_SAVE_RESOURCE.getMessage(file.getAbsolutePath(), e.getMessage()), e);
		}
	}

  	/**
  	 * Displays sdk messages 
  	 * @param source
  	 * @param status
  	 */
	private void displayStatus(String source, IStatus status)
	{
		if (status != null)
		{
			BLIB.DBG_DEBUG.log("Method " + source + " returned status:");
			displayStatus(status);
		}
	}

  	/**
  	 * Displays sdk messages 
  	 * @param status
  	 */
	private void displayStatus(IStatus status)
	{
		if (status != null)
		{
			// Child statuses are logged recursively below their parent.
			BLIB.DBG_DEBUG.log("severity: " + status.getSeverity().toString() + " code: " + status.getCode() + " message: " + status.getMessage());
			if (status.hasChildren())
			{
				IStatus[] children = status.getChildren();
				if (children != null)
				{
					for (IStatus current : children)
					{
						displayStatus(current);
					}
				}
			}
		}
	}

	/**
	 * This method is used to read and parse the description and the annotations and create the description 
	 * @param source the object for which we want the description.
	 * @return - the description
	 */
	private String getDescription(MIRModelObject source)
	{
		final StringBuffer desc = new StringBuffer();
		// The description and each non-empty note are each followed by a newline. For example,
		// description "A" with notes "x" and "y" gives "A\nx\ny\n".
		if (!source.getDescription().isEmpty())
		{
			desc.append(source.getDescription());
			desc.append("\n");
		}
		final List<MIRNote> notes = source.getNoteByPosition();
		for (final MIRNote note : notes)
		{
			if (!note.getValue().isEmpty())
			{
				desc.append(note.getValue());
				desc.append("\n");
			}
		}
		return desc.toString();
	}

	// -------------------------------------------------------------------------
	// Export the translated business layer
	// -------------------------------------------------------------------------
	private BusinessLayer exportBusinessLayer(String title, File blx_file, String dfx_path) throws MIRException
	{
		// Create the bl file
		MBE_BOIDT.STS_CREATING_BUSINESSLAYER.log();
		// The business layer is tied to the saved data foundation file by its path, so the data
		// foundation must be saved first.
		RelationalBusinessLayer blx = businessLayerFactory.createRelationalBusinessLayer(title, dfx_path);
		
		blx.setDescription(getDescription(model));

		// Access top folder
		RootFolder folder = blx.getRootFolder();

		// Create all dimensions
		for (MIRDimension dimension : dimensions)
		{
			exportDimension(folder, dimension);
		}

		MBE_BOIDT.STS_SAVING_BUSINESS_LAYER.log(blx_file.getAbsolutePath());
		saveResource(blx, blx_file);
		return blx;
	}

	// -------------------------------------------------------------------------
	// export dimension to blx folder
	// -------------------------------------------------------------------------
	private void exportDimension(Folder parent_folder, MIRDimension dimension) throws MIRException
	{
		// Create folder
		Folder folder = (Folder) businessLayerFactory.createBlItem(Folder.class, dimension.getName(), parent_folder);

		// export common properties
		exportBusinessItemCommon(folder, dimension, dimension.getHide());

		// iterate over attributes and facts
		List<MIRFeature> attrs = dimension.getFeatureByPosition();
		for (MIRFeature f : attrs)
		{
			// Measures and attributes are created in feature position order. Any other feature
			// type is skipped.
			if (f.getElementType() == 97)
			{
				exportMeasure(folder, (MIRMeasure) f);
			}
			else if (f.getElementType() == 88)
			{
				exportDimensionAttribute(folder, (MIRDimensionAttribute) f);
			}
			else if(f.getElementType() == 84)
			{
			    ; // methods are not exported
			}
		}
	}

	// -------------------------------------------------------------------------
	// export common properties
	// -------------------------------------------------------------------------
	private void exportBusinessItemCommon(BlItem folder, MIRModelObject source, boolean hide) throws MIRException
	{
		// Set description
		folder.setDescription(getDescription(source));

		// Set state
		if (hide)
		{
			folder.setState(ItemState.HIDDEN);
		}
		else
		{
			folder.setState(ItemState.ACTIVE);
		}

		
		// Set custom properties
		folder.getCustomProperties();
		// no custom properties to set
	}

	// -------------------------------------------------------------------------
	// export common properties
	// -------------------------------------------------------------------------
	private void exportBusinessObjectCommon(BusinessObject folder, MIRFeature source, boolean hide) throws MIRException
	{
		// export base properties
		exportBusinessItemCommon(folder, source, hide);

		// set data type
		folder.setDataType(DataType.getByName(objectDataTypeConverter.getExportType(source.getType()).getStoreDatatype()));

		// convert gift binding
		MIRFeatureMap binding = MIRBridgeLib.getDestinationOfFeatureMap(source, false);
		if (binding != null)
		{
			// substitute expression
			String select_expression = expressionConverter.convertExpression(binding);

			// Apply default aggregation
			if (source.getElementType() == 97)
			{
				MIRMeasure sdk_measure = (MIRMeasure) source;
		    	// The aggregation is written into the select expression. For example, a default
		    	// aggregation of 0 on expression x gives "sum(x)". Value 5 and any unlisted value
		    	// leave the expression unwrapped.
		    	byte default_aggregation = sdk_measure.getDefaultAggregation();
		    	if (default_aggregation == 0)
		    	{
		    		select_expression = "sum(" + select_expression + ")";
		    	}
		    	else if (default_aggregation == 1)
		    	{
		    		select_expression = "avg(" + select_expression + ")";
		    	}
		    	else if (default_aggregation == 2)
		    	{
		    		select_expression = "count(" + select_expression + ")";
		    	}
		    	else if (default_aggregation == 3)
		    	{
		    		select_expression = "min(" + select_expression + ")";
		    	}
		    	else if (default_aggregation == 4)
		    	{
		    		select_expression = "max(" + select_expression + ")";
		    	}
		    	else if (default_aggregation == 6)
		    	{
		    		select_expression = "VARIANCE(" + select_expression + ")";
		    	}
			}

	    	// get binding
			Binding folder_binding = folder.getBinding();
			
			// set select (get destination column name)
			if ((folder_binding != null) && (folder_binding instanceof RelationalBinding))
			{
				RelationalBinding relational_binding = (RelationalBinding) folder_binding;
				relational_binding.setSelect(select_expression);
			}
		}
	}

	// -------------------------------------------------------------------------
	// Export measure
	// -------------------------------------------------------------------------
	private void exportMeasure(Folder parent_folder, MIRMeasure source) throws MIRException
	{
		// Create folder
		Measure measure = (Measure) businessLayerFactory.createBlItem(Measure.class, source.getName(), parent_folder);

		// export common properties
		exportBusinessObjectCommon(measure, source, source.getHide());

		// convert feature map
		ProjectionFunction projection_function = null;

		// The projection function follows the same codes as the select wrapping. Code 6 and any
		// unknown code give NONE.
		byte parent_aggregation = source.getDefaultAggregation();
		switch (parent_aggregation)
		{
		case 0 :
			projection_function = ProjectionFunction.SUM;
			break;
		case 1 :
			projection_function = ProjectionFunction.AVERAGE;
			break;
		case 2 :
			projection_function = ProjectionFunction.COUNT;
			break;
		case 3 :
			projection_function = ProjectionFunction.MIN;
			break;
		case 4 :
			projection_function = ProjectionFunction.MAX;
			break;
		case 6 :
			projection_function = ProjectionFunction.NONE;
			break;
		default :
			projection_function = ProjectionFunction.NONE;
			break;
		}

		// set function
		measure.setProjectionFunction(projection_function);
	}

	// -------------------------------------------------------------------------
	// Export dimension attribute
	// -------------------------------------------------------------------------
	private void exportDimensionAttribute(Folder parent_folder, MIRDimensionAttribute source) throws MIRException
	{
		// Create folder
		Dimension dimension = (Dimension) businessLayerFactory.createBlItem(Dimension.class, source.getName(), parent_folder);

		// export common properties
		exportBusinessObjectCommon(dimension, source, source.getHide());
	}

	// -------------------------------------------------------------------------
	// open connection
	// -------------------------------------------------------------------------
	private Connection openConnection(File file) throws MIRException
	{
		MBE_BOIDT.STS_OPENING_CONNECTION.log();

		Connection connection = null;
		SlResource loaded_resource = null;

		// A missing file is only warned about. The load below then fails with an error.
		if (!file.exists())
		{
			BLIB.WRN_FILE_NOT_FOUND.log(file.getAbsolutePath());
		}

		// load file
		try
		{
			loaded_resource = sls.load(file.getAbsolutePath());
		}
		catch (SlException exc)
		{
			throw new MIRException(MBE_BOIDT.ERR_COULD_NOT_OPEN_CONNECTION.getMessage(exc.toString()));
		}
		catch (Exception exc)
		{
			throw new MIRException(MBE_BOIDT.ERR_COULD_NOT_OPEN_CONNECTION.getMessage(exc.toString()));
		}

		// populate connection
		if ((loaded_resource == null) || !(loaded_resource instanceof Connection))
		{
			// Any resource that is not a Connection is rejected. An empty message is passed
			// because there is no exception text.
			throw new MIRException(MBE_BOIDT.ERR_COULD_NOT_OPEN_CONNECTION.getMessage(""));
		}

		connection = (Connection) loaded_resource;
		return connection;
	}

	// -------------------------------------------------------------
	// Get connection parameter
	// -------------------------------------------------------------
	private String getConnectionParameter(Connection file, String key)
	{
		if (file instanceof DatabaseConnection)
		{
			DatabaseConnection db = (DatabaseConnection) file;
			List<ConnectionParameter> params = db.getParameters();
			if (params != null)
			{
				for (ConnectionParameter param : params)
				{
					String name = param.getName();
					// Parameters named PASSWORD are never returned, even when that exact key is
					// asked for.
					if (name.equals("PASSWORD"))
					{
						continue;
					}

					String value = param.getValue();
					if (name.equals(key))
					{
						return value;
					}
				}
			}
		}
		return null;
	}

	// -------------------------------------------------------------
	// Find the mapping for this database name
	// -------------------------------------------------------------
	private DatabaseMapping findTargetDatabase(String dbms)
	{
		for (DatabaseMapping maps : DatabaseMapping.targetDatabaseArray)
		{
			// The match on the DBMS name ignores case. The first entry that matches wins.
			if (maps.boType.compareToIgnoreCase(dbms) == 0)
			{
				return maps;
			}
		}
		return null;
	}

	/** 
	 * Export an entire universe.
	 * 
	 * @param mirmodel - The Mir model to be exported from.
	 * @param the_options Options as a parsed from the command line
	 * @param mixMod - the Mir mix manager
	 * @throws MIRException if any export exception occurs. 
	 */
	public void run(final MIRStoreModel mirmodel, BridgeOptions the_options, MIRMixManager mixMod) throws MIRException
	{
		// Decode options
		decodeOptions(the_options);

		// Verify environment to see if operation is possible
		setupEnvironment();

		// Create universe access
		model = mirmodel;

		// Reject models imported from an incompatible bridge
		MIRMetadataOrigin o = model.getMetadataOrigin();
		BridgeSpecificationLiteral bridgeSpecification = MBLST.BRIDGE_SPEC_MICROSTRATEGY_IMPORT;
		// Models whose metadata origin matches this import bridge's vendor and tool are refused.
		if ((o != null) && (o.getVendorName().equals(bridgeSpecification.getVendor_Name())) && (o.getToolName().equals(bridgeSpecification.getTool_Name())))
		{
			throw new MIRException(BLIB.ERR_INCOMPATIBLE_METADATA.getMessage("BoInformationDesignToolUnx", o.getVendorName(), o.getToolName()));
		}

		// Verbose is only active in case export logging is set to debug
		if (log.getLevel() >= 6)
		{
			bo_verbose = true;
		}

		// Open SDK access
		if (_login())
		{
			// Check export target directory
			if (!bo_outputDirectory.exists())
			{
				throw new MIRException(MBE_BOIDT.ERR_NO_OUTPUT_DIRECTORY.getMessage(bo_outputDirectory.getAbsolutePath()));
			}

			// Prepare relational MIR model for export
			try
			{
				// This reshapes the model into ROLAP objects, so it must run before the content
				// collector walks the model.
				new MIRRolapLib().forwardEngineerROLAPObjects(model, true, true, bo_autodetectStarSchema, bo_fact_table, bo_dim_tables, false, false, bo_verbose, log);
			}
			catch (MIRException exe)
			{
				// Cleanup runs here because the cleanup at the end of run is skipped when an
				// exception is thrown.
				cleanup();
				throw exe;
			}

			// Obtain UNX file name name (get the name from MIR model)
			String unx_file = model.getName();

			// Remove UNX extension
			int index = unx_file.toLowerCase().lastIndexOf(".unx");
			if (index != -1)
			{
				unx_file = unx_file.substring(0, index);
			}
			
			// collect tables, dimensions, joins and diagrams from the model
			ContentCollector namecollector = new ContentCollector();
			try
			{
				model.depthTraversal(namecollector);
			}
			catch (MIRException e)
			{
				// not supposed to happen
			}

			// Data type converter
			MIRDataStoreVersion data_object_version = new MIRDataStoreVersion("BO INFORMATION DESIGN TOOL.OBJECT TYPES", 14, 0, 0);
			objectDataTypeConverter = new MIRDataTypeConverter(data_object_version, "BO INFORMATION DESIGN TOOL");

			// Parse connection file
			Connection connection_file = openConnection(bo_connectionFile);
			String dbms = getConnectionParameter(connection_file, "DBMS");
			String networkLayer = getConnectionParameter(connection_file, "NETWORK_LAYER");
			DatabaseMapping mapping = null;
			if (dbms != null)
			{
				mapping = findTargetDatabase(dbms);
			}

			int expression_language;
			if (mapping != null)
			{
				MBE_BOIDT.STS_DETECTED_CONNECTION_DBMS.log(dbms, networkLayer);
				expression_language = mapping.exprLangType;
			}
			else
			{
				MBE_BOIDT.WRN_UNKNOWN_CONNECTION_DBMS.log(dbms);
				// An unknown or missing DBMS falls back to expression language 0.
				expression_language = 0;
			}

			// Test connection (ensuring databases are selected)
			boolean ensureDatabases = true;
			if (connectionService != null)
			{
				// The test result is only logged. A failing test does not stop the export.
				IStatus iStatus = connectionService.testConnection(connection_file, ensureDatabases);
				displayStatus("TestConnection", iStatus);
			}

			// Expression converter
			expressionConverter = new IDTExpressionConverter(3, (short) expression_language);

			// All objects created by now...
			File dfx_file = new File(bo_outputDirectory, unx_file + ".dfx");
			// The data foundation is saved before the business layer, which refers to it by this
			// file path.
			exportDataFoundation(unx_file, dfx_file, bo_connectionFile.getAbsolutePath());

			// Save blx
			File blx_file = new File(bo_outputDirectory, unx_file + ".blx");
			exportBusinessLayer(unx_file, blx_file, dfx_file.getAbsolutePath());
		}

		// Cleanup models
		cleanup();
	}

	// -------------------------------------------------------------------------
	// Test the export context to see if the export is realistically possible
	// -------------------------------------------------------------------------
	public boolean test(BridgeOptions the_options) throws MIRException
	{
		// Parse options
		decodeOptions(the_options);

		// Verify environment to see if operation is possible
		setupEnvironment();

		// Verify the server connection status
		boolean result = true;
		// test reports a failed login as false, but still throws when the output directory is
		// missing.
		if (!_login())
		{
			result = false;
		}
		else
		{
			// Check export target directory
			if (!bo_outputDirectory.exists())
			{
				throw new MIRException(MBE_BOIDT.ERR_NO_OUTPUT_DIRECTORY.getMessage(bo_outputDirectory.getAbsolutePath()));
			}
		}

		// Cleanup models
		cleanup();

		return result;
	}

	// -------------------------------------------------------------------------
	// Browse partial model
	// -------------------------------------------------------------------------
	public MIRDirectoryStructureModel browse(String folder_path_with_wildcard , BridgeOptions the_options) throws MIRException
	{
		// Decode options
		decodeOptions(the_options);

		// Verify environment to see if operation is possible
		setupEnvironment();

		// Parse directory to browse
		if (_login() && (istore != null))
		{
			// Find universe folder
			IInfoObject folder_info_object = queryRootUniverseFolder();
			if (folder_info_object == null)
			{
				cleanup();
				throw new MIRException(MBE_BOIDT.COULD_NOT_RETRIEVE_ROOT_UNIVERSE_FOLDER.getMessage());
			}

			// Create model structure
			Integer root_folder_id = folder_info_object.getID();
			directordy_structure = new MIRDirectoryStructureModel();
			String system_name = enterprise_session.getClusterName();
			// The first character of the cluster name is dropped to form the model name.
			String model_name = system_name.substring(1);
			directordy_structure.setName(model_name);
			directordy_structure.setImportDate(MIRDate.getCurrentDate());
			directordy_structure.setType((byte) 1);

			// Set metadata origin information
			setMetadataOrigin(directordy_structure);

			// All universe items will be placed into "Universes" root folder
			rootuniverse_folder = new MIRFolder();
			rootuniverse_folder.setName("Universes");
			rootuniverse_folder.setNativeType(NATIVE_TYPE_UNIVERSE_FOLDER);
			directordy_structure.addFolderContent(rootuniverse_folder);
			// The SDK root folder id is mapped to the MIR root, so the folder passes can place its
			// children.
			folders.put(root_folder_id, rootuniverse_folder);

			// Create a filter for folders
			HashSet<Integer> root_ids = new HashSet<Integer>();
			root_ids.add(root_folder_id);

			// Browse folders
			browseUniverseFolders(root_ids);

			// Browse all universes
			for (IInfoObject iObj : queryAllDslUniverses())
			{
				browseUniverse(iObj);
			}

			// Trim references to empty folders
			MIRBridgeLib.stripUnusedFolders(directordy_structure);
		}

		// Cleanup 
		cleanup();

		// Return model structure
		return directordy_structure;
	}

}
