package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.sdk.MIRStoreModel;

/** An import bridge that builds one model. */
public interface ModelImport
{
	/**
	 * Returns the single model built from these options.
	 */
	MIRStoreModel run(BridgeOptions options) throws MIRException;
}
