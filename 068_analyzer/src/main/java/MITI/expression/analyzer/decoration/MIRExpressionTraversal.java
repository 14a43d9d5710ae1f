package MITI.expression.analyzer.decoration;

import MITI.expression.functions.MIRFunctionMapping;
import MITI.sdk.MIRBranchingNode;
import MITI.sdk.MIRConstantNode;
import MITI.sdk.MIRDelimiterNode;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRPredicateNode;
import MITI.sdk.MIRQueryNode;
import MITI.sdk.MIRStatementNode;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class traverses the expression tree from the root and processes all the expressions depending on whether they
 * are used as data or as conditions.
 */
abstract class MIRExpressionTraversal {

	/**
	 * Indicates whether function calls are treated as operations (the operands in the call are evaluated) or not (the
	 * call doesn't need to be evaluated).
	 */
	boolean supportFunctionCalls;

	/**
	 * Indicates that the traversal will ignore parts of the expression that do not have any influence over the
	 * result.
	 */
	boolean conditionalTraversal;

	/**
	 * Information about the semantic decoration of the features in the expression.
	 */
	MIRDecors decors;

	/**
	 * A mapping between the built-in function calls and their implementation.
	 */
	MIRFunctionMapping builtinFunctions;

	/**
	 * This is a wrapper used to record the kind of traversal done for a processed node.
	 */
	private static class ProcessedState {
		/**
		 * Indicates whether the node was processed to calculate its data or not.
		 */
		public boolean isData;
		/**
		 * Indicates whether the node was processed to calculate a condition or not.
		 */
		public boolean isCondition;

		/**
		 * Creates a new instance of this class.
		 *
		 * @param isData      Indicates whether the node was processed to calculate its data or not.
		 * @param isCondition Indicates whether the node was processed to calculate a condition or not.
		 */
		public ProcessedState(boolean isData, boolean isCondition) {
			this.isData = isData;
			this.isCondition = isCondition;
		}
	}

	/**
	 * Any element node (expression) can be processed multiple times. This dictionary registry contains
	 * the expression nodes that have been already processed.
	 */
	Map<MIRExpressionNode, ProcessedState> processedElements = new HashMap<>();

	/**
	 * This method is invoked when processing an element node. Classes that inherit
	 * this class should override this method to customize the traversal. The method is invoked for the current expression node and returns any additional context scoped-expressions that the subclass might find.
	 * 
	 * @param n                The element node being processed.
	 * @param isData           Indicates whether the node returns data or not.
	 * @param isCondition      Indicates whether the node is a condition or not.
	 * @param contextExpressions This list might be filled by the implementor with any expressions that need to be processed to get the result for this one.
	 */
	abstract void processElementNode(MIRElementNode n, boolean isData, boolean isCondition, List<MIRExpressionNode> contextExpressions);

	/**
	 * This method is invoked when processing an operation node. Classes that inherit
	 * this class should override this method to customize the traversal. The method is invoked for the current expression node and returns any additional context scoped-expressions that the subclass might find.
	 * 
	 * @param n                The operation node being processed.
	 * @param isData           Indicates whether the node returns data or not.
	 * @param isCondition      Indicates whether the node is a condition or not.
	 * @param contextExpressions This list might be filled by the implementor with any expressions that need to be processed to get the result for this one.
	 */
	abstract void processOperationNode(MIROperationNode n, boolean isData, boolean isCondition, List<MIRExpressionNode> contextExpressions);


	/**
	 * Creates a new instance of this class.
	 * 
	 * @param decors               The decoration of the expression to be analyzed.
	 * @param supportFunctionCalls Indicates whether function calls are treated as operations (the operands in the call
	 *                             are evaluated) or not (the call doesn't need to be evaluated).
	 * @param builtinFunctions     A mapping between the built-in function calls and their implementation.
	 * @param conditionalTraversal Indicates if the traversal should take into account if a part of the expression has or not an influence over the result.
	 */
	public MIRExpressionTraversal(MIRDecors decors, boolean supportFunctionCalls, MIRFunctionMapping builtinFunctions, boolean conditionalTraversal) {
		this.decors = decors;
		this.supportFunctionCalls = supportFunctionCalls;
		this.conditionalTraversal = conditionalTraversal;
		this.builtinFunctions = builtinFunctions;
	}

	/**
	 * Traverses all the nodes in the expression tree in order to process data-flow expressions.
	 *
	 * @param expression An expression to be analyzed.
	 */
	public void traverseExpression(MIRExpression expression) {
		for (MIRStatementNode n : expression.getStatementNodes()) {
			// Each statement is entered as data and not as a condition, which is the root mode of
			// every traversal.
			traverseExpressionNode(n, true, false);
		}
	}

	/**
	 * Traverses all the nodes in the given expression tree in order to process data-flow expressions.
	 *
	 * @param n An expression node.
	 */
	public void traverseExpression(MIRExpressionNode n) {
		traverseExpressionNode(n, true, false);
	}

	/**
	 * Traverses the given expression node and then the output statements of all its parent statements.
	 * 
	 * @param n An expression node.
	 */
	void traverseExpressionPath(MIRExpressionNode n) {
		if (n == null)
			return;
		traverseExpressionNode(n, true, false);
		// Then go up in the statement view to find all the statements in this expression.
		MIRStatementDecor sd = this.decors.getDecor(n).getStatementDecor().getParent();
		while (sd != null) {
			// Enclosing output statements are entered with both flags false, so a nested statement
			// (type code 134) inside them is skipped unless a condition turns a flag on.
			traverseStatementNode(sd.getOutputStatement(), false, false);
			sd = sd.getParent();
		}
	}

	/**
	 * Traverses all the nodes in the expression tree.
	 * An expression might be evaluated for two main reasons:
	 * 1. In order to return a value.
	 * 2. In order to control the values of other expressions.
	 * 
	 * The parameters isData and isCondition control this behavior.
	 * 
	 * @param n           An expression node to be evaluated.
	 * @param isData      Indicates if the expression is used in a data-flow.
	 * @param isCondition Indicates if the expression is used as a control-flow (condition).
	 */
	void traverseExpressionNode(MIRExpressionNode n, boolean isData, boolean isCondition) {
		if (n == null)
			return;
		// Element type codes select the node class for the cast; an unlisted code is silently
		// ignored.
		switch (n.getElementType()) {
			case 103:
				traverseBranchingNode((MIRBranchingNode) n, isData, isCondition);
				break;
			case 104:
				traverseConstantNode((MIRConstantNode) n, isData, isCondition);
				break;
			case 107:
				traverseDelimiterNode((MIRDelimiterNode) n, isData, isCondition);
				break;
			case 111:
				traverseElementNode((MIRElementNode) n, isData, isCondition);
				break;
			case 114:
				traverseOperationNode((MIROperationNode) n, isData, isCondition);
				break;
			case 115:
				traverseOperatorNode((MIROperatorNode) n, isData, isCondition);
				break;
			case 118:
				traversePredicateNode((MIRPredicateNode) n, isData, isCondition);
				break;
			// A statement reached with both flags false contributes nothing, so it is not entered
			// at all.
			case 134:
				// Enter the statement only if it is used as data or as a condition.
				if (isData || isCondition)
					traverseStatementNode((MIRStatementNode) n, isData, isCondition);
				break;
			case 339:
				traverseQueryNode((MIRQueryNode) n, isData, isCondition);
				break;
		}
	}

	/**
	 * Traverses the branches and the condition of the current branching node.
	 *
	 * @param n           An expression node.
	 * @param isData      Indicates if the expression is used in a data-flow.
	 * @param isCondition Indicates if the expression is used as a control-flow (condition).
	 */
	private void traverseBranchingNode(MIRBranchingNode n, boolean isData, boolean isCondition) {
		// The condition is always used for control flow.
		traverseExpressionNode(n.getConditionExpressionNode(), false, true);
		for (MIRExpressionNode array : n.getExpressionNodeByPosition()) {
			traverseExpressionNode(array, isData, isCondition);
		}
	}

	/**
	 * Doesn't do anything with the constant node.
	 *
	 * @param n           An expression node.
	 * @param isData      Indicates if the expression is used in a data-flow.
	 * @param isCondition Indicates if the expression is used as a control-flow (condition).
	 */
	private void traverseConstantNode(MIRConstantNode n, boolean isData, boolean isCondition) {
		// Do nothing
	}

	/**
	 * Traverses all the expressions used for values and conditions.
	 *
	 * @param n           An expression node.
	 * @param isData      Indicates if the expression is used in a data-flow.
	 * @param isCondition Indicates if the expression is used as a control-flow (condition).
	 */
	private void traverseDelimiterNode(MIRDelimiterNode n, boolean isData, boolean isCondition) {
		// The condition is always used for control flow.
		for (MIRExpressionNode array : n.getExpressionNodeByPosition()) {
			traverseExpressionNode(array, isData, isCondition);
		}
		// Unlike branching nodes, the delimiter's own condition is visited after its contents.
		traverseExpressionNode(n.getConditionExpressionNode(), false, true);
	}

	/**
	 * Checks if the condition and data are already fully processed (or not) and, for element nodes with destination
	 * element type 77 or 24, traverses the context-scoped expressions returned by processElementNode.
	 *
	 * @param n           An expression node.
	 * @param isData      Indicates if the expression is used in a data-flow.
	 * @param isCondition Indicates if the expression is used as a control-flow (condition).
	 */
	private void traverseElementNode(MIRElementNode n, boolean isData, boolean isCondition) {
		ProcessedState processedState = this.processedElements.get(n);
		if (processedState != null) {
			// Return when the earlier visits already cover every mode requested now, e.g. stored
			// (data=true, cond=false) against request (true, false).
			if ((processedState.isData || !isData) && (processedState.isCondition || !isCondition))
				return;
			if (isData) {
				// Only the modes not yet processed stay on: stored (true,false) with request
				// (true,true) continues as (false,true), so data work is not repeated.
				isData = !processedState.isData;
				processedState.isData = true;
			}
			if (isCondition) {
				isCondition = !processedState.isCondition;
				processedState.isCondition = true;
			}
		} else {
			processedState = new ProcessedState(isData, isCondition);
		}
		// Register this node as being processed before the processing, to correctly deal with recursive calls.
		this.processedElements.put(n, processedState);
		
		// Only destination types 77 and 24 produce context expressions; other element nodes are
		// only recorded as processed.
		if (n.getDestinationElementType() == 77
				|| n.getDestinationElementType() == 24) {
			MIRDecor decor = this.decors.getDecor(n);
			if (this.conditionalTraversal) {
				// Skip nodes of kind 2 in statements of the excluded types or without a decoration.
				if (n.getKind() == 2) {
					// -1 stands for an undecorated node, so kind-2 nodes without a decoration are
					// skipped too.
					int st = decor != null ? decor.getStatementDecor().getStatementType() : -1;
					if (st == 5
							|| st == 36
							|| st == 8
							|| st == 9
							|| st == -1)
						return;
				}
			}

			List<MIRExpressionNode> contextScope = new LinkedList<>();
			processElementNode(n, isData, isCondition, contextScope);
			for (MIRExpressionNode ref : contextScope) {
				// decor is dereferenced here even when it is null, which throws if any context
				// scope was returned for an undecorated node. Data flows on only if the node's
				// decoration is data; condition mode is set if either the caller or the decoration
				// marks it.
				traverseExpressionNode(ref, isData && decor.isData(), isCondition || decor.isCondition());
			}
		}
	}

	/**
	 * An operation might be evaluated for two main reasons:
	 * <ol>
	 * <li>In order to return a value.
	 * <li>In order to control the values of other expressions.
	 * </ol>
	 * The parameters isData and isCondition control this behavior.
	 * 
	 * An operation might be using context-scoped expression nodes for its evaluation. This method iterates over all of them and let extension points determine how to process then (as data-flow or control-flows).
	 * 
	 * @param n           An expression node.
	 * @param isData      Indicates if the expression is used in a data-flow.
	 * @param isCondition Indicates if the expression is used as a control-flow (condition).
	 */
	private void traverseOperationNode(MIROperationNode n, boolean isData, boolean isCondition) {
		ProcessedState processedState = this.processedElements.get(n);
		if (processedState != null) {
			// Same rule as for element nodes: already-covered modes return early, and only the
			// missing ones are kept.
			if ((processedState.isData || !isData) && (processedState.isCondition || !isCondition))
				return;
			if (isData) {
				isData = !processedState.isData;
				processedState.isData = true;
			}
			if (isCondition) {
				isCondition = !processedState.isCondition;
				processedState.isCondition = true;
			}
		} else {
			processedState = new ProcessedState(isData, isCondition);
		}
		// Register this node as being processed before the processing, to correctly deal with recursive calls.
		this.processedElements.put(n, processedState);

		// Without function call support, or for a built-in function invocation, process all the operands.
		if (!this.supportFunctionCalls
				|| this.builtinFunctions != null && this.builtinFunctions.getImplementation(n, n.getExpressionNodeCount()) != null) {
			for (MIRExpressionNode arg : n.getExpressionNodeByPosition()) {
				// In conditional mode, a data-only operand whose decoration is not a condition
				// cannot affect the result, so it is skipped.
				if (this.conditionalTraversal && !isCondition && !this.decors.getDecor(arg).isCondition())
					continue;
				traverseExpressionNode(arg, isData, isCondition);
			}
		}

		List<MIRExpressionNode> contextScope = new LinkedList<>();
		processOperationNode(n, isData, isCondition, contextScope);
		// Assumes every operation node has a decoration, because it is read for each context
		// expression.
		MIRDecor decor = this.decors.getDecor(n);
		for (MIRExpressionNode ref : contextScope) {
			traverseExpressionNode(ref, isData && decor.isData(), isCondition || decor.isCondition());
		}
	}

	/**
	 * Traverses all the expressions used as left and right arguments and the condition.
	 * <p>
	 * The condition is always processed as a control-flow, and the arguments' processing is controlled by the
	 * value of the parameters isData and isCondition.
	 * <p>
	 * The conditionalTraversal has no effect.
	 * 
	 * @param n           An expression node.
	 * @param isData      Indicates if the expression is used in a data-flow.
	 * @param isCondition Indicates if the expression is used as a control-flow (condition).
	 */
	private void traverseOperatorNode(MIROperatorNode n, boolean isData, boolean isCondition) {
		traverseExpressionNode(n.getLeftExpressionNode(), isData, isCondition);
		traverseExpressionNode(n.getRightExpressionNode(), isData, isCondition);
		// The operator's condition is always traversed as control flow, whatever the caller's
		// mode.
		traverseExpressionNode(n.getConditionExpressionNode(), false, true);
	}

	/**
	 * Traverses the expression used as an argument for the predicate.
	 *
	 * @param n           An expression node.
	 * @param isData      Indicates if the expression is used in a data-flow.
	 * @param isCondition Indicates if the expression is used as a control-flow (condition).
	 */
	private void traversePredicateNode(MIRPredicateNode n, boolean isData, boolean isCondition) {
		traverseExpressionNode(n.getExpressionNode(), isData, isCondition);
	}

	/**
	 * Traverses the expressions used as arguments and returned by the nested query.
	 *
	 * @param n           An expression node.
	 * @param isData      Indicates if the expression is used in a data-flow.
	 * @param isCondition Indicates if the expression is used as a control-flow (condition).
	 */
	private void traverseQueryNode(MIRQueryNode n, boolean isData, boolean isCondition) {
		traverseExpressionNode(n.getClassifierElementNode(), isData, isCondition);
		// In conditional traversal the feature delimiter is skipped, because it only projects the
		// values.
		if (!this.conditionalTraversal)
			traverseExpressionNode(n.getFeatureDelimiterNode(), isData, isCondition);
		traverseExpressionNode(n.getQueryStatementNode(), isData, isCondition);
	}

	/**
	 * Traverses each of the arguments for a statement.
	 *
	 * @param n           An expression node.
	 * @param isData      Indicates if the expression is used in a data-flow.
	 * @param isCondition Indicates if the expression is used as a control-flow (condition).
	 */
	private void traverseStatementNode(MIRStatementNode n, boolean isData, boolean isCondition) {
		// i starts at -1 so that it equals the argument's index after the increment; this is used
		// to detect the last argument of type 9.
		int i = -1;
		boolean processAsCondition = this.decors.getDecor(n).isCondition();
		for (MIRExpressionNode arg : n.getExpressionNodeByPosition()) {
			i++;
			boolean processThisArgAsCondition = isCondition;
			if (this.conditionalTraversal) {
				if (n.getStatementType() == 1) {
					// In a type 1 statement the SELECT and EXPAND ON lists only matter when a
					// condition is evaluated.
					if ((arg.getName().equals("SELECT")
							|| arg.getName().equals("EXPAND ON"))
							&& !processAsCondition && !processThisArgAsCondition) {
						// The SELECT is skipped unless the statement or the argument is analyzed as a condition.
						continue;
					} else if (!isCondition
							&& (arg.getName().equals("WHERE")
									|| arg.getName().equals("ORDER BY")
									|| arg.getName().equals("GROUP BY")))
						processThisArgAsCondition = true;
				}
				// In conditional mode these clauses never influence the result: any argument of
				// type 15, SET of type 3, PARTITION of type 2, USING of types 8 and 3, and the
				// last argument of type 9 or a "*" of type 17 unless a condition is involved.
				if (n.getStatementType() == 15 ||
						n.getStatementType() == 3
								&& arg.getName().equals("SET") ||
						n.getStatementType() == 2
								&& arg.getName().equals("PARTITION") ||
						(n.getStatementType() == 8
								|| n.getStatementType() == 3)
								&& arg.getName().equals("USING") ||
						n.getStatementType() == 9
								&& i == n.getExpressionNodeCount() - 1
								&& !processAsCondition
								&& !processThisArgAsCondition
						||
						(n.getStatementType() == 17)
								&& arg.getName().equals("*")
								&& !processAsCondition
								&& !processThisArgAsCondition)
					continue;
			} else
				// Don't process fragments that don't have any impact on the value of the returned attributes.
				if (n.getStatementType() == 1
						&& arg.getName().equals("WITH"))
					continue;
			traverseExpressionNode(arg, isData, processThisArgAsCondition);
		}
	}

}
