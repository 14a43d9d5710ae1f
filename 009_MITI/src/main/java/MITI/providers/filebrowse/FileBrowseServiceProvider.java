package MITI.providers.filebrowse;

import MITI.messages.MIMBWebServices.CNFG;
import MITI.messages.MIMBWebServices.SFCM;
import MITI.sf.common.FileData;
import MITI.sf.common.ServiceFaultException;
import MITI.sf.common.ServiceProvider;
import MITI.sf.common.ServiceProviderEnvironment;
import MITI.util.XmlUtil;
import MITI.util.xml.SoapUtil;
import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Lists the folders and files of the agent's machine for the client's file choosers:
 * BrowseFilesRequest path answers BrowseFilesResponse with a File element (name, path,
 * isDirectory, size, lastModified) per entry. Without a path it lists the browse root (parameter
 * miti.browse.path), else the file system roots; a path outside the browse root is not found.
 */
public class FileBrowseServiceProvider extends ServiceProvider {
	private File root;

	@Override
	public void initProvider(ServiceProviderEnvironment environment) throws ServiceFaultException {
		String path = environment.getParameter("miti.browse.path");
		// An empty parameter counts as none: no browse root, so the file system roots are listed.
		if (path != null && !path.isEmpty()) {
			root = new File(path);
			// A wrong root fails the provider at start rather than at each request.
			if (!root.isDirectory())
				throw new ServiceFaultException(CNFG.WRONG_BROWSE_PATH.getMessage(path));
		}
	}

	@Override
	public void executeServiceCall(Element request, FileData fileData, Document response, String token) throws ServiceFaultException {
		if (!"BrowseFilesRequest".equals(request.getLocalName()))
			throw new ServiceFaultException(SFCM.UNKNOWN_SERVICE.getMessage(request.getLocalName()));
		String path = request.getAttribute("path");
		File[] entries;
		// An absent path attribute reads as an empty string, so it lists the top level.
		if (path.isEmpty()) {
			entries = root != null ? root.listFiles() : File.listRoots();
		} else {
			File dir = new File(path).getAbsoluteFile();
			// Both sides are normalized so ".." is resolved before comparing, and startsWith
			// compares whole path elements: /data2 is not inside /data.
			if (!dir.isDirectory() || (root != null && !dir.toPath().normalize().startsWith(root.getAbsoluteFile().toPath().normalize())))
				throw new ServiceFaultException(CNFG.PATH_NOT_FOUND.getMessage(path));
			entries = dir.listFiles();
		}
		Element result = XmlUtil.appendNewElement(response, SoapUtil.NS_FILEACCESS, "BrowseFilesResponse");
		XmlUtil.addNamespaceAttribute(result, SoapUtil.NS_FILEACCESS);
		// listFiles returns null on an I/O error, which gives an empty listing instead of a fault.
		if (entries == null)
			return;
		// False sorts before true, so folders come first, then names in case-insensitive order.
		Arrays.sort(entries, Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(File::getName, String.CASE_INSENSITIVE_ORDER));
		for (File entry : entries) {
			Element file = XmlUtil.appendNewElement(result, SoapUtil.NS_FILEACCESS, "File");
			// A file system root such as C:\ has an empty name, so its path is shown instead.
			file.setAttribute("name", entry.getName().isEmpty() ? entry.getPath() : entry.getName());
			file.setAttribute("path", entry.getAbsolutePath());
			file.setAttribute("isDirectory", Boolean.toString(entry.isDirectory()));
			file.setAttribute("size", Long.toString(entry.length()));
			file.setAttribute("lastModified", Long.toString(entry.lastModified()));
		}
	}
}
