/*
 * An element with a last modification time, which reads MIRDate.NONE when unset. It links the
 * design contents it is a parameter of, which can be counted or listed sorted.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRRepositoryObject extends MIRElement
{
	public boolean addParameterDiDesignContent(MIRDiDesignContent value) { return link("ParameterDiDesignContent", value, "ParameterOfDiDesignContent", 0); }
	public MIRDate getLastModificationTime() { return get("LastModificationTime", MIRDate.NONE); }
	public int getParameterDiDesignContentCount() { return count("ParameterDiDesignContent"); }
	public SortedSet<MIRDiDesignContent> getParameterDiDesignContents() { return sorted("ParameterDiDesignContent"); }
	public void setLastModificationTime(MIRDate value) { set("LastModificationTime", value); }
}
