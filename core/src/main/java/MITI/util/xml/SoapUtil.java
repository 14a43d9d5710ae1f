package MITI.util.xml;

import MITI.util.XmlUtil;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Namespaces of the bridge services' XML messages, and helpers to read and build them. */
public class SoapUtil
{
	public static final String NS_SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String NS_COMMON = "http://metaintegration.com/integration/common/5";
	public static final String NS_LOG = "http://metaintegration.com/integration/log/5";
	public static final String NS_LICENSE = "http://metaintegration.com/integration/license/5";
	public static final String NS_FILEACCESS = "http://metaintegration.com/integration/fileaccess/5";
	public static final String NS_MIMB = "http://metaintegration.com/integration/mimb/5";
	public static final String NS_MIMB_EXE = "http://metaintegration.com/MIMB/Integration/5";
	public static final String NS_UPGRADE = "http://vendor.example/integration/upgrade/5";

	/** The number in an attribute value; 0 when it is empty. */
	public static int getInt(String value)
	{
		// " 12 " gives 12; any other non-numeric text throws NumberFormatException.
		return value == null || value.trim().isEmpty() ? 0 : Integer.parseInt(value.trim());
	}

	public static void addNamespaceAttribute(Element element, String namespace)
	{
		XmlUtil.addNamespaceAttribute(element, namespace);
	}

	/** Copies the children of from (only the elements of the namespace, when one is given) into to. */
	public static void copyElementToElement(Element from, Element to, String namespace)
	{
		for (Node child = from.getFirstChild(); child != null; child = child.getNextSibling())
		{
			// Without a namespace every child is copied, text and comments included; with one,
			// only elements in that namespace are copied.
			if (namespace == null || (child instanceof Element && namespace.equals(child.getNamespaceURI())))
			{
				// A node from another document cannot be appended directly, so each one is
				// imported first, with its subtree.
				to.appendChild(to.getOwnerDocument().importNode(child, true));
			}
		}
	}

	/**
	 * A SOAP fault for the error: faultstring is its message (else the given text), and the detail
	 * holds an element of the given name with the error's class and message.
	 */
	public static Document prepareFaultMessage(Throwable e, String text, String detailName)
	{
		try
		{
			Document document = XmlUtil.getDocumentBuilder().newDocument();
			Element fault = XmlUtil.appendNewElement(document, NS_SOAP, "Fault");
			// faultcode, faultstring and detail are unqualified, as SOAP 1.1 has them.
			XmlUtil.setElementValue(XmlUtil.appendNewElement(fault, "faultcode"), "Server");
			XmlUtil.setElementValue(XmlUtil.appendNewElement(fault, "faultstring"), e.getMessage() != null ? e.getMessage() : text);
			Element detail = XmlUtil.appendNewElement(XmlUtil.appendNewElement(fault, "detail"), detailName);
			// toString gives the class name and the message, e.g. "java.io.IOException: no
			// access".
			XmlUtil.setElementValue(detail, e.toString());
			return document;
		}
		catch (ParserConfigurationException pce)
		{
			// A parser that cannot be set up is treated as a setup error, thrown unchecked.
			throw new IllegalStateException(pce);
		}
	}
}
