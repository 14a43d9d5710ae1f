package MITI.server.services.remoterequest;

import MITI.util.XmlUtil;
import java.io.File;
import org.w3c.dom.Element;

/**
 * A service request relayed to an agent: <RequestMessage id serviceName oemPartnerToken
 * licenseToken> holding the service's XML request (its child element, else its text), with an
 * attached file when one came with it.
 */
public class RequestMessage
{
	private long id;
	private String serviceName;
	private String oemPartnerToken;
	private String licenseToken;
	private String text;
	/**
	 * parseXml never sets this. The relaying code attaches the file with setFile.
	 */
	private File file;

	public void parseXml(Element element)
	{
		// getAttribute gives "" for a missing attribute, so a request without an id gets 0. A
		// non-numeric id throws NumberFormatException. The missing tokens become "", not null.
		id = element.getAttribute("id").isEmpty() ? 0 : Long.parseLong(element.getAttribute("id"));
		serviceName = element.getAttribute("serviceName");
		oemPartnerToken = element.getAttribute("oemPartnerToken");
		licenseToken = element.getAttribute("licenseToken");
		Element request = XmlUtil.getFirstElement(element);
		// Only the first child element is taken as the request.
		text = request != null ? XmlUtil.getString(request) : XmlUtil.getElementValue(element);
	}

	public long getId() { return id; }
	public String getServiceName() { return serviceName; }
	public String getOemPartnerToken() { return oemPartnerToken; }
	public String getLicenseToken() { return licenseToken; }
	public String getText() { return text; }
	public void setText(String text) { this.text = text; }
	public File getFile() { return file; }
	public void setFile(File file) { this.file = file; }
}
