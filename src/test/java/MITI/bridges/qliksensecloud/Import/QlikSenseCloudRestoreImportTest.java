/*
 * Runs the cloud import in a separate JVM through JavaBridgeRun on saved responses in the test
 * resources, then reads the written directory model back. It finds the Sales app and the
 * customers.qvd store by name and checks where each one sits. It checks that the QVD's first
 * connection leads to the app. It then loads both models to check that Customers.Name traces to
 * the QVD table, and that this table has two features.
 */
package MITI.bridges.qliksensecloud.Import;

import static org.junit.jupiter.api.Assertions.assertEquals;

import MITI.bridges.javabridge.JavaBridgeRun;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRMix;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Qlik Sense cloud import run by JavaBridge (its own JVM) on saved REST and engine responses
 * (src/test/resources/qliksense/cloud): a space with an app that loads a QVD dataset of the space.
 */
class QlikSenseCloudRestoreImportTest {
	@TempDir
	Path dir;

	@Test
	void appAndDatasetOfASpaceAreJoined() throws Exception {
		// The resource folder's file path becomes the -restore value; the Server URL and Token
		// options are still passed.
		String restore = new File(getClass().getResource("/qliksense/cloud").toURI()).getPath();
		Path out = dir.resolve("out/model.xml");
		JavaBridgeRun run = JavaBridgeRun.run(dir, List.of(), "-c", MIRQlikSenseCloudImport.class.getName(), "-x", "Import", "-f", out.toString(),
				"-o", "Server URL=https://localhost/", "-o", "Token=t", "-o", "Miscellaneous=-restore " + restore + " -log.notavailable");
		String log = run.log();
		// A nonzero exit code fails with the run's log as the message. The same log is the message
		// when the Sales app is not found.
		assertEquals(0, run.code(), log);

		MIRMixManager manager = new MIRMixManager(out.toFile());
		MIRDirectoryStructureModel dsm = (MIRDirectoryStructureModel) manager.readFile(out.toFile());
		MIRContent app = MIRMix.contents(dsm).stream().filter(c -> c.getName().equals("Sales")).findFirst().orElseThrow(() -> new AssertionError(log));
		assertEquals("localhost", dsm.getName());
		// The app sits two levels down, in Apps under the Finance space folder.
		assertEquals("Finance/Apps", app.getParent().getParent().getName() + "/" + app.getParent().getName());
		MIRStoreContent qvd = (MIRStoreContent) MIRMix.contents(dsm).stream().filter(c -> c.getName().equals("customers.qvd")).findFirst().orElseThrow();
		// The connection's name joins the space name with the data file path after a colon.
		assertEquals("Finance:DataFiles/customers.qvd", qvd.getSupplierOfConnections().first().getName());
		assertEquals(app, qvd.getSupplierOfConnections().first().getClientContent());

		MIRClassifier customers = (MIRClassifier) ((MIRStoreModel) manager.loadModel(app)).getDesignPackage("Tables").getNamespaceElement("Customers");
		Set<String> sources = new TreeSet<>();
		// A TreeSet of classifier.feature names makes the comparison independent of the order of
		// the sources.
		for (MIRFeature s : customers.getFeature("Name").getDestinationOfFeatureMap().getSourceFeatures())
			sources.add(s.getClassifier().getName() + "." + s.getName());
		assertEquals(Set.of("CUSTOMERS.QVD.Name"), sources);
		MIRClassifier dataset = (MIRClassifier) ((MIRStoreModel) manager.loadModel(qvd)).getDesignPackage("Tables").getNamespaceElement("CUSTOMERS.QVD");
		assertEquals(2, dataset.getFeatureCount());
	}
}
