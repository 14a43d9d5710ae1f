/*
 * Folder content that owns the connections it is the client of, links one model with ONE |
 * OTHER_ONE and stores a model key string. Connections can also be added under a unique name that
 * rename makes with '_'.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRContent extends MIRFolderContent
{
	/**
	 * Assigns ObjectId lazily: when the stored value is 0 it sets seq cast to int, then reads it
	 * back. So the first call fixes the id and later calls return it, unless seq is 0. For
	 * example, with seq 42 the first call stores 42 and returns 42.
	 */
	public int getObjectId() { if (get("ObjectId", 0) == 0) set("ObjectId", (int) seq); return get("ObjectId", 0); }
	public boolean addClientOfConnection(MIRConnection value) { return link("ClientOfConnection", value, "ClientContent", OTHER_ONE | OWNS); }
	public boolean addClientOfConnectionUniqueName(MIRConnection value) { boolean renamed = rename("ClientOfConnection", value, '_'); link("ClientOfConnection", value, "ClientContent", OTHER_ONE | OWNS); return renamed; }
	public boolean addModel(MIRModel value) { return link("Model", value, "Content", ONE | OTHER_ONE); }
	public MIRConnection getClientOfConnection(String name) { return (MIRConnection) named("ClientOfConnection", name); }
	public int getClientOfConnectionCount() { return count("ClientOfConnection"); }
	public SortedSet<MIRConnection> getClientOfConnections() { return sorted("ClientOfConnection"); }
	public MIRModel getModel() { return (MIRModel) one("Model"); }
	public String getModelKey() { return get("ModelKey", ""); }
	public boolean removeModel() { return unlink("Model"); }
	public void setModelKey(String value) { set("ModelKey", value); }
}
