/*
 * Lists the connections this content supplies and reads the directory structure model it is the
 * connection of.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRStoreContent extends MIRContent
{
	public MIRStoreContent() { }
	public MIRStoreContent(MIRStoreContent from) { setFrom(from); }
	/**
	 * OTHER_ONE: a connection has one supplier content, so linking it here detaches it from its
	 * former supplier.
	 */
	public boolean addSupplierOfConnection(MIRConnection value) { return link("SupplierOfConnection", value, "SupplierStoreContent", OTHER_ONE); }
	public MIRDirectoryStructureModel getConnectionOfDirectoryStructureModel() { return (MIRDirectoryStructureModel) one("ConnectionOfDirectoryStructureModel"); }
	public int getSupplierOfConnectionCount() { return count("SupplierOfConnection"); }
	public <T extends MIRConnection> Iterator<T> getSupplierOfConnectionIterator() { return iter("SupplierOfConnection"); }
	public SortedSet<MIRConnection> getSupplierOfConnections() { return sorted("SupplierOfConnection"); }
}
