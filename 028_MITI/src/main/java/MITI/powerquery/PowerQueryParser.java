/*
 * Turns a Power Query M script into a syntax tree and then runs that tree through an execution
 * analyzer that maps M function calls onto handler objects. The constructor builds one
 * MExecutionTreeAnalyzer and one module cache, and every later call reuses both. parseStatements
 * reads the script with a fresh ParserM and logs each parse error instead of throwing. The
 * register methods bind names to data sources, tables or parameters on that same analyzer, so the
 * analyzer can resolve those names when analyzeStatements executes the tree for a classifier.
 * analyzeStatements adds the interpreter and the handler table, optionally lets a NamespaceReader
 * scan the tree, then executes it, logging any failure.
 */
package MITI.powerquery;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.MInterpreter;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelImport;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.code.FunctionParameters;
import MITI.code.analyzer.BootstrapModuleLoaderCache;
import MITI.code.analyzer.CompilationEntry;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.ExecutionTreeScanner;
import MITI.code.analyzer.NamespaceReader;
import MITI.code.astree.Node;
import MITI.code.parser.bison.ParserError;
import MITI.messages.MIRMicrosoftSqlServerAs.MBC_SSASDX;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.powerquery.functions.Access_Database;
import MITI.powerquery.functions.AmazonRedshift_Database;
import MITI.powerquery.functions.AnalysisServices_Database;
import MITI.powerquery.functions.AnalysisServices_Databases;
import MITI.powerquery.functions.AzureSpark_Tables;
import MITI.powerquery.functions.AzureStorage_BlobContents;
import MITI.powerquery.functions.AzureStorage_Blobs;
import MITI.powerquery.functions.AzureStorage_DataLake;
import MITI.powerquery.functions.Csv_Document;
import MITI.powerquery.functions.Cube_Transform;
import MITI.powerquery.functions.DataLake_Contents;
import MITI.powerquery.functions.DataWorld_Dataset;
import MITI.powerquery.functions.Databricks_Catalogs;
import MITI.powerquery.functions.Excel_Workbook;
import MITI.powerquery.functions.File_Contents;
import MITI.powerquery.functions.Folder_Files;
import MITI.powerquery.functions.GoogleAnalytics_Accounts;
import MITI.powerquery.functions.GoogleBigQuery_Database;
import MITI.powerquery.functions.Html_Table;
import MITI.powerquery.functions.Json_Document;
import MITI.powerquery.functions.Json_FromValue;
import MITI.powerquery.functions.Kusto_Contents;
import MITI.powerquery.functions.LetHandler;
import MITI.powerquery.functions.LetOutputHandler;
import MITI.powerquery.functions.LetVariableHandler;
import MITI.powerquery.functions.Lines_FromBinary;
import MITI.powerquery.functions.List_Dates;
import MITI.powerquery.functions.List_Distinct;
import MITI.powerquery.functions.List_Max;
import MITI.powerquery.functions.List_Min;
import MITI.powerquery.functions.MailChimp_TablesV2;
import MITI.powerquery.functions.MySQL_Database;
import MITI.powerquery.functions.OData_Feed;
import MITI.powerquery.functions.Odbc_DataSource;
import MITI.powerquery.functions.Odbc_Query;
import MITI.powerquery.functions.Oracle_Database;
import MITI.powerquery.functions.Pdf_Tables;
import MITI.powerquery.functions.PostgreSQL_Database;
import MITI.powerquery.functions.PowerBI_Dataflows;
import MITI.powerquery.functions.PowerPlatform_Dataflows;
import MITI.powerquery.functions.R_Execute;
import MITI.powerquery.functions.Record_ToTable;
import MITI.powerquery.functions.Salesforce_Reports;
import MITI.powerquery.functions.SapHana_Database;
import MITI.powerquery.functions.SectionEntityHandler;
import MITI.powerquery.functions.SharePoint_Contents;
import MITI.powerquery.functions.SharePoint_Files;
import MITI.powerquery.functions.SharePoint_Tables;
import MITI.powerquery.functions.Shared_Sharp;
import MITI.powerquery.functions.Snowflake_Databases;
import MITI.powerquery.functions.Sql_Database;
import MITI.powerquery.functions.Sql_Databases;
import MITI.powerquery.functions.Table_AddColumn;
import MITI.powerquery.functions.Table_AddIndexColumn;
import MITI.powerquery.functions.Table_ColumnNames;
import MITI.powerquery.functions.Table_ColumnsOfType;
import MITI.powerquery.functions.Table_Combine;
import MITI.powerquery.functions.Table_CombineColumns;
import MITI.powerquery.functions.Table_Distinct;
import MITI.powerquery.functions.Table_DuplicateColumn;
import MITI.powerquery.functions.Table_ExpandListColumn;
import MITI.powerquery.functions.Table_ExpandRecordColumn;
import MITI.powerquery.functions.Table_ExpandTableColumn;
import MITI.powerquery.functions.Table_FillDown;
import MITI.powerquery.functions.Table_FillUp;
import MITI.powerquery.functions.Table_FirstN;
import MITI.powerquery.functions.Table_FromColumns;
import MITI.powerquery.functions.Table_FromList;
import MITI.powerquery.functions.Table_FromRows;
import MITI.powerquery.functions.Table_FromValue;
import MITI.powerquery.functions.Table_Group;
import MITI.powerquery.functions.Table_NestedJoin;
import MITI.powerquery.functions.Table_Pivot;
import MITI.powerquery.functions.Table_PromoteHeaders;
import MITI.powerquery.functions.Table_RemoveColumns;
import MITI.powerquery.functions.Table_RemoveRowsWithErrors;
import MITI.powerquery.functions.Table_RenameColumns;
import MITI.powerquery.functions.Table_ReorderColumns;
import MITI.powerquery.functions.Table_ReplaceErrorValues;
import MITI.powerquery.functions.Table_ReplaceValue;
import MITI.powerquery.functions.Table_SelectColumns;
import MITI.powerquery.functions.Table_SelectRows;
import MITI.powerquery.functions.Table_Sharp;
import MITI.powerquery.functions.Table_Skip;
import MITI.powerquery.functions.Table_Sort;
import MITI.powerquery.functions.Table_SplitColumn;
import MITI.powerquery.functions.Table_TransformColumnNames;
import MITI.powerquery.functions.Table_TransformColumnTypes;
import MITI.powerquery.functions.Table_TransformColumns;
import MITI.powerquery.functions.Table_Transpose;
import MITI.powerquery.functions.Table_Unpivot;
import MITI.powerquery.functions.Table_UnpivotOtherColumns;
import MITI.powerquery.functions.VSTS_AnalyticsViews;
import MITI.powerquery.functions.Value_NativeQuery;
import MITI.powerquery.functions.Web_BrowserContents;
import MITI.powerquery.functions.Web_Contents;
import MITI.powerquery.functions.Web_Page;
import MITI.powerquery.functions.Xml_Tables;
import MITI.powerquery.parser.MExecutionTreeAnalyzer;
import MITI.powerquery.parser.ParserM;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRPrompt;
import MITI.sdk.MIRPromptAnswer;
import MITI.sdk.MIRStoreConnection;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

/**
 * <p>
 * PowerQuery parser
 * </p>
 */
public class PowerQueryParser {
	/**
	 * Cap on how much of a failing statement goes into the detailed debug log; 8 * 1024 = 8192
	 * characters, so a 10000-character statement is logged as its first 8192 characters followed
	 * by " ...".
	 */
	static private final int STMT_MAX_LENGTH = 8 * 1024;
	
	/**
	 * Raw M text, kept from construction until parseStatements reads it; it is also written in
	 * full to the debug log there.
	 */
	private String script;
	/**
	 * Single analyzer for the lifetime of this parser: register methods add variables to it, and
	 * each analyzeStatements call adds another MInterpreter and another full set of handlers to
	 * it.
	 */
	private MExecutionTreeAnalyzer analyzer;
	/**
	 * Shared module cache handed to every CompilationEntry this parser creates, so successive
	 * analyzeStatements calls use the same cache.
	 */
	private BootstrapModuleLoaderCache bmCache;
	/**
	 * Set to null in the constructor and passed unchanged as the parameter set to
	 * CompilationEntry.execute.
	 */
	private Set<FunctionParameters> parameters;
	/**
	 * Passed into each PowerQueryParseContext so the handlers can reach the tabular import that
	 * created this parser.
	 */
	private TabularModelImport tabularImport;
	
	/**
	 * Creates a PowerQuery parser.
	 * 
	 * @param script PowerQuery M script to parse
	 * @param model MIR model
	 * @param tabularImport Bridge import orchestrator for other models
	 */
	public PowerQueryParser(String script, MIRModel model, TabularModelImport tabularImport) {
		this.script = script;
		this.tabularImport = tabularImport;

		// build the PowerQuery analyzer
		this.analyzer = new MExecutionTreeAnalyzer(model);
		// The analyzer is initialized here, before any variable, interpreter or handler is added
		// to it by the other methods.
		this.analyzer.initialize();
		this.bmCache = new BootstrapModuleLoaderCache();
		this.parameters = null;
	}
	
	/**
	 * Parses all PowerQuery M statements and returns the syntax tree node.
	 *  
	 * @return the root created syntax tree node.
	 * @throws MIRException if parsing errors occur
	 */
	public Node parseStatements() throws MIRException {
		// The whole script is logged unabridged at debug level; only error statements are
		// truncated, further down.
		BLIB.DBG_DEBUG.log("Parsing PowerQuery M script: \n" + this.script);
		
		// A new parser per call, so getErrors below reports only the problems of this parse.
		ParserM parserM = new ParserM();
		// try-with-resources closes the StringReader; an IOException from reading is the only case
		// that leaves this method as a MIRException.
		try (Reader reader = new StringReader(this.script)) {
			parserM.parse(reader, null);
		} catch (IOException e) {
			throw new MIRException(e.getMessage(), e);
		}
		// The tree is taken and returned even when errors were reported, because the loop below
		// only logs them.
		Node astree = parserM.getNode();
		for (ParserError error: parserM.getErrors()) {
			String stmt;
			// A null statement fails the first check and is passed on as null; only non-null text
			// longer than STMT_MAX_LENGTH is shortened.
			if (error.getStatement() != null && error.getStatement().length() > STMT_MAX_LENGTH) {
				stmt = error.getStatement().substring(0, STMT_MAX_LENGTH) + " ...";
			} else {
				stmt = error.getStatement();
			}
			// Each error gives a short warning with its type and name, then a debug entry with
			// message, context, location and the possibly truncated statement.
			MBC_SSASDX.WRN_EXPRESSION_PARSING_ERROR.log(error.getType().toString(), error.getName());
			MBC_SSASDX.DBG_EXPRESSION_PARSING_ERROR_DETAILED.log(error.getMessage(), error.getContext(), error.getLocation(), stmt);
		}
		return astree;
	}
	
	/**
	 * Analyzes all PowerQuery M statements that are part of a table classifier and generates
	 * the corresponding bridge messages.
	 * 
	 * @param astree syntax tree
	 * @param table MIR table definition
	 * @throws MIRException
	 */
	public void analyzeStatements(Node astree, MIRClassifier table) throws MIRException  {
		// Passing a null reader means the namespace pre-scan in the other overload is skipped and
		// the tree is only executed.
		this.analyzeStatements(astree, null, table);
	}
	
	/**
	 * Analyzes all PowerQuery M statements that are part of a table classifier and generates
	 * the corresponding bridge messages.
	 * 
	 * @param astree syntax tree
	 * @param namespaceReader namespace reader for shared members (can be <code>null</code> if none)
	 * @param classifier MIR table definition
	 * @throws MIRException
	 */
	public void analyzeStatements(Node astree, NamespaceReader namespaceReader, MIRClassifier classifier) throws MIRException {
		// Register the M interpreter
		this.analyzer.addInterpreter(new MInterpreter(classifier));
		// Handlers are built around this classifier, so each call wires a new context for the
		// classifier being analyzed; this must happen before execute below or the M functions in
		// the tree find no handler.
		registerOperationHandlers(this.analyzer, classifier);
		
		// execute with the analyzer
		final String namespace = "";
		// Working directory for the CompilationEntry; it is created outside the try, and the
		// finally block deletes it, with File.delete removing a directory only when it is empty.
		File tempDir = MIRBridgeLib.makeTempDir("powerquery");
		try {
			// Bundles the empty namespace, the tree, the temp directory and the shared cache into
			// the unit that execute runs.
			CompilationEntry compEnty = new CompilationEntry(namespace, astree, tempDir, this.bmCache);

			// With a reader, an ExecutionTreeScanner with an empty starting set walks the same
			// tree first, letting the reader collect namespace items before execution; this local
			// scanner is separate from the analyzer field.
			if (namespaceReader != null) {
				ExecutionTreeScanner analyzer = new ExecutionTreeScanner(compEnty, new HashSet<>());
				analyzer.addNamespaceReader(namespaceReader);
				analyzer.analyze(astree);
			}
			
			// Runs the tree through the configured analyzer, which dispatches each recognized
			// operation to the handler registered under its name.
			compEnty.execute(this.analyzer, this.parameters);
		} catch (MIRException e) {
			// Failures are logged with the classifier name and swallowed, so the caller continues
			// with its next classifier instead of receiving the exception.
			MBC_SSASDX.ERROR_PROCESSING_POWERQUERY_STATEMENT.log(e, classifier.getName(), e.toString());
		} catch (Throwable e) {
			// Any other Throwable, including runtime errors from a handler, is logged with the
			// classifier name and not rethrown either.
			MBC_SSASDX.ERROR_PROCESSING_POWERQUERY_STATEMENT.log(e, classifier.getName(), e.toString());
		} finally {
			tempDir.delete();
		}
	}
	
	/**
	 * Registers a data source connection in the evaluation context 
	 * @param name variable name of the data source
	 * @param store source store definition
	 */
	public void registerDataSource(String name, MIRStoreConnection store) {
		// The atom carries the store connection as an attachment and is registered under the same
		// name, so a script reference to that name resolves to this store during execution.
		ExecutionAtom storeAtom = new ExecutionAtom(name);
		storeAtom.addAttachment(store);
		this.analyzer.registerVariable(name, storeAtom);
	}
	
	/**
	 * Registers table results in the evaluation context 
	 * @param table MIR table definition
	 */
	public void registerTable(MIRDimension table) {
		// The table name serves both as the atom name and as the variable key the script refers
		// to; the dimension itself travels as the attachment.
		ExecutionAtom tableAtom = new ExecutionAtom(table.getName());
		tableAtom.addAttachment(table);
		this.analyzer.registerVariable(table.getName(), tableAtom);
	}
	
	/**
	 * Registers parameter results in the evaluation context 
	 * @param parameter MIR parameter definition
	 */
	public void registerParameter(MIRPrompt parameter) {
		// Only the first feature of the prompt is used, and it must be a MIRPromptAnswer; a first
		// feature of another type fails this cast with ClassCastException.
		MIRPromptAnswer parameterAnswer = (MIRPromptAnswer)parameter.getFeatureIterator().next();
		
		ExecutionAtom tableAtom = new ExecutionAtom(parameter.getName());
		tableAtom.addAttachment(parameterAnswer);
		// Registered under the prompt name, so M code that refers to the parameter by that name
		// gets the answer as an attachment.
		this.analyzer.registerVariable(parameter.getName(), tableAtom);
	}
	
	/**
	 * Fills the analyzer's dispatch table: each key is the operation name seen in the tree and
	 * each value a handler sharing one context for this classifier.
	 */
	private void registerOperationHandlers(MExecutionTreeAnalyzer analyzer, MIRClassifier modelObj) {
		// Starts empty and is shared, through the context, by every handler created in this call.
		Stack<Object[]> gridSeq = new Stack<>();
		// One context per call binds the classifier, the shared stack and the tabular import;
		// every handler below receives this same instance.
		PowerQueryParseContext parseContext = new PowerQueryParseContext(modelObj, gridSeq, tabularImport);
		
		// language related handlers
		analyzer.addOperationHandler("let", new LetHandler(parseContext));
		// STEP, FINAL_STEP and SECTION_ENTITY name tree operations for let steps, the let result
		// and section members, not M library functions; SECTION_ENTITY is also the marker
		// PowerQuerySharedMemberReader looks for.
		analyzer.addOperationHandler("STEP", new LetVariableHandler(parseContext));
		analyzer.addOperationHandler("FINAL_STEP", new LetOutputHandler(parseContext));
		analyzer.addOperationHandler("SECTION_ENTITY", new SectionEntityHandler(parseContext));
		
		// data sources
		analyzer.addOperationHandler("Access.Database", new Access_Database(parseContext));
		// Data source keys match the M function name exactly as it appears in a script, for
		// example Sql.Database, with the handler class using an underscore in place of the dot.
		analyzer.addOperationHandler("AmazonRedshift.Database", new AmazonRedshift_Database(parseContext));
		analyzer.addOperationHandler("AnalysisServices.Database", new AnalysisServices_Database(parseContext));
		analyzer.addOperationHandler("AnalysisServices.Databases", new AnalysisServices_Databases(parseContext));
		analyzer.addOperationHandler("AzureSpark.Tables", new AzureSpark_Tables(parseContext));
		analyzer.addOperationHandler("AzureStorage.BlobContents", new AzureStorage_BlobContents(parseContext));
		analyzer.addOperationHandler("AzureStorage.Blobs", new AzureStorage_Blobs(parseContext));
		analyzer.addOperationHandler("AzureStorage.DataLake", new AzureStorage_DataLake(parseContext));
		analyzer.addOperationHandler("Csv.Document", new Csv_Document(parseContext));
		analyzer.addOperationHandler("Cube.Transform", new Cube_Transform(parseContext));
		analyzer.addOperationHandler("Databricks.Catalogs", new Databricks_Catalogs(parseContext));
		analyzer.addOperationHandler("DataLake.Contents", new DataLake_Contents(parseContext));
		analyzer.addOperationHandler("DataWorld.Dataset", new DataWorld_Dataset(parseContext));
		analyzer.addOperationHandler("Excel.Workbook", new Excel_Workbook(parseContext));
		analyzer.addOperationHandler("File.Contents", new File_Contents(parseContext));
		analyzer.addOperationHandler("Folder.Files", new Folder_Files(parseContext));
		analyzer.addOperationHandler("GoogleAnalytics.Accounts", new GoogleAnalytics_Accounts(parseContext));
		analyzer.addOperationHandler("GoogleBigQuery.Database", new GoogleBigQuery_Database(parseContext));
		analyzer.addOperationHandler("Html.Table", new Html_Table(parseContext));
		analyzer.addOperationHandler("Json.Document", new Json_Document(parseContext));
		analyzer.addOperationHandler("Json.FromValue", new Json_FromValue(parseContext));
		analyzer.addOperationHandler("Kusto.Contents", new Kusto_Contents(parseContext));
		analyzer.addOperationHandler("MailChimp.TablesV2", new MailChimp_TablesV2(parseContext));
		analyzer.addOperationHandler("MySQL.Database", new MySQL_Database(parseContext));
		analyzer.addOperationHandler("OData.Feed", new OData_Feed(parseContext));
		analyzer.addOperationHandler("Odbc.DataSource", new Odbc_DataSource(parseContext));
		analyzer.addOperationHandler("Odbc.Query", new Odbc_Query(parseContext));
		analyzer.addOperationHandler("Oracle.Database", new Oracle_Database(parseContext));
		analyzer.addOperationHandler("Pdf.Tables", new Pdf_Tables(parseContext));
		analyzer.addOperationHandler("PostgreSQL.Database", new PostgreSQL_Database(parseContext));
		analyzer.addOperationHandler("PowerBI.Dataflows", new PowerBI_Dataflows(parseContext));
		analyzer.addOperationHandler("PowerPlatform.Dataflows", new PowerPlatform_Dataflows(parseContext));
		analyzer.addOperationHandler("R.Execute", new R_Execute(parseContext));		
		analyzer.addOperationHandler("Salesforce.Reports", new Salesforce_Reports(parseContext));
		analyzer.addOperationHandler("SapHana.Database", new SapHana_Database(parseContext));
		analyzer.addOperationHandler("SharePoint.Contents", new SharePoint_Contents(parseContext));
		analyzer.addOperationHandler("SharePoint.Files", new SharePoint_Files(parseContext));
		analyzer.addOperationHandler("SharePoint.Tables", new SharePoint_Tables(parseContext));
		analyzer.addOperationHandler("Snowflake.Databases", new Snowflake_Databases(parseContext));
		analyzer.addOperationHandler("Sql.Database", new Sql_Database(parseContext));
		analyzer.addOperationHandler("Sql.Databases", new Sql_Databases(parseContext));
		analyzer.addOperationHandler("VSTS.AnalyticsViews", new VSTS_AnalyticsViews(parseContext));
		analyzer.addOperationHandler("Web.BrowserContents", new Web_BrowserContents(parseContext));
		analyzer.addOperationHandler("Web.Contents", new Web_Contents(parseContext));
		analyzer.addOperationHandler("Web.Page", new Web_Page(parseContext));
		analyzer.addOperationHandler("Xml.Tables", new Xml_Tables(parseContext));

		// file parsing
		analyzer.addOperationHandler("Lines.FromBinary", new Lines_FromBinary(parseContext));
		
		// list functions
		analyzer.addOperationHandler("List.Dates", new List_Dates(parseContext));
		// List functions are handled like any other operation: the analyzer hands a matching call
		// to the handler under that name.
		analyzer.addOperationHandler("List.Distinct", new List_Distinct(parseContext));
		analyzer.addOperationHandler("List.Max", new List_Max(parseContext));
		analyzer.addOperationHandler("List.Min", new List_Min(parseContext));

		// table functions
		analyzer.addOperationHandler("Record.ToTable", new Record_ToTable(parseContext));
		// Table transformation handlers, keyed the same way; a function missing from this table
		// has no handler here.
		analyzer.addOperationHandler("Table.AddColumn", new Table_AddColumn(parseContext));
		analyzer.addOperationHandler("Table.AddIndexColumn", new Table_AddIndexColumn(parseContext));
		analyzer.addOperationHandler("Table.ColumnsOfType", new Table_ColumnsOfType(parseContext));
		analyzer.addOperationHandler("Table.ColumnNames", new Table_ColumnNames(parseContext));
		analyzer.addOperationHandler("Table.Combine", new Table_Combine(parseContext));
		analyzer.addOperationHandler("Table.CombineColumns", new Table_CombineColumns(parseContext));
		analyzer.addOperationHandler("Table.Distinct", new Table_Distinct(parseContext));
		analyzer.addOperationHandler("Table.DuplicateColumn", new Table_DuplicateColumn(parseContext));
		analyzer.addOperationHandler("Table.ExpandListColumn", new Table_ExpandListColumn(parseContext));
		analyzer.addOperationHandler("Table.ExpandRecordColumn", new Table_ExpandRecordColumn(parseContext));
		analyzer.addOperationHandler("Table.ExpandTableColumn", new Table_ExpandTableColumn(parseContext));
		analyzer.addOperationHandler("Table.FillDown", new Table_FillDown(parseContext));
		analyzer.addOperationHandler("Table.FillUp", new Table_FillUp(parseContext));
		analyzer.addOperationHandler("Table.FirstN", new Table_FirstN(parseContext));
		analyzer.addOperationHandler("Table.FromColumns", new Table_FromColumns(parseContext));
		analyzer.addOperationHandler("Table.FromList", new Table_FromList(parseContext));
		analyzer.addOperationHandler("Table.FromRows", new Table_FromRows(parseContext));
		analyzer.addOperationHandler("Table.FromValue", new Table_FromValue(parseContext));
		analyzer.addOperationHandler("Table.Group", new Table_Group(parseContext));
		analyzer.addOperationHandler("Table.NestedJoin", new Table_NestedJoin(parseContext));
		analyzer.addOperationHandler("Table.Pivot", new Table_Pivot(parseContext));
		analyzer.addOperationHandler("Table.PromoteHeaders", new Table_PromoteHeaders(parseContext));
		analyzer.addOperationHandler("Table.RemoveColumns", new Table_RemoveColumns(parseContext));
		analyzer.addOperationHandler("Table.RemoveRowsWithErrors", new Table_RemoveRowsWithErrors(parseContext));
		analyzer.addOperationHandler("Table.RenameColumns", new Table_RenameColumns(parseContext));
		analyzer.addOperationHandler("Table.ReorderColumns", new Table_ReorderColumns(parseContext));
		analyzer.addOperationHandler("Table.ReplaceErrorValues", new Table_ReplaceErrorValues(parseContext));
		analyzer.addOperationHandler("Table.ReplaceValue", new Table_ReplaceValue(parseContext));
		analyzer.addOperationHandler("Table.SelectColumns", new Table_SelectColumns(parseContext));
		analyzer.addOperationHandler("Table.SelectRows", new Table_SelectRows(parseContext));
		analyzer.addOperationHandler("Table.Skip", new Table_Skip(parseContext));
		analyzer.addOperationHandler("Table.Sort", new Table_Sort(parseContext));
		analyzer.addOperationHandler("Table.SplitColumn", new Table_SplitColumn(parseContext));
		analyzer.addOperationHandler("Table.TransformColumns", new Table_TransformColumns(parseContext));
		analyzer.addOperationHandler("Table.TransformColumnNames", new Table_TransformColumnNames(parseContext));
		analyzer.addOperationHandler("Table.TransformColumnTypes", new Table_TransformColumnTypes(parseContext));
		analyzer.addOperationHandler("Table.Transpose", new Table_Transpose(parseContext));
		analyzer.addOperationHandler("Table.Unpivot", new Table_Unpivot(parseContext));
		analyzer.addOperationHandler("Table.UnpivotOtherColumns", new Table_UnpivotOtherColumns(parseContext));

		// value functions
		analyzer.addOperationHandler("Value.NativeQuery", new Value_NativeQuery(parseContext));
		
		// # special functions
		analyzer.addOperationHandler("#shared", new Shared_Sharp(parseContext));
		// The # keys cover M's #table constructor and the #shared environment record, which are
		// dispatched by the same name lookup.
		analyzer.addOperationHandler("#table", new Table_Sharp(parseContext));
		
		// Table.SelectRows gets a second registration as a conditional function with the value 1,
		// in addition to its handler above.
		analyzer.addConditionalFunction("Table.SelectRows", 1);
	}
}
