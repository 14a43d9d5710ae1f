package MITI.sdk;

public class MIRShape extends MIRPresentationElement
{
	public MIRPresentationElement getEndPresentationElement() { return (MIRPresentationElement) one("EndPresentationElement"); }
	public MIRPresentationElement getStartPresentationElement() { return (MIRPresentationElement) one("StartPresentationElement"); }
}
