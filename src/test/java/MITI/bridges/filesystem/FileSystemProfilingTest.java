/*
 * Profiles two objects of the data lake folder, a CSV file and the partitioned sales data set. It
 * checks the XML written for each object into the output folder, named after its id: the row
 * count, a column's statistics, the sample, and a partition key's values. object builds each id
 * record from a number, a type and the path split into names.
 */
package MITI.bridges.filesystem;

import static org.junit.jupiter.api.Assertions.*;

import MITI.bridges.javabridgeinterface.DataQualityObjectId;
import MITI.bridges.javabridgeinterface.DataQualityOptions;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileSystemProfilingTest {
	@TempDir
	Path dir;

	/**
	 * Splitting an absolute path on slash makes the first name empty, and the remaining names
	 * locate the object from the root down.
	 */
	static DataQualityObjectId object(int id, String type, Path path) {
		DataQualityObjectId object = new DataQualityObjectId();
		object.setMmObjectId(id);
		object.setType(type);
		object.setMimbObjectId(path.toString().split("/"));
		return object;
	}

	@Test
	void profilesCsvAndPartitionedDataSet() throws Exception {
		Path root = FileSystemImportTest.makeFolder(dir);
		DataQualityOptions options = new DataQualityOptions();
		options.setDataProfilingEnabled(true);
		options.setDataSamplingEnabled(true);
		// Profiling may read up to 100 rows but sampling only 1, so the sample holds the first
		// data row alone.
		options.setProfilingRowLimit(100);
		options.setSamplingRowLimit(1);
		options.setOutputDirectory(dir.resolve("out").toFile());
		options.setObjectIds(List.of(object(1, "Delimited File", root.resolve("people.csv")),
				object(2, "Delimited File DataSet", root.resolve("sales"))));
		new ImportBridge().profile(FileSystemImportTest.options(root, ""), options);

		String people = Files.readString(dir.resolve("out/1.xml"));
		assertTrue(people.contains("rowsRead=\"2\""), people);
		// The score column has two values, both distinct and none empty, with min 3.5 and max 4.
		assertTrue(people.contains("<Column distinct=\"2\" empty=\"0\" max=\"4\" min=\"3.5\" name=\"score\" values=\"2\"/>"), people);
		assertTrue(people.contains("<Sample>1,Ann,1990-01-02,3.5\n</Sample>"), people);
		String sales = Files.readString(dir.resolve("out/2.xml"));
		// The partition key year is profiled too, taking its value from the folder names.
		assertTrue(sales.contains("name=\"year\"") && sales.contains("min=\"2024\""), sales);
	}
}
