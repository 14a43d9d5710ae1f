/*
 * A diagram item that links one class diagram and the one model object it shows. It carries
 * drawing values: position, width, font, colors, text styles and display options. Every getter
 * returns 0, false or an empty string when its value was never set, so an unset value and an
 * explicit zero read the same.
 */
package MITI.sdk;

public class MIRPresentationElement extends MIRModelObject
{
	public boolean addDiagram(MIRClassDiagram value) { return link("Diagram", value, "PresentationElement", ONE | OWNED); }
	public boolean addSubjectModelObject(MIRModelObject value) { return link("SubjectModelObject", value, "PresentationPresentationElement", ONE); }
	public boolean getBold() { return get("Bold", false); }
	public MIRClassDiagram getDiagram() { return (MIRClassDiagram) one("Diagram"); }
	/**
	 * DisplayOptions is stored as the int given; no bits are interpreted here.
	 */
	public int getDisplayOptions() { return get("DisplayOptions", 0); }
	/**
	 * Colors are plain ints, 0 when unset, and no color format is checked here.
	 */
	public int getFontColor() { return get("FontColor", 0); }
	public String getFontName() { return get("FontName", ""); }
	public int getFontSize() { return get("FontSize", 0); }
	public boolean getItalic() { return get("Italic", false); }
	public int getLineColor() { return get("LineColor", 0); }
	public boolean getStrike() { return get("Strike", false); }
	public MIRModelObject getSubjectModelObject() { return (MIRModelObject) one("SubjectModelObject"); }
	public boolean getUnderline() { return get("Underline", false); }
	public int getWidth() { return get("Width", 0); }
	/**
	 * X and Y read 0 when unset, the same as an element placed at the origin.
	 */
	public int getX() { return get("X", 0); }
	public int getY() { return get("Y", 0); }
	public void setBold(boolean value) { set("Bold", value); }
	public void setDisplayOptions(int value) { set("DisplayOptions", value); }
	public void setFontColor(int value) { set("FontColor", value); }
	public void setFontName(String value) { set("FontName", value); }
	public void setFontSize(int value) { set("FontSize", value); }
	public void setItalic(boolean value) { set("Italic", value); }
	public void setLineColor(int value) { set("LineColor", value); }
	public void setStrike(boolean value) { set("Strike", value); }
	public void setUnderline(boolean value) { set("Underline", value); }
	public void setWidth(int value) { set("Width", value); }
	public void setX(int value) { set("X", value); }
	public void setY(int value) { set("Y", value); }
}
