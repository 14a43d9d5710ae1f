/*
 * Recognizes LookML tokens with regular expressions. The is...Token methods test a whole string,
 * and the get...Name methods return the captured name. quoteTokens rewrites a full SQL text in one
 * scan, using TOKEN, the three patterns joined as alternatives.
 */
package MITI.bridges.looker.Import;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The LookML tokens in field SQL: fields "${view.field}" (and "${TABLE}", the view's table),
 * parameters "{% parameter name %}" or "{{ name._parameter_value }}", constants "@{name}".
 */
public class CustomExpressionParser {
    private static final Pattern FIELD = Pattern.compile("\\$\\{\\s*([^{}]+?)\\s*\\}");
    private static final Pattern PARAMETER = Pattern.compile("\\{%\\s*parameter\\s+([\\w.]+)\\s*%\\}|\\{\\{\\s*([\\w.]+?)\\._parameter_value\\s*\\}\\}");
    private static final Pattern CONSTANT = Pattern.compile("@\\{\\s*(\\w+)\\s*\\}");
    /**
     * Capture groups in TOKEN: 1 is a field, 2 and 3 are the two parameter forms, and 4 is a
     * constant.
     */
    private static final Pattern TOKEN = Pattern.compile(FIELD.pattern() + "|" + PARAMETER.pattern() + "|" + CONSTANT.pattern());
    private static final String TABLE = "${TABLE}";

    public static boolean isFieldToken(String s) {
        // "${TABLE}" matches FIELD but is excluded by exact text, so "${ TABLE }" with spaces
        // still counts as a field token.
        return !TABLE.equals(s) && FIELD.matcher(s).matches();
    }

    public static String getFieldName(String s) {
        return group(FIELD.matcher(s));
    }

    public static boolean isParameterToken(String s) {
        return PARAMETER.matcher(s).matches();
    }

    public static String getParameterName(String s) {
        // Returns whichever PARAMETER alternative captured: "{% parameter p %}" gives "p", and "{{
        // view.p._parameter_value }}" gives "view.p".
        return group(PARAMETER.matcher(s));
    }

    public static boolean isConstantToken(String s) {
        return CONSTANT.matcher(s).matches();
    }

    /** The SQL with each token in double quotes (unless quoted already), so the SQL parser reads it as a name. */
    public static String quoteTokens(String sql) {
        Matcher m = TOKEN.matcher(sql);
        StringBuilder sb = new StringBuilder();
        int last = 0;
        while (m.find()) {
            // Only the character just before the token is checked; for example, "x = ${v.f}"
            // becomes "x = \"${v.f}\"", while "\"${v.f}\"" is left unchanged.
            boolean quoted = m.start() > 0 && "\"`".indexOf(sql.charAt(m.start() - 1)) >= 0;
            sb.append(sql, last, m.start()).append(quoted ? m.group() : "\"" + m.group() + "\"");
            last = m.end();
        }
        // Appends the text after the last token; with no tokens, the SQL comes back unchanged.
        return sb.append(sql.substring(last)).toString();
    }

    private static String group(Matcher m) {
        // Returns null when the whole string does not match, or when no group captured.
        if (!m.matches())
            return null;
        for (int i = 1; i <= m.groupCount(); i++)
            if (m.group(i) != null)
                return m.group(i);
        return null;
    }
}
