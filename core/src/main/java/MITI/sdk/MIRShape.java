/*
 * A presentation element joining a start and an end presentation element, which see the shape as
 * StartOfShape and EndOfShape. Each end is set and read separately.
 */
package MITI.sdk;

public class MIRShape extends MIRPresentationElement
{
	public boolean addEndPresentationElement(MIRPresentationElement value) { return link("EndPresentationElement", value, "EndOfShape", ONE); }
	public boolean addStartPresentationElement(MIRPresentationElement value) { return link("StartPresentationElement", value, "StartOfShape", ONE); }
	public MIRPresentationElement getEndPresentationElement() { return (MIRPresentationElement) one("EndPresentationElement"); }
	public MIRPresentationElement getStartPresentationElement() { return (MIRPresentationElement) one("StartPresentationElement"); }
}
