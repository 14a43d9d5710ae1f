/*
 * Imports Hive databases, tables, views, partition keys and columns by querying the relational
 * database behind a Hive metastore directly over JDBC. Every environment created here first passes
 * validateMetastore, which picks a dialect formatter from the JDBC URL into the static tf; all
 * queries are written with @NAME@ placeholders that tf.formatQuery resolves. loadMetadata runs the
 * classifier and partition loaders as two pooled tasks, each on its own connection, and then adds
 * table properties on the main connection once both are done. Columns are streamed one per
 * loadNextFeature call through the shared fs* fields: regular column rows first, Spark JSON
 * schemas expanded into several features, then partition keys. Checksum, random-sample and
 * data-query helpers reuse the same formatter.
 */
package MITI.bridges.hive.Import.metastore;

import MITI.MIRException;
import MITI.bridges.hive.Import.DatabaseImporter;
import MITI.bridges.hive.Import.HiveEnvironmentImporter;
import MITI.bridges.hive.Import.HiveImportOptions;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.jdbc4.Import.database.metadata.PermissionValidator;
import MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions;
import MITI.bridges.hive.Import.metastore.formatter.GenericTableFormatter;
import MITI.bridges.hive.Import.metastore.formatter.MSSQLTableFormatter;
import MITI.bridges.hive.Import.metastore.formatter.MySQLTableFormatter;
import MITI.bridges.hive.Import.metastore.formatter.OracleTableFormatter;
import MITI.bridges.hive.Import.metastore.formatter.PostgreSQLTableFormatter;
import MITI.bridges.hive.Import.metastore.formatter.TableNameFormatter;
import MITI.bridges.hive.Import.objects.Classifier;
import MITI.bridges.hive.Import.objects.Feature;
import MITI.bridges.hive.Import.objects.IndexMember;
import MITI.bridges.hive.Import.objects.Schema;
import MITI.bridges.hive.Import.objects.SqlText;
import MITI.bridges.hive.Import.service.parser.HiveTableDescriptionLoader;
import MITI.ddl.util.ComplexTypeTraversal;
import MITI.ddl.util.HiveTableCustomPropertyFormatter;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;
import MITI.messages.MIRApacheHive.MBI_HIVEMSTOR;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.util.DateUtil;
import MITI.util.thread.SimpleTask;
import MITI.util.thread.SimpleThreadPool;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class HiveMetastoreImporter extends DatabaseImporter {
	
	/**
	 * Static, so it is shared by every importer instance: the first validateMetastore call sets it
	 * at the start of the table check, and later calls from any instance skip the table count and
	 * the permission check.
	 */
	private static boolean isMetastoreVerified = false;
	
	//**********************************************************************************************
	
	HiveMetastoreImporter(HiveImportOptions options) throws MIRException {
		super(options);
	}
	
	//**********************************************************************************************
	
	@Override
	public HiveEnvironmentImporter createDatabaseEnvironment(IJDBConnectionOptions options) throws MIRException {
		// Every environment passes through here, including those opened by the loader tasks and
		// the column streamer, so validateMetastore and metadataInit run again for each of them.
		HiveEnvironmentImporter dbEnv = super.createDatabaseEnvironment(options);
		Connection connection = dbEnv.getDbConnection();
		validateMetastore(connection);
		return dbEnv;
	}

	//**********************************************************************************************
	
	private final String getDbTypeForHiveMetastore() {
		// Keeps the text between "jdbc:" and the next colon, so "jdbc:postgresql:..." gives
		// "postgresql"; if the pattern does not match, replaceFirst returns the whole connection
		// string, and the switch in metadataInit falls to the default case.
		String dbType = Pattern.compile("jdbc:([^:]+).+")
			.matcher(options.getConnectionString())
			.replaceFirst("$1");
		return dbType;
	}
	
	/**
	 * Static and reassigned by every metadataInit call, so all instances use the formatter chosen
	 * by the most recent validation; it must be set before any formatQuery call.
	 */
	static TableNameFormatter tf = null; 
	
	void metadataInit() {
		String dbType = getDbTypeForHiveMetastore();
		
		// Only these four exact strings select a dialect formatter; any other value, including an
		// unmatched connection string, gets the generic one.
		switch (dbType) {
		case "mysql":
			tf = new MySQLTableFormatter();
			break;
		case "postgresql":
			tf = new PostgreSQLTableFormatter();
			break;
		case "oracle":
			tf = new OracleTableFormatter();
			break;
		case "sqlserver":
			tf = new MSSQLTableFormatter();
			break;
		default:
			tf = new GenericTableFormatter();
			break;
		}
		BLIB.DBG_DEBUG.log(String.format("Selected '%s (%s)' formatter", dbType, tf.getClass().getSimpleName()));
	}
	
	private void validateMetastore(Connection connection) throws MIRException {
		String dbName = options.getMetastoreDatabaseName();
		BLIB.DBG_DEBUG.log(String.format("Connecting to '%s' database", dbName));
		
		try {
			// Drivers without catalog support may throw here; the catch below only logs, and
			// validation continues on whatever catalog or schema the connection already uses.
			connection.setCatalog(dbName);
			BLIB.DBG_DEBUG.log(String.format("Switched to '%s' database ", connection.getCatalog()));
			
			StringBuilder sb = new StringBuilder();
			// The catalog list is read only to be written to the debug log.
			ResultSet dbCats = connection.getMetaData().getCatalogs();
			while (dbCats.next())
			{
				String catName = dbCats.getString(1);
				sb.append(catName + ", ");
		    }
			BLIB.DBG_DEBUG.log(String.format("catalogs: %s", sb.toString()));
		}
		catch(Exception ex) {
			BLIB.DBG_DEBUG.log(String.format("Detected catalog less database"));
		}
		
		// Must run before the table scan, since tf.isMetadataTable and tf.getTableNames come from
		// the formatter chosen here.
		metadataInit();
		
		if (!isMetastoreVerified) {
			isMetastoreVerified = true;
			BLIB.DBG_DEBUG.log("Analyzing Metastore tables...");
			int hiveTableCount = 0;
			int tableCount = 0;
			StringBuilder sb = new StringBuilder();
			try {
				StringBuilder sbt = new StringBuilder();

				// With all four arguments null, JDBC does not narrow the search by catalog,
				// schema, name or type, so every table visible to the connection is counted.
				ResultSet tablesResultSet = connection.getMetaData().getTables(null, null, null, null);
				while(tablesResultSet.next()) {
					String tableName = tablesResultSet.getString(3);
					
					if(tf.isMetadataTable(tableName)) {
						sbt.append(tableName+", ");
						hiveTableCount ++;
					}
					sb.append(tableName+", ");
					tableCount++;
				}
				BLIB.DBG_DEBUG.log(String.format("\tfound metadata tables: %s", sbt.toString()));
			} catch (SQLException e) {
				BLIB.DBG_DEBUG.log(e,"SQL Exception");
				// The counts keep whatever was gathered before the failure, and the threshold
				// check below still runs on them.
				processCriticalException(e);
			}
			
			// Fewer than 8 recognized metadata tables ends the import with an unchecked exception;
			// the log separates a database with no tables at all from one holding other tables.
			if (hiveTableCount < 8) {
				if(tableCount == 0)
					BLIB.DBG_DEBUG.log(String.format("The Database '%s' is empty", dbName));
				else {
					BLIB.DBG_DEBUG.log(String.format("Analyzed %s tables, but did not found some Hive Metastore Metadata tables", tableCount));
					BLIB.DBG_DEBUG.log(String.format("\tavailable tables: %s", sb.toString()));
				}
				throw new java.lang.IllegalThreadStateException(
					String.format("The database/schema '%s' doesn't contains Hive Metastore metadata tables.", dbName));
			}
			else {
				BLIB.DBG_DEBUG.log("Detected Hive Metastore Metadata");
				// Only the tables the formatter lists are checked; a false result stops the import
				// with a MIRException.
				PermissionValidator permissionValidator = new PermissionValidator(connection, tf.getTableNames(), this);
				if (!permissionValidator.validate()) {
					throw new MIRException(MBI_JDBC4.ERR_METADATA_ISNT_ACCESSIBLE.getText());
				}
			}
		}
	}
	
	//********************************************************************************************* 
	
	private String buildPredefinedParametersNames() {
		// Produces the SQL list of property keys that loadTablesProperties excludes because
		// loadClassifiers already stores them as separate properties.
		StringBuilder sb = new StringBuilder();
		
		if (!options.isTblPropertiesSkipMode()) {
			sb.append(quote("CreateTime"));
			sb.append(quote("last_modified_time"));
		}
		
		// Each quote call adds a trailing comma, so "'CreateTime','last_modified_time'," becomes
		// "'CreateTime','last_modified_time'"; in skip mode the result is empty, and in the shown
		// flow loadTablesProperties is only called when skip mode is off.
		return sb.toString().replaceFirst(",$", "");
	}
	
	private String quote(String str) {
		return String.format("'%s',", str);
	}
	
	private String parseTime(long seconds) {
		// The metastore stores seconds and the formatter takes milliseconds, so 86400 becomes
		// 86,400,000 ms before UTC formatting.
		return DateUtil.formatUtcDate(seconds * 1000L);
	}
	
	private String parseCompressed(String isCompressedValue) {
		// "0" gives "No" and any other text, such as "1", gives "Yes"; a null value throws
		// NullPointerException, which the caller's catch wraps.
		return (isCompressedValue.equals("0")) ? "No" : "Yes";
	}
	
	private String buildTableFilter(String column) {
		// The returned fragment is concatenated directly after earlier WHERE conditions, so every
		// query here puts it after "WHERE 1=1" or another condition.
		return options.getTablePrinter().getSQLFilter(column);
	}
	
	private String buildSchemaFilter(String column) {
		return options.getSchemaPrinter().getSQLFilter(column);
	}
	
	//*********************************************************************************************
	
	@Override
	public void metadataStoresClear() {
		super.metadataStoresClear();
		// Re-enables the column phase so the next loadNextFeature pass reads the column query
		// again instead of going straight to partition keys.
		isNextFeature = true;
	}
	
	private void loadSchemaParameters(Connection connection, Schema schema) throws MIRException {
		
		Statement statement = null;
		ResultSet resultSet = null;
		// escape quotes so the name stays a single SQL literal
		String schemaName = schema.getName() == null ? null : schema.getName().replace("'", "''");
		// A null schema name becomes the literal text 'null' in the query.
		String sql = tf.formatQuery("SELECT * FROM @DBS@ WHERE @NAME@='" + schemaName + "'");
		try {
			statement = createStatement(connection);
			resultSet = statement.executeQuery(sql);
			// Each matching row overwrites the comment, so if several rows match, the last one
			// read remains.
			while (resultSet.next()) {
				String dbDesc = resultSet.getString("DESC");
				String dbLocation = resultSet.getString("DB_LOCATION_URI");
				String ownerName = resultSet.getString("OWNER_NAME");
				String ownerType = resultSet.getString("OWNER_TYPE");
				
				schema.setComment(dbDesc);
				schema.addUDP("location", dbLocation);
				schema.addUDP("owner_name", ownerName);
				schema.addUDP("owner_type", ownerType);
			}
		} catch (Exception exc) {
			MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(sql, exc.getMessage());
			processCriticalException(exc);
		} finally {
			close(resultSet);
			close(statement);
		}
		
		// The schema-name comparison is appended after formatQuery has run, so the name itself is
		// never scanned for placeholders.
		sql = tf.formatQuery("SELECT P.@PARAM_KEY@, P.@PARAM_VALUE@ FROM @DATABASE_PARAMS@ P INNER JOIN @DBS@ D ON "
				+ "P.@DB_ID@=D.@DB_ID@ AND D.@NAME@ ")
				+ " ='" + schemaName + "'";
		try {
			// Pairs are joined as "key = value" separated by ";", so rows (a, 1) and (b, 2) give
			// "a = 1;b = 2"; the property is added only when at least one row exists.
			String udpxParams = "";
			statement = createStatement(connection);
			resultSet = statement.executeQuery(sql);
			while (resultSet.next()) {
				String pKey = resultSet.getString(1);
				String pValue = resultSet.getString(2);
				if(udpxParams.isEmpty()==false) udpxParams += ";";
				udpxParams += pKey + " = "+ pValue;
			}
			if(udpxParams.isEmpty()==false)
				schema.addUDP("parameters", udpxParams);
		} catch (SQLException exc) {
			MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(sql, exc.getMessage());
			processCriticalException(exc);
			return;
		} finally {
			close(resultSet);
			close(statement);
		}
	}
	
	@Override
	public boolean isCaseSensitive() {
		return false;
	}

	@Override
	protected void loadSchemas(Connection connection) throws MIRException {
		//select schema (database) names
		Statement statement = null;
		ResultSet resultSet = null;
		// Each DBS row becomes a Schema, and loadSchemaParameters runs two further queries on the
		// same connection while this result set is still open.
		String sql = tf.formatQuery("SELECT * FROM @DBS@");
		try {
			statement = createStatement(connection);
			resultSet = statement.executeQuery(sql);
			while (resultSet.next()) {
				String dbName = resultSet.getString("NAME");
				Schema schema = new Schema(dbName);
				addSchema(schema);
				loadSchemaParameters(connection, schema);
			}
			
			if(schemas.size() == 0) {
				BLIB.DBG_DEBUG.log("The 'DBS' metadata table doesn't contains any records!");
			}
		} catch (Exception exc) {
			MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(sql, exc.getMessage());
			processCriticalException(exc);
			return;
		} finally {
			close(resultSet);
			close(statement);
		}
	}
	
	/**
	 * Must yield exactly one select column with a trailing comma, because loadClassifiers reads
	 * results by fixed position and a different column count would shift every index after it.
	 */
	protected String buildTableLocation(String dbType) {
		return "S.@LOCATION@ AS LOCATION, ";
	}
	
	@Override
	protected void loadClassifiers(Connection connection, Collection<Schema> dbSchemas) throws MIRException {
		
		String dbType = getDbTypeForHiveMetastore();
		String sql;
		
		// The two branches differ only in the to_char wrapped around PARAM_VALUE inside MAX for
		// the description subquery.
		if(dbType.equals("oracle")) {
			sql = tf.formatQuery(
			    "SELECT T.@CREATE_TIME@, T.@LAST_ACCESS_TIME@, T.@OWNER@, D.@NAME@, T.@TBL_NAME@, T.@TBL_TYPE@, "
				+ (options.isViewExpanded() ? "T.@VIEW_EXPANDED_TEXT@, " : "T.@VIEW_ORIGINAL_TEXT@, ")
				+ "S.@INPUT_FORMAT@, S.@OUTPUT_FORMAT@, S.@IS_COMPRESSED@, "
				+ buildTableLocation(dbType)
				+ "L.@SLIB@, (SELECT MAX(to_char(@PARAM_VALUE@)) FROM @TABLE_PARAMS@ WHERE UPPER(@PARAM_KEY@)='COMMENT' AND @TBL_ID@=T.@TBL_ID@) AS DESCRIPTION "
				+ "FROM @TBLS@ T "
				+ "INNER JOIN @DBS@ D ON T.@DB_ID@=D.@DB_ID@ "
				+ "INNER JOIN @SDS@ S ON T.@SD_ID@=S.@SD_ID@ "
				+ "LEFT OUTER JOIN @SERDES@ L ON S.@SD_ID@=L.@SERDE_ID@ "
				+ "WHERE 1=1 "
				+ buildSchemaFilter("D.@NAME@")
				+ buildTableFilter("T.@TBL_NAME@")
				);
		}
		else 
		{
			sql = tf.formatQuery(
			    "SELECT T.@CREATE_TIME@, T.@LAST_ACCESS_TIME@, T.@OWNER@, D.@NAME@, T.@TBL_NAME@, T.@TBL_TYPE@, "
			    + (options.isViewExpanded() ? "T.@VIEW_EXPANDED_TEXT@, " : "T.@VIEW_ORIGINAL_TEXT@, ")
			    + "S.@INPUT_FORMAT@, S.@OUTPUT_FORMAT@, S.@IS_COMPRESSED@, "
			    + buildTableLocation(dbType)
			    + "L.@SLIB@, (SELECT MAX(@PARAM_VALUE@) FROM @TABLE_PARAMS@ WHERE UPPER(@PARAM_KEY@)='COMMENT' AND @TBL_ID@=T.@TBL_ID@) AS DESCRIPTION "
			    + "FROM @TBLS@ T "
			    + "INNER JOIN @DBS@ D ON T.@DB_ID@=D.@DB_ID@ "
			    + "INNER JOIN @SDS@ S ON T.@SD_ID@=S.@SD_ID@ "
			    + "LEFT OUTER JOIN @SERDES@ L ON S.@SD_ID@=L.@SERDE_ID@ "
			    + "WHERE 1=1 "
			    + buildSchemaFilter("D.@NAME@")
			    + buildTableFilter("T.@TBL_NAME@")
			    );
		}
		
		Statement statement = null;
		ResultSet resultSet = null;
		try {
			statement = createStatement(connection);
			resultSet = statement.executeQuery(sql);
			while (resultSet.next()) {
				// Indexes 1 to 13 follow the select list order, with the location fragment at 11.
				String createTime = parseTime(resultSet.getLong(1));
				String lastAccessTime = parseTime(resultSet.getLong(2));
				String owner = resultSet.getString(3);
				String dbName = resultSet.getString(4);
				String tblName = resultSet.getString(5);
				String tblType = resultSet.getString(6);
				String viewText = resultSet.getString(7);
				String inputFormat = resultSet.getString(8);
				String outputFormat = resultSet.getString(9);
				String compressed = parseCompressed(resultSet.getString(10));
				String location = resultSet.getString(11);
				String serdeLib = resultSet.getString(12);
				String description = resultSet.getString(13);

				// Rows with a null or UNKNOWN type are skipped and produce no classifier.
				if (tblType == null || tblType.equalsIgnoreCase("UNKNOWN")) {
					BLIB.DBG_DEBUG.log("Ignore unknown table " + dbName + "." + tblName);
					continue;
				}
				Classifier classifier = new Classifier(dbName, tblName);
				if (tblType.equalsIgnoreCase("MANAGED_TABLE")) {
					classifier.setType(Classifier.ClassifierType.TABLE);
				}
				else if (tblType.equalsIgnoreCase("EXTERNAL_TABLE")) {
					classifier.setType(Classifier.ClassifierType.EXTERNAL_TABLE);
					// External tables always get "Location:" and "EXTERNAL"; the separate
					// "Location" property below is added only when table properties are not
					// skipped.
					classifier.addUDP("Location:", location);
					classifier.addUDP("EXTERNAL", "TRUE");
				}
				else if (tblType.equalsIgnoreCase("VIRTUAL_VIEW")) {
					classifier.setType(Classifier.ClassifierType.VIEW);
					// Each view is also registered as an SqlText keyed by database and table; with
					// no stored text it is added without SQL.
					SqlText sqlText = new SqlText(null, dbName, tblName);
					sqlText.setObjectType(SqlText.ObjectType.VIEW);
					if (viewText != null)
						sqlText.setSqlText(viewText);
					addSqlText(sqlText);
				} else {
					classifier.setType(Classifier.ClassifierType.UNKNOWN);
				}
				if (description != null) {
					classifier.setComment(description);
				}
				if (!options.isTblPropertiesSkipMode()) {
					classifier.addUDP("CreateTime", createTime);
					classifier.addUDP("last_modified_time", lastAccessTime);
					classifier.addUDP("Owner", owner);
			
					classifier.addUDP("Location", location);
					classifier.addUDP("SerDe Library", serdeLib);
					classifier.addUDP("InputFormat", inputFormat);
					classifier.addUDP("OutputFormat", outputFormat);
					classifier.addUDP("Compressed", compressed);
				}
				addClassifier(classifier);
			}
		} catch (Exception exc) {
			MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(sql, exc.getMessage());
			throw new MIRException(exc);
		} finally {
			close(resultSet);
			close(statement);
		}
	}

	protected void loadTablesProperties(Connection connection, Collection<Schema> dbSchemas) throws MIRException {
		
		// ORDER BY 1,2,3 keeps all rows of one table together, which lets the loop below look up
		// the classifier only when the table changes.
		String sql = tf.formatQuery("SELECT D.@NAME@, T.@TBL_NAME@, P.@PARAM_KEY@, P.@PARAM_VALUE@ FROM @TBLS@ T "
			+ "INNER JOIN @DBS@ D ON T.@DB_ID@=D.@DB_ID@ "
			+ "INNER JOIN @TABLE_PARAMS@ P ON T.@TBL_ID@=P.@TBL_ID@ "
			+ "WHERE T.@TBL_TYPE@<>'UNKNOWN' AND P.@PARAM_KEY@ NOT IN("
			+ buildPredefinedParametersNames() + ") "
			+ buildSchemaFilter("D.@NAME@")
			+ buildTableFilter("T.@TBL_NAME@"))
			+ " ORDER BY 1,2,3"
		;

		Statement statement = null;
		ResultSet resultSet = null;
		try {
			statement = createStatement(connection);
			resultSet = statement.executeQuery(sql);
			
			Integer lastHashCode = 0;
			
			Classifier classifier = null;
			while (resultSet.next()) {
				String dbName = resultSet.getString(1);
				String tblName = resultSet.getString(2);
				String key = resultSet.getString(3);
				String value = resultSet.getString(4);
				
				Integer hashCode = buildTableHash(dbName, tblName);
				if(lastHashCode.intValue()!=hashCode.intValue()) {
					lastHashCode = hashCode;
					
					// Returns null for tables that produced no classifier, such as those filtered
					// out or of UNKNOWN type, and their properties are then skipped.
					classifier = searchClassifier(hashCode);
				}
				if(classifier != null) { 
					String tableProperties = classifier.getPropertyValue("TBLPROPERTIES");
					if(tableProperties==null) tableProperties = "";
					
					// A fresh formatter per row formats just that one key and value, which is
					// appended to the accumulated TBLPROPERTIES text read back from the
					// classifier.
					HiveTableCustomPropertyFormatter formatter = new HiveTableCustomPropertyFormatter();
					formatter.addPropertyValue(key, value);
					
					tableProperties = tableProperties + formatter.getAllPropertyValuesFormatted();
					classifier.addUDP("TBLPROPERTIES", tableProperties);
				}

			}
		} catch (Exception exc) {
			MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(sql, exc.getMessage());
			throw new MIRException(exc);
		} finally {
			close(resultSet);
			close(statement);
		}
	}

	@Override
	protected void loadTimeProperties(Connection connection) throws MIRException {
		// Creation and modification times are not read from the metastore; both take the default
		// date.
		creationDate = getDefaultDate();
		modificationDate = getDefaultDate();
	}
    
	@Override
	protected void loadIndexes(Connection connection) throws MIRException {
		//select all partitions
		String sql = tf.formatQuery(
		    "SELECT D.@NAME@, "
			+ " T.@TBL_NAME@, "
			+ " P.@PKEY_NAME@, "
			+ " P.@INTEGER_IDX@ FROM @PARTITION_KEYS@ P "
			+ " INNER JOIN @TBLS@ T ON P.@TBL_ID@=T.@TBL_ID@ "
			+ " INNER JOIN @DBS@ D ON T.@DB_ID@=D.@DB_ID@"
			+ " WHERE 1=1 "
			+ buildSchemaFilter("D.@NAME@")
			+ buildTableFilter("T.@TBL_NAME@")
			);

		Statement statement = null;
		ResultSet resultSet = null;
		try {
			statement = createStatement(connection);
			resultSet = statement.executeQuery(sql);
			while (resultSet.next()) {
				String dbName = resultSet.getString(1);
				String tblName = resultSet.getString(2);
				String partitionName = resultSet.getString(3);
				short ordinalPosition = resultSet.getShort(4); //starts with 0
				IndexMember indexMember = new IndexMember(dbName, tblName, "PARTITION", partitionName);
				indexMember.setPosition(ordinalPosition++);
				// Every partition member gets the same flags: unique, not clustered and not
				// ascending.
				indexMember.setUnique(true);
				indexMember.setClustered(false);
				indexMember.setAscending(false);
				addIndexMember(indexMember);
			}
			// Closed and set to null here so the finally block does not close the result set a
			// second time.
			close(resultSet);
			resultSet = null;
		} catch (Exception exc) {
			MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(sql, exc.getMessage());
			throw new MIRException(exc);
		} finally {
			close(resultSet);
			close(statement);
		}
	}

	/**
	 * Holds the latest MIRException from a loader task; a later failure overwrites an earlier one,
	 * and loadMetadata reads it only after the pool has finished.
	 */
	private MIRException exeption = null;
	/**
	 * Synchronized because it is called from pool threads.
	 */
	synchronized void registerThreadException(MIRException exeption) {
		this.exeption = exeption;
	}
	
	/**
	 * Each task opens its own environment in the constructor, on the caller's thread and with full
	 * metastore validation, runs loadMetadata on a pool thread, logs the size of the collection it
	 * was given, and closes its connection in every case.
	 */
	abstract class MetastoreDatabaseTask extends SimpleTask {
		
		private Object itemsX;
		private String itemsName;
		private HiveEnvironmentImporter env;
		
		public MetastoreDatabaseTask(Object items, String itemsName) throws MIRException {
			env = createDatabaseEnvironment(options);
			this.itemsX = items;
			this.itemsName = itemsName;
		}
		
		@Override
		protected Boolean internalCall() throws Exception {
			try {
				loadMetadata(env.getDbConnection());
				// The collection is used only for this log line; types other than List and Map are
				// loaded but not counted.
				if(itemsX instanceof List<?>) {
					int count = ((List<?>)itemsX).size();
					BLIB.DBG_DEBUG.log("Loaded "+count+" "+itemsName);
				}
				else if(itemsX instanceof Map<?, ?>) {
					@SuppressWarnings("rawtypes")
					int count = ((Map)itemsX).values().size();
					BLIB.DBG_DEBUG.log("Loaded "+count+" "+itemsName);
				}
			} catch (MIRException ex) {
				// Only MIRException is caught here; it is recorded for loadMetadata and passed to
				// processCriticalException.
				registerThreadException(ex);
				processCriticalException(ex);
			} finally {
				env.closeConnection();
			}
			// Returns true even after a failure, which is reported only through the recorded
			// exception.
			return true;
		}
		
		protected abstract void loadMetadata(Connection connection) throws MIRException;
	}

	//**********************************************************************************************
	
	@Override
	public void loadMetadata() throws MIRException {
		
		MBI_APCHHIVE.MSG_LOADING_METADATA_FROM_DBMS.log(getProductName());
		
		loadTimeProperties(dbEnv.getDbConnection());
		
		// Building the task opens its connection right away, before the pool exists.
		MetastoreDatabaseTask classifiersTask = new MetastoreDatabaseTask(classifiers, "tables"){
			@Override
			protected void loadMetadata(Connection connection) throws MIRException {
				MBI_APCHHIVE.MSG_LOADING_CLASSIFIERS.log();
				HiveMetastoreImporter.this.loadClassifiers(connection, schemas);
			}
		};
		
		MetastoreDatabaseTask indexesTask = new MetastoreDatabaseTask(idxMembers, "partitions"){
			@Override
			protected void loadMetadata(Connection connection) throws MIRException {
				MBI_HIVEMSTOR.MSG_LOADING_INDEXES.log();
				HiveMetastoreImporter.this.loadIndexes(connection);
			}
		};

		// The pool has three threads for two tasks, so classifiers and partitions load at the same
		// time on separate connections.
		SimpleThreadPool threadPool = new SimpleThreadPool("hive tables", 3);
		threadPool.submit(classifiersTask);
		threadPool.submit(indexesTask);
		// wait for both loader tasks to complete
		try {
			// shutdown stops new submissions and awaitTermination waits up to 24 hours; a timeout
			// or interrupt cancels the running tasks with shutdownNow.
			threadPool.shutdown();
			 if (!threadPool.awaitTermination(24, TimeUnit.HOURS)) 
			 {
			     threadPool.shutdownNow();
			 }
		} catch (InterruptedException e) 
		{
			threadPool.shutdownNow();
			BLIB.DBG_DEBUG.log(e.getMessage());
			BLIB.DBG_DEBUG.log(e, "Interrupted Exception");
		}
		
		// Runs only after the pool has finished, because it attaches properties to classifiers
		// that the classifier task must already have added.
		if (!options.isTblPropertiesSkipMode())
			loadTablesProperties(dbEnv.getDbConnection(), schemas);
		// close the main connection
		dbEnv.closeConnection();
		// if there was exception run it to report it
		if(exeption!=null) 
			handleLoadingDbObjectException(exeption, exeption.getMessage());
		// if both option successOnNetworkErrors not set and critical errors occurred run loading failed
		if(options.isSuccessOnNetworkErrors()==false && dbEnv.isCriticalErrorOccured()==true) 
			throw new MIRException("Some critical error occurred. Import failed.");
	}
	
	@Override
	protected void initSchema(Connection connection, Schema schema) throws MIRException {
		// Schema initialization is just the two parameter queries of loadSchemaParameters.
		loadSchemaParameters(connection, schema);
	}
	
	private String getTypeName(String typeName)
	{
		// Only the prefix decides: "array<int>" and "map<string,int>" both give "array",
		// "struct<a:int>" gives "struct", and a plain name such as "string" is returned unchanged.
		if(typeName.startsWith("array"))
			return "array";
		if(typeName.startsWith("map"))
			return "array";
		if(typeName.startsWith("struct"))
			return "struct";
		return typeName;
	}
	
	private Feature createFeature(String dbName, String tblName, String columnName, String comment, int position, String typeName, ComplexTypeTraversal.ComplexField cf, String typeJsonDefinition) {
		
		// The full type text is kept for the feature, while the shortened name is used to look up
		// a default size.
		String realTypeName = typeName;
		typeName = getTypeName(typeName);
		
		Integer size = HiveTableDescriptionLoader.getDefaultSize(typeName);
		// A missing default size or Integer.MAX_VALUE is stored as -1.
		if(size==null || size==Integer.MAX_VALUE)
			size = -1;
		return createFeature(null, dbName, tblName, columnName, comment, 
				typeName, realTypeName, cf, size, 0, 1, position, "", typeJsonDefinition);
	}

	/**
	 * Counts generated column names per "db.table" key; the map is only written by buildColumnName
	 * and is not cleared by any shown method.
	 */
	private Map<String, Integer> columnNameIDs = new HashMap<String, Integer>();
	private String buildColumnName(String columnNameFragment)
	{
		// EMPTY COLUMN NAME
		// if there no column names null or empty
		// we must create /# column name
		Integer counter = columnNameIDs.get(columnNameFragment);
		if(counter==null)
			counter=1;
		else counter++;
		columnNameIDs.put(columnNameFragment, counter);
		return "emptyName/"+counter;
	}
	
	// Flag for decide what import row or read the json column type structure
	private boolean isNextFeature = true;
	/**
	 * Spark splits a long table schema over keys made of this prefix plus a 0-based part index.
	 */
	private final static String PARAM_KEY_SPARK_SQL_SOURCES_SCHEMA_PART = "spark.sql.sources.schema.part.";
		
	private String makeSelectColumnsSql()
	{
		String sql = null;
		
		String dbType = getDbTypeForHiveMetastore();
		
        if(dbType.equals("oracle")) {
        	// One row per column with per-table subqueries: the total column count of its
        	// descriptor, the Spark provider, the part count, and PART_0 from either part.0 or the
        	// unsplit schema key. Oracle differs only in TO_NUMBER around the part count. ORDER BY
        	// 7 sorts by column index across all tables, so rows of different tables interleave
        	// and each row carries its own names.
        	sql = tf.formatQuery("SELECT D.@NAME@,  T.@TBL_ID@,  T.@TBL_NAME@,  C.@COLUMN_NAME@,  C.@COMMENT@,  C.@TYPE_NAME@,  C.@INTEGER_IDX@, "
//        	                              COUNT_COLUMNS 						PROVIDER 											NUM_PARTS 								PART_0                                               
        		+ " (SELECT count(*) FROM @COLUMNS_V2@ C2 WHERE C2.@CD_ID@=C.@CD_ID@) AS COUNT_COLUMNS, "
        		+ " (SELECT @PARAM_VALUE@ FROM @TABLE_PARAMS@ WHERE @PARAM_KEY@='spark.sql.sources.provider' AND @TBL_ID@=T.@TBL_ID@) AS PROVIDER, "
        		+ " (SELECT TO_NUMBER(@PARAM_VALUE@) FROM @TABLE_PARAMS@ WHERE @PARAM_KEY@='spark.sql.sources.schema.numParts' AND @TBL_ID@=T.@TBL_ID@) AS NUM_PARTS, "
        		+ " (SELECT @PARAM_VALUE@ FROM @TABLE_PARAMS@ "
        		+ "  WHERE @PARAM_KEY@ IN('spark.sql.sources.schema.part.0', "
        		+ "                       'spark.sql.sources.schema') "
        		+ "        AND @TBL_ID@=T.@TBL_ID@) AS PART_0 "
        		+ "FROM @COLUMNS_V2@ C "
        		+ " INNER JOIN @SDS@ S ON C.@CD_ID@=S.@CD_ID@ "
        		+ " INNER JOIN @TBLS@ T ON S.@SD_ID@=T.@SD_ID@ "
        		+ " INNER JOIN @DBS@ D ON T.@DB_ID@=D.@DB_ID@ "
        		+ "WHERE 1=1 "
            	  + buildSchemaFilter("D.@NAME@")
            	  + buildTableFilter("T.@TBL_NAME@")
        		)
	            + " ORDER BY 7";
        }
        else {
			// columns are ordered by their position in the table
        	sql = tf.formatQuery("SELECT D.@NAME@,  T.@TBL_ID@,  T.@TBL_NAME@,  C.@COLUMN_NAME@,  C.@COMMENT@,  C.@TYPE_NAME@,  C.@INTEGER_IDX@, "
//        	  				      COUNT_COLUMNS 						        		PROVIDER 											NUM_PARTS 								PART_0                                                
        			+ " (SELECT count(*) FROM @COLUMNS_V2@ C2 WHERE C2.@CD_ID@=C.@CD_ID@) AS COUNT_COLUMNS, "
        			+ " (SELECT @PARAM_VALUE@ FROM @TABLE_PARAMS@ WHERE @PARAM_KEY@='spark.sql.sources.provider' AND @TBL_ID@=T.@TBL_ID@) AS PROVIDER, "
        			+ " (SELECT @PARAM_VALUE@ FROM @TABLE_PARAMS@ WHERE @PARAM_KEY@='spark.sql.sources.schema.numParts' AND @TBL_ID@=T.@TBL_ID@) AS NUM_PARTS, "
        			+ " (SELECT @PARAM_VALUE@ FROM @TABLE_PARAMS@ "
        			+ "  WHERE @PARAM_KEY@ IN('spark.sql.sources.schema.part.0', "
        			+ "                       'spark.sql.sources.schema') "
        			+ "        AND @TBL_ID@=T.@TBL_ID@) AS PART_0 "
        			+ "FROM @COLUMNS_V2@ C "
        			+ " INNER JOIN @SDS@ S ON C.@CD_ID@=S.@CD_ID@ "
        			+ " INNER JOIN @TBLS@ T ON S.@SD_ID@=T.@SD_ID@ "
        			+ " INNER JOIN @DBS@ D ON T.@DB_ID@=D.@DB_ID@ "
        			+ " WHERE 1=1 "
	            	  + buildSchemaFilter("D.@NAME@")
	            	  + buildTableFilter("T.@TBL_NAME@")
	            ) 
        		+ " ORDER BY 7";
        }

		return sql;
	}

	private String makeSelectPartitionColumnsSql() {
		// One row per partition key with its comment, type and 0-based index, read by
		// getNextPartitionFeature.
		return tf.formatQuery("SELECT D.@NAME@, T.@TBL_NAME@, P.@PKEY_NAME@, P.@PKEY_COMMENT@, P.@PKEY_TYPE@, P.@INTEGER_IDX@ "+
				"FROM @PARTITION_KEYS@ P "+
				"INNER JOIN @TBLS@ T ON P.@TBL_ID@=T.@TBL_ID@ "+
				"INNER JOIN @DBS@ D ON T.@DB_ID@=D.@DB_ID@ "+
				"WHERE 1=1 "+
				buildSchemaFilter("D.@NAME@")+
				buildTableFilter("T.@TBL_NAME@")
		);
	}
	
	/**
	 * With 3 parts it fetches keys part.0, part.1 and part.2 and joins their values; with 0 or 1
	 * parts, including a null part count read as 0, it returns PART_0 as it is.
	 */
	private String retrieveComplexColumnsJson(Connection conn, String tblId, int partsCount, String part0Json) throws MIRException
	{
		Statement statement = null;
		ResultSet resultSet = null;
		String complexColumnsJson = "";
		
		if(partsCount>1)
		{
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT @PARAM_KEY@, @PARAM_VALUE@ FROM @TABLE_PARAMS@ WHERE @TBL_ID@="
					+ tblId
					+ " AND @PARAM_KEY@ IN(");
			for(int i=0; i<partsCount; i++) {
				if(i>0) sql.append(", ");
				sql.append("'"+PARAM_KEY_SPARK_SQL_SOURCES_SCHEMA_PART + Integer.toString(i) + "'");
			}
			sql.append(")");
			java.util.HashMap<String, String> paramsMap = new java.util.HashMap<String, String>();
			try {
				statement = createStatement(conn);
				// Placeholders are resolved only here, so the text logged on failure still
				// contains them.
				resultSet = statement.executeQuery(tf.formatQuery(sql.toString()));
				while (resultSet.next()) {
					String paramKey = resultSet.getString(1);
					String paramValue = resultSet.getString(2);
					paramsMap.put(paramKey, paramValue);
				}
			} catch (Exception exc) {
				MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(sql, exc.getMessage());
				throw new MIRException(exc);
			} finally {
				close(resultSet);
				close(statement);
			}
			// The parts are pieces of one JSON text, so they are joined in index order rather than
			// in HashMap order; a missing part is skipped and the rest are still joined.
			for(int i=0; i<partsCount; i++) {
				String partKey = PARAM_KEY_SPARK_SQL_SOURCES_SCHEMA_PART + Integer.toString(i);
				// some times is possible fail to get all parts
				if(paramsMap.containsKey(partKey))
					complexColumnsJson += paramsMap.get(partKey);
			}
		}
		else {
			complexColumnsJson = part0Json;
		}
		
		return complexColumnsJson;
	}
	
	/**
	 * Turns one element of the JSON "fields" array into a Feature, with name, metadata comment and
	 * type read through getValue.
	 */
	private Feature createFeature(String dbName, String tableName, int position, JsonNode fieldJson)
	{
		String columnName = getValue(fieldJson, "name");
		if(columnName.isEmpty()) {
			String frag = dbName + "." + tableName;
			columnName = buildColumnName(frag);
			MBI_HIVEMSTOR.WRN_COLUMN_NONAME.log(frag);
		}
		
		JsonNode metadataJson = fieldJson.get("metadata");
		String comment = "";
		if(metadataJson!=null)
			comment = getValue(metadataJson, "comment");
		
		String typeName = getValue(fieldJson, "type");
		String typeJsonDefinition = null;

		ComplexTypeTraversal.ComplexField cf = null;
		// An empty type name from getValue means the type is given as a JSON node; its text is
		// kept and a ComplexField is built from it.
		if(typeName.isEmpty()) {
			JsonNode typeJsonValue = fieldJson.get("type");
			if(typeJsonValue!=null)
				typeJsonDefinition =typeJsonValue.toString();
			cf = buildComplexField(typeJsonValue, columnName, null);
		}
		return createFeature(dbName, tableName, 
				columnName, comment, position, typeName, cf,
				typeJsonDefinition);
	}
	
	/**
	 * Returns an iterator over a non-empty "fields" array, or null when the key is missing, the
	 * array is empty or the text fails to parse, so a non-null result always has a first element.
	 */
	private Iterator<JsonNode> retrieveJsonIterator(String json)
	{
		Iterator<JsonNode> i = null;
		
		ObjectMapper mapper = new ObjectMapper();
		try {
			JsonNode root = mapper.readTree(json);
			JsonNode jsonFieldArray = root.get("fields");
			if(jsonFieldArray!=null) {
				if(jsonFieldArray.size()!=0)
					i = jsonFieldArray.elements();
				else {
		            BLIB.DBG_DEBUG.log(fsProvider + " table '" + fsTableName + "' columns line is empty.");
				}
			}
		}
		catch(IOException e) {
			BLIB.DBG_DEBUG.log(e, "IO Exception");
		}

		return i;
	}

	// Table columns and UDP loader member 
	private HiveEnvironmentImporter fsEnvironment;
	/**
	 * Streaming state shared by the column and partition readers: a null fsResultSet means no
	 * query is open, and the next reader call opens a new environment, connection and query.
	 */
	private Connection fsConnection;
	private Statement fStatement;
	private ResultSet fsResultSet;
	// Special iterator for JSON-schema parsing
	private Iterator<JsonNode> fsIterator;
	/**
	 * These describe the table whose JSON fields are being expanded; fsPosition restarts at 0 per
	 * table and loadNextFeature increments it before use.
	 */
	private String fsProvider;
	private String fsSchemaName;
	private String fsTableName;
	private int fsPosition;
	
	/**
	 * Returns a Feature for an ordinary column row, the field iterator for a Spark schema row, or
	 * null once the rows are exhausted, after closing the query and turning the column phase off.
	 */
	private Object getNextOwnerFeature() throws MIRException
	{
		// Cleared first so a finished iterator from the previous table is not seen as pending.
		fsIterator = null;
		
		try {
			if (fsResultSet == null)
			{
				fsEnvironment = createDatabaseEnvironment(options);
				fsConnection = fsEnvironment.getNewDbConnection();
				fStatement = createStatement(fsConnection);
				String sql = makeSelectColumnsSql();
				fsResultSet = fStatement.executeQuery(sql);
			}

			if (fsResultSet.next())
			{
				// OK so lets read feature obviously if it JSON - schema line there will be groupd of similar features.
				
				String fDbName = fsResultSet.getString(1);
			    String fTableId = fsResultSet.getString(2);
				String fTableName = fsResultSet.getString(3);
				String fColumnName = fsResultSet.getString(4);
				String fColumnComment = fsResultSet.getString(5);
				String fColumnType = fsResultSet.getString(6);
				int fOrdinalPosition = fsResultSet.getInt(7);
				// Stored indexes start at 0, so the first column gets position 1.
				fOrdinalPosition++;
				int fColumnCount     = fsResultSet.getInt(8);
				String fProvider     = fsResultSet.getString(9);
				// getInt returns 0 for SQL NULL, so tables without a part count are handled as
				// single-part.
				int fNumParts        = fsResultSet.getInt(10);
				String fPart0        = fsResultSet.getString(11);
				
				Feature feature = null;

				if(fColumnName.isEmpty()) {
					String fr = fDbName+"."+fTableName;
					fColumnName = buildColumnName(fr);
					MBI_HIVEMSTOR.WRN_COLUMN_NONAME.log(fr);
				}

				// A table whose only column is named col (any case) and typed array<string>, has a
				// provider and a PART_0 that opens with {"type" keeps its real schema in the
				// spark.sql.sources parameters, so the JSON replaces the placeholder column.
				if( fColumnCount  == 1       &&
					fColumnName.equalsIgnoreCase("col")  &&
					fProvider!=null &&
					fColumnType.equals("array<string>")  &&
					fPart0!=null &&
					fPart0.startsWith("{\"type\"")) {
					
					// JSON 
					String json = retrieveComplexColumnsJson(fsConnection, fTableId, fNumParts, fPart0);
					BLIB.DBG_DEBUG.log("Complex col JSON:'"+json+"'");
					
					fsIterator = retrieveJsonIterator(json);
					fsProvider = fProvider;
					fsSchemaName = fDbName;
					fsTableName = fTableName;
					fsPosition = 0;
					
					// A schema with no fields yields no feature, so the next row is read instead.
					if(fsIterator==null)
						return getNextOwnerFeature();
					// loadNextFeature calls itself on this result to take the first field.
					return fsIterator;
				}
				else {
					feature = createFeature(fDbName, fTableName, fColumnName, fColumnComment, fOrdinalPosition, fColumnType, null, null);
				}
				return feature;
			}
			

			// No more column rows: close the query and switch loadNextFeature to partition keys.
			try {
				close(fsResultSet);
				close(fStatement);
			} 
			finally {
				fsResultSet = null;
				fStatement = null;
				isNextFeature = false;
			}
			return null;
			
		} catch (Exception e) {
			throw new MIRException("Can not get next feature.", e);
		}
	}
	
	private Feature getNextPartitionFeature()throws MIRException
	{
		try {
			// getNextOwnerFeature left fsResultSet null when it finished, so the first call here
			// opens the partition query on a new environment.
			if (fsResultSet == null)
			{
				try {
					fsEnvironment = createDatabaseEnvironment(options);
					fsConnection = fsEnvironment.getNewDbConnection();
					fStatement = createStatement(fsConnection);
					String sql = makeSelectPartitionColumnsSql();
					fsResultSet = fStatement.executeQuery(sql);
				} catch (Exception exc) {
					MBI_APCHHIVE.ERR_EXECUTING_QUERY_FAILED.log(makeSelectPartitionColumnsSql(), exc.getMessage());
					throw new MIRException(exc);
				}
			}

			if (fsResultSet.next())
			{
				String fDbName = fsResultSet.getString(1);
				String fTableName = fsResultSet.getString(2);
				String fColumnName = fsResultSet.getString(3);
				String fColumnComment = fsResultSet.getString(4);
				String fColumnType = fsResultSet.getString(5);
				short fOrdinalPosition = fsResultSet.getShort(6);
				
				Feature feature = null;

				// Partition index 0 becomes -1 and index 1 becomes -2, keeping them apart from the
				// positive, 1-based regular column positions.
				fOrdinalPosition++;
				// partition columns get negative positions
				feature = createFeature(fDbName, fTableName, 
						fColumnName, fColumnComment, fOrdinalPosition * -1, fColumnType, null, null);
				
				return feature;
			}
			
			try {
				close(fsResultSet);
				close(fStatement);
			} 
			finally {
				fsResultSet = null;
				fStatement = null;
			}
			// A further call after this null reruns the partition query from its first row.
			return null;
			
		} catch (Exception e) {
			throw new MIRException("Can not get next partition feature.", e);
		}
	}

	/**
	 * Each call yields one column: a pending JSON field first, then the next column row while the
	 * column phase is on, and partition keys after that; callers loop until null.
	 */
	@Override
	public Feature loadNextFeature() throws MIRException
	{
		Feature feature = null; 
		// Pre-increment gives the first JSON field position 1.
		if(fsIterator != null && fsIterator.hasNext()) {
			fsPosition++;
			feature = createFeature(
					  fsSchemaName, fsTableName,
					  fsPosition, fsIterator.next());
		}
		else if(isNextFeature) {
			 Object owner = getNextOwnerFeature();
			 if(owner instanceof Feature) {
				 feature = (Feature)owner;
			 }
			 else if(owner instanceof Iterator) {
				 // The fresh iterator is non-null and non-empty, so this recursive call returns
				 // its first field.
				 feature = loadNextFeature();
			 }
		}
		
		// Reached when the column phase is off or has just ended, so partition keys follow the
		// regular columns.
		if(feature==null) {
			feature = getNextPartitionFeature();
		}
		
		return feature;
	}

	
	//**********************************************************************************************
	
	@Override
	public SchemaChecksumData loadChecksumData() throws MIRException {
		// Builds one row per table type with its table count and latest change time, converting
		// epoch seconds to a timestamp in each dialect's own syntax.
		String dbType = getDbTypeForHiveMetastore();
		String lastModifedParameter = 
				options.isTblPropertiesSkipMode() ? "last_modified_time" : "transient_lastDdlTime";
		String sql;
		if(dbType.equals("postgresql"))
			sql = "SELECT T.@TBL_TYPE@ AS table_type, "
				+ "count(T.@TBL_NAME@) AS count, "
				+ "to_timestamp(MAX(CASE WHEN TP.@PARAM_VALUE@ IS NOT NULL THEN TP.@PARAM_VALUE@::integer ELSE T.@CREATE_TIME@ END)) as modify_date " 
				+ "FROM @TBLS@ T "
				+ "LEFT JOIN @DBS@ D ON T.@DB_ID@=D.@DB_ID@ "
				+ "LEFT JOIN @TABLE_PARAMS@ TP ON T.@TBL_ID@=TP.@TBL_ID@"
				+ " AND ("
				+     "    ((T.@TBL_TYPE@='MANAGED_TABLE' OR T.@TBL_TYPE@='EXTERNAL_TABLE') AND TP.@PARAM_KEY@='" + lastModifedParameter + "')"
				+ " OR (" + " T.@TBL_TYPE@='VIRTUAL_VIEW' AND TP.@PARAM_KEY@='" + "transient_lastDdlTime" + "')"
				+ ") "
				+ "WHERE T.@TBL_TYPE@<>'UNKNOWN'" 
						+ buildSchemaFilter("D.@NAME@")
						+ buildTableFilter("T.@TBL_NAME@")
				+ " GROUP BY table_type";
		else if(dbType.equals("oracle"))
			sql = "SELECT T.@TBL_TYPE@ AS table_type, count(T.@TBL_NAME@) AS count, "
				+ "MAX(to_timestamp('1970-01-01 00:00:00','YYYY-MM-DD hh24:mi:ss') + numtodsinterval(CASE WHEN TP.@PARAM_VALUE@ IS NOT NULL THEN TO_NUMBER(TP.@PARAM_VALUE@) ELSE T.@CREATE_TIME@ END,'SECOND')) as modify_date " 
				+ "FROM @TBLS@ T "
				+ "LEFT JOIN @DBS@ D ON T.@DB_ID@=D.@DB_ID@ "
				+ "LEFT JOIN @TABLE_PARAMS@ TP ON T.@TBL_ID@=TP.@TBL_ID@"
				+ " AND ("
				+     "    ((T.@TBL_TYPE@='MANAGED_TABLE' OR T.@TBL_TYPE@='EXTERNAL_TABLE') AND TP.@PARAM_KEY@='" + lastModifedParameter + "')"
				+ " OR (" + " T.@TBL_TYPE@='VIRTUAL_VIEW' AND TP.@PARAM_KEY@='" + "transient_lastDdlTime" + "')"
				+ ") "
				+ "WHERE T.@TBL_TYPE@<>'UNKNOWN'" 
				+  buildSchemaFilter("D.@NAME@")
				+  buildTableFilter("T.@TBL_NAME@")
				+ " GROUP BY T.@TBL_TYPE@";
		else if(dbType.equals("sqlserver"))
			sql = "SELECT T.@TBL_TYPE@ AS table_type, count(T.@TBL_NAME@) AS count, "
				+ "MAX(DATEADD(SECOND, CASE WHEN TP.@PARAM_VALUE@ IS NOT NULL THEN TP.@PARAM_VALUE@ ELSE T.@CREATE_TIME@ END, '1970-01-01 00:00:00')) as modify_date " 
				+ "FROM @TBLS@ T "
				+ "LEFT JOIN @DBS@ D ON T.@DB_ID@=D.@DB_ID@ "
				+ "LEFT JOIN @TABLE_PARAMS@ TP ON T.@TBL_ID@=TP.@TBL_ID@"
				+ " AND ("
				+     "    ((T.@TBL_TYPE@='MANAGED_TABLE' OR T.@TBL_TYPE@='EXTERNAL_TABLE') AND TP.@PARAM_KEY@='" + lastModifedParameter + "')"
				+ " OR (" + " T.@TBL_TYPE@='VIRTUAL_VIEW' AND TP.@PARAM_KEY@='" + "transient_lastDdlTime" + "')"
				+ ") "
				+ "WHERE T.@TBL_TYPE@<>'UNKNOWN'" 
				+  buildSchemaFilter("D.@NAME@")
				+  buildTableFilter("T.@TBL_NAME@")
			+ " GROUP BY T.@TBL_TYPE@";
		else 
			sql = "SELECT T.@TBL_TYPE@ AS table_type, count(T.@TBL_NAME@) AS count, "
				+ "from_unixtime(MAX(CASE WHEN TP.@PARAM_VALUE@ IS NOT NULL THEN TP.@PARAM_VALUE@ ELSE T.@CREATE_TIME@ END)) as modify_date " 
				+ "FROM @TBLS@ T "
				+ "LEFT JOIN @DBS@ D ON T.@DB_ID@=D.@DB_ID@ "
				+ "LEFT JOIN @TABLE_PARAMS@ TP ON T.@TBL_ID@=TP.@TBL_ID@"
				+ " AND ("
				+     "    ((T.@TBL_TYPE@='MANAGED_TABLE' OR T.@TBL_TYPE@='EXTERNAL_TABLE') AND TP.@PARAM_KEY@='" + lastModifedParameter + "')"
				+ " OR (" + " T.@TBL_TYPE@='VIRTUAL_VIEW' AND TP.@PARAM_KEY@='" + "transient_lastDdlTime" + "')"
				+ ") "
				+ "WHERE T.@TBL_TYPE@<>'UNKNOWN'" 
						+ buildSchemaFilter("D.@NAME@")
						+ buildTableFilter("T.@TBL_NAME@")
				+ " GROUP BY table_type";

		// Placeholders in the whole text, filters included, are resolved in one pass after the
		// dialect branch is chosen.
		sql = tf.formatQuery(sql);

		// Starts at epoch 0 and keeps the latest date; counts and summary take only rows with a
		// non-null date, so rows MANAGED_TABLE 10 and VIRTUAL_VIEW 2 give "MANAGED_TABLE: 10,
		// VIRTUAL_VIEW: 2" and a sum of 12.
		MIRDate modification = new MIRDate(0L);
		int countSum = 0;
		String summary = "";
		
		Statement statement = null;
		ResultSet resultSet = null;
		try {
			statement = createStatement(dbEnv.getDbConnection());
			resultSet = statement.executeQuery(sql);
			while(resultSet.next()) {
				String type = resultSet.getString(1);
				int count = 0;
				try {
					// The count is read as text; a value that does not parse counts as 0.
					count = Integer.parseInt(resultSet.getString(2));
				}catch(NumberFormatException nfe) {
				}
				Timestamp ts = resultSet.getTimestamp(3);
				MIRDate date = null;
				if(ts!=null)
					date = new MIRDate(ts);

				if(date != null) {
					if (modification.compareTo(date) < 0) modification = date;
					countSum+=count;
					if(!summary.isEmpty())summary+=", ";
					summary += type + ": " + count;
				}
			}
		} catch(SQLException exc) {
			// SQL failures are wrapped with the query text by prepareLoadDbObjectsException; any
			// other failure keeps only its message.
			throw prepareLoadDbObjectsException(sql, exc);
		} catch(Exception exc) {
			throw new MIRException(exc.getMessage());
		} finally {
			close(resultSet);
			close(statement);
		}
		
		if(!summary.isEmpty())
			MBI_HIVEMSTOR.MSG_HIVE_DATABASE_VERSION_STATISTICS.log(summary, modification.toString());

		return new SchemaChecksumData(modification,countSum);
	}
	
	// Builds a random sample query: small tables are shuffled with DISTRIBUTE BY RAND(),
	// larger ones are sampled with TABLESAMPLE by percent
	@Override
	public List<String> buildQueryRandom(Connection connection, String schemaName, String tableName, 
			String columns, long rowCountToGet) throws MIRException {
		
		Statement statement = null;
		ResultSet resultSet = null;
		List<String> queries = new LinkedList<>();
		
		// The full row count is read first because the sampling percentage below is computed from
		// it.
		String tableNameQuery = buildQueryTableName(schemaName, tableName);
		long countRowsMax = 0;
		String sql = null;
		// *** we def need find max rows count for correct convert to percent
		sql = "SELECT count(*) FROM " + tableNameQuery;
		try {
			statement = createStatement(connection);
			resultSet = statement.executeQuery(sql);
			if (resultSet.next()) 
				countRowsMax = resultSet.getLong(1);
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(resultSet);
			close(statement);
		}
		// *** if hive table less then 100000 rows we will not use table sampler
		if(countRowsMax < 100000) {
			// A rowCountToGet of 0 or less adds no LIMIT, so every row comes back in random order.
			queries.add(0, "SELECT "+columns+" FROM " + tableNameQuery
					   + " DISTRIBUTE BY RAND() SORT BY RAND() "
					   + (rowCountToGet > 0 ? " LIMIT " + rowCountToGet : "") );
		}
		else {
		// *** another way safe way of random table sampling
		double pcnt = rowCountToGet * 100.0 / countRowsMax;
		
		// oversample the requested percentage, capped at 100
		if(pcnt >= 1) pcnt += 5;
		else pcnt *= 5;
		// 1,000 of 200,000 rows is 0.5%, under 1, so it becomes 2.5%; 10,000 of 200,000 is 5%,
		// which becomes 10%.
		if(pcnt>100) pcnt = 100.0;
		
		// new BigDecimal(double).toPlainString avoids the exponent form Double.toString gives for
		// small values such as 1.0E-4, printing the exact binary expansion instead.
		queries.add(0, "SELECT "+columns+" FROM " 
							   + tableNameQuery
							   + " TABLESAMPLE "
							   + "(" + new BigDecimal(pcnt).toPlainString() + " PERCENT)");
		}
		// The list always holds exactly one query, inserted at index 0.
		return queries;
	}

	//**********************************************************************************************
	
	@Override
	public String getDataQueryTemplate() {
        // Delegates to the dialect formatter, so validateMetastore must have set tf first.
        return tf.getDataQueryTemplate();
    }
}
