/*
 * Links this attribute to another under the DescriptiveDimensionAttribute role, passing no flags.
 */
package MITI.sdk;

public class MIRDimensionAttribute extends MIRStructuralFeature
{
	public boolean addDescriptiveDimensionAttribute(MIRDimensionAttribute value) { return link("DescriptiveDimensionAttribute", value, "DescribedDimensionAttribute", 0); }
}
