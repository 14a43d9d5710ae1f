package MITI.bridges.Talend.Import.parameter;

import MITI.EtlBridgeLib.parameterProcessor.ParameterFileWriter;
import MITI.bridges.Talend.Import.ComponentPropertyOverride;
import MITI.bridges.Talend.Import.DirectoryProcessor;
import MITI.bridges.Talend.Import.MIRTalendImport;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRParameterDefinition;

/** Writes the parameters of a job or context to "Folder display name/name.yaml"; the bridge's internal ones only when asked for. */
public class TalendParameterFilesWriter extends ParameterFileWriter
{
	@Override
	protected String getModelFilePath(MIRDiModel model)
	{
		// The folder comes from the model's native type, so all jobs or contexts of one type share
		// a folder.
		return DirectoryProcessor.TalendFolderType.getFolderType(model.getNativeType()).getDisplayName() + "/" + model.getName();
	}

	@Override
	protected boolean isPrintableParameter(MIRParameterDefinition definition)
	{
		// An internal parameter passes only when the output-internal-parameters option is set; any
		// other parameter always passes.
		return !ComponentPropertyOverride.isInternalParameterName(definition.getName()) || MIRTalendImport._options.isOutputInternalParameters();
	}
}
