package MITI.bridges.azuredatafactory.Import.dataflow.script.obj.parameter;

import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.BasicScriptObj;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One parameter of a script function: "name: value" is named, anything else is positional (no
 * name). A positional parameter that is a whole call such as groupBy(a, b) is a FunctionCall.
 */
public class GenericScriptParameter {
	/**
	 * A colon directly followed by "=" doesn't make the parameter named.
	 */
	private static final Pattern NAMED = Pattern.compile("(?s)^(\\w+)\\s*:(?!=)\\s*(.*)$");
	/**
	 * A word with a parenthesised part running to the end; closesAtEnd checks that the brackets
	 * really pair.
	 */
	private static final Pattern CALL = Pattern.compile("(?s)^(\\w+)\\s*\\((.*)\\)$");

	String name;
	String text;

	GenericScriptParameter(String name, String text) {
		this.name = name;
		this.text = text;
	}

	/** The parameter read from its text; null for an empty text. */
	public static GenericScriptParameter create(String text) {
		if (text == null || text.isEmpty())
			return null;
		Matcher m = NAMED.matcher(text);
		// Named is tested first, so "query: concat(a)" is named and not a FunctionCall.
		if (m.matches())
			return new GenericScriptParameter(m.group(1), m.group(2).trim());
		m = CALL.matcher(text);
		// "f(a) + g(b)" matches CALL, but its first "(" closes before the end, so the parameter
		// stays positional.
		if (m.matches() && closesAtEnd(text, text.indexOf('(')))
			return new FunctionCall(m.group(1), text);
		return new GenericScriptParameter(null, text);
	}

	/** Whether the parenthesis opened at start is closed by the last character. */
	private static boolean closesAtEnd(String text, int start) {
		// Parentheses inside quotes are ignored; a call that never closes gives false.
		int depth = 0;
		boolean quoted = false;
		for (int i = start; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\'')
				quoted = !quoted;
			else if (!quoted && c == '(')
				depth++;
			else if (!quoted && c == ')' && --depth == 0)
				return i == text.length() - 1;
		}
		return false;
	}

	public String getName() {
		return name;
	}

	/** The value as written (for a named parameter, the part after the colon). */
	public String getText() {
		return text;
	}

	/** The value without its enclosing single quotes. */
	public String getUnquotedText() {
		// Strips one pair of single quotes: 'a b' gives a b, while a lone "'" stays.
		return text.length() > 1 && text.startsWith("'") && text.endsWith("'") ? text.substring(1, text.length() - 1) : text;
	}

	/** A positional parameter read as a mapping "target = expression" (or a bare column); null for a named one. */
	public BasicScriptObj.MappingOperation getOperation() {
		return name != null ? null : new BasicScriptObj.MappingOperation(text, BasicScriptObj.MappingOperation.OperationType.Mapping);
	}
}
