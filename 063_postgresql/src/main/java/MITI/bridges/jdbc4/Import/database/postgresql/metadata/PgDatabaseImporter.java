/*
 * Reads PostgreSQL catalog metadata over JDBC and turns it into the importer's model objects.
 * These cover databases and schemas, tables and views with their columns, primary and foreign
 * keys, indexes, functions with arguments and source, triggers, sequences and, when a query is
 * configured, synonyms. Each loader builds one catalog query, appends buildSchemaCondition over
 * the systemSchemas text and often buildTableCondition, then walks the rows and passes new objects
 * to the inherited add methods. Several query shapes change with the server's major and minor
 * version. Both constructors call init, which fills systemSchemas before any query uses it. The
 * class also supplies vendor SQL for row sampling, quoted names and a change checksum.
 */
package MITI.bridges.jdbc4.Import.database.postgresql.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mimb.JdbcImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.ModelItemImporter;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Argument.ArgumentType;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Association.RuleType;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Classifier.ClassifierType;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.IndexMember;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.Sequence;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.objects.Synonym;
import MITI.bridges.jdbc4.Import.database.objects.Trigger;
import MITI.bridges.jdbc4.Import.database.objects.Trigger.TriggerOwnerType;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRJdbcPostgreSql.MBI_JDBCPOST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

/**
 * PostgreSQL-specific importer: overrides the inherited load steps with queries on pg_catalog and
 * information_schema views.
 */
public class PgDatabaseImporter extends DatabaseImporter
{
	/**
	 * Static, so it is shared by every importer in the JVM; once set by loadChecksumData, the
	 * track_commit_timestamp notice is not logged again.
	 */
	protected static boolean isPrintMessage = false;
	/**
	 * Comma-separated text built from SYSTEM_SCHEMAS; it is passed to every buildSchemaCondition
	 * call and also searched in loadSchemas.
	 */
	protected String systemSchemas = "";
	/**
	 * Case-insensitive set, so "Information_Schema" and "information_schema" count as one entry.
	 */
	private final TreeSet<String> SYSTEM_SCHEMAS = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
	protected static final String ARRAY = "ARRAY";
	/**
	 * True when more than one catalog is requested; read by isCatalogSupported.
	 */
	private boolean isSeveralCatalogs;

	public PgDatabaseImporter(ImportOptions importOptions, DatabaseEnvironmentImporter importerSession) throws MIRException
	{
		super(importOptions, importerSession);
		init();
	}

	public PgDatabaseImporter(ImportOptions importOptions) throws MIRException
	{
		super(importOptions);
		init();
	}

	/**
	 * Shared by both constructors, so the system schema list and database type are set before any
	 * load method runs.
	 */
	private void init()
	{
		// several databases are imported one model each, as the catalogs of the server
		isSeveralCatalogs = options.getCatalogs().size() > 1;
		// Functions may share a name, so procedures and arguments below are tied together by the
		// function oid rather than by name.
		supportsOperationsOverloading = true;
		// Must run before any query is built, because the schema filters read systemSchemas.
		initSystemSchemasList();
		setDbType("POSTGRESQL");
	}

	/** Redefine this one in inherited importers if needed.
	 */
	protected void initSystemSchemasList()
	{
		// Schemas starting with pg_ are not listed here; loadSchemas flags them by prefix instead.
		Collections.addAll(SYSTEM_SCHEMAS, "information_schema"
				, "pgagent", "gp_toolkit");

		// Rebuilt from the set so subclasses that add names in an override get them into the
		// filter text.
		systemSchemas = getCommaSeparatedList(SYSTEM_SCHEMAS);
	}


	/* Database properties */

	@Override
	public void loadProperties(Connection connection) throws MIRException
	{
		vendorName = "Oracle Corporation";
		hostName = options.getHost();
		domainName = options.getConnectionString();

		// Defaults used when no catalog option is given and getCatalog fails.
		setDbName("");
		dbDescription = "";
		String catalogName = ((JdbcImportOptions)options).getCatalog();
		if(catalogName != null)
		{
			try
			{
				// A failure to switch database is rethrown as MIRException, so the description
				// lookup below never runs for a catalog the connection rejected.
				connection.setCatalog(catalogName);
			}
			catch(SQLException e)
			{
				throw new MIRException(e);
			}

			setDbName(catalogName);
			// May be null rather than empty when the database exists but has no comment, as the
			// LEFT OUTER JOIN yields a NULL description.
			dbDescription = loadCatalogDesription(connection, catalogName);
		}
		else
		{
			// Any failure here is ignored and the name stays "" as set above.
			try
			{
				/* getCatalog() could return null */
				setDbName(connection.getCatalog());
			}
			catch(Exception ignore) {}
		}

		setCaseSensitive();
	}

	/**
	 * Reads the shared comment of one database from pg_shdescription; if no database has that
	 * name, no row comes back and "" is returned.
	 */
	protected String loadCatalogDesription(Connection connection, String catalogName) throws MIRException
	{
		String description = "";

		Statement statement = null;
		ResultSet rs = null;
		// single quotes are doubled so the name stays inside the SQL literal
		String sql = "SELECT c.description FROM pg_database d LEFT OUTER JOIN pg_shdescription c ON c.objoid = d.oid WHERE d.datname = '" + String.valueOf(catalogName).replace("'", "''") + "'";
		try
		{
			statement = createStatement(connection);
			rs = statement.executeQuery(sql);
			// datname is unique per server, so at most one row is read.
			if(rs.next())
			{
				description = rs.getString(1);
			}
		}
		catch(SQLException e)
		{
			throw new MIRException(e);
		}
		finally
		{
			close(rs);
			close(statement);
		}

		return description;
	}

	/**
	 * Registers one Catalog per database visible in pg_database, with its comment where one
	 * exists.
	 */
	protected void loadCatalogs(Connection connection) throws MIRException
	{
		Statement statement = null;
		ResultSet rs = null;
		String sql = "SELECT d.datname, c.description FROM pg_database d LEFT OUTER JOIN pg_shdescription c ON c.objoid = d.oid";

		try
		{
			statement = createStatement(connection);
			rs = statement.executeQuery(sql);
			// The LEFT OUTER JOIN keeps databases without a comment; their description is null and
			// no comment is set.
			while(rs.next())
			{
				String catalogName = rs.getString(1);
				String description = rs.getString(2);
				Catalog catalog = new Catalog(catalogName);
				addCatalog(catalog);

				if(description != null)
				{
					catalog.setComment(description);
				}
			}
		}
		catch(SQLException e)
		{
			throw new MIRException(e);
		}
		finally
		{
			close(rs);
			close(statement);
		}
	}

	/**
	 * Loads the schemas of the current database only, since current_database() is returned as the
	 * catalog of every row.
	 */
	protected void loadSchemas(Connection connection) throws MIRException
	{
		Statement statement = null;
		ResultSet rs = null;
		String sql = "SELECT current_database(), s.nspname, d.description FROM pg_namespace s LEFT OUTER JOIN pg_description d ON s.oid = d.objoid "
				+ "WHERE 1=1 "
				+ buildSchemaCondition("s.nspname", systemSchemas);
		try
		{
			statement = createStatement(connection);
			rs = statement.executeQuery(sql);
			while(rs.next())
			{
				String catalogName = rs.getString(1);
				// trim removes surrounding blanks before the name is used as a key and for the
				// system test.
				String schemaName = rs.getString(2).trim();
				String description = rs.getString(3);

				Schema schema = new Schema(catalogName, schemaName);

				// A schema counts as system when its name occurs in the systemSchemas text or
				// starts with pg_, such as pg_catalog or pg_toast.
				if(systemSchemas.contains(schemaName)
						|| schemaName.startsWith("pg_"))
				{
					schema.setSystem(true);
				}

				if(description != null)
				{
					schema.setComment(description.trim());
				}

				addSchema(schema);
			}
		}
		catch(SQLException e)
		{
			throw prepareLoadDbObjectsException(sql, e);
		}
		finally
		{
			close(rs);
			close(statement);
		}
	}

	/* Database classifiers */

	protected String buildUniqueClassifierId(String catalogName, String schemaName, String classifierName)
	{
		// Key for the map in loadClassifiers; names containing dots can collide, e.g.
		// ("db","a.b","c") and ("db","a","b.c") both give "db.a.b.c".
		return catalogName + "." + schemaName + "." + classifierName;
	}

	/**
	 * Runs three queries in order: tables, then views and materialized views with their SQL, then
	 * relation comments matched through a local map. The last step depends on the first two having
	 * filled the map.
	 */
	protected void loadClassifiers(Connection connection, Collection<Schema> schemas) throws MIRException
	{
		Statement statement = null;
		ResultSet rs = null;
		String sql;
		// Lives only for this call; it lets the comment query find the classifier already created
		// for a relation.
		Map<String, Classifier> classifierMap = new HashMap<>();

		// relkind - type of relation:
		sql = "SELECT current_database(), n.nspname, relname FROM pg_class c INNER JOIN pg_namespace n ON (n.oid=relnamespace) AND relkind IN ('r', 'p')" // 'r' = table, 'v' = view, 'p' = partitioned table, ...
				+ buildSchemaCondition("n.nspname", systemSchemas)
				+ buildTableCondition("relname"); // build a filter for tables ONLY

		try
		{
			statement = createStatement(connection);
			rs = statement.executeQuery(sql);
			while(rs.next())
			{
				String catalogName = rs.getString(1);
				String schemaName = rs.getString(2);
				String tableName  = rs.getString(3);

				Classifier classifier = createClassifier(
					catalogName,
					schemaName,
					tableName,
					"TABLE",
					null);
				// Partitioned tables (relkind 'p') are created with the same "TABLE" type as
				// ordinary ones.
				classifierMap.put(buildUniqueClassifierId(catalogName, schemaName, tableName), classifier);
			}
		}
		catch(SQLException e)
		{
			throw prepareLoadDbObjectsException(sql, e);
		}
		finally
		{
			close(rs);
			close(statement);
		}

		// VIEWs
		statement = null;
		rs = null;
		// The literal in the fourth column becomes the native type given to createClassifier,
		// which maps it to VIEW or MATERIALIZED_VIEW.
		sql = "SELECT current_database(), schemaname, viewname, 'VIEW', definition FROM pg_views WHERE 1=1 "
				+ buildSchemaCondition("schemaname", systemSchemas)
				+ buildTableCondition("viewname");

		// Materialized views are available since PostgreSQL 9.3
		if(getMajorVersion() > 9 || (getMajorVersion() == 9 && getMinorVersion() > 2))
		{
			// Added for 9.3 and later; e.g. 9.2 gives major 9, minor 2 and skips it, while 9.3 or
			// 10.x adds it.
			sql += " UNION SELECT current_database(), schemaname, matviewname, 'MATERIALIZED VIEW', definition FROM pg_matviews WHERE 1=1 "
					+ buildSchemaCondition("schemaname", systemSchemas)
					+ buildTableCondition("matviewname");
		}

		try
		{
			statement = createStatement(connection);
			rs = statement.executeQuery(sql);
			while(rs.next())
			{
				String catalogName = rs.getString(1);
				String schemaName = rs.getString(2);
				String viewName = rs.getString(3);
				String type = rs.getString(4);
				String viewSrc = rs.getString(5);

				Classifier classifier = createClassifier( catalogName, schemaName, viewName, type, null);
				classifierMap.put(buildUniqueClassifierId(catalogName, schemaName, viewName), classifier);

				// The view definition is stored as SQL text here, which is why loadSqlTexts is
				// empty.
				SqlText sqlText = new SqlText(catalogName, schemaName, viewName);
				sqlText.setObjectType(SqlText.ObjectType.VIEW);
				sqlText.setSqlText(viewSrc);
				addSqlText(sqlText);
			}
		}
		catch(SQLException e)
		{
			throw prepareLoadDbObjectsException(sql, e);
		}
		finally
		{
			close(rs);
			close(statement);
		}

		// comments
		statement = null;
		rs = null;
		// objsubid=0 keeps comments on the relation itself and leaves out column comments, which
		// loadFeatures reads separately.
		sql = "SELECT current_database(), n.nspname, relname, d.description FROM pg_description d " +
					"INNER JOIN pg_class c ON d.objoid = c.oid " +
					"INNER JOIN pg_namespace n ON (n.oid=c.relnamespace) " +
					"WHERE d.objsubid=0 "
					+ buildSchemaCondition("n.nspname", systemSchemas)
					+ buildTableCondition("relname");
		try
		{
			statement = createStatement(connection);
			rs = statement.executeQuery(sql);
			while(rs.next())
			{
				String catalogName = rs.getString(1);
				String schemaName = rs.getString(2);
				String tableName=rs.getString(3);
				String comment=rs.getString(4);

				// pg_class also holds indexes, sequences and other kinds, so comments on relations
				// not loaded above find no map entry and are skipped.
				Classifier classifier = classifierMap.get(buildUniqueClassifierId(catalogName, schemaName, tableName));
				if(classifier != null)
				{
					classifier.setComment(comment);
				}
			}
		}
		catch(SQLException e)
		{
			throw prepareLoadDbObjectsException(sql, e);
		}
		finally
		{
			close(rs);
			close(statement);
		}
		// The hook sees the full map before it is cleared at the end of this method.
		postProcessClassifiers(connection, classifierMap);
		classifierMap.clear();
	}

	/** Redefine this one if needed.
	 * 
	 * @param connection - Java SQL {@link Connection}.
	 * @param classifierMap - the collection of classifiers.
	 * 
	 * @throws MIRException if any error occurs during the operation.
	 */
	protected void postProcessClassifiers(Connection connection, Map<String, Classifier> classifierMap) throws MIRException
	{
		//do nothing
	}

	/**
	 * Stores the JDBC-style label from getClassifierNativeType, e.g. "TABLE" becomes "BASE TABLE".
	 */
	protected void setClassifierNativeType(Classifier classifier, String nativeType)
	{
		classifier.setNativeType(getClassifierNativeType(nativeType));
	}

	/**
	 * Creates the classifier, sets its MIR type from the native type string and registers it
	 * before returning, so callers may add details later.
	 */
	protected Classifier createClassifier(String catalogName, String schemaName, String tableName, String nativeType, String comment)
	{
		Classifier classifier = new Classifier(catalogName, schemaName, tableName);
		classifier.setMIRType(getClassifierType(nativeType));
		classifier.setComment(comment);
		addClassifier(classifier);
		return classifier;
	}

	/* Database features */

	@Override
	protected void loadFeatures(Connection connection, Collection<Schema> schemas) throws MIRException
	{
		Statement statement = null;
		ResultSet rs = null;	
		// Column query that follows information_schema.columns logic on pg_attribute. is_nullable
		// is NO when the column or its domain is NOT NULL. data_type is 'ARRAY' for array types,
		// or for a domain over an array. It is the formatted type with double quotes removed for
		// pg_catalog types, and 'USER-DEFINED' otherwise. The partition join and column exist only
		// from version 10; before that part_position is NULL.
		String sql = "SELECT current_database(), "+
				"\t\t  nc.nspname, "+
				"\t\t  c.relname, "+
				"\t\t  a.attname, "+
				"\t\t  a.attnum, "+
				"\t\t  pg_get_expr(ad.adbin, ad.adrelid) AS column_default, "+
				"\t\t  CASE "+
				"\t\t\tWHEN a.attnotnull OR (t.typtype = 'd' AND t.typnotnull) THEN 'NO' "+
				"\t\t\tELSE 'YES' "+
				"\t\t  END AS is_nullable, "+

				"\t\t  CASE "+
				"\t\t\tWHEN t.typtype = 'd' THEN "+
				"\t\t\t\tCASE "+
				"\t\t\t\t\tWHEN bt.typelem <> 0 AND bt.typlen = (-1) THEN 'ARRAY' "+
				"\t\t\t\t\tWHEN nbt.nspname = 'pg_catalog' THEN format_type(t.typbasetype, NULL) "+
				"\t\t\t\t\tELSE 'USER-DEFINED' "+
				"\t\t\t\tEND "+
				"\t\t\tELSE "+
				"\t\t\t\tCASE\t\t\t\t\t\tWHEN t.typelem <> 0 AND t.typlen = (-1) THEN 'ARRAY' "+
				"\t\t\t\t\tWHEN nt.nspname = 'pg_catalog' THEN REPLACE(format_type(a.atttypid, a.atttypmod), '\"', '') "+
				"\t\t\t\t\tELSE 'USER-DEFINED' "+
				"\t\t\t\tEND "+
				"\t\t  END AS data_type, "+

				"\t\t  information_schema._pg_char_max_length(information_schema._pg_truetypid(a.*, t.*), information_schema._pg_truetypmod(a.*, t.*)) AS character_maximum_length, "+
				"\t\t  information_schema._pg_numeric_precision(information_schema._pg_truetypid(a.*, t.*), information_schema._pg_truetypmod(a.*, t.*)) AS numeric_precision, "+
				"\t\t  information_schema._pg_numeric_scale(information_schema._pg_truetypid(a.*, t.*), information_schema._pg_truetypmod(a.*, t.*)) AS numeric_scale,"
				+"\t\t  c.relkind,"
				+"\t\t  pg_catalog.col_description(c.oid, a.attnum::int) AS comment, "
				+((getMajorVersion()>=10)
				? "array_position(part.partattrs::text[], a.attnum::text)+1 AS part_position "
				: "NULL AS part_position ")
				+"FROM \t  pg_attribute a "
				+((getMajorVersion()>=10)? "LEFT JOIN pg_partitioned_table part ON a.attrelid = part.partrelid " : "")				
				+"LEFT JOIN  pg_attrdef ad ON a.attrelid = ad.adrelid AND a.attnum = ad.adnum, "+
				"\t\t\t  pg_class c, "+
				"\t\t\t  pg_namespace nc, "+
				"\t\t\t  pg_type t JOIN pg_namespace nt ON t.typnamespace = nt.oid LEFT JOIN (pg_type bt JOIN pg_namespace nbt ON bt.typnamespace = nbt.oid) ON t.typtype = 'd' AND t.typbasetype = bt.oid "+
				"WHERE a.attrelid = c.oid AND "+
				"\t\t a.atttypid = t.oid AND "+
				"\t\t nc.oid = c.relnamespace AND "+
				getFilterSessionTemporaryObjectsCondition()+

				"\t\t a.attnum > 0 AND NOT "+
				"\t\t a.attisdropped AND "+
				"\t\t(c.relkind = ANY (ARRAY['r', 'v', 'p'])) "
				+ buildSchemaCondition("nc.nspname", systemSchemas)
				+ buildTableCondition("c.relname") // build a filter for tables and columns
				;
				
		try
		{
			statement = createStatement(connection);
			rs = statement.executeQuery(sql);

			while(rs.next()) 
			{
				// Row-to-feature mapping is kept in createFeature, so subclasses can override it
				// while keeping this query.
				Feature feature = createFeature(rs);
				addFeature(feature);
			}
		}
		catch(SQLException e)
		{
			throw prepareLoadDbObjectsException(sql, e);
		}
		finally
		{
			close(rs);
			close(statement);
		}
	}

	/**
	 * Reads columns by position in the order selected by loadFeatures, so the query and this
	 * method must change together.
	 */
	protected Feature createFeature(ResultSet rs) throws SQLException
	{
		String catalogName = rs.getString(1);
		String schemaName = rs.getString(2);
		String tableName = rs.getString(3);
		String columnName = rs.getString(4);
		int position = rs.getInt(5);
		String defaultValue = rs.getString(6);
		String isNullable = rs.getString(7); // this is is_nullable(7)
		String dataTypeName = rs.getString(8);

		//Substituting for CHARACTER_MAXIMUM_LENGTH (9)
		int characterMaximumLength = rs.getInt(9);

		int precision = rs.getInt(10); // numeric_precision(10)
	
		// numeric_precision is NULL for non-numeric types, and getInt returns 0 for NULL, so
		// character types keep their maximum length as size.
		if(precision > 0)
		{
			characterMaximumLength = DataTypeInfo.convertBitsToPrecision(precision);
		}
		
		int scale = rs.getInt(11); // numeric_scale
		String nativeType = rs.getString(12);
		String comment = rs.getString(13); 
		// NULL for columns that are not partition keys, or on servers before 10, which getInt
		// turns into 0.
		int partPosition = rs.getInt(14);

		// The canonical name is the lower-cased column name, e.g. "OrderId" gives "orderid".
		Feature feature = new Feature(catalogName, schemaName, tableName, columnName, getNameCanonicalForm(columnName));
		feature.setTypeName(dataTypeName);
		feature.setTypeDisplayName(dataTypeName);
		feature.setSize(characterMaximumLength);
		feature.setScale(scale);
		// The query returns only 'YES' or 'NO', so nullable is true exactly for 'YES'.
		boolean nullable = isNullable.equalsIgnoreCase("YES") ? true : false;
		feature.setNullable(nullable);
		feature.setPosition(position);
		feature.setDefaultValue(defaultValue);
		feature.setFeatureClassifierType(getClassifierType(nativeType));
		if(comment != null && !comment.isEmpty())
		{
			feature.setComment(comment);
		}
		feature.setPartitionPosition(partPosition);
		return feature;
	}
		
	/**
	 * Retrieves nativeType to MIRType mapping
	 * 
	 * @param nativeType native type ("TABLE" etc)
	 * @return compatible {@link ClassifierType}
	 * 
	 */
	private ClassifierType getClassifierType(String nativeType)
	{
		// Exact, case-sensitive match on the literals produced by the classifier queries; any
		// other value gives UNKNOWN.
		if(nativeType.equals("TABLE"))
		{
			return ClassifierType.TABLE;
		}
		else if(nativeType.equals("VIEW"))
		{
			return ClassifierType.VIEW;
		}
		else if(nativeType.equals("MATERIALIZED VIEW"))
		{
			return ClassifierType.MATERIALIZED_VIEW;
		}
		else
		{
			return ClassifierType.UNKNOWN;
		}
	}

	/**
	 * Maps to JDBC table type names; a materialized view is reported as "VIEW" and anything
	 * unrecognised as "".
	 */
	private String getClassifierNativeType(String nativeType)
	{
		if(nativeType.equals("TABLE"))
		{
			return "BASE TABLE";
		}
		else if(nativeType.equals("VIEW"))
		{
			return "VIEW";
		}
		else if(nativeType.equals("MATERIALIZED VIEW"))
		{
			// SQL Standard; JDBC API doesn't define a type for materialized views
			return "VIEW";
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * Inserted in the middle of the loadFeatures WHERE clause, so an override must also end with
	 * AND. It excludes temporary schemas of other sessions.
	 */
	protected String getFilterSessionTemporaryObjectsCondition()
	{
		return "\t\t NOT pg_is_other_temp_schema(nc.oid) AND ";
	}

	/* Database key columns */

	@Override
	protected void loadCandidateKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException
	{
		Statement statement = null;
		ResultSet rs = null;

		// Only primary keys (contype 'p') on ordinary tables (relkind 'r') are read.
		// _pg_expandarray turns conkey into (x, n) pairs, where x is the column number and n its
		// place in the key. E.g. conkey {3,1} gives (3,1) and (1,2), so attribute 3 is key
		// position 1.
		String sql = "SELECT ss.nc_nspname AS constraint_schema, ss.table_name AS table_name, ss.constraint_name AS constraint_name, a.attname AS column_name, (ss.x).n AS ordinal_position, current_database() AS constraint_catalog,ss.condeferrable "
				+ "FROM pg_attribute a, "
				+ "\t( "
				+ "SELECT r.oid AS roid, "
				+ "\t\t  \t r.relname as table_name, "
				+ "\t\t\t c.confrelid, "
				+ "\t\t\t c.contype, "
				+ "\t\t\t nc.nspname AS nc_nspname, "
				+ "\t\t\t c.conname as constraint_name, "
				+ "\t\t\t information_schema._pg_expandarray(c.conkey) AS x, "+
				"         c.condeferrable "
				+ "\t  FROM pg_namespace nr, "
				+ "\t\t   pg_class r, "
				+ "\t\t   pg_namespace nc, "
				+ "\t\t   pg_constraint c "
				+ "\t  WHERE nr.oid = r.relnamespace AND "
				+ "\t\t\tr.oid = c.conrelid AND "
				+ "\t\t\tnc.oid = c.connamespace AND "
				+ "\t\t\tc.contype = 'p' AND r.relkind = 'r') ss "
				+ "WHERE ss.roid = a.attrelid AND "
				+ "\t   a.attnum = (ss.x).x AND NOT "
				+ "\t   a.attisdropped "
				+ buildSchemaCondition("ss.nc_nspname", systemSchemas)
				+ buildTableCondition("ss.table_name"); // build a filter for tables and columns;
		
		try
		{
			statement = createStatement(connection);
			rs = statement.executeQuery(sql);
			
			while(rs.next())
			{
				String schemaName = rs.getString(1);
				String tableName  = rs.getString(2);
				String constraintName = rs.getString(3);
				String columnName =	rs.getString(4);
				// Position within the key, from the n of the expanded conkey pair.
				short ordinalPosition= rs.getShort(5);
				String constraintCatalog = rs.getString(6);//catalogName
				boolean disabled = parseDeferrable(rs.getString(7));
				
				KeyColumn keyColumn = new KeyColumn(constraintCatalog, schemaName, tableName, constraintName, columnName);
				keyColumn.setPosition(ordinalPosition);
				keyColumn.setPrimary(true);
				keyColumn.setUnique(true);
				keyColumn.setDisabled(disabled);
				addCandidateKeyColumn(keyColumn); 
			}
		}
		catch(SQLException e)
		{
			throw prepareLoadDbObjectsException(sql, e);
		}
		finally
		{
			close(rs);
			close(statement);
		}
	}

	/**
	* Parses deferrable text.
	*
	* @param text - deferrable flag text.
	* @return true if the text is "YES" (otherwise false).
	*/ 
	private boolean parseDeferrable(String text)
	{
		// Case-insensitive, so "yes" also gives true; a null text throws NullPointerException.
		return text.equalsIgnoreCase("YES");
	}
	

	@Override
	protected void loadForeignKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException
	{
		Statement statement = null;
		ResultSet rs = null;
		String sql;

		// One row per column pair of each foreign key. Matching ordinal_position pairs each
		// referencing column with the referenced column at the same place. E.g. FK (a,b)
		// referencing (x,y) yields a–x and b–y, without the crossed a–y and b–x.
		sql = "SELECT rc.constraint_catalog, rc.constraint_name, rc.constraint_schema, tc_fk.table_name, kcu_fk.column_name, rc.unique_constraint_catalog, rc.unique_constraint_name, rc.unique_constraint_schema, tc_pk.table_name, "
				+ "kcu_pk.column_name, rc.update_rule, rc.delete_rule, kcu_fk.position_in_unique_constraint, tc_fk.is_deferrable, tc_fk.initially_deferred "
			+ "FROM information_schema.referential_constraints rc "
			+ "INNER JOIN information_schema.table_constraints tc_fk ON (tc_fk.constraint_catalog=rc.constraint_catalog AND tc_fk.constraint_schema=rc.constraint_schema AND tc_fk.constraint_name=rc.constraint_name) "
			+ "INNER JOIN information_schema.key_column_usage kcu_fk ON (kcu_fk.constraint_catalog=rc.constraint_catalog AND kcu_fk.constraint_schema=rc.constraint_schema AND kcu_fk.constraint_name=rc.constraint_name) "
			+ "INNER JOIN information_schema.table_constraints tc_pk ON (tc_pk.constraint_catalog=rc.unique_constraint_catalog AND tc_pk.constraint_schema=rc.unique_constraint_schema AND tc_pk.constraint_name=rc.unique_constraint_name) "
			+ "INNER JOIN information_schema.key_column_usage kcu_pk ON (kcu_pk.constraint_catalog=rc.unique_constraint_catalog AND kcu_pk.constraint_schema=rc.unique_constraint_schema AND kcu_pk.constraint_name=rc.unique_constraint_name) "
			+ "WHERE 1=1 AND kcu_fk.ordinal_position = kcu_pk.ordinal_position AND tc_fk.constraint_type = 'FOREIGN KEY' "
			+ buildSchemaCondition("rc.constraint_schema", systemSchemas)
			+ buildTableCondition("tc_fk.table_name"); // build a filter for tables and columns;

		try
		{	
			statement = createStatement(connection);
			rs = statement.executeQuery(sql);

			while(rs.next())
			{
				String fkCatalog = rs.getString(1);
				String fkSchema = rs.getString(3);
				String fkTableName = rs.getString(4);
				String fkName  = rs.getString(2);

				String fkColumnName = rs.getString(5);

				String pkCatalog = rs.getString(6);
				String pkSchema = rs.getString(8);
				String pkTableName = rs.getString(9);
				String pkName  = rs.getString(7);
				String pkColumnName = rs.getString(10);
				// position_in_unique_constraint gives the position of the referenced column within
				// the unique or primary key.
				short position = rs.getShort(13);

				String updateRule = rs.getString(11);
				String deleteRule = rs.getString(12);
				
				String deferrable = rs.getString(14);
				String initiallyDeferred = rs.getString(15);
				// information_schema reports both flags as 'YES' or 'NO', which parseDeferrable
				// turns into booleans for getDeferrability.
				boolean deferrability = parseDeferrable(deferrable);
				boolean initiallyDef = parseDeferrable(initiallyDeferred);

				KeyColumn fkCol = new KeyColumn(fkCatalog, fkSchema, fkTableName, fkName, fkColumnName);
				KeyColumn pkCol = new KeyColumn(pkCatalog, pkSchema, pkTableName, pkName, pkColumnName);
				
				fkCol.setPosition(position);

				// The referenced (primary) column comes first and the referencing column second.
				Association association = new Association(pkCol, fkCol);
				association.setUpdateRule(getRuleType(updateRule));
				association.setDeleteRule(getRuleType(deleteRule));
				association.setDeferrability(getDeferrability(deferrability, initiallyDef));
				// A deferrable foreign key is still enforced, so it is not disabled.
				association.setDisabled(false);
				addForeignKeyColumn(association);
			}
		}
		catch(SQLException e)
		{
			throw prepareLoadDbObjectsException(sql, e);
		}
		finally
		{
			close(rs);
			close(statement);
		}
	}

	/* Database index members */

	@Override
	protected void loadIndexMembers(Connection connection, Collection<Schema> schemas) throws MIRException
	{
		// Uses the JDBC metadata API per loaded classifier instead of one catalog query. A failure
		// on one table skips only that table's indexes.
		for(Classifier classifier : (Collection<Classifier>) (Collection) getClassifiers())
		{
			// Only plain views are skipped; materialized views and tables are queried.
			if(classifier.getMIRType().equals(ClassifierType.VIEW))
			{
				continue;
			}

			ResultSet rs = null;
			try
			{
				if(classifier.getSchemaName() != null)
				{
					// Schema or table names containing "$" are not queried, so rs stays null and
					// the debug message below is logged.
					if(classifier.getSchemaName().indexOf("$") == -1 && classifier.getName().indexOf("$") == -1)
					{
						// unique=false asks for all indexes; approximate=true lets the driver use
						// statistics without an exact recount.
						rs = connection.getMetaData().getIndexInfo(classifier.getCatalogName(), classifier.getSchemaName(), classifier.getName(), false, true);
					}
				}
				else
					rs = connection.getMetaData().getIndexInfo(classifier.getCatalogName(), classifier.getSchemaName(), classifier.getName(), false, true);

				if(rs != null)
				{
					while(rs.next())
					{
						// Column 4 is the JDBC NON_UNIQUE flag, hence the negation.
						boolean unique = !rs.getBoolean(4);
						String indexQualifier =	rs.getString(5);
						String indexName = rs.getString(6);
						short type = rs.getShort(7);
						short position = rs.getShort(8);
						String columnName =	rs.getString(9);
						String ascOrDesc = rs.getString(10);
														
						// Statistic rows describe the table, not an index, so they produce no
						// member.
						if(type == DatabaseMetaData.tableIndexStatistic)
						{
							continue;
						}

						IndexMember indexMember = new IndexMember(
								classifier.getCatalogName(),
								classifier.getSchemaName(),
								classifier.getName(),
								indexName,
								columnName);

						indexMember.setPosition(position);
						indexMember.setIndexQualifier(indexQualifier);
						indexMember.setUnique(unique);

						if(type == DatabaseMetaData.tableIndexClustered)
						{
							indexMember.setClustered(true);
						} else {
							indexMember.setClustered(false);
						}
						// JDBC gives "A", "D" or null; only "D" marks a descending column, and
						// null is treated as ascending.
						if (ascOrDesc != null && ascOrDesc.equals("D")){
							indexMember.setAscending(false);
						} else {
							indexMember.setAscending(true);
						}

						addIndexMember(indexMember);
					}
				}
				else
				{
					BLIB.DBG_DEBUG.log("Can't load indexes for table '" +
							classifier.getSchemaName() + "." + classifier.getName() + "' due to an error at [JDBC API].getIndexInfo(...)");
				}
			}
			catch(SQLException e)
			{
				// indexes of this table are skipped
			}
			finally
			{
				// Each table's result set is closed inside the loop, even after a swallowed
				// SQLException.
				close(rs);
			}
		}
	}

	/* Database functions/procedures*/
	
	private final String supportedLanguages = "'sql', 'plpgsql'";
	
	@Override
	protected void loadProcedures(Connection connection, Collection<Schema> schemas) throws MIRException
	{
		Statement statement = null;
		ResultSet rs = null;
		// Reads functions written in the supportedLanguages list only. prokind exists from version
		// 11; before that every row gets 'f' and becomes a FUNCTION.
		String sql = "SELECT p.oid, current_database(), n.nspname, proname, \tp.prosrc, t.typname, l.lanname "
			+(getMajorVersion() >= 11 
				? ", prokind AS type "
				: ", 'f' AS type ")				
			+"FROM pg_proc p "
				+"\tINNER JOIN pg_namespace n ON (n.oid=pronamespace "
					+ buildSchemaCondition("n.nspname", systemSchemas) +")"
				+"\tINNER JOIN pg_type t ON (p.prorettype=t.oid) "
				+"\tINNER JOIN pg_language l ON (p.prolang = l.oid) "
			+"WHERE l.lanname IN (" + supportedLanguages + ")";
		
		try
		{
			statement = createStatement(connection);
			rs = statement.executeQuery(sql);	
			while(rs.next())
			{
				String funcOid = rs.getString(1);
				String catalogName = rs.getString(2);
				String schemaName = rs.getString(3);
				String funcName = rs.getString(4);
				String srcCode = rs.getString(5);
				String retType = rs.getString(6);
				String lanName = rs.getString(7);
				String prokindType = rs.getString(8);
				// Only prokind 'p' gives PROCEDURE; all other kinds, such as aggregates or window
				// functions, are imported as FUNCTION.
				Procedure procedure = new Procedure(catalogName, schemaName, null, funcName, "p".equals(prokindType) ? "PROCEDURE" : "FUNCTION");
				// The oid is set on the procedure, its SQL text and, in loadArguments, its
				// arguments; it is the value that tells apart overloads sharing a name.
				procedure.setNativeId(funcOid);
				addProcedure(procedure);
				
				// Source text is wrapped by amendFunctionCode and added only when stored procedure
				// code import is enabled.
				if(options.isImportStoredProceduresCode())
				{
					String procedureText = amendFunctionCode( srcCode, funcName, schemaName, retType, lanName);
					
					SqlText sqlText = new SqlText(catalogName, schemaName, funcName);
					sqlText.setObjectType(SqlText.ObjectType.PROCEDURE);
					sqlText.setSqlText(procedureText);
					sqlText.setProcedureId(funcOid);
					addSqlText(sqlText);
				}
			}
		}
		catch(SQLException e)
		{
			throw prepareLoadDbObjectsException(sql, e);
		}
		finally
		{
			close(rs);
			close(statement);
		}
	}

	/**
	 * Holds the pg_type fields that loadArguments copies to each argument whose type oid it finds.
	 */
	class TypeProperty
	{
		public int len;
		public String defaultValue;
		public String typeName;
		
		public TypeProperty(String typeName, int len, String defaultValue)
		{
			// len is pg_type.typlen: a positive byte count for fixed-size types, and negative for
			// variable-length ones such as text (-1).
			this.typeName = typeName;
			this.len = len;
			this.defaultValue = defaultValue;
		}
	}
	
	/**
	 * Reads the whole pg_type table into a map keyed by the type oid as text, the same form the
	 * argument type lists use.
	 */
	private Map<String, TypeProperty> loadAllTypes(Connection connection) throws MIRException
	{
		Map<String, TypeProperty> res = new HashMap<>();
		Statement statement = null;
		ResultSet rs = null;
		String sql = "SELECT oid, typname, typlen, typdefault FROM pg_type";
		try
		{
			statement = createStatement(connection);
			rs = statement.executeQuery(sql);
			while(rs.next())
			{
				String typeId = rs.getString(1);
				String typename = rs.getString(2);				
				int len = rs.getInt(3);
				String defaultValue = rs.getString(4);
				
				TypeProperty tp = new TypeProperty(typename, len, defaultValue);
				res.put(typeId, tp);
			}
		}
		catch(SQLException e)
		{
			throw prepareLoadDbObjectsException(sql, e);
		}
		finally
		{
			close(rs);
			close(statement);
		}
		return res;
	}
	
	/**
	 * Loads every type first, then one row per function, and splits the argument arrays into
	 * parallel name, type and mode lists. Unlike loadProcedures, this query has no language
	 * filter.
	 */
	protected void loadArguments(Connection connection, Collection<Schema> schemas) throws MIRException
	{
		Map<String, TypeProperty> types = loadAllTypes(connection);
		
		BLIB.DBG_DEBUG.log("loaded "+types.size()+" database types");
		
		Statement statement = null;
		ResultSet rs = null;
		
		// The arrays are joined with the separator '&@&' so that they travel as one string per
		// column. proallargtypes, which includes OUT arguments, is used when present; otherwise
		// proargtypes is used, which lists input arguments only.
		String sql = "SELECT p.oid, "
				+"\tcurrent_database(), "
				+"\tn.nspname, "
				+"\tp.proname, "
				+"\tarray_to_string(proargnames, '&@&'), "
				+"\tCASE WHEN proallargtypes IS NOT NULL THEN array_to_string(proallargtypes, '&@&') ELSE array_to_string(proargtypes, '&@&') END, "
				+"\tarray_to_string(proargmodes, '&@&') "
				+"FROM pg_proc p"
				+" INNER JOIN pg_namespace n ON (n.oid=pronamespace "+buildSchemaCondition("n.nspname", systemSchemas)+")";
						
		try
		{
			statement = createStatement(connection);
			rs = statement.executeQuery(sql);	
			while(rs.next())
			{
				String funcOid = rs.getString(1);
				String schemaName = rs.getString(3);
				String funcName = rs.getString(4);
				
				String argsList = rs.getString(5);
				String argTypesList = rs.getString(6);
				String argModesList = rs.getString(7);
				
				// A function with no arguments gives an empty list and no Argument objects.
				String[] tl = (argTypesList!=null && !argTypesList.isEmpty()) ? argTypesList.split("&@&") : new String[]{};
				// Without names, the array has one null slot per type, so the loop still visits
				// each argument and names it by position.
				String[] nl = (argsList!=null && !argsList.isEmpty()) ? argsList.split("&@&") : new String[tl.length];
				String[] ml = (argModesList!=null && !argModesList.isEmpty()) ? argModesList.split("&@&") : new String[tl.length];
								
				// The loop runs over the names, so types and modes are read at the same index.
				for(int i=0; i<nl.length; i++)
				{
					int argN = i+1;
					
					String argName = nl[i];
					// Unnamed arguments get positional names, e.g. f(int, text) without names
					// yields "$1" and "$2".
					if(argName==null || argName.isEmpty())
						argName = "$"+argN;
					argName = argName.trim();					
					
					String mode = ml[i];
					// proargmodes is NULL when all arguments are IN, so a missing mode defaults to
					// "i".
					if(mode==null || mode.isEmpty())
						mode = "i";					
					
					String tid = tl[i];
					Argument a = new Argument(null, schemaName, null, funcName, argName, argName);
					a.setProcedureId(funcOid);
					
					// If the type oid is not in the map, the argument is still added but without
					// type, position, size or default.
					TypeProperty tp = types.get(tid);
					if(tp!=null)
					{
						a.setTypeName(tp.typeName);
						a.setTypeDisplayName(tp.typeName);
						a.setCaseSensitive(false);
						a.setPosition(argN);
						// Size is typlen, so e.g. int4 gives 4 while text gives -1.
						a.setSize(tp.len);
						a.setDefaultValue(tp.defaultValue);
					}					
					setArgumentMode(a, mode);
					addArgument(a);
				}
			}
		}
		catch(SQLException e)
		{
			throw prepareLoadDbObjectsException(sql, e);
		}
		finally
		{
			close(rs);
			close(statement);
		}
	}
	
	/**
	 * Maps proargmodes codes: i to IN, o to OUT, b to IN_OUT, and variadic v or table t to
	 * UNKNOWN. Any other non-null code leaves the kind unchanged.
	 */
	protected void setArgumentMode(Argument arg, String mode)
	{
		if(mode!=null)
			switch(mode)
			{
				case "i": //in
					arg.setKind(ArgumentType.IN);
					break;
				case "o": //out
					arg.setKind(ArgumentType.OUT);
					break;
				case "b": //inout
					arg.setKind(ArgumentType.IN_OUT);
					break;
				case "v": //variadic
					arg.setKind(ArgumentType.UNKNOWN);
					break;
				case "t": //table
					arg.setKind(ArgumentType.UNKNOWN);
					break;
			}
		else
			arg.setKind(ArgumentType.UNKNOWN);
	}
	
	/**
	 * Synonyms come only from a user-supplied query; with none configured, nothing is loaded.
	 */
	protected void loadSynonyms(Connection connection, Collection<Schema> schemas) throws MIRException
	{
		String synonymsQuery = ((JdbcImportOptions)options).getExtractSynonym();
		if(synonymsQuery == null || synonymsQuery.isEmpty())
		{
			return;
		}
		processQueryTemplate(connection, schemas, synonymsQuery, new SynonymResultProcessor());
	}

	/**
	 * Runs the configured query after substituting the schema list, and feeds each row to the
	 * processor.
	 */
	private void processQueryTemplate(
			Connection connection,
			Collection<Schema> schemas,
			String queryTemplate,
			SynonymResultProcessor rowProcessor
		) throws MIRException
	{
	    Statement statement = null;
	    ResultSet rs = null;
	    String schemasList = getSchemaList(schemas);
		String query = null;

		// With no schema list the template runs as written, so a "(?)" placeholder would reach the
		// server unchanged.
		if(schemasList.isEmpty())
		{
			query = queryTemplate;
		}
		else
		{
			// Every "(?)" in the template is replaced, e.g. "WHERE s IN (?)" becomes "WHERE s IN
			// (<schema list>)".
			query = queryTemplate.replace("(?)", "(" + schemasList + ")");
		}

		// Guards against an empty configured template, which would otherwise be sent to the
		// server.
		if(query == null || query.length() == 0)
		{
			return;
		}

		try
		{
			statement = createStatement(connection);
			statement.setFetchDirection(ResultSet.FETCH_FORWARD);
			statement.setFetchSize(options.getFetchSize());
			rs = statement.executeQuery(query);

			// More columns than the processor expects means the first column is a catalog, e.g. a
			// 6-column result is read as catalog, schema, name, base schema, base name.
			boolean hasCatalog = rs.getMetaData().getColumnCount() > rowProcessor.getMaxColumnsCount();

			while(rs.next())
			{
				rowProcessor.process(rs, hasCatalog);
			}
		}
		catch(SQLException e)
		{
			throw new MIRException(e);
		}
		finally
		{
			close(rs);
			close(statement);
		}
	}

	/**
	 * Reads one synonym row by position, with an optional leading catalog column.
	 */
	class SynonymResultProcessor
	{
		public void process(ResultSet rs, boolean hasCatalog) throws SQLException
		{
			int i = 1;
			// The index advances only when a catalog is present, shifting the remaining five reads
			// by one.
			String catalogName = hasCatalog ? rs.getString(i++) : null;
			String schemaName = rs.getString(i++);
			String name = rs.getString(i++);
			String baseSchemaName = rs.getString(i++);
			String baseName = rs.getString(i++);
			Synonym synonym = new Synonym(catalogName, schemaName, name, null, baseSchemaName, baseName);
			addSynonym(synonym);
		}
		/**
		 * Column count of a row without catalog; compared with the actual count in
		 * processQueryTemplate.
		 */
		public int getMaxColumnsCount() { return 5; }
	}

	/**
	 * Loads SQL texts (views, procedures,...)
	 * 
	 * @param connection java.sql.Connection
	 * @param schemas
	 * @throws MIRException
	 */
	@Override
	protected void loadSqlTexts(Connection connection, Collection<Schema> schemas) throws MIRException
	{
		// already loaded in "loadClassifiers()"
	}
	
	/**
	 * No creation or modification times are read; both dates are set to the empty date.
	 */
	@Override
	protected void loadTimeProperties(
			Connection connection, Collection<Schema> schemas)
			throws MIRException
	{
		setDate(ModelItemImporter.EMPTY_DATE, ModelItemImporter.EMPTY_DATE);
	}
	
	@Override
	protected void loadTriggers(Connection connection, Collection<Schema> schemas) throws MIRException
	{
		// Servers older than version 9 get no triggers.
		if(getMajorVersion()<9)
			return;
		
		Statement statement = null;
		ResultSet rs = null;
		String sql = "SELECT t.tgname, t.tgtype, c.relkind, n.nspname, c.relname, d.description, s.prosrc, t.tgenabled FROM pg_trigger t "
				+"\tINNER JOIN pg_class c ON (t.tgrelid=c.oid) "
				+"\tINNER JOIN pg_namespace n ON (c.relnamespace=n.oid) "
				+"\tLEFT OUTER JOIN pg_description d ON (t.oid=d.objoid) "
				+"\tINNER JOIN pg_proc s ON (t.tgfoid=s.oid) "
			+"WHERE 1=1 "
			+ buildSchemaCondition("n.nspname", systemSchemas)
			+ buildTableCondition("c.relname");
		
		try
		{
			statement = createStatement(connection);
			rs = statement.executeQuery(sql);
			while(rs.next())
			{
				String triggerName = rs.getString(1);
				int type = rs.getInt(2);
				String relkind = rs.getString(3);
				String schemaName = rs.getString(4);
				String targetName = rs.getString(5);
				String description = rs.getString(6);
				String body = rs.getString(7);
				String enabled = rs.getString(8);
				// tgenabled 'D' means disabled; the other values start with different letters and
				// count as enabled.
				boolean disabled = enabled.startsWith("D");
				// Bits of pg_trigger.tgtype: 2 BEFORE, 4 INSERT, 8 DELETE, 16 UPDATE, 64 INSTEAD
				// OF.
				int C_BEFORE =			2;
				int C_INSERT =			4;
				int C_DELETE =			8;
				int C_UPDATE =			16;
				int C_INSTEAD_OF =		64;
				
				Trigger.TriggerOwnerType ownerType; /**< Target type */
				
				int j = C_BEFORE & type;
				int k = C_INSERT & type;
				int h = C_DELETE & type;
				int u = C_UPDATE & type;
				int io= C_INSTEAD_OF & type;
				
				// Without the BEFORE bit the trigger counts as AFTER, unless INSTEAD OF is set.
				boolean isBefore = j == C_BEFORE;
				boolean isAfter = !isBefore;
				boolean isInstead = io == C_INSTEAD_OF;
				
				// Timing codes: 0 before, 1 after, 2 instead of, which takes precedence. E.g.
				// tgtype 23 (1+2+4+16) gives timing 0, with INSERT and UPDATE registered.
				int timing=1;

				if(isInstead)
					timing=2;
				else if(isBefore)
					timing=0;
				else if(isAfter)
					timing=1;

				TriggerOwnerType trControlType = TriggerOwnerType.UNDEFINED;

				if(relkind==null)
					relkind = "";
				else relkind = relkind.trim();			

				// Only relkind 'r' counts as a table owner; any other kind, including partitioned
				// tables, is given VIEW.
				if(relkind.equalsIgnoreCase("r"))
					ownerType = Trigger.TriggerOwnerType.TABLE;
				else
					ownerType = Trigger.TriggerOwnerType.VIEW;
				
				boolean isRegistered = false;
				
				// insert, update and delete may be set together; each event is registered separately
				boolean isInsert = k == C_INSERT;
				// A trigger for several events is registered once per event; isRegistered keeps
				// the result of the last call made.
				if(isInsert)
					isRegistered = registerTrigger(ownerType, schemaName, triggerName, description, schemaName, targetName, (byte)timing, Trigger.TriggerEventType.INSERT, body, disabled);
				
				boolean isOnUpdate = u == C_UPDATE;
				if(isOnUpdate)
					isRegistered = registerTrigger(ownerType, schemaName, triggerName, description, schemaName, targetName, (byte)timing, Trigger.TriggerEventType.UPDATE, body, disabled);

				boolean isOnDelete = h == C_DELETE;
				if(isOnDelete)
					isRegistered = registerTrigger(ownerType, schemaName, triggerName, description, schemaName, targetName, (byte)timing, Trigger.TriggerEventType.DELETE, body, disabled);
				
				// Fallback with an UNDEFINED event, e.g. for a TRUNCATE-only trigger that has none
				// of the three event bits.
				if(!isRegistered)
					registerTrigger(ownerType, schemaName, triggerName, description, schemaName, targetName, (byte)timing, Trigger.TriggerEventType.UNDEFINED, body, disabled);
			}
		}
		catch(SQLException e)
		{
			throw prepareLoadDbObjectsException(sql, e);
		}
		finally
		{
			close(rs);
			close(statement);
		}
	}

	@Override
	protected void loadSequences(Connection connection,
			Collection<Schema> schemas) throws MIRException
	{
		// Sequences are read only from 8.4 onwards; 8.3 and earlier load none.
		if(getMajorVersion()==8 && getMinorVersion()>=4 || getMajorVersion()>=9)
		{
			Statement statement = null;
			ResultSet rs = null;
			
			// Sequences are read from 8.4 onwards. From 9.1 onwards the seed is start_value; at
			// 8.4 and 9.0, minimum_value stands in for the seed.
			String sql = "SELECT s.sequence_catalog, s.sequence_schema, s.sequence_name, "
						+ ((getMajorVersion()>9 || (getMajorVersion()==9 && getMinorVersion()>0))
							? "s.start_value, "
							: "s.minimum_value, ")
						+"s.increment, s.minimum_value, s.maximum_value, s.cycle_option, s.numeric_precision, s.numeric_scale, s.data_type "
						+ " FROM information_schema.sequences s WHERE 1=1 "
						+ buildSchemaCondition("sequence_schema", systemSchemas);

			// Rows are read by position, with the seed in column 4 whichever column the version
			// chose.
			try
			{
				statement = createStatement(connection);
				rs = statement.executeQuery(sql);
				
				while(rs.next())
				{
					String cat = rs.getString(1);
					String schemaName = rs.getString(2);
					String sequenceName = rs.getString(3);
					
					String seed = rs.getString(4);
					String increment = rs.getString(5);
					String minValue = rs.getString(6);
					String maxValue = rs.getString(7);
					String cycleOption = rs.getString(8);
					int size = rs.getInt(9);
					int scale = rs.getInt(10);
					String typeName = rs.getString(11);
					
					// On 8.x and 9.0, null values become "" before they reach the Sequence.
					if(getMajorVersion()==8 || (getMajorVersion()==9 && getMinorVersion()==0))
					{
						minValue = (minValue==null) ? "" : minValue;
						maxValue = (maxValue==null) ? "" : maxValue;
						increment = (increment==null) ? "" : increment;
						cycleOption = (cycleOption==null) ? "" : cycleOption;
						seed = (seed==null) ? "" : seed;
					}								
					
					Sequence seq = 
							new Sequence(	cat, schemaName, sequenceName, 
											String.valueOf(seed), String.valueOf(increment));
					
					seq.setComment("");
					seq.setMinValue(minValue);
					seq.setMaxValue(maxValue);
					// A null cycle option leaves the sequence's cycle setting untouched; only
					// "YES" gives true.
					if(cycleOption!=null)
						seq.setCycleOption(cycleOption.equals("YES"));
					seq.setSize(size);
					seq.setScale(scale);
					seq.setTypeName(typeName);
					seq.setTypeDisplayName(typeName);
					seq.setParentIsSchema(true);
					addSequence(seq);
				}
			}
			catch(SQLException e)
			{
				throw prepareLoadDbObjectsException(sql, e);
			}
			finally
			{
				close(rs);
				close(statement);
			}
		}
	}

	/**
	 * Returns null when the configured printer is not a JdbcSqlFilterPrinter.
	 */
	protected JdbcSqlFilterPrinter getTablesPrinter()
	{
		SqlFilterPrinter res = options.getTablesPrinter();
		if(res instanceof JdbcSqlFilterPrinter)
			return (JdbcSqlFilterPrinter)res;
		return null;
	}
	
	/**
	 * Builds a NOT LIKE 'pg_%' condition on the given column through the inherited builder.
	 */
	protected String getSystemSchemasFilter(String column)
	{
		return buildSystemObjectsCondition(column, " NOT LIKE ", "'pg_%'");
	}
	
	/**
	 * Maps information_schema rule text case-insensitively, e.g. "NO ACTION" to NONE; unknown text
	 * gives UNSPECIFIED.
	 */
	protected static RuleType getRuleType(String rule)
	{
		if(rule.equalsIgnoreCase("NO ACTION"))
			return RuleType.NONE;
		else if(rule.equalsIgnoreCase("CASCADE"))
			return RuleType.CASCADE;
		else if(rule.equalsIgnoreCase("SET NULL"))
			return RuleType.SET_NULL;
		else if(rule.equalsIgnoreCase("SET DEFAULT"))
			return RuleType.SET_DEFAULT;
		else if(rule.equalsIgnoreCase("RESTRICT"))
			return RuleType.RESTRICT;
		else
			return RuleType.UNSPECIFIED;
	}

	/**
	 * Deferrable and initially deferred gives 1, deferrable but immediate gives 2, and not
	 * deferrable gives 3.
	 */
	protected static short getDeferrability(boolean deferredRule, boolean initiallyDeferred)
	{
		if(deferredRule)
			if(initiallyDeferred)
				return 1;
			else return 2;
		else
			return 3;
	}
	
	/**
	 * Wraps a function body with its return type and language as comments. E.g. int4, plpgsql and
	 * body B give " ", newline, "RETURNS int4 AS", then B between two "--$BODY$" lines, and
	 * "--LANGUAGE plpgsql;". Null or empty source gives "".
	 */
	protected String amendFunctionCode( String func_source, String funcName, String schemaName, String retType, String lanName)
	{
		StringBuilder sb = new StringBuilder();
		if(func_source != null && !func_source.isEmpty())
		{
			// The line separator is the JVM's platform value, so the text differs between
			// operating systems.
			sb.append(" "+System.lineSeparator()+"RETURNS "+retType+" AS"+System.lineSeparator());
			sb.append("--$BODY$"+System.lineSeparator()+func_source+System.lineSeparator()+"--$BODY$"+System.lineSeparator());
			sb.append("--LANGUAGE "+lanName+";");
		}	
		return sb.toString();
	}
	
	class ArgumentInfo
	{
		String name;
		String type;
		ArgumentType mode;
	}
	
	/**
	 * Lower case, as PostgreSQL stores unquoted identifiers.
	 */
	protected String getNameCanonicalForm(String name)
	{
		return name.toLowerCase();
	}
	
	public String getDatatypeMappingCode() 
	{ 		
		return "POSTGRESQL";
	}

	@Override
	protected JdbcDriverInfo getJdbcDriverInfo() 
	{
        // Created on first call and reused afterwards.
        if(driverInfo == null)
        {
			 driverInfo = new JdbcDriverInfo("PostgreSQL JDBC Driver", 42, 5, 4, 2);
		}
        return driverInfo;
	}
		
	/**
	 * Quotes both parts so mixed-case names keep their case, e.g. ("public","Orders") gives
	 * "public"."Orders".
	 */
	public String buildQueryTableName(String schemaName, String tableName)
	{
		return String.format("\"%s\".\"%s\"", schemaName, tableName);
	}

	/**
	 * Only the column name is used; classifier and schema are ignored.
	 */
	public String buildQueryColumnName(String classifierName, String schemaName, String columnName)
	{
		return String.format("\"%s\"", columnName);
	}
	
	@Override
	protected int getCaseSensitive() 
	{
		return 0;
	}

	/**
	 * @return the parametrized query template where: 
	 * <b>@recordsLimit</b> - records limit, 
	 * <b>@from</b> - schema name and table name, 
	 * <b>@columns</b> - comma separated column list.
	 */
	@Override
	public String getDataQueryTemplate()
	{
        // PostgreSQL uses LIMIT to cap rows.
        return "SELECT @columns FROM @from LIMIT @recordsLimit";
	}

	@Override
	public SchemaChecksumData loadChecksumData() throws MIRException
	{	
		// Default result with the current time and a random number; it is returned unchanged on
		// old servers or when commit timestamps are off.
		SchemaChecksumData checksumData = new SchemaChecksumData(new MIRDate(new Date()), new Random().nextInt(Integer.MAX_VALUE), false);	

		// Major 9 or lower with minor 4 or lower skips the checksum, e.g. 9.4; 9.6 and 10 and
		// later go on.
		if(getMajorVersion()<=9 && getMinorVersion()<=4)
		{
			BLIB.DBG_DEBUG.log("The PostgreSQL bridge doesn't checksum loading for PostgreSQL 9.4 and early versions.");
			return checksumData;
		}
		
		Statement statement = null;
		ResultSet rs = null;
		String query = "SHOW track_commit_timestamp";

		// Union of names and commit timestamps from table and view rows, columns, primary key
		// constraints, optional indexes, triggers, sequences (relkind 'S') and optional functions.
		// The outer select gives their count and latest timestamp. Relations listed as children in
		// pg_inherits are left out.
		String sql = "SELECT count(f.name) AS count, MAX(f.modify_date) AS modify_date FROM (SELECT c.relname AS name, pg_xact_commit_timestamp(c.xmin) AS modify_date FROM pg_class c "
						+"INNER JOIN pg_namespace n ON (n.oid=c.relnamespace) "
						+"WHERE NOT EXISTS (SELECT * FROM pg_inherits i WHERE i.inhrelid=c.oid) AND c.relkind IN('r', 'v') "
						+ buildTableCondition("c.relname")
						+ buildSchemaCondition("n.nspname", systemSchemas)
		 + " UNION SELECT a.attname AS name, pg_xact_commit_timestamp(a.xmin) AS modify_date FROM pg_attribute a "
						+"INNER JOIN pg_class c ON (a.attrelid=c.oid) "
						+"INNER JOIN pg_namespace n ON (c.relnamespace=n.oid) "
						+"WHERE a.attnum>0 AND a.attisdropped='false' AND c.relkind IN('r', 'v') "
						+ buildTableCondition("c.relname")
						+ buildSchemaCondition("n.nspname", systemSchemas)
		+ " UNION SELECT con.conname AS name, pg_xact_commit_timestamp(con.xmin) AS modify_date FROM pg_constraint con "
						+"INNER JOIN pg_class c ON (con.conrelid=c.oid) "
						+"INNER JOIN pg_namespace n ON (c.relnamespace=n.oid) "
						+"WHERE con.contype IN ('p') AND c.relkind IN('r') "
						+ buildTableCondition("c.relname")
						+ buildSchemaCondition("n.nspname", systemSchemas);
		
		// Index rows are added only when indexes are imported; they are filtered by the owning
		// table name t.relname.
		if(options.isImportIndexes())
		{			 
		sql += " UNION SELECT c.relname AS name, pg_xact_commit_timestamp(c.xmin) AS modify_date FROM pg_class c "
						+"INNER JOIN pg_namespace n ON (n.oid=c.relnamespace) "
						+"INNER JOIN pg_index i ON (i.indexrelid=c.oid) "
						+"INNER JOIN pg_class t ON (i.indrelid=t.oid) "
						+"WHERE NOT EXISTS (SELECT * FROM pg_inherits i WHERE i.inhrelid=t.oid) AND c.relkind ='i' "
						+ buildTableCondition("t.relname")
						+ buildSchemaCondition("n.nspname", systemSchemas);
		}
		// Triggers and sequences are always part of the union; sequences get only the schema
		// filter.
		sql += " UNION SELECT t.tgname AS name, pg_xact_commit_timestamp(t.xmin) AS modify_date FROM pg_trigger t "
						+"INNER JOIN pg_class c ON (t.tgrelid=c.oid) "
						+"INNER JOIN pg_namespace n ON (c.relnamespace=n.oid) "
						+"WHERE 1=1 "
						+ buildTableCondition("c.relname")
						+ buildSchemaCondition("n.nspname", systemSchemas)
		+ " UNION SELECT c.relname AS name, pg_xact_commit_timestamp(c.xmin) AS modify_date FROM pg_class c "
						+"INNER JOIN pg_namespace n ON (n.oid=c.relnamespace) "
						+"WHERE NOT EXISTS (SELECT * FROM pg_inherits i WHERE i.inhrelid=c.oid) AND c.relkind IN('S') "
						+ buildSchemaCondition("n.nspname", systemSchemas);
		
		if(options.isImportStoredProcedures())
		{
		sql += " UNION SELECT p.proname AS name, pg_xact_commit_timestamp(p.xmin) AS modify_date FROM pg_proc p "
						+"INNER JOIN pg_namespace n ON (n.oid=p.pronamespace) "
						+"WHERE 1=1 "
						+ buildSchemaCondition("n.nspname", systemSchemas);
		}
		// Closes the derived table that the outer count and MAX read from.
		sql += ") AS f";

		try
		{
			// Uses the environment's connection rather than a parameter, so that connection must
			// be open when this is called.
			statement = createStatement(dbEnv.getDbConnection());
			rs = statement.executeQuery(query);
			String commitTimestamps = "off";
			if(rs.next())
			{
				commitTimestamps = rs.getString(1);
			}
			// The union query runs only when track_commit_timestamp is on, because
			// pg_xact_commit_timestamp depends on it.
			if(commitTimestamps.equalsIgnoreCase("on"))
			{
				checksumData = getChecksumData(sql);
			} else {
				// The parameter notice is logged once per JVM, but the schema warning is logged on
				// each call.
				if(!isPrintMessage)
				{	
					MBI_JDBCPOST.PARAMETER_TRACK_COMMIT_TIMESTAMP_IS_NOT_SET.log();
					isPrintMessage = true;
				}
				MBI_JDBCPOST.WRN_WILL_ATTEMPT_LOAD_SCHEMA.log(options.getSchemasText());
			}
		}
		catch(SQLException e)
		{
			throw prepareLoadDbObjectsException(query, e);
		}
		finally
		{
			close(rs);
			close(statement);
		}
		
		return checksumData;
	}
	
	/**
	 * Build a random query for current vendor.
	 */
	public List<String> buildQueryRandom(Connection connection, String schemaName, String tableName, String columnList, long resultCount) throws MIRException
	{
		// Returns one or three strings: a sampling query, the SQLSTATE "0A000" (feature not
		// supported) and an ORDER BY random() query, or only the last one.
		Statement statement = null;
		ResultSet rs = null;
		List<String> result = new LinkedList<>();
		String tableFullName = buildQueryTableName(schemaName, tableName);
		long rowsCount=0;
		
		
		// single quotes are doubled so the name stays inside the regclass literal
		String query = "SELECT (CASE WHEN c.reltuples < 0 THEN NULL WHEN c.relpages = 0 THEN float8 '0' ELSE c.reltuples / c.relpages END * (pg_relation_size(c.oid) / pg_catalog.current_setting('block_size')::int) )::bigint FROM   pg_class c WHERE  c.oid = '" + tableFullName.replace("'", "''") + "'::regclass";

		try
		{
			statement = connection.createStatement();
			rs = statement.executeQuery(query);
			// The estimate is rows per page times current pages. reltuples below 0 gives NULL,
			// which getLong turns into 0.
			if(rs.next())
			{
				rowsCount = rs.getLong(1);
			}
		}
		catch(SQLException e)
		{
			throw prepareLoadDbObjectsException(query, e);
		}
		finally
		{
			close(rs);
			close(statement);
		}
		
		// Full-scan fallback that sorts all rows randomly and keeps resultCount of them.
		query = "SELECT "+columnList+" FROM "+ tableFullName + " ORDER BY random() " + "LIMIT " + resultCount;
	
		// Percentage of rows wanted. With rowsCount 0 the double division gives infinity, but then
		// only the fallback query is returned.
		double perc = resultCount * 100D/rowsCount;
		
		// Small tables get fixed or padded percentages, e.g. 50,000 rows and 200 wanted gives
		// 0.4+5 = 5.4. Large tables get extra margin, e.g. 1,000,000 rows and 100 wanted gives
		// 0.01*3 = 0.03.
		if(rowsCount<100000)
		{
			if(resultCount<=10)
				perc = 0.7;
			else if(resultCount<=100)
				perc = 2.5;
			else
				perc = perc + 5;
		}
		else
		{
			//perc for target rows
			if(resultCount<=50)
				perc = perc + 10000D/rowsCount;
			else if(resultCount<=500)
				perc = perc*3;
			else
				perc = perc + 200000D/rowsCount;				
		}
		// TABLESAMPLE takes at most 100 percent.
		if(perc>100)
			perc = 100;

		// SYSTEM samples whole pages and BERNOULLI samples each row; the choice between them is
		// made below.
		String queryS = "SELECT "+columnList+" FROM "+ tableFullName + " TABLESAMPLE SYSTEM ("+perc+")";
		String queryB = "SELECT "+columnList+" FROM "+ tableFullName + " TABLESAMPLE BERNOULLI ("+perc+")";
		
		// TABLESAMPLE needs 9.5 or later and is used only for at least 10,000 estimated rows.
		// SYSTEM is used below 80 percent and BERNOULLI from 80 upward.
		if(rowsCount>=10000 && (getMajorVersion() > 9 || (getMajorVersion() == 9 && getMinorVersion() >= 5)))
		{		
			if(getMajorVersion()>8)
				if(perc<80)
				{
					result.add(0, queryS);
					result.add(1, "0A000");
					result.add(2, query);
				}
				else
				{
					result.add(0, queryB);
					result.add(1, "0A000");
					result.add(2, query);
				}
			else result.add(0, query);
		}
		else result.add(0, query);
		
		return result;
	}
	
	/**
	 * True when catalog-based import is requested or more than one catalog was given.
	 */
	public boolean isCatalogSupported()
	{
		return options.isCatalogBasedFlag() || isSeveralCatalogs;
	}
}
