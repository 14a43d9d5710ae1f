package MITI.sdk.validation;

import MITI.sdk.MIRElementType;
import MITI.sdk.MIRMix;
import MITI.sdk.MIRObject;

/** Checks the links of a model at a validation level, and names objects in its messages. */
public class MIRValidation
{
	/** True when the objects reachable from the root have nothing wrong at the given level. */
	public static boolean validate(MIRObject root, MIRValidationLevel.Enum level)
	{
		// NONE (rank 0) passes without any check. Any other level passes only when MIRMix finds no
		// problem at its rank.
		return level.rank == 0 || MIRMix.problems(root, level.rank).isEmpty();
	}

	/** The element type and path of an object, as messages show it: Store Model "Sales". */
	public static String buildValidationName(MIRObject object)
	{
		// A null object gives an empty name.
		return object == null ? "" : MIRElementType.getName(object.getElementType()) + " \"" + object.getPath() + "\"";
	}
}
