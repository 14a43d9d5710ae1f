package MITI.bridges.jdbc4.Import.database;

import static MITI.bridges.jdbc4.Import.database.LocalDatabases.assertLineage;
import static MITI.bridges.jdbc4.Import.database.LocalDatabases.options;
import static org.junit.jupiter.api.Assertions.*;

import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.jdbc4.Import.backup.csv.CsvBackupWriter;
import MITI.bridges.jdbc4.Import.backup.csv.CsvType;
import MITI.bridges.jdbc4.Import.database.bigquery.BigQueryImportBridge;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Classifier.ClassifierType;
import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.SnowflakeSqlText;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.snowflake.SnowflakeImportBridge;
import MITI.bridges.jdbc4.Import.database.snowflake.backup.csv.SnowflakeCsvBackupWriter;
import MITI.bridges.jdbc4.Import.database.sqlserver.SqlServerImportBridge;
import MITI.bridges.jdbc4.Import.database.sybase.SybaseImportBridge;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.csv.SimpleCsvOptions;
import MITI.util.csv.SimpleCsvWriter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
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
			props.printLine(dbType, dbType, "1", "0", "0", "1.0", "", "localhost", dbName, "\\N", "0", String.valueOf(catalogs));
		}
		options.save(new File(dir, "options.csv"), List.of());
		Map<CsvType, CsvBackupWriter> files = new LinkedHashMap<>();
		for (DbObject object : objects) {
			CsvType type = Arrays.stream(CsvType.values()).filter(t -> t.getObjectClass().isInstance(object)).findFirst().orElseThrow();
			if (!files.containsKey(type)) {
				files.put(type, writers.open(dir, type));
			}
			files.get(type).writeObject(object);
		}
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

	static SqlText sqlText(SqlText text, SqlText.ObjectType type, String sql) {
		text.setObjectType(type);
		text.setSqlText(sql);
		return text;
	}

	@Test
	void sqlServerViewWithBracketNamesGetsItsLineage() throws Exception {
		File restore = folder(dir.toFile(), "MICROSOFT SQL SERVER", "shop", true, options("Database", "shop"), CsvBackupWriter::new,
				new Schema("shop", "dbo"), classifier("shop", "dbo", "emp", ClassifierType.TABLE), classifier("shop", "dbo", "dept", ClassifierType.TABLE),
				classifier("shop", "dbo", "emp_dept", ClassifierType.VIEW),
				column("shop", "dbo", "emp", "id", "int", 1), column("shop", "dbo", "emp", "full_name", "varchar", 2),
				column("shop", "dbo", "emp", "dept_id", "int", 3), column("shop", "dbo", "emp", "salary", "money", 4),
				column("shop", "dbo", "dept", "id", "int", 1), column("shop", "dbo", "dept", "dept_name", "varchar", 2),
				column("shop", "dbo", "emp_dept", "emp_name", "varchar", 1), column("shop", "dbo", "emp_dept", "dept_name", "varchar", 2),
				column("shop", "dbo", "emp_dept", "salary", "money", 3),
				sqlText(new SqlText("shop", "dbo", "emp_dept"), SqlText.ObjectType.VIEW, "CREATE VIEW [dbo].[emp_dept] AS SELECT [e].[full_name] AS [emp_name], "
						+ "[d].[dept_name], [e].[salary] FROM [dbo].[emp] [e] JOIN [dbo].[dept] [d] ON [d].[id] = [e].[dept_id]"));
		MIRStoreModel model = new SqlServerImportBridge().run(options("Miscellaneous", "-restore " + restore));
		assertLineage((MIRSQLViewEntity) model.getDataPackage("dbo").getNamespaceElement("emp_dept"),
				"emp_name<-emp.full_name", "dept_name<-dept.dept_name", "salary<-emp.salary");
	}

	@Test
	void sybaseColumnsGetTheirDataTypes() throws Exception {
		BridgeOptions server = options("Host", "localhost", "Port", "5000", "Database", "bank");
		File restore = folder(dir.toFile(), "SYBASE", "bank", true, server, CsvBackupWriter::new,
				new Schema("bank", "dbo"), classifier("bank", "dbo", "account", ClassifierType.TABLE),
				column("bank", "dbo", "account", "owner", "varchar", 1), column("bank", "dbo", "account", "balance", "money", 2),
				column("bank", "dbo", "account", "opened", "datetime", 3));
		server.addOption("Miscellaneous", "-restore " + restore);
		MIRClass account = (MIRClass) new SybaseImportBridge().run(server).getDataPackage("dbo").getNamespaceElement("account");
		assertEquals("SQL_VARCHAR", account.getFeature("owner").getType().getDataType());
		assertEquals("SQL_DECIMAL", account.getFeature("balance").getType().getDataType());
		assertEquals("SQL_TIMESTAMP", account.getFeature("opened").getType().getDataType());
	}

	@Test
	void bigQueryMultiModelRestoreGivesAModelPerLocation() throws Exception {
		BridgeOptions project = options("Project ID", "proj_a", "Service account private key file", "key.json");
		BridgeOptions saved = options("Project ID", "proj_a", "Service account private key file", "key.json", "Locations", "US,EU", "Miscellaneous", "-multiModel");
		File root = folder(dir.resolve("backup").toFile(), "GOOGLE BIGQUERY", "proj_a", true, saved, CsvBackupWriter::new);
		for (String location : List.of("US", "EU")) {
			// a model's folder is named after the hash of "project||location", which holds no valid file name
			File model = folder(new File(root, Integer.toString(("proj_a||" + location).hashCode())), "GOOGLE BIGQUERY", "proj_a", true, saved,
					CsvBackupWriter::new, new Schema("proj_a", "sales_" + location), classifier("proj_a", "sales_" + location, "orders", ClassifierType.TABLE),
					column("proj_a", "sales_" + location, "orders", "amount", "NUMERIC", 1));
			Files.writeString(model.toPath().resolve("catalogName.csv"), "proj_a||" + location + "\n");
			Files.writeString(model.toPath().resolve("checksum_data.csv"), "2024-01-01 00:00:00,1,false\n");
		}
		project.addOption("Miscellaneous", "-restore " + root);
		File output = dir.resolve("output").toFile();
		MIRMixManager manager = new MIRMixManager(output);
		manager.writeFile(output, new BigQueryImportBridge().run(project, manager));
		MIRMixManager reader = new MIRMixManager(output);
		MIRDirectoryStructureModel directory = reader.loadDirectoryStructure();
		for (String location : List.of("US", "EU")) {
			String name = "proj_a||" + location;
			MIRStoreModel model = (MIRStoreModel) reader.loadModel((MIRStoreContent) ((MIRFolder) directory.getFolderContent(name)).getFolderContent(name));
			assertNotNull(((MIRClass) model.getDataPackage("sales_" + location).getNamespaceElement("orders")).getFeature("amount"), name);
		}
	}

	@Test
	void snowflakeBackupRestoresViewSqlAndProcedureCode() throws Exception {
		BridgeOptions server = options("Host", "localhost", "Warehouse", "WH", "Database", "SALES_DB");
		Procedure procedure = new Procedure("SALES_DB", "PUBLIC", null, "ADD_ORDER", "PROCEDURE");
		procedure.setNativeId("ADD_ORDER(NUMBER)");
		SqlText code = sqlText(new SnowflakeSqlText("SALES_DB", "PUBLIC", "ADD_ORDER", "JAVASCRIPT", "return 'added';"), SqlText.ObjectType.PROCEDURE,
				"CREATE PROCEDURE ADD_ORDER(N NUMBER) RETURNS STRING LANGUAGE JAVASCRIPT AS 'return 1;'");
		code.setProcedureId("ADD_ORDER(NUMBER)");
		File restore = folder(dir.toFile(), "SNOWFLAKE", "SALES_DB", true, server, SnowflakeCsvBackupWriter::new,
				new Schema("SALES_DB", "PUBLIC"), classifier("SALES_DB", "PUBLIC", "ORDERS", ClassifierType.TABLE),
				classifier("SALES_DB", "PUBLIC", "BIG_ORDERS", ClassifierType.VIEW), column("SALES_DB", "PUBLIC", "ORDERS", "ID", "NUMBER", 1),
				column("SALES_DB", "PUBLIC", "ORDERS", "AMOUNT", "NUMBER", 2), column("SALES_DB", "PUBLIC", "BIG_ORDERS", "ID", "NUMBER", 1),
				procedure, sqlText(new SqlText("SALES_DB", "PUBLIC", "BIG_ORDERS"), SqlText.ObjectType.VIEW,
						"CREATE VIEW BIG_ORDERS AS SELECT o.ID FROM PUBLIC.ORDERS o WHERE o.AMOUNT > 100"), code);
		server.addOption("Miscellaneous", "-restore " + restore);
		MIRStoreModel model = new SnowflakeImportBridge().run(server);
		MIRSQLViewEntity view = (MIRSQLViewEntity) model.getDataPackage("PUBLIC").getNamespaceElement("BIG_ORDERS");
		assertTrue(view.getViewStatement().contains("o.AMOUNT > 100"), view.getViewStatement());
		assertLineage(view, "ID<-ORDERS.ID");
		MIRStoredProcedure added = (MIRStoredProcedure) model.getDataPackage("PUBLIC").getNamespaceElement("ADD_ORDER");
		assertEquals("return 'added';", added.getSemantics());
	}
}
