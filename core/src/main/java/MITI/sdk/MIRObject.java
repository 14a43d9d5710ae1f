/*
 * Base of the SDK object types: name access, copying values between objects, and navigation along
 * ownership. Upward navigation covers parent, root, model and path; downward navigation covers
 * traversal and recursive delete. The parent is the owner, so every upward walk follows ownership
 * only.
 */
package MITI.sdk;

import MITI.MIRException;

public class MIRObject extends MIR_Object implements Comparable<MIRObject>
{
	/** The order of the sorted sets: by name, then by creation. */
	public int compareTo(MIRObject o) { return MIRObjectCollections.ORDER.compare(this, o); }
	public short getElementType() { return MIRElementType.of(getClass()); }
	public boolean isInstanceOf(short type) { return isInstanceOf(getElementType(), type); }
	public String getName() { return get("Name", ""); }
	public void setName(String value) { set("Name", value); }
	/**
	 * Copies every value except MixFile and ObjectId into this object, overwriting same-named
	 * values. Links are not copied, and values present here but absent from 'from' are kept.
	 */
	public void setFrom(MIRObject from) { from.values.forEach((name, value) -> { if (!name.equals("MixFile") && !name.equals("ObjectId")) values.put(name, value); }); }
	/** A new object of the same class with the same values and no links. */
	@Override public Object clone() { try { MIRObject o = getClass().getDeclaredConstructor().newInstance(); o.setFrom(this); return o; } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); } }
	public MIRObject getParent() { return owner(); }
	/**
	 * Returns null when neither this object nor any ancestor is a MIRModel.
	 */
	public MIRModel getRootModel() { MIRObject o = this; while (o != null && !(o instanceof MIRModel)) o = o.getParent(); return (MIRModel) o; }
	public String getPath() { return getPath(true); }
	/**
	 * Joins ancestor names with '/'. For example, model M, package P and table T give M/P/T. With
	 * withModel false, a parentless MIRModel contributes an empty string, so T gives P/T.
	 */
	public String getPath(boolean withModel) { MIRObject p = getParent(); String s = p == null ? "" : p.getPath(withModel); return p == null && this instanceof MIRModel && !withModel ? "" : s.isEmpty() ? getName() : s + "/" + getName(); }
	/**
	 * Calls traverse first and passes its answer to pre_process. It descends into owned children
	 * only when that answer is true, then calls post_process last. An exception from a child ends
	 * the walk before the ancestors' post_process.
	 */
	public void depthTraversal(MIRTraversalOperation operation) throws MIRException { boolean toDo = operation.traverse(this); operation.pre_process(this, toDo); if (toDo) for (MIRObject child : owned()) child.depthTraversal(operation); operation.post_process(this); }
	public void delete() { unlinkAll(); }
	/**
	 * Deletes owned children depth first before unlinking this object, so each child goes while
	 * its owner link still exists.
	 */
	public void recursiveDelete() { for (MIRObject child : owned()) child.recursiveDelete(); delete(); }
	public MIRObject getRootObject() { MIRObject o = this; while (o.getParent() != null) o = o.getParent(); return o; }
}
