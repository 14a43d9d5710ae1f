package MITI.EtlBridgeLib.parameterProcessor;

import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRParameterDefinition;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the parameter files of a folder tree (YAML: .yaml/.yml, INI: .ini/.prm/.txt) into
 * parameter definitions of parameter models: a file's parameters go to the models named as the
 * file (folders under the root and the file name are its descriptor).
 */
public class ParameterFileReader
{
	/** Where a parameter file is: its folders under the root and its name without extension. */
	public static class ParameterFileDescriptor
	{
		public final List<String> relativeFolders = new ArrayList<String>();
		public final String fileName;

		public ParameterFileDescriptor(String relativePath, String fileName)
		{
			// Splits on / or \ and drops empty parts, so "" gives no folders and "a//b" gives a
			// and b.
			for (String folder : relativePath.split("[/\\\\]"))
			{
				if (!folder.isEmpty())
				{
					relativeFolders.add(folder);
				}
			}
			this.fileName = fileName;
		}
	}

	public void readModelParameters(Set<MIRDiModel> models, File root)
	{
		// A missing root, or one that is not a folder, reads nothing.
		File[] files = root == null ? null : root.listFiles();
		if (files == null)
		{
			return;
		}
		// Files are read in name order, so a later file's value for the same parameter wins.
		Arrays.sort(files);
		for (File file : files)
		{
			read(models, root, file);
		}
	}

	private void read(Set<MIRDiModel> models, File root, File file)
	{
		if (file.isDirectory())
		{
			File[] files = file.listFiles();
			Arrays.sort(files);
			for (File f : files)
			{
				read(models, root, f);
			}
			return;
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// The extension is compared in lower case, so ".INI" is read as well. Files with no dot or
		// another extension are skipped.
		String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
		IParameterFile format = extension.equals("yaml") || extension.equals("yml") ? new YamlParameterFile()
			: extension.equals("ini") || extension.equals("prm") || extension.equals("txt") ? new INIParameterFile() : null;
		if (format == null)
		{
			return;
		}
		// Each file gets a fresh model. Only the target parameter models collect values across
		// files.
		ParameterModel model = new ParameterModel();
		try (InputStream in = Files.newInputStream(file.toPath()))
		{
			format.read(in, model);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		// The parent folder relative to the root, e.g. root/a/b/x.ini gives "a/b" with the
		// platform's separator.
		String folder = root.toPath().relativize(file.getParentFile().toPath()).toString();
		// dot is not negative here, because a file without an extension has no format and returned
		// above. A name such as ".ini" gives an empty file name, which targets every model.
		onParameterModelRead(new ParameterFileDescriptor(folder, name.substring(0, dot)), model, models);
	}

	/** Gives each parameter of the model (root and all domains) to the parameter models it is for. */
	protected void onParameterModelRead(ParameterFileDescriptor descriptor, IParameterModel model, Collection<MIRDiModel> models)
	{
		for (IParameter parameter : model.getParameters())
		{
			processParameter(descriptor, parameter, getTargetModels(descriptor, parameter, models));
		}
		for (IDomain domain : model.getDomains())
		{
			onDomainRead(descriptor, domain, models);
		}
	}

	private void onDomainRead(ParameterFileDescriptor descriptor, IDomain domain, Collection<MIRDiModel> models)
	{
		for (IParameter parameter : domain.getParameters())
		{
			processParameter(descriptor, parameter, getTargetModels(descriptor, parameter, models));
		}
		for (IDomain d : domain.getDomains())
		{
			onDomainRead(descriptor, d, models);
		}
	}

	/** The models named as the file (made when none is), every model for a file without name. */
	protected Collection<MIRDiModel> getTargetModels(ParameterFileDescriptor descriptor, IParameter parameter, Collection<MIRDiModel> models)
	{
		// Keeps the order of the given models.
		Set<MIRDiModel> targets = new LinkedHashSet<MIRDiModel>();
		for (MIRDiModel model : models)
		{
			if (descriptor.fileName.isEmpty() || model.getName().equals(descriptor.fileName))
			{
				targets.add(model);
			}
		}
		// A new model is added to the caller's collection, so later files with that name reuse it.
		if (targets.isEmpty() && !descriptor.fileName.isEmpty())
		{
			MIRDiModel model = new MIRDiModel();
			model.setName(descriptor.fileName);
			models.add(model);
			targets.add(model);
		}
		return targets;
	}

	/** Sets the parameter's definition in each model, adding it where missing. */
	protected void processParameter(ParameterFileDescriptor descriptor, IParameter parameter, Collection<MIRDiModel> models)
	{
		for (MIRDiModel model : models)
		{
			// A new definition for each model, so no definition object is shared between models.
			MIRParameterDefinition definition = createParameterDefinition(descriptor, parameter);
			MIRParameterDefinition existing = model.getParameterDefinition(definition.getName());
			if (existing == null)
			{
				model.addParameterDefinition(definition);
			}
			else
			{
				// Only the value is replaced; the existing description stays.
				existing.setValue(definition.getValue());
			}
		}
	}

	/**
	 * Hook for subclasses, which may use the descriptor to qualify the name; here the name is kept
	 * as it is.
	 */
	protected String getParameterName(ParameterFileDescriptor descriptor, IParameter parameter)
	{
		return parameter.getName();
	}

	protected MIRParameterDefinition createParameterDefinition(ParameterFileDescriptor descriptor, IParameter parameter)
	{
		MIRParameterDefinition definition = new MIRParameterDefinition();
		definition.setName(getParameterName(descriptor, parameter));
		// A null value is stored as an empty string.
		definition.setValue(parameter.getValue() == null ? "" : parameter.getValue());
		definition.setDescription(parameter.getDescription());
		return definition;
	}
}
