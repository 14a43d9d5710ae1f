package MITI.expression.analyzer.engine;

/**
 * One syntax error: where it is ("line:column"), what it is, and the statement text around it.
 */
public class MIRParserError {
  private final String location;
  private final String message;
  private final String context;

  /**
   * location is "line:column" of the statement's first non-blank char; context is the trimmed
   * statement.
   */
  public MIRParserError(String location, String message, String context) {
    this.location = location;
    this.message = message;
    this.context = context;
  }

  public String getLocation() {
    return location;
  }

  public String getMessage() {
    return message;
  }

  public String getContext() {
    return context;
  }
}
