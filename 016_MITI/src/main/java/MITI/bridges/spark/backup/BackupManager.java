/*
 * Copies the scripts listed in the directory structure model into a backup folder, mirroring its
 * folder tree. It also copies the parameters file, if one exists, to the top of that folder.
 */
package MITI.bridges.spark.backup;

import MITI.MIRException;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Copies the scripts found (in their folders) and the parameters file into the backup folder. */
public class BackupManager {
	private final String backupPath;
	private final String parametersPath;
	private final MIRDirectoryStructureModel model;

	public BackupManager(String backupPath, String parametersPath, MIRDirectoryStructureModel model) {
		this.backupPath = backupPath;
		this.parametersPath = parametersPath;
		this.model = model;
	}

	public void createBackup() throws MIRException {
		try {
			// Each top-level entry starts at the backup root, and nested folders become
			// subdirectories beneath it.
			for (MIRFolderContent fc : model.getFolderContents()) {
				copy(fc, new File(backupPath));
			}
			if (parametersPath != null && new File(parametersPath).exists()) {
				// The parameters file keeps its own name and replaces any earlier copy.
				Files.copy(new File(parametersPath).toPath(), new File(backupPath, new File(parametersPath).getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			// Any I/O failure stops the backup and is rethrown with its message.
			throw new MIRException(e.getMessage(), e);
		}
	}

	/**
	 * dir is the directory of fc's parent, so a folder "jobs" holding "a.py" ends up as
	 * backupPath/jobs/a.py.
	 */
	private void copy(MIRFolderContent fc, File dir) throws IOException {
		if (fc instanceof MIRFolder) {
			for (MIRFolderContent c : ((MIRFolder) fc).getFolderContents()) {
				copy(c, new File(dir, fc.getName()));
			}
		} else if (fc instanceof MIRDiDesignContent && new File(fc.getDescription()).isFile()) {
			// The directory is created only when a file goes in, so empty folders leave no
			// directories.
			dir.mkdirs();
			Files.copy(new File(fc.getDescription()).toPath(), new File(dir, fc.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
