/*
 * Transformation subtype that adds no members to MIRTransformation.
 */
package MITI.sdk;

public class MIRFilteringTransformation extends MIRTransformation
{
}
