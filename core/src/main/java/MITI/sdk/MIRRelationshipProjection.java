/*
 * A presentation element that stores its line points as one string, empty when unset.
 */
package MITI.sdk;

public class MIRRelationshipProjection extends MIRPresentationElement
{
	public String getLinePoints() { return get("LinePoints", ""); }
	public void setLinePoints(String value) { set("LinePoints", value); }
}
