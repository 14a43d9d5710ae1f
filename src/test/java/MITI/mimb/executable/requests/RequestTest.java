/*
 * Checks that a test request written by the REST client can be decoded by the agent's request
 * reader. The first test builds a TestType with a bridge id, the export direction, one File
 * parameter and a vault password, and serializes it with appendTestRequest. It then parses the
 * XML, decodes it with Request.decodeXmlRequest and checks that each value arrives unchanged. The
 * second test checks that an element the decoder does not know is refused with
 * IllegalArgumentException.
 */
package MITI.mimb.executable.requests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import MITI.sf.client.axis.gen.BridgeParameterType;
import MITI.sf.client.axis.gen.DirectionType;
import MITI.sf.client.axis.gen.TestType;
import MITI.sf.client.axis.gen.VaultParameterType;
import MITI.sf.client.rest.MimbRest;
import MITI.util.XmlUtil;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** The agent reads the bridge requests the REST client writes. */
class RequestTest
{
	@Test
	void decodesTheTestRequestOfTheRestClient() throws Exception
	{
		TestType test = new TestType();
		test.setBridgeIdentifier("MITI.bridges.filesystem.ImportBridge");
		test.setDirection(DirectionType.EXPORT);
		BridgeParameterType file = new BridgeParameterType();
		file.setBridgeParameterIdentifier("File");
		file.set_value("/data/lake");
		test.setBridgeParameter(new BridgeParameterType[] { file });
		VaultParameterType vault = new VaultParameterType();
		vault.setValues(Map.of("Password", "secret"));
		test.setVaultParameter(vault);
		StringBuffer xml = new StringBuffer();
		MimbRest.appendTestRequest(xml, test);

		// The cast also checks that the client's test request decodes to a TestRequest and not to
		// some other kind of Request.
		TestRequest request = (TestRequest) Request.decodeXmlRequest(XmlUtil.parseString(xml.toString()));

		assertEquals("MITI.bridges.filesystem.ImportBridge", request.getBridgeId());
		assertEquals(true, request.isExport());
		// The File parameter comes back through the decoded user options, and the vault password
		// through a separate map.
		assertEquals("/data/lake", request.getUserOptions().getOptionValue("File", true));
		assertEquals("secret", request.getVaultOptions().get("Password"));
	}

	@Test
	void rejectsAnUnknownRequest()
	{
		assertThrows(IllegalArgumentException.class, () -> Request.decodeXmlRequest(XmlUtil.parseString("<SaveBridgeParametersRequest/>")));
	}
}
