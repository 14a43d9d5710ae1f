/*
 * A context that owns parameter definitions and child contexts, forming a tree whose children
 * point back through ParentParameterContext. Definitions and children can be found by name.
 * Definitions can also be listed sorted, and children iterated.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRParameterContext extends MIRModelObject
{
	public boolean addParameterDefinition(MIRParameterDefinition value) { return link("ParameterDefinition", value, "ParameterContext", OTHER_ONE | OWNS); }
	public MIRParameterDefinition getParameterDefinition(String name) { return (MIRParameterDefinition) named("ParameterDefinition", name); }
	public SortedSet<MIRParameterDefinition> getParameterDefinitions() { return sorted("ParameterDefinition"); }
	public boolean addChildParameterContext(MIRParameterContext value) { return link("ChildParameterContext", value, "ParentParameterContext", OTHER_ONE | OWNS); }
	public MIRParameterContext getChildParameterContext(String name) { return (MIRParameterContext) named("ChildParameterContext", name); }
	public <T extends MIRParameterContext> Iterator<T> getChildParameterContextIterator() { return iter("ChildParameterContext"); }
}
