package MITI.expression.functions;

import MITI.sdk.MIROperationNode;

import java.util.HashMap;
import java.util.Map;

/**
 * The built-in functions of a language: calls of these names are evaluated over their arguments;
 * any other call is looked up in the model (procedures, user functions).
 */
public class MIRFunctionMapping {
  /** name:return type:return length:argument kinds, see FunctionImplementation. */
  private static final String SQL = "COUNT:INTEGER::d SUM:::d AVG:::d MIN:::d MAX:::d UPPER:STRING:$1:d LOWER:STRING:$1:d"
      + " TRIM:STRING:$1:d LTRIM:STRING:$1:d RTRIM:STRING:$1:d SUBSTR:STRING:$1:dcc SUBSTRING:STRING:$1:dcc"
      + " CONCAT:STRING:$1+$2:d LENGTH:INTEGER::d LEN:INTEGER::d REPLACE:STRING::d COALESCE:::d NVL:::d IFNULL:::d"
      + " ISNULL:::d NULLIF:::dc NVL2:::cd ROUND:::dc TRUNC:::dc ABS:::d CEIL:::d FLOOR:::d MOD:::d POWER:::d"
      + " CAST:::dc CONVERT:::cd TRY_CAST:::dc TO_CHAR:STRING::dc TO_DATE:DATE::dc TO_NUMBER:DECIMAL::dc"
      + " TO_TIMESTAMP:TIMESTAMP::dc DATEADD:::cdd DATEDIFF:INTEGER::cdd DATEPART:INTEGER::cd EXTRACT:INTEGER::cd"
      + " CURRENT_DATE:DATE::d CURRENT_TIMESTAMP:TIMESTAMP::d SYSDATE:DATE::d GETDATE:TIMESTAMP::d NOW:TIMESTAMP::d"
      + " ROW_NUMBER:INTEGER::c RANK:INTEGER::c DENSE_RANK:INTEGER::c LAG:::dc LEAD:::dc FIRST_VALUE:::d LAST_VALUE:::d"
      + " IIF:::cd IF:::cd DECODE:::cd LEFT:STRING::dc RIGHT:STRING::dc LPAD:STRING::dcd RPAD:STRING::dcd";

  /**
   * Keyed by upper-case name; lookups upper-case the call name to match.
   */
  private static final Map<String, FunctionImplementation> FUNCTIONS = new HashMap<>();
  static {
    for (String spec : SQL.split(" ")) {
      // Every spec needs four ":" fields; an empty type or length stays an empty string.
      String[] p = spec.split(":", -1);
      FUNCTIONS.put(p[0], new FunctionImplementation(p[0], p[1], p[2], p[3]));
    }
  }

  /** The built-in a call stands for: a one-part name known to the language; null otherwise. */
  public FunctionImplementation getImplementation(MIROperationNode node, int argumentCount) {
    // Names of more than one part, such as schema.f, are never built-ins. argumentCount is not
    // consulted.
    if (node == null || node.getElementNamePartCount() > 1) {
      return null;
    }
    return FUNCTIONS.get(node.getName().toUpperCase());
  }

  /**
   * Only two-argument forms count as casts: the value and the target type.
   */
  public boolean isCast(String name, int argumentCount) {
    return argumentCount == 2 && ("CAST".equalsIgnoreCase(name) || "TRY_CAST".equalsIgnoreCase(name) || "CONVERT".equalsIgnoreCase(name));
  }
}
