package MITI.bridges.jdbc4.Import.database.snowflake.backup.csv;

import MITI.bridges.jdbc4.Import.backup.csv.CsvBackupReader;
import MITI.bridges.jdbc4.Import.backup.csv.CsvType;
import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.bridges.jdbc4.Import.database.objects.SnowflakeSqlText;

import java.io.File;
import java.io.IOException;

/** Reads back what SnowflakeCsvBackupWriter wrote: SQL texts with their Language and Code columns. */
public class SnowflakeCsvBackupReader extends CsvBackupReader {

	public SnowflakeCsvBackupReader(File dir, CsvType type) throws IOException {super(dir, type);}

	@Override
	protected Class<? extends DbObject> getObjectClass(CsvType type) {
		return type == CsvType.SQL_TEXT ? SnowflakeSqlText.class : super.getObjectClass(type);
	}
}
