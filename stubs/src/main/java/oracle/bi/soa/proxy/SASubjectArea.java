package oracle.bi.soa.proxy;

import org.w3c.dom.Element;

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
    SATable[] tables = new SATable[SoapService.children(e, "tables").size()];
    for (int i = 0; i < tables.length; i++) {
      tables[i] = new SATable();
    }
    return tables;
  }
}
