package MITI.sdk;

public class MIRTypeValue extends MIRModelObject
{
	public boolean isSimilar(MIRTypeValue other) { return other != null && values.equals(other.values); }
}
