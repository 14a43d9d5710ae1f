/*
 * Parses the mapping configuration file once, in the constructor, into feature mapping items, one
 * per mapping element in document order. Each item takes its id from the name and type attributes,
 * its target from the first target element, and its sources in order. Any failure while reading or
 * parsing is rethrown as an MIRException that carries the same message.
 */
package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the mapping configuration file:
 * {@code <mappings><mapping type="TRFN" name="..." operation="..."><target feature="F"/>
 * <source feature="A"/><source feature="B" dataElement="DE"/></mapping></mappings>};
 * a source with a data element is a field of an external object.
 */
public class ConfigurationReader_XML {
    private final List<FeatureMappingItem> items = new ArrayList<>();

    public ConfigurationReader_XML(String fileName) throws MIRException {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // A file that declares a DOCTYPE is rejected, which makes the constructor throw, so no
            // DTD is processed.
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            NodeList mappings = f.newDocumentBuilder().parse(new File(fileName)).getElementsByTagName("mapping");
            for (int i = 0; i < mappings.getLength(); i++) {
                Element m = (Element) mappings.item(i);
                // Only the first target counts. Without one, the target feature name is empty, as
                // are absent attributes, which DOM reads as empty strings.
                Element target = (Element) m.getElementsByTagName("target").item(0);
                FeatureMappingItem item = new FeatureMappingItem(new BWObjectId(m.getAttribute("name"), m.getAttribute("type")),
                        new FeatureMappingItem.Feature(target == null ? "" : target.getAttribute("feature"), FeatureMappingItem.FeatureType.Feature, null),
                        m.getAttribute("operation"));
                NodeList sources = m.getElementsByTagName("source");
                for (int j = 0; j < sources.getLength(); j++) {
                    Element s = (Element) sources.item(j);
                    String dataElement = s.getAttribute("dataElement");
                    // A source without a dataElement attribute, read as an empty string, is a
                    // feature of the object itself; its entity name stays unset here.
                    item.addSrcFeature(new FeatureMappingItem.Feature(s.getAttribute("feature"),
                            dataElement.isEmpty() ? FeatureMappingItem.FeatureType.Feature : FeatureMappingItem.FeatureType.ExternalObject, dataElement));
                }
                items.add(item);
            }
        } catch (Exception e) {
            throw new MIRException(e.getMessage(), e);
        }
    }

    public List<FeatureMappingItem> getFeatureMappingItems() {
        return items;
    }
}
