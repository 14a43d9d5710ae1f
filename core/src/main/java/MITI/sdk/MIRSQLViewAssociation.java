/*
 * Links one source classifier to one destination SQL view entity, which sees this link as
 * DestinationOfSQLViewAssociation. It also carries an alias name, empty when unset, and a short
 * SQLTableSequence, 0 when unset.
 */
package MITI.sdk;

public class MIRSQLViewAssociation extends MIRNamespaceElement
{
	public boolean addDestinationSQLViewEntity(MIRSQLViewEntity value) { return link("DestinationSQLViewEntity", value, "DestinationOfSQLViewAssociation", ONE); }
	public boolean addSourceClassifier(MIRClassifier value) { return link("SourceClassifier", value, "SourceOfSQLViewAssociation", ONE); }
	public String getAliasName() { return get("AliasName", ""); }
	public MIRSQLViewEntity getDestinationSQLViewEntity() { return (MIRSQLViewEntity) one("DestinationSQLViewEntity"); }
	public short getSQLTableSequence() { return get("SQLTableSequence", (short) 0); }
	public MIRClassifier getSourceClassifier() { return (MIRClassifier) one("SourceClassifier"); }
	public void setSQLTableSequence(short value) { set("SQLTableSequence", value); }
}
