package MITI.sf.client.axis.gen;

/** Enumeration of the service schema; fromString accepts its value in any case. */
public enum DirectionType {
	IMPORT, EXPORT;

	public String getValue() {
		return name();
	}

	public static DirectionType fromString(String value) {
		// A null value throws NullPointerException. Any name but import or export, in any case,
		// throws IllegalArgumentException.
		return valueOf(value.trim().toUpperCase());
	}
}
