/*
 * Adds write-only prefix and suffix lengths, as ints, to a flat file descriptor.
 */
package MITI.sdk;

public class MIRFixedWidthFileDescriptor extends MIRFlatFileDescriptor
{
	public void setPrefixLength(int value) { set("PrefixLength", value); }
	public void setSuffixLength(int value) { set("SuffixLength", value); }
}
