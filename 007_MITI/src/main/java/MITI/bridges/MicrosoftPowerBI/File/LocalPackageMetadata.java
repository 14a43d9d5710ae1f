/*
 * Reads the metadata XML of a data mashup into items, each with its type, path and the Type/Value
 * pairs of its entries. parse builds the whole list in one pass over the DOM, or returns null and
 * logs at debug level when the file cannot be read.
 */
package MITI.bridges.MicrosoftPowerBI.File;

import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The metadata XML of a data mashup: LocalPackageMetadataFile/Items/Item, each with
 * ItemLocation (ItemType, ItemPath) and StableEntries/Entries of Entry Type= Value=.
 */
public class LocalPackageMetadata {
	private final List<MetadataItem> items = new ArrayList<MetadataItem>();

	/** Null when the file cannot be read as XML. */
	public static LocalPackageMetadata parse(File file, MIRLogger logger) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Documents with a DOCTYPE declaration fail to parse and so give null.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element root = factory.newDocumentBuilder().parse(file).getDocumentElement();
			LocalPackageMetadata metadata = new LocalPackageMetadata();
			// getElementsByTagName searches every depth, so Item elements anywhere under the root
			// are taken, in document order.
			NodeList items = root.getElementsByTagName("Item");
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				MetadataItem metadataItem = new MetadataItem(text(item, "ItemType"), text(item, "ItemPath"));
				// Entries are collected at any depth in the item, so an Entry inside a nested Item
				// is also counted for the outer one.
				NodeList entries = item.getElementsByTagName("Entry");
				for (int j = 0; j < entries.getLength(); j++) {
					Element entry = (Element) entries.item(j);
					// A missing Type or Value attribute is read as an empty string.
					metadataItem.addEntry(entry.getAttribute("Type"), entry.getAttribute("Value"));
				}
				metadata.items.add(metadataItem);
			}
			return metadata;
		} catch (Exception e) {
			BLIB.DBG_DEBUG.log(new Object[] { "Cannot read " + file + ": " + e });
			return null;
		}
	}

	private static String text(Element element, String tag) {
		NodeList list = element.getElementsByTagName(tag);
		// The text of the first descendant with that tag, including the text of its own children;
		// null when there is none.
		return list.getLength() == 0 ? null : list.item(0).getTextContent();
	}

	public List<MetadataItem> getItems() {
		return items;
	}
}
