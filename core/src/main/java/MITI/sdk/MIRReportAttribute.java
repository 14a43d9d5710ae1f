/*
 * A MIRStructuralFeature subtype that adds no members of its own.
 */
package MITI.sdk;

public class MIRReportAttribute extends MIRStructuralFeature
{
}
