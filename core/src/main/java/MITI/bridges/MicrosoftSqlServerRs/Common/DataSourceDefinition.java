/*
 * Reads a shared data source file as XML and keeps the trimmed text of the first Extension and
 * ConnectString elements found anywhere under the root; a missing element leaves its getter
 * returning null.
 */
package MITI.bridges.MicrosoftSqlServerRs.Common;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** A shared data source definition (.rds/.rsds XML): its data extension and connect string. */
public class DataSourceDefinition {
	private String extension;
	private String connectString;

	/** Null when the file is not a readable definition. */
	public static DataSourceDefinition loadFile(File file) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// A file with a DOCTYPE declaration then fails to parse, so loadFile gives null for
			// it.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element root = factory.newDocumentBuilder().parse(file).getDocumentElement();
			DataSourceDefinition definition = new DataSourceDefinition();
			definition.extension = text(root, "Extension");
			definition.connectString = text(root, "ConnectString");
			return definition;
		} catch (Exception e) {
			// Any failure, such as a missing file or bad XML, ends here as null.
			return null;
		}
	}

	private static String text(Element root, String tag) {
		// The namespace wildcard lookup comes first; the plain tag name lookup runs only when that
		// finds nothing.
		NodeList list = root.getElementsByTagNameNS("*", tag);
		if (list.getLength() == 0) list = root.getElementsByTagName(tag);
		return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
	}

	public String getExtension() { return extension; }
	public String getConnectString() { return connectString; }
}
