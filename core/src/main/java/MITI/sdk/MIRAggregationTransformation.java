/*
 * Declares no members of its own beyond those MIRTransformation provides.
 */
package MITI.sdk;

public class MIRAggregationTransformation extends MIRTransformation
{
}
