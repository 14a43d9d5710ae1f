/*
 * Resolves names that reach a star by a depth-first walk over each node, the nodes its last name
 * part references, and its children. A set of seen nodes makes each node handled once and ends
 * reference cycles. A matching column is added beside the star reference rather than in place of
 * it. children() lists a node's sub-nodes by kind and is also used by Operation.
 */
package MITI.expression.traversal;

import MITI.expression.analyzer.decoration.MIRDecorUtil;
import MITI.expression.analyzer.decoration.MIRDecors;
import MITI.sdk.MIRBranchingNode;
import MITI.sdk.MIRDelimiterNode;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRPredicateNode;
import MITI.sdk.MIRQueryNode;
import MITI.sdk.MIRStatementNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Resolves the references reached from an expression node: a name that resolves to a star (an
 * element node "*" standing for all the columns of its sources) is resolved to the column of that
 * name among the star's columns, so the map built next reads the column, not the whole star.
 */
public class ReferenceTraversal {

	public static void traverse(MIRExpressionNode node, MIRDecors decors) {
		// Each call starts a new seen set, so separate calls may visit the same nodes again.
		traverse(node, new HashSet<>());
	}

	private static void traverse(MIRExpressionNode node, Set<MIRExpressionNode> seen) {
		if (node == null || !seen.add(node)) {
			return;
		}
		if (node instanceof MIRElementNode) {
			MIRElementNamePart last = MIRDecorUtil.getLastPart((MIRElementNode) node);
			// An element node without a last part returns here, so its own children are not
			// visited.
			if (last == null) {
				return;
			}
			for (MIRElement e : last.getReferencedElements()) {
				// A name that is itself "*" is not resolved against the star it references.
				if (e instanceof MIRElementNode && !"*".equals(last.getName())) {
					MIRElementNamePart target = MIRDecorUtil.getLastPart((MIRElementNode) e);
					if (target != null && "*".equals(target.getName())) {
						for (MIRElement column : target.getReferencedElements()) {
							// Columns match by name ignoring case and are added once; "x.amount"
							// referencing a star over AMOUNT and DATE also gains a reference to
							// AMOUNT.
							if (column.getName().equalsIgnoreCase(last.getName()) && !last.containsReferencedElement(column)) {
								last.addReferencedElement(column);
							}
						}
					}
				}
				if (e instanceof MIRExpressionNode) {
					// Referenced nodes are walked too, so names inside them are resolved as well.
					traverse((MIRExpressionNode) e, seen);
				}
			}
		}
		for (MIRExpressionNode child : children(node)) {
			traverse(child, seen);
		}
	}

	/** The nodes a node holds: children, operands, condition, query parts, predicated node. */
	static List<MIRExpressionNode> children(MIRExpressionNode node) {
		List<MIRExpressionNode> children = new ArrayList<>();
		if (node instanceof MIRStatementNode) {
			children.addAll(((MIRStatementNode) node).getExpressionNodeByPosition());
		} else if (node instanceof MIRDelimiterNode) {
			children.addAll(((MIRDelimiterNode) node).getExpressionNodeByPosition());
			children.add(((MIRDelimiterNode) node).getConditionExpressionNode());
		} else if (node instanceof MIRBranchingNode) {
			children.add(((MIRBranchingNode) node).getConditionExpressionNode());
			children.addAll(((MIRBranchingNode) node).getExpressionNodeByPosition());
		} else if (node instanceof MIROperationNode) {
			children.addAll(((MIROperationNode) node).getExpressionNodeByPosition());
		} else if (node instanceof MIROperatorNode) {
			children.add(((MIROperatorNode) node).getLeftExpressionNode());
			children.add(((MIROperatorNode) node).getRightExpressionNode());
			children.add(((MIROperatorNode) node).getConditionExpressionNode());
		} else if (node instanceof MIRQueryNode) {
			children.add(((MIRQueryNode) node).getClassifierElementNode());
			children.add(((MIRQueryNode) node).getFeatureDelimiterNode());
			children.add(((MIRQueryNode) node).getQueryStatementNode());
		} else if (node instanceof MIRPredicateNode) {
			children.add(((MIRPredicateNode) node).getExpressionNode());
		}
		// Empty slots are dropped so traverse() and Operation.collect() can recurse without null
		// checks.
		children.removeIf(c -> c == null);
		return children;
	}
}
