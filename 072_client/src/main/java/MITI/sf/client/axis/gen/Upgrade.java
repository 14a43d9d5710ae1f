package MITI.sf.client.axis.gen;

/**
 * Remote interface with a single upgrade call, which also takes the license token.
 */
public interface Upgrade extends java.rmi.Remote {

	/**
	 * Runs the upgrade described by the given request.
	 */
	public UpgradeResponse upgrade(UpgradeRequest upgradeRequest,
			OEMLicenseToken licenseToken) throws java.rmi.RemoteException,
			MimbAgentFault;
}
