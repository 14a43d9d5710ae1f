/*
 * Declares no members of its own beyond those MIRParameterContext provides.
 */
package MITI.sdk;

public class MIRAnyParameterContext extends MIRParameterContext
{
}
