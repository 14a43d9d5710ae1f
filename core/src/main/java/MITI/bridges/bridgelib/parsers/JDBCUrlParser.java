package MITI.bridges.bridgelib.parsers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the parts of a JDBC URL: jdbc:sub://host[:port][/database][?|;name=value...]. */
public class JDBCUrlParser
{
	private static final Pattern URL = Pattern.compile("jdbc:([^:]+):(?://([^/?;]*))?/?([^?;]*)[?;]?(.*)", Pattern.CASE_INSENSITIVE);
	private static final Pattern DATABASE = Pattern.compile("(?:^|[&;])(?:db|database|databaseName)=([^&;]*)", Pattern.CASE_INSENSITIVE);

	private final String url;

	public JDBCUrlParser(String url)
	{
		this.url = url == null ? "" : url.trim();
	}

	/** The database named by a db/database/databaseName property, else by the path; quotes and URL encoding removed; null if none. */
	public String getDatabaseName()
	{
		Matcher m = URL.matcher(url);
		if (!m.matches())
		{
			return null;
		}
		Matcher p = DATABASE.matcher(m.group(4));
		// A property wins over the path.
		String name = p.find() ? p.group(1) : m.group(3);
		if (name == null || name.isEmpty())
		{
			return null;
		}
		// URLDecoder also turns '+' into a space.
		name = URLDecoder.decode(name, StandardCharsets.UTF_8);
		return name.length() > 1 && name.startsWith("\"") && name.endsWith("\"") ? name.substring(1, name.length() - 1) : name;
	}
}
