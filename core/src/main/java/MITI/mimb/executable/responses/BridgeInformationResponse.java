/*
 * Carries what is known about one bridge (identifier, display name, description, direction,
 * parameters and specification) and writes it as the GetBridgeInformationResponse element. printTo
 * first lets Response create the root with its return code and log, then adds attributes, a
 * Specification child and one BridgeParameter child per parameter to that same root.
 * printSpecification is shared with BridgeListResponse, so both responses write the Specification
 * element the same way.
 */
package MITI.mimb.executable.responses;

import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.server.services.common.LogEvent;
import MITI.util.XmlUtil;
import MITI.util.xml.SoapUtil;
import java.util.Collection;
import java.util.Map;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The description, parameters and specification of one bridge. */
public class BridgeInformationResponse extends Response {
	private String bridgeId;
	private String bridgeDisplayName;
	private String bridgeDescription;
	private boolean isExport;
	private Parameters parameters;
	private BridgeSpecification specification;

	public String getBridgeId() { return bridgeId; }
	public void setBridgeId(String bridgeId) { this.bridgeId = bridgeId; }
	public String getBridgeDisplayName() { return bridgeDisplayName; }
	public void setBridgeDisplayName(String bridgeDisplayName) { this.bridgeDisplayName = bridgeDisplayName; }
	public String getBridgeDescription() { return bridgeDescription; }
	public void setBridgeDescription(String bridgeDescription) { this.bridgeDescription = bridgeDescription; }
	public boolean isExport() { return isExport; }
	public void setIsExport(boolean isExport) { this.isExport = isExport; }
	public Parameters getParameters() { return parameters; }
	public void setParameters(Parameters parameters) { this.parameters = parameters; }
	public BridgeSpecification getSpecification() { return specification; }
	public void setSpecification(BridgeSpecification specification) { this.specification = specification; }

	@Override
	protected String getXmlName() {
		return "GetBridgeInformationResponse";
	}

	/** Adds the bridge's attributes, its Specification and a BridgeParameter per parameter (DefaultValue, PossibleValue children). */
	@Override
	public void printTo(Document document, Collection<LogEvent> events) {
		// Must run first: it creates the document element that the rest of this method reads back
		// through getDocumentElement.
		super.printTo(document, events);
		Element root = document.getDocumentElement();
		root.setAttribute("bridgeIdentifier", bridgeId);
		// The direction is written as EXPORT or IMPORT from the boolean, matching the values
		// decodeXmlRequest accepts.
		root.setAttribute("direction", isExport ? "EXPORT" : "IMPORT");
		root.setAttribute("bridgeDisplayName", bridgeDisplayName);
		root.setAttribute("description", bridgeDescription);
		// Both specification and parameters must be set before printing, since they are
		// dereferenced here without a null check.
		BridgeSpecification s = specification;
		printSpecification(root, s.getMultiModel(), s.getProductCompany(), s.getProductName(), s.getProductVersion(), s.getProductWeb(), s.getProductMethodology(),
			s.getBridgeVersion());
		for (Parameter parameter : parameters) {
			Element element = XmlUtil.appendNewElement(root, SoapUtil.NS_MIMB_EXE, "BridgeParameter");
			element.setAttribute("bridgeParameterIdentifier", parameter.getName());
			element.setAttribute("displayName", parameter.getDisplayName());
			// type and openMode are written as their enum constant names, mandatory and
			// transferable as "true" or "false".
			element.setAttribute("type", parameter.getType().name());
			element.setAttribute("mandatory", Boolean.toString(parameter.isMandatory()));
			element.setAttribute("description", parameter.getDescription());
			element.setAttribute("transferable", Boolean.toString(parameter.isTransferable()));
			element.setAttribute("openMode", parameter.getOpenMode().name());
			// A DefaultValue child is added for every parameter, whether or not the parameter has
			// a default value.
			XmlUtil.setElementValue(XmlUtil.appendNewElement(element, SoapUtil.NS_MIMB_EXE, "DefaultValue"), parameter.getDefaultValue());
			// One PossibleValue per map entry, in the map's iteration order: the key becomes the
			// identifier attribute and the value becomes the element text.
			for (Map.Entry<String, String> value : parameter.getPossibleValues().entrySet()) {
				Element possible = XmlUtil.appendNewElement(element, SoapUtil.NS_MIMB_EXE, "PossibleValue");
				possible.setAttribute("identifier", value.getKey());
				XmlUtil.setElementValue(possible, value.getValue());
			}
		}
	}

	/** A Specification element, as the agent's clients read it. */
	static void printSpecification(Element parent, boolean multiModel, String company, String name, String productVersion, String web, String methodology,
		String version) {
		// Each attribute is written from its argument exactly as given; the boolean goes through
		// Boolean.toString, so isMultiModel reads "true" or "false".
		Element spec = XmlUtil.appendNewElement(parent, SoapUtil.NS_MIMB_EXE, "Specification");
		spec.setAttribute("isMultiModel", Boolean.toString(multiModel));
		spec.setAttribute("productCompany", company);
		spec.setAttribute("productName", name);
		spec.setAttribute("productVersion", productVersion);
		spec.setAttribute("productWeb", web);
		spec.setAttribute("methodology", methodology);
		spec.setAttribute("version", version);
	}
}
