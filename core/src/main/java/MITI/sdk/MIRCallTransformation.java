/*
 * Connected transformation that also reads its linked output connection data sets as a sorted set.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRCallTransformation extends MIRGenericConnectedTransformation
{
	public SortedSet<MIRConnectionDataSet> getOutputConnectionDataSets() { return sorted("OutputConnectionDataSet"); }
}
