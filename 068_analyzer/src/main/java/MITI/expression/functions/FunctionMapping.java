package MITI.expression.functions;

/**
 * Gives the built-in functions of a tool and language.
 */
public class FunctionMapping {
  private MIRFunctionMapping functions;

  /**
   * One mapping serves every tool and language type; it is created on the first call.
   */
  public MIRFunctionMapping getFunctions(int toolType, int langType) {
    if (functions == null) {
      functions = new MIRFunctionMapping();
    }
    return functions;
  }
}
