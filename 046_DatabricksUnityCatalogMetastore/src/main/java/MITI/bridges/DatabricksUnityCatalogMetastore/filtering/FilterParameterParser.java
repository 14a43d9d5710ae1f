package MITI.bridges.DatabricksUnityCatalogMetastore.filtering;

import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterParser.FilterItem;
import MITI.bridges.sqlfilter.SqlFilterParser.FilterOperatorType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A catalog, schema or table filter parameter (see SqlFilterParser for its syntax). A condition may
 * be qualified (catalog.schema.table): it is matched against the last parts of the object's path.
 * An empty filter keeps everything; else an object is kept when it matches an including condition
 * (if there is any) and no excluding one.
 */
public class FilterParameterParser {
	private final List<Pattern[]> includes = new ArrayList<>();
	private final List<Pattern[]> excludes = new ArrayList<>();

	public void parse(String filter, FilterType type) {
		// Each parse replaces the previous conditions.
		includes.clear();
		excludes.clear();
		for (FilterItem item : new SqlFilterParser(filter).getFilterItems()) {
			FilterOperatorType op = item.getOperator();
			boolean like = op == FilterOperatorType.LIKE || op == FilterOperatorType.NOT_LIKE;
			boolean regexp = op == FilterOperatorType.REGEXP || op == FilterOperatorType.NOT_REGEXP;
			// a regular expression names the last part only (its dots are its own)
			String[] parts = regexp ? new String[] { item.getCondition() } : item.getCondition().split("\\.");
			// Keeps at most as many parts as the filter's depth (ordinal plus one), e.g. a TABLE
			// filter "a.b.c.d" keeps b, c and d.
			Pattern[] patterns = new Pattern[Math.min(parts.length, type.ordinal() + 1)];
			for (int i = 0; i < patterns.length; i++) {
				// Takes the last parts, so extra leading qualifiers are ignored.
				String part = parts[parts.length - patterns.length + i];
				// For LIKE, % becomes .* and _ becomes one character, and the rest stays literal,
				// e.g. "ab%" becomes \Qab\E.*\Q\E.
				String regex = regexp ? part : like ? Pattern.quote(part).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q") : Pattern.quote(part);
				// Unquoted names match in any case; quoted ones match exactly.
				patterns[i] = Pattern.compile(regex, item.isQuoted() ? 0 : Pattern.CASE_INSENSITIVE);
			}
			(item.getOperator().isNegative() ? excludes : includes).add(patterns);
		}
	}

	/** Whether the object of that path (the table, or schema and table, may be null) passes the filter. */
	public boolean match(String catalog, String schema, String table) {
		List<String> path = new ArrayList<>();
		for (String name : new String[] { catalog, schema, table })
			if (name != null)
				path.add(name);
		// Matching an include is required only when there are includes.
		if (!includes.isEmpty() && includes.stream().noneMatch(p -> matches(p, path)))
			return false;
		return excludes.stream().noneMatch(p -> matches(p, path));
	}

	private static boolean matches(Pattern[] patterns, List<String> path) {
		// A condition with more parts than the object's path never matches, e.g. schema.table
		// against a catalog alone.
		if (patterns.length > path.size())
			return false;
		for (int i = 0; i < patterns.length; i++)
			if (!patterns[i].matcher(path.get(path.size() - patterns.length + i)).matches())
				return false;
		return true;
	}
}
