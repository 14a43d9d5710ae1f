/*
 * Holds values about a model's origin: bridge, tool, vendor and format names and versions, source,
 * and a profile id.
 */
package MITI.sdk;

public class MIRMetadataOrigin extends MIRObject
{
	/**
	 * The no-argument constructor lets MIRMix.create build one by reflection when it reads a model
	 * file.
	 */
	public MIRMetadataOrigin() { }
	/**
	 * Starts from the values of another origin through setFrom.
	 */
	public MIRMetadataOrigin(MIRMetadataOrigin from) { setFrom(from); }
	public String getBridgeName() { return get("BridgeName", ""); }
	public String getBridgeVersion() { return get("BridgeVersion", ""); }
	public String getFormatVersion() { return get("FormatVersion", ""); }
	/**
	 * Back end of MIRModel.addMetadataOrigin, which links this origin with OWNS.
	 */
	public MIRModel getModel() { return (MIRModel) one("Model"); }
	/**
	 * The string values read as empty and ProfileId reads as 0 while unset.
	 */
	public int getProfileId() { return get("ProfileId", 0); }
	public String getSource() { return get("Source", ""); }
	public String getToolName() { return get("ToolName", ""); }
	public String getToolVersion() { return get("ToolVersion", ""); }
	public String getVendorName() { return get("VendorName", ""); }
	public void setBridgeName(String value) { set("BridgeName", value); }
	public void setBridgeVersion(String value) { set("BridgeVersion", value); }
	public void setDescription(String value) { set("Description", value); }
	public void setEncoding(String value) { set("Encoding", value); }
	public void setFormatName(String value) { set("FormatName", value); }
	public void setFormatVersion(String value) { set("FormatVersion", value); }
	public void setProfileId(int value) { set("ProfileId", value); }
	public void setSource(String value) { set("Source", value); }
	public void setToolName(String value) { set("ToolName", value); }
	public void setToolVersion(String value) { set("ToolVersion", value); }
	public void setVendorName(String value) { set("VendorName", value); }
}
