/*
 * Turns a numeric expression language code into a readable name, the code being the index into the
 * name table.
 */
package MITI.expression;

/**
 * Expression language (database dialect) codes, as returned by
 * MIRExpressionAnalyzer.getExpressionDatabaseType.
 */
public class MIRExpressionLangType {
  private static final String[] NAMES = { "SQL", "Oracle", "Microsoft SQL Server", "IBM DB2", "Teradata", "PostgreSQL",
      "ODBC", "Java", "Basic", "Tool", "MySQL", "Apache Hive", "Microsoft Access", "Actian Vectorwise", "Oracle ADF",
      "Apache Cassandra", "HP Vertica", "Salesforce", "SAP HANA", "Presto", "Snowflake", "Amazon Redshift", "Denodo",
      "Amazon Aurora", "Google BigQuery", "Amazon Athena", "Sybase" };

  public static String getName(int lang) {
    // Codes outside 0 to 26 come back as the number itself, e.g. 40 gives "40", so unknown codes
    // still print.
    return lang >= 0 && lang < NAMES.length ? NAMES[lang] : String.valueOf(lang);
  }
}
