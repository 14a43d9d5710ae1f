/*
 * Turns a DataFrame agg call into aggregation MIR objects by reusing the column extraction
 * inherited from GroupedData_agg and handing it to Transformations.agg.
 */
package MITI.pyspark.sql.dataframe;

import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.pyspark.sql.group.GroupedData_agg;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataSet;

import java.util.LinkedList;
import java.util.List;

public class DataFrame_agg extends GroupedData_agg{

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> parameters, ExecutionAtom ownerAtom, MIRModel mirModel) {
		List<MIRObject> mirObjects = new LinkedList<>();	
		
		MIRClassifier input = null;
		// The last MIRTransformationDataSet attachment of the owner wins; attachments of any other
		// type are ignored.
		for(MIRObject obj : ownerAtom.getAttachments()) {
			if (obj instanceof MIRTransformationDataSet) {
				input = (MIRClassifier) obj;
			}
		}
		
		// Without such an input the returned list stays empty.
		if (input != null) {
			mirObjects.addAll(Transformations.agg(input, getAggColumns(parameters), (MIRDiModel) mirModel));
		}

		return mirObjects;
	}
}
