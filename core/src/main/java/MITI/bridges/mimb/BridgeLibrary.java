package MITI.bridges.mimb;

/** A bridge as listed by the installation: its id and the name shown for it. */
public class BridgeLibrary
{
	private final String bridgeId;
	private final String displayName;

	/**
	 * MIRModelBridges passes the bridge id as the display name when no specification has a tool
	 * name for it.
	 */
	public BridgeLibrary(String bridgeId, String displayName)
	{
		this.bridgeId = bridgeId;
		this.displayName = displayName;
	}

	public String getBridgeId()
	{
		return bridgeId;
	}

	public String getDisplayName()
	{
		return displayName;
	}
}
