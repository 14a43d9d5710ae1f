/*
 * Turns a statement node type code into its name by indexing a table; the codes match those
 * MIRExpressionAnalyzerHelper tests (5 CREATE, 7 BLOCK, 29 RENAME).
 */
package MITI.expression;

/**
 * Statement node type codes (MIRStatementNode.getStatementType) and their names.
 */
public class MIRStatementNodeType {
  private static final String[] NAMES = { "EXPRESSION", "SELECT", "INSERT", "UPDATE", "REFERENCE", "CREATE", "SET OPERATION",
      "BLOCK", "DELETE", "VALUES", "FROM", "CALL", "DECLARE", "ALTER", "RETURN", "ASSIGNMENT", "LOAD", "QUERY", "MERGE",
      "IF", "LIST", "OUTPUT", "FOR", "DEFINE", "LOOP", "EXCEPTION", "MULTI INSERT", "EXPORT", "FROM SELECT", "RENAME",
      "COMMAND", "DROP", "COPY", "REMOVE", "QUERY TABLE", "GRANT", "CREATE ROUTINE", "CREATE SYNONYM" };

  public static String getName(int type) {
    // Out of range codes, such as 38 just past CREATE SYNONYM, come back as their number.
    return type >= 0 && type < NAMES.length ? NAMES[type] : String.valueOf(type);
  }
}
