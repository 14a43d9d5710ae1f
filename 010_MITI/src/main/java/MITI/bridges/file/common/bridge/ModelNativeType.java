package MITI.bridges.file.common.bridge;

/**
 * File formats, each with the native type its models and contents carry.
 */
public enum ModelNativeType {
	/**
	 * Descriptions are matched exactly by getTypeByDescription, so changing one changes which
	 * stored native types are recognized.
	 */
	DELIMITED("Delimited File"),
	JSON("JSON File"),
	XLSX("Excel File");

	private final String description;

	ModelNativeType(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * A partitioned data set's native type ends in " DataSet" after its format's description.
	 */
	public static ModelNativeType getTypeByDescription(String description) {
		for (ModelNativeType type : values()) {
			// For example, "JSON File DataSet" gives JSON. An unknown description gives null.
			if (type.description.equals(description) || (type.description + " DataSet").equals(description)) {
				return type;
			}
		}
		return null;
	}
}
