package MITI.bridges.Talend.Import.files;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.bridges.Talend.Import.Processor.TalendHelper;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRTransformation;

import java.util.Collection;
import java.util.Map;

/**
 * A component that moves data from one place to another (e.g. a bulk load of a staged file into a
 * table): for each pair of connections, the component's schema is read at the source and written
 * at the target, column by column.
 */
public abstract class GenericMoveFile extends AbstractComponentConverter
{
	/**
	 * Each entry pairs one move: the key is the source side and the value is the target side.
	 */
	public abstract Collection<Map.Entry<FileConnection.GenericMoveFileConnection, FileConnection.GenericMoveFileConnection>> getConnections(INodeType node);

	@Override
	protected MIRTransformation createMirTransformation(INodeType talendNode)
	{
		return new MIRGenericConnectedTransformation();
	}

	@Override
	protected void internalConvert(MIRTransformation mirTransformation, INodeType talendNode, MIRDiModel mirModel)
	{
		MIRGenericConnectedTransformation transformation = (MIRGenericConnectedTransformation) mirTransformation;
		// Both sides are built from this one FLOW schema, so the source and target data sets have
		// the same columns.
		IMetadata schema = talendNode.getOutputMetadataType("FLOW");
		for (Map.Entry<FileConnection.GenericMoveFileConnection, FileConnection.GenericMoveFileConnection> move : getConnections(talendNode))
		{
			MIRConnectionDataSet source = table(mirModel, transformation, schema, move.getKey(), false);
			MIRConnectionDataSet target = table(mirModel, transformation, schema, move.getValue(), true);
			// A move is skipped when either side has no data set, so a classifier map always has
			// both ends.
			if (source == null || target == null)
				continue;
			MIRClassifierMap map = TalendHelper.connectDataset(source, target, null);
			// The map is named after the target, e.g. the table the file is loaded into.
			map.setName(target.getName());
			transformation.addClassifierMap(map);
		}
	}

	/** The table of one side: a file by its path, a database table by its name, in the package of its store connection. */
	private MIRConnectionDataSet table(MIRDiModel mirModel, MIRGenericConnectedTransformation transformation, IMetadata schema, FileConnection.GenericMoveFileConnection side, boolean target)
	{
		// Each call builds a fresh data set, so the source and target never share column objects.
		MIRConnectionDataSet table = (MIRConnectionDataSet) convertToDataSet(mirModel, true, new MIRConnectionDataSet(), schema, _node);
		if (table == null || side.fileConnection == null)
			return null;
		side.fileConnection.setTransformationSystemData(mirModel, transformation);
		// A file side is named by its component name, and a database side by its evaluated table
		// name.
		table.setName(side.fileConnection instanceof FileConnection ? side.componentName : evaluate(side.fileConnection.getTableName()));
		table.setNativeType(side.componentName);
		transformation.addConnectionDataSet(table);
		GenericFileReader.getPackage(mirModel.getStoreConnection(transformation.getConnectionName()), "").addClassifier(table);
		// Only the target side's store is registered as a destination, so lineage runs from source
		// to target.
		if (target)
			mirModel.addDestinationStoreConnection(mirModel.getStoreConnection(transformation.getConnectionName()));
		return table;
	}
}
