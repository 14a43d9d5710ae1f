/*
 * A physical object that exposes its model objects and its outgoing physical relationships as
 * iterators. ObjectType is a byte that reads 0 when unset.
 */
package MITI.sdk;

import java.util.Iterator;

public class MIRPhysicalObject extends MIRModelElement
{
	public <T extends MIRModelObject> Iterator<T> getModelObjectIterator() { return iter("ModelObject"); }
	public byte getObjectType() { return get("ObjectType", (byte) 0); }
	public <T extends MIRPhysicalRelationship> Iterator<T> getSourceOfPhysicalRelationshipIterator() { return iter("SourceOfPhysicalRelationship"); }
}
