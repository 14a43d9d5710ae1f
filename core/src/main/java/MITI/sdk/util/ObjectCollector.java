package MITI.sdk.util;

import MITI.MIRException;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIR_Object;

import java.util.LinkedHashSet;
import java.util.Set;

/** Collects, in traversal order, the objects of the given element types (and their subtypes) under a root. */
public class ObjectCollector implements MIR_Object.MIRTraversalOperation
{
	private final short[] types;
	/**
	 * LinkedHashSet keeps traversal order, and an object reached twice is kept only once.
	 */
	private final Set<MIRObject> objects = new LinkedHashSet<>();

	public ObjectCollector(short[] types)
	{
		this.types = types;
	}

	/** Traverses the root and everything it owns; gives all objects collected so far. */
	@SuppressWarnings("unchecked")
	public <T extends MIRElement> Set<T> collect(MIRObject root)
	{
		try
		{
			root.depthTraversal(this);
		}
		catch (MIRException e)
		{
			// the collector itself throws nothing
		}
		// This is the same set on every call and it is never cleared, so a second root adds to
		// what earlier calls collected.
		return (Set<T>) (Set<?>) objects;
	}

	/** The objects collected so far; callers cast the set to the types they collect. */
	public Set getObjects()
	{
		return objects;
	}

	@Override
	public boolean traverse(MIRObject object)
	{
		for (short type : types)
			if (object.isInstanceOf(type))
			{
				objects.add(object);
				// An object matching several of the types is added once.
				break;
			}
		return true;
	}

	@Override
	public void pre_process(MIRObject object, boolean toDo)
	{
	}

	@Override
	public void post_process(MIRObject object)
	{
	}
}
