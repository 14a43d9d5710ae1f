package MITI.sf.client.axis.gen;

/** Enumeration of the service schema; fromString accepts its value in any case. */
public enum ValidationLevelType {
	NONE, BASIC, ADVANCED;

	public String getValue() {
		return name();
	}

	public static ValidationLevelType fromString(String value) {
		return valueOf(value.trim().toUpperCase());
	}
}
