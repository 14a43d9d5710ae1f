package MITI.bridges.sap.bw.Import.jco;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.bridges.javabridge.JavaBridgeRun;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRMix;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The SAP BW import run by JavaBridge (its own JVM, cache in the test folder) on an offline metadata directory of {@code <query>.txt} files. */
class SapBwOfflineImportTest {
	@TempDir
	Path dir;
	private MIRMixManager manager;
	private MIRDirectoryStructureModel dsm;

	private void write(Path in, String query, String... rows) throws Exception {
		// Rows are written with '|' and turned into tabs, so an empty field shows as two '|' in a
		// row. A query given no rows writes an empty file.
		Files.writeString(in.resolve(query + ".txt"), String.join("\n", rows).replace('|', '\t'));
	}

	/**
	 * An InfoArea, characteristics and key figures, a cube with a characteristic in a dimension, a query on the
	 * cube with a formula, a DataStore object and an advanced one keyed by a characteristic; every other query empty. The columns of
	 * each file (tab separated, a row a line):
	 * <ul>
	 * <li>AREA, CUBE, ELEM, ODSO, ADSO: name, BI modification, system modification, long text, short text, owner, creation date;</li>
	 * <li>AREA_DEP, CUBE_DEP, ELEM_DEP, ODSO_DEP, ADSO_DEP: name, linked name, linked type, kind of link (D lies in, R receives
	 * data from, S sends data to), association type (002 an InfoObject of the DataStore object), subtype;</li>
	 * <li>INFO_OBJECT: name, system and BI modification, type (CHA, KYF...), long text, short text, field name;</li>
	 * <li>INFO_OBJECT_CHAR_REF: name, reference, InfoArea, application, InfoSource, data type, output and internal length;</li>
	 * <li>INFO_OBJECT_REF: name, reference, InfoSource, data type, output and internal length;</li>
	 * <li>CUBE_DIM: cube, dimension, dimension type, text; CUBE_IOBJ: cube, InfoObject, dimension (none for a key figure), position;</li>
	 * <li>ELEM_ITEM: query, element id, technical name, layout type, InfoObject, text, default text, parent element,
	 * required type; ELEM_FORMULA: query, element id, node key, operator, the two operands with their types;</li>
	 * <li>ODSO_KEY, ADSO_KEY: DataStore object, key InfoObject.</li>
	 * </ul>
	 */
	private Path metadata(String version) throws Exception {
		Path in = Files.createDirectories(dir.resolve("offline"));
		// Every other query gets a file with no rows.
		for (String q : "SYSTEM_INFO LSYS APCO DSAA ROLE IOBC NAVIGATION_ATTRIBUTE INFOOBJECT_COMPOUND HCPR ISET MPRO HYBR ALVL AGGR RSDS ISFS SPOK DEST TRCS ISCS QVIW XLWB CRWB ERPT BTMP TMPL AQSG AQQU TRFN ISMP UPDR INFOOBJECT_ATTRIBUTE INFOOBJECT_CHAR_DETAIL INFOOBJECT_PACK_KEY INFOOBJECT_PACK_CHAR_DETAIL INFO_OBJ_TRAN_ROUTINE".split(" "))
			write(in, q);
		// A single row holds the version. 12 is imported, and otherFunctionModuleVersionIsRefused
		// writes 11 to see it refused.
		write(in, "VERSION", version);
		write(in, "AREA", "ZAREA|20240101120000|20240101120000|Sales area|Sales|OWNER|20230101000000");
		// ZAREA lies in (D) 0BWROOT.
		write(in, "AREA_DEP", "ZAREA|0BWROOT|AREA|D");
		write(in, "INFO_OBJECT", "ZMATERIAL|20240102120000|20240102120000|CHA|Material number|Material|MATERIAL",
				"ZORDER|20240102120000|20240102120000|CHA|Order number|Order|ORDER",
				"ZAMOUNT|20240102120000|20240102120000|KYF|Sales amount|Amount|AMOUNT",
				"ZQTY|20240102120000|20240102120000|KYF|Quantity|Quantity|QTY");
		write(in, "INFO_OBJECT_CHAR_REF", "ZMATERIAL||ZAREA|||CHAR|18|18", "ZORDER||ZAREA|||NUMC|10|10");
		write(in, "INFO_OBJECT_REF", "ZAMOUNT|||CURR|17|9", "ZQTY|||QUAN|13|7");
		write(in, "CUBE", "ZSALES|20240103120000|20240103120000|Sales cube|Sales|OWNER|20230101000000");
		write(in, "CUBE_DEP", "ZSALES|ZAREA|AREA|D");
		write(in, "CUBE_DIM", "ZSALES|ZSALES1||Material dimension");
		// ZAMOUNT has no dimension because it is a key figure. ZMATERIAL sits in dimension ZSALES1
		// at position 2.
		write(in, "CUBE_IOBJ", "ZSALES|ZAMOUNT||1", "ZSALES|ZMATERIAL|ZSALES1|2");
		write(in, "ELEM", "ZQ1|20240104120000|20240104120000|Sales query|Sales|OWNER|20230101000000");
		write(in, "ELEM_DEP", "ZQ1|ZSALES|CUBE|R");
		// E3 names no InfoObject, so its value comes only from its formula in ELEM_FORMULA.
		write(in, "ELEM_ITEM", "ZQ1|E1|ZAMT_Q|COL|ZAMOUNT|Amount|||", "ZQ1|E2|ZMATERIAL|ROW|ZMATERIAL|Material|||", "ZQ1|E3|ZDOUBLE|COL||Double amount|||");
		// E3 is E1 times the constant 2. Its lineage reads "(ZAMT_Q * 2)", naming E1 by its
		// technical name.
		write(in, "ELEM_FORMULA", "ZQ1|E3|0001|*|E1|B|2|C");
		write(in, "ODSO", "ZORDERS|20240103120000|20240103120000|Orders|Orders|OWNER|20230101000000");
		// Association type 002 makes each listed InfoObject a field of ZORDERS.
		write(in, "ODSO_DEP", "ZORDERS|ZAREA|AREA|D", "ZORDERS|ZORDER|IOBJ|D|002", "ZORDERS|ZMATERIAL|IOBJ|D|002", "ZORDERS|ZAMOUNT|IOBJ|D|002", "ZORDERS|ZQTY|IOBJ|D|002");
		write(in, "ODSO_KEY", "ZORDERS|ZORDER");
		write(in, "ADSO", "ZORDERS2|20240103120000|20240103120000|Orders 2|Orders|OWNER|20230101000000");
		write(in, "ADSO_DEP", "ZORDERS2|ZAREA|AREA|D", "ZORDERS2|ZORDER|IOBJ|D|002", "ZORDERS2|ZQTY|IOBJ|D|002");
		write(in, "ADSO_KEY", "ZORDERS2|ZORDER");
		return in;
	}

	private JavaBridgeRun run(Path in, Path out) throws Exception {
		// -c names the bridge class, -x the action and -f the output file. Each bridge option
		// follows as "-o name=value".
		List<String> args = new ArrayList<>(List.of("-c", MIRSapBwJcoImport.class.getName(), "-x", "Import", "-f", out.toString()));
		for (String o : new String[] { "Application server=localhost", "System number=00", "Client=001", "User name=u", "Password=p", "Offline metadata directory=" + in })
			args.addAll(List.of("-o", o));
		return JavaBridgeRun.run(dir, List.of(), args.toArray(new String[0]));
	}

	/** Runs the import on the metadata of version 12; the multi-model it writes is read back. */
	private void importMetadata() throws Exception {
		Path out = dir.resolve("out/model.xml");
		JavaBridgeRun run = run(metadata("12"), out);
		// The exit code must be 0, and the log becomes the failure message.
		assertEquals(0, run.code(), run.log());
		manager = new MIRMixManager(out.toFile());
		dsm = (MIRDirectoryStructureModel) manager.readFile(out.toFile());
	}

	@Test
	void cubeIsImportedWithLineageToItsInfoObjects() throws Exception {
		importMetadata();
		assertEquals(Set.of("[ZSALES] Sales cube.[ZAMOUNT] Sales amount <- [ZAMOUNT] Sales amount.[ZAMOUNT] Sales amount",
				"[ZSALES1] Material dimension.[ZMATERIAL] Material number <- [ZMATERIAL] Material number.[ZMATERIAL] Material number"), lineage("CUBE.ZSALES"));
		assertEquals(Set.of("[ZQ1] Sales query.[ZAMT_Q] Amount <- [ZSALES] Sales cube.[ZAMOUNT] Sales amount",
				"[ZQ1] Sales query.[ZMATERIAL] Material <- [ZSALES1] Material dimension.[ZMATERIAL] Material number",
				"[ZQ1] Sales query.[ZDOUBLE] Double amount <- [ZQ1] Sales query.[ZAMT_Q] Amount (ZAMT_Q * 2)"), lineage("ELEM.ZQ1"));
	}

	/** Each field of the DataStore objects with its model data type and whether it is a key, the key figures typed by their BW data types. */
	@Test
	void dataStoreObjectsHaveTheirTypedFieldsAndKeys() throws Exception {
		importMetadata();
		// Besides the InfoObjects in the DEP files, the expected fields hold 1ROWCOUNT for the
		// DataStore object and 0REQTSN for the advanced one, neither of which the metadata names.
		assertEquals(Set.of("[ZORDER] Order number SQL_CHAR key=true", "[ZMATERIAL] Material number SQL_CHAR key=false",
				"[ZAMOUNT] Sales amount SQL_DECIMAL key=false", "[ZQTY] Quantity SQL_DECIMAL key=false",
				"[1ROWCOUNT] Number of Records SQL_SMALLINT key=false"), fields(model("ODSO.ZORDERS")));
		assertEquals(Set.of("[0REQTSN] Request Transaction Sequence Number undefined key=false", "[ZORDER] Order number SQL_CHAR key=true",
				"[ZQTY] Quantity SQL_DECIMAL key=false"), fields(model("ADSO.ZORDERS2")));
	}

	private static Set<String> fields(MIRStoreModel model) {
		Set<String> fields = new TreeSet<>();
		for (MIRDataPackage schema : model.getDataPackages())
			for (MIRNamespaceElement e : schema.getNamespaceElements())
				for (MIRFeature f : ((MIRClassifier) e).getFeatures())
					fields.add(f.getName() + " " + f.getType().getDataType() + " key=" + f.getPropertyValues().stream()
							.filter(v -> v.getPropertyType().getName().equals("Key Field")).findFirst().orElseThrow().getValue());
		return fields;
	}

	private MIRStoreModel model(String nativeId) throws Exception {
		// This takes the first content with that native id, such as "CUBE.ZSALES", and throws if
		// there is none.
		return (MIRStoreModel) manager.loadModel(MIRMix.contents(dsm).stream().filter(c -> c.getNativeId().equals(nativeId)).findFirst().orElseThrow());
	}

	/** Each feature of the model's schemas with its sources ("Classifier.Feature <- Classifier.Feature", the operation after a formula source). */
	private Set<String> lineage(String nativeId) throws Exception {
		Set<String> lineage = new TreeSet<>();
		for (MIRDataPackage schema : model(nativeId).getDataPackages())
			for (MIRNamespaceElement e : schema.getNamespaceElements())
				for (MIRFeature f : ((MIRClassifier) e).getFeatures())
					if (f.getDestinationOfFeatureMap() != null)
						for (MIRFeature s : f.getDestinationOfFeatureMap().getSourceFeatures())
							lineage.add((e.getName() + "." + f.getName() + " <- " + s.getClassifier().getName() + "." + s.getName() + " " + f.getDestinationOfFeatureMap().getOperation()).trim());
		return lineage;
	}

	@Test
	void otherFunctionModuleVersionIsRefused() throws Exception {
		JavaBridgeRun run = run(metadata("11"), dir.resolve("out/model.xml"));
		assertTrue(run.code() != 0, run.log());
		// The refusal must name the function module Z_MITI_BW_DOWNLOAD.
		assertTrue(run.log().contains("Z_MITI_BW_DOWNLOAD"), run.log());
	}
}
