/*
 * Builds Power BI template files in code, runs the file import on them, writes the model to XML
 * and reads it back. Each file is a zip holding a DataModelSchema entry and a Report/Layout entry,
 * both in UTF-16LE. The JSON texts are written with single quotes, which json() converts, and the
 * visual's config sits inside the layout as a quoted JSON string. The tests check the report's
 * page, visual and fields, that each Power Query step is made once, and that a hidden visual is
 * skipped. The public pbit(File, String) and VISUAL are also used by the report server test.
 */
package MITI.bridges.MicrosoftPowerBI.File.Import;

import static org.junit.jupiter.api.Assertions.*;

import MITI.bridges.javabridge.BridgeOptions;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRReportItem;
import MITI.sdk.MIRReportTable;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class PowerBIFileImportTest {
	@TempDir
	Path dir;

	/**
	 * The Java escape \\' becomes \', which json turns into \", an escaped quote inside the JSON
	 * strings of the M expression. The partition reads dbo.Sales through Sql.Database.
	 */
	static final String SCHEMA = "{'name':'Sales','model':{'tables':[{'name':'Sales',"
			+ "'columns':[{'name':'Region','dataType':'string'},{'name':'Amount','dataType':'double'}],"
			+ "'partitions':[{'name':'p','source':{'type':'m','expression':['let','  Source = Sql.Database(\\'localhost\\', \\'shop\\'),',"
			+ "'  Sales = Source{[Schema=\\'dbo\\',Item=\\'Sales\\']}[Data]','in','  Sales']}}],"
			+ "'measures':[{'name':'Total','expression':'SUM(Sales[Amount])'}]}]}}";
	/**
	 * The visual projects three columns, but the schema has no Cost. Amount has the display name
	 * Sales Amount, and the title literal `Sales by region` becomes 'Sales by region' after json.
	 */
	public static final String VISUAL = "{'name':'v1','singleVisual':{'visualType':'tableEx',"
			+ "'projections':{'Values':[{'queryRef':'Sales.Region'},{'queryRef':'Sales.Amount'},{'queryRef':'Sales.Cost'}]},"
			+ "'prototypeQuery':{'From':[{'Name':'s','Entity':'Sales'}],'Select':["
			+ "{'Column':{'Expression':{'SourceRef':{'Source':'s'}},'Property':'Region'},'Name':'Sales.Region'},"
			+ "{'Column':{'Expression':{'SourceRef':{'Source':'s'}},'Property':'Amount'},'Name':'Sales.Amount'},"
			+ "{'Column':{'Expression':{'SourceRef':{'Source':'s'}},'Property':'Cost'},'Name':'Sales.Cost'}]},"
			+ "'columnProperties':{'Sales.Amount':{'displayName':'Sales Amount'}},"
			+ "'vcObjects':{'title':[{'properties':{'text':{'expr':{'Literal':{'Value':'`Sales by region`'}}}}}]}}}";

	/** The JSON written with ' for " (and ` for ', the quotes of a literal). */
	static String json(String s) {
		// The order matters: ' goes to " first and ` to ' after, so a backtick never ends up as a
		// double quote.
		return s.replace('\'', '"').replace('`', '\'');
	}

	/**
	 * Backslashes are doubled before quotes are escaped, so the backslashes added for the quotes
	 * are not doubled again.
	 */
	static String quoted(String json) {
		return "\"" + json.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	File pbit(String visual) throws Exception {
		return pbit(dir.resolve("Sales.pbit").toFile(), visual);
	}

	/** A Power BI file with table Sales (Region, Amount; measure Total) and page Overview holding the visual. */
	public static File pbit(File file, String visual) throws Exception {
		return pbit(file, SCHEMA, visual);
	}

	static File pbit(File file, String schema, String visual) throws Exception {
		// The layout has one section, shown as Overview, with one visual container.
		String layout = "{\"sections\":[{\"name\":\"ReportSection1\",\"displayName\":\"Overview\",\"ordinal\":0,"
				+ "\"visualContainers\":[{\"x\":10,\"y\":20,\"config\":" + quoted(json(visual)) + "}]}]}";
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			for (String[] entry : new String[][] { { "DataModelSchema", json(schema) }, { "Report/Layout", layout } }) {
				zip.putNextEntry(new ZipEntry(entry[0]));
				// The UTF_16LE charset writes no byte order mark.
				zip.write(entry[1].getBytes(StandardCharsets.UTF_16LE));
			}
		}
		return file;
	}

	/**
	 * The model is written with one MIRMixManager and read with a new one, so the checks see what
	 * model.xml holds and not the objects in memory.
	 */
	static MIRStoreModel importAndReadBack(File pbit, Path dir) throws Exception {
		BridgeOptions options = new BridgeOptions();
		options.addOption("File", pbit.getPath());
		File xml = dir.resolve("model.xml").toFile();
		new MIRMixManager(xml).writeFile(xml, new MIRMicrosoftPowerBIFileImport().run(options));
		return (MIRStoreModel) new MIRMixManager(xml).readFile(xml);
	}

	@Test
	void importsTableAndVisualWithFieldsOnTheModelColumns() throws Exception {
		MIRStoreModel model = importAndReadBack(pbit(VISUAL), dir);

		// The report is named Sales after the schema's name.
		MIRReport report = (MIRReport) model.getDesignPackage("Report").getNamespaceElement("Sales");
		MIRReportItem page = report.getReportItems().first();
		assertEquals("Overview", page.getName());
		// The visual is found by its title text, not by its name v1.
		MIRReportTable table = (MIRReportTable) page.getChildReportItem("Sales by region");
		assertEquals("tableEx", table.getNativeType());
		// the unknown column Sales.Cost gets no field; the renamed column keeps its display name
		List<String> fields = new ArrayList<>();
		// The fields are read in position order. Dropping Cost leaves two.
		for (MIRReportItem item : table.getChildReportItem("Values").<MIRReportItem>getChildReportItemByPosition()) {
			MIRFeature feature = ((MIRReportField) item).getFeature();
			MIRClassifier owner = feature.getClassifier();
			assertTrue(owner instanceof MIRDimension);
			fields.add(item.getName() + "=" + owner.getName() + "." + feature.getName());
		}
		// Region keeps its queryRef "Sales.Region" as its name, while Amount takes its display
		// name.
		assertEquals(List.of("Sales.Region=Sales.Region", "Sales Amount=Sales.Amount"), fields);
	}

	/** Each step of the table's M query is made once (the file import reads the query twice: its shared members, then its lineage). */
	@Test
	void powerQueryStepsAreMadeOnce() throws Exception {
		// Adds a step Kept after Sales and makes Kept the query's result. As in SCHEMA, \\' ends
		// up as an escaped quote in the JSON.
		String schema = SCHEMA.replace("[Data]','in','  Sales'", "[Data],','  Kept = Table.SelectColumns(Sales, {\\'Region\\', \\'Amount\\'})','in','  Kept'");
		MIRStoreModel model = importAndReadBack(pbit(dir.resolve("Steps.pbit").toFile(), schema, VISUAL), dir);

		MIRDesignPackage tables = model.getDesignPackage("Sales");
		List<String> steps = new ArrayList<>();
		for (MIRNamespaceElement step : ((MIRDesignPackage) tables.getNamespaceElement("Steps")).getNamespaceElements())
			steps.add(step.getName() + "<-" + ((MIRClassifier) step).getDestinationOfClassifierMap().getSourceClassifiers().first().getName());
		// One entry per step shows that neither step was made twice. Kept reads step Sales, and
		// step Sales reads a classifier named Sales.
		assertEquals(List.of("Kept<-Sales", "Sales<-Sales"), steps);
		MIRClassifier table = (MIRClassifier) tables.getNamespaceElement("Sales");
		// The table itself is mapped from the last step, Kept.
		assertEquals("Kept", table.getDestinationOfClassifierMap().getSourceClassifiers().first().getName());
	}

	@Test
	void hiddenVisualIsSkipped() throws Exception {
		// The hidden display mode is inserted right after visualType in the same visual.
		MIRStoreModel model = importAndReadBack(pbit(VISUAL.replace("'visualType':'tableEx',", "'visualType':'tableEx','display':{'mode':'hidden'},")), dir);

		MIRReport report = (MIRReport) model.getDesignPackage("Report").getNamespaceElement("Sales");
		// The page is still made but holds no items.
		assertEquals(0, report.getReportItems().first().getChildReportItemCount());
	}
}
