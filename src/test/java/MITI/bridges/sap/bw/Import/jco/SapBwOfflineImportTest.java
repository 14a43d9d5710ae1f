package MITI.bridges.sap.bw.Import.jco;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.bridges.javabridge.JavaBridge;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRMix;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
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

	private void write(Path in, String query, String... rows) throws Exception {
		Files.writeString(in.resolve(query + ".txt"), String.join("\n", rows).replace('|', '\t'));
	}

	/** An InfoArea, a characteristic and a key figure, a cube with the characteristic in a dimension, and a query on the cube with a formula; every other query empty. */
	private Path metadata(String version) throws Exception {
		Path in = Files.createDirectories(dir.resolve("offline"));
		for (String q : "SYSTEM_INFO LSYS APCO DSAA ROLE IOBC NAVIGATION_ATTRIBUTE INFOOBJECT_COMPOUND ODSO ADSO HCPR ISET MPRO HYBR ALVL AGGR RSDS ISFS SPOK DEST TRCS ISCS QVIW XLWB CRWB ERPT BTMP TMPL AQSG AQQU TRFN ISMP UPDR INFOOBJECT_ATTRIBUTE INFOOBJECT_CHAR_DETAIL INFOOBJECT_PACK_KEY INFOOBJECT_PACK_CHAR_DETAIL INFO_OBJ_TRAN_ROUTINE".split(" "))
			write(in, q);
		write(in, "VERSION", version);
		write(in, "AREA", "ZAREA|20240101120000|20240101120000|Sales area|Sales|OWNER|20230101000000");
		write(in, "AREA_DEP", "ZAREA|0BWROOT|AREA|D");
		write(in, "INFO_OBJECT", "ZMATERIAL|20240102120000|20240102120000|CHA|Material number|Material|MATERIAL",
				"ZAMOUNT|20240102120000|20240102120000|KYF|Sales amount|Amount|AMOUNT");
		write(in, "INFO_OBJECT_CHAR_REF", "ZMATERIAL||ZAREA|||CHAR|18|18");
		write(in, "INFO_OBJECT_REF", "ZAMOUNT|||CURR|17|9");
		write(in, "CUBE", "ZSALES|20240103120000|20240103120000|Sales cube|Sales|OWNER|20230101000000");
		write(in, "CUBE_DEP", "ZSALES|ZAREA|AREA|D");
		write(in, "CUBE_DIM", "ZSALES|ZSALES1||Material dimension");
		write(in, "CUBE_IOBJ", "ZSALES|ZAMOUNT||1", "ZSALES|ZMATERIAL|ZSALES1|2");
		write(in, "ELEM", "ZQ1|20240104120000|20240104120000|Sales query|Sales|OWNER|20230101000000");
		write(in, "ELEM_DEP", "ZQ1|ZSALES|CUBE|R");
		write(in, "ELEM_ITEM", "ZQ1|E1|ZAMT_Q|COL|ZAMOUNT|Amount|||", "ZQ1|E2|ZMATERIAL|ROW|ZMATERIAL|Material|||", "ZQ1|E3|ZDOUBLE|COL||Double amount|||");
		write(in, "ELEM_FORMULA", "ZQ1|E3|0001|*|E1|B|2|C");
		return in;
	}

	private int run(Path in, Path out, StringBuilder log) throws Exception {
		List<String> cmd = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				JavaBridge.class.getName(), "-c", MIRSapBwJcoImport.class.getName(), "-x", "Import", "-f", out.toString()));
		for (String o : new String[] { "Application server=localhost", "System number=00", "Client=001", "User name=u", "Password=p", "Offline metadata directory=" + in })
			cmd.addAll(List.of("-o", o));
		Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
		log.append(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		return p.waitFor();
	}

	@Test
	void cubeIsImportedWithLineageToItsInfoObjects() throws Exception {
		Path out = dir.resolve("out/model.xml");
		StringBuilder log = new StringBuilder();
		assertEquals(0, run(metadata("12"), out, log), log.toString());

		MIRMixManager manager = new MIRMixManager(out.toFile());
		MIRDirectoryStructureModel dsm = (MIRDirectoryStructureModel) manager.readFile(out.toFile());
		assertEquals(Set.of("[ZSALES] Sales cube.[ZAMOUNT] Sales amount <- [ZAMOUNT] Sales amount.[ZAMOUNT] Sales amount",
				"[ZSALES1] Material dimension.[ZMATERIAL] Material number <- [ZMATERIAL] Material number.[ZMATERIAL] Material number"), lineage(manager, dsm, "CUBE.ZSALES"));
		assertEquals(Set.of("[ZQ1] Sales query.[ZAMT_Q] Amount <- [ZSALES] Sales cube.[ZAMOUNT] Sales amount",
				"[ZQ1] Sales query.[ZMATERIAL] Material <- [ZSALES1] Material dimension.[ZMATERIAL] Material number",
				"[ZQ1] Sales query.[ZDOUBLE] Double amount <- [ZQ1] Sales query.[ZAMT_Q] Amount (ZAMT_Q * 2)"), lineage(manager, dsm, "ELEM.ZQ1"));
	}

	/** Each feature of the model's schemas with its sources ("Classifier.Feature <- Classifier.Feature", the operation after a formula source). */
	private static Set<String> lineage(MIRMixManager manager, MIRDirectoryStructureModel dsm, String nativeId) throws Exception {
		MIRContent content = MIRMix.contents(dsm).stream().filter(c -> c.getNativeId().equals(nativeId)).findFirst().orElseThrow();
		Set<String> lineage = new TreeSet<>();
		for (MIRDataPackage schema : ((MIRStoreModel) manager.loadModel(content)).getDataPackages())
			for (MIRNamespaceElement e : schema.getNamespaceElements())
				for (MIRFeature f : ((MIRClassifier) e).getFeatures())
					if (f.getDestinationOfFeatureMap() != null)
						for (MIRFeature s : f.getDestinationOfFeatureMap().getSourceFeatures())
							lineage.add((e.getName() + "." + f.getName() + " <- " + s.getClassifier().getName() + "." + s.getName() + " " + f.getDestinationOfFeatureMap().getOperation()).trim());
		return lineage;
	}

	@Test
	void otherFunctionModuleVersionIsRefused() throws Exception {
		StringBuilder log = new StringBuilder();
		assertTrue(run(metadata("11"), dir.resolve("out/model.xml"), log) != 0, log.toString());
		assertTrue(log.toString().contains("Z_MITI_BW_DOWNLOAD"), log.toString());
	}
}
