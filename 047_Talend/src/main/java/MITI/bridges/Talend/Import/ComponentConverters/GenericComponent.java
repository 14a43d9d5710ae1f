/*
 * Converts a component with no specific converter into a generic transformation. Each incoming
 * schema becomes an input data set named after its incoming connection's label. Each outgoing
 * schema becomes an output data set with its own classifier map, and every input is connected into
 * every output's map through TalendHelper.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.ConnectionTypeWrapper;
import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.Processor.TalendHelper;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.List;

/**
 * A component with no converter of its own: its incoming flows become input data sets (by their
 * labels), its schemas output data sets, each fed from the inputs by column name.
 */
public class GenericComponent extends AbstractComponentConverter
{
	@Override
	protected MIRTransformation createMirTransformation(INodeType talendNode)
	{
		return new MIRGenericTransformation();
	}

	@Override
	protected void internalConvert(MIRTransformation mirTransformation, INodeType talendNode, MIRDiModel mirModel)
	{
		List<ConnectionTypeWrapper> connections = talendNode.getInputDataConnections();
		List<IMetadata> inputs = talendNode.getInputMetadataList();
		// Inputs are paired by index with the incoming connections, so the two lists must be in
		// the same order and the connection list must be at least as long.
		for (int i = 0; i < inputs.size(); i++)
		{
			MIRTransformationDataSet input = (MIRTransformationDataSet) convertToDataSet(mirModel, false, new MIRTransformationDataSet(), inputs.get(i), talendNode);
			input.setName(connections.get(i).getLabel());
			mirTransformation.addInputTransformationDataSetUniqueName(input);
		}
		for (IMetadata metadata : talendNode.getOutputMetadataList(null))
		{
			MIRTransformationDataSet output = (MIRTransformationDataSet) convertToDataSet(mirModel, false, new MIRTransformationDataSet(), metadata, talendNode);
			mirTransformation.addOutputTransformationDataSetUniqueName(output);
			MIRClassifierMap map = new MIRClassifierMap();
			map.setName(output.getName());
			map.addDestinationClassifier(output);
			mirTransformation.addClassifierMap(map);
			// Reads back the inputs added above: with two inputs and three outputs, each of the
			// three maps gets both inputs.
			for (MIRTransformationDataSet input : mirTransformation.getInputTransformationDataSets())
				TalendHelper.connectDataset(input, output, map);
		}
	}
}
