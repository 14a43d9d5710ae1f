/*
 * Acts as a traversal operation that adds the model's undefined base type to each feature whose
 * type is null, and leaves other objects and typed features unchanged.
 */
package MITI.bridges.MicrosoftSqlServerAs.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIR_Object;

/**
 * Model traversal giving every feature left without a type the model's undefined base type.
 */
public class UndefinedBaseTypeSetter implements MIR_Object.MIRTraversalOperation {

	private final MIRModel model;

	public UndefinedBaseTypeSetter(MIRModel model) {
		this.model = model;
	}

	@Override
	public boolean traverse(MIRObject object) throws MIRException {
		if (object instanceof MIRFeature && ((MIRFeature) object).getType() == null)
			((MIRFeature) object).addType(MIRTypeLib.getUndefinedBaseType(model));
		// Returns true for every object, whether or not a type was added.
		return true;
	}

	/**
	 * No work is needed before or after an object's children.
	 */
	@Override
	public void pre_process(MIRObject object, boolean isLeaf) throws MIRException {
	}

	@Override
	public void post_process(MIRObject object) throws MIRException {
	}
}
