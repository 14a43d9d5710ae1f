package MITI.bridges.json.database.common.nosql;

import MITI.MIRException;
import MITI.bridges.json.database.common.IJsonDocumentsLoader;
import MITI.bridges.json.database.common.JsonDatabaseImportOptionsCommon;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.file.FileUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * Base for NoSQL document loaders. It keeps the options and caches the filtered database list for
 * the whole run.
 */
public abstract class JsonNoSqlDbDocumentsLoader implements IJsonDocumentsLoader {
	
	 // Set seed to keep number of random samples from every collection the same in subsequent runs
    private static final long SAMPLERANDOMSEED = 476868497L; 
	
	protected JsonNoSqlDbOptionsCommon options;
	protected Set<String> validatedDatabases = null;
	
	public JsonNoSqlDbDocumentsLoader(JsonDatabaseImportOptionsCommon opt) {
		options = (JsonNoSqlDbOptionsCommon)opt;
	}

	public void restore(File importFolder) {
		// only copies files from specified backup folder into specified importFolder
		String backupRoot = options.getDatabaseJsonSamplesPath();
		if (null != backupRoot && (null != options.getFullBackupFolder())){
			// Full restore
			FileUtil.copy(new File(backupRoot, options.getFullBackupFolder()), importFolder);
			BLIB.DBG_DEBUG.log("Full restore is done.");
		}
	}

	protected void backupMetadata(Map<String,Set<String>> collectionsByDb) {
	}

	protected abstract void buildСonnection();
	
	/**
	 * Returns sorted document indexes to keep as samples. Example: size 100 and sample 10 give 0,
	 * 99 and eight more. Size at or below the sample count keeps all indexes. A fixed seed gives
	 * the same picks every run. Sizes above the int range are cast down.
	 */
	protected Set<Integer> getSampleRandomNumbers(long collectionSize){
        // Random number decide should we keep current document as example
		Random rand = new Random(SAMPLERANDOMSEED);
        TreeSet<Integer> randomNums = new TreeSet<>();
        // Keep first and last document as sample
        if (this.options.getSampleDocumentsNumber() < collectionSize){
            // The ends are added only when the sample count is above 2, so they cannot use up the
            // whole sample.
            if (this.options.getSampleDocumentsNumber() > 2){
                randomNums.add(0);
                randomNums.add((int) collectionSize-1);
            }
            // Duplicates do not grow the set, so the loop repeats until distinct indexes reach the
            // count; it ends because the count is below the size.
            while (randomNums.size() != this.options.getSampleDocumentsNumber()){
                // form samples indexes
                randomNums.add(rand.nextInt((int) collectionSize));
            }
        }
        else{//just sample everything
	        for (int i = 0; i < collectionSize; i++){
	        	 randomNums.add(i);
			}
        }
        return randomNums;
	}
	
	public abstract Set<String> getAllDatabasesNames() throws MIRException;
	
	@Override
	public Set<String> getAllCollectionsNames() throws MIRException {
		// no global collections by default
		return null;
	}
	
	/**
	 * Computed once per loader; later filter changes are not seen. An empty filter takes every
	 * database. Otherwise exact names split on ',' or ';' are kept, trimmed when getTrimSpace is
	 * true.
	 */
	public Set<String> getValidatedDatabases() throws MIRException{
		if (null == validatedDatabases) {
			// validate databases filters:
			String dbFilters = options.getDatabasesFilter();
			if (dbFilters.isEmpty()) {
				validatedDatabases = getAllDatabasesNames();
			} else {
				// Apply filters to database list
				final Set<String> patterns = Arrays.stream(dbFilters.split("[,;]")).map(a -> { return options.getTrimSpace() ? a.trim() : a; }) // trim or not trim spaces
					      .collect(Collectors.toSet());
				validatedDatabases =getAllDatabasesNames().stream().filter(patterns::contains).collect(Collectors.toSet());
			}
		}
		return validatedDatabases;
	}
	
	//by default we don't need any scope. Only dedicated loader might need different implementation
	public Set<String> getValidatedScope(final String db) {
		return Collections.emptySet();
	}

	// by default no need to switch database, implemented in derived
	public void switchDatabase(String db){
		
	}
	

}
