package MITI.expression.analyzer.engine;

/**
 * Flags of the parser: rule flags (a rule match starts a new statement, a new script or ends at
 * the line end) and the state flag telling whether the next text is a new script.
 */
public class MIRParserFlags {
  /**
   * Each rule flag has its own bit, so flags can be combined with |.
   */
  public static final int NEW_STATEMENT = 1;
  public static final int NEW_SCRIPT = 2;
  public static final int NEW_LINE = 4;

  /**
   * A new flags object starts at a new script.
   */
  private boolean newScript = true;

  public void flagNewScript(boolean newScript) {
    this.newScript = newScript;
  }

  public boolean isNewScript() {
    return newScript;
  }
}
