/*
 * Runs the data mapping script import and export bridges through JavaBridgeRun, which starts a
 * separate JVM with command-line arguments, and checks the multi-model they write. Scripts go into
 * a folder, and importScripts passes that folder as the Directory option along with the output
 * file. read turns the result into sorted sets: table shapes per connection and column lineage per
 * mapping. The round-trip tests import, export to scripts, import those again and compare both
 * reads, so exported scripts must parse back to the same model.
 */
package MITI.bridges.sqlscript.Import;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.bridges.javabridge.JavaBridgeRun;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRMix;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRTransformation;
import MITI.sdk.mix.MIRMixManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The data mapping script bridges run as the command line runs them (JavaBridge in its own JVM, the cache in the test folder). */
class DataMappingScriptTest {
	/**
	 * A temporary folder for each test, also handed to JavaBridgeRun.
	 */
	@TempDir
	Path dir;

	/**
	 * Declares two source tables on crm and one target on dw, then fills the target from a join
	 * with a filter. The expected lineage lists the JOIN and WHERE as entries of the target.
	 */
	static final String LOAD = String.join("\n",
			"CREATE MAPPING \"load_customer_sales\" COMMENT 'customer sales';",
			"CREATE CONNECTION \"crm\" TYPE \"RELATIONAL DATABASE\";",
			"CREATE CONNECTION \"dw\" TYPE \"RELATIONAL DATABASE\";",
			"CREATE TABLE sales.customer@crm (id INTEGER, name VARCHAR(40));",
			"CREATE TABLE sales.orders@crm (customer_id INTEGER, amount DECIMAL(10,2), status VARCHAR(10));",
			"CREATE TABLE mart.customer_sales@dw (customer_name VARCHAR(40), total DECIMAL(12,2));",
			"INSERT INTO mart.customer_sales@dw (customer_name, total)",
			"SELECT c.name, o.amount * 1.2",
			"FROM sales.customer@crm c JOIN sales.orders@crm o ON c.id = o.customer_id",
			"WHERE o.status = 'PAID';");

	/**
	 * Has no CREATE MAPPING, so its mapping is named after the file, b_copy.sql. The third
	 * statement cannot be parsed: the import must log a warning for it and still read the SELECT
	 * INTO that follows, which creates archive.sales_copy on lake.
	 */
	static final String COPY = String.join("\n",
			"CREATE CONNECTION \"dw\" TYPE \"RELATIONAL DATABASE\";",
			"CREATE CONNECTION \"lake\" TYPE \"RELATIONAL DATABASE\";",
			"SELEC broken FRM nowhere;",
			"SELECT customer_name AS name, total INTO archive.sales_copy@lake FROM mart.customer_sales@dw;");

	/** Runs JavaBridge (main ends with System.exit) and gives its log. */
	private String run(String... args) throws Exception {
		JavaBridgeRun run = JavaBridgeRun.run(dir, List.of(), args);
		// A non-zero exit code fails the test, with the whole log as the message.
		assertEquals(0, run.code(), run.log());
		return run.log();
	}

	private Path scripts() throws Exception {
		// The b_ prefix of the second file is what the include filter test selects.
		Path in = Files.createDirectories(dir.resolve("scripts"));
		Files.writeString(in.resolve("a_load.sql"), LOAD);
		Files.writeString(in.resolve("b_copy.sql"), COPY);
		return in;
	}

	private String importScripts(Path in, Path out, String... options) throws Exception {
		// Each extra option is passed as its own -o argument after the Directory option.
		List<String> args = new ArrayList<>(List.of("-c", MIRDataMappingScriptImport.class.getName(), "-x", "Import", "-f", out.toString(), "-o", "Directory=" + in));
		for (String option : options) {
			args.addAll(List.of("-o", option));
		}
		return run(args.toArray(new String[0]));
	}

	/** What a multi-model holds: per connection its "schema.table(columns)", and per mapping "target.column <- sources". */
	private static Map<String, Set<String>> read(Path file) throws Exception {
		MIRMixManager manager = new MIRMixManager(file.toFile());
		MIRDirectoryStructureModel dsm = (MIRDirectoryStructureModel) manager.readFile(file.toFile());
		Map<String, Set<String>> result = new TreeMap<>();
		// Each connection store is loaded as a store model, and each of its tables is listed as
		// schema.table(columns) with the column names sorted.
		for (MIRStoreContent store : dsm.getConnectionStoreContents()) {
			Set<String> tables = result.computeIfAbsent("store " + store.getName(), k -> new TreeSet<>());
			for (MIRDataPackage schema : ((MIRStoreModel) manager.loadModel(store)).getDataPackages()) {
				for (MIRNamespaceElement table : schema.getNamespaceElements()) {
					// The cast requires each namespace element to be a classifier.
					tables.add(schema.getName() + "." + table.getName() + names(((MIRClassifier) table).getFeatures()));
				}
			}
		}
		// Mapping contents are the design contents. Each feature map yields target.column <-
		// sorted sources, so the join on c.id = o.customer_id reads customer_sales.JOIN <-
		// customer.id orders.customer_id.
		for (MIRContent content : MIRMix.contents(dsm)) {
			if (content instanceof MIRDiDesignContent) {
				Set<String> lineage = result.computeIfAbsent("mapping " + content.getName(), k -> new TreeSet<>());
				for (MIRTransformation t : ((MIRDiModel) manager.loadModel(content)).getTransformations()) {
					for (MIRClassifierMap cm : t.getClassifierMaps()) {
						for (MIRFeatureMap fm : cm.getFeatureMaps()) {
							lineage.add(name(fm.getDestinationFeature()) + " <- " + fm.getSourceFeatures().stream().map(DataMappingScriptTest::name).sorted().collect(Collectors.joining(" ")));
						}
					}
				}
			}
		}
		// TreeMap and TreeSet make two equal models compare equal whatever order the bridge
		// produced them in.
		return result;
	}

	private static String name(MIRFeature feature) {
		// Only the table name is used, without its schema, so same-named tables in two schemas
		// would read alike.
		return feature.getClassifier().getName() + "." + feature.getName();
	}

	private static String names(Set<MIRFeature> features) {
		return features.stream().map(MIRFeature::getName).sorted().collect(Collectors.joining(",", "(", ")"));
	}

	@Test
	void importGivesAModelPerConnectionAndTheLineageWithJoinAndFilter() throws Exception {
		Path out = dir.resolve("import/in.xml");
		String log = importScripts(scripts(), out);

		// The import still succeeds despite the unparsable statement; the log must hold warning
		// EXPLIB_W0002 and quote that statement.
		assertTrue(log.contains("EXPLIB_W0002") && log.contains("SELEC broken FRM nowhere"), log);
		Map<String, Set<String>> model = read(out);
		assertEquals(Set.of("sales.customer(id,name)", "sales.orders(amount,customer_id,status)"), model.get("store crm"));
		assertEquals(Set.of("mart.customer_sales(customer_name,total)"), model.get("store dw"));
		assertEquals(Set.of("archive.sales_copy(name,total)"), model.get("store lake"));
		// The amount * 1.2 expression still maps total to orders.amount alone.
		assertEquals(Set.of("customer_sales.customer_name <- customer.name", "customer_sales.total <- orders.amount",
				"customer_sales.JOIN <- customer.id orders.customer_id", "customer_sales.WHERE <- orders.status"), model.get("mapping load_customer_sales"));
		assertEquals(Set.of("sales_copy.name <- customer_sales.customer_name", "sales_copy.total <- customer_sales.total"), model.get("mapping b_copy.sql"));
	}

	@Test
	void exportedScriptsImportToTheSameModel() throws Exception {
		Path first = dir.resolve("import/in.xml");
		importScripts(scripts(), first);
		Path exported = dir.resolve("exported");
		// Exports the first model as one script per mapping into the exported folder.
		run("-c", MIRDataMappingScriptExport.class.getName(), "-x", "Export", "-f", first.toString(), "-o", "Directory=" + exported);

		String script = Files.readString(exported.resolve("load_customer_sales.sql"));
		// The exported script must declare the connection, qualify the joined table with its
		// connection, and write the join with table names instead of the aliases c and o.
		assertTrue(script.contains("CREATE CONNECTION crm") && script.contains("JOIN sales.customer@crm") && script.contains("ON customer.id = orders.customer_id"), script);
		Path second = dir.resolve("reimport/in.xml");
		importScripts(exported, second);
		assertEquals(read(first), read(second));
	}

	@Test
	void aScriptThatCannotBeWrittenFailsTheExport() throws Exception {
		Path first = dir.resolve("import/in.xml");
		importScripts(scripts(), first);
		// A folder is created where the export would write load_customer_sales.sql, so writing
		// that file fails.
		Path exported = Files.createDirectories(dir.resolve("exported/load_customer_sales.sql"));
		JavaBridgeRun run = JavaBridgeRun.run(dir, List.of(), "-c", MIRDataMappingScriptExport.class.getName(), "-x", "Export", "-f", first.toString(),
				"-o", "Directory=" + exported.getParent());

		// The export must end with exit code 1 and log MBCM_F0029 together with the path it could
		// not write.
		assertEquals(1, run.code(), run.log());
		assertTrue(run.log().contains("MBCM_F0029") && run.log().contains(exported.toString()), run.log());
	}

	@Test
	void aMappingDescriptionWithAQuoteIsExportedSoThatItImportsAgain() throws Exception {
		Path in = Files.createDirectories(dir.resolve("quoted"));
		// The doubled quote is the SQL escape for one quote; after export and reimport the
		// description must still read customer's sales.
		Files.writeString(in.resolve("a_load.sql"), LOAD.replace("'customer sales'", "'customer''s sales'"));
		Path first = dir.resolve("import/in.xml");
		importScripts(in, first);
		Path exported = dir.resolve("exported");
		run("-c", MIRDataMappingScriptExport.class.getName(), "-x", "Export", "-f", first.toString(), "-o", "Directory=" + exported);

		Path second = dir.resolve("reimport/in.xml");
		importScripts(exported, second);
		assertEquals(read(first), read(second));
		MIRDirectoryStructureModel dsm = (MIRDirectoryStructureModel) new MIRMixManager(second.toFile()).readFile(second.toFile());
		assertEquals(List.of("customer's sales"), MIRMix.contents(dsm).stream().filter(c -> c instanceof MIRDiDesignContent).map(MIRContent::getDescription).toList());
	}

	@Test
	void aColumnReadWithItsTableOrAliasMakesNoColumnOfThatNameInTheTarget() throws Exception {
		Path in = Files.createDirectories(dir.resolve("qualified"));
		// Columns are read as alias.column, table.column and schema.table.column, and each must
		// map to the bare column name in the target.
		Files.writeString(in.resolve("q.sql"), """
				CREATE MAPPING "regions";
				CREATE CONNECTION "src" TYPE "RELATIONAL DATABASE";
				CREATE CONNECTION "dw" TYPE "RELATIONAL DATABASE";
				CREATE TABLE shop.orders@src (region VARCHAR(10), amount DECIMAL(10,2));
				CREATE TABLE mart.region_total@dw (region VARCHAR(10), total DECIMAL(12,2));
				INSERT INTO mart.region_total@dw (region, total) SELECT o.region, o.amount FROM shop.orders@src o;
				SELECT x.region INTO mart.copy@dw FROM shop.orders@src x;
				CREATE VIEW mart.v@dw AS SELECT shop.orders.region, orders.amount FROM shop.orders@src;
				""");
		Path first = dir.resolve("import/in.xml");
		importScripts(in, first);

		Map<String, Set<String>> model = read(first);
		// mart.copy and mart.v come from the SELECT INTO and the CREATE VIEW, and carry only bare
		// column names.
		assertEquals(Set.of("mart.region_total(region,total)", "mart.copy(region)", "mart.v(amount,region)"), model.get("store dw"));
		assertEquals(Set.of("region_total.region <- orders.region", "region_total.total <- orders.amount", "copy.region <- orders.region",
				"v.region <- orders.region", "v.amount <- orders.amount"), model.get("mapping regions"));
	}

	@Test
	void updateOfSeveralColumnsFromOneSubqueryReadsEachColumnFromItsItem() throws Exception {
		Path in = Files.createDirectories(dir.resolve("update"));
		// The two SET columns pair by position with the two subquery items: price with amount, and
		// currency with currency.
		Files.writeString(in.resolve("u.sql"), """
				CREATE MAPPING "prices";
				CREATE CONNECTION "dw" TYPE "RELATIONAL DATABASE";
				CREATE TABLE mart.product@dw (id INTEGER, price DECIMAL(10,2), currency VARCHAR(3));
				CREATE TABLE shop.list_price@dw (amount DECIMAL(10,2), currency VARCHAR(3));
				UPDATE mart.product@dw SET (price, currency) = (SELECT amount, currency FROM shop.list_price@dw);
				""");
		Path out = dir.resolve("import/in.xml");
		importScripts(in, out);

		assertEquals(Set.of("product.price <- list_price.amount", "product.currency <- list_price.currency"), read(out).get("mapping prices"));
	}

	@Test
	void includeFilterKeepsTheScriptsItNames() throws Exception {
		Path out = dir.resolve("import/in.xml");
		// With b_*.sql only b_copy.sql is read. So crm, declared only in a_load.sql, gets no
		// store, and load_customer_sales gets no mapping.
		importScripts(scripts(), out, "Include filter=b_*.sql");

		assertEquals(Set.of("store dw", "store lake", "mapping b_copy.sql"), read(out).keySet());
	}
}
