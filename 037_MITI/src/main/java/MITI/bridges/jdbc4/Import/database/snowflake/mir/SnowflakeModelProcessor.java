package MITI.bridges.jdbc4.Import.database.snowflake.mir;

import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mir.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.objects.SnowflakeSqlText;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.sdk.MIRStoredProcedure;

/** Builds the model of a Snowflake database: a JavaScript procedure keeps its script and language. */
public class SnowflakeModelProcessor extends ModelProcessor {

	public SnowflakeModelProcessor(ImportOptions options) {
		super(options);
	}

	@Override
	public void createSqlText(SqlText sqlText) {
		super.createSqlText(sqlText);
		// Runs after super.createSqlText, so the base result is overwritten only for JavaScript
		// procedures. Any other SqlText keeps what the base set.
		setJavaScript(this, sqlText);
	}

	/**
	 * The code of a JavaScript procedure becomes its semantics and its language its native type, so
	 * that its data flow is read by running the script (SnowflakeDirectoryImporter) rather than parsed as SQL.
	 */
	static void setJavaScript(ModelProcessor processor, SqlText sqlText) {
		// A null language never matches, because equalsIgnoreCase on the literal returns false for
		// null.
		if (sqlText.getObjectType() == SqlText.ObjectType.PROCEDURE && sqlText instanceof SnowflakeSqlText
				&& "JAVASCRIPT".equalsIgnoreCase(((SnowflakeSqlText) sqlText).getLanguage())) {
			MIRStoredProcedure procedure = processor.getProcedure(sqlText.getProcedure());
			// A procedure the processor does not know is skipped.
			if (procedure != null) {
				procedure.setSemantics(((SnowflakeSqlText) sqlText).getCode());
				procedure.setNativeType(((SnowflakeSqlText) sqlText).getLanguage().toUpperCase());
			}
		}
	}
}
