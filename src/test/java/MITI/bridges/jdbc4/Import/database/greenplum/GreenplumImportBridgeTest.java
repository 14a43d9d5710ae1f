/*
 * Fills a local PostgreSQL database from a script and imports it with the Greenplum bridge. It
 * then checks three things in the sales schema: a table keeps its primary key name, a view's
 * columns trace back to table columns, and only the requested schema is imported.
 */
package MITI.bridges.jdbc4.Import.database.greenplum;

import static MITI.bridges.jdbc4.Import.database.LocalDatabases.options;
import static org.junit.jupiter.api.Assertions.*;

import MITI.bridges.jdbc4.Import.database.LocalDatabases;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreModel;

import org.junit.jupiter.api.Test;

/** The Greenplum bridge (PostgreSQL protocol) against the local PostgreSQL server, given a full URL and the PostgreSQL driver. */
class GreenplumImportBridgeTest {
	@Test
	void importsTheSalesSchema() throws Exception {
		LocalDatabases.fill("jdbc:postgresql://localhost:5432/mimb_pg", "postgresql.sql");
		MIRStoreModel model = new GreenplumImportBridge().run(options("Host", "jdbc:postgresql://localhost:5432/mimb_pg", "Port", "5432",
				"User", LocalDatabases.USER, "Password", LocalDatabases.PASSWORD, "Schema", "sales", "Miscellaneous", "-driver.className org.postgresql.Driver"));
		MIRClass customer = (MIRClass) model.getDataPackage("sales").getNamespaceElement("customer");
		assertEquals("customer_pkey", customer.getPrimaryCandidateKey().getName());
		// Each expected entry reads as view column, then an arrow, then the table and column it
		// comes from.
		LocalDatabases.assertLineage((MIRSQLViewEntity) model.getDataPackage("sales").getNamespaceElement("customer_orders"),
				"name<-customer.name", "amount<-orders.amount", "ordered<-orders.ordered");
		// The Schema option limits the import to sales, so no hr package may appear.
		assertNull(model.getDataPackage("hr"));
	}
}
