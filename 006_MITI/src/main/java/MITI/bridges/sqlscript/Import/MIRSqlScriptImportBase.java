package MITI.bridges.sqlscript.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRConnectionSummarizer;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.bridgelib.parsers.DiParser;
import MITI.bridges.bridgelib.parsers.ParserBase;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.sqlscript.util.DirectoryTraversalBase;
import MITI.bridges.sqlscript.util.ScriptDirectoryTraversal;
import MITI.bridges.sqlscript.util.ShellVariableProcessor;
import MITI.ddl.util.ComplexTypeParser;
import MITI.ddl.util.LiteralMatcher;
import MITI.ddl.util.ShellParameters;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.expression.analyzer.StatementMetaInfo;
import MITI.expression.analyzer.decoration.MIRDecorUtil;
import MITI.expression.analyzer.parser.MIRParserHelper;
import MITI.messages.MIRSqlScript.MBI_SQLSCRPT;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRConstantNode;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDelimiterNode;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIREmbeddedTransformation;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRQueryFilter;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRSystemPackage;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRType;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.mix.MIRMixManager;
import MITI.summary.EtlSummarizer;
import MITI.util.MiscParams;
import MITI.util.Pair;
import MITI.util.StringDigest;
import MITI.util.StringUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.Stack;

/**
 * SQL Script bridge.
 */
public abstract class MIRSqlScriptImportBase extends JavaBridge implements MultiModelImport, ModelTest {
	/**
	 * Name of the connection namespace that postProcess looks up in each file store (store type 2)
	 * to start the recursive query-table post-processing.
	 */
	public static final String  FAKE_ROOT = "Fake Root";
    /**
     * Store name used by processScript for the per-script default store when misc_defaultDatabase
     * is null or empty.
     */
    private static final String DEFAULT_DATABASE = "Database";
    /**
     * Native type compared in propagateFeatures; it holds the same text as ScriptParser.TEMPORARY,
     * which the parser assigns to temporary tables, so both checks match the same tables.
     */
    private static final String TEMPORARY_TABLE = "Temporary";

    /**
     * processScript replaces this with the parser's own list, so propagateFeatures sees the
     * declared outputs recorded while parsing the most recent script; before any script is parsed
     * it is an empty list.
     */
    protected List<MIRClassifier> fullyDefinedOutputTables = new LinkedList<>();
    /**
     * Set at the start of run; getDirectoryTraversal reads its filters and processScripts its
     * clearCache flag, so neither may be called before run has built it.
     */
    protected Options options;
    /**
     * Charset name used by processScript to decode script bytes; UTF-8 from the constructor unless
     * processMiscellaneous accepts a supported -e or -encoding value.
     */
    protected String misc_charset;
    /**
     * Name given to each script's default connection package in processScript; null leaves that
     * package unnamed.
     */
    protected String misc_defaultSchema;
    /**
     * Names the per-script default store in processScript and, when not empty, is written as a
     * Database property by createConnections.
     */
    protected String misc_defaultDatabase;
    /**
     * Only written as a Server property by createConnections, and only when not empty.
     */
    protected String misc_defaultServer;
    /**
     * Copied to the parser's integration flag; it also adds Output properties to DDL queries in
     * processScripts and keeps dangling outputs and destination-bearing leaf maps during cleanup.
     */
    protected boolean misc_purview;
    /**
     * Passed to every ScriptParser, which reports it through captureConditionExpressions.
     */
    protected boolean misc_conditionExpression;
	/**
	 * Saves, loads and copies content models; assigned in run before processScripts needs it.
	 */
	protected MIRMixManager mixManager;
	/**
	 * Script root read by processOptions; run uses it as the directory model name and traversal
	 * root, and processScripts as part of the cache key.
	 */
	protected String directoryPath;
	/**
	 * Created by traversDirectory and kept so that processScripts can read each script's bytes
	 * through readScriptText.
	 */
	DirectoryTraversalBase traversal;
    /**
     * Opening and closing markers of shell variable references, filled by fillShellPatternPairs; a
     * null closing marker is handed to LiteralMatcher as it is.
     */
    private List<Pair<String, String>> shellPatternPairs = new LinkedList<>();
    /**
     * Patterns passed to LiteralMatcher as escapes; fillShellPatternPairs adds a backslash-dollar
     * pattern.
     */
    private List<String> escapePatterns = new LinkedList<>();
    /**
     * Non-null only when the -s misc parameter names a variables file; it then supplies per-script
     * variables, collects substitutions and writes YAML at the end of run.
     */
    private ShellVariableProcessor shellVarProcessor = null;

    public MIRSqlScriptImportBase() {
        // Gives scripts a UTF-8 decoding when no encoding misc parameter is supplied.
        misc_charset = StandardCharsets.UTF_8.name();
    }

    /**
     * Script parser
     */
    public static class ScriptParser extends DiParser {
        /**
         * Unquoted destination name that getDstClassifier routes to exportContext or to a new
         * output file, and that file lookups in getSrcElements rename to the real physical file
         * name.
         */
        private static final String DEFAULT_FILE_NAME            = "$OUTFILE";
        /**
         * Prefix for unnamed destination columns in getDstFeature; the only path that leaves the
         * name empty also leaves the position at 0, so such a column is named Output_0.
         */
        private static final String OUTPUT                         = "Output_";
        /**
         * Native type that marks temporary tables; getDstClassifier sets it, and getDstCondition,
         * getSrcElements and renameTmpTable test it.
         */
        private static final String TEMPORARY                    = "Temporary";
        /**
         * Suffix of the parameters data set created for a new stored procedure: procedure P gets a
         * parameters set named P_params.
         */
        private static final String PARAMETERS_SUFFIX             = "_params";
        /**
         * Per database type, upper-case column names that get lineage option 1 when created in
         * getSrcElements; the static block fills it for database type 1 only.
         */
        private static final Map<Integer, Set<String>> collectionReservedKeywords = new HashMap<>();
        /**
         * Per database type, upper-case table names whose new input data sets get lineage option
         * 1; the static block holds PLS_INTEGER for database type 1.
         */
        private static final Map<Integer, Set<String>> plsTypesReservedKeywords = new HashMap<>();
        private boolean conditionExpression;
        /**
         * Set from misc_purview right after init in processScript; startStatement reads it for
         * each statement, so it must be set before parse.
         */
        private boolean integration;
        /**
         * MD5 digest of the model path computed in init; appended to renamed temporary tables and
         * removed files so their names differ between models.
         */
        private String modelDigest;
        /**
         * Static counter shared by all parser instances, reset by each constructor and incremented
         * once per renameTmpTable call that renames something.
         */
        private static int uniqueTmpTableId;
        /**
         * Static counter reset by each constructor and incremented for every existing file table
         * that a remove operation renames.
         */
        private static int uniqueRemovedFile;
        /**
         * File table last opened for reading (statement type 23, or an @ stage on database type
         * 20); getSrcElements falls back to its columns when a column reference matches nothing.
         */
        private MIRClassifier importContext;
        /**
         * File table recorded for statement type 24; getDstClassifier sends default output to it,
         * and getSrcElements uses it as context for parser type 20 and some parser type 18
         * statements.
         */
        private MIRClassifier exportContext;
        private MIRStoreConnection dataSourceContext; // data source named by the last connection reference, used by the next file lookup
        /**
         * Tables declared by a create statement in this script, including temporary tables and
         * parameters of created procedures; source lookups reuse them instead of creating new
         * input tables.
         */
        List<MIRClassifier> fullyDefinedTables = new LinkedList<>();
        /**
         * Output tables whose columns are known from a declaration; processScript hands this same
         * list to the outer class for propagateFeatures.
         */
        List<MIRClassifier> fullyDefinedOutputTables = new LinkedList<>();
        /**
         * Filled when the first name of a rename is looked up and renamed when the second is, so
         * the two lookups must arrive in position order 0 then 1.
         */
        private List<MIRNamespaceElement> namespaceElementsToRename = new ArrayList<>();
        /**
         * Type names declared by destination element type 66, mapped to the MIRClassType built for
         * them; getDataType reads it.
         */
        private Map<String, MIRClassType> tableTypes = new HashMap<>();

        /**
         * Queries created per statement when running in integration mode.
         */
        Map<MIRStatementNode, MIRSqlQuery> queries = new HashMap<>();
        
        /**
         * Constructor
         * 
         * @param log Log instance 
         * @param parserType parser (tool) type
         * @param defaultDatabaseType database type
         */
        public ScriptParser(MIRLogger log, int parserType, int defaultDatabaseType, boolean conditionExpression) {
            // The two null arguments leave those DiParser inputs unset; the database type is then
            // set explicitly to the given default.
            super(log, null, null, parserType, defaultDatabaseType);
            setDatabaseType(defaultDatabaseType);
            setRecoverFromSyntaxErrors(true);
            // The counters are static, so every new parser restarts numbering for all instances;
            // renamed names still differ between models through modelDigest.
            MIRSqlScriptImportBase.ScriptParser.uniqueTmpTableId = 0;
            MIRSqlScriptImportBase.ScriptParser.uniqueRemovedFile = 0;
            this.conditionExpression = conditionExpression;
        }
        
        public boolean captureConditionExpressions() {
            return conditionExpression;
        }
        
        public boolean supportLocation() {
            return false;
        }
        
        public boolean isMultiStatementQuery() {
            return true;
        }
        
        /**
         * Returns the live list, not a copy; processScript stores this reference in the outer
         * class, so tables added during parsing are visible there.
         */
        public List<MIRClassifier> getFullyDefinedOutputTables() {
            return fullyDefinedOutputTables;
        }
        
        @Override
        public void init(MIRDiModel model, MIRDataPackage dataPackage) {
            super.init(model, dataPackage);
            
            // The digest depends only on the model path, so the suffix is stable for a given model
            // and differs between models with different paths.
            StringDigest md5 = StringDigest.getMd5();
            md5.update(model.getPath());
            modelDigest = md5.toString();
        }
        
        @Override
        public boolean startStatement(MIRStatementNode statementNode) {
            // In integration mode every statement except types 19 and 7 gets a MIRSqlQuery named
            // by its upper-cased statement name and registered in queries, where getOutput looks
            // it up later.
            if (integration && statementNode.getStatementType() != 19 && 
                statementNode.getStatementType() != 7) {
                MIRSqlQuery mirQuery = createTransformation(statementNode, statementNode.getName().toUpperCase());
                queries.put(statementNode, mirQuery);
                // The query's single classifier map carries the statement text as its operation,
                // and a Location property records where the statement sits in the script.
                StatementMetaInfo statementMetaInfo = getStatementMetaInfo(statementNode);
                MIRClassifierMap mirClassifierMap = new MIRClassifierMap();
                mirQuery.addClassifierMap(mirClassifierMap);
                mirClassifierMap.setOperation(statementMetaInfo.getText());
                MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, (short) 318,
                        "Location", (byte) 0, "", "", "SQL_VARCHAR", true), 
                        statementMetaInfo.getStrLocation(), mirQuery);
                // Statement types 1 and 6 also get a System query table named Output as
                // destination, so their query has an output classifier from the start.
                if (statementNode.getStatementType() == 1 ||
                        statementNode.getStatementType() == 6) {
                    MIRQueryTable outTable = new MIRQueryTable();
                    outTable.setName("Output");
                    outTable.setNativeType("System");
                    mirQuery.addOutputTransformationDataSet(outTable);
                    mirClassifierMap.addDestinationClassifier(outTable);
                }
            }
            // For statement type 30 on database type 11, the last name part of the first
            // code-block node becomes the default schema, placed under the default catalog when
            // one is set; the casts require that exact node shape.
            if (statementNode.getStatementType() == 30 && getDatabaseType() == 11) {
                MIRElementNode codeblockNode = (MIRElementNode) ((MIRDelimiterNode) statementNode.getExpressionNodeByPosition().get(0)).getExpressionNodeByPosition().get(0);
                MIRElementNamePart divisionPart = (MIRElementNamePart) codeblockNode.getElementNamePartByPosition().get(codeblockNode.getElementNamePartCount() - 1);
                String schemaName = divisionPart.getName();
                defaultSchema = getDataPackage(defaultCatalog != null ? defaultCatalog.getName() : "", schemaName, divisionPart.getQuoted(), true);
            }
            // The base parser must accept the statement, and in integration mode statement type 36
            // is refused as well.
            return super.startStatement(statementNode) && (!integration || statementNode.getStatementType() != 36);
        }
        
        /**
         * Get source elements for an operation node
         * 
         * @param operationNode
         * @param collection receives the found source elements
         */
        public void getSrcElements(MIROperationNode operationNode, Collection<MIRElement> collection) {
            // A few function names are handled per database type; any other operation is looked up
            // as a stored procedure or table in its connection package.
            if (getDatabaseType() == 11 &&
                    "GET_JSON_OBJECT".equalsIgnoreCase(operationNode.getName())) {
                // For GET_JSON_OBJECT on database type 11, the first argument's column is resolved
                // against the second argument's constant path, and that column node becomes the
                // source; the casts require an element node and a constant node.
                MIRExpressionNode columnNode = getParameter(operationNode, null, 0);
                MIRExpressionNode jsonNodeName = getParameter(operationNode, null, 1);
                MIRParserHelper.resolveHierarchicalNode((MIRElementNode) columnNode, (MIRConstantNode) jsonNodeName);
                ((Collection) collection).add(columnNode);
            } else if (getDatabaseType() == 1 &&
                "UTL_FILE.FOPEN".equals(operationNode.getName())) {
                // UTL_FILE.FOPEN with constant location and file name creates a flat file under a
                // source file connection; if either argument is not a constant, nothing is added.
                MIRExpressionNode dstKey = getParameter(operationNode, "location", 0);
                MIRExpressionNode fileNameNode = getParameter(operationNode, "filename", 1);
                if (dstKey instanceof MIRConstantNode && fileNameNode instanceof MIRConstantNode) {
                    String location = dstKey.getName();
                    String fileName = fileNameNode.getName();
                    StringBuilder physicalFileName = new StringBuilder();
                    // A separator is appended so location and file name concatenate: location DIR
                    // and file a.txt give DIR/a.txt.
                    if (!location.endsWith("/") && !location.endsWith("\\")) {
                        location += "/";
                    }
                    MIRBridgeLib.FileConnectionOptions fileConnectionOptions = new MIRBridgeLib.FileConnectionOptions();
                    MIRConnectionNamespace connectionPackage;
                    // A location beginning with @ names a connection: @conn/dir becomes
                    // @conn/dir/, the connection name is conn, and the path looked up is dir/
                    // followed by the file name.
                    if (location.startsWith("@")) {
                        String tmp = location.substring(1);
                        int indexOf = tmp.indexOf("/");
                        String name = tmp.substring(0, indexOf);
                        String namespaceName = tmp.substring(indexOf + 1);
                        fileConnectionOptions.setDefaultConnectionName(name);
                        connectionPackage = MIRBridgeLib.getConnectionNamespace(model, namespaceName + fileName, fileConnectionOptions, physicalFileName);
                    }
                    else {
                        connectionPackage = MIRBridgeLib.getConnectionNamespace(model, location + fileName, fileConnectionOptions, physicalFileName);
                    }
                    // The store becomes a source file store; the new file gets a delimited
                    // descriptor and a single untyped '*' feature with lineage option 256, and
                    // that feature, not the file, is added to the result.
                    MIRStoreConnection store = MIRBridgeLib.getStoreConnection(connectionPackage);
                    initFileConnection(store, true);
                    MIRFlatTextFile file = new MIRFlatTextFile();
                    file.setName(physicalFileName.toString());
                    file.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
                    MIRFeature mirFeature = createFeature("*", file);
                    mirFeature.addType(MIRTypeLib.getUndefinedBaseType(model));
                    mirFeature.setLineageOption(256);
                    connectionPackage.addNamespaceElement(file);
                    collection.add(mirFeature);
                }
            } else if (getDatabaseType() == 1 &&
                    "UTL_FILE.GET_LINE".equals(operationNode.getName())) {
                // The buffer argument is linked to the file argument, so the buffer's value traces
                // back to the opened file.
                MIRExpressionNode file = getParameter(operationNode, "file", 0);
                MIRExpressionNode buffer = getParameter(operationNode, "buffer", 1);
                MIRParserHelper.ADD_REFERENCED_NODE(buffer, file);
                // make the column an out parameter
                MIRParserHelper.SET_ELEMENT_NODE_KIND(buffer, (byte) 2);
            } else if (getDatabaseType() == 1 &&
                    "REGEXP_SUBSTR".equals(operationNode.getName())) {
                // Only the operation node itself is linked to its source_string argument; nothing
                // is added to the collection.
                MIRExpressionNode sourceString = getParameter(operationNode, "source_string", 0);
                MIRParserHelper.ADD_REFERENCED_NODE(operationNode, sourceString);
            } else {
                // getStoredProcedureParameters creates a stored procedure when no element of that
                // name exists, so an unknown function name also becomes a procedure whose
                // parameters set is then examined.
                MIRConnectionPackage dataPackage = getConnectionPackage(operationNode, true);
                if (dataPackage != null) {
                    MIRClassifier operationTable = getStoredProcedureParameters(operationNode.getElementNamePartByPosition(), dataPackage);
                    // if this represents a stored procedure
                    if (operationTable instanceof MIRDataSet) {
                        MIRStoredProcedure storedProcedure = ((MIRDataSet)operationTable).getParametersOfStoredProcedure();
                        if (storedProcedure != null) {
                            // just add the stored procedure
                            collection.add(storedProcedure);
                        } else if (operationTable != null) {
                            // add just the table / view
                            collection.add(operationTable);
                        }
                    } else if (operationTable != null) {
                        // add just the table / view
                        collection.add(operationTable);
                    }
                }
            }
        }
        
        /**
         * Resolves one name reference to source elements by the node's destination element type:
         * 216 gives store connections, 75 tables, 77 or 24 columns of the given classifiers, and
         * 209 files; other types add nothing.
         */
        public void getSrcElements(LookupOptions nameAndDataType, Collection<MIRClassifier> classifiers, Collection<MIRElement> resultFeatures) {
            MIRElementNode node = nameAndDataType.getNode();
            // Names are canonicalized by quoting and database type before any lookup, so every
            // comparison below uses the canonical form.
            String nodeName = MIRExpressionAnalyzerHelper.getCanonicalName(nameAndDataType.getName(), nameAndDataType.isQuoted(), getDatabaseType());
            // An unknown connection name creates a store connection; node kind 1 makes it the data
            // source for the next file lookup, and kind 3 sets its native type from the node's
            // data type.
            if (node.getDestinationElementType() == 216) {
                MIRStoreConnection connection = model.getStoreConnection(nodeName);
                if (connection == null) {
                    connection = new MIRStoreConnection();
                    connection.setName(nodeName);
                    model.addStoreConnection(connection);
                }
                if (node.getKind() == 1) {
                    dataSourceContext = connection;
                } else if (node.getKind() == 3) {
                    connection.setNativeType(node.getDataType());
                }
                resultFeatures.add(connection);
            } else if (node.getDestinationElementType() == 75) {
                MIRConnectionPackage connectionPackage = getConnectionPackage(node, true);
                MIRObject object;
                // A rename arrives as two lookups: at position 0 the old name's matches are
                // collected from the package's namespace elements, imported elements and
                // classifiers; at position 1 they all take the new name. Neither lookup returns an
                // element.
                if (MIRExpressionAnalyzerHelper.isRenameTable(node)) {
                    if (node.getPosition() == 0) {
                        namespaceElementsToRename.clear();
                        namespaceElementsToRename = getItems(nodeName, nameAndDataType.isQuoted(), connectionPackage.getNamespaceElements());
                        namespaceElementsToRename.addAll(getItems(nodeName, nameAndDataType.isQuoted(), connectionPackage.getImportedNamespaceElements()));
                        namespaceElementsToRename.addAll(getItems(nodeName, nameAndDataType.isQuoted(), connectionPackage.getClassifiers()));
                    } else if (node.getPosition() == 1) {
                        MIRElementNamePart lastPart = MIRDecorUtil.getLastPart(node);
                        renameTables(lastPart.getName());
                    }
                    object = null;
                } else {
                    // Lookup order: classifier in the package, then for %ROWTYPE any namespace
                    // element of that name, then a table declared earlier in this script, and
                    // finally a newly created Input data set.
                    object = getClassifier(nodeName, nameAndDataType.isQuoted(), connectionPackage);
                    if (object == null && "%ROWTYPE".equalsIgnoreCase(node.getDataType())) {
                        // this will be a row_type for a row of the table
                        object = getItem(connectionPackage, nodeName, nameAndDataType.isQuoted());
                    }
                    // look among the tables defined in this script
                    if (object == null) {
                        // A script-declared table is reused only when it is temporary or belongs
                        // to this same package, so a same-named table of another schema is not
                        // picked.
                        MIRClassifier item = (MIRClassifier) getItem(nodeName, nameAndDataType.isQuoted(), fullyDefinedTables);
                        if (item != null) {
                            if (TEMPORARY.equals(item.getNativeType())
                                    || item.getConnectionDataPackage() == connectionPackage) {
                                object = item;
                            }
                        }
                    }
                    // When nothing matched, an Input data set is created in the package; it takes
                    // the lineage options of the classifier getItem finds by that name, and names
                    // listed for this database type get lineage option 1.
                    if (connectionPackage != null && object == null) {
                        MIRClassifier classifier = createClassifier(nodeName, connectionPackage);
                        classifier.setNativeType("Input");
                        setCollationLineageOption(classifier, nameAndDataType.isQuoted());
                        MIRNamespaceElement tableMatch = getItem(connectionPackage, nodeName, nameAndDataType.isQuoted());
                        if (tableMatch instanceof MIRClassifier) {
                            classifier.setLineageOptions(((MIRClassifier) tableMatch).getLineageOptions());
                        }
                        Set<String> tokens = plsTypesReservedKeywords.get(getDatabaseType());
                        if (tokens != null && tokens.contains(nodeName.toUpperCase())) {
                            classifier.setLineageOption(1);
                        }
                        object = classifier;
                    }
                }
                if (object != null) {
                    ((Collection) resultFeatures).add(object);
                }
            } else {
                int statementType = getStatementType(node);
                // Column lookup for destination types 77 and 24 in three modes: a star reference
                // takes the first lineage option 256 feature of each classifier, a positional
                // reference the feature at that position, and otherwise features match by name.
                if (node.getDestinationElementType() == 77 || 
                        node.getDestinationElementType() == 24) {
                    List<MIRElement> features = new LinkedList<>();
                    if (nameAndDataType.hasStar()) {
                        for (MIRClassifier classifier : classifiers) {
                            for (MIRFeature feature : classifier.getFeatures()) {
                                if (feature.hasLineageOption(256)) {
                                    features.add(feature);
                                    break;
                                }
                            }
                        }
                    } else if (nameAndDataType.isPositionBased()) {
                        for (MIRClassifier parent : classifiers) {
                            MIRFeature feature = getFeatureByPosition(parent, nameAndDataType.getPosition());
                            if (feature != null) {
                               features.add(feature);
                            }
                        }
                    } else {
                        features.addAll(getFeatures(nodeName, nameAndDataType.isQuoted(), classifiers));
                    }
                    // When nothing matched and the parser type is 18, 19 or 20 or the database
                    // type is 20, the file table of an import or export statement can supply the
                    // column.
                    if (features.isEmpty() && (getParserType() == 19 ||
                            getParserType() == 20 || 
                            getDatabaseType() == 20 ||
                            getParserType() == 18)) {
                        MIRClassifier context = importContext;
                        // Parser type 20 always switches to exportContext; parser type 18 switches
                        // only when exportContext is set and the statement type is 2 or 1, since
                        // && binds before ||. A null context skips the fallback.
                        if (getParserType() == 20 ||
                                getParserType() == 18 &&
                                exportContext != null &&
                                (statementType == 2 ||
                                statementType == 1)) {
                            context = exportContext;
                        }
                        if (context != null) {
                            // A leading ':' names a column of the import file: ':COL' is looked up
                            // as COL in importContext, even if context is exportContext, and the
                            // caller's classifiers are cleared so the result stands alone.
                            if (nodeName.startsWith(":")) {
                                // copy input
                                nodeName = nodeName.substring(1);
                                List<MIRClassifier> contextClassifiers = new ArrayList<>(1);
                                contextClassifiers.add(importContext);
                                features = (List) getFeatures(nodeName, nameAndDataType.isQuoted(), contextClassifiers);
                                classifiers.clear();
                            } else if (classifiers.isEmpty() && nodeName.equals("*") &&
                                    (getParserType() == 19 || 
                                     getParserType() == 20)) {
                                // An unqualified '*' with no classifiers, for parser type 19 or
                                // 20, returns every feature of the context in the order
                                // getFeatureByPosition gives.
                                features = (List) context.getFeatureByPosition();
                            } else if (classifiers.isEmpty() && (getParserType() == 18 ||
                                    getDatabaseType() == 20)) {
                                // getDstFeature will create the column in output
                                MIRFeature feature = getFeatureByPosition(importContext, nameAndDataType.getPosition());
                                // The import file's column at the reference position is reused; it
                                // takes the referenced name when the reference is not positional
                                // and that name is not yet used in the file, and the import file
                                // becomes the classifier for column creation.
                                if (feature != null) {
                                    if (!nameAndDataType.isPositionBased() && !feature.getName().equals(nodeName) && !nodeName.isEmpty() &&
                                        importContext.getFeature(nodeName) == null) {
                                        feature.setName(nodeName);
                                    }
                                    features.add(feature);
                                }
                                classifiers.add(importContext);
                            }
                        }
                    }
                    // Still nothing matched: a feature is created in every candidate classifier,
                    // so an empty classifiers collection yields no features at all.
                    if (features.isEmpty()) {
                        boolean isMultiple = classifiers.size() > 1;
                        for (MIRClassifier classifier : classifiers) {
                            MIRFeature feature = null;
                            // A query table that is not a file reuses its first same-named feature
                            // or gets a new one; a file query table always gets a new typed
                            // column, named ':'+position when the reference has no name (position
                            // 2 gives ':2'), at the reference position.
                            if (classifier instanceof MIRQueryTable) {
                                MIRQueryTable table = (MIRQueryTable) classifier;
                                if (!isFile(table)) {
                                    List<MIRElement> matches = getItems(nodeName, nameAndDataType.isQuoted(), classifier.getFeatures());
                                    if (matches.isEmpty()) {
                                        feature = createFeature(nodeName, classifier);
                                    } else {
                                        feature = (MIRFeature) matches.get(0);
                                    }
                                } else {
                                    feature = new MIRQueryColumn();
                                    feature.addType(getType(nameAndDataType));
                                    if (!nodeName.isEmpty()) {
                                        feature.setName(nodeName);
                                    } else {
                                        feature.setName(":" + String.valueOf(nameAndDataType.getPosition()));
                                    }
                                    table.addFeatureUniqueName(feature);
                                    setPosition(feature, nameAndDataType);
                                }
                            } else if (classifier instanceof MIRDataSet) {
                                // Data sets get an untyped feature marked out for node kind 2 and
                                // in otherwise; for statement type 36 its position is the feature
                                // count after it was added, so a set with 3 features gives the new
                                // one position 4.
                                feature = createFeature(nodeName, classifier);
                                feature.addType(MIRTypeLib.getUndefinedBaseType(model));
                                feature.setNativeType(node.getKind() == 2 ? "out" : "in");
                                if (statementType == 36) {
                                    feature.setPosition((short) classifier.getFeatureCount());
                                }
                                setCollationLineageOption(feature, nameAndDataType.isQuoted());
                            } else {
                                // Other classifiers get an untyped feature named by the reference
                                // or by ':'+position; position-based ones also get that position
                                // and lineage option 512, matching setPosition.
                                feature = createFeature(nameAndDataType.isPositionBased() ? ":" + String.valueOf(nameAndDataType.getPosition()) : nodeName, classifier);
                                feature.addType(MIRTypeLib.getUndefinedBaseType(model));
                                if (nameAndDataType.isPositionBased()) {
                                    feature.setPosition((short) nameAndDataType.getPosition());
                                    feature.setLineageOption(512);
                                }
                            }
                            // Lineage option 1 is set when the reference is ambiguous across
                            // several classifiers, or when the name is a collection keyword for
                            // this database type, such as COUNT for type 1.
                            setCollationLineageOption(feature, nameAndDataType.isQuoted());
                            Set<String> tokens = collectionReservedKeywords.get(getDatabaseType());
                            if (isMultiple || (tokens != null && tokens.contains(feature.getName().toUpperCase()))) {
                                feature.setLineageOption(1);
                            }
                            // Columns created in a temporary table (lineage option 1024, see
                            // setTemporary) inherit that option.
                            if (classifier.hasLineageOption(1024)) {
                                feature.setLineageOption(1024);
                            }
                            features.add(feature);
                        }
                    }
                    resultFeatures.addAll(features);
                } else if (node.getDestinationElementType() == 209) {
                    // file source
                    StringBuilder physicalFileName = new StringBuilder();
                    // For a file reference the trailing '/' is dropped first; on database type 20
                    // an @ name is a stage resolved to a data set in the named database and
                    // schema, created as Input when missing, and returned at once.
                    String filePath = getFilePath(node.getName());
                    MIRBridgeLib.FileConnectionOptions fileConnectionOptions = new MIRBridgeLib.FileConnectionOptions();
                    if (filePath.startsWith("@") && getDatabaseType() == 20) {
                        String[] parts = getStageNameParts(node);
                        String databaseName = parts[0];
                        String schemaName = parts[1];
                        String stagePart = parts[2];
                        MIRDataPackage dataPackage = getDataPackage(databaseName, schemaName, false, true);
                        if (dataPackage != null && dataPackage instanceof MIRConnectionPackage) {
                            MIRObject stageTable = getClassifier(stagePart, nameAndDataType.isQuoted(), dataPackage);
                            if (dataPackage != null && stageTable == null) {
                                MIRClassifier newStageTable = new MIRConnectionDataSet();
                                List<MIRElementNamePart> elementNameParts = node.getElementNamePartByPosition();
                                setCollationLineageOption(newStageTable, elementNameParts.get(elementNameParts.size() - 1).getQuoted());
                                newStageTable.setName(stagePart);
                                newStageTable.setNativeType("Input");
                                dataPackage.addNamespaceElement(newStageTable);
                                stageTable = newStageTable;
                            }
                            ((Collection) resultFeatures).add(stageTable);
                        }
                        return;
                    }
                    // A data source named by an earlier connection reference takes precedence and
                    // is reset to null after use, so it applies to one file lookup only; otherwise
                    // the connection comes from the name parts or the default catalog.
                    MIRSystemPackage connection = dataSourceContext;
                    if (connection == null) {
                        connection = getFileConnection(node);
                    }
                    MIRConnectionNamespace connectionNamespace;
                    if (connection != null) {
                        fileConnectionOptions.setDefaultConnectionName(connection.getName());
                        if (connection instanceof MIRStoreConnection) {
                            connectionNamespace = MIRBridgeLib.getConnectionNamespace((MIRStoreConnection) connection, nameAndDataType.getName(), fileConnectionOptions, physicalFileName);
                        } else {
                            connectionNamespace = MIRBridgeLib.getConnectionNamespace(model, nameAndDataType.getName(), fileConnectionOptions, physicalFileName);
                        }
                        dataSourceContext = null;
                    } else {
                        connectionNamespace = MIRBridgeLib.getConnectionNamespace(model, nameAndDataType.getName(), fileConnectionOptions, physicalFileName);
                    }
                    String fileName = physicalFileName.toString();
                    initFileConnection(MIRBridgeLib.getStoreConnection(connectionNamespace), true);
                    // the default output file gets the real file name
                    for (MIRNamespaceElement element : new LinkedList<MIRNamespaceElement>(connectionNamespace.getImportedNamespaceElements())) {
                        if (element.isInstanceOf((short) 75) && DEFAULT_FILE_NAME.equals(element.getName())) {
                            element.setName(fileName);
                        }
                    }
                    // Files are matched by the physical file name the connection namespace lookup
                    // produced, not by the raw reference.
                    MIRClassifier fileTable = connectionNamespace.getClassifier(fileName);
                    // A file being removed that does not exist yet is ignored; otherwise a new
                    // Input file table with a delimited descriptor is created and recorded as
                    // export context for statement type 24 or import context for 23.
                    boolean removeFile = MIRExpressionAnalyzerHelper.isRemoveFile(node);
                    if (fileTable == null) {
                        if (removeFile) {
                            return;
                        }
                        MIRQueryTable table = new MIRQueryTable();
                        table.setName(fileName);
                        table.setNativeType("Input");
                        setFlatFileDescriptor(table);
                        connectionNamespace.addClassifier(table);
                        if (statementType == 24) {
                            exportContext = table;
                        } else if (statementType == 23) {
                            importContext = table;
                        }
                        // On database type 20 an @ file also becomes the import context and is
                        // added to the caller's classifiers, so following column lookups resolve
                        // inside it.
                        if (nameAndDataType.getName().startsWith("@") && getDatabaseType() == 20) {
                            importContext = table;
                            classifiers.add(importContext);
                        }
                        fileTable = table;
                    } else {
                        // For an existing file, reading back the file last exported (type 23) or
                        // writing to the file last imported (type 24) moves that file into the
                        // other context.
                        if (statementType == 23 && exportContext == fileTable) {
                            importContext = fileTable;
                        }
                        if (statementType == 24 && importContext == fileTable) {
                            exportContext = fileTable;
                        }
                    }
                    // An existing file that is removed gets a unique name, so a later reference to
                    // the same name creates a new table: data.csv becomes data.csv_ plus the
                    // digest plus _1 on the first removal.
                    if (removeFile) {
                        uniqueRemovedFile++;
                        fileTable.setName(fileTable.getName() + "_" + modelDigest + "_" + uniqueRemovedFile);
                    }
                    resultFeatures.add(fileTable);
                }
            }
        }

        /**
         * Creates an empty MIRConnectionDataSet with the given name and adds it to the package;
         * callers set its native type and lineage options.
         */
        MIRClassifier createClassifier(String nodeName, MIRConnectionDataPackage dataPackage) {
            MIRConnectionDataSet classifier = new MIRConnectionDataSet();
            classifier.setName(nodeName);
            dataPackage.addNamespaceElement(classifier);
            return classifier;
        }

        /**
         * Get MIRConnectionNamespace for MIRExpressionNode
         * 
         * @param name
         * @param isSource
         * @return MIRConnectionNamespace
         */
        protected MIRConnectionNamespace getConnectionNamespace(MIRExpressionNode name, boolean isSource) {
            // The schema namespace comes from the name parts; the walk then climbs parent
            // namespaces to the first one owning a store connection and registers that store as
            // source or destination of the model.
            MIRConnectionNamespace dataSchemaPackage = getDataPackage(name);
            if (dataSchemaPackage != null) {
                MIRStoreConnection storeConnection = null;
                MIRConnectionNamespace context = dataSchemaPackage;
                while (context != null && ((storeConnection = context.getStoreConnection()) == null)) {
                    context = (MIRConnectionNamespace) context.getNamespace();
                }
                if (storeConnection != null) {
                    if (isSource) {
                        // Registration is skipped when the store already has that role, so
                        // repeated lookups do not add it again.
                        if (storeConnection.getSourceOfMappingModel() == null) {
                            model.addSourceStoreConnection(storeConnection);
                        }
                    } else {
                        if (storeConnection.getDestinationOfMappingModel() == null) {
                            model.addDestinationStoreConnection(storeConnection);
                        }
                    }
                }
            }
            return dataSchemaPackage;
        }
        
        /**
         * Get MIRDataSchemaPackage for MIRExpressionNode
         * 
         * @param name input MIRExpressionNode
         * @return MIRConnectionNamespace
         */
        protected MIRConnectionNamespace getDataPackage(MIRExpressionNode name) {
            MIRConnectionNamespace dataPackage = null;
            List<MIRElementNamePart> elementNameParts = getElementNameParts(name);
            if (elementNameParts != null) {
                // A single-part name uses the default schema; two or more parts are split from the
                // right into schema, catalog and server, with defaults for missing levels.
                if (elementNameParts.size() == 1) {
                    dataPackage = (MIRConnectionNamespace) defaultSchema;
                } else {
                    Pair<String, Boolean> serverName = getServerName(elementNameParts);
                    Pair<String, Boolean> databaseName = getCatalogName(elementNameParts);
                    Pair<String, Boolean> schemaName = getSchemaName(elementNameParts);
                    // When getPackageName finds a package in the name, the levels shift: for parts
                    // A.B.C the catalog would be A and the schema B, but the schema becomes A and
                    // the catalog empty.
                    if (getPackageName(name) != null) {
                        schemaName = databaseName;
                        databaseName = new Pair<>("", false);
                    }
                    dataPackage = getNamespacePackage(serverName, databaseName, schemaName);
                }
            }
            return dataPackage;
        }

        /**
         * Get MIRConnectionNamespace for server/database/schema
         * 
         * @param serverName
         * @param databaseName
         * @param schemaName
         * @return MIRConnectionNamespace
         */
        protected MIRConnectionNamespace getNamespacePackage(Pair<String, Boolean> serverName, Pair<String, Boolean> databaseName, Pair<String, Boolean> schemaName) {
            MIRConnectionNamespace dataPackage = null;
            // Each level is looked up and created when missing: the store by server name (new
            // stores get store type 5 and the parser's system type), then the catalog namespace,
            // then the schema namespace inside it.
            MIRStoreConnection store = (MIRStoreConnection) getItem(serverName.obj1, serverName.obj2, model.getStoreConnections());
            if (store == null) {
                store = new MIRStoreConnection();
                store.setStoreType((byte) 5);
                store.setName(serverName.obj1);
                setSystemType(getDatabaseType(), store);
                model.addStoreConnection(store);
            }

            MIRConnectionNamespace catalog = null;
            if (store != null) {
                // Canonical names serve as names and, for the catalog, as native id; the quoted
                // flag also sets the collation lineage option on new namespaces.
                String catalogName = MIRExpressionAnalyzerHelper.getCanonicalName(databaseName.obj1, databaseName.obj2, getDatabaseType());
                catalog = (MIRConnectionNamespace) getItem(catalogName, databaseName.obj2, store.getConnectionNamespaces());
                if (catalog == null) {
                    catalog = new MIRConnectionNamespace();
                    catalog.setName(catalogName);
                    catalog.setNativeId(catalogName);
                    store.addConnectionNamespace(catalog);
                    setCollationLineageOption(catalog, databaseName.obj2);
                }
            }

            if (catalog != null) {
                String schemaName0 = MIRExpressionAnalyzerHelper.getCanonicalName(schemaName.obj1, schemaName.obj2, getDatabaseType());
                dataPackage = (MIRConnectionNamespace) getItem(schemaName0, schemaName.obj2, catalog.getNamespaceElements());
                if (dataPackage == null) {
                    dataPackage = new MIRConnectionNamespace();
                    dataPackage.setName(schemaName0);
                    catalog.addNamespaceElement(dataPackage);
                    setCollationLineageOption(dataPackage, schemaName.obj2);
                }
            }

            return dataPackage;
        }
        
        /**
         * Try to get full server name
         * 
         * @param elementNameParts
         * @return server name
         */
        private Pair<String, Boolean> getServerName(List<MIRElementNamePart> elementNameParts) {
            // Parts left of the last three form the server name, joined with dots, unquoted and
            // upper-cased: for a.b.cat.sch.tab the server is A.B, quoted only if every one of
            // those parts was quoted.
            Pair<String, Boolean> serverName = null;
            if (elementNameParts.size() > 3) {
                boolean quoted = true;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < elementNameParts.size() - 3; i++) {
                    if (i != 0) {
                        sb.append('.');
                    }
                    MIRElementNamePart enp = elementNameParts.get(i);
                    sb.append(MIRBridgeLib.removeQuotes(enp.getName()));
                    quoted = quoted && enp.getQuoted();
                }
                serverName = new Pair<>(sb.toString().toUpperCase(), quoted);
            }
            // For database type 1, a two-part name whose first part starts with @ names a server:
            // @link.tab gives server @LINK, unquoted.
            if (getDatabaseType() == 1 &&
                elementNameParts.size() == 2) {
                String maybeServerName = elementNameParts.get(elementNameParts.size() - 2).getName();
                if (maybeServerName.startsWith("@")) {
                    serverName = new Pair<>(MIRBridgeLib.removeQuotes(maybeServerName).toUpperCase(), false);
                }
            }
            // Otherwise the default catalog supplies the server when it is a store connection, and
            // an empty unquoted name is the last resort.
            if (serverName == null && defaultCatalog instanceof MIRStoreConnection) {
                serverName = new Pair<>(defaultCatalog.getName(), false);
            }
            if (serverName == null) {
                serverName = new Pair<>("", false);
            }
            return serverName;
        }

        /**
         * Try to get full database name
         * 
         * @param elementNameParts
         * @return database name
         */
        private Pair<String, Boolean> getCatalogName(List<MIRElementNamePart> elementNameParts) {
            // The third part from the right is the catalog; shorter names fall back to the parent
            // namespace of the default schema, then to the empty name.
            Pair<String, Boolean> databaseName = null;
            if (elementNameParts.size() > 2) {
                MIRElementNamePart enp = elementNameParts.get(elementNameParts.size() - 3);
                databaseName = new Pair<>(MIRBridgeLib.removeQuotes(enp.getName()), enp.getQuoted());
            }
            if (databaseName == null && defaultSchema instanceof MIRConnectionNamespace) {
                MIRConnectionNamespace connectionNamespace = (MIRConnectionNamespace) ((MIRConnectionNamespace)defaultSchema).getNamespace();
                if (connectionNamespace != null) {
                    databaseName = new Pair<>(MIRBridgeLib.removeQuotes(connectionNamespace.getName()), false);
                }
            }
            if (databaseName == null) {
                databaseName = new Pair<>("", false);
            }
            return databaseName;
        }

        /**
         * Try to get full schema name
         * 
         * @param elementNameParts
         * @return schema name
         */
        private Pair<String, Boolean> getSchemaName(List<MIRElementNamePart> elementNameParts) {
            // The second part from the right is the schema; shorter names fall back to the parent
            // namespace of the default schema, then to the empty name.
            Pair<String, Boolean> schemaName = null;
            if (elementNameParts.size() > 1) {
                MIRElementNamePart enp = elementNameParts.get(elementNameParts.size() - 2);
                schemaName = new Pair<>(MIRBridgeLib.removeQuotes(enp.getName()), enp.getQuoted());
            }
            if (schemaName == null && defaultSchema instanceof MIRConnectionNamespace) {
                MIRConnectionNamespace connectionNamespace = (MIRConnectionNamespace) ((MIRConnectionNamespace)defaultSchema).getNamespace();
                if (connectionNamespace != null) {
                    schemaName = new Pair<>(MIRBridgeLib.removeQuotes(connectionNamespace.getName()), false);
                }
            }
            if (schemaName == null) {
                schemaName = new Pair<>("", false);
            }
            return schemaName;
        }

        /**
         * Get query for statement 
         */
        public MIRClassifierMap getOutput(MIRElementNode dstNode, Collection<MIRClassifier> filter, byte statementType) {
            // The destination is tied to the query created for its statement in integration mode,
            // or to none otherwise; destination type 66 (type declarations) returns no classifier
            // map.
            MIRClassifierMap transformation = super.getOutput(dstNode, filter, statementType, (MIREmbeddedTransformation) queries.get(MIRExpressionAnalyzerHelper.getStatementNode(dstNode)));
            if (dstNode.getDestinationElementType() == 66) {
                transformation = null;
            }
            return transformation;
        }
        
        public MIRClassifierMap getOutput(MIROperationNode operation, Collection<MIRClassifier> filter) {
            MIRClassifierMap transformation = super.getOutput(operation, (MIREmbeddedTransformation) queries.get(MIRExpressionAnalyzerHelper.getStatementNode(operation)));
            return transformation;
        }
        
        /**
         * Returns the statement's query map only when the query has exactly one classifier map;
         * statements without a query return null.
         */
        public MIRClassifierMap getOutput(MIRStatementNode statementNode) {
            MIRClassifierMap transformation = null;
            MIRSqlQuery query = queries.get(statementNode);
            if (query != null && query.getClassifierMapCount() == 1) {
                transformation = (MIRClassifierMap) query.getClassifierMapIterator().next();
            }
            return transformation;
        }
        
        /**
         * Returns the type registered by getDstClassifier for a type declaration under its exact
         * name; unknown names return null.
         */
        public MIRType getDataType(String tableName) {
            return (MIRType) tableTypes.get(tableName);
        }

        /**
         * Finds or creates the destination column for one output reference; the result is null
         * only when the table is null.
         */
        public MIRFeature getDstFeature(MIRClassifier dstTable, LookupOptions input) {
            MIRFeature feature = null;
            if (dstTable != null) {
                short position = 0;
                String featureName = "";
                // A star reference reuses the table's lineage option 256 feature at position 0, or
                // creates one named by the reference or '*'; parameter sets get an untyped in/out
                // data attribute, other tables a query column.
                if (input.hasStar()) {
                    featureName = (input.getName() == null || input.getName().isEmpty()) ? "*" : input.getName();
                    for (MIRFeature column : dstTable.getFeatures()) {
                        if (column.getPosition() == position && column.hasLineageOption(256)) {
                            feature = column;
                            break;
                        }
                    }
                    if (feature == null) {
                        if (dstTable instanceof MIRDataSet) {
                            feature = new MIRDataAttribute();
                            feature.setNativeType("in/out");
                            feature.addType(MIRTypeLib.getUndefinedBaseType(model));
                        } else {
                            feature = new MIRQueryColumn();
                        }
                        feature.setName(featureName);
                        feature.setLineageOption(256);
                        dstTable.addFeatureUniqueName(feature);
                    }
                } else if (input.isPositionBased()) {
                    // Positional references look up by position; a created column is named
                    // ':'+position, so position 2 gives ':2'.
                    position = (short)input.getPosition();
                    featureName = ":" + String.valueOf(position);
                    feature = getFeatureByPosition(dstTable, position);
                } else {
                    // Named references compare canonical names with the table's features.
                    featureName = MIRExpressionAnalyzerHelper.getCanonicalName(input.getName(), input.isQuoted(), getDatabaseType());
                    feature = (MIRFeature) getItem(featureName, input.isQuoted(), dstTable.getFeatures());
                }

                // A missing column is created: positional ones get their position and lineage
                // option 512, file columns take the reference position through setPosition, and
                // columns of script-declared tables take the reference position as well.
                if (feature == null) {
                    if (dstTable instanceof MIRDataSet) {
                        feature = new MIRDataAttribute();
                        feature.setNativeType("in/out");
                        feature.addType(MIRTypeLib.getUndefinedBaseType(model));
                    } else {
                        feature = new MIRQueryColumn();
                    }
                    if (input.isPositionBased()) {
                        feature.setPosition(position);
                        feature.setLineageOption(512);
                    } else if (isFile(dstTable)) {
                        setPosition(feature, input);
                    }
                    if (featureName.isEmpty()) {
                        feature.setName(OUTPUT + position);
                        dstTable.addFeatureUniqueName(feature);
                    } else {
                        feature.setName(featureName);
                        if (fullyDefinedTables.contains(dstTable)) {
                            feature.setPosition((short)input.getPosition());
                        }
                        dstTable.addFeatureUniqueName(feature);
                        setCollationLineageOption(feature, input.isQuoted());
                    }
                    // The declared data type is kept as stereotype; propagateFeatures later
                    // expands non-empty stereotypes through ComplexTypeParser.
                    if (input.getDataType() != null) {
                        feature.setStereotype(input.getDataType());
                    }
                    if (input.getDataType() != null && !input.getDataType().isEmpty()) {
                    }
                }
                // Columns of temporary tables (lineage option 1024) inherit that option, whether
                // found or created.
                if (dstTable.hasLineageOption(1024)) {
                    feature.setLineageOption(1024);
                }
            }
            return feature;
        }
        
        /**
         * With a null name the existing SQL CONDITION feature is reused if it is element type 333
         * and the table is not temporary; a named condition always gets a new filter. New filters
         * take position 32767, the largest short, so no column position exceeds it, plus lineage
         * option 128.
         */
        public MIRFeature getDstCondition(MIRClassifier dstTable, String name) {
            MIRFeature condition = name == null ? dstTable.getFeature("SQL CONDITION") : null;
            if (condition == null || !condition.isInstanceOf((short) 333) ||
                    dstTable.getNativeType().equals(TEMPORARY)) {
                MIRQueryFilter filter = new MIRQueryFilter();
                filter.setName(name == null ? "SQL CONDITION" : name);
                dstTable.addFeatureUniqueName(filter, '_');
                filter.setPosition((short) (Short.MAX_VALUE));
                filter.setLineageOption(128);
                condition = filter;
            }
            return condition;
        }

        /**
         * A classifier counts as defined when it was declared in this script and has columns, or
         * when any column carries lineage option 512, which positioned columns get; null is never
         * defined.
         */
        public boolean isClassifierDefined(MIRClassifier classifier) {
            if (classifier == null) {
                return false;
            }
            if (fullyDefinedTables.contains(classifier) || 
                    fullyDefinedOutputTables.contains(classifier)) {
                if (classifier.getFeatureCount() > 0) {
                    return true;
                }
            }
            for (MIRFeature feature : classifier.getFeatures()) {
                if (feature.hasLineageOption(512)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the classifier's first lineage option 256 feature; otherwise appends a '*'
         * feature whose kind follows the classifier: query column, undefined-typed attribute for
         * flat files, connection attribute otherwise.
         */
        public MIRFeature getStarFeature(MIRClassifier classifier, int position) {
            for (MIRFeature feature : classifier.getFeatures()) {
                if (feature.hasLineageOption(256)) {
                    return feature;
                }
            }
            MIRFeature mirFeature;
            if (classifier instanceof MIRQueryTable) {
                mirFeature = new MIRQueryColumn();
            } else if (classifier instanceof MIRFlatTextFile) {
                mirFeature = new MIRAttribute();
                mirFeature.addType(MIRTypeLib.getUndefinedBaseType(model));
            } else {
                mirFeature = new MIRConnectionDataAttribute();
            }
            mirFeature.setName("*");
            mirFeature.setLineageOption(256);
            classifier.addFeature(mirFeature);
            return mirFeature;
        }

        /**
         * A feature with a positive position is a candidate; a lineage option 256 feature is one
         * only when no other feature of its classifier has a positive position, so '*' beside
         * columns 1 and 2 is not; anything else is not a candidate.
         */
        public boolean isStarCandidate(MIRFeature feature, boolean isSource) {
            boolean isCandidate = true;
            if (feature.getPosition() > 0) {
                isCandidate = true;
            } else if (feature.hasLineageOption(256)) {
                MIRClassifier classifier = feature.getClassifier();
                for (MIRFeature modelFeature : classifier.getFeatureByPosition()) {
                    if (modelFeature != feature && modelFeature.getPosition() > 0) {
                        isCandidate = false;
                        break;
                    }
                }
            } else {
                isCandidate = false;
            }
            return isCandidate;
        }
        
        public boolean captureConstantExpressions() {
            return true;
        }

        /**
         * Copies the source table's columns into an empty destination, linking each copy to its
         * source column through a feature map.
         */
        public void move(MIRClassifier source, MIRClassifier destination) {
            if (destination != null) {
                if (destination.getFeatureCount() == 0) {
                    // Columns are first taken from the first same-named classifier in the source's
                    // package that has positioned columns; the source's lineage option 4096 is
                    // passed as the quoting flag of that name match.
                    List<MIRFeature> foundColumnsList = new LinkedList<>();
                    for (MIRClassifier sameNames : (List<MIRClassifier>) (List<?>) getItems(source.getName(), source.hasLineageOption(4096), ((MIRConnectionDataPackage) source.getNamespace()).getClassifiers())) {
                        for (MIRFeature column : sameNames.getFeatures()) {
                            if (column.getPosition() > 0) {
                                foundColumnsList.add(column);
                            }
                        }
                        if (!foundColumnsList.isEmpty()) {
                            break;
                        }
                    }
                    // Without positioned columns the source's lineage option 256 feature is used,
                    // created as '*' when missing, so the destination receives a single bulk
                    // column.
                    if (foundColumnsList.isEmpty()) {
                        for (MIRFeature column : source.getFeatureByPosition()) {
                            if (column.hasLineageOption(256)) {
                                foundColumnsList.add(column);
                                break;
                            }
                        }
                        if (foundColumnsList.isEmpty()) {
                            MIRFeature column = new MIRConnectionDataAttribute();
                            column.setName("*");
                            column.setLineageOption(256);
                            source.addFeature(column);
                            foundColumnsList.add(column);
                        }
                    } else {
                        // Each found column is ensured on the source itself, matched by position
                        // or by name, and created with the template's name, options and position
                        // when absent.
                        for (MIRFeature sourceEnumerable1 : foundColumnsList) {
                            MIRFeature outColumn = null;
                            if (sourceEnumerable1.getPosition() > 0) {
                                outColumn = getFeatureByPosition(source, sourceEnumerable1.getPosition());
                            } else {
                                outColumn = (MIRFeature) getItem(sourceEnumerable1.getName(), sourceEnumerable1.hasLineageOption(4096), source.getFeatures());
                            }
                            if (outColumn == null) {
                                outColumn = new MIRConnectionDataAttribute();
                                outColumn.setName(sourceEnumerable1.getName());
                                outColumn.setLineageOptions(sourceEnumerable1.getLineageOptions());
                                outColumn.setPosition(sourceEnumerable1.getPosition());
                                if (sourceEnumerable1.getPosition() > 0) {
                                    source.addFeatureUniqueName(outColumn);
                                } else {
                                    source.addFeature(outColumn);
                                }
                            }
                        }
                    } 

                    // Every source column, in position order, becomes a destination query column
                    // with its own feature map; maps from lineage option 256 columns are marked
                    // bulk.
                    for (MIRFeature inFeature : source.getFeatureByPosition()) {
                        MIRFeature column = new MIRQueryColumn();
                        column.setName(inFeature.getName());
                        column.setLineageOptions(inFeature.getLineageOptions());
                        column.setPosition(inFeature.getPosition());

                        destination.addFeature(column);
                        MIRFeatureMap map = MIRBridgeLib.getDestinationOfFeatureMap(column, true);
                        if (inFeature.hasLineageOption(256)) {
                            map.setBulk(true);
                        }
                        MIRBridgeLib.addSourceFeature(map, inFeature);
                    }
                }
            } 
            // If the source name matches a table declared in this script, the source is marked
            // temporary, whether or not columns were copied.
            List<MIRElement> fullyDefined = getItems(source.getName(), source.hasLineageOption(4096), fullyDefinedTables); 
            if (fullyDefined != null && !fullyDefined.isEmpty()) {
                setTemporary(source);
            }
        }
        
        public boolean getApplyDataTypes() {
            return true;
        }
        
        /**
         * Get/create destination object
         * 
         * @param dstNode
         * @return MIRClassifier
         */
        protected MIRClassifier getDstClassifier(MIRElementNode dstNode) {
            // The last name part, canonicalized, is the table name; the destination element type
            // decides how the output table is found or created.
            MIRClassifier dstTable = null;
            List<MIRElementNamePart> elementNameParts = dstNode.getElementNamePartByPosition();
            MIRElementNamePart elementNamePart = elementNameParts.get(elementNameParts.size() - 1);
            String tableName = MIRExpressionAnalyzerHelper.getCanonicalName(elementNamePart.getName(), elementNamePart.getQuoted(), getDatabaseType());
            // Type 23 destinations resolve through getStoredProcedureParameters to a procedure's
            // parameters set or a same-named classifier, creating the procedure when missing.
            if (dstNode.getDestinationElementType() == 23) {
                MIRConnectionPackage dataPackage = getConnectionPackage(dstNode, false);
                dstTable = getStoredProcedureParameters(dstNode.getElementNamePartByPosition(), dataPackage);
                if (dstTable instanceof MIRDataSet && 
                        ((MIRDataSet)dstTable).getParametersOfStoredProcedure() != null &&
                        MIRExpressionAnalyzerHelper.isCreateStatement(dstNode)) {
                    // parameters of a created procedure are fully defined
                    fullyDefinedTables.add(dstTable);
                }
            } else if (elementNamePart.getName().equals(DEFAULT_FILE_NAME) && !elementNamePart.getQuoted()) {
                // special processing for default output
                if (exportContext != null) {
                    // Default output goes to the file of an earlier export statement; without one,
                    // a new Output query table named after the physical file name is created under
                    // a destination file connection.
                    dstTable = exportContext;
                } else {
                    StringBuilder physicalFileName = new StringBuilder();
                    MIRConnectionNamespace connectionNamespace = MIRBridgeLib.getConnectionNamespace(model, elementNamePart.getName(), physicalFileName);
                    MIRStoreConnection store = MIRBridgeLib.getStoreConnection(connectionNamespace);
                    initFileConnection(store, false);
                    dstTable = new MIRQueryTable();
                    dstTable.setName(physicalFileName.toString());
                    dstTable.setNativeType("Output");
                    connectionNamespace.addClassifier(dstTable);
                }
            } else if (dstNode.getDestinationElementType() == 209) {
                // On database type 20, an @ file is a stage: a new Output query table named by the
                // stage is added to the resolved package, and returned unattached when that
                // package is not a connection package.
                StringBuilder physicalFileName = new StringBuilder();
                String name = dstNode.getName();
                name = getFilePath(name);
                MIRBridgeLib.FileConnectionOptions fileConnectionOptions = new MIRBridgeLib.FileConnectionOptions();
                if (name.startsWith("@") && getDatabaseType() == 20) {
                    String[] parts = getStageNameParts(dstNode);
                    String databaseName = parts[0];
                    String schemaName = parts[1];
                    String stagePart = parts[2];
                    MIRDataPackage dataPackage = getDataPackage(databaseName, schemaName, false, true);
                    MIRClassifier dstTableStage = new MIRQueryTable();
                    if (dataPackage != null && dataPackage instanceof MIRConnectionPackage) {
                        dstTableStage.setName(stagePart);
                        setCollationLineageOption(dstTableStage, elementNamePart.getQuoted());
                        dstTableStage.setNativeType("Output");
                        ((MIRConnectionPackage)dataPackage).addClassifier(dstTableStage);
                    }
                    return dstTableStage;
                }
                // Unlike source file lookups, the data source set by a connection reference is not
                // consulted here.
                MIRSystemPackage connection = getFileConnection(dstNode);
                MIRConnectionNamespace connectionNamespace;
                if (connection != null) {
                    fileConnectionOptions.setDefaultConnectionName(connection.getName());
                    connectionNamespace = MIRBridgeLib.getConnectionNamespace(model, name, fileConnectionOptions, physicalFileName);
                } else {
                    connectionNamespace = MIRBridgeLib.getConnectionNamespace(model, name, fileConnectionOptions, physicalFileName);
                }
                MIRStoreConnection store = MIRBridgeLib.getStoreConnection(connectionNamespace);
                initFileConnection(store, false);
                dstTable = new MIRQueryTable();
                dstTable.setName(physicalFileName.toString());
                dstTable.setNativeType("Output");
                setFlatFileDescriptor((MIRQueryTable) dstTable);
                connectionNamespace.addClassifier(dstTable);
            } else if (dstNode.getDestinationElementType() == 66) {
                // A type declaration becomes a TYPE query table in the package plus a MIRClass and
                // MIRClassType pair stored in tableTypes under the raw, uncanonicalized name that
                // getDataType later uses.
                MIRConnectionPackage dataPackage = getConnectionPackage(dstNode, false);
                dstTable = new MIRQueryTable();
                dstTable.setNativeType("TYPE");
                String typeNamespace = elementNamePart.getName(); 
                dstTable.setName(typeNamespace);
                // Add the data type to the list of output types
                dataPackage.addClassifier(dstTable);
                MIRClass namespaceClass = new MIRClass();
                namespaceClass.setNativeType("TYPE");
                namespaceClass.setName(typeNamespace);
                MIRClassType namespaceType = new MIRClassType();
                namespaceType.setName(typeNamespace);
                namespaceType.addAssociatedClass(namespaceClass);
                tableTypes.put(typeNamespace, namespaceType);
            } else {
                // For ordinary tables, script-declared tables of the same name are searched so
                // later writes can reuse their declaration.
                MIRConnectionPackage dataPackage = getConnectionPackage(dstNode, false);
                List<MIRElement> items = getItems(tableName, elementNamePart.getQuoted(), fullyDefinedTables);
                MIRClassifier itemSameName = null;
                if (items != null) {
                    for (MIRClassifier classifier : (List<MIRClassifier>) (List<?>) items) {
                        //NOTE: we take first homeless or with same package
                        if (classifier.getConnectionDataPackage() == null || classifier.getConnectionDataPackage() == dataPackage) {
                            itemSameName = classifier;
                            break;
                        }
                    }
                }
                // A temporary match is written to directly; any other match gets a fresh output
                // table that inherits its options, native type and copied columns, so each write
                // produces a separate table object.
                if (itemSameName != null && TEMPORARY.equals(itemSameName.getNativeType())) {
                    dstTable = itemSameName;
                    fullyDefinedOutputTables.add(itemSameName);
                } else {
                    dstTable = new MIRQueryTable();
                    dstTable.setName(tableName);
                    // A created view gets native type View and every other new table Output,
                    // unless a match overrides it just below.
                    dstTable.setNativeType(MIRExpressionAnalyzerHelper.isCreateView(dstNode) ? "View" : "Output");
                    if (itemSameName != null) {
                        dstTable.setLineageOptions(itemSameName.getLineageOptions());
                        dstTable.setNativeType(itemSameName.getNativeType());
                        copyFeatures(itemSameName, dstTable);
                        fullyDefinedOutputTables.add(dstTable);
                    }
                }
                // In a create statement, a temporary table gets lineage option 1024 and native
                // type Temporary, and an earlier temporary table of that name is renamed apart by
                // renameTmpTable; the table is then recorded as declared and as a declared output.
                if (MIRExpressionAnalyzerHelper.isCreateStatement(dstNode)) {
                    if (MIRExpressionAnalyzerHelper.isCreateTmpTable(dstNode, getDatabaseType())) {
                        setTemporary(dstTable);
                        dstTable.setNativeType(TEMPORARY);
                        if (itemSameName != null) {
                            itemSameName = (MIRClassifier) getItem(dstTable.getName(), elementNamePart.getQuoted(), fullyDefinedTables);
                            if (itemSameName != null) {
                                renameTmpTable(itemSameName);
                            }
                        }
                    }
                    fullyDefinedTables.add(dstTable);
                    fullyDefinedOutputTables.add(dstTable);
                } else if (MIRExpressionAnalyzerHelper.isDropTable(dstNode)) {
                    // A drop marks every same-named classifier in the package, the package's
                    // same-named data set, the new table and the declared table as temporary, then
                    // renameTmpTable gives the declared table and its uses a distinct name.
                    if (itemSameName != null) {
                        List<MIRElement> sameNames = getItems(dstTable.getName(), elementNamePart.getQuoted(), dataPackage.getClassifiers());
                        for (MIRClassifier sameName : (List<MIRClassifier>) (List<?>) sameNames) {
                            setTemporary(sameName);
                        }
                    }
                    MIRNamespaceElement namespaceElement = dataPackage.getNamespaceElement(dstTable.getName());
                    if (namespaceElement instanceof MIRConnectionDataSet) {
                        setTemporary((MIRConnectionDataSet) namespaceElement);
                    }
                    setTemporary(dstTable);
                    itemSameName = (MIRClassifier) getItem(dstTable.getName(), elementNamePart.getQuoted(), fullyDefinedTables);
                    if (itemSameName != null) {
                        setTemporary(itemSameName);
                        renameTmpTable(itemSameName);
                    }
                }
                // Temporary tables are never added to the package; all others are added with the
                // collation option from quoting.
                if (!TEMPORARY.equals(dstTable.getNativeType())) {
                    dataPackage.addClassifier(dstTable);
                    setCollationLineageOption(dstTable, elementNamePart.getQuoted());
                }
            }
            return dstTable;
        }
        
        /**
         * Canonicalizes the namespace name before delegating, so schema lookups by string use the
         * same canonical form as the rest of this parser.
         */
        @Override
        protected MIRDataPackage getDataPackage(String className, String maybeNamespace, boolean nsQuoted, boolean createIfNotFound) {
            return super.getDataPackage(className, MIRExpressionAnalyzerHelper.getCanonicalName(maybeNamespace, nsQuoted, getDatabaseType()), nsQuoted, createIfNotFound);
        }

        private String[] getStageNameParts(MIRElementNode dstNode) {
            List<MIRElementNamePart> elementNameParts = dstNode.getElementNamePartByPosition();
            MIRElementNamePart elementNamePart = elementNameParts.get(elementNameParts.size() - 1);
            String databaseName = null;
            String schemaName = null;
            String stagePart = null;
            String fileName = null;
            
            if (elementNamePart.getName().startsWith("/")) {
                if (elementNameParts.size() == 2) {
                    databaseName = defaultCatalog.getName();
                    schemaName = defaultSchema.getName();
                    stagePart = elementNameParts.get(0).getName();
                } else if (elementNameParts.size() == 3) {
                    databaseName = defaultCatalog.getName();
                    schemaName = removeAt(elementNameParts.get(0).getName());
                    stagePart = "@" + elementNameParts.get(1).getName();
                } else if (elementNameParts.size() == 4) {
                    databaseName = removeAt(elementNameParts.get(0).getName());
                    schemaName = elementNameParts.get(1).getName();
                    stagePart = "@" + elementNameParts.get(2).getName(); 
                }
                fileName = elementNamePart.getName();
            }
            else {
                  if (elementNameParts.size() == 1) {
                    databaseName = defaultCatalog.getName();
                    schemaName = defaultSchema.getName();
                    stagePart = elementNameParts.get(0).getName();
                } else if (elementNameParts.size() == 2) {
                    databaseName = defaultCatalog.getName();
                    schemaName = removeAt(elementNameParts.get(0).getName());
                    stagePart = "@" + elementNameParts.get(1).getName();
                } else if (elementNameParts.size() == 3) {
                    databaseName = removeAt(elementNameParts.get(0).getName());
                    schemaName = elementNameParts.get(1).getName();
                    stagePart = "@" + elementNameParts.get(2).getName();                
                }
            }
            return new String[] { databaseName, schemaName, stagePart, fileName};
        }

        private String removeAt(String name) {
            if (name.startsWith("@")) {
                name = name.substring(1);
            }
            return name;
        }
        
        /**
         * True only for classifiers under a store connection of store type 2, the type
         * initFileConnection assigns to file stores.
         */
        private boolean isFile(MIRClassifier dstTable) {
            MIRConnectionDataPackage connectionDataPackage = dstTable.getConnectionDataPackage();
            if (connectionDataPackage != null) {
                MIRStoreConnection storeConnection = MIRBridgeLib.getStoreConnection(connectionDataPackage);
                return storeConnection != null && storeConnection.getStoreType() == 2;
            }
            return false;
        }

        /**
         * Only one trailing '/' is removed: dir// becomes dir/.
         */
        private String getFilePath(String name) {
            // drop a trailing '/'
            if (name.endsWith("/")) {
                name = name.substring(0, name.length() - 1);
            }
            return name;
        }

        /**
         * Get the parameters data set of the stored procedure (or the classifier) named by the last name part,
         * creating the stored procedure when it doesn't exist
         */
        private MIRClassifier getStoredProcedureParameters(List<MIRElementNamePart> elementNameParts, MIRConnectionPackage dataPackage) {
            MIRElementNamePart lastPart = elementNameParts.get(elementNameParts.size() - 1);
            String procedureName = MIRExpressionAnalyzerHelper.getCanonicalName(lastPart.getName(), lastPart.getQuoted(), getDatabaseType());
            // Existing elements are searched in namespace elements, imported elements, then
            // classifiers; an element of another kind is logged as incompatible and yields null.
            MIRNamespaceElement existing = getItem(dataPackage, procedureName, lastPart.getQuoted());
            if (existing != null) {
                if (existing instanceof MIRStoredProcedure) {
                    return ((MIRStoredProcedure) existing).getParametersDataSet();
                }
                if (existing instanceof MIRClassifier) {
                    return (MIRClassifier) existing;
                }
                MBI_SQLSCRPT.WRN_INCOMPATIBLE_TYPE.log(dataPackage.getName(), procedureName,
                        MIRElementType.getName(existing.getElementType()), MIRElementType.getName((short) 67));
                return null;
            }
            // A new procedure gets a result set named like it and a parameters set with the
            // _params suffix; the parameters set is returned so parameter columns are added to it.
            MIRStoredProcedure storedProcedure = new MIRStoredProcedure();
            storedProcedure.setName(procedureName);
            dataPackage.addNamespaceElement(storedProcedure);
            MIRDataSet resultDataSet = new MIRDataSet();
            resultDataSet.setName(procedureName);
            storedProcedure.addResultDataSet(resultDataSet);
            MIRDataSet parametersDataSet = new MIRDataSet();
            parametersDataSet.setName(procedureName + PARAMETERS_SUFFIX);
            storedProcedure.addParametersDataSet(parametersDataSet);
            return parametersDataSet;
        }

        void setFlatFileDescriptor(MIRQueryTable dstTable) {
            MIRDelimitedFileDescriptor descriptor = new MIRDelimitedFileDescriptor();
            dstTable.addFlatFileDescriptor(descriptor);
        }

        /**
         * Pairs lineage option 512 with an explicit position; isClassifierDefined treats any
         * column with option 512 as proof that its table is defined.
         */
        void setPosition(MIRFeature feature, LookupOptions input) {
            feature.setLineageOption(512);
            feature.setPosition((short) input.getPosition());
        }

        MIRSystemPackage getFileConnection(MIRElementNode dstNode) {
            // The first element name part names the connection
            MIRSystemPackage connection = null;
            Iterator<MIRElementNamePart> iterator = dstNode.getElementNamePartByPosition().iterator();
            // With two or more parts the first names the connection and the rest, joined with dots
            // and stripped of leading slashes, is the path: parts C, /x and csv give x.csv.
            MIRElementNamePart serverName = dstNode.getElementNamePartCount() > 1 ? iterator.next() : null;
            if (serverName != null) {
                String serverName2 = getConnectionName(serverName.getName());
                connection = model.getStoreConnection(serverName2);
                // get rest of the path to the file
                List<String> pathParts = new LinkedList<>();
                while (iterator.hasNext()) {
                    MIRElementNamePart nextNamePart = iterator.next();
                    pathParts.add(nextNamePart.getName());
                }
                String pathName = StringUtil.join(pathParts, ".");
                while (pathName.startsWith("/") || pathName.startsWith("\\")) {
                    pathName = pathName.substring(1);
                }
                StringBuilder importFormat = new StringBuilder();
                StringBuilder physicalFileName = new StringBuilder();
                MIRBridgeLib.FileConnectionOptions properties = new MIRBridgeLib.FileConnectionOptions();
                // The connection name extracted from the path finds a store when the first part
                // named none, or is recorded on an existing store that has no physical name.
                String fileConnectionName = MIRBridgeLib.getFileConnectionName(pathName, importFormat, physicalFileName, properties);
                // if it's a file and it has some internal path
                if (fileConnectionName != null && !fileConnectionName.isEmpty()) {
                    if (connection == null) {
                        connection = model.getStoreConnection(fileConnectionName);
                    } else if (connection.getPhysicalName().isEmpty() && connection.getName() != serverName2) {
                        // The extracted name becomes the physical name only when no store of that
                        // name exists yet.
                        if (model.getStoreConnection(fileConnectionName) == null) {
                            connection.setPhysicalName(fileConnectionName);
                        } else {
                            connection.setStereotype(fileConnectionName); // keep the file connection name on the existing store
                        }
                    }
                }
                // When the first part named an existing store, the node's name becomes the bare
                // path, so later file handling sees the path without the connection part.
                if (connection != null && connection.getName().equals(serverName2)) {
                    dstNode.setName(pathName);
                }
            }
            // Fallback: unless the first part starts with '@', a default catalog that is a file
            // store (type 2) becomes the connection.
            if (connection == null) {
                if (serverName == null || !serverName.getName().startsWith("@")) {
                    if (defaultCatalog instanceof MIRStoreConnection) {
                        if (2 == ((MIRStoreConnection)defaultCatalog).getStoreType()) {
                            connection = (MIRStoreConnection) defaultCatalog; 
                        }
                    }
                }
            }
            return connection;
        }

        /**
         * Turns the store into a file store (type 2, system type Flat file when unset) and
         * registers it once as source when the flag is true or as destination otherwise; the
         * parameter shadows the integration field.
         */
        private MIRStoreConnection initFileConnection(MIRStoreConnection connection, boolean integration) {
            connection.setStoreType((byte) 2);
            if (connection.getSystemType().isEmpty()) {
                connection.setSystemType("Flat file");
            }
            if (integration) {
                if (connection.getSourceOfMappingModel() == null) {
                    model.addSourceStoreConnection(connection);
                }
            } else {
                if (connection.getDestinationOfMappingModel() == null) {
                    model.addDestinationStoreConnection(connection);
                }
            }
            return connection;
        }
        
        /**
         * Linear scan returning the first feature whose position equals the argument, or null when
         * none does.
         */
        private MIRFeature getFeatureByPosition(MIRClassifier dstTable, int position) {
            for (MIRFeature feature : dstTable.getFeatures()) {
                if (feature.getPosition() == position) {
                    return feature;
                }
            }
            return null;
        }
        
        /**
         * Marks the table and each of its current columns with lineage option 1024; later columns
         * inherit it through the table checks in getSrcElements and getDstFeature.
         */
        private void setTemporary(MIRClassifier dstTable) {
            dstTable.setLineageOption(1024);
            for (MIRFeature feature : dstTable.getFeatures()) {
                feature.setLineageOption(1024);
            }
        }
        
        /**
         * Searches namespace elements, imported namespace elements and classifiers in that order
         * and returns the first match, or null.
         */
        protected MIRNamespaceElement getItem(MIRConnectionPackage dataPackage, String nodeName, boolean isQuoted) {
            MIRNamespaceElement classifier = (MIRNamespaceElement) getItem(nodeName, isQuoted, dataPackage.getNamespaceElements());
            if (classifier == null) {
                classifier = (MIRNamespaceElement) getItem(nodeName, isQuoted, dataPackage.getImportedNamespaceElements());
            }
            if (classifier == null) {
                classifier = (MIRNamespaceElement) getItem(nodeName, isQuoted, dataPackage.getClassifiers());
            }
            return classifier;
        }
  
        /**
         * Requires lineage option 1024 and an exactly equal, case-sensitive name.
         */
        private boolean isTempTable(MIRClassifier tempTableCandidate, MIRClassifier found) {
            return tempTableCandidate.hasLineageOption(1024) && tempTableCandidate.getName().equals(found.getName());
        }
        
        /**
         * Only tables of native type Temporary are renamed. Each single-map transformation
         * contributes its destination and the same-named classifier in its model's empty-named
         * source package when they are temporary with the same name; all of them and tmpTable then
         * get name_digest_n, for example T_d_2 for digest d and counter 2. If none is found,
         * nothing is renamed and the counter stays.
         */
        private void renameTmpTable(MIRClassifier tmpTable) {
            if (!(TEMPORARY.equals(tmpTable.getNativeType()))) {
                return;
            }
            Set<MIRClassifier> classifierSet = new LinkedHashSet<>();
            for (MIRTransformation trans : model.getTransformations()) {
                if (trans.getClassifierMapCount() == 1) {
                    MIRClassifierMap map = (MIRClassifierMap) trans.getClassifierMapIterator().next();
                    MIRClassifier classifier = map.getDestinationClassifier();
                    if (classifier != null && isTempTable(classifier, tmpTable)) {
                        if (!classifierSet.contains(classifier)) {
                            classifierSet.add(classifier);
                        }
                    }
                    for (MIRStoreConnection storeConnection : trans.getDiModel().getSourceStoreConnections()) {
                        MIRConnectionPackage connectionPackage = storeConnection.getConnectionPackage("");
                        if (connectionPackage != null) {
                            MIRNamespaceElement tempTable = connectionPackage.getNamespaceElement(tmpTable.getName());
                            if (tempTable != null && tempTable instanceof MIRClassifier) {
                                classifier = (MIRClassifier) tempTable; 
                                if (isTempTable(classifier, tmpTable)) {
                                    classifierSet.add(classifier);
                                }
                            }
                        }
                    }
                }
            }
            if (!classifierSet.isEmpty()) {
                uniqueTmpTableId++;
                String id = modelDigest + "_" + uniqueTmpTableId;
                String uniqueName = tmpTable.getName() + "_" + id;
                for (MIRClassifier tableWithTheSameName : classifierSet) {
                    tableWithTheSameName.setName(uniqueName);
                }
                tmpTable.setName(uniqueName);
            }
        }

        /**
         * Keeps constant and element arguments by position, unwrapping name = value pairs; a
         * matching named argument is returned at once. Once any other named argument appears,
         * positional lookup yields null: for FOPEN(location = '/d', 'a.txt') asking for filename
         * at 1 returns null. Other argument kinds leave null slots.
         */
        private MIRExpressionNode getParameter(MIROperationNode operationNode, String parameterName, int parameterPosition) {
            int index = 0;
            boolean namedParameterExists = false;
            MIRExpressionNode[] parameters = new MIRExpressionNode[operationNode.getExpressionNodeCount()];
            for (MIRExpressionNode parameterNode : operationNode.getExpressionNodeByPosition()) {
                MIRExpressionNode parameterValue = parameterNode;
                MIRExpressionNode parameterName0 = null;
                if (parameterNode instanceof MIROperatorNode && "=".equals(parameterNode.getName())) {
                    parameterValue = ((MIROperatorNode)parameterNode).getRightExpressionNode();
                    parameterName0 = ((MIROperatorNode)parameterNode).getLeftExpressionNode();
                }
                if (parameterValue instanceof MIRConstantNode ||
                        parameterValue instanceof MIRElementNode) {
                    parameters[index] = parameterValue;
                }
                if (parameterName0 != null && !parameterName0.getName().isEmpty()) {
                    if (parameterName0.getName().equals(parameterName)) {
                        return parameters[index];
                    } else {
                        // if there's at least one named parameter, we will not get parameter based on position
                        namedParameterExists = true;
                    }
                }
                index++;
            }
            return !namedParameterExists && parameterPosition >= 0 && parameters.length > parameterPosition ? parameters[parameterPosition] : null;
        }
        
        /**
         * Applies the name to every element collected by the position 0 lookup of a rename.
         */
        private void renameTables(String newName) {
            for (MIRNamespaceElement tableItem : namespaceElementsToRename) {
                tableItem.setName(newName);
            }
        }
        
        /**
         * Gives new file columns the model's undefined base type; the lookup options are not
         * consulted.
         */
        MIRType getType(LookupOptions input) {
            return MIRTypeLib.getUndefinedBaseType(model);
        }
        
        /**
         * Each copy is flagged with lineage options 512 and 1024, so the new table counts as
         * defined and its columns as temporary.
         */
        private void copyFeatures(MIRClassifier from, MIRClassifier to) {
            for (MIRFeature feature : from.getFeatures()) {
                MIRQueryColumn copy = new MIRQueryColumn((MIRQueryColumn)feature);
                copy.setLineageOption(512);
                copy.setLineageOption(1024);
                to.addFeatureUniqueName(copy);
            }
        }
        
        static {
            // Only database type 1 has keyword sets; for other types the map lookups return null
            // and the keyword checks are skipped.
            collectionReservedKeywords.put(1, new HashSet<String>(Arrays.asList(new String[] { 
                    "FIRST",
                    "LAST",
                    "COUNT" 
            })));
            plsTypesReservedKeywords.put(1, new HashSet<String>(Arrays.asList(new String[] {
                    "PLS_INTEGER",
            })));
        }
    }
    
    /**
     * Bridge option values read once per run; clearCache starts false and only
     * processMiscellaneous can set it.
     */
    protected static class Options {
        final String misc;
        protected String includeFilter = null;
        protected String excludeFilter = null;
        private boolean clearCache;

        Options(BridgeOptions o) throws MIRException {
            this.misc = o.getValue(MBI_SQLSCRPT.BP_MISCELLANEOUS);
            this.includeFilter = o.getValue(MBI_SQLSCRPT.BP_INCLUDE_FILTER);
            this.excludeFilter = o.getValue(MBI_SQLSCRPT.BP_EXCLUDE_FILTER);
            clearCache = false;
        }
    }
    
    /**
     * Stores the script directory, which run then uses as model name, traversal root and cache
     * key; subclasses can override this protected method to read more options.
     */
    protected void processOptions(BridgeOptions options) throws MIRException {
		directoryPath = options.getValue(MBI_SQLSCRPT.BP_SCRIPT_DIRECTORY_PATH);
	}
	
    /**
     * Bridge test; always reports failure
     */
    public boolean test(BridgeOptions arg0) throws MIRException {
        return false;
    }
    
    /**
     * Builds the variable syntaxes for the language: %VAR% unless the language is 11, ${VAR}
     * always, &{VAR} for 20, bare $VAR for languages other than 2 and 20, and &VAR and &&VAR for
     * 1, so language 1 gets five pairs; a backslash before $ is an escape pattern.
     */
    private void fillShellPatternPairs() {
        if (getLangType() != 11) {
            shellPatternPairs.add(new Pair<>("%", "%")); //DOS 
        }
        shellPatternPairs.add(new Pair<>("${", "}")); //Bash, KornShell
        if (getLangType() == 20) {
            shellPatternPairs.add(new Pair<>("&{", "}"));
        } else if (getLangType() != 2) {
            shellPatternPairs.add(new Pair<>("$", null));
        }
        if (getLangType() == 1) {
            shellPatternPairs.add(new Pair<>("&", null));
            shellPatternPairs.add(new Pair<>("&&", null));
        }
        escapePatterns.add("\\$"); 
    }
    
    /**
     * Gets directory traversal object required for specific bridge implementation 
     */
    protected DirectoryTraversalBase getDirectoryTraversal(String directoryPath, MIRDirectoryStructureModel directoryStructureModel) {
        // Applies the include and exclude filters from options, which run must already have built;
        // subclasses may return another traversal.
        return new ScriptDirectoryTraversal(directoryPath, options.includeFilter, options.excludeFilter, directoryStructureModel);
    }
    
    /**
     * Traverse the directories looking for applicable files 
     */
    private int traversDirectory(MIRDirectoryStructureModel model, String directoryPath) {
        // Keeps the traversal in a field for processScripts and returns how many files it counted.
        traversal = getDirectoryTraversal(directoryPath, model);
        traversal.traverse();
        return traversal.getCounter();
    }

    /**
     * Scans the given directory for the SQL scripts matching the include and exclude filters and 
     * processes them
     * 
     * @param options
     * @param mixManager
     * @return the directory structure model
     * @throws MIRException
     */
    public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager mixManager) throws MIRException {
        // Options must be built first, since processMiscellaneous, getDirectoryTraversal and
        // processScripts read them, and shell patterns depend on getLangType.
        this.options = new Options(options);
        processOptions(options);
        this.mixManager = mixManager;
        fillShellPatternPairs();
        processMiscellaneous();

        // The directory model is named after the directory, typed 0, and tagged with the directory
        // profile id through its metadata origin.
        MIRDirectoryStructureModel dsm = new MIRDirectoryStructureModel();
        dsm.setName(directoryPath);
        dsm.setType((byte) 0);
        dsm.addMetadataOrigin(generateMetadataOrigin());
        dsm.getMetadataOrigin().setProfileId(ProfileIds.SQLSCRIPT__DIRECTORY);
        
        MBI_SQLSCRPT.STS_PROCESSING_DIRECTORY.log(directoryPath);
        int counter = traversDirectory(dsm, directoryPath);
        MBI_SQLSCRPT.STS_PARSING_OPERATIONS.log(String.valueOf(counter));
        processScripts(dsm);
        // Variables from all scripts are written out once, after every script was processed.
        if (shellVarProcessor != null) {
            shellVarProcessor.writeYaml();
        }
        // Empty top-level folders are removed before the design tree is processed.
        cleanup(dsm);
        // The anonymous processor takes each model's profile id from its metadata origin, executes
        // empty designs and turns native-id cleaning off.
        DesignTreeProcessor designTreeProcessor = new DesignTreeProcessor(this, MIRLogger.getLogger(), mixManager, null, 0, dsm, this.options.misc) {
            protected int getModelProfileId(MIRModel model) {
                return model.getMetadataOrigin().getProfileId();
            }
            
            @Override
            public void execute() throws MIRException {
                imvExecuteEmptyDesigns = true;
                imvDoNativeIdClean = false;
                super.execute();
            }
        };
        designTreeProcessor.execute();
        return dsm;
    }

	/**
	 * Passed to MIMBCache together with the bridge name and directory when the cache is opened.
	 */
	protected int getCacheVersion() {
		return 1;
	}
	
    protected void processScripts(MIRDirectoryStructureModel directoryStructureModel) throws MIRException {
        String bridgeName = "SqlScriptImport";
        // The reset is requested on the cache class before the cache object is created.
        if (options.clearCache) {
            MIMBCache.setResetXmiCache(true);
        }
        MIMBCache mimbCache = new MIMBCache(bridgeName, directoryPath, getCacheVersion(), 0);
        // Depth-first walk with a stack: folders (type 157) push their children, and type 278
        // contents are script files whose description holds the path read by the traversal.
        Stack<MIRFolderContent> folderContentStack = new Stack<>();
        folderContentStack.addAll(directoryStructureModel.getFolderContents());
        while (!folderContentStack.isEmpty()) {
            MIRFolderContent folderContent = folderContentStack.pop();
            if (folderContent.getElementType() == 157) {
                folderContentStack.addAll(((MIRFolder)folderContent).getFolderContents());
            } else if (folderContent.getElementType() == 278) {
                String fileName = folderContent.getDescription();
                // The cache file is looked up by the content's native id and last modification
                // time.
                MIMBCacheResourceFile xmiFile = mimbCache.getXmiFile(folderContent.getNativeId(), folderContent.getLastModificationTime());
                File from = xmiFile.getFile();
                try {
                    if (!xmiFile.isWritten() || options.clearCache) { //No source script in cache, we have to parse it.
                        MIRDiModel diModel = new MIRDiModel();
                        MIRMetadataOrigin metadataOrigin = generateMetadataOrigin();
                        metadataOrigin.setProfileId(ProfileIds.SQLSCRIPT__SQLSCRIPT);
                        metadataOrigin.setSource(folderContent.getDescription());
                        diModel.setName(folderContent.getName());
                        diModel.setSystemType("Script");
                        diModel.addMetadataOrigin(metadataOrigin);
                        ((MIRContent)folderContent).addModel(diModel);

                        // The script path is read from the description before the description is
                        // cleared.
                        byte[] scriptText = traversal.readScriptText(folderContent.getDescription());
	                    folderContent.setDescription("");
	                    if (scriptText != null) {
	                        MBI_SQLSCRPT.STS_PARSING_FILE.log(fileName);
	                        // Warns only when parsing succeeded yet produced no transformation.
	                        if (processScript(diModel, scriptText)) {
	                            if (diModel.getTransformationCount() == 0) {
	                                MBI_SQLSCRPT.WRN_NOTRANSFORMATIONS.log();
	                            }
	                        }
	                        // Each single-map transformation with a non-empty operation gets a
	                        // QueryScript property holding that text and a query type derived from
	                        // its name by setQueryType.
	                        for (MIRTransformation transformation : diModel.getTransformations()) {
	                           if (transformation.getClassifierMapCount() == 1) {
	                               MIRClassifierMap classifierMap = (MIRClassifierMap) transformation.getClassifierMapIterator().next();
	                               if (!classifierMap.getOperation().isEmpty()) {
	                                   MIRUdpLib.setPropertyValue(
	                                           MIRUdpLib.fetchPropertyType(diModel, transformation.getElementType(), "QueryScript",
	                                                   (byte) 0, "", "", "SQL_VARCHAR", true), 
	                                                classifierMap.getOperation(),
	                                                transformation);
	                                   setQueryType(transformation);
	                                   // With misc_purview, DDL queries that have a destination
	                                   // also get an Output property joining the physical names of
	                                   // the output (or its stored procedure), its package and its
	                                   // store with a single separator character.
	                                   if (misc_purview && classifierMap.getDestinationClassifier() != null) {
	                                       if (isQueryDDL(transformation)) {
                                               MIRPropertyType pt = MIRUdpLib.fetchPropertyType(diModel, transformation.getElementType(), "Output",
                                                       (byte) 0, "", "", "SQL_VARCHAR", true);
                                               MIRNamespaceElement outputClassifier = classifierMap.getDestinationClassifier();
                                               MIRConnectionPackage dataPackage;
                                               if (outputClassifier instanceof MIRDataSet && 
                                                       ((MIRDataSet)outputClassifier).getParametersOfStoredProcedure() != null) {
                                                   outputClassifier = ((MIRDataSet)outputClassifier).getParametersOfStoredProcedure();
                                                   dataPackage = (MIRConnectionPackage) ((MIRStoredProcedure)outputClassifier).getNamespace();
                                               } else {
                                                   dataPackage = (MIRConnectionPackage) ((MIRClassifier)outputClassifier).getConnectionDataPackage();
                                               }
	                                           String value = StringUtil.join(new String[] {
	                                                     MIRBridgeLib.getPhysicalName(outputClassifier),
	                                                     MIRBridgeLib.getPhysicalName(dataPackage),
	                                                     MIRBridgeLib.getPhysicalName(dataPackage.getStoreConnection())
	                                           }, "\u2028");
	                                           MIRUdpLib.setPropertyValue(pt, value, transformation);
	                                       }
	                                   }
	                               }
	                           }
	                        }
	                        // Post-processing runs only when the script bytes could be read.
	                        postProcess(diModel);
	                    } //has script
	                    // Types are factorized and the model cleaned even when the script could
	                    // not be read, so an empty model is still saved.
	                    MIRTypeLib.factorizeTypes(diModel);
                        cleanup(diModel);
                        MIRConnectionManager.getInstance().processConnections(diModel);
                        // Connections are created before saving, so the saved content carries its
                        // client connections.
                        createConnections((MIRContent) folderContent, (MIRDirectoryStructureModel) folderContent.getRootModel(), diModel);
                        MIRConnectionSummarizer.summarizeConnections(diModel);
                        // The content is saved once normally and once with the cache file as
                        // target.
                        mixManager.saveModel((MIRContent) folderContent);
                        mixManager.saveModel((MIRContent) folderContent, from);
                        //Summarize model, content and save in other path
                        MIRDiRuntimeContent diRuntimeContent = new MIRDiRuntimeContent();
                        diRuntimeContent.setName(folderContent.getName());
                        diRuntimeContent.setNativeType(folderContent.getNativeType());
                        diRuntimeContent.setLastModificationTime(folderContent.getLastModificationTime());
                        ((MIRDiDesignContent)folderContent).addDiRuntimeContent(diRuntimeContent);
                        ((MIRDiDesignContent)folderContent).addExecutedDiRuntimeContent(diRuntimeContent);
                        mixManager.copyModel(diRuntimeContent, from);
                        MIRModel diRuntimeModel = mixManager.loadModel(diRuntimeContent);
                        EtlSummarizer etlSummarizer = new EtlSummarizer(new MIRMixCache(mixManager), true);
                        etlSummarizer.buildSummaryLinks((MIRDiModel) diRuntimeModel);
                        createConnections(diRuntimeContent, (MIRDirectoryStructureModel) diRuntimeContent.getRootModel(), diRuntimeModel);
                        MIRConnectionSummarizer.summarizeConnections(diRuntimeModel);
                        mixManager.saveModel(diRuntimeContent);
                        // The cache entry is marked written only after every step above succeeded;
                        // an exception skips that, so the file is parsed again on the next run.
                        diRuntimeModel.delete();
                        //Finish
                        xmiFile.setWritten();
                        diModel.delete();
                    } else {
                        // File already parsed, restore the model from the cache
	                    mixManager.copyModel((MIRContent)folderContent, from);
	                    MBI_SQLSCRPT.STS_RESTORE_MODEL_FROM_CACHE.log(fileName);
                        // The loaded model only serves to rename the content and rebuild its
                        // connections and summaries; it is deleted afterwards.
                        MIRDiModel diModel = (MIRDiModel) mixManager.loadModel((MIRContent) folderContent);
                        // as after parsing: the content takes the mapping's name and the store models its tables
                        folderContent.setName(diModel.getName());
                        createConnections((MIRContent) folderContent, (MIRDirectoryStructureModel) folderContent.getRootModel(), diModel);
                        MIRConnectionSummarizer.summarizeConnections(diModel);
                        diModel.delete();
	                }
                } catch (IOException e) {
                    // I/O failures are logged with the file name only, without a stack trace.
                    MBI_SQLSCRPT.ERR_FAILED_LOAD_FILE.log(fileName);
                } catch (Exception e) {
                    // Any failure is logged and processing continues with the next file
                    MBI_SQLSCRPT.ERR_FILE_CORRUPTED.log(fileName);
                    StringWriter stringWriter = new StringWriter();
                    e.printStackTrace(new PrintWriter(stringWriter));
                    MBI_SQLSCRPT.DBG_FILE_CORRUPTED.log(e.getMessage(), stringWriter.toString());
                }
            }
        }
    }

    /**
     * Picks the feature kind from the classifier's class: query column, data attribute, attribute
     * for flat files, else connection data attribute; the feature is added before it is returned.
     */
    private static MIRFeature createFeature(String nodeName, MIRClassifier source) {
        MIRFeature column;
        if (source instanceof MIRQueryTable) {
            column = new MIRQueryColumn();
        } else if (source instanceof MIRDataSet) {
            column = new MIRDataAttribute();
        } else if (source instanceof MIRFlatTextFile) {
            column = new MIRAttribute();
        } else {
            column = new MIRConnectionDataAttribute();
        }
        column.setName(nodeName);
        source.addFeature(column);
        return column;
    }

    /**
     * A used query table without an input is added as query input; an unused empty one is removed
     * 
     * @param nsElement
     */
    private void postProcessQueryTable(MIRNamespaceElement nsElement) {
        if (nsElement instanceof MIRQueryTable) {
            MIRQueryTable qt = (MIRQueryTable) nsElement;
            // The map the table controls stands in when the table is the source of none; otherwise
            // its first source map is used.
            MIRClassifierMap classifierMap = qt.getControlOfClassifierMapCount() > 0 ? (MIRClassifierMap) qt.getControlOfClassifierMapIterator().next() : null;
            MIRClassifierMap sourceClassifierMap = qt.getSourceOfClassifierMapCount() > 0 ? (MIRClassifierMap) qt.getSourceOfClassifierMapIterator().next() : classifierMap;
            if (sourceClassifierMap != null) {
                MIRObject parent = sourceClassifierMap.getParent();
                // add the table to input set for a query source that couldn't be properly identified
                if (parent != null && parent instanceof MIRSqlQuery) {
                    // A table used inside a SQL query but produced by no classifier map becomes an
                    // input data set of that query.
                    MIRSqlQuery query = (MIRSqlQuery) parent;
                    MIRClassifierMap out = (MIRClassifierMap) qt.getDestinationOfClassifierMaps().first();
                    if (out == null) {
                        query.addInputTransformationDataSet(qt);
                    }
                }
            } else if (qt.getFeatureCount() == 0) {
                nsElement.delete();
            }
        }
    }
    
    /**
     * Recursively post-process the Namespace elements
     * 
     * @param connectionNamespace
     */
    private void postProcessConnectionNamespace(MIRDiModel model, MIRConnectionNamespace connectionNamespace) {
        // Nested namespaces are processed before their own element, and classifiers are visited
        // over a copy because postProcessQueryTable may delete them.
        for (MIRNamespaceElement nsElement : connectionNamespace.getNamespaceElements()) {
            if (nsElement instanceof MIRConnectionNamespace) {
                postProcessConnectionNamespace(model, (MIRConnectionNamespace) nsElement);
            }
            postProcessQueryTable(nsElement);
        }
        for (MIRClassifier classifier : new LinkedList<>(connectionNamespace.getClassifiers())) {
            postProcessQueryTable(classifier);
        }
    }
    
    /**
     * Propagate any star-nodes in an output table to the features in an input table
     * 
     * @param model
     */
    @Deprecated //Deprecated method. Try to amend the parser instead.
    private void propagateFeatures(MIRDiModel model) {
        // Two passes per SQL query output: stereotypes are expanded into sub-features, then
        // columns of temporary or declared outputs are linked to the inputs behind the output's
        // '*' column.
        for (MIRTransformation transformation : model.getTransformations()) {
            if (transformation instanceof MIRSqlQuery) {
                MIRSqlQuery query = (MIRSqlQuery) transformation;
                for (MIRTransformationDataSet queryOutput : query.getOutputTransformationDataSets()) {
                    MIRStoreConnection storeConnection = queryOutput.getConnectionDataPackage() instanceof MIRConnectionPackage ? ((MIRConnectionPackage)queryOutput.getConnectionDataPackage()).getStoreConnection() : null;
                    for (MIRFeature feature : new LinkedList<>(queryOutput.getFeatures())) {
                        String stereotype = feature.getStereotype();
                        // ComplexTypeParser builds new features from the stereotype; clearing it
                        // means the expansion happens once, and each new feature gets a map with
                        // the original map's operation, sources and controls.
                        if (!stereotype.isEmpty()) {
                            List<MIRFeature> newFeatures = ComplexTypeParser.parse(stereotype, feature, storeConnection);
                            feature.setStereotype("");
                            MIRFeatureMap fm = feature.getDestinationOfFeatureMap();
                            if (fm != null) {
                                for (MIRFeature nf : newFeatures) {
                                    MIRFeatureMap newFM = MIRBridgeLib.getDestinationOfFeatureMap(nf, true);
                                    newFM.setOperation(fm.getOperation());
                                    for (MIRFeature sf : fm.getSourceFeatures()) {
                                        MIRBridgeLib.addSourceFeature(newFM, sf);
                                    }
                                    for (MIRFeature cf : fm.getControlFeatures()) {
                                        MIRBridgeLib.addControlFeature(newFM, cf);
                                    }
                                }
                            }
                        }
                    }
                    // Only named columns take part: '*', SQL CONDITION and positional ':n' columns
                    // are skipped.
                    if (TEMPORARY_TABLE.equals(queryOutput.getNativeType()) || fullyDefinedOutputTables.contains(queryOutput)) {
                        Set<MIRFeature> queryFeatures = new LinkedHashSet<>();
                        for (MIRFeature feature : queryOutput.getFeatures()) {
                            if (!"*".equals(feature.getName()) &&
                                    !"SQL CONDITION".equals(feature.getName()) &&
                                    !feature.getName().startsWith(":")) {
                                queryFeatures.add(feature);
                            }
                        }
                        MIRFeature starFeature = queryOutput.getFeature("*");
                        if (starFeature != null) {
                            // The inputs are the classifiers of '*' source features feeding the
                            // output's '*' column.
                            Set<MIRClassifier> sourceClassifiers = new LinkedHashSet<>();
                            for (MIRFeatureMap featureMap : starFeature.getDestinationOfFeatureMaps()) {
                                for (MIRFeature source : featureMap.getSourceFeatures()) {
                                    if ("*".equals(source.getName())) {
                                        sourceClassifiers.add(source.getClassifier());
                                    }
                                }
                            }
                            // create the source features
                            for (MIRFeature queryFeature : queryFeatures) {
                                MIRFeatureMap featureMap = null;
                                // First pass over the inputs: a data set column with the same
                                // name, or ':'+position in an Input query table (output column at
                                // position 2 maps to ':2'); an existing map to this output column
                                // is reused, else one is added, and the first input with a match
                                // ends the search.
                                for (MIRClassifier dataType : sourceClassifiers) {
                                    String sourceFeatureName = "";
                                    if (dataType instanceof MIRConnectionDataSet) {
                                        sourceFeatureName = queryFeature.getName();
                                    } else if (dataType instanceof MIRQueryTable && "Input".equals(dataType.getNativeType())) {
                                        sourceFeatureName = ":" + queryFeature.getPosition();
                                    }
                                    MIRFeature sourceFeature = dataType.getFeature(sourceFeatureName);
                                    
                                    if (sourceFeature != null) {
                                        // if a feature map already exists with this name on here
                                        for (MIRFeatureMap fm : sourceFeature.getSourceOfFeatureMaps()) {
                                            if (fm.getDestinationFeature() == queryFeature) {
                                                featureMap = fm;
                                                break;
                                            }
                                        }
                                        
                                        if (featureMap == null) {
                                            featureMap = MIRBridgeLib.getDestinationOfFeatureMap(queryFeature, true);
                                            MIRBridgeLib.addSourceFeature(featureMap, sourceFeature);
                                        }
                                        break;
                                    }
                                }
                                // No input had such a column: one is created in each input lacking
                                // it, flagged with lineage option 1 when there are several inputs,
                                // and linked to the output column.
                                if (featureMap == null) {
                                    for (MIRClassifier dataType : sourceClassifiers) {
                                        MIRFeature sourceFeature = null;
                                        if (dataType instanceof MIRConnectionDataSet) {
                                            String sourceFeatureName = queryFeature.getName();
                                            if (dataType.getFeature(sourceFeatureName) == null) {
                                                sourceFeature = createFeature(sourceFeatureName, dataType);
                                            }
                                        } else if (dataType instanceof MIRQueryTable && "Input".equals(dataType.getNativeType())) {
                                            String sourceFeatureName = ":" + queryFeature.getPosition();
                                            if (dataType.getFeature(sourceFeatureName) == null) {
                                                sourceFeature = createFeature(sourceFeatureName, dataType);
                                                sourceFeature.setPosition(queryFeature.getPosition());
                                            }
                                        }
                                        if (sourceFeature != null) {
                                            if (sourceClassifiers.size() > 1) {
                                                sourceFeature.setLineageOption(1);
                                            }
                                            MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(queryFeature, true),
                                                    sourceFeature);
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

    /**
     * File stores are processed from their Fake Root namespace, other stores package by package
     * over a copy of their classifiers; feature propagation runs after both.
     */
    private void postProcess(MIRDiModel model) {
        for (MIRStoreConnection store : model.getStoreConnections()) {
            if (store.getStoreType() == 2) {
                MIRConnectionNamespace fakeRoot = store.getConnectionNamespace(FAKE_ROOT);
                if (fakeRoot != null) {
                    postProcessConnectionNamespace(model, fakeRoot);
                }
            } else {
                for (MIRConnectionPackage dataPackage : store.getConnectionPackages()) {
                    for (MIRClassifier table : new LinkedList<>(dataPackage.getClassifiers())) {
                        postProcessQueryTable(table);
                    }
                }
            }
        }
        
        propagateFeatures(model);
    }
    
    private void cleanupDanglingClassifiers(MIRDiModel model) {
        if (misc_purview) {
            return; // in integration mode dangling outputs are kept
        }
        
        // Iterates over a copy because transformations may be deleted inside the loop.
        for (MIRTransformation transformation : new ArrayList<>(model.getTransformations())) {
            Iterator<MIRTransformationDataSet> outputTransformationDataSetIterator = transformation.getOutputTransformationDataSetIterator();
            while (outputTransformationDataSetIterator.hasNext()) {
                MIRTransformationDataSet outputTransformationDataSet = outputTransformationDataSetIterator.next();
                // An output with no destination, source or control map is deleted from every query
                // whose type is not 7, the type setQueryType gives names starting with CREATE.
                if ((outputTransformationDataSet.getDestinationOfClassifierMap()) == null &&
                		(outputTransformationDataSet.getSourceOfClassifierMapCount() == 0) &&
                		(outputTransformationDataSet.getControlOfClassifierMapCount() == 0)) {
                    // unused outputs of queries other than CREATE are removed
                    if (transformation instanceof MIRSqlQuery && ((MIRSqlQuery) transformation).getType() != 7) {
                        outputTransformationDataSet.delete();
                    }
                }
            }
            //Remove the transformation when it has no more outputs
            int noOutput = 0; 
            for (MIRClassifierMap classifierMap : transformation.getClassifierMaps()) {
            	noOutput = classifierMap.getDestinationClassifier() == null ? 1 : 0;
            }
            // A transformation is deleted once it has no output data sets left and the last
            // classifier map visited has no destination.
            if (transformation.getOutputTransformationDataSetCount() == 0 && noOutput != 0) {
                transformation.delete();
            }
        }
    }
    
    
    /**
     * Only queries still at type 0 are typed by upper-cased name prefix: INSERT 2, UPDATE 3,
     * DELETE 4, MERGE 8, CREATE 7; DROP gives 9 when its first map's operation starts with
     * TRUNCATE and 10 otherwise, and any other name gives 10.
     */
    private void setQueryType(MIRTransformation transformation) {
       MIRSqlQuery mirQuery;
       if (transformation instanceof MIRSqlQuery) {
          mirQuery = (MIRSqlQuery) transformation;
          if (mirQuery.getType() == 0) {
             String transformationName = transformation.getName().toUpperCase();
             if (transformationName.startsWith("INSERT")) {
                 mirQuery.setType((byte) 2);
              } else if (transformationName.startsWith("UPDATE")) {
                 mirQuery.setType((byte) 3);
              } else if (transformationName.startsWith("DELETE")) {
                 mirQuery.setType((byte) 4);
              } else if (transformationName.startsWith("MERGE")) {
                 mirQuery.setType((byte) 8);
              } else if (transformationName.startsWith("CREATE")) {
                  mirQuery.setType((byte) 7);
              } else if (transformationName.startsWith("DROP")) {
                  if (((MIRClassifierMap) transformation.getClassifierMapIterator().next()).getOperation().startsWith("TRUNCATE")) {
                      mirQuery.setType((byte) 9);
                  } else {
                      mirQuery.setType((byte) 10);
                  }
              } else {
                  mirQuery.setType((byte) 10);
              }
          }
       }
    }
    
    
    /**
     * The prefix test uses the name as stored, not upper-cased, and only SQL queries qualify.
     */
    private boolean isQueryDDL(MIRTransformation transformation) {
        if (!(transformation instanceof MIRSqlQuery)) {
            return false;
        }
        return transformation.getName().startsWith("CREATE") ||
               transformation.getName().startsWith("DROP") ||
               transformation.getName().startsWith("ALTER");
    }


    /**
     * Parse the script and store the results in the MIRDiModel
     * 
     * @param model
     * @param scriptBytes
     * @return parse result
     * @throws UnsupportedEncodingException
     * @throws MIRException 
     */
    protected boolean processScript(MIRDiModel model, byte[] scriptBytes) throws UnsupportedEncodingException, MIRException {
        // Each script gets its own default store (type 0, system type from the language) and
        // default package, both passed to the parser through init.
        MIRStoreConnection store = new MIRStoreConnection();
        store.setName(misc_defaultDatabase != null && !misc_defaultDatabase.isEmpty() ? misc_defaultDatabase : DEFAULT_DATABASE);
        store.setStoreType((byte) 0);
        ParserBase.setSystemType(getLangType(), store);
        model.addStoreConnection(store);
        MIRConnectionPackage dataPackage = new MIRConnectionPackage();
        if (misc_defaultSchema != null) {
            dataPackage.setName(misc_defaultSchema);
        }
        store.addConnectionPackage(dataPackage);
        MIRClassifierMap classifierMap = new MIRClassifierMap();
        // Decoded with misc_charset, which processMiscellaneous only accepts when the platform
        // supports it.
        String scriptText = new String(scriptBytes, misc_charset);
        // The classifier map being parsed holds the shell-substituted text, while the Script
        // property keeps the original text.
        classifierMap.setOperation(processShellParameters(model.getContent().getNativeId(), scriptText));
        model.addClassifierMap(classifierMap);
        MIRUdpLib.setPropertyValue(
            MIRUdpLib.fetchPropertyType(model, model.getElementType(), "Script",
                (byte) 0, "", "", "SQL_VARCHAR", true), 
             scriptText,
             model);
        ScriptParser parser = new ScriptParser(MIRLogger.getLogger(), getToolType(), getLangType(), misc_conditionExpression);
        parser.init(model, dataPackage);
        // integration is set after init and before parse, since startStatement reads it for every
        // statement.
        parser.integration = misc_purview;
        // The outer field now shares the parser's live list, so propagateFeatures sees this
        // script's declared outputs.
        fullyDefinedOutputTables = parser.getFullyDefinedOutputTables();
        if (parser.parse(classifierMap)) {
            return true;
        }
        return false;
    }
    
    /**
     * For each store not yet linked by its physical name, the content gets a new client connection
     * with matching rule 14.
     */
    private void createConnections(MIRContent content, MIRDirectoryStructureModel dsm, MIRModel diModel) throws MIRException {
        for (MIRStoreConnection store : diModel.getStoreConnections()) {
            String connectionName = MIRBridgeLib.getPhysicalName(store);
            if (content.getClientOfConnection(connectionName) == null) {
                MIRConnection connection = new MIRConnection();
                connection.setName(connectionName);
                int usage;
                // Usage is 2 when the store is both source and destination of the model, 1 when
                // only destination, 0 otherwise.
                if (store.getSourceOfMappingModel() != null && store.getDestinationOfMappingModel() != null) {
                    usage = 2;
                } else if (store.getDestinationOfMappingModel() != null) {
                    usage = 1;
                } else {
                    usage = 0;
                }
                connection.setMatchingRule((short) 14);
                connection.setUsage((byte) usage);
                content.addClientOfConnection(connection);
                // The directory model keeps one store content per connection name, created once
                // with a store model and saved partially; later contents only attach as clients.
                MIRStoreContent storeContent = dsm.getConnectionStoreContent(connectionName);
                if (storeContent == null) {
                    storeContent = new MIRStoreContent();
                    storeContent.setModelKey(content.getModelKey());
                    storeContent.setName(connectionName);
                    storeContent.setNativeType("Connection");
                    dsm.addConnectionStoreContent(storeContent);
                    MIRStoreModel storeModel = new MIRStoreModel();
                    MIRMetadataOrigin metadataOrigin = generateMetadataOrigin();
                    metadataOrigin.setEncoding("UTF-8");
                    storeModel.addMetadataOrigin(metadataOrigin);
                    metadataOrigin.setProfileId(ProfileIds.META_INTEGRATION_ETL_SUMMARY__DATA_STORE);
                    storeModel.setName(connectionName);
                    storeModel.setSystemType(store.getSystemType());
                    storeModel.setStoreType(store.getStoreType());
                    storeContent.addModel(storeModel);
                    // Server and Database properties go on the script's store and on the new store
                    // model, and only when the store content was just created.
                    setConnectionProperty(store, diModel, "Server", misc_defaultServer);
                    setConnectionProperty(store, diModel, "Database", misc_defaultDatabase);
                    setConnectionProperty(storeModel, storeModel, "Server", misc_defaultServer);
                    setConnectionProperty(storeModel, storeModel, "Database", misc_defaultDatabase);
                    this.mixManager.savePartialModel(storeContent);
                }
                storeContent.addSupplierOfConnection(connection);
            }
        }
    }

    /**
     * Null or empty values set nothing; otherwise the property type is fetched or created in the
     * Connection group.
     */
    private static void setConnectionProperty(MIRElement element, MIRModel model, String propertyName, String value) {
        if (value != null && !value.isEmpty()) {
            MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, element.getElementType(), propertyName, (byte) 0,
                    "Connection", "", "SQL_VARCHAR", true, ""), value, element);
        }
    }

    /**
     * Without a misc string every misc field keeps its default: UTF-8 charset, null names and
     * false flags.
     */
    void processMiscellaneous() throws MIRException {
        if (options.misc != null && !options.misc.isEmpty()) {
            MiscParams miscParams = MiscParams.parse(options.misc);
            MIRConnectionManager.init(options.misc);
            // -s names a variables file; when no YAML exists for it yet, the cache is cleared so
            // every script is parsed again and its substitutions collected.
            String fileNameWithVariables = miscParams.getValue("-s");
            if (fileNameWithVariables != null) {
                shellVarProcessor = new ShellVariableProcessor(fileNameWithVariables);
                shellVarProcessor.process();
                if (!shellVarProcessor.isYamlExist()) {
                    options.clearCache = true;
                }
            }
            // For each setting the first spelling present wins, such as -e over -encoding and -d
            // over -default.schema over -schema.default; an unsupported charset is logged and the
            // previous one kept.
            String charsetValue = miscParams.getValue("-e");
            if (charsetValue == null) {
                charsetValue = miscParams.getValue("-encoding");
            }
            if (charsetValue != null) {
                if (Charset.isSupported(charsetValue)) {
                    misc_charset = charsetValue;
                } else {
                    MBI_SQLSCRPT.WRN_UNSUPPORTED_ENCODING.log(charsetValue);
                }
            }
            misc_defaultSchema = miscParams.getValue("-d");
            if (misc_defaultSchema == null) {
                misc_defaultSchema = miscParams.getValue("-default.schema");
            }
            if (misc_defaultSchema == null) {
                misc_defaultSchema = miscParams.getValue("-schema.default");
            }
            misc_defaultDatabase = miscParams.getValue("-default.database");
            if (misc_defaultDatabase == null) {
                misc_defaultDatabase = miscParams.getValue("-database.default");
            }
            misc_defaultServer = miscParams.getValue("-default.server");
            if (misc_defaultServer == null) {
                misc_defaultServer = miscParams.getValue("-server.default");
            }
            misc_purview = miscParams.contains("-purview") || miscParams.contains("-ms");
            misc_conditionExpression = miscParams.contains("-condition.operation");
            // A clear request already made by the -s handling is kept; otherwise -cache.clear
            // decides.
            options.clearCache = options.clearCache ? true : miscParams.contains("-cache.clear");
        }
    }
    
    /**
     * Only top-level folders are checked, and deletion happens after the loop so the folder list
     * is not modified during iteration.
     */
    private void cleanup(MIRDirectoryStructureModel dsm) {
        List<MIRElement> elementToDelete = new ArrayList<>();
        for (MIRFolderContent content : dsm.getFolderContents()) {
            if (157 == content.getElementType() && ((MIRFolder) content).getFolderContentCount() == 0) {
                elementToDelete.add(content);
            }
        }
        for (MIRElement element : elementToDelete) {
            element.delete();
        }
    }

    /**
     * Order matters: unused control links and dangling outputs go first, then classifier maps
     * without destination, then unused classifiers, empty packages and empty stores, so each step
     * sees what the previous one left.
     */
    private void cleanup(MIRDiModel diModel) {
        cleanupConditionalClassifiers(diModel);
        cleanupDanglingClassifiers(diModel);

        List<MIRElement> elementToDelete = new ArrayList<>();
        // remove all classifier maps with no outputs
        for (MIRClassifierMap classifierMap : diModel.getClassifierMaps()) {
            if (classifierMap.getDestinationClassifier() == null) {
                elementToDelete.add(classifierMap);
            }
        }
        // The list is emptied while deleting so it can be reused for the stores.
        for (Iterator<MIRElement> iterator = elementToDelete.iterator(); iterator.hasNext(); ) {
            MIRElement element = iterator.next();
            element.delete();
            iterator.remove();
        }
        for (MIRStoreConnection storeConnection : diModel.getStoreConnections()) {
            cleanup(storeConnection);
            // A store is dropped when its cleanup left it with no package and no namespace.
            if (storeConnection.getConnectionPackageCount() == 0 && storeConnection.getConnectionNamespaceCount() == 0) {
                elementToDelete.add(storeConnection);
            }
        }
        for (Iterator<MIRElement> iterator = elementToDelete.iterator(); iterator.hasNext(); ) {
            MIRElement element = iterator.next();
            element.delete();
            iterator.remove();
        }
    }

    /**
     * A control classifier stays only if some feature map of the same classifier map uses one of
     * its features as source or control. Maps left with no sources or controls are deleted, except
     * with misc_purview when they have a destination, and transformations already without
     * classifier maps are deleted too.
     */
    private void cleanupConditionalClassifiers(MIRDiModel diModel) {
        List<MIRElement> elementToDelete = new ArrayList<>();
        for (MIRTransformation transformation : diModel.getTransformations()) {
            for (MIRClassifierMap classifierMap: transformation.getClassifierMaps()) {
                Set<MIRClassifier> controlClassifiers = new HashSet<>(classifierMap.getControlClassifiers());
                for (MIRFeatureMap featureMap : classifierMap.getFeatureMaps()) {
                    for (MIRFeature feature : featureMap.getControlFeatures()) {
                        controlClassifiers.remove(feature.getClassifier());
                    }
                    for (MIRFeature feature : featureMap.getSourceFeatures()) {
                        controlClassifiers.remove(feature.getClassifier());
                    }
                }
                for (MIRClassifier classifier : controlClassifiers) {
                    classifierMap.removeControlClassifier(classifier);
                }
                if (classifierMap.getSourceClassifierCount() == 0 && classifierMap.getControlClassifierCount() == 0 &&
                        (!misc_purview || classifierMap.getDestinationClassifier() == null)) {//In integration scenario we don't cleanup the leafs.
                    elementToDelete.add(classifierMap);
                }
            }
            if (transformation.getClassifierMapCount() == 0) {
                elementToDelete.add(transformation);
            }
        }
        for (MIRElement element : elementToDelete) {
            element.delete();
        }
    }

    /**
     * Empty packages are collected first, and namespaces are cleaned over a copy because they may
     * delete themselves.
     */
    private void cleanup(MIRStoreConnection storeConnection) {
        List<MIRElement> elementToDelete = new ArrayList<>();
        for (MIRConnectionPackage dataPackage: storeConnection.getConnectionPackages()) {
            if (dataPackage.getNamespaceElementCount() == 0 && dataPackage.getClassifierCount() == 0) {
                elementToDelete.add(dataPackage);
            }
        }
        for (MIRConnectionNamespace namespace : new LinkedList<>(storeConnection.getConnectionNamespaces())) {
            cleanup(namespace);
        }
        for (MIRElement element : elementToDelete) {
            element.delete();
        }
    }

    /**
     * Children are cleaned first, so a parent emptied by its children's deletion is deleted too;
     * classifiers with no source, control or destination map are removed.
     */
    private void cleanup(MIRConnectionNamespace dataPackage) {
        for (MIRNamespaceElement element: new LinkedList<MIRNamespaceElement>(dataPackage.getNamespaceElements())) {
            if (element instanceof MIRConnectionNamespace) {
                cleanup((MIRConnectionNamespace)element);
            }
        }
        for (MIRClassifier classifier: new LinkedList<MIRClassifier>(dataPackage.getClassifiers())) {
            if (classifier.getSourceOfClassifierMapCount() == 0 && 
                classifier.getControlOfClassifierMapCount() == 0 &&
                classifier.getDestinationOfClassifierMapCount() == 0) {
                classifier.delete();
            }
        }
        if (dataPackage.getNamespaceElementCount() == 0 && dataPackage.getClassifierCount() == 0) {
            dataPackage.delete();
        }
    }
    
    /**
     * Empty hook called with the whole script text as key; subclasses may add variables to the map
     * before substitution.
     */
    protected void addShellVariablesFromSet(String key, Map<String, String> shellVariables) {
    }

    /**
     * Variables come from the -s file for this script's native id, or an empty map; single-quoted
     * literals are registered with a quote as escape character and double-quoted ones with a
     * backslash.
     */
    protected String processShellParameters(String nativeId, String script) throws MIRException {
        Map<String, String> shellVariablesMap = null;
        if (shellVarProcessor != null) {
            shellVariablesMap = shellVarProcessor.getShellVariables(nativeId);
        } else {
            shellVariablesMap = new HashMap<>();
        }
        LiteralMatcher literalMatcher = new LiteralMatcher(script, false);
        for (Pair<String, String> val : shellPatternPairs) {
            literalMatcher.addPatternPair(val.obj1, val.obj2);
        }
        for (String val : escapePatterns) {
            literalMatcher.addEscapePattern(val);
        }
        literalMatcher.addEscapePair('\'', '\'', '\'');
        literalMatcher.addEscapePair('"', '"', '\\');
        addShellVariablesFromSet(script, shellVariablesMap); //Hook for subclasses to add variables defined in the script
        ShellParameters shellParameters= new ShellParameters(script, literalMatcher, shellVariablesMap);
        // Returns the substituted script; the substitutions are recorded for the YAML output and
        // logged as name=value; pairs.
        String newScript = shellParameters.processShellParameters();
        Map<String, String> substitutions = shellParameters.getSubstitutions();
        if (shellVarProcessor != null) {
            shellVarProcessor.addScriptVariables(nativeId, substitutions);
        }
        MBI_SQLSCRPT.DBG_SUBSTITUTIONS.log(print(shellParameters.getSubstitutions(), "=", ";"));
        return newScript;
    }
    
    /**
     * Appends key, separator, value and pair separator per entry in map order, so A=1 and B=2 with
     * '=' and ';' give A=1;B=2; including the trailing separator.
     */
    protected String print(Map<String, String> aMap, String keyValueSeparator, String aPairsSeparator) {
        StringBuilder sbPairs = new StringBuilder();
        for (Map.Entry<String, String> entry : aMap.entrySet()) {
            sbPairs.append(entry.getKey() + keyValueSeparator + entry.getValue() + aPairsSeparator);
        }
        return sbPairs.toString();
    }
    
    /**
     * @return tool type passed to the parser
     */
    public int getToolType() {
        // Passed to ScriptParser as its parser type; getSrcElements changes behavior for parser
        // types 18, 19 and 20.
        return 0;
    }

    /**
     * Supplied by the subclass; it becomes the parser's database type and the default store's
     * system type, and selects the shell variable syntaxes.
     */
    protected abstract int getLangType();
}
