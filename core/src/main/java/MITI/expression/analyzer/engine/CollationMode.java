package MITI.expression.analyzer.engine;

/**
 * How names are compared: exactly, ignoring case, or ignoring case only for unquoted names.
 */
public enum CollationMode {
  /**
   * QuotedCaseSensitive compares case only where a name was quoted; see
   * MIRExpressionAnalyzerHelper.getItems.
   */
  CaseSensitive, CaseInsensitive, QuotedCaseSensitive
}
