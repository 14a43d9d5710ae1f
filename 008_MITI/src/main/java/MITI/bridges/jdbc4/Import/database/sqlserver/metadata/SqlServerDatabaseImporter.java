/*
 * Reads SQL Server catalog views over JDBC and turns their rows into the importer's catalogs,
 * schemas, tables, columns, keys, indexes, procedures, arguments, triggers, synonyms, SQL texts
 * and sequences, handing each object to an add method inherited from DatabaseImporter. Each loader
 * builds its query text, appends the inherited schema, table and system-object filter fragments,
 * walks the result set and closes the result set and statement in a finally block, turning
 * SQLException into MIRException through prepareLoadDbObjectsException. The isCaseSensitive flag
 * is the shared state: loadDatabaseProperties sets it, and getNameCanonicalForm, loadSynonyms and
 * getCaseSensitive read it. Until loadProperties has run the flag is false, so canonical names
 * come out upper-cased. The class also builds bracket-quoted names, random-sample queries and a
 * checksum query.
 */
package MITI.bridges.jdbc4.Import.database.sqlserver.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Argument.ArgumentType;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Association.RuleType;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Classifier.ClassifierType;
import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.IndexMember;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.Sequence;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.objects.Synonym;
import MITI.bridges.jdbc4.Import.database.objects.Trigger;
import MITI.bridges.jdbc4.Import.database.objects.Trigger.TriggerEventType;
import MITI.bridges.jdbc4.Import.database.objects.Trigger.TriggerOwnerType;
import MITI.bridges.jdbc4.Import.database.sqlserver.mimb.SqlServerImportOptions;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Imports Microsoft SQL Server database metadata.
 * The loaded objects correspond to the structure of the database.
 *
 */
public class SqlServerDatabaseImporter extends DatabaseImporter
{
	/**
	 * Tables that contains metadata for SQL Server 2008 and above
	 */
	protected static String[] metadataTables = { "sys.databases", "sys.schemas", "sys.extended_properties", "sys.database_principals",
	      "sys.objects", "sys.types", "sys.columns", "sys.table_types", "sys.computed_columns", "sys.default_constraints", "sys.identity_columns",
	      "sys.index_columns", "sys.key_constraints", "sys.foreign_key_columns", "sys.triggers", "sys.trigger_events", "sys.parameters", "sys.synonyms",
	      "sys.sql_modules", "sys.all_objects", "sys.sequences", "sys.sql_expression_dependencies" };

	/**
	 * Reduced list used when ImportBridge.IsBrowseMode is true; it holds only the two views behind
	 * schema and principal lookups.
	 */
	protected static String[] metadataBrowseTables = { "sys.schemas", "sys.database_principals" };

	/**
	 * indicates that the database is case sensitive
	 */
	protected boolean isCaseSensitive = false;

	/**
	 * The same object as the inherited options, kept with its SQL Server type so setComment can
	 * read getPhysicalCommentUDPName without a cast.
	 */
	SqlServerImportOptions optnsSqlServer = null;

	// ======================================================================

	/**
	 * Creating a instance for import SQL Server metadata.
	 *
	 * @param options
	 * @throws MIRException
	 */
	public SqlServerDatabaseImporter(ImportOptions options) throws MIRException
	{
		// loadServerProperties reads dbEnv's connection, so it can only run once super(options)
		// has completed.
		super(options);
		// The cast assumes the options are SqlServerImportOptions; any other ImportOptions subtype
		// fails here with ClassCastException.
		optnsSqlServer = (SqlServerImportOptions) options;
		setDbType("MICROSOFT SQL SERVER");
		// Only this constructor queries the server name and collation; the other constructor does
		// not, so there serverCollation keeps its empty default unless this method is called
		// later.
		loadServerProperties();
	}

	protected void loadServerProperties() throws MIRException
	{

		Statement stnt = null;
		ResultSet rsltSet = null;
		Connection conn = dbEnv.getDbConnection();
		String query = "SELECT @@SERVERNAME, SERVERPROPERTY('COLLATION')";

		try
		{
			vendorName = "Microsoft Corporation";
			stnt = createStatement(conn);
			rsltSet = stnt.executeQuery(query);
			if (rsltSet.next())
			{
				hostName = rsltSet.getString(1);
				serverCollation = rsltSet.getString(2);
			}
		}
		catch (SQLException e)
		{
			// The failing query text goes into the MIRException built here, as in every loader of
			// this class.
			throw prepareLoadDbObjectsException(query, e);
		}
		finally
		{
			// The finally block releases both resources whether or not the query succeeded,
			// closing the result set before its statement.
			close(rsltSet);
			close(stnt);
		}
	}

	/**
	 * Alternate constructor that reuses an existing DatabaseEnvironmentImporter and skips the
	 * server property query.
	 */
	public SqlServerDatabaseImporter(ImportOptions options, DatabaseEnvironmentImporter dbEnvironmentExt) throws MIRException
	{
		super(options, dbEnvironmentExt);
		optnsSqlServer = (SqlServerImportOptions) options;
		setDbType("MICROSOFT SQL SERVER");

	}

	/**
	 * Sets the tables to be exported - all or only system.
	 */
	@Override
	protected void setMetadataTables()
	{
		// In browse mode only the two browse views are registered; otherwise the 22-entry
		// metadataTables list is used.
		if (ImportBridge.IsBrowseMode == true)
		{
			setMetadataTables(metadataBrowseTables);
		}
		else
		{
			setMetadataTables(metadataTables);
		}
	}

	/**
	 * Indicates that this importer inherits lineage options.
	 *
	 * @return always true
	 */
	@Override
	public boolean isInheritsLineageOptions()
	{
		return true;
	}

	/**
	 * Load the database description, database properties and catalogs.
	 *
	 * @param conn
	 * @throws MIRException
	 */
	@Override
	public void loadProperties(Connection conn) throws MIRException
	{
		Statement stnt = null;
		ResultSet rsltSet = null;
		// Class 0 with major_id and minor_id 0 addresses the database itself, and the value is
		// cast to NVARCHAR(MAX) because extended property values are sql_variant.
		String query = "SELECT CAST(value AS NVARCHAR(MAX))" + " FROM sys.extended_properties" + " WHERE name='MS_Description'"
		      + " AND major_id=0 AND minor_id=0 AND class=0"; //$NON-NLS-1$

		try
		{
			stnt = createStatement(conn);
			rsltSet = stnt.executeQuery(query);

			// If several rows come back the last one wins; no row leaves dbDescription unchanged.
			while (rsltSet.next())
			{
				dbDescription = rsltSet.getString(1);
			}
		}
		catch (SQLException e)
		{
			throw prepareLoadDbObjectsException(query, e);
		}
		finally
		{
			close(rsltSet);
			close(stnt);
		}

		// load database properties
		loadDatabaseProperties(conn);
		// load additional catalogs
		loadCatalogs(conn);
		// Runs as the last step, after loadDatabaseProperties has set isCaseSensitive and
		// loadCatalogs has restored the connection's default catalog.
		setCaseSensitive();
	}

	/**
	 * Load database properties.
	 *
	 * @param conn
	 * @throws MIRException
	 */
	protected void loadDatabaseProperties(Connection conn) throws MIRException
	{
		Statement stnt = null;
		ResultSet rsltSet = null;
		// DB_NAME() with no argument names the connection's current database, so the row describes
		// whichever catalog the connection is set to.
		String query = "SELECT DB_NAME(), containment, collation_name FROM sys.databases WHERE name=DB_NAME()";

		try
		{
			String collation = null;
			int containment = 0;

			stnt = createStatement(conn);
			rsltSet = stnt.executeQuery(query);

			if (rsltSet.next())
			{
				setDbName(rsltSet.getString(1));
				containment = rsltSet.getInt(2);
				collation = rsltSet.getString(3);
			}

			// A null collation (no matching row, or a NULL column) leaves isCaseSensitive at its
			// previous value, which is false on a fresh instance.
			if (collation != null)
			{
				// containment 1 is partial containment; such databases are treated as case
				// insensitive whatever their collation name says.
				if (containment == 1)
				{
					isCaseSensitive = false;
					BLIB.DBG_DEBUG.log("Database is in partial containment. Detected case insensitive mode.");
				}
				else
				{
					// Any collation name containing _CI counts as case insensitive and everything
					// else as case sensitive: SQL_Latin1_General_CP1_CI_AS gives false, while
					// Latin1_General_CS_AS or Latin1_General_BIN gives true.
					if (collation.contains("_CI"))
						isCaseSensitive = false;
					else
						isCaseSensitive = true;

					BLIB.DBG_DEBUG.log("Database collation is " + collation);
				}
			}
			else
			{
				BLIB.DBG_DEBUG.log("Can't determine collation name for '" + getDbName() + "'");
			}
		}
		catch (SQLException e)
		{
			throw prepareLoadDbObjectsException(query, e);
		}
		finally
		{
			close(rsltSet);
			close(stnt);
		}
	}

	/**
	 * Load all non system databases.
	 *
	 * @param conn
	 * @throws MIRException
	 */
	protected void loadCatalogs(Connection conn) throws MIRException
	{
		Statement stnt = null;
		ResultSet rsltSet = null;
		// Keeps online databases (state=0) whose user_access is not 2 and drops the four system
		// databases by name; whether each one can be opened is checked afterwards, one catalog at
		// a time.
		String query = "SELECT name FROM sys.databases " + " WHERE state=0 AND user_access<>2" + "  AND name NOT IN('master','tempdb','model','msdb')";

		try
		{
			stnt = createStatement(conn);
			rsltSet = stnt.executeQuery(query);

			// The overload probes each returned name. Only SQLExceptions raised outside the
			// per-catalog probe reach this catch, such as a failure while restoring the default
			// catalog.
			loadCatalogs(conn, rsltSet);
		}
		catch (SQLException e)
		{
			throw prepareLoadDbObjectsException(query, e);
		}
		finally
		{
			close(rsltSet);
			close(stnt);
		}
	}

	/**
	 * Load all accessible non system catalogs that are not on the exclude list. Input is ResultSet that contains catalog names.
	 *
	 * @param conn
	 * @param rs
	 * @throws SQLException
	 */
	protected void loadCatalogs(Connection conn, ResultSet rs) throws SQLException
	{
		// save default active database
		String defaultCatalog = conn.getCatalog();

		// The connection's current catalog was saved above so each probe can be undone, and that
		// default is active again when the method returns.
		while (rs.next())
		{
			String catalog = rs.getString(1);

			try
			{
				// catalog may be inaccessible
				conn.setCatalog(catalog);
				// A Catalog is added only when switching to it succeeded; any exception from the
				// switch skips that catalog and is only logged.
				addCatalog(new Catalog(catalog));
			}
			catch (Exception ignoredEx)
			{
				BLIB.DBG_DEBUG.log("Can't access to database '" + catalog + "'. Error: " + ignoredEx.getMessage());
			}
			finally
			{
				// Switches back even after a failed probe; an SQLException raised here is not
				// caught and ends the whole loop.
				conn.setCatalog(defaultCatalog);
			}
		}
	}

	// default system schemas
	private static final Set<String> SYSTEM_SCHEMAS = new HashSet<String>();
	/**
	 * loadSchemas still imports schemas with these names but flags them with setSystem(true).
	 * Matching is exact and case sensitive, so SYS would not match sys.
	 */
	static
	{
		Collections.addAll(SYSTEM_SCHEMAS, new String[] { "INFORMATION_SCHEMA", "sys", "db_owner", "db_accessadmin", "db_securityadmin", "db_ddladmin",
		      "db_backupoperator", "db_datareader", "db_datawriter", "db_denydatareader", "db_denydatawriter" });
	}

	private static final Set<String> fileDataSourcePrefixes = new HashSet<>();
	static
	{
		// URL schemes of external data sources whose tables are treated as files: the table's path
		// is split into an owner path and a file name.
		Collections.addAll(fileDataSourcePrefixes, new String[] { "adl", "abfs", "abfss", "hdfs", "wasb", "wasbs", "https" });
	}

	private static final Set<String> dbDataSourcePrefixes = new HashSet<>();
	static
	{
		// URL schemes of external data sources whose tables live in another database: the path is
		// split into database, owner and object names.
		Collections.addAll(dbDataSourcePrefixes, new String[] { "sqlserver", "oracle", "teradata", "mongodb", "odbc", "kafka" });
	}

	/**
	 * Load schemas from database.
	 *
	 * @param conn
	 * @throws MIRException
	 */
	@Override
	protected void loadSchemas(Connection conn) throws MIRException
	{
		Statement stnt = null;
		ResultSet rsltSet = null;
		// The filter is trimmed so that, when it is empty, the query ends exactly in 'WHERE 1=1 ',
		// which the second clean-up below removes.
		String schemaCondition = buildSchemaCondition("s.name").trim();
		// The principal join hides fixed-role and SID-less schemas only when system objects are
		// excluded and no explicit schema filter is given; an explicit filter takes precedence and
		// the join is left out.
		boolean filterBySchemaName = !options.isSystemObjectsImport();

		if (filterBySchemaName && !schemaCondition.isEmpty())
			filterBySchemaName = false;

		// Tracing the clean-ups: with no filter at all the trailing 'WHERE 1=1 ' is removed
		// entirely; with only the principal filter the text 'WHERE 1=1  AND p.is_fixed_role'
		// becomes 'WHERE p.is_fixed_role', because the first pattern allows any run of spaces
		// before AND.
		String query = ("SELECT s.name, CAST(d.value AS NVARCHAR(MAX))" + " FROM sys.schemas s"
		      + " LEFT OUTER JOIN sys.extended_properties d ON (d.major_id=s.schema_id AND d.class_desc='SCHEMA') "
		      + (filterBySchemaName ? "INNER JOIN sys.database_principals p ON s.principal_id=p.principal_id " : " ") + "WHERE 1=1 " + schemaCondition
		      + (filterBySchemaName ? " AND p.is_fixed_role !=1 AND p.sid IS NOT NULL" : ""))
		         .replaceFirst("WHERE 1=1\\s+AND ", "WHERE ") // remove useless 'WHERE 1=1 AND' fragment
		         .replaceFirst("WHERE 1=1 $", ""); // remove useless 'WHERE 1=1 ' fragment

		try
		{
			stnt = createStatement(conn);
			rsltSet = stnt.executeQuery(query);

			while (rsltSet.next())
			{
				String schemaName = rsltSet.getString(1);
				String description = rsltSet.getString(2);
				// The catalog argument is null, as for the tables, columns and other objects built
				// from rows below.
				Schema schemaExt = new Schema(null, schemaName);

				if (SYSTEM_SCHEMAS.contains(schemaName))
					schemaExt.setSystem(true);

				setComment(schemaExt, description);
				addSchema(schemaExt);
			}
		}
		catch (SQLException e)
		{
			throw prepareLoadDbObjectsException(query, e);
		}
		finally
		{
			close(rsltSet);
			close(stnt);
		}
	}

	/**
	 * Stores a description as the object's comment or, when the options name a UDP for physical
	 * comments, as that UDP with the comment cleared to null. Null or empty text returns early, so
	 * a missing description never overwrites an existing comment.
	 */
	private void setComment(final DbObject dbObject, final String comment)
	{
		if (comment == null || comment.isEmpty())
		{
			return;
		}

		final String userVisibleNotes = optnsSqlServer.getPhysicalCommentUDPName();

		if (userVisibleNotes != null)
		{
			dbObject.setComment(null);
			dbObject.addUDP(userVisibleNotes, comment);
		}
		else
		{
			dbObject.setComment(comment);
		}
	}

	/**
	 * True from major version 13 upward. loadClassifiers calls it both when building its query and
	 * when reading rows, so the location columns 6 and 7 are read exactly when they were selected.
	 */
	protected boolean areExternalTableSupported()
	{
		return getMajorVersion() >= 13 && getMinorVersion() >= 0;
	}

	/**
	 * Load database classifiers (tables) and their properties.
	 *
	 * @param conn
	 * @param schemas
	 * @throws MIRException
	 */
	@Override
	protected void loadClassifiers(Connection conn, Collection<Schema> schemas) throws MIRException
	{
		Statement stnt = null;
		ResultSet rsltSet = null;
		// Maps object_id to its Classifier, so the extended-property pass below can attach
		// properties without a lookup by name; loadUserDefinedTypes adds its entries to the same
		// map.
		HashMap<Integer, Classifier> classifierMap = new HashMap<Integer, Classifier>();
		// Column 5 comes from the outer join to sys.sql_modules, which has rows only for module
		// objects such as views; columns 6 and 7 are the data source location and the external
		// table location.
		String query = "SELECT s.name, o.name, o.type_desc, o.object_id, m.uses_quoted_identifier" +
				(areExternalTableSupported() ? ", eds.location, et.location " : " ") +
				"FROM sys.objects o"
				+ " INNER JOIN sys.schemas s ON (o.schema_id=s.schema_id)"
				+ " LEFT OUTER JOIN sys.sql_modules m ON (o.object_id=m.object_id) ";

		if (areExternalTableSupported())
			query += "LEFT OUTER JOIN sys.external_tables et ON (o.object_id=et.object_id) " +
					"LEFT OUTER JOIN sys.external_data_sources eds ON (et.data_source_id=eds.data_source_id) ";

		query +=
				"WHERE o.type IN ('U', 'V') " + buildSchemaCondition("s.name") + buildTableCondition("o.name") + buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1");

		try
		{
			stnt = createStatement(conn);
			rsltSet = stnt.executeQuery(query);

			while (rsltSet.next())
			{
				String schemaName = rsltSet.getString(1);
				String classifierName = rsltSet.getString(2);
				String type = rsltSet.getString(3);
				int objectId = rsltSet.getInt(4);
				boolean isQuotedIdentifier = false;

				// Tables have no sql_modules row, so the quoted-identifier flag is read only for
				// views.
				if (type.equals("VIEW"))
					isQuotedIdentifier = (rsltSet.getInt(5) == 1);

				String externalLocation = null, externalPath = null;
				if (areExternalTableSupported())
				{
					externalLocation = rsltSet.getString(6);
					externalPath = rsltSet.getString(7);
				}

				Classifier classifierExt = new Classifier(null, schemaName, classifierName);

				// Rows start as TABLE or VIEW; the external-table branch below may replace that
				// type.
				if (type.equals("USER_TABLE"))
				{
					classifierExt.setMIRType(ClassifierType.TABLE);
				}
				else if (type.equals("VIEW"))
				{
					classifierExt.setMIRType(ClassifierType.VIEW);
				}

				classifierExt.setNativeId(String.valueOf(objectId));

				if (type.equals("VIEW"))
				{
					classifierExt.setQuotedIdentifier(isQuotedIdentifier);
				}

				// Track external table
				if (externalLocation != null && externalPath != null && !externalPath.endsWith("/") && !externalPath.endsWith("\\"))
				{
					String datastore = "";
					// The scheme is the text before ://. A location without :// gives an empty
					// scheme, which matches neither set.
					final int pos = externalLocation.indexOf("://");
					if (pos != -1)
						datastore = externalLocation.substring(0, pos);

					if (fileDataSourcePrefixes.contains(datastore))
					{
						// Get OwnerPath, name
						int pos2 = externalPath.lastIndexOf("/");
						// A backslash is tried only when the path has no forward slash. With
						// neither, the owner path becomes / and the whole path becomes the name.
						if (pos2 == -1)
							pos2 = externalPath.lastIndexOf("\\");

						String ownerPath = "";
						if (pos2 != -1)
							ownerPath = externalPath.substring(0, pos2);

						if (!ownerPath.startsWith("/") && !externalPath.startsWith("\\"))
							ownerPath = "/" + ownerPath;

						externalLocation += ownerPath;
						String name = externalPath.substring(pos2 + 1, externalPath.length());

						classifierExt.setMIRType(ClassifierType.EXTERNAL_TABLE);
						classifierExt.setExternalOwnerPath(externalLocation);
						classifierExt.setExternalName(name);
					}
					else if (dbDataSourcePrefixes.contains(datastore))
					{
						String dbName = "";
						String ownerName = "";
						String name = "";

						externalLocation = externalPath;

						// Get DB, Owner and name
						int pos2 = externalLocation.lastIndexOf(".");
						if (pos2 != -1)
						{
							name = externalLocation.substring(pos2 + 1, externalLocation.length());
							externalLocation = externalLocation.substring(0, pos2);
						}
						else if (pos2 == -1 && !externalLocation.isEmpty())
						{
							name = externalLocation;
							externalLocation = "";
						}

						pos2 = externalLocation.lastIndexOf(".");
						if (pos2 != -1)
						{
							ownerName = externalLocation.substring(pos2 + 1, externalLocation.length());
							externalLocation = externalLocation.substring(0, pos2);
						}
						else if (pos2 == -1 && !externalLocation.isEmpty())
						{
							ownerName = externalLocation;
							externalLocation = "";
						}

						if (!externalLocation.isEmpty())
						{
							dbName = externalLocation;
							externalLocation = "";
						}

						classifierExt.setMIRType(ClassifierType.EXTERNAL_TABLE_DB);
						classifierExt.setExternalDBName(dbName);
						classifierExt.setExternalOwnerName(ownerName);
						classifierExt.setExternalName(name);

						// Maps the scheme to a datastore name; odbc and kafka both fall through to
						// ODBC.
						if (datastore.equals("sqlserver"))
							classifierExt.setExternalDatastoreName("MICROSOFT SQL SERVER");
						else if (datastore.equals("oracle"))
							classifierExt.setExternalDatastoreName("ORACLE");
						else if (datastore.equals("teradata"))
							classifierExt.setExternalDatastoreName("TERADATA");
						else if (datastore.equals("mongodb"))
							classifierExt.setExternalDatastoreName("MONGODB");
						else
							classifierExt.setExternalDatastoreName("ODBC");
					}
				}

				// Every row is added and mapped, whether or not it was retyped as external.
				addClassifier(classifierExt);
				classifierMap.put(objectId, classifierExt);
			}
		}
		catch (SQLException e)
		{
			throw prepareLoadDbObjectsException(query, e);
		}
		finally
		{
			close(rsltSet);
			close(stnt);
		}

		// load user defined types
		loadUserDefinedTypes(conn, classifierMap);

		// load classifiers extended properties
		String queryUDP = "SELECT p.name, CAST(p.value AS NVARCHAR(MAX)), p.major_id"
		      + " FROM sys.extended_properties p INNER JOIN sys.objects o ON (o.object_id=p.major_id)"
		      + " INNER JOIN sys.schemas s ON (s.schema_id=o.schema_id)" + " WHERE p.minor_id=0 AND p.class=1"
		      + " AND o.type IN ('U', 'V') " + buildSchemaCondition("s.name") + buildTableCondition("o.name") + buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1");

		// Second pass over object-level extended properties (class 1, minor_id 0), using the same
		// filters as the table query. MS_Description becomes the comment through setComment and
		// every other name becomes a UDP.
		try
		{
			stnt = createStatement(conn);
			rsltSet = stnt.executeQuery(queryUDP);

			while (rsltSet.next())
			{
				String propertyName = rsltSet.getString(1);
				String propertyValue = rsltSet.getString(2);

				// Rows for objects that are not in classifierMap give null and are skipped.
				Classifier classifier = classifierMap.get(rsltSet.getInt(3));

				if (classifier != null)
				{
					if (propertyName.equals("MS_Description"))
					{
						setComment(classifier, propertyValue);
					}
					else
					{
						classifier.addUDP(propertyName, propertyValue);
					}
				}
			}
		}
		catch (SQLException e)
		{
			throw prepareLoadDbObjectsException(queryUDP, e);
		}
		finally
		{
			close(rsltSet);
			close(stnt);
		}
	}

	/**
	 * Load user defined types and create classifiers for them.
	 *
	 * @param conn
	 * @param classifierMap
	 * @throws MIRException
	 */
	protected void loadUserDefinedTypes(Connection conn, HashMap<Integer, Classifier> classifierMap) throws MIRException
	{
		Statement stnt = null;
		ResultSet rsltSet = null;
		// Loads only user-defined table types, keyed by type_table_object_id, the object_id of the
		// table behind the type; loadUserDefinedTypesFeatures finds their columns through the same
		// id.
		String query = "SELECT schema_name(tt.schema_id), tt.name, tt.type_table_object_id"
		      + " FROM sys.table_types tt WHERE tt.is_user_defined = 1 AND tt.is_table_type = 1" + 
		      buildSchemaCondition("schema_name(tt.schema_id)");

		try
		{
			stnt = createStatement(conn);
			rsltSet = stnt.executeQuery(query);

			while (rsltSet.next())
			{
				String schemaName = rsltSet.getString(1);
				String classifierName = rsltSet.getString(2);
				int objectId = rsltSet.getInt(3);

				Classifier classifierExt = new Classifier(null, schemaName, classifierName);
				// Table types become TYPE classifiers and share classifierMap with the tables and
				// views.
				classifierExt.setMIRType(ClassifierType.TYPE);
				classifierExt.setNativeId(String.valueOf(objectId));

				addClassifier(classifierExt);
				classifierMap.put(objectId, classifierExt);
			}
		}
		catch (SQLException e)
		{
			throw prepareLoadDbObjectsException(query, e);
		}
		finally
		{
			close(rsltSet);
			close(stnt);
		}
	}

	/**
	 * Load table's columns (features) and their properties.
	 *
	 * @param conn
	 * @param schemas
	 * @throws MIRException
	 */
	@Override
	protected void loadFeatures(Connection conn, Collection<Schema> schemas) throws MIRException
	{
		Statement stnt = null;
		ResultSet rsltSet = null;
		// nchar and nvarchar, and user types whose base system type is one of them, report
		// max_length in bytes, so it is halved into characters: nvarchar(20) has max_length 40 and
		// gives 20, while -1 for MAX is kept. Other types use precision, or max_length when
		// precision is 0, so varchar(50) gives 50 and decimal(10,2) gives 10. The
		// extended-property outer join yields one row per column property, or one row with NULLs
		// when the column has none.
		String query = "SELECT s.name, o.name, c.name, t.name,"
		// for case of char, varchar, nchar, nvarchar
		      + " 	CASE "
		      + " 	WHEN t.name IN('nchar', 'nvarchar') OR (t.is_user_defined=1 AND EXISTS"
		      + " 		(SELECT * FROM sys.types WHERE system_type_id=c.system_type_id AND name IN('nchar', 'nvarchar'))"
		      + " 	) THEN (CASE WHEN c.max_length=-1 THEN -1 ELSE c.max_length/2 END)" + " 	ELSE" + " 		CASE "
		      + " 		WHEN c.precision = 0 THEN c.max_length " + " 		ELSE c.precision END" + " 	END AS ColumnLength, " + " 	c.scale,"
		      + " c.is_nullable, c.column_id, c.object_id, d.definition AS DefaultValue, c.column_id, "
		      + "    CONVERT(varchar(128), seed_value) AS seed, CONVERT(varchar(128), increment_value) AS increment, CONVERT(varchar(128), last_value) AS lastvalue, "
		      + " 	c.is_computed, cmpt.definition," + " 	p.name, CAST(p.value AS NVARCHAR(MAX))" + " FROM sys.columns c"
		      + " 	INNER JOIN sys.objects o ON (c.object_id=o.object_id)" + " 	INNER JOIN sys.schemas s ON (o.schema_id=s.schema_id)"
		      + " 	INNER JOIN sys.types t ON (c.user_type_id=t.user_type_id)"
		      + " 	LEFT OUTER JOIN sys.default_constraints d ON (c.default_object_id=d.object_id) "
		      // identity columns
		      + "    LEFT OUTER JOIN sys.identity_columns i ON (i.object_id=c.object_id AND i.column_id=c.column_id)"
		      // computed columns
		      + " 	LEFT OUTER JOIN sys.computed_columns cmpt ON (cmpt.object_id = c.object_id AND cmpt.column_id = c.column_id)"
		      // udp
		      + " 	LEFT OUTER JOIN sys.extended_properties p ON (p.major_id=c.object_id AND p.minor_id=c.column_id AND p.class=1)"

		      + " WHERE o.type IN ('U', 'V') " + buildSchemaCondition("s.name") + buildTableCondition("o.name") + buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1");

		try
		{
			stnt = createStatement(conn);
			rsltSet = stnt.executeQuery(query);

			Feature currentFeatureExt = null;
			while (rsltSet.next())
			{
				String schemaName = rsltSet.getString(1);
				String classifierName = rsltSet.getString(2);
				String featureName = rsltSet.getString(3);
				String dataType = rsltSet.getString(4);
				int length = rsltSet.getInt(5);
				int psc = rsltSet.getInt(6);
				boolean isNullable = (rsltSet.getInt(7) == 1);
				int position = rsltSet.getInt(8);
				int featureId = rsltSet.getInt(9);
				String defaultValue = rsltSet.getString(10);

				// One layer of double or single parentheses is stripped from the stored default:
				// ((0)) gives 0, ((getdate())) gives getdate() and ('abc') gives 'abc'. Text that
				// starts with (( but does not end with )) is left as it is.
				if (defaultValue != null)
				{
					if (defaultValue.startsWith("((")) //$NON-NLS-1$
					{
						if (defaultValue.endsWith("))")) //$NON-NLS-1$
							defaultValue = defaultValue.substring(2, defaultValue.length() - 2);
					}
					else if (defaultValue.startsWith("(") && defaultValue.endsWith(")")) //$NON-NLS-1$ //$NON-NLS-2$
						defaultValue = defaultValue.substring(1, defaultValue.length() - 1);
				}

				// Column 11 repeats c.column_id (also column 8) and is read as text for the native
				// id.
				String columnId = rsltSet.getString(11);
				String seed = rsltSet.getString(12);
				String increment = rsltSet.getString(13);
				// These three values come from sys.identity_columns, which has no row for other
				// columns, so seed is null for non-identity columns.
				String max = rsltSet.getString(14);

				int isComputed = rsltSet.getInt(15);
				String definition = null;
				if (isComputed == 1)
				{
					// computed column
					definition = rsltSet.getString(16);
				}

				// Name and value of one column-level extended property for this row; both are null
				// when the column has none.
				String propertiesName = rsltSet.getString(17);
				String propertiesValue = rsltSet.getString(18);

				// one row per extended property: a new feature starts only when the column changes
				if (currentFeatureExt == null
				      || !((new StringBuilder()).append(currentFeatureExt.getSchemaName()).append(currentFeatureExt.getClassifierName())
				            .append(currentFeatureExt.getName())).toString().equals(((new StringBuilder()).append(schemaName).append(classifierName)
				                  .append(featureName)).toString()))
				{
					// The previous column is complete once the key changes, so it is added now.
					// The key joins the schema, table and column names with no separator.
					if (currentFeatureExt != null)
						addFeature(currentFeatureExt);

					// The canonical name is upper-cased unless the database is case sensitive, so
					// isCaseSensitive must already be set.
					currentFeatureExt = new Feature(null, schemaName, classifierName, featureName, getNameCanonicalForm(featureName));
					currentFeatureExt.setObjectId(featureId);
					currentFeatureExt.setTypeName(dataType);
					currentFeatureExt.setTypeDisplayName(dataType);
					currentFeatureExt.setSize(length);
					currentFeatureExt.setScale(psc);
					currentFeatureExt.setNullable(isNullable);
					currentFeatureExt.setPosition(position);
					currentFeatureExt.setDefaultValue(defaultValue);
					// The native id is object_id.column_id, for example 1234.5 for column_id 5 of
					// object 1234.
					currentFeatureExt.setNativeId(featureId + "." + columnId);

					// A non-null seed marks an identity column; its start, increment and last
					// value are stored, the last value as the maximum.
					if (seed != null)
					{
						// feature is identity
						currentFeatureExt.setIsIdentity(true);
						currentFeatureExt.setStartValue(seed);
						currentFeatureExt.setIncrement(increment);
						currentFeatureExt.setMaxValue(max);
					}
					if (isComputed == 1)
					{
						// computed column
						currentFeatureExt.setDefinition(definition);
					}
				}
				// Runs for every row, including the first row of a column, so each
				// extended-property row lands on the current feature.
				addExtendedProperty(currentFeatureExt, propertiesName, propertiesValue);
			}

			// The last column has no key change after it, so it is added here; an empty result
			// adds nothing.
			if (currentFeatureExt != null)
				addFeature(currentFeatureExt);
		}
		catch (SQLException e)
		{
			throw prepareLoadDbObjectsException(query, e);
		}
		finally
		{
			close(rsltSet);
			close(stnt);
		}

		// load user defined types features
		loadUserDefinedTypesFeatures(conn);
	}

	/**
	 * Ignores rows where the property name or value is null, which covers columns without extended
	 * properties. MS_Description goes through setComment and other names become UDPs.
	 */
	private void addExtendedProperty(Feature feature, String name, String value)
	{
		if (name != null && value != null)
		{
			if (name.equals("MS_Description"))
			{
				setComment(feature, value);
			}
			else
			{
				feature.addUDP(name, value);
			}
		}
	}

	/**
	 * Load user defined types features.
	 *
	 * @param conn
	 * @throws MIRException
	 */
	protected void loadUserDefinedTypesFeatures(Connection conn) throws MIRException
	{
		Statement stnt = null;
		ResultSet rsltSet = null;
		// Applies the same length rule as loadFeatures to the columns of user-defined table types.
		// No default, identity or extended-property columns are selected, so each row is exactly
		// one feature.
		String query = "SELECT schema_name(tt.schema_id) AS typeSchemaName, tt.name, c.name AS columnName,"
		// data type name
		      + " t.name AS typeName,"
		      // for case of char, varchar, nchar, nvarchar
		      + " CASE WHEN t.name IN('nchar', 'nvarchar') OR (t.is_user_defined=1 AND EXISTS"
		      + " (SELECT * FROM sys.types WHERE system_type_id=c.system_type_id AND name IN('nchar', 'nvarchar'))"
		      + ") THEN (CASE WHEN c.max_length=-1 THEN -1 ELSE c.max_length/2 END) ELSE " + "CASE  WHEN c.precision = 0 THEN c.max_length"
		      + " ELSE c.precision" + " END END AS ColumnLength," + "c.scale, c.is_nullable, c.column_id"

		      + " FROM sys.table_types tt"
		      + "    INNER JOIN sys.columns c ON c.object_id = tt.type_table_object_id"
		      + "    INNER JOIN sys.types t on t.user_type_id = c.user_type_id"
		      + " WHERE tt.is_user_defined = 1 AND tt.is_table_type = 1" + buildSchemaCondition("schema_name(tt.schema_id)");

		try
		{
			stnt = createStatement(conn);
			rsltSet = stnt.executeQuery(query);

			while (rsltSet.next())
			{
				String schemaName = rsltSet.getString(1);
				String classifierName = rsltSet.getString(2);
				String featureName = rsltSet.getString(3);

				String dataType = rsltSet.getString(4);
				int length = rsltSet.getInt(5);
				// Index 6 is scale, as in loadFeatures.
				int psc = rsltSet.getInt(6);
				boolean isNullable = (rsltSet.getInt(7) == 1);
				int position = rsltSet.getInt(8);

				Feature currentFeatureExt = new Feature(null, schemaName, classifierName, featureName, getNameCanonicalForm(featureName));

				currentFeatureExt.setTypeName(dataType);
				currentFeatureExt.setTypeDisplayName(dataType);
				currentFeatureExt.setSize(length);
				currentFeatureExt.setScale(psc);
				currentFeatureExt.setNullable(isNullable);
				currentFeatureExt.setPosition(position);
				// Records the type's own schema as the data type schema and marks the feature as
				// belonging to a TYPE classifier rather than a table.
				currentFeatureExt.setDataTypeSchema(schemaName);
				currentFeatureExt.setFeatureClassifierType(ClassifierType.TYPE);

				addFeature(currentFeatureExt);
			}
		}
		catch (SQLException e)
		{
			throw prepareLoadDbObjectsException(query, e);
		}
		finally
		{
			close(rsltSet);
			close(stnt);
		}
	}

	/**
	 * Load all primary and unique key columns.
	 *
	 * @param conn
	 * @param schemas
	 * @throws MIRException
	 */
	@Override
	protected void loadCandidateKeyColumns(Connection conn, Collection<Schema> schemas) throws MIRException
	{
		Statement stnt = null;
		ResultSet rsltSet = null;
		// PK and UQ constraints are matched to their backing index through unique_index_id;
		// index_column_id gives the column's position within the key.
		String query = "SELECT s.name, o.name, k.name, c.name, m.index_column_id, k.type"
		      + " FROM sys.index_columns m INNER JOIN sys.indexes i ON (m.object_id=i.object_id AND m.index_id=i.index_id)"
		      + "   INNER JOIN sys.objects o ON (i.object_id=o.object_id)"
		      + "   INNER JOIN sys.columns c ON (m.object_id=c.object_id AND m.column_id=c.column_id)"
		      + "   INNER JOIN sys.schemas s ON (o.schema_id=s.schema_id)"
		      + "   INNER JOIN sys.key_constraints k ON (m.object_id=k.parent_object_id AND m.index_id=k.unique_index_id)"
		      + " WHERE k.type IN ('PK','UQ') " + buildSchemaCondition("s.name") + buildTableCondition("o.name") + buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1");

		try
		{
			stnt = createStatement(conn);
			rsltSet = stnt.executeQuery(query);

			while (rsltSet.next())
			{
				String schemaName = rsltSet.getString(1);
				String classifierName = rsltSet.getString(2);
				String kcName = rsltSet.getString(3);
				String ccName = rsltSet.getString(4);
				short position = rsltSet.getShort(5);
				String kcType = rsltSet.getString(6);

				KeyColumn keyColumnExt = new KeyColumn(null, schemaName, classifierName, kcName, ccName);
				keyColumnExt.setPosition(position);
				// Only PK and UQ rows are returned, so every key column is unique and only the PK
				// rows are primary.
				keyColumnExt.setPrimary(kcType.equals("PK"));
				keyColumnExt.setUnique(kcType.equals("PK") || kcType.equals("UQ"));

				addCandidateKeyColumn(keyColumnExt);
			}
		}
		catch (SQLException e)
		{
			throw prepareLoadDbObjectsException(query, e);
		}
		finally
		{
			close(rsltSet);
			close(stnt);
		}
	}

	/**
	 * Load all foreign keys columns.
	 *
	 * @param conn
	 * @param schemas
	 * @throws MIRException
	 */
	@Override
	protected void loadForeignKeyColumns(Connection conn, Collection<Schema> schemas) throws MIRException
	{
		Statement stnt = null;
		ResultSet rsltSet = null;
		// Each row pairs a foreign key column with the referenced column. The referenced
		// constraint is found through key_index_id, the unique index the foreign key points at.
		String query = "SELECT ps.name, po.name, pk.name, pc.name,"
		      + "   fs.name, fo.name, fk.name, fc.name, "
		      + "   m.constraint_column_id, fk.delete_referential_action_desc, fk.update_referential_action_desc, "
		      + "   fk.is_disabled "
		      + "FROM sys.foreign_key_columns m"
		      + " INNER JOIN sys.foreign_keys fk ON (fk.object_id=m.constraint_object_id)"
		      + "   INNER JOIN sys.objects fo ON (fo.object_id=fk.parent_object_id)"
		      + "   INNER JOIN sys.schemas fs ON (fs.schema_id=fo.schema_id)"
		      + "   INNER JOIN sys.columns fc ON (fc.object_id=m.parent_object_id AND fc.column_id=m.parent_column_id)"
		      + "   INNER JOIN sys.key_constraints pk ON (pk.parent_object_id=m.referenced_object_id AND pk.unique_index_id=fk.key_index_id)"
		      + "   INNER JOIN sys.objects po ON (po.object_id=pk.parent_object_id)"
		      + "   INNER JOIN sys.schemas ps ON (ps.schema_id=po.schema_id)"
		      + "   INNER JOIN sys.columns pc ON (pc.object_id=m.referenced_object_id AND pc.column_id=m.referenced_column_id)"
		      + " WHERE fk.type = 'F' " + buildSchemaCondition("fs.name") + buildTableCondition("fo.name") + buildSystemObjectsCondition("fo.is_ms_shipped", "<>", "1");

		try
		{
			stnt = createStatement(conn);
			rsltSet = stnt.executeQuery(query);

			while (rsltSet.next())
			{
				String schemaName1 = rsltSet.getString(1);
				String classifierName1 = rsltSet.getString(2);
				String kcName1 = rsltSet.getString(3);
				String ccName1 = rsltSet.getString(4);

				String schemaName2 = rsltSet.getString(5);
				String classifierName2 = rsltSet.getString(6);
				String kcName2 = rsltSet.getString(7);
				String ccName2 = rsltSet.getString(8);

				short position = rsltSet.getShort(9);

				String deleteRule = rsltSet.getString(10);
				String updateRule = rsltSet.getString(11);
				boolean isDisabled = rsltSet.getInt(12) == 1;

				// keyCol1 is the referenced side, carrying its PK or UQ constraint name. keyCol2
				// is the referencing column with the foreign key's name, and only it gets the
				// position from constraint_column_id.
				KeyColumn keyCol1 = new KeyColumn(null, schemaName1, classifierName1, kcName1, ccName1);
				KeyColumn keyCol2 = new KeyColumn(null, schemaName2, classifierName2, kcName2, ccName2);

				keyCol2.setPosition(position);

				Association association = new Association(keyCol1, keyCol2);

				// CASCADE maps to CASCADE and NO_ACTION to NONE; any other action, such as
				// SET_NULL or SET_DEFAULT, becomes UNSPECIFIED. Update rules use the same mapping.
				if (deleteRule.equals("CASCADE"))
				{
					association.setDeleteRule(RuleType.CASCADE);
				}
				else if (deleteRule.equals("NO_ACTION"))
				{
					association.setDeleteRule(RuleType.NONE);
				}
				else
					association.setDeleteRule(RuleType.UNSPECIFIED);

				if (updateRule.equals("CASCADE"))
				{
					association.setUpdateRule(RuleType.CASCADE);
				}
				else if (updateRule.equals("NO_ACTION"))
				{
					association.setUpdateRule(RuleType.NONE);
				}
				else
					association.setUpdateRule(RuleType.UNSPECIFIED);

				association.setDisabled(isDisabled);

				addForeignKeyColumn(association);
			}
		}
		catch (SQLException e)
		{
			throw prepareLoadDbObjectsException(query, e);
		}
		finally
		{
			close(rsltSet);
			close(stnt);
		}
	}

	/**
	 * Load database indexes columns.
	 *
	 * @param conn
	 * @param schemas
	 * @throws MIRException
	 */
	@Override
	protected void loadIndexMembers(Connection conn, Collection<Schema> schemas) throws MIRException
	{
		Statement stnt = null;
		ResultSet rsltSet = null;
		// Returns every index on the filtered objects, including those behind PK and UQ
		// constraints, with one row per index column.
		String query = "SELECT i.name, i.type_desc, i.is_unique, s.name, o.name, c.name, m.index_column_id, m.is_descending_key, i.is_disabled"
		      + " FROM sys.index_columns m INNER JOIN sys.indexes i ON (m.object_id=i.object_id AND m.index_id=i.index_id) "
		      + " INNER JOIN sys.objects o ON (i.object_id=o.object_id)"
		      + "   INNER JOIN sys.columns c ON (m.object_id=c.object_id AND m.column_id=c.column_id)"
		      + "   INNER JOIN sys.schemas s ON (o.schema_id=s.schema_id)" + " WHERE 1=1 " + buildSchemaCondition("s.name") + buildTableCondition("o.name")
		      + buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1");

		try
		{
			stnt = createStatement(conn);
			rsltSet = stnt.executeQuery(query);

			while (rsltSet.next())
			{
				String name = rsltSet.getString(1);
				// Only a type_desc of exactly CLUSTERED counts; NONCLUSTERED and the columnstore
				// kinds are not treated as clustered.
				boolean isClustered = rsltSet.getString(2).equals("CLUSTERED");
				boolean isUnique = (rsltSet.getInt(3) == 1);
				String schemaName = rsltSet.getString(4);
				String classifierName = rsltSet.getString(5);
				String featureName = rsltSet.getString(6);
				short sz = rsltSet.getShort(7);
				// is_descending_key 0 means the column is sorted ascending.
				boolean isAscending = (rsltSet.getInt(8) == 0);
				boolean isDisabled = (rsltSet.getInt(9) == 1);

				IndexMember indexMembers = new IndexMember(null, schemaName, classifierName, name, featureName);

				indexMembers.setPosition(sz);
				indexMembers.setUnique(isUnique);
				indexMembers.setClustered(isClustered);
				indexMembers.setAscending(isAscending);
				indexMembers.setDisabled(isDisabled);

				addIndexMember(indexMembers);
			}
		}
		catch (SQLException e)
		{
			throw prepareLoadDbObjectsException(query, e);
		}
		finally
		{
			close(rsltSet);
			close(stnt);
		}
	}

	/**
	 * Exports stored procedures and functions.
	 *
	 * @param conn
	 * @param schemas
	 * @throws MIRException
	 */
	@Override
	protected void loadProcedures(Connection conn, Collection<Schema> schemas) throws MIRException
	{
		Statement stnt = null;
		ResultSet rsltSet = null;
		// Selects procedures (P) and the three function kinds, with the MS_Description text from a
		// correlated subquery. Objects tagged with the microsoft_database_tools_support extended
		// property are skipped.
		String query = "SELECT s.name, o.name, o.type_desc, (SELECT CAST(p.value AS NVARCHAR(MAX))"
		      + " 	FROM sys.extended_properties p"
		      + " 	WHERE p.name='MS_Description' AND "
		      + " 		  p.major_id=o.object_id AND "
		      + " 		  p.minor_id=0 AND class=1), o.type, m.uses_quoted_identifier "
		      + " FROM sys.objects o INNER JOIN sys.schemas s ON (o.schema_id=s.schema_id)"
		      + " INNER JOIN sys.sql_modules m ON (o.object_id=m.object_id)"
		      + " WHERE 	o.name IS NOT NULL "
		      + " 	AND o.type IN ('TF', 'P', 'FN', 'IF') " + buildSchemaCondition("s.name") + buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1")
		      + " 	AND NOT EXISTS ("
		      + " 		SELECT * FROM sys.extended_properties p "
		      + " 		WHERE p.major_id=o.object_id "
		      + " 		  AND p.minor_id=0 AND class=1 "
		      + " 		  AND p.name='microsoft_database_tools_support'"
		      + " 	)";
		// The procedure name filter is appended after the NOT EXISTS clause, so it becomes one
		// more condition of the WHERE clause.
		query += options.getProceduresFilter("o.name");

		try
		{
			stnt = createStatement(conn);
			rsltSet = stnt.executeQuery(query);

			while (rsltSet.next())
			{
				String schemaName = rsltSet.getString(1);
				String proName = rsltSet.getString(2);
				String description = rsltSet.getString(4);
				String procType = rsltSet.getString(5);
				boolean isQuotedIdentifier = (rsltSet.getInt(6) == 1);

				// parseProcedureType maps the type code; an unmapped code gives an empty type
				// string.
				Procedure procedureExt = new Procedure(null, schemaName, null, proName, parseProcedureType(procType));
				setComment(procedureExt, description);
				procedureExt.setQuotedIdentifier(isQuotedIdentifier);

				addProcedure(procedureExt);

			}
		}
		catch (SQLException e)
		{
			throw prepareLoadDbObjectsException(query, e);
		}
		finally
		{
			close(rsltSet);
			close(stnt);
		}
	}

	/**
	 * Return constant that identifies procedure type(PROCEDURE, FUNCTION).
	 *
	 * @param type
	 * @return
	 */
	private String parseProcedureType(String type)
	{
		String procType = "";
		// o.type is a two-character code, so one-letter codes such as P arrive padded with a
		// space; trimming lets P match.
		switch (type.trim())
		{
		case "TF":
		case "FN":
		case "IF":
			procType = "FUNCTION";
			break;
		case "P":
			procType = "PROCEDURE";
			break;
		default:
			BLIB.DBG_DEBUG.log("The procedure type '" + type + "' doens't supported (parseProcedureType)");
			break;
		}

		return procType;
	}

	/**
	 * Load database triggers.
	 *
	 * @param conn
	 * @param schemas
	 * @throws MIRException
	 */
	@Override
	protected void loadTriggers(Connection conn, Collection<Schema> schemas) throws MIRException
	{
		Statement stnt = null;
		ResultSet rsltSet = null;
		// Returns one row per trigger event, so a trigger firing on INSERT and UPDATE yields two
		// rows and two Trigger objects. The parent object and its schema give the owner.
		String query = "SELECT s.name, o.name, t.is_instead_of_trigger,"
		      + "	e.is_first, e.is_last, e.type, e.type_desc," + "	ps.name, p.name, p.type_desc AS OwnerType,"
		      + "	t.is_disabled" + " FROM sys.objects o"
		      + "	INNER JOIN sys.schemas s ON (o.schema_id = s.schema_id)"
		      + "	INNER JOIN sys.triggers t ON (o.object_id = t.object_id)"
		      + "	INNER JOIN sys.trigger_events e ON (o.object_id = e.object_id)"
		      + "	INNER JOIN sys.objects p  ON(t.parent_id = p.object_id)"
		      + "	INNER JOIN sys.schemas ps ON (p.schema_id = ps.schema_id)"
		      + " WHERE 1=1 " + buildSchemaCondition("s.name") + buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1");

		try
		{
			stnt = createStatement(conn);
			rsltSet = stnt.executeQuery(query);

			while (rsltSet.next())
			{
				String schemaName = rsltSet.getString(1);
				String name = rsltSet.getString(2);
				// parse fire type
				int triggerTypeInteger = rsltSet.getInt(3);
				int isFirstID = rsltSet.getInt(4);
				int isLastID = rsltSet.getInt(5);
				// Fire position is 1 by default and for last triggers, 0 for first triggers and 2
				// for INSTEAD OF triggers, which overrides the other two; an INSTEAD OF trigger
				// marked first therefore gets 2.
				byte firePosition = 1;

				byte typeID = (byte) rsltSet.getInt(6);
				String operation = rsltSet.getString(7);

				String ownerSchemaName = rsltSet.getString(8);
				String classifierName = rsltSet.getString(9);
				String definitionOwnerType = rsltSet.getString(10);

				boolean isDisabled = rsltSet.getInt(11) == 1;

				// determine fire type
				if (isFirstID == 1)
					firePosition = 0;
				else if (isLastID == 1)
					firePosition = 1;
				if (triggerTypeInteger == 1)
					firePosition = 2;

				// operation
				TriggerEventType operationType = Trigger.TriggerEventType.UNDEFINED;

				// Event types 1, 2 and 3 map to INSERT, UPDATE and DELETE; any other value leaves
				// UNDEFINED.
				switch (typeID)
				{
				case 1:
					operationType = Trigger.TriggerEventType.INSERT;
					break;
				case 2:
					operationType = Trigger.TriggerEventType.UPDATE;
					break;
				case 3:
					operationType = Trigger.TriggerEventType.DELETE;
					break;
				default:
					break;
				}

				TriggerOwnerType ownerType = Trigger.TriggerOwnerType.TABLE;

				// Any owner that is not a view is recorded as a table.
				if (definitionOwnerType.equalsIgnoreCase("VIEW"))
					ownerType = Trigger.TriggerOwnerType.VIEW;

				Trigger trigger = new Trigger(null, schemaName, name, ownerType, null, ownerSchemaName, classifierName, firePosition, operationType);

				// The event's type_desc text is what passes through setComment, so it becomes the
				// trigger's comment or the configured UDP.
				setComment(trigger, operation);
				trigger.setDisabled(isDisabled);

				addTrigger(trigger);
			}
		}
		catch (SQLException e)
		{
			throw prepareLoadDbObjectsException(query, e);
		}
		finally
		{
			close(rsltSet);
			close(stnt);
		}
	}

	/**
	 * Load result set columns and procedure arguments.
	 *
	 * @param conn
	 * @param schemas
	 * @throws MIRException
	 */
	@Override
	protected void loadArguments(Connection conn, Collection<Schema> schemas) throws MIRException
	{
		Statement stnt = null;
		ResultSet rsltSet = null;
		// Length is the precision when that is non-zero and max_length otherwise. The default
		// value is cast to NVARCHAR(MAX) because sys.parameters stores it as sql_variant.
		String query = "SELECT s.name, o.name, p.name, t.name, "
		      + "	CASE when p.precision = 0 THEN p.max_length ELSE p.precision END, "
		      + "	p.scale, p.parameter_id, "
		      + "	CAST(p.default_value AS NVARCHAR(MAX)), "
		      + "	p.is_output "
		      + "FROM sys.parameters p "
		      + "	INNER JOIN sys.objects o ON (p.object_id=o.object_id) "
		      + "	INNER JOIN sys.schemas s ON (o.schema_id=s.schema_id) "
		      + "	INNER JOIN sys.types t ON (p.user_type_id=t.user_type_id) "
		      + "WHERE   o.type IN ('TF', 'P', 'FN', 'IF') " + buildSchemaCondition("s.name") + buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1")
		      + "  AND NOT EXISTS ("
		      + "		SELECT * FROM sys.extended_properties p "
		      + "		WHERE p.major_id=o.object_id "
		      + "		AND p.minor_id=0 AND class=1 "
		      + "		AND p.name='microsoft_database_tools_support')";
		query += options.getProceduresFilter("o.name");

		try
		{
			stnt = createStatement(conn);
			rsltSet = stnt.executeQuery(query);

			while (rsltSet.next())
			{
				String schemaName = rsltSet.getString(1);
				String proName = rsltSet.getString(2);
				String argName = rsltSet.getString(3);
				String dataType = rsltSet.getString(4);
				int length = rsltSet.getInt(5);
				int psc = rsltSet.getInt(6);
				int position = rsltSet.getInt(7);
				String defaultValue = rsltSet.getString(8);
				String isOut = rsltSet.getString(9);

				Argument argument = new Argument(null, schemaName, null, proName, argName, getNameCanonicalForm(argName));

				argument.setTypeName(dataType);
				argument.setTypeDisplayName(dataType);
				argument.setSize(length);
				argument.setScale(psc);
				argument.setPosition(position);
				argument.setDefaultValue(defaultValue);

				// is_output is read as text. Output rows with an empty name become RESULT, named
				// output parameters become OUT, and everything else becomes IN.
				if (isOut.equalsIgnoreCase("1"))
				{
					if (argName.isEmpty())
						argument.setKind(ArgumentType.RESULT);
					else
						argument.setKind(ArgumentType.OUT);
				}
				else
				{
					argument.setKind(ArgumentType.IN);
				}

				addArgument(argument);
			}
		}
		catch (SQLException e)
		{
			throw prepareLoadDbObjectsException(query, e);
		}
		finally
		{
			close(rsltSet);
			close(stnt);
		}
	}

	/**
	 * Load synonyms.
	 *
	 * @param conn
	 * @param schemas
	 * @throws MIRException
	 */
	@Override
	protected void loadSynonyms(Connection conn, Collection<Schema> schemas) throws MIRException
	{
		Statement stnt = null;
		ResultSet rsltSet = null;
		String query = "SELECT s.name, a.name, a.base_object_name" + " FROM sys.synonyms a"
		      + " INNER JOIN sys.schemas s ON (a.schema_id=s.schema_id)" + " WHERE 1=1 "
		      + buildSchemaCondition("s.name");

		try
		{
			stnt = createStatement(conn);
			rsltSet = stnt.executeQuery(query);

			while (rsltSet.next())
			{
				String schemaName = rsltSet.getString(1);
				String name = rsltSet.getString(2);
				String baseName = rsltSet.getString(3);

				String catalog = null, schema = null, objectName = null;

				// CatalogQualifier is built from the synonym's base object name and the synonym's
				// own schema. Catalog, schema and object are filled only when hasValidState is
				// true; otherwise all three stay null.
				CatalogQualifier cq = new CatalogQualifier(baseName, schemaName);

				if (cq.hasValidState())
				{
					catalog = cq.getCatalog();

					// The schema part is upper-cased in case-insensitive databases, matching
					// getNameCanonicalForm.
					if (isCaseSensitive)
						schema = cq.getSchema();
					else
						schema = cq.getSchema().toUpperCase();

					objectName = cq.getTable();
				}

				Synonym synonym = new Synonym(null, schemaName, name, catalog, schema, objectName);

				addSynonym(synonym);
			}
		}
		catch (SQLException e)
		{
			throw prepareLoadDbObjectsException(query, e);
		}
		finally
		{
			close(rsltSet);
			close(stnt);
		}
	}

	/**
	 * Load SQL text of procedures, triggers and views.
	 *
	 * @param conn
	 * @param schemas
	 * @throws MIRException
	 */
	@Override
	protected void loadSqlTexts(Connection conn, Collection<Schema> schemas) throws MIRException
	{
		Statement stnt = null;
		ResultSet rsltSet = null;

		// Views and triggers are always included, and procedure and function code only when the
		// options ask for stored procedure code. The parent-object join gives each trigger its
		// owning table and is null for objects without a parent.
		String query = "SELECT s.name, o.name, o.type_desc, t.definition,"
		      + " 	ps.name, p.name" + " FROM sys.sql_modules t"
		      + " 	INNER JOIN sys.objects o ON (t.object_id=o.object_id)"
		      + " 	INNER JOIN sys.schemas s ON (o.schema_id=s.schema_id)"
		      + " 	LEFT OUTER JOIN sys.objects p ON (o.parent_object_id=p.object_id)"
		      + " 	LEFT OUTER JOIN sys.schemas ps ON (p.schema_id=ps.schema_id)" + " WHERE o.type IN ('V', "
		      // sql text of stored procedures and functions
		      + ((options.isImportStoredProceduresCode()) ? "'TF', 'P', 'FN', 'IF', " : "") + "'TR')"
		      + buildSchemaCondition("s.name") + buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1");

		try
		{
			stnt = createStatement(conn);
			rsltSet = stnt.executeQuery(query);

			while (rsltSet.next())
			{
				String schemaName = rsltSet.getString(1);
				String name = rsltSet.getString(2);

				String type = rsltSet.getString(3);
				String description = rsltSet.getString(4);
				String ownerSchemaName = rsltSet.getString(5);
				String ownerName = rsltSet.getString(6);

				SqlText sqlText = new SqlText(null, schemaName, name, ownerSchemaName, ownerName);

				// type_desc decides the kind: the four procedure and function descriptions give
				// PROCEDURE, SQL_TRIGGER gives TRIGGER, and anything else is treated as VIEW.
				if (type.equals("SQL_STORED_PROCEDURE") || type.equals("SQL_TABLE_VALUED_FUNCTION")
				      || type.equals("SQL_INLINE_TABLE_VALUED_FUNCTION") || type.equals("SQL_SCALAR_FUNCTION"))
					sqlText.setObjectType(SqlText.ObjectType.PROCEDURE);
				else if (type.equals("SQL_TRIGGER"))
					sqlText.setObjectType(SqlText.ObjectType.TRIGGER);
				else
					sqlText.setObjectType(SqlText.ObjectType.VIEW);

				// The definition column holds the module's full SQL text.
				sqlText.setSqlText(description);
				addSqlText(sqlText);
			}
		}
		catch (SQLException e)
		{
			throw prepareLoadDbObjectsException(query, e);
		}
		finally
		{
			close(rsltSet);
			close(stnt);
		}
	}

	/**
	 * Load the database creation date and the last modification date of its objects.
	 *
	 * @param conn
	 * @param schemas
	 * @throws MIRException
	 */
	@Override
	protected void loadTimeProperties(Connection conn, Collection<Schema> schemas) throws MIRException
	{
		// Both dates start at the default date and keep it if their query returns no row.
		MIRDate createTime = getDefaultDate();
		MIRDate modifyTime = getDefaultDate();
		ResultSet rsltSet = null;
		Statement stnt = null;
		String query = "";

		try
		{
			// The current catalog name is quoted as a string literal with quoteName;
			// String.valueOf turns a null catalog into the text null.
			query = "SELECT create_date FROM sys.databases WHERE name=" + quoteName(String.valueOf(conn.getCatalog()));
			stnt = createStatement(conn);
			rsltSet = stnt.executeQuery(query);

			while (rsltSet.next())
			{
				createTime = getDateFromResultSet(rsltSet, 1, true);
			}
		}
		catch (final SQLException e)
		{
			throw prepareLoadDbObjectsException(query, e);
		}
		finally
		{
			close(rsltSet);
			close(stnt);
		}

		// The modification time is the newest modify_date among all objects in the filtered
		// schemas, system objects included, since no system-object condition is added.
		query = "SELECT MAX(o.modify_date) FROM sys.all_objects o INNER JOIN sys.schemas s ON o.schema_id = s.schema_id WHERE 1=1"
				+ buildSchemaCondition("s.name");

		try
		{
			stnt = createStatement(conn);
			rsltSet = stnt.executeQuery(query);

			while (rsltSet.next())
			{
				modifyTime = getDateFromResultSet(rsltSet, 1, true);
			}
		}
		catch (final SQLException e)
		{
			throw prepareLoadDbObjectsException(query, e);
		}
		finally
		{
			close(rsltSet);
			close(stnt);
		}

		setDate(createTime, modifyTime);
	}

	/**
	 * Load sequence's database.
	 *
	 * @param conn
	 * @param schemas
	 * @throws MIRException
	 */
	@Override
	protected void loadSequences(Connection conn, Collection<Schema> schemas) throws MIRException
	{
		Statement stnt = null;
		ResultSet rsltSet = null;
		// Start, increment, minimum and maximum are converted to text, which keeps their exact
		// values for any numeric sequence type. The type join uses only system types, giving the
		// sequence's base type name.
		String query = "SELECT s.name, q.name, "
		      + "	CONVERT(varchar(50), q.start_value), "
		      + "	CONVERT(varchar(50), q.increment), "
		      + "	CONVERT(varchar(50), q.minimum_value), "
		      + "	CONVERT(varchar(50), q.maximum_value), "
		      + "	q.is_cycling, q.is_cached, q.cache_size, "
		      + "	q.precision, q.scale, t.name FROM sys.sequences q"
		      + "	INNER JOIN sys.schemas s ON (q.schema_id = s.schema_id) "
		      + "	INNER JOIN sys.types t ON (q.system_type_id = t.system_type_id AND t.is_user_defined=0) WHERE 1=1 "
		      + buildSchemaCondition("s.name") + buildSystemObjectsCondition("q.is_ms_shipped", "<>", "1");

		try
		{
			stnt = createStatement(conn);
			rsltSet = stnt.executeQuery(query);

			while (rsltSet.next())
			{
				String schemaName = rsltSet.getString(1);
				String sequenceName = rsltSet.getString(2);
				String startValue = rsltSet.getString(3);
				String incrementValue = rsltSet.getString(4);
				String minValue = rsltSet.getString(5);
				String maxValue = rsltSet.getString(6);
				boolean cycle = rsltSet.getBoolean(7);

				String cache = null;
				boolean isCached = rsltSet.getBoolean(8);
				// The cache size is kept only for cached sequences; otherwise the cache option
				// stays null.
				if (isCached)
					cache = String.valueOf(rsltSet.getInt(9));

				int length = rsltSet.getInt(10);
				int psc = rsltSet.getInt(11);
				String type = rsltSet.getString(12);

				Sequence sequence = new Sequence(null, schemaName, sequenceName, startValue, incrementValue);
				// Sequences get an empty comment; no description is loaded for them.
				sequence.setComment("");

				sequence.setTypeName(type);
				sequence.setTypeDisplayName(type);
				sequence.setSize(length);
				sequence.setScale(psc);
				sequence.setMinValue(minValue);
				sequence.setMaxValue(maxValue);
				sequence.setCycleOption(cycle);
				sequence.setCacheOption(cache);

				addSequence(sequence);
			}
		}
		catch (SQLException e)
		{
			throw prepareLoadDbObjectsException(query, e);
		}
		finally
		{
			close(rsltSet);
			close(stnt);
		}
	}

	/**
	 * Converts this name to the canonical form depending on whether or not the database supports case sensitive naming.
	 *
	 * @param name
	 * @return
	 */
	@Override
	protected String getNameCanonicalForm(String name)
	{
		// In a case-insensitive database names are upper-cased, so OrderId becomes ORDERID; in a
		// case-sensitive one the name is returned unchanged.
		if (isCaseSensitive)
			return name;
		else
			return name.toUpperCase();
	}

	/**
	 * Return the datatype mapping code.
	 *
	 * @return
	 */
	@Override
	public String getDatatypeMappingCode()
	{
		return "MICROSOFT SQL SERVER";
	}

	/**
	 * Creates an instance of the class to get information about JDBC-driver of database.
	 *
	 * @return JDBC driver info.
	 */
	@Override
	protected JdbcDriverInfo getJdbcDriverInfo()
	{
		// Created on the first call and reused afterwards.
		if (driverInfo == null)
		{
			driverInfo = new JdbcDriverInfo("Microsoft JDBC Driver 12.1 for SQL Server", 12, 1, 4, 3);
		}
		return driverInfo;
	}

	/**
	 * Method form fully qualified table name from the specified table and owner names.
	 *
	 * @param owner
	 * @param table
	 * @return fully qualified table name
	 */
	@Override
	public String buildQueryTableName(String owner, String table)
	{
		// Wraps each part in square brackets, so owner dbo and table orders give [dbo].[orders].
		return String.format("[%s].[%s]", owner, table);
	}

	/**
	 * Returns the bracket-quoted column name; the schema and table names are not used.
	 *
	 * @param schemaName
	 * @param tableName
	 * @param columnName
	 * @return
	 */
	@Override
	public String buildQueryColumnName(String schemaName, String tableName, String columnName)
	{
		return String.format("[%s]", columnName);
	}

	/**
	 * Reports 1 for a case-sensitive database and 2 for a case-insensitive one, the same codes
	 * that getServerCase uses for the server collation.
	 */
	@Override
	protected int getCaseSensitive()
	{
		return isCaseSensitive ? 1 : 2;
	}

	/**
	 * Load database classifiers checksum (tables) and their properties.
	 *
	 * @throws MIRException
	 */
	@Override
	public SchemaChecksumData loadChecksumData() throws MIRException
	{
		// Counts objects and takes their newest modify_date across several kinds: tables and views
		// passing the table filter, and PK, FK and trigger objects whose parent user table passes
		// it. The schema and system filters are appended after the outer closing parenthesis, so
		// they apply to every OR branch.
		String query = "SELECT count(*) AS count, MAX(o.modify_date) AS modify_date FROM sys.objects o INNER JOIN sys.schemas s ON (o.schema_id=s.schema_id)"
		      + " WHERE ( (o.type IN ('U', 'V')" + buildTableCondition("o.name") + ") " +
		      "OR (o.type IN ('PK', 'F', 'TR') AND o.parent_object_id IN (SELECT t.object_id FROM sys.objects t WHERE t.type='U'"
		      + buildTableCondition("t.name") + ")) ";

		// UQ constraints count toward the checksum only when indexes are imported, and procedures
		// and functions only when stored procedures are imported.
		if (options.isImportIndexes())
			query += "OR (o.type='UQ' AND o.parent_object_id IN (SELECT t.object_id FROM sys.objects t WHERE t.type='U'" + buildTableCondition("t.name")
			      + ")) ";

		// Stored procedures and functions
		if (options.isImportStoredProcedures())
		{
			query += "OR (o.type IN ('TF', 'IF', 'FN', 'P')" + options.getProceduresFilter("o.name") + ") ";
		}

		// Synonyms
		query += "OR (o.type='SN'" + " AND o.name IN (SELECT s.name FROM sys.synonyms s" + " WHERE s.type='SN'"
		      + buildTableCondition("REVERSE(SUBSTRING(REVERSE(s.base_object_name),2,CHARINDEX('[', REVERSE(s.base_object_name))-2))") + ")" + ") ";
		// Closes the OR list with all sequences (type SO). The synonym branch just above keeps
		// synonyms whose base object's last bracketed part passes the table filter: for
		// [db].[dbo].[orders] the reversed text starts ]sredro[, CHARINDEX of [ is 8, SUBSTRING
		// from 2 for 6 characters gives sredro, and reversing that yields orders.
		query += "OR (o.type='SO')) ";

		query += buildSchemaCondition("s.name") + buildSystemObjectsCondition("o.is_ms_shipped", "<>", "1");

		// The finished query is handed to the inherited getChecksumData.
		return getChecksumData(query);
	}

	/**
	 * Clears the loaded metadata stores on every call. It re-initialises and switches the
	 * connection only when the driver properties do not already name this catalog under
	 * catalogDriverOption. An SQLException while switching is logged and rethrown as a
	 * MIRException that carries only its message.
	 */
	@Override
	public void setCatalog(String catalog, String catalogDriverOption) throws MIRException
	{
		metadataStoresClear();
		try
		{
			Properties driverProperties = options.getDriverProperties();
			boolean isChangeDb = ((driverProperties.getProperty(catalogDriverOption) == null)
			      || (!driverProperties.getProperty(catalogDriverOption).equals(catalog)));
			if (isChangeDb)
			{
				init(options);
				options.addDriverOption(catalogDriverOption, catalog);
				dbEnv.getDbConnection().setCatalog(catalog);
			}
		}
		catch (SQLException e)
		{
			BLIB.DBG_DEBUG.log("Can not switch to the database '" + catalog + "'.");
			throw new MIRException(e.getMessage());
		}
	}

	/**
	 * Builds a single-quoted SQL string literal and doubles any embedded quote, so it's becomes
	 * 'it''s'.
	 */
	private String quoteName(String name)
	{
		final String sqlName = name.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$

		return "'" + sqlName + "'"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Returns one or three query strings for sampling a table's rows. The row count is the sum of
	 * sys.partitions rows for the heap or clustered index (index_id below 2).
	 */
	@Override
	public List<String> buildQueryRandom(final Connection conn, final String schema, final String table, final String columnList, final long expectedRecordsNum) throws MIRException
	{
		ResultSet rs = null;
		Statement st = null;
		final List<String> ret = new LinkedList<String>();
		final String tableFullName = buildQueryTableName(schema, table);
		long tableRowCount = 0;
		final String countQuery = "SELECT SUM(p.rows) AS rows FROM sys.tables t INNER JOIN sys.schemas s ON t.schema_id = s.schema_id INNER JOIN sys.partitions p ON t.object_id = p.object_id INNER JOIN sys.indexes i ON p.object_id = i.object_id AND p.index_id = i.index_id WHERE s.name = " + quoteName(schema) + //$NON-NLS-1$
		      "AND t.name = " + quoteName(table) + //$NON-NLS-1$
		      "AND i.index_id < 2"; //$NON-NLS-1$

		try
		{
			st = conn.createStatement();
			rs = st.executeQuery(countQuery);
			if (rs.next())
			{
				tableRowCount = rs.getLong(1);
			}
		}
		catch (final SQLException x)
		{
			throw prepareLoadDbObjectsException(countQuery, x);
		}
		finally
		{
			close(rs);
			close(st);
		}

		final String selectClause = "SELECT TOP " + Long.toString(expectedRecordsNum); //$NON-NLS-1$
		final String fullScanSelectQuery = selectClause + " " + columnList + " FROM " + tableFullName + " ORDER BY NEWID()"; //$NON-NLS-1$ 
		// The TABLESAMPLE size asks for the requested rows plus 5% of the table, capped at the
		// table size: 100 requested from 200,000 rows gives 100 + 10,000 = 10,100 rows.
		final long rowsEstimate = expectedRecordsNum + tableRowCount * 5 / 100;
		long rowCount = (rowsEstimate > tableRowCount) ? tableRowCount : rowsEstimate;
		final String tableSample = " TABLESAMPLE (" + rowCount + " ROWS)"; //$NON-NLS-1$ //$NON-NLS-2$
		final String randomSelectQuery = selectClause + " " + columnList + " FROM " + tableFullName + tableSample; //$NON-NLS-1$ 
		final long TABLE_ROWS_MAX = 50000;

		// Above 50,000 rows the list holds the TABLESAMPLE query, then the marker S0001, then the
		// ORDER BY NEWID() full scan; smaller tables get only the full scan.
		if (tableRowCount > TABLE_ROWS_MAX)
		{
			// TABLESAMPLE is rough approx.
			// so a few more rows than requested are sampled
			ret.add(0, randomSelectQuery);
			ret.add(1, "S0001");
			ret.add(2, fullScanSelectQuery);
		}
		else
		{
			ret.add(0, fullScanSelectQuery);
		}

		return ret;
	}

	/**
	 * Catalogs are supported: loadCatalogs lists them and setCatalog switches between them.
	 */
	@Override
	public boolean isCatalogSupported()
	{
		return true;
	}

	@Override
	public String getDataQueryTemplate()
	{
		return "SELECT TOP @recordsLimit @columns FROM @from";
	}

	// server options
	protected String serverCollation = "";

	/**
	 * @return server collation
	 */
	public String getServerCollation()
	{
		return serverCollation;
	}

	/**
	 * Returns 2 when the server collation name contains _CI and 1 otherwise, including while
	 * serverCollation still holds its empty default.
	 */
	@Override
	public byte getServerCase()
	{
		return serverCollation.contains("_CI") ? (byte) 2 : 1;
	}
}
