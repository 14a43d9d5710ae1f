/*
 * Exports a model as SAP BusinessObjects Information Design Tool resources, a data foundation
 * (.dfx) built from its tables and joins and a business layer (.blx) built from its dimensions,
 * and browses a BusinessObjects repository for universes. Each public entry point (run, test,
 * browse) calls decodeOptions, then setupEnvironment, then login, and ends with cleanup, which
 * closes SDK resources, logs off and closes the SDK context. In run, the model is forward
 * engineered for ROLAP, a ContentCollector traversal sorts its elements into the tables,
 * dimensions and joins fields, and the .cnx connection picks the SQL dialect for
 * IDTExpressionConverter. exportDataFoundation fills reverseTableMap and directTableMap, and
 * exportJoin and the converter read those maps, so tables must be exported before joins. browse
 * builds a folder tree in the folders map, keyed by repository id, and hangs universe entries
 * under it.
 */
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
 * MIR bridge for SAP BusinessObjects Information Design Tool export.
 */
public class MIRBoInformationDesignToolExport extends JavaBridge implements ModelExport, ModelTest, Browse
{
	/**
	 * Repository login settings, overwritten by decodeOptions from the bridge options. login opens
	 * a session only when both user and server are non-empty, so empty values mean the export runs
	 * with local SDK services alone.
	 */
	private String bo_loginServer = "";
	private String bo_loginUser = "";
	private String bo_loginPassword = "";
	private String bo_loginAuthentication = "";
	/**
	 * Required options: the directory that receives the .dfx and .blx files, and the .cnx file
	 * whose DBMS parameter picks the expression dialect and whose path the data foundation is
	 * bound to.
	 */
	private File bo_outputDirectory;
	private File bo_connectionFile;
	/**
	 * Passed as the catalog argument to createDatabaseTable for every exported table.
	 */
	private String bo_catalogQualifier = "";
	/**
	 * When false, every exported join gets OUTER_NONE whatever the model's join type is.
	 */
	private boolean bo_allowOuterJoin = false;
	/**
	 * True only when the dimensional modeling option equals the autodetect enum id; it is passed
	 * to forwardEngineerROLAPObjects.
	 */
	private boolean bo_autodetectStarSchema = false;
	/**
	 * This field and bo_dim_tables are set only when the detection option is the manually
	 * specified enum; otherwise they keep "" and false.
	 */
	private String  bo_fact_table = "";
	private boolean bo_dim_tables = false;
	private boolean bo_verbose = false;
	private File tempDir = null;
	/**
	 * Built and returned by browse; it stays unset when login fails.
	 */
	private MIRDirectoryStructureModel directoryStructure = null;
	/**
	 * Fallback parent for universes whose repository parent id has no entry in folders.
	 */
	private MIRFolder rootUniverseFolder = null;
	private MIRStoreModel model = null;
	/**
	 * Maps repository InfoObject ids to the MIRFolder created for each id. browse seeds it with
	 * the root universe folder. browseUniverseFolders uses it to find each folder's parent and to
	 * skip folders already created, and browseUniverse uses it to place universes.
	 */
	private HashMap<Integer, MIRFolder> folders = new HashMap<Integer, MIRFolder>();

	/**
	 * Created fresh by each login. Every SDK service below is fetched from it, and cleanup closes
	 * it last.
	 */
	private SlContext sdkContext;
	private IEnterpriseSession enterpriseSession = null;
	private IInfoStore iStore = null;
	private IUserInfo userInfo = null;
	/**
	 * Client SDK version read from a JAR manifest in setupEnvironment. createSession compares it
	 * against Version.V1432, so setupEnvironment has to run before login.
	 */
	private Version clientVersion = null;
	private String boEnterpriseVersion = "";
	/**
	 * Set only when a repository session exists. cleanup closes dataFoundation and businessLayer
	 * through it only when it is non-null.
	 */
	private CmsResourceService cmsResourceService  = null;
	private LocalResourceService localResourceService  = null;
	private DataFoundationFactory dataFoundationFactory = null;
	private BusinessLayerFactory businessLayerFactory = null;
	private ConnectionService connectionService = null;
	private DataFoundationService dataFoundationService = null;
	private BusinessLayer businessLayer = null;
	private DataFoundation dataFoundation = null;
	/**
	 * cleanup deletes every file in this file's parent directory and then the directory itself.
	 */
	private File localUniverseBlx = null;
	private MIRLogger log = MIRLogger.getLogger();
	/**
	 * Created in run once the connection's DBMS is known. exportJoin and
	 * exportBusinessObjectCommon call it, so both exports have to run after it is built.
	 */
	private IDTExpressionConverter expressionConverter = null;
	/**
	 * Maps model feature types to business layer data type names; run creates it before
	 * exportBusinessLayer.
	 */
	private MIRDataTypeConverter	objectDataTypeConverter = null;

	/**
	 * Two-way link between model classifiers and the data foundation tables exportTable created
	 * for them. exportJoin reads the reverse direction to learn which model tables a parsed SQL
	 * join resolved to. getTableFullName reads the direct direction.
	 */
	private HashMap<Table, MIRClassifier> reverseTableMap = new HashMap<Table, MIRClassifier>();
	private HashMap<MIRClassifier, Table> directTableMap = new HashMap<MIRClassifier, Table>();
	/**
	 * Native type given to every folder this class creates, including the root "Universes" folder.
	 */
	private static final String NATIVE_TYPE_UNIVERSE_FOLDER = "Universe Folder";

	/**
	 * List of Table and Alias Table elements of a model.
	 */
	private List<MIRClassifier> tables = new ArrayList<MIRClassifier>();
	private List<MIRClassifier> derivedtables = new ArrayList<MIRClassifier>();
	/**
	 * List of non-degenerate Dimension elements of a model.
	 */
	private List<MIRDimension> dimensions = new ArrayList<MIRDimension>();
	/**
	 * A set, so a join added more than once is exported only once.
	 */
	private HashSet<MIRJoin> joins = new HashSet<MIRJoin>();
	private List<MIRClassDiagram> diagrams = new ArrayList<MIRClassDiagram>();

	/**
	 * Traversal callback that sorts each visited model element by element type into the tables,
	 * derivedtables, dimensions, joins and diagrams lists. traverse returns true, so
	 * depthTraversal descends into every child. The lists have to be filled this way before
	 * exportDataFoundation and exportBusinessLayer, which only read them.
	 */
	private class ContentCollector
	  implements MIR_Object.MIRTraversalOperation
	{
		public boolean traverse(MIRObject obj) { return true; }

		public void pre_process(MIRObject obj, boolean add)
		{
			switch (obj.getElementType()) {
			case  13:
			case  25:
				tables.add((MIRClassifier) obj);
				break;
			// Elements cast to MIRDimension are split three ways. Type-3 dimensions whose
			// classifier map has an empty operation go to tables, type-3 dimensions whose map has
			// a non-empty operation go to derivedtables, and all others, including type-3 ones
			// with no map, go to dimensions.
			case  87:
				if (isTableWithDerivedColumns((MIRDimension) obj))
					tables.add((MIRClassifier) obj);	// tables with derived columns go to "tables"
				else if (isDerivedTable((MIRDimension) obj))
					derivedtables.add((MIRDimension) obj);
				else
					dimensions.add((MIRDimension) obj);
				break;
			case  92:
				joins.add((MIRJoin) obj);
				break;
			case  11:
				diagrams.add((MIRClassDiagram) (Object) obj);
				break;
			}
		}

		public void post_process(MIRObject obj) {}
	}

	/**
	 * Translates the authentication option into the SDK's secEnterprise, secLDAP or secWinAD name,
	 * then logs on with the stored user, password and server. Returns null after logging the
	 * reason when the mode is unknown or the logon fails. login treats null as having no session.
	 */
	private IEnterpriseSession createSession()
	{
		String auth = "";
		if ( bo_loginAuthentication.equals(MBE_BOIDT.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE.getId()) )
			auth = "secEnterprise"; 
		else if ( bo_loginAuthentication.equals(MBE_BOIDT.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP.getId()) )
			auth = "secLDAP"; 
		else if ( bo_loginAuthentication.equals(MBE_BOIDT.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD.getId()) )
			auth = "secWinAD"; 
		else
		{
			MBE_BOIDT.ERR_WRONG_AUTH_METHOD.log(bo_loginAuthentication);
			return null;
		}

		IEnterpriseSession session = null;
		try
		{
			// SapCrypto.init runs only for client versions at or above V1432. clientVersion must
			// already be set by setupEnvironment.
			if(this.clientVersion.compareTo(Version.V1432) >= 0)
				SapCrypto.init();

			// logon with the given params
			session = CrystalEnterprise.getSessionMgr().logon(bo_loginUser, bo_loginPassword, bo_loginServer, auth);
		}
		catch (SDKException e)
		{
			MBE_BOIDT.ERR_LOGIN_ERROR.log(e, e.toString());
		}

		// Reached both when logon threw, after ERR_LOGIN_ERROR was logged, and when it returned
		// null without throwing, so a failed logon always ends with ERR_LOGIN_FAILED.
		if (session == null)
			MBE_BOIDT.ERR_LOGIN_FAILED.log(bo_loginUser, bo_loginServer);

		return session;
	}

	/**
	 * Returns false only when a session was opened but user info or version lookup threw, or the
	 * password expiry is zero. With no user or server it skips the repository entirely, returns
	 * true, and still fetches the local services, so callers go on without a repository session.
	 * Callers run cleanup afterwards in every case, which releases the context created here even
	 * after a false result.
	 */
	private boolean login()
	{
		// Create session context
		sdkContext = SlContext.create();
		if (bo_loginUser != null && bo_loginUser.length()>0 && bo_loginServer != null && bo_loginServer.length()>0)
		{
			enterpriseSession = createSession();
		}

		if (enterpriseSession != null)
		{
			try
			{
				userInfo = enterpriseSession.getUserInfo();
				iStore = (IInfoStore) enterpriseSession.getService("InfoStore");
				((CmsSessionService) sdkContext.getService(CmsSessionService.class)).setSession(enterpriseSession);
				cmsResourceService = (CmsResourceService) sdkContext.getService(CmsResourceService.class);


				// A password expiry of zero is treated as expired, and login fails.
				if (userInfo.getPasswordExpiry() == 0)
				{
					MBE_BOIDT.ERR_EXPIRED_PASSWORD.log();
					return false;
				}

				boEnterpriseVersion = enterpriseSession.getEnterpriseVersionEx().toString();
			}
			catch (SDKException e)
			{
				MBE_BOIDT.ERR_LOGIN_ERROR.log(e, e.toString());
				return false;
			}

			MBE_BOIDT.STS_LOGIN_SUCCESS.log(bo_loginUser, bo_loginServer, boEnterpriseVersion);
		}
		// These services are fetched whether or not a session exists. exportDataFoundation,
		// exportBusinessLayer, saveResource and openConnection depend on them.
		localResourceService = (LocalResourceService) sdkContext.getService(LocalResourceService.class);
		dataFoundationFactory = (DataFoundationFactory) sdkContext.getService(DataFoundationFactory.class);
		businessLayerFactory = (BusinessLayerFactory) sdkContext.getService(BusinessLayerFactory.class);
		dataFoundationService = (DataFoundationService) sdkContext.getService(DataFoundationService.class);
		connectionService = (ConnectionService) sdkContext.getService(ConnectionService.class);

		return true;
	}

	/**
	 * Releases resources in a fixed order: it closes open data foundation and business layer
	 * resources through the CMS service, removes local files, logs off, and closes the SDK context
	 * last because every service came from it. Each field is set to null, so a second call does
	 * nothing.
	 */
	private void cleanup()
	{
		if (dataFoundation != null)
		{
			if (cmsResourceService!=null)
				cmsResourceService.close(dataFoundation);
			dataFoundation = null;
		}
		if (businessLayer != null)
		{
			if (cmsResourceService!=null)
				cmsResourceService.close(businessLayer);
			businessLayer = null;
		}
		if (localUniverseBlx != null && localUniverseBlx.exists())
		{
			// Remove physical file from disk
			localUniverseBlx = localUniverseBlx.getParentFile();
			File [] files = localUniverseBlx.listFiles();
			for (File f:files)
				f.delete();
			localUniverseBlx.delete();
			localUniverseBlx = null;
		}
		if (enterpriseSession != null)
		{
			enterpriseSession.logoff();
			enterpriseSession = null;
		}

		if (sdkContext != null)
		{
			sdkContext.close();
			sdkContext = null;
		}
	}

	/**
	 * Reads a raw property value from an InfoObject, returning null when the property bag or the
	 * property is absent. browseUniverse casts the results to Date.
	 */
	private Object getProperty(IInfoObject infoObj, Object propID)
	{
		IProperties props = infoObj.properties();
		if (props != null)
			return getProperty(props, propID);
		return null;
	}

	private Object getProperty(IProperties props, Object propID)
	{
		IProperty prop = props.getProperty(propID);
		if (prop == null)
			return null;
		return prop.getValue();
	}

	/**
	 * Copies the SDK's untyped collection into a typed list. A null collection yields an empty
	 * list.
	 */
	private List<IInfoObject> toList(IInfoObjects IobjColl)
	{
		List<IInfoObject> objList = new ArrayList<IInfoObject>();
		if(IobjColl != null)
		{
			Iterator it = IobjColl.iterator();
			while (it.hasNext())
			{
				IInfoObject infoobj = (IInfoObject) it.next();
				objList.add(infoobj);
			}
		}
		return objList;
	}

	/**
	 * Runs a query against the InfoStore. It returns null, not an empty list, when the query
	 * throws, after logging the query text and error, so a null result means failure rather than
	 * "no rows".
	 */
	private List<IInfoObject> rawQuery(String query)
	{
		IInfoObjects IobjColl = null;
		try
		{
			IobjColl = iStore.query(query);
		}
		catch (SDKException e)
		{
			MBE_BOIDT.ERR_QUERY_FAILED.log(e, query, e.toString());
			return null;
		}

		return toList(IobjColl);
	}

	/**
	 * The second argument is the table name placed after FROM and the third is the condition
	 * placed after WHERE. For example, ("SI_ID", "CI_APPOBJECTS", "SI_KIND='Folder'") gives
	 * "SELECT SI_ID FROM CI_APPOBJECTS WHERE SI_KIND='Folder'". A null or empty condition drops
	 * the WHERE clause.
	 */
	private List<IInfoObject> rawQuery(String fieldClause, String whereClause, String optionClause)
	{
		String query = "SELECT " + fieldClause + " FROM " + whereClause;
		if (optionClause != null && optionClause.length()>0)
			query += " WHERE " + optionClause;
		return rawQuery(query);
	}

	/**
	 * Returns the first row only, or null when there are no rows or the query failed.
	 */
	private IInfoObject querySingleObject(String fieldClause, String whereClause, String optionClause)
	{
		List<IInfoObject> objList = rawQuery(fieldClause, whereClause, optionClause);
		if (objList!=null && objList.size() > 0)
			return objList.get(0);
		return null;
	}

	/**
	 * Properties every query selects. Folder and universe queries append their own extra
	 * properties to this list.
	 */
	private static final String COMMON_PROPERTIES = "SI_ID, SI_NAME, SI_PARENTID, SI_DESCRIPTION, " +
			"SI_UPDATE_TS, SI_CREATION_TIME, SI_KIND, SI_CUID";

	private static final String FOLDER_PROPERTIES = COMMON_PROPERTIES + ", SI_PATH";
	private static final String UNIVERSE_PROPERTIES = COMMON_PROPERTIES + ", SI_DATACONNECTION, SI_COREUNIVERSE, SI_DERIVEDUNIVERSE";
	public static final String BOKIND_DSL_UNIVERSE = "DSL.MetaDataFile";
	public static final String BOKIND_FOLDER = "Folder";

	/**
	 * Selects every DSL metadata-file object in CI_APPOBJECTS, in any folder. browse then places
	 * each one by its parent id.
	 */
	private List<IInfoObject> queryAllDslUniverses()
	{
		return rawQuery(UNIVERSE_PROPERTIES, "CI_APPOBJECTS", "SI_KIND='" + BOKIND_DSL_UNIVERSE + "'");
	}

	/**
	 * Selects all application folders. browseUniverseFolders narrows these to the ones under the
	 * universe root.
	 */
	private List<IInfoObject> queryAllApplicationFolders()
	{
		return rawQuery(FOLDER_PROPERTIES, "CI_APPOBJECTS", "SI_KIND='" + BOKIND_FOLDER + "'");
	}

	/**
	 * @return entry for the root "Universes" folder, or null if it is not found.
	 */
	private IInfoObject queryRootUniverseFolder()
	{
		// The root is matched by a fixed parent id, the folder kind and a fixed CUID together, and
		// only the first match is returned.
		Integer rootFolderId = new Integer(95);
		String query = "SI_PARENTID='" + rootFolderId.toString() + "' AND SI_KIND='" + BOKIND_FOLDER +
				"' AND SI_CUID='AWcPjwbDdBxPoXPBOUCsKkk'";
		return querySingleObject(FOLDER_PROPERTIES, "CI_APPOBJECTS", query);
	}

	/**
	 * Walks up the parent chain through objectMap until an object, or its parent, is a root id.
	 * Returns false once the chain leaves the map. Example with roots {10}: folder 30 has parent
	 * 20, and folder 20 has parent 10. Neither 30 nor 20 is a root, so the walk recurses to 20,
	 * whose parent 10 is a root, giving true.
	 */
	private boolean isDerivedFromRootObject(IInfoObject obj, HashMap<Integer, IInfoObject> objectMap, HashSet<Integer> rootObjects)
	{
		if (rootObjects.contains(obj.getID()) || rootObjects.contains(obj.getParentID()))
			return true;

		IInfoObject parent = objectMap.get(obj.getParentID());
		if (parent != null)
			return isDerivedFromRootObject(parent, objectMap, rootObjects);
		else
			return false;
	}

	/**
	 * Return the subset of objectList derived from the given "root" IInfoObject ids.
	 *
	 * objectList and rootObjects may overlap.
	 */
	private HashSet<IInfoObject> filterInfoObjectsByRoots(List<IInfoObject> objectList, HashSet<Integer> rootObjects)
	{
		// Indexes the list by id so the upward walk can find each parent inside the same list.
		HashMap<Integer, IInfoObject> objectMap = new HashMap<Integer, IInfoObject>();
		for (IInfoObject obj : objectList)
			objectMap.put(obj.getID(), obj);

		HashSet<IInfoObject> results = new HashSet<IInfoObject>();
		for (IInfoObject obj : objectList) {
			if (isDerivedFromRootObject(obj, objectMap, rootObjects))
				results.add(obj);
		}
		return results;
	}

	/**
	 * Creates a MIRFolder for every folder under the roots, attaching each one only once its
	 * parent exists. Each pass creates the folders whose parent is already in folders and skips
	 * the rest. noProgress becomes false when any folder was skipped, which triggers another pass.
	 * Example: if B (parent A) is iterated before A (parent root), the first pass skips B and
	 * creates A, the second creates B, and the third finds every folder present and stops.
	 */
	private void browseUniverseFolders(HashSet<Integer> rootFolderIdSet)
	{
		List<IInfoObject> folderObjectList = queryAllApplicationFolders();
		HashSet<IInfoObject> relatedFolderObjects = filterInfoObjectsByRoots(folderObjectList, rootFolderIdSet);

		boolean noProgress;
		do {
			noProgress = true;

			for (IInfoObject obj : relatedFolderObjects) {
				if (folders.get(obj.getID()) != null)
					continue;

				// Look up MIRFolder corresponding to parent InfoObject.
				MIRFolder parent = folders.get(obj.getParentID());
				if (parent == null) {
					noProgress = false;
					continue;
				}

				browseFolder((IFolder) obj, parent);
			}
		} while (!noProgress);
	}

	private void addDirectoryContent(MIRFolder folder, MIRStoreContent directoryContent)
	{
		folder.addFolderContentUniqueName(directoryContent);
	}

	/**
	 * Return new MIRFolder corresponding to given InfoObject-style folder, wiring it up as a sub-folder of 'parent'.
	 */
	private MIRFolder browseFolder(IFolder entry, MIRFolder parent)
	{
		Integer id = new Integer(entry.getID());
		String name = entry.getTitle();
		String description = entry.getDescription();

		BLIB.DBG_DEBUG.log("Browsing folder " + id.toString() + " '" + name + "'");

		MIRFolder folder = new MIRFolder();
		folder.setName(name);
		folder.setDescription(description);
		folder.setNativeType(NATIVE_TYPE_UNIVERSE_FOLDER);
		// Registering the id here is what lets later passes in browseUniverseFolders find this
		// folder as a parent and skip it when it is seen again.
		folders.put(id, folder);

		parent.addFolderContentUniqueName(folder);

		return folder;
	}

	/**
	 * Adds a universe node entry into the appropriate folder.
	 *
	 * Uses metadata from given InfoObject-style universe entry to build a MIRStoreContent object,
	 * then looks up MIRFolder corresponding to the parent folder of the universe entry and adds the
	 * MIRStoreContent under that MIRFolder (or under the root universe folder if it is unknown).
	 */
	private void browseUniverse(IInfoObject universe)
	{
		String name = universe.getTitle();
		String description = universe.getDescription();
		Integer id = new Integer(universe.getID());
		int parentId = universe.getParentID();

		MIRFolder folder = folders.get(new Integer(parentId));
		if (folder == null)
			folder = rootUniverseFolder;

		// The CUID is read only for the debug log. An SDKException leaves it null, and browsing
		// continues.
		String cuid = null;
		try {
			cuid = universe.getCUID();
		}
		catch (SDKException ex) {}
		BLIB.DBG_DEBUG.log("Browsing universe " + id.toString() + " " + cuid + " '" + name + "'");

		MIRStoreContent entry = new MIRStoreContent();
		entry.setName(name);
		entry.setDescription(description);
		entry.setNativeId(id.toString());
		entry.setNativeType("Universe (information design tool)");
		addDirectoryContent(folder, entry);

		// The modification time prefers SI_UPDATE_TS, then SI_CREATION_TIME, and uses the current
		// date when neither property is present.
		Date creationTime = (Date) getProperty(universe, "SI_CREATION_TIME");
		Date updateTime = (Date) getProperty(universe, "SI_UPDATE_TS");
		if (updateTime != null)
			entry.setLastModificationTime(new MIRDate(updateTime));
		else if (creationTime != null)
			entry.setLastModificationTime(new MIRDate(creationTime));
		else
			entry.setLastModificationTime(MIRDate.getCurrentDate());
	}

	/**
	 * The output directory and connection file are read with the required flag set. The catalog
	 * qualifier, outer join flag, login settings and dimensional modeling settings are read as
	 * optional.
	 */
	private void decodeOptions(BridgeOptions options) throws MIRException
	{
		bo_outputDirectory = new File(options.getValue(MBE_BOIDT.BP_DIRECTORY, true));
		bo_connectionFile = new File(options.getValue(MBE_BOIDT.BP_CONNECTION_FILE, true));
		bo_catalogQualifier = options.getValue(MBE_BOIDT.BP_DATABASE_CATALOG_QUALIFIER, false);
		bo_allowOuterJoin = options.getBooleanValue(MBE_BOIDT.BP_DATA_MODEL_OUTER_JOINS);

		bo_loginServer = options.getValue(MBE_BOIDT.BP_REPOSITORY_NAME, false);
		bo_loginAuthentication = options.getValue(MBE_BOIDT.BP_REPOSITORY_AUTHENTICATION_MODE, false);
		bo_loginUser = options.getValue(MBE_BOIDT.BP_REPOSITORY_USER_NAME, false);
		bo_loginPassword = options.getValue(MBE_BOIDT.BP_REPOSITORY_USER_PASSWORD, false);

		// The same detection option is compared twice. The autodetect value sets
		// bo_autodetectStarSchema. The manual value fills the fact-table list and sets
		// bo_dim_tables, which is true only when its option equals BLIB's boolean-true id.
		bo_autodetectStarSchema = options.getValue(MBE_BOIDT.BP_DIMENSIONAL_MODELING_DETECTION, false).
				equals(MBE_BOIDT.BP_DIMENSIONAL_MODELING_DETECTION_ENUM_AUTODETECT_FROM_RELATIONAL_SCHEMA.getId());

		if(options.getValue(MBE_BOIDT.BP_DIMENSIONAL_MODELING_DETECTION, false).equals(MBE_BOIDT.BP_DIMENSIONAL_MODELING_DETECTION_ENUM_MANUALLY_SPECIFIED_FACTS_AND_DIMENSIONS.getId()))
		{
			bo_fact_table 	= options.getValue(MBE_BOIDT.BP_DIMENSIONAL_MODELING_DETECTION_FACT_TABLES, false);
			bo_dim_tables 	= options.getValue(MBE_BOIDT.BP_DIMENSIONAL_MODELING_DETECTION_DIMENSION_TABLES, false).equals(BLIB.BOOLEAN_ENUM_VALUE_TRUE.getId());
		}
	}
	
	/**
	 * Checks that the temp directory exists. Then derives clientVersion from the
	 * Implementation-Version of the JAR manifest containing IEnterpriseSession, using "" when no
	 * version can be read. Next it warns on a 64-bit JVM. Last, it checks the
	 * businessobjects.connectivity.directory system property: a missing or empty value only warns,
	 * while a value naming a missing path throws.
	 */
	private void setupEnvironment() throws MIRException
	{
		// Determine temporary directory
		tempDir = MIRSetup.getDefault().getTempDirectory();
		if (! tempDir.exists())
			throw new MIRException( BLIB.WRN_FILE_NOT_FOUND.getMessage(tempDir.getPath()));

		// Determine client version
		String clientVersionString = "";
		Manifest aManifest = ManifestUtil.getManifest(IEnterpriseSession.class, MIRLogger.getLogger());
		if (aManifest != null)
		{
			Attributes attrib = aManifest.getMainAttributes();
			if (attrib != null)
			{
				clientVersionString = attrib.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
				if (clientVersionString == null)
					clientVersionString = "";
			}
		}
		clientVersion = new Version(clientVersionString);
		
		boolean is64bit = false;
		String vmArch = ManagementFactory.getOperatingSystemMXBean().getArch();
		if (vmArch!=null)
			is64bit = vmArch.indexOf("64")>=0;
		if (is64bit)
			MBE_BOIDT.WRN_64BIT_JVM_DETECTED.log();
		
		// Check the connection server directory of the SAP connectivity layer
		String connectivityDirectory = System.getProperty("businessobjects.connectivity.directory");
		if (connectivityDirectory==null || connectivityDirectory.length()==0)
		{
			MBE_BOIDT.WRN_WRONG_CONNECTIONSERVER_CONFIGURATION.log();
		}
		else
		{
			File connectivityFile = new File(connectivityDirectory);
			if (! connectivityFile.exists())
				throw new MIRException( BLIB.WRN_FILE_NOT_FOUND.getMessage(
						connectivityDirectory));
		}
	}

	/**
	 * Source and profile id are set only for directory structure models. browse is where such a
	 * model is passed in.
	 */
	private void setMetadataOrigin(MIRModel model)
	{
		MIRMetadataOrigin metadataOrigin = generateMetadataOrigin();
		metadataOrigin.setFormatName("UNX");
		metadataOrigin.setFormatVersion("14.0");

		if (model instanceof MIRDirectoryStructureModel) {
			metadataOrigin.setSource(bo_loginServer);
			metadataOrigin.setProfileId(ProfileIds.SAP_BUSINESSOBJECTS__REPOSITORY);
		}

		model.addMetadataOrigin(metadataOrigin);
	}

	/* -------------------------------------------------------------------------------------------------
	 * ------------------------------------------- ROLAP support ---------------------------------------
	 * -------------------------------------------------------------------------------------------------
	 */

	/**
	 * Check if the given dimension is of declared DERIVED type (a.k.a. Derived table)
	 * <br>
	 *
	 * @param dimension Dimension supposed to be a Derived Table
	 * @return true: if the given dimension is a DERIVED TABLE
	 */
	private boolean isDerivedTable(MIRDimension dimension)
	{
		// check DerivedTable
		MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(dimension, false);
		// Together with isTableWithDerivedColumns this splits type-3 dimensions that have a
		// classifier map by whether the map's operation is empty. A type-3 dimension without a map
		// satisfies neither check.
		if (dimension.getType() == 3 && classifierMap != null && classifierMap.getOperation().length() > 0)
			return true;
		else
			return false;
	}

	/**
	 * Check if the given dimension is a derived table with derived columns
	 * <br>
	 *
	 * @param dimension table to check
	 * @return true: if the given dimension is a derived table without an operation of its own
	 */
	private boolean isTableWithDerivedColumns(MIRDimension dimension)
	{
		// check DerivedTable
		MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(dimension, false);
		if (dimension.getType() == 3 && classifierMap != null && classifierMap.getOperation().length() == 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns true if given classifier is an exportable table or alias, or a Derived Table with derived columns
	 * <br>
	 *
	 * @param table classifier to check
	 * @return true if the classifier is exported as a table
	 */
	private boolean isExportableTable(MIRClassifier table)
	{
		// Type-13 classifiers are cast to MIRClass and pass only if their design level is not 1
		// and they are persistent. Type 25 always passes. Type 87 passes only with derived
		// columns, which is what lets those dimensions, collected into tables by ContentCollector,
		// reach exportTable.
		if (table.getElementType() == 13)
		{
			// Skip physical tables
			if (table.getDesignLevel() == 1)
				return false;

			// Skip non-persistent tables
			if (!((MIRClass) table).getCppPersistent())
				return false;

			return true;
		}
		else if (table.getElementType() == 25)
		{
			return true;
		}
		else if (table.getElementType() == 87 && isTableWithDerivedColumns((MIRDimension) table))
		{
			return true;
		}
		else
			return false;
	}

	/**
	 * Returns true if the given feature is a column of an exportable table.
	 *
	 * @param feature feature to check
	 * @return true if the feature is exported as a column
	 */
	private boolean isExportableColumn(MIRFeature feature)
	{
		// A feature is exported only when its owning classifier is exportable. After that it
		// depends on the feature type: 14, 26 and 102 pass, 84 is rejected, and 88 and 97 pass
		// only on type-87 classifiers that are derived tables or have derived columns.
		MIRClassifier table = feature.getClassifier();
		if (!isExportableTable(table))
			return false;

		short featureType = feature.getElementType();
		short tableType = table.getElementType();
		if ( (featureType == 14) || (featureType == 26) )
			return true;
		else if (featureType == 102)
			return true;
		else if (featureType == 84)
			return false;
		else if ( ((featureType == 88) || (featureType == 97)) && (tableType == 87) )
		{
			// features of derived tables
			return
					(	isDerivedTable((MIRDimension) table) ||
						isTableWithDerivedColumns((MIRDimension) table)
					);
		}
		else
			return false;
	}

	/**
	 * Add an export of table to the data foundation.
	 */
	private DatabaseTable exportTable(MIRDataPackage dataPackage, MIRClassifier table, MonoSourceDataFoundation dataFoundation)
	{
		// export the table itself
		String schemaName = MIRBridgeLib.getPhysicalName(dataPackage);
		String tableName = MIRBridgeLib.getPhysicalName(table);

		// If createDatabaseTable throws, a warning is logged and null is returned. Such a table
		// never enters the two maps, so joins that reference it fail to resolve later and are
		// dropped.
		DatabaseTable dataFoundationTable = null;

		try
		{
			dataFoundationTable = dataFoundationFactory.createDatabaseTable(bo_catalogQualifier, schemaName, tableName, dataFoundation);
		}
		catch (Exception e)
		{
			String tableQname = MIRBridgeLib.getQualifiedName(table);
			MBE_BOIDT.WRN_CANNOT_EXPORT_TABLE.log(e, tableQname, e.toString());
		}

		if(dataFoundationTable != null)
		{
			dataFoundationTable.setDescription(getDescription(table));

			reverseTableMap.put(dataFoundationTable, table);
			directTableMap.put(table, dataFoundationTable);

			// export columns
			Iterator columns = table.getFeatureIterator();
			while(columns.hasNext())
				exportColumn(dataFoundationTable, (MIRFeature) columns.next());

			// export primary key
			MIRCandidateKey primaryKey = null;

			// Only type-13 classifiers, cast to MIRClass, supply a primary key. Aliases and
			// derived-column tables get no key from this method.
			if(table.getElementType() == 13)
				primaryKey = ((MIRClass) table).getPrimaryCandidateKey();

			if(primaryKey != null && primaryKey.getAttributeCount() > 0)
			{
				PrimaryKey pk = dataFoundationTable.getPrimaryKey();

				// Reuses the table's existing key or creates one, then adds each key attribute's
				// column, matched by physical name. Names with no matching column are skipped, and
				// columns already in the key are not added twice.
				if(pk == null)
					pk = dataFoundationFactory.createPrimaryKey(dataFoundationTable);

				List pkColumns = pk.getColumns();

				for(Iterator it = primaryKey.getAttributeIterator(); it.hasNext(); )
				{
					MIRAttribute attribute = (MIRAttribute) it.next();
					Column col = getColumnByName(dataFoundationTable, MIRBridgeLib.getPhysicalName(attribute));

					if(col != null && !pkColumns.contains(col))
						pkColumns.add(col);
				}
			}
		}

		return dataFoundationTable;
	}

	/**
	 * Linear, case-insensitive match on column name, so "CUSTOMER_ID" finds "customer_id". Returns
	 * the first match, or null.
	 */
	private Column getColumnByName(DatabaseTable td, String name)
	{
		for(Column col : td.getColumns())
			if(col.getName().compareToIgnoreCase(name) == 0)
				return col;

		return null;
	}

	private void exportColumn(DatabaseTable td, MIRFeature feature)
	{
		// export the column
		if(!isExportableColumn(feature))
			return;

		// A feature whose column cannot be found is logged as a warning and otherwise ignored, so
		// the export continues.
		String tableQname = MIRBridgeLib.getQualifiedName(feature.getClassifier());
		String columnName = MIRBridgeLib.getPhysicalName(feature);
		Column cd = getColumnByName(td, columnName);

		if(cd != null)
			cd.setDescription(getDescription(feature));
		else
			MBE_BOIDT.WRN_CANNOT_EXPORT_COLUMN.log(columnName, tableQname);
	}

	/**
	 * Returns true if the classifier is made up of (possibly aliased) relational components: tables, table aliases and derived tables.
	 */
	private boolean isRelationalClassifier(MIRClassifier classifier)
	{
		short elementType = classifier.getElementType();

		if((elementType == 13) || (elementType == 25))
			return true;
		else if(elementType == 87)
			return (((MIRDimension) classifier).getType() == 3);
		else if(elementType == 101)
		{
			// Alias classifiers (type 101) are judged by their source, recursively, so an alias of
			// an alias of a table counts as relational. An alias with no source counts as neither
			// relational nor dimensional.
			MIRClassifier src = MIRBridgeLib.getSourceOfAliasClassifier((MIRAliasClassifier) classifier);

			if(src != null)
				return isRelationalClassifier(src);
			else
				return false;
		}

		return false;
	}

	/**
	 * Returns true if the classifier is made up of (possibly aliased) dimensional components: dimensions that are not derived tables.
	 */
	private boolean isDimensionalClassifier(MIRClassifier classifier)
	{
		short elementType = classifier.getElementType();

		if(elementType == 87)
			return (((MIRDimension) classifier).getType() != 3);
		else if(elementType == 101)
		{
			MIRClassifier src = MIRBridgeLib.getSourceOfAliasClassifier((MIRAliasClassifier) classifier);

			if(src != null)
				return isDimensionalClassifier(src);
			else
				return false;
		}

		return false;
	}

	/**
	 * Returns true if the feature is relational, ie. a column or a (possibly nested) alias of one.
	 */
	private boolean isRelationalFeature(MIRFeature feature)
	{
		// Accepts null because getDirectSourceFeature returns null for non-simple mappings, and
		// such a source counts as non-relational.
		if(feature == null)
			return false;
		else if((feature.getElementType() == 14) ||
			(feature.getElementType() == 26))
			return true;
		else if(feature.getElementType() == 102)
		{
			MIRFeature src = MIRBridgeLib.getSourceOfAliasFeature((MIRAliasFeature) feature);

			if(src != null)
				return isRelationalFeature(src);
			else
				return false;
		}

		return false;
	}

	/**
	 * If given featureMap has a simple expression, returns its first source feature; otherwise returns null.
	 */
	private MIRFeature getDirectSourceFeature(MIRFeatureMap featureMap)
	{
		// Follows only mappings that Util.isSimpleExpression accepts, and only their first source
		// feature. Any other mapping, or no mapping, yields null.
		MIRFeature srcFeature = null;

		// Assume the simplest possible mapping situation: One source feature
		if(featureMap != null && Util.isSimpleExpression(featureMap))
		{
			Iterator it = featureMap.getSourceFeatureIterator();
			srcFeature = (MIRFeature) it.next();
		}

		return srcFeature;
	}

	/**
	 * Returns the direct source feature of the given feature if this can be resolved; otherwise returns null.
	 */
	private MIRFeature getDirectSourceFeature(MIRFeature feature)
	{
		// Resolves one mapping step only; a source that is itself mapped is not followed further.
		MIRFeatureMap featureMap = feature.getDestinationOfFeatureMap();
		return getDirectSourceFeature(featureMap);
	}

	/**
	 * True only when both join roles exist and both classifiers are relational; a missing role
	 * gives false.
	 */
	private boolean isRelationalJoin(MIRJoin join)
	{
		MIRJoinRole leftRole = MIRBridgeLib.getLeftJoinRole(join);
		MIRJoinRole rightRole = MIRBridgeLib.getRightJoinRole(join);

		if((leftRole == null) || (rightRole == null))
			return false;

		MIRClassifier leftClass = leftRole.getClassifier();
		MIRClassifier rightClass = rightRole.getClassifier();

		if(isRelationalClassifier(leftClass) && isRelationalClassifier(rightClass))
			return true;
		else
			return false;
	}

	/**
	 * Same shape as isRelationalJoin with the dimensional test. A join with one relational and one
	 * dimensional side fails both checks, and isExportableJoin rejects it.
	 */
	private boolean isDimensionalJoin(MIRJoin join)
	{
		MIRJoinRole leftRole = MIRBridgeLib.getLeftJoinRole(join);
		MIRJoinRole rightRole = MIRBridgeLib.getRightJoinRole(join);

		if((leftRole == null) || (rightRole == null))
			return false;

		MIRClassifier leftClass = leftRole.getClassifier();
		MIRClassifier rightClass = rightRole.getClassifier();

		if(isDimensionalClassifier(leftClass) && isDimensionalClassifier(rightClass))
			return true;
		else
			return false;
	}

	/**
	 * Returns true if join describes a relational-to-relational join or, if it models a
	 * dimensional-to-dimensional join, all source features of its condition directly map to
	 * relational source features.
	 */
	private boolean isExportableJoin(MIRJoin join)
	{
		// The first feature of the join is its condition
		Iterator it = join.getFeatureIterator();
		// The join's first feature is taken as its condition. The join must also carry a
		// classifier map, and the condition a feature map with a non-empty operation, before the
		// join kind is examined.
		MIRCondition condition = it.hasNext()? (MIRCondition) it.next(): null;
		if(condition == null)
			return false;

		MIRClassifierMap classMap = MIRBridgeLib.getDestinationOfClassifierMap(join, false);
		if(classMap == null)
			return false;

		// Expression of relationship between tables
		MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(condition, false);
		if(featureMap == null)
			return false;

		String expr = featureMap.getOperation();
		if(expr == null || expr.length() == 0)
			return false;

		if(isRelationalJoin(join))
		{
			// We do not care about sources or cardinality.
			return true;
		}
		else if(isDimensionalJoin(join))
		{
			// We make sure that all of the source features (directly or through aliases)
			// in the expression map to relational attributes.
			Iterator sources = featureMap.getSourceFeatureIterator();

			// Each source of a dimensional join is traced one mapping step to its direct source.
			// For example, a condition on Sales.CustId and Customer.Id passes only if each of
			// those dimension features maps simply onto a column or an alias of one.
			while(sources.hasNext())
			{
				MIRFeature source = (MIRFeature) sources.next();
				source = getDirectSourceFeature(source);

				if(!isRelationalFeature(source))
					return false;
			}

			return true;
		}
		else
		{
			// Mixed joins are not exported
			return false;
		}
	}

	/** return whether given source provides a classifier target or a classifier invariant to it
	 * @param target
	 * @param source
	 * @return returns true if given source provides target
	 */
	private boolean sourcesFrom(MIRClassifier target, MIRClassifier source)
	{
		// Identity counts as sourcing. Otherwise the answer comes from whether the target's
		// classifier map lists the source.
		if (target == null || source == null)
			return false;

		if(target == source)
			return true;
		else
		{
			// The true argument asks for the classifier map to be returned for the target;
			// exportJoin relies on this for both model join roles.
			MIRClassifierMap classMap = MIRBridgeLib.getDestinationOfClassifierMap(target, true);
			return classMap.containsSourceClassifier(source);
		}
	}

	/**
	 * Adds an export of a join to the data foundation. Will not do anything if the join is not exportable.
	 */
	private SQLJoin exportJoin(MIRJoin join, MonoSourceDataFoundation dataFoundation)
	{
		// exportJoin repeats the lookups isExportableJoin already passed, because it needs the
		// condition's feature map and the two roles to build the SDK join.
		if(!isExportableJoin(join))
			return null;

		Iterator it = join.getFeatureIterator();
		MIRCondition condition = it.hasNext()? (MIRCondition) it.next(): null;
		if(condition == null)
			return null;

		MIRClassifierMap classMap = MIRBridgeLib.getDestinationOfClassifierMap(join, false);
		if(classMap == null)
			return null;

		// Expression of relationship between tables
		MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(condition, false);
		if(featureMap == null)
			return null;

		String expr = featureMap.getOperation();
		if(expr == null || expr.length() == 0)
			return null;

		// table->table
		MIRJoinRole left = MIRBridgeLib.getLeftJoinRole(join);
		MIRJoinRole right = MIRBridgeLib.getRightJoinRole(join);
		if(left == null || right == null)
			return null;

		// convert the join expression using full column names
		expressionConverter.setJoin(join);
		// setJoin switches getElementName to join-aware naming, so columns are written as full
		// data foundation names that the SDK can resolve. It is reset to null right after, so
		// later formula conversions for the business layer use plain naming.
		String sqlExpression = expressionConverter.convertExpression(featureMap);
		expressionConverter.setJoin(null);

		SQLJoin sqlJoin = null;

		try
		{
			// The SDK parses the SQL text. A failure logs the model's original expression and
			// skips the join.
			sqlJoin = dataFoundationFactory.createSqlJoin(sqlExpression, dataFoundation);
		}
		catch (Exception e)
		{
			MBE_BOIDT.WRN_CANNOT_EXPORT_JOIN.log(e, expr, e.toString());
			return null;
		}

		// Drop the join if the expression did not resolve to both tables
		Table left_table = sqlJoin.getLeftTable();
		Table right_table = sqlJoin.getRightTable();
		// The SDK derives left and right tables from the expression text. If either is unresolved,
		// for example because that table failed in exportTable, the join it added to the
		// foundation is removed again.
		if(left_table == null || right_table == null)
		{
			dataFoundation.getJoins().remove(sqlJoin);
			return null;
		}

		// The SQL's left and right order follows the expression text, which can be the opposite of
		// the model's roles. reverse is true when the two tables differ, the model's right role
		// sources from the SQL left table, and the model's left role sources from the SQL right
		// table. Example: model left Orders, right Customer, expression "Customer.Id =
		// Orders.CustId" puts Customer on the SQL left, so reverse is true.
		MIRClassifier left_cls = reverseTableMap.get(left_table);
		MIRClassifier right_cls = reverseTableMap.get(right_table);
		// reversed joins (e.g. right.a = left.b):
		boolean reverse = false;
		if (left_cls!=right_cls)
			if (sourcesFrom(right.getClassifier(), left_cls))
				if (sourcesFrom(left.getClassifier(), right_cls))
					reverse = true;

		// join type
		if(bo_allowOuterJoin)
		{
			// Types 2 and 3 swap OUTER_LEFT and OUTER_RIGHT when reverse is set, so the outer side
			// stays on the same table. Types outside 0 to 3 leave the SDK's default outer type
			// untouched.
			if(join.getType() == 1)
				sqlJoin.setOuterType(OuterType.OUTER_FULL);
			else if(join.getType() == 0)
				sqlJoin.setOuterType(OuterType.OUTER_NONE);
			else if(join.getType() == 2)
				sqlJoin.setOuterType(reverse?OuterType.OUTER_LEFT:OuterType.OUTER_RIGHT);
			else if(join.getType() == 3)
				sqlJoin.setOuterType(reverse?OuterType.OUTER_RIGHT:OuterType.OUTER_LEFT);
		}
		else
			sqlJoin.setOuterType(OuterType.OUTER_NONE);

		// join cardinality
		boolean l_many = MIRBridgeLib.isMany(left);
		// Cardinality comes from the model roles' many flags, swapped when reversed. Left many and
		// right one gives CN_1, or C1_N when reversed; both many gives CN_N, and neither many
		// gives C1_1.
		boolean r_many = MIRBridgeLib.isMany(right);

		if(l_many && r_many)
			sqlJoin.setCardinality(Cardinality.CN_N);
		else if(l_many && !r_many)
			sqlJoin.setCardinality(reverse? Cardinality.C1_N:Cardinality.CN_1);
		else if(!l_many && r_many)
			sqlJoin.setCardinality(reverse? Cardinality.CN_1:Cardinality.C1_N);
		else
			sqlJoin.setCardinality(Cardinality.C1_1);

		return sqlJoin;
	}

	/**
	 * Uses the data foundation's full name for tables exportTable created. Otherwise it falls back
	 * to the model's qualified name, which the SDK may not resolve.
	 */
	private String getTableFullName(MIRClassifier logicalTable)
	{
		Table  physicalTable = directTableMap.get(logicalTable);
		if(physicalTable != null)
			return dataFoundationService.getTableFullName(physicalTable);
		else
			return MIRBridgeLib.getQualifiedName(logicalTable);
	}

	/**
	 * Joins the table full name and the quoted physical column name with a dot, producing the
	 * column references the SQL join text needs.
	 */
	private String getColumnFullName(MIRFeature column)
	{
		StringBuilder result = new StringBuilder();
		result.append(getTableFullName(column.getClassifier()));
		result.append(".");
		result.append(MIRBridgeLib.getQuotedPhysicalName(column));
		return result.toString();
	}

	/**
	 * Overrides how element references are written when feature map expressions are turned into
	 * SQL. exportJoin sets a join for the duration of one conversion, and
	 * exportBusinessObjectCommon converts with no join set.
	 */
	private class IDTExpressionConverter extends	MIRExpressionConverter
	{
		public IDTExpressionConverter(int contextType, int dbaseType)
		{
			super(contextType, dbaseType);
		}

		private MIRJoin join = null;
		public void setJoin(MIRJoin j)
		{
			join = j;
		}

		@Override
		protected String getElementName(MIRElement elem)
		{
			// With a relational join, columns (14, 26), aliases (102) and type-88 features get
			// full column names. With a dimensional join, types 88 and 97 are replaced by their
			// direct source column and aliases keep their own full name. Anything else falls back
			// to the plain element name.
			if(join != null)
			{
				if(isRelationalJoin(join))
				{
					if(elem.getElementType() == 14 || elem.getElementType() == 26)
						return getColumnFullName((MIRFeature) elem);
					else if(elem.getElementType() == 102)
						return getColumnFullName((MIRFeature) elem);
					else if(elem.getElementType() == 88)
						return getColumnFullName((MIRFeature) elem);
				}
				else if(isDimensionalJoin(join))
				{
					if(elem.getElementType() == 88 || elem.getElementType() == 97)
					{
						// For joins that passed isExportableJoin, each condition source was
						// already checked to map directly onto a relational feature.
						MIRFeature source = getDirectSourceFeature((MIRFeature) elem);
						return getColumnFullName(source);
					}
					else if(elem.getElementType() == 102)
						return getColumnFullName((MIRFeature) elem);
				}
			}
			else
			{
				// Without a join, as in business object formulas, only columns and aliases are
				// expanded to full names.
				if(elem.getElementType() == 14 || elem.getElementType() == 26)
					return getColumnFullName((MIRFeature) elem);
				else if(elem.getElementType() == 102)
					return getColumnFullName((MIRFeature) elem);
			}

			return elem.getName();
		}
	}

	/**
	 * A null package is accepted, and so is a database schema. A connection package is accepted
	 * only when its store connection's type is 0, and any other package kind is skipped along with
	 * its tables.
	 */
	private boolean isExportableDataPackage(MIRDataPackage dataPackage)
	{
		if (dataPackage == null)
			return true;

		if ((Object) dataPackage instanceof MIRConnectionPackage)
			 return ((MIRConnectionPackage) (Object) dataPackage).getStoreConnection().getStoreType() == 0;

		if((Object) dataPackage instanceof MIRDatabaseSchema)
			return true;

		return false;
	}

	/**
	 * Builds a single-source data foundation bound to the connection file, exports tables before
	 * joins, and saves the .dfx. The order matters because exportJoin resolves tables through the
	 * maps exportTable fills.
	 */
	private DataFoundation exportDataFoundation(String foundationName, File foundationFile, String connectionFileName) throws MIRException
	{
		MBE_BOIDT.STS_CREATING_DATAFOUNDATION.log();
		MonoSourceDataFoundation df = dataFoundationFactory.createMonoSourceDataFoundation(foundationName, connectionFileName);

		// Export tables
		MBE_BOIDT.STS_EXPORTING_TABLES.log();
		// Tables are considered in collection order. Those failing isExportableTable or
		// isExportableDataPackage are skipped without a message.
		Map<MIRClassifier, DatabaseTable>  tableMap = new TreeMap<MIRClassifier, DatabaseTable>();
		for(Iterator it = tables.iterator(); it.hasNext(); )
		{
			MIRClassifier table = (MIRClassifier) it.next();
			MIRDataPackage dataPackage = table.getDataPackage();

			if(!isExportableTable(table))
				continue;

			if(!isExportableDataPackage(dataPackage))
				continue;

			DatabaseTable dfTable = exportTable(dataPackage, table, df);
			tableMap.put(table, dfTable);
		}

		// export joins
		MBE_BOIDT.STS_EXPORTING_JOINS.log();
		// exportJoin returns null for any join it cannot export, and that result is ignored here,
		// so such joins are skipped.
		for(Iterator<MIRJoin> it = joins.iterator(); it.hasNext(); )
		{
			MIRJoin join = (MIRJoin) it.next();
			exportJoin(join, df);
		}

		// Save .dfx
		MBE_BOIDT.STS_SAVING_DATA_FOUNDATION.log(foundationFile.getAbsolutePath());
		saveResource(df, foundationFile);
		return df;
	}

	/**
	 * Saves to the file's absolute path and logs the returned status at debug level. An
	 * SlException is rethrown as a MIRException naming the file.
	 */
	private void saveResource(SlResource dataFoundation, File dataFoundationFileName) throws MIRException
	{
		try
		{
			IStatus status = localResourceService.save(dataFoundation, dataFoundationFileName.getAbsolutePath(), true);
			displayStatus("Save", status);
		}
		catch (SlException e)
		{
			throw new MIRException(MBE_BOIDT.ERR_CANNOT_SAVE_RESOURCE.getMessage(
					dataFoundationFileName.getAbsolutePath(), e.getMessage()), e);
		}
	}

	private void displayStatus(String functionName, IStatus status)
	{
		if(status != null)
		{
			BLIB.DBG_DEBUG.log("Method " + functionName + " returned status:");
			displayStatus(status);
		}
	}

	/**
	 * Logs one status line, then recurses into the children depth-first, so nested SDK messages
	 * all appear in order.
	 */
	private void displayStatus(IStatus status)
	{
		if(status != null)
		{
			BLIB.DBG_DEBUG.log("severity: " + status.getSeverity().toString() + " code: " +status.getCode() + " message: " + status.getMessage());

			if(status.hasChildren())
			{
				IStatus[] children = status.getChildren();

				if(children != null)
				{
					for(IStatus child : children)
						displayStatus(child);
				}
			}
		}
	}

	/** generates an aggregated description of model object description and all notes
	 * @param modelObject
	 * @return returns description and notes from the model object
	 */
	private String getDescription(MIRModelObject modelObject)
	{
		// Each non-empty part is followed by a newline. A description "Sales" with one note
		// "Monthly" gives "Sales\nMonthly\n", and an empty description with no non-empty notes
		// gives "".
		StringBuffer description = new StringBuffer();

		if(!modelObject.getDescription().isEmpty())
		{
			description.append(modelObject.getDescription());
			description.append("\n");
		}
		for(MIRNote note : modelObject.getNoteByPosition())
		{
			if(!note.getValue().isEmpty())
			{
				description.append(note.getValue());
				description.append("\n");
			}
		}
		return description.toString();
	}

	/** Exports the business layer, including all Dimensions
	 * @param businessLayerName: Name for the business layer
	 * @param businessLayerFileName: file of the business layer
	 * @param dataFoundationFileName: file of the data foundation used by the business layer
	 * @return returns the business layer just exported
	 * @throws MIRException
	 */
	private BusinessLayer exportBusinessLayer(String businessLayerName
							, File businessLayerFileName
							, String dataFoundationFileName
							) throws MIRException
	{
		MBE_BOIDT.STS_CREATING_BUSINESSLAYER.log();
		// The layer is bound to the saved data foundation's path, so exportDataFoundation must
		// have written that file first. Each collected dimension becomes a folder under the root
		// folder.
		RelationalBusinessLayer	businessLayer = businessLayerFactory.createRelationalBusinessLayer(businessLayerName, dataFoundationFileName);
		businessLayer.setDescription(getDescription(model));
		RootFolder rootFolder = businessLayer.getRootFolder();

		// export all dimensions
		for(Iterator<MIRDimension> it = this.dimensions.iterator(); it.hasNext();)
			exportDimension(rootFolder, (MIRDimension) it.next());

		// save as .blx
		MBE_BOIDT.STS_SAVING_BUSINESS_LAYER.log(businessLayerFileName.getAbsolutePath());
		saveResource(businessLayer, businessLayerFileName);

		return businessLayer;
	}

	/**
	 * Export a dimension and all of its measures and attributes
	 */
	private void exportDimension(Folder folder, MIRDimension dimension) throws MIRException
	{
		// The folder takes the dimension's name. Its features are visited in position order:
		// measures (97) become Measure items, attributes (88) become Dimension items, and any
		// other feature type is skipped.
		Folder dim = (Folder) businessLayerFactory.createBlItem(Folder.class, dimension.getName(), folder);
		exportBusinessItemCommon(dim, dimension, dimension.getHide());

		for(MIRFeature feature : dimension.getFeatureByPosition())
		{
			short type = feature.getElementType();
			if(type == 97)
				exportMeasure(dim, (MIRMeasure) feature);
			else if(type == 88)
				exportDimensionAttribute(dim, (MIRDimensionAttribute) feature);
			else if(type == 84)
			{
				// not exported
			}
		}
	}

	/**
	 * Export common items on businessLayer items.
	 * Building up description from all notes.
	 *
	 * @param businessLayerItem
	 * @param modelObject
	 */
	private void exportBusinessItemCommon(BlItem businessLayerItem, MIRModelObject modelObject, boolean itemHidden) throws MIRException
	{
		// A hidden model object becomes HIDDEN and every other object ACTIVE, so visibility is
		// always set explicitly.
		businessLayerItem.setDescription(getDescription(modelObject));
		if (itemHidden)
			businessLayerItem.setState(ItemState.HIDDEN);
		else
			businessLayerItem.setState(ItemState.ACTIVE);

		businessLayerItem.getCustomProperties();
	}

	/**
	 * Export common items on businessLayer business objects.
	 * Building up description from all notes.
	 * Exporting calculated columns if an expression is given.
	 *
	 * @param businessObject
	 * @param feature
	 */
	private void exportBusinessObjectCommon(BusinessObject businessObject, MIRFeature feature, boolean itemHidden) throws MIRException
	{
		exportBusinessItemCommon(businessObject, feature, itemHidden);

		// The SDK data type is looked up by the store type name that objectDataTypeConverter gives
		// for the feature's type, so run has to create that converter before this point.
		businessObject.setDataType(DataType.getByName(objectDataTypeConverter.getExportType(feature.getType()).getStoreDatatype()));
		// set formula
		MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(feature, false);

		// Without a feature map, the binding's select text is left as the SDK created it.
		if (featureMap != null)
		{
			String formula = expressionConverter.convertExpression(featureMap);

			// export measurements as measures with aggregation according to attribute defaultAggregation
			if (feature.getElementType() == 97)
			{
				// Measures wrap the formula by default aggregation code: 0 sum, 1 avg, 2 count, 3
				// min, 4 max, 6 VARIANCE. Any other code leaves the formula bare. For example,
				// "Sales.Amount" with code 0 becomes "sum(Sales.Amount)".
				byte aggregateFunction = ((MIRMeasure) feature).getDefaultAggregation();

				if (aggregateFunction == 1)
					formula = "avg("+formula+")";
				else if (aggregateFunction == 2)
					formula = "count("+formula+")";
				else if (aggregateFunction == 4)
					formula = "max("+formula+")";
				else if (aggregateFunction == 3)
					formula = "min("+formula+")";
				else if (aggregateFunction == 6)
					formula = "VARIANCE("+formula+")";
				else if (aggregateFunction == 0)
					formula = "sum("+formula+")";
			}
			// Only a relational binding takes the select text; any other binding kind leaves the
			// formula unset.
			Binding binding = businessObject.getBinding();
			if (binding!=null && binding instanceof RelationalBinding)
				((RelationalBinding) binding).setSelect(formula);
		}
	}

	/**
	 * Export a measure
	 *
	 * @param folder
	 * @param measure
	 */
	private void exportMeasure(Folder folder, MIRMeasure measure) throws MIRException
	{
		Measure businessLayerItem = (Measure) businessLayerFactory.createBlItem(Measure.class, measure.getName(), folder);
		exportBusinessObjectCommon(businessLayerItem, measure, measure.getHide());

		// Uses the same aggregation codes as the formula wrapper for 0 to 4. Any other code, 6
		// included, gives NONE.
		ProjectionFunction projectionFunction = null;
		switch (measure.getDefaultAggregation())
		{
			case 0 :
				projectionFunction = ProjectionFunction.SUM;
				break;
			case 1 :
				projectionFunction = ProjectionFunction.AVERAGE;
				break;
			case 2 :
				projectionFunction = ProjectionFunction.COUNT;
				break;
			case 3 :
				projectionFunction = ProjectionFunction.MIN;
				break;
			case 4 :
				projectionFunction = ProjectionFunction.MAX;
				break;
			default :
				projectionFunction = ProjectionFunction.NONE;
		}
		businessLayerItem.setProjectionFunction(projectionFunction);
	}

	/**
	 * Export an attribute.
	 * @param folder
	 * @param dimensionAttribute
	 */
	private void exportDimensionAttribute(Folder folder, MIRDimensionAttribute dimensionAttribute) throws MIRException
	{
		Dimension businessLayerAttribute = (Dimension) businessLayerFactory.createBlItem(Dimension.class, dimensionAttribute.getName(), folder);
		exportBusinessObjectCommon(businessLayerAttribute, dimensionAttribute, dimensionAttribute.getHide());
	}

	/**
	 * Open a data connection given in .cnx file
	 *
	 * @param connection The .cnx file
	 */
	private Connection openConnection(File connection) throws MIRException
	{
		MBE_BOIDT.STS_OPENING_CONNECTION.log();

		// A missing file only logs a warning, and the load attempt then decides. Any load
		// exception, a null result or a resource that is not a Connection all end in a
		// MIRException.
		SlResource resource = null;
		if(!connection.exists())
			BLIB.WRN_FILE_NOT_FOUND.log(connection.getAbsolutePath());

		try {
			resource = localResourceService.load(connection.getAbsolutePath());
		} catch (SlException e) {
			throw new MIRException(MBE_BOIDT.ERR_COULD_NOT_OPEN_CONNECTION.getMessage(e.toString()));
		}
		catch (Exception e) {
			throw new MIRException(MBE_BOIDT.ERR_COULD_NOT_OPEN_CONNECTION.getMessage(e.toString()));
		}
		if (resource!=null && resource instanceof Connection)
			return (Connection) resource;
		throw new MIRException(MBE_BOIDT.ERR_COULD_NOT_OPEN_CONNECTION.getMessage(""));
	}

	/**
	 * Return the value of the named connection parameter; the PASSWORD parameter is never returned
	 *
	 * @param connection previously opened connection
	 */
	private String getConnectionParameter(Connection connection, String parameterName)
	{
		// Returns the value of the first parameter named exactly parameterName. Non-database
		// connections and unknown names give null, and the entry named PASSWORD is never matched,
		// so asking for it also gives null.
		if (connection instanceof DatabaseConnection)
		{
			List<ConnectionParameter> params = ((DatabaseConnection) connection).getParameters();
			if (params!=null)
				for (ConnectionParameter p: params)
				{
					String name = p.getName();
					if (name.equals("PASSWORD")) 		// explicitly skip password
						continue;
					String value = p.getValue();
					if (name.equals(parameterName))
						return value;
				}
		}
		return null;
	}

	/** Find target database info by attribute boType
	 * @param boType string to search for
	 * @return returns database info object if found
	 */
	private DatabaseMapping findTargetDatabase(String boType)
	{
		// Case-insensitive match of the DBMS name against each mapping's boType. Returns the first
		// match, or null when none matches.
		for (DatabaseMapping ti: DatabaseMapping.targetDatabaseArray)
			if (ti.boType.compareToIgnoreCase(boType)==0)
				return ti;
		return null;
	}

	/**
	 * MIRModelBridge::run()
	 */
	public void	run(MIRStoreModel model, BridgeOptions options, MIRMixManager mixManager)	throws MIRException
	{
		// Options and environment are set before login, because createSession reads the login
		// fields and clientVersion.
		decodeOptions(options);
		setupEnvironment();

		this.model = model;

		// A model whose origin has both the vendor and the tool name of the bridge specification
		// named here is rejected before any login.
		MIRMetadataOrigin metadataOrigin = model.getMetadataOrigin();
		BridgeSpecificationLiteral nonApplicableTool = MBLST.BRIDGE_SPEC_MICROSTRATEGY_IMPORT;
		if ( (metadataOrigin != null) && (	metadataOrigin.getVendorName().equals(nonApplicableTool.getVendor_Name())
				&& metadataOrigin.getToolName().equals(nonApplicableTool.getTool_Name()) ))
		{
			throw new MIRException(BLIB.ERR_INCOMPATIBLE_METADATA.getMessage(
					"BoInformationDesignToolUnx", metadataOrigin.getVendorName(),
					metadataOrigin.getToolName()));
		}

		// A log level of 6 or higher switches on verbose output from the ROLAP forward engineering
		// step.
		if (log.getLevel() >= 6)
			bo_verbose = true;

		// This method tries also to login to the repository (depending on given connection value) and to get the user value.
		// Any problem and return value is managed within this method.
		if ( login() )
		{
			// When login fails, this block is skipped, nothing is exported, and run still reaches
			// cleanup and returns normally.
			if (! bo_outputDirectory.exists())
				throw new MIRException(MBE_BOIDT.ERR_NO_OUTPUT_DIRECTORY.getMessage(
						bo_outputDirectory.getAbsolutePath()));

			try
			{
				// Forward engineering updates the model's ROLAP objects before the traversal, so
				// ContentCollector sees its result. On failure, cleanup runs before the exception
				// is rethrown.
				new MIRRolapLib().forwardEngineerROLAPObjects(	model,
																true,
																true,
																bo_autodetectStarSchema,
																bo_fact_table,
																bo_dim_tables,
																false,
																false,
																bo_verbose,
																log );
			}
			catch(MIRException e)
			{
				cleanup();
				throw e;
			}

			String modelName = model.getName();
			// Strips the last ".unx", case-insensitively, so "Sales.UNX" becomes "Sales". That
			// name is used for both resources and their .dfx and .blx files.
			int lIndex = modelName.toLowerCase().lastIndexOf(".unx");
			if(lIndex != -1)
				modelName = modelName.substring(0, lIndex);

			ContentCollector contentCollector = new ContentCollector();
			try
			{
				// Traversal errors are swallowed, so the collected lists may be partial and the
				// export goes on.
				this.model.depthTraversal(contentCollector);
			}
			catch(MIRException e)
			{}

			MIRDataStoreVersion dataStoreVersion = new MIRDataStoreVersion("BO INFORMATION DESIGN TOOL.OBJECT TYPES",
			                                                               14,
			                                                               0,
			                                                               0);
			objectDataTypeConverter = new MIRDataTypeConverter(dataStoreVersion, "BO INFORMATION DESIGN TOOL");
			// read the DBMS information from the connection
			Connection conn = openConnection(bo_connectionFile);
			// DBMS picks the expression dialect. A missing or unknown DBMS logs a warning and
			// falls back to dialect 0. NETWORK_LAYER is only logged.
			String dbms = getConnectionParameter(conn, "DBMS");
			String layer = getConnectionParameter(conn, "NETWORK_LAYER");

			DatabaseMapping connTargetDB = null;
			if (dbms!=null)
				connTargetDB = findTargetDatabase(dbms);
			int	dbtype;

			if (connTargetDB!=null)
			{
				MBE_BOIDT.STS_DETECTED_CONNECTION_DBMS.log(dbms, layer);
				dbtype = connTargetDB.exprLangType;
			}
			else
			{
				MBE_BOIDT.WRN_UNKNOWN_CONNECTION_DBMS.log(dbms);
				dbtype = 0;
			}

			boolean RUN_TEST_FOR_CHECK_CONNECTION = true;
			if (RUN_TEST_FOR_CHECK_CONNECTION )
			{
				if(connectionService != null)
				{
					// The connection test's result is only logged at debug level and never stops
					// the export.
					IStatus status = connectionService.testConnection(conn, true);
					displayStatus("TestConnection", status);
				}
			}

			// The converter gets the chosen dialect before either export, because joins and
			// business object formulas both go through it.
			expressionConverter = new IDTExpressionConverter(3, (short)dbtype);

			// The .dfx is written first, and the business layer is then created against its
			// absolute path.
			File dataFoundationFile = new File(bo_outputDirectory, modelName + ".dfx");
			exportDataFoundation(modelName, dataFoundationFile, bo_connectionFile.getAbsolutePath());

			exportBusinessLayer(modelName, new File(bo_outputDirectory, modelName + ".blx"), dataFoundationFile.getAbsolutePath());
		}

		cleanup();
	}

	/**
	 * MIRModelBridge::test()
	 */
	public boolean test(BridgeOptions options) throws MIRException
	{
		// Returns false when login fails and true otherwise. When logged in, a missing output
		// directory throws instead of returning false.
		boolean result = true;

		decodeOptions(options);
		setupEnvironment();

		// This method tries also to login to the repository (depending on given connection value) and to get the user value.
		// Any problem and return value is managed within this method.
		if ( ! login() )
		{
			result = false;
		}
		else
		{
			// check output directory
			if (! bo_outputDirectory.exists())
				throw new MIRException(MBE_BOIDT.ERR_NO_OUTPUT_DIRECTORY.getMessage(
						bo_outputDirectory.getAbsolutePath()));
		}
		cleanup();

		return result;
	}

	/**
	 * MIRModelBridge::browse()
	 */
	public MIRDirectoryStructureModel browse(String password, BridgeOptions options) throws MIRException
	{
		// Options and environment are set first, because createSession reads clientVersion.
		decodeOptions(options);
		setupEnvironment();

		// This method tries also to login to the repository (depending on default connection value) and to get the user value.
		// Any problem and return value is managed within this method.
		if ( login() )
		{
			// The root "Universes" folder must be found. Without it, cleanup runs and browse
			// throws.
			IInfoObject rootUniverseFolderEntry = queryRootUniverseFolder();

			if(rootUniverseFolderEntry == null)
			{
				cleanup();
				throw new MIRException(MBE_BOIDT.COULD_NOT_RETRIEVE_ROOT_UNIVERSE_FOLDER.getMessage());
			}

			Integer rootUniverseFolderId = rootUniverseFolderEntry.getID();

			directoryStructure = new MIRDirectoryStructureModel();
			directoryStructure.setName(enterpriseSession.getClusterName().substring(1)); // drop the leading character of the cluster name
			directoryStructure.setImportDate(MIRDate.getCurrentDate());
			directoryStructure.setType((byte) 1);
			setMetadataOrigin(directoryStructure);

			// The root is registered in folders under its repository id, so browseUniverseFolders
			// can attach first-level folders to it.
			rootUniverseFolder = new MIRFolder();
			rootUniverseFolder.setName("Universes");
			rootUniverseFolder.setNativeType(NATIVE_TYPE_UNIVERSE_FOLDER);
			directoryStructure.addFolderContent(rootUniverseFolder);
			folders.put(rootUniverseFolderId, rootUniverseFolder);

			HashSet<Integer> rootUniverseFolderIdSet = new HashSet<Integer>();
			rootUniverseFolderIdSet.add(rootUniverseFolderId);
			browseUniverseFolders(rootUniverseFolderIdSet);

			// Universes are placed only after every folder exists, so each one finds its parent.
			// Universes in unknown folders land in the root.
			List<IInfoObject> dslUniverseList = queryAllDslUniverses();
			for (IInfoObject univ : dslUniverseList)
				browseUniverse(univ);

			MIRBridgeLib.stripUnusedFolders(directoryStructure);
		}

		cleanup();

		// When login fails, the directory structure is never built, and the field's current value
		// is returned.
		return directoryStructure;
	}
}
