/*
 * A feature tied to at most one dimension attribute, which getDimensionAttribute reads back.
 */
package MITI.sdk;

public class MIRLevelAttribute extends MIRFeature
{
	public boolean addDimensionAttribute(MIRDimensionAttribute value) { return link("DimensionAttribute", value, "LevelAttribute", ONE); }
	public MIRDimensionAttribute getDimensionAttribute() { return (MIRDimensionAttribute) one("DimensionAttribute"); }
}
