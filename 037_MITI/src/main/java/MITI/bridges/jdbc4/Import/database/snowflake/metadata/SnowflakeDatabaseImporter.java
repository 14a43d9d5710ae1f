/*
 * Reads Snowflake metadata over JDBC and turns it into importer objects: catalogs, schemas,
 * tables, views, external tables, stages, streams, columns, sequences, view texts, unique keys,
 * and procedures, functions, pipes and tasks with their texts and arguments. loadProperties
 * selects the warehouse and database and then loads catalogs. Each other loader runs one
 * INFORMATION_SCHEMA query or one SHOW command per schema, maps rows by column position into
 * Catalog, Schema, Classifier, Feature, Sequence, Procedure, SqlText, KeyColumn or Argument
 * objects, and passes them to the inherited add methods. loadClassifiers also drives the external
 * table, pipe, stream, task and stage loaders, and loadProcedures creates the arguments, which is
 * why loadArguments is empty. Statements come from createStatement, which calls testConnection and
 * opens a forward-only read-only cursor, and they are closed in finally blocks; the system schema
 * list built in the constructor feeds the INFORMATION_SCHEMA filters.
 */
package MITI.bridges.jdbc4.Import.database.snowflake.metadata;

import MITI.MIRException;
import MITI.bridges.bridgelib.parsers.JDBCUrlParser;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.jdbc.metadata.JdbcDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.Sequence;
import MITI.bridges.jdbc4.Import.database.objects.SnowflakeSqlText;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.snowflake.SnowflakeImportBridge;
import MITI.bridges.jdbc4.Import.database.snowflake.metadata.connection.SnowflakeEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.snowflake.mimb.SnowflakeImportOptions;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRStoredProcedure;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * Result-set columns are read by position throughout, so any change to a SELECT list, or a
 * different column order in a SHOW command's output, has to be matched in the getString and getInt
 * indexes that follow it.
 */
public class SnowflakeDatabaseImporter extends JdbcDatabaseImporter
{
	/**
	 * Native type that loadStages gives to internal stages, whose classifiers are named with a
	 * leading @; ExternalStageType marks external stages, which also carry their URL as owner
	 * path.
	 */
	public static final String InternalStageType = "INTERNAL NAMED STAGE";
	public static final String ExternalStageType = "EXTERNAL NAMED STAGE";

	/**
	 * Static, so it is shared by every instance: the constructor sets it to SYSTEM_SCHEMAS and
	 * loadSchemas(Connection, TreeSet) replaces it, and the last assignment holds for all
	 * instances.
	 */
	protected static TreeSet<String> _systemSchemas;

	/**
	 * INFORMATION_SCHEMA views handed to the parent through setMetadataTables; the loaders below
	 * also read PIPES, STAGES, EXTERNAL_TABLES, PROCEDURES and FUNCTIONS and run SHOW commands,
	 * none of which are in this list.
	 */
	static String[] metadataTables = { "INFORMATION_SCHEMA.DATABASES"
									   , "INFORMATION_SCHEMA.SCHEMATA"
									   , "INFORMATION_SCHEMA.TABLES"
									   , "INFORMATION_SCHEMA.COLUMNS"
									   , "INFORMATION_SCHEMA.SEQUENCES"
									   , "INFORMATION_SCHEMA.VIEWS"
	};

	@Override
	protected void setMetadataTables()
	{
		setMetadataTables(metadataTables);
	}
	
	/**
	 * Filter text built once in the constructor from the system schema set and passed to every
	 * buildSchemaCondition call; replacing _systemSchemas later does not rebuild it.
	 */
	private String systemSchemasList = null;
	
	public SnowflakeDatabaseImporter(SnowflakeImportBridge iBridge, ImportOptions options) throws MIRException
	{
		super(iBridge, options);
		supportsOperationsOverloading = true;
		// SYSTEM_SCHEMAS is declared near the end of the class, but its static initializer runs at
		// class initialization, before any constructor, so it already holds INFORMATION_SCHEMA
		// here.
		_systemSchemas = SYSTEM_SCHEMAS;
		
		setDbType("SNOWFLAKE");
		
		systemSchemasList = getCommaSeparatedList(_systemSchemas);
	}

	@Override
	protected DatabaseEnvironmentImporter getDatabaseEnvironmentImporterInstance() throws MIRException, SQLException {
		return new SnowflakeEnvironmentImporter(options, isRequireDatabaseConnection);
	}
	
	/**
	 * Create statement
	 * @param dbConnection
	 * @return
	 * @throws SQLException 
	 */
	protected Statement createStatement(Connection dbConnection) throws SQLException {

		testConnection(dbConnection);

		Statement stmt = null;

		// Every loader reads its rows once, front to back, with next(), so a forward-only,
		// read-only cursor is enough.
		stmt = dbConnection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

		// The configured fetch size is a JDBC hint for how many rows the driver fetches per round
		// trip, which matters most for the large COLUMNS and SHOW COLUMNS results.
		stmt.setFetchSize(options.getFetchSize());
		return stmt;
	}

	/**
	 * Fills the identifying properties, selects the warehouse and database on the connection, then
	 * reloads catalogs; the database name starts as an empty string and stays so unless a catalog
	 * is set or read successfully.
	 */
	public void loadProperties(Connection connection) throws MIRException 
	{
		vendorName = "Snowflake Corporation";
		hostName = this.options.getHost();
		domainName = this.options.getConnectionString();
		setDbName("");
		dbDescription = "";
		
		// This local shadows the options field with the Snowflake-specific type, which
		// getWarehouse and getCatalog need; everything above this line uses the field.
		SnowflakeImportOptions options = (SnowflakeImportOptions) this.options;
		String warehouse = options.getWarehouse();
		
		// force load warehouse
		if (warehouse != null)
		{
			// A warehouse is required: without one the method throws IllegalArgumentException
			// before touching the catalog. The name goes in unquoted, so MY_WH gives use warehouse
			// MY_WH.
			String cmd = String.format("use warehouse %s", warehouse);
			dbEnv.runCommandDirect(connection, cmd);
		}
		else
			throw new IllegalArgumentException();
		
		String catalog = options.getCatalog();		
		if (catalog != null)
		{
			try 
			{
				connection.setCatalog(catalog);
				setDbName(catalog);
			} 
			catch (SQLException e) 
			{
				// Only error code 2043 is logged. Any other SQLException from setCatalog is
				// dropped, and in both cases the database name stays empty and loading goes on.
				if (e.getErrorCode() == 2043)
				{
					BLIB.ERR_OPERATION_FAILED.log("The Snowflake database doesn't exists... ");
				}
			}
		}
		else
		{
			// Catalog = database: In Snowflake, catalog isn't mandatory but it's strongly advised for Snowflake to establish connections using a database.
			try 
			{
				// Any failure reading the current catalog is ignored, and the database name stays
				// empty.
				setDbName(connection.getCatalog());
			} 
			catch (Exception e) 
			{
			}
		}
		
		// Cleared first so that a repeated call does not add the same catalogs twice.
		getCatalogs().clear();
		
		loadCatalogs(connection);	
		setCaseSensitive();
	}
	
	
	@Override
	protected void loadCatalogs(Connection connection) throws MIRException
	{
		Statement stmt = null;
		ResultSet rs = null;

		try 
		{		
			//Use schema to get catalogs and the current database
			String catalog = connection.getCatalog();
			
			// Only columns 2, 3 and 5 are read below. DATABASE_NAME is tested with NOT IN against
			// the system name list, the same list that is used for schema names.
			String statement = "SELECT DATABASE_OWNER, DATABASE_NAME, COMMENT, CREATED, LAST_ALTERED "
							 + "FROM INFORMATION_SCHEMA.DATABASES "
							 + "WHERE 1=1 "
							 + buildSystemObjectsCondition("DATABASE_NAME", " NOT IN ", "(" + systemSchemasList + ")")
							 ;

			stmt = createStatement(connection);
			rs = executeQuery(stmt, statement);

			while (rs.next()) 
			{
				String catalogName = rs.getString(2);
				Timestamp lastModification = rs.getTimestamp(5);
				Catalog dbCatalog = new Catalog(catalogName);
				dbCatalog.setLastModification(lastModification);
				addCatalog(dbCatalog);
				
				if(catalogName.equals(catalog))
					this.dbDescription = rs.getString(3);
				
			}
		} 			
		catch (SQLException e) 
		{
			throw new MIRException(e);
		} 
		finally 
		{
			close(rs);
			close(stmt);
		}	
	}
	
	@Override
	protected void loadSchemas(Connection connection) throws MIRException 
	{
		loadSchemas(connection, _systemSchemas);
	}
	
	@Override
	protected void loadSchemas(Connection connection, TreeSet<String> systemSchemas) throws MIRException 
	{
		// Replaces the shared static set for later calls, while the SQL filter still comes from
		// the systemSchemasList built in the constructor.
		_systemSchemas = systemSchemas;
		Statement stmt = null;
		ResultSet rs = null;

		String stmtText = "SELECT CATALOG_NAME, SCHEMA_NAME, COMMENT, SCHEMA_OWNER, "
						+ "LAST_ALTERED FROM INFORMATION_SCHEMA.SCHEMATA "
						+ "WHERE 1=1 " 
						+ buildSchemaCondition("SCHEMA_NAME", systemSchemasList) ;
		try 
		{
			stmt = createStatement(connection);
			rs = executeQuery(stmt, stmtText);
			
			while (rs.next()) 
			{
				String catalog = rs.getString(1);
				String schemaName = rs.getString(2);
				String description = rs.getString(3);
					
				Timestamp lastModification = rs.getTimestamp(5);
				// A null schema name becomes an empty string; other names are trimmed before the
				// Schema is built.
				Schema dbSchema = new Schema(catalog, (schemaName == null ? "" : schemaName.trim()));
					
				if (description != null) 
					dbSchema.setComment(description.trim());
					
				// Membership follows the set's comparator; with SYSTEM_SCHEMAS, which ignores
				// case, information_schema would be flagged as well.
				if (systemSchemas.contains(schemaName)) 
					dbSchema.setSystem(true);

				dbSchema.setLastModification(lastModification);
				addSchema(dbSchema);
			}
		} 
		catch (SQLException e) 
		{					
			throw prepareLoadDbObjectsException(stmtText, e);
		} 
		finally 
		{
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Extracts classifiers (tables and views) from the database.
	 *
	 * @param dbConnection
	 * @param schemasArr list of schemas written in SQL format
	 * @throws MIRException
	 */
	@Override
	protected void loadClassifiers(Connection dbConnection, Collection<Schema> schemasArr) throws MIRException 
	{
		Statement stmt = null;
		ResultSet rs = null;
		
		// Keyed by catalog.schema.name and holding YES or NO from the secure flag of SHOW
		// MATERIALIZED VIEWS. The table query below needs it because materialized views take their
		// IS_SECURE value from here instead of from the VIEWS join.
		Map<String, String> isMaterialized = new HashMap<String, String>();
		for (Schema dbSchema : schemasArr) 
		{
			// Names are double-quoted so their case is kept; for example, catalog DB1 and schema S
			// give SHOW MATERIALIZED VIEWS IN SCHEMA "DB1"."S".
			String stmt_ = "SHOW MATERIALIZED VIEWS IN SCHEMA \"" + dbSchema.getCatalogName() + "\".\"" + dbSchema.getName() + "\"";
		      
			try 
			{
				stmt = createStatement(dbConnection); 
				rs = stmt.executeQuery(stmt_);
				
				while (rs.next()) 
				{
					String catalog = rs.getString(4);
					String schemaName = rs.getString(5);
					String tableName = rs.getString(2);
					String matIsSecure = rs.getString(20);
					// Column 20 is turned into the YES/NO form of VIEWS.IS_SECURE: TRUE in any
					// case gives YES, and any other text gives NO.
					matIsSecure =  matIsSecure.toUpperCase().equals("TRUE") ? "YES" : "NO";	
					String uid = catalog + "." + schemaName + "." + tableName;
					isMaterialized.put(uid, matIsSecure);
				}
			} 
			catch (SQLException e) 
			{
				BLIB.DBG_DEBUG.log("The edition of Snowflake doesn't support materialized views.");
				// The first failure stops the loop, so schemas after it get no entries and their
				// materialized views end up without an IS_SECURE property.
				break;
			} 
			finally 
			{
				close(rs);
				close(stmt);
			}
		}
		
		// The left outer join keeps base tables, which have no VIEWS row and so get a null
		// IS_SECURE; the two appended conditions narrow the tables and schemas.
		String stmtText = "SELECT T.TABLE_CATALOG, T.TABLE_SCHEMA, T.TABLE_NAME, T.TABLE_TYPE, "
						+ "T.COMMENT, V.IS_SECURE, T.LAST_ALTERED FROM INFORMATION_SCHEMA.TABLES T "
						+ "LEFT OUTER JOIN INFORMATION_SCHEMA.VIEWS V "
						+ "ON (T.TABLE_CATALOG=V.TABLE_CATALOG AND T.TABLE_SCHEMA=V.TABLE_SCHEMA AND T.TABLE_NAME=V.TABLE_NAME) "
						+ "WHERE T.TABLE_TYPE IN('BASE TABLE', 'VIEW', 'MATERIALIZED VIEW') " 
						+ buildTableCondition("T.TABLE_NAME") 
						+ buildSchemaCondition("T.TABLE_SCHEMA", systemSchemasList); 
		try 
		{
			stmt = createStatement(dbConnection);
			rs = executeQuery(stmt, stmtText);

			while (rs.next()) 
			{
				String catalog = rs.getString(1);
				String schemaName = rs.getString(2);
				String tableName = rs.getString(3);
				String typeStr = rs.getString(4);
				String description = rs.getString(5);		
				String matIsSecure = rs.getString(6);
				
				Timestamp lastModification = rs.getTimestamp(7);
				
				Classifier classifier = new Classifier(catalog, schemaName, tableName);
	
				// BASE TABLE, VIEW and MATERIALIZED VIEW map directly; any other type is logged
				// and imported as a table.
				switch(typeStr)
				{
					case "BASE TABLE": classifier.setMIRType(Classifier.ClassifierType.TABLE);
									   break;
					case "VIEW": classifier.setMIRType(Classifier.ClassifierType.VIEW);
								 break;
					case "MATERIALIZED VIEW": classifier.setMIRType(Classifier.ClassifierType.MATERIALIZED_VIEW);
											  String uid = catalog + "." + schemaName + "." + tableName;
											  // Replaces the joined value with the one from SHOW
											  // MATERIALIZED VIEWS. When no entry exists, for
											  // example after that command failed, the value
											  // becomes null and no IS_SECURE property is added.
											  matIsSecure = isMaterialized.get(uid); 
											  break;
					default: BLIB.DBG_DEBUG.log("Detected undefined Table type - [" + typeStr + "]. Trying to import as a table.");
							 classifier.setMIRType(Classifier.ClassifierType.TABLE);
				}
				
				classifier.setComment(description);
				
				// Base tables reach here with null from the outer join, so only views and mapped
				// materialized views carry the property.
				if (matIsSecure != null) 
				{
					classifier.addUDP("IS_SECURE", matIsSecure);
				}
				
				classifier.setLastModification(lastModification);
				addClassifier(classifier);
			}// while (rs.next())

		} 
		catch (SQLException e) 
		{
			throw prepareLoadDbObjectsException(stmtText, e);
		} 
		finally 
		{
			close(rs);
			close(stmt);
		}
		
		// These follow-on loaders add more objects for the same schemas: external tables and
		// stages as classifiers, streams as view classifiers, pipes and tasks as procedures.
		// Pipes, streams, tasks and stages swallow their own SQL errors, while an external table
		// failure ends the whole load.
		loadExternalTables(dbConnection, schemasArr);
		loadPipes(dbConnection, schemasArr);
		loadStreams(dbConnection, schemasArr);
		loadTasks(dbConnection, schemasArr);
		loadStages(dbConnection, schemasArr);
	}
	
	/**
	 * Reads external tables from INFORMATION_SCHEMA.EXTERNAL_TABLES with the usual table and
	 * schema filters when the option is on. Otherwise it reads them from SHOW EXTERNAL TABLES over
	 * the whole current database, without those filters. The two sources return different column
	 * layouts.
	 */
	private void loadExternalTables(Connection dbConnection, Collection<Schema> schemasArr) throws MIRException
	{
		Statement stmt = null;
		ResultSet rs = null;

		String stmtText = "";
		
		if (((SnowflakeImportOptions) options).isExternalTables() == true)
		{
			stmtText = "SELECT TABLE_CATALOG, TABLE_SCHEMA, TABLE_NAME, COMMENT, LOCATION, "
					 + "FILE_FORMAT_NAME, FILE_FORMAT_TYPE, LAST_ALTERED FROM INFORMATION_SCHEMA.EXTERNAL_TABLES "
					 + "WHERE 1=1 "
					 + buildTableCondition("TABLE_NAME")
					 + buildSchemaCondition("TABLE_SCHEMA", systemSchemasList);
		}
		else
		{
			String catalog = null;

			try 
			{
				// If the current catalog cannot be read, external tables are skipped with a debug
				// message instead of failing the import.
				catalog = dbConnection.getCatalog();
			} 
			catch (Exception e) 
			{
				BLIB.DBG_DEBUG.log("External tables are not extracted.");
				return;
			}
	
			stmtText = "SHOW EXTERNAL TABLES IN DATABASE \"" + catalog + "\"";
		}
			
		try 
		{
			stmt = createStatement(dbConnection);
			rs = executeQuery(stmt, stmtText);

			while (rs.next()) 
			{
				String catalog;
				String schemaName;
				String tableName;
				String description;
				String externalLocation;
				String fileFormatType;			
				String fileFormatName;
				Timestamp lastModification;
				
				// The option is tested again for each row and must pick the same layout as the
				// query built above: INFORMATION_SCHEMA columns 1 to 8 in order, or the scattered
				// positions of the SHOW output.
				if (((SnowflakeImportOptions) options).isExternalTables() == true)
				{	
					catalog = rs.getString(1);
					schemaName = rs.getString(2);
					tableName = rs.getString(3);
					description = rs.getString(4);
					externalLocation = rs.getString(5);
					fileFormatName = rs.getString(6);
					fileFormatType = rs.getString(7);
					lastModification = rs.getTimestamp(8);
				}
				else
				{
					catalog = rs.getString(3);
					schemaName = rs.getString(4);
					tableName = rs.getString(2);
					description = rs.getString(8);
					externalLocation = rs.getString(10);
					fileFormatName = rs.getString(11);
					fileFormatType = rs.getString(12);
					lastModification = rs.getTimestamp(16);
				}
				
				Classifier classifier = new Classifier(catalog, schemaName, tableName);
	
				// The external location becomes the owner path and the plain table name becomes
				// the external name.
				classifier.setExternalOwnerPath(externalLocation);
				classifier.setExternalName(tableName);
				classifier.setMIRType(Classifier.ClassifierType.EXTERNAL_TABLE);
				
				// Null and empty values are skipped so no blank comment or file-format property is
				// recorded.
				if (description != null && description.isEmpty() == false) 
				{
					classifier.setComment(description);
				}
				
				if (fileFormatName != null && fileFormatName.isEmpty() == false ) 
				{
					classifier.addUDP("FILE_FORMAT_NAME", fileFormatName);
				}
				
				if (fileFormatType != null && fileFormatType.isEmpty() == false) 
				{
					classifier.addUDP("FILE_FORMAT_TYPE", fileFormatType);
				}
				
				classifier.setLastModification(lastModification);
				addClassifier(classifier);
			}
		} 
		catch (SQLException e) 
		{
			throw prepareLoadDbObjectsException(stmtText, e);
		} 
		finally 
		{
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Each pipe becomes a Procedure of type PIPE plus a SqlText holding its definition, and the
	 * two share an id; the schemas come from the query's schema filter rather than from
	 * schemasArr.
	 */
	protected void loadPipes(Connection connection, Collection<Schema> schemasArr) throws MIRException 
	{
		Statement stmt = null;
		ResultSet rs = null;
		
		String stmtText = "SELECT PIPE_CATALOG, PIPE_SCHEMA, PIPE_NAME, DEFINITION, "
						+ "\"COMMENT\", PATTERN, LAST_ALTERED FROM INFORMATION_SCHEMA.PIPES "
						+ "WHERE 1=1 "
						+ buildSchemaCondition("PIPE_SCHEMA", systemSchemasList);
		// An SQL error ends the loop quietly: pipes added before it are kept and the rest are
		// skipped.
		try 
		{
			stmt = createStatement(connection);
			rs = executeQuery(stmt, stmtText);	
			
			while (rs.next()) 
			{
				String catalog = rs.getString(1);
				String pipeSchema = rs.getString(2);
				String pipeName = rs.getString(3);
				String definition = rs.getString(4);
				String description = rs.getString(5);
				String pattern = rs.getString(6);
				Timestamp lastModification = rs.getTimestamp(7);
				
				// The id is the string form of the hash of catalog, schema, name and definition
				// joined together, and it is set both on the procedure and on its SqlText.
				String procId = String.valueOf((catalog + pipeSchema + pipeName + definition).hashCode());
				
				// Load procedure
				Procedure procedure = new Procedure(catalog, pipeSchema, null, pipeName, "PIPE");
				procedure.setComment(description);
				procedure.setCaseSensitive(false);
				procedure.setNativeId(procId);
				procedure.setLastModification(lastModification);
				addProcedure(procedure);
				procedure.addUDP("pattern", pattern);

				
				// Load Proc Text
				SqlText sql = new SqlText(catalog, pipeSchema, pipeName);	
				sql.setObjectType(SqlText.ObjectType.PROCEDURE);
				sql.setSqlText(definition);
				sql.setProcedureId(procId);
				addSqlText(sql);
				
			}// while (rs.next())

		}
		catch(SQLException e)
		{
			// do not throw pipe metadata extraction exception
		}
		finally 
		{
			close(rs);
			close(stmt);
		}
	}

	protected void loadStages(Connection connection, Collection<Schema> schemasArr) throws MIRException 
	{
		Statement stmt = null;
		ResultSet rs = null;
		
		String stmtText = "SELECT STAGE_CATALOG, STAGE_SCHEMA, STAGE_NAME, STAGE_URL, "
						+ "STAGE_TYPE, \"COMMENT\", LAST_ALTERED FROM INFORMATION_SCHEMA.STAGES "
						+ "WHERE 1=1 "
						+ buildSchemaCondition("STAGE_SCHEMA", systemSchemasList);
		// An SQL error ends the loop quietly: stages added before it are kept and the rest are
		// skipped.
		try 
		{
			stmt = createStatement(connection);
			rs = executeQuery(stmt, stmtText);	
			
			while (rs.next()) 
			{
				String catalog = rs.getString(1);
				String stageSchema = rs.getString(2);
				String stageName = rs.getString(3);
				String stageUrl = rs.getString(4);
				String stageType = rs.getString(5);
				String description = rs.getString(6);
				Timestamp lastModification = rs.getTimestamp(7);
				
				// Stage names get a leading @, the form used to reference a stage in Snowflake
				// SQL, which also keeps them apart from a table of the same name in the same
				// schema.
				Classifier classifier = new Classifier(catalog, stageSchema, "@" + stageName);

				// Stage types other than Internal Named and External Named get neither a MIR type
				// nor a native type here, and only external stages record their URL.
				if (stageType.equals("Internal Named"))
				{
					classifier.setMIRType(Classifier.ClassifierType.TABLE);
					classifier.setNativeType(InternalStageType);
				} 
				else if (stageType.equals("External Named"))
				{
					classifier.setMIRType(Classifier.ClassifierType.TABLE);
					classifier.setExternalOwnerPath(stageUrl);
					classifier.setNativeType(ExternalStageType);
				}
	
				classifier.setComment(description);
				classifier.setLastModification(lastModification);
				addClassifier(classifier);
			}// while (rs.next())

		}
		catch(SQLException e)
		{
			// do not throw stage metadata extraction exception
		}
		finally 
		{
			close(rs);
			close(stmt);
		}
	}

	/**
	 * Runs SHOW STREAMS once per schema. Each stream becomes a VIEW classifier with native type
	 * STREAM and a view text that selects everything from its source, so a source name T gives
	 * SELECT * FROM T.
	 */
	protected void loadStreams(Connection connection, Collection<Schema> schemasArr) throws MIRException 
	{
		Statement stmt = null;
		ResultSet rs = null;
		
		for (Schema dbSchema : schemasArr) 
		{
			String masterSchemaName = dbSchema.getName();
	
			String stmtText = "SHOW STREAMS IN \"" + dbSchema.getCatalogName() + "\".\"" + masterSchemaName + "\"";
			
			// An SQL error for one schema is swallowed and the loop moves on to the next schema.
			try {
				stmt = createStatement(connection);
				rs = stmt.executeQuery(stmtText);

				while (rs.next()) 
				{
					String dbName = rs.getString(2);
					String slaveSchemaName = rs.getString(3);
					String tableName = rs.getString(4);					
					String description = rs.getString(6);			
					String sourceTableName = rs.getString(7);						
					String type = rs.getString(8);
					String stale = rs.getString(9);
					String mode = rs.getString(10);
					
					Classifier classView = new Classifier(slaveSchemaName, tableName, dbName);
					
					classView.setMIRType(Classifier.ClassifierType.VIEW);
					classView.setNativeType("STREAM");					
					classView.setComment(description);
					addClassifier(classView);
					// Stream type, mode and stale flag from columns 8 to 10 are kept as
					// user-defined properties.
					classView.addUDP("type", type);
					classView.addUDP("mode", mode);
					classView.addUDP("stale", stale);
					
					// create & attach sqltext
					SqlText sqlText = new SqlText(slaveSchemaName, tableName, dbName);
					sqlText.setObjectType(SqlText.ObjectType.VIEW);
					String stmtTextView = "SELECT * FROM " + sourceTableName;
					sqlText.setSqlText(stmtTextView);
					addSqlText(sqlText);
				}
			} 
			catch (SQLException e) {
				// do not throw stream metadata extraction exception
			} 
			finally 
			{
				close(rs);
				close(stmt);
			}
		}
	}

	/**
	 * Runs SHOW TASKS once per schema. Each task becomes a Procedure of type TASK whose native id
	 * is the task id from column 3, and a SqlText with the task definition carries the same id;
	 * schedule, predecessors, state and condition are kept as properties.
	 */
	protected void loadTasks(Connection connection, Collection<Schema> schemasArr) throws MIRException 
	{
		Statement stmt = null;
		ResultSet rs = null;

		for (Schema dbSchema : schemasArr) 
		{
			String masterSchemaName = dbSchema.getName();
	
			String stmtText = "SHOW TASKS IN \"" + dbSchema.getCatalogName() + "\".\"" + masterSchemaName + "\"";
			
			// As with streams, an SQL error skips only the current schema.
			try 
			{
				stmt = createStatement(connection);
				rs = stmt.executeQuery(stmtText);

				while (rs.next()) 
				{
					String dbName = rs.getString(2);
					String id = rs.getString(3);
					String slaveSchemaName = rs.getString(4);
					String taskName = rs.getString(5);
					String description = rs.getString(7);
					String schedule = rs.getString(9);
					String predecessors = rs.getString(10);
					String state = rs.getString(11);
					String definition = rs.getString(12);
					String condition = rs.getString(13);
		
					// Load procedure
					Procedure procedure = new Procedure(slaveSchemaName, taskName, null, dbName, "TASK");
					procedure.setComment(description);
					procedure.setCaseSensitive(false);
					procedure.setNativeId(id);
					addProcedure(procedure);
					procedure.addUDP("predecessors", predecessors);
					procedure.addUDP("state", state);
					procedure.addUDP("schedule", schedule);
					procedure.addUDP("condition", condition);
		
					// Load Proc SqlText
					SqlText sql = new SqlText(slaveSchemaName, taskName, dbName);
					sql.setProcedureId(id);
					sql.setObjectType(SqlText.ObjectType.PROCEDURE);
					sql.setSqlText(definition);
					addSqlText(sql);
	
				}// while (rs.next())
			} 
			catch (SQLException e) 
			{
				// do not throw task metadata extraction exception
			} 
			finally 
			{
				close(rs);
				close(stmt);
			}
		}
	}
	
	@Override
	protected void loadFeatures(Connection dbConnection, Collection<Schema> schemasArr) throws MIRException
	{
		// With the option off, one INFORMATION_SCHEMA.COLUMNS query covers all schemas; with it
		// on, SHOW COLUMNS runs per schema and its JSON data type is parsed.
		if(((SnowflakeImportOptions) options).isShowColumns() == false)
			loadFeaturesInformationSchema(dbConnection);
		else
			loadFeaturesShowColumns(dbConnection, schemasArr);
	}
		
	/**
	 * 
	 * @param dbConnection
	 * @throws MIRException
	 */
	protected void loadFeaturesInformationSchema(Connection dbConnection) throws MIRException 
	{
		Statement stmt = null;
		ResultSet rs = null;
		
		String stmtText = "SELECT COUNT(*) FROM INFORMATION_SCHEMA.COLUMNS "
						+ "WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA' "  
						+ buildTableCondition("TABLE_NAME")
						+ buildSchemaCondition("TABLE_SCHEMA", systemSchemasList);
		
		try 
		{
			stmt = createStatement(dbConnection);
			rs = stmt.executeQuery(stmtText);

			int rows = 0;
			
			if(rs.next())
				rows = rs.getInt(1);

			BLIB.DBG_DEBUG.log("Number of features that is extracted from INFORMATION_SCHEMA.COLUMNS is " + rows + ".");
		} 
		catch (SQLException e) 
		{
			throw prepareLoadDbObjectsException(stmtText, e);
		} 
		catch (Exception e) 
		{
			BLIB.DBG_DEBUG.log(e, "Error while getting number of features");
			throw new MIRException(e);
		} 
		finally 
		{
			close(rs);
			close(stmt);
		}
		
		stmtText = "SELECT TABLE_CATALOG, TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME, "
				 + "ORDINAL_POSITION, COLUMN_DEFAULT, IS_NULLABLE, DATA_TYPE, "
				 + "CHARACTER_MAXIMUM_LENGTH, NUMERIC_PRECISION, NUMERIC_SCALE, "
				 + "DATETIME_PRECISION,COMMENT FROM INFORMATION_SCHEMA.COLUMNS "
				 + "WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA' "
				 + buildTableCondition("TABLE_NAME") 
				 + buildSchemaCondition("TABLE_SCHEMA", systemSchemasList);  
					 
		try {
			stmt = createStatement(dbConnection);
			rs = stmt.executeQuery(stmtText);
			
			while (rs.next()) {

				String catalog = rs.getString(1);
				String schemaName = rs.getString(2);
				String tableName = rs.getString(3);
				String columnName = rs.getString(4);
				int position = rs.getInt(5);
				String defaultVal = rs.getString(6);
				String nullable = rs.getString(7);
				String typeName = rs.getString(8);
				// getInt returns 0 for SQL NULL, so a missing length or precision falls through to
				// the next choice below.
				int charMaxLength = rs.getInt(9);
				int precision = rs.getInt(10);
				int scale = rs.getInt(11);
				int timePrecision = rs.getInt(12);
				String comment = rs.getString(13);
				
				Feature feature = new Feature (catalog, schemaName, tableName, columnName, getNameCanonicalForm(columnName));
				
				feature.setTypeName(typeName);
				feature.setTypeDisplayName(typeName);
				
				int length = 0;
				
				// Size precedence is character length, then datetime precision, then numeric
				// precision. VARCHAR(100) gives 100, a row with no character length and datetime
				// precision 9 gives 9, and NUMBER(38,2) gives 38 with scale 2.
				if(charMaxLength > 0)
					length = charMaxLength;
				else if (timePrecision > 0)
					length = timePrecision;
				else if (precision > 0)
					length = precision;			
				
				feature.setSize(length);
				feature.setScale(scale);
				// IS_NULLABLE YES in any case means nullable; every other value means not
				// nullable.
				feature.setNullable(nullable.equalsIgnoreCase("YES"));
				feature.setPosition(position);
				feature.setDefaultValue(defaultVal);
				
				
				feature.setComment(comment);

				addFeature(feature);
			}// while (rs.next())
		} 
		catch (SQLException e) 
		{
			throw prepareLoadDbObjectsException(stmtText, e);
		} 
		catch (Exception e) 
		{
			BLIB.DBG_DEBUG.log(e, "Feature metadata extracting error");
			throw new MIRException(e);
		} 
		finally 
		{
			close(rs);
			close(stmt);
		}
	}
	
	/**
	 * 
	 * @param conection
	 * @param schemasArr
	 * @throws MIRException
	 */
	protected void loadFeaturesShowColumns(Connection conection, Collection<Schema> schemasArr) throws MIRException 
	{
		for (Schema dbSchema : schemasArr) 
		{
			String catalog = dbSchema.getCatalogName();
			String masterSchemaName = dbSchema.getName();
			Statement stmt = null;
			ResultSet rs = null;
		
			String stmtText = "SHOW COLUMNS IN SCHEMA \"" + catalog + "\".\"" + masterSchemaName + "\"";
			
			try 
			{
				stmt = createStatement(conection);
				rs = stmt.executeQuery(stmtText);
				String prevFeatureKey = null;
				int featureOrdinal = 0;

				while (rs.next()) 
				{
					// Example of how to get each element in datatype  rs.getString(4) => {"type":"VARCHAR","length":16777216,"byteLength":16777216,"nullable":true}
					String schemaName = rs.getString(10);
					String tableName = rs.getString(2);
					String columnName = rs.getString(1);
					
					String featureKey = schemaName + "." + tableName + "." + columnName;
										
					String typeFullData = rs.getString(3);
					String typeData = rs.getString(4); // {"type":"VARCHAR","length":16777216,"byteLength":16777216,"nullable":true}
					
					//Pull out the names of the elements.
					String dataTypeString = typeData.substring(1,typeData.length()-1);
					String[] newArray = dataTypeString.split(",");
					
					String dataTypeName = "";
					int precision = 0;
					int scale = 0;
					String nullable = "";
					int length = 0;
					
					for(int i = 0; i < newArray.length; i++) 
					{
						// Each pair is split on the colon and the key loses its quotes; only type,
						// precision, scale, nullable and length are used, so byteLength is
						// ignored. A non-numeric value for a numeric key throws
						// NumberFormatException, which the generic catch turns into MIRException.
						String[] tempArray = newArray[i].split(":");
						String typeName = tempArray[0];
						typeName = typeName.substring(1,typeName.length()-1);
						String typeValue = tempArray[1];
						
						if(typeName.equals("type")) 
						{
							// The type value loses its quotes, so "VARCHAR" gives VARCHAR.
							dataTypeName = typeValue.substring(1, typeValue.length()-1);
						}
						else if(typeName.equals("precision")) 
						{
							precision = Integer.parseInt(typeValue);
						}
						else if(typeName.equals("scale")) 
						{
							scale = Integer.parseInt(typeValue);
						}
						else if(typeName.equals("nullable")) 
						{
							nullable = typeValue;
						}
						else if(typeName.equals("length")) 
						{
							length = Integer.parseInt(typeValue);
						}						
					}										
				
					String dataDefault = rs.getString(6);
					String description = rs.getString(9);
					
					// The key includes the column name, so the ordinal rises only when the same
					// schema, table and column come on consecutive rows; rows S.T.A then S.T.B
					// both get 1.
					if (featureKey.equals(prevFeatureKey)) {
						++featureOrdinal; // e.g. Position of a column in the table.
					}
					else
					{
						featureOrdinal = 1;
					}
					
					Feature feature = new Feature(schemaName, tableName, columnName,
													typeFullData,  getNameCanonicalForm(typeFullData));
					
					feature.setTypeName(dataTypeName);
					feature.setTypeDisplayName(dataTypeName);
					
					int size = 0;
					
					// Size takes the JSON length first, then precision: the VARCHAR example gives
					// 16777216, and a NUMBER with precision 38 and no length gives 38.
					if (length > 0)
					{
						size = length;
					} 
					else if (precision > 0)
					{
						size = precision;
					}
					
					feature.setSize(size);
					feature.setScale(scale);
					// The JSON nullable value is compared with true ignoring case; a missing key
					// leaves the empty string and so false.
					feature.setNullable(nullable.equalsIgnoreCase("true"));
					feature.setPosition(featureOrdinal);
					feature.setDefaultValue(dataDefault);					
					feature.setComment(description);

					addFeature(feature);

					prevFeatureKey = schemaName + "." + tableName + "." + columnName;
				}
			} 
			catch (SQLException e) 
			{
				throw prepareLoadDbObjectsException(stmtText, e);
			}
			catch (Exception e) 
			{
				BLIB.DBG_DEBUG.log(e, "Feature metadata extracting error");
				throw new MIRException(e);
			} 
			finally 
			{
				close(rs);
				close(stmt);
			}
		}
	}

	/**
	 * 
	 * @param dbConnection
	 * @param schemasArr
	 * @throws MIRException
	 */
	protected void loadSequences(Connection dbConnection, Collection<Schema> schemasArr) throws MIRException 
	{
		Statement stmt = null;
		ResultSet rs = null;
	
		String stmtText =	"SELECT SEQUENCE_CATALOG, SEQUENCE_SCHEMA, SEQUENCE_NAME, "
							+ "   DATA_TYPE, NUMERIC_PRECISION, NUMERIC_SCALE, "
							+ "   START_VALUE, MINIMUM_VALUE, MAXIMUM_VALUE, \"INCREMENT\", CYCLE_OPTION, "
							+ "   \"COMMENT\", LAST_ALTERED FROM INFORMATION_SCHEMA.SEQUENCES "
							+ "WHERE 1=1 "
							+ buildSchemaCondition("SEQUENCE_SCHEMA", systemSchemasList);
		
		try 
		{
			stmt = createStatement(dbConnection);
			rs = executeQuery(stmt, stmtText);

			while (rs.next()) 
			{
				String catalog = rs.getString(1);
				String schemaName = rs.getString(2);	
				String seqName = rs.getString(3);
				String typeStr = rs.getString(4);
				int precision =  rs.getInt(5);
				int scale =  rs.getInt(6);
				String startValue = rs.getString(7);
				String minValue = rs.getString(8);
				String maxValue = rs.getString(9);
				String increment = rs.getString(10);
				String cycleOption = rs.getString(11);
				String description = rs.getString(12);
				Timestamp lastModification = rs.getTimestamp(13);

				Sequence seq = new Sequence (catalog, schemaName, seqName, startValue, increment );
				seq.setComment(description);
				seq.setTypeName(typeStr);
				seq.setTypeDisplayName(typeStr);
				seq.setSize(precision);
				seq.setScale(scale);
				seq.setMinValue(minValue);
				seq.setMaxValue(maxValue);
				// CYCLE_OPTION Y means the sequence cycles; any other value means it does not.
				seq.setCycleOption(cycleOption.equals("Y") ? true : false);
				seq.setLastModification(lastModification);
				addSequence(seq);
			}// while (rs.next())
		} 
		catch (SQLException e) 
		{
			throw prepareLoadDbObjectsException(stmtText, e);
		} 
		finally 
		{
			close(rs);
			close(stmt);
		}
	}
	
	/**
	 * Extracts SQL texts from the database
	 * @param dbConnection
	 * @param schemasArr
	 * @throws MIRException
	 */
	@Override
	protected void loadSqlTexts(Connection dbConnection, Collection<Schema> schemasArr) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		List<String> notReadable = new ArrayList<>();
		
		String stmtText = "SELECT TABLE_CATALOG,TABLE_SCHEMA,TABLE_NAME,VIEW_DEFINITION, COMMENT FROM INFORMATION_SCHEMA.VIEWS "
						+ "WHERE 1=1 " 
						+ buildSchemaCondition("TABLE_SCHEMA", systemSchemasList) ;
		try 
		{
			stmt = createStatement(dbConnection);
			rs = executeQuery(stmt, stmtText);
			
			while(rs.next()) 
			{
				String dbName = rs.getString(1);
				String viewSchema = rs.getString(2);
				String viewName = rs.getString(3);
				String viewDefinition = rs.getString(4);	
				String description = rs.getString(5);
				
				if(viewDefinition == null) 
				{
					// The key has the form db.schema.view and is later compared with keys built
					// the same way from SHOW VIEWS rows.
					notReadable.add(dbName + "." + viewSchema + "." + viewName);
				}
				else 
				{
					SqlText sql = new SqlText(dbName, viewSchema, viewName);
					sql.setObjectType(SqlText.ObjectType.VIEW);
					sql.setSqlText(viewDefinition);
					sql.setComment(description);
					
					addSqlText(sql);
				}
			}
		} 
		catch (SQLException e) 
		{
			throw prepareLoadDbObjectsException(stmtText, e);
		} 
		finally 
		{
			close(rs);
			close(stmt);
		}
		
		if (notReadable.size() > 0)
		{
			BLIB.DBG_DEBUG.log("Can't read the View text for [" + String.join(", ", notReadable) + "]. Please verify access permissions and try again."); 
		}

		// When every view text was readable, only materialized views are added; otherwise fall back to SHOW VIEWS.
		if(notReadable.size() <= 0) 
		{
			for (Schema dbSchema : schemasArr) 
			{
				// Materialized view text and comment come from columns 19 and 18 of this output.
				String stmt_ = "SHOW MATERIALIZED VIEWS IN SCHEMA \"" + dbSchema.getCatalogName() + "\".\"" + dbSchema.getName() + "\"";
				try 
			    {
					stmt = createStatement(dbConnection); 
					rs = stmt.executeQuery(stmt_);
					while(rs.next()) 
					{
						String dbName = rs.getString(4);
						String viewSchema = rs.getString(5);
						String viewName = rs.getString(2);
					    String viewDefinition = rs.getString(19);	
					    String description = rs.getString(18);
					
				        SqlText sql = new SqlText(dbName, viewSchema, viewName);
				        sql.setObjectType(SqlText.ObjectType.VIEW);
				        sql.setSqlText(viewDefinition);
				        sql.setComment(description);
				            					
				        addSqlText(sql);
					}
				}
				catch (SQLException e) 
		        {
					BLIB.DBG_DEBUG.log("The edition of Snowflake doesn't support materialized views.");
			        // The first failure stops the loop, so materialized views in later schemas get
			        // no text.
			        break;
				} 
				finally 
				{
				   close(rs);
				   close(stmt);
				}
			}
		}
		else 
		{
			BLIB.DBG_DEBUG.log("Loading views text using SHOW IN statement ...");
			for (Schema dbSchema : schemasArr) 
			{
				try
				{
					// Columns are read by label here, not by position; the schema comes from
					// dbSchema because no schema column is read.
					stmtText = "SHOW VIEWS IN \"" + dbSchema.getCatalogName() + "\".\"" + dbSchema.getName() + "\"";
					stmt = createStatement(dbConnection); 
					rs = stmt.executeQuery(stmtText);
				
					while(rs.next()) 
					{
						
						String dbName = rs.getString("database_name");
						String viewName = rs.getString("name");
					    String viewDefinition = rs.getString("text");	
					    String description = rs.getString("comment");
					    boolean isMaterializedView = rs.getBoolean("is_materialized");
				
					    // Filter out non - readable texts.
					    if (notReadable.contains(dbName + "." + dbSchema.getName() + "." + viewName) || isMaterializedView) 
					    {
							
							SqlText sql = new SqlText(dbName, dbSchema.getName(), viewName);
							sql.setObjectType(SqlText.ObjectType.VIEW);
							sql.setSqlText(viewDefinition);
							sql.setComment(description);
							
							addSqlText(sql);
					    }
					}
				} 
				catch (SQLException e) 
				{
					// Unlike the materialized view branch, an error here aborts the load.
					throw prepareLoadDbObjectsException(stmtText, e);
				} 
				finally 
				{
					close(rs);
					close(stmt);
				}		
			}
		}
	}
	
	
	/**
	 * Runs SHOW UNIQUE KEYS per schema after the parent's own candidate keys are loaded. Each row
	 * is one column of a constraint, with its position in column 6 and the constraint name in
	 * column 7, and errors abort the load.
	 */
	@Override
	protected void loadCandidateKeyColumns(Connection dbConnection, Collection<Schema> schemasArr) throws MIRException {
		super.loadCandidateKeyColumns(dbConnection, schemasArr);
		
		Statement stmt = null;
		ResultSet rs = null;
		
		for (Schema dbSchema : schemasArr) 
		{
			String stmtText = "SHOW UNIQUE KEYS IN SCHEMA \"" + dbSchema.getCatalogName() + "\".\"" + dbSchema.getName() + "\"";
			
			try 
		    {
		        stmt = createStatement(dbConnection);
		        rs = stmt.executeQuery(stmtText);

		        while (rs.next()) 
		        {
		            String dbName = rs.getString(2);
		            String uqSchema = rs.getString(3);
		            String uqTable = rs.getString(4);
		            String uqColumn = rs.getString(5);
		            short position = rs.getShort(6);
		            String constraintName = rs.getString(7);
		            

		            KeyColumn keyFragment = new KeyColumn(dbName, uqSchema, uqTable, constraintName, uqColumn);

		            keyFragment.setPosition(position);
		            keyFragment.setUnique(true);
		            addCandidateKeyColumn(keyFragment);
		        }

		    }
		    catch (SQLException e) 
		    {
		    	throw prepareLoadDbObjectsException(stmtText, e);
		    } 
		    finally 
		    {
		        close(rs);
		        close(stmt);
		    }	
		}
    }

	/**
	 * Method of getting metadata about the current database time. The date and time variable is set to the default date
	 * @param dbConnection
	 * @param schemasArr
	 * @throws MIRException
	 */
	@Override
	protected void loadTimeProperties(Connection dbConnection, Collection<Schema> schemasArr) throws MIRException {
		// No query is run: both date values are set to the default date.
		setDate(getDefaultDate(), getDefaultDate());
	}
	
	@Override
	protected JdbcSqlFilterPrinter getTablesPrinter() {
		// Returns null when the configured printer is not a JdbcSqlFilterPrinter.
		SqlFilterPrinter any = options.getTablesPrinter();
		JdbcSqlFilterPrinter printer = null;
		if (any instanceof JdbcSqlFilterPrinter) {
			printer = (JdbcSqlFilterPrinter) any;
		} 
		return printer;
	}
	
	/**
	 * Case-insensitive ordering makes contains match INFORMATION_SCHEMA written in any case.
	 */
	private static final TreeSet<String> SYSTEM_SCHEMAS = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
	static {
		Collections.addAll(SYSTEM_SCHEMAS, new String[] { "INFORMATION_SCHEMA" });	
	}
	
	/**
	 * Matches either parenthesis; parseSnowflakeArguments removes every match from an argument
	 * signature.
	 */
	static final Pattern pattern = Pattern.compile("[\\(\\)]", Pattern.MULTILINE);

	@Override
	protected String getNameCanonicalForm(String name) {
		// Upper-cases the name, the form Snowflake stores unquoted identifiers in; it gives the
		// canonical names of columns and arguments.
		return name.toUpperCase();
	}
	
	@Override
	public String getDatatypeMappingCode() 
	{
		return "SNOWFLAKE";
	}
	
	@Override
	protected DatabaseImporter.JdbcDriverInfo getJdbcDriverInfo() {
		if(this.driverInfo == null)	{
			// Created on the first call and cached in driverInfo.
			this.driverInfo = new DatabaseImporter.JdbcDriverInfo("Snowflake", 3, 13, 1, 0);
		}
		return this.driverInfo;
	}
	
	@Override
	public String buildQueryTableName(String catalog, String schema) {
		// Quotes both parts, so DB and S give "DB"."S"; buildQueryRandom uses the result as its
		// FROM target.
		return String.format("\"%s\".\"%s\"", catalog, schema);
	}
	
	@Override
	public String buildQueryColumnName(String catalog, String schema, String tableName) {
		// Three quoted parts, so DB, S and T give "DB"."S"."T".
		return String.format("\"%s\".\"%s\".\"%s\"", catalog, schema, tableName);
	}
	
	protected int getCaseSensitive() {
		return 0;
	}
	
	/**
	 * Template of the data sampling query.
	 */
	@Override
	public String getDataQueryTemplate() {
		// The @columns, @from and @recordsLimit tokens are placeholders; LIMIT caps the number of
		// sampled rows.
		return "SELECT @columns FROM @from LIMIT @recordsLimit"; 
	}
	/**
	 * Loads procedures and functions, their arguments and their SQL texts.
	 */
	@Override
	protected void loadProcedures(Connection connection, Collection<Schema> schemasArr) throws MIRException 
	{
		Statement stmt = null;
		ResultSet rs = null;
	
		// PROCEDURES and FUNCTIONS are combined with UNION, and the literal in column 4 tells them
		// apart; UNION also drops identical rows.
		String stmtText = "SELECT PROCEDURE_CATALOG,PROCEDURE_SCHEMA,PROCEDURE_NAME,'PROCEDURE', PROCEDURE_DEFINITION, "
						+ "COMMENT, ARGUMENT_SIGNATURE, DATA_TYPE, PROCEDURE_LANGUAGE, " 
						+ "LAST_ALTERED FROM INFORMATION_SCHEMA.PROCEDURES "
						+ "WHERE 1=1 "
						+ buildSchemaCondition("PROCEDURE_SCHEMA", systemSchemasList)
						+ " UNION " 
						+ "SELECT FUNCTION_CATALOG, FUNCTION_SCHEMA, FUNCTION_NAME, 'FUNCTION', FUNCTION_DEFINITION, "
						+ "COMMENT, ARGUMENT_SIGNATURE, DATA_TYPE, FUNCTION_LANGUAGE, LAST_ALTERED "
						+ "FROM INFORMATION_SCHEMA.FUNCTIONS "
						+ "WHERE 1=1 "
						+ buildSchemaCondition("FUNCTION_SCHEMA", systemSchemasList);
		
		try 
		{
		    stmt = createStatement(connection);
		    rs = stmt.executeQuery(stmtText);
			
			while (rs.next()) 
			{
				String catalog = rs.getString(1);
				String procSchemaName = rs.getString(2);
				String procName = rs.getString(3);
				String objectType = rs.getString(4);
				String procSQLText = rs.getString(5);
			    String description = rs.getString(6);
			    String procSignature = rs.getString(7);
			    String dataType = rs.getString(8);
			    String procLanguage = rs.getString(9);
				Timestamp lastModification = rs.getTimestamp(10);
				
				// The id hashes catalog, schema, name, signature and type joined together, so
				// overloads that differ only in their arguments get different ids; the same id
				// goes on the arguments, the procedure and its SqlText.
				String procId =  String.valueOf((catalog + procSchemaName + procName + procSignature + objectType).hashCode());
				
				// Adds an Argument for each parameter and returns the types alone in parentheses,
				// so (X NUMBER, Y VARCHAR) gives (NUMBER,VARCHAR), the form DESCRIBE uses to pick
				// one overload.
				String parseSignature = parseSnowflakeArguments(catalog, procSchemaName, procName, objectType, procSignature, procId);
	            String procSigArgs = parseSignature;
				
				// Load procedure
				Procedure procedure = new Procedure(catalog, procSchemaName, null, procName, objectType);		
				procedure.setComment(description);
	            procedure.setCaseSensitive(false);
	            procedure.setNativeId(procId);
	            procedure.setLastModification(lastModification);
	            addProcedure(procedure);
	            
				if (procSQLText == null ) // definition not returned, read the body with DESCRIBE
				{
					// Builds the quoted three-part name followed by the type list, for example
					// "DB"."S"."F"(NUMBER,VARCHAR).
					String funcQuery = "\"" + catalog + "\".\"" + procSchemaName + "\".\"" + procName + "\"" + procSigArgs;
						 
					if (((SnowflakeImportOptions) options).isFunctionDefinition() == false)
					{
						 BLIB.DBG_DEBUG.log("The user doesn't have the privilege to import " + objectType.toLowerCase() + " definition for " 
								 + funcQuery + ". Grant privileges to extract function definition to the user.");
						 // continue skips only the text; the procedure and its arguments have
						 // already been added.
						 continue;
					}
					
					 Statement stmtDesc = null;
					 ResultSet rsDesc = null;
					 String stmtFuncTxtDesc = "DESCRIBE " + objectType + " " + funcQuery;
					 
			         try 
			         {
			        	 BLIB.DBG_DEBUG.log("Running " + stmtFuncTxtDesc + " ..."); 
			        	 stmtDesc = createStatement(connection);
			        	 rsDesc = stmtDesc.executeQuery(stmtFuncTxtDesc);
					     Map<String, String> funcPropValue = new HashMap<>();
					    
					     while (rsDesc.next()) 
					     {
					    	 // DESCRIBE returns one property/value pair per row, and the body
					    	 // property holds the code.
					    	 funcPropValue.put(rsDesc.getString(1), rsDesc.getString(2));
					     }
					    
					     procSQLText = funcPropValue.get("body");
					     String executeAs = "";
					     
					     if (procSQLText == null || procSQLText.isEmpty()) 
					     {
							   // A missing or empty body is logged only when an execute as
							   // property exists; in either case no text is added below.
							   executeAs = funcPropValue.get("execute as");
							   
							   if(executeAs != null)
							   {
								   BLIB.DBG_DEBUG.log("Procedure " + funcQuery + " has property 'execute as' = '" + executeAs + "'. Its code isn't extracted");
							   }
					     }
				     } 
				     catch (SQLException e) 
					 {
						 // A DESCRIBE failure aborts the whole procedure load.
						 throw prepareLoadDbObjectsException(stmtFuncTxtDesc, e);
					 } 
					 finally 
					 {
						 close(rsDesc);
						 close(stmtDesc);
					 }
				}
				
				if(procSQLText != null && !procSQLText.isEmpty() ) 
				{
					// The return clause depends on the language: SQL gives returns <type>,
					// JAVASCRIPT or a null language gives returns <type> not null, and any other
					// language gives nothing.
					String returnStr = "";
			        if(procLanguage != null && !"JAVASCRIPT".equalsIgnoreCase(procLanguage))
			        {
			            if("SQL".equalsIgnoreCase(procLanguage))
			            	returnStr = "\n\treturns " + dataType;
					}
			        else
			        	returnStr = "\n\treturns " + dataType + " not null";
						        		       
			        // Load Proc Text
			        SqlText sql = null;
					
			        if("JAVASCRIPT".equalsIgnoreCase(procLanguage))
					{
						//Pure JavaScript Code
						sql = new SnowflakeSqlText(catalog, procSchemaName, procName, procLanguage, procSQLText); 
						// For JavaScript the SnowflakeSqlText keeps the raw body, while the stored
						// text wraps it in a CREATE OR REPLACE statement with $$ delimiters. A
						// function F(X FLOAT) returning FLOAT gives CREATE OR REPLACE FUNCTION F(X
						// FLOAT) returns FLOAT not null language JAVASCRIPT as $$ body $$;
						sql.setSqlText("CREATE OR REPLACE " + objectType + " " + procName + procSignature + returnStr + "\n\tlanguage " + procLanguage + 
								"\n\tas\n\t$$\t" + procSQLText + "\n\t$$\n\t;");
					}
			        else if (procLanguage == null || "SQL".equalsIgnoreCase(procLanguage))
					{
			        	// For SQL or a null language, the SnowflakeSqlText is built with a
			        	// $$-wrapped definition, and setSqlText then stores a second form that
			        	// uses as and no $$ delimiters. Both use the original signature with
			        	// argument names, not the type list.
			        	String sqlDefinition = "CREATE OR REPLACE " + objectType + " " + procName + procSignature + returnStr + "\n\tlanguage " + procLanguage + 
								"\n$$\n\t" + procSQLText + "\n$$\n\t;";
					    sql = new SnowflakeSqlText(catalog, procSchemaName, procName, procLanguage, sqlDefinition); 
					    sql.setSqlText("CREATE OR REPLACE " + objectType + " " + procName + procSignature + returnStr +
								"\n\tas\n\t\t" + procSQLText + "\n\t;"); 
					}
			        
			        // other languages have no SQL text
			        if (sql != null)
			        {
			        	sql.setObjectType(SqlText.ObjectType.PROCEDURE);
			        	sql.setProcedureId(procId);
			        	addSqlText(sql);
			        }
				}
			}// while (rs.next())

		}
		catch(SQLException e)
		{
			throw prepareLoadDbObjectsException(stmtText, e);
		}
		finally 
		{
			close(rs);
			close(stmt);
		}
	}

	@Override
	public List<String> buildQueryRandom(Connection connection, String catalog, String schema, String feature, long count) throws MIRException{
		
		// Returns a single query that uses the row-count SAMPLE clause, so feature C, catalog DB,
		// schema S and count 100 give SELECT C FROM "DB"."S" SAMPLE(100 ROWS).
		List<String> queries = new LinkedList<>();
		String table = buildQueryTableName(catalog, schema);
		String query = "SELECT " + feature + " FROM " + table + " SAMPLE(" + count + " ROWS)";
		int idx = 0;
		queries.add(idx, query);
	
		return queries;
	}
	
	/**
	 * Strips the parentheses from the signature, splits it on commas, and turns each name/type
	 * pair into an IN Argument numbered from 1, building the comma-separated type list along the
	 * way.
	 */
	private String parseSnowflakeArguments(String catalog, String procSchemaName, String procName, String objectType, String procSignature, String procId) 
	{
		String updProcSignature = pattern.matcher(procSignature).replaceAll("");
		
		int position = 1;
		String fullArg = "";
		
		for (String argument : updProcSignature.split(",")) 
		{
			// Each argument must split on single whitespace into exactly a name and a type.
			// Anything else, such as the empty text left by a signature of (), is logged and
			// skipped, and the result is then ().
			String[] argStatement = argument.trim().split("\\s");
			
			if (argStatement.length == 2) 
			{
				String argDataType = argStatement[1];
				String argName = argStatement[0];
				
				Argument arg = new Argument(catalog, procSchemaName, null, procName, argName, getNameCanonicalForm(argName)); 
						
				arg.setTypeName(argDataType);
				arg.setTypeDisplayName(argDataType);
				
				if (position == 1)
				{
					fullArg += argDataType;
				}
				else
				{
					fullArg += "," + argDataType;
				}
				arg.setPosition(position++);
				arg.setKind(Argument.ArgumentType.IN);
				arg.setProcedureId(procId);
				addArgument(arg);
				
			}
			else
			{ 
				BLIB.DBG_DEBUG.log("Undefined parameter definition " + argument + " in " + objectType + " '" + procName + "'");
			}
		}
		
		fullArg = "(" + fullArg + ")";
		return fullArg; 
	}

	/**
	 * Arguments are loaded together with the procedures.
	 */
	@Override
	protected void loadArguments(Connection connection, Collection<Schema> schemasArr) throws MIRException {}
	
	@Override
	public boolean isCatalogSupported() 
	{
		// Catalogs are supported, which matches loadCatalogs and the catalog-qualified names built
		// by the query helpers.
		return true;
	}
	
	@Override
	public void parseNonSqlProcedure(MIRStoredProcedure procedure, String baseAssemblyPath) 
	{
	}
	
	/*
	 * Builds the connection string for a demand catalog
	 * 
	 * @see MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter#
	 * buildNewConnectionString(java.lang.String)
	 */
	@Override
	protected String buildNewConnectionString(String catalog)
	{
		// Rewrites the current connection string to point at another catalog; the database name
		// comes from the URL or, failing that, from the catalog option.
		String existing = this.options.getConnectionString();
		
		JDBCUrlParser parser = new JDBCUrlParser(existing);
		
		String dbName = parser.getDatabaseName();
		
		if(dbName == null || dbName.isEmpty())
		{
			dbName = this.options.getCatalog();
		}
		
		String encDbName = ImportBridge.encode(dbName);
		
		String encCatalog = ImportBridge.encode(catalog);
		
		// d-quote encode
		if(!existing.contains("%22" + dbName + "%22"))
		{
			// %22 is the percent-encoding of a double quote, and the new name is quoted unless the
			// old one was already quoted in the URL. If SALES is unquoted and the catalog is HR,
			// every encoded SALES is replaced by %22, the encoded HR, and %22.
			encCatalog = "%22" + encCatalog + "%22";
		}
		
		// String.replace changes every occurrence of the encoded name in the URL, not only the
		// database parameter.
		return existing.replace(encDbName, encCatalog);
	}
}
