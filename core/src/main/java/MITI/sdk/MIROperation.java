/*
 * An operation in a namespace. It owns its arguments, which can be listed sorted, listed by
 * position or looked up by name. It also links a return type, classifier maps and the associated
 * class or SQL view entity. Semantics is a plain string value, empty when unset.
 */
package MITI.sdk;

import java.util.List;
import java.util.SortedSet;

public class MIROperation extends MIRNamespaceElement
{
	public boolean addArgument(MIRArgument value) { return link("Argument", value, "Operation", OTHER_ONE | OWNS); }
	/**
	 * Calls rename with '_' on the argument before linking it, so the argument gets a unique name
	 * among the arguments. The result tells whether a rename happened, not whether the link was
	 * added.
	 */
	public boolean addArgumentUniqueName(MIRArgument value) { boolean renamed = rename("Argument", value, '_'); link("Argument", value, "Operation", OTHER_ONE | OWNS); return renamed; }
	public boolean addClassifierMap(MIRClassifierMap value) { return link("ClassifierMap", value, "DatabaseOperation", OTHER_ONE); }
	public boolean addReturnType(MIRDerivedType value) { return link("ReturnType", value, "ReturnOfOperation", ONE); }
	public MIRArgument getArgument(String name) { return (MIRArgument) named("Argument", name); }
	public <T extends MIRArgument> List<T> getArgumentByPosition() { return byPosition("Argument"); }
	public int getArgumentCount() { return count("Argument"); }
	public SortedSet<MIRArgument> getArguments() { return sorted("Argument"); }
	public MIRClass getAssociatedClass() { return (MIRClass) one("AssociatedClass"); }
	public MIRSQLViewEntity getAssociatedSQLViewEntity() { return (MIRSQLViewEntity) one("AssociatedSQLViewEntity"); }
	public SortedSet<MIRClassifierMap> getClassifierMaps() { return sorted("ClassifierMap"); }
	public MIRDerivedType getReturnType() { return (MIRDerivedType) one("ReturnType"); }
	public String getSemantics() { return get("Semantics", ""); }
	public void setSemantics(String value) { set("Semantics", value); }
}
