/*
 * Imports a repository folder through the full import path and checks three things: the folder
 * tree, the native properties of each document, and the models that each kind's bridge made for
 * those documents. importRepository points the program's setup at a data folder under the
 * temporary directory and runs the import into an output file. It keeps the reader that loads the
 * stored models and puts the old setup back even if the run throws. The browse test writes a
 * repository subset's tree to a file and reads it back, and the last test expects a logon with a
 * wrong password to fail.
 */
package MITI.bridges.bo.repository.Import;

import static org.junit.jupiter.api.Assertions.*;

import MITI.MIRException;
import MITI.bridges.bo.BoRepositoryFolder;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ImportedModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.bridges.mimb.MIRSetup;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Imports a local repository folder (two folders, a universe and an information design tool universe, two Web
 * Intelligence documents, one on the latter, a Crystal report) as -x Import does: each document goes to the bridge of its kind, run by the program's launcher.
 */
class MIRBoRepositoryImportTest {
	/**
	 * A fresh temporary directory per test. It serves as the Java API path the import reads and
	 * also holds the data and output folders.
	 */
	@TempDir
	Path dir;

	/**
	 * Set by importRepository so a test can load each document's model after the run; null before
	 * the first call.
	 */
	private MIRMixManager reader;

	/**
	 * Swaps the default setup for one whose data folder lies under the temporary directory, so the
	 * run writes nothing outside it. The finally block restores the previous setup whether the
	 * import succeeds or throws, so later tests run on the normal setup.
	 */
	private MIRDirectoryStructureModel importRepository(String password) throws Exception {
		MIRSetup saved = MIRSetup.getDefault();
		MIRSetup.setDefault(new MIRSetup(saved.getHomeDirectory(), dir.resolve("data").toFile()));
		try {
			// createDirectories returns the out folder and does nothing if it already exists, so
			// the multi-model file can always be placed inside it.
			File file = Files.createDirectories(dir.resolve("out")).resolve("MultiModel.xml").toFile();
			BridgeOptions options = BoRepositoryFolder.logon(password);
			options.addOption("Java API path", dir.toString());
			// Passes the same directory to the launched JVM as a system property, so connectivity
			// lookups resolve inside the test folder.
			options.addOption("Miscellaneous", "-java.parameters -Dbusinessobjects.connectivity.directory=" + dir);
			ImportedModel imported = ImportedModel.run(new MIRBoRepositoryImport(), options, file);
			reader = imported.reader();
			return imported.model();
		} finally {
			MIRSetup.setDefault(saved);
		}
	}

	/**
	 * Parses a local date-time text, reads it in the JVM's default zone and returns epoch
	 * milliseconds, the same form getTime gives. This keeps the expected times valid whatever zone
	 * the machine uses.
	 */
	private static long time(String text) {
		return LocalDateTime.parse(text).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	@Test
	void importsFoldersAndDocumentsWithTheirModels() throws Exception {
		MIRDirectoryStructureModel tree = importRepository("secret");
		assertEquals("CMS1", tree.getName());
		// Folders are reached by name one level at a time, each step cast to MIRFolder before the
		// next lookup.
		MIRFolder sales = (MIRFolder) ((MIRFolder) tree.getFolderContent("Public Folders")).getFolderContent("Sales");
		assertEquals("101", sales.getNativeId());
		MIRStoreContent revenue = (MIRStoreContent) sales.getFolderContent("Revenue by City");
		assertEquals("WebIntelligence Document", revenue.getNativeType());
		assertEquals("201", revenue.getNativeId());
		assertEquals("jdoe", revenue.getAuthor());
		assertEquals(time("2024-01-12T08:00:00"), revenue.getCreationTime().getTime());
		assertEquals(time("2024-03-05T17:45:00"), revenue.getLastModificationTime().getTime());
		MIRFolder finance = (MIRFolder) ((MIRFolder) tree.getFolderContent("Public Folders")).getFolderContent("Finance");
		MIRStoreContent margins = (MIRStoreContent) finance.getFolderContent("Margins");
		assertEquals("asmith", margins.getAuthor());
		// the information design tool universe, by its bridge, and the document on it stitched to it
		MIRStoreContent unx = (MIRStoreContent) ((MIRFolder) ((MIRFolder) tree.getFolderContent("Universe Folders")).getFolderContent("Retail")).getFolderContent("Sales.unx");
		assertEquals("Universe (information design tool)", unx.getNativeType());
		assertEquals("Sales.unx", reader.loadModel(unx).getName());
		// assertSame demands the very store content object found in the tree, so the document's
		// connection must be stitched to it, not to an equal copy.
		assertSame(unx, margins.getClientOfConnection("Sales.unx").getSupplierStoreContent());
		// the Web Intelligence bridge made the document's model
		MIRModel report = reader.loadModel(revenue);
		assertEquals("Revenue by City", report.getName());
		MIRStoreContent crystal = (MIRStoreContent) sales.getFolderContent("Sales by Region");
		assertEquals("Crystal Report", crystal.getNativeType());
		assertEquals("Sales.rpt", reader.loadModel(crystal).getName()); // by the Crystal Reports bridge, and stitched to its database
		// The report's connection named shop must resolve to the database content of that name.
		assertEquals("shop", crystal.getClientOfConnection("shop").getSupplierStoreContent().getName());
	}

	@Test
	void browsesTheUniverseFolders() throws Exception {
		File file = dir.resolve("tree.xml").toFile();
		// Browsing runs without the launcher; its tree is written to a file and read back, so the
		// checks cover only what survives that round trip.
		new MIRMixManager(file, (byte) 2).writeFile(file, new MIRBoRepositoryImport().browse("Repository subset", BoRepositoryFolder.logon("secret")));
		MIRDirectoryStructureModel tree = (MIRDirectoryStructureModel) new MIRMixManager(file).readFile(file);
		MIRFolder retail = (MIRFolder) ((MIRFolder) tree.getFolderContent("Universe Folders")).getFolderContent("Retail");
		MIRStoreContent universe = (MIRStoreContent) retail.getFolderContent("eFashion");
		assertEquals("Universe", universe.getNativeType());
		assertEquals("Retail stores", universe.getDescription());
	}

	@Test
	void aWrongPasswordIsRefused() {
		// assertThrows fails if the import completes, so the refusal must surface as a
		// MIRException from importRepository.
		assertThrows(MIRException.class, () -> importRepository("wrong"));
	}
}
