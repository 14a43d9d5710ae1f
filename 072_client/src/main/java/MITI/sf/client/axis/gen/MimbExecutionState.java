package MITI.sf.client.axis.gen;

/** Enumeration of the service schema; fromString accepts its value in any case. */
public enum MimbExecutionState {
	RUNNING, SUCCEEDED, FAILED, ABORTED;

	public String getValue() {
		return name();
	}

	/**
	 * Leading and trailing spaces are ignored; unknown names throw IllegalArgumentException.
	 */
	public static MimbExecutionState fromString(String value) {
		return valueOf(value.trim().toUpperCase());
	}
}
