/*
 * Starts the agent as a separate Java process and checks its services both directly over HTTP and
 * through a relay. The relay is an HttpServer inside the test that answers the agent's polls: it
 * hands out requests from one queue and collects answers in another. start writes the agent's home
 * folder with the relay's address, picks a free port for the agent, launches it and waits until it
 * answers; stop ends both. relayed queues a numbered request and waits for the matching response,
 * which field picks apart. Every test shares this one agent, relay and pair of queues.
 */
package MITI.mimbagent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.sf.client.axis.gen.GetBridgeInformationResponse;
import MITI.sf.client.axis.gen.GetBridgeInformationResponseBridgeParameter;
import MITI.sf.client.axis.gen.GetBridgeSpecsRequest;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponse;
import MITI.sf.client.axis.gen.GetBridgeSpecsResponseModelBridge;
import MITI.sf.client.axis.gen.MimbAgentFault;
import MITI.sf.client.rest.MimbRest;
import MITI.sf.client.rest.MimbRestUtil;
import MITI.util.XmlUtil;
import MITI.util.xml.SoapUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/**
 * The agent started as its own program: its services over HTTP, and the requests a relaying server
 * (a loopback stand-in here, named in home/conf/agent.properties) hands it through the remote agent.
 */
class MimbAgentTest
{
	/**
	 * Namespace attribute placed on each request element the tests send.
	 */
	private static final String MIMB = "xmlns='http://metaintegration.com/MIMB/Integration/5'";

	@TempDir
	static Path dir;

	private static HttpServer relay;
	private static Process agent;
	private static String agentUrl;
	/**
	 * Requests waiting for the agent's next poll; relayed fills it and the getRequest handler
	 * drains it.
	 */
	private static final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
	/**
	 * Bodies the agent posts to putResponse, taken in arrival order by relayed.
	 */
	private static final BlockingQueue<String> responses = new LinkedBlockingQueue<>();
	/**
	 * Last request id; relayed increments it so each response can be matched to its request.
	 */
	private static int ids;

	/** The relaying server's two calls: the next request (or NO_REQUEST_YET after a second), and the answer to one. */
	@BeforeAll
	static void start() throws Exception
	{
		// Port 0 lets the system choose a free port, which is read back when the agent's
		// configuration is written.
		relay = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// A thread pool keeps a poll that blocks for up to a second from holding up the relay's
		// other calls.
		relay.setExecutor(Executors.newCachedThreadPool());
		relay.createContext("/mimb/agent/getRequest", exchange -> {
			// The request body is read and dropped before answering.
			exchange.getRequestBody().readAllBytes();
			String request;
			try
			{
				// Waits up to one second for a queued request. With none, or when interrupted, the
				// agent gets NO_REQUEST_YET.
				request = requests.poll(1, TimeUnit.SECONDS);
			}
			catch (InterruptedException e)
			{
				request = null;
			}
			reply(exchange, request != null ? request : "<Error code='NO_REQUEST_YET'/>");
		});
		relay.createContext("/mimb/agent/putResponse", exchange -> {
			// Stores the raw body, decoded as UTF-8, for relayed to parse.
			responses.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			reply(exchange, "<Ok/>");
		});
		relay.start();

		Path home = Files.createDirectories(dir.resolve("home"));
		Files.createDirectories(home.resolve("bin"));
		Files.createDirectories(home.resolve("conf"));
		// The agent finds the relay through M_SERVER_URL and is named agent1.
		Files.writeString(home.resolve("conf/agent.properties"), "M_SERVER_URL=http://localhost:" + relay.getAddress().getPort() + "/\nM_AGENT_NAME=agent1\n");
		int port;
		// The socket is opened on port 0 only to learn a free port, then closed so the agent can
		// bind that port.
		try (ServerSocket free = new ServerSocket(0))
		{
			port = free.getLocalPort();
		}
		// Uses the same Java runtime and class path as the tests. Home, data folder and port are
		// passed as system properties, and all output goes to agent.log.
		agent = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
			"-Dmimb.home=" + home, "-Dmimb.data=" + dir.resolve("data"), "-Dmiti.agent.port=" + port, MimbAgent.class.getName())
			.redirectErrorStream(true).redirectOutput(dir.resolve("agent.log").toFile()).start();
		agentUrl = "http://localhost:" + port + "/MIMB";
		// Checks every half second, up to 120 times, which is about a minute. It fails with the
		// agent log as the message once the limit is reached or the process has exited.
		for (int i = 0; !started(); i++)
		{
			assertTrue(i < 120 && agent.isAlive(), Files.readString(dir.resolve("agent.log")));
			Thread.sleep(500);
		}
	}

	@AfterAll
	static void stop()
	{
		agent.destroy();
		relay.stop(0);
	}

	private static boolean started()
	{
		try
		{
			// The agent counts as started once its license service answers 200; any connection
			// error means not yet.
			return ((HttpURLConnection) new URL(agentUrl + "/license").openConnection()).getResponseCode() == 200;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	private static void reply(HttpExchange exchange, String body) throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
		// The length is the UTF-8 byte count, not the character count, so non-ASCII bodies are
		// sent in full.
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	/** Hands the request to the agent through the relay; the response it puts back. */
	private static Element relayed(String service, String xml) throws Exception
	{
		int id = ++ids;
		// Wraps the request with its id and service name in the form the relay hands it to the
		// agent.
		requests.add("<RequestMessage id='" + id + "' serviceName='" + service + "'>" + xml + "</RequestMessage>");
		// Waits up to three minutes for a response; a null result fails with the agent log as the
		// message.
		String response = responses.poll(3, TimeUnit.MINUTES);
		assertTrue(response != null, Files.readString(dir.resolve("agent.log")));
		// The MessageID part must echo the id just sent, so the response belongs to this request.
		assertEquals(String.valueOf(id), field(response, "MessageID"));
		// The Text part holds the service's answer as XML.
		return XmlUtil.parseString(field(response, "Text"));
	}

	private static String field(String multipart, String name)
	{
		// Finds a multipart part by name. Its body runs from the blank line after the part headers
		// up to the next CRLF and boundary dashes. DOTALL lets it span lines, and the lazy match
		// stops at the first boundary. For example, a part headed name="MessageID" whose body is 3
		// yields 3.
		Matcher m = Pattern.compile("name=\"" + name + "\"\r\n\r\n(.*?)\r\n--", Pattern.DOTALL).matcher(multipart);
		assertTrue(m.find(), multipart);
		return m.group(1);
	}

	private static String bridge(String element, String id, String directory)
	{
		// Builds an Import or Export element naming the bridge and its single Directory parameter.
		return "<" + element + " bridgeIdentifier='" + id + "'><BridgeParameter bridgeParameterIdentifier='Directory'>" + directory + "</BridgeParameter></" + element
			+ ">";
	}

	@Test
	void relayedRunImportsTheScriptsAndExportsThem() throws Exception
	{
		Path in = Files.createDirectories(dir.resolve("scripts"));
		Files.writeString(in.resolve("a_load.sql"), String.join("\n", "CREATE MAPPING \"load_sales\";", "CREATE CONNECTION \"crm\" TYPE \"RELATIONAL DATABASE\";",
			"CREATE CONNECTION \"dw\" TYPE \"RELATIONAL DATABASE\";", "CREATE TABLE s.orders@crm (id INTEGER, amount DECIMAL(10,2));",
			"CREATE TABLE m.sales@dw (id INTEGER, total DECIMAL(12,2));", "INSERT INTO m.sales@dw (id, total) SELECT o.id, o.amount FROM s.orders@crm o;"));
		Files.writeString(in.resolve("b_copy.sql"), String.join("\n", "CREATE MAPPING \"copy_sales\";", "CREATE CONNECTION \"dw\" TYPE \"RELATIONAL DATABASE\";",
			"CREATE CONNECTION \"lake\" TYPE \"RELATIONAL DATABASE\";", "SELECT id, total INTO a.sales_copy@lake FROM m.sales@dw;"));
		Path out = dir.resolve("exported");

		// One request both imports the two scripts and exports them, so success should leave one
		// script per mapping in the out folder.
		Element response = relayed("mimb", "<RunMimbRequest " + MIMB + ">" + bridge("Import", "SqlScriptImport", in.toString())
			+ bridge("Export", "SqlScriptExport", out.toString()) + "</RunMimbRequest>");

		assertEquals("RunMimbResponse", response.getLocalName(), XmlUtil.getString(response));
		assertEquals("SUCCESS", response.getAttribute("returnCode"));
		String[] scripts = out.toFile().list();
		Arrays.sort(scripts);
		// Sorted first, since File.list returns no fixed order.
		assertEquals(List.of("copy_sales.sql", "load_sales.sql"), Arrays.asList(scripts));
		assertTrue(Files.readString(out.resolve("load_sales.sql")).contains("FROM s.orders@crm"), Files.readString(out.resolve("load_sales.sql")));
	}

	@Test
	void relayedTestOfADatabaseWithAWrongPasswordAnswersTheDatabasesFault() throws Exception
	{
		// The test request reaches the database with a bad password. The answer must be a fault
		// carrying the database's own message.
		Element response = relayed("mimb", "<TestMimbRequest " + MIMB + " bridgeIdentifier='JdbcPostgreSqlImport' direction='IMPORT'>"
			+ "<BridgeParameter bridgeParameterIdentifier='Host'>localhost</BridgeParameter><BridgeParameter bridgeParameterIdentifier='Port'>5432</BridgeParameter>"
			+ "<BridgeParameter bridgeParameterIdentifier='Database'>mimb_pg</BridgeParameter><BridgeParameter bridgeParameterIdentifier='User'>mimb</BridgeParameter>"
			+ "<BridgeParameter bridgeParameterIdentifier='Password'>wrong</BridgeParameter></TestMimbRequest>");

		assertEquals("Fault", response.getLocalName());
		String fault = XmlUtil.getNonNullElementValue(XmlUtil.getFirstElement(response, "faultstring"));
		assertTrue(fault.contains("password authentication failed"), fault);
	}

	@Test
	void relayedBridgeInformationReadsAsTheClientReadsIt() throws Exception
	{
		GetBridgeInformationResponse information = new GetBridgeInformationResponse();
		MimbRest.parseXmlResponse(relayed("mimb", "<GetBridgeInformationRequest " + MIMB + " bridgeIdentifier='JdbcPostgreSqlImport' direction='IMPORT'/>"),
			information);

		assertEquals("PostgreSQL", information.getBridgeDisplayName());
		assertTrue(information.getDescription().startsWith("This bridge uses a JDBC connection to a PostgreSQL database server"), information.getDescription());
		// Host is expected at index 1, so the bridge's parameter order is part of what is checked.
		GetBridgeInformationResponseBridgeParameter host = information.getBridgeParameter()[1];
		assertEquals("Host", host.getBridgeParameterIdentifier());
		assertTrue(host.getMandatory());
	}

	@Test
	void relayedSpecificationsOfAllBridgesReadAsTheClientReadsThem() throws Exception
	{
		StringBuffer xml = new StringBuffer();
		// The request is built and the response parsed with the client's own code, so the test
		// covers the format the client expects.
		MimbRest.appendBridgeSpecsRequest(xml, new GetBridgeSpecsRequest());
		GetBridgeSpecsResponse specs = new GetBridgeSpecsResponse();
		MimbRest.parseXmlResponse(relayed("mimb", xml.toString()), specs);

		// get fails the test if no bridge has this id.
		GetBridgeSpecsResponseModelBridge pg = Arrays.stream(specs.getModelBridge()).filter(b -> b.getBridge().getId().equals("JdbcPostgreSqlImport")).findFirst().get();
		assertEquals("PostgreSQL Global Development Group", pg.getVendor().getName());
		assertEquals("PostgreSQL", pg.getTool().getName());
		assertEquals("9.x to 15.x", pg.getTool().getVersions());
		assertEquals("Data Store (RDBMS)", pg.getMethodology().getSummary());
	}

	@Test
	void uploadWithTheDataInTheRequestInsteadOfAnAttachmentIsRefused() throws Exception
	{
		URL fileaccess = new URL(agentUrl + "/fileaccess");
		String ns = " xmlns='" + SoapUtil.NS_FILEACCESS + "'";
		// A new temporary file's handle is needed before an upload can name it.
		String handle = MimbRestUtil.callRestXmlApi(fileaccess, "<GenerateTemporaryFileRequest" + ns + "/>").getDocumentElement().getAttribute("fileHandle");

		// The file data is sent as element text with TEXT encoding instead of as an attachment,
		// and the agent must refuse it with a fault.
		MimbAgentFault fault = assertThrows(MimbAgentFault.class, () -> MimbRestUtil.callRestXmlApi(fileaccess,
			"<UploadTemporaryFileRequest" + ns + " fileHandle='" + handle + "' dataEncoding='TEXT'>id,name</UploadTemporaryFileRequest>"));

		assertEquals("Missing file data.", fault.getMessage());
	}

	@Test
	void bridgeRunOverHttpWithoutAnOemTokenIsRefused()
	{
		// Called on the agent directly rather than through the relay, and without a token, the run
		// must be refused.
		MimbAgentFault fault = assertThrows(MimbAgentFault.class, () -> MimbRestUtil.callRestXmlApi(new URL(agentUrl + "/mimb"),
			"<RunMimbRequest " + MIMB + ">" + bridge("Import", "SqlScriptImport", dir.toString()) + bridge("Export", "SqlScriptExport", dir.resolve("x").toString())
				+ "</RunMimbRequest>"));

		assertEquals("Invalid OEM partner token.", fault.getMessage());
		// The export folder must not exist, which shows the bridges did not run.
		assertTrue(!Files.exists(dir.resolve("x")));
	}
}
