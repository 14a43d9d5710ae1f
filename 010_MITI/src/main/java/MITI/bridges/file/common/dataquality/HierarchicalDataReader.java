package MITI.bridges.file.common.dataquality;

import java.io.IOException;
import java.util.Map;

/**
 * Reads a file as records of nested values, each value keyed by its path of field names.
 */
public interface HierarchicalDataReader extends ProfilingDataReader {
	/**
	 * The next record, null after the last one.
	 */
	Map<String[], String> getNextHierarchicalRecord() throws IOException;
}
