/*
 * Tests the Spark importer by writing Python, Scala or SQL scripts under a temporary jobs
 * directory, running the import through ImportedModel with a Directory and a Language option, and
 * reading the written model file back. Each test then loads one script's data integration model
 * from its folder and checks either the names of its transformations or the lineage of output
 * columns. That lineage is traced one map back with the shared sources helper, or through every
 * map up to the tables read with origins. Scripts must be written before importScripts is called,
 * since the helpers only read the imported model.
 */
package MITI.bridges.spark.Import;

import static MITI.bridges.jdbc4.Import.database.LocalDatabases.sources;
import static org.junit.jupiter.api.Assertions.*;

import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ImportedModel;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRTransformation;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test gets its own temporary directory, so scripts written by one test never reach another
 * test's import.
 */
class SparkImportTest {
	@TempDir
	Path dir;

	/** Imports the scripts under "jobs" as the bridge runs, into a model file read back. */
	private ImportedModel importScripts(String language) throws Exception {
		BridgeOptions options = new BridgeOptions();
		// The import is rooted at dir/jobs, so a script written to jobs/daily appears in the model
		// inside a folder named daily.
		options.addOption("Directory", dir.resolve("jobs").toString());
		// May be null, as in the extension test, leaving the language to each file's extension.
		options.addOption("Language", language);
		return ImportedModel.run(new MIRSparkImport(), options, dir.resolve("model.xml").toFile());
	}

	private MIRDiModel script(ImportedModel imported, String folder, String name) throws Exception {
		// Goes model, then the folder by name, then the script by name inside it, and loads that
		// content; the casts assume the folder exists and its entry is a DI model.
		return (MIRDiModel) imported.reader().loadModel((MIRContent) ((MIRFolder) imported.model().getFolderContent(folder)).getFolderContent(name));
	}

	@Test
	void importsLineageOfAPySparkScript() throws Exception {
		Path scripts = Files.createDirectories(dir.resolve("jobs/daily"));
		// The trailing backslash continues the Python statement, so the CSV read with its explicit
		// schema is a single chained expression.
		Files.writeString(scripts.resolve("sales_job.py"), String.join("\n",
				"from pyspark.sql import SparkSession",
				"from pyspark.sql import functions as F",
				"from awsglue.context import GlueContext",
				"from awsglue.dynamicframe import DynamicFrame",
				"spark = SparkSession.builder.appName('sales').getOrCreate()",
				"glue = GlueContext(spark.sparkContext)",
				"orders = spark.read.format('csv').option('header', 'true') \\",
				"    .schema('order_id INT, price DOUBLE, qty INT').load('/data/in/orders.csv')",
				"enriched = orders.withColumn('amount', F.col('price') * F.col('qty'))",
				"sink = glue.getSink(connection_type='s3', path='s3://warehouse/sales/orders_enriched')",
				"sink.setFormat('parquet')",
				"sink.writeFrame(DynamicFrame.fromDF(enriched, glue, 'out'))"));
		ImportedModel imported = importScripts("PYTHON");
		MIRDiModel script = script(imported, "daily", "sales_job.py");
		// A TreeSet makes the check independent of order, but two transformations with the same
		// name would count only once.
		Set<String> steps = new TreeSet<>();
		for (MIRTransformation t : script.getTransformations()) {
			steps.add(t.getName());
		}
		assertEquals(Set.of("Load", "WithColumn", "fromDF", "WriteFrame"), steps);
		MIRClassifier withColumn = script.getTransformation("WithColumn").getOutputTransformationDataSet();
		// amount is computed from price times qty, so its map reads those two columns of the
		// WithColumn input data set, not the CSV file directly.
		assertEquals(Set.of("WithColumn_Input.price", "WithColumn_Input.qty"), sources(withColumn.getFeature("amount")));
		// the file read (orders.csv under /data/in) and the S3 data set written
		assertNotNull(imported.model().getConnectionStoreContent("File"));
		assertNotNull(imported.model().getConnectionStoreContent("s3://warehouse"));
	}

	/** The columns of the aggregation's output, each with its sources. */
	private static Set<String> aggregated(MIRDiModel script) {
		Set<String> columns = new TreeSet<>();
		for (MIRFeature f : script.getTransformation("Agg").getOutputTransformationDataSet().getFeatures()) {
			// Each entry is the column name, then the printed set of its sources, e.g. "total <-
			// [Input.amount]" in the Scala job.
			columns.add(f.getName() + " <- " + sources(f));
		}
		return columns;
	}

	/** The "Table.column" columns the feature comes from, through every map up to the tables read. */
	static Set<String> origins(MIRFeature f, Set<String> s) {
		// A feature that no map feeds is a leaf, a column of a table read, and is the only kind
		// added; a mapped feature adds nothing itself.
		if (f.getDestinationOfFeatureMaps().isEmpty()) {
			s.add(f.getClassifier().getName() + "." + f.getName());
		}
		for (MIRFeatureMap fm : f.getDestinationOfFeatureMaps()) {
			// Recurses into every source of every incoming map, all adding to the one set s, e.g.
			// daily.total_revenue, then the aggregate output, then sales.amount.
			fm.getSourceFeatures().forEach(src -> origins(src, s));
		}
		return s;
	}

	@Test
	void groupByAggregationsKeepTheGroupColumnsAndAliasesInPythonAndInTheBodyOfAScalaObject() throws Exception {
		Path scripts = Files.createDirectories(dir.resolve("jobs/daily"));
		Files.writeString(scripts.resolve("daily.py"), """
				from pyspark.sql import functions as F
				df = spark.read.table("sales")
				out = df.groupBy("store", "day").agg(F.sum("amount").alias("total_revenue"), F.sum("qty").alias("total_qty"))
				out.write.mode("overwrite").saveAsTable("daily")
				""");
		MIRDiModel script = script(importScripts("PYTHON"), "daily", "daily.py");
		// Group columns keep their names and the aliased sums take their alias as column name,
		// each traced back to the sales table.
		assertEquals(Set.of("store <- [sales.store]", "day <- [sales.day]", "total_revenue <- [sales.amount]", "total_qty <- [sales.qty]"), written(script, "daily"));
		assertNotNull(script.getTransformation("overwrite/daily")); // the writer is named after the mode set before saveAsTable

		// Written into the same jobs/daily folder as daily.py, so this second import runs over
		// both files.
		Files.writeString(scripts.resolve("Job.scala"), """
				import org.apache.spark.sql.SparkSession
				import org.apache.spark.sql.functions._
				object Job {
				  def main(args: Array[String]) {
				    val spark = SparkSession.builder().getOrCreate()
				    val orders = spark.read.format("csv").schema("id INT, amount DOUBLE").load("/data/in/orders.csv")
				    val byId = orders.groupBy("id").agg(sum("amount").alias("total"))
				    byId.write.mode("overwrite").saveAsTable("mart.daily_sales")
				    byId.write.saveAsTable("mart.daily_copy")
				  }
				}
				""");
		MIRDiModel job = script(importScripts("SCALA"), "daily", "Job.scala");
		// Beside the grouped and aggregated columns, the aggregation carries an SQL CONDITION
		// column fed by the group key id.
		assertEquals(Set.of("id <- [Input.id]", "SQL CONDITION <- [Input.id]", "total <- [Input.amount]"), aggregated(job));
		// The overwrite mode is set on this writer chain before saveAsTable, so it appears in the
		// transformation name.
		assertNotNull(job.getTransformation("overwrite/mart.daily_sales"));
		assertNotNull(job.getTransformation("errorifexists/mart.daily_copy")); // a new writer, with no mode: Spark's default
	}

	@Test
	void withNoLanguageEachScriptIsReadInTheLanguageOfItsExtension() throws Exception {
		Path scripts = Files.createDirectories(dir.resolve("jobs/daily"));
		Files.writeString(scripts.resolve("Copy.scala"), """
				val orders = spark.read.table("orders")
				orders.write.mode("overwrite").saveAsTable("orders_copy")
				""");
		// The Scala file has no object wrapper, so only top-level statements are read here.
		MIRDiModel script = script(importScripts(null), "daily", "Copy.scala");
		assertNotNull(script.getTransformation("overwrite/orders_copy"));
	}

	@Test
	void theSqlLanguageReadsTheSqlScriptsWhenNoFilterIsGiven() throws Exception {
		Path scripts = Files.createDirectories(dir.resolve("jobs/daily"));
		// A SQL file and a Scala file sit side by side; with the SQL language, only the .sql file
		// is expected in the folder.
		Files.writeString(scripts.resolve("load.sql"), "INSERT INTO orders_copy SELECT id, amount FROM orders;\n");
		Files.writeString(scripts.resolve("Job.scala"), "val orders = spark.read.table(\"orders\")\n");
		MIRFolder daily = (MIRFolder) importScripts("SQL").model().getFolderContent("daily");
		assertNotNull(daily); // no script found leaves no folder
		Set<String> names = new TreeSet<>();
		daily.getFolderContents().forEach(c -> names.add(c.getName()));
		assertEquals(Set.of("load.sql"), names);
	}

	/** The columns of a table written, each with the columns it comes from. */
	private static Set<String> written(MIRDiModel script, String table) {
		Set<String> columns = new TreeSet<>();
		// Tables named without a schema are looked up in the package with an empty name under the
		// Hive connection.
		for (MIRFeature f : script.getSourceStoreConnection("Hive").getConnectionPackage("").getClassifier(table).getFeatures()) {
			columns.add(f.getName() + " <- " + origins(f, new TreeSet<>()));
		}
		return columns;
	}

	@Test
	void namesImportedInParenthesesKeepTheirLineage() throws Exception {
		Path scripts = Files.createDirectories(dir.resolve("jobs/daily"));
		Files.writeString(scripts.resolve("totals.py"), """
				from pyspark.sql.functions import (
				    sum,
				)
				df = spark.read.table("sales")
				out = df.groupBy("store").agg(sum("amount").alias("total"))
				out.write.saveAsTable("totals")
				""");
		// The multi-line parenthesized import still lets sum be recognized, so the aliased total
		// keeps its source column.
		assertEquals(Set.of("store <- [sales.store]", "total <- [sales.amount]"), written(script(importScripts("PYTHON"), "daily", "totals.py"), "totals"));
	}

	@Test
	void aValWithATypeOfParametersKeepsItsLineage() throws Exception {
		Path scripts = Files.createDirectories(dir.resolve("jobs/daily"));
		Files.writeString(scripts.resolve("Totals.scala"), """
				import org.apache.spark.sql.functions._
				object Totals {
				  def main(args: Array[String]) {
				    val df: Dataset[Row] = spark.read.table("sales")
				    val out = df.groupBy("store").agg(sum("amount").alias("total"))
				    out.write.saveAsTable("totals")
				  }
				}
				""");
		// The declared type Dataset[Row] on the val must not hide that df is the table read, so
		// lineage reaches sales.
		assertEquals(Set.of("store <- [sales.store]", "total <- [sales.amount]"), written(script(importScripts("SCALA"), "daily", "Totals.scala"), "totals"));
	}
}
