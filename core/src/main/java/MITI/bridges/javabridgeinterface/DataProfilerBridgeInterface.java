package MITI.bridges.javabridgeinterface;

import MITI.MIRException;
import MITI.util.log.MIRLogger;

/** A bridge interface that also profiles the data of the objects its bridge imports. */
public interface DataProfilerBridgeInterface
{
	/**
	 * The objects to profile and what to do with them come from dataQualityOptions.
	 */
	void runDataQuality(String bridgeName, MimbOptions options, BridgeEnvironment environment, DataQualityOptions dataQualityOptions, MIRLogger logger)
		throws MIRException;
}
