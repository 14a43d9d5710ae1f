/*
 * Reads a MySQL server's catalog into the importer's shared model of schemas, tables, views,
 * columns, keys, indexes, routines, arguments and triggers. Each load method runs one query
 * against information_schema or a SHOW statement, turns each row into a model object and passes it
 * to an inherited add method. Most of these queries append the same schema filter, built once from
 * the system schema list in the static block. loadProperties fills three flags from the server
 * variables, and loadClassifiers, loadForeignKeyColumns and loadCandidateKeyColumns read them, so
 * it must run before those. The table and index loaders run a second SHOW INDEX query for each
 * base table.
 */
package MITI.bridges.jdbc4.Import.database.mysql.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.IndexMember;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.objects.Trigger;
import MITI.sdk.MIRDate;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public class MySqlDatabaseImporter extends DatabaseImporter
{
	
	/**
	 * Static initializers run in textual order, so this null is assigned first and the static
	 * block below then replaces it with the joined system schema list.
	 */
	private static String systemSchemas = null;
	
	public MySqlDatabaseImporter(ImportOptions options, DatabaseEnvironmentImporter importer) throws MIRException {
		super(options, importer);
		this.setDbType("MYSQL");
	}

	public MySqlDatabaseImporter(ImportOptions options) throws MIRException {
		super(options);
	}

	/**
	 * Set only by loadProperties; until then foreign keys, unique keys and names keep these
	 * defaults.
	 */
	private boolean isForeignKeysDisabled = false;
	private boolean isUniqueKeysDisabled = false;
	/**
	 * Stays true if loadProperties never runs, so names are then kept exactly as the server
	 * returns them.
	 */
	private boolean isTableSchemaNamesCaseSensitive = true;

	/**
	 * A method that takes an object name (Table, view, column, schema, etc).
	 * and returns its canonical form.
	 * For case insensitive DBs that should return the name.toLowerCase()
	 * 
	 * @param name a name to get the canonical form of.
	 */
	protected String getNameCanonicalForm (String name) {
		// For example, with lower_case_table_names set to 1 the name "Orders" becomes "orders",
		// and with 0 it is returned unchanged.
		if (this.isTableSchemaNamesCaseSensitive) {
			return name;
		} else {
			return name.toLowerCase();
		}
	}

	/**
	 * Load server variables in order to understand if the foreign keys and
	 * unique keys are disabled, the server version, host name and whether
	 * table and schema names are case sensitive.
	 * 
	 * @param conn - DB connection
	 * @throws MIRException rethrow exceptions to the parent
	 */
	public void loadProperties(Connection conn) throws MIRException {
		Statement stmt = null;
		ResultSet results = null;
		String sql = "SHOW VARIABLES;";
		String lower_case_table_names = "";

		try {
			stmt = createStatement(conn);
			results = stmt.executeQuery(sql);
			String version = "";
			String version_comment = "";

			// Each row is a name and value pair; names are compared ignoring case, and a variable
			// that is absent leaves its default in place.
			while (results.next()) {
				String key = results.getString(1);
				String value = results.getString(2);
				if (key.equalsIgnoreCase("foreign_key_checks")) {
					// Any value other than ON, such as OFF, marks every foreign key loaded later
					// as disabled.
					if (!value.equalsIgnoreCase("ON")) {
						this.isForeignKeysDisabled = true;
					}
				} else if (key.equalsIgnoreCase("version")) {
					version = value;
				} else if (key.equalsIgnoreCase("version_comment")) {
					version_comment = value;
				} else if (key.equalsIgnoreCase("unique_checks")) {
					if (!value.equalsIgnoreCase("ON")) {
						this.isUniqueKeysDisabled = true;
					}
				} else if (key.equalsIgnoreCase("hostname")) {
					this.hostName = value;
				} else if (key.equalsIgnoreCase("lower_case_table_names")) {
					lower_case_table_names = value;
				}
				// Runs for every row, so the name is rebuilt each time and ends up holding the
				// final version_comment and version values.
				this.setDbName(version_comment + " - " + version + " ");
			}
		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(sql, ex);
		} finally {
			close(results);
			close(stmt);
		}
		
		// Only the value "0" means case sensitive; "1", "2", or an empty string when the variable
		// was not returned, all make names case insensitive.
		this.isTableSchemaNamesCaseSensitive = lower_case_table_names.equalsIgnoreCase("0");
		// Called after the flag is set so that the inherited setting sees the value just read.
		this.setCaseSensitive();
	}

	protected void loadArguments(Connection conn, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet results = null;

		// The precision expression is passed an empty prefix because this query uses no table
		// alias; WHERE 1 is always true, so the appended schema condition alone filters the rows.
		String sql = "SELECT specific_schema, specific_name, parameter_name, parameter_mode, data_type, "

				+ getPrecisionStatement("") + " as typeprecision, numeric_scale, ordinal_position"

				+ " FROM information_schema.parameters WHERE 1 "

				+ buildSchemaCondition("specific_schema", systemSchemas);

		try {
			stmt = createStatement(conn);
			results = stmt.executeQuery(sql);
			while (results.next()) {
				String routine_schema = results.getString(1);
				String routine_name = results.getString(2);
				String parameter_name = results.getString(3);
				String parameter_mode = results.getString(4);
				String data_type = results.getString(5);

				// JDBC getLong returns 0 for SQL NULL, so a parameter type with no precision or
				// length gets size 0.
				long size = results.getLong(6);

				int scale = results.getInt(7);
				int ordinal_position = results.getInt(8);
				// Shifts MySQL's position by one, so a stored value of 0 becomes 1 and a first
				// parameter at 1 becomes 2.
				ordinal_position++;

				// The return value of a function has no parameter name
				if (parameter_name == null) {
					parameter_name = "RETURNS";
				}

				Argument arg = new Argument(null, routine_schema, null, routine_name, parameter_name, parameter_name);

				arg.setTypeName(data_type);
				arg.setTypeDisplayName(data_type);
				arg.setSize(size);

				arg.setScale(scale);
				arg.setPosition(ordinal_position);
				arg.setCaseSensitive(false);

				// A non-null mode other than IN, OUT or INOUT matches no case, and no kind is set
				// here.
				if (parameter_mode != null) {
					switch (parameter_mode) {
						case "IN":
							arg.setKind(Argument.ArgumentType.IN);
							break;
						case "OUT":
							arg.setKind(Argument.ArgumentType.OUT);
							break;
						case "INOUT":
							arg.setKind(Argument.ArgumentType.IN_OUT);
							break;
					}
				} else {
					arg.setKind(Argument.ArgumentType.UNKNOWN);
				}

				addArgument(arg);
			}
		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(sql, ex);
		} finally {
			close(results);
			close(stmt);
		}
	}

	protected void loadForeignKeyColumns(Connection conn, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		Statement stmt2 = null;
		ResultSet results = null;

		// Filtering on position_in_unique_constraint keeps only the key_column_usage rows that
		// belong to foreign keys; the join to referential_constraints adds the update and delete
		// rules for each constraint.
		String sql = "SELECT f.referenced_table_schema, f.referenced_table_name, r.unique_constraint_name, f.referenced_column_name,"
				+ "f.table_schema, f.table_name, f.constraint_name, f.column_name, f.ordinal_position,"
				+ " r.update_rule, r.delete_rule"
				+ " FROM information_schema.key_column_usage f"

				+ " INNER JOIN information_schema.referential_constraints r ON"
				+ " (f.constraint_schema=r.constraint_schema AND f.constraint_name=r.constraint_name)"

				+ " WHERE f.position_in_unique_constraint IS NOT NULL "

				+ buildSchemaCondition("f.table_schema", systemSchemas)

				+ buildTableCondition("f.table_name");

		try {
			stmt2 = createStatement(conn);
			results = stmt2.executeQuery(sql);
			while (results.next()) {
				String primary_key_schema = results.getString(1);
				String primary_key_table = results.getString(2);
				String unique_key_name = results.getString(3);
				String primary_key_column = results.getString(4);
				String foreign_key_schema = results.getString(5);
				String foreign_key_table = results.getString(6);
				String foreign_key_name = results.getString(7);
				String foreign_key_column = results.getString(8);
				short key_seq = results.getShort(9);
				String update_rule = results.getString(10);
				String delete_rule = results.getString(11);

				KeyColumn referenced = new KeyColumn(null, primary_key_schema, primary_key_table, unique_key_name,
						primary_key_column);

				KeyColumn referencing = new KeyColumn(null, foreign_key_schema, foreign_key_table, foreign_key_name,
						foreign_key_column);

				// Only the referencing side takes the ordinal position, so the key's columns can
				// be matched up in order.
				referencing.setPosition(key_seq);

				Association association = new Association(referenced, referencing);

				association.setUpdateRule(parseRule(update_rule));
				association.setDeleteRule(parseRule(delete_rule));

				// foreign_key_checks turned off disables every foreign key, whatever its rules.
				association.setDisabled(this.isForeignKeysDisabled);
				
				addForeignKeyColumn(association);
			}
		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(sql, ex);
		} finally {
			close(results);
			close(stmt2);
			close(stmt);
		}

	}

	/**
	 * Maps MySQL's rule text exactly and case sensitively: "CASCADE", "SET NULL" and "NO ACTION"
	 * have their own types, and any other text, for example "RESTRICT", gives UNSPECIFIED.
	 */
	private Association.RuleType parseRule(String rule) {
		Association.RuleType result = Association.RuleType.UNSPECIFIED;
		if (rule.equals("CASCADE")) {
			result = Association.RuleType.CASCADE;
		} else if (rule.equals("SET NULL")) {
			result = Association.RuleType.SET_NULL;
		} else if (rule.equals("NO ACTION")) {
			result = Association.RuleType.NONE;
		}
		return result;
	}

	@Override
	protected void loadSqlTexts(Connection conn, Collection<Schema> schemas) throws MIRException {
	}

	protected void loadClassifiers(Connection conn, Collection<Schema> schemas) throws MIRException {

		Statement stmt = null;
		ResultSet results = null;

		// The first half joins views to their definitions; the second half lists base tables and
		// fills the two view columns with NULL so both halves have the same column count for the
		// UNION.
		String sql = "SELECT t.table_schema, t.table_name, t.table_type, t.table_comment, t.create_time,"
				+ " v.view_definition, v.is_updatable"
				+ " FROM information_schema.tables t"
				+ " INNER JOIN information_schema.views v ON (t.table_schema = v.table_schema AND t.table_name = v.table_name)"

				+ " WHERE t.table_type IN ('VIEW') "

				+ buildSchemaCondition("t.table_schema", systemSchemas)

				+ buildTableCondition("t.table_name")

				+ " UNION SELECT t.table_schema, t.table_name, t.table_type, t.table_comment, t.create_time,"
				+ " NULL, NULL"
				+ " FROM information_schema.tables t"
				+ " WHERE t.table_type IN ('BASE TABLE') "
				
				+ buildSchemaCondition("t.table_schema", systemSchemas)

				+ buildTableCondition("t.table_name");

		try {
			stmt = createStatement(conn);
			results = stmt.executeQuery(sql);
			while (results.next()) {
				String table_schema = results.getString(1);
				String table_name = results.getString(2);
				String table_type = results.getString(3);
				String table_comment = results.getString(4);

				// The fourth argument is the canonical name, so on a case insensitive server the
				// table is keyed in lower case.
				Classifier cls = new Classifier(null, table_schema, table_name, getNameCanonicalForm(table_name));

				if (table_type.equals("BASE TABLE")) {
					// The false argument is passed to getDateFromResultSet, which turns the
					// create_time column into the MIRDate stored as the createTime property.
					MIRDate create_time = getDateFromResultSet(results, 5, false);
					cls.setMIRType(Classifier.ClassifierType.TABLE);

					// add non-unique indexes; primary and unique keys come from loadCandidateKeyColumns
					String indexSql = String.format("SHOW INDEX FROM %s WHERE Key_name <> 'PRIMARY' AND Non_unique = 1 ",
							buildQueryTableName(table_schema, table_name));

					// With false, each index row is added as a candidate key column rather than as an
					// index member, unique as its Non_unique value says.
					createTableIndexesOrKeys(conn, table_schema, table_name, indexSql, false);
					if (create_time != null) {
						cls.addUDP("createTime", create_time.toString());
					}

				} else if (table_type.equals("VIEW")) {
					MIRDate create_time = getDateFromResultSet(results, 5, false);
					String view_definition = results.getString(6);
					String is_updatable = results.getString(7);
					cls.setMIRType(Classifier.ClassifierType.VIEW);
					
					if (create_time != null) {
						cls.addUDP("createTime", create_time.toString());
					}

					// A missing or blank is_updatable value is recorded as "NO" rather than left
					// empty.
					if (is_updatable == null || is_updatable.trim().isEmpty()) {
						is_updatable = "NO";
					}

					// The view's definition is stored as separate SQL text of type VIEW, keyed by
					// the view's schema and name.
					SqlText sqlText = new SqlText(null, table_schema, table_name);
					cls.addUDP("isUpdatable", is_updatable);

					sqlText.setObjectType(SqlText.ObjectType.VIEW);
					sqlText.setSqlText(view_definition);
					addSqlText(sqlText);
				}
				
				// Classifiers keep the server's case sensitivity, while columns, arguments and
				// indexes in this importer are always marked case insensitive.
				cls.setCaseSensitive(this.isTableSchemaNamesCaseSensitive);
				cls.setComment(table_comment);
				addClassifier(cls);
			}
		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(sql, ex);
		} finally {
			close(results);
			close(stmt);
		}

	}

	protected void loadFeatures(Connection conn, final Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet results = null;

		// The precision expression gets the "c." prefix to match the columns alias used in this
		// query.
		String sql = "SELECT c.table_schema, c.table_name, c.column_name, c.data_type,"

				+ " " + getPrecisionStatement("c.") + ", c.numeric_scale,"

				+ " c.is_nullable, c.ordinal_position, c.column_default, c.column_comment"

				+ "   FROM information_schema.columns c"

				+ "   WHERE 1 "

				+ buildSchemaCondition("c.table_schema", systemSchemas)

				+ buildTableCondition("c.table_name");

		try {
			stmt = createStatement(conn);
			results = stmt.executeQuery(sql);
			while (results.next()) {
				String table_schema = results.getString(1);
				String table_name = results.getString(2);
				String column_name = results.getString(3);
				String column_type = results.getString(4);
				// Holds whichever of datetime, numeric or character length the COALESCE found
				// first; for example VARCHAR(50) gives 50 and DECIMAL(10,2) gives 10, with scale
				// 2.
				long precision_max_len = results.getLong(5);
				int scale = results.getInt(6);
				String is_nullable = results.getString(7);
				int ordinal_position = results.getInt(8);
				String column_default = results.getString(9);
				String column_comment = results.getString(10);

				// Compares exactly, so only "YES" makes the column nullable and any other value
				// makes it not nullable.
				boolean is_nullable_bool = is_nullable.equals("YES");

				Feature col = new Feature(null, table_schema, table_name, column_name, column_name);
				col.setComment(column_comment);
				col.setTypeName(column_type);
				col.setTypeDisplayName(column_type);
				col.setSize(precision_max_len);
				col.setScale(scale);
				col.setNullable(is_nullable_bool);
				col.setPosition(ordinal_position);
				col.setDefaultValue(column_default);
				col.setCaseSensitive(false);
				addFeature(col);
			}
		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(sql, ex);
		} finally {
			close(results);
			close(stmt);
		}

	}

	/**
	 * The argument is a prefix put before each column name, such as "c." or "" for none; with "c."
	 * the result is COALESCE(c.datetime_precision, c.numeric_precision,
	 * c.character_maximum_length), whose first non-null value is used.
	 */
	protected String getPrecisionStatement(String table_name) {
		return String.format("COALESCE(%sdatetime_precision, %snumeric_precision, %scharacter_maximum_length)",
				table_name, table_name, table_name);
	}

	protected void loadIndexMembers(Connection conn, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet results = null;
		// Lists base tables only, because each one is then queried with SHOW INDEX, and views are
		// left out of that query.
		String sql = "SELECT t.table_schema, t.table_name"

				+ " FROM information_schema.tables t"

				+ " WHERE t.table_type IN ('BASE TABLE') "

				+ buildSchemaCondition("t.table_schema", systemSchemas)
				
				+ buildTableCondition("t.table_name");

		try {
			stmt = createStatement(conn);
			results = stmt.executeQuery(sql);
			while (results.next()) {
				String table_schema = results.getString(1);
				String table_name = results.getString(2);

				// The schema and table are quoted with backticks through buildQueryTableName, so
				// names with spaces or backticks still form a valid statement.
				String indexSql = String.format("SHOW INDEX FROM %s", buildQueryTableName(table_schema, table_name));

				createTableIndexesOrKeys(conn, table_schema, table_name, indexSql, true);
			}

		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(sql, ex);
		} finally {
			close(results);
			close(stmt);
		}

	}

	/**
	 * Runs the given SHOW INDEX statement on its own statement object and turns each returned row
	 * into either an index member or a candidate key column, as addToIndexesSets chooses.
	 */
	private void createTableIndexesOrKeys(Connection conn, String table_schema, String table_name, String sql,
			boolean addToIndexesSets) throws MIRException {
		Statement stmt = null;
		ResultSet results = null;

		try {
			stmt = createStatement(conn);
			results = stmt.executeQuery(sql);
			while (results.next()) {
				String column_name = results.getString(3);
				// Non_unique is 0 for unique indexes, so 0 gives true and 1 gives false.
				boolean unique_key = (results.getInt(2) == 0);
				short key_seq = results.getShort(4);
				String index_name = results.getString(5);
				String sort = results.getString(6);
				boolean is_clustered = false;

				IndexMember col = new IndexMember(null, table_schema, table_name, column_name, index_name);
				col.setPosition(key_seq);
				col.setUnique(unique_key);
				col.setClustered(is_clustered);

				// Only a sort value of "A" counts as ascending; any other value, including null,
				// sets it to descending.
				if (sort != null && sort.equals("A")) {
					col.setAscending(true);
				} else {
					col.setAscending(false);
				}
				col.setCaseSensitive(false);

				if (addToIndexesSets) {
					addIndexMember(col);
				} else {
					// The candidate key built here is never primary and never disabled; its unique
					// flag comes from the same Non_unique value read above.
					addCandidateKeyColumn(table_schema, table_name, column_name, index_name, key_seq, false, unique_key,
							false);
				}

			}

		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(sql, ex);
		} finally {
			close(results);
			close(stmt);
		}
	}

	@Override
	public String getDatatypeMappingCode() {
		return "MYSQL";
	}

	/**
	 * Compares ignoring case, so contains("MySQL") matches the stored "mysql".
	 */
	private static final TreeSet<String> SYSTEM_SCHEMAS = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);

	static {
		Collections.addAll(SYSTEM_SCHEMAS, new String[] { "information_schema", "mysql", "performance_schema", "sys" });

		// Joins the names into one string, which is given to buildSchemaCondition in each loader's
		// query.
		systemSchemas = DatabaseImporter.getCommaSeparatedList(SYSTEM_SCHEMAS);
	}

	protected void loadCatalogs(Connection conn) throws MIRException {
	}

	protected void loadSchemas(Connection conn) throws MIRException {
		Statement stmt = null;
		ResultSet results = null;
		String catalog = "";

		String sql = "SELECT schema_name FROM information_schema.schemata "

				+ " WHERE 1 "
				
				+ buildSchemaCondition("schema_name", systemSchemas);

		try {
			stmt = createStatement(conn);
			results = stmt.executeQuery(sql);
			while (results.next()) {
				String shName = results.getString(1);

				Schema sc = new Schema(null, shName);
				// Any returned schema whose name matches the system list, in any case, is flagged
				// as a system schema.
				if (SYSTEM_SCHEMAS.contains(shName)) {
					sc.setSystem(true);
				}
				addSchema(sc);
			}
		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(sql, ex);
		} finally {
			close(results);
			close(stmt);
		}
	}

	protected void loadCandidateKeyColumns(Connection conn, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet results = null;

		// The join matches on schema, table and constraint name so that each key column is joined
		// only with the constraint it belongs to; only primary and unique constraints are kept.
		String sql = "SELECT f.constraint_schema, f.table_name, f.constraint_name,"
				+ " f.column_name, f.ordinal_position,c.constraint_type"
				+ " FROM information_schema.table_constraints c"
				
				+ " INNER JOIN information_schema.key_column_usage f"
				+ " ON (c.table_schema=f.table_schema AND c.table_name = f.table_name AND c.constraint_schema=f.constraint_schema AND c.constraint_name = f.constraint_name)"

				+ " WHERE c.constraint_type in ('PRIMARY KEY', 'UNIQUE') "

				+ buildSchemaCondition("f.table_schema", systemSchemas);

		try {
			stmt = createStatement(conn);
			results = stmt.executeQuery(sql);
			while (results.next()) {
				String primary_key_schema = results.getString(1);
				String primary_key_table = results.getString(2);
				String primary_key_name = results.getString(3);
				String primary_key_column = results.getString(4);
				short key_seq = results.getShort(5);
				String constraint_type = results.getString(6);
				// Every key read here takes the same disabled state, from the unique_checks server
				// variable.
				boolean disabled = this.isUniqueKeysDisabled;

				KeyColumn col = new KeyColumn(null, primary_key_schema, primary_key_table, primary_key_name,
						primary_key_column);
				col.setPosition(key_seq);
				// Each column of both constraint types is marked unique; only PRIMARY KEY rows are
				// also marked primary.
				col.setPrimary(constraint_type.equals("PRIMARY KEY"));
				col.setUnique(true);
				col.setDisabled(disabled);
				addCandidateKeyColumn(col);
			}
		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(sql, ex);
		} finally {
			close(results);
			close(stmt);
		}
	}

	/**
	 * Builds a KeyColumn from its parts and hands it to the inherited addCandidateKeyColumn
	 * overload that takes a KeyColumn object.
	 */
	private void addCandidateKeyColumn(String primary_key_schema, String primary_key_table, String primary_key_name,
			String primary_key_column, short key_seq, boolean primaryKey, boolean uniqueKey, boolean disabledKey) {
		KeyColumn col2 = new KeyColumn(null, primary_key_schema, primary_key_table, primary_key_name,
				primary_key_column);
		col2.setPosition(key_seq);
		col2.setPrimary(primaryKey);
		col2.setUnique(uniqueKey);
		col2.setDisabled(disabledKey);
		addCandidateKeyColumn(col2);
	}

	protected void loadProcedures(Connection conn, Collection<Schema> schemas) throws MIRException {

		String sql = "SELECT routine_schema, routine_name, routine_type, routine_definition, routine_comment FROM information_schema.routines WHERE 1 "

				+ buildSchemaCondition("routine_schema", systemSchemas);

		Statement stmt = null;
		ResultSet results = null;

		try {
			stmt = createStatement(conn);
			results = stmt.executeQuery(sql);
			while (results.next()) {

				String routine_schema = results.getString(1);
				String routine_name = results.getString(2);
				String routine_type = results.getString(3);
				String routine_definition = results.getString(4);
				String routine_comment = results.getString(5);

				SqlText.ObjectType objectType = null;
				// The routine type from the server, such as PROCEDURE or FUNCTION, is kept on the
				// procedure.
				Procedure proc = new Procedure(null, routine_schema, null, routine_name, routine_type);
				proc.setComment(routine_comment);
				proc.setCaseSensitive(false);
				addProcedure(proc);

				// The routine body is stored as SQL text of type PROCEDURE, whatever the routine
				// type.
				SqlText sqlText = new SqlText(null, routine_schema, routine_name);
				sqlText.setObjectType(SqlText.ObjectType.PROCEDURE);
				sqlText.setSqlText(routine_definition);
				addSqlText(sqlText);
			}
		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(sql, ex);
		} finally {
			close(results);
			close(stmt);
		}
	}

	protected void loadSynonyms(Connection conn, Collection<Schema> schemas) throws MIRException {
	}

	protected void loadTimeProperties(Connection conn, Collection<Schema> schemas) throws MIRException {
		Statement stmt = null;
		ResultSet results = null;

		// An aggregate query with no GROUP BY returns one row, so setDate is called once with the
		// earliest create time and the latest update time.
		String sql = "SELECT MIN(create_time), MAX(update_time) FROM information_schema.tables WHERE 1 "

				+ buildSchemaCondition("table_schema", systemSchemas);

		try {
			stmt = createStatement(conn);
			results = stmt.executeQuery(sql);
			while (results.next()) {
				MIRDate min = getDateFromResultSet(results, 1, true);
				MIRDate max = getDateFromResultSet(results, 2, true);
				setDate(min, max);
			}
		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(sql, ex);
		} finally {
			close(results);
			close(stmt);
		}
	}

	protected void loadTriggers(Connection conn, Collection<Schema> schemas) throws MIRException {

		Statement stmt = null;
		ResultSet results = null;
		String sql = "SELECT t.trigger_schema,"
				+ "t.trigger_name,"
				+ "t.action_timing,"
				+ "t.event_manipulation,"

				+ "t.event_object_schema,"
				+ "t.event_object_table,"
				+ "t.definer,"
				+ "t.action_statement"

				+ " FROM information_schema.triggers t"

				+ " WHERE 1=1 "

				+ buildSchemaCondition("t.event_object_schema", systemSchemas)

				+ buildTableCondition("t.event_object_table");

		try {
			stmt = createStatement(conn);
			results = stmt.executeQuery(sql);
			while (results.next()) {
				String trigger_schema = results.getString(1);
				String trigger_name = results.getString(2);
				String trigger_type = results.getString(3);

				// Only the first letter is tested, so "BEFORE" sets isBefore and "AFTER" sets
				// isAfter.
				boolean isBefore = trigger_type.startsWith("B");
				boolean isAfter = trigger_type.startsWith("A");
				boolean isInstead = false;

				String event_type = results.getString(4);

				// Likewise "INSERT", "UPDATE" and "DELETE" are recognised by their first letter.
				boolean is_update = event_type.startsWith("U");
				boolean is_delete = event_type.startsWith("D");
				boolean is_insert = event_type.startsWith("I");

				String event_object_schema = results.getString(5);
				String event_object_table = results.getString(6);
				String definer = results.getString(7);
				String action_statement = results.getString(8);
				boolean isEach = false;

				// 0 = before, 1 = after, 2 = instead of
				byte when_type = 1;
				if (isInstead) {
					when_type = 2;
				} else if (isBefore) {
					when_type = 0;
				} else if (isAfter) {
					when_type = 1;
				}

				Trigger.TriggerOwnerType ownerType = Trigger.TriggerOwnerType.TABLE;
				// Holds the result of the last registerTrigger call made above, and stays false
				// when no event letter matched.
				boolean isOneRowMade = false;

				if (is_insert) {
					isOneRowMade = registerTrigger(ownerType, trigger_schema, trigger_name, definer, 
							event_object_schema, event_object_table, when_type, Trigger.TriggerEventType.INSERT,
							action_statement, isEach);
				}

				if (is_update) {
					isOneRowMade = registerTrigger(ownerType, trigger_schema, trigger_name, definer, 
							event_object_schema, event_object_table, when_type, Trigger.TriggerEventType.UPDATE,
							action_statement, isEach);
				}

				if (is_delete) {
					isOneRowMade = registerTrigger(ownerType, trigger_schema, trigger_name, definer, 
							event_object_schema, event_object_table, when_type, Trigger.TriggerEventType.DELETE,
							action_statement, isEach);
				}

				// Registers the trigger with an UNDEFINED event when no event matched or the last
				// registration returned false, so the trigger is still recorded.
				if (!isOneRowMade) {
					registerTrigger(ownerType, trigger_schema, trigger_name, definer,
							event_object_schema, event_object_table, when_type, Trigger.TriggerEventType.UNDEFINED,
							action_statement, isEach);
				}

			}
		} catch (SQLException ex) {
			throw prepareLoadDbObjectsException(sql, ex);
		} finally {
			close(results);
			close(stmt);
		}
	}

	@Override
	protected JdbcDriverInfo getJdbcDriverInfo() {
		// Created on first use and then kept in the inherited driverInfo field, so later calls
		// return the same object.
		if (driverInfo == null) {
			driverInfo = new JdbcDriverInfo("MySQL Connector/J", 8, 0, 4, 2);
		}
		return driverInfo;
	}

	public String buildQueryTableName(String tableSchema, String tableName) {
		// For example, schema sales and table my`t give `sales`.`my``t`.
		return String.format("`%s`.`%s`", escapeIdentifier(tableSchema), escapeIdentifier(tableName));
	}

	public String buildQueryColumnName(String tableSchema, String tableName, String columnName) {
		// Schema and table are not used; only the column name is quoted, for example col becomes
		// `col`.
		return String.format("`%s`", escapeIdentifier(columnName));
	}

	// Doubles backticks so the name stays inside a quoted identifier
	private static String escapeIdentifier(String name) {
		return name == null ? null : name.replace("`", "``");
	}

	@Override
	protected int getCaseSensitive() {
		return 2;
	}

	@Override
	public int getSchemaCaseSensitive() {
		return getServerCase();
	}

	@Override
	public String getDataQueryTemplate() {
		// @columns, @from and @recordsLimit are placeholders to be filled in, with LIMIT capping
		// how many rows the query returns.
		return "SELECT @columns FROM @from LIMIT @recordsLimit";
	}

	@Override
	public List<String> buildQueryRandom(Connection conn, String tableSchema, String tableName, String dataQueryTemplate, long recordLimit) throws MIRException {
		return null;
	}

	public byte getServerCase() {
		// Gives 1 when lower_case_table_names was 0 and 2 otherwise; getSchemaCaseSensitive
		// returns this value.
		return (byte)(this.isTableSchemaNamesCaseSensitive ? 1 : 2);
	}
}
