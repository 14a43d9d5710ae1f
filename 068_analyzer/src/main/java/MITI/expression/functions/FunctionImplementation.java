package MITI.expression.functions;

/**
 * A built-in function: its name, its return type (a data type name, "table" or "array", or "" when
 * the type follows the arguments marked as giving it), the return length ("$n" for the length of
 * argument n, terms joined by '+'), and which arguments are data (their values flow into the result)
 * and which are conditions (they only decide which value is returned).
 */
public class FunctionImplementation {
  private final String name;
  private final String returnType;
  private final String returnLength;
  /**
   * For example "dcc" (SUBSTR) makes argument 0 data and arguments 1, 2 and any later ones
   * conditions.
   */
  private final String conditionArguments;

  /**
   * @param conditionArguments one character per argument position ('c' condition, 'd' data), the
   *        last character standing for all further arguments
   */
  FunctionImplementation(String name, String returnType, String returnLength, String conditionArguments) {
    this.name = name;
    this.returnType = returnType;
    this.returnLength = returnLength;
    this.conditionArguments = conditionArguments;
  }

  public String getName() {
    return name;
  }

  public String getMirName() {
    return name;
  }

  public String getReturnType() {
    return returnType;
  }

  public String getReturnLength() {
    return returnLength;
  }

  /** Lookup functions read a table; none of the built-ins does. */
  public boolean isLookupFunction() {
    return false;
  }

  /** Dynamic functions take named arguments; none of the built-ins does. */
  public boolean isDynamicFunction() {
    return false;
  }

  /**
   * Positions past the end reuse the last character, so with "dc" argument 5 is a condition. The
   * string must not be empty.
   */
  private char argument(int i) {
    return conditionArguments.charAt(Math.min(i, conditionArguments.length() - 1));
  }

  public boolean isDataArgument(int i) {
    return argument(i) == 'd';
  }

  public boolean isConditionArgument(int i) {
    return argument(i) == 'c';
  }

  /**
   * Always 0 for the built-ins.
   */
  public short getArgumentElementType(int i) {
    return 0;
  }

  /** No built-in returns one of its arguments as the call's own reference. */
  public boolean isReturnValueArgument(int i) {
    return false;
  }

  /** The data arguments give the type of a function without a fixed return type. */
  public boolean isReturnTypeArgument(int i) {
    // COALESCE (type "", kinds "d") takes its type from every argument; NULLIF ("dc") takes it
    // from the first argument only.
    return returnType.isEmpty() && isDataArgument(i);
  }
}
