package MITI.expression.analyzer.rules;

/**
 * A rule matching a sequence of tokens ("pattern", tokens separated by spaces, "{A|B}" for one of
 * several words, "<INT>", "<FLOAT>", "<STRING>", "<NAME>", "<CONST_STRING>", "<EOL>" for a token
 * of that kind) that the parser reads as one token of the given code, with the replacement text
 * ("" keeps the matched text; "${n}" stands for the n-th pattern token); a rule may take in the
 * rest of the line after its match.
 */
public class MIRBisonRule {
  final String pattern;
  /**
   * "" keeps the matched text, except for codes 353 and 287, where MIRRuleEngine supplies a
   * default.
   */
  final String replacement;
  final int code;
  final int flags;
  /**
   * When true, a passed-over clause also takes the rest of its line up to the newline.
   */
  final boolean toLineEnd;

  public MIRBisonRule(String pattern, String replacement, int code) {
    this(pattern, replacement, code, 0);
  }

  public MIRBisonRule(String pattern, String replacement, int code, int flags) {
    this(pattern, replacement, code, flags, false);
  }

  public MIRBisonRule(String pattern, String replacement, int code, int flags, boolean toLineEnd) {
    this.pattern = pattern;
    this.replacement = replacement;
    this.code = code;
    this.flags = flags;
    this.toLineEnd = toLineEnd;
  }
}
