package MITI.sdk.mix;

import MITI.MIRException;
import MITI.sdk.MIRMix;
import MITI.sdk.MIRObject;

import java.io.File;

/** Writes an object, with all it is linked to, as a model file. */
public class MIRMIXExport
{
	protected final byte mode;

	public MIRMIXExport(byte mode)
	{
		this.mode = mode;
	}

	/**
	 * Reads no state of its own, so one instance can write many files.
	 */
	public void run(File file, MIRObject root) throws MIRException
	{
		MIRMix.write(file, root);
	}
}
