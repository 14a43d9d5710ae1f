package MITI.bridges.mimb;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelExport;
import MITI.bridges.javabridge.ModelImport;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.text.BridgeOptionLiteral;

import java.io.File;

/**
 * The model file bridge (its id in MIRModelBridges): one model in the program's own XML model file
 * (parameter File), read or written as it is.
 */
public class ModelXmlBridge extends JavaBridge implements ModelImport, ModelExport
{
	public static final BridgeOptionLiteral BP_FILE = new BridgeOptionLiteral("File", BridgeOptionLiteral.BridgeOptionType.FILE, null, null);

	@Override
	public MIRStoreModel run(BridgeOptions options) throws MIRException
	{
		File file = new File(options.getValue(BP_FILE, true));
		MIRModel model = new MIRMixManager(file).readFile(file);
		// Anything other than a single store model, such as a directory of models, is refused.
		if (!(model instanceof MIRStoreModel))
			throw new MIRException(file + " holds no single model");
		return (MIRStoreModel) model;
	}

	@Override
	public void run(MIRStoreModel model, BridgeOptions options, MIRMixManager manager) throws MIRException
	{
		File file = new File(options.getValue(BP_FILE, true));
		// The file is written through a manager rooted at the file itself.
		new MIRMixManager(file).writeFile(file, model);
	}
}
