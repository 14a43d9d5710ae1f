package MITI.code;

import MITI.MIRException;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.ExecutionAtomType;
import MITI.code.analyzer.Function;
import MITI.code.analyzer.NamespaceReader;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.code.astree.Node;

import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTransformationDataAttribute;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses script files into statements (parse: first pass over every file, namespace readers see each
 * statement) and executes them symbolically against a model (analyze): each call of a registered
 * library function runs its transformation handler, which adds the lineage to the model.
 */
public abstract class ParserBase {
	/** Type of a column expression. */
	public static final String COLUMN = "pyspark.sql.column.Column";
	protected final File tempDir;
	protected final List<NamespaceReader> namespaceReaders = new ArrayList<>();
	protected Map<String, String> workspaceRegistry;
	private final Map<String, List<ScriptNode>> scripts = new HashMap<>();
	/** Library functions by qualified name: parameter names, return type ("self": the owner), handler. */
	private final Map<String, Object[]> functions = new HashMap<>();
	private final Map<String, String> aliases = new HashMap<>();
	/** The column function module (col, sum, ...): a call there gives a column expression. */
	private String columnFunctions;
	/** Names a script uses without defining them (the shell's or notebook's spark), with their types. */
	private final Map<String, String> globals = new HashMap<>();

	protected ParserBase(File tempDir) {
		this.tempDir = tempDir;
	}

	public void setWorkspaceRegistry(Map<String, String> registry) {
		this.workspaceRegistry = registry;
	}

	public void addNamespaceReader(NamespaceReader reader) {
		namespaceReaders.add(reader);
	}

	/** Declares a library function or, with null parameters, an attribute of the given type. */
	public void registerFunction(String qualifiedName, String parameters, String returnType, TransformationHandlerBase handler) {
		// Parameters are split at commas with no trimming; "" means no parameters and null an
		// attribute. A "*name" parameter takes the remaining positional arguments and a "**name"
		// parameter takes undeclared keyword arguments.
		functions.put(qualifiedName, new Object[] { parameters == null ? null : parameters.isEmpty() ? new String[0] : parameters.split(","), returnType, handler });
	}

	/** A public name of a library item (e.g. pyspark.sql.SparkSession) for its defining one. */
	public void registerAlias(String alias, String qualifiedName) {
		aliases.put(alias, qualifiedName);
	}

	public void setColumnFunctions(String module) {
		columnFunctions = module;
	}

	/** Declares a name that scripts use without defining it, of the given type. */
	public void registerGlobal(String name, String type) {
		globals.put(name, type);
	}

	/** First pass: reads and parses the file; the namespace readers see every statement. */
	public void parse(String path, String charset, Map<String, String> parameters) throws MIRException, IOException {
		String text = new String(Files.readAllBytes(new File(path).toPath()), Charset.forName(charset));
		List<ScriptNode> statements = read(text);
		for (ScriptNode s : statements) {
			for (NamespaceReader r : namespaceReaders) {
				r.registerNamespaceItem(s.getSource(), s);
			}
		}
		// Keyed by path, so parsing a path again replaces its statements; the namespace readers
		// have still seen both sets.
		scripts.put(path, statements);
	}

	/** Second pass: executes the statements of the file parsed before, building the lineage in model. */
	public void analyze(String path, MIRModel model, Map<String, String> parameters) throws MIRException {
		// A path that was never parsed is skipped.
		List<ScriptNode> statements = scripts.get(path);
		if (statements == null) {
			return;
		}
		Map<String, ExecutionAtom> env = new LinkedHashMap<>();
		// Each file gets a fresh environment. Globals go in first, so a parameter of the same name
		// hides a global.
		globals.forEach((name, type) -> env.put(name, literal(name, null, null, type)));
		if (parameters != null) {
			parameters.forEach((k, v) -> env.put(k, literal(k, v, ExecutionAtomType.STRING, "str")));
		}
		for (ScriptNode s : statements) {
			execute(s, env, model);
		}
	}

	protected List<ScriptNode> read(String text) {
		return new ScriptReader(text, lineComment()).statements(this::statement);
	}

	protected abstract String lineComment();

	/** Parses one statement from the reader; language specific keywords go here. */
	protected abstract ScriptNode statement(ScriptReader r);

	protected void execute(ScriptNode s, Map<String, ExecutionAtom> env, MIRModel model) throws MIRException {
		switch (s.getKind()) {
		case "import":
			String qualified = aliases.getOrDefault(s.getChild(0).getText(), s.getChild(0).getText());
			// A star import is stored under "*" plus the module, which eval checks for column
			// functions; other imports are stored under the bound name.
			env.put("*".equals(s.getText()) ? "*" + qualified : s.getText(), ref(qualified));
			break;
		case "assign":
			ExecutionAtom value = eval(s.getChild(1), env, model);
			ScriptNode target = s.getChild(0);
			if ("name".equals(target.getKind())) {
				env.put(target.getText(), value);
			} else if ("list".equals(target.getKind()) && value instanceof Sequence) {
				for (int i = 0; i < target.getChildren().size() && i < ((Sequence) value).getValues().size(); i++) {
					env.put(target.getChild(i).getText(), ((Sequence) value).getValues().get(i));
				}
			}
			break;
		case "block":
			for (Node c0 : s.getChildren()) { ScriptNode c = (ScriptNode) c0;
				execute(c, env, model);
			}
			break;
		case "def":
			// Only the name is bound; the body is not executed.
			env.put(s.getText(), atom(s.getText()));
			break;
		default:
			eval(s, env, model);
		}
	}

	private ExecutionAtom ref(String qualified) {
		ExecutionAtom a = atom(qualified.substring(qualified.lastIndexOf('.') + 1));
		a.setOriginalType("ref");
		a.setValue(aliases.getOrDefault(qualified, qualified));
		return a;
	}

	/** An atom of no known type ("" rather than null, which handlers compare). */
	private static ExecutionAtom atom(String name) {
		ExecutionAtom a = new ExecutionAtom(name);
		a.setOriginalType("");
		return a;
	}

	private static ExecutionAtom literal(String name, String value, ExecutionAtomType type, String originalType) {
		ExecutionAtom a = atom(name);
		a.setValue(value);
		a.setType(type);
		a.setOriginalType(originalType);
		return a;
	}

	private static ExecutionAtom column(String name, String value, String operation, MIRModel model) {
		ExecutionAtom a = literal(name, value, null, COLUMN);
		a.setOperation(operation);
		return a;
	}

	/** A column atom standing for the column of that name, attached as a free feature. */
	private static ExecutionAtom columnRef(String name, String operation, MIRModel model) {
		ExecutionAtom a = column(name, name, operation, model);
		MIRFeature f = new MIRTransformationDataAttribute();
		f.setName(name);
		a.addAttachment(f);
		return a;
	}

	/** A method bound to the atom it is called on. */
	private static class Method extends ExecutionAtom {
		final ExecutionAtom owner;

		Method(String qualified, String name, ExecutionAtom owner) {
			super(name);
			setValue(qualified);
			setType(ExecutionAtomType.IDENTIFIER);
			setOriginalType("method");
			this.owner = owner;
		}
	}

	protected ExecutionAtom eval(ScriptNode n, Map<String, ExecutionAtom> env, MIRModel model) throws MIRException {
		String kind = n.getKind();
		switch (kind) {
		case "str":
			return literal(n.getText(), n.getText(), ExecutionAtomType.STRING, "str");
		case "num":
			// Digits only gives int, anything else float: "3" is int, "3.0" and "1e3" are float.
			return literal(n.getText(), n.getText(), ExecutionAtomType.NUMBER, n.getText().matches("\\d+") ? "int" : "float");
		case "name": {
			ExecutionAtom a = env.get(n.getText());
			if (a != null) {
				return a;
			}
			// None and null are literals only when not bound in the environment.
			if ("None".equals(n.getText()) || "null".equals(n.getText())) {
				return literal(n.getText(), null, ExecutionAtomType.NULL, "NoneType");
			}
			// A free name is a column function only after the column function module was
			// star-imported.
			if (columnFunctions != null && env.containsKey("*" + columnFunctions)) {
				return ref(columnFunctions + "." + n.getText());
			}
			return atom(n.getText());
		}
		case "list": {
			Sequence seq = new Sequence(n.getSource());
			seq.setOriginalType(n.getText());
			for (Node c0 : n.getChildren()) { ScriptNode c = (ScriptNode) c0;
				ExecutionAtom v = eval(c, env, model);
				seq.addValue(v);
				copyFeatures(v, seq);
			}
			return seq;
		}
		case "attr": {
			ExecutionAtom owner = eval(n.getChild(0), env, model);
			String name = n.getText();
			String type = owner.getOriginalType();
			if ("ref".equals(type)) {
				String q = owner.getValue() + "." + name;
				Object[] f = functions.get(q);
				// A registered attribute (null parameters) of a module path gives a value of its
				// declared type.
				if (f != null && f[0] == null) {
					return literal(name, null, null, (String) f[1]);
				}
				return ref(q);
			}
			Object[] f = functions.get(type + "." + name);
			if (f != null && f[0] == null) {
				ExecutionAtom a = literal(name, null, null, (String) f[1]);
				a.getAttachments().addAll(owner.getAttachments());
				return a;
			}
			// An unregistered attribute of a DataFrame-typed owner is a column, as in df.age. Any
			// other attribute, including every one on an untyped owner, is a method bound to its
			// owner.
			if (f != null || type.isEmpty() || !type.endsWith("DataFrame")) {
				return new Method(type + "." + name, name, owner);
			}
			return columnRef(name, n.getSource(), model);
		}
		case "index": {
			ExecutionAtom owner = eval(n.getChild(0), env, model);
			ExecutionAtom key = eval(n.getChild(1), env, model);
			// df["age"] is a column and seq[0] an element. An index out of range, or anything
			// else, gives an untyped atom that keeps the owner's columns.
			if (owner.getOriginalType().endsWith("DataFrame") && key.getType() == ExecutionAtomType.STRING) {
				return columnRef(key.getValue(), n.getSource(), model);
			}
			if (owner instanceof Sequence && key.getType() == ExecutionAtomType.NUMBER && key.getValue().matches("\\d+")) {
				List<ExecutionAtom> values = ((Sequence) owner).getValues();
				int i = Integer.parseInt(key.getValue());
				return i < values.size() ? values.get(i) : atom(n.getSource());
			}
			ExecutionAtom a = atom(n.getSource());
			copyFeatures(owner, a);
			return a;
		}
		case "call":
			return call(n, env, model);
		case "op": {
			ExecutionAtom a = atom(n.getText());
			a.setOperation(n.getSource());
			String text = null;
			boolean strings = true;
			for (Node c0 : n.getChildren()) { ScriptNode c = (ScriptNode) c0;
				ExecutionAtom v = eval(c, env, model);
				copyFeatures(v, a);
				// The operation is a column if any operand is one.
				if (COLUMN.equals(v.getOriginalType())) {
					a.setOriginalType(COLUMN);
				}
				strings &= v.getType() == ExecutionAtomType.STRING;
				text = text == null ? v.getValue() : text + v.getValue();
			}
			// "+" over string operands only folds into a string literal, e.g. "a" + "b" gives
			// "ab".
			if (strings && "+".equals(n.getText())) {
				return literal(n.getSource(), text, ExecutionAtomType.STRING, "str");
			}
			return a;
		}
		default:
			return atom(n.getSource());
		}
	}

	/** Adds the features attached to from (column references) to the attachments of to. */
	private static void copyFeatures(ExecutionAtom from, ExecutionAtom to) {
		for (MIRObject o : from.getAttachments()) {
			if (o instanceof MIRFeature) {
				to.addAttachment(o);
			}
		}
	}

	private ExecutionAtom call(ScriptNode n, Map<String, ExecutionAtom> env, MIRModel model) throws MIRException {
		ExecutionAtom callee = eval(n.getChild(0), env, model);
		List<ExecutionAtom> positional = new ArrayList<>();
		Map<String, ExecutionAtom> named = new LinkedHashMap<>();
		for (int i = 1; i < n.getChildren().size(); i++) {
			ScriptNode arg = n.getChild(i);
			if ("kwarg".equals(arg.getKind())) {
				named.put(arg.getText(), eval(arg.getChild(0), env, model));
			} else {
				positional.add(eval(arg, env, model));
			}
		}
		String qualified = callee.getValue();
		ExecutionAtom owner = callee instanceof Method ? ((Method) callee).owner : null;
		Object[] f = qualified == null ? null : functions.get(qualified);
		if (f == null && "ref".equals(callee.getOriginalType()) && columnFunctions != null && qualified.startsWith(columnFunctions + ".")) {
			// a column function: col("a") names a column, others (sum, upper, ...) take columns or names
			String fn = callee.getName();
			// col with no argument falls through to the general column function case.
			if (("col".equals(fn) || "column".equals(fn)) && !positional.isEmpty()) {
				return columnRef(positional.get(0).getValue(), n.getSource(), model);
			}
			ExecutionAtom a = column(fn, null, n.getSource(), model);
			for (ExecutionAtom v : positional) {
				// String arguments name columns, as in sum("x"), except for lit, whose string is a
				// value.
				ExecutionAtom c = v.getType() == ExecutionAtomType.STRING && !"lit".equals(fn) ? columnRef(v.getValue(), v.getValue(), model) : v;
				copyFeatures(c, a);
				// The result's value is that of the first argument.
				if (a.getValue() == null) {
					a.setValue(c.getValue());
				}
			}
			return a;
		}
		// Calling a typed value that is neither a method nor a path returns it unchanged.
		if (f == null && owner == null && !"ref".equals(callee.getOriginalType()) && !callee.getOriginalType().isEmpty()) {
			return callee; // an attribute called without arguments, as Scala allows: builder()
		}
		ExecutionAtom result = atom(callee.getName());
		result.setOperation(n.getSource());
		// A registered attribute that is called is handled like an unknown function.
		if (f == null || f[0] == null) {
			// an unknown function: its value keeps the columns and objects its inputs stand for
			if (owner != null) {
				result.setOriginalType(owner.getOriginalType());
				result.getAttachments().addAll(owner.getAttachments());
				// Unknown methods are still recorded on the owner under "$" plus their name, with
				// positional arguments as arg0, arg1, and so on.
				owner.addOperationCall(new Function("$" + callee.getName(), bind(new String[0], positional, named)));
			}
			for (ExecutionAtom v : positional) {
				copyFeatures(v, result);
			}
			return result;
		}
		List<ExecutionAtom> inputs = bind((String[]) f[0], positional, named);
		String returnType = (String) f[1];
		// "self" returns the owner itself, so chained calls act on one atom; without an owner the
		// type stays "self".
		boolean self = "self".equals(returnType) && owner != null;
		result.setOriginalType(self ? owner.getOriginalType() : returnType);
		if (self) {
			result = owner;
		} else if (owner != null && f[2] == null) {
			// a method with no handler: its value stands for what its owner stands for
			result.getAttachments().addAll(owner.getAttachments());
		}
		if (f[2] != null) {
			// The handler gets the owner, or the callee for a plain function, and the prepared
			// result; what it returns replaces the result.
			result = ((TransformationHandlerBase) f[2]).call(inputs, owner != null ? owner : callee, model, result);
		}
		if (owner != null) {
			// The call is recorded on the owner after the handler runs.
			owner.addOperationCall(new Function("$" + callee.getName(), inputs));
		}
		return result;
	}

	/** Binds the arguments to the parameter names: each becomes a Pair named after its parameter. */
	private static List<ExecutionAtom> bind(String[] params, List<ExecutionAtom> positional, Map<String, ExecutionAtom> named) {
		List<ExecutionAtom> inputs = new ArrayList<>();
		Sequence kwargs = null;
		int p = 0;
		for (int i = 0; i < positional.size(); i++) {
			// A "*rest" parameter takes all remaining positional arguments as one Sequence. For
			// params a,*cols, f(1,2,3) binds a=1 and cols=[2,3]; later parameters are then
			// reachable only by name.
			if (p < params.length && params[p].startsWith("*") && !params[p].startsWith("**")) {
				Sequence rest = new Sequence(params[p].substring(1));
				for (; i < positional.size(); i++) {
					rest.addValue(positional.get(i));
					copyFeatures(positional.get(i), rest);
				}
				inputs.add(new Pair(atom(rest.getName()), rest));
				p++;
				break;
			}
			// A positional argument beyond the parameters is named arg plus its index, e.g. the
			// third is arg2.
			String name = p < params.length && !params[p].startsWith("*") ? params[p++] : "arg" + i;
			inputs.add(new Pair(atom(name), positional.get(i)));
		}
		for (Map.Entry<String, ExecutionAtom> e : named.entrySet()) {
			boolean declared = false;
			String rest = null;
			for (String param : params) {
				declared |= param.equals(e.getKey());
				rest = param.startsWith("**") ? param.substring(2) : rest;
			}
			// Undeclared keyword arguments are collected into one Sequence named after the "**"
			// parameter. Without one, they are kept under their own names.
			if (!declared && rest != null) {
				if (kwargs == null) {
					kwargs = new Sequence(rest);
					inputs.add(new Pair(atom(rest), kwargs));
				}
				kwargs.addValue(new Pair(atom(e.getKey()), e.getValue()));
			} else {
				inputs.add(new Pair(atom(e.getKey()), e.getValue()));
			}
		}
		return inputs;
	}
}
