package MITI.sf.client.axis.gen;

/** Enumeration of the service schema; fromString accepts its value in any case. */
public enum OpenModeType {
	DEFAULT, READ, WRITE, READWRITE;

	public String getValue() {
		return name();
	}

	/**
	 * Example: " read " gives READ, while a null value throws NullPointerException.
	 */
	public static OpenModeType fromString(String value) {
		return valueOf(value.trim().toUpperCase());
	}
}
