/*
 * Options for data profiling and sampling: three enable flags, the objects to profile, a row limit
 * each for profiling and sampling, and an output directory. The flags and limits are primitives,
 * so a new instance has all three flags false and both limits 0 until the setters are called.
 */
package MITI.sf.client.axis.gen;

public class DataProfilingOptions {
	private boolean dataProfilingEnabled;
	public boolean isDataProfilingEnabled() { return dataProfilingEnabled; }
	public void setDataProfilingEnabled(boolean dataProfilingEnabled) { this.dataProfilingEnabled = dataProfilingEnabled; }
	private boolean dataSamplingEnabled;
	public boolean isDataSamplingEnabled() { return dataSamplingEnabled; }
	public void setDataSamplingEnabled(boolean dataSamplingEnabled) { this.dataSamplingEnabled = dataSamplingEnabled; }
	private boolean operationalMetadataEnabled;
	public boolean isOperationalMetadataEnabled() { return operationalMetadataEnabled; }
	public void setOperationalMetadataEnabled(boolean operationalMetadataEnabled) { this.operationalMetadataEnabled = operationalMetadataEnabled; }
	/**
	 * The array is stored and returned as given, not copied, so later changes to it show through
	 * the options.
	 */
	private DataProfilingObject[] objects;
	public DataProfilingObject[] getObjects() { return objects; }
	public void setObjects(DataProfilingObject[] objects) { this.objects = objects; }
	private int profilingRowLimit;
	public int getProfilingRowLimit() { return profilingRowLimit; }
	public void setProfilingRowLimit(int profilingRowLimit) { this.profilingRowLimit = profilingRowLimit; }
	private int samplingRowLimit;
	public int getSamplingRowLimit() { return samplingRowLimit; }
	public void setSamplingRowLimit(int samplingRowLimit) { this.samplingRowLimit = samplingRowLimit; }
	private String outputDirectory;
	public String getOutputDirectory() { return outputDirectory; }
	public void setOutputDirectory(String outputDirectory) { this.outputDirectory = outputDirectory; }
}
