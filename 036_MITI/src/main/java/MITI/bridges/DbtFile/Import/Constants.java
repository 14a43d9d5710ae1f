package MITI.bridges.DbtFile.Import;

/**
 * Constants used in multiples classes
 *
 */
public class Constants {

	/**
	 * Shared string constants, used as native type names on created objects.
	 */
	public static final String TYPE_MODEL = "Flat File";

	// Native type used to create all sdk object
	public final static String NATIVE_TYPE_CALCULATED = "calculated";
	public final static String NATIVE_TYPE_KPI = "kpi";
	public final static String NATIVE_TYPE_MEASURE = "measure";
	public final static String NATIVE_TYPE_TABLE = "table";
	public final static String NATIVE_TYPE_QUERY = "query";
	public final static String NATIVE_TYPE_RELATIONSHIP = "relationship";
	public final static String NATIVE_TYPE_COLUMN = "column";
	public final static String NATIVE_TYPE_ROW_NUMBER_COLUMN = "rowNumber";
	public final static String NATIVE_TYPE_PARAMETER = "parameter";
	public final static String NATIVE_TYPE_FUNCTION = "function";

	// property usage
	public final static String PROPERTY_USAGE_DBT = "DBT";   // bridge specific

}
