/*
 * Declares no members; it only inherits from MIRTransformation.
 */
package MITI.sdk;

public class MIRGenericTransformation extends MIRTransformation
{
}
