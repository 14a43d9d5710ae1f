package MITI.sf.client.mimb;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.bridges.mimb.MIRSetup;
import MITI.sf.client.axis.Log;
import MITI.sf.client.axis.gen.DirectionType;
import MITI.sf.client.axis.gen.GetBridgeInformationResponse;
import MITI.sf.client.axis.gen.GetBridgeInformationResponseBridgeParameter;
import MITI.sf.client.axis.gen.MessageType;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The local driver tests a bridge as the MicroStrategy import does: through the bridge executable, in a child JavaBridge. */
class LocalMimbDriverTest
{
	private static final String BRIDGE = "MITI.bridges.filesystem.ImportBridge";

	@TempDir
	Path dir;

	private final List<MessageType> messages = new ArrayList<>();
	private final Log log = l -> messages.addAll(Arrays.asList(l.getMessage()));

	private boolean test(Path folder) throws Exception
	{
		GetBridgeInformationResponse info = new GetBridgeInformationResponse();
		GetBridgeInformationResponseBridgeParameter file = new GetBridgeInformationResponseBridgeParameter();
		file.setBridgeParameterIdentifier("File");
		info.setBridgeParameter(new GetBridgeInformationResponseBridgeParameter[] { file });
		Files.createDirectories(dir.resolve("home/bin"));
		MIRSetup saved = MIRSetup.getDefault();
		MIRSetup.setDefault(new MIRSetup(dir.resolve("home").toFile(), dir.resolve("data").toFile()));
		try
		{
			return new LocalMimbDriver(dir.resolve("home").toString(), "").test(BRIDGE, DirectionType.IMPORT, info,
				Map.of("File", folder.toString(), "Include filter", "**.csv"), log);
		}
		finally
		{
			MIRSetup.setDefault(saved);
		}
	}

	@Test
	void testRunsTheBridge() throws Exception
	{
		Path lake = Files.createDirectories(dir.resolve("lake"));
		Files.write(lake.resolve("people.csv"), List.of("id,name", "1,Ann"));
		assertTrue(test(lake), messages.toString());
	}

	@Test
	void failedTestReturnsFalseWithTheBridgesError() throws Exception
	{
		assertFalse(test(dir.resolve("none")));
		assertTrue(messages.stream().anyMatch(m -> "MBI_FILEMCOM_E0005".equals(m.getCode())), messages.stream().map(MessageType::get_value).toList().toString());
	}
}
