package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.DataQualityOptions;

/** A bridge that profiles and samples the data of the objects its options name. */
public interface DataProfiler
{
	/**
	 * The data quality options decide whether to profile or sample, and the row limits.
	 */
	void profile(BridgeOptions options, DataQualityOptions dataQualityOptions) throws MIRException;
}
