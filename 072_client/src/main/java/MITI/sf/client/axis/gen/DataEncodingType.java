package MITI.sf.client.axis.gen;

/** Enumeration of the service schema; fromString accepts its value in any case. */
public enum DataEncodingType {
	BASE64, ZIP_BASE64, TEXT;

	public String getValue() {
		return name();
	}

	public static DataEncodingType fromString(String value) {
		// A null value throws NullPointerException, and an unknown name throws
		// IllegalArgumentException.
		return valueOf(value.trim().toUpperCase());
	}
}
