package MITI.sdk;

/** Creates an object of the class an element type number names. */
public class MIRAllClasses
{
	public static MIRObject createMIRObject(short type)
	{
		Class<? extends MIRObject> c = MIRElementType.getJavaClass(type);
		try
		{
			// An unknown type number, or a class with no usable no-argument constructor, gives
			// null instead of throwing.
			return c == null ? null : c.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			return null;
		}
	}
}
