/*
 * Writes by hand the CSV files that a -backup run of the HiveServer2 import writes, then launches
 * the bridge in its own JVM with -restore on that folder. It reads the model the bridge produced.
 * The first test checks databases, tables, partition keys, an external table's location and view
 * lineage. The second adds a disabled primary key and a disabled foreign key. The last test
 * expects a missing restore folder to fail the run, to name the folder in the log and to leave no
 * model file.
 */
package MITI.bridges.hive.Import.service;

import static MITI.bridges.jdbc4.Import.database.LocalDatabases.sources;
import static org.junit.jupiter.api.Assertions.*;

import MITI.bridges.javabridge.JavaBridgeRun;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRKey;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The HiveServer2 import run by JavaBridge (its own JVM) from a -restore folder written here by
 * hand, as a -backup run writes it: two databases, a partitioned table, an external table and a view.
 */
class HiveImportBridgeRestoreTest {
	@TempDir
	Path dir;

	/**
	 * Each row is a file name followed by its lines, header first. Fields holding commas or line
	 * breaks are quoted, as in the decimal types and the view's SQL. A row shorter than its
	 * header, such as hr with no properties, leaves the trailing columns empty, and properties
	 * follow the fixed columns as name and value pairs.
	 */
	private static final String[][] FILES = { { "options.csv", "Url,jdbc:hive2://localhost:10000/", "Miscellaneous,-i" },
			{ "props.csv", "Description,Domain,Host,Database,MajorVersion,MinorVersion,ReleaseVersion,CaseSensitive,CreationTime,ModificationTime",
					"Apache Hive,,localhost,hive,4,0,1,false,0,0" },
			{ "schemas.csv", "Name,Comment,System,Properties", "sales,Sales data,false,location,hdfs://localhost:8020/warehouse/sales.db", "hr,,false" },
			{ "classifiers.csv", "Schema,Name,Type,Comment,Partitioned,Properties", "sales,orders,TABLE,Customer orders,true",
					"sales,customers,EXTERNAL_TABLE,,false,Location,hdfs://localhost:8020/data/crm/customers", "sales,big_orders,VIEW,,false",
					"hr,employees,TABLE,,false" },
			{ "features.csv", "Schema,Table,Name,Comment,Type,TypeDisplayName,Size,Scale,Nullable,Position,NativeType",
					"sales,orders,id,Order number,bigint,bigint,19,0,true,1,bigint", "sales,orders,customer_id,,bigint,bigint,19,0,true,2,bigint",
					"sales,orders,amount,,decimal,\"decimal(10,2)\",10,2,true,3,\"decimal(10,2)\"", "sales,orders,dt,,string,string,-1,0,true,4,string",
					"sales,customers,id,,bigint,bigint,19,0,true,1,bigint", "sales,customers,name,,string,string,-1,0,true,2,string",
					"sales,big_orders,id,,bigint,bigint,19,0,true,1,bigint", "sales,big_orders,name,,string,string,-1,0,true,2,string",
					"hr,employees,id,,int,int,10,0,true,1,int" },
			{ "idx_members.csv", "Schema,Table,Index,Column,Position,Unique,Clustered,Ascending", "sales,orders,PARTITION,dt,0,true,false,false" },
			{ "sql_texts.csv", "Schema,Name,ObjectType,SqlText",
					"sales,big_orders,VIEW,\"SELECT o.id, c.name\nFROM sales.orders o JOIN sales.customers c ON o.customer_id = c.id\"" } };

	/**
	 * Launches the bridge class with -x Import and writes the model to out. The URL option is
	 * given, but -restore makes the folder supply the data.
	 */
	private JavaBridgeRun run(Path out, String restore) throws Exception {
		return JavaBridgeRun.run(dir, List.of(), "-c", HiveImportBridge.class.getName(), "-x", "Import", "-f", out.toString(), "-o",
				"Url=jdbc:hive2://localhost:10000/", "-o", "Miscellaneous=-restore " + restore);
	}

	@Test
	void importsDatabasesTablesPartitionKeysLocationAndViewLineage() throws Exception {
		Path restore = Files.createDirectories(dir.resolve("restore"));
		// Skips the name at index 0 so that only the lines are written.
		for (String[] file : FILES)
			Files.write(restore.resolve(file[0]), List.of(file).subList(1, file.length));
		Path out = dir.resolve("model.xml");
		JavaBridgeRun run = run(out, restore.toString());
		// The log is the failure message, so a nonzero exit code shows the reason.
		assertEquals(0, run.code(), run.log());

		MIRStoreModel model = (MIRStoreModel) new MIRMixManager(out.toFile()).readFile(out.toFile());
		MIRDataPackage sales = model.getDataPackage("sales");
		assertEquals("Sales data", sales.getDescription());
		assertNotNull(((MIRClass) model.getDataPackage("hr").getNamespaceElement("employees")).getFeature("id"));
		MIRClass orders = (MIRClass) sales.getNamespaceElement("orders");
		assertEquals("Order number", orders.getFeature("id").getDescription());
		// dt is the first member of the PARTITION index.
		assertEquals("dt", orders.getIndex("PARTITION").getIndexMembers().first().getAttribute().getName());
		MIRClass customers = (MIRClass) sales.getNamespaceElement("customers");
		// The external table is fed by a source classifier whose description holds the location
		// from the table's Properties column.
		MIRClassifier file = customers.getDestinationOfClassifierMap().getSourceClassifiers().first();
		assertEquals("hdfs://localhost:8020/data/crm/customers", file.getDescription());
		MIRSQLViewEntity view = (MIRSQLViewEntity) sales.getNamespaceElement("big_orders");
		// The view's SQL is parsed for lineage: through the aliases o and c, id reads orders.id
		// and name reads customers.name.
		assertEquals(Set.of("orders.id"), sources(view.getFeature("id")));
		assertEquals(Set.of("customers.name"), sources(view.getFeature("name")));
	}

	@Test
	void aDisabledForeignKeyOnAColumnOfTheParentColumnsNameIsImportedDisabled() throws Exception {
		Path restore = Files.createDirectories(dir.resolve("restore"));
		for (String[] file : FILES)
			Files.write(restore.resolve(file[0]), List.of(file).subList(1, file.length));
		// Appends a customer_id column to customers at position 3, so the foreign key's parent
		// column names a column that exists.
		Files.writeString(restore.resolve("features.csv"), "sales,customers,customer_id,,bigint,bigint,19,0,true,3,bigint\n", StandardOpenOption.APPEND);
		// A primary key on that column, marked disabled, for the foreign key to reference.
		Files.write(restore.resolve("ck_columns.csv"), List.of("Schema,Table,Key,Column,Primary,Unique,Disabled", "sales,customers,pk_customers,customer_id,true,true,true"));
		Files.write(restore.resolve("fk_columns.csv"), List.of("Schema,Table,Key,Column,Disabled,ParentSchema,ParentTable,ParentKey,ParentColumn",
				"sales,orders,fk_orders_customers,customer_id,true,sales,customers,pk_customers,customer_id"));
		Path out = dir.resolve("model.xml");
		JavaBridgeRun run = run(out, restore.toString());
		assertEquals(0, run.code(), run.log());

		MIRStoreModel model = (MIRStoreModel) new MIRMixManager(out.toFile()).readFile(out.toFile());
		MIRKey fk = ((MIRClass) model.getDataPackage("sales").getNamespaceElement("orders")).getKey("fk_orders_customers");
		// The foreign key must have exactly one property value, Is Disabled set to true; the list
		// comparison also fails on any extra value.
		assertEquals(List.of("Is Disabled=true"), fk.getPropertyValues().stream().map(v -> v.getPropertyType().getName() + "=" + v.getValue()).toList());
	}

	@Test
	void missingRestoreFolderIsReported() throws Exception {
		JavaBridgeRun run = run(dir.resolve("model.xml"), dir.resolve("none").toString());
		assertNotEquals(0, run.code(), run.log());
		assertTrue(run.log().contains(dir.resolve("none").toString()), run.log());
		// A failed run must leave no model file behind.
		assertFalse(Files.exists(dir.resolve("model.xml")));
	}
}
