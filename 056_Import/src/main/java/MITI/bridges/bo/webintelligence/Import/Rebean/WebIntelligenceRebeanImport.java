/*
 * Reads a Web Intelligence document through the Rebean report engine and builds a MIRStoreModel
 * that describes its universes, data providers, queries, report variables and report layout. The
 * public importDocument calls initReportEngine and openDocument, then the private importDocument
 * creates the model and report and imports, in order, universes and data sources, data providers
 * with their queries, the report dictionary, merged-dimension lineage, and finally the report
 * structure tree. The maps objects, wi2mir, mir2wi and dataProviderColumnsQualifiedNames are
 * filled by earlier steps and read by later ones, so source features must exist before query
 * columns, filters and report cells link to them. shutdown releases the open document and the
 * engine.
 */
package MITI.bridges.bo.webintelligence.Import.Rebean;

import MITI.MIRException;
import MITI.bridges.bo.webintelligence.Import.BoInfoStoreUtil;
import MITI.bridges.bo.webintelligence.Import.MIRBoWebIntelligenceImport;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.javabridge.JavaBridge;
import MITI.messages.MIRBoWebIntelligenceCommon.MBI_BOWEB;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFilter;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportAttribute;
import MITI.sdk.MIRReportAxis;
import MITI.sdk.MIRReportChart;
import MITI.sdk.MIRReportDataSet;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRReportItem;
import MITI.sdk.MIRReportList;
import MITI.sdk.MIRReportMatrix;
import MITI.sdk.MIRReportPage;
import MITI.sdk.MIRReportPageBody;
import MITI.sdk.MIRReportPageFooter;
import MITI.sdk.MIRReportPageHeader;
import MITI.sdk.MIRReportTable;
import MITI.sdk.MIRReportText;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;

import com.businessobjects.rebean.wi.AdvancedCondition;
import com.businessobjects.rebean.wi.Alerters;
import com.businessobjects.rebean.wi.BlockAxis;
import com.businessobjects.rebean.wi.BlockType;
import com.businessobjects.rebean.wi.Cell;
import com.businessobjects.rebean.wi.CellMatrix;
import com.businessobjects.rebean.wi.CommunicationException;
import com.businessobjects.rebean.wi.ConditionContainer;
import com.businessobjects.rebean.wi.ConditionObject;
import com.businessobjects.rebean.wi.CrossTable;
import com.businessobjects.rebean.wi.DPExpression;
import com.businessobjects.rebean.wi.DataProvider;
import com.businessobjects.rebean.wi.DataProviders;
import com.businessobjects.rebean.wi.DataSource;
import com.businessobjects.rebean.wi.DataSourceObject;
import com.businessobjects.rebean.wi.DataSourceObjects;
import com.businessobjects.rebean.wi.DocumentInstance;
import com.businessobjects.rebean.wi.FilterConditionContainer;
import com.businessobjects.rebean.wi.FilterConditionNode;
import com.businessobjects.rebean.wi.FilterConditionObject;
import com.businessobjects.rebean.wi.FilterContainer;
import com.businessobjects.rebean.wi.FilterObject;
import com.businessobjects.rebean.wi.Filterable;
import com.businessobjects.rebean.wi.Form;
import com.businessobjects.rebean.wi.FormulaExpression;
import com.businessobjects.rebean.wi.FreeCell;
import com.businessobjects.rebean.wi.Graph;
import com.businessobjects.rebean.wi.HZoneType;
import com.businessobjects.rebean.wi.Link;
import com.businessobjects.rebean.wi.ObjectQualification;
import com.businessobjects.rebean.wi.ObjectType;
import com.businessobjects.rebean.wi.PageHeaderFooter;
import com.businessobjects.rebean.wi.Query;
import com.businessobjects.rebean.wi.QueryContainer;
import com.businessobjects.rebean.wi.QueryNode;
import com.businessobjects.rebean.wi.ReportBlock;
import com.businessobjects.rebean.wi.ReportBody;
import com.businessobjects.rebean.wi.ReportCell;
import com.businessobjects.rebean.wi.ReportContainer;
import com.businessobjects.rebean.wi.ReportDictionary;
import com.businessobjects.rebean.wi.ReportElement;
import com.businessobjects.rebean.wi.ReportElementContainer;
import com.businessobjects.rebean.wi.ReportEngine;
import com.businessobjects.rebean.wi.ReportEngines;
import com.businessobjects.rebean.wi.ReportExpression;
import com.businessobjects.rebean.wi.ReportStructure;
import com.businessobjects.rebean.wi.Representation;
import com.businessobjects.rebean.wi.SQLContainer;
import com.businessobjects.rebean.wi.SQLDataProvider;
import com.businessobjects.rebean.wi.SQLNode;
import com.businessobjects.rebean.wi.SQLSelectStatement;
import com.businessobjects.rebean.wi.Scope;
import com.businessobjects.rebean.wi.SectionContainer;
import com.businessobjects.rebean.wi.ServerException;
import com.businessobjects.rebean.wi.SimpleTable;
import com.businessobjects.rebean.wi.Table;
import com.businessobjects.rebean.wi.TableAxis;
import com.businessobjects.rebean.wi.TableCell;
import com.businessobjects.rebean.wi.TableFormBase;
import com.businessobjects.rebean.wi.TableType;
import com.businessobjects.rebean.wi.VZoneType;
import com.businessobjects.rebean.wi.VariableExpression;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.properties.IProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Instance state accumulates across one import: none of the caches below is ever cleared, so
 * entries from an earlier import on the same instance remain visible to a later one.
 */
public class WebIntelligenceRebeanImport {

	/**
	 * Used by importDocument to read the document's SI_UNIVERSE property and to query each
	 * universe InfoObject by its numeric ID.
	 */
	private BoInfoStoreUtil infoStoreUtil = null;
	/**
	 * May be null; importDocument then generates the metadata origin through JavaBridge instead of
	 * through this bridge.
	 */
	private MIRBoWebIntelligenceImport mainBridge = null;

	/**
	 * Created in importDocument before any universe or data provider is imported, because
	 * importDataType dereferences it for every feature type.
	 */
	private MIRDataTypeConverter dataTypeConverter;

	/**
	 * Stays null until importDocument runs; getBaseType and the universe store-connection lookup
	 * both dereference it, so they must only be called after the model is created.
	 */
	private MIRStoreModel model = null; // Model of the imported document

	/**
	 * Cache keyed by logical type name so each base type is created and added to the model only
	 * once.
	 */
	private HashMap<String, MIRBaseType> baseTypes = new HashMap<String, MIRBaseType>();
	/**
	 * Filled by importDataSourceObject, importDataSourceFilter and importReportExpression; a later
	 * put with the same ID replaces the earlier feature, and findObject reads it when query
	 * columns and filter trees are linked.
	 */
	private HashMap<String, MIRFeature> objects = new HashMap<String, MIRFeature>(); // Features (dimensions, measures, attributes, conditions) by object ID
	/**
	 * Because the key is the provider name, a later provider with the same name replaces an
	 * earlier one here, and DPExpression lookups then resolve to the later data set.
	 */
	private HashMap<String, MIRDataSet> dataProviders = new HashMap<String, MIRDataSet>(); // Data providers, by name
	/**
	 * Reverse link from a created report attribute to its source expression; processTraceability
	 * uses it to recover the Link behind each merged-dimension feature.
	 */
	private HashMap<MIRReportAttribute, ReportExpression> mir2wi = new HashMap<MIRReportAttribute, ReportExpression>();
	/**
	 * Memo for importReportExpression so each expression yields one feature no matter how many
	 * cells, axes or filters reference it; lookups rely on the expression objects' equals and
	 * hashCode.
	 */
	private HashMap<ReportExpression, MIRFeature> wi2mir = new HashMap<ReportExpression, MIRFeature>();
	/**
	 * Holds the "Class.Object" name of each provider column so getDataProviderColumn can still
	 * find a column that was stored under its plain name.
	 */
	private HashMap<MIRDataAttribute, String> dataProviderColumnsQualifiedNames = new HashMap<MIRDataAttribute, String>(); // Data provider columns and their qualified names

	/**
	 * Set in importDocument; top-level report items, filter classifiers and report data sets are
	 * all attached to it.
	 */
	private MIRReport report = null;
	/**
	 * Reassigned on every formula lookup by getReportDataSet("Formulas").
	 */
	private MIRReportDataSet formulasDataSet;
	/**
	 * Remains null unless a Link expression was imported; processTraceability only walks it when
	 * set.
	 */
	private MIRReportDataSet mergedDimensionsDataSet;

	/**
	 * The open document; set by openDocument and closed by shutdown.
	 */
	private DocumentInstance cdzDocument = null;

	/**
	 * Set by initReportEngine; openDocument reads it through getReportEngine, so initReportEngine
	 * must succeed first.
	 */
	private ReportEngine wiReportEngine = null;

	public WebIntelligenceRebeanImport(MIRBoWebIntelligenceImport mainBridge, BoInfoStoreUtil infoStoreUtil) {
		this.mainBridge = mainBridge;
		this.infoStoreUtil = infoStoreUtil;
	}

	private final ReportEngine getReportEngine() {
		return wiReportEngine;
	}

	/**
	 * Fetches the Web Intelligence engine from the session's "ReportEngines" service. Returns
	 * false when the engine is missing or not ready, or when a communication or SDK exception
	 * occurs, which is logged. Only sessionMode true creates a server instance; importDocument
	 * passes false.
	 */
	public boolean initReportEngine(IEnterpriseSession enterpriseSession, boolean sessionMode) {
		try {
			wiReportEngine = ((ReportEngines) enterpriseSession.getService("ReportEngines")).getService(ReportEngines.ReportEngineType.WI_REPORT_ENGINE);

			if (wiReportEngine == null || !wiReportEngine.isReady()) {
				return false;
			}

			if (sessionMode) {
				wiReportEngine.createServerInstance();
			}

			return true;

		} catch (CommunicationException e) {
			MBI_BOWEB.ERR_INIT_REPORT_ENGINE.log(e.toString());

		} catch (SDKException e) {
			MBI_BOWEB.ERR_INIT_REPORT_ENGINE.log(e.toString());
		}

		return false;
	}

	/**
	 * Closes the document before the engine and nulls both fields, so a second call does nothing.
	 */
	public void shutdown() {
		if (cdzDocument != null) {
			cdzDocument.closeDocument();
			cdzDocument = null;
		}

		if (wiReportEngine != null) {
			wiReportEngine.close();
			wiReportEngine = null;
		}
	}

	/**
	 * Creates a design package per provider under the given package, a data set registered by
	 * provider name, SQL properties for SQL providers, and a "Queries" package holding one data
	 * set per query. Each of the two stages catches every Throwable and logs it, so a failing SQL
	 * read still lets the queries import and one bad provider does not abort the document.
	 */
	private void importDataProvider(DataProvider dataProvider, MIRDesignPackage designPackage) {
		String name = dataProvider.getName();
		String id = dataProvider.getID();

		MBI_BOWEB.STS_IMPORTING_DATAPROVIDER.log(name);

		MIRDesignPackage dataProviderPackage = new MIRDesignPackage();
		dataProviderPackage.setName(name);
		dataProviderPackage.addNamespace(designPackage);

		MIRDataSet dsClassifier = new MIRDataSet();
		dsClassifier.setName(name);
		dsClassifier.setDesignLevel((byte) 1);
		dsClassifier.setNativeType("Data Provider");
		dsClassifier.setNativeId(id);
		dataProviderPackage.addNamespaceElement(dsClassifier);
		// Registered before the queries run so DPExpression lookups in importReportExpression can
		// find this data set later.
		dataProviders.put(name, dsClassifier);
		try {
			if (dataProvider instanceof SQLDataProvider) {
				SQLDataProvider sqlDataProvider = (SQLDataProvider) dataProvider;

				// Stored as a "Custom SQL" user property with value "Yes" or "No".
				setDataProviderCustomSQL(dsClassifier, sqlDataProvider.isCustomSQL());
				MIRBoWebIntelligenceImport.setDataProviderAllowDuplicateRows(model, dsClassifier, sqlDataProvider.getDuplicatedRows());
				SQLContainer sqlContainer = sqlDataProvider.getSQLContainer();
				if (sqlContainer != null) {
					// The SQL text is rebuilt from the container tree and stored as a model
					// property of the data set.
					String sql = importSQLContainer(sqlContainer);
					MIRBoWebIntelligenceImport.setDataProviderSQL(model, dsClassifier, sql);
				}
			}

		} catch (ServerException e) {
			MBI_BOWEB.EXCEPTION.log(e, e.getMessage());
		} catch (Throwable e) {
			MBI_BOWEB.EXCEPTION.log(e, e.getMessage());
		}

		// The queries package is created even when the SQL stage failed.
		MIRDesignPackage queryPackage = new MIRDesignPackage();
		queryPackage.setName("Queries");
		queryPackage.addNamespace(dataProviderPackage);

		try {

			// Combined queries are walked recursively; every query found feeds the same provider
			// data set.
			if (dataProvider.hasCombinedQueries()) {
				QueryContainer qc = dataProvider.getCombinedQueries();
				importDataProviderQueryContainer(qc, queryPackage, dsClassifier);

			} else {
				Query query = dataProvider.getQuery();
				importDataProviderQuery(query, queryPackage, dsClassifier);

			}

		} catch (ServerException e) {
			MBI_BOWEB.EXCEPTION.log(e, e.getMessage());
		} catch (Throwable e) {
			MBI_BOWEB.EXCEPTION.log(e, e.getMessage());
		}

	}

	/**
	 * Joins the container's children with its operator, wrapping nested containers in parentheses.
	 * Example: operator "UNION" with children select A and a nested "INTERSECT" container of B and
	 * C gives "A UNION (B INTERSECT C)". A container with no children gives an empty result.
	 */
	private String importSQLContainer(SQLContainer sqlContainer) {

		String operator = sqlContainer.getOperator();
		String sql = "";

		int numChild = sqlContainer.getChildCount();
		for (int i = 0; i < numChild; i++) {
			SQLNode childSQLNode = (SQLNode) sqlContainer.getChildAt(i);
			// The separator goes only between pieces, never before the first one.
			if (sql.length() != 0) {
				sql += " " + operator + " ";
			}
			if (childSQLNode instanceof SQLContainer)
				sql += "(" + importSQLContainer((SQLContainer) childSQLNode) + ")";
			else if (childSQLNode instanceof SQLSelectStatement)
				sql += importSQLSelectStatement((SQLSelectStatement) childSQLNode);
		}

		return sql;
	}

	private String importSQLSelectStatement(SQLSelectStatement sqlSelectStatement) {

		return sqlSelectStatement.getSQL();
	}

	/**
	 * Depth-first walk; all queries share queryPackage and dsClassifier, so their columns merge
	 * into the provider data set by position.
	 */
	private void importDataProviderQueryContainer(QueryContainer qc, MIRDesignPackage queryPackage, MIRDataSet dsClassifier) {

		for (int i = 0; i < qc.getChildCount(); i++) {
			QueryNode queryNode = (QueryNode) qc.getChildAt(i);
			if (queryNode instanceof Query) {
				Query query = (Query) queryNode;
				importDataProviderQuery(query, queryPackage, dsClassifier);

			} else if (queryNode instanceof QueryContainer) {
				QueryContainer qc2 = (QueryContainer) queryNode;
				importDataProviderQueryContainer(qc2, queryPackage, dsClassifier);

			}
		}

	}

	/**
	 * Counts exact name matches including the object being checked, so it is true only when the
	 * name occurs at least twice. Example: names [Year, Year, Sales] give true for "Year" (count
	 * 2) and false for "Sales" (count 1).
	 */
	private boolean checkDuplicateName(List<DataSourceObject> objects, String name) {
		int foundCount = 0;

		for (DataSourceObject dso : objects) {
			if (dso.getName().equals(name))
				foundCount++;
		}

		return foundCount > 1 ? true : false;
	}

	/**
	 * Linear scan returning the first feature with the given position, or null when no feature has
	 * it.
	 */
	private MIRFeature getFeatureByPosition(MIRClassifier classifier, short position) {
		Iterator<MIRFeature> features = classifier.getFeatureIterator();
		while (features.hasNext()) {
			MIRFeature feature = features.next();
			if (feature.getPosition() == position)
				return feature;
		}
		return null;
	}

	/**
	 * Creates one data set per query, named by the query's text. Result objects come first and
	 * scope objects follow, and the index in that combined list becomes each column's position.
	 */
	private void importDataProviderQuery(Query query, MIRDesignPackage queryPackage, MIRDataSet dsClassifier) {
		String name = query.toString();

		MIRDataSet mirQuery = new MIRDataSet();
		mirQuery.setName(name);
		mirQuery.setDesignLevel((byte) 1);
		mirQuery.setNativeType("Query");
		queryPackage.addNamespaceElement(mirQuery);

		ArrayList<DataSourceObject> dsoList = new ArrayList<DataSourceObject>();
		for (int i = 0; i < query.getResultObjectCount(); i++) {
			dsoList.add(query.getResultObject(i));
		}

		// Scope objects are appended after the result objects so their positions continue from the
		// last result column.
		Scope scope = query.getScope();
		if (scope != null) {
			for (int i = 0; i < scope.getScopeObjectCount(); i++) {
				dsoList.add(scope.getScopeObject(i));
			}
		}

		for (int i = 0; i < dsoList.size(); i++) {
			DataSourceObject dataSourceObject = dsoList.get(i);
			importDataProviderQueryColumn(dsClassifier, mirQuery, i, dataSourceObject, dsoList);
		}

		// Query Filter
		if (query.hasCondition()) {
			ConditionContainer cc = query.getCondition();
			MIRCondition mirCondition = new MIRCondition();
			mirCondition.setName("Condition");
			mirQuery.addFeature(mirCondition);
			// Columns are positioned from 0 but the condition takes the feature count after it is
			// added; with three columns at 0 to 2 it gets position 4.
			mirCondition.setPosition((short) mirQuery.getFeatureCount());
			mirCondition.addType(getBaseType("boolean"));
			// The condition's feature map holds the condition text as its operation and the
			// objects referenced by the condition tree as its sources.
			MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(mirCondition, true);
			fm.setOperation(cc.toString());
			importFeaturesOfFilterConditionNode(cc, fm);
		}

	}

	// Importa una colonna della query
	private void importDataProviderQueryColumn(MIRDataSet dsClassifier, MIRDataSet mirQuery, int position, final DataSourceObject dataSourceObject,
	        List<DataSourceObject> objects) {
		// The universe feature is found by the ID registered during importDataSource. When found,
		// the column name becomes "Class.Object" only if the plain name occurs more than once in
		// this query. Example: two "Year" objects from classes Calendar and Fiscal become
		// "Calendar.Year" and "Fiscal.Year", while a unique "Sales" keeps its plain name.
		ObjectQualification qualification = dataSourceObject.getQualification();
		String dataSourceObjectId = dataSourceObject.getID();
		String dataSourceObjectName = dataSourceObject.getName();
		MIRFeature destFeature = (MIRFeature) findObject(dataSourceObjectId);

		String qualifiedName = dataSourceObjectName;
		String dataAttributeName = dataSourceObjectName;
		if (destFeature != null) {
			String className = destFeature.getClassifier().getName();
			qualifiedName = className + "." + dataSourceObjectName;
			// Check if current dataAttributeName is duplicate in other dataSourceObjectList items
			if (checkDuplicateName(objects, dataAttributeName)) {
				dataAttributeName = qualifiedName;
			}
		}

		MIRDataAttribute dataSourceAttr = new MIRDataAttribute();
		dataSourceAttr.setName(dataAttributeName);
		dataSourceAttr.setPosition((short) position);
		mirQuery.addFeatureUniqueName(dataSourceAttr);
		if (qualification.equals(ObjectQualification.MEASURE)) {
			dataSourceAttr.setUsage((byte) 1);
			dataSourceAttr.setNativeType("Measure");
		} else if (qualification.equals(ObjectQualification.DIMENSION)) {
			dataSourceAttr.setNativeType("Dimension");
		} else if (qualification.equals(ObjectQualification.DETAIL)) {
			dataSourceAttr.setNativeType("Detail");
		}

		// The query column's lineage points back to the universe feature, when there is one.
		MIRFeatureMap fmDataSourceAttr = MIRBridgeLib.getDestinationOfFeatureMap(dataSourceAttr, true);

		// If dataSourceAttr comes from a semantic layer object, link it to that object and use its type,
		// otherwise assign the undefined type
		MIRDataAttribute dataSourceAttrDest = null;

		Object sourceObject = null;
		MIRType dataSourceAttrType = null;
		if (destFeature != null) {
			sourceObject = destFeature;
			MIRBridgeLib.addSourceFeature(fmDataSourceAttr, (MIRFeature) sourceObject);
			dataSourceAttrType = destFeature.getType();
		} else {
			// Without a universe object the column gets the shared "undefined" base type.
			dataSourceAttrType = getBaseType("undefined");
		}
		dataSourceAttr.addType(dataSourceAttrType);

		// Data Source Attribute
		dataSourceAttrDest = (MIRDataAttribute) getFeatureByPosition(dsClassifier, (short) position);
		if (dataSourceAttrDest == null) {
			dataSourceAttrDest = new MIRDataAttribute(dataSourceAttr);
			dataSourceAttrDest.setNativeType(dataSourceAttr.getNativeType());
			dsClassifier.addFeature(dataSourceAttrDest);
			dataSourceAttrDest.setPosition((short) position);
			dataSourceAttrDest.addType(dataSourceAttrType);
			// The qualified name is recorded only when the provider column is created, so it
			// reflects the first query that reached this position.
			dataProviderColumnsQualifiedNames.put(dataSourceAttrDest, qualifiedName);
		}

		// Lineage runs from the query column into the provider column.
		MIRFeatureMap fmDataSourceAttrDest = MIRBridgeLib.getDestinationOfFeatureMap(dataSourceAttrDest, true);
		MIRBridgeLib.addSourceFeature(fmDataSourceAttrDest, dataSourceAttr);

	}

	/**
	 * Returns null, adding nothing, when the InfoObject is null or its CUID cannot be read or is
	 * empty. importDocument calls this only for its effect of creating the universe's store
	 * connection.
	 */
	private MIRConnectionPackage importStoreConnectionUniverse(IInfoObject universeInfoObject) {

		MIRConnectionPackage connectionPackage = null;

		if (universeInfoObject != null) {

			String universeName = universeInfoObject.getTitle();

			String universeCUID = null;
			try {
				universeCUID = universeInfoObject.getCUID();
			} catch (SDKException e) {
				// CUID stays null and the universe is skipped
			}

			if (universeCUID != null && universeCUID.length() > 0) {
				connectionPackage = importStoreConnectionUniverse(universeName, universeCUID);

			}
		}
		return connectionPackage;
	}

	/**
	 * Reuses the store connection whose connection string equals the CUID, otherwise creates one,
	 * and returns that connection's first connection package, creating it when there is none.
	 * Because of this, a universe listed in SI_UNIVERSE and reached again through a data source
	 * shares one connection and one package.
	 */
	private MIRConnectionPackage importStoreConnectionUniverse(String universeName, String universeCUID) {

		MIRStoreConnection storeConnection = null;

		Iterator<MIRStoreConnection> storeConnections = model.getStoreConnectionIterator();
		while (storeConnections.hasNext()) {
			MIRStoreConnection sc = storeConnections.next();
			if (sc.getConnection().equals(universeCUID)) {
				storeConnection = sc;
				break;
			}
		}

		if (storeConnection == null) {
			storeConnection = new MIRStoreConnection();
			storeConnection.setName(universeName);
			storeConnection.setNativeType("Universe");
			storeConnection.setConnection(universeCUID);
			storeConnection.setStoreType((byte) 1);
			model.addStoreConnection(storeConnection);
		}

		MIRConnectionPackage currentConnectionPackage = null;
		if (storeConnection.getConnectionPackageCount() > 0) {
			currentConnectionPackage = (MIRConnectionPackage) storeConnection.getConnectionPackageIterator().next();

		} else {
			currentConnectionPackage = new MIRConnectionPackage();
			currentConnectionPackage.setNativeType("Universe");
			storeConnection.addConnectionPackage(currentConnectionPackage);

		}

		return currentConnectionPackage;
	}

	/**
	 * Extracts the CUID from the data source ID. Example: "a;UnivCUID=XYZ;b" gives "XYZ", and
	 * "a;UnivCUID=XYZ" without a trailing ';' gives the rest of the string. If the key is absent,
	 * the CUID stays empty.
	 */
	private void importDataSource(DataSource dataSource) {
		String universeName = dataSource.getName();

		// Get CUID from ID
		String dataSourceId = dataSource.getID();
		String domainID = dataSource.getDomainID();
		String universeCUID = "";
		if (dataSourceId != null && dataSourceId.length() > 0) {
			String KEY = "UnivCUID=";
			int beginIndex = dataSourceId.indexOf(KEY);
			if (beginIndex != -1) {
				int endIndex = dataSourceId.indexOf(";", beginIndex);
				if (endIndex != -1) {
					universeCUID = dataSourceId.substring(beginIndex + KEY.length(), endIndex);
				} else {
					universeCUID = dataSourceId.substring(beginIndex + KEY.length());
				}
			}
		}

		// A domain ID of "-1" marks a data source used in place of a universe
		if (domainID.equals("-1")) {

			// Unlike the universe branch, this branch always creates a new store connection and
			// does not look for an existing one. Its store type 2 makes importDataSourceClass
			// build flat text files instead of dimensions.
			MIRStoreConnection dataSourceStoreConnection = new MIRStoreConnection();
			dataSourceStoreConnection.setName(universeName);
			dataSourceStoreConnection.setNativeType("Data Source");
			dataSourceStoreConnection.setStoreType((byte) 2);
			model.addStoreConnection(dataSourceStoreConnection);

			MIRConnectionPackage conPackage = new MIRConnectionPackage();
			dataSourceStoreConnection.addConnectionPackage(conPackage);

			DataSourceObjects dsoList2 = dataSource.getClasses();
			if (dsoList2 != null) {
				for (int i = 0; i < dsoList2.getChildCount(); i++) {
					DataSourceObject dso = dsoList2.getChildAt(i);
					importDataSourceClass(dso, conPackage);
				}
			}

		} else {

			// The universe branch reuses or creates the connection matched by the CUID parsed
			// above.
			MBI_BOWEB.STS_IMPORTING_UNIVERSE.log(universeName);

			MIRConnectionPackage connectionPackage = importStoreConnectionUniverse(universeName, universeCUID);

			DataSourceObjects dsoList = dataSource.getClasses();
			if (dsoList != null) {
				for (int i = 0; i < dsoList.getChildCount(); i++) {
					DataSourceObject dso = dsoList.getChildAt(i);
					importDataSourceClass(dso, connectionPackage);
				}
			}
		}

	}

	/**
	 * Reuses a classifier of the same name in the package; otherwise the connection's store type
	 * picks the kind, 1 for a dimension and 2 for a flat text file. Dimension and measure children
	 * become features, nested classes are imported into the same package rather than inside this
	 * classifier, and pre-conditions become filters. Detail objects are reached only as children
	 * of dimensions or measures.
	 */
	private void importDataSourceClass(DataSourceObject dataSourceClass, MIRConnectionPackage connectionPackage) {
		String dataSourceClassId = dataSourceClass.getID();
		String dataSourceClassName = dataSourceClass.getName();
		String dataSourceClassDescription = dataSourceClass.getDescription();

		try {
			dataSourceClass.hasLOV();
		} catch (ServerException e) {
			// List of values is not imported
		}

		// Check if class exists
		MIRClassifier classifier = (MIRClassifier) connectionPackage.getNamespaceElement(dataSourceClassName);
		if (classifier == null) {
			if (connectionPackage.getStoreConnection().getStoreType() == 1) {
				MIRDimension dimension = new MIRDimension();
				dimension.setDesignLevel((byte) 1);
				dimension.setUserDefined(true);
				dimension.setNativeType("Class");
				classifier = dimension;
			} else if (connectionPackage.getStoreConnection().getStoreType() == 2) {
				MIRFlatTextFile flatTextFile = new MIRFlatTextFile();
				flatTextFile.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
				classifier = flatTextFile;
			}
			assert (classifier != null);
			classifier.setName(dataSourceClassName);
			classifier.setNativeId(dataSourceClassId);
			classifier.setDescription(dataSourceClassDescription);
			connectionPackage.addNamespaceElement(classifier);
		}

		for (int i = 0; i < dataSourceClass.getChildCount(); i++) {
			DataSourceObject childDataSourceObject = (DataSourceObject) dataSourceClass.getChildAt(i);

			ObjectQualification role = childDataSourceObject.getQualification();
			if ((role == ObjectQualification.DIMENSION || role == ObjectQualification.MEASURE)) {
				importDataSourceObject(childDataSourceObject, classifier, null);

			} else if (role == ObjectQualification.CLASS) {
				importDataSourceClass(childDataSourceObject, connectionPackage);

			} else if (role == ObjectQualification.PRE_CONDITION) {
				importDataSourceFilter(childDataSourceObject, dataSourceClassName, connectionPackage);
			}
		}

		// A class left without features is removed. Since sub-classes are added to the package and
		// not to this classifier, a class holding only sub-classes is removed as well.
		if (((MIRClassifier) classifier).getFeatureCount() == 0) {
			((MIRClassifier) classifier).removeNamespace();
			((MIRClassifier) classifier).recursiveDelete();
		}
	}

	/**
	 * The lookup key is class and filter name joined by a backslash, e.g. "Sales\Last Year". A new
	 * filter gets one boolean condition; an existing one supplies its first feature. Either way
	 * the condition is registered under the filter ID so query conditions can link to it.
	 */
	private void importDataSourceFilter(DataSourceObject dataSourceFilter, String dataSourceClassName, MIRConnectionPackage connectionPackage) {
		String dataSourceFilterId = dataSourceFilter.getID();
		String dataSourceFilterName = dataSourceFilter.getName();
		String dataSourceFilterDescription = dataSourceFilter.getDescription();

		MIRFilter filterClassifier = null;
		MIRCondition filterCondition = null;

		String filterNativePhysicalName = dataSourceClassName + "\\" + dataSourceFilterName;

		MIRNamespaceElement namespaceElementFilter = connectionPackage.getNamespaceElement(filterNativePhysicalName);
		if (namespaceElementFilter == null) {
			filterClassifier = new MIRFilter();
			filterClassifier.setName(dataSourceFilterName);
			filterClassifier.setDesignLevel((byte) 1);
			filterClassifier.setNativeId(dataSourceFilterId);
			filterClassifier.setPhysicalName(filterNativePhysicalName);

			connectionPackage.addNamespaceElement(filterClassifier);

			filterCondition = new MIRCondition();
			filterCondition.setName(dataSourceFilterName);
			filterClassifier.addFeature(filterCondition);
			filterClassifier.setDescription(dataSourceFilterDescription);
			filterCondition.addType(getBaseType("boolean"));
		} else {
			filterCondition = (MIRCondition) ((MIRFilter) namespaceElementFilter).getFeatureIterator().next();
		}

		objects.put(dataSourceFilterId, filterCondition);

	}

	/**
	 * Turns missing document properties into empty strings so the model setters below never
	 * receive null.
	 */
	private String getNonNullString(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Opens the document by its numeric InfoObject ID. A communication or server failure is logged
	 * and returns false, leaving cdzDocument unchanged.
	 */
	private boolean openDocument(IInfoObject webiIObj, String dceID) {
		if (dceID != null && dceID.length() > 0) {
			// The document is always opened by its InfoObject ID
		}

		Integer id = webiIObj.getID();
		try {
			cdzDocument = getReportEngine().openDocument(id);

		} catch (CommunicationException e) {
			MBI_BOWEB.ERR_OPEN_DOCUMENT.log(e, id.toString(), e.getMessage());
			return false;

		} catch (ServerException e) {
			MBI_BOWEB.ERR_OPEN_DOCUMENT.log(e, id.toString(), e.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * The model stays null when the engine cannot be initialised, webiIObj is null, or the
	 * document fails to open. The engine and document stay open after return; shutdown releases
	 * them.
	 */
	public MIRStoreModel importDocument(IEnterpriseSession enterpriseSession, IInfoObject webiIObj, String dceID) throws MIRException {
		boolean sessionMode = false;
		if (initReportEngine(enterpriseSession, sessionMode) == true) {
			if (webiIObj != null && openDocument(webiIObj, dceID) == true) {
				importDocument(webiIObj);
			}
		}

		return model;
	}

	/**
	 * The order of steps matters. Universes and data sources fill objects first, data providers
	 * then resolve their columns by ID, the dictionary fills wi2mir and the merged-dimensions set,
	 * lineage needs both, and the structure reuses the memoized features.
	 */
	private void importDocument(IInfoObject webiIObj) throws MIRException {

		Properties docProperties = cdzDocument.getProperties();

		String docName = getNonNullString(docProperties.getProperty("name"));
		String docDescription = getNonNullString(docProperties.getProperty("description"));
		String docTitle = getNonNullString(docProperties.getProperty("title"));
		String webiversion = getNonNullString(docProperties.getProperty("reporterversion"));
		String docKeywords = getNonNullString(docProperties.getProperty("keywords"));
		String docCreatedby = getNonNullString(docProperties.getProperty("createdby"));

		MBI_BOWEB.STS_OPEN_DOC_SUCCESS.log(docName);

		// Import the Report

		// Create model

		model = new MIRStoreModel();
		model.setName(docName);
		model.setDescription(docDescription);
		model.setNativeType("WebIntelligence Document");
		model.setStoreType((byte) 4);

		// Metadata origin
		MIRMetadataOrigin mo = null;
		if(mainBridge != null)
			mo = mainBridge.generateMetadataOrigin();
		else
			mo = JavaBridge.generateMetadataOrigin(MIRBoWebIntelligenceImport.class);
		
		model.addMetadataOrigin(mo);

		MIRBoWebIntelligenceImport.setModelProperty(model, model, "Title", docTitle);
		MIRBoWebIntelligenceImport.setModelProperty(model, model, "Version", webiversion);
		MIRBoWebIntelligenceImport.setModelProperty(model, model, "Keywords", docKeywords);
		model.setAuthor(docCreatedby);

		// Report Design Package
		MIRDesignPackage reportPackage = new MIRDesignPackage();
		reportPackage.setName("Reports and Document Variables");
		reportPackage.setUserDefined(false);
		model.addDesignPackage(reportPackage);

		// Report
		report = new MIRReport();
		report.setName(docName);
		report.setNativeType("WebIntelligence Document");
		reportPackage.addNamespaceElement(report);

		// The converter must exist before importDataSource runs, because every universe feature's
		// type goes through importDataType.
		MIRDataStoreVersion storeVersion = new MIRDataStoreVersion("BO WEB INTELLIGENCE", 11, 5, 0);
		dataTypeConverter = new MIRDataTypeConverter(storeVersion, "BO WEB INTELLIGENCE");

		// Universes
		IProperties properties = (IProperties) infoStoreUtil.getProperty(webiIObj, "SI_UNIVERSE");
		for (Object value : infoStoreUtil.getValues(properties)) {
			if (value instanceof Integer) {
				IInfoObject universe = infoStoreUtil.queryUniverseByID((Integer) value);
				importStoreConnectionUniverse(universe);
			}
		}

		ArrayList<DataSource> dataSources = new ArrayList<DataSource>();

		DataProviders dataProviders = cdzDocument.getDataProviders();
		int dpCount = dataProviders.getCount();
		for (int i = 0; i < dpCount; i++) {
			DataProvider dataProvider = dataProviders.getItem(i);
			DataSource dataSource = dataProvider.getDataSource();

			// contains relies on DataSource equality, so a data source shared by several providers
			// is imported once. A server error is logged with the provider name and the loop
			// continues.
			if (!dataSources.contains(dataSource)) {
				dataSources.add(dataSource);
				try {
					importDataSource(dataSource);
				} catch (ServerException e) {
					MBI_BOWEB.ERR_ERROR_IMPORTING_UNIVERSE.log(dataSource.getName(), dataProvider.getName(), e.getMessage());
				}
			}
		}

		dataSources.clear();

		// Data Providers
		MIRDesignPackage semanticLayerPackage = new MIRDesignPackage();
		semanticLayerPackage.setName("Data Providers");
		semanticLayerPackage.setUserDefined(true);
		semanticLayerPackage.setDesignLevel((byte) 1);
		model.addDesignPackage(semanticLayerPackage);

		// This second pass over the providers runs after every universe is imported, so query
		// columns can resolve universe objects by ID.
		for (int i = 0; i < dpCount; i++) {
			DataProvider dataProvider = dataProviders.getItem(i);
			importDataProvider(dataProvider, semanticLayerPackage);
		}

		// Dictionary
		ReportDictionary dictionary = cdzDocument.getDictionary();
		// Imported before processTraceability, which needs the merged-dimension features created
		// from the dictionary's Link entries.
		importDictionary(dictionary);

		processTraceability();

		// Structure
		ReportStructure structure = cdzDocument.getStructure();
		// A null parent makes the top-level items attach directly to the report.
		importReportElement(structure, null);

	}

	private void importDictionary(ReportDictionary dictionary) {

		// Each entry goes through the memoized importReportExpression, so later cells referencing
		// the same expression reuse these features.
		int numDictEntry = dictionary.getChildCount();
		for (int di = 0; di < numDictEntry; ++di) {
			importReportExpression(dictionary.getChildAt(di));
		}
	}

	/**
	 * Tries the exact column name first, then any column whose recorded qualified name matches.
	 * Example: a column stored as "Year" is still found for "Calendar.Year". Logs and returns null
	 * when neither matches.
	 */
	private MIRDataAttribute getDataProviderColumn(MIRDataSet dataSet, String name) {
		MIRDataAttribute column = (MIRDataAttribute) dataSet.getFeature(name);
		if (column == null) {
			for (Object feature : dataSet.getFeatures()) {
				MIRDataAttribute dataSourceAttr = (MIRDataAttribute) feature;
				if (name.equals(dataProviderColumnsQualifiedNames.get(dataSourceAttr))) {
					column = dataSourceAttr;
					break;
				}
			}
		}
		if (column == null) {
			MBI_BOWEB.DATA_PROVIDER_COLUMN_NOT_FOUND.log(name, dataSet.getName());
		}
		return column;
	}

	/**
	 * Returns the memoized feature when there is one. A formula is first looked up by its text in
	 * the "Formulas" set. A DPExpression resolves only to an existing provider column, never to a
	 * new feature, and may return null. Every other case creates a report attribute and places it
	 * in a data set chosen by expression kind.
	 */
	private MIRFeature importReportExpression(ReportExpression expression) {

		String objectId = getNonNullString(expression.getID());

		String name = expression.getName();
		ObjectType type = expression.getType();
		ObjectQualification qualification = expression.getQualification();

		MIRFeature wi2mirFeature = wi2mir.get(expression);
		if (wi2mirFeature != null)
			return wi2mirFeature;

		if (expression instanceof FormulaExpression) {
			String formulaName = expression.toString();

			// getReportDataSet creates the "Formulas" set when missing, so this lookup alone
			// brings the set into existence.
			formulasDataSet = getReportDataSet("Formulas");
			formulasDataSet.setNativeType("Formulas");
			MIRFeature formulaFeature = formulasDataSet.getFeature(formulaName);

			if (formulaFeature != null)
				wi2mirFeature = formulaFeature;

			if (wi2mirFeature != null) {
				wi2mir.put(expression, wi2mirFeature);
				return wi2mirFeature;
			}

		} else if (expression instanceof DPExpression) {

			DataProvider dp = ((DPExpression) expression).getDP();
			String dpName = dp.getName();

			MIRDataSet dataSource = dataProviders.get(dpName);
			wi2mirFeature = getDataProviderColumn(dataSource, name);

			if (wi2mirFeature != null)
				wi2mir.put(expression, wi2mirFeature);
			return wi2mirFeature;
		}

		MIRReportAttribute rebeanObject = new MIRReportAttribute();
		rebeanObject.setName(name);
		rebeanObject.addType(importDataType(type));
		// Registered by ID so filter trees that reference this expression's ID can link to it.
		objects.put(objectId, rebeanObject);

		MIRReportDataSet set = null;
		String formula = "";

		// Both maps are set before classification, so processTraceability and later cells get this
		// same feature back.
		mir2wi.put(rebeanObject, expression);
		wi2mir.put(expression, rebeanObject);

		if (qualification.equals(ObjectQualification.MEASURE)) {
			// A measure becomes a measure only when numeric; otherwise it is labelled "Detail".
			// Example: a measure-qualified text expression becomes "Detail".
			if (type != null && type.equals(ObjectType.NUMERIC)) {
				rebeanObject.setUsage((byte) 1);
				rebeanObject.setNativeType("Measure");
			} else {
				rebeanObject.setNativeType("Detail");
			}
		} else if (qualification.equals(ObjectQualification.DIMENSION)) {
			rebeanObject.setNativeType("Dimension");
		} else if (qualification.equals(ObjectQualification.DETAIL)) {
			rebeanObject.setNativeType("Detail");
		}

		if (expression instanceof FormulaExpression) {
			formulasDataSet = getReportDataSet("Formulas");
			set = formulasDataSet;
			set.setNativeType("Formulas");
			formula = expression.toString();
			// Formula text that does not start with '=' is wrapped in double quotes. Example:
			// Total becomes "Total", while =Sum([Sales]) is kept as it is.
			if (formula.charAt(0) != '=')
				formula = "\"" + formula + "\"";
		} else if (expression instanceof VariableExpression) {
			VariableExpression v = (VariableExpression) expression;
			FormulaExpression fe = v.getFormula();
			if (fe != null) {
				formula = fe.toString();
			}

			set = getReportDataSet("Variables");
			set.setNativeType("Variables");

		} else if (expression instanceof Link) {
			mergedDimensionsDataSet = getReportDataSet("Merged Dimensions");
			set = mergedDimensionsDataSet;
			set.setNativeType("Merged Dimensions");
		}

		// set stays null for expressions that are not formulas, variables or links, so such
		// attributes belong to no report data set.
		if (set != null)
			set.addFeatureUniqueName(rebeanObject);

		MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(rebeanObject, true);
		// The operation holds the formula text; it stays empty for links and for variables that
		// have no formula.
		fm.setOperation(formula);

		return rebeanObject;
	}

	/**
	 * Gives each merged-dimension feature its link's member expressions as lineage sources. The
	 * cast to Link holds because only the Link branch of importReportExpression adds features to
	 * this set. Members resolve through the memo, typically to provider columns.
	 */
	private void processTraceability() {

		if (mergedDimensionsDataSet != null) {

			Iterator<MIRFeature> it = mergedDimensionsDataSet.getFeatureIterator();

			while (it.hasNext()) {
				MIRFeature featureMerged = it.next();

				MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(featureMerged, true);
				Link link = (Link) mir2wi.get(featureMerged);

				int itemsFromLink = link.getExpressionCount();
				for (int i = 0; i < itemsFromLink; ++i) {
					MIRFeature featureFromLink = importReportExpression(link.getExpression(i));
					MIRBridgeLib.addSourceFeature(fm, featureFromLink);
				}
			}
		}
	}

	/**
	 * Mirrors the Rebean element tree as MIR report items. Element kinds with no mapping,
	 * including the document structure, pass their parent on, so their children are attached one
	 * level up. Each new item is appended to its parent, or to the report when there is no parent,
	 * with its position set to the child count after adding, so positions start at 1.
	 */
	private void importReportElement(ReportElement element, MIRReportItem reportItem) {

		MIRReportItem newReportItem = null;

		if (element instanceof ReportElementContainer) {

			if (element instanceof ReportStructure) {
				// The document structure itself has no report item
			} else if (element instanceof ReportContainer) {

				ReportContainer reportContainer = (ReportContainer) element;
				String reportName = reportContainer.getName();

				MBI_BOWEB.STS_IMPORTING_REPORT.log(reportName);

				newReportItem = new MIRReportPage();
				newReportItem.setName(reportName);

				importFilterable(reportContainer, newReportItem);

			} else if (element instanceof ReportBody) {

				newReportItem = new MIRReportPageBody();
				newReportItem.setName("Page Body");

			} else if (element instanceof PageHeaderFooter) {

				PageHeaderFooter pageHeaderFooter = (PageHeaderFooter) element;

				if (pageHeaderFooter.isHeader()) {
					newReportItem = new MIRReportPageHeader();
					newReportItem.setName("Page Header");
				} else {
					newReportItem = new MIRReportPageFooter();
					newReportItem.setName("Page Footer");
				}

			} else if (element instanceof SectionContainer) {

				SectionContainer sectionContainer = (SectionContainer) element;
				newReportItem = new MIRReportList(); // Section report items are imported as horizontal report list with vertical axis
				newReportItem.setName(sectionContainer.toString());

				BlockAxis axis = sectionContainer.getAxis();
				importBlockAxis(axis, newReportItem, (byte) 1, "Horizontal Axis");

				importFilterable(sectionContainer, newReportItem);

				// A section is attached here because newReportItem is then replaced by the
				// vertical axis. Example: a "Region" section gets Horizontal Axis at position 1,
				// the Vertical Axis is attached at position 2 by the common code below, and the
				// section's contents go under the Vertical Axis.
				reportItem.addChildReportItem(newReportItem);
				newReportItem.setPosition((short) reportItem.getChildReportItemCount());

				// The vertical axis is placed under the section list
				reportItem = newReportItem;

				newReportItem = new MIRReportAxis();
				newReportItem.setName("Vertical Axis");
				((MIRReportAxis) newReportItem).setRole((byte) 2);

			}

		} else if (element instanceof ReportBlock) {
			ReportBlock reportBlock = (ReportBlock) element;

			String reportBlockName = reportBlock.getName();

			Representation representation = reportBlock.getRepresentation();
			// The block type is used only to choose the axis of a simple table.
			BlockType blockType = representation.getType();

			if (representation instanceof Graph) {

				newReportItem = new MIRReportChart();
				newReportItem.setName(reportBlockName);

				// Charts always get three axis items in the order horizontal, vertical, content,
				// even when an axis holds no expressions.
				BlockAxis blockAxes = reportBlock.getAxis(TableAxis.HORIZONTAL);
				importBlockAxis(blockAxes, newReportItem, (byte) 1, "Horizontal Axis");

				blockAxes = reportBlock.getAxis(TableAxis.VERTICAL);
				importBlockAxis(blockAxes, newReportItem, (byte) 2, "Vertical Axis");

				blockAxes = reportBlock.getAxis(TableAxis.CONTENT);
				importBlockAxis(blockAxes, newReportItem, (byte) 3, "Content Axis");

				importFilterable(reportBlock, newReportItem);

			} else if (representation instanceof TableFormBase) {
				// Forms import only the vertical axis plus their cells.
				if (representation instanceof Form) {
					Form form = (Form) representation;
					newReportItem = new MIRReportList();
					newReportItem.setName(reportBlockName);

					BlockAxis blockAxes = reportBlock.getAxis(TableAxis.VERTICAL);
					importBlockAxis(blockAxes, newReportItem, (byte) 2, "Vertical Axis");

					importCellMatrix(form.getCells(), newReportItem);
					importFilterable(reportBlock, newReportItem);

				} else if (representation instanceof Table) {

					if (representation instanceof CrossTable) {
						CrossTable crossTable = (CrossTable) representation;
						newReportItem = new MIRReportMatrix();
						newReportItem.setName(reportBlockName);

						BlockAxis blockAxes = reportBlock.getAxis(TableAxis.HORIZONTAL);
						importBlockAxis(blockAxes, newReportItem, (byte) 1, "Horizontal Axis");

						blockAxes = reportBlock.getAxis(TableAxis.VERTICAL);
						importBlockAxis(blockAxes, newReportItem, (byte) 2, "Vertical Axis");

						blockAxes = reportBlock.getAxis(TableAxis.CONTENT);
						importBlockAxis(blockAxes, newReportItem, (byte) 3, "Content Axis");

						// All nine zones are scanned. Repeated expressions across zones yield one
						// field, because importCellMatrix reuses a direct child field for the same
						// feature. Axis fields sit under the axis items, so they are not reused
						// for cells.
						CellMatrix cellMatrix = crossTable.getCellMatrix(VZoneType.TOP, HZoneType.LEFT);
						importCellMatrix(cellMatrix, newReportItem);
						cellMatrix = crossTable.getCellMatrix(VZoneType.TOP, HZoneType.BODY);
						importCellMatrix(cellMatrix, newReportItem);
						cellMatrix = crossTable.getCellMatrix(VZoneType.TOP, HZoneType.RIGHT);
						importCellMatrix(cellMatrix, newReportItem);
						cellMatrix = crossTable.getCellMatrix(VZoneType.BODY, HZoneType.LEFT);
						importCellMatrix(cellMatrix, newReportItem);
						cellMatrix = crossTable.getCellMatrix(VZoneType.BODY, HZoneType.BODY);
						importCellMatrix(cellMatrix, newReportItem);
						cellMatrix = crossTable.getCellMatrix(VZoneType.BODY, HZoneType.RIGHT);
						importCellMatrix(cellMatrix, newReportItem);
						cellMatrix = crossTable.getCellMatrix(VZoneType.BOTTOM, HZoneType.LEFT);
						importCellMatrix(cellMatrix, newReportItem);
						cellMatrix = crossTable.getCellMatrix(VZoneType.BOTTOM, HZoneType.BODY);
						importCellMatrix(cellMatrix, newReportItem);
						cellMatrix = crossTable.getCellMatrix(VZoneType.BOTTOM, HZoneType.RIGHT);
						importCellMatrix(cellMatrix, newReportItem);

						importFilterable(reportBlock, newReportItem);

					} else if (representation instanceof SimpleTable) {
						SimpleTable simpleTable = (SimpleTable) representation;
						newReportItem = new MIRReportTable();
						newReportItem.setName(reportBlockName);

						// Only the axis matching the table orientation is imported
						if (blockType.equals(TableType.VTABLE)) {
							BlockAxis blockAxes = reportBlock.getAxis(TableAxis.HORIZONTAL);
							importBlockAxis(blockAxes, newReportItem, (byte) 1, "Horizontal Axis");

						} else if (blockType.equals(TableType.HTABLE)) {
							BlockAxis blockAxes = reportBlock.getAxis(TableAxis.VERTICAL);
							importBlockAxis(blockAxes, newReportItem, (byte) 2, "Vertical Axis");
						}

						// Header, body and footer are scanned in that order, so new fields are
						// positioned in that order.
						CellMatrix tableHeader = simpleTable.getHeader(null);
						importCellMatrix(tableHeader, newReportItem);

						CellMatrix tableBody = simpleTable.getBody();
						importCellMatrix(tableBody, newReportItem);

						CellMatrix tableFooter = simpleTable.getFooter(null);
						importCellMatrix(tableFooter, newReportItem);

						importFilterable(reportBlock, newReportItem);

					}

				}
			}

		} else if (element instanceof Cell) {
			Cell brc = (Cell) element;
			if (brc instanceof FreeCell) {
				// A free cell becomes a text item that holds the cell's literal value.
				String reportFreeCellValue = ((FreeCell) brc).getValue();

				newReportItem = new MIRReportText();
				newReportItem.setName("Cell");
				((MIRReportText) newReportItem).setValue(reportFreeCellValue);

				importAlerters(brc.getAlerters(), newReportItem);

			} else if (brc instanceof ReportCell) {
				ReportCell realCell = (ReportCell) brc;

				ReportExpression expr = realCell.getExpr();
				// When the expression is null or resolves to no feature, for example an unmatched
				// provider column, no item is created and the cell's children go to the parent.
				if (expr != null) {
					MIRFeature feature = importReportExpression(expr);

					if (feature != null) {
						newReportItem = createReportField(feature);
						importAlerters(brc.getAlerters(), newReportItem);

						importFilterable(realCell, newReportItem);
					}
				}
				if (((ReportCell) element).getNestedExpr() != null) {
					// Nested expressions are not imported
				}
			}
		}

		if (newReportItem != null) {
			if (reportItem != null) {
				reportItem.addChildReportItem(newReportItem);
				newReportItem.setPosition((short) reportItem.getChildReportItemCount());
			} else {
				report.addReportItem(newReportItem);
				newReportItem.setPosition((short) report.getReportItemCount());
			}
		} else {
			// Children of an element that produced no item are attached to the current parent
			// instead.
			newReportItem = reportItem;
		}

		// When no report item was created, children are attached to the parent report item
		for (int i = 0; i < element.getReportElementCount(); i++) {
			importReportElement(element.getReportElement(i), newReportItem);
		}
	}

	private void importAlerters(Alerters alerterList, MIRReportItem newReportItem) {
		for (int i = 0; i < alerterList.getCount(); i++) {
			// Alerters are not imported
		}

	}

	/**
	 * For a filtered item, creates a filter classifier named after the item plus " filter" on the
	 * report, e.g. "Sales Table filter", holding one boolean condition at position 1. The filter
	 * text is its operation, and the objects referenced in the filter tree are its sources. The
	 * condition is then attached to the item.
	 */
	private void importFilterable(Filterable filterable, MIRReportItem reportItem) {
		if (filterable.hasFilter()) {

			FilterContainer filter = filterable.getFilter();

			// Condition associated to the report item
			MIRFilter filterClassifier = new MIRFilter();
			filterClassifier.setName(reportItem.getName() + " filter");
			report.addClassifier(filterClassifier);

			MIRCondition filterCondition = new MIRCondition();
			filterCondition.setName(filterClassifier.getName());
			filterClassifier.addFeature(filterCondition);
			filterCondition.setPosition((short) filterClassifier.getFeatureCount());
			filterCondition.addType(getBaseType("boolean"));

			MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(filterCondition, true);
			fm.setOperation(filter.toString());

			importFeaturesOfFilterConditionNode(filter, fm);

			reportItem.addCondition(filterCondition);
		}

	}

	/**
	 * The field name is simplified for single references: "=NameOf([Country])" becomes "Country"
	 * and "=[Sales]" becomes "Sales". Example: "=[A]+[B]" is kept, because the inner text "A]+[B"
	 * still contains brackets. Only the display name changes; the feature is linked as it is.
	 */
	private MIRReportField createReportField(MIRFeature feature) {
		MIRReportField reportField = new MIRReportField();

		String featureName = feature.getName();
		if (featureName.startsWith("=NameOf([") && featureName.endsWith("])")) {
			// Nine is the length of the "=NameOf([" prefix and two is the length of the "])"
			// suffix.
			String tmpFeatureName = featureName.substring(9, featureName.length() - 2);
			if (!tmpFeatureName.contains("[") && !tmpFeatureName.contains("]"))
				featureName = tmpFeatureName;

		} else if (featureName.startsWith("=[") && featureName.endsWith("]")) {
			String tmpFeatureName = featureName.substring(2, featureName.length() - 1);
			if (!tmpFeatureName.contains("[") && !tmpFeatureName.contains("]"))
				featureName = tmpFeatureName;
		}
		reportField.setName(featureName);
		reportField.addFeature(feature);

		return reportField;
	}

	/**
	 * Always creates the axis item, even for an empty axis, at the next one-based position under
	 * its parent. Each expression that resolves to a feature becomes a field numbered from 1
	 * within the axis; unresolved expressions are skipped.
	 */
	private void importBlockAxis(BlockAxis blockAxes, MIRReportItem newReportItem, byte role, String name) {
		MIRReportAxis axisList = new MIRReportAxis();
		newReportItem.addChildReportItem(axisList);
		axisList.setName(name);
		axisList.setRole(role);
		axisList.setPosition((short) newReportItem.getChildReportItemCount());

		for (int i = 0; i < blockAxes.getCount(); i++) {
			ReportExpression expr = blockAxes.getExpr(i);
			MIRFeature feature = importReportExpression(expr);
			if (feature != null) {
				MIRReportField reportField = createReportField(feature);
				axisList.addChildReportItem(reportField);
				reportField.setPosition((short) axisList.getChildReportItemCount());
			}
		}
	}

	private void importCellMatrix(CellMatrix cellMatrix, MIRReportItem newReportItem) {
		int ic = cellMatrix.getColumnCount();
		int ir = cellMatrix.getRowCount();
		// Column-major walk: the outer loop covers columns and the inner loop rows, and getCell
		// takes the row first.
		for (int i = 0; i < ic; ++i) {
			for (int j = 0; j < ir; ++j) {
				TableCell tableCell = cellMatrix.getCell(j, i);
				ReportExpression expr = tableCell.getExpr();

				if (expr != null) {
					MIRFeature feature = importReportExpression(expr);
					if (feature == null)
						continue;
					MIRReportField c = null;

					Iterator<MIRReportItem> itr = newReportItem.getChildReportItemIterator();
					while (itr.hasNext()) {
						MIRReportItem child = itr.next();
						// Only children with element type 123 are compared, and they are matched
						// by identity of the feature, so a feature seen in an earlier cell or zone
						// reuses its field.
						if (child.getElementType() == 123) {
							MIRReportField fieldChild = (MIRReportField) child;
							if (fieldChild.getFeature() == feature) {
								c = fieldChild;
								break;
							}
						}
					}

					if (c == null) {
						c = createReportField(feature);
						newReportItem.addChildReportItem(c);
						c.setPosition((short) newReportItem.getChildReportItemCount());
					}
					importAlerters(tableCell.getAlerters(), c);
				}
			}

		}
	}

	/**
	 * Fetches the "Custom SQL" property type for this data set's element type and design level
	 * from the model, then stores "Yes" or "No" on the data set.
	 */
	private void setDataProviderCustomSQL(MIRDataSet dsClassifier, boolean customSql) {
		MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, dsClassifier.getElementType(), "Custom SQL", dsClassifier.getDesignLevel(),
		        "USER", "", "SQL_VARCHAR", true), customSql ? "Yes" : "No", dsClassifier);
	}

	/**
	 * The first request for a name creates the base type, takes its data type and physical name
	 * from MIRBaseTypeList, and adds it to the model; later requests return the cached instance.
	 * It requires the model to exist.
	 */
	private MIRBaseType getBaseType(String baseTypeString) {
		MIRBaseType baseType;
		baseType = baseTypes.get(baseTypeString);
		if (baseType == null) {
			baseType = new MIRBaseType();
			baseType.setName(baseTypeString);
			baseType.setDataType(MIRBaseTypeList.getDataTypeName(baseTypeString));
			baseType.setPhysicalName(MIRBaseTypeList.getDataTypeName(baseTypeString));
			model.addType(baseType);
			baseTypes.put(baseTypeString, baseType);
		}
		return baseType;
	}

	/**
	 * The native type code is the ObjectType value in decimal, or an empty string for null. If the
	 * model already holds a type with the converter's result name, that type is returned and the
	 * new one is dropped. Otherwise the new type is added, derived from the base type for its
	 * logical data type, and its native logical type is moved into the native data type.
	 */
	private MIRType importDataType(ObjectType objectType) {
		String type = "";
		if (objectType == null) {
			type = "";
		} else {
			type = Integer.toString(objectType.value());
		}
		MIRDerivedType importType = dataTypeConverter.getImportType(type, 0, 0, "");

		MIRType addedType = model.getType(importType.getName());
		if (addedType != null)
			return (addedType);

		MIRBaseType nativeBaseType = getBaseType(MIRBaseTypeList.getLogicalName(importType.getDataType()));

		importType.setUserDefined(false);
		model.addType(importType);
		importType.addDerivedFromConcreteType(nativeBaseType);

		importType.setNativeDataType(importType.getNativeLogicalDataType());
		importType.setNativeLogicalDataType("");

		return importType;
	}

	/**
	 * A feature with the same name in the classifier is reused. In a dimension class, dimensions
	 * and details become dimension attributes, with a detail linked as descriptive to its parent,
	 * and anything else becomes a measure. In a flat file every object becomes a plain attribute.
	 * Example: dimension Customer with detail Phone gives two dimension attributes, and Phone is
	 * descriptive of Customer.
	 */
	private void importDataSourceObject(DataSourceObject dataSourceObject, MIRClassifier classifier, MIRDimensionAttribute parentDimensionAttribute) {
		String dataSourceObjectId = dataSourceObject.getID();
		String dataSourceObjectName = dataSourceObject.getName();
		String dataSourceObjectDescription = dataSourceObject.getDescription();
		ObjectQualification qualification = dataSourceObject.getQualification();
		ObjectType type = dataSourceObject.getType();

		MIRFeature feature = classifier.getFeature(dataSourceObjectName);
		if (feature == null) {
			if (classifier instanceof MIRDimension) {
				if (qualification == ObjectQualification.DIMENSION) {
					feature = new MIRDimensionAttribute();
					feature.setNativeType("Dimension");
				} else if (qualification == ObjectQualification.DETAIL) {
					feature = new MIRDimensionAttribute();
					feature.setNativeType("Detail");
					if (parentDimensionAttribute != null)
						parentDimensionAttribute.addDescriptiveDimensionAttribute((MIRDimensionAttribute) feature);
				} else {
					feature = new MIRMeasure();
					feature.setNativeType("Measure");
				}
			} else
				feature = new MIRAttribute();
			feature.setName(dataSourceObjectName);
			feature.setDescription(dataSourceObjectDescription);
			feature.setNativeId(dataSourceObjectId);

			feature.addType(importDataType(type));
			classifier.addFeature(feature);
			// Positions start at 1, because the count is read after the feature is added.
			feature.setPosition((short) classifier.getFeatureCount());
		}

		// Registered even when the feature was reused, so objects with different IDs but the same
		// name map to one feature.
		objects.put(dataSourceObjectId, feature);

		for (int i = 0; i < dataSourceObject.getChildCount(); i++) {
			DataSourceObject childDataSourceObject = (DataSourceObject) dataSourceObject.getChildAt(i);

			ObjectQualification role = childDataSourceObject.getQualification();
			// Only detail children are recursed into; they are attached as descriptive attributes
			// when this object is a dimension attribute.
			if (role == ObjectQualification.DETAIL)
				importDataSourceObject(childDataSourceObject, classifier, feature instanceof MIRDimensionAttribute ? (MIRDimensionAttribute) feature : null);
		}

	}

	/**
	 * Looks up the feature registered under the ID, logs a debug message when none exists, and
	 * returns null in that case.
	 */
	private MIRObject findObject(String id) {
		MIRFeature object = objects.get(id);
		if (object == null)
			BLIB.DBG_DEBUG.log("Object not found: " + id);
		return object;
	}

	/**
	 * Collects the features a filter tree references into the given feature map. Advanced
	 * conditions add each of their filter objects, condition objects add their data source object,
	 * and filter objects import their report expression. The recursion below then visits the
	 * children of every node, so conditions nested in containers are reached.
	 */
	private void importFeaturesOfFilterConditionNode(FilterConditionNode filterCondition, MIRFeatureMap fm) {
		if (filterCondition instanceof AdvancedCondition) {
			AdvancedCondition c = (AdvancedCondition) filterCondition;
			for (int i = 0; i < c.getFilterObjectCount(); i++)
				MIRBridgeLib.addSourceFeature(fm, (MIRFeature) findObject(c.getFilterObject(i).getID()));

		} else if (filterCondition instanceof ConditionObject) {
			MIRBridgeLib.addSourceFeature(fm, (MIRFeature) findObject(((ConditionObject) filterCondition).getDataSourceObject().getID()));

		} else if (filterCondition instanceof FilterObject) {
			ReportExpression expf = ((FilterObject) filterCondition).getExpr();
			if (expf != null)
				MIRBridgeLib.addSourceFeature(fm, importReportExpression(expf));

		} else if (filterCondition instanceof FilterContainer) {

		} else if (filterCondition instanceof ConditionContainer) {

		} else if (filterCondition instanceof FilterConditionContainer) {

		}

		if (filterCondition instanceof FilterConditionObject) {
		}

		// Containers contribute through their children
		for (int i = 0; i < filterCondition.getChildCount(); i++) {
			importFeaturesOfFilterConditionNode((FilterConditionNode) filterCondition.getChildAt(i), fm);
		}
	}

	/**
	 * Returns the first report classifier with element type 122 and the given name; otherwise
	 * creates a data set with that name and attaches it to the report.
	 */
	private MIRReportDataSet getReportDataSet(String name) {
		MIRReportDataSet dataSet = null;

		Iterator<MIRClassifier> it = report.getClassifierIterator();

		while (it.hasNext()) {
			MIRClassifier cls = it.next();
			if (cls.getElementType() == 122 && cls.getName().equals(name)) {
				dataSet = (MIRReportDataSet) cls;
				break;
			}
		}

		if (dataSet == null) {
			dataSet = new MIRReportDataSet();
			dataSet.setName(name);
			dataSet.addReport(report);
		}

		return dataSet;
	}

}
