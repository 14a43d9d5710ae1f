/*
 * Turns a numeric tool code of the expression parser into a display name, the code being the index
 * into the name table.
 */
package MITI.expression;

/**
 * Tool codes of the expression parser: the tool whose expressions or scripts are read.
 */
public class MIRExpressionToolType {
  /**
   * Codes 6, 8 and 9 all read Generic, so the name alone does not tell those tools apart.
   */
  private static final String[] NAMES = { "SQL", "Cognos", "BusinessObjects Reporter", "BusinessObjects Designer",
      "BusinessObjects Web Intelligence", "SQL Server Analysis Services", "Generic", "Oracle BI", "Generic", "Generic",
      "Informatica", "DataStage", "Talend", "SQL Server Integration Services", "MicroStrategy", "Oracle Data Integrator",
      "Tableau", "QlikView", "Teradata BTEQ", "Teradata FastLoad", "Teradata FastExport", "Sqoop", "DAX", "SAS", "Spark",
      "Spotfire", "Looker", "SQL Server Reporting Services", "Data Mapping Script", "Oracle BI Publisher" };

  public static String getName(int tool) {
    // A negative or too large code, e.g. -1, is returned as its digits, "-1", rather than failing.
    return tool >= 0 && tool < NAMES.length ? NAMES[tool] : String.valueOf(tool);
  }
}
