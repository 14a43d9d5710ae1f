package MITI.sf.client.axis.gen;

/** Enumeration of the service schema; fromString accepts its value in any case. */
public enum MessageLevel {
	NONE, FATAL, ERROR, WARNING, STATUS, INFO, DEBUG;

	public String getValue() {
		return name();
	}

	/**
	 * Null throws NullPointerException; unmatched text throws IllegalArgumentException, never
	 * null.
	 */
	public static MessageLevel fromString(String value) {
		return valueOf(value.trim().toUpperCase());
	}
}
