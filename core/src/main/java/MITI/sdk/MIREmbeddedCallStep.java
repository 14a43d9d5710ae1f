/*
 * Activity step subtype that adds no members to MIRActivityStep.
 */
package MITI.sdk;

public class MIREmbeddedCallStep extends MIRActivityStep
{
}
