/*
 * Handles an UpgradeRequest by unpacking a zip over the bridge installation directory. The zip
 * comes from the request's fileHandle, checked against the files/mimb data folder by
 * validateFileHandle. The installation directory is the global value under
 * MimbServiceProvider.PROPERTY_MIMB_DIR, or the working directory when that value is unset. Each
 * extracted file path is added as a Message to the response's Log.
 */
package MITI.providers.upgrade;

import MITI.messages.MIMBWebServices.FACS;
import MITI.messages.MIMBWebServices.SFCM;
import MITI.providers.mimb.MimbServiceProvider;
import MITI.sf.common.FileData;
import MITI.sf.common.ServiceFaultException;
import MITI.sf.common.ServiceProvider;
import MITI.sf.common.ServiceProviderEnvironment;
import MITI.util.XmlUtil;
import MITI.util.xml.SoapUtil;
import MITI.web.common.config.MetaIntegrationConfiguration;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Upgrades the bridge installation: UpgradeRequest fileHandle names a zip uploaded through the
 * file access service (data folder files/mimb); its entries are written over the installation
 * (miti.mimb.dir). UpgradeResponse logs one Message per file written.
 */
public class UpgradeServiceProvider extends ServiceProvider {
	@Override
	public void initProvider(ServiceProviderEnvironment environment) {
	}

	@Override
	public void executeServiceCall(Element request, FileData fileData, Document response, String token) throws ServiceFaultException {
		// Any other request element is refused as an unknown service before the file system is
		// touched.
		if (!"UpgradeRequest".equals(request.getLocalName()))
			throw new ServiceFaultException(SFCM.UNKNOWN_SERVICE.getMessage(request.getLocalName()));
		String handle = request.getAttribute("fileHandle");
		File zip = validateFileHandle(MetaIntegrationConfiguration.getDataFile("files/mimb"), handle);
		if (!zip.isFile())
			throw new ServiceFaultException(FACS.FILE_NOT_FOUND.getMessage(handle));
		String home = ServiceProviderEnvironment.getGlobalValue(MimbServiceProvider.PROPERTY_MIMB_DIR);
		// The target is made absolute and normalized so that the startsWith test below compares
		// paths of the same form.
		Path target = new File(home != null ? home : ".").getAbsoluteFile().toPath().normalize();
		Element result = XmlUtil.appendNewElement(response, SoapUtil.NS_UPGRADE, "UpgradeResponse");
		XmlUtil.addNamespaceAttribute(result, SoapUtil.NS_UPGRADE);
		Element log = XmlUtil.appendNewElement(result, SoapUtil.NS_COMMON, "Log");
		try (InputStream in = Files.newInputStream(zip.toPath()); ZipInputStream entries = new ZipInputStream(in)) {
			for (ZipEntry entry; (entry = entries.getNextEntry()) != null;) {
				// An entry named like "../x.jar" normalizes to a path outside target and fails
				// startsWith, so it is skipped. Directory entries are skipped too; their folders
				// are made by createDirectories for the files they contain.
				Path file = target.resolve(entry.getName()).normalize();
				if (entry.isDirectory() || !file.startsWith(target))
					continue;
				Files.createDirectories(file.getParent());
				// Files.copy reads the ZipInputStream only up to the end of the current entry, so
				// the next getNextEntry moves on to the following entry. REPLACE_EXISTING
				// overwrites files already installed.
				Files.copy(entries, file, StandardCopyOption.REPLACE_EXISTING);
				XmlUtil.setElementValue(XmlUtil.appendNewElement(log, SoapUtil.NS_COMMON, "Message"), file.toString());
			}
		} catch (IOException e) {
			// An I/O failure ends the loop at the entry where it happened, and files written
			// before that entry stay in place.
			throw new ServiceFaultException(SFCM.INTERNAL_SERVICE_ERROR.getMessage(e.getMessage()), e);
		}
	}
}
