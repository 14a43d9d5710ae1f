/*
 * Turns one query step's data-source call into model lineage. Setters and addNavigationParameter
 * collect the server, database, query, url, file options and ordered navigation selections, with
 * the selections stored per handler. resolveDataSet then creates the step's dataset and dispatches
 * on the initial handler's type to link it to a store connection, database table, file or cube
 * dimension. File-backed sources go through resolveFileDatasource, which picks the file format
 * from the extra handler. Cube branches put the instance in a static set, and
 * postProcessIncompleteDataSources must run afterwards to map bracketed column names onto
 * dimension attributes.
 */
package MITI.powerquery.parser;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.DataModelSchema;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelUtil;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.messages.MIRMicrosoftSqlServerAs.MBC_SSASDX;
import MITI.powerquery.PowerQueryOptions;
import MITI.powerquery.PowerQueryPartitionSources;
import MITI.powerquery.functions.Access_Database;
import MITI.powerquery.functions.AmazonRedshift_Database;
import MITI.powerquery.functions.AnalysisServices_Database;
import MITI.powerquery.functions.AnalysisServices_Databases;
import MITI.powerquery.functions.AzureSpark_Tables;
import MITI.powerquery.functions.AzureStorage_BlobContents;
import MITI.powerquery.functions.AzureStorage_Blobs;
import MITI.powerquery.functions.AzureStorage_DataLake;
import MITI.powerquery.functions.Csv_Document;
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
import MITI.powerquery.functions.Kusto_Contents;
import MITI.powerquery.functions.Lines_FromBinary;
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
import MITI.powerquery.functions.Salesforce_Reports;
import MITI.powerquery.functions.SapHana_Database;
import MITI.powerquery.functions.SharePoint_Contents;
import MITI.powerquery.functions.SharePoint_Files;
import MITI.powerquery.functions.SharePoint_Tables;
import MITI.powerquery.functions.Snowflake_Databases;
import MITI.powerquery.functions.Sql_Database;
import MITI.powerquery.functions.Sql_Databases;
import MITI.powerquery.functions.VSTS_AnalyticsViews;
import MITI.powerquery.functions.Web_BrowserContents;
import MITI.powerquery.functions.Web_Contents;
import MITI.powerquery.functions.Web_Page;
import MITI.powerquery.functions.Xml_Tables;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRLevelAttribute;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Instances are filled by setters and selections first, then resolved once through resolveDataSet;
 * cube-based instances stay referenced from the static set until post-processing clears it.
 */
public class PowerQueryDataSource extends MIRObject {
	/**
	 * Both constructors cast the given model to MIRStoreModel, so a model of another kind fails at
	 * construction rather than during resolution.
	 */
	private MIRStoreModel model;
	/**
	 * Chooses the branch taken in resolveDataSet and in postProcess; it also receives navigation
	 * selections while no extra handler is set.
	 */
	private PowerQueryHandlerBase initialHandler;
	/**
	 * When non-null, it receives every navigation selection added afterwards and picks the file
	 * format inside resolveFileDatasource.
	 */
	private PowerQueryHandlerBase extraHandler;

	/**
	 * Names the dataset and is also recorded as a NamedSelection for whichever handler is active
	 * when it is set.
	 */
	private String variableStepName;
	private MIRNamespace stepsNamespace;

	private String server;
	private String database;
	private String query;
	private String azureAccount;
	private String url;
	private String encoding;
	private String delimiter;
	/**
	 * Column names added through addColumn; only the delimited-text and HTML-table file branches
	 * turn them into previous-step columns.
	 */
	private List<String> columns = new ArrayList<>();
	private MIRLogger logger = MIRLogger.getLogger();
	/**
	 * Set only by the two cube branches; postProcessFeature creates its dimensions under this
	 * package, so post-processing relies on it having been assigned.
	 */
	private MIRConnectionPackage cubeSchema = null;
	/**
	 * Holds the last dataset produced by resolveDataSet so that postProcess can later walk its
	 * features.
	 */
	private MIRDataSet dataset = null;
	/**
	 * Keeps the selections for each handler in insertion order; many branches read the position of
	 * a row selection as its navigation level.
	 */
	private Map<PowerQueryHandlerBase, List<Selection>> navigationParameters = new HashMap<>();
	/**
	 * Given by the second constructor; two ODBC-style branches reuse it when present, and those
	 * branches can also assign it.
	 */
	private MIRStoreConnection storeConnection;

	/**
	 * Shared by every instance in the process; it keeps registration order and holds no duplicate
	 * entries until postProcessIncompleteDataSources clears it.
	 */
	private static Set<PowerQueryDataSource> incompleteDataSources = new LinkedHashSet<>();

	// Grammar for DimensionElements
	private static final String SIMPLE_NAME = "[^\\[\\]]+";
	/**
	 * Matches an opening bracket, one or more characters that are not brackets, then a closing
	 * bracket, so a dot inside brackets stays part of the name.
	 */
	private static final String BRACKETED_NAME = "\\[" + SIMPLE_NAME + "\\]";
	/**
	 * Either a run without brackets or dots, or a bracketed name; a lone dot between parts matches
	 * neither alternative, so find() skips over it.
	 */
	private static final String GENERAL_NAME = "[^\\[\\]\\.]+|" + BRACKETED_NAME;
	/**
	 * Group 1 captures one name part; for "[Date].[Calendar Year].[Year]" successive finds return
	 * "[Date]", "[Calendar Year]" and "[Year]".
	 */
	private static final String LIST_OF_NAMES = "(" + GENERAL_NAME + ")";

	/**
	 * Without a store connection, resolveDataSet builds the dataset through
	 * Util.createStepClassifier in the handler's own steps namespace.
	 */
	public PowerQueryDataSource(PowerQueryHandlerBase initialHandler, MIRModel model) {
		this.initialHandler = initialHandler;
		// The steps namespace comes from the handler, whereas the other constructor derives it
		// from the step classifier.
		stepsNamespace = initialHandler.getStepsNamespace();
		this.model = (MIRStoreModel) model;
	}

	/**
	 * With a store connection supplied, resolveDataSet creates the dataset in the step folder
	 * through TabularModelUtil and names it from variableStepName.
	 */
	public PowerQueryDataSource(MIRStoreConnection storeConnection, MIRClassifier step, PowerQueryHandlerBase initialHandler) {
		this.initialHandler = initialHandler;
		this.storeConnection = storeConnection;
		// The dataset is placed in the step folder derived from the given step's namespace, not
		// directly in that namespace.
		stepsNamespace = TabularModelUtil.getStepFolder(step.getNamespace());
		this.model = (MIRStoreModel) storeConnection.getModel();
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
	}

	public String getQuery() {
		return query;
	}

	/**
	 * The stored query already has its escaped characters removed; the parser, the Kusto branch
	 * and the cube substring check all read this stored form.
	 */
	public void setSqlQuery(String query) {
		this.query = MITI.bridges.MicrosoftSqlServerAs.Import.Util.removeEscapedCharacters(query);
	}

	public String getAzureAccount() {
		return azureAccount;
	}

	public void setAzureAccount(String azureAccount) {
		this.azureAccount = azureAccount;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Selections go to the extra handler once one is set, otherwise to the initial handler; with
	 * neither set the selection is dropped, so setExtraHandler marks where the initial handler's
	 * selections end.
	 */
	public void addNavigationParameter(Selection parameter) {
		if (extraHandler != null) {
			addNavigationParameter(extraHandler, parameter);
		} else if (initialHandler != null) {
			addNavigationParameter(initialHandler, parameter);
		}
	}

	/**
	 * Creates and stores an empty list on first access so callers can append to it; a null handler
	 * is a valid HashMap key and gets its own list.
	 */
	private List<Selection> getNavigationParameters(PowerQueryHandlerBase handler) {
		List<Selection> results = navigationParameters.get(handler);
		if (results == null) {
			results = new ArrayList();
			navigationParameters.put(handler, results);
		}
		return results;
	}

	private List<RowSelection> getRowSelectionParameters(PowerQueryHandlerBase handler) {
		return getRowSelectionParameters(getNavigationParameters(handler));
	}

	/**
	 * Keeps only RowSelection entries, so a NamedSelection or ColumnSelection in the list does not
	 * shift the positional index used by the branches.
	 */
	private List<RowSelection> getRowSelectionParameters(List<Selection> parameters) {
		List<RowSelection> results = new ArrayList();
		for (Selection parameter : parameters) {
			if (parameter instanceof RowSelection) {
				results.add((RowSelection) parameter);
			}
		}
		return results;
	}

	private void addNavigationParameter(PowerQueryHandlerBase handler, Selection parameter) {
		List<Selection> list = getNavigationParameters(handler);
		list.add(parameter);
	}

	/**
	 * The name selection is added to the currently active handler, so its owner depends on whether
	 * setExtraHandler was called first.
	 */
	public void setVariableStepName(String variableStepName) {
		this.variableStepName = variableStepName;
		addNavigationParameter(new NamedSelection(variableStepName));
	}

	/**
	 * For example, folder "/docs" and file "a.csv" give "/docs/a.csv", and folder "/docs/" with
	 * file "a.csv" gives the same result without a doubled separator.
	 */
	private String concatenateFolderFilePath(String folderPath, String fileName) {
		String result;
		// Assure the folder path and the file name are concatenated with exactly
		// one slash between them.
		if (folderPath.endsWith("/") || fileName.startsWith("/")) {
			result = folderPath + fileName;
		} else {
			result = folderPath + "/" + fileName;
		}
		return result;
	}

	/**
	 * Builds the dataset first and then links it according to the initial handler's type; file
	 * branches may replace it, so callers must use the returned value, which stays null when
	 * neither a store connection nor an initial handler exists.
	 */
	public MIRDataSet resolveDataSet() throws MIRException {
		if (storeConnection != null) {
			// This path does not rename afterwards because the step name is already passed to the
			// factory.
			dataset = TabularModelUtil.createStepClassifier(variableStepName, stepsNamespace);
		}

		else if (initialHandler != null) {
			dataset = Util.createStepClassifier(initialHandler, initialHandler.getStepsNamespace());

			// When the step variable name is known it replaces the generated name; the '_'
			// argument is passed unchanged to setUniqueName.
			if (variableStepName != null) {
				dataset.setUniqueName(variableStepName, '_');
			}
		}

		if (initialHandler != null) {
			// Row selections in the order they were added; in most branches position 0 is the
			// outermost navigation level.
			List<RowSelection> rowSelectionParameters = getRowSelectionParameters(initialHandler);

			// Two-level navigation: the first row's Name is the schema and the second's is the
			// table; without both, the step's SQL query is parsed instead.
			if (initialHandler instanceof AmazonRedshift_Database) {
				String connectionString = Util.getConnectionName(server, database);
				MIRStoreConnection storeConnection = Util.getConnection(model, connectionString);
				storeConnection.setStoreType((byte) 0);
				storeConnection.setSystemType("REDSHIFT");
				String redshiftSchema = null;
				String schemaTable = null;

				// Row selections beyond the second are ignored; with only one, the table stays
				// null and the query fallback applies.
				for (int i = 0; i < rowSelectionParameters.size(); ++i) {
					RowSelection rowSelection = rowSelectionParameters.get(i);
					if (i == 0) {
						redshiftSchema = rowSelection.getColumnCriteria("Name");
					} else if (i == 1) {
						schemaTable = rowSelection.getColumnCriteria("Name");
					}
				}

				// For example, rows [Name=public] and [Name=sales] link the dataset to table
				// "sales" in package "public" of the server/database connection.
				if (redshiftSchema != null && schemaTable != null) {
					connectSourceTable(Util.createDatabaseTable(Util.createConnectionPackage(storeConnection, redshiftSchema, false, CollationMode.CaseSensitive), schemaTable, false, CollationMode.CaseSensitive), dataset);
				} else if (query != null) {
					// Each SQL branch passes its own fixed pair of numeric arguments to the parser
					// together with that branch's connection and the model.
					MITI.bridges.MicrosoftSqlServerAs.Import.Parser parser = new MITI.bridges.MicrosoftSqlServerAs.Import.Parser(logger, 0, 21, model, storeConnection, null);
					resolveSQLQueryDataSource(dataset, parser);
				}
			} else if (initialHandler instanceof Databricks_Catalogs) {
				String catalogue = null;
				String schema = null;
				String table = null;

				for (int i = 0; i < rowSelectionParameters.size(); ++i) {
					RowSelection rowSelection = rowSelectionParameters.get(i);
					String name = rowSelection.getColumnCriteria("Name");
					String kind = rowSelection.getColumnCriteria("Kind");

					if (i == 0) {
						catalogue = name;
					} else if (i == 1) {
						schema = name;
					} else if (i == 2) {
						table = name;
					}
				}

				String connectionString = Util.getConnectionName(server, catalogue);
				MIRStoreConnection storeConnection = Util.getConnection(model, connectionString);
				storeConnection.setStoreType((byte) 0);
				storeConnection.setSystemType("HIVE");

				if (schema != null && table != null) {
					connectSourceTable(Util.createDatabaseTable(Util.createConnectionPackage(storeConnection, schema, false, CollationMode.CaseSensitive), table, false, CollationMode.CaseSensitive), dataset);
				}
			}

			else if (initialHandler instanceof AnalysisServices_Database) {
				String connectionString = Util.getConnectionName(server, database);
				MIRStoreConnection storeConnection = Util.getConnection(model, connectionString);
				storeConnection.setStoreType((byte) 1);
				storeConnection.setSystemType("MICROSOFT SSAS API");

				if (query != null) {
					MITI.bridges.MicrosoftSqlServerAs.Import.Parser parser = null;
					// The presence of this substring selects between two parser configurations for
					// the same query text.
					if (query.contains("EVALUATE SUMMARIZECOLUMNS")) {
						parser = new MITI.bridges.MicrosoftSqlServerAs.Import.Parser(logger, 22, 9, model, storeConnection, null);
					} else {
						parser = new MITI.bridges.MicrosoftSqlServerAs.Import.Parser(logger, 0, 6, model, storeConnection, null);
					}
					resolveSQLQueryDataSource(dataset, parser);
				} else {
					String cube = null;
					String dimension = null;

					for (int i = 0; i < rowSelectionParameters.size(); ++i) {
						RowSelection rowSelection = rowSelectionParameters.get(i);
						if (i == 0) {
							cube = rowSelection.getColumnCriteria("Id");
						} else if (i == 1) {
							dimension = rowSelection.getColumnCriteria("Id");
						}
					}

					cubeSchema = Util.createConnectionPackage(storeConnection, cube, false, CollationMode.CaseSensitive);
					// Creates the dataset's "*" column before any dimension links, so a star
					// column exists even when no entity partition source is registered.
					Util.getStepColumn(dataset, "*", true);

					MIRClassifier tableOfStep = initialHandler.getTable();
					// A partition source recorded earlier for the step's table decides whether the
					// dataset is tied directly to an entity dimension in the cube package.
					DataModelSchema.PartitionSource partitionSource = PowerQueryPartitionSources.get(tableOfStep);
					if (partitionSource instanceof DataModelSchema.EntityPartitionSource) {
						DataModelSchema.EntityPartitionSource entitySource = (DataModelSchema.EntityPartitionSource) partitionSource;
						String entityName = entitySource.getEntityName();
						MIRDimension sourceDimension = TabularModelUtil.createConnectionDimension(cubeSchema, entityName);
						// Records this dataset as the resolved source of the table before the
						// dimension is connected to it.
						PowerQueryPartitionSources.registerSource(tableOfStep, dataset);
						connectSourceDimension(sourceDimension, dataset);
					}

					// Only the navigation path is queued; its bracketed columns are mapped later,
					// using the features the dataset has when postProcessIncompleteDataSources
					// runs.
					incompleteDataSources.add(this);
				}
			} else if (initialHandler instanceof AnalysisServices_Databases) {
				String databaseName = null;
				String cube = null;
				String dimension = null;

				for (int i = 0; i < rowSelectionParameters.size(); ++i) {
					RowSelection rowSelection = rowSelectionParameters.get(i);
					if (i == 0) {
						databaseName = rowSelection.getColumnCriteria("Name");
					} else if (i == 1) {
						cube = rowSelection.getColumnCriteria("Id");
					} else if (i == 2) {
						dimension = rowSelection.getColumnCriteria("Id");
					}
				}

				// Named from the server field and the selected database, not from the database
				// field.
				String connectionString = Util.getConnectionName(this.server, databaseName);
				MIRStoreConnection storeConnection = Util.getConnection(model, connectionString);
				storeConnection.setStoreType((byte) 1);
				storeConnection.setSystemType("MICROSOFT SSAS API");
				cubeSchema = Util.createConnectionPackage(storeConnection, cube, false, CollationMode.CaseSensitive);
				incompleteDataSources.add(this);
			} else if (initialHandler instanceof AzureSpark_Tables) {
				MIRStoreConnection storeConnection = Util.getConnection(model, server);
				storeConnection.setStoreType((byte) 0);
				storeConnection.setSystemType("HIVE");
				String sparkSchema = null;
				String sparkTable = null;

				for (RowSelection rowSelection : rowSelectionParameters) {
					sparkSchema = rowSelection.getColumnCriteria("Schema");
					sparkTable = rowSelection.getColumnCriteria("Item");
				}

				if (sparkSchema != null && sparkTable != null) {
					connectSourceTable(Util.createDatabaseTable(Util.createConnectionPackage(storeConnection, sparkSchema, false, CollationMode.CaseSensitive), sparkTable, false, CollationMode.CaseSensitive), dataset);
				}
			} else if (initialHandler instanceof AzureStorage_BlobContents) {
				// The whole file step is delegated, and the returned dataset replaces the current
				// one.
				dataset = resolveFileDatasource(url, dataset);
			} else if (initialHandler instanceof AzureStorage_Blobs) {
				String subscription = null;
				String folderPath = null;
				String fileName = null;

				for (int i = 0; i < rowSelectionParameters.size(); ++i) {
					RowSelection rowSelection = rowSelectionParameters.get(i);
					if (i == 0) {
						subscription = rowSelection.getColumnCriteria("Name");
					} else if (i == 1) {
						folderPath = rowSelection.getColumnCriteria("Folder Path");
						fileName = rowSelection.getColumnCriteria("Name");
					}
				}

				if (folderPath != null && fileName != null) {
					dataset = resolveFileDatasource(concatenateFolderFilePath(folderPath, fileName), dataset);
				} else {
					// For example, account "acct1" and container "raw" give "(Account='acct1'
					// Container='raw')" as the warning detail.
					String errorSignature = String.format("(Account='%s' Container='%s')", azureAccount, subscription);
					MBC_SSASDX.WRN_CANNOT_RETRIEVE_FILE_PATH.log(new Object[]{"AzureStorage.Blobs", errorSignature});
				}
			} else if (initialHandler instanceof AzureStorage_DataLake) {
				String folderPath = null;
				String fileName = null;

				for (int i = 0; i < rowSelectionParameters.size(); ++i) {
					RowSelection rowSelection = rowSelectionParameters.get(i);
					if (i == 0) {
						folderPath = rowSelection.getColumnCriteria("Folder Path");
						fileName = rowSelection.getColumnCriteria("Name");
					}
				}

				if (folderPath != null && fileName != null) {
					dataset = resolveFileDatasource(concatenateFolderFilePath(folderPath, fileName), dataset);
				} else {
					MBC_SSASDX.WRN_CANNOT_RETRIEVE_FILE_PATH.log(new Object[]{"AzureStorage.DataLake"});
				}
			} else if (initialHandler instanceof DataLake_Contents) {
				dataset = resolveFileDatasource(url, dataset);
			} else if (initialHandler instanceof File_Contents) {
				dataset = resolveFileDatasource(url, dataset);
			} else if (initialHandler instanceof DataWorld_Dataset) {
				String table = null;
				String connectionString = Util.getConnectionName(server, database);

				for (RowSelection rowSelection : rowSelectionParameters) {
					table = rowSelection.getColumnCriteria("tableId");
				}

				MIRStoreConnection storeConnection = Util.getConnection(model, connectionString);
				storeConnection.setStoreType((byte) 0);
				MIRConnectionPackage connectionPackage = Util.createConnectionPackage(storeConnection, "", false, CollationMode.CaseSensitive);

				if (table != null) {
					connectSourceTable(Util.createDatabaseTable(connectionPackage, table, false, CollationMode.CaseSensitive), dataset);
				} else {
					String[] columnNames = DataWorld_Dataset.getOutputColumns();
					createColumns(dataset, columnNames);
				}
			} else if (initialHandler instanceof Folder_Files) {
				String[] columnNames = Folder_Files.getOutputColumns();
				createColumns(dataset, columnNames);

				if (url != null) {
					StringBuilder filePath = new StringBuilder();
					// The builder receives the path part that is split off from the url; an empty
					// result means no nested namespace is made.
					MIRConnectionNamespace conNS = MIRBridgeLib.getConnectionNamespace(model, url, filePath);
					String file = filePath.toString();
					if (!file.isEmpty()) {
						conNS = Util.getConnectionNamespace(conNS, file);
					}
					MIRStoreConnection storeConnection = MIRBridgeLib.getStoreConnection(conNS);
					storeConnection.setStoreType((byte) 2);
				}
			} else if (initialHandler instanceof GoogleAnalytics_Accounts) {
				// Linking happens only with exactly three rows; any other count leaves the dataset
				// unlinked.
				if (rowSelectionParameters.size() == 3) {
					String account = "";
					String webProperty = "";
					String profile = "";

					for (int i = 0; i < rowSelectionParameters.size(); ++i) {
						RowSelection rowSelection = rowSelectionParameters.get(i);
						String id = rowSelection.getColumnCriteria("Id");
						String name = rowSelection.getColumnCriteria("Name");

						if (i == 0) {
							// At each level the Id is preferred and Name is the fallback, mapping
							// account to connection, property to package and profile to table.
							account = id != null ? id : name;
						} else if (i == 1) {
							webProperty = id != null ? id : name;
						} else {
							profile = id != null ? id : name;
						}
					}

					MIRStoreConnection storeConnection = Util.getConnection(model, account);
					storeConnection.setStoreType((byte) 0);
					MIRConnectionPackage connectionPackage = Util.createConnectionPackage(storeConnection, webProperty, false, CollationMode.CaseSensitive);
					connectSourceTable(Util.createDatabaseTable(connectionPackage, profile, false, CollationMode.CaseSensitive), dataset);
				}
			} else if (initialHandler instanceof GoogleBigQuery_Database) {
				// Levels default to empty strings, so a missing third row leaves the table empty
				// and selects the query fallback.
				String project = "";
				String bigQueryDataset = "";
				String table = "";

				for (int i = 0; i < rowSelectionParameters.size(); ++i) {
					RowSelection rowSelection = rowSelectionParameters.get(i);
					String name = rowSelection.getColumnCriteria("Name");

					if (i == 0) {
						project = name;
					} else if (i == 1) {
						bigQueryDataset = name;
					} else if (i == 2) {
						table = name;
					}
				}

				MIRStoreConnection storeConnection = Util.getConnection(model, project);
				storeConnection.setStoreType((byte) 0);
				storeConnection.setSystemType("GOOGLE BIGQUERY");

				if (table != null && !table.isEmpty()) {
					connectSourceTable(Util.createDatabaseTable(Util.createConnectionPackage(storeConnection, bigQueryDataset, false, CollationMode.CaseSensitive), table, false, CollationMode.CaseSensitive), dataset);
				} else if (query != null) {
					MITI.bridges.MicrosoftSqlServerAs.Import.Parser parser = new MITI.bridges.MicrosoftSqlServerAs.Import.Parser(logger, 0, 24, model, storeConnection, null);
					resolveSQLQueryDataSource(dataset, parser);
				}
			} else if (initialHandler instanceof Kusto_Contents) {
				String connectionString = Util.getConnectionName(server, database);
				MIRStoreConnection storeConnection = Util.getConnection(model, connectionString);
				storeConnection.setStoreType((byte) 0);
				storeConnection.setSystemType("ODBC");

				if (query != null) {
					MIRClassifierMap ocm = MIRBridgeLib.getDestinationOfClassifierMap(dataset, true);
					ocm.setOperation(query);
				}
			} else if (initialHandler instanceof MailChimp_TablesV2) {
				String mailChimpLink = "";
				String mailChimpTable = "";

				for (int i = 0; i < rowSelectionParameters.size(); ++i) {
					RowSelection rowSelection = rowSelectionParameters.get(i);
					String key = rowSelection.getColumnCriteria("Key");

					if (i == 0) {
						mailChimpLink = key;
					} else if (i == 1) {
						mailChimpTable = key;
					}
				}

				MIRStoreConnection storeConnection = Util.getConnection(model, "MailChimp");
				storeConnection.setStoreType((byte) 0);
				connectSourceTable(Util.createDatabaseTable(Util.createConnectionPackage(storeConnection, mailChimpLink, false, CollationMode.CaseSensitive), mailChimpTable, false, CollationMode.CaseSensitive), dataset);
			}

			else if (initialHandler instanceof MySQL_Database) {
				String server = this.server;
				String connectionString = Util.getConnectionName(server, database);
				MIRStoreConnection storeConnection = Util.getConnection(model, connectionString);
				storeConnection.setStoreType((byte) 0);
				storeConnection.setSystemType("MYSQL");
				String mysqlSchema = null;
				String schemaTable = null;

				for (RowSelection rowSelection : rowSelectionParameters) {
					mysqlSchema = rowSelection.getColumnCriteria("Schema");
					schemaTable = rowSelection.getColumnCriteria("Item");
				}

				if (mysqlSchema != null && schemaTable != null) {
					connectSourceTable(Util.createDatabaseTable(Util.createConnectionPackage(storeConnection, mysqlSchema, false, CollationMode.CaseSensitive), schemaTable, false, CollationMode.CaseSensitive), dataset);
				} else if (query != null) {
					MITI.bridges.MicrosoftSqlServerAs.Import.Parser parser = new MITI.bridges.MicrosoftSqlServerAs.Import.Parser(logger, 0, 10, model, storeConnection, null);
					resolveSQLQueryDataSource(dataset, parser);
				}
			} else if (initialHandler instanceof OData_Feed) {
				MIRStoreConnection storeConnection = Util.getConnection(model, url);
				storeConnection.setStoreType((byte) 0);
				String odataUrl = null;
				String method = null;

				for (RowSelection rowSelection : rowSelectionParameters) {
					odataUrl = rowSelection.getColumnCriteria("Name");
					method = rowSelection.getColumnCriteria("Signature");
				}

				if (method != null && odataUrl != null) {
					connectSourceTable(Util.createDatabaseTable(Util.createConnectionPackage(storeConnection, "", false, CollationMode.CaseSensitive), odataUrl, false, CollationMode.CaseSensitive), dataset);
				}
			} else if (initialHandler instanceof Odbc_DataSource) {
				String database = this.database;
				String schema = "";
				String table = "";

				for (RowSelection rowSelection : rowSelectionParameters) {
					String name = rowSelection.getColumnCriteria("Name");
					String kind = rowSelection.getColumnCriteria("Kind");

					if ("Database".equals(kind)) {
						database = name;
					} else if ("Schema".equals(kind)) {
						schema = name;
					} else if ("Table".equals(kind) || "View".equals(kind)) {
						table = name;
					}
				}

				// The field, not a local, is assigned, so a constructor-supplied connection is
				// reused and a newly created one is kept for later calls.
				if (storeConnection == null) {
					String connectionString = Util.getConnectionName(server, database);
					storeConnection = Util.getConnection(model, connectionString);
					storeConnection.setStoreType((byte) 0);
					storeConnection.setSystemType("ODBC");
				}

				if (schema != null && table != null) {
					connectSourceTable(Util.createDatabaseTable(Util.createConnectionPackage(storeConnection, schema, false, CollationMode.CaseSensitive), table, false, CollationMode.CaseSensitive), dataset);
				}
			} else if (initialHandler instanceof Odbc_Query) {
				String connectionString = Util.getConnectionName(server, database);
				storeConnection = Util.getConnection(model, connectionString);
				storeConnection.setStoreType((byte) 0);
				storeConnection.setSystemType("ODBC");

				if (query != null) {
					MITI.bridges.MicrosoftSqlServerAs.Import.Parser parser = new MITI.bridges.MicrosoftSqlServerAs.Import.Parser(logger, 0, 0, model, storeConnection, null);
					resolveSQLQueryDataSource(dataset, parser);
				}
			}

			else if (initialHandler instanceof Oracle_Database) {
				String server = this.server;
				MIRStoreConnection storeConnection = Util.getConnection(model, server);
				storeConnection.setStoreType((byte) 0);
				storeConnection.setSystemType("ORACLE");
				String oracleSchema = null;
				String oracleTable = null;

				// For example, rows [Schema=HR] and [Name=EMP] give table EMP in package HR.
				for (int i = 0; i < rowSelectionParameters.size(); ++i) {
					RowSelection rowSelection = rowSelectionParameters.get(i);
					String tableSchema = rowSelection.getColumnCriteria("Schema");
					if (tableSchema != null) {
						oracleSchema = tableSchema;
					}

					String table = rowSelection.getColumnCriteria("Name");
					if (table != null) {
						oracleTable = table;
					}
				}

				if (oracleSchema != null && oracleTable != null) {
					connectSourceTable(Util.createDatabaseTable(Util.createConnectionPackage(storeConnection, oracleSchema, false, CollationMode.CaseSensitive), oracleTable, false, CollationMode.CaseSensitive), dataset);
				} else if (query != null) {
					MITI.bridges.MicrosoftSqlServerAs.Import.Parser parser = new MITI.bridges.MicrosoftSqlServerAs.Import.Parser(logger, 0, 1, model, storeConnection, null);
					resolveSQLQueryDataSource(dataset, parser);
				}
			}

			else if (initialHandler instanceof PostgreSQL_Database) {
				String connectionString = Util.getConnectionName(server, database);
				MIRStoreConnection storeConnection = Util.getConnection(model, connectionString);
				storeConnection.setStoreType((byte) 0);
				storeConnection.setSystemType("POSTGRESQL");
				String postgreSqlSchema = null;
				String schemaTable = null;

				for (RowSelection rowSelection : rowSelectionParameters) {
					postgreSqlSchema = rowSelection.getColumnCriteria("Schema");
					schemaTable = rowSelection.getColumnCriteria("Item");
				}

				if (postgreSqlSchema != null && schemaTable != null) {
					connectSourceTable(Util.createDatabaseTable(Util.createConnectionPackage(storeConnection, postgreSqlSchema, false, CollationMode.CaseSensitive), schemaTable, false, CollationMode.CaseSensitive), dataset);
				} else if (query != null) {
					MITI.bridges.MicrosoftSqlServerAs.Import.Parser parser = new MITI.bridges.MicrosoftSqlServerAs.Import.Parser(logger, 0, 5, model, storeConnection, null);
					resolveSQLQueryDataSource(dataset, parser);
				}
			}

			else if (initialHandler instanceof PowerBI_Dataflows) {
				String workspaceId = null;
				String dataflowId = null;
				String entity = null;

				for (int i = 0; i < rowSelectionParameters.size(); ++i) {
					RowSelection rowSelection = rowSelectionParameters.get(i);
					if (i == 0) {
						workspaceId = rowSelection.getColumnCriteria("workspaceId");
					} else if (i == 1) {
						dataflowId = rowSelection.getColumnCriteria("dataflowId");
					} else if (i == 2) {
						entity = rowSelection.getColumnCriteria("entity");
					}
				}

				String dataflowUID = workspaceId + "/" + dataflowId;
				MIRStoreConnection storeConnection = Util.getConnection(model, dataflowUID);
				storeConnection.setStoreType((byte) 1);
				storeConnection.setSystemType("MICROSOFT POWERBI DATAFLOW");
				storeConnection.setConnection(dataflowUID);
				// The entity becomes a dimension under an unnamed package of the dataflow
				// connection, and the dataset is linked to its "*" attribute.
				MIRDimension partitionSource = TabularModelUtil.createConnectionDimension(Util.createConnectionPackage(storeConnection, "", false, CollationMode.CaseSensitive), entity);

				connectSourceDimension(partitionSource, dataset);
			} else if (initialHandler instanceof PowerPlatform_Dataflows) {
				String workspaceId = null;
				String dataflowId = null;
				String entity = null;

				for (int i = 0; i < rowSelectionParameters.size(); ++i) {
					RowSelection rowSelection = rowSelectionParameters.get(i);
					if (i == 0) {
						String id = rowSelection.getColumnCriteria("Id");
					} else if (i == 1) {
						workspaceId = rowSelection.getColumnCriteria("workspaceId");
					} else if (i == 2) {
						dataflowId = rowSelection.getColumnCriteria("dataflowId");
					} else if (i == 3) {
						entity = rowSelection.getColumnCriteria("entity");
					}
				}

				String dataflowUID = workspaceId + "/" + dataflowId;
				MIRStoreConnection storeConnection = Util.getConnection(model, dataflowUID);
				storeConnection.setStoreType((byte) 1);
				storeConnection.setSystemType("MICROSOFT POWERBI DATAFLOW");
				storeConnection.setConnection(dataflowUID);
				MIRDimension partitionSource = TabularModelUtil.createConnectionDimension(Util.createConnectionPackage(storeConnection, "", false, CollationMode.CaseSensitive), entity);

				connectSourceDimension(partitionSource, dataset);
			} else if (initialHandler instanceof Salesforce_Reports) {
				String salesforceName = url;
				MIRStoreConnection storeConnection = Util.getConnection(model, salesforceName);
				storeConnection.setStoreType((byte) 0);
				storeConnection.setSystemType("SALESFORCE");
				String salesForceReport = "";

				for (RowSelection rowSelection : rowSelectionParameters) {
					salesForceReport = rowSelection.getColumnCriteria("Name");
				}

				connectSourceTable(Util.createDatabaseTable(Util.createConnectionPackage(storeConnection, "", false, CollationMode.CaseSensitive), salesForceReport, false, CollationMode.CaseSensitive), dataset);
			} else if (initialHandler instanceof SapHana_Database) {
				String sap = this.server;
				MIRStoreConnection storeConnection = Util.getConnection(model, sap);
				storeConnection.setStoreType((byte) 0);
				storeConnection.setSystemType("SAP HANA");
				String name = null;
				String path = null;
				String view = null;

				for (RowSelection rowSelection : rowSelectionParameters) {
					String name2 = rowSelection.getColumnCriteria("Name");
					if (path == null) {
						path = name2;
					} else if (name == null) {
						name = name2;
					} else {
						view = name2;
					}
				}

				// Linking happens only under a "Contents" path, for example rows "Contents",
				// "pkg", "CV_1" give table "pkg/CV_1" in package "_SYS_BIC".
				if ("Contents".equals(path) && name != null && view != null) {
					connectSourceTable(Util.createDatabaseTable(Util.createConnectionPackage(storeConnection, "_SYS_BIC", false, CollationMode.CaseSensitive), name + "/" + view, false, CollationMode.CaseSensitive), dataset);
				}
			}

			else if (initialHandler instanceof SharePoint_Contents) {
				String sharePointPathFile = null;

				for (RowSelection rowSelection : rowSelectionParameters) {
					sharePointPathFile = rowSelection.getColumnCriteria("Name");
				}

				if (sharePointPathFile != null) {
					String fullPath = concatenateFolderFilePath(url, sharePointPathFile);
					dataset = resolveFileDatasource(fullPath, dataset);
				}
			} else if (initialHandler instanceof SharePoint_Files) {
				String folderPath = null;
				String name = null;

				for (RowSelection rowSelection : rowSelectionParameters) {
					folderPath = rowSelection.getColumnCriteria("Folder Path");
					name = rowSelection.getColumnCriteria("Name");
				}

				if (folderPath != null && name != null) {
					String fullPath = concatenateFolderFilePath(folderPath, name);
					dataset = resolveFileDatasource(fullPath, dataset);
				} else {
					String[] columnNames = SharePoint_Files.getOutputColumns();
					createColumns(dataset, columnNames);
					MBC_SSASDX.WRN_CANNOT_RETRIEVE_FILE_PATH.log(new Object[]{"SharePoint.Files"});
				}
			} else if (initialHandler instanceof SharePoint_Tables) {
				String sharePoint = server;
				MIRStoreConnection storeConnection = Util.getConnection(model, sharePoint);
				storeConnection.setStoreType((byte) 0);
				storeConnection.setSystemType("MICROSOFT SQL SERVER");
				String tableId = null;
				String tableName = null;

				for (RowSelection rowSelection : rowSelectionParameters) {
					tableId = rowSelection.getColumnCriteria("Id");
					tableName = rowSelection.getColumnCriteria("Name");
				}

				if (tableId != null) {
					connectSourceTable(Util.createDatabaseTable(Util.createConnectionPackage(storeConnection, "", false, CollationMode.CaseSensitive), tableId, false, CollationMode.CaseSensitive), dataset);
				} else if (tableName != null) {
					connectSourceTable(Util.createDatabaseTable(Util.createConnectionPackage(storeConnection, "", false, CollationMode.CaseSensitive), tableName, false, CollationMode.CaseSensitive), dataset);
				}
			}

			else if (initialHandler instanceof Snowflake_Databases) {
				String snowflakeDatabase = null;
				String snowflakeSchema = null;
				String snowflakeTable = null;

				// A row without Kind counts as the database only at position 0; otherwise Kind
				// decides the level, and a View is treated like a Table.
				for (int i = 0; i < rowSelectionParameters.size(); ++i) {
					RowSelection rowSelection = rowSelectionParameters.get(i);
					String name = rowSelection.getColumnCriteria("Name");
					String kind = rowSelection.getColumnCriteria("Kind");

					if (kind == null) {
						if (i == 0) {
							snowflakeDatabase = name;
						}
					} else if (kind.equals("Database")) {
						snowflakeDatabase = name;
					} else if (kind.equals("Schema")) {
						snowflakeSchema = name;
					} else if (kind.equals("Table") || kind.equals("View")) {
						snowflakeTable = name;
					}
				}

				String connectionString = Util.getConnectionName(server, database);

				// For example, a selected database DB1 appends ";DB1" to the server/database
				// connection name, so different databases get separate connections.
				if (snowflakeDatabase != null) {
					connectionString = connectionString + ";" + snowflakeDatabase;
				}

				MIRStoreConnection storeConnection = Util.getConnection(model, connectionString);
				storeConnection.setStoreType((byte) 0);
				storeConnection.setSystemType("SNOWFLAKE");

				if (snowflakeSchema != null && snowflakeTable != null) {
					connectSourceTable(Util.createDatabaseTable(Util.createConnectionPackage(storeConnection, snowflakeSchema, false, CollationMode.CaseSensitive), snowflakeTable, false, CollationMode.CaseSensitive), dataset);
				} else if (query != null) {
					MITI.bridges.MicrosoftSqlServerAs.Import.Parser parser = new MITI.bridges.MicrosoftSqlServerAs.Import.Parser(logger, 0, 20, model, storeConnection, null);
					resolveSQLQueryDataSource(dataset, parser);
				}
			}

			else if (initialHandler instanceof Sql_Database) {
				String schema = null;
				String table = null;

				for (RowSelection rowSelection : rowSelectionParameters) {
					// Update Schema only when not already set (above)
					if (schema == null) {
						schema = rowSelection.getColumnCriteria("Schema");
					}
					// Update Table only when not already set (above)
					if (table == null) {
						table = rowSelection.getColumnCriteria("Item");
					}
					if (table == null) {
						table = rowSelection.getColumnCriteria("Name");
					}
				}

				// A constructor-supplied connection is reused unchanged; otherwise a new one is
				// stored in the field with Server and Database properties set from the fields.
				if (storeConnection == null) {
					String connectionString = Util.getConnectionName(server, database);
					storeConnection = Util.getConnection(model, connectionString);
					storeConnection.setStoreType((byte) 0);
					storeConnection.setSystemType("MICROSOFT SQL SERVER");
					setConnectionProperty(storeConnection, "Server", this.server);
					setConnectionProperty(storeConnection, "Database", this.database);
				}

				if (schema != null && table != null) {
					connectSourceTable(Util.createDatabaseTable(Util.createConnectionPackage(storeConnection, schema, false, CollationMode.CaseSensitive), table, false, CollationMode.CaseSensitive), dataset);
				} else if (query != null) {
					MITI.bridges.MicrosoftSqlServerAs.Import.Parser parser = new MITI.bridges.MicrosoftSqlServerAs.Import.Parser(logger, 0, 2, model, storeConnection, null);
					resolveSQLQueryDataSource(dataset, parser);
				}
			}

			else if (initialHandler instanceof Sql_Databases) {
				String database = null;
				String schema = null;
				String table = null;

				for (int i = 0; i < rowSelectionParameters.size(); ++i) {
					RowSelection rowSelection = rowSelectionParameters.get(i);

					if (i == 0) {
						database = rowSelection.getColumnCriteria("Name");
					} else if (i == 1) {
						schema = rowSelection.getColumnCriteria("Schema");
						table = rowSelection.getColumnCriteria("Item");
					}
				}

				String connectionString = Util.getConnectionName(this.server, database);
				MIRStoreConnection storeConnection = Util.getConnection(model, connectionString);
				storeConnection.setStoreType((byte) 0);
				storeConnection.setSystemType("MICROSOFT SQL SERVER");
				setConnectionProperty(storeConnection, "Server", this.server);
				setConnectionProperty(storeConnection, "Database", database);

				if (schema != null && table != null) {
					connectSourceTable(Util.createDatabaseTable(Util.createConnectionPackage(storeConnection, schema, false, CollationMode.CaseSensitive), table, false, CollationMode.CaseSensitive), dataset);
				}
			}

			else if (initialHandler instanceof VSTS_AnalyticsViews) {
				// The connection is named from the url and the database field; the rows' Ids give
				// the package (row 0) and the table (row 1).
				String connectionString = Util.getConnectionName(url, database);
				MIRStoreConnection storeConnection = Util.getConnection(model, connectionString);
				storeConnection.setStoreType((byte) 0);
				storeConnection.setSystemType("MICROSOFT SQL SERVER");
				String vsts = null;
				String analyticsView = null;

				for (int i = 0; i < rowSelectionParameters.size(); ++i) {
					RowSelection rowSelection = rowSelectionParameters.get(i);

					if (i == 0) {
						vsts = rowSelection.getColumnCriteria("Id");
					} else if (i == 1) {
						analyticsView = rowSelection.getColumnCriteria("Id");
						String kind = rowSelection.getColumnCriteria("Kind");
					}
				}

				if (vsts != null && analyticsView != null) {
					connectSourceTable(Util.createDatabaseTable(Util.createConnectionPackage(storeConnection, vsts, false, CollationMode.CaseSensitive), analyticsView, false, CollationMode.CaseSensitive), dataset);
				}
			}

			else if (initialHandler instanceof Web_Contents) {
				// Handled like the other url-based file sources, with the file format chosen by
				// the extra handler.
				dataset = resolveFileDatasource(url, dataset);
			}

			else if (initialHandler instanceof Web_BrowserContents) {
				dataset = resolveFileDatasource(url, dataset);
			}

		}

		return dataset;
	}

	/**
	 * Creates one step column per name, in array order, on the given dataset.
	 */
	private void createColumns(MIRDataSet dataset, String[] columnNames) {
		for (String columnName : columnNames) {
			Util.getStepColumn(dataset, columnName, true);
		}
	}

	/**
	 * Writes the query as the operation of the dataset's classifier map, then parses it only if
	 * the text is non-empty and no expression exists yet, so an already parsed map is not parsed
	 * twice; callers check that query is non-null first.
	 */
	private void resolveSQLQueryDataSource(MIRDataSet dataset, MITI.bridges.MicrosoftSqlServerAs.Import.Parser parser) throws MIRException {
		MIRClassifierMap ocm = MIRBridgeLib.getDestinationOfClassifierMap(dataset, true);
		ocm.setOperation(query);

		if (!ocm.getOperation().isEmpty() && ocm.getExpression() == null) {
			parser.parse(ocm);
		}
	}

	/**
	 * Dispatches on the extra handler to build the file connection and link the dataset; with a
	 * null url or an unmatched extra handler the dataset is returned unchanged, and only the JSON
	 * branch can return a different one.
	 */
	private MIRDataSet resolveFileDatasource(String url, MIRDataSet dataset) {
		// The merge-by-hostname option only affects the branches that pass options to
		// getConnectionNamespace: delimited text, workbook, lines and web page.
		boolean mergeConnectionsByHostname = PowerQueryOptions.getInstance().isAllowMergeFileConnections();
		MIRBridgeLib.FileConnectionOptions options = new MIRBridgeLib.FileConnectionOptions();
		options.setAllowMergeByHostname(mergeConnectionsByHostname);
		// With no extra handler this reads, and stores, an empty list under the null key.
		List<RowSelection> rowSelectionParameters = getRowSelectionParameters(extraHandler);

		if (url != null) {
			// Treated as a database file: the last row's Schema and Item give package and table
			// under a connection keyed by the url.
			if (extraHandler instanceof Access_Database) {
				MIRStoreConnection storeConnection = Util.getConnection(model, url);
				storeConnection.setSystemType("ACCESS");
				storeConnection.setStoreType((byte) 0);
				String accessSchema = null;
				String schemaTable = null;

				for (RowSelection rowSelection : rowSelectionParameters) {
					accessSchema = rowSelection.getColumnCriteria("Schema");
					schemaTable = rowSelection.getColumnCriteria("Item");
				}

				if (accessSchema != null && schemaTable != null) {
					connectSourceTable(Util.createDatabaseTable(Util.createConnectionPackage(storeConnection, accessSchema, false, CollationMode.CaseSensitive), schemaTable, false, CollationMode.CaseSensitive), dataset);
				}
			} else if (extraHandler instanceof Csv_Document) {
				StringBuilder filePath = new StringBuilder();
				MIRConnectionNamespace conNS = MITI.bridges.bridgelib.MIRBridgeLib.getConnectionNamespace(model, url, options, filePath);
				MIRStoreConnection storeConnection = MITI.bridges.bridgelib.MIRBridgeLib.getStoreConnection(conNS);
				storeConnection.setStoreType((byte) 2);
				setConnectionProperty(storeConnection, "URL", url);
				MIRFlatTextFile flatFile = Util.createFile(conNS, getFileName(filePath));
				MIRFlatFileDescriptor fileDescriptor = flatFile.getFlatFileDescriptor();

				if (encoding != null) {
					fileDescriptor.setCodePage(encoding);
				}

				if (delimiter != null && fileDescriptor instanceof MIRDelimitedFileDescriptor)
					((MIRDelimitedFileDescriptor) fileDescriptor).setDelimiter(delimiter);
				connectSourceTable(flatFile, dataset);

				for (String column : columns) {
					Util.getPreviousStepColumn(dataset, column, true);
				}
			} else if (extraHandler instanceof Excel_Workbook) {
				String item = null;
				String excelName = null;

				for (RowSelection rowSelection : rowSelectionParameters) {
					item = rowSelection.getColumnCriteria("Item");
					excelName = rowSelection.getColumnCriteria("Name");
					String kind = rowSelection.getColumnCriteria("Kind");
				}

				String excelSchema = item != null ? item : excelName;
				StringBuilder filePath = new StringBuilder();
				MIRConnectionNamespace conNS = MITI.bridges.bridgelib.MIRBridgeLib.getConnectionNamespace(model, url, options, filePath);
				MIRStoreConnection storeConnection = MITI.bridges.bridgelib.MIRBridgeLib.getStoreConnection(conNS);
				storeConnection.setStoreType((byte) 2);
				setConnectionProperty(storeConnection, "URL", url);
				String filename = getFileName(filePath);
				MIRFlatTextFile flatFile = null;

				if (excelSchema == null || excelSchema.isEmpty()) {
					flatFile = MITI.bridges.MicrosoftSqlServerAs.Import.Util.createFile(conNS, filename);
				} else {
					flatFile = MITI.bridges.MicrosoftSqlServerAs.Import.Util.createFile(conNS, filename);
					MITI.bridges.MicrosoftSqlServerAs.Import.Util.setExcelSheetName(model, dataset, excelSchema);
				}

				connectSourceTable(flatFile, dataset);
			} else if (extraHandler instanceof Html_Table) {
				StringBuilder filePath = new StringBuilder();
				MIRConnectionNamespace conNS = MITI.bridges.bridgelib.MIRBridgeLib.getConnectionNamespace(model, url, filePath);
				MIRStoreConnection storeConnection = MITI.bridges.bridgelib.MIRBridgeLib.getStoreConnection(conNS);
				storeConnection.setStoreType((byte) 2);
				connectSourceTable(Util.createFile(conNS, getFileName(filePath)), dataset);

				for (String column : columns) {
					Util.getPreviousStepColumn(dataset, column, true);
				}
			} else if (extraHandler instanceof Json_Document) {
				StringBuilder filePath = new StringBuilder();
				MIRConnectionNamespace conNS = MITI.bridges.bridgelib.MIRBridgeLib.getConnectionNamespace(model, url, filePath);
				MIRStoreConnection storeConnection = MITI.bridges.bridgelib.MIRBridgeLib.getStoreConnection(conNS);
				storeConnection.setStoreType((byte) 2);
				setConnectionProperty(storeConnection, "URL", url);
				MIRFlatTextFile flatFile = Util.createFile(conNS, getFileName(filePath));
				connectSourceTable(flatFile, dataset);

				if (encoding != null && !encoding.isEmpty()) {
					flatFile.getFlatFileDescriptor().setCodePage(encoding);
				}

				List<Selection> navParams = getNavigationParameters(extraHandler);

				if (navParams.size() > 0) {
					for (Selection navigationParam : navParams) {
						if (navigationParam instanceof NamedSelection) {
							NamedSelection ns = (NamedSelection) navigationParam;
							// A name selection renames the current dataset, whichever dataset is
							// current at that point.
							dataset.setUniqueName(ns.getName(), '_');
						} else if (navigationParam instanceof ColumnSelection) {
							ColumnSelection cs = (ColumnSelection) navigationParam;
							MIRDataAttribute sourceAttribute = (MIRDataAttribute) Util.getPreviousStepColumn(dataset, cs.getName(), true);
							// A column selection takes that column of the current dataset and
							// replaces the dataset with a new step built from it; the last one
							// created is what gets returned.
							dataset = Util.createStepClassifier(sourceAttribute, extraHandler.getStepsNamespace());
						}
					}
				}
			}

			else if (extraHandler instanceof Lines_FromBinary) {
				StringBuilder filePath = new StringBuilder();
				MIRConnectionNamespace conNS = MITI.bridges.bridgelib.MIRBridgeLib.getConnectionNamespace(model, url, options, filePath);
				MIRStoreConnection storeConnection = MITI.bridges.bridgelib.MIRBridgeLib.getStoreConnection(conNS);
				storeConnection.setStoreType((byte) 2);
				setConnectionProperty(storeConnection, "URL", url);
				connectSourceTable(Util.createFile(conNS, getFileName(filePath)), dataset);
			} else if (extraHandler instanceof Pdf_Tables) {
				String itemName = null;

				for (RowSelection rowSelection : rowSelectionParameters) {
					itemName = rowSelection.getColumnCriteria("Id");
				}

				StringBuilder filePath = new StringBuilder();
				MIRConnectionNamespace conNS = MITI.bridges.bridgelib.MIRBridgeLib.getConnectionNamespace(model, url, filePath);
				MIRStoreConnection storeConnection = MITI.bridges.bridgelib.MIRBridgeLib.getStoreConnection(conNS);
				storeConnection.setStoreType((byte) 2);
				MIRClassifier cl = Util.createFile(Util.getConnectionNamespace(conNS, getFileName(filePath)), itemName);
				connectSourceTable(cl, dataset);
			} else if (extraHandler instanceof Web_Page) {
				StringBuilder filePath = new StringBuilder();
				MIRConnectionNamespace conNS = MITI.bridges.bridgelib.MIRBridgeLib.getConnectionNamespace(model, url, options, filePath);
				MIRStoreConnection storeConnection = MITI.bridges.bridgelib.MIRBridgeLib.getStoreConnection(conNS);
				storeConnection.setStoreType((byte) 2);
				connectSourceTable(Util.createFile(conNS, getFileName(filePath)), dataset);
			} else if (extraHandler instanceof Xml_Tables) {
				StringBuilder filePath = new StringBuilder();
				MIRConnectionNamespace conNS = MITI.bridges.bridgelib.MIRBridgeLib.getConnectionNamespace(model, url, filePath);
				MIRStoreConnection storeConnection = MITI.bridges.bridgelib.MIRBridgeLib.getStoreConnection(conNS);
				storeConnection.setStoreType((byte) 2);
				storeConnection.setSystemType("XML ODBC");
				connectSourceTable(Util.createFile(conNS, getFileName(filePath)), dataset);
			}
		}

		return dataset;
	}

	/**
	 * Returns the path part collected by getConnectionNamespace, or "index.html" when that part is
	 * empty.
	 */
	private String getFileName(StringBuilder filePath) {
		String name = filePath.toString();

		if (name.isEmpty())
			name = "index.html";
		return name;
	}

	/**
	 * Must run after every data source has resolved and its dataset has its columns; entries run
	 * in registration order and the set is then cleared, so a second call does nothing until new
	 * registrations arrive.
	 */
	public static void postProcessIncompleteDataSources() {
		for (PowerQueryDataSource dataSource : incompleteDataSources) {
			dataSource.postProcess();
		}
		incompleteDataSources.clear();
	}

	/**
	 * Both cube branches do the same work: each data attribute of the dataset is mapped, and other
	 * feature kinds are skipped.
	 */
	private void postProcess() {
		if (initialHandler instanceof AnalysisServices_Database) {
			for (MIRFeature feature : (List<MIRFeature>) (List) dataset.getFeatureByPosition()) {
				if (feature instanceof MIRDataAttribute) {
					MIRDataAttribute attribute = (MIRDataAttribute) feature;
					postProcessFeature(attribute);
				}
			}
		} else if (initialHandler instanceof AnalysisServices_Databases) {
			for (MIRFeature feature : (List<MIRFeature>) (List) dataset.getFeatureByPosition()) {
				if (feature instanceof MIRDataAttribute) {
					MIRDataAttribute attribute = (MIRDataAttribute) feature;
					postProcessFeature(attribute);
				}
			}
		}
	}

	/**
	 * For example, "[Product].[Color]" yields ["[Product]", "[Color]"]; brackets are kept and
	 * removed later by removeSquareBrackets.
	 */
	private List<String> getNameParts(String fullDimensionElementName) {
		List<String> dimensionElements = new ArrayList<String>();
		// The pattern is compiled again on each call, once per mapped column.
		Pattern patter = Pattern.compile(LIST_OF_NAMES);
		Matcher match = patter.matcher(fullDimensionElementName);

		while (match.find()) {
			String name = match.group(1);
			dimensionElements.add(name);
		}

		return dimensionElements;
	}

	/**
	 * Delegates to removeQuotes, which is relied on to strip the surrounding brackets from a name
	 * part.
	 */
	private static String removeSquareBrackets(String element) {
		return MITI.bridges.bridgelib.MIRBridgeLib.removeQuotes(element);
	}

	/**
	 * Only non-star columns whose physical name starts with "[" and ends with "]" are mapped;
	 * three parts mean dimension, hierarchy and attribute, two parts mean dimension and attribute,
	 * and any other count is ignored.
	 */
	private void postProcessFeature(MIRDataAttribute dataAttribute) {
		String name = MITI.bridges.bridgelib.MIRBridgeLib.getPhysicalName(dataAttribute);

		if (!Util.isStar(dataAttribute) && name.startsWith("[") && name.endsWith("]")) {
			List<String> nameParts = getNameParts(name);

			if (nameParts.size() == 3) {
				String dimensionName = nameParts.get(0);

				dimensionName = removeSquareBrackets(dimensionName);
				String hierarchyName = nameParts.get(1);
				hierarchyName = removeSquareBrackets(hierarchyName);
				String attribute = nameParts.get(2);
				attribute = removeSquareBrackets(attribute);
				// The dimension is created under cubeSchema and added as a source of the dataset's
				// map for each column mapped.
				MIRDimension dimension = TabularModelUtil.createConnectionDimension(cubeSchema, dimensionName);
				MIRClassifierMap dataSetMap = MIRBridgeLib.getDestinationOfClassifierMap(dataset, true);
				MITI.bridges.bridgelib.MIRBridgeLib.addSourceClassifier(dataSetMap, dimension);
				MIRFeature feature = null;

				// Equal hierarchy and attribute names, as in "[Product].[Color].[Color]", are
				// treated as a plain dimension attribute with no hierarchy created.
				if (hierarchyName.equals(attribute)) {
					MIRFeature dimensionAttribute = TabularModelUtil.createDimensionAttribute(dimension, attribute, false);
					feature = dimensionAttribute;
				} else {
					// For "[Date].[Calendar].[Year]", a hierarchy "Calendar" gets a level "Year"
					// whose level attribute is also named "Year".
					MIRLevelAttribute hierarchyLevelAttribute = TabularModelUtil.createDimensionHierarchyLevelAttribute(
							TabularModelUtil.createDimensionHierarchyLevel(dimension,
									TabularModelUtil.createDimensionHierarchy(dimension, hierarchyName), attribute),
							attribute);
					MIRFeature dimensionAttribute = TabularModelUtil.createDimensionAttribute(dimension, attribute, false);
					feature = dimensionAttribute;

					// The level attribute is tied to the dimension attribute only when it has none
					// yet, so repeated columns do not add a second link.
					if (hierarchyLevelAttribute.getDimensionAttribute() == null && dimensionAttribute instanceof MIRDimensionAttribute) {
						hierarchyLevelAttribute.addDimensionAttribute((MIRDimensionAttribute) dimensionAttribute);
					}
				}

				// The column's source is the dimension attribute, not the level attribute, in both
				// three-part cases.
				MITI.bridges.bridgelib.MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(dataAttribute, true), feature);
			} else if (nameParts.size() == 2) {
				String dimensionName = nameParts.get(0);

				dimensionName = removeSquareBrackets(dimensionName);
				String attribute = nameParts.get(1);
				attribute = removeSquareBrackets(attribute);
				MIRDimension dimension = TabularModelUtil.createConnectionDimension(cubeSchema, dimensionName);
				// Two-part names skip hierarchies and map the column straight to an attribute of
				// the dimension.
				MIRClassifierMap dataSetMap = MIRBridgeLib.getDestinationOfClassifierMap(dataset, true);
				MITI.bridges.bridgelib.MIRBridgeLib.addSourceClassifier(dataSetMap, dimension);
				MIRFeature feature = TabularModelUtil.createDimensionAttribute(dimension, attribute, false);
				MITI.bridges.bridgelib.MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(dataAttribute, true), feature);
			}
		}
	}

	// Connect a dataset with a source table
	private void connectSourceTable(MIRClassifier source, MIRDataSet dataset) {
		// A null dataset leaves everything untouched; otherwise the source becomes a source of the
		// dataset's map and the source's "*" column feeds the dataset's "*" column.
		if (dataset != null) {
			MIRClassifierMap dataSetMap = MIRBridgeLib.getDestinationOfClassifierMap(dataset, true);
			MITI.bridges.bridgelib.MIRBridgeLib.addSourceClassifier(dataSetMap, source);
			MIRFeature column = Util.createDatabaseColumn(source, "*", false, CollationMode.CaseSensitive, true);
			// The same lineage option value is set on the source "*" column here and in
			// connectSourceDimension.
			column.setLineageOption(256);
			MITI.bridges.bridgelib.MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(Util.getStepColumn(dataset, "*", true), true), column);
		}
	}

	/**
	 * Same linking as connectSourceTable, but the "*" feature is a dimension attribute of the
	 * given dimension instead of a table column.
	 */
	private void connectSourceDimension(MIRDimension source, MIRDataSet dataset) {
		if (dataset != null) {
			MIRClassifierMap dataSetMap = MIRBridgeLib.getDestinationOfClassifierMap(dataset, true);
			MITI.bridges.bridgelib.MIRBridgeLib.addSourceClassifier(dataSetMap, source);
			MIRFeature column = TabularModelUtil.createDimensionAttribute(source, "*", false);
			column.setLineageOption(256);
			MITI.bridges.bridgelib.MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(Util.getStepColumn(dataset, "*", true), true), column);
		}
	}

	public PowerQueryHandlerBase getExtraHandler() {
		return extraHandler;
	}

	/**
	 * Changing the extra handler redirects every later addNavigationParameter call to it.
	 */
	public void setExtraHandler(PowerQueryHandlerBase extraHandler) {
		this.extraHandler = extraHandler;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	/**
	 * Only the delimited-text and HTML-table branches of resolveFileDatasource read these names.
	 */
	public void addColumn(String col) {
		columns.add(col);
	}

	/**
	 * Null unless one of the two cube branches of resolveDataSet has run.
	 */
	public MIRConnectionPackage getCubeSchema() {
		return cubeSchema;
	}

	/**
	 * Looks up the property type for the element's type under the "Connection" group with an
	 * SQL_VARCHAR type, passing the remaining arguments as fixed values.
	 */
	private static MIRPropertyType getConnectionProperty(MIRModel model, MIRElement element, String name) {
		return MIRUdpLib.fetchPropertyType(model, element.getElementType(), name, (byte) 0, "Connection", "", "SQL_VARCHAR", true, "");
	}

	/**
	 * Used for the Server, Database and URL values attached to store connections.
	 */
	private static void setConnectionProperty(MIRStoreConnection connection, String name, String value) {
		MIRPropertyType propertyType = getConnectionProperty(connection.getModel(), connection, name);
		MIRUdpLib.setPropertyValue(propertyType, value, connection);
	}
}
