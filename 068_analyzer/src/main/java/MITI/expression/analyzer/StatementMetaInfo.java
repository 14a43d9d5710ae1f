package MITI.expression.analyzer;

/**
 * Expression statement meta info.
 * <br> Contains the statement text {@link StatementMetaInfo#text} and its location
 * [start line, start line position; end line, end line position].
 */
public class StatementMetaInfo {
  final String text;
  final int[] location;


  StatementMetaInfo(String text, int[] location) {
    this.text = text;
    this.location = location;
  }

  /**
   * @return the text
   */
  public String getText() {
    return text;
  }

  /**
   * @return the location formatted as [start line,start line position;end line,end line position],
   *         or an empty string if no location is known
   */
  public String getStrLocation() {
    // Fewer than four location values, or a null location, give an empty string rather than an
    // error.
    if (location != null && location.length >= 4) {
      final int startLine = location[0]; // start line (counting from 1)
      final int startColumn = location[1]; // start line position (counting from 1)
      final int endLine = location[2]; // end line (counting from 1)
      final int endColumn = location[3];
      // For example, start 2,5 and end 3,7 are formatted as "[2,5;3,7]". The end column is
      // exclusive, exactly as the parser reported it.
      return "[" + startLine + "," + startColumn + ";" + endLine + "," + endColumn + "]";
    }
    return "";
  }
}
