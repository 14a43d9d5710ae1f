/*
 * Static helpers that a parser uses to build and reshape a tree of expression nodes. Factory
 * methods create element, operation, delimiter, operator, query, statement and constant nodes,
 * with name, original text and name parts filled in. The other methods attach children at
 * positions, walk chains linked through getNextExpressionNode, set type, kind and referenced
 * elements, and merge, trim or renumber name parts. Many of them treat the node they get as the
 * head of such a chain and apply the change to every node in it, and some first unwrap predicate
 * nodes or the right side of an "AS" operator. No state is kept between calls; every change is
 * made on the nodes passed in.
 */
package MITI.expression.analyzer.parser;

import MITI.expression.analyzer.decoration.MIRDecorUtil;
import MITI.expression.analyzer.engine.MIRParserOptions;
import MITI.expression.analyzer.engine.MIRToken;
import MITI.sdk.MIRBranchingNode;
import MITI.sdk.MIRConstantNode;
import MITI.sdk.MIRDelimiterNode;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRPredicateNode;
import MITI.sdk.MIRQueryNode;
import MITI.sdk.MIRStatementNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

public class MIRParserHelper
{
  /**
   * Turns a linked chain into separate children of parent, appending each one at the end in chain
   * order. A null first adds nothing.
   */
  public static void ADD_ALL_NODES(MIRExpressionNode parent, MIRExpressionNode first)
  {
    MIRExpressionNode current = first;
    while (current != null)
    {
      ADD_TO_PARENT(parent, current, -1);

      MIRExpressionNode next = current.getNextExpressionNode();
      if (next != null) {
        // Cuts the back link from the following node to the current one before the loop moves on,
        // so each node goes into the parent with no link back to the one before it.
        next.removePreviousExpressionNode();
      }
      current = next;
    }
  }

  /**
   * Only delimiter, statement, branching and operation parents take the child. For any other
   * parent nothing is added, children stays null and the child's position is left as it was. A
   * negative position uses the size of the list fetched just before the add, which appends the
   * child at the end.
   */
  public static void ADD_TO_PARENT(MIRExpressionNode parent, MIRExpressionNode child, int position)
  {
    List children = null;
    if ((parent instanceof MIRDelimiterNode)) {
      children = ((MIRDelimiterNode)parent).getExpressionNodeByPosition();
      ((MIRDelimiterNode)parent).addExpressionNode(child);
    }
    else if ((parent instanceof MIRStatementNode)) {
      children = ((MIRStatementNode)parent).getExpressionNodeByPosition();
      ((MIRStatementNode)parent).addExpressionNode(child);
    }
    else if ((parent instanceof MIRBranchingNode)) {
      children = ((MIRBranchingNode)parent).getExpressionNodeByPosition();
      ((MIRBranchingNode)parent).addExpressionNode(child);
    }
    else if ((parent instanceof MIROperationNode)) {
      children = ((MIROperationNode)parent).getExpressionNodeByPosition();
      ((MIROperationNode)parent).addExpressionNode(child);
    }
    // Null only when parent matched none of the four types above.
    if (children != null)
      if (position < 0)
      {
        child.setPosition((short)children.size());
      }
      else
      {
        child.setPosition((short)position);
        // shift the siblings at or after the insertion point one place up
        short previousPosition = -1;
        for (Iterator iterator = children.iterator(); iterator.hasNext(); ) {
          MIRExpressionNode sibling = (MIRExpressionNode)iterator.next();
          if ((sibling.getPosition() == position) || ((previousPosition >= position) && (sibling.getPosition() <= previousPosition)))
          {
            sibling.setPosition((short)(Math.max(previousPosition, sibling.getPosition()) + 1));
          }
          previousPosition = sibling.getPosition();
        }
      }
  }

  /**
   * Appends node after the last node of the chain that starts at first. It returns without change
   * if either argument is null or both are the same node. The back link of node is cleared before
   * it is linked.
   */
  public static void ADD_TO_LAST_NODE(MIRExpressionNode first, MIRExpressionNode node)
  {
    if ((node == null) || (first == null) || (node == first)) {
      return;
    }
    MIRExpressionNode last = first;
    while (last.getNextExpressionNode() != null) {
      last = last.getNextExpressionNode();
    }

    node.removePreviousExpressionNode();
    last.addNextExpressionNode(node);
  }

  /**
   * Nodes of element type 118 are unwrapped to their inner expression. Any other node, and null,
   * comes back as it is.
   */
  public static MIRExpressionNode SKIP_PREDICATE_NODE(MIRExpressionNode node) {
    if ((node != null) && (node.getElementType() == 118)) {
      return ((MIRPredicateNode)node).getExpressionNode();
    }
    return node;
  }

  /**
   * An "AS" operator (type 115) yields its right operand, and any other node yields itself. Node
   * and its name must be non-null, because equals is called on the name.
   */
  public static MIRExpressionNode GET_OUTPUT_NODE(MIRExpressionNode node)
  {
    if ((node.getElementType() == 115) && (node.getName().equals("AS"))) {
      return ((MIROperatorNode)node).getRightExpressionNode();
    }
    return node;
  }

  /**
   * Records referenced as used by target. Both are first unwrapped from predicate nodes, and an
   * "AS" operator as referenced is replaced by its right operand. Query targets take it only when
   * their query statement has type 4. Element and operation targets pass it to every node of their
   * chain, and targets of any other type are ignored.
   */
  public static void ADD_REFERENCED_NODE(MIRExpressionNode target, MIRExpressionNode referenced)
  {
    if ((target == null) || (referenced == null)) return;
    target = SKIP_PREDICATE_NODE(target);
    referenced = SKIP_PREDICATE_NODE(referenced);
    if ((referenced instanceof MIROperatorNode)) {
      if ("AS".equals(referenced.getName())) {
        referenced = ((MIROperatorNode)referenced).getRightExpressionNode();
      }
    }
    if ((target instanceof MIRQueryNode))
    {
      MIRStatementNode queryStatement = ((MIRQueryNode)target).getQueryStatementNode();
      if ((queryStatement != null) && (queryStatement.getStatementType() == 4))
        queryStatement.addReferencedExpressionNode(referenced);
    }
    else if ((target instanceof MIRElementNode))
    {
      MIRExpressionNode current = target;
      while (current != null)
      {
        // Each element in the chain must have at least one name part, because the last one is read
        // by size minus one. The check on the next line keeps the same node from being added twice
        // to a part.
        MIRElementNamePart lastPart = (MIRElementNamePart)((MIRElementNode)current).getElementNamePartByPosition().get(((MIRElementNode)current).getElementNamePartByPosition().size() - 1);
        if (!lastPart.containsReferencedElement(referenced))
          lastPart.addReferencedElement(referenced);
        current = current.getNextExpressionNode();
      }
    }
    else if ((target instanceof MIROperationNode)) {
      MIRExpressionNode current = target;
      while (current != null)
      {
        ((MIROperationNode)current).addReferencedElement(referenced);
        current = current.getNextExpressionNode();
      }
    }
  }

  /**
   * Only the head node is unwrapped from a predicate. Nodes further along the chain are handled by
   * their own type: a query (type 339) passes the type on to its classifier element, and an
   * element (type 111) takes it as its destination type and on its name parts.
   */
  public static void SET_ELEMENT_NODE_TYPE(MIRExpressionNode node, short type)
  {
    node = SKIP_PREDICATE_NODE(node);
    while (node != null) {
      if (node.getElementType() == 339)
      {
        MIRElementNode classifier = ((MIRQueryNode)node).getClassifierElementNode();
        if (classifier != null) SET_ELEMENT_NODE_TYPE(classifier, type);
      } else if (node.getElementType() == 111) {
        ((MIRElementNode)node).setDestinationElementType(type);
        List parts = ((MIRElementNode)node).getElementNamePartByPosition();
        // the last part gets the given type, the parts before it get their container types
        short partType = type;
        // Walks from the last part to the first. With type 77 and three parts, the last part gets
        // 77, the middle one 75 and the first 144. With 0 every part gets 0, and with any other
        // nonzero type the last part gets that type and the rest get 144.
        for (int index = parts.size(); index > 0; index--) {
          ((MIRElementNamePart)parts.get(index - 1)).setSourceElementType(partType);
          if (partType == 77) partType = 75; else if (partType != 0) partType = 144;
        }
      }
      node = node.getNextExpressionNode();
    }
  }

  /**
   * Unlike SET_ELEMENT_NODE_TYPE, each node of the chain is unwrapped from a predicate. The walk
   * then continues from the unwrapped node's next link.
   */
  public static void SET_ELEMENT_NODE_KIND(MIRExpressionNode node, byte kind) {
    while (node != null) {
      MIRExpressionNode current = SKIP_PREDICATE_NODE(node);
      if (current.getElementType() == 339)
      {
        MIRElementNode classifier = ((MIRQueryNode)current).getClassifierElementNode();
        if (classifier != null) SET_ELEMENT_NODE_KIND(classifier, kind);
      }
      else if (current.getElementType() == 111) {
        ((MIRElementNode)current).setKind(kind);
      }
      node = current.getNextExpressionNode();
    }
  }

  public static void INCREMENT_PART_POSITION(MIRElementNode elementNode)
  {
    // The cast requires getElementNameParts to return a SortedSet. Adding one to every part keeps
    // their order, so 0, 1, 2 become 1, 2, 3 and position 0 is left free.
    Iterator iterator = ((SortedSet)elementNode.getElementNameParts()).iterator();
    while (iterator.hasNext()) {
      MIRElementNamePart part = (MIRElementNamePart)iterator.next();
      part.setPosition((short)(part.getPosition() + 1));
    }
  }

  /**
   * If left is not a non-block statement of type 6, getFirstLeaf returns null and the union simply
   * gets left and right as operands. Otherwise the operator that was left's first child is kept
   * and returned as the new top of the tree. Left's children are replaced by the union, and the
   * found node is detached and becomes the union's left operand.
   */
  public static MIROperatorNode ADD_TO_UNION(MIROperatorNode unionOperator, MIRExpressionNode left, MIRExpressionNode right)
  {
    ArrayList candidates = new ArrayList();
    candidates.add(left);
    MIRExpressionNode leaf = getFirstLeaf(candidates);
    if (leaf == null) {
      unionOperator.addLeftExpressionNode(left);
      unionOperator.addRightExpressionNode(right);
      return unionOperator;
    }
    MIRStatementNode statement = (MIRStatementNode)left;
    MIROperatorNode topOperator = (MIROperatorNode)statement.getExpressionNodeByPosition().get(0);
    statement.removeExpressionNodes();
    statement.addExpressionNode(unionOperator);
    MIROperatorNode leftOperator = leaf.getLeftOfOperatorNode();
    // climb up while the node is the left operand of an operator
    do {
      // Climbs from the found node through each operator it is the left operand of, moving to that
      // operator's parent. The climb stops when the current node is no longer a left operand.
      leftOperator = leaf.getLeftOfOperatorNode();
      if (leftOperator != null)
        leaf = (MIRExpressionNode)leftOperator.getParent();
    } while ((leftOperator != null) && (leaf.getLeftOfOperatorNode() != null));
    MIROperatorNode rightOperator = leaf.getRightOfOperatorNode();
    // In both branches the node reached by the climb leaves its operators and becomes the union's
    // left operand, with right as the union's right operand. Left, which now holds only the union,
    // becomes the right operand of the operator the node hung from.
    if (leftOperator != null) {
      rightOperator.removeRightExpressionNode();
      rightOperator.addRightExpressionNode(left);
      unionOperator.addLeftExpressionNode(removeFromOperator(leaf));
      unionOperator.addRightExpressionNode(right);
    } else if (rightOperator != null) {
      unionOperator.addLeftExpressionNode(removeFromOperator(leaf));
      unionOperator.addRightExpressionNode(right);
      rightOperator.addRightExpressionNode(left);
    }
    return topOperator;
  }

  /**
   * Acts only when the language type is 5, the node is an "=" operator and its left side is an
   * element node. The left element chain then gets kind 2, the right side is recorded as
   * referenced by it, and 15 is returned. In every other case nothing changes and 0 is returned.
   */
  public static int POSTPROCESS_EXPRESSION(MIRExpressionNode node, MIRParserOptions options)
  {
    int result = 0;
    if ((options.getLangType() == 5) && (node.getElementType() == 115) && ("=".equals(node.getName()))) {
      MIROperatorNode operator = (MIROperatorNode)node;
      if (operator.getLeftExpressionNode().getElementType() == 111) {
        SET_ELEMENT_NODE_KIND(operator.getLeftExpressionNode(), (byte)2);
        ADD_REFERENCED_NODE(operator.getLeftExpressionNode(), operator.getRightExpressionNode());
        result = 15;
      }
    }
    return result;
  }

  public static MIRElementNode CREATE_ELEMENT_NODE(MIRToken token)
  {
    if (token != null) {
      // A token with code 397 marks the name part as quoted. A null token gives an element with
      // one unnamed part.
      return CREATE_ELEMENT_NODE(token.getText(), token.getOriginalText(), token.getCode() == 397);
    }
    return CREATE_ELEMENT_NODE(null, null, false);
  }

  /**
   * The element always gets exactly one name part. The quoted flag is set only when originalText
   * is non-null, and a null name leaves node and part unnamed.
   */
  public static MIRElementNode CREATE_ELEMENT_NODE(String name, String originalText, boolean quoted)
  {
    MIRElementNode elementNode = new MIRElementNode();

    MIRElementNamePart part = new MIRElementNamePart();
    elementNode.addElementNamePart(part);

    if (name != null) {
      elementNode.setName(name);
      part.setName(name);

      if (originalText != null) {
        elementNode.setOriginalText(originalText);
        part.setQuoted(quoted);
      }
    }
    return elementNode;
  }

  /**
   * Copies only the name and original text of any kind of node. The quoted flag and any further
   * name parts of the source are not carried over.
   */
  public static MIRElementNode CONVERTTO_ELEMENT_NODE(MIRExpressionNode node) {
    MIRElementNode elementNode = new MIRElementNode();

    MIRElementNamePart part = new MIRElementNamePart();
    elementNode.addElementNamePart(part);

    if (node != null) {
      elementNode.setName(node.getName());
      elementNode.setOriginalText(node.getOriginalText());
      part.setName(node.getName());
    }
    return elementNode;
  }

  /**
   * Copies each name part of elementNode in position order through the copy constructor and links
   * the element as the source. Only the last copy gets source type 23, and an element with no
   * parts yields an operation with none.
   */
  public static MIROperationNode CREATE_OPERATION_NODE(MIRElementNode elementNode) {
    MIROperationNode operationNode = new MIROperationNode();
    operationNode.setFrom(elementNode);

    MIRElementNamePart lastPart = null;
    Iterator iterator = elementNode.getElementNamePartByPosition().iterator();
    while (iterator.hasNext()) {
      MIRElementNamePart sourcePart = (MIRElementNamePart)iterator.next();
      lastPart = new MIRElementNamePart(sourcePart);
      operationNode.addElementNamePart(lastPart);
    }
    if (lastPart != null) {
      lastPart.setSourceElementType((short)23);
    }
    return operationNode;
  }

  /**
   * A null token gives the name "" instead of null.
   */
  public static MIROperationNode CREATE_OPERATION_NODE(MIRToken token) { return CREATE_OPERATION_NODE(token, token != null ? token.getText() : ""); }

  /**
   * The name and source type 23 are set even for a null token. A token with code 270 marks the
   * part as quoted.
   */
  public static MIROperationNode CREATE_OPERATION_NODE(MIRToken token, String name)
  {
    MIROperationNode operationNode = new MIROperationNode();

    MIRElementNamePart part = new MIRElementNamePart();
    operationNode.addElementNamePart(part);
    operationNode.setName(name);
    part.setName(name);
    part.setSourceElementType((short)23);
    if (token != null) {
      operationNode.setOriginalText(token.getOriginalText());
      part.setQuoted(token.getCode() == 270);
    }
    return operationNode;
  }

  public static MIRDelimiterNode CREATE_DELIMITER_NODE(String name, String originalText) {
    MIRDelimiterNode delimiterNode = new MIRDelimiterNode();
    delimiterNode.setName(name);
    delimiterNode.setOriginalText(originalText);
    return delimiterNode;
  }

  public static MIRDelimiterNode CREATE_DELIMITER_NODE(String name, String originalText, String delimiter) {
    MIRDelimiterNode delimiterNode = CREATE_DELIMITER_NODE(name, originalText);
    delimiterNode.setDelimiter(delimiter);
    return delimiterNode;
  }

  /**
   * Each overload builds on the shorter one and adds one more property.
   */
  public static MIRDelimiterNode CREATE_DELIMITER_NODE(String name, String originalText, String delimiter, boolean block) {
    MIRDelimiterNode delimiterNode = CREATE_DELIMITER_NODE(name, originalText, delimiter);
    delimiterNode.setBlock(block);
    return delimiterNode;
  }

  public static MIROperatorNode CREATE_OPERATOR_NODE(String name, String originalText) {
    MIROperatorNode operatorNode = new MIROperatorNode();
    operatorNode.setName(name);
    operatorNode.setOriginalText(originalText);
    return operatorNode;
  }

  public static MIROperatorNode CREATE_OPERATOR_NODE(String name, String originalText, MIRExpressionNode left, MIRExpressionNode right) {
    MIROperatorNode operatorNode = CREATE_OPERATOR_NODE(name, originalText);
    operatorNode.addLeftExpressionNode(left);
    operatorNode.addRightExpressionNode(right);
    return operatorNode;
  }

  /**
   * A null argument is left out of the query node instead of being added.
   */
  public static MIRQueryNode CREATE_QUERY_NODE(MIRElementNode classifier, MIRDelimiterNode featureDelimiter, MIRStatementNode queryStatement) {
    MIRQueryNode queryNode = new MIRQueryNode();
    if (classifier != null) {
      queryNode.addClassifierElementNode(classifier);
    }
    if (featureDelimiter != null) {
      queryNode.addFeatureDelimiterNode(featureDelimiter);
    }
    if (queryStatement != null) {
      queryNode.addQueryStatementNode(queryStatement);
    }
    return queryNode;
  }

  public static MIRStatementNode CREATE_STATEMENT_NODE(int statementType) {
    MIRStatementNode statementNode = new MIRStatementNode();
    statementNode.setStatementType(statementType);
    return statementNode;
  }

  public static MIRConstantNode CREATE_CONSTANT_NODE(MIRToken token)
  {
    MIRConstantNode constantNode = new MIRConstantNode();
    constantNode.setName(token.getText());
    constantNode.setOriginalText(token.getOriginalText());
    return constantNode;
  }

  public static MIRConstantNode CREATE_CONSTANT_NODE(MIRElementNode elementNode)
  {
    MIRConstantNode constantNode = new MIRConstantNode();
    constantNode.setName(elementNode.getName());
    constantNode.setOriginalText(elementNode.getOriginalText());
    return constantNode;
  }

  public static MIRConstantNode CREATE_CONSTANT_NODE(String name, String originalText) {
    MIRConstantNode constantNode = new MIRConstantNode();
    constantNode.setName(name);
    constantNode.setOriginalText(originalText);
    return constantNode;
  }

  public static MIRConstantNode CREATE_CONSTANT_NODE(String name) {
    MIRConstantNode constantNode = new MIRConstantNode();
    constantNode.setName(name);
    return constantNode;
  }

  /**
   * Names and original texts are joined with no separator, which is why resolveHierarchicalNode
   * appends "." first. Parts move from source to target, and source ends with none.
   */
  public static void MERGE(MIRElementNode target, MIRElementNode source)
  {
    target.setName(target.getName() + source.getName());
    target.setOriginalText(target.getOriginalText() + source.getOriginalText());
    // The offset is read before any part moves. Target parts 0, 1 and source parts 0, 1 end as 0,
    // 1, 2, 3 in target. The loop ends only because removeElementNamePart lowers the source count.
    short offset = (short)target.getElementNamePartCount();
    while (source.getElementNamePartCount() > 0) {
      MIRElementNamePart part = (MIRElementNamePart)source.getElementNamePartByPosition().get(0);
      source.removeElementNamePart(part);
      part.setPosition((short)(offset + part.getPosition()));
      target.addElementNamePart(part);
    }
  }

  /**
   * Keeps the first partCount parts and rebuilds the name from them joined by dots. Parts a, b, c
   * with partCount 2 give the name "a.b". The original text is not changed, and nothing happens
   * when the element has partCount parts or fewer.
   */
  public static void TRIM(MIRElementNode elementNode, int partCount) {
    if (elementNode.getElementNamePartCount() <= partCount) return;

    StringBuilder builder = new StringBuilder();
    List parts = elementNode.getElementNamePartByPosition();
    // The part list is fetched before the parts are removed and is read afterwards, so the loop
    // depends on it still holding the old parts.
    elementNode.removeElementNameParts();
    int count = 0;
    Iterator iterator = parts.iterator();
    while ((iterator.hasNext()) && (count < partCount)) {
      MIRElementNamePart part = (MIRElementNamePart)iterator.next();
      if (count++ > 0) builder.append('.');
      builder.append(part.getName());
      elementNode.addElementNamePart(part);
    }
    elementNode.setName(builder.toString());
  }

  /**
   * Searches level by level through nested non-block statements of type 6, expanding each into the
   * left and right operands of its first child operator. It returns null as soon as the first node
   * of a level is not such a statement, and otherwise returns the first node of that level that is
   * not one.
   */
  private static MIRExpressionNode getFirstLeaf(List<MIRExpressionNode> nodes) {
    ArrayList nextLevel = new ArrayList();

    for (int i = 0; i < nodes.size(); i++) {
      MIRExpressionNode node = nodes.get(i);

      if (((node instanceof MIRStatementNode)) && (((MIRStatementNode)node).getStatementType() == 6) && (!((MIRStatementNode)node).getBlock()))
      {
        MIROperatorNode operator = (MIROperatorNode)((MIRStatementNode)node).getExpressionNodeByPosition().get(0);
        nextLevel.add(operator.getLeftExpressionNode());
        nextLevel.add(operator.getRightExpressionNode());
      }
      else {
        return i == 0 ? null : node; }
    }
    return getFirstLeaf(nextLevel);
  }

  /**
   * Detaches the node from any operator it is the left or right operand of and returns it for
   * reuse.
   */
  private static MIRExpressionNode removeFromOperator(MIRExpressionNode node) {
    node.removeLeftOfOperatorNode();
    node.removeRightOfOperatorNode();
    return node;
  }

  public static MIRExpressionNode GET_FIRST_CHILD(MIRStatementNode statementNode) {
    // The statement must have at least one child, or get throws IndexOutOfBoundsException.
    return (MIRExpressionNode)statementNode.getExpressionNodeByPosition().get(0); }

  public static String GET_POSITIONAL() {
    return "POSITIONAL"; }
  /**
   * Walks the chain from node, which must be non-null because of the do-while, and also needs
   * every operator in it to have a non-null name. Each "=" operator with an element on its left
   * yields a new element node. That node has the left side's name, original text and quoted flag
   * of the last part, kind 2, and the right side as referenced element. The new nodes are chained
   * in order, and the head is returned, or null if no operator matched.
   */
  public static MIRExpressionNode GET_FEATURES(MIRExpressionNode node) { MIRElementNode features = null;
    MIRExpressionNode current = node;
    do {
      if ((current instanceof MIROperatorNode)) {
        if (current.getName().equals("=")) {
          MIROperatorNode operator = (MIROperatorNode)current;
          MIRExpressionNode leftNode = operator.getLeftExpressionNode();
          if ((leftNode instanceof MIRElementNode)) {
            MIRElementNamePart lastPart = MIRDecorUtil.getLastPart((MIRElementNode)leftNode);
            MIRElementNode feature = CREATE_ELEMENT_NODE(leftNode.getName(), leftNode.getOriginalText(), lastPart.getQuoted());

            SET_ELEMENT_NODE_KIND(feature, (byte)2);
            ADD_REFERENCED_NODE(feature, operator.getRightExpressionNode());
            if (features == null) {
              features = feature;
            }
            else {
              ADD_TO_LAST_NODE(features, feature);
            }
          }
        }
      }
      current = current.getNextExpressionNode();
    }while (current != null);
    return features; }

  public static MIRElementNamePart GET_FIRST_NAME_PART(MIRElementNode elementNode) {
    return (MIRElementNamePart)elementNode.getElementNamePartByPosition().get(0);
  }

  public static MIRElementNamePart GET_LAST_NAME_PART(MIRElementNode elementNode) {
    // As with GET_FIRST_NAME_PART, an element with no parts throws IndexOutOfBoundsException.
    return (MIRElementNamePart)elementNode.getElementNamePartByPosition().get(elementNode.getElementNamePartCount() - 1);
  }

  /**
   * The constant's name must have at least two characters, or substring throws. For each dotted
   * segment, a "." is added to the element's name and original text, and then a one-part element
   * for the segment is merged in. Its part's position is offset by the current part count. Text
   * "a.b" after the first two characters turns an element named "T" into "T.a.b" with two more
   * parts.
   */
  public static void resolveHierarchicalNode(MIRElementNode elementNode, MIRConstantNode constantNode) {
    String path = constantNode.getName();
    // skip the two leading characters, then append each dotted segment as a name part
    String[] names = path.substring(2).split("\\.");
    short position = (short)elementNode.getElementNamePartCount();
    for (int index = 0; index < names.length; index++) {
      String name = names[index];
      MIRElementNode child = CREATE_ELEMENT_NODE(name, name, false);
      child.setPosition(position++);
      elementNode.setName(elementNode.getName() + ".");
      elementNode.setOriginalText(elementNode.getOriginalText() + ".");
      MERGE(elementNode, child);
    }
  }
}
