/*
 * Builds MySQL JDBC import options from the bridge parameters, then picks a version-specific
 * database importer once and reuses it. The models returned by both run overloads get system case
 * 2 after the superclass has built them, the same value that MySqlDirectoryImporter sets on its
 * multi-model result.
 */
package MITI.bridges.jdbc4.Import.database.mysql;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.DualModelImport;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.metadata.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.metadata.StreamingLoader;
import MITI.bridges.jdbc4.Import.database.metadata.connection.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.mimb.ImportOptions;
import MITI.bridges.jdbc4.Import.database.mimb.JdbcImportOptions;
import MITI.bridges.jdbc4.Import.database.multimodel.DirectoryImporterAbstract;
import MITI.bridges.jdbc4.Import.database.mysql.metadata.MySql5_5DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.mysql.metadata.MySqlDatabaseImporter;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRJdbcMySQL.MBI_JDBCMSQL;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.sql.SQLException;

/**
 * Main class to manage the import of a structure of several databases
 */
public class MySqlImportBridge extends ImportBridge implements DualModelImport {
  /**
   * Filled by the first getDatabaseImporter call and returned on every later call, so the server
   * version is read only once per bridge instance.
   */
  MySqlDatabaseImporter dbImporter = null;

  /**
   * {@inheritDoc}
   */
  @Override
  public MIRStoreModel run (BridgeOptions options) throws MIRException {
    MIRStoreModel model = super.run(options);
    // This is set after super.run returns, so it replaces any system case the superclass gave the
    // model.
    model.setSystemCase((byte) 2);
    return model;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public MIRDirectoryStructureModel run (BridgeOptions options, MIRMixManager mixManager) throws MIRException {
    MIRDirectoryStructureModel model = super.run(options, mixManager);
    model.setSystemCase((byte) 2);
    return model;
  }

  /** {@inheritDoc} */
  protected ImportOptions createOptions (BridgeOptions options) throws MIRException {
    String host = options.getValue(MBI_JDBCMSQL.BP_HOST_MYSQL, true);
    String port = options.getValue(MBI_JDBCMSQL.BP_PORT_MYSQL, true);
    String user = options.getValue(MBI_JDBCMSQL.BP_USER, false);
    String password = options.getValue(MBI_JDBC4.BP_PASSWORD, false);
    String schema = options.getValue(MBI_JDBCMSQL.BP_MYSQL_SCHEMA, false);
    String tables = options.getValue(MBI_JDBC4.BP_TABLES, false);
    String miscellaneous = options.getValue(MBI_JDBCMSQL.BP_MISCELLANEOUS, false);

    // The "?useSSL=false" suffix is added only when isProvidedFullQualifiedURL is false, so a URL
    // flagged as fully qualified is not changed here.
    String url = buildJdbcUrl("jdbc:mysql://", host, ":", port, null, null);
    if (!isProvidedFullQualifiedURL) {
      url += "?useSSL=false";
    }

    JdbcImportOptions importOptions = new JdbcImportOptions("com.mysql.cj.jdbc.Driver", url);
    initCommonOptions(importOptions, options);

    importOptions.setSchemas(schema);
    importOptions.setUser(user);
    importOptions.setPassword(password);

    // Filters are built from the same raw schema and tables strings that were read above.
    createFilters(importOptions, schema, tables);

    importOptions.setMiscellaneous(miscellaneous);
    printJdbcUrlConstructedLogMessage(importOptions);
    return importOptions;
  }

  /** {@inheritDoc} */
  public DatabaseImporter getDatabaseImporter (String databaseName) throws MIRException {
    // The databaseName argument is not used, so the same importer serves every database.
    if (dbImporter == null) {
      DatabaseEnvironmentImporter databaseEnvironmentImporter = null;
      try {
        databaseEnvironmentImporter = new DatabaseEnvironmentImporter(options, DatabaseImporter.isRequireDatabaseConnection);
      }
      catch (SQLException sqlException) {
        BLIB.DBG_DEBUG.log("Can not load database verion.");
        // A failed connection surfaces as a MIRException that carries the connection string and
        // the driver's message.
        throw new MIRException(MBI_JDBC4.MSG_CONNECTION_FAILED.getMessage(options.getConnectionString(), sqlException.getMessage()));
      }

      int majorVersion = databaseEnvironmentImporter.getDatabaseMajorVersion();
      int minorVersion = databaseEnvironmentImporter.getDatabaseMinorVersion();
      // Versions newer than 5.5 use the 5.6.x compatible importer
      if ((majorVersion > 5) || ((majorVersion == 5) && (minorVersion > 5))) {
        dbImporter = new MySqlDatabaseImporter(options, databaseEnvironmentImporter);
        BLIB.DBG_DEBUG.log("Created 5.6.x compatible instance.");
      }
      else {
        dbImporter = new MySql5_5DatabaseImporter(options, databaseEnvironmentImporter);
        BLIB.DBG_DEBUG.log("Created 5.5 compatible instance.");
      }
    }
    return dbImporter;
  }

  /** {@inheritDoc} */
  protected boolean isSchemaParameter (String parameterId) {
    // This returns true only for the MySQL schema parameter's id.
    return (parameterId.equals(MBI_JDBCMSQL.BP_MYSQL_SCHEMA.getParameterId()));
  }

  /**
   * Neither argument is used, and each call returns a new instance.
   */
  protected DirectoryImporterAbstract getDirectoryImporter (BridgeOptions options, StreamingLoader importer) {
    return new MySqlDirectoryImporter();
  }
}
