package MITI.bridges.jdbc4.Import.database.jdbc.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mimb.JdbcImportOptions;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Classifier.ClassifierType;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.IndexMember;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.objects.Synonym;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRStoredProcedure;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Imports the metadata any JDBC driver gives through java.sql.DatabaseMetaData: schemas, tables
 * and views, columns, keys, indexes, procedures and their arguments. What the driver's metadata
 * lacks (the SQL of views and procedures, synonyms) comes from the queries given in the options.
 */
public class JdbcDatabaseImporter extends DatabaseImporter {
	/** Schemas of the usual databases that hold their catalog, skipped unless system objects are imported. */
	private static final TreeSet<String> SYSTEM_SCHEMAS = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
	static {
		Collections.addAll(SYSTEM_SCHEMAS, "INFORMATION_SCHEMA", "PG_CATALOG", "SYS", "SYSIBM", "SYSCAT", "SYSSTAT", "SYSTOOLS",
				"MYSQL", "PERFORMANCE_SCHEMA");
	}

	protected ImportBridge bridge;
	protected String identifierQuote = "\"";
	/** The type of each table and view loaded, by schema and name: the columns are loaded for these only. */
	private final Map<String, ClassifierType> classifierTypes = new ConcurrentHashMap<>();
	/** The specific name (native id) of each procedure loaded, by schema and name: the code query names a procedure by these. */
	private final Map<String, String> procedureIds = new ConcurrentHashMap<>();

	public JdbcDatabaseImporter(ImportBridge bridge, ImportOptions options) throws MIRException {
		this(bridge, options, false);
	}

	public JdbcDatabaseImporter(ImportBridge bridge, ImportOptions options, boolean isNeedDriverValidate) throws MIRException {
		super(options, isNeedDriverValidate);
		this.bridge = bridge;
	}

	/** The options of the importers built on this one with plain ImportOptions (Teradata, Spanner): no queries. */
	private static final JdbcImportOptions NO_QUERIES = new JdbcImportOptions(null, "");

	/** @return the options, or NO_QUERIES for plain ImportOptions */
	private JdbcImportOptions jdbcOptions() {
		return options instanceof JdbcImportOptions ? (JdbcImportOptions) options : NO_QUERIES;
	}

	/**
	 * @return the catalog the metadata calls name: the schema of a database that has no schemas,
	 *         else the imported catalog (the schema's own when no catalog was given)
	 */
	private String catalog(Schema schema) {
		return isSchemalessSystem() ? schema.getName() : jdbcOptions().isCatalogEmpty() ? schema.getCatalogName() : options.getCatalog();
	}

	private String schema(Schema schema) {
		return isSchemalessSystem() ? null : schema.getName();
	}

	private static String key(String schema, String name) {
		return schema + '\u0000' + name;
	}

	@Override
	protected int getCaseSensitive() {
		if (jdbcOptions().getCaseSensitive() != 0) {
			return jdbcOptions().getCaseSensitive();
		}
		return dbEnv != null && dbEnv.getStoresMixedCase() ? 1 : 0;
	}

	/** @return whether the database has no schemas (its catalogs then take their place) */
	protected boolean checkSchemaless(Connection connection) {
		try (ResultSet rs = connection.getMetaData().getSchemas()) {
			return !rs.next();
		} catch (SQLException e) {
			return false;
		}
	}

	@Override
	public void loadProperties(Connection connection) throws MIRException {
		hostName = options.getHost();
		domainName = options.getConnectionString();
		try {
			DatabaseMetaData metaData = connection.getMetaData();
			setDbType(metaData.getDatabaseProductName().toUpperCase());
			vendorName = metaData.getDatabaseProductName();
			dbDescription = metaData.getDatabaseProductName() + " " + metaData.getDatabaseProductVersion();
			identifierQuote = metaData.getIdentifierQuoteString().trim();
			String catalog = options.getCatalog() != null ? options.getCatalog() : connection.getCatalog();
			setDbName(catalog == null ? "" : catalog);
		} catch (SQLException e) {
			throw new MIRException(e);
		}
		setIsSchemalessSystem(checkSchemaless(connection));
		setCaseSensitive();
	}

	@Override
	protected void loadCatalogs(Connection connection) throws MIRException {
		try (ResultSet rs = connection.getMetaData().getCatalogs()) {
			while (rs.next()) {
				addCatalog(new Catalog(rs.getString("TABLE_CAT")));
			}
		} catch (SQLException e) {
			throw new MIRException(e);
		}
	}

	@Override
	protected void loadSchemas(Connection connection) throws MIRException {
		loadSchemas(connection, SYSTEM_SCHEMAS);
	}

	/** Loads the schemas, skipping the given system schemas (and PostgreSQL's pg_ ones) unless system objects are imported. */
	protected void loadSchemas(Connection connection, TreeSet<String> systemSchemas) throws MIRException {
		try {
			DatabaseMetaData metaData = connection.getMetaData();
			if (isSchemalessSystem()) {
				for (Catalog catalog : getCatalogs()) {
					addSchema(new Schema(null, catalog.getName()));
				}
				return;
			}
			try (ResultSet rs = metaData.getSchemas()) {
				while (rs.next()) {
					String name = rs.getString("TABLE_SCHEM");
					String catalog = rs.getString("TABLE_CATALOG");
					if (catalog != null && options.getCatalog() != null && !catalog.equals(options.getCatalog())) {
						continue;
					}
					boolean system = systemSchemas.contains(name) || name.toLowerCase().startsWith("pg_");
					if (system && !options.isSystemObjectsImport()) {
						continue;
					}
					Schema schema = new Schema(catalog != null ? catalog : options.getCatalog(), name);
					schema.setSystem(system);
					addSchema(schema);
				}
			}
		} catch (SQLException e) {
			throw new MIRException(e);
		}
	}

	protected JdbcSqlFilterPrinter getTablesPrinter() {
		SqlFilterPrinter printer = options.getTablesPrinter();
		return printer instanceof JdbcSqlFilterPrinter ? (JdbcSqlFilterPrinter) printer : null;
	}

	private boolean isTableImported(String name) {
		JdbcSqlFilterPrinter printer = getTablesPrinter();
		return printer == null || printer.isPrinted(name);
	}

	/** @return the type of a table type the driver names, or null for what is not a table or view */
	protected ClassifierType getClassifierType(String tableType) {
		String type = tableType == null ? "" : tableType.toUpperCase();
		if (type.contains("INDEX") || type.contains("SEQUENCE") || type.contains("TYPE") || type.contains("TOAST")
				|| (type.startsWith("SYSTEM") && !options.isSystemObjectsImport())) {
			return null;
		}
		if (type.contains("MATERIALIZED")) {
			return ClassifierType.MATERIALIZED_VIEW;
		}
		return type.contains("VIEW") ? ClassifierType.VIEW : ClassifierType.TABLE;
	}

	@Override
	protected void loadClassifiers(Connection connection, Collection<Schema> schemas) throws MIRException {
		try {
			DatabaseMetaData metaData = connection.getMetaData();
			for (Schema schema : schemas) {
				try (ResultSet rs = metaData.getTables(catalog(schema), schema(schema), "%", null)) {
					while (rs.next()) {
						String name = rs.getString("TABLE_NAME");
						if (getClassifierType(rs.getString("TABLE_TYPE")) != null && isTableImported(name)) {
							createClassifier(schema.getCatalogName(), schema.getName(), name, rs.getString("TABLE_TYPE"), rs.getString("REMARKS"));
						}
					}
				}
			}
		} catch (SQLException e) {
			throw new MIRException(e);
		}
	}

	/** Adds a table or view of the given type (as the driver names it) to the classifiers, its columns to be loaded. */
	protected Classifier createClassifier(String catalogName, String schemaName, String name, String tableType, String comment) {
		ClassifierType type = getClassifierType(tableType);
		Classifier classifier = new Classifier(catalogName, schemaName, name, getNameCanonicalForm(name));
		classifier.setMIRType(type == null ? ClassifierType.TABLE : type);
		classifier.setNativeType(tableType);
		classifier.setComment(comment);
		classifierTypes.put(key(schemaName, name), classifier.getMIRType());
		addClassifier(classifier);
		return classifier;
	}

	@Override
	protected void loadFeatures(Connection connection, Collection<Schema> schemas) throws MIRException {
		try {
			DatabaseMetaData metaData = connection.getMetaData();
			for (Schema schema : schemas) {
				try (ResultSet rs = metaData.getColumns(catalog(schema), schema(schema), "%", "%")) {
					while (rs.next()) {
						String table = rs.getString("TABLE_NAME");
						ClassifierType type = classifierTypes.get(key(schema.getName(), table));
						if (type == null) {
							continue;
						}
						String name = rs.getString("COLUMN_NAME");
						Feature feature = new Feature(schema.getCatalogName(), schema.getName(), table, name, getNameCanonicalForm(name));
						feature.setFeatureClassifierType(type);
						feature.setTypeName(rs.getString("TYPE_NAME"));
						feature.setTypeDisplayName(rs.getString("TYPE_NAME"));
						feature.setSize(rs.getInt("COLUMN_SIZE"));
						feature.setScale(rs.getInt("DECIMAL_DIGITS"));
						feature.setNullable(rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls);
						feature.setComment(rs.getString("REMARKS"));
						feature.setDefaultValue(rs.getString("COLUMN_DEF"));
						feature.setPosition(rs.getInt("ORDINAL_POSITION"));
						addFeature(feature);
					}
				}
			}
		} catch (SQLException e) {
			throw new MIRException(e);
		}
	}

	/** @return the tables loaded (waiting for them to be loaded) */
	private List<Classifier> getTables() {
		return getClassifiers().stream().filter(c -> c.getMIRType() == ClassifierType.TABLE).toList();
	}

	@Override
	protected void loadCandidateKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException {
		try {
			DatabaseMetaData metaData = connection.getMetaData();
			for (Classifier table : getTables()) {
				Schema schema = table.getSchema();
				String primaryKey = null;
				try (ResultSet rs = metaData.getPrimaryKeys(catalog(schema), schema(schema), table.getName())) {
					while (rs.next()) {
						primaryKey = rs.getString("PK_NAME");
						KeyColumn column = new KeyColumn(table.getCatalogName(), table.getSchemaName(), table.getName(), primaryKey, rs.getString("COLUMN_NAME"));
						column.setPosition(rs.getShort("KEY_SEQ"));
						column.setPrimary(true);
						column.setUnique(true);
						addCandidateKeyColumn(column);
					}
				}
				// the other unique indexes stand for the unique keys
				try (ResultSet rs = metaData.getIndexInfo(catalog(schema), schema(schema), table.getName(), true, true)) {
					while (rs.next()) {
						String index = rs.getString("INDEX_NAME");
						if (index == null || index.equals(primaryKey) || rs.getShort("TYPE") == DatabaseMetaData.tableIndexStatistic) {
							continue;
						}
						KeyColumn column = new KeyColumn(table.getCatalogName(), table.getSchemaName(), table.getName(), index, rs.getString("COLUMN_NAME"));
						column.setPosition(rs.getShort("ORDINAL_POSITION"));
						column.setUnique(true);
						addCandidateKeyColumn(column);
					}
				}
			}
		} catch (SQLException e) {
			throw new MIRException(e);
		}
	}

	private static Association.RuleType getRuleType(short rule) {
		switch (rule) {
		case DatabaseMetaData.importedKeyCascade:
			return Association.RuleType.CASCADE;
		case DatabaseMetaData.importedKeySetNull:
			return Association.RuleType.SET_NULL;
		case DatabaseMetaData.importedKeySetDefault:
			return Association.RuleType.SET_DEFAULT;
		case DatabaseMetaData.importedKeyRestrict:
			return Association.RuleType.RESTRICT;
		case DatabaseMetaData.importedKeyNoAction:
			return Association.RuleType.NONE;
		default:
			return Association.RuleType.UNSPECIFIED;
		}
	}

	@Override
	protected void loadForeignKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException {
		try {
			DatabaseMetaData metaData = connection.getMetaData();
			for (Classifier table : getTables()) {
				Schema schema = table.getSchema();
				try (ResultSet rs = metaData.getImportedKeys(catalog(schema), schema(schema), table.getName())) {
					while (rs.next()) {
						String pkSchema = isSchemalessSystem() ? rs.getString("PKTABLE_CAT") : rs.getString("PKTABLE_SCHEM");
						KeyColumn pk = new KeyColumn(table.getCatalogName(), pkSchema, rs.getString("PKTABLE_NAME"), rs.getString("PK_NAME"), rs.getString("PKCOLUMN_NAME"));
						KeyColumn fk = new KeyColumn(table.getCatalogName(), table.getSchemaName(), table.getName(), rs.getString("FK_NAME"), rs.getString("FKCOLUMN_NAME"));
						fk.setPosition(rs.getShort("KEY_SEQ"));
						Association association = new Association(pk, fk);
						association.setUpdateRule(getRuleType(rs.getShort("UPDATE_RULE")));
						association.setDeleteRule(getRuleType(rs.getShort("DELETE_RULE")));
						association.setDeferrability(rs.getShort("DEFERRABILITY"));
						addForeignKeyColumn(association);
					}
				}
			}
		} catch (SQLException e) {
			throw new MIRException(e);
		}
	}

	@Override
	protected void loadIndexMembers(Connection connection, Collection<Schema> schemas) throws MIRException {
		try {
			DatabaseMetaData metaData = connection.getMetaData();
			for (Classifier table : getTables()) {
				Schema schema = table.getSchema();
				try (ResultSet rs = metaData.getIndexInfo(catalog(schema), schema(schema), table.getName(), false, true)) {
					while (rs.next()) {
						short type = rs.getShort("TYPE");
						String index = rs.getString("INDEX_NAME");
						if (type == DatabaseMetaData.tableIndexStatistic || index == null) {
							continue;
						}
						IndexMember member = new IndexMember(table.getCatalogName(), table.getSchemaName(), table.getName(), index, rs.getString("COLUMN_NAME"));
						member.setPosition(rs.getShort("ORDINAL_POSITION"));
						member.setUnique(!rs.getBoolean("NON_UNIQUE"));
						member.setClustered(type == DatabaseMetaData.tableIndexClustered);
						member.setAscending(!"D".equals(rs.getString("ASC_OR_DESC")));
						addIndexMember(member);
					}
				}
			}
		} catch (SQLException e) {
			throw new MIRException(e);
		}
	}

	@Override
	protected void loadProcedures(Connection connection, Collection<Schema> schemas) throws MIRException {
		try {
			DatabaseMetaData metaData = connection.getMetaData();
			for (Schema schema : schemas) {
				// drivers list the functions with the procedures, or apart from them
				Set<String> loaded = new HashSet<>();
				try (ResultSet rs = metaData.getProcedures(catalog(schema), schema(schema), "%")) {
					while (rs.next()) {
						addProcedure(schema, rs.getString("PROCEDURE_NAME"), rs.getString("SPECIFIC_NAME"), rs.getString("REMARKS"),
								rs.getShort("PROCEDURE_TYPE") == DatabaseMetaData.procedureReturnsResult ? FUNCTION : PROCEDURE, loaded);
					}
				}
				try (ResultSet rs = metaData.getFunctions(catalog(schema), schema(schema), "%")) {
					while (rs.next()) {
						addProcedure(schema, rs.getString("FUNCTION_NAME"), rs.getString("SPECIFIC_NAME"), rs.getString("REMARKS"), FUNCTION, loaded);
					}
				}
			}
		} catch (SQLException e) {
			throw new MIRException(e);
		}
	}

	private void addProcedure(Schema schema, String name, String specificName, String comment, String type, Set<String> loaded) {
		if (loaded.add(specificName == null ? name : specificName)) {
			Procedure procedure = new Procedure(schema.getCatalogName(), schema.getName(), null, name, type);
			procedure.setNativeId(specificName);
			if (specificName != null) {
				procedureIds.putIfAbsent(key(schema.getName(), name), specificName);
			}
			procedure.setComment(comment);
			addProcedure(procedure);
		}
	}

	@Override
	protected void loadArguments(Connection connection, Collection<Schema> schemas) throws MIRException {
		try {
			DatabaseMetaData metaData = connection.getMetaData();
			for (Schema schema : schemas) {
				try (ResultSet rs = metaData.getProcedureColumns(catalog(schema), schema(schema), "%", "%")) {
					while (rs.next()) {
						String name = rs.getString("COLUMN_NAME");
						Argument argument = new Argument(schema.getCatalogName(), schema.getName(), null, rs.getString("PROCEDURE_NAME"), name, getNameCanonicalForm(name));
						argument.setProcedureId(rs.getString("SPECIFIC_NAME"));
						argument.setTypeName(rs.getString("TYPE_NAME"));
						argument.setTypeDisplayName(rs.getString("TYPE_NAME"));
						argument.setSize(rs.getInt("LENGTH"));
						argument.setScale(rs.getInt("SCALE"));
						argument.setPosition(rs.getInt("ORDINAL_POSITION"));
						argument.setDefaultValue(rs.getString("COLUMN_DEF"));
						argument.setComment(rs.getString("REMARKS"));
						switch (rs.getShort("COLUMN_TYPE")) {
						case DatabaseMetaData.procedureColumnIn:
							argument.setKind(Argument.ArgumentType.IN);
							break;
						case DatabaseMetaData.procedureColumnOut:
							argument.setKind(Argument.ArgumentType.OUT);
							break;
						case DatabaseMetaData.procedureColumnInOut:
							argument.setKind(Argument.ArgumentType.IN_OUT);
							break;
						case DatabaseMetaData.procedureColumnReturn:
							argument.setKind(Argument.ArgumentType.RESULT);
							break;
						default:
							argument.setKind(Argument.ArgumentType.UNKNOWN);
						}
						addArgument(argument);
					}
				}
			}
		} catch (SQLException e) {
			throw new MIRException(e);
		}
	}

	/** A row of a query the user gave: the cells after an optional leading catalog column. */
	private interface RowProcessor {
		void process(String catalog, String schema, String name, String third, String fourth);
	}

	/**
	 * Runs a query the options give, where "(?)" stands for the list of the imported schemas; a
	 * first column beyond the expected count is the catalog.
	 */
	private void processQuery(Connection connection, Collection<Schema> schemas, String query, int columns, RowProcessor processor) throws MIRException {
		if (query == null || query.trim().isEmpty()) {
			return;
		}
		String schemaList = getSchemaList(schemas);
		String sql = schemaList.isEmpty() ? query : query.replace("(?)", "(" + schemaList + ")");
		Statement statement = null;
		ResultSet rs = null;
		try {
			statement = createStatement(connection);
			rs = executeQuery(statement, sql);
			int offset = rs.getMetaData().getColumnCount() > columns ? 1 : 0;
			while (rs.next()) {
				processor.process(offset == 1 ? rs.getString(1) : options.getCatalog(), rs.getString(1 + offset), rs.getString(2 + offset),
						rs.getString(3 + offset), columns > 3 ? rs.getString(4 + offset) : null);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
			close(rs);
			close(statement);
		}
	}

	@Override
	protected void loadSynonyms(Connection connection, Collection<Schema> schemas) throws MIRException {
		processQuery(connection, schemas, jdbcOptions().getExtractSynonym(), 4,
				(catalog, schema, name, refSchema, refName) -> addSynonym(new Synonym(catalog, schema, name, null, refSchema, refName)));
	}

	@Override
	protected void loadSqlTexts(Connection connection, Collection<Schema> schemas) throws MIRException {
		processQuery(connection, schemas, jdbcOptions().getExtractSql(), 3, (catalog, schema, name, text, unused) -> {
			SqlText sqlText = new SqlText(catalog, schema, name);
			sqlText.setObjectType(SqlText.ObjectType.VIEW);
			sqlText.setSqlText(text);
			addSqlText(sqlText);
		});
		if (options.isImportStoredProceduresCode()) {
			processQuery(connection, schemas, jdbcOptions().getExtractStoredProceduresText(), 3, (catalog, schema, name, text, unused) -> {
				SqlText sqlText = new SqlText(catalog, schema, name);
				sqlText.setObjectType(SqlText.ObjectType.PROCEDURE);
				sqlText.setSqlText(text);
				addSqlText(sqlText);
			});
		}
	}

	/** The code of a procedure gets the native id of the procedure of its schema and name, by which it is matched. */
	@Override
	public SqlText getNextSqlText() throws MIRException {
		SqlText sqlText = super.getNextSqlText();
		if (sqlText != null && sqlText.getObjectType() == SqlText.ObjectType.PROCEDURE && sqlText.getProcedureId() == null) {
			sqlText.setProcedureId(procedureIds.get(key(sqlText.getSchemaName(), sqlText.getName())));
		}
		return sqlText;
	}

	@Override
	protected void loadTimeProperties(Connection connection, Collection<Schema> schemas) throws MIRException {
	}

	@Override
	public String getDatatypeMappingCode() {
		return getDbType();
	}

	public String getSystemType() {
		return getDbType();
	}

	/** @return the schema names a browse lists */
	public Set<String> getAllSchemaNamesForBrowse() throws MIRException {
		return getAllSchemaNames();
	}

	/** @return this importer, loaded with the metadata of a location (a catalog, for a generic driver) */
	public StreamingLoader subLoaderLocation(String location) throws MIRException {
		return subLoader(location);
	}

	/** Parses the code of a procedure written in another language than SQL; a generic driver knows of none. */
	public void parseNonSqlProcedure(MIRStoredProcedure procedure, String baseAssemblyPath) {
	}

	@Override
	public boolean isCatalogSupported() {
		return options.isCatalogBasedFlag();
	}

	@Override
	public String buildQueryTableName(String schemaName, String tableName) {
		return schemaName == null ? identifierQuote + tableName + identifierQuote
				: identifierQuote + schemaName + identifierQuote + '.' + identifierQuote + tableName + identifierQuote;
	}

	@Override
	public String buildQueryColumnName(String schemaName, String tableName, String columnName) {
		return identifierQuote + columnName + identifierQuote;
	}

	/** @return the query of the -dp.query-template option, which reads the data samples */
	@Override
	public String getDataQueryTemplate() {
		return jdbcOptions().getDataSamplesQueryTableTemplate();
	}

	@Override
	public List<String> buildQueryRandom(Connection connection, String schemaName, String tableName, String columnList, long resultCount) throws MIRException {
		BLIB.DBG_DEBUG.log("The generic JDBC bridge reads the first records, not random ones.");
		return null;
	}
}
