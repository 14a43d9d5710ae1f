/*
 * Builds a MicroStrategy schema model from one project per project source. run decodes the
 * options, forces one worker thread, creates the cache and then either runs one extraction task
 * per object type or reuses a restore directory as rootTodoDir. For each project source directory
 * it reads the first project directory's ProjectSession.xml into the model and collects tables,
 * facts, attributes and hierarchies through xmlParser. It then converts these in a fixed order and
 * prunes what ended up unused. Temporary files are cleaned up in finally, whether the import
 * succeeds or throws.
 */
package MITI.bridges.microstrategy.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.dom.MIRDOM;
import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRMicroStrategy.MBI_MSTR;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDrillPath;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRStoreModel;
import MITI.sf.client.axis.gen.MimbErrorResponse;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.SAXException;

public class MIRMicroStrategySingleModelImport extends MIRMicroStrategyImport implements ModelImport {

	public MIRMicroStrategySingleModelImport() throws MIRException {
	}

	public MIRStoreModel run(BridgeOptions boConfig) throws MIRException {
		theSchemaModel = new MIRStoreModel();
		decodeOptions(boConfig);

		// Set after decodeOptions so it overrides any decoded value; buildProjectsStructure passes
		// it to runTasks, so the extraction tasks run one at a time.
		bo_worker_threads = 1;

		try {

			createMIMBCache();

			buildProjectsStructure();

			// rootTodoDir holds one subdirectory per project source, filled by the tasks or taken
			// from the restore path; plain files at this level are skipped.
			for (File projectSourceDir : rootTodoDir.listFiles()) {
				// ===========================================================
				// Project source level

				if (!projectSourceDir.isDirectory()) continue;

				projectSourceName = projectSourceDir.getName();

				// An empty dump_path disables dumping; otherwise the folder becomes
				// dump_path/projectSource, and the project name is appended once it is read below.
				if (!dump_path.isEmpty()) {
					dumpFolder = new File(dump_path, projectSourceName);
				}

				// Only the first project directory of each project source is imported.
				for (File projectDir : projectSourceDir.listFiles()) {
					if (!projectDir.isDirectory()) continue;

					// Fresh per project so unsupported and unknown objects from one project are
					// not reported under another.
					unsupportedObjects = new HashMap<>();
					unknownObjects = new HashMap<>();

					// Find and parse the project file.
					// ProjectSession.xml has the "Source" element, which
					// contains the "Project" element.
					File projectSessionFile = new File(projectDir, "ProjectSession.xml");
					MIRDOM parser = new MIRDOM(this.log);
					MIRDOMElement sourceElement = parser.parseFile(projectSessionFile).getFirstElement("Source");

					MIRDOMElement projectElement = sourceElement.getFirstElement("Project");
					String id = projectElement.getAttribute("id");
					String name = projectElement.getAttribute("Name");
					String description = projectElement.getAttribute("Description");
					String comments = projectElement.getAttribute("Comments");
					String modificationDate = projectElement.getAttribute("ComputedSchemaModificationDate");
					String creationTime = projectElement.getAttribute("CreationTime");
					String owner = projectElement.getAttribute("Owner");
					// Only the exact string "true" marks the project hidden; any other value
					// leaves it visible.
					boolean bHidden = projectElement.getAttribute("Hidden").equals("true");

					projectId = id;
					projectName = name;
					if (dumpFolder != null) {
						dumpFolder = new File(dumpFolder, projectName);
					}

					// Native-id lookup of imported elements, reset for each project.
					objects = new HashMap<String, MIRElement>();

					getProjectDefaultConnection(sourceElement);

					// The model name, id and dates are set from each project in turn, so with
					// several project sources the last one processed decides them.
					setMetadataOrigin(theSchemaModel, ProfileIds.MICROSTRATEGY__PROJECT);
					importFolders(projectDir, false);

					MIRDataTypeLib.setDataStore(theSchemaModel, baseAttributeFormDataStoreVersion);

					theSchemaModel.setStoreType((byte) 1);
					theSchemaModel.setName(name);
					theSchemaModel.setNativeId(id);
					theSchemaModel.setNativeType("Project");
					setCommonProperties(theSchemaModel, theSchemaModel, description, comments, new MIRDate(creationTime),
							new MIRDate(modificationDate), owner, bHidden);

					// Each importMSTRObject call fills a map on xmlParser, which is read right
					// after the call; Dimension objects are read only when hierarchies are
					// enabled, and Shortcut results are not copied out.
					importMSTRObject(projectDir, "DbTable");
					dbTables = xmlParser.dbTables;

					importMSTRObject(projectDir, "Table");
					logicalTables = xmlParser.logicalTables;

					importMSTRObject(projectDir, "Fact");
					facts = xmlParser.facts;

					importMSTRObject(projectDir, "Attribute");
					attributes = xmlParser.mAttributes;

					if (bo_hierarchies) {
						importMSTRObject(projectDir, "Dimension");
						hierarchies = xmlParser.hierarchies;
					}
					importMSTRObject(projectDir, "Shortcut");

					// Stops after the first subdirectory that is a directory, so any further
					// projects in the same source are ignored.
					break;
				}
			}

			MBI_MSTR.MSTR_I_IMPORTING_DBTABLES.log(log);
			// Each pass works on a LinkedHashMap copy, which keeps the original maps intact for
			// the pruning loops below. The fixed order runs database tables, logical tables,
			// facts, attributes, then hierarchies.
			processSchemaElements(new LinkedHashMap<String, MIRElement>(dbTables));

			MBI_MSTR.MSTR_I_IMPORTING_LOGICALTABLES.log(log);
			processSchemaElements(new LinkedHashMap<String, MIRElement>(logicalTables));

			MBI_MSTR.MSTR_I_IMPORTING_FACTS.log(log);
			processSchemaElements(new LinkedHashMap<String, MIRElement>(facts));

			MBI_MSTR.MSTR_I_IMPORTING_ATTRIBUTES.log(log);
			processSchemaElements(new LinkedHashMap<String, MIRElement>(attributes));

			if (bo_hierarchies) {
				MBI_MSTR.MSTR_I_IMPORTING_HIERARCHIES.log(log);
				processSchemaElements(new LinkedHashMap<String, MIRElement>(hierarchies));
			}

			// Delete logical tables that are not the source of any classifier map
			for(Iterator<Map.Entry<String, MIRDimension>> it = (Iterator) logicalTables.entrySet().iterator(); it.hasNext();) {
				MIRDimension cls = it.next().getValue();
				if (cls.getSourceOfClassifierMaps().size() == 0) {
					cls.delete();
					it.remove();
				}
			}

			// Delete database tables that are not the source of any classifier map
			for(Iterator<Map.Entry<String, MIRClass>> it = (Iterator) dbTables.entrySet().iterator(); it.hasNext();) {
				MIRClass cls = it.next().getValue();
				if (cls.getSourceOfClassifierMaps().size() == 0) {
					cls.delete();
					it.remove();
				}
			}

			MBI_MSTR.MSTR_I_IMPORTING_JOINS.log(log);
			// The joins message is logged even when joins are not imported.
			if (bo_joins) {
				importJoins();
			}

			// Clear references.
			lookupLogicalTableID.clear();
			logicalTables.clear();
			facts.clear();
			attributes.clear();

			if (bo_hierarchies) {
				// Delete all drill paths that have no level associations
				for (MIRElement hierarchy : hierarchies.values()) {
					// Every hierarchy value is cast to MIRDrillPath; a drill path with zero level
					// associations is deleted from the model.
					MIRDrillPath d = (MIRDrillPath) hierarchy;
					if (d.getDrillPathLevelAssociationCount() == 0) {
						d.delete();
					}
				}
				hierarchies.clear();
			}

			// Delete empty design packages.
			MIRBridgeLib.deleteEmptyDesignPackages(theSchemaModel);

			deleteEmptyConnections();

			dbTables.clear();

			// Factorize datatypes
			MIRTypeLib.factorizeTypes(this.theSchemaModel);

			// objects stays null when no project directory was found, hence the check.
			if (objects != null) {
				objects.clear();
			}

			unknownObjects.clear();
			unsupportedObjects.clear();
		} catch (MimbErrorResponse ex) {
			throw new MIRException(ex.getErrorCode(), ex);
		} catch (Exception ex) {
			throw new MIRException(ex);
		} finally {
			cleanupTmpFiles();
		}

		return theSchemaModel;
	}

	/**
	 * Fills rootTodoDir with the extracted project structure. With a non-empty restore_path, that
	 * directory is used directly and no task runs. Otherwise one task per object type (folders,
	 * facts, shortcuts, warehouse tables, logical tables, attributes, hierarchies) is created and
	 * run with bo_worker_threads workers.
	 */
	private void buildProjectsStructure() throws IOException, RemoteException, SAXException, MIRException {
		MBI_MSTR.MSTR_I_RETRIVING_PROJECT_STRUCTURE.log(log);

		File restore = null;
		if (!restore_path.isEmpty()) {
			restore = new File(restore_path);
		}

		if (restore == null) {
			BLIB.DBG_DEBUG.log(log, "Start Get ProjectStructure c++");

			ArrayList<MITI.bridges.concurrent.Task> tasks = new ArrayList<>();
			createTask(tasks, "Folder");
			createTask(tasks, "Fact");
			createTask(tasks, "Shortcut");
			createTask(tasks, "Warehouse Table");
			createTask(tasks, "Logical Table");
			createTask(tasks, "Attribute");
			createTask(tasks, "Hierarchy");

			runTasks(tasks, bo_worker_threads);

			BLIB.DBG_DEBUG.log(log, "End Get ProjectStructure c++");
		} else {
			rootTodoDir = restore;
		}
	}
}
