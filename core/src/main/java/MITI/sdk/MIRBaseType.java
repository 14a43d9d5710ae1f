/*
 * Concrete type with no members of its own; it inherits everything from MIRConcreteType.
 */
package MITI.sdk;

public class MIRBaseType extends MIRConcreteType
{
}
