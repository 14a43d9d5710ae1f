/*
 * Writes one CSV record per printLine call, ended by "\r\n", in the options' character set. The
 * file is created or truncated on construction, and close flushes and closes the stream.
 */
package MITI.util.csv;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/** Writes CSV lines; a value holding the separator, a quote or a line break is quoted. */
public class SimpleCsvWriter implements Closeable
{
	private final Writer out;
	private final SimpleCsvOptions options;

	public SimpleCsvWriter(File file, SimpleCsvOptions options) throws IOException
	{
		this.out = new OutputStreamWriter(new FileOutputStream(file), options.getCharset());
		this.options = options;
	}

	public void printLine(String... values) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		String q = String.valueOf(options.getQuote());
		for (int i = 0; i < values.length; i++)
		{
			// A null value is written as an empty field and reads back as "".
			String v = values[i] == null ? "" : values[i];
			if (i > 0)
			{
				sb.append(options.getSeparator());
			}
			// For example a,b becomes "a,b", and He said "hi" becomes "He said ""hi""", with each
			// quote doubled inside the quotes.
			if (v.indexOf(options.getSeparator()) >= 0 || v.contains(q) || v.indexOf('\n') >= 0 || v.indexOf('\r') >= 0)
			{
				v = q + v.replace(q, q + q) + q;
			}
			sb.append(v);
		}
		out.write(sb.append("\r\n").toString());
	}

	public void printLine(java.util.List<String> values) throws IOException
	{
		printLine(values.toArray(new String[0]));
	}

	@Override
	public void close() throws IOException
	{
		out.close();
	}
}
