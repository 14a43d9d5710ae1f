/*
 * A transformation subtype adding no members to MIRTransformation.
 */
package MITI.sdk;

public class MIRUnionTransformation extends MIRTransformation
{
}
