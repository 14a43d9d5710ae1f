/*
 * The import runs in one pass over the export and then hands on the directory it built. It resets
 * the static fields and sets bridgeInstance first, because Util reaches the directory, the mix
 * manager, the parameter directory and the loaded parameter files through them. importFolder turns
 * sources and targets into store tables, each mapping into a design content and each workflow into
 * one whose sessions embed their mappings. Mappings are made before workflows, since a session
 * finds its mapping by name in the Mappings folder. Helpers children, byName and attribute look
 * only at the direct child elements of an element.
 */
package MITI.bridges.Informatica.PowerCenter.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.messages.MIRInformaticaPowerCenter.MBI_IPC;
import MITI.sdk.*;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Imports a PowerCenter XML export (a POWERMART document). The sources and targets of its folders
 * become tables of store models (sources by their database, targets in "Targets"), its mappings and
 * workflows design models, and the sessions of a workflow the embeddings of their mappings in it.
 * The parameter files of the parameter files directory are loaded (parameters.prm for all,
 * folder/workflow.prm for a workflow, and the files the workflows and sessions name), then the
 * InformaticaDesignProcessor runs each workflow into runtime models with their lineage.
 */
public class MIRInformaticaPowerCenterImport extends JavaBridge implements MultiModelImport
{
	/** Settings of a connection given in the parameter files (CONNECTION.name.DEFAULTPATH, ALIAS, SCHEMA). */
	static class ConnectionProperties
	{
		/**
		 * These stay empty until the parameter files set them, so readers get "" and never null.
		 */
		String defaultPath = "";
		String alias = "";
		String defaultSchema = "";
	}

	/**
	 * The store, and in a mapping the store connection, that every target goes into, whatever its
	 * database.
	 */
	private static final String TARGETS = "Targets";

	/**
	 * It is static so that Util reaches the running import through it; run sets it first, so a
	 * later import replaces it.
	 */
	static MIRInformaticaPowerCenterImport bridgeInstance;
	static String defaultDbType = "";
	/**
	 * Util puts this before a file name that a workflow or session gives when it looks for that
	 * file; run clears it.
	 */
	static String parameterFilePathPrefix = "";
	/** The parameter files that workflows and sessions name, by the name they give. */
	static TreeMap<String, MIRDiDesignContent> loadedParameterModels = new TreeMap<String, MIRDiDesignContent>();
	/** The parameter file of a workflow (folder/workflow.prm), by the path of the workflow. */
	static TreeMap<String, MIRDiDesignContent> contentParameterModels = new TreeMap<String, MIRDiDesignContent>();
	/**
	 * This is parameters.prm of the parameter files directory when that file exists, and null
	 * otherwise.
	 */
	static MIRDiDesignContent defaultGlobalParamContent;

	final Object lockSaver = new Object();
	MIRMixManager mixManager;
	MIRDirectoryStructureModel directory;
	/**
	 * It is null when the option is not given; loadParameterFiles then loads neither
	 * parameters.prm nor the workflow files.
	 */
	File parameterDirectory;
	/**
	 * It is made when the first parameter file is loaded, so the directory gets no such folder
	 * when none is found.
	 */
	private MIRFolder parameterFolder;
	/**
	 * The map is case-insensitive, so connections named "Src" and "SRC" share one entry.
	 */
	private final Map<String, ConnectionProperties> connections = new TreeMap<String, ConnectionProperties>(String.CASE_INSENSITIVE_ORDER);

	ConnectionProperties getConnectionProperties(String name)
	{
		// The entry is added on first lookup, so every name asked for stays in the map.
		return connections.computeIfAbsent(name, n -> new ConnectionProperties());
	}

	@Override
	public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager manager) throws MIRException
	{
		// Static state outlives a run, so it is reset here before anything reads it; without this
		// a second import would see the parameter files of the first.
		bridgeInstance = this;
		mixManager = manager;
		defaultDbType = "";
		parameterFilePathPrefix = "";
		loadedParameterModels.clear();
		contentParameterModels.clear();
		defaultGlobalParamContent = null;
		File file = new File(options.getValue(MBI_IPC.BP_FILE, true));
		// A file that fails the header check is not parsed at all; read throws on one that does
		// not parse.
		Element root = MIRBridgeLib.checkFileHeader(file, "<POWERMART") ? read(file) : null;
		if (root == null || !root.getTagName().equals("POWERMART"))
			throw new MIRException(MBI_IPC.ERR_NOT_POWERCENTER_FILE.getMessage(file.getPath()));
		if (options.hasValue(MBI_IPC.BP_VARIABLE_VALUES_DIR))
		{
			parameterDirectory = new File(options.getValue(MBI_IPC.BP_VARIABLE_VALUES_DIR));
			if (!parameterDirectory.isDirectory())
				throw new MIRException(MBI_IPC.ERR_VARS_DIR_NOT_FOUND.getMessage(parameterDirectory.getPath()));
		}
		MBI_IPC.MSG_PARSING_FILE.log(file.getPath());
		directory = new MIRDirectoryStructureModel();
		directory.setName(file.getName());
		directory.addMetadataOrigin(generateMetadataOrigin());
		List<MIRDiDesignContent> workflows = new ArrayList<MIRDiDesignContent>();
		// Folders are read in document order, and workflows gathers the workflows of every folder
		// for the parameter pass.
		for (Element repository : children(root, "REPOSITORY"))
			for (Element folder : children(repository, "FOLDER"))
				importFolder(folder, workflows);
		// This runs after all folders, since it needs each workflow's folder and the session
		// embeddings that importFolder made.
		loadParameterFiles(workflows);
		MBI_IPC.MSG_JAVAPROCESSING_MODEL.log();
		InformaticaDesignProcessor processor = new InformaticaDesignProcessor(this, MIRLogger.getLogger(), manager, directory,
			options.getValue(MBI_IPC.BP_MISCELLANEOUS));
		// The processor works on the finished directory, and its parse errors are logged only
		// after it has run.
		processor.execute();
		processor.logParseErrorEntriesInformatica();
		return directory;
	}

	private static Element read(File file) throws MIRException
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// The DTD the export names is not fetched and external entities are not expanded, so
			// only the file itself is read.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			return factory.newDocumentBuilder().parse(file).getDocumentElement();
		}
		catch (ParserConfigurationException | SAXException | IOException e)
		{
			// Parse and read failures are reported as a file that is not PowerCenter, with the
			// cause kept.
			throw new MIRException(MBI_IPC.ERR_NOT_POWERCENTER_FILE.getMessage(file.getPath()), e);
		}
	}

	private void importFolder(Element folderElement, List<MIRDiDesignContent> workflows) throws MIRException
	{
		MBI_IPC.MSG_PROCESSING_FOLDER.log(folderElement.getAttribute("NAME"));
		MIRFolder folder = folder(null, folderElement.getAttribute("NAME"));
		// Each export folder becomes a top-level folder with a Mappings and a Workflows folder
		// under it.
		MIRFolder mappings = folder(folder, "Mappings"), workflowFolder = folder(folder, "Workflows");
		// byName keeps only the last definition of a NAME, so a repeated SOURCE becomes one table.
		Map<String, Element> sources = byName(folderElement, "SOURCE"), targets = byName(folderElement, "TARGET");
		for (Element source : sources.values())
			table(source, source.getAttribute("DBDNAME"), "SOURCEFIELD");
		for (Element target : targets.values())
			table(target, TARGETS, "TARGETFIELD");
		for (Element mapping : children(folderElement, "MAPPING"))
			importMapping(mapping, mappings, sources, targets, byName(folderElement, "TRANSFORMATION"));
		for (Element workflow : children(folderElement, "WORKFLOW"))
		{
			MIRDiDesignContent content = designContent(workflow.getAttribute("NAME"), "WORKFLOW", workflowFolder, workflow, "WORKFLOWVARIABLE");
			content.setExecutable(true);
			// The workflow's parameter file name is kept as its author, and a session's as the
			// embedding's description; loadParameterFiles reads them back from there.
			content.setAuthor(attribute(workflow, "Parameter Filename"));
			Map<String, Element> sessions = byName(folderElement, "SESSION");
			// A session defined in the workflow replaces a folder-level one of the same name.
			sessions.putAll(byName(workflow, "SESSION"));
			for (Element task : children(workflow, "TASKINSTANCE"))
			{
				if (!task.getAttribute("TASKTYPE").equalsIgnoreCase("Session"))
					continue;
				Element session = sessions.get(task.getAttribute("TASKNAME"));
				MIRFolderContent mapping = session == null ? null : mappings.getFolderContent(session.getAttribute("MAPPINGNAME"));
				// A missing session definition and a mapping not found in Mappings are both logged
				// and skipped, and instanceof also rejects null.
				if (!(mapping instanceof MIRDiDesignContent))
				{
					MBI_IPC.ERR_CANNOT_FIND_SESSION.log(task.getAttribute("NAME"));
					continue;
				}
				MIRDiEmbedding embedding = new MIRDiEmbedding();
				embedding.setName(task.getAttribute("NAME"));
				embedding.setNativeType("SESSION");
				embedding.setDescription(attribute(session, "Parameter Filename"));
				// The workflow is the client of the embedding and the mapping its supplier.
				embedding.addClientDiDesignContent(content);
				embedding.addSupplierDiDesignContent((MIRDiDesignContent) mapping);
			}
			workflows.add(content);
		}
	}

	private MIRFolder folder(MIRFolder parent, String name)
	{
		MIRFolder folder = new MIRFolder();
		folder.setName(name);
		if (parent == null)
			directory.addFolderContent(folder);
		else
			parent.addFolderContent(folder);
		return folder;
	}

	/** A design content with its DI model, whose parameter definitions are the variables of the element. */
	private MIRDiDesignContent designContent(String name, String nativeType, MIRFolder folder, Element element, String variableTag)
	{
		MIRDiDesignContent content = new MIRDiDesignContent();
		content.setName(name);
		content.setNativeType(nativeType);
		folder.addFolderContent(content);
		MIRDiModel model = new MIRDiModel();
		model.setName(name);
		model.setNativeType(nativeType);
		model.addMetadataOrigin(generateMetadataOrigin());
		content.addModel(model);
		for (Element variable : children(element, variableTag))
		{
			MIRParameterDefinition parameter = new MIRParameterDefinition();
			parameter.setName(variable.getAttribute("NAME"));
			parameter.setValue(variable.getAttribute("DEFAULTVALUE"));
			parameter.setNativeType(variable.getAttribute("DATATYPE"));
			parameter.setDescription(variable.getAttribute("DESCRIPTION"));
			model.addParameterDefinition(parameter);
		}
		return content;
	}

	/** The table of a source or target definition in the store model of its database. */
	private void table(Element definition, String storeName, String fieldTag)
	{
		String databaseType = definition.getAttribute("DATABASETYPE");
		// Getting the store model sets its system and store type again from this definition, so
		// the last definition of a store decides them.
		MIRStoreModel store = Util.getConnectionModel(storeName, databaseType, (byte) (databaseType.equalsIgnoreCase("Flat File") ? 2 : 0), databaseType);
		// The schema is found or made by OWNERNAME, so tables of one owner in one store share it.
		MIRDataPackage schema = store.getDataPackage(definition.getAttribute("OWNERNAME"));
		if (schema == null)
		{
			schema = new MIRDatabaseSchema();
			schema.setName(definition.getAttribute("OWNERNAME"));
			store.addDataPackage(schema);
		}
		MIRClass table = new MIRClass();
		table.setName(definition.getAttribute("NAME"));
		table.setDescription(definition.getAttribute("DESCRIPTION"));
		schema.addNamespaceElement(table);
		for (Element field : children(definition, fieldTag))
		{
			MIRAttribute column = new MIRAttribute();
			column.setName(field.getAttribute("NAME"));
			// The position counts the columns added so far, so the first field gets 0 and the
			// third gets 2.
			column.setPosition((short) table.getFeatureCount());
			column.setNativeType(field.getAttribute("DATATYPE"));
			column.setDescription(field.getAttribute("DESCRIPTION"));
			table.addFeature(column);
		}
	}

	/**
	 * A mapping: each transformation instance gets its ports in a data set of its own, a source
	 * qualifier reads the tables of its sources and a target instance writes its table; each
	 * connector maps a port from another, and each output port with an expression is mapped by it.
	 */
	private void importMapping(Element mapping, MIRFolder folder, Map<String, Element> sources, Map<String, Element> targets, Map<String, Element> reusable)
	{
		MIRDiDesignContent content = designContent(mapping.getAttribute("NAME"), "MAPPING", folder, mapping, "MAPPINGVARIABLE");
		MIRDiModel model = (MIRDiModel) content.getModel();
		Map<String, Element> local = byName(mapping, "TRANSFORMATION"), instanceElements = byName(mapping, "INSTANCE");
		Map<String, MIRClassifier> instances = new HashMap<String, MIRClassifier>();
		for (Element instance : instanceElements.values())
		{
			String name = instance.getAttribute("NAME"), definitionName = instance.getAttribute("TRANSFORMATION_NAME");
			// Only a target instance whose definition is a known target becomes a writer;
			// otherwise it falls through to the transformation lookup.
			if (instance.getAttribute("TYPE").equals("TARGET") && targets.containsKey(definitionName))
			{
				MIRWriterTransformation writer = new MIRWriterTransformation();
				writer.setName(name);
				writer.setNativeType("Target Definition");
				model.addTransformation(writer);
				MIRClassifierMap map = new MIRClassifierMap();
				writer.addClassifierMap(map);
				instances.put(name, dataSet(model, writer, targets.get(definitionName), TARGETS, "TARGETFIELD"));
				// The table is registered under the instance name, so that connectors to the
				// instance find its columns.
				map.addDestinationClassifier(instances.get(name));
				continue;
			}
			// A transformation of the mapping is used before a reusable one of the same name.
			Element definition = local.containsKey(definitionName) ? local.get(definitionName) : reusable.get(definitionName);
			// Source instances get no transformation of their own; a source qualifier that names
			// them adds their table below.
			if (instance.getAttribute("TYPE").equals("SOURCE") || definition == null)
				continue;
			String type = definition.getAttribute("TYPE");
			MIRTransformation transformation = newTransformation(type);
			transformation.setName(name);
			transformation.setNativeType(type);
			model.addTransformation(transformation);
			MIRTransformationDataSet ports = new MIRTransformationDataSet();
			ports.setName(name);
			transformation.addOutputTransformationDataSet(ports);
			MIRClassifierMap map = new MIRClassifierMap();
			transformation.addClassifierMap(map);
			map.addDestinationClassifier(ports);
			// A Filter's map holds its filter condition and any other its Sql Query attribute,
			// with "" when the attribute is missing.
			map.setOperation(attribute(definition, type.equals("Filter") ? "Filter Condition" : "Sql Query"));
			for (Element field : children(definition, "TRANSFORMFIELD"))
			{
				MIRTransformationDataAttribute port = new MIRTransformationDataAttribute();
				port.setName(field.getAttribute("NAME"));
				port.setNativeType(field.getAttribute("PORTTYPE"));
				ports.addFeature(port);
				// A port with an expression gets a feature map holding it, unless its PORTTYPE
				// contains INPUT.
				if (!field.getAttribute("EXPRESSION").isEmpty() && !port.getNativeType().contains("INPUT"))
				{
					MIRFeatureMap featureMap = new MIRFeatureMap();
					featureMap.setOperation(field.getAttribute("EXPRESSION"));
					featureMap.addDestinationFeature(port);
					map.addFeatureMap(featureMap);
				}
			}
			if (transformation instanceof MIRReaderTransformation)
				for (Element associated : children(instance, "ASSOCIATED_SOURCE_INSTANCE"))
				{
					Element source = instanceElements.get(associated.getAttribute("NAME"));
					// The associated name resolves first to the instance, then to its SOURCE
					// definition by TRANSFORMATION_NAME; a miss at either step skips it.
					source = source == null ? null : sources.get(source.getAttribute("TRANSFORMATION_NAME"));
					if (source == null)
						continue;
					MIRConnectionDataSet table = dataSet(model, (MIRReaderTransformation) transformation, source, source.getAttribute("DBDNAME"), "SOURCEFIELD");
					map.addSourceClassifier(table);
					// The table is put under the source instance's name, so a connector from that
					// instance maps from the table's columns.
					instances.put(associated.getAttribute("NAME"), table);
				}
			instances.put(name, ports);
		}
		// Connectors are handled only after every instance exists, so their order in the export
		// does not matter.
		for (Element connector : children(mapping, "CONNECTOR"))
		{
			MIRClassifier from = instances.get(connector.getAttribute("FROMINSTANCE")), to = instances.get(connector.getAttribute("TOINSTANCE"));
			MIRFeature source = from == null ? null : from.getFeature(connector.getAttribute("FROMFIELD"));
			MIRFeature destination = to == null ? null : to.getFeature(connector.getAttribute("TOFIELD"));
			if (source == null || destination == null)
			{
				MBI_IPC.ERR_CANNOT_PROCESS_CONNECTOR.log(connector.getAttribute("TOINSTANCE"), connector.getAttribute("TOFIELD"));
				continue;
			}
			// This is the classifier map that was made with the destination's data set above.
			MIRClassifierMap map = to.getDestinationOfClassifierMap();
			MIRFeatureMap featureMap = new MIRFeatureMap();
			featureMap.addDestinationFeature(destination);
			featureMap.addSourceFeature(source);
			map.addFeatureMap(featureMap);
			map.addSourceClassifier(from);
			// A port data set that feeds a transformation also becomes one of its inputs.
			if (from instanceof MIRTransformationDataSet)
				map.getTransformation().addInputTransformationDataSet((MIRTransformationDataSet) from);
		}
	}

	private static MIRTransformation newTransformation(String type)
	{
		switch (type)
		{
			case "Source Qualifier":
				return new MIRReaderTransformation();
			case "Expression":
				return new MIRExpressionTransformation();
			case "Filter":
				return new MIRFilteringTransformation();
			case "Aggregator":
				return new MIRAggregationTransformation();
			case "Sorter":
				return new MIRSortingTransformation();
			default:
				// An unknown type is warned about but still made, as a generic transformation, so
				// its ports and connectors are kept.
				MBI_IPC.WRN_UNSUPPORTED_TRANSFORMATION_TYPE.log(type);
				return new MIRGenericTransformation();
		}
	}

	/** The table a reader or writer reads or writes, in the store connection of its database. */
	private static MIRConnectionDataSet dataSet(MIRDiModel model, MIRConnectedTransformation transformation, Element definition, String storeName, String fieldTag)
	{
		// The model has one store connection per store name, and the first definition of a store
		// sets its store type.
		MIRStoreConnection connection = model.getStoreConnection(storeName);
		if (connection == null)
		{
			connection = new MIRStoreConnection();
			connection.setName(storeName);
			connection.setStoreType((byte) (definition.getAttribute("DATABASETYPE").equalsIgnoreCase("Flat File") ? 2 : 0));
			model.addStoreConnection(connection);
		}
		// Writers add the connection as a destination of the model and readers as a source.
		if (transformation instanceof MIRWriterTransformation)
			model.addDestinationStoreConnection(connection);
		else
			model.addSourceStoreConnection(connection);
		MIRConnectionPackage schema = connection.getConnectionPackage(definition.getAttribute("OWNERNAME"));
		if (schema == null)
		{
			schema = new MIRConnectionPackage();
			schema.setName(definition.getAttribute("OWNERNAME"));
			connection.addConnectionPackage(schema);
		}
		MIRConnectionDataSet table = new MIRConnectionDataSet();
		table.setName(definition.getAttribute("NAME"));
		transformation.addConnectionDataSet(table);
		schema.addClassifier(table);
		for (Element field : children(definition, fieldTag))
		{
			MIRConnectionDataAttribute column = new MIRConnectionDataAttribute();
			column.setName(field.getAttribute("NAME"));
			table.addFeature(column);
		}
		transformation.setConnectionName(storeName);
		return table;
	}

	private void loadParameterFiles(List<MIRDiDesignContent> workflows) throws MIRException
	{
		// new File(null, name) is legal, so global is built even with no directory; the null check
		// keeps it from being read from the working directory.
		File global = new File(parameterDirectory, "parameters.prm");
		if (parameterDirectory != null && global.isFile())
			defaultGlobalParamContent = loadParameterFile(global, global.getName());
		for (MIRDiDesignContent workflow : workflows)
		{
			// The content sits in Workflows under its export folder, so two getFolder calls give
			// the export folder; workflow W of folder F is looked for at F/W.prm.
			File file = new File(new File(parameterDirectory, workflow.getFolder().getFolder().getName()), workflow.getName() + ".prm");
			if (parameterDirectory != null && file.isFile())
				contentParameterModels.put(workflow.getPath(false), loadParameterFile(file, workflow.getFolder().getFolder().getName() + "/" + file.getName()));
			// Names holding a $ are not loaded here, and an empty name means none was given.
			if (!workflow.getAuthor().isEmpty() && !Util.hasParameters(workflow.getAuthor()))
				Util.loadDefinedParamterFile(workflow.getAuthor(), workflow, null, false);
			for (MIRDiEmbedding session : workflow.getClientOfDiEmbeddings())
				if (!session.getDescription().isEmpty() && !Util.hasParameters(session.getDescription()))
					Util.loadDefinedParamterFile(session.getDescription(), workflow, session, false);
		}
	}

	/** A parameter file as the parameter model of a content of the "Parameter Files" folder. */
	MIRDiDesignContent loadParameterFile(File file, String name) throws MIRException
	{
		if (parameterFolder == null)
			parameterFolder = folder(null, "Parameter Files");
		MIRDiDesignContent content = new MIRDiDesignContent();
		content.setName(name);
		content.setNativeType("PARAMETER FILE");
		parameterFolder.addFolderContentUniqueName(content);
		MIRDiModel model = new MIRDiModel();
		model.setName(name);
		model.setNativeType("PARAMETER FILE");
		try
		{
			// The loader fills the model and content from the file, and a read failure fails the
			// import with its message.
			new InfaParameterFileLoader(model, content).load(Files.newBufferedReader(file.toPath()));
		}
		catch (IOException e)
		{
			throw new MIRException(e.getMessage(), e);
		}
		// The model is added to the content only after the file has loaded.
		content.addModel(model);
		return content;
	}

	private static List<Element> children(Element parent, String tag)
	{
		List<Element> list = new ArrayList<Element>();
		// Only direct children are looked at, in document order, so nested elements with the same
		// tag are not found.
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
			if (node instanceof Element && ((Element) node).getTagName().equals(tag))
				list.add((Element) node);
		return list;
	}

	private static Map<String, Element> byName(Element parent, String tag)
	{
		Map<String, Element> map = new LinkedHashMap<String, Element>();
		for (Element element : children(parent, tag))
			map.put(element.getAttribute("NAME"), element);
		return map;
	}

	/** The value of an ATTRIBUTE or TABLEATTRIBUTE of an element, "" when it has none. */
	private static String attribute(Element element, String name)
	{
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
			if (node instanceof Element && ((Element) node).getTagName().endsWith("ATTRIBUTE") && ((Element) node).getAttribute("NAME").equals(name))
				return ((Element) node).getAttribute("VALUE");
		return "";
	}
}
