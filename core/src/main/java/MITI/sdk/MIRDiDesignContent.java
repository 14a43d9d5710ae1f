/*
 * Content that owns DiRuntimeContent objects and also links executed ones, takes repository
 * objects as parameters, reads embeddings where it is client or supplier, and keeps an Executable
 * flag.
 */
package MITI.sdk;

import java.util.SortedSet;

public class MIRDiDesignContent extends MIRContent
{
	public boolean addDiRuntimeContent(MIRDiRuntimeContent value) { return link("DiRuntimeContent", value, "DiDesignContent", OTHER_ONE | OWNS); }
	/**
	 * Uses flags 0 and the ExecutedDiRuntimeContent role, separate from the DiRuntimeContent role
	 * that addDiRuntimeContent links with OWNS.
	 */
	public boolean addExecutedDiRuntimeContent(MIRDiRuntimeContent value) { return link("ExecutedDiRuntimeContent", value, "ExecutedDiDesignContent", 0); }
	public boolean addParameterOfDiDesignContent(MIRRepositoryObject value) { return link("ParameterOfDiDesignContent", value, "ParameterDiDesignContent", 0); }
	public int getClientOfDiEmbeddingCount() { return count("ClientOfDiEmbedding"); }
	public SortedSet<MIRDiEmbedding> getClientOfDiEmbeddings() { return sorted("ClientOfDiEmbedding"); }
	public MIRDiEmbedding getClientOfDiEmbedding(String name) { return (MIRDiEmbedding) named("ClientOfDiEmbedding", name); }
	public boolean getExecutable() { return get("Executable", false); }
	public int getSupplierOfDiEmbeddingCount() { return count("SupplierOfDiEmbedding"); }
	public SortedSet<MIRDiRuntimeContent> getDiRuntimeContents() { return sorted("DiRuntimeContent"); }
	/**
	 * Unlinks every parameter at once through the role-only form of unlink.
	 */
	public boolean removeParameterOfDiDesignContents() { return unlink("ParameterOfDiDesignContent"); }
	public void setExecutable(boolean value) { set("Executable", value); }
}
