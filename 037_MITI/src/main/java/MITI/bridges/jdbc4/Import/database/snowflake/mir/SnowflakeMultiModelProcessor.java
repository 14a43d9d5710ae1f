package MITI.bridges.jdbc4.Import.database.snowflake.mir;

import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.mir.CatalogBasedModelProcessor;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;

/** Builds the model of one Snowflake database of the directory structure, as SnowflakeModelProcessor does for one model. */
public class SnowflakeMultiModelProcessor extends CatalogBasedModelProcessor {

	public SnowflakeMultiModelProcessor(ImportOptions options) {
		super(options);
	}

	@Override
	public void createSqlText(SqlText sqlText) {
		super.createSqlText(sqlText);
		// Uses the same helper as SnowflakeModelProcessor, and also after super, so both kinds of
		// import mark JavaScript procedures alike.
		SnowflakeModelProcessor.setJavaScript(this, sqlText);
	}
}
