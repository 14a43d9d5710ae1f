/*
 * Repository object linking a client content and a supplier store content, with matching rule,
 * rules text and usage stored as properties. The client link uses ONE | OWNED and names the same
 * roles, swapped, as MIRContent.addClientOfConnection.
 */
package MITI.sdk;

public class MIRConnection extends MIRRepositoryObject
{
	public boolean addClientContent(MIRContent value) { return link("ClientContent", value, "ClientOfConnection", ONE | OWNED); }
	public boolean addSupplierStoreContent(MIRStoreContent value) { return link("SupplierStoreContent", value, "SupplierOfConnection", ONE); }
	public MIRContent getClientContent() { return (MIRContent) one("ClientContent"); }
	public String getRules() { return get("Rules", ""); }
	public MIRStoreContent getSupplierStoreContent() { return (MIRStoreContent) one("SupplierStoreContent"); }
	public boolean removeSupplierStoreContent() { return unlink("SupplierStoreContent"); }
	/**
	 * MatchingRule is written from a short, unlike the byte passed to setUsage.
	 */
	public void setMatchingRule(short value) { set("MatchingRule", value); }
	public void setRules(String value) { set("Rules", value); }
	public void setUsage(byte value) { set("Usage", value); }
}
