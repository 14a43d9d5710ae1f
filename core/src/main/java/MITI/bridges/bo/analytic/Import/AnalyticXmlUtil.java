package MITI.bridges.bo.analytic.Import;

import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.XmlUtil;
import MITI.util.log.MIRLogger;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the definition of an Analytic document (its SI_DATA XML): whether a data provider queries a
 * universe, and that universe's id.
 */
public class AnalyticXmlUtil
{
	private final String xml;
	private final MIRLogger logger;
	private Element root;

	public AnalyticXmlUtil(String xml, MIRLogger logger)
	{
		this.xml = xml;
		this.logger = logger;
	}

	/**
	 * Only a RuntimeException of the parse is caught and logged. The result is then false and root
	 * stays null.
	 */
	public boolean parseXmlDocument()
	{
		try
		{
			root = XmlUtil.parseString(xml);
		}
		catch (RuntimeException e)
		{
			BLIB.DBG_DEBUG.log(logger, new Object[] { "Analytic document XML: " + e });
		}
		return root != null;
	}

	/**
	 * Needs a successful parseXmlDocument() first, since root is null otherwise.
	 */
	public boolean isUniverseBased()
	{
		return getUniverseQueryNode() != null;
	}

	/** The first element with a universe id attribute, or null. */
	public Element getUniverseQueryNode()
	{
		// "*" matches every element below the root in document order, so the first one carrying a
		// universe id wins.
		NodeList all = root.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++)
			if (getUniverseId((Element) all.item(i)) != null)
				return (Element) all.item(i);
		return null;
	}

	public String getUniverseId(Element node)
	{
		for (int i = 0; i < node.getAttributes().getLength(); i++)
		{
			String name = node.getAttributes().item(i).getNodeName();
			// Either name matches, with case ignored. If an element has both, the first in its
			// attribute map wins.
			if (name.equalsIgnoreCase("universeId") || name.equalsIgnoreCase("universeCUID"))
				return node.getAttributes().item(i).getNodeValue();
		}
		return null;
	}
}
