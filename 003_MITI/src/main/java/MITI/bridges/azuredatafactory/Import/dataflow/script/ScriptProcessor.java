/*
 * Turns a data flow script into a DFSMetadata holding its parameters and one script object per
 * statement. processScript strips carriage returns, reads an optional leading parameters{...}
 * block into DFSParameter entries, and cuts the rest into statements that each end at "~> id". For
 * each statement it takes the first function name, asks ScriptObjType for a new object of that
 * kind, and lets the object fill itself through setFrom. An object that refuses is logged as a
 * warning and dropped. split and statements scan text the same way: a single quote toggles
 * quoting, and a separator only counts outside quotes at bracket depth zero.
 */
package MITI.bridges.azuredatafactory.Import.dataflow.script;

import MITI.bridges.azuredatafactory.Import.dataflow.script.obj.*;
import MITI.messages.MIRMircrosoftAzureDataFactory.MBI_ADF;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a data flow script: its parameters{...} block and its statements, each
 * "[inputs] function(parameters) ~> id".
 */
public class ScriptProcessor {

	/**
	 * Binds each function name to a factory. Matching in get is exact and case-sensitive, so any
	 * name not listed falls through to UNKNOWN and becomes a GenericScriptObj.
	 */
	public enum ScriptObjType {
		SOURCE("source", SourceScriptObj::new), SINK("sink", SinkScriptObj::new), FILTER("filter", FilterScriptObj::new),
		JOIN("join", JoinScriptObj::new), DERIVE("derive", DeriveScriptObj::new), SORT("sort", SortScriptObj::new),
		SPLIT("split", SplitScriptObj::new), EXISTS("exists", ExistsScriptObj::new), UNION("union", UnionScriptObj::new),
		LOOKUP("lookup", LookupScriptObj::new), AGGREGATE("aggregate", AggregateScriptObj::new),
		SELECT("select", SelectScriptObj::new), UNKNOWN("", GenericScriptObj::new);

		private final String typeText;
		/**
		 * Called once per statement, so every statement gets its own fresh object.
		 */
		private final Supplier<BasicScriptObj> factory;

		ScriptObjType(String typeText, Supplier<BasicScriptObj> factory) {
			this.typeText = typeText;
			this.factory = factory;
		}

		public String getTypeText() {
			return typeText;
		}

		static ScriptObjType get(String function) {
			for (ScriptObjType t : values())
				if (t.typeText.equals(function))
					return t;
			return UNKNOWN;
		}
	}

	/** A data flow parameter: "name as type (default)". */
	public static class DFSParameter {
		private final String name, typeName, valueText;

		DFSParameter(String name, String typeName, String valueText) {
			this.name = name;
			this.typeName = typeName;
			this.valueText = valueText;
		}

		public String getName() { return name; }
		public String getTypeName() { return typeName; }
		public String getValueText() { return valueText; }
	}

	public static class DFSMetadata {
		List<DFSParameter> parameters = new ArrayList<>();
		List<BasicScriptObj> objects = new ArrayList<>();

		public List<DFSParameter> getParameters() { return parameters; }
		public List<BasicScriptObj> getObjects() { return objects; }
	}

	/**
	 * Anchored at the start of the text, so the block is found only when it comes first. The lazy
	 * group ends at the first closing brace after "parameters {".
	 */
	private static final Pattern PARAMETERS = Pattern.compile("(?s)^\\s*parameters\\s*\\{(.*?)\\}");
	/**
	 * Reads "limit as integer (10)" as name limit, type integer, value 10. The type may carry
	 * brackets such as string[], and the parenthesized default is optional.
	 */
	private static final Pattern PARAMETER = Pattern.compile("(?s)^\\s*(\\w+)\\s+as\\s+([\\w\\[\\]]+)\\s*(?:\\((.*)\\))?\\s*$");
	/**
	 * Finds the first identifier followed by "(". For "a, b join(x == y) ~> j" that is join, and
	 * for "source(output(...)) ~> s" it is source, not output.
	 */
	private static final Pattern FUNCTION = Pattern.compile("([A-Za-z]\\w*)\\s*\\(");

	public static DFSMetadata processScript(String script) throws Exception {
		DFSMetadata metadata = new DFSMetadata();
		String text = script.replace("\r", "");
		Matcher m = PARAMETERS.matcher(text);
		if (m.find()) {
			for (String line : split(m.group(1), ','))
				addParameter(metadata, line);
			// Cuts the block away so the statement scan never sees the parameter text.
			text = text.substring(m.end());
		}
		for (String statement : statements(text)) {
			Matcher f = FUNCTION.matcher(statement);
			// A statement with no function call is skipped without a warning.
			if (!f.find())
				continue;
			BasicScriptObj obj = ScriptObjType.get(f.group(1)).factory.get();
			if (obj.setFrom(statement))
				metadata.objects.add(obj);
			else
				MBI_ADF.WARNING_SCRIPT_FUNCTION.log(statement);
		}
		return metadata;
	}

	private static void addParameter(DFSMetadata metadata, String line) {
		Matcher p = PARAMETER.matcher(line);
		// A line that does not match the "name as type" form is dropped silently.
		if (p.matches()) {
			// A missing default becomes the empty string. Quotes are removed only when they
			// enclose the whole value, so "'abc'" gives abc, while a lone "'" is left as it is.
			String value = p.group(3) == null ? "" : p.group(3).trim();
			if (value.length() > 1 && value.startsWith("'") && value.endsWith("'"))
				value = value.substring(1, value.length() - 1);
			metadata.parameters.add(new DFSParameter(p.group(1), p.group(2), value));
		}
	}

	/** Splits at the separator where it stands outside quotes and brackets. */
	private static List<String> split(String text, char separator) {
		List<String> parts = new ArrayList<>();
		int depth = 0, start = 0;
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\'')
				quoted = !quoted;
			else if (!quoted && (c == '(' || c == '{' || c == '['))
				depth++;
			else if (!quoted && (c == ')' || c == '}' || c == ']'))
				depth--;
			else if (!quoted && depth == 0 && c == separator) {
				parts.add(text.substring(start, i));
				start = i + 1;
			}
		}
		// The tail after the last separator is always added, so empty text gives one empty part.
		// "a, b" gives "a" and " b", untrimmed, which addParameter's pattern tolerates.
		parts.add(text.substring(start));
		return parts;
	}

	/** The statements, each ending with "~> id" (an id may list outputs: id@(a, b)); line breaks become blanks. */
	private static List<String> statements(String text) {
		List<String> result = new ArrayList<>();
		int depth = 0, start = 0;
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Only parentheses are counted here, so a "~>" inside parentheses is not taken as a
			// statement end.
			if (c == '\'')
				quoted = !quoted;
			else if (!quoted && c == '(')
				depth++;
			else if (!quoted && c == ')')
				depth--;
			else if (!quoted && depth == 0 && text.startsWith("~>", i)) {
				int end = i + 2;
				// Skips the blanks after "~>", then takes the id characters (letters, digits, _
				// and @).
				while (end < text.length() && Character.isWhitespace(text.charAt(end)))
					end++;
				while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_' || text.charAt(end) == '@'))
					end++;
				// For "~> sp@(a, b)" the id loop stops at "(" right after "@", so the end jumps
				// past the next ")" and the statement keeps its full output list.
				if (end < text.length() && text.charAt(end) == '(' && text.charAt(end - 1) == '@')
					end = text.indexOf(')', end) + 1;
				// Each line break, with the blanks around it, collapses to a single space, so
				// statements that span lines read as one line.
				result.add(text.substring(start, end).replaceAll("\\s*\n\\s*", " ").trim());
				// Resumes after the id. The decrement offsets the loop's increment, and any text
				// after the last "~>" is never returned.
				start = i = end;
				i--;
			}
		}
		return result;
	}
}
