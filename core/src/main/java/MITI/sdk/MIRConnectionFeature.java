/*
 * Feature that implements MIRConnectionElement with ExternalId stored as a string property, as
 * MIRConnectionClassifier does.
 */
package MITI.sdk;

public class MIRConnectionFeature extends MIRFeature implements MIRConnectionElement
{
	public String getExternalId() { return get("ExternalId", ""); }
	public void setExternalId(String value) { set("ExternalId", value); }
}
