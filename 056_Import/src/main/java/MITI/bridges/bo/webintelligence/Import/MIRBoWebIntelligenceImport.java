package MITI.bridges.bo.webintelligence.Import;

import MITI.MIRException;
import MITI.bridges.bo.common.ConnectionList;
import MITI.bridges.bo.webintelligence.Import.Rebean.WebIntelligenceRebeanImport;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRReportingLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRBoWebIntelligenceCommon.MBI_BOWEB;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelElement;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRReportDataSet;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.util.ObjectCollector;
import MITI.util.log.MIRLogger;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.plugin.desktop.server.IServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * This class implements importing of Business Objects WebI reports.<br/>
 * @apiviz.exclude
 * @apiviz.uses MITI.bridges.bo.webintelligence.Import.BoConstants
 */
public class MIRBoWebIntelligenceImport extends JavaBridge implements ModelImport, ModelTest
{
    /** The <code>IEnterpriseSession</code> instance for repository access. */
    private IEnterpriseSession enterpriseSession = null;

    /** The <code>IInfoStore</code> instance for repository access. */
    private IInfoStore iStore = null;

    /** The <code>IUserInfo</code> instance for repository access. */
    private IUserInfo userInfo = null;

    /** The <code>Integer</code> instance that holds BOE version. */
    private Integer boEnterpriseVersion;

    /** The session CUID, logged for debugging. */
    private String sessionCUID = "";

    /** The <code>BoInfoStoreUtil</code> instance that contains a set of uitility function
     * for information store navigation. */
    private BoInfoStoreUtil infoStoreUtil = null;

    /** The created MIR store model. */
    private MIRStoreModel model = null;

    /** The <code>ConnectionList</code> instance used to keep connections cache. */
    private ConnectionList connectionList = new ConnectionList();

    /** The <code>WebIntelligenceRebeanImport</code> instance contains Report Bean Engine related functionality. */
    private WebIntelligenceRebeanImport rebeanImport = null;

    /**
     * Sets the SQL statement value for the given source table
     * 
     * @param model   the model that owns the object to set.
     * @param table   the source object.
     * @param sql     the SQL statement value to set.
     */
    public static void setDataProviderSQL(MIRStoreModel model, MIRDataSet table, String sql)
    {
        setModelProperty(model, table, "SQL Statement", sql);
    }
    
    /**
     *  Sets the Allow duplicate rows flag for the given source table
     * 
     * @param model                  the model that owns the object to set.
     * @param table                  the source object.
     * @param allowDuplicateRows     the boolean value of the flag to set.
     */
    public static void setDataProviderAllowDuplicateRows(MIRStoreModel model, MIRDataSet table, boolean allowDuplicateRows)
    {
        // The flag is stored as the text "Yes" or "No", not as a boolean.
        setModelProperty(model, table, "Retrieve duplicate rows", allowDuplicateRows ? "Yes": "No");
    }

    /**
     * Sets the given property of given model element.
     * 
     * @param model      the model that owns the object.
     * @param element    the object to set the property to.
     * @param prop       the property name.
     * @param value      the property value.
     */
    public static void setModelProperty(MIRStoreModel model, MIRElement element, String prop, String value)
    {
        // The property type is fetched or created on each call, as a SQL_VARCHAR at the model's
        // design level, so values are always stored as text.
        MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(
                model, element.getElementType(), prop, model.getDesignLevel(), "ALL", "", "SQL_VARCHAR", true), value, element);
    }

    /**
     * Gets a feature by it's position in the specified classifier.
     *
     * @param   parent    the classifier.
     * @param   position  the position to find.
     * @return  the search result or null.
     */
   public static MIRFeature getFeatureByPosition(MIRClassifier parent, short position)
    {
        for (MIRFeature feature : (SortedSet<MIRFeature>) (SortedSet) parent.getFeatures())
        {
            // The first feature in the set's sort order with this position wins; the result is
            // null when none matches.
            if (feature.getPosition() == position)
                return feature;
        }
        return null;
    }


    /**
     * Gets a feature by name in the specified classifier.
     *
     * @param   parent  the classifier.
     * @param   name    the name to find.
     * @return  the search result or null.
     */
    public static MIRFeature getFeatureByName(MIRClassifier parent, String name)
    {
        for (MIRFeature feature : (SortedSet<MIRFeature>) (SortedSet) parent.getFeatures())
        {
            // Matching uses the physical name, ignoring case.
            if (MIRBridgeLib.getPhysicalName(feature).equalsIgnoreCase(name))
                return feature;
        }
        return null;
    }

    ////////////////////////////////////////////////
    //// Connection Logic ////
    //// This imports WebIntelligence reports only
    //////////////////////////////////////////////////////

    /**
     * Convert the Server Authentication Method given from a BOE method Id to a name
     * that may be used inside the API.
     *
     * @param authenticationMode   the BO authentication method.
     * @return the corresponding WebI-API auth method.
     */
    private String getServerAuthMethod(String authenticationMode)
    {
    	String serverAuthMethod = null;
    	// An unknown mode ID yields null, which login() treats as a failure before contacting the
    	// server; a null authenticationMode would throw here.
    	if (authenticationMode.equals(MBI_BOWEB.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE.getId()))
    		serverAuthMethod = "secEnterprise";
    	else if(authenticationMode.equals(MBI_BOWEB.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP.getId()))
    		serverAuthMethod = "secLDAP";
    	else if(authenticationMode.equals(MBI_BOWEB.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD.getId()))
    		serverAuthMethod = "secWinAD";
    	
        return serverAuthMethod;
    }

    /**
     * Perform user login.
     * @param cmsName              the name of CMS.
     * @param user                 the user login.
     * @param password             the user password.
     * @param authenticationMode   the auth method ID.
     * @return true if login, succeeded, false - otherwise.
     */
    private boolean login(String cmsName, String user, String password, String authenticationMode)
    {
        String authMethod = getServerAuthMethod(authenticationMode);
        if (authMethod == null)
        {
            MBI_BOWEB.ERR_WRONG_AUTH_METHOD.log(authenticationMode);
            return false;
        }
        try
        {
            // Any login failure reported by the SDK lands in the catch below and is turned into a
            // false result.
            enterpriseSession = CrystalEnterprise.getSessionMgr().logon(user, password, cmsName, authMethod);
            if (enterpriseSession == null)
                return false;

            userInfo = enterpriseSession.getUserInfo();
            iStore = (IInfoStore)enterpriseSession.getService("InfoStore");

            // An expiry of zero is treated as an expired password; the session is left open and is
            // only released by a later logout().
            if (userInfo.getPasswordExpiry() == 0)
            {
                MBI_BOWEB.ERR_EXPIRED_PASSWORD.log();
                return false;
            }

            // Set only after a successful login; callers read it after login() returns true, so it
            // is never null there.
            boEnterpriseVersion = new Integer(enterpriseSession.getEnterpriseVersion());
            return true;
        }
        catch (SDKException e)
        {
            MBI_BOWEB.ERR_LOGIN_ERROR.log(e, e.toString());
            return false;
        }
    }

    /**
     * Gets a list of servers by information store object name suffix.
     *
     * @param  infoObjects     list of IInfoObjects.
     * @param  nameSuffix      the name suffix pattern.
     * @return the searh results that match the patter.
     */
    private List<IServer> findServersBySuffix(List<IInfoObject> infoObjects, String nameSuffix)
    {
        List<IServer> servers = new ArrayList<IServer>();

        if (infoObjects != null)
        {
            for (IInfoObject infoObject : infoObjects)
            {
                // The title is matched by suffix only, and every match is cast to IServer.
                if(infoObject.getTitle().endsWith(nameSuffix))
                {
                    servers.add((IServer)infoObject);
                }
            }
        }
        return servers;
    }

    /**
     * This method verifies whether the BusinessObjects bridge has sufficient WI API servers
     * loaded and running.
     * This method logs an exception if errors or informational situations are detected.
     */
    private void checkServers()
    {
        String nameSuffix = "WebIntelligenceProcessingServer";
        String serverKind = "webiserver";

        List<IInfoObject> infoObjects = infoStoreUtil.queryServers(serverKind);
        List<IServer> servers = findServersBySuffix(infoObjects, nameSuffix);

        // An empty result only logs a message; the import still continues.
        if (servers == null || servers.isEmpty())
        {
            MBI_BOWEB.NO_SERVER_FOUND.log(nameSuffix);
        }
        else
        {
            for (IServer server : servers)
            {
                checkServer(server);
            }
        }
    }

    /**
     * Verifies an instance of server.
     *
     * @param  server  the server instance to test.
     * @return true if a problem was found with the server, false - otherwise.
     */
    private boolean checkServer(IServer server)
    {
        boolean hasProblem = false;
        String message = "";

        try
        {
            String serverKind = server.getServerKind();
            String name       = server.getName();
            String machine    = server.getFriendlyName();
            String serverName = server.getServerName();
            int protocol      = server.getCommunicationProtocol();
            boolean alive     = server.isAlive();
            boolean disabled  = server.isDisabled();

            message += "Found server: Kind=" + serverKind;
            message += ";name=" + name;
            message += ";friendlyName=" + machine;
            message += ";serverName=" + serverName;

            String stateStr = "alive=" + alive;
            stateStr       += ";disabled=" + disabled;
            message        += ";" + stateStr;

            // Only 1 and 2 are mapped to protocol names; any other value is logged as "?".
            if (protocol == 1)
                message += ";protocol=DEFAULT";
            else if (protocol == 2)
                message += ";protocol=SSL";
            else
                message += ";protocol=?";

            BLIB.DBG_DEBUG.log(message);
            // A server counts as a problem when it is down or disabled; checkServers() ignores the
            // result, so problems are logged but never stop the import.
            if (!alive || disabled)
                hasProblem = true;

            if (hasProblem)
                MBI_BOWEB.SERVER_NOT_RUNNING.log(name, stateStr);
        }
        catch (SDKException e)
        {
            BLIB.DBG_DEBUG.log(e.toString());
            hasProblem = true;
        }
        return hasProblem;
    }

    /**
     * Perform user logout.
     * @return true if operation succeeded.
     */
    private boolean logout()
    {
        // The report engine is shut down before the session logs off, and both fields are nulled
        // so a second call does nothing.
        if (rebeanImport != null)
        {
            rebeanImport.shutdown();
            rebeanImport = null;
        }
        if (enterpriseSession != null)
        {
            enterpriseSession.logoff();
            enterpriseSession = null;
        }
        return true;
    }

    /**
     * Attempts to get & verify BO report object from document Id.
     * @param strDocId  the string representation of document ID.
     * @return  the IInfoObject instance or null if an error occured().
     */
    private IInfoObject lookupReportByID(String strDocId)
    {
        int docId = -1;

        try
        {
            // Non-numeric IDs are rejected with the same message as IDs the repository does not
            // know.
            docId = Integer.parseInt(strDocId);
        }
        catch (NumberFormatException e)
        {
            MBI_BOWEB.ERR_INVALID_DOCUMENT_ID.log(strDocId);
            return null;
        }

        IInfoObject infoObj = infoStoreUtil.queryWebiDocumentByID(docId);

        if (infoObj == null)
        {
            MBI_BOWEB.ERR_INVALID_DOCUMENT_ID.log(strDocId);
            return null;
        }

        return infoObj;
    }


// ==================== Main Body ==============================

    /**
     * Imports SAP Business Objects Webi Report.
     * @param cmsName         the CMS name (repository).
     * @param user            the user login.
     * @param password        the user password.
     * @param authMethod      the auth method ID.
     * @param docIDStr        the report ID as string.
     * @param locale          the WebI locale, or empty.
     * @return the imported model, or null.
     * @throws MIRException
     */
    private MIRStoreModel importModel(String cmsName, String user, String password, String authMethod,
                                      String docIDStr, String locale) throws MIRException
    {
        if (!login(cmsName, user, password, authMethod))
        {
            // A failed login only logs here; model stays null, post-processing is skipped, and
            // run() turns that null into an import error.
            MBI_BOWEB.ERR_LOGIN_FAILED.log(user, cmsName);
        }
        else
        {
            MBI_BOWEB.STS_LOGIN_SUCCESS.log(user, cmsName, boEnterpriseVersion.toString());
            BLIB.DBG_DEBUG.log("Session ID: " + sessionCUID);
            // peparing the Store Util:
            infoStoreUtil = new BoInfoStoreUtil(iStore, MIRLogger.getLogger());
            // verify if server is running ? :
            checkServers();
            // INITIALIZE REBEAN IMPORTER
            rebeanImport = new WebIntelligenceRebeanImport(this, infoStoreUtil);
            try
            {
                // RETRIEVE REPORT:
                IInfoObject infoObj = lookupReportByID(docIDStr);
                // The model field is checked so a model kept from an earlier call is never
                // overwritten.
                if (model == null && rebeanImport != null && infoObj != null)
                {
                    model = rebeanImport.importDocument(enterpriseSession, infoObj, locale);
                    // process traceability of universe and report expr:
                    if (model != null)
                        processTraceability();
                }
            }
            finally
            {
                // Logout runs even when the import throws, so the report engine and the CMS
                // session are always released; post-processing below works offline on the built
                // model.
                logout();
            }
        }

        MBI_BOWEB.WI_I_POST_PROCESSING.log();
        // ==== POST PROCESSING (ALL commands):

        if (model != null)
        {
            // remove universe objects without traceable elements:
            removeUniverseObjects(model);

            // factorize types:
            MIRTypeLib.factorizeTypes(model);

            // post-process report fields:
            MIRReportingLib.postProcessReportFields(model, MIRLogger.getLogger(), BoConstants.REPORT_FORMULAS);

            // set metadata origin:
            final MIRMetadataOrigin mdo = model.getMetadataOrigin();
            // The metadata origin is set last, once the model is final; the source records the
            // document ID string as given.
            mdo.setFormatName("WID");
            mdo.setSource(docIDStr);
            mdo.setProfileId(ProfileIds.SAP_BUSINESSOBJECTS__WEBINTELLIGENCE);
        }

        return model;
    }


    // =============== Traceability & resolving:


    /**
     * Completes the traceability info: fills the lookup tables with report and data provider
     * columns, then parses the expressions of the report Variables and Formulas.
     */

    private void processTraceability() throws MIRException
    {
        ObjectCollector collector = new ObjectCollector(new short[] { 122 });
        model.depthTraversal(collector);

        MIRReportDataSet reportVariables = null, reportFormulas = null;

        // lookup part 1: report Variables and Merged Dimensions
        for (MIRReportDataSet ds : (Set<MIRReportDataSet>) (Set) collector.getObjects())
        {
            // Formulas are only remembered here, not hashed for lookup, so formula names cannot be
            // resolved from inside other expressions; Variables and Merged Dimensions fall through
            // to the hashing loop.
            if (ds.getName().equals(BoConstants.REPORT_FORMULAS))
            {
                reportFormulas = ds;
                continue;
            }
            else if (ds.getName().equals(BoConstants.REPORT_VARIABLES))
                reportVariables = ds;
            else if (!ds.getName().equals(BoConstants.REPORT_MERGED_DIMENSIONS))
                continue;

            // Later features with the same name overwrite earlier ones in the plain-name table, so
            // the collection order decides which one an unqualified lookup returns.
            for (MIRFeature feat : (SortedSet<MIRFeature>) (SortedSet) ds.getFeatures())
                prepareForLookup(feat);
        }

        // lookup part 2: data provider columns
        collector = new ObjectCollector(new short[] { 106 });
        model.depthTraversal(collector);
        for (MIRDataSet tbl : (Set<MIRDataSet>) (Set) collector.getObjects())
        {
            // Only data sets whose native type is "Data Provider" feed the lookup tables; other
            // data sets gathered by the traversal are ignored.
            if (tbl.getNativeType().equals(BoConstants.NATIVE_TYPE_DATAPROVIDER))
                for (MIRFeature feat2 : (SortedSet<MIRFeature>) (SortedSet) tbl.getFeatures())
                    prepareForLookup(feat2);
        }

        // Phase III: parse and bind all expressions, for report Formulas and Variables only
        MBI_BOWEB.WI_I_PARSING_EXPRESSIONS.log(MIRLogger.getLogger());
        ExpressionParser expParser = new ExpressionParser(MIRLogger.getLogger(), this);

        // Expressions can only be parsed after both lookup passes, because the parser resolves
        // names through lookupFeature().
        if (reportVariables != null)
            for (MIRFeature destFt : (SortedSet<MIRFeature>) (SortedSet) reportVariables.getFeatures())
                expParser.parse(MIRBridgeLib.getDestinationOfFeatureMap(destFt, true));

        if (reportFormulas != null)
            for (MIRFeature destFt : (SortedSet<MIRFeature>) (SortedSet) reportFormulas.getFeatures())
                expParser.parse(MIRBridgeLib.getDestinationOfFeatureMap(destFt, true));
    }

    /**
     * Removes Universe tables and features that are not traceable from the reports.
     *
     * This method does not delete connections and schemas. The connections are required to
     * allow for proper data source name resolution.
     *
     * @param combinedModel   the model to work with.
     */

    private void removeUniverseObjects(MIRModel combinedModel)
    {
        TreeSet<MIRModelElement> tables = new TreeSet<MIRModelElement>();

        Iterator iter = combinedModel.getStoreConnectionIterator();
        while (iter.hasNext())
        {
            MIRStoreConnection conn = (MIRStoreConnection)iter.next();
            if (conn.getNativeType().equals(BoConstants.NATIVE_TYPE_UNIVERSE))
                for (Iterator iter2  = conn.getConnectionPackageIterator(); iter2.hasNext(); )
                {
                    MIRConnectionPackage pkg = (MIRConnectionPackage)iter2.next();
                    for (Iterator iter3 = pkg.getNamespaceElementIterator(); iter3.hasNext(); )
                    {
                        MIRNamespaceElement element = (MIRNamespaceElement)iter3.next();

                        // add to list for filtering
                        if (element.getElementType() == 87 || element.getElementType() == 89)
                            tables.add((MIRModelElement) element);
                    }
                }
        }

        // collect the tables without traceable features, and the non-traceable features,
        // so we can delete later:
        TreeSet<MIRModelObject> featuresToDelete = new TreeSet<MIRModelObject>();

        for (MIRModelElement element : tables)
        {
            // Only elements of these two types are checked for traceability; other classifiers
            // gathered above stay in the model whatever their mappings.
            if (element.getElementType() == 87 ||
                element.getElementType() == 89)
            {
                // check for traceable features, and collect non-traceable ones:
                boolean hasTraceableFeatures = false;

                for (Iterator iter2 = ((MIRClassifier)element).getFeatureIterator(); iter2.hasNext(); )
                {
                    MIRFeature feat = (MIRFeature)iter2.next();
                    // This takes the first source feature map, or null when there is none; a
                    // feature counts as traceable as soon as that first map is non-null, and only
                    // features whose map is null are collected for deletion.
                    Iterator mapIter = feat.getSourceOfFeatureMapIterator();
                    MIRFeatureMap map = mapIter.hasNext() ? (MIRFeatureMap)mapIter.next() : null;

                    if (map == null)
                        featuresToDelete.add(feat);
                    else
                        hasTraceableFeatures = true;
                }

                // check for element itself
                if (!hasTraceableFeatures)
                    featuresToDelete.add(element);
            }
        }

        // actually delete:
        for (MIRModelObject feat : featuresToDelete)
            feat.delete();
        featuresToDelete.clear();
        tables.clear();
    }


    /**
     * The lookup tables hash both on column names alone and on qualified "TableName.ColumnName"
     * names, since the same column name can appear in different query tables.
     */

    private Map<String, MIRFeature> lookupCols = new TreeMap<String, MIRFeature>();
    private Map<String, MIRFeature> qLookupCols = new TreeMap<String, MIRFeature>();

    /**
     * Looks up MIRFeature by name is the table. Qualified lookup is through <Table name> "."
     * <Column name>, the not qualified through the column name alone. The second is not recommended.
     *
     * @param name  the feature name, either qualified or not.
     * @param isQualified  if true, qualified lookup is used.
     * @return the found MIRFeature, null if not found.
     */
    public MIRFeature lookupFeature(String name, boolean isQualified)
    {
        // Both tables are TreeMaps keyed on the exact string, so lookups are case-sensitive.
        if (isQualified)
            return qLookupCols.get(name);
        else
            return lookupCols.get(name);
    }


    /**
     * Obtains a table from <code>MIRConnection</code>, creates if not exists.
     *
     * @param storeCon      the DB model connection to add the table to.
     * @param schemaName    the table schema name.
     * @param tableName     the table name.
     * @return the <code>MIRClassifier</code> instance representing the physical table.
     */
    public MIRClassifier createTable(MIRStoreConnection storeCon, String schemaName, String tableName)
    {
        MIRConnectionPackage schema = null;

        // check to see if the Schema exists in the store connection
        for (MIRConnectionPackage nptemp : (SortedSet<MIRConnectionPackage>)storeCon.getConnectionPackages())
        {
            // Schemas and tables are matched ignoring case, so names that differ only in case
            // resolve to the same object.
            if (schemaName.equalsIgnoreCase(nptemp.getName()))
            {
                schema = nptemp;
                break;
            }
        }

        // Schema not found? create new
        if (schema == null)
        {
            schema = new MIRConnectionPackage();
            // Assign name an unique id to the new schema
            schema.setName(schemaName);
            storeCon.addConnectionPackageUniqueName(schema);
        }

        // check to see if the table exists in the connection package
        MIRClassifier table = null;
        for (MIRNamespaceElement mintemp : (SortedSet<MIRNamespaceElement>)schema.getNamespaceElements())
        {
            // A non-classifier element with the same name is skipped, and a new table is created
            // next to it under a unique name.
            if (tableName.equalsIgnoreCase( mintemp.getName() ) && mintemp instanceof MIRClassifier)
            {
                table = (MIRClassifier)mintemp;
                break;
            }
        }

        // table not found? create a new one
        if (table == null)
        {
            table = new MIRClass();
            table.setName(tableName);
            schema.addNamespaceElementUniqueName(table);
        }
        return table;
    }

    /**
     * Adds a column to the specified table. If not exists, create.
     *
     * @param table        the target <code>MIRClassifier</code>.
     * @param columnName   the <code>MIRAttribute</code> name.
     * @return the new or existing <code>MIRFeature</code>.
     */
    public MIRFeature createColumn(MIRClassifier table, String columnName)
    {
        // The column name is matched ignoring case against physical names, so an existing column
        // is reused rather than duplicated.
        MIRFeature col = getFeatureByName( table, columnName );
        if (col == null)
        {
            col = new MIRAttribute();
            col.setName(columnName);
            table.addFeature(col);
            // add the base type (undefined)
            col.addType(MIRTypeLib.getBaseType(table.getRootModel(), "undefined"));
        }
        return col;
    }


    /**
     * Prepares for lookup, the parent obj is the MIRTable to hash on or null if a "report column"
     * is passed in Fts.
     *
     * @param feat  the feature to prepare.
     */
    private void prepareForLookup(MIRFeature feat)
    {
        String feature = feat.getName();
        String tableName = feat.getClassifier().getName();

        String tempName = "";

        // Unqualified names are hashed for every feature, so a plain lookup returns whichever
        // feature with that name came last.
        lookupCols.put(feature, feat);

        if (feat.getElementType() == 120)
        {
            // WebI column
            tempName = feature;
        } else if (feat.getElementType() == 105)
        {
            // Univ column
            tempName = tableName + "." + feature;
        }

        // A feature of neither type is stored under the empty name, so every such feature
        // overwrites the previous one at key "".
        qLookupCols.put(tempName, feat);
    }

    // =============== Bridge interface: ============================


    /**
     * The main entry point for the SAP Business Objects bridge. It parses properties values from
     * the specified properties list to determine where to start to import.
     *
     * @param props  the bridge properties object.
     * @return the model that was imported.
     * @throws MIRException possible exception.
     */
    public MIRStoreModel run(BridgeOptions props) throws MIRException
    {
        String strCMS = props.getValue(MBI_BOWEB.BP_REPOSITORY_NAME, true);
        String strUsr = props.getValue(MBI_BOWEB.BP_REPOSITORY_USER_NAME, true);
        String strPwd = props.getValue(MBI_BOWEB.BP_REPOSITORY_USER_PASSWORD, false);
        String strATM = props.getValue(MBI_BOWEB.BP_REPOSITORY_AUTHENTICATION_MODE, true);
        String locale = props.getValue(MBI_BOWEB.BP_WEBINTELLIGENCE_LOCALE, false);

        // get document or query :
        String strDoc = props.getValue(MBI_BOWEB.BP_WEBINTELLIGENCE_DOCUMENT_ID, true);

        String connList = props.getValue(BLIB.BP_CONNECTIONS_LIST, false);
        // A missing file is skipped silently, so the connection cache stays empty; a null path
        // from the optional property would make this constructor throw instead.
        File f = new File(connList);
        if (f.exists())
            connectionList.loadFromFile(f);

        // import model:
        try
        {
            // Any Throwable, including runtime errors from the SDK, is logged rather than
            // rethrown; the null-model check below then reports the failure.
            model = importModel(strCMS, strUsr, strPwd, strATM, strDoc, locale);
        }
        catch (Throwable e)
        {
            MBI_BOWEB.EXCEPTION.log(e, e.getMessage());
            model = null;
        }

        // report the importing status:
        if (model == null)
            throw new MIRException(MBCM.ERR_IMPORT_ERROR.getMessage());

        return model;
    }

    /**
     * The main entry point for testing connections entered in the bridge method
     * services dialog.
     *
     * @param props the properties to test
     * @return true if the properties are valid, false otherwise.
     */
    public boolean test(BridgeOptions props)
        throws MIRException
    {
        // get the parameters needed to perform the test
        String strCMS = props.getValue(MBI_BOWEB.BP_REPOSITORY_NAME, true);
        String strUsr = props.getValue(MBI_BOWEB.BP_REPOSITORY_USER_NAME, true);
        String strPwd = props.getValue(MBI_BOWEB.BP_REPOSITORY_USER_PASSWORD, false);
        String strATM = props.getValue(MBI_BOWEB.BP_REPOSITORY_AUTHENTICATION_MODE, true);

        // initialize test result
        boolean status = false;

        // logon using the parameters
        status = login(strCMS, strUsr, strPwd, strATM);

        if (!status)
        {
            // there was an error in logon
            MBI_BOWEB.ERR_LOGIN_FAILED.log(strUsr, strCMS);
            status = false;
        }
        else
        {  
            MBI_BOWEB.STS_LOGIN_SUCCESS.log(strUsr, strCMS, boEnterpriseVersion.toString());
            BLIB.DBG_DEBUG.log("Session ID: " + sessionCUID);
            // peparing the Store Util:
            infoStoreUtil = new BoInfoStoreUtil(iStore, MIRLogger.getLogger());

            // verify if server is running ?:
            checkServers();

            // test the access to rebean objects (report engine init):
            rebeanImport = new WebIntelligenceRebeanImport(this, infoStoreUtil);
            try
            {
                // The result of initializing the report engine becomes the test result, so a good
                // login with a failing engine still reports false.
                status = rebeanImport.initReportEngine(enterpriseSession, true);
            }
            finally
            {
                logout();
            }
        }
        // A second logout is harmless because the fields were already cleared; it also releases a
        // session that login() opened before failing.
        logout();
        return status;
    }
}
