/*
 * Links a folder content to the single folder that owns it, reads that folder back, unlinks it,
 * and iterates the ReferencedByFolder role.
 */
package MITI.sdk;

import java.util.Iterator;

public class MIRFolderContent extends MIRRepositoryObject
{
	public boolean addFolder(MIRFolder value) { return link("Folder", value, "FolderContent", ONE | OWNED); }
	public MIRFolder getFolder() { return (MIRFolder) one("Folder"); }
	public <T extends MIRFolderContent> Iterator<T> getReferencedByFolderIterator() { return iter("ReferencedByFolder"); }
	public boolean removeFolder() { return unlink("Folder"); }
}
