/*
 * Structural feature with a copy constructor that passes its argument to setFrom.
 */
package MITI.sdk;

public class MIRDataAttribute extends MIRStructuralFeature
{
	public MIRDataAttribute() { }
	public MIRDataAttribute(MIRDataAttribute from) { setFrom(from); }
}
