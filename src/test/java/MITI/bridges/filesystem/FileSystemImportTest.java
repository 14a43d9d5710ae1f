/*
 * Builds a small data lake folder under the temporary directory and runs the file system import on
 * it. The tests check which files the include filter keeps and the columns and types inferred for
 * CSV and JSON lines files. They also check that a folder of year and month partitions becomes one
 * data set with the partition keys as trailing columns. The setup is swapped before each test and
 * restored after it, and the helpers are static so the profiling test can reuse the folder and
 * options.
 */
package MITI.bridges.filesystem;

import static org.junit.jupiter.api.Assertions.*;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ImportedModel;
import MITI.bridges.mimb.MIRSetup;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FileSystemImportTest {
	@TempDir
	Path dir;
	/**
	 * The setup that was in force before the test; tearDown puts it back.
	 */
	MIRSetup setup;

	/** The bridge's cache goes to the test's folder. */
	@BeforeEach
	void setUp() {
		setup = MIRSetup.getDefault();
		MIRSetup.setDefault(new MIRSetup(dir.toFile(), dir.resolve("data").toFile()));
	}

	@AfterEach
	void tearDown() {
		MIRSetup.setDefault(setup);
	}

	/**
	 * Creates any missing parent folders first, because Files.write does not create them; each
	 * given string becomes one line.
	 */
	static void write(Path file, String... lines) throws Exception {
		Files.createDirectories(file.getParent());
		Files.write(file, List.of(lines));
	}

	/** A CSV with a header, a JSON lines file, a partitioned folder and a text file. */
	static Path makeFolder(Path dir) throws Exception {
		Path root = dir.resolve("lake");
		// The values drive type inference: whole numbers give INTEGER, ISO dates give DATE, and a
		// column mixing 3.5 and 4 gives FLOAT.
		write(root.resolve("people.csv"), "id,name,birth,score", "1,Ann,1990-01-02,3.5", "2,Bob,1985-12-31,4");
		write(root.resolve("events.json"), "{\"id\":1,\"kind\":\"click\",\"meta\":{\"ok\":true}}", "{\"id\":2,\"kind\":\"view\",\"meta\":{\"ok\":false}}");
		// Two partition folders with the same header, which the import joins into one data set
		// with year and month columns.
		write(root.resolve("sales/year=2024/month=01/part-1.csv"), "item,amount", "pen,3", "ink,4");
		write(root.resolve("sales/year=2024/month=02/part-2.csv"), "item,amount", "cap,7");
		// A text file that the include patterns used below leave out.
		write(root.resolve("notes.txt"), "not imported");
		return root;
	}

	/**
	 * "Include filter" takes comma-separated patterns; the failure and profiling tests pass an
	 * empty string.
	 */
	static BridgeOptions options(Path root, String include) {
		BridgeOptions options = new BridgeOptions();
		options.addOption("File", root.toString());
		options.addOption("Include filter", include);
		return options;
	}

	static List<String> names(Iterable<? extends MIRFolderContent> contents) {
		List<String> names = new ArrayList<String>();
		contents.forEach(c -> names.add(c.getName()));
		return names;
	}

	static List<String> columns(MIRModel model) {
		return columns(fileClass(model));
	}

	/** The file's class: the first of the model's first design package. */
	public static MIRClass fileClass(MIRModel model) {
		// Expects a store model whose first design package has a class as its first element; any
		// other model fails the casts.
		MIRDesignPackage designPackage = (MIRDesignPackage) ((MIRStoreModel) model).getDesignPackages().first();
		return (MIRClass) designPackage.getNamespaceElements().first();
	}

	/** The columns of the file's class, in order, with their types; a nested JSON object's type is its class. */
	public static List<String> columns(MIRClass fileClass) {
		List<MIRFeature> features = new ArrayList<MIRFeature>(fileClass.getFeatures());
		// Sorts by position, so the list follows column order rather than the collection's order.
		features.sort((f1, f2) -> f1.getPosition() - f2.getPosition());
		List<String> columns = new ArrayList<String>();
		features.forEach(f -> columns.add(f.getName() + ":" + f.getType().getName()));
		return columns;
	}

	@Test
	void importsFolderWithPartitionsAndFilter() throws Exception {
		Path root = makeFolder(dir);
		ImportedModel imported = ImportedModel.run(new ImportBridge(), options(root, "**.csv,**.json"), dir.resolve("model.xml").toFile());
		MIRMixManager reader = imported.reader();
		MIRDirectoryStructureModel model = imported.model();
		MIRFolder folder = null;
		// Walks the root's absolute path folder by folder from the top of the model. substring(1)
		// drops the leading slash so that split yields no empty first name: /tmp/x/lake gives tmp,
		// x, lake.
		for (String name : root.toString().substring(1).split("/")) {
			folder = (MIRFolder) (folder == null ? model.getFolderContent(name) : folder.getFolderContent(name));
		}
		// notes.txt matches neither pattern, and the partition files appear only as the single
		// entry sales.
		assertEquals(List.of("events.json", "people.csv", "sales"), names(folder.getFolderContents()));

		MIRContent people = (MIRContent) folder.getFolderContent("people.csv");
		assertEquals(List.of("id:INTEGER", "name:STRING", "birth:DATE", "score:FLOAT"), columns(reader.loadModel(people)));
		MIRContent events = (MIRContent) folder.getFolderContent("events.json");
		// The nested object meta gets a type named after its own class, meta.
		assertEquals(List.of("id:INTEGER", "kind:STRING", "meta:meta"), columns(reader.loadModel(events)));
		MIRContent sales = (MIRContent) folder.getFolderContent("sales");
		assertEquals("Delimited File DataSet", sales.getNativeType());
		// The partition keys follow the file's columns, and their type is UNDEFINED.
		assertEquals(List.of("item:STRING", "amount:INTEGER", "year:UNDEFINED", "month:UNDEFINED"), columns(reader.loadModel(sales)));
	}

	@Test
	void missingRootFails() {
		// run is called directly with a manager, without the launcher, so the MIRException reaches
		// the test itself.
		MIRException e = assertThrows(MIRException.class,
				() -> new ImportBridge().run(options(dir.resolve("none"), ""), new MIRMixManager(dir.resolve("m.xml").toFile())));
		// The message is also the failure text, so a mismatch shows what was actually reported.
		assertTrue(e.getMessage().contains("does not exist"), e.getMessage());
	}
}
