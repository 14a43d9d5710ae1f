package MITI.code.analyzer;

import MITI.sdk.MIRObject;

import java.util.Collections;
import java.util.List;

/** Helpers of the code analyzer. */
public class CodeLibUtil {
	/** The attachments of an atom, of the value of an argument pair, none for null. */
	public static List<MIRObject> getAttachments(ExecutionAtom atom) {
		// A pair with no attachments of its own yields those of its right side, such as the value
		// of a keyword argument.
		if (atom instanceof Pair && atom.getAttachments().isEmpty() && ((Pair) atom).getRight() != null) {
			return ((Pair) atom).getRight().getAttachments();
		}
		return atom == null ? Collections.emptyList() : atom.getAttachments();
	}
}
