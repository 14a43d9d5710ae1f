/*
 * Transformation that holds connection data sets with OWNS under a role whose reverse,
 * ConnectedTransformation, is what MIRConnectionDataSet.getConnectedTransformation reads. Sets can
 * be looked up by name, counted, listed sorted, or unlinked one at a time.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRConnectedTransformation extends MIRTransformation
{
	public boolean addConnectionDataSet(MIRConnectionDataSet value) { return link("ConnectionDataSet", value, "ConnectedTransformation", OTHER_ONE | OWNS); }
	public MIRConnectionDataSet getConnectionDataSet(String name) { return (MIRConnectionDataSet) named("ConnectionDataSet", name); }
	public int getConnectionDataSetCount() { return count("ConnectionDataSet"); }
	public SortedSet<MIRConnectionDataSet> getConnectionDataSets() { return sorted("ConnectionDataSet"); }
	public boolean removeConnectionDataSet(MIRConnectionDataSet value) { return unlink("ConnectionDataSet", value); }
}
