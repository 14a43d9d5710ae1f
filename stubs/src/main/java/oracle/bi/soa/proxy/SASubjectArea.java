package oracle.bi.soa.proxy;

import org.w3c.dom.Element;

import MITI.util.XmlUtil;

/** Stand-in for the vendor web service type SASubjectArea (a presentation subject area). */
public class SASubjectArea {
  private final Element e;

  SASubjectArea(Element e) {
    this.e = e;
  }

  public String getName() {
    return SoapService.text(e, "name");
  }

  public SATable[] getTables() {
    SATable[] tables = new SATable[XmlUtil.getChildElements(e, "tables").size()];
    for (int i = 0; i < tables.length; i++) {
      // Each table is an empty object, so only the count comes from the answer, unlike the vendor
      // SATable, which carries the table's data.
      tables[i] = new SATable();
    }
    return tables;
  }
}
