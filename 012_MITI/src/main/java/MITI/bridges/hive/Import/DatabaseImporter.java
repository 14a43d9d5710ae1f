/*
 * Collects the metadata of a Hive import in in-memory stores and hands it back one object at a
 * time through the HiveStreamingLoader getters, each store read through its own cursor slot. A
 * subclass supplies loadSchemas and loadClassifiers, plus optional hooks for time properties,
 * indexes and per-schema setup, and fills the stores through the add methods. The calls must come
 * in this order: connect, choose the schemas (validateSchemaOption or setValidatedSchema),
 * initSchemes, then loadMetadata. subLoader arranges this lazily, so the first getNextSchema runs
 * the last two. The same object serves as both root and sub loader, so each subLoader call
 * discards what the previous one loaded.
 */
package MITI.bridges.hive.Import;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.hive.Import.database.metadata.HiveStreamingLoader;
import MITI.bridges.hive.Import.objects.Association;
import MITI.bridges.hive.Import.objects.Classifier;
import MITI.bridges.hive.Import.objects.Feature;
import MITI.bridges.hive.Import.objects.IndexMember;
import MITI.bridges.hive.Import.objects.KeyColumn;
import MITI.bridges.hive.Import.objects.Schema;
import MITI.bridges.hive.Import.objects.SqlText;
import MITI.bridges.hive.Import.objects.Type;
import MITI.bridges.jdbc4.Import.DataQuality.IQuerySyntaxAdapter;
import MITI.bridges.jdbc4.Import.database.IJDBCSessionClosable;
import MITI.bridges.jdbc4.Import.database.mimb.IJDBConnectionOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.IMultiModelDatabaseImporter;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.ddl.util.ComplexTypeTraversal.ComplexField;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;

import com.fasterxml.jackson.databind.JsonNode;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Base of the Hive importers (HiveServer2 and metastore database): a subclass loads the schemas,
 * tables, columns and partitions into the stores here, which the model processor then reads as
 * streams. The connection is opened on first use.
 */
public abstract class DatabaseImporter implements HiveStreamingLoader, IJDBCSessionClosable, IQuerySyntaxAdapter, IMultiModelDatabaseImporter {
	protected HiveImportOptions options;
	protected HiveEnvironmentImporter dbEnv;
	protected final List<Schema> schemas = new ArrayList<>();
	/**
	 * The stores other than schemas are synchronized lists, and next also locks a list while it
	 * reads and advances that list's cursor, so additions and reads can overlap.
	 */
	protected final List<Classifier> classifiers = Collections.synchronizedList(new ArrayList<>());
	protected final List<Feature> features = Collections.synchronizedList(new ArrayList<>());
	protected final List<IndexMember> idxMembers = Collections.synchronizedList(new ArrayList<>());
	protected final List<SqlText> sqlTexts = Collections.synchronizedList(new ArrayList<>());
	private final List<KeyColumn> keyColumns = Collections.synchronizedList(new ArrayList<>());
	private final List<Association> fkColumns = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Guarded by its own lock in addClassifier and searchClassifier, because the synchronized
	 * classifiers list does not cover this map.
	 */
	private final Map<Integer, Classifier> classifiersByHash = new HashMap<>();
	/**
	 * One read position per store: 0 schemas, 1 classifiers, 2 features, 3 index members, 4 SQL
	 * texts, 5 candidate key columns, 6 foreign key columns. metadataStoresClear resets all seven.
	 */
	private final int[] cursors = new int[7];
	protected MIRDate creationDate = MIRDate.NONE;
	protected MIRDate modificationDate = MIRDate.NONE;
	/**
	 * volatile, so a flag raised by processCriticalException on one thread is seen by a reader on
	 * another.
	 */
	protected volatile boolean isCriticalExceptionOccurred;
	/**
	 * null means no schema choice has been made yet, and initSchemes then runs the filter first.
	 */
	private Set<String> validatedSchemas;
	/**
	 * Tells a filter that matched nothing, which imports no schema, apart from an empty explicit
	 * list, which imports them all.
	 */
	private boolean noSchemaPassed;
	/**
	 * A copy of every schema from the first loadSchemas call. The schemas store is later cleared
	 * and refilled with only the kept ones.
	 */
	private List<Schema> allSchemas;
	/**
	 * Set by subLoader and cleared by the first getNextSchema that follows.
	 */
	private boolean loadPending;
	/**
	 * Stays null when construction fails, so getTypeConverter tries again on its next call.
	 */
	private MIRDataTypeConverter typeConverter;

	public DatabaseImporter(HiveImportOptions options) throws MIRException {
		this.options = options;
	}

	/** Opens the environment (connection) of the importer when it has none yet. */
	protected void connect() throws MIRException {
		// Calling this again is harmless, so every entry point that needs the database can call it
		// first.
		if (dbEnv == null) {
			dbEnv = createDatabaseEnvironment(options);
		}
	}

	public HiveEnvironmentImporter createDatabaseEnvironment(IJDBConnectionOptions options) throws MIRException {
		try {
			return new HiveEnvironmentImporter(options);
		} catch (SQLException e) {
			// Logs the connection string, then wraps the SQLException so callers only have to
			// handle MIRException.
			MBI_APCHHIVE.MSG_CONNECTION_FAILED.log(options.getConnectionString(), e.getMessage());
			throw new MIRException(e.getMessage(), e);
		}
	}

	// ---- what a subclass loads

	protected abstract void loadSchemas(Connection connection) throws MIRException;

	/**
	 * Called once for each kept schema in initSchemes, before that schema is added back to the
	 * store.
	 */
	protected void initSchema(Connection connection, Schema schema) throws MIRException {
	}

	protected abstract void loadClassifiers(Connection connection, Collection<Schema> schemasToImport) throws MIRException;

	protected void loadTimeProperties(Connection connection) throws MIRException {
	}

	protected void loadIndexes(Connection connection) throws MIRException {
	}

	public abstract boolean isCaseSensitive();

	/** Loads the metadata of the schemas set by initSchemes into the stores. */
	public void loadMetadata() throws MIRException {
		// Expects connect to have run already (initSchemes does it through loadAllSchemas); dbEnv
		// is still null before that.
		Connection connection = dbEnv.getDbConnection();
		MBI_APCHHIVE.MSG_LOADING_METADATA_FROM_DBMS.log(getProductName());
		// Time properties are loaded first, then classifiers for the kept schemas, then indexes.
		loadTimeProperties(connection);
		MBI_APCHHIVE.MSG_LOADING_CLASSIFIERS.log();
		loadClassifiers(connection, schemas);
		loadIndexes(connection);
	}

	/** @return the next column, from the columns loaded by loadMetadata unless a subclass streams them */
	public Feature loadNextFeature() throws MIRException {
		return next(features, 2);
	}

	// ---- schemas

	protected void addSchema(Schema schema) {
		schemas.add(schema);
	}

	public Collection<Schema> getSchemas() {
		return schemas;
	}

	/** @return every schema of the database, loaded once; the schemas store then keeps the ones imported */
	private List<Schema> loadAllSchemas() throws MIRException {
		connect();
		if (allSchemas == null) {
			MBI_APCHHIVE.MSG_LOADING_SCHEMAS.log();
			// loadSchemas fills the schemas store through addSchema, so the store is cleared first
			// and copied afterwards. Later calls return the copy without querying again.
			schemas.clear();
			loadSchemas(dbEnv.getDbConnection());
			allSchemas = new ArrayList<>(schemas);
		}
		return allSchemas;
	}

	public Set<String> getAllSchemaNames() throws MIRException {
		Set<String> names = new LinkedHashSet<>();
		loadAllSchemas().forEach(s -> names.add(s.getName()));
		return names;
	}

	/** @return the names of the schemas that pass the schema filter, which are the ones imported */
	public Set<String> validateSchemaOption() throws MIRException {
		Set<String> names = new LinkedHashSet<>();
		for (Schema schema : loadAllSchemas()) {
			// With no JdbcSqlFilterPrinter, every schema passes; with one, only the names it
			// prints pass. The pattern variable binds only when the instanceof test succeeds.
			if (!(options.getSchemaPrinter() instanceof JdbcSqlFilterPrinter filter) || filter.isPrinted(schema.getName())) {
				names.add(schema.getName());
			}
		}
		// An empty result is logged as a warning and recorded in noSchemaPassed, so initSchemes
		// then imports nothing rather than everything.
		if (names.isEmpty()) {
			MBI_APCHHIVE.WRN_NO_AVAILABLE_SCHEMES.log();
		}
		validatedSchemas = names;
		noSchemaPassed = names.isEmpty();
		return names;
	}

	/** Takes the schema option as already validated: the schemas named in it (';' or ',' separated) are imported. */
	public void setValidatedSchema(String schemasText) {
		validatedSchemas = new LinkedHashSet<>();
		noSchemaPassed = false;
		// Splits on ';' or ',', trims each part and drops empty parts. For example, "sales; hr,,
		// dw" gives {sales, hr, dw}, and an empty text gives an empty set, which imports all
		// schemas.
		for (String name : schemasText.split("[;,]")) {
			if (!name.trim().isEmpty()) {
				validatedSchemas.add(name.trim());
			}
		}
	}

	/** Keeps the schemas to import and loads their properties. */
	public void initSchemes() throws MIRException {
		if (validatedSchemas == null) {
			validateSchemaOption();
		}
		List<Schema> all = loadAllSchemas();
		schemas.clear();
		for (Schema schema : all) {
			// Names are compared ignoring case. For example, the choice {"Sales"} keeps a schema
			// named "sales".
			if ((validatedSchemas.isEmpty() && !noSchemaPassed) || validatedSchemas.stream().anyMatch(n -> n.equalsIgnoreCase(schema.getName()))) {
				initSchema(dbEnv.getDbConnection(), schema);
				schemas.add(schema);
			}
		}
	}

	// ---- stores

	protected void addClassifier(Classifier classifier) {
		classifiers.add(classifier);
		// The list add and the map put are separate steps under separate locks, so a reader can
		// see a classifier in one before the other.
		synchronized (classifiersByHash) {
			classifiersByHash.put(buildTableHash(classifier.getSchemaName(), classifier.getName()), classifier);
		}
	}

	public Collection<Classifier> getClassifiers() {
		return classifiers;
	}

	protected Integer buildTableHash(String schemaName, String tableName) {
		// Objects.hash accepts a null schema name, so tables without a schema still get a key.
		return Objects.hash(schemaName, tableName);
	}

	protected Classifier searchClassifier(Integer tableHash) {
		synchronized (classifiersByHash) {
			return classifiersByHash.get(tableHash);
		}
	}

	protected void addFeature(Feature feature) {
		features.add(feature);
	}

	protected void addIndexMember(IndexMember indexMember) {
		idxMembers.add(indexMember);
	}

	protected void addSqlText(SqlText sqlText) {
		sqlTexts.add(sqlText);
	}

	protected void addCandidateKeyColumn(KeyColumn keyColumn) {
		keyColumns.add(keyColumn);
	}

	protected void addForeignKeyColumn(Association fkColumn) {
		fkColumns.add(fkColumn);
	}

	public void metadataStoresClear() {
		classifiers.clear();
		features.clear();
		idxMembers.clear();
		sqlTexts.clear();
		keyColumns.clear();
		fkColumns.clear();
		classifiersByHash.clear();
		// Rewinds every cursor, including the one for schemas. The schemas store itself is left as
		// it is; initSchemes rebuilds it.
		java.util.Arrays.fill(cursors, 0);
	}

	/**
	 * Makes a column. A type without a known size gets -1; nullable is a DatabaseMetaData
	 * nullability code; a complex type read from JSON keeps that JSON as its native type.
	 */
	protected Feature createFeature(String catalogName, String schemaName, String tableName, String columnName, String comment, String typeName,
			String typeDisplayName, ComplexField complexField, Integer size, int scale, int nullable, int position, String defaultValue,
			String typeJsonDefinition) {
		// A null size becomes -1. For example, a string column with no length gives Type(..., -1,
		// scale).
		Type type = new Type(schemaName, typeName, typeDisplayName, size == null ? -1 : size, scale);
		// Only columnNoNulls counts as not nullable, so columnNullableUnknown gives true. The
		// native type is the JSON definition when one is given, otherwise the display name.
		return new Feature(schemaName, tableName, columnName, comment, type, complexField, nullable != java.sql.DatabaseMetaData.columnNoNulls,
				position, defaultValue, typeJsonDefinition != null ? typeJsonDefinition : typeDisplayName);
	}

	/** @return the text of a field of a JSON object, or "" when it is missing or not a text (an object type) */
	protected String getValue(JsonNode node, String field) {
		JsonNode value = node == null ? null : node.get(field);
		// For example, a field holding a struct object gives "", and a missing or JSON-null field
		// gives "" too.
		return value != null && value.isValueNode() && !value.isNull() ? value.asText() : "";
	}

	/** Reads a Spark JSON type (a type name, or a struct, array or map object) into its field tree. */
	protected ComplexField buildComplexField(JsonNode type, String name, ComplexField parent) {
		// A null type gives a field of kind "", and a text node such as "int" gives a leaf of that
		// kind.
		if (type == null || type.isValueNode()) {
			return new ComplexField(name, type == null ? "" : type.asText(), parent);
		}
		String kind = getValue(type, "type");
		ComplexField field = new ComplexField(name, kind, parent);
		// Each child is built with this field as its parent. For example,
		// {"type":"array","elementType":"int"} gives an "array" field with one child, "element",
		// of kind "int". Other kinds, or a struct without "fields", get no children.
		if (kind.equalsIgnoreCase("struct") && type.get("fields") != null) {
			for (JsonNode f : type.get("fields")) {
				buildComplexField(f.get("type"), getValue(f, "name"), field);
			}
		} else if (kind.equalsIgnoreCase("array")) {
			buildComplexField(type.get("elementType"), "element", field);
		} else if (kind.equalsIgnoreCase("map")) {
			buildComplexField(type.get("keyType"), "key", field);
			buildComplexField(type.get("valueType"), "value", field);
		}
		return field;
	}

	// ---- streaming

	private <T> T next(List<T> store, int cursor) {
		synchronized (store) {
			// Returns null once the cursor reaches the end and does not move it any further, so
			// later calls keep returning null until the cursors are reset.
			return cursors[cursor] < store.size() ? store.get(cursors[cursor]++) : null;
		}
	}

	/** A sub loader is this importer narrowed to one schema; it loads on first read. */
	@Override
	public HiveStreamingLoader subLoader(String schemaName) throws MIRException {
		// Connects, clears the stores, records the one schema and defers loading, in that order.
		// The same instance is returned, so any earlier sub loader now reads the new schema.
		connect();
		metadataStoresClear();
		setValidatedSchema(schemaName);
		loadPending = true;
		return this;
	}

	@Override
	public HiveStreamingLoader getRootLoader() {
		return this;
	}

	@Override
	public Schema getNextSchema() throws MIRException {
		// The flag is cleared before loading, so a load that throws is not repeated on the next
		// call.
		if (loadPending) {
			loadPending = false;
			initSchemes();
			loadMetadata();
		}
		return next(schemas, 0);
	}

	@Override
	public Classifier getNextClassifier() throws MIRException {
		return next(classifiers, 1);
	}

	@Override
	public Feature getNextFeature() throws MIRException {
		return loadNextFeature();
	}

	@Override
	public KeyColumn getNextCkColumn() throws MIRException {
		return next(keyColumns, 5);
	}

	@Override
	public Association getNextFkColumn() throws MIRException {
		return next(fkColumns, 6);
	}

	@Override
	public IndexMember getNextIdxMember() throws MIRException {
		return next(idxMembers, 3);
	}

	@Override
	public SqlText getNextSqlText() throws MIRException {
		return next(sqlTexts, 4);
	}

	@Override
	public boolean isCriticalExceptionOccurred() {
		return isCriticalExceptionOccurred;
	}

	@Override
	public boolean isImportStoredProceduresLineage() {
		return false;
	}

	// ---- database properties

	public String getProductName() {
		// Before connecting, the product name is "" and both version numbers are 0.
		return dbEnv == null ? "" : dbEnv.getProductName();
	}

	@Override
	public int getMajorVersion() {
		return dbEnv == null ? 0 : dbEnv.getDatabaseMajorVersion();
	}

	@Override
	public int getMinorVersion() {
		return dbEnv == null ? 0 : dbEnv.getDatabaseMinorVersion();
	}

	@Override
	public int getSystemReleaseVersion() {
		return 0;
	}

	@Override
	public String getDescription() {
		// The product name, a space, and the version string. Before connecting this is a single
		// space.
		return getProductName() + " " + (dbEnv == null ? "" : dbEnv.getStrVersion());
	}

	@Override
	public MIRDate getCreationDate() {
		return creationDate;
	}

	@Override
	public MIRDate getModificationDate() {
		return modificationDate;
	}

	@Override
	public String getDomainName() {
		return "";
	}

	@Override
	public String getHostName() {
		return options.getHost() == null ? "" : options.getHost();
	}

	@Override
	public String getDbName() {
		String db = options.getMetastoreDatabaseName();
		return db == null ? "" : db;
	}

	@Override
	public MIRDataTypeConverter getTypeConverter() {
		if (typeConverter == null) {
			try {
				// The release number is always 0. On failure the error is logged, null is
				// returned, and the next call tries again.
				typeConverter = new MIRDataTypeConverter(new MIRDataStoreVersion("HIVE", getMajorVersion(), getMinorVersion(), 0));
			} catch (MIRException e) {
				BLIB.DBG_DEBUG.log(e, "No data type mapping for Hive");
			}
		}
		return typeConverter;
	}

	protected MIRDate getDefaultDate() {
		return MIRDate.NONE;
	}

	// ---- JDBC session

	public final boolean testConnection() throws MIRException {
		// A MIRException from connect propagates, while an SQLException from the check gives
		// false.
		connect();
		try {
			return testConnection(dbEnv.getDbConnection());
		} catch (SQLException e) {
			return false;
		}
	}

	protected boolean testConnection(Connection connection) throws SQLException {
		return connection != null && !connection.isClosed();
	}

	protected Statement createStatement(Connection connection) throws SQLException {
		// The statement is forward-only and read-only with the configured fetch size. A timeout of
		// 0 or less leaves the driver default in place.
		Statement statement = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		statement.setFetchSize(options.getFetchSize());
		if (options.getQueryTimeout() > 0) {
			statement.setQueryTimeout(options.getQueryTimeout());
		}
		return statement;
	}

	@Override
	public void close(ResultSet resultSet) {
		try {
			if (resultSet != null) resultSet.close();
		} catch (SQLException e) {
			BLIB.DBG_DEBUG.log(e, "Can't close result set");
		}
	}

	@Override
	public void close(Statement statement) {
		try {
			if (statement != null) statement.close();
		} catch (SQLException e) {
			BLIB.DBG_DEBUG.log(e, "Can't close statement");
		}
	}

	/**
	 * A critical error (the server failed, not one object) marks the import as failed; the
	 * import stops unless the options allow success on network errors.
	 */
	protected void processCriticalException(Exception e) {
		// The flag is set before logging and marking the environment, and the subclass hook runs
		// last, so the hook already sees the failed state.
		isCriticalExceptionOccurred = true;
		MBI_APCHHIVE.SQL_EXCEPTION.log(e, e.getMessage());
		if (dbEnv != null) {
			dbEnv.setCriticalErrorOn();
		}
		postProcessCriticalException();
	}

	protected void postProcessCriticalException() {
	}

	protected MIRException prepareLoadDbObjectsException(String query, SQLException ex) {
		// The message text is built from the driver message and the query, and the SQLException is
		// kept as the cause.
		return new MIRException(MBI_JDBC4.ERR_SQL_QUERY_FAILED.generateLogEvent(null, new Object[] { ex.getMessage(), query }).getText(), ex);
	}

	protected void handleLoadingDbObjectException(Exception ex, String errorMsg) throws MIRException {
		MBI_APCHHIVE.SQL_EXCEPTION.log(ex, ex.getMessage());
		// Logs the original exception and throws the caller's message with that exception as the
		// cause.
		throw new MIRException(errorMsg, ex);
	}

	// ---- data profiling queries (HiveQL)

	@Override
	public String buildQueryTableName(String schemaName, String tableName) {
		// For example, ("db", "t") gives `db`.`t`, and a null schema gives `t`.
		return schemaName == null ? "`" + tableName + "`" : "`" + schemaName + "`.`" + tableName + "`";
	}

	@Override
	public String buildQueryColumnName(String schemaName, String tableName, String columnName) {
		// The schema and table are not used; only the column name is quoted.
		return "`" + columnName + "`";
	}
}
