/*
 * A model element that step references join as predecessor or successor.
 */
package MITI.sdk;

public class MIRStepElement extends MIRModelElement
{
}
