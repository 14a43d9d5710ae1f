/*
 * Walks the model tree and leaves the printing of names and values to subclasses. write handles
 * the root parameters first, then each domain recursively, with every nested level one indent step
 * deeper. The writer is flushed but left open for the caller to close.
 */
package MITI.EtlBridgeLib.parameterProcessor;

import java.io.PrintWriter;

/** Writes a parameter model through the format's hooks: root parameters first, then each domain with its content indented. */
public abstract class BasicParameterFile
{
	protected abstract void printDomainName(PrintWriter out, String domainName);

	protected abstract void printParameterName(PrintWriter out, String parameterName);

	protected abstract String printValue(Object value, int baseIndent);

	public void write(IParameterModel model, PrintWriter out)
	{
		for (IParameter p : model.getParameters())
		{
			printParameter(out, p, 0);
		}
		for (IDomain d : model.getDomains())
		{
			printDomain(out, d, 0);
		}
		out.flush();
	}

	private void printDomain(PrintWriter out, IDomain domain, int indent)
	{
		out.print(getIndentString(indent));
		printDomainName(out, domain.getName());
		// A domain without a name adds no level, so its contents sit at the same indent as its own
		// line.
		int inner = isNullOrEmpty(domain.getName()) ? indent : indent + 1;
		for (IParameter p : domain.getParameters())
		{
			printParameter(out, p, inner);
		}
		for (IDomain d : domain.getDomains())
		{
			printDomain(out, d, inner);
		}
	}

	private void printParameter(PrintWriter out, IParameter parameter, int indent)
	{
		out.print(getIndentString(indent));
		printParameterName(out, parameter.getName());
		// A null value is passed as an empty string, so printValue never receives null; its result
		// ends the line.
		out.println(printValue(parameter.getValue() == null ? "" : parameter.getValue(), indent));
	}

	protected String getIndentString(int indent)
	{
		// Gives two spaces per level and none for a negative level, so level 2 gives four spaces.
		return "  ".repeat(Math.max(0, indent));
	}

	protected boolean isNullOrEmpty(String s)
	{
		return s == null || s.isEmpty();
	}
}
