package MITI.expression.analyzer.engine;

/**
 * A token read from the expression text: its grammar code (a character code below 256, else a
 * token code such as 268 for a two-character operator, 370 for a name, 397 for a quoted name), its
 * normalized text and its text as written.
 */
public class MIRToken {
  /**
   * A character's own code below 256; otherwise a token code.
   */
  private final int code;
  /**
   * Upper case for keywords, and without quotes for quoted names and strings.
   */
  private final String text;
  /**
   * The text exactly as written, including any quotes.
   */
  private final String originalText;

  public MIRToken(int code, String text, String originalText) {
    this.code = code;
    this.text = text;
    this.originalText = originalText;
  }

  public int getCode() {
    return code;
  }

  public String getText() {
    return text;
  }

  public String getOriginalText() {
    return originalText;
  }
}
