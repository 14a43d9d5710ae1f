package MITI.sdk.mix;

import MITI.MIRException;
import MITI.sdk.MIRMix;
import MITI.sdk.MIRModel;

import java.io.File;

/** Reads a model file written by MIRMixManager or MIRMIXExport. */
public class MIRMIXImport
{
	public static MIRModel load(File file) throws MIRException
	{
		// Null types read everything; a file whose root is not a model ends in ClassCastException.
		return (MIRModel) MIRMix.read(file, null);
	}

	/** Reads only the model and its objects of the given element types (with their subtypes). */
	public static MIRModel sparseLoad(File file, short[] types) throws MIRException
	{
		return (MIRModel) MIRMix.read(file, types);
	}
}
