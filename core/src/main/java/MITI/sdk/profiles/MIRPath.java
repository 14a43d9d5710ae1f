package MITI.sdk.profiles;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The paths of the profiles, read on the model SDK's public members: a step "X" of "X/Y" follows the
 * role X, through getXs(), else getXIterator(), else getX() (an object, a collection, an iterator or
 * an array); "@x" reads the value of getX() or isX().
 */
public final class MIRPath
{
	private MIRPath()
	{
	}

	/** The objects reached from o by the steps of the path, in order, each once. */
	public static List<Object> follow(Object o, String path)
	{
		// The start object is the only member before the first step, so a null or empty path
		// returns just o.
		List<Object> current = new ArrayList<>();
		current.add(o);
		if (path == null || path.isEmpty())
			return current;
		// Each step maps every current object to what its role yields, flattened into one list.
		for (String step : path.split("/"))
		{
			List<Object> next = new ArrayList<>();
			// Kept by identity: each object is listed once per step, where first reached, while
			// equal but distinct objects both stay. Two A's sharing one B give one B for "A/B".
			Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
			for (Object c : current)
				for (Object r : spread(role(c, step)))
					if (seen.add(r))
						next.add(r);
			current = next;
		}
		return current;
	}

	/** The value a path "A/@x" (or "@x") reads from o: x of the first object A reaches; null when none. */
	public static Object value(Object o, String path)
	{
		int at = path.lastIndexOf('@');
		// The step after the last '@' has its first letter raised: "A/@name" reads getName(), else
		// isName().
		String name = Character.toUpperCase(path.charAt(at + 1)) + path.substring(at + 2);
		// The part before "/@" is followed first; "@x" alone reads o itself. A path like "A@x",
		// with '@' not after a '/', loses its last character before the '@'.
		List<Object> on = follow(o, at > 0 ? path.substring(0, at - 1) : null);
		if (on.isEmpty())
			return null;
		// isX() is tried only when getX() yields null, is missing or fails.
		Object v = call(on.get(0), "get" + name);
		return v != null ? v : call(on.get(0), "is" + name);
	}

	private static Object role(Object o, String role)
	{
		// The first getter that exists wins, even when it returns null.
		for (String m : new String[] { "get" + role + "s", "get" + role + "Iterator", "get" + role })
			if (has(o, m))
				return call(o, m);
		return null;
	}

	private static boolean has(Object o, String method)
	{
		try
		{
			// Only public methods with no parameters count, inherited ones included.
			o.getClass().getMethod(method);
			return true;
		}
		catch (NoSuchMethodException e)
		{
			return false;
		}
	}

	private static Object call(Object o, String method)
	{
		try
		{
			// Any reflective or runtime failure reads as null, so a failing getter looks the same
			// as an absent value.
			return o.getClass().getMethod(method).invoke(o);
		}
		catch (ReflectiveOperationException | RuntimeException e)
		{
			return null;
		}
	}

	/**
	 * null gives an empty list. A value that is not a collection, iterator or array, a Map
	 * included, becomes one element.
	 */
	private static List<Object> spread(Object v)
	{
		List<Object> l = new ArrayList<>();
		if (v instanceof Collection)
			l.addAll((Collection<?>) v);
		else if (v instanceof Iterator)
			((Iterator<?>) v).forEachRemaining(l::add);
		else if (v != null && v.getClass().isArray())
			for (int i = 0; i < Array.getLength(v); i++)
				l.add(Array.get(v, i));
		else if (v != null)
			l.add(v);
		return l;
	}
}
