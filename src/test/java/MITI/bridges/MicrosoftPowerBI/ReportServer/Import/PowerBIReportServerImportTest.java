/*
 * Runs the Power BI Report Server import through -restore on a folder of saved answers. The
 * answers are the system info and a catalog with a root folder, a Sales folder and a report. The
 * report's .pbix is built with the file test's helper and named r1 after the report's Id. The test
 * checks that the report is placed in folder Sales, loads as its own model named after the catalog
 * item, and holds a report whose first page is Overview.
 */
package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import static org.junit.jupiter.api.Assertions.*;

import MITI.bridges.MicrosoftPowerBI.File.Import.PowerBIFileImportTest;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ImportedModel;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PowerBIReportServerImportTest {
	@TempDir
	Path dir;

	@Test
	void importsCatalogFolderAndPowerBIReportFromRestoredAnswers() throws Exception {
		// the server's answers, as a -restore folder: system info, the catalog and the report's .pbix
		Path restore = Files.createDirectories(dir.resolve("restore"));
		Files.writeString(restore.resolve("System.json"), "{\"ProductType\":\"PowerBIReportServer\",\"ProductVersion\":\"15.0\"}");
		// Written with ' and converted to ". ParentFolderId f1 puts the report in folder Sales,
		// whose parent f0 is the root folder.
		Files.writeString(restore.resolve("CatalogItems.json"), ("{'value':["
				+ "{'Id':'f0','Name':'','Path':'/','Type':'Folder','Size':0},"
				+ "{'Id':'f1','Name':'Sales','Path':'/Sales','Type':'Folder','ParentFolderId':'f0','Size':0},"
				+ "{'Id':'r1','Name':'Sales Report','Path':'/Sales/Sales Report','Type':'PowerBIReport','ParentFolderId':'f1','Size':5000,"
				+ "'ModifiedDate':'2024-01-03T10:00:00Z'}]}").replace('\'', '"'));
		PowerBIFileImportTest.pbit(restore.resolve("r1.pbix").toFile(), PowerBIFileImportTest.VISUAL);
		BridgeOptions options = new BridgeOptions();
		options.addOption("Server URL", "http://localhost:9");
		options.addOption("Miscellaneous", "-restore " + restore);
		ImportedModel imported = ImportedModel.run(new MIRMicrosoftPowerBIReportServerImport(), options, dir.resolve("model.xml").toFile());
		MIRMixManager reader = imported.reader();
		MIRDirectoryStructureModel model = imported.model();
		MIRContent content = (MIRContent) ((MIRFolder) model.getFolderContent("Sales")).getFolderContent("Sales Report");
		MIRStoreModel report = (MIRStoreModel) reader.loadModel(content);
		assertEquals("Sales Report", report.getName());
		// The first object the collector gathers is taken as the report. Its first page carries
		// the layout section's display name.
		MIRReport mirReport = (MIRReport) new ObjectCollector(new short[] { 119 }).collect(report).iterator().next();
		assertEquals("Overview", mirReport.getReportItems().first().getName());
	}
}
