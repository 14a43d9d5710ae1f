/*
 * A MIRModelElement subtype that adds no members of its own.
 */
package MITI.sdk;

public class MIRRelationship extends MIRModelElement
{
}
