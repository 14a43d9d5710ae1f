/*
 * Converts a database output component into a writer transformation. A subclass supplies the
 * connection properties. The component's FLOW schema is converted twice, once as the input data
 * set and once as the table data set. The table is named by the evaluated table name, placed in
 * the schema's package of the writer's store connection, and fed from the input by one classifier
 * map.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.ConnectionTypeWrapper;
import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.Processor.TalendHelper;
import MITI.bridges.Talend.Import.files.GenericFileReader;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRWriterTransformation;

import java.util.List;

/** A component writing a database table: its schema flows in (an input data set) and into the table, column by column. */
public abstract class GenericDatabaseWriter extends AbstractComponentConverter
{
	protected abstract AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter node);

	@Override
	protected MIRTransformation createMirTransformation(INodeType talendNode)
	{
		return new MIRWriterTransformation();
	}

	@Override
	protected void internalConvert(MIRTransformation mirTransformation, INodeType talendNode, MIRDiModel mirModel)
	{
		AbstractConnectionProperties connection = getConnectionProperties(this);
		MIRWriterTransformation writer = (MIRWriterTransformation) mirTransformation;
		IMetadata schema = talendNode.getOutputMetadataType("FLOW");
		MIRTransformationDataSet input = (MIRTransformationDataSet) convertToDataSet(mirModel, false, new MIRTransformationDataSet(), schema, talendNode);
		MIRConnectionDataSet table = (MIRConnectionDataSet) convertToDataSet(mirModel, true, new MIRConnectionDataSet(), schema, talendNode);
		// With no input data set nothing is added to the writer, not even the table already
		// converted.
		if (input == null)
			return;
		List<ConnectionTypeWrapper> in = talendNode.getInputDataConnections();
		// Naming the input after the first incoming connection's label lets the loader find it by
		// label when it links connection flows.
		if (!in.isEmpty())
			input.setName(in.get(0).getLabel());
		writer.addInputTransformationDataSet(input);
		String tableName = evaluate(connection.getTableName());
		table.setName(tableName);
		writer.addConnectionDataSet(table);
		// Runs before the next line, which looks up the store connection by the writer's
		// connection name.
		connection.setTransformationSystemData(mirModel, writer);
		GenericFileReader.getPackage(mirModel.getStoreConnection(writer.getConnectionName()), connection.getSchemaName()).addClassifier(table);
		MIRClassifierMap map = TalendHelper.connectDataset(input, table, null);
		map.setName(tableName);
		map.setOperation(tableName);
		writer.addClassifierMap(map);
	}
}
