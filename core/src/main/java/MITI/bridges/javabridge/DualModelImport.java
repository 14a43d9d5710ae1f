package MITI.bridges.javabridge;

import MITI.MIRException;

/** An import bridge that builds one model or a directory of models, as its options decide. */
public interface DualModelImport extends ModelImport, MultiModelImport
{
	/**
	 * Decides which of the two inherited run methods applies for these options.
	 */
	boolean isMultiModel(BridgeOptions options) throws MIRException;
}
