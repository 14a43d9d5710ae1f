/*
 * Maps a DataFrame withColumnRenamed call to a rename transformation, reading the existing and new
 * column names from the arguments and passing them with the input data set to
 * Transformations.withColumnRenamed.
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

import java.util.Collections;
import java.util.List;

public class DataFrame_withColumnRenamed extends TransformationHandlerBase {

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> parameters, ExecutionAtom ownerAtom, MIRModel mirModel) {
	
		MIRClassifier input = null;
		// The last MIRClassifier attachment wins; without one the call yields no MIR objects and
		// no argument is read.
		for(MIRObject obj : CodeLibUtil.getAttachments(ownerAtom)) {
			if (obj instanceof MIRClassifier) {
				input = (MIRClassifier) obj;
			}
		}
		if (input == null) {
			return Collections.emptyList();
		}
		
		String existing = SparkUtil.getStringArgument(parameters, "existing");
		String newName = SparkUtil.getStringArgument(parameters, "new");

		return Transformations.withColumnRenamed(input, existing, newName, (MIRDiModel) mirModel);
	}
}
