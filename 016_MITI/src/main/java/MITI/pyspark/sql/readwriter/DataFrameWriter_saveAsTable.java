package MITI.pyspark.sql.readwriter;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Function;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

/** df.write.saveAsTable(name, mode=...) or df.write.mode(...).saveAsTable(name): the data frame written to a Hive table, beside the tables read by table(). */
public class DataFrameWriter_saveAsTable extends TransformationHandlerBase {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> parameters, ExecutionAtom ownerAtom, MIRModel mirModel) {
		MIRClassifier input = SparkUtil.getInput(ownerAtom, MIRClassifier.class);
		String mode = SparkUtil.getStringArgument(parameters, "mode");
		// Tests whether the argument is present, so an explicit mode argument is never replaced by
		// an earlier writer call.
		if (SparkUtil.getArgument(parameters, "mode") == null) {
			// without its own mode argument, the last mode set on the writer before: write.mode("overwrite").saveAsTable(name)
			for (Function call : getOperationCalls(ownerAtom)) {
				// The loop runs to the end, so the last mode call wins.
				if ("$mode".equals(call.getName())) {
					mode = SparkUtil.getStringArgument(call.getParameters(), "saveMode");
				}
			}
		}
		// With no mode at all, Spark's default errorifexists applies. A missing input still
		// records the target table.
		return Transformations.saveTable("HIVE", SparkUtil.getStringArgument(parameters, "name"), "Hive", mode == null ? "errorifexists" : mode, input == null ? List.of() : List.of(input), (MIRDiModel) mirModel, false);
	}
}
