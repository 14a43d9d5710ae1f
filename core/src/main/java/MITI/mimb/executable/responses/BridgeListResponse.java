package MITI.mimb.executable.responses;

import MITI.bridges.mimb.BridgeLibrary;
import MITI.util.text.BridgeSpecificationLiteral;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Collection;

/** The installed bridges of one direction, each with its specification, and the one used last. */
public class BridgeListResponse extends Response {
	private boolean isExport;
	private boolean withSpecification;
	private String lastBridge = "";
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
}
