package MITI.mimb.executable.requests;

/** Asks for the description and parameters of one bridge. */
public class GetBridgeInformationRequest extends Request {
	/**
	 * Kept as given, so an absent attribute leaves the empty string, not null.
	 */
	private String bridgeId;

	public String getBridgeId() { return bridgeId; }
	public void setBridgeId(String bridgeId) { this.bridgeId = bridgeId; }
}
