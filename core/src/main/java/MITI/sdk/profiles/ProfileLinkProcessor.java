package MITI.sdk.profiles;

import MITI.MIRException;

/** Receives the links a profiler reports. */
public interface ProfileLinkProcessor
{
	/**
	 * An exception thrown here stops iterate, and no later link is handed over.
	 */
	void process(ProfileLink profileLink) throws MIRException;
}
