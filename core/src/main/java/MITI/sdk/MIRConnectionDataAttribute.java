/*
 * Feature with a copy constructor that passes its argument to setFrom.
 */
package MITI.sdk;

public class MIRConnectionDataAttribute extends MIRFeature
{
	public MIRConnectionDataAttribute() { }
	public MIRConnectionDataAttribute(MIRConnectionDataAttribute from) { setFrom(from); }
}
