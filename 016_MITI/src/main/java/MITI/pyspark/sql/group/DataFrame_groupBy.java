package MITI.pyspark.sql.group;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.Collections;
import java.util.List;

/** groupBy on a data frame: an aggregation over it holding the group columns, which agg then fills. */
public class DataFrame_groupBy extends TransformationHandlerBase {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> parameters, ExecutionAtom ownerAtom, MIRModel mirModel) {
		// With no classifier as input there is nothing to group, so no objects come back instead
		// of a failure.
		MIRClassifier input = SparkUtil.getInput(ownerAtom, MIRClassifier.class);
		// The group columns are the string values of the cols parameter.
		return input == null ? Collections.emptyList() : Transformations.groupBy(input, SparkUtil.getStringArguments(parameters, "cols"), (MIRDiModel) mirModel);
	}
}
