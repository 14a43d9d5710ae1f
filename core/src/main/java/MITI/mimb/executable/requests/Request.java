/*
 * Holds the settings every request to the bridge executable shares (language, user identity, log
 * level, direction and validation level) and decodes a request element into the matching subclass.
 * decodeXmlRequest picks the subclass by the element's name and fills its own fields, with
 * decodeBridgeRun for bridge runs. It then applies the common attributes to whichever request it
 * built. Empty attributes pass through empty(), so an unset setting stays null rather than an
 * empty string.
 */
package MITI.mimb.executable.requests;

import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.sdk.validation.MIRValidationLevel;
import MITI.util.XmlUtil;
import java.util.LinkedHashMap;
import java.util.Map;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/** A request to the bridge executable: the settings every request carries. */
public abstract class Request {
	private String language;
	private String userIdentity;
	private String logLevel;
	private boolean isExport;
	/**
	 * Defaults to BASIC and is replaced only when the element has a non-empty validationLevel
	 * attribute.
	 */
	private MIRValidationLevel.Enum validationLevel = MIRValidationLevel.BASIC;

	public String getLanguage() { return language; }
	public void setLanguage(String language) { this.language = language; }
	public String getUserIdentity() { return userIdentity; }
	public void setUserIdentity(String userIdentity) { this.userIdentity = userIdentity; }
	public String getLogLevel() { return logLevel; }
	public void setLogLevel(String logLevel) { this.logLevel = logLevel; }
	public boolean isExport() { return isExport; }
	public void setIsExport(boolean isExport) { this.isExport = isExport; }
	public MIRValidationLevel.Enum getValidationLevel() { return validationLevel; }
	public void setValidationLevel(MIRValidationLevel.Enum validationLevel) { this.validationLevel = validationLevel; }

	/**
	 * The request an XML request element of the service names (GetBridgeListRequest,
	 * GetBridgeSpecsRequest, GetBridgeInformationRequest, TestMimbRequest, BrowseRequest,
	 * RunMimbRequest with its Import and Export). A bridge run takes its bridgeIdentifier,
	 * bridgeDisplayName and disableLog attributes, its BridgeParameter children as user options and
	 * the attributes of its SecretVault child as vault options.
	 */
	public static Request decodeXmlRequest(Element element)
	{
		// Falls back to the node name for elements built without namespaces, where getLocalName
		// returns null.
		String name = element.getLocalName() != null ? element.getLocalName() : element.getNodeName();
		Request request;
		switch (name)
		{
			case "GetBridgeListRequest":
				GetBridgeListRequest list = new GetBridgeListRequest();
				// Boolean.parseBoolean ignores case and gives false for an absent attribute, which
				// DOM returns as an empty string, so specifications are asked for only when the
				// attribute reads "true".
				list.setWithSpecification(Boolean.parseBoolean(element.getAttribute("specification")));
				request = list;
				break;
			case "GetBridgeSpecsRequest":
				// An empty or absent bridgeIdentifier becomes null, which stands for the
				// specifications of all bridges.
				request = new GetBridgeSpecsRequest(empty(element.getAttribute("bridgeIdentifier")), false);
				break;
			case "GetBridgeInformationRequest":
				GetBridgeInformationRequest information = new GetBridgeInformationRequest();
				// Unlike the specs request, this identifier does not pass through empty(), so an
				// absent attribute stays an empty string.
				information.setBridgeId(element.getAttribute("bridgeIdentifier"));
				request = information;
				break;
			case "TestMimbRequest":
				request = decodeBridgeRun(new TestRequest(), element);
				break;
			case "BrowseRequest":
				BrowseRequest browse = decodeBridgeRun(new BrowseRequest(), element);
				browse.setBowseParameterIdentifier(element.getAttribute("browseParameterIdentifier"));
				browse.setBrowseFile(element.getAttribute("file"));
				request = browse;
				break;
			case "RunMimbRequest":
				RunMimbExtendedRequest run = new RunMimbExtendedRequest();
				// decodeBridgeRun reads attributes from the element it is given, so a
				// RunMimbRequest is expected to carry both an Import and an Export child.
				run.setImportRequest(decodeBridgeRun(new BridgeRunRequest(), XmlUtil.getFirstElement(element, "Import")));
				run.setExportRequest(decodeBridgeRun(new BridgeRunRequest(), XmlUtil.getFirstElement(element, "Export")));
				// Only the export half is marked as export; the import half keeps the default
				// false, and the direction of the wrapping request is set below.
				run.getExportRequest().setIsExport(true);
				run.setResetCache(element.getAttribute("resetCache"));
				request = run;
				break;
			default:
				throw new IllegalArgumentException("Unsupported request " + name);
		}
		// The OR keeps a direction the constructor already set; direction EXPORT, in any letter
		// case, marks export, and any other value or none leaves import.
		request.setIsExport(request.isExport() || "EXPORT".equalsIgnoreCase(element.getAttribute("direction")));
		request.setLanguage(empty(element.getAttribute("language")));
		request.setUserIdentity(empty(element.getAttribute("userIdentity")));
		request.setLogLevel(empty(element.getAttribute("logLevel")));
		if (!element.getAttribute("validationLevel").isEmpty())
			request.setValidationLevel(MIRValidationLevel.getByName(element.getAttribute("validationLevel")));
		return request;
	}

	/**
	 * Shared by every request type that runs a bridge; the type parameter returns the same object
	 * as passed in, so callers can set subclass fields such as the browse file without a cast.
	 */
	private static <T extends BridgeRunRequest> T decodeBridgeRun(T run, Element element)
	{
		run.setBridgeId(element.getAttribute("bridgeIdentifier"));
		run.setBridgeDisplayName(empty(element.getAttribute("bridgeDisplayName")));
		run.setDisableLog(Boolean.parseBoolean(element.getAttribute("disableLog")));
		MimbOptions options = new MimbOptions();
		// Each BridgeParameter child becomes one option, in document order, keyed by its
		// bridgeParameterIdentifier attribute and valued by its element text.
		for (Element parameter : XmlUtil.getChildElements(element, "BridgeParameter"))
			options.addOption(parameter.getAttribute("bridgeParameterIdentifier"), XmlUtil.getNonNullElementValue(parameter), "");
		run.setUserOptions(options);
		Element vault = XmlUtil.getFirstElement(element, "SecretVault");
		if (vault != null)
		{
			// Every attribute of SecretVault is copied, its name as the key and its value as the
			// value, in the order the DOM attribute map lists them.
			Map<String, String> values = new LinkedHashMap<>();
			NamedNodeMap attributes = vault.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++)
				values.put(((Attr) attributes.item(i)).getName(), ((Attr) attributes.item(i)).getValue());
			run.setVaultOptions(values);
		}
		return run;
	}

	/**
	 * Maps null and the empty string to null and leaves any other string as is, so "fr" stays "fr"
	 * while "" becomes null.
	 */
	private static String empty(String value)
	{
		return value == null || value.isEmpty() ? null : value;
	}
}
