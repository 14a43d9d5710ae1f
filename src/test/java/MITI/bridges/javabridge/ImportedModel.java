package MITI.bridges.javabridge;

import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;

/** The model of a multi-model import read back from its model file, and the reader that loads its sub-models. */
public record ImportedModel(MIRMixManager reader, MIRDirectoryStructureModel model)
{
	/** Runs the import as JavaBridge does, writing the model to the file, and reads the file back with a new reader. */
	public static ImportedModel run(MultiModelImport bridge, BridgeOptions options, File file) throws Exception
	{
		// The writing manager is dropped and a new reader opens the file, so sub-models load only
		// from what was written.
		MIRMixManager manager = new MIRMixManager(file);
		manager.writeFile(file, bridge.run(options, manager));
		MIRMixManager reader = new MIRMixManager(file);
		return new ImportedModel(reader, (MIRDirectoryStructureModel) reader.readFile(file));
	}
}
