/*
 * Declares no members of its own beyond those MIRStepElement provides.
 */
package MITI.sdk;

public class MIRActivityStep extends MIRStepElement
{
}
