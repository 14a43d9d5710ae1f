/*
 * Turns one Scala statement into a ScriptNode, or null to drop it: imports become a "block" of
 * "import" nodes, val, var and lazy val become an "assign" of a name to the expression, structural
 * keywords and lone braces give null, and anything else is read as an expression.
 */
package MITI.code;



import java.io.File;
import java.util.regex.Pattern;

/** Parser of Scala (Spark) scripts. */
public class ScalaParser extends ParserBase {
	/**
	 * Braces are not brackets for the Scala reader, so each line inside a block arrives as its own
	 * statement.
	 */
	private static final Pattern SKIPPED = Pattern.compile("package|object|class|trait|def|case|if|else|for|while|try|catch|finally|return|\\}|\\{");

	public ScalaParser(File tempDir) {
		super(tempDir);
	}

	@Override
	protected String lineComment() {
		return "//";
	}

	@Override
	protected ScriptNode statement(ScriptReader r) {
		String t = r.peek();
		if (t.equals("import")) {
			r.next();
			StringBuilder module = new StringBuilder(r.next());
			ScriptNode block = new ScriptNode("block", null);
			// "import a.b._" binds "*" to "a.b"; "import a.b.{c, d => e}" binds "c" to "a.b.c" and
			// "e" to "a.b.d"; "import a.b.C" binds "C" to "a.b.C".
			while (r.accept(".")) {
				if (r.accept("{")) {
					while (!r.accept("}")) {
						String name = r.next();
						String alias = r.accept("=>") ? r.next() : name;
						block.getChildren().add(new ScriptNode("import", alias, new ScriptNode("name", module + "." + name)));
						r.accept(",");
					}
					return block;
				}
				String name = r.next();
				if (name.equals("_")) {
					block.getChildren().add(new ScriptNode("import", "*", new ScriptNode("name", module.toString())));
					return block;
				}
				module.append('.').append(name);
			}
			String m = module.toString();
			block.getChildren().add(new ScriptNode("import", m.substring(m.lastIndexOf('.') + 1), new ScriptNode("name", m)));
			return block;
		}
		if (SKIPPED.matcher(t).matches()) {
			return null;
		}
		if (t.equals("val") || t.equals("var") || t.equals("lazy")) {
			r.next();
			r.accept("val");
			ScriptNode target = new ScriptNode("name", r.next());
			if (r.accept(":")) {
				r.dotted();
				// Skips nested type arguments by counting depth, e.g. ": Map[String, List[Int]]".
				if (r.accept("[")) {
					int depth = 1;
					while (depth > 0) {
						String s = r.next();
						if (s.equals("[")) {
							depth++;
						} else if (s.equals("]")) {
							depth--;
						}
					}
				}
			}
			r.expect("=");
			return new ScriptNode("assign", null, target, r.expression());
		}
		return r.expression();
	}
}
