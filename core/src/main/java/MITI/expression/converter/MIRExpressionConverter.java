/*
 * Turns the parsed expression tree of a feature map back into text by a recursive walk.
 * convertExpression joins the top-level nodes of every statement. convert guards each step against
 * cycles, and write picks the text form by node kind. Names that resolve to model elements go
 * through element and getElementName, which subclasses override to count or qualify them. Operands
 * get parentheses only where the precedence table requires them. The visiting set is instance
 * state and HashSet is unsynchronized, so one converter should not write two expressions at once
 * on different threads.
 */
package MITI.expression.converter;

import MITI.sdk.MIRBranchingNode;
import MITI.sdk.MIRConstantNode;
import MITI.sdk.MIRDelimiterNode;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRPredicateNode;
import MITI.sdk.MIRQueryNode;
import MITI.sdk.MIRStatementNode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Writes the expression of a feature map back as text, names resolved to model elements written
 * through getElementName (subclasses name them for their target tool), aliases replaced by what
 * they stand for.
 */
public class MIRExpressionConverter {
	protected final int contextType;
	protected final int databaseType;
	/**
	 * Holds the nodes on the current recursion path; a node met again while it is still open is
	 * written as its bare name, which stops reference cycles.
	 */
	private final Set<MIRExpressionNode> visiting = new HashSet<>();

	public MIRExpressionConverter(int contextType, int databaseType) {
		this.contextType = contextType;
		this.databaseType = databaseType;
	}

	/** The text of the map's expression, or with none its operation text (the name of its one source when it is a simple map). */
	public String convertExpression(MIRFeatureMap featureMap) {
		MIRExpression expression = featureMap.getExpression();
		// With no parsed expression, a simple map (one source, empty operation) yields its only
		// source's name through element, so subclasses see it as a reference; any other map yields
		// its operation text.
		if (expression == null) {
			return MITI.expression.util.Util.isSimpleExpression(featureMap) ? element(featureMap.getSourceFeatureIterator().next()) : featureMap.getOperation();
		}
		StringBuilder text = new StringBuilder();
		for (MIRStatementNode statement : expression.getStatementNodes()) {
			// Statements of type 4 give their referenced nodes, in the order that collection
			// iterates; other statements give their positional nodes.
			List<MIRExpressionNode> nodes = statement.getStatementType() == 4
					? new java.util.ArrayList<>(statement.getReferencedExpressionNodes()) : statement.getExpressionNodeByPosition();
			for (MIRExpressionNode node : nodes) {
				// The top-level nodes of all statements share one comma list, e.g. nodes a and
				// then b + c give "a, b + c".
				text.append(text.length() > 0 ? ", " : "").append(convert(node));
			}
		}
		return text.toString();
	}

	/** The name written for a model element. */
	protected String getElementName(MIRElement element) {
		return element.getName();
	}

	protected String convert(MIRExpressionNode node) {
		if (node == null) {
			return "";
		}
		if (!visiting.add(node)) {
			return node.getName();
		}
		try {
			return write(node);
		} finally {
			// Removing the node on exit means only true cycles are cut; a node shared by two
			// siblings is still written in full each time.
			visiting.remove(node);
		}
	}

	private String write(MIRExpressionNode node) {
		if (node instanceof MIRElementNode) {
			MIRElementNode element = (MIRElementNode) node;
			List<MIRElementNamePart> parts = element.getElementNamePartByPosition();
			if (!parts.isEmpty()) {
				MIRElementNamePart last = parts.get(parts.size() - 1);
				// The first reference in the last name part that is not itself an expression node
				// is a model element, and it wins.
				for (MIRElement e : last.getReferencedElements()) {
					if (!(e instanceof MIRExpressionNode)) {
						return element(e);
					}
				}
				// Otherwise a lone reference is an expression node, so its defining node is
				// written instead; the cast holds because the loop above found no other kind.
				if (last.getReferencedElementCount() == 1) {
					return convert((MIRExpressionNode) last.getReferencedElementIterator().next());
				}
			}
			return text(node);
		} else if (node instanceof MIRConstantNode) {
			return text(node);
		} else if (node instanceof MIROperatorNode) {
			MIROperatorNode op = (MIROperatorNode) node;
			String name = op.getName();
			if ("AS".equals(name)) {
				return convert(op.getLeftExpressionNode());
			} else if ("=".equals(name) && op.getParent() instanceof MIROperationNode) {
				return convert(op.getRightExpressionNode());
			} else if (".".equals(name)) {
				return convert(op.getLeftExpressionNode()) + "." + convert(op.getRightExpressionNode());
			} else if ("OVER".equals(name)) {
				return convert(op.getLeftExpressionNode()) + " OVER (" + convert(op.getRightExpressionNode()) + ")";
			}
			String left = operand(op, op.getLeftExpressionNode()), right = operand(op, op.getRightExpressionNode());
			// An empty left side makes a prefix form, e.g. NOT x; convert returns "" for a null
			// node.
			String text = left.isEmpty() ? name + " " + right : left + " " + name + " " + right;
			return op.getConditionExpressionNode() != null ? text + " ON " + convert(op.getConditionExpressionNode()) : text;
		} else if (node instanceof MIROperationNode) {
			StringBuilder text = new StringBuilder(node.getName()).append('(');
			int i = 0;
			for (MIRExpressionNode argument : ((MIROperationNode) node).getExpressionNodeByPosition()) {
				text.append(i++ > 0 ? ", " : "").append(convert(argument));
			}
			return text.append(')').toString();
		} else if (node instanceof MIRBranchingNode) {
			MIRBranchingNode branching = (MIRBranchingNode) node;
			StringBuilder text = new StringBuilder(branching.getName());
			if (branching.getConditionExpressionNode() != null) {
				text.append(' ').append(convert(branching.getConditionExpressionNode()));
			}
			for (MIRExpressionNode branch : branching.getExpressionNodeByPosition()) {
				// Every branch must be a delimiter node; any other kind throws ClassCastException
				// here.
				MIRDelimiterNode d = (MIRDelimiterNode) branch;
				text.append(' ').append(d.getName());
				if (d.getConditionExpressionNode() != null) {
					text.append(' ').append(convert(d.getConditionExpressionNode())).append(" THEN");
				}
				text.append(' ').append(list(d));
			}
			return "CASE".equals(branching.getName()) ? text.append(" END").toString() : text.toString();
		} else if (node instanceof MIRDelimiterNode) {
			MIRDelimiterNode d = (MIRDelimiterNode) node;
			// "(" wraps its list, and a childless "*" is the star itself; any other name prefixes
			// its list, e.g. DISTINCT over a, b with delimiter "," gives "DISTINCT a, b".
			return "(".equals(d.getName()) ? "(" + list(d) + ")" : "*".equals(d.getName()) && d.getExpressionNodeCount() == 0 ? "*"
					: (d.getName().isEmpty() || "*".equals(d.getName()) ? "" : d.getName() + " ") + list(d);
		} else if (node instanceof MIRPredicateNode) {
			return convert(((MIRPredicateNode) node).getExpressionNode()) + " " + node.getName();
		} else if (node instanceof MIRQueryNode) {
			return convert(((MIRQueryNode) node).getClassifierElementNode());
		} else if (node instanceof MIRStatementNode) {
			StringBuilder text = new StringBuilder("(");
			for (MIRExpressionNode clause : ((MIRStatementNode) node).getExpressionNodeByPosition()) {
				// The length test is above 1 because the builder already starts with "(".
				text.append(text.length() > 1 ? " " : "").append(convert(clause));
			}
			return text.append(')').toString();
		}
		return text(node);
	}

	/** An operand, in parentheses when its operator binds less than the one applied to it (or as much, right of - and /). */
	private String operand(MIROperatorNode op, MIRExpressionNode operand) {
		String text = convert(operand);
		// Non-operator operands rank 10, above every operator, so they never get parentheses.
		int inner = operand instanceof MIROperatorNode ? precedence(operand.getName()) : 10, outer = precedence(op.getName());
		boolean right = operand == op.getRightExpressionNode() && ("-".equals(op.getName()) || "/".equals(op.getName()));
		// E.g. (a + b) * c keeps its parentheses because inner 5 < outer 6; a - (b - c) keeps them
		// because the ranks are equal right of -; a + (b + c) loses them.
		return inner < outer || right && inner == outer ? "(" + text + ")" : text;
	}

	private static int precedence(String operator) {
		// The match ignores case; every unlisted operator, such as = or LIKE, ranks 4, between NOT
		// and +.
		switch (operator.toUpperCase()) {
			case "OR": return 1;
			case "AND": return 2;
			case "NOT": return 3;
			case "+": case "-": case "||": case "&": return 5;
			case "*": case "/": case "%": return 6;
			case ".": case "AS": case "OVER": return 9;
			default: return 4;
		}
	}

	private String list(MIRDelimiterNode d) {
		StringBuilder text = new StringBuilder();
		for (MIRExpressionNode child : d.getExpressionNodeByPosition()) {
			// Children are separated by the delimiter plus a space, or by one space when the
			// delimiter is empty: "," gives "a, b".
			text.append(text.length() > 0 ? d.getDelimiter().isEmpty() ? " " : d.getDelimiter() + " " : "").append(convert(child));
		}
		return text.toString();
	}

	/** A name resolved to a model element. */
	protected String element(MIRElement element) {
		return getElementName(element);
	}

	private static String text(MIRExpressionNode node) {
		// The source text as written wins over the node name whenever it is not empty.
		return node.getOriginalText().isEmpty() ? node.getName() : node.getOriginalText();
	}
}
