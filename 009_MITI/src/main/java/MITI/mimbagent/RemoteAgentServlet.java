/*
 * Starts a remote agent when the servlet is initialized. Server URL and agent identity are read
 * from agent.properties, then a Listener runs on a daemon thread and a RemoteAgent built on that
 * listener runs on its own thread. destroy interrupts both threads. In debug mode, each request
 * gets an HTML status page; otherwise no body is written.
 */
package MITI.mimbagent;

import MITI.mimbagent.standalone.Listener;
import MITI.mimbagent.standalone.RemoteAgent;
import MITI.sf.common.ServiceProviderEnvironment;
import MITI.util.VersionInfo;
import MITI.util.file.PropertyFile;
import MITI.util.log.MIRLogger;
import MITI.web.common.config.MetaIntegrationConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet to run remote agent.
 */
public class RemoteAgentServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private boolean enableDebug = false;
	private String serverUrl = "";
	private String agentId = "";
	/**
	 * Static, so the values set by init are shared by all instances; stays empty when version info
	 * or its component is missing.
	 */
	private static String agentVersion = "";
	private static String agentBuildDate = "";
	private Thread listenerThread = null;
	private Thread agentThread = null;
	private Listener listener = null;
	private RemoteAgent agent = null;
	private MIRLogger logger = null;

	/**
	 * @see Servlet#init(ServletConfig)
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		MetaIntegrationConfiguration.init();
		// Debug is on when the miti.debug system property parses as true, or when the home
		// directory path ends with the given Windows install suffix.
		enableDebug = Boolean.parseBoolean(System.getProperty("miti.debug")) || MetaIntegrationConfiguration.getMitiConfig().getHomeDirectory().getPath().endsWith("\\Build\\_Install");
		VersionInfo mitiVersion = VersionInfo.loadMitiJar(RemoteAgent.class);
		if (mitiVersion != null && mitiVersion.getComponent() != null) {
			if (mitiVersion.getVersionString() != null) {
				agentVersion = mitiVersion.getVersionString();
			}
			if (mitiVersion.getDate() != null) {
				agentBuildDate = mitiVersion.getDate();
			}
		}

		logger = MIRLogger.getLogger();
		File configFile = MetaIntegrationConfiguration.getConfigurationFile("agent.properties");
		// Without the file, serverUrl and agentId stay empty and the check below skips agent
		// startup entirely.
		if (configFile.exists()) {
			PropertyFile config2 = new PropertyFile(configFile);
			serverUrl = config2.getStringProperty("M_SERVER_URL");
			agentId = config2.getStringProperty("M_AGENT_SHARED_SECRET");
			// The shared secret takes precedence; the agent name is used only when the secret is
			// empty.
			if (agentId.isEmpty()) {
				agentId = config2.getStringProperty("M_AGENT_NAME");
			}
		}

		if (!serverUrl.isEmpty() && !agentId.isEmpty()) {
			while (serverUrl.endsWith("/")) {
				serverUrl = serverUrl.substring(0, serverUrl.length() - 1);
			}

			try {
				listener = new Listener(serverUrl, agentId, agentVersion);
				listenerThread = new Thread(listener, "Agent Listener");
				// The daemon listener thread does not keep the JVM alive; the agent thread is left
				// non-daemon.
				listenerThread.setDaemon(true);
				listenerThread.start();
				// The agent is built after the listener thread starts and is given that same
				// listener instance.
				agent = new RemoteAgent(listener, logger);
				agentThread = new Thread(agent, "Agent");
				agentThread.start();
			} catch (MalformedURLException e) {
				// If the Listener constructor rejects the URL, no thread is started and listener
				// stays null.
				log("Remote agent not started, invalid server URL: " + serverUrl, e);
			}
		}

	}

	/**
	 * @see Servlet#destroy()
	 */
	@Override
	public void destroy() {
		// Only interrupts the threads; destroy does not wait for them to finish.
		if (listenerThread != null && !listenerThread.isInterrupted()) {
			listenerThread.interrupt();
		}

		if (agentThread != null && !agentThread.isInterrupted()) {
			agentThread.interrupt();
		}

	}

	/**
	 * @see HttpServlet#service(HttpServletRequest request, HttpServletResponse response)
	 */
	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Outside debug mode nothing is written, so the response is empty.
		if (this.enableDebug) {
			// create HTML status page in debug mode
			response.setContentType("text/html; charset=UTF-8");
			PrintWriter output = new PrintWriter(response.getOutputStream());
			output.write("<html>\n");
			output.write("<head>\n<head>\n");

			output.write("<body>\n");
			output.write("<h2>MIMB Agent version " + agentVersion + " build date: " + agentBuildDate + "</h2>");
			output.write("<p>Log level: " + logger.getLevel());
			output.write("</p>");
			String mimbHomeDirectory = ServiceProviderEnvironment.getGlobalValue("miti.mimb.dir");
			output.write("<p>MIMB home directory: " + escapeHtml(mimbHomeDirectory) + "</p>");
			output.write("<p>Server URL: " + escapeHtml(serverUrl) + "</p>");
			// listener is null when configuration was missing or the URL was rejected, so the
			// status line is omitted.
			if (listener != null) {
				output.write("<p>Status: " + listener.getStatus() + "</p>");
			}
			output.write("</body></html>\n");
			output.flush();
			output.close();
		}
	}

	/**
	 * Replaces the five HTML-special characters with entities, e.g. a<b becomes a&lt;b; null
	 * yields the text "null".
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
