/*
 * A MIRDerivedType subtype that adds no members of its own.
 */
package MITI.sdk;

public class MIRSequence extends MIRDerivedType
{
}
