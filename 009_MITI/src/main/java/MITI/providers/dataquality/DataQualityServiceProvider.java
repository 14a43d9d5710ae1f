/*
 * Handles one request kind: it runs the semantic types export on a file resolved from the
 * request's fileHandle. It returns the exit code and everything the export printed. Both of the
 * export's streams write to one UTF-8 buffer, which becomes the response text.
 */
package MITI.providers.dataquality;

import MITI.bridges.dataquality.DataQualityUtil;
import MITI.messages.MIMBWebServices.SFCM;
import MITI.sf.common.FileData;
import MITI.sf.common.ServiceFaultException;
import MITI.sf.common.ServiceProvider;
import MITI.sf.common.ServiceProviderEnvironment;
import MITI.util.XmlUtil;
import MITI.util.xml.SoapUtil;
import MITI.web.common.config.MetaIntegrationConfiguration;
import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Updates the semantic types of the data quality tools: ExportSemanticTypesRequest fileHandle
 * names the semantic types file uploaded through the file access service (data folder
 * files/mimb). ExportSemanticTypesResponse gives the exit code and the tool's output as its text.
 */
public class DataQualityServiceProvider extends ServiceProvider {
	/**
	 * There is nothing to set up, because every call reads what it needs from the request.
	 */
	@Override
	public void initProvider(ServiceProviderEnvironment environment) {
	}

	@Override
	public void executeServiceCall(Element request, FileData fileData, Document response, String token) throws ServiceFaultException {
		String name = request.getLocalName();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		int code;
		// One auto-flushing stream serves as both output and error, so messages keep their printed
		// order in the buffer.
		try (PrintStream out = new PrintStream(output, true, "UTF-8")) {
			if (!"ExportSemanticTypesRequest".equals(name))
				throw new ServiceFaultException(SFCM.UNKNOWN_SERVICE.getMessage(name));
			// The handle is checked against the files/mimb data folder before the export is given
			// a path.
			File file = validateFileHandle(MetaIntegrationConfiguration.getDataFile("files/mimb"), request.getAttribute("fileHandle"));
			code = DataQualityUtil.exportSemanticTypes(file.getPath(), out, out);
		} catch (ServiceFaultException e) {
			// Rethrown unchanged so that the next catch does not wrap a specific fault as an
			// internal error.
			throw e;
		} catch (Exception e) {
			throw new ServiceFaultException(SFCM.INTERNAL_SERVICE_ERROR.getMessage(e.getMessage()), e);
		}
		Element result = XmlUtil.appendNewElement(response, SoapUtil.NS_MIMB, "ExportSemanticTypesResponse");
		XmlUtil.addNamespaceAttribute(result, SoapUtil.NS_MIMB);
		result.setAttribute("exitCode", Integer.toString(code));
		// The try block has closed the stream, so the buffer holds all output when it is decoded.
		XmlUtil.setElementValue(result, new String(output.toByteArray(), java.nio.charset.StandardCharsets.UTF_8));
	}
}
