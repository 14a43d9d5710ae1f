/*
 * A model object linked to one feature map, read through getFeatureMap.
 */
package MITI.sdk;

public class MIRUsedParameter extends MIRModelObject
{
	public MIRFeatureMap getFeatureMap() { return (MIRFeatureMap) one("FeatureMap"); }
}
