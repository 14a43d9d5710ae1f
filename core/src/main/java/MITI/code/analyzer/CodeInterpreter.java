package MITI.code.analyzer;

import java.util.List;

/**
 * Language specific meaning of operators, built-in types and function parameters, used by the
 * execution tree analyzer.
 */
public abstract class CodeInterpreter {
	/** Whether the operator applied to parent selects data that a condition argument depends on. */
	protected abstract boolean isCondition(String operator, ExecutionAtom parent);

	/** The atom a function parameter is bound to, or null for a plain atom named after it. */
	protected abstract ExecutionAtom interpretFunctionParameter(ExecutionAtom parm);

	/** The original type name given to a literal of this type. */
	protected abstract String inerpretBuiltinType(ExecutionAtomType type);

	/** The value of operator applied to parent (null when none) with the operands parms. */
	protected abstract ExecutionAtom interpretOperator(String operator, ExecutionAtom parent, List<ExecutionAtom> parms);
}
