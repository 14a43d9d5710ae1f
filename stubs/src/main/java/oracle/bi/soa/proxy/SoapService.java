package oracle.bi.soa.proxy;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.Calendar;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis2.AxisFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import MITI.util.XmlUtil;

/**
 * Stand-in for the SOAP client proxies of the BI web services (urn://oracle.bi.webservices/v6) that
 * the vendor jars hold: posts one operation to "server URL?SoapImpl=service" and returns the
 * element of the answer's body; a SOAP fault becomes an AxisFault.
 */
public class SoapService {
  static final String NS = "urn://oracle.bi.webservices/v6";
  private final String url;

  protected SoapService(String serverUrl, String service) {
    url = serverUrl + (serverUrl.contains("?") ? "&" : "?") + "SoapImpl=" + service;
  }

  /** args: name, value, ...; a String[] value gives one element per item. */
  protected Element call(String operation, Object... args) throws RemoteException {
    StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><v:")
        .append(operation).append(" xmlns:v=\"").append(NS).append("\">");
    for (int i = 0; i < args.length; i += 2) {
      for (Object value : args[i + 1] instanceof String[] ? (String[]) args[i + 1] : new Object[] {args[i + 1]}) {
        String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;");
        b.append("<v:").append(args[i]).append('>').append(text).append("</v:").append(args[i]).append('>');
      }
    }
    b.append("</v:").append(operation).append("></s:Body></s:Envelope>");
    try {
      HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
      c.setRequestProperty("SOAPAction", "#" + operation);
      try (OutputStream out = c.getOutputStream()) {
        out.write(b.toString().getBytes(StandardCharsets.UTF_8));
      }
      Document doc;
      try (InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream()) {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        doc = f.newDocumentBuilder().parse(in);
      }
      Element body = XmlUtil.getFirstElement(doc.getDocumentElement(), "Body");
      Element fault = XmlUtil.getFirstElement(body, "Fault");
      if (fault != null) {
        throw new AxisFault(text(fault, "faultstring"));
      }
      return body == null ? null : XmlUtil.getFirstElement(body);
    }
    catch (RemoteException e) {
      throw e;
    }
    catch (Exception e) {
      throw new RemoteException(e.toString(), e);
    }
  }

  static String text(Element parent, String name) {
    return XmlUtil.getElementValue(XmlUtil.getFirstElement(parent, name));
  }

  static Calendar date(Element parent, String name) {
    String s = text(parent, name);
    try {
      return s == null ? null : DatatypeFactory.newInstance().newXMLGregorianCalendar(s.trim()).toGregorianCalendar();
    }
    catch (Exception e) {
      return null;
    }
  }
}
