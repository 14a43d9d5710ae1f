package MITI.bridges.spark.Import;

import static org.junit.jupiter.api.Assertions.*;

import MITI.bridges.javabridge.BridgeOptions;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRTransformation;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SparkImportTest {
	@TempDir
	Path dir;

	/** The "Table.column" sources of the feature maps into the feature. */
	static Set<String> sources(MIRFeature f) {
		Set<String> s = new TreeSet<>();
		for (MIRFeatureMap fm : f.getDestinationOfFeatureMaps()) {
			for (MIRFeature src : fm.getSourceFeatures()) {
				s.add(src.getClassifier().getName() + "." + src.getName());
			}
		}
		return s;
	}

	@Test
	void importsLineageOfAPySparkScript() throws Exception {
		Path scripts = Files.createDirectories(dir.resolve("jobs/daily"));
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
		BridgeOptions options = new BridgeOptions();
		options.addOption("Directory", dir.resolve("jobs").toString());
		options.addOption("Language", "PYTHON");
		File file = dir.resolve("model.xml").toFile();
		MIRMixManager manager = new MIRMixManager(file);
		manager.writeFile(file, new MIRSparkImport().run(options, manager));

		MIRMixManager reader = new MIRMixManager(file);
		MIRDirectoryStructureModel model = (MIRDirectoryStructureModel) reader.readFile(file);
		MIRDiModel script = (MIRDiModel) reader.loadModel((MIRContent) ((MIRFolder) model.getFolderContent("daily")).getFolderContent("sales_job.py"));
		Set<String> steps = new TreeSet<>();
		for (MIRTransformation t : script.getTransformations()) {
			steps.add(t.getName());
		}
		assertEquals(Set.of("Load", "WithColumn", "fromDF", "WriteFrame"), steps);
		MIRClassifier withColumn = script.getTransformation("WithColumn").getOutputTransformationDataSet();
		assertEquals(Set.of("WithColumn_Input.price", "WithColumn_Input.qty"), sources(withColumn.getFeature("amount")));
		// the file read (orders.csv under /data/in) and the S3 data set written
		assertNotNull(model.getConnectionStoreContent("File"));
		assertNotNull(model.getConnectionStoreContent("s3://warehouse"));
	}
}
