package MITI.bridges.mimb;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.MultiModelExport;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRMix;
import MITI.sdk.MIRModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.text.BridgeOptionLiteral;

import java.io.File;

/**
 * The multi-model file bridge (its id in MIRModelBridges): a directory of models in the program's
 * own XML model files (MultiModel.xml and a file per model in the folder of parameter Directory),
 * read or written as they are.
 */
public class MultiModelXmlBridge extends JavaBridge implements MultiModelImport, MultiModelExport
{
	public static final BridgeOptionLiteral BP_DIRECTORY = new BridgeOptionLiteral("Directory", BridgeOptionLiteral.BridgeOptionType.DIRECTORY, null, null);

	@Override
	public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager manager) throws MIRException
	{
		File directory = new File(options.getValue(BP_DIRECTORY, true));
		MIRMixManager source = new MIRMixManager(directory);
		// The directory model comes from the multi-model file in that folder.
		MIRModel model = source.readFile(source.getMultiModelFile());
		if (!(model instanceof MIRDirectoryStructureModel))
			throw new MIRException(directory + " holds no directory of models");
		// Each model file is copied from the source folder into the caller's manager before the
		// directory model is returned.
		copyModels((MIRDirectoryStructureModel) model, source, manager);
		return (MIRDirectoryStructureModel) model;
	}

	@Override
	public void run(MIRDirectoryStructureModel model, BridgeOptions options, MIRMixManager manager) throws MIRException
	{
		File directory = new File(options.getValue(BP_DIRECTORY, true));
		// Created first so that a new target folder can be written.
		directory.mkdirs();
		MIRMixManager target = new MIRMixManager(directory);
		// The model files are copied before the directory model is written.
		copyModels(model, manager, target);
		target.writeFile(directory, model);
	}

	/** The model file of each content that has one, from beside the one manager's file to beside the other's. */
	private static void copyModels(MIRDirectoryStructureModel model, MIRMixManager from, MIRMixManager to) throws MIRException
	{
		// Contents with no file name, or whose file does not exist, are skipped rather than
		// failing the copy.
		for (MIRContent content : MIRMix.contents(model))
			if (!MIRMix.fileName(content).isEmpty() && from.getFile(content).exists())
				to.copyModel(content, from.getFile(content));
	}
}
