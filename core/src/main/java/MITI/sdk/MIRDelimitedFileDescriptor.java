/*
 * Flat-file descriptor that sets a delimiter, an escape character and a preserve-delimiters flag
 * as properties, with no getters in this class.
 */
package MITI.sdk;

public class MIRDelimitedFileDescriptor extends MIRFlatFileDescriptor
{
	public void setDelimiter(String value) { set("Delimiter", value); }
	public void setEscapeCharacter(String value) { set("EscapeCharacter", value); }
	public void setPreserveDelimiters(boolean value) { set("PreserveDelimiters", value); }
}
