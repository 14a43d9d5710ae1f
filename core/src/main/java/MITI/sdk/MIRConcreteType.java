/*
 * Type with no members of its own, the common base of MIRBaseType and MIRDerivedType.
 */
package MITI.sdk;

public class MIRConcreteType extends MIRType
{
}
