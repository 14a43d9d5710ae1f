/*
 * Collects the installed bridges of one direction, each mapped to its specification or to null,
 * together with the display name of the bridge used last, and writes them as
 * GetBridgeListResponse. The map keeps insertion order, so the Bridge elements come out in the
 * order addBridge was called. A bridge gets a Specification child only when its specification is
 * set, and that child's version comes from MIRModelBridges rather than from the specification.
 */
package MITI.mimb.executable.responses;

import MITI.bridges.mimb.BridgeLibrary;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.server.services.common.LogEvent;
import MITI.util.XmlUtil;
import MITI.util.text.BridgeSpecificationLiteral;
import MITI.util.xml.SoapUtil;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Collection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** The installed bridges of one direction, each with its specification, and the one used last. */
public class BridgeListResponse extends Response {
	private boolean isExport;
	private boolean withSpecification;
	/**
	 * Never null: setLastBridge turns null into an empty string, so the lastUsed comparison below
	 * always has a non-null argument.
	 */
	private String lastBridge = "";
	/**
	 * Adding the same bridge again replaces its specification but keeps its first position in the
	 * output.
	 */
	private final Map<BridgeLibrary, BridgeSpecificationLiteral> bridges = new LinkedHashMap<>();

	public boolean isExport() { return isExport; }
	public void setIsExport(boolean isExport) { this.isExport = isExport; }
	public boolean getWithSpecification() { return withSpecification; }
	public void setWithSpecification(boolean withSpecification) { this.withSpecification = withSpecification; }
	public String lastBridge() { return lastBridge; }
	public void setLastBridge(String lastBridge) { this.lastBridge = lastBridge == null ? "" : lastBridge; }
	public void addBridge(BridgeLibrary bridge, BridgeSpecificationLiteral spec) { bridges.put(bridge, spec); }
	public Collection<BridgeLibrary> getBridges() { return bridges.keySet(); }
	public BridgeSpecificationLiteral getBridgeSpec(BridgeLibrary bridge) { return bridges.get(bridge); }

	@Override
	protected String getXmlName() {
		return "GetBridgeListResponse";
	}

	/** Adds the direction and a Bridge (bridgeIdentifier, direction) per bridge, with its DisplayName and Specification (version: the bridge's, as its information gives it). */
	@Override
	public void printTo(Document document, Collection<LogEvent> events) {
		super.printTo(document, events);
		Element root = document.getDocumentElement();
		String direction = isExport ? "EXPORT" : "IMPORT";
		root.setAttribute("direction", direction);
		root.setAttribute("specification", Boolean.toString(withSpecification));
		for (Map.Entry<BridgeLibrary, BridgeSpecificationLiteral> entry : bridges.entrySet()) {
			Element bridge = XmlUtil.appendNewElement(root, SoapUtil.NS_MIMB_EXE, "Bridge");
			bridge.setAttribute("bridgeIdentifier", entry.getKey().getBridgeId());
			bridge.setAttribute("direction", direction);
			Element name = XmlUtil.appendNewElement(bridge, SoapUtil.NS_MIMB_EXE, "DisplayName");
			name.setAttribute("bridgeDisplayName", entry.getKey().getDisplayName());
			// Compares display names, not identifiers; lastUsed is true only for the bridge whose
			// display name equals lastBridge, so with the default "" a bridge with a non-empty
			// name is never marked.
			name.setAttribute("lastUsed", Boolean.toString(entry.getKey().getDisplayName().equals(lastBridge)));
			BridgeSpecificationLiteral spec = entry.getValue();
			// A null specification leaves the Bridge with only its DisplayName child; the
			// withSpecification flag is written as an attribute but does not decide this.
			if (spec != null)
				BridgeInformationResponse.printSpecification(bridge, spec.isBridge_IsRepositoryMultiModel(), spec.getVendor_Name(), spec.getTool_Name(),
					spec.getTool_Versions(), spec.getTool_Web(), spec.getMethodology_Summary(), MIRModelBridges.getBridgeVersion(entry.getKey().getBridgeId()));
		}
	}
}
