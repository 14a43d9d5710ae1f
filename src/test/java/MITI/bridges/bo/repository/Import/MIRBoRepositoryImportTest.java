package MITI.bridges.bo.repository.Import;

import static org.junit.jupiter.api.Assertions.*;

import MITI.MIRException;
import MITI.bridges.bo.BoRepositoryFolder;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Browses a local repository folder (two folders, a universe, two documents) as -x Browse does. */
class MIRBoRepositoryImportTest {
	@TempDir
	Path dir;

	private MIRDirectoryStructureModel browse(String password) throws Exception {
		File file = dir.resolve("tree.xml").toFile();
		new MIRMixManager(file, (byte) 2).writeFile(file, new MIRBoRepositoryImport().browse("Repository subset", BoRepositoryFolder.logon(password)));
		return (MIRDirectoryStructureModel) new MIRMixManager(file).readFile(file);
	}

	private static long time(String text) {
		return LocalDateTime.parse(text).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	@Test
	void browsesFoldersUniversesAndDocuments() throws Exception {
		MIRDirectoryStructureModel tree = browse("secret");
		assertEquals("CMS1", tree.getName());
		MIRFolder sales = (MIRFolder) ((MIRFolder) tree.getFolderContent("Public Folders")).getFolderContent("Sales");
		assertEquals("101", sales.getNativeId());
		MIRStoreContent revenue = (MIRStoreContent) sales.getFolderContent("Revenue by City");
		assertEquals("WebIntelligence Document", revenue.getNativeType());
		assertEquals("201", revenue.getNativeId());
		assertEquals("jdoe", revenue.getAuthor());
		assertEquals(time("2024-01-12T08:00:00"), revenue.getCreationTime().getTime());
		assertEquals(time("2024-03-05T17:45:00"), revenue.getLastModificationTime().getTime());
		MIRFolder finance = (MIRFolder) ((MIRFolder) tree.getFolderContent("Public Folders")).getFolderContent("Finance");
		assertEquals("asmith", ((MIRStoreContent) finance.getFolderContent("Margins")).getAuthor());
		MIRFolder retail = (MIRFolder) ((MIRFolder) tree.getFolderContent("Universe Folders")).getFolderContent("Retail");
		MIRStoreContent universe = (MIRStoreContent) retail.getFolderContent("eFashion");
		assertEquals("Universe", universe.getNativeType());
		assertEquals("Retail stores", universe.getDescription());
	}

	@Test
	void aWrongPasswordIsRefused() {
		assertThrows(MIRException.class, () -> browse("wrong"));
	}
}
