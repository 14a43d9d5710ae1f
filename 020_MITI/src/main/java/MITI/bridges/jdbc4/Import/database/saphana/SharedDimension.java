/*
 * A Feature record that also names the calculation view supplying the column, by catalog and name;
 * every other field is passed on to Feature.
 */
package MITI.bridges.jdbc4.Import.database.saphana;

import MITI.bridges.jdbc4.Import.database.objects.Feature;

/** A column of a calculation view that comes from a shared dimension (another calculation view). */
public class SharedDimension extends Feature {
	/**
	 * Both shared-dimension fields are set only by the full constructor and stay null after the
	 * protected one.
	 */
	private String sharedDimensionCalalogName;
	private String sharedDimensionName;

	protected SharedDimension() {
	}

	public SharedDimension(String catalogName, String schemaName, String classifierName, String name, String canonicalName,
			String sharedDimensionCalalogName, String sharedDimensionName) {
		super(catalogName, schemaName, classifierName, name, canonicalName);
		this.sharedDimensionCalalogName = sharedDimensionCalalogName;
		this.sharedDimensionName = sharedDimensionName;
	}

	public String getSharedDimensionCalalogName() { return sharedDimensionCalalogName; }
	public String getSharedDimensionName() { return sharedDimensionName; }
}
