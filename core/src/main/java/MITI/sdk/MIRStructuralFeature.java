/*
 * A feature kind with no members beyond those of MIRFeature.
 */
package MITI.sdk;

public class MIRStructuralFeature extends MIRFeature
{
}
