/*
 * Builds the rows of a DESCRIBE FORMATTED output as a PostgreSQL VALUES query, hands the result
 * set to HiveTableDescriptionLoader and checks what it read. The checks cover the table type,
 * comment, location, table parameters and partitioning, a decimal column's size and scale, the
 * partition column, and both kinds of key. The rows come from a local database rather than a Hive
 * server, so the loader still reads a real ResultSet of three text columns in the order DESCRIBE
 * FORMATTED would give them.
 */
package MITI.bridges.hive.Import.service.parser;

import static org.junit.jupiter.api.Assertions.*;

import MITI.bridges.hive.Import.HiveImportOptions;
import MITI.bridges.hive.Import.objects.Classifier;
import MITI.bridges.hive.Import.objects.Feature;
import MITI.bridges.jdbc4.Import.database.LocalDatabases;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

/** The reader of DESCRIBE FORMATTED, on the rows HiveServer2 gives, served here by the local PostgreSQL server. */
class HiveTableDescriptionLoaderTest {
	/**
	 * Three cells per row, as DESCRIBE FORMATTED lays them out: section headers start with "#", a
	 * row of an empty cell and two nulls closes a section, a table parameter has an empty first
	 * cell with its name and value in the other two, and null stands for a missing cell.
	 */
	private static final String[][] ROWS = { { "# col_name", "data_type", "comment" }, { "id", "bigint", "Order number" },
			{ "amount", "decimal(10,2)", "" }, { "", null, null }, { "# Partition Information", null, null }, { "# col_name", "data_type", "comment" },
			{ "dt", "string", "" }, { "", null, null }, { "# Detailed Table Information", null, null }, { "Owner:", "hive", null },
			{ "Location:", "hdfs://localhost/data/orders", null }, { "Table Type:", "EXTERNAL_TABLE", null }, { "Table Parameters:", null, null },
			{ "", "comment", "Customer orders" }, { "", "orc.compress", "ZLIB" }, { "", null, null }, { "# Constraints", null, null },
			{ "# Primary Key", null, null }, { "Table:", "sales.orders", null }, { "Constraint Name:", "pk_orders", null }, { "Column Names:", "id", null },
			{ "# Foreign Keys", null, null }, { "Table:", "sales.orders", null }, { "Constraint Name:", "fk_customer", null },
			{ "Parent Column Name:sales.customer.id", "Column Name:amount", "Key Sequence:1" } };

	@Test
	void readsColumnsPartitionsPropertiesAndKeys() throws Exception {
		// Each row becomes one VALUES tuple led by its index; for example row 3, {"", null, null},
		// gives (3, '', NULL::text, NULL::text), and the casts keep every null cell typed as text.
		StringBuilder sql = new StringBuilder("SELECT * FROM (VALUES ");
		for (int i = 0; i < ROWS.length; i++) {
			sql.append(i > 0 ? ", (" : "(").append(i);
			for (String cell : ROWS[i]) {
				sql.append(", ").append(cell == null ? "NULL::text" : "'" + cell + "'");
			}
			sql.append(')');
		}
		// Ordering by the index n keeps the rows in array order, which is the order in which the
		// loader walks the sections.
		sql.append(") AS t(n, c1, c2, c3) ORDER BY n");
		HiveTableDescriptionLoader loader = new HiveTableDescriptionLoader("DESCRIBE FORMATTED orders", "sales", "orders",
				new HiveImportOptions(new String[0], "jdbc:hive2://localhost", null, null, null, null, null));
		// The query is narrowed to c1, c2 and c3, so the index column used only for ordering is
		// not among the columns the loader reads.
		try (Connection connection = DriverManager.getConnection("jdbc:postgresql://localhost:5432/mimb_pg2", LocalDatabases.USER, LocalDatabases.PASSWORD);
				ResultSet rs = connection.createStatement().executeQuery(sql.toString().replace("SELECT *", "SELECT c1, c2, c3"))) {
			loader.loadResultSet(rs);
		}
		Classifier orders = loader.getClassifier();
		assertEquals(Classifier.ClassifierType.EXTERNAL_TABLE, orders.getType());
		assertEquals("Customer orders", orders.getComment());
		assertEquals("hdfs://localhost/data/orders", orders.getDefaultLocation());
		assertTrue(orders.getPropertyValue("TBLPROPERTIES").contains("orc.compress"));
		assertTrue(orders.isPartitioned());
		// Index 1 is amount, so the "# col_name" header row did not become a column; its
		// decimal(10,2) is split into the name decimal, size 10 and scale 2.
		Feature amount = loader.getColumns().get(1);
		assertEquals("decimal", amount.getType().getName());
		assertEquals(10, amount.getType().getSize());
		assertEquals(2, amount.getType().getScale());
		assertEquals("dt", loader.getPartitionedColumns().get(0).getName());
		assertEquals("pk_orders", loader.getPrimaryKeyColumns().get(0).getKeyName());
		// The parent column comes from "sales.customer.id", whose middle part names the referenced
		// table; the child column is taken from "Column Name:amount".
		assertEquals("customer", loader.getForeignKeysColumns().get(0).getPkColumn().getFeature().getClassifierName());
		assertEquals("amount", loader.getForeignKeysColumns().get(0).getFkColumn().getFeature().getName());
	}
}
