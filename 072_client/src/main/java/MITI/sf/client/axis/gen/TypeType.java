package MITI.sf.client.axis.gen;

/** Enumeration of the service schema; fromString accepts its value in any case. */
public enum TypeType {
	STRING, BOOLEAN, DATE, DIRECTORY, ENUMERATED, FILE, NUMERIC, PASSWORD, REPOSITORY_MODEL, REPOSITORY_SUBSET;

	public String getValue() {
		return name();
	}

	public static TypeType fromString(String value) {
		return valueOf(value.trim().toUpperCase());
	}
}
