/*
 * Holds bridge specifications, each mapped to its installed bridge library or to null when no
 * library is installed, and writes one ModelBridge element per entry under GetBridgeSpecsResponse.
 * Callers fill the map through getSpecs, which hands out the map itself rather than a copy. append
 * builds each child element of a ModelBridge from alternating attribute names and values.
 */
package MITI.mimb.executable.responses;

import MITI.bridges.mimb.BridgeLibrary;
import MITI.server.services.common.LogEvent;
import MITI.util.XmlUtil;
import MITI.util.text.BridgeSpecificationLiteral;
import MITI.util.xml.SoapUtil;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The specifications of the requested bridges. */
public class BridgeSpecsResponse extends Response {
	/**
	 * Insertion order is output order; a null value marks a specification whose bridge is not
	 * installed.
	 */
	private final Map<BridgeSpecificationLiteral, BridgeLibrary> specs = new LinkedHashMap<>();

	public Map<BridgeSpecificationLiteral, BridgeLibrary> getSpecs() { return specs; }

	@Override
	protected String getXmlName() {
		return "GetBridgeSpecsResponse";
	}

	/**
	 * Adds a ModelBridge per specification, with its Bridge (enabled when the build has the bridge, then
	 * with its display name), Vendor, Tool, Methodology and ToolInterface, as the agent's clients read them.
	 */
	@Override
	public void printTo(Document document, Collection<LogEvent> events) {
		super.printTo(document, events);
		for (Map.Entry<BridgeSpecificationLiteral, BridgeLibrary> entry : specs.entrySet()) {
			BridgeSpecificationLiteral s = entry.getKey();
			Element bridge = XmlUtil.appendNewElement(document.getDocumentElement(), SoapUtil.NS_MIMB_EXE, "ModelBridge");
			// A null library gives displayName "" and isEnabled false, so an entry mapped to null
			// prints isEnabled="false" with an empty displayName.
			append(bridge, "Bridge", "direction", s.getBridge_Direction(), "displayName", entry.getValue() == null ? "" : entry.getValue().getDisplayName(),
				"id", s.getBridge_Id(), "isAlias", s.isBridge_IsAlias(), "isEnabled", entry.getValue() != null, "isIncrementallyHarvestable",
				s.isBridge_IsIncrementallyHarvestable(), "isDataProfile", s.isBridge_IsDataProfile(), "isMimbOemEnabled", s.isBridge_IsMimbOemEnabled(),
				"isRepositoryBrowsable", s.isBridge_IsRepositoryBrowsable(), "isRepositoryMultiModel", s.isBridge_IsRepositoryMultiModel(), "isToolRequired",
				s.isBridge_IsToolRequired(), "isWindowsOnly", s.isBridge_IsWindowsOnly(), "partnershipLevel", s.getBridge_PartnershipLevel());
			append(bridge, "Vendor", "id", s.getVendor_Id(), "name", s.getVendor_Name(), "web", s.getVendor_Web());
			append(bridge, "Tool", "name", s.getTool_Name(), "previousName", s.getTool_PreviousName(), "versions", s.getTool_Versions(), "web", s.getTool_Web());
			append(bridge, "Methodology", "summary", s.getMethodology_Summary(), "toolCategory", s.getMethodology_ToolCategory());
			append(bridge, "ToolInterface", "api", s.getToolInterface_Api(), "file", s.getToolInterface_File(), "summary", s.getToolInterface_Summary());
		}
	}

	/** Appends the element with the attributes, given as name, value pairs. */
	private static void append(Element parent, String name, Object... attributes) {
		Element element = XmlUtil.appendNewElement(parent, SoapUtil.NS_MIMB_EXE, name);
		// Arguments pair up as a name at an even index and its value at the next index; a null
		// value prints as "" and a boolean as "true" or "false" through Objects.toString, so the
		// count must be even.
		for (int i = 0; i < attributes.length; i += 2)
			element.setAttribute((String) attributes[i], Objects.toString(attributes[i + 1], ""));
	}
}
