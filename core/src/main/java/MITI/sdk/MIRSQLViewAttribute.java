/*
 * A structural feature that links one source feature through SourceFeature.
 */
package MITI.sdk;

public class MIRSQLViewAttribute extends MIRStructuralFeature
{
	public boolean addSourceFeature(MIRFeature value) { return link("SourceFeature", value, "SourceOfSQLViewAttribute", ONE); }
	public MIRFeature getSourceFeature() { return (MIRFeature) one("SourceFeature"); }
}
