/*
 * Connection namespace that declares getStoreConnection again with the same body and adds
 * unlinking of the store connection.
 */
package MITI.sdk;

public class MIRConnectionPackage extends MIRConnectionNamespace
{
	public MIRStoreConnection getStoreConnection() { return (MIRStoreConnection) one("StoreConnection"); }
	public boolean removeStoreConnection() { return unlink("StoreConnection"); }
}
