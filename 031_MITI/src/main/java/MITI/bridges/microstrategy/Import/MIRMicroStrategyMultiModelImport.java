package MITI.bridges.microstrategy.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRConnectionSummarizer;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.dom.MIRDOM;
import MITI.bridges.dom.MIRDOMElement;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRMicroStrategy.MBI_MSTR;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRDrillPath;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.sf.client.axis.gen.MimbErrorResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedSet;

import org.xml.sax.SAXException;

/**
 * MicroStrategy Multimodel import bridge implementation class.
 *
 */
public class MIRMicroStrategyMultiModelImport extends MIRMicroStrategyImport implements MultiModelImport, Browse
{
    /**
     * Constructor.
     * @throws MIRException if an import bridge exception occurs.
     */
    public MIRMicroStrategyMultiModelImport() throws MIRException
    {
    }

    /**
     * MicroStrategy Multimodel implementation of the MultiModelImport interface run() method.
     * @param mirOptions bridge options.
     * @param mirManager a MIR Mix Manager instance.
     * @return the populated directory structure model.
     * @throws MIRException if an import bridge exception occurs.
     */
    public MIRDirectoryStructureModel run(BridgeOptions mirOptions, MIRMixManager mirManager) throws MIRException
    {
        decodeOptions(mirOptions);
        this.mirManager = mirManager;
        
        try
        {
            // Create MIMBCache.
            createMIMBCache();
            
			// The cache keeps the start time of the previous run in "last_import_date"; on a first
			// run nothing is read, so lastImportDate keeps whatever value it already had.
			MIMBCacheResourceFile fileLastImportedDate = cache.getNativeFile("last_import_date","properties");
			if (fileLastImportedDate.isWritten()) {
				File lastImportDateFile = fileLastImportedDate.getFile();
				// Read the previous run's date before overwriting the file with the current one,
				// so this run compares against the last import and the next run against this one.
				lastImportDate = new String(Files.readAllBytes(lastImportDateFile.toPath()));
				Files.write(lastImportDateFile.toPath(),MIRDate.getCurrentDate().toString().getBytes());				
			} else {
				Files.write(fileLastImportedDate.getFile().toPath(),MIRDate.getCurrentDate().toString().getBytes());
				// Mark the resource written so the next run takes the read-then-update branch
				// above.
				fileLastImportedDate.setWritten();
			}            
            
            // Build the structure of all projects.
            buildProjectsStructure();
            
            // Initialize the connection manager.
            MIRConnectionManager.init(bo_misc);
            
            // Import all projects.
            importProjects();
            
            // Save the connection models.
            MIRConnectionSummarizer.saveConnectionModels(repository, mirManager);
            
            // Delete the models of the store contents marked for deletion.
            for (MIRStoreContent fileContent : storeContentsToDelete)
            {
                if (fileContent.getModel() != null)
                    fileContent.getModel().delete();
            }
            
            // Delete empty contents.
            deleteEmptyContents(mirManager);
            
            // Delete unused folders.
            MIRBridgeLib.stripUnusedFolders(repository);
            
            // Save the directory structure.
            mirManager.saveDirectoryStructure(repository);
        }
        // Catch and rethrow MimbErrorResponse exceptions.
        catch (MimbErrorResponse mer)
        {
            throw new MIRException(mer.getErrorCode(), mer);
        }
        // Catch any other exceptions.
        catch (Exception e)
        {
            throw new MIRException(e);
        }
        
        finally
        {
            cleanupTmpFiles();
        }
        
        // Return repository.
        return repository;
    }

    /**
     * Build the structure of the MicroStrategy projects.
     * @throws IOException
     * @throws RemoteException
     * @throws SAXException
     * @throws MIRException
     */
    private void buildProjectsStructure() throws IOException, RemoteException, SAXException, MIRException
    {
        // Display a message.
        MBI_MSTR.MSTR_I_RETRIVING_PROJECT_STRUCTURE.log(log);
        
        // If no restore path was given, retrieve the project structure.
        File file = null;
        // A non-empty restore path replaces retrieval entirely: its directory becomes rootTodoDir
        // and no tasks are run.
        if (restore_path.isEmpty() == false)
            file = new File(restore_path);
        if (file == null)
        {
            // Log to show the project structure retrieval operation is in progress.
            BLIB.DBG_DEBUG.log(log, "Start Get ProjectStructure c++");
            
            // Create the task list
            ArrayList taskList = new ArrayList<>();

            // Configure the import tasks.
            createTask(taskList, "Folder");
            // Task names joined by "|" are passed to createTask as one string, so those types are
            // configured together in a single task.
            createTask(taskList, "Aggregation Metric|Metric");
            createTask(taskList, "Filter|SecurityFilter");
            createTask(taskList, "Prompt|Consolidation");
            
            createTask(taskList, "Report");
            createTask(taskList, "Document");
            createTask(taskList, "Fact");
            createTask(taskList, "Shortcut");
            
            // Schema object types are listed after the report and document types; runTasks
            // executes the whole list with bo_worker_threads threads.
            createTask(taskList, "Warehouse Table");
            createTask(taskList, "Logical Table");
            createTask(taskList, "Attribute");
            createTask(taskList, "Hierarchy");
            
            // Run all the tasks.
            runTasks(taskList, bo_worker_threads);
            
            // Log to show the project structure retrieval operation is complete.
            BLIB.DBG_DEBUG.log(log, "End Get ProjectStructure c++");
        }
        else
            rootTodoDir = file;
    }
    
    /**
     * Import all of the MicroStrategy projects.
     * @throws MIRException
     * @throws IOException
     */
    private void importProjects() throws MIRException, IOException
    {
        // Get and parse the project structure.
        File sourceList = new File(rootTodoDir, "ProjectSourceList.xml");
        // The session name from ProjectSourceList.xml names every directory structure model built
        // below; a missing file or attribute ends the import with an exception.
        String sessionName = new MIRDOM(log).parseFile(sourceList).getAttribute("Name");
        
        // Process each file.
        for (File file : rootTodoDir.listFiles())
        {
            // If file isn't a directory then continue.
            if (!file.isDirectory())
                continue;
            
            // Each subdirectory of rootTodoDir is one project source, named by its id; plain files
            // beside it, such as ProjectSourceList.xml, are skipped.
            String projectSourceId = file.getName();
            
            // If user entered dump path then create dump package for this source .
            if (!dump_path.isEmpty())
            {
                // This only makes dumpFolder non-null; importProject then refines it to
                // dump_path/projectSourceId/projectId.
                dumpFolder = new File(dump_path, projectSourceId);
            }

            // Create the directory structure model for this project source.
            repository = new MIRDirectoryStructureModel();
            repository.setName(sessionName);
            repository.setImportDate(MIRDate.getCurrentDate());
            repository.setType((byte) 1);
            setMetadataOrigin(repository, ProfileIds.MICROSTRATEGY__PROJECT_SOURCE);
            for (File project : file.listFiles())
            {
                if (!project.isDirectory())
                    continue;
                BLIB.DBG_DEBUG.log(log, "Start import project");
                // Import an individual project.
                importProject(projectSourceId,project);
                BLIB.DBG_DEBUG.log(log, "End import project");
            }
        }
    }

    /**
     * Import an individual MicroStrategy project.
     * @param projectSourceId
     * @param file
     * @throws MIRException
     * @throws IOException
     */
    private void importProject(String projectSourceId, File file) throws MIRException, IOException
    {
        // Set the project directory.
        projectDir = file;
        
        // Init support data in case of unsupported or unknown objects.
        unsupportedObjects = new HashMap<>();
        unknownObjects = new HashMap<>();
        
        // Parse ProjectSession.xml.
        File sessionFile = new File(file, "ProjectSession.xml");
        
        MIRDOMElement sourceElement = new MIRDOM(log).parseFile(sessionFile).getFirstElement("Source");
        MIRDOMElement instance = sourceElement.getFirstElement("Project");
        // Populate project name.
        String projectId = instance.getAttribute("id");
        String projectName = instance.getAttribute("Name");
        String description = instance.getAttribute("Description");
        String comments = instance.getAttribute("Comments");
        String computedSchemaModificationDate = instance.getAttribute("ComputedSchemaModificationDate");
        String creationTime = instance.getAttribute("CreationTime");
        String owner = instance.getAttribute("Owner");
        // Any Hidden value other than exactly "true", including "TRUE", counts as not hidden.
        boolean hidden = instance.getAttribute("Hidden").equals("true");
        this.projectId = projectId;

        // A fresh schema model per project; importSchema may later set it to null when the cached
        // copy is used instead.
        theSchemaModel = new MIRStoreModel();
        this.projectName = projectName;
        // The project's folder in the repository holds its folders and contents.
        projectFolder = new MIRFolder();
        projectFolder.setName(projectName);
        projectFolder.setNativeId(projectId);
        repository.addFolderContentUniqueName(projectFolder);
        // Setup dump package if user so requested.
        if (dumpFolder != null)
        {
            // Each project gets its own dump directory, for example dump_path/src1/proj1, created
            // with its parents.
            dumpFolder = new File(new File(dump_path,projectSourceId), projectId);
            dumpFolder.mkdirs();
        }
        if (dumpFolder != null)
            MIRBridgeLib.copyFile(sessionFile, new File(dumpFolder, sessionFile.getName()));
        
        // Get the Project default connection.
        getProjectDefaultConnection(sourceElement);
        
        // Determine if there is a cached schema model for this project.
        schemaResource = cache.getXmiFile(projectName, new MIRDate(computedSchemaModificationDate));
        // Reset so that a failed lookup cannot leave the previous project's property resource in
        // place.
        schemaPropertyResource = null;
        try {
            // A missing property file is logged and tolerated; the later write is wrapped in a try
            // and only logs its failure.
            schemaPropertyResource = cache.getNativeFile(projectName, new MIRDate(computedSchemaModificationDate),"properties");
        } catch (RuntimeException e) {
            BLIB.DBG_DEBUG.log(log,"Cannot get property file for "+ projectName);
        }
        
        // Initialize objects map
        objects = new HashMap<>();
        
        // Import Folders
        importFolders(file, schemaResource.isWritten());
        
        // Import Documents
        BLIB.DBG_DEBUG.log(log, "Start import document");
        // Documents are imported before the store content is created and before the schema import.
        importMSTRObject(file, "DocumentDefinition");
        BLIB.DBG_DEBUG.log(log, "End import document");
        
        // Import the project store content. 
        MIRStoreContent storeContent = new MIRStoreContent();
        storeContent.setName(projectName);
        storeContent.setDescription(description);
        storeContent.setNativeType("Project");
        storeContent.setLastModificationTime(new MIRDate(computedSchemaModificationDate));
        storeContent.setNativeId(projectId);
        // Add it to the project folder.
        projectFolder.addFolderContentUniqueName(storeContent);
        // Set the model key.
        storeContent.setModelKey(computedSchemaModificationDate);
        
        // Create the Managed by the system folder unless it is excluded.
        if (!excludedFolders.stream().filter(item -> item.equalsIgnoreCase("\\" + projectName + "\\Managed by the system")).findFirst().isPresent())
        {
            managedFolder = new MIRFolder();
            managedFolder.setName("Managed by the system");
            // The native id is derived from the project id, so it stays the same from one run to
            // the next.
            String nativeId = projectId  + "_ManagedByTheSystem";
            managedFolder.setNativeId(nativeId);  
            managedFolder.setNativeType("Hidden Folder");
            projectFolder.addFolderContentUniqueName(managedFolder);
            setHidden(repository, managedFolder, true);
        }
                    
        // Import the schema model.
        BLIB.DBG_DEBUG.log(log, "Start import schema");
        // importSchema fills dbTables, logicalTables, facts, attributes and hierarchies from
        // xmlParser; importStoreContents reads those maps later.
        importSchema(file, projectId, projectName, description, comments, computedSchemaModificationDate, creationTime, owner, hidden, storeContent);
        BLIB.DBG_DEBUG.log(log, "End import schema");
        
        //Import report
        importMSTRObject(file, "ReportDefinition");
        
        // Import Objects
        BLIB.DBG_DEBUG.log(log, "Start import metric");
        importMSTRObject(file, "Metric");
        importMSTRObject(file, "AggMetric");
        BLIB.DBG_DEBUG.log(log, "Start import filter");
        importMSTRObject(file, "Filter");
        importMSTRObject(file, "MDSecurityFilter");
        BLIB.DBG_DEBUG.log(log, "Start import prompt");
        importMSTRObject(file, "Prompt");
        BLIB.DBG_DEBUG.log(log, "Start import consolidation");
        importMSTRObject(file, "Consolidation");
        BLIB.DBG_DEBUG.log(log, "Start import shortcut");
        importMSTRObject(file, "Shortcut");
        
        BLIB.DBG_DEBUG.log(log, "Start store content");
        // Import Store Content
        importStoreContents(projectFolder);
        BLIB.DBG_DEBUG.log(log, "End store content");
        // Clear last resources
        xmlParser = null;
    }

    /**
     * Process the MicroStrategy model schema.
     * @param todoRootDir
     * @param projectId
     * @param projectName
     * @param description
     * @param comments
     * @param computedSchemaModificationDate
     * @param creationTime
     * @param owner
     * @param hidden
     * @param storeContent
     * @throws MIRException
     * @throws IOException
     */
    private void importSchema(File todoRootDir, String projectId, String projectName, String description, String comments, String computedSchemaModificationDate, String creationTime, String owner, boolean hidden, MIRStoreContent storeContent) throws MIRException, IOException
    {            
        // Set the data store of the schema model.
        MIRDataTypeLib.setDataStore(theSchemaModel, baseAttributeFormDataStoreVersion);
        
        // If the schema model for this project isn't cached then process it.
        if (!schemaResource.isWritten())
        {
            // Set the origin profile.
            setMetadataOrigin(theSchemaModel, ProfileIds.MICROSTRATEGY__PROJECT);
            
            // Add the model to the store content.
            storeContent.addModel(theSchemaModel);
            theSchemaModel.setStoreType((byte)1);

            // Set the theSchemaModel name and native properties.
            theSchemaModel.setName(projectName);
            theSchemaModel.setNativeId(projectId);
            theSchemaModel.setNativeType("Project");
            // Set the common properties for the theSchemaModel and theSchemaModel.
            setCommonProperties(theSchemaModel, theSchemaModel, description, comments, new MIRDate(creationTime), new MIRDate(computedSchemaModificationDate), owner, hidden);
    
            //Import DB Table
            importMSTRObject(todoRootDir, "DbTable");
            // Each importMSTRObject call leaves its results on xmlParser, so each map must be
            // captured right after the call that fills it.
            dbTables = xmlParser.dbTables;
            //Import Logical Table
            importMSTRObject(todoRootDir, "Table");
            logicalTables = xmlParser.logicalTables;
            //Import Fact
            importMSTRObject(todoRootDir, "Fact");
            facts = xmlParser.facts;
            //Import Attribute            
            importMSTRObject(todoRootDir, "Attribute");
            attributes = xmlParser.mAttributes;
            //Import Hierarchies
            if (bo_hierarchies)
            {
                // Hierarchies are parsed only when bo_hierarchies is set; the later processing and
                // cleanup check the same flag.
                importMSTRObject(todoRootDir, "Dimension");            
                hierarchies = xmlParser.hierarchies;
            }
        }
        
        // Otherwise process get connections and copy the schema from the cache.
        else
        {
            // Copy the schema model to the output directory.
            copyFileToOutputDir(mirManager, storeContent, schemaResource);                
            // Cached path: only the connections are recreated, and theSchemaModel is nulled, which
            // tells the second importSchema to skip schema processing.
            createConnectionForDB(storeContent);
            theSchemaModel = null;
        }
    }
    
    /**
     * Process the store content for a folder.
     * @param folder
     * @throws MIRException
     * @throws IOException
     */
    private void importStoreContents(MIRFolder folder) throws MIRException, IOException
    {
        // Get the store content objects (object type 295).
        ObjectCollector itemPicker = new ObjectCollector( new short[]
        {
                295 
        });
        folder.depthTraversal(itemPicker);
        List<MIRStoreContent> reports = new ArrayList<>(), documents = new ArrayList<>(), metrics = new ArrayList<>(), filters = new ArrayList<>(), prompts = new ArrayList<>(), consolidations = new ArrayList<>();
        // Process all the store content.
        cleanUpStatistics();
        
        // Log the project name.
        MBI_MSTR.MSTR_I_IMPORTING_PROJECT.log(log, folder.getName());
        
        BLIB.DBG_DEBUG.log(log, "store content count="+itemPicker.getObjects().size());
        // The raw cast assumes the collector returned only MIRStoreContent, which the 295 filter
        // is expected to ensure.
        for (MIRStoreContent fileContent : (Set<MIRStoreContent>) (Set) itemPicker.getObjects())
        {
            // The project store content triggers schema processing here, while the loop is still
            // running, before any other objects are imported.
            if (fileContent.getNativeType().equals("Project"))
                importSchema(folder, fileContent);
            else if (isReport(fileContent))
                  reports.add(fileContent);
            else if (isDocument(fileContent))
                  documents.add(fileContent);
            else if (isMetric(fileContent))
              metrics.add(fileContent);
            else if (isFilter(fileContent))
                  filters.add(fileContent);
            else if (isPrompt(fileContent))
                  prompts.add(fileContent);
            else if (isConsolidation(fileContent))
                  consolidations.add(fileContent);
        }
        BLIB.DBG_DEBUG.log(log, "Reports count is " + reports.size());
        BLIB.DBG_DEBUG.log(log, "Documents count is " + documents.size());
        BLIB.DBG_DEBUG.log(log, "Metrics count is " + metrics.size());
        BLIB.DBG_DEBUG.log(log, "Filters count is " + filters.size());
        BLIB.DBG_DEBUG.log(log, "Prompts count is " + prompts.size());
        BLIB.DBG_DEBUG.log(log, "Consolidation count is " + consolidations.size());
        
        
        // Object groups are imported in a fixed order: metrics, filters, prompts and
        // consolidations, then reports and documents last.
        MBI_MSTR.MSTR_I_IMPORTING_METRICS.log(log);
        importObjects(folder.getName(),metrics);               
        
        MBI_MSTR.MSTR_I_IMPORTING_FILTERS.log(log);
        importObjects(folder.getName(),filters); 
        
        MBI_MSTR.MSTR_I_IMPORTING_PROMPTS.log(log);
        importObjects(folder.getName(),prompts);  
        
        MBI_MSTR.MSTR_I_IMPORTING_CONSOLIDATIONS.log(log);
        importObjects(folder.getName(),consolidations);

        MBI_MSTR.MSTR_I_IMPORTING_REPORTS.log(log);
        importObjects(folder.getName(),reports);  
        
        MBI_MSTR.MSTR_I_IMPORTING_DOCUMENTS.log(log);
        importObjects(folder.getName(),documents);  
        
        // Log failed import messages.
        MBI_MSTR.MSTR_I_FAILED_REPORT.log(log, failedReports.size(), folder.getName());
        MBI_MSTR.MSTR_I_FAILED_DOCUMENT.log(log, failedDocuments.size(), folder.getName());
        MBI_MSTR.MSTR_I_FAILED_CONSOLIDATION.log(log, failedConsolidations.size(), folder.getName());
        MBI_MSTR.MSTR_I_FAILED_FILTER.log(log, failedFilters.size(), folder.getName());
        MBI_MSTR.MSTR_I_FAILED_METRIC.log(log, failedMetrics.size(), folder.getName());
        MBI_MSTR.MSTR_I_FAILED_PROMPT.log(log, failedPrompts.size(), folder.getName());
        
    }

    /**
     * Process the MicroStrategy model schema.
     * @param folder
     * @param fileContent
     * @throws IOException
     * @throws MIRException
     */
    private void importSchema(MIRFolderContent folder, MIRStoreContent fileContent) throws IOException, MIRException
    {        
        // The map is replaced on every call, so it only ever holds the current project's schema
        // content.
        schemaContents = new HashMap<>();
        schemaContents.put(fileContent.getName(), fileContent);
        // A null schema model means it came from the cache and was already copied, so there is
        // nothing to process.
        if (theSchemaModel == null)
            return;
        // Otherwise process the schema and store the schema to the cache.
        // Import the db tables.
        MBI_MSTR.MSTR_I_IMPORTING_DBTABLES.log(log);
        // Each map is copied before processing, so changes made to the original map during
        // processing do not affect the iteration.
        processSchemaElements(new LinkedHashMap<String,MIRElement>(dbTables));
                    
        // Import the logical tables.
        MBI_MSTR.MSTR_I_IMPORTING_LOGICALTABLES.log(log);
        processSchemaElements(new LinkedHashMap<String,MIRElement>(logicalTables));
        // Import the facts.
        MBI_MSTR.MSTR_I_IMPORTING_FACTS.log( log);
        processSchemaElements(new LinkedHashMap<String,MIRElement>(facts));
        // Import the attributes.           
        MBI_MSTR.MSTR_I_IMPORTING_ATTRIBUTES.log(log);
        processSchemaElements(new LinkedHashMap<String,MIRElement>(attributes));
               
        if (bo_hierarchies)
        {
            // Process the hierarchies.
            MBI_MSTR.MSTR_I_IMPORTING_HIERARCHIES.log(log);
            processSchemaElements(new LinkedHashMap<String,MIRElement>(hierarchies));
            
        }

        
        // Delete the remaining logical tables and db tables that are not the source of any classifier map.
        Iterator<Map.Entry<String,MIRDimension>> logicalTableIt = (Iterator) logicalTables.entrySet().iterator();
        while (logicalTableIt.hasNext())
        {
            MIRDimension classifier = logicalTableIt.next().getValue();
            // After processing, a table that is not the source of any classifier map is removed
            // from both the model and the map.
            if (classifier.getSourceOfClassifierMaps().size() == 0)
            {
                classifier.delete();
                logicalTableIt.remove();
            }
        }
        
        Iterator<Map.Entry<String,MIRClass>> dbTablesIt = (Iterator) dbTables.entrySet().iterator();
        while (dbTablesIt.hasNext())
        {
            MIRClass classifier = dbTablesIt.next().getValue();
            if (classifier.getSourceOfClassifierMaps().size() == 0)
            {
                classifier.delete();
                dbTablesIt.remove();
            }
        }

        // Import the joins.
        MBI_MSTR.MSTR_I_IMPORTING_JOINS.log(log);
        // The message is logged even when bo_joins is off; importJoins runs only while dbTables is
        // still filled, before the clear below.
        if (bo_joins)
            importJoins();

        // Remove helper maps to save memory.
        lookupLogicalTableID.clear();
        logicalTables.clear();
        facts.clear();
        attributes.clear();
        if (bo_hierarchies)
        {
            for (MIRElement dp : hierarchies.values())
            {
                MIRDrillPath mdp = ((MIRDrillPath) dp);
                // Drill paths that end up with no level associations are deleted before the map is
                // cleared.
                if (mdp.getDrillPathLevelAssociationCount() == 0)
                    mdp.delete();
            }
            hierarchies.clear();
        }
        
        // Delete all empty design subpackages.
        MIRBridgeLib.deleteEmptyDesignPackages(theSchemaModel);
        
        // Delete empty connections.
        deleteEmptyConnections();
        
        // dbTables is kept until now because deleteEmptyConnections runs above.
        dbTables.clear();
        // Process the model connections.
        MIRConnectionManager.getInstance().processConnections(theSchemaModel);
        // Collect the db connections to save in the property file.
        String dbconn = "";
        // Each connection is written as seven comma-separated fields ending in ";", for example
        // "DW,1,Oracle,12,1,0,id7;", so a cached run can rebuild it.
        for (MIRStoreConnection connection : (SortedSet<MIRStoreConnection>) (SortedSet) theSchemaModel.getStoreConnections())
        {
            MIRStoreContent store_content =  createConnectionModel(repository, mirManager,connection.getName(), connection.getStoreType() , connection.getSystemType(),connection.getSystemMajorVersion(), connection.getSystemMinorVersion(),connection.getSystemReleaseVersion(), connection.getNativeId());
            createConnection(theSchemaModel.getContent(), store_content, connection.getName());
            dbconn += connection.getName() + "," + connection.getStoreType() + "," + connection.getSystemType() + "," + connection.getSystemMajorVersion()+"," + connection.getSystemMinorVersion()+"," + connection.getSystemReleaseVersion()+"," + connection.getNativeId() + ";";
        }
        
        // Factorize the types.
        MIRTypeLib.factorizeTypes(theSchemaModel);
        
        // Propagate and summarize all connections.
        MIRConnectionSummarizer.summarizeConnections(theSchemaModel, false);
        
        Properties propertiesCache = new Properties();
        propertiesCache.setProperty("DbConnection", dbconn);
        
        try {
            // Opening with append set to false replaces any earlier property file; setWritten is
            // called only after the store succeeds.
            FileOutputStream propertiesCacheFileOs = new FileOutputStream(schemaPropertyResource.getFile(), false);
            propertiesCache.store(propertiesCacheFileOs, "");
            propertiesCacheFileOs.close();
            schemaPropertyResource.setWritten();
        } catch (Exception e) {
            BLIB.DBG_DEBUG.log(log,e,"SetWritten failed for "+(schemaPropertyResource != null ? schemaPropertyResource.getFile() : null)+". "+e.getMessage());
        }
        File cacheFile = schemaResource.getFile();
        
        // Save the model to the schema content and store.
        if (theSchemaModel.getContent() != null)
        {
            // Save the schema model to the cache file.
            mirManager.saveModel(theSchemaModel.getContent(), cacheFile);
            // Notify the cache.
            schemaResource.setWritten();
            // Copy the schema to the output directory.
            mirManager.copyModel(theSchemaModel.getContent(), schemaResource.getFile());
            // Remove the temporary content.
            theSchemaModel.getContent().removeModel();                
        }
        
        // Clear the object cache and notified exception maps.
        objects.clear();
        // The per-project object and notification maps are cleared so they do not carry over into
        // the next project.
        unknownObjects.clear();
        unsupportedObjects.clear();
    }
    
        
    /**
     * MicroStrategy Multimodel browse method.
     * @param projectId
     * @param mirOptions
     * @return the MIRDirectoryStructureModel containing the browse metadata.
     * @throws MIRException
     */
    public MIRDirectoryStructureModel browse(String projectId, BridgeOptions mirOptions) throws MIRException
    {
        // Decode the bridge options.
        decodeOptions(mirOptions);
        
        // Create the temporary file.
        File tmpFile = MIRBridgeLib.makeTempFile("browse", ".xml");
        
        try
        {
            // Get the projects structure.
            getProjectsStructure(tmpFile, createDriver(), projectId);
            
            // Return the repository model.
            return (new MIRMixManager(tmpFile)).loadDirectoryStructure();
        }
        // Catch and rethrow MimbErrorResponse exceptions.
        catch (MimbErrorResponse mer)
        {
            // Keep the service's error code instead of wrapping it generically.
            throw new MIRException(mer.getErrorCode(), mer);
        }
        // Catch any other exceptions.
        catch (Exception e)
        {
            throw new MIRException(e);
        }
        // Cleanup the temp file.
        finally
        {
            // The temporary file is deleted on both return and error; the directory model is
            // loaded from it before this runs.
            tmpFile.delete();
        }

    }
}
