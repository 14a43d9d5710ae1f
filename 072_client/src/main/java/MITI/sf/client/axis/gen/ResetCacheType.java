package MITI.sf.client.axis.gen;

/** Enumeration of the service schema; fromString accepts its value in any case. */
public enum ResetCacheType {
	KEEP, RESET;

	public String getValue() {
		return name();
	}

	/**
	 * Only KEEP or RESET match; other text throws IllegalArgumentException.
	 */
	public static ResetCacheType fromString(String value) {
		return valueOf(value.trim().toUpperCase());
	}
}
