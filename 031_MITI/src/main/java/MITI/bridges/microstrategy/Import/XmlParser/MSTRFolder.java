package MITI.bridges.microstrategy.Import.XmlParser;

import MITI.sdk.MIRFolder;

/** A folder of the project's folder structure, with the model folder made for it. */
public class MSTRFolder {
	public final String id;
	public final String name;
	public final String parentId;
	/**
	 * Null until getFolder first makes it, and it stays null for an excluded folder.
	 */
	public MIRFolder folder;
	/**
	 * Built by getFolder from the parent's path, for example "\Project\A\B", and compared with the
	 * excluded folders.
	 */
	public String path;

	public MSTRFolder(String id, String name, String parentId) {
		this.id = id;
		this.name = name;
		this.parentId = parentId;
	}
}
