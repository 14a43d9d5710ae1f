/*
 * Holds the folder contents and connection store contents of a directory structure model, both
 * linked with OTHER_ONE | OWNS, and sets its import date. The two kinds mirror each other: add,
 * add with a unique name, lookup by name, iterator, sorted set and single remove all go through
 * one role string per kind. Only folder contents have a remove-all, and only connection store
 * contents have a count.
 */
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

public class MIRDirectoryStructureModel extends MIRModel
{
	public boolean addConnectionStoreContent(MIRStoreContent value) { return link("ConnectionStoreContent", value, "ConnectionOfDirectoryStructureModel", OTHER_ONE | OWNS); }
	/**
	 * Runs rename on the role with '_' before link, and the returned flag is rename's.
	 */
	public boolean addConnectionStoreContentUniqueName(MIRStoreContent value) { boolean renamed = rename("ConnectionStoreContent", value, '_'); link("ConnectionStoreContent", value, "ConnectionOfDirectoryStructureModel", OTHER_ONE | OWNS); return renamed; }
	public boolean addFolderContent(MIRFolderContent value) { return link("FolderContent", value, "DirectoryStructureModel", OTHER_ONE | OWNS); }
	public boolean addFolderContentUniqueName(MIRFolderContent value) { boolean renamed = rename("FolderContent", value, '_'); link("FolderContent", value, "DirectoryStructureModel", OTHER_ONE | OWNS); return renamed; }
	public MIRStoreContent getConnectionStoreContent(String name) { return (MIRStoreContent) named("ConnectionStoreContent", name); }
	public int getConnectionStoreContentCount() { return count("ConnectionStoreContent"); }
	public <T extends MIRStoreContent> Iterator<T> getConnectionStoreContentIterator() { return iter("ConnectionStoreContent"); }
	public SortedSet<MIRStoreContent> getConnectionStoreContents() { return sorted("ConnectionStoreContent"); }
	public MIRFolderContent getFolderContent(String name) { return (MIRFolderContent) named("FolderContent", name); }
	public <T extends MIRFolderContent> Iterator<T> getFolderContentIterator() { return iter("FolderContent"); }
	public SortedSet<MIRFolderContent> getFolderContents() { return sorted("FolderContent"); }
	public boolean removeConnectionStoreContent(MIRStoreContent value) { return unlink("ConnectionStoreContent", value); }
	public boolean removeFolderContent(MIRFolderContent value) { return unlink("FolderContent", value); }
	/**
	 * Calls unlink with the role alone and no value, unlike removeFolderContent.
	 */
	public boolean removeFolderContents() { return unlink("FolderContent"); }
	public void setImportDate(MIRDate value) { set("ImportDate", value); }
}
