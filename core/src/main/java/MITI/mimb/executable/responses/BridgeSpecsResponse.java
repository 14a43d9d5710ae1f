package MITI.mimb.executable.responses;

import MITI.bridges.mimb.BridgeLibrary;
import MITI.util.text.BridgeSpecificationLiteral;
import java.util.LinkedHashMap;
import java.util.Map;

/** The specifications of the requested bridges. */
public class BridgeSpecsResponse extends Response {
	private final Map<BridgeSpecificationLiteral, BridgeLibrary> specs = new LinkedHashMap<>();

	public Map<BridgeSpecificationLiteral, BridgeLibrary> getSpecs() { return specs; }

	@Override
	protected String getXmlName() {
		return "GetBridgeSpecsResponse";
	}
}
