package MITI.sf.client.rest;

import MITI.sf.client.axis.gen.LogType;
import MITI.sf.client.axis.gen.MimbAgentFault;
import MITI.sf.client.axis.gen.OEMLicenseToken;
import MITI.sf.client.axis.gen.Upgrade;
import MITI.sf.client.axis.gen.UpgradeRequest;
import MITI.sf.client.axis.gen.UpgradeResponse;
import MITI.util.XmlUtil;
import MITI.util.xml.SoapUtil;

import java.net.URL;
import java.rmi.RemoteException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Client stub for upgrade REST server.
 */
public class UpgradeRest implements Upgrade {

	private URL url;

	/**
	 * ctor with initialization
	 * @param url the url
	 */
	public UpgradeRest(URL url) {
		this.url = url;
	}

	/**
	 * Create request XML to be sent in an HTTP packet
	 * @param request the request JavaBean, if it is of an
	 * appropriate type for this function
	 * @return the request XML, or null if the request does not
	 * match this function
	 */
	public static String createXmlRequest(Object request) {
		// Requests of any other type give null so callers can try other stubs.
		if (request instanceof UpgradeRequest) {
			return createRequestXml((UpgradeRequest)request);
		} else {
			return null;
		}
	}

	/**
	 * Parse response XML that was received in an HTTP packet
	 * @param xml the response XML
	 * @param response the response JavaBean
	 */
	public static void parseXmlResponse(Element xml, Object response) {
		if (XmlUtil.isElementNode(xml, SoapUtil.NS_UPGRADE, "UpgradeResponse")) {
			// The cast assumes the caller passed an UpgradeResponse whenever the element is an
			// UpgradeResponse; any other element leaves the response untouched.
			parseUpgradeResponse(xml, (UpgradeResponse)response);
		}
	}

	private static String createRequestXml(UpgradeRequest request) {
		StringBuffer xml = new StringBuffer();
		xml.append("<UpgradeRequest");
		// The file handle is escaped because it is placed inside a double-quoted attribute value.
		xml.append(" fileHandle=\"" + XmlUtil.escapeXml(request.getFileHandle()) + "\"");

		xml.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"");
		xml.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		// The default namespace must match the one checked when the response element is
		// recognised, or the server may reject the request.
		xml.append(" xmlns=\"http://vendor.example/integration/upgrade/5\"");

		xml.append("/>");

		return xml.toString();
	}

	private static void parseUpgradeResponse(Element xml, UpgradeResponse response) {

		LogType tmpLog = new LogType();
		LogRest.parseLog(XmlUtil.getFirstElement(xml), tmpLog);
		// The log is attached only when parsing produced at least one message; otherwise the
		// response keeps no log rather than an empty one.
		if (tmpLog.getMessage() != null && tmpLog.getMessage().length > 0) {
			response.setLog(tmpLog);
		}
	}

	@Override
	public UpgradeResponse upgrade(UpgradeRequest request, OEMLicenseToken licenseToken) throws RemoteException, MimbAgentFault {

		String requestXml = createRequestXml(request);
		Document responseXml = MimbRestUtil.callRestXmlApi(url, licenseToken, requestXml);
		Element e = responseXml.getDocumentElement();
		if (XmlUtil.isElementNode(e, SoapUtil.NS_UPGRADE, "UpgradeResponse")) {
			UpgradeResponse response = new UpgradeResponse();
			parseUpgradeResponse(e, response);
			return response;
		}
		// Any root element other than UpgradeResponse yields null instead of an exception.
		return null;
	}

}
