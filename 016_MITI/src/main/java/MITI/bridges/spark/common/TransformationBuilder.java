/*
 * Subclasses supply createTransformation, and the two link methods then attach input and output
 * data sets to the transformation it returned, so callers create first and link after. The name is
 * fixed at construction and never changes.
 */
package MITI.bridges.spark.common;

import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

/** Makes the transformation of a Spark operation and links its input and output data sets. */
public abstract class TransformationBuilder {
	private final String transformationName;

	protected TransformationBuilder(String transformationName) {
		this.transformationName = transformationName;
	}

	public String getTransformationName() {
		return transformationName;
	}

	/**
	 * Each subclass decides which kind of transformation it builds; the link methods below work on
	 * any of them.
	 */
	public abstract MIRTransformation createTransformation();

	public void addInputTransformationDataSet(MIRTransformation transformation, MIRTransformationDataSet dataSet) {
		transformation.addInputTransformationDataSet(dataSet);
	}

	public void addOutputTransformationDataSet(MIRTransformation transformation, MIRTransformationDataSet dataSet) {
		transformation.addOutputTransformationDataSet(dataSet);
	}
}
