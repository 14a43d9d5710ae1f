/*
 * Reads and writes INI files through the base writer. Reading trims each UTF-8 line and tracks the
 * current section, so each name-value line goes to that section, or to the model root before any
 * header. Writing drops all indentation, so nested domains come out as flat sections.
 */
package MITI.EtlBridgeLib.parameterProcessor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * The INI parameter file: "[domain]" starts a domain, "name=value" lines (the delimiter can be
 * set for all files) are its parameters; lines starting with ';' or '#' are comments.
 */
public class INIParameterFile extends BasicParameterFile implements IParameterFile
{
	/**
	 * This field is static, so a changed delimiter applies to every instance, for reading and
	 * writing alike.
	 */
	private static String delimiter = "=";

	public static void setDelimiter(String value)
	{
		delimiter = value == null || value.isEmpty() ? "=" : value;
	}

	@Override
	public void read(InputStream in, IParameterModel model)
	{
		IDomain domain = null;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
		{
			for (String line; (line = reader.readLine()) != null;)
			{
				String t = line.trim();
				if (t.isEmpty() || t.startsWith(";") || t.startsWith("#"))
				{
					continue;
				}
				if (t.startsWith("[") && t.endsWith("]"))
				{
					String name = t.substring(1, t.length() - 1).trim();
					// A repeated section header reuses the domain already made, so the parameters
					// of both sections merge into one domain.
					domain = model.getDomain(name);
					if (domain == null)
					{
						domain = model.createDomain(name, "");
						model.addDomain(domain);
					}
				}
				else if (t.indexOf(delimiter) > 0)
				{
					// Only the first delimiter splits the line, so "a=b=c" gives name "a" and
					// value "b=c". A line that starts with the delimiter or lacks it is skipped.
					int i = t.indexOf(delimiter);
					IParameter p = model.createParameter(t.substring(0, i).trim(), t.substring(i + delimiter.length()).trim());
					if (domain == null)
					{
						model.addParameter(p);
					}
					else
					{
						domain.addParameter(p);
					}
				}
			}
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void write(IParameterModel model, PrintWriter out)
	{
		super.write(model, out);
	}

	@Override
	protected void printDomainName(PrintWriter out, String domainName)
	{
		out.println("[" + domainName + "]");
	}

	@Override
	protected void printParameterName(PrintWriter out, String parameterName)
	{
		out.print(parameterName + delimiter);
	}

	@Override
	protected String printValue(Object value, int baseIndent)
	{
		// Line breaks become spaces so each value stays on its own line; "a\nb" is written as "a
		// b".
		return String.valueOf(value).replace("\n", " ");
	}

	@Override
	protected String getIndentString(int indent)
	{
		return "";
	}
}
