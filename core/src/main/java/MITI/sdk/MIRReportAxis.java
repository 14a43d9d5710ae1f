/*
 * A report item with a settable byte Role value.
 */
package MITI.sdk;

public class MIRReportAxis extends MIRReportItem
{
	public void setRole(byte value) { set("Role", value); }
}
