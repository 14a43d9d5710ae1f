/*
 * Turns the directory walk of the base class into a folder tree in the model. The base class calls
 * processDirectory with a folder's relative path before that folder's files. processDirectory sets
 * the current folder field, and processFile adds each script's design content to that folder. Root
 * files come before any subfolder and find folder still null, so they go straight into the model.
 */
package MITI.bridges.sqlscript.util;

import MITI.messages.MIRSqlScript.MBI_SQLSCRPT;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Builds the folder tree of a script directory in a directory-structure model: a folder per
 * directory and a design content per script, whose description holds the script's path.
 */
public class ScriptDirectoryTraversal extends DirectoryTraversalBase {
	protected MIRDirectoryStructureModel model;
	protected MIRFolder folder;

	public ScriptDirectoryTraversal(String root, String filter, String excludeFilter, MIRDirectoryStructureModel model) {
		super(root, filter, excludeFilter);
		this.model = model;
	}

	@Override
	protected void processDirectory(String path) {
		folder = null;
		// The path is split on the platform separator, the one the base class uses to join nested
		// folder names. Example: "a/b" on Unix finds or creates "a", then "b" inside it, and
		// leaves folder at "b".
		for (String name : path.split(Pattern.quote(File.separator))) {
			MIRFolderContent current = folder == null ? model.getFolderContent(name) : folder.getFolderContent(name);
			// When no content of that name exists, or it is not a folder, a new folder is created
			// and added.
			if (!(current instanceof MIRFolder)) {
				current = new MIRFolder();
				current.setName(name);
				if (folder == null) {
					model.addFolderContent(current);
				} else {
					folder.addFolderContent(current);
				}
			}
			folder = (MIRFolder) current;
		}
	}

	@Override
	protected void processFile(File file) {
		MBI_SQLSCRPT.DBG_PROCESSING_FILE.log(file.getAbsolutePath());
		MIRDiDesignContent design = new MIRDiDesignContent();
		design.setName(file.getName());
		design.setNativeId(file.getAbsolutePath());
		design.setDescription(file.getAbsolutePath());
		design.setLastModificationTime(new MIRDate(file.lastModified()));
		// The model key is the native id, which is the file's absolute path.
		design.setModelKey(design.getNativeId());
		design.setExecutable(true);
		if (folder == null) {
			model.addFolderContent(design);
		} else {
			folder.addFolderContent(design);
		}
	}
}
