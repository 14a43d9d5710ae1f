/*
 * A report item that links a feature, read by getFeature and cleared by removeFeature.
 */
package MITI.sdk;

public class MIRReportField extends MIRReportItem
{
	public boolean addFeature(MIRFeature value) { return link("Feature", value, "ReportField", ONE); }
	public MIRFeature getFeature() { return (MIRFeature) one("Feature"); }
	public boolean removeFeature() { return unlink("Feature"); }
}
