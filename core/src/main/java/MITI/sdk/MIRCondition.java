/*
 * Feature with no members of its own; it inherits everything from MIRFeature.
 */
package MITI.sdk;

public class MIRCondition extends MIRFeature
{
}
