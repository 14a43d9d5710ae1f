/*
 * Formats each Map record as one single-line JSON object of string keys and values; any other
 * record gets the plain text format of TextDataSampler.
 */
package MITI.dataquality;

import java.util.Date;
import java.util.Map;

/** The sample of a JSON object: each record offered becomes one JSON object of its paths and values. */
public class JsonDataSampler extends TextDataSampler
{
	public JsonDataSampler(int limit, Date date)
	{
		super(limit, date);
	}

	private static String quote(String s)
	{
		// Backslashes are escaped first so the backslashes added for quotes and newlines are not
		// doubled; a null becomes the unquoted literal null, and a"b becomes "a\"b".
		return s == null ? "null" : '"' + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + '"';
	}

	@Override
	protected String format(Object record)
	{
		if (!(record instanceof Map))
		{
			return super.format(record);
		}
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<?, ?> e : ((Map<?, ?>) record).entrySet())
		{
			Object key = e.getKey();
			// Length above 1 means an entry already follows the opening brace. Example:
			// {["a","b"]: 1, "c": null} becomes {"a.b":"1","c":null}.
			sb.append(sb.length() > 1 ? "," : "").append(quote(key instanceof String[] ? String.join(".", (String[]) key) : String.valueOf(key)))
				.append(':').append(quote(e.getValue() == null ? null : String.valueOf(e.getValue())));
		}
		return sb.append('}').toString();
	}
}
