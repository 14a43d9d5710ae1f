/*
 * Gathers the expression nodes that make up one named output of a statement and later wires them
 * into a feature map. The name, quoting and star flag are fixed at construction. They are either
 * given directly or derived from the node reached by unwrapping predicate, "AS" and "=" wrappers,
 * and further nodes are merged in with add. buildFeatureMap attaches each gathered node to the
 * map's first statement node and runs a MIRFeatureMapBuilder over it. It may store a printed
 * expression as the map's operation and sets the bulk flag from lineage option 256. setDataType
 * and resolveReferences act on every gathered node.
 */
package MITI.expression.analyzer.decoration;

import MITI.expression.converter.MIRRefExpressionPrinter;
import MITI.expression.functions.MIRFunctionMapping;
import MITI.expression.traversal.ReferenceTraversal;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRPredicateNode;
import MITI.sdk.MIRStatementNode;

import java.util.ArrayList;
import java.util.SortedSet;

public class MIRStatementOutput {

    private final String name;
    private final boolean isQuoted;
    private final boolean hasStar;

    /**
     * Nodes in insertion order; add does not filter duplicates, so merging the same output twice
     * lists its nodes twice.
     */
    final ArrayList<MIRExpressionNode> features = new ArrayList<MIRExpressionNode>();

    public MIRStatementOutput(String name, boolean isQuoted, boolean hasStar) {
        this.name = name;
        this.isQuoted = isQuoted;
        this.hasStar  = hasStar;
    }

    public MIRStatementOutput(MIRExpressionNode feature) {
        this(feature, null);
    }

    /**
     * When the unwrapped node has element type 111, name and quoting come from its last name part,
     * so for parts a.b.c they are taken from c. Other nodes get their name from getOutputNodeName
     * and are never quoted or starred. Only the unwrapped node is stored, not the wrapper passed
     * in.
     */
    public MIRStatementOutput(MIRExpressionNode feature, MIRDecors decors) {
        MIRExpressionNode outputNode = getOutputNode(feature);
        if (outputNode.getElementType() == 111) {
            MIRElementNode elementNode = (MIRElementNode) outputNode;
            // Assumes at least one name part; a count of zero would index -1 and throw.
            MIRElementNamePart part = elementNode.getElementNamePartByPosition().get(elementNode.getElementNamePartCount() - 1);
            this.name      = part.getName();
            this.isQuoted  = part.getQuoted();
            this.hasStar   = initHasStar(elementNode);
        } else {
            this.name     = getOutputNodeName(outputNode, decors);
            this.isQuoted = false;
            this.hasStar  = false;
        }

        this.features.add(outputNode);
    }

    /**
     * With no referenced elements, the flag is just whether the last part's name is "*". Otherwise
     * the first MIRFeature reference decides outright through lineage option 256. Element-node
     * references keep the result true only if the name is "*", and any other kind of reference
     * makes it false. For example, references [node, node] on a part named "*" give true, and
     * [node, other] give false.
     */
    private boolean initHasStar(MIRElementNode elementNode) {
        MIRElementNamePart part = elementNode.getElementNamePartByPosition().get(elementNode.getElementNamePartCount() - 1);
        if (part.getReferencedElementCount() == 0) {
            return "*".equals(part.getName());
        } else {
            // Always true here, since this branch has at least one reference.
            boolean result = (part.getReferencedElementCount() > 0);
            for (MIRElement element : part.getReferencedElements()) {
                if (element instanceof MIRFeature) {
                    return ((MIRFeature) element).hasLineageOption(256);
                } else if (element instanceof MIRElementNode) {
                    result  = result && "*".equals(part.getName());
                } else {
                    result = false;
                }
            }
            
            return result;
        }
    }

    /**
     * Shares the other output's node objects; the new list holds the same references.
     */
    public MIRStatementOutput(MIRStatementOutput statementOutput) {
        this.name = statementOutput.name;
        this.isQuoted = statementOutput.isQuoted;
        this.hasStar  = statementOutput.hasStar;
        add(statementOutput);
    }

    public String getName() {
        return name;
    }

    public boolean isQuoted() {
        return isQuoted;
    }

    public boolean hasStar() {
        return hasStar;
    }

    public void add(MIRStatementOutput statementOutput) {
        features.addAll(statementOutput.features);
    }

    /**
     * Links every gathered node to the part, skipping nodes already referenced so repeated calls
     * add nothing twice.
     */
    public void qualifyFeature(MIRElementNamePart part) {
        for (MIRExpressionNode expressionNode : this.features) {
            if (!part.containsReferencedElement(expressionNode)) {
                part.addReferencedElement(expressionNode);
            }
        }
    }

    /**
     * Expects the map to have a destination feature and a classifier map with an expression. A map
     * without its own expression gets one holding a single statement node of type 4, so the
     * first() lookup below has a node to use.
     */
    public void buildFeatureMap(MIRDecors decors,
                                MIRFeatureMap featureMap,
                                boolean isAlteration,
                                boolean isSelectInto,
                                MIRFunctionMapping functionMapping,
                                boolean allowMultipleOutputWithoutName) {
        MIRFeature feature = featureMap.getDestinationFeature();
        MIRExpression expression = featureMap.getExpression();
        if (expression == null) {
            expression = new MIRExpression();
            MIRStatementNode statementNode = new MIRStatementNode();
            statementNode.setStatementType(4);
            expression.addStatementNode(statementNode);
            featureMap.addExpression(expression);
        }

        // first() on an empty SortedSet throws, so the map's expression must hold at least one
        // statement node.
        MIRStatementNode stmtNode = (MIRStatementNode) expression.getStatementNodes().first();
        for (MIRExpressionNode expressionNode : this.features) {
            MIRExpressionNode outputNode = getOutputNode(expressionNode);
            // A type-111 node that already points to an element is skipped entirely, neither
            // traversed nor added to the statement node. Otherwise it gets the destination feature
            // before traversal.
            if (outputNode.getElementType() == 111) {
                if (((MIRElementNode) outputNode).getElement() != null) {
                    continue;
                }
                ((MIRElementNode) outputNode).addElement(feature);
            }

            new MIRFeatureMapBuilder(decors, featureMap, isSelectInto, functionMapping, allowMultipleOutputWithoutName).traverseExpression(expressionNode);
            stmtNode.addReferencedExpressionNode(expressionNode);
        }

        //store the printed expression as the operation of the map
        if (featureMap.getClassifierMap().getExpression().getStatementNodeCount() == 1) {
            if (isAlteration || (featureMap.getSourceFeatureCount() + featureMap.getControlFeatureCount() > 0)) {
                MIRRefExpressionPrinter exprPrinter = new MIRRefExpressionPrinter(isAlteration);
                String expressionString = exprPrinter.convertExpression(featureMap);
                if (!exprPrinter.isSimple()) {
                    featureMap.setOperation(expressionString);
                }
            }
        }

        //Check lineage options (in order to perform a bulk load)
        boolean bulk = featureMap.getDestinationFeature().hasLineageOption(256);
        // Bulk holds if the destination or any source feature has option 256; the loop stops at
        // the first hit.
        for (MIRFeature sourceFeature : featureMap.getSourceFeatures()) {
            if (sourceFeature.hasLineageOption(256)) {
                bulk = true;
                break;
            }
        }
        featureMap.setBulk(bulk);
    }

    /**
     * Unwraps recursively: type 118 goes to its inner expression node, a type-115 "AS" to its
     * right operand and "=" to its left, and anything else is returned as is. An "AS" whose right
     * side is an "=" therefore yields that "=" node's left operand.
     */
    private MIRExpressionNode getOutputNode(MIRExpressionNode expressionNode) {
        if (expressionNode.getElementType() == 118) {
            return getOutputNode(((MIRPredicateNode) expressionNode).getExpressionNode());
        } else if (expressionNode.getElementType() == 115) {
            if (expressionNode.getName().equals("AS")) {
                return getOutputNode(((MIROperatorNode) expressionNode).getRightExpressionNode());
            }
            else if (expressionNode.getName().equals("=")) {
                return getOutputNode(((MIROperatorNode) expressionNode).getLeftExpressionNode());
            }
        }
        return expressionNode;
    }

    /**
     * An "OVER" operator yields its left operand's name. Type 134 yields the name of its
     * decoration's single statement output. It yields an empty string when decors is null, no
     * decor exists, or the output count is not exactly 1.
     */
    private String getOutputNodeName(MIRExpressionNode expressionNode, MIRDecors decors) {
        if (expressionNode.getElementType() == 115 &&
                expressionNode.getName().equals("OVER")) {
            return ((MIROperatorNode) expressionNode).getLeftExpressionNode().getName();
        } else if (expressionNode.getElementType() == 134) {
            MIRDecor decor;
            if (decors != null &&
                (decor = decors.getDecor(expressionNode)) != null &&
                decor.getStatementDecor().getOutputCount() == 1) {
                return decor.getStatementDecor().getOutput(0).getName();
            } else {
                    return "";
            }
        } else {
            return expressionNode.getName();
        }
    }

    /**
     * Fills only nodes whose data type is empty; nodes that already have one keep it.
     */
    public void setDataType(String dataType) {
        for (MIRExpressionNode expressionNode : features) {
            if (expressionNode.getDataType().isEmpty()) {
                expressionNode.setDataType(dataType);
            }
        }
    }

    /**
     * Runs reference resolution separately on each gathered node, in list order.
     */
    public void resolveReferences(MIRDecors decors) {
        for (MIRExpressionNode expressionNode : features) {
            ReferenceTraversal.traverse(expressionNode, decors);
        }
    }
}
