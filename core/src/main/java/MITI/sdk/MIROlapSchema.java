/*
 * A data package that also reaches its store model through the StoreModel link.
 */
package MITI.sdk;

public class MIROlapSchema extends MIRDataPackage
{
	public MIRStoreModel getStoreModel() { return (MIRStoreModel) one("StoreModel"); }
}
