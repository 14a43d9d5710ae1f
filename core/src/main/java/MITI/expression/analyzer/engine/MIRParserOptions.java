/*
 * Answers, from a tool code and a language code fixed at construction, how the parser compares
 * names and which syntax it accepts. getCollationMode drives compareNames, which folds names
 * through MIRExpressionAnalyzerHelper.getCanonicalName; the support and keyword checks are
 * separate lookups on the same two codes.
 */
package MITI.expression.analyzer.engine;

import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Options of the expression parser derived from the tool type and the language (database) type.
 */
public class MIRParserOptions {
  /**
   * Held in upper case so that the uppercased name tested by the keyword checks can be looked up
   * directly.
   */
  private static final Set<String> RESERVED_FEATURES = new HashSet<>(Arrays.asList("DATE", "TIME", "TIMESTAMP", "USER",
      "YEAR", "MONTH", "DAY", "HOUR", "MINUTE", "SECOND", "VALUE", "TYPE", "NAME", "KEY", "LEVEL", "SIZE", "COMMENT"));
  private static final Set<String> RESERVED_CLASSIFIERS = new HashSet<>(Arrays.asList("USER", "TABLE", "ORDER", "GROUP",
      "SELECT", "DUAL", "VALUES", "DATE"));

  private final int toolType;
  private final int langType;

  public MIRParserOptions(int toolType, int langType) {
    this.toolType = toolType;
    this.langType = langType;
  }

  public int getToolType() {
    return toolType;
  }

  public int getLangType() {
    return langType;
  }

  /**
   * Takes the language code first, the reverse of the constructor's order; swapping the arguments
   * would pick the wrong collation.
   */
  public static CollationMode getCollationMode(int langType, int toolType) {
    return new MIRParserOptions(toolType, langType).getCollationMode();
  }

  /**
   * Databases whose name comparison depends on the server setting, chosen per connection.
   */
  public static boolean isConfigurableCollation(int langType, int toolType) {
    // SQL Server (2), MySQL (10), Sybase (26) and Aurora (23); getCollationMode itself gives
    // CaseInsensitive for these.
    return langType == 2 || langType == 10 || langType == 26 || langType == 23;
  }

  public CollationMode getCollationMode() {
    // Java (7) compares exactly; the languages that fold unquoted names (Oracle, DB2, PostgreSQL,
    // Oracle ADF, SAP HANA, Snowflake, Redshift) respect quotes; all others ignore case.
    switch (langType) {
      case 7:
        return CollationMode.CaseSensitive;
      case 1: case 3: case 5: case 14: case 18: case 20: case 21:
        return CollationMode.QuotedCaseSensitive;
      default:
        return CollationMode.CaseInsensitive;
    }
  }

  /**
   * Compares two names under the collation mode; under QuotedCaseSensitive an unquoted name is
   * folded as the database stores it (getCanonicalName) before meeting a quoted one.
   */
  public boolean compareNames(String name1, boolean quoted1, String name2, boolean quoted2) {
    if (name1 == null || name2 == null) {
      // Two nulls are equal; one null never equals a name.
      return name1 == name2;
    }
    switch (getCollationMode()) {
      case CaseSensitive:
        return name1.equals(name2);
      case QuotedCaseSensitive:
        if (quoted1 && quoted2) {
          return name1.equals(name2);
        } else if (!quoted1 && !quoted2) {
          return name1.equalsIgnoreCase(name2);
        }
        // Only one side is quoted: the unquoted name is folded and compared exactly with the
        // quoted one. On Oracle, unquoted emp becomes EMP and equals quoted EMP, but not quoted
        // Emp.
        return MIRExpressionAnalyzerHelper.getCanonicalName(quoted1 ? name2 : name1, false, langType).equals(quoted1 ? name1 : name2);
      default:
        return name1.equalsIgnoreCase(name2);
    }
  }

  public boolean supportHierarchies() {
    // Hive, Cassandra, BigQuery and Athena languages, or the Spark tool (24).
    return langType == 11 || langType == 15 || langType == 24 || langType == 25 || toolType == 24;
  }

  public boolean supportNamedParameters() {
    return langType == 1 || langType == 5 || langType == 21;
  }

  public boolean supportCastColumnNameAlias() {
    return langType == 11 || langType == 25 || toolType == 24;
  }

  public boolean supportTableValuedExpressions() {
    // Tool codes DAX (22) and SQL Server Analysis Services (5).
    return toolType == 22 || toolType == 5;
  }

  public boolean supportSetVarDecl() {
    return langType == 10 || langType == 11 || langType == 23 || toolType == 24;
  }

  public boolean supportVariableBlockScope() {
    return langType == 1 || langType == 3 || langType == 5;
  }

  public boolean supportPackages() {
    return langType == 1 || langType == 3;
  }

  /**
   * Name given to the routine parameter at a position; no language renames parameters.
   */
  public String getParameterAlias(int position) {
    return null;
  }

  public boolean isReservedFeatureKeyword(String name) {
    return name != null && RESERVED_FEATURES.contains(name.toUpperCase());
  }

  public boolean isReservedClassifierKeyword(String name) {
    return name != null && RESERVED_CLASSIFIERS.contains(name.toUpperCase());
  }
}
