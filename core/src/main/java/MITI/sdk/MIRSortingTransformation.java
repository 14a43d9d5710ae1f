/*
 * A MIRTransformation subtype that adds no members of its own.
 */
package MITI.sdk;

public class MIRSortingTransformation extends MIRTransformation
{
}
