/*
 * Splits script text into tokens with their character spans at construction, then serves them
 * through a cursor to statement parsers and to its own recursive-descent expression reader. Line
 * ends and ';' become "\n" tokens only at bracket depth zero, so bracketed code may span lines.
 * Nodes built through at() get as source the text from their first token to the last one consumed.
 * statements() drives the loop, keeping a statement only when parsing stopped at a line end or
 * ':'.
 */
package MITI.code;



import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;

/**
 * Tokens and expressions of a script (Python or Scala): names, strings, numbers, attribute access,
 * calls with positional and keyword arguments, indexing, lists, tuples and operators. A statement
 * ends at a line end outside brackets or at ';'.
 */
public class ScriptReader {
	/** The operators of two characters, tried in this order before an operator of one character. */
	private static final String[] TWO_CHAR_OPS = { "**", "==", "!=", "<=", ">=", "//", "&&", "||", "->", "=>", "+=", "-=", "*=", "/=" };
	/**
	 * Matched against a whole token, so word operators such as "and" count only as separate
	 * tokens; "if" is absent and is handled after the operator loop.
	 */
	private static final Pattern BINARY = Pattern.compile("\\*\\*|==|!=|<=|>=|//|&&|\\|\\||[-+*/%<>&|^]|and|or|in|is|not");
	private static final Pattern UNARY = Pattern.compile("-|\\+|~|!|not");
	/**
	 * PREFIXED_STRING needs at least one prefix letter before the quote; STRING allows none and is
	 * used to join adjacent literals.
	 */
	private static final Pattern PREFIXED_STRING = Pattern.compile("(?s)(?i)[rfbus]+['\"].*");
	private static final Pattern STRING = Pattern.compile("(?s)(?i)[rfbus]*['\"].*");
	private final String text;
	private final List<String> tokens = new ArrayList<>();
	/**
	 * Parallel to tokens: the [start, end) offsets of each token in text.
	 */
	private final List<int[]> spans = new ArrayList<>();
	private int pos;

	public ScriptReader(String text, String lineComment) {
		this.text = text;
		// Scala's braces hold blocks of statements, one a line; Python's hold a dict
		String open = "//".equals(lineComment) ? "([" : "([{", close = "//".equals(lineComment) ? ")]" : ")]}";
		int depth = 0;
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			int start = i;
			// A backslash before a line end joins the two lines and yields no token.
			if (c == '\\' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
				i += 2;
				continue;
			}
			if (c == '\n' || c == ';') {
				if (depth == 0) {
					add("\n", i, i + 1);
				}
				i++;
			} else if (Character.isWhitespace(c)) {
				i++;
			} else if (text.startsWith(lineComment, i)) {
				while (i < text.length() && text.charAt(i) != '\n') {
					i++;
				}
			} else if (text.startsWith("/*", i) && "//".equals(lineComment)) {
				int e = text.indexOf("*/", i + 2);
				i = e < 0 ? text.length() : e + 2;
			} else if (Character.isDigit(c)) {
				// Letters and dots stay in the number, so "1.5e3" and "10L" are single tokens.
				while (i < text.length() && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '.')) {
					i++;
				}
				add(text.substring(start, i), start, i);
			} else if (Character.isLetter(c) || c == '_') {
				while (i < text.length() && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_')) {
					i++;
				}
				// A prefix of at most two letters from r, f, b, u, s right before a quote makes
				// one string token, e.g. rb"x".
				if (i < text.length() && (text.charAt(i) == '"' || text.charAt(i) == '\'') && i - start <= 2
						&& text.substring(start, i).toLowerCase().matches("[rfbus]+")) {
					i = string(i);
				}
				add(text.substring(start, i), start, i);
			} else if (c == '"' || c == '\'') {
				i = string(i);
				add(text.substring(start, i), start, i);
			} else {
				String op = String.valueOf(c);
				// The first match in array order wins, so "**=" yields "**" and then "=".
				for (String o : TWO_CHAR_OPS) {
					if (text.startsWith(o, i)) {
						op = o;
						break;
					}
				}
				depth += open.contains(op) ? 1 : close.contains(op) ? -1 : 0;
				i += op.length();
				add(op, start, i);
			}
		}
		// A final "\n" ends the last statement even when the text has no trailing line end.
		add("\n", text.length(), text.length());
	}

	private int string(int i) {
		char q = text.charAt(i);
		// Triple quotes are closed only by triple quotes; a backslash skips the next character; an
		// unterminated string runs to the end of text.
		String close = text.startsWith("" + q + q + q, i) ? "" + q + q + q : "" + q;
		int j = i + close.length();
		while (j < text.length() && !text.startsWith(close, j)) {
			j += text.charAt(j) == '\\' ? 2 : 1;
		}
		return Math.min(text.length(), j + close.length());
	}

	private void add(String token, int start, int end) {
		tokens.add(token);
		spans.add(new int[] { start, end });
	}

	/** All statements of the script; a statement the reader cannot make out is skipped to its line end. */
	public List<ScriptNode> statements(Function<ScriptReader, ScriptNode> statement) {
		List<ScriptNode> result = new ArrayList<>();
		while (pos < tokens.size()) {
			if (peek().equals("\n")) {
				pos++;
				continue;
			}
			int start = pos;
			ScriptNode s;
			try {
				s = statement.apply(this);
			} catch (RuntimeException e) {
				s = null;
			}
			if (s != null && (peek().equals("\n") || peek().equals(":"))) {
				s.setSource(source(start));
				result.add(s);
			}
			// Skips the rest of the line, including anything after ':' and any unparsed tail.
			while (pos < tokens.size() && !tokens.get(pos).equals("\n")) {
				pos++;
			}
		}
		return result;
	}

	public String peek() {
		// Past the end it reports a line end, which ends every loop that watches for "\n".
		return pos < tokens.size() ? tokens.get(pos) : "\n";
	}

	public String peek(int ahead) {
		return pos + ahead < tokens.size() ? tokens.get(pos + ahead) : "\n";
	}

	public String next() {
		return tokens.get(pos++);
	}

	public boolean accept(String token) {
		if (peek().equals(token)) {
			pos++;
			return true;
		}
		return false;
	}

	public void expect(String token) {
		if (!accept(token)) {
			throw new IllegalStateException("expected " + token + " at " + peek());
		}
	}

	/** A dotted name: a.b.c */
	public String dotted() {
		StringBuilder sb = new StringBuilder(next());
		while (accept(".")) {
			sb.append('.').append(next());
		}
		return sb.toString();
	}

	private String source(int startToken) {
		// When nothing was consumed, pos - 1 is below startToken and the source is just the start
		// token.
		int end = spans.get(Math.max(startToken, pos - 1))[1];
		return text.substring(spans.get(startToken)[0], end).trim();
	}

	private ScriptNode at(ScriptNode n, int startToken) {
		n.setSource(source(startToken));
		return n;
	}

	/** An expression, operators taken left to right. */
	public ScriptNode expression() {
		int start = pos;
		// No precedence: "a + b * c" becomes (a + b) * c.
		ScriptNode left = unary();
		while (isBinary(peek())) {
			String op = next();
			left = at(new ScriptNode("op", op, left, unary()), start);
		}
		// "x if c else y" gives an "op" node "if" with children x, c, y.
		if (peek().equals("if") && !peek(1).equals("\n")) {
			next();
			ScriptNode cond = expression();
			expect("else");
			left = at(new ScriptNode("op", "if", left, cond, expression()), start);
		}
		return left;
	}

	private static boolean isBinary(String t) {
		return BINARY.matcher(t).matches();
	}

	private ScriptNode unary() {
		int start = pos;
		// Binds to the following unary, so "-a + b" gives (-a) + b; "not" at the start of an
		// operand is read as unary.
		if (UNARY.matcher(peek()).matches()) {
			String op = next();
			return at(new ScriptNode("op", op, unary()), start);
		}
		if (accept("lambda")) {
			// Parameters are skipped up to ':', leaving the body as the only child.
			while (!accept(":")) {
				next();
			}
			return at(new ScriptNode("op", "lambda", expression()), start);
		}
		return postfix();
	}

	private ScriptNode postfix() {
		int start = pos;
		ScriptNode n = primary();
		while (true) {
			if (accept(".")) {
				n = at(new ScriptNode("attr", next(), n), start);
			} else if (peek().equals("(")) {
				n = at(call(n), start);
			} else if (accept("[")) {
				// An empty or sliced index gives key "None" ("df[:3]"); for "a[1:2]" the key is 1
				// and the rest up to "]" is skipped.
				ScriptNode key = peek().equals("]") || peek().equals(":") ? new ScriptNode("name", "None") : expression();
				while (!accept("]")) {
					next();
				}
				n = at(new ScriptNode("index", null, n, key), start);
			} else {
				return n;
			}
		}
	}

	private ScriptNode call(ScriptNode callee) {
		expect("(");
		ScriptNode call = new ScriptNode("call", null, callee);
		while (!accept(")")) {
			int start = pos;
			// A "*" or "**" before an argument is dropped, so "*args" passes args.
			if ((peek().equals("*") || peek().equals("**")) && !peek(1).equals(",")) {
				next();
			}
			// "f(header=True)" gives a "kwarg" node "header" holding the name True.
			if (peek(1).equals("=") && !peek().equals("(")) {
				String name = next();
				next();
				call.getChildren().add(at(new ScriptNode("kwarg", name, expression()), start));
			} else {
				call.getChildren().add(expression());
			}
			// In "sum(x for x in xs)" only x is kept; the tokens up to ")" are skipped.
			if (peek().equals("for")) {
				while (!peek().equals(")")) {
					next();
				}
			}
			accept(",");
		}
		return call;
	}

	private ScriptNode primary() {
		int start = pos;
		String t = next();
		if (t.equals("(") || t.equals("[") || t.equals("{")) {
			String close = t.equals("(") ? ")" : t.equals("[") ? "]" : "}";
			ScriptNode list = new ScriptNode("list", t.equals("(") ? "tuple" : t.equals("[") ? "list" : "dict");
			boolean comma = false;
			while (!accept(close)) {
				list.getChildren().add(expression());
				if (accept(":")) {
					list.getChildren().add(expression());
				}
				if (peek().equals("for")) {
					while (!peek().equals(close)) {
						next();
					}
				}
				comma |= accept(",");
			}
			// "(a)" returns a itself, while "(a,)" stays a one-element tuple.
			if (t.equals("(") && list.getChildren().size() == 1 && !comma) {
				return list.getChild(0);
			}
			return at(list, start);
		}
		if (t.equals("$") && peek().startsWith("\"")) {
			// Scala's $"age" becomes a call of name "col" with str "age".
			return at(new ScriptNode("call", null, new ScriptNode("name", "col"), primary()), start);
		}
		char c = t.charAt(0);
		if (c == '"' || c == '\'' || Character.isLetter(c) && PREFIXED_STRING.matcher(t).matches()) {
			StringBuilder sb = new StringBuilder(unquote(t));
			// Adjacent literals are joined: "a" 'b' gives "ab".
			while (STRING.matcher(peek()).matches()) {
				sb.append(unquote(next()));
			}
			return at(new ScriptNode("str", sb.toString()), start);
		}
		if (Character.isDigit(c)) {
			return at(new ScriptNode("num", t), start);
		}
		if (Character.isLetter(c) || c == '_') {
			return at(new ScriptNode("name", t), start);
		}
		throw new IllegalStateException("unexpected " + t);
	}

	private static String unquote(String t) {
		int q = 0;
		while (t.charAt(q) != '"' && t.charAt(q) != '\'') {
			q++;
		}
		String quote = t.startsWith("\"\"\"", q) || t.startsWith("'''", q) ? t.substring(q, q + 3) : t.substring(q, q + 1);
		// Math.max keeps the range valid for an unterminated token, so a lone '"' unquotes to an
		// empty string.
		return t.substring(q + quote.length(), Math.max(q + quote.length(), t.length() - quote.length()));
	}
}
