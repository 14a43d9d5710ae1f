/*
 * Snowflake flavour of the backup stream reader, supplying the two factory hooks the base reader
 * calls to open nested readers and Snowflake CSV readers.
 */
package MITI.bridges.jdbc4.Import.database.snowflake.backup;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.backup.BackupStreamReader;
import MITI.bridges.jdbc4.Import.backup.csv.CsvBackupReader;
import MITI.bridges.jdbc4.Import.backup.csv.CsvType;
import MITI.bridges.jdbc4.Import.database.snowflake.backup.csv.SnowflakeCsvBackupReader;

import java.io.File;
import java.io.IOException;

public class SnowflakeBackupStreamReader extends BackupStreamReader {
	public SnowflakeBackupStreamReader(File dir) {super(dir);}

	@Override
	protected BackupStreamReader getBackupStreamReader(String schemaName) throws MIRException {
		// The child reader is rooted in a subdirectory named after the schema, under this reader's
		// own directory.
		return new SnowflakeBackupStreamReader(new File(dir, schemaName));
	}

	@Override
	protected CsvBackupReader getCsvBackupReader(CsvType type) throws IOException {
		return new SnowflakeCsvBackupReader(dir, type);
	}
}
