/*
 * Imports a Tableau workbook or data source file (.twb, .twbx, .tds, .tdsx) into a MIR store
 * model. The path option is read and the input type is picked from the file extension. The XML is
 * then SAX-parsed into a TableauWorkbook; for packaged files it comes from the first matching zip
 * entry. importWorkbook builds physical tables first, then logical tables with joins, unions,
 * pivots, calculations, filters and hierarchies, and, for workbooks only, a report of worksheets
 * and dashboards. Each phase reads the per-datasource indexes the earlier one filled.
 * postProcessModel then parses expressions, prunes unreferenced features, classifiers and
 * packages, and merges types before JoinProcessor runs.
 */
package MITI.bridges.Tableau.Import.file;

import MITI.BiBridgeLib.JoinProcessor;
import MITI.MIRException;
import MITI.bridges.Tableau.Objects.TableauDataSource;
import MITI.bridges.Tableau.Objects.TableauDataSourceClassifier;
import MITI.bridges.Tableau.Objects.TableauDataSourceColumn;
import MITI.bridges.Tableau.Objects.TableauDataSourceColumn.ColumnRole;
import MITI.bridges.Tableau.Objects.TableauDataSourceColumn.ColumnType;
import MITI.bridges.Tableau.Objects.TableauDataSourceConnection;
import MITI.bridges.Tableau.Objects.TableauDataSourceConnection.TableauExpression;
import MITI.bridges.Tableau.Objects.TableauDataSourceConnection.TableauJoinRelation;
import MITI.bridges.Tableau.Objects.TableauDataSourcePivot;
import MITI.bridges.Tableau.Objects.TableauDataSourceRelationship;
import MITI.bridges.Tableau.Objects.TableauDataSourceRelationship.TableauColumnsPair;
import MITI.bridges.Tableau.Objects.TableauDataSourceStoredProcedure;
import MITI.bridges.Tableau.Objects.TableauDataSourceTable;
import MITI.bridges.Tableau.Objects.TableauDataSourceUnion;
import MITI.bridges.Tableau.Objects.TableauDataSourceView;
import MITI.bridges.Tableau.Objects.TableauDataStoreTypes;
import MITI.bridges.Tableau.Objects.TableauFilter;
import MITI.bridges.Tableau.Objects.TableauMarkColumn;
import MITI.bridges.Tableau.Objects.TableauServerHandlerBase;
import MITI.bridges.Tableau.Objects.TableauSharedView;
import MITI.bridges.Tableau.Objects.TableauUtil;
import MITI.bridges.Tableau.Objects.TableauView;
import MITI.bridges.Tableau.Objects.TableauView.TableauWorksheetColumn;
import MITI.bridges.Tableau.Objects.TableauView.TableauWorksheetFilter;
import MITI.bridges.Tableau.Objects.TableauView.TableauWorksheetUnionFilter;
import MITI.bridges.Tableau.Objects.TableauWorkbook;
import MITI.bridges.Tableau.Objects.TableauWorkbookDashboard;
import MITI.bridges.Tableau.Objects.TableauWorkbookDatasourceReader;
import MITI.bridges.Tableau.Objects.TableauWorkbookWorksheet;
import MITI.bridges.Tableau.Objects.TableauWorkbooksSaxHandler;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRReportingLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.bridgelib.SAXErrorHandler;
import MITI.bridges.bridgelib.parsers.OperationParser;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConcreteType;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionClassifier;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionFeature;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRDimensionType;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFilter;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRJoin;
import MITI.sdk.MIRJoinRole;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROperation;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportAxis;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRReportItem;
import MITI.sdk.MIRReportPage;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRStructuralFeature;
import MITI.sdk.MIRSystemPackage;
import MITI.sdk.MIRType;
import MITI.sdk.MIR_Object;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Instances carry the state of one import: input type, file path, OLAP flag, warning flag, type
 * and converter caches, and the lookup indexes. No method here clears the indexes or the type
 * cache, so a second import on the same instance still sees the first import's entries.
 */
public class MIRTableauImport extends JavaBridge implements ModelImport, ModelTest {

	/**
	 * Names of the user-defined properties written on every datasource package when it is created.
	 * The first is a boolean property holding "true" or "false". The second is a varchar property
	 * that is only written when the extract time is present.
	 */
	private static final String UDP_USE_EXTRACT = "Use Extract";
	private static final String UDP_EXTRACT_LAST_UPDATE_TIME = "Extract LUT";

	/**
	 * Stereotype given to the tables that processDimensions builds from initial SQL temp tables.
	 * isFeatureInReport keeps every feature of a classifier with this stereotype, so these tables
	 * survive cleanupClassifiers even when no report uses them.
	 */
	private static final String TEMP = "Temp";

	/**
	 * Constructor for MIRTableauImport
	 */
	public MIRTableauImport() {
		// Insertion-ordered maps keep the tables and columns in the order they were read from the
		// file, which also fixes the order in which later phases visit them.
		this.physicalTablesIndex = new LinkedHashMap<>();
		this.dimensionalColumnsIndex = new LinkedHashMap<>();
		this.viewColumnsIndex = new LinkedHashMap<>();
		this.ambiguousColumnsIndex = new LinkedHashMap<>();
	}

	/**
	 * Native type string of dimension type 3. setType writes it onto custom SQL classifiers whose
	 * native type is empty. isView and isFeatureInReport compare against it ignoring case.
	 */
	private static final String VIEW = MIRDimensionType.toString((byte) 3);
	/**
	 * Native type tags for the union and pivot classifiers and their fields. processPivots finds
	 * pivot classifiers only by an exact match on PIVOT.
	 */
	private static final String UNION = "Union";
	private static final String UNION_FIELD = "Union Field";
	private static final String PIVOT = "Pivot";
	private static final String PIVOT_FIELD = "Pivot Field";
	/**
	 * INITIAL_SQL is the fallback package name for initial SQL. CALCULATIONS is the classifier
	 * name that processCalculations looks up in each package. PARAMETERS names both the package
	 * and the classifier whose members become extra parser data sources.
	 */
	static final String INITIAL_SQL = "Initial SQL";
	static final String CALCULATIONS = "Calculations";
	static final String PARAMETERS = "Parameters";
	/**
	 * Native types of the per-datasource design packages; isDatasourcePackage accepts exactly the
	 * first two. REPORT_CONTAINER_NAME names the package importLogicalObjects creates, and
	 * processViews and processFilters look it up by that name.
	 */
	private static final String DATA_SOURCE_CONTAINER_NAME = "Data Source";
	private static final String PUBLISHED_DATA_SOURCE_CONTAINER_NAME = "Published Data Source";
	private static final String REPORT_CONTAINER_NAME = "Report";

	/**
	 * Cache of derived types keyed by "datatype_length_precision". Every caller passes 0 for both
	 * numbers, so a "string" column yields the key "string_0_0" and all string columns share one
	 * type object.
	 */
	private Map<String, MIRDerivedType> dTypes = new LinkedHashMap<String, MIRDerivedType>();

	/**
	 * One converter per data store type, built on first request by getTypeConverter and reused
	 * afterwards.
	 */
	private Map<TableauDataStoreTypes, MIRDataTypeConverter> mirTypeConverters = new LinkedHashMap<TableauDataStoreTypes, MIRDataTypeConverter>();

	/**
	 * Maps a file extension, including its leading dot, to an input type. The name becomes the
	 * model's native type, so .twb and .twbx both give "Workbook".
	 */
	public enum TableauInputType {
		UNDEFINED(        "", ""), //$NON-NLS-1$ //$NON-NLS-2$
		Workbook(         ".twb",  "Workbook"), //$NON-NLS-1$ //$NON-NLS-2$
		WorkbookPackage(  ".twbx", "Workbook"), //$NON-NLS-1$ //$NON-NLS-2$
		Datasource(       ".tds",  "Datasource"), //$NON-NLS-1$ //$NON-NLS-2$
		DatasourcePackage(".tdsx", "Datasource Package"), //$NON-NLS-1$ //$NON-NLS-2$
		Dataextract(      ".hyper","Dataextract") //$NON-NLS-1$ //$NON-NLS-2$
		;

		private final String _extension;
		private final String _name;
		/**
		 * Filled by the static block once all constants exist. UNDEFINED's empty extension is also
		 * stored as a key, so a lookup of "" returns UNDEFINED as well.
		 */
		private static Map<String, TableauInputType> extensionsIndex = new LinkedHashMap<String, TableauInputType>();


		private TableauInputType(String extension, String name) {
			_extension = extension;
			_name = name;
		}

		public String getExtension() {
			return _extension;
		}

		public String getName() {
			return _name;
		}

		/**
		 * Find the enum for this given file extension: .twb, .tds, .twbx, .tdsx, ...
		 * @param extension file extension
		 * @return the corresponding enum
		 */
		public static TableauInputType getTypeByFileExtension(String extension) {
			// The lookup is exact and case-sensitive, so ".TWB" is not found and gives UNDEFINED,
			// as does any unknown extension.
			TableauInputType type = extensionsIndex.get(extension);
			if (type == null)
				type = UNDEFINED;
			return type;
		}

		static {
			// Static initializers in an enum run after every constant is built, so each of the six
			// extensions is registered before any lookup can happen.
			for (TableauInputType type : TableauInputType.class.getEnumConstants()) {
				extensionsIndex.put(type.getExtension(), type);
			}
		}
	}

	// members
	private TableauInputType _currentInputType;
	/**
	 * Path of the Tableau file, taken from the bridge option in decodeOptions or set by
	 * parse(String). The input type is derived from its extension, and createModel uses its file
	 * name when no model name is given.
	 */
	private String bo_dataSourceFileName;
	/**
	 * When true, and the model's store type is 1, createTable makes dimensions and createColumn
	 * makes measures or dimension attributes. run always passes false.
	 */
	private boolean importOLAP;
	/**
	 * Becomes true as soon as any expression fails to parse and is never reset, so it reports
	 * whether any warning occurred during this instance's imports.
	 */
	private boolean containsWarnings;
	/**
	 * Datasource name -> Tableau table or procedure name -> physical classifier.
	 * importPhysicalObjects fills it, and importDimensionalObjects reads it to give each logical
	 * table its physical source.
	 */
	Map<String, Map<String, MIRClassifier>> physicalTablesIndex;
	/**
	 * Datasource name -> physical name of a logical feature -> feature. Relationships, datasource
	 * filters, report fields and hierarchies resolve column names through it; hierarchies also
	 * overwrite entries in it.
	 */
	Map<String, Map<String, MIRFeature>> dimensionalColumnsIndex;
	/**
	 * Custom SQL view feature -> the Tableau column it came from. processDimensions needs these
	 * columns to recreate a star expansion on the view's source tables.
	 */
	Map<MIRFeature, TableauDataSourceColumn> viewColumnsIndex;
	/**
	 * Datasource name -> name -> feature of the ambiguous-columns classifier. getSourceFeature
	 * falls back to it when the main column index has no match.
	 */
	Map<String, Map<String, MIRFeature>> ambiguousColumnsIndex;
	/**
	 * Custom SQL view classifier -> default connection package of its connection, handed to
	 * DimensionalParser. processDimensions removes each entry once the view is handled.
	 */
	Map<MIRClassifier, MIRConnectionDataPackage> viewPackages = new HashMap<>();

	/*
	 * Join expression phrase in the form:
	 * part1Phrase opOrExp part2Phrase
	 */
	static class TableauJoinExpressionPhrase {
		public final MIRFeature rightOperand;
		public final MIRFeature leftOperand;
		public final String expressionOperator;
		public TableauJoinExpressionPhrase(MIRFeature right, MIRFeature left, String expressionOperator) {
			this.rightOperand = right;
			this.leftOperand = left;
			this.expressionOperator = expressionOperator;
		}		

		/**
		 * @param joinFeature1 the first operand of the join
		 * @param joinFeature2 the second operand of the join
		 * @param connectorOperation  One of the following, = , <outer join yes/no>, not = , >, < , >= , <=
		 * @return Description of the join expression, or an empty string if an operand is missing
		 */
		public static String getStrJoinOperation(final MIRFeature joinFeature1, final MIRFeature joinFeature2, final String connectorOperation) {
			// Builds text from physical names, with each name in double quotes and prefixed by its
			// classifier when the classifier is known. For example, CUST_ID of Orders, ID of
			// Customers and "=" give "Orders"."CUST_ID" = "Customers"."ID". A missing feature
			// yields "".
			String result = ""; //$NON-NLS-1$
			if (joinFeature1 == null || joinFeature2 == null) {
				return result;
			}
			final MIRClassifier classifier1 = joinFeature1.getClassifier();
			String prefix1 = ""; //$NON-NLS-1$
			if (classifier1 != null) {
				prefix1 = "\"" + MIRBridgeLib.getPhysicalName(classifier1) + "\"."; //$NON-NLS-1$  //$NON-NLS-2$
			}
			
			final MIRClassifier classifier2 = joinFeature2.getClassifier();
			String prefix2 = ""; //$NON-NLS-1$
			if (classifier2 != null) {
				prefix2 = "\"" + MIRBridgeLib.getPhysicalName(joinFeature2.getClassifier()) + "\"."; //$NON-NLS-1$  //$NON-NLS-2$
			}

			// Padding the operator keeps words such as "not =" readable once they are joined with
			// the operands.
			final String connectorWithSpaces = " " + connectorOperation + " "; //$NON-NLS-1$ //$NON-NLS-2$
			
			result = prefix1 + "\"" + MIRBridgeLib.getPhysicalName(joinFeature1) +  "\"" + //$NON-NLS-1$ //$NON-NLS-2$
					connectorWithSpaces +
					prefix2 + "\"" + MIRBridgeLib.getPhysicalName(joinFeature2) +  "\""; //$NON-NLS-1$ //$NON-NLS-2$
			return result;
		}

		@Override
		public String toString() {
			// rightOperand goes first, so the text starts with the feature taken from the
			// expression's first operand.
			return getStrJoinOperation(rightOperand, leftOperand, expressionOperator);
		}		


	}



	/**
	 * Visitor for the model traversal. Used to find all elements of a certain type using the traverse pattern.
	 */
	static class ClassifierSearcher implements MIR_Object.MIRTraversalOperation {

		private final short _elementType;
		private List<MIRClassifier> _result = new ArrayList<MIRClassifier>();

		public ClassifierSearcher(final short elementType) {
			_elementType = elementType;
		}

		/**
		 * A match is recorded and false is returned, so the traversal does not descend into it; a
		 * matching element nested inside another match is never collected. Any object of the
		 * requested element type is assumed to be a MIRClassifier.
		 */
		@Override public boolean traverse(MIRObject object) throws MIRException {
			if (object.isInstanceOf(_elementType)) {
				final MIRClassifier classifier = (MIRClassifier) object;
				_result.add(classifier);
				return false; // no deeper search
			}
			return true;
		}

		@Override public void pre_process(MIRObject object, boolean isLeaf) throws MIRException {
			// do nothing
		}

		@Override public void post_process(MIRObject object) throws MIRException {
			// do nothing
		}

		public List<MIRClassifier> getResult() {
			return _result;
		}

	}

	/**
	 * Runs the import procedure
	 *
	 * @param bos Options
	 * @throws MIRException exception
	 */
	@Override
	public MIRStoreModel run(final BridgeOptions bos) throws MIRException {
		// Fixed choices for a bridge run: the model name is taken from the file name, report-field
		// pruning is skipped, unreferenced features are pruned, OLAP objects are off, report pages
		// are kept and connection features are off.
		decodeOptions(bos);
		_currentInputType = getTableauInputType(bo_dataSourceFileName);
		TableauWorkbook workbook = parse();
		return importWorkbook(workbook, (String)null, true, false, false, true, false);
	}

	@Override
	public boolean test(BridgeOptions bos) throws MIRException {
		// Only the extension is checked and the file is never opened; .hyper and unknown
		// extensions log an unsupported-type error and return false.
		boolean result = false;
		decodeOptions(bos);
		_currentInputType = getTableauInputType(bo_dataSourceFileName);
		File file = new File(bo_dataSourceFileName);
		if( (_currentInputType == TableauInputType.DatasourcePackage) || 
			(_currentInputType == TableauInputType.WorkbookPackage) || 
			(_currentInputType == TableauInputType.Datasource) || 
			(_currentInputType == TableauInputType.Workbook) ) {
			result =  true;
		} else {
			MBI_TABLEAU.ERR_UNSUPPORTED_FILE_TYPE.log(file.getName());
		}
		return result;
	}
	
	/**
	 * Parses a tableau file (.twb, .tds, .twbx, .tdsx) into a tableau object model
	 * 
	 * @param inputFile - raw tableau file
	 * @return tableau object model instance
	 * @throws MIRException - exception during parsing time
	 */
	public TableauWorkbook parse(String inputFile) throws MIRException {
		// Sets both the path and the input type, which createModel, importWorkbook and the cleanup
		// phases read later. Callers that skip run must call this before importWorkbook.
		bo_dataSourceFileName = inputFile;
		_currentInputType = getTableauInputType(bo_dataSourceFileName);
		return parse();
	}

	/**
	 * Converts a tableau object model instance (from parse() call) to a mode object model instance 
	 * 
	 * @param workbook - tableau object model instance
	 * @param modelName - name of a target model
	 * @param skipViews - skip the removal of report fields that are not referenced by any commented report item
	 * @param keepFeatures - keep all dimensions and tables attributes
	 * @param importOLAP - generate into the Dimension class on OLAP stores
	 * @param keepReportPages - keep all ReportPage elements in the target model
	 * @param connectionFeatures - connection features option passed to the connection processors
	 * 
	 * @return MBI model
	 * @throws MIRException exception
	 */
	public MIRStoreModel importWorkbook(TableauWorkbook workbook, String modelName, boolean skipViews, boolean keepFeatures, boolean importOLAP, boolean keepReportPages, boolean connectionFeatures) throws MIRException {
		// Stored on the instance before any classifier is created, because createTable and
		// createColumn read the field rather than taking it as a parameter.
		this.importOLAP = importOLAP;  
		MIRStoreModel model = createModel(modelName);
		return importWorkbook(workbook, model, skipViews, keepFeatures, keepReportPages, connectionFeatures);
	}

	public MIRStoreModel importWorkbook(TableauWorkbook workbook, MIRStoreModel model, boolean skipViews, boolean keepFeatures, boolean keepReportPages, boolean connectionFeatures) throws MIRException {

		// Order matters: physical classifiers must exist and be indexed before the dimensional
		// phase looks them up by table name. The report phase resolves worksheet columns through
		// the indexes the dimensional phase filled.
		importPhysicalObjects(model, workbook, connectionFeatures);

		importDimensionalObjects(model, workbook, connectionFeatures);

		// Only workbooks contain worksheets, so data source inputs get no report package.
		if ((_currentInputType == TableauInputType.Workbook) || (_currentInputType == TableauInputType.WorkbookPackage))
			importLogicalObjects(model, workbook);

		// Cleanup runs before JoinProcessor, so the joins it sees refer only to classifiers that
		// survived pruning.
		postProcessModel(skipViews, model, keepFeatures);
		
		JoinProcessor jp = new JoinProcessor(model);
		jp.run();
		
		// When report pages are not kept, the page structure is removed after every other step, so
		// pruning still saw the pages.
		if (!keepReportPages) {
			MIRReportingLib.deleteReportPageStructure(model);
		}

		return model;
	}

	/**
	 * Parses the list of datasource names. 
	 * 
	 * @param inputFile - Tableau file name
	 * @return list of datasource names found
	 * @throws MIRException - exception
	 */
	public static List<String> parsePublishedDatasources(String inputFile) throws MIRException {
		// Static and stateless: it dispatches on the extension like parse, but collects only
		// datasource names through a separate reader and never touches the instance indexes.
		List<String> results;
		TableauInputType tit = MIRTableauImport.getTableauInputType(inputFile);
		File file = new File(inputFile);

		MBI_TABLEAU.DBG_PROCESSING_FILE.log(file.getName());
		// Packaged files go through the zip path, plain XML files are read directly, and every
		// other type, including .hyper, throws.
		if ((tit == TableauInputType.DatasourcePackage) || (tit == TableauInputType.WorkbookPackage)) {
			TableauWorkbookDatasourceReader datasourceReader = new TableauWorkbookDatasourceReader();
			unpackAndParseTableuaWorkbookFromPackage(file, datasourceReader);
			
			results = datasourceReader.getResults();
		} 
		else if ((tit == TableauInputType.Datasource) || (tit == TableauInputType.Workbook)) {
			TableauWorkbookDatasourceReader datasourceReader = new TableauWorkbookDatasourceReader();
			parseXmlWorkbook(file, datasourceReader);
			results = datasourceReader.getResults();
		} else {
			throw new MIRException(MBI_TABLEAU.ERR_UNSUPPORTED_FILE_TYPE.getMessage(file.getName()));
		}
		return results;
	}

	public boolean containsWarnings()
	{
		return containsWarnings;
	}

	private TableauWorkbook parse() throws MIRException {
		TableauWorkbook result;
		File file = new File(bo_dataSourceFileName);

		MBI_TABLEAU.STS_PARSING_FILE.log(file.getName());

		// The handler is filled during SAX parsing and only read afterwards, so getResults must
		// come after the parse call.
		if ((_currentInputType == TableauInputType.DatasourcePackage) || (_currentInputType == TableauInputType.WorkbookPackage)) {

			TableauWorkbooksSaxHandler tableauWorkbooksSaxHandler = new TableauWorkbooksSaxHandler();
			unpackAndParseTableuaWorkbookFromPackage(file, tableauWorkbooksSaxHandler);
			
			result = tableauWorkbooksSaxHandler.getResults();
		} 
		else if ((_currentInputType == TableauInputType.Datasource) || (_currentInputType == TableauInputType.Workbook)) {
			TableauWorkbooksSaxHandler tableauWorkbooksSaxHandler = new TableauWorkbooksSaxHandler();
			
			parseXmlWorkbook(file, tableauWorkbooksSaxHandler);
			result = tableauWorkbooksSaxHandler.getResults();
			
		} else {
			throw new MIRException(MBI_TABLEAU.ERR_UNSUPPORTED_FILE_TYPE.getMessage(file.getName()));
		}
		return result;
	}

	private MIRStoreModel createModel(String modelName) {
		// A null or empty name falls back to the input file's name, as computed by
		// TableauUtil.getFileName.
		if ((modelName == null) || modelName.isEmpty())
			modelName = TableauUtil.getFileName(bo_dataSourceFileName);

		// create a model
		MIRStoreModel model = new MIRStoreModel();
		final MIRMetadataOrigin origin = generateMetadataOrigin();
		origin.setEncoding("UTF-8"); //$NON-NLS-1$
		model.addMetadataOrigin(origin);
		model.setName(modelName);
		model.setSystemType("TABLEAU");
		model.setNativeType(_currentInputType.getName());
		// Data source inputs get store type 1 and the "Data Source" native type, replacing the
		// input-type name set just above. Workbooks get store type 4. That byte later picks the
		// package kind in getDatasourcePackage and the object kinds in createTable.
		if ((_currentInputType == TableauInputType.Datasource) || (_currentInputType == TableauInputType.DatasourcePackage)) {
			model.setStoreType((byte) 1);
			model.setNativeType(DATA_SOURCE_CONTAINER_NAME);
			origin.setProfileId(ProfileIds.TABLEAU__DATASOURCE);
		}
		else {
			model.setStoreType((byte) 4);
			origin.setProfileId(ProfileIds.TABLEAU__WORKBOOK);
		}
		return model;
	}

	private void postProcessModel(boolean skipViews, MIRStoreModel model, boolean keepFeatures) throws MIRException {
		// processDimensions parses custom SQL and moves initial SQL temp tables before the
		// connection manager processes connections. Expression parsing then runs on the packages,
		// and deletions come last so that parsing still sees every feature.
		processDimensions(model);

		processViews(skipViews, model);

		MIRConnectionManager.getInstance().processConnections(model);
				
		// This package may be absent. Each parser adds it as an extra data source only when it
		// exists.
		MIRDesignPackage parametersPackage = model.getDesignPackage(PARAMETERS);
		
		if ((_currentInputType == TableauInputType.Workbook) || (_currentInputType == TableauInputType.WorkbookPackage)) {
			// Only tables directly inside a datasource package, or one nested design package deep,
			// are collected for pruning; deeper levels are not scanned.
			Collection<MIRClassifier> tables = new ArrayList<MIRClassifier>();
			
			SortedSet<MIRDesignPackage> ddps = model.getDesignPackages();
			for (MIRDesignPackage ddp : ddps) {
				if (!isDatasourcePackage(ddp)) {
					continue;
					
				}
				processCalculations(ddp, parametersPackage, model);
				processDatasourceFilters(ddp, parametersPackage, model);
				processPivots(ddp, parametersPackage, model);
				SortedSet<MIRNamespaceElement> dne = ddp.getNamespaceElements();
				for (MIRNamespaceElement nse : dne) {
					if (isTable(nse)) {
						tables.add((MIRClassifier) nse);
					} else if (nse.getElementType() == 9) { // nested design package
						SortedSet<MIRNamespaceElement> inestedPackage = ((MIRNamespace) nse).getNamespaceElements();
						for (MIRNamespaceElement ins : inestedPackage) {
							if (isTable(ins)) {
								tables.add((MIRClassifier) ins);								
							}
						}
					}
				}
			}
			// Report filters are parsed after every datasource's calculations, pivots and filters,
			// so their formulas can refer to already parsed calculated fields.
			processFilters( model);

			// Plain copy maps are collapsed first, so report fields already point at connection
			// features when the pruning below decides which features are referenced.
			resolveTableauExternalizedConnections(model);
			cleanupClassifiers(tables, keepFeatures);
			recomputeDimensionalTypes(tables);

			// The list is reused for the connection side. cleanupConnectionPackages deletes
			// namespaces it empties and returns the classifiers it finds at every depth.
			tables.clear();
			SortedSet<MIRStoreConnection> storeConnections = model.getStoreConnections();
			for (MIRStoreConnection storeConnection : storeConnections) {
				Collection<MIRConnectionClassifier> connectionClassifiers = storeConnection.getConnectionClassifiers();
				for (MIRConnectionClassifier mircc : connectionClassifiers) {
					tables.add(mircc);
				}
				tables.addAll(cleanupConnectionPackages(storeConnection.getConnectionPackages()));
				tables.addAll(cleanupConnectionPackages(storeConnection.getConnectionNamespaces()));
			}
			cleanupClassifiers(tables, keepFeatures);
		} else {
			// Data sources have no report, so nothing is pruned by report use here; only tables
			// left with zero features are removed. Both data packages and design packages are
			// visited because a relational store keeps its tables in a schema data package.
			Collection<MIRPackage> packages = new LinkedList<MIRPackage>();

			SortedSet<MIRDataPackage> ddps = model.getDataPackages();
			for (MIRDataPackage ddp : ddps) {
				packages.add(ddp);
			}
			SortedSet<MIRDesignPackage> dps = model.getDesignPackages();
			for (MIRDesignPackage ddp : dps) {
				packages.add(ddp);
			}
			
			for (MIRPackage ddp : packages) {
				processCalculations(ddp, parametersPackage, model);
				processDatasourceFilters(ddp, parametersPackage, model);
				processPivots(ddp, parametersPackage, model);
			}
			
			for (MIRPackage ddp : packages) {
				SortedSet<MIRNamespaceElement> dne = ddp.getNamespaceElements();
				// Deletion is done after the scan, because deleting inside the loop would change
				// the package's element set while it is being iterated.
				Set<MIRNamespaceElement> tablesToDelete = new TreeSet<MIRNamespaceElement>();
				for (MIRNamespaceElement nse : dne) {
					if (isTable(nse) && (((MIRClassifier) nse).getFeatureCount() == 0)) {
						tablesToDelete.add(nse);
					}
				}
				for (MIRNamespaceElement todelete : tablesToDelete) {
					todelete.delete();
				}
			}
		}

		// Only datasource packages that ended up empty are removed; the report, joins,
		// relationships and parameters packages stay even when empty.
		cleanupDesignPackages(model);

		// remove empty connection packages
		Collection<MIRStoreConnection> connections = model.getStoreConnections();
		Collection<MIRConnectionDataPackage> tempPackages = new ArrayList<MIRConnectionDataPackage>();
		for (MIRStoreConnection connection : connections) {
			// A second pass catches namespaces that became empty only after the classifier cleanup
			// above.
			cleanupConnectionPackages(connection.getConnectionPackages());
			cleanupConnectionPackages(connection.getConnectionNamespaces());
		}
		for (MIRConnectionDataPackage tptable : tempPackages) {
			tptable.delete();
		}
		
		// A store connection with no classifiers, packages or namespaces left after the cleanups
		// is dropped.
		cleanupConnectionStores(model);
		
		// merge identical types and drop the unused ones
		factorizeTypes(model);
	}

	/**
	 * Look for base types that are exactly the same, replace them by a single instance and delete the others types.
	 * 
	 * @param model - the model to process
	 */
	private void factorizeTypes(MIRStoreModel model) {
		// Once identical base types are merged, concrete types that no derived type and no feature
		// uses are removed. The type list is copied first because delete changes the model's live
		// set.
		MIRTypeLib.factorizeTypes(model);

		// Delete the concrete types that are no longer used.
		Collection<MIRType> types = new ArrayList<MIRType>(model.getTypes());
		for (MIRType type : types) {
			if ((type instanceof MIRConcreteType) &&
					(((MIRConcreteType) type).getDerivedTypeCount() == 0) &&
					(type.getFeatureCount() == 0)) {
				type.delete(); 
			}
		}
	}

	private void processViews(boolean skipViews, MIRStoreModel model) {
		// Prunes report fields. A field with an empty comment is deleted unless some item that
		// references it, directly or through a chain of references, has a comment. For example,
		// field F referenced by item A with no comment, which is referenced by B with comment "x",
		// is kept. Fields whose derivation was stored as a comment by setAggregation are never
		// candidates.
		if (skipViews) {
			return; 
		}

		final MIRDesignPackage reportPackage = model.getDesignPackage(REPORT_CONTAINER_NAME);
		if (reportPackage == null) {
			return;
		}
		// Find all report fields that have no comment and are not referenced by a commented report item.
		final Collection<MIRNamespaceElement> elements = reportPackage.getNamespaceElements();
		Set<MIRObject> itemsToDelete = new HashSet<MIRObject>();

		for (MIRNamespaceElement nse : elements) {
			if (nse.getElementType() == 119) { // report
				MIRReport report = (MIRReport) nse;
				SortedSet<MIRReportItem> riList = report.getReportItems();
				for (MIRReportItem ri : riList) {
					if (ri.getElementType() == 127 // report field
							&& (ri.getComment() == null || ri.getComment().isEmpty())) {
						List<MIRReportItem> referenced = new ArrayList<MIRReportItem>(ri.getReferencedByReportItems());
						boolean delete = true;
						// The list grows while it is walked by index, so references of references
						// are visited breadth-first until a commented item is found or the list is
						// exhausted.
						for (int i = 0; i < referenced.size(); i++) {
							MIRReportItem ri2 = referenced.get(i);
							if (!ri2.getComment().isEmpty()) {
								delete = false;
								break;
							}
							referenced.addAll(ri2.getReferencedByReportItems());
						}
						if (delete) {
							itemsToDelete.add(ri);
						}
					}
				}
			}
			
		}
		// Deletion waits until every report has been scanned, so no report's item set changes
		// while it is being iterated.
		for (final MIRObject obj : itemsToDelete){
			obj.delete();
		}
	}

	private void recomputeDimensionalTypes(Collection<MIRClassifier> classifiers) {
		// Name of dimension type 0, compared ignoring case against data set native types, which
		// setType filled from the same table of names.
		String dim = MIRDimensionType.toString((byte) 0);

		for (MIRClassifier classifier : classifiers) {
			// The feature-count test belongs only to the dimension branch; a data set with this
			// native type is checked even when it has no features.
			if (((classifier.getFeatureCount() > 0) &&
							(classifier instanceof MIRDimension) && (((MIRDimension) classifier).getType() == 0)) || 
							((classifier instanceof MIRDataSet) && (dim.equalsIgnoreCase(classifier.getNativeType())))) {
				boolean setAsRegular = true;

				SortedSet<MIRFeature> features = classifier.getFeatures();
				for (MIRFeature feature : features) {
					// A single feature of element type 97, or whose native type starts with that
					// element type's name, keeps the classifier's current type.
					if ((feature.getElementType() == 97) ||
							feature.getNativeType().startsWith(MIRElementType.toString((short) 97)) ) {
						setAsRegular = false;
						break;
					}
				}

				// 2 is the type this code logs as Regular. Dimensions get it set directly, and the
				// native type is rewritten for both dimensions and data sets.
				if (setAsRegular) {
					if (classifier instanceof MIRDimension) {
						((MIRDimension)classifier).setType((byte) 2);
					}
					String msg = "For classifier '" //$NON-NLS-1$
							+ classifier.getName()
							+ "' reset its dimension type to Regular."; //$NON-NLS-1$
					BLIB.DBG_DEBUG.log(msg);
					classifier.setNativeType(MIRDimensionType.toString((byte) 2));
				}
			}
		}
	}

	private void processCalculations(MIRPackage ddp, MIRPackage parametersPackage, MIRStoreModel model) throws MIRException {
		// Only the classifier named exactly CALCULATIONS is parsed. Each non-condition feature
		// with an incoming map is handed to a parser bound to this package plus the parameters
		// package, and complete() is called after every parse.
		MIRNamespaceElement ne = ddp.getNamespaceElement(CALCULATIONS);
		if (ne == null) {
			return;
		}
		final MIRClassifier classifier = (MIRClassifier) ne;

		Parser parser = new Parser(MIRLogger.getLogger(), model);
		parser.setDataSource(ddp);
		if (parametersPackage != null) {
			parser.addDataSource(parametersPackage);
		}
		List<MIRFeature> features = classifier.getFeatureByPosition();
		for (MIRFeature feature : features) {
			// Conditions are left for processDatasourceFilters, which parses condition maps found
			// on the package's tables.
			if (feature instanceof MIRCondition) {
				continue;
			}
			MIRFeatureMap map = feature.getDestinationOfFeatureMap();
			if (map != null) {
				// The parse call comes before the ||, so it always runs even after an earlier
				// warning; a false result sets the flag, and it is never cleared here.
				containsWarnings = (!parser.parse(map)) || containsWarnings;
				parser.complete();
			}
		}
	}

	private void processPivots(MIRPackage ddp, MIRPackage parametersPackage, MIRStoreModel model) throws MIRException {
		// The parser is built for every package, even one without pivots. Only classifiers whose
		// native type is exactly PIVOT, as set in importDimensionalObjects, are parsed.
		Parser parser = new Parser(MIRLogger.getLogger(), model);
		parser.setDataSource(ddp);
		if (parametersPackage != null) {
			parser.addDataSource(parametersPackage);
		}
		SortedSet<MIRNamespaceElement> dne = ddp.getNamespaceElements();
		for (MIRNamespaceElement nse : dne) {
			// The instanceof test guards the cast, because other namespace elements can carry the
			// same native type string.
			if (PIVOT.equals(nse.getNativeType()) && (nse instanceof MIRClassifier)) {
				SortedSet<MIRFeature> features = ((MIRClassifier) nse).getFeatures();
				for (MIRFeature feature : features) {
					MIRFeatureMap map = feature.getDestinationOfFeatureMap();
					if (feature instanceof MIRCondition) {
						continue;
					}
					if (map != null) {
						containsWarnings = (!parser.parse(map)) || containsWarnings;
						parser.complete();
					}
				}

			}
		}

	}

	private void processDatasourceFilters(MIRPackage ddp, MIRPackage parametersPackage, MIRStoreModel model) throws MIRException {
		// Condition maps are collected from every table first and parsed afterwards. They are the
		// "_filter" conditions importDimensionFilters added to the classifiers of filtered
		// columns.
		List<MIRFeatureMap> features = new ArrayList<MIRFeatureMap>();
		SortedSet<MIRNamespaceElement> dne = ddp.getNamespaceElements();
		for (MIRNamespaceElement nse : dne) {
			if (isTable(nse)) {
				SortedSet<MIRFeature> internalFeatures = ((MIRClassifier)nse).getFeatures();
				for (MIRFeature internalFeature : internalFeatures) {
					if (internalFeature instanceof MIRCondition) {
						if (internalFeature.getDestinationOfFeatureMap() != null)
							features.add(internalFeature.getDestinationOfFeatureMap());
					}
				}
			}
		}
		// One parser serves all of this package's filters, with complete() called after each
		// parse, as in processCalculations.
		Parser parser = new Parser(MIRLogger.getLogger(), model);
		parser.setDataSource(ddp);
		if (parametersPackage != null) {
			parser.addDataSource(parametersPackage);
		}
		for (MIRFeatureMap feature : features) {
			containsWarnings = (!parser.parse(feature)) || containsWarnings;
			parser.complete();
		}
	}

	private void processFilters(MIRStoreModel model) throws MIRException {
		// Without a report package, which data source inputs never get, there is nothing to parse.
		MIRDesignPackage report = model.getDesignPackage(REPORT_CONTAINER_NAME);
		if (report == null) {
			return;
		}
		
		// Every datasource package is registered with this one parser, so a worksheet filter can
		// name a field from any data source in the workbook.
		Parser parser = new Parser(MIRLogger.getLogger(), model);
		SortedSet<MIRDesignPackage> ddsps = model.getDesignPackages();
		for (MIRDesignPackage ddsp : ddsps) {
			if ( isDatasourcePackage(ddsp)) {
				parser.addDataSource(ddsp);
			}
		}		

		SortedSet<MIRNamespaceElement> packages = report.getNamespaceElements();
		for (MIRNamespaceElement elem : packages) {
			if (elem.getElementType() == 119) { // report
				SortedSet<MIRClassifier> views = ((MIRReport) elem).getClassifiers();
				for (MIRClassifier view : views) {
					if (view.getElementType() == 89) { // data set
						SortedSet<MIRFeature> features = view.getFeatures();
						for (MIRFeature feature : features) {
							MIRFeatureMap map = feature.getDestinationOfFeatureMap();
							// Only maps without any source feature are parsed; a map that already
							// has a source is left as it is.
							if ((map != null) && (map.getSourceFeatureCount() == 0 )) {
								containsWarnings = (!parser.parse(map)) || containsWarnings;
								parser.complete();
							}
						}
					}
				}
			}
		}
	}


	private boolean isDatasourcePackage(MIRDesignPackage ddp) {
		// Exact match on either native type; parameters, report, joins and relationships packages
		// fail it.
		return ddp.getNativeType().equals(DATA_SOURCE_CONTAINER_NAME) || ddp.getNativeType().equals(PUBLISHED_DATA_SOURCE_CONTAINER_NAME);
	}

	private void cleanupClassifiers(Collection<MIRClassifier> table, boolean keepFeatures) {
		// Unless keepFeatures is set, each feature not reachable from the report is deleted
		// together with its incoming map, which is detached first. Afterwards, any classifier left
		// with no features is deleted, even when keepFeatures is set.
		Collection<MIRObject> elementsToDelete = new ArrayList<MIRObject>();
		for (MIRClassifier classifier : table) {
			if (!keepFeatures) {
				Collection<MIRObject> attributesToDelete = new ArrayList<MIRObject>();
				SortedSet<MIRFeature> features = classifier.getFeatures();
				for (MIRFeature feature : features) {
					if (!isFeatureInReport(feature)) {
						attributesToDelete.add(feature);
						MIRFeatureMap map = feature.getDestinationOfFeatureMap();
						if (map != null) {
							feature.removeDestinationOfFeatureMap(map); 
							attributesToDelete.add(map); 
						}
					}
				}
				for (MIRObject obj : attributesToDelete) {
					obj.delete();
				}
			}
			// Empty classifiers are collected and deleted after the loop, so the caller's
			// collection is not changed while it is iterated.
			if (classifier.getFeatureCount() == 0) {
				elementsToDelete.add(classifier);
			}
		}
		for (MIRObject obj : elementsToDelete) {
			obj.delete();
		}
	}
	
	private void cleanupDesignPackages(MIRStoreModel model) {
		Collection<MIRDesignPackage> dps = model.getDesignPackages();
		Collection<MIRObject> packagesToDelete = new ArrayList<MIRObject>();
		for (MIRDesignPackage dp : dps) {
			if (isDatasourcePackage(dp)) {
				if (dp.getNamespaceElementCount() == 0) {
					packagesToDelete.add(dp);
				}
			}
		}
		for (MIRObject obj : packagesToDelete) {
			obj.delete();
		}
	}
	


	private List<MIRClassifier> cleanupConnectionPackages(SortedSet<? extends MIRNamespaceElement> connectionPackages) {
		// Recursively gathers the classifiers below these packages: tables plus elements of type
		// 13 or 209. Namespaces left empty after their own recursion are deleted; for example,
		// namespace A holding only an empty namespace B loses B first and is then deleted itself.
		List<MIRClassifier> tempPackages = new LinkedList<MIRClassifier>();
		if (connectionPackages == null || connectionPackages.isEmpty())
			return tempPackages;
		
		// Copied because deleting an element removes it from its parent's live set during the
		// loop.
		List<MIRNamespaceElement> cpList = new LinkedList<MIRNamespaceElement>(connectionPackages);
		for (MIRNamespaceElement cp : cpList) {
			if (cp instanceof MIRNamespace) {
				tempPackages.addAll(cleanupConnectionPackages (((MIRNamespace) cp).getNamespaceElements()));
				if( ((MIRNamespace) cp).getNamespaceElementCount() == 0 ) {
					cp.delete();
				}
			} else if (isTable(cp) || (cp.getElementType() == 13) || (cp.getElementType() == 209) ) {
				tempPackages.add((MIRClassifier) cp);
			}
		}
		return tempPackages;
	}
	
	private void cleanupConnectionStores(MIRStoreModel model) {
		Collection<MIRObject> templatesToDelete = new ArrayList<MIRObject>();
		SortedSet<MIRStoreConnection> connections = model.getStoreConnections();
		for (MIRStoreConnection c : connections) {
			// Checked after the packages were cleaned, so a connection whose namespaces were all
			// deleted now counts as empty.
			if (c.getConnectionClassifierCount() + c.getConnectionPackageCount() + c.getConnectionNamespaceCount()== 0) {
				templatesToDelete.add(c);
			}					
		}
		for (MIRObject obj : templatesToDelete) {
			obj.delete();
		}
	}
	
	private boolean isFeatureInReport(MIRFeature feature) {
		// A null feature, such as a map with no destination, counts as not used.
		if (feature == null) {
			return false;
		}

		// Kept at once if a report field uses it, it has element type 84, its classifier is a
		// custom SQL view, or its classifier is an initial SQL temp table.
		if ((feature.getReportFieldCount() > 0) ||
				feature.getElementType() == 84 ||
				VIEW.equalsIgnoreCase(feature.getClassifier().getNativeType()) ||
				TEMP.equals(feature.getClassifier().getStereotype()) ) {
			return true;
		}

		// Otherwise a feature is kept when any feature it feeds is kept, so a physical column
		// feeding a logical attribute on a worksheet survives. Destinations of element type 84 are
		// counted instead of followed.
		SortedSet<MIRFeatureMap> sfms = feature.getSourceOfFeatureMaps();

		int keysCounter = 0;
		for (MIRFeatureMap fm : sfms) {
			MIRFeature dFeature = fm.getDestinationFeature();
			if ((dFeature != null) && (dFeature.getElementType() == 84))
				keysCounter++;
			else if ((feature != dFeature) && isFeatureInReport(dFeature)) {
				return true;
			}
		}

		// Reached only if no fed feature was kept. Feeding at least one element of type 84 keeps
		// the feature and stamps it with the "key" stereotype as a side effect.
		if (keysCounter > 0) {
			feature.setStereotype("key");
			return true;
		}

		// Features that only control other maps are kept by the same recursive rule.
		sfms = feature.getControlOfFeatureMaps();
		for (MIRFeatureMap fm : sfms) {
			MIRFeature dFeature = fm.getDestinationFeature();
			if ((feature != dFeature) && isFeatureInReport(dFeature)) {
				return true;
			}
		}

		return false;
	}

	private void processDimensions(MIRStoreModel model) throws MIRException {
		// Operations are parsed with the first package that imports them as their context: its
		// name serves as the default schema and its parent, cast to a system package, as the
		// default catalog.
		OperationParser.OperationParserParams operationParserParams = new OperationParser.OperationParserParams() {
			@Override
			public String getDefaultSchema(MIROperation operation2){
				final MIRPackage pkg = (MIRPackage) operation2.getImportedByPackages().first();
				return pkg.getName();
			}
			@Override
			public MIRSystemPackage getDefaultCatalog(MIROperation operation){
				final MIRPackage pkg = (MIRPackage) operation.getImportedByPackages().first();
				return (MIRSystemPackage)  pkg.getParent();
			}
			
		};
		// The operation parser runs before the loop below, so stored procedures and other
		// operations are resolved before the custom SQL views are parsed.
		OperationParser.processOperations(MIRLogger.getLogger(), model, 0, 0, operationParserParams);

		final MIRDesignPackage parametersPackage = model.getDesignPackage(PARAMETERS);
		// Matches a parameter reference such as <[Parameters].[Region]> and captures "Region". The
		// reference is rewritten below to [Parameters].[Region] or "Parameters"."Region",
		// depending on the quoting the parser supports.
		final Pattern pattern = Pattern.compile("<\\[Parameters\\]\\.\\[([^\\]]*)\\]>");

		final SortedSet<MIRDesignPackage> designPackages = model.getDesignPackages();
		for (final MIRDesignPackage designPackage : designPackages) {
			final List<MIRClassifier> views     = new ArrayList<MIRClassifier>();
			final List<MIRClassifier> elements  = new ArrayList<MIRClassifier>();
			MIRStoredProcedure storedProcedure = null;

			final SortedSet<MIRNamespaceElement> namespaceElements = designPackage.getNamespaceElements();
			// In each design package: custom SQL views are collected for parsing, data sets for
			// native id generation, and the last stored procedure seen for initial SQL handling.
			for (final MIRNamespaceElement namespaceElement : namespaceElements) {
				if (namespaceElement instanceof MIRStoredProcedure) {
					storedProcedure = (MIRStoredProcedure)namespaceElement;
					// The continue keeps a stored procedure out of the data set list. A later
					// procedure replaces an earlier one, so only the last one in iteration order
					// is handled.
					continue;
				} else if (isView(namespaceElement)) {
					views.add((MIRClassifier) namespaceElement);
				}
				if (namespaceElement instanceof MIRDataSet) {
					elements.add((MIRClassifier) namespaceElement);
				}
			}
			
			if ((storedProcedure != null) || (views.size() > 0)){
				MBI_TABLEAU.DBG_PARSING_DIMENSIONS.log(model.getName());
			}
			
			for (final MIRClassifier elem: views) {
				// These values are passed through to DimensionalParser unchanged for every view.
				int defaultFeatureType = 16;
				int parserFlags = 0;
				MIRClassifierMap inMap = elem.getDestinationOfClassifierMap();

				Matcher m = pattern.matcher(inMap.getOperation());

				// Only a view whose map still has no sources, no expression and a non-empty SQL
				// text is parsed; the rewrite below happens only in that case.
				if ((inMap.getSourceClassifierCount() == 0) && (inMap.getExpression() == null) && !inMap.getOperation().isEmpty()) {
					Map<String, MIRClassifier> localParameters = new LinkedHashMap<String, MIRClassifier>();

					// Parameters are indexed by name; if two share a name, the later one wins.
					if (parametersPackage != null) {
						SortedSet<MIRNamespaceElement> params = parametersPackage.getNamespaceElements();
						for (MIRNamespaceElement param : params) {
							if (param instanceof MIRClassifier)
								localParameters.put(param.getName(), (MIRClassifier) param);
						}
					}

					DimensionalParser parser = 
							new DimensionalParser(MIRLogger.getLogger(), model, 
									elem, viewPackages.get(elem), defaultFeatureType, parserFlags, localParameters);
					if (parser.supportDoubleQuoteStrings()) {
						inMap.setOperation(m.replaceAll("[Parameters].[$1]"));
					} else {
						inMap.setOperation(m.replaceAll("\"Parameters\".\"$1\""));
					}
					
					// On failure the whole classifier map is deleted, so the view keeps its
					// columns but has no lineage, and the warning flag is set.
					if (!parser.parse(inMap)) {
						inMap.delete();
						containsWarnings = true;
					} else {
						// Features with lineage option 256 mark the parser's placeholder
						// attribute. The source features of its incoming map are collected as the
						// tables the star selection drew from.
						List<MIRFeature> features = new LinkedList<MIRFeature>();
						MIRFeature parsedAttribute = null;
						List<MIRFeature> allFeatures = elem.getFeatureByPosition();
						for (MIRFeature f : allFeatures) {
							if (f.hasLineageOption(256)){
								parsedAttribute = f;

								MIRFeatureMap fm = f.getDestinationOfFeatureMap();
								if (fm != null) {
									SortedSet<MIRFeature> sourceFeatures = fm.getSourceFeatures();
									for (MIRFeature sf : sourceFeatures) {
										if (f.hasLineageOption(256)){
											 features.add(sf);
										}
									}
								}
							}
						}

						List<TableauDataSourceColumn> starColumns = new LinkedList<TableauDataSourceColumn>();
						List<MIRFeature> starFeatures = new LinkedList<MIRFeature>();
						// Star expansion is attempted only when the placeholder had sources. View
						// features that already have an incoming map are calculated or join
						// results and are skipped.
						if (!features.isEmpty()){
							allFeatures = elem.getFeatureByPosition();
							for (MIRFeature f : allFeatures) {
								MIRFeatureMap fm = f.getDestinationOfFeatureMap();

								if (fm != null) //skip calculated attributes and results of joins
									continue;

								// A candidate also needs an entry in viewColumnsIndex. The two
								// lists are filled together, so the column and the feature at the
								// same index always belong to each other.
								if (parser.isStarCandidate(f, false)) {
									final TableauDataSourceColumn fldata = viewColumnsIndex.get(f);
									if (fldata != null) {								
										starColumns.add(fldata);
										starFeatures.add(f);
									}
								}
							}
						}

						// The placeholder and its map are removed only when there are both source
						// tables and star columns to replace it with.
						if ((parsedAttribute != null) && (!features.isEmpty()) && (!starColumns.isEmpty())){
							MIRFeatureMap fm = parsedAttribute.getDestinationOfFeatureMap();
							if (fm != null) {
								fm.delete();
							}
							parsedAttribute.delete();
						}

						for (MIRFeature f : features) {

							// The star columns are added to each source table, appended after its
							// last position because usePositions is false; a column already
							// present by physical name is reused. With two source tables and view
							// columns A and B, both tables get A and B, and view column A gets
							// both tables' A as sources.
							List<MIRFeature> addedFeatures = importPhysicalColumns(model, getTypeConverter(TableauDataStoreTypes.Tableau), false, null, f.getClassifier(), starColumns.iterator(), false);
							// When the selection spans more than one source table, each added
							// column is marked with lineage option 1.
							if (features.size() > 1) {
								for (MIRFeature newAttr : addedFeatures) {
									newAttr.setLineageOption(1);
								}
							}
							// Pairs added columns with star features in order; if the two lists
							// differ in length, the extra items on either side are left unmapped.
							Iterator<MIRFeature> iter = addedFeatures.iterator();
							Iterator<MIRFeature> iterStar = starFeatures.iterator();
							while (iter.hasNext() && iterStar.hasNext()) {
								MIRFeature sf = iter.next();
								MIRFeature df = iterStar.next();
								MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(df, true);
								MIRBridgeLib.addSourceFeature(fm, sf);
							}

						}
					}
				}
				// Removed whether or not the view was parsed, so the map holds only views not yet
				// processed.
				viewPackages.remove(elem);
			}

			//Generate internal IDs
			if ((_currentInputType != TableauInputType.Workbook) && (_currentInputType != TableauInputType.WorkbookPackage)) {
				Set<String> hierarchyFeatureIds = new HashSet<String>();
				for (MIRClassifier elem: elements) {
					if ("Hierarchy".equals(elem.getNativeType())) {
						SortedSet<MIRFeature> features = elem.getFeatures();
						for (MIRFeature feature : features) {
							String id = "[" + MIRBridgeLib.getPhysicalName(elem.getParent()) + "].[" + MIRBridgeLib.getPhysicalName(feature) + "]";
							hierarchyFeatureIds.add(id);
							feature.setNativeId(id);
						}
					}
				}
				// Hierarchy features claim their ids first. Any other data set feature takes an id
				// only if Set.add reports it as new, so a column with the same id as a hierarchy
				// level keeps no generated id.
				for (MIRClassifier elem: elements) {
					if (!"Hierarchy".equals(elem.getNativeType())) {
						SortedSet<MIRFeature> features = elem.getFeatures();
						for (MIRFeature feature : features) {
							String id = "[" + MIRBridgeLib.getPhysicalName(elem.getParent()) + "].[" + MIRBridgeLib.getPhysicalName(feature) + "]";
							if (hierarchyFeatureIds.add(id)) {
								feature.setNativeId(id);
							}
						}
					}
				}
			}

			// Initial SQL handling: the store connection is the parent of the first package that
			// imports the procedure. A missing "__temp__" connection package skips the rest of
			// this design package's work.
			if (storedProcedure != null){
				MIRStoreConnection sc = (MIRStoreConnection) ((MIRPackage)(storedProcedure.getImportedByPackages().first())).getParent();
				MIRConnectionPackage tempPackage = sc.getConnectionPackage("__temp__");
				if (tempPackage == null)
					continue;
				final MIRDesignPackage initialSQLPackage 
					= new MIRDesignPackage();
				
				initialSQLPackage.setName(storedProcedure != null ? storedProcedure.getName() : INITIAL_SQL);
				// The procedure moves into the new package only if removeNamespace reports it was
				// detached from its old one.
				if (storedProcedure != null && storedProcedure.removeNamespace()) {
					initialSQLPackage.addNamespaceElement(storedProcedure);
				}
				designPackage.addNamespaceElementUniqueName(initialSQLPackage);
				
				final SortedSet<MIRNamespaceElement> dne = tempPackage.getNamespaceElements();
				for (final MIRNamespaceElement elem : dne) {
					// Only temp classifiers flagged with lineage option 1024 are rebuilt as TEMP
					// tables; the rest disappear when the temp package is deleted below.
					if (elem instanceof MIRClassifier && ((MIRClassifier)elem).hasLineageOption(1024)) {
						
						final MIRClassifier toClassifier = (MIRClassifier)elem;
						final MIRClassifier fromClassifier = createTable(MIRBridgeLib.getPhysicalName(toClassifier), toClassifier.getName(), model.getStoreType());
						fromClassifier.setStereotype(TEMP);
						initialSQLPackage.addNamespaceElement(fromClassifier);
						
						// The map collections are copied before retargeting, because removing the
						// old classifier changes the live sets. Destination, source and control
						// roles all move to the new table, so lineage stays connected.
						final Collection<MIRClassifierMap> referencingClassifierMaps = new HashSet<MIRClassifierMap>(toClassifier.getDestinationOfClassifierMaps());
						for (MIRClassifierMap classifierMap : referencingClassifierMaps) {
							classifierMap.removeDestinationClassifier(); 
							classifierMap.addDestinationClassifier(fromClassifier);
						}
						
						final Collection<MIRClassifierMap> sourceClassifierMaps = new HashSet<MIRClassifierMap>(toClassifier.getSourceOfClassifierMaps());
						for (MIRClassifierMap classifierMap : sourceClassifierMaps) {
							classifierMap.removeSourceClassifier(toClassifier);
							classifierMap.addSourceClassifier(fromClassifier);
						}
						
						final Collection<MIRClassifierMap> controllingClassifierMaps = new HashSet<MIRClassifierMap>(toClassifier.getControlOfClassifierMaps());
						for (MIRClassifierMap classifierMap : controllingClassifierMaps) {
							classifierMap.removeControlClassifier(toClassifier); 
							classifierMap.addControlClassifier(fromClassifier);
						}
						
						final SortedSet<MIRFeature> fromFeatures = toClassifier.getFeatures();
						for(final MIRFeature fromFeature : fromFeatures) {
							// Each new column gets the old column's name, its physical name only
							// when that differs, and the undefined base type. The old column's
							// feature maps are then moved onto it in the same three roles.
							final MIRFeature toFeature = createColumn(model.getStoreType(), null, null); 
							toFeature.setName(fromFeature.getName());
							if (!toFeature.getName().equals(fromFeature.getPhysicalName())) {
								toFeature.setPhysicalName(fromFeature.getPhysicalName());
							}
							toFeature.addType(MIRTypeLib.getUndefinedBaseType(model)); 
							// Add the feature to the requested classifier 
							fromClassifier.addFeature(toFeature);
							
							final Collection<MIRFeatureMap> destinationOfFeatures =  new HashSet<MIRFeatureMap>(fromFeature.getDestinationOfFeatureMaps());
							for (MIRFeatureMap fm : destinationOfFeatures) {
								fm.removeDestinationFeature(); 
								fm.addDestinationFeature(toFeature); 
							}
							
							final Collection<MIRFeatureMap> sourceOfFeatures = new HashSet<MIRFeatureMap>(fromFeature.getSourceOfFeatureMaps());
							for (MIRFeatureMap fm : sourceOfFeatures) {
								fm.removeSourceFeature(fromFeature);
								fm.addSourceFeature(toFeature);
							}
							
							final Collection<MIRFeatureMap> ControlOfFeatures = new HashSet<MIRFeatureMap>(fromFeature.getControlOfFeatureMaps());
							for (MIRFeatureMap fm : ControlOfFeatures) {
								fm.removeControlFeature(fromFeature);
								fm.addControlFeature(toFeature);
							}
						}
					}
				}
				// Deleted last, after every flagged classifier and its maps were moved, so only
				// the emptied originals and unflagged classifiers go with it.
				tempPackage.delete();
			}
		}
	}

	/**
	 * Returns the tableau input type basing on the file name extension.
	 * @param dataSourceFileName data source file name
	 * @return the tableau input file type
	 */
	public static TableauInputType getTableauInputType(String dataSourceFileName) {
		// The extension runs from the last dot, dot included: "sales.twbx" gives ".twbx" and
		// WorkbookPackage. A name without a dot, or null, gives UNDEFINED, and "dir.v2/book" gives
		// ".v2/book", which is also UNDEFINED.
		String fileName = dataSourceFileName;
		int idx;
		if ((fileName == null) || ((idx = fileName.lastIndexOf('.')) == -1))
			return TableauInputType.UNDEFINED;

		final String extension = fileName.substring(idx);
		return TableauInputType.getTypeByFileExtension(extension);
	}

	/**
	 * Decode options specific for the MBI Tableau Import
	 * @param bos global options
	 * @throws MIRException exception
	 */
	private void decodeOptions(final BridgeOptions bos) throws MIRException {
		// The data path is the only option this bridge reads.
		bo_dataSourceFileName = bos.getValue(MBI_TABLEAU.BP_DATA_PATH, false);
	}

	/*
	 * Parses the Tableau xml file using XML parser and puts results in a SAX Handler
	 * @param file input xml file
	 * @param tableauWorkbooksSaxHandler SAX Handler to get the results
	 * @throws MIRException exception
	 */
	private static <T> void parseXmlWorkbook(File file, TableauServerHandlerBase<T> tableauWorkbooksSaxHandler) throws MIRException {
		FileInputStream fis = null;
		// A missing file becomes a MIRException. The stream is closed in finally, and a failure
		// there is also wrapped and replaces any exception thrown by the parse.
		try {
			fis = new FileInputStream(file);
			parseXmlWorkbook(fis, tableauWorkbooksSaxHandler);
		}  catch (FileNotFoundException e) {
			throw new MIRException(e);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				throw new MIRException(e);
			}
		}
	}
	
	/*
	 * Parses the Tableau xml file using XML parser and puts results in a SAX Handler
	 * @param is input stream
	 * @param tableauServerHandler SAX Handler to get the results
	 * @throws MIRException exception
	 */
	private static <T> void parseXmlWorkbook(InputStream is, TableauServerHandlerBase<T> tableauServerHandler) throws MIRException {
		try {
			// If the factory does not recognise one of these features, setFeature throws and the
			// error is wrapped below as a MIRException, so parsing never proceeds with them unset.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// external entities and DTDs are not needed to read Tableau files
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser parser;
			parser = factory.newSAXParser();
 			// Parser warnings and errors go to the bridge logger through this handler instead of
 			// the SAX defaults.
 			SAXErrorHandler errorHandler = new SAXErrorHandler(MIRLogger.getLogger());
			XMLReader reader = parser.getXMLReader();
			reader.setErrorHandler(errorHandler);
			parser.parse(is, tableauServerHandler);
		} catch (IOException e) {
			throw new MIRException(e);
		} catch (ParserConfigurationException e) {
			throw new MIRException(e);
		} catch (SAXException e) {
			// A MIRException thrown inside the handler arrives wrapped in a SAXException and is
			// unwrapped, so callers see the original error.
			if (e.getException() instanceof MIRException)
				throw (MIRException)e.getException();
			throw new MIRException(e);
		} 
	}


	private void importPhysicalObjects(final MIRStoreModel model, final TableauWorkbook workbook, final boolean importUnsafeColumnsAsAttributes) throws MIRException {

		// Physical, 1st phase
		final Collection<TableauDataSource> datasources = workbook.getDatasources();
		
		MIRDataTypeConverter typeConverter = getTypeConverter(TableauDataStoreTypes.Tableau);
		
		for (final TableauDataSource datasource : datasources) {
			// Data sources without a connection get no physical tables and no entry in
			// physicalTablesIndex.
			if (datasource.getConnection() == null)
				continue;
			
			final Map<String, MIRClassifier> tables    = new LinkedHashMap<String, MIRClassifier>();
			physicalTablesIndex.put(datasource.getName(), tables);

			// The connectionFeatures flag from importWorkbook arrives under this parameter name
			// and is handed to the connection processor, which decides how tables and packages are
			// created for this connection.
			final ConnectionProcessor cp = ConnectionProcessor.getConnectionProcessor(model, datasource, typeConverter,
					workbook.getId(), importUnsafeColumnsAsAttributes);

			// Bracketed datasource physical name, used as the prefix of every external id given to
			// connection features in importPhysicalColumns.
			String userWithPasswordInSquareBrackets = TableauUtil.putIntoSquareBrackets(datasource.getPhysicalName());
			
			// A proxy connection makes importPhysicalColumns create connection features instead of
			// attributes.
			boolean isProxy =  (cp instanceof ConnectionProcessor.ProxyConnectionProcessor);
			
			final Collection<TableauDataSourceTable> tableauTables = datasource.getTables();
			
			// Fallback chain caption, then id, then name, used only for the synthetic table below.
			String defaultTableName = datasource.getCaption();
			if ((defaultTableName == null) || defaultTableName.isEmpty())
				defaultTableName = datasource.getId();
			if ((defaultTableName == null) || defaultTableName.isEmpty())
				defaultTableName = datasource.getName();
			
			final Iterator<TableauDataSourceTable> tableauTablesIter = tableauTables.iterator();
			TableauDataSourceTable tabeauTable = null;
			// When the data source lists no tables but does have ambiguous columns, one synthetic
			// table named after the data source carries them; its physical name is the
			// connection's table name when that differs.
			if (tableauTablesIter.hasNext()) {
				tabeauTable = tableauTablesIter.next();
			} else if (!datasource.getAmbiguousColumns().isEmpty()) {
				tabeauTable = new TableauDataSourceTable(defaultTableName); 
				if (datasource.getConnection() != null) {
					if (!tabeauTable.getName().equals(datasource.getConnection().getTableName()))
						tabeauTable.setPhysicalName(datasource.getConnection().getTableName());
				}
			}
			
			while (tabeauTable != null) {

				final MIRClassifier classifier = cp.getOrCreateClassifier(tabeauTable);
				// The processor may decline a table; the loop then advances without indexing it.
				if (classifier == null) {
					if (tableauTablesIter.hasNext()) {
						tabeauTable = tableauTablesIter.next();
					} else {
						tabeauTable = null;
					}
					continue;
				}
				
				// Tableau columns (attributes).
				final Iterator<TableauDataSourceColumn> dsColumns = tabeauTable.getColumnsIterator();
				importPhysicalColumns(model, typeConverter, isProxy, userWithPasswordInSquareBrackets, classifier, dsColumns, true);
								
				// Tableau datacolumns (ambiguous attributes).
				final Collection<TableauDataSourceColumn> dsDataColumns = datasource.getAmbiguousColumns();
				// Ambiguous columns are added to every table of the data source and marked with
				// lineage option 1. Columns already present by physical name are reused and marked
				// as well.
				final List<MIRFeature> dsColumnsAdded = importPhysicalColumns(model, typeConverter, isProxy, userWithPasswordInSquareBrackets, classifier, dsDataColumns.iterator(), true);
				for(final MIRFeature addedAttribute : dsColumnsAdded) {
					addedAttribute.setLineageOption(1);
				}
				// A table that received no columns is deleted and never indexed, so the
				// dimensional phase finds no physical source for it.
				if (classifier.getFeatureCount() == 0) {
					classifier.delete();
				}
				else {
					tables.put(tabeauTable.getName(), classifier);
				}			
				
				if (tableauTablesIter.hasNext()) {
					tabeauTable = tableauTablesIter.next();
				} else {
					tabeauTable = null;
				}
				
			}
			
			// The package is fetched or created only after the tables, and initial SQL is
			// processed into it.
			final MIRPackage designPackage = getDatasourcePackage(model, datasource);

			cp.processInitialSql(designPackage);

			// The column index for this data source is created here if absent. The dimensional
			// phase adds to the same map.
			Map<String, MIRFeature> views = dimensionalColumnsIndex.get(datasource.getName());
			if (views == null) {
				views = new LinkedHashMap<String, MIRFeature>();
				dimensionalColumnsIndex.put(datasource.getName(), views);
			}

			Collection<TableauDataSourceView> tableauViews = datasource.getViews();

			for (final TableauDataSourceView tableauView : tableauViews) {
				// Each custom SQL view becomes a classifier of type 3 whose classifier map holds
				// the SQL text; processDimensions later parses that text into lineage.
				final MIRClassifier classifier = createTable(tableauView.getName(), null, model.getStoreType());
				if (!classifier.getName().equals(tableauView.getName())) {
					classifier.setPhysicalName(tableauView.getName());
				}
				setType(classifier, (byte) 3);
				designPackage.addNamespaceElementUniqueName(classifier);

				final MIRClassifierMap inMap = getClassifierMap(classifier);
				inMap.setOperation(tableauView.getSql());

				ConnectionProcessor connectionProcessor;
				// A federated connection keeps one processor per inner connection; the view's
				// connection name selects the one to use.
				if (cp instanceof ConnectionProcessor.FederatedConnectionProcessor) {
					connectionProcessor = ((ConnectionProcessor.FederatedConnectionProcessor)cp).processors.get(tableauView.getConnection());
				}
				else {
					connectionProcessor = cp;
				}

				// Tableau columns (attributes).
				final Collection<TableauDataSourceColumn> dsColumns = tableauView.getColumns();
				for (final TableauDataSourceColumn dsColumn : dsColumns) {
					final MIRFeature attribute = importDimensionColumn(model, classifier, dsColumn, null, typeConverter);
					// View columns are recorded in viewColumnsIndex for star expansion and in the
					// column index for report lookups, both under the new feature.
					viewColumnsIndex.put(attribute, dsColumn);

					connectionProcessor.setCollationLineageOption(attribute, true);

					views.put(MIRBridgeLib.getPhysicalName(attribute), attribute);

					if (dsColumn.getPhysicalName() != null && !attribute.getName().equals(dsColumn.getPhysicalName())) {
						attribute.setPhysicalName(dsColumn.getPhysicalName());
					}
				}
				// Stores the view's default connection package for DimensionalParser;
				// processDimensions removes the entry once the view is handled.
				viewPackages.put(classifier, cp.getDefaultPackage(tableauView.getConnection()));
			}

			// Stored procedures are handled like tables: their result data set gets the
			// procedure's columns plus the ambiguous columns.
			for (final TableauDataSourceStoredProcedure sp : datasource.getStoredProcedures()) {
				MIRStoredProcedure mirsp = cp.getOrCreateStoredProcedure(sp);
				
				if (mirsp == null) {
					continue;
				}
				
				final MIRClassifier classifier = mirsp.getResultDataSet();

				final Iterator<TableauDataSourceColumn> dsColumns = sp.getColumnsIterator();
				importPhysicalColumns(model, typeConverter, isProxy, userWithPasswordInSquareBrackets, classifier, dsColumns, true);

				final Collection<TableauDataSourceColumn> dsDataColumns = datasource.getAmbiguousColumns();
				final List<MIRFeature> dsColumnsAdded = importPhysicalColumns(model, typeConverter, isProxy, userWithPasswordInSquareBrackets, classifier, dsDataColumns.iterator(), true);
				for(final MIRFeature addedAttribute : dsColumnsAdded) {
					addedAttribute.setLineageOption(1);
				}

				if (classifier.getFeatureCount() == 0) {
					// The whole procedure is deleted when its result set is empty; otherwise the
					// result set is indexed under the procedure name, which the dimensional phase
					// uses to find it.
					mirsp.delete();
				}
				else {
					tables.put(sp.getName(), classifier);
				}			
			}
		}
	}

	private List<MIRFeature> importPhysicalColumns(final MIRStoreModel model, final MIRDataTypeConverter typeConverter, final boolean asConnectionFeatures, String userWithPasswordInSquareBrackets, final MIRClassifier classifier, final Iterator<TableauDataSourceColumn> dsColumns,
			boolean usePositions) {
		List<MIRFeature> result = new ArrayList<MIRFeature>();
		// A null classifier yields an empty list and consumes none of the columns.
		if (classifier == null) {
			return result;
		}
		while (dsColumns.hasNext()) { 
			final TableauDataSourceColumn dsColumn = dsColumns.next();
			
			// A column already present by physical name is reused and returned, so callers can
			// still map or mark it. No duplicate is created.
			MIRFeature feature = classifier.getFeature(dsColumn.getPhysicalName());
			if (feature != null) {
				result.add(feature);
				continue;
			}
			
			// The feature kind follows the flags and the classifier kind. Data attributes of a
			// stored procedure's result set get the native type "Stored Procedure Field", and
			// attributes inherit lineage option 4096 from their classifier.
			if (asConnectionFeatures) {
				MIRConnectionFeature connectionFeature = new MIRConnectionFeature();
				String externalId = dsColumn.getName();
				if ((externalId == null) || externalId.isEmpty()) {
					externalId = dsColumn.getCaption();
				}
				connectionFeature.setExternalId(userWithPasswordInSquareBrackets + "." + TableauUtil.putIntoSquareBrackets(externalId));
				feature = connectionFeature;
			} else if (classifier instanceof MIRConnectionDataSet) {
				feature = new MIRConnectionDataAttribute();
			} else if (classifier instanceof MIRDataSet) {
				feature = new MIRDataAttribute();
				if (classifier.getParent() instanceof MIRStoredProcedure) {
					feature.setNativeType("Stored Procedure Field");
				}
			} else {
				feature = new MIRAttribute();
				if (classifier.hasLineageOption(4096)) {
					feature.setLineageOption(4096);
				}
			}
			feature.setName(dsColumn.getPhysicalName());
			final String datatype = dsColumn.getDatatype();
			
			final MIRType tableauDataType = importDatatype(model, datatype, 0, 0, typeConverter);
			// When the converter does not recognise a non-empty Tableau datatype, the raw string
			// is kept in the comment.
			if (tableauDataType.getDataType().equals("undefined") && (datatype != null) && (datatype.length() > 0)){
				feature.setComment(datatype);
			}
			feature.addType(tableauDataType); 
			// A column without its own position, or any column when usePositions is false, goes
			// after the current last position. Features at positions 1 to 3 give the next one
			// position 4, and an empty classifier gives position 1.
			if (usePositions && (dsColumn.getPosition() > 0)) {
				feature.setPosition(dsColumn.getPosition());
			} else {
				feature.setPosition((short) (classifier.getFeatureCount() == 0 ? 1 : classifier.getFeatureByPosition().get(classifier.getFeatureCount() - 1).getPosition() + 1));
			}

			// The position is assigned before the feature is attached, and a feature the
			// classifier already holds is not added twice.
			if (!classifier.containsFeature(feature))	{ 
				classifier.addFeature(feature); 
			}
			result.add(feature);
		}
		return result;
	}

	private void importDimensionalObjects(final MIRStoreModel model, final TableauWorkbook workbook, final boolean importUnsafeColumnsAsAttributes) throws MIRException {
		// Dimensional, 2nd phase
		final Collection<TableauDataSource> datasources = workbook.getDatasources();

		final MIRDesignPackage joins ;
		// Only store type 1, used for data source inputs, gets a shared "Joins" package. Otherwise
		// importJoin places each join in the namespace of its joined classifier.
		if (model.getStoreType() == 1) {
			final String joinName = "Joins";
			joins = new MIRDesignPackage();
			joins.setName(joinName);
			joins.setNativeType("Joins");

		}
		else {
			joins = null;
		}
		// Datasource name -> package name, used for relationship join names at the end of this
		// method.
		final Map<String, String> dsNames = new LinkedHashMap<String, String>(datasources.size());
		final MIRDataTypeConverter typeConverter = getTypeConverter(TableauDataStoreTypes.Tableau);
		
		for (final TableauDataSource datasource : datasources) {
			// Keyed by datasource name exactly as importPhysicalObjects stored it.
			final Map<String, MIRClassifier> tables = physicalTablesIndex.get(datasource.getName()); 

			Map<String, MIRFeature> views = dimensionalColumnsIndex.get(datasource.getName());
			if (views == null) {
				views = new LinkedHashMap<String, MIRFeature>();
				dimensionalColumnsIndex.put(datasource.getName(), views);
			}


			Map<String, MIRFeature> amb = ambiguousColumnsIndex.get(datasource.getName());
			if (amb == null) {
				amb = new LinkedHashMap<String, MIRFeature>();
				ambiguousColumnsIndex.put(datasource.getName(), amb);
			}

			final Map<String, MIRClassifier> logicalTables = new LinkedHashMap<String, MIRClassifier>();
			
			final TableauDataSourceConnection				connection		                = datasource.getConnection();

			final Collection<TableauDataSourceClassifier> 	datasourceClassifiers 	= new ArrayList<TableauDataSourceClassifier>(datasource.getTables());
			datasourceClassifiers.addAll(datasource.getStoredProcedures());
			
			final MIRPackage designPackage = getDatasourcePackage(model, datasource);
			
			dsNames.put(datasource.getName(), designPackage.getName());

			for (final TableauDataSourceClassifier tableauDataSourceClassifier : datasourceClassifiers) {

				MIRClassifier dimensionClassifierAttributes;

				// An extract with a non-empty object id is named by that id. Stored procedures,
				// and extracts when the unsafe-columns flag is set, get no caption, so the name is
				// used as is.
				dimensionClassifierAttributes = 
						createTable(datasource.isUseExtract() && tableauDataSourceClassifier.getObjectId() != null && !tableauDataSourceClassifier.getObjectId().isEmpty() ? tableauDataSourceClassifier.getObjectId() : tableauDataSourceClassifier.getName(),
								(datasource.isUseExtract() && importUnsafeColumnsAsAttributes) || (!(tableauDataSourceClassifier instanceof TableauDataSourceTable)) ? null : ((TableauDataSourceTable)tableauDataSourceClassifier).getCaption(), model.getStoreType());
				designPackage.addNamespaceElementUniqueName(dimensionClassifierAttributes);

				final MIRClassifierMap inMap = getClassifierMap(dimensionClassifierAttributes);

				final Set<MIRClassifier> physicalSources = new TreeSet<MIRClassifier>();

				// The logical table is linked to the physical one with the same Tableau name. A
				// table deleted earlier for being empty leaves it with no source.
				final MIRClassifier physicalClassifier = tables.get(tableauDataSourceClassifier.getName());
				if (physicalClassifier != null) {
					inMap.addSourceClassifier(physicalClassifier);
					physicalSources.add(physicalClassifier);
				}

				// Tableau columns (dimensions).
				final Iterator<TableauDataSourceColumn> tableauColumns				= tableauDataSourceClassifier.getColumnsIterator();

				final List<MIRFeature> allAttributes = new ArrayList<MIRFeature>();
				// The returned type is 0 as soon as any column is a measure or has an unrecognised
				// role, otherwise 2.
				final byte lastType = importDimensionColumns(model, dimensionClassifierAttributes,	tableauColumns,	physicalSources, typeConverter, allAttributes);
				for (MIRFeature feature : allAttributes) {
					views.put(MIRBridgeLib.getPhysicalName(feature), feature);
				}
				setType(dimensionClassifierAttributes, lastType);

				logicalTables.put(dimensionClassifierAttributes.getName(), dimensionClassifierAttributes);
			}
	
			// A union becomes a classifier sourced from each of its relations that has a physical
			// table.
			for (final TableauDataSourceUnion union : datasource.getUnions()) {
				final MIRClassifier dimensionClassifier = createTable(union.getName(), null, model.getStoreType());
				dimensionClassifier.setNativeType(UNION);
				designPackage.addNamespaceElementUniqueName(dimensionClassifier);

				final MIRClassifierMap inUnionMap = getClassifierMap(dimensionClassifier);
				final Set<MIRClassifier> physicalSources = new TreeSet<MIRClassifier>();
				final Collection<TableauDataSourceTable> relations = union.getRelations();
				for (final TableauDataSourceTable relation : relations) {
					final MIRClassifier physicalClassifier = tables.get(relation.getName());
					if (physicalClassifier != null) {
						MIRBridgeLib.addSourceClassifier(inUnionMap, physicalClassifier);
						physicalSources.add(physicalClassifier);
					}
				}

				final List<MIRFeature> allAttributes = new ArrayList<MIRFeature>();

				final Iterator<TableauDataSourceColumn> columnsIterator = union.getColumnsIterator();
				while (columnsIterator.hasNext()) {
					final TableauDataSourceColumn column = columnsIterator.next();
					// Built-in union columns are always created without sources. Any other column
					// is created only if at least one source table has it and is linked only to
					// those tables. With T1(A,B) and T2(A), A links to both, B to T1 alone, and a
					// column found in neither is dropped.
					if (TableauDataSourceUnion.builtinColumns.contains(column.getName())) {
						MIRFeature attribute = importDimensionColumn(model, dimensionClassifier, column, null, typeConverter);
						attribute.setNativeType(UNION_FIELD);
						allAttributes.add(attribute); 
					} else {
						final Set<MIRClassifier> realSources = new TreeSet<MIRClassifier>();
						for (final MIRClassifier ps : physicalSources) {
							if (ps.getFeature(column.getName()) != null) {
								realSources.add(ps);
							}
						}
						if (!realSources.isEmpty()){
							MIRFeature attribute = importDimensionColumn(model, dimensionClassifier, column, realSources, typeConverter);
							attribute.setNativeType(UNION_FIELD);
							allAttributes.add(attribute); 
						}
					}
				}
				for (MIRFeature feature : allAttributes) {
					views.put(MIRBridgeLib.getPhysicalName(feature), feature);
				}

				logicalTables.put(dimensionClassifier.getName(), dimensionClassifier);
			}

			// Pivot columns get no physical sources here; their lineage comes from the expressions
			// processPivots parses later.
			for (final TableauDataSourcePivot pivot : datasource.getPivots()) {

				MIRClassifier dimensionClassifier = createTable(pivot.getName(), null, model.getStoreType());
				dimensionClassifier.setNativeType(PIVOT);
				designPackage.addNamespaceElementUniqueName(dimensionClassifier);

				MIRClassifierMap inPivotMap = getClassifierMap(dimensionClassifier);
				final Set<MIRClassifier> physicalSources = new TreeSet<MIRClassifier>();
				final Collection<TableauDataSourceTable> relations = pivot.getRelations();
				for (final TableauDataSourceTable relation : relations) {
					final MIRClassifier physicalClassifier = tables.get(relation.getName());
					if (physicalClassifier != null) {
						MIRBridgeLib.addSourceClassifier(inPivotMap, physicalClassifier);
						physicalSources.add(physicalClassifier);
					}
				}

				final Iterator<TableauDataSourceColumn> columnsIterator = pivot.getColumnsIterator(); 
				final List<MIRFeature> allAttributes = new ArrayList<MIRFeature>();

				while (columnsIterator.hasNext()) {
					final TableauDataSourceColumn column = columnsIterator.next();
					MIRFeature attribute = importDimensionColumn(model, dimensionClassifier, column, null, typeConverter);
					attribute.setNativeType(PIVOT_FIELD);
					allAttributes.add(attribute); 
				}
				for (MIRFeature feature : allAttributes) {
					views.put(MIRBridgeLib.getPhysicalName(feature), feature);
				}

				logicalTables.put(dimensionClassifier.getName(), dimensionClassifier);
			}

			// Ambiguous columns get one classifier per data source, named by caption, else id,
			// else name, sourced from every physical table of that data source.
			if (datasource.getAmbiguousColumns().size() > 0) {

				final MIRClassifier dimensionClassifierAttributes = createTable(datasource.getCaption(), null, model.getStoreType());
				if ((dimensionClassifierAttributes.getName() == null)||(dimensionClassifierAttributes.getName().isEmpty()))
					dimensionClassifierAttributes.setName(datasource.getId());
				if((dimensionClassifierAttributes.getName() == null)||(dimensionClassifierAttributes.getName().isEmpty()))
					dimensionClassifierAttributes.setName(datasource.getName());
				designPackage.addNamespaceElementUniqueName(dimensionClassifierAttributes);
	
				final Set<MIRClassifier> physicalSources = new TreeSet<MIRClassifier>();
		
				final MIRClassifierMap inMap1 = getClassifierMap(dimensionClassifierAttributes);
				// containsSourceClassifier prevents adding the same table twice if it appears
				// under two names in the table index.
				for (final MIRClassifier t1 : tables.values()) {
					if (t1 != null) {
						if (!inMap1.containsSourceClassifier(t1)) {
							inMap1.addSourceClassifier(t1);
							physicalSources.add(t1);
						}
					}
				}

				final Iterator<TableauDataSourceColumn> columnsIterator = datasource.getAmbiguousColumns().iterator();
				final List<MIRFeature> allAttributes = new ArrayList<MIRFeature>();
				final byte lastType = importDimensionColumns(model, dimensionClassifierAttributes, columnsIterator, physicalSources, typeConverter, allAttributes);
				setType(dimensionClassifierAttributes, lastType);
				for (MIRFeature feature : allAttributes) {
					// Ambiguous features go into both indexes, so getSourceFeature finds them by
					// either path.
					amb.put(MIRBridgeLib.getPhysicalName(feature), feature);
					views.put(MIRBridgeLib.getPhysicalName(feature), feature);
				}
			}

			final Set<TableauDataSourceColumn> calculatedColumnsSet = datasource.getCalculationColumns();
			// Calculated columns go to a classifier named Parameters when this is the parameters
			// data source, otherwise to Calculations, the name processCalculations looks up.
			if (calculatedColumnsSet.size() > 0) {
				final MIRClassifier dimensionClassifierAttributes;
				if (designPackage.getName().equals(PARAMETERS)) {
					dimensionClassifierAttributes = createTable(designPackage.getName(), null, model.getStoreType());
					dimensionClassifierAttributes.setNativeType(PARAMETERS);
				} else {
					dimensionClassifierAttributes = createTable(CALCULATIONS, null, model.getStoreType());
				}
				
				final List<MIRFeature> allAttributes = new ArrayList<MIRFeature>();
				final byte lastType = importDimensionColumns(model, dimensionClassifierAttributes, calculatedColumnsSet.iterator(), null, typeConverter, allAttributes);
				for (MIRFeature feature : allAttributes) {
					views.put(MIRBridgeLib.getPhysicalName(feature), feature);
				}
				setType(dimensionClassifierAttributes, lastType);
				// The classifier is attached only when it holds at least one feature.
				if (dimensionClassifierAttributes.getFeatureCount() > 0) {
					designPackage.addNamespaceElement(dimensionClassifierAttributes);
				}
			}

			// Joins are read after all logical tables of this data source exist, because
			// getJoinExpressionPhrase looks them up by name.
			if (connection != null) {
				final TableauJoinRelation relation = connection.getRelation();
				if (relation != null) {
					importJoin(logicalTables, relation, datasource, joins);
				}
			}

			// Filters and hierarchies come last because both resolve column names through the
			// finished index.
			final List<TableauFilter> filters = datasource.getFilters();
			importDimensionFilters(views, filters);
			
			final Collection<TableauDataSourceTable> hierarchies = datasource.getHierarchies();
			importHierarchies(hierarchies, views, designPackage);
		}

		// The shared joins package is added to the model only if a join was created in it.
		if ((joins != null) && (joins.getNamespaceElementCount() > 0))
			model.addDesignPackage(joins);

		final List<TableauDataSourceRelationship> relationships = workbook.getDatasourceConnections();
		
		final MIRDesignPackage relPackage = new MIRDesignPackage();
		
		// Cross-datasource relationships become joins in one Relationships package. A relationship
		// is skipped when either data source has no column index.
		for (final TableauDataSourceRelationship rel : relationships) {
			Map<String, MIRFeature> mainView = dimensionalColumnsIndex.get(rel.getSourceDS());
			Map<String, MIRFeature> refView = dimensionalColumnsIndex.get(rel.getTargetDS());
			if ((mainView == null) || (refView == null)) {
				continue;
			}
			final List<TableauColumnsPair> columns = rel.getColumns();
			
			// The package is named only once a relationship with both indexes is reached, and it
			// is added to the model only if a join was created.
			relPackage.setName("Relationships");
			relPackage.setNativeType("Relationships");
			
			for (final TableauColumnsPair pair : columns) {
				MIRFeature mainAttribute = null;
				String mainName = TableauDataSourceRelationship.getColumnName(pair.sourceColumn);
				mainAttribute = mainView.get(mainName);
				MIRFeature refAttribute = null;
				String refName = TableauDataSourceRelationship.getColumnName(pair.destinationColumn);
				refAttribute = refView.get(refName);
				if ((mainAttribute == null) || (refAttribute == null))
					continue;
				
				// The name combines the two package names and column names, for example
				// "FK_Sales-Targets (Region;Region)". The first feature goes into createJoin's
				// first parameter, which takes the "src_" role.
				MIRJoin join = createJoin(mainAttribute, refAttribute, 
						"=", relPackage, null, //$NON-NLS-1$
						String.format("FK_%s-%s (%s;%s)", dsNames.get(rel.getSourceDS()), dsNames.get(rel.getTargetDS()),
								mainName, refName),
						(byte) 0); 
				if (join != null) {
					join.setNativeType("Relationship");
				}
			}

		}
		if (relPackage.getNamespaceElementCount() > 0) {
			model.addDesignPackage(relPackage);
		}
	}

	private void importHierarchies(
			Collection<TableauDataSourceTable> hierarchies,
			Map<String, MIRFeature> views, MIRPackage designPackage) {
		// Each hierarchy becomes a data set whose levels are data attributes, each mapped from the
		// existing column found by name, or else by physical name.
		for (TableauDataSourceTable h : hierarchies) {
			MIRDataSet dataset = new MIRDataSet();
			dataset.setNativeType("Hierarchy");
			String name = h.getCaption();
			if ((name == null) || name.isEmpty())
				name = h.getName();
			dataset.setName(name);

			// Add the only mandatory classifier map with no classifier reference.
			final MIRClassifierMap datasetMap = new MIRClassifierMap();
			dataset.addClassifierMap(datasetMap);
			datasetMap.addDestinationClassifier(dataset);
			
			for (TableauDataSourceColumn col : h.getColumns()) {
				MIRFeature oldAttribute = views.get(col.getName());
				if (oldAttribute == null) {
					oldAttribute = views.get(col.getPhysicalName());
				}
				
				MIRFeature newAttribute = new MIRDataAttribute();
				newAttribute.setNativeType("Hierarchy Field");
				name = col.getCaption();
				if ((name == null) || name.isEmpty())
					name = col.getName();
				newAttribute.setName(name);
				
				dataset.addFeature(newAttribute);

				// Add the mandatory field map with no source and a single destination.
				final MIRFeatureMap datasetFieldMap = new MIRFeatureMap();
				datasetMap.addFeatureMap(datasetFieldMap);
				datasetFieldMap.addDestinationFeature(newAttribute);

				// Add the map field to the source field, if it exists.
				MIRBridgeLib.addSourceFeature(datasetFieldMap, oldAttribute);
				
				// The index entry is overwritten with the hierarchy level, so later report field
				// lookups by that name resolve to the level, not the original column.
				views.put(col.getName(), newAttribute);
				// A level copies its source column's type when there is one, otherwise it gets the
				// model's undefined base type.
				if ((oldAttribute != null) && (oldAttribute.getType() != null))
					newAttribute.addType(oldAttribute.getType());
				else
					newAttribute.addType(MIRTypeLib.getUndefinedBaseType(designPackage.getRootModel()));					
			}
			
			if (dataset.getFeatureCount() > 0)
				designPackage.addNamespaceElementUniqueName(dataset);
		}

	}

	private boolean isView(MIRNamespaceElement elem) {
		// && binds tighter than ||, so this holds for a data set whose native type equals VIEW
		// ignoring case, or for a dimension of type 3, the type importPhysicalObjects gives custom
		// SQL classifiers.
		return (elem instanceof MIRDataSet) && 
				VIEW.equalsIgnoreCase(elem.getNativeType()) ||
						(elem instanceof MIRDimension) &&
						(((MIRDimension) elem).getType() == 3);
	}

	private boolean isTable(MIRObject elem) {
		// Both data sets and dimensions count as tables; plain classes do not.
		return (elem instanceof MIRDataSet) || (elem instanceof MIRDimension);
	}

	private MIRClassifier createTable(final String tableName, final String tableCaption, final byte storeType) {
		final MIRClassifier dimensionClassifierAttributes;
		// store type 1 with importOLAP gives a dimension, store type 0 a class, anything else a
		// data set.
		if (importOLAP && (storeType == 1)) {
			dimensionClassifierAttributes = new MIRDimension();
		}
		else if (storeType == 0){
			dimensionClassifierAttributes = new MIRClass();
		}
		else {
			dimensionClassifierAttributes = new MIRDataSet();
		}
		// A distinct caption becomes the name and the table name becomes the physical name:
		// ("Orders$", "Orders") gives name Orders and physical name Orders$.
		if ((tableCaption == null) || tableCaption.equals(tableName)) {
			dimensionClassifierAttributes.setName(tableName);
		} else {
			dimensionClassifierAttributes.setName(tableCaption);
			if (!dimensionClassifierAttributes.getName().equals(tableName)) { 
				dimensionClassifierAttributes.setPhysicalName(tableName);
			}
		}
		return dimensionClassifierAttributes;
	}

	private MIRStructuralFeature createColumn(final byte storeType, final ColumnRole role, final ColumnType type) {
		final MIRStructuralFeature attribute;
		if (importOLAP && (storeType == 1)) {
			// In OLAP mode, measures and unrecognised roles both become measures with default
			// aggregation 7; every other role becomes a dimension attribute.
			if ((role == ColumnRole.Measure) || (role == ColumnRole.UNDEFINED)) {
				MIRMeasure measure = new MIRMeasure();
				measure.setDefaultAggregation((byte) 7);
				attribute = measure;
			} else {
				attribute = new MIRDimensionAttribute();
			}
		}
		else if (storeType == 0) {
			attribute = new MIRAttribute();
		}
		else {
			attribute = new MIRDataAttribute();
		}

		// The native type is the role's id joined to the column type's name, using the Measure id
		// for unrecognised roles. A null role leaves it unset; when the role is not null, the type
		// must not be null either.
		if (role != null) { 
			attribute.setNativeType((role != ColumnRole.UNDEFINED ? role.getMirId() :  ColumnRole.Measure.getMirId()) + type.getName());
		}
		return attribute;
	}

	private void setType(final MIRClassifier dimension, final byte type) {
		if (dimension instanceof MIRDimension) {
			((MIRDimension) dimension).setType(type);
		}
		// The native type is written only when still empty, so the PARAMETERS native type set on
		// the parameters classifier is not overwritten.
		if ( dimension.getNativeType().isEmpty() ) {
			dimension.setNativeType(MIRDimensionType.toString(type));
			String msg = "For classifier '" //$NON-NLS-1$
					+ dimension.getName()
					+ "' set dimension type to '" //$NON-NLS-1$
					+ dimension.getNativeType()
					+ "'."; //$NON-NLS-1$
			BLIB.DBG_DEBUG.log(msg);
		}
	}

	/**
	 * Returns the package name for Tableau logical or physical objects.
	 * Name can be logic name or caption.
	 * @param datasource datasource instance
	 * @param type type instance
	 * @return package name
	 */
	static String getPackageName(final TableauDataSource datasource, final TableauDataSourceClassifier type) {
		String result = null;
		// A table gives its schema, or "" when the schema is null.
		if (type instanceof TableauDataSourceTable) {
			result =  ((TableauDataSourceTable) type).getSchema() != null ? ((TableauDataSourceTable) type).getSchema() : "";
		} else {
			if ((result == null) || (result.length() == 0))
				result = datasource.getCaption();
			if ((result == null) || (result.length() == 0))
				result = datasource.getName();
			if ((result == null) || (result.length() == 0))
				result = datasource.getId();
		}
		return result;
	}

	private void importLogicalObjects(final MIRStoreModel model, final TableauWorkbook workbook) throws MIRException {
		// Logical and Physical collection, 3rd phase

		final List<TableauWorkbookWorksheet> worksheets = workbook.getWorksheets();
		// A workbook without worksheets gets no report package and no dashboards.
		if (worksheets.size() == 0) { 
			return;
		}

		// One report named after the model holds every page; all pages, axes, fields and
		// conditions draw their positions from a single counter.
		final MIRDesignPackage views = new MIRDesignPackage();
		views.setName(REPORT_CONTAINER_NAME);
		model.addDesignPackageUniqueName(views);
		
		final MIRReport report = new MIRReport();
		report.setName(model.getName());
		views.addNamespaceElement(report);

		final Map<String, MIRReportPage> reportPages = new LinkedHashMap<String, MIRReportPage>();
		 
		// With this counter, the first worksheet page gets 0, its Columns axis 1 and its first
		// column field 2. An axis left empty is not attached but still uses up its position.
		short pos = 0;

		for (final TableauWorkbookWorksheet worksheet : worksheets) {
			final MIRReportPage page = new MIRReportPage();
			page.setName(worksheet.getName());
			// A page gets a blank comment when the workbook has no path, and the worksheet id when
			// the ids and paths match. A path mismatch is logged and leaves the comment unset.
			if (workbook.getFullPath() == null) {
				page.setComment(" ");
			}
			else if (worksheet.getId() != null && worksheet.getId().length() > 0) {
				if (workbook.getFullPath().equals(worksheet.getPath())){
					page.setComment(worksheet.getId());
				}
				else {
					String message = String.format("Worksheet '%s' (id '%s') contains a path '%s' that doesn't correspond to the current workbook '%s'", worksheet.getName(), worksheet.getId(), worksheet.getPath(), workbook.getFullPath());
					BLIB.DBG_DEBUG.log(message);
				} 
			}
			MIRBridgeLib.setUiId(model, page, worksheet.getId());
			page.setNativeType("Worksheet");
			page.setPosition(pos++); 
			report.addReportItem(page);
			
			reportPages.put(worksheet.getName(), page);

			// Each axis is attached only if at least one field was created in it. After each
			// field, the counter moves past that field's position.
			final MIRReportAxis fieldsAxis = new MIRReportAxis();
			fieldsAxis.setName("Columns"); 
			fieldsAxis.setRole((byte) 2);
			fieldsAxis.setPosition(pos++);
			for (final TableauWorksheetColumn cols : worksheet.getCols()) {
				final MIRReportField logicalAttributeOrRegRef = importReportField(cols, report, fieldsAxis, pos, "Column", worksheet, workbook, null);
				if (logicalAttributeOrRegRef != null) {
					pos = (short) (logicalAttributeOrRegRef.getPosition() + 1);
				}
			}

			if (fieldsAxis.getChildReportItemCount() > 0) { 
				page.addChildReportItem(fieldsAxis);
			}

			final MIRReportAxis rowsAxis = new MIRReportAxis();
			rowsAxis.setName("Rows");
			rowsAxis.setRole((byte) 1);
			rowsAxis.setPosition(pos++); 
			for (final TableauWorksheetColumn rows : worksheet.getRows()) {
				final MIRReportField logicalAttributeOrRegRef = importReportField(rows, report, rowsAxis, pos, "Row", worksheet, workbook, null);
				if (logicalAttributeOrRegRef != null) {
					pos = (short) (logicalAttributeOrRegRef.getPosition() + 1);
				}
			}
			if (rowsAxis.getChildReportItemCount() > 0) { 
				page.addChildReportItem(rowsAxis);
			}

			final MIRReportAxis seriesAxis = new MIRReportAxis();
			seriesAxis.setName("Marks"); 
			seriesAxis.setRole((byte) 3);
			seriesAxis.setPosition(pos++); 
			for (final TableauMarkColumn marks : worksheet.getMarks()) {
				final MIRReportField logicalAttributeOrRegRef = importReportField(marks, report, seriesAxis, pos, "Mark", worksheet, workbook, null);
				if (logicalAttributeOrRegRef != null) {
					pos = (short) (logicalAttributeOrRegRef.getPosition() + 1);
					// Mark fields also record their mark type as a varchar "Type" property.
					MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, logicalAttributeOrRegRef.getElementType(), "Type", (byte) 0, "", "", "SQL_VARCHAR", true), marks.getType().getName(), logicalAttributeOrRegRef);
				}
			}
			if (seriesAxis.getChildReportItemCount() > 0) { 
				page.addChildReportItem(seriesAxis);
			}

			// Page shelf fields are attached directly to the page, not to an axis.
			for (final TableauWorksheetColumn pages : worksheet.getPages()) {
				final MIRReportField logicalAttributeOrRegRef = importReportField(pages, report, page, pos, "Page", worksheet, workbook, null);
				if (logicalAttributeOrRegRef != null) {
					pos = (short) (logicalAttributeOrRegRef.getPosition() + 1);
				}
			}

			// Only filters whose ids are listed in the worksheet's slices are imported, including
			// shared-view filters.
			final Collection<TableauWorksheetFilter> filters = getFilters(worksheet, workbook.getSharedViews());

			for (final TableauWorksheetFilter tf : filters) {
				final MIRFilter mf = new MIRFilter();
				// Filters coming from a shared view are tagged separately from the worksheet's own
				// filters.
				if (tf.getParent() instanceof TableauSharedView) {
					mf.setNativeType("Shared Filter");
				}
				else {
					mf.setNativeType("Filter");
				}

				final MIRCondition attr = new MIRCondition();
				page.addCondition(attr);
				MIRFeature logicalAttribute = null;

				// A resolved filter names its condition after the feature and maps the formula
				// from it. An unresolved filter keeps its own name and a formula map with no
				// source.
				logicalAttribute = getSourceFeature(tf, report);
				if (logicalAttribute != null) {
					attr.setName(logicalAttribute.getName());
					mf.addFeatureUniqueName(attr); 
					final MIRFeatureMap fieldMap = getFeatureMap(attr);
					fieldMap.setOperation(tf.getFormula());
					addSourceFeature(fieldMap, logicalAttribute);

					attr.setDescription(logicalAttribute.getDescription());
				}
				else {
					attr.setName(tf.getName());
					mf.addFeatureUniqueName(attr); 
					final MIRFeatureMap fieldMap = getFeatureMap(attr);
					fieldMap.setOperation(tf.getFormula());
				}
				attr.setPosition(pos++);

				setAggregation(tf, attr);

				// Names follow "filter <sheet>__<field>" and get _1, _2 and so on until they are
				// unique in the report; a second "filter Sheet1__Region" becomes "filter
				// Sheet1__Region_1".
				final String name = "filter " + worksheet.getName() + "__" + attr.getName();
				mf.setName(name);
				int counter = 0;
				while (report.getClassifier(mf.getName()) != null) {
					mf.setName(name + "_" + ++counter);
				}
				
				report.addClassifier(mf);
			}
		}

		// Dashboards are imported before stories, and stories start at pos plus the dashboard
		// count. Each dashboard is registered in reportPages under its name, so a story can
		// reference it.
		List<TableauWorkbookDashboard> dashboards = workbook.getDashboards().stream().filter(d -> !d.isStory()).collect(Collectors.toList());
		importDashboards(dashboards, workbook, report, reportPages, pos);
		pos = (short) (pos + dashboards.size());
		importDashboards(workbook.getDashboards().stream().filter(d -> d.isStory()).collect(Collectors.toList()), workbook, report, reportPages, pos);
	}
	
	/**
	 * Creates report pages representing Tableau dashboards according to provided worksheets.
	 * Should be called after all report pages for given {@link TableauWorkbook} are created.
	 * 
	 * @param dashboards Source dashboards.
	 * @param workbook Source workbook
	 * @param report Report in the destination model.
	 * @param worksheets Already created report pages for each worksheet in the destination model.
	 * @param pos Position in report given for the first dashboard to be added. 
	 *            Position for the second and so on will be incremented automatically.
	 */
	public void importDashboards(List<TableauWorkbookDashboard> dashboards, TableauWorkbook workbook, MIRReport report, Map<String, MIRReportPage> worksheets, short pos) {
		// Nothing happens without a report or with an empty list. pos is a local copy, so the
		// caller must advance its own counter.
		if ((report != null) && !dashboards.isEmpty()) {
			final MIRModel model = report.getRootModel();
			for (TableauWorkbookDashboard dashboard : dashboards) {
				final MIRReportPage page = new MIRReportPage();
				page.setName(dashboard.getName());
				if (workbook.getFullPath() == null) {
					page.setComment(" ");
				}
				else if (dashboard.getId() != null && dashboard.getId().length() > 0) {
					// A missing workbook path is handled above, as it is for worksheets.
					if (workbook.getFullPath().equals(dashboard.getPath())){
						page.setComment(dashboard.getId());
					}
					else {
						String message = String.format("Dashboard '%s' (id '%s') contains a path '%s' that doesn't correspond to the current workbook '%s'", dashboard.getName(), dashboard.getId(), dashboard.getPath(), workbook.getFullPath());
						BLIB.DBG_DEBUG.log(message);
					} 
				}
				MIRBridgeLib.setUiId(model, page, dashboard.getId());
				// Pages are numbered one after another from the given position.
				page.setPosition(pos++); 
				if (dashboard.isStory()) {
					page.setNativeType("Story");
				} else {
					page.setNativeType("Dashboard");
				}
				report.addReportItem(page);
				for (String sheet : dashboard.getWorksheets()) {
					MIRReportPage referenced = worksheets.get(sheet);
					if (referenced != null) {
						page.addReferencedReportItem(referenced);
					}
				}
				
				// Registering the page by its name lets later calls, such as stories, reference
				// it; a dashboard with the same name as a worksheet replaces that worksheet's
				// entry.
				worksheets.put(dashboard.getName(), page);
			}			
		}
	}

	private MIRReportField importReportField(TableauWorksheetColumn cols, MIRReport report, MIRReportItem axis, short pos, String kind, TableauWorkbookWorksheet worksheet, TableauWorkbook workbook, String translatedAlias) {
		// "Multiple Values" expands into one field per measure listed in the worksheet's
		// measure-names filter. The last field created is returned, or null when there is no
		// filter or nothing resolves.
		if (cols.getName().equals("Multiple Values")) {
			String datasource = cols.getDatasourceName();
			Map<String, String> aliases = null;

			for (TableauDataSource ds : workbook.getDatasources()) {
				if (!datasource.equals(ds.getName())) {
					continue;
				}
				TableauDataSourceColumn measures = ds.getColumn(":Measure Names");
				if (measures != null) {
					aliases = measures.getAliases();
				}
				break;
			}
			// The worksheet's measure-names filter supplies the values; without it no field is
			// created.
			TableauWorksheetUnionFilter filter = worksheet.getMeasureNamesfilter();
			if (filter == null) {
				return null;
			}
			Collection<TableauWorksheetColumn> values = filter.getColumns();
			MIRReportField ret = null;
			for (TableauWorksheetColumn value : values) {
				String valueTranslatedAlias = null;
				// Aliases of the data source's ":Measure Names" column are keyed as
				// "[datasource].instance", and a match becomes the field name.
				String alias = "[" + value.getDatasourceName() + "]." + value.getInstanceName();
				if (aliases != null) {
					valueTranslatedAlias = aliases.get(alias);
				}
				MIRReportField current = importReportField(value, report, axis, pos, kind, worksheet, workbook, valueTranslatedAlias);
				if (current == null) {
					continue;
				}
				ret = current;
				pos = (short) (current.getPosition() + 1);
			}
			return ret;
		}
		
		// ":Measure Names" itself never becomes a field.
		if (!cols.getName().equals(":Measure Names")) {
			final MIRFeature logicalAttribute = getSourceFeature(cols, report);

			if (logicalAttribute != null) {
				final MIRReportField logicalAttributeOrRegRef = new MIRReportField();
				logicalAttributeOrRegRef.setPosition(pos);
				
				// Without a translated alias, the field name is the derivation prefix glued
				// directly to the feature name, or the feature name alone.
				if (translatedAlias == null) {
					String derivationPrefix = cols.getDerivationPrefix();
					if (derivationPrefix != null && !derivationPrefix.isEmpty()) {
						translatedAlias = derivationPrefix + logicalAttribute.getName();
					} else {
						translatedAlias = logicalAttribute.getName();
					}
				}
				// An existing child with the same name bound to the same feature is logged as a
				// duplicate, and null is returned.
				MIRReportItem originalReportItem = axis.getChildReportItem(translatedAlias);
				if (originalReportItem instanceof MIRReportField && logicalAttribute.equals(((MIRReportField) originalReportItem).getFeature())) {
					MBI_TABLEAU.DBG_DUPLICATE_REPORTITEM.log(report.getName(), worksheet.getName(), translatedAlias);
				} else {
					logicalAttributeOrRegRef.setName(translatedAlias);
					logicalAttributeOrRegRef.addFeature(logicalAttribute); 
					pos = (short) (pos + 1);
					axis.addChildReportItem(logicalAttributeOrRegRef);
					logicalAttributeOrRegRef.setNativeType(kind);
					setAggregation(cols, logicalAttributeOrRegRef);
					return logicalAttributeOrRegRef;
				}
			}
		}
		return null;
	}
	
	private List<TableauWorksheetFilter> getFilters(TableauWorkbookWorksheet worksheet, List<TableauSharedView> sharedViews) {

		// Filter lists are grouped by filter id, in first-seen order.
		final Map<String, List<TableauWorksheetFilter>> filters = new LinkedHashMap<String, List<TableauView.TableauWorksheetFilter>>();

		for (final TableauSharedView sharedView : sharedViews) {
			// A shared view contributes only when it shares at least one datasource dependency
			// with the worksheet.
			Set<String> ds = new TreeSet<String>(worksheet.getDatasourceDependencies());
			ds.retainAll(sharedView.getDatasourceDependencies());
			if (ds.isEmpty()) {
				continue;
			}
			for (final TableauWorksheetFilter f : sharedView.getFilters()) {
				// Filters of kind "hide" are skipped everywhere.
				if ("hide".equals(f.getKind())) {
					continue;
				}
				List<TableauWorksheetFilter> list = filters.get(f.getId());
				if (list == null) {
					list = new ArrayList<TableauWorksheetFilter>();
					filters.put(f.getId(), list);
				}
				list.add(f);
			}
		}
		for (final TableauWorksheetFilter f : worksheet.getFilters()) {
			if ("hide".equals(f.getKind())) {
				continue;
			}
			List<TableauWorksheetFilter> list = filters.get(f.getId());
			if (list == null) {
				list = new ArrayList<TableauWorksheetFilter>();
				filters.put(f.getId(), list);
			}
			list.add(f);
		}
		List<TableauWorksheetFilter> result = new ArrayList<TableauView.TableauWorksheetFilter>();
		// The result follows slice order, with a shared view's filters before the worksheet's own
		// for the same id. Slices [A, B] with A in both sources and C only on the sheet give
		// [shared A, sheet A]; C is dropped.
		for (String sliceId : worksheet.getSlices()) {
			List<TableauWorksheetFilter> list = filters.get(sliceId);
			if (list != null) {
				result.addAll(list);
			}
		}
		return result;
	}

	private MIRFeature getAmbiguousReportAttribute(MIRReport model, String datasourceName, String alias) {
	
		// A data source without an ambiguous-columns classifier has no entry, and the lookup gives
		// null.
		Map<String, MIRFeature> amb = ambiguousColumnsIndex.get(datasourceName);
		if (amb == null) {
			return null;
		}
		MIRFeature logicalAttribute = amb.get(alias);
		return logicalAttribute;
	}

	private void setAggregation(TableauWorksheetColumn src, MIRModelObject dst) {
		// A derivation other than "None" is stored as the comment, which also keeps report fields
		// out of processViews' deletion.
		String derivation = src.getDerivation();
		if ((derivation != null) && !derivation.equals("None") ) {
			dst.setComment(derivation);
		}
	}

	private MIRFeature getSourceFeature(TableauWorksheetColumn src, MIRReport model) {
		
		// The bracket-stripped column name is looked up in the data source's column index first,
		// then among its ambiguous columns.
		MIRFeature logicalAttribute = null;
		Map<String, MIRFeature> views = dimensionalColumnsIndex.get(src.getDatasourceName());
		String localName = TableauUtil.removeSquareBrackets(src.getName());
		if (views != null) {
			logicalAttribute = views.get(localName);
		}
		if (logicalAttribute == null) {
			logicalAttribute = getAmbiguousReportAttribute(model, src.getDatasourceName(), localName);
		}
		return logicalAttribute;
	}

	private MIRPackage getDatasourcePackage(final MIRStoreModel model , final TableauDataSource datasource) {
		// Store type 1 shares one design package named after the model, store type 0 shares one
		// schema, and any other store type gets a package per data source.
		if (model.getStoreType() == 1) {
			return getDatasourceOlapPackage(model, datasource);
		} else if (model.getStoreType() == 0) {
			return getDatasourceRelationalPackage(model, datasource);
		}
		return getDatasourceReportPackage(model, datasource);
	}

	
	private MIRPackage getDatasourceReportPackage(final MIRStoreModel model , final TableauDataSource datasource) {
		// Packages are found by name. Two data sources with the same caption share one package,
		// and only the first one's properties are written.
		final String packageName = getPackageName(datasource, null);
		MIRDesignPackage designPackage = model.getDesignPackage(packageName);
		if (designPackage == null) {
			designPackage = new MIRDesignPackage();
			designPackage.setName(packageName);
			designPackage.setUserDefined(true);
			if (!designPackage.getName().equals(datasource.getPhysicalName())) {
				designPackage.setPhysicalName(datasource.getPhysicalName());
			}
			// The boolean property is stored as the string "true" or "false".
			MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, designPackage.getElementType(), UDP_USE_EXTRACT, (byte) 0, "", "", "SQL_BOOLEAN", true), datasource.isUseExtract() ? "true" : "false", designPackage);
			if ((datasource.getExtractLastUpdateTime() != null) && !datasource.getExtractLastUpdateTime().isEmpty()){
				MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, designPackage.getElementType(), UDP_EXTRACT_LAST_UPDATE_TIME, (byte) 0, "", "", "SQL_VARCHAR", true), datasource.getExtractLastUpdateTime(), designPackage);
			}
			// The parameters data source keeps the PARAMETERS native type, so isDatasourcePackage
			// excludes its package.
			if (packageName.equals(PARAMETERS))
				designPackage.setNativeType(PARAMETERS);
			else if (datasource.isPublished())
				designPackage.setNativeType(PUBLISHED_DATA_SOURCE_CONTAINER_NAME);
			else
				designPackage.setNativeType(DATA_SOURCE_CONTAINER_NAME);
			model.addDesignPackage(designPackage);
		}
		return designPackage;
	}

	private MIRPackage getDatasourceOlapPackage(final MIRStoreModel model , final TableauDataSource datasource) {
		// Every data source reuses this one package, so its properties come from whichever data
		// source created it.
		final String packageName = model.getName();
		MIRDesignPackage designPackage = model.getDesignPackage(packageName);
		if (designPackage == null) {
			designPackage = new MIRDesignPackage();
			designPackage.setName(packageName);
			if (!designPackage.getName().equals(datasource.getPhysicalName())) {
				designPackage.setPhysicalName(datasource.getPhysicalName());
			}
			MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, designPackage.getElementType(), UDP_USE_EXTRACT, (byte) 0, "", "", "SQL_BOOLEAN", true), datasource.isUseExtract() ? "true" : "false", designPackage);
			if ((datasource.getExtractLastUpdateTime() != null) && !datasource.getExtractLastUpdateTime().isEmpty()){
				MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, designPackage.getElementType(), UDP_EXTRACT_LAST_UPDATE_TIME, (byte) 0, "", "", "SQL_VARCHAR", true), datasource.getExtractLastUpdateTime(), designPackage);
			}
			designPackage.setNativeType(DATA_SOURCE_CONTAINER_NAME);
			model.addDesignPackage(designPackage);
		}
		return designPackage;
	}

	private MIRPackage getDatasourceRelationalPackage(final MIRStoreModel model , final TableauDataSource datasource) {
		// Relational stores put all tables into one database schema data package named after the
		// model.
		final String packageName = model.getName();
		MIRDataPackage designPackage = model.getDataPackage(packageName);
		if (designPackage == null) {
			designPackage = new MIRDatabaseSchema();
			designPackage.setName(packageName);
			MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, designPackage.getElementType(), UDP_USE_EXTRACT, (byte) 0, "", "", "SQL_BOOLEAN", true), datasource.isUseExtract() ? "true" : "false", designPackage);
			if ((datasource.getExtractLastUpdateTime() != null) && !datasource.getExtractLastUpdateTime().isEmpty()){
				MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, designPackage.getElementType(), UDP_EXTRACT_LAST_UPDATE_TIME, (byte) 0, "", "", "SQL_VARCHAR", true), datasource.getExtractLastUpdateTime(), designPackage);
			}
			designPackage.setNativeType(DATA_SOURCE_CONTAINER_NAME);
			model.addDataPackage(designPackage);
		}
		return designPackage;
	}



	private void importDimensionFilters(Map<String, MIRFeature> views, List<TableauFilter> filters) {
		// Filters are resolved by column physical name; an unresolved filter is logged as a
		// warning and skipped.
		for (final TableauFilter filter : filters) {
			MIRFeature feature = views.get(filter.getColumn());
			if (feature == null) {
				MBI_TABLEAU.WRN_CANNOT_FIND_COLUMN_FOR_FILTER.log(filter.getColumn());
				continue;
			}
			
			MIRClassifier classifier = feature.getClassifier();
			MIRCondition condition = new MIRCondition();
			// The condition lives on the column's own classifier, where processDatasourceFilters
			// later finds its map.
			condition.setName(filter.getName() + "_filter");
			classifier.addFeatureUniqueName(condition);
			MIRFeatureMap map = getFeatureMap(condition);
			// composeFormula has to run before getCalculationFormula is read.
			filter.composeFormula();
			map.setOperation(filter.getCalculationFormula());
		}
	}
	
	private byte importDimensionColumns(final MIRStoreModel model, 
			final MIRClassifier dimensionClassifierAttributes,
			final Iterator<TableauDataSourceColumn> columnsIterator, 
			final Set<MIRClassifier> physicalSources, 
			final MIRDataTypeConverter typeConverter,
			final List<MIRFeature> allAttributes) {
		// Starts at 2 and drops to 0 once a measure or unrecognised role appears, never going
		// back: [Dimension, Measure, Dimension] gives 0, and no columns gives 2.
		byte lastType = 2;
		while (columnsIterator.hasNext()) {
			final TableauDataSourceColumn column = columnsIterator.next();
			// Every column is imported whatever its role; the role affects only the returned type.
			final ColumnRole role = ColumnRole.getValue(column.getRole());
			if (role == ColumnRole.Measure) {
				lastType = 0;
			}
			else if (role == ColumnRole.UNDEFINED) {
				lastType = 0;
				String msg = "Column role '" //$NON-NLS-1$
						+ column.getRole()
						+ "' was not recognized."; //$NON-NLS-1$
				BLIB.DBG_DEBUG.log(msg);
			}
			final MIRFeature columnOriginDesignAttributeOrMeasuredObject = importDimensionColumn(model, dimensionClassifierAttributes, column, physicalSources, typeConverter);
			allAttributes.add(columnOriginDesignAttributeOrMeasuredObject);
		}
		return lastType;
	}

	private MIRFeature importDimensionColumn(final MIRStoreModel model, 
			final MIRClassifier dimensionClassifierAttributes, 
			final TableauDataSourceColumn column, 
			final Set<MIRClassifier> physicalSources,
			final MIRDataTypeConverter typeConverter) {
		// Created as a dimension-side feature whose kind depends on the store type and role.
		final MIRStructuralFeature columnOriginDesignAttributeOrMeasuredObject = createColumn(model.getStoreType(), ColumnRole.getValue(column.getRole()), column.getColumnType());
		// The name falls back from caption to name to physical name; the column's name becomes the
		// physical name when it differs.
		String translatedFieldName = column.getCaption();
		if ((translatedFieldName == null) || translatedFieldName.isEmpty()) {
			translatedFieldName = column.getName();
		}
		if ((translatedFieldName == null) || translatedFieldName.isEmpty()) {
			translatedFieldName = column.getPhysicalName();
		}
		columnOriginDesignAttributeOrMeasuredObject.setName(translatedFieldName);
		if (!columnOriginDesignAttributeOrMeasuredObject.getName().equals(column.getName())) {
			columnOriginDesignAttributeOrMeasuredObject.setPhysicalName(column.getName());
		}
		columnOriginDesignAttributeOrMeasuredObject.setDescription(column.getDescription());

		final String datatype = column.getDatatype();
		final MIRType tableauDatatypeRef = importDatatype(model, datatype, 0, 0, typeConverter);
		columnOriginDesignAttributeOrMeasuredObject.addType(tableauDatatypeRef); 
		if (tableauDatatypeRef.getDataType().equals("undefined") && (datatype != null) && (datatype.length() > 0)){
			columnOriginDesignAttributeOrMeasuredObject.setComment(datatype);
		}
		dimensionClassifierAttributes.addFeatureUniqueName(columnOriginDesignAttributeOrMeasuredObject); 

		final String formula = column.getCalculationFormula();

		// A calculation formula becomes the operation of the attribute's incoming map, to be
		// parsed in post-processing.
		if (formula != null && formula.length() > 0) {
			final MIRFeatureMap createdAttributeMap = getFeatureMap(columnOriginDesignAttributeOrMeasuredObject);
			createdAttributeMap.setOperation(formula);
		}
		// Link to physical sources, for logical chain.
		if ((physicalSources != null) && (physicalSources.size() > 0)) {
			for (final MIRClassifier src : physicalSources) {
				// The source column is looked up by physical name, or by the new attribute's name
				// when that is empty.
				MIRFeature srcAttr = src.getFeature(column.getPhysicalName() == null || column.getPhysicalName().isEmpty() ? columnOriginDesignAttributeOrMeasuredObject.getName() : column.getPhysicalName());
				// A missing source column is created on the physical table with the same name,
				// comment and type, so lineage always reaches a physical feature.
				if (srcAttr == null) {
					srcAttr = createFeature(src);
					srcAttr.setName(columnOriginDesignAttributeOrMeasuredObject.getName());
					if (!srcAttr.getName().equals(columnOriginDesignAttributeOrMeasuredObject.getPhysicalName())) {
						srcAttr.setPhysicalName(columnOriginDesignAttributeOrMeasuredObject.getPhysicalName());
					}
					srcAttr.setComment(columnOriginDesignAttributeOrMeasuredObject.getComment());
					srcAttr.addType(columnOriginDesignAttributeOrMeasuredObject.getType());
					// Columns created on flat text files get lineage option 8192.
					if (src instanceof MIRFlatTextFile) {
						srcAttr.setLineageOption(8192);
					}
					src.addFeature(srcAttr); 
				}
				if (srcAttr != null) {
					final MIRFeatureMap columnMap = getFeatureMap(columnOriginDesignAttributeOrMeasuredObject);
					addSourceFeature(columnMap, srcAttr);
				}
			}
		}
		return columnOriginDesignAttributeOrMeasuredObject;
	}
	
	private MIRFeature createFeature(final MIRClassifier src) {
		// Data sets get data attributes and every other classifier gets plain attributes.
		return src instanceof MIRDataSet ? new MIRDataAttribute() : new MIRAttribute();
	}

	private MIRFeature getFeatureByFullName(String fullName, Map<String, MIRClassifier> tables) {
	
		// A name like "[Orders].[Customer ID]" splits on "].[" into "[Orders" and "Customer ID]",
		// and each part goes through TableauUtil.removeSquareBrackets.
		String dName = getDimensionNameByFeatureFullName(fullName);
		String attrName = getFeatureNameByFullName(fullName);
		MIRClassifier dc = tables.get(dName);
		// The logical table's attribute is found through lineage: a source table's column of that
		// name whose outgoing map ends in this logical table.
		if (dc != null) {
			MIRClassifierMap inMap = dc.getDestinationOfClassifierMap();
			if (inMap != null) {
				SortedSet<MIRClassifier> sl = inMap.getSourceClassifiers();
				for (MIRClassifier sourceClassifier : sl) {
					MIRFeature sf = sourceClassifier.getFeature(attrName);
					if (sf != null) {
						SortedSet<MIRFeatureMap> dfms = sf.getSourceOfFeatureMaps(); 
						for (MIRFeatureMap fm : dfms) {
							if ((fm.getDestinationFeature() != null) && (fm.getDestinationFeature().getClassifier() == dc)) {
								return fm.getDestinationFeature();
							}
						}
					}
				}
			}
		}

		// If lineage does not match, the attribute is looked up by physical name in the logical
		// table.
		return TableauUtil.getFeatureByPhysicalName(dc, attrName);
	}

	private String getDimensionNameByFeatureFullName(String name) {
		// A name without "].[" gives null. For more than two parts, only the first and second are
		// used.
		String[] parts = name.split("\\]\\.\\[");
		if (parts.length > 1) {
			return TableauUtil.removeSquareBrackets(parts[0]);
		}
		else {
			return null;
		}
	}
	private String getFeatureNameByFullName(String name) {
		// Without the separator the feature name is "".
		String[] parts = name.split("\\]\\.\\[");
		if (parts.length > 1) {
			return TableauUtil.removeSquareBrackets(parts[1]);
		}
		return "";
	}
	
	private MIRFeatureMap getFeatureMap(final MIRFeature feature) {
		
		// Null input returns null.
		MIRFeatureMap featureMap = null;
		if (feature != null) {
			featureMap = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
		}
		return featureMap;
	}

	private MIRClassifierMap getClassifierMap(final MIRClassifier classifier) {
		// Null input returns null.
		MIRClassifierMap result = null;
		if (classifier != null) {
			result = MIRBridgeLib.getDestinationOfClassifierMap(classifier, true);
		}
		return result;
	}

	private void addSourceFeature(MIRFeatureMap destinationOfFeatureMap, MIRFeature attribute) {
		MIRBridgeLib.addSourceFeature(destinationOfFeatureMap, attribute);
	}


	private void importJoin(final Map<String, MIRClassifier> logicalTables,
			final TableauJoinRelation relation, 
			TableauDataSource datasource,
			MIRNamespace joins) {

		// Depth 2 is a single comparison at the root, and depth 3 is a root operator over
		// comparisons; any other depth is logged as an unknown join type and skipped.
		if (relation == null) {
			return;
		}

		if (relation.getExpressionsDepth() < 2 || relation.getExpressionsDepth() > 3) {
			MBI_TABLEAU.WRN_UNKNOWN_JOIN_TYPE.log(relation.getRootExpression().toString());
			return;
		}
		
		final LinkedList<TableauJoinExpressionPhrase> expressions = new LinkedList<TableauJoinExpressionPhrase>();
		String expressionLinkOperation = null;
		final TableauExpression rootExpression = relation.getRootExpression();

		if (relation.getExpressionsDepth() == 2) {
			final TableauJoinExpressionPhrase expressionFeaturesPair = getJoinExpressionPhrase(rootExpression, logicalTables);

			if (expressionFeaturesPair != null) {
				expressions.add(expressionFeaturesPair);
			}
		} else if (relation.getExpressionsDepth() == 3) {
			// The root's operation links the sub-comparisons in the joined condition text.
			expressionLinkOperation = rootExpression.getOperation();

			for (final TableauExpression ge : rootExpression.getSubExpressions()) {
				final TableauJoinExpressionPhrase expressionFeaturesPair = getJoinExpressionPhrase(ge, logicalTables);

				if (expressionFeaturesPair != null) {
					expressions.add(expressionFeaturesPair);
				}
			}

		}

		 // to compose generated join name
		final StringBuilder expressionListText = new StringBuilder("FK_");
		 
		// All phrases of a relation share one name, such as
		// "FK_[Orders].[CustID]-[Customers].[ID];". initNewTableJoin finds the join by that name,
		// so the comparisons accumulate in one join.
		for (TableauJoinExpressionPhrase expression : expressions) {
			expressionListText.append(String.format("%s-%s;", getFeatureFullName(expression.leftOperand), getFeatureFullName(expression.rightOperand)));
		}

		// The set holds each join once even though every phrase returns the same object.
		final Set<MIRJoin> joinSet = new HashSet<MIRJoin>();
		for (final TableauJoinExpressionPhrase expression : expressions) {
			// Without a joins package, the first right operand's namespace is used, and that
			// choice also passes to the sub-relations.
			if (joins == null && expression.rightOperand != null) {
				joins = expression.rightOperand.getClassifier().getNamespace();
			}

			MIRJoin join = createJoin(expression.rightOperand, expression.leftOperand, expression.expressionOperator, joins, expressionLinkOperation, expressionListText.toString(), relation.getJoinType());
			// createJoin returns null for self-joins and missing operands; those are skipped.
			if (join == null) {
				continue;
			}
			joinSet.add(join);
			join.setNativeType("Join");
		}

		// Maps without an expression are handed to a fresh JoinParser; a parse failure is printed
		// and the remaining maps are still processed.
		for (MIRJoin join : joinSet) { // second pass - try to find calculated joins
			List<MIRFeatureMap> ffmList = join.getClassifierMap().getFeatureMapByPosition();
			
			for (final MIRFeatureMap ffm : ffmList) {
				final JoinParser parser = new JoinParser(MIRLogger.getLogger());
				if (ffm.getExpression() == null) {
					try {
						parser.parse(ffm);
					} catch (MIRException e) {
						e.printStackTrace();	
					}
				}
			}
		}
				
		// Sub-relations are joined with the same logical tables and the same namespace.
		final Collection<TableauJoinRelation> subRelations = relation.getSubRelations();
		for (TableauJoinRelation subRelation : subRelations) {
			importJoin(logicalTables, subRelation, datasource, joins);
		}
	}
	
	private TableauJoinExpressionPhrase getJoinExpressionPhrase(final TableauExpression expr, final Map<String, MIRClassifier> tables) {
		// Expects exactly two sub-expressions holding the operand names; fewer would throw
		// NoSuchElementException.
		final Iterator<TableauExpression> iter = expr.getSubExpressions().iterator();
		String left = iter.next().getOperation();
		String right = iter.next().getOperation();
		// Both operands must name logical tables of this data source; otherwise the comparison is
		// dropped.
		if (tables.containsKey(getDimensionNameByFeatureFullName(left))
				&& tables.containsKey(getDimensionNameByFeatureFullName(right)) ) {

			MIRFeature attribute1 = getFeatureByFullName(left, tables);
			MIRFeature attribute2 = getFeatureByFullName(right, tables);
			if (attribute1 != null && attribute2 != null) {
				return new TableauJoinExpressionPhrase(attribute1, attribute2, expr.getOperation());
			}
		}
		return null;
	}
	
	private MIRJoin createJoin(MIRFeature rightAttribute, MIRFeature leftAttribute, String operation, MIRNamespace joins, String linkOperation, String name, byte joinType) {

		// A null operand yields no join.
		if (rightAttribute == null || leftAttribute == null)
			return null;

		if (name == null || name.length() == 0) {
			name = String.format("FK_%s-%s;", getFeatureFullName(rightAttribute), getFeatureFullName(leftAttribute));
		}
		
		// Roles are named after the classifier of the first feature ("src_") and of the second
		// ("dst_"), each added once per join.
		MIRClassifier leftTable = rightAttribute.getClassifier();
		MIRClassifier rightTable = leftAttribute.getClassifier();

		// Joining a feature to itself is logged and skipped.
		if (rightAttribute == leftAttribute)  {

			MBI_TABLEAU.DBG_JOIN_CANNOT_ADD_REFERENCE_ON_ITSELF.log(name, leftTable.getPhysicalName(), rightAttribute.getPhysicalName() );
			return null;
		}

		// Both sides always get multiplicity 1..*.
		String factor1 = "1..*";
		String factor2 = "1..*";
		MIRJoin join = initNewTableJoin(joins, name, String.format("%s-%s",getFeatureFullName(rightAttribute), getFeatureFullName(leftAttribute)), joinType);

		final String leftRoleName = "src_" + MIRBridgeLib.getPhysicalName(leftTable);
		if (join.getJoinRole(leftRoleName) == null) {
			MIRJoinRole role = new MIRJoinRole();
			role.setName(leftRoleName);
			role.setLeft(true);
			role.setMultiplicity(factor1);
			role.addJoin(join);
			role.addClassifier(leftTable);
		}

		final String rightRoleName = "dst_" + MIRBridgeLib.getPhysicalName(rightTable);
		if (rightTable != null && join.getJoinRole(rightRoleName) == null) {
			MIRJoinRole role = new MIRJoinRole();
			role.setLeft(false);
			role.setName(rightRoleName);
			role.setMultiplicity(factor2);
			role.addJoin(join);
			role.addClassifier(rightTable);
		}

		MIRClassifierMap classifierMap = join.getClassifierMap();

		// Relies on initNewTableJoin having created a feature map under the same name.
		MIRFeatureMap fMap = classifierMap.getFeatureMap(name);

		// Both classifiers become sources of the join's classifier map.
		MIRBridgeLib.addSourceClassifier(classifierMap, leftTable);
		MIRBridgeLib.addSourceClassifier(classifierMap, rightTable);

		if (rightAttribute != null) {
			if (!fMap.containsSourceFeature(rightAttribute)) {
				fMap.addSourceFeature(rightAttribute);
			} else {
				MBI_TABLEAU.DBG_CANNOT_ADD_TWICE.log(rightAttribute.getName(), name);
			}
		}

		if (leftAttribute != null) {
			if (!fMap.containsSourceFeature(leftAttribute)) {
				fMap.addSourceFeature(leftAttribute);
			} else {
				MBI_TABLEAU.DBG_CANNOT_ADD_TWICE.log(leftAttribute.getName(), name);
			}
		}

		// A second comparison is appended with the link operation, AND by default: "A"."x" =
		// "B"."y" AND "A"."z" = "B"."w".
		String link = "";
		
		if (fMap.getOperation().length() > 0) {
			if (linkOperation == null) {
				linkOperation = "AND";
			}
			link = " " + linkOperation + " "; //$NON-NLS-1$ //$NON-NLS-2$
		}

		fMap.setOperation(fMap.getOperation() + link + 
				TableauJoinExpressionPhrase.getStrJoinOperation(rightAttribute, leftAttribute, operation));

		// The classifier map mirrors the full accumulated condition text.
		classifierMap.setOperation(fMap.getOperation());

		return join;
	}

	private MIRJoin initNewTableJoin(final MIRNamespace joins, String name, String physical, byte type) {
		MIRJoin currentJoin = null;

		// An existing element with this name is reused and must be a join.
		currentJoin = (MIRJoin) joins.getNamespaceElement(name);
		if (currentJoin != null) {
			return currentJoin;
		}
		currentJoin = new MIRJoin();
		currentJoin.setName(name);
		if (!currentJoin.getName().equals(physical)) {
			currentJoin.setPhysicalName(physical);
		}
		currentJoin.setType(type);
		currentJoin.setUserDefined(true);
		joins.addNamespaceElement(currentJoin);

		// A new join gets a condition feature of the same name as the destination of its single
		// named feature map.
		MIRCondition condition = new MIRCondition();
		condition.setName(currentJoin.getName());
		currentJoin.addFeature(condition);

		// A join created just above has no classifier map yet, so one is built and bound to it as
		// both destination and owner.
		MIRClassifierMap classifierMap = currentJoin.getDestinationOfClassifierMap();
		if (classifierMap == null) {
			classifierMap = new MIRClassifierMap();
			classifierMap.addDestinationClassifier(currentJoin);
			classifierMap.addClassifier(currentJoin);
		}
		MIRFeatureMap fMap = new MIRFeatureMap();
		fMap.setName(name);
		fMap.addClassifierMap(classifierMap);
		fMap.addDestinationFeature(condition);
		short position = 0;
		// The position is the classifier map's feature map count after this map was added.
		position = (short) classifierMap.getFeatureMapCount();
		fMap.setPosition(position);
		return currentJoin;
	}

	private String getFeatureFullName(MIRFeature feature) {
		String result = "";
		if (feature == null) {
			return result;
		}
		// Gives "[table].[feature]" from TableauUtil.getName; null gives "".
		result = String.format("[%s].[%s]",
				TableauUtil.getName(feature.getClassifier()), TableauUtil.getName(feature));
		return result;
	}

	
	/**
	 * Unpack and parse tableau workbook or datasource from a .twbx or .tdsx package
	 * @param workbookPackage - .twbx or .tdsx package
	 * @param tableauWorkbooksSaxHandler - SAX handler
	 * @throws MIRException - exception
	 */
	private static <T> void unpackAndParseTableuaWorkbookFromPackage(File workbookPackage, TableauServerHandlerBase<T> tableauWorkbooksSaxHandler) throws MIRException {
		ZipFile zipFile = null;
		
		try {
			// Only the first entry ending in ".tds" or ".twb" is parsed, in zip order. A package
			// with neither leaves the handler empty without an error.
			zipFile = new ZipFile(workbookPackage);
			Enumeration<? extends ZipEntry> enumeration = zipFile.entries();

			while (enumeration.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) enumeration.nextElement();
				// ".twbx" and ".tdsx" entries do not end with ".twb" or ".tds", so nested packages
				// are not parsed.
				if (entry.getName().endsWith(TableauInputType.Datasource.getExtension()) || entry.getName().endsWith(TableauInputType.Workbook.getExtension())) {
					InputStream is = null;
					try {
						is = zipFile.getInputStream(entry);
						parseXmlWorkbook(is, tableauWorkbooksSaxHandler);
					} finally {
						if (is != null)
							is.close();
					}						
					// The entry stream is closed in finally before the loop stops.
					break;
				}
			}
		} catch (ZipException e) {
			throw new MIRException(e);
		} catch (IOException e) {
			throw new MIRException(e);
		} finally {
			// The zip is closed in every case; a close failure is wrapped and replaces any earlier
			// exception.
			try {
				if (zipFile != null) {
					zipFile.close();
				}
			} catch (IOException e) {
				throw new MIRException(e);
			}
		}
	}
	

	public static void main(String[] args) {

		// Runs with empty options and logs any MIRException instead of rethrowing it.
		MIRTableauImport importer = new MIRTableauImport();
		BridgeOptions bos = new BridgeOptions();

		try {
			importer.run(bos);
		} catch (MIRException e) {
			MBI_TABLEAU.ERR_GENERIC_ERROR.log(e, e.toString());
		}
	}
	
	private MIRType importDatatype(MIRModel model, String datatype, 
			int length, 
			int precision,
			MIRDataTypeConverter typeConverter) {
		// Null, empty or "undefined" datatypes share the model's undefined base type.
		if ((datatype == null) || datatype.isEmpty() || "undefined".equals(datatype)) {
			return TableauUtil.getUndefinedBaseType(model);
		}

		// Every caller passes length and precision 0, so the key is the datatype followed by
		// "_0_0".
		String key = String.format("%s_%d_%d", datatype, length, precision);

		MIRDerivedType type = dTypes.get(key);

		if (type != null)
			return type;

		// A new derived type is added to the model and cached, so later columns of the same
		// datatype share it.
		type = typeConverter.getImportType(datatype, length, precision, datatype);
		type.setUserDefined(false);
		model.addType(type);
		// The base type is chosen by the logical name of the derived type's data type.
		MIRBaseType baseType = getBaseType(model, MIRBaseTypeList.getLogicalName(type.getDataType()));
		type.addDerivedFromConcreteType(baseType);

		dTypes.put(key, type);
		return type;
	}
	
	private MIRBaseType getBaseType(MIRModel model, String baseTypeName) {
		MIRBaseType baseType = null;

		// Scans all model types; if several base types match the name, the last one wins.
		Iterator iter = model.getTypeIterator();
		while (iter.hasNext()) {
			MIRType t = (MIRType) iter.next();
			if (((t instanceof MIRBaseType)
					&& (t.getName().equals(baseTypeName))))
				baseType = (MIRBaseType) t;
		}
		// A missing base type is created with its data type name, which also becomes the physical
		// name when it differs.
		if (baseType == null) {
			baseType = new MIRBaseType();
			baseType.setName(baseTypeName);
			baseType.setDataType(MIRBaseTypeList.getDataTypeName(baseTypeName));
			String bn = MIRBaseTypeList.getDataTypeName(baseTypeName);
			if (!baseType.getName().equals(bn)) {
				baseType.setPhysicalName(bn);
			}
			model.addType(baseType);
		}
		return baseType;
	}

	private MIRDataTypeConverter getTypeConverter(TableauDataStoreTypes dataStore) throws MIRException {
		// Converters are cached per data store type.
		MIRDataTypeConverter converter = mirTypeConverters.get(dataStore);
		if(converter == null) {
			converter = new MIRDataTypeConverter(dataStore.getMirDataStoreVersion(), dataStore.getMirDataStoreId());
			mirTypeConverters.put(dataStore, converter);
		}
		return converter;
	}
	
	private void resolveTableauExternalizedConnections(MIRStoreModel model) {
		// Collapses plain copy maps inside TABLEAU store connections, two namespace levels deep.
		SortedSet<MIRStoreConnection> storeConnections = model.getStoreConnections();
		for (MIRStoreConnection sc : storeConnections) {
			// Only connections whose system type is exactly "TABLEAU" are processed.
			if (sc.getSystemType().equals("TABLEAU")) {
				Collection<MIRConnectionNamespace> ds = sc.getConnectionNamespaces();
				for (MIRConnectionNamespace d : ds) {
					SortedSet<MIRNamespaceElement> dElements = d.getNamespaceElements();
					for (MIRNamespaceElement nse : dElements) {
						if (!(nse instanceof MIRConnectionNamespace)) 
							continue;
						SortedSet<MIRNamespaceElement> nseElements = ((MIRConnectionNamespace)nse).getNamespaceElements();
						for (MIRNamespaceElement ife : nseElements) {
							if (!(ife instanceof MIRClassifier))
								continue;
							List<MIRFeature> efs = ((MIRClassifier)ife).getFeatureByPosition();
							for (MIRFeature ef : efs) {
								List<MIRFeatureMap> fms = new LinkedList<MIRFeatureMap>(ef.getSourceOfFeatureMaps());
								for (MIRFeatureMap fm : fms) {
									// A map with no operation, one source and no control is a
									// plain copy, so its destination is bypassed.
									if (fm.getOperation().isEmpty() && (fm.getSourceFeatureCount() == 1) && (fm.getControlFeatureCount() == 0)) {
										fm.removeSourceFeature(ef);
										MIRFeature dfeature = fm.getDestinationFeature();
										// Report fields of the copy are repointed to the
										// connection feature before the map goes away.
										List<MIRReportField> features = new LinkedList<MIRReportField>(dfeature.getReportFields());
										for (MIRReportField rf : features) {
											rf.removeFeature();
											rf.addFeature(ef);
										}
										// The owning classifier map is deleted once its last
										// feature map is gone.
										MIRClassifierMap toDeleteClassifierMap = fm.getClassifierMap();
										fm.delete();
										if (toDeleteClassifierMap.getFeatureMapCount() == 0)
											toDeleteClassifierMap.delete();
										
										// The copy's outgoing source and control roles move to the
										// connection feature, so for ef -> D -> E, E now reads ef;
										// D itself stays for cleanupClassifiers to judge.
										List<MIRFeatureMap> sfms = new LinkedList<MIRFeatureMap>(dfeature.getSourceOfFeatureMaps());
										for (MIRFeatureMap sfm : sfms) {
											sfm.removeSourceFeature(dfeature);
											MIRBridgeLib.addSourceFeature(sfm, ef);
										}		
										List<MIRFeatureMap> cfms = new LinkedList<MIRFeatureMap>(dfeature.getControlOfFeatureMaps());
										for (MIRFeatureMap cfm : cfms) {
											cfm.removeControlFeature(dfeature);
											MIRBridgeLib.addControlFeature(cfm, ef);
										}	
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
