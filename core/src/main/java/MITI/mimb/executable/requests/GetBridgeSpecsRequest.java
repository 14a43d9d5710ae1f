package MITI.mimb.executable.requests;

/** Asks for the specifications of one bridge, or of all bridges when no bridge is named. */
public class GetBridgeSpecsRequest extends Request {
	/**
	 * Null asks for every bridge; decodeXmlRequest turns an absent or empty bridgeIdentifier into
	 * null.
	 */
	private String bridgeId;

	public GetBridgeSpecsRequest() {
	}

	public GetBridgeSpecsRequest(String bridgeId, boolean isExport) {
		this.bridgeId = bridgeId;
		setIsExport(isExport);
	}

	public String getBridgeId() { return bridgeId; }
	public void setBridgeId(String bridgeId) { this.bridgeId = bridgeId; }
}
