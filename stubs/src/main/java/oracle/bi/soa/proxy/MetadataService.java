/*
 * Sends getSubjectAreas with the session ID and wraps each subjectArea element returned.
 */
package oracle.bi.soa.proxy;

import java.rmi.RemoteException;
import java.util.List;

import org.w3c.dom.Element;

import MITI.util.XmlUtil;

/** Stand-in for the vendor proxy of the metadataService web service (presentation subject areas). */
public class MetadataService extends SoapService {
  public MetadataService(String serverUrl) {
    super(serverUrl, "metadataService");
  }

  public SASubjectArea[] getSubjectAreas(String sessionID) throws RemoteException {
    List<Element> list = XmlUtil.getChildElements(call("getSubjectAreas", "sessionID", sessionID), "subjectArea");
    SASubjectArea[] areas = new SASubjectArea[list.size()];
    for (int i = 0; i < areas.length; i++) {
      areas[i] = new SASubjectArea(list.get(i));
    }
    return areas;
  }
}
