/*
 * Adds a settable PositionBasedQuery flag to a connected transformation.
 */
package MITI.sdk;

public class MIRGenericConnectedTransformation extends MIRConnectedTransformation
{
	public void setPositionBasedQuery(boolean value) { set("PositionBasedQuery", value); }
}
