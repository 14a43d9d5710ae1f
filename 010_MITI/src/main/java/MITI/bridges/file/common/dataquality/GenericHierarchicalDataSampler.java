package MITI.bridges.file.common.dataquality;

/**
 * A hierarchical reader whose sample is the text of all it read.
 */
public interface GenericHierarchicalDataSampler {
	String getFullSample();
}
