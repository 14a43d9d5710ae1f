package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.mix.MIRMixManager;

/** An import bridge that builds a directory of models, written through the mix manager. */
public interface MultiModelImport
{
	/**
	 * Returns the directory; the models themselves are written through the manager.
	 */
	MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager manager) throws MIRException;
}
