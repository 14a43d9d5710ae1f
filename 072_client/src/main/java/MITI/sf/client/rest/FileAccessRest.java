package MITI.sf.client.rest;

import MITI.sf.client.axis.gen.DeleteTemporaryDirectoryRequest;
import MITI.sf.client.axis.gen.DeleteTemporaryFileRequest;
import MITI.sf.client.axis.gen.FileAccess;
import MITI.sf.client.axis.gen.FileItemType;
import MITI.sf.client.axis.gen.GenerateTemporaryDirectoryRequest;
import MITI.sf.client.axis.gen.GenerateTemporaryDirectoryResponse;
import MITI.sf.client.axis.gen.GenerateTemporaryFileRequest;
import MITI.sf.client.axis.gen.GenerateTemporaryFileResponse;
import MITI.sf.client.axis.gen.GetTemporaryFileContentRequest;
import MITI.sf.client.axis.gen.GetTemporaryFileContentResponse;
import MITI.sf.client.axis.gen.ListTemporaryFilesRequest;
import MITI.sf.client.axis.gen.ListTemporaryFilesResponse;
import MITI.sf.client.axis.gen.UploadTemporaryFileRequest;
import MITI.util.XmlUtil;
import MITI.util.xml.SoapUtil;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.List;
import org.w3c.dom.Element;

/** The agent's file access service over REST: one XML request element per call, attributes as the service reads them. */
public class FileAccessRest implements FileAccess {
	private final URL url;

	public FileAccessRest(URL url) {
		this.url = url;
	}

	private Element call(String name, String attributes) throws RemoteException {
		return call(name, attributes, null);
	}

	private Element call(String name, String attributes, java.io.File file) throws RemoteException {
		String xml = "<" + name + attributes + " xmlns=\"" + SoapUtil.NS_FILEACCESS + "\"/>";
		return MimbRestUtil.callRestXmlApi(url, null, xml, file).getDocumentElement();
	}

	private static String attribute(String name, Object value) {
		return value == null ? "" : " " + name + "=\"" + XmlUtil.escapeXml(value.toString()) + "\"";
	}

	public GenerateTemporaryFileResponse generateTemporaryFile(GenerateTemporaryFileRequest request) throws RemoteException {
		Element e = call("GenerateTemporaryFileRequest", attribute("fileNameSuffix", request.getFileNameSuffix())
			+ attribute("parentDirectoryHandle", request.getParentDirectoryHandle()));
		return new GenerateTemporaryFileResponse(e.getAttribute("fileHandle"), e.getAttribute("filePath"));
	}

	public GenerateTemporaryDirectoryResponse generateTemporaryDirectory(GenerateTemporaryDirectoryRequest request) throws RemoteException {
		Element e = call("GenerateTemporaryDirectoryRequest", attribute("parentDirectoryHandle", request.getParentDirectoryHandle()));
		return new GenerateTemporaryDirectoryResponse(e.getAttribute("fileHandle"), e.getAttribute("filePath"));
	}

	public void uploadTemporaryFile(UploadTemporaryFileRequest request) throws RemoteException {
		call("UploadTemporaryFileRequest", attribute("fileHandle", request.getFileHandle()), request.getFile());
	}

	public GetTemporaryFileContentResponse getTemporaryFileContent(GetTemporaryFileContentRequest request) throws RemoteException {
		Element e = call("GetTemporaryFileContentRequest", attribute("fileHandle", request.getFileHandle()) + attribute("fileOffset", request.getFileOffset())
			+ attribute("dataBlockSize", request.getDataBlockSize()) + attribute("dataEncoding", request.getDataEncoding()));
		return new GetTemporaryFileContentResponse(XmlUtil.getNonNullElementValue(e), Integer.parseInt(e.getAttribute("bytesRead")),
			Boolean.parseBoolean(e.getAttribute("isEndOfFile")));
	}

	public ListTemporaryFilesResponse listTemporaryFiles(ListTemporaryFilesRequest request) throws RemoteException {
		List<Element> nodes = XmlUtil.getChildElements(call("ListTemporaryFilesRequest", attribute("fileHandle", request.getFileHandle())), "FileItem");
		FileItemType[] items = new FileItemType[nodes.size()];
		for (int i = 0; i < items.length; i++) {
			Element n = nodes.get(i);
			items[i] = new FileItemType(n.getAttribute("fileHandle"), n.getAttribute("filePath"), n.getAttribute("name"),
				Boolean.parseBoolean(n.getAttribute("isDirectory")), n.getAttribute("fileSize").isEmpty() ? 0 : Long.parseLong(n.getAttribute("fileSize")));
		}
		return new ListTemporaryFilesResponse(items);
	}

	public void deleteTemporaryFile(DeleteTemporaryFileRequest request) throws RemoteException {
		call("DeleteTemporaryFileRequest", attribute("fileHandle", request.getFileHandle()));
	}

	public void deleteTemporaryDirectory(DeleteTemporaryDirectoryRequest request) throws RemoteException {
		call("DeleteTemporaryDirectoryRequest", attribute("fileHandle", request.getFileHandle()));
	}
}
