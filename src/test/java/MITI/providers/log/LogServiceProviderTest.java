/*
 * Checks the log service provider against a temporary setup. Before each test the default MIRSetup
 * points at home and data folders under a JUnit temporary directory, and the provider is
 * initialised with an environment that has no parameters. After each test the provider is shut
 * down and the earlier setup is put back. A log file made by the provider is filled with XML log
 * events, then read back through a GetLogLinesRequest written as XML text and run as a service
 * call.
 */
package MITI.providers.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import MITI.bridges.mimb.MIRSetup;
import MITI.server.services.common.LogEvent;
import MITI.sf.common.ServiceFaultException;
import MITI.sf.common.ServiceProviderEnvironment;
import MITI.util.XmlUtil;
import MITI.util.log.XmlLogEventHandler;
import MITI.util.xml.SoapUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The agent's log service serves the lines of a bridge run's log file, as the status calls read them. */
class LogServiceProviderTest
{
	@TempDir
	Path dir;

	/**
	 * Holds the default setup that was in force before the test, so stop can restore it and later
	 * tests do not see this test's temporary folders.
	 */
	private MIRSetup saved;
	private final LogServiceProvider provider = new LogServiceProvider();

	@BeforeEach
	void start() throws Exception
	{
		saved = MIRSetup.getDefault();
		MIRSetup.setDefault(new MIRSetup(dir.resolve("home").toFile(), dir.resolve("data").toFile()));
		provider.init(new ServiceProviderEnvironment() {
			public String getParameter(String name)
			{
				return null;
			}
		});
	}

	@AfterEach
	void stop()
	{
		provider.deinit();
		MIRSetup.setDefault(saved);
	}

	/**
	 * Parses the request text into a DOM, runs it with null for the other context arguments, and
	 * returns the root of the response document the provider filled in.
	 */
	private Element call(String request) throws Exception
	{
		Document response = XmlUtil.getDocumentBuilder().newDocument();
		Document doc = XmlUtil.getDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(request)));
		provider.executeServiceCall(doc.getDocumentElement(), null, response, null);
		return response.getDocumentElement();
	}

	@Test
	void servesTheLinesOfALogFileUpToTheLevel() throws Exception
	{
		File log = provider.createLogFile("mimb");
		try (OutputStream out = new FileOutputStream(log))
		{
			// The levels are written out of order. With a request level of 4, the expected answer
			// is the lines of levels 2 and 4 in file order, so the level 6 line is dropped by the
			// filter and not by position.
			for (int level : new int[] { 2, 6, 4 })
			{
				LogEvent event = new LogEvent();
				event.setCode("C" + level);
				event.setLevel(level);
				event.setText("line <" + level + ">");
				XmlLogEventHandler.writeLogEventXml(event, out);
			}
		}

		// The bare file name of the log is the handle the request uses to name it.
		Element response = call("<GetLogLinesRequest fileHandle='" + log.getName() + "' level='4'/>");

		List<Element> messages = XmlUtil.getChildElements(response, SoapUtil.NS_COMMON, "Message");
		assertEquals(List.of("line <2>", "line <4>"), messages.stream().map(XmlUtil::getElementValue).toList());
		assertEquals("ERROR", messages.get(0).getAttribute("type"));
		assertEquals("false", response.getAttribute("hasMoreLines"));
	}

	@Test
	void unknownLogFileIsAFault()
	{
		// A handle that names no log file must end in a fault, not in an empty response.
		assertThrows(ServiceFaultException.class, () -> call("<GetLogLinesRequest fileHandle='none.log'/>"));
	}
}
