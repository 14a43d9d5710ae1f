package MITI.mimbagent;

import MITI.messages.MIMBWebServices.SVLT;
import MITI.providers.license.LicenseServiceProvider;
import MITI.providers.mimb.MimbServiceProvider;
import MITI.providers.upgrade.UpgradeServiceProvider;
import MITI.sf.common.FileData;
import MITI.sf.common.ServiceFaultException;
import MITI.sf.common.ServiceProvider;
import MITI.sf.common.ServiceProviderEnvironment;
import MITI.sf.common.Uddi;
import MITI.util.VersionInfo;
import MITI.util.XmlUtil;
import MITI.util.log.MIRLogger;
import MITI.util.rest.RestUtil;
import MITI.util.xml.SoapUtil;
import MITI.web.common.config.MetaIntegrationConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;

/**
 * Base class for all service provider servlets.
 */
public abstract class ServiceProviderServlet extends HttpServlet {
	/**
	 * statistics and registeredServlets are static, so all provider servlet subclasses share them.
	 */
	private static final long serialVersionUID = 1L;
	// execution statistics for services hosted by this bridge
	private static ExecutionStatistics statistics = new ExecutionStatistics();
	private static ArrayList<ServiceProviderServlet> registeredServlets = new ArrayList<>();
	// service environment implementing services provided by java environment
	private ServletServiceProviderEnvironment environment = null;

	/**
	 * @see Servlet#init(ServletConfig)
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);

		// create service environment to be used in service initialization and calls
		environment = new ServletServiceProviderEnvironment(config);
		// register service provider
		Uddi.registerProvider(getServiceProvider());
		// keep track of all service servlet implementations for statistics
		registerServiceProviderServlet(this);
		//initialize configuration
		MetaIntegrationConfiguration.init();

		// This runs after Uddi and statistics registration, so a provider whose init fails is
		// still registered.
		this.initProvider();
	}

	/**
	 * Any Throwable from provider.init is logged and rethrown as a ServletException, and the
	 * container then does not put the servlet into service.
	 */
	public void initProvider() throws ServletException {
		ServiceProvider provider = getServiceProvider();
		SVLT.INITIALIZING.log(provider.getName());
		// 6 is the detailed (debug) log level
		if ( MIRLogger.getGlobalLevel() >= 6 ) {
			SVLT.DEBUG_IS_ON.log();
		}
		try {
			// initialize service provider implementation
			provider.init(environment);
		} catch (Throwable e) {
			SVLT.FAILED_TO_INIT.log(MIRLogger.getLogger(), e, provider.getName(), e.getMessage());
			throw new ServletException(e.getMessage(), e);
		}
		SVLT.INITIALIZED.log(provider.getName());
    }

	/**
	 * Destroys servlet and cleans up all service provider resources.
	 * 
	 * @see javax.servlet.Servlet#destroy()
	 */
	@Override
	public void destroy() {
		// deinit is called on whatever getServiceProvider returns at this point.
		super.destroy();
		// clean up service provider resources
		getServiceProvider().deinit();
	}

	/**
	 * Processes all services subcalls and create response for requestor.
	 * 
	 * @see javax.servlet.http.HttpServlet#service(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// record the time of the latest request
		ServiceProviderEnvironment.updateLastRequestTime();

		Document requestDocument = null;
		Document responseDocument = null;
		DocumentBuilderFactory dbFactory;
		DocumentBuilder docBuilder;
		try {
			// A new DocumentBuilder is built for each request because concurrent requests share
			// this servlet. Namespace awareness keeps element namespaces intact for the provider.
			dbFactory = XmlUtil.getDocumentBuilderFactory();
			dbFactory.setNamespaceAware(true);
			docBuilder = dbFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new ServletException(e.getMessage(), e);
		}

		// we can handle only one service for this servlet
		ServiceProvider serviceProvider = getServiceProvider();
		// The provider fills this document in place. The catch blocks replace it with a fault
		// document.
		responseDocument = docBuilder.newDocument();

		long startTime = System.currentTimeMillis();
		try {
			String multiPart = request.getContentType();
			// Any request that is not multipart/form-data or "multipart/mixed stream", including
			// one with no content type, gets this subclass's statistics HTML and is not timed.
			if (multiPart == null || (!multiPart.contains("multipart/form-data") && !multiPart.contains("multipart/mixed stream"))) {
				// not a multipart request: print the statistics page instead
				response.setContentType("text/html");
				PrintWriter output = new PrintWriter(response.getOutputStream());
				printHtmlStatistics(output);
				output.flush();
				output.close();
				return;
			}

			// getPart returns null for an absent part, and each token then stays null.
			Part oemPartnerParameter = request.getPart("oemPartnerToken");
			Part temporaryLicenseTokenParameter = request.getPart("temporaryLicenseToken");
			Part xmlRequestParameter = request.getPart("XmlRequest");

			String oemPartnerToken = null;
			if (oemPartnerParameter != null) {
				InputStream stream = null;
				try {
					stream = oemPartnerParameter.getInputStream();
					oemPartnerToken = RestUtil.readStream(stream, "UTF-8");
				} finally {
					if (stream != null) {
						stream.close();
					}
				}
			}

			String temporaryLicenseToken = null;
			if (temporaryLicenseTokenParameter != null) {
				InputStream stream = null;
				try {
					stream = temporaryLicenseTokenParameter.getInputStream();
					temporaryLicenseToken = RestUtil.readStream(stream, "UTF-8");
				} finally {
					if (stream != null) {
						stream.close();
					}
				}
			}

			// validate oem partner and exit if it's invalid
			if ((oemPartnerToken != null && oemPartnerToken.length() > 0) || (serviceProvider instanceof MimbServiceProvider) ||
			    (serviceProvider instanceof UpgradeServiceProvider)) {
				LicenseServiceProvider licenseService = (LicenseServiceProvider) Uddi.getServiceProvider("LicenseServiceProvider");
				licenseService.verifyOemLicenseToken(oemPartnerToken, temporaryLicenseToken);
			}

			if (xmlRequestParameter != null) {
				InputStream stream = null;
				try {
					stream = xmlRequestParameter.getInputStream();
					requestDocument = docBuilder.parse(stream);
				} finally {
					if (stream != null) {
						stream.close();
					}
				}
			} else if (MIRLogger.getGlobalLevel() >= 6) {
				SVLT.REQUEST_PARAMETER_MISSING.log("XmlRequest");
			}

			if (requestDocument != null) {
				serviceProvider.executeServiceCall(requestDocument.getDocumentElement(), new FileData(request), responseDocument, oemPartnerToken);
			} else {
				responseDocument = SoapUtil.prepareFaultMessage(new IllegalStateException(), "No Xml request found", "MimbAgentException");
			}
		} catch (ServiceFaultException e) {
			SVLT.RETURNED_FAILURE.log(MIRLogger.getLogger(), e, serviceProvider.getName(), e.getMessage());
			responseDocument = e.generateFaultMessage();

			long failedInterval = System.currentTimeMillis() - startTime;
			statistics.registerFailedCall(serviceProvider, request, failedInterval);
		} catch (Throwable e) {
			SVLT.FAILED.log(MIRLogger.getLogger(), e, serviceProvider.getName(), e.getMessage());
			responseDocument = SoapUtil.prepareFaultMessage(e, "MimbAgentException", "MimbAgentException");

			long failedInterval = System.currentTimeMillis() - startTime;
			statistics.registerFailedCall(serviceProvider, request, failedInterval);
		}

		// An XML body is always written in UTF-8, whether it holds a result or a fault.
		try {
			response.setContentType("text/xml");
			PrintStream output = new PrintStream(response.getOutputStream(), false, "utf-8");
			printXml(responseDocument, output);
			output.close();
		} catch (TransformerException e) {
			throw new ServletException(e.getMessage(), e);
		}

		// The interval is measured from before the multipart check, so it includes reading and
		// parsing the parts.
		long successInterval = System.currentTimeMillis() - startTime;
		statistics.registerSuccessCall(serviceProvider, request, successInterval);
	}

	/**
	 * Outputs html information about services executed by this service provider.
	 * 
	 * @param output
	 *            html document to output report.
	 */
	public static void printAllHtmlStatistics(PrintWriter output) {
		statistics.printHtmlStatistics(output);
		// The version is read once from the ServiceProvider jar, and the same value is shown for
		// every servlet.
		VersionInfo version = VersionInfo.loadMitiJar(ServiceProvider.class);
		// append service provider specific statistics
		for (ServiceProviderServlet serviceProvider : registeredServlets) {
			if (version != null) {
				// The heading is the class name without "ProviderServlet", e.g.
				// "MimbServiceProviderServlet" gives "MimbService".
				output.println("<h3>" + serviceProvider.getClass().getSimpleName().replace("ProviderServlet", "") + ":" + version.getVersionString() + " - " + version.getDate() + "</h3>");
			}
			serviceProvider.printHtmlStatistics(output);
		}
	}

	/**
	 * Returns service provider implementation.
	 * 
	 * @return service provider implementation.
	 */
	abstract protected ServiceProvider getServiceProvider();

	/**
	 * Outputs html information about provider's statistics.
	 * 
	 * @param output
	 *            html document to output report.
	 */
	protected void printHtmlStatistics(PrintWriter output) {
	}

	/**
	 * Converts xml document to string and prints it into stream.
	 * 
	 * @param document
	 *            - xml document to print.
	 * @param output
	 *            - string stream to print to.
	 * @throws TransformerException
	 */
	private void printXml(Document document, PrintStream output) throws TransformerException {
		// The whole document is serialized into memory before any byte is written.
		StringBuffer multiPartResult = new StringBuffer();
		XmlUtil.printXml(document.getDocumentElement(), multiPartResult);
		output.print(multiPartResult.toString());
	}

	/**
	 * Registers servlet implementing particular service provider.
	 * 
	 * @param servlet
	 *            - servlet to add to list.
	 */
	protected static void registerServiceProviderServlet(ServiceProviderServlet servlet) {
		// Registration locks the list because several servlets may run init at the same time.
		synchronized (registeredServlets) {
			registeredServlets.add(servlet);
		}
	}
}
