/*
 * Each getter reads its value from the wrapped SOAP element on call, through SoapService helpers.
 */
package oracle.bi.soa.proxy;

import java.util.Calendar;
import java.util.List;

import org.w3c.dom.Element;

import MITI.util.XmlUtil;

/** Stand-in for the vendor web service type ItemInfo (a catalog item), read from its SOAP element. */
public class ItemInfo {
  private final Element e;

  ItemInfo(Element e) {
    this.e = e;
  }

  public String getPath() {
    return SoapService.text(e, "path");
  }

  public String getCaption() {
    return SoapService.text(e, "caption");
  }

  public String getSignature() {
    return SoapService.text(e, "signature");
  }

  public String getTargetPath() {
    return SoapService.text(e, "targetPath");
  }

  public ItemInfoType getType() {
    return ItemInfoType.valueOf(SoapService.text(e, "type"));
  }

  public Calendar getLastModified() {
    return SoapService.date(e, "lastModified");
  }

  public Calendar getCreated() {
    return SoapService.date(e, "created");
  }

  public NameValuePair[] getItemProperties() {
    List<Element> list = XmlUtil.getChildElements(e, "itemProperties");
    NameValuePair[] pairs = new NameValuePair[list.size()];
    for (int i = 0; i < pairs.length; i++) {
      pairs[i] = new NameValuePair(SoapService.text(list.get(i), "name"), SoapService.text(list.get(i), "value"));
    }
    return pairs;
  }
}
