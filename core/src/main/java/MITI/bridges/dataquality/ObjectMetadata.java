package MITI.bridges.dataquality;

import MITI.MIRException;

import java.util.Map;

/** An opened object to profile: its reader (cursor) state, dates and size, and how to read its records. */
public class ObjectMetadata
{
	/** Reads the rows of a table-like object. */
	public interface DqTabularReader
	{
		/** The next row, or null at the end. */
		String[] read(String[] objectId, Object opContext) throws MIRException;

		String[] getHeaders(String[] objectId, Object opContext) throws MIRException;

		/** The number of rows of the object, -1 when unknown. */
		long getCountAll(String[] objectId, Object context, Object opContext) throws MIRException;
	}

	/** Reads the records of a hierarchical object as values by path. */
	public interface DqHierarchicalReader
	{
		/** The next record, or null at the end. */
		Map<String[], String> read(String[] objectId, Object opContext) throws MIRException;

		long getCountAll(String[] objectId, Object context, Object opContext) throws MIRException;
	}

	/**
	 * Handed back to the reader calls and to close of the same object.
	 */
	private final Object opContext;
	private final long createdAt;
	private final long lastModifiedAt;
	private final long size;
	private final DqTabularReader tabularReader;
	private final DqHierarchicalReader hierarchicalReader;

	/**
	 * Only one reader is ever set. The other getter returns null, so a caller can test which kind
	 * of object it opened.
	 */
	public ObjectMetadata(Object opContext, long createdAt, long lastModifiedAt, long size, DqTabularReader reader)
	{
		this(opContext, createdAt, lastModifiedAt, size, reader, null);
	}

	public ObjectMetadata(Object opContext, long createdAt, long lastModifiedAt, long size, DqHierarchicalReader reader)
	{
		this(opContext, createdAt, lastModifiedAt, size, null, reader);
	}

	/**
	 * Private, so that at most one of the two readers is non-null.
	 */
	private ObjectMetadata(Object opContext, long createdAt, long lastModifiedAt, long size, DqTabularReader tabular, DqHierarchicalReader hierarchical)
	{
		this.opContext = opContext;
		this.createdAt = createdAt;
		this.lastModifiedAt = lastModifiedAt;
		this.size = size;
		this.tabularReader = tabular;
		this.hierarchicalReader = hierarchical;
	}

	public Object getOpContext() { return opContext; }
	public long getCreatedAt() { return createdAt; }
	public long getLastModifiedAt() { return lastModifiedAt; }
	public long getSize() { return size; }
	public DqTabularReader getTabularReader() { return tabularReader; }
	public DqHierarchicalReader getHierarchicalReader() { return hierarchicalReader; }
}
