/*
 * Turns a PySpark agg call into lineage. handle finds the input data set of the calling object,
 * getAggColumns reduces the call's arguments to an ordered map from (function, column) to alias,
 * and both go to Transformations.agg. When that data set is the output of an aggregation, as after
 * groupBy, the aggregation itself is passed instead of the data set.
 */
package MITI.pyspark.sql.group;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Function;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRAggregationTransformation;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** agg on grouped data: agg(F.sum("a").alias("t"), ...) or agg({"a": "sum"}). */
public class GroupedData_agg extends TransformationHandlerBase {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> parameters, ExecutionAtom ownerAtom, MIRModel mirModel) {
		MIRTransformationDataSet input = SparkUtil.getInput(ownerAtom, MIRTransformationDataSet.class);
		if (input != null && input.getOutputOfTransformation() instanceof MIRAggregationTransformation) {
			// after groupBy: the aggregations join its group columns
			return Transformations.agg((MIRAggregationTransformation) input.getOutputOfTransformation(), getAggColumns(parameters), (MIRDiModel) mirModel);
		}
		// With no input found the call yields no objects; otherwise the aggregations are built on
		// the data set itself.
		return input == null ? Collections.emptyList() : Transformations.agg(input, getAggColumns(parameters), (MIRDiModel) mirModel);
	}

	/** The aggregations keyed by (function, column) with their alias (null when none). */
	protected Map<MITI.util.Pair<String, String>, String> getAggColumns(List<? extends ExecutionAtom> parameters) {
		// LinkedHashMap keeps argument order; a repeated (function, column) pair keeps its first
		// position but takes the alias of its last occurrence.
		Map<MITI.util.Pair<String, String>, String> columns = new LinkedHashMap<>();
		for (ExecutionAtom p : parameters) {
			// A keyword argument arrives as a Pair, and its right side holds the value.
			ExecutionAtom exprs = p instanceof Pair ? ((Pair) p).getRight() : p;
			// A sequence, as from *exprs, is walked element by element; any other atom counts as
			// one expression.
			for (ExecutionAtom e : exprs instanceof Sequence ? ((Sequence) exprs).getValues() : Collections.singletonList(exprs)) {
				if (e instanceof Sequence && "dict".equals(e.getOriginalType())) {
					List<ExecutionAtom> kv = ((Sequence) e).getValues();
					// A dict literal is a flat key, value, key, value list: {"a": "sum"} gives [a,
					// sum], stored as (sum, a) with no alias. The i + 1 bound skips a trailing key
					// that has no value.
					for (int i = 0; i + 1 < kv.size(); i += 2) {
						columns.put(new MITI.util.Pair<>(kv.get(i + 1).getValue(), kv.get(i).getValue()), null);
					}
				} else if (e.getValue() != null) {
					String alias = null;
					// If several alias calls are chained, the last one with a non-empty argument
					// wins.
					for (Function call : e.getOperationCalls()) {
						// the alias is bound as the list of the *alias parameter
						List<String> aliases = "$alias".equals(call.getName()) ? SparkUtil.getStringArguments(call.getParameters(), "alias") : List.of();
						if (!aliases.isEmpty()) {
							alias = aliases.get(0);
						}
					}
					// The atom's name fills the function slot and its value the column slot.
					columns.put(new MITI.util.Pair<>(e.getName(), e.getValue()), alias);
				}
			}
		}
		return columns;
	}
}
