/*
 * A relationship whose destination object is read through the DestinationPhysicalObject link.
 */
package MITI.sdk;

public class MIRPhysicalRelationship extends MIRModelElement
{
	public MIRPhysicalObject getDestinationPhysicalObject() { return (MIRPhysicalObject) one("DestinationPhysicalObject"); }
}
