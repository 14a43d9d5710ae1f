/*
 * Holds two final values and compares pairs by those values, so a pair can serve as a hash map
 * key.
 */
package MITI.util;

import java.util.Objects;

/** Two values; equal when both values are equal. */
public class Pair<A, B>
{
	public final A obj1;
	public final B obj2;

	public Pair(A obj1, B obj2)
	{
		this.obj1 = obj1;
		this.obj2 = obj2;
	}

	@Override
	public boolean equals(Object o)
	{
		// The type arguments are not checked: only the two values matter, and null equals null.
		return o instanceof Pair && Objects.equals(obj1, ((Pair<?, ?>) o).obj1) && Objects.equals(obj2, ((Pair<?, ?>) o).obj2);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(obj1, obj2);
	}

	@Override
	public String toString()
	{
		return "(" + obj1 + ", " + obj2 + ")";
	}
}
