/*
 * Links runtime contents to other runtime contents they use, with no flags, and reads back the
 * design content.
 */
package MITI.sdk;

public class MIRDiRuntimeContent extends MIRContent
{
	public boolean addUsesContent(MIRDiRuntimeContent value) { return link("UsesContent", value, "UsedByContent", 0); }
	public MIRDiDesignContent getDiDesignContent() { return (MIRDiDesignContent) one("DiDesignContent"); }
}
