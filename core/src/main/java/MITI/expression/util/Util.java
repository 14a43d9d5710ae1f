package MITI.expression.util;

import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRStatementNode;

import java.util.List;

/**
 * Tests on parsed expressions and maps.
 */
public class Util {

  /** A map that copies one source feature as it is: one source and no operation text. */
  public static boolean isSimpleExpression(MIRFeatureMap map) {
    // Any operation text makes a map not simple, even with one source.
    return map != null && map.getSourceFeatureCount() == 1 && map.getOperation().isEmpty();
  }

  /** An expression that is only one name (possibly given an alias). */
  public static boolean isSimpleFmExpression(MIRExpression expression) {
    if (expression == null || expression.getStatementNodeCount() != 1) {
      return false;
    }
    MIRStatementNode statement = expression.getStatementNodeByPosition().get(0);
    // Picks nodes the same way as MIRExpressionConverter.convertExpression, so both judge the same
    // nodes.
    List<MIRExpressionNode> nodes = statement.getStatementType() == 4
        ? new java.util.ArrayList<>(statement.getReferencedExpressionNodes()) : statement.getExpressionNodeByPosition();
    if (nodes.size() != 1) {
      return false;
    }
    MIRExpressionNode node = nodes.get(0);
    // One alias is looked through, so "T.C AS X" is simple. Constants and operators are not.
    if (node instanceof MIROperatorNode && "AS".equals(node.getName())) {
      node = ((MIROperatorNode) node).getLeftExpressionNode();
    }
    return node instanceof MIRElementNode;
  }
}
