/*
 * Builds a small PowerCenter XML export in code, writes it and a parameter file into a temporary
 * folder, and runs the PowerCenter import through ImportedModel. export() fills the two
 * placeholders of the EXPORT template with the source qualifier's ports and the connectors. The
 * main test checks the source and target stores, the stores the workflow's runtime content
 * connects to, and the lineage of each target column. origins() traces that lineage backwards
 * through the feature maps. The test also checks the filter condition with the parameter file's
 * value filled in. A second test checks that an XML file of another kind is reported with a
 * MIRException.
 */
package MITI.bridges.Informatica.PowerCenter.Import;

import static org.junit.jupiter.api.Assertions.*;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ImportedModel;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRUsedParameter;
import MITI.sdk.MIRWriterTransformation;
import MITI.sdk.mix.MIRMixManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The PowerCenter XML import run as JavaBridge runs it, on an export and a parameter file the test writes. */
class InformaticaPowerCenterImportTest {
	@TempDir
	Path dir;

	/** A source, a target and a mapping: source qualifier, expression (FULL_NAME), filter on $$MIN_AMOUNT; a session in a workflow. */
	static final String EXPORT = """
		<?xml version="1.0" encoding="UTF-8"?>
		<!DOCTYPE POWERMART SYSTEM "powrmart.dtd">
		<POWERMART><REPOSITORY NAME="REP"><FOLDER NAME="SALES">
		 <SOURCE DATABASETYPE="Oracle" DBDNAME="SRC_DB" NAME="CUSTOMERS" OWNERNAME="APP">
		  <SOURCEFIELD NAME="ID" DATATYPE="number"/><SOURCEFIELD NAME="FIRST_NAME" DATATYPE="varchar2"/>
		  <SOURCEFIELD NAME="LAST_NAME" DATATYPE="varchar2"/><SOURCEFIELD NAME="AMOUNT" DATATYPE="number"/>
		 </SOURCE>
		 <TARGET DATABASETYPE="Oracle" NAME="DIM_CUSTOMER">
		  <TARGETFIELD NAME="CUSTOMER_ID"/><TARGETFIELD NAME="FULL_NAME"/><TARGETFIELD NAME="AMOUNT"/>
		 </TARGET>
		 <MAPPING NAME="m_load">
		  <TRANSFORMATION NAME="SQ" TYPE="Source Qualifier">%s</TRANSFORMATION>
		  <TRANSFORMATION NAME="EXP" TYPE="Expression">
		   <TRANSFORMFIELD NAME="ID" PORTTYPE="INPUT/OUTPUT" EXPRESSION="ID"/><TRANSFORMFIELD NAME="FIRST_NAME" PORTTYPE="INPUT"/>
		   <TRANSFORMFIELD NAME="LAST_NAME" PORTTYPE="INPUT"/><TRANSFORMFIELD NAME="AMOUNT" PORTTYPE="INPUT/OUTPUT"/>
		   <TRANSFORMFIELD NAME="FULL_NAME" PORTTYPE="OUTPUT" EXPRESSION="FIRST_NAME || ' ' || LAST_NAME"/>
		  </TRANSFORMATION>
		  <TRANSFORMATION NAME="FIL" TYPE="Filter">
		   <TRANSFORMFIELD NAME="ID" PORTTYPE="INPUT/OUTPUT"/><TRANSFORMFIELD NAME="FULL_NAME" PORTTYPE="INPUT/OUTPUT"/>
		   <TRANSFORMFIELD NAME="AMOUNT" PORTTYPE="INPUT/OUTPUT"/><TABLEATTRIBUTE NAME="Filter Condition" VALUE="AMOUNT &gt;= $$MIN_AMOUNT"/>
		  </TRANSFORMATION>
		  <INSTANCE NAME="CUSTOMERS" TRANSFORMATION_NAME="CUSTOMERS" TYPE="SOURCE"/>
		  <INSTANCE NAME="SQ" TRANSFORMATION_NAME="SQ" TYPE="TRANSFORMATION"><ASSOCIATED_SOURCE_INSTANCE NAME="CUSTOMERS"/></INSTANCE>
		  <INSTANCE NAME="EXP" TRANSFORMATION_NAME="EXP" TYPE="TRANSFORMATION"/>
		  <INSTANCE NAME="FIL" TRANSFORMATION_NAME="FIL" TYPE="TRANSFORMATION"/>
		  <INSTANCE NAME="DIM_CUSTOMER" TRANSFORMATION_NAME="DIM_CUSTOMER" TYPE="TARGET"/>
		  %s
		  <MAPPINGVARIABLE NAME="$$MIN_AMOUNT" DATATYPE="decimal" DEFAULTVALUE="0" ISPARAM="YES"/>
		 </MAPPING>
		 <SESSION NAME="s_load" MAPPINGNAME="m_load"/>
		 <WORKFLOW NAME="wf_load"><TASKINSTANCE NAME="s_load" TASKNAME="s_load" TASKTYPE="Session"/></WORKFLOW>
		</FOLDER></REPOSITORY></POWERMART>
		""";

	/**
	 * Each link is {from instance, to instance, space-separated fields}. A field written "A:B"
	 * connects field A to field B, so "ID:CUSTOMER_ID" links FIL.ID to DIM_CUSTOMER.CUSTOMER_ID.
	 */
	static String export() {
		StringBuilder ports = new StringBuilder(), connectors = new StringBuilder();
		String[][] links = { { "CUSTOMERS", "SQ", "ID FIRST_NAME LAST_NAME AMOUNT" }, { "SQ", "EXP", "ID FIRST_NAME LAST_NAME AMOUNT" },
			{ "EXP", "FIL", "ID FULL_NAME AMOUNT" }, { "FIL", "DIM_CUSTOMER", "ID:CUSTOMER_ID FULL_NAME AMOUNT" } };
		// The source qualifier's TRANSFORMATION element is left empty in the template. It gets one
		// INPUT/OUTPUT port for each field of the first link, which are the source's four columns.
		for (String port : links[0][2].split(" "))
			ports.append("<TRANSFORMFIELD NAME=\"" + port + "\" PORTTYPE=\"INPUT/OUTPUT\"/>");
		// Makes one CONNECTOR per field of each link: 4 + 4 + 3 + 3 = 14 in all.
		for (String[] link : links)
			for (String field : link[2].split(" "))
				connectors.append(String.format("<CONNECTOR FROMINSTANCE=\"%s\" FROMFIELD=\"%s\" TOINSTANCE=\"%s\" TOFIELD=\"%s\"/>", link[0],
					field.split(":")[0], link[1], field.contains(":") ? field.split(":")[1] : field));
		// The first %s takes the ports and the second the connectors. String.format reads every %
		// of EXPORT as a format sign, and the template holds only these two.
		return String.format(EXPORT, ports, connectors);
	}

	/**
	 * The parameters path is a folder, given as the parameter files directory. The model is
	 * written to out/model.xml under the temporary folder.
	 */
	ImportedModel importFile(Path export, Path parameters) throws Exception {
		BridgeOptions options = new BridgeOptions();
		options.addOption("File", export.toString());
		options.addOption("Parameter files directory", parameters.toString());
		return ImportedModel.run(new MIRInformaticaPowerCenterImport(), options, dir.resolve("out/model.xml").toFile());
	}

	/** The "table.column" of the reader's tables that a feature reads, through the maps before it. */
	static Set<String> origins(MIRFeature feature, Set<String> through) {
		// Recursive. A source feature with no incoming feature map is an origin, e.g.
		// CUSTOMERS.FIRST_NAME; for any other, its own origins are added. through collects every
		// "classifier.column" visited on the way, origins included. The walk assumes the maps form
		// no cycle.
		Set<String> origins = new TreeSet<String>();
		for (MIRFeatureMap map : feature.getDestinationOfFeatureMaps())
			for (MIRFeature source : map.getSourceFeatures()) {
				through.add(source.getClassifier().getName() + "." + source.getName());
				origins.addAll(source.getDestinationOfFeatureMapCount() == 0 ? Set.of(source.getClassifier().getName() + "." + source.getName())
					: origins(source, through));
			}
		return origins;
	}

	@Test
	void importsTablesAndLineageWithTheParameterOfTheParameterFile() throws Exception {
		Path export = Files.writeString(dir.resolve("export.xml"), export());
		Path parameters = Files.createDirectories(dir.resolve("params"));
		// The section header names folder SALES, workflow wf_load and session s_load, as in the
		// export. The value 100 must take the place of the mapping variable's default 0.
		Files.writeString(parameters.resolve("parameters.prm"), "[SALES.WF:wf_load.ST:s_load]\n$$MIN_AMOUNT=100\n");
		ImportedModel imported = importFile(export, parameters);
		MIRMixManager reader = imported.reader();
		MIRDirectoryStructureModel model = imported.model();

		// The source store is named after DBDNAME SRC_DB and its schema after OWNERNAME APP. The
		// four SOURCEFIELDs become four features.
		MIRStoreModel source = (MIRStoreModel) reader.loadModel(model.getConnectionStoreContent("SRC_DB"));
		MIRDataPackage schema = source.getDataPackage("APP");
		assertEquals(4, ((MIRClass) schema.getNamespaceElement("CUSTOMERS")).getFeatureCount());
		// The target declares no DBDNAME; the test expects its table in a store content named
		// Targets.
		MIRStoreModel target = (MIRStoreModel) reader.loadModel(model.getConnectionStoreContent("Targets"));
		assertNotNull(target.getDataPackages().first().getNamespaceElement("DIM_CUSTOMER"));

		MIRFolder workflows = (MIRFolder) ((MIRFolder) model.getFolderContent("SALES")).getFolderContent("Workflows");
		MIRDiRuntimeContent runtime = ((MIRDiDesignContent) workflows.getFolderContent("wf_load")).getDiRuntimeContents().first();
		// The workflow's runtime content must connect to exactly these two stores.
		assertEquals(Set.of("SRC_DB", "Targets"), Set.of(runtime.getClientOfConnections().stream().map(c -> c.getSupplierStoreContent().getName()).toArray()));
		MIRDiModel lineage = (MIRDiModel) reader.loadModel(runtime);
		MIRWriterTransformation writer = (MIRWriterTransformation) lineage.getTransformation("DIM_CUSTOMER");
		MIRConnectionDataSet table = writer.getConnectionDataSet("DIM_CUSTOMER");
		Map<String, Set<String>> columns = new TreeMap<String, Set<String>>();
		Set<String> through = new TreeSet<String>();
		// Traces each target column back. FULL_NAME passes FIL.FULL_NAME and EXP.FULL_NAME, and
		// the expression leads it to CUSTOMERS.FIRST_NAME and CUSTOMERS.LAST_NAME.
		for (MIRFeature column : table.getFeatures())
			columns.put(column.getName(), origins(column, through));
		assertEquals(Map.of("CUSTOMER_ID", Set.of("CUSTOMERS.ID"), "FULL_NAME", Set.of("CUSTOMERS.FIRST_NAME", "CUSTOMERS.LAST_NAME"), "AMOUNT",
			Set.of("CUSTOMERS.AMOUNT")), columns);
		// through shows that the lineage passes through the EXP and FIL features instead of
		// mapping source to target directly.
		assertTrue(through.containsAll(Set.of("EXP.FULL_NAME", "EXP.FIRST_NAME", "FIL.FULL_NAME")), through.toString());

		MIRClassifierMap filter = lineage.getTransformation("FIL").getClassifierMaps().first();
		// The XML parser turns &gt; into >, and $$MIN_AMOUNT is replaced by 100 from the parameter
		// file, not by the default 0.
		assertEquals("AMOUNT >= 100", filter.getOperation());
		MIRUsedParameter used = filter.getUsedParameters().first();
		assertEquals("$$MIN_AMOUNT=100", used.getName() + "=" + used.getValue());
	}

	@Test
	void fileThatIsNoPowerCenterExportIsReported() throws Exception {
		// Well-formed XML whose root is not POWERMART. dir stands in as the parameter folder,
		// since only the export is judged.
		Path export = Files.writeString(dir.resolve("other.xml"), "<?xml version=\"1.0\"?><workbook/>");
		MIRException e = assertThrows(MIRException.class, () -> importFile(export, dir));
		assertTrue(e.getMessage().contains("is not Informatica PowerCenter XML"), e.getMessage());
	}
}
