/*
 * Browse request built on the bridge run configuration, adding a browse parameter identifier, a
 * direction, a file and a log level.
 */
package MITI.sf.client.axis.gen;

public class BrowseType extends BridgeRunConfigurationType {
	private String browseParameterIdentifier;
	private DirectionType direction;
	private String file;
	/**
	 * Integer rather than int, so the log level can be left null.
	 */
	private Integer logLevel;

	public String getBrowseParameterIdentifier() { return browseParameterIdentifier; }
	public void setBrowseParameterIdentifier(String browseParameterIdentifier) { this.browseParameterIdentifier = browseParameterIdentifier; }
	public DirectionType getDirection() { return direction; }
	public void setDirection(DirectionType direction) { this.direction = direction; }
	public String getFile() { return file; }
	public void setFile(String file) { this.file = file; }
	public Integer getLogLevel() { return logLevel; }
	public void setLogLevel(Integer logLevel) { this.logLevel = logLevel; }
}
