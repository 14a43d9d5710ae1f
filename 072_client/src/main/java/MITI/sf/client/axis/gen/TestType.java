package MITI.sf.client.axis.gen;

public class TestType extends BridgeRunConfigurationType {
	private DirectionType direction;
	private Integer logLevel;

	public DirectionType getDirection() { return direction; }
	public void setDirection(DirectionType direction) { this.direction = direction; }
	public Integer getLogLevel() { return logLevel; }
	public void setLogLevel(Integer logLevel) { this.logLevel = logLevel; }
}
