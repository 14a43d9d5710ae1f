/*
 * A key that owns association role name maps, links to at most one candidate key, and reads its
 * association role and generalization role through single-object roles.
 */
package MITI.sdk;

public class MIRForeignKey extends MIRKey
{
	public boolean addAssociationRoleNameMap(MIRAssociationRoleNameMap value) { return link("AssociationRoleNameMap", value, "ForeignKey", OTHER_ONE | OWNS); }
	public boolean addCandidateKey(MIRCandidateKey value) { return link("CandidateKey", value, "ForeignKey", ONE); }
	public MIRAssociationRole getAssociationRole() { return (MIRAssociationRole) one("AssociationRole"); }
	public MIRCandidateKey getCandidateKey() { return (MIRCandidateKey) one("CandidateKey"); }
	public MIRGeneralizationRole getGeneralizationRole() { return (MIRGeneralizationRole) one("GeneralizationRole"); }
}
