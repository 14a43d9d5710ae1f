/*
 * Imports one Web Intelligence document from a BusinessObjects Enterprise server into a MIR store
 * model, and also checks that a login and report engine start work. run reads the bridge options
 * and loads an optional connections mapping file. importModel then logs in through the Crystal
 * Enterprise session manager and logs the state of the processing servers. It resolves the
 * document by numeric ID, hands it to the Rebean importer, links report expressions to features,
 * and logs out in a finally block before post-processing the model. Session, info store, importer
 * and model live in fields shared by these methods, so an instance handles one call at a time.
 */
package MITI.bridges.bo.webintelligence.Import;

import MITI.MIRException;
import MITI.bridges.bo.common.ConnectionList;
import MITI.bridges.bo.webintelligence.Import.Rebean.WebIntelligenceRebeanImport;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRReportingLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.dom.MIRDOM;
import MITI.bridges.dom.MIRDOMElement;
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
import com.crystaldecisions.sdk.plugin.desktop.server.ServerState;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class MIRBoWebIntelligenceImport extends JavaBridge implements ModelImport, ModelTest {
    /**
     * Opened by login and ended by logout; the Rebean importer and the report engine test are
     * given this session while it is open.
     */
    private IEnterpriseSession enterpriseSession = null;
    /**
     * InfoStore service taken from the session in login; all queries go through infoStoreUtil,
     * which wraps it.
     */
    private IInfoStore iStore = null;
    private IUserInfo userInfo = null;
    /**
     * Assigned only at the end of a successful login, and read only after login has returned true.
     */
    private Integer boEnterpriseVersion;
    private String sessionCUID = "";
    /**
     * Rebuilt after each successful login in importModel and test; server, document and property
     * queries all use it.
     */
    private BoInfoStoreUtil infoStoreUtil = null;
    /**
     * Shared import result: importModel imports only while it is null, processTraceability works
     * on it, and run replaces it with each result or with null on failure.
     */
    private MIRStoreModel model = null;
    /**
     * Filled in run from the connections mapping file, and only when that file exists.
     */
    private ConnectionList connectionList = new ConnectionList();
    /**
     * Data providers read from the document properties; importModel only logs them.
     */
    private List<WebiDocDataProvider> webiDocDataProviders = null;

    /**
     * Created after each successful login and shut down and cleared by logout.
     */
    private WebIntelligenceRebeanImport rebeanImport = null;

    /**
     * The SQL text is stored as the user-defined property "SQL Statement" of the data provider.
     */
    public static void setDataProviderSQL(MIRStoreModel model, MIRDataSet dataProvider, String sql) {
        setModelProperty(model, dataProvider, "SQL Statement", sql);
    }

    /**
     * The flag is stored as the text "Yes" or "No", because every property set through
     * setModelProperty is a string.
     */
    public static void setDataProviderAllowDuplicateRows(MIRStoreModel model, MIRDataSet dataProvider, boolean allowDuplicateRows) {
        setModelProperty(model, dataProvider, "Retrieve duplicate rows", allowDuplicateRows ? "Yes" : "No");
    }

    /**
     * Fetches the string-typed user-defined property by the element's type and the property name,
     * at the model's design level and in domain "ALL", then sets the value on the element.
     */
    public static void setModelProperty(MIRStoreModel model, MIRElement element, String propertyName, String propertyValue) {
        final String DOMAIN = "ALL";

        MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, element.getElementType(), propertyName, model.getDesignLevel(),
            DOMAIN, "", "SQL_VARCHAR", true), propertyValue, element);
    }

    /**
     * Linear scan that returns the first feature at the given position, or null; with features at
     * positions 0, 1 and 2, asking for 3 gives null.
     */
    public static MIRFeature getFeatureByPosition(MIRClassifier classifier, short featurePosition) {
        for (MIRFeature feature : (SortedSet<MIRFeature>) (SortedSet) classifier.getFeatures())
            if(feature.getPosition() == featurePosition)
                return feature;

        return null;
    }

    /**
     * Physical names are compared ignoring case, so "cust_id" finds a feature named "CUST_ID"; the
     * first match wins and null means none.
     */
    public static MIRFeature getFeatureByName(MIRClassifier classifier, String featureName) {
        for (MIRFeature feature : (SortedSet<MIRFeature>) (SortedSet) classifier.getFeatures())
            if (MIRBridgeLib.getPhysicalName(feature).equalsIgnoreCase(featureName))
                return feature;

        return null;
    }

    /**
     * Maps the authentication-mode option ID to the name the session manager's logon expects; any
     * other ID yields null, which login reports as a wrong method.
     */
    private String getServerAuthMethod(String authModeId) {
        String result = null;

        if (authModeId.equals(MBI_BOWEB.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE.getId())) {
            result = "secEnterprise";
        }
        else if (authModeId.equals(MBI_BOWEB.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP.getId())) {
            result = "secLDAP";
        }
        else if (authModeId.equals(MBI_BOWEB.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD.getId())) {
            result = "secWinAD";
        }

        return result;
    }

    /**
     * Returns true only when a session was opened, the password has not expired and the version
     * was read; after a failed expiry check the opened session stays in enterpriseSession until
     * logout.
     */
    private boolean login(String serverName, String userName, String password, String authMode) {
        String serverAuthMethod = getServerAuthMethod(authMode);
        if (serverAuthMethod == null) {
            MBI_BOWEB.ERR_WRONG_AUTH_METHOD.log(authMode);
            return false;
        }

        try {
            // Logon failures surface as SDKException, which is logged below and turns into a false
            // result.
            enterpriseSession = CrystalEnterprise.getSessionMgr().logon(userName, password, serverName, serverAuthMethod);

            if(enterpriseSession == null)
                return false;

            // get user info
            userInfo = enterpriseSession.getUserInfo();

            // get the info store from the enterprise session
            iStore = (IInfoStore)enterpriseSession.getService("InfoStore");

            // Check user password expiration
            if (userInfo.getPasswordExpiry() == 0) {
                // An expiry value of 0 counts as expired; userInfo and iStore are already set at
                // this point.
                MBI_BOWEB.ERR_EXPIRED_PASSWORD.log();
                return false;
            }

            // Set only on this success path, which is why callers log the version only after login
            // returned true.
            boEnterpriseVersion = new Integer(enterpriseSession.getEnterpriseVersion());

            return true;
        } catch (SDKException e) {
            MBI_BOWEB.ERR_LOGIN_ERROR.log(e, e.toString());
        }

        return false;
    }
    
    /**
     * Keeps the info objects whose title ends with the suffix and casts each to IServer; null
     * input gives an empty list, never null.
     */
    private List<IServer> findServersBySuffix(List<IInfoObject> info, String suffix) {
        List<IServer> serverList = new ArrayList<IServer>();

        if (info != null) {
            for (IInfoObject serverObject : info) {
                // it will list all servers that are "*WebIntelligenceProcessingServer"
                if (serverObject.getTitle().endsWith(suffix))
                    serverList.add((IServer)serverObject);
            }
        }

        return serverList;
    }

    /**
     * Diagnostic only: servers of kind "webiserver" are queried, the Web Intelligence processing
     * servers kept, and each one logged; the import goes on whatever their state.
     */
    private void checkServers() {
        // it will list all servers that are "*WebIntelligenceProcessingServer"
        String webiTypeSuffix = "WebIntelligenceProcessingServer";

        List<IInfoObject> info = infoStoreUtil.queryServers("webiserver");

        List<IServer> serverList = findServersBySuffix(info, webiTypeSuffix);
        
        if ((serverList == null) || serverList.isEmpty()) {
            MBI_BOWEB.NO_SERVER_FOUND.log(webiTypeSuffix);
        }
        else {
            // The result of checkServer is not used; a stopped server only produces a logged
            // message.
            for (IServer webiServer:serverList)
                checkServer(webiServer);
        }
    }

    /**
     * Builds one debug line with identity, status, protocol and command line; returns true when
     * the server is not alive, currently disabled or not RUNNING, or when reading it throws.
     * Example: alive, not currently disabled and RUNNING gives false and no warning.
     */
    private boolean checkServer(IServer webiServer) {
        boolean badServer = false;

        try {
            String kindOfServer = webiServer.getServerKind();
            String serverName = webiServer.getName();
            String serverFriendlyName = webiServer.getFriendlyName();
            String serverServerName = webiServer.getServerName();

            int protocol = webiServer.getCommunicationProtocol();

            boolean alive = webiServer.isAlive();
            boolean disabled = webiServer.isDisabled();
            boolean currentDisabledState = webiServer.getCurrentDisabledState();
            ServerState state = webiServer.getState();

            String commandLine = webiServer.getCurrentCommandLine();

            String text = "Found server: Kind=" + kindOfServer;

            text = text + ";name=" + serverName + ";friendlyName=" + serverFriendlyName + ";serverName=" + serverServerName;

            String status = "alive=" + alive + ";disabled=" + disabled;
            status = status + ";currentDisabled=" + currentDisabledState + ";state=" + state;

            text = text + ";" + status;

            // Protocol code 1 is printed as DEFAULT and 2 as SSL; any other value is printed as
            // "?".
            if (protocol == 1) {
                text = text + ";protocol=DEFAULT";
            }
            else if (protocol == 2) {
                text = text + ";protocol=SSL";
            }
            else {
                text = text + ";protocol=?";
            }

            text = text + ";commandLine=" + commandLine;

            BLIB.DBG_DEBUG.log(text);

            // The configured disabled flag is only logged; the current disabled state decides.
            if (!alive || currentDisabledState || !state.equals(ServerState.RUNNING)) {
                badServer = true;
            }

            if (badServer) {
                MBI_BOWEB.SERVER_NOT_RUNNING.log(serverName, status);
            }
        }
        catch (SDKException e) {
            // A server that cannot be read counts as bad but is only logged at debug level,
            // without the not-running message.
            badServer = true;

            BLIB.DBG_DEBUG.log(e.toString());
        }

        return badServer;
    }

    /**
     * Can be called repeatedly: each resource is released once and its field cleared, so a second
     * call does nothing.
     */
    private boolean logout() {
        if (rebeanImport != null) {
            rebeanImport.shutdown();
            rebeanImport = null;
        }

        if (enterpriseSession != null) {
            enterpriseSession.logoff();
            enterpriseSession = null;
        }

        return true;
    }

    /**
     * The option string must parse as an integer; "abc" fails parsing, while "42" with no matching
     * document fails the query, and both log the same error and return null.
     */
    private IInfoObject lookupReportByID(String documentID) {
        int targetID = -1;

        try {
            targetID = Integer.parseInt(documentID);
        } catch (NumberFormatException e) {
            MBI_BOWEB.ERR_INVALID_DOCUMENT_ID.log(documentID);
            return null;
        }

        IInfoObject iObj = infoStoreUtil.queryWebiDocumentByID(targetID);

        if (iObj == null) {
            MBI_BOWEB.ERR_INVALID_DOCUMENT_ID.log(documentID);
            return null;
        }

        return iObj;
    }
    
    /**
     * Parses the XML in property SI_WEBI_DOC_PROPERTIES; for a root WEBI_DOC_PROPS holding one
     * WEBI_DP with DPID="DP0" and DPNAME="Query 1", the list gets one provider built from its
     * DPID, DPNAME, DSID and DSNAME attributes. Never returns null.
     */
    private List<WebiDocDataProvider> getWebiDocDataProviders(IInfoObject iObj) {
        List<WebiDocDataProvider> webiDocDataProviders = new ArrayList<WebiDocDataProvider>();
        String propName = "SI_WEBI_DOC_PROPERTIES";

        String webiDocProperties = (String)infoStoreUtil.getProperty(iObj, propName);

        // A missing or empty property yields an empty list without parsing.
        if ((webiDocProperties != null) && !webiDocProperties.isEmpty()) {
            BLIB.DBG_DEBUG.log(propName + " = " + webiDocProperties);

            try {
                MIRDOMElement parentElement = new MIRDOM(MIRLogger.getLogger()).parseString(webiDocProperties);

                // Any other root tag also yields an empty list.
                if ((parentElement != null) && parentElement.getTagName().equals("WEBI_DOC_PROPS")) {
                    List<MIRDOMElement> childElements = (List<MIRDOMElement>) (List) parentElement.getElements("WEBI_DP");

                    for (MIRDOMElement childElement : childElements) {
                        String dpid = childElement.getAttribute("DPID");
                        String dpname = childElement.getAttribute("DPNAME");
                        String dsid = childElement.getAttribute("DSID");
                        String dsname = childElement.getAttribute("DSNAME");

                        WebiDocDataProvider wddp = new WebiDocDataProvider(dpid, dpname, dsid, dsname);

                        webiDocDataProviders.add(wddp);
                    }
                }
            } catch (MIRException e) {
                // On a parse error the message is logged and the providers collected so far are
                // returned.
                MBI_BOWEB.ERR_PARSING_PROPERTY_XML.log(e, propName, webiDocProperties, e.getMessage());
            }
        }

        return webiDocDataProviders;
    }

    /**
     * Returns the imported model, or null when login fails, the document is not found or the
     * importer returns nothing; post-processing below runs only on a non-null model.
     */
    private MIRStoreModel importModel(String serverName, String userName, String password, String authMode, String documentID, String targetLanguage) throws MIRException {
        if (!login(serverName, userName, password, authMode)) {
            MBI_BOWEB.ERR_LOGIN_FAILED.log(userName, serverName);
        }
        else {
            MBI_BOWEB.STS_LOGIN_SUCCESS.log(userName, serverName, boEnterpriseVersion.toString());
            BLIB.DBG_DEBUG.log("Session ID: " + sessionCUID);

            // Needs iStore from login; checkServers, document lookup and the Rebean importer all
            // depend on it, so it must come first.
            infoStoreUtil = new BoInfoStoreUtil(iStore, MIRLogger.getLogger());

            checkServers();

            rebeanImport = new WebIntelligenceRebeanImport(this, infoStoreUtil);

            try {
                IInfoObject iObj = this.lookupReportByID(documentID);

                if (iObj != null) {
                    webiDocDataProviders = getWebiDocDataProviders(iObj);
    
                    if (webiDocDataProviders != null) {
                        for (WebiDocDataProvider webiDocDataProvider : webiDocDataProviders) {
                            MBI_BOWEB.DATAPROVIDER_DATASOURCE.log(webiDocDataProvider.getName(), webiDocDataProvider.getId(),
                                    webiDocDataProvider.getDataSourceName(), webiDocDataProvider.getDataSourceId());
                        }
                    }
                }

                // The document is imported only when no model is held yet and both the importer
                // and the looked-up document exist.
                if ((model == null) && (rebeanImport != null) && (iObj != null)) {
                    model = rebeanImport.importDocument(enterpriseSession, iObj, targetLanguage);

                    // processTraceability reads the model field, so it runs only after the field
                    // holds the import result.
                    if (model != null)
                        processTraceability();
                }
            } finally {
                // Logout runs even when the import throws; everything after this point works only
                // on the in-memory model.
                logout();
            }
        }

        // Post processing
        MBI_BOWEB.WI_I_POST_PROCESSING.log();

        if (model != null) {
            // Remove universe objects not used
            removeUniverseObjects(model);

            MIRTypeLib.factorizeTypes(model);

            MIRReportingLib.postProcessReportFields(model, MIRLogger.getLogger(), "Formulas");

            // Records the format "WID", the document ID as source and the Web Intelligence profile
            // ID on the model's metadata origin.
            MIRMetadataOrigin asMIRMetadataOrigin = model.getMetadataOrigin();

            String FORMAT_NAME = "WID";

            asMIRMetadataOrigin.setFormatName(FORMAT_NAME);
            asMIRMetadataOrigin.setSource(documentID);
            asMIRMetadataOrigin.setProfileId(ProfileIds.SAP_BUSINESSOBJECTS__WEBINTELLIGENCE);
        }

        return model;
    }
    
    /**
     * Registers features for lookup first and parses expressions second, so every lookup made
     * while parsing can see all registered features. Registration covers the features of the
     * "Variables" and "Merged Dimensions" report datasets and the columns of data sets whose
     * native type is "Data Provider".
     */
    private void processTraceability() throws MIRException {
        MIRReportDataSet variables = null;
        MIRReportDataSet formulas = null;

        {
            // Collect report datasets
            ObjectCollector collector = new ObjectCollector(new short[]{122});

            // Collects every object of element type 122 in the model.
            model.depthTraversal(collector);

            // collect all needed report datasets by name; formulas are only parsed, not registered for lookup
            for (MIRReportDataSet aDataSet : (Set<MIRReportDataSet>) (Set) collector.getObjects()) {
                if (aDataSet.getName().equals("Formulas")) {
                    formulas = aDataSet; 
                    continue;
                }
                else if (aDataSet.getName().equals("Variables")) {
                    variables = aDataSet;
                }
                else if (!aDataSet.getName().equals("Merged Dimensions")) {
                    continue;
                }

                // Reached only for "Variables" and "Merged Dimensions"; formulas and other
                // datasets skip registration.
                for(MIRFeature feature : (SortedSet<MIRFeature>) (SortedSet) aDataSet.getFeatures())
                    prepareForLookup(feature);
            }
        }

        // Collect data providers
        {
            // Collects objects of element type 106; only those whose native type is "Data
            // Provider" are registered.
            ObjectCollector collector = new ObjectCollector(new short[]{106});
            
            model.depthTraversal(collector);

            for (MIRDataSet dataProvider : (Set<MIRDataSet>) (Set) collector.getObjects())
                if (dataProvider.getNativeType().equals("Data Provider"))
                    for (MIRFeature column : (SortedSet<MIRFeature>) (SortedSet) dataProvider.getFeatures())
                        prepareForLookup(column);
        }

        MBI_BOWEB.WI_I_PARSING_EXPRESSIONS.log(MIRLogger.getLogger());

        // The parser is handed this object, whose public lookupFeature, createTable and
        // createColumn methods come after this one.
        ExpressionParser parser = new ExpressionParser(MIRLogger.getLogger(), this);

        // Variables are parsed before formulas; each parse gets what getDestinationOfFeatureMap
        // returns for that feature.
        if (variables != null)
            for (MIRFeature variable : (SortedSet<MIRFeature>) (SortedSet) variables.getFeatures())
                parser.parse(MIRBridgeLib.getDestinationOfFeatureMap(variable, true));

        if (formulas != null)
            for (MIRFeature formula : (SortedSet<MIRFeature>) (SortedSet) formulas.getFeatures())
                parser.parse(MIRBridgeLib.getDestinationOfFeatureMap(formula, true));
    }

    /**
     * Deletes universe objects that no report element uses: a feature counts as used when it has
     * at least one entry in its source-of feature-map iterator, and a container survives when at
     * least one of its features is used.
     */
    private void removeUniverseObjects(MIRModel model) {
        // Collect all the universe objects
        SortedSet<MIRModelElement> objects = new TreeSet<MIRModelElement>();
        
        Iterator<MIRStoreConnection> storeConnectionIterator = model.getStoreConnectionIterator();

        while (storeConnectionIterator.hasNext()) {
            MIRStoreConnection storeConnection = (MIRStoreConnection)(storeConnectionIterator.next());

            if (storeConnection.getNativeType().equals("Universe")) {
                Iterator<MIRConnectionPackage> connectionPackageIterator = storeConnection.getConnectionPackageIterator();

                while (connectionPackageIterator.hasNext()) {
                    MIRConnectionPackage connectionPackage = (MIRConnectionPackage)connectionPackageIterator.next();

                    Iterator<MIRNamespaceElement> namespaceElementIterator = connectionPackage.getNamespaceElementIterator();

                    while (namespaceElementIterator.hasNext()) {
                        MIRNamespaceElement namespaceElement = (MIRNamespaceElement)namespaceElementIterator.next();

                        // Only namespace elements of type 87 or 89 directly under a Universe connection
                        // package are collected; elements of other connections are never removal
                        // candidates.
                        if ((namespaceElement.getElementType() == 87) || (namespaceElement.getElementType() == 89)) {
                            objects.add((MIRModelElement)namespaceElement);
                        }
                    }
                }
            }
        }

        // Collect all objects not having sources bound to them
        SortedSet<MIRModelObject> candidatesToRemoval = new TreeSet<MIRModelObject>();

        // Example: a container with feature A mapped and feature B unmapped loses only B; if
        // neither is mapped, A, B and the container are all deleted. A container without features
        // is deleted too.
        for (MIRModelElement container : objects) {
            if ((container.getElementType() != 87) &&
                (container.getElementType() != 89)) {

                continue; // not a container
            }

            boolean atLeastOneAttributeWithSourceFound = false; // per container

            // Iterate over all attributes in the container
            Iterator<MIRFeature> featureIterator =
                ((MIRClassifier)container).getFeatureIterator();

            while (featureIterator.hasNext()) {
                MIRFeature feature = (MIRFeature)featureIterator.next();

                // Only the presence of a first feature map matters; further maps are not read.
                Iterator<MIRFeatureMap> featureMapIterator = feature.getSourceOfFeatureMapIterator();
                MIRFeatureMap featureMap =
                    featureMapIterator.hasNext() ? (MIRFeatureMap)featureMapIterator.next() : null;

                // Put elements to be removed into a special set
                if(featureMap == null) {
                    candidatesToRemoval.add(feature);
                }
                else {
                    atLeastOneAttributeWithSourceFound = true;
                }
            }

            // All features of the given container do not have feature maps
            // Hence the whole container must be removed
            if(!atLeastOneAttributeWithSourceFound) {
                // Add the container to the set of objects to be removed
                candidatesToRemoval.add(container);
            }
        }

        // Remove all candidates for removal
        for(MIRModelObject toBeRemoved : candidatesToRemoval)
            toBeRemoved.delete();

        // Cleanup
        candidatesToRemoval.clear();
        objects.clear();
    }

    
    
    
    // Methods for linking expressions
    
    private Map<String, MIRFeature> featuresByName = new TreeMap<String, MIRFeature>();
    /**
     * Filled by prepareForLookup and read by lookupFeature; both maps only grow, and a second
     * feature with the same key replaces the first.
     */
    private Map<String, MIRFeature> featuresByQualifiedName = new TreeMap<String, MIRFeature>();

    /**
     * Exact, case-sensitive key lookup in the chosen map; null when nothing was registered under
     * that name.
     */
    public MIRFeature lookupFeature(String name, boolean includeSourceQualifier) {
        if (includeSourceQualifier)
            return featuresByQualifiedName.get(name);
        return featuresByName.get(name);
    }

    /**
     * Find-or-create: connection package and table are matched by name ignoring case, so "sales"
     * reuses an existing "SALES"; only missing ones are created and added.
     */
    public MIRClassifier createTable(MIRStoreConnection storeConnection, String connectionPackageName, String tableName) {
        // The connection package already exists?
        MIRConnectionPackage connectionPackage = null;

        for (MIRConnectionPackage connectionPackageCandidate : (SortedSet<MIRConnectionPackage>) (SortedSet) storeConnection.getConnectionPackages()) {
            if (connectionPackageName.equalsIgnoreCase(connectionPackageCandidate.getName())) {
                connectionPackage = connectionPackageCandidate;
                break;
            }
        }

        if (connectionPackage == null) {
            connectionPackage = new MIRConnectionPackage();
            connectionPackage.setName(connectionPackageName);
            storeConnection.addConnectionPackageUniqueName(connectionPackage);
        }

        // The table already exists?
        MIRClassifier classifier = null;

        for (MIRNamespaceElement element : (SortedSet<MIRNamespaceElement>) (SortedSet) connectionPackage.getNamespaceElements()) {
            // Only classifiers match; a same-named element of another kind is passed over and a
            // new class is created.
            if (tableName.equalsIgnoreCase(element.getName()) && (element instanceof MIRClassifier)) {
                classifier = (MIRClassifier)element;
                break;
            }
        }

        if (classifier == null) {
            classifier = new MIRClass();
            classifier.setName(tableName);
            connectionPackage.addNamespaceElementUniqueName(classifier);
        }

        return classifier;
    }

    public MIRFeature createColumn(MIRClassifier table, String columnName) {
        // The column already exists?
        MIRFeature column = getFeatureByName(table, columnName);

        // A new column is added to the table and then given the "undefined" base type from the
        // table's root model; an existing column is returned unchanged.
        if (column == null) {
            column = new MIRAttribute();
            column.setName(columnName);

            table.addFeature(column);

            // Resolve column type
            column.addType(MIRTypeLib.getBaseType(table.getRootModel(), "undefined"));
        }

        return column;
    }

    /**
     * Registers the feature under its simple name and, for element types 120 and 105, under a
     * qualified key: type 120 uses the bare name, type 105 prefixes its classifier name, so
     * CUST_ID in CUSTOMERS becomes "CUSTOMERS.CUST_ID".
     */
    private void prepareForLookup(MIRFeature feature) {
        String physicalName = feature.getName(), tableName = feature.getClassifier().getName(), key = "";

        // Always register by simple name
        featuresByName.put(physicalName, feature);

        // Qualified key depends on the element type
        if (feature.getElementType() == 120)
            key = physicalName;
        else if (feature.getElementType() == 105)
            key = tableName + "." + physicalName;

        featuresByQualifiedName.put(key, feature);
    }


    // Bridge methods

    @Override
    public MIRStoreModel run(BridgeOptions options) throws MIRException {
        String serverName = options.getValue(MBI_BOWEB.BP_REPOSITORY_NAME, true);
        String userName = options.getValue(MBI_BOWEB.BP_REPOSITORY_USER_NAME, true);
        String password = options.getValue(MBI_BOWEB.BP_REPOSITORY_USER_PASSWORD, false);
        String authMode = options.getValue(MBI_BOWEB.BP_REPOSITORY_AUTHENTICATION_MODE, true);
        String targetLanguage = options.getValue(MBI_BOWEB.BP_WEBINTELLIGENCE_LOCALE, false);
        String documentID = options.getValue(MBI_BOWEB.BP_WEBINTELLIGENCE_DOCUMENT_ID, true);

        // Load connections mapping file if any
        String connectionsListFileName = options.getValue(BLIB.BP_CONNECTIONS_LIST, false);

        // The mapping file is loaded only when a file of that name exists.
        File mappingFile = new File(connectionsListFileName);
        if(mappingFile.exists())
            connectionList.loadFromFile(mappingFile);

        // Any Throwable from the import is logged and turned into a null model, so all failures
        // end in the same import error below.
        try {
            model = importModel(serverName, userName, password, authMode, documentID, targetLanguage);
        } catch(Throwable t) {
            MBI_BOWEB.EXCEPTION.log(t, t.getMessage());
            model = null;
        }

        // The caller gets either a non-null model or a MIRException.
        if(model == null)
            throw new MIRException(MBCM.ERR_IMPORT_ERROR.getMessage());

        return model;
    }

    @Override
    public boolean test(BridgeOptions options) throws MIRException {
        boolean testResult = false;
        String serverName = options.getValue(MBI_BOWEB.BP_REPOSITORY_NAME, true);
        String userName = options.getValue(MBI_BOWEB.BP_REPOSITORY_USER_NAME, true);
        String password = options.getValue(MBI_BOWEB.BP_REPOSITORY_USER_PASSWORD, false);
        String authMode = options.getValue(MBI_BOWEB.BP_REPOSITORY_AUTHENTICATION_MODE, true);

        // A successful test needs a login and a report engine start; documents are never read.
        boolean loggedIn = login(serverName, userName, password, authMode);

        if(!loggedIn) {
            testResult = false;
            MBI_BOWEB.ERR_LOGIN_FAILED.log(userName, serverName);
        }
        else {
            testResult = true;
            MBI_BOWEB.STS_LOGIN_SUCCESS.log(userName, serverName, boEnterpriseVersion.toString());

            BLIB.DBG_DEBUG.log("Session ID: " + sessionCUID);

            infoStoreUtil = new BoInfoStoreUtil(iStore, MIRLogger.getLogger());

            checkServers();

            rebeanImport = new WebIntelligenceRebeanImport(this, infoStoreUtil);

            try {
                // The test result is whatever the report engine start returns.
                testResult = rebeanImport.initReportEngine(enterpriseSession, true);
            } finally {
                logout();
            }
        }

        // Also ends a session that login opened before failing its password check; after a
        // successful test this call does nothing.
        logout();

        return testResult;
    }
}
