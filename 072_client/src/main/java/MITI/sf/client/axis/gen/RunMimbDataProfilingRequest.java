/*
 * Collects the inputs of a data profiling run: an import bridge configuration, a user identity, a
 * language, a log level and profiling options. Fields are held by reference. They are set either
 * all at once through the five-argument constructor or one by one through setters. The no-argument
 * constructor leaves all five null.
 */
package MITI.sf.client.axis.gen;

public class RunMimbDataProfilingRequest {
	private BridgeRunConfigurationType importBridgeConfiguration;
	private String userIdentity;
	private String language;
	/**
	 * Integer, not int, so null can mean that no level was given. No range is checked when it is
	 * set.
	 */
	private Integer logLevel;
	private DataProfilingOptions dataProfilingOptions;

	public RunMimbDataProfilingRequest() {
	}

	public RunMimbDataProfilingRequest(BridgeRunConfigurationType importBridgeConfiguration, String userIdentity, String language, Integer logLevel, DataProfilingOptions dataProfilingOptions) {
		this.importBridgeConfiguration = importBridgeConfiguration;
		this.userIdentity = userIdentity;
		this.language = language;
		this.logLevel = logLevel;
		this.dataProfilingOptions = dataProfilingOptions;
	}

	public BridgeRunConfigurationType getImportBridgeConfiguration() { return importBridgeConfiguration; }
	public void setImportBridgeConfiguration(BridgeRunConfigurationType importBridgeConfiguration) { this.importBridgeConfiguration = importBridgeConfiguration; }
	public String getUserIdentity() { return userIdentity; }
	public void setUserIdentity(String userIdentity) { this.userIdentity = userIdentity; }
	public String getLanguage() { return language; }
	public void setLanguage(String language) { this.language = language; }
	public Integer getLogLevel() { return logLevel; }
	public void setLogLevel(Integer logLevel) { this.logLevel = logLevel; }
	public DataProfilingOptions getDataProfilingOptions() { return dataProfilingOptions; }
	public void setDataProfilingOptions(DataProfilingOptions dataProfilingOptions) { this.dataProfilingOptions = dataProfilingOptions; }
}
