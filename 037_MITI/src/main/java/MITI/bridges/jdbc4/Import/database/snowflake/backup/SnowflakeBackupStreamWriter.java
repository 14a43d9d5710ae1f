/*
 * Snowflake flavour of the backup stream writer, supplying the factory hooks the base writer calls
 * to create nested writers and Snowflake CSV writers.
 */
package MITI.bridges.jdbc4.Import.database.snowflake.backup;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.backup.BackupStreamWriter;
import MITI.bridges.jdbc4.Import.backup.csv.CsvBackupWriter;
import MITI.bridges.jdbc4.Import.backup.csv.CsvType;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.snowflake.backup.csv.SnowflakeCsvBackupWriter;

import java.io.File;
import java.io.IOException;

public class SnowflakeBackupStreamWriter extends BackupStreamWriter {
	public SnowflakeBackupStreamWriter(File dir, StreamingLoader loader) {super(dir, loader);}

	@Override
	protected BackupStreamWriter getBackupStreamWriter(File dir, StreamingLoader loader) throws MIRException {
		// The child writer keeps the given loader, and its directory is whatever the caller passes
		// in.
		return new SnowflakeBackupStreamWriter(dir, loader);
	}

	@Override
	protected CsvBackupWriter getCsvBackupWriter(CsvType type) throws IOException {
		// The CSV writer uses this writer's own directory.
		return new SnowflakeCsvBackupWriter(dir, type);
	}
}
