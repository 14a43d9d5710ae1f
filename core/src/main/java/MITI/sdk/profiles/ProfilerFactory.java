package MITI.sdk.profiles;

import MITI.MIRException;
import MITI.sdk.MIRModel;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.profiles.impl.memory.ProfilerImpl;
import MITI.sdk.profiles.impl.memory.simple.ProfilerSimpleImpl;

/** Creates the profiler of a model. */
public class ProfilerFactory
{
	/** The profiler holding the whole model set in memory. */
	public static Profiler create(MIRModel model, MIRMixCache cache) throws MIRException
	{
		// Loads the profiles first and throws when they cannot be read.
		return new ProfilerImpl(model, cache);
	}

	/**
	 * The profiler that goes through the sub-models of a directory one at a time, the ones supplying
	 * others first, and stitches them afterwards: it copes with contents supplying each other in a loop.
	 */
	public static Profiler createExtended(MIRModel model, MIRMixCache cache) throws MIRException
	{
		return new ProfilerSimpleImpl(model, cache);
	}
}
