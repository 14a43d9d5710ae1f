package MITI.util;

/** Two values; equal when both values are equal. */
public class Tuple<A, B> extends Pair<A, B>
{
	/**
	 * Tuple adds no fields, so equality and hashing come from Pair alone.
	 */
	public Tuple(A obj1, B obj2)
	{
		super(obj1, obj2);
	}
}
