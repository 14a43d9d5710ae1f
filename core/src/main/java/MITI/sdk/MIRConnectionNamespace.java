/*
 * Connection data package that also reads its linked store connection.
 */
package MITI.sdk;

public class MIRConnectionNamespace extends MIRConnectionDataPackage
{
	public MIRStoreConnection getStoreConnection() { return (MIRStoreConnection) one("StoreConnection"); }
}
