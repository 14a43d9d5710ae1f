package MITI.bridges.dataquality;

/** Keeps the sample rows (or text) of one profiled object, up to its row limit. */
public interface DataSampler
{
	/** Offers one record (String[] of a table, Map of paths and values of a hierarchical object); false once the limit is reached. */
	boolean addRecord(Object record);

	/** The sample as text, as written into the profiling result. */
	String getSample();
}
