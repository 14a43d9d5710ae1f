/*
 * Holds three flags in one shared instance. A value set there stays for every later reader until
 * it is set again.
 */
package MITI.powerquery;

/** Options of the Power Query lineage, set by the bridges from their parameters. */
public class PowerQueryOptions {
	private static final PowerQueryOptions INSTANCE = new PowerQueryOptions();

	/**
	 * Defaults: column propagation on, step summarizing off and file connection merging on.
	 */
	private boolean propagateColumnsToLeft = true;
	private boolean summarizeAllSteps = false;
	private boolean allowMergeFileConnections = true;

	public static PowerQueryOptions getInstance() { return INSTANCE; }

	public boolean isPropagateColumnsToLeft() { return propagateColumnsToLeft; }
	public void setPropagateColumnsToLeft(boolean value) { propagateColumnsToLeft = value; }
	public boolean isSummarizeAllSteps() { return summarizeAllSteps; }
	public void setSummarizeAllSteps(boolean value) { summarizeAllSteps = value; }
	public boolean isAllowMergeFileConnections() { return allowMergeFileConnections; }
	public void setAllowMergeFileConnections(boolean value) { allowMergeFileConnections = value; }
}
