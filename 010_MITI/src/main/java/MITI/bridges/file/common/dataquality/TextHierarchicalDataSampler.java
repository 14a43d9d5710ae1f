package MITI.bridges.file.common.dataquality;

/**
 * A generic hierarchical sampler whose sample is shown as plain text.
 */
public interface TextHierarchicalDataSampler extends GenericHierarchicalDataSampler {
}
