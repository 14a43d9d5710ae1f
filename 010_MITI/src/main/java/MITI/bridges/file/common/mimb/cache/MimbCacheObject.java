package MITI.bridges.file.common.mimb.cache;

import MITI.sdk.MIRDate;

/**
 * Identifies one cached model: the file (or partitioned data set) it was built from, with the
 * modification time and size that tell whether the cached model is still current.
 */
public class MimbCacheObject {
	private final String id;
	private final MIRDate timestamp;
	private final long size;

	/**
	 * The fields are final, so a changed file needs a new object.
	 */
	public MimbCacheObject(String id, MIRDate timestamp, long size) {
		this.id = id;
		this.timestamp = timestamp;
		this.size = size;
	}

	public String getId() {
		return id;
	}

	public MIRDate getTimestamp() {
		return timestamp;
	}

	public long getSize() {
		return size;
	}
}
