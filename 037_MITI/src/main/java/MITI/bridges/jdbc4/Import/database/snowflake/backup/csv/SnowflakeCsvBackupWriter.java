/*
 * Writes SQL text records to a Snowflake backup CSV file. writeHeaderSqlText emits the column
 * names, and writeSqlText then emits one row per SqlText whose values must stay in the same order
 * as that header. Free-text fields go through escapeText, while the output writer and the trailing
 * properties come from the base writer.
 */
package MITI.bridges.jdbc4.Import.database.snowflake.backup.csv;

import MITI.bridges.jdbc4.Import.backup.csv.CsvBackupWriter;
import MITI.bridges.jdbc4.Import.backup.csv.CsvType;
import MITI.bridges.jdbc4.Import.database.objects.SnowflakeSqlText;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SnowflakeCsvBackupWriter extends CsvBackupWriter {

	public SnowflakeCsvBackupWriter(File dir, CsvType type) throws IOException {super(dir, type);}

	public void writeHeaderSqlText() throws IOException {
		writer.printLine("Name", "Comment", "NativeId", "CatalogName", "SchemaName", "ParentSchemaName", "ParentObjectName", "ObjectType", "Position", "ClassifierName", "ProcedureId", "SqlText",
				"IsCaseSensitive", "Language", "Code", "Properties");
	}

	public void writeSqlText(SqlText sqlText) throws IOException {
		List<String> line = new ArrayList<>();
		line.add(sqlText.getName());
		line.add(escapeText(sqlText.getComment()));
		line.add(sqlText.getNativeId());
		line.add(sqlText.getCatalogName());
		line.add(sqlText.getSchemaName());
		line.add(sqlText.getParentSchemaName());
		line.add(sqlText.getParentObjectName());
		line.add(sqlText.getObjectType().name());
		line.add(String.valueOf(sqlText.getPosition()));
		line.add(sqlText.getClassifierName());
		line.add(sqlText.getProcedureId());
		line.add(escapeText(sqlText.getSqlText()));
		// Thirteen fixed cells precede the two Snowflake-only ones, matching the first thirteen
		// header names.
		line.add(String.valueOf(sqlText.getCaseSensitive()));

		// Language and Code are filled only for a SnowflakeSqlText whose language is JAVASCRIPT or
		// SQL in any letter case. Any other language, or a plain SqlText, gets two empty cells so
		// that later cells stay under their header names.
		if (sqlText instanceof SnowflakeSqlText && ("JAVASCRIPT".equalsIgnoreCase(((SnowflakeSqlText) sqlText).getLanguage()) || "SQL".equalsIgnoreCase(((SnowflakeSqlText) sqlText).getLanguage()))) {
			line.add(((SnowflakeSqlText) sqlText).getLanguage()); // Language
			line.add(escapeText(((SnowflakeSqlText) sqlText).getCode())); // Code
		} else {
			line.add(""); // Language
			line.add(""); // Code
		}

		// The cells appended from getProperties follow Code, under the last header name,
		// Properties.
		line.addAll(getProperties(sqlText));

		writer.printLine(line);
	}
}
