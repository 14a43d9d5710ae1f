/*
 * Tests a local MIMB driver by running real bridges through the bridge executable against files in
 * a per-test temporary folder. Each test builds a driver whose home is a fresh folder with an
 * empty bin directory, and installs a matching process-wide MIRSetup default that is put back
 * after the test. Bridge messages go through one Log into a list, which the assertions print when
 * they fail. The tests cover testing one bridge, listing the bridges of each direction with their
 * information, and running an import followed by an export, both directly and from an XML request
 * element.
 */
package MITI.sf.client.mimb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.bridges.mimb.MIRSetup;
import MITI.mimb.executable.MimbExecutable;
import MITI.mimb.executable.requests.GetBridgeInformationRequest;
import MITI.mimb.executable.responses.BridgeInformationResponse;
import MITI.mimb.executable.responses.Response;
import MITI.sf.client.axis.Log;
import MITI.sf.client.axis.gen.BridgeType;
import MITI.sf.client.axis.gen.DirectionType;
import MITI.sf.client.axis.gen.GetBridgeInformationResponse;
import MITI.sf.client.axis.gen.GetBridgeInformationResponseBridgeParameter;
import MITI.sf.client.axis.gen.MessageType;
import MITI.util.XmlUtil;
import MITI.util.log.MIRLogger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/** The local driver tests a bridge as the MicroStrategy import does: through the bridge executable, in a child JavaBridge. */
class LocalMimbDriverTest
{
	/**
	 * Bridge run by test(), given the File and Include filter parameters.
	 */
	private static final String BRIDGE = "MITI.bridges.filesystem.ImportBridge";

	/**
	 * JUnit makes a new folder for each test, so the home, data, input and output folders never
	 * carry over between tests.
	 */
	@TempDir
	Path dir;

	private final List<MessageType> messages = new ArrayList<>();
	/**
	 * Each logged batch is an array of messages; all of them are appended, so the list grows
	 * across every call made in one test.
	 */
	private final Log log = l -> messages.addAll(Arrays.asList(l.getMessage()));
	/**
	 * Captured when the test instance is built, before driver() replaces the default, so the
	 * restore below puts back the earlier setup.
	 */
	private final MIRSetup saved = MIRSetup.getDefault();

	@AfterEach
	void restoreSetup()
	{
		MIRSetup.setDefault(saved);
	}

	private LocalMimbDriver driver() throws Exception
	{
		// createDirectories does nothing when the folder exists, so a test may call driver() more
		// than once.
		Files.createDirectories(dir.resolve("home/bin"));
		MIRSetup.setDefault(new MIRSetup(dir.resolve("home").toFile(), dir.resolve("data").toFile()));
		return new LocalMimbDriver(dir.resolve("home").toString(), "");
	}

	/**
	 * The bridge information declares only the File parameter, while the map also passes an
	 * Include filter; the driver's boolean result is returned unchanged.
	 */
	private boolean test(Path folder) throws Exception
	{
		GetBridgeInformationResponse info = new GetBridgeInformationResponse();
		GetBridgeInformationResponseBridgeParameter file = new GetBridgeInformationResponseBridgeParameter();
		file.setBridgeParameterIdentifier("File");
		info.setBridgeParameter(new GetBridgeInformationResponseBridgeParameter[] { file });
		return driver().test(BRIDGE, DirectionType.IMPORT, info, Map.of("File", folder.toString(), "Include filter", "**.csv"), log);
	}

	@Test
	void testRunsTheBridge() throws Exception
	{
		Path lake = Files.createDirectories(dir.resolve("lake"));
		// A header and one data row, matched by the **.csv filter.
		Files.write(lake.resolve("people.csv"), List.of("id,name", "1,Ann"));
		assertTrue(test(lake), messages.toString());
	}

	@Test
	void failedTestReturnsFalseWithTheBridgesError() throws Exception
	{
		// The none folder is never created, so the bridge run fails, and one of the collected
		// messages must carry the expected code.
		assertFalse(test(dir.resolve("none")));
		assertTrue(messages.stream().anyMatch(m -> "MBI_FILEMCOM_E0005".equals(m.getCode())), messages.stream().map(MessageType::get_value).toList().toString());
	}

	@Test
	void bridgeListHoldsTheBridgesOfTheBuildEachWithItsParameters() throws Exception
	{
		LocalMimbDriver driver = driver();
		for (DirectionType direction : DirectionType.values())
		{
			// MetaIntegrationXml must appear in both directions, while the SQL script bridge of
			// the opposite direction must not appear.
			Set<String> ids = Arrays.stream(driver.getBridgeList(direction).getBridge()).map(BridgeType::getBridgeIdentifier).collect(Collectors.toSet());
			assertTrue(ids.containsAll(direction == DirectionType.IMPORT ? Set.of("JdbcPostgreSqlImport", "SqlScriptImport", "MetaIntegrationXml")
				: Set.of("SqlScriptExport", "ApacheAtlasExport", "MetaIntegrationXml")), ids.toString());
			assertFalse(ids.contains(direction == DirectionType.IMPORT ? "SqlScriptExport" : "SqlScriptImport"), ids.toString());
			for (String id : ids)
			{
				GetBridgeInformationRequest information = new GetBridgeInformationRequest();
				information.setBridgeId(id);
				information.setIsExport(direction == DirectionType.EXPORT);
				// Each listed id is asked for its information directly through the executable with
				// the same home, so the list cannot name a bridge that the executable fails to
				// describe.
				Response response = MimbExecutable.executeRequest(information, MIRLogger.getLogger(), dir.resolve("home").toFile(), "");
				assertTrue(response instanceof BridgeInformationResponse, id);
			}
		}
		assertEquals("Directory", driver.getBridgeInfo("SqlScriptExport", DirectionType.EXPORT).getBridgeParameter()[0].getBridgeParameterIdentifier());
	}

	/** A folder with one SQL script loading m.b@dw from s.a@src. */
	private Path scripts() throws Exception
	{
		// The script loads m.b@dw from s.a@src; the exported load.sql is checked for the FROM
		// s.a@src clause to show that the lineage survived the round trip.
		Path scripts = Files.createDirectories(dir.resolve("scripts"));
		Files.writeString(scripts.resolve("load.sql"), String.join("\n", "CREATE MAPPING \"load\";", "CREATE CONNECTION \"src\" TYPE \"RELATIONAL DATABASE\";",
			"CREATE CONNECTION \"dw\" TYPE \"RELATIONAL DATABASE\";", "CREATE TABLE s.a@src (id INTEGER);", "CREATE TABLE m.b@dw (id INTEGER);",
			"INSERT INTO m.b@dw (id) SELECT id FROM s.a@src;"));
		return scripts;
	}

	@Test
	void importExportWithoutBridgeInformationRunsTheBridgesOfTheIds() throws Exception
	{
		Path scripts = scripts();
		// Only bridge ids and parameter maps are given; the driver finds each bridge's parameters
		// on its own.
		assertTrue(driver().executeImportExport("SqlScriptImport", Map.of("Directory", scripts.toString()), "SqlScriptExport",
			Map.of("Directory", dir.resolve("out").toString()), log), messages.stream().map(MessageType::get_value).toList().toString());
		assertTrue(Files.readString(dir.resolve("out/load.sql")).contains("FROM s.a@src"));
	}

	@Test
	void runMimbRequestElementRunsTheBridgesItNames() throws Exception
	{
		Path scripts = scripts();
		Element request = XmlUtil.parseString("<RunMimbRequest validationLevel=\"NONE\" xmlns=\"http://metaintegration.com/MIMB/Integration/5\">"
			+ "<Import bridgeIdentifier=\"SqlScriptImport\"><BridgeParameter bridgeParameterIdentifier=\"Directory\">" + scripts + "</BridgeParameter></Import>"
			+ "<Export bridgeIdentifier=\"SqlScriptExport\"><BridgeParameter bridgeParameterIdentifier=\"Directory\">" + dir.resolve("out") + "</BridgeParameter></Export></RunMimbRequest>");
		LocalMimbDriver driver = driver();
		// One driver serves as both the import and the export driver.
		assertTrue(MimbDriver.execute(request, false, null, false, null, driver, null, driver, null, log, 600), messages.stream().map(MessageType::get_value).toList().toString());
		assertTrue(Files.readString(dir.resolve("out/load.sql")).contains("FROM s.a@src"));
	}
}
