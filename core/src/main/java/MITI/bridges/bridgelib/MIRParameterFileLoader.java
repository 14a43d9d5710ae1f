package MITI.bridges.bridgelib;

import MITI.MIRException;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRParameterContext;
import MITI.sdk.MIRParameterDefinition;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Reads a parameter file into a parameter model: a context line ("[section]") selects where the
 * following "name=value" lines go (getContext: the model itself by default, or a parameter context); '#' and ';' start
 * comment lines.
 */
public class MIRParameterFileLoader
{
	private final MIRDiModel parameterModel;
	private final MIRFolderContent folder;

	public MIRParameterFileLoader(MIRDiModel parameterModel, MIRFolderContent folder)
	{
		this.parameterModel = parameterModel;
		this.folder = folder;
	}

	public MIRDiModel getParameterModel()
	{
		return parameterModel;
	}

	public MIRFolderContent getFolder()
	{
		return folder;
	}

	public void load(Reader reader) throws MIRException
	{
		// Lines before any context line go to the model itself.
		MIRElement context = parameterModel;
		try (BufferedReader in = new BufferedReader(reader))
		{
			for (String line; (line = in.readLine()) != null;)
			{
				String t = line.trim();
				// Tested on the trimmed line, so indented '#' and ';' lines are comments too.
				if (t.isEmpty() || t.startsWith("#") || t.startsWith(";"))
				{
					continue;
				}
				if (isContextLine(line))
				{
					// getContext gets the untrimmed line.
					context = getContext(line);
				}
				else if (context != null && t.indexOf('=') > 0)
				{
					// Splits at the first '=', so "a=b=c" sets a to "b=c".
					setParameterValue(context, t.substring(0, t.indexOf('=')), t.substring(t.indexOf('=') + 1));
				}
			}
		}
		catch (IOException e)
		{
			throw new MIRException(e.getMessage(), e);
		}
	}

	protected boolean isContextLine(String line)
	{
		return line.trim().startsWith("[");
	}

	protected MIRElement getContext(String line)
	{
		// By default every section goes to the model. A subclass may return null to skip a
		// section's lines.
		return parameterModel;
	}

	/** Sets (or adds) the parameter of that name in the context (a parameter model or context). */
	protected void setParameterValue(MIRElement context, String name, String value)
	{
		// Any other kind of context is ignored without notice.
		if (!(context instanceof MIRDiModel) && !(context instanceof MIRParameterContext))
		{
			return;
		}
		String n = name.trim();
		MIRParameterDefinition definition = context instanceof MIRDiModel ? ((MIRDiModel) context).getParameterDefinition(n)
			: ((MIRParameterContext) context).getParameterDefinition(n);
		// An unknown name adds a definition. For a known one the value is overwritten, so a later
		// line wins.
		if (definition == null)
		{
			definition = new MIRParameterDefinition();
			definition.setName(n);
			if (context instanceof MIRDiModel)
				((MIRDiModel) context).addParameterDefinition(definition);
			else
				((MIRParameterContext) context).addParameterDefinition(definition);
		}
		definition.setValue(value.trim());
	}
}
