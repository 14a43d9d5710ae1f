/*
 * Parses CSV records from a file decoded in the options' character set, one record per getNextLine
 * call. Quoting follows the rules SimpleCsvWriter uses, and close closes the underlying reader.
 */
package MITI.util.csv;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** Reads the lines SimpleCsvWriter writes (a quoted value may span lines). */
public class SimpleCsvReader implements Closeable
{
	private final BufferedReader in;
	private final SimpleCsvOptions options;

	public SimpleCsvReader(File file, SimpleCsvOptions options) throws IOException
	{
		this.in = new BufferedReader(new InputStreamReader(new FileInputStream(file), options.getCharset()));
		this.options = options;
	}

	/** The values of the next line, or null at the end of the file. */
	public List<String> getNextLine() throws IOException
	{
		String line = in.readLine();
		if (line == null)
		{
			return null;
		}
		List<String> values = new ArrayList<>();
		StringBuilder v = new StringBuilder();
		boolean quoted = false;
		char q = options.getQuote();
		// At a line end inside quotes the next physical line is read and a '\n' is added. Setting
		// i to -1 restarts at 0, so a line break inside a value always comes back as '\n'.
		for (int i = 0;; i++)
		{
			if (i == line.length())
			{
				if (!quoted)
				{
					break;
				}
				String next = in.readLine();
				if (next == null)
				{
					// A quote still open at the end of the file keeps what was read so far.
					break;
				}
				v.append('\n');
				line = next;
				i = -1;
				continue;
			}
			char c = line.charAt(i);
			// Inside quotes, a doubled quote is one literal quote: "a""b" reads as a"b.
			if (quoted && c == q && i + 1 < line.length() && line.charAt(i + 1) == q)
			{
				v.append(q);
				i++;
			}
			else if (c == q)
			{
				// A quote toggles the quoted state wherever it stands, so x"y,z"w reads as the
				// single value xy,zw.
				quoted = !quoted;
			}
			else if (c == options.getSeparator() && !quoted)
			{
				values.add(v.toString());
				v.setLength(0);
			}
			else
			{
				v.append(c);
			}
		}
		// The last value is always added, so an empty line gives one empty value.
		values.add(v.toString());
		return values;
	}

	@Override
	public void close() throws IOException
	{
		in.close();
	}
}
