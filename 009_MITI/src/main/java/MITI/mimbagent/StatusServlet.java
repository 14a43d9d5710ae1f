package MITI.mimbagent;

import MITI.bridges.mimb.MIRModelBridgeInterface;
import MITI.providers.license.LicenseServiceProvider;
import MITI.sf.common.ServiceProviderEnvironment;
import MITI.util.log.MIRLogger;
import MITI.util.text.MessageLiteral;
import MITI.web.common.config.MetaIntegrationConfiguration;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet to monitor MIMB services.
 */
public class StatusServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	/**
	 * This is set once in init from the same two conditions RemoteAgentServlet uses.
	 */
	private boolean enableDebug = false;

	/**
	 * @see Servlet#init(ServletConfig)
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);

		// initialize configuration
		MetaIntegrationConfiguration.init();
		// enable all internal debugging if this is set on java's command level
		enableDebug = Boolean.parseBoolean(System.getProperty("miti.debug")) || MetaIntegrationConfiguration.getMitiConfig().getHomeDirectory().getPath().endsWith("\\Build\\_Install");
	}

	/**
	 * 
	 * Monitors services that can be logically called using same servlet class.
	 * 
	 * @see javax.servlet.http.HttpServlet#service(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// With debug off the response is left empty.
		if (enableDebug) {
			// provide input for debug versions
			printDebugInfo(request, response);
		}
	}

	/**
	 * Produce html document to choose services that should be monitored inside of this java application.
	 * 
	 * @param request
	 *            - servlet HTTP request.
	 * @param response
	 *            - servlet HTTP response.
	 * @throws IOException
	 *             - in case of internal error.
	 */
	private void printDebugInfo(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Query parameters change process-wide settings before the page is rendered, so the page
		// shows the updated state.
		response.setContentType("text/html; charset=UTF-8");
		PrintWriter output = new PrintWriter(response.getOutputStream());
		// set log level if requested
		String logLevel = request.getParameter("logLevel");
		if (logLevel != null) {
			try {
				// A non-numeric value is ignored. A numeric value is passed on without a range
				// check here.
				MIRLogger.setGlobalLevel(Integer.parseInt(logLevel));
			} catch (NumberFormatException e) {
				// ignore value
			}
		}

		// wait for notification of MIMB (C++) connection using External Debugger by button
		String useCppDebug = request.getParameter("mimbCppDebug");
		if (useCppDebug != null) {
			// ON, TRUE or YES, in any case, turns the switch on; any other value turns it off. The
			// three switches below follow the same rule.
			if (useCppDebug.equalsIgnoreCase("ON") || useCppDebug.equalsIgnoreCase("TRUE") || useCppDebug.equalsIgnoreCase("YES")) {
				MIRModelBridgeInterface.setUseCppDebugStop(true);
			} else {
				MIRModelBridgeInterface.setUseCppDebugStop(false);
			}
		}

		// _Debug directory location for C++ bridges is controlled using button
		String useDebugDirectory = request.getParameter("mimbCppDebugDirectory");
		if (useDebugDirectory != null) {
			if (useDebugDirectory.equalsIgnoreCase("ON") || useDebugDirectory.equalsIgnoreCase("TRUE") || useDebugDirectory.equalsIgnoreCase("YES")) {
				MIRModelBridgeInterface.setUseCppDebugDirectory(true);
			} else {
				MIRModelBridgeInterface.setUseCppDebugDirectory(false);
			}
		}

		// wait for notification of MIMB (Java) connection using External Debugger by button
		String javaDebugWait = request.getParameter("mimbJavaDebug");
		if (javaDebugWait != null) {
			if (javaDebugWait.equalsIgnoreCase("ON") || javaDebugWait.equalsIgnoreCase("TRUE") || javaDebugWait.equalsIgnoreCase("YES")) {
				MIRModelBridgeInterface.setUseJavaDebugStop(true);
			} else {
				MIRModelBridgeInterface.setUseJavaDebugStop(false);
			}
		}

		String keepTemporaryFiles = request.getParameter("mimbKeepConvertedExportModel");
		if (keepTemporaryFiles != null) {
			if (keepTemporaryFiles.equalsIgnoreCase("ON") || keepTemporaryFiles.equalsIgnoreCase("TRUE") || keepTemporaryFiles.equalsIgnoreCase("YES")) {
				MIRModelBridgeInterface.setKeepMimbTempFiles(true);
			} else {
				MIRModelBridgeInterface.setKeepMimbTempFiles(false);
			}
		}

		String mimbHome = request.getParameter("mimbHome");
		if (mimbHome != null) {
			// The directory is stored as a global value, so the RemoteAgentServlet page also shows
			// it.
			ServiceProviderEnvironment.setGlobalValue("miti.mimb.dir", mimbHome);
		}

		// get the global settings
		String mimbHomeDirectory = ServiceProviderEnvironment.getGlobalValue("miti.mimb.dir");

		output.write("<html>\n");
		// add custom javascript
		String reloadProfiles = request.getParameter("reloadProfiles");
		// Only "0" or "1" is placed into the script URL. Any other value gets an empty function,
		// so the body's onload call always has a function to call.
		if ("0".equals(reloadProfiles) || "1".equals(reloadProfiles)) {
			output.write("<head>\n<script type=\"text/javascript\">\n" + "  function reloadProfiles() {\n" + "    var url = \"http://" + request.getServerName() + ":" + request.getServerPort() + "/MIMB/ReloadProfilesServlet?dev=" + reloadProfiles + "\";\n" + "    newWindow = window.open(url,\"_blank\",\"\");\n" + "  }\n" + "</script>\n" + "<head>\n");
		} else {
			output.write("<head>\n<script type=\"text/javascript\">\n" + "  function reloadProfiles() {}\n" + "</script>\n" + "<head>\n");
		}
		output.write("<body onload=\"reloadProfiles()\">\n");
		// output version information
		output.write("<h2>MIMB server v." + LicenseServiceProvider.getMimbVersion() + " build date: " + LicenseServiceProvider.getMimbBuildDate() + "</h2>");

		// create logging level control
		output.write("<p>Log level: ");
		// Each link passes the level's ordinal as logLevel, which is the number setGlobalLevel
		// receives above. NONE is not offered, and the current level is shown bold instead of as a
		// link.
		for (MessageLiteral.MessageLevel level : MessageLiteral.MessageLevel.values()) {
			if (level != MessageLiteral.MessageLevel.NONE) {
				if (MIRLogger.getGlobalLevel() == level.ordinal()) {
					output.write("<b>" + level.name() + "</b>");
				} else {
					output.write("<a href=\"?logLevel=" + level.ordinal() + "\">" + level.name() + "</a>");
				}
				output.write("&nbsp;");
			}
		}
		output.write("</p>");

		// display MIMB home directory
		output.write("<p>MIMB home directory: " + escapeHtml(mimbHomeDirectory) + "</p>");

		// display state of breakpoints
		output.write("<p>MIMB C++ external debugger wait is set to "+(MIRModelBridgeInterface.getUseCppDebugStop()? "TRUE" : "FALSE")+" <a href=\"?mimbCppDebug="+(MIRModelBridgeInterface.getUseCppDebugStop()? "false" : "true")+"\">(change)</a></p>");
		// display if C++ Debug directory is used or not
		output.write("<p>MIMB C++ bridges run from _Debug directory "+(MIRModelBridgeInterface.getUseCppDebugDirectory()? "TRUE" : "FALSE")+" <a href=\"?mimbCppDebugDirectory="+(MIRModelBridgeInterface.getUseCppDebugDirectory()? "false" : "true")+"\">(change)</a></p>");
		// display state of breakpoints
		output.write("<p>MIMB Java external debugger wait is set to "+(MIRModelBridgeInterface.getUseJavaDebugStop()? "TRUE" : "FALSE")+" <a href=\"?mimbJavaDebug="+(MIRModelBridgeInterface.getUseJavaDebugStop()? "false" : "true")+"\">(change)</a></p>");
		// display if converted export model is retained or not
		output.write("<p>MIMB keep converted export model is set to "+(MIRModelBridgeInterface.isKeepMimbTempFiles()? "TRUE" : "FALSE")+" <a href=\"?mimbKeepConvertedExportModel="+(MIRModelBridgeInterface.isKeepMimbTempFiles()? "false" : "true")+"\">(change)</a></p>");


		// This appends the shared statistics and each registered provider servlet's own section.
		ServiceProviderServlet.printAllHtmlStatistics(output);

		output.write("</body></html>\n");
		output.flush();
		output.close();
	}

	/**
	 * A null value is shown as "null". Quotes are escaped too, so values can be placed inside
	 * attributes.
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
