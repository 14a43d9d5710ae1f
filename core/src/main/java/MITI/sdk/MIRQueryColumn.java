/*
 * A feature whose copy constructor takes the source's values but not its links.
 */
package MITI.sdk;

public class MIRQueryColumn extends MIRFeature
{
	public MIRQueryColumn() { }
	public MIRQueryColumn(MIRQueryColumn from) { setFrom(from); }
}
