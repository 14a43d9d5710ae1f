/*
 * Declares no members; it only inherits from MIRStepElement.
 */
package MITI.sdk;

public class MIRGenericStep extends MIRStepElement
{
}
