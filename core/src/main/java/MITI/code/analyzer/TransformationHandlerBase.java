package MITI.code.analyzer;

import MITI.MIRException;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

/**
 * Handler of one operation (function) of the analyzed language: it turns the call's arguments
 * into model objects, which are attached to the atom the call yields.
 */
public abstract class TransformationHandlerBase {
	protected abstract List<MIRObject> handle(List<? extends ExecutionAtom> parameters, ExecutionAtom owner, MIRModel model) throws MIRException;

	/** The atom the call yields, built from the base atom of the call. */
	protected ExecutionAtom getResult(ExecutionAtom baseAtom) {
		return baseAtom;
	}

	public ExecutionAtom execute(List<? extends ExecutionAtom> parameters, ExecutionAtom baseAtom, MIRModel model) throws MIRException {
		// The base atom is passed as the owner; the result may be a different atom built from it.
		List<MIRObject> objects = handle(parameters, baseAtom, model);
		ExecutionAtom result = getResult(baseAtom);
		// A null list attaches nothing.
		if (objects != null) {
			for (MIRObject object : objects) result.addAttachment(object);
		}
		return result;
	}
	/** Runs the call made on target and attaches what it creates to result, the atom of the call's value. */
	protected ExecutionAtom handle(List<? extends ExecutionAtom> parameters, ExecutionAtom target, MIRModel model, ExecutionAtom result) throws MIRException {
		// The objects go to result, not to target.
		List<MIRObject> objects = handle(parameters, target, model);
		if (objects != null) {
			for (MIRObject object : objects) result.addAttachment(object);
		}
		return result;
	}
	/**
	 * The result atom is passed in, so the caller chooses which atom takes the objects.
	 */
	public ExecutionAtom call(List<? extends ExecutionAtom> parameters, ExecutionAtom target, MIRModel model, ExecutionAtom result) throws MIRException {
		return handle(parameters, target, model, result);
	}
	/** The calls made earlier on the atom (e.g. format and option before load). */
	protected List<Function> getOperationCalls(ExecutionAtom atom) {
		return atom.getOperationCalls();
	}
}
