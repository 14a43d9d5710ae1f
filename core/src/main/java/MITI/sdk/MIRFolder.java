/*
 * A folder content that holds other folder contents in two ways. Owned children go under
 * FolderContent, linked with OTHER_ONE | OWNS and findable by name; plain references go under
 * ReferencedFolderContent, linked with no flags. Both roles offer add, count, iterator and sorted
 * set. Children can also be added with a unique name and removed one at a time, while references
 * can be tested for membership and removed all at once.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRFolder extends MIRFolderContent
{
	public boolean addFolderContent(MIRFolderContent value) { return link("FolderContent", value, "Folder", OTHER_ONE | OWNS); }
	/**
	 * Runs rename on the FolderContent role with '_' before linking, and returns its result rather
	 * than link's.
	 */
	public boolean addFolderContentUniqueName(MIRFolderContent value) { boolean renamed = rename("FolderContent", value, '_'); link("FolderContent", value, "Folder", OTHER_ONE | OWNS); return renamed; }
	public boolean addReferencedFolderContent(MIRFolderContent value) { return link("ReferencedFolderContent", value, "ReferencedByFolder", 0); }
	public boolean containsReferencedFolderContent(MIRFolderContent value) { return has("ReferencedFolderContent", value); }
	public MIRFolderContent getFolderContent(String name) { return (MIRFolderContent) named("FolderContent", name); }
	public int getFolderContentCount() { return count("FolderContent"); }
	public <T extends MIRFolderContent> Iterator<T> getFolderContentIterator() { return iter("FolderContent"); }
	public SortedSet<MIRFolderContent> getFolderContents() { return sorted("FolderContent"); }
	public int getReferencedFolderContentCount() { return count("ReferencedFolderContent"); }
	public <T extends MIRFolderContent> Iterator<T> getReferencedFolderContentIterator() { return iter("ReferencedFolderContent"); }
	public SortedSet<MIRFolderContent> getReferencedFolderContents() { return sorted("ReferencedFolderContent"); }
	public boolean removeFolderContent(MIRFolderContent value) { return unlink("FolderContent", value); }
	public boolean removeReferencedFolderContents() { return unlink("ReferencedFolderContent"); }
}
