package MITI.EtlBridgeLib;

import MITI.EtlBridgeLib.executionScript.ExecutionScript;
import MITI.EtlBridgeLib.parameterProcessor.MIRParameterFinder;
import MITI.EtlBridgeLib.parameterProcessor.MIRParameterFinder.Positions;
import MITI.EtlBridgeLib.parameterProcessor.MIRPredefinedParameterFinder;
import MITI.MIRException;
import MITI.bridges.javabridge.JavaBridge;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.sdk.*;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.MiscParams;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Runs the designs of a directory structure: each executable design content (e.g. a workflow) is
 * walked down its embeddings, and each design reached that does the work (e.g. a mapping) gets a
 * runtime content under the executable one, holding a copy of its model in which the parameters
 * are resolved along the call stack, the store connections are bound to the store contents of the
 * directory, and the feature map expressions are parsed into lineage.
 */
public class DesignTreeProcessor
{
	/** Whether the SQL override of a reader or writer is kept beside its connection data set. */
	public enum SqlOverrideType
	{
		NONE, BOTH
	}

	/** One level of the call stack: the embedding that called a design, and the design's model. */
	public static class CallStackEntry
	{
		private final MIRDiEmbedding embedding;
		private final MIRDiModel model;
		private final CallStackEntry prev;
		private CallStackEntry next;

		public CallStackEntry(MIRDiEmbedding embedding, MIRDiModel model, CallStackEntry prev)
		{
			this.embedding = embedding;
			this.model = model;
			this.prev = prev;
			if (prev != null)
				prev.next = this;
		}

		public MIRDiEmbedding getEmbedding()
		{
			return embedding;
		}

		public MIRDiModel getModel()
		{
			return model;
		}

		public CallStackEntry getPrev()
		{
			return prev;
		}

		public CallStackEntry getNext()
		{
			return next;
		}
	}

	/** The expressions that could not be parsed, counted by connection. */
	public static class ParseErrorEntry
	{
		public String imvConnectionName;
		public String imvStoreSystemType;
		public int imvErrorCount;
	}

	/** Names of unresolved parameters, each with the link paths of the elements that use it. */
	protected static Map<String, ArrayList<String>> gsvLoggedEmptyParams = new TreeMap<String, ArrayList<String>>();

	protected final JavaBridge imvBridge;
	protected final MIRLogger imvLogger;
	protected final MIRMixManager imvMixManager;
	protected ArrayList<MIRParameterFinder> imvParameterFinder;
	protected final int imvContentFormat;
	protected final MIRDirectoryStructureModel imvDirectory;
	protected final String imvMiscellaneous;
	protected final SqlOverrideType imvSqlOverrideType;
	protected boolean imvExecuteEmptyDesigns = false;
	protected boolean imvDoNativeIdClean = true;
	protected ArrayList<ParseErrorEntry> imvParseErrorEntries = new ArrayList<ParseErrorEntry>();

	public DesignTreeProcessor(JavaBridge bridge, MIRLogger logger, MIRMixManager mixManager, ArrayList<MIRParameterFinder> parameterFinders,
		int contentFormat, MIRDirectoryStructureModel directory, String miscellaneous, SqlOverrideType sqlOverrideType)
	{
		imvBridge = bridge;
		imvLogger = logger;
		imvMixManager = mixManager;
		imvParameterFinder = parameterFinders;
		imvContentFormat = contentFormat;
		imvDirectory = directory;
		imvMiscellaneous = miscellaneous == null ? "" : miscellaneous;
		imvSqlOverrideType = sqlOverrideType;
	}

	public DesignTreeProcessor(JavaBridge bridge, MIRLogger logger, MIRMixManager mixManager, ArrayList<MIRParameterFinder> parameterFinders,
		int contentFormat, MIRDirectoryStructureModel directory, String miscellaneous)
	{
		this(bridge, logger, mixManager, parameterFinders, contentFormat, directory, miscellaneous, SqlOverrideType.BOTH);
	}

	public void execute() throws MIRException
	{
		gsvLoggedEmptyParams.clear();
		for (MIRContent content : MIRMix.contents(imvDirectory))
		{
			// a design whose runtime contents the bridge made itself is not run again
			if (!(content instanceof MIRDiDesignContent) || !isExecutable((MIRDiDesignContent) content)
				|| !((MIRDiDesignContent) content).getDiRuntimeContents().isEmpty())
				continue;
			MIRModel model = loadModel(content);
			if (model instanceof MIRDiModel)
				run((MIRDiDesignContent) content, (MIRDiDesignContent) content, new CallStackEntry(null, (MIRDiModel) model, null), content.getName());
		}
		processStoreModels();
	}

	/** A design runs when it is marked executable, or when nothing embeds it and it embeds others (or empty designs run too). */
	protected boolean isExecutable(MIRDiDesignContent design)
	{
		return design.getExecutable() || design.getSupplierOfDiEmbeddingCount() == 0 && (design.getClientOfDiEmbeddingCount() > 0 || imvExecuteEmptyDesigns);
	}

	private void run(MIRDiDesignContent executable, MIRDiDesignContent design, CallStackEntry entry, String path) throws MIRException
	{
		if (design.getClientOfDiEmbeddingCount() == 0 || entry.getModel().getTransformationCount() > 0)
		{
			createRuntime(executable, entry, path);
			return;
		}
		for (MIRDiEmbedding embedding : design.getClientOfDiEmbeddings())
		{
			MIRDiDesignContent supplier = embedding.getSupplierDiDesignContent();
			boolean called = false;
			for (CallStackEntry e = entry; e != null; e = e.getPrev())
				called |= e.getModel().getContent() == supplier;
			MIRModel model = supplier == null || called ? null : loadModel(supplier);
			if (model instanceof MIRDiModel)
				run(executable, supplier, new CallStackEntry(embedding, (MIRDiModel) model, entry), path + "." + embedding.getName());
		}
	}

	private void createRuntime(MIRDiDesignContent executable, CallStackEntry entry, String name) throws MIRException
	{
		MIRDiDesignContent design = (MIRDiDesignContent) entry.getModel().getContent();
		MIRDiRuntimeContent runtime = new MIRDiRuntimeContent();
		runtime.setName(name);
		executable.addDiRuntimeContent(runtime);
		design.addExecutedDiRuntimeContent(runtime);
		updateNewRuntimeContent(runtime, entry.getEmbedding());
		MIRDiModel model = (MIRDiModel) copy(entry.getModel());
		model.setName(name);
		runtime.addModel(model);
		onRuntimeModelCreated(model, entry);
		processRuntimeModel(runtime, model, entry);
		createRuntimeProcessor(this, new DesignTreeEmbedding(entry.getEmbedding(), entry), null, imvContentFormat, imvDirectory, null, executable, entry).updateConnectedStores(model);
		onRuntimeCompleted(model, entry);
		saveModel(runtime);
	}

	/** A copy of a model with objects of its own, made through its model file. */
	private static MIRModel copy(MIRModel model) throws MIRException
	{
		File file = null;
		try
		{
			file = File.createTempFile("design", ".xml");
			MIRMix.write(file, model);
			return (MIRModel) MIRMix.read(file, null);
		}
		catch (IOException e)
		{
			throw new MIRException(e);
		}
		finally
		{
			if (file != null)
				file.delete();
		}
	}

	private void processRuntimeModel(MIRDiRuntimeContent runtime, MIRDiModel model, CallStackEntry entry) throws MIRException
	{
		ExecutionScript script = this instanceof ExecutionScript ? (ExecutionScript) this : null;
		if (imvDoNativeIdClean)
			for (MIRObject o : MIRMix.reach(model))
				if (o instanceof MIRElement)
					((MIRElement) o).setNativeId("");
		for (MIRTransformation t : model.getTransformations())
		{
			t.setConnectionName(resolveParameters(t, t.getConnectionName(), entry, null));
			for (MIRClassifierMap cm : t.getClassifierMaps())
			{
				if (t instanceof MIRConnectedTransformation && imvSqlOverrideType == SqlOverrideType.NONE && !isOperationTableName(cm))
					cm.setOperation("");
				resolveOperation(cm, entry);
				for (MIRFeatureMap fm : cm.getFeatureMaps())
					resolveOperation(fm, entry);
			}
			if (t instanceof MIRConnectedTransformation && script != null)
				for (MIRConnectionDataSet dataSet : ((MIRConnectedTransformation) t).getConnectionDataSets())
					if (dataSet.getConnectionDataPackage() != null)
						dataSet.getConnectionDataPackage().setName(script.overrideSchemaName(dataSet.getConnectionDataPackage().getName(), (MIRConnectedTransformation) t));
		}
		for (MIRStoreConnection sc : model.getStoreConnections())
		{
			String defaultType = script == null ? null : script.getDefaultRelationalStoreType();
			if (sc.getSystemType().isEmpty() && sc.getStoreType() == 0 && defaultType != null)
				sc.setSystemType(defaultType);
			MIRStoreContent store = imvDirectory.getConnectionStoreContent(sc.getName());
			if (store != null && runtime.getClientOfConnection(sc.getName()) == null)
			{
				MIRConnection connection = new MIRConnection();
				connection.setName(sc.getName());
				runtime.addClientOfConnection(connection);
				connection.addSupplierStoreContent(store);
			}
		}
		FeatureParser parser = new FeatureParser(script);
		for (MIRTransformation t : model.getTransformations())
			for (MIRClassifierMap cm : t.getClassifierMaps())
				for (MIRFeatureMap fm : cm.getFeatureMaps())
					if (!fm.getOperation().isEmpty() && fm.getSourceFeatureCount() == 0 && fm.getExpression() == null)
					{
						parser.setDatabaseType(script != null ? script.getTransformationExpressionDbType(fm)
							: MIRExpressionAnalyzer.getExpressionDatabaseType(model.getSystemType()));
						if (!parser.parse(fm) || parser.hasFailed())
							addParseError(model, t);
					}
		if (MiscParams.parse(imvMiscellaneous).contains("-etl.transformations.enable.xml"))
			createHierarchicalMetadataProcessor().processModel(model);
	}

	private void resolveOperation(MIRElementMap map, CallStackEntry entry) throws MIRException
	{
		List<MIRUsedParameter> used = new ArrayList<MIRUsedParameter>();
		map.setOperation(resolveParameters(map, map.getOperation(), entry, used));
		for (MIRUsedParameter parameter : used)
			if (map instanceof MIRFeatureMap)
				((MIRFeatureMap) map).addUsedParameter(parameter);
			else
				((MIRClassifierMap) map).addUsedParameter(parameter);
	}

	private void addParseError(MIRDiModel model, MIRTransformation transformation)
	{
		String name = transformation.getConnectionName();
		for (ParseErrorEntry entry : imvParseErrorEntries)
			if (entry.imvConnectionName.equals(name))
			{
				entry.imvErrorCount++;
				return;
			}
		ParseErrorEntry entry = new ParseErrorEntry();
		MIRStoreConnection sc = model.getStoreConnection(name);
		entry.imvConnectionName = name;
		entry.imvStoreSystemType = sc != null ? sc.getSystemType() : model.getSystemType();
		entry.imvErrorCount = 1;
		imvParseErrorEntries.add(entry);
	}

	/**
	 * Replaces each parameter the finders find in the text by its value along the call stack; with
	 * a list given, each replaced one is recorded there as a used parameter. Parameters with no
	 * value stay as written and are logged with the link path of the element.
	 */
	protected String resolveParameters(MIRElement element, String text, CallStackEntry stackEntry, List<MIRUsedParameter> usedParameters) throws MIRException
	{
		if (imvParameterFinder == null || text == null || text.isEmpty())
			return text;
		for (MIRParameterFinder finder : imvParameterFinder)
		{
			boolean predefined = finder instanceof MIRPredefinedParameterFinder;
			Positions pos = new Positions(0, 0);
			while (pos.imvStartPos < text.length())
			{
				String name = finder.findParameter(text, pos, element, stackEntry);
				if (name == null || name.isEmpty())
					break;
				MIRParameterDefinition definition = predefined ? null : resolveRuntimeParameter(element, name, stackEntry);
				if (definition == null)
				{
					if (!predefined)
					{
						ArrayList<String> paths = gsvLoggedEmptyParams.computeIfAbsent(name, n -> new ArrayList<String>());
						String path = getLinkPath(element);
						if (!paths.contains(path))
							paths.add(path);
					}
					pos.imvStartPos = pos.imvEndPos + 1;
					continue;
				}
				String value = getParameterValue(element, definition, stackEntry == null ? null : stackEntry.getModel().getParameterDefinition(name));
				if (usedParameters != null)
				{
					MIRUsedParameter used = new MIRUsedParameter();
					used.setName(name);
					used.setValue(value);
					used.setNativeType(definition.getNativeType());
					usedParameters.add(used);
					value = getUsedParameterValue(element, used);
				}
				text = text.substring(0, pos.imvStartPos) + value + text.substring(pos.imvEndPos + 1);
				pos.imvStartPos += value.length();
			}
		}
		return text;
	}

	/** The definition of a parameter: the one of the nearest model up the call stack. */
	protected MIRParameterDefinition resolveRuntimeParameter(MIRElement element, String name, CallStackEntry stackEntry) throws MIRException
	{
		for (CallStackEntry e = stackEntry; e != null; e = e.getPrev())
			if (e.getModel().getParameterDefinition(name) != null)
				return e.getModel().getParameterDefinition(name);
		return null;
	}

	protected String getParameterValue(MIRElement element, MIRParameterDefinition parameterDefinition, MIRParameterDefinition matchingParameterDefinitionFromSet)
	{
		return parameterDefinition == null ? "" : parameterDefinition.getValue();
	}

	/** The text that stands for a used parameter in the operation. */
	protected String getUsedParameterValue(MIRElement element, MIRUsedParameter usedParameter)
	{
		return usedParameter.getValue();
	}

	/** The path of an object up to the directory, as "name[ElementType]" steps joined by "/"; a model stands by its content. */
	public static String getLinkPath(MIRObject object)
	{
		String path = "";
		for (MIRObject o = object; o != null;)
		{
			MIRContent content = o instanceof MIRModel ? ((MIRModel) o).getContent() : null;
			if (content == null)
				path = o.getName() + "[" + MIRElementType.toString(o.getElementType()) + "]" + (path.isEmpty() ? "" : "/" + path);
			o = content != null ? content : o.getParent();
		}
		return path;
	}

	protected void updateNewRuntimeContent(MIRDiRuntimeContent runtimeContent, MIRDiEmbedding embedding)
	{
		if (embedding != null)
			runtimeContent.setNativeType(embedding.getNativeType());
	}

	/** Called when the runtime model of a design has been made, before it is processed. */
	public void onRuntimeModelCreated(MIRModel model, CallStackEntry stackEntry)
	{
	}

	/** Called when the runtime model has been processed, before it is saved. */
	public void onRuntimeCompleted(MIRModel model, CallStackEntry stackEntry)
	{
	}

	/** An operation of a reader or writer that only names its table (and is no SQL). */
	public boolean isOperationTableName(MIRClassifierMap map)
	{
		return map.getOperation().trim().matches("[\\w$#@.\"\\[\\]]+");
	}

	/** The connection data set a classifier map of a connected transformation reads or writes. */
	public MIRClassifier getConnectedTransformationClassifier(MIRClassifierMap map, MIRConnectedTransformation transformation)
	{
		for (MIRClassifier classifier : map.getSourceClassifiers())
			if (classifier instanceof MIRConnectionDataSet)
				return classifier;
		if (map.getDestinationClassifier() instanceof MIRConnectionDataSet)
			return map.getDestinationClassifier();
		return transformation.getConnectionDataSetCount() == 0 ? null : transformation.getConnectionDataSets().first();
	}

	/** A parameter value given to a runtime content. */
	public static class ParamValue
	{
		public String imvName;
		public String imvValue;
	}

	/** Processes one runtime model of a design reached along the call stack; bridges override its steps. */
	public static class RuntimeProcessor
	{
		protected final DesignTreeProcessor imvProcessor;
		protected final int imvParserType = 6;
		protected final CallStackEntry imvCallStackEntry;

		public RuntimeProcessor(DesignTreeProcessor parProcessor, DesignTreeEmbedding parEmbedding,
			TreeMap<MIRDiRuntimeContent, ArrayList<ParamValue>> parParamValuesMap, int parContentFormat,
			MIRDirectoryStructureModel parRootModel, TreeMap<String, MIRStoreModel> parStoreModelMap,
			MIRDiDesignContent parDesignContent, CallStackEntry parCallStackEntry)
		{
			imvProcessor = parProcessor;
			imvCallStackEntry = parCallStackEntry;
		}

		/** Called once the store connections of the runtime model are bound to the store contents. */
		protected void updateConnectedStores(MIRModel parRuntimeModel) throws MIRException
		{
		}

		protected String resolveParameters(MIRElement element, String expression, CallStackEntry callStackEntry) throws MIRException
		{
			return imvProcessor.resolveParameters(element, expression, callStackEntry, null);
		}
	}

	protected RuntimeProcessor createRuntimeProcessor(DesignTreeProcessor parProcessor, DesignTreeEmbedding parEmbedding,
		TreeMap<MIRDiRuntimeContent, ArrayList<ParamValue>> parParamValuesMap, int parContentFormat,
		MIRDirectoryStructureModel parRootModel, TreeMap<String, MIRStoreModel> parStoreModelMap,
		MIRDiDesignContent parDesignContent, CallStackEntry parCallStackEntry)
	{
		return new RuntimeProcessor(parProcessor, parEmbedding, parParamValuesMap, parContentFormat, parRootModel, parStoreModelMap, parDesignContent, parCallStackEntry);
	}

	/** Writes the model of a content to its model file, keeping it in memory. */
	public void savePartialModel(MIRContent content) throws MIRException
	{
		imvMixManager.savePartialModel(content);
	}

	public HierarchicalMetadataProcessor createHierarchicalMetadataProcessor()
	{
		return new HierarchicalMetadataProcessor(this);
	}

	/** Saves the store models of the directory. */
	public void processStoreModels() throws MIRException
	{
		for (MIRStoreContent store : imvDirectory.getConnectionStoreContents())
			saveModel(store);
	}

	/** Writes the model of a content to its model file and lets it go (loadModel reads it back). */
	public void saveModel(MIRContent content) throws MIRException
	{
		MIRModel model = content.getModel();
		if (model == null)
			return;
		if (model instanceof MIRDiModel && this instanceof ExecutionScript)
			((ExecutionScript) this).onSaveModel((MIRDiModel) model);
		if (model.getMetadataOrigin() != null)
			model.getMetadataOrigin().setProfileId(getModelProfileId(model));
		imvMixManager.savePartialModel(content);
		content.removeModel();
	}

	/** The model of a content, read back from its model file when it was saved; null when it has none. */
	public MIRModel loadModel(MIRContent content) throws MIRException
	{
		if (content.getModel() == null && MIRMix.fileName(content).isEmpty())
			return null;
		return imvMixManager.loadModel(content);
	}

	protected int getModelProfileId(MIRModel model)
	{
		return model.getMetadataOrigin() == null ? 0 : model.getMetadataOrigin().getProfileId();
	}

	/** Parses a feature map's operation: its names are the features of the destination's classifier and of the map's sources. */
	private class FeatureParser extends MIRExpressionAnalyzer
	{
		private final ExecutionScript script;

		FeatureParser(ExecutionScript script)
		{
			super(imvLogger, 6, 9);
			this.script = script;
		}

		@Override
		public void getSrcElements(MIRElementNode node, Collection<MIRClassifier> out, Collection<MIRElement> foundNames)
		{
			getSrcElements(new LookupOptions(node, false), out, foundNames);
		}

		@Override
		public void getSrcElements(LookupOptions rule, Collection<MIRClassifier> out, Collection<MIRElement> foundNames)
		{
			MIRFeatureMap map = getFeatureMap();
			List<MIRClassifier> scope = new ArrayList<MIRClassifier>(out);
			if (map.getDestinationFeature() != null)
				scope.add(map.getDestinationFeature().getClassifier());
			scope.addAll(map.getClassifierMap().getSourceClassifiers());
			for (MIRClassifier classifier : scope)
			{
				MIRFeature feature = classifier == null ? null : classifier.getFeature(rule.getName());
				if (feature != null && feature != map.getDestinationFeature())
				{
					foundNames.add(feature);
					return;
				}
			}
		}

		@Override
		public MIRFeature getDstFeature(MIRClassifier srcClassifier, LookupOptions rule)
		{
			return srcClassifier == null ? null : srcClassifier.getFeature(rule.getName());
		}

		@Override
		public void setUnknownOperation(MIROperationNode node)
		{
			if (script != null)
				script.startParsingUnknownOperation(node);
		}

		@Override
		public boolean startStatement(MIRStatementNode statement)
		{
			if (script != null)
				script.startStatement(statement);
			return true;
		}
	}
}
