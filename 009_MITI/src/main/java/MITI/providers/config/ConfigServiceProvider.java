/*
 * Serves two XML calls on per-user preference files and, at start, sets the global log level. Each
 * call derives the file from the userId attribute. It then adds a response element named after the
 * request, with Request replaced by Response. Finally it either reads the file into that element
 * or writes an element taken from the request to the file.
 */
package MITI.providers.config;

import MITI.messages.MIMBWebServices.CNFG;
import MITI.messages.MIMBWebServices.SFCM;
import MITI.sf.common.FileData;
import MITI.sf.common.ServiceFaultException;
import MITI.sf.common.ServiceProvider;
import MITI.sf.common.ServiceProviderEnvironment;
import MITI.util.XmlUtil;
import MITI.util.log.MIRLogger;
import MITI.util.xml.SoapUtil;
import MITI.web.common.config.MetaIntegrationConfiguration;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The agent's configuration: the log level (parameter miti.log.level) at start, and each user's
 * preferences document, kept in the data folder (preferences/userId.xml).
 * GetUserPreferencesRequest userId returns the document inside GetUserPreferencesResponse;
 * SaveUserPreferencesRequest userId stores its child element.
 */
public class ConfigServiceProvider extends ServiceProvider {
	@Override
	public void initProvider(ServiceProviderEnvironment environment) {
		// Without the parameter, the current global level stays unchanged.
		String level = environment.getParameter("miti.log.level");
		if (level == null)
			return;
		try {
			// Spaces around the number are trimmed before parsing; text that is not an integer
			// keeps the current level and only logs a warning.
			MIRLogger.setGlobalLevel(Integer.parseInt(level.trim()));
			CNFG.LOG_LEVEL_IS_SET_FROM_CONFIG.log(level);
		} catch (NumberFormatException e) {
			CNFG.INCORRECT_LOG_LEVEL.log(level, MIRLogger.getGlobalLevel());
		}
	}

	@Override
	public void executeServiceCall(Element request, FileData fileData, Document response, String token) throws ServiceFaultException {
		String name = request.getLocalName();
		String userId = request.getAttribute("userId");
		// DOM getAttribute returns an empty string for a missing attribute, so an absent userId
		// also fails here before any file is touched.
		if (userId.isEmpty())
			throw new ServiceFaultException(CNFG.USER_ID_IS_EMPTY.getMessage());
		// Every character other than word characters, dot, at sign and hyphen becomes an
		// underscore, so a userId of a/b:c maps to preferences/a_b_c.xml; the ids a/b and a:b both
		// map to a_b.xml.
		File file = MetaIntegrationConfiguration.getDataFile("preferences/" + userId.replaceAll("[^\\w.@-]", "_") + ".xml");
		// The response element is built before the branch, so an unknown request name gets it too
		// before the fault is thrown.
		Element root = XmlUtil.appendNewElement(response, SoapUtil.NS_COMMON, name.replace("Request", "Response"));
		XmlUtil.addNamespaceAttribute(root, SoapUtil.NS_COMMON);
		if ("GetUserPreferencesRequest".equals(name)) {
			// Having no stored preferences is not a failure; the response element simply stays
			// empty.
			if (!file.isFile())
				return;
			String xml;
			try {
				xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			} catch (IOException e) {
				throw new ServiceFaultException(CNFG.CANT_LOAD_USER_PREF.getMessage(e.getMessage()), e);
			}
			Element preferences = XmlUtil.parseString(xml);
			// A null parse result is reported as corrupted, with the file's path.
			if (preferences == null)
				throw new ServiceFaultException(CNFG.USER_PREF_CORRUPTED.getMessage(file.getPath()));
			// The node is imported deeply because the parsed element belongs to another DOM
			// document and cannot be appended directly.
			root.appendChild(response.importNode(preferences, true));
		} else if ("SaveUserPreferencesRequest".equals(name)) {
			Element preferences = XmlUtil.getFirstElement(request);
			if (preferences == null)
				throw new ServiceFaultException(CNFG.NO_USER_PREF_DATA.getMessage());
			try {
				// The first save creates the preferences folder; Files.write replaces any earlier
				// file for the same user.
				file.getParentFile().mkdirs();
				Files.write(file.toPath(), XmlUtil.getString(preferences).getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new ServiceFaultException(CNFG.CANT_SAVE_USER_PREF.getMessage(e.getMessage()), e);
			}
		} else {
			throw new ServiceFaultException(SFCM.UNKNOWN_SERVICE.getMessage(name));
		}
	}
}
