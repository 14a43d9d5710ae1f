/*
 * Holds a sequence's settings as text. The constructor fixes the start and increment values, while
 * the bounds, the cache and cycle options and whether its parent is a schema are set afterwards.
 * Type details come from the TypedDbObject base.
 */
package MITI.bridges.jdbc4.Import.database.objects;

/** A sequence. */
public class Sequence extends TypedDbObject {
	/**
	 * Values are kept as strings, so no numeric range or parsing applies to them here.
	 */
	private String startValue;
	private String incrementalValue;
	private String minValue;
	private String maxValue;
	private String cacheOption;
	private boolean cycleOption;
	private boolean parentIsSchema;

	protected Sequence() {
	}

	public Sequence(String catalogName, String schemaName, String name, String startValue, String incrementalValue) {
		super(catalogName, schemaName, name);
		// Unlike names elsewhere in these objects, the start and increment values are stored
		// without passing through truncate.
		this.startValue = startValue;
		this.incrementalValue = incrementalValue;
	}

	public String getStartValue() { return startValue; }
	public String getIncrementalValue() { return incrementalValue; }
	public String getMinValue() { return minValue; }
	public void setMinValue(String minValue) { this.minValue = minValue; }
	public String getMaxValue() { return maxValue; }
	public void setMaxValue(String maxValue) { this.maxValue = maxValue; }
	public String getCacheOption() { return cacheOption; }
	public void setCacheOption(String cacheOption) { this.cacheOption = cacheOption; }
	public boolean getCycleOption() { return cycleOption; }
	public void setCycleOption(boolean cycleOption) { this.cycleOption = cycleOption; }
	public boolean getParentIsSchema() { return parentIsSchema; }
	public void setParentIsSchema(boolean parentIsSchema) { this.parentIsSchema = parentIsSchema; }
}
