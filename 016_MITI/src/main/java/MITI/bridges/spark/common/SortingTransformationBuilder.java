/*
 * Hands the TransformationBuilder base a new MIRSortingTransformation on each call, for sort and
 * orderBy; the name goes to the base class.
 */
package MITI.bridges.spark.common;

import MITI.sdk.MIRSortingTransformation;
import MITI.sdk.MIRTransformation;

/** Builds the sorting transformation of sort and orderBy. */
public class SortingTransformationBuilder extends TransformationBuilder {

	public SortingTransformationBuilder(String transformationName) {
		super(transformationName);
	}

	@Override
	public MIRTransformation createTransformation() {
		return new MIRSortingTransformation();
	}
}
