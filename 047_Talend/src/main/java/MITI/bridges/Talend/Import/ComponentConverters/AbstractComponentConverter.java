package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.IColumn;
import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.MIRTalendImport;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;
import MITI.bridges.Talend.Import.TypeImporter;
import MITI.bridges.Talend.Import.files.GenericFileReader;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;

/**
 * Turns a node of a job into a transformation of the job's model. The converter of a component is
 * the class named after it in this package, DatabaseComponents or files; GenericComponent else.
 */
public abstract class AbstractComponentConverter
{
	/**
	 * Searched in this order, so a class in an earlier package hides a same-named one in a later
	 * package.
	 */
	private static final String[] PACKAGES = { "MITI.bridges.Talend.Import.ComponentConverters.", "MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.",
		"MITI.bridges.Talend.Import.files." };

	protected INodeType _node;
	protected MIRDiModel model;
	public ContextProcessor contextProcessor;
	public ProjectStructure.ProjectItem parentJobItem;

	public static AbstractComponentConverter create(String componentName)
	{
		for (String p : PACKAGES)
			try
			{
				// The component name is used as a simple class name, e.g. tMap in the first
				// package.
				Class<?> c = Class.forName(p + componentName);
				// A class that exists but is not a concrete converter is skipped, and the search
				// goes on.
				if (AbstractComponentConverter.class.isAssignableFrom(c) && !java.lang.reflect.Modifier.isAbstract(c.getModifiers()))
					return (AbstractComponentConverter) c.getDeclaredConstructor().newInstance();
			}
			catch (ReflectiveOperationException | LinkageError e)
			{
				// not this package
			}
		// A component without its own converter, or whose converter fails to load or construct,
		// gets the generic one.
		return new GenericComponent();
	}

	public INodeType getNode()
	{
		return _node;
	}

	public MIRDiModel getModel()
	{
		return model;
	}

	protected abstract MIRTransformation createMirTransformation(INodeType talendNode);

	protected abstract void internalConvert(MIRTransformation mirTransformation, INodeType talendNode, MIRDiModel mirModel);

	/** The transformation of the node, in the model; the tables a reader or writer reads or writes go into the package of its store connection. */
	public MIRTransformation convert(INodeType node, MIRDiModel mirModel, ContextProcessor context, ProjectStructure.ProjectItem job)
	{
		// Set before createMirTransformation, so subclasses can read parameters from the first
		// step. A converter holds the state of one node at a time.
		_node = node;
		model = mirModel;
		contextProcessor = context;
		parentJobItem = job;
		MIRTransformation transformation = createMirTransformation(node);
		// Set after creation, so these override any name or native type createMirTransformation
		// gave.
		transformation.setName(node.getId());
		transformation.setNativeType(node.getComponentName());
		mirModel.addTransformation(transformation);
		internalConvert(transformation, node, mirModel);
		// Looked up after internalConvert, once the transformation may have its connection name.
		MIRStoreConnection store = mirModel.getStoreConnection(transformation.getConnectionName());
		if (transformation instanceof MIRConnectedTransformation && store != null)
			for (MIRConnectionDataSet table : ((MIRConnectedTransformation) transformation).getConnectionDataSets())
				if (table.getConnectionDataPackage() == null)
					GenericFileReader.getPackage(store, "").addClassifier(table);
		return transformation;
	}

	/** A parameter's value as written (an expression); "" when the node has no such parameter. */
	public String getRawParameterValue(String name)
	{
		INodeParameter p = _node.getParameter(name);
		return p == null ? "" : p.getValue();
	}

	/** A parameter's value evaluated in the job's context, its quotes removed; "" when the node has no such parameter. */
	public String getParameterValue(String name)
	{
		return evaluate(getRawParameterValue(name));
	}

	public String evaluate(String expression)
	{
		// Without a context processor the expression is returned unchanged, quotes included.
		String value = contextProcessor == null ? expression : contextProcessor.parseContextEntries(_node, expression);
		// A null from context parsing becomes "".
		return value == null ? "" : contextProcessor == null ? value : contextProcessor.removeQuotes(_node, value);
	}

	/** Fills a data set with the columns of a schema (connection data attributes or transformation data attributes); null for no schema. */
	protected MIRClassifier convertToDataSet(MIRDiModel mirModel, boolean isConnection, MIRClassifier dataSet, IMetadata metadata, INodeType talendNode)
	{
		if (metadata == null)
			return null;
		dataSet.setName(metadata.getName());
		for (IColumn column : metadata.getColumns())
		{
			MIRFeature feature = isConnection ? new MIRConnectionDataAttribute() : new MIRTransformationDataAttribute();
			feature.setName(column.getName());
			// Positions are 1-based and continue after the data set's existing features: with two
			// already present, the next one gets 3.
			feature.setPosition((short) (dataSet.getFeatureCount() + 1));
			feature.setDescription(column.getComment());
			feature.addType(TypeImporter.importType(MIRTalendImport.mirTypeConverter, mirModel, column.getType(), column.getLength(), column.getPrecision(), column.getDefaultValue()));
			dataSet.addFeatureUniqueName(feature);
		}
		return dataSet;
	}
}
