/*
 * A feature that owns at most one sort item; adding another replaces it and unlinks the new item
 * from the feature it had.
 */
package MITI.sdk;

public class MIRTransformationDataAttribute extends MIRFeature
{
	public MIRTransformationDataAttribute() { }
	public MIRTransformationDataAttribute(MIRTransformationDataAttribute from) { setFrom(from); }
	public boolean addTransformationSortItem(MIRTransformationSortItem value) { return link("TransformationSortItem", value, "Feature", ONE | OTHER_ONE | OWNS); }
	public MIRTransformationSortItem getTransformationSortItem() { return (MIRTransformationSortItem) one("TransformationSortItem"); }
}
