/*
 * Writes BigQuery backup data into per-location subdirectories, each served by its own nested
 * writer bound to the matching sub-loader of the importer. A location may carry two parts joined
 * by "||". The part after the separator selects the sub-loader, and getDbName reports the part
 * before it.
 */
package MITI.bridges.jdbc4.Import.database.bigquery.backup;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.backup.BackupStreamWriter;
import MITI.bridges.jdbc4.Import.database.bigquery.metadata.BigQueryDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.util.csv.SimpleCsvOptions;
import MITI.util.csv.SimpleCsvWriter;

import java.io.File;
import java.io.IOException;

public class BigQueryStreamWriter extends BackupStreamWriter {
    public BigQueryStreamWriter(File backupDir, StreamingLoader loader) {
        super(backupDir, loader);
    }

    public StreamingLoader subLoaderLocation(String subLoaderLocation) throws MIRException {
        String inputLoaderLocation = subLoaderLocation;
        // For "a||b" the sub-loader is looked up with "b"; a location without "||" is used whole.
        if(subLoaderLocation.contains("||")) {
            inputLoaderLocation = subLoaderLocation.split("\\|\\|")[1];
        }
        File subDir = null;
        // The full location, including any "||" part, names the subdirectory when it is a valid
        // file name not yet present in dir; otherwise the hashCode of the location names it.
        if (isValidFileName(dir, subLoaderLocation) && ! new File(dir, subLoaderLocation).exists()) {
            subDir = new File(dir, subLoaderLocation);
        } else {
            // the directory is named after the hash; the real name is kept in a CSV file
            subDir = new File(dir, String.valueOf(subLoaderLocation.hashCode()));
            subDir.mkdir();
            try {
                SimpleCsvOptions catalogNamesOptions = SimpleCsvOptions.EXCEL_US;
                Object catalogNameOutput;
                catalogNameOutput = new SimpleCsvWriter(new File(subDir, "catalogName.csv"), catalogNamesOptions);
                try (SimpleCsvWriter catalogNameWriter = (SimpleCsvWriter) catalogNameOutput) {
                    // The CSV holds one line with the full location string, so the name behind a
                    // hash-named directory can be read back.
                    catalogNameWriter.printLine(subLoaderLocation);
                }
            } catch (IOException ioException) {
                throw new MIRException(ioException.getMessage(), ioException);
            }
        }
        // The nested writer's properties are saved before it is returned.
        final BackupStreamWriter subWriter = getBackupStreamWriter(subDir, ((BigQueryDatabaseImporter) loader).subLoaderLocation(inputLoaderLocation));
        subWriter.saveProperties();
        return subWriter;
    }

    @Override
    protected BackupStreamWriter getBackupStreamWriter(final File backupDir, final StreamingLoader loader) throws MIRException {
        return new BigQueryStreamWriter(backupDir, loader);
    }

    @Override
    public String getDbName() {
        final String pdbName = super.getDbName();
            return extracted(pdbName);
    }
    
    private String extracted(String pdbName) {
        String dbName = pdbName;
        if (pdbName.contains("||")) {
            // "proj||ds" yields "proj"; a name without "||" is returned unchanged.
            dbName = pdbName.split("\\|\\|")[0];
        }
        return dbName;
    }

}
