package MITI.sdk;

import MITI.MIRException;

import java.util.*;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Root of the model SDK. One generic store serves every typed member of the classes below it:
 * values by name, and links by role, each link kept on both of its ends.
 */
public abstract class MIR_Object
{
	public interface MIRTraversalOperation
	{
		boolean traverse(MIRObject object) throws MIRException;

		void pre_process(MIRObject object, boolean toDo) throws MIRException;

		void post_process(MIRObject object) throws MIRException;
	}

	/** Link flags: this end holds one object, the other end holds one, this end owns the other, the other owns this. */
	static final int ONE = 1, OTHER_ONE = 2, OWNS = 4, OWNED = 8;

	/** The objects linked under one role, with the role of the other end and the flags of this end. */
	static final class Ends extends ArrayList<MIRObject>
	{
		/**
		 * Role of the other end. This and flags are fixed by the first link of the role and never
		 * change.
		 */
		final String opposite;
		final int flags;

		Ends(String opposite, int flags)
		{
			this.opposite = opposite;
			this.flags = flags;
		}
	}

	/**
	 * Returned for roles never linked and shared by all objects, so nothing may be added to it.
	 */
	private static final Ends NONE = new Ends("", 0);
	private static final AtomicLong counter = new AtomicLong();

	/**
	 * Unique per object within a run, counting up from 1 in creation order.
	 */
	final long seq = counter.incrementAndGet();
	final Map<String, Object> values = new LinkedHashMap<>();
	/**
	 * Insertion-ordered, so owner(), owned() and renameUnique() go through roles in the order they
	 * were first used.
	 */
	final Map<String, Ends> links = new LinkedHashMap<>();

	/**
	 * Swaps the two count flags and the two ownership flags, giving the same link seen from the
	 * other end: ONE|OWNS (5) becomes OTHER_ONE|OWNED (10).
	 */
	static int mirror(int f)
	{
		return (f & ONE) << 1 | (f & OTHER_ONE) >> 1 | (f & OWNS) << 1 | (f & OWNED) >> 1;
	}

	// values

	@SuppressWarnings("unchecked")
	final <T> T get(String name, T def)
	{
		// Nothing stored is null, so null means unset. The cast is unchecked: read with a default
		// of the boxed type that was stored, or the caller gets a ClassCastException.
		Object v = values.get(name);
		return v == null ? def : (T) v;
	}

	final boolean set(String name, Object value)
	{
		// Removing on null makes a later get give the default again.
		if (value == null)
			values.remove(name);
		else
			values.put(name, value);
		return true;
	}

	// links

	final Ends ends(String role)
	{
		Ends e = links.get(role);
		return e == null ? NONE : e;
	}

	final boolean link(String role, MIRObject o, String opposite, int flags)
	{
		// Null or an object already under the role gives false and leaves the link untouched.
		if (o == null || ends(role).contains(o))
			return false;
		// Drops the present objects on both ends first, so a one-object role never holds two.
		if ((flags & ONE) != 0)
			unlink(role);
		// The object leaves whatever held it under the opposite role, which moves it to the new
		// owner for owning links.
		if ((flags & OTHER_ONE) != 0)
			o.unlink(opposite);
		// Only the first link of a role stores opposite and flags; later flags still drive the
		// steps above but are not stored.
		links.computeIfAbsent(role, r -> new Ends(opposite, flags)).add(o);
		o.links.computeIfAbsent(opposite, r -> new Ends(role, mirror(flags))).add((MIRObject) this);
		return true;
	}

	final boolean unlink(String role, Object o)
	{
		Ends e = links.get(role);
		// False when o is not under the role; otherwise both ends are removed.
		if (e == null || !e.remove(o))
			return false;
		((MIR_Object) o).ends(e.opposite).remove(this);
		return true;
	}

	final boolean unlink(String role)
	{
		// Iterates a copy because each unlink removes from the list. Always true; the role's entry
		// stays, empty, with its flags.
		for (MIRObject o : new ArrayList<>(ends(role)))
			unlink(role, o);
		return true;
	}

	final MIRObject one(String role)
	{
		Ends e = ends(role);
		// The first object added, or null.
		return e.isEmpty() ? null : e.get(0);
	}

	@SuppressWarnings("unchecked")
	final <T> List<T> list(String role)
	{
		// A copy: changing it does not change the links.
		return (List<T>) new ArrayList<>(ends(role));
	}

	/** The objects of the role ordered by their position; those of the same position in the order they were added. */
	@SuppressWarnings("unchecked")
	final <T> List<T> byPosition(String role)
	{
		List<MIR_Object> l = list(role);
		// An unset Position counts as 0.
		l.sort((a, b) -> Short.compare(a.get("Position", (short) 0), b.get("Position", (short) 0)));
		return (List<T>) l;
	}

	final <T> Iterator<T> iter(String role)
	{
		// Iterates a copy, so remove() on it unlinks nothing.
		return this.<T> list(role).iterator();
	}

	final <T> SortedSet<T> sorted(String role)
	{
		return sorted(role, MIRObjectCollections.ORDER);
	}

	@SuppressWarnings("unchecked")
	final <T> SortedSet<T> sorted(String role, Comparator<MIR_Object> order)
	{
		// first() and last() of an empty set give null, as callers test
		SortedSet<MIRObject> s = new TreeSet<MIRObject>(order)
		{
			public MIRObject first() { return isEmpty() ? null : super.first(); }

			public MIRObject last() { return isEmpty() ? null : super.last(); }
		};
		// A copy; objects the order compares as equal appear once, as in any TreeSet.
		s.addAll(ends(role));
		return (SortedSet<T>) s;
	}

	final int count(String role)
	{
		return ends(role).size();
	}

	final boolean has(String role, Object o)
	{
		return ends(role).contains(o);
	}

	/** The object of the role with the given name (compared as MIRObjectCollections says). */
	final MIRObject named(String role, String name)
	{
		// First match in adding order; an unset name counts as empty.
		for (MIRObject o : ends(role))
			if (MIRObjectCollections.same(o.get("Name", ""), name))
				return o;
		return null;
	}

	/** Gives o a name that no other object under the role holds; true when the name changed. */
	final boolean rename(String role, MIRObject o, char separator)
	{
		// Tries the name, then name+separator+1, +2 and so on: with "Col" and "Col_1" taken it
		// gives "Col_2". A name held only by o counts as free, and the name is set even when
		// unchanged.
		String name = o.get("Name", ""), n = name;
		for (int i = 1; named(role, n) != null && named(role, n) != o; i++)
			n = name + separator + i;
		o.set("Name", n);
		return !n.equals(name);
	}

	/** Makes the name unique among the objects its owner holds under the same role. */
	final void renameUnique(char separator)
	{
		// The first owning link decides; an object with no owner is left as it is.
		for (Ends e : links.values())
			if ((e.flags & OWNED) != 0 && !e.isEmpty())
			{
				e.get(0).rename(e.opposite, (MIRObject) this, separator);
				return;
			}
	}

	/** The owner: the object at the other end of a link that owns this one. */
	final MIRObject owner()
	{
		// When several roles mark an owner, the first role used wins.
		for (Ends e : links.values())
			if ((e.flags & OWNED) != 0 && !e.isEmpty())
				return e.get(0);
		return null;
	}

	/** The objects this one owns, role by role, in the order they were added. */
	final List<MIRObject> owned()
	{
		// A new list each call; roles without OWNS are left out.
		List<MIRObject> l = new ArrayList<>();
		for (Ends e : links.values())
			if ((e.flags & OWNS) != 0)
				l.addAll(e);
		return l;
	}

	/** Removes every link of this object, on both ends. */
	final void unlinkAll()
	{
		// Every role stays as an empty entry afterwards.
		for (String role : new ArrayList<>(links.keySet()))
			unlink(role);
	}

	/** Whether two objects of the given type have the same values. */
	public static boolean isSimilar(MIRObject a, MIRObject b, short type)
	{
		// Stored values only, in any order; links are not compared. Two nulls are similar, one
		// null is not.
		return a == b || a != null && b != null && a.isInstanceOf(type) && b.isInstanceOf(type) && a.values.equals(b.values);
	}

	public static boolean isInstanceOf(short type, short superType)
	{
		Class<?> t = MIRElementType.getJavaClass(type), s = MIRElementType.getJavaClass(superType);
		// A type with no Java class gives false.
		return t != null && s != null && s.isAssignableFrom(t);
	}
}
