/*
 * Exports a store model as a SAP BusinessObjects semantic layer, writing a data foundation (.dfx)
 * and a business layer (.blx) into an output directory, and can also browse the universe folders
 * and universes of a BusinessObjects repository into a directory structure model. Each entry point
 * (run, test, browse) decodes options, sets up the environment and logs in, and ends in cleanup,
 * which closes resources, logs off and closes the SL context. In run, a depth traversal with
 * ContentCollector sorts model elements into shared lists: tables, joins and diagrams feed the
 * data foundation, and dimensions feed the business layer. reverseTableMap and directTableMap tie
 * source classifiers to created tables so that joins and expressions can resolve table names.
 * IDTExpressionConverter keeps the join being converted as state between setJoin calls.
 */
package MITI.bridges.bo.InformationDesignTool.Export;

import MITI.MIRException;
import MITI.bridges.bo.common.DatabaseMapping;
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
import MITI.sdk.MIRPresentationElement;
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
import com.sap.sl.sdk.authoring.datafoundation.DataFoundationView;
import com.sap.sl.sdk.authoring.datafoundation.DatabaseTable;
import com.sap.sl.sdk.authoring.datafoundation.MonoSourceDataFoundation;
import com.sap.sl.sdk.authoring.datafoundation.OuterType;
import com.sap.sl.sdk.authoring.datafoundation.PrimaryKey;
import com.sap.sl.sdk.authoring.datafoundation.SQLJoin;
import com.sap.sl.sdk.authoring.datafoundation.Table;
import com.sap.sl.sdk.authoring.datafoundation.TableState;
import com.sap.sl.sdk.authoring.datafoundation.TableView;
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
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Export bridge for the SAP BusinessObjects Information Design Tool (IDT).
 *
 * The bridge generates two files per universe:
 *  1. {universe}.dfx - data foundation
 *  2. {universe}.blx - business layer
 *
 * It can also browse the universes stored in a BusinessObjects repository.
 */
public class MIRBoInformationDesignToolExport extends JavaBridge implements ModelExport, ModelTest, Browse
{
	//  Options: Will come from the Option Dialog
	private String bo_loginServer = "";
	private String bo_loginUser = "";
	private String bo_loginPassword = "";
	private String bo_loginAuthentication = "";
	/**
	 * Must exist once login succeeds in run or test, otherwise ERR_NO_OUTPUT_DIRECTORY is thrown;
	 * the .dfx and .blx files are written directly inside it.
	 */
	private File bo_outputDirectory;
	/**
	 * Local connection resource loaded by openConnection; its absolute path is also handed to the
	 * data foundation factory as the connection of the new data foundation.
	 */
	private File bo_connectionFile;
	/**
	 * Passed unchanged as the catalog argument of createDatabaseTable for every exported table.
	 */
	private String bo_catalogQualifier = "";
	/**
	 * When false, every exported SQL join gets OUTER_NONE whatever the source join type is; when
	 * true the join type picks the outer type in exportJoin.
	 */
	private boolean bo_allowOuterJoin = false;
	/**
	 * True only when the dimensional modeling detection option equals the autodetect enum id;
	 * passed to forwardEngineerROLAPObjects.
	 */
	private boolean bo_autodetectStarSchema = false;
	/**
	 * Filled only when the detection option is set to manually specified facts and dimensions;
	 * otherwise it stays empty.
	 */
	private String bo_fact_table = "";
	/**
	 * True only in manual mode and only when the dimension tables option equals the BLIB true enum
	 * id.
	 */
	private boolean bo_dim_tables = false;
	/**
	 * Switched on in run when the logger level is 6 or more, then passed to the ROLAP forward
	 * engineering.
	 */
	private boolean bo_verbose = false;

	// Bridge Tool Data
	private File tempDir = null;
	/**
	 * Built and returned by browse; unused by run and test.
	 */
	private MIRDirectoryStructureModel directoryStructure;
	/**
	 * Container named "Universes" created by browse; browseUniverse falls back to it when a
	 * universe's parent folder was not browsed.
	 */
	private MIRFolder rootUniverseFolder;

	/**
	 * Set at the start of run; its description becomes the business layer description.
	 */
	private MIRStoreModel model = null;
	/**
	 * Maps repository object IDs to created MIRFolders. browse seeds it with the root universe
	 * folder, and browseUniverseFolders and browseUniverse look up parents in it.
	 */
	private HashMap<Integer, MIRFolder> folders = new HashMap<Integer, MIRFolder>();

	// Bo Session
	private SlContext sdkContext = null;
	/**
	 * Repository session; stays null when user or server is empty, in which case only the local SL
	 * services are used.
	 */
	private IEnterpriseSession enterpriseSession = null;	// SDK focused
	private IInfoStore iStore = null;						// SDK focused
	private IUserInfo userInfo = null;						// SDK focused
	/**
	 * Read from the SDK jar manifest in setupEnvironment; createSession compares it with V1432, so
	 * setupEnvironment must run before login.
	 */
	private Version clientVersion = null;					// SDK focused (SapCrypto)
	/**
	 * Filled on a successful repository login and only used in the success message.
	 */
	private String boEnterpriseVersion = "";

	/**
	 * Set only when a repository session exists; cleanup checks it for null before closing
	 * resources through it.
	 */
	private CmsResourceService cmsResourceService = null;
	private LocalResourceService localResourceService = null;
 	/**
 	 * These local services are fetched from sdkContext at the end of every successful login, with
 	 * or without a repository session.
 	 */
 	private DataFoundationFactory dataFoundationFactory = null;
	private BusinessLayerFactory businessLayerFactory = null;
	private ConnectionService connectionService = null;
	private DataFoundationService dataFoundationService = null;

	/**
	 * Closed through cmsResourceService and reset to null by cleanup when set.
	 */
	private BusinessLayer businessLayer = null;
	private DataFoundation dataFoundation = null;

	/**
	 * cleanup deletes the files of this file's parent directory and then the directory itself,
	 * when the file exists.
	 */
	private File localUniverseBlx = null;

	private MIRLogger log = MIRLogger.getLogger();

	/*
	 * This is the expression converter for expressions contained in the join/obj properties.
	 */
	private IDTExpressionConverter expressionConverter = null;
	/**
	 * Created in run before the business layer export; maps a feature type to the IDT DataType
	 * name used for business objects.
	 */
	private MIRDataTypeConverter objectDataTypeConverter = null;

	/*
	 * Reverse and direct table map.
	 */
	private HashMap<Table, MIRClassifier> reverseTableMap = new HashMap<Table, MIRClassifier>();
	/**
	 * reverseTableMap lets exportJoin find the source classifier behind each side of a created SQL
	 * join; directTableMap lets getTableFullName qualify columns with the data foundation name of
	 * the table.
	 */
	private HashMap<MIRClassifier, Table> directTableMap = new HashMap<MIRClassifier, Table>();

	/*
	 * Native type of the folders created for universes
	 */
	private static final String NATIVE_TYPE_UNIVERSE_FOLDER = "Universe Folder";

	// Content collected by the content collector
	private List<MIRClassifier> tables = new ArrayList<MIRClassifier>();
	/**
	 * Filled by ContentCollector during run; derivedtables is collected but not exported by any
	 * method here.
	 */
	private List<MIRClassifier> derivedtables = new ArrayList<MIRClassifier>();
	private List<MIRDimension> dimensions = new ArrayList<MIRDimension>();
	/**
	 * A set, so a join reached more than once by the traversal is exported once.
	 */
	private HashSet<MIRJoin> joins = new HashSet<MIRJoin>();
	private List<MIRClassDiagram> diagrams = new ArrayList<MIRClassDiagram>();

	// This is a helper for the traversal
	private class ContentCollector implements MIR_Object.MIRTraversalOperation
	{
		/**
		 * Returning true lets the traversal descend into every element.
		 */
		@Override
		public boolean traverse(MIRObject mirelement) 
		{
			return true;
		}

		@Override
		public void post_process(MIRObject mirelement)
		{
		}

		/**
		 * Routes each visited element by element type into the shared lists; types not listed are
		 * ignored.
		 */
		@Override
		public void pre_process(MIRObject mirelement, boolean isDirectTraversedElement) 
		{
			switch(mirelement.getElementType())
			{
			case 11:
				diagrams.add((MIRClassDiagram)mirelement);
				break;

			case 13:
			case 25:
				{
					tables.add((MIRClassifier)mirelement);
					break;
				}

			case 92:
				joins.add((MIRJoin)mirelement);
				break;

			// Element type 87 elements are split three ways: a relational dimension with a map but
			// no operation goes to tables, one with an operation goes to derivedtables, anything
			// else goes to dimensions and becomes a business layer folder.
			case 87:
				if (isTableWithDerivedColumns((MIRDimension)mirelement))
				{
					tables.add((MIRClassifier)mirelement);
					break;
				}

				if (isDerivedTable((MIRDimension)mirelement))
				{
					derivedtables.add((MIRDimension)mirelement);
					break;
				}

				dimensions.add((MIRDimension)mirelement);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Maps the authentication option to the session manager's security names secEnterprise,
	 * secLDAP or secWinAD and logs on; an unknown mode logs an error and returns null, which makes
	 * login fail.
	 */
	private IEnterpriseSession createSession()
	{
		IEnterpriseSession result = null;
		String authType = "";

		if (bo_loginAuthentication.equals(MBE_BOIDT.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE.getId()))
			authType = "secEnterprise"; // Business Objects Enterprise security
		// LDAP directory authentication
		else if (bo_loginAuthentication.equals(MBE_BOIDT.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP.getId()))
			authType = "secLDAP";
		// Windows Active Directory authentication
		else if (bo_loginAuthentication.equals(MBE_BOIDT.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD.getId()))
			authType = "secWinAD";
		else
		{
			MBE_BOIDT.ERR_WRONG_AUTH_METHOD.log(bo_loginAuthentication);
			return null;
		}

		// clientVersion must already be set by setupEnvironment, otherwise this comparison fails
		// on null.
		try
		{
			// Since Version 14.3.2 the SAP crypto SDK is used - it needs to be initialized
			if (clientVersion.compareTo(Version.V1432) >= 0)
			{
				SapCrypto.init();
			}

			result = CrystalEnterprise.getSessionMgr()
				.logon(
					bo_loginUser, 
					bo_loginPassword, 
					bo_loginServer, 
					authType);
		}
		catch (SDKException e)
		{
			MBE_BOIDT.ERR_LOGIN_ERROR.log(e, 
				e.toString());
		}

		// Both a thrown SDKException and a null logon result end here, so ERR_LOGIN_FAILED is
		// logged and null returned in either case.
		if (result == null)
			MBE_BOIDT.ERR_LOGIN_FAILED.log(
				bo_loginUser, 
				bo_loginServer);

		return result;
	}

	/**
	 * Creates the SL context, opens a repository session only when both user and server are
	 * non-empty, and always fetches the local services. With an empty user or server it returns
	 * true without a session, so the export runs with local services only and cmsResourceService
	 * stays null.
	 */
	private boolean login()
	{
		// Creates the SL Context.
		sdkContext = SlContext.create();

		if (bo_loginUser != null && bo_loginUser.length() > 0)
			if (bo_loginServer != null && bo_loginServer.length() > 0)
			{
				enterpriseSession = createSession();
				// A failed logon stops the login before any service is fetched.
				if (enterpriseSession == null)
					return false;
			}

		if (enterpriseSession != null)
		{
			try
			{
				userInfo = enterpriseSession.getUserInfo();

				// Retrieves services.
				iStore = (IInfoStore)enterpriseSession.getService("InfoStore");

				// Injects session into CMS service.
				CmsSessionService cmsSessionService = (CmsSessionService) sdkContext.getService(CmsSessionService.class);
				cmsSessionService.setSession(enterpriseSession);
				// Retrieves CMS service.
				cmsResourceService = (CmsResourceService) sdkContext.getService(CmsResourceService.class);

				// Checks that the password has not expired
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
			
			// The login was successful
			MBE_BOIDT.STS_LOGIN_SUCCESS.log(
				bo_loginUser,
				bo_loginServer,
				boEnterpriseVersion);
		}
		
		// Retrieves the local services.
		localResourceService = (LocalResourceService) sdkContext.getService(LocalResourceService.class);
		dataFoundationFactory = (DataFoundationFactory) sdkContext.getService(DataFoundationFactory.class);
		businessLayerFactory = (BusinessLayerFactory) sdkContext.getService(BusinessLayerFactory.class);
		dataFoundationService = (DataFoundationService) sdkContext.getService(DataFoundationService.class);
		connectionService = (ConnectionService) sdkContext.getService(ConnectionService.class);

		return true;
	}

	/**
	 * Releases state in a fixed order: open resources are closed through the CMS service before
	 * the session logs off, and the SL context is closed last. Each field is reset to null, so
	 * calling cleanup again does nothing.
	 */
	private void cleanup()
	{
		if (dataFoundation != null)
		{
			if (cmsResourceService != null)
				cmsResourceService.close(dataFoundation);
			dataFoundation = null;
		}
		
		if (businessLayer != null)
		{
			if (cmsResourceService != null)
				cmsResourceService.close(businessLayer);
			businessLayer = null;
		}
		
		if (localUniverseBlx != null)
		{
			if (localUniverseBlx.exists())
			{
				// From here the field holds the parent directory; its direct files are deleted one
				// by one, then the directory itself.
				localUniverseBlx = localUniverseBlx.getParentFile();
				File[] files = localUniverseBlx.listFiles();
				
				for (File f : files)
					f.delete();
				
				localUniverseBlx.delete();
				localUniverseBlx = null;
			}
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

	// The following is a bunch of helpers to query the IInfoStore
	private Object getProperty(IInfoObject object, Object propertyId)
	{
		IProperties properties = object.properties();
		if (properties != null)
			return getProperty(properties, propertyId);
		return null;
	}

	private Object getProperty(IProperties properties, Object propertyId)
	{
		IProperty property = properties.getProperty(propertyId);
		if (property == null)
			return null;
		return property.getValue();
	}

	/**
	 * A null result set gives an empty list.
	 */
	private List<IInfoObject> toList(IInfoObjects objects)
	{
		List<IInfoObject> result = new ArrayList<IInfoObject>();
		if (objects != null)
		{
			Iterator it = objects.iterator();
			while (it.hasNext())
			{
				IInfoObject obj = (IInfoObject) it.next();
				result.add(obj);
			}
		}
		return result;
	}

	/**
	 * Runs a query against the InfoStore; on SDKException it logs the query and returns null,
	 * which differs from the empty list returned for no rows.
	 */
	private List<IInfoObject> rawQuery(String swidl)
	{
		IInfoObjects result = null;
		try
		{
			result = iStore.query(swidl);
		}
		catch (SDKException e)
		{
			MBE_BOIDT.ERR_QUERY_FAILED.log(e, swidl, e.toString());
			return null;
		}
		return toList(result);
	}

	/**
	 * Builds the query text; for example columns "SI_ID", table "CI_APPOBJECTS" and where
	 * "SI_KIND='Folder'" give "SELECT SI_ID FROM CI_APPOBJECTS WHERE SI_KIND='Folder'", and a null
	 * or empty where leaves out the WHERE clause.
	 */
	private List<IInfoObject> rawQuery(String columns, String table, String where)
	{
		String swidl = "SELECT " + columns + " FROM " + table;
		if (where != null && where.length() > 0)
			swidl = swidl + " WHERE " + where;
		return rawQuery(swidl);
	}

	/**
	 * Returns only the first row, or null when the query failed or found nothing.
	 */
	private IInfoObject querySingleObject(String columns, String table, String where)
	{
		List<IInfoObject> objects = rawQuery(columns, table, where);
		if (objects != null && objects.size() > 0)
			return (IInfoObject) objects.get(0);
		else
			return null;
	}

	/*
	 ** IDT BO Data Queries
	 **/

	private static final String COMMON_PROPERTIES = "SI_ID, " +
		"SI_NAME, " +
		"SI_PARENTID, " +
		"SI_DESCRIPTION, " +
		"SI_UPDATE_TS, " +
		"SI_CREATION_TIME, " +
		"SI_KIND, " +
		"SI_CUID";
	
	/**
	 * Folder queries add SI_PATH to the common columns.
	 */
	private static final String FOLDER_PROPERTIES = COMMON_PROPERTIES + ", " +
		"SI_PATH";
	
	// Universe-specific columns available in CI_APPOBJECTS:
	private static final String UNIVERSE_PROPERTIES = COMMON_PROPERTIES + ", " +
		"SI_DATACONNECTION, " +
		"SI_COREUNIVERSE, " +
		"SI_DERIVEDUNIVERSE";

	// BusinessObjects Java Enterprise object kinds understood by the Bridge
	public static final String BOKIND_DSL_UNIVERSE = "DSL.MetaDataFile";
	public static final String BOKIND_FOLDER = "Folder";

	private List<IInfoObject> queryAllDslUniverses()
	{
		return rawQuery(
			UNIVERSE_PROPERTIES, 
			"CI_APPOBJECTS", 
			"SI_KIND='" + BOKIND_DSL_UNIVERSE + "'");
	}

	private List<IInfoObject> queryAllApplicationFolders()
	{
		return rawQuery(
			FOLDER_PROPERTIES, 
			"CI_APPOBJECTS", 
			"SI_KIND='" + BOKIND_FOLDER + "'");
	}

	/**
	 * Parent ID used in the root universe folder query.
	 */
	private static final Integer ROOT_UNIVERSE_FOLDER = new Integer(95);

	/**
	 * Selects the folder whose parent ID is ROOT_UNIVERSE_FOLDER, whose kind is Folder and whose
	 * CUID matches the fixed value, keeping only the first match.
	 */
	private IInfoObject queryRootUniverseFolder()
	{
		return querySingleObject(
			FOLDER_PROPERTIES,
			"CI_APPOBJECTS",
			"SI_PARENTID='" + 
				ROOT_UNIVERSE_FOLDER.toString() + 
				"' AND SI_KIND='" + 
				BOKIND_FOLDER + 
				"' AND SI_CUID='AWcPjwbDdBxPoXPBOUCsKkk'"
			);
	}

	// Was infoObject derived from rootObjects?
	private boolean isDerivedFromRootObject(IInfoObject infoObject,
									     HashMap<Integer, IInfoObject> objectsById,
									     HashSet<Integer> rootObjects)
	{
		// True when the object itself or its direct parent is a root; otherwise the walk goes up
		// the parent chain using only objects from the same query result. Example: root 10, folder
		// A (20, parent 10), folder B (30, parent 20): B's parent 20 is no root, so A is checked,
		// whose parent 10 is a root, giving true.
		if (rootObjects.contains(infoObject.getID()) || rootObjects.contains(infoObject.getParentID()))
			return true;
		
		IInfoObject parent = (IInfoObject) objectsById.get(infoObject.getParentID());
		if (parent != null)
			return isDerivedFromRootObject(parent, objectsById, rootObjects);

		// The chain ends without reaching a root when a parent is not in objectsById, so such
		// objects are left out.
		return false;
	}

	/**
	 * Indexes every object by ID first, so the recursive parent walk can find parents among the
	 * same list, then keeps each object whose chain reaches a root.
	 */
	private HashSet<IInfoObject> filterInfoObjectsByRoots(List<IInfoObject> objects, HashSet<Integer> rootObjects)
	{
		HashMap<Integer, IInfoObject> objectsById = new HashMap<Integer, IInfoObject>();
		Iterator<IInfoObject> it = objects.iterator();
		while (it.hasNext())
		{
			IInfoObject ri = (IInfoObject) it.next();
			objectsById.put(ri.getID(), ri);
		}

		HashSet<IInfoObject> result = new HashSet<IInfoObject>();
		it = objects.iterator();
		while (it.hasNext())
		{
			IInfoObject ri = (IInfoObject) it.next();

			if (isDerivedFromRootObject(ri, objectsById, rootObjects))
				result.add(ri);
		}

		return result;
	}

	// rootObjects is a list containing the root universe folder id.
	// Browses the folders that have the root universe folder as their (indirect) parent,
	// repeating until every folder's parent has been created.
	private void browseUniverseFolders(HashSet<Integer> rootObjects)
	{
		// Each pass creates the folders whose parent MIRFolder already exists and skips the rest;
		// passes repeat while any folder was skipped. Since the filter keeps only folders whose
		// parent chain within the result reaches a root ID, and the root is seeded in
		// this.folders, each pass adds at least the next level down.
		HashSet<IInfoObject> folders = filterInfoObjectsByRoots(queryAllApplicationFolders(), rootObjects);

		boolean missingFolder;

		do
		{
			missingFolder = false;
			Iterator<IInfoObject> it = folders.iterator();
			while (it.hasNext())
			{
				IInfoObject iObject = (IInfoObject) it.next();
				// Already created folders, including the root seeded by browse, are skipped so no
				// folder is created twice.
				if (this.folders.get(iObject.getID()) != null)
					continue;

				MIRFolder mirParent = (MIRFolder) this.folders.get(iObject.getParentID());

				if (mirParent == null)
				{
					missingFolder = true;
					continue;
				}

				// browseFolder registers the new folder under its ID, which lets its children find
				// it in the same or a later pass.
				browseFolder((IFolder)iObject, mirParent);
			}
		} while (missingFolder == true);
	}

	private void addDirectoryContent(MIRFolder mirParent, MIRStoreContent content)
	{
		// Uses the unique-name variant so sibling contents with equal names can coexist in one
		// folder.
		mirParent.addFolderContentUniqueName(content);
	}

	/**
	 * Creates a MIRFolder with the repository title and description, registers it in folders by
	 * repository ID and attaches it to the given parent.
	 */
	private MIRFolder browseFolder(IFolder universeFolder, MIRFolder mirParent)
	{
		Integer folderId = new Integer(universeFolder.getID());
		BLIB.DBG_DEBUG.log(
			"Browsing folder " + folderId.toString() + 
			" '" + universeFolder.getTitle() + "'");

		MIRFolder mirFolder = new MIRFolder();
		mirFolder.setName(universeFolder.getTitle());
		mirFolder.setDescription(universeFolder.getDescription());
		mirFolder.setNativeType(NATIVE_TYPE_UNIVERSE_FOLDER);

		folders.put(folderId, mirFolder);
		mirParent.addFolderContentUniqueName(mirFolder);

		return mirFolder;
	}

	/**
	 * Adds one store content entry for a universe under its browsed parent folder, or under
	 * rootUniverseFolder when the parent was not browsed.
	 */
	private void browseUniverse(IInfoObject universe)
	{
		String universeTitle = universe.getTitle();
		String universeDescription = universe.getDescription();

		Integer universeId = new Integer(universe.getID());
		int parentId = universe.getParentID();

		MIRFolder mirParent = (MIRFolder) folders.get(new Integer(parentId));
		if (mirParent == null)
			mirParent = rootUniverseFolder;

		// The CUID is only used in the debug message, so a failure to read it is ignored and logs
		// null.
		String universeCUID = null;
		try
		{
			universeCUID = universe.getCUID();
		}
		catch (SDKException e)
		{
			universeCUID = null;
		}

		BLIB.DBG_DEBUG.log(
			"Browsing universe " + universeId.toString() + 
			" " + universeCUID +
			" '" + universeTitle + "'");

		MIRStoreContent content = new MIRStoreContent();
		content.setName(universeTitle);
		content.setDescription(universeDescription);
		content.setNativeId(universeId.toString());
		content.setNativeType("Universe (information design tool)");

		addDirectoryContent(mirParent, content);

		// Modification time preference: the update timestamp, else the creation time, else the
		// current date.
		Date infoObjectCreationTime = (Date) getProperty(universe, "SI_CREATION_TIME");
		Date infoObjectUpdateTime = (Date) getProperty(universe, "SI_UPDATE_TS");

		if (infoObjectUpdateTime != null)
			content.setLastModificationTime(new MIRDate(infoObjectUpdateTime));
		else if (infoObjectCreationTime != null)
			content.setLastModificationTime(new MIRDate(infoObjectCreationTime));
		else
			content.setLastModificationTime(MIRDate.getCurrentDate());
	}

	/**
	 * Copies bridge options into the bo_ fields. The detection option is compared twice: once to
	 * set the autodetect flag, once to decide whether the manual fact and dimension options are
	 * read.
	 */
	private void decodeOptions(BridgeOptions bridgeOptions) throws MIRException
	{
		bo_outputDirectory = new File(bridgeOptions.getValue(MBE_BOIDT.BP_DIRECTORY, true));
		bo_connectionFile = new File(bridgeOptions.getValue(MBE_BOIDT.BP_CONNECTION_FILE, true));
		bo_catalogQualifier = bridgeOptions.getValue(MBE_BOIDT.BP_DATABASE_CATALOG_QUALIFIER, false);
		bo_allowOuterJoin = bridgeOptions.getBooleanValue(MBE_BOIDT.BP_DATA_MODEL_OUTER_JOINS);

		bo_loginServer = bridgeOptions.getValue(MBE_BOIDT.BP_REPOSITORY_NAME, false);
		bo_loginAuthentication = bridgeOptions.getValue(MBE_BOIDT.BP_REPOSITORY_AUTHENTICATION_MODE, false);
		bo_loginUser = bridgeOptions.getValue(MBE_BOIDT.BP_REPOSITORY_USER_NAME, false);
		bo_loginPassword = bridgeOptions.getValue(MBE_BOIDT.BP_REPOSITORY_USER_PASSWORD, false);

		String starSchemaParam = bridgeOptions.getValue(MBE_BOIDT.BP_DIMENSIONAL_MODELING_DETECTION, false);
		bo_autodetectStarSchema = starSchemaParam.equals(MBE_BOIDT.BP_DIMENSIONAL_MODELING_DETECTION_ENUM_AUTODETECT_FROM_RELATIONAL_SCHEMA.getId());

		// Manually specified facts and dimensions
		if (bridgeOptions.getValue(MBE_BOIDT.BP_DIMENSIONAL_MODELING_DETECTION, false).equals(MBE_BOIDT.BP_DIMENSIONAL_MODELING_DETECTION_ENUM_MANUALLY_SPECIFIED_FACTS_AND_DIMENSIONS.getId()))
		{
			bo_fact_table = bridgeOptions.getValue(MBE_BOIDT.BP_DIMENSIONAL_MODELING_DETECTION_FACT_TABLES, false);
			bo_dim_tables = bridgeOptions.getValue(MBE_BOIDT.BP_DIMENSIONAL_MODELING_DETECTION_DIMENSION_TABLES, false).equals(BLIB.BOOLEAN_ENUM_VALUE_TRUE.getId());
		}
	}

	/**
	 * Checks the temporary directory, derives the client SDK version and checks the connectivity
	 * directory; it must run before login because createSession needs clientVersion.
	 */
	private void setupEnvironment() throws MIRException
	{
		// Retrieves the temporary directory.
		tempDir = MIRSetup.getDefault().getTempDirectory();

		if (tempDir.exists() == false)
			throw new MIRException(BLIB.WRN_FILE_NOT_FOUND.getMessage(tempDir.getPath()));

		/*
		 * Client SDK version, read from the Implementation-Version attribute
		 * of the manifest of the jar containing IEnterpriseSession.
		 */
		String iVersion = "";
		Manifest manifest = ManifestUtil.getManifest(IEnterpriseSession.class, MIRLogger.getLogger());
		if (manifest != null)
		{
			Attributes attributes = manifest.getMainAttributes();
			if (attributes != null)
			{
				iVersion = attributes.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
				// With no manifest, no main attributes or no version attribute, the version string
				// stays empty and clientVersion is built from it.
				if (iVersion == null)
				{
					iVersion = "";
				}
			}
		}

		clientVersion = new Version(iVersion);

		// Checks if running on a 64-Bit JVM (by checking the JVM Arch)
		boolean m64bits = false;
		String osarch = ManagementFactory.getOperatingSystemMXBean().getArch();
		if (osarch != null)
		{
			// Any architecture string containing "64" counts as 64-bit, which only logs a warning.
			m64bits = (osarch.indexOf("64") >= 0);
		}
		if (m64bits)
		{
			MBE_BOIDT.WRN_64BIT_JVM_DETECTED.log(); // Warning only
		}

		// Connectivity directory, retrieved from the JVM properties
		String prop = System.getProperty("businessobjects.connectivity.directory");
		// A missing connectivity property only warns, but a set property naming a directory that
		// does not exist throws below.
		if (prop == null || prop.length() == 0)
		{
			MBE_BOIDT.WRN_WRONG_CONNECTIONSERVER_CONFIGURATION.log();
		}

		// Checks if the connectivity directory is valid
		if (prop != null)
		{
			File directory = new File(prop);
			if (directory.exists() == false)
				throw new MIRException(BLIB.WRN_FILE_NOT_FOUND.getMessage(prop));
		}
	}

	/**
	 * Marks the origin as format UNX version 14.0; only a directory structure model also gets the
	 * repository server as source and the repository profile id.
	 */
	private void setMetadataOrigin(MIRModel store)
	{
		MIRMetadataOrigin md = this.generateMetadataOrigin();
		md.setFormatName("UNX");
		md.setFormatVersion("14.0");

		if (store instanceof MIRDirectoryStructureModel)
		{
			md.setSource(bo_loginServer);
			md.setProfileId(ProfileIds.SAP_BUSINESSOBJECTS__REPOSITORY);
		}

		store.addMetadataOrigin(md);
	}

	/*
	 * Returns TRUE if the relational dimension (type 3) has a classifier map
	 * with an expression (a derived table).
	 */
	private boolean isDerivedTable(MIRDimension dim)
	{
		MIRClassifierMap map = MIRBridgeLib.getDestinationOfClassifierMap(dim, false);
		if (dim.getType() == 3 && map != null && map.getOperation().length() > 0)
			return true;
		
		return false;
	}

	/*
	 * Returns TRUE if the relational dimension (type 3) has a classifier map
	 * without expression (a table whose columns may be derived).
	 */
	private boolean isTableWithDerivedColumns(MIRDimension dim)
	{
		MIRClassifierMap map = MIRBridgeLib.getDestinationOfClassifierMap(dim, false);
		if (dim.getType() == 3 && map != null && map.getOperation().length() == 0)
			return true;
		
		return false;
	}

	/*
	 *  Returns TRUE if this table should be considered by the export
	 */
	private boolean isExportableTable(MIRClassifier cls)
	{
		// There can be some tables to exclude
		if (cls.getElementType() == 13)
		{
			if (cls.getDesignLevel() == 1)
			{
				return false;
			}

			// Non-persistent classes are not exported
			if (((MIRClass) cls).getCppPersistent() == false)
			{
				return false;
			}

			return true;
		}
		else if (cls.getElementType() == 25)
		{
			return true;
		}
		else if (cls.getElementType() == 87)
		{
			// These must be tables with derived columns, not derived tables
			if (isTableWithDerivedColumns((MIRDimension) cls))
			{
				return true;
			}
		}

		return false;
	}

	// Returns true if the column should be extracted 
	// as part of the export
	private boolean isExportableColumn(MIRFeature col)
	{
		MIRClassifier cls = col.getClassifier();
		if (isExportableTable(cls) == false)
			return false;

		short colType = col.getElementType();
		short clsType = cls.getElementType();

		if (colType == 14 || 
			colType == 26)
			return true;
		if (colType == 102)
		{
			return true;
		}
		else if (colType == 84)
		{
			return false;
		}
		
		if (colType == 88 || colType == 97)
		{
			// Attribute of a derived table or of a table with derived columns
			if (clsType == 87)
			{
				if (isDerivedTable((MIRDimension) col.getClassifier()) ||
					isTableWithDerivedColumns((MIRDimension) col.getClassifier()))
				{
					return true;
				}
			}
		}

		return false;
	}

	// Export a new DatabaseTable within the data foundation
	private DatabaseTable exportTable(MIRDataPackage srcDataPackage, MIRClassifier srcClassifier,MonoSourceDataFoundation ds)
	{
		String srcSchemaName = MIRBridgeLib.getPhysicalName(srcDataPackage);
		String srcTableName = MIRBridgeLib.getPhysicalName(srcClassifier);
		
		DatabaseTable dbtable = null;
		
		try
		{
			dbtable = dataFoundationFactory.createDatabaseTable(
						bo_catalogQualifier, 
						srcSchemaName, 
						srcTableName, 
						ds);
		}
		catch(Exception e)
		{
			String str = MIRBridgeLib.getQualifiedName(srcClassifier);

			MBE_BOIDT.WRN_CANNOT_EXPORT_TABLE.log(
				e, 
				str, 
				e.toString());
		}

		if (dbtable != null)
		{
			// The table must be recorded in both maps before joins are exported, because
			// exportJoin and getTableFullName look it up there.
			dbtable.setDescription(getDescription(srcClassifier));
			reverseTableMap.put(dbtable, srcClassifier);
			directTableMap.put(srcClassifier, dbtable);

			// Go through each column/Dimension Attribute (Alias) in the source Class
			Iterator it = srcClassifier.getFeatureIterator();
			while (it.hasNext())
			{
				MIRFeature col = (MIRFeature) it.next();
				exportColumn(dbtable, col);
			}
			
			// Creates the primary key for that table.
			MIRCandidateKey mck = null;
			// Only element type 13 classifiers carry a primary candidate key; for other types mck
			// stays null and no key is set.
			if (srcClassifier.getElementType() == 13)
				mck = ((MIRClass) srcClassifier).getPrimaryCandidateKey();
			
			if (mck == null || mck.getAttributeCount() <= 0)
				return dbtable; // no primary key 
			
			// An existing primary key on the created table is reused; otherwise one is created.
			PrimaryKey primaryKey = dbtable.getPrimaryKey();
			if (primaryKey == null)
				primaryKey = dataFoundationFactory.createPrimaryKey(dbtable);

			List pkcolumns = primaryKey.getColumns();

			Iterator ita = mck.getAttributeIterator();
			
			while (ita.hasNext())
			{
				MIRAttribute mai = (MIRAttribute) ita.next();
				String physicalColumnNameKey = MIRBridgeLib.getPhysicalName(mai);
				
				Column c = getColumnByName(dbtable, physicalColumnNameKey); 
				// Key attributes are matched by physical name ignoring case; unmatched names are
				// skipped and a column already in the key is not added twice.
				if (c != null && pkcolumns.contains(c) == false)
					pkcolumns.add(c);
			}
		}

		return dbtable;
	}

	// Case-insensitive lookup of a column of the table; returns null if not found
	private Column getColumnByName(DatabaseTable dbTable, String columnName)
	{
		List<Column> sortedColumnList = dbTable.getColumns();
		
		for (Column column : sortedColumnList)
		{
			if(column.getName().compareToIgnoreCase(columnName) == 0)
				return column;
		}
		
		return null;
	}

	/**
	 * Skips features that are not exportable columns; a feature without a matching column only
	 * logs a warning, so a table is never left half built by a missing column.
	 */
	private void exportColumn(DatabaseTable dbTable,MIRFeature col)
	{
		if (isExportableColumn(col) == false)
			return;

		String colTableName = MIRBridgeLib.getQualifiedName(col.getClassifier());
		String columnName = MIRBridgeLib.getPhysicalName(col);
		
		// The column is looked up in the table rather than created
		Column column = getColumnByName(dbTable, columnName);
		if (column != null)
		{
			column.setDescription(getDescription(col));
		}
		else
			MBE_BOIDT.WRN_CANNOT_EXPORT_COLUMN.log(
				columnName, 
				colTableName);
	}

	/*
	 * A relational classifier is either a table or an alias 
	 * pointing to a table
	 */
	private boolean isRelationalClassifier(MIRClassifier cls)
	{
		if (cls.getElementType() == 13 || 
			cls.getElementType() == 25)
			return true;
		
		if (cls.getElementType() == 87)
		{
			MIRDimension d = (MIRDimension) cls;
			if (d.getType() == 3)
				return true;
			
			return false;
		}
		
		if (cls.getElementType() == 101)
		{
			MIRClassifier a = MIRBridgeLib.getSourceOfAliasClassifier((MIRAliasClassifier) cls);
			return (a != null && this.isRelationalClassifier(a));
		}
		
		return false;
	}

	/*
	 * A dimensional classifier is a non-relational dimension 
	 * or an alias to one
	 */
	private boolean isDimensionalClassifier(MIRClassifier cls)
	{
		if (cls.getElementType() == 87)
		{
			MIRDimension d = (MIRDimension) cls;
			if (d.getType() == 3)
				return false;
			
			return true;
		}
		
		if (cls.getElementType() == 101)
		{
			MIRClassifier a = MIRBridgeLib.getSourceOfAliasClassifier((MIRAliasClassifier) cls);
			return (a != null && this.isDimensionalClassifier(a));
		}
		return false;
	}

	/*
	 * A relational feature is a column, or a feature alias
	 * pointing to one
	 */
	private boolean isRelationalFeature(MIRFeature feat)
	{
		// Null is rejected because getDirectSourceFeature returns null for features without a
		// simple map.
		if (feat == null)
			return false;
		
		if (feat.getElementType() == 14 || feat.getElementType() == 26)
			return true;
		
		if (feat.getElementType() == 102)
		{
			MIRFeature f = MIRBridgeLib.getSourceOfAliasFeature((MIRAliasFeature) feat);
			return (f != null && this.isRelationalFeature(f));
		}
		
		return false;
	}

	/*
	 * Convenience method to get the direct source of a feature
	 */
	private MIRFeature getDirectSourceFeature(MIRFeature feature)
	{
		return this.getDirectSourceFeature(feature.getDestinationOfFeatureMap());
	}

	/*
	 * Returns the source feature of a simple (direct) feature map, null otherwise
	 */
	private MIRFeature getDirectSourceFeature(MIRFeatureMap featureMap)
	{
		if (featureMap != null &&  Util.isSimpleExpression(featureMap))
		{
			Iterator sfs = featureMap.getSourceFeatureIterator();

			return (MIRFeature) sfs.next();
		}
		return null;
	}

	/*
	 * Returns TRUE if both sides of this join are relational classifiers
	 */
	private boolean isRelationalJoin(MIRJoin join)
	{
		MIRJoinRole lft = MIRBridgeLib.getLeftJoinRole(join);
		MIRJoinRole rht = MIRBridgeLib.getRightJoinRole(join);
		
		if (lft == null || rht == null)
			return false;

		MIRClassifier clsA = lft.getClassifier();
		MIRClassifier clsB = rht.getClassifier();

		if (isRelationalClassifier(clsA) && isRelationalClassifier(clsB))
			return true;

		return false;
	}

	/*
	 * Returns TRUE if both sides of this join are dimensional classifiers
	 */
	private boolean isDimensionalJoin(MIRJoin join)
	{
		MIRJoinRole lft = MIRBridgeLib.getLeftJoinRole(join);
		MIRJoinRole rht = MIRBridgeLib.getRightJoinRole(join);
		
		if (lft == null || rht == null)
			return false;

		MIRClassifier clsA = lft.getClassifier();
		MIRClassifier clsB = rht.getClassifier();

		if (isDimensionalClassifier(clsA) && isDimensionalClassifier(clsB))
			return true;

		return false;
	}

	/*
	 * A join is exportable when its condition has an expression and it joins
	 * relational classifiers, or dimensional ones whose sources are relational
	 */
	private boolean isExportableJoin(MIRJoin join)
	{
		// The join's first feature is taken as its condition; a join without features is rejected.
		Iterator it = join.getFeatureIterator();
		MIRCondition extraAttribute = null;
		
		if (it.hasNext())
			extraAttribute = (MIRCondition) it.next();
		
		if (extraAttribute == null)
			return false;
		
		// No expression
		MIRClassifierMap cm = MIRBridgeLib.getDestinationOfClassifierMap(join, false);
		if (cm == null)
			return false;
		
		// No expression
		MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(extraAttribute, false);
		
		if (featureMap == null)
			return false;
		
		String exp = featureMap.getOperation();

		// No expression
		if (exp == null || exp.length() == 0)
			return false;
		
		// Relational joins are accepted as they are; dimensional joins only when every source
		// feature of the condition resolves through a simple map to a relational feature; mixed
		// joins are rejected.
		if (isRelationalJoin(join))
		{
			return true;	
		}
		else if (isDimensionalJoin(join))
		{
			// The underlying source features must be relational!!!
			Iterator sfs = featureMap.getSourceFeatureIterator();

			while (sfs.hasNext())
			{
				MIRFeature f = (MIRFeature) sfs.next();
				f = getDirectSourceFeature(f);

				if (isRelationalFeature(f) == false)
				{
					return false;
				}
			}

			return true;
		}

		return false;
	}

	/*
	 * Returns TRUE if one classifier is sourcing from the 
	 * other
	 */
	private boolean sourcesFrom(MIRClassifier target, MIRClassifier src)
	{
		if (target == null || src == null)
			return false;

		if (target == src)
			return true;

		MIRClassifierMap map = MIRBridgeLib.getDestinationOfClassifierMap(target, true);

		return map.containsSourceClassifier(src);
	}

	/**
	 * Creates a new SQL join in the data foundation from the converted
	 * join expression.
	 */
	private SQLJoin exportJoin(MIRJoin join, MonoSourceDataFoundation ds)
	{
		if (isExportableJoin(join) == false)
			return null;
		
		Iterator it = join.getFeatureIterator();
		
		MIRCondition extraAttribute = null;
		
		if (it.hasNext())
			extraAttribute = (MIRCondition) it.next();
		
		if (extraAttribute == null)
			return null;

		MIRClassifierMap cm = MIRBridgeLib.getDestinationOfClassifierMap(join, false);
		if (cm == null)
			return null;

		// No expression
		MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(extraAttribute, false);
		
		if (featureMap == null)
			return null;
		
		String exp = featureMap.getOperation();

		// No expression
		if (exp == null || exp.length() == 0)
			return null;

		MIRJoinRole lr = MIRBridgeLib.getLeftJoinRole(join);
		MIRJoinRole rr = MIRBridgeLib.getRightJoinRole(join);
		
		if (lr == null || rr == null)
			return null;
		
		expressionConverter.setJoin(join); // not thread safe

		String converted = expressionConverter.convertExpression(featureMap);
		
		expressionConverter.setJoin(null);		
		
		SQLJoin dbjoin = null;

		try
		{
			// Creates a new SQL Join into the data foundation from its SQL content
			dbjoin = dataFoundationFactory.createSqlJoin(converted, ds);
		}
		catch(Exception e)
		{
			MBE_BOIDT.WRN_CANNOT_EXPORT_JOIN.log(
				e, 
				exp, 
				e.toString());
			
			return null;
		}

		// The data foundation parses the SQL to find the joined tables; if it cannot resolve both,
		// the new join is removed again and nothing is returned.
		Table leftTable = dbjoin.getLeftTable();
		Table rightTable = dbjoin.getRightTable();
		
		if (leftTable == null || rightTable == null)
		{
			// roll back
			ds.getJoins().remove(dbjoin);
			return null;
		}

		MIRClassifier leftSrcTable =  reverseTableMap.get(leftTable);
		MIRClassifier rightSrcTable = reverseTableMap.get(rightTable);
		
		// reversed is true when the SQL join's left table comes from the right role. Example: left
		// role ORDERS, right role CUSTOMER and SQL "CUSTOMER.ID = ORDERS.CUST_ID" give left table
		// CUSTOMER, so sourcesFrom(CUSTOMER, CUSTOMER) and sourcesFrom(ORDERS, ORDERS) hold and
		// reversed is set.
		boolean reversed = false;
		
		// The sides of the SQL join can be reversed compared to the join roles
		if (leftSrcTable != rightSrcTable)
		{
			//check the roles ...
			MIRClassifier left = rr.getClassifier();
			MIRClassifier right = lr.getClassifier();
			
			if (sourcesFrom(left,leftSrcTable) && sourcesFrom(right,rightSrcTable))
			{
				reversed = true;
			}
		}

		if (bo_allowOuterJoin == false)
		{
			dbjoin.setOuterType(OuterType.OUTER_NONE);
		}
		else
		{
			// Join type 1 maps to full and 0 to none; types 2 and 3 map to right and left outer,
			// swapped when reversed; any other type keeps the join's initial outer type.
			if (join.getType() == 1)
				dbjoin.setOuterType(OuterType.OUTER_FULL);
			else if (join.getType() == 0)
				dbjoin.setOuterType(OuterType.OUTER_NONE);
			else if (join.getType() == 2)
				dbjoin.setOuterType(reversed? OuterType.OUTER_LEFT : OuterType.OUTER_RIGHT );
			else if (join.getType() == 3)
				dbjoin.setOuterType(reversed ? OuterType.OUTER_RIGHT : OuterType.OUTER_LEFT);
		}
		
		// Cardinality follows the role multiplicities, swapped when reversed. Example: many on the
		// left role and one on the right gives CN_1, or C1_N when reversed; many on both gives
		// CN_N and one on both gives C1_1.
		boolean manyLeft = MIRBridgeLib.isMany(lr);
		boolean manyRight = MIRBridgeLib.isMany(rr);
		
		if (manyLeft && manyRight)
			dbjoin.setCardinality(Cardinality.CN_N);
		else if (manyLeft && !manyRight)
			dbjoin.setCardinality(reversed ? Cardinality.C1_N : Cardinality.CN_1);
		else if (!manyLeft && manyRight)
			dbjoin.setCardinality(reversed ? Cardinality.CN_1 : Cardinality.C1_N);
		else
			dbjoin.setCardinality(Cardinality.C1_1);

		return dbjoin;
	}

	/**
	 * An exported table is named as the data foundation reports it; a classifier without a created
	 * table falls back to its qualified model name.
	 */
	private String getTableFullName(MIRClassifier cls)
	{
		Table table = directTableMap.get(cls);
		if (table != null)
			return dataFoundationService.getTableFullName(table);
		return MIRBridgeLib.getQualifiedName(cls);
	}

	/**
	 * Produces the table full name, a dot and the quoted physical column name.
	 */
	private String getColumnFullName(MIRFeature mf)
	{
		StringBuilder sb = new StringBuilder();

		sb.append(getTableFullName(mf.getClassifier()));
		sb.append(".");
		sb.append(MIRBridgeLib.getQuotedPhysicalName(mf));

		return sb.toString();
	}

	/**
	 * IDT has a slightly different notation of the expressions, as 
	 * here the table and column names have to be fully qualified.
	 */
	private class IDTExpressionConverter extends MIRExpressionConverter
	{
		public IDTExpressionConverter(int catalog, int syntax)
		{
			super(catalog, syntax);
		}

		// Currently processed join
		private MIRJoin join = null;

		public void setJoin(MIRJoin join)
		{
			this.join = join;
		}

		// returns the fully qualified column name
		@Override
		protected String getElementName(MIRElement element)
		{
			// IDT qualifies columns and attributes in JOIN expressions differently
			if (join != null)
			{
				if (isRelationalJoin(join))
				{
					// In a relational join,
					// all columns have to be resolved by qualified database table and column name
					if (element.getElementType() == 14 || 
						element.getElementType() == 26)
						return getColumnFullName((MIRFeature) element);
					
					if (element.getElementType() == 102)
						return getColumnFullName((MIRFeature) element);
					
					if (element.getElementType() == 88)
						return getColumnFullName((MIRFeature) element);
				}
				
				else if (isDimensionalJoin(join))
				{
					// In a dimensional join, attributes are resolved to their
					// underlying source column
					if (element.getElementType() == 88 || element.getElementType() == 97)
					{
						MIRFeature directSource = getDirectSourceFeature((MIRFeature) element);
						
						return getColumnFullName(directSource);
					}

					if (element.getElementType() == 102)
						return getColumnFullName((MIRFeature) element);
				}

			}
			else
			{
				if (element.getElementType() == 14 || element.getElementType() == 26)
					return getColumnFullName((MIRFeature) element);
				
				if (element.getElementType() == 102)
					return getColumnFullName((MIRFeature) element);
			}

			return element.getName();
		}
	}

	/**
	 * A null package is accepted; a connection package only when its store connection has store
	 * type 0, and a database schema always; any other package type is rejected.
	 */
	private boolean isExportableDataPackage(MIRDataPackage dp)
	{
		if (dp == null)
			return true;

		if (dp instanceof MIRConnectionPackage)
		{
			MIRConnectionPackage cp = (MIRConnectionPackage) dp;

			// Only connections of store type 0 are exported
			if (cp.getStoreConnection().getStoreType() == 0)
			{
				return true;
			}
		}
		else if (dp instanceof MIRDatabaseSchema)
			return true;

		return false;
	}

	// Creates a new data foundation and writes out a file with it.
	private DataFoundation exportDataFoundation(
			String dataFoundationName,
			File dfxFile,
			String connectionFileName)
	throws MIRException
	{
		MonoSourceDataFoundation ds;
		
		MBE_BOIDT.STS_CREATING_DATAFOUNDATION.log();
		
		ds = dataFoundationFactory.createMonoSourceDataFoundation(
				dataFoundationName, 
				connectionFileName);
		
		MBE_BOIDT.STS_EXPORTING_TABLES.log();

		// order tables...
		Map<MIRClassifier, DatabaseTable> orderedTableList = new TreeMap<MIRClassifier, DatabaseTable>();

		// Go through each class in the model
		Iterator itObjects = tables.iterator();
		while (itObjects.hasNext())
		{
			MIRClassifier cls = (MIRClassifier) itObjects.next();
			MIRDataPackage mdp = cls.getDataPackage();
			
			if (isExportableTable(cls) == false)
				continue;
			if (isExportableDataPackage(mdp) == false)
				continue;

			DatabaseTable dbtable = exportTable(mdp, cls, ds);
			orderedTableList.put(cls, dbtable);
		}
		
		MBE_BOIDT.STS_EXPORTING_JOINS.log();
		
		// Go through all joins...in the model
		itObjects = joins.iterator();
		
		while (itObjects.hasNext())
		{
			MIRJoin join = (MIRJoin) itObjects.next();
			exportJoin(join, ds);
		}

		MIRClassDiagram cd;
		
		// With one diagram only the master view is filled; with none the master view keeps no
		// table views.
		if (diagrams.size() == 1)
		{
			cd = (MIRClassDiagram) diagrams.get(0);
			exportDiagram(ds.getMasterView(), cd, orderedTableList);
		}
		else if (diagrams.size() > 1)
		{
			// Pick the most populated canvas as MASTER VIEW, the rest as VIEWS
			cd = null;
			
			Iterator it = diagrams.iterator();
			while (it.hasNext())
			{
				MIRClassDiagram t = (MIRClassDiagram) it.next();

				DataFoundationView dview = dataFoundationFactory.createDataFoundationView(t.getName(), ds);
				exportDiagram(dview, t, orderedTableList);
				
				// Each diagram gets its own view, and the one with the most model elements is also
				// written into the master view; on a tie the earlier diagram is kept.
				if (cd == null || cd.getModelElementCount() < t.getModelElementCount())
					cd = t;
			}

			exportDiagram(ds.getMasterView(), cd, orderedTableList);
		}

		MBE_BOIDT.STS_SAVING_DATA_FOUNDATION.log(dfxFile.getAbsolutePath());
		saveResource(ds, dfxFile);

		return ds;
	}

	// Export the diagram and associate it with the exported tables
	private void exportDiagram(DataFoundationView dfv, MIRClassDiagram cd, Map<MIRClassifier, DatabaseTable> tableMap)
	{
		dfv.setDescription(cd.getDescription());
		
		SortedSet<MIRPresentationElement> sortedPE = cd.getPresentationElements();
		Iterator it = sortedPE.iterator();
		while (it.hasNext())
		{
			MIRPresentationElement sorted = (MIRPresentationElement) it.next();
			MIRModelObject mo = sorted.getSubjectModelObject();
			if (mo instanceof MIRClassifier)
			{
				DatabaseTable dbTable = (DatabaseTable) tableMap.get((MIRClassifier) mo);

				if (dbTable != null)
				{
					TableView tv = dataFoundationFactory.createTableView(dbTable, dfv);
					exportDiagramTable(sorted, tv);
				}
			}
		}
	}

	/**
	 * Width and position are copied from the diagram element, and every table view is shown
	 * expanded.
	 */
	private void exportDiagramTable(MIRPresentationElement presentationElement, TableView tableView)
	{
		tableView.setWidth(presentationElement.getWidth());
		tableView.setX(presentationElement.getX());
		tableView.setY(presentationElement.getY());
		tableView.setTableState(TableState.EXPANDED);
	}

	//Saves the <code>resource</code> itself to file.
	private void saveResource(SlResource resource, File file)throws MIRException
	{
		try
		{
			displayStatus("Save",localResourceService.save(resource, file.getAbsolutePath(), true));
		}
		catch (SlException e)
		{
			throw new MIRException(MBE_BOIDT.ERR_CANNOT_SAVE_RESOURCE.getMessage(file.getAbsolutePath(), e.getMessage()), e);
		}
	}

	private void displayStatus(String methodName, IStatus status)
	{
		if (status != null)
		{
			BLIB.DBG_DEBUG.log("Method " + methodName + " returned status:");
			displayStatus(status);
		}
	}

	/**
	 * Logs severity, code and message, then the children depth first.
	 */
	private void displayStatus(IStatus status)
	{
		if (status != null)
		{
			BLIB.DBG_DEBUG.log("severity: " + status.getSeverity().toString() + " code: " + status.getCode() + " message: " + status.getMessage());
			if (status.hasChildren())
			{
				IStatus[] children = status.getChildren();
				if (children != null)
				{
					for (IStatus child : children)
					{
						displayStatus(child);
					}
				}
			}
		}
	}

	/*
	 * Returns a description text made of the description 
	 * and notes of this object
	 */
	private String getDescription(MIRModelObject c)
	{
		StringBuffer sb = new StringBuffer();
		
		if (c.getDescription().isEmpty() == false)
		{
			sb.append(c.getDescription());
			sb.append("\n");
		}
		
		List<MIRNote> notes = c.getNoteByPosition();
		for (MIRNote n : notes)
		{
			if (n.getValue().isEmpty() == false)
			{
				sb.append(n.getValue());
				sb.append("\n");
			}
		}
		
		return sb.toString();
	}

	// Creates the business layer on top of the data foundation and saves it
	private BusinessLayer exportBusinessLayer(
			String blName, 
			File blxFile, 
			String dfxFile)
	throws MIRException
	{
		MBE_BOIDT.STS_CREATING_BUSINESSLAYER.log();
		
		// Creates an empty business layer based on a data foundation
		RelationalBusinessLayer businessLayer = businessLayerFactory.createRelationalBusinessLayer(
				blName, 
				dfxFile);
		
		String desc = this.getDescription(this.model);
		businessLayer.setDescription(desc);
		
		RootFolder rootFolder = (RootFolder) businessLayer.getRootFolder();

		// Each dimension becomes a folder
		Iterator it = dimensions.iterator();
		while (it.hasNext())
		{
			MIRDimension dim = (MIRDimension) it.next();

			exportDimension(rootFolder, dim);
		}

		MBE_BOIDT.STS_SAVING_BUSINESS_LAYER.log(blxFile.getAbsolutePath());
		saveResource(businessLayer, blxFile);

		return businessLayer;
	}

	// Create a folder in the business layer!!!
	private void exportDimension(Folder parentFolder, MIRDimension dim) throws MIRException
	{
		String name = dim.getName();

		Folder folder = (Folder) businessLayerFactory.createBlItem(Folder.class, name, parentFolder);
		this.exportBusinessItemCommon(folder, dim, dim.getHide());
		
		// Members become measures and dimensions of the folder
		List<MIRFeature> feats = dim.getFeatureByPosition();

		Iterator it = feats.iterator();
		while (it.hasNext())
		{
			MIRFeature feat = (MIRFeature) it.next();

			// Measures!!!!
			if (feat.getElementType() == 97)
			{
				MIRMeasure mirMeasure = (MIRMeasure) feat;
				exportMeasure(folder, mirMeasure);
			}
			else if (feat.getElementType() == 88)
			{
				MIRDimensionAttribute mirDimensionAttribute = (MIRDimensionAttribute) feat;
				exportDimensionAttribute(folder, mirDimensionAttribute);
			}
			else if (feat.getElementType() == 84)
			{
				// not exported
			}
		}
	}

	/**
	 * Sets the combined description and marks the item HIDDEN or ACTIVE from the hide flag.
	 */
	private void exportBusinessItemCommon(BlItem item, MIRModelObject object, boolean hide)
		throws MIRException
	{
		item.setDescription(getDescription(object));
	
		if (hide)
			item.setState(ItemState.HIDDEN);
		else
			item.setState(ItemState.ACTIVE);
	
		item.getCustomProperties();
	}
	
	/**
	 * Sets the data type through the object type converter, then binds the converted expression as
	 * the SELECT when the item has a relational binding. Without a destination feature map the
	 * item keeps no select expression.
	 */
	private void exportBusinessObjectCommon(BusinessObject boitem, MIRFeature object,boolean hide)throws MIRException
	{
		exportBusinessItemCommon(boitem, object, hide);

		DataType dt = DataType.getByName(objectDataTypeConverter.getExportType(object.getType()).getStoreDatatype());
		boitem.setDataType(dt);

		MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(object, false);
		if (featureMap == null)
			return;

		// expressionConverter has no join set here, so columns are qualified by table full name.
		String exp = expressionConverter.convertExpression(featureMap);
		String qualified_exp = exp;

		// Measures wrap the expression in their default aggregation
		if (object.getElementType() == 97)
		{
			MIRMeasure mieMeasure = (MIRMeasure) object;

			short defaultAggr = mieMeasure.getDefaultAggregation();
			
			switch (defaultAggr)
			{
			case 0:
				qualified_exp = "sum(" + exp + ")";
				break;
			case 1:
				qualified_exp = "avg(" + exp + ")";
				break;
			case 2:
				qualified_exp = "count(" + exp + ")";
				break;
			case 3:
				qualified_exp = "min(" + exp + ")";
				break;
			case 4:
				qualified_exp = "max(" + exp + ")";
				break;
			case 6:
				qualified_exp = "VARIANCE(" + exp + ")";
				break;
			default:
				break;
			}
		}

		Binding binding = boitem.getBinding();
		if (binding != null)
		{
			if (binding instanceof RelationalBinding)
			{
				((RelationalBinding) binding).setSelect(qualified_exp);
			}
		}
	}

	private void exportDimensionAttribute(Folder folder, MIRDimensionAttribute item) throws MIRException
	{
		Dimension dim = (Dimension) businessLayerFactory.createBlItem(Dimension.class, item.getName(), folder);
		this.exportBusinessObjectCommon(dim, item, item.getHide());
	}

	/**
	 * Creates the measure and sets its projection function from the default aggregation; codes 0
	 * to 4 map to SUM, AVERAGE, COUNT, MIN and MAX, and any other code, including 6, gives NONE.
	 */
	private void exportMeasure(Folder folder, MIRMeasure item) throws MIRException
	{
		Measure m = (Measure) businessLayerFactory.createBlItem(Measure.class, item.getName(), folder);
		this.exportBusinessObjectCommon(m, item, item.getHide());

		ProjectionFunction pf = ProjectionFunction.NONE;
		
		switch (item.getDefaultAggregation())
		{
		case 0:
			pf = ProjectionFunction.SUM;
			break;
		case 1:
			pf = ProjectionFunction.AVERAGE;
			break;
		case 2:
			pf = ProjectionFunction.COUNT;
			break;
		case 3:
			pf = ProjectionFunction.MIN;
			break;
		case 4:
			pf = ProjectionFunction.MAX;
			break;
		default:
			pf = ProjectionFunction.NONE;
			break;
		}
		
		m.setProjectionFunction(pf);
	}

	
	/*
	 * Opens the local connection file used by the universe.
	 */
	private Connection openConnection(File connectionFile) throws MIRException
	{
		MBE_BOIDT.STS_OPENING_CONNECTION.log();
		
		SlResource connectionResource = null;

		if (connectionFile.exists() == false)
			BLIB.WRN_FILE_NOT_FOUND.log(connectionFile.getAbsolutePath());

		// Loads resource.
		try
		{
			connectionResource = localResourceService.load(connectionFile.getAbsolutePath());
		}
		catch (SlException e)
		{
			throw new MIRException(MBE_BOIDT.ERR_COULD_NOT_OPEN_CONNECTION.getMessage(e.toString()));
		}
		catch (Exception e)
		{
			throw new MIRException(MBE_BOIDT.ERR_COULD_NOT_OPEN_CONNECTION.getMessage(e.toString()));
		}

		if (connectionResource != null && connectionResource instanceof Connection)
			return (Connection) connectionResource;

		throw new MIRException(MBE_BOIDT.ERR_COULD_NOT_OPEN_CONNECTION.getMessage(""));
	}

	/**
	 * Reads a named parameter of a database connection, returning the first match or null;
	 * parameters named PASSWORD are skipped, and any other connection type gives null.
	 */
	private String getConnectionParameter(Connection connection, String parameterName)
	{
		String result = null;

		if (connection instanceof DatabaseConnection)
		{
			List<ConnectionParameter> parameters = ((DatabaseConnection) connection).getParameters();
			if (parameters != null)
				for (ConnectionParameter parameter : parameters)
				{
					// The password is never returned
					if (parameter.getName().equals("PASSWORD"))
						continue;

					String value = parameter.getValue();

					if (parameter.getName().equals(parameterName))
					{
						result = value;
						break;
					}
				}
		}

		return result;
	}

	/**
	 * Matches the connectivity name against the known mappings ignoring case; null means no known
	 * database, and run then keeps expression syntax 0.
	 */
	private DatabaseMapping findTargetDatabase(String boConnectivityName)
	{
		for (DatabaseMapping dbm : DatabaseMapping.targetDatabaseArray)
			if (dbm.boType.compareToIgnoreCase(boConnectivityName) == 0)
				return dbm;
		return null;
	}

	/**
	 * Decodes options and sets up the environment, rejects models with an incompatible metadata
	 * origin, logs in, forward engineers ROLAP objects, collects content, opens the connection to
	 * pick the expression syntax, then writes the data foundation and the business layer. cleanup
	 * always runs in the finally block.
	 */
	public void run(MIRStoreModel store, BridgeOptions options, MIRMixManager mixManager) throws MIRException
	{
		// Retrieve options from the user interface
		decodeOptions(options);

		// Creates and initializes the environment
		setupEnvironment();

		// initial state
		model = (MIRStoreModel) store;

		// Validation of inputs
		MIRMetadataOrigin mo = model.getMetadataOrigin();
		BridgeSpecificationLiteral BSL_MSTR = MBLST.BRIDGE_SPEC_MICROSTRATEGY_IMPORT;

		// Models imported from MicroStrategy cannot be exported
		if (mo != null)
		{
			// Both the vendor and the tool of the origin must match the BSL_MSTR spec for the
			// model to be rejected.
			if (mo.getVendorName().equals(BSL_MSTR.getVendor_Name()) &&
				mo.getToolName().equals(BSL_MSTR.getTool_Name()))
			{
				throw new MIRException(BLIB.ERR_INCOMPATIBLE_METADATA.getMessage(
					"BoInformationDesignToolUnx",
					mo.getVendorName(),
					mo.getToolName()));
			}
		}

		if (log.getLevel() >= 6)
		{
			bo_verbose = true;
		}

		// Try to log into the BO repository
		try
		{
		// When login fails nothing is exported and run returns normally after cleanup.
		if (login())
		{
			if (bo_outputDirectory.exists() == false)
			{
				throw new MIRException(MBE_BOIDT.ERR_NO_OUTPUT_DIRECTORY.getMessage(bo_outputDirectory.getAbsolutePath()));
			}

			try
			{
				// Runs on the model before the traversal, so the content collector sees whatever
				// objects it adds.
				new MIRRolapLib().forwardEngineerROLAPObjects(
							model, 
							true, 
							true, 
							bo_autodetectStarSchema, // bo_autodetectStarSchema
							bo_fact_table, // sp_fact_table
							bo_dim_tables, // sp_dim_tables
							false, // has_cubes
							false, // can_allow_document_enhancements
							bo_verbose,
							log);
			}
			catch (MIRException e)
			{
				// Cleanup runs here before the rethrow.
				cleanup();
				throw e;
			}

			// Removes the .unx extension from the universe name
			String unvName = model.getName();
			// Cuts at the last ".unx" ignoring case, so "Sales.UNX" becomes "Sales"; names without
			// it stay unchanged.
			int indx = unvName.toLowerCase().lastIndexOf(".unx");
			if (indx != -1)
				unvName = unvName.substring(0, indx);
			
			// Visit the content of the model
			ContentCollector collectContent = new ContentCollector();

			try
			{
				// A traversal failure is ignored, so whatever was collected up to that point is
				// still exported.
				model.depthTraversal(collectContent);
			}
			catch (MIRException e)
			{
			}
			
			objectDataTypeConverter = new MIRDataTypeConverter(new MIRDataStoreVersion("BO INFORMATION DESIGN TOOL.OBJECT TYPES",14,0,0), "BO INFORMATION DESIGN TOOL");
			
			Connection connection = openConnection(bo_connectionFile);
			// The DBMS parameter selects the database mapping; the network layer is only logged.
			String boConnectivityName = getConnectionParameter(connection, "DBMS");
			String boNetworkLayer = getConnectionParameter(connection, "NETWORK_LAYER");

			DatabaseMapping dbm = null;
			int expr_syntax = 0;
			
			// Check if the connection refers to a well-known database
			if (boConnectivityName != null)
				dbm = findTargetDatabase(boConnectivityName);
			
			if (dbm != null)
			{
				MBE_BOIDT.STS_DETECTED_CONNECTION_DBMS.log(
					boConnectivityName, 
					boNetworkLayer);
				
				expr_syntax = dbm.exprLangType;
			}
			else
			{
				MBE_BOIDT.WRN_UNKNOWN_CONNECTION_DBMS.log(boConnectivityName);				
			}

			// Test the connection...
			boolean retrievePassword = true;
			// The test status is only written to the debug log; a failed test does not stop the
			// export.
			if (connectionService != null)
				displayStatus("TestConnection", connectionService.testConnection(connection,retrievePassword));
			
			// The syntax comes from the detected database mapping, or 0 when none matched; the
			// converter must exist before joins and business objects are converted.
			expressionConverter = new IDTExpressionConverter(3, (short)expr_syntax);
			
			File dfxFile = new File(bo_outputDirectory, unvName + ".dfx");
			
			// Export the data foundation
			exportDataFoundation(unvName, dfxFile, bo_connectionFile.getAbsolutePath());

			File blxFile = new File(bo_outputDirectory, unvName + ".blx");

			// Build the business layer on the data foundation
			exportBusinessLayer(unvName,blxFile,dfxFile.getAbsolutePath());
		}
		}
		finally
		{
			cleanup();
		}
	}

	// Tests the login and the output directory
	public boolean test(BridgeOptions options) throws MIRException
	{
		// Retrieve options from the user interface
		decodeOptions(options);

		// Creates and initializes the environment
		setupEnvironment();

		// Try to log into the BO repository
		boolean canConnect = login();

		if (canConnect)
		{
			if (bo_outputDirectory.exists() == false)
			{
				cleanup();
				throw new MIRException(MBE_BOIDT.ERR_NO_OUTPUT_DIRECTORY.getMessage(bo_outputDirectory.getAbsolutePath()));
			}
		}

		cleanup();

		return canConnect;
	}

	// Returns the universe folders and universes of the repository as a browse tree
	public MIRDirectoryStructureModel browse(String repositoryCUID, BridgeOptions options) throws MIRException
	{
		// Retrieve options from the user interface
		decodeOptions(options);

		// Creates and initializes the environment
		setupEnvironment();

		boolean canConnect = login();
		if (canConnect)
		{
			// Fetch the root universe folder
			IInfoObject rootFolder = queryRootUniverseFolder();
			// Without the root universe folder nothing can be attached, so the session is cleaned
			// up before throwing.
			if (rootFolder == null)
			{
				cleanup();
				throw new MIRException(MBE_BOIDT.COULD_NOT_RETRIEVE_ROOT_UNIVERSE_FOLDER.getMessage());
			}

			Integer parentId = rootFolder.getID();

			// Create the model...
			directoryStructure = new MIRDirectoryStructureModel();
			// The model is named after the cluster name with its first character dropped.
			directoryStructure.setName(enterpriseSession.getClusterName().substring(1));
			directoryStructure.setImportDate(MIRDate.getCurrentDate());
			directoryStructure.setType((byte) 1);

			// Adds the metadata origin
			setMetadataOrigin(directoryStructure);

			// this is a container for universe files
			rootUniverseFolder = new MIRFolder();
			rootUniverseFolder.setName("Universes");
			rootUniverseFolder.setNativeType(NATIVE_TYPE_UNIVERSE_FOLDER);
			
			directoryStructure.addFolderContent(rootUniverseFolder);

			// Seeding the map with the root ID lets top-level folders find their parent in
			// browseUniverseFolders.
			folders.put(parentId, rootUniverseFolder);

			HashSet<Integer> rootIds = new HashSet<Integer>();
			rootIds.add(parentId);

			browseUniverseFolders(rootIds);

			Iterator it;

			// Universes are browsed after all folders exist, so browseUniverse can find their
			// parent folders.
			List<IInfoObject> universes = queryAllDslUniverses();
			it = universes.iterator();
			while (it.hasNext())
			{
				IInfoObject universe = (IInfoObject) it.next();
				browseUniverse(universe);
			}
			
			// Runs after all universes are added, so only folders left without content are
			// removed.
			MIRBridgeLib.stripUnusedFolders(directoryStructure);
		}

		cleanup();

		return directoryStructure;
	}
}
