/*
 * Classifier that implements MIRConnectionElement by storing ExternalId as a string property.
 */
package MITI.sdk;

public class MIRConnectionClassifier extends MIRClassifier implements MIRConnectionElement
{
	public String getExternalId() { return get("ExternalId", ""); }
	public void setExternalId(String value) { set("ExternalId", value); }
}
