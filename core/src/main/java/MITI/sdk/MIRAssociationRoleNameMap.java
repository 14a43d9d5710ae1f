/*
 * Element map that links a source attribute and a destination attribute, whose reverse roles on
 * the attribute are SourceOfAssociationRoleNameMap and DestinationOfAssociationRoleNameMap, and
 * reads a linked foreign key.
 */
package MITI.sdk;

public class MIRAssociationRoleNameMap extends MIRElementMap
{
	public boolean addDestinationAttribute(MIRAttribute value) { return link("DestinationAttribute", value, "DestinationOfAssociationRoleNameMap", ONE); }
	public boolean addSourceAttribute(MIRAttribute value) { return link("SourceAttribute", value, "SourceOfAssociationRoleNameMap", ONE); }
	public MIRForeignKey getForeignKey() { return (MIRForeignKey) one("ForeignKey"); }
	public MIRAttribute getSourceAttribute() { return (MIRAttribute) one("SourceAttribute"); }
	public boolean removeDestinationAttribute() { return unlink("DestinationAttribute"); }
	public boolean removeSourceAttribute() { return unlink("SourceAttribute"); }
}
