package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Parser;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelDataTypeMapper;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelObjectCache;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelUtil;
import MITI.bridges.MicrosoftSqlServerAs.Import.UndefinedBaseTypeSetter;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.code.astree.Node;
import MITI.messages.MIRMicrosoftPowerBI.MBI_PWBI;
import MITI.powerquery.PowerQueryOptions;
import MITI.powerquery.PowerQueryParser;
import MITI.powerquery.PowerQueryStepSummarizer;
import MITI.powerquery.PowerQueryUtil;
import MITI.powerquery.parser.PowerQueryDataSource;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.util.log.MIRLogger;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

/**
 * Encapsulates metadata import for a single dataset 
 *
 */
public class DataSetImport {

	private MIRLogger logger;

	private TabularModelDataTypeMapper datatypeMapper;

	/**
	 * Holds only the dataset being imported; the model, table set and cache are rebuilt by each
	 * importDataSet call.
	 */
	private DataSet dataset;

	private MIRStoreModel model;

	/**
	 * Insertion-ordered, so Power Query parsing, lineage propagation and reconciliation visit
	 * tables in import order.
	 */
	private Set<MIRDimension> tables = new LinkedHashSet<>();

	/**
	 * Calculated columns and measures whose DAX is parsed only after all Power Query definitions
	 * are analyzed.
	 */
	private Set<MIRFeature> daxCalculatedFeatures = new LinkedHashSet<>();

	private TabularModelObjectCache tabularModelCache;

	/**
	 * The rest client and cache arguments are not kept; only the logger, the mapper and the
	 * dataset are stored.
	 */
	public DataSetImport(MIRLogger logger, RestClient restClient, MIMBCache mimbCache, DataSet dataset) {
		this.logger = logger;
		this.datatypeMapper = TabularModelDataTypeMapper.get();
		this.dataset = dataset;
	}

	/**
	 * Builds one store model for the dataset and adds it to the given store content. The steps run
	 * in a fixed order: connections, tables, Power Query parsing, lineage, DAX, then type cleanup.
	 */
	public MIRStoreModel importDataSet(MIRStoreContent storeContent) throws MIRException {

		// create a store model that represents a dataset

		model = new MIRStoreModel();
		model.setFrom(storeContent);
		model.setAuthor(storeContent.getAuthor());
		model.setCreationTime(storeContent.getCreationTime());
		model.setModifier(storeContent.getModifier());
		model.setModificationTime(storeContent.getLastModificationTime());
		model.setStoreType((byte) 1);
		storeContent.addModel(model);

		MIRDataTypeLib.setDataStore(model, datatypeMapper.getTargetDataStore());

		List<DataSource> datasources = dataset.getDatasources();
		List<Table> tables = dataset.getTables();

		/*
		 * create an empty cache for import of this particular dataset, so that objects of other datasets
		 * with the same names are not reused
		 */
		tabularModelCache = new TabularModelObjectCache(model);

		/*
		 * datasources: here we only import the store connection.
		 */
		for (DataSource datasource : datasources) {
			importDataSource(datasource);
		}

		/*
		 * dataflow - dataset links:
		 * for each link a store connection to the dataflow is created, so we can understand
		 * that this dataset belongs to a dataflow.
		 */
		for (DatasetToDataflowLink dataFlowLink : dataset.getDataFlowLinks()) {
			importDataflowLink(dataFlowLink);
		}

		String schemaRetrievalError = dataset.getSchemaRetrievalError();
		if (schemaRetrievalError != null && !schemaRetrievalError.isEmpty()) {
			MBI_PWBI.DETECTED_DATASET_SCHEMA_RETRIEVAL_ERROR.log(dataset.getName(), schemaRetrievalError);
		}

		if (!tables.isEmpty()) {

			// create a package that will contain the tables of the model
			MIROlapSchema olapSchema = new MIROlapSchema();
			olapSchema.setName("Model");
			model.addDataPackage(olapSchema);

			for (Table table : tables) {
				importTable(table, olapSchema);
			}

			// parse the power query definitions of the tables
			for (MIRDimension table : this.tables) {
				// Every table registered by importTable has a classifier map whose operation is a
				// string, possibly empty, so isEmpty is reached only for registered tables.
				String expression = MIRBridgeLib.getDestinationOfClassifierMap(table, false).getOperation();
				if (!expression.isEmpty()) {
					parsePowerQueryExpression(expression, table);
				}
			}

			// start propagating lineage into the multi-step transformations built with power query
			for (MIRDimension table : this.tables) {
				// Lineage is propagated only after every table has been parsed, because one
				// table's query may read another table's steps.
				if (!MIRBridgeLib.getDestinationOfClassifierMap(table, false).getOperation().isEmpty()) {
					postprocessPowerQueryLineage(table);
				}
			}

			// now we can parse DAX expressions (they may be dependant on power query-mapped tables)
			for (MIRFeature daxFeature : daxCalculatedFeatures) {
				MIRFeatureMap daxCalculationMap = daxFeature.getDestinationOfFeatureMap();
				// A map whose expression is already set has been parsed; it is skipped so it is
				// not parsed a second time.
				if (daxCalculationMap != null && daxCalculationMap.getExpression()==null) {
					if (!daxCalculationMap.getOperation().isEmpty()) {
						try {
							// A failure on one expression is swallowed so the remaining DAX
							// features are still parsed and the model is still returned.
							new Parser(logger, 22,
									9, model, null, tabularModelCache).parse(daxCalculationMap);
						}
						catch (MIRException x){
							// skip the expression that could not be parsed
						}
					}
				}
			}
		}

		// set the undefined base types, then delete the empty design packages and factorize the types
		UndefinedBaseTypeSetter setter = new UndefinedBaseTypeSetter(model);
		// Base types are filled in before empty packages are deleted and types are factorized, so
		// factorization sees completed types.
		model.depthTraversal(setter);

		MIRBridgeLib.deleteEmptyDesignPackages(model);
		MIRTypeLib.factorizeTypes(model);

		return model;
	}

	/**
	 * import mapping of type "Table"
	 */
	private void importTable(Table table, MIROlapSchema olapSchema) {

		String tableName = table.getName();
		// Unnamed tables are dropped together with their columns and measures, since they cannot
		// be looked up by name.
		if (tableName==null || tableName.isEmpty()) {
			return;
		}
		String tableDescription = table.getDescription();
		boolean isTableHidden = table.getIsHidden()==null ? false : table.getIsHidden().booleanValue();

		String powerQueryDefinition = "";

		/*
		 *  the query definition of the last partition is used;
		 *  if there is none, the mashup of the table is used instead
		 */
		List<Table.Partition> partitions = table.getPartitions();
		// Only the last partition's query is kept, so with partitions A and B the definition of B
		// wins, even if B's is empty and A's is not.
		for (Table.Partition partition : partitions) {
			powerQueryDefinition = partition.getQueryDefinition();
		}
		if ((powerQueryDefinition==null || powerQueryDefinition.isEmpty())) {
			// May be null when the table has no mashup, in which case null is stored as the map
			// operation.
			powerQueryDefinition = table.getMashup();
		}

		// Looked up through the per-dataset cache, so a repeated table name reuses the same
		// dimension.
		MIRDimension t = tabularModelCache.getTabularModelTable(tableName, true);
		t.setDescription(tableDescription);
		t.setHide(isTableHidden);

		olapSchema.addImportedNamespaceElement(t);
		tables.add(t);

		// register the table definition; it is parsed later
		MIRClassifierMap tableMap = MIRBridgeLib.getDestinationOfClassifierMap(t, true);
		tableMap.setOperation(powerQueryDefinition);


		// process columns and measures
		List<Table.Column> columns = table.getColumns();
		for (Table.Column column : columns) {
			importTableColumn(column, t);
		}

		List<Table.Measure> measures = table.getMeasures();
		for (Table.Measure meas : measures) {
			importTableMeasure(meas, t);
		}
	}

	/**
	 * import mapping of type "Table Column"
	 */
	private void importTableColumn(Table.Column column, MIRDimension t) {
		String columnName = column.getName();
		// Nameless columns are skipped; a column cannot be registered without a unique name.
		if (columnName==null || columnName.isEmpty()) {
			return;
		}
		boolean isColumnHidden = column.getIsHidden()==null ? false : column.getIsHidden().booleanValue();
		String columnDescription = column.getDescription();
		String columnExpression = column.getExpression();

		MIRDimensionAttribute tabularModelColumn = new MIRDimensionAttribute();
		tabularModelColumn.setName(columnName);
		tabularModelColumn.setDescription(columnDescription);
		tabularModelColumn.setHide(isColumnHidden);
		t.addFeatureUniqueName(tabularModelColumn);
		// Position is taken after adding, so it is 1-based: the third feature added gets position
		// 3.
		tabularModelColumn.setPosition((short) t.getFeatureCount());

		String typeName = column.getDataType();
		/*
		 * the column data type is parsed as it is, without the "System." prefix used for measures
		 */
		MIRType type = datatypeMapper.parseDataType(typeName, model);
		tabularModelColumn.addType(type);

		if (columnExpression!=null && !columnExpression.isEmpty()) {
			// A non-empty DAX expression marks the column as calculated and queues it for the
			// deferred DAX pass.
			tabularModelColumn.setNativeType("calculated");
			MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(tabularModelColumn, true);
			featureMap.setOperation(columnExpression);
			daxCalculatedFeatures.add(tabularModelColumn);
		}
	}

	/**
	 * import mapping of type "Measure"
	 */
	private void importTableMeasure(Table.Measure meas, MIRDimension t) {
		String measName = meas.getName();
		// A null hidden flag counts as visible. The measure name is not checked, unlike tables and
		// columns.
		boolean isMeasHidden = meas.getIsHidden()==null ? false : meas.getIsHidden().booleanValue();
		String measDescription = meas.getDescription();
		String measExpression = meas.getExpression();

		MIRMeasure tabularModelMeasure = new MIRMeasure();
		tabularModelMeasure.setName(measName);
		tabularModelMeasure.setDescription(measDescription);
		tabularModelMeasure.setHide(isMeasHidden);
		t.addFeatureUniqueName(tabularModelMeasure);
		tabularModelMeasure.setPosition((short) t.getFeatureCount());

		String measType = meas.getDataType();
		// Measure types are prefixed so that, for example, "Int64" becomes "System.Int64"; a null
		// type is passed through unchanged.
		if (measType != null && !measType.startsWith("System.")) {
			measType = "System." + measType;
		}
		MIRType parsedMeasType = datatypeMapper.parseDataType(measType, model);
		tabularModelMeasure.addType(parsedMeasType);
		// Registered in the cache so DAX expressions can resolve references to this measure by
		// name.
		tabularModelCache.addMeasure(tabularModelMeasure);

		if (measExpression!=null && !measExpression.isEmpty()) {
			MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(tabularModelMeasure, true);
			featureMap.setOperation(measExpression);
			daxCalculatedFeatures.add(tabularModelMeasure);
		}
	}

	/**
	 * import mapping of type "Data Source"
	 */
	private void importDataSource(DataSource datasource) {

		String type = datasource.getDatasourceType();
		Map<String, String> connectionDetails = datasource.getConnectionDetails();
		String connectionString = datasource.getConnectionString();

		DataSourceType dsType = DataSourceType.get(type, connectionDetails);		
		String storeConName = Util.computeConnectionName(dsType, connectionDetails);
		// A source whose connection name cannot be computed is not imported at all.
		if (storeConName == null || storeConName.isEmpty()) {
			return;
		}

		byte storeType = dsType.getStoreType();

		// Connections are shared by name, so two sources with the same computed name produce one
		// connection, carrying the first one's settings.
		MIRStoreConnection storeConnection = model.getStoreConnection(storeConName);
		if (storeConnection == null) {
			storeConnection = new MIRStoreConnection();
			storeConnection.setName(storeConName);
			MIRDataTypeLib.setDataStore(storeConnection, dsType);
			storeConnection.setStoreType(storeType);
			storeConnection.setConnection(connectionString);
			model.addStoreConnectionUniqueName(storeConnection);
		}
	}

	/**
	 * process mapping of type "Dataset to Dataflow link"
	 */
	private void importDataflowLink(DatasetToDataflowLink dataflowLink) {
		String workspaceId = dataflowLink.getWorkspaceId();
		String dataflowId = dataflowLink.getDataflowId();

		// Either id may be null, which yields names such as "null/abc"; the same pair always maps
		// to the same connection.
		String conName = workspaceId + '/' + dataflowId;
		MIRStoreConnection storeCon = model.getStoreConnection(conName);
		if (storeCon == null) {
			storeCon = new MIRStoreConnection();
			storeCon.setName(conName);
			storeCon.setSystemType("MICROSOFT POWERBI DATAFLOW");
			storeCon.setStoreType((byte) 1);
			storeCon.setConnection(conName);
			model.addStoreConnectionUniqueName(storeCon);
		}
	}

	/**
	 * Parses a specific expression as Power Query and binds its output columns to the target point
	 * @param expression
	 * @param datasetCalculationPoint
	 * @throws MIRException
	 */
	private void parsePowerQueryExpression(String expression, MIRClassifier datasetCalculationPoint) throws MIRException {

		PowerQueryParser parser = new PowerQueryParser(expression, model, null);
		Node statementNodes = parser.parseStatements();

		/*
		 * the imported 'let in' expression forms a chain of queries like:
		 * a = someimport(parameters)
		 * b = f(a)
		 * c = h(b)
		 * ...
		 * y = g(x)
		 * z = combine(x, y)
		 * 
		 * To make this chain function, all the tables existing in the model are to be registered.
		 * Note that "datasetCalculationPoint" is also a local table, but it is there only for
		 * column reconciliation at the end of the process.
		 */
		for (MIRDimension table : tables) {
			// The target table is not registered, so its own query cannot resolve to itself; it is
			// used only for column reconciliation.
			if (table == datasetCalculationPoint) {
				continue;
			}
			parser.registerTable(table);
		}
		//
		// analyze the statements against the calculation point
		parser.analyzeStatements(statementNodes, datasetCalculationPoint);
	}

	/**
	 * Applies standard Power Query graph processing algorithms: column propagation and step summarization
	 * 
	 * @param classifier
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void postprocessPowerQueryLineage(MIRClassifier classifier) {
		PowerQueryOptions options = PowerQueryOptions.getInstance();
		// Both steps depend on global options that are read on every call.
		if (options.isPropagateColumnsToLeft()) {
			PowerQueryUtil.propagateColumnsThroughSteps(model, classifier, false);
		}
		// Runs on every call, whether or not propagation is enabled.
		PowerQueryDataSource.postProcessIncompleteDataSources();
		if (options.isSummarizeAllSteps()) {
			// Step folder elements are read as a raw sorted set, and only data set elements are
			// queued for summarization.
			SortedSet<MIRNamespaceElement> allElems = (SortedSet<MIRNamespaceElement>) (SortedSet) TabularModelUtil.getStepFolder(classifier.getNamespace()).getNamespaceElements();
			for (Object elem : allElems) {
				if (elem instanceof MIRDataSet) {
					PowerQueryStepSummarizer.addStep((MIRDataSet) elem);
				}
			}
			PowerQueryStepSummarizer.summarize();
		}
	}

}
