package MITI.expression.analyzer;

import MITI.expression.analyzer.decoration.MIRDecorUtil;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;

/**
 * What the analyzer looks up for an element node: a name (quoted or not), or a 1-based position when
 * the lookup is position based, with the data type, description and flags of the output it serves.
 */
public class LookupOptions {
  private final MIRElementNode node;
  private final String name;
  private final String dataType;
  private final String description;
  private final int position;
  private final boolean positionBased;
  private final boolean quoted;
  private final boolean star;
  private final boolean ambiguous;
  private final boolean alias;

  public LookupOptions(MIRElementNode node, String name, String dataType, String description, int position,
      boolean positionBased, boolean quoted, boolean star, boolean ambiguous, boolean alias) {
    this.node = node;
    // A null name or data type becomes ""; the description may stay null.
    this.name = name != null ? name : "";
    this.dataType = dataType != null ? dataType : "";
    this.description = description;
    this.position = position;
    this.positionBased = positionBased;
    this.quoted = quoted;
    this.star = star;
    this.ambiguous = ambiguous;
    this.alias = alias;
  }

  /**
   * Options for a node: its name is its last part (all parts from the first feature part on, joined
   * by dots, when hierarchies are supported), its position its place among its siblings plus one.
   */
  public LookupOptions(MIRElementNode node, boolean positionBased, boolean ambiguous, boolean supportHierarchies) {
    // getPosition is 0-based here, so the first sibling gets position 1. A node with no name parts
    // counts as unquoted; star and alias are always false.
    this(node, name(node, supportHierarchies), node.getDataType(), node.getDescription(), node.getPosition() + 1,
        positionBased, MIRDecorUtil.getLastPart(node) != null && MIRDecorUtil.getLastPart(node).getQuoted(), false,
        ambiguous, false);
  }

  public LookupOptions(MIRElementNode node, boolean positionBased) {
    // A plain lookup that is neither ambiguous nor hierarchical.
    this(node, positionBased, false, false);
  }

  private static String name(MIRElementNode node, boolean supportHierarchies) {
    MIRElementNamePart last = MIRDecorUtil.getLastPart(node);
    // A node without name parts falls back to its own name.
    if (last == null) {
      return node.getName();
    }
    MIRElementNamePart first = supportHierarchies ? MIRDecorUtil.getFeaturePart(node) : null;
    if (first == null || first == last) {
      return last.getName();
    }
    StringBuilder name = new StringBuilder();
    for (MIRElementNamePart part : node.getElementNamePartByPosition()) {
      // Parts before the feature part are skipped and the rest are joined by dots; e.g. parts t,
      // c, f with c the feature part give "c.f".
      if (name.length() > 0 || part == first) {
        name.append(name.length() > 0 ? "." : "").append(part.getName());
      }
    }
    return name.toString();
  }

  public MIRElementNode getNode() {
    return node;
  }

  public String getName() {
    return name;
  }

  public String getDataType() {
    return dataType;
  }

  public String getDescription() {
    return description;
  }

  public int getPosition() {
    return position;
  }

  public boolean isPositionBased() {
    return positionBased;
  }

  public boolean isQuoted() {
    return quoted;
  }

  public boolean hasStar() {
    return star;
  }

  public boolean isAmbiguous() {
    return ambiguous;
  }

  public boolean isAlias() {
    return alias;
  }
}
