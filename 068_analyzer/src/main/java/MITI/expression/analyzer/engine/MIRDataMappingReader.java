package MITI.expression.analyzer.engine;

import MITI.expression.analyzer.parser.MIRParserHelper;
import MITI.sdk.MIRDelimiterNode;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRStatementNode;
import net.sf.jsqlparser.parser.CCJSqlParser;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.PlainSelect;

import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the statements of data mapping scripts (tool 28), SQL with these additions:
 * "CREATE CONNECTION name TYPE type" and "CREATE MAPPING name", each with an optional
 * "COMMENT 'text'", name the connection (element type 216, its type as data type) and the mapping
 * (element type 2); "name@connection" places a classifier in a connection (first name part
 * "@connection", then the schema, empty when none, then the name); "SELECT ... INTO target FROM ..."
 * creates the target as CREATE TABLE ... AS SELECT does, in a statement named SELECT.
 */
class MIRDataMappingReader {
	/**
	 * A double-quoted name with "" for an embedded quote, or a run without spaces, semicolons or
	 * quotes.
	 */
	private static final String NAME = "(\"(?:[^\"]|\"\")*\"|[^\\s;\"']+)";
	private static final Pattern DECLARATION = Pattern.compile("\\s*CREATE\\s+(CONNECTION|MAPPING)\\s+" + NAME
			+ "(?:\\s+TYPE\\s+(\"[^\"]*\"|'[^']*'|[^\\s;]+))?(?:\\s+COMMENT\\s+'((?:[^']|'')*)')?\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	static MIRStatementNode read(String statement, Consumer<CCJSqlParser> configuration) throws Exception {
		Matcher m = DECLARATION.matcher(statement);
		// matches needs the whole text to be the declaration; anything else goes to the SQL
		// parser.
		if (m.matches()) {
			boolean connection = m.group(1).equalsIgnoreCase("CONNECTION");
			MIRElementNode name = element(m.group(2), 3, connection ? 216 : 2);
			if (m.group(3) != null) {
				// Double or single quotes around the type are stripped: 'csv' gives csv.
				name.setDataType(MIRSqlReader.quoted(m.group(3)) || m.group(3).startsWith("'") ? m.group(3).substring(1, m.group(3).length() - 1) : m.group(3));
			}
			if (m.group(4) != null) {
				// Two single quotes inside the comment become one.
				name.setDescription(m.group(4).replace("''", "'"));
			}
			return create(connection ? "CONNECTION" : "MAPPING", name);
		}
		// The rewrite comes first so the parser sees only dotted names.
		Statement st = CCJSqlParserUtil.parse(connections(statement), configuration);
		MIRSqlReader reader = new MIRSqlReader();
		if (st instanceof PlainSelect && ((PlainSelect) st).getIntoTables() != null && !((PlainSelect) st).getIntoTables().isEmpty()) {
			PlainSelect select = (PlainSelect) st;
			Table target = select.getIntoTables().get(0);
			// INTO is removed so the select is read as the query of the created target.
			select.setIntoTables(null);
			MIRStatementNode s = create("TABLE", MIRParserHelper.CREATE_QUERY_NODE(element(target.getFullyQualifiedName(), 2, 75),
					MIRParserHelper.CREATE_DELIMITER_NODE("", "", ",", true), reader.select(select)));
			s.setName("SELECT");
			s.setOriginalText("SELECT");
			return s;
		}
		return reader.statement(st);
	}

	/** A CREATE statement (type 5) declaring the node under the clause named what. */
	private static MIRStatementNode create(String what, MIRExpressionNode node) {
		MIRStatementNode s = MIRParserHelper.CREATE_STATEMENT_NODE(5);
		s.setName("CREATE");
		s.setOriginalText("CREATE");
		MIRParserHelper.ADD_TO_PARENT(s, MIRParserHelper.CREATE_DELIMITER_NODE("CREATE", "CREATE", ",", true), -1);
		MIRDelimiterNode clause = MIRParserHelper.CREATE_DELIMITER_NODE(what, what, ",", true);
		MIRParserHelper.ADD_TO_PARENT(clause, node, -1);
		MIRParserHelper.ADD_TO_PARENT(s, clause, -1);
		return s;
	}

	private static MIRElementNode element(String name, int kind, int type) {
		List<String> parts = MIRSqlReader.parts(name);
		MIRElementNode node = new MIRElementNode();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < parts.size(); i++) {
			MIRElementNamePart part = new MIRElementNamePart();
			// Inside a quoted part, "" becomes one double quote.
			part.setName(MIRSqlReader.unquote(parts.get(i)).replace("\"\"", "\""));
			part.setQuoted(MIRSqlReader.quoted(parts.get(i)));
			part.setPosition((short) i);
			node.addElementNamePart(part);
			// The node name joins the unquoted parts with dots; the original text keeps the
			// quotes.
			text.append(i > 0 ? "." : "").append(part.getName());
		}
		node.setName(text.toString());
		node.setOriginalText(name);
		MIRParserHelper.SET_ELEMENT_NODE_KIND(node, (byte) kind);
		MIRParserHelper.SET_ELEMENT_NODE_TYPE(node, (short) type);
		return node;
	}

	/**
	 * Writes each "name@connection" (outside quotes) as "@connection".name, with an empty schema for a
	 * one-part name (a file path is one name).
	 */
	static String connections(String text) {
		StringBuilder out = new StringBuilder();
		int copied = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\'') {
				// Skips a string literal; an unclosed quote ends the scan and the rest is copied
				// as is.
				i = text.indexOf('\'', i + 1);
				if (i < 0) {
					break;
				}
			} else if (c == '@' && i > 0 && (isNameChar(text.charAt(i - 1)) || "\"]`".indexOf(text.charAt(i - 1)) >= 0)) {
				int end = i + 1;
				if (end < text.length() && text.charAt(end) == '"') {
					end = text.indexOf('"', end + 1) + 1;
				} else {
					while (end < text.length() && isNameChar(text.charAt(end))) {
						end++;
					}
				}
				int start = i, dots = 0;
				// Walks back over the name: dotted parts, quoted or bracketed parts and path
				// separators, never into text already copied.
				while (start > copied) {
					char p = text.charAt(start - 1);
					if (p == '/' || p == '\\') {
						start--;
					} else if ("\"]`".indexOf(p) >= 0) {
						int open = text.lastIndexOf(p == ']' ? '[' : p, start - 2);
						if (open < copied) {
							break;
						}
						start = open;
					} else if (p == '.') {
						// Dots count the separators in the name; with none, an empty schema is
						// added.
						dots++;
						start--;
					} else if (isNameChar(p)) {
						start--;
					} else {
						break;
					}
				}
				String connection = text.substring(i + 1, end);
				connection = connection.startsWith("\"") ? connection.substring(1, connection.length() - 1) : connection;
				// a file path ("dir/file.csv", quoted or not) is one name
				String part = text.substring(start, i);
				boolean path = part.matches("(?s).*[/\\\\].*");
				String name = path ? "\"" + part.replace("\"", "") + "\"" : part;
				// Example: "t@c" gives "@c"..t, "s.t@c" gives "@c".s.t, "dir/f.csv@c" gives
				// "@c"."dir/f.csv".
				out.append(text, copied, start).append("\"@").append(connection).append(dots == 0 && !path ? "\".." : "\".").append(name);
				copied = end;
				// The loop's i++ then resumes right after the connection.
				i = end - 1;
			}
		}
		// Copies the text after the last rewrite.
		return out.append(text.substring(Math.min(copied, text.length()))).toString();
	}

	private static boolean isNameChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
	}
}
