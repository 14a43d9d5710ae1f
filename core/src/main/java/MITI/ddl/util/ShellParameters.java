package MITI.ddl.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replaces the shell parameters of a script (found by a LiteralMatcher) by their known values;
 * unknown parameters stay as written. Every parameter found is recorded with its value ("" when
 * unknown).
 */
public class ShellParameters
{
	private final String script;
	private final LiteralMatcher matcher;
	private final Map<String, String> variables;
	private final Map<String, String> substitutions = new LinkedHashMap<String, String>();

	public ShellParameters(String script, LiteralMatcher matcher, Map<String, String> variables)
	{
		this.script = script;
		this.matcher = matcher;
		// With no variables, every parameter is recorded with "" and the script comes back
		// unchanged.
		this.variables = variables == null ? new LinkedHashMap<String, String>() : variables;
	}

	public String processShellParameters()
	{
		StringBuilder sb = new StringBuilder();
		int last = 0;
		// Match positions index into script, so the matcher must be built on the same text; their
		// ascending order keeps the copied pieces in place.
		for (LiteralMatcher.Match m : matcher.findMatches())
		{
			String value = variables.get(m.name);
			// A name found several times is recorded once; an unknown name is recorded with "".
			substitutions.put(m.name, value == null ? "" : value);
			if (value != null)
			{
				sb.append(script, last, m.start).append(value);
				last = m.end;
			}
		}
		// Appends the text after the last replaced reference, or the whole script if nothing was
		// replaced.
		return sb.append(script.substring(last)).toString();
	}

	public Map<String, String> getSubstitutions()
	{
		return substitutions;
	}
}
