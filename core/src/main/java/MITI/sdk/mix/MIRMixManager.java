package MITI.sdk.mix;

import MITI.MIRException;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRMix;
import MITI.sdk.MIRModel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;

/**
 * Writes models to XML model files and reads them back. A directory-structure model goes to the
 * multi-model file; the model of each of its contents goes to a file of its own beside it.
 */
public class MIRMixManager
{
	static final String MODEL_FILE = "Model.xml", MULTI_MODEL_FILE = "MultiModel.xml";

	protected File file;
	protected final byte mode;
	/**
	 * Names taken by contents; never cleared, even when the location changes.
	 */
	private final Set<String> contentFiles = new HashSet<>();

	public MIRMixManager(File file)
	{
		this(file, (byte) 0);
	}

	public MIRMixManager(File file, byte mode)
	{
		this.file = file;
		this.mode = mode;
	}

	/** The model file of a location: the file itself, or Model.xml in a folder. */
	public static File getModelFile(File location)
	{
		// A path that does not exist is not a directory, so it is taken as the file.
		return location.isDirectory() ? new File(location, MODEL_FILE) : location;
	}

	public static String getModelFile(String location)
	{
		return getModelFile(new File(location)).getPath();
	}

	/** The multi-model file of a location: the file itself, or MultiModel.xml in a folder. */
	public static File getMultiModelFile(File location)
	{
		return location.isDirectory() ? new File(location, MULTI_MODEL_FILE) : location;
	}

	public static String getMultiModelFile(String location)
	{
		return getMultiModelFile(new File(location)).getPath();
	}

	public File getMultiModelFile()
	{
		return getMultiModelFile(file);
	}

	/** The file of the model of a content, beside the multi-model file; named once, kept by the content. */
	public File getFile(MIRContent content)
	{
		String name = MIRMix.fileName(content);
		if (name.isEmpty())
		{
			// Starts past the count of taken names and skips names in use: with three taken it
			// tries Model00004.xml, then Model00005.xml. Unique only among names this manager
			// knows.
			for (int i = contentFiles.size() + 1; name.isEmpty() || contentFiles.contains(name); i++)
				name = String.format("Model%05d.xml", i);
			// Stored on the content, so later calls give the same file.
			MIRMix.fileName(content, name);
		}
		contentFiles.add(name);
		File dir = getMultiModelFile().getAbsoluteFile().getParentFile();
		return new File(dir, name);
	}

	public void writeFile(File file, MIRModel model) throws MIRException
	{
		// Set first, since the directory-structure save finds its files from it.
		this.file = file;
		if (model instanceof MIRDirectoryStructureModel)
			saveDirectoryStructure((MIRDirectoryStructureModel) model);
		else
			MIRMix.write(file, model);
	}

	public MIRModel readFile(File file) throws MIRException
	{
		this.file = file;
		MIRModel model = (MIRModel) MIRMix.read(file, null);
		if (model instanceof MIRDirectoryStructureModel)
			register((MIRDirectoryStructureModel) model);
		return model;
	}

	/** Writes the directory structure to the multi-model file, and each model it holds to the file of its content. */
	public void saveDirectoryStructure(MIRDirectoryStructureModel model) throws MIRException
	{
		// Registered before naming, so unnamed contents never get a name another content holds.
		register(model);
		// Contents without a model are skipped and their files left untouched.
		for (MIRContent content : MIRMix.contents(model))
			if (content.getModel() != null)
				saveModel(content);
		// Written last, after saveModel has stored new file names on the contents.
		MIRMix.write(getMultiModelFile(), model);
	}

	public MIRDirectoryStructureModel loadDirectoryStructure() throws MIRException
	{
		// The location then becomes the multi-model file itself, which still resolves to the same
		// file.
		return (MIRDirectoryStructureModel) readFile(getMultiModelFile());
	}

	public void saveModel(MIRContent content) throws MIRException
	{
		saveModel(content, getFile(content));
	}

	public void saveModel(MIRContent content, File file) throws MIRException
	{
		if (content.getModel() == null)
			throw new MIRException("The content " + content.getName() + " holds no model");
		MIRMix.write(file, content.getModel());
	}

	/** Writes the model of the content to its file as it is so far; the content keeps the model (callers fill it further, or remove it). */
	public void savePartialModel(MIRContent content) throws MIRException
	{
		saveModel(content);
	}

	/** Takes a model file written before (a cached one) as the model of the content; gives the file it now has. */
	public File copyModel(MIRContent content, File from) throws MIRException
	{
		try
		{
			File to = getFile(content);
			to.getAbsoluteFile().getParentFile().mkdirs();
			// An existing target file is overwritten.
			return Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING).toFile();
		}
		catch (IOException e)
		{
			throw new MIRException("Cannot copy the model file " + from + ": " + e.getMessage(), e);
		}
	}

	/** The model of the content: the one it holds, or else the one read from its file. */
	public MIRModel loadModel(MIRContent content) throws MIRException
	{
		// Read once and attached, so later calls read nothing. An unnamed content is first given a
		// new name and read from that.
		if (content.getModel() == null)
			content.addModel((MIRModel) MIRMix.read(getFile(content), null));
		return content.getModel();
	}

	private void register(MIRDirectoryStructureModel model)
	{
		// Keeps getFile from handing out these names again.
		for (MIRContent content : MIRMix.contents(model))
			if (!MIRMix.fileName(content).isEmpty())
				contentFiles.add(MIRMix.fileName(content));
	}
}
