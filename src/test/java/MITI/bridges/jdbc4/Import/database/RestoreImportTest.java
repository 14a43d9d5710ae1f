/*
 * Writes restore folders in the layout the JDBC bridges' backup produces and runs a bridge on each
 * with -restore, one test per database, so no database server is needed. folder writes props.csv,
 * options.csv and one CSV per kind of object, and shop builds the two tables and view most tests
 * share, in a database's own type names and SQL dialect. restore ties these to a bridge run, and
 * assertShop checks the primary key and the view's column lineage. Each test then checks what its
 * database adds: type mapping, view syntax, external, virtual or late-binding tables, synonyms,
 * procedures, or a multi-model restore.
 */
package MITI.bridges.jdbc4.Import.database;

import static MITI.bridges.jdbc4.Import.database.LocalDatabases.assertLineage;
import static MITI.bridges.jdbc4.Import.database.LocalDatabases.options;
import static org.junit.jupiter.api.Assertions.*;

import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ImportedModel;
import MITI.bridges.jdbc4.Import.backup.csv.CsvBackupWriter;
import MITI.bridges.jdbc4.Import.backup.csv.CsvType;
import MITI.bridges.jdbc4.Import.database.athena.AthenaImportBridge;
import MITI.bridges.jdbc4.Import.database.azure.MicrosoftAzureSqlDatabaseImportBridge;
import MITI.bridges.jdbc4.Import.database.bigquery.BigQueryImportBridge;
import MITI.bridges.jdbc4.Import.database.db2.Db2ImportBridge;
import MITI.bridges.jdbc4.Import.database.netezza.NetezzaImportBridge;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Classifier.ClassifierType;
import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.SnowflakeSqlText;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.objects.Synonym;
import MITI.bridges.jdbc4.Import.database.oracle.OracleImportBridge;
import MITI.bridges.jdbc4.Import.database.presto.PrestoImportBridge;
import MITI.bridges.jdbc4.Import.database.redshift.RedShiftImportBridge;
import MITI.bridges.jdbc4.Import.database.saphana.RemoteSource;
import MITI.bridges.jdbc4.Import.database.saphana.SAPHanaImportBridge;
import MITI.bridges.jdbc4.Import.database.saphana.VirtualColumn;
import MITI.bridges.jdbc4.Import.database.saphana.VirtualTable;
import MITI.bridges.jdbc4.Import.database.snowflake.SnowflakeImportBridge;
import MITI.bridges.jdbc4.Import.database.spanner.SpannerImportBridge;
import MITI.bridges.jdbc4.Import.database.snowflake.backup.csv.SnowflakeCsvBackupWriter;
import MITI.bridges.jdbc4.Import.database.sqlserver.SqlServerImportBridge;
import MITI.bridges.jdbc4.Import.database.sybase.SybaseImportBridge;
import MITI.bridges.jdbc4.Import.database.teradata.TeradataImportBridge;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRSynonym;
import MITI.util.csv.SimpleCsvOptions;
import MITI.util.csv.SimpleCsvWriter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The JDBC bridges re-importing a restore folder (-restore) written as their backup (-backup) writes it, one case per bridge. */
class RestoreImportTest {
	@TempDir
	Path dir;

	/** Opens the backup's CSV writer of a kind of object: the common one, or a database's own. */
	interface CsvWriters {
		/**
		 * Matches the CsvBackupWriter(File, CsvType) constructor, so either the common writer or a
		 * database's own writer can be passed as a constructor reference.
		 */
		CsvBackupWriter open(File dir, CsvType type) throws IOException;
	}

	/**
	 * Writes a restore folder as the backup writes it: props.csv (database type and version, host,
	 * database name, whether it has catalogs), options.csv (the bridge options) and a CSV file per
	 * kind of object, through the backup's own CSV writer.
	 */
	static File folder(File dir, String dbType, String dbName, boolean catalogs, BridgeOptions options, CsvWriters writers,
			DbObject... objects) throws Exception {
		dir.mkdirs();
		try (SimpleCsvWriter props = new SimpleCsvWriter(new File(dir, "props.csv"), SimpleCsvOptions.EXCEL_US)) {
			// One row: the database type twice, fixed fields, host localhost, the database name,
			// and last whether names carry catalogs.
			props.printLine(dbType, dbType, "1", "0", "0", "1.0", "", "localhost", dbName, "\\N", "0", String.valueOf(catalogs));
		}
		// The options are saved here, before restore adds -restore, so options.csv holds only the
		// options passed in.
		options.save(new File(dir, "options.csv"), List.of());
		Map<CsvType, CsvBackupWriter> files = new LinkedHashMap<>();
		for (DbObject object : objects) {
			// The CSV type is the first in CsvType's order whose object class accepts the object;
			// an object that no type accepts throws.
			CsvType type = Arrays.stream(CsvType.values()).filter(t -> t.getObjectClass().isInstance(object)).findFirst().orElseThrow();
			// Writers are opened lazily, one per type, and kept in first-use order; the objects of
			// a type are appended in the order given.
			if (!files.containsKey(type)) {
				files.put(type, writers.open(dir, type));
			}
			files.get(type).writeObject(object);
		}
		// Each writer is closed so its file is complete before any bridge reads the folder.
		for (CsvBackupWriter writer : files.values()) {
			writer.close();
		}
		return dir;
	}

	static Classifier classifier(String catalog, String schema, String name, ClassifierType type) {
		Classifier classifier = new Classifier(catalog, schema, name);
		classifier.setMIRType(type);
		return classifier;
	}

	static Feature column(String catalog, String schema, String table, String name, String type, int position) {
		Feature feature = new Feature(catalog, schema, table, name, name);
		feature.setTypeName(type);
		feature.setTypeDisplayName(type);
		feature.setPosition(position);
		return feature;
	}

	/**
	 * Sets which kind of object the text belongs to, view or procedure, and its SQL.
	 */
	static SqlText sqlText(SqlText text, SqlText.ObjectType type, String sql) {
		text.setObjectType(type);
		text.setSqlText(sql);
		return text;
	}

	/**
	 * The shape the restores below share: the tables CUSTOMERS (ID, NAME; primary key on ID) and ORDERS (ID, CUSTOMER_ID,
	 * AMOUNT) and the view BIG_ORDERS (CUSTOMER, AMOUNT) reading both with the SQL given, in the database's dialect; the
	 * types are the database's names of an integer, a text and a decimal.
	 */
	static List<DbObject> shop(String catalog, String schema, String integer, String text, String decimal, String viewSql) {
		// The primary key is one key column, PK_CUSTOMERS on CUSTOMERS.ID, marked both primary and
		// unique.
		KeyColumn key = new KeyColumn(catalog, schema, "CUSTOMERS", "PK_CUSTOMERS", "ID");
		key.setPrimary(true);
		key.setUnique(true);
		// The list is mutable, so tests can add objects or change one before restoring.
		return new ArrayList<>(List.of(new Schema(catalog, schema), classifier(catalog, schema, "CUSTOMERS", ClassifierType.TABLE),
				classifier(catalog, schema, "ORDERS", ClassifierType.TABLE), classifier(catalog, schema, "BIG_ORDERS", ClassifierType.VIEW),
				column(catalog, schema, "CUSTOMERS", "ID", integer, 1), column(catalog, schema, "CUSTOMERS", "NAME", text, 2),
				column(catalog, schema, "ORDERS", "ID", integer, 1), column(catalog, schema, "ORDERS", "CUSTOMER_ID", integer, 2),
				column(catalog, schema, "ORDERS", "AMOUNT", decimal, 3), column(catalog, schema, "BIG_ORDERS", "CUSTOMER", text, 1),
				column(catalog, schema, "BIG_ORDERS", "AMOUNT", decimal, 2), key,
				sqlText(new SqlText(catalog, schema, "BIG_ORDERS"), SqlText.ObjectType.VIEW, viewSql)));
	}

	/** Restores the objects written with the common CSV writers. */
	MIRStoreModel restore(ImportBridge bridge, BridgeOptions options, String dbType, String dbName, boolean catalogs, List<DbObject> objects)
			throws Exception {
		// CsvBackupWriter::new fits CsvWriters because its constructor takes the folder and the
		// type.
		return restore(bridge, options, dbType, dbName, catalogs, CsvBackupWriter::new, objects);
	}

	/** Writes the restore folder of the objects with the CSV writers given, and runs the bridge on it with the options given. */
	MIRStoreModel restore(ImportBridge bridge, BridgeOptions options, String dbType, String dbName, boolean catalogs, CsvWriters writers,
			List<DbObject> objects) throws Exception {
		// The folder is the temp folder itself, so each test restores once.
		File restore = folder(dir.toFile(), dbType, dbName, catalogs, options, writers, objects.toArray(DbObject[]::new));
		// Miscellaneous carries -restore and the folder path, which sends the bridge to the
		// written folder instead of a live connection.
		options.addOption("Miscellaneous", "-restore " + restore);
		return bridge.run(options);
	}

	/** Checks the shape came back in the schema: the primary key of CUSTOMERS, each view column traced to its own source column. */
	static MIRDataPackage assertShop(MIRStoreModel model, String schema) {
		MIRDataPackage sales = model.getDataPackage(schema);
		MIRClass customers = (MIRClass) sales.getNamespaceElement("CUSTOMERS");
		// The key's attributes are compared with a list holding only ID, so an extra or missing
		// key column fails.
		assertEquals(List.of(customers.getFeature("ID")), customers.getPrimaryCandidateKey().getAttributes().stream().toList());
		assertLineage((MIRSQLViewEntity) sales.getNamespaceElement("BIG_ORDERS"), "CUSTOMER<-CUSTOMERS.NAME", "AMOUNT<-ORDERS.AMOUNT");
		return sales;
	}

	static String dataType(MIRDataPackage schema, String table, String column) {
		return ((MIRClassifier) schema.getNamespaceElement(table)).getFeature(column).getType().getDataType();
	}

	@Test
	void sqlServerViewWithBracketNamesGetsItsLineage() throws Exception {
		// The view uses bracketed names and the aliases e and d; lineage must resolve through the
		// aliases to emp and dept, including full_name renamed to emp_name.
		MIRStoreModel model = restore(new SqlServerImportBridge(), options("Database", "shop"), "MICROSOFT SQL SERVER", "shop", true, List.of(
				new Schema("shop", "dbo"), classifier("shop", "dbo", "emp", ClassifierType.TABLE), classifier("shop", "dbo", "dept", ClassifierType.TABLE),
				classifier("shop", "dbo", "emp_dept", ClassifierType.VIEW),
				column("shop", "dbo", "emp", "id", "int", 1), column("shop", "dbo", "emp", "full_name", "varchar", 2),
				column("shop", "dbo", "emp", "dept_id", "int", 3), column("shop", "dbo", "emp", "salary", "money", 4),
				column("shop", "dbo", "dept", "id", "int", 1), column("shop", "dbo", "dept", "dept_name", "varchar", 2),
				column("shop", "dbo", "emp_dept", "emp_name", "varchar", 1), column("shop", "dbo", "emp_dept", "dept_name", "varchar", 2),
				column("shop", "dbo", "emp_dept", "salary", "money", 3),
				sqlText(new SqlText("shop", "dbo", "emp_dept"), SqlText.ObjectType.VIEW, "CREATE VIEW [dbo].[emp_dept] AS SELECT [e].[full_name] AS [emp_name], "
						+ "[d].[dept_name], [e].[salary] FROM [dbo].[emp] [e] JOIN [dbo].[dept] [d] ON [d].[id] = [e].[dept_id]")));
		assertLineage((MIRSQLViewEntity) model.getDataPackage("dbo").getNamespaceElement("emp_dept"),
				"emp_name<-emp.full_name", "dept_name<-dept.dept_name", "salary<-emp.salary");
	}

	@Test
	void sybaseColumnsGetTheirDataTypes() throws Exception {
		// Sybase type names: money must map to SQL_DECIMAL and datetime to SQL_TIMESTAMP.
		MIRStoreModel model = restore(new SybaseImportBridge(), options("Host", "localhost", "Port", "5000", "Database", "bank"), "SYBASE", "bank", true,
				List.of(new Schema("bank", "dbo"), classifier("bank", "dbo", "account", ClassifierType.TABLE),
						column("bank", "dbo", "account", "owner", "varchar", 1), column("bank", "dbo", "account", "balance", "money", 2),
						column("bank", "dbo", "account", "opened", "datetime", 3)));
		MIRClass account = (MIRClass) model.getDataPackage("dbo").getNamespaceElement("account");
		assertEquals("SQL_VARCHAR", account.getFeature("owner").getType().getDataType());
		assertEquals("SQL_DECIMAL", account.getFeature("balance").getType().getDataType());
		assertEquals("SQL_TIMESTAMP", account.getFeature("opened").getType().getDataType());
	}

	@Test
	void bigQueryMultiModelRestoreGivesAModelPerLocation() throws Exception {
		// The bridge itself gets only the project and key file, plus -restore later; the locations
		// US and EU and -multiModel appear only in the options.csv files saved in the folders.
		BridgeOptions project = options("Project ID", "proj_a", "Service account private key file", "key.json");
		BridgeOptions saved = options("Project ID", "proj_a", "Service account private key file", "key.json", "Locations", "US,EU", "Miscellaneous", "-multiModel");
		// The root folder holds props.csv and options.csv but no objects.
		File root = folder(dir.resolve("backup").toFile(), "GOOGLE BIGQUERY", "proj_a", true, saved, CsvBackupWriter::new);
		for (String location : List.of("US", "EU")) {
			// a model's folder is named after the hash of "project||location", which holds no valid file name
			File model = folder(new File(root, Integer.toString(("proj_a||" + location).hashCode())), "GOOGLE BIGQUERY", "proj_a", true, saved,
					CsvBackupWriter::new, new Schema("proj_a", "sales_" + location), classifier("proj_a", "sales_" + location, "orders", ClassifierType.TABLE),
					column("proj_a", "sales_" + location, "orders", "amount", "NUMERIC", 1));
			// catalogName.csv gives each folder its model name, "proj_a||US" or "proj_a||EU";
			// checksum_data.csv gets one row.
			Files.writeString(model.toPath().resolve("catalogName.csv"), "proj_a||" + location + "\n");
			Files.writeString(model.toPath().resolve("checksum_data.csv"), "2024-01-01 00:00:00,1,false\n");
		}
		project.addOption("Miscellaneous", "-restore " + root);
		// ImportedModel writes the multi-model to output and reads it back. Each location's model
		// sits in a folder named after it, under a content of the same name, and is loaded through
		// the reader.
		ImportedModel imported = ImportedModel.run(new BigQueryImportBridge(), project, dir.resolve("output").toFile());
		for (String location : List.of("US", "EU")) {
			String name = "proj_a||" + location;
			MIRStoreModel model = (MIRStoreModel) imported.reader().loadModel(
					(MIRStoreContent) ((MIRFolder) imported.model().getFolderContent(name)).getFolderContent(name));
			assertNotNull(((MIRClass) model.getDataPackage("sales_" + location).getNamespaceElement("orders")).getFeature("amount"), name);
		}
	}

	@Test
	void snowflakeBackupRestoresViewSqlAndProcedureCode() throws Exception {
		// The procedure's native id and the code's procedure id are the same string,
		// "ADD_ORDER(NUMBER)", which pairs the code with the procedure.
		Procedure procedure = new Procedure("SALES_DB", "PUBLIC", null, "ADD_ORDER", "PROCEDURE");
		procedure.setNativeId("ADD_ORDER(NUMBER)");
		// This SQL text carries a body of its own besides the CREATE statement; the procedure's
		// semantics must come back as that body, not as the CREATE text.
		SqlText code = sqlText(new SnowflakeSqlText("SALES_DB", "PUBLIC", "ADD_ORDER", "JAVASCRIPT", "return 'added';"), SqlText.ObjectType.PROCEDURE,
				"CREATE PROCEDURE ADD_ORDER(N NUMBER) RETURNS STRING LANGUAGE JAVASCRIPT AS 'return 1;'");
		code.setProcedureId("ADD_ORDER(NUMBER)");
		// The objects are written with Snowflake's own CSV writer rather than the common one.
		MIRStoreModel model = restore(new SnowflakeImportBridge(), options("Host", "localhost", "Warehouse", "WH", "Database", "SALES_DB"), "SNOWFLAKE",
				"SALES_DB", true, SnowflakeCsvBackupWriter::new, List.of(new Schema("SALES_DB", "PUBLIC"),
						classifier("SALES_DB", "PUBLIC", "ORDERS", ClassifierType.TABLE), classifier("SALES_DB", "PUBLIC", "BIG_ORDERS", ClassifierType.VIEW),
						column("SALES_DB", "PUBLIC", "ORDERS", "ID", "NUMBER", 1), column("SALES_DB", "PUBLIC", "ORDERS", "AMOUNT", "NUMBER", 2),
						column("SALES_DB", "PUBLIC", "BIG_ORDERS", "ID", "NUMBER", 1), procedure, sqlText(new SqlText("SALES_DB", "PUBLIC", "BIG_ORDERS"),
								SqlText.ObjectType.VIEW, "CREATE VIEW BIG_ORDERS AS SELECT o.ID FROM PUBLIC.ORDERS o WHERE o.AMOUNT > 100"), code));
		MIRSQLViewEntity view = (MIRSQLViewEntity) model.getDataPackage("PUBLIC").getNamespaceElement("BIG_ORDERS");
		assertTrue(view.getViewStatement().contains("o.AMOUNT > 100"), view.getViewStatement());
		assertLineage(view, "ID<-ORDERS.ID");
		MIRStoredProcedure added = (MIRStoredProcedure) model.getDataPackage("PUBLIC").getNamespaceElement("ADD_ORDER");
		assertEquals("return 'added';", added.getSemantics());
	}

	@Test
	void redshiftLateBindingViewAndDistributionKey() throws Exception {
		// The view ends WITH NO SCHEMA BINDING, so it is a late-binding view whose lineage must
		// still resolve; names carry no catalog.
		List<DbObject> shop = shop("dev", "S", "integer", "character varying(20)", "numeric(10,2)", "CREATE VIEW S.BIG_ORDERS AS SELECT c.NAME AS "
				+ "CUSTOMER, o.AMOUNT FROM S.ORDERS o JOIN S.CUSTOMERS c ON c.ID = o.CUSTOMER_ID WITH NO SCHEMA BINDING");
		// Marks ORDERS.CUSTOMER_ID as a distribution key through a user-defined property; the
		// first object named CUSTOMER_ID in shop is that column.
		shop.stream().filter(o -> o.getName().equals("CUSTOMER_ID")).findFirst().orElseThrow().addUDP("Distribution Key", "true", "POSTGRESQL.OPTIONAL");
		MIRDataPackage sales = assertShop(restore(new RedShiftImportBridge(), options("Host", "localhost", "Port", "5439", "Database", "dev"),
				"REDSHIFT", "dev", false, shop), "S");
		MIRFeature distKey = ((MIRClass) sales.getNamespaceElement("ORDERS")).getFeature("CUSTOMER_ID");
		// The property must come back on the column as a value named Distribution Key.
		assertEquals("true", distKey.getPropertyValues().stream().filter(v -> v.getPropertyType().getName().equals("Distribution Key")).findFirst()
				.orElseThrow().getValue());
	}

	@Test
	void azureSqlExternalTableOfAnotherDatabaseLinksToIt() throws Exception {
		// An external table of another database: ORA_ORDERS stands for SALES.ORDERS in database
		// ORCL, whose datastore is ORACLE.
		Classifier external = classifier("shop", "dbo", "ORA_ORDERS", ClassifierType.EXTERNAL_TABLE_DB);
		external.setExternalDBName("ORCL");
		external.setExternalOwnerName("SALES");
		external.setExternalName("ORDERS");
		external.setExternalDatastoreName("ORACLE");
		List<DbObject> shop = shop("shop", "dbo", "int", "nvarchar", "money", "CREATE VIEW dbo.BIG_ORDERS AS SELECT c.NAME AS CUSTOMER, o.AMOUNT "
				+ "FROM dbo.ORDERS o JOIN dbo.CUSTOMERS c ON c.ID = o.CUSTOMER_ID");
		shop.addAll(List.of(external, column("shop", "dbo", "ORA_ORDERS", "ID", "int", 1)));
		MIRStoreModel model = restore(new MicrosoftAzureSqlDatabaseImportBridge(), options("Database", "shop"), "MICROSOFT SQL SERVER", "shop", true, shop);
		MIRClass local = (MIRClass) assertShop(model, "dbo").getNamespaceElement("ORA_ORDERS");
		// The import creates a store connection named after the external database, with the
		// datastore as its system type, and its SALES.ORDERS must be the only source of the local
		// table.
		assertEquals("ORACLE", model.getStoreConnection("ORCL").getSystemType());
		assertEquals(List.of(model.getStoreConnection("ORCL").getConnectionPackage("SALES").getNamespaceElement("ORDERS")),
				local.getDestinationOfClassifierMap().getSourceClassifiers().stream().toList());
	}

	@Test
	void db2AliasAndLabeledDurationInView() throws Exception {
		// No catalog; the view filters on ORDERED, a column added at position 4, with the labeled
		// duration CURRENT DATE - 30 DAYS.
		List<DbObject> shop = shop(null, "S", "INTEGER", "LONG VARCHAR", "DECIMAL", "CREATE VIEW S.BIG_ORDERS AS SELECT C.NAME AS CUSTOMER, O.AMOUNT "
				+ "FROM S.ORDERS O JOIN S.CUSTOMERS C ON C.ID = O.CUSTOMER_ID WHERE O.ORDERED > CURRENT DATE - 30 DAYS");
		// Adds the synonym SALES in schema S, which must resolve to S.ORDERS.
		shop.addAll(List.of(column(null, "S", "ORDERS", "ORDERED", "DATE", 4), new Synonym(null, "S", "SALES", null, "S", "ORDERS")));
		MIRDataPackage sales = assertShop(restore(new Db2ImportBridge(), options("Host", "localhost", "Port", "50000", "Database", "SAMPLE"),
				"DB2/UDB", "SAMPLE", false, shop), "S");
		// LONG VARCHAR maps to SQL_LONGVARCHAR.
		assertEquals("SQL_LONGVARCHAR", dataType(sales, "CUSTOMERS", "NAME"));
		assertSame(sales.getNamespaceElement("ORDERS"), ((MIRSynonym) sales.getImportedNamespaceElement("SALES")).getModelObject());
	}

	@Test
	void prestoViewReadsCatalogQualifiedTables() throws Exception {
		// The view names its tables with the catalog hive, which is also the database name given,
		// and aliases a column without AS.
		assertShop(restore(new PrestoImportBridge(), options("Host", "localhost", "User", "etl"), "PRESTO", "hive", true, shop(null, "S", "integer",
				"varchar(20)", "decimal(10,2)", "SELECT c.NAME customer, o.AMOUNT FROM (hive.S.ORDERS o INNER JOIN hive.S.CUSTOMERS c ON (c.ID = o.CUSTOMER_ID))")), "S");
	}

	@Test
	void sapHanaVirtualTableReadsItsRemoteSource() throws Exception {
		// The view uses the LEFT OUTER MANY TO ONE JOIN form.
		List<DbObject> shop = shop(null, "S", "INTEGER", "SHORTTEXT(20)", "SMALLDECIMAL", "SELECT c.NAME AS CUSTOMER, o.AMOUNT FROM \"S\".\"ORDERS\" o "
				+ "LEFT OUTER MANY TO ONE JOIN \"S\".\"CUSTOMERS\" c ON c.ID = o.CUSTOMER_ID");
		// the importer streams the virtual table's remote object after the local tables
		shop.addAll(List.of(classifier(null, "S", "ORA_ORDERS", ClassifierType.TABLE), column(null, "S", "ORA_ORDERS", "ID", "INTEGER", 1),
				classifier("ORCL", "SALES", "ORDERS", ClassifierType.VIRTUAL_TABLE)));
		BridgeOptions server = options("Host", "localhost", "Port", "39015", "Database", "HXE");
		// The folder is written directly instead of through restore, because the SAP HANA files
		// must be added before the bridge runs.
		File restore = folder(dir.toFile(), "SAP HANA", "HXE", true, server, CsvBackupWriter::new, shop.toArray(DbObject[]::new));
		// and the kinds of SAP HANA in files of their own
		for (DbObject hana : List.of(new RemoteSource("ORA_SRC", "oracle", "DSN=ORCL"), new VirtualTable("S", "ORA_ORDERS", "ORA_SRC", "ORCL", "SALES", "ORDERS"),
				new VirtualColumn("S", "ORA_ORDERS", "ID", "NUMBER", 10, 0))) {
			// Each file name comes from the class: hana_remotesource.csv, hana_virtualtable.csv
			// and hana_virtualcolumn.csv.
			try (CsvBackupWriter writer = new CsvBackupWriter(new File(restore, "hana_" + hana.getClass().getSimpleName().toLowerCase() + ".csv"))) {
				writer.writeObject(hana);
			}
		}
		server.addOption("Miscellaneous", "-restore " + restore);
		MIRStoreModel model = new SAPHanaImportBridge().run(server);
		MIRDataPackage sales = assertShop(model, "S");
		// The store connection is named from the remote source and its database, ORA_SRC(ORCL).
		assertEquals("ORACLE", model.getStoreConnection("ORA_SRC(ORCL)").getSystemType());
		MIRClass remote = (MIRClass) model.getStoreConnection("ORA_SRC(ORCL)").getConnectionPackage("SALES").getNamespaceElement("ORDERS");
		MIRClass local = (MIRClass) sales.getNamespaceElement("ORA_ORDERS");
		// The remote ORDERS is the only source of the local virtual table, and its ID is the only
		// source of the local ID; the remote ID must map to SQL_NUMERIC, from the virtual column's
		// NUMBER.
		assertEquals(List.of(remote), local.getDestinationOfClassifierMap().getSourceClassifiers().stream().toList());
		assertEquals(List.of(remote.getFeature("ID")), local.getFeature("ID").getDestinationOfFeatureMap().getSourceFeatures().stream().toList());
		assertEquals("SQL_NUMERIC", remote.getFeature("ID").getType().getDataType());
		// SHORTTEXT maps to SQL_WVARCHAR and SMALLDECIMAL to SQL_DECIMAL.
		assertEquals("SQL_WVARCHAR", dataType(sales, "CUSTOMERS", "NAME"));
		assertEquals("SQL_DECIMAL", dataType(sales, "ORDERS", "AMOUNT"));
	}

	@Test
	void oracleViewWithOuterJoinOperator() throws Exception {
		// The view joins in its WHERE clause with the (+) outer join operator; VARCHAR2 must map
		// to SQL_VARCHAR.
		MIRDataPackage sales = assertShop(restore(new OracleImportBridge(), options("Host", "localhost", "Port", "1521", "Service", "ORCL"), "ORACLE",
				"ORCL", false, shop(null, "S", "NUMBER", "VARCHAR2", "NUMBER",
						"SELECT c.NAME AS CUSTOMER, o.AMOUNT FROM S.ORDERS o, S.CUSTOMERS c WHERE c.ID (+) = o.CUSTOMER_ID")), "S");
		assertEquals("SQL_VARCHAR", dataType(sales, "CUSTOMERS", "NAME"));
	}

	@Test
	void teradataReplaceViewWithShortKeywords() throws Exception {
		// REPLACE VIEW, SEL in place of SELECT, and a closing semicolon; the database name is
		// empty, and BYTEINT must map to SQL_TINYINT.
		MIRDataPackage sales = assertShop(restore(new TeradataImportBridge(), options("Host", "localhost"), "TERADATA", "", false, shop(null, "S",
				"BYTEINT", "VARCHAR", "DECIMAL", "REPLACE VIEW S.BIG_ORDERS AS SEL c.NAME AS CUSTOMER, o.AMOUNT FROM S.ORDERS o JOIN S.CUSTOMERS c "
						+ "ON c.ID = o.CUSTOMER_ID;")), "S");
		assertEquals("SQL_TINYINT", dataType(sales, "ORDERS", "ID"));
	}

	@Test
	void netezzaViewReadsTablesOfItsDatabase() throws Exception {
		// ORDERS is written SYSTEM..ORDERS, leaving out the schema, and CUSTOMERS is written
		// SYSTEM.S.CUSTOMERS; lineage must find both in schema S, and NATIONAL CHARACTER VARYING
		// must map to SQL_WVARCHAR.
		MIRDataPackage sales = assertShop(restore(new NetezzaImportBridge(), options("Host", "localhost", "Port", "5480", "Database", "SYSTEM"), "NETEZZA",
				"SYSTEM", true, shop("SYSTEM", "S", "INTEGER", "NATIONAL CHARACTER VARYING(20)", "NUMERIC(10,2)",
						"SELECT C.NAME AS CUSTOMER, O.AMOUNT FROM SYSTEM..ORDERS O JOIN SYSTEM.S.CUSTOMERS C ON (C.ID = O.CUSTOMER_ID);")), "S");
		assertEquals("SQL_WVARCHAR", dataType(sales, "CUSTOMERS", "NAME"));
	}

	@Test
	void athenaExternalTableReadsItsS3Files() throws Exception {
		Classifier external = classifier(null, "S", "CLICKS", ClassifierType.EXTERNAL_TABLE);
		external.setExternalOwnerPath("s3://lake/web");
		external.setExternalName("clicks");
		List<DbObject> shop = shop(null, "S", "int", "string", "decimal(10,2)", "CREATE VIEW S.BIG_ORDERS AS SELECT \"c\".\"NAME\" \"CUSTOMER\", "
				+ "\"o\".\"AMOUNT\" FROM (\"S\".\"ORDERS\" \"o\" INNER JOIN \"S\".\"CUSTOMERS\" \"c\" ON (\"c\".\"ID\" = \"o\".\"CUSTOMER_ID\")) ");
		// PAGES has the type array<string>.
		shop.addAll(List.of(external, column(null, "S", "CLICKS", "PAGES", "array<string>", 1)));
		MIRStoreModel model = restore(new AthenaImportBridge(), options("AWS region", "us-east-1", "S3 location", "s3://out/", "Access key ID", "id",
				"Secret Access key", "secret"), "AMAZONATHENA", "AwsDataCatalog", false, shop);
		MIRClass clicks = (MIRClass) assertShop(model, "S").getNamespaceElement("CLICKS");
		// The table's source is a flat text file with that path and a PAGES column of its own; the
		// table's PAGES maps to SQL_ARRAY.
		MIRFlatTextFile file = (MIRFlatTextFile) clicks.getDestinationOfClassifierMap().getSourceClassifiers().first();
		assertEquals("s3://lake/web/clicks", file.getPath(false));
		assertNotNull(file.getFeature("PAGES"));
		assertEquals("SQL_ARRAY", clicks.getFeature("PAGES").getType().getDataType());
	}

	@Test
	void spannerColumnsGetTheirDataTypes() throws Exception {
		// Catalog and schema are left empty, and the shape is checked in the package of that same
		// empty name; INT64, STRING(MAX) and NUMERIC must map to SQL_BIGINT, SQL_VARCHAR and
		// SQL_NUMERIC.
		MIRDataPackage schema = assertShop(restore(new SpannerImportBridge(), options("Project", "shop", "Instance", "main", "Database", "db"),
				"GOOGLE CLOUD SPANNER", "db", false, shop("", "", "INT64", "STRING(MAX)", "NUMERIC",
						"SELECT c.NAME AS CUSTOMER, o.AMOUNT FROM ORDERS o JOIN CUSTOMERS c ON c.ID = o.CUSTOMER_ID")), "");
		assertEquals("SQL_BIGINT", dataType(schema, "ORDERS", "ID"));
		assertEquals("SQL_VARCHAR", dataType(schema, "CUSTOMERS", "NAME"));
		assertEquals("SQL_NUMERIC", dataType(schema, "ORDERS", "AMOUNT"));
	}
}
