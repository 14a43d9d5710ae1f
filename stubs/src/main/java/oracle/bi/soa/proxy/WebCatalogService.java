package oracle.bi.soa.proxy;

import java.rmi.RemoteException;
import java.util.List;

import org.w3c.dom.Element;

import MITI.util.XmlUtil;

/** Stand-in for the vendor proxy of the webCatalogService web service (catalog items and their XML). */
public class WebCatalogService extends SoapService {
  public WebCatalogService(String serverUrl) {
    super(serverUrl, "webCatalogService");
  }

  public ItemInfo[] getSubItems(String path, String mask, boolean resolveLinks, String sessionID) throws RemoteException {
    List<Element> list = XmlUtil.getChildElements(call("getSubItems", "path", path, "mask", mask, "resolveLinks", resolveLinks, "sessionID", sessionID), "itemInfo");
    ItemInfo[] items = new ItemInfo[list.size()];
    for (int i = 0; i < items.length; i++) {
      items[i] = new ItemInfo(list.get(i));
    }
    return items;
  }

  public ItemInfo getItemInfo(String path, boolean resolveLinks, String sessionID) throws RemoteException {
    Element info = XmlUtil.getFirstElement(call("getItemInfo", "path", path, "resolveLinks", resolveLinks, "sessionID", sessionID), "return");
    return info == null ? null : new ItemInfo(info);
  }

  /** The XML definitions (catalogObject) of the items. */
  public String[] readObjects(String[] paths, boolean resolveLinks, String sessionID) throws RemoteException {
    List<Element> list = XmlUtil.getChildElements(call("readObjects", "paths", paths, "resolveLinks", resolveLinks, "sessionID", sessionID), "catalogObject");
    String[] objects = new String[list.size()];
    for (int i = 0; i < objects.length; i++) {
      objects[i] = text(list.get(i), "catalogObject");
    }
    return objects;
  }
}
