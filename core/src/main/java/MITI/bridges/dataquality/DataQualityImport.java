package MITI.bridges.dataquality;

import MITI.MIRException;

/**
 * How a bridge reads the data of the objects it imported, for profiling: connect once, then per
 * object open it, get a sampler for it, read its records (ObjectMetadata's reader) and close it.
 */
public interface DataQualityImport
{
	/**
	 * Returns the context that every later call of the session is given, up to disconnect.
	 */
	Object connect() throws MIRException;

	/** Opens an object (by its path of names) to read at most recordLimit records (0: all); query replaces the default read when given. */
	ObjectMetadata open(String[] objectPath, String nativeType, Object context, long recordLimit, String query) throws MIRException;

	/**
	 * The opContext is the one carried by the ObjectMetadata that open returned for the same
	 * object.
	 */
	DataSampler getDataSampler(String[] objectPath, Object context, Object opContext, long sampleLimit, String samplerId) throws MIRException;

	/**
	 * Ends what open started for the object; the opContext is not used after this.
	 */
	void close(String[] objectPath, Object opContext) throws MIRException;

	void disconnect(Object context) throws MIRException;
}
