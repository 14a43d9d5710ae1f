/*
 * Keeps data source and data set entries in the order they are added and writes them to one UTF-8
 * XML file.
 */
package MITI.bridges.MicrosoftSqlServerRs.Common;

import MITI.MIRException;
import MITI.util.XmlUtil;
import MITI.util.file.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The index of a report server's shared data sources and data sets, saved as XML
 * (&lt;ReportServerDataSources&gt; with DataSource and DataSet elements) for the report file imports.
 */
public class ReportServerDataSources {
	private final List<ReportServerDataSource> items = new ArrayList<ReportServerDataSource>();

	public void addDataSource(ReportServerDataSource dataSource) { items.add(dataSource); }
	public void addDataSet(ReportServerDataSet dataSet) { items.add(dataSet); }
	/**
	 * This is the live list, so entries added through it are saved as well.
	 */
	public List<ReportServerDataSource> getItems() { return items; }

	public void saveToFile(File file) throws MIRException {
		try {
			Element root = XmlUtil.parseString("<ReportServerDataSources/>");
			for (ReportServerDataSource item : items) {
				// The subclass must be tested, since a ReportServerDataSet is also a
				// ReportServerDataSource; everything else becomes DataSource.
				Element e = XmlUtil.appendNewElement(root, item instanceof ReportServerDataSet ? "DataSet" : "DataSource");
				// A null property is written as an empty attribute, so each element always has all
				// four attributes.
				e.setAttribute("Name", item.getName() == null ? "" : item.getName());
				e.setAttribute("Path", item.getPath() == null ? "" : item.getPath());
				e.setAttribute("Id", item.getId() == null ? "" : item.getId());
				e.setAttribute("File", item.getFile() == null ? "" : item.getFile());
			}
			FileUtil.writeContent(file, XmlUtil.getString(root), FileUtil.UTF8);
		} catch (Exception e) {
			// Any failure in building or writing the XML is rethrown as a MIRException carrying
			// the cause and its message.
			throw new MIRException(e.getMessage(), e);
		}
	}
}
