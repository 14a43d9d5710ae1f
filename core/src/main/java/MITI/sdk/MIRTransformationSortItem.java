/*
 * A sort item that stores only whether it sorts ascending.
 */
package MITI.sdk;

public class MIRTransformationSortItem extends MIRModelObject
{
	public void setAscending(boolean value) { set("Ascending", value); }
}
