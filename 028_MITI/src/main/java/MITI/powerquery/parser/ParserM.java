/*
 * Recursive-descent parser turning Power Query M text into a syntax tree. parse reads the whole
 * script and tokenizes it in one pass, then descends from section() or expression(). The token
 * list and the cursor pos are the state that every helper shares. A lexical error stops parsing
 * with no tree built. Syntax errors are collected as ParserError entries with position and
 * surrounding text, and a section recovers at the next ';'.
 */
package MITI.powerquery.parser;

import MITI.code.analyzer.ExecutionAtomType;
import MITI.code.astree.Node;
import MITI.code.astree.NodeCompound;
import MITI.code.astree.NodeLiteral;
import MITI.code.astree.NodeOperation;
import MITI.code.astree.NodeOperator;
import MITI.code.astree.NodeStatement;
import MITI.code.astree.NodeStatementTypes;
import MITI.code.parser.bison.ParserError;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Parser of the Power Query M language. A section document becomes a CLASS_DEF statement holding
 * a "section" compound of "=" members (SECTION_ENTITY operation, expression); any other document
 * an EXPRESSION statement. Let blocks are "let" compounds of "=" variables followed by the result;
 * functions and "each" are FUNCTION_DEF statements (parameter names, body); calls are operations;
 * records, lists, field and item access, "if", "try", "type" and the other operators are operators.
 */
public class ParserM {
	/**
	 * Words primary() rejects as operands, so a stray 'then' is reported as unexpected.
	 */
	private static final Set<String> KEYWORDS = new HashSet<>(Arrays.asList("let", "in", "if", "then", "else", "each",
			"try", "otherwise", "catch", "error", "type", "meta", "and", "or", "not", "as", "is", "section", "shared"));
	/**
	 * tokenize takes the first match in this order, so longer symbols come first: '...' before
	 * '..', '=>' before '=', '<=' before '<'.
	 */
	private static final String[] SYMBOLS = { "...", "=>", "<=", ">=", "<>", "..", "=", "<", ">", "+", "-", "*", "/", "&", ",",
			";", "(", ")", "[", "]", "{", "}", "?", "@", "!" };

	private enum Kind { IDENT, QIDENT, STRING, NUMBER, SYMBOL, EOF }

	/**
	 * A token's text has strings and #"..." names unquoted and doubled quotes merged; line and
	 * column are 1-based.
	 */
	private static class Token {
		final Kind kind;
		final String text;
		final int line, column;
		Token(Kind kind, String text, int line, int column) { this.kind = kind; this.text = text; this.line = line; this.column = column; }
	}

	private static class SyntaxError extends RuntimeException {
		SyntaxError(String message) { super(message); }
	}

	private String script;
	private List<Token> tokens;
	/**
	 * Index of the next token to read; isFunction restores it after looking ahead.
	 */
	private int pos;
	private Node node;
	private final List<ParserError> errors = new ArrayList<>();

	public void parse(Reader reader, String fileName) throws IOException {
		StringBuilder text = new StringBuilder();
		char[] buffer = new char[8192];
		for (int n; (n = reader.read(buffer)) > 0; ) text.append(buffer, 0, n);
		script = text.toString();
		pos = 0;
		try {
			tokens = tokenize(script);
		} catch (SyntaxError e) {
			// With no tokens there is nothing to parse, so no node is built.
			errors.add(new ParserError(ParserError.Type.LEXICAL_ERROR, "", e.getMessage(), "", "", script));
			return;
		}
		// A script is a section document only when its very first token is the word section.
		if (isWord("section")) {
			node = section();
		} else {
			NodeStatement statement = new NodeStatement(NodeStatementTypes.EXPRESSION);
			try {
				statement.addChild(expression());
				// Leftover text after a full expression is an error; the statement is kept as the
				// node even when parsing fails.
				if (peek().kind != Kind.EOF) throw error("end of expression expected");
			} catch (SyntaxError e) {
				report(e);
			}
			node = statement;
		}
	}

	public Node getNode() { return node; }

	public List<ParserError> getErrors() { return errors; }

	private Node section() {
		NodeStatement statement = new NodeStatement(NodeStatementTypes.CLASS_DEF);
		// next() consumes the section keyword itself, so the compound is named by it; a following
		// section name, being no symbol, is skipped.
		NodeCompound section = new NodeCompound(next().text);
		statement.addChild(section);
		if (peek().kind != Kind.SYMBOL) next();
		accept(";");
		while (peek().kind != Kind.EOF) {
			// A member is an optional shared, a name, '=', an expression and ';'; the name becomes
			// an IDENTIFIER argument of a SECTION_ENTITY operation.
			int start = pos;
			try {
				acceptWord("shared");
				String name = name(next());
				expect("=");
				List<Node> arguments = new ArrayList<>();
				arguments.add(new NodeLiteral(ExecutionAtomType.IDENTIFIER, name));
				NodeOperator member = new NodeOperator("=", false);
				member.addChild(new NodeOperation("SECTION_ENTITY", arguments)).addChild(expression());
				expect(";");
				section.addChild(member);
			} catch (SyntaxError e) {
				report(e);
				// Recovery always moves past the member's first token, then skips up to and
				// including the next ';', so a bad member cannot stall the loop.
				pos = Math.max(pos, start + 1);
				while (peek().kind != Kind.EOF && !accept(";")) pos++;
			}
		}
		return statement;
	}

	private void report(SyntaxError e) {
		Token t = peek();
		// The error sits at the current token: its line's offset plus column - 1, with up to 40
		// characters on each side as context.
		int offset = lineOffset(t.line) + t.column - 1;
		String context = script.substring(Math.max(0, offset - 40), Math.min(script.length(), offset + 40));
		errors.add(new ParserError(ParserError.Type.SYNTAX_ERROR, t.text, e.getMessage(), context, t.line + ":" + t.column, script));
	}

	private int lineOffset(int line) {
		int offset = 0;
		for (int l = 1; l < line && offset >= 0; l++) offset = script.indexOf('\n', offset) + 1;
		return Math.max(0, offset);
	}

	// ---------------------------------------------------------------- expressions

	private Node expression() {
		// A let compound holds one '=' node per variable (a NAME literal and its expression), then
		// the result as its last child; e.g. let a = 1 in a gives let(=(a, 1), a).
		if (acceptWord("let")) {
			NodeCompound let = new NodeCompound("let");
			do {
				// Checking for 'in' before reading a name accepts an empty let and a trailing
				// comma.
				if (isWord("in")) break;
				String name = name(next());
				expect("=");
				let.addChild(new NodeOperator("=", false).addChild(new NodeLiteral(ExecutionAtomType.NAME, name)).addChild(expression()));
			} while (accept(","));
			expectWord("in");
			return let.addChild(expression());
		}
		if (acceptWord("if")) {
			Node condition = expression();
			expectWord("then");
			Node then = expression();
			expectWord("else");
			return new NodeOperator("if", false).addChild(condition).addChild(then).addChild(expression());
		}
		if (acceptWord("each")) {
			// An each body becomes a one-parameter function whose parameter is named _.
			return new NodeStatement(NodeStatementTypes.FUNCTION_DEF).addChild(new NodeLiteral(ExecutionAtomType.NAME, "_")).addChild(expression());
		}
		if (acceptWord("try")) {
			NodeOperator t = new NodeOperator("try", false);
			t.addChild(expression());
			// An otherwise or a catch handler both become the second child, so the tree does not
			// tell them apart.
			if (acceptWord("otherwise")) t.addChild(expression());
			else if (acceptWord("catch")) t.addChild(expression());
			return t;
		}
		// The error keyword is dropped; only the raised expression is kept.
		if (acceptWord("error")) return expression();
		// Function literals are tried first because an operand can also start with '('.
		if (isFunction()) return function();
		return binary(0);
	}

	/**
	 * Operator levels from loosest to tightest binding; binary(0) starts at or.
	 */
	private static final String[][] LEVELS = { { "or" }, { "and" }, { "=", "<>" }, { "<", ">", "<=", ">=" }, { "as", "is" },
			{ "+", "-", "&" }, { "*", "/" }, { "meta" } };

	private Node binary(int level) {
		if (level == LEVELS.length) return unary();
		// Each level parses the next tighter level on both sides and folds left, so a - b - c
		// gives -(-(a, b), c) and a + b * c gives +(a, *(b, c)).
		Node left = binary(level + 1);
		for (String op; (op = operatorAt(level)) != null; ) {
			next();
			// The right side of as and is is a type, not an expression.
			Node right = "as".equals(op) || "is".equals(op) ? type() : binary(level + 1);
			left = new NodeOperator(op, false).addChild(left).addChild(right);
		}
		return left;
	}

	private String operatorAt(int level) {
		Token t = peek();
		// Word operators such as and, or and meta are IDENT tokens, so both token kinds are
		// checked.
		if (t.kind != Kind.SYMBOL && t.kind != Kind.IDENT) return null;
		for (String op : LEVELS[level]) if (op.equals(t.text)) return op;
		return null;
	}

	private Node unary() {
		if (acceptWord("not")) return new NodeOperator("not", false).addChild(unary());
		if (accept("-")) return new NodeOperator("-", false).addChild(unary());
		if (accept("+")) return unary();
		if (acceptWord("type")) return type();
		return postfix(primary());
	}

	private Node postfix(Node node) {
		while (true) {
			if (accept("(")) {
				List<Node> arguments = new ArrayList<>();
				if (!accept(")")) {
					do arguments.add(expression()); while (accept(","));
					expect(")");
				}
				// A call replaces the callee node by an operation named after it.
				node = new NodeOperation(operationName(node), arguments);
			} else if (isSymbol("[")) {
				// Field access keeps the target as first child and the field names after it,
				// flattening a projection [[a],[b]]; the optional '?' is dropped.
				NodeOperator access = new NodeOperator("[]", true);
				access.addChild(node);
				for (Node field : fieldAccess().getChildren()) access.addChild(field);
				node = access;
				accept("?");
			} else if (accept("{")) {
				// Item access x{i} passes true where the list literal in primary passes false; the
				// optional '?' is dropped.
				node = new NodeOperator("{}", true).addChild(node).addChild(expression());
				expect("}");
				accept("?");
			} else {
				return node;
			}
		}
	}

	private String operationName(Node callee) {
		// Dotted names are single tokens, so Table.Sort(...) gives an operation Table.Sort; an
		// operation callee is allowed only with no arguments, like #shared, so f(1)(2) is an
		// error.
		if (callee instanceof NodeLiteral) return ((NodeLiteral) callee).getText();
		if (callee instanceof NodeOperation && ((NodeOperation) callee).getArguments().isEmpty()) return ((NodeOperation) callee).getName();
		throw error("function name expected");
	}

	private Node primary() {
		Token t = next();
		switch (t.kind) {
			case STRING: return new NodeLiteral(ExecutionAtomType.STRING, t.text);
			case NUMBER: return new NodeLiteral(ExecutionAtomType.NUMBER, t.text);
			case QIDENT: return new NodeLiteral(ExecutionAtomType.IDENTIFIER, t.text);
			case IDENT:
				if ("true".equals(t.text) || "false".equals(t.text)) return new NodeLiteral(ExecutionAtomType.BOOLEAN, t.text);
				if ("null".equals(t.text)) return new NodeLiteral(ExecutionAtomType.NULL, t.text);
				// Keywords cannot be operands, so they fall through to the error below.
				if (KEYWORDS.contains(t.text)) break;
				// #shared and the like are operations of their own, called even without parentheses
				if (t.text.startsWith("#") && !isSymbol("(")) return new NodeOperation(t.text, new ArrayList<>());
				// When '(' follows, #table and the like stay identifiers that postfix turns into
				// calls.
				return new NodeLiteral(ExecutionAtomType.IDENTIFIER, t.text);
			case SYMBOL:
				if ("@".equals(t.text)) return primary();
				if ("(".equals(t.text)) {
					Node inner = expression();
					expect(")");
					return inner;
				}
				if ("{".equals(t.text)) {
					NodeOperator list = new NodeOperator("{}", false);
					if (!accept("}")) {
						do {
							Node item = expression();
							// A range a..b inside a list becomes a '..' node holding both ends.
							if (accept("..")) item = new NodeOperator("..", false).addChild(item).addChild(expression());
							list.addChild(item);
						} while (accept(","));
						expect("}");
					}
					return list;
				}
				if ("[".equals(t.text)) {
					pos--;
					return fieldAccess();
				}
				break;
			default:
				break;
		}
		// Steps back onto the offending token so the error reports its position.
		pos--;
		throw error("unexpected " + (t.kind == Kind.EOF ? "end of script" : "'" + t.text + "'"));
	}

	/** "[a = x, b = y]" is a record, "[a]" an access to field a and "[[a],[b]]" to several fields. */
	private NodeOperator fieldAccess() {
		expect("[");
		NodeOperator record = new NodeOperator("[]", false);
		if (accept("]")) return record;
		do {
			if (isSymbol("[")) {
				// A nested [...] contributes its fields directly, so [[a],[b]] has children a and
				// b.
				for (Node field : fieldAccess().getChildren()) record.addChild(field);
				continue;
			}
			if (isSymbol("...")) {
				next();
				continue;
			}
			NodeLiteral name = new NodeLiteral(ExecutionAtomType.NAME, generalizedName());
			// With '=' a field is a record member (=, name, value); without it, a bare NAME for
			// field access.
			record.addChild(accept("=") ? new NodeOperator("=", false).addChild(name).addChild(expression()) : name);
		} while (accept(","));
		expect("]");
		return record;
	}

	private String generalizedName() {
		StringBuilder name = new StringBuilder();
		// Consecutive word, number and string tokens make one name joined by single spaces, so
		// [Date accessed] gives "Date accessed"; the original spacing is not kept.
		while (peek().kind == Kind.IDENT || peek().kind == Kind.NUMBER || peek().kind == Kind.QIDENT || peek().kind == Kind.STRING) {
			if (name.length() > 0) name.append(' ');
			name.append(next().text);
		}
		if (name.length() == 0) throw error("field name expected");
		return name.toString();
	}

	/** A type: "type table [a = text]", "type {text}", "type nullable number", "type text". */
	private Node type() {
		NodeOperator type = new NodeOperator("type", false);
		// The nullable keyword is read and dropped.
		acceptWord("nullable");
		if (isSymbol("[")) return type.addChild(new NodeLiteral(ExecutionAtomType.TYPE, "record")).addChild(typeRecord());
		if (accept("{")) {
			type.addChild(new NodeLiteral(ExecutionAtomType.TYPE, "list")).addChild(type());
			expect("}");
			return type;
		}
		if (accept("(")) {
			Node inner = type();
			expect(")");
			return inner;
		}
		String name = name(next());
		type.addChild(new NodeLiteral(ExecutionAtomType.TYPE, name));
		// table [...] adds its row record as a second child; a function type is read to its end,
		// but nothing of its parameters or return type is kept.
		if ("table".equals(name) && isSymbol("[")) type.addChild(typeRecord());
		else if ("function".equals(name) && isSymbol("(")) {
			skipParenthesized();
			if (acceptWord("as")) type();
		}
		return type;
	}

	private Node typeRecord() {
		expect("[");
		NodeOperator record = new NodeOperator("[]", false);
		if (!accept("]")) {
			do {
				if (isSymbol("...")) {
					next();
					continue;
				}
				// optional is dropped; a field with '=' keeps its type, one without is a bare
				// NAME.
				acceptWord("optional");
				NodeLiteral name = new NodeLiteral(ExecutionAtomType.NAME, generalizedName());
				record.addChild(accept("=") ? new NodeOperator("=", false).addChild(name).addChild(type()) : name);
			} while (accept(","));
			expect("]");
		}
		return record;
	}

	private boolean isFunction() {
		if (!isSymbol("(")) return false;
		// Looks ahead without consuming: (x) => x + 1 is a function, (1 + 2) * 3 is not, since no
		// '=>' follows. A syntax error during the look means no.
		int save = pos;
		try {
			skipParenthesized();
			if (acceptWord("as")) type();
			return isSymbol("=>");
		} catch (SyntaxError e) {
			return false;
		} finally {
			pos = save;
		}
	}

	private Node function() {
		NodeStatement function = new NodeStatement(NodeStatementTypes.FUNCTION_DEF);
		expect("(");
		if (!accept(")")) {
			do {
				// The optional keyword and the parameter and return types are parsed and dropped;
				// only parameter names and the body are kept.
				acceptWord("optional");
				function.addChild(new NodeLiteral(ExecutionAtomType.NAME, name(next())));
				if (acceptWord("as")) type();
			} while (accept(","));
			expect(")");
		}
		if (acceptWord("as")) type();
		expect("=>");
		return function.addChild(expression());
	}

	private void skipParenthesized() {
		expect("(");
		// Counts only '(' and ')' symbol tokens, so parentheses inside strings are ignored;
		// reaching the end of the script is an error.
		for (int depth = 1; depth > 0; ) {
			Token t = next();
			if (t.kind == Kind.EOF) throw error("')' expected");
			if (t.kind == Kind.SYMBOL && "(".equals(t.text)) depth++;
			if (t.kind == Kind.SYMBOL && ")".equals(t.text)) depth--;
		}
	}

	// ---------------------------------------------------------------- tokens

	private String name(Token t) {
		if (t.kind != Kind.IDENT && t.kind != Kind.QIDENT) {
			// Steps back so the error points at the token that is not a name.
			pos--;
			throw error("name expected");
		}
		return t.text;
	}

	/**
	 * Reading past the end keeps returning the final EOF token.
	 */
	private Token peek() { return tokens.get(Math.min(pos, tokens.size() - 1)); }

	private Token next() {
		Token t = peek();
		if (pos < tokens.size()) pos++;
		return t;
	}

	private boolean isSymbol(String symbol) { return peek().kind == Kind.SYMBOL && peek().text.equals(symbol); }

	/**
	 * Only IDENT tokens match words, so a quoted #"let" is never taken for a keyword.
	 */
	private boolean isWord(String word) { return peek().kind == Kind.IDENT && peek().text.equals(word); }

	private boolean accept(String symbol) {
		if (!isSymbol(symbol)) return false;
		pos++;
		return true;
	}

	private boolean acceptWord(String word) {
		if (!isWord(word)) return false;
		pos++;
		return true;
	}

	private void expect(String symbol) { if (!accept(symbol)) throw error("'" + symbol + "' expected"); }

	private void expectWord(String word) { if (!acceptWord(word)) throw error("'" + word + "' expected"); }

	private SyntaxError error(String message) {
		Token t = peek();
		return new SyntaxError(message + " at line " + t.line + ", column " + t.column);
	}

	private static List<Token> tokenize(String s) {
		List<Token> tokens = new ArrayList<>();
		int line = 1, lineStart = 0;
		for (int i = 0; i < s.length(); ) {
			char c = s.charAt(i);
			int column = i - lineStart + 1;
			if (c == '\n') {
				line++;
				lineStart = ++i;
			} else if (Character.isWhitespace(c) || c == '\uFEFF') {
				i++;
			} else if (s.startsWith("//", i)) {
				while (i < s.length() && s.charAt(i) != '\n') i++;
			} else if (s.startsWith("/*", i)) {
				// An unterminated block comment runs to the end of the script; newlines inside it
				// still advance the line count.
				int end = s.indexOf("*/", i + 2);
				end = end < 0 ? s.length() : end + 2;
				for (int k = i; k < end; k++) if (s.charAt(k) == '\n') { line++; lineStart = k + 1; }
				i = end;
			} else if (c == '"' || s.startsWith("#\"", i)) {
				// #"..." is a quoted identifier and "..." a string. In both, a doubled quote
				// stands for one quote, and a missing closing quote is a lexical error.
				boolean quoted = c == '#';
				StringBuilder text = new StringBuilder();
				int k = i + (quoted ? 2 : 1);
				while (true) {
					if (k >= s.length()) throw new SyntaxError("unterminated string at line " + line);
					char d = s.charAt(k);
					if (d == '"' && k + 1 < s.length() && s.charAt(k + 1) == '"') { text.append('"'); k += 2; }
					else if (d == '"') { k++; break; }
					else { if (d == '\n') { line++; lineStart = k + 1; } text.append(d); k++; }
				}
				tokens.add(new Token(quoted ? Kind.QIDENT : Kind.STRING, text.toString(), line, column));
				i = k;
			} else if (Character.isDigit(c) || c == '.' && i + 1 < s.length() && Character.isDigit(s.charAt(i + 1))) {
				int k = i;
				// Hex takes 0x and hex digits. A decimal takes a fraction only when a digit
				// follows the dot, so 1..5 gives 1, .. and 5. An exponent such as 1.5e-3 is
				// included.
				if (s.startsWith("0x", i) || s.startsWith("0X", i)) {
					k += 2;
					while (k < s.length() && Character.digit(s.charAt(k), 16) >= 0) k++;
				} else {
					while (k < s.length() && (Character.isDigit(s.charAt(k))
							|| s.charAt(k) == '.' && k + 1 < s.length() && Character.isDigit(s.charAt(k + 1)))) k++;
					if (k < s.length() && (s.charAt(k) == 'e' || s.charAt(k) == 'E')) {
						k++;
						if (k < s.length() && (s.charAt(k) == '+' || s.charAt(k) == '-')) k++;
						while (k < s.length() && Character.isDigit(s.charAt(k))) k++;
					}
				}
				tokens.add(new Token(Kind.NUMBER, s.substring(i, k), line, column));
				i = k;
			} else if (Character.isLetter(c) || c == '_' || c == '#' && i + 1 < s.length() && Character.isLetter(s.charAt(i + 1))) {
				// Takes letters, digits, _ and inner dots followed by a letter or digit, so
				// Table.Sort and #shared are one token each.
				int k = i + 1;
				while (k < s.length() && (Character.isLetterOrDigit(s.charAt(k)) || s.charAt(k) == '_'
						|| s.charAt(k) == '.' && k + 1 < s.length() && Character.isLetterOrDigit(s.charAt(k + 1)))) k++;
				tokens.add(new Token(Kind.IDENT, s.substring(i, k), line, column));
				i = k;
			} else {
				String symbol = null;
				for (String candidate : SYMBOLS) if (s.startsWith(candidate, i)) { symbol = candidate; break; }
				// Any character that starts no symbol is a lexical error.
				if (symbol == null) throw new SyntaxError("unexpected character '" + c + "' at line " + line + ", column " + column);
				tokens.add(new Token(Kind.SYMBOL, symbol, line, column));
				i += symbol.length();
			}
		}
		// An EOF token always ends the list, one column after the last character.
		tokens.add(new Token(Kind.EOF, "", line, s.length() - lineStart + 1));
		return tokens;
	}
}
