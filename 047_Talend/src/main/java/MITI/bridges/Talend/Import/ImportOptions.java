/*
 * Decodes bridge options into import settings that the rest of the import reads through getters.
 * The constructor reads the project folder, the job context, the context file folder, the
 * semicolon-separated item selection and the miscellaneous parameter string. Selection entries are
 * sorted into job ids, folders and metadata items. Folders are expanded into master job ids only
 * when getUserSelectedJobs is called with a project structure. Most optional switches are looked
 * up in the parsed miscellaneous parameters, which decodeOptions sets before any getter can run.
 */
package MITI.bridges.Talend.Import;

import MITI.MIRException;
import MITI.bridges.Talend.Import.DirectoryProcessor.TalendFolderType;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.util.MiscParams;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Processes and manages import option data.
 */
public class ImportOptions {
	private File projectFolder;
	
	/*
	 * Helper class to handle import items, folder and metadata files
	 */
	public class ImportItems {
		/**
		 * decodeOptions uses this type to decide which selection set receives the item.
		 */
		private DirectoryProcessor.TalendFolderType _type;
		/**
		 * For folders this is a path starting with File.separator; for jobs and metadata it is
		 * only the last path segment.
		 */
		private String _id;
		
		public ImportItems(String id, DirectoryProcessor.TalendFolderType type) {
			this._id = id;
			this._type = type;
		}
		
		public String getId() {
			return _id;
		}

		public DirectoryProcessor.TalendFolderType getType() {
			return _type;
		}
	}

	private String userSelectedContext = "";
	/**
	 * Holds job ids chosen directly; getUserSelectedJobs also adds the master jobs of selected
	 * folders into this same set.
	 */
	private Set<String> userSelectedJobs;
	private Set<ImportItems> userSelectedFolders;
	private Set<ImportItems> userSelectedMetadata;
	/**
	 * Stays null when no context folder option is given and the project has no "data" subfolder.
	 */
	private File contextFileFolder = null;
	private MiscParams micsParameters = null;
	private boolean isIncrementalImport;

	/**
	 * Returns the raw value of a miscellaneous switch, or null when it is absent; the callers
	 * below treat null as "switch not given".
	 */
	public String getMiscParameter(String param) {
		Map<String, String> parameters = micsParameters.getMappedValues(param);
		if (parameters != null) {}
		return micsParameters.getValue(param);
	}

	public boolean isCacheClear() {
		return getMiscParameter("-cache.clear") != null;
	}

	public String getZipDestination() {
		String backupMisc = getMiscParameter("-zip");
		if (backupMisc != null) {
			return backupMisc;
		}
		return null;
	}
	
	/**
	 * -talenddatapreparation.backup
	 */
	public static String PARAMETER_NAME___DATAPREPARATION_BACKUP_FOLDER = "-talenddatapreparation.backup";
	public String getDataPreparationFolder() {
		String backupMisc = getMiscParameter(PARAMETER_NAME___DATAPREPARATION_BACKUP_FOLDER );
		if (backupMisc != null) {
			return backupMisc;
		}
		return null;
	}
	
	public static String PARAMETER_NAME___COMPONENT_PROPERTY_OVERRIDE = "-internal.parameter.overwrite";
	public Map<String, String> getComponentPropertyOverrideString() {
		Map<String, String> result = micsParameters.getMappedValues(PARAMETER_NAME___COMPONENT_PROPERTY_OVERRIDE);
		return result;
	}

	
	/**
	 * Post-processing stays on unless the -pprocOFF switch is present.
	 */
	public boolean usePostProcessor() {
		String usePostProcessor = getMiscParameter("-pprocOFF");
		if (usePostProcessor == null) {
			return true;
		}
		return false;
	}

	/**
	 * Creates the folder and any missing parents. On IOException it logs and returns null so that
	 * no backup is attempted.
	 */
	public Path getBackupFolder() {
		String backupMisc = getMiscParameter("-backup");
		Path backupDir = null;
		if (backupMisc != null) {
			backupDir = Paths.get(backupMisc);
			try {
				Files.createDirectories(backupDir);
			} catch (IOException e) {
				MBI_TALEND.WARNING_BACKUP_LOCATION.log(backupMisc);
				backupDir = null; // set to null to avoid processing
			}
		}
		return backupDir;
	}

	/**
	 * Unlike the backup folder, this folder is never created: a path that does not exist is logged
	 * and null is returned.
	 */
	public Path getRuntimeLineageFolder() {
		String runtimeFolderMisc = getMiscParameter("-runtime.lineage");
		Path runtimeDir = null;
		if (runtimeFolderMisc != null) {
			runtimeDir = Paths.get(runtimeFolderMisc);
			if (!Files.exists(runtimeDir)) {
				MBI_TALEND.WARNING_LINEAGE_FOLDER_NOT_EXISTS.log(runtimeFolderMisc);
				runtimeDir = null;
			}
		}
		return runtimeDir;
	}

	public String getRuntimeLineageComponents() {
		String runtimeFolderMisc = getMiscParameter("-runtime.lineage.components");
		return runtimeFolderMisc;
	}

	/**
	 * Reads the whole file with the platform default charset. It returns an empty string both when
	 * -script is absent and when reading fails.
	 */
	public String getAdditionalScript() {
		String additionalScriptFilePath = getMiscParameter("-script");
		if (additionalScriptFilePath != null) {
			Path path = Paths.get(additionalScriptFilePath);
			try {
				byte[] bytes = Files.readAllBytes(path);
				return new String(bytes);
			} catch (IOException e) {
				BLIB.DBG_DEBUG.log(e, e.getMessage());
				return "";
			}
		}
		return "";
	}

	public String getContextFileDelimiter() {
		return getMiscParameter("-context.file.delimiter");
	}

	public File getProjectFolder() {
		return projectFolder;
	}

	public File getContextFileFolder() {
		return contextFileFolder;
	}

	public boolean isIncrementalImport() {
		return isIncrementalImport;
	}

	public String getUserSelectedContext() {
		return userSelectedContext;
	}
	
	public Set<ImportItems> getUserSelectedConnections() {
		return userSelectedMetadata;
	}

	/**
	 * Searches the project tree for each selected folder and adds that folder's master jobs to
	 * userSelectedJobs. The field itself is returned, so repeated calls keep adding to the same
	 * set.
	 */
	public Set<String> getUserSelectedJobs(ProjectStructure projectStructure) {
		ProjectStructure.ProjectFolder rootFolder = projectStructure.getRootFolder();
		for (ImportItems folder : userSelectedFolders) {
			ProjectStructure.ProjectFolder projectFolder = findFolder(rootFolder, folder.getId());
			if (projectFolder != null) {
				Set<String> jobIds = MasterJobFinder.getMasterJobs(projectFolder, projectStructure);
				userSelectedJobs.addAll(jobIds);
			} else {
				MBI_TALEND.WARN_FOLDER_NOT_FOUND.log(folder.getId());
			}
		}
		return userSelectedJobs;
	}

	/**
	 * Depth-first search on relative path that returns the first match, or null. A folder id built
	 * by decodeItemId, such as "/process/Sales", only matches if getRelativePath uses the same
	 * leading-separator form.
	 */
	private ProjectStructure.ProjectFolder findFolder(ProjectStructure.ProjectFolder root, String id) {
		if (root.getRelativePath().equals(id)) {
			return root;
		}
		Set<ProjectStructure.ProjectFolder> subFolders = root.getSubfolders();
		ProjectStructure.ProjectFolder result = null;
		for (ProjectStructure.ProjectFolder subFolder : subFolders) {
			result = findFolder(subFolder, id);
			if (result != null) {
				break;
			}
		}
		return result;
	}

	public ImportOptions(BridgeOptions options) throws MIRException {
		decodeOptions(options);
	}

	/**
	 * Turns backslashes into slashes and strips one leading slash. A trailing slash marks a
	 * folder. Otherwise the first segment chooses the item type, and Metadata entries take their
	 * concrete type from the second segment. It returns null for single-segment ids, unknown top
	 * folders and unsupported metadata.
	 */
	private ImportItems decodeItemId(String rawId) {
		rawId = rawId.replace("\\", "/");
		if (rawId.startsWith("/")) {
			rawId = rawId.substring(1);
		}
		ImportItems importItems = null;
		if (rawId.endsWith("/") || rawId.endsWith("\\")) {
			rawId = rawId.substring(0, rawId.length() - 1);
			// Example: "process/Sales/" becomes Folder id "/process/Sales" where the separator is
			// "/".
			importItems = new ImportItems(File.separator + rawId.replace("/", File.separator), TalendFolderType.Folder);
		} else {
			String[] parts = rawId.split("/");
			if (parts.length < 2) {
				parts = rawId.split("\\\\");
			}
			if (parts.length >= 2) {
				if (parts[0].equals(TalendFolderType.JobDesign.getFolderName())) {
					importItems = new ImportItems(getItemNameFromId(rawId), TalendFolderType.JobDesign);
				} else if (parts[0].equals(TalendFolderType.MapReduceJob.getFolderName())) {
					importItems = new ImportItems(getItemNameFromId(rawId), TalendFolderType.MapReduceJob);
				} else if (parts[0].equals(TalendFolderType.StormJob.getFolderName())) {
					importItems = new ImportItems(getItemNameFromId(rawId), TalendFolderType.StormJob);
				} else if (parts[0].equals(TalendFolderType.JobletDesign.getFolderName())) {
					importItems = new ImportItems(getItemNameFromId(rawId), TalendFolderType.JobletDesign);
				} else if (parts[0].equals(TalendFolderType.Metadata.getFolderName())) {
					TalendFolderType tft = TalendFolderType.getFolderType(parts[1]);
					// Metadata kinds that DirectoryProcessor does not support are only warned
					// about, and no item is created for them.
					if (DirectoryProcessor.getSupportedMetadata().contains(tft)) {
						importItems = new ImportItems(getItemNameFromId(rawId),
								TalendFolderType.getFolderType(parts[1]));
					} else {
						MBI_TALEND.WARN_UNSUPPORTED_METADATA_ITEM
								.log(getItemNameFromId(rawId), TalendFolderType.getFolderType(parts[1]).getDisplayName());
					}

				}
			}
		}
		return importItems;
	}

	/**
	 * Returns the text after the last slash, so "x/Sales/LoadJob" gives "LoadJob"; with no slash
	 * it returns the whole id.
	 */
	private String getItemNameFromId(String rawId) {
		String fullItemName = "";
		String itemName = "";
		int positionOfLastSlash = rawId.lastIndexOf("/");
		if (positionOfLastSlash == -1) {
			positionOfLastSlash = rawId.lastIndexOf("\\");
		}
		if (positionOfLastSlash > 0) {
			fullItemName = rawId.substring(positionOfLastSlash+1);
			itemName = fullItemName;
		} else {
			itemName = rawId;
		}
		return itemName;
	}

	private void decodeOptions(BridgeOptions options) throws MIRException {
		projectFolder = new File(options.getValue(MBI_TALEND.BP_PROJECT_FOLDER, true));

		userSelectedContext = options.getValue(MBI_TALEND.BP_JOB_CONTEXT, false);
		isIncrementalImport = false;

		String contextFileDir = options.getValue(MBI_TALEND.BP_CONTEXT_FILE_DIR, false);

		// An explicit context folder option wins; otherwise the project's "data" subfolder is used
		// if it exists.
		if (contextFileDir != null && !contextFileDir.isEmpty()) {
			contextFileFolder = new File(contextFileDir);
		} else {
			Path contextRelativePath = Paths.get(projectFolder.getPath(), "data");
			 if (contextRelativePath.toFile().exists()) {
				 contextFileFolder = contextRelativePath.toFile();
			 }
		}
		
		String jobsToImport = options.getValue(MBI_TALEND.BP_JOBS_TO_IMPORT, false);

		userSelectedJobs = new HashSet<>();
		userSelectedFolders = new HashSet<>();
		userSelectedMetadata = new HashSet<>();
		// Entries are split on ';' and empty ones are skipped. For example, "x/A/;;y/B/LoadJob"
		// gives one folder and, when y is a job folder name, the job id "LoadJob".
		if (! jobsToImport.isEmpty()) {
			String[] decodedUserSelection = jobsToImport.split(";");
			for (int i = 0; i < decodedUserSelection.length; i++) {
				if (!decodedUserSelection[i].isEmpty()) {
					ImportItems itemId = decodeItemId(decodedUserSelection[i]);
					if (itemId != null) {
						if (itemId.getType() == TalendFolderType.Folder) {
							userSelectedFolders.add(itemId);
						} else if (itemId.getType() == TalendFolderType.JobDesign || itemId.getType() == TalendFolderType.JobletDesign || itemId.getType() == TalendFolderType.MapReduceJob || itemId.getType() == TalendFolderType.StormJob) {
							userSelectedJobs.add(itemId.getId());
						} else {
							userSelectedMetadata.add(itemId);
						}
					}
				}
			}

		}

		// If any specific items requested then remove metadata items from the set
		if (userSelectedJobs.size() > 0 || userSelectedFolders.size() > 0) {
			// Metadata items are imported only when no job or folder was selected.
			userSelectedMetadata.clear();
		}

		String miscParameters = options.getValue(MBI_TALEND.BP_MISCELLANEOUS);
		// Must be parsed here, because every getMiscParameter call dereferences micsParameters.
		micsParameters = MiscParams.parse(miscParameters);

	}

	// process the -parameters.output.path parameter value
	// returns a path where the parameter export should happen
	// or null if parameter parsing is not required
	public Path getOutputParameterFilePath() {
		String parameters = getMiscParameter("-parameters.output.path");
		Path parameterLocation = null;
		if (parameters != null) {
			parameterLocation = Paths.get(parameters);
			try {
				// Unlike getBackupFolder, a failure to create the folder is only logged, and the
				// path is still returned.
				Files.createDirectories(parameterLocation);
			} catch (IOException e) {
				MBI_TALEND.WARNING_PARAMETER_OUTPUT_PATH.log(parameters);
			}
		}
		return parameterLocation;
	}

	// process the -parameters.output.internal parameter value
	public boolean isOutputInternalParameters() {
		// Presence-only switch: any value, even an empty one, turns it on.
		String parameters = getMiscParameter("-parameters.output.internal");
		return parameters != null;
	}

}
