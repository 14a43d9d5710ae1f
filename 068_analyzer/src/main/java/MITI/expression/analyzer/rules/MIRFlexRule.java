package MITI.expression.analyzer.rules;

/**
 * A lexical rule: a word (or a brace-led word) of the text is rewritten into the replacement text
 * before the text is read; the optional flex code tags the rewritten token.
 */
public class MIRFlexRule {
  final String pattern;
  /**
   * A replacement starting with CREATE or EXEC is applied only where a statement starts.
   */
  final String replacement;
  /**
   * 0 when no code is given.
   */
  final int code;

  public MIRFlexRule(String pattern, String replacement) {
    this(pattern, replacement, 0);
  }

  public MIRFlexRule(String pattern, String replacement, int code) {
    this.pattern = pattern;
    this.replacement = replacement;
    this.code = code;
  }
}
