/*
 * A MIRModelElement subtype with no members of its own, owned by a MIRParameterContext.
 */
package MITI.sdk;

public class MIRParameterDefinition extends MIRModelElement
{
}
