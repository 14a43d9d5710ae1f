/*
 * Holds the return code, language and user identity shared by every response and writes them, with
 * the log events of the request, as the service's XML. Subclasses override getXmlName for their
 * element name and printTo to add content, calling super.printTo first so the root element exists.
 * toXmlString builds a fresh document, prints into it and serializes the root element to a string.
 */
package MITI.mimb.executable.responses;

import MITI.server.services.common.LogEvent;
import MITI.util.XmlUtil;
import MITI.util.text.MessageLiteral.MessageLevel;
import MITI.util.xml.SoapUtil;
import java.util.Collection;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The outcome of a request to the bridge executable. */
public abstract class Response {
	/** How a request ended. */
	public enum ReturnCode { SUCCESS, BRIDGE_ERROR, INVALID_REQUEST, UNKNOWN_BRIDGE }

	/**
	 * Defaults to SUCCESS; ErrorResponse sets another code through its constructor.
	 */
	private ReturnCode returnCode = ReturnCode.SUCCESS;
	private String language;
	private String userIdentity;

	public ReturnCode getReturnCode() { return returnCode; }
	public void setReturnCode(ReturnCode returnCode) { this.returnCode = returnCode; }
	public String getLanguage() { return language; }
	public void setLanguage(String language) { this.language = language; }
	public String getUserIdentity() { return userIdentity; }
	public void setUserIdentity(String userIdentity) { this.userIdentity = userIdentity; }

	/** The element name of this response in the service's XML. */
	protected String getXmlName() {
		// Used only where a subclass does not override it, so RunMimbResponse is written as an
		// element named "RunMimbResponse".
		return getClass().getSimpleName();
	}

	/**
	 * Writes the response as the service's XML: its element (returnCode, language, userIdentity)
	 * with a Log of one Message (code, type, text) per event.
	 */
	public void printTo(Document document, Collection<LogEvent> events) {
		Element root = XmlUtil.appendNewElement(document, SoapUtil.NS_MIMB_EXE, getXmlName());
		XmlUtil.addNamespaceAttribute(root, SoapUtil.NS_MIMB_EXE);
		root.setAttribute("returnCode", returnCode.name());
		// A null language or user identity leaves the attribute off rather than writing an empty
		// one.
		if (language != null)
			root.setAttribute("language", language);
		if (userIdentity != null)
			root.setAttribute("userIdentity", userIdentity);
		Element log = XmlUtil.appendNewElement(root, SoapUtil.NS_MIMB_EXE, "Log");
		MessageLevel[] levels = MessageLevel.values();
		for (LogEvent event : events) {
			// Messages use the common namespace, not the executable's namespace of the Log element
			// around them.
			Element message = XmlUtil.appendNewElement(log, SoapUtil.NS_COMMON, "Message");
			if (event.getCode() != null)
				message.setAttribute("code", event.getCode());
			// Clamps the event level into the MessageLevel range before naming it: a negative
			// level prints as the first constant and one past the end as the last, so any int
			// gives a valid type.
			message.setAttribute("type", levels[Math.max(0, Math.min(event.getLevel(), levels.length - 1))].name());
			XmlUtil.setElementValue(message, event.getText());
		}
	}

	public String toXmlString(Collection<LogEvent> events) {
		try {
			Document document = XmlUtil.getDocumentBuilder().newDocument();
			printTo(document, events);
			StringBuffer xml = new StringBuffer();
			XmlUtil.printXml(document.getDocumentElement(), xml);
			return xml.toString();
		} catch (ParserConfigurationException e) {
			// A document builder that cannot be configured surfaces as an unchecked exception
			// instead of a checked one.
			throw new IllegalStateException(e);
		}
	}
}
