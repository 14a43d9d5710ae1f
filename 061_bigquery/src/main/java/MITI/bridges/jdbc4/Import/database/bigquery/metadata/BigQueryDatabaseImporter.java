/*
 * Reads BigQuery metadata into the generic JDBC importer model by querying the INFORMATION_SCHEMA
 * views of the project held in currentCatalog, one dataset (schema) at a time. Schemas are listed
 * first; classifiers, features, procedures and arguments are then loaded per schema, and each of
 * those loaders skips the placeholder schema that validateSchemaOption may add. Catalogs come from
 * the options rather than from the connection. The current location is part of the connection
 * string, so setLocation, getAllSchemaNamesForBrowse and subLoaderLocation rewrite that string in
 * the options and ask dbEnv for a new connection before querying. Description texts pass through a
 * fixed chain of regex rules that strip outer quotes and unescape backslash sequences.
 */
package MITI.bridges.jdbc4.Import.database.bigquery.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.bigquery.BigQueryImportBridge;
import MITI.bridges.jdbc4.Import.database.bigquery.mimb.GoogleBQImportOptions;
import MITI.bridges.jdbc4.Import.database.jdbc.metadata.JdbcDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.FilterValidator;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mimb.JdbcImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.sdk.MIRDate;
import MITI.util.Pair;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BigQueryDatabaseImporter extends JdbcDatabaseImporter {

	/**
	 * Project id used to qualify every INFORMATION_SCHEMA query; setCatalog and setCurrnetCatalog
	 * replace it.
	 */
	private String currentCatalog = null;
	/**
	 * Starts as true and nothing in this class changes it, so getNameCanonicalForm returns names
	 * unchanged.
	 */
	private boolean isCaseSensitive = true;
	
	public static final String GOOGLEBIGQUERY_USAGE = "GOOGLEBIGQUERY.OPTIONAL";
	
	public BigQueryDatabaseImporter(BigQueryImportBridge bridge, ImportOptions options) throws MIRException {
		super(bridge, options, true);
		
		setDbType("GOOGLE BIGQUERY");
		// The project id option may hold several ids joined by "||"; only the first is used, e.g.
		// "p1||p2" becomes "p1".
		currentCatalog = ((GoogleBQImportOptions)options).getProgectId();
		if (currentCatalog != null && currentCatalog.contains("||")) {
			currentCatalog = currentCatalog.split("\\|\\|")[0];
		}
	}

	public void setCurrnetCatalog(String currnetCatalog) {
		this.currentCatalog = currnetCatalog;
	}

	@Override
	public String getDbName() {
		String dbName = super.getDbName();
		// loadProperties stores the full project id as the db name, so it is cut at the first "||"
		// here as well, e.g. "p1||p2" returns "p1".
		if (dbName.contains("||")) {
			dbName = dbName.split("\\|\\|")[0];
		}
		return dbName;
	}

	@Override
	protected String getNameCanonicalForm(String name) {
		if (isCaseSensitive) {
			return name;
		}
		return name.toUpperCase();
	}

	@Override
	protected boolean checkSchemaless(Connection connection) {
		return false;
	}

	@Override
	public void loadProperties(Connection connection) throws MIRException {
		super.loadProperties(connection);
		
		// Stores the raw project id, which may still contain "||"; getDbName trims it on read.
		setDbName(((GoogleBQImportOptions)options).getProgectId());
		
		vendorName = "Google Corporation";
		
	}


	@Override
	protected void loadCatalogs(Connection connection) throws MIRException {
		// The given connection is closed here and any SQLException from close is ignored; catalog
		// names come only from the options.
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
			}
		}
		Set<String> catalogs = options.getCatalogs();
		for (String catalog: catalogs) {
			addCatalog(new Catalog(catalog));
		}
	}

	public void setLocation(String newlocation) {
		// Objects loaded for the previous location are dropped before the connection switches.
		metadataStoresClear();
		
		String oldLocation = ((GoogleBQImportOptions)options).getCurrentLocation();
		
		// String.replace swaps every occurrence of the old location text, so the location must
		// appear in the connection string for the switch to take effect.
		String connectionString = options.getConnectionString().replace(oldLocation, newlocation);
		
		options.resetConnectionString(connectionString);
		((GoogleBQImportOptions)options).resetBQConnectionString(connectionString);
		((GoogleBQImportOptions)options).setCurrentLocation(newlocation);
		
		// Both option copies of the connection string and the current location are updated first,
		// because the new connection is built from them.
		dbEnv.getNewDbConnection();
	}

	/**
	 * Rules run in list order on each description. Rule one drops a leading or trailing double
	 * quote on any line. Rule two turns a run of literal backslash-n pairs into one newline when
	 * not preceded by a backslash, so a\n\nb becomes a, newline, b. Rule three does the same for
	 * backslash-t but needs a preceding character. Later rules turn \" into a quote, \\t into \t,
	 * \\n into \n and \\ into \. Since a doubled backslash before n is skipped by rule two, it
	 * survives as literal \n.
	 */
	static final List<Pair<Pattern, String>> descriptionCleanupRules = new ArrayList<Pair<Pattern, String>>();
	static {
		descriptionCleanupRules.add(new Pair<Pattern, String>(Pattern.compile("^\"|\"$", Pattern.MULTILINE), ""));
		descriptionCleanupRules.add(new Pair<Pattern, String>(Pattern.compile("([^\\\\]{1}|^)(?<newLine>\\\\n)+", Pattern.MULTILINE), "$1\n"));
		descriptionCleanupRules.add(new Pair<Pattern, String>(Pattern.compile("([^\\\\]{1})(?<tab>\\\\t)+", Pattern.MULTILINE), "$1\t"));
		descriptionCleanupRules.add(new Pair<Pattern, String>(Pattern.compile("\\\\\\\"", Pattern.MULTILINE), "\""));
		descriptionCleanupRules.add(new Pair<Pattern, String>(Pattern.compile("\\\\\\\\t", Pattern.MULTILINE), "\\\\t"));
		descriptionCleanupRules.add(new Pair<Pattern, String>(Pattern.compile("\\\\\\\\n", Pattern.MULTILINE), "\\\\n"));
		descriptionCleanupRules.add(new Pair<Pattern, String>(Pattern.compile("\\\\\\\\", Pattern.MULTILINE), "\\\\"));
	}
	static final Pattern createDatePattern = Pattern.compile("(?<datePart>\\d{4,}-\\d{2,}-\\d{2,})\\s(?<timePart>\\d{2,}:\\d{2,}:\\d{2,})", Pattern.MULTILINE);
	/**
	 * Matches only the lowercase "where" followed by 1=1 and AND, with the surrounding spaces, and
	 * sqlClean removes that whole text.
	 */
	private static Pattern cleanWherePattern = Pattern.compile("where\\s+1=1\\s+AND\\s+");
	
	private String cleanupDescription (String value) {
		// Null or empty descriptions pass through untouched, so callers may hand in SQL NULL
		// column values.
		if (value == null || value.isEmpty()) {
			return value;
		}
		for (Pair<Pattern, String> pair: descriptionCleanupRules) {
			Pattern pattern = pair.obj1;
			String replace = pair.obj2;
			Matcher m = pattern.matcher(value);
			value = m.replaceAll(replace);
		}
		return value;
	}

	@Override
	protected Statement createStatement(Connection c) throws SQLException {
		// The connection is tested first; statements are forward-only and read-only, and the fetch
		// size comes from the options.
		this.testConnection(c);
		Statement st = null;
		
		st = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		
		st.setFetchSize(options.getFetchSize());
		
		return st;
	}

	@Override
	protected void loadSchemas(Connection c) throws MIRException {
		Statement st = null;
		ResultSet rs = null;
		// The LEFT OUTER JOIN keeps datasets that have no description option; their third column
		// is then null.
		String query = "SELECT s.catalog_name, s.schema_name, o.option_value FROM `"
			+currentCatalog
			+"`.INFORMATION_SCHEMA.SCHEMATA s LEFT OUTER JOIN `"
			+currentCatalog
			+"`.INFORMATION_SCHEMA.SCHEMATA_OPTIONS o ON (s.catalog_name=o.catalog_name AND s.schema_name=o.schema_name AND OPTION_NAME='description')";

		try { 
			
			st = createStatement(c);
			rs = st.executeQuery(query);
			while (rs.next()) {
				String catalog = rs.getString(1);
				String schemaName = rs.getString(2);
				String comment = rs.getString(3);
				
				Schema schema = new Schema(catalog, schemaName);
				
				// Only quoted option values are taken as comments; the cleanup rules then strip
				// the quotes and unescape the text.
				if (comment != null && comment.startsWith("\"") && comment.endsWith("\"")) {
					schema.setComment(cleanupDescription(comment));
				}

				addSchema(schema);
			}
		} catch (SQLException e) {
			// finally closes the result set before its statement, in both the success and failure
			// paths.
			throw prepareLoadDbObjectsException(query, e);
		} finally {
			close(rs);
			close((Statement) st);
		}
	}

	/**
	 * Key that matches TABLE_OPTIONS rows to the classifiers read from TABLES in the same schema
	 * pass, e.g. p.ds.t1.
	 */
	private String buildTableUniqueId(String catalog, String schema, String tableName) {
		return catalog + "." + schema + "." + tableName;
	}
	
	/**
	 * Back-quoted project.dataset prefix, e.g. `p.ds`, so INFORMATION_SCHEMA resolves at dataset
	 * level.
	 */
	private String buildProjectName(String catalog, String schema) {
		return "`" + catalog + "." + schema + "`";
	}
	
	private String formatExpirationDate(String value) {
		// Removes the TIMESTAMP prefix and all double quotes, then drops the first three-digit
		// fraction before Z, so a value ending in :SS.mmmZ ends in :SSZ.
		return value.replace("TIMESTAMP \"", "").replace("\"", "").replaceFirst("\\.\\d\\d\\dZ", "Z");
	}

	@Override
	protected void loadClassifiers(Connection c, Collection<Schema> schemaCollection) throws MIRException {

		/**
		 * Load views only
		 */
		
		for (Schema schema: schemaCollection) {
			// All view definitions are loaded for every schema before any table query runs.
			if (schema.getName().equals("||empty_schema||")) {
				continue;
			}
			loadViewsDefinitions(c, schema.getName());
		}
		
		/**
		 * Load classifiers(tables and materialized views), UDP of classifiers
		 */
		
		for (Schema schema: schemaCollection) {
			if (schema.getName().equals("||empty_schema||")) {
				continue;
			}
			/**
			 * load classifiers
			 */
			Map<String, Classifier> classifiers = new HashMap<String, Classifier>();
			
			String schemaName = schema.getName();
			Statement st = null;
			ResultSet rs = null;
			Statement st1 = null;
			ResultSet rs1 = null;
			String query = "SELECT t.table_catalog, t.table_schema, t.table_name, t.table_type, creation_time, ddl FROM "
					+buildProjectName(currentCatalog, schemaName)+".INFORMATION_SCHEMA.TABLES t WHERE 1=1 "+buildTableCondition("t.TABLE_NAME");
			try { 
				st = createStatement(c);
				rs = st.executeQuery(sqlClean(query));
				while (rs.next()) {
					String catalog = rs.getString(1);
					
					String tableSchema = rs.getString(2);
					
					String tableName = rs.getString(3);
					
					String table_type = rs.getString(4);
					
					MIRDate createDate = getDateFromResultSet(rs, 5, false);
					
					String ddl = rs.getString(6);
					
					// materialized views also keep their DDL as SQL text
					if (table_type.equals("MATERIALIZED VIEW")) {
						SqlText sqlText = new SqlText(catalog, tableSchema, tableName);
						sqlText.setObjectType(SqlText.ObjectType.VIEW);
						sqlText.setSqlText(ddl);
						this.addSqlText(sqlText);
					}

					Classifier classifier = createClassifier(catalog, tableSchema, tableName, table_type, null);
					// Every classifier gets a Created UDP from the creation_time column.
					classifier.addUDP("Created", createDate.toString());
					classifiers.put(buildTableUniqueId(catalog, tableSchema, tableName), classifier);
				}
			
				/**
				 * load UDPs
				 */
				String optionsQuery = "SELECT o.TABLE_CATALOG, o.TABLE_SCHEMA, o.TABLE_NAME, o.OPTION_NAME, o.OPTION_VALUE FROM "
						+buildProjectName(currentCatalog, schemaName)+".INFORMATION_SCHEMA.TABLE_OPTIONS o WHERE 1=1 "+buildTableCondition("o.TABLE_NAME");
				
				st1 = createStatement(c);
				rs1 = st1.executeQuery(sqlClean(optionsQuery));
				
				while (rs1.next()) {
					String catalog = rs1.getString(1);
					
					String tableSchema = rs1.getString(2);
					
					String tableName = rs1.getString(3);
					
					String optionName = rs1.getString(4);
					
					String optionValue = rs1.getString(5);
					
					// Option rows whose table was not returned by the TABLES query find no
					// classifier and are skipped.
					Classifier classifier = classifiers.get(buildTableUniqueId(catalog, tableSchema, tableName));
					
					if (classifier != null) {

						switch (optionName) {
						case "description": 
							classifier.setComment(cleanupDescription(optionValue));
							break;
						
						case "labels":
							classifier.addUDP("labels", optionValue, GOOGLEBIGQUERY_USAGE);
							break;
							
						case "friendly_name":
							classifier.addUDP("friendly_name", optionValue);
							break;
						
						case "expiration_timestamp":
							// An absent or empty expiration value is recorded as Never.
							optionValue = optionValue != null && !optionValue.isEmpty() ? formatExpirationDate(optionValue) : "Never";
							classifier.addUDP("Table expiration", optionValue, GOOGLEBIGQUERY_USAGE);
							break;
						
						case "require_partition_filter":
							// Any value other than TRUE, compared without case, gives an empty UDP
							// value.
							optionValue = "TRUE".equalsIgnoreCase(optionValue) ? "Required" : "";
							classifier.addUDP("Partition filter", optionValue, GOOGLEBIGQUERY_USAGE);
							break;
							
						default:	
							// Options without their own case are kept under the option name
							// prefixed with an asterisk.
							classifier.addUDP("*"+optionName, optionValue);
						}
					}

				}
				
			} catch (SQLException e) {
				// When this error is skipped, the rest of the schema's rows are not read and the
				// loop goes on with the next schema.
				if (e.getErrorCode() != 100032){//driver error 100032 is ignored
					throw prepareLoadDbObjectsException(query, e);
				}
				
			} finally {
				close(rs);
				close((Statement) st);
				
				close(rs1);
				close((Statement) st1);
			}
		
			// The map is rebuilt for each schema, so keys never carry over between datasets.
			classifiers.clear();
		}
	}
	
	private void loadViewsDefinitions(Connection c, String schemaName) throws MIRException {
		Statement st = null;
		ResultSet rs = null;
		
		//Loading view definitions
		String query = "SELECT table_catalog, table_schema, table_name, view_definition FROM " + 
						buildProjectName(currentCatalog, schemaName) + ".INFORMATION_SCHEMA.VIEWS WHERE 1=1 " + buildTableCondition("table_name");
		try {
			st = createStatement(c);
			rs = st.executeQuery(sqlClean(query));

			while (rs.next()) {
				String tableCatalog = rs.getString(1);
				String tableSchema = rs.getString(2);
				String tableName = rs.getString(3);
				String viewDefinition = rs.getString(4);
				SqlText sqlText = new SqlText(tableCatalog, tableSchema, tableName);
				sqlText.setObjectType(SqlText.ObjectType.VIEW);
				sqlText.setSqlText(viewDefinition);
				this.addSqlText(sqlText);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(query, e);
		} finally {
			close(rs);
			close((Statement) st);
		}
	}
	
	private String sqlClean(String sql) {
		// The pattern is case-sensitive and matches only a lowercase "where".
		sql = cleanWherePattern.matcher(sql).replaceAll("");
		return sql;
	}

	@Override
	protected void loadFeatures(Connection c, Collection<Schema> schemaCollection) throws MIRException {
	
		Statement st = null;
		ResultSet rs = null;
		
		for (Schema schema: schemaCollection) {
			
			if (schema.getName().equals("||empty_schema||")) {
				continue;
			}
			
			String schemaName = schema.getName();
			// COLUMN_FIELD_PATHS is joined on field_path equal to column_name, so descriptions
			// attach to top-level columns; columns without a match get a null description.
			String query = "SELECT c.table_catalog, c.table_schema, c.table_name, c.column_name, c.ordinal_position, c.is_nullable, "
							+ "c.data_type, c.is_partitioning_column, d.description, c.clustering_ordinal_position FROM "+
					buildProjectName(currentCatalog, schemaName)+".INFORMATION_SCHEMA.COLUMNS c "
					+ "\tLEFT OUTER JOIN "+
					buildProjectName(currentCatalog, schemaName)+".INFORMATION_SCHEMA.COLUMN_FIELD_PATHS d ON ("
					+ "\t\tc.table_catalog=d.table_catalog "
					+ "\t\tAND c.table_schema=d.table_schema "
					+ "\t\tAND c.table_name=d.table_name "
					+ "\t\tAND c.column_name=d.field_path) WHERE 1=1 "+buildTableCondition("c.table_name");
			
			try { 
				st = createStatement(c);
				rs = st.executeQuery(sqlClean(query));
				
				while (rs.next()) {
					String catalog = rs.getString(1);
					
					String tableShema = rs.getString(2);
					
					String tableName = rs.getString(3);
					
					String featureName = rs.getString(4);
					int position = rs.getInt(5);
					boolean isNullable = rs.getString(6).equals("YES");
					String dataType = rs.getString(7);
					String is_partitioning_column = rs.getString(8);
					String description = rs.getString(9);
					// getInt returns 0 for SQL NULL, so columns outside the clustering order fail
					// the greater-than-zero test below and get no clustering UDP.
					int clustering_ordinal_position = rs.getInt(10);
	
					Feature feature = new Feature(catalog, tableShema, tableName, featureName, null);
					feature.setComment(cleanupDescription(description));
					feature.setTypeName(dataType);
					feature.setTypeDisplayName(dataType);
					feature.setNullable(isNullable);
					feature.setPosition(position);
					
					if(clustering_ordinal_position>0){
						feature.addUDP("clustering_ordinal_position", String.valueOf(clustering_ordinal_position), GOOGLEBIGQUERY_USAGE);
					}
					
					// is_partitioning_column is stored as the raw string from the view on every
					// feature.
					feature.addUDP("is_partitioning_column", is_partitioning_column, GOOGLEBIGQUERY_USAGE);
					
					addFeature(feature);					
				}
			} catch (SQLException e)  { 
				throw prepareLoadDbObjectsException(query, e);
			} finally {
				close(rs);
				close(st);
			}
		}
	}

	@Override
	protected void loadProcedures(Connection c, Collection<Schema> schemaCollection) throws MIRException {
		
		Statement st = null;
		ResultSet rs = null;
		
		for (Schema schema: schemaCollection) {
			if (schema.getName().equals("||empty_schema||")) {
				continue;
			}
			// This query has no table-name filter, so every routine of the dataset is read.
			String query = "SELECT routine_catalog, routine_schema, routine_name, routine_definition, routine_type FROM "
						+buildProjectName(currentCatalog, schema.getName())+".INFORMATION_SCHEMA.ROUTINES ";
			
			try { 
				st = createStatement(c);
				rs = st.executeQuery(sqlClean(query));
				
				while (rs.next()) {
					String routine_catalog = rs.getString(1);
					String routineSchema = rs.getString(2);
					String routineName = rs.getString(3);
					String definition = rs.getString(4);
					String routine_type = rs.getString(5);
	
					String packageName = null;

					// The procedure is keyed by currentCatalog, while its SQL text below uses the
					// catalog from the row.
					Procedure procedure = new Procedure(currentCatalog, routineSchema, packageName, routineName, routine_type);
					procedure.setCaseSensitive(false);
					addProcedure(procedure);
					
					if (options.isImportStoredProceduresCode()) {
						SqlText sqlText = new SqlText(routine_catalog, routineSchema, routineName);
						sqlText.setObjectType(SqlText.ObjectType.PROCEDURE);
						
						String body = "";
						String open = "";
						String close = "";
						
						// Function bodies are wrapped in parentheses, e.g. FUNCTION with
						// definition x*2 gives CREATE FUNCTION `p.ds.f` AS (x*2);
						if ("FUNCTION".equalsIgnoreCase(routine_type)) {
							open = "(";
							close = ")";
						}
						
						body = open+definition+close;
						
						sqlText.setSqlText("CREATE "+routine_type+" `"+routine_catalog+"."+routineSchema+"."+routineName+"` AS "+body+";");
						
						addSqlText(sqlText);
					}
				}
			} catch (SQLException e)  { 
				throw prepareLoadDbObjectsException(query, e);
			} finally { 
				close(rs);
				close(st);
			}
		}
	}

	@Override
	protected JdbcDriverInfo getJdbcDriverInfo() {
		if (driverInfo == null) {
			// Created on first call and reused after that.
			driverInfo = new JdbcDriverInfo("SimbaJDBCDriverforGoogleBigQuery", 1, 2, 0, 0);
		}
		return driverInfo;
	}

	@Override
	protected int getCaseSensitive() {
		return 1;
	}

	@Override
	public String getSystemType() {
		return "GOOGLE BIGQUERY";
	}

	@Override
	public String buildQueryTableName(String schema, String tableName) {
		// Back-quotes schema and table together, e.g. `ds.t1`.
		return String.format("`%s.%s`", schema, tableName);
	}

	@Override
	public String buildQueryColumnName(String schema, String tableName, String featureName) {
		// Only the bare column name is returned; schema and table are not used.
		return String.format("%s", featureName);
	}

	@Override
	public String getDataQueryTemplate() {
		// @columns, @from and @recordsLimit are placeholders in this template.
		return "SELECT @columns FROM @from LIMIT @recordsLimit"; 
	}
	
	@Override
	public boolean isCatalogSupported() {
		return true;
	}

	@Override
	public String getDatatypeMappingCode() {
		return "GOOGLE BIGQUERY";
	}

	@Override
	public Set<String> validateSchemaOption(DatabaseImporter importer, boolean needLoadMessage) throws MIRException {
		// The validator gets case sensitivity as true unless the option's case-sensitive value
		// equals 2.
		Set<String> result = new FilterValidator(options.getSchemasText(), ((JdbcImportOptions)options).getCaseSensitive() != 2).validateSchema(this, true);
		
		// When no schema matches and locations are configured, a placeholder schema is registered
		// so the result is not empty; every loader in this class skips it by name.
		if (result.isEmpty() && ((GoogleBQImportOptions)options).getLocations() != null && ((GoogleBQImportOptions)options).getLocations().size() > 0) {
			this.addSchema(new Schema(currentCatalog, "||empty_schema||"));//placeholder schema when no schema matches
			result.add("||empty_schema||");
		}
		
		return result;
	}
	
	@Override
	protected void loadArguments(Connection c, Collection<Schema> schemaCollection) throws MIRException {
		Statement st = null;
		ResultSet rs = null;
		
		for (Schema schema: schemaCollection) {
			
			if (schema.getName().equals("||empty_schema||")) {
				continue;
			}
			
			String query = "SELECT specific_name, parameter_name, data_type, parameter_mode, ordinal_position FROM "
						+buildProjectName(currentCatalog, schema.getName())+".INFORMATION_SCHEMA.PARAMETERS ";
			
			try { 
				st = createStatement(c);
				rs = st.executeQuery(sqlClean(query));
				
				while (rs.next()) {
					String specificName = rs.getString(1);
					
					String parameterName = rs.getString(2);
					
					String dataType = rs.getString(3);
					
					String parameterMode = rs.getString(4);
					
					int position = rs.getInt(5);
	
					// Arguments take catalog and schema from the schema object and use
					// specific_name as the owning routine name.
					Argument argument = new Argument(schema.getCatalogName(), schema.getName(), null, 
							specificName, parameterName, getNameCanonicalForm(parameterName));
					argument.setTypeName(dataType);
					argument.setPosition(position);
					
					// A null parameter mode is treated as IN; unknown modes map to UNKNOWN.
					if (parameterMode == null) {
						parameterMode = "IN";
					}
					
					switch (parameterMode) {
						case "IN": 
							argument.setKind(Argument.ArgumentType.IN);
							break;
							
						case "OUT": 
							argument.setKind(Argument.ArgumentType.OUT);
							break;
							
						case "INOUT": 
							argument.setKind(Argument.ArgumentType.IN_OUT);
							break;
	
						default: 
							argument.setKind(Argument.ArgumentType.UNKNOWN);
							break;
					}
					
					
					addArgument(argument);
					
				}
			} catch (SQLException e)  { 
				throw prepareLoadDbObjectsException(query, e);
			} finally {
				close(rs);
				close(st);
			}
		}
	}

	@Override
	public Set<String> getAllSchemaNamesForBrowse() throws MIRException {
		Set<String> result = ((GoogleBQImportOptions)options).getLocations();
		
		Set<String> schemaList = new LinkedHashSet<String>();

		if (result != null) {
			for (String location: result) {

				// Each pass replaces the location saved by the previous pass, so the connection
				// string moves through the locations in set order.
				String connectionString = options.getConnectionString().replace(((GoogleBQImportOptions)options).getCurrentLocation(), location);

				options.resetConnectionString(connectionString);
				((GoogleBQImportOptions)options).resetBQConnectionString(connectionString);
				((GoogleBQImportOptions)options).setCurrentLocation(location);

				dbEnv.getNewDbConnection();

				try {
					MBI_JDBC4.MSG_LOADING_SCHEMAS.log();
					loadSchemas(dbEnv.getDbConnection());
				} catch (MIRException exc) {
					// A failure for one location goes to handleLoadingDbObjectException instead of
					// propagating straight out of this loop.
					handleLoadingDbObjectException(exc, exc.getMessage());
				}

				Collection<Schema> collection = getSchemas();

				for (Schema schemaObj: collection) {
					schemaList.add(schemaObj.getName());
				}
			}
		}
		
		// The returned set is whatever getAllSchemaNames reports after all locations have been
		// loaded.
		return getAllSchemaNames();
	}

	@Override
	public StreamingLoader subLoaderLocation(String location) throws MIRException {

		// Order matters: validation runs after the location switch and clearing, so the
		// placeholder schema it may add is not wiped, and metadata loads only for the validated
		// schemas.
		metadataStoresClear();

		setLocation(location);
		
		Set<String> filteredSchemas = validateSchemaOption(this, true);
		
		loadProperties();
		
		loadMetadata(filteredSchemas);
		
		// Returns this importer, now holding only metadata for the given location.
		return this;
	}

	@Override
	public void setCatalog(String newCatalog, String initSchema) throws MIRException {
		super.setCatalog(newCatalog, initSchema);
		// Later queries are qualified with currentCatalog, so it and the project id option must
		// follow the new catalog.
		setCurrnetCatalog(newCatalog);
		((GoogleBQImportOptions)options).resetProjectId(newCatalog);
	}
	
}
