/*
 * Holds flat file descriptor settings through setters only. Each setter stores its value under a
 * key matching its name, and this class has no getters.
 */
package MITI.sdk;

public class MIRFlatFileDescriptor extends MIRModelObject
{
	public void setCodePage(String value) { set("CodePage", value); }
	public void setDateFormat(String value) { set("DateFormat", value); }
	public void setDecimalSeparator(String value) { set("DecimalSeparator", value); }
	public void setFirstRowsToSkip(int value) { set("FirstRowsToSkip", value); }
	public void setNullCharacterString(String value) { set("NullCharacterString", value); }
	public void setTrimSpaces(boolean value) { set("TrimSpaces", value); }
}
