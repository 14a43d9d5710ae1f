/*
 * Maps a DataFrame withColumn call to a new-column transformation, passing the input data set, the
 * new column name, the col expression and its operation to Transformations.withColumn.
 */
package MITI.pyspark.sql.dataframe;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.CodeLibUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

public class DataFrame_withColumn extends TransformationHandlerBase {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> parameters, ExecutionAtom ownerAtom, MIRModel mirModel) {
		
		MIRClassifier input = null;
		// The last MIRClassifier attachment wins; input stays null when there is none and is
		// passed on as null.
		for(MIRObject obj : CodeLibUtil.getAttachments(ownerAtom)) {
			if (obj instanceof MIRClassifier) {
				input = (MIRClassifier) obj;
			}
		}
		
		String newColName = SparkUtil.getStringArgument(parameters, "colName");
		ExecutionAtom col = SparkUtil.getArgument(parameters, "col");

		// An empty operation is used when col is missing or carries no operation.
		String operation = "";
		if (col != null && col.getOperation() != null) {
			operation = col.getOperation();
		}

		return Transformations.withColumn(input, newColName, operation, col, (MIRDiModel) mirModel);
	}
}
