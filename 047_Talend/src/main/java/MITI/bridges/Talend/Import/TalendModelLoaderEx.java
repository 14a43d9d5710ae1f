/*
 * Imports Talend jobs into the directory structure. browse lists jobs and contexts without models.
 * importModel scans the project anew, picks the jobs to import and imports each one through
 * importJob. importJob builds the job's model from its context and enabled nodes, recurses into
 * the jobs its tRunJob nodes run, then links the nodes' data sets along the process connections.
 * The jobs map, keyed by item id, makes each job import once per loader.
 */
package MITI.bridges.Talend.Import;

import MITI.MIRException;
import MITI.bridges.Talend.Common.MIRTalendStatistic;
import MITI.bridges.Talend.Common.Wrappers.ConnectionTypeWrapper;
import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Common.Wrappers.ProcessTypeWrapper;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.Processor.RepositoryContextImport;
import MITI.bridges.Talend.Import.Processor.TalendHelper;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Reads the jobs of a project into the directory structure: each job a design content with its model
 * (the context's parameters, a transformation per enabled component, the flows between them) in the
 * folder of its item; a tRunJob embeds the job it runs. The jobs asked for (by default the master
 * jobs) are executable and listed in the RunJobActivity folder.
 */
public class TalendModelLoaderEx
{
	private final ImportOptions options;
	private ProjectStructure structure;
	private RepositoryContextImport contextImport;
	/**
	 * Filled before a job's nodes are read, so a job reached again through a tRunJob, even by
	 * itself, gets the same content instead of a second import.
	 */
	private final Map<String, MIRDiDesignContent> jobs = new HashMap<String, MIRDiDesignContent>();

	public TalendModelLoaderEx(ImportOptions options)
	{
		this.options = options;
	}

	private static boolean isJob(ProjectStructure.ProjectItem item)
	{
		DirectoryProcessor.TalendFolderType type = item.getFolderType();
		// Joblets and contexts do not count as jobs here.
		return type == DirectoryProcessor.TalendFolderType.JobDesign || type == DirectoryProcessor.TalendFolderType.MapReduceJob
			|| type == DirectoryProcessor.TalendFolderType.StormJob;
	}

	/** The folders of the project with a design content (no model) per job and context. */
	public MIRDirectoryStructureModel browse()
	{
		structure = new ProjectStructure(options.getProjectFolder());
		MIRDirectoryStructureModel directory = DirectoryProcessor.getDirectoryStructure();
		for (ProjectStructure.ProjectItem item : structure.getItems(structure.getRootFolder()))
			if (isJob(item) || item.getFolderType() == DirectoryProcessor.TalendFolderType.Contexts)
				DirectoryProcessor.getTargetMIRFolder(item).addFolderContent(DirectoryProcessor.createDiContent(item));
		return directory;
	}

	public void importModel() throws MIRException
	{
		MIRTalendStatistic.getInstance().clear();
		structure = new ProjectStructure(options.getProjectFolder());
		contextImport = new RepositoryContextImport(structure);
		Set<String> selected = options.getUserSelectedJobs(structure);
		// Master jobs are the default only when neither jobs nor connections were chosen; with
		// only connections chosen, no job is imported here.
		if (selected.isEmpty() && options.getUserSelectedConnections().isEmpty())
			selected = MasterJobFinder.getMasterJobs(structure.getRootFolder(), structure);
		for (ProjectStructure.ProjectItem item : structure.getItems(structure.getRootFolder()))
			if (isJob(item) && selected.contains(item.getName()) && item.getProcess() != null)
			{
				MIRDiDesignContent content = importJob(item);
				// Only the selected jobs are made executable; the jobs they run are imported as
				// embedding suppliers without it.
				content.setExecutable(true);
				DirectoryProcessor.getRunJobActivityFolder().addReferencedFolderContent(content);
			}
	}

	private ProjectStructure.ProjectItem findJob(String name)
	{
		// && binds first: the match is a job found by name, or any item with a process (a joblet
		// too) found by id, taken in getItems order.
		for (ProjectStructure.ProjectItem item : structure.getItems(structure.getRootFolder()))
			if ((isJob(item) && item.getName().equals(name) || item.getId().equals(name)) && item.getProcess() != null)
				return item;
		return null;
	}

	private MIRDiDesignContent importJob(ProjectStructure.ProjectItem item) throws MIRException
	{
		MIRDiDesignContent content = jobs.get(item.getId());
		if (content != null)
			return content;
		MBI_TALEND.MSG_IMPORTING_ITEM.log(item.getFolderType().getDisplayName(), item.getName());
		MIRTalendStatistic.getInstance().count(item.getFolderType().getDisplayName());
		content = DirectoryProcessor.createDiContent(item);
		DirectoryProcessor.getTargetMIRFolder(item).addFolderContent(content);
		jobs.put(item.getId(), content);
		MIRDiModel model = DirectoryProcessor.createDiModel(item);
		content.addModel(model);
		ContextProcessor context = new ContextProcessor(item, options.getUserSelectedContext(), contextImport);
		// The parameter files are applied and the script class set up before the parameter
		// definitions are read.
		context.applyParameterFiles();
		context.initJavaScriptClass();
		for (MIRParameterDefinition definition : context.getParameterDefinitions(false))
			model.addParameterDefinition(definition);
		context.attachRepositoryContextModels(content);
		ProcessTypeWrapper process = item.getProcess();
		Map<String, MIRTransformation> transformations = new HashMap<String, MIRTransformation>();
		for (INodeType node : process.getNodes())
		{
			// A disabled node gets no transformation, so its connections are dropped below.
			if (!node.isEnabled())
				continue;
			MIRTalendStatistic.getInstance().count(node.getComponentName());
			INodeParameter called = MasterJobFinder.calledJob(node);
			ProjectStructure.ProjectItem child = called == null ? null : findJob(called.getValue());
			// A tRunJob whose job is found becomes an embedding of that job instead of a
			// transformation; one with no such job is converted like any other component.
			if (child != null)
			{
				MIRDiEmbedding embedding = new MIRDiEmbedding();
				embedding.setName(node.getId());
				embedding.setNativeType(node.getComponentName());
				embedding.addClientDiDesignContent(content);
				embedding.addSupplierDiDesignContent(importJob(child));
				continue;
			}
			// Keyed by node id, which is the key the connections' source and target are looked up
			// by.
			transformations.put(node.getId(), AbstractComponentConverter.create(node.getComponentName()).convert(node, model, context, item));
		}
		for (ConnectionTypeWrapper connection : process.getConnections(null, null, null))
		{
			MIRTransformation source = transformations.get(connection.getSource()), target = transformations.get(connection.getTarget());
			MIRTransformationDataSet from = source == null ? null : dataSet(source.getOutputTransformationDataSets(), connection.getMetaname());
			// The source's output data set is found by the connection's metaname, the target's
			// input data set by its label.
			MIRTransformationDataSet to = target == null ? null : dataSet(target.getInputTransformationDataSets(), connection.getLabel());
			if (from == null || to == null)
				continue;
			MIRClassifierMap map = TalendHelper.connectInputOutputDatasets(from, to);
			map.setName(connection.getLabel());
			// The map joining the two data sets belongs to the target transformation.
			target.addClassifierMap(map);
		}
		MIRTalendImport.saveModel(content);
		// The model is dropped from the content once saved, so a cached content returned later
		// holds no model.
		content.removeModel();
		return content;
	}

	/** The data set of that name, else the only one; null when there is none. */
	private static MIRTransformationDataSet dataSet(Collection<MIRTransformationDataSet> dataSets, String name)
	{
		for (MIRTransformationDataSet dataSet : dataSets)
			if (dataSet.getName().equals(name))
				return dataSet;
		// Falls back to the only data set: inputs "row1" and "row2" with name "row3" give null,
		// while a single input "x" gives "x" whatever the name.
		return dataSets.size() == 1 ? dataSets.iterator().next() : null;
	}
}
