package MITI.expression.analyzer.rules;

import MITI.expression.analyzer.engine.MIRParserOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the active token rules of a parser. Flex rules rewrite words of the text before it is
 * read; bison rules name token sequences. normalize(), which the parser applies to statements it
 * cannot read as written, drops the sequences of code 341 (clauses matched and passed over) and
 * writes the others as their replacement text ("LOAD" read as "SELECT", "MINUS" as "EXCEPT", ...).
 */
public abstract class MIRRuleEngine {
	/**
	 * Codes that MIRRuleEngine handles specially: 341 clauses passed over, 353 joins, 287
	 * durations.
	 */
	private static final int SKIPPED = 341, JOIN = 353, DURATION = 287;
	/**
	 * Each entry is {Pattern, replacement string}; the entries are applied in the order they were
	 * added.
	 */
	private final List<Object[]> flexRules = new ArrayList<>();
	private final List<Pattern> skipRules = new ArrayList<>();
	private final List<Object[]> replaceRules = new ArrayList<>();

	protected abstract void loadRules(MIRParserOptions options);

	protected abstract int getBisonCode(int flexCode);

	/**
	 * Clearing first means that loading with other options keeps no rules from the previous load.
	 */
	public void load(MIRParserOptions options) {
		flexRules.clear();
		skipRules.clear();
		replaceRules.clear();
		loadRules(options);
	}

	protected void ADD_ALL_BISON_RULES(MIRBisonRule[] rules) {
		for (MIRBisonRule rule : rules) {
			// a join named without replacement (code 353: MANY TO ONE JOIN, ANTI JOIN) is read as JOIN, a duration "<INT> DAYS" (287) as its number
			String text = !rule.replacement.isEmpty() ? rule.replacement : rule.code == JOIN ? "JOIN"
					: rule.code == DURATION && rule.pattern.startsWith("<INT>") ? "{1}" : "";
			// single words of code 341 may be names elsewhere, so only clauses of several tokens go
			if (rule.code == SKIPPED && rule.replacement.isEmpty() && (rule.toLineEnd || rule.pattern.trim().contains(" "))) {
				// A rule with toLineEnd also removes the rest of its line, up to but not including
				// the newline.
				skipRules.add(rule.toLineEnd ? Pattern.compile(toRegex(rule.pattern).pattern() + "[^\\n]*", Pattern.CASE_INSENSITIVE) : toRegex(rule.pattern));
			} else if (!text.isEmpty() && !text.equalsIgnoreCase(rule.pattern)
					&& (text.contains("{") || !rule.pattern.matches(".*[()].*"))) {
				// "${n}" (or "{n}") in a replacement is the n-th token of the pattern
				Matcher m = Pattern.compile("\\$?\\{(\\d+)\\}").matcher(text);
				StringBuilder replacement = new StringBuilder();
				int end = 0;
				// Each "${n}" or "{n}" becomes the group reference "$n", and the text around it is
				// quoted so that "$" or "\" stays literal. Because toRegex puts each pattern token
				// in its own group, group n is the n-th token: "<INT> DAYS" with "{1}" leaves only
				// the number.
				for (; m.find(); end = m.end()) {
					replacement.append(Matcher.quoteReplacement(text.substring(end, m.start()))).append('$').append(m.group(1));
				}
				replacement.append(Matcher.quoteReplacement(text.substring(end)));
				replaceRules.add(new Object[] { toRegex(rule.pattern), replacement.toString() });
			}
		}
	}

	protected void ADD_ALL_FLEX_RULES(MIRFlexRule[] rules) {
		for (MIRFlexRule rule : rules) {
			// a word standing for a statement keyword (CV for CREATE VIEW) is one only where a statement starts
			boolean start = rule.replacement.matches("(CREATE|EXEC)\\b.*");
			Pattern p = toRegex(rule.pattern);
			// Leading whitespace is captured as $1 and put back, so only the keyword itself is
			// replaced.
			flexRules.add(new Object[] { start ? Pattern.compile("^(\\s*)" + p.pattern(), Pattern.CASE_INSENSITIVE) : p,
					(start ? "$1" : "") + Matcher.quoteReplacement(rule.replacement) });
		}
	}

	/** Applies the flex rules to the text. */
	public String rewrite(String text) {
		for (Object[] rule : flexRules) {
			// Each rule sees the output of the rules before it, so order matters.
			text = ((Pattern) rule[0]).matcher(text).replaceAll((String) rule[1]);
		}
		return text;
	}

	/** Drops the clauses that the bison rules pass over and writes the others as their replacement. */
	public String normalize(String text) {
		for (Pattern p : skipRules) {
			// A space replaces the clause so the words on either side do not merge.
			text = p.matcher(text).replaceAll(" ");
		}
		for (Object[] rule : replaceRules) {
			// Padding with spaces keeps the replacement from joining with neighbouring words.
			text = ((Pattern) rule[0]).matcher(text).replaceAll(" " + rule[1] + " ");
		}
		return text;
	}

	private static Pattern toRegex(String pattern) {
		StringBuilder regex = new StringBuilder();
		// Every whitespace-separated pattern token becomes one capture group.
		String[] tokens = pattern.trim().split("\\s+");
		for (int i = 0; i < tokens.length; i++) {
			String t = tokens[i];
			// Word tokens start with a letter or digit, or are <KIND> or {A|B} tokens.
			boolean word = Character.isLetterOrDigit(t.charAt(0)) || t.startsWith("<") && t.length() > 2 || t.startsWith("{") && t.length() > 2 && t.contains("|");
			if (i > 0) {
				// Two word tokens need whitespace between them. Next to punctuation it is
				// optional, so "<NAME> (" matches both "f (" and "f(".
				regex.append(word && isWord(tokens[i - 1]) ? "\\s+" : "\\s*");
			} else if (word) {
				// The first word must start at a word boundary, so it cannot match inside a longer
				// word.
				regex.append("\\b");
			}
			regex.append("(");
			if (t.startsWith("{") && t.endsWith("}") && t.contains("|")) {
				regex.append("(?:");
				String[] alternatives = t.substring(1, t.length() - 1).split("\\|");
				for (int j = 0; j < alternatives.length; j++) {
					regex.append(j > 0 ? "|" : "").append(Pattern.quote(alternatives[j]));
				}
				regex.append(")");
			} else if (t.equals("<INT>")) {
				regex.append("\\d+");
			} else if (t.equals("<FLOAT>")) {
				regex.append("\\d+(?:\\.\\d+)?");
			} else if (t.equals("<CONST_STRING>")) {
				regex.append("'(?:[^']|'')*'");
			} else if (t.equals("<EOL>")) {
				regex.append("(?=\\n|$)");
			} else if (t.startsWith("<") && t.endsWith(">") && t.length() > 2) {
				// Any other <KIND> matches a plain identifier or a "", [] or `` quoted name.
				regex.append("(?:[A-Za-z_@#$][\\w@#$]*|\"[^\"]*\"|\\[[^\\]]*\\]|`[^`]*`)");
			} else {
				regex.append(Pattern.quote(t));
			}
			regex.append(")");
			// a last word ends at a word boundary ("<INT> {DAY|...}" is not the start of "30 DAYS")
			if (i == tokens.length - 1 && Character.isLetterOrDigit(t.charAt(t.length() - (t.endsWith("}") && t.contains("|") ? 2 : 1)))) {
				regex.append("\\b");
			}
		}
		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
	}

	/**
	 * True when the token ends in a letter or digit, or is a <KIND> or {A|B} token.
	 */
	private static boolean isWord(String token) {
		char c = token.charAt(token.length() - 1);
		return Character.isLetterOrDigit(c) || c == '>' && token.length() > 2 || c == '}' && token.contains("|");
	}
}
