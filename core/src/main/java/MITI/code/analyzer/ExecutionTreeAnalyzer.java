/*
 * Evaluates a syntax tree into ExecutionAtoms by node kind: literals become atoms, named
 * operations go through call to the handler registered under that name, and operators go to the
 * CodeInterpreter. Let blocks, function definitions and class definitions each evaluate inside a
 * scope of their own. Model objects attached by handlers travel upward, because unhandled calls
 * and non-structural operators copy their operands' attachments onto their result. initialize must
 * run before registerVariable, and an interpreter must be added before any literal, operator or
 * function definition is evaluated.
 */
package MITI.code.analyzer;

import MITI.MIRException;
import MITI.code.astree.Node;
import MITI.code.astree.NodeCompound;
import MITI.code.astree.NodeLiteral;
import MITI.code.astree.NodeOperation;
import MITI.code.astree.NodeOperator;
import MITI.code.astree.NodeStatement;
import MITI.code.astree.NodeStatementTypes;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Executes a syntax tree symbolically: literals and identifiers become atoms, operators go to the
 * interpreter, calls go to the operation handler registered under the operation's name. Handlers
 * named after the constructs "let", "STEP" (a let variable), "FINAL_STEP" (the let result) are
 * called around let blocks; "=" members of a section are called as their left operation.
 */
public class ExecutionTreeAnalyzer {
	protected final MIRModel model;
	private CodeInterpreter interpreter;
	/**
	 * One handler per name; a later addOperationHandler with the same name replaces the earlier
	 * one.
	 */
	private final Map<String, TransformationHandlerBase> handlers = new HashMap<>();
	private final Map<String, Integer> conditionalFunctions = new HashMap<>();
	/**
	 * push adds at the head and iteration starts there, so the innermost scope is searched first
	 * and getLast is the global scope.
	 */
	private final Deque<Map<String, ExecutionAtom>> scopes = new ArrayDeque<>();
	/**
	 * Only the top collector receives condition attachments; it is non-empty only while a
	 * conditional argument is being evaluated.
	 */
	private final Deque<List<MIRObject>> conditions = new ArrayDeque<>();

	public ExecutionTreeAnalyzer(MIRModel model) {
		this.model = model;
	}

	/** Starts with an empty global scope. */
	public void initialize() {
		scopes.clear();
		// Without this bottom scope, registerVariable's getLast throws NoSuchElementException.
		scopes.push(new HashMap<>());
	}

	/** The last interpreter added is used. */
	public void addInterpreter(CodeInterpreter interpreter) { this.interpreter = interpreter; }

	public void addOperationHandler(String name, TransformationHandlerBase handler) { handlers.put(name, handler); }

	/** The argument at this index of the function is a condition on the rows of its input. */
	public void addConditionalFunction(String name, int argumentIndex) { conditionalFunctions.put(name, argumentIndex); }

	/**
	 * Stored in the outermost scope, so any inner scope binding the same name shadows it.
	 */
	public void registerVariable(String name, ExecutionAtom atom) { scopes.getLast().put(name, atom); }

	public ExecutionAtom execute(Node astree) throws MIRException {
		return evaluate(astree);
	}

	private ExecutionAtom lookup(String name) {
		// Walks from the most recently pushed scope outward and returns the first binding found,
		// or null when no scope has the name.
		for (Map<String, ExecutionAtom> scope : scopes) {
			ExecutionAtom atom = scope.get(name);
			if (atom != null) return atom;
		}
		return null;
	}

	protected ExecutionAtom evaluate(Node node) throws MIRException {
		// NodeLiteral is tested before the child walk below, since its NodeLiteralPart child holds
		// only text.
		if (node instanceof NodeLiteral) return literal((NodeLiteral) node);
		if (node instanceof NodeOperation) {
			NodeOperation op = (NodeOperation) node;
			return callNodes(op.getName(), op.getArguments());
		}
		if (node instanceof NodeOperator) return operator((NodeOperator) node);
		if (node instanceof NodeCompound && "let".equals(((NodeCompound) node).getName())) return let(node);
		if (node instanceof NodeStatement) {
			NodeStatement statement = (NodeStatement) node;
			if (statement.getType() == NodeStatementTypes.FUNCTION_DEF) return function(statement);
			if (statement.getType() == NodeStatementTypes.CLASS_DEF) return section(statement.getChild(0));
		}
		ExecutionAtom result = null;
		// Expression statements, non-let compounds and plain nodes yield their last child's value;
		// a node with no children yields null.
		for (Node child : node.getChildren()) result = evaluate(child);
		return result;
	}

	private ExecutionAtom literal(NodeLiteral literal) {
		String text = literal.getText();
		ExecutionAtomType type = literal.getType();
		if (type == ExecutionAtomType.IDENTIFIER) {
			ExecutionAtom atom = lookup(text);
			// A bound identifier yields the very atom stored in scope, not a copy; an unbound one
			// falls through to a fresh atom named by its text.
			if (atom != null) return atom;
		}
		ExecutionAtom atom = new ExecutionAtom(text);
		atom.setType(type);
		// Identifiers and names get no value or original type; a NULL literal gets a null value,
		// and any other literal gets its text, so NUMBER "42" has value "42".
		if (type != ExecutionAtomType.IDENTIFIER && type != ExecutionAtomType.NAME) {
			atom.setValue(type == ExecutionAtomType.NULL ? null : text);
			atom.setOriginalType(interpreter.inerpretBuiltinType(type));
		}
		return atom;
	}

	/** Calls the handler of the operation; an unknown operation yields an atom carrying its arguments' attachments. */
	private ExecutionAtom callNodes(String name, List<Node> argumentNodes) throws MIRException {
		Integer conditionIndex = conditionalFunctions.get(name);
		List<ExecutionAtom> arguments = new ArrayList<>();
		for (int i = 0; i < argumentNodes.size(); i++) {
			ExecutionAtom argument;
			// Example: with ("filter", 1) registered, in filter(a, x > 3) only the second argument
			// runs under a fresh collector, and the objects gathered there are attached to a copy
			// of its atom rather than to the evaluated atom itself.
			if (conditionIndex != null && conditionIndex == i) {
				conditions.push(new ArrayList<>());
				argument = evaluate(argumentNodes.get(i));
				List<MIRObject> used = conditions.pop();
				if (argument != null) {
					argument = argument.copy();
					for (MIRObject object : used) argument.addAttachment(object);
				}
			} else {
				argument = evaluate(argumentNodes.get(i));
			}
			// A null result becomes an empty atom so every argument node keeps its position.
			arguments.add(argument != null ? argument : new ExecutionAtom(""));
		}
		return call(name, arguments, null);
	}

	private ExecutionAtom call(String name, List<ExecutionAtom> arguments, ExecutionAtom base) throws MIRException {
		List<Pair> pairs = new ArrayList<>();
		StringBuilder text = new StringBuilder(name).append('(');
		for (int i = 0; i < arguments.size(); i++) {
			// Each argument is paired with an atom named by its position: "0", "1" and so on.
			pairs.add(new Pair(new ExecutionAtom(Integer.toString(i)), arguments.get(i)));
			text.append(i > 0 ? "," : "").append(arguments.get(i));
		}
		text.append(')');
		// Only callNodes passes null; construct calls keep the base atom they supply.
		if (base == null) {
			base = new ExecutionAtom(name);
			base.setOperation(text.toString());
		}
		TransformationHandlerBase handler = handlers.get(name);
		// A handler's result is returned as it is; merging the arguments' attachments is left to
		// the handler.
		if (handler != null) return handler.execute(pairs, base, model);
		for (ExecutionAtom argument : arguments) {
			for (MIRObject attachment : argument.getAttachments()) base.addAttachment(attachment);
		}
		return base;
	}

	private ExecutionAtom operator(NodeOperator node) throws MIRException {
		String op = node.getOperator();
		List<Node> children = node.getChildren();
		// An "if" never reaches the interpreter: the first child becomes the condition of a
		// Sequence and each later child a value, in order.
		if ("if".equals(op)) {
			Sequence choice = new Sequence(op);
			choice.setCondition(evaluate(children.get(0)));
			for (int i = 1; i < children.size(); i++) choice.addValue(evaluate(children.get(i)));
			return choice;
		}
		if ("try".equals(op)) {
			ExecutionAtom result = evaluate(children.get(0));
			// Later children of a "try" are evaluated for their effects; only the first child's
			// value is returned.
			for (int i = 1; i < children.size(); i++) evaluate(children.get(i));
			return result;
		}
		// For an access the first child is passed as the parent and is not counted among the
		// operands.
		ExecutionAtom parent = node.isAccess() ? evaluate(children.get(0)) : null;
		List<ExecutionAtom> operands = new ArrayList<>();
		for (int i = node.isAccess() ? 1 : 0; i < children.size(); i++) {
			ExecutionAtom operand = evaluate(children.get(i));
			operands.add(operand != null ? operand : new ExecutionAtom(""));
		}
		ExecutionAtom result = interpreter.interpretOperator(op, parent, operands);
		// Structural operators keep the interpreter's result without taking on the operands'
		// attachments.
		boolean structural = node.isAccess() || "=".equals(op) || "[]".equals(op) || "{}".equals(op) || "type".equals(op);
		if (result == null) {
			result = new ExecutionAtom("");
			result.setOperation(op + operands);
		}
		// If the result equals one of the operands, nothing is merged, so that operand does not
		// collect the others' attachments.
		if (!structural && !operands.contains(result)) {
			for (ExecutionAtom operand : operands) {
				for (MIRObject attachment : operand.getAttachments()) result.addAttachment(attachment);
			}
		}
		if (!conditions.isEmpty() && interpreter.isCondition(op, parent)) {
			conditions.peek().addAll(result.getAttachments());
			// For a Sequence result, the attachments of its values go to the collector as well.
			if (result instanceof Sequence) {
				for (ExecutionAtom value : ((Sequence) result).getValues()) conditions.peek().addAll(value.getAttachments());
			}
		}
		return result;
	}

	/** Children of a let: "=" operators (name, expression) for its variables, then its result. */
	private ExecutionAtom let(Node node) throws MIRException {
		// The let scope is pushed first so each variable sees the ones before it, and it is popped
		// in finally even when evaluation throws.
		scopes.push(new HashMap<>());
		try {
			callConstruct("let", new ArrayList<>(), new ExecutionAtom("let"));
			List<Node> children = node.getChildren();
			// All children but the last are variables; the last one is the let's result.
			for (int i = 0; i < children.size() - 1; i++) {
				Node variable = children.get(i);
				String name = ((NodeLiteral) variable.getChild(0)).getText();
				ExecutionAtom value = evaluate(variable.getChild(1));
				ExecutionAtom atom = ExecutionAtom.merge(new ExecutionAtom(name), value != null ? value : new ExecutionAtom(name));
				scopes.peek().put(name, atom);
				List<ExecutionAtom> arguments = new ArrayList<>();
				arguments.add(atom);
				// The stored atom is both argument and base, so with the default getResult the
				// STEP handler's objects land on the atom held in scope.
				callConstruct("STEP", arguments, atom);
			}
			ExecutionAtom value = evaluate(children.get(children.size() - 1));
			if (value == null) value = new ExecutionAtom("");
			List<ExecutionAtom> arguments = new ArrayList<>();
			arguments.add(value);
			// FINAL_STEP attaches its objects to a copy, leaving the result atom itself unchanged;
			// without that handler the copy is returned.
			return callConstruct("FINAL_STEP", arguments, value.copy());
		} finally {
			scopes.pop();
		}
	}

	private ExecutionAtom callConstruct(String name, List<ExecutionAtom> arguments, ExecutionAtom base) throws MIRException {
		// An unregistered construct returns its base atom untouched.
		return handlers.containsKey(name) ? call(name, arguments, base) : base;
	}

	/** Children of a function definition: its parameters' names, then its body. */
	private ExecutionAtom function(NodeStatement node) throws MIRException {
		Map<String, ExecutionAtom> parameters = new HashMap<>();
		List<Node> children = node.getChildren();
		for (int i = 0; i < children.size() - 1; i++) {
			String name = ((NodeLiteral) children.get(i)).getText();
			ExecutionAtom parameter = interpreter.interpretFunctionParameter(new ExecutionAtom(name));
			// A null from the interpreter becomes a plain atom named after the parameter.
			parameters.put(name, parameter != null ? parameter : new ExecutionAtom(name));
		}
		// The body is evaluated at the point of definition, with the parameters bound in a scope
		// of their own.
		scopes.push(parameters);
		try {
			return evaluate(children.get(children.size() - 1));
		} finally {
			scopes.pop();
		}
	}

	/** Members of a section: "=" operators whose left side is the member's operation. */
	private ExecutionAtom section(Node section) throws MIRException {
		scopes.push(new HashMap<>());
		ExecutionAtom result = null;
		try {
			for (Node member : section.getChildren()) {
				// Non-operator members are skipped.
				if (!(member instanceof NodeOperator)) continue;
				ExecutionAtom named = evaluate(member.getChild(0));
				ExecutionAtom value = evaluate(member.getChild(1));
				result = ExecutionAtom.merge(named, value != null ? value : named);
				// Binding each member under its name lets later members refer to earlier ones; the
				// scope is dropped afterwards, and the result is the last member's atom, or null
				// when there is none.
				scopes.peek().put(named.getName(), result);
			}
		} finally {
			scopes.pop();
		}
		return result;
	}
}
