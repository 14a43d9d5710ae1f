package MITI.code;

/**
 * Values bound to the parameters of an entry function when a compilation entry is executed.
 */
public class FunctionParameters {
}
