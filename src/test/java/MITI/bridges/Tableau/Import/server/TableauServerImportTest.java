/*
 * Builds a -restore backup folder and runs the Tableau Server import on it. The folder holds the
 * packaged Sales workbook, an empty import.txt, one XML answer per REST list, each as a single
 * page, and an index line linking the workbook Sales to Sales.twb. The test checks that the
 * workbook is placed in its project's folder with its owner's full name as author. It also checks
 * that the database the workbook reads becomes a connection of the repository. backup is public
 * for other tests.
 */
package MITI.bridges.Tableau.Import.server;

import static org.junit.jupiter.api.Assertions.*;

import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ImportedModel;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class TableauServerImportTest {
	@TempDir
	Path dir;

	private static void write(Path folder, String name, String text) throws Exception {
		Files.write(folder.resolve(name), text.getBytes("UTF-8"));
	}

	private static String page(String list, String items) {
		// Each list is wrapped in one page with totalAvailable 1, whatever the number of items it
		// holds.
		return "<tsResponse><pagination pageNumber='1' pageSize='1000' totalAvailable='1'/><" + list + ">" + items + "</" + list + "></tsResponse>";
	}

	/** A backup of the server (-restore) in the folder: the workbook Sales downloaded, and its answers to the REST API (the items of each list). */
	public static Path backup(Path folder, Map<String, String> answers) throws Exception {
		Path backup = Files.createDirectories(folder);
		try (InputStream in = TableauServerImportTest.class.getResourceAsStream("/tableau/Sales.twb")) {
			Files.copy(in, backup.resolve("Sales.twb"));
		}
		write(backup, "import.txt", "");
		for (Map.Entry<String, String> a : answers.entrySet())
			write(backup, a.getKey() + ".xml", page(a.getKey(), a.getValue()));
		// The index maps the workbook name to its file, one bracketed pair per line ending in
		// CRLF.
		write(backup, "twb_index.txt", "[Sales],[Sales.twb]\r\n");
		return backup;
	}

	@Test
	void importsTheWorkbooksOfABackupIntoTheirProjectFolders() throws Exception {
		// The workbook sits in project p1, named Finance, with owner u1, so the author comes from
		// the fullName of user u1. The datasources list is empty.
		Path backup = backup(dir.resolve("backup"), Map.of("projects", "<project id='p1' name='Finance'><owner id='u1'/></project>",
				"users", "<user id='u1' name='jdoe' fullName='John Doe'/>", "datasources", "",
				"workbooks", "<workbook id='w1' name='Sales' contentUrl='Sales' updatedAt='2024-01-02T10:00:00Z'><project id='p1' name='Finance'/><owner id='u1'/></workbook>",
				"views", "<view id='v1' name='Sales by Region'><workbook id='w1'/></view>"));

		BridgeOptions options = new BridgeOptions();
		options.addOption("Server", "http://localhost");
		options.addOption("Published Data Sources", "Import internal");
		options.addOption("Miscellaneous", "-restore " + backup);
		File out = dir.resolve("out").resolve("model.xml").toFile();
		out.getParentFile().mkdirs();
		ImportedModel imported = ImportedModel.run(new MIRTableauServerImport(), options, out);
		MIRMixManager reader = imported.reader();
		MIRDirectoryStructureModel model = imported.model();
		MIRStoreContent sales = (MIRStoreContent) ((MIRFolder) model.getFolderContent("Finance")).getFolderContent("Sales");
		assertEquals("John Doe", sales.getAuthor());
		MIRStoreModel workbook = (MIRStoreModel) reader.loadModel((MIRContent) sales);
		assertNotNull(workbook.getDesignPackage("Report"));
		assertNotNull(workbook.getStoreConnection("SALES"));
		assertNotNull(model.getConnectionStoreContent("SALES"), "the database the workbook reads is a connection of the repository");
	}
}
