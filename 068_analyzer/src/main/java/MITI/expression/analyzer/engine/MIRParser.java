package MITI.expression.analyzer.engine;

import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.expression.analyzer.rules.MIRGenericRules;
import MITI.expression.analyzer.rules.MIRRuleEngine;
import MITI.messages.MIRExpressionLib.EXPLIB;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStatementNode;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Reads an operation text into an expression of statement nodes. A SQL text is split into statements
 * (at ';' outside quotes and comments, collecting comments and hints on the way); a SQL statement is
 * read by JSqlParser (as written, else once more as the rules of the language rewrite it) and turned
 * into nodes by MIRSqlReader, anything else (an expression, or any text of the tool languages 7, 8
 * and 9, rewritten by the rules) by MIRTextReader into a statement of type 0. A statement no reader
 * accepts is recorded as an error; the whole parse then fails unless the analyzer recovers from syntax
 * errors, in which case the statement is left out.
 */
public class MIRParser {
	private final MIRExpressionAnalyzer analyzer;
	private final MIRParserFlags flags = new MIRParserFlags();
	private MIRParserOptions options;
	private MIRRuleEngine rules;
	private final List<MIRParserError> errors = new ArrayList<>();
	private final StringBuilder comments = new StringBuilder();
	private final List<String> extraOptions = new ArrayList<>();
	/**
	 * Keyed by top statement node only; nested nodes find their location by walking up to their
	 * top statement.
	 */
	private final Map<MIRStatementNode, int[]> locations = new HashMap<>();
	/** The text last split, with its comments blanked out. */
	private String blanked = "";

	public MIRParser(MIRExpressionAnalyzer analyzer) {
		this.analyzer = analyzer;
		reset(analyzer.getParserType(), analyzer.getDatabaseType());
	}

	public void reset(int toolType, int langType) {
		options = new MIRParserOptions(toolType, langType);
		rules = new MIRGenericRules();
		rules.load(options);
	}

	public MIRParserOptions getOptions() {
		return options;
	}

	public MIRParserFlags getFlags() {
		return flags;
	}

	public String getComments() {
		return comments.toString();
	}

	public List<String> getExtraOptions() {
		return extraOptions;
	}

	public int getErrorCount() {
		return errors.size();
	}

	public MIRParserError getError(int i) {
		return errors.get(i);
	}

	/** [start line, start column, end line, end column (exclusive)] of the top statement holding the node, 1-based. */
	public int[] getStatementNodeLocation(MIRStatementNode node) {
		for (MIRObject o = node; o != null; o = o.getParent()) {
			int[] location = locations.get(o);
			if (location != null) {
				// A copy, so callers cannot change the stored location.
				return location.clone();
			}
		}
		return null;
	}

	public MIRExpression parse(String text) {
		// The state of the previous parse is cleared first, even when the text is null.
		errors.clear();
		comments.setLength(0);
		extraOptions.clear();
		locations.clear();
		if (text == null) {
			return null;
		}
		MIRExpression expression = new MIRExpression();
		int lang = options.getLangType();
		// the tool languages of QlikView scripts (17, LOAD read as SELECT) and data mapping scripts (28) have SQL statements
		boolean sql = lang != 7 && lang != 8 && lang != 9 || lang == 9 && (options.getToolType() == 17 || options.getToolType() == 28);
		int position = 0;
		// split and single set blanked, which the loop reads; the list is built once, before the
		// first pass.
		for (int[] span : sql ? split(text) : single(text)) {
			// Offsets into blanked match those into text, because blanking keeps the length and
			// every newline.
			String statement = blanked.substring(span[0], span[1]);
			MIRStatementNode node = null;
			String error = null;
			if (sql) {
				try {
					node = readStatement(statement);
				} catch (Exception | StackOverflowError e) {
					// The first error is the one reported, even when every later reading fails
					// too.
					error = message(e);
					try {
						node = readStatement(rules.normalize(rules.rewrite(statement)));
					} catch (Exception | StackOverflowError e2) {
						// read as an expression below
					}
				}
			}
			// a data mapping script (tool 28) holds statements only
			if (node == null && options.getToolType() != 28) {
				try {
					node = sql ? readSqlExpression(statement) : new MIRTextReader(rules.rewrite(statement)).read();
				} catch (Exception | StackOverflowError e) {
					try {
						node = sql ? new MIRTextReader(statement).read() : null;
					} catch (Exception | StackOverflowError e2) {
						// reported below
					}
					error = error == null ? message(e) : error;
				}
			}
			// Computed on the original text, so comments keep their place in the line and column
			// count.
			int[] location = location(text, span);
			if (node == null) {
				errors.add(new MIRParserError(location[0] + ":" + location[1], error, statement.trim()));
				if (!analyzer.getRecoverFromSyntaxErrors()) {
					return null;
				}
				continue;
			}
			// Positions count accepted statements only, so they stay consecutive when some are
			// left out.
			node.setPosition((short) position++);
			expression.addStatementNode(node);
			locations.put(node, location);
		}
		// Only when every statement failed; a text holding no statement gives an empty expression.
		if (expression.getStatementNodeCount() == 0 && !errors.isEmpty()) {
			return null;
		}
		// statements left out while recovering are reported here (a failed parse by the analyzer)
		for (MIRParserError error : errors) {
			EXPLIB.WRN_EXPRESSION_PARSING_ERROR.log("'" + error.getContext() + "' at " + error.getLocation());
		}
		return expression;
	}

	private MIRStatementNode readStatement(String statement) throws Exception {
		return options.getToolType() == 28 ? MIRDataMappingReader.read(statement, configuration()) : readSql(statement);
	}

	private MIRStatementNode readSql(String statement) throws Exception {
		return new MIRSqlReader().statement(CCJSqlParserUtil.parse(statement, configuration()));
	}

	private MIRStatementNode readSqlExpression(String statement) throws Exception {
		MIRStatementNode node = new MIRStatementNode();
		node.setStatementType(0);
		node.addExpressionNode(new MIRSqlReader().expression(CCJSqlParserUtil.parseExpression(statement, false, configuration())));
		return node;
	}

	private Consumer<net.sf.jsqlparser.parser.CCJSqlParser> configuration() {
		boolean brackets = bracketQuotes() || options.getToolType() == 5 || options.getToolType() == 13;
		return p -> p.withSquareBracketQuotation(brackets).withAllowComplexParsing(true);
	}

	private static String message(Throwable e) {
		// The cause's message is preferred; with no message at all, the class name is used.
		String m = e.getCause() != null && e.getCause().getMessage() != null ? e.getCause().getMessage() : e.getMessage();
		return m != null ? m.trim() : e.getClass().getName();
	}

	/**
	 * Splits the text at ';' and at lines holding only "/" or "GO", outside quotes and comments; the
	 * comments go to getComments (hints "/*+ ... *&#47;" to getExtraOptions) and are blanked out of the
	 * statements. Returns the [start, end) offsets of the statements that are not blank.
	 */
	private List<int[]> split(String text) {
		List<int[]> spans = new ArrayList<>();
		char[] c = text.toCharArray();
		int start = 0;
		for (int i = 0; i < c.length; i++) {
			char ch = c[i];
			// Quotes have no escapes: a doubled quote closes and reopens, so 'it''s' is skipped
			// whole; an unclosed quote runs to the end, and nothing after it is split.
			if (ch == '\'' || ch == '"' || ch == '`' || ch == '[' && bracketQuotes()) {
				char end = ch == '[' ? ']' : ch;
				for (i++; i < c.length && c[i] != end; i++) {
				}
			} else if (ch == '-' && i + 1 < c.length && c[i + 1] == '-' || ch == '/' && i + 1 < c.length && c[i + 1] == '*') {
				boolean line = ch == '-';
				int from = i;
				int to = line ? text.indexOf('\n', i) : text.indexOf("*/", i + 2);
				to = to < 0 ? c.length : line ? to : to + 2;
				String comment = text.substring(from, to);
				if (comment.startsWith("/*+")) {
					extraOptions.add(comment.substring(3, comment.length() - 2).trim());
				} else {
					comments.append(comments.length() > 0 ? "\n" : "").append(line ? comment.substring(2).trim() : comment.substring(2, Math.max(2, comment.length() - 2)).trim());
				}
				// Spaces replace the comment but newlines stay, so offsets, lines and columns do
				// not move.
				for (int j = from; j < to; j++) {
					c[j] = c[j] == '\n' ? '\n' : ' ';
				}
				// The loop's i++ then lands on the first char after the comment.
				i = to - 1;
			} else if (ch == ';' || (ch == '/' || ch == 'G' || ch == 'g') && standalone(text, i)) {
				add(spans, c, start, i);
				// Skips the separator: one char for ';' and '/', two for "GO".
				start = ch == ';' ? i + 1 : i + (ch == '/' ? 1 : 2);
				i = start - 1;
			}
		}
		// The last statement needs no closing ';'.
		add(spans, c, start, c.length);
		blanked = new String(c);
		return spans;
	}

	private boolean bracketQuotes() {
		int lang = options.getLangType();
		return lang == 2 || lang == 12 || lang == 26 || lang == 9;
	}

	/** The tool languages read the whole text as one expression. */
	private List<int[]> single(String text) {
		blanked = text;
		List<int[]> spans = new ArrayList<>();
		add(spans, text.toCharArray(), 0, text.length());
		return spans;
	}

	/** "/" or "GO" alone on its line. */
	private static boolean standalone(String text, int i) {
		// At i = 0, lastIndexOf gives -1, so lineStart is 0.
		int lineStart = text.lastIndexOf('\n', i - 1) + 1;
		int lineEnd = text.indexOf('\n', i);
		String line = text.substring(lineStart, lineEnd < 0 ? text.length() : lineEnd).trim();
		// The separator must be the first non-blank char of its line: "  go  " splits, but "x GO"
		// and "GROUP" do not.
		return (line.equals("/") || line.equalsIgnoreCase("GO")) && text.substring(lineStart, i).trim().isEmpty();
	}

	private static void add(List<int[]> spans, char[] c, int start, int end) {
		// Tested on the blanked chars, so a span of only whitespace or comments (as between ";;")
		// is dropped.
		if (!new String(c, start, end - start).trim().isEmpty()) {
			spans.add(new int[] { start, end });
		}
	}

	/** The 1-based location of the non-blank part of a span. */
	private static int[] location(String text, int[] span) {
		int start = span[0], end = span[1];
		// Trimmed on the original text, so a comment just before the statement counts toward its
		// start.
		while (start < end && Character.isWhitespace(text.charAt(start))) {
			start++;
		}
		while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
			end--;
		}
		// The end is exclusive: "SELECT 1" at the start of the text gives 1:1 to 1:9.
		int[] s = lineColumn(text, start), e = lineColumn(text, end);
		return new int[] { s[0], s[1], e[0], e[1] };
	}

	private static int[] lineColumn(String text, int offset) {
		int line = 1, lineStart = 0;
		for (int i = 0; i < offset; i++) {
			if (text.charAt(i) == '\n') {
				line++;
				lineStart = i + 1;
			}
		}
		// Columns are 1-based: the first char of a line is column 1.
		return new int[] { line, offset - lineStart + 1 };
	}
}
