/*
 * Shared string constants for the SSAS tabular import: native-type tags that mark model objects by
 * kind, a model type label and a property usage tag. TabularModelUtil stamps the parameter, table
 * and function tags onto the design packages it creates.
 */
package MITI.bridges.MicrosoftSqlServerAs.Import;

public class Constants {
    public static final String TYPE_MODEL = "Flat File";

    public static final String NATIVE_TYPE_CALCULATED = "calculated";
    public static final String NATIVE_TYPE_KPI = "kpi";
    public static final String NATIVE_TYPE_MEASURE = "measure";
    public static final String NATIVE_TYPE_TABLE = "table";
    public static final String NATIVE_TYPE_QUERY = "query";
    public static final String NATIVE_TYPE_RELATIONSHIP = "relationship";
    public static final String NATIVE_TYPE_COLUMN = "column";
    public static final String NATIVE_TYPE_ROW_NUMBER_COLUMN = "rowNumber";
    public static final String NATIVE_TYPE_PARAMETER = "parameter";
    public static final String NATIVE_TYPE_FUNCTION = "function";

    public static final String PROPERTY_USAGE_SSAS = "SSAS";
}
