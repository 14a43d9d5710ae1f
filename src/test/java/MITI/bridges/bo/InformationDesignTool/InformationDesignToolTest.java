/*
 * Builds a file database of two related tables and a hand-made store model of it, then runs
 * JavaBridge in a separate JVM to export the model as a universe and import it back. The tables,
 * the join and the dimension objects with their column lineage are compared as sorted strings.
 * `elements` walks design packages breadth-first to collect elements of one class, and
 * `feature`/`features` render features with their sorted sources. Other tests import a repository
 * universe by id and by file, and check the errors for a missing universe, an unknown id and a
 * missing connection file. Every test relies on the static folder and the setup from @BeforeAll.
 */
package MITI.bridges.bo.InformationDesignTool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.bridges.bo.InformationDesignTool.Export.MIRBoInformationDesignToolExport;
import MITI.bridges.bo.InformationDesignTool.Import.MIRBoInformationDesignToolImport;
import MITI.bridges.javabridge.JavaBridgeRun;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRJoin;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The universe export and import run as the command line runs them (JavaBridge in its own JVM): the model of a
 * database is exported as a universe, whose tables the Semantic Layer stand-in reads from that database through
 * the connection file, and the universe is imported back.
 */
class InformationDesignToolTest {
	@TempDir
	static Path dir;
	/**
	 * The %s takes the folder. DATABASE_TO_LOWER stores unquoted identifiers in lower case,
	 * matching the model's lower-case names.
	 */
	static final String URL = "jdbc:h2:file:%s/sales;DATABASE_TO_LOWER=TRUE";

	/** A database of two tables, one referring to the other; its model, as a database import makes it; a connection to it. */
	@BeforeAll
	static void database() throws Exception {
		String url = String.format(URL, dir);
		// Both are closed before any bridge JVM connects to the same database file.
		try (Connection db = DriverManager.getConnection(url, "sa", ""); Statement s = db.createStatement()) {
			s.execute("CREATE SCHEMA sales");
			s.execute("CREATE TABLE sales.customer (id INTEGER PRIMARY KEY, name VARCHAR(40) NOT NULL)");
			s.execute("CREATE TABLE sales.orders (id INTEGER PRIMARY KEY, customer_id INTEGER NOT NULL REFERENCES sales.customer(id), amount DECIMAL(10,2))");
		}
		// Built by hand, shaped as a database import would make it.
		MIRStoreModel model = new MIRStoreModel();
		model.setName("sales");
		MIRDatabaseSchema schema = new MIRDatabaseSchema();
		schema.setName("sales");
		model.addDataPackage(schema);
		MIRClass customer = table(model, schema, "customer", "id SQL_INTEGER", "name SQL_VARCHAR");
		MIRClass orders = table(model, schema, "orders", "id SQL_INTEGER", "customer_id SQL_INTEGER", "amount SQL_DECIMAL");
		// The foreign key links orders.customer_id to customer's primary key; this is the join the
		// round trip must bring back.
		MIRForeignKey fk = new MIRForeignKey();
		fk.setName("orders_customer_fk");
		fk.addAttribute((MIRAttribute) orders.getFeature("customer_id"));
		fk.addCandidateKey(customer.getPrimaryCandidateKey());
		orders.addKey(fk);
		// db.xml is the file the export test names with -f.
		new MIRMixManager(dir.resolve("db.xml").toFile()).writeFile(dir.resolve("db.xml").toFile(), model);
		// The connection file tells the universe how to read the database: a generic JDBC driver,
		// the same URL and user.
		Files.writeString(dir.resolve("sales.cnx"), String.join("\n", "<connection name=\"sales\">",
				"  <parameter name=\"DBMS\" value=\"Generic JDBC\"/>", "  <parameter name=\"URL\" value=\"" + url + "\"/>",
				"  <parameter name=\"USER\" value=\"sa\"/>", "</connection>"));
	}

	/** A table of "name DATA_TYPE" columns, its primary key the first one. */
	static MIRClass table(MIRStoreModel model, MIRDatabaseSchema schema, String name, String... columns) {
		MIRClass table = new MIRClass();
		table.setName(name);
		// Marks the class as a stored table.
		table.setCppPersistent(true);
		schema.addNamespaceElement(table);
		MIRCandidateKey pk = new MIRCandidateKey();
		pk.setUniqueKey(true);
		table.addKey(pk);
		// The key is added both as a key and as the primary candidate key.
		table.addPrimaryCandidateKey(pk);
		for (String column : columns) {
			MIRAttribute attribute = new MIRAttribute();
			// The first word is the name and the second the type; a column string without a space
			// throws `ArrayIndexOutOfBoundsException`.
			attribute.setName(column.split(" ")[0]);
			// Counted before the add, so positions start at 1: customer's id is 1 and name is 2.
			attribute.setPosition((short) (table.getFeatureCount() + 1));
			// Each column gets its own base type, both named and typed by the type word, and added
			// to the model.
			MIRBaseType type = new MIRBaseType();
			type.setName(column.split(" ")[1]);
			type.setDataType(column.split(" ")[1]);
			model.addType(type);
			attribute.addType(type);
			table.addFeature(attribute);
			// Only the first column enters the key: id for both tables.
			if (pk.getAttributeCount() == 0)
				pk.addAttribute(attribute);
		}
		return table;
	}

	/** Runs JavaBridge in the test folder (main ends with System.exit) and gives its log. */
	static String run(boolean succeeds, String... args) throws Exception {
		// The system properties put the bridges' data and connectivity folders in the test folder.
		JavaBridgeRun run = JavaBridgeRun.run(dir, List.of("-Dmimb.data=" + dir, "-Dbusinessobjects.connectivity.directory=" + dir), args);
		// The exit code decides success; the log is the failure message.
		if (succeeds)
			assertEquals(0, run.code(), run.log());
		else
			assertNotEquals(0, run.code(), run.log());
		return run.log();
	}

	/** The elements of a class in the design packages of the model, nested ones included. */
	static <T> List<T> elements(MIRStoreModel model, Class<T> type) {
		List<T> found = new ArrayList<>();
		// A queue seeded with the top-level design packages; `remove(0)` takes the oldest first.
		List<MIRNamespaceElement> todo = new ArrayList<>(model.getDesignPackages());
		while (!todo.isEmpty()) {
			MIRNamespaceElement e = todo.remove(0);
			if (type.isInstance(e))
				found.add(type.cast(e));
			// Only design packages are opened, so elements nested in anything else are not
			// searched.
			if (e instanceof MIRDesignPackage)
				todo.addAll(((MIRDesignPackage) e).getNamespaceElements());
		}
		return found;
	}

	/** "feature<-sources": a feature with the columns it comes from. */
	static String feature(MIRFeature f) {
		// With no incoming map, just the name. Otherwise the sources are sorted and space-joined
		// after "<-", for example "Condition<-customer.id orders.customer_id".
		return f.getName() + (f.getDestinationOfFeatureMap() == null ? "" : f.getDestinationOfFeatureMap().getSourceFeatures().stream()
				.map(s -> s.getClassifier().getName() + "." + s.getName()).sorted().collect(Collectors.joining(" ", "<-", "")));
	}

	/** "classifier(feature<-sources,...)" of each classifier. */
	static Set<String> features(List<? extends MIRClassifier> classifiers) {
		// Features are sorted inside the parentheses, for example "orders(amount,customer_id,id)",
		// so the set comparison ignores their order.
		return classifiers.stream().map(c -> c.getName() + c.getFeatures().stream().map(InformationDesignToolTest::feature).sorted()
				.collect(Collectors.joining(",", "(", ")"))).collect(Collectors.toSet());
	}

	@Test
	void exportedUniverseImportsBackWithTheTablesTheJoinAndTheObjectsOfTheirColumns() throws Exception {
		// "Directory=." writes the universe into the test folder, using the connection file
		// written in setup.
		run(true, "-c", MIRBoInformationDesignToolExport.class.getName(), "-x", "Export", "-f", "db.xml", "-o", "Directory=.", "-o", "Connection file=sales.cnx");
		// The export must produce exactly one universe file, whatever its name.
		File[] blx = dir.toFile().listFiles((d, n) -> n.endsWith(".blx"));
		assertEquals(1, blx.length);
		// The universe is imported back into back.xml.
		run(true, "-c", MIRBoInformationDesignToolImport.class.getName(), "-x", "Import", "-f", "back.xml", "-o", "File=" + blx[0]);

		MIRStoreModel model = (MIRStoreModel) new MIRMixManager(dir.resolve("back.xml").toFile()).readFile(dir.resolve("back.xml").toFile());
		// Tables carry no feature maps, so only their column names appear.
		assertEquals(Set.of("customer(id,name)", "orders(amount,customer_id,id)"), features(elements(model, MIRClass.class)));
		List<MIRJoin> joins = elements(model, MIRJoin.class);
		assertEquals(1, joins.size());
		// The join's single condition feature is sourced by both key columns.
		assertEquals(List.of("Condition<-customer.id orders.customer_id"), joins.get(0).getFeatures().stream().map(InformationDesignToolTest::feature).toList());
		assertEquals(Set.of("customer", "orders"), joins.get(0).getJoinRoles().stream().map(r -> r.getClassifier().getName()).collect(Collectors.toSet()));
		// Each dimension's objects map from the same-named column of their table.
		assertEquals(Set.of("customer(id<-customer.id,name<-customer.name)", "orders(amount<-orders.amount,customer_id<-orders.customer_id,id<-orders.id)"),
				features(elements(model, MIRDimension.class)));
		// an object of an integer column, with the business layer's type
		assertEquals("NUMERIC", elements(model, MIRDimension.class).stream().filter(d -> d.getName().equals("customer")).findFirst().get().getFeature("id").getType().getName());
	}

	/** The lines of a model file but those of the universe's description, CUID and id, which only the repository gives. */
	static List<String> model(String file) throws Exception {
		// Whole lines naming a Description, NativeId or Source attribute are dropped.
		return Files.readAllLines(dir.resolve(file)).stream().filter(l -> !l.matches(".*name=\"(Description|NativeId|Source)\".*")).toList();
	}

	@Test
	void aUniverseOfTheRepositoryImportsByItsIdAsFromItsFile() throws Exception {
		String repository = new File("src/test/resources/bo/repository").getAbsolutePath();
		// The shared logon options point at the repository folder of the test resources.
		List<String> logon = List.of("-c", MIRBoInformationDesignToolImport.class.getName(), "-x", "Import", "-o", "System=" + repository, "-o", "User name=admin", "-o", "Password=secret");
		// The logon options joined with the output file and the universe id.
		run(true, Stream.concat(logon.stream(), Stream.of("-f", "byid.xml", "-o", "Universe id=302")).toArray(String[]::new));
		run(true, "-c", MIRBoInformationDesignToolImport.class.getName(), "-x", "Import", "-f", "byfile.xml", "-o", "File=" + repository + "/Sales.unx");
		// Apart from the filtered lines, the id and file imports give the same model.
		assertEquals(model("byfile.xml"), model("byid.xml"));
		// a measure has the "number" base type, of a numeric data type
		MIRStoreModel model = (MIRStoreModel) new MIRMixManager(dir.resolve("byid.xml").toFile()).readFile(dir.resolve("byid.xml").toFile());
		assertEquals("SQL_DOUBLE", elements(model, MIRDimension.class).stream().filter(d -> d.getName().equals("orders")).findFirst().get().getFeature("amount").getType().getDataType());
		// An unknown id must make JavaBridge exit with a nonzero code.
		String log = run(false, Stream.concat(logon.stream(), Stream.of("-f", "none.xml", "-o", "Universe id=999")).toArray(String[]::new));
		// The log escapes the quotes around the id as &apos;.
		assertTrue(log.contains("Could not find the universe &apos;999&apos;"), log);
	}

	@Test
	void aMissingUniverseOrConnectionFileIsReported() throws Exception {
		// A universe file that does not exist.
		String log = run(false, "-c", MIRBoInformationDesignToolImport.class.getName(), "-x", "Import", "-f", "none.xml", "-o", "File=none.blx");
		assertTrue(log.contains("Could not find the universe &apos;none.blx&apos;"), log);
		// A missing connection file fails the export with its message code, text and the file
		// name.
		log = run(false, "-c", MIRBoInformationDesignToolExport.class.getName(), "-x", "Export", "-f", "db.xml", "-o", "Directory=.", "-o", "Connection file=none.cnx");
		assertTrue(log.contains("BLIB_W0033") && log.contains("Could not open the connection") && log.contains("none.cnx"), log);
	}
}
