/*
 * A parameter context that can set a context element type short.
 */
package MITI.sdk;

public class MIRNamedParameterContext extends MIRParameterContext
{
	public void setContextElementType(short value) { set("ContextElementType", value); }
}
