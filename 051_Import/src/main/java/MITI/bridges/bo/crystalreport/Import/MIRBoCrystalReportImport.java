/*
 * Imports one Crystal report, with its subreports, into a new MIRStoreModel. run and test read the
 * bridge options, set up the report SDK environment and connection manager, and then either open a
 * report file through an unmanaged report application server or log on to the BOE repository and
 * find the report by its numeric id. Both paths reach importDocument(ReportClientDocument), which
 * imports tables and joins, report fields, filters, subreports and the page layout, in that order,
 * and then parses every stored expression so that it refers to the imported features. The instance
 * holds shared state for the run: the model, a registry of tables by alias, per-report maps of
 * fields and columns keyed by lower-case formula form, and the formula form of each feature.
 * logout always runs in a finally block, so the sessions are released before post-processing.
 */
package MITI.bridges.bo.crystalreport.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.profiles.ProfileIds;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.messages.MIRBoCommon.MBI_BOCOM;
import MITI.messages.MIRBoCrystalReportCommon.MBI_BOCRST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.MIRAliasClassifier;
import MITI.sdk.MIRAliasFeature;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFilter;
import MITI.sdk.MIRJoin;
import MITI.sdk.MIRJoinRole;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPrompt;
import MITI.sdk.MIRPromptAnswer;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportAttribute;
import MITI.sdk.MIRReportAxis;
import MITI.sdk.MIRReportChart;
import MITI.sdk.MIRReportDataSet;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRReportItem;
import MITI.sdk.MIRReportMatrix;
import MITI.sdk.MIRReportPage;
import MITI.sdk.MIRReportPageBody;
import MITI.sdk.MIRReportPageFooter;
import MITI.sdk.MIRReportPageHeader;
import MITI.sdk.MIRReportRectangle;
import MITI.sdk.MIRReportText;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRStructuralFeature;
import MITI.sdk.MIRType;
import MITI.sdk.MIR_Object;
import MITI.sdk.mix.MIRMIXImport;
import MITI.util.log.MIRLogger;

import com.crystaldecisions.proxy.remoteagent.ClientSDKOptions;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.managedreports.IReportAppFactory;
import com.crystaldecisions.sdk.occa.report.application.DataDefController;
import com.crystaldecisions.sdk.occa.report.application.DatabaseController;
import com.crystaldecisions.sdk.occa.report.application.FilterController;
import com.crystaldecisions.sdk.occa.report.application.ISubreportClientDocument;
import com.crystaldecisions.sdk.occa.report.application.ReportAppSession;
import com.crystaldecisions.sdk.occa.report.application.ReportClientDocument;
import com.crystaldecisions.sdk.occa.report.application.ReportDefController;
import com.crystaldecisions.sdk.occa.report.application.SubreportController;
import com.crystaldecisions.sdk.occa.report.data.ConnectionInfoKind;
import com.crystaldecisions.sdk.occa.report.data.Database;
import com.crystaldecisions.sdk.occa.report.data.FieldKind;
import com.crystaldecisions.sdk.occa.report.data.FieldValueType;
import com.crystaldecisions.sdk.occa.report.data.Fields;
import com.crystaldecisions.sdk.occa.report.data.FilterItems;
import com.crystaldecisions.sdk.occa.report.data.FormulaSyntax;
import com.crystaldecisions.sdk.occa.report.data.Groups;
import com.crystaldecisions.sdk.occa.report.data.ICommandTable;
import com.crystaldecisions.sdk.occa.report.data.IConnectionInfo;
import com.crystaldecisions.sdk.occa.report.data.IDBField;
import com.crystaldecisions.sdk.occa.report.data.IDataDefinition;
import com.crystaldecisions.sdk.occa.report.data.IDatabase;
import com.crystaldecisions.sdk.occa.report.data.IField;
import com.crystaldecisions.sdk.occa.report.data.IFilter;
import com.crystaldecisions.sdk.occa.report.data.IFormulaField;
import com.crystaldecisions.sdk.occa.report.data.IParameterField;
import com.crystaldecisions.sdk.occa.report.data.IProcedure;
import com.crystaldecisions.sdk.occa.report.data.IRunningTotalField;
import com.crystaldecisions.sdk.occa.report.data.ITable;
import com.crystaldecisions.sdk.occa.report.data.ITableLink;
import com.crystaldecisions.sdk.occa.report.data.ParameterFieldType;
import com.crystaldecisions.sdk.occa.report.data.SummaryOperation;
import com.crystaldecisions.sdk.occa.report.data.TableJoinType;
import com.crystaldecisions.sdk.occa.report.data.TableLinks;
import com.crystaldecisions.sdk.occa.report.data.Tables;
import com.crystaldecisions.sdk.occa.report.data.Values;
import com.crystaldecisions.sdk.occa.report.definition.AreaSectionKind;
import com.crystaldecisions.sdk.occa.report.definition.Areas;
import com.crystaldecisions.sdk.occa.report.definition.IArea;
import com.crystaldecisions.sdk.occa.report.definition.IBlobFieldObject;
import com.crystaldecisions.sdk.occa.report.definition.IChartDefinition;
import com.crystaldecisions.sdk.occa.report.definition.IChartObject;
import com.crystaldecisions.sdk.occa.report.definition.IConditionFormula;
import com.crystaldecisions.sdk.occa.report.definition.IFieldHeadingObject;
import com.crystaldecisions.sdk.occa.report.definition.IFieldObject;
import com.crystaldecisions.sdk.occa.report.definition.IObjectFormat;
import com.crystaldecisions.sdk.occa.report.definition.IReportDefinition;
import com.crystaldecisions.sdk.occa.report.definition.IReportObject;
import com.crystaldecisions.sdk.occa.report.definition.ISection;
import com.crystaldecisions.sdk.occa.report.definition.ISubreportObject;
import com.crystaldecisions.sdk.occa.report.definition.ITextObject;
import com.crystaldecisions.sdk.occa.report.definition.ObjectFormatConditionFormulaType;
import com.crystaldecisions.sdk.occa.report.definition.ObjectFormatConditionFormulas;
import com.crystaldecisions.sdk.occa.report.definition.ReportDefinition;
import com.crystaldecisions.sdk.occa.report.definition.ReportObjects;
import com.crystaldecisions.sdk.occa.report.definition.Sections;
import com.crystaldecisions.sdk.occa.report.document.IReportDocument;
import com.crystaldecisions.sdk.occa.report.document.ISummaryInfo;
import com.crystaldecisions.sdk.occa.report.document.ReportDocument;
import com.crystaldecisions.sdk.occa.report.lib.IStrings;
import com.crystaldecisions.sdk.occa.report.lib.ReportObjectKind;
import com.crystaldecisions.sdk.occa.report.lib.ReportSDKException;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.plugin.desktop.server.IServer;
import com.crystaldecisions.sdk.plugin.desktop.server.ServerState;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;
import com.crystaldecisions.xml.serialization.IXMLSerializable;
import com.crystaldecisions.xml.serialization.SaveOption;
import com.crystaldecisions.xml.serialization.XMLSerializationContext;
import com.crystaldecisions.xml.serialization.XMLWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * Bridge implementation to import an SAP BusinessObjects Crystal Report
 */
public class MIRBoCrystalReportImport extends JavaBridge implements ModelImport, ModelTest
{
  /**
   * Names of the report data sets that group non-database fields. getReportDataSet matches a data
   * set by this name within a report and creates it if it is missing.
   */
  private static final String FORMULA_FIELDS = "Formula Fields";
  private static final String SQL_EXPRESSION_FIELDS = "SQL Expression Fields";
  private static final String GROUP_NAME_FIELDS = "Group Name Fields";
  private static final String RUNNING_TOTAL_FIELDS = "Running Total Fields";
  private static final String SPECIAL_FIELDS = "Special Fields";
  private static final String SUMMARY_FIELDS = "Summary Fields";

  /**
   * Native type labels written onto the model elements. NATIVE_TYPE_UNIVERSE_QUERY also steers
   * parsing, because parseReportFields skips data sets that carry it.
   */
  private static final String NATIVE_TYPE_CRYSTAL_REPORT = "Crystal Report";
  private static final String NATIVE_TYPE_CLASS = "Class";
  private static final String NATIVE_TYPE_UNIVERSE = "Universe";
  private static final String NATIVE_TYPE_FORMULA_FIELDS = "Formula Fields";
  private static final String NATIVE_TYPE_SQL_EXPRESSION_FIELDS = "SQL Expression Fields";
  private static final String NATIVE_TYPE_GROUP_NAME_FIELDS = "Group Name Fields";
  private static final String NATIVE_TYPE_RUNNING_TOTAL_FIELDS = "Running Total Fields";
  private static final String NATIVE_TYPE_SPECIAL_FIELDS = "Special Fields";
  private static final String NATIVE_TYPE_SUMMARY_FIELDS = "Summary Fields";
  /**
   * Query data sets carry one of these labels according to the branch in importTable that created
   * them: a command table, a procedure, a universe command or an XML procedure.
   */
  private static final String NATIVE_TYPE_SQL_QUERY = "SQL Query";
  private static final String NATIVE_TYPE_PROCEDURE_QUERY = "Procedure Query";
  private static final String NATIVE_TYPE_UNIVERSE_QUERY = "Universe Query";
  private static final String NATIVE_TYPE_TABLE = "Table";
  private static final String NATIVE_TYPE_ALIAS_TABLE = "Alias Table";
  private static final String NATIVE_TYPE_OLAP_DIMENSION = "Olap Dimension";
  private static final String NATIVE_TYPE_XML_QUERY = "XML Query";
  /**
   * Name of the fallback store connection, used when there is neither a connection definition nor
   * a catalog name. It is also the key given to MIRConnectionManager to choose the database type
   * when SQL expression fields are parsed.
   */
  private static final String CONNECTION_UNKNOWN = "UNKNOWN";

  /**
   * Enterprise session needed for InfoStore access
   */
  private IEnterpriseSession enterpriseSession = null;

  /**
   * Version of the BOE server
   */
  private Integer boEnterpriseVersion;

  /**
   * Only appears in the debug message written after a successful logon.
   */
  private String sessionCUID = "";

  /**
   * InfoStore access needed to find the reports
   */
  private IInfoStore iStore = null;

  /**
   * User info of the currently logged on user
   */
  private IUserInfo userInfo = null;

  /**
   * Logger
   */
  private MIRLogger log = MIRLogger.getLogger();

  /**
   * Created in initBoeSession from the InfoStore service. The server check, the report lookup by
   * id and the universe lookup in importConnection all go through it.
   */
  private BoInfoStoreUtil infoStoreUtil = null;

  /**
   * Version of the bridge
   */
  private String bridgeVersion;

  /**
   * Session needed to access the Crystal Report files
   */
  private ReportAppSession reportAppSession = null;

  /**
   * Options used when opening a report document
   */
  private int openDocumentOptions = 34078720;

  /**
   * Object to access a certain Crystal Report
   */
  private ReportClientDocument document = null;

  /**
   * Created in initializeModel with a fixed data store version. Every importDatatype call goes
   * through it, so no feature can be typed before initializeModel has run.
   */
  private MIRDataTypeConverter dataTypeConverter;

  /**
   * Result of the import. It stays null until initializeModel runs, and stays null when the
   * repository report uses an engine type that is not opened. run then throws MIRException.
   */
  private MIRStoreModel model = null;

  /**
   * Registry of BaseType objects
   */
  private HashMap<String, MIRBaseType> baseTypes = new HashMap<String, MIRBaseType>();

  /**
   * Registry of MIRClassifier objects, referenced by Table.getAlias()
   */
  private HashMap<String, MIRClassifier> tables = new HashMap<String, MIRClassifier>();

  /**
   * Registry of report fields per report, keyed by formula form
   */
  private HashMap<MIRReport, HashMap<String, MIRFeature>> report2fieldsHastable = new HashMap<MIRReport, HashMap<String, MIRFeature>>();

  /**
   * Registry of database columns per report, keyed by formula form
   */
  private HashMap<MIRReport, HashMap<String, MIRFeature>> report2columnsHastable = new HashMap<MIRReport, HashMap<String, MIRFeature>>();

  /**
   * Cache of universe models, keyed by the CUID of the universe
   */
  private HashMap<String, MIRStoreModel> universeXmiModelHashtable = new HashMap<String, MIRStoreModel>();

  /**
   * DataDefController of the main report and of each subreport. importReportAttribute(String,
   * MIRReport) uses it to resolve a formula form that is not yet registered.
   */
  private HashMap<MIRReport, DataDefController> report2DataDefController = new HashMap<MIRReport, DataDefController>();

  /**
   * Registry of sub reports encountered
   */
  private HashMap<String, MIRReport> reportsByNameHashtable = new HashMap<String, MIRReport>();

  /**
   * Formula form of each imported feature
   */
  private HashMap<MIRFeature, String> formulaHashtable = new HashMap<MIRFeature, String>();

  /**
   * Connection definition of each SQL, procedure or universe query data set. parseReportFields
   * reads it to choose the SQL dialect for that query.
   */
  private Map<MIRClassifier, ConnectionDefinition> queryConnectionMap = new HashMap<MIRClassifier, ConnectionDefinition>();

  /**
   * Lower-case names that have already been reported as missing, so complainObjectNotFound logs
   * each name once, whatever its case.
   */
  private Set<String> unknownIdentifiers = new HashSet<String>();

  /**
   * Directory containing the universes (cached objects)
   */
  private String bo_Universes = "";

  /**
   * Directory searched for cached universe models named after the universe CUID plus ".xml". It is
   * set in run from the universe directory option.
   */
  private File bo_UniversesDirectory;

  /**
   * When true, SDK objects are dumped as XML and filter formulas and universe dependencies are
   * printed to standard output.
   */
  private boolean debug = false;

  /**
   * Initializes the BOE session
   * 
   * @param cmsName
   * @param user
   * @param password
   * @param authenticationMode
   * @return True if no errors occured
   */
  private boolean initBoeSession(String cmsName, String user, String password,
    String authenticationMode)
  {
    // Maps the authentication option to the SDK authentication type. An unrecognised mode is
    // logged and returns false before any server is contacted.
    String authType = "";
    if (authenticationMode.equals(MBI_BOCRST.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE.getId()))
      authType = "secEnterprise";
    else if (authenticationMode.equals(MBI_BOCRST.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP.getId()))
      authType = "secLDAP";
    else if (authenticationMode.equals(MBI_BOCRST.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD.getId()))
      authType = "secWinAD";
    else
    {
      MBI_BOCRST.ERR_WRONG_AUTH_METHOD.log(new Object[] { authenticationMode });
      return false;
    }

    try
    {
      if (bridgeVersion.compareTo(MBI_BOCRST.BP_VERSION_ENUM_14_3_2.getId()) >= 0)
      {
      }

      // A failed logon throws SDKException, which is caught below. The null check also covers a
      // logon that returns no session.
      enterpriseSession = CrystalEnterprise.getSessionMgr().logon(user, password, cmsName, authType);
      if (enterpriseSession == null)
        return false;

      // The InfoStore service and its helper are obtained right after logon, because the server
      // check and the report lookup that callers run next depend on them.
      userInfo = enterpriseSession.getUserInfo();
      iStore = (IInfoStore) enterpriseSession.getService("InfoStore");
      infoStoreUtil = new BoInfoStoreUtil(iStore, log);

      // A password expiry of zero fails the initialisation. The session is already open, and the
      // logout in the callers' finally block still logs it off.
      if (userInfo.getPasswordExpiry() == 0)
      {
        MBI_BOCRST.ERR_EXPIRED_PASSWORD.log(new Object[0]);
        return false;
      }

      // Set only when every check has passed. Callers log it after a true result, so it is never
      // read while null.
      boEnterpriseVersion = new Integer(enterpriseSession.getEnterpriseVersion());
      return true;
    }
    catch (SDKException e)
    {
      MBI_BOCRST.ERR_LOGIN_ERROR.log(e, new Object[] { e.toString() });
      return false;
    }
  }

  /**
   * Initializes the Report Application Session
   * 
   * @param appServer
   * @return True if no errors occured
   */
  private boolean initUnmanagedRASServer(String appServer)
  {
    // Three steps run in order: register the ReportClientDocument service, point the session at
    // the given server, then initialise it. Each failure is logged and returns false.
    reportAppSession = new ReportAppSession();
    try
    {
      reportAppSession.createService("com.crystaldecisions.sdk.occa.report.application.ReportClientDocument");
    }
    catch (InstantiationException e)
    {
      MBI_BOCRST.EXCEPTION.log(e, new Object[] { e.getMessage() });
      return false;
    }
    catch (IllegalAccessException e)
    {
      MBI_BOCRST.EXCEPTION.log(e, new Object[] { e.getMessage() });
      return false;
    }
    catch (ReportSDKException e)
    {
      MBI_BOCRST.EXCEPTION.log(e, new Object[] { e.getMessage() });
      return false;
    }
    catch (ClassNotFoundException e)
    {
      MBI_BOCRST.EXCEPTION.log(e, new Object[] { e.getMessage() });
      return false;
    }
    try
    {
      // The server has to be set before initialize is called, because initialize connects to it.
      reportAppSession.setReportAppServer(appServer);
    }
    catch (ReportSDKException e)
    {
      MBI_BOCRST.EXCEPTION.log(e, new Object[] { e.getMessage() });
      return false;
    }

    try
    {
      // importDocument(String) later copies this server into each new document, so it must be
      // initialised first.
      reportAppSession.initialize();
    }
    catch (ReportSDKException e)
    {
      MBI_BOCRST.EXCEPTION.log(e, new Object[] { e.getMessage() });
      return false;
    }
    return true;
  }

  /**
   * Closes the document and releases the sessions
   * 
   * @return always true
   */
  private boolean logout()
  {
    // The document is closed while the sessions are still alive. Close errors are swallowed so
    // that the rest of the cleanup still runs.
    if (document != null)
    {
      try
      {
        document.close();
      }
      catch (ReportSDKException e)
      {
      }
      document = null;
    }

    iStore = null;
    userInfo = null;

    if (reportAppSession != null)
    {
      // The report application session is released by dropping the reference.
      reportAppSession = null;
    }

    if (enterpriseSession != null)
    {
      // The enterprise session is logged off last, after the document and the InfoStore references
      // are released.
      enterpriseSession.logoff();
      enterpriseSession = null;
    }

    return true;
  }

  /**
   * Attempts to load the Crystal Report file from the file system & import it
   * 
   * @param fileName
   * @throws MIRException
   *           If an error occurred importing the report
   */
  private void importDocument(String fileName) throws MIRException
  {
    // The new document is bound to the server that initUnmanagedRASServer configured, so that call
    // must have returned true first.
    document = new ReportClientDocument();
    try
    {
      document.setReportAppServer(reportAppSession.getReportAppServer());
    }
    catch (ReportSDKException e)
    {
      throw new MIRException(MBI_BOCRST.EXCEPTION.getMessage(new Object[] { e.getMessage() }), e);
    }

    try
    {
      document.open("rassdk://" + fileName, openDocumentOptions);
    }
    catch (ReportSDKException e)
    {
      throw new MIRException(MBI_BOCRST.EXCEPTION.getMessage(new Object[] { e.getMessage() }), e);
    }

    // The opened document then follows the same import path as a report taken from the repository.
    importDocument(document);
  }

  /**
   * Checks the state of all report application servers
   */
  private void checkServers()
  {
    // Every report application server known to the repository is checked. The result of
    // checkServer is ignored, so a stopped server is only logged and does not stop the import.
    Iterator<IInfoObject> iter = infoStoreUtil.queryServers("rptappserver").iterator();
    while (iter.hasNext())
    {
      IServer server = (IServer) iter.next();
      checkServer(server);
    }
  }

  /**
   * Logs the state of the server and complains if it is not running
   * 
   * @param server
   * @return True if the server is not usable
   */
  private boolean checkServer(IServer server)
  {
    // Collects the server details for a debug line and reports whether the server can be used. An
    // SDK failure while reading the details also counts as unusable.
    boolean iserr = false;
    try
    {
      String kind = server.getServerKind();
      String name = server.getName();
      String friendlyName = server.getFriendlyName();
      String serverName = server.getServerName();
      int protocol = server.getCommunicationProtocol();
      boolean isAlive = server.isAlive();
      boolean isDisabled = server.isDisabled();
      boolean currentDisabledState = server.getCurrentDisabledState();
      ServerState state = server.getState();
      String current_command_line = server.getCurrentCommandLine();

      // The status text is built once and shared by the debug line and the not-running message.
      String status = "alive=" + isAlive;
      status += ";disabled=" + isDisabled;
      status += ";currentDisabled=" + currentDisabledState;
      status += ";state=" + state;

      String msg = "Found server: Kind=" + kind;
      msg += ";name=" + name;
      msg += ";friendlyName=" + friendlyName;
      msg += ";serverName=" + serverName;
      msg += ";" + status;
      // Protocol codes 1 and 2 get labels. Any other code is shown as "?".
      if (protocol == 1)
        msg += ";protocol=DEFAULT";

      else if (protocol == 2)
        msg += ";protocol=SSL";
      else
        msg += ";protocol=?";

      msg += ";commandLine=" + current_command_line;
      BLIB.DBG_DEBUG.log(new Object[] { msg });

      // A server is unusable when it is not alive, is currently disabled, or is in any state other
      // than RUNNING. The configured disabled flag is only logged.
      if (!isAlive || currentDisabledState || !state.equals(ServerState.RUNNING))
        iserr = true;
      else
        iserr = false;

      if (iserr)
      {
        MBI_BOCRST.SERVER_NOT_RUNNING.log(new Object[] { name, status });
      }
    }
    catch (SDKException e)
    {
      // An SDK failure is logged at debug level and makes the method return true.
      BLIB.DBG_DEBUG.log(new Object[] { e.toString() });
      iserr = true;
    }
    return iserr;
  }

  /**
   * Finds information on the report identified by the internal report id
   * 
   * @param id
   * @return
   */
  private IInfoObject lookupReportByID(String id)
  {
    // The id must be a decimal integer. For example "1234" is queried as 1234, while "abc" logs
    // the invalid-id message and returns null without querying.
    int reportId = -1;
    try
    {
      reportId = Integer.parseInt(id);
    }
    catch (NumberFormatException e)
    {
      MBI_BOCRST.ERR_INVALID_DOCUMENT_ID.log(new Object[] { id });
      return null;
    }

    // find the document...
    IInfoObject iReportObject = infoStoreUtil.queryCrystalReport(reportId);
    // An id that parses but matches no report logs the same invalid-id message and returns null.
    if (iReportObject == null)
    {
      MBI_BOCRST.ERR_INVALID_DOCUMENT_ID.log(new Object[] { id });
    }
    return iReportObject;
  }

  /**
   * Attempts to import the Crystal report described by iObjectInfo
   * 
   * @param iObjectInfo
   *          Interface describing an object in the BOE repository. It may represent a Crystal
   *          report
   * @throws MIRException
   *           If an error occurred importing the report
   */
  private boolean importDocument(IInfoObject iObjectInfo) throws MIRException
  {
    // Reads the repository metadata of the report, opens it through the RAS report factory and
    // imports it. The repository author, description and keywords are then applied to the
    // resulting model.
    String title = iObjectInfo.getTitle();
    MBI_BOCRST.STS_FOUND_DOCUMENT.log(new Object[] { title });

    // A local switch. Setting it to true prints the processing and object property trees to
    // standard output.
    boolean listProperties = false;

    IProperties procInfo = iObjectInfo.getProcessingInfo().properties();
    if (listProperties)
      listProperties(procInfo, "");

    // SI_LOGON_INFO holds a count SI_NUM_LOGONS and entries named SI_LOGON1 up to SI_LOGONn,
    // numbered from 1. With a count of 2, SI_LOGON1 and SI_LOGON2 are read.
    IProperties logonInfo = (IProperties) getProperty(procInfo, "SI_LOGON_INFO");
    if (logonInfo != null)
    {
      if (listProperties)
        listProperties(logonInfo, "");
      Integer numberOfLogons = (Integer) getProperty(logonInfo, "SI_NUM_LOGONS");
      // The count is unboxed for the comparison, so the bag is expected to contain SI_NUM_LOGONS
      // whenever SI_LOGON_INFO is present.
      for (Integer logonIndex = 1; logonIndex <= numberOfLogons; ++logonIndex)
      {
        IProperties logonProperty = (IProperties) getProperty(logonInfo, "SI_LOGON"
          + logonIndex);

        String subReportName = (String) getProperty(logonProperty, "SI_SUBREPORTNAME");
        Boolean useOriginalDS = (Boolean) getProperty(logonProperty, "SI_USE_ORIGINALDS");
        // Only an explicit false counts as an overridden connection, and a missing flag does not.
        // Overrides are only written to the debug log and do not change the imported connections.
        if (useOriginalDS != null && useOriginalDS == false)
        {
          String overriddenServer = (String) getProperty(logonProperty, "SI_CUSTOM_SERVER");
          String overriddenDatabase = (String) getProperty(logonProperty, "SI_CUSTOM_DB");

          if (subReportName != null && !subReportName.isEmpty())
          {
            BLIB.DBG_DEBUG.log(new Object[] { "The subreport '" + subReportName
              + "' uses overridden connection with server '" + overriddenServer
              + "' and database '" + overriddenDatabase + "'" });
          }
          else
          {
            BLIB.DBG_DEBUG.log(new Object[] { "The report uses overridden connection with server '"
              + overriddenServer + "' and database '" + overriddenDatabase + "'" });
          }
        }
      }
    }

    IProperties objInfo = iObjectInfo.properties();
    if (listProperties)
      listProperties(objInfo, "");

    // Retrieve interesting properties
    String description = (String) getProperty(objInfo, "SI_DESCRIPTION");
    // These values are read before the document is opened but are only applied after the import,
    // and only where the model lacks them.
    String keywords = (String) getProperty(objInfo, "SI_KEYWORD");
    String author = (String) getProperty(objInfo, "SI_AUTHOR");
    // The report version is only logged. It does not change how the report is imported.
    IProperties crVersion = (IProperties) getProperty(objInfo, "SI_CRVERSION");
    if (crVersion != null)
    {
      Integer major = (Integer) getProperty(crVersion, "SI_MAJOR");
      Integer minor = (Integer) getProperty(crVersion, "SI_MINOR");
      String letter = (String) getProperty(crVersion, "SI_LETTER");
      BLIB.DBG_DEBUG.log(new Object[] { "Detected report version " + major + "."
        + minor + letter });
    }

    Integer reportEngineType = (Integer) getProperty(objInfo, "SI_REPORT_ENGINE_TYPE");
    // Only the default report engine, or an unknown one, is opened through the report application
    // factory. Any other engine type skips the import and leaves model null.
    if (reportEngineType == null || reportEngineType.equals(1))
    {
      // assume the default report engine if the type is not available

      // RAS version of the infoStore object

      IReportAppFactory reportAppFactory = null;
      try
      {
        // The RAS report factory comes from the same enterprise session, so it is only available
        // after initBoeSession succeeds.
        reportAppFactory = (IReportAppFactory) enterpriseSession.getService("RASReportFactory");
      }
      catch (SDKException e)
      {
        MBI_BOCRST.ERR_INIT_REPORT_ENGINE.log(e, new Object[] { e.toString() });
        return false;
      }
      
      MBI_BOCRST.STS_OPENING_DOCUMENT.log(new Object[] { title });

      try
      {
        // openDocument takes the repository object itself and uses the same open options as the
        // file path. The document is kept in the field so that logout can close it.
        document = reportAppFactory.openDocument(iObjectInfo, openDocumentOptions,
          Locale.getDefault());
      }
      catch (SDKException e)
      {
        MBI_BOCRST.ERR_OPEN_DOCUMENT.log(e, new Object[] { e.toString() });
        return false;
      }

      MBI_BOCRST.STS_OPEN_DOC_SUCCESS.log(new Object[] { title });
      importDocument(document);
    }
    // model is null here when the engine type was not opened, and the method reports failure.
    if (model == null)
      return false;

    // Summary info from the document takes precedence, and the repository author and description
    // only fill values that are still empty.
    if (model.getAuthor().isEmpty() && author != null && !author.isEmpty())
      model.setAuthor(author);

    if (model.getDescription().isEmpty() && description != null && !description.isEmpty())
      model.setDescription(description);

    // Keywords from the repository are written even when the summary info has already set them, so
    // the repository value wins.
    if (keywords != null && !keywords.isEmpty())
      setModelProperty(model, model, "Keywords", keywords);

    return true;
  }

  private String getPropertyName(IProperty p)
  {
    // CePropertyID is tried first and PropertyIDs second. The result is prefixed with the table
    // that knew the id, or is null when neither knows it.
    String fmt = CePropertyID.idToName(p.getID());
    if (fmt != null)
      fmt = "CePropertyID." + fmt;

    if (fmt == null)
    {
      fmt = PropertyIDs.idToName(p.getID());
      if (fmt != null)
        fmt = "PropertyIDs." + fmt;
    }

    return fmt;
  }

  private Object getProperty(IProperties properties, Object key)
  {
    // Returns null when the key is absent, and callers cast the value to the type they expect.
    // Nested bags come back as IProperties.
    IProperty p = properties.getProperty(key);
    if (p == null)
      return null;
    else
      return p.getValue();
  }

  private void listProperties(IProperties properties, String indent)
  {
    // The property bag exposes an untyped entry set, so it is cast to iterate. Each value is an
    // IProperty.
    for (Map.Entry entry : (Set<Map.Entry>) (Set) properties.entrySet())
    {
      IProperty p = (IProperty) entry.getValue();
      listProperty(p, indent);
    }
  }

  private void listProperty(IProperty p, String indent)
  {
    Integer id = p.getID();
    Object value = p.getValue();

    // Prints "id=name=value". Property bags nested as values are printed recursively, indented by
    // four more spaces at each level.
    System.out.println(indent + id + "=" + getPropertyName(p) + "="
      + value.toString());

    // display any children if exist
    if (value instanceof IProperties)
    {
      listProperties((IProperties) value, indent + "    ");
    }
  }

  /**
   * Sets a user defined property on the element
   */
  private static void setModelProperty(MIRStoreModel model, MIRElement element,
    String name, String value)
  {
    // fetchPropertyType finds or creates a user-defined property type with this name for the
    // element's type, and the value is then stored on the element.
    MIRPropertyType pt = MIRUdpLib.fetchPropertyType(model, element.getElementType(),
      name, (byte) 0, "ALL", "", "SQL_VARCHAR", true);
    MIRUdpLib.setPropertyValue(pt, value, element);
  }

  /**
   * Imports the summary information of the report as model properties
   * 
   * @param summaryInfo
   */
  private void importSummaryInfo(ISummaryInfo summaryInfo)
  {
    // Title, subject and keywords become user-defined properties of the model, while the author
    // and the comments are set on the model directly.
    String title = summaryInfo.getTitle();
    setModelProperty(model, model, "Title", title);
    String subject = summaryInfo.getSubject();
    setModelProperty(model, model, "Subject", subject);
    String author = summaryInfo.getAuthor();
    model.setAuthor(author);
    String keywords = summaryInfo.getKeywords();
    setModelProperty(model, model, "Keywords", keywords);
    String description = summaryInfo.getComments();
    model.setComment(description);
  }

  /**
   * Creates the model and the data type converter
   * 
   * @param name
   * @throws MIRException
   */
  private void initializeModel(String name) throws MIRException
  {
    // A fresh model is made for each imported document and named after it. The metadata origin is
    // attached here and completed in importModel.
    model = new MIRStoreModel();
    model.setName(name);
    model.setNativeType(NATIVE_TYPE_CRYSTAL_REPORT);
    model.setStoreType((byte) 4);
    MIRMetadataOrigin metadataOrigin = generateMetadataOrigin();
    metadataOrigin.setProfileId(ProfileIds.SAP_BUSINESSOBJECTS__CRYSTALREPORT);
    model.addMetadataOrigin(metadataOrigin);
    // The converter turns SDK field value type codes into model types for all later importDatatype
    // calls.
    MIRDataStoreVersion dataStoreVersion = new MIRDataStoreVersion("BO CRYSTAL REPORTS", 12, 0, 0);
    dataTypeConverter = new MIRDataTypeConverter(dataStoreVersion, "BO CRYSTAL REPORTS");
  }

  /**
   * Creates the report and its report folder
   * 
   * @param packageName
   * @param designPackage
   * @return
   */
  private MIRReport initializeReport(String packageName, MIRDesignPackage designPackage)
  {
    MIRDesignPackage rootDesignPackage = new MIRDesignPackage();
    // The main report gets a root folder named "Report" directly under the model. A subreport gets
    // a folder with its own name, nested inside the folder of the main report.
    if (designPackage == null)
    {
      rootDesignPackage.setName("Report");
      rootDesignPackage.setNativeType("Report Folder");
      rootDesignPackage.setUserDefined(false);
      model.addDesignPackage(rootDesignPackage);
    }
    else
    {
      rootDesignPackage.setName(packageName);
      rootDesignPackage.setNativeType("Report Folder");
      rootDesignPackage.setUserDefined(false);
      designPackage.addNamespaceElement(rootDesignPackage);
    }

    MIRReport report = new MIRReport();
    report.setName(packageName);
    report.setNativeType(NATIVE_TYPE_CRYSTAL_REPORT);
    // The report is placed inside its folder, so report.getNamespace() returns that folder.
    // importDatabase, importDocument and getReportTable rely on this to find where tables and
    // subreports go.
    rootDesignPackage.addNamespaceElement(report);
    // The empty field and column maps must exist before any register or lookup call, because those
    // methods fetch them without a null check.
    HashMap<String, MIRFeature> fieldsHashTable = new HashMap<String, MIRFeature>();
    report2fieldsHastable.put(report, fieldsHashTable);
    HashMap<String, MIRFeature> columnsHashTable = new HashMap<String, MIRFeature>();
    report2columnsHastable.put(report, columnsHashTable);
    return report;
  }

  /**
   * Imports the report model, metadata definitions, page layouts
   * 
   * @param document
   * @throws MIRException
   */
  private void importDocument(ReportClientDocument document) throws MIRException
  {
    // The name stays empty when displayName fails, and the model and the report are then created
    // with an empty name.
    String name = "";
    try
    {
      name = document.displayName();
    }
    catch (ReportSDKException e)
    {
    }

    if (debug)
      serialize(document, name + "ReportClientDocument");

    /** Prepare the importer */
    initializeModel(name);

    // A missing report document or missing summary info only skips the summary properties.
    IReportDocument reportDocument = null;
    try
    {
      reportDocument = document.getReportDocument();
      if (debug)
        serialize((ReportDocument) reportDocument, name + "ReportDocument");
    }
    catch (ReportSDKException e)
    {
    }

    // Summary info is applied before the repository metadata, which only fills gaps afterwards.
    ISummaryInfo summaryInfo = null;
    if (reportDocument != null)
      summaryInfo = reportDocument.getSummaryInfo();
    if (summaryInfo != null)
      importSummaryInfo(summaryInfo);

    /** Import the report */
    MBI_BOCRST.STS_IMPORTING_REPORT.log(new Object[] { name });
    // The steps below run in a fixed order. Tables register columns before fields resolve them,
    // subreports are imported before the layout can reference their pages, and expressions are
    // parsed once everything is registered.
    MIRReport report = initializeReport(name, null);
    MIRDesignPackage rootDesignPackage = (MIRDesignPackage) report.getNamespace();

    // Each controller is fetched on its own, and a controller that cannot be fetched only skips
    // its own step.
    DatabaseController databaseController = null;
    try
    {
      databaseController = document.getDatabaseController();
    }
    catch (ReportSDKException e)
    {
    }
    
    if (databaseController != null)
      importDatabase(databaseController.getDatabase(), report);
 
    DataDefController dataDefController = null;
    try
    {
      dataDefController = document.getDataDefController();
    }
    catch (ReportSDKException e)
    {
    }
    
    if (dataDefController != null)
    {
      // The controller is stored before the fields are imported, so field lookups by formula form
      // can fall back to it while the fields are being imported.
      report2DataDefController.put(report, dataDefController);
      importReportFields(dataDefController.getDataDefinition(), report);
  
      if (debug)
      {
        // Print the selection formula
        IFilter recordFilter = dataDefController.getDataDefinition().getRecordFilter();
        if (recordFilter != null)
        {
          FilterItems filterItems = recordFilter.getFilterItems();
          for (int i = 0; i < filterItems.size(); ++i)
          {
            String text = filterItems.getFilterItem(i).computeText();
            System.out.println(text);
          }
        }
      }
  
      // filters
      importFilters(dataDefController.getGroupFilterController(), report, "Group Filter");
      // Each of the four filter kinds becomes a MIRFilter only when its controller has non-empty
      // formula text.
      importFilters(dataDefController.getRecordFilterController(), report, "Record Filter");
      importFilters(dataDefController.getSavedDataFilterController(), report, "Saved Data Filter");
      importFilters(dataDefController.getViewTimeFilterController(), report, "View Time Filter");
    }
    
    SubreportController subreportController = null;
    try
    {
      subreportController = document.getSubreportController();
    }
    catch (ReportSDKException e)
    {
    }
    
    if (subreportController != null)
    {
      IStrings subReportNames = null;
      try
      {
        subReportNames = subreportController.getSubreportNames();
      }
      catch (ReportSDKException e)
      {
      }
      
      if (subReportNames != null)
      {
        // Each named subreport becomes a report nested under the root folder. A subreport the
        // controller cannot return is skipped.
        for (int subReportIndex = 0; subReportIndex < subReportNames.size(); ++subReportIndex)
        {
          String subReportName = subReportNames.getString(subReportIndex);
          ISubreportClientDocument subReport = null;
          try
          {
            subReport = subreportController.getSubreport(subReportName);
          }
          catch (ReportSDKException e)
          {
          }
          
          // Subreports are imported before the layout of the main report, so a subreport object
          // can find its report in reportsByNameHashtable.
          if (subReport != null)
            importSubReport(subReport, subReportName, rootDesignPackage);
        }
      }
    }
    
    ReportDefController reportDefController = null;
    try
    {
      reportDefController = document.getReportDefController();
    }
    catch (ReportSDKException e)
    {
    }
    // Areas, sections and report objects are imported next. Report objects resolve their fields
    // through the maps filled above.
    if (reportDefController != null)
      importReportLayout(reportDefController.getReportDefinition(), report);

    // Parsing runs last, when every table, column and field of this report is registered.
    parseReportFields(report);
  }

  private void importReportFields(IDataDefinition dataDefinition, MIRReport report)
  {
    // Formula, parameter, result and summary fields are imported in that order. Result fields of
    // the database kind only resolve columns that are already registered and create nothing.
    importReportAttributes(dataDefinition.getFormulaFields(), report);
    importReportAttributes(dataDefinition.getParameterFields(), report);
    importReportAttributes(dataDefinition.getResultFields(), report);
    importReportAttributes(dataDefinition.getSummaryFields(), report);
    Groups groups = dataDefinition.getGroups();
    // Each group contributes its condition field. A null group collection is treated as empty.
    for (int i = 0; groups != null && i < groups.size(); ++i)
      importReportAttribute(groups.getGroup(i).getConditionField(), report);
  }

  /**
   * Imports the subreport using a sub design package
   * 
   * @param subReport
   * @param subReportName
   * @param rootDesignPackage
   * @throws MIRException
   */
  private void importSubReport(ISubreportClientDocument subReport,
    String subReportName, MIRDesignPackage rootDesignPackage) throws MIRException
  {
    /** Import the subreport */
    MBI_BOCRST.STS_IMPORTING_SUBREPORT.log(new Object[] { subReportName });
    // Creates the subreport's folder and report nested under the root folder of the main report.
    MIRReport report = initializeReport(subReportName, rootDesignPackage);
    // Registered by name so that subreport objects in the main layout can link to this report's
    // first page.
    reportsByNameHashtable.put(subReportName, report);

    DatabaseController databaseController = null;
    // The steps mirror those of the main report, except that the subreport controllers are read
    // directly.
    databaseController = subReport.getDatabaseController();

    if (databaseController != null)
      importDatabase(databaseController.getDatabase(), report);

    DataDefController dataDefController = null;
    dataDefController = subReport.getDataDefController();
    
    if (dataDefController != null)
    {
      report2DataDefController.put(report, dataDefController);
      importReportFields(dataDefController.getDataDefinition(), report);
  
      // filters
      importFilters(dataDefController.getGroupFilterController(), report, "Group Filter");
      importFilters(dataDefController.getRecordFilterController(), report, "Record Filter");
      importFilters(dataDefController.getSavedDataFilterController(), report, "Saved Data Filter");
      importFilters(dataDefController.getViewTimeFilterController(), report, "View Time Filter");
    }
    
    ReportDefController reportDefController = null;
    reportDefController = subReport.getReportDefController();
    if (reportDefController != null)
      importReportLayout(reportDefController.getReportDefinition(), report);
    // Each subreport parses its own expressions against its own field and column maps.
    parseReportFields(report);
  }

  /**
   * Imports the report definition: visualization sections, separate groups of formatting and layout
   * data
   * 
   * @param iReportDefinition
   */
  private void importReportLayout(IReportDefinition iReportDefinition, MIRReport report)
  {
    /** Create dummy MIRReportPage */
    MIRReportPage rootPage = new MIRReportPage();
    // The root page is added before its position is set, so the position equals the item count
    // after adding, and the first page of a report gets position 1.
    rootPage.setName(report.getName());
    report.addReportItem(rootPage);
    // The body is the second child of the page at position 1. Report header and footer areas take
    // positions 0 and 2 around it.
    rootPage.setPosition((short) report.getReportItemCount());

    /** Create dummy MIRReportPageBody */
    MIRReportPageBody body = new MIRReportPageBody();
    rootPage.addChildReportItem(body);
    body.setName("Body");
    // The body holds every area except the report header and footer, which importReportArea
    // attaches to the page itself.
    body.setPosition((short) 1);

    /** Create sections of the report */
    if (debug)
    {
      ReportDefinition reportDefinition = (ReportDefinition) iReportDefinition;
      serialize(reportDefinition, report.getName() + "ReportDefinition");
    }

    // Areas are imported in the order the report definition lists them, and positions inside the
    // body follow that order.
    Areas areas = iReportDefinition.getAreas();
    for (int areaIndex = 0; areaIndex < areas.size(); ++areaIndex)
    {
      IArea area = areas.getArea(areaIndex);
      importReportArea(area, rootPage, body, report);
    }
  }

  /**
   * Imports the database: tables/ stored procs, joins
   * 
   * @param database
   */
  private void importDatabase(IDatabase database, MIRReport report)
  {
    // Tables and joins are created in the report's folder, which initializeReport set as the
    // report namespace.
    MIRDesignPackage rootDesignPackage = (MIRDesignPackage) report.getNamespace();
    Tables tables = database.getTables();
    if (database instanceof Database)
    {
      Database castedDatabase = (Database) database;
      if (debug)
        serialize(castedDatabase, rootDesignPackage.getName() + "Database");
    }
    // All tables are imported before any join, so importJoin can find both ends in the tables
    // registry by alias.
    for (int tableIndex = 0; tableIndex < tables.size(); ++tableIndex)
    {
      ITable table = tables.getTable(tableIndex);
      importTable(table, rootDesignPackage, report);
    }

    // A link whose source or target alias was not imported is dropped by importJoin.
    TableLinks joins = database.getTableLinks();
    for (int joinIndex = 0; joinIndex < joins.size(); ++joinIndex)
    {
      ITableLink join = joins.getTableLink(joinIndex);
      importJoin(join, rootDesignPackage);
    }
  }

  /**
   * Writes the object as XML for debugging
   * 
   * @param iDot
   * @param filename
   */
  private void serialize(IXMLSerializable iDot, String filename)
  {
    try
    {
      String outpath = "F:\\Temp\\" + filename + ".xml";
      FileOutputStream fos = new java.io.FileOutputStream(new File(outpath));
      SaveOption saveOption = new SaveOption();
      // Objects identical to ones already written are skipped in the dump.
      saveOption.setSkipWritingIdenticalObject(true);
      XMLWriter writer = new XMLWriter(fos, saveOption);
      XMLSerializationContext context = new XMLSerializationContext();
      writer.writeStartDocument();
      iDot.save(writer, context);
      writer.writeEndDocument();
      writer.flush();
    }
    catch (Throwable e)
    {
      // Any failure, including an I/O error, is only logged at debug level, so a failed dump never
      // stops the import.
      BLIB.DBG_DEBUG.log(e, new Object[] { e.toString() });
    }
  }

  /**
   * Creates the store connection described by the connection definition, or returns an
   * equivalent existing one
   * 
   * @param connectionInfo
   * @param schemaName
   * @return
   */
  private MIRStoreConnection importConnection(ConnectionDefinition connectionInfo,
    String schemaName)
  {
    MIRStoreConnection storeConnection = null;
    // A candidate connection is built from the definition and is then either replaced by an
    // equivalent existing connection or registered as a new one.
    final ConnectionInfoKind kind = connectionInfo.getKind();
    final String systemType = connectionInfo.getDatabaseType();
    final String displayName = connectionInfo.getDisplayName();
    final String driver = connectionInfo.getDriver();
    final String provider = connectionInfo.getProvider();
    final String universeUID = connectionInfo.getUniverseUID();
    final String connectionUID = connectionInfo.getConnectionUID();

    String universeName = null;
    // When a universe id is given, the universe must exist in the repository, otherwise null is
    // returned and the caller creates no schema for the table.
    if (universeUID != null && universeUID.length() > 0)
    {
      IInfoObject iUniverseObject = infoStoreUtil.queryUniverseByCUID(universeUID);
      if (iUniverseObject == null)
      {
        MBI_BOCRST.WRN_ERROR_IMPORTING_UNIVERSE.log(new Object[] { universeUID });
        return null;
      }
      universeName = iUniverseObject.getTitle();
      if (universeName != null)
        MBI_BOCRST.STS_IMPORTING_UNIVERSE.log(new Object[] { universeName });
      // A connection of the Universes type also needs its cached universe model on disk, otherwise
      // null is returned.
      if (findUniverseXmiModel(universeUID) == null && systemType.equals("Universes"))
        return null;
    }

    /** Create a new connection */
    storeConnection = new MIRStoreConnection();

    /** Determine the connection type */
    if (kind == ConnectionInfoKind.unknown)
    {
      // The store type follows the connection kind. For CRQE connections it also depends on the
      // database type: Olap, XML and other types are told apart, and a Universes connection is
      // only marked when a universe id is present.
      storeConnection.setStoreType((byte) 0);
    }
    else if (kind == ConnectionInfoKind.SQL)
    {
      storeConnection.setStoreType((byte) 0);
      if (connectionUID != null && !connectionUID.isEmpty())
        storeConnection.setConnection(connectionUID);
    }
    else if (kind == ConnectionInfoKind.query)
    {
      storeConnection.setStoreType((byte) 0);
    }
    else if (kind == ConnectionInfoKind.metaData)
    {
      storeConnection.setStoreType((byte) 0);
    }
    else if (kind == ConnectionInfoKind.DBFile)
    {
      storeConnection.setStoreType((byte) 0);
    }
    else if (kind == ConnectionInfoKind.CRQE)
    {
      // Database type names are compared exactly, so "XML" and "XML and Web Services" are both
      // needed here.
      if (systemType.equals("Olap"))
      {
        storeConnection.setStoreType((byte) 1);
      }
      else if (systemType.equals("XML") || systemType.equals("XML and Web Services"))
      {
        storeConnection.setStoreType((byte) 0);
      }
      else if (systemType.equals("Universes"))
      {
        // A universe connection uses the universe id as its connection string and gets the
        // Universe native type.
        if (universeUID != null && universeUID.length() > 0)
        {
          storeConnection.setStoreType((byte) 1);
          storeConnection.setConnection(universeUID);
          storeConnection.setNativeType(NATIVE_TYPE_UNIVERSE);
        }
      }
      else
      {
        storeConnection.setStoreType((byte) 0);
      }
    }
    else if (kind == ConnectionInfoKind.OLAP)
    {
      storeConnection.setStoreType((byte) 1);
    }

    /** Determine the system type */
    if (driver.equals("crdb_oracle.dll"))
      storeConnection.setSystemType("ORACLE");
    else if (driver.equals("crdb_db2.dll"))
      storeConnection.setSystemType("DB2/UDB");
    else if (driver.equals("crdb_ado.dll") || driver.equals("crdb_adoplus.dll") || driver.equals("crdb_dao.dll"))
    {
      // For ADO, ADO.NET and DAO drivers, the provider prefix decides the system type. For
      // example, a provider starting with "msdaora" gives ORACLE, and an unrecognised provider
      // falls back to MICROSOFT SQL SERVER.
      if (provider.startsWith("ibm"))
        storeConnection.setSystemType("DB2/UDB");
      else if (provider.startsWith("msdaora") || provider.startsWith("oraoledb.oracle"))
        storeConnection.setSystemType("ORACLE");
      else if (provider.startsWith("sqloledb"))
        storeConnection.setSystemType("MICROSOFT SQL SERVER");
      else
        storeConnection.setSystemType("MICROSOFT SQL SERVER");
    }
    else if (driver.equals("crdb_xml.dll"))
      storeConnection.setSystemType("XML ODBC");
    else if (driver.equals("crdb_odbc.dll"))
      storeConnection.setSystemType(connectionInfo.getSystemType());
    else if (driver.equals("crdb_businessview.dll"))
    {
    }

    // The name comes from the universe title, then the universe id, then the display name with the
    // schema appended. If all three are empty, the name stays null.
    String name = null;
    /** Determine the connection name */
    if (universeName != null && !universeName.isEmpty())
      name = universeName;
    else if (universeUID != null && !universeUID.isEmpty())
      name = universeUID;
    else if (displayName != null && !displayName.isEmpty())
      name = getConnectionName(displayName, schemaName);

    storeConnection.setName(name);

    // An existing connection counts as equivalent when MIR_Object.isSimilar accepts it under the
    // given flags and its native type is equal, and the first such connection is reused.
    MIRStoreConnection originalConnection = null;
    Iterator<MIRStoreConnection> iterator = model.getStoreConnections().iterator();
    while (iterator.hasNext())
    {
      MIRStoreConnection _storeConnection = (MIRStoreConnection) iterator.next();
      if (MIR_Object.isSimilar(storeConnection, _storeConnection, (short) 216)
        && storeConnection.getNativeType().equals(_storeConnection.getNativeType()))
      {
        originalConnection = _storeConnection;
        break;
      }
    }

    // A reused connection keeps the properties it was created with, so connection properties come
    // from the first table that used it.
    if (originalConnection != null)
    {
      storeConnection = originalConnection;
    }
    else
    {
      /** Register the connection */
      model.addStoreConnectionUniqueName(storeConnection);
      // User-defined properties are only written for a newly registered connection.
      importConnectionUDPs(connectionInfo, storeConnection);
    }

    return storeConnection;
  }

  /**
   * Appends the schema name to the connection name, if any
   * 
   * @param name
   * @param schemaName
   * @return
   */
  private String getConnectionName(String name, String schemaName)
  {
    // For example, "ORCL" with schema "SALES" gives "ORCL;SALES". A null or empty schema leaves
    // the name unchanged.
    if (schemaName != null && !schemaName.isEmpty())
    {
      final String fullName = name + ";" + schemaName;
      return fullName;
    }

    return name;
  }

  /**
   * Stores the connection properties as user defined properties of the connection
   * 
   * @param connectionInfo
   * @param storeConnection
   */
  private void importConnectionUDPs(ConnectionDefinition connectionInfo,
    MIRStoreConnection storeConnection)
  {
    // A property type is fetched for every property name under the "Crystal" scope, including
    // properties whose value is empty.
    for (Map.Entry<String, String> entry : connectionInfo.getProperties().entrySet())
    {
      final String name = entry.getKey();
      final String value = entry.getValue();

      MIRPropertyType pt = MIRUdpLib.fetchPropertyType(model, storeConnection.getElementType(),
        name, (byte) 0, "Crystal", "", "SQL_VARCHAR", true);

      // A value is only stored when it is non-empty, so an empty property leaves the connection
      // without a value for that type.
      if (value != null && value.length() > 0)
        MIRUdpLib.setPropertyValue(pt, value, storeConnection);
    }
  }

  /**
   * Locates the model representing the universe from the data directory on disk
   * 
   * @param universeCUID
   */
  private MIRStoreModel findUniverseXmiModel(String universeCUID)
  {
    // Cache hits are returned directly. Only a model that loaded successfully is cached, so a
    // failed load is tried again on the next call with the same CUID.
    MIRStoreModel ret = null;
    if (universeCUID != null)
    {
      ret = universeXmiModelHashtable.get(universeCUID);
      if (ret == null)
      {
        // The file name is the universe CUID plus ".xml" inside the configured universe directory.
        File file = new File(bo_UniversesDirectory, universeCUID + ".xml");

        /** Try to load the universe model from disk */
        MIRObject object = null;
        BLIB.DBG_DEBUG.log(new Object[] { "Using cached universe xmi on disk: " + file.getPath() });
        if (bo_UniversesDirectory.exists() && file.exists() && file.canRead())
        {
          try
          {
            object = MIRMIXImport.load(file);
          }
          catch (MIRException e)
          {
          }
        }

        // A load error leaves object null, and anything that is not a MIRModel is rejected. Both
        // cases return null.
        if (object == null || !(object instanceof MIRModel))
        {
          BLIB.DBG_DEBUG.log(new Object[] { "Could not load model: " + file.getPath() });
        }
        else
        {
          ret = (MIRStoreModel) object;
          universeXmiModelHashtable.put(universeCUID, ret);
        }
      }
    }
    return ret;
  }

  /**
   * Finds the universe classes that contain an object with the given name
   * 
   * @param universeModel
   * @param objectName
   * @return
   */
  private Collection<MIRDimension> findUniverseClassByObjectName(MIRStoreModel universeModel,
    String objectName)
  {
    // Scans the namespace elements imported by each data package and keeps elements of the type
    // code that the next line casts to MIRDimension. A class matches when any of its features has
    // exactly this name.
    Set<MIRDimension> ret = new HashSet<MIRDimension>();

    Iterator<MIRDataPackage> dataPackageIterator = universeModel.getDataPackageIterator();
    while (dataPackageIterator.hasNext())
    {
      MIRDataPackage dataPackage = dataPackageIterator.next();
      Iterator<MIRNamespaceElement> namespaceElementIterator = dataPackage.getImportedNamespaceElementIterator();
      while (namespaceElementIterator.hasNext())
      {
        MIRNamespaceElement element = namespaceElementIterator.next();
        // Several classes can hold an object with the same name. All of them are returned, and the
        // set keeps each class once.
        if (element.getElementType() == 87)
        {
          MIRDimension dimension = (MIRDimension) element;
          Iterator<MIRFeature> featureIterator = dimension.getFeatureIterator();
          while (featureIterator.hasNext())
          {
            MIRFeature feature = featureIterator.next();
            if (feature.getName().compareTo(objectName) == 0)
            {
              ret.add(dimension);
              break;
            }
          }
        }
      }
    }
    return ret;
  }

  /**
   * Finds the universe classes with the given name
   * 
   * @param universeModel
   * @param className
   * @return
   */
  private Collection<MIRDimension> findUniverseClass(MIRStoreModel universeModel, String className)
  {
    // Same scan as findUniverseClassByObjectName, except that classes are matched on their own
    // exact name.
    Set<MIRDimension> ret = new HashSet<MIRDimension>();

    Iterator<MIRDataPackage> dataPackageIterator = universeModel.getDataPackageIterator();
    while (dataPackageIterator.hasNext())
    {
      MIRDataPackage dataPackage = dataPackageIterator.next();
      Iterator<MIRNamespaceElement> namespaceElementIterator = dataPackage.getImportedNamespaceElementIterator();
      while (namespaceElementIterator.hasNext())
      {
        MIRNamespaceElement element = namespaceElementIterator.next();
        if (element.getElementType() == 87)
        {
          MIRDimension dimension = (MIRDimension) element;
          if (dimension.getName().equals(className))
            ret.add(dimension);
        }
      }
    }
    return ret;
  }

  /**
   * 
   * @param classifier
   * @param definition
   */
  private void setQueryToConnectionReference(MIRClassifier classifier,
    ConnectionDefinition definition)
  {
    // A later call for the same classifier replaces the earlier definition.
    queryConnectionMap.put(classifier, definition);
  }

  /**
   * 
   * @param classifier
   * @return
   */
  public ConnectionDefinition getQueryToConnectionReference(MIRClassifier classifier)
  {
    // Returns null for classifiers that never recorded a connection, such as XML query data sets.
    // parseReportFields then uses database type 0.
    return queryConnectionMap.get(classifier);
  }

  /**
   * Imports the table - which may be a SQL expression or object of an OLAP cube
   * 
   * @param table
   * @param rootDesignPackage
   */
  private void importTable(ITable table, MIRDesignPackage rootDesignPackage, MIRReport report)
  {
    // Creates the report-side classifier of one SDK table, and a physical source where there is
    // one, then imports its columns. The branch depends on the store type of the connection and on
    // the kind of table.
    String name = table.getName();
    String alias = table.getAlias();
    String comment = table.getDescription();
    String qualifiedName = table.getQualifiedName();
    MBI_BOCRST.STS_IMPORTING_TABLE.log(new Object[] { alias });
    /** Determine the schema */
    String schema = "";
    // Everything up to the last backslash is dropped first. For example, "dir\sales.dbo.Orders"
    // becomes "sales.dbo.Orders".
    int lastSlashIndex = qualifiedName.lastIndexOf('\\');
    if (lastSlashIndex != -1)
    {
      qualifiedName = qualifiedName.substring(lastSlashIndex + 1);
    }
    // With three dotted parts the middle part is the schema, so "sales.dbo.Orders" gives "dbo".
    // With two parts the first part is used, so "dbo.Orders" gives "dbo". With no dot the schema
    // stays empty.
    int firstDotIndex = qualifiedName.indexOf('.');
    if (firstDotIndex != -1)
    {
      String catalog = qualifiedName.substring(0, firstDotIndex);
      String remainder = qualifiedName.substring(firstDotIndex + 1, qualifiedName.length());
      int additionalDot = remainder.indexOf('.');
      if (additionalDot != -1)
      {
        schema = remainder.substring(0, remainder.indexOf('.'));
      }
      else
      {
        schema = catalog;
      }
    }

    /** Determine the connection */
    IConnectionInfo connectionInfo = table.getConnectionInfo();
    // The wrapped connection info supplies the store type that chooses the branch below, plus the
    // properties logged next.
    ConnectionDefinition connectionDefinition = new ConnectionDefinition(connectionInfo);
    short storeType = (short) connectionDefinition.getStoreType();
    MIRConnectionPackage schemPackage = null;
    MIRStoreModel universeModel = null;

    MBI_BOCRST.DBG_CONNECTION_PROPERTIES.log(new Object[] { connectionDefinition.getProperties()
      .toString() });

    // The report-side object is named and registered by alias, so joins, which refer to aliases,
    // can find it. The physical table or procedure keeps the real name.
    final String tableName = alias;
    MIRNamespaceElement parentDataObject = null;
    MIRNamespaceElement dataObject = null;

    /** Determine the table */
    if (storeType == 0)
    {
      // A command table becomes a data set whose SQL is kept as the operation of its destination
      // classifier map. parseReportFields parses it later against the recorded connection.
      if (table instanceof ICommandTable)
      {
        String sqlQuery = ((ICommandTable) table).getCommandText();
        dataObject = new MIRDataSet();
        ((MIRClassifier) dataObject).setName(tableName);
        ((MIRClassifier) dataObject).setDescription(comment);
        ((MIRClassifier) dataObject).setNativeType(NATIVE_TYPE_SQL_QUERY);
        tables.put(tableName, (MIRClassifier) dataObject);

        /** Register the native SQL query */
        rootDesignPackage.addNamespaceElementUniqueName(dataObject);

        /** Keep track of the connection */
        setQueryToConnectionReference((MIRClassifier) dataObject, connectionDefinition);

        // Insert the SQL query in the destination classifier map
        // of the data set
        MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap((MIRClassifier) dataObject, true);
        // The SQL text is stored unparsed at this point, because the columns it refers to are only
        // imported after this branch.
        classifierMap.setOperation(sqlQuery);

      }
      else if (table instanceof IProcedure)
      {
        // An XML ODBC procedure becomes an XML query data set mapped from a physical table named
        // after the procedure. No connection reference is recorded for it.
        if (connectionDefinition.getSystemType().equals("XML ODBC"))
        {
          IProcedure iProcedure = (IProcedure) table;
          Fields parameters = iProcedure.getParameters();
          for (int i = 0; i < parameters.size(); ++i)
          {
          }
          dataObject = new MIRDataSet();
          ((MIRClassifier) dataObject).setName(tableName);
          ((MIRClassifier) dataObject).setDescription(comment);
          ((MIRClassifier) dataObject).setNativeType(NATIVE_TYPE_XML_QUERY);
          tables.put(tableName, (MIRClassifier) dataObject);

          /** Register the native query */
          rootDesignPackage.addNamespaceElementUniqueName(dataObject);

          /** Create the source class */
          parentDataObject = createTable(connectionDefinition, "", "", name);

          // Insert a classifier map between the data set and the source class
          MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap((MIRClassifier) dataObject, true);
          MIRBridgeLib.addSourceClassifier(classifierMap, (MIRClassifier) parentDataObject);
        }
        else
        {
          // Any other procedure becomes a data set mapped from the result data set of a stored
          // procedure, which createProcedure finds or creates under the connection.
          IProcedure iProcedure = (IProcedure) table;
          Fields parameters = iProcedure.getParameters();
          for (int i = 0; i < parameters.size(); ++i)
          {
          }
          dataObject = new MIRDataSet();
          ((MIRClassifier) dataObject).setName(tableName);
          ((MIRClassifier) dataObject).setDescription(comment);
          ((MIRClassifier) dataObject).setNativeType(NATIVE_TYPE_PROCEDURE_QUERY);
          tables.put(tableName, (MIRClassifier) dataObject);

          /** Register the native Procedure Call */
          rootDesignPackage.addNamespaceElementUniqueName(dataObject);

          /** Keep track of the connection */
          setQueryToConnectionReference((MIRClassifier) dataObject, connectionDefinition);

          /** Create the source procedure */
          parentDataObject = createProcedure(connectionDefinition, "", "", name);

          // Insert a classifier map between the data set and the procedure
          MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap((MIRClassifier) dataObject, true);
          MIRBridgeLib.addSourceClassifier(classifierMap, (MIRClassifier) parentDataObject);
        }
      }
      else
      {
        // The table itself is a real table or view
        dataObject = new MIRAliasClassifier();
        ((MIRClassifier) dataObject).setName(tableName);
        ((MIRClassifier) dataObject).setDescription(comment);
        ((MIRClassifier) dataObject).setNativeType(NATIVE_TYPE_ALIAS_TABLE);
        // A plain table or view becomes an alias classifier that maps from a physical table in the
        // schema derived above. Several aliases of one table therefore share a single physical
        // table.
        tables.put(tableName, (MIRClassifier) dataObject);

        /** Register the native table */
        rootDesignPackage.addNamespaceElementUniqueName(dataObject);

        // Create the source class of the alias
        MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap((MIRClassifier) dataObject, true);
        // The catalog passed is empty, so the connection comes from the definition alone, and only
        // the derived schema is used to place the table.
        parentDataObject = createTable(connectionDefinition, "", schema, name);
        MIRBridgeLib.addSourceClassifier(classifierMap, (MIRClassifier) parentDataObject);
      }
    }
    else if (storeType == 1)
    {
      /** We are importing a universe or OLAP cube */
      MIRStoreConnection storeConnection = importConnection(connectionDefinition, "");
      // For universe and OLAP tables the connection can be null, for example when the universe is
      // missing, and then there is no schema package.
      if (storeConnection != null)
      {
        schemPackage = getSchema(storeConnection, "");
      }
      // A command on a universe becomes a universe query data set. The cached universe model is
      // then looked up so that its columns can be mapped to universe objects.
      if (table instanceof ICommandTable)
      {
        String sqlQuery = ((ICommandTable) table).getCommandText();
        dataObject = new MIRDataSet();
        ((MIRClassifier) dataObject).setName(tableName);
        ((MIRClassifier) dataObject).setDescription(comment);
        ((MIRClassifier) dataObject).setNativeType(NATIVE_TYPE_UNIVERSE_QUERY);
        tables.put(tableName, (MIRClassifier) dataObject);
        /** Register the native SQL query */
        rootDesignPackage.addNamespaceElementUniqueName(dataObject);

        /** Keep track of the connection */
        final String universeId = connectionDefinition.getUniverseUID();
        // Without a connection the query still exists but has no connection reference and no
        // universe model, and the missing universe is logged.
        if (storeConnection != null)
        {
          setQueryToConnectionReference((MIRClassifier) dataObject, connectionDefinition);
          if (universeId != null && !universeId.isEmpty())
          {
            /** Try to locate the universe model */
            universeModel = findUniverseXmiModel(universeId);
            if (universeModel == null)
            {
              MBI_BOCRST.ERR_UNIVERSE_NOT_FOUND.log(new Object[] { universeId, tableName, report.getName() });
            }
          }
        }
        else
        {
          MBI_BOCRST.ERR_UNIVERSE_NOT_FOUND.log(new Object[] { universeId, tableName, report.getName() });
        }

        // Insert the SQL query in the destination classifier map
        // of the data set
        MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap((MIRClassifier) dataObject, true);
        classifierMap.setOperation(sqlQuery);

      }
      else
      {
        // Other tables become OLAP dimensions inside the schema package. When there is no schema
        // package, no classifier is made and the columns of that table are skipped.
        if (schemPackage != null)
        {
          // import Olap dimension or Universe class
          dataObject = new MIRDimension();
          ((MIRClassifier) dataObject).setName(tableName);
          ((MIRClassifier) dataObject).setDescription(comment);
          ((MIRClassifier) dataObject).setNativeType(NATIVE_TYPE_OLAP_DIMENSION);
          tables.put(tableName, (MIRClassifier) dataObject);
          schemPackage.addNamespaceElementUniqueName(dataObject);
        }
      }
    }

    /** Import the column data */
    if (dataObject != null)
      importColumns(table, (MIRClassifier) dataObject, (MIRClassifier) parentDataObject, report, schemPackage, universeModel);
  }

  private MIRStoreConnection getStoreConnection(String storeConnectionName)
  {
    // Finds a store connection by exact name or creates one. The system type of a new connection
    // comes from MIRConnectionManager, with ODBC as the default.
    MIRStoreConnection userDefinedStoreConnection = null;
    Iterator<MIRStoreConnection> iterator = model.getStoreConnections().iterator();
    while (iterator.hasNext())
    {
      MIRStoreConnection storeConnection = iterator.next();

      if (storeConnection.getName().equals(storeConnectionName))
      {
        userDefinedStoreConnection = storeConnection;
        break;
      }
    }

    // A connection created here is added directly to the model and gets no user-defined
    // properties.
    if (userDefinedStoreConnection == null)
    {
      userDefinedStoreConnection = new MIRStoreConnection();
      userDefinedStoreConnection.setName(storeConnectionName);
      String systemType = MIRConnectionManager.getInstance().getType(storeConnectionName,
        "ODBC");
      userDefinedStoreConnection.setSystemType(systemType);
      model.addStoreConnection(userDefinedStoreConnection);
    }

    return userDefinedStoreConnection;
  }

  private MIRStoreConnection getStoreConnection(ConnectionDefinition connectionDefinition,
    String schemaName)
  {
    MIRStoreConnection storeConnection = null;
    // With a definition, the catalog name becomes the schema suffix of the connection name in
    // importConnection. Without one, a named connection is used: the catalog name, or UNKNOWN when
    // it is empty.
    if (connectionDefinition != null)
    {
      storeConnection = importConnection(connectionDefinition, schemaName);
    }
    else
    {
      if (!schemaName.isEmpty())
        storeConnection = getStoreConnection(schemaName);
      else
        storeConnection = getStoreConnection(CONNECTION_UNKNOWN);
    }
    return storeConnection;
  }

  /**
   * Retrieves the table if it has been created previously
   * 
   * @param report
   * @param tableName
   * @return
   */
  public MIRClassifier getReportTable(MIRReport report, String tableName)
  {
    MIRClassifier table = null;
    // Looks up the name in the report's folder and returns null when the name is absent or does
    // not name a classifier.
    MIRNamespaceElement element = report.getNamespace().getNamespaceElement(tableName);
    if (element instanceof MIRClassifier)
    {
      table = (MIRClassifier) element;
    }

    return table;
  }

  /**
   * Creates the given table as required
   * 
   * @param connectionDefinition
   * @param catalogName
   * @param schemaName
   * @param tableName
   * @return
   */
  public MIRClass createTable(ConnectionDefinition connectionDefinition, String catalogName,
    String schemaName, String tableName)
  {
    // Finds or creates the connection and schema, then reuses an element with the same name when
    // its type code matches the MIRClass cast. Otherwise a new table is added.
    MIRStoreConnection storeConnection = getStoreConnection(connectionDefinition, catalogName);
    MIRConnectionPackage schemaPackage = getSchema(storeConnection, schemaName);

    /** Create the new table if needed */
    MIRNamespaceElement element = schemaPackage.getNamespaceElement(tableName);
    // A same-named element of another type does not block creation. The new table is added through
    // addNamespaceElementUniqueName.
    if (element != null && element.getElementType() == 13)
    {
      return (MIRClass) element;
    }
    else
    {
      MIRClass aTable = new MIRClass();
      aTable.setName(tableName);
      aTable.setCppPersistent(true);
      aTable.setCppClassType((byte) 0);
      aTable.setNativeType(NATIVE_TYPE_TABLE);
      schemaPackage.addNamespaceElementUniqueName(aTable);
      return aTable;
    }
  }

  /**
   * Creates the given stored procedure as required and returns its result data set
   * 
   * @param connectionDefinition
   * @param catalogName
   * @param schemaName
   * @param procedureName
   * @return
   */
  public MIRDataSet createProcedure(ConnectionDefinition connectionDefinition, String catalogName,
    String schemaName, String procedureName)
  {
    // When the procedure already exists, its result data set is returned, so repeated calls for
    // one procedure share its columns.
    MIRStoreConnection storeConnection = getStoreConnection(connectionDefinition, catalogName);
    MIRConnectionPackage schemaPackage = getSchema(storeConnection, schemaName);

    /** Create the new procedure if needed */
    MIRNamespaceElement element = schemaPackage.getNamespaceElement(procedureName);
    if (element != null && element.getElementType() == 67)
    {
      return ((MIRStoredProcedure) element).getResultDataSet();
    }
    else
    {
      MIRStoredProcedure aProcedure = new MIRStoredProcedure();
      aProcedure.setName(procedureName);
      schemaPackage.addNamespaceElementUniqueName(aProcedure);
      MIRDataSet dataSet = new MIRDataSet();
      dataSet.setName(procedureName);
      aProcedure.addResultDataSet(dataSet);

      // A new procedure also gets an empty parameter data set named after it with "_params"
      // appended, for example "GetOrders_params".
      MIRDataSet parameterSet = new MIRDataSet();
      parameterSet.setName(procedureName + "_params");
      aProcedure.addParametersDataSet(parameterSet);

      return dataSet;
    }
  }

  /**
   * Creates the column information or retrieves it if it was read before
   * 
   * @param table
   * @param collumnName
   * @return
   */
  public MIRAttribute createColumn(MIRClass table, String collumnName)
  {
    // Returns the existing column with this name when there is one, so repeated calls do not
    // create duplicates.
    MIRAttribute collumn = (MIRAttribute) table.getFeature(collumnName);
    if (collumn == null)
    {
      collumn = new MIRAttribute();
      collumn.setName(collumnName);
      // The position equals the feature count before adding, so the first column gets position 0.
      collumn.setPosition((short) table.getFeatureCount());
      collumn.setOptional(true);
      collumn.addType(getBaseType("undefined"));
      table.addFeature(collumn);
    }

    return collumn;
  }

  /**
   * Creates a parameter of the procedure
   * 
   * @param procedure
   * @param parameterName
   * @param parameterIndex
   * @return
   */
  public MIRDataAttribute createProcedureParameter(MIRDataSet procedure, String parameterName,
    int parameterIndex)
  {
    // The caller chooses the position, and the name is made unique within the procedure's data
    // set.
    MIRDataAttribute parameter = new MIRDataAttribute();
    parameter.setName(parameterName);
    parameter.setPosition((short) parameterIndex);
    parameter.addType(getBaseType("undefined"));
    procedure.addFeatureUniqueName(parameter);
    return parameter;
  }

  /**
   * Imports the columns of the table or procedure which may be an alias of another table/ procedure
   * 
   * @param table
   * @param aliasTable
   * @param aliasedTable
   */
  private void importColumns(ITable table, MIRClassifier aliasTable,
    MIRClassifier aliasedTable, MIRReport report, MIRConnectionPackage schemaPackage,
    MIRStoreModel universeModel)
  {
    MIRClassifierMap classifierMap = null;
    // Data sets and alias classifiers already have a destination classifier map from importTable.
    // Dimensions have none, so they get no feature maps.
    if (aliasTable.getDestinationOfClassifierMap() != null)
    {
      classifierMap = aliasTable.getDestinationOfClassifierMap();
    }

    /** Handles column information in column order */
    Fields columns = table.getDataFields();
    // Columns are imported in the order the SDK lists them, and their positions follow that order.
    for (int collumnIndex = 0; collumnIndex < columns.size(); ++collumnIndex)
    {
      IDBField column = (IDBField) columns.getField(collumnIndex);
      String comment = column.getDescription();
      String formulaForm = column.getFormulaForm();
      String columnName = column.getName();

      /** Create an instance of each column */
      MIRFeature feature = null;
      // The feature class follows the element type code of the owning classifier. A code not
      // listed leaves feature null, which the assertion catches when assertions are enabled.
      if (aliasTable.getElementType() == 13)
      {
        feature = new MIRAttribute();
      }
      else if (aliasTable.getElementType() == 87)
      {
        feature = new MIRDimensionAttribute();
      }
      else if (aliasTable.getElementType() == 106)
      {
        feature = new MIRDataAttribute();
      }
      else if (aliasTable.getElementType() == 101)
      {
        feature = new MIRAliasFeature();
      }
      assert feature != null;
      feature.setName(columnName);
      feature.setPhysicalName(columnName);
      // The formula form is kept per feature so that join conditions can be written in report
      // formula syntax.
      formulaHashtable.put(feature, formulaForm);

      // The position is set from the count before the feature is added, so columns are numbered
      // from 0.
      feature.setPosition((short) aliasTable.getFeatureCount());
      aliasTable.addFeature(feature);
      feature.setDescription(comment);
      
      if (feature instanceof MIRStructuralFeature)
        ((MIRStructuralFeature) feature).setOptional(true);

      importDatatype(column, feature);
      
      //register the found field to the specified report
      registerDBField(formulaForm, feature, report);

      // Find or create the column with the same name in the aliased class
      MIRFeature aliasedFeature = null;
      // The physical source gets a column with the same name and type if it lacks one, so a second
      // alias of the same table reuses the columns the first alias created.
      if (aliasedTable != null)
      {
        aliasedFeature = aliasedTable.getFeature(columnName);
        if (aliasedFeature == null)
        {
          if (aliasedTable instanceof MIRClass)
          {
            aliasedFeature = new MIRAttribute();
          }
          else if (aliasedTable instanceof MIRDataSet)
          {
            aliasedFeature = new MIRDataAttribute();
          }
          aliasedFeature.setName(columnName);
          aliasedFeature.setPosition((short) aliasedTable.getFeatureCount());
          if (aliasedFeature instanceof MIRStructuralFeature)
            ((MIRStructuralFeature) aliasedFeature).setOptional(true);
          aliasedFeature.addType(feature.getType());
          aliasedTable.addFeature(aliasedFeature);
        }
      }

      // Map the column of the alias table to the aliased column
      if (classifierMap != null && aliasedFeature != null)
      {
        // Each alias column gets its own feature map to the source column. The feature map's
        // position is set after it is added, so these positions start at 1.
        MIRFeatureMap featureMap = new MIRFeatureMap();
        classifierMap.addFeatureMap(featureMap);
        featureMap.setPosition((short) classifierMap.getFeatureMapCount());
        featureMap.addDestinationFeature(feature);
        MIRBridgeLib.addSourceFeature(featureMap, aliasedFeature);
      }

      // find the universe class the query depends upon
      if (universeModel != null)
      {
        String className = null;
        final String objectName;
        Collection<MIRDimension> dimensions = null;

        // A column named "Class\Object" points at one class, so "Customer\City" looks for class
        // "Customer" and object "City". A name without a backslash searches every class that has
        // an object with that name.
        int index = columnName.indexOf("\\");
        if (index == -1)
        {
          objectName = columnName;
          dimensions = findUniverseClassByObjectName(universeModel, objectName);
        }
        else
        {
          className = columnName.substring(0, index);
          objectName = columnName.substring(index + 1);
          dimensions = findUniverseClass(universeModel, className);
        }

        if (debug)
        {
          System.out.println("Field " + formulaForm + " depends on ");
          Iterator<MIRDimension> iterator = dimensions.iterator();
          while (iterator.hasNext())
          {
            MIRDimension _dimension = iterator.next();
            System.out.println(schemaPackage.getName() + "->" + _dimension.getName() + "->"
              + objectName);
          }
        }

        assert classifierMap != null;
        // Each candidate class adds its proxy object as a source. When no proxy resolves, the
        // feature map has a destination but no source.
        MIRFeatureMap featureMap = new MIRFeatureMap();
        classifierMap.addFeatureMap(featureMap);
        featureMap.setPosition((short) classifierMap.getFeatureMapCount());
        featureMap.addDestinationFeature(feature);
        Iterator<MIRDimension> iterator = dimensions.iterator();
        while (iterator.hasNext())
        {
          MIRDimension _dimension = iterator.next();
          MIRFeature proxy = createProxyFeature(schemaPackage, _dimension, objectName,
            feature.getType());
          if (proxy != null)
          {
            MIRBridgeLib.addSourceClassifier(classifierMap, proxy.getClassifier());
            MIRBridgeLib.addSourceFeature(featureMap, proxy);
          }
        }
      }
    }
  }

  /**
   * Finds or creates the proxy of the universe object in the model
   * 
   * @param schemaPackage
   * @param importDimension
   * @param objectName
   * @return
   */
  private MIRFeature createProxyFeature(MIRConnectionPackage schemaPackage,
    MIRDimension importDimension, String objectName, MIRType type)
  {
    // Proxies are grouped under a "Universes" design package, then under a folder named after the
    // universe connection, then under the class. Each level is created on first use.
    MIRDesignPackage rootDesignPackage = model.getDesignPackage("Universes");
    if (rootDesignPackage == null)
    {
      rootDesignPackage = new MIRDesignPackage();
      rootDesignPackage.setName("Universes");
      rootDesignPackage.setUserDefined(false);
      rootDesignPackage.addStoreModel(model);
    }

    // The folder name comes from the store connection of the schema package, so every query on one
    // universe connection shares one folder.
    MIRDesignPackage designPackage = (MIRDesignPackage) rootDesignPackage.getNamespaceElement(schemaPackage.getStoreConnection().getName());
    if (designPackage == null)
    {
      designPackage = new MIRDesignPackage();
      designPackage.setName(schemaPackage.getStoreConnection().getName());
      designPackage.setUserDefined(false);
      designPackage.setNativeType("Universe");
      designPackage.addNamespace(rootDesignPackage);
    }

    // find/create the dimension
    MIRDimension dimension = (MIRDimension) designPackage.getNamespaceElement(importDimension.getName());
    // The proxy class is created in the universe folder and is also imported into the schema
    // package of the connection.
    if (dimension == null)
    {
      dimension = new MIRDimension();
      dimension.setName(importDimension.getName());
      dimension.setNativeType(NATIVE_TYPE_CLASS);
      dimension.addNamespace(designPackage);
      dimension.addImportedByPackage(schemaPackage);
    }

    // find a Feature with the requested name
    MIRFeature feature = (MIRFeature) dimension.getFeature(objectName);
    // An existing proxy feature is reused, so later queries on the same object map to the same
    // feature.
    if (feature == null)
    {
      // Find the original feature
      MIRFeature importFeature = importDimension.getFeature(objectName);
      // The object must exist in the class of the cached universe model, otherwise no proxy is
      // made and null is returned.
      if (importFeature == null)
        return null;

      // create the dependent feature within the universe (measures and normal attributes)
      if (importFeature.getElementType() == 97)
      {
        // The proxy copies the kind of the universe object. A measure also changes the type of its
        // class, and any kind other than measure or dimension attribute gives null.
        feature = new MIRMeasure();
        dimension.setType((byte) 0);
      }
      else if (importFeature.getElementType() == 88)
      {
        feature = new MIRDimensionAttribute();
      }
      else
      {
        // Other kinds of universe objects are not mirrored, so the caller adds no source for them.
        return null;
      }

      assert feature != null;
      feature.setName(objectName);
      feature.setNativeType(importFeature.getNativeType());
      feature.addClassifier(dimension);
      feature.addType(type);
    }

    return feature;
  }

  /**
   * Creates type information for data type of feature
   * 
   * @param column
   * @param feature
   */
  private void importDatatype(IField column, MIRFeature feature)
  {
    // A null column gives an unknown field type with length 0. This is the case for text and
    // formula-form fields, which have no SDK field.
    int length = 0;
    FieldValueType fieldType = FieldValueType.unknownField;

    if (column != null)
    {
      length = column.getLength();
      fieldType = column.getType();
    }

    // A feature that already has a type keeps it, so only the first call for a feature assigns
    // one.
    if (feature.getType() == null)
      feature.addType(importDatatype(fieldType, length));
  }

  private MIRType importDatatype(FieldValueType type, int length)
  {
    // The SDK type code, as a decimal string, and the length form the key for the converter. Each
    // call adds a new derived type to the model.
    String dataType = Integer.toString(type.value());
    MIRDerivedType derivedType = dataTypeConverter.getImportType(dataType, length, 0, "");
    derivedType.setUserDefined(false);
    model.addType(derivedType);
    // The derived type is linked to a base type with the same logical name. Its native logical
    // name is then moved into the native data type, and the native logical name is cleared.
    derivedType.addDerivedFromConcreteType(getBaseType(MIRBaseTypeList.getLogicalName(derivedType.getDataType())));
    derivedType.setNativeDataType(derivedType.getNativeLogicalDataType());
    derivedType.setNativeLogicalDataType("");
    return derivedType;
  }

  /**
   * Retrieves the cached base type or creates the requested one if missing
   * 
   * @param typeName
   * @return
   */
  private MIRBaseType getBaseType(String typeName)
  {
    // Base types are cached by name, so the model holds one base type per name. For example, every
    // undefined column shares the same "undefined" base type.
    MIRBaseType baseType = baseTypes.get(typeName);
    if (baseType == null)
    {
      baseType = new MIRBaseType();
      baseType.setName(typeName);
      baseType.setDataType(MIRBaseTypeList.getDataTypeName(typeName));
      baseType.setPhysicalName(MIRBaseTypeList.getDataTypeName(typeName));
      model.addType(baseType);
      baseTypes.put(typeName, baseType);
    }
    return baseType;
  }

  /**
   * Identifies the referential integrity constraint and imports it as join
   * 
   * @param join
   * @param rootDesignPackage
   */
  private void importJoin(ITableLink join, MIRDesignPackage rootDesignPackage)
  {
    /** Determines all attributes of the join */
    TableJoinType joinType = join.getJoinType();
    // Source and target field names are paired by index, and both ends are identified by table
    // alias.
    IStrings sourceFields = join.getSourceFieldNames();
    IStrings targetFields = join.getTargetFieldNames();
    String sourceClassName = join.getSourceTableAlias();
    String targetClassName = join.getTargetTableAlias();

    /** Determines the source and target types of the join */
    MIRClassifier sourceClass = (MIRClassifier) tables.get(sourceClassName);
    // Both ends come from the tables registry filled by importTable, which is shared by all
    // reports and keyed only by alias.
    MIRClassifier targetClass = (MIRClassifier) tables.get(targetClassName);

    /** Determines the type and multiplicity of the join */
    int type = 0;
    String operator = "";
    String sourceMult = "";
    String targetMult = "";
    // A link to a table that was not imported creates no join.
    if (sourceClass == null || targetClass == null)
    {
      return;
    }

    // Each join kind fixes a join type code, a comparison operator and the multiplicity of both
    // ends. Any kind not listed is treated as an equal join.
    if (joinType == TableJoinType.equalJoin)
    {
      type = 0;
      operator = "=";
      sourceMult = "1..*";
      targetMult = "1..*";
    }
    else if (joinType == TableJoinType.advance)
    {
      type = 0;
      operator = "=";
      sourceMult = "1..*";
      targetMult = "1..*";
    }
    else if (joinType == TableJoinType.outerJoin)
    {
      type = 1;
      operator = "=";
      sourceMult = "0..*";
      targetMult = "0..*";
    }
    else if (joinType == TableJoinType.lessThanJoin)
    {
      type = 0;
      operator = "<";
      sourceMult = "1..*";
      targetMult = "1..*";
    }
    else if (joinType == TableJoinType.lessOrEqualJoin)
    {
      type = 0;
      operator = "<=";
      sourceMult = "1..*";
      targetMult = "1..*";
    }
    else if (joinType == TableJoinType.greaterThanJoin)
    {
      type = 0;
      operator = ">";
      sourceMult = "1..*";
      targetMult = "1..*";
    }
    else if (joinType == TableJoinType.greaterOrEqualJoin)
    {
      type = 0;
      operator = ">=";
      sourceMult = "1..*";
      targetMult = "1..*";
    }
    else if (joinType == TableJoinType.notEqualJoin)
    {
      type = 0;
      operator = "<>";
      sourceMult = "1..*";
      targetMult = "1..*";
    }
    else if (joinType == TableJoinType.leftOuterJoin)
    {
      // A left outer join makes the source end optional: type 2, operator "=", source "0..*",
      // target "1..*". A right outer join mirrors this.
      type = 2;
      operator = "=";
      sourceMult = "0..*";
      targetMult = "1..*";
    }
    else if (joinType == TableJoinType.rightOuterJoin)
    {
      type = 3;
      operator = "=";
      sourceMult = "1..*";
      targetMult = "0..*";
    }
    else
    {
      type = 0;
      operator = "=";
      sourceMult = "1..*";
      targetMult = "1..*";
    }

    /** Create the model join */
    MIRJoin propagatedJoin = new MIRJoin();
    // The join is named after both aliases, for example "Orders-Customer", and is created in the
    // report folder that parseReportFields scans.
    propagatedJoin.setName(sourceClassName + "-" + targetClassName);
    propagatedJoin.setType((byte) type);
    propagatedJoin.setUserDefined(true);
    propagatedJoin.addNamespace(rootDesignPackage);

    /** Create join roles and assign multiplicity */
    MIRJoinRole srcRole = new MIRJoinRole();
    // The source end is the left role and the target end is the right role, each with the
    // multiplicity chosen above.
    srcRole.setLeft(true);
    srcRole.setMultiplicity(sourceMult);
    srcRole.addJoin(propagatedJoin);
    srcRole.addClassifier(sourceClass);

    MIRJoinRole dstRole = new MIRJoinRole();
    dstRole.setLeft(false);
    dstRole.setMultiplicity(targetMult);
    dstRole.addJoin(propagatedJoin);
    dstRole.addClassifier(targetClass);

    /** Create the join condition */
    MIRCondition joinCondition = new MIRCondition();
    // The condition belongs to the join as its feature, so parseReportFields finds it through
    // getFeatures.
    joinCondition.setName(propagatedJoin.getName());
    joinCondition.addClassifier(propagatedJoin);

    /** Retrieve collaboration maps */
    MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(
      propagatedJoin, true);
    // The classifier map of the join takes both tables as sources.
    MIRBridgeLib.addSourceClassifier(classifierMap, sourceClass);
    MIRBridgeLib.addSourceClassifier(classifierMap, targetClass);

    MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(joinCondition, true);

    /** Import the join by mapping the expression */
    String condition = "";
    // Pairs stop at the shorter list. A pair whose column is missing from either table is skipped
    // and adds nothing to the condition.
    for (int i = 0; i < sourceFields.size() && i < targetFields.size(); ++i)
    {
      /** Decode the source fields */
      String sourceFieldName = sourceFields.getString(i);
      String targetFieldName = targetFields.getString(i);

      /** Locate the respective features */
      MIRFeature fromColumn = sourceClass.getFeature(sourceFieldName);
      MIRFeature toColumn = targetClass.getFeature(targetFieldName);
      if (fromColumn != null && toColumn != null)
      {
        /** Compose the join condition */
        if (condition.length() > 0)
          condition += " AND ";

        // The condition is built from the recorded formula forms, for example "A=B AND C=D" for
        // two pairs. It is parsed later with the Crystal expression grammar.
        condition += formulaHashtable.get(fromColumn) + operator + formulaHashtable.get(toColumn);

        /** Reference the different features in the join condition */
        MIRBridgeLib.addSourceFeature(featureMap, fromColumn);
        MIRBridgeLib.addSourceFeature(featureMap, toColumn);
      }
    }

    /** Set the condition expression */
    featureMap.setOperation(condition);
  }

  private void importReportArea(IArea area, MIRReportPage rootPage,
    MIRReportPageBody body, MIRReport report)
  {
    // Report header and footer areas become the page header and footer. Every other area becomes a
    // rectangle inside the body, with the area kind as its native type.
    AreaSectionKind kind = area.getKind();
    String name = area.getName();
    MIRReportItem areaItem = null;
    MIRReportItem reportItem = null;

    int position = 0;
    // For these area kinds the position is the number of body children before adding, so body
    // areas are numbered from 0 in the order they are listed.
    if (kind == AreaSectionKind.detail)
    {
      areaItem = new MIRReportRectangle();
      areaItem.setNativeType("detail");
      position = body.getChildReportItemCount();
      reportItem = body;
    }
    else if (kind == AreaSectionKind.groupFooter)
    {
      areaItem = new MIRReportRectangle();
      areaItem.setNativeType("groupFooter");
      position = body.getChildReportItemCount();
      reportItem = body;
    }
    else if (kind == AreaSectionKind.groupHeader)
    {
      areaItem = new MIRReportRectangle();
      areaItem.setNativeType("groupHeader");
      position = body.getChildReportItemCount();
      reportItem = body;
    }
    else if (kind == AreaSectionKind.invalid)
    {
      areaItem = new MIRReportRectangle();
      areaItem.setNativeType("invalid");
      position = body.getChildReportItemCount();
      reportItem = body;
    }
    else if (kind == AreaSectionKind.pageFooter)
    {
      areaItem = new MIRReportRectangle();
      areaItem.setNativeType("pageFooter");
      position = body.getChildReportItemCount();
      reportItem = body;
    }
    else if (kind == AreaSectionKind.pageHeader)
    {
      areaItem = new MIRReportRectangle();
      areaItem.setNativeType("pageHeader");
      position = body.getChildReportItemCount();
      reportItem = body;
    }
    else if (kind == AreaSectionKind.reportFooter)
    {
      // The report footer takes fixed position 2 after the body, and the report header takes
      // position 0 before it.
      areaItem = new MIRReportPageFooter();
      areaItem.setNativeType("reportFooter");
      position = 2;
      reportItem = rootPage;
    }
    else if (kind == AreaSectionKind.reportHeader)
    {
      areaItem = new MIRReportPageHeader();
      areaItem.setNativeType("reportHeader");
      position = 0;
      reportItem = rootPage;
    }
    else if (kind == AreaSectionKind.wholeReport)
    {
      // A whole-report area always takes position 0, whatever its place in the list.
      areaItem = new MIRReportRectangle();
      areaItem.setNativeType("wholeReport");
      position = 0;
      reportItem = body;
    }

    // An area kind not listed above leaves both items null. The assertions catch this only when
    // assertions are enabled.
    assert areaItem != null;
    assert reportItem != null;
    areaItem.setName(name);
    reportItem.addChildReportItem(areaItem);
    areaItem.setPosition((short) position);
    

    // Sections are imported in their listed order into the item created for the area.
    Sections sections = area.getSections();
    for (int sectionIndex = 0; sectionIndex < sections.size(); ++sectionIndex)
    {
      ISection section = sections.getSection(sectionIndex);
      importSection(section, areaItem, report);
    }
  }

  /**
   * Sections of the report: can hold report objects and separation of layout areas
   * 
   * @param section
   * @param areaItem
   */
  private void importSection(ISection section, MIRReportItem areaItem, MIRReport report)
  {
    // Every section kind becomes a rectangle, with the kind as its native type.
    MIRReportItem sectionItem = null;
    String name = section.getName();
    AreaSectionKind kind = section.getKind();

    if (kind == AreaSectionKind.detail)
    {
      sectionItem = new MIRReportRectangle();
      sectionItem.setNativeType("detail");
    }
    else if (kind == AreaSectionKind.groupFooter)
    {
      sectionItem = new MIRReportRectangle();
      sectionItem.setNativeType("groupFooter");
    }
    else if (kind == AreaSectionKind.groupHeader)
    {
      sectionItem = new MIRReportRectangle();
      sectionItem.setNativeType("groupHeader");
    }
    else if (kind == AreaSectionKind.invalid)
    {
      sectionItem = new MIRReportRectangle();
      sectionItem.setNativeType("invalid");
    }
    else if (kind == AreaSectionKind.pageFooter)
    {
      sectionItem = new MIRReportRectangle();
      sectionItem.setNativeType("pageFooter");
    }
    else if (kind == AreaSectionKind.pageHeader)
    {
      sectionItem = new MIRReportRectangle();
      sectionItem.setNativeType("pageHeader");
    }
    else if (kind == AreaSectionKind.reportFooter)
    {
      sectionItem = new MIRReportRectangle();
      sectionItem.setNativeType("reportFooter");
    }
    else if (kind == AreaSectionKind.reportHeader)
    {
      sectionItem = new MIRReportRectangle();
      sectionItem.setNativeType("reportHeader");
    }
    else if (kind == AreaSectionKind.wholeReport)
    {
      sectionItem = new MIRReportRectangle();
      sectionItem.setNativeType("wholeReport");
    }

    assert sectionItem != null;
    sectionItem.setName(name);
    // The section is attached before its position is set, so sections in an area are numbered from
    // 1.
    sectionItem.addParentReportItem(areaItem);
    // The first section of an area gets position 1, and report objects inside a section are
    // numbered the same way.
    sectionItem.setPosition((short) areaItem.getChildReportItemCount());

    ReportObjects reportObjects = section.getReportObjects();
    for (int reportObjectIndex = 0; reportObjectIndex < reportObjects.size(); ++reportObjectIndex)
    {
      IReportObject reportObject = reportObjects.getReportObject(reportObjectIndex);
      importReportObject(reportObject, sectionItem, report);
    }
  }

  /**
   * Associate the report field to the physical or presentation model representation of the field
   * 
   * @param reportField
   * @param feature
   */
  private void connectReportField(MIRReportField reportField, MIRFeature feature)
  {
    // The first feature linked wins. A null feature or an already linked field leaves the report
    // field unchanged.
    if (feature != null && reportField.getFeature() == null)
    {
      reportField.addFeature(feature);
    }
  }

  private void importReportObject(IReportObject reportObject,
    MIRReportItem sectionItem, MIRReport report)
  {
    // Builds the report item for one report object by kind. Kinds that create no item, such as
    // lines, are skipped.
    MIRReportItem reportItem = null;
    String name = reportObject.getName();
    ReportObjectKind kind = reportObject.getKind();

    // A blob field is resolved by its data source name. When that fails, the report field is left
    // without a feature.
    if (kind == ReportObjectKind.blobField)
    {
      IBlobFieldObject blobReportField = (IBlobFieldObject) reportObject;
      reportItem = new MIRReportField();
      reportItem.setNativeType("blob field");
      MIRFeature feature = importReportAttribute(blobReportField.getDataSourceName(), report);
      connectReportField((MIRReportField) reportItem, feature);
    }
    else if (kind == ReportObjectKind.box)
    {
      reportItem = new MIRReportRectangle();
      reportItem.setNativeType("box");
    }
    else if (kind == ReportObjectKind.chart)
    {
      // A chart's condition fields go on an axis with role 1 and its data fields on an axis with
      // role 2. An axis is only created when it has fields.
      IChartObject chartObject = (IChartObject) reportObject;
      reportItem = new MIRReportChart();
      reportItem.setNativeType("chart");

      // Get the definition of the chart
      IChartDefinition iChartDefinition = chartObject.getChartDefinition();

      Fields conditionFields = iChartDefinition.getConditionFields();
      if (conditionFields != null && conditionFields.size() > 0)
      {
        // Axes and their fields are attached before their positions are set, so both are numbered
        // from 1.
        MIRReportAxis axis = new MIRReportAxis();
        axis.setName("Conditions");
        axis.setRole((byte) 1);

        reportItem.addChildReportItem(axis);
        // The conditions axis is added first, so when both exist it gets position 1 and the data
        // axis gets position 2.
        axis.setPosition((short) reportItem.getChildReportItemCount());

        for (int i = 0; i < conditionFields.size(); ++i)
        {
          IField conditionField = conditionFields.getField(i);
          MIRReportField reportField = new MIRReportField();
          axis.addChildReportItem(reportField);
          reportField.setPosition((short) axis.getChildReportItemCount());
          MIRFeature feature = importReportAttribute(conditionField, report);
          connectReportField(reportField, feature);
          // An unresolved chart field is left without a name.
          if (feature != null)
            reportField.setName(feature.getName());
        }
      }

      Fields dataFields = iChartDefinition.getDataFields();
      if (dataFields != null && dataFields.size() > 0)
      {
        // Data fields are resolved the same way as condition fields. An unresolved data field also
        // stays without a name.
        MIRReportAxis axis = new MIRReportAxis();
        axis.setName("Data");
        axis.setRole((byte) 2);

        reportItem.addChildReportItem(axis);
        axis.setPosition((short) reportItem.getChildReportItemCount());

        for (int i = 0; i < dataFields.size(); ++i)
        {
          IField dataField = dataFields.getField(i);
          MIRReportField reportField = new MIRReportField();
          axis.addChildReportItem(reportField);
          reportField.setPosition((short) axis.getChildReportItemCount());
          MIRFeature feature = importReportAttribute(dataField, report);
          connectReportField(reportField, feature);
          if (feature != null)
            reportField.setName(feature.getName());
        }
      }
    }
    else if (kind == ReportObjectKind.crosstab)
    {
      reportItem = new MIRReportMatrix();
      reportItem.setNativeType("crosstab");
    }
    else if (kind == ReportObjectKind.field)
    {
      IFieldObject fieldObject = (IFieldObject) reportObject;
      // The data source name is the formula form. It is resolved through the registered fields and
      // columns, then the SDK, then parsing of the form.
      final String formulaForm = fieldObject.getDataSourceName();
      
      // Determine if there is a field 
      // with the given formula form
      MIRFeature feature = importReportAttribute(formulaForm, report);
      // A resolved field becomes a report field linked to its feature. An unresolved one becomes
      // text that holds the formula form itself.
      if (feature != null)
      {
        // use the feature on the report model
        reportItem = new MIRReportField();    
        connectReportField((MIRReportField) reportItem, feature);
      }
      else
      {
        // No field could be found, keep the formula form as text
        reportItem = new MIRReportText();
        ((MIRReportText) reportItem).setValue(formulaForm);
      }
      reportItem.setNativeType("field");
    }
    else if (kind == ReportObjectKind.fieldHeading)
    {
      // A field heading becomes text holding the name of its field object, and it is not linked to
      // any feature.
      IFieldHeadingObject headingObject = (IFieldHeadingObject) reportObject;
      reportItem = new MIRReportText();
      reportItem.setNativeType("field heading");

      String fieldObjectName = headingObject.getFieldObjectName();
      ((MIRReportText) reportItem).setValue(fieldObjectName);
    }
    else if (kind == ReportObjectKind.invalid)
    {
    }
    else if (kind == ReportObjectKind.line)
    {
    }
    else if (kind == ReportObjectKind.map)
    {
      // Maps and OLAP grids are both imported as charts and differ only in native type.
      reportItem = new MIRReportChart();
      reportItem.setNativeType("map");
    }
    else if (kind == ReportObjectKind.olapGrid)
    {
      reportItem = new MIRReportChart();
      reportItem.setNativeType("olap grid");
    }
    else if (kind == ReportObjectKind.picture)
    {
      reportItem = new MIRReportRectangle();
      reportItem.setNativeType("picture");
    }
    else if (kind == ReportObjectKind.subreport)
    {
      // A subreport object becomes text holding the subreport name, plus a reference to that
      // subreport's first report item.
      ISubreportObject subreportObject = (ISubreportObject) reportObject;

      reportItem = new MIRReportText();
      reportItem.setNativeType("subreport");
      String subreportName = subreportObject.getSubreportName();
      ((MIRReportText) reportItem).setValue(subreportName);

      // Find the model object of the subreport to create a reference to the first page of the report
      MIRReport report2 = reportsByNameHashtable.get(subreportName);
      // The first report item of a subreport is the root page that importReportLayout added. The
      // subreport was imported before the layout, so it is already available here.
      if (report2 != null)
      {
        MIRReportPage reportPage = null;
        Iterator<MIRReportItem> iterator = report2.getReportItemIterator();
        if (iterator.hasNext())
        {
          reportPage = (MIRReportPage) iterator.next();
        }
        if (reportPage != null)
        {
          reportItem.addReferencedReportItem(reportPage);
        }
      }
    }
    else if (kind == ReportObjectKind.text)
    {
      // A text that contains both "{" and "}" is treated as a formula and becomes a field linked
      // to a new formula attribute. Other text stays plain text.
      ITextObject textObject = (ITextObject) reportObject;
      String value = textObject.getText();
      MIRReportAttribute dynamicTextAttribute = null;
      
      // For example, "Total: {Orders.Amount}" becomes a formula field, while "Total:" stays a text
      // item.
      if (value.contains("{") && value.contains("}"))
        dynamicTextAttribute = importDynamicTextAttribute(name, value, report);
      
      if (dynamicTextAttribute != null)
      {
        reportItem = new MIRReportField();
        connectReportField((MIRReportField) reportItem, dynamicTextAttribute);
      }
      else
      {
        reportItem = new MIRReportText();
        reportItem.setNativeType("text");
        ((MIRReportText) reportItem).setValue(value);
      }
    }

    if (reportItem != null)
    {
      // The item takes the object's name. An unnamed field item takes the name of its linked
      // feature instead.
      reportItem.setName(name);
      // The fallback reads the linked feature, so it assumes that a nameless field object has been
      // linked.
      if (reportItem instanceof MIRReportField && (name == null || name.isEmpty()))
      {
        reportItem.setName(((MIRReportField) reportItem).getFeature().getName());
      }

      reportItem.addParentReportItem(sectionItem);
      // Report objects are attached before their positions are set, so they are numbered from 1
      // within their section.
      reportItem.setPosition((short) sectionItem.getChildReportItemCount());

      /** Add properties */
      IObjectFormat objectFormat = reportObject.getFormat();
      // The tooltip goes into the description and the hyperlink goes into the comment, each built
      // from its static text plus its condition formula.
      if (objectFormat != null)
      {
        reportItem.setDescription(getReportObjectToolTip(objectFormat));
        reportItem.setComment(getReportObjectHyperlink(objectFormat));
      }
    }
    else
    {
      MIRReportItem azzo = sectionItem;
    }
  }

  /**
   * Imports a text containing field references as a formula field
   * 
   * @param name
   * @param value
   * @param report
   */
  private MIRReportAttribute importDynamicTextAttribute(String name, String value,
    MIRReport report)
  {
    // retrieve the formulas field of the database model
    MIRReportDataSet formulasDataSet = getReportDataSet(report, FORMULA_FIELDS);
    // Formula attributes for text go into the Formula Fields data set and are named after the text
    // object, made unique within the data set.
    formulasDataSet.setNativeType(NATIVE_TYPE_FORMULA_FIELDS);
    // normal field
    String nativeType = "formulaField";
    final MIRReportAttribute mirReportAttribute = new MIRReportAttribute();
    mirReportAttribute.setName(name);
    mirReportAttribute.setNativeType(nativeType);
    mirReportAttribute.setOptional(true);
    mirReportAttribute.setPosition((short) formulasDataSet.getFeatureCount());
    // The attribute is not registered by formula form, so each text object creates its own
    // attribute even when two texts are equal.
    formulasDataSet.addFeatureUniqueName(mirReportAttribute);

    /** Transfer mapping information */
    MIRFeatureMap fieldMap = MIRBridgeLib.getDestinationOfFeatureMap(mirReportAttribute, true);
    MIRClassifierMap classifierMap = fieldMap.getClassifierMap();
    // The whole text becomes the mapping operation, which parseReportFields later parses with the
    // Crystal grammar.
    fieldMap.setOperation(value);
    fieldMap.setPosition((short) classifierMap.getFeatureMapCount());
    importDatatype(null, mirReportAttribute);
    return mirReportAttribute;
  }

  /**
   * 
   * @param iObjectFormat
   * @return
   */
  private String getReportObjectToolTip(IObjectFormat iObjectFormat)
  {
    // The static tooltip is followed directly by the text of the tooltip condition formula, with
    // no separator between them.
    String text = iObjectFormat.getToolTipText();
    ObjectFormatConditionFormulas formulas = iObjectFormat.getConditionFormulas();
    if (formulas != null)
    {
      IConditionFormula formula = formulas.getFormula(ObjectFormatConditionFormulaType.toolTipText);
      if (formula != null)
      {
        String formulaText = formula.getText();
        if (formulaText != null)
        {
          // For example, static text "Total" and formula text "F" give "TotalF". A missing formula
          // leaves the static text unchanged.
          text += formulaText;
        }
      }
    }

    return text;
  }

  /**
   * 
   * @param iObjectFormat
   * @return
   */
  private String getReportObjectHyperlink(IObjectFormat iObjectFormat)
  {
    // Built like the tooltip: the static hyperlink text, followed by the text of the hyperlink
    // condition formula when there is one.
    String text = iObjectFormat.getHyperlinkText();
    ObjectFormatConditionFormulas formulas = iObjectFormat.getConditionFormulas();
    if (formulas != null)
    {
      IConditionFormula formula = formulas.getFormula(ObjectFormatConditionFormulaType.hyperlink);
      if (formula != null)
      {
        String formulaText = formula.getText();
        if (formulaText != null)
        {
          text += formulaText;
        }
      }
    }
    return text;
  }

  /**
   * Find a field given its formula form, should be a field that is not a database field
   * 
   * @param formulaForm
   * @param report
   * @return
   */
  public MIRFeature lookupFieldByFormulaForm(String formulaForm, MIRReport report)
  {
    // Keys are lower case, so lookups ignore case. The map of the report must already exist, as
    // initializeReport creates it.
    HashMap<String, MIRFeature> fieldsByAlias = report2fieldsHastable.get(report);
    return fieldsByAlias.get(formulaForm.toLowerCase());
  }

  /**
   * Make a field with a given and unique formula form searchable
   * 
   * @param formulaForm
   * @param feature
   * @param report
   */
  private void registerReportField(String formulaForm, MIRFeature feature, MIRReport report)
  {
    // A later registration under the same formula form, in any case, replaces the earlier feature.
    HashMap<String, MIRFeature> fieldsByAlias = report2fieldsHastable.get(report);
    fieldsByAlias.put(formulaForm.toLowerCase(), feature);
  }

  /**
   * Find a database field given its formula form
   * 
   * @param formulaForm
   * @param report
   * @return
   */
  public MIRFeature lookupColumnByFormulaForm(String formulaForm, MIRReport report)
  {
    // Database columns are kept apart from report fields, so a field and a column may share a
    // formula form.
    HashMap<String, MIRFeature> fieldsByAlias = report2columnsHastable.get(report);
    return fieldsByAlias.get(formulaForm.toLowerCase());
  }

  /**
   * Make a database field uniquely identifiable by its formula form
   * 
   * @param formulaForm
   * @param feature
   * @param report
   */
  private void registerDBField(String formulaForm, MIRFeature feature, MIRReport report)
  {
    // Called for each imported column. A column with the same formula form imported later replaces
    // the earlier one.
    HashMap<String, MIRFeature> fieldsByAlias = report2columnsHastable.get(report);
    fieldsByAlias.put(formulaForm.toLowerCase(), feature);
  }

  public void complainObjectNotFound(String fullName)
  {
    // The name is compared in lower case, so "Orders.Amount" and "ORDERS.AMOUNT" are reported only
    // once.
    if (!unknownIdentifiers.contains(fullName.toLowerCase()))
    {
      unknownIdentifiers.add(fullName.toLowerCase());
      MBI_BOCRST.REFERENCE_NOT_FOUND.log(log, new Object[] { fullName });
    }
  }

  private MIRFeature importReportAttribute(String formulaForm, MIRReport report)
  {
    // Determine if the field has been registered already
    MIRFeature feature = lookupFieldByFormulaForm(formulaForm, report);
    // Registered report fields are searched before database columns, so a report field shadows a
    // column with the same formula form.
    if (feature == null)
    {
      // Try to find it amongst the database columns
      feature = lookupColumnByFormulaForm(formulaForm, report);
    }
    if (feature == null)
    {
      // Next the SDK is asked for the field. Only when it does not know the field is the formula
      // form parsed as text.
      final DataDefController dataDefController = report2DataDefController.get(report);
      IField iField = null;
      if (dataDefController != null)
        iField = dataDefController.findFieldByFormulaForm(formulaForm);
      
      // Both fallbacks register what they create, so the next lookup with the same form returns
      // the same feature.
      if (iField != null)
        feature = importReportAttribute(iField, report);
      else
        feature = importReportAttributeByFormulaForm(formulaForm, report);
    }

    return feature;
  }
  
  /**
   * Add the fields of the collection as attributes of the report
   * 
   * @param fields
   * @param report
   */
  private void importReportAttributes(Fields fields, MIRReport report)
  {
    // Fields are imported in collection order, and their positions within each data set follow
    // that order.
    for (int fieldIndex = 0; fieldIndex < fields.size(); ++fieldIndex)
    {
      importReportAttribute(fields.getField(fieldIndex), report);
    }
  }

  /**
   * Add the field as an attribute of the report
   * 
   * @param column
   * @param report
   * @return
   */
  private MIRFeature importReportAttribute(IField column, MIRReport report)
  {
    // Places the field in the report data set of its kind, records its formula as a mapping
    // operation, and registers it by formula form. Parameters become prompts instead.
    final String formulaForm = column.getFormulaForm();
    MIRClassifier classifier = null;
    String nativeType = "";
    String formula = "";
    FieldKind kind = column.getKind();
    String defaultName = column.getName();

    // Database fields create nothing. They return the column registered under this formula form,
    // or null when there is none.
    if (kind == FieldKind.DBField)
    {
      return lookupColumnByFormulaForm(formulaForm, report);
    }
    else if (kind == FieldKind.formulaField)
    {
      IFormulaField iFormulaField = (IFormulaField) column;
      // normal field
      nativeType = "formulaField";
      // Basic and Crystal syntax formulas go to Formula Fields. SQL syntax formulas go to SQL
      // Expression Fields, so that parseReportFields parses them as SQL.
      if (iFormulaField.getSyntax() == FormulaSyntax.basic)
      {
        classifier = getReportDataSet(report, FORMULA_FIELDS);
        classifier.setNativeType(NATIVE_TYPE_FORMULA_FIELDS);
        nativeType = "formulaField";
      }
      else if (iFormulaField.getSyntax() == FormulaSyntax.crystal)
      {
        classifier = getReportDataSet(report, FORMULA_FIELDS);
        classifier.setNativeType(NATIVE_TYPE_FORMULA_FIELDS);
        nativeType = "formulaField";
      }
      else if (iFormulaField.getSyntax() == FormulaSyntax.SQL)
      {
        // A formula with any other syntax leaves classifier null, and the field is not imported.
        classifier = getReportDataSet(report, SQL_EXPRESSION_FIELDS);
        classifier.setNativeType(NATIVE_TYPE_SQL_EXPRESSION_FIELDS);
        // SQL field
        nativeType = "SQLExpressionField";
      }
      formula = iFormulaField.getText();
    }
    else if (kind == FieldKind.groupNameField)
    {
      // Group name, special and summary fields keep their formula form as the operation, and it is
      // parsed later like a formula.
      classifier = getReportDataSet(report, GROUP_NAME_FIELDS);
      classifier.setNativeType(NATIVE_TYPE_GROUP_NAME_FIELDS);
      // grouped by feature
      nativeType = "groupNameField";
      formula = formulaForm;
    }
    else if (kind == FieldKind.parameterField)
    {
      // Prompts imported as parameters
      IParameterField parameterField = (IParameterField) column;
      // A parameter returns its prompt answer, which importReportPrompt registers under the
      // parameter's formula form.
      return importReportPrompt(parameterField, report);
    }
    else if (kind == FieldKind.runningTotalField)
    {
      IRunningTotalField runningTotalField = (IRunningTotalField) column;
      classifier = getReportDataSet(report, RUNNING_TOTAL_FIELDS);
      classifier.setNativeType(NATIVE_TYPE_RUNNING_TOTAL_FIELDS);
      nativeType = "runningTotalField";
      // The summarized field may be null. The formula then ends in empty parentheses.
      IField summarizedField = runningTotalField.getSummarizedField();
      SummaryOperation operation = runningTotalField.getOperation();
      // formula formatted as operation(summarized field)
      StringBuffer statisticsForm = new StringBuffer();
      statisticsForm.append(operation.toString());
      statisticsForm.append("(");
      if (summarizedField != null)
        statisticsForm.append(summarizedField.getFormulaForm());
      statisticsForm.append(")");
      formula = statisticsForm.toString();
    }
    else if (kind == FieldKind.specialField)
    {
      classifier = getReportDataSet(report, SPECIAL_FIELDS);
      classifier.setNativeType(NATIVE_TYPE_SPECIAL_FIELDS);
      nativeType = "specialField";
      formula = formulaForm;
    }
    else if (kind == FieldKind.summaryField)
    {
      classifier = getReportDataSet(report, SUMMARY_FIELDS);
      classifier.setNativeType(NATIVE_TYPE_SUMMARY_FIELDS);
      nativeType = "summaryField";
      formula = formulaForm;
    }

    // Field kinds not handled above return null, as do formulas with an unsupported syntax.
    if (classifier == null)
    {
      return null;
    }

    // A field without a name is named after its native type, for example "summaryField".
    if (defaultName == null || defaultName.length() == 0)
    {
      defaultName = nativeType;
    }

    // Determine if the field has been registered already
    MIRFeature feature = lookupFieldByFormulaForm(formulaForm, report);
    // Registration is checked only after the data set has been fetched, so a repeated call returns
    // the existing feature and adds nothing.
    if (feature != null)
      return feature;

    /** Create a new feature */
    feature = new MIRReportAttribute();
    feature.setName(defaultName);
    feature.setDescription(column.getDescription());
    if (kind != FieldKind.DBField)
      formulaHashtable.put(feature, formulaForm);

    feature.setNativeType(nativeType);

    if (feature instanceof MIRStructuralFeature)
      ((MIRStructuralFeature) feature).setOptional(true);

    // The position is the feature count before adding, so fields in each data set are numbered
    // from 0.
    feature.setPosition((short) classifier.getFeatureCount());
    classifier.addFeatureUniqueName(feature);

    //register the field to the specified report
    registerReportField(formulaForm, feature, report);
    
    /** Transfer mapping information */
    MIRFeatureMap fieldMap = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
    // getReportDataSet attached a classifier map to the data set, which the new feature map joins,
    // and the feature map's position is its count in that map.
    MIRClassifierMap classifierMap = fieldMap.getClassifierMap();
    // The stored operation is parsed only after all tables and fields of the report are
    // registered.
    fieldMap.setOperation(formula);
    fieldMap.setPosition((short) classifierMap.getFeatureMapCount());
    importDatatype(column, feature);
    return feature;
  }

  /**
   * Imports the parameter field as a prompt of the report
   * 
   * @param column
   * @param report
   * @return
   */
  private MIRPromptAnswer importReportPrompt(IParameterField column, MIRReport report)
  {
    /** Retrieve the prompt */
    final String name = column.getName();
    // A prompt and its answer share the parameter's name. getReportPrompt reuses an existing pair
    // with that name.
    String identifier = column.getFormulaForm();
    // The answer is registered under the parameter's formula form, so formulas that refer to the
    // parameter resolve to the answer.
    MIRPromptAnswer answer = getReportPrompt(report, name);
    MIRPrompt prompt = (MIRPrompt) answer.getClassifier();

    /** Retrieve information about the prompt */
    ParameterFieldType parameterType = column.getParameterType(); // discrete or range parameter
    // The browse field gives the formula form of the field whose values the prompt offers. It
    // stays empty when there is none.
    IField dataSource = column.getBrowseField();
    String browseFeatureName = "";

    if (dataSource != null)
    {
      browseFeatureName = dataSource.getFormulaForm();
    }
    boolean multipleSelection = column.getAllowMultiValue();
    boolean allowNullValue = column.getAllowNullValue();

    Values defaultValues = column.getDefaultValues();
    // Only the first default value becomes the initial value of the answer.
    if (defaultValues != null && defaultValues.size() > 0)
    {
      String initialValue = defaultValues.getValue(0).computeText();
      answer.setInitialValue(initialValue);
    }
    prompt.setMultipleSelection(multipleSelection);
    prompt.setNativeType(parameterType.toString());
    // An answer is optional exactly when the parameter allows null values.
    answer.setOptional(allowNullValue);
    prompt.setQuestion(column.getDescription());

    // The answer is typed from the SDK parameter field, unless it already has a type from an
    // earlier import.
    importDatatype(column, answer);

    //register the prompt as a field for the specified report
    registerReportField(identifier, answer, report);
    
    // Store the name of the feature that the parameter is mapped to
    MIRBridgeLib.getDestinationOfFeatureMap(answer, true).setOperation(browseFeatureName);
    // The browse field's formula form is kept as the answer's operation. parseReportFields parses
    // it only when it is non-empty.
    return answer;
  }

  /**
   * Imports a report field known only by its formula form
   * 
   * @param formula
   * @param report
   * @return
   */
  private MIRFeature importReportAttributeByFormulaForm(String formula, MIRReport report)
  {
    // Determine if the field has been registered already
    MIRFeature feature = lookupFieldByFormulaForm(formula, report);
    // A form that is already registered is returned, so each formula form creates at most one
    // attribute per report.
    if (feature != null)
      return feature;

    /** Create the field */
    MIRClassifier classifier = null;
    String nativeType = "";
    String name = "";
    
    // "{#Name}" is read as a running total called "Name", made by dropping the first two
    // characters and the last one.
    if (formula.startsWith("{#"))
    {
      classifier = getReportDataSet(report, RUNNING_TOTAL_FIELDS);
      classifier.setNativeType(NATIVE_TYPE_RUNNING_TOTAL_FIELDS);
      nativeType = "runningTotalField";
      // For example, "{#Total}" becomes "Total".
      name = formula.substring(2, formula.length() - 1);
    }
    else if (formula.startsWith("GroupName (") )
    {
      classifier = getReportDataSet(report, GROUP_NAME_FIELDS);
      classifier.setNativeType(NATIVE_TYPE_GROUP_NAME_FIELDS);
      nativeType = "groupNameField";
      // Twelve leading characters and two trailing ones are dropped, so "GroupName
      // ({Orders.Region})" gives the name "Orders.Region".
      name = formula.substring(12, formula.length() - 2);
    }
    // must be last, just in case we used something in between the brackets previously...
    else if (formula.startsWith("{"))
    {
      // Any other form in braces is only logged and gives null, so the caller keeps the formula
      // form as text.
      BLIB.DBG_DEBUG.log(new Object[]{"Unsupported formula type: "+formula});
    }
    else
    {
      classifier = getReportDataSet(report, SPECIAL_FIELDS);
      classifier.setNativeType(NATIVE_TYPE_SPECIAL_FIELDS);
      nativeType = "specialField";
      // Any form without braces becomes a special field named after the form itself, for example
      // "PageNumber".
      name = formula;
    }

    // Only the unsupported brace form reaches this point without a data set.
    if (classifier == null)
    {
      return null;
    }

    // Create the column
    feature = new MIRReportAttribute();
    feature.setName(name);
    // The formula form is kept so that join and expression handling can refer to this attribute.
    formulaHashtable.put(feature, formula);
    feature.setNativeType(nativeType);
    ((MIRStructuralFeature) feature).setOptional(true);
    feature.setPosition((short) classifier.getFeatureCount());
    classifier.addFeatureUniqueName(feature);
    
    // register the field to the specified report
    registerReportField(formula, feature, report);

    /** Transfer mapping information */
    MIRFeatureMap fieldMap = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
    MIRClassifierMap classifierMap = fieldMap.getClassifierMap();
    fieldMap.setOperation(formula);
    fieldMap.setPosition((short) classifierMap.getFeatureMapCount());
    importDatatype(null, feature);
    return feature;
  }

  private MIRReportDataSet getReportDataSet(MIRReport report, String name)
  {
    // A data set matches when its element type code is the one the cast expects and its name is
    // equal.
    Iterator<MIRClassifier> iterator = report.getClassifierIterator();
    while (iterator.hasNext())
    {
      MIRClassifier classifier = iterator.next();
      if (classifier.getElementType() == 122
        && classifier.getName().equals(name))
      {
        return (MIRReportDataSet) classifier;
      }
    }

    // A new data set is attached to the report and given a classifier map with itself as the
    // destination. Later feature maps on its fields belong to that map.
    MIRReportDataSet ret = new MIRReportDataSet();
    ret.setName(name);
    ret.addReport(report);
    // Without this map, the getClassifierMap call made after getDestinationOfFeatureMap on the
    // data set's features would have no map to return.
    MIRClassifierMap classifierMap = new MIRClassifierMap();
    classifierMap.addDestinationClassifier(ret);
    classifierMap.addClassifier(ret);

    return ret;
  }

  /**
   * Retrieves the cached report prompt or creates the requested one if missing
   * 
   * @param report
   * @param promptAnswerName
   * @return
   */
  public MIRPromptAnswer getReportPrompt(MIRReport report, String promptAnswerName)
  {
    // Prompts are matched by element type code and exact name among the report's classifiers.
    Iterator<MIRClassifier> iterator = report.getClassifierIterator();
    MIRPrompt prompt = null;
    MIRPromptAnswer answer = null;

    while (iterator.hasNext())
    {
      MIRClassifier element = (MIRClassifier) iterator.next();
      if (element.getElementType() == 148
        && element.getName().equals(promptAnswerName))
      {
        prompt = (MIRPrompt) element;
        break;
      }
    }

    // A new prompt gets one answer with the same name. The pair is added to the report, so
    // parseReportFields finds it through its classifiers.
    if (prompt == null)
    {
      prompt = new MIRPrompt();
      prompt.setName(promptAnswerName);
      answer = new MIRPromptAnswer();
      answer.setName(promptAnswerName);
      prompt.addFeature(answer);
      report.addClassifier(prompt);
    }
    else
    {
      // An existing prompt returns its answer, found under the same name.
      answer = (MIRPromptAnswer) prompt.getFeature(promptAnswerName);
    }
    return answer;
  }

  /**
   * Retrieves the schema of the connection or creates it if missing
   * 
   * @param storeConnection
   *          Represents a named physical data store
   * @param schemaName
   *          Name of the schema
   * @return
   */
  private MIRConnectionPackage getSchema(MIRStoreConnection storeConnection, String schemaName)
  {
    // Schema packages are kept per connection and matched by exact name. An empty name gives a
    // package with an empty name.
    MIRConnectionPackage schemaPackage = storeConnection.getConnectionPackage(schemaName);
    if (schemaPackage == null)
    {
      schemaPackage = new MIRConnectionPackage();
      schemaPackage.setName(schemaName);
      storeConnection.addConnectionPackage(schemaPackage);
    }

    return schemaPackage;
  }

  /**
   * Imports the expression defined by the filter under the given name
   * 
   * @param filterController
   * @param name
   */
  private void importFilters(FilterController filterController, MIRReport report, String name)
  {
    /** Abort processing if no formula is defined */
    String formulaText = filterController.getFormulaText();
    // An empty or missing formula creates no filter, so most reports only get filters for the
    // kinds they define.
    if (formulaText == null || formulaText.length() <= 0)
    {
      return;
    }

    /** Create a MIRFilter */
    MIRFilter filter = new MIRFilter();
    filter.setName(name);
    filter.setNativeType(name);

    /** create a MIRCondition and assign operation */
    MIRCondition condition = new MIRCondition();
    // The filter and its single condition are both named after the filter kind, for example
    // "Record Filter".
    condition.setName(name);
    filter.addFeature(condition);
    report.addClassifier(filter);
    // The formula text is stored as the condition's operation and is parsed with the Crystal
    // grammar in parseReportFields.
    MIRBridgeLib.getDestinationOfFeatureMap(condition, true).setOperation(formulaText);
  }

  /**
   * After having registered all tables and columns, parses the expressions of the report
   * 
   * @param report
   * @throws MIRException
   */
  private void parseReportFields(MIRReport report) throws MIRException
  {
    /** Log start of post-processing */
    MBI_BOCRST.RAS_I_PARSING_EXPRESSIONS.log(new Object[] { report.getName() });

    // Ensure that all references in all defined formulas are resolved to the correct feature
    CrystalExpressionParser crystalExpressionParser = new CrystalExpressionParser(log, this, report);
    // Both parsers receive this importer and the report, so they can resolve references through
    // the lookup methods for fields and columns.
    SQLExpressionParser sqlExpressionParser = new SQLExpressionParser(log, this, report);

    /** Analyze all queries and joins */
    Iterator<MIRNamespaceElement> iterator = report.getNamespace().getNamespaceElements().iterator();
    // The first pass covers the queries and joins in the report folder, and the second pass covers
    // the report's own classifiers.
    while (iterator.hasNext())
    {
      MIRNamespaceElement element = iterator.next();
      if (element instanceof MIRDataSet)
      {
        MIRDataSet dataSet = (MIRDataSet) element;
        // Universe queries are not parsed. Their columns were already mapped to universe objects
        // in importColumns.
        if (!dataSet.getNativeType().equals(NATIVE_TYPE_UNIVERSE_QUERY))
        {
          MIRClassifierMap classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(dataSet,
            true);
          ConnectionDefinition connectionDef = getQueryToConnectionReference(dataSet);
          int databaseType = 0;

          // The SQL dialect comes from the system type of the recorded connection, and is 0 when
          // the query has no connection.
          if (connectionDef != null)
            databaseType = MIRExpressionAnalyzer.getExpressionDatabaseType(connectionDef.getSystemType());

          sqlExpressionParser.setDatabaseType(databaseType);
          sqlExpressionParser.setConnection(connectionDef);
          sqlExpressionParser.parse(classifierMap);
        }
      }
      else if (element instanceof MIRJoin)
      {
        // Join conditions were written in formula syntax by importJoin, so they are parsed with
        // the Crystal parser.
        SortedSet<MIRFeature> features = ((MIRJoin) element).getFeatures();
        Iterator<MIRFeature> iterator2 = features.iterator();
        while (iterator2.hasNext())
        {
          MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(iterator2.next(),
            true);
          crystalExpressionParser.parse(featureMap);
        }
      }
    }

    /** Normalize the report expression using the Crystal expression grammar */
    SortedSet<MIRClassifier> classifiers = report.getClassifiers();
    // The second pass parses report data sets, filters and prompts.
    Iterator<MIRClassifier> classifierIterator = classifiers.iterator();
    while (classifierIterator.hasNext())
    {
      MIRClassifier classifier = classifierIterator.next();
      if (classifier instanceof MIRReportDataSet)
      {
        MIRReportDataSet reportDataSet = (MIRReportDataSet) classifier;

        // SQL expression fields are parsed as SQL without a connection. All other report fields
        // are parsed with the Crystal grammar.
        boolean isSqlExpressionField = reportDataSet.getNativeType().equals(NATIVE_TYPE_SQL_EXPRESSION_FIELDS);
        // The dialect for report fields comes from whatever type the connection manager gives the
        // UNKNOWN connection, with ODBC as the default.
        String connectionType = MIRConnectionManager.getInstance().getType(CONNECTION_UNKNOWN,
          "ODBC");
        int databaseType = MIRExpressionAnalyzer.getExpressionDatabaseType(connectionType);

        sqlExpressionParser.setDatabaseType(databaseType);
        SortedSet<MIRFeature> features = reportDataSet.getFeatures();
        Iterator<MIRFeature> iterator2 = features.iterator();
        while (iterator2.hasNext())
        {
          MIRFeature feature = iterator2.next();
          MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
          // The parser connection is reset to null for each SQL field, because the first pass may
          // have left a query's connection set.
          if (isSqlExpressionField)
          {
            sqlExpressionParser.setConnection(null);
            sqlExpressionParser.parse(featureMap);
          }
          else
          {
            crystalExpressionParser.parse(featureMap);
          }
        }
      }
      else if (classifier instanceof MIRFilter)
      {
        // Each filter has one condition, created by importFilters, whose operation is the filter
        // formula.
        SortedSet<MIRFeature> features = ((MIRFilter) classifier).getFeatures();
        Iterator<MIRFeature> iterator3 = features.iterator();
        while (iterator3.hasNext())
        {
          MIRFeature nextFeature = iterator3.next();
          MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(nextFeature, true);
          crystalExpressionParser.parse(featureMap);
        }
      }
      else if (classifier instanceof MIRPrompt)
      {
        // The answer has the same name as its prompt, as getReportPrompt creates them.
        MIRPrompt prompt = (MIRPrompt) classifier;
        MIRPromptAnswer answer = (MIRPromptAnswer) prompt.getFeature(prompt.getName());
        MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(answer, true);
        final String operation = featureMap.getOperation();
        // A prompt without a browse field has an empty operation and is not parsed.
        if (!operation.isEmpty())
          crystalExpressionParser.parse(featureMap);
      }
    }
  }

  /**
   * Imports the report from a file or from the BOE repository
   * 
   * @return resulting model
   * @throws MIRException
   *           in case of errors
   */
  private MIRStoreModel importModel(String repositoryName, String user, String password,
    String authMethod, String reportId, String fileName) throws MIRException, Exception
  {

    /** Process the report */
    try
    {
      // A file name takes precedence over a report id. When neither is given nothing is imported
      // and the model stays null.
      if (fileName != null && fileName.length() > 0)
      {
        // "Guest" only appears in the log messages, because the unmanaged server takes no
        // credentials.
        String username = "Guest";
        if (initUnmanagedRASServer(repositoryName))
        {
          MBI_BOCRST.STS_LOGIN_SUCCESS.log(new Object[] { username, repositoryName });
          /** Import the report */
          importDocument(fileName);
        }
        else
        {
          MBI_BOCRST.ERR_LOGIN_FAILED.log(new Object[] { username, repositoryName });
        }
      }
      else if (reportId != null && reportId.length() > 0)
      {
        // login
        if (initBoeSession(repositoryName, user, password, authMethod))
        {
          // boEnterpriseVersion is set whenever initBoeSession returns true, so it can be logged
          // here.
          MBI_BOCRST.STS_LOGIN_SUCCESS_VERSION.log(new Object[] { user, repositoryName,
            boEnterpriseVersion.toString() });
          BLIB.DBG_DEBUG.log(new Object[] { "Session ID: " + sessionCUID });
          // The server states are only logged, and the lookup runs whatever they are.
          checkServers();
          // A bad or unknown id is logged by the lookup and leaves the model null.
          IInfoObject objectInfo = lookupReportByID(reportId);
          if (objectInfo != null)
          {
            importDocument(objectInfo);
          }
        }
        else
        {
          MBI_BOCRST.ERR_LOGIN_FAILED.log(new Object[] { user, repositoryName });
        }
      }
    }
    finally
    {
      // The sessions are released even when the import throws, before the exception reaches run.
      logout();
    }

    // Post-processing runs only after the sessions are closed, and works on the model alone.
    MBI_BOCRST.RAS_I_POST_PROCESSING.log(new Object[] {});

    /** Post-processing of model */
    if (model != null)
    {
      // The bridge library's type factorization runs over the model, which holds one derived type
      // for each typed feature. Empty data packages are then deleted.
      MIRTypeLib.factorizeTypes(model);
      // delete any empty packages
      MIRBridgeLib.deleteEmptyDataPackages(model);

      // update metadata origin/ profile
      MIRMetadataOrigin metaDataOrigin = model.getMetadataOrigin();
      // The source recorded in the metadata origin is the file name for a file import, otherwise
      // the report id.
      metaDataOrigin.setFormatName("RPT");
      // The same precedence as at the start of importModel decides the source.
      if (fileName != null && fileName.length() > 0)
        metaDataOrigin.setSource(fileName);
      else
        metaDataOrigin.setSource(reportId);

      metaDataOrigin.setProfileId(ProfileIds.SAP_BUSINESSOBJECTS__CRYSTALREPORT);
    }

    return model;
  }

  /**
   * Configure session to pick sdk plugins config files from the given directory
   * 
   * @param path
   * @param port
   */
  private void configureEnvironment(String path, String port)
  {
    // The ras.config system property points the report SDK at its configuration directory before
    // the client SDK options are read.
    System.setProperty("ras.config", path);

    File config = new File(path, "clientSDKOptions.xml");
    MBI_BOCRST.DBG_LOADING_CLIENT_SDK_OPTIONS.log(new Object[] { config.getAbsolutePath() });
    // The timeout is only logged when reading the options marked them as initialised.
    ClientSDKOptions.readClientSDKOptions();
    if (ClientSDKOptions.m_Initialized)
    {
      Integer timeOutValue = ClientSDKOptions.m_CORBARequestTimeout;
      MBI_BOCRST.DBG_TIMEOUT.log(new Object[] { timeOutValue.toString() });
    }

    if (port != null && port.length() > 0)
    {
      // The port system property is set only when a port was given, otherwise the current setting
      // stays.
      System.setProperty("ooc.iiop.port", port);
    }
  }

  /**
   * Run method.
   * 
   * @param options
   *          - import options
   * @throws MIRException
   *           in case of errors
   */
  public MIRStoreModel run(BridgeOptions options) throws MIRException
  {
    // The version option is kept in a field for initBoeSession.
    this.bridgeVersion = options.getValue(MBI_BOCRST.BP_VERSION);
    String repositoryName = options.getValue(MBI_BOCRST.BP_REPOSITORY_NAME, false);
    String repositoryAuthenticationMethod = options.getValue(MBI_BOCRST.BP_REPOSITORY_AUTHENTICATION_MODE, false);
    String userName = options.getValue(MBI_BOCRST.BP_REPOSITORY_USER_NAME, false);
    String password = options.getValue(MBI_BOCRST.BP_REPOSITORY_USER_PASSWORD, false);
    String id = options.getValue(MBI_BOCRST.BP_CRYSTAL_REPORT_DOCUMENT_ID, false);
    String fileName = options.getValue(MBI_BOCRST.BP_FILE, false);

    // A missing or invalid universe directory is only logged. The import goes on, and universe
    // model lookups then find nothing.
    bo_Universes = options.getValue(MBI_BOCRST.BP_UNIVERSE_DIRECTORY, false);
    this.bo_UniversesDirectory = new File(bo_Universes);
    // An empty option, a path that does not exist, and a path that is not a directory all give the
    // same message.
    if (bo_Universes.isEmpty() || !bo_UniversesDirectory.exists() || !bo_UniversesDirectory.isDirectory())
    {
      MBI_BOCRST.ERR_UNIVERSE_DIRECTORY_NOT_FOUND.log(new Object[] { bo_Universes });
    }

    // The Java API path is read as required, so configureEnvironment always gets a value.
    final String path = options.getValue(MBI_BOCRST.BP_JAVA_API_PATH, true);
    final String port = options.getValue(MBI_BOCRST.BP_CRYSTAL_CORBA_PORT, false);
    /** Start translation configuration */
    String miscellaneousOptions = options.getValue(MBI_BOCOM.BP_MISCELLANEOUS);
    // The connection manager is initialised before the import, because connection lookups during
    // the import and the parsing ask it for system types.
    MIRConnectionManager.init(miscellaneousOptions);

    /** Jump through RAS configuration hoops */
    configureEnvironment(path, port);

    /** Translate the data model of the report */
    try
    {
      // Any Throwable from the import is logged with its message, or with its text when the
      // message is empty, and the model is discarded.
      model = importModel(repositoryName, userName, password, repositoryAuthenticationMethod, id, fileName);
    }
    catch (Throwable e)
    {
      // For example, an exception with no message is logged using its toString text.
      String message = e.getMessage();
      if (message == null || message.length() == 0)
      {
        message = e.toString();
      }
      MBI_BOCRST.EXCEPTION.log(e, new Object[] { message });
      model = null;
    }

    // A null model, whether from a failure, a skipped report or missing input, is reported as an
    // import error.
    if (model == null)
    {
      throw new MIRException(MBCM.ERR_IMPORT_ERROR.getMessage(new Object[] {}));
    }

    return model;
  }

  /**
   * Test method.
   * 
   * @param options
   *          - Test options
   * @throws MIRException
   */
  public boolean test(BridgeOptions options) throws MIRException
  {
    // Tests the connection that an import would use, without importing anything.
    boolean ret = false;
    this.bridgeVersion = options.getValue(MBI_BOCRST.BP_VERSION);
    String repositoryName = options.getValue(MBI_BOCRST.BP_REPOSITORY_NAME, true);
    String repositoryAuthenticationMethod = options.getValue(MBI_BOCRST.BP_REPOSITORY_AUTHENTICATION_MODE, false);
    String userName = options.getValue(MBI_BOCRST.BP_REPOSITORY_USER_NAME, false);
    String password = options.getValue(MBI_BOCRST.BP_REPOSITORY_USER_PASSWORD, false);
    String id = options.getValue(MBI_BOCRST.BP_CRYSTAL_REPORT_DOCUMENT_ID, false);
    final String path = options.getValue(MBI_BOCRST.BP_JAVA_API_PATH, true);
    final String port = options.getValue(MBI_BOCRST.BP_CRYSTAL_CORBA_PORT, false);
    /** Start the translation configuration */
    MIRConnectionManager.init(options.getValue(MBI_BOCOM.BP_MISCELLANEOUS));

    /** Jump through RAS configuration hoops */
    configureEnvironment(path, port);

    // logout runs in the finally block, so the test never leaves a session open.
    try
    {
      // test access to the report application server
      if (options.hasOption(MBI_BOCRST.BP_FILE))
      {
        String username = "Guest";
        // With a file option, only the report application server is set up and no document is
        // opened.
        if (initUnmanagedRASServer(repositoryName))
        {
          MBI_BOCRST.STS_LOGIN_SUCCESS.log(new Object[] { username, repositoryName });
          ret = true;
        }
        else
        {
          MBI_BOCRST.ERR_LOGIN_FAILED.log(new Object[] { username, repositoryName });
          ret = false;
        }
      }
      // check login credentials
      else if (options.hasOption(MBI_BOCRST.BP_CRYSTAL_REPORT_DOCUMENT_ID))
      {
        // With a document id option, the logon is tested, the servers are checked, and the report
        // is looked up unless the id is empty or "0".
        if (initBoeSession(repositoryName, userName, password, repositoryAuthenticationMethod))
        {
          MBI_BOCRST.STS_LOGIN_SUCCESS_VERSION.log(new Object[] { userName, repositoryName,
            boEnterpriseVersion.toString() });
          BLIB.DBG_DEBUG.log(new Object[] { "Session ID: " + sessionCUID });
          checkServers();
          
          // An empty id or "0" means the logon alone is tested. Any other id must also find a
          // report.
          if (id.isEmpty() || id.equals("0"))
            ret = true;
          else
            ret = lookupReportByID(id) != null;
        }
        else
        {
          MBI_BOCRST.ERR_LOGIN_FAILED.log(new Object[] { userName, repositoryName });
          ret = false;
        }
      }
    }
    finally
    {
      // Also runs when neither option was given, in which case the result stays false.
      logout();
    }
    // True only when the chosen branch succeeded. It is false when neither the file option nor the
    // document id option was given.
    return ret;
  }
}
