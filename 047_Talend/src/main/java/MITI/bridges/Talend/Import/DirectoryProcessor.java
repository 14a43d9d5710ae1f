package MITI.bridges.Talend.Import;

import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;

import java.util.EnumSet;
import java.util.Set;

/**
 * The directory structure of an import: a folder per folder of the project (the top ones by their
 * display names), a design content per item, and the RunJobActivity folder referring to the jobs run.
 */
public class DirectoryProcessor
{
	/** The folders of a Talend project: the name of the folder on disk and the name shown. */
	public enum TalendFolderType
	{
		/**
		 * Folder is the fallback type and is never matched by folder name.
		 */
		Folder("", "Folder"), JobDesign("process", "Job Designs"), JobletDesign("joblets", "Joblet Designs"), MapReduceJob("process_mr", "Map Reduce Jobs"),
		StormJob("process_storm", "Storm Jobs"), Contexts("context", "Contexts"), Metadata("metadata", "Metadata"), DbConnections("connections", "Db Connections"),
		FileDelimited("fileDelimited", "File delimited"), AzureStorage("AzureStorage", "Azure Storage");

		private final String folderName;
		private final String displayName;

		TalendFolderType(String folderName, String displayName)
		{
			this.folderName = folderName;
			this.displayName = displayName;
		}

		public String getFolderName()
		{
			return folderName;
		}

		public String getDisplayName()
		{
			return displayName;
		}

		/** The type of a folder on disk; a folder of no known type is a plain Folder. */
		public static TalendFolderType getFolderType(String folderName)
		{
			// Folder is skipped, so only a known folder name gives a specific type.
			for (TalendFolderType t : values())
				if (t != Folder && t.folderName.equals(folderName))
					return t;
			return Folder;
		}

		/** The type shown under that name, null for none. */
		public static TalendFolderType getFolderTypeByDisplayName(String displayName)
		{
			for (TalendFolderType t : values())
				if (t.displayName.equals(displayName))
					return t;
			return null;
		}
	}

	/**
	 * These fields are static state for one import at a time; getDirectoryStructure resets both.
	 */
	private static MIRDirectoryStructureModel directory;
	private static MIRFolder runJobActivityFolder;

	/** Starts the directory structure of a new import. */
	public static MIRDirectoryStructureModel getDirectoryStructure()
	{
		directory = new MIRDirectoryStructureModel();
		directory.setName(MIRTalendImport._options.getProjectFolder().getName());
		// This is reset so a RunJobActivity folder of an earlier import is not added to the new
		// directory.
		runJobActivityFolder = null;
		return directory;
	}

	/** The folder that refers to the jobs the import runs. */
	public static MIRFolder getRunJobActivityFolder()
	{
		if (runJobActivityFolder == null)
			runJobActivityFolder = folder(null, "RunJobActivity");
		return runJobActivityFolder;
	}

	/** The metadata items the import reads by themselves: none (the metadata of the jobs' components is read with the jobs). */
	public static Set<TalendFolderType> getSupportedMetadata()
	{
		return EnumSet.noneOf(TalendFolderType.class);
	}

	private static MIRFolder folder(MIRFolder parent, String name)
	{
		// A folder of that name under the same parent is reused. Content of that name that is not
		// a folder is passed over, and a new folder is added beside it.
		MIRFolderContent found = parent == null ? directory.getFolderContent(name) : parent.getFolderContent(name);
		if (found instanceof MIRFolder)
			return (MIRFolder) found;
		MIRFolder folder = new MIRFolder();
		folder.setName(name);
		if (parent == null)
			directory.addFolderContent(folder);
		else
			parent.addFolderContent(folder);
		return folder;
	}

	/** The folder of an item: its path in the project, the top folder by its display name. */
	public static MIRFolder getTargetMIRFolder(ProjectStructure.ProjectItem item)
	{
		MIRFolder folder = null;
		// The path is split on both / and \. Empty steps, such as the one before the leading
		// separator, are skipped.
		for (String step : item.getFolder().getRelativePath().split("[/\\\\]"))
			if (!step.isEmpty())
				folder = folder(folder, folder == null ? TalendFolderType.getFolderType(step).getDisplayName() : step);
		// The result is null when the path has no step.
		return folder;
	}

	public static MIRDiDesignContent createDiContent(ProjectStructure.ProjectItem item)
	{
		MIRDiDesignContent content = new MIRDiDesignContent();
		content.setName(item.getName());
		content.setNativeId(item.getId());
		// The native type is the on-disk folder name, such as "process" for a job design.
		content.setNativeType(item.getFolderType().getFolderName());
		return content;
	}

	public static MIRDiModel createDiModel(ProjectStructure.ProjectItem item)
	{
		MIRDiModel model = new MIRDiModel();
		model.setName(item.getName());
		model.setNativeType(item.getFolderType().getFolderName());
		model.setSystemType("TALEND");
		MIRTalendImport.createMetadataOrigin(model);
		return model;
	}
}
