package MITI.bridges.bo.webintelligence.Import;

/**
 * This class contains standard constant values used within the Business Objects WebIntelligence bridge.
 *
 */
public class BoConstants
{
	/** The BoConstants.REPORT_VARIABLES. */
	public static final String REPORT_VARIABLES = "Variables";
	/** The BoConstants.REPORT_FORMULAS. */
	public static final String REPORT_FORMULAS = "Formulas";
	/** The BoConstants.REPORT_MERGED_DIMENSIONS. */
	public static final String REPORT_MERGED_DIMENSIONS = "Merged Dimensions";
	
    /** The BoConstants.DATA_PROVIDER_QUERIES. */
    public static final String DATA_PROVIDER_QUERIES = "Queries";

// ------ Types ------

    /** The BoConstants.NATIVE_TYPE_WEBI. */
    public static final String NATIVE_TYPE_WEBI = "WebIntelligence Document";
    /** The BoConstants.NATIVE_TYPE_CONNECTION. */
    public static final String NATIVE_TYPE_CONNECTION = "Connection";
    /** The BoConstants.NATIVE_TYPE_UNIVERSE. */
    public static final String NATIVE_TYPE_UNIVERSE= "Universe";
    /** The BoConstants.NATIVE_TYPE_CLASS. */
    public static final String NATIVE_TYPE_CLASS = "Class";
    /** The BoConstants.NATIVE_TYPE_DIMENSION. */
    public static final String NATIVE_TYPE_DIMENSION = "Dimension";
    /** The BoConstants.NATIVE_TYPE_DETAIL. */
    public static final String NATIVE_TYPE_DETAIL = "Detail";
    /** The BoConstants.NATIVE_TYPE_MEASURE. */
    public static final String NATIVE_TYPE_MEASURE = "Measure";
    /** The BoConstants.NATIVE_TYPE_DATASOURCE. */
    public static final String NATIVE_TYPE_DATASOURCE = "Data Source";
    /** The BoConstants.NATIVE_TYPE_DATAPROVIDER. */
    public static final String NATIVE_TYPE_DATAPROVIDER = "Data Provider";
    /** The BoConstants.NATIVE_TYPE_QUERY. */
    public static final String NATIVE_TYPE_QUERY = "Query";
    /** The BoConstants.NATIVE_TYPE_REPORT_VARIABLES. */
    public static final String NATIVE_TYPE_REPORT_VARIABLES = "Variables";
    /** The BoConstants.NATIVE_TYPE_REPORT_FORMULAS. */
    public static final String NATIVE_TYPE_REPORT_FORMULAS = "Formulas";
    /** The BoConstants.NATIVE_TYPE_REPORT_MERGED_DIMENSIONS. */
    public static final String NATIVE_TYPE_REPORT_MERGED_DIMENSIONS = "Merged Dimensions";
}
