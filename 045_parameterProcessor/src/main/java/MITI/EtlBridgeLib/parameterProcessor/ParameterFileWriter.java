/*
 * Gathers a model's parameter definitions into a ParameterModel and writes them as a YAML file.
 * Protected hooks choose which definitions are printed, their domain, their name and the file
 * path. By default every definition is printed at the root under its own name, into a file named
 * after the model.
 */
package MITI.EtlBridgeLib.parameterProcessor;

import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRParameterDefinition;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Writes the parameter definitions of a parameter model as a YAML parameter file (under the root, at the model's file path). */
public class ParameterFileWriter
{
	public void printModelParameters(MIRDiModel model, File root)
	{
		ParameterModel parameters = new ParameterModel();
		for (MIRParameterDefinition definition : model.getParameterDefinitions())
		{
			if (!isPrintableParameter(definition))
			{
				continue;
			}
			IParameter parameter = createParameter(definition, parameters);
			String domainName = getDomainName(definition);
			// An empty domain name places the parameter at the root. Any other name creates its
			// domain on first use and reuses it afterwards.
			if (domainName.isEmpty())
			{
				parameters.addParameter(parameter);
				continue;
			}
			IDomain domain = parameters.getDomain(domainName);
			if (domain == null)
			{
				// createDomain(String) exists only on ParameterModel, which is why the local
				// variable has that type rather than the interface.
				domain = parameters.createDomain(domainName);
				parameters.addDomain(domain);
			}
			domain.addParameter(parameter);
		}
		// When nothing passes the filter, no file or folder is created.
		if (parameters.getParameters().isEmpty() && parameters.getDomains().isEmpty())
		{
			return;
		}
		File file = new File(root, getModelFilePath(model) + ".yaml");
		// Creates any missing folders of the target path before the file is opened.
		file.getParentFile().mkdirs();
		// Closing the writer at the end of the block flushes the text and closes the file.
		try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)))
		{
			new YamlParameterFile().write(parameters, out);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	protected String getModelFilePath(MIRDiModel model)
	{
		return model.getName();
	}

	protected boolean isPrintableParameter(MIRParameterDefinition definition)
	{
		return true;
	}

	protected String getDomainName(MIRParameterDefinition definition)
	{
		return "";
	}

	protected String getParameterName(MIRParameterDefinition definition)
	{
		return definition.getName();
	}

	protected IParameter createParameter(MIRParameterDefinition definition, IParameterModel model)
	{
		IParameter parameter = model.createParameter(getParameterName(definition), definition.getValue());
		parameter.setDescription(definition.getDescription());
		return parameter;
	}
}
