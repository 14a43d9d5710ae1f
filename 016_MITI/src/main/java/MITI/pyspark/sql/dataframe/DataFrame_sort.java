/*
 * Maps a DataFrame sort call to a sort transformation. It picks the input data set attached to the
 * caller and gathers sort column names from the col argument, the cols argument and an integer
 * first positional argument, appended in that order. It then passes them, with a builder from
 * getTransformationBuilder, to Transformations.sort.
 */
package MITI.pyspark.sql.dataframe;

import MITI.bridges.spark.Import.SparkUtil;
import MITI.bridges.spark.common.SortingTransformationBuilder;
import MITI.bridges.spark.common.TransformationBuilder;
import MITI.bridges.spark.common.Transformations;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DataFrame_sort extends TransformationHandlerBase {

	/**
	 * Name handed to getTransformationBuilder; the default builder is a
	 * SortingTransformationBuilder with this name.
	 */
	protected String transformationName = "Sort";

	@Override
	protected List<MIRObject> handle(List<? extends ExecutionAtom> parameters, ExecutionAtom ownerAtom, MIRModel mirModel) {
		MIRClassifier input = null;
		// The last MIRClassifier attachment is used; with none, the call yields no objects.
		for(MIRObject obj : ownerAtom.getAttachments()) {
			if (obj instanceof MIRClassifier) {
				input = (MIRClassifier) obj;
			}
		}
		if (input == null) {
			return Collections.emptyList();
		}
		
		List<String> columns = new LinkedList<>();

		// Search for 'col'
		ExecutionAtom colName = SparkUtil.getArgument(parameters, "col");
		if (colName != null) {
			// A Sequence argument is walked element by element, and a nested Sequence contributes
			// each of its values.
			if (colName instanceof Sequence) {
				for (ExecutionAtom element : ((Sequence) colName).getValues()) {
					if (element instanceof Sequence) {
						for (ExecutionAtom subElement : ((Sequence) element).getValues()) {
							columns.add(subElement.getValue());
						}
					}
					columns.add(element.getValue());
				}
			}
			else {
				columns.add(colName.getValue());
			}
		}

		// Search for 'cols'
		ExecutionAtom cols = SparkUtil.getArgument(parameters, "cols");
		if (cols != null) {
			if (cols instanceof Sequence) {
				for (ExecutionAtom element : ((Sequence) cols).getValues()) {
					if (element instanceof Sequence) {
						for (ExecutionAtom subElement : ((Sequence) element).getValues()) {
							columns.add(subElement.getValue());
						}
					}
					else {
						// Elements typed as a PySpark Column are recorded by name, other elements
						// by value.
						if ( element.getOriginalType().equalsIgnoreCase("pyspark.sql.column.Column") ) {
							columns.add(element.getName());
						}
						else {
							columns.add(element.getValue());
						}
					}
				}
			}
		}
		
		// Search for a column index given as the first positional parameter
		if (!parameters.isEmpty()) {
			// -1 means no usable index: the first parameter is not a Pair, its right side is not
			// an int, or its value does not parse.
			int columnIndex = -1;
			ExecutionAtom param = parameters.get(0);
			if (param instanceof Pair) {
				param = ((Pair) param).getRight();
				if (param != null) {				
					String value = param.getValue();
					if ("int".equals(param.getOriginalType()) && (value != null)) {
						try {
							columnIndex = Integer.parseInt(value);							
						} catch (NumberFormatException ignored) {				
						}
					}
				}
			}				
				
			// Example: a first parameter whose right side is int "2", on an input with 5 features,
			// adds the name of the feature at position 2; an index of 5 or more is skipped.
			if ((columnIndex != -1) && (columnIndex < input.getFeatureCount())) {
				MIRFeature feature = (MIRFeature) input.getFeatureByPosition().get(columnIndex);
				if (feature != null) {					
					columns.add(feature.getName());
				}
			}

		}

		TransformationBuilder transformationBuilder = getTransformationBuilder(transformationName);
		
		return Transformations.sort(columns, input, (MIRDiModel) mirModel, transformationBuilder);
	}	

	protected TransformationBuilder getTransformationBuilder(String name) {
		return new SortingTransformationBuilder(name);
	}
}
