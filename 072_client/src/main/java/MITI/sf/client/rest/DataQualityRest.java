package MITI.sf.client.rest;

import MITI.sf.client.axis.gen.DataQuality;
import MITI.sf.client.axis.gen.ExportSemanticTypesRequest;
import MITI.sf.client.axis.gen.ExportSemanticTypesResponse;
import MITI.sf.client.axis.gen.LogType;
import MITI.sf.client.axis.gen.MessageLevel;
import MITI.sf.client.axis.gen.MessageType;
import MITI.util.XmlUtil;
import MITI.util.xml.SoapUtil;
import java.net.URL;
import java.rmi.RemoteException;
import org.w3c.dom.Element;

/** The agent's data quality service over REST; the tool's output comes back as the response's log. */
public class DataQualityRest implements DataQuality {
	private final URL url;

	public DataQualityRest(URL url) {
		this.url = url;
	}

	public ExportSemanticTypesResponse updateSemanticTypes(ExportSemanticTypesRequest request) throws RemoteException {
		String xml = "<ExportSemanticTypesRequest fileHandle=\"" + XmlUtil.escapeXml(request.getFileHandle()) + "\" xmlns=\"" + SoapUtil.NS_MIMB + "\"/>";
		Element e = MimbRestUtil.callRestXmlApi(url, xml).getDocumentElement();
		ExportSemanticTypesResponse response = new ExportSemanticTypesResponse();
		String output = XmlUtil.getNonNullElementValue(e).trim();
		MessageType message = new MessageType(output);
		message.setType("0".equals(e.getAttribute("exitCode")) ? MessageLevel.INFO : MessageLevel.ERROR);
		response.setLog(new LogType(output.isEmpty() ? new MessageType[0] : new MessageType[] { message }, false));
		return response;
	}
}
