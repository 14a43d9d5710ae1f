/*
 * Two type values are similar when they are the same object, or both are of this element type with
 * equal stored values.
 */
package MITI.sdk;

public class MIRTypeValue extends MIRModelObject
{
	public boolean isSimilar(MIRTypeValue other) { return isSimilar(this, other, getElementType()); }
}
