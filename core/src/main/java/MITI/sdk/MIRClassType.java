/*
 * Derived type linked to a class with ONE | OTHER_ONE, under ClassType as the reverse role that
 * MIRClass.getClassType reads.
 */
package MITI.sdk;

public class MIRClassType extends MIRDerivedType
{
	public boolean addAssociatedClass(MIRClass value) { return link("AssociatedClass", value, "ClassType", ONE | OTHER_ONE); }
	public MIRClass getAssociatedClass() { return (MIRClass) one("AssociatedClass"); }
}
