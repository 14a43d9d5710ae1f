/*
 * Imports metadata from a NoSQL document store by writing sampled JSON documents into a folder
 * tree, which the inherited file-based import then reads. exportDatabaseJson gets a loader from
 * the subclass's createDocumentsLoader and keeps it in metaDataImporter. It then walks the
 * validated databases and, depending on the folder level, saves one file per database, per
 * collection, or per collection inside scope folders; restore mode instead copies an earlier
 * backup. validateSchemaFilter narrows collection names by exact, untrimmed matching when the
 * no-trim option is set. run stamps the options' fixed date on the resulting model, and the
 * content callbacks label database folders.
 */
package MITI.bridges.json.database.common.nosql;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.json.database.common.JsonDatabaseImportBridgeCommon;
import MITI.bridges.json.database.common.JsonDatabaseImportOptionsCommon;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.messages.MIRJsonCommon.MBI_JSONCOM;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class JsonNoSqlDbBridgeCommon extends JsonDatabaseImportBridgeCommon {
	/**
	 * Replaced by a fresh loader on each call to getValidatedSchema or exportDatabaseJson, so it
	 * holds whichever loader was built last.
	 */
	JsonNoSqlDbDocumentsLoader metaDataImporter = null;

	@Override
	public MIRDirectoryStructureModel run(final BridgeOptions options, final MIRMixManager manager) throws MIRException {
		MIRDirectoryStructureModel dsm = super.run(options, manager);

		JsonNoSqlDbOptionsCommon opt = (JsonNoSqlDbOptionsCommon) getOptions();
		// getDateBridge returns a date only when the misc options contain "-nodate"; otherwise the
		// model keeps the dates set by the inherited run.
		if (null != opt.getDateBridge()) {
			dsm.setImportDate(opt.getDateBridge());
			dsm.setCreationTime(opt.getDateBridge());
			dsm.setModificationTime(opt.getDateBridge());
			try {
				// The model is saved again so that the changed dates are stored through the
				// manager.
				manager.saveDirectoryStructure(dsm);
			} catch (Exception ex) {
			}
		}
		return dsm;
	}

	@Override
	protected Set<String> validateSchemaFilter(final Set<String> schemaNames, final int folderLevel, final String dbName, final JdbcSqlFilterPrinter filterLog){
		// setting spaces = true means we do not trim filter name
		JsonNoSqlDbOptionsCommon o = (JsonNoSqlDbOptionsCommon) getOptions();
		if (o.isNoTrimSpace()){
			// With no trimming, each ";"-separated entry must match exactly, spaces included.
			String[] collections = o.getCollections().split(";");
			Set<String> collectionsSet = new HashSet<String>(Arrays.asList(collections));
			//clean mir filter
			return schemaNames.stream().filter(collectionName ->
			{
				boolean isPresent;
				// Without a database name, only bare collection names count; with one, a bare name
				// counts only at folder level 1, and a "db<separator>collection" entry counts at
				// any level.
				if (null == dbName || dbName.isEmpty())
					isPresent= collectionsSet.contains(collectionName);
				else
					isPresent = folderLevel == 1 && collectionsSet.contains(collectionName) || // we're on collection level? Then we may have collections with same name as a database
					collectionsSet.contains(dbName + getFilterSeparator() + collectionName);
				if (isPresent){
					// Warns when a collection shares its name with a database that is also listed,
					// e.g. entries "sales" and "sales<separator>orders" with a collection called
					// "sales".
					if (collectionsSet.contains(collectionName) && collectionsSet.contains(dbName))
						MBI_JSONCOM.WRN_COLLECTION_NAME_CONFLICT.log(collectionName, "collection");
				}
				return isPresent;
			}).collect(Collectors.collectingAndThen(Collectors.toSet(), o1-> {
	               if (!o1.isEmpty())
	            	   return o1;
	               if (folderLevel > 1){
	            	   BLIB.DBG_DEBUG.log("Filter value hiddes all accessible metadata - will be imported all directories by default.");
	            	   return schemaNames;
	               }
	               // if we got here, the filter shows nothing and we have nothing to more drill to -> show nothing.
	               return Collections.emptySet();
	            }));
		}
		else 
			return super.validateSchemaFilter(schemaNames, folderLevel, dbName, filterLog);
	}
	
	/**
	 * Returns each validated database mapped to its accepted collections. When no collections
	 * option is set, each database maps to an empty set and counts as one item, so two such
	 * databases give itemsCount 2 and no exception.
	 */
	protected Map<String, Set<String>> getValidatedSchema(JsonDatabaseImportOptionsCommon opt) throws MIRException {
		JsonNoSqlDbOptionsCommon o = (JsonNoSqlDbOptionsCommon) opt;	
		metaDataImporter = createDocumentsLoader(o);
		Set<String> validDbs =metaDataImporter.getValidatedDatabases();
		Map<String, Set<String>> databasesCollections = new HashMap<>();
		int itemsCount=0;
		for(String db: validDbs) {
			// The loader must be pointed at the database before its collections are validated.
			metaDataImporter.switchDatabase(db);
			if (o.getCollections() != null) {
				Set<String> validCollections = validateSchemaOption(metaDataImporter, validDbs.size(), db);
				itemsCount+=validCollections.size();
				databasesCollections.put(db, validCollections);
			} else {
				itemsCount++;
				databasesCollections.put(db, new HashSet<String>()); // stub
			}
		}
		
		if (itemsCount==0) 
			throw new MIRException("No available collections to import.");

		return databasesCollections;
	}
	
	@Override
	protected void exportDatabaseJson(final File importFolder, final JsonDatabaseImportOptionsCommon opt) throws MIRException {
		// get validated databases names		
		JsonNoSqlDbOptionsCommon o = (JsonNoSqlDbOptionsCommon) opt;

		metaDataImporter = createDocumentsLoader(o);
		
		if(o.isRestore()) 
			metaDataImporter.restore(importFolder);
		else {		
			Set<String> validDbs =metaDataImporter.getValidatedDatabases();
			Set<String> collectionsFilter = null;
			Map<String, Set<String>> databasesCollections = new HashMap<>();
			int itemsCount=0;
			for(String db: validDbs) {
				BLIB.DBG_DEBUG.log("Processing Database '" + db + "'" );
				metaDataImporter.switchDatabase(db);
				// Above level 1 each database gets its own folder; at level 1 every database file
				// goes into the shared "Databases" folder.
				String parentFolder=(o.getFolderLevel() > 1) ? db : JsonNoSqlDbOptionsCommon.DATABASESFOLDERNAME;
				File dbFolder = new File(importFolder, parentFolder);
				dbFolder.mkdir();
				
				switch (o.getFolderLevel()) {
				case 1: {//no schema
					itemsCount ++;
					// Level 1 writes the whole database as a single file named after it.
					saveSchemaToFile(metaDataImporter, db, dbFolder);
					break;
				}
				case 2: { // get collections
					Set<String> validCollections = validateSchemaOption(metaDataImporter, validDbs.size(), db);
					itemsCount+=validCollections.size();
					for(String c: validCollections) { // export every collection
						saveSchemaToFile(metaDataImporter, c, dbFolder);
					}
					// Only level 2 fills this map, so at other levels backupMetadata receives an
					// empty map.
					databasesCollections.put(db, validCollections);
					break;
				}
				case 3:{ //get scopes and their collections
					Set<String> validScopes = metaDataImporter.getValidatedScope(db);
					for(String scope: validScopes) {
						// Scope names stand in the database-name position for the collection
						// filter.
						Set<String> validCollections = validateSchemaOption(metaDataImporter, validScopes.size(), scope);
						if (!validCollections.isEmpty()) {
							itemsCount+=validCollections.size();
							// A scope folder is created only when the scope has at least one
							// accepted collection.
							File scopeFolder = new File(dbFolder, scope);
							scopeFolder.mkdir();
							for(String c: validCollections) { // export every collection
								saveSchemaToFile(metaDataImporter, c, scopeFolder);
							}
						}
					}
					break;
				}
				}
			}
			if(o.isBackup())				
				metaDataImporter.backupMetadata(databasesCollections);
			// Checked after the backup, so a backup still runs when nothing was exported.
			if (itemsCount==0) 
				throw new MIRException("No available collections to import...");

		}
		
		// substitute the root folder path for backup and restore
		if(o.isBackup() || o.isRestore()) {
			// Maps the root "/" of imported paths to the configured root folder, then recomputes
			// the substitutes so that the new rule is used.
			opt.getMiscParams().addValue("-path.substitute", "'/' '" + o.getRootFolderPath() + "'");
			opt.calculateSubstitutes();
		}

	}

	protected void saveSchemaToFile(final JsonNoSqlDbDocumentsLoader imp, final String schemaName, final File dbFolder) throws MIRException{
    	PrintWriter out = null;
    	Path filePath = null;
        try {
        	// Slashes would create subfolders, so "a/b" is written as "a_b.json" inside dbFolder.
        	String fName = schemaName.replace("/", "_");
        	filePath = (Paths.get(dbFolder.getAbsolutePath(), fName +  ".json"));
        	out = new PrintWriter(filePath.toString(), "UTF-8");
        	imp.saveJsonDocumentsToFile(schemaName, out);
        	BLIB.DBG_DEBUG.log("loaded "+filePath.toString());
        } catch (IOException e) {
            BLIB.DBG_DEBUG.log(e);
        } catch(IllegalArgumentException ex) {
        	if (filePath != null)
        		BLIB.DBG_DEBUG.log(ex);
        } 
        finally {
            // The writer is closed on every path, including after a failed save.
            if (out != null)
                out.close();
         }
    }

	protected abstract JsonNoSqlDbDocumentsLoader createDocumentsLoader(JsonDatabaseImportOptionsCommon opt) throws MIRException;
	
	// the file walk hands each collection's model here, to be placed as "database/collection"
	@Override
	public MIRContent createStoreContent(String path, MIRStoreModel model, short partitionDepth) {
		// partitionDepth is passed as pathSensitivity, which fileStoreModelLoaded does not use.
		return fileStoreModelLoaded(path, model, partitionDepth);
	}

	public MIRContent fileStoreModelLoaded(String nativeType, MIRStoreModel model, short pathSensitivity) {
		  // The path is passed on as the native type; on success the parent folder, not the
		  // content, gets the "Database" label.
		  MIRContent c = createDatabaseStoreContent(nativeType, model);
		  // folder parent of the content is labelled as a database
		  if (c != null && c.getParent() != null && c.getParent().isInstanceOf((short) 157))
			  ((MIRFolder) c.getParent()).setNativeType("Database");
		  return c; 
	}

	public MIRContent getFileStoreModelContent(String MIRType, String path, short pathSensitivity) {
		  // Unlike fileStoreModelLoaded, this labels the content itself when it passes the type
		  // check.
		  MIRContent c = createIncrementalDatabaseStoreContent(MIRType, path);
		  if ((c != null) && (c.isInstanceOf((short) 157)))
			  c.setNativeType("Database");
		  return c;
	}
}
