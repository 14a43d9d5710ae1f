package MITI.bridges.file.common.dataquality;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * A hierarchical reader that gives the record it read last as a sample node.
 */
public interface PartialHierarchicalDataSampler {
	/**
	 * The record read last, as a node; null when there is none.
	 */
	ObjectNode getNextHierarchicalSample(long sampleLimit) throws Exception;
}
