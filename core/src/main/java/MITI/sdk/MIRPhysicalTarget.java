/*
 * A target that iterates its physical objects and keeps a byte TargetType, which reads 0 when
 * unset.
 */
package MITI.sdk;

import java.util.Iterator;

public class MIRPhysicalTarget extends MIRModelElement
{
	public <T extends MIRPhysicalObject> Iterator<T> getPhysicalObjectIterator() { return iter("PhysicalObject"); }
	public byte getTargetType() { return get("TargetType", (byte) 0); }
	public void setTargetType(byte value) { set("TargetType", value); }
}
