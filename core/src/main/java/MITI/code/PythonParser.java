/*
 * Turns one Python statement into a ScriptNode, or null to drop it: imports become a "block" of
 * "import" nodes mapping an alias to a dotted "name", def and class become a "def" node, control
 * keywords and decorators give null, and anything else is read as an expression, optionally
 * wrapped in an "assign".
 */
package MITI.code;



import java.io.File;
import java.util.regex.Pattern;

/** Parser of Python (PySpark) scripts. */
public class PythonParser extends ParserBase {
	private static final Pattern SKIPPED = Pattern.compile("if|elif|else|for|while|with|try|except|finally|pass|raise|global|assert|del|break|continue|async|yield");
	private String directoryPath;

	public PythonParser(File tempDir, String directoryPath) {
		super(tempDir);
		this.directoryPath = directoryPath;
	}

	public void setDirectoryPath(String directoryPath) {
		this.directoryPath = directoryPath;
	}

	public String getDirectoryPath() {
		return directoryPath;
	}

	@Override
	protected String lineComment() {
		return "#";
	}

	@Override
	protected ScriptNode statement(ScriptReader r) {
		String t = r.peek();
		if (t.equals("import")) {
			r.next();
			ScriptNode block = new ScriptNode("block", null);
			do {
				String module = r.dotted();
				boolean as = r.accept("as");
				// "import pyspark.sql" binds alias "pyspark" to name "pyspark", while "import
				// pyspark.sql as ps" binds "ps" to "pyspark.sql".
				String alias = as ? r.next() : module.split("\\.")[0];
				block.getChildren().add(new ScriptNode("import", alias, new ScriptNode("name", as ? module : alias)));
			} while (r.accept(","));
			return block;
		}
		if (t.equals("from")) {
			r.next();
			String module = r.dotted();
			r.expect("import");
			// Inside brackets the reader emits no "\n", so a parenthesized name list ends only at
			// ")".
			r.accept("(");
			ScriptNode block = new ScriptNode("block", null);
			while (!r.peek().equals("\n") && !r.peek().equals(")")) {
				String name = r.next();
				String alias = r.accept("as") ? r.next() : name;
				// "from m import *" gives alias "*" naming the module; "from pyspark.sql import
				// functions as F" binds "F" to "pyspark.sql.functions".
				block.getChildren().add("*".equals(name) ? new ScriptNode("import", "*", new ScriptNode("name", module)) : new ScriptNode("import", alias, new ScriptNode("name", module + "." + name)));
				r.accept(",");
			}
			r.accept(")");
			return block;
		}
		if (t.equals("@")) {
			r.next();
			r.dotted();
			return null;
		}
		if (t.equals("def") || t.equals("class")) {
			r.next();
			ScriptNode def = new ScriptNode("def", r.next());
			// Stops at ":" so that ScriptReader.statements keeps the node; the body after it is
			// skipped with the rest of the line.
			while (!r.peek().equals(":") && !r.peek().equals("\n")) {
				r.next();
			}
			return def;
		}
		if (t.equals("return") || t.equals("print")) {
			r.next();
		}
		if (SKIPPED.matcher(t).matches()) {
			return null;
		}
		ScriptNode left = r.expression();
		if (r.peek().equals(",")) {
			ScriptNode targets = new ScriptNode("list", "tuple", left);
			while (r.accept(",")) {
				targets.getChildren().add(r.expression());
			}
			left = targets;
		}
		// "+=" is a single token, so an augmented assignment falls through here and, not ending at
		// a line end, is dropped.
		if (r.accept("=")) {
			return new ScriptNode("assign", null, left, r.expression());
		}
		return left;
	}
}
