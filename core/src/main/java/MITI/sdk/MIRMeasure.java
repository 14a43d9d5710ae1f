/*
 * A dimension attribute with a default aggregation code, 0 while unset.
 */
package MITI.sdk;

public class MIRMeasure extends MIRDimensionAttribute
{
	public byte getDefaultAggregation() { return get("DefaultAggregation", (byte) 0); }
	public void setDefaultAggregation(byte value) { set("DefaultAggregation", value); }
}
