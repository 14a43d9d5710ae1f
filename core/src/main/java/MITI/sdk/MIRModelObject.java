/*
 * Base values and links of model objects: business rules, synonyms, notes and presentation
 * elements, plus design level, physical name, position, stereotype and value.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.List;

public class MIRModelObject extends MIRElement
{
	/**
	 * Flag 0 sets neither ONE nor OWNED, so this object holds any number of rules and is not owned
	 * through them.
	 */
	public boolean addAssociatedBusinessRule(MIRBusinessRule value) { return link("AssociatedBusinessRule", value, "AssociatedModelObject", 0); }
	/**
	 * Without ONE on this side, MIRMix.problems allows many synonyms here.
	 */
	public boolean addSynonym(MIRSynonym value) { return link("Synonym", value, "ModelObject", OTHER_ONE); }
	public int getAssociatedBusinessRuleCount() { return count("AssociatedBusinessRule"); }
	public <T extends MIRBusinessRule> Iterator<T> getAssociatedBusinessRuleIterator() { return iter("AssociatedBusinessRule"); }
	public byte getDesignLevel() { return get("DesignLevel", (byte) 0); }
	public <T extends MIRNote> List<T> getNoteByPosition() { return byPosition("Note"); }
	public String getPhysicalName() { return get("PhysicalName", ""); }
	/**
	 * Position is a short and reads 0 while unset, as DesignLevel does; the string values read
	 * empty.
	 */
	public short getPosition() { return get("Position", (short) 0); }
	public <T extends MIRPresentationElement> Iterator<T> getPresentationPresentationElementIterator() { return iter("PresentationPresentationElement"); }
	public String getStereotype() { return get("Stereotype", ""); }
	public String getValue() { return get("Value", ""); }
	public void setDesignLevel(byte value) { set("DesignLevel", value); }
	public void setPhysicalName(String value) { set("PhysicalName", value); }
	public void setPosition(short value) { set("Position", value); }
	public void setStereotype(String value) { set("Stereotype", value); }
	public void setValue(String value) { set("Value", value); }
}
