package MITI.bridges.spark.common;

import MITI.bridges.DbtFile.Import.SqlParser;
import MITI.sdk.MIRDiModel;
import MITI.util.log.MIRLogger;

/** Parses the SQL of a classifier map (spark.sql, JDBC query) into lineage, in the Hive (Spark SQL) dialect. */
public class SparkSqlParser extends SqlParser {

	/**
	 * Only the logger and the model vary between callers; every other parser setting is fixed
	 * here.
	 */
	public SparkSqlParser(MIRLogger log, MIRDiModel model) {
		super(log, model, null, 0, 11, null, null);
	}
}
