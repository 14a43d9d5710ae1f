package MITI.sf.client.rest;

import MITI.sf.client.axis.gen.LogType;
import MITI.sf.client.axis.gen.MessageLevel;
import MITI.sf.client.axis.gen.MessageType;
import MITI.util.XmlUtil;
import java.util.List;
import org.w3c.dom.Element;

/** Reads a log of the agent's XML (hasMoreLines, Message children with code, type and text). */
public class LogRest {
	public static void parseLog(Element element, LogType log) {
		if (element == null)
			return;
		List<Element> nodes = XmlUtil.getChildElements(element, "Message");
		MessageType[] messages = new MessageType[nodes.size()];
		for (int i = 0; i < messages.length; i++) {
			Element node = nodes.get(i);
			messages[i] = new MessageType(XmlUtil.getNonNullElementValue(node));
			messages[i].setCode(node.getAttribute("code"));
			try {
				messages[i].setType(MessageLevel.fromString(node.getAttribute("type")));
			} catch (IllegalArgumentException e) {
				messages[i].setType(MessageLevel.INFO);
			}
		}
		log.setMessage(messages);
		log.setHasMoreLines(Boolean.parseBoolean(element.getAttribute("hasMoreLines")));
	}
}
