package MITI.sdk.profiles.impl.memory.simple;

import MITI.MIRException;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRModel;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.profiles.ProfileLinkProcessor;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.impl.memory.ProfilerImpl;

/**
 * The profiler that goes through a directory's sub-models one at a time (see MultiModelProfiler):
 * its links come through iterate, pushed to the processor.
 */
public class ProfilerSimpleImpl extends ProfilerImpl
{
	public ProfilerSimpleImpl(MIRModel model, MIRMixCache cache) throws MIRException
	{
		super(model, cache);
	}

	@Override
	public void iterate(ProfiledObject root, ProfileLinkProcessor processor) throws MIRException
	{
		// Only a directory structure model is split into sub-models. Every other root is profiled
		// whole by the base profiler.
		if (root.getObject() instanceof MIRDirectoryStructureModel)
			new MultiModelProfiler(this, root).iterate(processor);
		else
			super.iterate(root, processor);
	}
}
