package MITI.bridges.spark.common;

import MITI.bridges.DbtFile.Import.SqlParser;
import MITI.sdk.MIRDiModel;
import MITI.util.log.MIRLogger;

/** Parses a filter condition of a feature map into lineage, in the Hive (Spark SQL) dialect. */
public class FilterParser extends SqlParser {

	public FilterParser(MIRLogger log, MIRDiModel model) {
		// Only the log and model vary; the other arguments are the same for every filter.
		super(log, model, null, 0, 11, null, null);
	}
}
