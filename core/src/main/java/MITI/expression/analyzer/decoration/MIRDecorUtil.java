package MITI.expression.analyzer.decoration;

import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIROperationNode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the name parts of element and operation nodes: which part names the classifier (source
 * element type 75), which the feature (77), and what the parts were resolved to.
 */
public class MIRDecorUtil {

  public static MIRElementNamePart getLastPart(MIRElementNode node) {
    // A node without name parts gives null.
    return node == null ? null : last(node.getElementNamePartByPosition());
  }

  public static MIRElementNamePart getLastPart(MIROperationNode node) {
    return node == null ? null : last(node.getElementNamePartByPosition());
  }

  /** The last element the last part resolves to, or null. */
  public static MIRElement getLastReference(MIRElementNode node) {
    MIRElementNamePart part = getLastPart(node);
    MIRElement last = null;
    if (part != null) {
      // Keeps the last referenced element; an empty list gives null.
      for (MIRElement e : part.getReferencedElements()) {
        last = e;
      }
    }
    return last;
  }

  /**
   * The model element of the given type that the node resolves to: the last name part that
   * resolves to one decides (so "a.x" gives the classifier of "a" when asked for a classifier),
   * references that are element nodes (aliases) being followed to what they resolve to; null if none.
   */
  public static MIRElement getReference(MIRElementNode node, short type) {
    return getReference(node, type, new HashSet<>());
  }

  private static MIRElement getReference(MIRElementNode node, short type, Set<MIRElementNode> seen) {
    // The seen set stops aliases that refer to each other in a cycle; a node met again gives null.
    if (node == null || !seen.add(node)) {
      return null;
    }
    List<MIRElementNamePart> parts = node.getElementNamePartByPosition();
    // Parts are tried from last to first, so a later part that resolves wins over an earlier one.
    for (int i = parts.size() - 1; i >= 0; i--) {
      for (MIRElement e : parts.get(i).getReferencedElements()) {
        // Element nodes are followed to what they resolve to; other expression nodes are never
        // returned.
        MIRElement found = e instanceof MIRElementNode ? getReference((MIRElementNode) e, type, seen)
            : !(e instanceof MIRExpressionNode) && e.isInstanceOf(type) ? e : null;
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** The first part naming a feature (source element type 77), or null. */
  public static MIRElementNamePart getFeaturePart(MIRElementNode node) {
    for (MIRElementNamePart part : node.getElementNamePartByPosition()) {
      if (part.getSourceElementType() == 77) {
        return part;
      }
    }
    return null;
  }

  /** The last part naming a classifier (source element type 75), or null. */
  public static MIRElementNamePart getClassifierPart(MIRElementNode node) {
    MIRElementNamePart found = null;
    for (MIRElementNamePart part : node.getElementNamePartByPosition()) {
      if (part.getSourceElementType() == 75) {
        // Every later classifier part overwrites the earlier one, so the last wins, unlike
        // getFeaturePart where the first wins.
        found = part;
      }
    }
    return found;
  }

  /** The first part after the qualifying parts: the feature part, else the last part. */
  public static MIRElementNamePart getFirstNotQualifiedPart(MIRElementNode node) {
    MIRElementNamePart part = getFeaturePart(node);
    // Without a feature part, the last part is used.
    return part != null ? part : getLastPart(node);
  }

  private static MIRElementNamePart last(List<MIRElementNamePart> parts) {
    return parts.isEmpty() ? null : parts.get(parts.size() - 1);
  }
}
