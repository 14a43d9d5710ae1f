package MITI.sf.common;

import MITI.util.XmlUtil;
import MITI.util.xml.SoapUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** A bridge run that ended with an error response: the fault carries the response's XML in its detail. */
public class MimbErrorResponseException extends ServiceFaultException
{
	private final String errorXml;
	private final String returnCode;

	public MimbErrorResponseException(String errorXml, String errorText, String returnCode)
	{
		super(errorText);
		this.errorXml = errorXml;
		this.returnCode = returnCode;
	}

	@Override
	public Document generateFaultMessage()
	{
		Document fault = SoapUtil.prepareFaultMessage(this, returnCode, "MimbErrorResponse");
		// item(0) gives null when the fault has no such element.
		Element detail = (Element) fault.getElementsByTagName("MimbErrorResponse").item(0);
		Element response = XmlUtil.parseString(errorXml);
		// When parsing gives null, the detail is left as prepareFaultMessage built it.
		if (response != null)
		{
			// Clears the text first so that the detail holds only the response XML.
			detail.setTextContent(null);
			// A node from another document cannot be appended directly, so it is imported, with
			// its subtree, first.
			detail.appendChild(fault.importNode(response, true));
		}
		return fault;
	}
}
