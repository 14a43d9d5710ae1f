/*
 * Reads Netezza metadata from its _V_ system views and feeds it into the object model inherited
 * from the PostgreSQL importer. Each load method builds a query, runs it on its own Statement,
 * turns each row into a Schema, Classifier, Feature, KeyColumn, Association, Procedure, Argument,
 * SqlText or Synonym, and closes the result set and statement in finally; an SQLException becomes
 * an exception from prepareLoadDbObjectsException. Most queries share the same filters: the user's
 * schema and table filters, exclusion of the system schemas, and an equality test on the database
 * name fixed at construction. Procedure arguments and SQL texts are produced while classifiers and
 * procedures load, so the separate argument and SQL-text loaders do nothing. Type names reported
 * with (ANY) are rewritten to a base type with a nominal size.
 */
package MITI.bridges.jdbc4.Import.database.netezza.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.objects.Synonym;
import MITI.bridges.jdbc4.Import.database.postgresql.metadata.PgDatabaseImporter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetezzaDatabaseImporter extends PgDatabaseImporter {
	/**
	 * Normalized name of the database being imported, set once in the constructor;
	 * buildCatalogCondition compares every catalog column against it.
	 */
	protected String database = null;

	public NetezzaDatabaseImporter(ImportOptions options) throws MIRException {
		super(options);
		setDbType("NETEZZA");
		database = getCatalogName(options.getCatalog());
	}
	
	/**
	 * The single catalog comes from the options through the database field, so no catalog list is
	 * read from the connection.
	 */
	protected void loadCatalogs(Connection connection) throws MIRException {
	}

	/**
	 * Takes the third digit of the first d.d.d pattern in the version string, for example "7.0.3"
	 * gives group "7.0.3", substring(4, 5) is "3", result 3. Returns -1 when no such pattern
	 * occurs.
	 */
	private int getSubVersion() {
		String strVersion = getStrVersion();
		Matcher matcher = Pattern.compile("\\d\\.\\d\\.\\d").matcher(strVersion);
		
		Object object = null;
		int subVersion = -1;
		
		if (matcher.find()) {
			subVersion = Integer.parseInt(matcher.group().substring(4, 5));
		}
		return subVersion;
	}
	
	/**
	 * True for 7.0.x with sub-version 3 or higher, and for any 7.x with minor version above 0; the
	 * same test decides whether loadSchemas marks system schemas.
	 */
	public boolean areSchemasSupported() {
		return getMajorVersion() == 7 && getMinorVersion() == 0 && getSubVersion() >= 3 
				||  getMajorVersion() == 7 && getMinorVersion() > 0;
	}
	
	/**
	 * Produces a NOT IN test on fieldName against the parenthesized list of SYSTEM_SCHEMAS, so
	 * definition and information schema objects are left out of table, view, column, key,
	 * procedure and synonym queries.
	 */
	protected String buildNetezzaSystemObjectCondition(String fieldName) {
		String condition = getCommaSeparatedList(SYSTEM_SCHEMAS);
		condition = buildSystemObjectsCondition(fieldName, " NOT IN ", "(" + condition + ")");
		return condition;
	}
	
	/**
	 * Mirrors Netezza's storage rule so comparisons use the stored form: "\"as is\"" gives as is,
	 * tv_1 gives TV_1.
	 */
	protected String getCatalogName(String catalog) {
		//in Netezza, all unquoted `identifiers` are stored as a upper case, 
		//but only quoted `cAsEd` identifiers are stored as is:
		//   `TV_1`, `""as is""`
		//are stored as
		//   TV_1, "as is"
		String catalogName;
		if (catalog.startsWith("\"")  &&  catalog.endsWith("\"")) {
			catalogName = catalog.substring(1, catalog.length()-1);
		} else {
			catalogName = catalog.toUpperCase();
		}
		return catalogName;
	}
	
	protected String buildCatalogCondition(String catalogColumnName) {
		// Single quotes are doubled so the name stays a valid SQL literal, for example A'B gives "
		// AND DATABASE = 'A''B'".
		return " AND " + catalogColumnName + " = '" + String.valueOf(database).replace("'", "''") + "'";
	}
	
	@Override
	public void loadProperties(Connection conn) throws MIRException {
		super.loadProperties(conn);
		// Overrides the name that super.loadProperties set with the normalized catalog name from
		// the options, before the case-sensitivity setting is applied.
		this.setDbName(getCatalogName(options.getCatalog()));
		setCaseSensitive();
	}

	@Override
	protected String loadCatalogDesription(Connection conn, String name) throws MIRException {
		// No description is read for the catalog; an empty string is returned for every name.
		return "";
	}
	
	/**
	 * DISTINCT over column rows yields one row per database and schema that owns at least one
	 * relation column, so a schema with no tables or views is not listed.
	 */
	protected String buildSchemasMetadataQuery() {
		return "SELECT DISTINCT "
				+ "DATABASE, "
				+ "SCHEMA "
				+ "FROM _V_RELATION_COLUMN "
				+ "WHERE 1=1 "
				+ buildCatalogCondition("DATABASE");
	}

	@Override
	protected void loadSchemas(Connection conn) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		String query = buildSchemasMetadataQuery();
		try {
			stmt = createStatement(conn);
			rs = stmt.executeQuery(query);
			while (rs.next()) {
				String catalog = rs.getString(1);
				String name = rs.getString(2);
				Schema schema = new Schema(catalog, name);
				// System schemas are only flagged on versions that support schemas; SYSTEM_SCHEMAS
				// compares names case-insensitively.
				if (areSchemasSupported() && SYSTEM_SCHEMAS.contains(name))
					schema.setSystem(true);
				addSchema(schema);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(query, e);
		} finally {
			close(rs);
			close(stmt);
		}
	}
	
	protected String buildTablesMetadataQuery() {
		return "SELECT DATABASE, SCHEMA, TABLENAME, DESCRIPTION "
				+ "FROM _V_TABLE "
				+ "WHERE 1=1 "
				+ buildSchemaCondition("SCHEMA") 
				+ buildTableCondition("TABLENAME")
				+ buildNetezzaSystemObjectCondition("SCHEMA")
				+ buildCatalogCondition("DATABASE");
	}
	
	protected String buildViewsMetadataQuery() {
		return "SELECT DATABASE, SCHEMA, VIEWNAME, OBJTYPE, DESCRIPTION, DEFINITION "
				+ "FROM _V_VIEW "
				+ "WHERE 1=1 "
				+ buildSchemaCondition("SCHEMA") 
				+ buildTableCondition("VIEWNAME")
				+ buildNetezzaSystemObjectCondition("SCHEMA")
				+ buildCatalogCondition("DATABASE");
	}	

	/**
	 * Runs two passes on the same connection, tables first and then views; each pass opens and
	 * closes its own statement and result set.
	 */
	protected void loadClassifiers(Connection conn, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		String query = buildTablesMetadataQuery();
		try {
			//TABLES
			stmt = createStatement(conn);
			rs = stmt.executeQuery(query);
			while (rs.next()) {
				int i = 1;
				String catalog = rs.getString(i++);
				String schema = rs.getString(i++);
				String name = rs.getString(i++);
				String description = rs.getString(i++);
				// _V_TABLE has no type column, so every row from the first pass is created as
				// TABLE.
				String type = "TABLE";
				createClassifier(catalog, schema, name, type, description);
			}

		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(query, e);
		} finally {
			close(rs);
			close(stmt);
		}
		
		query = buildViewsMetadataQuery();
		try {
			//VIEWS
			stmt = createStatement(conn);
			rs = stmt.executeQuery(query);
			while (rs.next()) {
				int i = 1;
				String catalog = rs.getString(i++);
				String schema = rs.getString(i++);
				String name = rs.getString(i++);
				// For views, the type comes from OBJTYPE, and the view definition becomes a
				// SqlText stored under the same catalog, schema and name.
				String type = rs.getString(i++);
				String description = rs.getString(i++);
				String text = rs.getString(i++);
				
				createClassifier(catalog, schema, name, type, description);

				//VIEW SQL TEXTS
				SqlText waText = new SqlText(catalog, schema, name);
				waText.setObjectType(SqlText.ObjectType.VIEW);
				waText.setSqlText(text);
				addSqlText(waText);	
			}

		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(query, e);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	@Override
	protected void setClassifierNativeType(Classifier classifier, String nativeType) {
	}

	protected String buildColumnsMetadataQuery() {
		return "SELECT "
				+ "RC.DATABASE, "
				+ "RC.SCHEMA, "
				+ "RC.NAME, "
				+ "RC.ATTNAME, "
				+ "RC.DESCRIPTION, "
				+ "RC.COLDEFAULT, "
				+ "DT.DATATYPE, "
				+ "RC.ATTCOLLENG, "
				+ "0 AS NUMERIC_SCALE, "
				+ "RC.ATTNOTNULL, "
				+ "RC.ATTNUM, "
				+ "RC.objid "
				+ "FROM _V_RELATION_COLUMN RC JOIN _V_DATATYPE DT ON (DT.OBJID = RC.ATTTYPID) "
				+ "WHERE 1=1 "
				+ buildSchemaCondition("RC.SCHEMA") 
				+ buildTableCondition("RC.NAME")
				+ buildNetezzaSystemObjectCondition("RC.SCHEMA")
				+ buildCatalogCondition("RC.DATABASE");
	}

	@Override
	protected void loadFeatures(Connection conn, Collection<Schema> schemas)
			throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		String query = buildColumnsMetadataQuery();
		try {
			stmt = createStatement(conn);
			rs = stmt.executeQuery(query);
			while (rs.next()) {
				int i = 1;
				String catalog = rs.getString(i++);
				String schema = rs.getString(i++);
				String classifier = rs.getString(i++);
				String name = rs.getString(i++);
				String descr = rs.getString(i++);
				String defaultVal = rs.getString(i++);
				String typeName = rs.getString(i++);
				int size = rs.getInt(i++);
				int scale = rs.getInt(i++);
				String nullable = rs.getString(i++);
				int ordinalPos = rs.getInt(i++);
				
				Feature f = new Feature(catalog, schema, classifier, name, getNameCanonicalForm(name));
				f.setTypeName(typeName);
				f.setTypeDisplayName(typeName);
				f.setSize(size);
				f.setScale(scale);
				// ATTNOTNULL is read as text, and a value starting with F (not-null false) makes
				// the column nullable, for example "f" gives nullable true and "t" gives false.
				f.setNullable(nullable.toUpperCase().startsWith("F"));
				f.setPosition(ordinalPos);
				f.setDefaultValue(defaultVal);
				
				//create comment for Feature
				f.setComment(descr);

				// Runs after size and type are set, because a type containing (ANY) has both its
				// name and its size replaced.
				fixTypeNameLength(f);
				
				addFeature(f);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(query, e);
		} finally {
			close(rs);
			close(stmt);
		}
	}
	
	/**
	 * Maps a type-name prefix to the nominal size that fixTypeNameLength gives a type reported
	 * with (ANY); the character types get 64000, the national ones 16000, the exact numerics 38,
	 * and the floating types 15 or 6.
	 */
	private static HashMap<String,Integer> datatypesSupportedANY = new HashMap<String,Integer>();
	static {
		datatypesSupportedANY.put("NUMERIC", 38);
		datatypesSupportedANY.put("CHARACTER VARYING", 64000);
		datatypesSupportedANY.put("CHARACTER", 64000);
		datatypesSupportedANY.put("CHAR VARYING", 64000);
		datatypesSupportedANY.put("CHAR", 64000);
		datatypesSupportedANY.put("VARCHAR", 64000);
		datatypesSupportedANY.put("NATIONAL CHARACTER VARYING", 16000);
		datatypesSupportedANY.put("NATIONAL CHARACTER", 16000);
		datatypesSupportedANY.put("NATIONAL CHAR VARYING", 16000);
		datatypesSupportedANY.put("NATIONAL CHAR", 16000);
		datatypesSupportedANY.put("NCHAR", 16000);
		datatypesSupportedANY.put("NVARCHAR", 16000);
		datatypesSupportedANY.put("DECIMAL", 38);
		datatypesSupportedANY.put("DEC", 38);
		datatypesSupportedANY.put("DOUBLE PRECISION", 15);
		datatypesSupportedANY.put("DOUBLE", 15);
		datatypesSupportedANY.put("FLOAT8", 15);
		datatypesSupportedANY.put("FLOAT4", 6);
		datatypesSupportedANY.put("FLOAT", 15);
		datatypesSupportedANY.put("REAL", 6);
	}
	
	/**
	 * Only affects type names that contain "(ANY)". The longest table key that the type name starts
	 * with replaces both the type name and the size. For example, NUMERIC(ANY) becomes NUMERIC
	 * with size 38. If no key matches, the type is left unchanged.
	 */
	private void fixTypeNameLength(Feature column) {
		String typeName = column.getTypeName();
		//In Netezza most data column types have constraint representation like
		//NUMERIC(ANY)
		//VARCHAR(ANY)
		//For most part these constraint representation can't be resolved to real size as they are user-defined itself.
		//The only thing what we can improve is a `conditional` size.
		//For some constrained types like INTEGERS, DATE and so on there is no way to extract real size from
		//current metamodel. In this case such types will still be in odd format with (ANY) but without size /  scale.
		if (!typeName.contains("(ANY)")) return;

		Set<Entry<String, Integer>> mappingLength = datatypesSupportedANY.entrySet();
		Entry<String, Integer> best = null;
		// Prefix matching can hit several keys, so the longest match is kept and the result does
		// not depend on HashMap order: CHARACTER VARYING(ANY) matches CHAR, CHARACTER and
		// CHARACTER VARYING, and becomes CHARACTER VARYING with size 64000.
		for (Iterator<Entry<String, Integer>> iterator = mappingLength.iterator(); iterator.hasNext();) {
			Entry<String, Integer> entry = (Entry<String, Integer>) iterator.next();
			String typeNameMasked = entry.getKey();
			if (typeName.startsWith(typeNameMasked)
					&& (best == null || typeNameMasked.length() > best.getKey().length())) {
				best = entry;
			}
		}
		if (best != null) {
			column.setTypeName(best.getKey());
			int size = best.getValue();
			column.setSize(size);
		}
	}
	
	protected String buildCandidateKeyMetadataQuery() {
		return "SELECT "
				+ "DATABASE, "
				+ "SCHEMA, "
				+ "RELATION, "
				+ "CONSTRAINTNAME, "
				+ "ATTNAME, "
				+ "CONSEQ "
				+ "FROM _V_RELATION_KEYDATA "
				+ "WHERE CONTYPE='p' "
				+ buildSchemaCondition("SCHEMA") 
				+ buildTableCondition("RELATION")
				+ buildNetezzaSystemObjectCondition("SCHEMA")
				+ buildCatalogCondition("DATABASE");
	}

	@Override
	protected void loadCandidateKeyColumns(Connection conn, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		String query = buildCandidateKeyMetadataQuery();
		try {
			stmt = createStatement(conn);
			rs = stmt.executeQuery(query);
			while (rs.next()) {
				String catalog = rs.getString(1);
				String schema = rs.getString(2);
				String table = rs.getString(3);
				String name = rs.getString(4);
				String feature = rs.getString(5);
				short seqNo = rs.getShort(6);
				
				KeyColumn keyColumn = new KeyColumn(catalog, schema, table, name, feature);

				keyColumn.setPosition(seqNo);
				//primary == true
				//unique == true
				keyColumn.setPrimary(true);
				keyColumn.setUnique(true);
				keyColumn.setDisabled(true);
				addCandidateKeyColumn(keyColumn);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(query, e);
		} finally {
			close(rs);
			close(stmt);
		}
	}
	
	protected String buildForeignKeyColumnsMetadataQuery() {
		return "SELECT "
				+ "DATABASE, "
				+ "SCHEMA, "
				+ "RELATION, "
				+ "CONSTRAINTNAME, "
				+ "ATTNAME, "
				
				+ "PKDATABASE, "
				+ "PKSCHEMA, "
				+ "PKRELATION, "
				+ "REFCONSTRNAME, "
				+ "PKATTNAME, "
				
				+ "CONSEQ, "
				+ "UPDT_TYPE, "
				+ "DEL_TYPE, "
				+ "DEFERRABLE, "
				+ "DEFERRED " 
				
				+ "FROM _V_RELATION_KEYDATA k "
				+ "WHERE CONTYPE='f' "
				+ buildSchemaCondition("SCHEMA")
				+ buildTableCondition("RELATION")
				+ buildNetezzaSystemObjectCondition("SCHEMA")
				+ buildCatalogCondition("DATABASE");

	}

	@Override
	protected void loadForeignKeyColumns(Connection conn, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		String query = buildForeignKeyColumnsMetadataQuery();
		try {
			stmt = createStatement(conn);
			rs = stmt.executeQuery(query);
			while (rs.next()) {
				String catalog = rs.getString(1);
				String schema = rs.getString(2);
				String table = rs.getString(3);
				String name = rs.getString(4);
				String feature = rs.getString(5);

				String referencedCatalogName = rs.getString(6);
				String referencedSchemaName = rs.getString(7);
				String referencedClassifierName = rs.getString(8);
				String referencedConstraintName = rs.getString(9);
				String referencedColumnName = rs.getString(10);

				short seqNo = rs.getShort(11);
				String fkUpdateRule = rs.getString(12);
				String fkDeleteRule = rs.getString(13);
				
				String deferrable = rs.getString(14);
				boolean deferrability = false;
				// Any DEFERRABLE text other than NOT DEFERRABLE (case ignored) counts as
				// deferrable, and any DEFERRED text other than INITIALLY IMMEDIATE counts as
				// initially deferred.
				if(!deferrable.equalsIgnoreCase("NOT DEFERRABLE")) deferrability = true;
				
				String initDeferred = rs.getString(15);
				boolean initialDeferred = false;
				if(!initDeferred.equalsIgnoreCase("INITIALLY IMMEDIATE")) initialDeferred = true;
				
				KeyColumn fkColumn = new KeyColumn(catalog, schema, table, name, feature);
				KeyColumn pkColumn = new KeyColumn(referencedCatalogName, referencedSchemaName, referencedClassifierName,
						referencedConstraintName, referencedColumnName);
				
				fkColumn.setPosition(seqNo);
				// The referenced (PK) column is passed first and the referencing column second;
				// only the referencing column gets the sequence position.
				Association fk = new Association(pkColumn, fkColumn);
				fk.setUpdateRule(getRuleType(fkUpdateRule));
				fk.setDeleteRule(getRuleType(fkDeleteRule));
				fk.setDeferrability(getDeferrability(deferrability, initialDeferred));
				//foreign key disabled forced to TRUE
				fk.setDisabled(true);

				addForeignKeyColumn(fk);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(query, e);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	protected String buildProcedureMetadataQuery() {
		// A UNION of procedures and functions over the same ten columns: functions supply an empty
		// source, and the last column is a literal PROCEDURE or FUNCTION that loadProcedures uses
		// to tell them apart. The schema filter is applied to the OWNER column here.
		return "SELECT OBJID, DATABASE, SCHEMA, PROCEDURE, RESULT, ARGUMENTS, PROCEDURESOURCE, PROCEDURESIGNATURE, RETURNS, 'PROCEDURE' " + 
				"FROM _V_PROCEDURE " + 
				"WHERE 1=1 " + 
				buildSchemaCondition("OWNER") + 
				buildNetezzaSystemObjectCondition("SCHEMA") + 
				buildCatalogCondition("DATABASE") + " " + 
				"UNION " + 
				"SELECT OBJID, DATABASE, SCHEMA, FUNCTION, RESULT, ARGUMENTS, '', FUNCTIONSIGNATURE, RETURNS, 'FUNCTION' " + 
				"FROM _V_FUNCTION " + 
				"WHERE 1=1 " + 
				buildSchemaCondition("OWNER") + 
				buildNetezzaSystemObjectCondition("SCHEMA") + 
				buildCatalogCondition("DATABASE");
	}
	
	@Override
	protected void loadProcedures(Connection conn, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet rs = null;
		String query = buildProcedureMetadataQuery();
		try {
			stmt = createStatement(conn);
			rs = stmt.executeQuery(query);
			while (rs.next()) {
				String objectId = rs.getString(1);
				String catalog = rs.getString(2);
				String schema = rs.getString(3);
				String name = rs.getString(4);
				String resultType = rs.getString(5);
				String arguments = rs.getString(6);
				String source = rs.getString(7);
				String type = rs.getString(10); //'PROCEDURE' or 'FUNCTION'
				
				Procedure p = new Procedure(catalog, schema, null, name, type);
				p.setNativeId(objectId);
				addProcedure(p);
				
				//result argument
				Argument resultsetArgument = new Argument( catalog, schema, null, name, "", "");
				resultsetArgument.setTypeName(resultType);
				resultsetArgument.setTypeDisplayName(resultType);
				resultsetArgument.setKind(Argument.ArgumentType.RESULT);
				resultsetArgument.setProcedureId(objectId);
				addArgument(resultsetArgument);
				fixTypeNameLength(resultsetArgument);
				
				//input arguments are named by position: $0, $1, ...
				String arg = arguments.substring(1, arguments.length() - 1).trim();
				if(!arg.isEmpty()) {
					List<String> argList = Arrays.asList(arg.split("\\s*,\\s*"));

					int i = 0;
					for (String atype : argList) {
						String aname = "$"+ String.valueOf(i);
						Argument dbArgument = new Argument(catalog, schema, null, name, aname, getNameCanonicalForm(aname));
						dbArgument.setTypeName(atype);
						dbArgument.setTypeDisplayName(atype);
						dbArgument.setKind(Argument.ArgumentType.IN);
						dbArgument.setPosition(i);
						dbArgument.setProcedureId(objectId);
						addArgument(dbArgument);	
						fixTypeNameLength(dbArgument);
						i++;
					}
				}
				
				// Only procedures get SQL text, rebuilt as a CREATE OR REPLACE PROCEDURE statement
				// that wraps the stored source in BEGIN_PROC and END_PROC; functions have no
				// source and get none.
				if(type.equals("PROCEDURE")) {
					SqlText waText = new SqlText(catalog, schema, name);
					waText.setObjectType(SqlText.ObjectType.PROCEDURE);
					
					String createOrReplaceText = "CREATE OR REPLACE PROCEDURE "
							+ name + "(" + arg + ")" +" RETURNS " + resultType
							+" LANGUAGE NZPLSQL AS " 
							+ "\nBEGIN_PROC\n" 
							+ source + "\nEND_PROC;";
					
					waText.setSqlText(createOrReplaceText);
					//add procedure id [object_id]
					waText.setProcedureId(objectId);
					addSqlText(waText);	
				}
			}

		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(query, e);
		} finally {
			close(rs);
			close(stmt);
		}
	}

	@Override
	protected void loadArguments(Connection conn, Collection<Schema> schemas) throws MIRException {
	}
	
	@Override
	protected void loadSqlTexts(Connection conn, Collection<Schema> schemas) throws MIRException {
	}
	
	protected String buildSynonymsMetadataQuery() {
		// Unlike the other queries, this one has no database condition and no table filter.
		return "SELECT OBJID, SCHEMA, SYNONYM_NAME, REFDATABASE, REFSCHEMA, REFOBJNAME, CREATEDATE, OBJTYPE, OBJCLASS, DESCRIPTION, OBJDELIM "
				+ "FROM _V_SYNONYM "
				+ "WHERE OBJTYPE='SYNONYM' "
				+ buildSchemaCondition("SCHEMA")
				+ buildNetezzaSystemObjectCondition("SCHEMA");
	}

	@Override
	protected void loadSynonyms(Connection conn, Collection<Schema> schemas) throws MIRException {
		String sql = buildSynonymsMetadataQuery();
		Statement stmt = null;
		ResultSet rs = null;
		// substitute the target schema list for the placeholder, if any
		String targetSchemaList = getSchemaList(schemas);
		String newSql = null;
		if (targetSchemaList.isEmpty()){
			newSql = sql;
		} else {
			newSql = sql.replace("(?)", "("+targetSchemaList+")");
		}
		
		if (newSql == null || newSql.length() == 0) 
		{
			return;
		}
		try {
			stmt = createStatement(conn);
			stmt.setFetchDirection(ResultSet.FETCH_FORWARD);
			stmt.setFetchSize(1000); 
			rs = stmt.executeQuery(newSql);
			while (rs.next()) {
				// The catalog of each synonym is left null; only the referenced side carries a
				// database name.
				String catalog = null; 
				String schema = rs.getString(2);
				String name = rs.getString(3);
				String referencedCatalog = rs.getString(4);
				String referencedSchema = rs.getString(5);
				String referencedName = rs.getString(6);
				addSynonym(new Synonym( catalog, schema, name,
										referencedCatalog, referencedSchema, referencedName));
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(newSql, e);
		} finally {
			close(rs);
			close(stmt);
		}
	}
	
	@Override
	public String getDatatypeMappingCode() {
		return "NETEZZA";
	}
	
	/**
	 * Compared case-insensitively, so a schema reported as information_schema still counts as a
	 * system schema.
	 */
	private static final TreeSet<String> SYSTEM_SCHEMAS =  new TreeSet<String>(String.CASE_INSENSITIVE_ORDER); 
    static {
    	Collections.addAll(SYSTEM_SCHEMAS, 
    		"DEFINITION_SCHEMA",
    		"INFORMATION_SCHEMA"
    	);
    }

	@Override
	protected DatabaseImporter.JdbcDriverInfo getJdbcDriverInfo() {
		if (driverInfo == null) {
			// Built on first call and cached in driverInfo.
			driverInfo = new JdbcDriverInfo("Netezza JDBC Driver", 4, 6, 3, 0);
		}
		return driverInfo;
	}

	@Override
	protected String getNameCanonicalForm(String fullName) {
		// Canonical forms are upper case, matching how Netezza stores unquoted identifiers.
		return fullName.toUpperCase();
	}

	@Override
	public void setCatalog(String catalog, String canonicalForm) {
		//Netezza is case sensitive but all unquoted names are stored 
		//as UPPER CASE identifiers.
		//So we can't set required catalog as is.
	}

	@Override
	public SchemaChecksumData loadChecksumData() throws MIRException {
		BLIB.DBG_DEBUG.log(new Object[]{"The Netezza bridge doesn't support loadChecksumData(). Please request to fix it"});
		// No checksum is computed from the database: each call returns the current time, a random
		// value and false, so results of two calls generally differ.
		return new SchemaChecksumData(new MIRDate(new Date()), new Random().nextInt(Integer.MAX_VALUE), false);
	}

	@Override
	public boolean isCatalogSupported() {
		return true;
	}

}
