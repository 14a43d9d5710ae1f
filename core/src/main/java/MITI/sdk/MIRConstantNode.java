package MITI.sdk;

/** A literal: its value as name, its text as written, its data type name. */
public class MIRConstantNode extends MIRExpressionNode
{
}
