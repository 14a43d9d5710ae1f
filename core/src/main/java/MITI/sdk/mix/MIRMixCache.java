package MITI.sdk.mix;

import MITI.MIRException;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRModel;

import java.io.File;

/** Serves models already written: the directory structure and the models of its contents, each read once. */
public class MIRMixCache
{
	protected final MIRMixManager manager;

	/**
	 * Read on the first call and kept; later calls return it even if the file changes.
	 */
	private MIRDirectoryStructureModel directoryStructure;

	public MIRMixCache(MIRMixManager manager)
	{
		this.manager = manager;
	}

	/** A cache of the model file, multi-model file or folder of models at the given place. */
	public MIRMixCache(File location)
	{
		this(new MIRMixManager(location));
	}

	/**
	 * Not cached. It also moves the manager to that file, so a first loadDirectoryStructure
	 * afterwards reads next to it.
	 */
	public MIRModel readFile(File file) throws MIRException
	{
		return manager.readFile(file);
	}

	public MIRDirectoryStructureModel loadDirectoryStructure() throws MIRException
	{
		if (directoryStructure == null)
			directoryStructure = manager.loadDirectoryStructure();
		return directoryStructure;
	}

	/**
	 * Not cached here, but the manager attaches the read model to the content, so a second call
	 * reads nothing.
	 */
	public MIRModel loadModel(MIRContent content) throws MIRException
	{
		return manager.loadModel(content);
	}
}
