package MITI.bridges.oracle.biee.Import;

import MITI.util.XmlUtil;
import MITI.util.file.FileUtil;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Reads a dashboard page definition: the catalog paths (path="/...") of the reports, prompts and pages it shows. */
public class DashboardParser {
    public static Set<String> parseDashboardPageXml(File pageFile) throws Exception {
        Set<String> paths = new LinkedHashSet<String>();
        // "*" selects every element of the document in document order, so paths are found at any
        // depth.
        NodeList elements = XmlUtil.parseString(FileUtil.readContent(pageFile, FileUtil.UTF8)).getElementsByTagName("*");
        for (int i = 0; i < elements.getLength(); i++) {
            String path = ((Element) elements.item(i)).getAttribute("path");
            // getAttribute gives "" when there is no path attribute, so those elements are
            // skipped.
            if (path.startsWith("/")) {
                paths.add(path);
            }
        }
        return paths;
    }
}
