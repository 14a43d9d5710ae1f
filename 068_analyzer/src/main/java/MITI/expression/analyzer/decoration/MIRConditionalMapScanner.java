package MITI.expression.analyzer.decoration;

import MITI.expression.functions.MIRFunctionMapping;
import MITI.sdk.MIRDelimiterNode;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIROperationNode;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class traverses the expression tree from the root and collects all the expressions that are
 * conditional, together with the names under which they can be referenced.
 */
class MIRConditionalMapScanner extends MIRExpressionTraversal {

    /**
     * Conditional expressions found during the traversal.
     */
    private final List<MIRExpressionNode> conditions;

    /**
     * Names of the found conditional expressions (that can be used as targets
     * of reusable conditions).
     */
    private final Map<MIRExpressionNode, String> conditionNames;

    /**
     * The current expression being analyzed.
     */
    private MIRExpressionNode currentCondition;

    /**
     * Creates a new instance of this class.
     *
     * @param decors               The decoration of the expression to be analyzed.
     * @param supportFunctionCalls Indicates whether function calls are treated as operations (the operands in the call
     *                             are evaluated) or not (the call doesn't need to be evaluated).
     * @param builtinFunctions     A mapping between the built-in function calls and their implementation.
     */
    MIRConditionalMapScanner(
            MIRDecors decors, boolean supportFunctionCalls,
            MIRFunctionMapping builtinFunctions) {
        // The scanner always uses conditional traversal, so parts with no influence on the result
        // are skipped.
        super(decors, supportFunctionCalls, builtinFunctions, true);
        this.conditions = new LinkedList<>();
        this.conditionNames = new HashMap<>();
    }

    @Override
    void traverseExpressionNode(MIRExpressionNode n, boolean isData, boolean isCondition) {
        // Only the outermost condition is recorded; while currentCondition is set, nested
        // conditions are traversed but not collected, so each condition subtree yields one entry.
        if (n == null || !isCondition || this.currentCondition != null) {
            // Continue the traversal.
            super.traverseExpressionNode(n, isData, isCondition);
            return;
        }
        // This expression is a condition.
        this.currentCondition = n;
        // The subtree is traversed before the condition is registered, so a condition is added
        // only after all of its inner nodes have been visited.
        super.traverseExpressionNode(n, isData, isCondition);
        // The name of the parser node that this expression is the condition of takes precedence
        // over the expression's own name; the name may be null if neither supplies one.
        String name = n.getConditionOfParserNode() != null ? n.getConditionOfParserNode().getName() : n.getName();
        MIRExpressionNode expr = n;
        // A delimiter holding a single expression is replaced by that expression.
        if (n instanceof MIRDelimiterNode && ((MIRDelimiterNode) n).getExpressionNodeCount() == 1) {
            // The unwrapped inner expression, not the delimiter, becomes the key, so later lookups
            // by that inner node find the name.
            expr = (MIRExpressionNode) ((MIRDelimiterNode) n).getExpressionNodeIterator().next();
        }
        conditions.add(expr);
        // A duplicate key overwrites the earlier name while the list gains a second entry, so the
        // list and the map can differ in size.
        conditionNames.put(expr, name);
        // Reset after registration so that a later sibling condition is collected as a new
        // outermost condition.
        this.currentCondition = null;
    }

    @Override
    void processElementNode(MIRElementNode n, boolean isData, boolean isCondition,
            List<MIRExpressionNode> contextScope) {
        // This element might be a context element.
        for (MIRElement e : MIRDecorUtil.getLastPart(n).getReferencedElements()) {
            if (e instanceof MIRExpressionNode) {
                contextScope.add((MIRExpressionNode) e);
            }
        }
    }

    @Override
    void processOperationNode(MIROperationNode n, boolean isData, boolean isCondition,
            List<MIRExpressionNode> contextScope) {
        // This operation might be a context-scoped expression.
        for (MIRElement e : MIRDecorUtil.getLastPart(n).getReferencedElements()) {
            if (e instanceof MIRExpressionNode) {
                contextScope.add((MIRExpressionNode) e);
            }
        }
    }

    /**
     * @return The unmodifiable list of the conditions found in this expression.
     */
    List<MIRExpressionNode> getConditions() {
        // A read-only view of the live list; later traversals change what callers see through it.
        return Collections.unmodifiableList(this.conditions);
    }

    /**
     * @param expression An expression.
     * @return The name to be used in reusable conditions to reference the given expression.
     */
    String getConditionName(MIRExpressionNode expression) {
        return this.conditionNames.get(expression);
    }

    /**
     * @return The unmodifiable map of expressions and conditions found in this expression.
     */
    Map<MIRExpressionNode, String> getConditionNames() {
        return Collections.unmodifiableMap(this.conditionNames);
    }
}
