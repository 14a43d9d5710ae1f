package MITI.bridges.jdbc4.Import.database.snowflake.backup.csv;

import MITI.bridges.jdbc4.Import.backup.csv.CsvBackupReader;
import MITI.bridges.jdbc4.Import.backup.csv.CsvBackupWriter;
import MITI.bridges.jdbc4.Import.backup.csv.CsvType;
import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.bridges.jdbc4.Import.database.objects.SnowflakeSqlText;

import java.io.File;
import java.io.IOException;
import java.util.List;

/** Reads back what SnowflakeCsvBackupWriter wrote: SQL texts with their Language and Code columns. */
public class SnowflakeCsvBackupReader extends CsvBackupReader {

	/** The column of the SQL text, from the header line (null until it is read). */
	private Integer sqlText;

	public SnowflakeCsvBackupReader(File dir, CsvType type) throws IOException {
		super(dir, type);
	}

	/** SnowflakeCsvBackupWriter writes the names and ids before the SQL text as they are: an empty cell there stands for none. */
	@Override
	protected List<String> readLine() throws IOException {
		List<String> line = super.readLine();
		// The first line read is the header. A missing header or a missing SqlText column gives
		// -1, which turns off the rewrite below.
		if (sqlText == null) {
			sqlText = line == null ? -1 : line.indexOf("SqlText");
		} else if (line != null && type == CsvType.SQL_TEXT) {
			// Only cells before the SqlText column are changed, so an empty SQL text itself stays
			// empty.
			for (int i = 0; i < sqlText && i < line.size(); i++) {
				if (line.get(i).isEmpty()) {
					line.set(i, CsvBackupWriter.NULL);
				}
			}
		}
		return line;
	}

	@Override
	protected Class<? extends DbObject> getObjectClass(CsvType type) {
		// SQL text rows are read as SnowflakeSqlText. Other types keep the base class's object
		// class.
		return type == CsvType.SQL_TEXT ? SnowflakeSqlText.class : super.getObjectClass(type);
	}
}
