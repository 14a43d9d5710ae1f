/*
 * A presentation element that adds a height, a background color and an AutoSize flag, each reading
 * 0 or false when unset.
 */
package MITI.sdk;

public class MIRProjection extends MIRPresentationElement
{
	public boolean getAutoSize() { return get("AutoSize", false); }
	public int getBackgroundColor() { return get("BackgroundColor", 0); }
	public int getHeight() { return get("Height", 0); }
	public void setAutoSize(boolean value) { set("AutoSize", value); }
	public void setBackgroundColor(int value) { set("BackgroundColor", value); }
	public void setHeight(int value) { set("Height", value); }
}
