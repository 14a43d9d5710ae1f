/*
 * Turns one text into a statement tree in two passes. The constructor splits the whole text into
 * tokens once. read() then walks those tokens with a recursive-descent parser whose methods all
 * advance the shared cursor pos: expression() climbs operator precedence, unary() reads everything
 * else, and element() builds name nodes. Every syntax problem, including text that ends early or
 * leaves tokens over, ends in an IllegalArgumentException. pos is never reset, so a reader serves
 * a single read().
 */
package MITI.expression.analyzer.engine;

import MITI.expression.analyzer.parser.MIRParserHelper;
import MITI.sdk.MIRBranchingNode;
import MITI.sdk.MIRConstantNode;
import MITI.sdk.MIRDelimiterNode;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIRStatementNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the expressions of the tool languages (and SQL expressions JSqlParser does not read) into a
 * statement of type 0: names (dotted, quoted with "", [] or ``, and 'Table'[Column] forms) become
 * element nodes, literals constant nodes, calls operation nodes, operators operator nodes by
 * precedence, and IF c THEN a ELSE b a branching node.
 */
class MIRTextReader {
	/**
	 * Binding strength of each binary operator, where higher binds tighter; in "a OR b AND c", AND
	 * (2) outranks OR (1), so b AND c is grouped first. The tokenizer also uses these keys to tell
	 * keywords from names.
	 */
	private static final Map<String, Integer> BINARY = new HashMap<>();
	static {
		BINARY.put("OR", 1);
		BINARY.put("AND", 2);
		BINARY.put("&&", 2);
		for (String op : Arrays.asList("=", "==", "!=", "<>", "<", ">", "<=", ">=", "LIKE", "IN", "IS")) BINARY.put(op, 4);
		for (String op : Arrays.asList("+", "-", "||", "&")) BINARY.put(op, 5);
		for (String op : Arrays.asList("*", "/", "%", "DIV", "MOD")) BINARY.put(op, 6);
		BINARY.put("^", 8);
	}

	private final List<MIRToken> tokens = new ArrayList<>();
	private int pos;

	MIRTextReader(String text) {
		tokenize(text);
	}

	/**
	 * Top-level expressions separated by "," or ";" each become a child of the statement in order;
	 * an empty text fails in next() with "Unexpected end of expression".
	 */
	MIRStatementNode read() {
		MIRStatementNode statement = MIRParserHelper.CREATE_STATEMENT_NODE(0);
		do {
			MIRParserHelper.ADD_TO_PARENT(statement, expression(0), -1);
		} while (accept(",") || accept(";"));
		if (pos < tokens.size()) {
			throw new IllegalArgumentException("Unexpected '" + tokens.get(pos).getOriginalText() + "'");
		}
		return statement;
	}

	private MIRExpressionNode expression(int precedence) {
		MIRExpressionNode left = unary();
		while (pos < tokens.size()) {
			String op = tokens.get(pos).getText();
			Integer p = BINARY.get(op);
			// Stopping on equal precedence makes every operator left-associative: in "a - b - c"
			// the inner call reading b sees "-" at 5 <= 5 and returns, giving (a - b) - c. Any
			// token missing from BINARY, such as ")" or "THEN", ends the expression.
			if (p == null || p <= precedence) {
				break;
			}
			pos++;
			// The tokenizer upper-cases "not" into the keyword NOT, so "x is not null" yields one
			// "IS NOT" operator.
			if ("IS".equals(op) && accept("NOT")) {
				op = "IS NOT";
			}
			left = MIRParserHelper.CREATE_OPERATOR_NODE(op, op, left, expression(p));
		}
		return left;
	}

	private MIRExpressionNode unary() {
		MIRToken t = next();
		String text = t.getText();
		if ("-".equals(text) || "NOT".equals(text) || "!".equals(text)) {
			// "!" is stored as NOT with its written text kept, and the node has no left side. The
			// operand is read at 7 for minus and 3 for NOT, so "NOT a = b" takes the whole
			// comparison (4 > 3), "-a*b" is (-a)*b, and "-a^b" is -(a^b).
			return MIRParserHelper.CREATE_OPERATOR_NODE("!".equals(text) ? "NOT" : text, t.getOriginalText(), null, expression("-".equals(text) ? 7 : 3));
		} else if ("+".equals(text)) {
			return unary();
		} else if ("(".equals(text)) {
			// A parenthesized list becomes left-nested "," operators: "(a, b, c)" gives ((a , b) ,
			// c).
			MIRExpressionNode inner = expression(0);
			while (accept(",")) {
				inner = MIRParserHelper.CREATE_OPERATOR_NODE(",", ",", inner, expression(0));
			}
			expect(")");
			return inner;
		} else if ("IF".equals(text) && !(pos < tokens.size() && "(".equals(tokens.get(pos).getText()))) {
			MIRBranchingNode node = new MIRBranchingNode();
			node.setName("IF");
			node.setOriginalText(t.getOriginalText());
			MIRExpressionNode condition = expression(0);
			expect("THEN");
			MIRDelimiterNode then = MIRParserHelper.CREATE_DELIMITER_NODE("WHEN", "THEN");
			then.addConditionExpressionNode(condition);
			MIRParserHelper.ADD_TO_PARENT(then, expression(0), -1);
			MIRParserHelper.ADD_TO_PARENT(node, then, -1);
			if (accept("ELSE")) {
				MIRDelimiterNode other = MIRParserHelper.CREATE_DELIMITER_NODE("ELSE", "ELSE");
				MIRParserHelper.ADD_TO_PARENT(other, expression(0), -1);
				MIRParserHelper.ADD_TO_PARENT(node, other, -1);
			}
			// END is optional, and a missing ELSE leaves the branch with only its THEN part.
			accept("END");
			return node;
		} else if (t.getCode() == 289 || t.getCode() == 291 || t.getCode() == 286) {
			MIRConstantNode node = MIRParserHelper.CREATE_CONSTANT_NODE(t);
			// Numbers with a dot are DOUBLE and others INTEGER ("3.5" versus "42"); code 291 is a
			// string and 286 a boolean.
			node.setDataType(t.getCode() == 289 ? (text.contains(".") ? "DOUBLE" : "INTEGER") : t.getCode() == 291 ? "STRING" : "BOOLEAN");
			return node;
		} else if (t.getCode() == 370 || t.getCode() == 397) {
			List<MIRToken> parts = new ArrayList<>();
			parts.add(t);
			// Parts continue after a dot, or when a "["-quoted name follows directly, so
			// 'Sales'[Amount] and T[Col] each give two parts. After a dot any token becomes a
			// part, such as "*" in "t.*".
			while (pos < tokens.size() && (".".equals(tokens.get(pos).getText()) || tokens.get(pos).getCode() == 397 && tokens.get(pos).getOriginalText().startsWith("["))) {
				accept(".");
				parts.add(next());
			}
			if (accept("(")) {
				MIROperationNode call = parts.size() == 1 ? MIRParserHelper.CREATE_OPERATION_NODE(t) : MIRParserHelper.CREATE_OPERATION_NODE(element(parts));
				if (!accept(")")) {
					do {
						MIRParserHelper.ADD_TO_PARENT(call, expression(0), -1);
					} while (accept(",") || accept(";") || accept(":"));
					expect(")");
				}
				return call;
			}
			return element(parts);
		}
		throw new IllegalArgumentException("Unexpected '" + t.getOriginalText() + "'");
	}

	private MIRElementNode element(List<MIRToken> parts) {
		MIRElementNode node = new MIRElementNode();
		StringBuilder name = new StringBuilder(), original = new StringBuilder();
		// Each part keeps its index and counts as quoted when its token came from quotes or
		// brackets; name joins normalized texts and original the written ones, so [My Col].x gives
		// "My Col.x" and "[My Col].x".
		for (int i = 0; i < parts.size(); i++) {
			MIRElementNamePart part = new MIRElementNamePart();
			part.setName(parts.get(i).getText());
			part.setQuoted(parts.get(i).getCode() == 397);
			part.setPosition((short) i);
			node.addElementNamePart(part);
			name.append(i > 0 ? "." : "").append(part.getName());
			original.append(i > 0 ? "." : "").append(parts.get(i).getOriginalText());
		}
		node.setName(name.toString());
		node.setOriginalText(original.toString());
		MIRParserHelper.SET_ELEMENT_NODE_KIND(node, (byte) 1);
		return node;
	}

	private MIRToken next() {
		if (pos >= tokens.size()) {
			throw new IllegalArgumentException("Unexpected end of expression");
		}
		return tokens.get(pos++);
	}

	private boolean accept(String text) {
		if (pos < tokens.size() && text.equals(tokens.get(pos).getText())) {
			pos++;
			return true;
		}
		return false;
	}

	private void expect(String text) {
		if (!accept(text)) {
			throw new IllegalArgumentException("Expected '" + text + "'");
		}
	}

	/** Codes: 289 number, 291 string, 286 boolean, 370 name, 397 quoted name, 268 two-character operator, else the character. */
	private void tokenize(String s) {
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			int start = i;
			if (Character.isWhitespace(c)) {
				i++;
				continue;
			}
			// A number starts with a digit, or a dot before a digit, and then takes letters,
			// digits and dots, so ".5" and "1.5e3" are each one token.
			if (Character.isDigit(c) || c == '.' && i + 1 < s.length() && Character.isDigit(s.charAt(i + 1))) {
				while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '.')) i++;
				tokens.add(new MIRToken(289, s.substring(start, i), s.substring(start, i)));
			} else if (c == '\'' || c == '"' || c == '[' || c == '`') {
				char end = c == '[' ? ']' : c;
				StringBuilder value = new StringBuilder();
				for (i++; i < s.length(); i++) {
					if (s.charAt(i) == end) {
						// Inside quotes a doubled closing character stands for one, so 'it''s'
						// reads as it's; in brackets "]" always closes, and an unclosed quote runs
						// to the end of the text.
						if (end != ']' && i + 1 < s.length() && s.charAt(i + 1) == end) {
							value.append(end);
							i++;
							continue;
						}
						break;
					}
					value.append(s.charAt(i));
				}
				i = Math.min(i + 1, s.length());
				// Only single quotes make a string, and even that becomes a quoted name when "["
				// follows at once, as in 'Table'[Column].
				boolean name = c != '\'' || i < s.length() && s.charAt(i) == '[';
				tokens.add(new MIRToken(name ? 397 : 291, value.toString(), s.substring(start, i)));
			} else if (Character.isLetter(c) || c == '_' || c == '@' || c == '#' || c == '$') {
				while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "_@#$".indexOf(s.charAt(i)) >= 0)) i++;
				String word = s.substring(start, i);
				String upper = word.toUpperCase();
				boolean keyword = BINARY.containsKey(upper) || Arrays.asList("NOT", "THEN", "ELSE", "END").contains(upper);
				boolean bool = upper.equals("TRUE") || upper.equals("FALSE");
				// Keywords get code 0 and upper-cased text; IF keeps the name code but is
				// upper-cased so unary() can find it; other words keep their written text.
				tokens.add(new MIRToken(bool ? 286 : keyword ? 0 : 370, keyword || bool || upper.equals("IF") ? upper : word, word));
			} else if (i + 1 < s.length() && Arrays.asList("==", "!=", ">=", "<=", "<>", "||", "&&", "=>", ":=").contains(s.substring(i, i + 2))) {
				i += 2;
				tokens.add(new MIRToken(268, s.substring(start, i), s.substring(start, i)));
			} else {
				i++;
				tokens.add(new MIRToken(c, String.valueOf(c), String.valueOf(c)));
			}
		}
	}
}
