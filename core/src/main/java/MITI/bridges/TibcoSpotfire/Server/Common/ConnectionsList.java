package MITI.bridges.TibcoSpotfire.Server.Common;

import MITI.util.XmlUtil;
import MITI.util.file.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * The connections, data sources, queries and columns of the library, saved as an XML file
 * (&lt;ConnectionsList&gt; with an &lt;Item&gt; per item, its properties as attributes) that the
 * document import reads to resolve the library items its documents use.
 */
public class ConnectionsList {
	/**
	 * The file lists items in the order they were added.
	 */
	private final List<Item> items = new ArrayList<>();

	public void add(Item item) {
		items.add(item);
	}

	public List<Item> getItems() {
		return items;
	}

	public void saveToFile(File file) {
		Element root = XmlUtil.parseString("<ConnectionsList/>");
		for (Item item : items) {
			Element element = XmlUtil.appendNewElement(root, "Item");
			for (Map.Entry<String, String> e : item.getProperties().entrySet())
				element.setAttribute(e.getKey(), e.getValue());
		}
		// The file is written as UTF-8.
		FileUtil.writeContent(file, XmlUtil.getString(root), FileUtil.UTF8);
	}
}
