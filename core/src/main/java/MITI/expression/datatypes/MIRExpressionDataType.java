package MITI.expression.datatypes;

import java.util.Arrays;
import java.util.List;

/**
 * A data type of an expression value: its logical type with an optional length and scale, written
 * as "NAME", "NAME(length)" or "NAME(length,scale)".
 */
public class MIRExpressionDataType {
  /**
   * Ordered narrowest to widest. convert takes the later of two, so this order decides the result
   * type.
   */
  private static final List<MIRExpressionDataTypeInfo> NUMERIC = Arrays.asList(MIRExpressionDataTypeInfo.TYPE_INTEGER,
      MIRExpressionDataTypeInfo.TYPE_DECIMAL, MIRExpressionDataTypeInfo.TYPE_FLOAT, MIRExpressionDataTypeInfo.TYPE_DOUBLE);
  /**
   * Matched against the upper-cased operator, so "and" counts. Multi-word operators must use
   * single spaces.
   */
  private static final List<String> BOOLEAN_OPERATORS = Arrays.asList("=", "==", "<>", "!=", "<", ">", "<=", ">=", "AND", "OR",
      "NOT", "LIKE", "NOT LIKE", "IN", "NOT IN", "IS", "IS NOT", "BETWEEN", "NOT BETWEEN", "EXISTS", "NOT EXISTS");

  private final MIRExpressionDataTypeInfo info;
  private int length;
  private int scale;

  public MIRExpressionDataType(MIRExpressionDataTypeInfo info, int length, int scale) {
    this.info = info;
    this.length = length;
    this.scale = scale;
  }

  public MIRExpressionDataTypeInfo getInfo() {
    return info;
  }

  public int getLength() {
    return length;
  }

  public void setLength(int length) {
    this.length = length;
  }

  public int getScale() {
    return scale;
  }

  public boolean hasLength() {
    // Zero or negative means no length.
    return length > 0;
  }

  public String serialize() {
    // DECIMAL, 10, 2 gives "DECIMAL(10,2)". A scale without a length is not written, so 0, 2 gives
    // "DECIMAL".
    return info.getName() + (length > 0 ? "(" + length + (scale > 0 ? "," + scale : "") + ")" : "");
  }

  /** Reads a serialized type (or a SQL type such as "VARCHAR(10)"); null for an empty text. */
  public static MIRExpressionDataType deserialize(String text) {
    if (text == null || text.trim().isEmpty()) {
      return null;
    }
    String name = text.trim();
    int length = 0, scale = 0;
    int open = name.indexOf('(');
    // open > 0 needs a name before "(": "(10)" stays whole and reads as undefined.
    if (open > 0 && name.endsWith(")")) {
      String[] args = name.substring(open + 1, name.length() - 1).split(",");
      try {
        length = Integer.parseInt(args[0].trim());
        scale = args.length > 1 ? Integer.parseInt(args[1].trim()) : 0;
      } catch (NumberFormatException e) {
        // A non-number such as "VARCHAR(MAX)" keeps the name with no length; scale stays 0 because
        // its assignment never ran.
        length = 0;
      }
      name = name.substring(0, open);
    }
    return new MIRExpressionDataType(MIRExpressionDataTypeInfo.fromName(name), length, scale);
  }

  /**
   * The type of an operation on two values: a comparison or logical operator gives BOOLEAN; a
   * missing side gives the other; of two numbers the wider; text joined with anything gives
   * STRING of the summed length; otherwise the left type.
   */
  public static MIRExpressionDataType convert(MIRExpressionDataType left, MIRExpressionDataType right, String operator) {
    if (operator != null && BOOLEAN_OPERATORS.contains(operator.toUpperCase())) {
      return new MIRExpressionDataType(MIRExpressionDataTypeInfo.TYPE_BOOLEAN, 0, 0);
    }
    if (left == null || left.info == MIRExpressionDataTypeInfo.TYPE_UNDEFINED) {
      // Returns an argument itself, not a copy, so setLength on the result changes that argument.
      // With left missing or undefined, the result is right whenever right is not null.
      return right == null ? left : right;
    }
    if (right == null || right.info == MIRExpressionDataTypeInfo.TYPE_UNDEFINED) {
      return left;
    }
    if (NUMERIC.contains(left.info) && NUMERIC.contains(right.info)) {
      // Ties keep left. INTEGER(10) with DECIMAL(8,2) gives DECIMAL(10,2).
      MIRExpressionDataType wider = NUMERIC.indexOf(left.info) >= NUMERIC.indexOf(right.info) ? left : right;
      return new MIRExpressionDataType(wider.info, Math.max(left.length, right.length), Math.max(left.scale, right.scale));
    }
    if (left.info == MIRExpressionDataTypeInfo.TYPE_STRING || right.info == MIRExpressionDataTypeInfo.TYPE_STRING) {
      boolean join = operator != null && (operator.equals("||") || operator.equals("+") || operator.equals("&"));
      // Joined lengths add only when both are known: STRING(10) || STRING(5) gives STRING(15). If
      // either length is unknown, or for any other operator, the longer length is kept.
      int length = join && left.hasLength() && right.hasLength() ? left.length + right.length : Math.max(left.length, right.length);
      return new MIRExpressionDataType(MIRExpressionDataTypeInfo.TYPE_STRING, length, 0);
    }
    return new MIRExpressionDataType(left.info, Math.max(left.length, right.length), Math.max(left.scale, right.scale));
  }
}
