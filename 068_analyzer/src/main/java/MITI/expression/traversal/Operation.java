package MITI.expression.traversal;

import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRStatementNode;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The classifier maps made for the statements of a multi-statement expression: each such map's
 * expression holds a reference statement pointing at the statement it was made from.
 */
public class Operation {

	/** The maps made for the expression's statements, in statement order; with nested, for every statement in them too. */
	public static List<MIRClassifierMap> getCms(MIRExpression expression, boolean nested) {
		// Insertion order follows the statements, and a map reached from several statements is
		// kept only once.
		Set<MIRClassifierMap> cms = new LinkedHashSet<>();
		for (MIRStatementNode statement : expression.getStatementNodes()) {
			collect(statement, nested, cms);
		}
		// The expression's own map is not one of its statement maps, so it is dropped if a
		// reference led back to it.
		cms.remove(expression.getClassifierMap());
		return new ArrayList<>(cms);
	}

	private static void collect(MIRExpressionNode node, boolean nested, Set<MIRClassifierMap> cms) {
		// Only statement nodes carry a referencing statement. A map is taken only when that
		// statement's expression and map are both present.
		MIRStatementNode reference = node instanceof MIRStatementNode ? node.getReferencedByStatementNode() : null;
		if (reference != null && reference.getExpression() != null && reference.getExpression().getClassifierMap() != null) {
			cms.add(reference.getExpression().getClassifierMap());
		}
		// Without nested, only the top-level statements are looked at.
		if (nested) {
			for (MIRExpressionNode child : ReferenceTraversal.children(node)) {
				collect(child, true, cms);
			}
		}
	}
}
