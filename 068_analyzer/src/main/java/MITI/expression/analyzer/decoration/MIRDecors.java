package MITI.expression.analyzer.decoration;

import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStatementNode;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The decors of the nodes of one expression, and one statement decor per statement node: a node
 * belongs to the nearest statement enclosing it (a statement node to itself). A condition node marks
 * its statement as having a condition.
 */
public class MIRDecors {
	/**
	 * Identity maps: nodes match by reference, not by equals.
	 */
	private final Map<MIRExpressionNode, MIRDecor> decors = new IdentityHashMap<>();
	private final Map<MIRStatementNode, MIRStatementDecor> statements = new IdentityHashMap<>();

	public MIRDecor getDecor(MIRExpressionNode node) {
		return decors.get(node);
	}

	public boolean hasDecor(MIRExpressionNode node) {
		return decors.containsKey(node);
	}

	/**
	 * Replaces any earlier decor of the same node.
	 */
	public MIRDecor buildDecor(MIRExpressionNode node, boolean data, boolean condition) {
		MIRStatementDecor statementDecor = getStatementDecor(node);
		if (condition) {
			statementDecor.hasCondition = true;
		}
		MIRDecor decor = new MIRDecor(statementDecor, data, condition);
		decors.put(node, decor);
		return decor;
	}

	private MIRStatementDecor getStatementDecor(MIRExpressionNode node) {
		MIRObject o = node;
		// Walks up until a statement node, a parent that is not an expression node, or null.
		while (o instanceof MIRExpressionNode && !(o instanceof MIRStatementNode)) {
			o = ((MIRExpressionNode) o).getParent();
		}
		// With no enclosing statement, each call makes a new detached statement, so such nodes
		// never share a statement decor.
		MIRStatementNode statement = o instanceof MIRStatementNode ? (MIRStatementNode) o : new MIRStatementNode();
		return statements.computeIfAbsent(statement, s -> new MIRStatementDecor(this, s));
	}
}
