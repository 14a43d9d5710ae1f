package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.mix.MIRMixManager;

/** An export bridge of a directory of models. */
public interface MultiModelExport
{
	void run(MIRDirectoryStructureModel model, BridgeOptions options, MIRMixManager manager) throws MIRException;
}
