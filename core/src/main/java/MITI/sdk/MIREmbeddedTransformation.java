/*
 * Transformation subtype that adds no members to MIRTransformation.
 */
package MITI.sdk;

public class MIREmbeddedTransformation extends MIRTransformation
{
}
