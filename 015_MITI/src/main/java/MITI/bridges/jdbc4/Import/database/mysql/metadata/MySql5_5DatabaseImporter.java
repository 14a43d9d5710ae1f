/*
 * Adapts the MySQL metadata importer to 5.5 servers by changing only the SQL expression for column
 * precision. Everything else comes from MySqlDatabaseImporter.
 */
package MITI.bridges.jdbc4.Import.database.mysql.metadata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;

public class MySql5_5DatabaseImporter extends MySqlDatabaseImporter {
  public MySql5_5DatabaseImporter (ImportOptions options, DatabaseEnvironmentImporter databaseEnvironmentImporter) throws MIRException {
    super(options, databaseEnvironmentImporter);
  }

  /**
   * {@inheritDoc}
   * 
   * <p>Falls back to character_maximum_length when numeric_precision is null.
   * 
   */
  @Override
  protected String getPrecisionStatement (String tablePrefix) {
    // With prefix "c." this yields COALESCE(c.numeric_precision, c.character_maximum_length).
    return String.format("COALESCE(%snumeric_precision, %scharacter_maximum_length)", tablePrefix, tablePrefix);
  }
}
